/*
 * Binds the CartItem rows of a PurchaseOrderSummary into RecyclerView rows, using
 * GroupClickListener2 as the holder type. onCreateViewHolder inflates the row, caches its views on
 * the holder and tints the bottom row. onBindViewHolder fills the text with the application's
 * currency symbol, marks free goods, loads the item image with Glide and renders the quantity with
 * its unit as HTML. activity and items must be set before the list is laid out, and app is read
 * again from the activity on every bind.
 */
package app.ui5;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.error.ViewUtils2;
import app.model2.CartItem;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PurchaseOrderSummary;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class PurchaseOrderSummaryAdapter extends RecyclerView.Adapter<GroupClickListener2> {

    public PurchaseOrderSummary activity;
    public ArrayList<CartItem> items;
    public VelmetixPreSalesMain app;

    @Override
    public GroupClickListener2 onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = ViewUtils2.inflateLayout(parent, R.layout.purchase_order_summary_list,
                parent, false);
        GroupClickListener2 viewHolder = new GroupClickListener2(itemView);
        viewHolder.descriptionText = itemView.findViewById(R.id.tvDesc);
        viewHolder.itemCodeText = itemView.findViewById(R.id.tvItemCode);
        viewHolder.pcValueText = itemView.findViewById(R.id.tvPCValue);
        viewHolder.freegoodImage = itemView.findViewById(R.id.imgFreegood);
        viewHolder.perItemValueText = itemView.findViewById(R.id.tvPerItemValue);
        viewHolder.taxValueText = itemView.findViewById(R.id.tvTaxValue);
        viewHolder.discountValueText = itemView.findViewById(R.id.tvDiscountvalue);
        viewHolder.totalValueText = itemView.findViewById(R.id.tvTotalValue);
        viewHolder.image = itemView.findViewById(R.id.ivImageS);

        // The bottom row is tinted once here and is not kept on the holder, so binding never
        // changes it.
        final View bottomRow = itemView.findViewById(R.id.llBottomRow);
        CommonMethods.applyPrimaryBackgroundColor(bottomRow);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GroupClickListener2 holder, final int position) {
        final Context context = activity;
        try {
            // The application must be an VelmetixPreSalesMain. Otherwise the cast throws, and the row
            // is logged and left unbound.
            app = (VelmetixPreSalesMain) (context.getApplicationContext());
            if (holder != null) {
                final TextView perItemValueText = holder.perItemValueText;
                final TextView taxValueText = holder.taxValueText;
                final TextView discountValueText = holder.discountValueText;
                final TextView totalValueText = holder.totalValueText;
                final ImageView image = holder.image;
                final ImageView freegoodImage = holder.freegoodImage;

                // position must be within items. An out-of-range index is caught below and leaves
                // the row unbound.
                CartItem item = items.get(position);

                holder.descriptionText.setText(item.description);
                // The alternate code is used whenever it is non-null, even if it is empty.
                holder.itemCodeText.setText(item.alternateItemCode == null ? item.itemCode : item.alternateItemCode);
                // The symbol and the value are joined by string concatenation, so the value
                // appears in its own text form with no rounding here.
                perItemValueText.setText(app.currencySymbol + item.perItemValue);
                taxValueText.setText(app.currencySymbol + item.taxValue);
                discountValueText.setText(app.currencySymbol + item.discountValue);
                totalValueText.setText(app.currencySymbol + item.totalValue);
                // A free good overwrites the total just set with 0.00 and shows its icon. The else
                // branch hides the icon so a recycled row does not keep it.
                if (item.isFreeGood) {
                    totalValueText.setText(app.currencySymbol + "0.00");
                    freegoodImage.setVisibility(View.VISIBLE);
                    freegoodImage.setBackgroundResource(R.drawable.lv_icon_freegood);
                } else {
                    freegoodImage.setVisibility(View.GONE);
                }

                String imageUrl = item.imageUrl;

                // When there is no URL, clear cancels any Glide load still pending for this
                // recycled ImageView before the default drawable is set. Without it, an older
                // image could arrive later and replace the default.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    RequestOptions ro = new RequestOptions();
                    ro.placeholder(R.drawable.category_default);
                    Glide.with(context)
                            .load(imageUrl)
                            .apply(ro)
                            .into(image);
                } else {
                    Glide.with(context).clear(image);
                    image.setImageDrawable(context.getDrawable(R.drawable.category_default));
                }

                String conversionFactor = AppHelper.getDisplayQtyUom(context, 0, item.itemCode);
                // The helper's output is parsed as HTML, so any markup it returns is shown as
                // styled text.
                holder.pcValueText.setText(Html.fromHtml(AppHelper.getDisplayQtyWithUom(context, String.valueOf(item.quantity), conversionFactor)));
            }
        } catch (Exception e) {
            // Exceptions are logged, and the row keeps whatever was bound before the failure.
            AppHelper.logException("onBindViewHolder", e, PurchaseOrderSummaryAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
