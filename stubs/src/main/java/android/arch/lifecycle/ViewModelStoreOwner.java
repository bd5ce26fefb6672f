// Stand-in for android.arch.lifecycle.ViewModelStoreOwner (Android Architecture Components).
package android.arch.lifecycle;

/** Something that keeps a {@link ViewModelStore}. */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
