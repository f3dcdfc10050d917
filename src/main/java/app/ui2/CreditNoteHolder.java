/*
 * Runnable that does one of three jobs, chosen by kind. It loads the return and exchange lines for
 * a credit note, or closes a QR-code collection screen's progress dialog and resumes its upload,
 * or switches an activity window to full screen. The target is cast per kind: to CreditNote, to a
 * TaskRunnable5 whose first field is a CollectionDynamicQRCodeV2, or to a UiTimerTask, so it must
 * match the kind. The load case ends by posting a BackgroundTask11 that wraps this holder to the
 * credit note's handler.
 */
package app.ui2;

import android.database.Cursor;
import android.view.WindowManager;

import app.data.EventHub;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.CreditNote;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

public final class CreditNoteHolder implements Runnable {

    public final Object target;
    public final int kind;

    public CreditNoteHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                CreditNote ref = (CreditNote) target;
                EventHub helper = ref.creditNoteHelper;
                Cursor cursor;
                try {
                    // Joins each line with TransactionKey 0 to its reason text and its product
                    // row. A line with no matching reason or product is dropped by the inner
                    // joins.
                    cursor = ((VelmetixPreSalesMain) helper.valuesByKey).database
                            .executeQuery("SELECT  A.ItemTransactionType, A.ItemNumber, C.ItemCode, C.ISBUOM, C.Numerator, C.Denominator, A.ReasonCode, A.ItemQuantity, COALESCE(A.ManufactureCode,'') AS ManufactureCode, B.Description, C.IsBatchManaged  FROM RtReturnExchange AS A INNER JOIN RtListSelection AS B ON A.ReasonCode = B.ListIDCode INNER JOIN RtProduct C ON A.ItemNumber=C.ItemNumber WHERE A.TransactionKey = 0 ");
                } catch (Exception ex) {
                    AppHelper.logException("getReturnExchangeDetails", ex, EventHub.class.getSimpleName());
                    // When the query fails, the cursor stays null and the static item list is kept
                    // as it was rather than cleared.
                    cursor = null;
                }
                ref.cursor = cursor;
                if (ref.cursor != null) {
                    // creditNoteItems is static and shared, so it is cleared before refilling;
                    // otherwise earlier loads would leave duplicates.
                    CreditNote.creditNoteItems.clear();
                    try {
                        // An empty result leaves the list empty.
                        if (ref.cursor.moveToFirst()) {
                            do {
                                ReturnExchangeItem item = new ReturnExchangeItem();
                                item.transactionType = ref.cursor.getString(ref.cursor.getColumnIndex("ItemTransactionType"));
                                item.itemNumber = ref.cursor.getString(ref.cursor.getColumnIndex("ItemNumber"));
                                ref.cursor.getString(ref.cursor.getColumnIndex("ItemCode"));
                                ref.cursor.getString(ref.cursor.getColumnIndex("IsBUOM"));
                                ref.cursor.getDouble(ref.cursor.getColumnIndex("Numerator"));
                                ref.cursor.getDouble(ref.cursor.getColumnIndex("Denominator"));
                                item.quantity = ref.cursor.getDouble(ref.cursor.getColumnIndex("ItemQuantity"));
                                item.description = ref.cursor.getString(ref.cursor.getColumnIndex("Description"));
                                item.reasonCode = ref.cursor.getString(ref.cursor.getColumnIndex("ReasonCode"));
                                item.manufactureCode = ref.cursor.getString(ref.cursor.getColumnIndex("ManufactureCode"));
                                ref.cursor.getInt(ref.cursor.getColumnIndex("IsBatchManaged"));
                                CreditNote.creditNoteItems.add(item);
                            } while (ref.cursor.moveToNext());
                        }
                        ref.cursor.close();
                    } catch (Exception ex) {
                        AppHelper.logException("loadListView", ex, ref.getClass().getSimpleName());
                    }
                }
                try {
                    // The follow-up is posted even when the load failed, so the next step works
                    // with whatever the list holds.
                    ref.handler.post(new BackgroundTask11(this, 1));
                } catch (Exception ex) {
                    AppHelper.logException("onCreate - run", ex, CreditNoteHolder.class.getSimpleName());
                }
                break;
            case 1:
                CollectionDynamicQRCodeV2 ref2 = (CollectionDynamicQRCodeV2) ((TaskRunnable5) target).first;


                // The dialog is dismissed only when it exists and is showing.
                if (ref2.progressDialog != null && ref2.progressDialog.isShowing()) {
                    ref2.progressDialog.dismiss();
                }
                // The upload resumes only when the first argument is non-null and non-empty;
                // otherwise only the dialog is closed.
                if (ref2.emptyArgs[0] != null && !ref2.emptyArgs[0].isEmpty()) {
                    CollectionDynamicQRCodeV2.runWithProgress(ref2, ref2.pendingUploadAction, ref2.emptyArgs[0]);
                }
                break;
            default:
                UiTimerTask ref3 = (UiTimerTask) target;
                ((VelmetixBaseFragmentActivity) ref3.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((VelmetixBaseFragmentActivity) ref3.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }
}
