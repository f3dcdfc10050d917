/*
 * Handles a click by kind: 0 starts dynamic QR collection from a PayInvoice, and any other value
 * opens a Spinner by clicking it. The target is typed as KeyEvent.Callback so that both an
 * activity and a view fit. It must match the kind.
 */
package app.listeners;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.R;

public final class DynamicQrClickListener implements View.OnClickListener {
	public final int kind;
	public final KeyEvent.Callback target;

	public DynamicQrClickListener(KeyEvent.Callback callback, int kind) {
		this.kind = kind;
		this.target = callback;
	}

	@Override 
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				String simpleName = DynamicQrClickListener.class.getSimpleName();
				AppHelper.writeLogWithLevel(4, "Selected : MENU_ITEM_OPTIONS_DYNAMIC_QR_CODE", simpleName, "NAV");
				PayInvoice payInvoice = (PayInvoice) this.target;
				// Only an empty field or exactly the text 0 lets a new QR payment start; any other
				// text shows a message and stops.
				if (!payInvoice.txtQrPaymentValue.getText().toString().isEmpty() && !payInvoice.txtQrPaymentValue.getText().toString().equals("0")) {
					MessageBuilder.create(payInvoice, 1, 3, payInvoice.getString(R.string.Msg_QR_PaymentNxtBtn)).show();
					return;
				}
				Intent intent = new Intent(payInvoice, CollectionDynamicQRCodeV2.class);
				intent.putExtra("OrderNumber", payInvoice.txtDocumentNo.getText().toString());
				// The balance is the invoice amount less every other tender. For example, 100
				// invoiced with 30 cash and 20 card leaves 50.
				intent.putExtra("TotalBalanceAmount", (PayInvoice.invoiceAmount - PayInvoice.cashAmount - PayInvoice.chequeAmount - PayInvoice.digitalTransferAmount - PayInvoice.mmtAmount - PayInvoice.mqrAmount - payInvoice.creditNotesAmount) - PayInvoice.cardAmount);
				payInvoice.startActivityForResult(intent, 1);
				return;
			default:
				Spinner spinner = (Spinner) this.target;
				spinner.performClick();
				return;
		}
	}
}
