/*
 * Reads surveys through SurveyRepository cursors and turns each row into a SurveyItem or
 * SurveyData. getSurveys walks the survey types, calls getChildSurveys for each one and drops
 * types that have no surveys. getSurveyQuestions reads the questions of one survey and, in preview
 * mode, each question's saved answer. Every list method returns an empty list rather than null
 * when the repository gives no cursor, and an exception partway through keeps the rows read so
 * far.
 */
package app.util4;

import android.content.Context;
import android.database.Cursor;

import app.data.SurveyRepository;
import app.model2.SurveyItem;
import com.evdenor.xnapppresales.common.SurveyData;

import java.util.ArrayList;

/**
 * Survey lookups for the survey menu and its progress bar. getChildSurveys lists the surveys of
 * one survey type, each with its definition id in surveyDefId.
 */
public final class DataHelper {
    /**
     * Used to create a new SurveyRepository on each call; no repository is kept between calls.
     */
    public final Context context;
    /**
     * Set only by update; no method here reads it.
     */
    public int position;

    public DataHelper(Context context) {
        this.context = context;
    }

    public ArrayList getChildSurveys(int surveyType) {
        ArrayList surveys = new ArrayList();
        Cursor cursor = new SurveyRepository(context).getSurveyDetails(surveyType);
        // A null cursor gives the same empty list as a survey type that has no surveys.
        if (cursor == null) {
            return surveys;
        }
        // The catch ends the loop at the first failing read, so the list keeps the surveys added
        // before it.
        try {
            while (cursor.moveToNext()) {
                SurveyItem item = new SurveyItem();
                item.surveyDefId = cursor.getInt(cursor.getColumnIndex("SurveyID"));
                item.title = cursor.getString(cursor.getColumnIndex("SurveyTitle"));
                item.surveyType = cursor.getInt(cursor.getColumnIndex("SurveyType"));
                surveys.add(item);
            }
        } catch (Exception e) {
            AppHelper.logException("getChildSurveys", e, DataHelper.class.getSimpleName());
        } finally {
            // The cursor is closed whether the loop finishes or throws.
            cursor.close();
        }
        return surveys;
    }

    /** Records the survey position that the progress row is bound for. */
    public void update(int position) {
        this.position = position;
    }

    /** One entry per survey type planned for the customer; surveyId holds the type, title the type's first survey title. */
    public ArrayList getSurveys() {
        ArrayList surveys = new ArrayList();
        Cursor cursor = new SurveyRepository(context).getSurveyTypes();
        if (cursor == null) {
            return surveys;
        }
        try {
            while (cursor.moveToNext()) {
                int surveyType = cursor.getInt(cursor.getColumnIndex("SurveyType"));
                // Each type row opens a second query, so three survey types mean four cursors in
                // all.
                ArrayList children = getChildSurveys(surveyType);
                // Types that have no surveys are skipped. For example, types 1, 2 and 3, where
                // type 2 has no surveys, give two entries.
                if (children.isEmpty()) {
                    continue;
                }
                SurveyItem item = new SurveyItem();
                // Here surveyId carries the type number, while getChildSurveys puts each survey's
                // definition id in surveyDefId.
                item.surveyId = surveyType;
                item.surveyType = surveyType;
                // The title comes from whichever survey the child cursor returns first.
                item.title = ((SurveyItem) children.get(0)).title;
                surveys.add(item);
            }
        } catch (Exception e) {
            AppHelper.logException("getSurveys", e, DataHelper.class.getSimpleName());
        } finally {
            cursor.close();
        }
        return surveys;
    }

    /**
     * The questions of one survey, with the same column mapping as Survey: sectionId QuestionID,
     * pageNo QuestionType, rowIndex/colIndex MinVal/MaxVal, ordering ParentQuestionID, notes
     * QuestionCode. In preview mode the saved answer is read into answerList.
     */
    public ArrayList getSurveyQuestions(int surveyId, boolean previewMode) {
        ArrayList questions = new ArrayList();
        SurveyRepository repository = new SurveyRepository(context);
        // The id is set on the repository before the query because getSurveyDefinitionQuestions
        // takes no argument.
        repository.surveyId = surveyId;
        Cursor cursor = repository.getSurveyDefinitionQuestions();
        if (cursor == null) {
            return questions;
        }
        try {
            while (cursor.moveToNext()) {
                SurveyData survey = new SurveyData();
                survey.surveyId = cursor.getInt(cursor.getColumnIndex("SurveyID"));
                survey.sectionId = cursor.getInt(cursor.getColumnIndex("QuestionID"));
                survey.title = cursor.getString(cursor.getColumnIndex("QuestionTitle"));
                survey.pageNo = cursor.getInt(cursor.getColumnIndex("QuestionType"));
                survey.pageCount = cursor.getInt(cursor.getColumnIndex("DisplayType"));
                survey.rowIndex = cursor.getInt(cursor.getColumnIndex("MinVal"));
                survey.colIndex = cursor.getInt(cursor.getColumnIndex("MaxVal"));
                survey.score = cursor.getInt(cursor.getColumnIndex("ResponseLength"));
                survey.questionCount = cursor.getInt(cursor.getColumnIndex("AllowDecimal"));
                survey.maxScore = cursor.getInt(cursor.getColumnIndex("QuestionSequence"));
                survey.minScore = cursor.getInt(cursor.getColumnIndex("PageNo"));
                survey.ordering = cursor.getInt(cursor.getColumnIndex("ParentQuestionID"));
                survey.typeCode = cursor.getInt(cursor.getColumnIndex("AnswerMandatory"));
                survey.notes = cursor.getString(cursor.getColumnIndex("QuestionCode"));
                // answerList is never null. It stays empty outside preview mode and when no saved
                // answer is found.
                survey.answerList = new ArrayList();
                if (previewMode) {
                    // In preview mode each question costs one more query, and only the first
                    // response row is used.
                    Cursor answers = repository.getSurveyQuestionsWithResponse(survey.sectionId, survey.surveyId, 0);
                    if (answers != null) {
                        if (answers.moveToFirst()) {
                            survey.answerList.add(answers.getString(answers.getColumnIndex("SurveyResponse")));
                        }
                        answers.close();
                    }
                }
                // A question is added even when no saved answer was found for it.
                questions.add(survey);
            }
        } catch (Exception e) {
            AppHelper.logException("getSurveyQuestions", e, DataHelper.class.getSimpleName());
        } finally {
            cursor.close();
        }
        return questions;
    }
}
