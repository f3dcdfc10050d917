package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.m0_2;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import data.DbManager;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import java.util.ArrayList;
import app.model.OrderLine2;
import app.model.PreOrderItem;
import app.model.ProductInfo2;
import util.Logger;

public class OrderTakingV2 extends TransactionBaseV2 {
    public static ArrayList capQuotaList;
    public static final ArrayList cachedItems = new ArrayList<>();
    public Button copyButton;
    public Button cancelButton;
    public OrderTransactionManager database;
    public Button unitButton;

    public void btnKeyPadQtyWeight(View v)
    {
        try
        {
            resetKeypad();
            // The mode is read from the label text, so the label must stay in step with the real
            // keypad mode.
            if (keypadModeText.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                keypadModeText.setText(getResources().getString(R.string.AdvList_Price));
                copyButton.setText(this.getString(R.string.MenuBtnText_Clear));
                scanRequestCode = true;
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                // Price entry allows 10 characters, quantity entry only 5.
                keypadMaxLength = 10;
            } else {
                OrderLine2 objOrder = (OrderLine2) orderItems.get(selectedGroupIndex);

                // Runs before the label and flags switch back to quantity mode, while the line's
                // price entry is still current.
                this.checkPriceChange(objOrder, selectedGroupIndex, false);

                keypadModeText.setText(getResources().getString(R.string.AdvList_Qty));
                scanRequestCode = false;
                findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                keypadMaxLength = 5;

                /* Display default value for order transaction */
                String unit = unitButton.getText().toString();
                // Restores the selected line's unit on the keypad after leaving price mode.
                this.setDefaultUnitOnKeypad(objOrder, unit, unitButton);

                subAdapter.notifyDataSetChanged();
            }
            /* in this mode the clear button and the small OK button are not shown */
            if (RouteSettings.keypadOption == 2) {
                if (cancelButton.getVisibility() == View.VISIBLE) {
                    cancelButton.setVisibility(View.GONE);
                }
            }
            // Also puts the large OK button back, so one OK button stays visible in either mode.
            if (RouteSettings.keypadOption == 2) {
                if (findViewById(R.id.btnKeyPadOkSmall).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                }
            }
            setQtyDotContainer();
            // Each mode switch starts entry from zero.
            setKeypadValue("0");
        }
        catch (Exception e) {
            m0_2.D(this, "btnPrice - onClick", e);
        }
    }

    public final void loadPreOrderData() {
        try {
            // Order lines must be loaded first so the pre-order values below overlay them rather
            // than being overwritten.
            loadOrderData();

            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                OrderLine2 order = (OrderLine2) TransactionBase.filterIds.get(i);
                for (int j = 0; j < cachedItems.size(); j++) {
                    PreOrderItem preOrderItem = (PreOrderItem) cachedItems.get(j);
                    String itemNumber = preOrderItem.itemNumber;
                    double orderQuantity = preOrderItem.quantity;
                    double orderAmount = preOrderItem.amount;
                    String displayOrderQuantity = preOrderItem.displayQuantity;
                    // If several cached pre-order items share an item number, the last one wins.
                    if (order.itemNumber.equals(itemNumber)) {
                        /* assign preorder to current order */
                        order.quantity = orderQuantity;
                        // The pre-order quantity and display text are kept apart from the editable
                        // quantity as the original reference.
                        order.preOrderQuantity = orderQuantity;
                        order.amount = orderAmount;
                        order.displayQuantity = displayOrderQuantity;
                        order.price = order.unitPrice = preOrderItem.itemPrice;
                        order.preOrderDisplayQuantity = displayOrderQuantity;
                        updateOrderQuantities(this, orderQuantity, order, orderAmount);
                        order.hasPreOrder = true;
                        TransactionBase.filterIds.set(i, order);
                    }
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "loadPreOrderData", e);
        }
    }

    /**
     * Load previously used capping quota and subtract
     * the current total transaction quantity.
     * If no previous data, use quota as is.
     */
    public final void loadPreviousCapQuotaData(int transactionKey) {
        try {
            Cursor cursor;
            try {
                // Subtracting this transaction's own non-free quantity from the stored used quota
                // stops an edited transaction from counting itself twice; e.g. QuotaUsed 50 with
                // lines of 8 and 12 gives 30.
                String query = "SELECT B.RouteProductCapQuotaID, C.QuotaUsed - SUM(A.ItemQuantity) AS EditedUsedQuota FROM RtCstTrnDetail AS A INNER JOIN RtProductGroupCap AS B ON B.ItemNumber = A.ItemNumber INNER JOIN RtRouteProductCapQuota AS C ON C.RouteProductCapQuotaID = B.RouteProductCapQuotaID WHERE A.IsFreeGood  = 0 AND A.TransactionKey = "
                        + transactionKey + " GROUP BY b.RouteProductCapQuotaID";
                cursor = DbManager.instance.db.query(query);
            } catch (Exception e) {
                Logger.logError("getPreviousUsedCapQuota", e, OrderTransactionManager.class.getSimpleName());
                cursor = null;
            }
            // A failed query or no rows leaves every quota in capQuotaList unchanged.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                String capfreeRouteProductQuotaId = cursor.getString(
                        cursor.getColumnIndexOrThrow("RouteProductCapQuotaID"));
                double finalUsedQuota = cursor.getDouble(
                        cursor.getColumnIndexOrThrow("EditedUsedQuota"));
                /* cross reference to quota list */
                for (ProductInfo2 productInfo : (ArrayList<ProductInfo2>) capQuotaList) {
                    if (productInfo.routeProductCapQuotaId.equals(capfreeRouteProductQuotaId)) {
                        productInfo.usedQuota = finalUsedQuota;
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            m0_2.D(this, "loadPreviousCapQuotaData", ex);
        }
    }

    /* Load price filter */
    public final void loadPriceFilter() {
        try {
            /* All */
            DbCategoryBase allFilter = new DbCategoryBase();
            allFilter.code = "ALL";
            allFilter.index = 0;
            allFilter.label = getString(R.string.LblText_PriceRange);
            // Entries are appended, so the list must be empty beforehand to avoid duplicate
            // filters.
            FiltersActivity.priceRangeFilterList.add(allFilter);

            // Each pair of neighbouring values becomes one range, and the first value also gets a
            // range from 0; e.g. "100,200,500" gives "0-100", "100-200" and "200-500" after the
            // ALL entry.
            String priceFilterRange[] = LocationSettings.priceFilterRanges.split(",");
            // A single value yields only the range from 0 up to it.
            if (priceFilterRange.length == 1) {
                DbCategoryBase dbFilter = new DbCategoryBase();
                dbFilter.code = "0," + priceFilterRange[0];
                dbFilter.index = 1;
                dbFilter.label = "0-" + priceFilterRange[0];
                FiltersActivity.priceRangeFilterList.add(dbFilter);
            } else {
                for (int i = 0; i < priceFilterRange.length - 1; i++) {
                    if (i == 0) {
                        DbCategoryBase dbFilter = new DbCategoryBase();
                        dbFilter.code = "0," + priceFilterRange[i];
                        dbFilter.index = i;
                        dbFilter.label = "0-" + priceFilterRange[i];
                        FiltersActivity.priceRangeFilterList.add(dbFilter);

                        DbCategoryBase dbFilter2 = new DbCategoryBase();
                        dbFilter2.code = priceFilterRange[i] + "," + priceFilterRange[i + 1];
                        dbFilter2.index = i;
                        dbFilter2.label = priceFilterRange[i] + "-" + priceFilterRange[i + 1];
                        FiltersActivity.priceRangeFilterList.add(dbFilter2);

                    } else {
                        DbCategoryBase dbFilter = new DbCategoryBase();
                        dbFilter.code = priceFilterRange[i] + "," + priceFilterRange[i + 1];
                        dbFilter.index = i;
                        dbFilter.label = priceFilterRange[i] + "-" + priceFilterRange[i + 1];
                        FiltersActivity.priceRangeFilterList.add(dbFilter);
                    }
                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "loadPriceFilter", ex);
        }
    }
}
