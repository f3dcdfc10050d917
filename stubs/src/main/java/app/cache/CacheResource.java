/*
 * Stand-in for Glide's engine resource, under the name this tree's caches give it (Glide's own is internal to its
 * engine): only what the callers use. A decoded resource handed out by the cache: whether it may go back into the
 * memory cache, whether it may be recycled, the key it was made for and who is told when it is released.
 */
package app.cache;

import app.resource.DrawableResource;

public final class CacheResource {
    public final DrawableResource resource;
    public final boolean isCacheable;
    public final boolean isRecyclable;
    public final CacheKey key;
    public final ResourceListener listener;

    public CacheResource(DrawableResource resource, boolean isCacheable, boolean isRecyclable, CacheKey key,
                         ResourceListener listener) {
        this.resource = resource;
        this.isCacheable = isCacheable;
        this.isRecyclable = isRecyclable;
        this.key = key;
        this.listener = listener;
    }
}
