/*
 * Check-change handler for a yes/no pair in a dialog: when the button it watches becomes checked,
 * it enables the text field, keeps the soft keyboard shown for the dialog, checks yes and clears
 * no, and colors yes white and no with the keypad selected color. Unchecking does nothing. The two
 * modes do the same work and differ only in casting the activity to PastInvoicePrintTransaction
 * (mode 0) or PrintTransaction (any other).
 */
package app.ui2;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public class RadioToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Dialog dialog;
    public final VelmetixBaseActivity activity;
    public final RadioButton noRadio;
    public final RadioButton yesRadio;
    public final EditText textField;
    public final int mode;

    public RadioToggleListener(VelmetixBaseActivity activity, EditText textField, Dialog dialog, RadioButton yesRadio, RadioButton noRadio, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.textField = textField;
        this.dialog = dialog;
        this.yesRadio = yesRadio;
        this.noRadio = noRadio;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                if (isChecked) {
                    textField.setEnabled(true);
                    dialog.getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    // setChecked only notifies listeners when the state changes, so checking an
                    // already checked yes does not call back into this method.
                    yesRadio.setChecked(true);
                    noRadio.setChecked(false);
                    // The activity is used only for its resources; a host of the other type throws
                    // ClassCastException.
                    yesRadio.setTextColor(((PastInvoicePrintTransaction) this.activity).getResources().getColor(R.color.white));
                    noRadio.setTextColor(((PastInvoicePrintTransaction) this.activity).getResources().getColor(R.color.keypad_key_selected));
                }
                return;
            }
            default: {
                if (isChecked) {
                    textField.setEnabled(true);
                    dialog.getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    yesRadio.setChecked(true);
                    noRadio.setChecked(false);
                    yesRadio.setTextColor(((PrintTransaction) this.activity).getResources().getColor(R.color.white));
                    noRadio.setTextColor(((PrintTransaction) this.activity).getResources().getColor(R.color.keypad_key_selected));
                }
                return;
            }
        }
    }
}
