/*
 * Lets the user pick which earlier invoice reference a returned item is taken against, with a
 * fixed "others" row always listed first. onCreate reads the item code and quantities from the
 * intent extras and queries candidate rows through dbHelper. It keeps only rows that still have a
 * positive available quantity, then groups them by reference number and caps how many references
 * are shown. The resulting list is bound to the list view and kept in fullInvoiceList, which
 * onSearchTextChanged filters with matchesFilter and rebinds through bindList. The back key closes
 * the screen with result code 0.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesQueryAdapter;
import app.print.DrawableHelper;
import app.ui2.InvoiceSelectionAdapter;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.InvoiceReferenceDetails;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class ReturnsInvoiceReference extends VelmetixBaseActivity {

    /**
     * Result code set when the back key closes the screen; 0 is the value of
     * Activity.RESULT_CANCELED.
     */
    public static final int DEFAULT_RESULT_CODE = 0;
    public VelmetixPreSalesMain app;
    public SalesQueryAdapter dbHelper;

    public ListView listView;
    /**
     * Read from the intent extras in onCreate and passed to the query; prevItemQuantity is also
     * added to each row's available quantity when its unit is chosen.
     */
    public String itemCode;
    public double itemQuantity;
    public double prevItemQuantity;

    public FrameLayout nextButtonLayout;
    public String searchText = "";
    /**
     * invoiceList collects the fixed row plus every row with stock left; fullInvoiceList holds the
     * grouped, capped list that search filters, and stays empty until onCreate builds it.
     */
    public ArrayList<InvoiceReferenceDetails> invoiceList = new ArrayList<>();
    public ArrayList<InvoiceReferenceDetails> fullInvoiceList = new ArrayList<>();

    @Override
    public final void onSearchTextChanged(String text) {
        // Stored before filtering because matchesFilter reads this field, not a parameter.
        this.searchText = text;
        String sActivityName = this.getClass().getSimpleName();
        AppHelper.writeLogWithLevel(Log.INFO, ViewUtils2.concatTwo("OnBtnSearch:", text), sActivityName, "NAV");

        try {
            ArrayList<InvoiceReferenceDetails> filteredList = new ArrayList<>();
            // Null or empty text shows the whole list by binding fullInvoiceList itself rather
            // than a filtered copy.
            if (searchText == null || searchText.length() == 0) filteredList = fullInvoiceList;
            else
                for (InvoiceReferenceDetails it : fullInvoiceList) if (matchesFilter(it)) filteredList.add(it);
            // Any failure while filtering is logged, and the list view keeps its previous adapter.
            bindList(filteredList);
        } catch (Exception ex) {
            AppHelper.logException("filteredDataForSearch", ex, sActivityName);
        }
    }

    /**
     * Each call replaces the list view's adapter with a new InvoiceSelectionAdapter; a failure is
     * logged and leaves the old adapter in place.
     */
    public final void bindList(ArrayList<InvoiceReferenceDetails> list) {
        String sActivityName = this.getClass().getSimpleName();
        try {
            InvoiceSelectionAdapter itemAdapter = new InvoiceSelectionAdapter(ReturnsInvoiceReference.this, list);
            listView.setAdapter(itemAdapter);
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, sActivityName);
        }
    }

    /**
     * Splits the search text on single spaces and requires every piece to occur in the reference
     * number, ignoring case; the loop stops at the first piece that misses. For "inv 12",
     * "INV-0012" matches while "INV-0099" does not. The -1 limit keeps empty pieces from repeated
     * or trailing spaces, and an empty piece matches any reference. A null reference number throws
     * on the first piece, which is logged and returned as no match.
     */
    public final boolean matchesFilter(InvoiceReferenceDetails row) {
        boolean blnMatch = false;
        String sActivityName = this.getClass().getSimpleName();

        try {
            String[] searchList;
            if (String.valueOf(searchText).contains(" ")) searchList = String.valueOf(searchText).split(" ", -1);
            else searchList = new String[]{String.valueOf(searchText)};

            for (String key : searchList) {
                if (row.referenceNo.toUpperCase().contains(key.toUpperCase())) blnMatch = true;
                else blnMatch = false;

                if (!blnMatch) break;
            }
        } catch (Exception ex) {
            AppHelper.logException("wildCardFilter", ex, sActivityName);
        }
        return blnMatch;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rerurns_invoice_selection);
        setupToolbars(false, true, true, true, true, new int[]{}, new int[]{102}, getString(R.string.TxtTitle_Return_Invoice_Selection));
        Cursor cursor = null;

        try {
            listView = findViewById(R.id.lvReturnInvoiceSelection);
            dbHelper = new SalesQueryAdapter(this);
            // If the intent has no extras these calls throw, and the catch skips the rest of this
            // block, including the button setup.
            itemCode = getIntent().getExtras().getString("ITEM_CODE");
            itemQuantity = getIntent().getExtras().getDouble("ITEM_QUANTITY");
            prevItemQuantity = getIntent().getExtras().getDouble("PREV_ITEM_QUANTITY");
            getIntent().getExtras().getString("INVOICE_NO");

            nextButtonLayout = findViewById(R.id.llBtnNext);
            // The next button starts with the disabled background, tinted with the faded primary
            // color; mutate() keeps the tint on this button's drawable instead of on shared
            // drawable state.
            nextButtonLayout.setBackground(getResources()
                    .getDrawable(R.drawable.bg_select_disable));
            Drawable drawable = DrawableHelper.wrap(findViewById(R.id.llBtnNext).getBackground()).mutate();
            TintUtils.applyTint(drawable, appResources
                    .getColor(R.color.xva_App_Primary_Color_op10, null));

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }

        try {
            // The fixed "others" row goes in first so it heads the list and takes the first
            // reference slot in the grouping below; only its reference number is set.
            invoiceList.clear();
            InvoiceReferenceDetails refFirstRow = new InvoiceReferenceDetails();
            refFirstRow.referenceNo = getString(R.string.Label_Return_Others);
            invoiceList.add(refFirstRow);
            cursor = dbHelper.getReturnInvoiceSelection(itemCode, itemQuantity, prevItemQuantity);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        InvoiceReferenceDetails refRows = new InvoiceReferenceDetails();
                        // Several fields hold columns other than their names say: quantity holds
                        // ItemNumber, description the document date, currency the item code and
                        // lineFlag the item type code. The calls below read currency and lineFlag
                        // in that sense.
                        refRows.quantity = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                        refRows.referenceNo = cursor.getString(cursor.getColumnIndex("DocumentNumber"));
                        refRows.description = cursor.getString(cursor.getColumnIndex("DocumentDate"));
                        refRows.netAmount = cursor.getDouble(cursor.getColumnIndex("DocumentAmount"));
                        refRows.lineId = cursor.getInt(cursor.getColumnIndex("SalesLineID"));
                        refRows.lineFlag = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                        refRows.currency = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        // Price, excise tax and promotion are scaled by the unit ratio, which is
                        // inverted when unitConversionType is 2. With price 10, Numerator 12 and
                        // Denominator 1, type 2 gives 10 × 1/12 ≈ 0.83 and any other type gives
                        // 120. A zero divisor yields Infinity or NaN, since double division does
                        // not throw.
                        if (LocationSettings.unitConversionType == 2) {
                            refRows.totalAmount = (cursor.getDouble(cursor.getColumnIndex("ItemPrice")) * (cursor.getDouble(cursor.getColumnIndex("Denominator")) / cursor.getDouble(cursor.getColumnIndex("Numerator"))));
                            refRows.discountAmount = (cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")) * (cursor.getDouble(cursor.getColumnIndex("Denominator")) / cursor.getDouble(cursor.getColumnIndex("Numerator"))));
                            refRows.discountRate = (cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")) * (cursor.getDouble(cursor.getColumnIndex("Denominator")) / cursor.getDouble(cursor.getColumnIndex("Numerator"))));
                        } else {
                            refRows.totalAmount = (cursor.getDouble(cursor.getColumnIndex("ItemPrice")) * (cursor.getDouble(cursor.getColumnIndex("Numerator")) / cursor.getDouble(cursor.getColumnIndex("Denominator"))));
                            refRows.discountAmount = (cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")) * (cursor.getDouble(cursor.getColumnIndex("Numerator")) / cursor.getDouble(cursor.getColumnIndex("Denominator"))));
                            refRows.discountRate = (cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")) * (cursor.getDouble(cursor.getColumnIndex("Numerator")) / cursor.getDouble(cursor.getColumnIndex("Denominator"))));
                        }
                        // taxAmount carries the returned quantity.
                        refRows.taxAmount = cursor.getDouble(cursor.getColumnIndex("ReturnedQuantity"));
                        // Available quantity is converted through AppHelper.getLowestUomQty using
                        // the item code and type; rows whose result is zero or below are dropped,
                        // so references with nothing left to return are not offered.
                        double qtyAvailable = AppHelper.getLowestUomQty(this,
                                refRows.currency,
                                refRows.lineFlag,
                                cursor.getDouble(cursor.getColumnIndex("AvailableQty")));
                        if (qtyAvailable > 0) {
                            // The unit is chosen from the available quantity plus
                            // prevItemQuantity, so quantity already entered for this return counts
                            // as available.
                            refRows.unitCode = AppHelper.getAutoUom(this,
                                    refRows.currency,
                                    (cursor.getDouble(cursor.getColumnIndex("AvailableQty")) + prevItemQuantity),
                                    true,
                                    "");
                            // lineType holds the sequence number, unitPrice the item quantity and
                            // lineStatus the free-good flag.
                            refRows.lineType = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                            refRows.unitPrice = cursor.getDouble(cursor.getColumnIndex("ItemQuantity"));
                            refRows.lineStatus = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                            invoiceList.add(refRows);
                        }
                    } while (cursor.moveToNext());
                }
                // Keep the rows of at most maxReferences + 1 distinct references
                ArrayList<InvoiceReferenceDetails> finalList = new ArrayList<>();
                // Counts distinct references added. The fixed row comes first and uses one slot,
                // leaving maxReferences slots for invoice references. A negative maxReferences
                // never equals the count, so no cap applies.
                int itemIndex = 0;
                for (InvoiceReferenceDetails it : invoiceList) {
                    String sColumnName = it.referenceNo;
                    boolean refAvailable = false;
                    for (int i = 0; i < finalList.size(); i++)
                        if (sColumnName.equalsIgnoreCase(finalList.get(i).referenceNo))
                            refAvailable = true;
                    if (refAvailable) continue;
                    // All rows sharing the reference, ignoring case, are appended together, so
                    // they sit next to each other even if the query returned them apart. With
                    // references Others, A, B, A, C and maxReferences 2, the result is Others, A,
                    // A, B.
                    for (InvoiceReferenceDetails refList : invoiceList)
                        if (sColumnName.equalsIgnoreCase(refList.referenceNo))
                            finalList.add(refList);
                    itemIndex++;
                    if (itemIndex == (RouteSettings.maxReferences + 1)) break;
                }
                // Reached only when the query returned a cursor; with a null cursor nothing is
                // bound and fullInvoiceList stays empty.
                bindList(finalList);
                fullInvoiceList = finalList;
            }
        } catch (Exception ex) {
            AppHelper.logException("loadReturnsInvoiceSelection", ex, this.getClass().getSimpleName());
        } finally {
            // Closes the cursor whether reading finished or threw.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        app = (VelmetixPreSalesMain) getApplicationContext();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; other keys are reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(DEFAULT_RESULT_CODE);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
