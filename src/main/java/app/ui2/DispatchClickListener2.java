/*
 * Routes row clicks from many list adapters through one debounced listener. actionType picks one
 * of eleven branches (0 to 9 and a default), target is cast to that branch's adapter, and position
 * is the row index fixed when the listener was made. Most branches reach the adapter's owning
 * screen and either store the index on it or pass the row's data to one of its methods, sometimes
 * refreshing the adapter afterwards. The row at position is read again on each click, so a list
 * that changed since binding can give a different row or an index error.
 */
package app.ui2;
import app.error.ViewUtils2;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.LocationSettings;
import app.data.SalesRecord;
import app.listeners.DeferredTask;
import app.listeners.DrawableDecoratorImpl;
import app.listeners.InvoiceSummaryAdapter;
import app.listeners.InvoiceWeekAdapter;
import app.model.UnitOfMeasure;
import app.ui4.ImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.ui5.OnItemClickListener;
import app.ui5.PromoOptionAdapter;
import app.util4.AppHelper;
import app.util4.DisplayLocation;
import app.util4.MessageBuilder;
import app.util4.StockCheckItem;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.EndDaySettlement;
import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnapppresales.forms.MerchandiseInstore;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class DispatchClickListener2 extends DebouncedClickListener {
    /**
     * 0 to 9 select their branches; any other value runs the default PromoOptionAdapter branch.
     */
    public final int actionType;
    public final Object target;
    public final int position;

    /**
     * Fixes actionType to 2, the free-good image branch, so callback must be the adapter type that
     * branch casts to.
     */
    public DispatchClickListener2(FreeGoodAdjustmentAdapter callback, OrderLine record, int position) {
        super(0);
        this.actionType = 2;
        this.target = callback;
        this.position = position;
    }

    /**
     * Note the argument order: position first, then actionType, then target.
     */
    public DispatchClickListener2(int position, int i, Object object) {
        super(0);
        this.actionType = i;
        this.target = object;
        this.position = position;
    }

    @Override
    public void onItemClicked(View itemView) {
        int adapterPosition = position;
        Object holder = target;
        switch (actionType) {
            case 0:
                try {
                    ReturnsDamages returnsDamages = ((ReturnsListAdapter) holder).ReturnsDamages;
                    // Saved on the screen before the check runs, so pendingScanPosition is already
                    // set when checkInvoiceReferenceScreen executes.
                    returnsDamages.pendingScanPosition = adapterPosition;
                    ReturnsDamages.checkInvoiceReferenceScreen(returnsDamages, returnsDamages.invoiceItems, adapterPosition);
                } catch (Exception ex) {
                    AppHelper.logException("invoiceno. onclick", ex, DispatchClickListener2.class.getSimpleName());
                }
                return;
            case 1:
                EndDaySettlement settlement = ((EndDaySettlementAdapter) holder).settlement;
                // selectedIndex is updated before the data is applied, even if the lookup below
                // throws.
                settlement.selectedIndex = adapterPosition;
                // There is no catch here, so a position past the end of filteredSettlements throws to
                // the caller.
                EndDaySettlement.setSelectedSetlementData(settlement, (ItemInfo) settlement.filteredSettlements.get(adapterPosition));
                return;
            case 2:
                FreeGoodAdjustment freeGoodAdjustment = ((FreeGoodAdjustmentAdapter) holder).activity;
                try {
                    OrderLine record = (OrderLine) freeGoodAdjustment.itemQuantities.get(adapterPosition);
                    String comment = record.comment;
                    if (comment != null) {
                        // Normalises the ';'-separated image list: trim, drop whitespace around
                        // each ';', encode the remaining spaces as %20, then split. For example, "
                        // a.jpg ; b c.jpg " becomes ["a.jpg", "b%20c.jpg"].
                        String[] images = comment.trim().replaceAll("\\s*;\\s*", ";").replaceAll(" ", "%20").split("\\s*;\\s*");
                        // An empty comment splits to a single empty string, so it shows neither
                        // the dialog nor the message below.
                        if (images != null && !images[0].equalsIgnoreCase("")) {
                            String productName = record.itemName;
                            FragmentManager fm = freeGoodAdjustment.getSupportFragmentManager();
                            DialogFragment imageDialogFragment = ImageDialogFragment.newInstance(images, productName);
                            imageDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            imageDialogFragment.show(fm, "ImageViewDlg");
                        }
                    } else {
                        // Only a null comment reaches this message.
                        MessageBuilder.create(freeGoodAdjustment, 1, 1, freeGoodAdjustment.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception ex2) {
                    AppHelper.logException("onImageClickClick", ex2, FreeGoodAdjustmentAdapter.class.getSimpleName());
                }
                return;
            case 3:
                MerchandiseStockAdapter2 merchandiseStockAdapter = (MerchandiseStockAdapter2) holder;
                MerchandiseInstore merchandise = merchandiseStockAdapter.screen;
                merchandise.hideSoftKeyboard();
                // hideSoftKeyboard runs outside the try, so it happens even if the steps below fail.
                try {
                    // Resets the list to all stock items so that position indexes stockItems,
                    // which is read below.
                    merchandise.setFilteredData(merchandise.stockItems);
                    merchandise.listView.setSelectionFromTop(adapterPosition, 0);
                    merchandise.selectedPosition = adapterPosition;
                    merchandise.setupKeypadButtons(-1);
                    // Together with the check below, this maps a blank currentValue, empty or
                    // whitespace only, to "0"; other values are kept.
                    if ("".equals(merchandise.currentValue)) {
                        merchandise.currentValue = "0";
                    }
                    merchandise.setDisplayValue("0");
                    String keypadValue = merchandise.currentValue;
                    if (keypadValue != null && keypadValue.trim().equals("")) {
                        merchandise.currentValue = "0";
                    }
                    merchandise.setDisplayValue("0");
                    StockCheckItem item = (StockCheckItem) merchandise.stockItems.get(adapterPosition);
                    merchandise.resetDisplayQty(item);
                    ArrayList uomList = item.uomList;
                    // Rows with units show the keypad; rows without units hide it and instead show
                    // the footer, a UOM_Disabled message and noUomLayout.
                    if (uomList != null && uomList.size() != 0) {
                        merchandise.noUomLayout.setVisibility(View.GONE);
                        merchandise.keypadLayout.setVisibility(View.VISIBLE);
                        merchandise.footerToolbar.setVisibility(View.GONE);
                    } else {
                        merchandise.keypadLayout.setVisibility(View.GONE);
                        merchandise.footerToolbar.setVisibility(View.VISIBLE);
                        MessageBuilder.create(merchandise, 0, 1, merchandise.getString(R.string.UOM_Disabled)).show();
                        merchandise.noUomLayout.setVisibility(View.VISIBLE);
                    }
                    merchandise.keypadLayout.bringToFront();
                    merchandise.setDefaultUom(item, AppHelper.defaultUom.toUpperCase(), merchandise.unitButton);
                    // Pick the conversion entry that belongs to the unit currently shown
                    if (item.uomConversions.contains(LocationSettings.getSeparator())) {
                        // Putting the separator in a character class makes characters such as '|'
                        // or '.' match literally.
                        String[] conversions = item.uomConversions.split("[" + LocationSettings.getSeparator() + "]");
                        ArrayList units = item.uomList;
                        // conversions[i] is paired with uomList entry i, so both must list units
                        // in the same order. The last unit whose code matches the button text
                        // wins, and a conversions array longer than uomList throws inside the try
                        // and is logged.
                        for (int i = 0; i < conversions.length; i++) {
                            if (((UnitOfMeasure) units.get(i)).code.equals(merchandise.unitButton.getText().toString())) {
                                merchandise.selectedConversion = conversions[i];
                            }
                        }
                    }
                } catch (Exception ex3) {
                    ViewUtils2.logErrorWithSimpleName(merchandise, "ProcessGroupExpandListView", ex3);
                }
                // These run after the try, so the expanded group is set and the list redrawn even
                // when the setup above failed.
                merchandise.expandedGroup = adapterPosition;
                merchandiseStockAdapter.notifyDataSetChanged();
                return;
            case 4:
                ProductInfoAdapter productInfoAdapter = (ProductInfoAdapter) holder;
                productInfoAdapter.listener.onListReady(adapterPosition, productInfoAdapter.info.itemList);
                return;
            case 5:
                PromoInfoAdapter promoInfoAdapter = (PromoInfoAdapter) holder;
                // All six values come from the same SalesRecord at position and are passed in this
                // order.
                int sequence = ((SalesRecord) promoInfoAdapter.items.get(adapterPosition)).sequenceNumber;
                String reference = ((SalesRecord) promoInfoAdapter.items.get(adapterPosition)).reference;
                int line = ((SalesRecord) promoInfoAdapter.items.get(adapterPosition)).lineNumber;
                int customer = ((SalesRecord) promoInfoAdapter.items.get(adapterPosition)).typeCode;
                int quantity = ((SalesRecord) promoInfoAdapter.items.get(adapterPosition)).quantity;
                int warehouse = ((SalesRecord) promoInfoAdapter.items.get(adapterPosition)).warehouseCode;
                promoInfoAdapter.info.openPromoDetails(sequence, reference, line, customer, quantity, warehouse);
                return;
            case 6:
                InvoiceSelectionAdapter invoiceSelectionAdapter = (InvoiceSelectionAdapter) holder;
                invoiceSelectionAdapter.selectedPosition = adapterPosition;
                // Refreshes every row so the new selection is drawn.
                invoiceSelectionAdapter.notifyDataSetChanged();
                return;
            case 7:
                StockTakeExpandableAdapter adapter = (StockTakeExpandableAdapter) holder;
                StockTakeExpandableAdapter.toggleGroup(adapter, adapterPosition);
                TransactionBaseV2 transaction = adapter.activity;
                // Set before the call so onBtnKeyPadLocationClick runs with EndCap.
                transaction.displayLocation = DisplayLocation.EndCap;
                transaction.onBtnKeyPadLocationClick();
                return;
            case 8:
                InvoiceWeekAdapter invoiceWeekAdapter = (InvoiceWeekAdapter) holder;
                invoiceWeekAdapter.activity.onPromotionItemClick(adapterPosition);

                return;
            case 9:
                DrawableDecoratorImpl drawableDecorator1 = ((InvoiceSummaryAdapter) holder).itemListener;
                // The row comes from the static InvoiceSummaryV2.emptiesDetailsList, not from the
                // adapter's own data, so the two must stay in the same order.
                SummaryItemDetails details = (SummaryItemDetails) InvoiceSummaryV2.emptiesDetailsList.get(adapterPosition);
                // The summary screen is reached through the listener's resources field, which must
                // hold a DeferredTask whose target is an InvoiceSummaryV2.
                DeferredTask deferredTask = (DeferredTask) drawableDecorator1.resources;
                double unitPrice = details.unitPrice;
                InvoiceSummaryV2 summary = (InvoiceSummaryV2) deferredTask.target;
                // The price is stored on every click. The dialog follows only when
                // emptiesConfirmation is 1 and the price is positive, so a 0.0 price stores 0.0
                // and shows nothing.
                summary.selectedUnitPrice = unitPrice;
                if (LocationSettings.emptiesConfirmation == 1 && unitPrice > 0.0) {
                    summary.showConfirmDialog("", summary.buildEmptiesMessage(unitPrice, details.itemName, details.category, details.sku, details.note), summary.confirmListener, false, false,
                            summary.getString(R.string.Msg_Ok), summary.getString(R.string.Msg_Cancel));
                }
                return;

            default:
                // The adapter's extra must be an OnItemClickListener, which receives only the row
                // index.
                OnItemClickListener listener = (OnItemClickListener) ((PromoOptionAdapter) holder).extra;
                listener.onItemClick(adapterPosition);

        }
    }


}
