/*
 * Lets the user split one item's invoice quantity across its stock batches, typing each batch's
 * amount on an on-screen keypad, optionally in several units at once. onCreate reads the item from
 * the launching intent, builds one Receipt per batch with its unit list and a zeroed display, then
 * restores amounts saved on an earlier visit from InvoiceTransaction.exclusionKeys. Each keypad
 * action edits the selected batch's display string, which has one part per unit joined by the
 * location's path separator. It converts that string to stock units and stores the result as
 * balance only when it does not exceed the batch's stock. The next menu item writes the batches
 * with a positive balance back to exclusionKeys and returns the item number and the summed
 * quantity as the activity result.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.analytics.AnalyticsHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;

import app.print.DbCommon;

import app.listeners.ItemClickHandler;

import app.data2.InvoiceTransaction;

import app.model.UnitOfMeasure;

import app.model2.Receipt;

import app.ui2.ListRowAdapter2;

import app.error.ViewUtils2;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keypad state comes from CustomKeypadV2: currentValue, replaceOnNextInput, keypadLayout and
 * footerToolbar, along with its finishCalculation, resetCalculator and setDisplayValue.
 */
public class BatchSelection extends CustomKeypadV2 {
    public ListView detailsList;
    public ListRowAdapter2 batchAdapter;
    public Button clearButton;
    public int itemNumber;

    /**
     * Static, so the list outlives the activity and is reachable as BatchSelection.batches;
     * initialize replaces it with a new empty list on each launch, before loadBatchDetails fills
     * it. In each Receipt, id is the item number, refNo the batch number, total the available
     * stock, balance the entered stock quantity, date the per-unit display string, type the
     * formatted stock and remark the expiry date.
     */
    public static ArrayList batches;

    public String itemCode, itemDisplayQty;
    /**
     * Index into batches of the row the keypad edits; at -1 the keypad handlers' batches.get
     * throws, and their catch blocks only log it.
     */
    public int  selectedPosition=-1;
    public Button unitButton = null;

 /**
  * Set back to -1 when back closes the keypad, before the list is redrawn.
  */
 public int lastSelectedRow = -1;


 public int pendingRow = -1;
   /**
    * Index into the batch's unit list, and into the parts of its display string, that keypad input
    * goes to; selectMatchingUnit and onBtnKeyPadUnit set it, and back resets it to 0.
    */
   public int unitIndex = 0;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_selection);
        try {
            setupToolbars(true, true, false, false, false, new int[] {R.id.item_next}, null, getString(R.string.BatchSelection));

            // Order matters: initialize creates the empty batches list and sets itemNumber and
            // itemCode, which loadBatchDetails needs; loadPrevBatchDetails then overwrites the
            // fresh zero amounts, and only after that is the adapter built over the filled list.
            // An exception at any step is logged and leaves the screen partly set up.
            initialize();
            loadBatchDetails();
            loadPrevBatchDetails();
            batchAdapter = new ListRowAdapter2(this,this,batches);
            detailsList.setAdapter(batchAdapter);
            setupKeypadButtons(2);

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the keypad is open closes it, commits the pending calculation through
        // btnKeyPadOk, resets the edited unit and row, and redraws the list. Back with the keypad
        // hidden finishes the activity without setting a result. Any other key returns false here
        // and is not passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                AppHelper.writeLogWithLevel(4, "onKeyDown - keypadLayout hide", this.getClass().getSimpleName(), "NAV");
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                btnKeyPadOk(null);
                unitIndex = 0;
                lastSelectedRow = -1;
                batchAdapter.notifyDataSetChanged();

                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else
                this.finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }


    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        boolean isHandled = false;


        int id = menuItem.getItemId();
        // Sums only positive balances, which are in stock units, so balances of 24, 0 and 5 return
        // a qty of 29.0; the display strings are not returned.
        if (id == R.id.item_next) {

            try {

                Receipt batch;

                 double itemQty = 0;
                for (int i = 0; i < batches.size(); i++) {
                    batch = (Receipt) batches.get(i);
                    if (batch.balance > 0)
                    itemQty += batch.balance;
                }
                // cacheBatchDetails runs before the result is set, so if it throws, the catch logs
                // the error, no result is set and the activity stays open, while isHandled is
                // still true.
                cacheBatchDetails();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ItemNo", itemNumber);
                returnIntent.putExtra("qty", itemQty);
                setResult(RESULT_OK, returnIntent);
                finish();
            } catch (Exception e) {
                AppHelper.logException("saveBatchDetails", e, this.getClass().getSimpleName());
            }
            isHandled = true;
        }


        return isHandled;
    }

    @Override
    public void btnKeyPadBackSpace(View v) {
        // Removes the last typed character from the selected batch's amount for the current unit,
        // recomputes the stock quantity and stores both only when the stock is not exceeded.
        // resetDisplayQty runs first and turns an empty or "0" display into one zero per unit, so
        // the split below yields a part for every unit.
        String displayQty = "0";
        try {
            currentValue = "0";
            resetCalculator();
            Receipt batch = (Receipt) batches.get(selectedPosition);
            resetDisplayQty(batch);
            if (batch.date.contains(LocationSettings.getPathSeparator())) {
                // Wrapping the separator in a regex character class makes split match its
                // character literally.
                String displayQtyArray[] = batch.date.split("[" + LocationSettings.getPathSeparator() + "]");
                if (unitIndex <= displayQtyArray.length - 1) {
                    // Drops the last character of the current unit's part. An emptied part becomes
                    // "0" and a trailing point is removed, so "5" becomes "0" and "12.3" becomes
                    // "12." and then "12". When unitIndex is past the last part, the parts stay
                    // unchanged.
                    displayQty = displayQtyArray[unitIndex].substring(0, displayQtyArray[unitIndex].length() - 1);
                    if (displayQty.length() == 0)
                        displayQty = "0";
                    else if (displayQty.endsWith(".")) {
                        displayQty = displayQty.replace(".", " ").trim();
                    }
                    displayQtyArray[unitIndex] = displayQty;
                }
                else {
                    displayQty = "0";
                }
                ArrayList uomList = batch.items;
                double stkQty = 0;
                // Converts each part to stock units with the numerator and denominator of the unit
                // at the same index, and rebuilds the display string. For example, numerators 12
                // and 1, denominators 1 and parts "2" and "0" give 24. Needs at least as many
                // units as parts.
                for (int i = 0; i < displayQtyArray.length; i++) {

                    UnitOfMeasure unit = (UnitOfMeasure) uomList.get(i);
                    stkQty += (AppUtils.toDouble(displayQtyArray[i]) * unit.numerator / unit.denominator);
                    if (i == 0)
                        displayQty = displayQtyArray[i];
                    else
                        displayQty += LocationSettings.getPathSeparator() + displayQtyArray[i];
                }
                String uomDsply[] = displayQty.split("[" + LocationSettings.getPathSeparator() +
                        "]");

                uomList = batch.items;


                // Shows on the keypad display the part that belongs to the unit named on the unit
                // button.
                for (int i = 0; i < uomDsply.length; i++) {
                    if (((UnitOfMeasure) uomList.get(i)).displayName.equals(unitButton
                            .getText().toString())) {
                        setDisplayValue(displayQtyArray[i]);
                        if(!displayQtyArray[i].equals("0")) replaceOnNextInput = false;
                    }
                }
                // If the shortened amount still exceeds the batch's stock, the message shows the
                // stock as formatted in type and the method returns, leaving balance and date
                // unchanged.
                if (batch.total < stkQty) {
                    String str = getString(R.string.Msg_ShouldNtBeGrtThanVan) + " "
                            + batch.type;

                    MessageBuilder.create(this, 0, 3, str)
                            .show();
                    return;
                } else {
                    batch.balance = stkQty;


                    double itemQty = 0;
                    for (int i = 0; i < batches.size(); i++) {
                        Receipt rcpt = (Receipt) batches.get(i);
                        if (rcpt.balance > 0)
                            itemQty += rcpt.balance;
                    }


                    // The header total is the sum of all positive balances, formatted with the
                    // units of the batch just edited.
                    TextView tvItemQty = (TextView) findViewById(R.id.tvItemQty);
                    tvItemQty.setText(formatAutoUom(BatchSelection.this, batch, itemQty));

                }
            } else {
                displayQty = String.valueOf(batch.date);
                displayQty = displayQty.substring(0, displayQty.length() - 1);
                if (displayQty.length() == 0)
                    displayQty = "0";
                else if (displayQty.endsWith(".")) {
                    displayQty = displayQty.replace(".", " ").trim();
                }
                double backValue = AppUtils.toDouble(displayQty);
                setDisplayValue(AppUtils.convertDoubleToStrTrimZero(backValue, 2));
                ArrayList uomList = batch.items;
                double stkQty = 0;
                // With exactly one unit, autoUomMode 1 takes the number as stock units; otherwise
                // a numerator above 1 scales it, so "3" with numerator 12 and denominator 1 gives
                // 36. With no unit list or several units, the number is used as is.
                if (uomList != null && uomList.size() == 1) {
                    UnitOfMeasure unit = (UnitOfMeasure) uomList.get(0);
                    if (LocationSettings.autoUomMode == 1)
                        stkQty = backValue;
                    else {
                        if (unit.numerator > 1) {
                            stkQty = (AppUtils.toDouble(displayQty) * unit.numerator / unit.denominator);

                        } else {
                            stkQty = AppUtils.toDouble(displayQty);

                        }
                    }
                }
                else{


                    stkQty = AppUtils.toDouble(displayQty);
                }

                if (batch.total < stkQty) {
                    String str = getString(R.string.Msg_ShouldNtBeGrtThanVan) + " "
                            + batch.type;
                    MessageBuilder.create(this, 0, 3, str)
                            .show();
                    return;
                } else {
                    batch.balance = stkQty;
                    double itemQty = 0;
                    for (int i = 0; i < batches.size(); i++) {
                        Receipt rcpt = (Receipt) batches.get(i);
                        if (rcpt.balance > 0)
                            itemQty += rcpt.balance;
                    }
                    TextView tvItemQty = findViewById(R.id.tvItemQty);
                    tvItemQty.setText(formatAutoUom(BatchSelection.this, batch, itemQty));
                }
            }
            // Reached only when the new stock quantity fits, and stores the shortened display for
            // the adapter to redraw.
            batch.date = displayQty;
            batchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AppHelper.logException("btnKeyPadBackSpace", ex, this.getClass().getSimpleName());

        }
    }

    @Override
    public void btnKeyPadOk(View v) {
        try {
            finishCalculation();
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            AppHelper.logException("btnKeyPadOk", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void setValue(String value) {
        try {
            // Applies the keypad value to the selected batch for the current unit. "0." is first
            // turned into ".". In the multi-part branch, a "." typed over a zero part becomes
            // "0.", and any other value replaces the part rather than being appended to it.
            double itemQty = 0;
            AppHelper.writeLogWithLevel(2, "setValue - " + value, this.getClass().getSimpleName(), "NAV");
            if (value.equals("0.")) {
                value = ".";
            }
            String displayQty = "0";
            Receipt batch = (Receipt) batches.get(selectedPosition);
            double stkQty = 0;
            if (batch.date.contains(LocationSettings.getPathSeparator())) {
                String displayQtyArray[] = batch.date.split("[" + LocationSettings.getPathSeparator() + "]");
                if (unitIndex <= displayQtyArray.length - 1) {
                    if (AppUtils.toDouble(displayQtyArray[unitIndex])==0 && value.equals("."))
                        displayQtyArray[unitIndex] = "0.";
                    else if (AppUtils.toDouble(displayQtyArray[unitIndex])==0)
                        displayQtyArray[unitIndex] = value;
                    else
                        displayQtyArray[unitIndex] = value;
                }
                value = "";
                ArrayList uomList = batch.items;
                    // Uses the same conversion as btnKeyPadBackSpace, so numerators 24 and 1 with
                    // parts "1" and "5" give 24 + 5 = 29 stock units.
                    for (int i = 0; i < displayQtyArray.length; i++) {
                        UnitOfMeasure unit = (UnitOfMeasure) uomList.get(i);
                        stkQty += (AppUtils.toDouble(displayQtyArray[i]) * unit.numerator / unit.denominator);
                        if (i == 0)
                            displayQty = displayQtyArray[i];
                        else
                            displayQty += LocationSettings.getPathSeparator() + displayQtyArray[i];
                    }
            } else {
                ArrayList uomList = batch.items;

                stkQty = AppUtils.toDouble(value);
                setDisplayValue(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(value), 2));
                // Here the value is scaled only for a single unit with numerator above 1 when
                // autoUomMode is not 1; otherwise it is taken as the stock quantity.
                if (uomList != null && uomList.size() == 1) {
                    UnitOfMeasure unit = (UnitOfMeasure) uomList.get(0);
                    if (LocationSettings.autoUomMode != 1 && unit.numerator > 1) {
                        stkQty = (AppUtils.toDouble(value) * unit.numerator / unit.denominator);
                    }
                }
                replaceOnNextInput = false;
                displayQty = value;
            }

            AppHelper.writeLogWithLevel(2,"DisplayQty - "+value+":"+batch.id,this.getClass().getSimpleName(),"NAV");
            AppHelper.writeLogWithLevel(2,"ItemQty - "+stkQty,this.getClass().getSimpleName(),"NAV");
            // When over stock, for example 29 against a total of 20, the message shows and the
            // method returns, leaving balance and the display string as they were; in the
            // single-part branch the keypad display has already been updated by then.
            if (batch.total < stkQty) {
                String str = getString(R.string.Msg_ShouldNtBeGrtThanVan) + " "
                        + batch.type;
                MessageBuilder.create(this, 0, 3, str)
                        .show();
                return;
            } else {
                // On success the balance and the display string are replaced, the header total is
                // recomputed and the list scrolls to the edited row.
                batch.balance = stkQty;


                for (int i = 0; i < batches.size(); i++) {
                    Receipt rcpt = (Receipt) batches.get(i);
                    if (rcpt.balance > 0)
                        itemQty += rcpt.balance;
                }

                TextView tvItemQty = (TextView) findViewById(R.id.tvItemQty);
               tvItemQty.setText(formatAutoUom(BatchSelection.this, batch, itemQty));

            }
            batch.date = displayQty;
            batchAdapter.notifyDataSetChanged();
            detailsList.setSelection(selectedPosition);
        } catch (Exception ex) {
            AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }




    /**
     * Points unitIndex and the unit button at the unit named by displayQty, loading the batch's
     * units first if it has none. displayQty is compared exactly against each unit's display name,
     * then its code, both upper-cased, so only an upper-case argument can match, and the first
     * match wins.
     */
    public static void selectMatchingUnit(final BatchSelection activity, Receipt batch, String displayQty, Button unitButton) {
        if (batch.items == null || batch.items.size() == 0)
            activity.loadUomList(batch,activity);
        ArrayList unitList = batch.items;
        boolean isSet;
        for (int i = 0; i < unitList.size(); i++) {
            UnitOfMeasure unitOfMeasure = (UnitOfMeasure) unitList.get(i);
            isSet = displayQty.equals(unitOfMeasure.displayName.toUpperCase());
          if (!isSet)   isSet = displayQty.equals(unitOfMeasure.unitOfMeasure.toUpperCase());
            if (isSet) {
                activity.unitIndex = i;
                unitButton.setText(((UnitOfMeasure) unitList.get(i)).displayName);
                return;
            }

        }
        // No unit matched: fall back to the last unit
        unitList = batch.items;
        // The guard makes an empty unit list leave unitIndex and the button unchanged.
        if (unitList != null && unitList.size() > 0) {
            unitButton.setText(((UnitOfMeasure) unitList.get(unitList.size() - 1)).displayName);
            activity.unitIndex = unitList.size() - 1;

        }

    }

    /**
     * Reads the units of the activity's itemCode, not of the given batch, so every batch of the
     * item gets the same units, each in its own new list. A row whose MobileVisible is present and
     * not "1" is skipped, while a null MobileVisible keeps the row.
     */
    public final void loadUomList(final Receipt batch, Context context) {
        ArrayList items = new ArrayList();
        try {

            String id = itemCode;
            Cursor c = DbCommon.getAllUOMByItemCode(0, LocationSettings.uomQueryMode, CustomerSaleInfo.outletOwnerType, CustomerData.authorizedItemListKey, context, id);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        UnitOfMeasure unit = new UnitOfMeasure();
                        unit.itemNumber = c.getString(c.getColumnIndex("ItemNumber"));
                        unit.isBuom = c.getString(c.getColumnIndex("IsBUOM"));
                        unit.numerator = AppUtils.toDouble(c.getString(c.getColumnIndex("Numerator")));
                        unit.denominator = AppUtils.toDouble(c.getString(c.getColumnIndex("Denominator")));
                        String str = c.getString(c.getColumnIndex("UnitsOfMeasure"));
                        String mobileVisible = c.getString(c.getColumnIndex("MobileVisible"));
                        // For any language other than English, the whole unit table is scanned for
                        // each row to find a matching UnitsOfMeasure, and its UnitsOfMeasureA text
                        // becomes the display name; without such text the code itself is shown.
                        // unitOfMeasure keeps the code in all three branches.
                        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                            String strCodeA = "";

                            Cursor c1 = DbCommon.getAllUOM(context);
                            if (c1 != null) {
                                if (c1.moveToFirst()) {
                                    do {
                                        if (str.equals(c1.getString(c1.getColumnIndex("UnitsOfMeasure")))) {
                                            strCodeA = c1.getString(c1.getColumnIndex("UnitsOfMeasureA"));
                                            break;
                                        }
                                    } while (c1.moveToNext());
                                }
                                c1.close();
                            }

                            if (strCodeA != null && strCodeA.length() > 0) {
                                unit.displayName = strCodeA;
                                unit.unitOfMeasure = str;
                            } else {
                                unit.displayName = str;
                                unit.unitOfMeasure = str;
                            }

                        } else {
                            unit.displayName = str;
                            unit.unitOfMeasure = str;
                        }

                        if (mobileVisible != null) {
                            // continue inside a do-while jumps to the moveToNext condition, so a
                            // hidden row is skipped without ending the loop.
                            if (!(mobileVisible.equals("1")))
                                continue;
                        }

                        items.add(unit);



                    } while (c.moveToNext());
                }
                c.close();
            }
            ArrayList filteredList = new ArrayList();

            if (items.size() != 0) {
                for (UnitOfMeasure unit : (ArrayList<UnitOfMeasure>) items) {
                    // buomFilterMode 0 keeps only rows whose IsBUOM is "0", and any other mode
                    // keeps all rows. For example, CASE with IsBUOM "0" and PCS with "1" leave
                    // only CASE in mode 0.
                    if (LocationSettings.buomFilterMode == 0) {
                        if (unit.isBuom.equals("0")) {
                            filteredList.add(unit);
                        }

                    } else
                        filteredList.add(unit);


                }
            }

            // The list is assigned even when empty; if an exception occurs, batch.items keeps its
            // previous value.
            batch.items = filteredList;
        } catch (Exception e) {

            ViewUtils2.logErrorWithSimpleName(context, "getAllBUOMByItemCode1", e);
        }

    }

    // Splits the quantity across the item's units, joined by the path separator
    public final String formatAutoUom(Context context, Receipt receipt, double qty) {
        // Loads the units into the receipt when it has none, which changes the receipt as a side
        // effect. With autoUomEnabled 0 the raw double is returned, so 5 gives "5.0".
        String strqty = "";
        try {


            if (receipt.items == null || receipt.items.size() == 0) {
                loadUomList(receipt, context);
            }




            ArrayList uomlist = receipt.items;
                if (LocationSettings.autoUomEnabled == 0 ) {
                strqty = String.valueOf(qty);
            } else {
                String[] a = new String[uomlist.size()];
                if (uomlist.size() > 1) {

                    UnitOfMeasure uom;


                    // Splits greedily in list order using only the numerators: each unit takes the
                    // whole count that fits and passes the remainder on. For example, numerators
                    // 24, 6 and 1 with qty 53 give 2, 0 and 5 joined by the separator.
                    // Denominators are not used here.
                    for (int i = 0; i < uomlist.size(); i++) {


                        uom = (UnitOfMeasure) uomlist.get(i);


                        if (qty == 0) {
                            a[i] = "0";

                        } else {
                            if (qty >= uom.numerator) {
                                a[i] = String.valueOf((int) (qty / uom.numerator));
                                qty = qty % uom.numerator;
                            } else {
                                a[i] = "0";
                            }
                        }
                        if (i== 0) {
                            strqty = (a[i]);
                        } else
                            strqty += (LocationSettings.getPathSeparator() + a[i]);
                    }
                } else if (uomlist.size() == 1) {
                    // With one unit, a qty of at least the numerator gives the whole count of that
                    // unit, so 30 with numerator 12 gives "2" and the remainder is dropped; a
                    // smaller qty is truncated, so 7.5 gives "7".
                    UnitOfMeasure uom = (UnitOfMeasure) uomlist.get(0);
                    if (qty == 0) {
                        strqty = "0";

                    } else {
                        if (qty >= uom.numerator) {
                            strqty = String.valueOf((int) (qty / uom.numerator));
                        } else
                            strqty = String.valueOf((int) qty);
                    }

                }


            }
        } catch (Exception e) {

            ViewUtils2.logErrorWithSimpleName(context, "getAutoUOM", e);
        }

        // With autoUom on and an empty unit list, or after any exception, the result is "".
        return strqty;

    }



    /**
     * ItemNumber arrives as a String and is parsed to an int, so a non-numeric value throws; the
     * rest of setup, including creating batches, is then skipped and the error is logged.
     */
    public final void initialize() {
        try {
            buttonsInitialized = true;

            Intent receivedIntent = getIntent();
            itemNumber = Integer.valueOf(receivedIntent.getExtras().getString("ItemNumber"));
            itemCode = receivedIntent.getExtras().getString("ItemCode");
            receivedIntent.getExtras().getDouble("ItemQty");
            itemDisplayQty = receivedIntent.getExtras().getString("ItemDisplayQty");
             unitButton = findViewById(R.id.btnKeyPadUnit);

            // A fresh list on every launch replaces the batches from an earlier screen.
            batches = new ArrayList();

            detailsList = (ListView) findViewById(R.id.lvDetails);
            TextView tvCode = (TextView) findViewById(R.id.tvItemCode);
            tvCode.setText(itemCode);

            TextView tvDesc = (TextView) findViewById(R.id.tvItemDesc);
            tvDesc.setText(receivedIntent.getExtras().getString("ItemDesc"));

            TextView tvItemQty = (TextView) findViewById(R.id.tvItemQty);
            // The header starts with the caller's display quantity until a keypad edit replaces it
            // with the recalculated total.
            tvItemQty.setText(itemDisplayQty);

            // The keypad starts hidden; back and OK hide it again.
            keypadLayout = findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);
            // The copy button is relabelled Clear, and onBtnKeyPadCopy acts only while the button
            // carries that label.
            clearButton = findViewById(R.id.btnKeyPadCopy);
            clearButton.setText(getString(R.string.MenuBtnText_Clear));
            LinearLayout dotsContainer = (LinearLayout) findViewById(R.id.dots_container);
findViewById(R.id.btnKeyPadQtyWeight).setVisibility(View.GONE);

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(clearButton);

            initKeypadButtons();

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));

            detailsList.setOnItemClickListener(new ItemClickHandler(0, this));


        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds one Receipt per stock row for itemNumber and appends it to batches in cursor order.
     * An InvoiceTransaction is constructed before the static query but is not kept.
     */
    public final void loadBatchDetails() {
        try {
            Receipt batch;
            Cursor cursor;

            new InvoiceTransaction(this);
            cursor = InvoiceTransaction.queryBatchStock(itemNumber);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        batch = new Receipt();
                        batch.id = cursor.getInt(cursor
                                .getColumnIndex("ItemNumber"));
                        batch.refNo = (cursor.getString(cursor
                                .getColumnIndex("BatchNumber")));
                        batch.total = (cursor.getDouble(cursor
                                .getColumnIndex("StockValue")));
                        // Each batch starts at zero. type holds the available stock in units,
                        // used in the over-stock message.
                        batch.balance = 0.0d;
                        // Each batch gets its own unit list before formatting. The display
                        // therefore starts as one zero per unit, such as three zeros joined by the
                        // separator for three units, or "0.0" when autoUom is disabled.
                        loadUomList(batch,this);
                        String displayQty = formatAutoUom(this, batch,
                                 0.0d);
                        batch.date = (displayQty);
                        batch.type = (formatAutoUom(this, batch,batch.total));
                        String str = cursor
                                .getString(cursor.getColumnIndex("ExpiryDate"));
                        batch.remark = (AppUtils.convertDateFormat(str,
                                "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
                        batches.add(batch);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("loadBatchDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Restores amounts from the static exclusionKeys list, which cacheBatchDetails fills when the
     * user confirms. A cached entry applies when it has this item number, the same batch number
     * and a positive balance; both the balance and the display string are copied, and when several
     * match, the last one in the list wins. Batches with no cached entry keep their zero amounts.
     */
    public final void loadPrevBatchDetails() {
        try {
            Receipt batch, prevBatch = null;
            if (InvoiceTransaction.exclusionKeys != null && InvoiceTransaction.exclusionKeys.size() > 0) {
                for (int i = 0; i < batches.size(); i++) {
                    batch = (Receipt) batches.get(i);
                    for (int j = 0; j < InvoiceTransaction.exclusionKeys.size(); j++) {
                        prevBatch = (Receipt) InvoiceTransaction.exclusionKeys.get(j);
                        if (prevBatch.id == itemNumber) {
                            if (batch.refNo.equals(prevBatch.refNo)) {
                                if (prevBatch.balance > 0) {
                                    batch.balance = prevBatch.balance;
                                    batch.date = prevBatch.date;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadPrevBatchDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Removes this item's earlier entries through the iterator, which allows removal during
     * iteration, then adds the current batches that have a positive balance. Confirming again
     * therefore replaces the item's entries instead of duplicating them. The Receipt objects
     * themselves are added, a batch set back to zero drops out, and entries for other items are
     * kept.
     */
    public final void cacheBatchDetails() {
        Receipt batch;
        Iterator iterator = InvoiceTransaction.exclusionKeys.iterator();
        while (iterator.hasNext()) {
            batch = (Receipt) iterator.next();
            if (batch.id == itemNumber) {
                iterator.remove();
            }
        }

        for (int i = 0; i < batches.size(); i++) {
            batch = (Receipt) batches.get(i);
            if (batch.balance > 0) {
                InvoiceTransaction.exclusionKeys.add(batch);
            }
        }
    }

    /**
     * Builds one "0" per unit joined by the separator, so three units give three zeros, and
     * installs it only when date is null, empty or "0", so an existing amount is never
     * overwritten. This gives the keypad handlers' split one part per unit.
     */
    public final void resetDisplayQty(Receipt batch) {
        try {


            if (batch.items == null || batch.items.size() == 0) {
                loadUomList(batch, this);
            }
            String display = "0";
            for (int i = 0; i < batch.items.size(); i++) {

                if (i > 0)
                    display += LocationSettings.getPathSeparator() + "0";

            }
            if (batch.date == null || batch.date.length() == 0 || batch.date.equals("0"))
            batch.date = display;
        } catch (Exception e) {
            AppHelper.logException("resetDisplayQty", e, this.getClass().getSimpleName());
        }
    }

    /**
     * While the button reads Clear, zeroes the selected batch's display (one zero per unit) and
     * its balance, so the batch drops out of the returned sum and the cache; with any other label
     * only the list is redrawn.
     */
    public void onBtnKeyPadCopy(View view) {
        try {
            Receipt batch = (Receipt) batches.get(selectedPosition);
            resetDisplayQty(batch);
            if (clearButton != null     &&clearButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {

              setDisplayValue("0");
                String copyToDisplayQty = "0";

                ArrayList uomList = batch.items;
                for (int i = 0; i < uomList.size(); i++) {

                    if (i > 0)
                        copyToDisplayQty += LocationSettings.getPathSeparator() + "0";
                }
                batch.date = copyToDisplayQty;
                batch.balance = 0.0d;
            }

            batchAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            AppHelper.logException("btnCopy - onClick", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Finishes the pending calculation, then moves the unit button to the selected batch's next
     * unit, wrapping from last to first, so units CASE and PCS cycle CASE, PCS, CASE, and
     * unitIndex follows. With one unit or none the method returns at once, and if the button text
     * matches no unit, both the button and unitIndex stay as they were.
     */
    public void onBtnKeyPadUnit(View view) {
        try {
            finishCalculation();
            Receipt batch = (Receipt) batches.get(selectedPosition);
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", this.getClass().getSimpleName(), "NAV");
            int i = 0;
            ArrayList uomList = batch.items;
            if (uomList.size() <= 1) {
                return;
            }
            String prevUom = unitButton.getText().toString();
            for (i = 0; i < uomList.size(); i++) {
                if (prevUom.equalsIgnoreCase(((UnitOfMeasure) uomList.get(i)).displayName)) {
                    String nextUom;
                    if (i == uomList.size() - 1) {
                        nextUom = ((UnitOfMeasure) uomList.get(0)).displayName;
                        unitIndex = 0;
                    } else {
                        nextUom = ((UnitOfMeasure) uomList.get(i + 1)).displayName;
                        unitIndex = i + 1;
                    }
                    unitButton.setText(nextUom);
                    if ("".equals(currentValue)){

                        currentValue = "0";
                    }
                        setDisplayValue( "0");
                }
            }
            // After the switch the display shows 0, while currentValue is set to the stored part
            // for the new unit whenever the display string has several parts.
            if (batch.date.contains(LocationSettings.getPathSeparator())) {
                String displayQtyArray[] = batch.date.split("[" + LocationSettings.getPathSeparator() + "]");

                uomList = batch.items;
                for (int l = 0; l < displayQtyArray.length; l++) {
                    if (((UnitOfMeasure) uomList.get(l)).displayName.equals(unitButton
                            .getText().toString())) {
                        currentValue = displayQtyArray[l];


                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setUnit", ex, this.getClass().getSimpleName());
        }

    }

    // The unit/quantity entry row and the panel shown instead when the batch has no units
    // (ItemClickHandler swaps them), and the balance of the unit picked on the keypad.
    public View entryLayout;
    public View emptyView;
    public String selectedBalance;
}
