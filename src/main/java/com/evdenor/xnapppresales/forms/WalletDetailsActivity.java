/*
 * Shows the wallet balances and the wallet transactions for a date range, split into an all tab
 * plus one tab per wallet type. onCreate wires the views, sets the range to the past week and
 * calls loadViewInThread, which shows a blocking progress dialog and hands the activity to a
 * WalletLoadRunnable on a new thread. The static loaders fill the activity's shared lists from
 * WalletRepository: loadWalletDetails reads the balances and adds them to totalAmount, and
 * loadTransactions reads the transactions and splits them by WalletType. loadTabs gives those same
 * list objects to WalletTransactionsFragment pages, and getTransactionList maps a wallet type back
 * to one of them. Search text goes only to the currently selected page's adapter.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.AmountFormat;
import app.data.WalletRepository;

import app.print.DrawableHelper;

import app.ui2.DateFilterClickListener;
import app.ui2.WalletLoadRunnable;

import app.ui4.WalletTransactionsFragment;

import app.ui5.DashboardPagerAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;

import java.util.ArrayList;
import java.util.Calendar;

public class WalletDetailsActivity extends VelmetixBaseActivity {

    public ProgressDialog loadingDialog;
    public VelmetixPreSalesMain app;
    public final Handler handler = new Handler();

    public ViewPager walletPager;
    public DashboardPagerAdapter tabPagerAdapter;
    public SlidingTabLayout slidingTabs;
    /**
     * Index into the pager's pages; 0 is the all-transactions tab that loadTabs adds first.
     */
    public int selectedTabIndex = DEFAULT_TAB_INDEX;
    public static final int DEFAULT_TAB_INDEX = 0;

    public String searchText = "";

    public RecyclerView walletList;
    public TextView summaryAmount, dateFilter;
    public Calendar toDate, fromDate;

    public final ArrayList tabs = new ArrayList();

    /**
     * These lists are final and are only cleared and refilled, so fragments that loadTabs handed
     * them to keep seeing the current rows.
     */
    public final ArrayList allTransactions = new ArrayList();
    public final ArrayList invoiceTransactions = new ArrayList();
    public final ArrayList promotionTransactions = new ArrayList();
    public final ArrayList walletDetails = new ArrayList();

    public double totalAmount = 0.0;
    /**
     * Clears walletDetails and rebuilds it with one entry per balance row, carrying the rounded
     * WalletAmount and the WalletType. Any failure, including a missing column, is logged and
     * leaves the rows read so far in place.
     */
    public static void loadWalletDetails(WalletDetailsActivity activity)
    {
        Cursor cursor = null;
        activity.walletDetails.clear();

        try {

            WalletRepository walletRepository = new WalletRepository(activity);
            cursor = walletRepository.getWalletBalances();

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    CustomerWalletDetails walletDetails = new CustomerWalletDetails();
                    walletDetails.balance = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndexOrThrow("WalletAmount")), AmountFormat.decimalDigits);
                    walletDetails.status = cursor.getInt(cursor.getColumnIndexOrThrow("WalletType"));
                    activity.walletDetails.add(walletDetails);

                    // Each rounded balance is added to totalAmount, so the total matches the sum
                    // of the rounded values shown.
                    activity.totalAmount += walletDetails.balance;

                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            AppHelper.logException("loadViewPagers", ex, activity.getClass().getSimpleName());
        }
        finally {
                // The finally block closes the cursor whether the loop ended normally or threw.
                if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Reads transactions between fromDate and toDate. Both dates are passed as yyyy-MM-dd strings,
     * so the time-of-day part of each Calendar is dropped. fromDate and toDate must already be
     * set, which onCreate does before loading.
     */
    public static void loadTransactions(WalletDetailsActivity activity)
    {
        Cursor cursor = null;

        try {
            activity.allTransactions.clear();
            activity.invoiceTransactions.clear();
            activity.promotionTransactions.clear();

            WalletRepository walletRepository = new WalletRepository(activity);
            cursor = walletRepository.getWalletTransactions(AppUtils.formatMilliToDate(activity.fromDate.getTimeInMillis(), "yyyy-MM-dd"), AppUtils.formatMilliToDate(activity.toDate.getTimeInMillis(), "yyyy-MM-dd"));

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    CustomerWalletDetails walletDetails = new CustomerWalletDetails();
                    walletDetails.balance = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")), AmountFormat.decimalDigits);
                    // The fields are reused: accountName holds the transaction date-time,
                    // accountNumber the reference number, status the wallet type and customerId
                    // the transaction type.
                    walletDetails.accountName = cursor.getString(cursor.getColumnIndexOrThrow("TransactionDateTime"));
                    walletDetails.accountNumber = cursor.getString(cursor.getColumnIndexOrThrow("ReferenceNo"));
                    walletDetails.status = cursor.getInt(cursor.getColumnIndexOrThrow("WalletType"));
                    walletDetails.customerId = cursor.getInt(cursor.getColumnIndexOrThrow("TransactionType"));

                    activity.allTransactions.add(walletDetails);
                    // WalletType 0 goes to invoices and 1 to promotions. Any other value appears
                    // only in allTransactions.
                    if (walletDetails.status == 0)
                        activity.invoiceTransactions.add(walletDetails);
                    else if (walletDetails.status == 1)
                        activity.promotionTransactions.add(walletDetails);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            AppHelper.logException("frmCustomerSelectionLoad", ex, activity.getClass().getSimpleName());
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // Returns the transaction list for a wallet type; -1 and unknown types give all transactions.
    public static ArrayList getTransactionList(WalletDetailsActivity activity, int walletType)
    {
        try
        {
            if (walletType == 0)
                return activity.invoiceTransactions;
            else if (walletType == 1)
                return activity.promotionTransactions;
        }
        catch (Exception ex)
        {
            AppHelper.logException("getTransArrayList", ex, activity.getClass().getSimpleName());
        }
        return activity.allTransactions;
    }

    @Override
    public void onSearchTextChanged(String text)
    {
        try
        {
            // On first run a database update dialog is shown instead, and searchText keeps its old
            // value.
            if (app.firstRun)
            {
                AppUtils.showDatabaseUpdateDialog();
                return;
            }

            this.searchText = text;
            // The cast needs the selected page to be a WalletTransactionsFragment. A cast failure
            // is caught by the outer catch, and a failure inside the adapter by the inner one;
            // both are only logged.
            WalletTransactionsFragment df = (WalletTransactionsFragment) tabPagerAdapter.getItem(selectedTabIndex);
            // Forward the search text to the selected tab's list
            try
            {
                df.adapter.applyFilter(this.searchText);
            }
            catch (Exception ex)
            {
                AppHelper.logException("updateData", ex, df.getClass().getSimpleName());
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("onBtnSearch", ex, this.getClass().getSimpleName());
        }
    }

    public void loadTabs() {
        try {
            // Clearing first lets repeated calls rebuild the pages rather than append to them.
            this.tabs.clear();

            String allTitle = getString(R.string.LblText_AllTrans);
            // The all tab is built directly with walletType -1, which getTransactionList maps to
            // allTransactions.
            WalletTransactionsFragment allTab = new WalletTransactionsFragment(0);
            allTab.param1 = allTitle;
            allTab.walletType = -1;
            allTab.transactions = allTransactions;
            tabs.add(allTab);

            // Adds a tab for each balance row whose status is 0 or 1, in the order the rows were
            // read. Rows with other statuses add no tab.
            for (CustomerWalletDetails details: (ArrayList<CustomerWalletDetails>)walletDetails) {
                if(details.status == 0)
                    tabs.add(WalletTransactionsFragment.newInstance(0,AppUtils.getTypeLabel(0,this),invoiceTransactions));
                else if(details.status == 1)
                tabs.add(WalletTransactionsFragment.newInstance(1,AppUtils.getTypeLabel(1,this),promotionTransactions));
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("loadTabs", ex, this.getClass().getSimpleName());
        }
    }

    public void loadViewInThread(final boolean addTabs) {
        try {
            // The dialog is indeterminate and not cancelable, so the user waits until something
            // dismisses it. It is assigned before the thread starts, so the runnable can reach it
            // through the field.
            loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new WalletLoadRunnable(0, this, addTabs)).start();
        } catch (Exception ex) {
            AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_details);

        // A true result finishes this instance before any view setup. In this activity
        // setContentView has already run by that point.
        if(AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        //TitleBar Start
        ArrayList<Integer> titleBarBtnList = new ArrayList<Integer>();
        titleBarBtnList.add(102);
        setupCustomToolbar(titleBarBtnList, null, getString(R.string.Lbl_Wallet));
        //TitleBar End

        app = (VelmetixPreSalesMain) getApplicationContext();

        try {
            summaryAmount = (TextView) findViewById(R.id.tvWalletSummaryAmt);
            walletList = (RecyclerView) findViewById(R.id.rvWalletDetails);

            LinearLayout llViewPagerHeader = (LinearLayout) findViewById(R.id.llViewPagerHeader);
            // mutate gives this background its own drawable state, so the tint does not spread to
            // other views sharing the same drawable.
            Drawable wrapDrawableHeader = DrawableHelper.wrap(llViewPagerHeader.getBackground());
            Drawable unwrapDrawableHeader = wrapDrawableHeader.mutate();
            TintUtils.setTint(unwrapDrawableHeader, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            walletPager = (ViewPager) findViewById(R.id.pager_wallet);

            //tabs
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_wallet);

            // The wallet balance list is laid out as a two-column grid.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);

            walletList.setLayoutManager(layoutManager);

            slidingTabs.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            slidingTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            slidingTabs.setSelectedIndicatorColors(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            slidingTabs.setSelectedIndicatorThicknessDips(1);

            //transparent colors
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));
            dateFilter  = findViewById(R.id.tvDateFilter);

            // The default range runs from one week before now up to now. It is shown as
            // dd-MMM-yyyy, while the loaders send it to the database as yyyy-MM-dd.
            fromDate = Calendar.getInstance();
            fromDate.add(Calendar.WEEK_OF_YEAR, -1);

            toDate = Calendar.getInstance();

            String DateText = AppUtils.formatMilliToDate(fromDate.getTimeInMillis(),"dd-MMM-yyyy") + " to " + AppUtils.formatMilliToDate(toDate.getTimeInMillis(), "dd-MMM-yyyy");
            dateFilter.setText(DateText);
            dateFilter.setClickable(true);
            dateFilter.setOnClickListener(new DateFilterClickListener(this));
    }
    catch (Exception ex)
    {
        AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
    }

        // This runs even when the view setup above threw and was only logged, so loading can start
        // with some views unset.
        loadViewInThread(true);
    }

    @Override
    public void onDestroy() {
        try
        {
            // Undoes the registration made by markActivityLoaded in onCreate.
            AppUtils.removeLoadedActivity(this, "Wallet Details - onDestroy");
        }
        catch (Exception ex)
        {
            AppHelper.logException("onDestroy", ex, this.getClass().getSimpleName());
        }
        super.onDestroy();
    }
}
