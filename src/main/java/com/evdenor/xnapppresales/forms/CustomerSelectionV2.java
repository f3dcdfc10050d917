/*
 * Shows the day's route customers in tabbed pages and lets the user filter, search, scan or
 * map-pick one. It then sends the chosen customer through end-of-day sync checks, barcode or
 * password gates and route-sequence checks into a visit. Most state is static or inherited and
 * shared across steps. That includes the static selectedCustomer, the tab indexes and the
 * allCustomers list, whose positions are the positions every click method uses. loadCustomerList
 * must fill allCustomers before loadTabs computes tab positions and loadViewPagers sizes the pager
 * from them. A tap usually runs performPositionClick or performCustomerClick, then
 * startCustomerProfile, selectCustomerDetails, visitCustomer and finally navigateToOperations or
 * OperationMenu. Child screens report back through onActivityResult, keyed by the request code
 * each launch used, and dialog outcomes return through onDialogAction and onDialogDismiss, keyed
 * by the dialogId constants.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.callbacks.CustomerSelectionCallbacks;

import app.data.AppMode;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.CustomerSequenceDao;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.InvoiceFilter;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PaymentCollector;
import app.data.ProspectRepository;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import app.data2.InvoiceTransaction;

import app.location.GeoCodeTask;

import app.model2.MenuItem2;

import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.LoadInManager;

import app.printer.ReceiptPrinter;

import app.report.CustomerReportPrinter;

import app.dalvavel.OrderSyncThread;
import app.dalvavel.DalvaVelClient;

import app.ui2.ActionReceiver;
import app.ui2.ActionReceiver3;
import app.ui2.BackPressClick;
import app.ui2.BackgroundTask2;
import app.ui2.CollectWrapper;
import app.ui2.CustomerPageChangeListener;
import app.ui2.DialogActionListener3;
import app.ui2.FormHelpers;
import app.ui2.ItemClickHandler4;
import app.ui2.NoOpLongClickListener;

import app.ui4.NewlyAddedCustomerFragment;
import app.ui4.ServicedCustomerFragment;
import app.ui4.UnplannedCustomerFragment;
import app.ui4.UnservicedCustomerFragment;

import app.ui5.SalesPagerAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.orderrequest.NotificationMenu;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CustomerSelectionV2 extends CustomerSelectionBase implements CustomerSelectionCallbacks {

    /**
     * Customer currently being opened, shared across steps that resume after a dialog or child
     * activity returns, for example the password result under request code 8, which reads it again
     * in onActivityResult.
     */
    public static CustomerDetails selectedCustomer;
    /**
     * Set to true only when the user confirms skipping the forced barcode scan in onDialogAction;
     * nothing in this class sets it back to false.
     */
    public static boolean skipBarcodeFlag;
    /**
     * Pager position of each tab, or -1 when that tab is absent; loadTabs hands out consecutive
     * positions, and the callbacks compare them with selectedTabIndex to decide which fragment
     * type the current page holds.
     */
    public static int pendingTabIndex = -1;
    public static int servicedTabIndex = -1;
    public static int listTabIndex = -1;
    public static int searchTabIndex = -1;
    /**
     * Created in onCreate; held statically so code outside this activity instance can reach it.
     */
    public static CollectWrapper itemClickListener;
    /**
     * When true, navigateToOperationMenu enforces the unplanned-customer limit, proceedToVisit
     * routes through addCustomerToList, and the value is passed on to CustomerProfileV1 as an
     * intent extra.
     */
    public static boolean isUnplannedOrNew;
    /**
     * Set by loadTabs when any entry has id -2; static, so it survives between instances and is
     * reset only in onDestroy.
     */
    public static boolean hasNewCustomerEntries;
    /**
     * Dialog ids passed to showAlertDialog and matched in onDialogAction and onDialogDismiss; they
     * must stay distinct from each other and from 0, which addProspectCustomer2 uses for a prompt
     * with no follow-up action.
     */
    public final int dialogIdPerformClick = 1;
    public final int dialogIdOrderSync = 2;
    public final int dialogIdAddCustomer = 3;
    public final int dialogIdSkipBarcode = 4;
    public final int dialogIdEodSyncYes = 5;
    public final int dialogIdEodSyncSend = 6;
    public final int dialogIdNoInvoice = 7;
    /**
     * Row position that goes with pendingDetails when the dialogIdPerformClick dialog is
     * confirmed.
     */
    public int dialogPosition;
    /**
     * Result of CustomerVisitHelper.getDefaultCashCustomer; 0 means no default account was found,
     * which onDialogDismiss checks before continuing offline.
     */
    public int generatedVisitKey;
    /**
     * Row position saved when the cancelable end-of-day prompt is shown, so cancelling it can
     * still start that customer's profile by broadcast.
     */
    public int eodSyncPosition;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;
    /**
     * Kept so loadViewPagers can detach the previous listener before attaching a new one; without
     * that, each reload would stack another listener on the same ViewPager.
     */
    private CustomerPageChangeListener pageChangeListener;
    public int tabCount = 0;
    public int selectedTabIndex = 0;

    {
        new HashMap<>();
    }

    /**
     * Customer waiting on a confirmation dialog: either the skip-barcode question or the
     * dialogIdPerformClick prompt.
     */
    public CustomerDetails pendingDetails;
    public CustomerDetails eodSyncDetails;
    /**
     * Created by startGpsCapturing when developer options are on; onResume shows it again while
     * the setting stays on and dismisses it once it is off.
     */
    public AlertDialog developerOptionDialog;
    /**
     * Set by loadTabs and only ever set to true in this class; it decides whether the pending tab
     * exists and which list the footer counts.
     */
    public boolean hasUnvisitedCustomers = false;
    /**
     * Set by generateVisitKey and forwarded to CustomerProfileV1 as the "profilescreenBypass"
     * extra.
     */
    public boolean profileScreenBypass = false;
    /**
     * Registered in onResume for the map-outlet action and unregistered in onDestroy.
     */
    public final ActionReceiver syncReceiver = new ActionReceiver(this, 0);
    /**
     * Registered in onResume for the order-filter and start-profile actions and unregistered in
     * onPause, so it only listens while the screen is in front.
     */
    public final ActionReceiver3 orderFilterReceiver = new ActionReceiver3(1, this);


    /**
     * Opens the merchandise menu for the row at dialogIndex. getCustomerDetails loads the row's
     * credit, frequency and location fields, recordVisitStart opens or reuses a visit for it, and
     * GPS capture starts before the launch. Request code 11 comes back to onActivityResult, which
     * closes this screen when the list holds exactly one customer.
     */
    public static void showMerchandiseMenu(final CustomerSelectionV2 activity, int dialogIndex) {
        try {
            selectedCustomer = activity.getCustomerDetails(dialogIndex);
            activity.recordVisitStart(selectedCustomer.status);
            activity.startGpsCapturing();
            Intent nextScreen = new Intent(activity, MerchandiseMenuV2.class);
            activity.startActivityForResult(nextScreen, 11);
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(activity, "showMerchandiseMenu", ex);
        }
    }

    public static void navigateToOperationMenu(final CustomerSelectionV2 activity, final CustomerDetails customerDetails) {
        try {
            // Route allowance minus customers already added today, the counter that
            // addCustomerToList increments; for example a limit of 5 with 5 used leaves 0, which
            // blocks the transaction.
            int remainingUnplannedLimit = RouteSettings.unplannedCustomerLimit - AppHelper.existingCustomerLimit;
            // Only unplanned or new visits are limited: they are refused when the limit flag is 1
            // or nothing of the allowance remains.
            if (isUnplannedOrNew && (LocationSettings.unplannedLimitEnabled == 1 || remainingUnplannedLimit <= 0)) {
                MessageBuilder.create(activity, 0, 3, activity.getString(R.string.Msg_UnpalnnedCustomerTransactionLimit)).show();
                return;
            }

            // Route type 10 refuses the visit with a message before anything else is loaded.
            if (RouteControlRepository.routeType == 10) {
                MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_cant_perform_shotcusts)).show();
                return;
            }
            // Database update still pending: show the update dialog and stop, the same guard used
            // at the other entry points.
            if (activity.app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();
                return;
            }
            // Enriches the details before they become the shared selectedCustomer, so later
            // screens read filled credit and location fields.
            activity.loadCustomerRelatedDetails(customerDetails);
            selectedCustomer = customerDetails;
            AppHelper.writeLogWithLevel(2, "mNavigateToOperationMenu - mNavigateToOperationMenu - CustomerId: " + selectedCustomer.status, activity.getClass().getSimpleName(), "NAV");
            CustomerDetails detCommon = selectedCustomer;
            // The id field sorts the cases below: -2 marks newly added entries, ids of -1 and
            // above take the normal visit path, and lower ids go to customer editing or the
            // default cash account; the type field value 0 is what loadTabs treats as unvisited.
            int customerId = detCommon.id;
            int status = detCommon.type;
            // Newly added entries (id -2) leave selectedCustomerIndex untouched; any other entry
            // records its status value there.
            if (customerId != -2)
                activity.selectedCustomerIndex = detCommon.status;
            // Mode 0 enforces the route sequence and refuses out-of-order visits, mode 1 skips the
            // check, and mode 2 checks the sequence but lets an out-of-order visit through after a
            // password; any other mode does nothing.
            switch (RouteSettings.routeCheckMode) {
                case 0:
                    boolean deviatedRoute = false;
                    if (status == 0) {
                        activity.routeHelper.getClass();

                        // Compares the tapped customer with the one the helper returns; for
                        // example, if that helper returns 120 and the tapped customer's status is
                        // 135, the visit counts as off-sequence.
                        int lastVisitedId = CustomerVisitHelper.getLastUnservicedCustomerId();
                        if (lastVisitedId != selectedCustomer.status) {
                            //Customer is not visited Following Route
                            deviatedRoute = true;
                        }

                    }
                    // The braces are absent, so the first else pairs with the inner id test and
                    // the final else pairs with the deviation test.
                    if (!deviatedRoute)
                        if (customerId >= -1)
                            activity.proceedToVisit();
                        else {
                            // For entries below id -1, the open-orders filter sends the user to
                            // edit the customer; otherwise a default cash account visit is
                            // generated.
                            if (filterOpenOrdersOnly)
                                activity.editNewCustomer();
                            else
                                activity.generateVisitKey();
                        }
                    else {
                        AppUtils.showAlertDialog(activity, activity.getString(R.string.Msg_Prompt), activity.getString(R.string.Msg_VisitCustomerInSequence));
                    }
                    break;
                case 1:
                    if (customerId >= -1)
                        activity.proceedToVisit();
                    else {
                        if (filterOpenOrdersOnly)
                            activity.editNewCustomer();
                        else
                            activity.generateVisitKey();
                    }
                    break;

                case 2:
                    boolean isDeviatedRoute = false;
                    if (status == 0) {
                        activity.routeHelper.getClass();

                        int lastVisitedId = CustomerVisitHelper.getLastUnservicedCustomerId();
                        if (lastVisitedId != selectedCustomer.status) {
                            //Customer is not visited Following Route
                            isDeviatedRoute = true;
                        }

                    }
                    if (!isDeviatedRoute) {
                        if (customerId >= -1) {
                            // RouteDeviation is stored as 0 for an in-sequence visit and 10 for an
                            // off-sequence one, presumably for later screens to read.
                            AppUtils.saveIntPref(activity, 0, "RouteDeviation");
                            activity.proceedToVisit();

                        } else if (filterOpenOrdersOnly)
                            activity.editNewCustomer();

                        else
                            activity.generateVisitKey();
                    } else {
                        AppUtils.saveIntPref(activity, 10, "RouteDeviation");
                        // Off-sequence in mode 2: ask for a password with PasswordType 1; a
                        // RESULT_OK under request code 8 makes onActivityResult resume the visit.
                        Intent intReason = new Intent(activity, DynamicPassword.class);

                        intReason.putExtra("PasswordType", 1);
                        activity.startActivityForResult(intReason, 8);
                    }
                    break;
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(activity, "mNavigateToOperationMenu", e);
        }
    }

    /**
     * Entry point for a row tap by position. When end-of-day sync is configured and the
     * start-of-day download is older than the threshold, the user is prompted to sync instead of
     * opening the customer. Otherwise startCustomerProfile runs directly.
     */
    public static void performPositionClick(final CustomerSelectionV2 activity, int dialogIndex) {
        try {
            AppHelper.writeLogWithLevel(2, "performClick - Position: " + dialogIndex, activity.getClass().getSimpleName(), "NAV");
            // A launch extra under bypassFlagKey switches the stale-download check off for this
            // screen.
            boolean isBypassRequired = activity.getIntent().getBooleanExtra(AppConstants.bypassFlagKey, false);
            String lastSODDownloadedTime = AppUtils.getPreference(activity, "SODDOWNLOADTIME_XNAPPSYNC");
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            // Elapsed time between the stored download stamp and now, which the trace log labels
            // in hours, compared against LocationSettings.eodTimeThreshold.
            double diffBetweenDates = AppUtils.formatTimeAsDouble(lastSODDownloadedTime, currentDate);
            if (RouteSettings.eodSyncMode != 0 && !isBypassRequired && diffBetweenDates > LocationSettings.eodTimeThreshold) {
                // Outside this device and app mode, the start-profile action is broadcast with the
                // position instead; orderFilterReceiver listens for that action while the screen
                // is resumed.
                if (AppMode.deviceMode != 1 && AppMode.appType == 5) {
                    String currentTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
                    String difference = AppUtils.truncateToDefaultDecimals(diffBetweenDates);
                    // Keeps only the whole part of the formatted value, for example "26.75"
                    // becomes "26"; the text must contain a period for substring to succeed.
                    difference = difference.substring(0, difference.indexOf("."));
                    switch (RouteSettings.eodSyncMode) {
                        case 1:
                            // Mode 1 offers OK and Cancel; the position is saved first, because
                            // cancelling makes onDialogDismiss broadcast the profile start for it.
                            activity.eodSyncPosition = dialogIndex;
                            AppHelper.writeLogWithLevel(2, "EodSyncAlert - current time : " + currentTime + " timediffrenece :  " + diffBetweenDates + " timediffrenece in hour : " + difference, activity.getClass().getSimpleName(), "TRACE");
                            activity.showAlertDialog(activity.getString(R.string.Msg_Prompt),
                                    activity.getString(R.string.Msg_EOD_Sync) + " '" + difference + "' " + activity.getString(R.string.Msg_SyncNow),
                                    activity.dialogIdEodSyncYes, false, true, activity.getString(R.string.Msg_Ok), activity.getString(R.string.Msg_Cancel));
                            break;
                        // Mode 2 offers only OK, under dialogIdEodSyncSend, so there is no cancel
                        // path back to the customer.
                        case 2:
                            AppHelper.writeLogWithLevel(2, "EodSyncAlert - current time : " + currentTime + " timediffrenece :  " + diffBetweenDates + " timediffrenece in hour : " + difference, activity.getClass().getSimpleName(), "TRACE");
                            activity.showAlertDialog(activity.getString(R.string.Msg_Prompt),
                                    activity.getString(R.string.Msg_EOD_Sync) + " '" + difference + "' " + activity.getString(R.string.Msg_SyncNow),
                                    activity.dialogIdEodSyncSend, true, false, activity.getString(R.string.Msg_Ok), "");
                            break;
                    }
                } else {
                    Intent profileIntent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_START_CUSTOMER_PROFILE");
                    profileIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", dialogIndex);
                    activity.sendBroadcast(profileIntent);
                }
            } else {
                activity.startCustomerProfile(dialogIndex);
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(activity, "performClick", ex);
        }
    }

    /**
     * Option ids handed to setupCustomToolbar together with buildMenuItems; the filter id is among
     * those onMenuIconSelected handles.
     */
    public static ArrayList getOptionIds() {
        ArrayList optionIds = new ArrayList();
        optionIds.add(R.id.item_filter);
        optionIds.add(102);
        optionIds.add(103);

        return optionIds;
    }

    @Override
    public final void onCustomersFiltered(ArrayList newCustomers) {
        try {
            int itemCount = 0;
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment exactFragmentByTag =
                    fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager_customer_selection + ":" + viewPager.getCurrentItem());
            // Each branch hands the list to the fragment, reapplies the pending search text, and
            // passes whether any filter responses remain, then reads that tab's own count.
            if (pendingTabIndex == selectedTabIndex) {
                ((UnservicedCustomerFragment) exactFragmentByTag).refreshFilterData(newCustomers);
                ((UnservicedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText, filterResponses.isEmpty());
                itemCount = UnservicedCustomerFragment.unservicedCustomers.size();
            } else if (servicedTabIndex == selectedTabIndex) {
                ServicedCustomerFragment servicedFragment = (ServicedCustomerFragment) exactFragmentByTag;
                try {
                    ServicedCustomerFragment.customers.clear();
                    // Only customers with service status 1, 2, 4 or 5 belong to the serviced tab
                    for (CustomerDetails details : (ArrayList<CustomerDetails>) newCustomers) {
                        // For example, incoming types [0, 1, 3, 5] leave only the entries with 1
                        // and 5 in the serviced list.
                        int serviceStatus = details.type;
                        if (serviceStatus == 1 || serviceStatus == 2 || serviceStatus == 4 || serviceStatus == 5) {
                            ServicedCustomerFragment.customers.add(details);
                        }
                    }
                    servicedFragment.setAdapter();
                } catch (Exception e) {
                    AppHelper.logException("refreshFilterData", e, "ServicedCustomerFragment");
                }
                ((ServicedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText , filterResponses.isEmpty());
                itemCount = ServicedCustomerFragment.customers.size();
            } else if (listTabIndex == selectedTabIndex) {
                ((UnplannedCustomerFragment) exactFragmentByTag).setAdapter(newCustomers);
                ((UnplannedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText, filterResponses.isEmpty());
                // The unplanned tab's footer shows the size of the incoming list, not the count
                // left after the search text is applied.
                itemCount = newCustomers.size();
            } else if (searchTabIndex == selectedTabIndex) {
                ((NewlyAddedCustomerFragment) exactFragmentByTag).refreshFilterData(newCustomers);
                ((NewlyAddedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText, filterResponses.isEmpty());
                itemCount = NewlyAddedCustomerFragment.newlyAddedList.size();
            }
            footerTotalText.setText(String.valueOf(itemCount));
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "setAdapter", ex);
        }
    }

    @Override
    public final void onSearchTextChanged(String newSearchText) {
        try {
            if (app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();
                return;
            }
            searchText = newSearchText;
            pendingSearchText = newSearchText;
            AppUtils.saveHistory(this, newSearchText);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment exactFragmentByTag =
                    fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager_customer_selection + ":" + viewPager.getCurrentItem());
            int customerCount = 0;
            if (pendingTabIndex == selectedTabIndex) {
                ((UnservicedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText, filterResponses.isEmpty());
                customerCount = UnservicedCustomerFragment.unservicedCustomers.size();
                footerTotalText.setText(String.valueOf(customerCount));
            } else if (servicedTabIndex == selectedTabIndex) {
                ((ServicedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText, filterResponses.isEmpty());
                customerCount = ServicedCustomerFragment.customers.size();
                footerTotalText.setText(String.valueOf(customerCount));
            } else if (listTabIndex == selectedTabIndex) {
                ((UnplannedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText, filterResponses.isEmpty());
                customerCount = ((UnplannedCustomerFragment) exactFragmentByTag).adapter.visibleItems.size();
                footerTotalText.setText(String.valueOf(customerCount));
            } else if (searchTabIndex == selectedTabIndex) {
                ((NewlyAddedCustomerFragment) exactFragmentByTag).filterData(pendingSearchText, filterResponses.isEmpty());
                customerCount  = NewlyAddedCustomerFragment.newlyAddedList.size();
                footerTotalText.setText(String.valueOf(customerCount));
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "onBtnSearch", ex);
        }
    }

    /**
     * Adds an unplanned customer to today's sequence and opens the operation menu. The entry goes
     * into allCustomers before the database insert, so it stays in the in-memory list even when
     * the insert reports failure and the error message is shown.
     */
    public final void addCustomerToList(CustomerDetails customerDetails) {
        try {
            allCustomers.add(customerDetails);
            CustomerSequenceDao sequenceDao = new CustomerSequenceDao(this);
            boolean successfullyAdded = sequenceDao.addNewExistingCustomer(weekNumber, dayNumber, workingDay, RouteControlRepository.spareIntTwo, String.valueOf(customerDetails.status));
            if (successfullyAdded) {
                // Counts one more added customer and persists it under EXISTINGCUSTOMERLIMIT, the
                // figure navigateToOperationMenu subtracts from the route allowance.
                AppHelper.existingCustomerLimit = AppHelper.existingCustomerLimit + 1;
                SharedPreferences sharedPreferences = getSharedPreferences("AppConfig", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("EXISTINGCUSTOMERLIMIT", AppHelper.existingCustomerLimit);
                editor.apply();
                Intent profileIntent = new Intent(this, OperationMenu.class);
                profileIntent.putExtra("Calling Class", "CustomerProfile");
                // Request code 4 makes onActivityResult reload the list, filters and tabs when the
                // operation menu closes.
                CommonMethods.startPendingIntent(this, profileIntent, 4);
            } else {
                MessageBuilder.create(this, 1,
                        2,
                        getString(R.string.TextMsg_Error)).show();
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "addCustomerToList", ex);
        }
    }

    /**
     * Prospects can be added only when at least one survey of type 5 exists. Otherwise a prompt
     * with dialog id 0 appears, and onDialogAction has no branch for id 0, so OK does nothing
     * more.
     */
    public final void addProspectCustomer2() {
        try {
            ProspectRepository prospectDb = new ProspectRepository(this);
            if (prospectDb.getSurveyType5Count() > 0)
                addProspectCustomer();
            else
                showAlertDialog(getString(R.string.Msg_Prompt),
                        getString(R.string.Msg_No_Survey),
                        0, true, true, getString(R.string.Msg_Ok), getString(R.string.Msg_No));
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "mAddProspectCustomer", ex);
        }
    }

    public final void addNewCustomer2() {
        try {
            if (app.firstRun)
                AppUtils.showDatabaseUpdateDialog();
            else
                addNewCustomer();
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "mAddNewCustomer", ex);
        }
    }

    /**
     * Opens CustomerProfileV1 for the customer under request code 4, carrying service status, the
     * details parcel, route week and day, and flags.
     */
    public final void navigateToOperations(CustomerDetails customerDetails) {
        try {
            AppHelper.writeLogWithLevel(2, "navigateToOperations - customerid: " + customerDetails.status + "opening CustomerProfileV1", getClass().getSimpleName(), "NAV");
            Intent profileIntentLocal = new Intent(this, CustomerProfileV1.class);
            // The key is spelled "servivestatus"; the receiving screen must read it with the same
            // spelling.
            profileIntentLocal.putExtra("servivestatus", customerDetails.type);
            AppHelper.writeLogWithLevel(2, "navigateToOperations - CustomerProfileMapActivity.SERVICESTATUS Added to intent ", getClass().getSimpleName(), "NAV");
            // Drops the item list from the caller's object before it is put into the intent, so it
            // is not carried in the extras; the list is gone from that object afterwards too.
            customerDetails.items = null;
            profileIntentLocal.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerDetails);
            if (routeSelection != 0) {

                AppHelper.writeLogWithLevel(2, " navigateToOperations -revisit key " + routeSelection, getClass().getSimpleName(), "NAV");
                // The revisit key is sent only when one is set, and it is cleared after the launch
                // so the next visit does not repeat it.
                profileIntentLocal.putExtra("RevisitKey", routeSelection);
            }
            profileIntentLocal.putExtra("com.evdenor.xnapppresales.INTENT_DATA_IS_UNPLAN_OR_NEW", isUnplannedOrNew);
            profileIntentLocal.putExtra("WeekNumber", weekNumber);
            profileIntentLocal.putExtra("DayNumber", dayNumber);
            profileIntentLocal.putExtra("WorkingDay", workingDay);
            profileIntentLocal.putExtra("profilescreenBypass", profileScreenBypass);
            CommonMethods.startPendingIntent(this, profileIntentLocal, 4);
            routeSelection = 0;
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "navigateToOperations", ex);
        }
    }

    /**
     * Switches the selected customer to the default cash account and opens its invoice directly. A
     * key of 0 means no such account exists, and then the method does nothing and shows no
     * message. Before navigating it resets the invoice note and batch info and points
     * CustomerData.customerId and selectedCustomer.status at the key. It also bypasses the profile
     * screen and tells OperationMenu to open the invoice and not collections or returns.
     */
    public final void generateVisitKey() {
        try {
            routeHelper.getClass();

            generatedVisitKey = CustomerVisitHelper.getDefaultCashCustomer();
            if (generatedVisitKey != 0) {
                app.offlineMode = true;
                OrderTransactionManager.invoiceNote = null;
                InvoiceTransaction.invoiceBatchInfo = null;
                CustomerData.customerId = generatedVisitKey;
                selectedCustomer.status = generatedVisitKey;
                profileScreenBypass = true;
                OperationMenu.openInvoiceOnResume = true;
                OperationMenu.openCollectionsOnResume = false;
                OperationMenu.openReturnsOnResume = false;
                navigateToOperations(selectedCustomer);
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "visitKeyGeneration", ex);
        }
    }

    /**
     * Opens customer editing only when the ADD_EDIT_CUSTOMER customization exists. The CustomerId
     * extra is taken from the paymentTerms field as it stands. Request code 1 returns to
     * onActivityResult, which rebuilds the pager. Without the customization, the selection is
     * cleared and a message is shown.
     */
    public final void editNewCustomer() {
        try {
            if (accessRightsHelper.hasCustomizationDetails("ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY") > 0) {
                Intent custAddEditIntent = new Intent(this, CustomerAddEditV1.class);
                custAddEditIntent.putExtra("CustomerStatus", 1);
                custAddEditIntent.putExtra("CustomerId", selectedCustomer.paymentTerms);
                CommonMethods.startPendingIntent(this, custAddEditIntent, 1);
            } else {
                selectedCustomerIndex = -1;
                AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_form_custmisation_not_available));
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "editNewCustomer", ex);
        }
    }

    /**
     * Rebuilds allCustomers: route-sequence rows first, then newly added ones, so new entries
     * always follow the route entries and list positions follow this order. The list is cleared
     * and refilled in place rather than replaced, so references held elsewhere see the new
     * content. Both cursors are closed in finally even when loading fails part way, which leaves a
     * partial list.
     */
    public final void loadCustomerList() {
        Cursor routeCursor = null;
        Cursor unplannedCursor = null;
        try {
            allCustomers.clear();
            routeCursor = customerDbHelper.getCustomerSequenceList(weekNumber, dayNumber);
            loadCustomerDetails(routeCursor, false);
            unplannedCursor = customerDbHelper.getNewCustomerInSequence();
            loadCustomerDetails(unplannedCursor, true);
        } catch (Exception ex) {
            AppHelper.logException("frmCustomerSelectionLoad", ex, getClass().getSimpleName());
        } finally {
            if (routeCursor != null) {
                routeCursor.close();
            }
            if (unplannedCursor != null) {
                unplannedCursor.close();
            }
        }
    }

    /**
     * Fills a customer's extra fields in place from the database and location tables. The two try
     * blocks are independent, so the location names are still looked up when the credit load
     * fails.
     */
    public final void loadCustomerRelatedDetails(CustomerDetails customerDetails) {
        try {
            CustomerData customerData = new CustomerData(this);
            // loadCustomerDetails fills the DivisionInfo and CustomerData statics read below, so
            // it must run first.
            customerData.getCustomerDetails(customerDetails.status);
            // Credit limit and remaining days from DivisionInfo are stored as text in the notes
            // and createdBy fields.
            customerDetails.notes = String.valueOf(DivisionInfo.creditLimit);
            customerDetails.createdBy = String.valueOf(DivisionInfo.remainingDays);
            // Visit frequency is read only for ids of 0 and above, so -1 and -2 entries keep their
            // old updatedDate.
            if (customerDetails.id >= 0) {
                customerDetails.updatedDate = customerDbHelper.getCustomerFrequency(customerDetails.status);
            }
            CustomerSaleInfo customerSaleInfo = new CustomerSaleInfo(this);
            customerSaleInfo.loadCustomerSaleData(CustomerData.customerId);
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "getCustomerRelatedDetails", e);
        }

        try {
            // Lookup mode 0 resolves the two hierarchy levels from companyName and addressLine1 as
            // category ids; any other mode resolves both levels from the route field.
            if (LocationSettings.lookupMode == 0) {
                String cityId = customerDetails.companyName;
                customerDetails.priority = DbCommon.getCategoryDescriptionFromProcedure(this, LocationSettings.hierarchyLevel1, cityId);
                String stateId = customerDetails.addressLine1;
                customerDetails.updatedBy = DbCommon.getCategoryDescriptionFromProcedure(this, LocationSettings.hierarchyLevel2, stateId);
            } else {
                customerDetails.priority = DbCommon.getHierarchyDescription(this, customerDetails.route, String.valueOf(LocationSettings.hierarchyLevel1));
                customerDetails.updatedBy = DbCommon.getHierarchyDescription(this, customerDetails.route, String.valueOf(LocationSettings.hierarchyLevel2));
            }
            // createdDate becomes "0" only when both lookups succeed, because an exception skips
            // this line.
            customerDetails.createdDate = "0";
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "getCustomerRelatedDetails : withcustomerDetails :: ", e);
        }
    }

    /**
     * Same enrichment as loadCustomerRelatedDetails, but it picks the entry by list position and
     * returns that same object, changed in place. The list read is outside the try, so a bad
     * position throws to the caller. Calling it also refreshes the CustomerData statics for that
     * customer, which the barcode check-digit match relies on.
     */
    public final CustomerDetails getCustomerDetails(int position) {
        CustomerDetails detailsResult = (CustomerDetails) allCustomers.get(position);
        try {
            CustomerData customerData = new CustomerData(this);
            customerData.getCustomerDetails(detailsResult.status);
            detailsResult.notes = String.valueOf(DivisionInfo.creditLimit);
            detailsResult.createdBy = String.valueOf(DivisionInfo.remainingDays);
            if (detailsResult.id >= 0) {
                detailsResult.updatedDate = customerDbHelper.getCustomerFrequency(detailsResult.status);
            }
            CustomerSaleInfo customerSaleInfo = new CustomerSaleInfo(this);
            customerSaleInfo.loadCustomerSaleData(CustomerData.customerId);
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "getCustomerRelatedDetails", e);
        }

        try {
            if (LocationSettings.lookupMode == 0) {
                String cityId = detailsResult.companyName;
                detailsResult.priority = DbCommon.getCategoryDescriptionFromProcedure(this, LocationSettings.hierarchyLevel1, cityId);
                String stateId = detailsResult.addressLine1;

                detailsResult.updatedBy = DbCommon.getCategoryDescriptionFromProcedure(this, LocationSettings.hierarchyLevel2, stateId);
            } else {
                detailsResult.priority = DbCommon.getHierarchyDescription(this, detailsResult.route, String.valueOf(LocationSettings.hierarchyLevel1));
                detailsResult.updatedBy = DbCommon.getHierarchyDescription(this, detailsResult.route, String.valueOf(LocationSettings.hierarchyLevel2));
            }
            detailsResult.createdDate = "0";
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "getCustomerRelatedDetails1", e);
        }
        return detailsResult;
    }

    @Override
    public final void onMenuIconSelected(int option) {
        try {
            /*Check the selected menu and perform the corresponding operation*/
            if (app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();
                return;
            }

           if(option == 101){
                onAddClick();
            } else if (option == R.id.item_filter) {
                AppHelper.writeLogWithLevel(3, "CustomerSelction - onOptionsItemSelected Case 0", getClass().getSimpleName(), "NAV");
                openFilter(-1);
            } else if (option == R.id.item_notification) {
                Intent notificationIntent = new Intent(this, Notifications.class);
                // Returning under notificationsRequestCode rebuilds the toolbar, so the unread
                // icon reflects what was read.
                CommonMethods.startPendingIntent(this, notificationIntent, notificationsRequestCode);
            } else {
                switch (option) {
                    case 1:
                        AppHelper.writeLogWithLevel(3, "CustomerSelction - onOptionsItemSelected Case 0", getClass().getSimpleName(), "NAV");
                        openFilter(-1);
                        break;
                    case 3:
                        // The scan returns under request code 7, where onActivityResult matches
                        // the code against the customer list.
                        startBarcodeScan();
                        AppHelper.writeLogWithLevel(3, "CustomerSelction - onOptionsItemSelected Case 2", getClass().getSimpleName(), "NAV");
                        break;
                    case 4:
                        try {
                            Intent intentProspect = new Intent(this, ProspectScreen.class);
                            intentProspect.putExtra("WeekNumber", weekNumber);
                            intentProspect.putExtra("DayNumber", dayNumber);
                            CommonMethods.startPendingIntent(this, intentProspect, 0);
                        } catch (Exception e) {
                            AppHelper.logException("startProspectActivity", e, getClass().getSimpleName());
                        }
                        break;
                    case 2:
                        try {
                            AppHelper.writeLogWithLevel(3, "CustomerSelction - onOptionsItemSelected MENU_ITEM_OPTIONS_SHOWMAP", getClass().getSimpleName(), "NAV");

                            Intent intentNextMap = new Intent(this, VelmetixMapActivity.class);
                            intentNextMap.putExtra("MAP_ACTIVITY", 2);
                            // Request code 10 brings back a map pick, matched against the list in
                            // onActivityResult.
                            CommonMethods.startPendingIntent(this, intentNextMap, 10);
                        } catch (Exception e) {
                            AppHelper.logException("onOptionsItemSelected", e, getClass().getSimpleName());
                        }
                        break;
                    case 5:
                            AppHelper.writeLogWithLevel(2, "CustomerSelection Menu Case 4:", getClass().getSimpleName(), "NAV");
                            Intent intentNotificationMenu = new Intent(this, NotificationMenu.class);

                        CommonMethods.startPendingIntent(this, intentNotificationMenu, 0);
                        break;
                    case 6:
                        AppHelper.writeLogWithLevel(2, "CustomerSelection Menu Case 6:", getClass().getSimpleName(), "NAV");
                        try {
                            // Only the companyCode that also enables this menu row builds the
                            // customer list text; any other company sends an empty string to the
                            // printer.
                            String receiptData = LocationSettings.companyCode.equalsIgnoreCase("IBFI")
                                    ? new CustomerReportPrinter().printCustomerList(CustomerSelectionBase.allCustomers, true)
                                    : "";
                            ReceiptPrinter printer = new ReceiptPrinter(this, 0);
                            printer.printReport(receiptData, "", false);
                        } catch (Exception e) {
                            FormHelpers.logCustomerSelectionV2Error(this, "btnPrint", e);
                        }
                        break;
                    case 7:
                        onAddClick();
                        break;

                }
            }
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "onOptionsItemSelected2", e);
        }
    }

    /**
     * Builds the toolbar menu rows. Their ids are the options handled in onMenuIconSelected.
     */
    public final ArrayList buildMenuItems() {
        // The first row is a heading with id -1; map and barcode always follow, and the prospect,
        // order-request and print rows appear only when their settings allow.
        ArrayList rows = new ArrayList();

        rows.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));
        String actionText = getResources().getString(R.string.show_map);
        rows.add(new MenuItem2(2, R.drawable.header_menu_map, actionText));
        actionText = getResources().getString(R.string.scan_barcode);
        rows.add(new MenuItem2(3, R.drawable.header_menu_barcode, actionText));
        if (RouteSettings.prospectMenuEnabled != 0) {
            String prospectText = getResources().getString(R.string.MenuText_prospect);
            rows.add(new MenuItem2(4, R.drawable.header_menu_user, prospectText));
        }
        if (RouteSettings.orderRequestEnabled != 0) {
            actionText = getResources().getString(R.string.MenuBtnText_Order_Request_Status);
            rows.add(new MenuItem2(5, R.drawable.header_menu_notification, actionText));
        }
        if (LocationSettings.companyCode.equalsIgnoreCase("IBFI")) {
            actionText = getResources().getString(R.string.LblText_PrintCustomerPJP);
            rows.add(new MenuItem2(6, R.drawable.header_menu_printer, actionText));
        }
        int unreadCount = 0;
        VelmetixPreSalesMain application = (VelmetixPreSalesMain) getApplicationContext();
        try {
            String sqlQuery = "SELECT COUNT(*) FROM RtSalesmanNotifications WHERE NotificationStatus = 0";
            // Counts unread salesman notifications to choose the icon; if the query fails the
            // count stays 0 and the plain icon is used.
            unreadCount = (int) application.database.queryCount(sqlQuery);

        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "getNotificationUnreadCount", ex);

        }
        if (unreadCount > 0) {
            actionText = getResources().getString(R.string.MenuBtnText_Notifications);
            rows.add(new MenuItem2(R.id.item_notification, R.drawable.menu_notification_unread, actionText));
        } else {
            actionText = getResources().getString(R.string.MenuBtnText_Notifications);
            rows.add(new MenuItem2(R.id.item_notification, R.drawable.menu_notification, actionText));
        }
        return rows;
    }

    /**
     * Marks each customer whose credit check comes back active; it only ever turns the flag on, so
     * a customer once marked stays marked here. onResume runs it over allCustomers each time the
     * screen returns.
     */
    public final void loadCreditCheck(ArrayList customerDetails) {
        try {
            int customerCount = customerDetails.size();
            for (int idx = 0; idx < customerCount; idx++) {
                if (DivisionInfo.loadCreditDetails(this,
                        (CustomerDetails) customerDetails.get(idx), false).active)
                    ((CustomerDetails) customerDetails.get(idx)).active = true;
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "loadCreditCheck", ex);
        }
    }

    /**
     * Assigns pager positions in a fixed order: pending, serviced, list and new-customer. Only the
     * serviced tab is always present. For example, with unvisited customers, the list tab shown
     * and new entries with the new-customer tab enabled, the positions are 0, 1, 2, 3 and tabCount
     * is 4. With no unvisited customers and the list tab hidden, serviced is 0 and tabCount is 1.
     * The two has-flags are not cleared here, so once true they stay true on later calls.
     */
    public final void loadTabs() {
        try {
            tabCount = 0;
            listTabIndex = -1;
            searchTabIndex = -1;
            servicedTabIndex = -1;
            pendingTabIndex = -1;
            CustomerDetails currentDetail;
            for (CustomerDetails currentData : (ArrayList<CustomerDetails>) allCustomers) {
                currentDetail = currentData;
                // Unvisited means type 0, not counting newly added entries (id -2).
                if (currentDetail.type == 0 && currentDetail.id != -2) {
                    hasUnvisitedCustomers = true;
                    break;
                }
            }

            if (hasUnvisitedCustomers) pendingTabIndex = tabCount++;

            servicedTabIndex = tabCount++;
            if (LocationSettings.hideListTab == 0)
                listTabIndex = tabCount++;
            for (CustomerDetails currentData2 : (ArrayList<CustomerDetails>) allCustomers) {
                currentDetail = currentData2;
                if (currentDetail.id == -2) {
                    hasNewCustomerEntries = true;
                    break;
                }
            }
            if (hasNewCustomerEntries && RouteSettings.newCustomerTabEnabled != 0)
                searchTabIndex = tabCount++;


        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "loadTabs", ex);
        }
    }

    /**
     * Rebuilds the tab strip and pager. loadTabs must run first because its tabCount sizes the
     * adapter and its indexes choose the starting page.
     */
    public final void loadViewPagers() {
        try {
            loadTabs();
            LinearLayout headerLayout = findViewById(R.id.llViewPagerHeader);
            Drawable scrollBackUnwrapped = headerLayout.getBackground();
            Drawable scrollBack = DrawableHelper.wrap(scrollBackUnwrapped);
            // mutate gives this view its own drawable state, so the tint does not leak to other
            // views sharing the same background resource.
            scrollBack = scrollBack.mutate();
            TintUtils.applyTint(scrollBack,
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            viewPager = findViewById(R.id.pager_customer_selection);
            slidingTabs = findViewById(R.id.sliding_tabs_customer_selection);
            slidingTabs.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            slidingTabs.setDividerColors(getResources().getColor(
                    android.R.color.transparent));

            slidingTabs.setSelectedIndicatorColors(getResources().getColor(
                    R.color.bgclr_tbar_title));
            slidingTabs.setSelectedIndicatorThicknessDips(1);
            // This second indicator colour call overrides the first, so the indicator ends up
            // transparent.
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(
                    android.R.color.transparent));
            int tabCount = this.tabCount;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            SalesPagerAdapter pagerAdapter = new SalesPagerAdapter(
                    supportFragmentManager, 0);
            try {
                pagerAdapter.activity = this;
                pagerAdapter.pageCount = tabCount;
                pagerAdapter.weekNumber = weekNumber;
                pagerAdapter.dayNumber = dayNumber;
            } catch (Exception e) {
                AppHelper.logException("CustomerSelectionFragmentAdapter", e,
                        SalesPagerAdapter.class.getSimpleName());
            }
            viewPager.setAdapter(pagerAdapter);
            slidingTabs.setViewPager(viewPager);
            // Opens on the first tab that exists, in order pending, serviced, list, new.
            if (pendingTabIndex != -1)
                viewPager.setCurrentItem(pendingTabIndex);
            else if (servicedTabIndex != -1)
                viewPager.setCurrentItem(servicedTabIndex);
            else if (listTabIndex != -1)
                viewPager.setCurrentItem(listTabIndex);
            else if (searchTabIndex != -1)
                viewPager.setCurrentItem(searchTabIndex);
            if (pageChangeListener != null)
                viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new CustomerPageChangeListener(this);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Footer starts with the unserviced count when the pending tab exists, otherwise the
            // serviced count.
            int actualCustomers = hasUnvisitedCustomers
                    ? UnservicedCustomerFragment.unservicedCustomers.size()
                    : ServicedCustomerFragment.customers.size();
            footerTotalText.setText(String.valueOf(actualCustomers));
            headerToolbar.setNavigationOnClickListener(new BackPressClick(this, 0));
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "loadViewPagers", e);
        }
    }

    @Override
    public final void onDialogAction(int id) {
        try {
            if (id == dialogIdPerformClick)
                performCustomerClick(pendingDetails, dialogPosition);
            else if (id == dialogIdOrderSync) {
                Intent intentNextMain = new Intent(this, OrderRequestStatus.class);
                intentNextMain.putExtra(null, "CustomerSelection");
                startActivity(intentNextMain);
            } else if (id == dialogIdAddCustomer) {
                // With the customization the paymentTerms field is sent as CustomerId, without it
                // the status field.
                if (accessRightsHelper.hasCustomizationDetails("ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY") > 0) {
                    Intent custAddEditIntent = new Intent(this, CustomerAddEditV1.class);
                    custAddEditIntent.putExtra("CustomerStatus", 1);
                    custAddEditIntent.putExtra("CustomerId", selectedCustomer.paymentTerms);
                    CommonMethods.startPendingIntent(this, custAddEditIntent, 1);
                } else {
                    Intent custAddEditIntent = new Intent(this, CustomerAddEditV1.class);
                    custAddEditIntent.putExtra("CustomerStatus", 1);
                    custAddEditIntent.putExtra("CustomerId", selectedCustomer.status);
                    CommonMethods.startPendingIntent(this, custAddEditIntent, 1);
                }
            } else if (id == dialogIdSkipBarcode) {
                // Confirmed skip: the pending customer is loaded and selected without scanning.
                skipBarcodeFlag = true;
                loadCustomerRelatedDetails(pendingDetails);
                selectedCustomer = pendingDetails;
                selectCustomerDetails();
            } else if (id == dialogIdEodSyncYes) {
                AppHelper.writeLogWithLevel(3, "go back - Yes clicked", getClass().getSimpleName(), "NAV");
                if (RouteControlRepository.isActiveRouteType()) {
                    LoadInManager loadInManager = new LoadInManager(this);
                    boolean endRoundAllowed = loadInManager.isEndRoundAllowed();
                    if (endRoundAllowed) {
                        Intent intentSync;
                        if (RouteSettings.loadCheckMode == 2) {
                            intentSync = new Intent(this, Load_PI_Check.class);
                            intentSync.putExtra("PI_CHECK", 0);
                            intentSync.putExtra("EOD_SYNC", 1);
                            startActivity(intentSync);
                            finish();
                        } else {
                            loadInManager.closeDay();
                            intentSync = new Intent(this, VelmetixSync.class);
                            intentSync.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
                            setResult(100);
                            startActivity(intentSync);
                            finish();
                        }
                    }
                } else {
                    Intent intentSync = new Intent(this, VelmetixSync.class);
                    intentSync.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
                    setResult(100);
                    startActivity(intentSync);
                    finish();
                }
            } else if (id == dialogIdEodSyncSend) {
                AppHelper.writeLogWithLevel(3, "go back - Yes clicked", getClass().getSimpleName(), "NAV");
                if (RouteControlRepository.isActiveRouteType()) {
                    LoadInManager loadInManager = new LoadInManager(this);
                    boolean endRoundAllowed = loadInManager.isEndRoundAllowed();
                    if (endRoundAllowed) {
                        Intent intentSync;
                        if (RouteSettings.loadCheckMode == 2) {
                            intentSync = new Intent(this, Load_PI_Check.class);
                            intentSync.putExtra("PI_CHECK", 0);
                            intentSync.putExtra("EOD_SYNC", 1);
                            startActivity(intentSync);
                            finish();
                        } else {
                            loadInManager.closeDay();
                            intentSync = new Intent(this, VelmetixSync.class);
                            intentSync.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
                            setResult(100);
                            startActivity(intentSync);
                            finish();
                        }
                    }

                } else {
                    Intent intentSync = new Intent(this, VelmetixSync.class);
                    intentSync.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
                    setResult(100);
                    startActivity(intentSync);
                    finish();
                }
            } else if (id == dialogIdNoInvoice) {
                // Re-runs the resume steps (credit check, order-sync prompt, receiver
                // registration) after the no-pending-invoice prompt.
                onResume();
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "doOkClick", ex);
        }
    }

    @Override
    public final void onDialogDismiss(int id) {
        try {
            if (id == dialogIdOrderSync) {
                app.dataLoaded = false;
                DalvaVelClient dalvaVelClient = OrderSyncThread.dalvaVelServiceClient;
                AppUtils.saveStringPref(this, "NEWORDERSYNCDATA_RECEIVED", "FALSE");
            } else if (id == dialogIdAddCustomer) {
                // No default cash account: warn; otherwise continue offline with that account as
                // the customer.
                if (generatedVisitKey == 0) {
                    AppUtils.showAlertDialog(this, getString(R.string.Msg_NewCustomer), getString(R.string.Msg_OfficeAccountNotFound));
                } else {
                    app.offlineMode = true;
                    OrderTransactionManager.invoiceNote = null;
                    InvoiceTransaction.invoiceBatchInfo = null;
                    CustomerData.customerId = generatedVisitKey;
                    selectedCustomer.status = generatedVisitKey;
                    navigateToOperations(selectedCustomer);
                }
            } else if (id == dialogIdEodSyncYes) {
                AppHelper.writeLogWithLevel(3, "go back - Yes clicked", getClass().getSimpleName(), "NAV");
                Intent profileIntentLocal = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_START_CUSTOMER_PROFILE");
                profileIntentLocal.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", eodSyncPosition);
                sendBroadcast(profileIntentLocal);
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "doCancel", ex);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index;
        String scannedCode;
        try {
            selectedCustomerIndex = -1;
            pendingSearchText = "";
            if (LocationSettings.pendingPrintCount > 0)
                app.printer.notifyWaiter();
            // After a customer edit, rebuild the tabs, return to the first tab and re-sort the
            // filter responses; the early return skips all later branches.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                loadViewPagers();
                existingCustomerMode = false;
                selectedTabIndex = 0;
                categorizeFilterResponses();
                AppHelper.writeLogWithLevel(4, "Customer Selection - ActivityResult", getClass().getSimpleName(), "NAV");
                return;
            }

            // This local refers to the same list object that loadCustomerList clears and refills,
            // so it stays current after the reload in the request-4 branch.
            ArrayList allCustomers = CustomerSelectionBase.allCustomers;
            if (requestCode == 2 && resultCode == RESULT_OK) {
                applyFilters(allCustomers);
            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                applyFilters(allCustomers);
                SharedPreferences sharedPreferences = getSharedPreferences("AppConfig", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("EXISTINGCUSTOMERLIMIT", AppHelper.existingCustomerLimit);
                editor.apply();
            } else if (requestCode == 7) {
                index = -1;
                boolean digitMatch = false;
                if (resultCode == RESULT_OK) {
                    scannedCode = data.getStringExtra("SCAN_RESULT");
                    String targetValue;
                    int searchIndex = 0;
                    for (Iterator customerIterator = allCustomers.iterator();
                         customerIterator.hasNext(); ++searchIndex) {
                        CustomerDetails iterationResult =
                                (CustomerDetails) customerIterator.next();

                        // Match mode 1 compares the secret field and keeps scanning without
                        // breaking, so the last match wins; for example, equal values at positions
                        // 2 and 5 select 5.
                        if (LocationSettings.barcodeMatchMode == 1) {
                            targetValue = iterationResult.secret;
                            if (targetValue != null && targetValue.equals(scannedCode))
                                index = searchIndex;
                            continue;
                        }
                        if (RouteSettings.useCheckDigit == 1) {
                            // Loads this entry first so CustomerData.barcodeCheckDigit belongs to
                            // it; for example code "4501" with check digit 3 must scan as "45013".
                            getCustomerDetails(searchIndex);
                            targetValue = iterationResult.code + CustomerData.barcodeCheckDigit;
                            digitMatch = targetValue.equals(scannedCode);
                            if (digitMatch) {
                                index = searchIndex;
                                break;
                            }
                        } else if (iterationResult.code.equals(scannedCode)) {
                            index = searchIndex;
                            break;
                        }
                    }

                    // A match marks the barcode as verified and selects the customer through the
                    // route checks; no match shows a message.
                    if (index >= 0) {
                        AppConstants.barcodeMatched = true;
                        selectedCustomer = getCustomerDetails(index);
                        selectCustomerDetails();
                    } else {
                        MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ScannedOutletNoMatch)).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_SacnnedFailed)).show();
                }

            } else if (requestCode == 4) {
                // Back from profile or operations: the revisit key is dropped, and the list,
                // filters, pager and toolbar are rebuilt in that order, so filters apply to fresh
                // data before the tabs are built from it.
                if (routeSelection != 0) {
                    selectedCustomerIndex = -1;
                    routeSelection = 0;
                }
                loadCustomerList();
                FiltersActivity.clearFilters();
                filterResponses.clear();
                CommonMethods.displaySelectedFilters(this, extraInfoLayout, filterResponses, summaryText);
                loadAdvanceSpinners();
                loadBeatCategoryFilter();
                loadSurveyFilter();
                loadProductSectorFilter();
                loadCompetitorFilter();
                loadSurveyStatusFilter();
                loadBusinessTypeFilter();
                applyFilters(allCustomers);
                app.darkTheme = false;
                selectedTabIndex = 0;
                loadViewPagers();
                setupCustomToolbar(getOptionIds(), buildMenuItems(), getString(R.string.TitleText_CustomerSelection));
            } else if (requestCode == 8 && resultCode == RESULT_OK) {
                // Password accepted for an off-sequence visit. With any of the four filter flags
                // set it follows the same id-based routing as navigateToOperationMenu; otherwise
                // it goes through visitCustomer.
                if (filterNewCustomersOnly || filterVisitedOnly || filterDeliveredOnly || filterOpenOrdersOnly) {
                    if (selectedCustomer.id >= -1)
                        proceedToVisit();
                    else {
                        if (filterOpenOrdersOnly)
                            editNewCustomer();
                        else
                            generateVisitKey();
                    }
                } else {
                    visitCustomer(selectedCustomer);
                }
            } else if (requestCode == 5 && resultCode == RESULT_OK) {
                ArrayList editedFilterLevelsA = FilterHierarchy.levelLists;
                // The filter screen returns its choices as a parcelable list under "responseData";
                // they are re-sorted and shown as the filter summary.
                filterResponses = data
                        .getParcelableArrayListExtra("responseData");
                categorizeFilterResponses();
                findViewById(R.id.tvFilterTitleline).setVisibility(View.VISIBLE);
                CommonMethods.displaySelectedFilters(this, extraInfoLayout, filterResponses, summaryText);
            } else if (requestCode == 9 && resultCode == RESULT_OK) {
                selectCustomerDetails();
            } else if (requestCode == 10 && resultCode == RESULT_OK) {
                index = -1;
                int searchIndex = 0;
                for (Iterator mapSearchIterator = allCustomers.iterator();
                     mapSearchIterator.hasNext(); ++searchIndex) {
                    CustomerDetails iterationResult =
                            (CustomerDetails) mapSearchIterator.next();

                    // Selects the first entry whose status equals app.retryCount; no match leaves
                    // the selection empty.
                    if (iterationResult.status == app.retryCount) {
                        index = searchIndex;
                        break;
                    }

                }

                if (index >= 0) {
                    selectedCustomer = getCustomerDetails(index);
                    selectCustomerDetails();
                }
            } else if (requestCode == 11) {
                // Closes this screen after the merchandise menu when only one customer is listed.
                if (allCustomers != null && allCustomers.size() == 1)
                    finish();
            } else if (requestCode == notificationsRequestCode) {
                setupCustomToolbar(getOptionIds(), buildMenuItems(), getString(R.string.TitleText_CustomerSelection));
            }
            AppHelper.writeLogWithLevel(4, "Customer Selection - ActivityResult", getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "onActivityResult", ex);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Flags the beat selection screen that it is being returned to. An expanded search view is
        // collapsed and the search cleared and saved, instead of leaving.
        BeatSelectionV2.isBackFlow = true;

        if (app.firstRun) {
            AppUtils.showDatabaseUpdateDialog();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar_header);

        if (toolbar != null) {
            if (toolbar.hasExpandedActionView()) {
                toolbar.collapseActionView();
                searchText = "";
                AppUtils.saveHistoryToFile(this);
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Language is applied before super.onCreate so the layout and strings load in the chosen
        // locale.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {

            // When the helper reports the activity as already loaded, this instance closes at
            // once.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            CommonMethods.requestMissingPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    0);
            existingCustomerMode = false;
            setContentView(R.layout.cust_selection_activity_layout);
            Intent activityIntent = getIntent();
            // Week and day default to -1 when not supplied; RevisitCustId preselects a customer
            // for a revisit.
            weekNumber = activityIntent.getIntExtra("WeekNumber", -1);
            dayNumber = activityIntent.getIntExtra("DayNumber", -1);
            workingDay = activityIntent.getIntExtra("WorkingDay", 0);
            routeSelection = activityIntent.getIntExtra("RevisitKey", 0);
            selectedCustomerIndex = activityIntent.getIntExtra("RevisitCustId", -1);
            AppHelper.writeLogWithLevel(2, " oncreate custId:" + selectedCustomerIndex + "-revisit key " + routeSelection, getClass().getSimpleName(), "NAV");
            selectedCategoryCode = 1;
            initialize();
            setupCustomToolbar(getOptionIds(), buildMenuItems(), getString(R.string.TitleText_CustomerSelection));
            String routeName = RouteControlRepository.spareText;
            // Header shows the route name when one is set, otherwise "Week" followed by the week
            // number and the day name.
            if (routeName != null) {
                todayBeatText.setText(routeName);
            } else {
                String title = getResources().getString(R.string.AdvList_Week)
                        + " " + weekNumber + " " + AppUtils.convertDayToName(dayNumber);
                todayBeatText.setText(title);
            }
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            findViewById(R.id.linInfo).setVisibility(View.GONE);
            findViewById(R.id.linHeader).setVisibility(View.GONE);
            summaryText = (TextView) findViewById(R.id.tvNoFilter);
            FiltersActivity.clearFilters();
            loadAdvanceSpinners();
            filterResponses = new ArrayList<>();
            customerListView.setOnItemClickListener(new ItemClickHandler4(1, this));
            customerListView.setOnItemLongClickListener(new NoOpLongClickListener());
            extraInfoLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
            try {
                String loadingMessage = getString(R.string.Msg_Loading);
                // A non-cancelable loading dialog stays up while BackgroundTask2 loads on its own
                // thread.
                progressDialog = ProgressDialog.show(this, "", loadingMessage,
                        true, false);
                BackgroundTask2 backgroundTask = new BackgroundTask2(0, this);
                new Thread(backgroundTask).start();
            } catch (Exception ex) {
                AppHelper.logException("loadViewInThread", ex, getClass().getSimpleName());
            }
            AppUtils.deleteOldPreOrders();
            AppHelper.writeLogWithLevel(2, "CustomerSelection - onCreate", getClass().getSimpleName(), "NAV");
            try {
                itemClickListener = new CollectWrapper(this);
            } catch (Exception ex) {
                AppHelper.logException("setItemClickEvent", ex,
                        getClass().getSimpleName());
            }

        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "onCreate", ex);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // The flag is static, so it is reset here or the next instance would start with the
            // old value.
            hasNewCustomerEntries = false;
            AppUtils.removeLoadedActivity(this,"CustomerSelection - onDestroy");
            // Unregistering a receiver that was never registered throws; the catch logs it and
            // super.onDestroy still runs.
            unregisterReceiver(syncReceiver);
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "onDestroy", e);
       }
        super.onDestroy();

    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume, so the receiver is registered at most while
            // the screen is resumed; the catch covers a pause with no earlier registration.
            unregisterReceiver(orderFilterReceiver);
        } catch (Exception ex) {
            // receiver may not be registered
        }
    }

    @Override
    public final void onResume() {
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        try {
            super.onResume();
            // Without a revisit key the preselected row is cleared each time the screen returns.
            if (routeSelection == 0) {
                selectedCustomerIndex = -1;
            }
            try {
                if (LocationSettings.pendingPrintCount > 0)
                    app.printer.notifyWaiter();
            } catch (Exception e) {
            }
            AppHelper.writeLog(4, "loadCreditCheckForCust called in onresume ", getClass().getName());
            loadCreditCheck(CustomerSelectionBase.allCustomers);
            if (developerOptionDialog != null) {
                boolean isEnabled = AppUtils.isDeveloperOptionsEnabled(CustomerSelectionV2.this);
                if (isEnabled)
                    developerOptionDialog.show();
                else
                    developerOptionDialog.dismiss();
            }
            // The order-sync prompt shows when data is marked loaded, or, when it is not, when the
            // stored received flag is "TRUE".
            if (!app.dataLoaded) {
                DalvaVelClient dalvaVelClient = OrderSyncThread.dalvaVelServiceClient;
                if (AppUtils.getPreference(this, "NEWORDERSYNCDATA_RECEIVED").equals("TRUE")) {
                    showAlertDialog(getString(R.string.LblText_Order_Status),
                            getString(R.string.Msg_NewOrderSyncAvailable),
                            dialogIdOrderSync, false, true,
                            getString(R.string.Msg_Ok), getString(R.string.LblText_cancel));
                }
            } else {
                showAlertDialog(getString(R.string.LblText_Order_Status),
                        getString(R.string.Msg_NewOrderSyncAvailable),
                        dialogIdOrderSync, false, true,
                        getString(R.string.Msg_Ok), getString(R.string.LblText_cancel));
            }
            // One receiver takes both the order-filter action and the start-profile action, the
            // latter sent by the click methods when end-of-day sync applies.
            CommonMethods.registerReceiverCompat(this, orderFilterReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
            CommonMethods.registerReceiverCompat(this, orderFilterReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_START_CUSTOMER_PROFILE"));
            IntentFilter outletSelectedInMapFilter = new IntentFilter("com.evdenor.xnapppresales.OUTLET_SELECTED_IN_MAP");
            String mapKey = AppConstants.mapKey;
            CommonMethods.registerReceiverCompat(this, syncReceiver, outletSelectedInMapFilter);
            app.darkTheme = false;
        } catch (Exception e) {
            FormHelpers.logCustomerSelectionV2Error(this, "onResume", e);
        }
    }

    /**
     * Opens or resumes the visit for a customer id. When toBoolean of the customer's highest visit
     * key is false, a new visit record is inserted, an optional log record is added and the
     * service status is set to 2. Otherwise the existing key becomes the current visit. The log
     * key is fetched up front and used in either branch. The visit start time is then recorded for
     * the trace.
     */
    public final void recordVisitStart(int nCustomerId) {
        try {

            CustomerVisitHelper cvh = new CustomerVisitHelper(this);
            int existingVisitKey = CustomerVisitHelper.getMaxVisitKey(nCustomerId);
            int generatedLogKey = CustomerVisitHelper.getNextLogVisitKey();
            Boolean nextStep = AppUtils.toBoolean(existingVisitKey);
            CustomerVisitControl visitControlInfo = new CustomerVisitControl(this);
            if (!nextStep) {
                visitControlInfo.customerId = nCustomerId;
                visitControlInfo.insertRecord();
                if (LocationSettings.visitLogEnabled == 1) {
                    CustomerVisitControl.visitKeyLog = generatedLogKey;
                    visitControlInfo.insertLogRecord();
                }
                CustomerVisitHelper.updateServiceStatus(nCustomerId, 2);
            } else {
                CustomerVisitControl.visitKey = existingVisitKey;
                CustomerVisitControl.visitKeyLog = generatedLogKey;
                if (LocationSettings.visitLogEnabled == 1) {
                    visitControlInfo.customerId = nCustomerId;
                    visitControlInfo.insertLogRecord();
                }
            }
            DbCommon.updateLastRtDocuments(this);
            AppConstants.visitStartTime = System.currentTimeMillis();
            AppHelper.logTrace(" CustomerProfileV1 - CustomerCode -> " +
                    CustomerData.customerCode + ", CustomerId -> " + CustomerData.customerId + ", Visited StartTime -> " + AppConstants.visitStartTime);

        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "visitKeyGeneration", ex);
        }
    }

    /**
     * Same end-of-day gate as performPositionClick, but for a details object rather than a list
     * position. It also keeps the details in eodSyncDetails, and the normal path goes to
     * startCustomerProfileWithDetails.
     */
    public final void performCustomerClick(CustomerDetails customerDetails, int position) {
        try {
            boolean isBypassRequired = getIntent().getBooleanExtra(AppConstants.bypassFlagKey, false);
            String lastSODDownloadedTime = AppUtils.getPreference(CustomerSelectionV2.this, "SODDOWNLOADTIME_XNAPPSYNC");
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            double diffBetweenDates = AppUtils.formatTimeAsDouble(lastSODDownloadedTime, currentDate);
            if (RouteSettings.eodSyncMode != 0 && !isBypassRequired && diffBetweenDates > LocationSettings.eodTimeThreshold) {
                if (AppMode.deviceMode != 1 && AppMode.appType == 5) {
                    String currentTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
                    String difference = AppUtils.truncateToDefaultDecimals(diffBetweenDates);
                    difference = difference.substring(0, difference.indexOf("."));
                    switch (RouteSettings.eodSyncMode) {
                        case 1:
                            eodSyncPosition = position;
                            eodSyncDetails = customerDetails;
                            AppHelper.writeLogWithLevel(2, "EodSyncAlert - current time : " + currentTime + " timediffrenece :  " + diffBetweenDates + " timediffrenece in hour : " + difference, getClass().getSimpleName(), "TRACE");
                            showAlertDialog(getString(R.string.Msg_Prompt),
                                    getString(R.string.Msg_EOD_Sync) + " '" + difference + "' " + getString(R.string.Msg_SyncNow),
                                    dialogIdEodSyncYes, false, true,
                                    getString(R.string.Msg_Ok), getString(R.string.Msg_Cancel));
                            break;
                        case 2:
                            AppHelper.writeLogWithLevel(2, "EodSyncAlert - current time : " + currentTime + " timediffrenece :  " + diffBetweenDates + " timediffrenece in hour : " + difference, getClass().getSimpleName(), "TRACE");
                            showAlertDialog(getString(R.string.Msg_Prompt),
                                    getString(R.string.Msg_EOD_Sync) + " '" + difference + "' " + getString(R.string.Msg_SyncNow),
                                    dialogIdEodSyncSend, true, false, getString(R.string.Msg_Ok), "");
                            break;
                    }
                } else {
                    eodSyncDetails = customerDetails;
                    Intent profileIntent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_START_CUSTOMER_PROFILE");
                    profileIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", position);
                    sendBroadcast(profileIntent);
                }
            } else
                startCustomerProfileWithDetails(customerDetails, position);
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "performClick", ex);
        }
    }

    /**
     * Applies the route-sequence rule to selectedCustomer and starts the visit. Unlike
     * navigateToOperationMenu, an extraInfo of exactly "0" exempts a customer from the sequence
     * check. An unknown routeCheckMode does nothing.
     */
    public final void selectCustomerDetails() {
        try {
            CustomerDetails details = selectedCustomer;
            int status = details.type;
            selectedCustomerIndex = details.status;
            int isDeviatedRoute;
            switch (RouteSettings.routeCheckMode) {
                case 0:

                    isDeviatedRoute = 0;
                    if (status == 0 && (selectedCustomer.extraInfo == null
                            || !selectedCustomer.extraInfo.equals("0"))) {
                        routeHelper.getClass();
                        int lastVisitedId = CustomerVisitHelper.getLastUnservicedCustomerId();
                        if (lastVisitedId != selectedCustomer.status) {
                            isDeviatedRoute = 1;
                        }
                    }
                    if (isDeviatedRoute == 0)
                        visitCustomer(selectedCustomer);
                    else {
                        // A refused visit also clears the row selection.
                        selectedCustomerIndex = -1;
                        AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_VisitCustomerInSequence));
                    }
                    return;
                case 1:
                    visitCustomer(details);
                    return;
                case 2:
                    isDeviatedRoute = 0;
                    if (status == 0 && (selectedCustomer.extraInfo == null || !selectedCustomer.extraInfo.equals("0"))) {
                        routeHelper.getClass();
                        int lastVisitedId = CustomerVisitHelper.getLastUnservicedCustomerId();
                        if (lastVisitedId != selectedCustomer.status) {
                            isDeviatedRoute = 1;
                        }
                    }
                    if (isDeviatedRoute == 0) {
                        visitCustomer(selectedCustomer);
                        // In mode 2 the deviation flag is stored after the visit starts, whereas
                        // navigateToOperationMenu stores it first.
                        AppUtils.saveIntPref(this, 0, "RouteDeviation");
                    }
                    else {
                        AppUtils.saveIntPref(this, 10, "RouteDeviation");
                        Intent intReason = new Intent(this, DynamicPassword.class);

                        intReason.putExtra("PasswordType", 1);
                        CommonMethods.startPendingIntent(this, intReason, 8);
                        return;
                    }
                    return;
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "selectCustomerDetails", ex);
        }
    }

    /**
     * Starts the visit for the row at a position, honouring barcode rules. A customer with forced
     * scanning (status 1) first asks whether to skip the scan, and Yes goes to the skip-barcode
     * branch of onDialogAction. Otherwise barcode mode 1 only tells the user to scan, mode 2 asks
     * for a password returned under request code 9, and any other mode selects the customer
     * directly.
     */
    public final void startCustomerProfile(int position) {
        try {
            AppHelper.writeLogWithLevel(2, "startCustomerProfile - Position" + position, getClass().getSimpleName(), "NAV");
            if (app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();
                return;
            }
            int barcodeScanStatus = CustomerData.getForceCustomerBarcodeScan(this
                    , ((CustomerDetails) allCustomers.get(position)).status);

            if (barcodeScanStatus == 1) {
                pendingDetails = (CustomerDetails) allCustomers.get(position);
                showAlertDialog(getString(R.string.Msg_Prompt),
                        getString(R.string.Msg_SkipBarcodeScan),
                        dialogIdSkipBarcode,
                        false, true, getString(R.string.Msg_Yes),
                        getString(R.string.Msg_No));
            } else {
                switch (RouteSettings.barcodeScanMode) {
                    case 1:
                        AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_VisitCustomerForceBarcodeScan));
                        break;
                    case 2:
                        selectedCustomer = getCustomerDetails(position);
                        Intent reasonIntent = new Intent(this, DynamicPassword.class);
                        reasonIntent.putExtra("PasswordType", 0);
                        CommonMethods.startPendingIntent(this, reasonIntent, 9);
                        break;
                    default:
                        selectedCustomer = getCustomerDetails(position);
                        selectCustomerDetails();
                        break;
                }
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "startCustomerProfile", ex);
        }
    }

    /**
     * Same barcode rules as startCustomerProfile for a details object; it loads the related fields
     * itself because no list position is involved.
     */
    public final void startCustomerProfileWithDetails(CustomerDetails customerDetails, int position) {
        try {
            AppHelper.writeLogWithLevel(2, "startCustomerProfile - Position" + position, getClass().getSimpleName(), "NAV");
            if (app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();
                return;
            }
            int barcodeScanStatus = CustomerData.getForceCustomerBarcodeScan(this
                    , customerDetails.status);

            if (barcodeScanStatus == 1) {
                pendingDetails = customerDetails;
                showAlertDialog(getString(R.string.Msg_Prompt),
                 getString(R.string.Msg_SkipBarcodeScan),
                        dialogIdSkipBarcode,
                        false, true, getString(R.string.Msg_Yes),
                        getString(R.string.Msg_No));
            } else {
                switch (RouteSettings.barcodeScanMode) {
                    case 1:
                        AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_VisitCustomerForceBarcodeScan));
                        break;
                    case 2:
                        loadCustomerRelatedDetails(customerDetails);
                        selectedCustomer = customerDetails;
                        Intent reasonIntent = new Intent(this, DynamicPassword.class);
                        reasonIntent.putExtra("PasswordType", 0);
                        CommonMethods.startPendingIntent(this, reasonIntent, 9);
                        break;
                    default:
                        loadCustomerRelatedDetails(customerDetails);
                        selectedCustomer = customerDetails;
                        selectCustomerDetails();
                        break;
                }
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "startCustomerProfile with customerDetails ", ex);
        }
    }

    /**
     * Starts a location capture for CustomerData.customerId when GPS is required and the GPS
     * provider is on, so that static must already hold the visited customer. Otherwise it returns
     * quietly. With developer options on, a warning dialog appears instead and is kept so onResume
     * can reshow or dismiss it.
     */
    public final void startGpsCapturing() {
        try {
            if (RouteSettings.gpsRequired != 1)
                return;
            LocationManager locman = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            if (!locman
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return;
            }
            // Warn instead of capturing while developer options are enabled
            if (AppUtils.isDeveloperOptionsEnabled(CustomerSelectionV2.this)) {
                developerOptionDialog = AppUtils.createAlertDialog(this,
                        "Disable Developer option",
                        "please turn off your Developer Option mode from settings");
                developerOptionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Msg_Ok),
                        new DialogActionListener3(0, this));
                developerOptionDialog.show();
            } else {
                GeoCodeTask geoCodeTask = new GeoCodeTask(CustomerSelectionV2.this,
                        true, CustomerData.customerId, false);
                geoCodeTask.start();
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "startGpsCapturing", ex);
        }
    }

    /**
     * Ids of -1 and above visit online. Lower ids switch to the default cash account and work
     * offline, clearing the invoice note and batch info and the selection. When no default account
     * exists (key 0), the customer edit screen opens instead.
     */
    public final void visitCustomer(CustomerDetails customerDetails) {
        try {
            if (customerDetails.id >= -1) {
                app.offlineMode = false;
                navigateToOperations(customerDetails);
            } else {
                routeHelper.getClass();
                generatedVisitKey = CustomerVisitHelper.getDefaultCashCustomer();
                if (generatedVisitKey != 0) {
                    app.offlineMode = true;
                    OrderTransactionManager.invoiceNote = null;
                    InvoiceTransaction.invoiceBatchInfo = null;
                    CustomerData.customerId = generatedVisitKey;
                    customerDetails.status = generatedVisitKey;
                    navigateToOperations(customerDetails);
                    selectedCustomerIndex = -1;
                } else
                    editNewCustomer();
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "visitKeyGeneration", ex);
        }
    }

    /**
     * Starts a normal visit for selectedCustomer after reading its pending invoices. With no
     * pending invoices, pendingInvoiceAllowed 0 and the new-customers filter on, only a prompt
     * appears and its OK reruns onResume. Otherwise the visit is recorded and GPS started, and the
     * filter flag chooses which OperationMenu screen opens first. With none of the three flags
     * set, those statics keep their earlier values.
     */
    public final void proceedToVisit() {
        try {
            app.offlineMode = false;
            DbCommon.openCreditControl(selectedCustomer.status, this);

            PaymentCollector paymentCollector = new PaymentCollector(this);
            PaymentCollector.pendingQuery = InvoiceFilter.AllInvoices;
            Cursor cursor = paymentCollector.getPendingInvoices();
            if ((cursor == null || cursor.getCount() == 0) && RouteSettings.pendingInvoiceAllowed == 0
                    && filterNewCustomersOnly) {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_No_Pending_Invoice), dialogIdNoInvoice, true, true,
                        getString(R.string.Msg_Ok), "");
            } else {
                recordVisitStart(selectedCustomer.status);
                startGpsCapturing();
                if (filterNewCustomersOnly) {
                    OperationMenu.openCollectionsOnResume = true;
                    OperationMenu.openInvoiceOnResume = false;
                    OperationMenu.openReturnsOnResume = false;
                } else if (filterVisitedOnly) {
                    OperationMenu.openInvoiceOnResume = true;
                    OperationMenu.openCollectionsOnResume = false;
                    OperationMenu.openReturnsOnResume = false;
                } else if (filterDeliveredOnly) {
                    OperationMenu.openReturnsOnResume = true;
                    OperationMenu.openInvoiceOnResume = false;
                    OperationMenu.openCollectionsOnResume = false;
                }
                // Unplanned or new customers are first added to the day's sequence, which then
                // opens the operation menu itself; others open it directly under request code 4.
                if (isUnplannedOrNew) {
                    addCustomerToList(selectedCustomer);
                } else {
                    Intent profileIntent = new Intent(this, OperationMenu.class);
                    profileIntent.putExtra("Calling Class", "CustomerProfile");
                    CommonMethods.startPendingIntent(this, profileIntent, 4);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerSelectionV2Error(this, "visitKeyGeneration", ex);
        }
    }

    /** Cleared when a customer row is opened (TaskRunnable6, QuickActionTask). */
    public boolean performClick;
}
