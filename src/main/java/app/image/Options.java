package app.image;

import java.security.MessageDigest;

import app.collection.MenuMap;
import util.stream.CachedHashMap;

public final class Options implements DownloadRequest {
    public final CachedHashMap values = new CachedHashMap();

    /**
     * A key that is present wins even when its stored value is null. Only an absent key falls back
     * to the option's default.
     */
    public final Object getValue(Option option) {
        MenuMap menuMap = this.values;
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

    @Override // app.image.DownloadRequest
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        int i = 0;
        while (true) {
            MenuMap menuMap = this.values;
            if (i < menuMap.size) {
                Option option = (Option) menuMap.keyAt(i);
                Object value = this.values.valueAt(i);
                DigestUpdater digestUpdater = option.updater;
                // A race here only encodes the same key twice.
                if (option.cachedKeyBytes == null) {
                    option.cachedKeyBytes = option.key.getBytes(DownloadRequest.CHARSET);
                }
                digestUpdater.update(option.cachedKeyBytes, value, messageDigest);
                i++;
            } else {
                return;
            }
        }
    }
}
