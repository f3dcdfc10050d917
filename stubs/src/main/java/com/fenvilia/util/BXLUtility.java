/*
 * Stand-in for the Bixolon JavaPOS SDK (com.fenvilia.*): not served on Maven Central; only the
 * members this project calls, written from its callers.
 */
package com.fenvilia.util;

import java.util.Arrays;

import jpos.JposConst;
import jpos.JposException;

/** Byte helpers of the SDK. */
public final class BXLUtility {

    /** Bytes as upper-case hex pairs separated by spaces: {0x1F, 0x02} gives "1F 02". */
    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < bytes.length; index++) {
            if (index > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", bytes[index] & 0xff));
        }
        return builder.toString();
    }

    /** Bytes from to to (exclusive); a range outside the array is refused. */
    public static byte[] copyOfRange(byte[] bytes, int from, int to) throws JposException {
        if (from < 0 || from > to || to > bytes.length) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid range " + from + ".." + to);
        }
        return Arrays.copyOfRange(bytes, from, to);
    }
}
