/*
 * Focus listener for MerchandiseStockDetails whose mode picks which static edit field's window
 * token is used to hide the soft keyboard, or, for every other mode, hides the screen's keypad
 * layout. The focused flag is never read, so each action runs both when focus arrives and when it
 * leaves.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdenor.xnapppresales.forms.MerchandiseStockDetails;

/**
 * Focus listener for MerchandiseStockDetails.
 * Cases 0/2/7: hide keyboard, case 1/3/4/5/6/default: hide loading view
 */
public final class KeyboardFocusHandler implements View.OnFocusChangeListener {

    public final int mode;
    public final MerchandiseStockDetails details;

    public KeyboardFocusHandler(MerchandiseStockDetails details, int mode) {
        this.mode = mode;
        this.details = details;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        MerchandiseStockDetails details = this.details;

        switch (mode) {
            case 0: {
                // The token comes from the static cmp2NameEdit field, not from the view whose
                // focus changed, so that field must already be set or this throws
                // NullPointerException.
                InputMethodManager imm = (InputMethodManager) details.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MerchandiseStockDetails.cmp2NameEdit.getWindowToken(), 0);
                return;
            }
            case 2: {
                InputMethodManager imm = (InputMethodManager) details.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MerchandiseStockDetails.cmpOtherNameEdit.getWindowToken(), 0);
                return;
            }
            case 7: {
                InputMethodManager imm = (InputMethodManager) details.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MerchandiseStockDetails.cmp1NameEdit.getWindowToken(), 0);
                return;
            }
            // Every mode except 0, 2 and 7 lands here.
            default: {
                int screenType = MerchandiseStockDetails.screenType;
                // Only the keypad visibility changes here; the soft keyboard is left as it is.
                details.keypadLayout.setVisibility(View.GONE);
                return;
            }
        }
    }
}
