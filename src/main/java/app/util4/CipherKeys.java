/*
 * Holds a secret key together with a key spec, compares and hashes instances by both values, and
 * renders them as two Base64 strings joined by a colon, key first. Both fields must be set before
 * equals, hashCode or toString is called, since each of them dereferences them directly.
 */
package app.util4;

import android.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class CipherKeys {

    public SecretKey key;
    public SecretKeySpec keySpec;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (CipherKeys.class != o.getClass()) {
            return false;
        }

        final CipherKeys p = (CipherKeys) o;
        if (!keySpec.equals(p.keySpec)) {
            return false;
        }
        if (!key.equals(p.key)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int mPrime = 31;
        int mResult = 1;
        mResult = mPrime * mResult + key.hashCode();
        mResult = mPrime * mResult + keySpec.hashCode();
        return mResult;
    }

    @Override
    public String toString() {
        // NO_WRAP leaves out line breaks, so the joined result stays on a single line.
        final String keyBase64 = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        final String keySpecBase64 = Base64.encodeToString(keySpec.getEncoded(), Base64.NO_WRAP);
        return keyBase64 + ":" + keySpecBase64;
    }

}
