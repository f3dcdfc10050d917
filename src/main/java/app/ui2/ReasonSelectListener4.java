/*
 * Applies an option picked from a popup menu to a button on the prospect form. labels and values
 * are parallel lists: the index picks the shown label and a String[] whose first element is the
 * stored value. That value goes into the button's Group tag name and into the ProspectAddEditV1
 * form field at group.level, and then the popup is hidden.
 */
package app.ui2;

import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import java.util.ArrayList;

public final class ReasonSelectListener4 implements ItemSelectListener {
    public final ClickActionListener3 owner;
    public final Button button;
    public final ArrayList labels;
    public final ArrayList values;
    public final OptionMenuPopup callback;

    public ReasonSelectListener4(ClickActionListener3 owner, Button button, ArrayList labels, ArrayList values, OptionMenuPopup callback) {
        this.owner = owner;
        this.button = button;
        this.labels = labels;
        this.values = values;
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(int index) {
        this.button.setText((CharSequence) this.labels.get(index));
        // The button's tag must be a Group; its level is the index into formFields.
        Group group = (Group) this.button.getTag();
        group.name = ((String[]) values.get(index))[0];
        this.button.setTag(group);
        ((FormField) ((ProspectAddEditV1) this.owner.context).formFields.get(group.level)).value = ((String[]) values.get(index))[0];
        AppHelper.writeLogWithLevel(2, "Reason change " + (String) this.labels.get(index), ReasonSelectListener4.class.getSimpleName(), "TRACE");
        // Hiding the menu comes last, after the button, its tag and the form field all hold the
        // new value.
        this.callback.hideMenu();
    }
}
