// Stand-in for android.arch.lifecycle.GenericLifecycleObserver (Android Architecture Components).
package android.arch.lifecycle;

/** An observer that is told of every lifecycle event. */
public interface GenericLifecycleObserver extends LifecycleObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
