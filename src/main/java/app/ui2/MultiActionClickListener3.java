/*
 * Handles a debounced dialog button press for one of three actions chosen by action. Each action
 * casts the stored activity to the screen it expects. Action 0 closes the customer edit screen
 * with RESULT_OK. Action 1 closes the live database, hands a repair database path to
 * AppUtils.backupDatabase, and schedules a relaunch before exiting the process. Any other value
 * applies the second-to-last category base as the stock take filter.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.data.DbOpenHelper;
import app.error.ViewUtils2;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class MultiActionClickListener3 extends DebouncedDialogClickListener {
    public final VelmetixBaseActivity activity;
    public final int action;

    public MultiActionClickListener3(int action, VelmetixBaseActivity activity) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override // app.ui5.DebouncedDialogClickListener
    public void onDialogButtonClick(DialogInterface dialog, int which) {
        VelmetixBaseActivity activity = this.activity;
        switch (this.action) {
            case 0:
                // The steps run in this order: log, disable the negative button, set RESULT_OK,
                // finish. The result must be set before finish() for the calling activity to
                // receive it.
                AppHelper.writeLogWithLevel(3, "Add shipping address - No clicked", MultiActionClickListener3.class.getSimpleName(), "NAV");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                ((CustomerAddEdit) activity).setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 1:
                ConfigAdvancedSettings activityInstance = (ConfigAdvancedSettings) activity;
                VelmetixPreSalesMain application = (VelmetixPreSalesMain) activityInstance.getApplicationContext();
                // The helper points at the repair file under the app directory's Repair folder and
                // is closed straight after; no query is run through it.
                SQLiteOpenHelper openHelperInstance = new DbOpenHelper(activityInstance, androidx.appcompat.app.m0_2.t(ViewUtils2.appendTwo(new StringBuilder(), AppConstants.appDirectory, "/Repair/"), "/VelmetixPresalesDB_Repair.s3db"), null, 1, 1);
                // The application's own database is closed before the copy and is not reopened in
                // this method, because the process exits shortly after.
                application.database.closeDatabase();
                try {
                    openHelperInstance.close();
                    AppHelper.writeLog(4, "closed", "RepairDBAdapter");
                } catch (Exception e) {
                    AppHelper.logException("close", e, "RepairDBAdapter");
                }
                // The arguments are the app directory, the repair file path and the name of the
                // target database file.
                AppUtils.backupDatabase(activityInstance, ViewUtils2.appendTwo(new StringBuilder(), AppConstants.appDirectory, "/"), ViewUtils2.appendTwo(new StringBuilder(), AppConstants.appDirectory, "/Repair/VelmetixPresalesDB_Repair.s3db"), "VelmetixPresalesDB.s3db");
                // Schedule a relaunch of the app and exit the current process
                if (activityInstance != null) {
                    try {
                        PackageManager packageManager = activityInstance.getPackageManager();
                        if (packageManager != null) {
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(activityInstance.getPackageName());
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
                                // same request code. CLEAR_TOP removes activities above the
                                // launcher activity if it is still in the task.
                                PendingIntent pendingIntent = PendingIntent.getActivity(activityInstance, 223344, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                ((AlarmManager) activityInstance.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100L, pendingIntent);
                                // The alarm fires on wall-clock time 100 ms from now and
                                // relaunches the app after System.exit ends this process; if there
                                // is no launch intent, no alarm is set and the process keeps
                                // running.
                                System.exit(0);
                            }
                        }
                    } catch (Exception e) {
                        // A failure while scheduling the restart is only logged, and the current
                        // screen stays open.
                        AppHelper.logException("doRestart:", e, activityInstance.getClass().getSimpleName());
                    }
                }
                break;
            default:
                // The index is size minus 2, which picks the second-to-last base; e.g. 5 bases
                // give index 3.
                int categoryIndex = TransactionBase.categoryBases.size() - 2;
                StockTake activityInstance2 = (StockTake) activity;
                DbCategoryBase categoryBase = activityInstance2.getNormsDetails(categoryIndex);
                DbCategoryBase categoryBase2 = categoryBase;
                // Copies the chosen category's key, description, number and alias into the
                // screen's filter fields and shows the description in resultCountLabel.
                // onFilterApplied is called only after all of these are set.
                activityInstance2.firstHierarchyId = categoryBase.categoryKey;
                activityInstance2.allFilterKey = categoryBase2.categoryDescription;
                activityInstance2.promoFilterMode = categoryBase2.categoryNumber;
                activityInstance2.lastSearchQuery = categoryBase2.categoryAlias;
                activityInstance2.resultCountLabel.setText(categoryBase2.categoryDescription);
                activityInstance2.onFilterApplied();
                break;
        }
    }
}
