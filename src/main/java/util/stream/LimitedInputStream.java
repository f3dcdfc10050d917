/*
 * Caps how many bytes can be read or skipped after mark, using the mark's readLimit as a countdown
 * that reset removes. limit holds Integer.MIN_VALUE when no cap applies. Each read shortens its
 * request to the remaining cap and then deducts what was returned, and a cap of zero reads as end
 * of stream.
 */
package util.stream;

import java.io.FilterInputStream;
import java.io.IOException;

public final class LimitedInputStream extends FilterInputStream {
    public int limit = Integer.MIN_VALUE;

    public LimitedInputStream(RecyclableInputStream stream) {
        super(stream);
    }

    /**
     * Returns -1 when the cap is used up, the request itself when uncapped or small enough, and
     * otherwise the cap. For example, with limit 10, a request of 64 becomes 10.
     */
    public final long clampToLimit(long readAttemptLength) {
        int limit = this.limit;
        if (limit == 0) {
            return -1;
        }
        if (limit == Integer.MIN_VALUE
                || readAttemptLength <= limit) {
            return readAttemptLength;
        }
        return limit;
    }

    public final void decrementLimit(long amount) {
        int limit = this.limit;
        // An end-of-stream result of -1 leaves the cap unchanged.
        if (limit != Integer.MIN_VALUE && amount != -1) {
            this.limit = (int) (limit - amount);
        }
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        int clampedLength = (int) clampToLimit(length);
        if (clampedLength == -1) {
            return -1;
        }
        int result = super.read(b, offset, clampedLength);
        decrementLimit(result);
        return result;
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.limit = readLimit;
    }

    @Override
    public int read() throws IOException {
        long clampedLength = clampToLimit(1);
        if (clampedLength == -1) {
            return -1;
        }
        int result = super.read();
        decrementLimit(1);
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        this.limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long clampedByteCount = clampToLimit(byteCount);
        // An exhausted cap skips nothing rather than reporting end of stream.
        if (clampedByteCount == -1) {
            return 0;
        }
        long skipped = super.skip(clampedByteCount);
        decrementLimit(skipped);
        return skipped;
    }

    @Override
    public int available() throws IOException {
        int limit = this.limit;
        // Reports no more than the remaining cap.
        return limit == Integer.MIN_VALUE ? super.available() : Math.min(limit, super.available());
    }
}
