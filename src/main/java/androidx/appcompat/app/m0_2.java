package androidx.appcompat.app;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.List;

/**
 * Shared static helpers that the callers reach by their short names: string joins, report-line
 * padding, the report file write, big-endian numbers from reader bytes, and the exception log of
 * a screen or helper.
 */
public final class m0_2 {

    private m0_2() {
    }

    /** sb followed by s.substring(begin, end). */
    public static String q(String s, int begin, int end, StringBuilder sb) {
        sb.append(s.substring(begin, end));
        return sb.toString();
    }

    /** sb followed by s. */
    public static String t(StringBuilder sb, String s) {
        sb.append(s);
        return sb.toString();
    }

    public static String t(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** The element n places from the end: l(1, list) is the last one. */
    public static Object l(int n, List list) {
        return list.get(list.size() - n);
    }

    /** prefix followed by the number. */
    public static String m(int value, String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(value);
        return sb.toString();
    }

    public static String n(int a, String prefix, String middle, int b) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(a);
        sb.append(middle);
        sb.append(b);
        return sb.toString();
    }

    /** sb, then value padded to width (padChar 'L' or 'R' as AppUtils.padString), then suffix. */
    public static String p(String value, int width, char padChar, StringBuilder sb, String suffix) {
        sb.append(AppUtils.padString(value, width, padChar));
        sb.append(suffix);
        return sb.toString();
    }

    /** sb, then s repeated count times, then suffix. */
    public static String r(String s, int count, StringBuilder sb, String suffix) {
        sb.append(AppUtils.replicateString(count, s));
        sb.append(suffix);
        return sb.toString();
    }

    /** sb followed by body is the report: it is written to fileName and returned. */
    public static String v(StringBuilder sb, String body, String fileName) {
        sb.append(body);
        String report = sb.toString();
        AppUtils.writeToFile(report, fileName);
        return report;
    }

    public static StringBuilder y(String a, String b, String c) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }

    /** Two bytes, big-endian, unsigned: {0x01, 0x02} gives 258. */
    public static int c(byte[] bytes) {
        return (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
    }

    /** Two bytes, big-endian, as a signed value. */
    public static short d(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) << 8 | (bytes[1] & 0xff));
    }

    /** Four bytes, big-endian. */
    public static int a(byte[] bytes) {
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
    }

    /** The exception is logged under the caller's runtime class name. */
    public static void z(Object caller, String methodName, Exception e) {
        AppHelper.logException(methodName, e, caller.getClass().getSimpleName());
    }

    public static void A(Object caller, String methodName, Exception e) {
        z(caller, methodName, e);
    }

    public static void B(Object caller, String methodName, Exception e) {
        z(caller, methodName, e);
    }

    public static void C(Object caller, String methodName, Exception e) {
        z(caller, methodName, e);
    }

    public static void D(Object caller, String methodName, Exception e) {
        z(caller, methodName, e);
    }

    public static void E(Object caller, String methodName, Exception e) {
        z(caller, methodName, e);
    }

    public static void F(Object caller, String methodName, Exception e) {
        z(caller, methodName, e);
    }
}
