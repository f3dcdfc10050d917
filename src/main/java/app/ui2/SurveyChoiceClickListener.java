/*
 * Records the tapped answer for the survey question at a fixed position. Each row click flips the
 * row's radio button. It then replaces the question's answer title, id and score lists with
 * one-element lists taken from the activity's parallel answer lists at the clicked index, so only
 * the latest tap is kept.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.SurveyAnswerActivity;
import com.evdenor.xnappsales.R;

import app.ui5.RowClickListener;

import java.util.ArrayList;

public final class SurveyChoiceClickListener extends RowClickListener {
    public final SurveyAnswerActivity activity;
    public final int position;
    public final ArrayList surveyList;

    public SurveyChoiceClickListener(SurveyAnswerActivity surveyAnswerActivity, ArrayList arrayList, int position) {
        this.activity = surveyAnswerActivity;
        this.surveyList = arrayList;
        this.position = position;
    }

    @Override
    public final void onRowClick(AdapterView adapterView, View view, int i) {
        if (view != null) {
            CompoundButton radioButton3 = (RadioButton) view.findViewById(R.id.radioBtn);
            // The toggle is skipped when no row view is supplied, but the answer is still
            // recorded.
            radioButton3.setChecked(!radioButton3.isChecked());
        }
        // Fresh lists are created each time instead of clearing the old ones, so any earlier
        // selection is dropped; the three activity lists must share indexes.
        ArrayList arrayList4 = new ArrayList();
        arrayList4.add((String) this.activity.answerTitles.get(i));
        ((SurveyData) this.surveyList.get(this.position)).answerList = arrayList4;
        ArrayList arrayList6 = new ArrayList();
        arrayList6.add((Integer) this.activity.answerIds.get(i));
        ((SurveyData) this.surveyList.get(this.position)).choices = arrayList6;
        ArrayList arrayList8 = new ArrayList();
        arrayList8.add((Float) this.activity.answerScores.get(i));
        ((SurveyData) this.surveyList.get(this.position)).options = arrayList8;
        String str = (String) ((SurveyData) this.surveyList.get(this.position)).answerList.get(0);
    }
}
