/*
 * Holds three static helpers: one reads a CompoundButton's button drawable on any API level, one
 * builds a ChartView for a customer review from a dataset and a renderer, and one formats the
 * load-out report as fixed-width plain text. The only state they share is the cached reflection
 * field used by getButtonDrawable. buildLoadOutReportText reads the same HashMap keys as the PDF
 * load sheet and prints the next document number.
 */
package app.print;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.CompoundButton;

import app.chartdata.ChartDataset;
import app.chartrender.ChartRenderer;
import app.charts.SeriesChart;
import app.charts.SeriesData;
import app.chartview.ChartView;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CustomerReview;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ReportUtils3 {
    /**
     * Shared cache for the reflected field; it stays null when the lookup failed or a read was
     * refused.
     */
    public static Field buttonDrawableField;
    /**
     * Set after the first lookup attempt whether or not it succeeded, so a failed lookup is never
     * retried.
     */
    public static boolean buttonDrawableFieldFetched;

    public static Drawable getButtonDrawable(CompoundButton button) {
        // From API 23 on, the compat call is used and the cache fields stay untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return androidx.core.widget.CompoundButtonCompat.getButtonDrawable(button);
        }

        // Older platforms: read the private drawable field via reflection, looked up only once
        if (!buttonDrawableFieldFetched) {
            try {
                buttonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
                buttonDrawableField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // Field not present, drawable stays unavailable
            }
            buttonDrawableFieldFetched = true;
        }

        Field field = buttonDrawableField;
        if (field != null) {
            try {
                return (Drawable) field.get(button);
            } catch (IllegalAccessException e) {
                // Clearing the field while the fetched flag stays true makes every later call
                // return null without reflecting again.
                buttonDrawableField = null;
                return null;
            }
        }
        return null;
    }

    public static final ChartView createChartView(CustomerReview review, ChartDataset dataset, ChartRenderer renderer) {
        if (dataset != null) {
            int size;
            // The item count is read under the dataset's own lock and must equal the number of
            // series renderers, e.g. 3 values need 3 renderers; a null dataset or a mismatch
            // throws IllegalArgumentException.
            synchronized (dataset) {
                size = dataset.values.size();
            }
            if (size == renderer.seriesRenderers.size()) {
                SeriesChart chart = new SeriesChart();
                chart.minX = Integer.MAX_VALUE;
                chart.minY = Integer.MAX_VALUE;
                chart.dataset = dataset;
                chart.renderer = renderer;
                SeriesData seriesData = new SeriesData();
                seriesData.entries = new ArrayList<>();
                chart.seriesData = seriesData;
                return new ChartView(review, chart);
            }
        }
        throw new IllegalArgumentException("Dataset and renderer should be not null and the dataset number of items should be equal to the number of series renderers");
    }

    public static String buildLoadOutReportText(ArrayList data) {
        // The result always begins with this line break, because report is appended to it even
        // after a failure.
        StringBuilder sb = new StringBuilder("\r\n");
        String report = "";

        try {
            String docNumberChar = RtDocumentPrinter.inventoryPrefix;
            // Shows the next number, e.g. prefix "L" with stored 41 gives "L-42"; the stored
            // number is not changed.
            int docNumber = RtDocumentPrinter.inventoryNumber + 1;

            report = "LOAD OUT REPORT\r\n";
            report = report + AppUtils.replicateString(30, "-") + "\r\n";
            report = report + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            report = report + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";
            report = report + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";
            report = report + AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + docNumberChar + "-" + docNumber + "\r\n\r\n";

            // Column headers
            report = report + AppUtils.padString("Item", 8, 'R') + AppUtils.spaces(1) + AppUtils.padString("Description", 52, 'R') + AppUtils.spaces(1)
                    + AppUtils.padString("Qty", 6, 'L') + AppUtils.spaces(1) + AppUtils.padString("Weight", 10, 'L') + "\r\n";
            report = report + AppUtils.replicateString(8, "-") + AppUtils.spaces(1) + AppUtils.replicateString(52, "-") + AppUtils.spaces(1) + AppUtils.replicateString(6, "-")
                    + AppUtils.spaces(1) + AppUtils.replicateString(10, "-") + "\r\n";

            double totalLoaded = 0;
            double totalAlternative = 0;
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> item = (HashMap<String, String>) data.get(i);
                String itemCode = item.get("ItemCode");
                String description = item.get("Desc") == null ? "" : item.get("Desc");
                double qty = AppUtils.toDouble(item.get("LoadQuantity"));
                double altQty = AppUtils.toDouble(item.get("AlternativeQty"));
                totalLoaded = totalLoaded + qty;
                totalAlternative = totalAlternative + altQty;

                // Descriptions are cut to 25 characters before being padded to the 52-wide column.
                String shortDescription = description.substring(0, Math.min(description.length(), 25));
                // Quantities are printed with String.valueOf on a double, so a quantity of 3
                // appears as "3.0".
                report = report + AppUtils.padString(itemCode, 8, 'R') + AppUtils.spaces(1) + AppUtils.padString(shortDescription, 52, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(String.valueOf(qty), 6, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(String.valueOf(altQty), 10, 'L') + "\r\n";
            }

            report = report + AppUtils.padString("", 49, 'R') + AppUtils.replicateString(30, "-") + "\r\n";
            report = report + AppUtils.padString("", 50, 'R') + AppUtils.padString("Total", 5, 'R') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString(String.valueOf(totalLoaded), 12, 'L') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString(String.valueOf(totalAlternative), 10, 'L') + "\r\n";
            report = report + AppUtils.padString("", 49, 'R') + AppUtils.replicateString(30, "-");
            report = report + "\r\n\r\n";
            report = report + "\r\n" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            report = report + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            // Ends the text with a single space padded to width 100; because report is rebuilt by
            // reassignment, a failure keeps every line concatenated before it.
            report = report + AppUtils.padString(" ", 100, 'R');
        }
        catch(Exception ex) {
            AppHelper.logException("printLoadSheetBody", ex, ReportUtils3.class.getSimpleName());
        }

        return sb.append(report).toString();
    }
}
