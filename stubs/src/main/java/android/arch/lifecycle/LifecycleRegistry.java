// Stand-in for android.arch.lifecycle.LifecycleRegistry (Android Architecture Components).
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A lifecycle whose state is set by its owner. Each observer keeps its own state and is
 * stepped one event at a time until it matches the registry's state.
 */
public class LifecycleRegistry extends Lifecycle {

    /**
     * This stub keeps a strong reference to the owner; the library's LifecycleRegistry holds it
     * through a WeakReference, so there the registry does not keep the owner alive.
     */
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;
    private boolean syncing;
    private boolean again;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void markState(State newState) {
        moveTo(newState);
    }

    public void handleLifecycleEvent(Event event) {
        moveTo(stateAfter(event));
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        State start = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        observers.put(observer, new ObserverState(observer, start));
        sync();
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    private void moveTo(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        sync();
    }

    private void sync() {
        if (syncing) {
            again = true;
            return;
        }
        syncing = true;
        do {
            again = false;
            List<ObserverState> list = new ArrayList<>(observers.values());
            // Going down, the newest observers are told first; going up, the oldest.
            Collections.reverse(list);
            for (ObserverState o : list) {
                while (!again && isCurrent(o) && o.state.compareTo(state) > 0) {
                    Event event = downEvent(o.state);
                    o.state = stateAfter(event);
                    o.dispatch(owner, event);
                }
            }
            Collections.reverse(list);
            for (ObserverState o : list) {
                while (!again && isCurrent(o) && o.state.compareTo(state) < 0) {
                    Event event = upEvent(o.state);
                    o.state = stateAfter(event);
                    o.dispatch(owner, event);
                }
            }
        } while (again);
        syncing = false;
    }

    private boolean isCurrent(ObserverState o) {
        return observers.get(o.observer) == o;
    }

    static State stateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("No state follows " + event);
        }
    }

    private static Event upEvent(State from) {
        switch (from) {
            case DESTROYED:
            case INITIALIZED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            default:
                throw new IllegalArgumentException("No event goes up from " + from);
        }
    }

    private static Event downEvent(State from) {
        switch (from) {
            case CREATED:
                return Event.ON_DESTROY;
            case STARTED:
                return Event.ON_STOP;
            case RESUMED:
                return Event.ON_PAUSE;
            default:
                throw new IllegalArgumentException("No event goes down from " + from);
        }
    }

    private static final class ObserverState {
        final LifecycleObserver observer;
        State state;

        ObserverState(LifecycleObserver observer, State state) {
            this.observer = observer;
            this.state = state;
        }

        void dispatch(LifecycleOwner owner, Event event) {
            // Only GenericLifecycleObserver instances receive events in this stub; the library
            // wraps every other observer, such as one with OnLifecycleEvent methods, through
            // Lifecycling, so here those observers are silently skipped.
            if (observer instanceof GenericLifecycleObserver) {
                ((GenericLifecycleObserver) observer).onStateChanged(owner, event);
            }
        }
    }
}
