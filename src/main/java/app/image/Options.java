/*
 * Holds option values and serves as a Key whose digest covers every stored option. getValue
 * returns a stored value when one exists and the option's default otherwise. updateDiskCacheKey
 * walks the map by index and passes each option's key bytes, its stored value and the digest to
 * that option's own updater, so iteration order shapes the digest.
 */
package app.image;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import androidx.collection.SimpleArrayMap;
import util.stream.CachedHashMap;

public final class Options implements Key {
    public final CachedHashMap values = new CachedHashMap();

    public final Object getValue(Option option) {
        SimpleArrayMap menuMap = this.values;
        // containsKey is checked first, so a value stored as null still wins over the default.
        return menuMap.containsKey(option) ? menuMap.getOrDefault(option, null) : option.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return "Options{values=" + this.values + "}";
    }

    @Override // app.image.Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        int i = 0;
        while (true) {
            SimpleArrayMap menuMap = this.values;
            if (i < menuMap.size()) {
                Option option = (Option) menuMap.keyAt(i);
                Object value = this.values.valueAt(i);
                DigestUpdater digestUpdater = option.updater;
                // Key bytes are encoded with Key.CHARSET on first use and cached on the Option for
                // later digests.
                if (option.cachedKeyBytes == null) {
                    option.cachedKeyBytes = option.key.getBytes(Key.CHARSET);
                }
                digestUpdater.update(option.cachedKeyBytes, value, messageDigest);
                i++;
            } else {
                return;
            }
        }
    }
}
