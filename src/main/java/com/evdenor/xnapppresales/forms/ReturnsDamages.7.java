package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui5.DropDownOptionAdapter;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import data.AmountFormat;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import graphics.TintUtils;
import app.print.DrawableHelper;
import app.print.StringHelper;
import java.util.ArrayList;
import app.model2.MenuItem2;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import screens.ActivityRef;
import app.ui2.ReturnsListAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.QuantityType;

/**
 * Entry screen for returns and damages lines. The line being edited is always the one at
 * pendingScanPosition. In screenMode 3 each line's status encodes page and saleability: 2 is page
 * 1 saleable, 3 is page 1 non-saleable, 4 is page 2 saleable and 5 is page 2 non-saleable.
 */
public class ReturnsDamages extends TransactionBase
{
	public VelmetixPreSalesMain mainActivity;

	public ArrayList alternateItems;
	public ArrayList invoiceItems;
	/**
	 * Static, so the value outlives this activity instance. onCreate resets both fields to "-1"
	 * for that reason.
	 */
	public static String selectedReturnCode = "-1";
    public static String defaultItemTransactionType = "-1";
    public ReturnsListAdapter itemAdapter;
    public ListView damagesListView;
    public DropDownOptionAdapter detailAdapter;
    public LinearLayout headerLayout;
    public Button okButton;
    public Button cancelButton;
    public TextView titleTextView;
    public Button addButton;
    public Button deleteButton;
    /**
     * Set to 1 or 2 by onBtnKeyPadToggleLevel2. Together with saleableState it decides the status
     * written in screenMode 3.
     */
    public int pageIndex;
    public int saleableState;
    public final ArrayList<String> reasonLabels = new ArrayList<>();
    public final ArrayList<String> reasonTypes = new ArrayList<>();
    public final ArrayList additionalItems = new ArrayList<>();

    /**
     * Toggles the transaction type of the current line and rebuilds the reason list to match. In
     * screenMode 3 it flips saleable/non-saleable instead. The location text is cleared and totals
     * are recomputed on every path, including when routeMode 1 skips the status change.
     */
    public void onBtnKeyPadAvailable(View v)
    {
        try
        {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadAvailable", this.getClass().getSimpleName(), "NAV");
            OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);

            if (LocationSettings.screenMode == 3)
            {
                // savedPrice is refreshed from returnPrice before the status changes, the same way
                // onBtnKeyPadToggleLevel2 does it.
                itemDetails.savedPrice = itemDetails.returnPrice;
                if (okButton.getText().toString().equals(getString(R.string.Lv_Saleable)))
                {
                    okButton.setText(getString(R.string.Lv_Non_Saleable));
                    this.saleableState = 2;
                    if (this.pageIndex == 1)
                    {
                        itemDetails.status = String.valueOf(3);
                    }
                    else
                    {
                        itemDetails.status = String.valueOf(5);
                    }
                }
                else
                {
                    okButton.setText(getString(R.string.Lv_Saleable));
                    this.saleableState = 1;
                    if (this.pageIndex == 1)
                    {
                        itemDetails.status = String.valueOf(2);
                    }
                    else
                    {
                        itemDetails.status = String.valueOf(4);
                    }
                }

                updateItemPrice(itemDetails);
            }
            else
            {
                // The list is built for the type the line is about to become. While the button
                // shows Returns, the damages categories (51, as paired in onCreate) are listed,
                // and otherwise the returns categories (8). The leading "" is a blank choice, and
                // it matches an empty current reason.
                if (!okButton.getText().toString().equals(getString(R.string.Lv_Returns)))
                {
                    reasonLabels.clear();
                    reasonLabels.add("");

                    for (int index = 0; index < alternateItems.size(); index++)
                    {
                        if (((DbCategoryBase) alternateItems.get(index)).subCount == 8)
                        {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(index)).categoryDescription);
                        }
                    }


                }
                else
                {
                    reasonLabels.clear();
                    reasonLabels.add("");
                    for (int index = 0; index < alternateItems.size(); index++)
                    {
                        if (((DbCategoryBase) alternateItems.get(index)).subCount == 51)
                        {
                            reasonLabels.add(((DbCategoryBase) alternateItems
                                    .get(index)).categoryDescription);
                        }
                    }
                }

                // The reason text is read before the adapter is swapped. Matching ignores case,
                // and the loop does not stop at the first hit, so duplicate labels select the last
                // one. If nothing matches, the selection is left as it was.
                String currentReason = ((TextView) findViewById(this.reasonTextViewId)).getText().toString();
                detailAdapter.items = reasonLabels;
                detailAdapter.notifyDataSetChanged();

                for (int index = 0; index < reasonLabels.size(); index++)
                {
                    if (currentReason.equalsIgnoreCase(reasonLabels
                            .get(index)))
                    {
                        detailAdapter.setSelectedPosition(index);
                    }
                }

                int routeMode = RouteSettings.routeMode;
                // routeMode 1 changes no status and never sets isSaving.
                if (routeMode != 1)
                {
                    // The default type is applied only to lines with zero or negative quantity,
                    // and only when a default exists. Values other than "2" and "3" leave the line
                    // untouched.
                    if (routeMode != 2 && routeMode != 0 && !defaultItemTransactionType.equals("-1") && itemDetails.quantity <= 0.0)
                    {
                        if (defaultItemTransactionType.equals(String.valueOf(2)))
                        {
                            okButton.setText(getString(R.string.Lv_Returns));
                            itemDetails.status = String.valueOf(2);
                            // price sources 1 to 5
                            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                            {
                                this.lastPrice = String.valueOf(itemDetails.returnPrice);
                            }
                            updateItemPrice(itemDetails);

                        }
                        else if (defaultItemTransactionType.equals(String.valueOf(3)))
                        {
                            okButton.setText(getString(R.string.Lv_Damages));
                            itemDetails.status = String.valueOf(3);
                            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                            {
                                this.lastPrice = itemDetails.displayText;
                            }
                            updateItemPrice(itemDetails);

                        }

                    }
                    else
                    {

                        // screenMode 0 flips the line between Returns (2) and Damages (3). Other
                        // modes re-apply the itemPosition fixed in onCreate.
                        if (LocationSettings.screenMode == 0)
                        {
                            if (okButton.getText().toString().equals(getString(R.string.Lv_Returns)))
                            {
                                this.reasonLabel = getString(R.string.Lv_Damages);
                                ((TextView) findViewById(this.lineIndex)).setText(getString(R.string.Lv_Damages));
                                refreshItemRow(itemDetails, pendingScanPosition, false);
                                this.itemPosition = 3;
                                itemDetails.status = String.valueOf(this.itemPosition);
                                if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                                {
                                    this.lastPrice = String.valueOf(itemDetails.damagePrice);
                                }
                                updateItemPrice(itemDetails);
                            }
                            else
                            {
                                this.reasonLabel = getString(R.string.Lv_Returns);
                                this.itemPosition = 2;
                                ((TextView) findViewById(this.lineIndex)).setText(getString(R.string.Lv_Returns));
                                refreshItemRow(itemDetails, pendingScanPosition, false);
                                itemDetails.status = String.valueOf(this.itemPosition);
                                if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                                {
                                    this.lastPrice = String.valueOf(itemDetails.returnPrice);
                                }

                                updateItemPrice(itemDetails);
                            }

                            okButton.setText(this.reasonLabel);
                        }
                        else
                        {
                            itemDetails.status = String.valueOf(this.itemPosition);
                            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                            {
                                // Status 3 takes the damage price and any other status takes the
                                // return price.
                                this.lastPrice = String.valueOf(this.itemPosition == 3 ? itemDetails.damagePrice : itemDetails.returnPrice);
                            }

                            updateItemPrice(itemDetails);
                        }

                        itemAdapter.notifyDataSetChanged();
                        damagesListView.setSelection(pendingScanPosition);

                    }
                    // Set whenever routeMode is not 1, even when neither default-type branch
                    // matched.
                    isSaving = true;
                }
            }


            itemDetails.location = "";
            updateTotals();

        }
        catch (Exception ex)
        {
            // Errors are logged and not rethrown, so a bad position leaves the screen as it was.
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadAvailable", ex);
        }

    }

    public void onBtnKeyPadDown(View v) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadDown", this.getClass().getSimpleName(), "NAV");
            // Clamped at the last row, so pressing down on the last line reselects it.
            if (pendingScanPosition < (itemAdapter.getCount() - 1)) {
                pendingScanPosition += 1;
            }
            keypadNavigated = true;

            if (expandedGroupIndex != -1) {
                expandedGroupIndex = -1;
            }

            // Moving to another line restarts the unit cycle at the first unit.
            quantityCursor = 0;
            selectItem(pendingScanPosition);


        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadDown", ex);
        }
    }

    /**
     * Cycles the keypad input field. From Qty it goes to month, or to price when routeFlag is 1 or
     * parameter118Value is nonzero. Price goes to month. Month goes to year, or straight back to
     * Qty when unitMode is 0 or 1. Year goes back to Qty.
     */
    public void onBtnKeyPadLocation(View v)
    {
        try
        {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadLocation", this.getClass().getSimpleName(), "NAV");
            OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);
            String qtyString = itemDetails.location;
            String pkgText = "0";

            // For unitMode 0 and 1 the location text is used whole. Otherwise element 0 feeds the
            // month field and element 1 the year field.
            if (LocationSettings.unitMode != 1 && LocationSettings.unitMode != 0)
            {
                String temQty[] = splitPackageDate(qtyString);
                qtyString = temQty[0];
                pkgText = temQty[1];
            }

            // Reset here so only the mode entered below sets pkgValue or rspMode again.
            this.pkgValue = -1.0;
            this.rspMode = false;

            switch (this.inputMode)
            {
                case Qty:
                    if (RouteSettings.routeFlag != 1 && CustomerData.parameter118Value == 0)
                    {
                        if (LocationSettings.unitMode == 0 || LocationSettings.unitMode == 1)
                        {
                            preparePackageDate(itemDetails);
                        }

                        this.inputMode = QuantityType.PkgMonth;
                        setQuantityText(qtyString);
                        deleteButton.setText(getString(R.string.LblText_PkgDate_Month));
                        this.pkgValue = 12d;
                        refreshItemRow(itemDetails, pendingScanPosition, false);
                    }
                    else
                    {
                        this.inputMode = QuantityType.Mrp;
                        setQuantityText("0");
                        deleteButton.setText(getString(R.string.LblText_RSP));
                        this.rspMode = true;
                        // Price entry allows 10 characters; quantity and year entry allow 5.
                        this.pkgLimit = 10;
                        if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                        {
                            deleteButton.setText(getResources().getString(R.string.AdvList_Price));
                        }
                    }
                    break;
                case Mrp:
                    if (LocationSettings.unitMode == 0 || LocationSettings.unitMode == 1)
                    {
                        preparePackageDate(itemDetails);
                    }

                    this.inputMode = QuantityType.PkgMonth;
                    setQuantityText(qtyString);
                    deleteButton.setText(getString(R.string.LblText_PkgDate_Month));
                    this.pkgValue = 12d;
                    refreshItemRow(itemDetails, pendingScanPosition, false);
                    break;
                case PkgMonth:
                    if (LocationSettings.unitMode == 0 || LocationSettings.unitMode == 1)
                    {
                        this.inputMode = QuantityType.Qty;
                        setQuantityText(AppUtils.convertDoubleToStrTrimZero(itemDetails.quantity, 2));
                        deleteButton.setText(getString(R.string.LblText_Qty));
                        pkgLimit = 5;
                    }
                    else
                    {
                        this.inputMode = QuantityType.PkgYear;
                        setQuantityText(pkgText);
                        deleteButton.setText(getString(R.string.LblText_PkgDate_Yr));
                        this.pkgLimit = 5;
                    }
                    break;
                case PkgYear:
                    this.inputMode = QuantityType.Qty;
                    setQuantityText(AppUtils.convertDoubleToStrTrimZero(itemDetails.quantity, 2));
                    deleteButton.setText(getString(R.string.LblText_Qty));
                    this.pkgLimit = 5;
                    break;
                default:
            }
            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
            {
                itemAdapter.notifyDataSetChanged();
            }
            itemAdapter.notifyDataSetChanged();

            updateKeypadMode();


        }
        catch (Exception ex)
        {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadLocation", ex);
        }

    }

    /**
     * Switches the current line between the Sales Returns and Market Return pages. The status
     * keeps the line's saleability: 2/3 on page 1 and 4/5 on page 2.
     */
    public void onBtnKeyPadToggleLevel2(View v) {
        try {
            OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);
            itemDetails.savedPrice = itemDetails.returnPrice;
            if (cancelButton.getText().toString().equals(getString(R.string.Lv_Sales_Returns)))
            {
                cancelButton.setText(getString(R.string.Lv_Market_Return));
                this.pageIndex = 2;
                if(this.saleableState == 1)
                {
                    itemDetails.status = String.valueOf(4);
                }
                else
                {
                    itemDetails.status = String.valueOf(5);
                }

            }
            else
            {
                cancelButton.setText(getString(R.string.Lv_Sales_Returns));
                this.pageIndex = 1;
                if (this.saleableState == 1)
                {
                    itemDetails.status = String.valueOf(2);
                }
                else
                {
                    itemDetails.status = String.valueOf(3);
                }
            }


            updateItemPrice(itemDetails);

        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadToggleLevel2", ex);
        }
    }

    public void onBtnKeyPadUnit(View v) {
        AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", this.getClass()
                .getSimpleName(), "NAV");
        OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);

        // The unit list is loaded on first use and cached on the line.
        if (itemDetails.uomList == null || itemDetails.uomList.size() == 0) {
            itemDetails.uomList = AppHelper.getAllBuomByItem(this, itemDetails.itemCode);

        }

        ArrayList<UnitOfMeasure> uomList = itemDetails.uomList;
        // With a single unit there is nothing to cycle, so the row is neither refreshed nor
        // redrawn.
        if(uomList.size() <= 1)return;
        // discountRate is the factor from the current unit to the next one. It is computed only
        // when uomMode is 1 and otherwise stays 0.
        discountRate = 0;
        String currentUom = addButton.getText().toString();
        for (int i = 0; i < uomList.size(); i++) {
            UnitOfMeasure uom = uomList.get(i);
            if (currentUom.equalsIgnoreCase(uom.code)) {
                // Check for the last entry
                String nextUom;
                // After the last unit the cycle wraps to the first, and the cursor follows.
                if (i == uomList.size() - 1) {
                    nextUom = uomList.get(0).code;
                    quantityCursor = 0;

                    if (LocationSettings.uomMode == 1) {
                        if (itemDetails.uomFlag == 1) {
                            if (uom.flag.equals("1") && itemDetails.baseUom.equalsIgnoreCase(uom.code)) {
                                // Example: if the first unit has unitFactor 12 and baseFactor 1,
                                // the rate is 12. A price of 2.50 then becomes a line value of
                                // 30.00.
                                discountRate = uomList.get(0).unitFactor / uomList.get(0).baseFactor;
                            } else if (uomList.get(0).flag.equals("1") && itemDetails.baseUom.equalsIgnoreCase(uomList.get(0).code)) {
                                discountRate = uomList.get(0).baseFactor / uomList.get(0).unitFactor;
                            } else {
                                discountRate = uom.baseFactor / uom.unitFactor;
                            }
                        } else {
                            discountRate = uomList.get(0).unitFactor / uomList.get(0).baseFactor;
                        }
                    }

                } else {
                    nextUom = uomList.get(i + 1).code;
                    quantityCursor = i + 1;

                    if (LocationSettings.uomMode == 1) {
                        if (itemDetails.uomFlag == 1) {
                            if (uom.flag.equals("1") && itemDetails.baseUom.equals(uom.code)) {
                                discountRate = uomList.get(i + 1).unitFactor / uomList.get(i + 1).baseFactor;
                            } else if (uomList.get(i + 1).flag.equals("1") && itemDetails.baseUom.equalsIgnoreCase(uomList.get(i + 1).code)) {
                                discountRate = uomList.get(i + 1).baseFactor / uomList.get(i + 1).unitFactor;
                            } else if (uomList.get(i + 1).flag.equals("1") && !itemDetails.baseUom.equalsIgnoreCase(uomList.get(i + 1).code)) {
                                discountRate = uom.baseFactor / uom.unitFactor;
                            } else if(!itemDetails.baseUom.equalsIgnoreCase(uomList.get(i + 1).code)){
                                if (itemDetails.convertFlag) {
                                    discountRate = uomList.get(i + 1).unitFactor / uomList.get(i + 1).baseFactor;
                                } else {
                                    // The rate is the ratio of the two units' base factors.
                                    // Example: current baseFactor 24 and unitFactor 1, next
                                    // baseFactor 6 and unitFactor 1, gives 24 / 6 = 4.
                                    discountRate = uom.baseFactor / uom.unitFactor / (uomList.get(i + 1).baseFactor / uomList.get(i + 1).unitFactor);
                                }
                            } else {
                                discountRate = uom.baseFactor / uom.unitFactor;
                            }
                        } else {
                            discountRate = uomList.get(i + 1).unitFactor / uomList.get(i + 1).baseFactor;
                        }
                    }
                }

                addButton.setText(nextUom);

                if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                {
                    if (LocationSettings.uomMode == 1)
                    {
                        // Price type 2 takes returnPrice and 3 takes damagePrice. Any other type
                        // gives 0, which zeroes the line value.
                        double pricedouble = itemDetails.getPriceType().equals(String.valueOf(2)) ? itemDetails
                                .returnPrice : (itemDetails.getPriceType().equals(String.valueOf(3)) ? itemDetails.damagePrice
                                : 0d);
                        // Base quantity, line value and rate are all scaled by the same factor, so
                        // they stay in the new unit together.
                        double baseQtyValue = itemDetails.baseQty * discountRate;
                        String baseQtyText = AppUtils.formatDouble(baseQtyValue, AmountFormat.decimals);
                        itemDetails.lineValue = pricedouble * discountRate;
                        itemDetails.priceText = AppUtils.formatDouble(AppUtils.roundDecimal(itemDetails.lineValue, AmountFormat.decimals), AmountFormat.decimals);
                        lastPrice = String.valueOf(itemDetails.lineValue);
                        itemDetails.baseQtyText = baseQtyText;
                        itemDetails.rate = itemDetails.baseRate * discountRate;
                    }
                    else
                    {
                        String stPrice = AppUtils.formatDouble(AppUtils.roundDecimal(itemDetails.lineValue, AmountFormat.decimals), AmountFormat.decimals);
                        itemDetails.priceText = stPrice;
                    }
                }
                else if (LocationSettings.uomMode == 1)
                {
                    double pricedouble = itemDetails.getPriceType().equals(String.valueOf(2)) ? itemDetails
                            .returnPrice : (itemDetails.getPriceType().equals(String.valueOf(3)) ? itemDetails.damagePrice
                            : 0d);
                    itemDetails.lineValue = pricedouble * discountRate;
                    lastPrice = String.valueOf(itemDetails.lineValue);

                }


                // An empty lastQuantity is stored as "0" so later numeric handling has a value.
                if (lastQuantity.equals("")) {
                    lastQuantity = "0";
                }

                // The quantity shown is reset after a unit change, so a figure typed in the old
                // unit is not shown against the new one.
                setQuantityText("0");
                ignoreInput = true;
            }
        }
        // Runs even if the button text matched no unit. In that case nothing above changed.
        refreshItemRow(itemDetails, pendingScanPosition, false);
        if (itemDetails.uomList != null && itemDetails.uomList.size() > 1) {
            showUomSelector(headerLayout, itemDetails, addButton);
        }
         itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBtnKeyPadUp(View v) {
        try {

            // Clamped at the first row.
            if (pendingScanPosition > 0) {
                pendingScanPosition -= 1;
            }
            inputPending = true;

            if (expandedGroupIndex != -1) {
                expandedGroupIndex = -1;
            }
            quantityCursor = 0;
            selectItem(pendingScanPosition);

        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadUp", ex);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The language is applied before super.onCreate so the base setup already sees it.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        if (LocationSettings.titleMode == 1) {
            setScreenName("Returns");
        }
        // If markActivityLoaded reports true, the activity closes before any layout or data is set
        // up.
        if(AppUtils.markActivityLoaded(this))
        {
            this.finish();
            return;
        }

        Intent intent = getIntent();

        // Only listMode 1 keeps the void-transaction menu option.
        listMode = intent.getIntExtra("OrderType", 0);
        setContentView(R.layout.returns_damages);

        mainActivity = (VelmetixPreSalesMain) this.getApplicationContext();
        AppUtils.saveStringPref(this, "EInvoiceTransactionID", "");
        mainActivity.sessionValid = true;

        String strTitle = getString(R.string.MenuBtnText_Returns);

        if (LocationSettings.screenMode == 2) {
            strTitle = getString(R.string.TitleText_Damages);
        }

        ArrayList<Integer> headerFilterList = new ArrayList<>();
        headerFilterList.add(R.id.item_filter);
        headerFilterList.add(102);
        headerFilterList.add(103);

        ArrayList<MenuItem2> menuList = new ArrayList<MenuItem2>();
        menuList.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));
        menuList.add(new MenuItem2(2, R.drawable.header_menu_barcode, getResources().getString(R.string.scan_barcode)));
        menuList.add(new MenuItem2(3, R.drawable.menu_header_return_note, getResources().getString(R.string.TitleText_Return_Note)));
        menuList.add(new MenuItem2(4, R.drawable.menu_header_reason, getResources().getString(R.string.LblText_Reason)));
        menuList.add(new MenuItem2(5, R.drawable.menu_header_void_tr, getResources().getString(R.string.LblText_Return_VOID_Transaction)));

        // The reason option is removed when routeMode is 0.
        if (RouteSettings.routeMode == 0) {
            CommonMethods.removeOptionMenuById(4, menuList);
        }

        if (this.listMode != 1) {
            CommonMethods.removeOptionMenuById(5, menuList);
        }
        setupMenu(headerFilterList, menuList, strTitle);
        footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);// Attaching the layout to the toolbar object
        selectedReturnCode = "-1";

        defaultItemTransactionType = "-1";
        try {
            // alternateItems must be populated before the reason list at the end of this block
            // reads it.
            initializeData();
            hideHeaders();
            FiltersActivity.clearFilters();
            loadAdvanceSpinner(true);
            loadCategories();

            try {
                if (LocationSettings.screenMode == 3) {
                    reasonTypes.add(getString(R.string.Lv_Sales_Returns));
                    reasonTypes.add(getString(R.string.Lv_Market_Return));
                } else {
                    reasonTypes.add(getString(R.string.TitleText_Returns));
                    reasonTypes.add(getString(R.string.TitleText_Damages));
                }
            } catch (Exception ex) {
                AppHelper.logException("loadReasonTypeList", ex, this.getClass().getSimpleName());
            }

            try {
                // The dialog cannot be cancelled. The background work is started through
                // ActivityRef with code 0.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                new Thread(new ActivityRef(this, 0)).start();
            } catch (Exception ex) {
                AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
            }


            // titleTextView, cancelButton and okButton are used right below, so views must be
            // initialized first.
            initViews();
             // Mode 1 is returns (status 2, categories 8) and mode 2 is damages (status 3,
             // categories 51). Mode 3 uses the saleable toggle with categories 8 and leaves
             // itemPosition at -1. Any other mode keeps itemIndex -1, so no reason list is built
             // here.
             if (LocationSettings.screenMode == 1) {
                 this.reasonLabel = getString(R.string.Lv_Returns);
                 this.itemPosition = 2;
                 this.itemIndex = 8;
                 titleTextView.setText(this.reasonLabel);


            } else if (LocationSettings.screenMode == 2) {
                this.reasonLabel = getString(R.string.Lv_Damages);
                this.itemPosition = 3;
                this.itemIndex = 51;
                 titleTextView.setText(this.reasonLabel);
                 } else if (LocationSettings.screenMode == 3) {
                // Mode 3 shows the dot key in place of the decimal key.
                findViewById(R.id.llKeyPadDot).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadDecimal).setVisibility(View.GONE);
                cancelButton.setText(getString(R.string.Lv_Sales_Returns));
                this.okButton.setText(getString(R.string.Lv_Saleable));
                this.itemIndex = 8;

            } else {
                this.reasonLabel = getString(R.string.Lv_Returns);
                this.itemPosition = 2;
            }

            // The list starts with a blank entry, followed by the matching categories in their
            // stored order.
            if(this.itemIndex != -1) {
                    reasonLabels.clear();
                    reasonLabels.add("");
                    for (int index = 0; index < alternateItems.size(); index++) {
                        if (((DbCategoryBase) alternateItems.get(index)).subCount == this.itemIndex) {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(index)).categoryDescription);
                        }
                    }
                }
            TintUtils.applyTint(DrawableHelper.wrap(findViewById(R.id.llbtnNext).getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            AppHelper.writeLogWithLevel(2, "onCreate", this.getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onCreate", ex);
        }

    }


    /**
     * Stays 0 when uomMode is not 1, since only the uomMode 1 branches assign it.
     */
    public double discountRate = 0.0;
    public String lastPrice = "0";
    public QuantityType inputMode = QuantityType.Qty;  // this flag is used to store the current input state
    public int lineIndex = -1;

    public int reasonTextViewId = -1;
    public int listMode = 0;
    public boolean isSaving = false;

    public String reasonLabel = "";
    /**
     * Written into the line status as text. It stays -1 until onCreate assigns a screen mode
     * value.
     */
    public int itemPosition = -1;
    /**
     * Category subCount used to filter the reason list. -1 means no list is built in onCreate.
     */
    public int itemIndex = -1;

}
