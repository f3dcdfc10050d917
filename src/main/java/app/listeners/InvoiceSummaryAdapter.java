/*
 * Binds invoice summary lines to RecyclerView rows on an InvoiceSummaryV2 screen. The constructor
 * stores the item list in the screen's summaryItems field, and the adapter reads that field on
 * every bind and count. The screen therefore owns the data, and replacing that field changes what
 * is shown. onCreateViewHolder caches the row's views in an InvoiceSummaryViewHolder, and
 * onBindViewHolder fills them, choosing visibility and icons from static LocationSettings and
 * RouteSettings flags and from the item's own fields. Image clicks and row clicks go to listener
 * objects that receive this adapter.
 */
package app.listeners;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.ui2.ClickActionListener6;
import app.ui2.DispatchClickListener2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.print.DrawableHelper;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class InvoiceSummaryAdapter extends RecyclerView.Adapter {

    public final InvoiceSummaryV2 invoiceSummary;
    /**
     * Every row uses the same read-only layout, so the type argument to onCreateViewHolder is
     * ignored.
     */
    public final int layoutId;
    public final DrawableDecoratorImpl itemListener;

    public InvoiceSummaryAdapter(InvoiceSummaryV2 invoicesummary, ArrayList arraylist, DrawableDecoratorImpl itemlistener) {
        invoiceSummary = invoicesummary;
        invoiceSummary.summaryItems = arraylist;
        layoutId = R.layout.invoicesummary_listview_readonly_v2;
        itemListener = itemlistener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        InvoiceSummaryViewHolder holder = new InvoiceSummaryViewHolder(v);

        holder.demandQty = v.findViewById(R.id.tvDemandQty);
        holder.weight = v.findViewById(R.id.tvWeight);
        holder.itemCode = v.findViewById(R.id.tvItemCode);
        holder.promoAmount = v.findViewById(R.id.tvPromoAmt);
        holder.itemDesc = v.findViewById(R.id.tvItemDesc);
        holder.order = v.findViewById(R.id.tvOrder);
        holder.totalLineAmount = v.findViewById(R.id.tvTotalLineAmt);
        holder.lineAmountLayout = v.findViewById(R.id.llLineAmount);
        holder.soValue = v.findViewById(R.id.tvSOVal);
        holder.lineLevelTax = v.findViewById(R.id.tvLineLevelTax);
        holder.totalTaxLayout = v.findViewById(R.id.llTotalTax);
        holder.customerStock = v.findViewById(R.id.tvCstStock);
        holder.unitPrice = v.findViewById(R.id.tvUnitPrice);
        holder.currencyLabel = v.findViewById(R.id.tvTHB);
        holder.soAchievedImage = v.findViewById(R.id.imgSOAchieved);
        ImageView lineLevelTax = v.findViewById(R.id.imgLineLevelTax);
        holder.unitPriceImage = v.findViewById(R.id.imgUnitPrice);
        holder.soAchievedLayout = v.findViewById(R.id.linSOAchieved);
        holder.freeGoodImage = v.findViewById(R.id.imgFreegood);
        holder.thbLayout = v.findViewById(R.id.thblayout);
        holder.demandQtyLayout = v.findViewById(R.id.linDemandQty);
        holder.weightLayout = v.findViewById(R.id.linWeight);

        holder.productImage = v.findViewById(R.id.imgProduct);
        holder.grossAmount = v.findViewById(R.id.tvGrossAmt);
        holder.bottomRow1 = v.findViewById(R.id.llBottomRow1);
        holder.bottomRow2 = v.findViewById(R.id.llBottomRow2);
        holder.gapQtyLayout = v.findViewById(R.id.linGapQty);
        holder.gapQtyValue = v.findViewById(R.id.tvGapQtyValue);

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is read from the screen's list at bind time, so position must be within
        // summaryItems as that list stands now.
        SummaryItemDetails instance = (SummaryItemDetails) (invoiceSummary.summaryItems).get(position);
        InvoiceSummaryViewHolder h = ((InvoiceSummaryViewHolder) holder);
        h.itemCode.setText(AppUtils.getTrimmedItemCode(instance.expiryDate, instance.sku));
        h.itemDesc.setText(instance.itemName);
        // getDisplayQtyWithUom yields markup, which is why the text goes through Html.fromHtml.
        // Free-good rows repeat the same call further down.
        String hideOtherPricelevel = AppHelper.getDisplayQtyWithUom(invoiceSummary, instance.category, instance.note);
        h.order.setText(Html.fromHtml(hideOtherPricelevel));
        h.totalLineAmount.setText(invoiceSummary.mainApp.currencySymbol + instance.amountText);
        h.soValue.setText(String.valueOf(instance.netAmount));
        // With net unit price on and weightValue > 0, the shown price is weightValue - grossAmount
        // + extraCharge, rounded to StartupLoader.version. For example, 100 - 15 + 2.5 gives
        // 87.5.
        if (LocationSettings.showNetUnitPrice == 1) {
            if (instance.weightValue > 0) {
                double unitprice = (instance.weightValue - instance.grossAmount) + instance.extraCharge;
                h.unitPrice.setText(" " + invoiceSummary.mainApp.currencySymbol + AppUtils.formatDouble(AppUtils.roundValue(unitprice, StartupLoader.version), StartupLoader.version));
            } else {
                h.unitPrice.setText(" " + invoiceSummary.mainApp.currencySymbol + AppUtils.formatDouble(instance.weightValue, StartupLoader.version));
            }

            h.unitPriceImage.setBackgroundResource(R.drawable.lv_icon_unit_price_green);
        } else {
            h.unitPrice.setText(" " + invoiceSummary.mainApp.currencySymbol + AppUtils.formatDouble(instance.weightValue, StartupLoader.version));
            h.unitPriceImage.setBackgroundResource(R.drawable.lv_icon_unit_price);
        }

        // A non-empty priceOverrideMode replaces whatever the branches above wrote and shows
        // height instead, so this block must stay after them.
        if (!LocationSettings.priceOverrideMode.isEmpty()) {

            h.unitPrice.setText(" " + invoiceSummary.mainApp.currencySymbol + AppUtils.formatDouble(instance.height, StartupLoader.version));
        }
        h.customerStock.setText(instance.lotNumber);
        h.currencyLabel.setText(LocationSettings.currencyLabel);
        // Line tax is shown only when the screen's taxAmount is non-zero and taxDisplayMode is not
        // UL_ID in any letter case; otherwise the whole tax block is hidden. Both branches treat
        // the weight row the same way, using INVISIBLE rather than GONE so the row keeps its
        // space.
        if (invoiceSummary.taxAmount != 0 && !LocationSettings.taxDisplayMode.equalsIgnoreCase("UL_ID")) {
            h.lineLevelTax.setText(invoiceSummary.mainApp.currencySymbol + AppUtils.formatDouble(instance.taxRate, StartupLoader.version));
            if (LocationSettings.showWeight == 1) {
                h.weightLayout.setVisibility(View.VISIBLE);

                h.weight.setText(instance.manufacturer);

            } else {
                h.weightLayout.setVisibility(View.INVISIBLE);
            }

        } else {
            h.totalTaxLayout.setVisibility(View.GONE);
            if (LocationSettings.showWeight == 1) {
                h.weightLayout.setVisibility(View.VISIBLE);
                h.weight.setText(instance.manufacturer);
            } else {
                h.weightLayout.setVisibility(View.INVISIBLE);
            }
        }

        // The demand row needs showDemandQty equal to 1 and demand not hidden on the app object.
        // The gap row inside it appears only when comment is non-null, and both rows are hidden
        // otherwise.
        if (LocationSettings.showDemandQty == 1 && !invoiceSummary.mainApp.demandQtyHidden) {
            h.demandQtyLayout.setVisibility(View.VISIBLE);
            h.demandQty.setText(instance.unit);
            if (instance.comment != null) {
                h.gapQtyLayout.setVisibility(View.VISIBLE);
                String qtyText = AppHelper.getDisplayQtyWithUom(invoiceSummary, instance.comment, instance.note);
                h.gapQtyValue.setText(Html.fromHtml(qtyText));
            } else {
                h.gapQtyLayout.setVisibility(View.GONE);
            }
        } else {
            h.demandQtyLayout.setVisibility(View.GONE);
            h.gapQtyLayout.setVisibility(View.GONE);
        }

        // This runs after the tax branch above and rewrites lineLevelTax in every case, showing a
        // plain 0 when taxRate is zero.
        if (instance.taxRate == 0) {
            h.lineLevelTax.setText(invoiceSummary.mainApp.currencySymbol + "0");
        } else {
            h.lineLevelTax.setText(invoiceSummary.mainApp.currencySymbol + AppUtils.formatDouble(instance.taxRate, StartupLoader.version));
        }

        // The star is filled only when the target is positive and met. For example, netAmount 10
        // with discount 12 gives a star, while netAmount 0 stays grey whatever the discount.
        if (instance.netAmount > 0 && instance.discount >= instance.netAmount) {
            h.soAchievedImage.setBackgroundResource(R.drawable.star);
        } else {
            h.soAchievedImage.setBackgroundResource(R.drawable.ic_star_grey);
        }

        // Only the exact text 0.0 counts as a zero promo; any other text, such as 0 or 0.00, is
        // shown after the currency symbol.
        String promoAmt = instance.batchNumber;

        if (!promoAmt.equals("0.0")) {
            h.promoAmount.setVisibility(View.VISIBLE);
            h.promoAmount.setText(invoiceSummary.mainApp.currencySymbol + promoAmt);
        } else {
            h.promoAmount.setText(invoiceSummary.mainApp.currencySymbol + "0");
        }

        // With promoDisplayMode 1 and a positive unitPrice, the promo text set above is kept
        // unchanged. In the other cases a 0.0 promo shows a plain 0 and any other value is made
        // visible.
        if (LocationSettings.promoDisplayMode == 1) {
            if (instance.unitPrice > 0) {

            } else {
                if (promoAmt.equals("0.0")) {
                    h.promoAmount.setText(invoiceSummary.mainApp.currencySymbol + "0");
                } else {
                    h.promoAmount.setVisibility(View.VISIBLE);
                }

            }
        } else {
            if (promoAmt.equals("0.0")) {
                h.promoAmount.setText(invoiceSummary.mainApp.currencySymbol + "0");
            } else {
                h.promoAmount.setVisibility(View.VISIBLE);
            }
        }

        // Free-good rows, marked by quantity 1, selected, or warranty 1, hide the amount and SO
        // blocks, force the promo to 0 and switch to the second bottom row. Any other row shows
        // the first bottom row and the line amount.
        if (instance.quantity == 1 || instance.selected || instance.warranty == 1) {
            h.soAchievedLayout.setVisibility(View.GONE);
            h.thbLayout.setVisibility(View.GONE);
            h.totalLineAmount.setVisibility(View.GONE);
            h.promoAmount.setText(invoiceSummary.mainApp.currencySymbol + "0");
            h.freeGoodImage.setVisibility(View.VISIBLE);
            h.customerStock.setVisibility(View.VISIBLE);
            h.bottomRow2.setVisibility(View.VISIBLE);
            h.bottomRow1.setVisibility(View.GONE);
            String qtyText = AppHelper.getDisplayQtyWithUom(invoiceSummary, instance.category, instance.note);
            h.order.setText(Html.fromHtml(qtyText));
            if (instance.selected) {
                h.freeGoodImage.setBackgroundResource(R.drawable.ic_free_good);
            } else {
                h.freeGoodImage.setBackgroundResource(R.drawable.ic_free_good);
            }
        } else {
            h.soAchievedLayout.setVisibility(View.VISIBLE);
            h.thbLayout.setVisibility(View.GONE);
            h.totalLineAmount.setVisibility(View.VISIBLE);
            h.freeGoodImage.setVisibility(View.GONE);
            h.bottomRow1.setVisibility(View.VISIBLE);
            h.bottomRow2.setVisibility(View.GONE);
            // showSoAchieved decides the SO block last, overriding the VISIBLE set just above.
            // When the block is shown, customer stock becomes INVISIBLE, so it is hidden but keeps
            // its space.
            if (RouteSettings.showSoAchieved == 1) {
                h.soAchievedLayout.setVisibility(View.VISIBLE);
                h.customerStock.setVisibility(View.INVISIBLE);
            } else {
                h.soAchievedLayout.setVisibility(View.GONE);
            }
        }

        String modelId = instance.model;

        // A non-empty model is loaded by Glide with serialNo as the cache signature, so a changed
        // serialNo forces a fresh load instead of reusing a cached image. Otherwise clear cancels
        // any load still pending on this recycled view before the default picture is set, so an
        // earlier row's image cannot arrive late.
        if (modelId != null && !modelId.isEmpty()) {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.category_default);
            options.signature(new ObjectKey(instance.serialNo));
            Glide.with(invoiceSummary).load(modelId).apply(options).into(h.productImage);
        } else {
            Glide.with(invoiceSummary).clear(h.productImage);
            h.productImage.setImageDrawable(invoiceSummary.getDrawable(R.drawable.category_default));
        }

        // A fresh listener is made on each bind with the current item and position, so a recycled
        // row never acts on a stale item.
        h.productImage.setOnClickListener(new ClickActionListener6(this, instance, position, 4));

        h.grossAmount.setText(invoiceSummary.mainApp.currencySymbol + instance.tagLine);
        Drawable background = h.lineAmountLayout.getBackground();
        // mutate gives this row its own drawable state, so the tint does not spread to other views
        // that share the same background.
        background = DrawableHelper.wrap(background).mutate();
        DrawableHelper.setTint(background, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        // Rows opened from the visit summary get no row click listener.
        if (!invoiceSummary.fromVisitSummary) {
            holder.itemView.setOnClickListener(new DispatchClickListener2(position, 9, this));
        }
    }

    @Override
    public final int getItemCount() {
        // Counts the same list that onBindViewHolder reads, which keeps the count and the
        // positions in step.
        return (invoiceSummary.summaryItems).size();
    }

}
