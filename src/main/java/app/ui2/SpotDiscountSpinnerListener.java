/*
 * Reacts to a choice in one order line's spot discount spinner. The chosen text goes onto the
 * button, the position is saved on the line, and the label is hidden only for the first entry. If
 * the choice differs from the line's previous one while a discount is already applied, the
 * discount is cancelled through the SpotDiscount screen and the discount input is cleared.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.model.OrderLine2;
import com.evdenor.xnapppresales.forms.SpotDiscount;

public final class SpotDiscountSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SpotDiscountAdapter owner;
    public final Button button;
    public final Spinner spinner;
    public final OrderLine2 item;
    public final TextView label;
    public final EditText discountInput;

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }

    public SpotDiscountSpinnerListener(SpotDiscountAdapter spotDiscountAdapter, Button button, Spinner spinner, OrderLine2 orderLine2, TextView textView, EditText editText) {
        this.owner = spotDiscountAdapter;
        this.button = button;
        this.spinner = spinner;
        this.item = orderLine2;
        this.label = textView;
        this.discountInput = editText;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        String selectedText = this.spinner.getItemAtPosition(position).toString();
        this.button.setText(selectedText);
        OrderLine2 orderLine2 = this.item;
        // Read before it is overwritten, so a real change can be told apart from a repeated
        // callback for the same position.
        int previousPosition = orderLine2.selectedPosition;
        orderLine2.selectedPosition = position;
        if (position == 0) {
            this.label.setVisibility(View.GONE);
        } else {
            this.label.setVisibility(View.VISIBLE);
        }
        // Example: previous 2, new 0 and discountAmount 5.0 cancels the discount; the same move
        // with an amount of 0 changes nothing but the label and button text.
        if (previousPosition != position && orderLine2.discountAmount > 0.0d) {
            SpotDiscount spotDiscount = this.owner.discount;
            spotDiscount.discountChanged = true;
            spotDiscount.cancelSpotDiscount(orderLine2);
            this.discountInput.setText("");
        }
    }
}
