/*
 * Stand-in for Glide's engine resource listener, under the name this tree's caches give it (Glide's own is internal
 * to its engine): only what the callers use. Told that the resource made for a key is free again.
 */
package app.cache;

public interface ResourceListener {
    void onResourceReady(CacheKey key, CacheResource resource);
}
