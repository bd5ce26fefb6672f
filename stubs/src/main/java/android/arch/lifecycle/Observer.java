// Stand-in for android.arch.lifecycle.Observer (Android Architecture Components).
package android.arch.lifecycle;

/** Told each new value of a {@link LiveData}. */
public interface Observer<T> {
    void onChanged(T t);
}
