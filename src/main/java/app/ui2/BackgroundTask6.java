/*
 * Runs one of three jobs on a worker thread, chosen by mode, and casts target to a different type
 * for each mode. Mode 0 reports a printer connection on the main thread, sends the query's text to
 * the printer and starts a follow-up load on the thread pool. Mode 1 only dismisses the customer
 * screen's progress dialog. Any other mode builds a van stock batch report, prints it according to
 * the printer model, posts a follow-up action and then runs this thread's message loop.
 */
package app.ui2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.printer.BluetoothPrinterConnection2;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SurveyDb;
import app.print.ReportBuilder;
import app.print.ProductSqlBuilder;
import app.printer.PrinterHelper;
import app.report.PrintDataQuery;
import app.ui4.VideoLoadTask;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;

public final class BackgroundTask6 implements Runnable {
    /**
     * Selects the branch in run(). Only 0 and 1 are matched exactly, and every other value falls
     * through to the van stock print job.
     */
    public final int mode;
    /**
     * Cast in run() to PrintDataQuery for mode 0, CustomerItemClickTask for mode 1 and
     * VanStockBatch_MainV1 otherwise, so the caller must pair each mode with that type.
     */
    public final Object target;

    public BackgroundTask6(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PrintDataQuery query = (PrintDataQuery) this.target;
                try {
                    try {
                        PastInvoicePrintTransaction context = (PastInvoicePrintTransaction) query.context;
                        PastInvoicePrintTransaction host = (PastInvoicePrintTransaction) query.context;
                        context.connected = true;
                        // A Looper is prepared for this worker thread, while the message is shown
                        // on the main thread. The finally block quits it whether or not sending
                        // succeeds.
                        Looper.prepare();
                        // UI calls must run on the main thread, so the success message is posted
                        // to the main looper instead of being shown here.
                        new Handler(Looper.getMainLooper()).post(() -> MessageBuilder.create(host, 0, 4, "Connect success").show());
                        // query.app is cast to String and handed to sendToPrinter together with
                        // the activity.
                        PastInvoicePrintTransaction.sendToPrinter(host, (String) query.app);
                        ImageClickListener2 task = new ImageClickListener2(this);
                        BluetoothPrinterConnection2 connection = (BluetoothPrinterConnection2) PastInvoicePrintTransaction.printHelper;
                        // The static printHelper is used as a BluetoothPrinterConnection2 for
                        // SurveyDb. THREAD_POOL_EXECUTOR lets this task run alongside other
                        // AsyncTasks instead of waiting on the serial default executor.
                        new VideoLoadTask(task, new SurveyDb(connection)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } catch (Exception e) {
                        // Failures are only logged, so the caller gets no error, and the finally
                        // block still quits the looper.
                        AppHelper.logException("sendReport", e, BackgroundTask6.class.getSimpleName());
                    }

                } finally {
                    Looper.myLooper().quit();
                }
                return;
            case 1:
                CustomerItemClickTask clickEvent = (CustomerItemClickTask) this.target;
                CustomerSelectionV2 selection = (CustomerSelectionV2) clickEvent.owner.block;
                if (selection.progressDialog != null && selection.progressDialog.isShowing()) {
                    ((CustomerSelectionV2) clickEvent.owner.block).progressDialog.dismiss();
                }
                return;
            default:
                Looper.prepare();
                String printData;
                // Formatted printer models use ProductSqlBuilder, and all others use the plain batch
                // report. Direct printer models go through PrinterHelper only when routePrinter is
                // 15, otherwise through the activity's printer. Every other model uses
                // PrinterHelper.
                if (LocationSettings.printerModel.contains(AppConstants.FORMATTED_PRINTER_MODEL)) {
                    printData = new ProductSqlBuilder().generateVanStockReport(((VanStockBatch_MainV1) this.target), VanStockBatch_MainV1.tab0Items);
                } else {
                    printData = ReportBuilder.buildVanStockBatchReport(0, VanStockBatch_MainV1.tab0Items);
                }
                if (LocationSettings.printerModel.equalsIgnoreCase(AppConstants.DIRECT_PRINTER_MODEL) || LocationSettings.printerModel.equalsIgnoreCase(AppConstants.DIRECT_PRINTER_MODEL_ALT)) {
                    if (RouteSettings.routePrinter == 15) {
                        new PrinterHelper(((VanStockBatch_MainV1) this.target)).printText(printData, "", "");
                    } else {
                        ((VanStockBatch_MainV1) this.target).printer.startPrintThread("", printData, "");
                    }
                } else {
                    new PrinterHelper(((VanStockBatch_MainV1) this.target)).printText(printData, "", "");
                }
                ((VanStockBatch_MainV1) this.target).handler.post(new PostActionRunnable(this, 2));
                if (((VanStockBatch_MainV1) this.target).progressDialog != null && ((VanStockBatch_MainV1) this.target).progressDialog.isShowing()) {
                    ((VanStockBatch_MainV1) this.target).progressDialog.dismiss();
                }
                // Looper.loop() blocks, so run() does not return until this thread's looper is
                // quit.
                Looper.loop();
        }

    }
}
