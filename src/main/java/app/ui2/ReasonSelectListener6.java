/*
 * Handles a pick from an option popup on the customer editor. It shows the chosen label on the
 * button, stores the choice in the button's Group tag and in the matching FormField, and sets the
 * editor's hierarchy and type values. It then reloads sub types, clears the first picker field,
 * logs the change and hides the popup. labels and values share indexes, and each value is a String
 * array of at least three entries.
 */
package app.ui2;

import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import app.data.LocationSettings;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReasonSelectListener6 implements ItemSelectListener {
    public final Button button;
    public final OptionMenuPopup callback;
    public final ArrayList labels;
    public final ButtonClickHandler owner;
    public final ArrayList values;

    public ReasonSelectListener6(ButtonClickHandler owner, Button button, ArrayList labels, ArrayList values, OptionMenuPopup callback) {
        this.owner = owner;
        this.button = button;
        this.labels = labels;
        this.values = values;
        this.callback = callback;
    }

    @Override // app.ui5.ItemSelectListener
    public final void onItemSelected(int position) {
        CustomerAddEditV1 editor = (CustomerAddEditV1) this.owner.owner;
        this.button.setText((CharSequence) this.labels.get(position));
        Group itemGroup = (Group) this.button.getTag();
        // With displayIndex 0, entry 1 becomes the group name; any other value uses entry 0.
        // Example: for a value of {A, B, C}, displayIndex 0 gives the name B and any other gives
        // A.
        if (LocationSettings.displayIndex == 0) {
            itemGroup.name = ((String[]) this.values.get(position))[1];
        } else {
            itemGroup.name = ((String[]) this.values.get(position))[0];
        }
        this.button.setTag(itemGroup);
        ((FormField) editor.views.get(itemGroup.level)).value = ((String[]) this.values.get(position))[1];
        editor.selectedHierarchy = ((String[]) this.values.get(position))[2];
        editor.oltypeValue = ((String[]) this.values.get(position))[0];
        // skipHierarchy is already true while loadSubType runs, because it is set first.
        editor.skipHierarchy = true;
        editor.loadSubType(false);
        Iterator it2 = editor.views.iterator();
        // Only the first FormField of type 2 is reset: its children are refilled from
        // getPickupListValues and its name and button text are cleared. Its view must be a Button
        // carrying a Group tag, and later type-2 fields keep their values.
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            FormField formField = (FormField) it2.next();
            if (formField.type == 2) {
                Group itemGroup2 = (Group) formField.view.getTag();
                itemGroup2.children = editor.getPickupListValues(formField);
                itemGroup2.name = "";
                ((Button) formField.view).setText("");
                break;
            }
        }
        AppHelper.writeLogWithLevel(2, "Reason change " + ((String) this.labels.get(position)), ReasonSelectListener6.class.getSimpleName(), "TRACE");
        this.callback.hideMenu();
    }
}
