/*
 * Generates one end-of-day text report, shows it in a WebView and offers it for Bluetooth
 * printing. onCreate reads menuTitle and reportPosition from the intent and lets a
 * DbEODReport_CCPH helper, wired to this activity and the application, build the body for that
 * position. It pairs the body with a header from buildReportHeader. The text is HTML-escaped,
 * wrapped in a pre block and loaded into the WebView, and it is also written to a file named for
 * the report. The toolbar icon 107 prints the same header and body through BluetoothPrintTask.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.printer.BluetoothPrintTask;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.reports.DbEODReport_CCPH;

import java.util.ArrayList;

public class EODTextReportsMenuActivity extends VelmetixBaseActivity {
    /**
     * File name chosen by reportPosition; it stays empty for a position outside 0 to 6.
     */
    public String reportFileName = "";
    public String menuTitle = "";
    public WebView reportWebView;
    /**
     * Header and body are kept in fields so the print handler sends the same text that was
     * displayed and saved.
     */
    public String reportHeader = "";
    public String reportBody = "";
    public EODTextReportsMenuActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_eod_text_reports_menu);
        this.reportWebView = this.findViewById(R.id.report_webview);
        WebSettings webSettings = this.reportWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        this.reportWebView.setWebViewClient(new WebViewClient());
        // The title is used in the toolbar, the report header and the print task; getStringExtra
        // returns null when the extra is absent.
        this.menuTitle = this.getIntent().getStringExtra("menuTitle");
        ArrayList toolbarMenu = new ArrayList();
        // 107 is the id that onMenuIconSelected maps to printing.
        toolbarMenu.add(107);
        this.setupCustomToolbar(toolbarMenu,null ,this.menuTitle);
        // Defaults to 0, the productivity report, when the extra is missing.
        int reportPosition = this.getIntent().getIntExtra("reportPosition", 0);

        try {
            AppHelper.writeLogWithLevel(4, "generateReport", this.getClass().getSimpleName(), "NAV");
            DbEODReport_CCPH reportHelper = new DbEODReport_CCPH();
            reportHelper.CaseList = new ArrayList();
            reportHelper.activity = this;
            reportHelper.app = (VelmetixPreSalesMain) this.getApplicationContext();
            // A position outside 0 to 6 matches no case, so the header, body and file name stay
            // empty strings.
            switch(reportPosition) {
                case 0:
                    this.reportHeader = DbEODReport_CCPH.buildReportHeader(this.menuTitle);
                    this.reportBody = reportHelper.generateProductivityReport();
                    this.reportFileName = "ProductivityReport.txt";
                    break;
                case 1:
                    this.reportHeader = DbEODReport_CCPH.buildReportHeader(this.menuTitle);
                    this.reportBody = reportHelper.generateSoldSkuReport();
                    this.reportFileName = "SoldSKUReport.txt";
                    break;
                case 2:
                    this.reportHeader = DbEODReport_CCPH.buildReportHeader(this.menuTitle);
                    this.reportBody = reportHelper.generateOutletOrdersReport();
                    this.reportFileName = "OutletOrdersReport.txt";
                    break;
                case 3:
                    this.reportHeader = DbEODReport_CCPH.buildReportHeader(this.menuTitle);
                    this.reportBody = reportHelper.generateCreditReport();
                    this.reportFileName = "CreditTransactionsReport.txt";
                    break;
                case 4:
                    this.reportHeader = DbEODReport_CCPH.buildReportHeader(this.menuTitle);
                    this.reportBody = reportHelper.generateDigitalWalletReport();
                    this.reportFileName = "DigitalWalletReport.txt";
                    break;
                case 5:
                    this.reportHeader = DbEODReport_CCPH.buildReportHeader(this.menuTitle);
                    this.reportBody = reportHelper.generateDiscountReport();
                    this.reportFileName = "DiscountReport.txt";
                    break;
                case 6:
                    this.reportHeader = DbEODReport_CCPH.buildReportHeader(this.menuTitle);
                    this.reportBody = reportHelper.generateSettlementSummaryReport();
                    this.reportFileName = "SettlementSummaryReport.txt";
            }

            // htmlEncode escapes characters such as < and & so report text is not read as markup;
            // pre with white-space pre-wrap keeps the column layout while wrapping long lines, and
            // on screen a newline separates header and body.
            String html = "<html><head><style>body { font-family: monospace; white-space: pre-wrap; font-size: 16px; }</style></head><body><pre>" + TextUtils.htmlEncode(this.reportHeader + "\n" + this.reportBody) + "</pre></body></html>";
            this.reportWebView.loadDataWithBaseURL((String)null, html, "text/html", "UTF-8", (String)null);
            AppHelper.writeLogWithLevel(2, "displayInWebView " + html, this.getClass().getSimpleName(), "NAV");
            // The saved file, like the printed text, joins header and body with no newline between
            // them, unlike the displayed HTML.
            AppUtils.writeToFile(this.reportHeader + this.reportBody, this.reportFileName);
            // When the helper returns exactly this text, the toolbar is rebuilt without the menu
            // list, so the print icon is not offered.
            if (this.reportBody.equals("No Data available")) {
                this.setupCustomToolbar(null, null, this.menuTitle);
            }
        } catch (Exception ex) {
            AppHelper.logException("generateReport", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onMenuIconSelected(int item) {
        AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case " + item, this.getClass().getSimpleName(), "NAV");
        // Only id 107 has an action; other ids are just logged.
        switch(item) {
            case 107:
                (new BluetoothPrintTask(this, this.reportHeader + this.reportBody, this.menuTitle)).execute();
            default:
        }
    }
}
