/*
 * Stand-in for Glide's array-pool key pool, under the name this tree gives it (Glide's own is internal to its
 * LruArrayPool): only what ReceiptPrinter's array pool uses. Keeps up to 20 released keys for reuse.
 */
package pool;

import java.util.ArrayDeque;

public final class ArrayKeyPool {

    public final int kind;
    /** Released keys, ready to be reused. */
    public final ArrayDeque queue = new ArrayDeque();

    public ArrayKeyPool(int kind) {
        this.kind = kind;
    }

    public ArrayKey create() {
        return new ArrayKey(this);
    }

    public void offer(ArrayKey key) {
        if (queue.size() < 20) {
            queue.offer(key);
        }
    }
}
