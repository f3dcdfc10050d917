package digest;

import java.security.MessageDigest;

/**
 * A pooled SHA-256 digest, reused to hash cache keys.
 */
public final class DigestHolder {
    public final MessageDigest messageDigest;

    public DigestHolder(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }
}
