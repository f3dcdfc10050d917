package app.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import digest.DigestHolder;
import flow.PoolFactory;

/**
 * Makes the SHA-256 holders that CallSummaryStore's key pool hands out.
 */
public final class AddressFormatter implements PoolFactory {
    @Override
    public Object create() {
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
