/*
 * Records spoiled van stock: it loads the van stock rows into a shared list, shows them in an
 * expandable list, and lets the user set a spoiled quantity per item on an on-screen keypad.
 * loadItems fills the static mainItems and passes it to showItems, which builds a new adapter.
 * applyFilter narrows mainItems by search text or by a scanned code and calls showItems again. The
 * keypad handlers edit the entry of items at selectedPosition and keep two values in step: a text
 * form (suffix, one part per unit joined by the unit separator) and a base quantity (qty). They
 * then copy the item into mainItems and refresh the adapter and footer. selectItem must run before
 * the keypad handlers, since it sets selectedPosition, unitIndex and the item's units; confirming
 * the done dialog saves every item with a positive qty through VanStockRepository.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import androidx.transition.z_2;

import app.data.LocationSettings;

import app.print.DrawableHelper;
import app.print.VanStockRepository;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.model.UnitOfMeasure;

import app.ui2.GroupCollapseListener2;
import app.ui2.FormHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.VanSpoilItem;
import app.ui3.VanSpoilAdapter;

import app.listeners.PaymentOptionClickListener;

import graphics.TintUtils;

import app.ui4.ImageClickHandler3;
import app.ui4.GroupClickHandler;

import app.printer.PrinterHelper;

import app.util4.AppUtils;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

public class VanSpoil extends CustomKeypad {


    /**
     * Static, so it outlives the screen. selectItem stores the first visible list row here,
     * shifted by one row in the direction of the last Up or Down press.
     */
    public static int scrollPosition = -1;

    //Variables
    public int groupPosition = 0;
    public VanSpoilAdapter adapter;
    public ExpandableListView expandableList;
    public String searchText = "", barcode = "";
    /**
     * Index into items of the row the keypad edits, or -1 when there is none. iOldGroupPosition is
     * the group that Up or Down last expanded, or -1 when none is open.
     */
    public int selectedPosition = -1, iOldGroupPosition = -1;
    /**
     * One-shot flags. The Up and Down buttons set them, and selectItem clears them after it
     * adjusts scrollPosition.
     */
    public boolean bMovingDown = false, bMovingUp = false;

    /**
     * Filled by fillRouteInventory with one map per item id and handed to the repository on save.
     * A later fill for the same id replaces the earlier map.
     */
    public HashMap routeInventory;
    /**
     * Full list read from the database. It is static and final, so every instance of the screen
     * shares it, and loadItems clears it before refilling. Filtering always starts from this list.
     */
    public static final ArrayList<VanSpoilItem> mainItems = new ArrayList();

    //controls
    public FrameLayout nextFrame;
    public Button unitButton;
    public TextView noMatchText;
    public LinearLayout dotsContainer;
    /**
     * Index of the unit being edited. It is used both as an index into item.lots and as an index
     * into the parts of item.suffix.
     */
    public int unitIndex = 0;
    /**
     * When true, the next keypad key replaces the current unit part instead of appending to it.
     * selectItem, the unit button, Plus and Minus set it, and setValue clears it after one use in
     * multi-unit mode.
     */
    public boolean bReset = false;

    /**
     * Working list that the keypad, footer, print and save code index by selectedPosition. It is
     * separate from mainItems, and updateMainItem copies edits across.
     */
    public ArrayList<VanSpoilItem> items = new ArrayList();

    //requestCodes
    public final int doneRequestCode = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.van_spoil_v1);
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Toolbar ids passed to setupCustomToolbar. Id 107 is the print action handled in
        // onMenuItemSelected, and it is added only for three client codes, matched here with
        // contains.
        list.add(102);
        if (LocationSettings.clientCode.contains("GULF_INTERNATIONAL") || LocationSettings.clientCode.contains("DITRA") || LocationSettings.clientCode.contains("IBFI")) {
            list.add(107);
        }
        setupCustomToolbar(list, null, getString(R.string.TitleText_VanSpoil));
        try {
            Button butnKeyPadCopy = findViewById(R.id.btnKeyPadCopy);
            butnKeyPadCopy.setText(getString(R.string.MenuBtnText_Clear));
            //Initialize
            routeInventory = new HashMap();
            expandableList = findViewById(R.id.expandableListVanSpoil);
            keypadLayout = findViewById(R.id.linKeypad1);
            keypadLayout.setVisibility(View.GONE);
            nextFrame = findViewById(R.id.butnNext);
            unitButton = findViewById(R.id.btnKeyPadUnit);
            dotsContainer = findViewById(R.id.dots_container);
            noMatchText = findViewById(R.id.tvNoMatchItem);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadCopy));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDozen));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUp));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDown));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            this.loadItems();

            //Initialize keypad
            bindKeypadButtons();
            expandableList.setOnGroupClickListener(new GroupClickHandler(VanSpoil.this,2));
            expandableList.setOnGroupCollapseListener(new GroupCollapseListener2(VanSpoil.this,1));
            nextFrame.setOnClickListener(new PaymentOptionClickListener(1, VanSpoil.this));
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "initialize", ex);
        }
        // Runs outside the try, so the next button starts with the empty-state background tinted
        // in the primary colour. updateFooter swaps it for the send background once any item has a
        // quantity.
        nextFrame.setBackground(VanSpoil.this.getResources().getDrawable(R.drawable.bg_empties_next));
        TintUtils.setTint(DrawableHelper.wrap(nextFrame.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

    }

    /**
     * load van spoil items to the list
     */
    public final void loadItems() {

        // Works on the shared mainItems directly, so the clear below empties it for every instance
        // before the rows are read.
        ArrayList<VanSpoilItem> list = mainItems;
        try {
            String Des1, Des2;
            // Picks which description column is primary. With no language set, or with English,
            // ItemDescription is primary and ItemDescriptionA is the fallback; otherwise the order
            // is reversed. The fallback is used when the primary is null or empty.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                Des1 = "ItemDescription";
                Des2 = "ItemDescriptionA";
            } else {
                Des1 = "ItemDescriptionA";
                Des2 = "ItemDescription";
            }
            list.clear();
            VanStockRepository vanStockRepository = new VanStockRepository(this);
            Cursor mCursor = vanStockRepository.getVanStockListForVanSpoil();
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        VanSpoilItem line = new VanSpoilItem();
                        line.itemId = mCursor.getString(mCursor.getColumnIndex("ItemNumber"));
                        line.itemCode = mCursor.getString(mCursor.getColumnIndex("ItemCode"));

                        if (mCursor.getString(mCursor.getColumnIndex(Des1)) != null && mCursor.getString(mCursor.getColumnIndex(Des1)).length() != 0) {
                            line.itemName = mCursor.getString(mCursor.getColumnIndex(Des1));
                        } else {
                            line.itemName = mCursor.getString(mCursor.getColumnIndex(Des2));
                        }

                        String des = mCursor.getString(mCursor.getColumnIndex(Des2));
                        // unit takes the EANNumber column and barcode takes the UnitsOfMeasure
                        // column. applyFilter matches a scanned code against unit, and selectItem
                        // shows barcode on the unit button when the item has no units.
                        line.unit = mCursor.getString(mCursor.getColumnIndex("EANNumber"));
                        line.barcode = mCursor.getString(mCursor.getColumnIndex("UnitsOfMeasure"));
                        // stockQty is the van stock on hand and caps what setValue accepts. qty
                        // starts from any spoil quantity already stored for the row.
                        line.stockQty = mCursor.getDouble(mCursor.getColumnIndex("Qty"));
                        line.qty = mCursor.getDouble(mCursor.getColumnIndex("VSQty"));
                        line.type = mCursor.getInt(mCursor.getColumnIndex("ReasonCode"));
                        int availability = mCursor.getInt(mCursor.getColumnIndex("Availability"));
                        try {
                            // A failed read of ItemTypeCode is only logged. decimals keeps the
                            // value the new item starts with, and the row is still added.
                            line.decimals = mCursor.getInt(mCursor.getColumnIndex("ItemTypeCode"));
                        } catch (Exception e) {
                            AppHelper.logException("ItemTypeCode:", e, this.getClass().getSimpleName());
                        }

                        // Unlike getColumnIndex above, getColumnIndexOrThrow throws
                        // IllegalArgumentException for a missing column. That ends the loop in the
                        // outer catch, and the rows already added are still shown.
                        line.imageUrl = mCursor.getString(mCursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        line.imageKey = mCursor.getString(mCursor.getColumnIndexOrThrow("ModifiedDateTime"));
                        line.subtitle = mCursor.getString(mCursor.getColumnIndexOrThrow("ProductImageURL"));

                        // Builds the display text for the stored qty, split over the item's units.
                        // A null or empty result falls back to "0", which resetDisplayQty later
                        // widens to one zero per unit.
                        String suffix = AppHelper.getAutoUomCore(VanSpoil.this, line.itemCode, line.decimals, 0, 0, line.qty, 0, line.suffix);
                        if (suffix != null && suffix.length() > 0)
                            line.suffix = suffix;
                        else
                            line.suffix = "0";
                        list.add(line);
                    } while (mCursor.moveToNext());
                }

                mCursor.close();
            }

        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "loadVanSpoilData", ex);
        }
        // Called even after a failure, so whatever rows were read are shown, or the empty message
        // if there are none.
        showItems(list);
    }

    /**
     * set adapter
     *
     * @param items items to be set
     */
    public final void showItems(ArrayList<VanSpoilItem> items) {
        try {
            // Each call builds a fresh adapter over the given list. A null or empty list hides the
            // list and the next button and shows a message instead. The message reads "no data"
            // when there is no search text and "not found" otherwise, so a scan with no match and
            // an empty search still reads as no data.
            if (items != null && items.size() > 0) {
                expandableList.setVisibility(View.VISIBLE);
                nextFrame.setVisibility(View.VISIBLE);
                noMatchText.setVisibility(View.GONE);
                adapter = new VanSpoilAdapter(this, items, new ImageClickHandler3(VanSpoil.this));
                expandableList.setAdapter(adapter);
            } else {
                expandableList.setVisibility(View.GONE);
                nextFrame.setVisibility(View.GONE);
                noMatchText.setVisibility(View.VISIBLE);
                if (searchText == null || searchText.toString().isEmpty())
                    noMatchText.setText(getString(R.string.Msg_No_Data_Available));
                else
                    noMatchText.setText(getString(R.string.LblText_serachNotFound));

            }
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "setAdapter", ex);
        }
    }

    /**
     * filer items
     */
    public final void applyFilter() {
        // Always filters from the full mainItems, not from the list currently shown, so each call
        // reapplies both searchText and barcode from scratch.
        ArrayList<VanSpoilItem> list = mainItems;
        ArrayList<VanSpoilItem> filteredData = new ArrayList<>();
        if (list != null) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    VanSpoilItem item = list.get(i);
                    // An item is kept when its name or code contains the search text, or when its
                    // unit field contains the scanned code, all ignoring case; the first branch is
                    // already covered by the other two. The !equals("") checks matter because
                    // contains("") is always true, so an empty term would otherwise match every
                    // item. For example, search "mil" keeps an item named "Milk", and barcode
                    // "5012" keeps an item whose unit is "5012345".
                    if (!searchText.equals("") || !barcode.equals("")) {
                        if ((item.itemName.toUpperCase().contains(searchText.toString().toUpperCase()) || item.itemCode.toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals("")
                                && item.unit != null && item.unit.toUpperCase().contains(barcode.toUpperCase()) && !barcode.equals(""))
                            filteredData.add(item);
                        else if ((item.itemName.toUpperCase().contains(searchText.toString().toUpperCase()) || item.itemCode.toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals(""))
                            filteredData.add(item);
                        else {
                            if (item.unit != null) {
                                if (item.unit.toUpperCase().contains(barcode.toUpperCase()) && !barcode.equals(""))
                                    filteredData.add(item);
                            }
                        }
                    }
                }
                // With both terms empty the full list is shown, not the empty filtered one.
                if (searchText.equals("") && barcode.equals("")) {
                    showItems(list);
                } else
                    showItems(filteredData);
            } catch (Exception ex) {
                FormHelpers.logError(VanSpoil.this, "filterdData", ex);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The language is reapplied before anything else handles the result.
            AppUtils.setLanguage(this);
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Request code 7 is the one onKeyDown uses to start the scanner. A successful scan
                // replaces barcode and refilters. A cancelled scan shows a scan-failed message and
                // keeps the old filter.
                case 7:
                    if (resultCode == Activity.RESULT_OK) {
                        barcode = data.getStringExtra("SCAN_RESULT");
                        applyFilter();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        MessageBuilder.create(VanSpoil.this, 1, 2, getString(R.string.Msg_SacnnedFailed)).show();
                    }
                    break;
            }
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "onActivityResult", ex);
        }
    }

    @Override
    public final void onSearchTextChanged(String searchValue) {
        keypadLayout.setVisibility(View.GONE);
        searchText = searchValue;
        applyFilter();
        AppUtils.saveHistory(this, searchValue);
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    @Override
    public final void onSwipeLeft() {
        // A left swipe opens the same done dialog as the next menu item.
        confirmDone();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Print action. Printing happens only when at least one entry of items has qty above zero,
        // and only when the client code equals one of the three codes exactly; onCreate uses
        // contains to add the button. The value passed to printText is whatever z_2.f returns for
        // items. With no quantity entered, a not-saved message is shown. The event is consumed
        // either way.
        if (itemId == 107) {
            boolean isRequestTaken = false;
            try {
                for (VanSpoilItem order : items) {
                    if (order.qty > 0) {
                        isRequestTaken = true;
                        break;
                    }
                }
            } catch (Exception ex) {
                FormHelpers.logError(VanSpoil.this, "isStockRequestTaken", ex);
            }
            if (isRequestTaken) {
                try {
                    if (LocationSettings.clientCode.equals("GULF_INTERNATIONAL") || LocationSettings.clientCode.equals("DITRA") || LocationSettings.clientCode.equals("IBFI")) {
                        if (items != null && items.size() > 0) {
                            String xml_data = z_2.f(items);
                            PrinterHelper xPrinter = new PrinterHelper(VanSpoil.this);
                            xPrinter.printText(xml_data, "", "");
                        }
                    }
                } catch (Exception ex) {
                    FormHelpers.logError(VanSpoil.this, "btnPrint", ex);
                }
            } else {
                MessageBuilder.create(this, 1, 1, getString(R.string.LblText_StockRequest_NotSaved)).show();
            }
            return true;
        } else if (itemId == R.id.item_next) {
            confirmDone();
            return true;
        }
        return false;
    }

    @Override
    public void btnKeyPadBackSpace(View v) {
        try {
            // Removes the last character of the part being edited and recomputes qty.
            // resetDisplayQty runs first so that a "0" suffix is widened to one zero per unit,
            // which decides whether the multi-unit path below is taken.
            VanSpoilItem item = (VanSpoilItem) items.get(selectedPosition);
            resetDisplayQty(item);
            double qty = 0;
            String sValue = "0";
            // Multi-unit path. The separator is wrapped in [] so split treats it as one literal
            // character. With separator "/", suffix "2/35" and unitIndex 1, the part becomes "3"
            // and the suffix "2/3". A part left empty becomes "0", and a trailing dot is dropped,
            // so "1.5" goes to "1." and then to "1".
            if (item.suffix.contains(LocationSettings.getUnitSeparator())) {
                String valueAfterSplit[] = item.suffix.split("[" + LocationSettings.getUnitSeparator() + "]");
                // An out-of-range unitIndex edits nothing, but qty is still recomputed from the
                // existing parts.
                if (unitIndex <= valueAfterSplit.length - 1) {
                    sValue = valueAfterSplit[unitIndex];
                    sValue = sValue.substring(0, sValue.length() - 1);
                    if (sValue.length() == 0)
                        sValue = "0";
                    else if (sValue.endsWith("."))
                        sValue = sValue.replace(".", " ").trim();  // end with 0.
                    valueAfterSplit[unitIndex] = sValue;
                }
                ArrayList<UnitOfMeasure> uoms = item.lots;
                qty = 0.0;
                for (int i = 0; i < valueAfterSplit.length; i++) {
                    UnitOfMeasure uom = uoms.get(i);
                    // The total base quantity is the sum over units of part × numerator ÷
                    // denominator. Parts 2 and 3 with factors 12/1 and 1/1 give 2 × 12 + 3 = 27.
                    // Each part i needs a matching entry in lots, so lots must hold at least as
                    // many units as the suffix has parts.
                    qty = qty + ((AppUtils.toDouble(valueAfterSplit[i]) * uom.numerator) / uom.denominator);
                    if (i == 0)
                        sValue = valueAfterSplit[i];
                    else
                        sValue = sValue + LocationSettings.getUnitSeparator() + valueAfterSplit[i];
                }
                // In multi-unit mode the keypad field is reset to "0"; the joined text lives only
                // in suffix.
                setKeypadText("0");
            } else {
                // Single-unit path. The whole suffix is the value, so "25" becomes "2" and "7"
                // becomes "0".
                sValue = item.suffix.substring(0, item.suffix.length() - 1);
                if (sValue.length() == 0) {
                    sValue = "0";
                }
                if (sValue.endsWith(".")) {
                    sValue = sValue.replace(".", " ").trim();  // end with 0.
                }
                ArrayList<UnitOfMeasure> uoms = item.lots;
                qty = AppUtils.toDouble(sValue);
                setKeypadText(sValue);
                if (uoms != null && uoms.size() == 1) {
                    UnitOfMeasure uom = uoms.get(0);
                    // A single unit is only scaled when its ratio exceeds 1. With numerator
                    // 6 and denominator 1, typing 2 stores 12; with a ratio of 1 or less the typed
                    // value is stored as is.
                    double conversion = (uom.numerator / uom.denominator);
                    if (conversion > 1)
                        qty = (AppUtils.toDouble(sValue) * uom.numerator) / uom.denominator;
                }
            }
            // suffix and qty are written together so the shown text and the saved base quantity
            // match. The edited item is then copied into mainItems before the adapter and footer
            // refresh.
            item.suffix = sValue;
            item.qty = qty;
            items.set(selectedPosition, item);
            updateMainItem(item);
            adapter.notifyDataSetChanged();
            updateFooter();

        } catch (Exception er) {
            FormHelpers.logError(VanSpoil.this, "btnKeyPadBackSpace", er);
        }
    }

    @Override
    public void btnKeyPadMinus(View v) {
        try {
            // Subtracts one from the part at unitIndex, or from the whole suffix in single-unit
            // mode. The result goes through setValue so that the same qty and stock rules apply.
            VanSpoilItem item = (VanSpoilItem) items.get(selectedPosition);
            resetDisplayQty(item);
            double value = 0;
            if (item.suffix.contains(LocationSettings.getUnitSeparator())) {
                String valueAfterSplit[] = item.suffix.split("[" + LocationSettings.getUnitSeparator() + "]");
                value = AppUtils.toDouble(valueAfterSplit[unitIndex]);
                value = value - 1;
            } else if (findViewById(R.id.edtKeypadValue) != null) {
                keypadEdited = true;
                // BigDecimal.valueOf uses the double's decimal text. So 2.7 minus 1 gives 1.7,
                // rather than the 1.7000000000000002 that plain double subtraction yields.
                value = BigDecimal.valueOf(AppUtils.toDouble(item.suffix)).subtract(BigDecimal.ONE).doubleValue();
            }
            // the quantity does not go below zero
            if (value < 0) {
                value = 0;
            }
            // bReset makes setValue replace the part with the new number instead of appending to
            // it.
            bReset = true;
            // A whole number is passed without its ".0": 3.0 becomes "3", while 2.5 stays "2.5".
            setValue(String.valueOf(value).endsWith(".0") ? String.valueOf(value).substring(0, String.valueOf(value).length() - 2) : String.valueOf(value));
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "btnKeyPadMinus", ex);
        }
    }

    @Override
    public void btnKeyPadOk(View v) {
        try {
            keypadLayout.setVisibility(View.GONE);
            nextFrame.setVisibility(View.VISIBLE);
            // Collapses the edited group and clears iOldGroupPosition. The next Up or Down press
            // then expands its target instead of treating it as already open.
            if (selectedPosition >= 0) {
                iOldGroupPosition = -1;
                expandableList.collapseGroup(selectedPosition);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            updateFooter();
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "btnKeyPadOk", ex);
        }
    }

    @Override
    public void btnKeyPadPlus(View v) {
        try {
            // Same steps as btnKeyPadMinus but adding one. No upper bound is applied here;
            // setValue rejects a result above stockQty.
            VanSpoilItem item = (VanSpoilItem) items.get(selectedPosition);
            resetDisplayQty(item);
            double value = 0;
            if (item.suffix.contains(LocationSettings.getUnitSeparator())) {
                String valueAfterSplit[] = item.suffix.split("[" + LocationSettings.getUnitSeparator() + "]");
                value = AppUtils.toDouble(valueAfterSplit[unitIndex]);
                value = value + 1;
            } else if (findViewById(R.id.edtKeypadValue) != null) {
                keypadEdited = true;
                value = BigDecimal.valueOf(AppUtils.toDouble(item.suffix)).add(BigDecimal.ONE).doubleValue();
            }
            bReset = true;
            setValue(String.valueOf(value).endsWith(".0") ? String.valueOf(value).substring(0, String.valueOf(value).length() - 2) : String.valueOf(value));
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "btnKeyPadPlus", ex);
        }
    }

    @Override
    public final void setValue(String btnValue) {
        try {
            // A "0." from the caller is reduced to "." so that the rules below can turn it into
            // "0." on a zero part.
            if (btnValue.equals("0.")) {
                btnValue = ".";
            }
            VanSpoilItem item = (VanSpoilItem) items.get(selectedPosition);
            resetDisplayQty(item);
            double qty = 0;
            if (item.suffix.contains(LocationSettings.getUnitSeparator())) {
                String valueAfterSplit[] = item.suffix.split("[" + LocationSettings.getUnitSeparator() + "]");

                // Rules for the part at unitIndex. A zero part followed by "." becomes "0."; any
                // other key replaces a zero part. A non-zero part is also replaced when bReset is
                // set, and otherwise the key is appended. For example, on part "0" the keys 5 then
                // 3 give "5" then "53"; after Plus, bReset makes the next key 4 give "4".
                if (unitIndex <= valueAfterSplit.length - 1) {
                    if (AppUtils.toDouble(valueAfterSplit[unitIndex]) == 0 && btnValue.equals("."))
                        valueAfterSplit[unitIndex] = "0.";
                    else if (AppUtils.toDouble(valueAfterSplit[unitIndex]) == 0)
                        valueAfterSplit[unitIndex] = btnValue;
                    else if (bReset)
                        valueAfterSplit[unitIndex] = btnValue;
                    else
                        valueAfterSplit[unitIndex] = valueAfterSplit[unitIndex] + btnValue;
                    bReset = false;
                }
                ArrayList<UnitOfMeasure> uoms = item.lots;
                qty = 0.0;
                // btnValue is reused to rebuild the joined suffix text from the parts.
                btnValue = "";
                for (int i = 0; i < valueAfterSplit.length; i++) {
                    UnitOfMeasure uom = uoms.get(i);
                    qty = qty + ((AppUtils.toDouble(valueAfterSplit[i]) * uom.numerator) / uom.denominator);
                    if (i == 0)
                        btnValue = valueAfterSplit[i];
                    else
                        btnValue = btnValue + LocationSettings.getUnitSeparator() + valueAfterSplit[i];
                }
                setKeypadText("0");
            } else {
                // Single-unit path. btnValue is taken as the whole quantity text, not as a key to
                // append, and is scaled by the unit ratio the same way as in btnKeyPadBackSpace.
                ArrayList<UnitOfMeasure> uoms = item.lots;
                qty = AppUtils.toDouble(btnValue);
                setKeypadText(btnValue);
                if (uoms != null && uoms.size() == 1) {
                    UnitOfMeasure uom = uoms.get(0);
                    double conversion = (uom.numerator / uom.denominator);
                    if (conversion > 1)
                        qty = (AppUtils.toDouble(btnValue) * uom.numerator) / uom.denominator;
                }
                keypadEdited = false;
            }
            item.suffix = btnValue;
            item.qty = qty;
            items.set(selectedPosition, item);
            updateMainItem(item);
            // The stock check runs after the item is stored. With stockQty 10 and a unit of
            // numerator 12 and denominator 1, entering 1 gives qty 12. A warning then names 10,
            // qty goes back to 0, and the suffix is rebuilt from the zero quantity.
            if (item.stockQty < item.qty) {
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + item.stockQty).show();
                keypadEdited = true;
                item.qty = 0.0;
                item.suffix = AppHelper.getAutoUomCore(VanSpoil.this, item.itemCode, item.decimals, 0, 0, item.qty, 0, item.suffix);
                setKeypadText("0");
            }

            adapter.notifyDataSetChanged();
            updateFooter();
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "setValue", ex);
        }
    }

    /**
     * reset qty to 0 if it is not set initially
     *
     * @param item item to be reset or not
     */
    public final void resetDisplayQty(VanSpoilItem item) {
        try {
            String number = "0";
            // Loads the units when item.lots is empty, then builds one "0" per unit joined by the
            // separator, giving "0/0/0" for three units with separator "/". The suffix is replaced
            // only when it is null or exactly "0", so a value already entered is kept.
            ArrayList<UnitOfMeasure> uoms = item.lots;
            if (uoms == null || uoms.size() == 0)
                item.lots = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this, item.itemCode);
            for (int i = 0; i < item.lots.size(); i++) {
                if (i > 0) {
                    number = number + LocationSettings.getUnitSeparator() + "0";
                }
            }
            if (item.suffix == null || item.suffix.equals("0"))
                item.suffix = number;
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "resetDisplayQty", ex);
        }
    }

    public void onBtnKeyPadUnit(View view) {
        try {
            // Moves the unit button to the next unit of the selected item, wrapping from the last
            // unit to the first. With one unit or none it returns at once.
            VanSpoilItem item = (VanSpoilItem) items.get(selectedPosition);
            ArrayList<UnitOfMeasure> uoms = item.lots;
            if (uoms == null || uoms.size() == 0)
                item.lots = AppHelper.getAllBuomByItemCode(item.decimals, 0, 0, 0, VanSpoil.this, item.itemCode);
            uoms = item.lots;
            if (uoms.size() <= 1)
                return;
            Button unitButton = view.findViewById(R.id.btnKeyPadUnit);
            // The button text is read once before the loop, so setting the new text cannot cause a
            // second match later in the same loop. With units A, B and C and the button showing C,
            // the button becomes A and unitIndex becomes 0.
            String buttonText = unitButton.getText().toString();
            for (int i = 0; i < uoms.size(); i++) {
                if (buttonText.equals(uoms.get(i).displayUom)) {
                    if (i == uoms.size() - 1) {
                        unitButton.setText(uoms.get(0).displayUom);
                        unitIndex = 0;
                    } else {
                        unitButton.setText(uoms.get(i + 1).displayUom);
                        unitIndex = i + 1;
                    }
                    if (keypadValue == "")
                        keypadValue = "0";
                    // Resets the keypad text and sets bReset, so the first key after switching
                    // replaces the new unit's part.
                    setKeypadText("0");
                    bReset = true;

                }
            }
            updateUnitDots(dotsContainer, item, unitButton);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "setUnit", ex);
        }
    }

    public void onBtnKeyPadCopy(View view) {
        try {
            // Clears the selected item: qty goes to 0 and getAutoUomCore rebuilds the suffix from
            // that zero.
            VanSpoilItem item = (VanSpoilItem) items.get(selectedPosition);
            keypadEdited = true;
            item.qty = 0.0;
            item.suffix = AppHelper.getAutoUomCore(VanSpoil.this, item.itemCode, item.decimals, 0, 0, item.qty, 0, item.suffix);
            setKeypadText("0");
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "btnCopy - onClick", ex);
        }
    }

    public void onBtnKeyPadDown(View view) {
        // groupPosition stops at the last group instead of wrapping. With five groups, pressing
        // Down on the open group 4 leaves the position at 4 and collapses group 4. Because 4
        // equals iOldGroupPosition, the keypad is then closed instead of reopened.
        if (groupPosition < adapter.groupCount - 1) {
            this.groupPosition = this.groupPosition + 1;
        }
        bMovingDown = true;
        // The previously expanded group is collapsed before the new one is selected and expanded.
        if (iOldGroupPosition != -1) {
            expandableList.collapseGroup(iOldGroupPosition);
        }

        selectItem(groupPosition);

        if (iOldGroupPosition != groupPosition) {
            expandableList.expandGroup(groupPosition);
            iOldGroupPosition = groupPosition;
        } else {
            iOldGroupPosition = -1;
            keypadLayout.setVisibility(View.GONE);
            nextFrame.setVisibility(View.VISIBLE);
        }

        this.updateFooter();

    }

    public void onBtnKeyPadUp(View view) {
        // Mirror of Down: groupPosition stops at 0, and pressing Up on the open first group closes
        // the keypad.
        if (groupPosition > 0) {
            this.groupPosition = this.groupPosition - 1;
        }
        bMovingUp = true;
        if (iOldGroupPosition != -1) {
            expandableList.collapseGroup(iOldGroupPosition);
        }

        selectItem(groupPosition);

        if (iOldGroupPosition != groupPosition) {
            expandableList.expandGroup(groupPosition);
            iOldGroupPosition = groupPosition;
        } else {
            iOldGroupPosition = -1;
            keypadLayout.setVisibility(View.GONE);
            nextFrame.setVisibility(View.VISIBLE);
        }
        this.updateFooter();
    }

    // Select Item
    public final void selectItem(int position) {
        // scrollPosition moves one row in the direction of travel, never below 0 and never past
        // the last group. The flags are then cleared so a later direct selection does not shift
        // it.
        scrollPosition = expandableList.getFirstVisiblePosition();
        if (bMovingUp && scrollPosition != 0) {
            scrollPosition = scrollPosition - 1;
        }
        if (bMovingDown && scrollPosition < adapter.groupCount - 1) {
            scrollPosition = scrollPosition + 1;
        }

        bMovingDown = false;
        bMovingUp = false;
        // Scrolls the chosen group to the top of the list before the item is prepared.
        expandableList.setSelectionFromTop(position, 0);

        selectedPosition = position;
        // Only positions inside items are prepared. A larger position still becomes
        // selectedPosition but leaves the keypad as it was.
        if (position < items.size()) {
            VanSpoilItem item = items.get(position);
            setKeypadText("0");
            resetDisplayQty(item);

            // Update unit
            if (item.lots.size() == 0) {
                keypadLayout.setVisibility(View.GONE);
                nextFrame.setVisibility(View.VISIBLE);
                MessageBuilder.create(this, 0, 1, getString(R.string.UOM_Disabled)).show();
            } else {
                keypadLayout.setVisibility(View.VISIBLE);
                nextFrame.setVisibility(View.GONE);
            }
            keypadLayout.bringToFront();
            bReset = true;
            Button butnKeyPadUnit = findViewById(R.id.btnKeyPadUnit);
            // Picks the starting unit: the first unit whose display name or code equals
            // AppHelper.defaultUom, ignoring case. unitIndex then points at that unit.
            String item_suffix = AppHelper.defaultUom.toUpperCase();
            ArrayList<UnitOfMeasure> uoms = item.lots;
            if (uoms == null || uoms.size() == 0)
                item.lots = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, VanSpoil.this, item.itemCode);
            boolean unitFound = false;
            for (int i1 = 0; i1 < item.lots.size(); i1++) {
                if (item_suffix.equals(item.lots.get(i1).displayUom.toUpperCase())) {
                    unitIndex = i1;
                    butnKeyPadUnit.setText(item.lots.get(i1).displayUom);
                    unitFound = true;
                    break;
                } else if (item.lots.get(i1).uomCode != null) {
                    if (item_suffix.equals(item.lots.get(i1).uomCode.toUpperCase())) {
                        unitIndex = i1;
                        butnKeyPadUnit.setText(item.lots.get(i1).displayUom);
                        unitFound = true;
                        break;
                    }
                }

            }

            // no default unit found: select the last unit
            if (!unitFound) {
                // Falls back to the item's barcode field when the item has no units at all.
                if (item.lots != null && item.lots.size() > 0) {

                    UnitOfMeasure lstUOMItem = (UnitOfMeasure) m0_2.l(1, item.lots);
                    butnKeyPadUnit.setText(lstUOMItem.displayUom);
                    unitIndex = item.lots.size() - 1;

                } else
                    butnKeyPadUnit.setText(item.barcode);
            }
            updateUnitDots(dotsContainer, item, butnKeyPadUnit);
            updateFooter();
        }
    }

    /**
     * show the quantity of every unit of an item
     *
     * @param spoil      screen holding the keypad
     * @param position   group position of the item
     * @param item       item whose units are shown
     * @param layout     layout that holds the unit rows
     * @param quantities quantities of the units joined by the unit separator
     * @param highlight  underline the unit selected on the keypad
     */
    public static void showUnitQuantities(VanSpoil spoil, int position, VanSpoilItem item, LinearLayout layout, String quantities, boolean highlight) {
        // Rebuilds the unit rows from scratch on each call. Each unit's value comes from the
        // matching part of quantities, with "0" for missing parts, so "2/5" over three units with
        // separator "/" gives 2, 5 and 0. These values are written into the item's UnitOfMeasure
        // objects.
        layout.removeAllViews();
        ArrayList<UnitOfMeasure> uoms = item.lots;
        if (uoms == null || uoms.size() == 0)
            item.lots = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, spoil, item.itemCode);
        if (item.lots.size() > 0) {
            String valueAfterSplit[] = null;
            if (quantities != null)
                valueAfterSplit = quantities.split("[" + LocationSettings.getUnitSeparator() + "]");
            for (int i = 0; i < item.lots.size(); i++) {
                UnitOfMeasure uom = item.lots.get(i);
                if (valueAfterSplit != null && i < valueAfterSplit.length)
                    uom.value = valueAfterSplit[i];
                else
                    uom.value = "0";
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                LinearLayout row = new LinearLayout(spoil);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.END);
                row.setPadding(120, 0, 0, 0);
                row.setLayoutParams(params);
                TextView unitText = new TextView(spoil);
                TextView qtyText = new TextView(spoil);
                // Only non-zero values are reformatted; "0" is shown as it is.
                qtyText.setText(uom.value.equals("0") ? uom.value : AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(uom.value), 2));
                unitText.setText(uom.displayUom);
                qtyText.setTextAppearance(spoil, R.style.xva_txt_fieldHeading);
                qtyText.setTextColor(spoil.getResources().getColor(R.color.xva_txt_color_filedValues));
                unitText.setTextAppearance(spoil, R.style.xva_txt_fieldValuesSamll);
                unitText.setTextColor(spoil.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                qtyText.setPadding(0, 0, 5, 5);
                unitText.setPadding(0, 0, 0, 7);
                unitText.setGravity(4);
                qtyText.setGravity(4);
                row.addView(qtyText);
                row.addView(unitText);
                layout.addView(row);
                // Underlining applies only to the row being edited while the keypad is open. The
                // unit whose name matches the unit button text is underlined when highlight is
                // true, and the other units have their background cleared.
                if (spoil.keypadLayout.getVisibility() == View.VISIBLE && spoil.selectedPosition == position) {
                    if (spoil.unitButton.getText().toString().equalsIgnoreCase(uom.displayUom) && highlight) {
                        qtyText.setBackground(spoil.getResources().getDrawable(R.drawable.bottom_underline));
                        unitText.setBackground(spoil.getResources().getDrawable(R.drawable.bottom_underline));
                    } else {
                        qtyText.setBackground(null);
                        unitText.setBackground(null);
                    }
                }
            }
        }
    }

    /**
     * update selected unit to the dots
     *
     * @param dotContainer dot container holds unit dots
     * @param item         item whose units are shown
     * @param uomText      button text to retrieve selected unit
     */
    public final void updateUnitDots(LinearLayout dotContainer, VanSpoilItem item, Button uomText) {
        try {
            dotContainer.removeAllViews();

            // Dots are drawn only for items with more than one unit. The dot whose unit name
            // matches the button text, ignoring case, gets the selected look and the primary
            // colour.
            if (item.lots != null && item.lots.size() > 1) {
                for (int i = 0; i < item.lots.size(); i++) {
                    View dot = new View(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                    params.setMargins(4, 0, 4, 0);
                    dot.setLayoutParams(params);
                    dot.setBackgroundResource(R.drawable.default_dot_keypad);
                    if (uomText.getText().toString().equalsIgnoreCase(item.lots.get(i).displayUom)) {
                        dot.setBackgroundResource(R.drawable.selected_dot_keypad);
                        CommonMethods.applyPrimaryBackgroundColor(dot);
                    }
                    dotContainer.addView(dot);
                }
            }
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "setDotsIndicatorUnitOnKeypad", ex);
        }
    }

    //Update next button based on data
    public final void updateFooter() {
        try {
            // The send background is used as soon as any item has qty above zero; otherwise the
            // last pass leaves the empty-state background. An empty items list leaves the
            // background as it was.
            for (int i1 = 0; i1 < items.size(); i1++) {
                VanSpoilItem item = items.get(i1);
                if (item.qty > 0) {
                    nextFrame.setBackground(VanSpoil.this.getResources().getDrawable(R.drawable.bg_send_invoice));
                    TintUtils.setTint(DrawableHelper.wrap(nextFrame.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));
                    break;
                } else {
                    nextFrame.setBackground(VanSpoil.this.getResources().getDrawable(R.drawable.bg_empties_next));
                    TintUtils.setTint(DrawableHelper.wrap(nextFrame.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));
                }
            }
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "setFooter", ex);
        }

    }

    /**
     * update main list
     *
     * @param item Item to be updated
     */
    public final void updateMainItem(VanSpoilItem item) {
        try {
            // Replaces the matching entry in the static mainItems with the edited item, so that a
            // later applyFilter, which reads mainItems, shows the quantity that was keyed.
            for (int i1 = 0; i1 < mainItems.size(); i1++) {
                if (mainItems.get(i1).itemId == item.itemId) {
                    mainItems.set(i1, item);
                    break;
                }
            }
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "updateMainOrderDetails", ex);
        }
    }

    //Save and exit
    public final void confirmDone() {
        try {
            // The dialog is tagged with doneRequestCode, and onDialogAction saves only when it
            // receives that code back.
            showAlertDialog(getString(R.string.LblText_Van), getString(R.string.Msg_DoUWantToContinue), doneRequestCode, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "doneClick", ex);
        }
    }

    @Override
    public final void onDialogAction(int iAlertType) {
        try {
            // Yes on the done dialog collects the positive quantities and saves them only when
            // there is at least one. The screen closes whether or not anything was saved.
            if (iAlertType == doneRequestCode) {
                VanStockRepository vanStockRepository = new VanStockRepository(this);
                AppHelper.writeLogWithLevel(3, "Done - Yes clicked :: iAlertMsgType ->" + iAlertType, this.getClass().getSimpleName(), "NAV");
                fillRouteInventory();
                if (routeInventory.size() > 0) {
                    vanStockRepository.subUpdateVanSpoils(routeInventory);
                    MessageBuilder.create(this, 0, 4, getString(R.string.Msg_SavedSuccessfully)).show();
                }
                finish();
            }
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "doOkClick", ex);
        }
    }

    /**
     * process van spoil data
     */
    public final void fillRouteInventory() {
        try {
            // Each item with qty above zero becomes a map of item number, quantity and reason
            // code, keyed by item id, so a repeated id keeps only the last item. The quantity is
            // written with String.valueOf, so 12 becomes "12.0".
            for (VanSpoilItem item : items) {
                if (item.qty > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ItemNumber", item.itemId);
                    map.put("VSQty", String.valueOf(item.qty));
                    map.put("ReasonCode", String.valueOf(item.type));
                    String key = item.itemId;
                    routeInventory.put(key, map);
                }
            }
        } catch (Exception ex) {
            FormHelpers.logError(VanSpoil.this, "mapRouteInventory", ex);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view under the class's simple name each time the screen resumes.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open keypad first: it hides the keypad, resets groupPosition to 0 and
        // collapses the open group. Only when the keypad is already hidden does it leave the
        // screen. The search history is saved in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                groupPosition = 0;
                nextFrame.setVisibility(View.VISIBLE);
                if (iOldGroupPosition != -1) {
                    expandableList.collapseGroup(iOldGroupPosition);
                    iOldGroupPosition = -1;
                    selectedPosition = -1;
                }
            } else
                finish();
            AppUtils.saveHistoryToFile(this);
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            barcode = "";
            Intent cAct = new Intent(VanSpoil.this, ContinuousCaptureActivity.class);
            cAct.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
            VanSpoil.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            CommonMethods.startPendingIntent(this, cAct, 7);
            return true;
        }
        return false;
    }
}
