package app.report;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state of the text order/invoice reports: the context or activity of the report being
 * built. A report that builds from (context, lines, header, mode) overrides generateReport; the
 * others have their own build method.
 */
public abstract class ReportBase {
    public Context context;
    public FragmentActivity activity;

    public String generateReport(Context context, ArrayList lines, HashMap header, int mode) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not build from (context, lines, header, mode)");
    }
}
