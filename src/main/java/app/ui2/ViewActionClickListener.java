/*
 * Click handler for form buttons, where mode picks the screen. Mode 0 opens a drop-down of child
 * options for a customer form field, and mode 1 opens a date picker for a prospect form field. Any
 * other mode asks the customer selection screen to add a new customer. In modes 0 and 1 the
 * clicked view is a Button whose tag holds the Group that gives the field level and its data; host
 * is cast to the screen each mode expects.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui4.ServicedCustomerFragment;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class ViewActionClickListener implements View.OnClickListener {
    public final Object host;
    public final int mode;

    public ViewActionClickListener(Object host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                try {
                    Group newGroup = (Group) v.getTag();
                    CustomerAddEditV1 activity = (CustomerAddEditV1) this.host;
                    // The group's level is the key into the activity's views; an unknown level
                    // gives null, and the click is ignored.
                    FormField formField = activity.views.get(newGroup.level);
                    Button txtSubLevelSelect = (Button) v;
                    if (formField == null) {
                        return;
                    }
                    ArrayList<String[]> childList = newGroup.children;
                    childList.size();
                    ArrayList<String> selectionNameList = new ArrayList<>();
                    int selectedPosition = 0;
                    // Each child is a string array whose second element is its display name. The
                    // preselected row is the last child whose name matches the button text, or 0
                    // if none does.
                    for (int j = 0; j < childList.size(); j++) {
                        selectionNameList.add(childList.get(j)[1]);
                        if (childList.get(j)[1].equals(txtSubLevelSelect.getText().toString())) {
                            selectedPosition = j;
                        }
                    }
                    OptionMenuPopup optionMenuPopup = new OptionMenuPopup(activity, activity.rootLayout, formField.options, false, false);
                    // The selection listener receives the button, the name list, the raw child
                    // arrays and the popup.
                    DropDownOptionAdapter adapterInstance = new DropDownOptionAdapter(selectionNameList, new ReasonSelectListener7(this, txtSubLevelSelect, selectionNameList, childList, optionMenuPopup));
                    adapterInstance.setSelectedPosition(selectedPosition);
                    optionMenuPopup.setAdapter(adapterInstance);
                    optionMenuPopup.showMenu();
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onSpnOLSubButtonClick", e, ViewActionClickListener.class
                            .getSimpleName());
                    return;
                }
            case 1:
                Group seletedGroup = (Group) v.getTag();
                ProspectAddEditV1 activity2 = (ProspectAddEditV1) this.host;
                FormField formField2 = (FormField) activity2.formFields.get(seletedGroup.level);
                if (formField2 == null) {
                    return;
                }

                // The group's name carries the current value as yyyy-MM-dd; if it is null or
                // empty, the picker opens on today.
                String date = seletedGroup.name;

                Calendar myCalendar = Calendar.getInstance();
                if (date != null && !date.equals("")) {
                    Date selectedDate = AppUtils.parseDate(date, "yyyy-MM-dd");
                    myCalendar.setTime(selectedDate);
                }
                Button dateTxt = (Button) v;

                // DatePickerListener receives the form field, the button and kind 2.
                DatePickerDialog.OnDateSetListener date2 = new DatePickerListener(formField2, dateTxt, 2);
                // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH. The month is zero-based, as
                // DatePickerDialog expects, e.g. March is 2.
                new DatePickerDialog(activity2, date2, myCalendar.get(1), myCalendar.get(2), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                return;
            // The fragment's listener must be a CustomerSelectionV2 for this cast to work.
            default:
                ((CustomerSelectionV2) ((ServicedCustomerFragment) this.host).listener).addNewCustomer2();
                return;
        }
    }
}
