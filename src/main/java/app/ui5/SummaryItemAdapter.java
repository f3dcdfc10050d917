/*
 * Binds order summary lines, one SummaryItemDetails per row, into a RecyclerView using the layout
 * given by layoutResId. onCreateViewHolder looks up the row's views and records the parent's
 * Context. onBindViewHolder then fills text, prices, promotion, free-good and stock indicators,
 * colours and a Glide-loaded product image, reading display switches from LocationSettings and
 * RouteSettings. resolveSoqState decides the suggested-quantity star, and in group mode it scans
 * every item in the list to total the group's ordered quantity. Clicks on the image go to
 * clickHandler, and clicks on the row go to ItemClickHandler7.
 */
package app.ui5;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.listeners.MultiClickListener;
import app.print.DrawableHelper;
import app.ui2.ItemClickHandler7;
import app.ui2.MMTCollectionItemCallback;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class SummaryItemAdapter extends RecyclerView.Adapter {

    /**
     * Read on every bind for currencySymbol, which prefixes each price shown; nothing in this
     * class assigns it.
     */
    public VelmetixPreSalesMain app;
    /**
     * Overwritten with the parent's Context each time a holder is created, then used during
     * binding for drawables and Glide.
     */
    public Context context;
    /**
     * Rows to show. getItemCount treats null as empty, and resolveSoqState scans this list for
     * group totals.
     */
    public ArrayList items;
    public MMTCollectionItemCallback clickHandler;
    /**
     * Row layout inflated for every holder; it must contain the views looked up in
     * onCreateViewHolder.
     */
    public int layoutResId;


    @Override

    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        Exception e;
        // Copied into a final local so the anonymous click listener below can capture the bound
        // position.
        final int position = i;
        SummaryItemViewHolder itemHolder = (SummaryItemViewHolder) holder;
        // Any exception during binding is logged and stops the rest of the bind, so later views
        // keep whatever state the recycled holder had.
        try {
            final SummaryItemDetails details = (SummaryItemDetails) this.items.get(i);
            itemHolder.codeView.setText(AppUtils.getTrimmedItemCode(details.itemCode, details.itemCode));
            itemHolder.descView.setText(details.description);
            itemHolder.orderView.setText(details.quantityText);
            itemHolder.totalAmountView.setText(details.amountText);
            itemHolder.soValueView.setText(String.valueOf(details.soValue));
            // With net unit price on and a positive price, the view shows unitPrice minus
            // priceDeduction plus priceAddition, rounded by AppUtils.roundDecimal; for example,
            // 10.0 - 1.5 + 0.5 gives 9.0. Otherwise the gross unitPrice is formatted, and the icon
            // turns green only in net mode.
            if (LocationSettings.showNetUnitPrice == 1) {
                if (details.unitPrice > 0.0d) {
                    itemHolder.unitPriceView.setText(this.app.currencySymbol + String.valueOf(AppUtils.roundDecimal(details.unitPrice - details.priceDeduction + details.priceAddition, StartupLoader.version)));

                } else {
                    itemHolder.unitPriceView.setText(this.app.currencySymbol + AppUtils.formatDouble(details.unitPrice, StartupLoader.version));

                }
                itemHolder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price_green);
            } else {
                itemHolder.unitPriceView.setText(this.app.currencySymbol + AppUtils.formatDouble(details.unitPrice, StartupLoader.version));
                itemHolder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price);
            }
            itemHolder.stockView.setText(details.customerStock);
            itemHolder.currencyView.setText(LocationSettings.currencyLabel);

            // 1 shows the star drawable, 0 shows the grey star, and -1 hides the icon; each branch
            // first clears the previous drawable.
            int soqState = resolveSoqState(details);
            if (soqState == 0) {
                itemHolder.soAchievedIcon.setImageDrawable(null);
                itemHolder.soAchievedIcon.setVisibility(View.VISIBLE);
                itemHolder.soAchievedIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.star_gray));
            } else {
                if (soqState == 1) {
                    itemHolder.soAchievedIcon.setImageDrawable(null);
                    itemHolder.soAchievedIcon.setVisibility(View.VISIBLE);
                    itemHolder.soAchievedIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.star));
                } else {
                    itemHolder.soAchievedIcon.setImageDrawable(null);
                    itemHolder.soAchievedIcon.setVisibility(View.GONE);
                }
            }

            // A promoAmount of null, or exactly the string "0.0", counts as no promotion; another
            // zero spelling such as "0" still shows the icon.
            if (details.promoAmount == null || details.promoAmount.equals("0.0")) {
                itemHolder.promotionIcon.setVisibility(View.INVISIBLE);
                itemHolder.promoAmountView.setText(this.app.currencySymbol + "0");
            } else {
                itemHolder.promotionIcon.setVisibility(View.VISIBLE);
                itemHolder.promoAmountView.setText(this.app.currencySymbol + details.promoAmount);
            }
            // The promotion icon also shows, with the discount drawable, when line discounts are
            // enabled and discountValue is positive, even without a promotion amount. In the
            // promotion-only case it likewise switches to the discount drawable.
            if (LocationSettings.showLineDiscount != 1 || details.discountValue <= 0.0d) {
                if (details.promoAmount == null || details.promoAmount.equals("0.0")) {
                    itemHolder.promotionIcon.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.promotionIcon.setVisibility(View.VISIBLE);
                    itemHolder.promotionIcon.setBackgroundResource(R.drawable.discount);
                }
            } else {
                itemHolder.promotionIcon.setVisibility(View.VISIBLE);
                itemHolder.promotionIcon.setBackgroundResource(R.drawable.discount);
            }

            itemHolder.lineTaxView.setText(this.app.currencySymbol + AppUtils.formatDouble(details.lineTax, StartupLoader.version));
            // Free goods and premium items hide the amount and promotion views and show their own icon
            if (details.freeGoodFlag == 1 || details.isPremium) {
                itemHolder.thbLayout.setVisibility(View.INVISIBLE);
                itemHolder.totalAmountView.setVisibility(View.INVISIBLE);
                // Hidden last, so a free good or premium item never shows the promotion icon,
                // whatever the discount checks above decided.
                itemHolder.promotionIcon.setVisibility(View.INVISIBLE);
                itemHolder.freeGoodIcon.setVisibility(View.VISIBLE);
                if (details.isPremium) {
                    itemHolder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_premium);
                } else {
                    itemHolder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_freegood);
                }
            } else {
                itemHolder.thbLayout.setVisibility(View.VISIBLE);
                itemHolder.totalAmountView.setVisibility(View.VISIBLE);
                itemHolder.freeGoodIcon.setVisibility(View.GONE);
            }

            // Stock visibility changes only when the stock column is enabled; otherwise the view
            // keeps its layout or recycled visibility.
            if (RouteSettings.stockColumnEnabled == 1) {
                if (RouteSettings.showCustomerStock == 1) {
                    itemHolder.stockView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.stockView.setVisibility(View.INVISIBLE);
                }
            }

            int color = 0;
            // Only a colorCode containing a comma is split and parsed. A parse result of 0, or no
            // usable code, leaves the description black.
            if (details.colorCode != null && details.colorCode.length() > 0 && details.colorCode.contains(",")) {
                color = AppUtils.parseColor(details.colorCode.split(","));
            }
            if (color != 0) {
                itemHolder.descView.setTextColor(color);
            } else {
                itemHolder.descView.setTextColor(Color.BLACK);
            }


            String prImg = details.imageUrl;

            // The ObjectKey signature makes Glide treat a changed imageSignature as a new cache
            // entry, even when the URL is the same.
            if (prImg != null && !prImg.isEmpty()) {
                RequestOptions imageRequestOptions = new RequestOptions();
                imageRequestOptions.placeholder(R.drawable.category_default);
                imageRequestOptions.signature(new ObjectKey(details.imageSignature));
                Glide.with(context)
                        .load(prImg)
                        .apply(imageRequestOptions)
                        .into(itemHolder.productImage);
            } else {
                // Clearing cancels any pending Glide load on this recycled view, so an earlier
                // row's image cannot arrive after the placeholder is set.
                Glide.with(context).clear(itemHolder.productImage);
                itemHolder.productImage.setImageDrawable(
                        context.getDrawable(R.drawable.category_default)
                );
            }

            // The line-amount background is mutated before tinting, so the primary colour affects
            // only this row's drawable.
            TintUtils.setTint(
                    DrawableHelper.wrap(
                            itemHolder.lineAmountLayout.getBackground()
                    ).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)
            );

            itemHolder.productImage.setOnClickListener(new MultiClickListener() {

                public void onMMTClicked(View view) {
                    clickHandler.onZoomOutClick(view, details, position);
                }
            });

            itemHolder.itemView.setOnClickListener(new ItemClickHandler7(this, details, position, 7));

        } catch (Exception e3) {
            e = e3;
            AppHelper.logException("onBindViewHolder", e, SummaryItemAdapter.class.getSimpleName());
        }
    }

    // Returns 1 when the suggested order quantity is reached, 0 when it is not, -1 when no icon applies
    public final int resolveSoqState(SummaryItemDetails it) {
        try {
            // Mode 0 judges each item alone, and an item with no positive order is never reached.
            // Without demand quantity, an item is reached when suggestedQty is positive and met.
            // With demand quantity, it is also reached when a positive demandQty is met; for
            // example, suggested 0, demand 5 and order 5 give 1.
            if (RouteSettings.soqGroupMode == 0) {
                if (it.orderQty <= 0.0d) {
                    return 0;
                }
                if (LocationSettings.useDemandQty == 0) {
                    if (it.suggestedQty <= 0.0d || it.orderQty < it.suggestedQty) {
                        return 0;
                    }
                    return 1;
                } else if ((it.suggestedQty > 0.0d && it.orderQty >= it.suggestedQty) || (it.demandQty > 0.0d && it.demandQty - it.orderQty <= 0.0d)) {
                    return 1;
                } else {
                    return 0;
                }
            }
            // In group mode, ungrouped items get no icon.
            if (!it.isGrouped) {
                return -1;
            }
            double totalCount = 0.0d;
            // Sums orderQty over every item, this one included, whose groupCode equals this
            // item's; a null code on either side is skipped. For example, two items ordering 3 and
            // 4 in one group, each with suggestedQty 6, total 7, so both are reached.
            Iterator iterator = this.items.iterator();
            while (iterator.hasNext()) {
                SummaryItemDetails current = (SummaryItemDetails) iterator.next();
                if (!(current.groupCode == null || it.groupCode == null || !current.groupCode.equals(it.groupCode))) {
                    totalCount = current.orderQty + totalCount;
                }
            }
            if (LocationSettings.useDemandQty == 0) {
                // Unlike mode 0, this test does not require suggestedQty to be positive.
                return (it.orderQty >= it.suggestedQty || totalCount >= it.suggestedQty) ? 1 : 0;
            } else if (it.orderQty >= it.suggestedQty || totalCount >= it.suggestedQty || (it.demandQty > 0.0d && it.demandQty - it.orderQty <= 0.0d)) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Errors are logged and yield -1, which hides the icon.
            AppHelper.logException("setSOQIcon", e, SummaryItemAdapter.class.getSimpleName());
            return -1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        Exception e;

        // Recorded here because binding reads context for drawables and Glide; it ends up holding
        // the most recent parent's Context.
        this.context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        SummaryItemViewHolder holder = new SummaryItemViewHolder(view);
        // If a lookup throws, for example when a cast fails, the error is logged and the holder is
        // still returned with its remaining fields null.
        try {
            holder.codeView = view.findViewById(R.id.tvItemCode);
            holder.promoAmountView = view.findViewById(R.id.tvPromoAmt);
            LinearLayout promotionLayout = (LinearLayout) view.findViewById(R.id.llPromotion);
            holder.descView = (TextView) view.findViewById(R.id.tvItemDesc);
            holder.orderView = (TextView) view.findViewById(R.id.tvOrder);
            holder.totalAmountView = (TextView) view.findViewById(R.id.tvTotalLineAmt);
            holder.soValueView = (TextView) view.findViewById(R.id.tvSOVal);
            holder.lineTaxView = (TextView) view.findViewById(R.id.tvLineLevelTax);
            holder.stockView = (TextView) view.findViewById(R.id.tvCstStock);
            holder.unitPriceView = (TextView) view.findViewById(R.id.tvUnitPrice);
            holder.currencyView = (TextView) view.findViewById(R.id.tvTHB);
            holder.promotionIcon = (ImageView) view.findViewById(R.id.imgPromotion);
            holder.soAchievedIcon = (ImageView) view.findViewById(R.id.imgSOAchieved);
            ImageView imageView = (ImageView) view.findViewById(R.id.imgLineLevelTax);
            holder.unitPriceIcon = (ImageView) view.findViewById(R.id.imgUnitPrice);
            holder.freeGoodIcon = (ImageView) view.findViewById(R.id.imgFreegood);
            holder.productImage = (ImageView) view.findViewById(R.id.imgProduct);
            holder.lineAmountLayout = (LinearLayout) view.findViewById(R.id.llLineAmount);
            holder.thbLayout = (LinearLayout) view.findViewById(R.id.thblayout);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lin_LineLevelTax);
            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.linSOAchieved);
            LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.linDemandQty);
        } catch (Exception e3) {
            e = e3;
            AppHelper.logException("ViewHolder ", e, SummaryItemViewHolder.class.getSimpleName());
        }
        return holder;

    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        // A null list and an empty list both report zero rows.
        if (arrayList == null || arrayList.size() <= 0) {
            return 0;
        }
        return this.items.size();
    }

}
