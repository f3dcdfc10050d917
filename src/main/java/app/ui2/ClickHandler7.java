/*
 * Click listener that acts on one of three screens, chosen by kind. Kind 0 opens a searchable
 * pick-list for a group on the prospect form. Kind 1 closes the settings screen. Any other kind
 * asks the customer-selection listener of an unplanned-customer fragment to add a new customer.
 * The target must have the type its kind expects, or the cast throws.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.model2.FormField;
import app.model2.Group;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.ui4.UnplannedCustomerFragment;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.PickupSearchList;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnapppresales.forms.Settings;

import java.util.ArrayList;

public final class ClickHandler7 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickHandler7(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProspectAddEditV1 prospectAddEditV1 = (ProspectAddEditV1) target;
                try {
                    // The clicked view's tag must be a Group. Its level indexes the form field
                    // whose title and value format label the pick-list.
                    Group group = (Group) view.getTag();
                    FormField formField = (FormField) prospectAddEditV1.formFields
                            .get(group.level);
                    if (formField != null) {
                        ArrayList groupItems = group.members;
                        groupItems.size();
                        String groupTitle = formField.title;
                        String valueFormat = formField.valueFormat;
                        // The group's members reach the pick-list through a static field rather
                        // than the intent. Only the title and value format travel as extras.
                        PickupSearchList.allItems = groupItems;
                        Intent intent = new Intent(prospectAddEditV1,
                                PickupSearchList.class);
                        intent.putExtra("TitleText", groupTitle);
                        intent.putExtra("FieldValueFormat", valueFormat);
                        // The pick-list is started with request code 1 on the prospect screen.
                        CommonMethods.startPendingIntent(prospectAddEditV1, intent, 1);
                    }
                } catch (Exception exception2) {
                    // A wrong tag type, a bad level index or a failed launch is logged, and
                    // nothing opens.
                    AppHelper.logException("btnCategory2", exception2,
                            ClickHandler7.class.getSimpleName());
                }
                break;
            case 1:
                ((Settings) target).finish();
                break;
            default:
                // The fragment's listener must be a CustomerSelectionV2, because addNewCustomer2
                // is called on it directly.
                CustomerSelectionV2 customerSelection = (CustomerSelectionV2) ((UnplannedCustomerFragment) this.target).listener;
                customerSelection.addNewCustomer2();
                break;
        }
    }
}
