/*
 * Handles a click by kind: 0 logs the choice and opens digital payment on a PayInvoice, and any
 * other value handles the done button of an InventoryCheck. When that screen holds any quantity,
 * an alert asks whether to save. Otherwise a not-saved message is shown. The activity must be the
 * type the kind expects, or the cast fails.
 */
package app.listeners;

import android.view.View;

import app.util4.MessageBuilder;
import app.ui2.FormHelpers;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public final class BackOrDoneClickListener implements View.OnClickListener {
	public final int kind;
	public final VelmetixBaseActivity activity;

	public BackOrDoneClickListener(int kind, VelmetixBaseActivity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override 
	public final void onClick(View view) {
		VelmetixBaseActivity activity = this.activity;
		switch (this.kind) {
			case 0:
				String simpleName = BackOrDoneClickListener.class.getSimpleName();
				AppHelper.writeLogWithLevel(4, "Selected : MENU_ITEM_OPTIONS_DIGITAL", simpleName, "NAV");
				((PayInvoice) activity).openDigitalCollection();
				return;
			default:
				InventoryCheck inventoryCheck = (InventoryCheck) activity;
				// With no quantity entered there is nothing to save, so the else branch only
				// reports that nothing was saved.
				if (inventoryCheck.hasAnyQuantity()) {
					try {
						inventoryCheck.showAlertDialog(inventoryCheck.getString(R.string.LblText_Exit), inventoryCheck.getString(R.string.Msg_DoUWantSavePI), inventoryCheck.alternateConfirmCode, false, false, inventoryCheck.getString(R.string.LblText_Ok), inventoryCheck.getString(R.string.Msg_Cancel));
					} catch (Exception exception) {
						FormHelpers.logInventoryCheckError(inventoryCheck, "btnDone", exception);
					}
				} else {
					MessageBuilder.create(inventoryCheck, 1, 1, inventoryCheck.getString(R.string.LblText_Inventory_Check_NotSaved)).show();
				}
				return;
		}
	}
}
