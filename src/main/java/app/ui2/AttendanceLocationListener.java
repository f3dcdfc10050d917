/*
 * Serves three roles through one stored object, and the constructor decides which object that is.
 * It can handle a location task's completion by passing a successful result to
 * AttendanceEntry.updateLastLocation. It can copy a map's entries into the stored HashMap, boxing
 * primitive arrays on the way. It can also act as a digest updater that feeds a key and a Long
 * into a MessageDigest through a reused 8-byte buffer. Callers must use the constructor that
 * matches the method they will call.
 */
package app.ui2;

import android.location.Location;

import app.boxing.ArrayBoxer;
import app.image.DigestUpdater;
import app.util4.AppHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.forms.AttendanceEntry;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The stored object depends on the constructor: an AttendanceEntry for location callbacks, a
 * HashMap for copyMapValues, or an 8-byte buffer for update. Each method casts store to its
 * own type and fails on the wrong one.
 */
public final class AttendanceLocationListener implements OnCompleteListener, DigestUpdater {
    // A HashMap, a ByteBuffer or an AttendanceEntry, depending on the constructor
    public final Object store;

    public AttendanceLocationListener(AttendanceEntry attendanceEntry) {
        this.store = attendanceEntry;
    }

    /**
     * Passing 2 gives an empty HashMap for copyMapValues. Any other value gives an 8-byte buffer,
     * the size of one long, for update.
     */
    public AttendanceLocationListener(int i) {
        switch (i) {
            case 2:
                this.store = new HashMap();
                return;
            default:
                this.store = ByteBuffer.allocate(8);
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        // Unsuccessful tasks are skipped without logging. Exceptions, including a
        // ClassCastException when the store is not an AttendanceEntry, are caught and logged
        // rather than thrown back to the task.
        try {
            if (task.isSuccessful()) {
                Location location = (Location) task.getResult();
                AttendanceEntry.updateLastLocation((AttendanceEntry) this.store, location);
            }
        } catch (Exception e) {
            AppHelper.logException("addOnCompleteListener:onComplete", e, AttendanceLocationListener.class.getSimpleName());
        }
    }

    /**
     * Copies each entry of the given map into the stored HashMap under the same key, overwriting
     * any existing value for that key. A null stays null, and accepted scalars, String and their
     * object arrays are stored unchanged. Primitive arrays are converted element by element, so
     * int[]{3, 7} becomes Integer[]{3, 7}. An unsupported type such as char[], Short or a List
     * throws IllegalArgumentException naming the key. Entries copied before that failure stay in
     * the store, and which ones those are depends on the map's iteration order.
     */
    public void copyMapValues(HashMap hashMap) {
        Object[] boxedArray;
        Object stored;
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            HashMap target = (HashMap) this.store;
            if (value == null) {
                target.put(key, null);
            } else {
                Class<?> cls = value.getClass();
                // Primitive arrays are stored as boxed arrays; other types must already be supported
                if (cls != Boolean.class && cls != Byte.class && cls != Integer.class && cls != Long.class && cls != Float.class && cls != Double.class && cls != String.class && cls != Boolean[].class && cls != Byte[].class && cls != Integer[].class && cls != Long[].class && cls != Float[].class && cls != Double[].class && cls != String[].class) {
                    if (cls == boolean[].class) {
                        boolean[] flags = (boolean[]) value;
                        ArrayBoxer boxer = ArrayBoxer.INSTANCE;
                        int length = flags.length;
                        Boolean[] boxed = new Boolean[length];
                        for (int i = 0; i < flags.length; i++) {
                            boxed[i] = Boolean.valueOf(flags[i]);
                        }
                        boxedArray = boxed;
                    } else if (cls == byte[].class) {
                        byte[] bytes = (byte[]) value;
                        ArrayBoxer boxer = ArrayBoxer.INSTANCE;
                        int length = bytes.length;
                        Byte[] boxed = new Byte[length];
                        for (int i = 0; i < bytes.length; i++) {
                            boxed[i] = Byte.valueOf(bytes[i]);
                        }
                        boxedArray = boxed;
                    } else if (cls == int[].class) {
                        int[] ints = (int[]) value;
                        ArrayBoxer boxer = ArrayBoxer.INSTANCE;
                        int length = ints.length;
                        Integer[] boxed = new Integer[length];
                        for (int i = 0; i < ints.length; i++) {
                            boxed[i] = Integer.valueOf(ints[i]);
                        }
                        boxedArray = boxed;
                    } else if (cls == long[].class) {
                        long[] longs = (long[]) value;
                        ArrayBoxer boxer = ArrayBoxer.INSTANCE;
                        int length = longs.length;
                        Long[] boxed = new Long[length];
                        for (int i = 0; i < longs.length; i++) {
                            boxed[i] = Long.valueOf(longs[i]);
                        }
                        boxedArray = boxed;
                    } else {
                        if (cls == float[].class) {
                            float[] floats = (float[]) value;
                            ArrayBoxer boxer = ArrayBoxer.INSTANCE;
                            int length = floats.length;
                            Float[] boxed = new Float[length];
                            for (int i = 0; i < floats.length; i++) {
                                boxed[i] = Float.valueOf(floats[i]);
                            }
                            boxedArray = boxed;
                        } else if (cls == double[].class) {
                            double[] doubles = (double[]) value;
                            ArrayBoxer boxer = ArrayBoxer.INSTANCE;
                            int length = doubles.length;
                            Double[] boxed = new Double[length];
                            for (int i = 0; i < doubles.length; i++) {
                                boxed[i] = Double.valueOf(doubles[i]);
                            }
                            boxedArray = boxed;
                        } else {
                            // Reached for any value that is neither an accepted scalar or object
                            // array nor one of the six primitive array types handled above.
                            throw new IllegalArgumentException("Key " + key + " has invalid type " + cls);
                        }
                    }
                    stored = boxedArray;
                } else {
                    stored = value;
                }
                target.put(key, stored);
            }
        }
    }

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        Long number = (Long) value;
        messageDigest.update(keyBytes);
        // Every call on this instance shares one buffer, so the write happens under its lock and
        // the position is reset to 0 first. Without the reset, a second putLong would find no room
        // and throw BufferOverflowException.
        synchronized ((ByteBuffer) this.store) {
            ((Buffer) this.store).position(0);
            messageDigest.update(((ByteBuffer) this.store).putLong(number.longValue()).array());
        }
    }
}
