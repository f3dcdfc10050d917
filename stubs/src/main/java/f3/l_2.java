// Stand-in for Glide's image-header reader (kept package-private inside DefaultImageHeaderParser, with no
// public counterpart in Glide 4.16): only the reads app.ui2.ImageStreamParser implements.
package f3;

import java.io.IOException;

/** Reads an image header: a() two bytes big-endian, b() up to len bytes, c() skips, d() one byte. */
public interface l_2 {
    int a() throws IOException;

    int b(int len, byte[] dstBuf) throws IOException;

    long c(long count) throws IOException;

    short d() throws IOException;
}
