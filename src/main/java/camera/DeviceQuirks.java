/*
 * Holds two static lookup sets: two model strings, and integer codes where 1 is always added and 3
 * only on API level 24 (N) or newer.
 */
package camera;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;

public final class DeviceQuirks implements b0.e_2 {
    public static final HashSet PROBLEM_MODELS = new HashSet(Arrays.asList("heroqltevzw", "heroqltetmo"));
    public static final HashSet PROBLEM_SDK_CODES;

    static {
        HashSet hashSet = new HashSet();
        PROBLEM_SDK_CODES = hashSet;
        hashSet.add(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hashSet.add(3);
        }
    }
}
