package app.ui2;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * The reading methods cast source to InputStream, so only instances built from a stream can read.
 */
public final class ImageStreamParser implements s2.e_2, f3.l_2 {
    public final Object source;

    public ImageStreamParser(Object source) {
        this.source = source;
    }

    /**
     * Wraps the given content, using the API 25 implementation where available.
     */
    public ImageStreamParser(Uri uri, ClipDescription description, Uri fallbackUri) {
        // InputContentInfoCompat wraps with the API 25 implementation on API 25 and above, and
        // with its own fields on lower versions.
        this(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                ? new androidx.core.view.inputmethod.InputContentInfoCompat(uri, description, fallbackUri)
                : new androidx.core.view.inputmethod.InputContentInfoCompat(uri, description, fallbackUri));
    }

    // Reads two bytes as an unsigned big-endian value.
    @Override
    public int a() throws IOException {
        // The left call runs first and gives the high byte, so bytes 0x01 0x02 return 258.
        return d() << 8 | d();
    }

    // Reads up to len bytes into dstBuf.
    @Override
    public int b(int len, byte[] dstBuf) throws IOException {
        InputStream inStream = (InputStream) this.source;
        int n = 0, read = 0;
        while (n < len) {
            read = inStream.read(dstBuf, n, len - n);
            if (read == -1) {
                break;
            }
            n += read;
        }
        // Throws only when the stream ended before any byte was read. A short read returns the
        // count, and len 0 returns 0.
        if (n == 0 && read == -1) {
            throw new f3.k_2();
        }
        return n;
    }

    // Skips up to count bytes and returns how many were skipped.
    @Override
    public long c(long count) throws IOException {
        if (count < 0L) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0L) {
            InputStream readerStream = (InputStream) this.source;
            long skipped = readerStream.skip(remaining);
            // skip may return 0 before the end of the stream. A one-byte read tells a real end
            // from a stall.
            if (skipped <= 0L) {
                if (readerStream.read() == -1) {
                    break;
                }
                skipped = 1L;
            }

            remaining -= skipped;
        }

        return count - remaining;
    }

    // Reads a single unsigned byte.
    @Override
    public short d() throws IOException {
        InputStream inStream = (InputStream) this.source;
        int byteVal = inStream.read();
        if (byteVal == -1) {
            throw new f3.k_2();
        }
        return (short) byteVal;
    }
}
