// Stand-in for android.arch.lifecycle.LifecycleObserver (Android Architecture Components).
package android.arch.lifecycle;

/** Marks a class that watches a {@link Lifecycle}. */
public interface LifecycleObserver {
}
