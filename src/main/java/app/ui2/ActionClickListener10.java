/*
 * Handles clicks for four screens, picked by kind17 when the listener is built: 0 for the customer
 * credit details screen, 1 for the collection summary, 2 for the OTP login screen, and any other
 * value for the log upload screen. Each case casts the stored activity to the screen it expects,
 * so the caller must pair the kind with the right activity. The collection case spreads the
 * entered payments over the invoice list held in static fields of CollectionsV2, changing those
 * shared objects in place. It then runs the screen's signature or done step.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model2.OrderLine;
import app.ui4.AlertDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import velmetix.tasks.ShareLogTask;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnappsales.R;

public final class ActionClickListener10 extends DebouncedClickListener {

    /**
     * The screen that each case reads and changes. It is cast inside each case, so a mismatch with
     * kind17 throws ClassCastException, and only case 0 catches it.
     */
    public final FragmentActivity activity;
    /**
     * Selects the case in onItemClicked. Every value other than 0, 1 and 2 falls to the default
     * case.
     */
    public final int kind17;

    public ActionClickListener10(int kind17, FragmentActivity activity) {
        super(0);
        this.kind17 = kind17;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View view) {

        switch (kind17) {
            case 0:
                try {

                    // A wrong activity type lands in the catch at the end of this case, where it
                    // is only logged.
                    CustomerProfileCreditDetails ref = (CustomerProfileCreditDetails) activity;

                    // While skipItemTouch is set, conversion is refused and the user only gets a
                    // message to save first.
                    if (!ref.skipItemTouch) {
                        // Routes by sales mode. Mode 0, or mode 1 with no positive credit value,
                        // goes to the conversion confirmation in the else branch. Mode 1 with
                        // positive credit reaches the cash alert below, and any other mode does
                        // nothing. For example, mode 1 with creditValue 0 asks for confirmation,
                        // while mode 1 with creditValue 250 shows the alert.
                        if (CustomerData.salesMode != 0 && !(CustomerData.salesMode == 1 && ref.creditValue <= 0)) {
                            if (CustomerData.salesMode == 1) {
                                if (ref.creditValue > 0) {
                                    String alertTitle = ref.getString(R.string.Msg_Convert_Cash);
                                    String alertMessage = ref.getString(R.string.Msg_Convert_Cash_Existing_Invoice);
                                    int alertId = ref.notAllowedCode;
                                    String positiveButton = ref.getResources().getString(R.string.Msg_Ok);

                                    try {

                                        // Only the OK text is supplied; the other button text is
                                        // passed as an empty string, and the dialog carries
                                        // notAllowedCode as its id.
                                        DialogFragment alertDialogFragment = AlertDialogFragment.newInstance(alertTitle, alertMessage, alertId, true, false, positiveButton, "");
                                        alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                        // A failure to build or show this dialog is logged here
                                        // and never reaches the outer catch.
                                        alertDialogFragment.show(ref.getSupportFragmentManager(), "dialog");

                                    } catch (Exception ex) {
                                        AppHelper.logException("initDlgAlert", ex, ref.getClass().getSimpleName());
                                    }
                                }
                            }
                        } else {
                            String alertTitle = ref.getString(R.string.Msg_Convert_Customer);
                            String alertMessage = ref.getString(R.string.Msg_DoUWantToContinue);
                            // The confirmation is tagged with confirmCode and offers Yes and No;
                            // this listener does nothing further once it is shown.
                            ref.showAlertDialog(alertTitle, alertMessage,
                                    ref.confirmCode, false, true,
                                    ref.getString(R.string.Msg_Yes), ref.getString(R.string.Msg_No));
                        }
                    } else {
                        MessageBuilder.create(ref, 1,
                                1, ref.getString(R.string.Msg_Save_Before_Conversion)).show();
                    }

                } catch (Exception ex) {
                    AppHelper.logException("onCreate", ex, ActionClickListener10.class.getSimpleName());
                }
                break;
            case 1:
                CollectionSummaryV1 ref2 = (CollectionSummaryV1) activity;

                // Set when the on-credit prompt is shown, so that the signature or done step at
                // the end is held back for this click.
                boolean alertDisplayed = false;
                // If there is invoice amount and Sales Mode is cash, display alert
                if (ref2.invoiceAmount != 0 && CustomerData.salesMode == 1 && ref2.totalPaidValue == 0 && ref2.isInvoice) {
                    String alertTitle = ref2.getString(R.string.Msg_Prompt);
                    String alertMessage = ref2.getString(R.string.Msg_Payment_OnCredit);
                    int alertId = ref2.alertMobileSend;
                    ref2.showAlertDialog(alertTitle, alertMessage, alertId,
                            false, false, ref2.getResources().getString(R.string.Msg_Yes), ref2.getResources().getString(R.string.Msg_No));
                    alertDisplayed = true;
                }

                // Allocation runs only when isFromCollection is set and both isInvoice and
                // isAllocation are false. The credit prompt above needs isInvoice, so one click
                // never does both.
                if (ref2.isFromCollection && !ref2.isInvoice && !ref2.isAllocation) {
                    // fifoAllocation chooses between two ways of spreading the payment: over every
                    // invoice in list order, or only over the invoices the user has selected.
                    if (CollectionsV2.fifoAllocation) {
                        try {

                            int allocationMode = RouteSettings.allocationMode;

                            // FIFO spreading is skipped when allocationMode is 0 or 2, which
                            // leaves the invoice list as it was.
                            if (allocationMode != 0 && allocationMode != 2) {
                                // Starts as the sum of all payment entries and is used up as
                                // invoices are filled.
                                double advancePay = 0;
                                for (int index = 0; index < CollectionsV2.paymentEntries.size(); index++) {
                                    ParsedRecord value = (ParsedRecord) CollectionsV2.paymentEntries.get(index);

                                    if (!AppUtils.nullToEmpty(String.valueOf(value.amount)).equals(""))
                                        advancePay += value.amount;
                                }

                                // Invoices take payment in list order, each taking the lesser of
                                // its original balance and what remains. With payments of 150 and balances
                                // 100, 80 and 60, the first takes 100 with balance 0. The second
                                // takes 50 with balance 30. The third is reset.
                                for (int invIndex = 0; invIndex < CollectionsV2.invoiceList.size(); invIndex++) {
                                    OrderLine invoice = (OrderLine) CollectionsV2.invoiceList.get(invIndex);
                                    double targetAllocation = 0;
                                    // Once advancePay reaches 0, later invoices are reset: balance
                                    // goes back to originalBalance, enteredAmount to 0, enteredText
                                    // to "0" and paidAmount to alreadyPaid, and the invoice is
                                    // unselected. A negative
                                    // remainder leaves the invoice untouched.
                                    if (advancePay > 0) {
                                        double balAmount;
                                        // An invoice whose original balance fits in what remains
                                        // is paid in full, and the remainder carries on. A tie
                                        // counts as a fit: a payment of 100 against a balance of
                                        // 100 leaves 0, so the next invoice is reset.
                                        if (invoice.originalBalance <= advancePay) {
                                            targetAllocation = invoice.originalBalance;
                                            advancePay = advancePay - invoice.originalBalance;
                                            balAmount = 0;
                                        } else {
                                            targetAllocation = advancePay;
                                            balAmount = invoice.originalBalance - targetAllocation;
                                            // With rounding on, a leftover balance under 1 is
                                            // written off as 0. For example, balance 80 paid 79.4
                                            // leaves 0.
                                            balAmount = (LocationSettings.roundingMode != 0 && balAmount < 1) ? 0 : balAmount;
                                            advancePay = 0;
                                        }

                                        // The allocation is rounded only after the balance was
                                        // worked out from the unrounded figure. With 79.4 left for
                                        // an invoice of 80, mode 1 enters 79 and mode 2 enters 80,
                                        // while the balance is already 0 from the write-off. A
                                        // non-zero mode other than 1 to 3 keeps the write-off but
                                        // leaves the allocation unrounded.
                                        if (LocationSettings.roundingMode != 0) {
                                            if (LocationSettings.roundingMode == 1) {
                                                targetAllocation = Math.floor(targetAllocation);
                                            } else if (LocationSettings.roundingMode == 2) {
                                                targetAllocation = Math.ceil(targetAllocation);
                                            } else if (LocationSettings.roundingMode == 3) {
                                                targetAllocation = AppUtils.roundValue(targetAllocation, 0);
                                            }
                                        }

                                        ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).balance = (float) AppUtils.roundDecimal(balAmount, StartupLoader.version);
                                        ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredText = AppUtils.formatDouble(AppUtils.roundDecimal(targetAllocation, StartupLoader.version), StartupLoader.version).replace(",", "");

                                        // balance holds the remainder. enteredText holds the
                                        // allocation as text with commas removed. enteredAmount
                                        // holds the raw allocation. paidAmount adds any non-zero
                                        // alreadyPaid to the allocation, and otherwise holds the
                                        // rounded allocation.
                                        if (invoice.alreadyPaid != 0) {
                                            ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).paidAmount = (float) (invoice.alreadyPaid + targetAllocation);
                                            ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredAmount = (float) targetAllocation;
                                        } else {
                                            ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).paidAmount = (float) AppUtils.roundDecimal(targetAllocation, StartupLoader.version);
                                            ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredAmount = (float) targetAllocation;
                                        }
                                    } else if (advancePay == 0) {
                                        ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).balance = invoice.originalBalance;
                                        ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredAmount = 0;
                                        ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredText = "0";
                                        ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).paidAmount = invoice.alreadyPaid;
                                        ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).selected = false;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A failure part way through leaves the earlier invoices already
                            // changed and the later ones untouched.
                            androidx.appcompat.app.m0_2.z(ref2, "applyCollectionsOnInvoicesForFIFO", ex);
                        }
                    } else {
                        try {
                            // Selected-only spreading is skipped only for allocationMode 2; unlike
                            // the FIFO branch, mode 0 still runs here.
                            if (RouteSettings.allocationMode != 2) {
                                double advancePay = 0;
                                for (int index = 0; index < CollectionsV2.paymentEntries.size(); index++) {
                                    ParsedRecord value = (ParsedRecord) CollectionsV2.paymentEntries.get(index);

                                    if (!AppUtils.nullToEmpty(String.valueOf(value.amount)).equals(""))
                                        advancePay += value.amount;
                                }

                                // With an on-account payment, nothing is spread over the invoices
                                // and the list stays as it is.
                                if (!CollectionsV2.onAccountPayment) {
                                    for (int invIndex = 0; invIndex < CollectionsV2.invoiceList.size(); invIndex++) {
                                        OrderLine invoice = (OrderLine) CollectionsV2.invoiceList.get(invIndex);
                                        double targetAllocation = 0;
                                        // Unselected invoices neither take payment nor use any of
                                        // it. With payments of 150, selected balances of 100 and
                                        // 60, and an unselected 80 between them, the first takes
                                        // 100 and the 60 invoice takes 50, leaving a balance of
                                        // 10.
                                        if (invoice.selected) {
                                            if (advancePay > 0) {
                                                double balAmount;
                                                if (invoice.originalBalance <= advancePay) {
                                                    targetAllocation = invoice.originalBalance;
                                                    advancePay = advancePay - invoice.originalBalance;
                                                    balAmount = 0;
                                                } else {
                                                    targetAllocation = advancePay;
                                                    balAmount = invoice.originalBalance - targetAllocation;
                                                    // Each selected invoice follows the same write-off
                                                    // and rounding rules as the FIFO branch.
                                                    balAmount = (LocationSettings.roundingMode != 0 && balAmount < 1) ? 0 : balAmount;
                                                    advancePay = 0;
                                                }

                                                if (LocationSettings.roundingMode != 0) {
                                                    if (LocationSettings.roundingMode == 1) {
                                                        targetAllocation = Math.floor(targetAllocation);
                                                    } else if (LocationSettings.roundingMode == 2) {
                                                        targetAllocation = Math.ceil(targetAllocation);
                                                    } else if (LocationSettings.roundingMode == 3) {
                                                        targetAllocation = AppUtils.roundValue(targetAllocation, 0);
                                                    }
                                                }

                                                ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).balance = (float) AppUtils.roundDecimal(balAmount, StartupLoader.version);
                                                ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredText = AppUtils.formatDouble(AppUtils.roundDecimal(targetAllocation, StartupLoader.version), StartupLoader.version).replace(",", "");


                                                if (invoice.alreadyPaid != 0) {
                                                    ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).paidAmount = (float) (invoice.alreadyPaid + targetAllocation);
                                                    ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredAmount = (float) targetAllocation;
                                                } else {
                                                    ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).paidAmount = (float) AppUtils.roundDecimal(targetAllocation, StartupLoader.version);
                                                    ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredAmount = (float) targetAllocation;
                                                }
                                            } else if (advancePay == 0) {
                                                ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).balance = invoice.originalBalance;
                                                ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredAmount = 0;
                                                ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).paidAmount = invoice.alreadyPaid;
                                                ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).enteredText = "0";
                                                ((OrderLine) CollectionsV2.invoiceList.get(invIndex)).selected = false;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            androidx.appcompat.app.m0_2.z(ref2, "applyCollectionsOnInvoices", ex);
                        }
                    }
                }
                // Unless the credit prompt was shown, the signature or done step runs after the
                // allocation has already updated the shared invoice list.
                if (!alertDisplayed) {
                    // In signature mode, savePodSignature is called instead of onDoneClicked.
                    if (ref2.isSignatureMode) {
                        ref2.savePodSignature();
                    } else {
                        CollectionSummaryV1.onDoneClicked(ref2);
                    }
                }
                break;
            case 2:
                // Trace log for error tracing
                AppHelper.writeLogWithLevel(2, "txtViewShareLog clicked", "LoginWithOTPActivity", "TRACE");
                // The task is built for this login screen and started at once; the listener does
                // not wait for its result.
                new ShareLogTask((LoginWithOTPActivity) activity).execute();
                break;
            // Every other kind asks the log upload screen to check connectivity.
            default:

                ((UploadLogsActivity) activity).checkConnectivity();
                break;
        }


    }
}
