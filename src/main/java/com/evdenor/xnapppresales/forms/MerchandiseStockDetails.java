/*
 * Shows and edits one row of a list held in static fields of other screens: total quantity, pick
 * quantity, an MRP or facing value, and three competitor name and value pairs, with a custom
 * keypad for numbers. onCreate reads the intent extras and takes the row index from
 * MerchandiseStockDetailsMain.stockIndex. It then wires each field and shows and fills either the
 * category layout (TravelClaimRecord rows) or the item layout (DataRecord2 rows). Screen type 1
 * uses the MerchandiseStockCheck lists; type 2 uses the MerchandiseReplenish lists and locks most
 * fields. Because the fields, index and type are static, saveValuesByItem and saveValuesByCategory
 * run without an instance, but they need onCreate to have run first.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;

import app.analytics.AnalyticsHelper;
import app.model.UnitOfMeasure;
import app.ui2.DataRecord2;
import app.ui2.KeyboardFocusHandler;
import app.ui2.KeypadTouchListener2;
import app.ui2.TravelClaimRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public class MerchandiseStockDetails extends CustomKeypad {

    /**
     * Units that the unit button cycles through: the item's own units from
     * AppHelper.getAllBuomByItem, followed by the two that addDefaultUnits appends. It stays null
     * on the category layout, where btnUnit does nothing.
     */
    public ArrayList unitList = null;
    /**
     * Position in unitList of the shown unit. It starts at 0 whatever unit the row stored, so the
     * first press moves to index 1.
     */
    public int unitIndex = 0;

    /**
     * 1 edits a stock-check row and 2 shows a replenish row; any other value loads and saves
     * nothing. MerchandiseStockDetailsCmpPromo also reads this field.
     */
    public static int screenType;
    /**
     * Row in the active list. The save methods and btnOOS test for -1 before touching a list.
     */
    public static int itemIndex = -1;
    public static TextView unitLabel;
    public static EditText totalQtyEdit, pickQtyEdit, mrpFacingEdit;
    public static EditText cmp1NameEdit, cmp1MrpFacingEdit;
    public static EditText cmp2NameEdit, cmp2MrpFacingEdit;
    public static EditText cmpOtherNameEdit, cmpOtherMrpFacingEdit;
    public ImageButton oosButton, unitButton;

    /**
     * True, which is also the default when the extra is missing, picks the category layout over
     * TravelClaimRecord rows; false picks the item layout over DataRecord2 rows.
     */
    public boolean brandOrItem;

    @Override
    public final void onCreate(Bundle arg) {
        super.onCreate(arg);

        // When markActivityLoaded returns true, this instance finishes before any layout is set,
        // so the static fields keep whatever an earlier instance stored.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.merchandise_stockdetails);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TxtTitle_MerchandizeStockDetails));

        try {
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad starts hidden, and onKeyDown's first back press returns it to this state.
            keypadLayout.setVisibility(View.GONE);

            brandOrItem = getIntent().getBooleanExtra("BRAND_OR_ITEM", true);
            // read but not used
            getIntent().getIntExtra("CATEGORY_TYPE", 0);
            screenType = getIntent().getIntExtra("SCREEN_TYPE", 1);
            // read but not used
            getIntent().getIntExtra("ID_NUMBER", 0);
            // The row index comes from a static field of MerchandiseStockDetailsMain rather than
            // from the intent, so that field must be set before this screen starts.
            itemIndex = MerchandiseStockDetailsMain.stockIndex;

            totalQtyEdit = (EditText) findViewById(R.id.etTotalQty);
            // Each numeric field gets both a KeypadTouchListener2 and a KeyboardFocusHandler,
            // while the competitor name fields get only a focus handler.
            totalQtyEdit.setOnTouchListener(new KeypadTouchListener2(this, 2));
            totalQtyEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 4));

            pickQtyEdit = (EditText) findViewById(R.id.etPickQty);
            pickQtyEdit.setOnTouchListener(new KeypadTouchListener2(this, 3));
            pickQtyEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 5));

            mrpFacingEdit = (EditText) findViewById(R.id.etMRPFacing);
            mrpFacingEdit.setOnTouchListener(new KeypadTouchListener2(this, 4));
            mrpFacingEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 6));

            cmp1NameEdit = (EditText) findViewById(R.id.etCmp1Name);
            cmp1NameEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 7));

            cmp1MrpFacingEdit = (EditText) findViewById(R.id.etCmp1MRPFacing);
            cmp1MrpFacingEdit.setOnTouchListener(new KeypadTouchListener2(this, 5));
            cmp1MrpFacingEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 8));

            cmp2NameEdit = (EditText) findViewById(R.id.etCmp2Name);
            cmp2NameEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 0));

            cmp2MrpFacingEdit = (EditText) findViewById(R.id.etCmp2MRPFacing);
            cmp2MrpFacingEdit.setOnTouchListener(new KeypadTouchListener2(this, 0));
            cmp2MrpFacingEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 1));

            cmpOtherNameEdit = (EditText) findViewById(R.id.etCmpOtherName);
            cmpOtherNameEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 2));

            cmpOtherMrpFacingEdit = (EditText) findViewById(R.id.etCmpOtherMRPFacing);
            cmpOtherMrpFacingEdit.setOnTouchListener(new KeypadTouchListener2(this, 1));
            cmpOtherMrpFacingEdit.setOnFocusChangeListener(new KeyboardFocusHandler(this, 3));

            oosButton = (ImageButton) findViewById(R.id.imageButtonOOS);

            unitButton = (ImageButton) findViewById(R.id.imageButtonUNIT);
            unitLabel = (TextView) findViewById(R.id.txtUnit);

            // Read-only setup runs before the layout branch, so the branch's own visibility calls
            // decide in the end whether the OOS and unit buttons show.
            if (screenType == 2) {

                setReadOnlyMode();
            }

            // In both branches, visibility is set before the values are loaded.
            if (brandOrItem) {

                showCategoryControls();
                loadValuesByCategory();
            } else {

                showItemControls();
                loadValuesByItem();
            }
        } catch (Exception ex) {

            // Any failure during setup, such as a missing view or an index outside the list, is
            // only logged and leaves the screen partly set up.
            AppHelper.logException("initialise", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Disables and greys the pick quantity and every competitor field, and hides both buttons. The
     * fields left enabled are the ones the save methods write for screen type 2: total quantity on
     * the item layout, and MRP/facing on the category layout.
     */
    public final void setReadOnlyMode() {

        pickQtyEdit.setEnabled(false);
        pickQtyEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));

        cmp1NameEdit.setEnabled(false);
        cmp1NameEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));

        cmp1MrpFacingEdit.setEnabled(false);
        cmp1MrpFacingEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));

        cmp2NameEdit.setEnabled(false);
        cmp2NameEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));

        cmp2MrpFacingEdit.setEnabled(false);
        cmp2MrpFacingEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));

        cmpOtherNameEdit.setEnabled(false);
        cmpOtherNameEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));

        cmpOtherMrpFacingEdit.setEnabled(false);
        cmpOtherMrpFacingEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));

        // On the item layout MRP is locked as well, which leaves only total quantity editable.
        if (brandOrItem == false) {

            mrpFacingEdit.setEnabled(false);
            mrpFacingEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));
        }

        oosButton.setVisibility(View.INVISIBLE);
        unitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves to the next unit in unitList and wraps to 0 after the last one. It shows that unit's
     * name and stores it in the country field of the stock-check row. With three units the index
     * runs 0, 1, 2, 0; with an empty list it stays 0 and the get throws, which is logged.
     */
    public void btnUnit(View view) {

        try {

            if (unitList != null) {

                // cycle to the next unit, wrapping around at the end
                if (unitList.size() > unitIndex) {

                    unitIndex++;

                    if (unitList.size() == unitIndex)
                        unitIndex = 0;
                }

                // DataRecord2.country holds the unit name; loadValuesByItem shows it in unitLabel
                // and saveValuesByItem reads it back from there.
                unitLabel.setText(((UnitOfMeasure) unitList.get(unitIndex)).uomName);
                ((DataRecord2) MerchandiseStockCheck.itemStockRows.get(itemIndex)).country = ((UnitOfMeasure) unitList.get(unitIndex)).uomName;
            }
        } catch (Exception ex) {

            AppHelper.logException("btnUnit", ex, "MerchandiseStockDetails");
        }
    }

    /**
     * On the stock-check screen with a row selected, stamps the current merch location id and
     * copies the typed total quantity into latitude, then sets the field to 0.
     */
    public void btnOOS(View view) {

        try {

            if (itemIndex != -1 && screenType == 1) {

                ArrayList dr2List = MerchandiseStockCheck.itemStockRows;

                ((DataRecord2) dr2List.get(itemIndex)).postalCode = String.valueOf(MerchandiseStockDetailsMain.merchLocationId);
                ((DataRecord2) dr2List.get(itemIndex)).latitude = AppUtils.toDouble(totalQtyEdit.getText().toString());
                // The field is zeroed after latitude has taken the old value, so a later
                // saveValuesByItem stores whatever this field then holds.
                totalQtyEdit.setText("0");
            }
        } catch (Exception ex) {

            AppHelper.logException("btnOOS", ex, "MerchandiseStockDetails");
        }
    }

    /**
     * Overrides CustomKeypad's setValue: it replaces the text of the focused view, found again by
     * its id, with val. With no focused view, getCurrentFocus returns null and the exception is
     * only logged.
     */
    @Override
    public final void setValue(String val) {

        try {
            TextView cntrol = (TextView) findViewById(getCurrentFocus().getId());

            if (cntrol != null)
                cntrol.setText(val);
        } catch (Exception ex) {

            AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills the item layout from the DataRecord2 row. It builds unitList for the row plus the two
     * defaults, shows the stored unit, then shows each figure cut to two decimals by
     * truncateDecimals. Type 1 shows latitude as total quantity, type 2 shows lowerBound; the
     * other fields map the same way in both.
     */
    public final void loadValuesByItem() {

        try {

            if (screenType == 1) {

                ArrayList dr2List = MerchandiseStockCheck.itemStockRows;

                // The row's description field is the key passed to look up its units.
                unitList = AppHelper.getAllBuomByItem(MerchandiseStockDetails.this, ((DataRecord2) dr2List.get(itemIndex)).description);
                addDefaultUnits();
                unitLabel.setText(((DataRecord2) dr2List.get(itemIndex)).country);

                if (itemIndex != -1) {

                    // This mapping is shared with saveValuesByItem: latitude is total quantity,
                    // creditLimit is MRP and depth is pick quantity. taxNumber and weight hold
                    // competitor 1, barcode and height competitor 2, and unit and width the other
                    // competitor.
                    totalQtyEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).latitude, 2));
                    mrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).creditLimit, 2));
                    pickQtyEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).depth, 2));
                    cmp1NameEdit.setText(((DataRecord2) dr2List.get(itemIndex)).taxNumber);
                    cmp1MrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).weight, 2));
                    cmp2NameEdit.setText(((DataRecord2) dr2List.get(itemIndex)).barcode);
                    cmp2MrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).height, 2));
                    cmpOtherNameEdit.setText(((DataRecord2) dr2List.get(itemIndex)).unit);
                    cmpOtherMrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).width, 2));
                }
            } else if (screenType == 2) {

                ArrayList dr2List = MerchandiseReplenish.itemRows;

                unitList = AppHelper.getAllBuomByItem(MerchandiseStockDetails.this, ((DataRecord2) dr2List.get(itemIndex)).description);
                addDefaultUnits();
                unitLabel.setText(((DataRecord2) dr2List.get(itemIndex)).country);

                if (itemIndex != -1) {

                    // Replenish rows keep total quantity in lowerBound, the only value
                    // saveValuesByItem writes for screen type 2.
                    totalQtyEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).lowerBound, 2));
                    mrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).creditLimit, 2));
                    pickQtyEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).depth, 2));
                    cmp1NameEdit.setText(((DataRecord2) dr2List.get(itemIndex)).taxNumber);
                    cmp1MrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).weight, 2));
                    cmp2NameEdit.setText(((DataRecord2) dr2List.get(itemIndex)).barcode);
                    cmp2MrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).height, 2));
                    cmpOtherNameEdit.setText(((DataRecord2) dr2List.get(itemIndex)).unit);
                    cmpOtherMrpFacingEdit.setText(AppUtils.truncateDecimals(((DataRecord2) dr2List.get(itemIndex)).width, 2));
                }
            }
        } catch (Exception ex) {

            AppHelper.logException("getControlValuesByItem", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills the category layout from the TravelClaimRecord row. Total quantity is not loaded,
     * since showCategoryControls hides it. Type 2 puts replenishMrpFacing in the MRP/facing field
     * where type 1 puts mrpFacing; the other fields are the same in both.
     */
    public final void loadValuesByCategory() {

        try {

            if (itemIndex != -1) {

                if (screenType == 1) {

                    ArrayList trList = MerchandiseStockCheck.brandStockRows;

                    mrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) trList.get(itemIndex)).mrpFacing, 2));
                    pickQtyEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) trList.get(itemIndex)).pickQty, 2));
                    cmp1NameEdit.setText(((TravelClaimRecord) trList.get(itemIndex)).cmp1Name);
                    cmp1MrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) trList.get(itemIndex)).cmp1MrpFacing, 2));
                    cmp2NameEdit.setText(((TravelClaimRecord) trList.get(itemIndex)).cmp2Name);
                    cmp2MrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) trList.get(itemIndex)).cmp2MrpFacing, 2));
                    cmpOtherNameEdit.setText(((TravelClaimRecord) trList.get(itemIndex)).cmpOtherName);
                    cmpOtherMrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) trList.get(itemIndex)).cmpOtherMrpFacing, 2));
                } else if (screenType == 2) {

                    ArrayList replenshList = MerchandiseReplenish.categoryRows;

                    mrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) replenshList.get(itemIndex)).replenishMrpFacing, 2));
                    pickQtyEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) replenshList.get(itemIndex)).pickQty, 2));
                    cmp1NameEdit.setText(((TravelClaimRecord) replenshList.get(itemIndex)).cmp1Name);
                    cmp1MrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) replenshList.get(itemIndex)).cmp1MrpFacing, 2));
                    cmp2NameEdit.setText(((TravelClaimRecord) replenshList.get(itemIndex)).cmp2Name);
                    cmp2MrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) replenshList.get(itemIndex)).cmp2MrpFacing, 2));
                    cmpOtherNameEdit.setText(((TravelClaimRecord) replenshList.get(itemIndex)).cmpOtherName);
                    cmpOtherMrpFacingEdit.setText(AppUtils.truncateDecimals(((TravelClaimRecord) replenshList.get(itemIndex)).cmpOtherMrpFacing, 2));
                }
            }
        } catch (Exception ex) {

            AppHelper.logException("getControlValuesByCategory", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Makes every input, both buttons and the unit label visible, and captions the shared
     * MRP/facing column as MRP.
     */
    public final void showItemControls() {

        try {
            totalQtyEdit.setVisibility(View.VISIBLE);
            pickQtyEdit.setVisibility(View.VISIBLE);
            mrpFacingEdit.setVisibility(View.VISIBLE);
            cmp1NameEdit.setVisibility(View.VISIBLE);
            cmp1MrpFacingEdit.setVisibility(View.VISIBLE);
            cmp2NameEdit.setVisibility(View.VISIBLE);
            cmp2MrpFacingEdit.setVisibility(View.VISIBLE);
            cmpOtherNameEdit.setVisibility(View.VISIBLE);
            cmpOtherMrpFacingEdit.setVisibility(View.VISIBLE);
            oosButton.setVisibility(View.VISIBLE);
            unitButton.setVisibility(View.VISIBLE);
            unitLabel.setVisibility(View.VISIBLE);

            TextView view = (TextView) findViewById(R.id.txtFacingOrMRP);
            view.setText("MRP");

            view = (TextView) findViewById(R.id.txtQty);
            view.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

            AppHelper.logException("visibleControlByItem", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Hides total quantity, its caption, both buttons and the unit label with INVISIBLE, so they
     * still take up their space in the layout. It captions the shared column as Facing.
     */
    public final void showCategoryControls() {

        try {
            totalQtyEdit.setVisibility(View.INVISIBLE);
            pickQtyEdit.setVisibility(View.VISIBLE);
            mrpFacingEdit.setVisibility(View.VISIBLE);
            cmp1NameEdit.setVisibility(View.VISIBLE);
            cmp1MrpFacingEdit.setVisibility(View.VISIBLE);
            cmp2NameEdit.setVisibility(View.VISIBLE);
            cmp2MrpFacingEdit.setVisibility(View.VISIBLE);
            cmpOtherNameEdit.setVisibility(View.VISIBLE);
            cmpOtherMrpFacingEdit.setVisibility(View.VISIBLE);
            oosButton.setVisibility(View.INVISIBLE);
            unitButton.setVisibility(View.INVISIBLE);

            TextView view = (TextView) findViewById(R.id.txtFacingOrMRP);
            view.setText("Facing");

            view = (TextView) findViewById(R.id.txtQty);
            view.setVisibility(View.INVISIBLE);

            unitLabel.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {

            AppHelper.logException("visibleControlByCategory", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Appends KGS and LTS after the item's own units, so they come last in btnUnit's cycle. Both
     * carry id 1, level 1, base quantity 1 and conversion 1. If unitList is null, the add throws
     * and the exception is only logged.
     */
    public final void addDefaultUnits() {

        try {
            UnitOfMeasure uomObj = new UnitOfMeasure();
            uomObj.uomId = "1";
            uomObj.baseQty = 1;
            uomObj.conversion = 1;
            uomObj.uomLevel = "1";
            uomObj.uomName = "KGS";

            unitList.add(uomObj);

            uomObj = new UnitOfMeasure();
            uomObj.uomId = "1";
            uomObj.baseQty = 1;
            uomObj.conversion = 1;
            uomObj.uomLevel = "1";
            uomObj.uomName = "LTS";

            unitList.add(uomObj);
        } catch (Exception ex) {

            AppHelper.logException("adddNewUnits", ex, "MerchandiseStockDetails");
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    // A single back press first hides the keypad if it is showing; only the next
                    // press finishes the screen. Repeats from a held key are ignored. Returning
                    // true consumes the back key; other keys go to the default handling.
                    if (keypadLayout.getVisibility() == View.VISIBLE)
                        keypadLayout.setVisibility(View.GONE);
                    else
                        finish();
                }
            }
        } catch (Exception ex) {

            AppHelper.logException("onKeyDown", ex, this.getClass().getSimpleName());
        }

        // Back is consumed even when it was a repeat or when the handling above failed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {

        // The static fields are not reset here and keep pointing at this instance's views.
        AppUtils.removeLoadedActivity(this, "MerchandiseStockDetails - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {

        super.onResume();
        // Logs a screen view each time the screen comes back to the foreground, passing the class
        // name as both arguments.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    public static void saveValuesByItem() {

        try {

            if (itemIndex != -1) {

                if (screenType == 1) {

                    ArrayList dr2List = MerchandiseStockCheck.itemStockRows;
                    ((DataRecord2) dr2List.get(itemIndex)).postalCode = String.valueOf(MerchandiseStockDetailsMain.merchLocationId);
                    ((DataRecord2) dr2List.get(itemIndex)).latitude = AppUtils.toDouble(totalQtyEdit.getText().toString());

                    // When total quantity is not empty and notes equals "0", contact becomes "1".
                    // An empty field leaves contact as it was, though latitude was still written
                    // above.
                    if (totalQtyEdit.getText().toString().equals("") == false) {

                        if (((DataRecord2) dr2List.get(itemIndex)).notes.equals("0")) {

                            ((DataRecord2) dr2List.get(itemIndex)).contact = "1";
                        }
                    }

                    ((DataRecord2) dr2List.get(itemIndex)).country = unitLabel.getText().toString();
                    ((DataRecord2) dr2List.get(itemIndex)).creditLimit = AppUtils.toDouble(mrpFacingEdit.getText().toString());
                    ((DataRecord2) dr2List.get(itemIndex)).depth = AppUtils.toDouble(pickQtyEdit.getText().toString());
                    ((DataRecord2) dr2List.get(itemIndex)).taxNumber = cmp1NameEdit.getText().toString();
                    ((DataRecord2) dr2List.get(itemIndex)).weight = AppUtils.toDouble(cmp1MrpFacingEdit.getText().toString());
                    ((DataRecord2) dr2List.get(itemIndex)).barcode = cmp2NameEdit.getText().toString();
                    ((DataRecord2) dr2List.get(itemIndex)).height = AppUtils.toDouble(cmp2MrpFacingEdit.getText().toString());
                    ((DataRecord2) dr2List.get(itemIndex)).unit = cmpOtherNameEdit.getText().toString();
                    ((DataRecord2) dr2List.get(itemIndex)).width = AppUtils.toDouble(cmpOtherMrpFacingEdit.getText().toString());
                    ((DataRecord2) dr2List.get(itemIndex)).active = true;
                } else if (screenType == 2) {

                    // Replenish item rows receive only the total quantity, and the locked fields
                    // are not written back.
                    ArrayList dr2List = MerchandiseReplenish.itemRows;
                    ((DataRecord2) dr2List.get(itemIndex)).lowerBound = AppUtils.toDouble(totalQtyEdit.getText().toString());
                }
            }
        } catch (Exception ex) {

            AppHelper.logException("setValuesByItem", ex, "MerchandiseStockDetails");
        }
    }

    /**
     * On the stock-check list, stamps locationId with the current merch location, writes the
     * MRP/facing, pick quantity and competitor values, and sets edited. On the replenish list,
     * only replenishMrpFacing is written, from the MRP/facing field.
     */
    public static void saveValuesByCategory() {

        try {

            if (itemIndex != -1) {

                if (screenType == 1) {

                    ArrayList trList = MerchandiseStockCheck.brandStockRows;
                    ((TravelClaimRecord) trList.get(itemIndex)).locationId = String.valueOf(MerchandiseStockDetailsMain.merchLocationId);
                    ((TravelClaimRecord) trList.get(itemIndex)).mrpFacing = AppUtils.toDouble(mrpFacingEdit.getText().toString());
                    ((TravelClaimRecord) trList.get(itemIndex)).pickQty = AppUtils.toDouble(pickQtyEdit.getText().toString());
                    ((TravelClaimRecord) trList.get(itemIndex)).cmp1Name = cmp1NameEdit.getText().toString();
                    ((TravelClaimRecord) trList.get(itemIndex)).cmp1MrpFacing = AppUtils.toDouble(cmp1MrpFacingEdit.getText().toString());
                    ((TravelClaimRecord) trList.get(itemIndex)).cmp2Name = cmp2NameEdit.getText().toString();
                    ((TravelClaimRecord) trList.get(itemIndex)).cmp2MrpFacing = AppUtils.toDouble(cmp2MrpFacingEdit.getText().toString());
                    ((TravelClaimRecord) trList.get(itemIndex)).cmpOtherName = cmpOtherNameEdit.getText().toString();
                    ((TravelClaimRecord) trList.get(itemIndex)).cmpOtherMrpFacing = AppUtils.toDouble(cmpOtherMrpFacingEdit.getText().toString());
                    ((TravelClaimRecord) trList.get(itemIndex)).edited = true;
                } else if (screenType == 2) {

                    ArrayList trList = MerchandiseReplenish.categoryRows;
                    ((TravelClaimRecord) trList.get(itemIndex)).replenishMrpFacing = AppUtils.toDouble(mrpFacingEdit.getText().toString());
                }
            }
        } catch (Exception ex) {

            AppHelper.logException("setValuesByCategory", ex, "MerchandiseStockDetails");
        }
    }
}
