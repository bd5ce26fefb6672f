/*
 * Closes any Closeable. It does nothing for null and swallows an IOException from close, so
 * callers need no try block.
 */
package videostatus.jojo.photolyrical;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
