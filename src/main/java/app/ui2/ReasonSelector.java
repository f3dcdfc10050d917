/*
 * Handles a choice in a reason popup on the CustomerAddEditV1 form, updating the reason button,
 * its form field, and the dependent field with code 52. Both constructors leave every field null,
 * so callers must set the button, name list, value list, popup and ClickHandler4 before a choice
 * arrives.
 */
package app.ui2;

import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.io.Serializable;
import java.util.ArrayList;

public final class ReasonSelector implements ItemSelectListener {
    public Object selectedCode;
    public Serializable reasonNames;
    public Serializable reasonValues;
    public Object dialog;
    public Object controller;

    public ReasonSelector() {
    }

    /**
     * True only when all five fields are null or empty, with each field cast to String.
     */
    public boolean areAllEmpty() {
        return !(this.selectedCode != null && !((String) this.selectedCode).isEmpty()) &&
                !((String) this.reasonNames != null && !((String) this.reasonNames).isEmpty()) &&
                !((String) this.dialog != null && !((String) this.dialog).isEmpty()) &&
                !((String) this.controller != null && !((String) this.controller).isEmpty()) &&
                !((String) this.reasonValues != null && !((String) this.reasonValues).isEmpty());
    }

    @Override
    public void onItemSelected(int position) {
        ArrayList<String> names = (ArrayList) this.reasonNames;
        ((Button) this.selectedCode).setText((CharSequence) names.get(position));
        Group tag = (Group) ((Button) this.selectedCode).getTag();
        // Each reasonValues entry is a String array: element 0 becomes the button tag's name,
        // element 1 the value stored in the form field at the tag's level.
        tag.name = ((String[]) ((ArrayList) this.reasonValues).get(position))[0];
        ((Button) this.selectedCode).setTag(tag);
        ClickHandler4 handler = (ClickHandler4) this.controller;
        ((FormField) ((CustomerAddEditV1) handler.owner).views.get(tag.level)).value = ((String[]) ((ArrayList) this.reasonValues).get(position))[1];
        CustomerAddEditV1 form = (CustomerAddEditV1) handler.owner;
        // load(52, value) rebuilds villageItems from the chosen value.
        form.villageItems = form.load(52, ((String[]) ((ArrayList) this.reasonValues).get(position))[1]);

        for (FormField field : (ArrayList<FormField>) ((CustomerAddEditV1) handler.owner).views) {
            // Only the first field whose code is "52" is reset: its pickup values are reloaded and
            // its tag name and button text cleared, so an earlier dependent choice is dropped.
            if (field.code.equals(Integer.toString(52))) {
                tag = (Group) field.view.getTag();
                tag.children = ((CustomerAddEditV1) handler.owner).getPickupListValues(field);
                tag.name = "";
                ((Button) field.view).setText("");
                break;
            }
        }

        String className = ReasonSelector.class.getSimpleName();
        StringBuilder message = new StringBuilder();
        message.append("Reason change ");
        message.append((String) names.get(position));
        AppHelper.writeLogWithLevel(2, message.toString(), className, "TRACE");
        ((OptionMenuPopup) this.dialog).hideMenu();
    }

    public ReasonSelector(int type) {
    }
}
