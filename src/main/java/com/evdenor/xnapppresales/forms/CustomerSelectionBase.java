/*
 * Drives a customer-selection screen. It loads customer rows from a database cursor into the
 * static allCustomers list and fills the static option lists of FiltersActivity and three category
 * spinners. It then narrows a customer list by search text and the chosen filters and hands the
 * result to onCustomersFiltered. Filter choices arrive as filterResponses;
 * categorizeFilterResponses sorts them by id into one list per filter kind and re-runs
 * applyFilters. Within a kind any selected value passes, and across kinds every active kind must
 * pass. initialize must run before the spinner loaders and applyFilters, since they use the views,
 * helpers and app it sets.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;

import app.data.CustomerSequenceDao;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.UiConfigRepository;

import app.print.DbCommon;

import app.error.ViewUtils2;

import app.ui4.UnplannedCustomerFragment;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import app.ui2.ChoiceDialogListener;
import app.ui2.FormHelpers;
import app.ui2.FormState;
import app.ui2.ItemSelectListener;
import app.ui2.LineItemData;
import app.ui2.MultiActionReceiver;
import app.ui2.SpinnerSelectListener;
import app.ui2.SpinnerSelectionListener2;

import java.util.ArrayList;

/**
 * The activity's layout must hold the ids looked up here: list, spinner1 to spinner3, btnSpinner1
 * to btnSpinner3, tvSpnCategory1, tvSpnCategory2, tvSpnCategoryRB, linInfo, linBeatInfo,
 * txtTodayBeat, tvTotal and toolbar_header. Subclasses override onCustomersFiltered to show the
 * narrowed list, which is the only output of the filtering pipeline.
 */
public class CustomerSelectionBase extends VelmetixBaseActivity {

    public static boolean filterNewCustomersOnly;
    public static boolean filterVisitedOnly;
    public static boolean filterDeliveredOnly;
    public static boolean filterOpenOrdersOnly;

    /**
     * Static, so it is shared by every instance and outlives the activity. loadCustomerDetails
     * only appends to it, so a reload has to start from a cleared list or rows repeat. It is the
     * source list for applyFilters whenever existingCustomerMode is false, and onAddClick compares
     * its size with activeCustomerIds.
     */
    public static final ArrayList<CustomerDetails> allCustomers = new ArrayList<CustomerDetails>();
    /**
     * Passed as the last argument to DbCommon.getCustomerCategoriesForType by the spinner and
     * beat-category loaders, so changing it changes which category rows they fetch.
     */
    public static int selectedCategoryCode = 0;
    /**
     * Distinct CustomerID values (stored in CustomerDetails.status) of loaded customers whose
     * ServiceStatus is not 0. The contains check in loadCustomerDetails keeps each ID once, even
     * when several rows share it.
     */
    public static final ArrayList<Integer> activeCustomerIds = new ArrayList<Integer>();
    public VelmetixPreSalesMain app;
    public ListView customerListView;
    public CustomerSequenceDao customerDbHelper;
    public CustomerVisitHelper routeHelper;
    public UiConfigRepository accessRightsHelper;
    public Spinner categorySpinner1, categorySpinner2, categorySpinner3;
    /**
     * Filled by loadCategorySpinner1 only in hierarchy mode (catalogMode not 0), with every
     * hierarchy row that some customer code falls under. loadCategorySpinner2 reads it to build
     * the second-level list, so it is null or stale if spinner 1 has not been loaded first.
     */
    public ArrayList<DbCategoryBase> hierarchyCategories;
    public ArrayAdapter<String> categoryAdapter2;
    public TextView categoryLabel1, categoryLabel2, categoryLabelBusiness;
    public ProgressDialog progressDialog;
    public TextView todayBeatText;
    public LinearLayout beatInfoLayout, extraInfoLayout;
    /**
     * Raw FilterResponse objects handed back by the filter screen. categorizeFilterResponses casts
     * every element to FilterResponse, so anything else in the list throws ClassCastException
     * there.
     */
    public ArrayList filterResponses;
    public TextView footerTotalText;
    public TextView summaryText;
    /**
     * Values that came in with filter id 0. In flat mode (catalogMode 0), applyFilters compares
     * them with the customer's primary-level category code (companyName). In hierarchy mode they
     * are treated as prefixes of the customer's hierarchy code.
     */
    public final ArrayList<String> beatFilterCodes = new ArrayList<String>();
    /**
     * Values that came in with filter id 1. They are compared with the customer's secondary-level
     * category code (addressLine1), or used as hierarchy-code prefixes below a matched first-level
     * code.
     */
    public final ArrayList<String> beatFilterNames = new ArrayList<String>();
    /**
     * Holds FilterResponse objects built by buildFilterResponse, not strings. matchesStatusFilter
     * switches on their name and id.
     */
    public final ArrayList<Object> statusFilterCodes = new ArrayList<Object>();
    /**
     * Each list below holds plain string values from one filter kind, except businessTypeFilter,
     * which keeps the FilterResponse itself and is compared by its name. An empty list means the
     * kind is not applied at all.
     */
    public final ArrayList<Object> categoryThreeFilter = new ArrayList<Object>();
    public final ArrayList<Object> customerStatusFilter = new ArrayList<Object>();
    public final ArrayList<Object> productSectorFilter = new ArrayList<Object>();
    public final ArrayList<Object> competitorFilter = new ArrayList<Object>();
    public final ArrayList<Object> surveyStatusFilter = new ArrayList<Object>();
    public final ArrayList<Object> businessTypeFilter = new ArrayList<Object>();
    /**
     * Used as the categoryNumber of every "All" entry built by the spinner loaders, and sent to
     * FiltersActivity as the normalized all-id extra. categorizeFilterResponses skips responses
     * whose name is "ALL", so choosing All leaves that filter kind empty.
     */
    public final String allId = "ALL";
    /**
     * Forwarded unchanged as the WeekNumber, DayNumber and WorkingDay extras when
     * addExistingCustomer opens the existing-customer screen. The -1 defaults go out as they are
     * if nothing sets them.
     */
    public int weekNumber = -1, dayNumber = -1;
    public int workingDay = 0, routeSelection = 0;
    public boolean isSearching = false, hasPendingFilter = false;
    public boolean isSalesFilterActive = false;
    public String searchText = "", pendingSearchText = "";
    public final Handler uiHandler = new Handler();
    public int selectedCustomerIndex = -1;
    /**
     * Chooses the source list for re-filtering. When true, onSearchTextChanged uses
     * CustomerSelectionExistingV2.loadedExistingCustomers and categorizeFilterResponses uses
     * UnplannedCustomerFragment.customerList; when false, both use allCustomers.
     */
    public boolean existingCustomerMode = false;

    public CustomerSelectionBase() {
        new ArrayList<>();
        new MultiActionReceiver(1, this);
    }

    /**
     * Turns a category key from the third spinner list (the categoryKey values set in
     * loadCategorySpinner3) into the name and id pair that matchesStatusFilter understands. For
     * example, key 6 gives ServiceStatus with id 2, which matches customers whose ServiceStatus
     * column is 2. Key 10 gives NonGeoCodedOutlets. Key 8 and any key not listed fall to default,
     * which sets neither field.
     */
    public static FilterResponse buildFilterResponse(int categoryCode) {
        FilterResponse filterResponse = new FilterResponse();
        switch (categoryCode) {
            case 1:
                filterResponse.name = "ServiceStatus";
                filterResponse.id = 1;
                break;
            case 2:
                filterResponse.name = "ServiceStatus";
                filterResponse.id = 0;
                break;
            case 3:
                filterResponse.name = "ServiceStatus";
                filterResponse.id = 4;
                break;
            case 4:
                filterResponse.name = "TotalOSBills";
                filterResponse.id = 0;
                break;
            case 5:
                filterResponse.name = "SequenceNumber";
                filterResponse.id = -2;
                break;
            case 6:
                filterResponse.name = "ServiceStatus";
                filterResponse.id = 2;
                break;
            case 7:
                filterResponse.name = "ServiceStatus";
                filterResponse.id = 5;
                break;
            case 9:
                filterResponse.name = "NeverBuyOutlets";
                filterResponse.id = 8;
                break;
            case 10:
                filterResponse.name = "NonGeoCodedOutlets";
                filterResponse.id = 9;
                break;
            case 11:
                filterResponse.name = "GeoCodedOutlets";
                filterResponse.id = 10;
                break;
            case 12:
                filterResponse.name = "Delivered";
                filterResponse.id = 1;
                break;
            case 13:
                filterResponse.name = "Undelivered";
                filterResponse.id = 2;
                break;
            case 14:
                filterResponse.name = "OpenOrder";
                filterResponse.id = 3;
                break;
            default:
                break;
        }
        return filterResponse;
    }

    /**
     * Called by applyFilters with the final list, once per successful run and never for a null
     * source. When no filter is active, the list passed is the source list object itself, for
     * example the static allCustomers, so changes made to it here reach that source.
     */
    public void onCustomersFiltered(ArrayList<CustomerDetails> customers) { }

    /**
     * Only looks up tvTotal into footerTotalText. A failure is logged under "setFooter" rather
     * than thrown, so applyFilters carries on to the label updates.
     */
    public final void setFooter() {
        try {
            footerTotalText = ((TextView) findViewById(R.id.tvTotal));
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "setFooter", e);
        }

    }

    /**
     * Builds a plain list dialog from the given labels. ChoiceDialogListener receives the same
     * array with mode 1 and handles the tap, so the labels' order and wording must be the ones
     * that listener expects.
     */
    public final void showAddCustomerDialog(CharSequence[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.Msg_AddCustomer));
        builder.setItems(options, new ChoiceDialogListener(this, options, 1));
        builder.create().show();
    }

    // Every keyword of the search text has to match one of the customer's fields.
    public final boolean matchesWildCardFilter(CustomerDetails customer) {
        // This becomes true only after at least one keyword has matched all the way through. A
        // search text made only of spaces splits into empty keywords, which every customer passes.
        boolean matchFound = false;

        try {
            String[] keywords;
            // The split limit of -1 keeps trailing empty strings. For example, "ali " becomes
            // "ali" and "". The empty keyword passes through contains(""), so a trailing space
            // never rejects a customer. "ali 12" requires both keywords to appear, each in any one
            // of the fields.
            if (String.valueOf(this.searchText).contains(" ")) {
                keywords = String.valueOf(this.searchText).split(" ", -1);
            } else {
                keywords = new String[]{String.valueOf(this.searchText)};
            }

            for (String keyword : keywords) {
                // The fields searched are lastName (the name in the display language, falling back
                // to the other-language name), code (CustomerCode), addressLine2 (the
                // other-language name) and fax (loaded from the Phone column). All but fax are
                // upper-cased before the compare. Any exception is logged and the current value of
                // matchFound is returned.
                if (!((customer.lastName.toUpperCase().contains(keyword.toUpperCase())) || (customer.code != null && customer.code.toUpperCase().contains(keyword.toUpperCase())) || (customer.addressLine2 != null && customer.addressLine2.toUpperCase().contains(keyword.toUpperCase())) || (customer.fax != null && customer.fax.contains(keyword.toUpperCase())))) {
                    return false;
                }
                matchFound = true;
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "wildCardFilter", e);
        }

        return matchFound;
    }

    /**
     * While app.firstRun is set, typing only shows the database-update dialog and the list is left
     * as it is. Otherwise the text is stored in searchText, saved to history, and the whole filter
     * pipeline is re-run on the source list that existingCustomerMode picks.
     */
    @Override
    public void onSearchTextChanged(String searchText) {

        if (app.firstRun) {
            AppUtils.showDatabaseUpdateDialog();
        } else {
            this.searchText = (searchText);
            AppUtils.saveHistory(this, searchText);
            if (existingCustomerMode) {
                applyFilters(CustomerSelectionExistingV2.loadedExistingCustomers);
            } else {
                applyFilters(allCustomers);
            }
        }

    }

    public final void addExistingCustomer() {
        try {
            // Opening is allowed when visitMode is 1, or when visitMode is 0 and fewer existing
            // customers have been added than RouteSettings.existingAddLimit. For example, with a
            // limit of 3, a count of 2 opens the screen and a count of 3 shows the add-limit
            // message. Any other visitMode always shows the message.
            if (LocationSettings.visitMode == 1 || (LocationSettings.visitMode == 0 && AppHelper.existingCustomerLimit < RouteSettings.existingAddLimit)) {
                Intent intent = new Intent(this, CustomerSelectionExistingV2.class);
                intent.putExtra("CustomerStatus", 0);
                intent.putExtra("WeekNumber", weekNumber);
                intent.putExtra("DayNumber", dayNumber);
                intent.putExtra("WorkingDay", workingDay);
                // CustomerStatus 0 and the route day values go along so the existing-customer
                // screen can work in the current route context; 3 is the code passed with the
                // intent.
                CommonMethods.startPendingIntent(this, intent, 3);
            } else {
                MessageBuilder.create(this, 0, 3, this.getString(R.string.Msg_Customer_AddLimit)).show();
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "addExistingCustomer", e);
        }
    }

    public final void addNewCustomer() {
        try {
            long totalRouteDeviates;
            try {
                // The count of route deviations already made for new customers comes from a query
                // text stored in the database under this key. A missing or empty query, or any
                // error while running it, counts as 0. Then the limit check below passes whenever
                // newAddLimit is above 0.
                String query = CustomerVisitHelper.app.database.getQueryText("clsCustomerOperation_fnGetTotalRouteDeviates_NewCustomer");
                if (query != null && !query.equals("")) {
                    totalRouteDeviates = CustomerVisitHelper.app.database.queryLong(query);
                } else {
                    totalRouteDeviates = 0L;
                }
            } catch (Exception e) {
                AppHelper.logError("getTotalRouteDeviates", e, CustomerVisitHelper.class.getSimpleName());
                totalRouteDeviates = 0L;
            }
            // For example, with newAddLimit 2 and the query returning 1, the add screen opens; a
            // return of 2 shows the new-customer limit message instead.
            if (totalRouteDeviates < RouteSettings.newAddLimit) {
                // A stored customization for ADD_EDIT_CUSTOMER_BODY switches to the customizable
                // form CustomerAddEditV1; without one the plain CustomerAddEdit form opens. Both
                // start with CustomerStatus 0 and code 1.
                if (accessRightsHelper.hasCustomizationDetails("ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY") > 0L) {
                    Intent intent = new Intent(this, CustomerAddEditV1.class);
                    intent.putExtra("CustomerStatus", 0);
                    CommonMethods.startPendingIntent(this, intent, 1);
                } else {
                    Intent intent = new Intent(this, CustomerAddEdit.class);
                    intent.putExtra("CustomerStatus", 0);
                    CommonMethods.startPendingIntent(this, intent, 1);
                }
            } else {
                MessageBuilder.create(this, 0, 3, this.getString(R.string.Msg_NewCustomer_AddLimit)).show();
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "addNewCustomer", e);
        }
    }

    public final void addProspectCustomer() {
        try {
            Intent intent = null;
            // Prospects have no limit check here. The only choice is between the customizable and
            // the plain prospect form, made by the same kind of customization lookup, and code 0
            // goes with the intent.
            if (accessRightsHelper.hasCustomizationDetails("ADD_EDIT_PROSPECT", "ADD_EDIT_PROSPECT_BODY") > 0) {
                intent = new Intent(this, ProspectAddEditV1.class);
            } else {
                intent = new Intent(this, ProspectAddEdit.class);
            }
            CommonMethods.startPendingIntent(this, intent, 0);
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionError(this, "addProspectCustomer", ex);
        }
    }

    /**
     * Keeps a customer when its mode (the BusinessType column, loaded only outside existing mode)
     * written as text equals the name of any selected FilterResponse. For example, mode 3 passes
     * when a response named "3" is selected. The break keeps a customer from being added twice,
     * and on an exception the part built so far is returned.
     */
    public final ArrayList<CustomerDetails> filterBusinessType(ArrayList<CustomerDetails> filteredCustomers) {
        ArrayList<CustomerDetails> businessTypeFilteredList = new ArrayList<CustomerDetails>();
        try {
            for (CustomerDetails customer : filteredCustomers) {
                for (Object businessTypeObj : businessTypeFilter) {
                    FilterResponse businessTypeFilter = (FilterResponse) businessTypeObj;
                    if (businessTypeFilter.name.equals(String.valueOf(customer.mode))) {
                        businessTypeFilteredList.add(customer);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "filterBusinessType", e);
        }
        return businessTypeFilteredList;
    }

    /**
     * Each dropdown button forwards the tap to its spinner; performClick on a Spinner opens its
     * dropdown. During first run, the database-update dialog shows instead and no dropdown opens.
     */
    public void btnSpinnerDropDown(View view) {
        if (app.firstRun) {
            AppUtils.showDatabaseUpdateDialog();
        } else if (view.getId() == R.id.btnSpinner1) {
            categorySpinner1.performClick();
        } else if (view.getId() == R.id.btnSpinner2) {
            categorySpinner2.performClick();
        } else if (view.getId() == R.id.btnSpinner3) {
            categorySpinner3.performClick();
        }
    }

    public final ArrayList<CustomerDetails> filterCompetitors(ArrayList<CustomerDetails> filteredCustomers) {
        ArrayList<CustomerDetails> competitorFilteredList = new ArrayList<CustomerDetails>();
        try {
            for (CustomerDetails customer : filteredCustomers) {
                // The five competitor fields hold the CompetitorID1 to CompetitorID5 columns. A
                // customer is kept if any one of them, written as text, is among the selected
                // values. For example, a selection of "7" keeps a customer whose CompetitorID3 is
                // 7.
                if (competitorFilter.contains(String.valueOf(customer.maxRetries)) || competitorFilter.contains(String.valueOf(customer.timeoutSeconds)) || competitorFilter.contains(String.valueOf(customer.sortOrder)) || competitorFilter.contains(String.valueOf(customer.rank)) || competitorFilter.contains(String.valueOf(customer.level))) {
                    competitorFilteredList.add(customer);
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "filterProductSectorCode", e);
        }
        return competitorFilteredList;
    }

    public final ArrayList<CustomerDetails> filterCustomerCategoryStatus(ArrayList<CustomerDetails> filteredCustomers) {
        ArrayList<CustomerDetails> statusFilteredList = new ArrayList<CustomerDetails>();
        try {
            for (CustomerDetails customer : filteredCustomers) {
                // creditDays holds the CustomerStatus column, so a selected status code passes a
                // customer with that status. Codes 4 and 5 instead test balances: 4 passes when
                // totalCost (TotalOSValue) is above 0, and 5 passes when totalSales
                // (CreditBalance) is above 0. For example, selecting only "4" keeps a customer
                // with TotalOSValue 120.5 whatever its status.
                if (customerStatusFilter.contains(String.valueOf(customer.creditDays)) || (customerStatusFilter.contains(String.valueOf(4)) && customer.totalCost > 0.0) || (customerStatusFilter.contains(String.valueOf(5)) && customer.totalSales > 0.0)) {
                    statusFilteredList.add(customer);
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "filterCustomerCategoryStatus", e);
        }
        return statusFilteredList;
    }

    public final ArrayList<CustomerDetails> filterProductSectors(ArrayList<CustomerDetails> filteredCustomers) {
        ArrayList<CustomerDetails> productSectorFilteredList = new ArrayList<CustomerDetails>();
        try {
            for (CustomerDetails customer : filteredCustomers) {
                // The three fields hold the ProductSectorCode1 to ProductSectorCode3 columns. A
                // customer is kept when any of them, as text, is among the selected values.
                if (productSectorFilter.contains(String.valueOf(customer.pageSize)) || productSectorFilter.contains(String.valueOf(customer.retryCount)) || productSectorFilter.contains(String.valueOf(customer.batchSize))) {
                    productSectorFilteredList.add(customer);
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "filterProductSectorCode", e);
        }
        return productSectorFilteredList;
    }

    public final boolean matchesStatusFilter(CustomerDetails customer) {
        try {
            // No status filter means every customer passes. Otherwise the selected statuses are
            // OR-ed: the first one that matches returns true, and false comes only after all have
            // failed.
            if (statusFilterCodes.size() == 0) {
                return true;
            }
            for (Object filterObj : statusFilterCodes) {
                FilterResponse filter = (FilterResponse) filterObj;
                switch (filter.name) {
                    case "Delivered":
                        if (customer.kind > 0) {
                            return true;
                        }
                        break;
                    case "GeoCodedOutlets":
                        // region and category hold GeoCodeX and GeoCodeY as written by
                        // Double.toString, so an unset coordinate reads "0.0". GeoCodedOutlets
                        // needs both coordinates to differ from "0.0", and NonGeoCodedOutlets
                        // needs both to equal it. A customer with exactly one zero coordinate
                        // matches neither.
                        if (!customer.region.equals("0.0") && !customer.category.equals("0.0")) {
                            return true;
                        }
                        break;
                    case "NeverBuyOutlets":
                        // area holds LastInvoiceDate. The customer counts as never buying when the
                        // absolute day difference that AppUtils.getDateDifference reports for it
                        // is larger than LocationSettings.neverBuyThreshold.
                        if (Math.abs(AppUtils.getDateDifference(customer.area)) > LocationSettings.neverBuyThreshold) {
                            return true;
                        }
                        break;
                    case "NonGeoCodedOutlets":
                        if (customer.region.equals("0.0") && customer.category.equals("0.0")) {
                            return true;
                        }
                        break;
                    case "OpenOrder":
                        // kind holds the PreSoldOrder column. Delivered needs kind above 0, while
                        // OpenOrder and Undelivered both pass on kind equal to 0.
                        if (customer.kind == 0) {
                            return true;
                        }
                        break;
                    case "ServiceStatus":
                        // For ServiceStatus the response id carries the wanted value from
                        // buildFilterResponse, compared with the customer's ServiceStatus column.
                        // SequenceNumber passes only customers whose SequenceNumber column is -2.
                        if (customer.type == filter.id.intValue()) {
                            return true;
                        }
                        break;
                    case "SequenceNumber":
                        if (customer.id == -2) {
                            return true;
                        }
                        break;
                    case "TotalOSBills":
                        // creditLimit is the second value returned by
                        // DbCommon.getTotalInvoiceBalanceAmt for the customer, so this passes
                        // customers with a positive amount there.
                        if (customer.creditLimit > 0.0) {
                            return true;
                        }
                        break;
                    case "Undelivered":
                        if (customer.kind == 0) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "filterStatusData", e);
        }
        return false;
    }

    public final ArrayList<CustomerDetails> filterSurveyStatus(ArrayList<CustomerDetails> customers) {
        ArrayList<CustomerDetails> surveyFilteredList = new ArrayList<CustomerDetails>();
        try {
            for (CustomerDetails customer : customers) {
                // If "0" (survey done) is among the selections, customers whose SurveyStatus
                // column is not 0 are kept; otherwise those with SurveyStatus 0 are kept.
                // Selecting both "0" and "1" therefore acts like "0" alone.
                if (surveyStatusFilter.contains(String.valueOf(0))) {
                    if (customer.reserved != 0) {
                        surveyFilteredList.add(customer);
                    }
                } else {
                    if (customer.reserved == 0) {
                        surveyFilteredList.add(customer);
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "filterSurveyStatus", e);
        }
        return surveyFilteredList;
    }

    public final void applyFilters(ArrayList<CustomerDetails> sourceList) {

        // A null source does nothing at all, and onCustomersFiltered is not called, so the shown
        // list keeps its last contents.
        if (sourceList != null) {
            ArrayList<CustomerDetails> filteredList = new ArrayList<CustomerDetails>();
            try {
                String code = "", name = "", hierarchyCode = "";
                CustomerDetails tempCustomer = null;

                for (int i = 0, n = sourceList.size(); i < n; i++) {
                    boolean matchesCategory = true;
                    CustomerDetails customer = sourceList.get(i);

                    // Flat mode compares the primary and secondary category codes (companyName and
                    // addressLine1). Hierarchy mode compares only the HierarchyCode held in route.
                    // Single quotes are stripped first, and nulls become "", so the string tests
                    // below never see null.
                    if (LocationSettings.catalogMode == 0) {
                        name = customer.companyName != null ? customer.companyName.replace("'", "") : "";
                        code = customer.addressLine1 != null ? customer.addressLine1.replace("'", "") : "";
                        hierarchyCode = "";
                    } else {
                        hierarchyCode = customer.route != null ? customer.route.replace("'", "") : "";
                        name = "";
                        code = "";
                    }

                    // Search is applied before any other filter: a customer that fails it is
                    // dropped whatever the other selections are.
                    if (searchText.equals("") || matchesWildCardFilter(customer)) {
                        // With no beat filter and no status filter chosen, every customer that
                        // passed the search goes straight into the result.
                        if (beatFilterCodes.size() > 0 || beatFilterNames.size() > 0 || statusFilterCodes.size() > 0) {

                            // Both levels chosen. In hierarchy mode,
                            // CommonMethods.findMatchingPrefix is looked up over the first-level
                            // values, and a null result rejects the customer. In flat mode, both
                            // the primary and the secondary code must be among the chosen values.
                            if (beatFilterCodes.size() > 0 && beatFilterNames.size() > 0) {
                                if (!hierarchyCode.isEmpty()) {
                                    String matchedCodeIgnoreCase = CommonMethods.findMatchingPrefix(hierarchyCode, beatFilterCodes);
                                    if (matchedCodeIgnoreCase != null) {
                                        // The hierarchy code has to start with a selected second-level code
                                        // whenever one below the matched first-level code is selected.
                                        matchesCategory = true;
                                        // Worked example with a matched first-level value "A1" and
                                        // second-level values ["A1B2", "C3"]. For the hierarchy
                                        // code "A1B2X", "A1B2" clears the flag and then matches,
                                        // so the customer is kept. For "A1C9", the flag stays
                                        // cleared and the customer is dropped. With only ["C3"]
                                        // chosen, nothing starts with "A1", so the flag stays
                                        // true.
                                        for (Object categoryName : beatFilterNames) {
                                            String categoryStr = (String) categoryName;
                                            if (categoryStr.startsWith(matchedCodeIgnoreCase)) {
                                                matchesCategory = false;
                                            }
                                            if (hierarchyCode.startsWith(categoryStr)) {
                                                matchesCategory = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        matchesCategory = false;
                                    }
                                } else {
                                    matchesCategory = beatFilterCodes.contains(name) && beatFilterNames.contains(code);
                                }
                            } else if (beatFilterCodes.size() > 0) {
                                // Only first-level values chosen. The customer passes on an exact
                                // primary-code match, or on the CommonMethods.startsWithAny check
                                // of its hierarchy code against those values.
                                matchesCategory = beatFilterCodes.contains(name) || (!hierarchyCode.isEmpty() && CommonMethods.startsWithAny(hierarchyCode, beatFilterCodes));
                            } else if (beatFilterNames.size() > 0) {
                                matchesCategory = beatFilterNames.contains(code) || (!hierarchyCode.isEmpty() && CommonMethods.startsWithAny(hierarchyCode, beatFilterNames));
                            } else if (statusFilterCodes.size() <= 0) {
                                matchesCategory = false;
                            }

                            // When only status filters are chosen, matchesCategory keeps its
                            // starting value of true, so matchesStatusFilter alone decides.
                            if (matchesCategory && matchesStatusFilter(customer)) {
                                tempCustomer = customer;
                            }

                            // tempCustomer is reset after each add so a customer accepted on one
                            // pass is never added again on the next.
                            if (tempCustomer != null) {
                                filteredList.add(tempCustomer);
                                tempCustomer = null;
                            }
                        } else {
                            filteredList.add(customer);
                        }
                    }
                }
                new ArrayList<>();

                // Continue with the filtered list if any filter is active
                if (!searchText.equals("") || beatFilterCodes.size() > 0 || beatFilterNames.size() > 0 || statusFilterCodes.size() > 0) {
                    // With no search and no beat or status filter, filteredList would be a full
                    // copy anyway, so the original list is kept and the later stages narrow it
                    // directly.
                    sourceList = filteredList;
                }
                // Apply category filters
                if (categoryThreeFilter.size() > 0) {
                    ArrayList<CustomerDetails> categoryFilteredList = new ArrayList<>();
                    try {
                        for (CustomerDetails customer : sourceList) {
                            if (categoryThreeFilter.contains(customer.priceList)) {
                                categoryFilteredList.add(customer);
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logError("filterCustomerCategoryThree", e, getClass().getSimpleName());
                    }
                    sourceList = categoryFilteredList;
                }

                // Each stage returns a new list and leaves its input untouched. An exception
                // inside a stage yields the customers it had kept up to that point.
                if (customerStatusFilter.size() > 0) {
                    sourceList = filterCustomerCategoryStatus(sourceList);
                }

                if (productSectorFilter.size() > 0) {
                    sourceList = filterProductSectors(sourceList);
                }

                if (competitorFilter.size() > 0) {
                    sourceList = filterCompetitors(sourceList);
                }

                if (businessTypeFilter.size() > 0) {
                    sourceList = filterBusinessType(sourceList);
                }

                if (surveyStatusFilter.size() > 0) {
                    sourceList = filterSurveyStatus(sourceList);
                }

                // Notify updated list
                onCustomersFiltered(sourceList);

                sourceList.size();
                for (int customerIndex = 0; customerIndex < sourceList.size(); ++customerIndex) {
                    if (sourceList.get(customerIndex).type != 1) ;
                }

                // setFooter only rebinds footerTotalText; the count shown there is left to
                // onCustomersFiltered, which ran just before.
                setFooter();

                // Update labels if needed
                if (categoryLabel1.getText().toString().equals(getString(R.string.Msg_All))) {
                    // A label that reads exactly "All" is expanded to the level name followed by
                    // "(All)". For example, a level name "Zone" gives "Zone (All)". After that the
                    // text no longer equals "All", so later runs leave it alone until a spinner
                    // load resets it. The level name comes from settings in flat mode and from the
                    // hierarchy table otherwise.
                    String label = LocationSettings.catalogMode == 0 ?
                            LocationSettings.getAValueByIndex(LocationSettings.primaryLevelIndex) :
                            DbCommon.getHierarchyLevelName(this, LocationSettings.primaryLevelIndex, "CUSTOMER");

                    if (label != null && label.length() > 0) {
                        categoryLabel1.setText(label + " (" + getString(R.string.Msg_All) + ")");
                    }
                }
                // Same rule for the second label, using the secondary level index. An empty or
                // null level name leaves the plain "All" text in place.
                if (categoryLabel2.getText().toString().equals(getString(R.string.Msg_All))) {
                    String label = LocationSettings.catalogMode == 0 ?
                            LocationSettings.getAValueByIndex(LocationSettings.secondaryLevelIndex) :
                            DbCommon.getHierarchyLevelName(this, LocationSettings.secondaryLevelIndex, "CUSTOMER");

                    if (label != null && label.length() > 0) {
                        categoryLabel2.setText(label + " (" + getString(R.string.Msg_All) + ")");
                    }
                }
            } catch (Exception e) {
                FormHelpers.logCustomerSelectionError(this, "filterdData", e);
            }
        }
    }

    public final void initialize() {
        try {
            getString(R.string.Msg_All);
            getString(R.string.Msg_All);

            // app, the helpers and every view field are set only here. The other methods read them
            // without null checks, so this must run before any spinner load, filter or key
            // handling.
            app = (VelmetixPreSalesMain) getApplicationContext();
            accessRightsHelper = new UiConfigRepository(this);
            customerDbHelper = new CustomerSequenceDao(this);
            routeHelper = new CustomerVisitHelper(this);

            // initializing input controls...
            customerListView = (ListView) findViewById(R.id.list);

            categorySpinner1 = (Spinner) findViewById(R.id.spinner1);
            categorySpinner2 = (Spinner) findViewById(R.id.spinner2);
            categorySpinner3 = (Spinner) findViewById(R.id.spinner3);
            Button btnSpinner1 = (Button) findViewById(R.id.btnSpinner1);
            Button btnSpinner2 = (Button) findViewById(R.id.btnSpinner2);
            Button btnSpinner3 = (Button) findViewById(R.id.btnSpinner3);
            categoryLabel1 = (TextView) findViewById(R.id.tvSpnCategory1);
            categoryLabel2 = (TextView) findViewById(R.id.tvSpnCategory2);
            categoryLabelBusiness = (TextView) findViewById(R.id.tvSpnCategoryRB);

            ((LinearLayout) findViewById(R.id.linInfo)).setVisibility(View.GONE);

            beatInfoLayout = (LinearLayout) findViewById(R.id.linBeatInfo);
            todayBeatText = (TextView) findViewById(R.id.txtTodayBeat);
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "initialize", e);
        }
    }

    public final void loadAdvanceSpinners() {
        try {
            // Order matters: loadCategorySpinner1 fills hierarchyCategories, and
            // loadCategorySpinner2 reads it in hierarchy mode. An exception in one loader is
            // caught inside that loader, so the later ones still run.
            loadCategorySpinner1();
            loadCategorySpinner2();
            loadCategorySpinner3();
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner", e);
        }
    }

    public final void loadCategorySpinner1() {
        try {
            ArrayList<String> hierarchyCodes = DbCommon.getCustomerHierarchyCodes(this);
            hierarchyCategories = new ArrayList<DbCategoryBase>();
            // Flat mode reads the category rows for the primary level. Hierarchy mode reads all
            // hierarchy levels and keeps only the primary level for this spinner, setting the rest
            // aside for spinner 2.
            Cursor categoryCursor = LocationSettings.catalogMode == 0 ? (DbCommon.getCustomerCategoriesForType(this, LocationSettings.primaryLevelIndex, selectedCategoryCode)) : (DbCommon.getCustomerHierarchyLevels(this));
            // The adapter and FiltersActivity.filterListZero are filled in step, "All" first, so a
            // spinner position indexes the matching category entry in that list.
            ArrayAdapter<String> adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            DbCategoryBase allFilter = new DbCategoryBase();
            allFilter.categoryKey = 0;
            allFilter.categoryNumber = this.allId;
            allFilter.categoryDescription = this.getString(R.string.Msg_All);
            adapter1.add(this.getString(R.string.Msg_All));
            FiltersActivity.filterListZero.add(allFilter);
            String nameColumn = "Hierarchy_Name";
            String altNameColumn = "Hierarchy_NameA";
            // In any language other than English the other-language name column is read first.
            // Either way an empty name falls back to the other column.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                nameColumn = "Hierarchy_NameA";
                altNameColumn = "Hierarchy_Name";
            }

            if (categoryCursor != null) {
                if (categoryCursor.moveToFirst()) {
                    do {
                        DbCategoryBase item = new DbCategoryBase();
                        int hierarchyLevel;
                        if (LocationSettings.catalogMode != 0) {
                            hierarchyLevel = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("Hierarchy_Level"));
                            item.position = hierarchyLevel;
                            String parentHierarchy = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("Parent_Hierarchy"));
                            item.categoryNumber = parentHierarchy;
                            item.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow(nameColumn));
                            if ((item.categoryDescription == null || item.categoryDescription.length() == 0)) {
                                item.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow(altNameColumn));
                            }

                            // A hierarchy row is kept only if some customer hierarchy code starts
                            // with its Parent_Hierarchy. For example, with codes ["0102A"], a row
                            // "01" is kept and a row "03" is skipped. Only primary-level rows go
                            // into the spinner. Every kept row goes into hierarchyCategories, and
                            // the break adds each row at most once.
                            for (int hierarchyIndex = 0; hierarchyIndex < hierarchyCodes.size(); ++hierarchyIndex) {
                                String hierarchyCode = hierarchyCodes.get(hierarchyIndex);
                                if (hierarchyCode.startsWith(parentHierarchy)) {
                                    if (hierarchyLevel == LocationSettings.primaryLevelIndex) {
                                        adapter1.add(item.categoryDescription);
                                        FiltersActivity.filterListZero.add(item);
                                    }

                                    this.hierarchyCategories.add(item);
                                    break;
                                }
                            }
                        } else {
                            // In flat mode every category row is shown with no check against
                            // loaded customers.
                            item.categoryNumber = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("CategoryNumber"));
                            item.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("CategoryDescription"));
                            adapter1.add(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("CategoryDescription")));
                            FiltersActivity.filterListZero.add(item);
                        }
                    } while (categoryCursor.moveToNext());
                }

                categoryCursor.close();
            }

            categorySpinner1.setAdapter(adapter1);


            // The label takes the description of the category at the spinner's current position,
            // read from filterListZero.
            if (FiltersActivity.filterListZero.get(categorySpinner1.getSelectedItemPosition()) != null) {
                categoryLabel1.setText(((DbCategoryBase) FiltersActivity.filterListZero.get(categorySpinner1.getSelectedItemPosition())).categoryDescription);
            }

            categorySpinner1.setOnItemSelectedListener(new SpinnerSelectionListener2(1, this));
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner1", e);
        }
    }

    public final void loadCategorySpinner2() {
        try {
            // Unlike spinner 1, this list is replaced with a fresh one on each load, so reloading
            // after a first-level change does not pile up entries.
            FiltersActivity.filterListOne = new ArrayList();
            Cursor categoryCursor = LocationSettings.catalogMode == 0 ? DbCommon.getCustomerCategoriesForType(this, LocationSettings.secondaryLevelIndex, selectedCategoryCode) : null;
            this.categoryAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            this.categoryAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            DbCategoryBase allFilter = new DbCategoryBase();
            allFilter.categoryKey = 0;
            allFilter.categoryNumber = this.allId;
            allFilter.categoryDescription = this.getString(R.string.Msg_All);
            this.categoryAdapter2.add(this.getString(R.string.Msg_All));
            FiltersActivity.filterListOne.add(allFilter);

            String nameColumn = "Hierarchy_Name";
            String altNameColumn = "Hierarchy_NameA";
            if (LocationSettings.catalogMode == 0) {
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                    nameColumn = "Hierarchy_NameA";
                    altNameColumn = "Hierarchy_Name";
                }

                if (categoryCursor != null) {
                    if (categoryCursor.moveToFirst()) {
                        do {
                            DbCategoryBase item = new DbCategoryBase();
                            if (LocationSettings.catalogMode == 0) {
                                item.categoryNumber = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("CategoryNumber"));
                                item.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("CategoryDescription"));
                                this.categoryAdapter2.add(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("CategoryDescription")));
                            } else {
                                item.categoryNumber = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("Parent_Hierarchy"));
                                item.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow(nameColumn));
                                if ((item.categoryDescription == null || item.categoryDescription.length() == 0)) {
                                    item.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow(altNameColumn));
                                }

                                this.categoryAdapter2.add(item.categoryDescription);
                            }

                            FiltersActivity.filterListOne.add(item);
                        } while (categoryCursor.moveToNext());
                    }

                    categoryCursor.close();
                }
            } else {
                // Hierarchy mode takes secondary-level rows from hierarchyCategories. Once any
                // first-level value is chosen, only rows whose code starts with one of those
                // values are offered. For example, with "01" chosen, "0102" is offered and "0301"
                // is not.
                for (int categoryIndex = 0; categoryIndex < this.hierarchyCategories.size(); ++categoryIndex) {
                    DbCategoryBase category = this.hierarchyCategories.get(categoryIndex);
                    if (category.position == LocationSettings.secondaryLevelIndex) {
                        if (beatFilterCodes.size() == 0) {
                            FiltersActivity.filterListOne.add(category);
                            this.categoryAdapter2.add(category.categoryDescription);
                        } else if (CommonMethods.startsWithAny(category.categoryNumber, beatFilterCodes)) {
                            this.categoryAdapter2.add(category.categoryDescription);
                            FiltersActivity.filterListOne.add(category);
                        }
                    }
                }
            }

            this.categorySpinner2.setAdapter(this.categoryAdapter2);

            if (FiltersActivity.filterListOne.get(categorySpinner2.getSelectedItemPosition()) != null) {
                categoryLabel2.setText(((DbCategoryBase) FiltersActivity.filterListOne.get(categorySpinner2.getSelectedItemPosition())).categoryDescription);
            }

            this.categorySpinner2.setOnItemSelectedListener(new SpinnerSelectListener(1, this));
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner2", e);
        }

    }

    public final void loadCategorySpinner3() {
        try {
            ArrayAdapter<String> adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            DbCategoryBase business;

            business = new DbCategoryBase();
            business.categoryNumber = "ALL";
            business.categoryKey = 0;
            business.categoryDescription = this.getString(R.string.Msg_All);
            // filterListTwo gets the entries whose categoryKey values buildFilterResponse turns
            // into status filters. adapter3 is filled further down in the same order, so position
            // n of the spinner and of the list stay the same entry. Adding an option to one list
            // needs the same addition to the other.
            FiltersActivity.filterListTwo.add(business);

            // Route type 8 offers only the geocode and new-customer options. Other route types
            // offer the visit, sale, unserviced, outstanding-invoice, never-buy and new-customer
            // options.
            if (RouteControlRepository.routeType == 8) {
                business = new DbCategoryBase();
                business.categoryNumber = "10";
                business.categoryKey = 10;
                business.categoryDescription = this.getString(R.string.Msg_NonGeocodeOutlets);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "11";
                business.categoryKey = 11;
                business.categoryDescription = this.getString(R.string.Msg_GeocodeOutlets);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "5";
                business.categoryKey = 5;
                business.categoryDescription = this.getString(R.string.Msg_New_Customer);
                FiltersActivity.filterListTwo.add(business);
            } else {
                business = new DbCategoryBase();
                business.categoryNumber = "1";
                business.categoryKey = 1;
                business.categoryDescription = this.getString(R.string.Msg_SalesVisited);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "7";
                business.categoryKey = 7;
                business.categoryDescription = this.getString(R.string.Msg_SalesNotVisited);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "3";
                business.categoryKey = 3;
                business.categoryDescription = this.getString(R.string.Msg_No_SaleVisited);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "6";
                business.categoryKey = 6;
                business.categoryDescription = this.getString(R.string.Msg_No_SaleNotVisited);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "2";
                business.categoryKey = 2;
                business.categoryDescription = this.getString(R.string.Msg_Unserviced);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "4";
                business.categoryKey = 4;
                business.categoryDescription = this.getString(R.string.Msg_OS_Invoices);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "9";
                business.categoryKey = 9;
                business.categoryDescription = this.getString(R.string.Msg_NeverBuyOutlets);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "5";
                business.categoryKey = 5;
                business.categoryDescription = this.getString(R.string.Msg_New_Customer);
                FiltersActivity.filterListTwo.add(business);
            }

            // The Delivered and Undelivered options (keys 12 and 13) appear only under these route
            // settings. loadCustomerDetails reads the Status column under the same conditions.
            if (RouteSettings.routeCapacity == 1 || RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) {
                business = new DbCategoryBase();
                business.categoryNumber = "12";
                business.categoryKey = 12;
                business.categoryDescription = this.getString(R.string.Fltr_Delivered);
                FiltersActivity.filterListTwo.add(business);

                business = new DbCategoryBase();
                business.categoryNumber = "13";
                business.categoryKey = 13;
                business.categoryDescription = this.getString(R.string.Fltr_Undelivered);
                FiltersActivity.filterListTwo.add(business);
            }

            if (RouteSettings.openOrderFlag == 1 || RouteSettings.routeCapacity == 1) {
                business = new DbCategoryBase();
                business.categoryNumber = "14";
                business.categoryKey = 14;
                business.categoryDescription = this.getString(R.string.Fltr_OpenOrder);
                FiltersActivity.filterListTwo.add(business);
            }
            adapter3.add(getString(R.string.Msg_All));

            if (RouteControlRepository.routeType == 8) {
                adapter3.add(getString(R.string.Msg_NonGeocodeOutlets));
                adapter3.add(getString(R.string.Msg_GeocodeOutlets));
            } else {
                adapter3.add(getString(R.string.Msg_SalesVisited));
                adapter3.add(getString(R.string.Msg_SalesNotVisited));
                adapter3.add(getString(R.string.Msg_No_SaleVisited));
                adapter3.add(getString(R.string.Msg_No_SaleNotVisited));
                adapter3.add(getString(R.string.Msg_Unserviced));
                adapter3.add(getString(R.string.Msg_OS_Invoices));
                adapter3.add(getString(R.string.Msg_NeverBuyOutlets));
            }

            // New Customer is added here for both route branches, matching the key 5 entry that
            // each branch put into filterListTwo at the same position.
            adapter3.add(getString(R.string.Msg_New_Customer));
            if (RouteSettings.routeCapacity == 1 || RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) {
                adapter3.add(getString(R.string.Fltr_Delivered));
                adapter3.add(getString(R.string.Fltr_Undelivered));
            }
            if (RouteSettings.openOrderFlag == 1 || RouteSettings.routeCapacity == 1) {
                adapter3.add(getString(R.string.Fltr_OpenOrder));
            }

            adapter3.notifyDataSetChanged();
            this.categorySpinner3.setAdapter(adapter3);

            // Only the business label is set from the current position; the spinner's own listener
            // handles later selections.
            if (FiltersActivity.filterListTwo.get(categorySpinner3.getSelectedItemPosition()) != null) {
                categoryLabelBusiness.setText(((DbCategoryBase) FiltersActivity.filterListTwo.get(categorySpinner3.getSelectedItemPosition())).categoryDescription);
            }
            this.categorySpinner3.setOnItemSelectedListener(new ItemSelectListener(1, this));
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner3", e);
        }
    }

    public final void loadBeatCategoryFilter() {
        try {
            ArrayList outlets = FiltersActivity.filterListThree;
            // The list is cleared first, so repeated loads do not duplicate entries. The "All"
            // entry always comes first and is labelled with LocationSettings.customerLabelPrefix.
            outlets.clear();
            Cursor outletCursor = DbCommon.getCustomerCategoriesForType(this, 3, selectedCategoryCode);
            DbCategoryBase outlet = new DbCategoryBase();
            outlet.categoryNumber = "ALL";
            outlet.categoryKey = 0;
            outlet.categoryDescription = (LocationSettings.customerLabelPrefix + "(" + this.getString(R.string.Msg_All) + ")");
            outlets.add(outlet);
            if (outletCursor != null) {
                if (outletCursor.moveToFirst()) {
                    do {
                        DbCategoryBase outlet2 = new DbCategoryBase();
                        // CategoryNumber is read as an integer and kept both as text and as the
                        // key, so a numeric code like "007" would come back as "7".
                        outlet2.categoryNumber = (String.valueOf(outletCursor.getInt(outletCursor.getColumnIndexOrThrow("CategoryNumber"))));
                        outlet2.categoryKey = (outletCursor.getInt(outletCursor.getColumnIndexOrThrow("CategoryNumber")));
                        outlet2.categoryDescription = (outletCursor.getString(outletCursor.getColumnIndexOrThrow("CategoryDescription")));
                        FiltersActivity.filterListThree.add(outlet2);
                    } while (outletCursor.moveToNext());
                }
                outletCursor.close();
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner4", e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // A dialog still showing when the activity is destroyed is dismissed first, because
            // Android reports a leaked window if it stays attached.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "onDestroy", e);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts; a held key's repeats fall through to return false.
        // BeatSelectionV2.isBackFlow is set even when first run blocks leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BeatSelectionV2.isBackFlow = true;
            if (app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();
            } else {
                // While the search view is expanded, back collapses it, clears searchText and
                // saves history, and the screen stays open. A second back then finishes the
                // activity. The method returns true even when no toolbar is found.
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);
                if (toolbar != null) {
                    if (toolbar.hasExpandedActionView()) {
                        toolbar.collapseActionView();
                        this.searchText = "";
                        AppUtils.saveHistoryToFile(this);
                    } else {
                        finish();
                    }
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Either volume key starts the barcode scanner, and the key is consumed so the volume
            // is not changed.
            startBarcodeScan();
            return true;
        }

        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            Intent intent = null;
            // Code 2 is the one startBarcodeScan asks with. A first result of 0 is
            // PackageManager.PERMISSION_GRANTED, so the scanner opens only after the camera is
            // granted, with the same mode extra and code 7 as a direct start.
            if (grantResults.length > 0 && requestCode == 2 && grantResults[0] == 0) {
                intent = new Intent(this, ContinuousCaptureActivity.class);
                intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
            }

            if (intent != null) {
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                CommonMethods.startPendingIntent(this, intent, 7);
            }
        } catch (Exception e) {
            AppHelper.logError("onRequestPermissionsResult", e, this.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    public void ontvSpnCategoryClick(View view) {
        // Tapping a category label opens the filter screen on that label's tab: 1 and 2 for the
        // category levels, 3 for the business spinner.
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                openFilter(1);
                break;
            case R.id.tvSpnCategory2:
                openFilter(2);
                break;
            case R.id.tvSpnCategoryRB:
                openFilter(3);
                break;
            default:
                break;
        }
    }

    public final void loadProductSectorFilter() {
        try {
            // Builds the customer-status choices. Codes 1, 0 and 2 are compared with
            // CustomerStatus by filterCustomerCategoryStatus, and codes 4 and 5 select its
            // outstanding-balance and credit-balance tests. The list is cleared first, and "All"
            // is always the first entry.
            ArrayList customersToLoad = FiltersActivity.filterListFive;
            customersToLoad.clear();
            DbCategoryBase allStatus = new DbCategoryBase();
            allStatus.categoryNumber = "ALL";
            allStatus.categoryKey = 0;
            allStatus.categoryDescription = this.getString(R.string.AdvList_Status) + "(" + this.getString(R.string.Msg_All) + ")";
            customersToLoad.add(allStatus);
            DbCategoryBase status = new DbCategoryBase();
            status.categoryNumber = String.valueOf(1);
            status.categoryKey = 1;
            status.categoryDescription = this.getString(R.string.Msg_Active);
            customersToLoad.add(status);

            status = new DbCategoryBase();
            status.categoryNumber = String.valueOf(0);
            status.categoryKey = 0;
            status.categoryDescription = this.getString(R.string.Msg_Inactive);
            customersToLoad.add(status);

            status = new DbCategoryBase();
            status.categoryNumber = String.valueOf(2);
            status.categoryKey = 2;
            status.categoryDescription = this.getString(R.string.Msg_Closed);
            customersToLoad.add(status);


            status = new DbCategoryBase();
            status.categoryNumber = String.valueOf(4);
            status.categoryKey = 4;
            status.categoryDescription = this.getString(R.string.LblText_ARBalance);
            customersToLoad.add(status);

            status = new DbCategoryBase();
            status.categoryNumber = String.valueOf(5);
            status.categoryKey = 5;
            status.categoryDescription = this.getString(R.string.LblText_CreditBalance);
            customersToLoad.add(status);
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner5", e);
        }

    }

    public final void loadCompetitorFilter() {
        try {
            FiltersActivity.filterListSix.clear();
            ArrayList<FormState> formStates = new ArrayList<FormState>();
            Cursor cursor = null;
            try {
                // A failing query is logged and leaves cursor null, so the list ends up empty.
                cursor = ((VelmetixPreSalesMain) getApplicationContext()).database.rawQuery("SELECT ListIDCode,Description FROM RtListSelection WHERE ListTypeCode=49");
            } catch (Exception e) {
                AppHelper.logError("getCustomerCategoryDescription", e, this.getClass().getSimpleName());
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FormState formState = new FormState();
                        formState.count = (cursor.getInt(cursor.getColumnIndexOrThrow("ListIDCode")));
                        formState.label = (cursor.getString(cursor.getColumnIndexOrThrow("Description")));
                        formStates.add(formState);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // The "All" entry is added only when the query returned rows, so with no rows the list
            // has no entries at all, not even "All".
            if (formStates.size() > 0) {
                DbCategoryBase filterItem = new DbCategoryBase();
                filterItem.categoryNumber = "ALL";
                filterItem.categoryKey = 0;
                filterItem.categoryDescription = (this.getString(R.string.Msg_Product_Sector) + "(" + this.getString(R.string.Msg_All) + ")");
                FiltersActivity.filterListSix.add(filterItem);
                for (FormState formState : formStates) {
                    filterItem = new DbCategoryBase();
                    filterItem.categoryNumber = String.valueOf(formState.count);
                    filterItem.categoryKey = (formState.count);
                    filterItem.categoryDescription = (formState.label);
                    FiltersActivity.filterListSix.add(filterItem);
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner6", e);
        }

    }

    public final void loadSurveyFilter() {
        try {
            FiltersActivity.filterListEleven.clear();
            ArrayList<FormState> formStates = new ArrayList<FormState>();
            Cursor cursor = null;
            try {
                // Same pattern as the list-type 49 loader, reading list type 5 into
                // filterListEleven. It also adds "All" only when rows exist.
                cursor = ((VelmetixPreSalesMain) getApplicationContext()).database.rawQuery("SELECT ListIDCode,Description FROM RtListSelection WHERE ListTypeCode=5");
            } catch (Exception e) {
                AppHelper.logError("getCustomerCategoryDescription", e, this.getClass().getSimpleName());
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FormState formState = new FormState();
                        formState.count = (cursor.getInt(cursor.getColumnIndexOrThrow("ListIDCode")));
                        formState.label = (cursor.getString(cursor.getColumnIndexOrThrow("Description")));
                        formStates.add(formState);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (formStates.size() > 0) {
                DbCategoryBase filterItem = new DbCategoryBase();
                filterItem.categoryNumber = "ALL";
                filterItem.categoryKey = 0;
                filterItem.categoryDescription = (this.getString(R.string.Msg_Competeter_Survey) + "(" + this.getString(R.string.Msg_All) + ")");
                FiltersActivity.filterListEleven.add(filterItem);
                for (FormState formState : formStates) {
                    filterItem = new DbCategoryBase();
                    filterItem.categoryNumber = String.valueOf(formState.count);
                    filterItem.categoryKey = (formState.count);
                    filterItem.categoryDescription = (formState.label);
                    FiltersActivity.filterListEleven.add(filterItem);
                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadAdvanceSpinner7", e);
        }

    }

    public final void loadBusinessTypeFilter() {
        Cursor cursor = null;

        try {
            FiltersActivity.filterListThirteen.clear();
            try {
                cursor = ((VelmetixPreSalesMain) getApplicationContext()).database.rawQuery("SELECT BusinessType,BusinessTypeName, BusinessTypeNameA FROM RtBusinessTypeInfo WHERE ShowFilter = 1");
            } catch (Exception e) {
                AppHelper.logError("getBusinessTypes", e, "DbCommon");
            }

            // Unlike the two list loaders above, "All" is added even when the query fails or
            // returns nothing.
            DbCategoryBase allCustomer = new DbCategoryBase();
            allCustomer.categoryNumber = "ALL";
            allCustomer.categoryKey = 0;
            allCustomer.categoryDescription = (this.getString(R.string.Msg_BusinesssType) + "(" + this.getString(R.string.Msg_All) + ")");
            FiltersActivity.filterListThirteen.add(allCustomer);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase customer = new DbCategoryBase();
                        customer.categoryNumber = (String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("BusinessType"))));
                        customer.categoryKey = (cursor.getInt(cursor.getColumnIndexOrThrow("BusinessType")));
                        // The name column follows the app language with no fallback, so an empty
                        // translated name shows as empty.
                        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(CustomerSelectionBase.this.getString(R.string.LblText_English))) {
                            customer.categoryDescription = (cursor.getString(cursor.getColumnIndexOrThrow("BusinessTypeNameA")));
                        } else {
                            customer.categoryDescription = (cursor.getString(cursor.getColumnIndexOrThrow("BusinessTypeName")));
                        }

                        FiltersActivity.filterListThirteen.add(customer);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadBusinessType", e);
        }
    }

    public final void loadCustomerDetails(Cursor customerCursor, Boolean isExistingMode) {
        boolean isForAddition = false;
        double geoCodeX;
        double geoCodeY;

        double[] outValues;

        String nameColumn = "CustomerName";
        String altNameColumn = "CustomerNameA";
        // Chooses which name column becomes lastName and which becomes addressLine2. Search and
        // display rely on that pair.
        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(CustomerSelectionBase.this.getString(R.string.LblText_English))) {
            nameColumn = "CustomerNameA";
            altNameColumn = "CustomerName";
        }

        if (customerCursor != null) {
            if (customerCursor.moveToFirst()) {
                do {
                    // With showAllCustomers set, every row is loaded; otherwise only rows whose
                    // CustomerStatus is "1" or "2" are. isForAddition is reset at the end of each
                    // kept row so the next row is tested afresh.
                    if ((RouteSettings.showAllCustomers != 0) || (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CustomerStatus")).equals("1") || customerCursor.getString(customerCursor.getColumnIndexOrThrow("CustomerStatus")).equals("2"))) {
                        isForAddition = true;
                    }
                    if (isForAddition) {
                        CustomerDetails details = new CustomerDetails();
                        // Every column read outside the inner try blocks must exist in the cursor.
                        // getColumnIndexOrThrow throws otherwise, and that exception leaves the
                        // method with the customers added so far and the cursor still open.
                        details.id = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("SequenceNumber")));
                        details.type = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ServiceStatus")));
                        details.status = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CustomerID")));
                        details.code = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CustomerCode")));
                        details.firstName = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("BillToCustomer")));
                        // Field names do not follow the columns. The filters depend on this
                        // mapping: fax holds Phone, creditDays holds CustomerStatus, reserved
                        // holds SurveyStatus, and totalCost holds TotalOSValue.
                        details.lastName = (customerCursor.getString(customerCursor.getColumnIndexOrThrow(nameColumn)));
                        details.companyName = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.primaryLevelIndex)));
                        details.addressLine1 = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.secondaryLevelIndex)));
                        details.priceList = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode3")));
                        details.taxGroup = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode4")));
                        details.shippingMethod = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode5")));
                        details.deliveryTerms = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode6")));
                        details.warehouse = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode7")));
                        details.branch = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode8")));
                        details.sourceCode = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode9")));
                        details.imagePath = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode10")));
                        details.addressLine2 = (customerCursor.getString(customerCursor.getColumnIndexOrThrow(altNameColumn)));
                        details.city = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address1")));
                        details.state = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address2")));
                        details.zipCode = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address3")));
                        details.country = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("City")));
                        details.phone = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("State")));
                        details.mobile = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Zip")));
                        details.fax = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Phone")));
                        details.email = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Fax")));
                        details.website = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Email")));
                        details.taxNumber = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("ContactPerson")));
                        details.creditDays = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CustomerStatus")));
                        details.bankName = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode")));
                        details.accountNumber = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Notes")));
                        details.branchCode = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("NoOfTills")));
                        details.color = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("AreaType")));
                        details.language = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address4")));
                        details.secret = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("EANNumber")));
                        details.reserved = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("SurveyStatus")));
                        if (RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12 || RouteSettings.routeCapacity == 1 || RouteSettings.openOrderFlag == 1) {
                            details.extraInfo = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Status")));
                        }

                        // CreditBalance is read only outside existing mode, so the credit-balance
                        // status filter (code 5) has nothing to test for existing customers.
                        if (!isExistingMode) {
                            details.totalSales = (customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("CreditBalance")));
                        }

                        details.totalCost = (customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("TotalOSValue")));

                        try {
                            // HierarchyCode and DisplayIndicator are optional. A missing column or
                            // a non-numeric indicator is logged, and the customer keeps whatever
                            // was set before the failure. An indicator of 1 colors the row green;
                            // any other number colors it black.
                            details.route = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("HierarchyCode")));
                            details.shortDescription = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("DisplayIndicator")));
                            if (details.shortDescription != null) {

                                if (Integer.parseInt(details.shortDescription) == 1) {
                                    details.flags = (this.getResources().getColor(R.color.green));
                                } else {
                                    details.flags = (this.getResources().getColor(R.color.black));
                                }
                            }
                        } catch (Exception e) {
                            FormHelpers.logCustomerSelectionError(this, "loadCustomerDetails", e);
                        }

                        // The two invoice amounts are looked up by customer ID for each row.
                        // creditLimit, the second of them, is what the outstanding-bills status
                        // filter tests.
                        outValues = DbCommon.getTotalInvoiceBalanceAmt(details.status, this);

                        details.balance = (outValues[0]);
                        details.creditLimit = (outValues[1]);
                        details.openingBalance = (Float.valueOf((this.customerDbHelper.getOrderValue(details.code))));
                        details.currency = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("OldestDate")));
                        details.exchangeRate = (customerCursor.getFloat(customerCursor.getColumnIndexOrThrow("IsChecked")));
                        details.updatedDate = ("0");
                        geoCodeX = customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("GeoCodeX"));
                        geoCodeY = customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("GeoCodeY"));
                        // Storing coordinates through Double.toString makes a zero read "0.0", the
                        // exact text matchesStatusFilter compares for the geocode filters.
                        details.region = (Double.toString(geoCodeX));
                        details.category = (Double.toString(geoCodeY));
                        // Existing-mode rows carry extra columns (OwnerId, DateOfBirth,
                        // OutletSubType, ApplyConditionalDiscount, CstID) plus two lookups: an
                        // outlet-type description and a district description.
                        if (isExistingMode) {
                            details.territory = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("OwnerId")));
                            details.tag = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("DateOfBirth")));
                            details.outletSubType = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("OutletSubType")));
                            details.remarks = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("ApplyConditionalDiscount")));
                            details.subGroup = customerDbHelper.getOutletType(details.outletSubType);
                            details.description = CustomerVisitHelper.getDistrictDesc(details.zipCode);

                            String areaTypeDesc = "";
                            String areaColor = details.color;

                            try {
                                // Single quotes in the area type are doubled before being put into
                                // the SQL literal. A lookup failure leaves the label empty.
                                String sqlQueryColor = "SELECT Description FROM RtListSelection WHERE ListIDCode = '" + (areaColor != null ? areaColor.replace("'", "''") : null) + "'";
                                if (sqlQueryColor != null && !sqlQueryColor.equals("")) {
                                    areaTypeDesc = CustomerVisitHelper.app.database.queryDescription(sqlQueryColor);
                                }
                            } catch (Exception e) {
                                ViewUtils2.logErrorWithSimpleName(CustomerVisitHelper.appContext, "getAreaTypDesc", e);
                            }

                            details.label = (areaTypeDesc);
                            details.cstId = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CstID")));
                            details.attempts = -1;

                        }
                        // addressLine2 is never null afterwards, and an empty lastName falls back
                        // to it. matchesWildCardFilter can then call methods on lastName for any
                        // row loaded here.
                        if (details.addressLine2 == null) {
                            details.addressLine2 = "";
                        }

                        if ((details.lastName == null) || (details.lastName.length() == 0)) {
                            details.lastName = (details.addressLine2);
                        }

                        if (!isExistingMode) {
                            // All fields of this block share one try, so a missing column stops
                            // the rest of the block for that row. The customer is still added with
                            // the fields read up to that point.
                            try {

                                details.timeZone = customerCursor.getString(customerCursor.getColumnIndexOrThrow("Citadel"));
                                details.area = customerCursor.getString(customerCursor.getColumnIndexOrThrow("LastInvoiceDate"));
                                details.pageSize = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ProductSectorCode1"));
                                details.retryCount = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ProductSectorCode2"));
                                details.batchSize = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ProductSectorCode3"));

                                details.maxRetries = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CompetitorID1"));
                                details.timeoutSeconds = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CompetitorID2"));
                                details.sortOrder = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CompetitorID3"));
                                details.rank = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CompetitorID4"));
                                details.level = customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CompetitorID5"));
                                details.area = customerCursor.getString(customerCursor.getColumnIndexOrThrow("LastInvoiceDate"));
                                details.latitude = (customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("LastInvoiceAmount")));
                                details.geoCode = customerCursor.getString(customerCursor.getColumnIndexOrThrow("LastReceiptDate"));
                                details.longitude = (customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("LastReceiptAmount")));
                                details.altCode = customerCursor.getString(customerCursor.getColumnIndexOrThrow("LastVisitDate"));
                                details.distance = (customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("AverageSales")));
                                details.travelTime = (customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("MTDSales")));

                                details.routeCode = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("PerfectStatus")));
                                details.visitDay = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("PointsAccumulated")));
                                details.visitNote = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("PointsExpiryDate")));
                                details.lastVisitNote = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("SchemeCode")));

                                details.selectedIndex = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("PerfectStoreEnrollEligible")));
                                details.selectedRow = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("PerfectStoreEnrollStatus")));
                                details.activeFlag = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("SPWEnrollEligible")));
                                details.syncFlag = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("SPWEnrollStatus")));
                                details.version = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode1")));
                                details.revision = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryCode2")));
                                details.count = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CategoryCode3")));
                                details.total = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CategoryCode4")));
                                details.ordinal = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CategoryCode5")));
                                details.depth = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CategoryCode6")));
                                details.weight = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CategoryCode7")));
                                details.score = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CategoryCode8")));
                                details.quota = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("CategoryCode9")));
                                details.used = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ScanAllCabinetFlag")));
                                details.limit = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ScanWaiveFlag")));
                                details.serialNumber = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("AssetOwnershipStatus")));
                                details.mode = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("BusinessType")));
                                details.token = (customerCursor.getString(customerCursor.getColumnIndexOrThrow("TINNumber")));
                                details.pendingCount = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("SalesMode")));

                                // Targets are loaded per customer only when the achievement flag
                                // is on. The call also sets attempts, the per-customer target
                                // status.
                                if (RouteSettings.targetAchievementFlag == 1) {
                                    details.secretList = loadCustomerTargets(details);
                                }

                                details.kind = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("PreSoldOrder")));

                                // rating becomes a plain flag: 0 when RetailerCustomerID is 0,
                                // otherwise 1.
                                details.rating = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("RetailerCustomerID")) == 0 ? 0 : 1);

                                details.orderCount = (customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ShowIcon")));
                                customerCursor.getInt(customerCursor.getColumnIndexOrThrow("ShowFilter"));
                                customerCursor.getInt(customerCursor.getColumnIndexOrThrow("LastMileDeliveryVehicleType"));

                            } catch (Exception e) {
                                FormHelpers.logCustomerSelectionError(this, "loadCustomerDetails", e);
                            }
                        }

                        allCustomers.add(details);

                        if (!isExistingMode && details.type != 1) {
                        }

                        // ServiceStatus 0 rows are not counted, and each ID is stored once. For
                        // example, two rows with CustomerID 15 and ServiceStatus 1 add 15 a single
                        // time.
                        if (details.type != 0 && !activeCustomerIds.contains(details.status)) {
                            activeCustomerIds.add(details.status);
                        }

                        isForAddition = false;
                    }
                } while (customerCursor.moveToNext());
            }

            // The cursor is closed here whenever it is not null, so callers must not read from it
            // afterwards.
            customerCursor.close();
        }

    }

    public final ArrayList<LineItemData> loadCustomerTargets(CustomerDetails customer) {
        ArrayList<LineItemData> list = new ArrayList<LineItemData>();
        Cursor targetCursor = null;

        try {
            // The target rows come from customerDbHelper by customer ID. Description columns
            // follow the app language, as in the other loaders.
            targetCursor = customerDbHelper.getCustomerIqData(customer.status);
            String descriptionColumn = "Description";
            String altDescriptionColumn = "DescriptionA";
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                descriptionColumn = "DescriptionA";
                altDescriptionColumn = "Description";
            }
            boolean belowThreshold = false;
            boolean targetCheckEnabled = false;
            if (targetCursor != null && targetCursor.moveToFirst()) {
                do {
                    LineItemData item = new LineItemData();
                    item.description = (targetCursor.getString(targetCursor.getColumnIndexOrThrow(descriptionColumn)));
                    targetCursor.getString(targetCursor.getColumnIndexOrThrow(altDescriptionColumn));
                    item.seq = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("TargetAchieved")));
                    item.quantity = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("PercentageAchieved")));
                    targetCursor.getInt(targetCursor.getColumnIndexOrThrow("PercentageAchievedMonth"));
                    item.displayIndicator = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("DisplayIndicator")));
                    item.threshold = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("Threshold1")));
                    item.target = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("Target")));
                    targetCursor.getInt(targetCursor.getColumnIndexOrThrow("TillDateTarget"));
                    targetCursor.getInt(targetCursor.getColumnIndexOrThrow("TillDateTarget"));
                    targetCursor.getInt(targetCursor.getColumnIndexOrThrow("MonthTarget"));
                    item.thresholdMonthTarget = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("ThresholdMonthTarget")));
                    item.balance = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("Balance")));
                    item.thresholdBalance = (targetCursor.getInt(targetCursor.getColumnIndexOrThrow("ThresholdBalance")));

                    // A row counts as below threshold when its achieved percentage is under
                    // Threshold1 and its Target is not 0. For example, 40 against a threshold of
                    // 60 with a target of 100 counts; with a target of 0 it never counts.
                    if (item.quantity < item.threshold && item.target != 0) {
                        belowThreshold = true;
                    }

                    if (LocationSettings.targetCheckFlag == 1) {
                        targetCheckEnabled = true;
                    }

                    list.add(item);
                } while (targetCursor.moveToNext());
            }

            // attempts becomes 0 if any row was below threshold, and 1 otherwise. An empty cursor
            // gives 1 here, but then the next check sets 2, because the flag is only read inside
            // the loop.
            if (belowThreshold) {
                customer.attempts = 0;
            } else {
                customer.attempts = 1;
            }

            // attempts ends as 2 whenever targetCheckFlag is not 1 or no row was read. This
            // overrides the 0 or 1 set just above.
            if (!targetCheckEnabled) {
                customer.attempts = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (targetCursor != null && !targetCursor.isClosed()) {
                targetCursor.close();
            }
        }

        return list;
    }

    /**
     * Fills FiltersActivity.priceRangeFilterList. "0" is survey done and "1" is not done, matching the
     * test in filterSurveyStatus.
     */
    public final void loadSurveyStatusFilter() {
        try {
            // The list is cleared before refilling, so calling this again does not duplicate the
            // "All", done and not-done entries.
            ArrayList customersToLoad = FiltersActivity.priceRangeFilterList;
            customersToLoad.clear();
            DbCategoryBase allStatus = new DbCategoryBase();
            allStatus.categoryNumber = "ALL";
            allStatus.categoryKey = 0;
            allStatus.categoryDescription = this.getString(R.string.AdvList_SurveyStatus) + "(" + this.getString(R.string.Msg_All) + ")";
            customersToLoad.add(allStatus);
            DbCategoryBase status = new DbCategoryBase();
            status.categoryNumber = String.valueOf(0);
            status.categoryKey = 0;
            status.categoryDescription = this.getString(R.string.Msg_SurveyDone);
            customersToLoad.add(status);

            status = new DbCategoryBase();
            status.categoryNumber = String.valueOf(1);
            status.categoryKey = 1;
            status.categoryDescription = this.getString(R.string.Msg_SurveyNotDone);
            customersToLoad.add(status);

        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "loadSurveyStatusSpinner", e);
        }

    }

    public final void onAddClick() {
        try {
            // Checks run in order. First run only shows the update dialog. With deviationCheckFlag
            // 0, adding is refused until every loaded row has a non-zero ServiceStatus. For
            // example, 10 rows with 8 distinct active IDs give 8 against 10 and show the
            // no-deviation prompt. Rows sharing an ID also keep the two sizes apart. Both limits
            // at 0 give the same prompt.
            if (app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();
            } else if (RouteSettings.deviationCheckFlag == 0 && activeCustomerIds.size() != allCustomers.size()) {
                AppUtils.showAlertDialog(CustomerSelectionBase.this, CustomerSelectionBase.this.getString(R.string.Msg_Prompt), CustomerSelectionBase.this.getString(R.string.Msg_NoRouteDeviation));
            } else if (RouteSettings.existingAddLimit == 0 && RouteSettings.newAddLimit == 0) {
                AppUtils.showAlertDialog(CustomerSelectionBase.this, CustomerSelectionBase.this.getString(R.string.Msg_Prompt), CustomerSelectionBase.this.getString(R.string.Msg_NoRouteDeviation));
            } else {
                // Only the kinds whose limit is not 0 are offered. A single kind with prospects
                // disallowed opens directly with no dialog, and prospects are added to the choice
                // when prospectAllowed is 1.
                if (RouteSettings.existingAddLimit == 0 && RouteSettings.newAddLimit != 0) {
                    if (RouteSettings.prospectAllowed == 1) {
                        showAddCustomerDialog(new CharSequence[]{CustomerSelectionBase.this.getString(R.string.Msg_New), CustomerSelectionBase.this.getString(R.string.Msg_Prospect)});
                    } else {
                        addNewCustomer();
                    }
                } else if (RouteSettings.existingAddLimit != 0 && RouteSettings.newAddLimit == 0) {
                    if (RouteSettings.prospectAllowed == 1) {
                        showAddCustomerDialog(new CharSequence[]{CustomerSelectionBase.this.getString(R.string.Msg_Existing), CustomerSelectionBase.this.getString(R.string.Msg_Prospect)});
                    } else {
                        addExistingCustomer();
                    }
                } else {
                    // Both limits set: the dialog offers New and Existing, plus Prospect when
                    // allowed, in that order.
                    CharSequence[] itemList = (RouteSettings.prospectAllowed == 1) ? (new CharSequence[]{CustomerSelectionBase.this.getString(R.string.Msg_New), CustomerSelectionBase.this.getString(R.string.Msg_Existing), CustomerSelectionBase.this.getString(R.string.Msg_Prospect)}) : (new CharSequence[]{CustomerSelectionBase.this.getString(R.string.Msg_New), CustomerSelectionBase.this.getString(R.string.Msg_Existing)});
                    CustomerSelectionBase.this.showAddCustomerDialog(itemList);
                }

            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(CustomerSelectionBase.this, "btnAdd", e);
        }

    }

    public final void openFilter(int selectedFilter) {
        try {
            // The filter screen learns the catalog mode, screen type 1, which tab to open and the
            // "All" id, and the intent goes out with code 5.
            Intent intent = new Intent(this, FiltersActivity.class);
            intent.putExtra("filterType", LocationSettings.catalogMode);
            intent.putExtra("screenType", 1);
            intent.putExtra("SelectedFilter", selectedFilter);
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID", this.allId);
            CommonMethods.startPendingIntent(this, intent, 5);
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionError(this, "openfilter", e);
        }

    }

    public final void categorizeFilterResponses() {
        // Every kind is cleared before the loop, so each call rebuilds the filters wholly from
        // filterResponses. Ids not listed (7 to 10, 12 and above 13) are ignored. A kind chosen
        // only as "ALL" stays empty and therefore filters nothing.
        this.beatFilterCodes.clear();
        this.beatFilterNames.clear();
        this.statusFilterCodes.clear();
        this.categoryThreeFilter.clear();
        this.customerStatusFilter.clear();
        this.productSectorFilter.clear();
        this.competitorFilter.clear();
        this.surveyStatusFilter.clear();
        this.businessTypeFilter.clear();

        for (Object filterObj : filterResponses) {
            FilterResponse filterItem = (FilterResponse) filterObj;
            switch (filterItem.id) {
                case 0:
                    if (!filterItem.name.equals("ALL")) {
                        beatFilterCodes.add(filterItem.name);
                    }
                    break;
                case 1:
                    if (!filterItem.name.equals("ALL")) {
                        beatFilterNames.add(filterItem.name);
                    }
                    break;
                case 2:
                    if (!filterItem.name.equals("ALL")) {
                        // Status responses carry the spinner-3 key as text. AppUtils.toInt turns
                        // it back into a number, which buildFilterResponse maps to a name and id;
                        // for example, "9" becomes NeverBuyOutlets.
                        statusFilterCodes.add(buildFilterResponse(AppUtils.toInt(filterItem.name)));
                    }
                    break;
                case 3:
                    if (!filterItem.name.equals("ALL")) {
                        categoryThreeFilter.add(filterItem.name);
                    }
                    break;
                case 4:
                    if (!filterItem.name.equals("ALL")) {
                        customerStatusFilter.add(filterItem.name);
                    }
                    break;
                case 5:
                    if (!filterItem.name.equals("ALL")) {
                        productSectorFilter.add(filterItem.name);
                    }
                    break;
                case 6:
                    if (!filterItem.name.equals("ALL")) {
                        competitorFilter.add(filterItem.name);
                    }
                    break;
                case 11:
                    if (!filterItem.name.equals("ALL")) {
                        businessTypeFilter.add(filterItem);
                    }
                    break;
                case 13:
                    if (!filterItem.name.equals("ALL")) {
                        surveyStatusFilter.add(filterItem.name);
                    }
                    break;
                default:
                    break;
            }
        }
        // Re-filtering runs right away from the matching source list, so onCustomersFiltered sees
        // the new selection without another call.
        if (!(existingCustomerMode)) {
            applyFilters(allCustomers);
        } else {
            applyFilters(UnplannedCustomerFragment.customerList);
        }

    }

    public final void startBarcodeScan() {
        Intent intent = null;

        // The scanner starts at once when CommonMethods.requestMissingPermissions returns true.
        // Otherwise the answer to permission code 2 arrives in onRequestPermissionsResult, which
        // starts the same scanner with the same mode and code 7.
        if (CommonMethods.requestMissingPermissions(CustomerSelectionBase.this, new String[]{Manifest.permission.CAMERA}, 2)) {
            intent = new Intent(CustomerSelectionBase.this, ContinuousCaptureActivity.class);
            intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
        }

        if (intent != null) {
            CustomerSelectionBase.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            CommonMethods.startPendingIntent(CustomerSelectionBase.this, intent, 7);
        }
    }

    /** The quick action picked on a customer row (QuickActionTask sets exactly one of them). */
    public static boolean isOrderAction, isCollectionAction, isReturnAction, isEditAction;
}
