/*
 * Lists earlier empties transactions so the user can pick one, or opens a new entry when there are
 * none. reloadPreviousTransactions clears the shared transactions list and fills it from two
 * EmptiesDb queries. Sales order headers come first, each linked to its empties document by a
 * prefix-number key, followed by empties-only headers. A non-empty list is shown through
 * EmptiesAdapter with taps handled by EmptiesItemClickListener. An empty one opens the Empties
 * screen with request code 1, and onActivityResult reloads after RESULT_OK or closes this screen
 * if nothing was entered. When time tracking is on, onCreate loads tracker details for the Empties
 * module and onDestroy records the time spent.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.EmptiesDb;
import app.data.LocationSettings;
import app.print.DbCommon;
import app.ui2.EmptiesAdapter;
import app.ui2.EmptiesItemClickListener;
import app.ui2.EmptiesTransaction;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class EmptiesPreviousTransaction extends VelmetixBaseActivity {

    /**
     * Shared by both loadTransactions passes and handed to EmptiesAdapter; cleared at the start of
     * every reload so rows are not duplicated.
     */
    public final ArrayList transactions = new ArrayList();
    public VelmetixPreSalesMain velmetixApp;
    public EmptiesDb emptiesDbHelper;
    public ListView transactionListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        velmetixApp = (VelmetixPreSalesMain) getApplication();

        try {
            if (LocationSettings.timeTrackingEnabled == 1) {
                loadTrackerDetails("Empties");
            }
            setContentView(R.layout.emptyprevious_transaction);

            String title = getString(R.string.TitleText_EmptiesTransaction);
            setupCustomToolbar(null, null, title);

            // initialize must come first, because the reload needs emptiesDbHelper and the list
            // view that it assigns.
            initialize();
            reloadPreviousTransactions();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    public void initialize() {
        try {
            transactionListView = findViewById(R.id.listView_EmptyPrevTrn);
            emptiesDbHelper = new EmptiesDb(this);
            transactionListView.setOnItemClickListener(new EmptiesItemClickListener(0, this));
        } catch (Exception e) {
            AppHelper.logException("initialise", e, getClass().getSimpleName());
        }
    }

    /**
     * Appends one EmptiesTransaction per cursor row to transactions, while the caller keeps
     * ownership of the cursor and closes it. isSalesOrder selects which columns are read: order
     * rows carry TotalQuantity and BalanceDueAmount and get their empties fields from a second
     * query, while empties rows carry the empties columns themselves.
     */
    public void loadTransactions(Cursor cursor, boolean isSalesOrder) {
        try {
            // An empty cursor adds nothing; a null cursor throws into the catch below, which also
            // adds nothing.
            if (cursor.getCount() < 1 || !cursor.moveToFirst()) {
                return;
            }

            do {
                EmptiesTransaction item = new EmptiesTransaction();
                // Quantity and balance default to 0, so empties-only rows, which lack both
                // columns, still show values.
                item.totalQuantity = "0";
                item.balanceDueAmount = "0";
                item.transactionKey = cursor.getInt(cursor.getColumnIndexOrThrow("TransactionKey"));
                item.documentPrefix = cursor.getString(cursor.getColumnIndexOrThrow("DocumentPrefix"));
                item.documentNumber = cursor.getString(cursor.getColumnIndexOrThrow("DocumentNumber"));
                item.transactionDateTime = cursor.getString(cursor.getColumnIndexOrThrow("TransactionDateTime"));
                if (isSalesOrder) {
                    item.totalQuantity = cursor.getString(cursor.getColumnIndexOrThrow("TotalQuantity"));
                    item.balanceDueAmount = cursor.getString(cursor.getColumnIndexOrThrow("BalanceDueAmount"));
                }

                if (isSalesOrder) {
                    // The external key joins prefix and number with a hyphen, for example prefix
                    // SO and number 15 give SO-15.
                    String orderExternalKey = item.documentPrefix+"-"+item.documentNumber;
                    Cursor emptyCursor = emptiesDbHelper.queryPreviousTrnByExternalDoc(orderExternalKey);

                    // Only the first matching empties row is used; with no match the item's
                    // empties fields are left unset.
                    if(emptyCursor != null && emptyCursor.moveToFirst()) {
                        item.emptiesDocPrefix = emptyCursor.getString(emptyCursor.getColumnIndexOrThrow("EmptiesDocPrefix"));
                        item.emptiesDocNumber = emptyCursor.getString(emptyCursor.getColumnIndexOrThrow("EmptiesDocNumber"));
                        item.emptyTransactionKey = emptyCursor.getInt(emptyCursor.getColumnIndexOrThrow("EmptyTransactionKey"));
                        item.emptyTransactionDate = emptyCursor.getString(emptyCursor.getColumnIndexOrThrow("EmptyTransactionDate"));
                    }

                    emptyCursor.close();
                } else {
                    item.emptiesDocPrefix = cursor.getString(cursor.getColumnIndexOrThrow("EmptiesDocPrefix"));
                    item.emptiesDocNumber = cursor.getString(cursor.getColumnIndexOrThrow("EmptiesDocNumber"));
                    item.emptyTransactionKey = cursor.getInt(cursor.getColumnIndexOrThrow("EmptyTransactionKey"));
                    item.emptyTransactionDate = cursor.getString(cursor.getColumnIndexOrThrow("EmptyTransactionDate"));
                }

                // Rows are appended one by one, so after a failure part-way through, the rows read
                // so far stay in the list.
                transactions.add(item);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            AppHelper.logException("loadEmptiesTrn", e, getClass().getSimpleName());
        }
    }

    public void reloadPreviousTransactions() {
        Cursor cursor = null;

        try {
            transactions.clear();

            // Sales order headers are read first, so they appear ahead of empties-only rows.
            cursor = emptiesDbHelper.queryPreviousTrnHeaders();

            loadTransactions(cursor, true);
            // The first cursor is closed here before the variable is reused; the finally block
            // closes only the second.
            if (cursor != null) {
                cursor.close();
            }

            cursor = emptiesDbHelper.queryPreviousEmptiesHeader();

            loadTransactions(cursor, false);

            if (transactions.size() > 0) {
                EmptiesAdapter adapter = new EmptiesAdapter(this, transactions);
                transactionListView.setAdapter(adapter);
            } else {
                // With no rows, the Empties screen opens directly under request code 1 so the user
                // can record one.
                startActivityForResult(new Intent(this, Empties.class), 1);
            }
        } catch (Exception e) {
            AppHelper.logException("loadPreviousTransactionData", e, getClass().getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A saved entry reloads the list, and cancelling while the list is still empty closes
            // this screen as well; other request codes are ignored.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                reloadPreviousTransactions();
            } else if (requestCode == 1 && resultCode == RESULT_CANCELED && (transactions == null || transactions.size() == 0)) {
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Inserts a time-spent record for Empties when the inherited trackerRecordCount is 0 and
        // updates the existing one otherwise.
        if (LocationSettings.timeTrackingEnabled == 1) {
            if (trackerRecordCount == 0) {
                DbCommon.insertModuleTimeSpent(this, "Empties", trackerStartMillis);
            } else {
                DbCommon.updateModuleTimeSpent(this, "Empties", trackerStartTime);
            }
        }
    }
}
