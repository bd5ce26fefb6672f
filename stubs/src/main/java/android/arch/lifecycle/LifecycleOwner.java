// Stand-in for android.arch.lifecycle.LifecycleOwner (Android Architecture Components).
package android.arch.lifecycle;

/** Something that has a lifecycle (an activity, a fragment). */
public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
