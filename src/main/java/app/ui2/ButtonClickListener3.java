/*
 * Handles clicks for three screens, chosen by actionType. Type 0 opens a dropdown of a group's
 * child values on the customer edit form and preselects the one matching the clicked button's
 * text. Type 1 flags a survey request on the prospect form and opens the image viewer for a
 * result. Any other value forwards to the add-customer action of the customer selection screen,
 * reached through a fragment's listener.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui4.ServicedCustomerFragment;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import java.util.ArrayList;

public final class ButtonClickListener3 implements View.OnClickListener {

    public final Object target;
    public final int actionType;

    public ButtonClickListener3(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (this.actionType) {
            case 0:
                CustomerAddEditV1 customerAddEditV1 = (CustomerAddEditV1) this.target;
                try {
                    // The popup opens only when skipHierarchy is set. Otherwise the click
                    // does nothing.
                    if (customerAddEditV1.skipHierarchy) {
                        Group group = (Group) v.getTag();
                        // The form field is looked up by the group's level, and if none is
                        // registered there the click is ignored.
                        FormField spnField = (FormField) customerAddEditV1.views.get(group.level);
                        Button button = (Button) v;
                        if (spnField == null) {
                            return;
                        }
                        int i = 0;
                        ArrayList<String[]> arrayList = group.children;
                        // A non-numeric selected value is tolerated here
                        try {
                            Integer.parseInt(spnField.selectedValue);
                        } catch (Exception ignored) {
                        }
                        int size = arrayList.size();
                        ArrayList<String> arrayList2 = new ArrayList<>();
                        int selectedPosition = 0;
                        // Index 2 of each child array is its display text. The loop copies each
                        // text and remembers the last child whose text equals the button label, so
                        // duplicates resolve to the later one and no match leaves position 0. For
                        // example, texts A, B, B with label B give position 2.
                        while (i < arrayList.size()) {
                            arrayList2.add(arrayList.get(i)[2]);
                            if (arrayList.get(i)[2].equals(button.getText().toString())) {
                                selectedPosition = i;
                            }
                            i++;
                        }
                        OptionMenuPopup optionMenuPopup = new OptionMenuPopup(customerAddEditV1, customerAddEditV1.rootLayout, spnField.title, false, false);
                        // ReasonChangeListener receives the button, the shown texts, the full
                        // child arrays and the popup, so the pick is handled there.
                        DropDownOptionAdapter customAdapter = new DropDownOptionAdapter(arrayList2, new ReasonChangeListener(this, button, arrayList2, arrayList, optionMenuPopup));
                        customAdapter.setSelectedPosition(selectedPosition);
                        optionMenuPopup.setAdapter(customAdapter);
                        optionMenuPopup.showMenu();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onSpnOLSubButtonClick", e, ButtonClickListener3.class.getSimpleName());
                }
                return;
            case 1:
                ProspectAddEditV1 prospectAddEditV1 = (ProspectAddEditV1) this.target;
                // Both flags are set before the viewer opens, marking a survey request rather than
                // a PDF one while request code 4 is pending.
                prospectAddEditV1.pendingSurveyRequest = true;
                prospectAddEditV1.pendingPdfRequest = false;
                intent = new Intent(prospectAddEditV1, ImageViewer.class);
                prospectAddEditV1.startActivityForResult(intent, 4);
                return;
            default:
                // The target must be a ServicedCustomerFragment whose listener is a
                // CustomerSelectionV2, or the cast throws.
                CustomerSelectionV2 customerSelectionV2 = (CustomerSelectionV2) ((ServicedCustomerFragment) this.target).listener;
                customerSelectionV2.addNewCustomer();
        }
    }
}
