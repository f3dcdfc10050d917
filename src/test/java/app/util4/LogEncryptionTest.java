/*
 * Robolectric test that SecurityHelper turns a log line into an EncryptedPayload of three
 * colon-separated Base64 parts and decrypts it back with the same CipherKeys. It also checks that
 * decryption refuses a changed ciphertext or another key. The key string deviceKey builds is
 * passed through deriveKey, and EncryptedPayload's constructor rejects text that lacks the three
 * parts.
 */
package app.util4;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/**
 * Log lines are kept encrypted with the device key that MainMenu makes on first start
 * (pref ENCRYPTIONKEY = Base64 AES-128 key ":" Base64 HmacSHA256 key), as "iv:ciphertext:mac".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogEncryptionTest {

    /**
     * A random 128-bit AES key and 32 random signing bytes, each Base64 with NO_WRAP so no line
     * break enters the string and the ':' join splits into exactly two parts.
     */
    private static String deviceKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        byte[] signing = new byte[32];
        new SecureRandom().nextBytes(signing);
        return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP) + ":"
                + Base64.encodeToString(signing, Base64.NO_WRAP);
    }

    @Test
    public void aStoredLogLineDecryptsWithTheDeviceKeyAndATamperedOneIsRefused() throws Exception {
        CipherKeys keys = SecurityHelper.deriveKey(deviceKey());
        String line = "2026-12-17 10:15:02 MainMenu processInitMainMenu";

        String stored = SecurityHelper.encrypt(line, keys).toString();
        assertEquals(3, stored.split(":").length);
        assertEquals(line, SecurityHelper.decrypt(new EncryptedPayload(stored), keys));
        assertNotEquals("each line gets its own iv", stored, SecurityHelper.encrypt(line, keys).toString());

        String[] parts = stored.split(":");
        byte[] ciphertext = Base64.decode(parts[1], Base64.NO_WRAP);
        // Flipping the lowest bit of the first ciphertext byte keeps the length and the three-part
        // format, so the payload still parses and only its content differs.
        ciphertext[0] ^= 1;
        String tampered = parts[0] + ":" + Base64.encodeToString(ciphertext, Base64.NO_WRAP) + ":" + parts[2];
        try {
            SecurityHelper.decrypt(new EncryptedPayload(tampered), keys);
            fail("a tampered line must not decrypt");
        } catch (GeneralSecurityException expected) {
            // the mac no longer matches
        }
        try {
            // A second deviceKey call gives new random keys, so this decrypts with another
            // device's key.
            SecurityHelper.decrypt(new EncryptedPayload(stored), SecurityHelper.deriveKey(deviceKey()));
            fail("another device's key must not decrypt");
        } catch (GeneralSecurityException expected) {
            // the mac is keyed per device
        }
    }

    /**
     * A line without colons cannot be split into iv, ciphertext and mac, so the constructor throws
     * before any key is involved.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aLineThatIsNotIvCiphertextMacIsRejected() {
        new EncryptedPayload("plain text line");
    }
}
