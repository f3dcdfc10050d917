/*
 * Lets the user key in return quantities for base-UOM items priced at their deposit rate, split
 * over two pager tabs: items whose number is in emptiesItemNumbers, and all other items.
 * loadEmptiesItemNumbers fills that number list, and loadReturnData fills the static items list
 * from the repository cursor and sorts each line into foundItems or otherItems through
 * prepareTabsDataList. Keypad handlers change the line at selectedGroupIndex in orderItems and
 * pass every change through updateReturnQuantities to recompute its amounts. onDataUpdated then
 * updates the footer and refreshFrag redraws the visible tab. On the next action, checkReturnTaken
 * turns lines with positive quantity into negative-amount details plus a header, and these go to
 * EmptiesReturnSummaryActivity; an OK result from it closes this screen with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui5.EmptiesPagerAdapter;
import app.ui5.EmptiesReturnAdapter;
import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.StartupLoader;
import app.ui4.EmptiesReturnFragment3;
import app.ui4.NonInvoiceEmptiesReturnFragment;
import graphics.TintUtils;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.ui2.ExpandableGroupListener;
import app.ui2.FormActionClickListener;
import app.ui2.TabSetupTask;
import app.error.ViewUtils2;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Holds three groups of line data. The static items list has every loaded or filtered line,
 * foundItems and otherItems split that list by tab, and orderItems (worked on by the keypad
 * handlers) holds the lines of the list on screen. An edit to a line object shows up in each list
 * that holds that object.
 */
public class NonInvoiceEmptiesReturnActivity extends TransactionBaseV2 {

    /**
     * Tag that onMenuIconSelected passes to showAlertDialog for the clear-all prompt.
     * onDialogAction checks exitDialogCode first and then this value, so the two must differ.
     */
    public final int clear_all_tag = 2;
    /**
     * Static, so it is shared by every instance and outlives any one activity. loadReturnData
     * clears and refills it. refreshFilteredData replaces it with a filtered copy, or with
     * allItems itself when no search text is set, and after that both names refer to the same
     * list.
     */
    public static ArrayList<OrderLine2> items = new ArrayList<>();
    /**
     * Rebuilt on each checkReturnTaken call, which clears it first, with one entry for each line
     * that has a positive quantity. onActivityResult clears it again when the summary screen
     * returns without RESULT_OK.
     */
    public final ArrayList<EmptiesDetails> returnDetails = new ArrayList<>();
    public final ArrayList<OrderLine2> otherItems = new ArrayList<>();
    /**
     * Pager positions of the two tabs. Both start at -1, which matches no page, so until they are
     * set the lookups in updateFragData, updateFragSelectedPos, refreshFrag and
     * refreshFilteredData pass over that tab.
     */
    public static int foundTabIndex = -1;
    public static int otherTabIndex = -1;
    /**
     * Lines whose item number is in emptiesItemNumbers; otherItems gets the rest.
     * prepareTabsDataList builds both from items, and each feeds one tab fragment.
     */
    public final ArrayList<OrderLine2> foundItems = new ArrayList<>();
    /**
     * Set by checkReturnTaken only when at least one line has quantity, so a call with no quantity
     * leaves the earlier value in place. onActivityResult sets it back to null on a non-OK result
     * from the summary.
     */
    public EmptiesDetails returnHeader = null;
    public TextView itemCountView;
    /**
     * Item numbers read by loadEmptiesItemNumbers. They decide which tab a line goes to, and the
     * found-tab branches are taken only while this list has entries.
     */
    public final ArrayList<Integer> emptiesItemNumbers = new ArrayList<Integer>();
    public int pageIndex = 0;
    public VelmetixPreSalesMain app;
    /**
     * Static and created in onCreate. onDestroy sets it to null only while its activity is still
     * this instance, so a handler made by a newer instance is kept.
     */
    public static ExpandableGroupListener eventHandler;
    public SlidingTabLayout tabLayout;
    public EmptiesPagerAdapter adapter;
    public ViewPager viewPager;
    public OrderTransactionManager itemRepository;

    public Button copyButton;
    public Button dotButton;
    public FrameLayout footerFrame;

    /**
     * Set in initialize to btnKeyPadUnitDzn or to btnKeyPadUnit, depending on itemIdType. Its text
     * is the UOM code the keypad is editing, and the price and quantity code compares that text
     * with uomList codes.
     */
    public Button unitButton = null;
    /**
     * True while the keypad edits the price rather than the quantity. onBtnKeyPadPrice sets it and
     * clears it.
     */
    public boolean priceEditing = false;
    public boolean expandingGroup = false;
    public boolean keypadChanged = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before the activity-loaded check, so the tracker details are loaded even when
            // that check ends the activity. onDestroy uses the same emptiesTracking flag when it
            // writes the time spent.
            if (LocationSettings.emptiesTracking == 1) {
                loadTrackerDetails("EmptiesReturn");
            }
            // When markActivityLoaded returns true, the activity finishes before any layout is
            // set. The return stops the rest of onCreate from looking up views that were never
            // inflated.
            if (AppUtils.markActivityLoaded(this)) {
                this.finish();
                return;
            }
            // The layout has to be set before setupCustomToolbar and before every findViewById
            // call below and in initialize.
            setContentView(R.layout.activity_empties_return);
            ArrayList<Integer> searchMenuId = new ArrayList<>();
            // 147 is the clear-all action handled in onMenuIconSelected.
            searchMenuId.add(147);
            searchMenuId.add(102);
            setupCustomToolbar(searchMenuId, null, getString(R.string.Lbl_Empties_Returns));
            // Assigned here, before initialize, because initialize sets this toolbar's visibility.
            // If it were still null, initialize would throw partway through, and its catch would
            // leave unitButton and itemRepository unset.
            footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
            quantityMode = true;
            AppHelper.writeLogWithLevel(Log.INFO, "onCreate", this.getClass().getSimpleName(), "NAV");
            setupKeypadButtons(2);
            // initialize creates itemRepository, and loadReturnData reads it. loadViewInThread,
            // which starts the background TabSetupTask, therefore has to come after initialize.
            initialize();
            initKeypadButtons();
            loadViewInThread();
            try {
                // Has its own try block, so a failure here is only logged and the footer setup
                // below still runs.
                eventHandler = new ExpandableGroupListener(this);
            } catch (Exception ex) {
                AppHelper.logException("setEventHandlers", ex, this.getClass().getSimpleName());
            }

            // The footer starts with the disabled background tinted in the primary colour.
            // onDataUpdated switches it to the send background once any line has a quantity.
            footerFrame.setOnClickListener(new FormActionClickListener(2, this));
            footerFrame.setBackground(getResources().getDrawable(R.drawable.bg_select_disable));
            TintUtils.setTint(DrawableHelper.wrap(footerFrame.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "onCreate", ex);
        }
    }

    @Override
    public final void onMenuIconSelected(int actionId) {
        // The next action goes to updateSaveEmpties. The clear-all action only shows a yes/no
        // prompt; the clearing happens in onDialogAction when the answer comes back with
        // clear_all_tag.
        if (actionId == R.id.item_next) {
            updateSaveEmpties();
        } else if (actionId == 147) {
            String title = getString(R.string.Msg_Prompt);
            String msg = getResources().getString(R.string.LblText_clearAllItems);
            String strOk = getString(R.string.Msg_Yes);
            String strCancel = getString(R.string.Msg_No);
            showAlertDialog(title, msg, clear_all_tag, false, true, strOk, strCancel);
        }
    }

    public final void loadViewInThread() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "EmptiesReturn - LoadViewInThread ", getClass().getSimpleName(), "NAV");
            // The progress dialog is indeterminate and cannot be cancelled by the user.
            // TabSetupTask then runs on a new plain Thread, so its loading work stays off the UI
            // thread.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            TabSetupTask worker = new TabSetupTask(this, 0);
            new Thread(worker).start();
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "loadViewInThread", ex);
        }
    }

    @Override
    public final void onDialogDismiss(int tag) {
    }

    @Override
    public final void onDialogAction(int tag) {
        try {
            if (tag == exitDialogCode) {
                onBackConfirmed();
            } else if (tag == clear_all_tag) {
                // Only lines with a positive quantity are reset; lines at zero or below are left
                // as they are. Quantity, the amount fields and unitPrice go to 0, but depositRate
                // stays, so a later entry on the line is priced as it was before.
                double quantity = 0;
                double quantityUomOne = 0;
                for (OrderLine2 item : items) {
                    if (item.quantity > 0) {
                        item.qtyString = "0";
                        item.quantity = quantity;
                        item.netAmount = quantity;
                        item.amount = quantity;
                        item.discountAmount = quantity;
                        item.unitPrice = quantity;
                        item.totalAmount = quantity;
                        item.quantityUomOne = quantityUomOne;
                        item.uomQuantity = quantityUomOne;
                    }
                }
                // This notifies the pager adapter. It is not the fragment list adapter that
                // refreshFrag notifies.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "doOkClick", ex);
        }
    }

    @Override
    public final void onBackConfirmed() {
        try {
            // Reports RESULT_CANCELED to the caller. The only RESULT_OK path is in
            // onActivityResult, after the summary screen returns OK.
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "setBackView", ex);
        }
    }

    @Override
    public final void onDataUpdated() {
        try {
            // First resets the footer to the disabled background. Then, at the first line with a
            // positive quantity, it enables the footer, switches it to the send background and
            // stops the loop. This method never disables the footer; updateSaveEmpties does that
            // when no line has a quantity.
            footerFrame.setBackground(getResources().getDrawable(R.drawable.bg_select_disable));
            TintUtils.setTint(DrawableHelper.wrap(footerFrame.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            for (OrderLine2 item : items) {
                if (item.quantity > 0) {
                    footerFrame.setEnabled(true);
                    footerFrame.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                    TintUtils.setTint(DrawableHelper.wrap(footerFrame.getBackground()).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    break;
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "setFooter", ex);
        }
    }

    public final void initialize() {

        try {
            priceEditing = false;
            app = (VelmetixPreSalesMain) getApplicationContext();
            // Resets salesmanId on the shared application object, so any other code reading that
            // field sees -1 from here on.
            app.salesmanId = -1;
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad1);
            keypadLayout.setVisibility(View.GONE);
            dozenButton = (Button) findViewById(R.id.btnKeyPadDozen);
            copyButton = (Button) findViewById(R.id.btnKeyPadCopy);
            dotButton = (Button) findViewById(R.id.btnKeyPadDot);
            footerFrame = (FrameLayout) findViewById(R.id.footer_frame);
            // The keypad stays hidden and the footer toolbar shown until processGroupExpand opens
            // a line.
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(copyButton);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            unitDotsLayout = (LinearLayout) findViewById(R.id.dots_container);
            // For the unit-code and UL_ID item id types, the combined unit/dozen button and the
            // dozen toggle are shown, and the toggle's first label comes from dozenDefault (0
            // gives Unit, anything else gives Dozen). Any other type turns the dozen feature off
            // through isDozenDisabled and uses the plain unit button.
            if (LocationSettings.itemIdType.equalsIgnoreCase(AppConstants.unitCodeValue) || LocationSettings.itemIdType.equalsIgnoreCase("UL_ID")) {
                unitButton = (Button) findViewById(R.id.btnKeyPadUnitDzn);
                findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
                unitButton.setVisibility(View.VISIBLE);
                dozenButton.setVisibility(View.VISIBLE);


                if (LocationSettings.dozenDefault == 0)
                    dozenButton.setText(getResources().getString(R.string.LblText_Unit));
                else
                    dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
            } else {
                isDozenDisabled = true;
                unitButton = (Button) findViewById(R.id.btnKeyPadUnit);
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            }
            itemRepository = new OrderTransactionManager(this);
            itemCountView = (TextView) findViewById(R.id.tvNoOfItemsValue);

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "initialize", ex);
        }
    }

    @Override
    public final void onResume() {
        // Logs the screen view and applies the language before the base class's onResume runs.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
        super.onResume();
    }

    /**
     * Rebuilds items, foundItems and otherItems from the repository cursor. All three are cleared
     * first, so a reload does not duplicate lines. It reads activity.itemRepository, so initialize
     * must have run. It sorts lines by emptiesItemNumbers, so if that list is empty when this
     * runs, every line goes to otherItems.
     */
    public static void loadReturnData(NonInvoiceEmptiesReturnActivity activity) {

        try {
            activity.otherItems.clear();
            activity.foundItems.clear();
            items.clear();

            String language = AppHelper.language;
            String chkLang = "ItemDescription";
            String chkLangAlt = "ItemDescriptionA";
            // When a language is set and is not the English label, the two description columns
            // swap: description reads ItemDescriptionA and descriptionA reads ItemDescription. A
            // null or empty language counts as English.
            if (language != null && language.length() != 0
                    && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                chkLangAlt = "ItemDescription";
                chkLang = "ItemDescriptionA";
            }

            Cursor cursor = activity.itemRepository.loadNonInvoiceAllUomItemsForEmptiesTransactions(0, true);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int isBUOM = cursor.getInt(cursor.getColumnIndexOrThrow("IsBUOM"));
                        // Only rows with IsBUOM equal to 1 become lines. Rows of the all-UOM
                        // cursor for other units are skipped, so each item appears once, in its
                        // base unit.
                        if (isBUOM == 1) {

                            OrderLine2 tag = new OrderLine2();
                            tag.transactionType = cursor.getString(cursor.getColumnIndexOrThrow("TransactionType"));
                            tag.itemNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemNumber"));
                            tag.itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                            tag.eanNumber = cursor.getString(cursor.getColumnIndexOrThrow("EANNumber"));
                            tag.description = cursor.getString(cursor.getColumnIndexOrThrow(chkLang));
                            tag.descriptionA = cursor.getString(cursor.getColumnIndexOrThrow(chkLangAlt));
                            tag.isBaseUom = cursor.getString(cursor.getColumnIndexOrThrow("IsBUOM"));
                            tag.unitsOfMeasure = cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure"));
                            tag.numerator = cursor.getDouble(cursor.getColumnIndexOrThrow("Numerator"));
                            tag.denominator = cursor.getDouble(cursor.getColumnIndexOrThrow("Denominator"));
                            tag.taxId = cursor.getInt(cursor.getColumnIndexOrThrow("TaxID"));
                            tag.unitCost = cursor.getDouble(cursor.getColumnIndexOrThrow("UnitCost"));
                            tag.unitCostText = AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndexOrThrow("UnitCost")),StartupLoader.version);
                            tag.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity"));
                            tag.quantityUomOne = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantityUOM1"));
                            tag.suggestedOrder = cursor.getDouble(cursor.getColumnIndexOrThrow("SuggestedOrder"));
                            // The same DepositRate column seeds depositRate, uomDepositRate and
                            // baseDepositRate. This class later changes depositRate and
                            // uomDepositRate but never assigns baseDepositRate, so that field
                            // keeps the loaded value.
                            tag.depositRate = cursor.getDouble(cursor.getColumnIndexOrThrow("DepositRate"));
                            tag.uomDepositRate = cursor.getDouble(cursor.getColumnIndexOrThrow("DepositRate"));
                            tag.baseDepositRate = cursor.getDouble(cursor.getColumnIndexOrThrow("DepositRate"));
                            tag.itemDeposit = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemDeposit"));
                            tag.useAlternativeUom = cursor.getString(cursor.getColumnIndexOrThrow("UseAlternativeUOM"));
                            tag.changeLimit = cursor.getDouble(cursor.getColumnIndexOrThrow("ChangeLimit"));
                            tag.originalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("OriginalPrice"));
                            tag.exciseTax = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemExciseTax"));
                            tag.priceChangeIndicator = cursor.getInt(cursor.getColumnIndexOrThrow("PriceChgIndicator"));
                            tag.isFreeGood = cursor.getInt(cursor.getColumnIndexOrThrow("IsFreeGood"));
                            tag.uomQuantity = cursor.getDouble(cursor.getColumnIndexOrThrow("ldtcQtywrtUOM"));
                            tag.baseUnitQty = cursor.getString(cursor.getColumnIndexOrThrow("BaseUnitQty"));
                            tag.lineIndex = -1;
                            // priceText is the deposit rate, rounded and then formatted with the
                            // same StartupLoader.version setting that the other price texts use.
                            tag.priceText = AppUtils.formatDouble(AppUtils.roundDecimal(tag.depositRate, StartupLoader.version),StartupLoader.version);
                            tag.discountRate = 0.0;

                            tag.shortDescription = cursor.getString(cursor.getColumnIndexOrThrow("ShortDescription"));
                            tag.taxId1 = cursor.getInt(cursor.getColumnIndexOrThrow("TaxID1"));
                            tag.mrp = cursor.getDouble(cursor.getColumnIndexOrThrow("MRP"));
                            tag.mrpText = AppUtils.formatDouble(tag.mrp,StartupLoader.version);
                            tag.taxGroupCode = cursor.getString(cursor.getColumnIndexOrThrow("TaxGroupCode"));
                            tag.normalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("NormalPrice"));
                            tag.baseUom = cursor.getString(cursor.getColumnIndexOrThrow("BaseUOM"));
                            tag.conversion1 = cursor.getDouble(cursor.getColumnIndexOrThrow("Conversion1"));
                            // descriptionA becomes an empty string when null, and a null or empty
                            // description falls back to it. After these two lines description is
                            // never null.
                            if (tag.descriptionA == null) tag.descriptionA = "";
                            if (tag.description == null || tag.description.length() == 0) tag.description = tag.descriptionA;

                            // The quantity strings start at zero and the line is marked unedited,
                            // even though quantity itself was read from ItemQuantity. The three
                            // comma-separated zeros give qtyBreakdown one zero for each of its
                            // parts.
                            tag.qtyString = "0";
                            tag.qtyRaw = "0";
                            tag.qtyBreakdown = "0,0,0";
                            tag.isEdited = false;
                            tag.freeQty = 0;
                            tag.freeAmount = 0.0;
                            tag.isB2BProduct = cursor.getString(cursor.getColumnIndexOrThrow("IsB2BProduct"));
                            // product image details
                            tag.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                            tag.modifiedDateTime = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                            tag.productImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));

                            // returnFilterMode 0 keeps every base-UOM line, and 1 keeps only lines
                            // whose depositRate is above 0. Any other value adds nothing, which
                            // leaves both tabs empty. The two branches add in opposite order, but
                            // the result is the same.
                            if (LocationSettings.returnFilterMode == 0) {
                                items.add(tag);
                                activity.prepareTabsDataList(tag);
                            } else if (LocationSettings.returnFilterMode == 1 && tag.depositRate > 0) {
                                activity.prepareTabsDataList(tag);
                                items.add(tag);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(activity, "loadReturnData", ex);
        }
    }

    /**
     * Fills emptiesItemNumbers with each FullRCItemNumber in xdProductFullRC that has a matching
     * RtProduct row. Because of the inner join, several matching product rows can repeat a number,
     * which contains in prepareTabsDataList does not mind. The finally block closes the cursor
     * whether the read succeeds or fails.
     */
    public static void loadEmptiesItemNumbers(NonInvoiceEmptiesReturnActivity activity) {

        Cursor cursor = null;
        try {
            activity.emptiesItemNumbers.clear();
            String query = "SELECT FullRCItemNumber FROM xdProductFullRC AS FRC INNER JOIN RtProduct AS P ON P.itemNumber = FRC.FullRCItemNumber ";
            cursor = activity.app.database.query(query);
            if (cursor != null)
                if (cursor.moveToFirst())
                    do {
                        activity.emptiesItemNumbers.add(cursor.getInt(cursor.getColumnIndexOrThrow("FullRCItemNumber")));
                    } while (cursor.moveToNext());
        } catch (Exception ex) {
            AppHelper.logException("loadEmptiesItemNumber", ex, activity.getClass().getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
    }

    public final void prepareTabsDataList(OrderLine2 tag) {

        try {
            // itemNumber is parsed to an int so it can be compared with emptiesItemNumbers. A
            // non-numeric value makes parseInt throw; the catch logs it, and the line goes to
            // neither tab list while staying in items.
            if (emptiesItemNumbers.contains(Integer.parseInt(tag.itemNumber))) {
                foundItems.add(tag);
            } else
                otherItems.add(tag);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "prepareTabsDataList", ex);
        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {

        try {
            // Clears the menu it is given, so this screen's footer one-click menu has no entries.
            menu.clear();
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "onPrepareOptionsMenu", ex);
        }
    }

    public static void updateReturnQuantities(Context activity, double quantity, OrderLine2 tag, double quantityUomOne) {

        try {
            // Sets the quantities and derives every amount from depositRate. Discounts are forced
            // to 0, so netAmount and totalAmount always equal amount. Callers pass the line's own
            // quantity when only the price changed, which recomputes the totals at the new rate.
            tag.quantity = quantity;
            tag.quantityUomOne = quantityUomOne;
            tag.uomQuantity = quantity;
            // baseUnitQty is quantity times numerator/denominator, rounded to three decimals and
            // kept as text. For example, numerator 1, denominator 3 and quantity 2 give 0.6666…,
            // which becomes 667/1000 = 0.667; numerator 12, denominator 1 and quantity 3 give
            // 36.0. A zero denominator does not throw, because double division gives Infinity or
            // NaN, and that is what gets stored.
            tag.baseUnitQty = Double.toString(((tag.numerator / tag.denominator) * quantity));
            tag.baseUnitQty = Double.toString(Math.rint(Double.parseDouble((tag.baseUnitQty)) * 1000) / 1000);
            // amount uses uomQuantity, which was just set to quantity, so depositRate 0.5 and
            // quantity 3 give 1.5 for amount, netAmount and totalAmount.
            tag.amount = tag.depositRate * tag.uomQuantity;
            tag.netAmount = tag.amount;
            tag.discountPercent = 0;
            tag.discountAmount = 0;
            tag.unitPrice = tag.depositRate;
            tag.totalAmount = tag.amount;

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(activity, "updateReturnQuantities", ex);
        }
    }

    public final void updateFragData() {
        // Finds the current page's fragment by the tag FragmentPagerAdapter gives it
        // ("android:switcher:", then the pager id, then the position). It pushes that tab's list
        // into the fragment and takes over the fragment's expandableList, so the keypad code works
        // on the list on screen. itemCountView then shows that list's size.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
        if (frag != null) {
            try {
                // The found-tab branch also needs emptiesItemNumbers to have entries. When it is
                // empty, the cast to NonInvoiceEmptiesReturnFragment is not tried, and the page is
                // handled only if it is also otherTabIndex.
                if (viewPager.getCurrentItem() == foundTabIndex && emptiesItemNumbers.size() > 0) {
                    ((NonInvoiceEmptiesReturnFragment) frag).updateData(foundItems);
                    expandableList = ((NonInvoiceEmptiesReturnFragment) frag).expandableList;
                    itemCountView.setText(String.valueOf(foundItems.size()));
                } else if (viewPager.getCurrentItem() == otherTabIndex) {
                    ((EmptiesReturnFragment3) frag).updateData(otherItems);
                    expandableList = ((EmptiesReturnFragment3) frag).expandableList;
                    itemCountView.setText(String.valueOf(otherItems.size()));
                }
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(this, "updateFragData", ex);
            }
        }
    }

    public static void updateFragSelectedPos(NonInvoiceEmptiesReturnActivity activity, int pos, int grpPos) {
        // Stores the expanded group on the current tab's fragment and the expanded child position
        // on its adapter, then redraws. The two fragment types name the group field differently
        // (expandedGroup and selectedGroup). The inner try blocks log failures under the
        // fragment's class name, and the outer one under the activity's.
        Fragment frag = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + activity.viewPager.getCurrentItem());
        if (frag != null) {
            try {
                if (activity.viewPager.getCurrentItem() == foundTabIndex && activity.emptiesItemNumbers.size() > 0) {
                    NonInvoiceEmptiesReturnFragment foundFragment = (NonInvoiceEmptiesReturnFragment) frag;
                    try {
                        foundFragment.expandedGroup = grpPos;
                        EmptiesReturnAdapter fragAdapter = foundFragment.adapter;
                        fragAdapter.expandedIndex = pos;
                        fragAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        AppHelper.logException("updatePos", ex, foundFragment.getClass().getSimpleName());
                    }
                } else if (activity.viewPager.getCurrentItem() == otherTabIndex) {
                    EmptiesReturnFragment3 otherFragment = (EmptiesReturnFragment3) frag;
                    try {
                        otherFragment.selectedGroup = grpPos;
                        EmptiesReturnAdapter fragAdapter = otherFragment.adapter;
                        fragAdapter.expandedIndex = pos;
                        fragAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        AppHelper.logException("updatePos", ex, otherFragment.getClass().getSimpleName());
                    }
                }
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(activity, "updateFragSelectedPos", ex);
            }
        }
    }

    /**
     * Validate price change. If the price change limit is exceeded or the new
     * price is lower than the original price (where not allowed), the price is
     * reset to the original price.
     *
     * @param tag OrderLine tag
     */
    public final void validatePriceChange(OrderLine2 tag, int pos, boolean expand) {
        double priceChangeLimit = AppUtils.roundDecimal(tag.changeLimit, StartupLoader.version);

        // Price change is allowed only when the price change indicator is true.
        if (tag.priceChangeIndicator == 1) {
            String uomCode = tag.priceUomCode;
            String baseUom = "";
            double newPrice = 0.0;
            // Goes through every UOM. It records the code of the one flagged as base, and it
            // computes newPrice from the UOM whose code or altCode matches priceUomCode. For
            // example, depositRate 6 with a matching UOM of numerator 12 and denominator 1 gives 6
            // × 1/12 = 0.5. With no match newPrice stays 0.0, and a later match replaces an
            // earlier one.
            for (UnitOfMeasure y : tag.uomList) {
                if (y.isBase.equals("1")) {
                    baseUom = y.code;
                }

                if (uomCode.equalsIgnoreCase(y.code) || uomCode.equalsIgnoreCase(y.altCode)) {
                    // calculate new price based on UOM filter
                    newPrice = (tag.depositRate * (y.denominator / y.numerator));
                }
            }
            // A negative depositRate is refused before any limit check: the line goes back to its
            // original price for the unit on the button, and its amounts are recomputed.
            if (tag.depositRate < 0) {
                resetOriginalPrice(tag, unitButton.getText().toString());
                updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
                return;
            }
            // Only price types 3 and 5, and 1 and 4, are checked. For any other type this method
            // leaves the line unchanged even though priceChangeIndicator is 1.
            int priceType = CustomerData.priceType;
            if (priceType == 3 || priceType == 5) {
                // Validate price change
                if (priceChangeLimit > 0 && (AppUtils.roundDecimal(tag.originalPrice, StartupLoader.version) + priceChangeLimit) < AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                    // For types 3 and 5 only a rise of at most the limit passes. Example with
                    // originalPrice 0.4 and limit 0.2: newPrice 0.5 passes, because 0.6 is not
                    // below it and 0.4 is not above it. 0.7 breaks the limit, and 0.3 is refused
                    // as lower. With a limit of 0 only the check for a lower price applies.
                    MessageBuilder.create(this, 0, 3,
                            getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                    resetOriginalPrice(tag, unitButton.getText().toString());
                    updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
                    // With expand, the group is selected and clicked again so the list reopens on
                    // that line, and the keypad label goes back to Price. Without expand, only the
                    // visible tab is redrawn.
                    if (expand) {
                        expandableList.setSelectedGroup(pos);
                        View v = expandableList.getSelectedView();
                        expandableList.performItemClick(v, pos, pos);
                        priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                    } else {
                        refreshFrag();
                    }
                } else if (AppUtils.roundDecimal(tag.originalPrice, StartupLoader.version) > AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                    MessageBuilder.create(this, 0, 3,
                            getResources().getString(R.string.Msg_PriceCantLower)).show();
                    resetOriginalPrice(tag, unitButton.getText().toString());
                    updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
                    if (expand) {
                        expandableList.setSelectedGroup(pos);
                        View v = expandableList.getSelectedView();
                        expandableList.performItemClick(v, pos, pos);
                        priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                    } else {
                        refreshFrag();
                    }
                } else {
                    // Accepting the change stores the price in base-UOM terms. priceUomCode
                    // becomes the base code found in the scan (empty if no UOM is flagged base),
                    // depositRate becomes newPrice, and priceChanged tells onBtnKeyPadUnit which
                    // conversion ratio to pick later.
                    tag.priceUomCode = baseUom;
                    tag.depositRate = newPrice;
                    tag.priceChanged = true;
                    updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
                }
            } else if (priceType == 1 || priceType == 4) {
                // If price changing limit is 0, no need to check limit.
                if (priceChangeLimit > 0 && (!(AppUtils.roundDecimal(tag.originalPrice, StartupLoader.version) + priceChangeLimit >= AppUtils.roundDecimal(newPrice, StartupLoader.version))
                        || !(AppUtils.roundDecimal(tag.originalPrice, StartupLoader.version) - priceChangeLimit <= AppUtils.roundDecimal(newPrice, StartupLoader.version)))) {
                    // For types 1 and 4, newPrice may move either way inside originalPrice ±
                    // limit, with both ends included. With originalPrice 0.4 and limit 0.2, prices
                    // from 0.2 to 0.6 pass: 0.5 is accepted and 0.7 lands here. A limit of 0 skips
                    // the check entirely.
                    MessageBuilder.create(this, 0, 3,
                            getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                    resetOriginalPrice(tag, unitButton.getText().toString());
                    updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
                    if (expand) {
                        expandableList.setSelectedGroup(pos);
                        View v = expandableList.getSelectedView();
                        expandableList.performItemClick(v, pos, pos);
                        priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                    } else {
                        refreshFrag();
                    }
                } else {
                    tag.priceUomCode = baseUom;
                    tag.depositRate = newPrice;
                    tag.priceChanged = true;
                    updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
                }
            }
        }
    }

    public final void updateSaveEmpties() {
        try {
            // Any active search is cleared first: the text, the keyboard, the query and the focus.
            if (searchText != null && searchText.length() > 0) {
                searchText = "";
                hideKeyboard();
                searchView.setQuery("", true);
                searchView.clearFocus();
            }
            // checkReturnTaken rebuilds returnDetails and returnHeader from items. If any line has
            // a quantity, the summary opens with request code 11, which onActivityResult handles;
            // if not, the footer is disabled.
            if (checkReturnTaken()) {
                Intent fnIntent = new Intent(this, EmptiesReturnSummaryActivity.class);
                fnIntent.putExtra("EmptiesReturnDetails", returnDetails);
                fnIntent.putExtra("EmptiesReturnHeader", returnHeader);
                fnIntent.putExtra("EmptiesReturnDone", false);
                fnIntent.putExtra("IsEmptiesFromOperationMenu", true);
                startActivityForResult(fnIntent, 11);
            } else {
                footerFrame.setEnabled(false);
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "saveEmpties", ex);
        }
    }

    public final boolean checkReturnTaken() {
        // Returns true when at least one line in items has a quantity above 0. returnDetails is
        // cleared before the try block, so it ends up empty even when a line fails to convert.
        boolean returnTaken = false;
        returnDetails.clear();
        try {
            int lineCount = 0;
            double totalAmount = 0;
            for (int i = 0; i < items.size(); i++) {
                OrderLine2 currentTag = items.get(i);
                if (currentTag.quantity > 0) {
                    EmptiesDetails currentReturn = new EmptiesDetails();
                    currentReturn.depositRate = currentTag.depositRate;
                    // parseInt throws on a non-numeric itemNumber. The catch then logs it and the
                    // method returns whatever was true up to that line, with returnDetails holding
                    // only the earlier lines.
                    currentReturn.itemNumber = Integer.parseInt(currentTag.itemNumber);
                    currentReturn.itemCode = currentTag.itemCode;
                    currentReturn.quantity = currentTag.quantity;
                    // getting auto UOM
                    currentReturn.displayQty = AppHelper.getAutoUom(this, currentReturn.itemCode, currentReturn.quantity, true, "");
                    currentReturn.description = currentTag.description;
                    currentReturn.descriptionA = currentTag.descriptionA;
                    currentReturn.transactionType = 6;
                    currentReturn.thumbnailUrl = currentTag.thumbnailUrl;
                    currentReturn.modifiedDateTime = currentTag.modifiedDateTime;
                    currentReturn.productImageUrl = currentTag.productImageUrl;
                    currentReturn.absQuantity = currentReturn.quantity;
                    // Return amounts are negative: quantity 4 at depositRate 0.25 gives -1.0.
                    // totalAmount adds these up, so the header amount is negative too, for example
                    // -1.0 plus -0.5 for a second line gives -1.5.
                    currentReturn.amount = ((currentReturn.absQuantity * -1) * currentReturn.depositRate);
                    currentReturn.unitPrice = currentReturn.depositRate;
                    lineCount++;
                    totalAmount += currentReturn.amount;
                    returnDetails.add(currentReturn);
                    returnTaken = true;
                }
            }
            // A new header is made only when lines were found; with none, the earlier returnHeader
            // is kept.
            if (lineCount > 0) {
                returnHeader = new EmptiesDetails();
                returnHeader.transactionType = 6;
                returnHeader.amount = totalAmount;
                returnHeader.lineCount = lineCount;
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "checkReturnTaken", ex);
        }
        return returnTaken;
    }

    @Override
    public final void onFilterApplied() {
        // Passes the shared items list to refreshFilteredDataList.
        refreshFilteredDataList(items);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The language is applied again before the result is handled.
            AppUtils.setLanguage(this);
            AppHelper.writeLogWithLevel(Log.INFO, "OnActivityResult-req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), "NAV");
            // Request code 11 is the summary screen started by updateSaveEmpties. OK passes
            // RESULT_OK up and closes this screen. Any other result throws away the built details
            // and header, so the next save attempt rebuilds them from the current quantities.
            if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    returnDetails.clear();
                    returnHeader = null;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "onActivityResult", ex);
        }
    }

    @Override
    public final void refreshFilteredData() {

        try {
            ArrayList<OrderLine2> currentFilterIds = new ArrayList<>();
            // A non-empty searchText keeps only the allItems entries that wildCardFilter accepts.
            // Otherwise the list is allItems itself, so items and allItems become the same list
            // object.
            if (searchText != null && searchText.length() != 0) {
                for (OrderLine2 tag : allItems)
                    if (wildCardFilter(tag)) currentFilterIds.add(tag);
            } else
                currentFilterIds = allItems;

            items = currentFilterIds;
            otherItems.clear();
            foundItems.clear();

            // The tab lists are rebuilt from the new items. Each tab fragment found at positions 0
            // to getCount() gets its list, and positions with no fragment are skipped by the null
            // check.
            for (OrderLine2 tag : items) {
                prepareTabsDataList(tag);
            }
            for (int i = 0; i <= viewPager.getAdapter().getCount(); i++) {

                Fragment frag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
                if (frag != null) {
                    if (i == foundTabIndex && emptiesItemNumbers.size() > 0) {
                        ((NonInvoiceEmptiesReturnFragment) frag).updateData(foundItems);
                    } else if (i == otherTabIndex) {
                        ((EmptiesReturnFragment3) frag).updateData(otherItems);
                    }
                }

            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "filteredDataForSearch", ex);
        }
    }

    /**
     * Time spent is inserted when trackerRecordCount is 0 and updated by trackerStartTime otherwise. Both
     * happen only when empties tracking is 1.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The static handler is cleared only if it still belongs to this instance, so a handler
        // set up by a newer instance is left alone.
        if (eventHandler != null && eventHandler.activity == this) eventHandler = null;
        AppUtils.removeLoadedActivity(this, "EmptiesReturn - onDestroy");
        if (LocationSettings.emptiesTracking == 1) {
            if (trackerRecordCount == 0) {
                DbCommon.insertModuleTimeSpent(this, "EmptiesReturn", trackerStartMillis);
            } else {
                DbCommon.updateModuleTimeSpent(this, "EmptiesReturn", trackerStartTime);
            }
        }
    }

    public final void processGroupExpand(int groupPosition) {

        // conversionRatio is reset so that a ratio left over from an earlier unit change on
        // another line does not carry over to this one.
        expandingGroup = true;
        conversionRatio = 0;
        try {
            // Scrolls the chosen group to the top and records it as selectedGroupIndex, the index
            // that every keypad handler uses to find its line in orderItems.
            expandableList.setSelectionFromTop(groupPosition, -1);
            selectedGroupIndex = groupPosition;
            // An index beyond orderItems skips the line setup, but the keypad buttons below are
            // still switched to quantity mode.
            if (groupPosition < orderItems.size()) {
                OrderLine2 tag = orderItems.get(groupPosition);
                // replaceOnNextInput is set so that setValue, on a multi-UOM line, treats the
                // first key after opening the line as a fresh entry.
                replaceOnNextInput = true;
                double qtyPrev = tag.quantity;

                resetDisplayQty(tag);
                ArrayList<UnitOfMeasure> itemUom = tag.uomList;
                // An empty UOM list hides the keypad and shows a message. A null list does not
                // count as empty here, so the keypad is shown.
                if (itemUom != null && itemUom.size() == 0) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    MessageBuilder.create(this, 0, 1, getString(R.string.UOM_Disabled)).show();
                } else {
                    keypadLayout.setVisibility(View.VISIBLE);
                    footerToolbar.setVisibility(View.GONE);
                }
                keypadLayout.bringToFront();
                // A non-empty defaultUnit is used as the keypad unit; an empty one falls back to
                // AppHelper.defaultUom in upper case.
                String setUnit = defaultUnit.equals("") ? AppHelper.defaultUom.toUpperCase() : defaultUnit;
                setDefaultUnitOnKeypad(tag, setUnit, unitButton);
                if (currentValue != null && currentValue.trim().equals("")) {
                    currentValue = "0";
                }
                setDisplayValue("0");
                // For a multi-UOM line, pendingValue takes the part of qtyString that sits at the
                // same position as the UOM now on the unit button. For example, parts 1 and 5 with
                // the button on the second UOM give 5.
                if (tag.qtyString.contains(LocationSettings.getPathSeparator())) {
                    String[] s = tag.qtyString.split("[" + LocationSettings.getPathSeparator() + "]");
                    ArrayList<UnitOfMeasure> uomList = tag.uomList;
                    for (int i = 0; i < s.length; i++) {
                        if (uomList.get(i).code.equals(unitButton.getText().toString())) {
                            pendingValue = s[i];
                        }
                    }
                }

                setDotsIndicatorUnitOnKeypad(unitDotsLayout, tag, unitButton);

            }
            priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Qty));
            // priceOrQtyButton was just set to the quantity label, so the first branch is the one taken
            // here.
            if (priceOrQtyButton.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                dotButton.setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                dotButton.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "ProcessGroupExpand", ex);
        }
    }

    /**
     * In price mode this drops the last character of priceText. In quantity mode it drops the last
     * character of the current quantity, or of the part selected by shelfUnitIndex for multi-UOM
     * lines, then recomputes amounts.
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        String text = "0";
        try {
            pendingValue = "0";
            resetCalculator();
            OrderLine2 tag = orderItems.get(selectedGroupIndex);
            // Price mode is any label other than the quantity label. Removing the last character
            // of "1.5" leaves "1.", and the dot is then removed, giving "1". Removing the last
            // character of a one-character price gives "0".
            if (!priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                String price = tag.priceText;
                String newPrice = price.substring(0, price.length() - 1);
                if (newPrice.length() == 0) {
                    newPrice = "0";
                } else if (newPrice.endsWith(".")) {
                    newPrice = newPrice.replace(".", " ").trim();
                }
                // The shortened price becomes depositRate straight away. The amounts are then
                // recomputed at the same quantity. No limit check runs here; validatePriceChange
                // runs when onBtnKeyPadPrice leaves price mode.
                tag.depositRate = AppUtils.toDouble(newPrice);
                setDisplayValue(newPrice);
                tag.priceText = newPrice;
                updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
            } else {
                resetDisplayQty(tag);
                ArrayList<UnitOfMeasure> uomList = tag.uomList;
                double numerator = 0.0;
                double denominator = 0.0;
                // The numerator and denominator of LocationSettings.selectedUomCode are looked up
                // once. They stay 0.0 when no code is selected or when the line has no UOM with
                // that code, and both quantity branches use them for qtyUomOne.
                if (!LocationSettings.selectedUomCode.equals("")) {
                    for (UnitOfMeasure x : uomList) {
                        if (x.code.equals(LocationSettings.selectedUomCode)) {
                            numerator = x.numerator;
                            denominator = x.denominator;
                            break;
                        }
                    }
                }

                double qtyDouble;
                double qtyUomOne;
                if (!tag.qtyString.contains(LocationSettings.getPathSeparator())) {
                    String current;
                    // For the unit-code and UL_ID item id types the raw string qtyRaw is edited;
                    // for other types the entered qtyString is. For example, "125" becomes "12".
                    if (!LocationSettings.itemIdType.equalsIgnoreCase(AppConstants.unitCodeValue) && !LocationSettings.itemIdType.equalsIgnoreCase("UL_ID")) {
                        current = String.valueOf(tag.qtyString);
                    } else {
                        current = String.valueOf(tag.qtyRaw);
                    }
                    text = current.substring(0, current.length() - 1);
                    if (text.length() == 0) {
                        text = "0";
                    } else if (text.endsWith(".")) {
                        text = text.replace(".", " ").trim();
                    }
                    qtyDouble = AppUtils.toDouble(text);
                    setDisplayValue(AppUtils.convertDoubleToStrTrimZero(qtyDouble, 2));
                    // A single-UOM line whose numerator/denominator is above 1 is scaled to base
                    // units whatever uomMode is, since both branches apply the same formula. For
                    // example, "2" with numerator 12 and denominator 1 gives 24.
                    if (uomList != null && uomList.size() == 1) {
                        UnitOfMeasure y = uomList.get(0);
                        if (LocationSettings.uomMode != 1 && y.numerator / y.denominator > 1) {
                            qtyDouble = AppUtils.toDouble(text) * y.numerator / y.denominator;
                        } else if (LocationSettings.uomMode == 1 && y.numerator / y.denominator > 1) {
                            qtyDouble = AppUtils.toDouble(text) * y.numerator / y.denominator;
                        }
                        if (!LocationSettings.selectedUomCode.equals("") && numerator != 0 || denominator != 0 && numerator != 0) {
                            qtyUomOne = LocationSettings.selectedUomCode.equals(y.code) ? AppUtils.toDouble(text) : AppUtils.toDouble(text) * denominator / numerator;
                        } else {
                            qtyUomOne = 0;
                        }
                    } else {
                        qtyUomOne = 0;
                    }
                } else {
                    String[] quantities;
                    if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !isDozenDisabled) {
                        quantities = tag.qtyRaw.split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        quantities = tag.qtyString.split("[" + LocationSettings.getPathSeparator() + "]");
                    }
                    // Only the part at shelfUnitIndex is shortened, and only when that index
                    // exists in the split. With parts 1 and 5, UOM ratios 12/1 and 1/1, and index
                    // 1, the 5 becomes 0 and the total is 1×12 + 0×1 = 12.
                    if (shelfUnitIndex <= quantities.length - 1) {
                        String current = quantities[shelfUnitIndex];
                        text = current.substring(0, current.length() - 1);
                        if (text.length() == 0) {
                            text = "0";
                        } else if (text.endsWith(".")) {
                            text = text.replace(".", " ").trim();
                        }
                        quantities[shelfUnitIndex] = text;
                    }
                    qtyDouble = 0;
                    qtyUomOne = 0;
                    // Each part is matched to uomList by position, so uomList needs at least as
                    // many entries as there are parts. The parts are joined again with the path
                    // separator into text, which becomes both qtyString and qtyRaw.
                    for (int i = 0; i < quantities.length; i++) {
                        UnitOfMeasure asset = uomList.get(i);
                        qtyDouble += AppUtils.toDouble(quantities[i]) * asset.numerator / asset.denominator;
                        if ((!LocationSettings.selectedUomCode.equals("") && numerator != 0) || (denominator != 0 && numerator != 0)) {
                            if (LocationSettings.selectedUomCode.equals(asset.code)) {
                                qtyUomOne += AppUtils.toDouble(quantities[i]);
                            } else {
                                qtyUomOne = FormHelpers.scaleAndOffset(AppUtils.toDouble(quantities[i]), denominator, numerator, qtyUomOne);
                            }
                        }
                        if (i == 0) {
                            text = quantities[i];
                        } else {
                            text = text + LocationSettings.getPathSeparator() + quantities[i];
                        }
                    }
                    // show the quantity of the UOM currently selected on the keypad
                    String[] parts = text.split("[" + LocationSettings.getPathSeparator() + "]");
                    ArrayList<UnitOfMeasure> units = tag.uomList;
                    for (int i = 0; i < parts.length; i++) {
                        if (units.get(i).code.equals(unitButton.getText().toString())) {
                            setDisplayValue(quantities[i]);
                        }
                    }
                }
                tag.qtyString = text;
                tag.qtyRaw = text;
                updateReturnQuantities(this, qtyDouble, tag, qtyUomOne);
                // The edited line is written back to orderItems and passed to
                // updateMainOrderDetails with items. Afterwards the copy button reads Clear while
                // the line has a quantity and Copy when it does not.
                orderItems.set(selectedGroupIndex, tag);
                updateMainOrderDetails(items, tag);
                if (tag.quantity > 0)
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                else
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
            }
            onDataUpdated();
            refreshFrag();
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "btnKeyPadBackSpace", ex);
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            // The base class handles the OK key first. Then the selected group is collapsed (when
            // one is selected), the footer is updated, the keypad is hidden and the footer toolbar
            // shown again, and the pending calculation is finished.
            super.btnKeyPadOk(view);
            int groupIndex = selectedGroupIndex;
            if (groupIndex >= 0) {
                expandableList.collapseGroup(groupIndex);
            }
            onDataUpdated();
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            finishCalculation();
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "btnKeyPadOk", ex);
        }
    }

    public void onBtnKeyPadCopy(View view) {
        double quantityUomOne = 0;
        try {
            // In quantity mode the button either copies suggestedOrder into the line or clears the
            // line, depending on its current label. In price mode it puts back the original price.
            OrderLine2 tag = orderItems.get(selectedGroupIndex);
            if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                resetDisplayQty(tag);
                // The suggested order is stored as the line's quantity and also truncated to an
                // int for the steps below: 2.7 gives 2. The stored 2.7 stays until
                // updateReturnQuantities overwrites it.
                int quantity = (int) (tag.quantity = tag.suggestedOrder);
                boolean clear = false;
                if (copyButton != null) {
                    if (copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                        quantity = 0;
                        setDisplayValue("0");
                        ArrayList<UnitOfMeasure> itemUom = tag.uomList;
                        String resetQty = "0";
                        // Builds one zero for each UOM, joined with the path separator; three UOMs
                        // give three zeros with two separators between them. An empty UOM list
                        // still gives a single "0".
                        for (int i = 0; i < itemUom.size(); i++) {
                            if (i > 0) {
                                resetQty = resetQty + LocationSettings.getPathSeparator() + "0";
                            }
                        }
                        tag.qtyString = resetQty;
                        tag.qtyRaw = resetQty;
                        resetCalculator();

                        orderItems.set(selectedGroupIndex, tag);
                        updateMainOrderDetails(items, tag);
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                        clear = true;
                    } else {
                        if (copyButton != null) {
                            if (quantity > 0)
                                copyButton.setText(getString(R.string.MenuBtnText_Clear));
                            // A multi-UOM line lets TransactionBase.calculateUomQuantities fill
                            // the line from the suggested quantity, and then quantity and
                            // quantityUomOne are read back from the line. A single-UOM line simply
                            // gets the number as both quantity strings.
                            if (tag.qtyString.contains(LocationSettings.getPathSeparator())) {
                                TransactionBase.calculateUomQuantities(tag, quantity, this);
                                quantity = (int) tag.quantity;
                                quantityUomOne = tag.quantityUomOne;
                                setDisplayValue("0");
                            } else
                                tag.qtyRaw = tag.qtyString = String.valueOf(quantity);
                        }
                    }
                }
                updateReturnQuantities(this, quantity, tag, quantityUomOne);
                orderItems.set(selectedGroupIndex, tag);
                // After a clear, the filtered data is refreshed through onFilterApplied before
                // updateMainOrderDetails runs.
                if (clear)
                    onFilterApplied();

                updateMainOrderDetails(items, tag);

                // Reopens the line at expandedGroupIndex when it still exists, otherwise the line
                // before it. When orderItems is empty, the keypad is hidden instead.
                if (orderItems.size() > expandedGroupIndex) {
                    processGroupExpand(expandedGroupIndex);
                    expandableList.expandGroup(expandedGroupIndex);
                } else if (orderItems.size() > 0) {
                    processGroupExpand(expandedGroupIndex - 1);
                    expandableList.expandGroup(expandedGroupIndex - 1);
                } else {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                }
                refreshFrag();
            } else {
                resetOriginalPrice(tag, unitButton.getText().toString());
                updateReturnQuantities(this, tag.quantity, tag, tag.quantityUomOne);
                refreshFrag();
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "btnCopy - onClick", ex);
        }
    }

    public void onBtnKeyPadPrice(View view) {

        try {
            // The pending keypad calculation is finished before the mode switches, so a
            // half-entered value is not carried into the other mode.
            finishCalculation();
            if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                // Entering price mode allows 10 characters and shows the decimal point and the
                // small OK key. Leaving it checks the new price with validatePriceChange (with
                // expand false), limits entry to 5 characters again and resets the keypad unit to
                // the one on the button.
                priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                copyButton.setText(getString(R.string.MenuBtnText_Clear));
                priceEditing = true;
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                dotButton.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                maxLength = 10;
                refreshFrag();
            } else {
                OrderLine2 tag = orderItems.get(selectedGroupIndex);
                validatePriceChange(tag, selectedGroupIndex, false);
                priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Qty));
                priceEditing = false;
                findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                dotButton.setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                maxLength = 5;
                setDefaultUnitOnKeypad(tag, unitButton.getText().toString(), unitButton);
                refreshFrag();
            }
            setDisplayValue("0");
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "btnPrice - onClick", ex);
        }
    }


    /**
     * Moves the unit button to the next UOM code in uomList, wrapping from the last to the first.
     * shelfUnitIndex follows the new position, so later key presses edit that part of a multi-UOM
     * quantity.
     */
    public void onBtnKeyPadUnit(View view) {
        try {
            finishCalculation();
            OrderLine2 tag = orderItems.get(selectedGroupIndex);
            ArrayList<UnitOfMeasure> currentUoms = tag.uomList;
            // A missing or empty UOM list is loaded for the item first. With one UOM or none there
            // is nothing to switch to, so the method returns after finishCalculation has already
            // run.
            if (currentUoms == null || currentUoms.size() == 0) {
                tag.uomList = AppHelper.getAllBuomByItem(this, tag.itemCode);
            }
            ArrayList<UnitOfMeasure> uomList = tag.uomList;
            if (uomList.size() <= 1) {
                return;
            }

            conversionRatio = 0;
            // The current code is read once, before the loop. Setting the button text inside the
            // loop therefore does not cause a second match on the next entry, and the button moves
            // only one step.
            String uomcode = unitButton.getText().toString();

            for (int i = 0; i < uomList.size(); i++) {

                UnitOfMeasure asset = uomList.get(i);
                if (uomcode.equals(asset.code)) {
                    String nextCode;
                    // Wrapping from the last UOM to the first. In uomMode 1 the ratio depends on
                    // which unit the price is held in. For example, leaving a base UOM that holds
                    // the price for a first UOM with numerator 24 and denominator 1 gives 24, so a
                    // deposit rate of 0.25 becomes a uomDepositRate of 6.0.
                    if (i == uomList.size() - 1) {
                        nextCode = uomList.get(0).code;
                        shelfUnitIndex = 0;
                        if (LocationSettings.uomMode == 1) {
                            if (tag.priceChangeIndicator == 1) {
                                if (asset.isBase.equals("1") && tag.priceUomCode.equalsIgnoreCase(asset.code)) {
                                    conversionRatio = ((uomList.get(0).numerator) / (uomList.get(0).denominator));
                                } else if (uomList.get(0).isBase.equals("1") && tag.priceUomCode.equalsIgnoreCase(uomList.get(0).code)) {
                                    conversionRatio = ((uomList.get(0).denominator) / (uomList.get(0).numerator));
                                } else {
                                    conversionRatio = (asset.denominator / asset.numerator);
                                }
                            } else {
                                conversionRatio = ((uomList.get(0).numerator) / (uomList.get(0).denominator));
                            }
                        }

                    } else {
                        nextCode = uomList.get(i + 1).code;
                        shelfUnitIndex = i + 1;

                        // conversionRatio is set only in uomMode 1 and rescales the displayed price
                        // into the new UOM. Example: moving from the base to a UOM with numerator
                        // 12 and denominator 1 gives 12, and a deposit rate of 0.5 then shows 6.0.
                        if (LocationSettings.uomMode == 1) {
                            if (tag.priceChangeIndicator == 1) {
                                if (asset.isBase.equals("1") && tag.priceUomCode.equals(asset.code)) {
                                    conversionRatio = ((uomList.get(i + 1).numerator) / (uomList.get(i + 1).denominator));
                                } else if (uomList.get(i + 1).isBase.equals("1") && tag.priceUomCode.equalsIgnoreCase(uomList.get(i + 1).code)) {
                                    conversionRatio = ((uomList.get(i + 1).denominator) / (uomList.get(i + 1).numerator));
                                } else if (uomList.get(i + 1).isBase.equals("1") && !tag.priceUomCode.equalsIgnoreCase(uomList.get(i + 1).code)) {
                                    conversionRatio = (asset.denominator / asset.numerator);
                                } else if (!tag.priceUomCode.equalsIgnoreCase(uomList.get(i + 1).code)) {
                                    // When neither UOM holds the price and neither is the base: if
                                    // the price was changed, the next UOM's own ratio is used. If
                                    // it was not, the ratio is the current UOM's
                                    // denominator/numerator divided by the next UOM's
                                    // denominator/numerator.
                                    if (tag.priceChanged)
                                        conversionRatio = ((uomList.get(i + 1).numerator) / (uomList.get(i + 1).denominator));
                                    else
                                        conversionRatio = ((asset.denominator / asset.numerator) / (uomList.get(i + 1).denominator / uomList.get(i + 1).numerator));
                                } else {
                                    conversionRatio = (asset.denominator / asset.numerator);
                                }
                            } else {
                                conversionRatio = ((uomList.get(i + 1).numerator) / (uomList.get(i + 1).denominator));
                            }
                        }
                    }

                    unitButton.setText(nextCode);

                    if (LocationSettings.uomMode == 1) {
                        String finalPrice;
                        // priceBasis 2 scales the MRP text and priceBasis 1 scales the unit-cost
                        // text. Because unitCostText is then set to finalPrice in every case, with
                        // priceBasis 2 it holds the scaled MRP, and with any other basis than 1 or
                        // 2 it becomes null.
                        if (LocationSettings.priceBasis == 2) {
                            finalPrice = AppUtils.formatDouble(tag.mrp * conversionRatio, StartupLoader.version);
                            tag.mrpText = finalPrice;
                        } else if (LocationSettings.priceBasis == 1) {
                            finalPrice = AppUtils.formatDouble(tag.unitCost * conversionRatio, StartupLoader.version);
                            tag.unitCostText = finalPrice;
                        } else {
                            finalPrice = null;
                        }
                        // depositRate itself is not changed; only the per-UOM figures and the
                        // texts are scaled by conversionRatio. Outside uomMode 1, priceText shows
                        // the unscaled depositRate again.
                        tag.uomDepositRate = (tag.depositRate * conversionRatio);
                        tag.priceText = AppUtils.formatDouble(AppUtils.roundDecimal(tag.uomDepositRate, StartupLoader.version),StartupLoader.version);
                        tag.unitCostText = finalPrice;
                        tag.uomUnitPrice = (tag.unitPrice * conversionRatio);

                        refreshFrag();
                    } else {
                        tag.priceText = AppUtils.formatDouble(AppUtils.roundDecimal(tag.depositRate, StartupLoader.version), StartupLoader.version);
                        refreshFrag();
                    }
                    // currentValue is expected to be non-null here, since trim is called on it
                    // without a null check.
                    if (currentValue.trim().equals("")) {
                        currentValue = "0";
                    }

                    setDisplayValue("0");
                    replaceOnNextInput = true;
                }
            }
            // Parts of a multi-UOM quantity line up with uomList by position. pendingValue takes the
            // part for the UOM now on the button.
            if (tag.qtyString.contains(LocationSettings.getPathSeparator())) {
                String[] s = tag.qtyString.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList<UnitOfMeasure> uomList1 = tag.uomList;
                for (int i = 0; i < s.length; i++) {
                    if (uomList1.get(i).code.equals(unitButton.getText().toString())) {
                        pendingValue = s[i];
                    }
                }
            }

            // In price mode pendingValue is the price text for the new unit, which replaces the
            // quantity part picked just above.
            if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                pendingValue = tag.priceText;
            }

            // The price is checked again after every unit change, with expand false.
            // validatePriceChange does nothing unless priceChangeIndicator is 1.
            validatePriceChange(tag, selectedGroupIndex, false);
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, tag, unitButton);

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "setUnit", ex);
        }
    }

    @Override
    public final void setValue(String text1) {

        double qtyDouble = 0;
        double qtyUomOne = 0;
        double numerator = 0.0;
        double denominator = 0.0;
        String text = text1;
        String newQty = "";
        try {
            expandableList.setSelection(selectedGroupIndex);
            OrderLine2 tag = orderItems.get(selectedGroupIndex);
            ArrayList<UnitOfMeasure> uomList = tag.uomList;
            if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                AppHelper.writeLogWithLevel(2, "setValue - " + text1, getClass().getSimpleName(), "NAV");
                // A leading "0." from the keypad is turned into "." so the multi-UOM branch can
                // recognise that a decimal point was started.
                if (text1.equals("0.")) {
                    text = ".";
                }
                AppHelper.writeLogWithLevel(2, "DisplayQty - " + tag.qtyString + " ItemNumber:" + tag.itemNumber + ", ItemCode:" + tag.itemCode, getClass().getSimpleName(), "NAV");

                // The numerator and denominator of the selected UOM code, used for qtyUomOne
                // below. They stay 0.0 when no code is selected or the line has no UOM with that
                // code, and then qtyUomOne stays 0.
                if (!LocationSettings.selectedUomCode.equals("")) {
                    for (UnitOfMeasure x : tag.uomList) {
                        if (x.code.equals(LocationSettings.selectedUomCode)) {
                            numerator = x.numerator;
                            denominator = x.denominator;
                            break;
                        }
                    }
                }

                if (!tag.qtyString.contains(LocationSettings.getPathSeparator())) {
                    // dozenCalculation turns the keyed text into the quantity that is stored. The
                    // display shows the keyed text itself, trimmed to at most two decimals.
                    newQty = dozenCalculation(text);
                    if (tag.uomList == null || tag.uomList.size() == 0) {
                        tag.uomList = AppHelper.getAllBuomByItem(this, tag.itemCode);
                        uomList = tag.uomList;
                    }
                    qtyDouble = AppUtils.toDouble(newQty);
                    setDisplayValue(AppUtils.convertDoubleToStrTrimZero((AppUtils.toDouble(text)), 2));
                    if (uomList != null && uomList.size() == 1) {
                        UnitOfMeasure y = uomList.get(0);
                        if (LocationSettings.uomMode != 1 && y.numerator / y.denominator > 1) {
                            qtyDouble = AppUtils.toDouble(newQty) * y.numerator / y.denominator;
                        } else if (LocationSettings.uomMode == 1 && y.numerator / y.denominator > 1) {
                            qtyDouble = AppUtils.toDouble(newQty) * y.numerator / y.denominator;
                        }
                        // qtyUomOne is the quantity in the selected UOM. If that UOM is the line's
                        // only UOM, the value is taken as it is. Otherwise it is converted by
                        // denominator/numerator: 24 entered with a selected UOM of numerator 12
                        // and denominator 1 gives 24 × 1/12 = 2.
                        if ((!LocationSettings.selectedUomCode.equals("") && numerator != 0) || (denominator != 0 && numerator != 0)) {
                            if (LocationSettings.selectedUomCode.equals(y.code)) {
                                qtyUomOne = AppUtils.toDouble(newQty);
                            } else {
                                qtyUomOne = AppUtils.toDouble(newQty) * denominator / numerator;
                            }
                        }
                    }
                    keypadChanged = false;
                } else {
                    // qtyString keeps each part as keyed, and qtyRaw keeps each part after
                    // dozenCalculation; both are split by position to match uomList.
                    String[] decimalSkuData = tag.qtyString.split("[" + LocationSettings.getPathSeparator() + "]");
                    String[] dozenBexSkuData = tag.qtyRaw.split("[" + LocationSettings.getPathSeparator() + "]");
                    if (shelfUnitIndex <= decimalSkuData.length - 1) {
                        // The part at shelfUnitIndex is replaced by the keyed text, not added to.
                        // The one exception is a zero part followed by "." alone: the part becomes
                        // "0." and its raw part is left unchanged.
                        if ((AppUtils.toDouble(decimalSkuData[shelfUnitIndex]) == 0) && text.equals(".")) {
                            decimalSkuData[shelfUnitIndex] = "0.";
                        } else if (AppUtils.toDouble(decimalSkuData[shelfUnitIndex]) == 0) {
                            decimalSkuData[shelfUnitIndex] = text;
                            dozenBexSkuData[shelfUnitIndex] = dozenCalculation(text);
                        } else if (replaceOnNextInput) {
                            decimalSkuData[shelfUnitIndex] = text;
                            dozenBexSkuData[shelfUnitIndex] = dozenCalculation(text);
                        } else {
                            decimalSkuData[shelfUnitIndex] = text;
                            dozenBexSkuData[shelfUnitIndex] = dozenCalculation(text);
                        }
                        // replaceOnNextInput is cleared after the first key, so it only affects the first
                        // entry after a group expand or unit change.
                        replaceOnNextInput = false;
                    }
                    if (tag.uomList == null || tag.uomList.size() == 0) {
                        tag.uomList = AppHelper.getAllBuomByItem(this, tag.itemCode);
                    }
                    text = "0";
                    newQty = "";
                    // The total is summed from the raw parts in base units. Raw parts 1 and 6 with
                    // UOM ratios 12/1 and 1/1 give 1×12 + 6×1 = 18. text and newQty are rebuilt
                    // from the parts with the separator, then stored as qtyString and qtyRaw.
                    for (int i = 0; i < decimalSkuData.length; i++) {
                        UnitOfMeasure asset = uomList.get(i);
                        AppHelper.writeLogWithLevel(2, "ItemNumber:" + asset.itemNumber + ", Numerator:" + asset.numerator + ", Denominator " + asset.denominator, getClass().getSimpleName(), "NAV");
                        qtyDouble += AppUtils.toDouble(dozenBexSkuData[i]) * asset.numerator / asset.denominator;
                        if ((!LocationSettings.selectedUomCode.equals("") && numerator != 0) || (denominator != 0 && numerator != 0)) {
                            if (LocationSettings.selectedUomCode.equals(asset.code)) {
                                qtyUomOne += AppUtils.toDouble(dozenBexSkuData[i]);
                            } else {
                                qtyUomOne = FormHelpers.scaleAndOffset(AppUtils.toDouble(dozenBexSkuData[i]), denominator, numerator, qtyUomOne);
                            }
                        }

                        if (i == 0) {
                            text = decimalSkuData[i];
                            newQty = dozenBexSkuData[i];
                        } else {
                            text = text + LocationSettings.getPathSeparator() + decimalSkuData[i];
                            newQty = newQty + LocationSettings.getPathSeparator() + dozenBexSkuData[i];
                        }
                    }
                }

                AppHelper.writeLogWithLevel(2, "DisplayQty - " + newQty + " ItemNumber:" + tag.itemNumber + " ItemCode:" + tag.itemCode, getClass().getSimpleName(), "NAV");
                AppHelper.writeLogWithLevel(2, "ItemQty - " + qtyDouble, getClass().getSimpleName(), "NAV");

                // The amounts are recomputed first, then the line is passed to
                // updateMainOrderDetails with TransactionBase.filterIds, which is a different list
                // from the one the backspace handler uses. Afterwards the copy button shows Clear
                // or Copy.
                updateReturnQuantities(this, qtyDouble, tag, qtyUomOne);
                orderItems.set(selectedGroupIndex, tag);

                updateMainOrderDetails(TransactionBase.filterIds, tag);
                if (tag.quantity > 0)
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                else
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));

                if ((LocationSettings.itemIdType.equalsIgnoreCase(AppConstants.unitCodeValue) || LocationSettings.itemIdType.equalsIgnoreCase("UL_ID")))
                    isDozenDisabled = false;
                // The quantity strings are stored only after updateReturnQuantities has run, so
                // that call sees the new quantity while the line still holds the old strings.
                tag.qtyRaw = newQty;
                tag.qtyString = text;
            } else {
                int priceType = CustomerData.priceType;
                // For price types other than 1, 3, 4 and 5, the keyed text becomes the price
                // straight away, in the unit now on the button, and priceChangeIndicator is set to
                // 1 so that later checks apply. A text that is not a number makes Double.valueOf
                // throw, and the catch logs it.
                if (priceType != 1 && priceType != 3 && priceType != 4 && priceType != 5) {
                    tag.priceUomCode = unitButton.getText().toString();
                    tag.depositRate = Double.valueOf(text1);
                    tag.priceText = text1;
                    tag.priceChangeIndicator = 1;
                } else {
                    // these price types need a password before the price can be changed
                    OtpDialogFragment dialog = new OtpDialogFragment();
                    Bundle args = new Bundle();
                    dialog.parentActivity = this;
                    dialog.setStyle(1, R.style.DialogFragmentStyle);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "OTPDialog");
                    // The return skips the footer update and redraw below. The keyed price is not
                    // applied to the line on this path.
                    return;
                }
            }

            expandableList.setSelection(selectedGroupIndex);
            onDataUpdated();
            refreshFrag();

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "setValue", ex);
        }
    }

    public void onBtnKeyPadDozen(View view) {
        try {
            // Only switches the label between Dozen and Unit. The quantity code reads this label
            // to choose between qtyRaw and qtyString.
            if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)))
                dozenButton.setText(getResources().getString(R.string.LblText_Unit));
            else {

                dozenButton.setText(getResources().getString(R.string.LblText_Dozen));

            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "onBtnKeyPadDozen", ex);
        }

    }

    public final void refreshFrag() {
        try {
            // Redraws only the current tab, through its fragment's list adapter. As in
            // updateFragData, the found tab is matched only while emptiesItemNumbers has entries.
            Fragment frag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
            if (frag != null) {
                if (viewPager.getCurrentItem() == foundTabIndex && emptiesItemNumbers.size() > 0) {
                    ((NonInvoiceEmptiesReturnFragment) frag).adapter.notifyDataSetChanged();
                } else if (viewPager.getCurrentItem() == otherTabIndex) {
                    ((EmptiesReturnFragment3) frag).adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(this, "refreshFrag", ex);
        }
    }

    /**
     * Password prompt shown from setValue for price types 1, 3, 4 and 5. setValue sets
     * parentActivity before show and passes an empty arguments bundle; setStyle gets style 1,
     * which DialogFragment defines as STYLE_NO_TITLE.
     */
    public static class OtpDialogFragment extends DialogFragment {
        public EditText otpText;
        public NonInvoiceEmptiesReturnActivity parentActivity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
            View v = null;
            try {
                // nextInt(8999) returns 0 to 8998, so randomNumber runs from 1000 to 9998. The
                // time part adds up the hour, minute, second and millisecond: 10:20:30.400 gives
                // 10 + 20 + 30 + 400 = 460. With a random number of 5000, the code is 5460.
                int minimum = 1000;
                int maximum = 8999;
                Random n = new SecureRandom();
                int randomNumber = n.nextInt(maximum) + minimum;
                Calendar cal = Calendar.getInstance();
                long number = cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND);
                final String otpCode = String.valueOf(number + randomNumber);

                v = inflater.inflate(R.layout.otp, container,
                        false);
                TextView tvFooter = (TextView) v.findViewById(R.id.tvTitle);
                otpText = (EditText) v.findViewById(R.id.etOTP);
                otpText.setHint(getString(R.string.LblText_EnterPwd));
                otpText.setHintTextColor(getContext().getResources().getColor(R.color.xva_txt_color_filedValues));

                TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                AppCompatButton done = (AppCompatButton) v.findViewById(R.id.imgbtnDone);
                tvTitle.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                TintUtils.setTint(DrawableHelper.wrap(done.getBackground()).mutate(),
                        VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                setCancelable(true);
                // The title shows the LblText_PC label followed by the code. The done button's
                // listener gets this fragment and the same code.
                tvTitle.setText(getString(R.string.LblText_PC) + otpCode);
                v.findViewById(R.id.imgbtnDone).setOnClickListener(new EmptiesReturnDoneListener(this, otpCode));
            } catch (Exception ex) {
                AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
            }
            return v;
        }
    }

    public boolean skipNextGroupClick;
}
