/*
 * Static helpers that bundle small repeated sequences: string building, error logging through
 * AppHelper.logException tagged with a caller's class name, toolbar and layout shortcuts, and
 * fiscal printer custom commands whose result is returned as text or wrapped in a FiscalResponse.
 * Several helpers take a caller-supplied StringBuilder and append to it, so the builder is changed
 * as a side effect and the returned text includes whatever it already held. The class holds no
 * state and each method works only on its arguments.
 */
package app.error;

import app.analytics.AnalyticsHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.impl.j1_2;
import androidx.fragment.app.FragmentActivity;

import com.mirivo.fiscalprinter.FiscalResponse;
import com.mirivo.fiscalprinter.bgr.BGRDP55KL;
import com.mirivo.fiscalprinter.bgr.FMP10BG;
import com.mirivo.fiscalprinter.tza.FMP10TZA;
import com.evdenor.xnapppresales.adapter.MerchandiseBase;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.IOException;

import app.config.ConfigOptions;

import app.util4.AppHelper;

public abstract class ViewUtils2 {

    /**
     * Both strings stay in the caller's builder after return, and the result is its whole
     * contents, e.g. a builder holding "x" with "y" and "z" returns "xyz".
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Tags the log with the fully qualified class name of ctx, while logErrorWithSimpleName and
     * the other log helpers use the simple name.
     */
    public static void logErrorWithClassName(Context ctx, String error, Exception e) {
        AppHelper.logException(error, e, ctx.getClass().getName());
    }

    /**
     * The cast throws ClassCastException if the returned value is not a String; a null result
     * passes through as null.
     */
    public static String getConfigString(j1_2 config, String key) {
        return (String) config.v(ConfigOptions.STRING_OPTION, key);
    }

    /**
     * Records a select-content analytics event with the item id as text, then returns the same id
     * so the caller can branch on it.
     */
    public static int logItemClick(MenuItem item, String category) {
        AnalyticsHelper.logSelectContent(category, String.valueOf(item.getItemId()));
        return item.getItemId();
    }

    /**
     * The inflater comes from parent's context, while root and attach are passed separately; with
     * attach false the view is not added to root, which only supplies layout params.
     */
    public static View inflateLayout(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }

    public static FiscalResponse newFiscalResponseWithField(int code, String key, String value) {
        FiscalResponse response = new FiscalResponse(code);
        response.put(key, value);
        return response;
    }

    /**
     * The printer's reply to the command is discarded and the response carries only the caller's
     * code; an IOException from the printer propagates before any response is built.
     */
    public static FiscalResponse tzaCustomCommandResponse(FMP10TZA printer, int opcode, String data, int code) throws IOException {
        printer.customCommand(opcode, data);
        return new FiscalResponse(code);
    }

    /**
     * data is appended to sb before sending, so the command text is the builder's prior contents
     * plus data, and sb keeps that text afterwards.
     */
    public static FiscalResponse bgrCustomCommandResponse(StringBuilder sb, String data, BGRDP55KL printer, int opcode, int code) throws IOException {
        sb.append(data);
        printer.customCommand(opcode, sb.toString());
        return new FiscalResponse(code);
    }

    public static FiscalResponse fmp10CustomCommandResponse(StringBuilder sb, String data, FMP10BG printer, int opcode, int code) throws IOException {
        sb.append(data);
        printer.customCommand(opcode, sb.toString());
        return new FiscalResponse(code);
    }

    /**
     * The number goes between the two strings, e.g. (5, "a", "b") gives "a5b".
     */
    public static String concatWithInt(int value, String a, String b) {
        return new StringBuilder(a).append(value).append(b).toString();
    }

    public static String appendWithSeparator(StringBuilder sb, String value, String separator) {
        return sb.append(value).append(separator).toString();
    }

    public static String concatTwo(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    /**
     * Gives a + b + c; concat throws NullPointerException when c is null, while
     * StringBuilder.append writes "null" for a null b.
     */
    public static String concatWithBuilderThree(String a, String b, String c) {
        return String.valueOf(new StringBuilder(a).append(b).toString()).concat(c);
    }

    public static String concatFour(String a, String b, String c, String d) {
        return String.valueOf(String.valueOf(new StringBuilder(a).append(b).toString()).concat(c)).concat(d);
    }

    /**
     * The number is appended before the string, opposite to the parameter order, e.g. an empty
     * builder with "x" and 3 returns "3x".
     */
    public static String appendIntAndString(StringBuilder sb, String a, int value) {
        sb.append(value);
        sb.append(a);
        return sb.toString();
    }

    /**
     * Returns the printer's reply to the command, unlike bgrCustomCommandResponse, which discards
     * it.
     */
    public static String bgrCustomCommand(StringBuilder sb, String data, BGRDP55KL printer, int opcode) throws IOException {
        sb.append(data);
        return printer.customCommand(opcode, sb.toString());
    }

    public static String fmp10CustomCommand(StringBuilder sb, String data, FMP10BG printer, int opcode) throws IOException {
        sb.append(data);
        return printer.customCommand(opcode, sb.toString());
    }

    public static String tzaCustomCommand(StringBuilder sb, String data, FMP10TZA printer, int opcode) throws IOException {
        sb.append(data);
        return printer.customCommand(opcode, sb.toString());
    }

    /**
     * Only a is appended to sb; b is joined onto the returned copy, so sb does not contain b
     * afterwards.
     */
    public static String appendAndConcat(StringBuilder sb, String a, String b) {
        sb.append(a);
        return String.valueOf(sb.toString()).concat(b);
    }

    public static void logErrorWithSimpleName(Context ctx, String error, Exception e) {
        AppHelper.logException(error, e, ctx.getClass().getSimpleName());
    }

    /**
     * findItem returns null when the toolbar menu has no item with this id, and the setVisible
     * call then throws NullPointerException.
     */
    public static void setMenuItemVisible(Toolbar toolbar, int itemId, boolean visible) {
        toolbar.getMenu().findItem(itemId).setVisible(visible);
    }

    /**
     * This and the following log helpers differ only in parameter type; each tags the log with the
     * simple class name of the given object.
     */
    public static void logActivityError(FragmentActivity activity, String error, Exception e) {
        AppHelper.logException(error, e, activity.getClass().getSimpleName());
    }

    public static void logMerchandiseError(MerchandiseBase screen, String error, Exception e) {
        AppHelper.logException(error, e, screen.getClass().getSimpleName());
    }

    public static void logTransactionError(TransactionBase screen, String error, Exception e) {
        AppHelper.logException(error, e, screen.getClass().getSimpleName());
    }

    public static void logTransactionV2Error(TransactionBaseV2 screen, String error, Exception e) {
        AppHelper.logException(error, e, screen.getClass().getSimpleName());
    }

    public static void logChatError(ChatActivity activity, String error, Exception e) {
        AppHelper.logException(error, e, activity.getClass().getSimpleName());
    }

    public static void logBaseActivityError(VelmetixBaseActivity activity, String error, Exception e) {
        AppHelper.logException(error, e, activity.getClass().getSimpleName());
    }

    /**
     * Appends the exception message, or the text "null" when it has none, to sb before writing, so
     * the log text is the builder's prior contents plus the message.
     */
    public static void logExceptionMessage(Exception e, StringBuilder sb, String error, int code) {
        sb.append(e.getMessage());
        AppHelper.writeLog(code, sb.toString(), error);
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }
}
