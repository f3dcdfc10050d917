package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.data.SurveyRepository;
import app.ui2.ListItemClickHandler2;
import app.ui2.SurveyChoiceClickListener;
import app.ui2.TextChangeListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.SurveyData;

import java.util.ArrayList;

/**
 * Answers one question of SurveyV2. The extras name the question (QuestionNumer, 1-based), the
 * whole question list (SurveyDatas) and, for choice questions, the survey (SurveyID) and the
 * answer type of the first defined answer (finalAnswerType). Text questions (types 2, 5, 10) are
 * typed into numericText; choice questions list the defined answers, one choice for type 1 and
 * several for type 6. Next returns the list with the answer and NEXT_POSITION, the 0-based index
 * of the question to open next; past the last question it is size + 1, which makes SurveyV2 save.
 */
public class SurveyAnswerActivity extends VelmetixBaseActivity {
    public ArrayList surveyDatas = new ArrayList();
    public int questionIndex;
    public ArrayList<String> responses = new ArrayList<>();
    public EditText numericText;
    public ArrayList answerTitles = new ArrayList();
    public ArrayList answerIds = new ArrayList();
    public ArrayList answerScores = new ArrayList();
    public ArrayList selectedAnswers = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_survey_answer);
        setResult(RESULT_CANCELED);
        try {
            Intent intent = getIntent();
            surveyDatas = (ArrayList) intent.getSerializableExtra("SurveyDatas");
            questionIndex = intent.getIntExtra("QuestionNumer", 1) - 1;
            SurveyData surveyData = (SurveyData) surveyDatas.get(questionIndex);

            ((TextView) findViewById(R.id.tvQuestionTitle)).setText(surveyData.title);
            numericText = findViewById(R.id.etSurveyAnswer);
            ListView listView = findViewById(R.id.lvSurveyAnswers);

            if (surveyData.pageNo == 1 || surveyData.pageNo == 6) {
                loadAnswers(intent.getIntExtra("SurveyID", 0), surveyData.sectionId);
                boolean single = surveyData.pageNo == 1;
                listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(new ArrayAdapter<String>(this, R.layout.survey_cblist_row, R.id.tvSelectTxt, answerTitles) {
                    @Override
                    public View getView(int position, View convertView, android.view.ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        row.findViewById(R.id.radioBtn).setVisibility(single ? View.VISIBLE : View.GONE);
                        row.findViewById(R.id.cbSelection).setVisibility(single ? View.GONE : View.VISIBLE);
                        return row;
                    }
                });
                if (single) {
                    listView.setOnItemClickListener(new SurveyChoiceClickListener(this, surveyDatas, questionIndex));
                } else {
                    listView.setOnItemClickListener(new ListItemClickHandler2(this, answerTitles, 2));
                }
            } else {
                listView.setVisibility(View.GONE);
                numericText.setVisibility(View.VISIBLE);
                if (surveyData.pageNo == 5) {
                    numericText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                numericText.setText(intent.getStringExtra("arrResponseItem"));
                numericText.addTextChangedListener(new TextChangeListener(1, this));
            }

            Button next = findViewById(R.id.btnSurveyNext);
            next.setOnClickListener(v -> returnAnswer());
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reads the answers defined for the question in AnswerSequence order into answerTitles,
     * answerIds and answerScores, which share their indexing with the list rows.
     */
    public final void loadAnswers(int surveyId, int questionId) {
        SurveyRepository surveyRepository = new SurveyRepository(this);
        surveyRepository.surveyId = surveyId;
        Cursor cursor = surveyRepository.getSurveyDefinitionAnswers(questionId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    answerTitles.add(cursor.getString(cursor.getColumnIndex("AnswerTitle")));
                    answerIds.add(Integer.valueOf(cursor.getString(cursor.getColumnIndex("AnswerID"))));
                    answerScores.add(cursor.getFloat(cursor.getColumnIndex("AnswerScore")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * The chosen answers of a type 6 question become its answer list; the list and the next
     * position go back to SurveyV2.
     */
    public final void returnAnswer() {
        SurveyData surveyData = (SurveyData) surveyDatas.get(questionIndex);
        if (surveyData.pageNo == 6) {
            surveyData.answerList = new ArrayList(selectedAnswers);
        }
        int nextPosition = questionIndex + 1;
        if (nextPosition >= surveyDatas.size()) {
            nextPosition = surveyDatas.size() + 1;
        }
        Intent data = new Intent();
        data.putExtra("NEXT_POSITION", nextPosition);
        data.putExtra("SurveyDatas", surveyDatas);
        setResult(RESULT_OK, data);
        finish();
    }
}
