/*
 * Handles touches on the cash collection screen in one of two roles set by the mode. Mode 0 opens
 * the screen's own numeric keypad for the amount field, and any other mode goes back to the system
 * keyboard for the remarks field.
 */
package app.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.invoice.CashCollectionInvoice;
import com.evdenor.xnappsales.R;

public final class CashCollectionTouchListener implements View.OnTouchListener {

    public final int mode;
    public final CashCollectionInvoice invoice;

    public CashCollectionTouchListener(CashCollectionInvoice invoice, int mode) {
        this.mode = mode;
        this.invoice = invoice;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        final CashCollectionInvoice invoice = this.invoice;
        switch (mode) {
            case 0:
                ((EditText) invoice.findViewById(R.id.edtKeypadValue)).setText("0");
                // keypadIndex records which field the keypad writes to, here the amount field's
                // id.
                invoice.keypadIndex = invoice.amountEdit.getId();
                invoice.keypadLayout.setVisibility(View.VISIBLE);
                invoice.footerToolbar.setVisibility(View.GONE);
                invoice.amountEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) invoice.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden so it does not cover the custom keypad, and the
                // touch is then consumed by returning true.
                imm.hideSoftInputFromWindow(invoice.getCurrentFocus().getWindowToken(), 0);
                break;

            default:
                invoice.keypadLayout.setVisibility(View.GONE);
                invoice.footerToolbar.setVisibility(View.VISIBLE);
                invoice.remarksEdit.requestFocus();
                InputMethodManager iFocus = (InputMethodManager) invoice.getSystemService(Context.INPUT_METHOD_SERVICE);
                iFocus.showSoftInput(invoice.remarksEdit, InputMethodManager.SHOW_IMPLICIT);
                // Returning false lets the touch continue to the view's normal handling.
                return false;
        }
        return true;
    }
}
