/*
 * Stand-in for Glide's array-pool key, under the name this tree gives it (Glide's own is internal to its
 * LruArrayPool): only what ReceiptPrinter's array pool uses. Arrays of one class and length share a key.
 */
package pool;

import app.cache.CacheKey;

public final class ArrayKey implements CacheKey {

    public final ArrayKeyPool pool;
    public int size;
    public Class arrayClass;

    public ArrayKey(ArrayKeyPool pool) {
        this.pool = pool;
    }

    @Override
    public void release() {
        pool.offer(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ArrayKey && ((ArrayKey) other).size == size && ((ArrayKey) other).arrayClass == arrayClass;
    }

    @Override
    public int hashCode() {
        return 31 * size + (arrayClass != null ? arrayClass.hashCode() : 0);
    }
}
