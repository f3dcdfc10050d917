/*
 * Bundles a MAC, an IV and a ciphertext, and converts them to and from one text form: three Base64
 * parts separated by colons, in the order iv:ciphertext:mac. The array constructor copies its
 * inputs, so later changes to the caller's arrays do not reach the instance. The string
 * constructor parses the same form that toString produces. Equality and hash code both compare the
 * contents of all three arrays.
 */
package app.util4;

import android.util.Base64;

import java.util.Arrays;

public final class EncryptedPayload {

    public final byte[] mac;
    public final byte[] iv;
    public final byte[] ciphertext;

    public EncryptedPayload(byte[] mac, byte[] iv, byte[] ciphertext) {
        // Each argument is copied into a fresh array of the same length; a null argument throws
        // NullPointerException when its length is read.
        this.mac = new byte[mac.length];
        System.arraycopy(mac, 0, this.mac, 0, mac.length);
        this.iv = new byte[iv.length];
        System.arraycopy(iv, 0, this.iv, 0, iv.length);
        this.ciphertext = new byte[ciphertext.length];
        System.arraycopy(ciphertext, 0, this.ciphertext, 0, ciphertext.length);
    }

    public EncryptedPayload(String payloadString) {
        // Base64 output has no colon, so well-formed text splits into exactly three parts. split
        // also drops a trailing empty part, so text with an empty mac is rejected as well.
        String[] parts = payloadString.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Cannot parse iv:ciphertext:mac");
        }
        iv = Base64.decode(parts[0], Base64.NO_WRAP);
        ciphertext = Base64.decode(parts[1], Base64.NO_WRAP);
        mac = Base64.decode(parts[2], Base64.NO_WRAP);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (EncryptedPayload.class != o.getClass()) {
            return false;
        }

        final EncryptedPayload p = (EncryptedPayload) o;

        if (!Arrays.equals(mac, p.mac)) {
            return false;
        }

        if (!Arrays.equals(iv, p.iv)) {
            return false;
        }

        if (!Arrays.equals(ciphertext, p.ciphertext)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int mPrime = 31;
        int mResult = 1;
        // Arrays.hashCode hashes the contents, which keeps hashCode consistent with the
        // content-based equals.
        mResult = mPrime * mResult + Arrays.hashCode(mac);
        mResult = mPrime * mResult + Arrays.hashCode(iv);
        mResult = mPrime * mResult + Arrays.hashCode(ciphertext);
        return mResult;
    }

    @Override
    public String toString() {
        final String ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP);
        final String ciphertextBase64 = Base64.encodeToString(ciphertext, Base64.NO_WRAP);
        final String macBase64 = Base64.encodeToString(mac, Base64.NO_WRAP);
        return String.format(ivBase64 + ":" + ciphertextBase64 + ":" + macBase64);
    }

}
