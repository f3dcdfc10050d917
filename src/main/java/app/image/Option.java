/*
 * One named setting with a default value and a DigestUpdater that feeds it into a cache key
 * digest. Equality and hashing use the key alone, so options sharing a key match as map keys
 * whatever their defaults.
 */
package app.image;

import android.text.TextUtils;

import app.data.RouteSettings;
import app.error.ViewUtils2;

public final class Option<T> {
    public static final RouteSettings DEFAULT_UPDATER = new RouteSettings();
    /**
     * Options fills this lazily with the key's bytes and reuses it for later digests.
     */
    public volatile byte[] cachedKeyBytes;
    public final String key;
    public final T value;
    public final DigestUpdater updater;

    /**
     * Takes the value first and the key second, the reverse of the constructor, and always uses
     * DEFAULT_UPDATER.
     */
    public static <T> Option<T> of(T defaultValue, String key) {
        return new Option<>(key, defaultValue, DEFAULT_UPDATER);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return ViewUtils2.appendTwo(new StringBuilder("Option{key='"), this.key, "'}");
    }

    /**
     * A null or empty key throws IllegalArgumentException.
     */
    public Option(String key, T value, DigestUpdater digestUpdater) {
        if (!TextUtils.isEmpty(key)) {
            this.key = key;
            this.value = value;
            this.updater = digestUpdater;
            return;
        }
        throw new IllegalArgumentException("Must not be null or empty");
    }
}
