package app.util4;

import android.content.Context;
import android.database.Cursor;

import app.data.SurveyRepository;
import app.model2.SurveyItem;

import java.util.ArrayList;

/**
 * Survey lookups for the survey menu and its progress bar. getChildSurveys lists the surveys of
 * one survey type, each with its definition id in surveyDefId.
 */
public final class DataHelper {
    public final Context context;
    public int position;

    public DataHelper(Context context) {
        this.context = context;
    }

    public ArrayList getChildSurveys(int surveyType) {
        ArrayList surveys = new ArrayList();
        Cursor cursor = new SurveyRepository(context).getSurveyDetails(surveyType);
        if (cursor == null) {
            return surveys;
        }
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
            cursor.close();
        }
        return surveys;
    }

    /** Records the survey position that the progress row is bound for. */
    public void update(int position) {
        this.position = position;
    }
}
