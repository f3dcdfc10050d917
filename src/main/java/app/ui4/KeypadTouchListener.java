/*
 * Points the shared on-screen keypad of a StockDetailsFragment at one input field when that field
 * is touched. Each touch resets the keypad display edtKeypadValue to "0", records the target
 * field's id in selectedFieldId, resets the fragment's keypadHelper and moves focus to the field.
 * The target fields are static members of StockDetailsFragment, so they must be set before any
 * touch arrives.
 */
package app.ui4;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evdenor.xnappsales.R;

public final class KeypadTouchListener implements View.OnTouchListener {

    /**
     * 0 to 4 pick cmp1MrpEdit, cmp2MrpEdit, cmpOtherMrpEdit, totalQtyEdit and pickQtyEdit in that
     * order; every other value picks mrpFacingEdit.
     */
    public final int keyIndex;
    public final StockDetailsFragment keypad;

    public KeypadTouchListener(StockDetailsFragment keypad, int index) {
        keyIndex = index;
        this.keypad = keypad;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The event action is not checked, so a down, each move and an up all repeat the reset.
        // Returning true consumes the event, so the view's own touch handling does not receive it.
        switch (keyIndex) {
            case 0:
                ((EditText) keypad.rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                keypad.selectedFieldId = StockDetailsFragment.cmp1MrpEdit.getId();
                keypad.keypadHelper.reset();
                StockDetailsFragment.cmp1MrpEdit.requestFocus();
                return true;
            case 1:
                ((EditText) keypad.rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                keypad.selectedFieldId = StockDetailsFragment.cmp2MrpEdit.getId();
                keypad.keypadHelper.reset();
                StockDetailsFragment.cmp2MrpEdit.requestFocus();
                return true;
            case 2:
                ((EditText) keypad.rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                keypad.selectedFieldId = StockDetailsFragment.cmpOtherMrpEdit.getId();
                keypad.keypadHelper.reset();
                StockDetailsFragment.cmpOtherMrpEdit.requestFocus();
                return true;
            case 3:
                ((EditText) keypad.rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                keypad.selectedFieldId = StockDetailsFragment.totalQtyEdit.getId();
                keypad.keypadHelper.reset();
                StockDetailsFragment.totalQtyEdit.requestFocus();
                return true;
            case 4:
                ((EditText) keypad.rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                keypad.selectedFieldId = StockDetailsFragment.pickQtyEdit.getId();
                keypad.keypadHelper.reset();
                StockDetailsFragment.pickQtyEdit.requestFocus();
                return true;

            default:
                ((EditText) keypad.rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                keypad.selectedFieldId = StockDetailsFragment.mrpFacingEdit.getId();
                keypad.keypadHelper.reset();
                StockDetailsFragment.mrpFacingEdit.requestFocus();
                return true;
        }
    }
}
