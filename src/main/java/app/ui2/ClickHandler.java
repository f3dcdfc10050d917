/*
 * Turns a click into one of three actions, picked by the integer given to the constructor, with
 * context cast to a different screen type for each. Action 0 builds an option popup for a group
 * button on the customer add/edit form. Action 1 starts a scan on the asset tracking screen. Any
 * other value dismisses an option fragment. The context must match the action, or the cast throws
 * ClassCastException; only action 0 catches it, inside its try.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionButtonFragment;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class ClickHandler implements View.OnClickListener{
    /**
     * Chooses the branch in onClick: 0 for the option popup, 1 for the scan, and any other value
     * for the dismiss.
     */
    public final int action;
    public final Object context;

    public ClickHandler(Object context, int action){
        this.action=action;
        this.context=context;
    }
    @Override
    public final void onClick(View view) {

        switch (action){
            case 0:
            {
                DropDownOptionAdapter adapter;
                CustomerAddEditV1 customerAddEdit = (CustomerAddEditV1) context;
                try {
                    // The clicked view must be a Button whose tag is a Group, or the cast throws
                    // and the catch below logs it.
                    Group parentItem = (Group) view.getTag();
                    FormField groupField;
                    Button viewButton;
                    // The form field is looked up by the group's level, and if there is no field
                    // there, nothing is shown.
                    groupField = customerAddEdit.views.get(parentItem.level);
                    viewButton = (Button) view;
                    if (groupField != null) {
                        ArrayList<String[]> optionSets = parentItem.children;
                        String[] options = new String[optionSets.size()];
                        ArrayList<String> values;
                        OptionMenuPopup downMenuWindow;
                        String title = "";
                        int selectedIndex = 0;
                        // An empty or unset language, or English, uses the label; any other
                        // language uses localizedLabel. If the chosen label is null or empty, the
                        // title stays "".
                        if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(customerAddEdit.getString(R.string.LblText_English))) {
                            if (groupField.label != null && !groupField.label.isEmpty())
                                title = groupField.label;
                        } else if (groupField.localizedLabel != null && !groupField.localizedLabel.isEmpty()) {
                            title = groupField.localizedLabel;
                        }
                        values = new ArrayList<>();
                        // The first element of each option set is its display value. selectedIndex
                        // ends on the last match with the button text, and stays 0 if none
                        // matches. For example, button "B" with sets [["A"],["B"]] gives values
                        // [A, B] and index 1.
                        for (int i = 0; i < optionSets.size(); i++) {
                            values.add(optionSets.get(i)[0]);
                            if (optionSets.get(i)[0].equals(viewButton.getText().toString()))
                                selectedIndex = i;
                        }
                        downMenuWindow = new OptionMenuPopup(customerAddEdit, customerAddEdit.rootLayout, title, false, false);
                        adapter = new DropDownOptionAdapter(values, new ShowListener(this,viewButton,values,optionSets,downMenuWindow));
                        // Marks the entry that matches the button's current text as selected
                        // before the popup is shown.
                        adapter.setSelectedPosition(selectedIndex);
                        downMenuWindow.setAdapter(adapter);
                        downMenuWindow.showMenu();
                    }

                } catch (Exception e) {
                    AppHelper.logException("onStateButtonClick", e, ClickHandler.class.getSimpleName());
                }
            }
            break;
            case 1:{

                final AssetTracking assetTracking = (AssetTracking) context;
                assetTracking.startScan();

            }
            break;
            default:
            {
                OptionButtonFragment d=(OptionButtonFragment)context;
                d.dismiss();
            }
        }

    }
}
