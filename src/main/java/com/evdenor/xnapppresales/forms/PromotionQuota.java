/*
 * Shows the quota, achieved and remaining amounts of the promotion selected in
 * PromotionDetailsMain. onCreate only sets the layout and toolbar; the data is reloaded on every
 * onResume, which resets quotaRows and then runs loadAssignmentData and loadQuotaData in that
 * order. Both loaders read PromotionDetailsMain.callingClass, promoIndex and either promoSummaries
 * or promoItems to choose which promotion to query through PromotionQuery, and loadQuotaData binds
 * its rows to the list through a TableRowAdapter. A Timer field schedules the delayed status bar
 * task and is cancelled when the activity is destroyed.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.model2.PrintSettings;
import app.ui2.DelayedUiTask;
import app.ui5.TableRowAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class PromotionQuota extends VelmetixBaseActivity {

    /**
     * Rows for the quota list; created fresh in onResume before loadQuotaData appends to it, so
     * rows do not pile up across resumes and the list exists when the loop adds to it.
     */
    public ArrayList quotaRows;

    /**
     * Holds the pending status bar task so a new toggle or onDestroy can cancel it.
     */
    private Timer statusBarTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        AppUtils.setLanguage(this);

        super.onCreate(savedInstanceState);

        // this activity can be loaded only once
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.promotion_quota);

        // Only the layout and toolbar are set up here; no data is read until onResume.
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TitleText_PromotionQuota));

    }

    /**
     * Reads the product group of the selected promotion and builds code, description and quantity
     * maps. Summaries pass groupIndex and items pass priority to getPromoProductGroup, with false
     * as the second argument in both cases.
     */
    public final void loadAssignmentData()  {
        try
        {
            ArrayList rows = new ArrayList();

            String columns[] = new String[]{"code", "items", "qty"};

            PromotionQuery promotionQuery = new PromotionQuery(this);
            Cursor cursor = null;
            if (PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
                cursor = promotionQuery.getPromoProductGroup(
                        (((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).groupIndex), false);
            } else {
                cursor = promotionQuery.getPromoProductGroup(((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).priority, false);
            }

            String columnText = "ItemDescription";
            String columnTextA = "ItemDescriptionA";

            // for a language other than English, prefer the alternate description
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                columnText = "ItemDescriptionA";
                columnTextA = "ItemDescription";
            }


            String itemDescription = "";
            String code = "";
            String qty = "";

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap row = new HashMap();
                        itemDescription = cursor.getString(cursor.getColumnIndex(columnText));
                        // A null or empty primary description is replaced by the other language's
                        // text, so a row shows whichever one exists.
                        if (itemDescription == null || itemDescription.length() == 0) {
                            itemDescription = cursor.getString(cursor.getColumnIndex(columnTextA));
                        }
                        // Code and quantity are read by column position rather than by name, so
                        // they depend on the column order of the query's result.
                        code = cursor.getString(2);
                        qty= cursor.getString(6);
                        row.put(columns[0], code);
                        row.put(columns[1], itemDescription);
                        row.put(columns[2], qty);
                        rows.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("loadPromotionAssignmentData", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Queries quota figures for the selected promotion and shows one list row per cursor row.
     * Summaries supply depth, fieldCount, level and info; promotion items supply sequenceNumber,
     * lineNumber, status and reference, in the same four argument positions.
     */
    public final void loadQuotaData() {
        ListView listView = (ListView) this.findViewById(R.id.listView_promotionQuota);
        try {
            String columns[] = new String[]{"Type", "PromotionQuota", "PromotionAchieved", "Remain"};
            Cursor cursor = null;
            PromotionQuery promotionQuery = new PromotionQuery(this);
            if (PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary"))
                cursor = promotionQuery.getPromoQuota(((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).depth, ((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).fieldCount, ((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).level, ((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).info);
            else if (PromotionDetailsMain.callingClass.equals("OrderTaking"))
                cursor = promotionQuery.getPromoQuota(((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).sequenceNumber, ((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).lineNumber, ((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).status, ((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).reference);
            else
                cursor = promotionQuery.getPromoQuota(((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).sequenceNumber, ((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).lineNumber, ((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).status, ((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).reference);

            if (cursor != null) {
                String type="";
                double quota=0;
                double achieved=0;
                if (cursor.moveToFirst()) {
                    do {
                        HashMap row = new HashMap();
                        type=cursor.getString(cursor.getColumnIndex("Type"));
                        quota=cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                        achieved=cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));
                        row.put(columns[0], type);
                        row.put(columns[1], AppUtils.formatDouble(quota,StartupLoader.version));
                        row.put(columns[2], AppUtils.formatDouble(achieved,StartupLoader.version));
                        // Remaining is computed as quota minus achieved before formatting; for
                        // example quota 100 and achieved 40 show 60, and achieved 55 against quota
                        // 40 shows -15.
                        row.put(columns[3], AppUtils.formatDouble((quota - achieved),StartupLoader.version));
                        quotaRows.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // Weights and adapter are set only when a cursor came back; a null cursor leaves
                // the list without an adapter.
                float[] columnWeights = new float[]{8f, 2f, 2f, 2f, 2f};
                TableRowAdapter promotionAdapter = new TableRowAdapter(
                        this, R.layout.common_listview, columns, quotaRows, columnWeights, 4, -1);
                listView.setAdapter(promotionAdapter);
            }


        } catch (Exception e) {
            // A failure is only logged; the list keeps whatever adapter it had before this call.
            AppHelper.logException("loadPromotionQuotaData", e, this.getClass()
                    .getSimpleName());
        }

    }

    @Override
    public final void onDestroy() {
        // remove this activity from list of loaded session
        AppUtils.removeLoadedActivity(this, "PromotionQuota - onDestroy");

        // Cancelling the pending task keeps it from running against a destroyed activity.
        if (statusBarTimer != null) {
            statusBarTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

        try {
            // Recreating the list here is what lets loadQuotaData append without duplicating
            // earlier rows; the full screen flags are also reapplied on each resume.
            quotaRows = new ArrayList();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            loadAssignmentData();
            loadQuotaData();
        } catch (Exception e) {
            AppHelper.logException("onResume", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Restarts the DelayedUiTask after AppConstants.statusBarDelay, cancelling any earlier one so
     * only one is pending; this method itself changes no window flags.
     */
    public void onToggleStatusbar(View view) {
        try {
            if (statusBarTimer != null) {
                statusBarTimer.cancel();
            }
            statusBarTimer = new Timer();
            // hide the statusbar after X seconds delayed time (defined in constants)
            statusBarTimer.schedule(new DelayedUiTask(3, this), AppConstants.statusBarDelay);
        } catch (Exception e) {
            AppHelper.logException("onToggleStatusbar", e, this.getClass().getSimpleName());
        }
    }


}
