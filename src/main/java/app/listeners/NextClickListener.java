/*
 * Handles the Next button in two places chosen by mode. Mode 0 submits the invoice on PayInvoice.
 * Every other mode closes the AlertDialogFragment and reports its alert type to the dialog's
 * listener.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import app.ui4.AlertDialogFragment;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.invoice.PayInvoice;

public final class NextClickListener implements View.OnClickListener {
    public final Object object;
    public final int mode;

    public NextClickListener(Object target, int mode) {
        this.mode = mode;
        this.object = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppHelper.writeLogWithLevel(Log.DEBUG, "Next", NextClickListener.class.getSimpleName(), "NAV");
                ((PayInvoice) object).submitInvoice();
                return;
            default:
                AlertDialogFragment alertDialogFragment = (AlertDialogFragment) object;
                // Dismissed before the callback, so the listener runs with the dialog already
                // closing and may open another.
                alertDialogFragment.dismiss();
                alertDialogFragment.listener.onDialogAction(alertDialogFragment.alertType);
        }
    }
}
