/*
 * Records the answer a survey option click selects. The constructor's position is the question's
 * index in survey.surveyData, while the click's position is the option row. Both branches run
 * identical steps, so mode does not change the outcome. A click toggles the row's radio button and
 * stores the option's text, size and group in that question's entry. It then updates and refreshes
 * the helper adapter's selection, and rebuilds the horizontal progress strip from allQuestions.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui5.FilterAdapter;
import app.ui5.RowClickListener;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SurveyOptionListener extends RowClickListener {
    public final int mode;
    public final SurveyExpandableAdapter host;
    /**
     * Index of the question in survey.surveyData. Inside onRowClick the bare name position means
     * the clicked option row instead.
     */
    public final int position;

    public SurveyOptionListener(final SurveyExpandableAdapter host,
                                final int position, final int mode) {
        super();
        this.mode = mode;
        this.host = host;
        this.position = position;
    }

    @Override
    public void onRowClick(final AdapterView<?> parent, final View view,
                           final int position) {
        switch (this.mode) {
            case 0: {
                // With no view the button is not toggled, but the answer is still stored below.
                if (view != null) {
                    final RadioButton rb = (RadioButton) view
                          .findViewById(R.id.radioBtn);
                    boolean check = rb.isChecked();
                    // This flips the button's current state; the stored answer is replaced
                    // whichever state results.
                    rb.setChecked(!check);
                }
                // Each click replaces the question's answer, choice and option lists with
                // single-element lists, so only the last clicked option is kept. loopQuestions,
                // questionSizes and questionGroups must be indexed in step with the option rows.
                final ArrayList<String> tempAnswerList = new ArrayList<>();
                // The entries must really be String, Integer and Float in loopQuestions,
                // questionSizes and questionGroups, or the casts throw ClassCastException.
                tempAnswerList.add((String) this.host.survey.loopQuestions
                      .get(position));
                (this.host.survey.surveyData.get(this.position)).answerList = tempAnswerList;

                final ArrayList<Integer> tempChoiceList = new ArrayList<>();
                tempChoiceList
                      .add((Integer) this.host.survey.questionSizes.get(position));
                (this.host.survey.surveyData.get(this.position)).choices = tempChoiceList;

                final ArrayList<Float> tempAnskeyList = new ArrayList<>();
                tempAnskeyList
                      .add((Float) this.host.survey.questionGroups.get(position));
                (this.host.survey.surveyData.get(this.position)).options = tempAnskeyList;

                this.host.survey.helper.selectedIndex = position;
                // Read back from the list just built, so it equals loopQuestions.get(position).
                this.host.survey.helper.selectedValue = (String) (this.host.survey.surveyData
                      .get(this.position)).answerList.get(0);

                // Called after both selection fields are set, so the redraw shows the new choice.
                this.host.survey.helper.notifyDataSetChanged();

                final int type = this.host.survey.getIntent().getIntExtra("Type", 0);
                final ArrayList<Integer> array =  this.host.survey.allQuestions;
                final int defaultCode = Survey.defaultCode;
                final int sID = this.host.survey.getIntent().getIntExtra("surveyId", 0);

                // A new adapter and layout manager replace the old ones on every click, redrawing
                // the strip from the current allQuestions list.
                this.host.survey.progressAdapter = new FilterAdapter(type,
                      this.host.survey, array);
                this.host.survey.progressView
                      .setLayoutManager(new LinearLayoutManager(this.host.survey, LinearLayoutManager.HORIZONTAL, false));
                this.host.survey.progressView
                      .setAdapter(this.host.survey.progressAdapter);
                break;
            }
            // Any mode other than 0 lands here and repeats the steps of mode 0 exactly.
            default: {
                if (view != null) {
                    final RadioButton rb = (RadioButton) view
                          .findViewById(R.id.radioBtn);
                    final boolean check = rb.isChecked();
                    rb.setChecked(!check);
                }

                final ArrayList<String> tempAnswerList = new ArrayList<>();
                tempAnswerList.add((String) this.host.survey.loopQuestions
                      .get(position));
                (this.host.survey.surveyData.get(this.position)).answerList = tempAnswerList;

                final ArrayList<Integer> tempChoiceList = new ArrayList<>();
                tempChoiceList
                      .add((Integer) this.host.survey.questionSizes.get(position));
                (this.host.survey.surveyData.get(this.position)).choices = tempChoiceList;

                final ArrayList<Float> tempAnskeyList = new ArrayList<>();
                tempAnskeyList
                      .add((Float) this.host.survey.questionGroups.get(position));
                (this.host.survey.surveyData.get(this.position)).options = tempAnskeyList;

                this.host.survey.helper.selectedIndex = position;
                this.host.survey.helper.selectedValue = (String) (this.host.survey.surveyData
                      .get(this.position)).answerList.get(0);

                this.host.survey.helper.notifyDataSetChanged();

                final int type = this.host.survey.getIntent().getIntExtra("Type", 0);
                final ArrayList<Integer> array =  this.host.survey.allQuestions;
                final int defaultCode = Survey.defaultCode;
                final int sID = this.host.survey.getIntent().getIntExtra("surveyId", 0);

                this.host.survey.progressAdapter = new FilterAdapter(type,
                      this.host.survey, array);
                this.host.survey.progressView
                      .setLayoutManager(new LinearLayoutManager(this.host.survey, LinearLayoutManager.HORIZONTAL, false));
                this.host.survey.progressView
                      .setAdapter(this.host.survey.progressAdapter);
            }
        }
    }
}
