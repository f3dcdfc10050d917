/*
 * Stand-in for Glide's poolable key, under the name this tree's caches give it (Glide's own is internal to its
 * engine): only what the callers use. A key of a grouped cache that goes back to its key pool once released.
 */
package app.cache;

public interface CacheKey {
    void release();
}
