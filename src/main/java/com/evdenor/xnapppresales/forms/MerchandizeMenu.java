/*
 * Builds a fixed menu of ten rows and hands them to a list adapter. Taps go to the shared
 * ItemClickHandler3, created with id 0 and this activity, so what each row opens is decided there.
 * onCreate closes a duplicate instance through the AppUtils loaded mark, and onDestroy clears that
 * mark. onResume logs the screen view and reapplies the language, and a right swipe closes the
 * screen.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;

import app.model2.SurveyItem;
import app.ui2.ItemClickHandler3;
import app.ui2.MenuAdapter;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;

import app.analytics.AnalyticsHelper;

import com.evdenor.xnappsales.R;

public class MerchandizeMenu extends VelmetixBaseActivity {
    /**
     * Holds the SurveyItem rows in display order for MenuAdapter; each row's position field equals
     * its index, from 0 to 9.
     */
    public ArrayList<Object> menuRows;

    @Override
    public final void onSwipeRight() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true result means this activity is already marked as loaded, so this copy closes
        // before any layout is set, and the return skips the rest of setup.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.main);
        setupToolbars(false, false,
                true, false,
                false,null,null,"");
        try {
            // The list is created before the first getString call, so if a later row throws, the
            // catch logs it and the rows added so far are still bound below.
            menuRows = new ArrayList<Object>();
            SurveyItem surveyItem;
            // Stocks
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_stocks;
            surveyItem.title = getString(R.string.MenuBtnText_StockChk);
            // Keep position equal to the row's index when inserting or reordering rows, so the
            // numbering stays 0 to 9 with no gaps or repeats.
            surveyItem.position = 0;
                    menuRows.add(surveyItem);
            // Asset Tracking
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_assets;
            surveyItem.title = getString(R.string.TitleText_AssetTracking);
            surveyItem.position = 1;
                    menuRows.add(surveyItem);

            // Score
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_score;
            surveyItem.title = getString(R.string.MenuBtnText_Score);
            surveyItem.position = 2;
                    menuRows.add(surveyItem);
            // Review
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_review;
            surveyItem.title = getString(R.string.MenuBtnText_Review);
            surveyItem.position = 3;
                    menuRows.add(surveyItem);
            // contracts
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_contracts;
            surveyItem.title = getString(R.string.MenuBtnText_Contracts);
            surveyItem.position = 4;
                    menuRows.add(surveyItem);
            // checklist
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_checklist;
            surveyItem.title = getString(R.string.MenuBtnText_CheckList);
            surveyItem.position = 5;
                    menuRows.add(surveyItem);

            // survey
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_survey;
            surveyItem.title = getString(R.string.MenuBtnText_Survey);
            surveyItem.position = 6;

                    menuRows.add(surveyItem);

            // Displays
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_displays;
            surveyItem.title = getString(R.string.MenuBtnText_Displays);
            surveyItem.position = 7;
                    menuRows.add(surveyItem);
            // Feedback
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_feedback;
            surveyItem.title = getString(R.string.MenuBtnText_Feedback);
            surveyItem.position = 8;
            menuRows.add(surveyItem);
            // The tenth row, position 9, pairs the merchandize icon with the task item title.
            surveyItem = new SurveyItem();
            surveyItem.iconResId = R.drawable.menu_icon_merchandize;
            surveyItem.title = getString(R.string.MenuBtnText_TaskItem);
            surveyItem.position = 9;
            menuRows.add(surveyItem);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex,
                    getClass().getSimpleName());
        }

        // This lookup and the adapter setup run outside the try block, so R.layout.main must
        // contain lv_MainMenu.
        ListView listView = findViewById(
                R.id.lv_MainMenu);
        MenuAdapter mntadapt = new MenuAdapter(this, menuRows);
        listView.setAdapter(mntadapt);
        // The same handler class also serves the no-sales reason list with id 1; the 0 here tells
        // the two screens apart.
        listView.setOnItemClickListener(new ItemClickHandler3(0, this));

    }

    @Override
    public final void onDestroy() {
        // Clears the loaded mark set in onCreate so the menu can be opened again, and does so
        // before super.onDestroy.
        AppUtils.removeLoadedActivity(this, "MerchandizeMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),
                getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }
}
