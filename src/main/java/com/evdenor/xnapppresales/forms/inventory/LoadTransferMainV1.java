/*
 * Runs the load transfer screen: a ViewPager of pages sits under sliding tabs, and the static
 * add-on, off-load, damage and van-spoil lists hold the entered quantities as maps. A shared
 * keypad edits the value of the current page's selected row. Pressing Done with pending entries
 * leads through three steps before the repository commits the transfer: a check of the van's stock
 * valuation against the route's maximum load, a check that batch-coded items have matching batch
 * quantities, and a confirmation dialog. Dialog replies return through onDialogAction, keyed by
 * alertMaxLoadCheck and alertSaveConfirm. After a commit, Done closes the screen only once the
 * transfer has been printed.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.LocationSettings;
import app.data.RouteSettings;

import app.print.DbCommon;
import app.print.TransferRepository;

import com.evdenor.xnapppresales.adapter.CustomKeypadFragment;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.R;

import app.report.DocumentReportBuilder;

import app.ui2.FormHelpers;
import app.ui2.TabsPagerAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.LoadTransferPageListener;

import app.ui4.LoadTransferTabFragment;

import app.ui5.ScreenCallback;

import app.printer.PrinterHelper;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

public class LoadTransferMainV1 extends CustomKeypadFragment implements ScreenCallback {
    /**
     * Request codes passed to showAlertDialog and handed back to onDialogAction and
     * onDialogDismiss to tell the two confirmation dialogs apart.
     */
    public final int alertMaxLoadCheck = 1;
    public final int alertSaveConfirm = 2;
    public int pageCount = 0;
    public SlidingTabLayout slidingTabs;
    public ViewPager viewPager;
    public TransferRepository dbHelper;
    public int locationId, transactionKey;
    /**
     * Set to 1, 2 and 3 in onCreate; being static, the values are shared by every instance.
     */
    public static int tabIndexOne, tabIndexTwo, tabIndexThree;
    /**
     * pendingChanges starts true and turns false only after a commit in onDialogAction; from then
     * on Done closes the screen only if btnPrint has set printed.
     */
    public boolean printed = false, pendingChanges = true;
    /**
     * Static lists of HashMap rows keyed by strings such as "EnteredQty", "ItemNumber" and
     * "ItemCode"; this class only reads them, and being static their contents outlive a single
     * screen instance.
     */
    public static ArrayList offLoadItems = new ArrayList();
    public static ArrayList addOnItems = new ArrayList();
    public static ArrayList damageItems = new ArrayList();
    public static ArrayList vanSpoilItems = new ArrayList();
    public int locationType;
    public LinearLayout keypadLayout = null;
    /**
     * One map per warehouse batch code, cleared and reloaded in onCreate;
     * isItemBatchQuantitiesAdjusted sums its "EnteredQty" values per transaction type code and
     * item number.
     */
    public static final ArrayList itemBatchDetails = new ArrayList();
    /**
     * Amount by which the valuation exceeded RouteSettings.maxLoadLimit in the last
     * maxLoadLimitCheck; it stays 0 until a check finds the load over the limit, and btnPrint puts
     * it on the report.
     */
    public double excessLoadAmount;
    public boolean editMode = false;

    /**
     * Details of the row currently chosen in a tab, passed as extras to the batch code screen; an
     * empty item number makes openBatchCodes show a select-item message instead.
     */
    public static String selectedItemNumber = "";
    public static String selectedQty = "";
    public static String selectedItemCode = "";
    public static String selectedItemDescription = "";

    @Override
    public final boolean handleMenuItem(MenuItem item) {
        try {
            final int itemId = item.getItemId();
            if (itemId == com.evdenor.xnappsales.R.id.item_next) {
                onDoneClicked();

            } else if (itemId == 107) {
                btnPrint(null);

            } else if (itemId == 136) {
                openBatchCodes();

            } else
                return false;
        } catch (Exception e) {
            FormHelpers.logError(this, "onOptionsItemSelected2", e);
        }
        return true;
    }

    @Override
    public final void onKeypadValueChanged(String curVal) {
        try {
            // Finds the current page's fragment by the tag FragmentPagerAdapter gives the page at
            // a position; if none is found the value is dropped. onBtnKeyPadUp and onBtnKeyPadDown
            // use the same lookup.
            Fragment curActFrag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_loadtransfer + ":" + viewPager.getCurrentItem());
            if (curActFrag != null)
                ((LoadTransferTabFragment) curActFrag).setValue(curVal);

        } catch (Exception e) {
            FormHelpers.logError(this, "setValue", e);
        }
    }

    /**
     * Opens LTItemBatchCodes for the selected row, passing the transaction key and the selected
     * item's number, quantity, code and description.
     */
    public final void openBatchCodes() {
        try {

            if (selectedItemNumber.equals("")) {
                MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_SelectItem)).show();

            } else {
                Intent intent = new Intent(this, LTItemBatchCodes.class);
                intent.putExtra("transactionKey", transactionKey);
                intent.putExtra("itemNumber", selectedItemNumber);
                intent.putExtra("selectedQty", selectedQty);
                intent.putExtra("ItemCode", selectedItemCode);
                intent.putExtra("ItemDescription", selectedItemDescription);
                CommonMethods.startPendingIntent(this, intent, 0);
            }

        } catch (Exception e) {
            FormHelpers.logError(this, "btnBatchCode", e);
        }
    }

    /**
     * Before a commit, Done saves only if some list has an entered quantity above zero, and
     * otherwise closes at once; after a commit it closes only once printed, else it shows the
     * print reminder.
     */
    public final void onDoneClicked() {
        try {
            if (pendingChanges) {
                if (checkValueExists())
                    maxLoadLimitCheck();
                else
                    finish();

            } else {
                if (printed)
                    finish();
                else
                    MessageBuilder.create(this, 1, 3, getString(R.string.Msg_LoadTransfer_Print)).show();
            }

        } catch (Exception e) {
            FormHelpers.logError(this, "btnDone", e);
        }
    }

    /**
     * Each getQtyCount call yields 1 or 0, so the sum is above zero when any of the four lists has
     * an entry above zero; an exception returns false, which makes onDoneClicked close without
     * saving.
     */
    private boolean checkValueExists() {
        try {
            int cIQty, aIQty, daIQty, vIQty;
            cIQty = getQtyCount(offLoadItems);
            aIQty = getQtyCount(addOnItems);
            daIQty = getQtyCount(damageItems);
            vIQty = getQtyCount(vanSpoilItems);

            return (cIQty + aIQty + daIQty + vIQty) > 0;

        } catch (Exception e) {
            AppHelper.logException("checkValueExists", e, getClass().getSimpleName());
        }

        return false;
    }

    /**
     * Values the add-on list as the sum of entered quantity times the map field chosen by the
     * location's valuation basis: 1 "Weight", 2 "Volume", 0 "DefaultDebitPrice", any other value
     * "A.DefaultDebitPrice". For example, two rows with quantities 3 and 2 and prices 2.5 and 4
     * give 7.5 + 8 = 15.5. An exception stops the loop and returns the sum so far.
     */
    public final double getAddOnLoadQty() {
        double amount = 0;
        try {
            int loadPrice = LocationSettings.loadValuationBasis;
            String priceCode = "DefaultDebitPrice";
            switch (loadPrice) {
                case 1:
                    priceCode = "Weight";
                    break;
                case 2:
                    priceCode = "Volume";
                    break;
                case 0:
                    priceCode = "DefaultDebitPrice";
                    break;
                default:
                    priceCode = "A.DefaultDebitPrice";
                    break;
            }

            for (int h = 0; h < addOnItems.size(); h++) {
                HashMap itemData = (HashMap) addOnItems.get(h);
                amount += AppUtils.toDouble((String) itemData.get("EnteredQty")) * (AppUtils.toDouble((String) itemData.get(priceCode)));
            }

        } catch (Exception e) {
            FormHelpers.logError(this, "getAddOnLoadQty", e);
        }

        return amount;
    }


    /**
     * Returns 1 as soon as one row's "EnteredQty" is above zero, else 0, so the result is a flag
     * rather than a count; negative quantities and an empty list give 0.
     */
    public final int getQtyCount(ArrayList list) {
        try {
            for (int c = 0; c < list.size(); c++) {
                if (AppUtils.toDouble((String) ((HashMap) list.get(c)).get("EnteredQty")) > 0)
                    return 1;
            }
        } catch (Exception e) {
            FormHelpers.logError(this, "getQtyCount", e);
        }

        return 0;
    }

    /**
     * Returns true and shows a prompt for the first row with a non-zero entered quantity whose
     * item has batch codes, when itemBatchDetails either has no rows for this type and item or
     * their quantities sum to a different total. For example, an entered 5 against batch rows 2
     * and 3 passes, while 2 and 2 (sum 4) stops the save. Totals are compared as doubles for exact
     * equality. An exception is logged and returns false, which lets the save go on.
     */
    public final boolean isItemBatchQuantitiesAdjusted(int transactionType, String transationName, ArrayList transationData) {
        try {
            for (int index = 0; index < transationData.size(); index++) {
                HashMap data = (HashMap) transationData.get(index);

                double enteredQty = AppUtils.toDouble((String) data.get("EnteredQty"));
                if (enteredQty != 0) {

                    int itemNumber = AppUtils.toInt((String) data.get("ItemNumber"));
                    String itemCode = (String) data.get("ItemCode");
                    double totalVal = AppUtils.toDouble((String) data.get("EnteredQty"));

                    // Items without batch codes skip the comparison entirely.
                    int batchExists = dbHelper.isBatchCodeExists(itemNumber);
                    if (batchExists != 0) {
                        double cBQty = 0;
                        // A matching row counts as present even when its quantity is 0, so a zero
                        // batch total then fails only on the sum comparison.
                        boolean alreadyAdded = false;

                        for (int h = 0; h < itemBatchDetails.size(); h++) {
                            HashMap itemData = (HashMap) itemBatchDetails.get(h);
                            if (AppUtils.toInt((String) itemData.get("TransactionTypeCode")) == transactionType && AppUtils.toInt((String) itemData.get("ItemNumber")) == itemNumber) {
                                cBQty += (AppUtils.toDouble((String) itemData.get("EnteredQty")));
                                alreadyAdded = true;
                            }
                        }

                        if (!alreadyAdded) {
                            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + " " + getString(R.string.Msg_LoadTransfer_Batch2) + " " + transationName + getString(R.string.Msg_LoadTransfer_Batch3), 0, true, true, getString(R.string.Msg_Ok), "");
                            return true;

                        } else if (totalVal != cBQty) {
                            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + " " + getString(R.string.Msg_LoadTransfer_Batch2) + " " + transationName + getString(R.string.Msg_LoadTransfer_Batch3), 0, true, true, getString(R.string.Msg_Ok), "");
                            return true;

                        }
                    }
                }
            }

        } catch (Exception e) {
            FormHelpers.logError(this, "isItemBatchQuantitiesAdjusted", e);
        }

        return false;
    }

    /**
     * Appends one row per cursor record with zeroed type code, availability and quantity. It does
     * not clear the list, so onCreate clears it first to avoid duplicates. Rows start with type
     * code "0", which matches none of the four codes saveData checks until their type code is
     * changed.
     */
    public final void loadItemBatchDetails() {
        try {

            Cursor c = dbHelper.getWarehouseStockBatchCodes();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {

                        HashMap map = new HashMap();
                        map.put("ItemNumber", c.getString(c.getColumnIndex("ItemNumber")));
                        map.put("TransactionTypeCode", "0");
                        map.put("Availability", "0");
                        map.put("BatchCode", c.getString(c.getColumnIndex("BatchCode")));
                        map.put("EnteredQty", "0");
                        itemBatchDetails.add(map);

                    } while (c.moveToNext());
                }
                c.close();
            }

        } catch (Exception e) {
            FormHelpers.logError(this, "loadItemBatchDetails", e);
        }
    }

    /**
     * Adds the add-on valuation to the current van stock valuation and compares the total with the
     * route limit; a total equal to the limit still saves. For example, limit 1000, stock 800 and
     * add-on 300 give 1100: an excess of 100 is stored for printing, and a Yes/No dialog appears
     * whose Yes resumes in saveData.
     */
    public final void maxLoadLimitCheck() {
        try {
            double maxLoadLimit = RouteSettings.maxLoadLimit;
            double currentStockValuation = DbCommon.getVanStockValuation(this);
            double addOnLoadValuation = getAddOnLoadQty();
            double totalStockValuation = currentStockValuation + addOnLoadValuation;

            if (totalStockValuation > maxLoadLimit) {
                this.excessLoadAmount = (totalStockValuation - maxLoadLimit);
                showAlertDialog(getString(R.string.TitleText_StockCheck), getString(R.string.Msg_AddOn_Check) + "\r\n" + getString(R.string.Msg_AddOn_proceed), alertMaxLoadCheck, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));

            } else {
                saveData();
            }
        } catch (Exception e) {
            FormHelpers.logError(this, "maxLoadLimitCheck", e);
        }
    }

    /**
     * Checks the lists in a fixed order with their type codes and labels (add-on 3, off-load 2,
     * damages 4, van spoils 12) and stops at the first mismatch, so only one prompt shows; the
     * save confirmation appears only when all four pass.
     */
    public final void saveData() {
        try {

            //checking batch qty is matching with actual quantity
            if (isItemBatchQuantitiesAdjusted(3, " Add On ", addOnItems)) {
                return;

            } else if (isItemBatchQuantitiesAdjusted(2, " Off Load ", offLoadItems)) {
                return;

            } else if (isItemBatchQuantitiesAdjusted(4, " Damages ", damageItems)) {
                return;

            } else if (isItemBatchQuantitiesAdjusted(12, " Van Spoils ", vanSpoilItems)) {
                return;


            } else
                showAlertDialog(getString(R.string.TitleText_AddItem), getString(R.string.Msg_SaveChangesConfirmation), alertSaveConfirm, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));

        } catch (Exception e) {
            FormHelpers.logError(this, "saveData", e);
        }
    }

    /**
     * The ScreenCallback calls onRowSelected, refreshKeypad, refreshButtons and notifyFocusChange
     * only forward to onSubmit, onSave, onCancel and onReload.
     */
    @Override
    public final void onSubmit() {
        keypadLayout.setVisibility(View.VISIBLE);
        keypadLayout.bringToFront();
    }

    @Override
    public final void onSave() {
        editMode = false;
    }

    @Override
    public final void onCancel() {
        toolbarFooter.setVisibility(View.GONE);
    }

    @Override
    public final void onReload() {
        // Also used at startup and by OK and Back to hide the keypad.
        keypadLayout.setVisibility(View.GONE);
    }

    /**
     * A tab's row selection opens the keypad, ends the edit and hides the footer until OK closes
     * the keypad again.
     */
    @Override
    public final void onRowSelected() {
        onSubmit();
    }

    @Override
    public final void refreshKeypad() {
        onSave();
    }

    @Override
    public final void refreshButtons() {
        onCancel();
    }

    @Override
    public final void notifyFocusChange() {
        onReload();
    }

    @Override
    public void btnKeyPadMinus(View view) {
        try {
            double val = 0;
            EditText et = (EditText) findViewById(R.id.edtKeypadValue);
            // Without the field, the value stays 0 and "0" is written.
            if (et != null)
                val = BigDecimal.valueOf(AppUtils.toDouble(et.getText().toString())).subtract(BigDecimal.ONE).doubleValue();

            String retVal = String.valueOf(val);
            // Drops a trailing ".0" so whole numbers show as 4, not 4.0; fractions such as 1.5 are
            // kept.
            if (retVal.endsWith(".0"))
                retVal = retVal.substring(0, retVal.length() - 2);

            // Both the displayed text and the stored keypad value are set, so they stay equal.
            setKeypadText(retVal);
            setKeypadValue(retVal);

        } catch (Exception e) {
            FormHelpers.logError(this, "btnKeyPadMinus", e);
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            // Closes the keypad, brings back the footer that onCancel hides and returns the window
            // to full screen.
            onReload();
            toolbarFooter.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        } catch (Exception e) {
            FormHelpers.logError(this, "btnKeyPadOk", e);
        }
    }

    @Override
    public void btnKeyPadPlus(View view) {
        try {
            double val = 0;
            EditText et = (EditText) findViewById(R.id.edtKeypadValue);
            if (et != null)
                val = BigDecimal.valueOf(AppUtils.toDouble(et.getText().toString())).add(BigDecimal.ONE).doubleValue();

            String retVal = String.valueOf(val);
            if (retVal.endsWith(".0"))
                retVal = retVal.substring(0, retVal.length() - 2);

            setKeypadText(retVal);
            setKeypadValue(retVal);

        } catch (Exception e) {
            FormHelpers.logError(this, "btnKeyPadPlus", e);
        }
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {

        try {
            // Yes on the load limit prompt continues into the batch checks and save confirmation;
            // excessLoadAmount stays set for the printout.
            if (iAlertMsgType == alertMaxLoadCheck) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "Maximum load limit check - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
                saveData();

            } else if (iAlertMsgType == alertSaveConfirm) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "save data - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
                // Commits with the location id and type read from the intent; clearing
                // pendingChanges switches Done to the print-before-close path.
                dbHelper.commitTransfer(this.locationId, this.locationType);
                pendingChanges = false;
                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_LoadTransferSuccessfully)).show();
            }
        } catch (Exception e) {
            FormHelpers.logError(this, "doOkClick", e);
        }
    }

    @Override
    public final void onDialogDismiss(int iAlertMsgType) {
        try {
            // No on either dialog leaves the data uncommitted; only the save dialog's refusal is
            // logged.
            if (iAlertMsgType == alertSaveConfirm) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "save data - No clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
            }

        } catch (Exception e) {
            FormHelpers.logError(this, "doCancel", e);
        }
    }
    
    @Override
    public final void onBackPressed() {
        try {
            // Back first closes an open keypad; otherwise it closes the screen without the Done
            // checks and without committing.
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                onReload();
                toolbarFooter.setVisibility(View.VISIBLE);
            } else
                finish();
            
        } catch (Exception e) {
            FormHelpers.logError(this, "onBackPressed", e);
        }
    }
    
    /**
     * Asks the current tab fragment to move its selection down, found as in onKeypadValueChanged;
     * onBtnKeyPadUp does the same upward.
     */
    public void onBtnKeyPadDown(View view) {
        try {
            Fragment curActFrag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_loadtransfer + ":" + viewPager.getCurrentItem());
            if (curActFrag != null)
                ((LoadTransferTabFragment) curActFrag).moveDown();
            
        } catch (Exception e) {
            FormHelpers.logError(this, "onBtnKeyPadDown", e);
        }
    }
    
    public void onBtnKeyPadUp(View view) {
        try {
            Fragment curActFrag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_loadtransfer + ":" + viewPager.getCurrentItem());
            if (curActFrag != null)
                ((LoadTransferTabFragment) curActFrag).moveUp();
            
        } catch (Exception e) {
            FormHelpers.logError(this, "onBtnKeyPadUp", e);
        }
    }

    public void btnPrint(View view) {
        try {
            String printText = "";
            // The listed location codes give the report builder constructor argument 2, all others
            // 1; both builders get the route limit and the stored excess.
            if (LocationSettings.locationCode.equals("RSDN") || LocationSettings.locationCode.equals("07") || LocationSettings.locationCode.equals("14") || LocationSettings.locationCode.equals("01") || LocationSettings.locationCode.equals("19") || LocationSettings.locationCode.equals("17") || LocationSettings.locationCode.equals("AFIA")) {

                DocumentReportBuilder format = new DocumentReportBuilder(2);
                format.vatAmount = RouteSettings.maxLoadLimit;
                format.netAmount = this.excessLoadAmount;
                DbCommon.getVanStockValuation(this);

                printText = format.buildTransferReport();

            } else {
                DocumentReportBuilder format = new DocumentReportBuilder(1);
                format.vatAmount = RouteSettings.maxLoadLimit;
                format.netAmount = this.excessLoadAmount;
                DbCommon.getVanStockValuation(this);

                printText = format.buildTransferReport();
            }

            // The text is saved to LoadTransfer.txt before printing; printed is set once
            // startPrintJob returns without throwing, which lets Done close the screen after a
            // commit.
            AppUtils.writeToFile(printText, "LoadTransfer.txt");
            PrinterHelper printer = new PrinterHelper(this);
            printer.startPrintJob(printText, "", "", "");
            printed = true;

        } catch (Exception e) {
            FormHelpers.logError(this, "btnPrint", e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_transfer_mainlayout_v1);
        // Registers the toolbar item ids that handleMenuItem dispatches on.
        setupToolbars(true, true, true, false, false, new int[]{136, 107, com.evdenor.xnappsales.R.id.item_next}, null, getString(R.string.TitleText_Load_Transfer));

        try {
            dbHelper = new TransferRepository(this);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad1);
            // The keypad starts hidden until a row is selected.
            onReload();

            try {
                // Clearing first matters because the list is static and would otherwise keep rows
                // from an earlier screen instance; a failure here is logged and the tabs are still
                // built.
                itemBatchDetails.clear();
                loadItemBatchDetails();

                tabIndexOne = 1;
                tabIndexTwo = 2;
                pageCount = 4;
                tabIndexThree = 3;
            } catch (Exception e) {
                AppHelper.logException("loadTab", e, getClass().getSimpleName());
            }

            // Missing extras default to 0 for both values, and commitTransfer later receives them.
            this.locationId = getIntent().getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID", 0);
            this.locationType = getIntent().getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_TYPE", 0);

            this.viewPager = findViewById(R.id.pager_loadtransfer);
            this.slidingTabs = findViewById(R.id.sliding_tabs_loadtransfer);
            TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 6);
            adapter.source = this;
            // The adapter shows pageCount pages, 4 as set above.
            adapter.count = pageCount;
            viewPager.setAdapter(adapter);
            slidingTabs.setViewPager(viewPager);
            // Page changes are reported to a LoadTransferPageListener that holds this screen.
            slidingTabs.setOnPageChangeListener(new LoadTransferPageListener(this));

            try {
                this.viewPager.setCurrentItem(0);
            } catch (Exception e) {
                AppHelper.logException("setCurrentTab", e, getClass().getSimpleName());
            }

        } catch (Exception e) {
            FormHelpers.logError(this, "onCreate", e);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
