/*
 * Applies a reason picked from a popup menu on the customer form. labels holds display texts, and
 * codes holds one String[] per entry at the same index: a value at [1], a subtype at [2], and a
 * name taken from [0] or [1] depending on locale. A pick updates the button text, the Group in the
 * button's tag, the matching form field and the screen's subtype, then hides the menu.
 */
package app.ui2;

import android.widget.Button;

import app.ui5.ItemSelectListener;
import app.data.LocationSettings;
import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.util.ArrayList;

public final class ReasonChangeListener implements ItemSelectListener {
    public final ButtonClickListener3 owner;
    public final Button button;
    public final ArrayList labels;
    public final ArrayList codes;
    public final OptionMenuPopup callback;

    public ReasonChangeListener(
            ButtonClickListener3 newCustomerClickListener,
            Button reasonButton, ArrayList reasonList, ArrayList reasonCodes, OptionMenuPopup reasonPopup) {
        this.owner = newCustomerClickListener;
        this.button = reasonButton;
        this.labels = reasonList;
        this.codes = reasonCodes;
        this.callback = reasonPopup;

    }

    @Override
    public final void onItemSelected(int position) {
        CharSequence selectedLabel = (CharSequence) this.labels.get(position);
        this.button.setText(selectedLabel);
        Group selectedField = (Group) this.button.getTag();
        int baseLocaleFlag = LocationSettings.BaseLocaleFlag;
        // A BaseLocaleFlag of 0 takes the name from [1]; any other value takes it from [0].
        if (baseLocaleFlag == 0) {
            selectedField.name = ((String[]) codes.get(position))[1];
        } else {
            selectedField.name = ((String[]) codes.get(position))[0];
        }

        this.button.setTag(selectedField);
        var activity = (CustomerAddEditV1) this.owner.target;
        // The tag's level indexes the activity's views list to find the form field to update.
        var form = (FormField) activity.views.get(selectedField.level);
        form.value = ((String[]) codes.get(position))[1];
        activity.subTypeValue = ((String[]) codes.get(position))[2];
        AppHelper.writeLog(2, "Reason change " + (String) labels.get(position), this.getClass().getSimpleName(), "TRACE");
        // The popup closes only after every update; an exception earlier leaves it open.
        this.callback.hideMenu();
    }
}
