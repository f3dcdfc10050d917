/*
 * Handles clicks for three kinds of owner, chosen by mode. Mode 0 opens a popup list of a form
 * field's options on a CustomerAddEditV1 screen, with the button's current text preselected. Mode
 * 1 marks the first PDF slot and starts ImageViewer with request code 4. Any other mode calls
 * onPrintButtonClick on a DocumentPrintFragment.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnappsales.R;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.DocumentPrintFragment;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class ClickHandler4 implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public ClickHandler4(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode == 0) {
            CustomerAddEditV1 customerAddEditV1 = (CustomerAddEditV1) this.owner;
            try {
                // The button's tag must be a Group. Its level indexes formFields, and its
                // children hold String arrays with the label at index 0.
                Group tag = (Group) view.getTag();
                // The group level indexes views. When no field is stored there, nothing is shown.
                FormField formField = (FormField) customerAddEditV1.views.get(tag.level);
                Button button = (Button) view;
                if (formField != null) {
                    ArrayList value = tag.children;
                    value.size();
                    int i = 0;
                    String str = "";
                    // The popup title is displayName when the language is unset, empty or the
                    // English label, and localizedName otherwise. It is an empty string when the
                    // chosen name is null or empty.
                    String string = (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(customerAddEditV1.getString(R.string.LblText_English))) ? (formField.displayName == null || formField.displayName.isEmpty()) ? str : formField.displayName : (formField.localizedName == null || formField.localizedName.isEmpty()) ? str : formField.localizedName;
                    ArrayList arrayList = new ArrayList();
                    // Collect all option labels and remember the last one matching the button text.
                    for (int j = 0; j < value.size(); j++) {
                        arrayList.add(((String[]) value.get(j))[0]);
                        if (((String[]) value.get(j))[0].equals(button.getText().toString())) {
                            // When no label matches the button text, position 0 stays selected.
                            // When labels repeat, the last match wins.
                            i = j;
                        }
                    }
                    RelativeLayout thisRootLayout = customerAddEditV1.rootLayout;
                    OptionMenuPopup optionMenuPopup = new OptionMenuPopup(customerAddEditV1, thisRootLayout, string, false, false);
                    // The listener gets this handler, the button, the labels, the source arrays
                    // and the popup, so it can act on the option that is picked.
                    FilteredPrintListener2 groupClickListener = new FilteredPrintListener2(0);
                    ClickHandler4 clickHandler = this;
                    {
                        groupClickListener.host = clickHandler;
                        groupClickListener.anchorView = button;
                        groupClickListener.items = arrayList;
                        groupClickListener.groups = value;
                        groupClickListener.popup = optionMenuPopup;
                    }
                    DropDownOptionAdapter dropDownOptionAdapter = new DropDownOptionAdapter(arrayList, groupClickListener);
                    dropDownOptionAdapter.setSelectedPosition(i);
                    optionMenuPopup.setAdapter(dropDownOptionAdapter);
                    optionMenuPopup.showMenu();
                }
            } catch (Exception e) {
                // A wrong tag type, a bad cast or a bad level index ends here and is only logged.
                AppHelper.logException("onSubDistButtonClick", e, ClickHandler4.class.getSimpleName());
            }
        } else if (this.mode == 1) {
            CustomerAddEditV1 customerAddEditV12 = (CustomerAddEditV1) this.owner;
            // The first PDF slot is marked and the second is cleared before ImageViewer opens.
            customerAddEditV12.PdfOneAttached = true;
            customerAddEditV12.PdfTwoAttached = false;
            customerAddEditV12.startActivityForResult(new Intent(customerAddEditV12, ImageViewer.class), 4);
        } else {
            ((DocumentPrintFragment) this.owner).onPrintButtonClick();
        }
    }
}
