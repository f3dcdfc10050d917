/*
 * Lists customers with overdue balances and filters them as the user types. onCreate closes at
 * once if AppUtils.markActivityLoaded returns true. Otherwise it builds the views and repository
 * in initViews, loads and sorts the overdue details, and hands them to showResults, which either
 * fills the list or shows a message. Each search change rebuilds a filtered copy of allDetails
 * through matchesFilter. When the screen is launched with FROMDASHBOARD, the back key returns
 * RESULT_OK to the caller.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.SalesReportRepository;
import app.ui2.CustomerListAdapter2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;
import java.util.Collections;

public class CustomerOverDueReport extends VelmetixBaseActivity {

    public ListView listView;
    public TextView noDataView;
    public ListView resultsView;
    public SalesReportRepository dueDataSource;
    /**
     * Starting empty makes showResults show the plain no-data message before any search has been
     * typed.
     */
    public String searchText = "";
    /**
     * The unfiltered list is loaded once in onCreate. Searches read from it and never replace it,
     * so clearing the search restores every row.
     */
    public ArrayList allDetails;
    public boolean fromDashboard = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A true result finishes this instance before any view is built.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_simple_report_v1);
            ArrayList<Integer> icons = new ArrayList<>();
            icons.add(102);
            setupCustomToolbar(icons, null, getString(R.string.TitleText_OverDueOutlet));

            // This must run before the load below because it creates dueDataSource. If it fails,
            // the load throws and is logged by the catch that follows.
            initViews();

            try {
                allDetails = dueDataSource.getOverdueCustomerDetails(false);
                // Sorting is skipped for a null or empty result, because showResults handles both
                // by showing the message.
                if (allDetails != null && allDetails.size() > 0) {
                    Collections.sort(allDetails, new androidx.coordinatorlayout.widget.h_2(26));
                }
                showResults(allDetails);
            } catch (Exception e) {
                AppHelper.logException("loadDueCustomerDetails", e, getClass().getSimpleName());
            }
            AppHelper.writeLogWithLevel(2, "CustomerOverDueReport onCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("CustomerOverDueReport onCreate ", e, getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            dueDataSource = new SalesReportRepository(this);
            listView = (ListView) findViewById(R.id.listView_Data);
            noDataView = (TextView) findViewById(R.id.tvNoData);
            resultsView = (ListView) findViewById(R.id.listView_Data);

            // A missing extra defaults to false, so back then simply finishes without a result.
            if (getIntent().getBooleanExtra("FROMDASHBOARD", false)) {
                fromDashboard = true;
            }
        } catch (Exception e) {
            AppHelper.logException("CustomerOverDueReport initialize ", e, getClass().getSimpleName());
        }
    }

    /**
     * A non-empty list hides the message and gets a fresh CustomerListAdapter2. Otherwise the
     * message shows search-not-found when searchText is non-empty, and no-data when it is empty;
     * for example, typing "xyz" that matches nobody shows search-not-found.
     */
    public final void showResults(ArrayList customersAll) {
        if (customersAll != null && customersAll.size() > 0) {
            noDataView.setVisibility(View.GONE);
            resultsView.setVisibility(View.VISIBLE);

            CustomerListAdapter2 adapter = new CustomerListAdapter2(this, customersAll);
            listView.setAdapter(adapter);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            resultsView.setVisibility(View.GONE);

            if (searchText != null && !searchText.toString().isEmpty())
                noDataView.setText(getString(R.string.LblText_serachNotFound));
            else noDataView.setText(getString(R.string.Msg_No_Data_Available));
        }
    }

    @Override
    public final void onDialogDismiss(int code) {

    }

    @Override
    public final void onAlertDismissed(int code) {

        // Same teardown as the other screens: dismiss and clear the shared helper, and finish
        // AppUtils.activity2 when AppUtils.busy is set.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;

            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }

        }
    }

    @Override
    public final void onBackPressed() {
        // The result is set before super.onBackPressed so that it is in place when the activity
        // closes.
        if (fromDashboard) setResult(RESULT_OK);
        super.onBackPressed();
        if (fromDashboard) {
            setResult(RESULT_OK);
            finish();
        } else finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onDestroy() {
        // This pairs with the markActivityLoaded check in onCreate and runs before
        // super.onDestroy.
        AppUtils.removeLoadedActivity(this, "CustomerOverDueReport - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onSearchTextChanged(String newText) {
        // The field is stored first because matchesFilter and showResults both read searchText
        // rather than the argument.
        searchText = newText;
        if (allDetails != null) {
            try {
                if (newText.equals("")) {
                    showResults(allDetails);
                } else {
                    // Matches are copied into a new list in their sorted order, which leaves
                    // allDetails untouched.
                    ArrayList passedValues = new ArrayList();
                    try {
                        for (int i = 0; i < allDetails.size(); i++) {
                            CustomerDetails allDetailsAt = (CustomerDetails) allDetails.get(i);
                            boolean isPassed = matchesFilter(allDetailsAt);
                            if (isPassed) {
                                passedValues.add(allDetailsAt);
                            }
                        }
                        showResults(passedValues);
                    } catch (Exception e) {
                        AppHelper.logException("searchText", e, getClass().getSimpleName());
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("searchText", e, getClass().getSimpleName());
            }
        }

        // The history is saved even when no data was loaded.
        AppUtils.saveHistory(this, newText);
    }

    // Every space-separated word of the search text must occur in one of the customer's fields.
    public final boolean matchesFilter(CustomerDetails allDetailsAt) {
        boolean wildCardFilter = false;
        try {
            // split with limit -1 keeps empty words. For example, "ab  cd" gives "ab", "", "cd",
            // and the empty word matches any field.
            String[] wildCardArray = new String[1];
            if (String.valueOf(searchText).contains(" ")) {
                wildCardArray = String.valueOf(searchText).split(" ", -1);
            } else wildCardArray[0] = String.valueOf(searchText);

            for (String s : wildCardArray) {

                if (allDetailsAt.code
                        .toUpperCase()
                        .contains(
                                s.toUpperCase())) {
                    wildCardFilter = true;
                } else if (allDetailsAt.lastName
                        .toUpperCase()
                        .contains(
                                s.toUpperCase())) {
                    wildCardFilter = true;
                } else if (allDetailsAt.addressLine2
                        .toUpperCase()
                        .contains(
                                s.toUpperCase())) {
                    wildCardFilter = true;
                } else {
                    wildCardFilter = false;
                    break;
                }
            }
        } catch (Exception e) {
            // After an exception is logged, the method returns whatever value wildCardFilter had
            // reached.
            AppHelper.logException("wildCardFilter", e, getClass().getSimpleName());
        }
        return wildCardFilter;
    }
}
