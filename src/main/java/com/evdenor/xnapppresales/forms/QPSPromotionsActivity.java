/*
 * Loads the current customer's quota promotions with their achievement figures from the local
 * database and shows them in a list. loadPromotions joins promotion control, customer mapping and
 * scheme achievement rows and maps each row onto a PrintSettings. setPromotionsAdapter then either
 * binds the list or shows a no-record alert. The list is static, so every instance shares it and
 * each load clears it first.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsHelper;
import app.data.AmountFormat;
import app.data.CustomerData;

import app.model2.PrintSettings;

import app.promo.quota.PromotionUtils;

import app.ui2.ItemClickListener4;
import app.ui2.WalletTransactionAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

/**
 * Lists quota promotion achievements for the customer in CustomerData, read from the local
 * database.
 */
public class QPSPromotionsActivity extends VelmetixBaseActivity {
    public ListView promotionListView;
    /**
     * Static and shared: a second instance clears the rows of the first when it loads.
     */
    public final static ArrayList promotionList = new ArrayList<>();

    /**
     * The query and the cursor reading sit in separate try blocks. A failed query leaves the
     * cursor null, and the second block still reaches setPromotionsAdapter with an empty list,
     * which shows the no-record alert. Rows are grouped by quota code and description, so
     * promotions that share both appear once.
     */
    public final void loadPromotions() {
        promotionList.clear();
        Cursor c = null;

        try {
            VelmetixPreSalesMain appContext = ((VelmetixPreSalesMain) getApplicationContext());
            // The SQL turns numeric codes into display text: type codes 1 to 8 and 11 map to
            // names, others give NULL, and RangeBasis 0 to 2 map to qualification text. A NULL
            // InclusiveOfTax reads as -1. The customer id is concatenated directly into the text.
            String QPSPromotionDetailsQuery = "SELECT DISTINCT PC.PromotionPlanNumber AS PromotionPlanNumber,COALESCE(PC.InclusiveOfTax,-1) AS InclusiveOfTax,PC.DisplayType AS DisplayType, CASE PC.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item'  WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE PC.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, PC.RangeBasis AS RangeBasis, PC.MinimumSKU AS MinimumSKU, PC.QualificationGroup AS QualificationGroup, PC.AssignmentGroup AS AssignmentGroup,PC.DisplayType AS DisplayType, PC.AllowPromotionQuota AS AllowPromotionQuota, PC.PromotionQuotaCode AS PromotionQuotaCode, PC.PromotionCode AS PromotionCode, PC.PromotionDescription AS PromotionDescription, PC.PromotionTypeCode AS PromotionTypeCode , PC.ConditionType AS ConditionType, CPM.EndDate AS EndDate , SA.BudgetUtilized, SA.ActualSales, PC.AssignmentGroup AS AssignmentGroup FROM RtPromotionControl AS PC INNER JOIN RtCustomerPromotionMapping AS CPM ON PC.PromotionPlanNumber = CPM.PromotionPlanNumber INNER JOIN RtSchemeAchievement AS SA ON PC.PromotionPlanNumber = SA.PromotionPlanNumber WHERE SA.CustomerID = " +  CustomerData.customerId + " GROUP BY PC.PromotionQuotaCode, PC.PromotionDescription ORDER BY PC.PromotionCode Asc";

            if (QPSPromotionDetailsQuery != null && !QPSPromotionDetailsQuery.equals(""))
                c = appContext.database.executeQuery(QPSPromotionDetailsQuery);

        } catch (Exception e) {
            AppHelper.logException("getAllQPSPromotionsDetails", e, PromotionUtils.class.getSimpleName());
        }

        try {
            if (c != null && c.moveToFirst()) {
                do {
                    PrintSettings settings = new PrintSettings();
                    // Promotion fields are stored in PrintSettings fields with unrelated names.
                    // The list adapter must read plan number from depth, tax inclusion from
                    // startPos, type code from height, quota code from info and so on.
                    settings.depth = c.getInt(c.getColumnIndex("PromotionPlanNumber"));
                    settings.startPos = c.getInt(c.getColumnIndex("InclusiveOfTax"));
                    settings.label = c.getString(c.getColumnIndex("PromotionCode"));
                    settings.tag = c.getString(c.getColumnIndex("PromotionDescription"));
                    settings.height = c.getInt(c.getColumnIndex("PromotionTypeCode"));
                    settings.header = c.getString(c.getColumnIndex("PromotionType"));
                    settings.footer = c.getString(c.getColumnIndex("Qualification"));
                    settings.flagIndex = c.getInt(c.getColumnIndex("QualificationGroup"));
                    settings.groupIndex = c.getInt(c.getColumnIndex("AssignmentGroup"));
                    settings.hoursLimit = c.getInt(c.getColumnIndex("RangeBasis"));
                    settings.fieldCount = c.getInt(c.getColumnIndex("AllowPromotionQuota"));
                    settings.prefix = c.getString(c.getColumnIndex("ConditionType"));
                    settings.level = c.getInt(c.getColumnIndex("DisplayType"));
                    settings.mode = c.getInt(c.getColumnIndex("MinimumSKU"));
                    settings.info = c.getString(c.getColumnIndex("PromotionQuotaCode"));

                    // End dates such as "2024-01-31 23:59:59" become "31-01-2024".
                    settings.suffix = AppUtils.convertDateFormat(c.getString(c.getColumnIndex("EndDate")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");

                    settings.groupIndex = c.getInt(c.getColumnIndex("AssignmentGroup"));
                    // Actual sales go to extent and budget used to width, both rounded to
                    // AmountFormat.decimalPlaces.
                    settings.extent = AppUtils.roundDecimal(c.getDouble(c.getColumnIndex("ActualSales")), AmountFormat.decimalPlaces);
                    settings.width = AppUtils.roundDecimal(c.getDouble(c.getColumnIndex("BudgetUtilized")), AmountFormat.decimalPlaces);
                    promotionList.add(settings);
                } while (c.moveToNext());
            }
            setPromotionsAdapter(promotionList);
        } catch (Exception e) {
            AppHelper.logException("loadQPSPromotionsDetailsList", e, getClass().getSimpleName());
        } finally {
            // The cursor is closed on every path once a query has returned one.
            if (c != null)
                c.close();
        }
    }

    /**
     * An empty or null list shows the no-record alert in place of an adapter, so the list view
     * keeps any adapter it already had.
     */
    public final void setPromotionsAdapter(ArrayList activeRecords) {
        try {
            if (activeRecords != null && activeRecords.size() > 0) {
                WalletTransactionAdapter adapter = new WalletTransactionAdapter(QPSPromotionsActivity.this, activeRecords);
                promotionListView.setAdapter(adapter);
            } else {
                AppUtils.showNoRecordFoundAlert(this, true);
            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int requestCode) {
        // Acts only when a shared loading dialog exists. In busy state it finishes
        // AppUtils.activity, which need not be this one.
        DialogFragment loadingDialog = AppUtils.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            AppUtils.loadingDialog = null;
            if (AppUtils.busy) {
                AppUtils.activity.finish();
            }
        }
    }

    @Override
    public final void onAlertDismissed(int requestCode) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the list view lookup below.
        setContentView(R.layout.activity_qpspromotions);

        try {
            setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_QPSAchievements));
            // A failure while binding the list view is logged without stopping the load. A null
            // list view then makes setPromotionsAdapter throw, and that error is logged.
            try {
                promotionListView = findViewById(R.id.lv_QPS_Promotions);
                promotionListView.setOnItemClickListener(new ItemClickListener4(1, QPSPromotionsActivity.this));
            } catch (Exception e) {
                AppHelper.logException("initialize", e, getClass().getSimpleName());
            }

            loadPromotions();
            AppHelper.writeLogWithLevel(2, "onCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
