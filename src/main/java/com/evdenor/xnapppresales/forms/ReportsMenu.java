/*
 * Builds and shows the list of available reports, and offers a settlement-report PDF share from
 * the header menu. onCreate calls loadMenuItems, which fills menuItems with SurveyItem entries in
 * display order, and then hands that list to a JointVisitorAdapter on the ListView;
 * MenuItemClickListener4 handles taps. Most entries depend on static flags in LocationSettings,
 * RouteSettings and RouteControlRepository. Some entries come from a comma-separated category
 * setting (itemType 1) and some from a compliance query cursor (itemType 2). The header option
 * reads pdfPath, which this file only reads and never sets.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.model2.SurveyItem;
import app.ui2.JointVisitorAdapter;
import app.ui2.MenuItemClickListener4;

import com.evdenor.xnappsales.R;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.io.File;
import java.util.ArrayList;

public class ReportsMenu extends VelmetixBaseActivity {
    /**
     * Raw list of SurveyItem entries; each call to loadMenuItems replaces it with a new list
     * rather than clearing the old one.
     */
    public ArrayList menuItems;

    /**
     * When null, the settlement export shows an error message instead of sharing.
     */
    public String pdfPath;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            // When markActivityLoaded reports true, the activity finishes before any layout is
            // set; onDestroy still runs and calls removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.reports_menu);
            setupCustomToolbar(null, null, getString(R.string.MenuBtnText_Reports));
            // This inner try means a failure while storing the current-activity references is only
            // logged, and the menu is still built.
            try {
                AppUtils.activity = ReportsMenu.this;
                AppHelper.currentActivity = ReportsMenu.this;
            } catch (Exception e) {
                AppHelper.logException("initialize", e, AppConstants.logTag);
            }
            // The list must be filled before the adapter is constructed, because the adapter is
            // given menuItems directly.
            loadMenuItems();
            ListView listView = (ListView) findViewById(R.id.lv_Menu);
            JointVisitorAdapter listAdapter = new JointVisitorAdapter(
                    ReportsMenu.this, menuItems);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new MenuItemClickListener4(0,this));

            AppHelper.writeLogWithLevel(2, "ReportsMenu onCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("ReportsMenu onCreate ", e, AppConstants.logTag);
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ReportsMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void populateHeaderOneClickMenu(SubMenu menu) {
        try {
            // The menu is cleared first so that populating it again does not add the export option
            // twice.
            menu.clear();
            if (LocationSettings.exportSettlementReport == 1) {
                // Item id 1 is the id that case 1 in onMenuItemSelected handles.
                menu.add(1, 1, 0, R.string.ExportSettlementReport);
                menu.findItem(1).setIcon(R.drawable.menu_icon_settlement);
            }
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // The analytics event is logged for every selected id, including ids the switch ignores.
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        try {
            switch (item.getItemId()) {

                case 1:
                    // A null path gives an error dialog and a false result, while an existing path
                    // that points to a missing file does nothing and still returns true.
                    if (pdfPath == null) {
                        MessageBuilder.create(ReportsMenu.this,
                                1, 2,
                                "failed to export! pdf not created").show();
                        return false;
                    }

                    File pdfProof = new File(pdfPath);
                    if (pdfProof.exists()) {

                        // The authority string must match a FileProvider declared for the app,
                        // otherwise getUriForFile throws and the catch below only logs it.
                        Uri pdfUri = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", pdfProof);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                        intent.setType("application/pdf");
                        // Without the read grant, the app that receives the ACTION_SEND intent
                        // cannot open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2",
                    e,
                    getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Items are added in the order they appear. The position field is not always the list index:
     * if showOverdueOutlet is 0, the free-goods item sits at index 4 but carries position 5. Any
     * exception in the outer try ends the list at the last item already added.
     */
    public final void loadMenuItems() {
        try {

            menuItems = new ArrayList<SurveyItem>();

            SurveyItem item = new SurveyItem();
            item.position = 0;
            item.title = getString(R.string.MenuBtnText_ReportMenu);
            item.position = 0;
            menuItems.add(item);


            SurveyItem item1 = new SurveyItem();
            item1.position = 1;
            item1.title = getString(R.string.MenuBtnText_DailyReport);
            item1.position = 1;
            menuItems.add(item1);

            SurveyItem item2 = new SurveyItem();
            item2.position = 2;
            item2.title = getString(R.string.MenuBtnText_OutletBalance);
            item2.position = 2;
            menuItems.add(item2);

            SurveyItem item3 = new SurveyItem();
            item3.position = 3;
            item3.title = getString(R.string.MenuBtnText_SalesAchievement);
            item3.position = 3;
            menuItems.add(item3);


            // Optional items below appear only when their setting is exactly 1, unless a different
            // test is shown.
            if (LocationSettings.showOverdueOutlet == 1) {
                SurveyItem item5 = new SurveyItem();
                item5.title = getString(R.string.MenuBtnText_OverDueOutlet);
                item5.position = 4;
                menuItems.add(item5);
            }

            if (LocationSettings.showFreeGoodsReport == 1) {
                SurveyItem item6 = new SurveyItem();
                item6.position = 5;
                item6.title = getString(R.string.MenuBtnText_FreeGoodsReport);
                item6.position = 5;
                menuItems.add(item6);
            }

            // The PI report is listed for every routeType except 4.
            if (RouteControlRepository.routeType != 4) {
                SurveyItem item7 = new SurveyItem();
                item7.title = getString(R.string.TitleText_PIReport);
                item7.position = 6;
                menuItems.add(item7);
            }

            // Only the sixth character (index 5) of featureFlags is tested. A string shorter than
            // six characters throws here, and the outer catch then drops this item and every later
            // one.
            String bitPosition = RouteSettings.featureFlags.substring(5, 6);
            if (bitPosition.equals("1")) {
                SurveyItem item4 = new SurveyItem();
                item4.position = 7;
                item4.title = getString(R.string.MenuBtnText_EmptiesSummary);
                menuItems.add(item4);
            }

            /* Top and Least Selling Menu Item */
            if (LocationSettings.showTopLeastSelling == 1) {
                SurveyItem item9 = new SurveyItem();
                item9.title = getString(R.string.titleReport_topLeastSelleing);
                item9.position = 8;
                menuItems.add(item9);
            }

            // Each comma-separated entry is code:name:localized, for example
            // "C1:Juice:JuiceLocal". Category items get positions 10, 11, … and itemType 1. A
            // malformed entry throws inside the inner try, which drops that entry and the ones
            // after it but keeps the rest of the menu.
            if (!LocationSettings.topLeastSellCategories.isEmpty()) {
                try {
                    // each entry: code:name:localized name
                    String[] intArray = LocationSettings.topLeastSellCategories.split(",");
                    for (int i = 0; i < intArray.length; i++) {
                        String[] catArray = intArray[i].split(":");
                        SurveyItem counterItem = new SurveyItem();
                        counterItem.position = i + 10;
                        counterItem.itemType = 1;
                        counterItem.code = catArray[0];
                        // The localized field is used only when the language is set, non-empty,
                        // and not equal (ignoring case) to the English label string.
                        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                            counterItem.description = catArray[2]; //localized name
                        } else {
                            counterItem.description = catArray[1]; //English name will be here
                        }
                        // The title is the report label, a space, and the chosen category name.
                        counterItem.title = getString(R.string.titleReport_topLeastSell) + " " + counterItem.description;
                        menuItems.add(counterItem);
                    }
                } catch (Exception ex) {
                    AppHelper.logException("LoadMenuItems_getTopLeastSalesCategory()", ex, AppConstants.logTag);
                }
            }

            /* Dynamic Compliance Menu Items */
            if (!LocationSettings.normComplianceConfig.isEmpty()) {
                Cursor dynamicComplianceCursor = null;
                try {
                    // The size is taken before the loop, so positions continue from the list
                    // length at that moment; with 12 items already present, the first cursor row
                    // (position 0) gets 12.
                    int menuItemSize = menuItems.size();
                    SalesReportRepository repository = new SalesReportRepository(this);
                    dynamicComplianceCursor = repository.getNormComplianceList();
                    if (dynamicComplianceCursor != null && dynamicComplianceCursor.moveToFirst()){
                        do {
                            SurveyItem counterItem = new SurveyItem();
                            counterItem.position = dynamicComplianceCursor.getPosition() + menuItemSize;
                            // itemType 2 marks compliance entries, and code holds the row's
                            // KPIIndicator.
                            counterItem.itemType = 2;
                            counterItem.code = dynamicComplianceCursor.getString(dynamicComplianceCursor.getColumnIndex("KPIIndicator"));
                            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                                counterItem.description = dynamicComplianceCursor.getString(dynamicComplianceCursor.getColumnIndex("DescriptionA"));
                            } else {
                                counterItem.description = dynamicComplianceCursor.getString(dynamicComplianceCursor.getColumnIndex("Description"));
                            }
                            // Unlike category items, here the description comes first and the
                            // report label follows it.
                            counterItem.title = counterItem.description + " " + getString(R.string.titleReport_complianceReport);
                            menuItems.add(counterItem);
                        } while (dynamicComplianceCursor.moveToNext());
                    }
                } catch (Exception ex) {
                    AppHelper.logException("LoadMenuItems_getNormComplianceReports()", ex, AppConstants.logTag);
                } finally {
                    // The finally block closes the cursor even when reading a row throws.
                    if (dynamicComplianceCursor != null && !dynamicComplianceCursor.isClosed()) {
                        dynamicComplianceCursor.close();
                    }
                }
            }

            if (LocationSettings.showPayoutDetailsReport == 1) {
                SurveyItem payoutReport = new SurveyItem();
                payoutReport.title = getString(R.string.TitleText_Payout_Details_Report);
                payoutReport.position = 11;
                menuItems.add(payoutReport);
            }

            //Pending to Bill orders
            SurveyItem unbilledSKUs = new SurveyItem();
            // The unbilled-SKU and settlement-sheet entries are always added.
            unbilledSKUs.title = getString(R.string.MenuBtnText_Unbilled_Skus);
            unbilledSKUs.position = 12;
            menuItems.add(unbilledSKUs);

            // Settlement sheet report
            SurveyItem settlementReport = new SurveyItem();
            settlementReport.title = getString(R.string.MenuBtnText_Settlement_Sheet_Report);
            settlementReport.position = 13;
            menuItems.add(settlementReport);

            // The order-status report depends on routeCapacity being 1.
            if (RouteSettings.routeCapacity == 1) {
                SurveyItem xtremePresales = new SurveyItem();
                xtremePresales.title = getString(R.string.TitleText_Order_Status_Report);
                xtremePresales.position = 14;
                menuItems.add(xtremePresales);
            }

            if (RouteControlRepository.isActiveRouteType()) {
                SurveyItem xtremePresales = new SurveyItem();
                xtremePresales.title = getString(R.string.lbl_txtInventory_report);
                xtremePresales.position = 15;
                menuItems.add(xtremePresales);
            }

            // The stock-expiry report appears for any positive expiry period.
            if(  LocationSettings.stockExpiryPeriod > 0) {
                SurveyItem xtremePresales = new SurveyItem();
                xtremePresales.title = getString(R.string.lbl_txtStkExpiry_report);
                xtremePresales.position = 16;
                menuItems.add(xtremePresales);
            }

            // The end-of-day report is always added last, at position 17.
            SurveyItem eodReport = new SurveyItem();
            eodReport.position = 17;
            eodReport.title = getString(R.string.LblText_EOD_Report);
            menuItems.add(eodReport);

        } catch (Exception ex) {
            AppHelper.logException("LoadMenuItems", ex, AppConstants.logTag);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A screen-view event is logged on every resume, not only on first creation.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

    }
}
