/*
 * Converts bytes to two-character uppercase hex strings and starts print jobs for hex data on a
 * background thread through PrintJobRunnable.
 */
package app.printer;

import android.content.Context;

public final class HexPrintHelper {
    public final Context context;
    public String statusMessage;
    public int retryCount;
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public HexPrintHelper(Context context) {
        this.context = context;
    }

    /**
     * Masking with 0xFF turns each signed byte into 0 to 255 before it is split into its high and
     * low nibbles, so byte -1 becomes FF and byte 10 becomes 0A; an empty array gives an empty
     * result.
     */
    public static String[] toHexPairs(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        String[] pairs = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            int unsigned = bytes[i] & 0xFF;
            int leftIndex = i * 2;
            chars[leftIndex] = HEX_DIGITS[unsigned >>> 4];
            chars[leftIndex + 1] = HEX_DIGITS[unsigned & 0x0F];
            pairs[i] = String.valueOf(chars[leftIndex]) + chars[leftIndex + 1];
        }
        return pairs;
    }

    public final void printAsync(String hexData, String brand) {
        // Clears the status message before the worker starts, and returns without waiting for the
        // job to finish.
        this.statusMessage = "";
        Thread thread = new Thread(new PrintJobRunnable(this, 1, hexData, brand));
        thread.start();
    }
}
