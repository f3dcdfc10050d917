// Stand-in for an obfuscated internal (androidx.transition.z_2) that the decompiled screens call as their
// item-list printer; it has no public counterpart in the served library, so this forwards to
// app.print.LabelPrinter.
package androidx.transition;

import java.util.List;

public final class z_2 {

    /** The print text of the items, one line each. */
    public static String f(List items) {
        return app.print.LabelPrinter.formatLines(items);
    }
}
