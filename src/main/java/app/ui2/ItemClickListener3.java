package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.LocationSettings;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.model2.ProductType;
import app.ui5.DebouncedClickListener;
import app.ui5.StockItemViewHolder;
import app.ui5.StockTakeAdapter;
import app.util4.AppHelper;
import app.util4.DisplayLocation;

import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnappsales.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Row click handler with two modes. Mode 0 comes from the batch-details constructor and mode 1
 * from the stock-take constructor; each mode casts holder, view and item to the types its
 * constructor stored.
 */
public final class ItemClickListener3 extends DebouncedClickListener {

    public final int mode;
    public final Object holder;

    public final Object view;

    public final int position;

    public final Serializable item;

    /**
     * Mode 1, the stock-take row. The ValueHolder2 must hold a StockTakeV2, which the default
     * branch casts it to.
     */
    public ItemClickListener3(StockItemViewHolder holder, int position, ValueHolder2 valueHolder2, OrderLine2 item) {
        super(0);
        this.mode = 1;
        this.holder = holder;
        this.position = position;
        this.view = valueHolder2;
        this.item = item;
    }

    @Override
    public final void onItemClicked(View clickedView) {
        Serializable item = this.item;
        Object viewHolder = this.view;
        int position = this.position;
        Object stockItemViewHolder = this.holder;

        switch (this.mode) {
            case 0: {
                EditHolder editHolder = (EditHolder) viewHolder;
                if (editHolder.batchField.hasFocus())
                    editHolder.batchField.clearFocus();

                String text = "";
                BatchDetailsAdapter batchAdapter = (BatchDetailsAdapter) stockItemViewHolder;
                Context screenContext = batchAdapter.detailsScreen;
                int keypadMode = ReturnsDamagesBatchDetails.keypadMode;

                boolean acceptingText = ((InputMethodManager) screenContext.getSystemService("input_method")).isAcceptingText();
                ReturnsDamagesBatchDetails bdActivity = batchAdapter.detailsScreen;

                // The soft keyboard is hidden only while an input method is accepting text.
                if (acceptingText) {
                    View rowView = batchAdapter.rowView;
                    Context activity = batchAdapter.activity;
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
                    if (inputManager != null)
                        inputManager.hideSoftInputFromWindow(rowView.getWindowToken(), 0);
                }

                bdActivity.selectedIndex = position;

                if (editHolder.batchField.getText().toString() != null)
                    text = editHolder.batchField.getText().toString();

                ProductType productType = (ProductType) item;
                // The typed text is written to both the clicked item and the adapter's item at the
                // same position. This happens before toggleKeypadForRow, so the toggle receives
                // the current text.
                productType.group = text;
                editHolder.batchField.setText(text);
                ((ProductType) batchAdapter.items.get(position)).group = editHolder.batchField.getText().toString();

                ReturnsDamagesBatchDetails.toggleKeypadForRow((ReturnsDamagesBatchDetails) batchAdapter.callback.screen, position, productType);
                break;
            }
            default: {
                ((StockItemViewHolder) stockItemViewHolder).adapter.selectedPosition = position;
                StockTakeV2 stockTake = (StockTakeV2) ((ValueHolder2) viewHolder).value;
                stockTake.hideKeyboard();

                stockTake.selectedLine = (OrderLine2) item;
                ((LinearLayoutManager) stockTake.itemRecycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                stockTake.resetSelection(-1);

                stockTake.selectedLine.rowPosition = position;

                if (stockTake.qtyText == "")
                    stockTake.qtyText = "0";

                stockTake.setQuantity("0");
                stockTake.updateTotals();

                Button locationButton = stockTake.findViewById(R.id.btnKeyPadLocation);
                stockTake.displayLocation = DisplayLocation.Shelf;

                ArrayList locationNames = stockTake.locationNames;
                if (locationNames != null && locationNames.size() > 0) {
                    if (stockTake.locationNames.get(0) != null && !((String) stockTake.locationNames.get(0)).isEmpty())
                        locationButton.setText((CharSequence) stockTake.locationNames.get(0));
                } else {
                    locationButton.setText(stockTake.getString(R.string.LblText_shelf));
                }

                stockTake.keypadOverlay.setVisibility(View.VISIBLE);

                stockTake.keypadOverlay.bringToFront();

                StockTakeAdapter stockAdapter = stockTake.stockAdapter;
                if (stockAdapter != null) {
                    stockAdapter.highlighted = true;
                    stockAdapter.notifyDataSetChanged();
                }

                stockTake.footerView.setVisibility(View.GONE);

                OrderLine2 currentLine = stockTake.selectedLine;

                stockTake.resetDisplayQty(currentLine);
                // Restores the line captured before resetDisplayQty, so selectedLine stays the
                // clicked line whatever that call assigns.
                stockTake.selectedLine = currentLine;

                stockTake.showDots = true;
                stockTake.showKeypad = true;
                stockTake.showFooter = true;
                stockTake.keypadActive = true;

                String locationCode;
                // The location code is chosen in priority order: the secondary location code, then
                // locationText, then the upper-cased default UoM. An empty string at one level
                // falls through to the next.
                if (!LocationSettings.secondaryLocationCode.equals(""))
                    locationCode = LocationSettings.secondaryLocationCode;
                else
                if (!stockTake.locationText.equals(""))
                    locationCode = stockTake.locationText;
                else
                    locationCode = AppHelper.defaultUom.toUpperCase();

                ArrayList currentUoms = stockTake.selectedLine.uomList;
                // UoMs are loaded lazily, only when the line has none yet, for levels "1, 2, 4".
                if (currentUoms == null || currentUoms.size() == 0)
                    stockTake.selectedLine.uomList = AppHelper.getAllBuomByItemStk(stockTake, stockTake.selectedLine.itemCode, "1, 2, 4");

                ArrayList uomList = stockTake.selectedLine.uomList;

                boolean matched = false;
                // The match ignores case on the UoM side by upper-casing displayName and altName.
                // All four indices are set to the same matching index.
                for (int index = 0; index < uomList.size(); index++) {
                    UnitOfMeasure unitOfMeasure = (UnitOfMeasure) uomList.get(index);
                    if (locationCode.equals(unitOfMeasure.displayName.toUpperCase())
                            || locationCode.equals(unitOfMeasure.altName.toUpperCase())) {
                        stockTake.rowIndex = index;
                        stockTake.colIndex = index;
                        stockTake.levelIndex = index;
                        stockTake.stepIndex = index;

                        stockTake.locationView.setText(((UnitOfMeasure) uomList.get(index)).displayName);
                        matched = true;
                        break;
                    }
                }

                // With no match, the indices fall back to size - 1; for example, 3 UoMs give 2.
                // This happens only when no secondary code is set or it equals the fallback
                // entry's name. Otherwise the indices keep their previous values.
                if (!matched) {
                    ArrayList lineUoms = stockTake.selectedLine.uomList;
                    if (lineUoms != null && lineUoms.size() > 0 && (LocationSettings.secondaryLocationCode.equals("")
                            || LocationSettings.secondaryLocationCode.toUpperCase().equals(((UnitOfMeasure) androidx.appcompat.app.m0_2.l(1, stockTake.selectedLine.uomList)).displayName.toUpperCase()))) {
                        stockTake.locationView.setText(((UnitOfMeasure) androidx.appcompat.app.m0_2.l(1, stockTake.selectedLine.uomList)).displayName);
                        stockTake.rowIndex = stockTake.selectedLine.uomList.size() - 1;
                        stockTake.colIndex = stockTake.selectedLine.uomList.size() - 1;
                        stockTake.levelIndex = stockTake.selectedLine.uomList.size() - 1;
                        stockTake.stepIndex = stockTake.selectedLine.uomList.size() - 1;
                    }
                }

                // In secondary mode (mode 1 and a non-empty code), the display field takes the
                // promo quantity instead of the regular one.
                switch (stockTake.displayLocation) {
                    case Shelf:
                        if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                            stockTake.selectedLine.shelfDisplay = stockTake.selectedLine.promoShelfQty;
                        else
                            stockTake.selectedLine.shelfDisplay = stockTake.selectedLine.shelfQty;
                        break;
                    case Back:
                        if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                            stockTake.selectedLine.backDisplay = stockTake.selectedLine.promoBackQty;
                        else
                            stockTake.selectedLine.backDisplay = stockTake.selectedLine.backQty;
                        break;
                    case Store:
                        if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                            stockTake.selectedLine.storeDisplay = stockTake.selectedLine.promoStoreQty;
                        else
                            stockTake.selectedLine.storeDisplay = stockTake.selectedLine.storeQty;
                        break;
                    case EndCap:
                        if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                            stockTake.selectedLine.endCapDisplay = stockTake.selectedLine.promoEndCapQty;
                        else
                            stockTake.selectedLine.endCapDisplay = stockTake.selectedLine.endCapQty;
                        break;
                    default:
                        break;
                }

                // The total is recomputed only when it is already positive. For example, shelf 5 +
                // back 3 + store 0 + endCap 2 = 10. A zero total leaves the total and all location
                // texts unchanged.
                if (stockTake.selectedLine.totalQty > 0) {
                    double totalQty;
                    totalQty = 0.0;
                    if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                        totalQty = (totalQty + stockTake.selectedLine.promoShelfQty);
                    else
                        totalQty = (totalQty + stockTake.selectedLine.shelfQty);

                    if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                        totalQty = (totalQty + stockTake.selectedLine.promoBackQty);
                    else
                        totalQty = (totalQty + stockTake.selectedLine.backQty);

                    if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                        totalQty = (totalQty + stockTake.selectedLine.promoStoreQty);
                    else
                        totalQty = (totalQty + stockTake.selectedLine.storeQty);

                    if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals(""))
                        totalQty = (totalQty + stockTake.selectedLine.promoEndCapQty);
                    else
                        totalQty = (totalQty + stockTake.selectedLine.endCapQty);

                    stockTake.selectedLine.totalQty = totalQty;

                    // Build the UoM text of each location
                    if (LocationSettings.secondaryLocationMode == 1 && !LocationSettings.secondaryLocationCode.equals("")) {
                        stockTake.selectedLine.shelfText = AppHelper.getAutoUomByItem(stockTake.selectedLine.promoShelfQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.shelfText);
                        stockTake.selectedLine.backText = AppHelper.getAutoUomByItem(stockTake.selectedLine.promoBackQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.backText);
                        stockTake.selectedLine.storeText = AppHelper.getAutoUomByItem(stockTake.selectedLine.promoStoreQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.storeText);
                        stockTake.selectedLine.endCapText = AppHelper.getAutoUomByItem(stockTake.selectedLine.promoEndCapQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.endCapText);
                    } else {
                        stockTake.selectedLine.shelfText = AppHelper.getAutoUomByItem(stockTake.selectedLine.shelfQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.shelfText);
                        stockTake.selectedLine.backText = AppHelper.getAutoUomByItem(stockTake.selectedLine.backQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.backText);
                        stockTake.selectedLine.storeText = AppHelper.getAutoUomByItem(stockTake.selectedLine.storeQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.storeText);
                        stockTake.selectedLine.endCapText = AppHelper.getAutoUomByItem(stockTake.selectedLine.endCapQty, stockTake, stockTake.selectedLine.itemCode, stockTake.selectedLine.endCapText);
                    }

                    stockTake.selectedLine.totalText = AppHelper.getAutoUomByItem(stockTake.selectedLine.totalQty, stockTake, stockTake.selectedLine.itemCode, "");

                    ArrayList list = stockTake.selectedLine.uomList;
                    String shelfText = stockTake.selectedLine.shelfText;
                    String[] arraDispName;

                    if (shelfText.contains(LocationSettings.getPathSeparator())) {
                        // The separator is wrapped in [ ] so a single-character separator such as
                        // "|" or "." is matched literally. For example, "2/6" split on "/" gives
                        // ["2", "6"].
                        arraDispName = shelfText.split("[" + LocationSettings.getPathSeparator() + "]");
                        for (int i = 0; i < arraDispName.length; i++) {
                            String dispName = arraDispName[i];

                            // Pieces are matched to uomList by index. The piece at the index whose
                            // displayName equals the shown location becomes selectedValue. More
                            // pieces than UoMs throws IndexOutOfBoundsException.
                            if (((UnitOfMeasure) list.get(i)).displayName.equals(stockTake.locationView.getText().toString()))
                                stockTake.selectedValue = dispName;
                        }
                    }
                }

                stockTake.stockAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Mode 0, the batch-details row.
     */
    public ItemClickListener3(int position, EditHolder view, BatchDetailsAdapter holder2, ProductType productSerial) {
        super(0);
        this.mode = 0;
        this.holder = holder2;
        this.view = view;
        this.position = position;
        this.item = productSerial;
    }
}
