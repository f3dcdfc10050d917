/*
 * Shows the loyalty promotions returned by PromotionQueries in a list, with separate special and
 * regular incentive totals. onCreate stops at the duplicate-screen check and otherwise calls
 * loadPromotions once. loadPromotions copies each cursor row into a SalesRecord under reused field
 * names and stores it in the static promotionList. It adds TotalIncentive to the special sum when
 * PromotionTypeCode is 4 and to the regular sum otherwise. Only a non-empty result sets the total
 * texts and the adapter.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQueries;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.ui2.AssetTrackingRef;
import app.ui2.LoyaltyPromotionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class CustomerLoyaltyPromotions extends VelmetixBaseActivity {
    /**
     * These totals seed the running sums in loadPromotions, so a second call adds onto the
     * previous totals.
     */
    public int regularIncentiveTotal = 0;
    public int specialIncentiveTotal = 0;
    /**
     * Replaced with a new list on every load, so it reflects the most recent load.
     */
    public static ArrayList<SalesRecord> promotionList = null;

    public final void loadPromotions() {
        try {
            TextView regularIncentiveTxt = (TextView) findViewById(R.id.tvValText);
            TextView specialIncentiveTxt = (TextView) findViewById(R.id.tvTotalValueText);

            ListView promotionListView = (ListView) findViewById(R.id.listViewLoyaltyPromotioon);
            promotionList = new ArrayList<SalesRecord>();
            // Kept as doubles so fractions add up across rows before the final truncation to int.
            double specialIncentiveSum = specialIncentiveTotal;
            double regularIncentiveSum = regularIncentiveTotal;

            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) this.getApplicationContext();

            Cursor cursorLoyaltyPoints = null;
            cursorLoyaltyPoints = PromotionQueries.getLoyaltyPromotionList(this);

            // A null cursor leaves the texts and adapter unset, but the long-click listener below
            // is still attached.
            if (cursorLoyaltyPoints != null) {
                if (cursorLoyaltyPoints.moveToFirst()) {
                    do {
                        SalesRecord loyalaltyData = new SalesRecord();
                        // Columns go into SalesRecord fields with unrelated names: routeCode holds
                        // the promotion type, discountAmount the incentive, typeCode the type code
                        // that decides the total, and status the display type.
                        loyalaltyData.routeCode = cursorLoyaltyPoints.getString(cursorLoyaltyPoints.getColumnIndex("PromotionType"));
                        loyalaltyData.itemCode = cursorLoyaltyPoints.getString(cursorLoyaltyPoints.getColumnIndex("Qualification"));
                        loyalaltyData.sequenceNumber = cursorLoyaltyPoints.getInt(cursorLoyaltyPoints.getColumnIndex("PromotionPlanNumber"));
                        loyalaltyData.lineNumber = cursorLoyaltyPoints.getInt(cursorLoyaltyPoints.getColumnIndex("AllowPromotionQuota"));
                        loyalaltyData.reference = cursorLoyaltyPoints.getString(cursorLoyaltyPoints.getColumnIndex("PromotionQuotaCode"));
                        loyalaltyData.tenantCode = cursorLoyaltyPoints.getString(cursorLoyaltyPoints.getColumnIndex("PromotionCode"));
                        loyalaltyData.remarks = cursorLoyaltyPoints.getString(cursorLoyaltyPoints.getColumnIndex("ConditionType"));
                        loyalaltyData.unitOfMeasure = cursorLoyaltyPoints.getString(cursorLoyaltyPoints.getColumnIndex("EndDate"));
                        loyalaltyData.discountAmount = cursorLoyaltyPoints.getDouble(cursorLoyaltyPoints.getColumnIndex("TotalIncentive"));
                        loyalaltyData.locationCode = cursorLoyaltyPoints.getString(cursorLoyaltyPoints.getColumnIndex("PromotionDescription"));
                        loyalaltyData.typeCode = cursorLoyaltyPoints.getInt(cursorLoyaltyPoints.getColumnIndex("PromotionTypeCode"));
                        loyalaltyData.status = cursorLoyaltyPoints.getInt(cursorLoyaltyPoints.getColumnIndex("DisplayType"));
                        loyalaltyData.priority = cursorLoyaltyPoints.getInt(cursorLoyaltyPoints.getColumnIndex("AssignmentGroup"));

                        promotionList.add(loyalaltyData);
                        // PromotionTypeCode 4 counts as special; any other value counts as
                        // regular. The running sums are kept as doubles; the int fields receive
                        // the truncated totals after the loop.
                        if (loyalaltyData.typeCode == 4) {
                            specialIncentiveSum = specialIncentiveSum + loyalaltyData.discountAmount;

                        } else {
                            regularIncentiveSum = regularIncentiveSum + loyalaltyData.discountAmount;
                        }

                    } while (cursorLoyaltyPoints.moveToNext());
                }
                cursorLoyaltyPoints.close();
                // The int fields get the truncated sums. For example, 12.75 becomes 12, while the
                // texts below show the unrounded double sums.
                specialIncentiveTotal = (int) specialIncentiveSum;
                regularIncentiveTotal = (int) regularIncentiveSum;


                // With no rows, the total texts keep their layout values and no adapter is set.
                if (promotionList.size() > 0) {
                    regularIncentiveTxt.setText(AppUtils.formatDouble(regularIncentiveSum, StartupLoader.version));
                    specialIncentiveTxt.setText(AppUtils.formatDouble(specialIncentiveSum, StartupLoader.version));
                    promotionListView.setAdapter(new LoyaltyPromotionAdapter(this, this, promotionList));

                }
            }
            promotionListView.setOnItemLongClickListener(new AssetTrackingRef(this, 1));
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A true result from markActivityLoaded finishes this instance before the layout is
            // set.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.loyaltypromotions);
            setupToolbars(true, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.LblText_LoyaltyPromotions));

            loadPromotions();

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustomerLoyaltyPromotions - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        try {
            // The language is reapplied on every resume, and a failure is only logged.
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, this.getClass().getSimpleName());
        }
    }
}
