/*
 * Shows the load-out variance list and prints a load-out report. onCreate sets up the toolbars and
 * fills the list from Load_PI_Check.items, while printReport builds its text from the static
 * selectedItems. These are separate lists, so what gets printed depends on what was put into
 * selectedItems. Toolbar item 107 triggers printing, and the next item is accepted without any
 * action.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.data.LocationSettings;
import app.data.RouteSettings;

import app.print.LoadOutReport;
import app.printer.PrinterHelper;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.report.ReportPrinter;

import app.report.OrderReportBuilder12;

import java.util.ArrayList;

import app.ui3.LoadOutVarianceAdapter;

import app.util4.AppHelper;

public class LoadOutFinal extends VelmetixBaseActivity {
    /**
     * Static and shared by all instances; this class never adds to it, and printReport only reads
     * it.
     */
    public static ArrayList selectedItems = new ArrayList();

    @Override
    public final void onBackPressed() {
        // Back always finishes directly.
        finish();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 107:
                    printReport();
                    break;

                case com.evdenor.xnappsales.R.id.item_next:
                    // Consumed without action so the toolbar treats the item as handled.
                    break;

                default:
                    return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e,
                    getClass().getSimpleName());
        }

        return true;
    }

    public final void printReport() {
        try {

            //get print content
            if (RouteSettings.routePrinter != 7 && LocationSettings.documentStyle.equalsIgnoreCase("ABBAR")) {
                String content = new LoadOutReport(this).buildLoadOutReport(LoadOutFinal.selectedItems);
                OrderReportBuilder12 printHelper = new OrderReportBuilder12(this);
                printHelper.printInBackground(content, "");
            } else {
                LoadOutReport report = new LoadOutReport(this);
                String content = report.buildLoadOutReport(LoadOutFinal.selectedItems);

                //print the report
                PrinterHelper printer = new PrinterHelper(LoadOutFinal.this);
                printer.printText(content, "", "");
            }

        } catch (Exception e) {
            AppHelper.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evdenor.xnappsales.R.layout.load_out_final);

        try {
            setupToolbars(true, false, true, false, false, new int[]{107, com.evdenor.xnappsales.R.id.item_next}, new int[]{}, getString(com.evdenor.xnappsales.R.string.TitleText_LoadOutVariance));

            try {
                //get the list view
                ListView listView = (ListView) findViewById(com.evdenor.xnappsales.R.id.listView_LoadOut);

                try {
                    //populate data
                    listView.setAdapter(new LoadOutVarianceAdapter(this, Load_PI_Check.items));
                } catch (Exception e) {
                    AppHelper.logException("setAdapter", e, getClass().getSimpleName());
                }

            } catch (Exception e) {
                AppHelper.logException("initialize", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view on every resume; the list is not refreshed here.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
