package app.ui2;

import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.util.ArrayList;

/**
 * Applies a choice of the option popup opened by ClickHandler: the button label, the Group in the
 * button's tag and the matching form field of the customer screen.
 */
public final class ShowListener implements ItemSelectListener {
    public final ClickHandler owner;
    public final Button button;
    public final ArrayList labels;
    public final ArrayList values;
    public final OptionMenuPopup callback;

    public ShowListener(ClickHandler owner, Button button, ArrayList labels, ArrayList values, OptionMenuPopup callback) {
        this.owner = owner;
        this.button = button;
        this.labels = labels;
        this.values = values;
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(int index) {
        this.button.setText((CharSequence) this.labels.get(index));
        Group group = (Group) this.button.getTag();
        // Each entry in values is an option set with its code at index 0.
        group.name = ((String[]) values.get(index))[0];
        this.button.setTag(group);
        ((FormField) ((CustomerAddEditV1) this.owner.context).views.get(group.level)).value = ((String[]) values.get(index))[0];
        AppHelper.writeLog(2, "Option change " + (String) this.labels.get(index), ShowListener.class.getSimpleName(), "TRACE");
        this.callback.hideMenu();
    }
}
