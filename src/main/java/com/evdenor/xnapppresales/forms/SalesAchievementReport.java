/*
 * Shows the sales achievement report: it loads the sales rows, lists them with a count, a value
 * total and an optional quantity total, and prints them on demand. onCreate wires the toolbar and
 * views, then loadReportData fills the static reportItems and starts the chain onFilterProcessed,
 * filterData, applySearchFilter, onFilteredData, which rebinds the list. A filter screen result
 * comes back through onActivityResult and processFilterResponse and reruns the same chain. The
 * print action renders the text through ItemSalesReport, saves it to a file and sends it to
 * PrinterHelper.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.SalesReportRepository;
import app.data.StartupLoader;
import app.report.ItemSalesReport;
import app.printer.PrinterHelper;
import app.ui2.FreeGoodsItem;
import app.ui2.KeypadHolder;
import app.ui2.SalesAchievementAdapter;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public class SalesAchievementReport extends SaleAchievementReportBase {

    /**
     * The unfiltered rows from the last load; it is static, so every instance shares it, and
     * filterData always starts from it.
     */
    public static ArrayList reportItems;
    public TextView emptyText;
    public ListView listView;
    public VelmetixPreSalesMain appMain;
    /**
     * Sum of DefaultUOMQuantity over all loaded rows; filters and search do not change it, so the
     * quantity shown always covers every row.
     */
    public double totalQty=0;

    @Override
    public final void onDialogDismiss(int requestCode) {
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy)
                AppUtils.activity2.finish();
        }

    }

    @Override
    public final void onOptionSelected(int tag)
    {

    }

    /**
     * The filter item opens the filter screen; any other id, including 102, does nothing here.
     */
    @Override
    public final void onMenuIconSelected(int menuId)
    {
        // 107 is the print menu item.
        if (menuId == 107) {
            try {
                printReport();
            } catch (Exception e) {
                AppHelper.logException("onToolBarMenuItemSelected", e,getClass().getSimpleName());
            }
        } else if (menuId == R.id.item_filter) {
            try {
                // Open Filter Screen
                openFilters();
            } catch (Exception e) {
                AppHelper.logException("onToolBarMenuItemSelected", e,getClass().getSimpleName());
            }
        }

    }

    @Override
    public final void onFilterProcessed()
    {
        // Called from the parent activity on processFilterResponse() method.
        // Called to filter from the Filter Activity Response.
        filterData(reportItems);
    }

    @Override
    public final void onFilteredData(ArrayList reportItems)
    {
        try {
            double totalValue=0;

            for (Object item : reportItems)
            {
                totalValue += LocationSettings.useNetValue ==1? ((FreeGoodsItem) item).totalNetValue :((FreeGoodsItem) item).totalValue ;
            }
            SalesAchievementAdapter salesAchAdapter = new SalesAchievementAdapter(this, reportItems,
                        new KeypadHolder(this));
            listView.setAdapter(salesAchAdapter);

            if (searchActive) {
                if (reportItems.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.LblText_serachNotFound));
                } else
                    emptyText.setVisibility(View.GONE);
            } else if (filterProcessed) {
                if (reportItems.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.MSg_Filter_Item_Not_Matching));
                } else
                    emptyText.setVisibility(View.GONE);
            } else {
                if (reportItems.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.Msg_No_Data_Available));

                } else
                    emptyText.setVisibility(View.GONE);
            }

            TextView totalCount = (TextView) findViewById(R.id.tvOrdersTaken);
            totalCount.setText(getString(R.string.LblText_Count) + " :   " + reportItems.size());
            TextView totalVal = (TextView) findViewById(R.id.tvTotalValue);
            totalVal.setText(getString(R.string.LblText_Value) + " :   " + appMain.currencySymbol + AppUtils.formatDouble(totalValue, StartupLoader.version));

            // The quantity line is shown only when a default unit factor is set, the same
            // condition under which loadReportData accumulates totalQty.
            if (LocationSettings.defaultUomFactor >0.0f)
            {
                findViewById(R.id.tvTotalQty).setVisibility(View.VISIBLE);
                TextView totalQtyText = (TextView) findViewById(R.id.tvTotalQty);
                totalQtyText.setText(getString(R.string.PrintLable_TotalQty)+":"+
                        AppUtils.formatDouble(totalQty,StartupLoader.version));
            }

        }
        catch (Exception e)
        {
            AppHelper.logException("setAdapter", e,getClass().getSimpleName());
        }
    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode==filterRequestCode && resultCode== Activity.RESULT_OK)
            {
                ArrayList filterResponsesTemp = FilterHierarchy.levelLists;
                filterResponses = data.getParcelableArrayListExtra("responseData");
                processFilterResponse();
                selectedFiltersLayout.setVisibility(View.VISIBLE);
                CommonMethods.displaySelectedFilters(this, selectedFiltersLayout, filterResponses, noFilterText);
            }
        } catch (Exception e)
        {
            AppHelper.logException("onActivityResult", e,getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
            }
            else {
                setContentView(R.layout.activity_salesachievement_report);
                ArrayList actions = new ArrayList();

                // The print action is offered only when the print feature code is enabled; the
                // filter action and 102 are always added.
                if(LocationSettings.enabledFeatures.contains(AppConstants.printFeatureCode))
                    actions.add(107);
                actions.add(R.id.item_filter);
                actions.add(102);
                setupCustomToolbar(actions,null,getString(R.string.TitleText_SalesAchievement_Report));
                initViews();
                loadReportData();
                FiltersActivity.clearFilters();
                loadAdvanceSpinner();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("onCreate", e,getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "SalesAchievementReport - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registers, so the two stay paired across pause
        // and resume.
        unregisterReceiver(actionReceiver);
    }

    @Override
    public final void onResume() {
        String className = getClass().getSimpleName();
        AnalyticsHelper.logScreenView(className, className);
        AppUtils.setLanguage(this);

        // Registers for the order-filter-changed broadcast on each resume, before super.onResume,
        // which also logs a screen view.
        final IntentFilter intentFilter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
        CommonMethods.registerReceiverCompat(this, actionReceiver, intentFilter);

        super.onResume();
    }

    /**
     * Sets request code 6 and an empty filterResponses list, so processFilterResponse can run
     * before any filter result arrives.
     */
    public final void initViews() {
        try
        {
            // Initialise the filter request code.
            filterRequestCode =6;
            filterResponses = new ArrayList<>();

            selectedFiltersLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
            noFilterText = (TextView) findViewById(R.id.tvNoFilter);

            emptyText = (TextView) findViewById(R.id.tvNoData);
            listView = (ListView) findViewById(R.id.listViewSalesReport);
            appMain = (VelmetixPreSalesMain) getApplicationContext();

        } catch (Exception e) {
            AppHelper.logException("initialise", e,getClass().getSimpleName());
        }
    }

    /**
     * Reads every cursor row into a FreeGoodsItem, with the description columns swapped for
     * non-English languages, so itemDescription is always in the current language. After the
     * cursor is closed in finally, it resets the filter lists, reloads the spinner data and
     * refreshes through onFilterProcessed with the current selections.
     */
    public final void loadReportData() {
        try {
            String itemDescCol ="ItemDescription";
            String itemDescColA ="ItemDescriptionA";
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                if (AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    itemDescCol ="ItemDescription";
                    itemDescColA ="ItemDescriptionA";
                } else {
                    itemDescCol ="ItemDescriptionA";
                    itemDescColA ="ItemDescription";
                }
            }

            reportItems = new ArrayList();

            SalesReportRepository salesReportRepository = new SalesReportRepository(this);
            Cursor reportCursor = salesReportRepository.getSalesAchievementData();
            try {

            if (reportCursor != null) {
                if (reportCursor.moveToFirst()) {
                    do {

                        FreeGoodsItem mItem = new FreeGoodsItem();
                        mItem.itemCode = reportCursor.getString(reportCursor.getColumnIndex("ItemCode"));
                        mItem.itemTypeCode = reportCursor.getInt(reportCursor.getColumnIndex("ItemTypeCode"));

                        // With a default unit factor set, the quantity comes from
                        // DefaultUOMQuantity and also adds to totalQty; otherwise ItemQuantity is
                        // used.
                        if (LocationSettings.defaultUomFactor >0.0f) {
                            totalQty +=reportCursor.getDouble(reportCursor.getColumnIndex("DefaultUOMQuantity"));
                            mItem.quantity = reportCursor.getDouble(reportCursor.getColumnIndex("DefaultUOMQuantity"));
                        }else {
                            mItem.quantity = reportCursor.getDouble(reportCursor.getColumnIndex("ItemQuantity"));
                        }

                        mItem.itemDescription = reportCursor.getString(reportCursor.getColumnIndex(itemDescCol));
                        mItem.itemDescriptionAlt = reportCursor.getString(reportCursor.getColumnIndex(itemDescColA));
                        mItem.outletCount =reportCursor.getInt(reportCursor.getColumnIndex("OutletCount"));
                        mItem.totalValue =reportCursor.getDouble(reportCursor.getColumnIndex("TotalValue"));
                        mItem.totalNetValue =reportCursor.getDouble(reportCursor.getColumnIndex("TotalNetValue"));

                        try
                        {
                            // Column names come from the configured levels, e.g. levels 1 and 2
                            // read "CategoryCode1" and "CategoryCode2". If a read fails, the codes
                            // not yet read stay null and the row still loads; filterData treats
                            // null codes as empty.
                            mItem.categoryCodeOne= reportCursor.getString(reportCursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                            mItem.categoryCodeTwo= reportCursor.getString(reportCursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                            mItem.hierarchyCode=reportCursor.getString(reportCursor.getColumnIndex("HierarchyCode"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        mItem.shortDescription = reportCursor.getString(reportCursor.getColumnIndex("ShortDescription"));
                        // A missing column here throws, which stops the load: the rows read so far
                        // stay in reportItems, but no refresh runs.
                        mItem.thumbnailUrl = reportCursor.getString(reportCursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        mItem.modifiedDateTime = reportCursor.getString(reportCursor.getColumnIndexOrThrow("ModifiedDateTime"));
                        mItem.productImageUrl = reportCursor.getString(reportCursor.getColumnIndexOrThrow("ProductImageURL"));

                        reportItems.add(mItem);
                    } while (reportCursor.moveToNext());
                }
            }
            } finally {
            if (reportCursor != null)
                reportCursor.close();
            }

            FiltersActivity.clearFilters();
            loadAdvanceSpinner();

            onFilterProcessed();
        }
        catch (Exception e)
        {
            AppHelper.logException("loadReportData", e,getClass().getSimpleName());
        }
    }

    /**
     * Runs only when the print feature is enabled. The order header, the details header and the
     * item lines are appended into one builder and the text is saved to SalesAchievementReport.txt
     * before printing. If building throws partway, the partial text is still saved and printed.
     */
    public final void printReport() {
        String completeReport = null;
        try {
            if(LocationSettings.enabledFeatures.contains(AppConstants.printFeatureCode))
            {
                ItemSalesReport salesAchieveReport = new ItemSalesReport();
                salesAchieveReport.companyName="EXAMPLE TRADERS LTD";
                salesAchieveReport.report=this;
                StringBuilder stringBuffer1 = null;
                try {
                    stringBuffer1 = new StringBuilder();

                    salesAchieveReport.appendOrderHeader(stringBuffer1);
                    ItemSalesReport.appendDetailsHeader(stringBuffer1);
                    salesAchieveReport.appendItemTrnDetails(stringBuffer1);

                } catch (Exception e) {
                    AppHelper.logException("generateSummaryReport", e,ItemSalesReport.class.getSimpleName());
                }
                if (stringBuffer1 != null)
                    completeReport = stringBuffer1.toString();

                AppUtils.writeToFile(completeReport,"SalesAchievementReport.txt");
                PrinterHelper printerHelper = new PrinterHelper(this);
                printerHelper.printText(completeReport, "", "");

            }
        } catch (Exception e) {
            AppHelper.logException("btnPrint", e,getClass().getSimpleName());
        }
    }

}
