// Stand-in for exifinterface's byte-ordered output stream (private in the served library), under the name this
// tree gives it: writes to the wrapped stream.
package app.exif;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteOrderedOutputStream extends FilterOutputStream {
    public ByteOrderedOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }
}
