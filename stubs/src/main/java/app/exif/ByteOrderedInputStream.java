// Stand-in for exifinterface's byte-ordered input stream (private in the served library), under the name this
// tree gives it: reads the wrapped stream.
package app.exif;

import java.io.FilterInputStream;
import java.io.InputStream;

public class ByteOrderedInputStream extends FilterInputStream {
    public ByteOrderedInputStream(InputStream in) {
        super(in);
    }
}
