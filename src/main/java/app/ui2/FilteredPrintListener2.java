package app.ui2;

import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.util.ArrayList;

/**
 * Applies a sub-district picked from the popup opened by ClickHandler4 (mode 0). ClickHandler4 sets
 * the fields after construction. Each groups row is a String[] with the display text at index 0 and
 * the stored value at index 1. The village list is reloaded for the new sub-district, and the
 * village fields are reset.
 */
public final class FilteredPrintListener2 implements ItemSelectListener {
    public final int mode;
    public ClickHandler4 host;
    public View anchorView;
    public ArrayList items;
    public ArrayList groups;
    public OptionMenuPopup popup;

    public FilteredPrintListener2(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onItemSelected(int position) {
        String[] row = (String[]) groups.get(position);
        Button button = (Button) anchorView;
        button.setText(row[0]);
        Group group = (Group) button.getTag();
        group.name = row[0];
        button.setTag(group);

        CustomerAddEditV1 screen = (CustomerAddEditV1) host.owner;
        ((FormField) screen.views.get(group.level)).value = row[1];
        screen.villageItems = screen.load(52, row[1]);
        for (FormField view : (ArrayList<FormField>) screen.views) {
            if (view.type == 52) {
                Group village = (Group) view.view.getTag();
                village.children = screen.getPickupListValues(view);
                village.name = "";
                view.value = "";
                ((Button) view.view).setText("");
            }
        }
        AppHelper.writeLogWithLevel(2, "Sub-district change " + items.get(position), FilteredPrintListener2.class.getSimpleName(), "TRACE");
        popup.hideMenu();
    }
}
