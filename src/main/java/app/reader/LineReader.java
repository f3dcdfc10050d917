package app.reader;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import com.google.common.base.Charsets;

/**
 * Reads text line by line from a file stream through an internal byte buffer
 * and decodes each line with the given charset. Only {@link Charsets#UTF_8}
 * is accepted.
 */
public final class LineReader implements Closeable {

    /**
     * Constructs a new {@code LineReader}.
     *
     * @param inputStream the stream to read data from.
     * @param charset     the {@link Charset} used to decode data.
     * @throws NullPointerException if {@code charset} is null.
     * @throws IllegalArgumentException if the specified encoding is not supported.
     */
    public LineReader(FileInputStream inputStream, Charset charset) {
        // The null check comes first, so the equality test below never runs on a null charset.
        if (charset == null) throw new NullPointerException();
        // Only a charset equal to Charsets.UTF_8 passes. Any other charset is rejected here,
        // before any reading.
        if (!charset.equals(Charsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        // An 8 KB buffer is used.
        this.buf = new byte[8192];
        // The stream also serves as the lock for readLine and close, so both must see this same
        // instance.
        this.in = inputStream;
        this.charset = charset;
    }

    /**
     * Reads the next line, without its line terminator.
     *
     * @return the next line of text available from this reader.
     * @throws EOFException if the stream ends before a line ends.
     * @throws IOException if the reader is closed or reading fails.
     */
    public final String readLine() throws IOException {
        synchronized (in) {
            int end;
            int i;
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            if (pos >= limit) {
                int length = buf.length;
                int read = in.read(buf, 0, length);
                // End of stream at the start of a line throws instead of returning null. Callers
                // detect the end by catching EOFException.
                if (read == -1) {
                    throw new EOFException();
                }
                pos = 0;
                limit = read;
            }
            i = pos;
            do {
                end = limit;
                if (i == end) {
                    break;
                }
                if (buf[i] == '\n') {
                    String line;
                    // The i != pos guard keeps the '\r' check inside the current line. For
                    // "ab\r\n" at pos 0, end is 2 and the line is "ab".
                    if (i != pos && buf[i - 1] == '\r') {
                        end = i - 1;
                    } else {
                        end = i;
                    }
                    line = new String(buf, pos, end - pos, charset.name());
                    i++;
                    pos = i;
                    return line;
                }
                i++;
            } while (true);
            // No line end in the buffered data: collect it and keep reading.
            LineBuffer linebuffer = new LineBuffer(this, (end - pos) + 80);
            do {
                i = pos;
                linebuffer.write(buf, i, limit - i);
                // The buffered bytes are already copied, so limit -1 marks them as consumed. If
                // the read below fails, the next call refills instead of returning those bytes
                // again.
                limit = -1;
                int length = buf.length;
                int read = in.read(buf, 0, length);
                if (read == -1) {
                    throw new EOFException();
                }
                pos = 0;
                limit = read;
                for (i = 0; i != limit; i++) {
                    if (buf[i] == '\n') {
                        // pos is 0 here, so only bytes 0 to i-1 of the new chunk are appended.
                        end = pos;
                        if (i != end) {
                            linebuffer.write(buf, end, i - end);
                        }
                        i++;
                        pos = i;
                        return linebuffer.toString();
                    }
                }
            } while (true);
        }
    }

    /**
     * Only the first call closes the stream. Later calls do nothing, and readLine then throws
     * IOException.
     */
    @Override public final void close() throws IOException {
        synchronized (in) {
            if (buf != null) {
                // buf is cleared before the stream closes, so the reader counts as closed even if
                // in.close() throws.
                buf = null;
                in.close();
            }
        }
    }

    /** The buffer with this reader's data; null once the reader is closed. */
    public byte[] buf;
    public final Charset charset;
    public final FileInputStream in;

    /**
     * Unread bytes are buf[pos] to buf[limit-1]. When pos >= limit, readLine refills before it
     * scans.
     */
    public int limit;
    public int pos;
}
