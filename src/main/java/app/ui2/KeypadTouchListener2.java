/*
 * Opens the on-screen numeric keypad of MerchandiseStockDetails for one input field, chosen by the
 * kind set at construction. Every branch runs the same steps in order: it resets the keypad entry
 * to "0" and records the target field's view id in keypadIndex. It then shows the keypad layout
 * and focuses the target. The target fields are static members of MerchandiseStockDetails, so they
 * must be set before a touch arrives.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.MerchandiseStockDetails;
import com.evdenor.xnappsales.R;

/**
 * Touch listeners that open the numeric keypad for specific fields in
 * MerchandiseStockDetails, selected by a field-identifier int.
 */
public final class KeypadTouchListener2 implements View.OnTouchListener {

    /**
     * The code maps kinds to fields as follows: 0 to totalQtyEdit, 1 to pickQtyEdit, 2 to
     * mrpFacingEdit, 3 to cmp1MrpFacingEdit and 4 to cmp2MrpFacingEdit. Any other value maps to
     * cmpOtherMrpFacingEdit.
     */
    static final int KIND_TOTAL_QTY = 0;
    static final int KIND_PRICE     = 1;
    static final int KIND_PICK_QTY  = 2;
    static final int KIND_FACING_1  = 3;
    static final int KIND_FACING_2  = 4;

    public final MerchandiseStockDetails screen;
    public final int kind;

    public KeypadTouchListener2(MerchandiseStockDetails screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    /**
     * The event's action is never checked, so these steps repeat for each motion event of one
     * touch, such as down and up. Returning true consumes the event, so the touched view's own
     * touch handling does not run.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final MerchandiseStockDetails screen = this.screen;
        switch (kind) {
            case KIND_TOTAL_QTY:
                ((EditText) screen.findViewById(R.id.edtKeypadValue)).setText("0");
                screen.keypadIndex = MerchandiseStockDetails.totalQtyEdit.getId();
                screen.keypadLayout.setVisibility(View.VISIBLE);
                MerchandiseStockDetails.totalQtyEdit.requestFocus();
                return true;
            case KIND_PRICE:
                ((EditText) screen.findViewById(R.id.edtKeypadValue)).setText("0");
                screen.keypadIndex = MerchandiseStockDetails.pickQtyEdit.getId();
                screen.keypadLayout.setVisibility(View.VISIBLE);
                MerchandiseStockDetails.pickQtyEdit.requestFocus();
                return true;
            case KIND_PICK_QTY:
                ((EditText) screen.findViewById(R.id.edtKeypadValue)).setText("0");
                screen.keypadIndex = MerchandiseStockDetails.mrpFacingEdit.getId();
                screen.keypadLayout.setVisibility(View.VISIBLE);
                MerchandiseStockDetails.mrpFacingEdit.requestFocus();
                return true;
            case KIND_FACING_1:
                ((EditText) screen.findViewById(R.id.edtKeypadValue)).setText("0");
                screen.keypadIndex = MerchandiseStockDetails.cmp1MrpFacingEdit.getId();
                screen.keypadLayout.setVisibility(View.VISIBLE);
                MerchandiseStockDetails.cmp1MrpFacingEdit.requestFocus();
                return true;
            case KIND_FACING_2:
                ((EditText) screen.findViewById(R.id.edtKeypadValue)).setText("0");
                screen.keypadIndex = MerchandiseStockDetails.cmp2MrpFacingEdit.getId();
                screen.keypadLayout.setVisibility(View.VISIBLE);
                MerchandiseStockDetails.cmp2MrpFacingEdit.requestFocus();
                return true;
            default:
                ((EditText) screen.findViewById(R.id.edtKeypadValue)).setText("0");
                screen.keypadIndex = MerchandiseStockDetails.cmpOtherMrpFacingEdit.getId();
                screen.keypadLayout.setVisibility(View.VISIBLE);
                MerchandiseStockDetails.cmpOtherMrpFacingEdit.requestFocus();
                return true;
        }
    }
}
