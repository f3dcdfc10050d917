/*
 * Adapts an ImageStream to InputStream and can be returned to a shared pool for reuse. Each read
 * and skip stores any IOException in exception before rethrowing it, so a caller can check
 * afterward whether the underlying stream failed. mark, reset, available and close are forwarded
 * unchanged. release clears both fields and offers the instance to POOL.
 */
package util.stream;

import app.image.ImageStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class RecyclableInputStream extends InputStream {
    /**
     * ArrayDeque is not thread-safe, so every access to the pool, like the offer in release, must
     * lock on POOL.
     */
    public static final ArrayDeque<RecyclableInputStream> POOL = new ArrayDeque<>(0);
    public ImageStream delegate;
    public IOException exception;

    public RecyclableInputStream() {
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int available() {
        return this.delegate.available();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return this.delegate.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return this.delegate.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return this.delegate.read();
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public long skip(long length) throws IOException {
        try {
            return this.delegate.skip(length);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() {
        this.delegate.reset();
    }

    @Override
    public void mark(int readLimit) {
        this.delegate.mark(readLimit);
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    public final void release() {
        // Clearing exception keeps a reused instance from reporting an earlier failure. After
        // release, every forwarding method needs a new delegate, because the current one is null.
        this.exception = null;
        this.delegate = null;
        ArrayDeque<RecyclableInputStream> pool = POOL;
        synchronized (pool) {
            pool.offer(this);
        }
    }
}
