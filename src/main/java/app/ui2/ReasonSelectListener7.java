/*
 * Applies a reason picked from an OptionMenuPopup to a button and to the matching form field on
 * CustomerAddEditV1. items holds the labels shown and values holds String arrays whose first
 * element is the code. Both are read at the same position, so they must be parallel lists.
 */
package app.ui2;

import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.util.ArrayList;

public final class ReasonSelectListener7 implements ItemSelectListener {
    public final ViewActionClickListener owner;
    public final Button button;
    public final ArrayList items;
    public final ArrayList values;
    public final OptionMenuPopup callback;

    public ReasonSelectListener7(ViewActionClickListener owner, Button button, ArrayList items, ArrayList values, OptionMenuPopup callback) {
        this.owner = owner;
        this.button = button;
        this.items = items;
        this.values = values;
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(int itemPosition) {
        this.button.setText((CharSequence)this.items.get(itemPosition));
        // The button's Group tag carries the field index in level and receives the chosen code in
        // name; the same object is set back on the button.
        Group tag = (Group)this.button.getTag();
        tag.name = ((String[])this.values.get(itemPosition))[0];
        this.button.setTag(tag);

        // store the selected reason code on the matching form field
        FormField fieldEntop = (FormField) ((CustomerAddEditV1)this.owner.host).views.get(tag.level);
        // tag.level indexes the host's views list, so that entry must be a FormField.
        fieldEntop.value = ((String[])this.values.get(itemPosition))[0];

        String process = ("Reason change " + (String) this.items.get(itemPosition));
        AppHelper.writeLogWithLevel(2, process, ReasonSelectListener7.class.getSimpleName(), "TRACE");

        this.callback.hideMenu();
    }
}
