/*
 * Mode 0 builds a dropdown popup for a category button on the customer add/edit form from the
 * Group stored in the button's tag. Mode 1 marks a PDF request on the prospect screen and opens
 * ImageViewer for a result with code 4. Any other mode treats owner as a Fragment and asks its
 * CustomerSelectionV2 activity to add a prospect customer.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import java.util.ArrayList;

/**
 * Click handler shared by several screens; {@code mode} selects which action runs.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    /** @param owner host instance the click acts on  @param mode selects the click action */
    public ButtonClickHandler(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Group group;
                try {
                    // The tag must be a Group. Any other type is logged and the click is ignored.
                    // A null tag passes the cast and then fails at group.level, which the next
                    // catch logs.
                    group = (Group)view.getTag();
                } catch (Exception exception) {
                    AppHelper.logException("btnCategory2", exception, ButtonClickHandler.class.getSimpleName());
                    break;
                }
                CustomerAddEditV1 customerAddEdit = (CustomerAddEditV1)this.owner;
                try {
                    // When group.level maps to no form field, no popup is shown.
                    FormField formField = (FormField)customerAddEdit.views.get(group.level);
                    Button button = (Button)view;
                    if (formField == null)
                        break;
                    ArrayList arrayList1 = group.children;
                    try {
                        Integer.parseInt(formField.limit);
                    } catch (Exception exception) {
                        // a non-numeric limit is ignored
                    }
                    arrayList1.size();
                    ArrayList<String> arrayList2 = new ArrayList();
                    int i = 0;
                    // Each child is a String[] whose index 2 holds the label shown in the list. i
                    // ends at the last child whose label equals the button text, or 0 when none
                    // does. For example, labels A, B, B with button text B give i = 2.
                    for (int j = 0; j < arrayList1.size(); j++) {
                        arrayList2.add(((String[])arrayList1.get(j))[2]);
                        if (((String[])arrayList1.get(j))[2].equals(button.getText().toString()))
                            i = j;
                    }
                    OptionMenuPopup optionMenuPopup = new OptionMenuPopup(customerAddEdit, customerAddEdit.rootLayout, formField.title, false, false);
                    // The labels are built in the same order as the children, so a position in the
                    // adapter is also a position in arrayList1.
                    DropDownOptionAdapter dropDownOptionAdapter = new DropDownOptionAdapter(arrayList2, new ReasonSelectListener6(this, button, arrayList2, arrayList1, optionMenuPopup));
                    dropDownOptionAdapter.setSelectedPosition(i);
                    optionMenuPopup.setAdapter(dropDownOptionAdapter);
                    optionMenuPopup.showMenu();
                } catch (Exception exception) {
                    AppHelper.logException("btnCategory2", exception, ButtonClickHandler.class.getSimpleName());
                }
                break;
            }
            case 1:
                ((ProspectAddEditV1)this.owner).pendingPdfRequest = true;
                ((ProspectAddEditV1)this.owner).pendingSurveyRequest = false;
                ((ProspectAddEditV1)this.owner).startActivityForResult(new Intent((ProspectAddEditV1)this.owner, ImageViewer.class), 4);
                break;
            // This assumes the fragment's activity is a CustomerSelectionV2.
            default:
                ((CustomerSelectionV2)((androidx.fragment.app.Fragment)this.owner).getActivity()).addProspectCustomer2();
                break;
        }
    }
}
