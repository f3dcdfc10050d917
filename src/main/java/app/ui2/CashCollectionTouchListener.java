/*
 * Swaps input methods on a CashCollection screen. Mode 0, for the amount field, replaces the soft
 * keyboard with the screen's own keypad. Any other mode, for the remarks field, hides that keypad
 * and opens the soft keyboard.
 */
package app.ui2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.data.RouteSettings;

import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.R;

public final class CashCollectionTouchListener implements View.OnTouchListener {
    public final int mode;
    public final CashCollection collection;

    public CashCollectionTouchListener(CashCollection collection, int mode) {
        this.mode = mode;
        this.collection = collection;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CashCollection collection = this.collection;
        switch (mode) {
            case 0:
                // When collectionType is 2 outside edit mode, the keypad is not opened, yet the
                // touch is still consumed, so the amount field cannot be started by touch.
                if (RouteSettings.collectionType != 2 || CollectionsV2.editMode) {
                    ((EditText) collection.findViewById(R.id.edtKeypadValue)).setText("0");
                    // Stores etAmount's id in denominationAmountViewId before the keypad is shown.
                    collection.denominationAmountViewId = collection.etAmount.getId();
                    collection.keypadLayout.setVisibility(View.VISIBLE);
                    collection.btnDone.setVisibility(View.GONE);
                    collection.etAmount.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) collection.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(collection.getCurrentFocus().getWindowToken(), 0);
                }
                // Returning true consumes the touch, so the EditText does not handle it itself.
                return true;
            default:
                collection.keypadLayout.setVisibility(View.GONE);
                collection.btnDone.setVisibility(View.VISIBLE);
                collection.etRemarks.requestFocus();
                ((InputMethodManager) collection.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(collection.etRemarks, InputMethodManager.SHOW_IMPLICIT);
                // Returning false lets the remarks field handle the touch normally, for example by
                // placing the cursor.
                return false;
        }
    }
}
