/*
 * Wraps a stream that should yield exactly expectedLength bytes and throws IOException when it
 * ends early. Every read and skip adds to bytesRead, and the end-of-stream result -1 triggers the
 * comparison.
 */
package util.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {
    public final long expectedLength;
    public int bytesRead;

    public LengthCheckingInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    /**
     * Example: with expectedLength 100, reading 60 bytes and then getting -1 leaves 40 remaining
     * and throws. Reading 120 bytes raises nothing. Each further -1 while the stream is still
     * short throws again.
     */
    public final void countBytes(int bytesReadThisTime) throws IOException {
        if (bytesReadThisTime >= 0) {
            this.bytesRead += bytesReadThisTime;
        } else {
            long expected = this.expectedLength;
            long remaining = expected - this.bytesRead;
            if (remaining > 0) {
                throw new IOException("Failed to read all expected data"
                        + ", expected: " + expected
                        + ", but read: " + this.bytesRead);
            }
        }
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        // A single byte counts as 1 and end of stream as -1, matching the counts that array reads
        // pass to countBytes.
        countBytes(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routes through the three-argument read so that the bytes are counted exactly once.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        int bytesReadThisTime = super.read(buffer, byteOffset, byteCount);
        countBytes(bytesReadThisTime);
        return bytesReadThisTime;
    }

    @Override
    public synchronized long skip(long byteCount) throws IOException {
        long skipped = super.skip(byteCount);
        this.bytesRead += skipped;
        return skipped;
    }

    @Override
    public synchronized int available() throws IOException {
        // Takes the smaller figure, never below zero. For example, with expectedLength 100, 40
        // bytes read and 5 available underneath, this reports 5.
        long expectedAvailable = this.expectedLength - this.bytesRead;
        return (int) Math.min(Math.max(expectedAvailable, 0), in.available());
    }
}
