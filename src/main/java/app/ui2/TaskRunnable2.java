/*
 * Runs one of three follow-up jobs, chosen by kind, against a target whose type depends on that
 * kind. Kind 0 handles a quick-pay tap on a credit-details report: it reads the invoice number at
 * the tapped cursor row, sets static flags, opens OperationMenu and dismisses the progress dialog.
 * Kind 1 recalculates a collection summary's totals and sends its handler a message. Any other
 * kind, after a failed upload sync, runs a log upload.
 */
package app.ui2;

import app.util4.CommonMethods;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;

import app.data.CustomerData;
import app.print.DbCommon;
import app.report.EndOfDayReport3;
import app.util4.AppHelper;
import app.util4.LogUploader;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

public final class TaskRunnable2 implements Runnable {
    /**
     * For kind 0 this is a DelayedPostRunnable, for kind 1 a CollectionSummaryV1, and otherwise a
     * SyncMessageHandler.
     */
    public final Object target;
    public final int kind;

    public TaskRunnable2(final Object source, int kind) {
        this.kind = kind;
        target = source;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                AppHelper.writeLog(4, "onPayClicked - Run handler - Collection Quick Pay - CustomerID - " + CustomerData.customerId, TaskRunnable2.class.getSimpleName(), "NAV");
                DelayedPostRunnable clickTask = (DelayedPostRunnable) target;
                // If the cursor cannot move to the tapped position, navigation is skipped, but the
                // dialog is still dismissed below.
                if (((Cursor) ((EndOfDayReport3) clickTask.target).cursor).moveToPosition(clickTask.notificationId)) {
                    Cursor cursor = (Cursor) ((EndOfDayReport3) clickTask.target).cursor;
                    // The cursor must contain an InvoiceNumber column; getColumnIndexOrThrow
                    // throws outside the try block otherwise.
                    int invoiceNumber = cursor.getInt(cursor.getColumnIndexOrThrow("InvoiceNumber"));
                    AppHelper.writeLog(4, androidx.appcompat.app.m0_2.m(invoiceNumber, "onPayClicked - Collection Invoice no : "), TaskRunnable2.class.getSimpleName(), "NAV");
                    CustomerProfileCreditDetails customerProfileCreditDetails = (CustomerProfileCreditDetails) ((EndOfDayReport3) clickTask.target).activity;
                    try {
                        // These static fields are assigned before the intent is launched. They
                        // stay set after this method returns.
                        OperationMenu.openCollectionsOnResume = true;
                        CollectionsV2.quickPayInvoiceNumber = invoiceNumber;
                        Intent intent = new Intent(customerProfileCreditDetails, OperationMenu.class);
                        intent.putExtra("Calling Class", "CustomerProfile");
                        CommonMethods.startPendingIntent(customerProfileCreditDetails, intent, 1);
                    } catch (Exception e) {
                        AppHelper.logException("startCollection", e, customerProfileCreditDetails.getClass().getSimpleName());
                    }
                }
                // Runs whether or not the row was found, and only dismisses a dialog that exists
                // and is showing.
                Dialog progressDialog = ((CustomerProfileCreditDetails) ((EndOfDayReport3) clickTask.target).activity).progressDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    ((CustomerProfileCreditDetails) ((EndOfDayReport3) clickTask.target).activity).progressDialog.dismiss();
                }
                return;
            }
            case 1: {
                CollectionSummaryV1 collectionSummary = (CollectionSummaryV1) target;
                collectionSummary.updateTotals();
                // Totals are updated before the message is built and sent to summaryHandler.
                collectionSummary.summaryHandler.sendMessage(DbCommon.resetPreviousLocationQuota(CustomerData.customerId, collectionSummary));
                return;
            }
            default: {
                // The upload runs only for sync type 1 whose message is not the upload-success
                // text (compared ignoring case), and only while tabletMode is false. A successful
                // upload sets tabletMode to true, so later runs skip it.
                VelmetixSync syncActivity = ((SyncMessageHandler) target).syncActivity;
                if (syncActivity.currentSyncType == 1 && !syncActivity.errorMessage.equalsIgnoreCase(syncActivity.getResources().getString(R.string.Msg_UploadCompleteSuccess))) {
                    VelmetixPreSalesMain appContext = syncActivity.appContext;
                    if (!appContext.tabletMode) {
                        if (new LogUploader(syncActivity).collectAndUpload(0, new boolean[]{true, true, true}, new int[]{appContext.docCount, appContext.lineCount, 0}).equalsIgnoreCase(syncActivity.getResources().getString(R.string.Lbl_Text_Success))) {
                            syncActivity.appContext.tabletMode = true;
                        }
                    }
                }
                return;
            }
        }
    }

}
