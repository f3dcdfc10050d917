/*
 * Stand-in for Glide's active-resource reference, under the name this tree's caches give it (Glide's own is
 * internal to its engine): only what the callers use. A weak reference to a resource in use, enqueued once nothing
 * holds it; it keeps the key and, for a cacheable resource, the underlying resource so that it can go back into
 * the cache.
 */
package app.cache;

import app.resource.DrawableResource;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class TrackedReference extends WeakReference<CacheResource> {
    public final CacheKey key;
    public final boolean isCacheable;
    public DrawableResource resource;

    public TrackedReference(CacheKey key, CacheResource referent, ReferenceQueue queue) {
        super(referent, queue);
        this.key = key;
        this.isCacheable = referent.isCacheable;
        this.resource = referent.isCacheable ? referent.resource : null;
    }
}
