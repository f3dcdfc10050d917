/*
 * Lists every customer wallet transaction with a running balance, a date range label, a date
 * filter and a text search. onCreate calls initViews, then loadWalletList, which reads all rows
 * into allDetails and passes them to setAdapter with FILTER_ALL. That call sorts the rows, derives
 * the date range, totals money in and out, and builds the one WalletTransactionsAdapter. Later
 * calls with FILTER_SEARCH or FILTER_SORT, and every search, reuse that adapter through
 * setSearchAdapter, so the FILTER_ALL call has to come first. Search text is matched token by
 * token against each row's type label, within whichever list setAdapter last stored in
 * filteredDetails.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;

import app.data.AmountFormat;
import app.data.WalletRepository;

import app.ui2.DateFilterClickListener2;
import app.ui2.WalletDateComparator;

import app.ui5.WalletTransactionsAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class WalletTransactionsActivity extends VelmetixBaseActivity{

    public RecyclerView recyclerView;
    public final ArrayList<CustomerWalletDetails> allDetails = new ArrayList<>();

    public ArrayList<CustomerWalletDetails> filteredDetails = new ArrayList<>();
    public ArrayList<CustomerWalletDetails> searchResults = new ArrayList<>();

    public TextView balanceAmount;
    public TextView noMatchText, dateFilter;

    public VelmetixPreSalesMain app;
    public WalletTransactionsAdapter transactionAdapter;
    public String searchText = "";

    public Calendar toCalendar, fromCalendar;
    public Double totalIn = 0.00 , totalOut = 0.00;
    /**
     * Every TransactionDateTime string must match this pattern. A string that fails to parse
     * throws inside filterAndSort or setAdapter, and the exception is only logged.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public CustomerWalletDetails minDetails, maxDetails;

    public TextView balanceLabel;
    public LinearLayout subHeader;
    public String fromDateText = "",  toDateText = "";
    /**
     * These select the branch taken in setAdapter.
     */
    public final int FILTER_ALL = 1, FILTER_SEARCH = 2, FILTER_SORT = 3;

    @Override
    public void onSearchTextChanged(String text)
    {
        this.searchText = text;
        // The search runs over filteredDetails, so it stays inside the most recent date filter.
        searchListData(this.filteredDetails);
    }

    /**
     * Keeps the rows whose parsed time falls inside the inclusive range from fromDate to toDate. A
     * row exactly at toDate is kept, because it is not after toDate. A parse failure stops the
     * loop and returns the rows collected so far, without sorting them.
     */
    public ArrayList<CustomerWalletDetails> filterAndSort(ArrayList<CustomerWalletDetails> data, Date fromDate, Date toDate)
    {
        ArrayList<CustomerWalletDetails> list = new ArrayList<>();
        try
        {
            for (CustomerWalletDetails walletDetails : data)
            {
                if(!dateFormat.parse(walletDetails.accountName).before(fromDate) &&
                        !dateFormat.parse(walletDetails.accountName).after(toDate)) {
                    list.add(walletDetails);
                }
            }
            Collections.sort(list, new WalletDateComparator(this, 3));

        } catch (Exception ex) {
            AppHelper.logException("filterAndSort", ex, this.getClass().getSimpleName());
        }
        return list;
    }
    public void initViews()
    {
        try {
            app = (VelmetixPreSalesMain) getApplicationContext();
            recyclerView = findViewById(R.id.rvWalletTransactions);
            balanceAmount = findViewById(R.id.tvWalletBalanceAmt);
            balanceLabel = findViewById(R.id.tvWalletBalance);
            noMatchText = findViewById(R.id.tvNoMatchItem);
            dateFilter = findViewById(R.id.tvDateFilter);
            subHeader = findViewById(R.id.llsubHeaderText);

            // Both calendars start at the current time. setAdapter moves them to the earliest and
            // latest transaction times.
            fromCalendar = Calendar.getInstance();
            toCalendar = Calendar.getInstance();

            dateFilter.setClickable(true);

            balanceLabel.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }
    public void loadWalletList()
    {
        Cursor cursor = null;
        try {

            allDetails.clear();

            WalletRepository walletRepository = new WalletRepository(this);
            cursor = walletRepository.getCustomerWalletTransactions();

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    // accountName holds the transaction date-time, currencyId the transaction
                    // mode, customerId the transaction type and bankName a display label.
                    CustomerWalletDetails walletDetails = new CustomerWalletDetails();
                    walletDetails.balance = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("Amount")), AmountFormat.decimalDigits);
                    walletDetails.accountName = cursor.getString(cursor.getColumnIndex("TransactionDateTime"));
                    walletDetails.currencyId = cursor.getInt(cursor.getColumnIndex("TransactionMode"));

                    int isTransactionType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                    walletDetails.customerId = isTransactionType;

                    // TransactionType 1 gets the invoice label and any other value gets the
                    // promotion label. This label is the only text that wildCardFilter searches.
                    if(isTransactionType == 1)
                        walletDetails.bankName = getResources().getString(R.string.LblText_Invoice);
                    else
                        walletDetails.bankName = getResources().getString(R.string.LblText_Qps_promotion);

                    allDetails.add(walletDetails);
                } while (cursor.moveToNext());
            }

            // The date filter listener is attached only if the read above finished without
            // throwing.
            dateFilter.setOnClickListener(new DateFilterClickListener2(this));

            // With no rows, setAdapter is never called, so no adapter exists and the list and
            // sub-header stay hidden.
            if(allDetails.size() > 0)
                setAdapter(FILTER_ALL, allDetails);
            else {
                recyclerView.setVisibility(View.GONE);
                subHeader.setVisibility(View.GONE);
                noMatchText.setVisibility(View.VISIBLE);
                noMatchText.setText(getString(R.string.Msg_No_Data_Available));
            }

        }catch (Exception ex) {
            AppHelper.logException("loadWalletList", ex, this.getClass().getSimpleName());
        }finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public void searchListData(ArrayList<CustomerWalletDetails> data)
    {
        try
        {
            if(data!=null)
            {
                // A fresh list for each search, so results from an earlier query are never mixed
                // in.
                this.searchResults = new ArrayList<>();

                // Empty search text shows the whole list that was passed in.
                if(this.searchText.equals(""))
                {
                    setSearchAdapter(data);
                    return;
                }

                for(int i=0 ; i<data.size() ; i++)
                {
                    CustomerWalletDetails wallet = (CustomerWalletDetails) data.get(i);
                    if(wildCardFilter(wallet))
                    {
                        this.searchResults.add(wallet);
                    }
                }

                if (!this.searchText.equals("")) {
                    setSearchAdapter(searchResults);

                } else {
                    setSearchAdapter(allDetails);
                }
            }
        }
        catch(Exception ex)
        {
            AppHelper.logException("searchListData", ex, this.getClass().getSimpleName());
        }
    }

    public boolean wildCardFilter(CustomerWalletDetails data )
    {
        boolean flag = false;
        try
        {
            String[] tokens;
            // Splitting on single spaces with limit -1 keeps empty tokens. An empty token matches
            // any label, because every string contains the empty string.
            if((String.valueOf(this.searchText)).contains(" "))
                tokens = String.valueOf(this.searchText).split(" ", -1);
            else
                tokens = new String[]{String.valueOf(this.searchText)};

            // Every token must appear in the label, ignoring case. For a label reading Invoice,
            // the search "in vo" gives tokens IN and VO; both are found, so the row matches. Any
            // missing token returns false at once. A null label throws, which is logged, and the
            // method then returns false.
            for(String str:tokens)
            {
                if (!data.bankName.toUpperCase().contains(str.toUpperCase()))
                    return false;

                flag = true;
            }
        }
        catch(Exception ex)
        {
            AppHelper.logException("wildCardFilter", ex, this.getClass().getSimpleName());
        }

        return flag;
    }

    public void setAdapter(int type,ArrayList<CustomerWalletDetails> data)
    {
        try {
            totalIn = 0.00;
            totalOut = 0.00;

            // Stored first, so later searches from onSearchTextChanged run over this list.
            this.filteredDetails = data;
            //Search Adapter
            if (!searchText.equals(""))
            {
                // While a search is active, the sort, the date range and the date label are
                // skipped. The balance comes from setSearchAdapter instead.
                searchListData(this.filteredDetails);
                return;
            }   else
            {//Non-Search Adapter
                if (data.size() > 0)
                {
                    // Sorts the passed list in place, which may be allDetails itself.
                    Collections.sort(data, new WalletDateComparator(this, 0));
                    minDetails = Collections.min(data, new WalletDateComparator(this, 1));
                    maxDetails = Collections.max(data, new WalletDateComparator(this, 2));

                    SimpleDateFormat fromFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    fromDateText = fromFormat.format(dateFormat.parse(minDetails.accountName));
                    toDateText = fromFormat.format(dateFormat.parse(maxDetails.accountName));

                    fromCalendar.setTime(dateFormat.parse(minDetails.accountName));
                    toCalendar.setTime(dateFormat.parse(maxDetails.accountName));

                    // TransactionMode 2 counts as money in and any other mode as money out. For
                    // example, 100 in mode 2 and 30 in mode 1 show a balance of 70.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).currencyId == 2) {
                            totalIn += data.get(i).balance;
                        } else {
                            totalOut += data.get(i).balance;
                        }
                    }
                }
                // For an empty list the balance shows 0, and the date texts keep their previous
                // values.
                balanceAmount.setText(app.currencySymbol + AppUtils.roundDecimal(totalIn - totalOut  , AmountFormat.decimalDigits));

                if(type == FILTER_ALL)
                {
                    dateFilter.setText(fromDateText + " to " + toDateText);
                    WalletTransactionsAdapter adapter = new WalletTransactionsAdapter();
                    adapter.activity = this;
                    // The new adapter is always given allDetails, not the data argument.
                    adapter.transactions = this.allDetails;
                    adapter.main = (VelmetixPreSalesMain) getApplicationContext();
                    transactionAdapter = adapter;
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(transactionAdapter);
                }
                else if(type == FILTER_SEARCH) {
                    setSearchAdapter(data);
                }
                else if(type == FILTER_SORT) {
                    dateFilter.setText(fromDateText + " to " + toDateText);
                    setSearchAdapter(data);
                }
            }

        }
        catch (Exception ex)
        {
            AppHelper.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Points the existing adapter at data and recomputes the balance from those rows only. It
     * needs transactionAdapter to have been created by a FILTER_ALL call first.
     */
    public void  setSearchAdapter(ArrayList<CustomerWalletDetails> data)
    {
        try {
            totalIn = 0.00;
            totalOut = 0.00;

            if (data != null && data.size() > 0)
            {
                // Swaps the adapter's list reference and redraws, rather than building a new
                // adapter.
                transactionAdapter.transactions = data;
                transactionAdapter.notifyDataSetChanged();

                recyclerView.setVisibility(View.VISIBLE);
                noMatchText.setVisibility(View.GONE);


                for (int i = 0; i < data.size(); i++)
                    {
                        if (data.get(i).currencyId == 2)
                        {
                            totalIn += data.get(i).balance;
                        }
                        else
                        {
                            totalOut += data.get(i).balance;
                        }
                    }
            }
            else {

                recyclerView.setVisibility(View.GONE);
                noMatchText.setVisibility(View.VISIBLE);

                // The empty message tells no data apart from no search match.
                if(this.searchText.toString().isEmpty())
                    noMatchText.setText(getString(R.string.Msg_No_Data_Available));
                else
                    noMatchText.setText(getString(R.string.LblText_serachNotFound));
            }

            balanceAmount.setText(app.currencySymbol + AppUtils.roundDecimal(totalIn - totalOut, AmountFormat.decimalDigits));

        } catch (
                Exception ex) {
            AppHelper.logException("setSearchAdapter", ex, this.getClass().getSimpleName());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AppUtils.markActivityLoaded(this))
        {
            this.finish();
            return;
        }
        setContentView(R.layout.activity_wallet_transactions);

        //TitleBar Start
        try {
            ArrayList<Integer> titleBarBtnList = new ArrayList<Integer>();
            titleBarBtnList.add(102);
            setupCustomToolbar(titleBarBtnList, null, getString(R.string.MenuBtnText_WalletTransaction));
            //TitleBar End

            initViews();
            loadWalletList();

            AppHelper.writeLogWithLevel(2, "onCreate", this.getClass().getSimpleName(), "NAV");
        }
        catch (Exception ex)
        {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }
    @Override
    public void onDialogDismiss(int itemNo) {
        // Dismisses the shared AppUtils.dataHelper and clears it, so a second call does nothing.
        // When AppUtils.busy is set, AppUtils.activity2 is finished as well.
        if(AppUtils.dataHelper!=null)
        {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;

            if(AppUtils.busy == true){
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public void onOptionSelected(int selection) {
    }

    @Override
    public void onDestroy() {
        try
        {
            AppUtils.removeLoadedActivity(this, "WalletTransactionsActivity - onDestroy");
        }
        catch (Exception ex)
        {
            AppHelper.logException("onDestroy", ex, this.getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A screen view is logged on every resume, not only on the first open.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
    }
}
