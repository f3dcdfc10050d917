/*
 * Shows the quantity ranges of one promotion in a list and lets the hosting tab screen jump to its
 * assignment or qualification tab with a chosen range. onCreate reads the selected promotion from
 * static state on PromotionDetailsMain (callingClass, promoIndex and one of promoSummaries or
 * promoItems), queries PromotionQuery, and turns each cursor row into a map keyed by the column
 * names the adapter displays. The columns come in two shapes, with or without max and repeat,
 * chosen by LocationSettings.repeatRangeEnabled, and applyAssignment and applyQualification
 * rebuild that same shape to read a row back. Those two write their picks into
 * PromotionDetailsMain statics and switch the parent's tab, so this activity has to run as a child
 * of PromotionDetailsMain.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.devicereport.DelayedUiTask;
import app.model2.PrintSettings;
import app.ui2.SalesRowAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class PromotionMinMax extends Activity {

    /**
     * Filled once in onCreate with one HashMap per cursor row, keyed by the entries of the columns
     * array; the adapter reads its rows from this list.
     */
    public ArrayList rowList;
    /**
     * Relative widths for the list columns, one fewer than the column names (7 for 8, or 5 for 6),
     * the same count that onCreate passes to the adapter.
     */
    public float[] columnWeights = null;
    /**
     * Holds the pending status bar task; replaced on each toggle and cancelled in onDestroy so no
     * task runs after the activity is gone.
     */
    private Timer statusBarTimer = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so whatever it changes is in place before
        // the layout inflates.
        AppUtils.setLanguage(this);

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; requesting them
        // later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // this activity can be loaded only once
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.promotion_min_max);

        // With repeat ranges on there are seven weights, one per column name except the last,
        // exclusionOption.
        if (LocationSettings.repeatRangeEnabled != 0) {
            columnWeights = new float[]{8.3f, 1.2f, 1.2f, 1.2f, 1.7f, 1.2f, 1.8f};
        } else {
            // hide the max and repeat columns
            columnWeights = new float[]{5.3f, 1.2f, 1.2f, 1.7f, 1.2f};
            // The header views for max and repeat and their separators are hidden so the header
            // matches the five-column rows built below.
            TextView tvMax = (TextView) findViewById(R.id.tvMax);
            TextView tvRepeat = (TextView) findViewById(R.id.tvRepeat);
            LinearLayout linMinMax = (LinearLayout) findViewById(R.id.linMinMax);
            ImageView ivSep2 = (ImageView) findViewById(R.id.ivSep2);
            ImageView ivSep3 = (ImageView) findViewById(R.id.ivSep3);
            tvMax.setVisibility(View.GONE);
            tvRepeat.setVisibility(View.GONE);
            linMinMax.setWeightSum(5.3f);
            ivSep2.setVisibility(View.GONE);
            ivSep3.setVisibility(View.GONE);
        }

        rowList = new ArrayList();
        // Starts full screen; onToggleStatusbar later swaps these two flags to show the status bar
        // for a while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        ListView listView = (ListView) this.findViewById(R.id.listView_promotionMain);

        // Declared outside the try so the finally block can close whatever cursor was opened, even
        // if row building throws.
        Cursor cursor = null;
        String columns[] = null;
        try {
            // The column names double as HashMap keys; their order must match the row.put indexes
            // below and the indexes read back in applyAssignment and applyQualification.
            if (LocationSettings.repeatRangeEnabled != 0) {
                columns = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
            } else {
                columns = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
            }

            PromotionQuery promotionQuery = new PromotionQuery(this);
            String promoRef = "";
            // If launched from CustPromoList or PromotionSummary, pick the
            // details from the promotion summaries, otherwise from the promotion items
            if (PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
                promoRef = ((PrintSettings) PromotionDetailsMain.promoSummaries
                        .get(PromotionDetailsMain.promoIndex)).info;
                // A null or empty info falls back to the assignment query keyed by depth;
                // otherwise info drives the range-with-quota query. For example info "" calls
                // getPromoAssignment(depth), while info "Q1" calls
                // getPromoRangeWithQuotaCode("Q1").
                if (promoRef == null || promoRef.length() == 0)
                    cursor = promotionQuery.getPromoAssignment(((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).depth);
                else
                    cursor = promotionQuery.getPromoRangeWithQuotaCode(promoRef);
            } else {
                promoRef = ((SalesRecord) PromotionDetailsMain.promoItems
                        .get(PromotionDetailsMain.promoIndex)).reference;
                // Same choice for promotion items: reference when present, with sequenceNumber as
                // the fallback key.
                if (promoRef == null || promoRef.length() == 0)
                    cursor = promotionQuery.getPromoAssignment(((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).sequenceNumber);
                else {
                    cursor = promotionQuery.getPromoRangeWithQuotaCode(promoRef);
                }
            }
            // A null cursor leaves the list without an adapter; an empty cursor still sets an
            // adapter over the empty rowList.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap row = new HashMap();
                        // RepeatingRange text "1" becomes "Yes" and any other value "No"; it is
                        // computed in both layouts but stored only when the repeat column exists.
                        String repeat = cursor.getString(cursor.getColumnIndex("RepeatingRange")).equals("1") ? "Yes" : "No";
                        int rangeBasis = cursor.getInt(cursor.getColumnIndex("RangeBasis"));
                        int promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        if (LocationSettings.repeatRangeEnabled != 0) {
                            row.put(columns[0], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeLow")),StartupLoader.version));
                            // A RangeBasis of 2 shows the amount label as the minimum's unit
                            // instead of QualificationUOM.
                            if(rangeBasis==2)
                                row.put(columns[1], this.getString(R.string.LblText_Promo_UOM_Amt));
                            else
                                row.put(columns[1], cursor.getString(cursor.getColumnIndex("QualificationUOM")));
                            row.put(columns[2], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeHigh")),StartupLoader.version));
                            // The promotion amount is stored as raw cursor text, unformatted,
                            // which applyAssignment later converts with AppUtils.toInt.
                            row.put(columns[3], cursor.getString(cursor.getColumnIndex("PromotionAmount")));
                            // Unit for the promotion column: type 1 gives the amount label, 2
                            // gives "%", and any other type the AssignmentUOM text.
                            if (promotionTypeCode == 1) {
                                row.put(columns[4], this.getString(R.string.LblText_Promo_UOM_Amt));
                            }
                            else if (promotionTypeCode == 2) {
                                row.put(columns[4], "%");
                            } else {
                                row.put(columns[4], cursor.getString(cursor.getColumnIndex("AssignmentUOM")));
                            }
                            row.put(columns[5], repeat);
                            row.put(columns[6], cursor.getString(cursor.getColumnIndex("PromotionPlanNumber")));
                            row.put(columns[7], cursor.getString(cursor.getColumnIndex("ExclusionOption")));
                        } else {
                            row.put(columns[0], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeLow")),StartupLoader.version));
                            if(rangeBasis==2)
                                row.put(columns[1], this.getString(R.string.LblText_Promo_UOM_Amt));
                            else
                                row.put(columns[1], cursor.getString(cursor.getColumnIndex("QualificationUOM")));
                            row.put(columns[2], cursor.getString(cursor.getColumnIndex("PromotionAmount")));
                            // In this layout types 5 and 6 also map to the amount label and "%",
                            // while the repeat layout above sends them to AssignmentUOM.
                            if (promotionTypeCode == 1 || promotionTypeCode == 5) {
                                row.put(columns[3], this.getString(R.string.LblText_Promo_UOM_Amt));
                            } else if (promotionTypeCode == 2 || promotionTypeCode == 6) {
                                row.put(columns[3], "%");
                            } else {
                                row.put(columns[3], cursor.getString(cursor.getColumnIndex("AssignmentUOM")));
                            }
                            row.put(columns[4], cursor.getString(cursor.getColumnIndex("PromotionPlanNumber")));
                            row.put(columns[5], cursor.getString(cursor.getColumnIndex("ExclusionOption")));
                        }

                        rowList.add(row);
                    } while (cursor.moveToNext());
                }

                // The adapter is created only after all rows are added; the last argument,
                // columns.length - 1, is 7 or 5, equal to the weight count.
                SalesRowAdapter salesAdapter = new SalesRowAdapter(
                        this, this, columns, rowList, columnWeights, columns.length - 1);
                listView.setAdapter(salesAdapter);
            }
        } catch (Exception e) {
            // Any exception during the query or row building lands here and is only logged;
            // because the adapter is set after the loop, the list then gets no adapter.
            AppHelper.logException("loadPromotionData", e, this.getClass()
                    .getSimpleName());
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public final void onDestroy() {
        // remove this activity from list of loaded session
        AppUtils.removeLoadedActivity(this, "PromotionMinMax - onDestroy");
        // Cancelling the pending task keeps the timer from touching the activity after it is
        // destroyed.
        if (statusBarTimer != null)
            statusBarTimer.cancel();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logged on every resume, so each return to this screen counts as a new view.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Shows the status bar by swapping the full screen flags set in onCreate, then schedules a
     * DelayedUiTask to run after AppConstants.statusBarDelay.
     */
    public void onToggleStatusbar(View view) {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Cancelling the earlier timer keeps only one task pending, so repeated taps restart
            // the delay instead of stacking tasks.
            if (statusBarTimer != null)
                statusBarTimer.cancel();
            Timer timer = new Timer();
            statusBarTimer = timer;
            // hide the statusbar after X seconds delayed time (defined in constants)
            timer.schedule(new DelayedUiTask(this, 3), AppConstants.statusBarDelay);
        } catch (Exception e) {
            AppHelper.logException("onToggleStatusbar", e, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Takes one row map from rowList. Does nothing when assignmentTabState is 0; otherwise it
     * records the row's plan number and promotion amount, looks up the plan's minimum promotion
     * amount, and switches the parent tab host to the assignment tab.
     */
    public static void applyAssignment(PromotionMinMax promotionMinMax, HashMap promoRange)    {
        try
        {
            if(PromotionDetailsMain.assignmentTabState!=0)
            {
                PromotionDetailsMain.filterKey="Range";
                String columns[] = null;
                // Both layouts resolve to the same keys, "promoPlanNumber" and "promo"; only their
                // positions in the array differ (6 and 3 versus 4 and 2).
                if(LocationSettings.repeatRangeEnabled != 0)
                {
                    columns = new String[]{"min","uomMin","max","promo","uomPromo","repeat","promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMain.selectedPlanNumber=AppUtils.toInt((String) promoRange.get(columns[6].toString()));
                    PromotionDetailsMain.selectedPromoAmount=AppUtils.toInt((String) promoRange.get(columns[3].toString()));
                }
                else
                {
                    columns = new String[]{"min","uomMin","promo","uomPromo","promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMain.selectedPlanNumber=AppUtils.toInt((String) promoRange.get(columns[4].toString()));
                    PromotionDetailsMain.selectedPromoAmount=AppUtils.toInt((String) promoRange.get(columns[2].toString()));
                }
                // Takes the PromotionAmount of the plan's first row from getMinPromotions, or 0
                // when there is none.
                PromotionDetailsMain.minPromoAmount=promotionMinMax.getMinMaxValue(PromotionDetailsMain.selectedPlanNumber,false);
                // If the parent is not a PromotionDetailsMain, the resulting exception is caught
                // and logged below and the tab does not change.
                TabActivity promoDetails = (PromotionDetailsMain)promotionMinMax.getParent();
                promoDetails.getTabHost().setCurrentTab(PromotionDetailsMain.assignmentTabState);
            }
        }
        catch(Exception e)
        {
            AppHelper.logException("loadAssignment", e, promotionMinMax.getClass().getSimpleName());
        }
    }

    /**
     * Returns an int from the first row of getMinPromotions for the given plan: RangeLow when
     * rangeLow is true, PromotionAmount otherwise. A null or empty cursor, or any exception,
     * yields 0, so callers see no difference between a stored 0 and missing data.
     */
    public final int getMinMaxValue(int promotionCode,boolean rangeLow)  {
        int minVal = 0;
        Cursor cursor = null;
        try
        {
            PromotionQuery promotionQuery = new PromotionQuery(this);
            cursor = promotionQuery.getMinPromotions(promotionCode);
            if(cursor!=null)    {
                if(cursor.moveToFirst())    {
                    if(rangeLow)
                        minVal =  cursor.getInt(cursor.getColumnIndex("RangeLow"));
                    else
                        minVal =  cursor.getInt(cursor.getColumnIndex("PromotionAmount"));
                }
            }
        }
        catch(Exception e)  {
            AppHelper.logException("getMinValues", e, this.getClass().getSimpleName());
        }
        finally {
            // Closing in finally releases the cursor even when reading a column throws.
            if (cursor != null)
                cursor.close();
        }
        return minVal;
    }

    /**
     * Qualification counterpart of applyAssignment: no action when qualificationTabState is 0;
     * otherwise it stores the plan number, the row's "min" value and the plan's smallest RangeLow,
     * then switches to the qualification tab.
     */
    public static void applyQualification(PromotionMinMax promotionMinMax, HashMap promoRange)    {
        try {
            if(PromotionDetailsMain.qualificationTabState!=0) {
                PromotionDetailsMain.filterKey = "Range";
                String columns[] = null;
                if(LocationSettings.repeatRangeEnabled != 0) {
                    columns = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMain.selectedPlanNumber=AppUtils.toInt((String) promoRange.get(columns[6].toString()));
                } else {
                    columns = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMain.selectedPlanNumber=AppUtils.toInt((String) promoRange.get(columns[4].toString()));
                }
                // The "min" entry holds the text made by AppUtils.formatDouble in onCreate, not
                // the raw cursor value, and is turned back into a number with AppUtils.toInt.
                PromotionDetailsMain.selectedRangeLow=AppUtils.toInt((String) promoRange.get(columns[0].toString()));
                PromotionDetailsMain.minRangeLow=promotionMinMax.getMinMaxValue(PromotionDetailsMain.selectedPlanNumber,true);
                TabActivity promoDetails = (PromotionDetailsMain)promotionMinMax.getParent();
                promoDetails.getTabHost().setCurrentTab(PromotionDetailsMain.qualificationTabState);
            }
        }catch(Exception e) {
            AppHelper.logException("loadQualification", e, promotionMinMax.getClass().getSimpleName());
        }
    }

}
