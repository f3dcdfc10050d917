/*
 * Handles a pick in a single-choice survey dialog. The chosen value from the activity's
 * choiceValues becomes the only answer for the question at position, the survey is marked answered
 * and its branch questions are updated. It then shows the row's header and indicator, rebuilds the
 * horizontal progress list from all questions and the intent's Type extra, refreshes the main list
 * and closes the dialog.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.Survey;

import app.ui5.FilterAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class SurveyChoiceClickListener2 implements DialogInterface.OnClickListener {
    public final Survey survey;
    public final ArrayList<SurveyData> surveyDataList;
    public final int position;

    public final StockTakeRowViews holder;

    public SurveyChoiceClickListener2(int pos, Survey activity, StockTakeRowViews txtView, ArrayList<SurveyData> indentView) {
        this.survey = activity;
        this.surveyDataList = indentView;
        this.position = pos;
        this.holder = txtView;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        StockTakeRowViews holder2 = this.holder;
        int pos = this.position;
        ArrayList<SurveyData> indentView = this.surveyDataList;
        Survey activity = this.survey;
        try {
            AppUtils.hideKeyboard(activity);
            ArrayList<String> answerList = new ArrayList<>();
            // item is the index of the tapped choice, e.g. 2 stores choiceValues[2]. A fresh
            // one-element list replaces any earlier answer.
            answerList.add(activity.choiceValues[item]);
            indentView.get(pos).answerList = answerList;
            activity.answered = true;
            // Runs after the answer is stored, so the branch update sees the new value.
            activity.updateBranchQuestions();

            ((SurveyHeaderHolder) holder2).headerLayout.setVisibility(View.VISIBLE);

            if (indentView.get(pos).answerList != null) {
                ((SurveyHeaderHolder) holder2).indicator.setVisibility(View.VISIBLE);
            }
            Intent intent = activity.getIntent();
            int type = intent.getIntExtra("Type", 0);
            ArrayList list = activity.allQuestions;
            Intent surveyIntent = activity.getIntent();
            int code = Survey.defaultCode;
            surveyIntent.getIntExtra("surveyId", 0);

            // A new FilterAdapter and layout manager are attached on each pick rather than
            // refreshing the existing ones.
            activity.progressAdapter = new FilterAdapter(type, activity, list);
            activity.progressView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.progressView.setAdapter(activity.progressAdapter);

            activity.adapter.notifyDataSetChanged();
            // cancel() closes the dialog; if anything earlier throws, the dialog stays open and
            // the error is only logged.
            dialog.cancel();
        } catch (Exception e) {
            AppHelper.logException("onClick-setSingleChoiceItems", e, SurveyChoiceClickListener2.class.getSimpleName());
        }
    }
}
