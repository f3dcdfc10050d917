package app.listeners;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.util4.AppHelper;
import app.util4.ReturnReasonDialog;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.R;

/**
 * Handles a click by kind: 0 opens cash payment on a PayInvoice, 1 works the drawer_layout of an
 * VelmetixBaseActivity, and any other value clicks the return-type spinner of a ReturnReasonDialog.
 * The target must match the kind or the cast fails.
 */
public final class ClickActionListener2 implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ClickActionListener2(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override 
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				String simpleName = ClickActionListener2.class.getSimpleName();
				AppHelper.writeLogWithLevel(4, "Selected : MENU_ITEM_OPTIONS_CASH", simpleName, "NAV");
				PayInvoice payInvoice = (PayInvoice) this.target;
				try {
					payInvoice.openCashCollection();
				} catch (Exception exception) {
					AppHelper.logException("btncash", exception, payInvoice.getClass().getSimpleName());
				}
				return;
			case 1:
				DrawerLayout drawer = (DrawerLayout) ((VelmetixBaseActivity) this.target).findViewById(R.id.drawer_layout);
				// False when no drawer has Gravity.START, so that case takes the else branch.
				boolean starDrawerVisible = drawer.isDrawerOpen(Gravity.START);
				if (starDrawerVisible) {
					drawer.closeDrawer(Gravity.START);
				} else {
					drawer.openDrawer(Gravity.START);
				}
				return;
			default:
				ReturnReasonDialog returnReasonDialog = (ReturnReasonDialog) this.target;
				returnReasonDialog.returnTypeSpinner.performClick();
				return;
		}
	}
}
