/*
 * Applies a reason picked from a popup menu to a button on CustomerAddEditV1. The chosen text goes
 * on the button. The code at the same index in codes is written into the button's Group tag and
 * into the form field at views[group.level], and then the menu is hidden. reasons and codes must
 * be parallel, with each codes entry a String array holding the code first.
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

public final class ReasonSelectListener5 implements ItemSelectListener {
    public final Button button;
    public final OptionMenuPopup callback;
    public final ArrayList reasons;
    public final ArrayList codes;
    public final ViewClickListener5 viewClickListener5;

    public ReasonSelectListener5(ViewClickListener5 viewClickListener5, Button button, ArrayList reasons, ArrayList codes, OptionMenuPopup callback) {
        this.viewClickListener5 = viewClickListener5;
        this.button = button;
        this.reasons = reasons;
        this.codes = codes;
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(int index) {
        button.setText((CharSequence) reasons.get(index));
        Group group = (Group) button.getTag();
        group.name = ((String[]) codes.get(index))[0];
        button.setTag(group);

        FormField formField = (FormField) ((CustomerAddEditV1) viewClickListener5.owner).views.get(group.level);
        formField.selectedValue = ((String[]) codes.get(index))[0];

        AppHelper.writeLogWithLevel(2, "Reason change " + (String) reasons.get(index), ReasonSelectListener5.class.getSimpleName(), "TRACE");
        callback.hideMenu();
    }
}
