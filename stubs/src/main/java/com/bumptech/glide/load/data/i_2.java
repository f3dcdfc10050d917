// Stand-in for Glide's input-stream rewinder as shrunk into the app (Glide 4.16's InputStreamRewinder takes
// Glide's ArrayPool, while this tree's buffered stream takes app.printer.ReceiptPrinter as its pool): only
// what app.ui2.ChequeCallbackHandler uses.
package com.bumptech.glide.load.data;

import java.io.InputStream;

import app.image.ImageStream;
import app.printer.ReceiptPrinter;

/** b: the buffered stream over the source, marked at its start so readers can rewind it. */
public final class i_2 {
    private static final int MARK_LIMIT = 5 * 1024 * 1024;

    public final ImageStream b;

    public i_2(InputStream in, ReceiptPrinter arrayPool) {
        this.b = new ImageStream(in, arrayPool);
        this.b.mark(MARK_LIMIT);
    }
}
