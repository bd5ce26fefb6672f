// Stand-in for android.arch.lifecycle.ViewModelStore (Android Architecture Components).
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds view models by key. */
public class ViewModelStore {

    private final Map<String, ViewModel> models = new HashMap<>();

    public final void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        if (old != null && old != model) {
            old.onCleared();
        }
    }

    public final ViewModel get(String key) {
        return models.get(key);
    }

    /** Clears every model held and forgets them all. */
    public final void clear() {
        List<ViewModel> all = new ArrayList<>(models.values());
        models.clear();
        for (ViewModel model : all) {
            model.onCleared();
        }
    }
}
