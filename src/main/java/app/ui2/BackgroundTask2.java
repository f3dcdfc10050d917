/*
 * Runs one of three background jobs on an activity, chosen by the integer kind. Kind 0 loads the
 * customer list and then posts a follow-up to the screen's UI handler. Kind 1 builds a web service
 * URL from the entered server address and tests it, reporting progress through handler messages.
 * Every other kind builds an inventory check report, prints it and dismisses the progress dialog.
 * The activity is cast to the screen class each job expects, so the kind passed in must match the
 * activity's class or the cast throws.
 */
package app.ui2;

import android.os.Looper;

import app.data.CommonUtils;
import app.data.LocationSettings;
import app.print.EmptiesRowHolder;
import app.print.StringHelper;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.InventoryCheckReport;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnappsales.R;

public final class BackgroundTask2 implements Runnable {
    public final VelmetixBaseActivity activity;
    /**
     * Only 0 and 1 have their own cases; any other value falls through to the inventory print job.
     */
    public final int kind;

    public BackgroundTask2(int kind, final VelmetixBaseActivity arg0) {
        this.kind = kind;
        activity = arg0;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CustomerSelectionV2 customerSelectionV2 = (CustomerSelectionV2) activity;
                try {
                    customerSelectionV2.loadCustomerList();
                    // The follow-up is posted to the activity's handler so that view work runs on
                    // that handler's thread, and only after loadCustomerList returned without
                    // throwing.
                    customerSelectionV2.uiHandler.post(new DeferredUiTask(BackgroundTask2.this, 0));
                } catch (Exception ex) {
                    // On failure nothing is posted, so the follow-up task does not run.
                    AppHelper.logException("loadViewInThread - run", ex, BackgroundTask2.class.getSimpleName());
                }
                return;
            case 1:
                ConfigAdvancedSettings configAdvancedSettings = (ConfigAdvancedSettings) activity;
                String serverURL = configAdvancedSettings.urlInput.getText().toString();
                if (serverURL.endsWith("/"))
                    serverURL = StringHelper.substringTrimmed(serverURL, 1, 0);
                String networkUrl = AppHelper.webServiceUrl;
                networkUrl = networkUrl.substring(networkUrl.indexOf("//") + 2);
                networkUrl = StringHelper.newBuilderWith(serverURL).append(networkUrl.substring(networkUrl.indexOf("/"))).toString();
                if (networkUrl != null && networkUrl.length() > 0) {
                    // savedUrl carries the status text for the handler. Message 0 follows the
                    // "checking" label, and messages 2 then 1 follow the pass or fail label.
                    configAdvancedSettings.savedUrl = configAdvancedSettings.getString(R.string.LblText_CheckingWebservice);
                    configAdvancedSettings.restartListener.sendEmptyMessage(0);
                    final Object result2 = CommonUtils.fetchConnectionStatus(configAdvancedSettings, networkUrl);
                    // Only a result equal to the localized "internet passed" string counts as
                    // success; any other result is reported as a web service failure.
                    if (result2.equals(configAdvancedSettings.getString(R.string.LblText_InternetPassed)))
                        configAdvancedSettings.savedUrl = "" + configAdvancedSettings.getString(R.string.LblText_WebservicePassed);
                    else
                        configAdvancedSettings.savedUrl = "" + configAdvancedSettings.getString(R.string.LblText_WebserviceFailed);
                    configAdvancedSettings.restartListener.sendEmptyMessage(2);
                    configAdvancedSettings.restartListener.sendEmptyMessage(1);
                }
                return;
        }
        // Looper.prepare gives this thread a message queue before the report and printer code run.
        // It throws if the thread already has a Looper, so this job needs a thread without one.
        Looper.prepare();
        InventoryCheck inventoryCheck = (InventoryCheck) activity;
        String report = "";
        // Only the ALBAHAR brand uses EmptiesRowHolder, whose pageCount is stored in initialIndex
        // and later handed to ZebraPrinterHelper. Every other location calls
        // generateInventoryCheck with the same items.
        if (LocationSettings.brandCode.equals("ALBAHAR")) {
            EmptiesRowHolder inventoryCheckExporter = new EmptiesRowHolder();
            report = inventoryCheckExporter.buildInventoryCheckText(inventoryCheck, inventoryCheck.items);
            inventoryCheck.initialIndex = inventoryCheckExporter.pageCount;
        } else if (LocationSettings.locationCode.equals("RSDN") || LocationSettings.locationCode.equals("07") || LocationSettings.locationCode.equals("14") || LocationSettings.locationCode.equals("01") || LocationSettings.locationCode.equals("19") || LocationSettings.locationCode.equals("17")) {
            report = InventoryCheckReport.generateInventoryCheck(inventoryCheck.items);
        } else if (LocationSettings.locationCode.equals("AFIA")) {
            report = InventoryCheckReport.generateInventoryCheck(inventoryCheck.items);
        } else {
            report = InventoryCheckReport.generateInventoryCheck(inventoryCheck.items);
        }
        // The printer is chosen by the same brand test as the report format.
        if (LocationSettings.brandCode.equals("ALBAHAR"))
            new ZebraPrinterHelper(inventoryCheck, inventoryCheck.initialIndex).printReport(report, "", "logo_albahara_reverse.JPG");
        else
            new PrinterHelper(inventoryCheck).printText(report, "", "");
        if (inventoryCheck.progressDialog != null && inventoryCheck.progressDialog.isShowing()) {
            inventoryCheck.progressDialog.dismiss();
        }
        // loop() blocks this thread on its message queue, so no work can follow it.
        Looper.loop();
    }
}
