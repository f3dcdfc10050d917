/*
 * Shows a report of customers and their balances. On creation it reads the route's week and day
 * sequence into three parallel beat lists, then loads the customers for the first week and day
 * pair into a RecyclerView with a coloured total. initViews must run before loadBeats and
 * loadCustomers, because it creates the lists, the database helper, app and the views that those
 * methods write to and read. A search narrows the loaded customers in memory through matchesFilter
 * and showCustomers, which reuse the adapter that loadCustomers created. The toolbar filter opens
 * a popup or dialog over beatLabels, and a broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.evdenor.xnapppresales.forms;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.OutgoingMsgBuilder;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.report.PodCsvExporter;
import app.ui2.ChatReceiver;
import app.ui2.ImageClickListener;
import app.ui4.OptionMenuPopup;
import app.ui4.ReportAdapter;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.FilterAlertDialog;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class OutletBalanceReport extends VelmetixBaseActivity {
    public OutgoingMsgBuilder database;
    public String searchText;
    /**
     * The position of each key matters: loadBeats writes week name, day name, label, week number,
     * day number and working day under indices 0 to 5, and setWeekAndDay reads entries 3 and 4 by
     * their literal names, so reordering or renaming an entry breaks that lookup.
     */
    public final String[] mapKeys = {"WeekName", "DayName", "BeatName", "WeekNumber", "DayNumber", "WorkingDay"};
    /**
     * Holds every customer that loadCustomers read; a search builds a separate list and never
     * removes from this one, so clearing the search shows the full list again.
     */
    public final ArrayList customers = new ArrayList<>();
    /**
     * beatRows, weekDayKeys and beatLabels are filled together in loadBeats, one entry per cursor
     * row, so the same index refers to the same beat in all three.
     */
    public ArrayList beatRows;
    public ArrayList weekDayKeys;
    /**
     * Sum of the balances shown; loadCustomers adds to it without resetting it, while
     * showCustomers zeroes it and recomputes it for the list it shows.
     */
    public double totalBalance = 0;
    public ArrayList beatLabels;
    public LinearLayout filterLayout;
    public TextView noMatchView;
    public ArrayList selectedFilters;
    public TextView noFilterView;
    public ReportAdapter adapter;
    public RecyclerView recyclerView;
    public VelmetixPreSalesMain app;
    /**
     * Index into beatRows of today's route week and day, set by setWeekAndDay; stays -1 when no
     * row matches or the beat cursor is null.
     */
    public int selectedIndexValue = -1;
    public double reservedAmount1 = 0, reservedAmount2 = 0, reservedAmount3 = 0;
    public int selectedIndex;
    /** The amount of the row ReportAdapter bound last. */
    public double selectedAmount;
    /**
     * Registered in onCreate for the order filter changed action and released in onDestroy.
     */
    public final ChatReceiver filterChangeReceiver = new ChatReceiver(1, this);

    @Override
    public final void onSearchTextChanged(String searchTerm) {
        // Stored first because matchesFilter reads the keywords from this field, not from the
        // parameter.
        this.searchText = searchTerm;
        ArrayList filteredList = new ArrayList();
        // A null term leaves the list as it is; an empty term shows every loaded customer again.
        if (searchTerm != null) {
            ArrayList customerList = this.customers;
            if (customerList != null) {
                try {
                    if (searchTerm.isEmpty()) {
                        this.showCustomers(customerList);
                    } else {
                        for (int i = 0; i < customerList.size(); ++i) {
                            CustomerDetails item = (CustomerDetails) customerList.get(i);
                            if (this.matchesFilter(item)) {
                                filteredList.add(item);
                            }
                        }
                        // When nothing matches, showCustomers hides the list and shows the
                        // outlet-not-found message with a total of zero.
                        this.showCustomers(filteredList);
                    }
                } catch (Exception e) {
                    AppHelper.logException("onBtnSearch", (Exception) e, this.getClass().getSimpleName());
                }
            }
        }
    }

    @Override
    public final void onMenuIconSelected(int menuItemId) {
        if (menuItemId == R.id.item_filter) {
            try {
                if (this.beatLabels != null && this.beatLabels.size() != 0) {
                    int selectedItemIndex = 0;

                    // There is no break, so if several labels equal the code of the first selected
                    // filter, the last one wins; with no selection the index stays 0 but is never
                    // applied.
                    for (int i = 0; i < this.beatLabels.size(); ++i) {
                        if (this.selectedFilters != null && this.selectedFilters.size() > 0 && ((String) this.beatLabels.get(i)).equals(((FilterResponse) this.selectedFilters.get(0)).code)) {
                            selectedItemIndex = i;
                        }
                    }

                    OptionMenuPopup popup = new OptionMenuPopup(this, this.findViewById(android.R.id.content).getRootView(), this.getResources().getString(R.string.TitleText_Filter), false, false);
                    // PodCsvExporter serves here as the item selection listener, holding this
                    // activity and the popup it acts on.
                    PodCsvExporter selectionListener = new PodCsvExporter();
                    selectionListener.dateStamp = this;
                    selectionListener.context = popup;
                    DropDownOptionAdapter adapter = new DropDownOptionAdapter(this.beatLabels, selectionListener);
                    if (this.selectedFilters != null && this.selectedFilters.size() > 0) {
                        adapter.setSelectedPosition(selectedItemIndex);
                    }

                    popup.setAdapter(adapter);
                    popup.showMenu();
                    return;
                }

                // Reached only when there are no beat labels, so the filter has nothing to offer.
                MessageBuilder.create(this, 0, 1, this.getResources().getString(R.string.msgNoDataFound)).show();
            } catch (Exception e) {
                AppHelper.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
                return;
            }
        }

    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Analytics are logged for every item, before its id is checked.
        AnalyticsHelper.logSelectContent(menuItem.getTitle().toString(), String.valueOf(menuItem.getItemId()));

        try {
            if (menuItem.getItemId() == R.id.item_filter) {
                (new FilterAlertDialog(this, this.beatLabels, new ImageClickListener(this))).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
        }

        // Returns false for every item, including the filter.
        return false;
    }

    public final void initViews() {
        try {
            this.beatLabels = new ArrayList();
            this.beatRows = new ArrayList();
            this.weekDayKeys = new ArrayList();
            OutgoingMsgBuilder database = new OutgoingMsgBuilder();
            database.appContext = (VelmetixPreSalesMain) this.getApplicationContext();
            this.database = database;
            this.recyclerView = (RecyclerView) this.findViewById(R.id.expandableList);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            this.noMatchView = (TextView) this.findViewById(R.id.tvNoMatchItem);
            // app must be set before the balance text below, which reads its currency symbol.
            this.app = (VelmetixPreSalesMain) this.getApplicationContext();

            // The total debt is rounded, then shown after a space and the currency symbol; zero or
            // more uses the heading colour and a negative amount red, so -12.5 shows in red.
            double balanceAmount = AppUtils.roundDecimal(database.getTotalDebtAmount(), StartupLoader.version);
            if (balanceAmount >= 0) {
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setTextColor(this.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setText(" " + app.currencySymbol + AppUtils.formatDouble(balanceAmount, StartupLoader.version));
            } else {
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setTextColor(this.getResources().getColor(R.color.red));
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setText(" " + app.currencySymbol + AppUtils.formatDouble(balanceAmount, StartupLoader.version));
            }

            // Starts empty, so the first filter popup opens with no beat preselected.
            this.selectedFilters = new ArrayList();
            this.filterLayout = (LinearLayout) this.findViewById(R.id.linFilterLayout);
            this.noFilterView = (TextView) this.findViewById(R.id.tvNoFilter);
        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }

    }

    public final void loadBeats() {
        Cursor cursor;
        try {
            cursor = DbCommon.getRouteSequenceDetails(this);
            if (cursor != null) {
                // A cursor with no rows is still closed and still runs setWeekAndDay, which then
                // finds nothing; a null cursor skips both.
                if (cursor.moveToFirst()) {
                    do {
                        HashMap row = new HashMap();
                        String weekName = this.getString(R.string.AdvList_Week) + cursor.getString(cursor.getColumnIndexOrThrow("SequenceWeek"));
                        String dayName = AppUtils.convertDayToName(cursor.getInt(cursor.getColumnIndexOrThrow("SequenceDay")));
                        int workingDay = AppUtils.toInt(cursor.getString(cursor.getColumnIndexOrThrow("WorkingDay")));
                        String beatName;
                        // Mode 0 labels a beat by week and day, separated by a space; any other
                        // mode joins week, day and the BeatName column with hyphens. A working day
                        // of 3 adds the suffix (3), while 0 or less adds nothing.
                        if (RouteSettings.routeMode == 0) {
                            row.put(this.mapKeys[0], weekName);
                            row.put(this.mapKeys[1], dayName);
                            beatName = weekName + " " + dayName;
                            if (workingDay > 0) {
                                beatName = beatName + "(" + workingDay + ")";
                            }

                            this.beatLabels.add(beatName);
                            row.put(this.mapKeys[2], beatName);
                            row.put(this.mapKeys[3], cursor.getString(cursor.getColumnIndexOrThrow("SequenceWeek")));
                            row.put(this.mapKeys[4], cursor.getString(cursor.getColumnIndexOrThrow("SequenceDay")));
                        } else {
                            row.put(this.mapKeys[0], weekName);
                            row.put(this.mapKeys[1], dayName);
                            beatName = cursor.getString(cursor.getColumnIndexOrThrow("BeatName"));
                            // A null beat name appears in the label as the literal text null.
                            if (beatName == null) {
                                beatName = "null";
                            }

                            String beatLabel = weekName + "-" + dayName + "-" + beatName;
                            if (workingDay > 0) {
                                beatLabel = beatLabel + "(" + workingDay + ")";
                            }

                            this.beatLabels.add(beatLabel);
                            row.put(this.mapKeys[2], beatLabel);
                            row.put(this.mapKeys[3], cursor.getString(cursor.getColumnIndexOrThrow("SequenceWeek")));
                            row.put(this.mapKeys[4], cursor.getString(cursor.getColumnIndexOrThrow("SequenceDay")));
                        }

                        row.put(this.mapKeys[5], String.valueOf(workingDay));
                        this.beatRows.add(row);
                        // Week and day are kept as ints here for the customer query in onCreate,
                        // while the map stores them as strings for setWeekAndDay.
                        int[] weekDayArr = new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("SequenceWeek")), cursor.getInt(cursor.getColumnIndexOrThrow("SequenceDay"))};
                        this.weekDayKeys.add(weekDayArr);
                    } while (cursor.moveToNext());
                }

                cursor.close();
                this.setWeekAndDay();
            }
        } catch (Exception e) {
            AppHelper.logException("loadBeatSelectionData", e, this.getClass().getSimpleName());
        }

    }

    public final void loadCustomers(Cursor cursorDB) {
        try {
            // In English or with no language set, CustomerName is the primary name and
            // CustomerNameA the second text; any other language swaps the two columns.
            String sortColumn = "CustomerName";
            String display = "CustomerNameA";
            customers.clear();
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                sortColumn = "CustomerNameA";
                display = "CustomerName";
            }


            // A null cursor shows the empty view, but the adapter and the total below are still
            // set up, so a later search has an adapter to update.
            if (cursorDB != null) {
                if (cursorDB.moveToFirst()) {
                    do {
                        CustomerDetails details = new CustomerDetails();
                        details.status = cursorDB.getInt(cursorDB.getColumnIndexOrThrow("CustomerID"));
                        details.code = cursorDB.getString(cursorDB.getColumnIndexOrThrow("CustomerCode"));
                        details.lastName = cursorDB.getString(cursorDB.getColumnIndexOrThrow(sortColumn));
                        details.addressLine2 = cursorDB.getString(cursorDB.getColumnIndexOrThrow(display));
                        details.city = cursorDB.getString(cursorDB.getColumnIndexOrThrow("Address1"));
                        // The BalanceAmount column is kept in discountRate and is the value summed
                        // into the total.
                        details.discountRate = cursorDB.getDouble(cursorDB.getColumnIndexOrThrow("BalanceAmount"));
                        details.area = cursorDB.getString(cursorDB.getColumnIndexOrThrow("InvoiceDate"));
                        if (details.addressLine2 == null) {
                            details.addressLine2 = "";
                        }

                        // The second text was already turned from null into an empty string, so
                        // after this fallback lastName is never null; code can still be null.
                        if (details.lastName == null || details.lastName.length() == 0) {
                            details.lastName = details.addressLine2;
                        }

                        this.customers.add(details);
                        totalBalance += details.discountRate;
                    } while (cursorDB.moveToNext());
                }

                cursorDB.close();
            } else {
                this.recyclerView.setVisibility(View.GONE);
                this.noMatchView.setVisibility(View.VISIBLE);
                if (this.searchText != null && !this.searchText.isEmpty()) {
                    this.noMatchView.setText(this.getString(R.string.LblText_serachNotFound));
                } else {
                    this.noMatchView.setText(this.getString(R.string.Msg_No_Data_Available));
                }
            }

            this.adapter = new ReportAdapter(this, this, customers);
            this.recyclerView.setAdapter(this.adapter);
            // Rounded once after summing; zero or more uses the heading colour and a negative
            // total red, unlike showCustomers, which uses black or red_status and a leading space.
            this.totalBalance = AppUtils.roundDecimal(this.totalBalance, StartupLoader.version);
            if (totalBalance >= 0) {
                ((TextView) this.findViewById(R.id.tvTotalValue)).setTextColor(this.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                ((TextView) this.findViewById(R.id.tvTotalValue)).setText(app.currencySymbol + AppUtils.formatDouble(totalBalance, StartupLoader.version));
            } else {
                ((TextView) this.findViewById(R.id.tvTotalValue)).setTextColor(this.getResources().getColor(R.color.red));
                ((TextView) this.findViewById(R.id.tvTotalValue)).setText(app.currencySymbol + AppUtils.formatDouble(totalBalance, StartupLoader.version));
            }

        } catch (Exception e) {
            AppHelper.logException("loadCustomerDetails", e, this.getClass().getSimpleName());
        }

    }

    public final void showCustomers(ArrayList customers) {
        try {
            // Recomputed from the list passed in, so the total matches the rows shown: two rows of
            // 40 and -15 give 25.
            totalBalance = 0;

            for (CustomerDetails item : (ArrayList<CustomerDetails>) customers) {
                totalBalance = totalBalance + item.discountRate;
            }

            if (customers.size() > 0) {
                // Replaces the rows of the adapter that loadCustomers created; if it does not
                // exist yet the call throws and the exception is logged.
                this.adapter.rows = customers;
                this.adapter.notifyDataSetChanged();
                this.recyclerView.setVisibility(View.VISIBLE);
                this.noMatchView.setVisibility(View.GONE);
            } else {
                this.recyclerView.setVisibility(View.GONE);
                this.noMatchView.setVisibility(View.VISIBLE);
                // The message depends on whether a search term is active.
                if (this.searchText != null && !this.searchText.isEmpty()) {
                    this.noMatchView.setText(this.getString(R.string.LblText_serachOutletNotFound));
                } else {
                    this.noMatchView.setText(this.getString(R.string.Msg_No_Data_Available));
                }
            }

            this.totalBalance = AppUtils.roundDecimal(this.totalBalance, StartupLoader.version);
            if (totalBalance >= 0) {
                ((TextView) this.findViewById(R.id.tvTotalValue)).setTextColor(this.getResources().getColor(R.color.black));
                ((TextView) this.findViewById(R.id.tvTotalValue)).setText(" " + app.currencySymbol + AppUtils.formatDouble(totalBalance, StartupLoader.version));
            } else {
                ((TextView) this.findViewById(R.id.tvTotalValue)).setTextColor(this.getResources().getColor(R.color.red_status));
                ((TextView) this.findViewById(R.id.tvTotalValue)).setText(" " + app.currencySymbol + AppUtils.formatDouble(totalBalance, StartupLoader.version));
            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
        }

    }

    public final void setWeekAndDay() {
        try {
            int weekNo;
            int dayNo;
            (new RouteControlRepository(this)).calculateWeekDay(AppUtils.formatCurrentDate("yyyy-MM-dd"));
            weekNo = RouteControlRepository.routeWeekNumber;
            dayNo = RouteControlRepository.routeDayNumber;

            for (int i = 0; i < this.beatRows.size(); ++i) {
                HashMap row = (HashMap) this.beatRows.get(i);
                // The comparison is on strings, so a stored week must equal the text of the number
                // exactly; the first matching row wins.
                if (((String) row.get("WeekNumber")).equals(String.valueOf(weekNo)) && ((String) row.get("DayNumber")).equals(String.valueOf(dayNo))) {
                    this.selectedIndexValue = i;
                    break;
                }
            }

        } catch (Exception e) {
            AppHelper.logException("setWeekAndDay", e, this.getClass().getSimpleName());
        }

    }

    public final boolean matchesFilter(CustomerDetails details) {
        boolean matches = false;

        try{
            String[] searchKeywords;
            // Splitting with limit -1 keeps trailing empty strings, so a term of ab followed by a
            // space gives the keywords ab and an empty one. For the term ab cd, a row named ABC
            // with code XCD1 passes, because AB is in the name and CD is in the code, compared in
            // upper case.
            if (String.valueOf(this.searchText).contains(" ")) {
                searchKeywords = String.valueOf(this.searchText).split(" ", -1);
            } else {
                searchKeywords = new String[]{String.valueOf(this.searchText)};
            }

            // matches turns true only after a keyword passes. Input that is only spaces, or a
            // double space, yields empty keywords, which match any row.
            int i = 0;

            // every keyword must appear in the name or the code
            for (int count = searchKeywords.length; i < count; matches = true) {
                String keyword = searchKeywords[i];
                // The code is checked only when the name lacks the keyword; a null code then
                // throws, the exception is logged, and matches is returned, false if the first
                // keyword failed and true if an earlier one passed.
                if (!details.lastName.toUpperCase().contains(keyword.toUpperCase()) && !details.code.toUpperCase().contains(keyword.toUpperCase())) {
                    return false;
                }

                ++i;
            }

        } catch (Exception e) {
            AppHelper.logException("wildCardFilter", e, this.getClass().getSimpleName());
            return matches;
        }

        return matches;
    }


    @Override
    public final void onAlertDismissed(int i) {
        // Works on shared static AppUtils state: the open dataHelper is dismissed and cleared, and
        // when AppUtils.busy is set the activity held in AppUtils.activity2 is finished too.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onDialogDismiss(int i) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When markActivityLoaded returns true, the activity closes at once with no layout, data
        // or receiver.
        if (AppUtils.markActivityLoaded(this)) {
            this.finish();
        } else {
            try {
                this.setContentView(R.layout.outlet_report);
                ArrayList<Integer> tbMenu = new ArrayList<>();
                tbMenu.add(R.id.item_filter);
                tbMenu.add(102);
                String title = this.getString(R.string.TitleText_OutletBalanceReport);
                // The filter id in this list is the one that onMenuIconSelected and
                // onMenuItemSelected act on.
                this.setupCustomToolbar(tbMenu, null, title);
                this.initViews();
                this.loadBeats();
                // An empty beat list loads no customers and shows the empty view with a zero total.
                if (this.weekDayKeys.isEmpty()) {
                    this.loadCustomers(null);
                } else {
                    // Only the first beat's week and day are queried, whatever index setWeekAndDay
                    // chose for today.
                    int[] weekDayArr = (int[]) this.weekDayKeys.get(0);
                    this.loadCustomers(this.database.getCustomerDetails(weekDayArr[0], weekDayArr[1]));
                }
                CommonMethods.registerReceiverCompat(this, this.filterChangeReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
            } catch (Exception e) {
                AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
            }

        }
    }

    @Override
    public final void onDestroy() {
        try {
            AppUtils.removeLoadedActivity(this, "OutletBalanceReport - onDestroy");
            // If onCreate closed early, the receiver was never registered, so this call throws;
            // the exception is logged and the finally block still calls super.onDestroy.
            this.unregisterReceiver(this.filterChangeReceiver);
        } catch (Exception e) {
            AppHelper.logException("onDestroy", e, this.getClass().getSimpleName());
        } finally {
            super.onDestroy();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, with the class name as both the screen name and the
        // class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
