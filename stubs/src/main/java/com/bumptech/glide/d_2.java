// Stand-in for an obfuscated internal (com.bumptech.glide.d_2) that the decompiled screens call as their
// item-list printer; it has no public counterpart in the served library, so this forwards to
// app.print.LabelPrinter.
package com.bumptech.glide;

import java.util.List;

public final class d_2 {

    /** The print text of the items, one line each. */
    public static String b(List items) {
        return app.print.LabelPrinter.formatLines(items);
    }
}
