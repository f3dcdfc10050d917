/*
 * Records, for each product, how many empties a customer returns. For products already on the
 * invoice it also records how many are issued. Entry uses an on-screen keypad over expandable
 * lists split into invoice, RC and other tabs. loadItemNumbers collects the invoice and RC item
 * numbers, loadEmptiesDetails builds the rows from the order query, and addToTabList and
 * applyFilter sort those rows into the three tab lists. The keypad handlers edit the selected
 * row's quantity text, which holds one part per unit separated by the location path separator, and
 * turn it into a base quantity and a deposit amount. On save, hasReturnsTaken builds the summary
 * rows, writes issued quantities back into InvoiceSummaryV2's records and the SummaryBase totals,
 * and the summary screen's result either closes this screen or rolls those writes back.
 * filteredDetails, the tab indexes and eventHandler are static, so every instance shares them.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;

import app.error.ViewUtils2;

import app.print.DbCommon;
import app.print.DrawableHelper;

import app.model.UnitOfMeasure;

import app.ui2.DeferredTask2;
import app.ui2.EmptiesGroupListener;
import app.ui2.StatusDialogListener;

import app.ui4.EmptiesReturnFragment;
import app.ui4.EmptiesReturnFragment2;
import app.ui4.EmptiesReturnFragment4;

import app.ui5.InvoicePagerAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.MovementType;

import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Form Screen to record empties taken and returned
 */
public class EmptiesReturnActivity extends CustomKeypadV2 {

    /**
     * Static, so it is visible across instances. onCreate sets it, and onDestroy clears it only
     * while it still holds the listener this instance created. An instance that is shutting down
     * therefore never clears a listener set by a newer one.
     */
    public static EmptiesGroupListener eventHandler;
    /**
     * The listener this instance created, compared with eventHandler in onDestroy to decide
     * whether the static reference may be cleared.
     */
    private EmptiesGroupListener ownEventHandler;

    /**
     * Rows passed to the summary screen. hasReturnsTaken rebuilds it on each save, and it is
     * emptied again when the summary comes back with any result other than 15 or RESULT_OK.
     */
    public final ArrayList summaryDetails = new ArrayList<>();
    /**
     * The list indexed by selectedPosition in the keypad handlers. setValue and btnKeyPadBackSpace
     * put the edited row back into it at that index.
     */
    public ArrayList allDetails = new ArrayList<>();
    public OrderTransactionManager dataAccess;

    /**
     * Request codes passed to showAlertDialog and matched in onDialogAction. summaryRequestCode
     * opens the summary when nothing was taken, exitCode closes the screen, and clearCode zeroes
     * returned quantities.
     */
    public final int summaryRequestCode = 1;
    public final int exitCode = 4;
    public final int clearCode = 2;
    /**
     * Position of the row the keypad edits. It indexes allDetails in most handlers, but in the
     * plus and minus keys it indexes the current tab's own list. onKeyDown resets it to 0.
     */
    public int selectedPosition = 0;
    /**
     * Group collapsed by the back key, where -1 means none. onSearchTextChanged and onKeyDown
     * reset it to -1.
     */
    public int expandedGroup = -1;
    public Button unitButton = null;
    /**
     * Index into the selected row's uomList for the unit being edited. It picks which
     * separator-split part setValue and backspace change. onBtnKeyPadUnit cycles it,
     * setDefaultUnit sets it, and the back key resets it to 0.
     */
    public int unitIndex = 0;
    public LinearLayout unitDotsContainer;
    /**
     * Sum of issuedAmount over invoice rows that have an issued quantity. hasReturnsTaken
     * recomputes it from zero on each call and copies it to SummaryBase.totalValue.
     */
    public double totalAmount = 0;
    /**
     * Rows currently listed after filtering. hasReturnsTaken and the clear action read it.
     * applyFilter replaces the reference rather than refilling the list, so code holding the old
     * list object does not see the new contents.
     */
    public static ArrayList filteredDetails = new ArrayList<>();
    /**
     * The three per-tab lists are filled only through addToTabList, so each listed row sits in
     * exactly one of them.
     */
    public final ArrayList invoiceDetails = new ArrayList<>();
    public final ArrayList rcDetails = new ArrayList<>();
    public final ArrayList otherDetails = new ArrayList<>();
    /**
     * Unfiltered rows that applyFilter searches. With empty search text, filteredDetails becomes
     * this very list object, not a copy.
     */
    public ArrayList sourceDetails = new ArrayList<>();
    public final Handler uiHandler = new Handler();
    /**
     * Header for the summary screen. hasReturnsTaken sets it only when at least one row has a
     * returned quantity, and it is nulled when the summary comes back with any result other than
     * 15 or RESULT_OK.
     */
    public EmptiesDetails summaryHeader = null;
    public Button dozenButton = null;
    /**
     * Current search query. An empty string or null means applyFilter lists every row.
     */
    public String searchText = "";

    // Load view in background thread
    public ProgressDialog loadingDialog;

    // for keypad entryType
    public LinearLayout emptiesDotsContainer;
    /**
     * Set when a row is expanded or the unit changes, and cleared once setValue has written a
     * part.
     */
    public boolean newEntryPending = false;
    /**
     * True while the keypad is in price mode. onBtnKeyPadPrice toggles it, and initViews resets
     * it.
     */
    public boolean isPriceMode = false;
    public boolean isValueEdited = false;
    public boolean isGroupExpanded = false;
    /**
     * Chooses which side keypad input edits on invoice rows with two entries: Returned writes
     * returnedQty and Issued writes issuedQty. Every other row is edited on its returned side.
     */
    public MovementType entryType = MovementType.Returned;

    public Button copyButton;
    public Button dotButton;
    public Button typeButton;

    /**
     * Pager positions of the three tabs, -1 until set. They are static, so every instance shares
     * them, and each position must hold the fragment type that the casts below expect.
     */
    public static int invoiceTabIndex = -1, rcTabIndex = -1, otherTabIndex = -1;
    /**
     * Item numbers that go on the RC tab. While this list is empty, the RC tab's fragment is never
     * updated or refreshed.
     */
    public final ArrayList rcItemNumbers = new ArrayList<>();
    /**
     * Item numbers of the invoice empties records. Rows with these numbers go on the invoice tab
     * and have their issued quantities written back on save.
     */
    public final ArrayList invoiceItemNumbers = new ArrayList<>();
    public FrameLayout footerFrame;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TextView itemCountText;
    public InvoicePagerAdapter detailsAdapter;
    /**
     * Expandable list of the current tab's fragment. updateFragmentData points it at whichever
     * fragment is showing, and the keypad handlers scroll and collapse it.
     */
    public ExpandableListView listView;
    public int pageIndex = 0;

    /**
     * Refills both item-number lists. Invoice numbers come from InvoiceSummaryV2.emptiesRecords.
     * RC numbers come from a join that keeps only full-RC item numbers that also exist in the
     * product table. An error is logged and keeps whatever was added before it, and the cursor is
     * closed in every case.
     */
    public static void loadItemNumbers(EmptiesReturnActivity activity) {
        Cursor cursor = null;

        try {
            // Both lists are cleared first, so loading again does not duplicate entries.
            activity.rcItemNumbers.clear();
            activity.invoiceItemNumbers.clear();

            for (EmptiesDetails details : (ArrayList<EmptiesDetails>) InvoiceSummaryV2.emptiesRecords)
                activity.invoiceItemNumbers.add(details.itemNumber);

            String query = "SELECT FullRCItemNumber FROM xdProductFullRC AS FRC INNER JOIN RtProduct AS P ON P.itemNumber = FRC.FullRCItemNumber ";

            // The database is reached through the application object held by
            // PromotionCalculator2.app rather than through the activity passed in.
            VelmetixPreSalesMain appMain = ((VelmetixPreSalesMain) PromotionCalculator2.app.getApplicationContext());
            cursor = appMain.database.executeQuery(query);
            // When moveToFirst returns false the query found nothing, and rcItemNumbers stays
            // empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    activity.rcItemNumbers.add(cursor.getInt(cursor.getColumnIndexOrThrow("FullRCItemNumber")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("loadEmptiesItemNumber", e, activity.getClass().getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Binds the keypad views and sets up the unit and dozen keys for the current location. It must
     * run after setContentView and after footerToolbar is found, because it changes
     * footerToolbar's visibility. Any failure is logged, and the remaining views are left unbound.
     */
    public final void initViews() {
        try {
            isPriceMode = false;
            ((VelmetixPreSalesMain) this.getApplicationContext()).selectedItemIndex = -1;
            dozenButton = this.findViewById(R.id.btnKeyPadDozen);

            copyButton = this.findViewById(R.id.btnKeyPadCopy);
            dotButton = this.findViewById(R.id.btnKeyPadDot);
            footerFrame = findViewById(R.id.footer_frame);
            keypadLayout = this.findViewById(R.id.linKeypad1);
            // The keypad starts hidden. onGroupExpandReturns shows it when a row is expanded, and
            // OK, back and search hide it again.
            keypadLayout.setVisibility(View.GONE);

            footerToolbar.setVisibility(View.VISIBLE);
            unitButton = this.findViewById(R.id.btnKeyPadUnit);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            initKeypadButtons();
            unitDotsContainer = this.findViewById(R.id.dots_container);
            CommonMethods.applyPrimaryBackgroundColor(typeButton);

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));

            findViewById(R.id.btnKeyPadEmptiesLL).setVisibility(View.VISIBLE);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadEmptiesLL));

            findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
            // The empties key carries the Returned/Issued label. onBtnKeyPadCopy and
            // onGroupExpandReturns switch it, and the plus and minus keys read it to pick a side.
            typeButton = this.findViewById(R.id.btnKeyPadEmpties);
            emptiesDotsContainer = this.findViewById(R.id.dots_containerEmpties);

            typeButton.setText(this.getString(R.string.LblText_Returned));

            // For the dozen location id or the literal "UL_ID", the dozen-capable unit key
            // replaces the plain one. The dozen key then shows Unit when
            // LocationSettings.dozenMode is 0 and Dozen otherwise. Any other location disables
            // dozen entry.
            if(LocationSettings.locationId.equalsIgnoreCase(AppConstants.dozenLocationId) ||
                    (LocationSettings.locationId.equalsIgnoreCase("UL_ID"))) {
                unitButton = this.findViewById(R.id.btnKeyPadUnitDzn);
                findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
                unitButton.setVisibility(View.VISIBLE);
                dozenButton.setVisibility(View.VISIBLE);
                if (LocationSettings.dozenMode == 0)
                    dozenButton.setText(getResources().getString(R.string.LblText_Unit));
                else
                    dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
            } else {
                // This static flag on TransactionBaseV2 is set to false again by setValue at the
                // two dozen locations.
                TransactionBaseV2.isDozenDisabled = true;
                unitButton = this.findViewById(R.id.btnKeyPadUnit);
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            }

            // dataAccess must exist before loadEmptiesDetails runs, because that method reads its
            // rows through it.
            dataAccess = new OrderTransactionManager(this);
            itemCountText = this.findViewById(R.id.tvNoOfItemsValue);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "initialize", e);
        }
    }

    /**
     * Shows an indeterminate progress dialog that the user cannot cancel, since the last argument
     * is false, and keeps it in loadingDialog. It then runs DeferredTask2 on a new thread. A
     * failure here is logged, and the dialog may stay open.
     */
    public final void loadViewInBackground() {
        try {
            AppHelper.writeLogWithLevel(4, "EmptiesReturn - LoadViewInThread ", this.getClass().getSimpleName(), "NAV");
            loadingDialog = ProgressDialog.show(this, "", this.getString(R.string.Msg_Loading), true, false);
            DeferredTask2 task = new DeferredTask2(this, 0);
            (new Thread(task)).start();
        } catch(Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "loadViewInThread", e);
        }

    }

    /**
     * Pushes the current tab's list into its fragment, then points listView and the item count at
     * that fragment. The fragment is found by its pager tag, built from a fixed prefix plus the
     * current page position. The RC tab is skipped while rcItemNumbers is empty. A page with no
     * fragment yet leaves listView unchanged.
     */
    public final void updateFragmentData() {
        String fragTag = "android:switcher:2131298481:" + this.viewPager.getCurrentItem();
        Fragment currentFrag = this.getSupportFragmentManager().findFragmentByTag(fragTag);
        if(currentFrag != null) {
            try {
                // The cast depends on the page: the invoice tab must hold EmptiesReturnFragment4,
                // the RC tab EmptiesReturnFragment2 and the other tab EmptiesReturnFragment, or
                // the cast throws and is logged.
                if (this.viewPager.getCurrentItem() == invoiceTabIndex) {
                    ((EmptiesReturnFragment4) currentFrag).updateData(invoiceDetails);
                    this.listView = ((EmptiesReturnFragment4) currentFrag).listView;
                    itemCountText.setText(String.valueOf(invoiceDetails.size()));
                } else if (this.viewPager.getCurrentItem() == rcTabIndex && this.rcItemNumbers.size() > 0) {
                    ((EmptiesReturnFragment2) currentFrag).updateData(rcDetails);
                    this.listView = ((EmptiesReturnFragment2) currentFrag).listView;
                    itemCountText.setText(String.valueOf(rcDetails.size()));
                } else if (this.viewPager.getCurrentItem() == otherTabIndex) {
                    ((EmptiesReturnFragment) currentFrag).updateData(otherDetails);
                    this.listView = ((EmptiesReturnFragment) currentFrag).expandableList;
                    itemCountText.setText(String.valueOf(otherDetails.size()));
                }
            } catch (Exception e) {
                ViewUtils2.logErrorWithSimpleName(this, "updateFragData", e);
            }

        }
    }

    /**
     * Uses the same tag lookup as updateFragmentData but only tells the current tab's adapter to
     * redraw. Call it after changing a row in place.
     */
    public final void refreshFragment() {
        try {
            String fragTag = "android:switcher:2131298481:" + this.viewPager.getCurrentItem();
            Fragment currentFrag = this.getSupportFragmentManager().findFragmentByTag(fragTag);
            if(currentFrag != null) {
                if (this.viewPager.getCurrentItem() == invoiceTabIndex) {
                    ((EmptiesReturnFragment4) currentFrag).adapter.notifyDataSetChanged();
                } else if (this.viewPager.getCurrentItem() == rcTabIndex && this.rcItemNumbers.size() > 0) {
                    ((EmptiesReturnFragment2) currentFrag).adapter.notifyDataSetChanged();
                } else if (this.viewPager.getCurrentItem() == otherTabIndex) {
                    ((EmptiesReturnFragment) currentFrag).adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "refreshFrag", e);
        }
    }

    /**
     * Only the invoice tab has a type selection. When its adapter's showDeposit is on, the adapter
     * gets the current entryType and redraws; otherwise nothing changes.
     */
    public final void refreshTabFragment() {
        try {
            String fragTag = "android:switcher:2131298481:" + this.viewPager.getCurrentItem();
            Fragment currentFrag = this.getSupportFragmentManager().findFragmentByTag(fragTag);
            if(currentFrag != null) {
                if (this.viewPager.getCurrentItem() == invoiceTabIndex) {
                    MovementType type = entryType;
                    boolean returnEnabled = ((EmptiesReturnFragment4)currentFrag).adapter.showDeposit;
                    if(returnEnabled) {
                        ((EmptiesReturnFragment4) currentFrag).adapter.selectedType = type;
                        ((EmptiesReturnFragment4) currentFrag).adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "refreshFrag", e);
        }
    }

    /**
     * Loads the row's units from the database when the row has none, so callers such as
     * onGroupExpandReturns can then read uomList.
     */
    public final void resetDisplayQuantity(EmptiesDetails details) {
        try {
            ArrayList source;
            if (details.uomList == null || details.uomList.size() == 0) {
                source = AppHelper.getAllBuomByItem(this, details.itemCode);
                details.uomList = source;
            }

            String result = "0";

            for (int i = 0; i < details.uomList.size(); ++i) {
                if (i > 0)
                    result = result + LocationSettings.getPathSeparator() + "0";
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "resetDisplayQty", e);
        }
    }

    /**
     * Sets one side of a row: the base quantity, its unit text from AppHelper.getAutoUom, and the
     * amount as quantity times depositRate. For example, 24 at a deposit of 0.5 gives an amount of
     * 12. isReturn true picks the returned side, and false picks the issued side.
     */
    public static void updateQuantity(Context context, double quantity, EmptiesDetails details, boolean isReturn) {
        try {
            if (isReturn) {
                details.returnedQty = quantity;
                details.returnedQtyText = AppHelper.getAutoUom(context, details.itemCode, quantity, true, "");
                details.returnedAmount = quantity * details.depositRate;
            } else {
                details.issuedQty = quantity;
                details.issuedQtyText = AppHelper.getAutoUom(context, details.itemCode, quantity, true, "");
                details.issuedAmount = quantity * details.depositRate;
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "updateReturnQuantities", e);
        }
    }

    /**
     * Switches entryType between Returned and Issued, but only for invoice-tab rows with an
     * entryCount of 2. Any other row is forced back to Returned. The pending calculation is
     * finished and the display set to 0 before the switch.
     */
    public void onBtnKeyPadCopy(View view) {
        try {
            // selectedPosition must be a valid index into allDetails, or the get throws and the
            // handler only logs.
            EmptiesDetails details = (EmptiesDetails)this.allDetails.get(selectedPosition);
            if (this.viewPager.getCurrentItem() == invoiceTabIndex && details.entryCount == 2) {
                this.finishCalculation();
                this.resetCalculator();
                if (this.currentValue.equals(""))
                    this.currentValue = "0";

                this.setDisplayValue("0");

                switch (entryType) {
                    case Returned:
                        this.typeButton.setText(this.getString(R.string.LblText_Issued));
                        this.entryType = MovementType.Issued;
                        break;
                    case Issued:
                        this.typeButton.setText(this.getString(R.string.LblText_Returned));
                        this.entryType = MovementType.Returned;
                        break;
                }

                // Redraws the invoice fragment and the two-dot indicator so that both show the
                // side now being edited.
                this.refreshTabFragment();
                this.updateEmptiesDots(details);
            } else {
                this.typeButton.setText(this.getString(R.string.LblText_Returned));
                this.entryType = MovementType.Returned;
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "btnCopy - onClick", e);
        }
    }

    /**
     * Only flips the dozen key's label between Dozen and Unit. No row quantity changes here.
     */
    public void onBtnKeyPadDozen(View view) {
        try {
            if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)))
                dozenButton.setText(getResources().getString(R.string.LblText_Unit));
            else
                dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "onBtnKeyPadDozen", e);
        }
    }

    /**
     * Switches between quantity and price entry. Price mode allows 10 characters and a decimal
     * point and shows the small OK key. Quantity mode allows 5 characters, hides the point and
     * shows the full OK key. In both cases the display returns to 0.
     */
    public void onBtnKeyPadPrice(View view) {
        try {
            this.finishCalculation();
            if (this.priceOrQtyButton.getText().toString().equals(this.getResources().getString(R.string.AdvList_Qty))) {
                this.priceOrQtyButton.setText(this.getResources().getString(R.string.AdvList_Price));
                copyButton.setText(getString(R.string.MenuBtnText_Clear));
                isPriceMode = true;
                this.findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                dotButton.setVisibility(View.VISIBLE);
                this.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                this.maxLength = 10;
                this.refreshFragment();
            } else {
                EmptiesDetails details = (EmptiesDetails) this.allDetails.get(selectedPosition);
                this.priceOrQtyButton.setText(this.getResources().getString(R.string.AdvList_Qty));
                isPriceMode = false;
                this.findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                dotButton.setVisibility(View.GONE);
                this.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                maxLength = 5;
                this.refreshFragment();
            }

            this.setDisplayValue("0");

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "btnPrice - onClick", e);
        }
    }

    // Unit of measure
    public void onBtnKeyPadUnit(View view) {
        // Moves unitButton to the next unit in the row's uomList, wrapping from the last unit to
        // the first, and sets unitIndex to match. With units A, B, C and B showing, the key
        // becomes C with index 2; from C it becomes A with index 0. A row with one unit or none is
        // left unchanged.
        try {
            this.finishCalculation();
            EmptiesDetails details = (EmptiesDetails)this.allDetails.get(this.selectedPosition);
            ArrayList buomList;
            if (details.uomList == null || details.uomList.size() == 0) {
                buomList = AppHelper.getAllBuomByItem(this, details.itemCode);
                details.uomList = buomList;
            }

            buomList = details.uomList;
            if (buomList.size() <= 1)
                return;

            String currentUnit = unitButton.getText().toString();

            for (int i = 0; i < buomList.size(); i++) {

                if (currentUnit.equals(((UnitOfMeasure) buomList.get(i)).uomName)) {
                    if (i == buomList.size() - 1) {
                        unitButton.setText(((UnitOfMeasure) buomList.get(0)).uomName);
                        unitIndex = 0;
                    } else {
                        unitButton.setText(((UnitOfMeasure) buomList.get(i + 1)).uomName);
                        unitIndex = i + 1;
                    }

                    if (this.currentValue.trim().equals(""))
                        this.currentValue = "0";

                    this.setDisplayValue("0");
                    newEntryPending = true;
                }
            }

            // Only a returned text that contains the separator has one part per unit. In that case
            // the part for the newly chosen unit is loaded into pendingValue. A single-part text
            // returns before the unit dots are redrawn.
            if (!details.returnedQtyText.contains(LocationSettings.getPathSeparator()))
                return;

            String[] empties = details.returnedQtyText.split("[" + LocationSettings.getPathSeparator() + "]");

            ArrayList buomList2 = details.uomList;

            for (int i = 0; i < empties.length; ++i) {

                if (((UnitOfMeasure) buomList2.get(i)).uomName.equals(this.unitButton.getText().toString()))
                    this.pendingValue = empties[i];

            }

            this.updateUnitDots(details);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "setUnit", e);
        }

    }

    // Set quantity value in keypad
    @Override
    public final void setValue(String qtyAmount) {
        // Applies keypad input to the selected row. On invoice rows with two entries, it edits the
        // returned or the issued text according to entryType; on any other row it edits the
        // returned text. In a multi-part text, only the part at unitIndex is replaced, and the
        // base quantity is the sum of each part times its unit's numerator over denominator. Parts
        // 2 and 3 with units 12/1 and 1/1 give 2*12 + 3*1 = 27.
        try {
            listView.setSelection(selectedPosition);
            EmptiesDetails details = (EmptiesDetails) this.allDetails.get(selectedPosition);
            ArrayList<UnitOfMeasure> buomList = details.uomList;

            this.setDisplayValue(qtyAmount);

            String allBuomValues = "";
            String currentValue = "";

            if (this.viewPager.getCurrentItem() == invoiceTabIndex && details.entryCount == 2) {
                switch (entryType) {
                    case Returned:
                        currentValue = details.returnedQtyText;
                        break;
                    case Issued:
                        currentValue = details.issuedQtyText;
                        break;
                }
            } else {
                currentValue = details.returnedQtyText;
            }

            AppHelper.writeLogWithLevel(2, "setValue - " + qtyAmount, this.getClass().getSimpleName(), "NAV");
            // A leading "0." is reduced to "." so that the part check below stores "0." when the
            // part is still zero, which keeps the point for the next digit.
            if (qtyAmount.equals("0."))
                qtyAmount = ".";

            double unitValue = 0, newEnteredValue;
            AppHelper.writeLogWithLevel(2, this.entryType + " Qty - " + currentValue + " ItemNumber:" + details.itemNumber + ", ItemCode:" + details.itemCode, this.getClass().getSimpleName(), "NAV");

            // Scans for the preferred unit; the result is not used
            if (!LocationSettings.preferredUom.equals("")) {
                Iterator iterator = details.uomList.iterator();
                while (iterator.hasNext() && !((UnitOfMeasure) iterator.next()).uomName.equals(LocationSettings.preferredUom)) {
                }
            }

            // A separator means one part per unit. Part i is scaled by unit i, so the parts must
            // line up with the order of uomList.
            if (currentValue.contains(LocationSettings.getPathSeparator())) {

                String[] empties = currentValue.split("[" + LocationSettings.getPathSeparator() + "]");
                // If unitIndex is past the last part, the parts stay as they are and the total is
                // rebuilt from the stored values.
                if(unitIndex <= (empties.length - 1)) {
                    newEnteredValue = AppUtils.toDouble(empties[unitIndex]);
                    // Typing "." on a zero part stores "0.". Every other case stores qtyAmount as
                    // the new part.
                    if (newEnteredValue == 0 && qtyAmount.equals("."))
                        empties[unitIndex] = "0.";
                    else if (AppUtils.toDouble(empties[unitIndex]) == 0)
                        empties[unitIndex] = qtyAmount;
                    else if (newEntryPending) {
                        empties[unitIndex] = qtyAmount;
                    } else
                        empties[unitIndex] = qtyAmount;

                    newEntryPending = false;
                }

                if (details.uomList == null || details.uomList.size() == 0)
                    details.uomList = AppHelper.getAllBuomByItem(this, details.itemCode);

                for (int i = 0; i < empties.length; i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) buomList.get(i);
                    AppHelper.writeLogWithLevel(2, "ItemNumber:" + uom.itemNumber + ", Numerator:" + uom.numerator + ", Denominator " + uom.denominator, this.getClass().getSimpleName(), "NAV");
                    unitValue += (AppUtils.toDouble(empties[i]) * uom.numerator / uom.denominator);
                    if (i == 0)
                        allBuomValues = empties[i];
                    else
                        allBuomValues = allBuomValues + LocationSettings.getPathSeparator() + empties[i];

                }
            } else {
                if (details.uomList == null || details.uomList.size() == 0)
                    details.uomList = AppHelper.getAllBuomByItem(this, details.itemCode);

                // With a single-part text, the typed amount becomes the whole quantity, and the
                // display shows it trimmed to at most two decimals.
                unitValue = AppUtils.toDouble(qtyAmount);
                newEnteredValue = AppUtils.toDouble(qtyAmount);
                this.setDisplayValue(AppUtils.convertDoubleToStrTrimZero(newEnteredValue, 2));

                // When the row has exactly one unit and its numerator over denominator is above 1,
                // the typed amount is scaled into base units: 2 at 24/1 gives 48. The two
                // uomTrackMode branches compute the same product. A row with more than one unit
                // keeps the amount unscaled here.
                if (buomList != null && buomList.size() == 1) {
                    UnitOfMeasure bUom = buomList.get(0);
                    int track3 = LocationSettings.uomTrackMode;
                    if ((track3 != 1) && (bUom.numerator / bUom.denominator) > 1) {
                        unitValue = AppUtils.toDouble(qtyAmount) * bUom.numerator / bUom.denominator;
                    } else if ((track3 == 1) && (bUom.numerator / bUom.denominator) > 1) {
                        unitValue = (AppUtils.toDouble(qtyAmount) * bUom.numerator) / bUom.denominator;
                    }
                }

                isValueEdited = false;

                allBuomValues = qtyAmount;
            }

            AppHelper.writeLogWithLevel(2, this.entryType + "Qty - " + allBuomValues + " ItemNumber:" + details.itemNumber + " ItemCode:" + details.itemCode, this.getClass().getSimpleName(), "NAV");
            AppHelper.writeLogWithLevel(2, "ItemQty - " + unitValue, this.getClass().getSimpleName(), "NAV");

            // The computed total and the rebuilt text are stored on the side being edited, using
            // the same side rule as the read above.
            if (this.viewPager.getCurrentItem() == invoiceTabIndex && details.entryCount == 2) {
                switch (entryType) {
                    case Returned:
                        details.returnedQty = unitValue;
                        details.returnedQtyText = allBuomValues;
                        break;
                    case Issued:
                        details.issuedQty = unitValue;
                        details.issuedQtyText = allBuomValues;
                        break;
                }
            } else {
                details.returnedQty = unitValue;
                details.returnedQtyText = allBuomValues;
            }

            // updateQuantity then rewrites that side: it sets the amount from depositRate and
            // replaces the text with getAutoUom's rendering of the total. Its side comes from
            // entryType alone. onBtnKeyPadCopy and onGroupExpandReturns set entryType to Returned
            // on rows without two entries, so both writes land on the same side.
            updateQuantity(this, unitValue, details, this.entryType == MovementType.Returned);
            // The edited row is written back both to allDetails at selectedPosition and, by item
            // number, to filteredDetails, which hasReturnsTaken later scans.
            this.allDetails.set(selectedPosition, details);
            this.updateMainDetails(filteredDetails, details);

            // Entering a value turns dozen entry back on at the two dozen locations.
            if (LocationSettings.locationId.equalsIgnoreCase(AppConstants.dozenLocationId) ||
                    LocationSettings.locationId.equalsIgnoreCase("UL_ID"))
                TransactionBaseV2.isDozenDisabled = false;

            listView.setSelection(this.selectedPosition);
            this.refreshFragment();
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "setValue", e);
        }

    }

    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            // pendingValue and the calculator are reset first, so backspace works on the stored
            // quantity text and not on a half-typed calculator value.
            this.pendingValue = "0";
            this.resetCalculator();
            EmptiesDetails details = (EmptiesDetails)this.allDetails.get(selectedPosition);
            String currentValue = "";

            if (this.viewPager.getCurrentItem() == invoiceTabIndex && details.entryCount == 2) {
                switch (entryType) {
                    case Returned:
                        currentValue = details.returnedQtyText;
                        break;
                    case Issued:
                        currentValue = details.issuedQtyText;
                        break;
                }
            } else
                currentValue = details.returnedQtyText;

            double newQty = 0;
            String allBuomValue = "0";
            ArrayList<UnitOfMeasure> buomList = details.uomList;

            // Backspace works on the part for the current unit only. It drops the last character
            // of that part, and a trailing "." goes with it: "1.5" becomes "1." and then "1". A
            // part left empty becomes "0". The total is then rebuilt with the same unit ratios as
            // in setValue.
            if (currentValue.contains(LocationSettings.getPathSeparator())) {
                String[] empties = currentValue.split("[" + LocationSettings.getPathSeparator() + "]");
                if(unitIndex <= (empties.length  - 1)) {
                    String endString = empties[unitIndex].substring(0, empties[unitIndex].length() - 1);
                    if (endString.length() != 0) {
                        if (endString.endsWith(".")) {
                            endString = endString.replace(".", " ").trim();
                        }
                    } else
                        endString = "0";

                    empties[unitIndex] = endString;
                }

                for (int i = 0; i < empties.length; i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) buomList.get(i);
                    newQty += (AppUtils.toDouble(empties[i]) * uom.numerator / uom.denominator);

                    if (i == 0)
                        allBuomValue = empties[i];
                    else
                        allBuomValue = allBuomValue + LocationSettings.getPathSeparator() + empties[i];
                }

                // The rebuilt text is split again only to find the part for the unit on
                // unitButton, and that part is shown on the display.
                String[] splitEmpties = allBuomValue.split("[" + LocationSettings.getPathSeparator() + "]");

                buomList = details.uomList;
                for (int i = 0; i < splitEmpties.length; i++) {
                    if (((UnitOfMeasure) buomList.get(i)).uomName.equals(this.unitButton.getText().toString())) {
                        this.setDisplayValue(empties[i]);
                    }
                }
            } else {
                allBuomValue = currentValue.substring(0, currentValue.length() - 1);
                if (allBuomValue.length() != 0) {
                    if (allBuomValue.endsWith("."))
                        allBuomValue = allBuomValue.replace(".", " ").trim();
                } else
                    allBuomValue = "0";

                newQty = AppUtils.toDouble(allBuomValue);
                this.setDisplayValue(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(allBuomValue), 2));

                // The single-unit scaling rule mirrors setValue, so that backspace and
                // entry produce the same base quantity.
                if (buomList != null && buomList.size() == 1) {
                    UnitOfMeasure bUom = (UnitOfMeasure) buomList.get(0);
                    int trackUomMode = LocationSettings.uomTrackMode;
                    if ((trackUomMode != 1) && (bUom.numerator / bUom.denominator) > 1) {
                        newQty = AppUtils.toDouble(allBuomValue) * bUom.numerator / bUom.denominator;
                    } else if ((trackUomMode == 1) && (bUom.numerator / bUom.denominator) > 1) {
                        newQty = (AppUtils.toDouble(allBuomValue) * bUom.numerator) / bUom.denominator;
                    }
                }
            }

            // Uses the same side selection as setValue. updateQuantity below then rewrites the
            // text through getAutoUom and sets the amount from the new quantity.
            if (this.viewPager.getCurrentItem() == invoiceTabIndex && details.entryCount == 2) {
                switch (entryType) {
                    case Returned:
                        details.returnedQty = newQty;
                        details.returnedQtyText = allBuomValue;
                        break;
                    case Issued:
                        details.issuedQty = newQty;
                        details.issuedQtyText = allBuomValue;
                        break;
                }
            } else {
                details.returnedQty = newQty;
                details.returnedQtyText = allBuomValue;
            }

            updateQuantity(this, newQty, details, entryType == MovementType.Returned);
            this.allDetails.set(selectedPosition, details);
            this.updateMainDetails(filteredDetails, details);
            this.refreshFragment();
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "btnKeyPadBackSpace", e);
        }

    }

    @Override
    public void btnKeyPadPlus(View view) {
        // In keypad modes other than 2, the + key is a calculator operator on the pending value.
        // In mode 2 it adds one to the current unit's part of the selected row and applies the
        // result through setValue.
        if(RouteSettings.keypadMode != 2) {
            // A non-zero pendingValue is shown first so that the operator applies to it.
            // Afterwards pendingValue goes back to "0".
            if (!this.pendingValue.equalsIgnoreCase("0"))
                setDisplayValue(this.pendingValue);

            this.handleKeyInput("+");
            this.pendingValue = "0";
        } else if(quantityMode){
            // quantityMode is set to true in onCreate. The row is taken from the current tab's own
            // list, so selectedPosition is read as a position within that tab.
            EditText qtyInput = (EditText) this.findViewById(R.id.edtKeypadValue);

            EmptiesDetails details = null;

            if(this.viewPager.getCurrentItem() == invoiceTabIndex)
                details = (EmptiesDetails) this.invoiceDetails.get(selectedPosition);
            else if(this.viewPager.getCurrentItem() == rcTabIndex)
                details =  (EmptiesDetails) this.rcDetails.get(selectedPosition);
            else if(this.viewPager.getCurrentItem() == otherTabIndex)
                details =  (EmptiesDetails) this.otherDetails.get(selectedPosition);

            String[] currentValue = null;
            String allBuomValue = "";

            // The side is chosen from the label on typeButton, not from entryType. onBtnKeyPadCopy
            // and onGroupExpandReturns change both together.
            if (typeButton.getText().toString().equals(this.getString(R.string.LblText_Returned)))
                allBuomValue = details.returnedQtyText;
            else
                allBuomValue = details.issuedQtyText;

            if(allBuomValue != null && !allBuomValue.isEmpty())
                currentValue = allBuomValue.split("[" + LocationSettings.getPathSeparator() + "]");

            // Copies the selected unit's part into the input. A unit index past the parts in
            // currentValue reads as 0.
            for(int i = 0; i < details.uomList.size(); i++) {
                if (unitButton.getText().toString().equals(((UnitOfMeasure) details.uomList.get(i)).uomName))
                    qtyInput.setText(currentValue != null && i < currentValue.length ? currentValue[i] : "0");
            }

            double currentQty = AppUtils.toDouble(qtyInput.getText().toString());

            // Adds one and trims to at most two decimals, so "2.5" becomes 3.5. setValue then
            // stores the result as the part at unitIndex and recomputes the row.
            qtyInput.setText(AppUtils.convertDoubleToStrTrimZero(currentQty + 1, 2));

            this.currentValue = String.valueOf(qtyInput.getText());
            this.setValue(this.currentValue);
        }
    }

    @Override
    public void btnKeyPadMinus(View view) {
        // Works like btnKeyPadPlus: outside keypad mode 2 it applies "-" as a calculator operator,
        // and in mode 2 it takes one from the current unit's part.
        if(RouteSettings.keypadMode != 2) {
            if(!this.pendingValue.equalsIgnoreCase("0"))
                setDisplayValue(this.pendingValue);

            this.handleKeyInput("-");
            this.pendingValue = "0";
        } else if(quantityMode){
            EditText qtyInput = (EditText) this.findViewById(R.id.edtKeypadValue);

            EmptiesDetails details = null;

            if(this.viewPager.getCurrentItem() == invoiceTabIndex)
                details = (EmptiesDetails) this.invoiceDetails.get(selectedPosition);
            else if(this.viewPager.getCurrentItem() == rcTabIndex)
                details =  (EmptiesDetails) this.rcDetails.get(selectedPosition);
            else if(this.viewPager.getCurrentItem() == otherTabIndex)
                details =  (EmptiesDetails) this.otherDetails.get(selectedPosition);

            String[] currentValue = null;
            String allBuomValue = "";

            if (typeButton.getText().toString().equals(this.getString(R.string.LblText_Returned)))
                allBuomValue = details.returnedQtyText;
            else
                allBuomValue = details.issuedQtyText;

            if(allBuomValue != null && !allBuomValue.isEmpty())
                currentValue = allBuomValue.split("[" + LocationSettings.getPathSeparator() + "]");

            for(int i = 0; i < details.uomList.size(); i++) {
                if (unitButton.getText().toString().equals(((UnitOfMeasure) details.uomList.get(i)).uomName))
                    qtyInput.setText(currentValue != null && i < currentValue.length ? currentValue[i] : "0");
            }

            // The part is read as a whole number and never goes below 0: "3" becomes "2", and "0"
            // stays "0".
            if (Integer.parseInt(qtyInput.getText().toString()) > 0)
                qtyInput.setText(String.valueOf(Integer.parseInt(qtyInput.getText().toString()) - 1));
            else
                qtyInput.setText("0");

            this.currentValue = String.valueOf(qtyInput.getText());
            this.setValue(this.currentValue);
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            // After the base class handles OK, the selected group is collapsed, the keypad hidden,
            // the footer shown and the calculation finished. A negative selectedPosition skips the
            // collapse.
            super.btnKeyPadOk(view);
            if(selectedPosition >= 0)
                this.listView.collapseGroup(selectedPosition);

            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            this.finishCalculation();
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "btnKeyPadOk", e);
        }
    }

    @Override
    public final void onSearchTextChanged(String searchQuery) {
        // Refilters on every query change. An open keypad is closed and expandedGroup reset,
        // because the row it was editing may no longer be listed. The query is then saved to the
        // search history.
        try {
            AppHelper.writeLogWithLevel(4, "OnBtnSearch:" + searchQuery, this.getClass().getSimpleName(), "NAV");
            this.searchText = searchQuery;
            this.applyFilter();

            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                expandedGroup = -1;
                footerToolbar.setVisibility(View.VISIBLE);
            }

            AppUtils.saveHistory(this, searchQuery);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "onBtnSearch", e);
        }
    }

    @Override
    public final void onMenuIconSelected(int menuId) {
        // R.id.item_next saves. Menu id 147 asks for confirmation before clearing, and the answer
        // returns through onDialogAction as clearCode.
        switch (menuId) {
            case R.id.item_next:
                this.saveEmpties();
                break;

            case 147:
                String title = this.getString(R.string.Msg_Prompt);
                String message = this.getResources().getString(R.string.LblText_clearAllItems);
                String okText = this.getString(R.string.Msg_Yes);
                String cancelText = this.getString(R.string.Msg_No);
                showAlertDialog(title, message, clearCode, false, true, okText, cancelText);
                break;

        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        // The footer one-click menu is always left empty.
        try {
            menu.clear();
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "onPrepareOptionsMenu", e);
        }
    }

    // Sorts a record into the invoice, RC or other tab list
    public final void addToTabList(EmptiesDetails record) {
        try {
            // The invoice check comes first, so an item that is in both lists goes only to the
            // invoice tab. An item in neither list goes to the other tab.
            if (invoiceItemNumbers.contains(record.itemNumber)) {
                invoiceDetails.add(record);
            } else if(rcItemNumbers.contains(record.itemNumber)) {
                rcDetails.add(record);
            } else {
                otherDetails.add(record);
            }
        } catch(Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "prepareTabsDataList", e);
        }

    }

    /**
     * Rebuilds every row from the order query and sorts the rows into the tab lists and
     * filteredDetails. It needs dataAccess from initViews and invoiceItemNumbers from
     * loadItemNumbers, because invoice rows are recognised by that list. Only rows with IsBUOM = 1
     * become entries.
     */
    public static void loadEmptiesDetails(EmptiesReturnActivity emptiesReturn) {

        try {
            emptiesReturn.otherDetails.clear();
            emptiesReturn.rcDetails.clear();
            emptiesReturn.invoiceDetails.clear();

            // filteredDetails is static, so this clears the list object that every instance sees.
            filteredDetails.clear();

            String columnToRead = "ItemDescription";
            String columnToRead1 = "ItemDescriptionA";

            // When a language other than English is set, description is read from ItemDescriptionA
            // and descriptionAlt from ItemDescription; otherwise it is the reverse.
            if(AppHelper.language != null && AppHelper.language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(emptiesReturn.getString(R.string.LblText_English))) {
                String tempString = columnToRead1;
                columnToRead1 = columnToRead;
                columnToRead = tempString;
            }

            Cursor cur = emptiesReturn.dataAccess.createOrderFromSuggestSales(0, true);

            if(cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        int isBUom = cur.getInt(cur.getColumnIndexOrThrow("IsBUOM"));
                        if (isBUom == 1) {
                            EmptiesDetails details = new EmptiesDetails();
                            details.itemNumber = cur.getInt(cur.getColumnIndexOrThrow("ItemNumber"));
                            details.description = cur.getString(cur.getColumnIndexOrThrow(columnToRead));
                            details.descriptionAlt = cur.getString(cur.getColumnIndexOrThrow(columnToRead1));
                            // unitRate and depositRate start out equal. On save, hasReturnsTaken
                            // copies unitRate back into depositRate.
                            details.unitRate = cur.getDouble(cur.getColumnIndexOrThrow("DepositRate"));
                            details.depositRate = cur.getDouble(cur.getColumnIndexOrThrow("DepositRate"));
                            details.itemCode = cur.getString(cur.getColumnIndexOrThrow("ItemCode"));
                            details.unitsOfMeasure = cur.getString(cur.getColumnIndexOrThrow("UnitsOfMeasure"));
                            details.productImageUrl = cur.getString(cur.getColumnIndexOrThrow("ProductImageURL"));
                            details.modifiedDateTime = cur.getString(cur.getColumnIndexOrThrow("ModifiedDateTime"));
                            details.thumbnailUrl = cur.getString(cur.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                            details.shortDescription = cur.getString(cur.getColumnIndexOrThrow("ShortDescription"));

                            details.returnedQty = 0.0;
                            details.issuedQty = 0.0;
                            details.quantity = 0.0;
                            details.returnedAmount = 0.0;
                            details.issuedAmount = 0.0;
                            details.returnedQtyText = "0";
                            details.issuedQtyText = "0";
                            // An entryCount of 1 means the row has only a returned side. Invoice
                            // rows take their count from the invoice record below, and a count of
                            // 2 enables the Issued toggle.
                            details.entryCount = 1;

                            if (details.descriptionAlt == null)
                                details.descriptionAlt = "";

                            // An empty primary description falls back to the alternate one, which
                            // the line above has already made non-null.
                            if (details.description == null || details.description.length() == 0)
                                details.description = details.descriptionAlt;

                            // An invoice item starts with both sides set to the invoice quantity.
                            // An invoice quantity of 6 at a deposit of 2 gives returned and issued
                            // quantities of 6 and amounts of 12. Only the first invoice record
                            // with the item number is used.
                            if (emptiesReturn.invoiceItemNumbers.contains(details.itemNumber)) {
                                for (EmptiesDetails detailsInvoice : (ArrayList<EmptiesDetails>) InvoiceSummaryV2.emptiesRecords) {
                                    if (detailsInvoice.itemNumber == details.itemNumber) {
                                        details.entryCount = detailsInvoice.entryCount;
                                        details.returnedQty = detailsInvoice.quantity;
                                        details.issuedQty = detailsInvoice.quantity;
                                        details.returnedQtyText = AppHelper.getAutoUom(PromotionCalculator2.app, details.itemCode, details.returnedQty, true, "");
                                        details.issuedQtyText = AppHelper.getAutoUom(PromotionCalculator2.app, details.itemCode, details.issuedQty, true, "");

                                        updateQuantity(PromotionCalculator2.app, detailsInvoice.quantity, details, false);
                                        updateQuantity(PromotionCalculator2.app, detailsInvoice.quantity, details, true);
                                        break;
                                    }
                                }
                            }

                            // An emptiesDisplayMode of 0 lists every row, 1 lists only rows with a
                            // positive deposit rate, and any other value lists none. A listed row
                            // goes both to filteredDetails and to its tab list.
                            if (LocationSettings.emptiesDisplayMode == 0) {
                                filteredDetails.add(details);
                                emptiesReturn.addToTabList(details);
                            } else if (LocationSettings.emptiesDisplayMode == 1 && details.unitRate > 0) {
                                emptiesReturn.addToTabList(details);
                                filteredDetails.add(details);
                            }
                        }
                    } while(cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(emptiesReturn, "loadReturnData", e);
        }
    }

    /**
     * Rebuilds filteredDetails and the three tab lists from sourceDetails, then pushes each tab
     * list into its fragment if that fragment exists. With empty search text no copy is made, and
     * filteredDetails becomes sourceDetails itself.
     */
    public final void applyFilter() {
        try {
            ArrayList list = new ArrayList<>();
            if (this.searchText != null && this.searchText.length() != 0) {
                for (EmptiesDetails details : (ArrayList<EmptiesDetails>) sourceDetails) {
                    if (this.matchesSearch(details))
                        list.add(details);
                }
            } else {
                list = sourceDetails;
            }

            filteredDetails = list;

            otherDetails.clear();
            rcDetails.clear();
            invoiceDetails.clear();

            for (EmptiesDetails details : (ArrayList<EmptiesDetails>) filteredDetails)
                this.addToTabList(details);

            // Fragments are found with the same tag pattern as updateFragmentData. A page whose
            // fragment has not been created returns null and is skipped.
            for (int i = 0; i <= viewPager.getAdapter().getCount(); ++i) {
                String fragTag = "android:switcher:2131298481:" + i;
                Fragment currentFrag = this.getSupportFragmentManager().findFragmentByTag(fragTag);
                if (currentFrag != null) {
                    if (i == invoiceTabIndex)
                        ((EmptiesReturnFragment4) currentFrag).updateData(invoiceDetails);
                    else if (i == rcTabIndex && this.rcItemNumbers.size() > 0)
                        ((EmptiesReturnFragment2) currentFrag).updateData(rcDetails);
                    else if (i == otherTabIndex)
                        ((EmptiesReturnFragment) currentFrag).updateData(otherDetails);
                }
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "filteredDataForSearch", e);
        }
    }

    /**
     * Splits the query on spaces and requires every word to appear, ignoring case, in the
     * description, the alternate description or the code field. The code field is the short
     * description when searchFieldMode is 1 and the item code otherwise. With "cola 500", a row
     * matches only if both words are found. Repeated spaces produce an empty word, which matches
     * any row. On an exception, the result reached so far is returned.
     */
    public final boolean matchesSearch(EmptiesDetails details) {
        boolean found = false;

        try {
            String[] brkwrd;

            if(String.valueOf(this.searchText).contains(" ")) {
                brkwrd = String.valueOf(this.searchText).split(" ", -1);
            } else {
                brkwrd = new String[]{String.valueOf(this.searchText)};
            }

            for(String s : brkwrd) {
                boolean codeMatched;
                if(LocationSettings.searchFieldMode == 1) {
                    codeMatched = details.shortDescription.toUpperCase().contains(s.toUpperCase());
                } else {
                    codeMatched = details.itemCode.toUpperCase().contains(s.toUpperCase());
                }

                if(!details.description.toUpperCase().contains(s.toUpperCase()) &&
                        (details.descriptionAlt == null || !details.descriptionAlt.toUpperCase().contains(s.toUpperCase())) &&
                        !codeMatched) {
                    return false;
                } else {
                    found = true;
                }
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "wildCardFilter", e);
        }

        return found;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Time tracking starts here and is written in onDestroy, both only while
            // moduleTimeTracking is 1.
            if(LocationSettings.moduleTimeTracking == 1)
                loadTrackerDetails("EmptiesReturn");

            // When markActivityLoaded returns true, this instance finishes without building its
            // views. onDestroy still runs the cleanup in that case.
            if(AppUtils.markActivityLoaded(this)) {
                this.finish();
            } else {
                this.setContentView(R.layout.activity_empties_return);

                // Menu ids 147 and 102 go on the left of the toolbar. onMenuIconSelected handles
                // 147 as the clear action.
                ArrayList<Integer> leftMenuList = new ArrayList<>();
                leftMenuList.add(147);
                leftMenuList.add(102);
                setupCustomToolbar(leftMenuList, null, this.getString(R.string.MenuBtnText_Empties));

                // footerToolbar and quantityMode must be set before initViews runs, and the plus
                // and minus keys depend on them.
                footerToolbar = this.findViewById(R.id.toolbar_footer);
                quantityMode = true;

                // RESULT_CANCELED is the default result. onActivityResult replaces it with 15 or
                // RESULT_OK when the summary returns one of those.
                this.setResult(RESULT_CANCELED);
                AppHelper.writeLogWithLevel(4, "onCreate", this.getClass().getSimpleName(), "NAV");
                // Keypad setup comes first, then view binding, which creates dataAccess, then the
                // background load.
                this.setupKeypadButtons(2);
                this.initViews();
                this.initKeypadButtons();
                this.loadViewInBackground();

                try {
                    eventHandler = new EmptiesGroupListener(this);
                    ownEventHandler = eventHandler;
                } catch (Exception e) {
                    AppHelper.logException("setEventHandlers", e, this.getClass().getSimpleName());
                }

                // Clicking the footer frame goes to StatusDialogListener. Its background is then
                // set and tinted with the app's primary color through a mutated wrapper.
                footerFrame.setOnClickListener(new StatusDialogListener(this, 0));
                Drawable saveButton = this.getResources().getDrawable(R.drawable.bg_send_invoice);
                footerFrame.setBackground(saveButton);
                saveButton = DrawableHelper.wrap(footerFrame.getBackground()).mutate();
                TintUtils.setTint(saveButton, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "onCreate", e);
        }
    }

    /**
     * In the current tab's adapter, marks a child and a group as selected, resets the type to
     * Returned and redraws. Each fragment type stores the group index in a differently named
     * field. A failure in one fragment is logged with that fragment's name.
     */
    public static void updateFragmentPosition(EmptiesReturnActivity emptiesReturnActivity, int child, int group) {
        String fragTag = "android:switcher:2131298481:" + emptiesReturnActivity.viewPager.getCurrentItem();
        Fragment currentFrag = emptiesReturnActivity.getSupportFragmentManager().findFragmentByTag(fragTag);

        if(currentFrag != null) {
            try {
                if (emptiesReturnActivity.viewPager.getCurrentItem() == invoiceTabIndex) {
                    EmptiesReturnFragment4 fragment = (EmptiesReturnFragment4) currentFrag;
                    try {
                        fragment.selectedGroup = group;
                        fragment.adapter.selectedGroup = child;
                        fragment.adapter.selectedType = MovementType.Returned;
                        fragment.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        AppHelper.logException("updatePos", e, fragment.getClass().getSimpleName());
                    }
                } else if (emptiesReturnActivity.viewPager.getCurrentItem() == rcTabIndex && emptiesReturnActivity.rcItemNumbers.size() > 0) {
                    EmptiesReturnFragment2 fragment2 = (EmptiesReturnFragment2) currentFrag;
                    try {
                        fragment2.selectedPosition = group;
                        fragment2.adapter.selectedGroup = child;
                        fragment2.adapter.selectedType = MovementType.Returned;
                        fragment2.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        AppHelper.logException("updatePos", e, fragment2.getClass().getSimpleName());
                    }
                } else if (emptiesReturnActivity.viewPager.getCurrentItem() == otherTabIndex) {
                    EmptiesReturnFragment fragment3 = (EmptiesReturnFragment) currentFrag;
                    try {
                        fragment3.expandedGroup = group;
                        fragment3.adapter.selectedGroup = child;
                        fragment3.adapter.selectedType = MovementType.Returned;
                        fragment3.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        AppHelper.logException("updatePos", e, fragment3.getClass().getSimpleName());
                    }
                }
            } catch (Exception e) {
                ViewUtils2.logErrorWithSimpleName(emptiesReturnActivity, "updateFragSelectedPos", e);
            }
        }
    }

    // Handles expansion of a list group
    public final void onGroupExpandReturns(int position) {
        // Expanding a row makes it the keypad's target. The handler scrolls to the row, sets
        // selectedPosition, shows the keypad unless the row's unit list is empty, and returns the
        // keypad to quantity mode and the Returned side. It finishes by picking the row's default
        // unit.
        isGroupExpanded = true;
        try {
            // An offset of -1 places the row's top one pixel above the top edge of the list.
            this.listView.setSelectionFromTop(position, -1);
            selectedPosition = position;
            EmptiesDetails selectedObj = (EmptiesDetails) this.allDetails.get(selectedPosition);
            newEntryPending = true;
            this.resetDisplayQuantity(selectedObj);

            // An empty but non-null uomList means no units were found even after
            // resetDisplayQuantity tried to load them. The keypad then stays hidden and a message
            // explains why.
            if(selectedObj.uomList != null && selectedObj.uomList.size() == 0) {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                MessageBuilder.create(this, 0, 1, this.getString(R.string.UOM_Disabled)).show();
            } else {
                keypadLayout.setVisibility(View.VISIBLE);
                footerToolbar.setVisibility(View.GONE);
            }

            keypadLayout.bringToFront();
            if(this.currentValue != null && this.currentValue.trim().equals("")) {
                this.currentValue = "0";
            }

            this.setDisplayValue("0");

            // For a multi-part text, the part that matches the unit on unitButton is loaded into
            // pendingValue. At this point the button still shows the previous unit, because
            // setDefaultUnit runs last.
            if (selectedObj.returnedQtyText.contains(LocationSettings.getPathSeparator())) {

                String[] empties = selectedObj.returnedQtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList buomList2 = selectedObj.uomList;

                for (int i = 0; i < empties.length; ++i) {
                    if (((UnitOfMeasure) buomList2.get(i)).uomName.equals(unitButton.getText().toString())) {
                        this.pendingValue = empties[i];
                    }
                }
            }

            this.updateUnitDots(selectedObj);
            // The label is set to Qty immediately before the check, so the quantity layout is
            // shown on every expansion.
            this.priceOrQtyButton.setText(this.getResources().getString(R.string.AdvList_Qty));

            if (this.priceOrQtyButton.getText().toString().equals(this.getString(R.string.AdvList_Qty))) {
                this.findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                dotButton.setVisibility(View.GONE);
                this.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
            } else {
                this.findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                dotButton.setVisibility(View.VISIBLE);
                this.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
            }

            typeButton.setText(this.getString(R.string.LblText_Returned));
            this.entryType = MovementType.Returned;
            this.updateEmptiesDots(selectedObj);
            this.setDefaultUnit(selectedObj, AppHelper.defaultUom.toUpperCase(), unitButton);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "ProcessGroupExpand", e);
        }

    }

    /**
     * Draws one dot per unit and highlights the one whose name matches unitButton, ignoring case.
     * With one unit or none the container is left empty.
     */
    public final void updateUnitDots(EmptiesDetails details) {
        try {
            this.unitDotsContainer.removeAllViews();

            if (details.uomList != null && details.uomList.size() > 1) {
                int index = 0;

                for (; index < details.uomList.size(); ++index) {
                    View dotText = new View(this);
                    // Each dot is a square sized from a dimension resource, with margins of 4
                    // pixels on each side.
                    ViewGroup.MarginLayoutParams dText = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), this.getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                    dText.setMargins(4, 0, 4, 0);
                    dotText.setLayoutParams(dText);
                    dotText.setBackgroundResource(R.drawable.default_dot_keypad);

                    if (unitButton.getText().toString().equalsIgnoreCase(((UnitOfMeasure) details.uomList.get(index)).uomName)) {
                        dotText.setBackgroundResource(R.drawable.selected_dot_keypad);
                        CommonMethods.applyPrimaryBackgroundColor(dotText);
                    }

                    this.unitDotsContainer.addView(dotText);
                }

            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "setDotsIndicatorUnitOnKeypad", e);
        }

    }

    /**
     * Draws one dot, or two for invoice-tab rows with an entryCount of 2. The first dot stands for
     * Returned and the second for Issued, and the dot for the current entryType is highlighted.
     */
    public final void updateEmptiesDots(EmptiesDetails details) {
        try {
            this.emptiesDotsContainer.removeAllViews();
            int len = 1;

            if(this.viewPager.getCurrentItem() == invoiceTabIndex) {
                if (details.entryCount == 2)
                    len = 2;
            }

            for(int i = 0; i < len; ++i) {
                View dotView = new View(this);
                ViewGroup.MarginLayoutParams dotParams = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), this.getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                dotParams.setMargins(4, 0, 4, 0);
                dotView.setLayoutParams(dotParams);
                dotView.setBackgroundResource(R.drawable.default_dot_keypad);

                if((this.entryType == MovementType.Returned && i == 0) || (this.entryType == MovementType.Issued && i == 1)) {
                    dotView.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(dotView);
                }

                this.emptiesDotsContainer.addView(dotView);
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "setDotsIndicatorEmptiesKeypad", e);
        }
    }

    /**
     * Picks the unit whose upper-cased name or code equals defaultUnit, which the caller passes
     * already upper-cased, and sets unitIndex and the button to it. If no unit matches, the last
     * unit is used. With no units at all, the button shows the row's unitsOfMeasure text and
     * unitIndex keeps its previous value.
     */
    public final void setDefaultUnit(EmptiesDetails details, String defaultUnit, Button unitText) {
        try {
            ArrayList list;
            if(details.uomList == null || details.uomList.size() == 0) {
                list = AppHelper.getAllBuomByItem(this, details.itemCode);
                details.uomList = list;
            }

            int i = 0;
            list = details.uomList;

            while(true) {
                if(i < list.size()) {
                    UnitOfMeasure buom = (UnitOfMeasure)list.get(i);
                    if(defaultUnit.equals(buom.uomName.toUpperCase()) || defaultUnit.equals(buom.uomCode.toUpperCase())) {
                        this.unitIndex = i;
                        unitText.setText(((UnitOfMeasure)list.get(i)).uomName);
                        break;
                    }
                    ++i;
                    continue;
                }

                if(details.uomList != null && details.uomList.size() > 0) {
                    ArrayList size = details.uomList;
                    unitText.setText(((UnitOfMeasure)size.get(size.size() - 1)).uomName);
                    this.unitIndex = details.uomList.size() - 1;
                } else {
                    unitText.setText(details.unitsOfMeasure);
                }
                break;
            }

            this.updateUnitDots(details);
        } catch(Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "setDefaultUOM", e);
        }

    }

    // Invoke method to save empties
    public final void saveEmpties() {
        try {
            // An active search is cleared and the soft keyboard hidden before the totals are
            // gathered.
            if(this.searchText != null && this.searchText.length() > 0) {
                this.searchText = "";
                if(this.getCurrentFocus() != null) {
                    ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                }

                searchView.setQuery("", true);
                searchView.clearFocus();
            }

            // If anything was returned or issued, the summary opens with request code 11.
            // Otherwise the user is asked first, and a yes opens it through onDialogAction with
            // EmptiesReturnDone set.
            if(this.hasReturnsTaken()) {
                Intent intent = new Intent(this, EmptiesReturnSummaryActivity.class);
                intent.putExtra("EmptiesReturnDetails", this.summaryDetails);
                intent.putExtra("EmptiesReturnHeader", this.summaryHeader);
                this.startActivityForResult(intent, 11);
            } else {
                String title = this.getString(R.string.MenuBtnText_Empties);
                String message = this.getString(R.string.Msg_NoEmptiesTaken);
                String okText = this.getResources().getString(R.string.Msg_Yes);
                String cancelText = this.getResources().getString(R.string.Msg_No);
                showAlertDialog(title, message, summaryRequestCode, false, false, okText, cancelText);
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "saveEmpties", e);
        }
    }

    /**
     * Replaces the first entry that has the same item number. If there is no such entry, the list
     * is left unchanged.
     */
    public final void updateMainDetails(ArrayList list, EmptiesDetails details) {
        try {
            for(int loop = 0; loop < list.size(); ++loop) {
                EmptiesDetails record = (EmptiesDetails)list.get(loop);
                if(record.itemNumber == details.itemNumber) {
                    list.set(loop, details);
                    break;
                }
            }

        } catch(Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "updateMainOrderDetails", e);
        }
    }

    /**
     * Scans filteredDetails and returns true if any row has a returned quantity, or an invoice
     * item has an issued quantity. Returned rows become type-6 summary rows with a negative
     * amount: 4 returned at a deposit of 1.5 gives -6. Issued quantities are copied into
     * InvoiceSummaryV2's records. The totals go to SummaryBase and to the type-5 row of the
     * invoice summary list.
     */
    public final boolean hasReturnsTaken() {
        boolean valueTaken = false;
        this.totalAmount = 0;
        this.summaryDetails.clear();
        int summarySize = 0;

        int invoiceEmpties = 0;
        double discountValue = 0;

        try {
            for(int i = 0; i < filteredDetails.size(); ++i) {
                EmptiesDetails details = (EmptiesDetails) filteredDetails.get(i);
                // The row is changed in place: quantity takes the returned quantity, amount
                // becomes its negative deposit value, and that value is added to discountValue.
                if (details.returnedQty > 0) {
                    details.depositRate = details.unitRate;
                    details.recordType = 6;
                    details.quantity = details.returnedQty;
                    details.amount = details.quantity * -1.0 * details.depositRate;
                    details.unitRate = details.depositRate;
                    summarySize += 1;
                    discountValue += details.amount;
                    this.summaryDetails.add(details);
                    valueTaken = true;
                }

                // The invoice record is updated for every invoice item, even when issuedQty is 0,
                // so clearing an issued quantity also clears it on the invoice.
                if (this.invoiceItemNumbers.contains(details.itemNumber)) {
                    for (EmptiesDetails invoiceRecord : (ArrayList<EmptiesDetails>) InvoiceSummaryV2.emptiesRecords) {
                        if (details.itemNumber == invoiceRecord.itemNumber) {
                            invoiceRecord.issuedQty = details.issuedQty;
                            invoiceRecord.quantity = details.issuedQty;

                            invoiceRecord.issuedQtyText = AppHelper.getAutoUom(PromotionCalculator2.app, invoiceRecord.itemCode, invoiceRecord.issuedQty, true, "");
                            invoiceRecord.amount = invoiceRecord.issuedAmount = invoiceRecord.issuedQty * invoiceRecord.depositRate;
                        }
                    }

                    if (details.issuedQty > 0) {
                        invoiceEmpties += 1;
                        valueTaken = true;
                        totalAmount += details.issuedAmount;
                        // A row with both sides set was already added above, so this check
                        // prevents adding it twice.
                        if(details.returnedQty == 0)
                            this.summaryDetails.add(details);
                    }
                }
            }

            // A header is built only when at least one row was returned. Its entryCount is the
            // number of returned rows and its amount is their negative total.
            if(summarySize > 0) {
                this.summaryHeader = new EmptiesDetails();
                this.summaryHeader.recordType = 6;
                this.summaryHeader.amount = discountValue;
                this.summaryHeader.entryCount = summarySize;
            }

            // The SummaryBase totals and the type-5 row are updated even when nothing was taken,
            // and they then hold zeros.
            SummaryBase.totalValue = totalAmount;

            for (EmptiesDetails details : (ArrayList<EmptiesDetails>) InvoiceSummaryV2.emptiesSummaryList) {
                if (details.recordType == 5) {
                    details.amount = totalAmount;
                    details.entryCount = invoiceEmpties;
                }
            }
            SummaryBase.discountValue = discountValue;

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "checkReturnTaken", e);
        }
        return valueTaken;
    }

    // Activity result response
    @Override
    public final void onActivityResult(int code, int resultPassed, Intent dataReceived) {
        try {
            AppUtils.setLanguage(this);
            AppHelper.writeLogWithLevel(4, "OnActivityResult-req:" + code + ",res:" + resultPassed, this.getClass().getSimpleName(), "NAV");
            // Request code 11 belongs to the summary screen started from saveEmpties and
            // onDialogAction.
            if (code == 11) {

                // Result 15 and RESULT_OK are passed on to the caller, and this screen
                // closes.
                if (resultPassed == 15) {
                    this.setResult(15);
                    this.finish();
                } else if (resultPassed == RESULT_OK) {
                    this.setResult(RESULT_OK);

                    this.finish();
                } else {
                    // Any result other than 15 or RESULT_OK undoes what hasReturnsTaken
                    // wrote. Each invoice empties record gets back its original issued quantity,
                    // text and amount, and the invoice totals and the type-5 summary row are
                    // recomputed from those records.
                    this.summaryDetails.clear();
                    this.summaryHeader = null;
                    SummaryBase.discountValue = 0;
                    double issuedTotal = 0;
                    double emptiesCount = 0;
                    for (EmptiesDetails details : (ArrayList<EmptiesDetails>) InvoiceSummaryV2.emptiesRecords) {
                        if (this.invoiceItemNumbers.contains(details.itemNumber)) {
                            // Only records whose issued quantity changed are rewritten, but every
                            // invoice record is counted in the restored total and the record
                            // count.
                            if (details.issuedQty != details.originalIssuedQty) {
                                details.issuedQty = details.originalIssuedQty;
                                details.quantity = details.originalIssuedQty;
                                details.issuedQtyText = AppHelper.getAutoUom(PromotionCalculator2.app, details.itemCode, details.originalIssuedQty, true, "");
                                details.amount = details.issuedAmount = details.issuedQty * details.depositRate;
                            }
                            emptiesCount += 1;
                            issuedTotal += details.amount;
                        }
                    }
                    SummaryBase.totalValue = issuedTotal;

                    for (EmptiesDetails details : (ArrayList<EmptiesDetails>) InvoiceSummaryV2.emptiesSummaryList) {
                        if (details.recordType == 5) {
                            details.amount = issuedTotal;
                            details.entryCount = (int) emptiesCount;
                        }
                    }
                }
            }

            super.onActivityResult(code, resultPassed, dataReceived);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "onActivityResult", e);
        }

    }

    @Override
    public final void onDialogAction(int requestCode) {
        try {
            // exitCode closes the screen with RESULT_CANCELED.
            if (requestCode == this.exitCode) {
                try {
                    this.setResult(RESULT_CANCELED);

                    this.finish();
                } catch (Exception e) {
                    AppHelper.logException("setBackView", e, this.getClass().getSimpleName());
                }
            } else if (requestCode == summaryRequestCode) {
                // summaryRequestCode is the yes answer to the "nothing taken" prompt. It opens the
                // summary anyway, flagged with EmptiesReturnDone, and uses whatever
                // hasReturnsTaken last built.
                Intent intent = new Intent(this, EmptiesReturnSummaryActivity.class);
                intent.putExtra("EmptiesReturnDone", true);
                intent.putExtra("EmptiesReturnDetails", this.summaryDetails);
                intent.putExtra("EmptiesReturnHeader", this.summaryHeader);
                this.startActivityForResult(intent, 11);
            } else if (requestCode == this.clearCode) {
                // clearCode zeroes only the returned side of each listed row. Issued quantities
                // stay, and the pager adapter is then notified.
                for (Object object : filteredDetails) {
                    EmptiesDetails record = (EmptiesDetails) object;
                    if (record.returnedQty > 0) {
                        record.returnedQty = 0;
                        record.returnedQtyText = "0";
                        record.returnedAmount = 0.0;
                    }
                }

                this.detailsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this, "doOkClick", e);
        }
    }

    @Override
    public final void onDialogDismiss(int requestCode) {
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the keypad open closes the keypad, collapses the expanded group, completes
        // entry through btnKeyPadOk and restores full screen. Back with the keypad closed asks
        // before exiting. The back key is always consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
                AppHelper.writeLogWithLevel(4, "onKeyDown - keyPadLayout hide", this.getClass().getSimpleName(), "NAV");
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                if (this.expandedGroup != -1) {
                    this.listView.collapseGroup(this.expandedGroup);
                    this.expandedGroup = -1;
                    selectedPosition = 0;
                }

                // btnKeyPadOk gets a null view. If expandedGroup was set, selectedPosition was
                // reset to 0 just above, so row 0 is the one collapsed there.
                this.btnKeyPadOk(null);
                unitIndex = 0;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                String title = this.getString(R.string.LblText_Exit);
                String message = this.getString(R.string.Msg_DoUWantGoBack);
                String okText = this.getResources().getString(R.string.Msg_Ok);
                String cancelText = this.getResources().getString(R.string.Msg_Cancel);
                showAlertDialog(title, message, exitCode, false, false, okText, cancelText);
            }

            return true;
        } else if(keyCode == KeyEvent.KEYCODE_HOME) {
            // Home shows the same exit prompt but returns false, so the key is not consumed.
            String title = this.getString(R.string.LblText_Exit);
            String message = this.getString(R.string.Msg_DoUWantGoBack);
            String okText = this.getResources().getString(R.string.Msg_Ok);
            String cancelText = this.getResources().getString(R.string.Msg_Cancel);
            showAlertDialog(title, message, exitCode, false, false, okText, cancelText);
        }

        return false;
    }

    @Override
    public final void onResume() {
        // The screen view is logged and the language applied before super.onResume, on every
        // return to the screen.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppUtils.removeLoadedActivity(this, "EmptiesReturn - onDestroy");
        // The static listener is released only if it is still this instance's own, so a listener
        // set by a newer instance survives.
        if (ownEventHandler != null && eventHandler == ownEventHandler)
            eventHandler = null;
        ownEventHandler = null;
        if(LocationSettings.moduleTimeTracking == 1) {
            // A trackerRecordCount of 0 means no time record exists yet, so one is inserted. Any other
            // value updates the existing record.
            if(trackerRecordCount == 0) {
                DbCommon.insertModuleTimeSpent(this, "EmptiesReturn", trackerStartMillis);
            } else {
                DbCommon.updateModuleTimeSpent(this, "EmptiesReturn", trackerStartTime);
            }
        }

    }
}
