/*
 * Declares a single no-argument callback that an implementer runs when some piece of work ends.
 */
package unnamed;

public interface BaseCallback {

    public void onFinish();
}
