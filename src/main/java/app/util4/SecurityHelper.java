/*
 * Encrypts text with AES in CBC mode under a fresh random 16-byte IV and authenticates iv plus
 * ciphertext with HMAC-SHA256. deriveKey turns the two-part key text into CipherKeys, and encrypt
 * and decrypt must both be given the same CipherKeys. decrypt recomputes and checks the MAC before
 * it decrypts anything.
 */
package app.util4;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC encryption with an HMAC-SHA256 over iv and ciphertext. The keys come as the
 * "aesKey:hmacKey" text (both Base64) that MainMenu.generateEncryptionKey stores.
 */
public final class SecurityHelper {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String HMAC = "HmacSHA256";
    private static final int IV_LENGTH = 16;

    private SecurityHelper() {
    }

    public static SecureRandom getSecureRandom() {
        return new SecureRandom();
    }

    public static CipherKeys deriveKey(String keys) throws GeneralSecurityException {
        // A null key text is rejected like any text that does not split into exactly two parts:
        // "a:b" gives two, "a:b:c" gives three, and "a:" gives one because split drops trailing
        // empty parts.
        String[] parts = keys == null ? new String[0] : keys.split(":");
        if (parts.length != 2) {
            throw new GeneralSecurityException("Cannot parse aesKey:hmacKey");
        }
        CipherKeys cipherKeys = new CipherKeys();
        // Both halves are Base64 without line breaks; the first becomes the AES key, the second
        // the HMAC key.
        cipherKeys.key = new SecretKeySpec(Base64.decode(parts[0], Base64.NO_WRAP), "AES");
        cipherKeys.keySpec = new SecretKeySpec(Base64.decode(parts[1], Base64.NO_WRAP), HMAC);
        return cipherKeys;
    }

    public static EncryptedPayload encrypt(String plainText, CipherKeys keys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // A new IV on each call means the same text encrypts to different bytes every time; the IV
        // travels in the payload so decrypt can reuse it.
        byte[] iv = new byte[IV_LENGTH];
        getSecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, keys.key, new IvParameterSpec(iv));
        byte[] ciphertext = cipher.doFinal(plainText.getBytes("UTF-8"));
        return new EncryptedPayload(mac(iv, ciphertext, keys), iv, ciphertext);
    }

    public static String decrypt(EncryptedPayload payload, CipherKeys keys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // On a mismatch this throws, so cipher.doFinal below only ever runs on data whose MAC
        // matched.
        if (!MessageDigest.isEqual(mac(payload.iv, payload.ciphertext, keys), payload.mac)) {
            throw new GeneralSecurityException("MAC check failed");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, keys.key, new IvParameterSpec(payload.iv));
        return new String(cipher.doFinal(payload.ciphertext), "UTF-8");
    }

    private static byte[] mac(byte[] iv, byte[] ciphertext, CipherKeys keys) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(keys.keySpec);
        mac.update(iv);
        // update(iv) followed by doFinal(ciphertext) gives the HMAC of iv followed by ciphertext,
        // the same order on both encrypt and decrypt.
        return mac.doFinal(ciphertext);
    }
}
