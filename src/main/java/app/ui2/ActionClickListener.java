/*
 * Runs one of four click actions on the hosting activity, chosen by the integer given to the
 * constructor. The actions are: opening a cash collection screen from a collection summary, saving
 * an attendance entry, returning a filter hierarchy response, or toggling a sub-task yes/no value.
 * Each branch casts the stored activity to the one screen type it serves, so the activity and the
 * kind value must match; otherwise the cast throws ClassCastException on click. Clicks arrive
 * through onItemClicked from the debounced base listener.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.error.ViewUtils2;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnapppresales.forms.invoice.CashCollectionInvoice;
import com.evdenor.xnappsales.R;

/**
 * ActionClickListener handles clicks on several screens; {@code kind2} selects the screen-specific action.
 */
public final class ActionClickListener extends DebouncedClickListener
{
    /** Selects which existing branch of this class is executed. */
    public final int kind2;
    public final Activity activity;

    public ActionClickListener(Activity activity, int kind2)
    {
        super(0);
        this.kind2 = kind2;
        this.activity = activity;
    }

    /**
     * Runs the action selected by {@code kind2} for the clicked view.
     *
     * @param view The view involved in this operation.
     */
    @Override
    public final void onItemClicked(View view)
    {
        Activity activity = this.activity;
        switch (kind2)
        {
            case 0:
            {
                AppHelper.writeLogWithLevel(4, "Selected PaymentMethod : CASH", ActionClickListener.class.getSimpleName(), "NAV");
                final CollectionSummaryV1 screen = (CollectionSummaryV1) activity;

                // Nothing happens in allocation mode; otherwise the next screen opens only when
                // checkPaymentModes(1) returns false.
                if (!screen.isAllocation)
                {
                    try
                    {
                        if (!screen.checkPaymentModes(1))
                        {
                            AppHelper.writeLogWithLevel(4, "Loading cash collection screen", screen.getClass().getSimpleName(), "NAV");
                            Intent collectionIntent;
                            // Invoice flows, and any flow not started from a collection, go to
                            // CashCollectionInvoice. Only a non-invoice collection uses
                            // CashCollection, which also gets the balance as both the paid and the
                            // checked amount. For example, isFromCollection true and isInvoice
                            // false picks CashCollection.
                            if (!screen.isFromCollection || screen.isInvoice)
                            {

                                collectionIntent = new Intent(screen, CashCollectionInvoice.class);
                            }
                            else
                            {
                                collectionIntent = new Intent(screen, CashCollection.class);

                                collectionIntent.putExtra("TotalPaidAmount", screen.balanceAmount);
                                collectionIntent.putExtra("TotalCheckedAmount", screen.balanceAmount);

                            }
                            // These extras are added for both targets: balance, CCD id, invoice
                            // amount, the document number shown on screen, credit balance, credit
                            // note amount and delivery payment type.
                            collectionIntent.putExtra("TotalBalanceAmount", screen.balanceAmount);
                            collectionIntent.putExtra("CCDId", screen.ccdId);
                            collectionIntent.putExtra("InvoiceAmt", screen.invoiceAmount);
                            collectionIntent.putExtra("DOCUMENT_NUMBER", screen.documentNoView.getText());
                            collectionIntent.putExtra("CreditBal", screen.customerCreditBalance);
                            collectionIntent.putExtra("CreditNoteAmt", screen.creditNoteAmount);
                            collectionIntent.putExtra("DeliveryPaymentType", screen.paymentType);
                            CommonMethods.startPendingIntent(screen, collectionIntent, 111);
                        }
                    }
                    catch (Exception e)
                    {
                        androidx.appcompat.app.m0_2.z(screen, "CashCollection", e);
                    }
                }
                break;
            }
            case 1:
            {
                AttendanceEntry screen = (AttendanceEntry) activity;
                try
                {
                    // Both times must be set; a failed check counts as valid.
                    boolean success = true;
                    try
                    {
                        // A null in either pending value leaves success false, which shows the
                        // LblText_EnterTime message and saves nothing.
                        if (screen.pendingSessionId == null || screen.pendingStatus == null)
                        {
                            success = false;
                        }
                    }
                    catch (Exception e)
                    {
                        AppHelper.writeLog(4, "Exception in checkValidation :" + e.getMessage(), screen.getClass().getSimpleName());
                    }
                    if (success)
                    {
                        // Identical times are rejected.
                        boolean sameTime = false;
                        try
                        {
                            sameTime = screen.pendingSessionId.equals(screen.pendingStatus);
                        }
                        catch (Exception e)
                        {
                            AppHelper.writeLog(4, "Exception in checkValidation :" + e.getMessage(), screen.getClass().getSimpleName());
                        }
                        if (sameTime)
                        {
                            // A rejection returns before insertion, so mapDialog stays open and
                            // the activity keeps running.
                            MessageBuilder.create(screen, 1, 3, screen.getString(R.string.Msg_Future_Time)).show();
                            return;
                        }
                        // The remarks text goes through AppUtils.removeMarkers before it is stored
                        // with the location, image path and selected list id.
                        screen.attendanceDb.insertAttendance(screen.visibilityMode, screen.pendingSessionId, screen.pendingStatus, screen.latitude, screen.longitude, screen.imagePath, AppUtils.removeMarkers(screen.remarksEdit.getText().toString()), screen.selectedListId);
                        MessageBuilder.create(screen, 1, 4, screen.getString(R.string.LblText_attendanceUpdated)).show();

                        // The dialog is dismissed before finish so it is not left attached to a
                        // finishing activity; RESULT_OK tells the caller that an entry was saved.
                        screen.mapDialog.dismiss();
                        screen.setResult(Activity.RESULT_OK);
                        screen.finish();
                    }
                    else
                    {
                        MessageBuilder.create(screen, 1, 3, screen.getString(R.string.LblText_EnterTime)).show();
                    }
                }
                catch (Exception e)
                {
                    // If insertion throws, the later steps, including finish, are skipped and only
                    // this log remains.
                    ViewUtils2.logExceptionMessage(e, new StringBuilder("Exception in dialogButton onclick :"), "AppConfig", 4);
                }
                break;
            }
            case 2:
            {
                ((FilterHierarchy) activity).btnReturnResponse(null);
                break;
            }

            default:
            {
                // Any kind other than 0, 1 or 2 lands here, negative values included.
                SubTask screen = (SubTask) activity;
                SubTaskDefinition definition = screen.subTaskDefinition;
                // The definition is marked modified on every click, before the value flips.
                definition.modified = true;
                // Exactly "0" becomes "1" with the Yes text and the perfecton image; any other
                // string, such as "1" or "", becomes "0" with No and perfectoff. The value must be
                // non-null here.
                if (definition.value.equals("0"))
                {
                    screen.subTaskDefinition.value = "1";
                    screen.toggleText.setText(screen.getResources().getString(R.string.Msg_Yes));
                    screen.toggleImage.setImageDrawable(screen.getResources().getDrawable(R.drawable.perfecton));
                }
                else
                {
                    screen.subTaskDefinition.value = "0";
                    screen.toggleText.setText(screen.getResources().getString(R.string.Msg_No));
                    screen.toggleImage.setImageDrawable(screen.getResources().getDrawable(R.drawable.perfectoff));
                }
                break;
            }
        }
    }
}
