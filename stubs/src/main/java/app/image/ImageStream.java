/*
 * Stand-in for Glide's recyclable buffered input stream, under the name this tree gives it (Glide's own is
 * internal to its decoders): only what the callers use. A buffered stream that supports mark and reset, so image
 * headers can be read and the stream rewound.
 */
package app.image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.printer.ReceiptPrinter;

public class ImageStream extends BufferedInputStream {

    /** The array pool the decoders share. */
    public final ReceiptPrinter arrayPool;

    public ImageStream(InputStream in, ReceiptPrinter arrayPool) {
        super(in, 64 * 1024);
        this.arrayPool = arrayPool;
    }

    /** Widens the mark to the whole buffer, so a reset after reading it all still works. */
    public synchronized void fixMarkLimit() {
        marklimit = buf.length;
    }

    /** Rewinds to the mark; the decoders call it outside any IOException handling, so a lost mark is unchecked. */
    @Override
    public synchronized void reset() {
        try {
            super.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes readable without blocking; unchecked for the same reason as reset. */
    @Override
    public synchronized int available() {
        try {
            return super.available();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends this reader's use of the stream; the buffer is not pooled here, so nothing is handed back. */
    public void release() {
    }
}
