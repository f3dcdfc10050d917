/*
 * Handles a pick from a plain option list on the customer form. The button shows the option's
 * text, its Group tag records that text, and the form field at the tag's level receives the
 * option's value. Unlike the district and sub-district handlers, nothing dependent is reloaded or
 * reset.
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

/**
 * Applies an option picked from the popup opened by ClickActionListener2 (mode 0). Each option row
 * is a String[] with the display text at index 0 and the stored value at index 1.
 */
public final class ImageGalleryFragment implements ItemSelectListener {
    public final ClickActionListener2 owner;
    public final Button button;
    public final ArrayList<String> labels;
    public final ArrayList options;
    public final OptionMenuPopup popup;

    public ImageGalleryFragment(ClickActionListener2 owner, Button button, ArrayList<String> labels, ArrayList options, OptionMenuPopup popup) {
        this.owner = owner;
        this.button = button;
        this.labels = labels;
        this.options = options;
        this.popup = popup;
    }

    @Override
    public final void onItemSelected(int position) {
        String[] option = (String[]) options.get(position);
        button.setText(option[0]);
        Group group = (Group) button.getTag();
        group.name = option[0];
        button.setTag(group);
        // group.level is used as the index into screen.views, so the tag is what ties this button
        // to its field.
        CustomerAddEditV1 screen = (CustomerAddEditV1) owner.owner;
        ((FormField) screen.views.get(group.level)).value = option[1];
        // labels is read at the same position as options, so both lists must stay in the same
        // order.
        AppHelper.writeLogWithLevel(2, "Option change " + labels.get(position), ImageGalleryFragment.class.getSimpleName(), "TRACE");
        popup.hideMenu();
    }
}
