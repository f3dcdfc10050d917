package app.print;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Staging of font data in a temporary file, so a Typeface can be created from a stream.
 */
public final class r0_2 {

    private r0_2() {
    }

    /** A new empty file in the cache directory, or null when none can be made. */
    public static File e(Context context) {
        try {
            return File.createTempFile(".font", null, context.getCacheDir());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Copies the stream into file; false when the copy fails. */
    public static boolean c(InputStream input, File file) {
        try (OutputStream output = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the raw resource id into file; false when it cannot be read or written. */
    public static boolean b(File file, Resources resources, int id) {
        try (InputStream input = resources.openRawResource(id)) {
            return c(input, file);
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
    }
}
