/*
 * Shows van stock rows in an expandable list so the user can enter a spoil quantity per item and
 * batch with an on-screen keypad, then saves every row with a positive quantity. onCreate reads
 * the stock cursor into the static allItems list through loadItems and binds it to the list.
 * selectItem sets itemIndex and the active unit. The keypad handlers then edit the row at
 * displayItems[itemIndex]: its Scrap display string and its VSQty base quantity. updateMainItem
 * copies each edited row back into allItems. Done or a left swipe runs confirmSave, which rebuilds
 * pendingChanges from allItems, and onDialogAction writes that map through VanStockRepository and
 * closes the screen.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;

import app.data.LocationSettings;

import app.print.VanStockRepository;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.R;

import app.model.UnitOfMeasure;

import app.ui2.GroupCollapseListener3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui3.VanSpoilItem;
import app.ui3.VanSpoilAdapter2;

import app.ui4.ExpandGroupClickListener;

import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.AppHelper;

/**
 * Keypad-driven spoil entry screen; Scrap holds one quantity per unit of measure joined by
 * LocationSettings.getPathSeparator(), and VSQty holds their sum in base units.
 */
public class VanSpoilBatch extends CustomKeypad {

    /**
     * One group per stock row; the up and down buttons step groupPosition through these groups.
     */
    public ExpandableListView listView;

    /**
     * Static, so every instance shares it; loadItems clears and refills it, and both saving and
     * search read from it.
     */
    public static final ArrayList<VanSpoilItem> allItems = new ArrayList<>();
    /**
     * Rebuilt by buildPendingChanges and handed unchanged to subUpdateVanSpoilsBatch.
     */
    public HashMap<String, Map<String, String>> pendingChanges;
    public VanSpoilAdapter2 adapter;
    public String searchText = "";
    /**
     * Group that the up and down buttons move between; back resets it to 0 when it hides the
     * keypad.
     */
    public int groupPosition = 0;
    /**
     * Index into displayItems of the row the keypad edits; it stays -1 until selectItem runs, so
     * keypad handlers called earlier fail on get(-1) and only log the error.
     */
    public int itemIndex = -1;

    /**
     * Group currently expanded by the up and down buttons, or -1 when none is.
     */
    public int expandedGroup = -1;
    /**
     * Set in selectItem from the first visible list position, shifted by one in the direction of
     * the last move.
     */
    public static int selectedGroupIndex = -1;

    /**
     * Set by the up and down buttons; selectItem reads both flags and clears them.
     */
    public boolean movingDown = false, movingUp = false;

    /**
     * Selects both the Scrap part being edited and the AllBUoM entry whose ratio applies to it, so
     * the two lists must have the same order.
     */
    public int unitIndex = 0;
    /**
     * When true, the next setValue overwrites the selected part instead of appending a digit;
     * selection, a unit change, plus and minus set it, and the multi-part branch of setValue
     * clears it.
     */
    public boolean replaceOnInput = false;
    /**
     * Shown in place of the keypad when the selected item has no units of measure.
     */
    public View noUnitView;
    public String unitText = "";
    public ArrayList<VanSpoilItem> displayItems = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.van_spoil);

        // R.id.item_done is registered here and handled in onMenuItemSelected.
        setupToolbars(true, true, true, true, true,
                new int[]{R.id.item_done}, new int[]{102},
                getString(R.string.TitleText_VanSpoilBatch));
        try {
            Button btnKeyPadCopy = findViewById(R.id.btnKeyPadCopy);
            // The copy button is relabelled Clear; its handler, onBtnKeyPadCopy, zeroes the
            // selected row.
            btnKeyPadCopy.setText(getString(R.string.MenuBtnText_Clear));
            pendingChanges = new HashMap<>();
            listView = findViewById(R.id.expandableListVanSpoil);

            keypadLayout = findViewById(R.id.linKeypad);
            // The keypad stays hidden until selectItem finds units for a row.
            keypadLayout.setVisibility(View.GONE);
            noUnitView = findViewById(R.id.txtNoUnit);
            // listView must already be assigned, because loadItems ends by binding the adapter to
            // it.
            loadItems();
            bindKeypadButtons();

            listView.setOnGroupClickListener(new ExpandGroupClickListener(this, 2));
            listView.setOnGroupCollapseListener(new GroupCollapseListener3(1, this));
        } catch (Exception e) {
            // Setup failures are only logged, so the screen stays open with whatever was set up
            // before the failure.
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills allItems from getVanStockListForVanSpoilBatch, one VanSpoilItem per cursor row, and
     * binds the full list.
     */
    public final void loadItems() {
        try {
            VanSpoilItem row;
            String ItemName = "ItemDescription";
            String ItemNameA = "ItemDescriptionA";
            // With no language set, or with English, ItemDescription is the main text and
            // ItemDescriptionA the fallback; any other language swaps the two columns.
            if (!(AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
                ItemName = "ItemDescriptionA";
                ItemNameA = "ItemDescription";
            }
            // Clearing the shared static list first keeps a reload from duplicating rows.
            allItems.clear();
            Cursor cursor;

            VanStockRepository vsRepository = new VanStockRepository(this);

            cursor = vsRepository.getVanStockListForVanSpoilBatch();
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        new VanSpoil();
                        row = new VanSpoilItem();

                        row.ID = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                        row.ItemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        // When the preferred description is null or empty, the other-language
                        // column is used instead.
                        if (cursor.getString(cursor.getColumnIndex(ItemName)) != null && cursor.getString(cursor.getColumnIndex(ItemName)).length() != 0) {
                            row.ItemDesc = cursor.getString(cursor.getColumnIndex(ItemName));
                        } else {
                            row.ItemDesc = cursor.getString(cursor.getColumnIndex(ItemNameA));
                        }
                        cursor.getString(cursor.getColumnIndex(ItemNameA));
                        row.EanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                        row.BUoM = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        row.Qty = cursor.getDouble(cursor.getColumnIndex("Qty"));
                        row.VSQty = cursor.getDouble(cursor.getColumnIndex("VSQty"));
                        row.ReasonCode = cursor.getInt(cursor.getColumnIndex("ReasonCode"));
                        int availability = cursor.getInt(cursor.getColumnIndex("Availability"));
                        row.Batch = cursor.getString(cursor.getColumnIndex("BatchNumber"));

                        // Wrapped on its own, so a failure reading ItemTypeCode is logged and the
                        // row is still added without it.
                        try {
                            row.ItemTypeCode = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                        } catch (Exception e) {
                            AppHelper.logException("ItemTypeCode:", e, this.getClass().getSimpleName());
                        }

                        // The display string comes from getAutoUomCore, given the stored VSQty and
                        // the current Scrap; a null or empty result leaves Scrap as "0".
                        String defUnit = AppHelper.getAutoUomCore(VanSpoilBatch.this, row.ItemCode, row.ItemTypeCode, 0, 0, row.VSQty, 0, row.Scrap);

                        if (defUnit != null && defUnit.length() > 0) {
                            row.Scrap = defUnit;
                        } else {
                            row.Scrap = "0";
                        }
                        allItems.add(row);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed after the loop only when the repository returned one.
                cursor.close();
            }

        } catch (Exception e) {
            AppHelper.logException("loadVanSpoilData", e, this.getClass().getSimpleName());
        }


        // Runs even after a loading error, so the list shows the rows read before the failure.
        bindAdapter(allItems);
    }

    @Override
    public void btnKeyPadPlus(View v) {
        try {
            double newValue = 0.0;
            VanSpoilItem item = displayItems.get(itemIndex);
            // Turns a plain "0" into one zero per unit first, so the split below yields a part for
            // unitIndex.
            resetDisplayQty(item);
            if (item.Scrap.contains(LocationSettings.getPathSeparator())) {

                String[] qty = item.Scrap.split("[" + LocationSettings.getPathSeparator() + "]");

                double val = AppUtils.toDouble(qty[unitIndex]);
                val = val + 1;
                newValue = val;
            } else {
                // For a single-part row, the step only happens when the keypad edit field exists;
                // if it does not, newValue stays 0 and setValue receives "0".
                EditText edtKeypadValue = null;
                if ((edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue)) != null) {
                    keypadEdited = true;
                    Float scrapQty = AppUtils.toFloat(item.Scrap);
                    scrapQty = scrapQty + 1;
                    newValue = scrapQty.doubleValue();

                }
            }

            // Makes setValue replace the part with the stepped value instead of appending
            // digits.
            replaceOnInput = true;
            String value = String.valueOf(newValue);
            // Drops a trailing ".0", so 5.0 is sent as "5" while 2.5 keeps its decimals.
            value = value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
            setValue(value);
        } catch (Exception e) {
            AppHelper.logException("btnKeyPadPlus", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadMinus(View v) {
        try {
            double newValue = 0.0;
            VanSpoilItem item = displayItems.get(itemIndex);
            resetDisplayQty(item);
            if (item.Scrap.contains(LocationSettings.getPathSeparator())) {

                String[] qty = item.Scrap.split("[" + LocationSettings.getPathSeparator() + "]");

                double val = AppUtils.toDouble(qty[unitIndex]);
                val = val - 1;
                newValue = val;
            } else {
                EditText edtKeypadValue = null;
                if ((edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue)) != null) {
                    keypadEdited = true;
                    Float val = AppUtils.toFloat(item.Scrap);
                    val = val - 1;
                    newValue = val.doubleValue();

                }
            }
            // Quantities never go below zero; a part of 0 stays 0.
            if (newValue < 0) newValue = 0;
            replaceOnInput = true;
            String value = String.valueOf(newValue);
            value = value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
            setValue(value);
        } catch (Exception e) {
            AppHelper.logException("btnKeyPadMinus", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadBackSpace(View v) {
        try {
            double newValue = 0.0;
            String value;
            VanSpoilItem item = displayItems.get(itemIndex);
            resetDisplayQty(item);
            if (item.Scrap.contains(LocationSettings.getPathSeparator())) {

                String[] qty = item.Scrap.split("[" + LocationSettings.getPathSeparator() + "]");

                // When unitIndex has no matching part, nothing is removed, but VSQty is still
                // rebuilt from the parts as they are.
                if (unitIndex <= qty.length - 1) {
                    String val = qty[unitIndex];
                    val = val.substring(0, val.length() - 1);
                    value = val;
                    if (value.length() == 0) value = "0";
                    else if (value.endsWith(".")) value = value.replace(".", " ").trim();
                    qty[unitIndex] = value;
                }
                double val = 0;
                String number = "";
                ArrayList<UnitOfMeasure> unitOfMeasures = item.AllBUoM;

                int index = 0;
                for (; index < qty.length; index++) {
                    UnitOfMeasure unitOfMeasure = unitOfMeasures.get(index);
                    // Same per-unit sum as in setValue; VSQty is rebuilt from all parts
                    // after the edited part shrinks.
                    val += (AppUtils.toDouble(qty[index]) * unitOfMeasure.numerator) / unitOfMeasure.denominator;
                    if (index == 0) {
                        number = qty[index];
                    } else {
                        number = number + LocationSettings.getPathSeparator() + qty[index];
                    }
                }

                newValue = val;
                value = number;
                // For multi-part rows the keypad display resets to 0, while the row shows the
                // joined parts.
                setKeypadText("0");
            } else {

                String val = item.Scrap;
                val = val.substring(0, val.length() - 1);
                value = val;
                if (value.length() != 0) {
                    if (value.endsWith(".")) value = value.replace(".", " ").trim();
                } else value = "0";
                newValue = AppUtils.toDouble(value);


                // For a single part, the keypad shows the shortened number with at most two
                // decimals.
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(newValue, 2));

                ArrayList<UnitOfMeasure> unitOfMeasures = item.AllBUoM;
                // A single unit with a ratio above one converts to base units: with numerator 12
                // and denominator 1, "3" becomes 36.
                if (unitOfMeasures != null && unitOfMeasures.size() == 1) {
                    UnitOfMeasure unitOfMeasure = unitOfMeasures.get(0);
                    if ((unitOfMeasure.numerator / unitOfMeasure.denominator) > 1) {
                        newValue = AppUtils.toDouble(value) * unitOfMeasure.numerator;
                        newValue = newValue / unitOfMeasure.denominator;
                    }
                }
            }
            // The same write-back sequence as setValue: row fields, then the edited row's text
            // view, then displayItems, then allItems.
            item.Scrap = value;
            item.VSQty = newValue;
            ((TextView) findViewById(displayTextId)).setText(value);
            displayItems.set(itemIndex, item);
            updateMainItem(item);
        } catch (Exception e) {
            AppHelper.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.item_done) {
            return false;
        }
        confirmSave();
        return true;
    }

    /**
     * Rebuilds the pending map and asks for confirmation only when it has entries; with nothing to
     * save, it returns silently.
     */
    public final void confirmSave() {
        try {
            buildPendingChanges();
            if (pendingChanges.size() > 0) {
                showAlertDialog(getString(R.string.LblText_Van),
                        getString(R.string.Msg_DoUWantToContinue), 0, false, true,
                        getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            }
        } catch (Exception e) {
            AppHelper.logException("doneClick", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Reads allItems rather than displayItems, so edits made while a search filter is active are
     * still saved.
     */
    public final void buildPendingChanges() {
        try {

            // Only rows with a positive VSQty are queued. Entries are keyed by item ID and batch;
            // the map is cleared first, so each call rebuilds it from the current rows.
            pendingChanges.clear();
            for (VanSpoilItem item : allItems) {
                if (item.VSQty > 0) {
                    Map<String, String> and = new HashMap<String, String>();
                    and.put("ItemNumber", item.ID);
                    and.put("VSQty", String.valueOf(item.VSQty));
                    and.put("ReasonCode", String.valueOf(item.ReasonCode));
                    // String.valueOf turns a null batch into "null", and the map key gets the same
                    // text through string concatenation.
                    and.put("BatchNumber", String.valueOf(item.Batch));
                    pendingChanges.put(item.ID + item.Batch, and);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("mapRouteInventory", e, this.getClass().getSimpleName());
        }
    }

    public final void selectItem(int position) {
        // Starts from the first visible group and moves it one step in the direction of the last
        // up or down press, kept within 0 and groupCount - 1.
        selectedGroupIndex = listView.getFirstVisiblePosition();


        if (movingUp && selectedGroupIndex != 0) selectedGroupIndex--;
        if (movingDown && selectedGroupIndex < adapter.groupCount - 1) selectedGroupIndex++;

        movingDown = false;
        movingUp = false;

        // Scrolls the chosen group to the top of the list.
        listView.setSelectionFromTop(position, 0);
        itemIndex = position;
        // itemIndex is set even when position is past displayItems; in that case the keypad and
        // unit set-up below is skipped.
        if (position < displayItems.size()) {
            VanSpoilItem item = displayItems.get(position);
            // The keypad first shows the available stock quantity Qty, not the spoil amount.
            setKeypadText(AppUtils.convertDoubleToStrTrimZero(item.Qty, 2));
            resetDisplayQty(item);
            // resetDisplayQty has already tried to load the units, so an empty list here means the
            // item has none; the keypad is hidden and a message is shown.
            if (item.AllBUoM.size() == 0) {
                keypadLayout.setVisibility(View.GONE);
                noUnitView.setVisibility(View.VISIBLE);
                MessageBuilder messageBuilder = MessageBuilder.create(this, 0, 1, getString(R.string.UOM_Disabled));
                messageBuilder.show();
            } else {
                keypadLayout.setVisibility(View.VISIBLE);
                noUnitView.setVisibility(View.GONE);
            }


            keypadLayout.bringToFront();
            replaceOnInput = true;

            Button btnUnit = findViewById(R.id.btnKeyPadUnit);
            // The default unit is matched case-insensitively against each unit's displayUom and,
            // when present, its uomCode; the first match wins.
            String defaultUnit = AppHelper.defaultUom.toUpperCase();

            if (item.AllBUoM == null || item.AllBUoM.size() == 0)
                item.AllBUoM = AppHelper.getAllBuomByItemCode(item.ItemTypeCode, 0, 0, 0, this, item.ItemCode);
            final ArrayList<UnitOfMeasure> unitOfMeasures = item.AllBUoM;

            boolean uomSet = false;

            for (int i = 0; i < unitOfMeasures.size(); i++) {
                UnitOfMeasure unitOfMeasure = unitOfMeasures.get(i);
                if (defaultUnit.equals(unitOfMeasure.displayUom.toUpperCase()) || (unitOfMeasure.uomCode != null && defaultUnit.equals(unitOfMeasure.uomCode.toUpperCase()))
                ) {
                    unitIndex = i;
                    uomSet = true;
                    break;
                }
            }

            if (uomSet) {
                btnUnit.setText(unitOfMeasures.get(unitIndex).displayUom);
            } else if (unitOfMeasures != null && unitOfMeasures.size() > 0) {
                UnitOfMeasure unitOfMeasure = (UnitOfMeasure) m0_2.l(1, item.AllBUoM);
                btnUnit.setText(unitOfMeasure.displayUom);
                unitIndex = item.AllBUoM.size() - 1;
            } else {
                btnUnit.setText(item.BUoM);
            }
        }
    }

    /**
     * Moves to the next unit after the one on the button, wrapping from last to first. For
     * example, with units A, B and C and C showing, the button becomes A and unitIndex becomes 0.
     * Fewer than two units, or button text that matches no entry, changes nothing.
     */
    public void onBtnKeyPadUnit(View v) {
        try {
            VanSpoilItem item = displayItems.get(itemIndex);
            if (item.AllBUoM == null || item.AllBUoM.size() == 0)
                item.AllBUoM = AppHelper.getAllBuomByItemCode(item.ItemTypeCode, 0, 0, 0, this, item.ItemCode);
            final ArrayList<UnitOfMeasure> unitOfMeasures = item.AllBUoM;

            if (unitOfMeasures.size() <= 1) {
                return;
            }

            Button btnUnit = v.findViewById(R.id.btnKeyPadUnit);
            // The old button text is kept in unit, so changing the button inside the loop does not
            // cause a second step unless two entries share a display name.
            String unit = btnUnit.getText().toString();

            for (int i = 0; i < unitOfMeasures.size(); i++) {
                if (unit.equals(unitOfMeasures.get(i).displayUom)) {
                    String nextUnit;
                    if (i == unitOfMeasures.size() - 1) {
                        nextUnit = unitOfMeasures.get(0).displayUom;
                        unitIndex = 0;
                    } else {
                        nextUnit = unitOfMeasures.get(i + 1).displayUom;
                        unitIndex = i + 1;
                    }
                    btnUnit.setText(nextUnit);
                    if (unitText == "") unitText = "0";
                    setKeypadText("0");
                    replaceOnInput = true;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("setUnit", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Applies keypad input to the selected row and recomputes VSQty in base units; any result
     * above the available Qty is rejected and the row is zeroed.
     */
    @Override
    public final void setValue(String value) {
        try {
            // "0." becomes ".", so a zero part that receives a dot is written as "0." below.
            if(value.equals("0.")) value = ".";
            VanSpoilItem item = displayItems.get(itemIndex);
            String number;
            double val;
            if (item.Scrap.contains(LocationSettings.getPathSeparator())) {
                String[] qty = item.Scrap.split("[" + LocationSettings.getPathSeparator() + "]");
                if (unitIndex <= qty.length - 1) {
                    // A zero part is replaced by the input, which drops its leading zero: "0" then
                    // "5" gives "5". A nonzero part is replaced when replaceOnInput is set;
                    // otherwise the digit is appended, so "1" then "2" gives "12".
                    if(AppUtils.toDouble(qty[unitIndex]) == 0 && value.equals("."))
                        qty[unitIndex] = "0.";
                    else if (AppUtils.toDouble(qty[unitIndex]) == 0)
                        qty[unitIndex] = value;
                    else if (replaceOnInput)
                        qty[unitIndex] = value;
                    else
                        qty[unitIndex] = qty[unitIndex] + value;

                    // After the first input, later digits append to the part.
                    replaceOnInput = false;
                }
                val = 0;
                number = "";
                ArrayList<UnitOfMeasure> unitOfMeasures = item.AllBUoM;

                int index = 0;
                for (; index < qty.length; index++) {
                    UnitOfMeasure unitOfMeasure = unitOfMeasures.get(index);
                    // Converts the per-unit parts into one base quantity: each part is multiplied
                    // by its unit's numerator and divided by its denominator, then summed. With
                    // units 12/1 and 1/1, parts "2" and "3" give 2*12 + 3*1 = 27. Part i must line
                    // up with AllBUoM entry i.
                    val += (AppUtils.toDouble(qty[index]) * unitOfMeasure.numerator) / unitOfMeasure.denominator;
                    if (index == 0) number = qty[index];
                    else {
                        number = number + LocationSettings.getPathSeparator() + qty[index];
                    }
                }
                value = number;
                setKeypadText("0");
            } else {
                ArrayList<UnitOfMeasure> unitOfMeasures = item.AllBUoM;
                val = AppUtils.toDouble(value);

                // The row text is clamped to Qty, but val keeps the typed amount, so the check
                // after the write-back still rejects it. For example, with Qty 10 and input 15,
                // the text becomes "10", val stays 15, and the row is zeroed with a warning.
                if(item.Qty < val) {
                    value = String.valueOf(item.Qty);
                    if(value.endsWith(".0"))
                        value = value.substring(0, value.length() - 2);
                }

                // The keypad shows the number as typed, with at most two decimals, even when the
                // row text was clamped.
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(val, 2));

                // The same single-unit ratio conversion as in btnKeyPadBackSpace, applied to the
                // possibly clamped value.
                if (unitOfMeasures != null && unitOfMeasures.size() == 1) {
                    UnitOfMeasure unitOfMeasure = unitOfMeasures.get(0);
                    if ((unitOfMeasure.numerator / unitOfMeasure.denominator) > 1) {
                        val = AppUtils.toDouble(value) * unitOfMeasure.numerator;
                        val = val / unitOfMeasure.denominator;
                    }
                }
                keypadEdited = false;
            }
            item.Scrap = value;
            item.VSQty = val;
            ((TextView) findViewById(displayTextId)).setText(value);
            ((TextView) findViewById(itemIndex)).setText(value);
            displayItems.set(itemIndex, item);
            updateMainItem(item);

            // Both branches are checked here against Qty in base units. The multi-part branch has
            // no earlier clamp, so this check alone bounds it.
            if(item.Qty < val){
                MessageBuilder messageBuilder = MessageBuilder.create(this, 0, 3, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + item.Qty);
                messageBuilder.show();
                keypadEdited = true;
                item.VSQty = 0.0;
                // The Scrap text is rebuilt for a zero quantity from the existing Scrap, the same
                // call the Clear button uses.
                item.Scrap = AppHelper.getAutoUomCore(VanSpoilBatch.this, item.ItemCode, item.ItemTypeCode, 0, 0, 0.0, 0, item.Scrap);

                ((TextView) findViewById(itemIndex)).setText(item.Scrap);
                ((TextView) findViewById(displayTextId)).setText(item.Scrap);
                setKeypadText("0");
            }

        } catch (Exception e) {
            AppHelper.logException("setValue", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds one "0" per unit, joined by the path separator, and applies it only when Scrap is
     * null or exactly "0", so typed values are kept. Three units give three zero parts, while one
     * unit or none gives "0".
     */
    public final void resetDisplayQty(VanSpoilItem item) {
        try {
            if (item.AllBUoM == null || item.AllBUoM.size() == 0)
                item.AllBUoM = AppHelper.getAllBuomByItemCode(item.ItemTypeCode, 0, 0, 0, this, item.ItemCode);

            String qty = "0";
            for (int index = 0; index < item.AllBUoM.size(); index++) {
                if (index > 0)
                    qty = qty + LocationSettings.getPathSeparator() + "0";
            }
            if (item.Scrap == null || item.Scrap.equals("0")) item.Scrap = qty;
        } catch (Exception e) {
            AppHelper.logException("resetDisplayQty", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Creates a new adapter on every call, for the full list or a search result, and rebinds the
     * list view to it.
     */
    public final void bindAdapter(ArrayList<VanSpoilItem> data) {
        try {
            adapter = new VanSpoilAdapter2(this, data);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Replaces the first allItems entry whose ID is the same by == and returns; when none matches,
     * allItems is left unchanged.
     */
    public final void updateMainItem(VanSpoilItem item) {

        try {
            for (int index = 0; index < allItems.size(); index++) {

                if (allItems.get(index).ID == item.ID) {

                    allItems.set(index, item);
                    return;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateMainOrderDetails", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {

        try {
            VanStockRepository vsRepository = new VanStockRepository(this);

            AppHelper.writeLogWithLevel(3, "Done - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, VanSpoilBatch.this.getClass().getSimpleName(), "NAV");
            vsRepository.subUpdateVanSpoilsBatch(pendingChanges);

            MessageBuilder messageBuilder = MessageBuilder.create(this, 0, 4, getString(R.string.Msg_SavedSuccessfully));
            messageBuilder.show();
            this.finish();
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onSwipeLeft() {
        confirmSave();
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    /**
     * Backs the button relabelled Clear: it sets the selected row's VSQty to 0, rebuilds its Scrap
     * for a zero quantity and resets the keypad display.
     */
    public void onBtnKeyPadCopy(View v) {
        try {

            VanSpoilItem item = displayItems.get(itemIndex);
            keypadEdited = true;
            item.VSQty = 0.0;
            item.Scrap = AppHelper.getAutoUomCore(VanSpoilBatch.this, item.ItemCode, item.ItemTypeCode, 0, 0, item.VSQty, 0, item.Scrap);

            ((TextView) findViewById(itemIndex)).setText(item.Scrap);
            ((TextView) findViewById(displayTextId)).setText(item.Scrap);
            setKeypadText("0");
        } catch (Exception e) {
            AppHelper.logException("btnCopy - onClick", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Steps to the previous group, stopping at 0, and expands it. At the top, the step lands on
     * the group just collapsed, so it stays closed, expandedGroup becomes -1 and the keypad is
     * hidden.
     */
    public void onBtnKeyPadUp(View v) {
        if (groupPosition > 0) groupPosition = groupPosition - 1;
        movingUp = true;
        if (expandedGroup != -1) {
            listView.collapseGroup(expandedGroup);
        }

        selectItem(groupPosition);

        if (expandedGroup == groupPosition) {
            expandedGroup = -1;
            keypadLayout.setVisibility(View.GONE);
            noUnitView.setVisibility(View.VISIBLE);
        } else {
            listView.expandGroup(groupPosition);
            expandedGroup = groupPosition;
        }
    }

    /**
     * The downward mirror of onBtnKeyPadUp, stopping at groupCount - 1; on the last group, a press
     * collapses it and hides the keypad.
     */
    public void onBtnKeyPadDown(View v) {
        if (groupPosition < adapter.groupCount - 1) groupPosition = groupPosition + 1;
        movingDown = true;
        if (expandedGroup != -1) {
            listView.collapseGroup(expandedGroup);
        }

        selectItem(groupPosition);
        if (expandedGroup == groupPosition) {
            expandedGroup = -1;
            keypadLayout.setVisibility(View.GONE);
            noUnitView.setVisibility(View.VISIBLE);
        } else {
            listView.expandGroup(groupPosition);
            expandedGroup = groupPosition;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                groupPosition = 0;
            } else {
                finish();
            }
            AppUtils.saveHistoryToFile(VanSpoilBatch.this);
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onSearchTextChanged(String searchText) {

        this.searchText = searchText;

        ArrayList<VanSpoilItem> filteredItems = null;
        if (allItems != null) {
            filteredItems = new ArrayList<>();
            try {

                for (int index = 0; index < allItems.size(); index++) {
                    VanSpoilItem item = allItems.get(index);
                    if (!this.searchText.equals("") && (((item.ItemDesc.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (item.ItemCode.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && !this.searchText.equals(""))) {

                        filteredItems.add(item);
                    }

                }
                if (!this.searchText.equals("")) {

                    bindAdapter(filteredItems);

                } else {
                    bindAdapter(allItems);

                }
            } catch (Exception e) {
                AppHelper.logException("filterdData", e, this.getClass().getSimpleName());
            }
        }
        AppUtils.saveHistory(this, searchText);

    }

    /** Id of the quantity view of the row being edited; set by VanSpoilAdapter2. */
    public int displayTextId = -1;
}
