/*
 * Handles a pick from the credit-mode option popup on the customer form. It shows the chosen label
 * on the button and stores the chosen code pair in the button's Group tag and in the form field at
 * the tag's level. It then resets the credit limit and credit days inputs. Code 1 reopens them for
 * numeric entry, and any other code clears and disables them and shows a cash-mode message.
 */
package app.ui2;

import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnappsales.R;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public final class CreditModeSelectListener implements ItemSelectListener {
    public final ClickActionListener4 holder;
    public final Button button;
    public final ArrayList labels;
    /**
     * Each entry is a String array: index 0 is the code written into the tag name and parsed as an
     * int, and index 1 is the value stored in the form field. It must line up index by index with
     * labels.
     */
    public final ArrayList values;
    public final OptionMenuPopup dialog;

    public CreditModeSelectListener(ClickActionListener4 holder, Button button, 
    								ArrayList labels, ArrayList values, 
    								OptionMenuPopup listView) {
        this.holder = holder;
        this.button = button;
        this.labels = labels;
        this.values = values;
        this.dialog = listView;
    }

    @Override
    public final void onItemSelected(int which) {
        this.button.setText((CharSequence) labels.get(which));
        Group tag = (Group) this.button.getTag();
        // The tag's level also serves as the index of the matching field in the form's views list,
        // which is used on the next statement.
        tag.name = ((String[]) this.values.get(which))[0];
        this.button.setTag(tag);

        ((FormField)((CustomerAddEditV1) this.holder.target).views.get(tag.level)).value = ((String[]) this.values.get(which))[1];
        Iterator<FormField> fieldIterator = ((CustomerAddEditV1) this.holder.target).views.iterator();
        while (fieldIterator.hasNext()) {
        	FormField field = fieldIterator.next();
            // Only fields of type 2 are handled here, and their view is cast to EditText.
            if(field.type == 2) {
                if (field.fieldName.equalsIgnoreCase("CREDIT_LIMIT") || field.fieldName.equalsIgnoreCase("CREDIT_DAYS")) {
                    // Example: a values entry whose first element is "1" enables both fields for
                    // number input, and "0" disables them. A non-numeric code throws
                    // NumberFormatException.
                    if (Integer.parseInt(((String[]) this.values.get(which))[0]) == 1) {
                        ((EditText) field.view).setText("");
                        ((EditText) field.view).setEnabled(true);
                        ((EditText) field.view).setInputType(InputType.TYPE_CLASS_NUMBER);
                        continue;
                    }
                    else {
                        ((EditText) field.view).setText("");
                        ((EditText) field.view).setEnabled(false);
                        // Checked by name so that the message appears once per selection rather
                        // than once for each of the two fields.
                        if(field.fieldName.equalsIgnoreCase("CREDIT_LIMIT")){
                            MessageBuilder.create((CustomerAddEditV1)this.holder.target, 0, 1, ((CustomerAddEditV1)this.holder.target).getResources().getString(R.string.Msg_CashMode)).show();
                        }
                    }
                }
            }
        }

        AppHelper.writeLogWithLevel(Log.VERBOSE, "Reason change " + this.labels.get(which), CreditModeSelectListener.class.getSimpleName(), "TRACE");
        // The popup is closed only after the form fields have been updated.
        this.dialog.hideMenu();
    }
}
