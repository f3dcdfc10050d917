/*
 * Handles a click on a list row in one of two modes fixed by the constructor used. Mode 0 serves a
 * batch-details row: it hides the soft keyboard, records the row as selected, writes the row's
 * batch text into its ProductType and into the adapter's element, then hands the row to
 * ReturnsDamagesBatchDetails.processOnClickRow. Mode 1 serves a stock-take row: it selects the
 * row, opens the keypad on the StockTakeV2 screen, picks a unit of measure, and recomputes the
 * location quantities and display texts of the screen's currentItem. The collaborators are kept as
 * Object fields and cast by mode, so each field must hold the type its constructor received.
 */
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

public final class ItemClickListener3 extends DebouncedClickListener {

    /**
     * 1 from the stock-take constructor, 0 from the batch-details one; onItemClicked treats any
     * value other than 0 as the stock-take case.
     */
    public final int mode;
    /**
     * A StockItemViewHolder in mode 1, a BatchDetailsAdapter in mode 0.
     */
    public final Object holder;

    /**
     * In mode 1 a ValueHolder2 whose value is the StockTakeV2 screen; in mode 0 the row's
     * EditHolder.
     */
    public final Object view;

    /**
     * Adapter index of the clicked row, used as the selected index and, in mode 1, as the scroll
     * target and listPosition.
     */
    public final int position;

    /**
     * An OrderLine2 in mode 1, a ProductType in mode 0.
     */
    public final Serializable item;

    public ItemClickListener3(StockItemViewHolder holder, int position, ValueHolder2 valueHolder2, OrderLine2 item) {
        super(0);
        this.mode = 1;
        this.holder = holder;
        this.position = position;
        this.view = valueHolder2;
        this.item = item;
    }

    /**
     * Each case casts the stored fields to its own types, so fields that do not match the mode
     * throw ClassCastException.
     */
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

                // The keyboard is hidden only while the input method reports it is accepting text;
                // the check uses the details screen, while the hide uses the adapter's activity
                // and rowView's window token, and a null manager skips the hide.
                boolean acceptingText = ((InputMethodManager) screenContext.getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText();
                ReturnsDamagesBatchDetails bdActivity = batchAdapter.detailsScreen;

                if (acceptingText) {
                    View rowView = batchAdapter.rowView;
                    Context activity = batchAdapter.activity;
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null)
                        inputManager.hideSoftInputFromWindow(rowView.getWindowToken(), 0);
                }

                bdActivity.selectedIndex = position;

                if (editHolder.batchField.getText().toString() != null)
                    text = editHolder.batchField.getText().toString();

                // The field's text goes to the clicked item's group and to the group of the
                // adapter's element at position, so both agree even if they are different objects;
                // typing B-12 leaves B-12 on both.
                ProductType productType = (ProductType) item;
                productType.group = text;
                editHolder.batchField.setText(text);
                ((ProductType) batchAdapter.items.get(position)).group = editHolder.batchField.getText().toString();

                // The updated row is passed on through the callback's activity cast to
                // ReturnsDamagesBatchDetails, after selectedIndex was set above.
                ReturnsDamagesBatchDetails.processOnClickRow((ReturnsDamagesBatchDetails) batchAdapter.callback.activity, position, productType);
                break;
            }
            default: {
                ((StockItemViewHolder) stockItemViewHolder).adapter.selectedPosition = position;
                // The screen is reached through the ValueHolder2 held in view.
                StockTakeV2 stockTake = (StockTakeV2) ((ValueHolder2) viewHolder).value;
                stockTake.hideKeyboard();

                // The clicked line becomes currentItem, and scrollToPositionWithOffset with offset
                // 0 aligns the clicked row with the top of the list.
                stockTake.currentItem = (OrderLine2) item;
                ((LinearLayoutManager) stockTake.emptiesList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                stockTake.openedGroupIndex = -1;

                stockTake.currentItem.listPosition = position;

                // An empty keypad value becomes "0", and the display is set to "0" either way.
                if ("".equals(stockTake.keypadValue))
                    stockTake.keypadValue = "0";

                stockTake.setDisplayValue("0");
                stockTake.onDataUpdated();

                Button locationButton = stockTake.findViewById(R.id.btnKeyPadLocation);
                stockTake.currentLocation = DisplayLocation.Shelf;

                ArrayList locationNames = stockTake.locationLabels;
                // A non-empty list whose first label is non-null and non-empty gives that label; a
                // non-empty list with a null or empty first label leaves the button text as it
                // was; a null or empty list gives the shelf string resource.
                if (locationNames != null && locationNames.size() > 0) {
                    if (stockTake.locationLabels.get(0) != null && !((String) stockTake.locationLabels.get(0)).isEmpty())
                        locationButton.setText((CharSequence) stockTake.locationLabels.get(0));
                } else {
                    locationButton.setText(stockTake.getString(R.string.LblText_shelf));
                }

                // Made visible, then brought to the front so it draws above its sibling views.
                stockTake.keypadLayout.setVisibility(View.VISIBLE);

                stockTake.keypadLayout.bringToFront();

                StockTakeAdapter stockAdapter = stockTake.emptiesAdapter;
                if (stockAdapter != null) {
                    stockAdapter.highlighted = true;
                    stockAdapter.notifyDataSetChanged();
                }

                stockTake.footerToolbar.setVisibility(View.GONE);

                OrderLine2 currentLine = stockTake.currentItem;

                stockTake.resetDisplayQty(currentLine);
                stockTake.currentItem = currentLine;

                // All four location edit flags are set on every click.
                stockTake.shelfEdited = true;
                stockTake.backEdited = true;
                stockTake.storeEdited = true;
                stockTake.endCapEdited = true;

                // Precedence for the code matched against the UoM list:
                // LocationSettings.defaultUomCode if not empty, else the screen's selectedLocation
                // if not empty, else AppHelper.defaultUom upper-cased. Only the last source is
                // upper-cased, so the first two match only when already stored in upper case.
                // Example: both empty and defaultUom "ctn" give CTN, which matches a UoM whose
                // uomCode is "Ctn".
                String locationCode;
                if (!LocationSettings.defaultUomCode.equals(""))
                    locationCode = LocationSettings.defaultUomCode;
                else
                if (!stockTake.selectedLocation.equals(""))
                    locationCode = stockTake.selectedLocation;
                else
                    locationCode = AppHelper.defaultUom.toUpperCase();

                // The list is loaded only when null or empty, through getAllBuomByItemStk with the
                // item code and the literal "1, 2, 4"; a loaded list is reused on later clicks.
                ArrayList currentUoms = stockTake.currentItem.uomList;
                if (currentUoms == null || currentUoms.size() == 0)
                    stockTake.currentItem.uomList = AppHelper.getAllBuomByItemStk(stockTake, stockTake.currentItem.itemCode, "1, 2, 4");

                ArrayList uomList = stockTake.currentItem.uomList;

                boolean matched = false;
                // The match ignores case on the UoM side by upper-casing uomCode and displayUom.
                // All four indices are set to the same matching index.
                for (int index = 0; index < uomList.size(); index++) {
                    UnitOfMeasure unitOfMeasure = (UnitOfMeasure) uomList.get(index);
                    if (locationCode.equals(unitOfMeasure.uomCode.toUpperCase())
                            || locationCode.equals(unitOfMeasure.displayUom.toUpperCase())) {
                        stockTake.shelfUnitIndex = index;
                        stockTake.backUnitIndex = index;
                        stockTake.storeUnitIndex = index;
                        stockTake.endCapUnitIndex = index;

                        // The button shows uomCode even when the match came from displayUom.
                        stockTake.unitButton.setText(((UnitOfMeasure) uomList.get(index)).uomCode);
                        matched = true;
                        break;
                    }
                }

                // Fallback when nothing matched: with a non-empty list and either no default UoM
                // code or one equal, ignoring case, to the uomCode of the element m0_2.l returns
                // for 1 and the list, the button takes that uomCode and all four indices take size
                // minus one, so three UoMs give index 2. Otherwise button text and indices keep
                // their earlier values.
                if (!matched) {
                    ArrayList lineUoms = stockTake.currentItem.uomList;
                    if (lineUoms != null && lineUoms.size() > 0 && (LocationSettings.defaultUomCode.equals("")
                            || LocationSettings.defaultUomCode.toUpperCase().equals(((UnitOfMeasure) androidx.appcompat.app.m0_2.l(1, stockTake.currentItem.uomList)).uomCode.toUpperCase()))) {
                        stockTake.unitButton.setText(((UnitOfMeasure) androidx.appcompat.app.m0_2.l(1, stockTake.currentItem.uomList)).uomCode);
                        stockTake.shelfUnitIndex = stockTake.currentItem.uomList.size() - 1;
                        stockTake.backUnitIndex = stockTake.currentItem.uomList.size() - 1;
                        stockTake.storeUnitIndex = stockTake.currentItem.uomList.size() - 1;
                        stockTake.endCapUnitIndex = stockTake.currentItem.uomList.size() - 1;
                    }
                }

                // Copies the stored quantity of the current location into its entered quantity;
                // the alternate-UoM quantity is used only when altUomEnabled is 1 and a default
                // UoM code is set, otherwise the base quantity.
                switch (stockTake.currentLocation) {
                    case Shelf:
                        if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                            stockTake.currentItem.shelfEnteredQty = stockTake.currentItem.shelfAltQty;
                        else
                            stockTake.currentItem.shelfEnteredQty = stockTake.currentItem.shelfQty;
                        break;
                    case Back:
                        if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                            stockTake.currentItem.backEnteredQty = stockTake.currentItem.backAltQty;
                        else
                            stockTake.currentItem.backEnteredQty = stockTake.currentItem.backQty;
                        break;
                    case Store:
                        if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                            stockTake.currentItem.storeEnteredQty = stockTake.currentItem.storeAltQty;
                        else
                            stockTake.currentItem.storeEnteredQty = stockTake.currentItem.storeQty;
                        break;
                    case EndCap:
                        if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                            stockTake.currentItem.endCapEnteredQty = stockTake.currentItem.endCapAltQty;
                        else
                            stockTake.currentItem.endCapEnteredQty = stockTake.currentItem.endCapQty;
                        break;
                    default:
                        break;
                }

                // Recomputed only when the stored total is above zero, so a total of zero or less
                // keeps its old total and display texts. The new total sums the four locations,
                // each chosen between alternate and base quantity by the same rule; shelf 2, back
                // 3, store 0 and end cap 1 give 6.
                if (stockTake.currentItem.totalQty > 0) {
                    double totalQty;
                    totalQty = 0.0;
                    if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                        totalQty = (totalQty + stockTake.currentItem.shelfAltQty);
                    else
                        totalQty = (totalQty + stockTake.currentItem.shelfQty);

                    if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                        totalQty = (totalQty + stockTake.currentItem.backAltQty);
                    else
                        totalQty = (totalQty + stockTake.currentItem.backQty);

                    if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                        totalQty = (totalQty + stockTake.currentItem.storeAltQty);
                    else
                        totalQty = (totalQty + stockTake.currentItem.storeQty);

                    if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals(""))
                        totalQty = (totalQty + stockTake.currentItem.endCapAltQty);
                    else
                        totalQty = (totalQty + stockTake.currentItem.endCapQty);

                    stockTake.currentItem.totalQty = totalQty;

                    // Build the UoM text of each location
                    if (LocationSettings.altUomEnabled == 1 && !LocationSettings.defaultUomCode.equals("")) {
                        // Each location's text comes from getAutoUomByItem with that location's
                        // quantity, the screen, the item code and the location's previous display
                        // text.
                        stockTake.currentItem.shelfDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.shelfAltQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.shelfDisplayQty);
                        stockTake.currentItem.backDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.backAltQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.backDisplayQty);
                        stockTake.currentItem.storeDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.storeAltQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.storeDisplayQty);
                        stockTake.currentItem.endCapDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.endCapAltQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.endCapDisplayQty);
                    } else {
                        stockTake.currentItem.shelfDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.shelfQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.shelfDisplayQty);
                        stockTake.currentItem.backDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.backQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.backDisplayQty);
                        stockTake.currentItem.storeDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.storeQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.storeDisplayQty);
                        stockTake.currentItem.endCapDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.endCapQty, stockTake, stockTake.currentItem.itemCode, stockTake.currentItem.endCapDisplayQty);
                    }

                    // The total's text is built from the new total with an empty string as the
                    // last argument.
                    stockTake.currentItem.totalDisplayQty = AppHelper.getAutoUomByItem(stockTake.currentItem.totalQty, stockTake, stockTake.currentItem.itemCode, "");

                    ArrayList list = stockTake.currentItem.uomList;
                    String shelfText = stockTake.currentItem.shelfDisplayQty;
                    String[] arraDispName;

                    // The separator is wrapped in a regex character class, so split cuts at every
                    // occurrence of any one of its characters. With "/" as separator, shelf text
                    // "2/5" gives "2" and "5"; if uomList element 1 has the unit button's uomCode,
                    // keypadInput becomes "5". Without a separator in the text, keypadInput is
                    // left unchanged.
                    if (shelfText.contains(LocationSettings.getPathSeparator())) {
                        arraDispName = shelfText.split("[" + LocationSettings.getPathSeparator() + "]");
                        for (int i = 0; i < arraDispName.length; i++) {
                            String dispName = arraDispName[i];

                            // Pieces are matched to uomList by index. The piece at the index whose
                            // uomCode equals the Unit key's text becomes keypadInput. More
                            // pieces than UoMs throws IndexOutOfBoundsException.
                            if (((UnitOfMeasure) list.get(i)).uomCode.equals(stockTake.unitButton.getText().toString()))
                                stockTake.keypadInput = dispName;
                        }
                    }
                }

                stockTake.emptiesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Builds the batch-details listener; the EditHolder supplies the batch text and the
     * BatchDetailsAdapter supplies the screens and the list whose element at position is updated.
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
