/*
 * Builds a fixed menu of seven end-of-day reports and shows it in a list. onCreate fills
 * reportItems with SurveyItem entries whose reportId runs from 0 to 6 in display order. It then
 * hands the list to a JointVisitorAdapter and leaves taps to a ReportItemClickListener built with
 * this activity. Those ids follow the same order as the reportPosition cases in
 * EODTextReportsMenuActivity, which builds the report text for each position.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;

import app.model2.SurveyItem;
import app.ui2.JointVisitorAdapter;
import app.ui2.ReportItemClickListener;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class EODReports extends VelmetixBaseActivity {
    public ListView reportListView;
    /**
     * Raw list of SurveyItem entries, rebuilt from scratch on each onCreate; list order is display
     * order.
     */
    public ArrayList reportItems;

    public EODReports() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_report_text_file);
        this.reportListView = this.findViewById(R.id.listView);
        this.setupCustomToolbar(null, null, "EOD Reports");
        AppHelper.writeLogWithLevel(4, "loadMenu", this.getClass().getSimpleName(), "NAV");
        this.reportItems = new ArrayList();
        SurveyItem productivityItem = new SurveyItem();
        productivityItem.title = this.getString(R.string.Productivity);
        // Each reportId equals the entry's position in the list, so inserting or reordering
        // entries means renumbering the ids that follow and keeping them aligned with the report
        // cases.
        productivityItem.reportId = 0;
        this.reportItems.add(productivityItem);
        SurveyItem soldSkuReportItem = new SurveyItem();
        soldSkuReportItem.title = this.getString(R.string.Title_SoldSKUReport);
        soldSkuReportItem.reportId = 1;
        this.reportItems.add(soldSkuReportItem);
        SurveyItem outletOrdersReportItem = new SurveyItem();
        outletOrdersReportItem.title = this.getString(R.string.Title_OutletOrdersReport);
        outletOrdersReportItem.reportId = 2;
        this.reportItems.add(outletOrdersReportItem);
        SurveyItem creditTransactionsReportItem = new SurveyItem();
        creditTransactionsReportItem.title = this.getString(R.string.Title_CreditTransactionsReport);
        creditTransactionsReportItem.reportId = 3;
        this.reportItems.add(creditTransactionsReportItem);
        SurveyItem digitalWalletReportItem = new SurveyItem();
        digitalWalletReportItem.title = this.getString(R.string.Title_DigitalWalletReport);
        digitalWalletReportItem.reportId = 4;
        this.reportItems.add(digitalWalletReportItem);
        SurveyItem discountReportItem = new SurveyItem();
        discountReportItem.title = this.getString(R.string.Title_DiscountReport);
        discountReportItem.reportId = 5;
        this.reportItems.add(discountReportItem);
        SurveyItem settlementSummaryReportItem = new SurveyItem();
        settlementSummaryReportItem.title = this.getString(R.string.Title_SettlementSummaryReport);
        settlementSummaryReportItem.reportId = 6;
        this.reportItems.add(settlementSummaryReportItem);

        try {
            AppHelper.writeLogWithLevel(4, "setListViewData", this.getClass().getSimpleName(), "NAV");
            if (!this.reportItems.isEmpty()) {
                // The adapter receives this same list object, so the rows shown are the seven
                // entries built above.
                JointVisitorAdapter mAdapter = new JointVisitorAdapter(this, this.reportItems);
                this.reportListView.setAdapter(mAdapter);
                // A failure while attaching the adapter or listener is logged, and the list may
                // then show no rows or ignore taps.
                this.reportListView.setOnItemClickListener(new ReportItemClickListener(this));
            }
        } catch (Exception ex) {
            AppHelper.logException("setListViewData", ex, this.getClass().getSimpleName());
        }
    }
}
