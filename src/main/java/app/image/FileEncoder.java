/*
 * Writes an object to a file using Options and returns a boolean result.
 */
package app.image;

import java.io.File;

public interface FileEncoder {
    boolean encode(Object obj, File file, Options options);
}
