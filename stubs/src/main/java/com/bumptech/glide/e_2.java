// Stand-in for an obfuscated internal (com.bumptech.glide.e_2) that the decompiled screens call as their
// item-list printer; it has no public counterpart in the served library, so this forwards to
// app.print.LabelPrinter.
package com.bumptech.glide;

import java.util.List;

public final class e_2 {

    /** Prints the items, one line each. */
    public static void b(List items) {
        app.print.LabelPrinter.printItems(items);
    }
}
