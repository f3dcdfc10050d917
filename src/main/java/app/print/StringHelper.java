/*
 * Static helpers that join strings through StringBuilders, pad fields with AppUtils.padString,
 * derive numbers from a printer's receipt line width, and pass short calls on to iText, Firebase
 * encoders, Google Play binder objects and JavaMail property lookups. No state is shared: each
 * method works only on its arguments, and several write into the caller's StringBuilder instead of
 * returning a new one.
 */
package app.print;

import android.os.Parcel;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.amazonaws.regions.Region;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.sun.mail.util.PropUtil;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.ReturnsDamages;

import java.util.ArrayList;
import java.util.Properties;

public abstract class StringHelper {

    public static void appendPaddedField(String value, int width, char padChar, StringBuilder sb, String suffix) {
        sb.append(AppUtils.padString(value, width, padChar));
        sb.append(suffix);
    }

    /**
     * capacity only sizes the builder's starting buffer, not the result length; a negative value
     * throws NegativeArraySizeException.
     */
    public static String formatWithInt(int capacity, String prefix, int value) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(prefix);
        sb.append(value);
        return sb.toString();
    }

    public static String concatTwo(int capacity, String a, String b) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Looks up the property named by a, b and c joined, falling back to defaultValue through
     * PropUtil; a null a throws NullPointerException inside concatStrings.
     */
    public static boolean getConcatenatedBoolean(String a, String b, String c, Properties props, boolean defaultValue) {
        String key = concatStrings(a, b, c);
        return PropUtil.getBooleanProperty(props, key, defaultValue);
    }

    public static String concatThree(int capacity, String a, String b, String c) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Integer division drops the remainder: a width of 50 with divisor 4 gives "12", and a divisor
     * of 0 throws ArithmeticException.
     */
    public static String lineWidthQuotient(POSPrinterProperties props, int divisor) {
        return String.valueOf(props.getRecLineWidth() / divisor);
    }

    public static Region createRegion(String id, String name, ArrayList regions) {
        Region region = new Region(id, name);
        regions.add(region);
        return region;
    }

    public static String appendExceptionMessage(Exception e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    /**
     * Keeps the characters from startIndex up to length minus trailingToRemove: "ABCDEF" with 2
     * and 1 gives "BCD". Throws StringIndexOutOfBoundsException if startIndex passes that end.
     */
    public static String substringTrimmed(String value, int trailingToRemove, int startIndex) {
        return value.substring(startIndex, value.length() - trailingToRemove);
    }

    /**
     * The binder must be read before recycle hands the parcel back to the pool; the caller must
     * not use reply afterwards.
     */
    public static IObjectWrapper unwrapObjectWrapper(Parcel reply) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    /**
     * Unlike the append-based helpers, the StringBuilder(String) constructor throws
     * NullPointerException for a null a, while a null b or c is appended as "null".
     */
    public static String concatStrings(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Appends prefix, width / divisor1 and suffix to sb, and returns width / divisor2 separately:
     * with width 48 and divisors 4 and 3, sb gains prefix + "12" + suffix and 16 is returned.
     */
    public static int appendWidthParts(StringBuilder sb, String prefix, POSPrinterProperties props, int divisor1, String suffix, int divisor2) {
        sb.append(prefix);
        sb.append(props.getRecLineWidth() / divisor1);
        sb.append(suffix);
        return props.getRecLineWidth() / divisor2;
    }

    public static void appendPaddedDouble(double value, int width, char padChar, StringBuilder sb) {
        sb.append(AppUtils.padString(String.valueOf(value), width, padChar));
    }

    public static FieldDescriptor withTag(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    /**
     * Shifts value by origin, scales it, then adds offset: value 5, origin 2, scale 3 and offset 1
     * give 10.
     */
    public static float scaleOffset(float value, float origin, float scale, float offset) {
        return ((value - origin) * scale) + offset;
    }

    public static void putPdfNumber(int value, PdfDictionary pdfdictionary, PdfName pdfname) {
        pdfdictionary.put(pdfname, new PdfNumber(value));
    }

    /**
     * String.valueOf turns a null addition into "null", so base 10 gives 13 for "abc" and 14 for
     * null.
     */
    public static int lengthPlus(int base, String addition) {
        return String.valueOf(addition).length() + base;
    }

    public static String appendThrowableMessage(Throwable throwable, StringBuilder sb) {
        sb.append(throwable.getMessage());
        return sb.toString();
    }

    public static String concatFourWithCapacity(String a, String b, String c, int capacity, String d) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /**
     * value is appended unpadded and suffix is the padded part; the returned builder is new and
     * empty, so sb keeps the result.
     */
    public static StringBuilder appendPaddedAndReset(String value, int width, char padChar, StringBuilder sb, String suffix) {
        sb.append(value);
        sb.append(AppUtils.padString(suffix, width, padChar));
        return new StringBuilder();
    }

    public static void appendFieldPadded(StringBuilder sb, String prefix, String value, int width, char padChar) {
        sb.append(prefix);
        sb.append(AppUtils.padString(value, width, padChar));
    }

    /**
     * The log tag is the runtime simple class name of forms, so a subclass instance logs under its
     * own name.
     */
    public static void logCollectionsError(CollectionsV2 forms, String message, Exception e) {
        AppHelper.logException(message, e, forms.getClass().getSimpleName());
    }

    public static void logCustomerAddEditV1Error(CustomerAddEditV1 forms, String message, Exception e) {
        AppHelper.logException(message, e, forms.getClass().getSimpleName());
    }

    public static void logCustomerAddEditError(CustomerAddEdit forms, String message, Exception e) {
        AppHelper.logException(message, e, forms.getClass().getSimpleName());
    }

    public static void logReturnsDamagesError(ReturnsDamages forms, String message, Exception e) {
        AppHelper.logException(message, e, forms.getClass().getSimpleName());
    }

    public static String build(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static StringBuilder newBuilderOfTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderWith(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * sb itself is not changed; its contents are copied after prefix into a new builder.
     */
    public static String prependToBuilder(String prefix, StringBuilder sb) {
        StringBuilder result = new StringBuilder(prefix);
        return result.append(sb).toString();
    }

    public static StringBuilder newBuilderWithCapacity(String a, String b, String c, int capacity, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    /**
     * The page mode area is set to everything in sb, including any text appended before area.
     */
    public static void appendPrinterArea(StringBuilder sb, String area, POSPrinterProperties props) {
        sb.append(area);
        props.setPageModeArea(sb.toString());
    }

}
