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
 * Callback for reason selection.
 * 
 * Shows the chosen reason on the button, stores its code in the button's tag
 * and its value in the matching form field of {@link CustomerAddEditV1}.
 */
public final class ReasonSelectListener3 implements ItemSelectListener {

    /** Host fragment that owns this listener */
    public final CategoryFragment host;

    /** Button that displays the current reason selection */
    public final Button reasonButton;

    /** Reason texts shown to the user */
    public final ArrayList reasonTexts;

    /** Pairs parallel to reasonTexts: [0] is the code, [1] the value stored in the form field */
    public final ArrayList reasonCodes;

    /** Popup that is hidden after a selection */
    public final OptionMenuPopup refresher;

    public ReasonSelectListener3(CategoryFragment host, Button reasonButton, ArrayList reasonTexts, ArrayList reasonCodes, OptionMenuPopup refresher) {
        this.host = host;
        this.reasonButton = reasonButton;
        this.reasonTexts = reasonTexts;
        this.reasonCodes = reasonCodes;
        this.refresher = refresher;
    }

    @Override
    public final void onItemSelected(final int index) {
        // Update button text with selected reason description
        final ArrayList buttonTexts = this.reasonTexts;
        final CharSequence reasonText = (CharSequence) buttonTexts.get(index);

        this.reasonButton.setText(reasonText);
        // The button's tag holds the selected code and the key of the form field
        final Group group = (Group) this.reasonButton.getTag();

        final ArrayList reasonCodes = this.reasonCodes;
        // The Group from the tag is changed in place and set back, so its name now holds the
        // selected code.
        group.name = ((String[]) reasonCodes.get(index))[0];
        this.reasonButton.setTag(group);
        // Store the selected reason value in the matching form field
        FormField v = (FormField) ((CustomerAddEditV1) host.activity).views.get(group.level);
        v.value = ((String[]) reasonCodes.get(index))[1];

        AppHelper.writeLogWithLevel(2,"Reason change "+reasonTexts.get(index), ReasonSelectListener3.class.getSimpleName(), "TRACE");

        // The popup is hidden last, after the button and the field are updated.
        this.refresher.hideMenu();
    }
}
