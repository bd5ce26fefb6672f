// Stand-in for android.arch.lifecycle.ViewModel (Android Architecture Components).
package android.arch.lifecycle;

/** Data kept for an owner across configuration changes, cleared when the owner goes for good. */
public abstract class ViewModel {

    /** Called once when the store holding this model is cleared or replaces it. */
    protected void onCleared() {
    }
}
