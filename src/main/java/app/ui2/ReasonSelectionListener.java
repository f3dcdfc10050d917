/*
 * Applies a choice from an option popup to a reason button on the ProspectAddEditV1 screen reached
 * through owner._target. labels and values are parallel lists indexed by the picked position. The
 * first element of each values entry is a code, which is stored in the button's Group tag, in the
 * form field that the tag's level points to, and in selectedSubType. The screen is then marked
 * subTypeReady before its sub-type list is reloaded. After that, a dependent field is cleared, the
 * change is logged and the popup is hidden.
 */
package app.ui2;

import android.widget.Button;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import app.model2.FormField;
import app.model2.Group;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReasonSelectionListener implements ItemSelectListener {
    public final ClickActionListener owner;
    public final Button button;
    public final ArrayList labels;
    public final ArrayList values;
    public final OptionMenuPopup dialog;

    public ReasonSelectionListener(ClickActionListener reasonData, Button button, ArrayList arrayList, ArrayList arrayList2, OptionMenuPopup mWEBDialog) {
        this.owner = reasonData;
        this.button = button;
        this.labels = arrayList;
        this.values = arrayList2;
        this.dialog = mWEBDialog;
    }

    @Override
    public final void onItemSelected(int position) {
        this.button.setText((CharSequence) this.labels.get(position));
        Group group = (Group) this.button.getTag();
        group.name = ((String[]) this.values.get(position))[0];
        this.button.setTag(group);
        // group.level is used as an index into formFields, so it must be a valid position in that
        // list.
        FormField formField = (FormField) ((ProspectAddEditV1) this.owner._target).formFields.get(group.level);
        formField.selectedValue = ((String[]) this.values.get(position))[0];
        ProspectAddEditV1 reason = (ProspectAddEditV1) this.owner._target;
        String subTypeCode = ((String[]) this.values.get(position))[1];
        reason.getClass();

        ProspectAddEditV1 subType = (ProspectAddEditV1) this.owner._target;
        subType.selectedSubType = ((String[]) this.values.get(position))[0];


        ProspectAddEditV1 subTypeReady = (ProspectAddEditV1) this.owner._target;
        subTypeReady.subTypeReady = true;
        subTypeReady.loadSubTypeList(false);

        // Only the first field of code "2" is reset: its options are reloaded and its text and tag
        // name cleared.
        Iterator it = ((ProspectAddEditV1) this.owner._target).formFields.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FormField fld = (FormField) it.next();
            // The code is compared as the string "2". Each field visited needs a non-null code,
            // and the matching field's view must be a Button that carries a Group tag.
            if (fld.code.equals(String.valueOf(2))) {
                Group tag = (Group) fld.view.getTag();
                tag.children = ((ProspectAddEditV1) this.owner._target).getOptionList(fld);
                tag.name = "";
                ((Button) fld.view).setText("");
                break;
            }
        }
        AppHelper.writeLogWithLevel(2, "Reason change " + ((String) this.labels.get(position)), ReasonSelectionListener.class.getSimpleName(), "TRACE");
        this.dialog.hideMenu();
    }
}
