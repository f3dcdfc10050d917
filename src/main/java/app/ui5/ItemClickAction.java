/*
 * Handles a debounced click on a list row by dispatching on kind22 to one of five actions. These
 * are a drop-down selection, a claim detail screen, keypad setup for a purchase-order product, a
 * previous-order summary, or, for any other kind, a visit-summary entry. The target adapter is
 * cast to the type each kind expects, so a kind paired with the wrong adapter throws
 * ClassCastException. Each branch reaches its screen through fields on the adapter (listener,
 * headerText, container, clickListener, activity). Only the inner part of the purchase-order
 * branch and the empties load catch exceptions.
 */
package app.ui5;
import app.data.LocationSettings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.forms.ClaimDetailsMapViewActivity;
import com.evdenor.xnapppresales.forms.ClaimDetailsMapViewDetailsActivity;
import com.evdenor.xnapppresales.forms.EmptiesReturnSummaryActivity;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnapppresales.forms.PurchaseOrderPrev;
import com.evdenor.xnapppresales.forms.PurchaseOrderSummary;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import app.data.AppSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.model2.CustomerRecord;
import app.model2.InventoryEntry;
import app.print.DbCommon;
import app.ui2.AdapterCallback;
import app.ui2.KeypadHolder;
import app.ui2.TransactionHolder;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public final class ItemClickAction extends DebouncedClickListener {
    /**
     * Adapter the click belongs to; its real type must match kind22.
     */
    public final RecyclerView.Adapter target;
    /**
     * Row position captured when the listener was created; every branch uses it as the list index.
     */
    public final int position;
    /**
     * Branch selector: 0, 1, 2 and 3 have their own cases, and any other value goes to the
     * visit-summary branch.
     */
    public final int kind22;

    public ItemClickAction(RecyclerView.Adapter item, int position, int kind) {
        super(1);
        this.kind22 = kind;
        this.target = item;
        this.position = position;
    }

    /**
     * Always uses kind 2, the purchase-order branch. The line itself is re-read from the container
     * by position at click time.
     */
    public ItemClickAction(PurchaseOrderAdapter item, int position, OrderLine2 orderLine2) {
        super(1);
        this.kind22 = 2;
        this.target = item;
        this.position = position;
    }

    @Override
    public final void onCustomViewClicked() {
        int position2 = this.position;
        // Sum of issued and returned empties values, used only by the position-5 visit-summary
        // path.
        double totalEmptiesValue = 0;
        switch (kind22) {
            case 0:
                DropDownOptionAdapter adapter = (DropDownOptionAdapter) target;
                // The listener is told about the selection before the adapter's selected position
                // is updated.
                adapter.listener.onItemSelected(position2);
                adapter.setSelectedPosition(position2);
                break;
            case 1:
                LeaderboardAdapter adapter2 = (LeaderboardAdapter) target;
                // headerText must hold an AdapterCallback whose activity is a
                // ClaimDetailsMapViewActivity, or the casts throw.
                AdapterCallback callback = (AdapterCallback) adapter2.headerText;
                CustomerRecord record = (CustomerRecord) adapter2.items.get(position2);

                Context context = (ClaimDetailsMapViewActivity) callback.activity;
                Toast.makeText(context, "Map view clicked", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, ClaimDetailsMapViewDetailsActivity.class);
                intent.putExtra("IsMapButtonClick", false);
                intent.putExtra("claimDetails", record);
                context.startActivity(intent);
                break;
            case 2:
                PurchaseOrderAdapter adapter3 = (PurchaseOrderAdapter) target;
                // The selected index is set on both the adapter and the PurchaseOrder screen.
                // These steps run before the try, so failures here are not caught.
                adapter3.selectedPosition = position2;

                KeypadHolder holder = adapter3.container;
                PurchaseOrder container5 = (PurchaseOrder) holder.keypad;
                container5.qtyUomLayout.setVisibility(View.VISIBLE);
                container5.hideKeyboard();
                container5.productStockLayout.setVisibility(View.GONE);
                container5.selectedGroupIndex = position2;
                container5.productRecyclerView.scrollToPosition(position2);
                try {
                    container5.isItemClicked = true;
                    // Keypad state is reset for the newly chosen product.
                    container5.keypadValue = 0.0d;
                    AppHelper.writeLogWithLevel(2, "processItemClick ", container5.getClass().getSimpleName(), "NAV");
                    OrderLine2 orderLine2 = (OrderLine2) container5.orderItems.get(position2);
                    // The log text is built before resetDisplayQty, so it records the quantities
                    // as they were at the click. It is written only near the end, after the keypad
                    // is set up.
                    String logMessage = "processItemClick  ;ItemNumber - " + orderLine2.itemNumber + ";ItemCode - " + orderLine2.itemCode + ";Stock Qty - " + orderLine2.stockQty + ";ItemQty - " + orderLine2.itemQty + ";DisplayQty - " + orderLine2.displayQty;
                    container5.resetDisplayQty(orderLine2);
                    // An item with no units of measure shows the stock panel and a UOM-disabled
                    // message instead of the quantity-and-unit panel.
                    if (orderLine2.uomList.size() == 0) {
                        container5.qtyUomLayout.setVisibility(View.GONE);
                        container5.productStockLayout.setVisibility(View.VISIBLE);
                        MessageBuilder.create(container5, 0, 3, container5.getString(R.string.UOM_Disabled)).show();
                    } else {
                        container5.qtyUomLayout.setVisibility(View.VISIBLE);
                        container5.productStockLayout.setVisibility(View.GONE);
                    }
                    container5.qtyUomLayout.bringToFront();
                    container5.isItemSelected = true;
                    // AppHelper.defaultUom must not be null at this point.
                    container5.setDefaultUnitOnKeypad(orderLine2, AppHelper.defaultUom.toUpperCase(), container5.unitButton);
                    // A blank quantity text becomes "0". A null one is left as it is.
                    if (container5.qtyText != null && container5.qtyText.trim().equals("")) {
                        container5.qtyText = "0";
                    }
                    container5.setDisplayValue("0");
                    // Display quantity holds one value per unit, joined by the path separator
                    if (orderLine2.displayQty.contains(LocationSettings.getPathSeparator())) {
                        // The separator is put inside a regex character class, so each of its
                        // characters splits the text. For example, with separator "|", displayQty
                        // "2|5", units [CASE, PCS] and the unit button showing "PCS",
                        // selectedUomQty becomes "5". uomList needs at least as many entries as
                        // parts, or the index throws into the outer catch.
                        String[] itemQtyArray = orderLine2.displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList<UnitOfMeasure> unitList = orderLine2.uomList;
                        for (int i = 0; i < itemQtyArray.length; i++) {
                            if (unitList.get(i).uomName.equals(container5.unitButton.getText().toString())) {
                                container5.selectedUomQty = itemQtyArray[i];
                            }
                        }
                    }
                    // The discounted price is loaded once per line, then the price text is
                    // reformatted and the order quantities are recomputed. priceLoaded stops this
                    // from repeating on later clicks.
                    if (!orderLine2.priceLoaded) {
                        orderLine2.itemPrice = DbCommon.getDiscountedItemPrice(container5, orderLine2.itemNumber, orderLine2.itemPrice);
                        orderLine2.formattedPrice = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.itemPrice, AppSettings.decimalPlaces), AppSettings.decimalPlaces);
                        orderLine2.priceLoaded = true;
                        PurchaseOrder.updateOrderQuantities(container5, orderLine2.itemQty, orderLine2, orderLine2.updateMode);
                    }
                    container5.setDotsIndicatorUnitOnKeypad(container5.unitDotsLayout, orderLine2, container5.unitButton);
                    try {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container5.qtyButton.getLayoutParams();
                        // Gravity 17 is Gravity.CENTER. The margins are in pixels.
                        params.gravity = 17;
                        params.setMargins(0, 10, 0, 10);
                        container5.qtyButton.setLayoutParams(params);
                        container5.keypadLayout.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        AppHelper.logException("setQtyDotContainer", e2, container5.getClass().getSimpleName());
                    }
                    AppHelper.writeLogWithLevel(2, logMessage, container5.getClass().getSimpleName(), "NAV");
                    container5.findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    container5.dotButton.setVisibility(View.GONE);
                    container5.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    // The adapter is given the selected row and unit name and then redraws all
                    // rows so the selection shows.
                    PurchaseOrderAdapter itemAdapter = container5.itemAdapter;
                    int selectedGroupIndex = container5.selectedGroupIndex;
                    String unitText = container5.unitButton.getText().toString();
                    itemAdapter.selectedPosition = selectedGroupIndex;
                    itemAdapter.selectedFieldName = unitText;
                    itemAdapter.notifyDataSetChanged();
                } catch (Exception e3) {
                    AppHelper.logException("processItemClick", e3, container5.getClass().getSimpleName());
                }
                break;
            case 3:
                TransactionHolder clickListener = ((PurchaseOrderAdapter2) target).clickListener;
                PurchaseOrderPrev previousOrders = (PurchaseOrderPrev) clickListener.transaction;
                Intent historyIntent = new Intent(previousOrders, PurchaseOrderSummary.class);
                // The order at this position is sent both as its seq number and as the whole
                // object, so it must be an InventoryEntry that is Serializable.
                historyIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER", ((InventoryEntry) previousOrders.orders.get(position2)).seq);
                historyIntent.putExtra("OrderHistoryData", (Serializable) previousOrders.orders.get(position2));
                historyIntent.putExtra("callingFromHistory", true);
                previousOrders.startActivity(historyIntent);
                break;
            default:
                VisitSummaryAdapter adapter5 = (VisitSummaryAdapter) target;
                // Positions 1, 2 and 5 open screens, and every other position does nothing.
                // Position 1 opens the order summary, 2 the invoice summary with payment type 1,
                // and 5 the empties-return summary.
                if (position2 != 1) {
                    if (position2 != 2) {
                        if (position2 == 5) {
                            Cursor cursor3 = null;
                            try {
                                try {
                                    String emptiesDescriptionField = "ItemDescription";
                                    String emptiesDescriptionAltField = "ItemDescriptionA";
                                    // For a language other than English the primary and alternate descriptions swap
                                    if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(adapter5.activity.getString(R.string.LblText_English))) {
                                        emptiesDescriptionField = "ItemDescriptionA";
                                        emptiesDescriptionAltField = "ItemDescription";
                                    }
                                    cursor3 = adapter5.queryEmptiesSummary();
                                    int count = 0;
                                    if (cursor3 != null) {
                                        // A fresh pending list is created for each load, so rows
                                        // from an earlier click are not repeated.
                                        adapter5.pending = new ArrayList<>();
                                        if (cursor3.moveToFirst()) {
                                            do {
                                                EmptiesDetails details = new EmptiesDetails();
                                                details.description = cursor3.getString(cursor3.getColumnIndexOrThrow(emptiesDescriptionField));
                                                details.altDescription = cursor3.getString(cursor3.getColumnIndexOrThrow(emptiesDescriptionAltField));
                                                details.imageUrl = cursor3.getString(cursor3.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                                                details.modifiedDateTime = cursor3.getString(cursor3.getColumnIndexOrThrow("ModifiedDateTime"));
                                                details.imageUrl = cursor3.getString(cursor3.getColumnIndexOrThrow("ProductImageURL"));
                                                details.itemPrice = cursor3.getDouble(cursor3.getColumnIndexOrThrow("ItemPrice"));
                                                details.itemNumber = cursor3.getInt(cursor3.getColumnIndexOrThrow("ItemNumber"));
                                                details.itemCode = cursor3.getString(cursor3.getColumnIndexOrThrow("ItemCode"));
                                                details.itemType = 6;
                                                details.returnedQty = cursor3.getDouble(cursor3.getColumnIndexOrThrow("ReturnedQty"));
                                                details.issuedQty = cursor3.getDouble(cursor3.getColumnIndexOrThrow("IssuedQty"));
                                                details.issuedQtyText = AppHelper.getAutoUom(adapter5.activity, details.itemCode, details.issuedQty, true, "");
                                                details.returnedQtyText = AppHelper.getAutoUom(adapter5.activity, details.itemCode, details.returnedQty, true, "");
                                                // Issued value is positive and returned value is
                                                // negative. For example, price 2.5, issued 4 and
                                                // returned 3 give 10 and -7.5, adding 2.5 to the
                                                // total.
                                                details.issuedValue = details.issuedQty * details.itemPrice;
                                                details.returnedValue = details.returnedQty * details.itemPrice * -1.0d;
                                                details.unitPrice = details.itemPrice;
                                                count++;
                                                totalEmptiesValue += details.issuedValue + details.returnedValue;
                                                adapter5.pending.add(details);
                                            } while (cursor3.moveToNext());
                                        }
                                    }
                                    // The static discountValue is overwritten only when at least
                                    // one row was read. With no rows it keeps its earlier value.
                                    if (count > 0) {
                                        SummaryBase.discountValue = totalEmptiesValue;
                                    }
                                } catch (Exception ex) {
                                    AppHelper.logException("loadDetailsData", ex, VisitSummaryAdapter.class.getSimpleName());
                                }
                            } finally {
                                if (cursor3 != null) {
                                    // The cursor is closed whether or not loading threw.
                                    cursor3.close();
                                }
                            }
                            // The summary screen opens even when the load failed, showing whatever
                            // pending holds.
                            Intent intent2 = new Intent(adapter5.activity, (Class<?>) EmptiesReturnSummaryActivity.class);
                            intent2.putExtra("EmptiesReturnDetails", adapter5.pending);
                            intent2.putExtra("EmptiesReturnHeader", "");
                            intent2.putExtra("EmptiesReturnDone", false);
                            intent2.putExtra("isFromVisitSummary", true);
                            adapter5.activity.startActivity(intent2);
                        }
                    }
                    else {
                        Intent intent3 = new Intent(adapter5.activity, (Class<?>) InvoiceSummaryV2.class);
                        intent3.putExtra("PreOrderPaymentType", 1);
                        intent3.putExtra("isFromVisitSummary", true);
                        adapter5.activity.startActivity(intent3);
                    }
                } else {
                    Intent intent4 = new Intent(adapter5.activity, (Class<?>) OrderSummaryV2.class);
                    intent4.putExtra("isFromVisitSummary", true);
                    adapter5.activity.startActivity(intent4);
                }
                break;
        }

    }

}
