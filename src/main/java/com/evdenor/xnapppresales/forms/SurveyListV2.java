/*
 * Variant of the survey list that reads each cursor row into a SurveyItem instead of a string map,
 * and binds the list to a SurveyMenuAdapter. The list is rebuilt on every resume, so completion
 * changes show up after returning from a survey. isSurveyCompleted looks up a row's status by the
 * surveyId held in the item. Setup in onCreate must finish before loadSurveys can bind to the list
 * view.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.data.SurveyRepository;
import app.model2.SurveyItem;
import app.ui3.ItemClickListener;
import app.ui5.SurveyMenuAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;

/**
 * Lists the surveys of one type (the "surveyType" extra) as SurveyItems; a tap opens the survey
 * with the whole list and the completed count (ItemClickListener, default kind).
 */
public class SurveyListV2 extends VelmetixBaseActivity {
    /**
     * A raw list that holds only SurveyItem objects. loadSurveys replaces it with a new instance
     * on each load, so any reference taken earlier keeps the old rows.
     */
    public ArrayList surveys = new ArrayList();
    public SurveyRepository surveyDatabase;
    public int surveyType;
    public ListView surveyListView;

    public final boolean isSurveyCompleted(int position) {
        try {
            // The cast depends on loadSurveys adding nothing but SurveyItems. A position outside
            // the list is caught and reads as not completed.
            return surveyDatabase.getSurveyStatus(((SurveyItem) surveys.get(position)).surveyId);
        } catch (Exception ex) {
            AppHelper.logException("isSurveyCompleted", ex, getClass().getSimpleName());
            return false;
        }
    }

    public final void loadSurveys() {
        Cursor cursor = null;
        try {
            // A new list is assigned before the query runs. If reading fails part way, the field
            // keeps the rows read so far, and the adapter bound before stays in place.
            surveys = new ArrayList();
            cursor = surveyDatabase.getSurveyDetails(surveyType);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SurveyItem item = new SurveyItem();
                    item.surveyId = cursor.getInt(cursor.getColumnIndex("SurveyID"));
                    // The definition id is not a column of its own here; it takes the same value
                    // as SurveyID.
                    item.surveyDefId = item.surveyId;
                    // EndDate is kept as the raw string from the cursor, with no parsing.
                    item.expiryDate = cursor.getString(cursor.getColumnIndex("EndDate"));
                    item.surveyType = cursor.getInt(cursor.getColumnIndex("SurveyType"));
                    item.title = cursor.getString(cursor.getColumnIndex("SurveyTitle"));
                    surveys.add(item);
                } while (cursor.moveToNext());
            }
            // The adapter receives the list instance that was just built, so it never sees a list
            // from an earlier load.
            surveyListView.setAdapter(new SurveyMenuAdapter(this, surveys, false));
            ((TextView) findViewById(R.id.tvTxtSurvey)).setText(surveys.size() == 1
                    ? getString(R.string.AdvList_Survey) : getString(R.string.MenuBtnText_Surves));
        } catch (Exception ex) {
            AppHelper.logException("loadSurveys", ex, getClass().getSimpleName());
        } finally {
            // The cursor is closed on success and on failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_survey_menu_v2);
        try {
            // When the extra is missing, the type defaults to 0.
            surveyType = getIntent().getIntExtra("surveyType", 0);
            surveyDatabase = new SurveyRepository(this);
            surveyListView = (ListView) findViewById(R.id.lv_MainMenu);
            surveyListView.setOnItemClickListener(new ItemClickListener(1, this));
            setupToolbars(false, false, true, false, false, null, null, getString(R.string.MenuBtnText_Surves));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings in status changes made while the survey screen was
        // open.
        loadSurveys();
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "SurveyListV2 - onDestroy");
        super.onDestroy();
    }
}
