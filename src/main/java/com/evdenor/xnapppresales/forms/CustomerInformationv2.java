/*
 * Shows the customers on the current route in an expandable list, with actions to filter and print
 * them. onCreate runs one joined query over route sequence, customer, customer info and business
 * type rows. It turns each accepted row into a CustomerDetails holding balance and order value,
 * collects them in the shared static customerList, and passes that list to onCustomersFiltered to
 * build the adapter and footer total. getCustomerDetails later adds credit, frequency, category
 * and average-sales data to one entry when it is needed. Filter results come back through
 * onActivityResult. A filter-change broadcast receiver is registered only between onResume and
 * onPause.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionQuery;
import app.data.RouteSettings;
import app.print.DbCommon;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;
import app.report.CustomerReportFragment;
import app.report.CustomerReportPrinter;
import app.ui2.ActionReceiver4;
import app.ui2.CustomerListAdapter;
import app.ui2.MultiGroupClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class CustomerInformationv2 extends CustomerSelectionBase {
    /**
     * Static, so it is shared by every instance and by the static getCustomerDetails. onCreate
     * points it at allCustomers and clears it, so it holds the rows of the most recently created
     * screen. It is a raw list whose elements are cast to CustomerDetails.
     */
    public static ArrayList customerList = new ArrayList();
    /**
     * Set from the report builder's page count after each build and passed to ZebraPrinterHelper.
     */
    public int printPageCount = 0;

    public static ArrayList getCustomerList() {
        return customerList;
    }

    /**
     * Fills extra fields on the list entry at position in place and returns that same object. The
     * list lookup is outside both try blocks, so an invalid position throws to the caller. A
     * failure in the credit block is logged and the category block still runs. Fields are reused
     * under unrelated names: status holds the customer ID and updatedDate the visit frequency.
     */
    public static CustomerDetails getCustomerDetails(CustomerInformationv2 activity, int position) {
        CustomerDetails customer = (CustomerDetails) customerList.get(position);
        CustomerData data = new CustomerData(activity);
        try {
            // Called with the customer ID kept in status, before the CustomerData statics are read
            // further down.
            data.getCustomerDetails(customer.status);
            // Stays 0 when the division cursor is null or has no rows.
            int divisionId = 0;
            Cursor divCursor = DbCommon.getDivisionDetails(activity);
            if (divCursor != null) {
                if (divCursor.moveToFirst()) {
                    int index = divCursor.getColumnIndexOrThrow("DivisionID");
                    divisionId = divCursor.getInt(index);
                }
                divCursor.close();
            }
            AppHelper.writeLog(4, "CustomerDetails : division val : " + divisionId, activity.getClass().getName());
            // If divisionCode is blank or officeAccount is not 1, this uses DbCommon.getDivisionId
            // only when userDivisions is non-empty and that id is non-zero, and otherwise falls
            // back to the cursor's divisionId. If divisionCode is set and officeAccount is 1, it
            // uses DbCommon.getDivisionId directly. Example: blank divisionCode, empty
            // userDivisions and a cursor value of 7 give 7.
            int creditDivId = LocationSettings.divisionCode.trim().equals("") || CustomerData.officeAccount != 1 ? !LocationSettings.userDivisions.isEmpty() && DbCommon.getDivisionId(activity) != 0 ? DbCommon.getDivisionId(activity) : divisionId : DbCommon.getDivisionId(activity);

            DivisionInfo creditc = new DivisionInfo(activity);
            AppHelper.writeLog(4, "getCustomerRelatedDetails ", activity.getClass().getName());
            creditc.refreshCreditDetails(CustomerData.customerId, divisionId, creditDivId, CustomerData.salesMode, CustomerData.billToCustomer);
            // DivisionInfo statics filled by refreshCreditDetails are kept as strings: the credit
            // limit in notes, remaining days in createdBy.
            customer.notes = String.valueOf(DivisionInfo.creditLimit);
            customer.createdBy = String.valueOf(DivisionInfo.remainingDays);

            // Frequency is looked up only for a non-negative id. Otherwise updatedDate keeps its
            // earlier value.
            if (customer.id >= 0) {
                customer.updatedDate = activity.customerDbHelper.getCustomerFrequency(customer.status);
            }
        } catch (Exception ex) {
            AppHelper.logException("getCustomerRelatedDetails", ex, activity.getClass().getSimpleName());
        }
        try {
            // In mode 0 the category codes stored in companyName and addressLine1 during loading
            // are resolved to descriptions. Any other mode resolves the hierarchy code in route at
            // each level, with the level passed as a string.
            if (LocationSettings.categoryMode == 0) {
                customer.priority = DbCommon.getCategoryDescriptionFromProcedure(activity, LocationSettings.primaryCategoryLevel, customer.companyName);
                customer.updatedBy = DbCommon.getCategoryDescriptionFromProcedure(activity, LocationSettings.secondaryCategoryLevel, customer.addressLine1);
            } else {
                customer.priority = DbCommon.getHierarchyDescription(activity, customer.route, String.valueOf(LocationSettings.primaryCategoryLevel));
                customer.updatedBy = DbCommon.getHierarchyDescription(activity, customer.route, String.valueOf(LocationSettings.secondaryCategoryLevel));
            }

            // Average sales are keyed by customer ID and stored in createdDate.
            customer.createdDate = data.getAverageSales(customer.status);
        } catch (Exception ex) {
            AppHelper.logException("getCustomerRelatedDetails1", ex, activity.getClass().getSimpleName());
        }
        return customer;
    }


    public ExpandableListView customerListView2;
    public LinearLayout filterLayout;

    /**
     * Dispatches by menu id: the filter id opens the filter with -1, the print id prints, and 101
     * runs the add action. Print has its own try, so its failure is logged without reaching the
     * outer handler.
     */
    @Override
    public final void onMenuIconSelected(int groupId) {
        try {
            switch (groupId) {
                case R.id.item_filter:
                    AppHelper.writeLogWithLevel(3, "CustomerSelction - onOptionsItemSelected Case 0", this.getClass().getSimpleName(), "NAV");
                    openFilter(-1);
                    break;
                case R.id.item_print:
                    try {
                        AppHelper.writeLogWithLevel(3, "CustomerSelction - onOptionsItemSelected Case 1", this.getClass().getSimpleName(), "NAV");
                        printCustomerReport();
                    } catch (Exception e) {
                        AppHelper.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
                    }
                    break;
                case 101:
                    onAddClick();
            }
        } catch (Exception ex) {
            AppHelper.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {

        try {
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.findItem(1).setIcon(2131230868);

            if (LocationSettings.clientCode.equalsIgnoreCase("IBFI")
            || LocationSettings.clientCode.equalsIgnoreCase("ALBAHAR")
                    || LocationSettings.clientCode.equalsIgnoreCase("GFI")
                    || LocationSettings.clientCode.equalsIgnoreCase("BHTCO")) {
                menu.add(1, 2, 1, R.string.LblText_PrintCustomer);
                menu.findItem(2).setIcon(2131230919);
            }


        } catch (Exception ex) {
            AppHelper.logException("prepareToolbarFooterOptionsMenu", ex, getClass().getSimpleName());
        }

    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    /**
     * One client code prints plain text built by CustomerReportPrinter through ReceiptPrinter.
     * Three other codes build the report with CustomerReportFragment and print through
     * ZebraPrinterHelper. Any other code prints nothing.
     */
    public final void printCustomerReport() {
        try {
                if (LocationSettings.clientCode.equalsIgnoreCase("IBFI")) {

                    String printData = new CustomerReportPrinter().printCustomerList(customerList,false);
                    ReceiptPrinter recptPrinter = new ReceiptPrinter(CustomerInformationv2.this, 0);
                    recptPrinter.printReport(printData, "", false);
                } else if (LocationSettings.clientCode.equalsIgnoreCase("ALBAHAR") || LocationSettings.clientCode.equalsIgnoreCase("BHTCO") || LocationSettings.clientCode.equalsIgnoreCase("GFI")) {
                    CustomerReportFragment printingFragment = new CustomerReportFragment();

                    String printData;
                    // If building the report throws, the exception is logged and null is passed on
                    // as the report text.
                    try {
                        printingFragment.reportTitle = "Customer List ";
                        printData = printingFragment.buildCustomerReport(customerList);
                    } catch (Exception ex) {
                        AppHelper.logException("printCustomerReport", ex, CustomerReportFragment.class.getSimpleName());
                        printData = null;
                    }
                    // Read only after the build attempt, so the printer helper gets the page count
                    // from this build.
                    printPageCount = printingFragment.pageCount;
                    ZebraPrinterHelper zebraHelper = new ZebraPrinterHelper(CustomerInformationv2.this, printPageCount);
                    String logo = null;

                    // Two of the codes print with an empty logo name; the remaining code uses a
                    // named logo file.
                    if (LocationSettings.clientCode.equalsIgnoreCase("BHTCO") || LocationSettings.clientCode.equalsIgnoreCase("GFI"))
                    {
                        logo = "";
                    }
                else {
                        logo = "logo_albahara_reverse.JPG";
                    }
                    zebraHelper.printReport(printData, "", logo);

                }
        } catch (Exception ex) {
            AppHelper.logException("btnPrint", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int groupId) {

    }

    /**
     * Acts only when a shared dataHelper exists. It dismisses it and clears the static so a later
     * dismissal does nothing, then finishes the activity held in activity2 if the busy flag is
     * set.
     */
    @Override
    public final void onAlertDismissed(int groupId) {
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy)
                AppUtils.activity2.finish();
        }
    }

    // Filter action handling
    public final ActionReceiver4 filterReceiver =  new ActionReceiver4(1,this);


    @Override
    public final void onCreate(Bundle bundle) {
        // The language is applied before super.onCreate so the layout and strings inflate in that
        // language.
        AppUtils.setLanguage(this);
        super.onCreate(bundle);
        // If markActivityLoaded reports true, this instance finishes before any layout or query
        // work.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        existingCustomerMode = false;
        setContentView(R.layout.customer_information);

        // The toolbar starts with filter and id 102; the print button is added only for the four
        // print-enabled client codes.
        ArrayList buttons = new ArrayList();
        buttons.add(R.id.item_filter);
        buttons.add(102);
        if (LocationSettings.clientCode.equalsIgnoreCase("IBFI")
        || LocationSettings.clientCode.equalsIgnoreCase("ALBAHAR")
        || LocationSettings.clientCode.equalsIgnoreCase("GFI")
                ||LocationSettings.clientCode.equalsIgnoreCase("BHTCO")) {
            buttons.add(R.id.item_print);
        }
        setupCustomToolbar(buttons, null, getString(R.string.TitleText_Customer_Information));

        initialize();
        findViewById(R.id.linInfo).setVisibility(View.GONE);
        findViewById(R.id.linHeader).setVisibility(View.GONE);
        customerListView2 = (ExpandableListView) findViewById(R.id.list);
        // Filters are cleared before the filter spinners are loaded and filterResponses is reset,
        // so the screen opens unfiltered.
        FiltersActivity.clearFilters();
        loadAdvanceSpinners();
        loadBusinessTypeFilter();
        filterResponses = new ArrayList();
        customerListView2.setOnGroupClickListener(new MultiGroupClickListener(this, 1));
        customerListView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        filterLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
        summaryText = (TextView) findViewById(R.id.tvNoFilter);


        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) getApplicationContext();

            Cursor cursor = null;
            try {
                // DISTINCT rows from the route sequence joined to customers. The left joins keep
                // customers that have no info or business type row, leaving those columns null.
                // The three totals are zero placeholders.
                String query = "SELECT DISTINCT A.ServiceStatus, B.CustomerID, B.CustomerCode, B.CustomerName, COALESCE(B.CustomerNameA, '') AS CustomerNameA," +
                        "B.CategoryCode1, B.CategoryCode2, B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6, B.CategoryCode7, B.CategoryCode8,  B.CategoryCode9, B.CategoryCode10," +
                        " B.HierarchyID1, B.HierarchyID2,  B.SalesMode, B.CustomerStatus, CAST(0 AS FLOAT) AS TotalOSBills, CAST(0 AS FLOAT) AS TotalOSValue, CAST(0 AS FLOAT) AS OrderValue ," +
                        "HierarchyCode, B.Address1," +
                        " B.Address3,CI.BusinessType, BT.ShowFilter, BT.ShowIcon," +
                        " B.Address2, B.City, B.State, B.Zip " +
                        " FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID " +
                        " LEFT OUTER JOIN RtCustomerInfo AS CI ON B.CustomerID = CI.CustomerID" +
                        " LEFT OUTER JOIN RtBusinessTypeInfo AS BT ON CI.BusinessType = BT.BusinessType "
                ;

                // If this throws, cursor stays null: the list is still cleared below and
                // onCustomersFiltered shows the empty state.
                cursor = appContext.database.executeQuery(query);
            } catch (Exception ex) {
                AppHelper.logException("getCustomerList", ex, PromotionQuery.class.getSimpleName());
            }

            // customerList and allCustomers become the same object, so clear empties both. The
            // static getter and getCustomerDetails then see the rows built here.
            customerList = allCustomers;
            customerList.clear();
            String language = null;
            language = AppHelper.language;
            String customerNameColumn = "CustomerName";
            String customerNameAColumn = "CustomerNameA";
            // use the alternate-language name column when the language is not English
            if ((language != null) && (language.length() != 0) && !(AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
                customerNameColumn = "CustomerNameA";
                customerNameAColumn = "CustomerName";
            }

            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    do {
                        // customer status
                        boolean acceptCustomer = false;
                        // A non-zero showInactiveCustomers accepts every row. Otherwise only rows
                        // whose CustomerStatus reads as the string "1" are kept.
                        if (RouteSettings.showInactiveCustomers != 0) {
                            acceptCustomer = true;
                        } else {
                            String activeStatus = cursor.getString(cursor.getColumnIndexOrThrow("CustomerStatus")).toString();
                            if (activeStatus.equals("1")) {
                                acceptCustomer = true;
                            }
                        }

                        if (acceptCustomer) {
                            CustomerDetails customer = new CustomerDetails();
                            AppHelper.writeLogWithLevel(3, "frmCustomerInfoLoad call for" + customer.status + " and status to: " + cursor.getInt(cursor.getColumnIndexOrThrow("ServiceStatus")), this.getClass().getSimpleName(), "TRACE");

                            customer.type = cursor.getInt(cursor.getColumnIndexOrThrow("ServiceStatus"));
                            // status holds the customer ID, the key that getCustomerDetails and
                            // the balance lookup use.
                            customer.status = cursor.getInt(cursor.getColumnIndexOrThrow("CustomerID"));
                            customer.code = cursor.getString(cursor.getColumnIndexOrThrow("CustomerCode"));
                            customer.lastName = cursor.getString(cursor.getColumnIndexOrThrow(customerNameColumn));
                            customer.addressLine2 = cursor.getString(cursor.getColumnIndexOrThrow(customerNameAColumn));
                            customer.city = cursor.getString(cursor.getColumnIndexOrThrow("Address1"));
                            customer.zipCode = cursor.getString(cursor.getColumnIndexOrThrow("Address3"));

                            customer.state = cursor.getString(cursor.getColumnIndexOrThrow("Address2"));
                            customer.country = cursor.getString(cursor.getColumnIndexOrThrow("City"));
                            customer.phone = cursor.getString(cursor.getColumnIndexOrThrow("State"));
                            customer.mobile = cursor.getString(cursor.getColumnIndexOrThrow("Zip"));
                            // creditDays holds the numeric CustomerStatus.
                            customer.creditDays = cursor.getInt(cursor.getColumnIndexOrThrow("CustomerStatus"));

                            // The two category columns are chosen by the configured levels; for
                            // example, primaryCategoryLevel 2 reads CategoryCode2. A level with no
                            // matching column throws here. The exception is logged, the remaining
                            // fields in this block stay unset, and the row is still added.
                            try {
                                customer.companyName = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.primaryCategoryLevel));
                                customer.addressLine1 = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.secondaryCategoryLevel));
                                customer.route = cursor.getString(cursor.getColumnIndexOrThrow("HierarchyCode"));

                                customer.priceList = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode3"));
                                customer.taxGroup = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode4"));
                                customer.shippingMethod = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode5"));
                                customer.deliveryTerms = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode6"));
                                customer.warehouse = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode7"));
                                customer.branch = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode8"));
                                customer.sourceCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode9"));
                                customer.imagePath = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode10"));
                            } catch (Exception ex) {
                                AppHelper.logException("frmCustomerInfoLoad", ex, this.getClass().getSimpleName());
                            }

                            // Element 0 of the returned pair becomes the balance and element 1 the
                            // credit limit.
                            double[] customerBalDetails = DbCommon.getTotalInvoiceBalanceAmt(customer.status, CustomerInformationv2.this);
                            customer.balance = customerBalDetails[0];
                            customer.creditLimit = customerBalDetails[1];

                            String str_amt = customerDbHelper.getOrderValue(customer.code);
                            // A value that does not parse as a float throws out of the loop. The
                            // finally still closes the cursor, but onCustomersFiltered is skipped
                            // and the list keeps only the rows added so far.
                            customer.openingBalance = Float.valueOf(str_amt).floatValue();
                            // A null alternate name becomes empty, and lines below use it only
                            // when the display name is null or empty.
                            if (customer.addressLine2 == null) {
                                customer.addressLine2 = "";
                            }

                            if (customer.lastName == null || (customer.lastName.length() == 0))
                                customer.lastName = customer.addressLine2;
                            try {
                                // mode holds the business type and orderCount the ShowIcon flag,
                                // both from the left-joined tables.
                                customer.mode = cursor.getInt(cursor.getColumnIndexOrThrow("BusinessType"));
                                customer.orderCount = cursor.getInt(cursor.getColumnIndexOrThrow("ShowIcon"));
                                int showFilter = cursor.getInt(cursor.getColumnIndexOrThrow("ShowFilter"));
                            } catch (Exception ex) {
                                AppHelper.logException("frmCustomerInfoLoad", ex, this.getClass().getSimpleName());
                            }
                            customerList.add(customer);
                            if(customer.type == 1){
                            }
                        }
                    } while (cursor.moveToNext());
                }
                } finally {
                    // Runs even when a row throws, so the cursor is closed on every path once it
                    // is non-null.
                    cursor.close();
                }
            }
            onCustomersFiltered(customerList);
        } catch (Exception ex) {
            AppHelper.logException("frmCustomerInfoLoad", ex, this.getClass().getSimpleName());
        }
        try {
        // Hides the add action (item 101) in the header toolbar. Its own try lets setFooter run
        // even if the item is missing.
        headerToolbar.getMenu().findItem(101).setVisible(false);
        } catch (Exception ex) {
            AppHelper.logException("disableControls", ex, this.getClass().getSimpleName());
        }
        setFooter();
    }

    @Override
    public final void onDestroy() {
        // Removes this activity from the loaded set that markActivityLoaded checks in onCreate.
        AppUtils.removeLoadedActivity(this, "CustomerInformation - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume. The exception is swallowed, for example
            // when the receiver was never registered.
            this.unregisterReceiver(filterReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        // Registered on every resume and unregistered on every pause, so filter-change broadcasts
        // are handled only while the screen is in the foreground.
        CommonMethods.registerReceiverCompat(this, filterReceiver,
                new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
    }

    @Override
    public final void onCustomersFiltered(ArrayList items) {
        try {
            setFooter();
            footerTotalText.setText(getString(R.string.AdvList_Total) + " : " + items.size());
            if (items.size() > 0) {
                customerListView2.setVisibility(View.VISIBLE);
                TextView noCustomersFound = (TextView)findViewById(R.id.tvNoMatchItem);
                noCustomersFound.setVisibility(View.GONE);
                CustomerListAdapter adapter2 = new CustomerListAdapter(this, items.size(), items);
                customerListView2.setAdapter(adapter2);


            } else {
                customerListView2.setVisibility(View.GONE);
                TextView noCustomersFound = (TextView)findViewById(R.id.tvNoMatchItem);
                findViewById(R.id.linHeader).setVisibility(View.GONE);
                noCustomersFound.setVisibility(View.VISIBLE);

                if ((filterResponses != null) && (filterResponses.size() > 0) && searchText.toString().isEmpty()) {
                    noCustomersFound.setText(getString(R.string.MSg_Filter_Outlet_Not_Matching));
                } else if (searchText != null && !searchText.toString().isEmpty() ) {
                    noCustomersFound.setText(getString(R.string.LblText_serachOutletNotFound));
                } else {
                    noCustomersFound.setText(getString(R.string.Msg_No_Data_Available));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only request code 5 with RESULT_OK is handled. The parcelable "responseData" list
        // replaces filterResponses, is categorized, and is then shown in the filter layout. A
        // cancelled result keeps the previous filters.
        if (requestCode == 5 && (resultCode == RESULT_OK)) {
            ArrayList levelLists = FilterHierarchy.levelLists;
            filterResponses = result.getParcelableArrayListExtra("responseData");
            categorizeFilterResponses();
            CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, summaryText);
        }
    }
}
