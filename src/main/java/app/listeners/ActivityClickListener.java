package app.listeners;

import android.app.Activity;
import android.view.View;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixCamera;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;

/**
 * Handles a click by kind: 0 opens cheque payment on a PayInvoice, 1 forwards to onBackPressed,
 * and any other value takes a picture with an VelmetixCamera. The activity must be the type the kind
 * expects.
 */
public final class ActivityClickListener implements View.OnClickListener {
	public final int kind;
	public final Activity activity;

	public ActivityClickListener(Activity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override 
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				String simpleName = ActivityClickListener.class.getSimpleName();
				AppHelper.writeLogWithLevel(4, "Selected : MENU_ITEM_OPTIONS_CHEQUE", simpleName, "NAV");
				PayInvoice payInvoice = (PayInvoice) this.activity;
				try {
					payInvoice.openChequeCollection(false);
				} catch (Exception exception) {
					AppHelper.logException("btncheque", exception, payInvoice.getClass().getSimpleName());
				}
				return;
			case 1:
				((VelmetixBaseActivity) this.activity).onBackPressed();
				return;
			default:
				VelmetixCamera velmetixCamera = (VelmetixCamera) this.activity;
				velmetixCamera.camera.takePicture(velmetixCamera.rawCallback, velmetixCamera.shutterCallback, velmetixCamera.pictureCallback);
				return;
		}
	}
}
