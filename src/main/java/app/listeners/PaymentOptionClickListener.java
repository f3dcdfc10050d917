/*
 * Handles one button for two screens picked by mode. Every mode other than 0 confirms the VanSpoil
 * screen. Mode 0 opens DigitalQRPayment for the current PayInvoice document with the balance still
 * unpaid, unless a QR payment is already entered.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.DigitalQRPayment;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.R;

public final class PaymentOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public PaymentOptionClickListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            default:
                ((VanSpoil) activity).confirmDone();
                return;
            case 0:
                AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_DIGITAL_QR_CODE", PaymentOptionClickListener.class.getSimpleName(), "NAV");
                PayInvoice payInvoice = (PayInvoice) activity;
                // Only empty text or exactly "0" counts as no QR payment; "0.00" is treated as an
                // entered amount and blocks the screen.
                if (!payInvoice.txtQrPaymentValue.getText().toString().isEmpty() && !payInvoice.txtQrPaymentValue.getText().toString().equals("0")) {
                    MessageBuilder.create(payInvoice, 1, 3, payInvoice.getString(R.string.Msg_QR_PaymentNxtBtn)).show();
                } else {
                    Intent digiPayIntent = new Intent(payInvoice, DigitalQRPayment.class);
                    digiPayIntent.putExtra("OrderNumber", payInvoice.txtDocumentNo.getText().toString());
                    // Subtract other payment options from balance amount
                    double invAmt = PayInvoice.invoiceAmount;
                    // Also subtracts the instance creditNotesAmount: invoice 200, cash 50 and
                    // credit notes 30 leave 120.
                    invAmt = invAmt - PayInvoice.cashAmount - PayInvoice.chequeAmount - PayInvoice.digitalTransferAmount - PayInvoice.mmtAmount - PayInvoice.mqrAmount - payInvoice.creditNotesAmount - PayInvoice.cardAmount;
                    digiPayIntent.putExtra("TotalBalanceAmount", invAmt);
                    // Request code 1, so the result comes back to PayInvoice.onActivityResult with
                    // that code.
                    payInvoice.startActivityForResult(digiPayIntent, 1);
                }
        }
    }
}
