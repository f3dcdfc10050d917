/*
 * Handles a reason picked from a popup menu for a survey question. It puts the chosen label on the
 * button and takes the second element of the matching values entry as the code. The code is saved
 * both in the button's Group tag and in the FormField at the tag's level in the SalesmanSurvey's
 * items. It then logs the change and hides the menu.
 */
package app.ui2;

import android.widget.Button;

import com.evdenor.xnapppresales.forms.SalesmanSurvey;

import java.util.ArrayList;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

public final class ReasonSelectListener implements ItemSelectListener{
    public final MultiModeClickListener owner;

    public final Button button;
    public final ArrayList labels;
    public final ArrayList values;
    public final OptionMenuPopup callback;

    public ReasonSelectListener(MultiModeClickListener multiModeClickListener,Button reasonButton,ArrayList arrayList,ArrayList arrayList2,OptionMenuPopup popWinActionListener){

        owner=multiModeClickListener;
        button=reasonButton;
        labels=arrayList;
        values=arrayList2;
        callback=popWinActionListener;
    }

    @Override
    public final void onItemSelected(int selectedId){
        button.setText((CharSequence)labels.get(selectedId));
        Group tag = (Group)button.getTag();
        // Each values entry is a String array whose element 1 is the stored code; labels and
        // values must share indexes.
        tag.name = ((String[])values.get(selectedId))[1];
        button.setTag(tag);
        ((FormField)((SalesmanSurvey)owner.target).items.get(tag.level)).value = ((String[])values.get(selectedId))[1];
        AppHelper.writeLogWithLevel(2,"Reason change "+(String)labels.get(selectedId),ReasonSelectListener.class.getSimpleName(),"TRACE");
        callback.hideMenu();

    }

}
