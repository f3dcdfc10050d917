/*
 * Runs a stock-take screen where counts are keyed per item, per unit and per location (shelf,
 * back, store, end cap), on a saleable tab and an empties tab. loadStockTakeItems turns the
 * inventory cursor into OrderLine2 lines in saleableItems, emptyItems and otherItems, and sets the
 * shared stockCheckDisabled flag. openKeypadForItem selects a line, a location and a unit. The
 * keypad handlers then rewrite that line's per-unit display string and quantities, and spread its
 * stock status and group remainders to lines that share its hierarchy code. The selected tab
 * decides which lists are read and written. onDoneClicked, showStockTakeResult and onDialogAction
 * submit both lists and close the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m_2;

import app.analytics.AnalyticsHelper;

import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.NormRepository;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaskRepository;

import graphics.TintUtils;

import app.model.OrderLine2;
import app.model.UnitOfMeasure;

import app.print.DbCommon;
import app.print.DrawableHelper;

import com.google.android.material.tabs.TabLayout;
import com.mypidion.BI300SDK.BI300Service;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.ui2.ActivityHandler2;
import app.ui2.DateSetHandler;
import app.ui2.FormHelpers;
import app.ui2.GroupCollapseHandler;
import app.ui2.GroupExpandListener;
import app.ui2.NavigationClickListener;
import app.ui2.ScreenTouchListener;
import app.ui2.SearchTextWatcher;
import app.ui2.StockTakeExpandableAdapter;
import app.ui2.StockTakeTabListener;
import app.ui2.SummaryLoadRunnable;
import app.ui2.TransactionHolder;
import app.ui2.ValueHolder2;
import app.ui2.ViewClickListener3;
import app.ui2.ItemLongClickListener;
import app.ui2.FilterBroadcastReceiver;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.ui3.HierarchyCallback;

import app.ui4.GroupClickListener;

import app.ui5.HierarchyClaimAdapter;
import app.ui5.StockTakeAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.DisplayLocation;
import app.util4.MessageBuilder;

import app.model2.MenuItem2;

/**
 * Extends TransactionBaseV2. orderItems, otherItems, displayLocation, the per-location unit
 * indexes, pendingValue, currentValue, keypadLayout, mainAdapter and the filter state used below
 * are inherited from it rather than declared here. Nearly every handler checks the selected tab of
 * stockTabs: position 0 works on orderItems, saleableItems and allStockItems, and position 1 works
 * on emptyItems and currentItem.
 */
public class StockTakeV2 extends TransactionBaseV2
{
    public static final int FILTER_NONE = 0;
    /**
     * Shared by every StockTakeAdapter built for the empties list: the one made in setupEmpties
     * and the replacements made in onListDataChanged.
     */
    public ValueHolder2 emptiesValueHolder;
    /**
     * Created in setupEmpties and replaced whenever onListDataChanged shows tab 1. onDataUpdated
     * totals its items list on the empties tab. Its highlighted flag is cleared when the keypad
     * closes through btnKeyPadOk or onBackPressed.
     */
    public StockTakeAdapter emptiesAdapter;
    /**
     * Line being edited on the empties tab. When tab 1 is selected, setValue, onBtnKeyPadUnit and
     * btnKeyPadBackSpace use it instead of orderItems.get(selectedGroupIndex). The plus and minus
     * steppers look it up again in emptyItems through its listPosition, which onBackPressed resets
     * to -1.
     */
    public OrderLine2 currentItem;
    /**
     * Code returned by updateCustomerInventory in showStockTakeResult. onDialogAction reads it
     * again when the result dialog's button is pressed, so it must keep its value between showing
     * that dialog and handling the answer.
     */
    public int stockTakeResult;
    /**
     * Shown by onListDataChanged in place of both lists when the list it receives is null or
     * empty. Its text depends on whether filters or a search are active.
     */
    public TextView noItemsText;
    /**
     * Created in initializeViews. loadStockTakeItems reads the inventory status and the item rows
     * through it, and also each item's price when location stock is on, so initializeViews must
     * run before that load.
     */
    public CustomerInventoryDao inventoryDao;
    /**
     * Its text is the unit code being keyed. The plus, minus, backspace and unit handlers find the
     * matching field of a display string by comparing this text with each uomCode, so the text has
     * to be a code from the line's uomList.
     */
    public Button unitButton;
    /**
     * Distinct hierarchy codes collected by loadStockTakeItems and walked by
     * loadStockTakeAtHeirarchyLevel. The list is created in initializeViews, so a load that runs
     * before it throws. The contains check keeps duplicates out, and a null code is stored once
     * like any other value.
     */
    public ArrayList hierarchyCodes;
    /**
     * Horizontal list that gets its layout manager in onCreate. It gets an adapter only when
     * LocationSettings.carouselLevel is not zero.
     */
    public RecyclerView hierarchyCarousel;
    public Button nextButton;
    /**
     * Footer bar under the lists. onDataUpdated switches its background between an active and a
     * disabled drawable depending on how many lines count as taken. onListDataChanged hides it
     * when there is nothing to list.
     */
    public FrameLayout footerFrame;
    /**
     * RecyclerView for the empties tab. onListDataChanged shows it and hides expandableList when
     * tab 1 has data, and does the reverse on tab 0.
     */
    public RecyclerView emptiesList;
    /**
     * Holds two tabs, added in setupTabs in a fixed order: saleable at position 0 and empties at
     * position 1. The handlers compare getSelectedTabPosition() with 0 to choose which lists to
     * read and write, so inserting another tab would shift that meaning.
     */
    public TabLayout stockTabs;
    /**
     * Result of getCustomerInventoryStatus. When true, loading queries with the current visitKey
     * instead of 0, and it also reads the stored display strings and the ExpiryDate column.
     */
    public boolean hasDisplayQuantities = false;
    /**
     * Default adapter taken in onCreate; the platform API returns null for it on a device without
     * Bluetooth. onStart and connectScanner use it when a scanner address is configured.
     */
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created once by connectScanner while it is null. onDestroy releases it and sets it back to
     * null, so a later connect builds a new one.
     */
    public BI300Service scannerService = null;
    public String scannerName = "Barcode Scanner";
    /**
     * Saleable lines appended after each load. ArrayList.addAll stores the same OrderLine2
     * references, so a stock status set on an entry here also shows through saleableItems. The
     * route-stock logic in setValue, onBtnKeyPadOOS and btnKeyPadBackSpace walks this list on tab
     * 0.
     */
    public final ArrayList allStockItems = new ArrayList<>();
    /**
     * Saleable lines (tab 0) and empties (item type 2, tab 1), filled by loadStockTakeItems.
     */
    public ArrayList saleableItems = new ArrayList();
    /**
     * Lines with itemTypeCode 2. On tab 1 it is both the data source and the edit target:
     * setValue, btnKeyPadBackSpace and onBackPressed write changed lines back into it through set
     * or updateMainOrderDetails.
     */
    public ArrayList emptyItems = new ArrayList();
    /**
     * Set true near the end of the view setup in onCreate.
     */
    public boolean viewReady = false;
    /**
     * Cleared by setValue after a single-unit value is echoed on the keypad.
     */
    public boolean inputEditing = false;
    public int stockTakeCount = 0;
    /**
     * Dialog codes passed to showAlertDialog and matched in onDialogAction and onDialogDismiss.
     * onDialogAction tests them before the inherited exitDialogCode and uploadAlertCode, so a
     * clash with either of those codes would send the dialog to these branches.
     */
    public final int alertStockMandatory = 1;
    public final int alertMandatoryItems = 2;
    public final int alertStockResult = 3;
    /**
     * Handed to the scanner service that connectScanner creates, which uses it for its callbacks.
     */
    public final ActivityHandler2 scannerHandler = new ActivityHandler2(1, this);
    public final DateSetHandler dateSetHandler = new DateSetHandler(3, this);

    /**
     * Builds the menu id list for setupCustomToolbar. With includeFilter true the result is
     * [R.id.item_filter, 102, 103]; with false it is [102, 103]. onActivityResult passes false
     * only when selectedHierarchyCode is "OtherItem", which drops the filter entry. 103 is also
     * the id of the header item that buildToolbarItems builds.
     */
    public static ArrayList buildMenuIds(boolean includeFilter)
    {
        final ArrayList menuIds = new ArrayList<>();
        if (includeFilter)
            menuIds.add(R.id.item_filter);
        menuIds.add(102);
        menuIds.add(103);
        return menuIds;
    }

    /**
     * Tints the tab container and its separator, adds the saleable and empty tabs, attaches
     * StockTakeTabListener, then styles each tab label. The label lookup reaches into TabLayout's
     * own child views: child 0 is taken as the tab strip, and child 1 of each tab view as its
     * TextView. If the views are laid out differently the casts throw, the catch logs the error,
     * and the remaining tabs stay unstyled.
     */
    public final void setupTabs()
    {
        try
        {
            LinearLayout tabContainer = findViewById(R.id.llStockTabs);

            // mutate() gives this view its own drawable state, so tinting it does not change other
            // views that share the same background resource.
            Drawable d = DrawableHelper.wrap(tabContainer.getBackground()).mutate();
            TintUtils.applyTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            View tabSeparator = findViewById(R.id.tabsBackground);
            Drawable separator = DrawableHelper.wrap(tabSeparator.getBackground()).mutate();
            TintUtils.applyTint(separator, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            stockTabs = findViewById(R.id.tabs);

            // The order of these two calls fixes the tab positions that every handler relies on:
            // saleable is 0 and empties is 1.
            stockTabs.addTab(stockTabs.newTab().setText(getString(R.string.Lbl_Text_Saleable)));
            stockTabs.addTab(stockTabs.newTab().setText(getString(R.string.Lbl_Text_Empty)));

            // The listener is registered after both tabs exist, so the automatic selection of the
            // first tab, which happens when that tab is added, does not reach it.
            stockTabs.addOnTabSelectedListener(new StockTakeTabListener(this));

            for (int i = 0; i < stockTabs.getTabCount(); i++)
            {
                if (stockTabs.getTabAt(i) != null)
                {
                    // Applies the same tint to the TabLayout background once per tab; the result
                    // is the same as applying it once.
                    d = DrawableHelper.wrap(stockTabs.getBackground()).mutate();
                    TintUtils.applyTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    LinearLayout tabstrip = (LinearLayout) stockTabs.getChildAt(0);
                    LinearLayout childTab = (LinearLayout) tabstrip.getChildAt(i);
                    TextView tabLabel = (TextView) childTab.getChildAt(1);
                    styleTab(tabLabel);
                    // A null tooltip removes the long-press tooltip from each tab view.
                    TooltipCompat.setTooltipText(stockTabs.getTabAt(i).view, null);
                }
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setupTabs", e);
        }

    }

    /**
     * Styles one tab label with the tab_selector background, no all-caps, the slidingtablayout
     * colour state list and the primary tint. The horizontal padding is 50 dp converted with the
     * screen density; density 2.0, for example, gives 100 px per side. The vertical 22 is used as
     * raw pixels.
     */
    public final void styleTab(TextView textView)
    {
        try
        {
            final float scale = getResources().getDisplayMetrics().density;
            int side50 = (int) (scale * 50.0F);

            textView.setBackground(getResources().getDrawable(R.drawable.tab_selector));
            textView.setAllCaps(false);
            textView.setPadding(side50, 22, side50, 22);
            textView.setTextColor(getResources().getColorStateList(R.color.slidingtablayout_color));

            Drawable d = DrawableHelper.wrap(textView.getBackground()).mutate();

            TintUtils.applyTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "enableOrDisableButtons", e);
        }
    }

    /**
     * Opens the keypad on a line of orderItems, so it serves the saleable tab. It rebuilds the
     * list adapter, scrolls the line to the top, resets the location to Shelf, redraws the
     * location dots and picks the starting unit. It then refreshes the line's location display
     * strings and puts the selected unit's field of the shelf string in pendingValue. setValue,
     * onBtnKeyPadOOS and btnKeyPadBackSpace later read the line through selectedGroupIndex, which
     * is set here.
     */
    public final void openKeypadForItem(int groupPosition)
    {

        // onListDataChanged installs a new adapter, so it runs first and the scroll below applies
        // to the freshly installed adapter.
        onListDataChanged(orderItems);

        expandableList.setSelectionFromTop(groupPosition, 0);
        selectedGroupIndex = groupPosition;
        // openedGroupIndex -1 means no group is recorded as opened; onBackPressed collapses a
        // group only when this value is not -1.
        openedGroupIndex = -1;
        OrderLine2 orderLine = (OrderLine2) orderItems.get(groupPosition);

        // A blank currentValue is set to "0" so that it is never left empty after the keypad
        // opens.
        if ("".equals(currentValue))
            currentValue = "0";

        // The keypad display always starts at 0. The line's stored value for the selected unit
        // goes to pendingValue further down instead.
        setDisplayValue("0");

        // The location button shows the first configured location label when one exists and is
        // non-empty. With no labels it shows the shelf string. If labels exist but the first is
        // blank, the button keeps its current text.
        Button btnLocation = findViewById(R.id.btnKeyPadLocation);
        displayLocation = DisplayLocation.Shelf;
        if (locationLabels != null && locationLabels.size() > 0)
        {
            if (locationLabels.get(0) != null && !((String) locationLabels.get(0)).isEmpty())
                btnLocation.setText((CharSequence) locationLabels.get(0));
        }
        else
            btnLocation.setText(getString(R.string.LblText_shelf));

        // LocationSettings.unitDisplayEnabled is taken as the number of dots to draw: 1 draws a
        // single dot and 0 draws none. The first dot always gets the selected drawable and the
        // primary colour.
        locationDotsLayout.removeAllViews();
        for (int i = 0; i < LocationSettings.unitDisplayEnabled; i++)
        {

            View dotView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                    getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
            layoutParams.setMargins(4, 0, 4, 0);
            dotView.setLayoutParams(layoutParams);
            dotView.setBackgroundResource(R.drawable.default_dot_keypad);
            if (i == 0)
            {
                dotView.setBackgroundResource(R.drawable.selected_dot_keypad);
                CommonMethods.applyPrimaryBackgroundColor(dotView);
            }
            locationDotsLayout.addView(dotView);
        }

        // bringToFront keeps the keypad above the list it overlaps. The footer toolbar stays
        // hidden while the keypad is up; onBackPressed and onSearchTextChanged show it again.
        keypadLayout.setVisibility(View.VISIBLE);
        keypadLayout.bringToFront();

        footerToolbar.setVisibility(View.GONE);

        // Replaces any null, empty or "0" display string with a zero-per-unit template, so the
        // split and index lookups below see one field per unit.
        resetDisplayQty(orderLine);

        // All four edited flags start true each time the keypad opens. setValue copies false back
        // for a location after a multi-unit edit, and onBtnKeyPadUnit sets the flag again when the
        // unit changes.
        shelfEdited = true;
        backEdited = true;
        storeEdited = true;
        endCapEdited = true;

        // Default unit, in order of priority: the configured LocationSettings.defaultUomCode, then
        // defaultUnit, then AppHelper.defaultUom in upper case. For example, an empty configured
        // code with defaultUnit "CS" gives "CS". Only the last source is upper-cased, so the first
        // two must already be upper case to match below.
        String strDefaultUOM = "";
        if (!LocationSettings.defaultUomCode.equals(""))
            strDefaultUOM = LocationSettings.defaultUomCode;
        else if (!defaultUnit.equals(""))
            strDefaultUOM = defaultUnit;
        else
            strDefaultUOM = AppHelper.defaultUom.toUpperCase();

        // UOM lists are loaded on first use, with the same "1, 2, 4" argument everywhere in this
        // class. Index i of uomList lines up with field i of a display string split on the path
        // separator. This is how every handler maps the unit button to a field.
        if (orderLine.uomList == null || orderLine.uomList.size() == 0)
            orderLine.uomList = AppHelper.getAllBuomByItemStk(this, orderLine.itemCode, "1, 2, 4");

        // Fall back to the last unit only when no unit matches the default one
        boolean unitFound = false;
        // A unit matches when the default equals its uomCode or its displayUom in upper case. On a
        // match all four location unit indexes point to it, so whichever location is chosen later
        // starts on the same unit.
        for (int i = 0; i < orderLine.uomList.size(); i++)
        {
            UnitOfMeasure buom = (UnitOfMeasure) orderLine.uomList.get(i);
            if (strDefaultUOM.equals(buom.uomCode.toUpperCase()) || strDefaultUOM.equals(buom.displayUom.toUpperCase()))
            {
                shelfUnitIndex = i;
                backUnitIndex = i;
                storeUnitIndex = i;
                endCapUnitIndex = i;
                unitButton.setText(((UnitOfMeasure) orderLine.uomList.get(i)).uomCode);


                // When no default is configured, or the configured one equals the line's own
                // unitOfMeasure, the button shows unitOfMeasure instead of the matched code. The
                // indexes stay on the matched position.
                if (LocationSettings.defaultUomCode.equals("") || LocationSettings.defaultUomCode.equals(orderLine.unitOfMeasure))
                    unitButton.setText(orderLine.unitOfMeasure);

                unitFound = true;
                break;
            }
        }

        // Taken only when nothing matched, the list is non-empty, and either no default is
        // configured or the configured one equals, ignoring case, the uomCode of m0_2.l(1,
        // uomList). All indexes then become uomList.size() - 1, for example 2 for three units.
        if (!unitFound && orderLine.uomList != null && (orderLine.uomList.size() > 0) && (LocationSettings.defaultUomCode.equals("") || LocationSettings.defaultUomCode.toUpperCase().equals(((UnitOfMeasure) m0_2.l(1, orderLine.uomList)).uomCode.toUpperCase())))
        {
            unitButton.setText(((UnitOfMeasure) m0_2.l(1, orderLine.uomList)).uomCode);
            shelfUnitIndex = orderLine.uomList.size() - 1;
            backUnitIndex = orderLine.uomList.size() - 1;
            storeUnitIndex = orderLine.uomList.size() - 1;
            endCapUnitIndex = orderLine.uomList.size() - 1;

        }

        // displayLocation was set to Shelf above, so on this path only the Shelf case runs. It
        // seeds shelfEnteredQty from the alternate or the base shelf quantity.
        switch (displayLocation)
        {
            case Shelf:

                // Alternate-unit quantities are used only when altUomEnabled is 1 and a default
                // unit code is configured. The same pair of tests chooses between alternate and
                // base values throughout this method.
                if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                    orderLine.shelfEnteredQty = orderLine.shelfAltQty;
                else
                    orderLine.shelfEnteredQty = orderLine.shelfQty;
                break;
            case Back:

                if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                    orderLine.backEnteredQty = orderLine.backAltQty;
                else
                    orderLine.backEnteredQty = orderLine.backQty;
                break;
            case Store:

                if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                    orderLine.storeEnteredQty = orderLine.storeAltQty;
                else
                    orderLine.storeEnteredQty = orderLine.storeQty;
                break;
            case EndCap:

                if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                    orderLine.endCapEnteredQty = orderLine.endCapAltQty;
                else
                    orderLine.endCapEnteredQty = orderLine.endCapQty;
                break;
            default:
                break;
        }

        // For a line that already holds stock, the total is rebuilt as the sum of the four
        // locations in the chosen units. For example, shelf 2, back 1, store 0 and end cap 0.5
        // give 3.5. A line with totalQty of 0 or less keeps its stored values and display strings.
        if (orderLine.totalQty > 0)
        {
            double displayQty = 0;
            double shelf = (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals("")) ? orderLine.shelfAltQty : orderLine.shelfQty;
            displayQty += shelf;
            double back = LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals("") ? orderLine.backAltQty : orderLine.backQty;
            displayQty += back;
            double store = LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals("") ? orderLine.storeAltQty : orderLine.storeQty;
            displayQty += store;
            double endCap = LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals("") ? orderLine.endCapAltQty : orderLine.endCapQty;
            displayQty += endCap;
            orderLine.totalQty = displayQty;

            // Each location's display string is regenerated from its quantity, with the previous
            // string passed as the last argument. The total passes an empty string there instead.
            if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
            {
                orderLine.shelfDisplayQty = AppHelper.getAutoUomByItem(orderLine.shelfAltQty, this, orderLine.itemCode, orderLine.shelfDisplayQty);
                orderLine.backDisplayQty = AppHelper.getAutoUomByItem(orderLine.backAltQty, this, orderLine.itemCode, orderLine.backDisplayQty);
                orderLine.storeDisplayQty = AppHelper.getAutoUomByItem(orderLine.storeAltQty, this, orderLine.itemCode, orderLine.storeDisplayQty);
                orderLine.endCapDisplayQty = AppHelper.getAutoUomByItem(orderLine.endCapAltQty, this, orderLine.itemCode, orderLine.endCapDisplayQty);
            }
            else
            {
                orderLine.shelfDisplayQty = AppHelper.getAutoUomByItem(orderLine.shelfQty, this, orderLine.itemCode, orderLine.shelfDisplayQty);
                orderLine.backDisplayQty = AppHelper.getAutoUomByItem(orderLine.backQty, this, orderLine.itemCode, orderLine.backDisplayQty);
                orderLine.storeDisplayQty = AppHelper.getAutoUomByItem(orderLine.storeQty, this, orderLine.itemCode, orderLine.storeDisplayQty);
                orderLine.endCapDisplayQty = AppHelper.getAutoUomByItem(orderLine.endCapQty, this, orderLine.itemCode, orderLine.endCapDisplayQty);
            }

            orderLine.totalDisplayQty = AppHelper.getAutoUomByItem(orderLine.totalQty, this, orderLine.itemCode, "");

            // With a multi-unit shelf string, pendingValue takes the field that belongs to the
            // unit on the button. For fields 2, 0 and 5, units CS, PK and EA, and the button on
            // EA, pendingValue becomes "5". In calculator style, the plus and minus handlers put a
            // non-zero pendingValue on the display before applying their key.
            if (orderLine.shelfDisplayQty.contains(LocationSettings.getPathSeparator()))
            {


                // The separator is wrapped in a regex character class, so a one-character
                // separator is matched literally even if it is a regex symbol. With a longer
                // separator, each of its characters would split on its own.
                String[] fields = orderLine.shelfDisplayQty.split("[" + LocationSettings.getPathSeparator() + "]");

                ArrayList allBuoms = orderLine.uomList;

                for (int i = 0; i < fields.length; i++)
                {
                    UnitOfMeasure buom = (UnitOfMeasure) allBuoms.get(i);

                    if (buom.uomCode.equals(unitButton.getText().toString()))
                    {


                        pendingValue = fields[i];
                    }
                }

            }

        }
        // Redraws the unit dots to match the unit now shown on the button.
        setDotsIndicatorUnitOnKeypad(unitDotsLayout, orderLine, unitButton);

    }

    /**
     * Combines saleableItems and empties in a new list before submitting, so one call sends both. Result 1 shows
     * success, 0 failure, and 2 one of two not-taken messages depending on stockCheckDisabled. Any
     * other result shows an empty message.
     */
    public final void showStockTakeResult()
    {
        try
        {
            // Builds a new list so that adding one list to the other changes neither saleableItems
            // nor emptyItems. Saleable lines come first, then empties.
            ArrayList submitItems = new ArrayList(saleableItems);
            submitItems.addAll(emptyItems);
            // Kept in the field because onDialogAction decides how to leave the screen from it
            // once the dialog is answered.
            stockTakeResult = updateCustomerInventory(submitItems);

            String alertMessage;
            if (stockTakeResult == 1)
                alertMessage = getString(R.string.Msg_StockTakenSuccess);
            else if (stockTakeResult == 0)
                alertMessage = getString(R.string.Msg_StockTakenFailed);
            else if (stockTakeResult == 2 && CustomerInventoryDao.stockCheckDisabled)
                alertMessage = getString(R.string.Msg_StockNotTakenProceed);
            else if (stockTakeResult == 2)
                alertMessage = getString(R.string.Msg_StockNotTaken);
            else
                alertMessage = "";
            // Only result 2 with stockCheckDisabled gets a cancel button; every other result
            // passes an empty second label.
            showAlertDialog(getString(R.string.Msg_Prompt), alertMessage, alertStockResult, false, false, getString(R.string.LblText_Ok),
                    (stockTakeResult == 2 && CustomerInventoryDao.stockCheckDisabled) ? getString(R.string.LblText_cancel) : "");
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "updateCustomerInventoryAlert", e);

        }
    }

    /**
     * Runs only in route-stock mode. Every line in saleableItems or emptyItems whose hierarchy
     * code is in hierarchyCodes and whose stockStatus is -1 becomes 2. Other statuses, and lines
     * with a null code, are left alone. For example, with codes [H1], an H1 line at -1 becomes 2
     * and an H1 line at 1 stays 1. The work grows with codes times lines.
     */
    public static void loadStockTakeAtHeirarchyLevel(final StockTakeV2 activity)
    {
        try
        {
            if (RouteSettings.routeStockMode == 1)
            {
                for (int i = 0; i < activity.hierarchyCodes.size(); i++)
                {
                    for (OrderLine2 ol : (ArrayList<OrderLine2>) activity.saleableItems)
                    {

                        if (ol.hierarchyCode != null && ol.hierarchyCode.equals(activity.hierarchyCodes.get(i)))
                        {
                            if (ol.stockStatus == -1)
                                ol.stockStatus = 2;
                        }
                    }
                    for (OrderLine2 ol : (ArrayList<OrderLine2>) activity.emptyItems)
                    {

                        if (ol.hierarchyCode != null && ol.hierarchyCode.equals(activity.hierarchyCodes.get(i)))
                        {
                            if (ol.stockStatus == -1)
                                ol.stockStatus = 2;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(activity, "loadStockTakeAtHeirarchyLevel", e);
        }
    }

    /**
     * Loads the customer's inventory as one OrderLine2 per cursor row, with names, units,
     * per-location quantities, status codes and display strings. Each line goes to otherItems,
     * emptyItems or saleableItems according to itemTypeCode. Along the way it records each
     * qualifying hierarchy code and counts rows whose invCheckFlag is 2; that count sets
     * CustomerInventoryDao.stockCheckDisabled at the end. Any failure is logged and the cursor is
     * closed, and the lists keep the rows added before the failure.
     */
    public static void loadStockTakeItems(final StockTakeV2 activity)
    {
        // Counts rows with invCheckFlag 2 across all item types. Any such row sets
        // stockCheckDisabled to false at the end; none sets it to true.
        int stockTaken = 0;

        // An alias of activity.saleableItems, so the clear and the adds below act on the field
        // itself. Only this list is cleared; emptyItems, otherItems, allStockItems and
        // hierarchyCodes are appended to as they stand.
        ArrayList tempSaleableItems = activity.saleableItems;
        Cursor orderCursor = null;

        try
        {
            tempSaleableItems.clear();

            orderCursor = null;

            // With stored display quantities the query is scoped to the current visitKey;
            // otherwise 0 is passed as the key.
            activity.hasDisplayQuantities = activity.inventoryDao.getCustomerInventoryStatus();
            if (activity.hasDisplayQuantities)

                orderCursor = activity.inventoryDao.getCustomerInventoryItems(CustomerVisitControl.visitKey, CustomerData.customerId);
            else
                orderCursor = activity.inventoryDao.getCustomerInventoryItems(0, CustomerData.customerId);


            // Column names for the primary and alternate item names. A non-English language swaps
            // to the ItemDescriptionA or Hierarchy_NameA column, and altUomEnabled 1 switches to
            // the Hierarchy_Name pair. For example, a non-English language with altUomEnabled 1
            // reads Hierarchy_NameA first and Hierarchy_Name as the alternate. A null or empty
            // language counts as English.
            String strItemName = "ItemDescription";
            String strAlternateName = "ItemDescriptionA";

            String applicationLanguage = AppHelper.language;
            if (!(applicationLanguage == null || applicationLanguage.length() == 0) && !applicationLanguage.equalsIgnoreCase(activity.getString(R.string.LblText_English)))
            {
                if (LocationSettings.altUomEnabled == 1)
                {
                    strItemName = "Hierarchy_NameA";
                    strAlternateName = "Hierarchy_Name";
                }
                else
                {
                    strItemName = "ItemDescriptionA";
                    strAlternateName = "ItemDescription";
                }
            }
            else
            {
                if (LocationSettings.altUomEnabled == 1)
                {
                    strItemName = "Hierarchy_Name";
                    strAlternateName = "Hierarchy_NameA";
                }

            }

            if (orderCursor != null)
            {
                if (orderCursor.moveToFirst())
                {
                    do
                    {
                        OrderLine2 ol = new OrderLine2();
                        ol.itemNumber = orderCursor.getString(orderCursor.getColumnIndex("ItemNumber"));
                        ol.itemCode = orderCursor.getString(orderCursor.getColumnIndex("ItemCode"));
                        ol.itemName = orderCursor.getString(orderCursor.getColumnIndex(strItemName));
                        ol.isBuom = orderCursor.getString(orderCursor.getColumnIndex("IsBUOM"));
                        ol.numerator = orderCursor.getDouble(orderCursor.getColumnIndex("Numerator"));
                        ol.denominator = orderCursor.getDouble(orderCursor.getColumnIndex("Denominator"));
                        // The category columns depend on the configured hierarchy levels. If any
                        // read here throws, the stack trace is printed and the row keeps loading
                        // without the remaining category fields.
                        try
                        {
                            ol.categoryCode1 = orderCursor.getString(orderCursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                            ol.categoryCode2 = orderCursor.getString(orderCursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                            // Level three is read only when it is configured as non-zero. The
                            // carousel category is read only in category display mode 0 with a
                            // non-zero carousel level.
                            if (LocationSettings.hierarchyLevelThree != 0)
                                ol.categoryCode3 = orderCursor.getString(orderCursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelThree));
                            ol.hierarchyCode = orderCursor.getString(orderCursor.getColumnIndex("HierarchyCode"));
                            if (LocationSettings.categoryDisplayMode == 0)
                            {
                                if (LocationSettings.carouselLevel != 0)
                                    ol.carouselCategoryCode = orderCursor.getString(orderCursor.getColumnIndex("CategoryCode" + LocationSettings.carouselLevel));
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        ol.alternateName = orderCursor.getString(orderCursor.getColumnIndex(strAlternateName));
                        ol.unitOfMeasure = orderCursor.getString(orderCursor.getColumnIndex("UnitsOfMeasure"));
                        ol.eanNumber = orderCursor.getString(orderCursor.getColumnIndex("EANNumber"));
                        orderCursor.getString(orderCursor.getColumnIndex("ItemShelfLife"));
                        orderCursor.getString(orderCursor.getColumnIndex("CodeDateFormat"));
                        // Location mapping used from here on: back is QtyLoc1Case, store is
                        // QtyLoc2Case, end cap is QtyLoc3Case and shelf is ShelfStockCase.
                        ol.backQty = orderCursor.getDouble(orderCursor.getColumnIndex("QtyLoc1Case"));
                        ol.storeQty = orderCursor.getDouble(orderCursor.getColumnIndex("QtyLoc2Case"));
                        ol.endCapQty = orderCursor.getDouble(orderCursor.getColumnIndex("QtyLoc3Case"));
                        ol.shelfQty = orderCursor.getDouble(orderCursor.getColumnIndex("ShelfStockCase"));

                        // Alternate-unit columns are read only when altUomEnabled is 1; otherwise
                        // the alternate fields keep their default values.
                        if (LocationSettings.altUomEnabled == 1)
                        {
                            ol.backAltQty = orderCursor.getDouble(orderCursor.getColumnIndex("QtyLoc1AltUOM"));
                            ol.storeAltQty = orderCursor.getDouble(orderCursor.getColumnIndex("QtyLoc2AltUOM"));
                            ol.endCapAltQty = orderCursor.getDouble(orderCursor.getColumnIndex("QtyLoc3AltUOM"));
                            ol.shelfAltQty = orderCursor.getDouble(orderCursor.getColumnIndex("QtyShelfAltUOM"));

                        }
                        ol.oldestCode = orderCursor.getString(orderCursor.getColumnIndex("OldestCode"));
                        ol.exchangeQty = orderCursor.getDouble(orderCursor.getColumnIndex("ExchangeQty"));
                        // The Available column holds a status code. Values -1, 0, 1 and 2 are
                        // copied into both availableStatus and stockStatus. Any other value
                        // becomes 3 when negative stock is allowed, or 5 with totalQty forced to 0
                        // when it is not. For example, Available 7 with allowNegativeStock 0 gives
                        // a total of 0 and both statuses 5. Only this second branch preloads the
                        // line's UOM list.
                        int orderQuantity = orderCursor.getInt(orderCursor.getColumnIndex("Available"));
                        // Read before the status check below, which may reset it to 0.
                        ol.totalQty = orderCursor.getDouble(orderCursor.getColumnIndex("Qty"));


                        if (orderQuantity == -1 || orderQuantity == 0
                                || orderQuantity == 1 || orderQuantity == 2)
                        {
                            ol.availableStatus = orderQuantity;
                            ol.stockStatus = orderQuantity;
                        }
                        else
                        {
                            if (LocationSettings.allowNegativeStock == 1)
                            {
                                ol.availableStatus = 3;
                                ol.stockStatus = 3;
                            }
                            else
                            {
                                ol.totalQty = 0;
                                ol.availableStatus = 5;
                                ol.stockStatus = 5;
                            }

                            if (ol.uomList == null || ol.uomList.size() == 0)
                            {
                                ol.uomList = AppHelper.getAllBuomByItemStk(activity, ol.itemCode, "1, 2, 4");

                            }
                        }
                        ol.invCheckFlag = orderCursor.getInt(orderCursor.getColumnIndex("InvCheckFlag"));
                        ol.stockTake = orderCursor.getInt(orderCursor.getColumnIndex("StockTake"));
                        ol.volume = orderCursor.getDouble(orderCursor.getColumnIndex("Volume"));
                        // transmitIndicator 1 later blocks setValue, onBtnKeyPadOOS and
                        // btnKeyPadBackSpace on this line, and shows the upload alert instead.
                        ol.transmitIndicator = orderCursor.getInt(orderCursor.getColumnIndex("TransmitIndicator"));
                        orderCursor.getInt(orderCursor.getColumnIndex("StockTakeFlag"));

                        ol.itemTypeCode = orderCursor.getInt(orderCursor.getColumnIndex("ItemTypeCode"));
                        ol.shortDescription = orderCursor.getString(orderCursor.getColumnIndex("ShortDescription"));

                        // A null alternate name becomes empty, and an empty primary name falls
                        // back to it, so itemName is never null after this.
                        if (ol.alternateName == null)
                            ol.alternateName = "";

                        if (ol.itemName == null || ol.itemName.length() == 0)
                            ol.itemName = ol.alternateName;
                        // Stored display strings are read only when hasDisplayQuantities is true.
                        // The per-location ones come from DisplayItemQuantity1 to 4, in shelf,
                        // back, store, end cap order.
                        if (activity.hasDisplayQuantities)
                        {
                            ol.shelfDisplayQty = orderCursor.getString(orderCursor.getColumnIndex("DisplayItemQuantity1"));
                            ol.backDisplayQty = orderCursor.getString(orderCursor.getColumnIndex("DisplayItemQuantity2"));
                            ol.storeDisplayQty = orderCursor.getString(orderCursor.getColumnIndex("DisplayItemQuantity3"));
                            ol.endCapDisplayQty = orderCursor.getString(orderCursor.getColumnIndex("DisplayItemQuantity4"));
                            ol.totalDisplayQty = orderCursor.getString(orderCursor.getColumnIndex("DisplayTotalQty"));
                        }

                        // A blank display string is computed from its quantity only for
                        // availableStatus 1 or 3; every other status shows "0". For example,
                        // status 2 with an empty shelf string gets "0" even if shelfQty is
                        // positive.
                        if (ol.shelfDisplayQty == null || ol.shelfDisplayQty.length() == 0)
                        {
                            if (ol.availableStatus == 3 || ol.availableStatus == 1)
                                ol.shelfDisplayQty = AppHelper.getAutoUomByItem(ol.shelfQty, activity, ol.itemCode, ol.shelfDisplayQty);
                            else
                                ol.shelfDisplayQty = "0";
                        }

                        if (ol.backDisplayQty == null || ol.backDisplayQty.length() == 0)
                        {
                            if (ol.availableStatus == 3 || ol.availableStatus == 1)
                                ol.backDisplayQty = AppHelper.getAutoUomByItem(ol.backQty, activity, ol.itemCode, ol.backDisplayQty);
                            else
                                ol.backDisplayQty = "0";
                        }

                        if (ol.storeDisplayQty == null || ol.storeDisplayQty.length() == 0)
                        {
                            if (ol.availableStatus == 3 || ol.availableStatus == 1)
                                ol.storeDisplayQty = AppHelper.getAutoUomByItem(ol.storeQty, activity, ol.itemCode, ol.storeDisplayQty);
                            else
                                ol.storeDisplayQty = "0";
                        }

                        if (ol.endCapDisplayQty == null || ol.endCapDisplayQty.length() == 0)
                        {
                            if (ol.availableStatus == 3 || ol.availableStatus == 1)
                                ol.endCapDisplayQty = AppHelper.getAutoUomByItem(ol.endCapQty, activity, ol.itemCode, ol.endCapDisplayQty);
                            else
                                ol.endCapDisplayQty = "0";
                        }

                        if (ol.totalDisplayQty == null || ol.totalDisplayQty.length() == 0)
                        {
                            if (ol.availableStatus == 3 || ol.availableStatus == 1)
                                ol.totalDisplayQty = AppHelper.getAutoUomByItem(ol.totalQty, activity, ol.itemCode, "");
                            else
                                ol.totalDisplayQty = "0";
                        }

                        // locationQtys always starts as three zeros.
                        ol.locationQtys = "0,0,0";

                        if (activity.hasDisplayQuantities)
                            ol.expiryDate = orderCursor.getString(orderCursor.getColumnIndex("ExpiryDate"));


                        // Between them, the two branches record a line's hierarchy code when its
                        // total is positive or its status is 0 or 3. A line with total 0 and
                        // status 1, for example, adds nothing.
                        if (ol.totalQty > 0 && ol.stockStatus != 0 && ol.stockStatus != 3)
                        {
                            if (!activity.hierarchyCodes.contains(ol.hierarchyCode))
                            {
                                activity.hierarchyCodes.add(ol.hierarchyCode);
                            }
                        }
                        else if (ol.stockStatus == 0 || ol.stockStatus == 3)
                        {
                            if (!activity.hierarchyCodes.contains(ol.hierarchyCode))
                            {
                                activity.hierarchyCodes.add(ol.hierarchyCode);
                            }
                        }
                        // Item type 4 and empties (type 2) are kept apart from the saleable items
                        if (ol.itemTypeCode == 4)
                            activity.otherItems.add(ol);
                        else if (ol.itemTypeCode == 2)
                            activity.emptyItems.add(ol);
                        else
                            tempSaleableItems.add(ol);

                        // Counted for every row, whichever list the row goes to.
                        if (ol.invCheckFlag == 2) stockTaken++;

                        // The price is fetched per item only when location stock is on.
                        // onDataUpdated multiplies it by the quantity for the footer's total
                        // value.
                        if (LocationSettings.useLocationStock == 1)
                            ol.price = activity.inventoryDao.getItemPrice(ol.itemNumber);

                        // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                        // column, which ends the whole load in the outer catch. The getColumnIndex
                        // reads above return -1 in that case instead.
                        ol.thumbnailUrl = orderCursor.getString(orderCursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        ol.modifiedDateTime = orderCursor.getString(orderCursor.getColumnIndexOrThrow("ModifiedDateTime"));
                        ol.productImageUrl = orderCursor.getString(orderCursor.getColumnIndexOrThrow("ProductImageURL"));

                        // displayUom comes from AppHelper for the item code, not from the cursor.
                        ol.displayUom = AppHelper.getDisplayUom(activity, ol.itemCode, 0, false);
                    }
                    while (orderCursor.moveToNext());
                }
                // Closed here on success; the catch closes it if the loop throws.
                orderCursor.close();
            }
            // Only saleable lines are added here, after the loop, and the list is not cleared
            // first.
            activity.allStockItems.addAll(tempSaleableItems);

            // stockCheckDisabled is a static flag on CustomerInventoryDao. onDoneClicked and
            // onDialogAction overwrite it before submitting, and showStockTakeResult and
            // onDialogAction read it to choose the message and the exit path.
            if (stockTaken > 0)
                CustomerInventoryDao.stockCheckDisabled = false;
            else
                CustomerInventoryDao.stockCheckDisabled = true;
        }
        catch (Exception e)
        {
            if (orderCursor != null && !orderCursor.isClosed())
                orderCursor.close();
            FormHelpers.logStockTakeV2Error(activity, "loadStockTake", e);
        }


    }

    /**
     * Done handler. It hides the keypad and checks the saleable lines with isStockMandatoryCheck;
     * empties are not part of that check. If the check reports missing items, a stockMandatory
     * route gets an OK-only alert (alertStockMandatory), and any other route gets a Yes/No
     * question (alertMandatoryItems). Both answers continue in onDialogAction or onDialogDismiss.
     * Otherwise stockCheckDisabled is set true and the stock take is submitted at once.
     */
    public final void onDoneClicked()
    {
        AppHelper.writeLogWithLevel(2, "btnDone", getClass().getSimpleName(), "NAV");


        keypadLayout.setVisibility(View.GONE);
        try
        {
            if (isStockMandatoryCheck(saleableItems))
            {
                if (RouteSettings.stockMandatory == 1)
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_StockMandatory), alertStockMandatory,
                            true, false, getString(R.string.Msg_Ok), "");
                else
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_MandatoryItems),
                            alertMandatoryItems, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            }
            else
            {
                CustomerInventoryDao.stockCheckDisabled = true;
                showStockTakeResult();
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "btnDone", e);
        }
    }

    /**
     * Shows the hierarchy filter bar and fills the carousel with the hierarchy entries at
     * LocationSettings.carouselLevel; selections come back through HierarchyCallback. onCreate
     * calls it only for a non-zero carousel level.
     */
    public final void setupHierarchyCarousel()
    {

        try
        {
            findViewById(R.id.linHierarchyFilter).setVisibility(View.VISIBLE);
            final HierarchyCallback claimCallback = new HierarchyCallback(this);
            HierarchyClaimAdapter adapter = new HierarchyClaimAdapter(this, OrderTransactionManager.getHierarchyListByLevel(this, LocationSettings.carouselLevel), claimCallback);
            hierarchyCarousel.setAdapter(adapter);
            hierarchyCarousel.setOnScrollListener(new m_2(this, 3));
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setHierarchyCarousal", e);
        }

    }

    public void onBtnKeyPadAvailable(View v)
    {

    }

    /**
     * Toolbar items passed to setupCustomToolbar: an options header with id 103, and a barcode
     * item with id 2 that onMenuIconSelected routes to scanBarcode.
     */
    public final ArrayList buildToolbarItems()
    {
        ArrayList menuItems = new ArrayList();

        MenuItem2 headerItem = new MenuItem2(103, 0, this.getResources().getString(R.string.MenuText_option));
        menuItems.add(headerItem);
        MenuItem2 footerItem = new MenuItem2(2, R.drawable.header_menu_barcode, this.getResources().getString(R.string.scan_barcode));
        menuItems.add(footerItem);


        return menuItems;
    }

    /**
     * Finds and styles the main views, and sets the request codes, the DAO and the list listeners.
     * onCreate calls it before the load, the tabs and the empties setup, because those use
     * inventoryDao, hierarchyCodes, keypadLayout, footerFrame and the other views assigned here.
     */
    public final void initializeViews()
    {

        try
        {
            filterResponses = new ArrayList();
            // achievementDatabase is static on TransactionBase, so each new screen replaces the
            // instance that every other user of that field sees.
            TransactionBase.achievementDatabase = new NormRepository(this);
            resetSubNormsFilter();
            // Request codes matched in onActivityResult: 1 for the filter screen and 7 for the
            // camera scan. Code 8 is used separately for the Bluetooth enable request.
            filterRequestCode = 1;
            scanRequestCode = 7;
            isScanSelected = false;
            inventoryDao = new CustomerInventoryDao(this);
            // The unit filter starts at the "All" label; onCreate sets it again after the keypad
            // setup.
            selectedUnitCode = getString(R.string.Msg_All);
            expandableList = (ExpandableListView) findViewById(R.id.lvStockTake);

            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad1);
            keypadLayout.setVisibility(View.GONE);
            filterLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
            filterTitle = (TextView) findViewById(R.id.tvNoFilter);

            unitButton = (Button) findViewById(R.id.btnStkKeyPadUnit);
            // hierarchyCodes is created here, so loadStockTakeItems has to run after this method.
            hierarchyCodes = new ArrayList();
            nextButton = (Button) findViewById(R.id.btnNext);
            LinearLayout headerLayout = (LinearLayout) findViewById(R.id.lin_title);

            footerFrame = (FrameLayout) findViewById(R.id.footer_frame);
            unitDotsLayout = (LinearLayout) findViewById(R.id.dots_container);
            locationDotsLayout = (LinearLayout) findViewById(R.id.dots_container_Location);

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOOS));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadLocationLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpaceBig));

            // Keypad style 2 hides the multiply key and swaps the small backspace for the big one.
            // The same style turns btnKeyPadPlus and btnKeyPadMinus from calculator keys into
            // plus-one and minus-one steppers.
            if (RouteSettings.keypadStyle == 2)
            {
                findViewById(R.id.btnStkKeyPadMultiply).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadBackSpaceBig).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadBackSpace).setVisibility(View.GONE);
            }


            expandableList.setOnGroupClickListener(new GroupClickListener(this, 1));
            expandableList.setOnGroupCollapseListener(new GroupCollapseHandler(this, 0));
            expandableList.setOnGroupExpandListener(new GroupExpandListener(this, 2));

            // The long-press listener is attached only when the setting is 1.
            if (LocationSettings.longPressEnabled == 1)
                expandableList.setOnItemLongClickListener(new ItemLongClickListener(1, this));

            // The footer starts with the disabled background and the op10 primary tint.
            // onDataUpdated switches it once at least one line counts as taken.
            footerFrame.setBackground(getResources().getDrawable(R.drawable.bg_select_disable));
            Drawable d = DrawableHelper.wrap(footerFrame.getBackground()).mutate();
            TintUtils.applyTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
            noItemsText = (TextView) findViewById(R.id.tvNoMatchItem);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "initialize", e);
        }

    }

    /**
     * Adds the "All" and "StkTake" status entries to the static FiltersActivity.statusFilterList.
     * onDialogAction later uses the first entry whose description is Msg_StockNotTaken to build a
     * status filter.
     */
    public final void addStockFilters()
    {
        try
        {
            DbCategoryBase category0 = new DbCategoryBase();
            category0.categoryNumber = "ALL";
            category0.categoryKey = 0;
            category0.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.statusFilterList.add(category0);

            DbCategoryBase stockTakenStatus = new DbCategoryBase();
            stockTakenStatus.categoryKey = 1;
            stockTakenStatus.categoryNumber = "StkTake";
            stockTakenStatus.categoryDescription = getString(R.string.Msg_StockNotTaken);
            stockTakenStatus.footer = getString(R.string.Msg_StockTaken);
            FiltersActivity.statusFilterList.add(stockTakenStatus);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "loadAdvanceSpinner5", e);
        }
    }

    /**
     * Gives the empties RecyclerView a vertical layout and creates the first empties adapter and
     * its value holder. The adapter is not attached here; onListDataChanged attaches a new one
     * when tab 1 has data. onCreate runs this before setupTabs, so emptiesList exists before any
     * tab switch reaches onListDataChanged.
     */
    public final void setupEmpties()
    {
        try
        {
            emptiesList = findViewById(R.id.rvEmpties);
            emptiesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            emptiesValueHolder = new ValueHolder2(this);
            emptiesAdapter = new StockTakeAdapter(this, emptyItems, emptiesValueHolder);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setupEmpties", e);
        }
    }

    /**
     * Handles the positive answer of each dialog this screen shows, told apart by the code the
     * dialog was opened with. alertStockMandatory narrows the list to the stock-take status,
     * alertMandatoryItems submits anyway, and alertStockResult may record a task and close. The
     * exit code leaves the screen and the upload code restores the footer.
     */
    @Override
    public final void onDialogAction(int i)
    {
        try
        {
            if (i == alertStockMandatory)
            {
                // Looks up the "StkTake" norm. A null result or the ALL norm adds no norm filter,
                // only the status filter below.
                DbCategoryBase base = findNormsByType("StkTake");

                filterResponses.clear();

                if (base == null || base.categoryNumber.equalsIgnoreCase("ALL"))
                {
                }
                else
                {
                    // Both id lists are emptied first. The norm's key then goes into
                    // stockMandatoryIds when isStatusNorm accepts it, and into excludedIds
                    // otherwise, so only one id is active.
                    excludedIds.clear();
                    stockMandatoryIds.clear();
                    if (isStatusNorm(base))
                        stockMandatoryIds.add(base.categoryKey);
                    else
                        excludedIds.add(base.categoryKey);
                    // This response is marked with type 2 here; onDialogDismiss builds the same
                    // filter with type 7.
                    filterResponses.add(new FilterResponse(2, Integer.toString(base.categoryKey), base.categoryDescription));

                }
                // With advance filters on, the first status entry whose description is
                // Msg_StockNotTaken becomes a type 9 response and the only warehouse filter.
                if (LocationSettings.advanceFilterEnabled == 1)
                {
                    for (DbCategoryBase statusFilter : (ArrayList<DbCategoryBase>) FiltersActivity.statusFilterList)
                    {
                        if (statusFilter.categoryDescription.equals(getString(R.string.Msg_StockNotTaken)))
                        {
                            FilterResponse statusResponse = new FilterResponse(9, "StkTake", statusFilter.categoryDescription);
                            statusResponse.category = statusFilter;
                            warehouseFilters.clear();
                            warehouseFilters.add(statusResponse);
                            filterResponses.add(statusResponse);
                            break;
                        }
                    }
                }

                CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);
                // allNormId is set to the key of the first category numbered "ALL";
                // onFilterApplied then re-filters the current tab.
                for (DbCategoryBase category : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases)
                {
                    if (category.categoryNumber.equals("ALL"))
                    {
                        allNormId = Integer.toString(category.categoryKey);
                        break;
                    }
                }
                onFilterApplied();
            }
            else if (i == alertMandatoryItems)
            {
                // Yes on the mandatory-items question. Unlike the direct path in onDoneClicked,
                // stockCheckDisabled is set false before submitting, which selects the plain
                // not-taken message if the result is 2.
                CustomerInventoryDao.stockCheckDisabled = false;
                showStockTakeResult();
            }
            else if (i == alertStockResult)
            {
                AppHelper.writeLogWithLevel(3, "Process Done  - Ok clicked", getClass().getSimpleName(), "NAV");
                // Result 1, or result 2 with stockCheckDisabled, writes a task record before
                // leaving. Result 2 without that flag leaves with no record. Result 0 and any
                // other code keep the screen open.
                if (stockTakeResult == 1)
                {
                    TaskRepository service = new TaskRepository(this);
                    service.insertTaskRecord();
                    resetSubNormsFilter();
                    finish();
                }
                else if (stockTakeResult == 2 && CustomerInventoryDao.stockCheckDisabled)
                {
                    TaskRepository service = new TaskRepository(this);
                    service.insertTaskRecord();
                    resetSubNormsFilter();
                    finish();
                }
                else if (stockTakeResult == 2)
                {
                    resetSubNormsFilter();
                    finish();
                }
            }
            else if (i == exitDialogCode)
            {
                AppHelper.writeLogWithLevel(3, "Yes Pressed on Go Back :: iAlertMsgType ->" + i, this.getClass().getSimpleName(), "NAV");
                onBackConfirmed();

            }
            else if (i == uploadAlertCode)
            {
                // After the upload alert the footer comes back unless the keypad is still open;
                // the two are not shown together.
                if (keypadLayout.getVisibility() != View.VISIBLE)
                    footerToolbar.setVisibility(View.VISIBLE);

            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "doOkClick", e);
        }
    }

    @Override
    public final void onSwipeLeft()
    {

    }

    @Override
    public final void onSwipeRight()
    {

    }

    /**
     * Handles the dismissal of the mandatory-items dialog. It applies a stock-take norm filter as
     * onDialogAction does, but with response type 7, and re-filters without submitting. The result
     * of findNormsByType is used without a null check here, so a null lookup throws into the catch
     * and the list is not re-filtered.
     */
    @Override
    public final void onDialogDismiss(int i)
    {
        try
        {
            if (i == alertMandatoryItems)
            {
                DbCategoryBase base = findNormsByType("StkTake");

                // An ALL norm skips the norm filter and leaves the displayed filters as they are,
                // but the list is still re-filtered below.
                if (!base.categoryNumber.equalsIgnoreCase("ALL"))
                {
                    excludedIds.clear();
                    stockMandatoryIds.clear();
                    if (isStatusNorm(base))
                    {
                        stockMandatoryIds.add(base.categoryKey);
                    }
                    else
                    {
                        excludedIds.add(base.categoryKey);
                    }
                    filterResponses.clear();
                    filterResponses.add(new FilterResponse(7, Integer.toString(base.categoryKey), base.categoryDescription));

                    CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);
                }
                for (DbCategoryBase category : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases)
                {
                    if (category.categoryNumber.equals("ALL"))
                    {
                        allNormId = Integer.toString(category.categoryKey);
                        break;
                    }
                }
                onFilterApplied();
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "doCancel", e);
        }
    }

    /**
     * Header menu: item 0 is a title whose text is replaced by a coloured span of Lbl_Option, and
     * item 2 is the barcode scan with its icon. The span covers the whole string, from 0 to its
     * length.
     */
    @Override
    public final void populateHeaderOneClickMenu(SubMenu m)
    {
        try
        {
            m.clear();

            m.add(1, 0, 0, "Option");
            m.add(1, 2, 1, R.string.scan_barcode);

            SpannableString s = new SpannableString(this.getResources().getString(R.string.Lbl_Option));
            s.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.bgclr_tbar_title)), 0, s.length(), 0);
            m.findItem(0).setTitle(s);
            m.findItem(2).setIcon(R.drawable.header_menu_barcode);

        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "prepareToolbarHeaderOptionsMenu", e);
        }
    }

    /**
     * Footer menu: item 1 opens the filter but is added hidden, and item 2 scans.
     * onMenuIconSelected maps the same ids.
     */
    @Override
    public final void populateFooterOneClickMenu(Menu menu)
    {
        try
        {
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.add(1, 2, 1, R.string.scan_barcode);
            menu.add(1, 2, 1, R.string.scan_barcode);
            menu.findItem(1).setIcon(2131230868);
            menu.findItem(2).setIcon(2131230836);
            menu.findItem(1).setVisible(false);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "prepareToolbarFooterOptionsMenu", e);
        }
    }

    /**
     * Search callback. It stores the text and re-filters: with active filter responses the filter
     * path runs, otherwise the raw list of the selected tab is searched. An open keypad is closed,
     * its opened group index cleared and the footer shown again.
     */
    @Override
    public final void onSearchTextChanged(String text)
    {
        try
        {
            AppHelper.writeLogWithLevel(4, "OnBtnSearch:" + text, getClass().getSimpleName(), "NAV");
            searchText = text;
            ArrayList responses = filterResponses;
            if (responses != null && responses.size() > 0)
                onFilterApplied();
            else if (stockTabs.getSelectedTabPosition() == 0)
                refreshFilteredDataList(saleableItems);
            else
                refreshFilteredDataList(emptyItems);

            if (keypadLayout.getVisibility() == View.VISIBLE)
            {
                keypadLayout.setVisibility(View.GONE);
                openedGroupIndex = -1;
                footerToolbar.setVisibility(View.VISIBLE);
            }
            // The text is passed to AppUtils.saveHistory on every call.
            AppUtils.saveHistory(this, text);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "onBtnSearch", e);
        }
    }

    /**
     * Minus key. In calculator style (keypadStyle not 2), a non-zero pendingValue left by
     * openKeypadForItem or onBtnKeyPadUnit is put on the display first; then "-" goes to
     * handleKeyInput and pendingValue is reset. In style 2 with quantityMode on, it steps the
     * field of the unit on the button down by one and commits it through setValue.
     */
    @Override
    public void btnKeyPadMinus(View v)
    {
        if (RouteSettings.keypadStyle != 2)
        {

            if (!pendingValue.equalsIgnoreCase("0"))
                setDisplayValue(pendingValue);

            handleKeyInput("-");
            pendingValue = "0";
        }
        else
        {
            if (quantityMode)
            {
                EditText edit = findViewById(R.id.edtKeypadValue);
                String values = "";
                String[] fields = null;

                OrderLine2 orderLine = null;
                // On the saleable tab the field comes from the current location's display string.
                // On the empties tab it comes from totalDisplayQty of the emptyItems entry at
                // currentItem.listPosition.
                if (stockTabs.getSelectedTabPosition() == 0)
                {
                    orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);

                    if (displayLocation == DisplayLocation.Shelf)
                    {
                        values = orderLine.shelfDisplayQty;
                    }
                    else if (displayLocation == DisplayLocation.Back)
                    {
                        values = orderLine.backDisplayQty;
                    }
                    else if (displayLocation == DisplayLocation.Store)
                    {
                        values = orderLine.storeDisplayQty;
                    }
                    else if (displayLocation == DisplayLocation.EndCap)
                    {
                        values = orderLine.endCapDisplayQty;
                    }
                }
                else
                {
                    orderLine = (OrderLine2) emptyItems.get(currentItem.listPosition);
                    values = orderLine.totalDisplayQty;
                }
                // The split yields one field per unit, and the loop copies the field whose unit
                // code equals the button text into the edit box. For fields 3 and 1, units CS and
                // EA, and the button on EA, the box gets "1".
                if (values != null && !values.isEmpty())
                    fields = values.split("[" + LocationSettings.getPathSeparator() + "]");
                for (int i = 0; i < orderLine.uomList.size(); i++)
                {
                    if (unitButton.getText().toString().equals(((UnitOfMeasure) orderLine.uomList.get(i)).uomCode))
                        edit.setText(fields[i]);
                }
                // The field must hold a number for BigDecimal. The result is floored
                // at zero: 3 becomes 2, and 0 stays 0.
                if (new BigDecimal(edit.getText().toString()).signum() > 0)
                    edit.setText(new BigDecimal(edit.getText().toString()).subtract(BigDecimal.ONE).max(BigDecimal.ZERO).toPlainString());
                else
                    edit.setText("0");
                // The stepped text becomes currentValue and is committed through setValue, which
                // stores it in the same unit field and recomputes the line.
                String value = String.valueOf(edit.getText());
                currentValue = value;
                setValue(value);
            }
        }

    }

    /**
     * Plus key, the mirror of btnKeyPadMinus. Calculator style sends "+" to handleKeyInput after
     * showing any non-zero pendingValue. Style 2 steps the selected unit's field up by one and
     * commits it through setValue.
     */
    @Override
    public void btnKeyPadPlus(View v)
    {
        if (RouteSettings.keypadStyle != 2)
        {
            if (!pendingValue.equalsIgnoreCase("0"))
                setDisplayValue(pendingValue);

            handleKeyInput("+");
            pendingValue = "0";
        }
        else
        {
            if (quantityMode)
            {
                EditText edit = findViewById(R.id.edtKeypadValue);
                String values = "";
                String[] fields = null;

                OrderLine2 orderLine = null;
                if (stockTabs.getSelectedTabPosition() == 0)
                {
                    orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);

                    if (displayLocation == DisplayLocation.Shelf)
                    {
                        values = orderLine.shelfDisplayQty;
                    }
                    else if (displayLocation == DisplayLocation.Back)
                    {
                        values = orderLine.backDisplayQty;
                    }
                    else if (displayLocation == DisplayLocation.Store)
                    {
                        values = orderLine.storeDisplayQty;
                    }
                    else if (displayLocation == DisplayLocation.EndCap)
                    {
                        values = orderLine.endCapDisplayQty;
                    }
                }
                else
                {
                    orderLine = (OrderLine2) emptyItems.get(currentItem.listPosition);
                    values = orderLine.totalDisplayQty;
                }
                if (values != null && !values.isEmpty())
                    fields = values.split("[" + LocationSettings.getPathSeparator() + "]");
                for (int i = 0; i < orderLine.uomList.size(); i++)
                {
                    if (unitButton.getText().toString().equals(((UnitOfMeasure) orderLine.uomList.get(i)).uomCode))
                        edit.setText(fields[i]);
                }
                // BigDecimal keeps decimals exact and toPlainString avoids exponent notation; for
                // example, "2.5" becomes "3.5". There is no upper bound. Text that is not a number
                // throws NumberFormatException out of this handler.
                edit.setText(new BigDecimal(edit.getText().toString()).add(BigDecimal.ONE).toPlainString());
                String value = String.valueOf(edit.getText());
                currentValue = value;
                setValue(value);
            }
        }
    }

    /**
     * Keypad OK. After the base class handles the key, the selected group is collapsed if there is
     * one, the footer totals are recomputed, and the empties highlight is cleared. onBackPressed
     * also calls this method, with a null view.
     */
    @Override
    public void btnKeyPadOk(View view)
    {
        try
        {
            super.btnKeyPadOk(view);
            if (selectedGroupIndex >= 0)
                expandableList.collapseGroup(selectedGroupIndex);
            onDataUpdated();
            if (emptiesAdapter != null)
            {
                emptiesAdapter.highlighted = false;
                emptiesAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "btnKeyPadOk", e);
        }
    }

    /**
     * Commits a keypad value into the current location of the selected line. The value goes into
     * the selected unit's field; all fields are converted to base units (dblUnits), and in
     * alternate-unit mode the default unit's value to alternate units. Both are stored on the
     * line. The method then decides whether the item counts as taken, spreads that status across
     * its hierarchy, and updates group remainders and the adapter. The first two stages each log
     * and return on failure, so the later stages are skipped.
     */
    @Override
    public final void setValue(String value)
    {
        double dblAltUnits = 0;
        double dblUnits = 0.0;
        double stockQty = 0.0;
        OrderLine2 orderLine = null;
        ArrayList mainItems = new ArrayList();
        try
        {
            String updatedText = value;
            // Only the saleable tab scrolls; the empties tab uses currentItem instead of a group
            // index.
            if (stockTabs.getSelectedTabPosition() == 0)
            {
                expandableList.setSelection(selectedGroupIndex);
            }
            if (stockTabs.getSelectedTabPosition() == 0)
                orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            else
                orderLine = currentItem;

            // A line with transmitIndicator 1 is not changed: the upload alert is shown and
            // nothing else runs.
            if (orderLine.transmitIndicator == 1)
            {
                displayItemUploadAlert();
                return;
            }

            String displayText;
            boolean edited = false;
            int unitIndex = 0;
            // Picks the edited flag, display string and unit index of the current location. With
            // no matching location the display string is empty, so the single-unit path below runs
            // and no location field is written.
            switch (displayLocation)
            {
                case Shelf:
                    edited = shelfEdited;
                    displayText = orderLine.shelfDisplayQty;
                    unitIndex = shelfUnitIndex;
                    break;
                case Back:
                    edited = backEdited;
                    displayText = orderLine.backDisplayQty;
                    unitIndex = backUnitIndex;
                    break;
                case Store:
                    edited = storeEdited;
                    displayText = orderLine.storeDisplayQty;
                    unitIndex = storeUnitIndex;
                    break;
                case EndCap:
                    edited = endCapEdited;
                    displayText = orderLine.endCapDisplayQty;
                    unitIndex = endCapUnitIndex;
                    break;
                default:
                    edited = false;
                    displayText = "";
                    break;
            }

            // A separator in the display string means one field per unit (the multi-unit path);
            // otherwise the whole string is a single quantity.
            if (displayText.contains(LocationSettings.getPathSeparator()))
            {

                String[] fields = displayText.split("[" + LocationSettings.getPathSeparator() + "]");

                // If the unit index is past the last field, every field stays as it was, but the
                // totals are still rebuilt from them.
                if (unitIndex <= (fields.length - 1))
                {

                    // A decimal point typed into a zero field is stored as "0." so the point is
                    // kept; every other case stores the value as typed.
                    if (AppUtils.toDouble(fields[unitIndex]) == 0 && value.equals("."))
                    {
                        fields[unitIndex] = "0.";
                    }
                    else if (AppUtils.toDouble(fields[unitIndex]) == 0)
                    {
                        fields[unitIndex] = value;
                    }
                    else if (edited)
                    {

                        fields[unitIndex] = value;

                    }
                    else
                    {

                        fields[unitIndex] = value;
                    }
                    edited = false;
                }

                ArrayList allBuoms = orderLine.uomList;
                updatedText = "";
                dblUnits = 0.0;
                dblAltUnits = 0;
                // Base units are the sum of each field times its unit's numerator over
                // denominator. For fields 2 and 3 with CS at 12/1 and EA at 1/1, that is 2*12 + 3
                // = 27. Alternate units come only from the default unit's field, converted the
                // other way: with CS as the default, 2*1/12 is about 0.167.
                for (int i = 0; i < fields.length; i++)
                {
                    UnitOfMeasure buom = (UnitOfMeasure) allBuoms.get(i);

                    if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                    {
                        if (buom.uomCode.equals(LocationSettings.defaultUomCode))
                            dblAltUnits += AppUtils.toDouble(fields[i]) * buom.denominator / buom.numerator;
                    }

                    dblUnits += AppUtils.toDouble(fields[i]) * buom.numerator / buom.denominator;

                    // The fields are joined back with the separator, so updatedText keeps one
                    // field per unit in uomList order.
                    if (i == 0)
                        updatedText = fields[i];
                    else
                        updatedText += (LocationSettings.getPathSeparator() + fields[i]);
                }

            }
            else
            {
                // Single-unit path. In alternate-unit mode the typed value is the alternate
                // quantity, and the base quantity converts it with the unit whose code is the
                // configured default; if no unit matches, the base stays 0. Otherwise the value is
                // in the first unit of uomList: 4 with a 6/1 first unit gives 24.
                if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                {

                    dblAltUnits = AppUtils.toDouble(value);

                    for (int i = 0; i < orderLine.uomList.size(); i++)
                    {
                        UnitOfMeasure buom = (UnitOfMeasure) orderLine.uomList.get(i);
                        if (buom != null && LocationSettings.defaultUomCode.equals(buom.uomCode))
                        {
                            dblUnits = AppUtils.toDouble(value) * buom.numerator / buom.denominator;
                            break;
                        }
                    }
                }
                else
                {

                    double displayQty = AppUtils.toDouble(value);

                    final UnitOfMeasure buom = (UnitOfMeasure) orderLine.uomList.get(0);
                    dblUnits = (displayQty * buom.numerator / buom.denominator);
                    dblAltUnits = 0;
                }

                // Only this path echoes the value on the keypad; the multi-unit path leaves the
                // display as it is.
                setDisplayValue(value);
                inputEditing = false;

            }

            // dblUnits goes into both the entered and the stored quantity of the location, and
            // updatedText into its display string. The alternate quantity is written only when
            // getUomMode() is 1.
            switch (displayLocation)
            {
                case Shelf:
                    orderLine.setShelfEnteredQty(dblUnits);
                    orderLine.setShelfDisplayQty(updatedText);
                    orderLine.setShelfQty(dblUnits);
                    // The edited flag is copied back only on the multi-unit path, where it is set
                    // false once the field is written.
                    if (displayText.contains(LocationSettings.getPathSeparator()))
                        shelfEdited = edited;

                    if (LocationSettings.getUomMode() == 1)
                        orderLine.shelfAltQty = dblAltUnits;
                    break;
                case Back:
                    orderLine.setBackEnteredQty(dblUnits);
                    orderLine.setBackDisplayQty(updatedText);
                    orderLine.setBackQty(dblUnits);
                    if (displayText.contains(LocationSettings.getPathSeparator()))
                        backEdited = edited;

                    if (LocationSettings.getUomMode() == 1)
                        orderLine.backAltQty = dblAltUnits;
                    break;
                case Store:
                    orderLine.setStoreEnteredQty(dblUnits);
                    orderLine.setStoreDisplayQty(updatedText);
                    orderLine.setStoreQty(dblUnits);
                    if (displayText.contains(LocationSettings.getPathSeparator()))
                        storeEdited = edited;

                    if (LocationSettings.getUomMode() == 1)
                        orderLine.storeAltQty = dblAltUnits;
                    break;
                case EndCap:
                    orderLine.endCapEnteredQty = dblUnits;
                    orderLine.endCapDisplayQty = updatedText;
                    orderLine.endCapQty = dblUnits;
                    if (displayText.contains(LocationSettings.getPathSeparator()))
                        endCapEdited = edited;

                    if (LocationSettings.getUomMode() == 1)
                        orderLine.endCapAltQty = dblAltUnits;
                    break;
                default:
                    break;
            }

            // First location holding stock decides whether the item counts as taken
            if (LocationSettings.getUomMode() == 1)
                stockQty = orderLine.getShelfAltQty();
            else
                stockQty = orderLine.getShelfQty();
            // For example, with shelf 0 and back 5, the shelf value fails the test, the back value
            // 5 is taken, and store and end cap are not checked.
            if (stockQty <= 0)
            {
                if (LocationSettings.getUomMode() == 1)
                    stockQty = orderLine.getBackAltQty();
                else
                    stockQty = orderLine.getBackQty();
            }
            if (stockQty <= 0)
            {
                if (LocationSettings.getUomMode() == 1)
                    stockQty = orderLine.getStoreAltQty();
                else
                    stockQty = orderLine.getStoreQty();
            }
            if (stockQty <= 0)
            {
                if (LocationSettings.getUomMode() == 1)
                    stockQty = orderLine.getEndCapAltQty();
                else
                    stockQty = orderLine.getEndCapQty();
            }
            // With unitDisplayEnabled 1, the line's total becomes this location's value alone.
            // After shelf is edited to 27 with back at 5, the total is 27 and the total display
            // string is the shelf string.
            if (LocationSettings.unitDisplayEnabled == 1)
            {
                orderLine.setTotalQty(dblUnits);
                orderLine.setTotalDisplayQty(updatedText);
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setValue", e);
            return;
        }
        boolean groupLimited;
        try
        {
            // Positive stock in route-stock mode updates the whole hierarchy in the tab's list
            // (allStockItems on tab 0, emptyItems on tab 1). The same item becomes 1 if the edited
            // line's four base quantities sum above 0 or its status is 0. Any other item with the
            // same code moves from -1, 2 or 3 to 1. Each visited item with a different or null
            // code sets the edited line itself to 1. Outside route-stock mode the edited line
            // simply becomes 1.
            if (stockQty > 0)
            {
                if (RouteSettings.getRouteStockMode() == 1)
                {

                    for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.size() : emptyItems.size()); i++)
                    {
                        OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.get(i) : emptyItems.get(i));

                        if (item.getHierarchyCode() != null && orderLine.getHierarchyCode() != null)
                        {
                            if (item.getHierarchyCode().equals(orderLine.getHierarchyCode()))
                            {
                                // avlQty sums the edited line's base quantities, even in
                                // alternate-unit mode.
                                double avlQty = orderLine.getShelfQty() + orderLine.getBackQty() + orderLine.getStoreQty() + orderLine.getEndCapQty();
                                if (item.getItemNumber().equals(orderLine.getItemNumber()))
                                {

                                    if (avlQty > 0 || item.getStockStatus() == 0)
                                    {
                                        item.setStockStatus(1);
                                    }

                                }
                                else
                                {

                                    if (item.getStockStatus() == -1 || item.getStockStatus() == 3 || item.getStockStatus() == 2)
                                    {
                                        item.setStockStatus(1);
                                    }
                                }
                                if (stockTabs.getSelectedTabPosition() == 0)
                                {
                                    allStockItems.set(i, item);
                                }
                                else
                                {
                                    emptyItems.set(i, item);
                                }
                            }
                            else
                            {

                                orderLine.setStockStatus(1);
                            }
                        }
                        else
                            orderLine.setStockStatus(1);
                    }
                }
                else
                {

                    orderLine.setStockStatus(1);
                }
            }
            else
            {

                // Zero stock in route-stock mode. The same item is reset to -1 when the edited
                // line's status is 0, or is 1 with a positive total. Every item in the same
                // hierarchy is collected in mainItems.
                if (RouteSettings.getRouteStockMode() == 1)
                {

                    for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.size() : emptyItems.size()); i++)
                    {
                        OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.get(i) : emptyItems.get(i));

                        if (item.getHierarchyCode() != null && orderLine.getHierarchyCode() != null)
                        {
                            if (item.getHierarchyCode().equals(orderLine.getHierarchyCode()))
                            {
                                if (orderLine.getItemNumber().equals(item.getItemNumber()))
                                {

                                    if (orderLine.getStockStatus() == 0)
                                    {
                                        item.setStockStatus(-1);
                                    }
                                    else if (orderLine.getStockStatus() == 1 && orderLine.getTotalQty() > 0)
                                    {
                                        item.setStockStatus(-1);
                                    }
                                }
                                mainItems.add(item);
                                if (stockTabs.getSelectedTabPosition() == 0)
                                    allStockItems.set(i, item);
                                else
                                    emptyItems.set(i, item);
                            }
                        }
                    }

                    // If any collected item still has status 0 or a positive base quantity sum,
                    // the whole hierarchy is marked 1, except lines with status 0, which keep it.
                    // Otherwise the whole hierarchy goes to -1. For example, clearing one line
                    // while a sibling keeps back at 3 leaves both at 1.
                    if (mainItems.size() > 0)
                    {
                        boolean stockExists = false;
                        for (int i = 0; i < mainItems.size(); i++)
                        {
                            OrderLine2 item = (OrderLine2) mainItems.get(i);
                            double avlQty = item.getShelfQty() + item.getBackQty() + item.getStoreQty() + item.getEndCapQty();
                            if (((OrderLine2) mainItems.get(i)).getStockStatus() == 0 || avlQty > 0)
                                stockExists = true;
                        }

                        if (stockExists)
                        {

                            for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.size() : emptyItems.size()); i++)
                            {
                                OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.get(i) : emptyItems.get(i));

                                if (item.getHierarchyCode() != null && orderLine.getHierarchyCode() != null)
                                {
                                    if (item.getHierarchyCode().equals(orderLine.getHierarchyCode()))
                                    {
                                        if (item.getStockStatus() != 0)
                                            item.setStockStatus(1);
                                        if (stockTabs.getSelectedTabPosition() == 0)
                                            allStockItems.set(i, item);
                                        else
                                            emptyItems.set(i, item);
                                    }
                                }
                            }
                        }
                        else
                        {

                            for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.size() : emptyItems.size()); i++)
                            {
                                OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.get(i) : emptyItems.get(i));

                                if (item.getHierarchyCode() != null && orderLine.getHierarchyCode() != null)
                                {
                                    if (item.getHierarchyCode().equals(orderLine.getHierarchyCode()))
                                    {
                                        item.setStockStatus(-1);
                                        if (stockTabs.getSelectedTabPosition() == 0)
                                            allStockItems.set(i, item);
                                        else
                                            emptyItems.set(i, item);
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {

                    // Outside route-stock mode, a zero quantity sets the line to -1.
                    orderLine.setStockStatus(-1);
                }
            }
            // On the saleable tab the line is written back at selectedGroupIndex. On the empties
            // tab its total is recomputed from dblUnits and its display string formatted before
            // the line is passed with emptyItems to updateMainOrderDetails.
            if (stockTabs.getSelectedTabPosition() == 0)
            {
                orderItems.set(selectedGroupIndex, orderLine);
            }
            else
            {
                orderLine.setTotalQty(dblUnits);
                orderLine.setTotalDisplayQty(AppHelper.getAutoUomForItem(this, orderLine.getItemCode(), orderLine.getTotalQty(), ""));
                updateMainOrderDetails(emptyItems, orderLine);
            }
            groupLimited = orderLine.isGroupLimited();
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setValue", e);
            return;
        }

        try
        {
            // For a group-limited line with a positive groupMaxQty, the group total is this line's
            // total plus the totals of the other lines with its hierarchy code. Every such line in
            // orderItems and saleableItems, or in emptyItems, gets the remainder, floored at 0.
            // With a maximum of 10, this line at 4 and a sibling at 3, each gets 3; with 4 and 8,
            // each gets 0. Lines that are not group limited go to updateMainOrderDetails instead.
            if (groupLimited)
            {
                if (orderLine.getGroupMaxQty() > 0)
                {
                    double totalGroupQty = orderLine.getTotalQty();

                    for (Object entry : (stockTabs.getSelectedTabPosition() == 0 ? saleableItems : emptyItems))
                    {
                        OrderLine2 nonChild = (OrderLine2) entry;
                        if (!nonChild.getItemNumber().equals(orderLine.getItemNumber()))
                        {
                            if (nonChild.getHierarchyCode() != null && orderLine.getHierarchyCode() != null)
                                if (nonChild.getHierarchyCode().equals(orderLine.getHierarchyCode()))
                                    totalGroupQty += nonChild.getTotalQty();
                        }
                    }

                    for (int m = 0; m < (stockTabs.getSelectedTabPosition() == 0 ? orderItems.size() : emptyItems.size()); m++)
                    {
                        OrderLine2 child = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? orderItems.get(m) : emptyItems.get(m));

                        if (child.getHierarchyCode() != null && orderLine.getHierarchyCode() != null)
                        {
                            if (child.getHierarchyCode().equals(orderLine.getHierarchyCode()))
                            {
                                double childMax = orderLine.getGroupMaxQty() - totalGroupQty;
                                if (childMax < 0)
                                    childMax = 0;
                                child.setRemainingQty(childMax);
                                // The remaining display string is formatted with the edited line's
                                // item code for every line in the group.
                                child.setRemainingDisplayQty(AppHelper.getAutoUomForItem(this, orderLine.getItemCode(), childMax, ""));
                                if (stockTabs.getSelectedTabPosition() == 0)
                                    orderItems.set(m, child);
                                else
                                    emptyItems.set(m, child);
                            }
                        }
                    }

                    for (int k = 0; k < (stockTabs.getSelectedTabPosition() == 0 ? saleableItems.size() : emptyItems.size()); k++)
                    {
                        OrderLine2 child = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? saleableItems.get(k) : emptyItems.get(k));

                        if (child.getHierarchyCode() != null && orderLine.getHierarchyCode() != null)
                        {
                            if (child.getHierarchyCode().equals(orderLine.getHierarchyCode()))
                            {
                                double childMax = orderLine.getGroupMaxQty() - totalGroupQty;
                                if (childMax < 0)
                                    childMax = 0;
                                child.setRemainingQty(childMax);
                                child.setRemainingDisplayQty(AppHelper.getAutoUomForItem(this, orderLine.getItemCode(), childMax, ""));
                                if (stockTabs.getSelectedTabPosition() == 0)
                                    saleableItems.set(k, child);
                                else
                                    emptyItems.set(k, child);
                            }
                        }
                    }

                }
            }
            else
                updateMainOrderDetails(stockTabs.getSelectedTabPosition() == 0 ? saleableItems : emptyItems, orderLine);
            // Only the adapter of the visible tab is refreshed.
            if (stockTabs.getSelectedTabPosition() == 0)
                mainAdapter.notifyDataSetChanged();
            else
                emptiesAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setValue", e);
        }
    }

    /**
     * Applies the current filters to the source list of the selected tab.
     */
    @Override
    public final void onFilterApplied()
    {
        if (stockTabs.getSelectedTabPosition() == 0)
            filterData(saleableItems);
        else
            filterData(emptyItems);
    }

    /**
     * Builds a zero template with one "0" field per unit, joined by the path separator: three
     * fields for three units, a plain "0" for one unit or none. With a configured default unit,
     * the template is replaced by getAutoUomByItem for 0.0, with the template as the fallback
     * argument. Each display string that is null, empty or exactly "0" then gets the template, and
     * non-zero strings are kept. Resetting orderDisplayQty also resets initialDisplayQty.
     */
    @Override
    public final void resetDisplayQty(OrderLine2 orderLine)
    {

        try
        {
            String strDefaultQty = "0";

            if (orderLine.uomList == null || orderLine.uomList.size() == 0)
                orderLine.uomList = AppHelper.getAllBuomByItemStk(this, orderLine.itemCode, "1, 2, 4");

            for (int j = 0; j < orderLine.uomList.size(); j++)
            {
                if (j > 0)
                    strDefaultQty += LocationSettings.getPathSeparator() + "0";
            }

            if (!LocationSettings.defaultUomCode.equals(""))
                strDefaultQty = AppHelper.getAutoUomByItem(0.0, this, orderLine.itemCode, strDefaultQty);

            if (orderLine.orderDisplayQty == null || orderLine.orderDisplayQty.length() == 0 || orderLine.orderDisplayQty.equals("0"))
            {
                orderLine.orderDisplayQty = strDefaultQty;
                orderLine.initialDisplayQty = strDefaultQty;
            }

            if (orderLine.shelfDisplayQty == null || orderLine.shelfDisplayQty.length() == 0 || orderLine.shelfDisplayQty.equals("0"))
                orderLine.shelfDisplayQty = strDefaultQty;

            if (orderLine.backDisplayQty == null || orderLine.backDisplayQty.length() == 0 || orderLine.backDisplayQty.equals("0"))
                orderLine.backDisplayQty = strDefaultQty;

            if (orderLine.storeDisplayQty == null || orderLine.storeDisplayQty.length() == 0 || orderLine.storeDisplayQty.equals("0"))
                orderLine.storeDisplayQty = strDefaultQty;

            if (orderLine.endCapDisplayQty == null || orderLine.endCapDisplayQty.length() == 0 || orderLine.endCapDisplayQty.equals("0"))
                orderLine.endCapDisplayQty = strDefaultQty;

            if (orderLine.totalDisplayQty == null || orderLine.totalDisplayQty.length() == 0 || orderLine.totalDisplayQty.equals("0"))
                orderLine.totalDisplayQty = strDefaultQty;
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "resetDisplayQty", e);
        }
    }

    /**
     * Confirmed exit: clears the sub-norm filter and finishes. finish() only schedules the close,
     * so saveHistoryToFile still runs after it.
     */
    @Override
    public final void onBackConfirmed()
    {
        try
        {
            AppHelper.writeLogWithLevel(2, "setBackView", getClass().getSimpleName(), "NAV");
            resetSubNormsFilter();
            finish();
            AppUtils.saveHistoryToFile(this);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setBackView", e);
        }
    }

    /**
     * Id 1 or R.id.item_filter opens the filter screen after hiding the keypad, id 2 scans a
     * barcode, and R.id.item_next acts like the Done button.
     */
    @Override
    public final void onMenuIconSelected(int id)
    {
        if (id == 1 || (id != 2 && id == R.id.item_filter))
        {
            keypadLayout.setVisibility(View.GONE);

            AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 0:", getClass().getSimpleName(), "NAV");
            openFilter();
        }
        else if (id == 2)
        {
            AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 1:", getClass().getSimpleName(), "NAV");
            scanBarcode();
        }
        else if (id == R.id.item_next)
        {
            onDoneClicked();
        }
    }

    /**
     * Dispatches on the request codes set in initializeViews and onStart. A filter result replaces
     * filterResponses with the "responseData" list and rebuilds the toolbar, leaving out the
     * filter entry when selectedHierarchyCode is "OtherItem". A scan result filters on the scanned
     * code. A cancelled scan reopens the previously expanded group, if any, with the keypad, and
     * shows a failure message. Code 8, the Bluetooth enable request, connects the scanner when
     * granted.
     */
    @Override
    public final void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        if ((requestCode == filterRequestCode) && (responseCode == RESULT_OK))
        {

            filterResponses = intent.getParcelableArrayListExtra("responseData");

            processFilterResponse();

            CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);

            // selectedHierarchyCode must be non-null here, because equals is called on it.
            if (selectedHierarchyCode.equals("OtherItem"))
                setupCustomToolbar(buildMenuIds(false), buildToolbarItems(), getString(R.string.MenuBtnText_StockTake));
            else
                setupCustomToolbar(buildMenuIds(true), buildToolbarItems(), getString(R.string.MenuBtnText_StockTake));
        }
        else if (requestCode == scanRequestCode)
        {

            if (responseCode == RESULT_OK)
            {

                String barcode = intent.getStringExtra("SCAN_RESULT");

                filterScannedResult(barcode, false);
            }
            else if (responseCode == RESULT_CANCELED)
            {
                if (expandedGroupIndex != -1)
                {
                    expandableList.expandGroup(expandedGroupIndex);
                    keypadLayout.setVisibility(View.VISIBLE);
                    footerToolbar.setVisibility(View.GONE);
                }

                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_SacnnedFailed))
                        .show();

            }
        }
        else if (requestCode == 8 && responseCode == RESULT_OK)
        {
            connectScanner();
        }
    }

    /**
     * Gives the selected saleable line status 0 and clears it: all base, alternate and entered
     * quantities become 0, the location display strings are regenerated for 0.0 and the total
     * shows "0". It then updates group remainders or the main order details and, in route-stock
     * mode, spreads status 1 through the hierarchy. It always works on orderItems, so it applies
     * to the saleable tab.
     */
    public void onBtnKeyPadOOS(View v)
    {
        OrderLine2 orderLine = null;
        try
        {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadOOS", getClass().getSimpleName(), "NAV");

            orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            if (orderLine.transmitIndicator == 1)
            {
                displayItemUploadAlert();
                return;
            }

            orderLine.stockStatus = 0;

            orderLine.shelfQty = 0;
            orderLine.backQty = 0;
            orderLine.storeQty = 0;
            orderLine.endCapQty = 0;
            orderLine.totalQty = 0;
            if (LocationSettings.altUomEnabled == 1)
            {
                orderLine.shelfAltQty = 0;
                orderLine.backAltQty = 0;
                orderLine.storeAltQty = 0;
                orderLine.endCapAltQty = 0;
            }
            orderLine.shelfEnteredQty = 0;
            orderLine.backEnteredQty = 0;
            orderLine.storeEnteredQty = 0;
            orderLine.endCapEnteredQty = 0;

            orderLine.shelfDisplayQty = AppHelper.getAutoUomByItem(0.0, this, orderLine.itemCode, "");
            orderLine.backDisplayQty = AppHelper.getAutoUomByItem(0.0, this, orderLine.itemCode, "");
            orderLine.storeDisplayQty = AppHelper.getAutoUomByItem(0.0, this, orderLine.itemCode, "");
            orderLine.endCapDisplayQty = AppHelper.getAutoUomByItem(0.0, this, orderLine.itemCode, "");
            orderLine.totalDisplayQty = "0";
            orderItems.set(selectedGroupIndex, orderLine);

            // Here the group total is the sum of all lines in the same hierarchy, including this
            // one, now at 0. With a maximum of 10 and siblings at 3 and 2, every line in the group
            // gets 5. updateMainOrderDetails runs once for each matching line.
            if (orderLine.groupLimited)
            {
                if (orderLine.groupMaxQty > 0)
                {
                    double dblTotalNonChildQty = 0;
                    for (int j = 0; j < orderItems.size(); j++)
                    {
                        OrderLine2 nonChild = (OrderLine2) orderItems.get(j);
                        if (nonChild.hierarchyCode != null && orderLine.hierarchyCode != null)
                            if (nonChild.hierarchyCode.equals(orderLine.hierarchyCode))
                                dblTotalNonChildQty += nonChild.totalQty;
                    }
                    for (int l = 0; l < orderItems.size(); l++)
                    {
                        OrderLine2 child = (OrderLine2) orderItems.get(l);
                        if (child.hierarchyCode != null && orderLine.hierarchyCode != null)
                        {
                            if (child.hierarchyCode.equals(orderLine.hierarchyCode))
                            {
                                double childMax = orderLine.groupMaxQty - dblTotalNonChildQty;
                                if (childMax < 0)
                                    childMax = 0;
                                child.remainingQty = childMax;
                                child.remainingDisplayQty = AppHelper.getAutoUomByItem(childMax, this, orderLine.itemCode, "");
                                orderItems.set(l, child);
                                updateMainOrderDetails(saleableItems, orderLine);
                            }
                        }
                    }

                }
            }
            else
                updateMainOrderDetails(saleableItems, orderLine);

            // In route-stock mode, other lines of the same hierarchy in allStockItems move from
            // -1, 2 or 3 to 1, the same move setValue makes for positive stock.
            if (RouteSettings.routeStockMode == 1)
            {
                for (int i = 0; i < allStockItems.size(); i++)
                {
                    OrderLine2 item = (OrderLine2) allStockItems.get(i);

                    if (item.hierarchyCode != null && orderLine.hierarchyCode != null)
                    {
                        if (item.hierarchyCode.equals(orderLine.hierarchyCode))
                        {

                            if (item.itemNumber == orderLine.itemNumber)
                            {
                                if (item.stockStatus == -1)
                                {
                                    item.stockStatus = 1;
                                }
                            }
                            else if (item.stockStatus == -1 || item.stockStatus == 3 || item.stockStatus == 2)
                            {
                                item.stockStatus = 1;
                            }
                            allStockItems.set(i, item);
                        }
                    }
                }
            }


            // The keypad closes and the selected group collapses.
            keypadLayout.setVisibility(View.GONE);

            if (selectedGroupIndex >= 0)
                expandableList.collapseGroup(selectedGroupIndex);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "onBtnKeyPadOOS", e);
        }

    }

    /**
     * Unit key. It first completes any running calculation, then moves the button to the line's
     * next unit, wrapping from the last unit to the first; with units CS, PK and EA, PK becomes EA
     * and EA becomes CS. The current location's unit index follows and its edited flag is set. The
     * display shows 0, and pendingValue takes the stored field for the new unit. A line with one
     * unit or none is left unchanged.
     */
    public void onBtnKeyPadUnit(View v)
    {
        try
        {

            finishCalculation();


            AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", getClass().getSimpleName(), "NAV");

            OrderLine2 orderLine = null;

            if (stockTabs.getSelectedTabPosition() == 0)
                orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            else
                orderLine = currentItem;

            if (orderLine.uomList == null || orderLine.uomList.size() == 0)
                orderLine.uomList = AppHelper.getAllBuomByItemStk(this, orderLine.itemCode, "1, 2, 4");


            if (orderLine.uomList.size() <= 1)
                return;

            // The name is captured before the loop, so changing the button text inside the loop
            // cannot cause a second match.
            String strUnitName = unitButton.getText().toString();

            for (int j = 0; j < orderLine.uomList.size(); j++)
            {

                if (strUnitName.equals(((UnitOfMeasure) orderLine.uomList.get(j)).uomCode))
                {
                    String name = "";
                    int id = 0;
                    if (j == orderLine.uomList.size() - 1)
                    {
                        name = ((UnitOfMeasure) orderLine.uomList.get(0)).uomCode;
                        id = 0;
                    }
                    else
                    {
                        id = j + 1;
                        name = ((UnitOfMeasure) orderLine.uomList.get(id)).uomCode;
                    }
                    unitButton.setText(name);
                    if (currentValue.trim().equals(""))
                        currentValue = "0";


                    setDisplayValue("0");
                    switch (displayLocation)
                    {
                        case Shelf:
                            shelfUnitIndex = id;
                            shelfEdited = true;
                            break;
                        case Back:
                            backUnitIndex = id;
                            backEdited = true;
                            break;
                        case Store:
                            storeUnitIndex = id;
                            storeEdited = true;
                            break;
                        case EndCap:
                            endCapUnitIndex = id;
                            endCapEdited = true;
                            break;
                        default:
                            break;
                    }

                }
            }

            // pendingValue is replaced only when the location's string has several fields; a
            // single-unit string keeps the previous pendingValue.
            switch (displayLocation)
            {
                case Shelf:

                    if (orderLine.shelfDisplayQty.contains(LocationSettings.getPathSeparator()))
                    {


                        String[] fields = orderLine.shelfDisplayQty.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList allBuoms = orderLine.uomList;

                        for (int i = 0; i < fields.length; i++)
                        {
                            UnitOfMeasure buom = (UnitOfMeasure) allBuoms.get(i);

                            if (buom.uomCode.equals(unitButton.getText().toString()))
                            {


                                pendingValue = fields[i];
                            }
                        }

                    }
                    break;
                case Back:

                    if (orderLine.backDisplayQty.contains(LocationSettings.getPathSeparator()))
                    {


                        String[] fields = orderLine.backDisplayQty.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList allBuoms = orderLine.uomList;

                        for (int i = 0; i < fields.length; i++)
                        {
                            UnitOfMeasure buom = (UnitOfMeasure) allBuoms.get(i);

                            if (buom.uomCode.equals(unitButton.getText().toString()))
                            {


                                pendingValue = fields[i];
                            }
                        }

                    }
                    break;
                case Store:

                    if (orderLine.storeDisplayQty.contains(LocationSettings.getPathSeparator()))
                    {


                        String[] fields = orderLine.storeDisplayQty.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList allBuoms = orderLine.uomList;

                        for (int i = 0; i < fields.length; i++)
                        {
                            UnitOfMeasure buom = (UnitOfMeasure) allBuoms.get(i);

                            if (buom.uomCode.equals(unitButton.getText().toString()))
                            {


                                pendingValue = fields[i];
                            }
                        }

                    }
                    break;
                case EndCap:

                    if (orderLine.endCapDisplayQty.contains(LocationSettings.getPathSeparator()))
                    {


                        String[] fields = orderLine.endCapDisplayQty.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList allBuoms = orderLine.uomList;

                        for (int i = 0; i < fields.length; i++)
                        {
                            UnitOfMeasure buom = (UnitOfMeasure) allBuoms.get(i);

                            if (buom.uomCode.equals(unitButton.getText().toString()))
                            {


                                pendingValue = fields[i];
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
            if (stockTabs.getSelectedTabPosition() == 0)
                mainAdapter.notifyDataSetChanged();
            else
                emptiesAdapter.notifyDataSetChanged();
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, orderLine, unitButton);
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "onBtnKeyPadUnit", e);
        }
    }

    /**
     * Backspace. It removes the last character of the current unit's field in the current location
     * and recomputes the line. For example, "12" becomes "1", "2.5" becomes "2" because a trailing
     * point is dropped too, and "5" becomes "0". It then sets the stock status, spreads it in
     * route-stock mode, and updates group remainders and the adapter, in three stages; the first
     * two log and return on failure.
     */
    @Override
    public void btnKeyPadBackSpace(View v)
    {

        ArrayList items = new ArrayList();
        OrderLine2 orderLine = null;
        double dblTotal = 0;
        double totalQty = 0;
        try
        {

            String str = "0";
            String strDefaultUOM = "0";
            // Discards any pendingValue left by the keypad opening or a unit change.
            pendingValue = strDefaultUOM;

            finishCalculation();

            if (stockTabs.getSelectedTabPosition() == 0)
                orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            else
                orderLine = currentItem;

            if (orderLine.transmitIndicator == 1)
            {
                displayItemUploadAlert();
                return;
            }

            // resetDisplayQty guarantees a non-empty display string, so the substring calls below
            // always have a character to remove.
            resetDisplayQty(orderLine);
            String displayQty = "";
            int dispUnIndex = 0;
            switch (displayLocation)
            {
                case Shelf:
                    displayQty = orderLine.shelfDisplayQty;
                    dispUnIndex = shelfUnitIndex;
                    break;
                case Back:
                    displayQty = orderLine.backDisplayQty;
                    dispUnIndex = backUnitIndex;
                    break;
                case Store:
                    displayQty = orderLine.storeDisplayQty;
                    dispUnIndex = storeUnitIndex;
                    break;
                case EndCap:
                    displayQty = orderLine.endCapDisplayQty;
                    dispUnIndex = endCapUnitIndex;
                    break;
                default:
                    displayQty = "";
                    dispUnIndex = 0;
                    break;
            }
            double dblToLtr = 0;
            // Multi-unit path. Only the field at the location's unit index is shortened, and a
            // field that becomes empty is set to "0". dblTotal is then the sum of every field
            // times numerator over denominator, as in setValue, and the keypad shows the field of
            // the unit on the button.
            if (displayQty.contains(LocationSettings.getPathSeparator()))
            {


                String[] fields = displayQty.split("[" + LocationSettings.getPathSeparator() + "]");

                if (dispUnIndex <= (fields.length - 1))
                {
                    String updatedValue = fields[dispUnIndex].substring(0, fields[dispUnIndex].length() - 1);
                    if (updatedValue.length() != 0)
                    {
                        // The shortened field ends with its only point, so replacing points with
                        // spaces and trimming just drops that point.
                        if (updatedValue.endsWith("."))
                            str = updatedValue.replace(".", " ").trim();
                        else
                            str = updatedValue;
                    }
                    fields[dispUnIndex] = str;
                }

                ArrayList allBuoms = orderLine.uomList;

                dblTotal = 0;
                for (int i = 0; i < fields.length; i++)
                {
                    UnitOfMeasure buom = (UnitOfMeasure) allBuoms.get(i);
                    dblTotal = AppUtils.toDouble(fields[i]) * buom.numerator / buom.denominator + dblTotal;
                    if (i == 0)
                        str = fields[i];
                    else
                        str += (LocationSettings.getPathSeparator() + fields[i]);
                }

                String[] strings = str.split("[" + LocationSettings.getPathSeparator() + "]");

                ArrayList allUOM = orderLine.uomList;

                for (int i = 0; i < strings.length; i++)
                {
                    UnitOfMeasure buom = (UnitOfMeasure) allUOM.get(i);

                    if (buom.uomCode.equals(unitButton.getText().toString()))
                        setDisplayValue(strings[i]);
                }

            }
            else
            {
                // Single-unit path: the whole string is shortened and parsed directly, with no
                // unit conversion.
                String updatedStr = displayQty.substring(0, displayQty.length() - 1);

                if (updatedStr.length() != 0)
                {
                    if (updatedStr.endsWith("."))
                        str = updatedStr.replace(".", " ").trim();
                    else
                        str = updatedStr;
                }
                dblTotal = AppUtils.toDouble(str);
                setDisplayValue(str);
            }
            // Unlike setValue, this stores the same dblTotal as the alternate quantity instead of
            // a converted value.
            switch (displayLocation)
            {
                case Shelf:
                    orderLine.shelfEnteredQty = dblTotal;
                    orderLine.shelfDisplayQty = str;
                    orderLine.shelfQty = dblTotal;
                    if (LocationSettings.altUomEnabled == 1)
                        orderLine.shelfAltQty = dblTotal;
                    break;
                case Back:
                    orderLine.backEnteredQty = dblTotal;
                    orderLine.backDisplayQty = str;
                    orderLine.backQty = dblTotal;
                    if (LocationSettings.altUomEnabled == 1)
                        orderLine.backAltQty = dblTotal;
                    break;
                case Store:
                    orderLine.storeEnteredQty = dblTotal;
                    orderLine.storeDisplayQty = str;
                    orderLine.storeQty = dblTotal;
                    if (LocationSettings.altUomEnabled == 1)
                        orderLine.storeAltQty = dblTotal;
                    break;
                case EndCap:
                    orderLine.endCapEnteredQty = dblTotal;
                    orderLine.endCapDisplayQty = str;
                    orderLine.endCapQty = dblTotal;
                    if (LocationSettings.altUomEnabled == 1)
                        orderLine.endCapAltQty = dblTotal;
                    break;
                default:
                    break;
            }

            // The total is the sum of the four base quantities. With unitDisplayEnabled 1 it is
            // stored, with this location's display string as the total display.
            totalQty = orderLine.shelfQty + dblToLtr + orderLine.backQty + orderLine.storeQty + orderLine.endCapQty;
            if (LocationSettings.unitDisplayEnabled == 1)
            {
                orderLine.totalQty = totalQty;
                orderLine.totalDisplayQty = str;
            }

        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "btnKeyPadBackSpace", e);
            return;
        }

        boolean groupLimited;
        try
        {
            // A positive total sets the line to 1 at once. No hierarchy update follows in that
            // case, because items stays empty.
            if (totalQty > 0)
            {
                orderLine.stockStatus = 1;
            }
            else
            {


                if (RouteSettings.routeStockMode == 1)
                {
                    for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? orderItems.size() : emptyItems.size()); i++)
                    {
                        OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? orderItems.get(i) : emptyItems.get(i));
                        if (item.hierarchyCode != null && orderLine.hierarchyCode != null)
                        {
                            if (item.hierarchyCode.equals(orderLine.hierarchyCode))
                            {
                            }
                        }
                    }

                    // In route-stock mode the same item is reset to -1 when the line's status is
                    // 0, or is 1 with a positive total. Every line in the same hierarchy is
                    // gathered into items for the check after the group update.
                    for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.size() : emptyItems.size()); i++)
                    {
                        OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.get(i) : emptyItems.get(i));
                        if (item.hierarchyCode != null && orderLine.hierarchyCode != null)
                        {
                            if (item.hierarchyCode.equals(orderLine.hierarchyCode))
                            {
                                if (orderLine.itemNumber == item.itemNumber)
                                {
                                    if (orderLine.stockStatus == 0 || (orderLine.totalQty > 0
                                            && orderLine.stockStatus == 1))
                                    {
                                        item.stockStatus = -1;
                                    }

                                }
                                items.add(item);
                                if (stockTabs.getSelectedTabPosition() == 0)
                                    allStockItems.set(i, item);
                                else
                                    emptyItems.set(i, item);
                            }
                        }
                    }

                }
                else
                {

                    orderLine.stockStatus = -1;
                }
            }
            // As in setValue, the saleable tab writes the line back at selectedGroupIndex. The
            // empties tab recomputes the total from dblTotal and passes the line with emptyItems
            // to updateMainOrderDetails.
            if (stockTabs.getSelectedTabPosition() == 0)
            {
                orderItems.set(selectedGroupIndex, orderLine);
            }
            else
            {
                orderLine.totalQty = dblTotal;
                orderLine.totalDisplayQty = AppHelper.getAutoUomByItem(dblTotal, this, orderLine.itemCode, "");
                updateMainOrderDetails(emptyItems, orderLine);
            }
            groupLimited = orderLine.groupLimited;
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "btnKeyPadBackSpace", e);
            return;
        }

        try
        {

            // Group-limit handling matches setValue: the remainder of groupMaxQty after this line
            // and its siblings in the same hierarchy, floored at 0, is written to the group in
            // both lists.
            if (groupLimited)
            {
                if (orderLine.groupMaxQty > 0)
                {
                    double displayQty1 = orderLine.totalQty;

                    for (int j = 0; j < (stockTabs.getSelectedTabPosition() == 0 ? saleableItems : emptyItems).size(); j++)
                    {
                        OrderLine2 nonChild = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? saleableItems.get(j) : emptyItems.get(j));
                        if (!nonChild.itemNumber.equals(orderLine.itemNumber))
                        {
                            if (nonChild.hierarchyCode != null && orderLine.hierarchyCode != null)
                                if (nonChild.hierarchyCode.equals(orderLine.hierarchyCode))
                                    displayQty1 += nonChild.totalQty;
                        }
                    }

                    for (int m = 0; m < (stockTabs.getSelectedTabPosition() == 0 ? orderItems.size() : emptyItems.size()); m++)
                    {
                        OrderLine2 child = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? orderItems.get(m) : emptyItems.get(m));

                        if (child.hierarchyCode != null && orderLine.hierarchyCode != null)
                        {
                            if (child.hierarchyCode.equals(orderLine.hierarchyCode))
                            {
                                double childMax = orderLine.groupMaxQty - displayQty1;
                                if (childMax < 0)
                                    childMax = 0;
                                child.remainingQty = childMax;
                                child.remainingDisplayQty = AppHelper.getAutoUomByItem(childMax, this, orderLine.itemCode, "");
                                if (stockTabs.getSelectedTabPosition() == 0)
                                    orderItems.set(m, child);
                                else
                                    emptyItems.set(m, child);
                            }
                        }
                    }

                    for (int k = 0; k < (stockTabs.getSelectedTabPosition() == 0 ? saleableItems.size() : emptyItems.size()); k++)
                    {
                        OrderLine2 child = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? saleableItems.get(k) : emptyItems.get(k));

                        if (child.hierarchyCode != null && orderLine.hierarchyCode != null)
                        {
                            if (child.hierarchyCode.equals(orderLine.hierarchyCode))
                            {
                                double childMax = orderLine.groupMaxQty - displayQty1;
                                if (childMax < 0)
                                    childMax = 0;
                                child.remainingQty = childMax;
                                child.remainingDisplayQty = AppHelper.getAutoUomByItem(childMax, this, orderLine.itemCode, "");
                                if (stockTabs.getSelectedTabPosition() == 0)
                                    saleableItems.set(k, child);
                                else
                                    emptyItems.set(k, child);
                            }
                        }
                    }

                }
            }
            else
            {
                if (stockTabs.getSelectedTabPosition() == 0)
                    updateMainOrderDetails(saleableItems, orderLine);
                else
                    updateMainOrderDetails(emptyItems, orderLine);
            }

            // Runs after the group update. If any gathered line has status 0 or positive base
            // stock, the hierarchy is marked 1, with status-0 lines kept; otherwise the hierarchy
            // is reset to -1.
            if (items.size() > 0)
            {
                boolean stockExists = false;
                for (int i = 0; i < items.size(); i++)
                {
                    OrderLine2 item = (OrderLine2) items.get(i);
                    double avlQty = item.shelfQty + item.backQty + item.storeQty + item.endCapQty;
                    if (((OrderLine2) items.get(i)).stockStatus == 0 || avlQty > 0)
                        stockExists = true;
                }

                if (stockExists)
                {

                    for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.size() : emptyItems.size()); i++)
                    {
                        OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.get(i) : emptyItems.get(i));

                        if (item.hierarchyCode != null && orderLine.hierarchyCode != null)
                        {
                            if (item.hierarchyCode.equals(orderLine.hierarchyCode))
                            {
                                if (item.stockStatus != 0)
                                    item.stockStatus = 1;

                                if (stockTabs.getSelectedTabPosition() == 0)
                                    allStockItems.set(i, item);
                                else
                                    emptyItems.set(i, item);
                            }
                        }
                    }
                }
                else
                {

                    for (int i = 0; i < (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.size() : emptyItems.size()); i++)
                    {
                        OrderLine2 item = (OrderLine2) (stockTabs.getSelectedTabPosition() == 0 ? allStockItems.get(i) : emptyItems.get(i));

                        if (item.hierarchyCode != null && orderLine.hierarchyCode != null)
                        {
                            if (item.hierarchyCode.equals(orderLine.hierarchyCode))
                            {
                                item.stockStatus = -1;
                                if (stockTabs.getSelectedTabPosition() == 0)
                                    allStockItems.set(i, item);
                                else
                                    emptyItems.set(i, item);
                            }
                        }
                    }
                }
            }
            if (stockTabs.getSelectedTabPosition() == 0)
                mainAdapter.notifyDataSetChanged();
            else
                emptiesAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "btnKeyPadBackSpace", e);
        }
    }

    /**
     * Back key. With the keypad open it closes the keypad; on the saleable tab it collapses the
     * opened group. On the empties tab it first cleans up currentItem: negative quantities are
     * clamped to 0, the total and display strings are rebuilt, and the line is written back. Both
     * tabs then go through btnKeyPadOk and reset the unit indexes. Without the keypad, an expanded
     * search is collapsed and cleared; otherwise goBack runs.
     */
    @Override
    public final void onBackPressed()
    {
        OrderLine2 orderLine;
        if (keypadLayout.getVisibility() == View.VISIBLE)
        {
            AppHelper.writeLogWithLevel(4, "onKeyDown - keyPadLayout hide", getClass().getSimpleName(), "NAV");
            keypadLayout.setVisibility(View.GONE);
            if (emptiesAdapter != null)
            {
                emptiesAdapter.highlighted = false;
                emptiesAdapter.notifyDataSetChanged();
            }

            footerToolbar.setVisibility(View.VISIBLE);

            if (stockTabs.getSelectedTabPosition() == 0)
            {

                if (openedGroupIndex != -1)
                {

                    expandableList.collapseGroup(openedGroupIndex);
                    openedGroupIndex = -1;
                    // Setting selectedGroupIndex to -1 makes btnKeyPadOk, called below, skip its
                    // collapse.
                    selectedGroupIndex = -1;
                }
            }
            else
            {
                orderLine = currentItem;
                keypadLayout.setVisibility(View.GONE);
                if (orderLine.shelfQty < 0)
                    orderLine.shelfQty = 0;
                double displayQty = 0;
                // In alternate-unit mode the total uses each alternate quantity clamped at 0,
                // before the alternate fields themselves are clamped below. Shelf alt -2 and back
                // alt 3 give a total of 3.
                double shelf = (LocationSettings.altUomEnabled == 1) ? Math.max(0, orderLine.shelfAltQty) : orderLine.shelfQty;
                displayQty += shelf;

                if (orderLine.backQty < 0)
                    orderLine.backQty = 0;
                double back = (LocationSettings.altUomEnabled == 1) ? Math.max(0, orderLine.backAltQty) : orderLine.backQty;
                displayQty += back;

                if (orderLine.storeQty < 0)
                    orderLine.storeQty = 0;
                double store = (LocationSettings.altUomEnabled == 1) ? Math.max(0, orderLine.storeAltQty) : orderLine.storeQty;
                displayQty += store;

                if (orderLine.endCapQty < 0)
                    orderLine.endCapQty = 0;
                double endCap = (LocationSettings.altUomEnabled == 1) ? Math.max(0, orderLine.endCapAltQty) : orderLine.endCapQty;
                displayQty += endCap;
                orderLine.totalQty = displayQty;

                if (LocationSettings.altUomEnabled == 1)
                {
                    if (orderLine.shelfAltQty < 0)
                        orderLine.shelfAltQty = 0;
                    if (orderLine.backAltQty < 0)
                        orderLine.backAltQty = 0;
                    if (orderLine.storeAltQty < 0)
                        orderLine.storeAltQty = 0;
                    if (orderLine.endCapAltQty < 0)
                        orderLine.endCapAltQty = 0;
                }
                if (LocationSettings.altUomEnabled == 1)
                {
                    orderLine.shelfDisplayQty = AppHelper.getAutoUomByItem(orderLine.shelfAltQty, this, orderLine.itemCode, orderLine.shelfDisplayQty);
                    orderLine.backDisplayQty = AppHelper.getAutoUomByItem(orderLine.backAltQty, this, orderLine.itemCode, orderLine.backDisplayQty);
                    orderLine.storeDisplayQty = AppHelper.getAutoUomByItem(orderLine.storeAltQty, this, orderLine.itemCode, orderLine.storeDisplayQty);
                    orderLine.endCapDisplayQty = AppHelper.getAutoUomByItem(orderLine.endCapAltQty, this, orderLine.itemCode, orderLine.endCapDisplayQty);
                }
                else
                {
                    orderLine.shelfDisplayQty = AppHelper.getAutoUomByItem(orderLine.shelfQty, this, orderLine.itemCode, orderLine.shelfDisplayQty);
                    orderLine.backDisplayQty = AppHelper.getAutoUomByItem(orderLine.backQty, this, orderLine.itemCode, orderLine.backDisplayQty);
                    orderLine.storeDisplayQty = AppHelper.getAutoUomByItem(orderLine.storeQty, this, orderLine.itemCode, orderLine.storeDisplayQty);
                    orderLine.endCapDisplayQty = AppHelper.getAutoUomByItem(orderLine.endCapQty, this, orderLine.itemCode, orderLine.endCapDisplayQty);
                }
                orderLine.totalDisplayQty = AppHelper.getAutoUomByItem(orderLine.totalQty, this, orderLine.itemCode, "");

                updateMainOrderDetails(emptyItems, orderLine);
                onDataUpdated();
                // Clearing defaultUnit makes the next keypad opening fall back to the configured
                // or the application default unit.
                defaultUnit = "";
                refreshFilteredData();
                // A listPosition of -1 marks that currentItem no longer points at a row of
                // emptyItems.
                orderLine.listPosition = -1;
                emptiesAdapter.notifyDataSetChanged();
            }
            // Passes null as the view, so the base handler has to accept one.
            btnKeyPadOk(null);
            shelfUnitIndex = 0;
            endCapUnitIndex = 0;
            storeUnitIndex = 0;
            backUnitIndex = 0;

            // The window returns to full screen once the keypad is closed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {

            if (headerToolbar.hasExpandedActionView())
            {
                headerToolbar.collapseActionView();
                searchText = "";
                refreshFilteredData();
            }
            else
                goBack();
        }
    }

    /**
     * Sets the language before super.onCreate, then builds the screen: toolbar, views, filters,
     * keypad, carousel, empties and tabs. SummaryLoadRunnable starts on a background thread behind
     * a progress dialog while the rest of the setup continues on the main thread.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try
        {
            if (LocationSettings.traceEnabled == 1)
                loadTrackerDetails("StockTake");

            // When AppUtils.markActivityLoaded returns true, the screen finishes before any layout
            // is set. onDestroy calls removeLoadedActivity in turn.
            if (AppUtils.markActivityLoaded(this))
            {
                finish();
                return;
            }

            setContentView(R.layout.stock_take_v2);

            footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
            setupCustomToolbar(buildMenuIds(true), buildToolbarItems(), getString(R.string.MenuBtnText_StockTake));
            // initializeViews assigns keypadLayout, footerFrame, nextButton and the other views
            // used further down. If it fails, the later calls throw and are logged by the outer
            // catch.
            initializeViews();
            // Turning quantityMode on enables the style-2 plus and minus steppers.
            quantityMode = true;
            FiltersActivity.clearFilters();
            initBarcodeEditText();
            try
            {
                // The last argument makes the progress dialog non-cancelable. The thread starts
                // while onCreate goes on, so the steps below run alongside it.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                Thread thread = new Thread(new SummaryLoadRunnable(0, this));
                thread.start();
            }
            catch (Exception e)
            {
                AppHelper.logException("loadViewInThread", e, getClass().getSimpleName());
            }

            // The status filter entries exist only with advance filters on, and onDialogAction
            // looks for them only under the same setting.
            if (LocationSettings.advanceFilterEnabled == 1)
                addStockFilters();
            setupKeypadButtons(-1);
            initKeypadButtons();

            selectedUnitCode = getString(R.string.Msg_All);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            loadAdvanceSpinner();

            AppHelper.writeLogWithLevel(2, "StockTake - onCreate", this.getClass().getSimpleName(), "NAV");

            viewReady = true;
            hierarchyCarousel = findViewById(R.id.rvHierarchyCarousal);
            hierarchyCarousel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            if (LocationSettings.carouselLevel != 0)
                setupHierarchyCarousel();
            footerFrame.setOnClickListener(new NavigationClickListener(3, this));
            nextButton.setOnClickListener(new ViewClickListener3(3, this));

            setupEmpties();

            setupTabs();

            Drawable d = DrawableHelper.wrap(footerFrame.getBackground()).mutate();
            TintUtils.applyTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "onCreate", e);
        }
    }

    /**
     * Releases the loaded-activity mark, drops the Bluetooth adapter reference, and clears the
     * scanner service after calling its e(). With tracing on, the time spent is inserted when
     * trackerRecordCount is 0 and updated otherwise. This matches the loadTrackerDetails call that
     * onCreate makes under the same setting.
     */
    @Override
    public final void onDestroy()
    {
        AppUtils.removeLoadedActivity(this, "StockTake - onDestroy");
        super.onDestroy();

        if (bluetoothAdapter != null)
            bluetoothAdapter = null;

        if (scannerService != null)
        {
            scannerService.e();
            scannerService = null;
        }
        if (LocationSettings.traceEnabled == 1)
        {
            if (trackerRecordCount == 0)
                DbCommon.insertModuleTimeSpent(this, "StockTake", trackerStartMillis);
            else
                DbCommon.updateModuleTimeSpent(this, "StockTake", trackerStartTime);
        }

    }

    /**
     * Installs a list for the selected tab. A non-empty list gets a new adapter on each call: an
     * expandable one stored as mainAdapter on tab 0, or a StockTakeAdapter stored as
     * emptiesAdapter on tab 1. The other tab's view is hidden. An empty or null list hides both
     * lists and the footer, and the message says why: filters are active with no search, a search
     * found nothing, or there is no data at all.
     */
    @Override
    public final void onListDataChanged(ArrayList list)
    {
        try
        {
            if (list != null && list.size() > 0)
            {
                footerFrame.setVisibility(View.VISIBLE);
                noItemsText.setVisibility(View.GONE);
                if (stockTabs.getSelectedTabPosition() == 0)
                {
                    expandableList.setVisibility(View.VISIBLE);
                    StockTakeExpandableAdapter adapter = new StockTakeExpandableAdapter(this, list, new TransactionHolder(this));
                    mainAdapter = adapter;
                    expandableList.setAdapter(adapter);
                    emptiesList.setVisibility(View.GONE);
                }
                else
                {
                    emptiesAdapter = new StockTakeAdapter(this, list, emptiesValueHolder);
                    emptiesList.setAdapter(emptiesAdapter);
                    emptiesList.setVisibility(View.VISIBLE);
                    expandableList.setVisibility(View.GONE);
                }
            }
            else
            {
                expandableList.setVisibility(View.GONE);
                emptiesList.setVisibility(View.GONE);
                footerFrame.setVisibility(View.GONE);
                noItemsText.setVisibility(View.VISIBLE);
                ArrayList responses = filterResponses;
                if (responses != null && responses.size() > 0 && searchText.toString().isEmpty())
                    noItemsText.setText(getString(R.string.MSg_Filter_Item_Not_Matching));
                else if (searchText != null && !searchText.toString().isEmpty())
                    noItemsText.setText(getString(R.string.LblText_serachNotFound));
                else
                    noItemsText.setText(getString(R.string.Msg_No_Data_Available));
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setAdapter", e);
        }
    }

    /**
     * Recomputes the footer from orderItems on tab 0, or from emptiesAdapter.items on tab 1. A
     * line counts as taken when its total is positive or its status is 0. Volume adds volume times
     * quantity for positive quantities, and value adds quantity times price. A line with quantity
     * 2 at price 1.5 plus a line with quantity 0 and status 0 give two taken lines and a value of
     * 3.0. The item count is the list size only while that list is visible.
     */
    @Override
    public final void onDataUpdated()
    {
        try
        {
            double dblTotalSaleableVal = 0;
            double dblTotalvol = 0;
            int stockTaken = 0;
            int cartTotal = 0;
            ArrayList arrListToUse = stockTabs.getSelectedTabPosition() == 0 ? orderItems : emptiesAdapter.items;
            for (Object entry : arrListToUse)
            {
                OrderLine2 orderLine = (OrderLine2) entry;
                double fQty = orderLine.totalQty;
                if (fQty > 0)
                    dblTotalvol += orderLine.volume * fQty;
                if (fQty > 0 || orderLine.stockStatus == 0)
                    stockTaken++;
                dblTotalSaleableVal += fQty * orderLine.price;
            }

            if (stockTabs.getSelectedTabPosition() == 0)
            {
                if (expandableList.getVisibility() == View.VISIBLE)
                    cartTotal = orderItems.size();
            }
            else
            {
                if (emptiesList.getVisibility() == View.VISIBLE)
                    cartTotal = emptiesList.getAdapter().getItemCount();
            }

            ((TextView) findViewById(R.id.tvTotalItems)).setText(" " + cartTotal);
            if (LocationSettings.useLocationStock == 1)
                ((TextView) findViewById(R.id.tvTotalVal)).setText(getString(R.string.FooterText_TotalValue) + " " +
                        AppUtils.formatDouble(AppUtils.roundDecimal(dblTotalSaleableVal, StartupLoader.version), StartupLoader.version));
            else
                findViewById(R.id.tvTotalVal).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvTotalStockTaken)).setText(" " + stockTaken);

            if (LocationSettings.volumeEnabled == 1)
                ((TextView) findViewById(R.id.tvTotalVol)).setText(getString(R.string.LblText_Vol_Title) + " " +
                AppUtils.formatDouble(dblTotalvol, StartupLoader.version));
            else
                findViewById(R.id.tvTotalVol).setVisibility(View.GONE);

            // The footer looks active once at least one line counts as taken.
            if (stockTaken > 0)
                footerFrame.setBackgroundResource(R.drawable.bg_send_invoice);
            else
                footerFrame.setBackgroundResource(R.drawable.bg_select_disable);
            Drawable d = DrawableHelper.wrap(footerFrame.getBackground()).mutate();
            TintUtils.applyTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setFooter", e);
        }
    }

    /**
     * Back goes through onBackPressed and returns false. Home leaves through goBack. Volume keys
     * start a scan on the saleable tab only, and return true on both tabs so the system does not
     * also act on them. Every other key returns false.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            return handled;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME)
            goBack();
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {

            if (stockTabs.getSelectedTabPosition() == 0)
                scanBarcode();
            return true;
        }

        return handled;
    }

    /**
     * Registers the filter receiver for the order-filter-changed action each time the screen
     * resumes. onPause unregisters it, so it is active only while the screen is in the foreground.
     * Errors here are ignored.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        try
        {
            AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
            FilterBroadcastReceiver receiver = filterReceiver;
            CommonMethods.registerReceiverCompat(this, receiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the empty
     * catch absorbs it, for example when registration failed in onResume.
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        try
        {
            unregisterReceiver(filterReceiver);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * When a Bluetooth scanner address is configured and the scanner is enabled for the route,
     * this either asks the user to turn Bluetooth on (request code 8, answered in
     * onActivityResult) or connects at once.
     */
    @Override
    public final void onStart()
    {
        super.onStart();
        try
        {
            if (AppHelper.btScannerAddress.length() > 0 && RouteSettings.btScannerEnabled == 1)
            {
                if (!bluetoothAdapter.isEnabled())
                {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 8);
                }
                else
                    connectScanner();
            }
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "onStart", e);
        }
    }

    /**
     * Builds the scanner service once, with scannerHandler for its callbacks, and hands it the
     * device at the configured address. getRemoteDevice expects a colon-separated hardware
     * address, so the stored address is converted with AppUtils.toColonSeparated first. While the
     * service exists, later calls do nothing.
     */
    public final void connectScanner()
    {
        if (scannerService == null)
        {
            try
            {
                scannerService = new BI300Service(scannerHandler);
                String address = AppUtils.toColonSeparated(AppHelper.btScannerAddress);
                BluetoothDevice scannerDevice = bluetoothAdapter.getRemoteDevice(address);
                scannerService.b(scannerDevice);

            }
            catch (Exception e)
            {
                FormHelpers.logStockTakeV2Error(this, "enableBI300Service", e);
            }
        }
    }

    /**
     * Styles the toolbar search box and focuses it with the keyboard shown. An open keypad is
     * closed first through onBackPressed. The text is cleared before the watcher is attached, so
     * clearing it does not reach onSearchTextChanged.
     */
    @Override
    public void setUpSearchView(View rootview)
    {
        try
        {
            searchEditText = (EditText) rootview.findViewById(R.id.xva_search_src_text);

            View sep = rootview.findViewById(R.id.viewSearchSep);
            ImageView searchIcon = rootview.findViewById(R.id.searchIcon);
            searchIcon.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null), PorterDuff.Mode.SRC_IN);
            if (keypadLayout.getVisibility() == View.VISIBLE)
                onBackPressed();
            sep.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            // getDimension returns pixels, so dividing by density gives a dp value, which
            // setTextSize(float) applies as sp; for example, 32 px at density 2.0 gives 16.
            searchEditText.setTextSize(getResources().getDimension(R.dimen.ft_toolbar_search_text) / getResources().getDisplayMetrics().density);
            searchEditText.setHint(getResources().getString(R.string.LblText_Search));
            searchEditText.setHintTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));

            searchEditText.requestFocus();
            searchEditText.setText("");

            AppUtils.showKeyboard(searchEditText);

            searchEditText.addTextChangedListener(new SearchTextWatcher(1, this));

            searchEditText.setOnTouchListener(new ScreenTouchListener(this, 8));
        }
        catch (Exception e)
        {
            FormHelpers.logStockTakeV2Error(this, "setUpSearchView", e);
        }
    }

    /**
     * The keypad's state (its panel, linKeypad1, is keypadLayout): the location being edited, the
     * keypad text and the value last typed, the per-location edited flags, and the default unit
     * code chosen when the keypad opens.
     */
    public DisplayLocation currentLocation = DisplayLocation.Shelf;
    public String keypadValue = "";
    public String keypadInput = "0";
    /**
     * All four are set true in openKeypadForItem, and one at a time in onBtnKeyPadUnit. setValue
     * copies false back for a location after a multi-unit edit.
     */
    public boolean shelfEdited;
    public boolean backEdited;
    public boolean storeEdited;
    public boolean endCapEdited;
    public String selectedLocation = "";

    // Up to five stock-take reason descriptions (reason type 9), loaded with the items.
    public ArrayList reasonDescriptions;

    // Row whose stock-take date is being picked; DateSetHandler writes the date to it.
    public int selectedPosition = -1;

    public boolean selectStockTaken;

    // Label of the active status filter; StockTakeExpandableAdapter paints all lines red for "red lines".
    public String redLinesText = "";

    public String primaryColorCode = "";

    public String secondaryColorCode = "";
}
