/*
 * Reads the surveys of the chosen type from SurveyRepository into string maps and binds them to a
 * SurveyListAdapter. This happens again on every resume, and each row's completion is looked up by
 * its SurveyID. onCreate sets the type, the repository and the list view, and loadSurveys needs
 * all three. If onCreate's setup throws part way, loadSurveys fails too; that failure is caught
 * and logged, and the list stays unbound.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.SurveyRepository;
import app.ui2.ListItemClickListener3;
import app.ui2.SurveyListAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;

/**
 * Lists the surveys of one type (the "surveyType" extra) for the current visit. Each row is a map
 * keyed by columnKeys; a tap opens the survey (ListItemClickListener3).
 */
public class SurveyList extends VelmetixBaseActivity {
    /**
     * Order matters: isSurveyCompleted takes index 2 as the SurveyID. Every key must also be a
     * column in the cursor that getSurveyDetails returns.
     */
    public final String[] columnKeys = {"SurveyTitle", "SurveyType", "SurveyID", "Mandatory"};
    /**
     * The same list instance is kept for the whole life of the screen. loadSurveys clears it and
     * refills it rather than replacing it.
     */
    public ArrayList<HashMap<String, String>> surveyRows = new ArrayList<>();
    public SurveyRepository surveyRepository;
    public ListView surveyListView;
    public int surveyType;

    /**
     * A survey counts as done once this visit holds a response for it.
     */
    public final boolean isSurveyCompleted(int position) {
        try {
            // The row's SurveyID is held as a string and converted with AppUtils.toInt. A position
            // outside the list throws, and that is caught, so the row reads as not completed.
            return surveyRepository.getSurveyStatus(AppUtils.toInt(surveyRows.get(position).get(columnKeys[2])));
        } catch (Exception ex) {
            AppHelper.logException("isSurveyCompleted", ex, getClass().getSimpleName());
            return false;
        }
    }

    public final void loadSurveys() {
        Cursor cursor = null;
        try {
            surveyRows.clear();
            cursor = surveyRepository.getSurveyDetails(surveyType);
            // A null cursor or an empty result leaves the list empty. An adapter is still bound,
            // and the heading then uses the plural text because the size is 0, not 1.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String, String> row = new HashMap<>();
                    for (String key : columnKeys) {
                        // Each key is both a map key and a cursor column name, so the row maps
                        // mirror the query's columns one for one.
                        row.put(key, cursor.getString(cursor.getColumnIndex(key)));
                    }
                    surveyRows.add(row);
                } while (cursor.moveToNext());
            }
            // A new adapter is built on each load over the refilled list.
            surveyListView.setAdapter(new SurveyListAdapter(this, this, columnKeys, surveyRows, new float[]{1f}, 1));
            ((TextView) findViewById(R.id.tvTxtSurvey)).setText(surveyRows.size() == 1
                    ? getString(R.string.AdvList_Survey) : getString(R.string.MenuBtnText_Surves));
        } catch (Exception ex) {
            AppHelper.logException("loadSurveys", ex, getClass().getSimpleName());
        } finally {
            // The cursor is closed even when reading or binding throws.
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
            surveyRepository = new SurveyRepository(this);
            surveyListView = (ListView) findViewById(R.id.lv_MainMenu);
            surveyListView.setOnItemClickListener(new ListItemClickListener3(1, this));
            setupToolbars(false, false, true, false, false, null, null, getString(R.string.MenuBtnText_Surves));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return so a survey answered meanwhile shows as completed.
        loadSurveys();
    }

    @Override
    public void onDestroy() {
        // This undoes the markActivityLoaded registration made in onCreate.
        AppUtils.removeLoadedActivity(this, "SurveyList - onDestroy");
        super.onDestroy();
    }
}
