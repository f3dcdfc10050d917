package app.image;

import java.security.MessageDigest;

/**
 * Adds an option's value to a cache key digest; Options calls it with the option's key bytes.
 */
public interface DigestUpdater<T> {
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
}
