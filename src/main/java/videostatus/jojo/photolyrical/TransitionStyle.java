/*
 * Ten styles, each with a display label and a fixed list of two or three OverlayEffect
 * transitions.
 */
package videostatus.jojo.photolyrical;

import java.util.Arrays;
import java.util.List;

import videostatus.jojo.photolyrical.OverlayEffect.Transition;

/** The transition styles offered for a video: each cycles through its masks, one per photo. */
public enum TransitionStyle {
    /**
     * Each label equals its constant's name; TransitionActivity lists these labels and stores the
     * one picked.
     */
    Shine("Shine", Transition.CIRCLE, Transition.DIAMOND),
    Cool("Cool", Transition.WIPE_LEFT, Transition.WIPE_RIGHT),
    Igbo("Igbo", Transition.BLINDS_HORIZONTAL, Transition.BLINDS_VERTICAL),
    Bright("Bright", Transition.BOX, Transition.CIRCLE),
    Clound("Clound", Transition.WIPE_DOWN, Transition.WIPE_UP),
    Shorts("Shorts", Transition.BLINDS_VERTICAL, Transition.WIPE_LEFT),
    /**
     * With three transitions, the cycle returns to DIAMOND every third photo.
     */
    Flasy("Flasy", Transition.DIAMOND, Transition.BOX, Transition.CIRCLE),
    AlGoven("AlGoven", Transition.WIPE_UP, Transition.BLINDS_HORIZONTAL),
    Trendy("Trendy", Transition.WIPE_RIGHT, Transition.DIAMOND, Transition.WIPE_DOWN),
    Basque("Basque", Transition.BOX, Transition.BLINDS_VERTICAL, Transition.WIPE_LEFT);

    private final String label;
    private final List<Transition> transitions;

    TransitionStyle(String label, Transition... transitions) {
        this.label = label;
        // Arrays.asList gives a fixed-size list backed by the varargs array: set works, but add
        // and remove throw.
        this.transitions = Arrays.asList(transitions);
    }

    public String getLabel() {
        return label;
    }

    public List<Transition> getTransitions() {
        // Returns the shared list, so a caller's set changes the style for every later user.
        return transitions;
    }
}
