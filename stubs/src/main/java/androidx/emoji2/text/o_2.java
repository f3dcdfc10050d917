// Stand-in for an emoji2 internal (a node of the code point tree that finds emoji in text): emoji2 is not
// served on Maven Central. a holds the children by code point, b the emoji that ends at this node.
package androidx.emoji2.text;

import android.util.SparseArray;

public class o_2 {
    public final SparseArray a;
    public l_2 b;

    public o_2(int capacity) {
        this.a = new SparseArray(capacity);
    }

    /** Adds the code points start..end of the emoji under this node; the last node holds the emoji. */
    public void a(l_2 metadata, int start, int end) {
        int codePoint = metadata.a(start);
        o_2 node = (o_2) a.get(codePoint);
        if (node == null) {
            node = new o_2(1);
            a.put(codePoint, node);
        }
        if (end > start) {
            node.a(metadata, start + 1, end);
        } else {
            node.b = metadata;
        }
    }
}
