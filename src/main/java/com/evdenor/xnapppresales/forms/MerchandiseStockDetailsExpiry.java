/*
 * Lets the user record expiry entries for one stock item (batch number, expiry date, quantity and
 * reason code) and shows them in a list. The entries live in the static expiryList, so they
 * outlive this activity. onCreate reads saved rows from StockCheckStore only when that list is
 * empty; otherwise it just redraws the kept entries. btnAdd either appends an entry or overwrites
 * the one at editIndex, then resets the inputs. The tab host's Done handlers call the static
 * setExpiryTotal, which sums the quantities into the balance of the stock-check row at stockIndex.
 * On screen type 2 the screen is read-only.
 */
package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.evdenor.xnappsales.R;

import app.data.StockCheckStore;

import app.print.DbCommon;

import app.ui2.MerchandiseExpiryAdapter;
import app.ui2.IndexHolder2;
import app.ui2.TextValueHolder;
import app.ui2.SpinnerItemSelectedListener2;
import app.ui2.DatePickerListener2;
import app.ui2.DataRecord2;

import app.analytics.AnalyticsHelper;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class MerchandiseStockDetailsExpiry extends VelmetixBaseActivity {

    /**
     * Shared by every instance and by the static setExpiryTotal. Each element is a
     * TextValueHolder: first is the item number, second the quantity, third the batch, fourth the
     * expiry date and fifth the reason code. An empty list is what makes onCreate load from the
     * database.
     */
    public static final ArrayList expiryList = new ArrayList();
    /**
     * Copied in onCreate from MerchandiseStockDetailsMain.stockIndex. While it is -1,
     * setExpiryTotal writes nothing.
     */
    public static int stockIndex = -1;
    public Spinner reasonSpinner;
    public EditText expiryDateField;
    public EditText expiryQtyField;
    public EditText batchNoField;
    public ListView expiryListView;
    public StockCheckStore stockDatabase;
    /**
     * Kept in step with the spinner adapter: entry n holds the reason code for spinner position n,
     * so index 0 gives the default reason after an add.
     */
    public ArrayList reasonItems = new ArrayList();
    public String itemNumber = "";
    /**
     * When false, btnAdd overwrites the entry at editIndex instead of appending, then sets this
     * back to true.
     */
    public boolean isAdding = true;
    public int editIndex = -1;
    /**
     * Id of the view that last asked for a date dialog; the same id is passed to showDialog.
     */
    public int dateDialogId;
    public int reasonId;

    /**
     * Parses the second field of every entry as an integer and adds them up. For example,
     * quantities "3" and "5" give 8.0, which is stored as the balance of
     * MerchandiseStockCheck.itemStockRows at stockIndex. A quantity that is not integer text
     * throws NumberFormatException to the caller.
     */
    public static void setExpiryTotal() {
        double total = 0;
        for (int i = 0; i < expiryList.size(); i++) {
            total += Integer.valueOf(((TextValueHolder) expiryList.get(i)).second);
        }
        if (stockIndex != -1)
            ((DataRecord2) MerchandiseStockCheck.itemStockRows.get(stockIndex)).balance = total;
    }

    /**
     * Builds a new adapter over the given list on each call, so the view redraws after every add
     * or load. A failure is logged, not thrown.
     */
    public final void populateList(ArrayList stockList) {
        try {
            MerchandiseExpiryAdapter Expired = new MerchandiseExpiryAdapter(this, stockList);
            expiryListView.setAdapter(Expired);
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, getClass().getSimpleName());
        }
    }

    /**
     * Does nothing unless batch, date and quantity are all non-empty; the reason is not checked,
     * since the spinner always holds one.
     */
    public void btnAdd(View view) {
        if (!batchNoField.getText().toString().equals("") && !expiryDateField.getText().toString().equals("") && !expiryQtyField.getText().toString().equals("")) {
            if (isAdding) {
                TextValueHolder item = new TextValueHolder();
                item.first = itemNumber;
                item.third = batchNoField.getText().toString();
                item.fourth = expiryDateField.getText().toString();
                item.second = expiryQtyField.getText().toString();
                // The reason is kept as the decimal text of reasonId.
                item.fifth = String.valueOf(reasonId);
                expiryList.add(item);
            } else {
                ((TextValueHolder) expiryList.get(editIndex)).third = batchNoField.getText().toString();
                ((TextValueHolder) expiryList.get(editIndex)).fourth = expiryDateField.getText().toString();
                ((TextValueHolder) expiryList.get(editIndex)).second = expiryQtyField.getText().toString();
                ((TextValueHolder) expiryList.get(editIndex)).fifth = String.valueOf(reasonId);
                isAdding = true;
            }
            batchNoField.setText("");
            expiryQtyField.setText("");
            expiryDateField.setText("");
            // After the fields are cleared, the spinner and reasonId go back to the first reason.
            reasonSpinner.setSelection(0);
            // With no reasons loaded, get(0) throws IndexOutOfBoundsException.
            reasonId = ((IndexHolder2) reasonItems.get(0)).value;
            // The visible reason button is a separate view from the spinner, so its label has to
            // be reset by hand to the first spinner item.
            Button btnSpinnerReason = (Button) findViewById(R.id.btnSpinnerReason);
            btnSpinnerReason.setText(reasonSpinner.getItemAtPosition(0).toString());
            populateList(expiryList);
        }
    }

    /**
     * Stores which view asked, then opens the dialog under that view's id. onCreateDialog ignores
     * the id and always builds a date picker.
     */
    public void getDateDialog(View view) {
        dateDialogId = view.getId();
        showDialog(view.getId());
    }

    /**
     * Handles the date chosen in every picker that onCreateDialog builds.
     */
    public final DatePickerListener2 dateSetListener = new DatePickerListener2(this, 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When markActivityLoaded returns true, the activity finishes before any layout or data is
        // loaded.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.merchandise_stockdetails_expiry);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TxtTitle_MerchandizeStockDetailsExp));
        stockDatabase = new StockCheckStore(this);
        // MerchandiseStockDetailsMain sets this in its onCreate before it adds this tab.
        stockIndex = MerchandiseStockDetailsMain.stockIndex;
        batchNoField = (EditText) findViewById(R.id.etBatchNo);
        expiryQtyField = (EditText) findViewById(R.id.etExpiryQty);
        expiryDateField = (EditText) findViewById(R.id.etExpiryDate);
        expiryListView = (ListView) findViewById(R.id.lvStockExpiry);

        // Reason list 8 supplies the codes for the spinner. Codes go to reasonItems and
        // descriptions to the adapter in the same loop, so their positions line up.
        Cursor cursor = DbCommon.getReasonList(8, this);
        try {
            reasonSpinner = (Spinner) findViewById(R.id.spinnerReason);
            IndexHolder2 data;
            reasonItems = new ArrayList();
            ArrayAdapter<String> catAdapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // With no rows, both the spinner and reasonItems stay empty.
            if (cursor.moveToFirst()) {
                do {
                    data = new IndexHolder2();
                    data.value = Integer.valueOf(cursor.getString(0));// code
                    cursor.getString(3);
                    catAdapter.add(cursor.getString(3));//description
                    reasonItems.add(data);

                } while (cursor.moveToNext());
            }
            reasonSpinner.setAdapter(catAdapter);
            reasonSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener2(1, this));
        } catch (Exception e) {
            AppHelper.logException("loadReasonSpinnerData", e, getClass().getSimpleName());
        } finally {
            // Closed in finally, so the cursor is released even when parsing a code throws.
            if (cursor != null)
                cursor.close();
        }

        // If entries are kept from an earlier visit, they are shown as they stand, with no
        // database read.
        if (expiryList.size() > 0) {
            // The kept entries may be another item's, so the number comes from the opened row.
            if (MerchandiseStockDetails.screenType == 1)
                itemNumber = String.valueOf(Integer.valueOf(((DataRecord2) MerchandiseStockCheck.itemStockRows.get(stockIndex)).code));
            populateList(expiryList);
        } else {
            // The list is empty, so saved entries are loaded for this location and item. The item
            // code comes from the stock-check rows on screen 1 and from the replenish rows on
            // screen 2; any other screen type queries item 0.
            int iMerchLocationId = MerchandiseStockDetailsMain.merchLocationId;
            int iItemNumber = 0;
            if (MerchandiseStockDetails.screenType == 1)
                iItemNumber = Integer.valueOf(((DataRecord2) MerchandiseStockCheck.itemStockRows.get(stockIndex)).code);
            else if (MerchandiseStockDetails.screenType == 2)
                iItemNumber = Integer.valueOf(((DataRecord2) MerchandiseReplenish.itemRows.get(stockIndex)).code);

            itemNumber = String.valueOf(iItemNumber);
            Cursor expiryDetails = stockDatabase.getStockExpiryDtlsByItemNumber(iMerchLocationId, iItemNumber);
            expiryList.clear();
            if (expiryDetails != null) {

                if (expiryDetails.moveToFirst()) {
                    do {
                        TextValueHolder holder = new TextValueHolder();
                        // Columns are looked up by name and fill the same holder fields that
                        // btnAdd sets.
                        holder.first = expiryDetails.getString(expiryDetails.getColumnIndex("ItemNumber"));
                        holder.third = expiryDetails.getString(expiryDetails.getColumnIndex("BatchNo"));
                        holder.fourth = expiryDetails.getString(expiryDetails.getColumnIndex("ExpiryDate"));
                        holder.second = expiryDetails.getString(expiryDetails.getColumnIndex("ExpiryQty"));
                        holder.fifth = expiryDetails.getString(expiryDetails.getColumnIndex("ExpiryReason"));
                        expiryList.add(holder);
                    } while (expiryDetails.moveToNext());
                }
                expiryDetails.close();
            }
            populateList(expiryList);
        }
        // Screen 2 only shows the entries: the inputs and the spinner are disabled. The add button
        // is made INVISIBLE, so it keeps its space in the layout.
        if (MerchandiseStockDetails.screenType == 2) {
            batchNoField.setEnabled(false);
            batchNoField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

            expiryQtyField.setEnabled(false);
            expiryQtyField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

            expiryDateField.setEnabled(false);
            expiryDateField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

            reasonSpinner.setEnabled(false);

            ImageButton add = (ImageButton) findViewById(R.id.imageButtonAdd);
            add.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // The picker opens on today's date whichever view asked for it.
        final Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Opens the spinner's dropdown when the separate reason button is tapped.
     */
    public void spinnerReasonClick(View view) {
        reasonSpinner.performClick();
    }

    @Override
    public final void onDestroy() {
        // Pairs with the markActivityLoaded call in onCreate.
        AppUtils.removeLoadedActivity(this, "MerchandiseStockDetailsExpiry - onDestroy");
        super.onDestroy();
    }
}
