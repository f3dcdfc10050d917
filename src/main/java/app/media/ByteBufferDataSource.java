/*
 * Lets a media reader pull bytes at any position from a ByteBuffer held in memory.
 */
package app.media;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

/**
 * Serves the bytes of a ByteBuffer, from 0 to its limit, as a MediaDataSource.
 */
public final class ByteBufferDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferDataSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int readAt(long position, byte[] bytes, int offset, int size) {
        if (position >= buffer.limit()) {
            return -1;
        }
        // The duplicate has its own position, so reads never move the shared buffer; with limit
        // 100, position 90 and size 32, this copies 10 bytes.
        ByteBuffer view = buffer.duplicate();
        view.position((int) position);
        int count = Math.min(size, view.remaining());
        view.get(bytes, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return buffer.limit();
    }

    @Override
    public void close() {
    }
}
