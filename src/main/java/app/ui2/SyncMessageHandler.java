/*
 * Turns numbered Message codes posted to this Handler into screen changes on one VelmetixSync
 * activity. Depending on the code, it creates, retitles or dismisses progress dialogs, shows
 * alerts and short messages, saves preferences, or starts follow-on screens and tasks. The cases
 * read only msg.what, so any text or state a case shows must already be on the activity or in
 * VelmetixSync statics, such as progressMessage or the error message, before the code is posted.
 * Most outcome codes follow one order: dismiss a progress dialog that is still showing, then
 * present the result. Each case has its own try block and only logs a failure, so an exception in
 * one case never propagates out of handleMessage.
 */
package app.ui2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.data.LocationSettings;
import app.chat.ChatGroupTask;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.AppConstants;

import com.evdenor.xnapppresales.forms.DeviceReMap;
import com.evdenor.xnapppresales.forms.KPIDashboardActivity;
import com.evdenor.xnapppresales.forms.LocationList;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

/**
 * The implicit super() call uses the no-argument Handler constructor, which binds to the Looper of
 * the thread that builds this object. Every case therefore runs on that thread, one message at a
 * time and in posting order, and the constructing thread must have a Looper.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public final class SyncMessageHandler extends Handler {
    // All state shown or changed here lives on this activity or on statics of VelmetixSync; the
    // handler itself keeps none.
    public final VelmetixSync syncActivity;

    // Binds the handler to a single activity. Every case reads and writes that instance or
    // VelmetixSync statics, never another screen.
    public SyncMessageHandler(VelmetixSync activity) {
        this.syncActivity = activity;
    }

    // The switch looks only at msg.what, and only the 51/52 case reads it again, to pick its text.
    // arg1, arg2 and obj are never read. A code with no case falls through the switch and does
    // nothing, without any log entry.
    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    try {
                        // An older dialog that is still showing is dismissed before the field is
                        // replaced, so it does not stay on screen behind the new one with nothing
                        // left to close it.
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // The new spinner-style dialog is stored in the activity's progressDialog
                        // field, and the setup calls that follow reach it through
                        // VelmetixSync.getProgressDialog.
                        this.syncActivity.progressDialog = new ProgressDialog(this.syncActivity);
                        VelmetixSync.getProgressDialog(this.syncActivity).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // With setCancelable(false) the back key cannot close the dialog. Only a
                        // later code that dismisses it removes it from the screen.
                        VelmetixSync.getProgressDialog(this.syncActivity).setCancelable(false);
                        VelmetixSync.getProgressDialog(this.syncActivity).setIndeterminate(false);
                        VelmetixSync.getProgressDialog(this.syncActivity).show();
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                // Same replacement sequence as code 0, but with a horizontal bar instead of a
                // spinner, for steps that report a measurable amount of progress.
                case 1:
                    try {
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        this.syncActivity.progressDialog = new ProgressDialog(this.syncActivity);
                        VelmetixSync.getProgressDialog(this.syncActivity).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        VelmetixSync.getProgressDialog(this.syncActivity).setCancelable(false);
                        VelmetixSync.getProgressDialog(this.syncActivity).setIndeterminate(false);
                        VelmetixSync.getProgressDialog(this.syncActivity).show();
                        // The maximum is set after show(), so any progress value later set on this
                        // dialog is read out of 100. For example, a value of 40 fills the bar to
                        // 40 percent.
                        VelmetixSync.getProgressDialog(this.syncActivity).setMax(100);
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 13:
                    try {
                        // The repair preparation runs first, and both copies are taken only after
                        // it returns. If it throws, neither copy is made and the failure is only
                        // logged.
                        VelmetixSync.prepareDatabaseRepair(this.syncActivity);
                        // Both backup calls copy the same databasePath into the Repair folder
                        // under basePath, once under each of the two file names, so that folder
                        // ends up holding two copies.
                        AppUtils.backupDatabase(this.syncActivity, AppConstants.basePath + "/Repair/", AppConstants.databasePath, "VelmetixPresalesDB_Repair.s3db");
                        AppUtils.backupDatabase(this.syncActivity, AppConstants.basePath + "/Repair/", AppConstants.databasePath, "VelmetixPresalesDB_Repair_bk.s3db");
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 22:
                    try {
                        // short pause before the sync task is started again
                        Thread.sleep(2000L);
                        // The pause is taken on the handler's own thread, so no other message is
                        // handled during those two seconds. Any dialog still showing is closed
                        // before the menu reload and the restart.
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // The menu is reloaded first, and then a fresh ChatGroupTask of kind 1
                        // starts with the current sync type. It is stored in the static syncTask
                        // so other code reaches the running task.
                        this.syncActivity.loadMenu();
                        (VelmetixSync.syncTask = new ChatGroupTask(1, this.syncActivity))
                                .execute(new Integer[]{Integer.valueOf(VelmetixSync.getSyncType(this.syncActivity))});
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;

                case 23:
                    try {
                        // Shows whatever text is in the activity's progressMessage at the moment
                        // this message is handled. If the field is overwritten before the message
                        // is handled, only the newer text appears.
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.progressMessage);
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 24:
                    try {
                        // Codes 24 to 59 in this run only change the text of the dialog that
                        // getProgressDialog returns. None of them creates or shows a dialog, so
                        // they have a visible effect only after code 0 or 1 has opened one.
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingPODProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 25:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingDigitalPhotoProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 26:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingAssetProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 27:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingSurveyProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 58:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingCustomerImageProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 44:
                    try {
                        // Codes 44, 45, 48, 49 and 57 all set Msg_UploadingTaskProgress, so the
                        // dialog text alone does not tell those steps apart.
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingTaskProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 45:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingTaskProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 48:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingTaskProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 47:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingServiceReqProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 49:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingTaskProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 50:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingInventoryProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 59:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingGRNProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 56:
                    try {
                        // Code 56 sets a quota-updated label rather than an uploading message,
                        // while keeping the same dialog open.
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.LblText_Location_QuotaUpdated));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;
                case 57:
                    try {
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(syncActivity.getString(R.string.Msg_UploadingTaskProgress));
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;

                case 19:
                    try {
                        // Code 19 closes the progress dialog and then reports the outcome of an
                        // upload run.
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // When the activity was opened from PurchaseInvoiceList, the menu is left
                        // as it is. A null calling class is treated like any other caller and
                        // reloads the menu.
                        if ((null != VelmetixSync.getCallingClass(this.syncActivity))
                                && (VelmetixSync.getCallingClass(this.syncActivity).equals("PurchaseInvoiceList"))) {

                        } else {
                            this.syncActivity.loadMenu();
                        }
                        // Start of day runs only when all three conditions hold: the error message
                        // is exactly the upload-success text, startOfDayOnUpload is 1, and
                        // autoLoadOutState is 0. For example, with the success text but
                        // autoLoadOutState set to 1, the else branch runs and the success text is
                        // shown in the Sync alert instead.
                        if (VelmetixSync.getErrorMessage(this.syncActivity).equals(this.syncActivity.getResources().getString(R.string.Msg_UploadCompleteSuccess))
                                && LocationSettings.startOfDayOnUpload == 1 && VelmetixSync.autoLoadOutState == 0) {
                            VelmetixSync.triggerStartOfDay(this.syncActivity);
                        } else {
                            try {
                                (new Thread(new TaskRunnable2(this, 2))).start();
                            } catch (Exception e) {
                                AppHelper.logException("handler-Thread-for-upload-logs-first-failure", e, SyncMessageHandler.class.getName());
                            }
                            // Whatever getErrorMessage holds, success or failure, becomes the body
                            // of the Sync alert.
                            VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Sync), VelmetixSync.getErrorMessage(this.syncActivity), false);
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 33:
                    try {
                        // Unlike most outcome codes, code 33 dismisses without first checking for
                        // null or isShowing, and then reports that no web response arrived.
                        VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Prompt), this.syncActivity.getString(R.string.Msg_NoWebResponse), false);
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;

                case 41:
                    try {
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // The sync-in-progress state is reset before the next screen opens, so
                        // that screen starts with it already reset.
                        VelmetixSync.resetSyncInProgress(this.syncActivity);
                        Intent mainIntent;
                        // A dashboard mode of 1 opens the KPI dashboard, and any other value opens
                        // the location list. Both screens are started with REQUEST_LOCATION, so
                        // their result comes back to this activity's onActivityResult with that
                        // request code.
                        if (LocationSettings.getDashboardMode() == 1) {
                            mainIntent = new Intent(this.syncActivity, KPIDashboardActivity.class);
                        } else {
                            mainIntent = new Intent(this.syncActivity, LocationList.class);
                        }

                        this.syncActivity.startActivityForResult(mainIntent, VelmetixSync.REQUEST_LOCATION);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 55:
                    try {
                        ChatGroupTask task = VelmetixSync.syncTask;
                        String title = this.syncActivity.getString(R.string.Msg_Title_Alert);
                        String text = this.syncActivity.getString(R.string.Msg_Update_app);
                        // Shows the update prompt with fixed title and text resources; the handler
                        // does nothing more for code 55.
                        VelmetixSync.showAppUpdateAlert(this.syncActivity, title, text);
                    } catch (Exception e) {
                        AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
                    }
                    break;

                // Load sheet downloaded: a trace line is logged, and the confirmation uses a
                // listener supplied by VelmetixSync.
                case 35:
                    try {
                        // The trace entry is written at level 2 before the dialog is touched, so
                        // it is logged even if dismissing or showing the alert fails.
                        AppHelper.writeLogWithLevel(2, "LoadSheet download completed.", SyncMessageHandler.class.getSimpleName(), "TRACE");
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // The listener passed in comes from getAlertLoadSheet, so what happens
                        // after the user presses OK is decided inside VelmetixSync, not here.
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.TitleText_Load_Sheet), this.syncActivity.getString(R.string.Msg_Load_Sheet_Downloaded), VelmetixSync.getAlertLoadSheet(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                    } catch (Exception ex1) {
                        AppHelper.logException("handler", ex1, SyncMessageHandler.class.getName());
                    }
                    break;
                case 61:
                    try {
                        // Code 61 follows the same order as code 35 for open orders: trace log,
                        // dismiss, then a success alert whose listener comes from
                        // getAlertOpenOrders.
                        AppHelper.writeLogWithLevel(2, "Open Orders download completed.", SyncMessageHandler.class.getSimpleName(), "TRACE");
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.TitleText_Open_Order), this.syncActivity.getString(R.string.Msg_Open_Order_Download_Success), VelmetixSync.getAlertOpenOrders(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");

                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 62:
                    try {
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // On an open-order failure, the body is the current error message and the
                        // listener comes from getAlertOpenOrdersFailed, so confirming can lead
                        // somewhere different than on success.
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.TitleText_Open_Order), VelmetixSync.getErrorMessage(this.syncActivity), VelmetixSync.getAlertOpenOrdersFailed(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 34:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // Code 34 shows the load-sheet error with the listener from
                        // getAlertReloadMenu. Code 36 below shows the same title and message
                        // through showAlertBox instead.
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.TitleText_Load_Sheet), VelmetixSync.getErrorMessage(this.syncActivity), VelmetixSync.getAlertReloadMenu(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 36:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // This is the only showAlertBox call in the handler that passes true as
                        // its last argument. Every other one passes false.
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.TitleText_Load_Sheet), VelmetixSync.getErrorMessage(this.syncActivity), true);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 63:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // A purchase-invoice failure shows the error message under the
                        // purchase-invoice title, with the listener from
                        // getAlertPurchaseInvoiceFailed.
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.MenuBtnText_Purchase_Invoice), VelmetixSync.getErrorMessage(this.syncActivity), VelmetixSync.getAlertPurchaseInvoiceFailed(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 53:
                    try {
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // Code 53 hands control back to VelmetixSync's menu-item action once the
                        // dialog is closed. Code 60 does the same through proceedAfterDownload.
                        VelmetixSync.runMenuItemAction(this.syncActivity);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 60:
                    try {
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        VelmetixSync.proceedAfterDownload(this.syncActivity);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 37:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // Codes 37, 38 and 39 each show one fixed stock-sync text under the Prompt
                        // title. They use no error message and no follow-up listener.
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Prompt), this.syncActivity.getString(R.string.Msg_Stock_Sync_Success), false);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 38:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Prompt), this.syncActivity.getString(R.string.Msg_Stock_Sync_Failed), false);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 39:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Prompt), this.syncActivity.getString(R.string.Msg_Stock_Not_Available), false);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 31:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // Codes 31 and 32 report smart-sync success or failure with fixed texts.
                        // Neither reloads the menu.
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Prompt), this.syncActivity.getString(R.string.Msg_Smart_Sync_Success), false);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 32:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Prompt), this.syncActivity.getString(R.string.Msg_Smart_Sync_Failed), false);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 30:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // Code 30 applies the same PurchaseInvoiceList rule as code 19, then
                        // always shows the current error message under the Smart Online Sync
                        // title, whatever the outcome was.
                        if ((null != VelmetixSync.getCallingClass(this.syncActivity)) && (VelmetixSync.getCallingClass(this.syncActivity).equals("PurchaseInvoiceList"))) {

                        } else {
                            this.syncActivity.loadMenu();
                        }
                        VelmetixSync.showAlertBox(this.syncActivity, this.syncActivity, this.syncActivity.getString(R.string.Msg_Smart_Online_Sync), VelmetixSync.getErrorMessage(this.syncActivity), false);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 18:
                    try {
                        ChatGroupTask task = VelmetixSync.syncTask;
                        // Three timestamps are saved before any dialog appears.
                        // SODDOWNLOADTIME_XNAPPSYNC gets the current date as dd/MM/yyyy HH:mm:ss.
                        // LastOpenOrderSyncTime gets formatUtcNow's value as yyyy-MM-dd HH:mm:ss.
                        // LastSODSyncTimeNotification gets the current date in that same
                        // yyyy-MM-dd format.
                        AppUtils.saveStringPref(this.syncActivity, "SODDOWNLOADTIME_XNAPPSYNC", AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
                        AppUtils.saveStringPref(this.syncActivity, "LastOpenOrderSyncTime", AppUtils.formatUtcNow("yyyy-MM-dd HH:mm:ss"));
                        AppUtils.saveStringPref(this.syncActivity, "LastSODSyncTimeNotification", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
                        // This flag is set to true on every completed download, whichever branch
                        // follows.
                        AppUtils.saveBooleanPref(this.syncActivity, "ToShowPendingPurchaseInvoices", true);

                        // The direct path needs an account type of 2 or a routing flag of 1, and
                        // both texts non-empty. For example, account type 2 with both texts set
                        // calls onDownloadCompleted with no dialog. Account type 2 with either
                        // text empty, or account type 1 with routing flag 0, shows the
                        // download-complete alert instead.
                        if (LocationSettings.getAccountType() == 2 || LocationSettings.getRoutingFlag() == 1) {
                            if (!LocationSettings.getPublicLanguageText2().isEmpty() && !LocationSettings.getSecondaryTextValue().isEmpty()) {
                                // Here the completion step runs at once and no download-complete
                                // alert is shown.
                                this.syncActivity.onDownloadCompleted();
                            } else {
                                this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.Msg_Sync), this.syncActivity.getString(R.string.Msg_DownloadCompleteSuccess), VelmetixSync.getAlertDownloadComplete(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                            }
                        } else {
                            this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.Msg_Sync), this.syncActivity.getString(R.string.Msg_DownloadCompleteSuccess), VelmetixSync.getAlertDownloadComplete(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

                case 51:
                case 52:
                    try {
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // Codes 51 and 52 share one body. Code 52 shows the invalid date-time
                        // label, and code 51 shows the invalid device time message. Both lead to
                        // the listener from getAlertDateSettings.
                        String text = (msg.what == 52) ? this.syncActivity.getString(R.string.LblText_InvalidDateTime) : this.syncActivity.getString(R.string.Msg_Invalid_DeviceTime);
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.Msg_Prompt), text, VelmetixSync.getAlertDateSettings(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");

                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 54:
                    try {
                        if ((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing())) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // The device remap screen is started with request code 6, and its result
                        // comes back to this activity's onActivityResult with that code.
                        this.syncActivity.startActivityForResult(new Intent(this.syncActivity, DeviceReMap.class), 6);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 43:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // Code 43 shows a fixed device-not-assigned text with the retry-menu
                        // listener. Code 42 below shows the current error message with the
                        // retry-purchase listener.
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.Msg_DownloadFailed), this.syncActivity.getString(R.string.Msg_DeviceNotAssigned), VelmetixSync.getAlertRetryMenu(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 42:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.Msg_DownloadFailed), VelmetixSync.getErrorMessage(this.syncActivity), VelmetixSync.getAlertRetryPurchase(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 40:
                    try {
                        // Like code 23, this shows progressMessage as it stands when the message
                        // is handled.
                        VelmetixSync.getProgressDialog(this.syncActivity).setMessage(this.syncActivity.progressMessage);
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 64:
                    try {
                        if (((null != VelmetixSync.getProgressDialog(this.syncActivity)) && (VelmetixSync.getProgressDialog(this.syncActivity).isShowing()))) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }
                        // RESULT_OK is set before the alert, so it is already in place whenever
                        // this activity later finishes, unless it is set again.
                        this.syncActivity.setResult(Activity.RESULT_OK);
                        this.syncActivity.showAlertDialog(this.syncActivity.getString(R.string.MenuBtnText_Purchase_Invoice), this.syncActivity.getString(R.string.Msg_PI_Download_Success), VelmetixSync.getAlertPurchaseInvoice(this.syncActivity), true, false, this.syncActivity.getString(R.string.Msg_Ok), "");
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;
                case 29:

                    try {

                        // The media codes dismiss whenever a dialog exists, without checking
                        // isShowing first.
                        if (null != VelmetixSync.getProgressDialog(this.syncActivity)) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }

                        // The failure message is built by MessageBuilder and shown before the
                        // screen either finishes or reloads its menu.
                        MessageBuilder.create(this.syncActivity, 1, 2,
                                this.syncActivity.getString(R.string.Msg_Media_Download_Failed)).show();

                        // When a media download was pending, the screen finishes with RESULT_OK
                        // and clears appContext.uploading even on failure. Otherwise the menu is
                        // reloaded.
                        if (this.syncActivity.pendingMediaDownload) {
                            this.syncActivity.setResult(Activity.RESULT_OK);
                            this.syncActivity.appContext.uploading = false;
                            this.syncActivity.finish();
                        } else {
                            this.syncActivity.loadMenu();
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }


                    break;
                case 28:
                    try {
                        if (null != VelmetixSync.getProgressDialog(this.syncActivity)) {
                            VelmetixSync.getProgressDialog(this.syncActivity).dismiss();
                        }

                        // PENDINGMEDIADOWNLOAD is saved as 0 only here, on success. The failure
                        // path of code 29 leaves the stored value as it was.
                        AppUtils.saveIntPref(this.syncActivity, 0, "PENDINGMEDIADOWNLOAD");
                        MessageBuilder.create(this.syncActivity, 1, 4,
                                this.syncActivity.getString(R.string.Msg_Media_Download_success)).show();

                        // Same pending-download exit as code 29: RESULT_OK is set,
                        // appContext.uploading is cleared, and the activity finishes.
                        if (this.syncActivity.pendingMediaDownload) {
                            this.syncActivity.setResult(Activity.RESULT_OK);
                            this.syncActivity.appContext.uploading = false;
                            this.syncActivity.finish();
                        } else {
                            // Unlike code 29, this menu reload is skipped when the caller is
                            // PurchaseInvoiceList. A null calling class still reloads the menu.
                            if ((null == VelmetixSync.getCallingClass(this.syncActivity)) || (!VelmetixSync.getCallingClass(this.syncActivity).equals("PurchaseInvoiceList"))) {
                                this.syncActivity.loadMenu();
                            }
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("handler", ex, SyncMessageHandler.class.getName());
                    }
                    break;

            }
        } catch (Exception e) {
            // A last catch for anything thrown outside the per-case try blocks. It logs under the
            // same tag, so a failure is logged the same way wherever it happens.
            AppHelper.logException("handler", e, SyncMessageHandler.class.getName());
        }

    }

}
