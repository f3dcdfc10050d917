package app.ui2;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

/**
 * Handles the "default TIN" radio of the TIN dialog, the counterpart of RadioToggleListener's
 * "entered TIN" radio: a check disables the TIN field, keeps the default radio on and the entered
 * one off, and recolours both. Unchecking does nothing.
 */
public class DefaultTinListener implements CompoundButton.OnCheckedChangeListener {
    public final VelmetixBaseActivity activity;
    public final EditText textField;
    public final RadioButton defaultRadio;
    public final RadioButton enteredRadio;
    public final int mode;

    public DefaultTinListener(VelmetixBaseActivity activity, EditText textField, RadioButton defaultRadio, RadioButton enteredRadio, int mode) {
        this.activity = activity;
        this.textField = textField;
        this.defaultRadio = defaultRadio;
        this.enteredRadio = enteredRadio;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            textField.setEnabled(false);
            defaultRadio.setChecked(true);
            enteredRadio.setChecked(false);
            defaultRadio.setTextColor(activity.getResources().getColor(R.color.white));
            enteredRadio.setTextColor(activity.getResources().getColor(R.color.keypad_key_selected));
        }
    }
}
