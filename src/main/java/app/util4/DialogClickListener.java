/*
 * Click listener whose mode picks the action: mode 0 confirms a PO reference dialog, and any other
 * mode dismisses a customer details dialog. In mode 0, a blank reference shows a message naming
 * the dialog's hint. A selected date after the dialog's stored date shows a future-date message
 * and resets the picker. Otherwise, the reference and date are stored in static fields, the
 * keyboard is hidden and the dialog is dismissed.
 */
package app.util4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.data.OrderTransactionManager;
import app.data2.InvoiceTransaction;
import app.ui4.CustomerDetailsDlgFragment;
import com.evdenor.xnappsales.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final View.OnCreateContextMenuListener owner;

    /**
     * For mode 0 the owner must be a PoReferenceDialog, and for any other mode a
     * CustomerDetailsDlgFragment; the default branch casts outside the try, so a wrong type throws
     * on click.
     */
    public DialogClickListener(View.OnCreateContextMenuListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            default: {
                ((CustomerDetailsDlgFragment) owner).dismiss();
            }
            break;
            case 0: {
                final PoReferenceDialog dialog = ((PoReferenceDialog) owner);
                try {
                    String poRef = dialog.referenceField.getText().toString();
                    if (!poRef.trim().equalsIgnoreCase("")) {
                        int date = dialog.datePicker.getDayOfMonth();
                        // DatePicker months are zero-based, so 1 is added: month index 2 becomes
                        // 3, and with day 5 the string ends in -03-05.
                        int month = dialog.datePicker.getMonth() + 1;
                        int year = dialog.datePicker.getYear();
                        String selectedDate = String.valueOf(year)
                                + "-"
                                + (month < 10 ? "0" + month : month)
                                + "-"
                                + (date < 10 ? "0" + date : date);

                        // Month and day are not zero-padded here, but SimpleDateFormat still
                        // parses single digits between the dash separators.
                        String currentDate = String.valueOf(dialog.year)
                                + "-"
                                + dialog.month
                                + "-"
                                + String.valueOf(dialog.day);
                        DateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date current = currentFormat.parse(currentDate);
                        Date select = currentFormat.parse(selectedDate);
                        // Only a selected date strictly after the stored date is rejected; the
                        // same day is accepted.
                        if (current.compareTo(select) < 0) {

                            MessageBuilder.create(dialog.summary,
                                    0, 3,
                                    dialog.summary.getString(R.string.Msg_FutureDate)).show();
                            dialog.populateDate();
                        } else {

                            // The reference is read again and passed through stripBannedWords, so
                            // the stored text can differ from the text checked for blank.
                            poRef = AppUtils.stripBannedWords(dialog.referenceField.getText().toString());

                            // Results go to static fields: the order fields for AppHelper.printMode, the
                            // InvoiceTransaction fields otherwise.
                            if (dialog.dateType
                                    == AppHelper.printMode) {
                                OrderTransactionManager.presoldOrderDate = selectedDate;
                                OrderTransactionManager.presoldOrderPrefix = poRef;
                            } else {
                                InvoiceTransaction.returnReasonCode = selectedDate;
                                InvoiceTransaction.presoldOrderPrefix = poRef;
                            }
                            InputMethodManager keyboard = (InputMethodManager)
                                    dialog.summary.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(dialog.referenceField.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    } else {

                        MessageBuilder.create(dialog.summary,
                                0, 3,
                                dialog.summary.getString(R.string.Msg_ToastPoref_p1)
                                        + " "
                                        + dialog.hint
                                        + " "
                                        + dialog.summary.getString(R.string.Msg_ToastPoref_p2)).show();

                    }
                } catch (Exception e) {
                    // Parse errors and any other failure in mode 0 are only logged and leave the
                    // dialog open.
                    AppHelper.logError("onClick Done: ", e, DialogClickListener.class.getSimpleName());
                }
            }
        }
    }
}
