package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.ui4.AlertDialogFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CollectionCreditNotesV2;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.R;

/**
 * Mode 0 opens credit-note entry for a PayInvoice; any other mode copies alert.tollFreeBodyText to the
 * clipboard and confirms with a message.
 */
public final class CreditNotesClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public CreditNotesClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            default:
                AlertDialogFragment alert = (AlertDialogFragment) target;
                AppUtils.copyToClipboard(alert.getActivity(), alert.tollFreeBodyText);
                MessageBuilder.create(alert.getActivity(), 0, 1, alert.getResources().getString(R.string.LblText_Phone_No_Copied)).show();
                break;
            case 0:
                AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_CREDIT_NOTES", CreditNotesClickListener.class.getSimpleName(), "NAV");
                PayInvoice payInvoice = (PayInvoice) target;
                Intent creditNotesIntent = new Intent(payInvoice, CollectionCreditNotesV2.class);
                // Payment type
                creditNotesIntent.putExtra("PAYMENT_TYPE", 5);
                creditNotesIntent.putExtra(CollectionCreditNotesV2.EXTRA_EDIT_CREDIT_NOTES, true);
                // Subtract other payment options from balance amount
                double balanceAmt = PayInvoice.invoiceAmount;
                // Balance leaves out the credit notes being edited: invoice 200 with cash 50 and
                // nothing else gives 150.
                balanceAmt = balanceAmt - PayInvoice.cashAmount - PayInvoice.chequeAmount - PayInvoice.digitalTransferAmount - PayInvoice.mmtAmount - PayInvoice.mqrAmount - PayInvoice.cardAmount;
                creditNotesIntent.putExtra("TotalBalanceAmount", balanceAmt);
                // Request code 1 is also used by the QR payment launch, so PayInvoice can't tell
                // the two results apart by code alone.
                payInvoice.startActivityForResult(creditNotesIntent, 1);
        }
    }
}
