/*
 * Handles a click by kind: 0 logs the choice and opens the MMT collection on a PayInvoice, and any
 * other value dismisses a LoadRequestDialog. The target must match the kind or the cast fails.
 */
package app.listeners;

import android.view.View;

import app.ui3.LoadRequestDialog;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;

public final class MmtCollectionClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public MmtCollectionClickListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override 
	public final void onClick(View view) {
		Object obj = this.target;
		switch (this.kind) {
			case 0:
				String simpleName = MmtCollectionClickListener.class.getSimpleName();
				AppHelper.writeLogWithLevel(4, "Selected : MENU_ITEM_OPTIONS_MMTCOLLECTION", simpleName, "NAV");
				((PayInvoice) obj).openMmtCollection();
				return;
			default:
				((LoadRequestDialog) obj).dismiss();
				return;
		}
	}
}
