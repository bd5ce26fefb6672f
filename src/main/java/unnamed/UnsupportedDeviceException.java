/*
 * Checked exception carrying only a message, thrown by install when the CPU is unsupported.
 */
package unnamed;

public class UnsupportedDeviceException extends Exception {

    public UnsupportedDeviceException(String message) {
        super(message);
    }
}
