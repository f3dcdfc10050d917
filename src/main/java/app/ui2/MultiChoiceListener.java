/*
 * Flips the checked flag of the CheckItem at the clicked index in the activity's issueOptions
 * list, so the dialog row index must match the list index.
 */
package app.ui2;

import android.content.DialogInterface;

import com.evdenor.xnapppresales.forms.RequestDetailActivity;

import java.util.ArrayList;

import app.model2.CheckItem;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
    public final RequestDetailActivity activity;

    public MultiChoiceListener(RequestDetailActivity requestDetailActivity){
        activity=requestDetailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog,int which,boolean isChecked){
        ArrayList elements = activity.issueOptions;
        // The isChecked argument is ignored, and the stored flag is negated instead.
        boolean val = ((CheckItem)elements.get(which)).checked;
        ((CheckItem)elements.get(which)).checked = !val;

    }

}
