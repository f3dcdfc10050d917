// Stand-in for a byte helper of the KDC reader SDK (the SDK is bundled with the app, but this class of it is
// missing): only what the reader core (f0_2) calls. The packet CRC-16 table (CCITT polynomial 0x1021) and
// big-endian number and time-stamp decoding.
package pelvatia.kdc.sdk;

import java.util.Calendar;
import java.util.Date;

public final class m0_2 {

    /** CRC-16 table for polynomial 0x1021, indexed by the high byte of the running CRC xor the next byte. */
    public static final int[] a = new int[256];

    static {
        for (int index = 0; index < 256; index++) {
            int crc = index << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            a[index] = crc & 0xffff;
        }
    }

    /** The bytes as an unsigned big-endian number: {0x01, 0x02} gives 258. */
    public static int c(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = value << 8 | (b & 0xff);
        }
        return value;
    }

    /** Two big-endian bytes as a short. */
    public static short d(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) << 8 | (bytes[1] & 0xff));
    }

    /**
     * The reader's packed 4-byte time stamp, big-endian: year since 2000 (6 bits), month (4), day (5), hour (5),
     * minute (6) and second (6).
     */
    public static Date a(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return null;
        }
        int packed = c(bytes);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (packed >>> 26), ((packed >> 22) & 0xf) - 1, (packed >> 17) & 0x1f,
                (packed >> 12) & 0x1f, (packed >> 6) & 0x3f, packed & 0x3f);
        return calendar.getTime();
    }
}
