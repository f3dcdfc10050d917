/*
 * Applies a choice made in an option popup to one field of the prospect edit screen. The chosen
 * position indexes two parallel lists: labels gives the button text, and values gives string
 * arrays whose element 0 is the stored value and element 1 a code. The button's Group tag stores
 * the field's index in formFields as level, so the chosen value is written both to the tag and to
 * that FormField. After any mode-specific work, the choice is logged and the popup is hidden.
 */
package app.ui2;

import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReasonSelectListener2 implements ItemSelectListener
{
    public final ButtonClickListener owner;
    public final Button button;
    public final ArrayList labels;
    public final ArrayList values;
    public final int mode;
    public final OptionMenuPopup dismissCallback;

    public ReasonSelectListener2(ButtonClickListener owner, Button button, ArrayList labels, ArrayList values, int mode, OptionMenuPopup dismissCallback)
    {
        this.owner = owner;
        this.button = button;
        this.labels = labels;
        this.values = values;
        this.mode = mode;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public final void onItemSelected(int position)
    {
        ArrayList labels = this.labels;
        // labels and values must have the same length and order; a position past the end of either
        // list throws.
        CharSequence label = (CharSequence) labels.get(position);
        this.button.setText(label);
        Group tag = (Group) this.button.getTag();
        tag.name = ((String[]) this.values.get(position))[0];
        this.button.setTag(tag);
        ((FormField) ((ProspectAddEditV1) this.owner.host).formFields.get(tag.level)).value = ((String[]) this.values.get(position))[0];

        int mode = this.mode;
        // Mode 1 sets selectedSubType and reloads the sub-type list. It then rebuilds the options
        // of the first field whose code is "2".
        if (mode == 1)
        {
            ProspectAddEditV1 host = (ProspectAddEditV1) this.owner.host;
            String code = ((String[]) this.values.get(position))[1];
            host.getClass();
            ((ProspectAddEditV1) this.owner.host).selectedSubType = ((String[]) this.values.get(position))[0];
            ProspectAddEditV1 prospect = (ProspectAddEditV1) this.owner.host;
            prospect.subTypeReady = true;
            prospect.loadSubTypeList(false);
            Iterator iterator = ((ProspectAddEditV1) this.owner.host).formFields.iterator();

            while (iterator.hasNext())
            {
                FormField field = (FormField) iterator.next();
                if (field.code.equals(Integer.toString(2)))
                {
                    ((Group) field.view.getTag()).children = ((ProspectAddEditV1) this.owner.host).getOptionList(field);
                    break;
                }
            }
        }
        else if (mode == 2)
        {
            ProspectAddEditV1 host = (ProspectAddEditV1) this.owner.host;
            String code = ((String[]) this.values.get(position))[1];
            host.getClass();
        }
        else if (mode == 22)
        {
            ProspectAddEditV1 host = (ProspectAddEditV1) this.owner.host;
            String code = ((String[]) this.values.get(position))[1];
            host.getClass();
        }

        AppHelper.writeLogWithLevel(2, "Reason change " + (String) labels.get(position), ReasonSelectListener2.class.getSimpleName(), "TRACE");
        // The popup is hidden in every mode, after the log line is written.
        this.dismissCallback.hideMenu();
    }
}
