/*
 * Handles a click by kind: 0 logs the choice and opens the cheque collection on a PayInvoice with
 * true, where the cheque option passes false. Any other value forwards the click to the button of
 * a CardPaymentHolder. The target must match the kind.
 */
package app.listeners;

import android.view.View;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import app.ui3.CardPaymentHolder;

public final class CardPaymentClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public CardPaymentClickListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override 
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				String simpleName = CardPaymentClickListener.class.getSimpleName();
				AppHelper.writeLogWithLevel(4, "Selected : MENU_ITEM_OPTIONS_CARD", simpleName, "NAV");
				PayInvoice payInvoice = (PayInvoice) this.target;
				try {
					payInvoice.openChequeCollection(true);
				} catch (Exception exception) {
					// Errors from opening are logged under btncheque, not rethrown.
					AppHelper.logException("btncheque", exception, payInvoice.getClass().getSimpleName());
				}
				return;
			default:
				((CardPaymentHolder) this.target).button.performClick();
				return;
		}
	}
}
