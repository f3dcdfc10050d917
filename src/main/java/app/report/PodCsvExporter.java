/*
 * One class serves three separate callers, and each reads the two Object fields as a different
 * type. writeCsv sets them to a PrintTransaction and a time stamp, then writes a
 * semicolon-separated POD file. onItemSelected casts them to an OptionMenuPopup and an
 * OutletBalanceReport. The future callbacks cast context to a Completer and compare dateStamp by
 * identity with s_2.n. Each field must therefore hold the type its callback expects before that
 * callback runs, or the cast throws ClassCastException.
 */
package app.report;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.FutureUtils;
import app.data.RouteControlRepository;
import app.data.SalesQueries;
import app.model.OrderLine2;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.forms.OutletBalanceReport;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;
import com.google.common.util.concurrent.FutureCallback;
import v.m_2;
import v.s_2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

public final class PodCsvExporter implements ItemSelectListener, FutureCallback<Void> {

    public Object context;
    public Object dateStamp;

    /**
     * Builds the whole CSV in memory first. The file is created only if every row succeeds, so a
     * failed row never leaves a partial file.
     */
    public void writeCsv(PrintTransaction ctx, ArrayList<OrderLine2> orderItems) {
        this.context = ctx;
        // The one ten-digit ddMMyyHHmm stamp names the file and fills the PO number of every row,
        // so two exports in the same minute share a name.
        this.dateStamp = AppUtils.formatCurrentDate("ddMMyyHHmm");

        StringBuilder sb = null;
        Writer writer = null;
        try {
            sb = new StringBuilder();
            sb.append(((PrintTransaction) context).getString(R.string.LblTextCSV_CodeStore)).append(";");
            sb.append(((PrintTransaction) context).getString(R.string.LblTextCSV_PONO)).append(";");
            sb.append(((PrintTransaction) context).getString(R.string.LblTextCSV_Barcode)).append(";");
            sb.append(((PrintTransaction) context).getString(R.string.LblTextCSV_QTY)).append(";");
            sb.append(((PrintTransaction) context).getString(R.string.LblTextCSV_ModalKarton)).append("\n");

            for (int i = 0; i < orderItems.size(); i++) {
                // Keeps the last six characters, e.g. "C00012345" gives "012345". A code shorter
                // than six throws, the catch below logs it, and no file is written.
                String shortcode = CustomerData.customerCode.substring(CustomerData.customerCode.length() - 6);

                // The conversion factor is truncated to an int before use.
                int casemultiplier = (int) AppHelper.getConversionFactor(((PrintTransaction) context),
                        orderItems.get(i).itemCode);

                // For example, a factor of 12 and a unit price of 2.5 give 30.
                double costPerUnit = casemultiplier * orderItems.get(i).unitPrice;

                sb.append(shortcode).append(";");
                sb.append("POD").append(String.valueOf(dateStamp)).append(";");
                sb.append(orderItems.get(i).eanNumber).append(";");
                // The quantity is written truncated to a whole number.
                sb.append((int) orderItems.get(i).quantity).append(";");
                // Commas are removed from the formatted number, so "1,200" is written as "1200".
                sb.append(AppUtils.formatDouble(costPerUnit, 0).replace(",", ""));
                sb.append("\n");
            }
        } catch (Exception exc) {
            // No file is written when a row fails.
            AppHelper.logException("getItemHeaderLabels", exc, PodCsvExporter.class.getSimpleName());
            return;
        }

        // --- write the file ---
        AppConstants.exportFileName = "POD" + String.valueOf(dateStamp) + ".csv";
        String exportPath = AppConstants.exportPath + "/" + AppConstants.exportFileName;
        File csvFile = new File(exportPath);
        if (csvFile.exists()) {
            csvFile.delete();
        }

        try {
            Writer out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(csvFile), "UTF-8"));
            writer = out;
            // If opening the stream throws, writer stays null and the finally block skips the
            // flush and close.
            writer.append(sb);
        } catch (Exception exc) {
            AppHelper.logException("createCSV", exc, PodCsvExporter.class.getSimpleName());
        } finally {
            // The data is flushed and then closed. A failure here is logged separately from the
            // write failure.
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
                AppHelper.logException("createCSV-finally", e, PodCsvExporter.class.getSimpleName());
            }
        }
    }

    @Override
    public void onItemSelected(int selectedIndex) {
        AnalyticsHelper.logEvent("select_filter");
        OutletBalanceReport activityReport = (OutletBalanceReport) dateStamp;

        activityReport.selectedIndex = selectedIndex;
        activityReport.selectedFilters.clear();
        activityReport.selectedFilters.add(new FilterResponse(0, "ALL", (String) activityReport.beatLabels.get(selectedIndex)));

        CommonMethods.displaySelectedFilters(activityReport, activityReport.filterLayout, activityReport.selectedFilters, activityReport.noFilterView);

        if (activityReport.weekDayKeys != null) {
            // The pair holds two ints, passed as the first and second arguments of
            // getCustomerDetails.
            int[] getArr = (int[]) activityReport.weekDayKeys.get(activityReport.selectedIndex);
            activityReport.loadCustomers(activityReport.database.getCustomerDetails(getArr[0], getArr[1]));

            if (selectedIndex != activityReport.selectedIndex) {
                for (int i = 0; i < activityReport.beatRows.size(); i++) {
                    HashMap<String, String> itemRow = (HashMap<String, String>) activityReport.beatRows.get(i);

                    if (itemRow.get("WeekNumber").equals(String.valueOf(RouteControlRepository.routeWeekNumber))
                            && itemRow.get("DayNumber").equals(String.valueOf(RouteControlRepository.routeDayNumber))) {
                        activityReport.selectedIndex = i;
                        break;
                    }
                }
            }
        }

        ((OptionMenuPopup) context).hideMenu();
    }

    @Override
    public void onFailure(Throwable t) {
        SalesQueries.logWarn("CameraX");
        synchronized (s_2.m) {
            s_2 session = s_2.n;
            if (session == dateStamp && session != null) {
                s_2.n = null;
                s_2.q = FutureUtils.launchFuture(new m_2(session, 1));
            }
        }
        ((Completer) context).setException(t);
    }

    @Override
    public void onSuccess(Void unused) {
        ((Completer) context).set(null);
    }
}
