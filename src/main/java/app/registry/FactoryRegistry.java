/*
 * Keeps load paths in a map keyed by the triple of data, resource and transcode class. register
 * wraps the three classes in a MultiClassKey and writes while holding the map's own lock, because
 * ArrayMap is not thread-safe. A later call with the same three classes replaces the earlier
 * entry, and a null factory is stored as emptyFactory, so the map never holds null.
 */
package app.registry;

import app.buffer.BufferCopier;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

import app.engine.DecodePath;
import app.engine.LoadPath;

public final class FactoryRegistry {
    // Stored in place of a null factory so that "nothing registered" can be cached too
    public static final LoadPath emptyFactory = new LoadPath(Object.class, Object.class, Object.class,
            Collections.singletonList(
                    new DecodePath(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new BufferCopier(0), null)), null);
    public final ArrayMap entries = new ArrayMap();
    public final AtomicReference cachedFactory = new AtomicReference();

    public final void register(Class dataClass, Class resourceClass, Class transcodeClass, LoadPath factory) {
        synchronized (this.entries) {
            this.entries.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    factory == null ? emptyFactory : factory);
        }
    }
}
