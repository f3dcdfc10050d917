/*
 * Computes a seed once, when the class is loaded. It builds a string from the build fingerprint,
 * followed by the device serial when that can be read, and hashes the string's UTF-8 bytes. The
 * value stays fixed for the life of the process.
 */
package app.util4;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Arrays;

public abstract class DeviceIdentity {

    public static final int seed;
    static{
        // seed is derived from the device identity bytes computed below.
        StringBuilder sb = new StringBuilder();

        String mFingerPrint = Build.FINGERPRINT;
        if (mFingerPrint != null) {
            sb.append(mFingerPrint);
        }

        String androidSERIAL = null;
        try {
            // The serial is read by reflection; if the lookup or access fails, the serial is
            // simply left out of the hashed text.
            final Field field = Build.class.getField("SERIAL");
            androidSERIAL = (String) field.get(null);
        } catch (Exception e0) {
            // the serial is optional
        }

        if (androidSERIAL != null) {
            sb.append(androidSERIAL);
        }

        try {
            seed = Arrays.hashCode(sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 encoding not supported");
        }
    }

}
