/*
 * Opens the shared on-screen keypad for one row of a promotion review list when either of the
 * row's two fields is touched. Mode 0 binds the keypad to the row's count field with isPercentMode
 * false; any other mode binds it to the value field with isPercentMode true. In both cases the
 * keypad entry resets to 0, and the keypad records the target field's view id and the row
 * position. The touched field is highlighted and the other one is reset.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.R;

public final class KeypadTouchListener3 implements View.OnTouchListener {
    public final int mode;
    /**
     * Adapter whose review member is the keypad shared by all rows.
     */
    public final PromotionReviewAdapter holder;
    public final ItemViewHolder6 rowHolder;
    /**
     * Row index copied into the keypad's selectedIndex on each touch.
     */
    public final int position;

    public KeypadTouchListener3(PromotionReviewAdapter promotionreviewadapter, ItemViewHolder6 itemviewholder6, int position, int mode) {
        this.mode = mode;
        this.holder = promotionreviewadapter;
        this.rowHolder = itemviewholder6;
        this.position = position;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                PromotionReviewAdapter promotionreviewadapter = this.holder;
                EditText editText = (EditText) promotionreviewadapter.review.findViewById(R.id.edtKeypadValue);
                CustomKeypad customKeypad = promotionreviewadapter.review;
                ItemViewHolder6 itemviewholder6 = this.rowHolder;
                // Clears any value left from a previous field before the keypad appears.
                editText.setText("0");
                customKeypad.keypadIndex = itemviewholder6.countView.getId();
                promotionreviewadapter.review.keypadLayout.setVisibility(View.VISIBLE);
                itemviewholder6.countView.requestFocus();
                customKeypad.keypadIndex = itemviewholder6.countView.getId();
                promotionreviewadapter.review.selectedIndex = this.position;
                promotionreviewadapter.review.isPercentMode = false;
                // Only one field per row looks selected: the touched one gets the expanded row
                // background and the other the plain one.
                itemviewholder6.countView.setBackgroundResource(R.drawable.lstrow_main_expanded);
                itemviewholder6.valueView.setBackgroundResource(R.drawable.lstrow);
                // Returning true consumes the touch, so the field's own touch handling does not
                // run.
                return true;
            default:
                PromotionReviewAdapter promotionreviewadapter2 = this.holder;
                EditText editText2 = (EditText) promotionreviewadapter2.review.findViewById(R.id.edtKeypadValue);
                CustomKeypad customKeypad2 = promotionreviewadapter2.review;
                ItemViewHolder6 itemviewholder62 = this.rowHolder;
                editText2.setText("0");
                customKeypad2.keypadIndex = itemviewholder62.valueView.getId();
                promotionreviewadapter2.review.keypadLayout.setVisibility(View.VISIBLE);
                itemviewholder62.valueView.requestFocus();
                customKeypad2.keypadIndex = itemviewholder62.valueView.getId();
                promotionreviewadapter2.review.selectedIndex = this.position;
                // isPercentMode is set true only on this path.
                promotionreviewadapter2.review.isPercentMode = true;
                itemviewholder62.valueView.setBackgroundResource(R.drawable.lstrow_main_expanded);
                itemviewholder62.countView.setBackgroundResource(R.drawable.lstrow);
                return true;
        }
    }
}
