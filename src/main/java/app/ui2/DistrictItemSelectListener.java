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
 * Applies a district picked from the popup opened by MultiActionClickListener. Each district row is
 * a String[] with the display text at index 0 and the stored value at index 1. The town list is
 * reloaded for the new district, and the town and village fields are reset.
 */
public final class DistrictItemSelectListener implements ItemSelectListener {
    public final MultiActionClickListener owner;
    public final Button button;
    public final ArrayList<String[]> districts;
    public final ArrayList<String> labels;
    public final OptionMenuPopup popup;

    public DistrictItemSelectListener(MultiActionClickListener owner, Button button, ArrayList<String[]> districts, ArrayList<String> labels, OptionMenuPopup popup) {
        this.owner = owner;
        this.button = button;
        this.districts = districts;
        this.labels = labels;
        this.popup = popup;
    }

    @Override
    public final void onItemSelected(int position) {
        String[] district = districts.get(position);
        button.setText(district[0]);
        Group group = (Group) button.getTag();
        group.name = district[0];
        button.setTag(group);

        CustomerAddEditV1 screen = (CustomerAddEditV1) owner.target;
        ((FormField) screen.views.get(group.level)).value = district[1];
        screen.townItems = screen.load(51, district[1]);

        for (FormField view : (ArrayList<FormField>) screen.views) {
            if (view.type == 51 || view.type == 52) {
                if (view.type == 52) {
                    screen.villageItems.clear();
                }
                Group child = (Group) view.view.getTag();
                child.children = screen.getPickupListValues(view);
                child.name = "";
                view.value = "";
                ((Button) view.view).setText("");
            }
        }
        AppHelper.writeLogWithLevel(2, "District change " + labels.get(position), DistrictItemSelectListener.class.getSimpleName(), "TRACE");
        popup.hideMenu();
    }
}
