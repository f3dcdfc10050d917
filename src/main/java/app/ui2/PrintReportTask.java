/*
 * Runs one of three jobs picked by mode, casting target per branch. Mode 0 expects a
 * PrintFutureCallback whose future is a PrintTransaction and whose completer is the report text;
 * mode 1 expects a BackgroundTaskRunner; any other mode expects a VanStock_Main. Mode 0 marks the
 * transaction connected, posts a success message, sends the text and starts a VideoLoadTask over
 * the shared printer connection. The default mode picks an item list by count, builds the van
 * stock text with a builder chosen by vendor, location or tenant code, and prints it by a path
 * chosen by licensee code. It then posts a UiTask with mode 2 to the activity's uiHandler.
 */
package app.ui2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.printer.BluetoothPrinterConnection2;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SurveyDb;
import app.print.DrawableHelper;
import app.print.VanStockReport2;
import app.print.VanStockReport5;
import app.print.VanStockReportHelper;
import app.printer.BackgroundTaskRunner;
import app.printer.HexPrintHelper;
import app.printer.PrinterHelper;
import app.report.OrderReportBuilder12;
import app.ui.PrintFutureCallback;
import app.ui4.VideoLoadTask;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;

import java.util.ArrayList;

// Runs the work selected by mode: sending a report after the printer connected,
// dismissing a progress dialog, or printing the van stock report.
public final class PrintReportTask implements Runnable {
    /**
     * Cast in run according to mode. Only mode 0 catches a wrong type.
     */
    public final Object target;
    /**
     * 0 sends after connecting, 1 dismisses a dialog, and any other value prints the van stock
     * report.
     */
    public final int mode;

    public PrintReportTask(Object target, int mode) {
        this.mode=mode;
        this.target=target;
    }

    @Override
    public void run() {
            switch(mode) {
                case 0:
                    try {
                        ((PrintTransaction)((PrintFutureCallback)target).future).connected = true;

                        // Gives this thread a looper, while MessageBuilder shows its message on the
                        // main thread; the finally block quits it.
                        Looper.prepare();
                        // Posting to the main looper lets the success message show on the UI
                        // thread while this thread goes on to send the data.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MessageBuilder.create(
                                        ((PrintTransaction)((PrintFutureCallback)target).future),
                                        0,
                                        4,
                                        "Connect success"
                                ).show();
                            }
                        });

                        // The completer is cast to String. Any other type throws
                        // ClassCastException, which is caught below, and the VideoLoadTask is then
                        // not started.
                        PrintTransaction.printBytes(
                                ((PrintTransaction)((PrintFutureCallback)target).future),
                                (String) ((PrintFutureCallback)target).completer
                        );

                        // The static printer connection must be a BluetoothPrinterConnection2; if
                        // it is another type, the cast throws before the task starts.
                        BluetoothPrinterConnection2 connection =
                                (BluetoothPrinterConnection2) PrintTransaction.printerConnection;
                        // THREAD_POOL_EXECUTOR lets the task run in parallel rather than queue
                        // behind other AsyncTasks on the default serial executor.
                        new VideoLoadTask(new DamageItemHandler(this), new SurveyDb(connection))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } catch (Exception e) {
                        AppHelper.logException("sendReport",
                                e,
                                PrintReportTask.class.getSimpleName());
                    } finally {
                        Looper.myLooper().quit();
                    }
                    break;

                case 1:
                    // Nothing is dismissed when the dialog is null or already hidden.
                    if ((((BackgroundTaskRunner)target).dialog != null)
                            && ((BackgroundTaskRunner)target).dialog.isShowing()) {
                        ((BackgroundTaskRunner)target).dialog.dismiss();
                    }
                    break;
                default:

                    // Looper.prepare throws if this thread already has a looper, so this branch
                    // needs a thread that has none.
                    Looper.prepare();

                    // count values 0 to 3 pick one of four static lists on VanStock_Main. Any
                    // other count leaves this empty list. count is also passed to each report
                    // builder.
                    ArrayList items = new ArrayList();
                    if (((VanStock_Main)target).count == 0) {
                        items = VanStock_Main.allItems;
                    } else if (((VanStock_Main)target).count == 1) {
                        items = VanStock_Main.filteredItems;
                    } else if (((VanStock_Main)target).count == 2) {
                        items = VanStock_Main.searchItems;
                    } else if (((VanStock_Main)target).count == 3) {
                        items = VanStock_Main.printItems;
                    }

                    String data = "";


                    if (LocationSettings.vendorName.equals("IFFCO")) {
                        final VanStockReport2 report = new VanStockReport2(0);
                        report.context = ((VanStock_Main)target);
                        report.owner = (VelmetixPreSalesMain)((VanStock_Main)target)
                                .getApplicationContext();

                        // The IFFCO report is the header for count, then CRLF, then the body. It
                        // is also written to VanStockIFFCO.txt. If building or writing fails, the
                        // failure is logged and data is reset to empty, so an empty string is
                        // printed.
                        try {
                            data = VanStockReport2.vanStockHeader(((VanStock_Main)target).count);
                            data += "\r\n" + report.vanStockBody(items);

                            AppUtils.writeToFile(data, "VanStockIFFCO.txt");
                        } catch (Exception e) {
                            AppHelper.logException("printVanStock",
                                    e,
                                    VanStockReport2.class.getSimpleName());
                            data = "";
                        }
                    } else if (LocationSettings.locationCode
                            .equals("RSDN")
                            || LocationSettings.locationCode
                            .equals("07")
                            || LocationSettings.locationCode
                            .equals("14")
                            || LocationSettings.locationCode
                            .equals("01")
                            || LocationSettings.locationCode
                            .equals("19")
                            || LocationSettings.locationCode
                            .equals("17")
                            || LocationSettings.locationCode.equals("AFIA")) {
                        // Seven location codes share VanStockReportHelper. They are checked only
                        // when vendorName is not IFFCO, and the first matching branch decides the
                        // builder.
                        data = VanStockReportHelper.buildVanStockReport(
                                ((VanStock_Main)target).count,
                                items
                        );
                    } else if (LocationSettings.tenantCode.equals("ORC")) {
                        // Tenant code ORC is used only when neither the vendor nor the location
                        // codes matched.
                        data = DrawableHelper.buildVanStockReport(
                                ((VanStock_Main)target).count,
                                items
                        );
                    } else {
                        // The fallback builder also receives the activity, which the other
                        // builders except the IFFCO one do not.
                        final VanStockReport5 deviceReport = new VanStockReport5();
                        data = deviceReport.buildVanStockReport(
                                ((VanStock_Main)target).count,
                                ((VanStock_Main)target),
                                items
                        );

                    }

                    // Licensee codes are compared ignoring case. AUJAN_JOR and AUJAN_LEB print
                    // through HexPrintHelper. ABBAR uses OrderReportBuilder12 unless routePrinter
                    // is 7; for example, ABBAR with routePrinter 7 falls through to PrinterHelper
                    // like every other licensee.
                    if (LocationSettings.licenseeCode.equalsIgnoreCase("AUJAN_JOR")
                            || LocationSettings.licenseeCode.equalsIgnoreCase("AUJAN_LEB")) {
                        new HexPrintHelper(((VanStock_Main)target))
                                .printAsync(data, "");

                    } else if ((RouteSettings.routePrinter != 7)
                            && LocationSettings.licenseeCode.equalsIgnoreCase("ABBAR")) {
                        final OrderReportBuilder12 pdf = new OrderReportBuilder12(((VanStock_Main)target));
                        pdf.printInBackground(data, "");

                    } else {

                        new PrinterHelper(((VanStock_Main)target)).printText(data, "", "");

                    }

                    ((VanStock_Main)target).uiHandler.post(new UiTask(this, 2));

                    // loop processes this thread's message queue and returns only after the looper
                    // is quit; only then is the break below reached.
                    Looper.loop();

                    break;
            }
    }
}
