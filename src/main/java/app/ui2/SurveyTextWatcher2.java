/*
 * Records typed survey answers into the Survey screen's data and refreshes its progress strip.
 * Only afterTextChanged does any work; the other two callbacks are empty in every mode. Each mode
 * stores non-blank text as the single answer of the question at position, marks the survey
 * answered and rebuilds the progress adapter. Mode 0 also updates the row's status icon when the
 * text is blank.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnappsales.R;

import app.ui5.FilterAdapter;

import java.util.ArrayList;

public final class SurveyTextWatcher2 implements TextWatcher {
    /**
     * 0 and 1 pick their branches; every other value behaves like mode 1, without the icon update.
     */
    public final int mode;
    public final SurveyExpandableAdapter owner;
    /**
     * Index into surveyData, fixed when the watcher is created and looked up again on every edit.
     */
    public final int position;
    public final EditText input;

    public SurveyTextWatcher2(SurveyExpandableAdapter owner, int position, EditText input, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
        this.input = input;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                SurveyExpandableAdapter holder = owner;
                Survey surveyInstance = holder.survey;
                SurveyData data = (SurveyData) surveyInstance.surveyData.get(position);
                // Blankness is judged after trimming, but the untrimmed text is stored: "  "
                // counts as blank, while " a " is saved as " a ".
                if (input.getText().toString().trim().length() > 0) {
                    ArrayList<String> answerTxtList = new ArrayList<>();
                    answerTxtList.add(input.getText().toString());
                    // A fresh single-element list replaces any earlier answers on each change.
                    data.answerList = answerTxtList;
                    surveyInstance.answered = true;
                    int type = surveyInstance.getIntent().getIntExtra("Type", 0);
                    surveyInstance.getIntent().getIntExtra("surveyId", 0);
                    // A new FilterAdapter and layout manager are built on every non-blank change,
                    // so the strip reflects allQuestions as it is at that moment.
                    surveyInstance.progressAdapter = new FilterAdapter(type, surveyInstance, surveyInstance.allQuestions);
                    // Orientation 0 is LinearLayoutManager.HORIZONTAL, with no reversed layout.
                    surveyInstance.progressView.setLayoutManager(new LinearLayoutManager(surveyInstance, 0, false));
                    surveyInstance.progressView.setAdapter(surveyInstance.progressAdapter);
                } else if (data.version == 1) {
                    if (data.completed) {
                        holder.holder.statusIcon.setImageDrawable(surveyInstance.getResources().getDrawable(R.drawable.icon_perfect_green));
                    } else {
                        holder.holder.statusIcon.setImageDrawable(surveyInstance.getResources().getDrawable(R.drawable.icon_perfect_red));
                    }
                }
                return;
            case 1:
                SurveyExpandableAdapter holder1 = owner;
                Survey surveyInstance1 = holder1.survey;
                SurveyData data1 = (SurveyData) surveyInstance1.surveyData.get(position);
                // Unlike mode 0, blank text here changes nothing.
                if (input.getText().toString().trim().length() > 0) {
                    ArrayList<String> answerTxtList = new ArrayList<>();
                    answerTxtList.add(input.getText().toString());
                    data1.answerList = answerTxtList;
                    surveyInstance1.answered = true;
                    int type1 = surveyInstance1.getIntent().getIntExtra("Type", 0);
                    surveyInstance1.getIntent().getIntExtra("surveyId", 0);
                    surveyInstance1.progressAdapter = new FilterAdapter(type1, surveyInstance1, surveyInstance1.allQuestions);
                    surveyInstance1.progressView.setLayoutManager(new LinearLayoutManager(surveyInstance1, 0, false));
                    surveyInstance1.progressView.setAdapter(surveyInstance1.progressAdapter);
                }
                return;
            default:
                SurveyExpandableAdapter adapter = owner;
                Survey surveyInstance2 = adapter.survey;
                SurveyData data2 = (SurveyData) surveyInstance2.surveyData.get(position);
                if (input.getText().toString().trim().length() > 0) {
                    ArrayList<String> answerTxtList = new ArrayList<>();
                    answerTxtList.add(input.getText().toString());
                    data2.answerList = answerTxtList;
                    surveyInstance2.answered = true;
                    int type2 = surveyInstance2.getIntent().getIntExtra("Type", 0);
                    surveyInstance2.getIntent().getIntExtra("surveyId", 0);
                    surveyInstance2.progressAdapter = new FilterAdapter(type2, surveyInstance2, surveyInstance2.allQuestions);
                    surveyInstance2.progressView.setLayoutManager(new LinearLayoutManager(surveyInstance2, 0, false));
                    surveyInstance2.progressView.setAdapter(surveyInstance2.progressAdapter);
                }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
