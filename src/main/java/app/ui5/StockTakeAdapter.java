/*
 * RecyclerView adapter that shows a stock-take list of OrderLine2 rows for StockTakeV2.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder fills name, description,
 * quantity, stock status, image, price and amount, then wires the row and image click listeners.
 * The fields selectedPosition and highlighted together decide which row gets the underline. Any
 * exception during binding is caught and logged, leaving that row only partly filled.
 */
package app.ui5;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.ui2.ValueHolder2;
import app.ui2.ItemClickListener3;

import app.data.CurrencySettings;
import app.data.LocationSettings;
import graphics.TintUtils;
import app.imageload.ImageOptions;
import app.listener.SwitchClickListener;
import app.model.OrderLine2;
import app.util4.AppUtils;
import app.util4.AppHelper;
import app.print.DrawableHelper;
import app.error.ViewUtils2;

import java.util.ArrayList;

public final class StockTakeAdapter extends RecyclerView.Adapter {

    /**
     * Reassigned from the activity's application context on every bind; the price and amount texts
     * read its currency symbol.
     */
    public VelmetixPreSalesMain mainApp;
    public final StockTakeV2 stockTakeActivity;
    public final ArrayList items;
    public final ValueHolder2 itemListener;
    /**
     * -1 matches no position, since positions start at 0, so no row is underlined until this is
     * set.
     */
    public int selectedPosition = -1;
    public boolean highlighted = false;

    public StockTakeAdapter(StockTakeV2 activity, ArrayList items, ValueHolder2 listener) {
        this.items = items;
        this.stockTakeActivity = activity;
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StockItemViewHolder vh = (StockItemViewHolder) holder;
        StockTakeV2 activity = this.stockTakeActivity;
        try {
            // The cast throws ClassCastException if the application is not a VelmetixPreSalesMain;
            // the catch below logs it.
            mainApp = (VelmetixPreSalesMain) activity.getApplicationContext();
            OrderLine2 item = (OrderLine2) items.get(position);
            vh.nameText.setText(AppUtils.combineText(item.itemCode, item.itemName));
            vh.subtitleText.setText(item.description);
            vh.quantityText.setText(String.valueOf(item.quantity));
            String imageUrl = item.imageUrl;
            int stockStatus = item.stockStatus;

            View checkView = vh.checkView;
            TextView stockStatusText = vh.stockStatusText;
            View stockIndicator = vh.stockIndicator;
            // Status 0 shows a red out-of-stock label, 2 a green available label, -1 and 1 hide
            // the indicator, 5 recolours red without changing visibility or text, and 3 depends on
            // stock quantity; any other value changes none of these views.
            if (stockStatus == 0) {
                stockIndicator.setVisibility(View.VISIBLE);
                stockIndicator.setBackground(activity.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                stockStatusText.setTextColor(activity.getResources().getColor(R.color.toast_error));
                stockStatusText.setText(R.string.Lbl_Text_oos);
            } else if (stockStatus == 2) {
                stockIndicator.setVisibility(View.VISIBLE);
                stockIndicator.setBackground(activity.getResources().getDrawable(R.drawable.stock_green_indicator_bg));
                stockStatusText.setTextColor(activity.getResources().getColor(R.color.toast_success));
                stockStatusText.setText(R.string.LblText_StockAvailable);
            } else if (stockStatus == -1) {
                checkView.setBackground(activity.getResources().getDrawable(R.drawable.ic_circle_gray_check));
                stockIndicator.setVisibility(View.GONE);
            } else if (stockStatus == 1) {
                checkView.setBackground(activity.getResources().getDrawable(R.drawable.ic_circle_green_check));
                stockIndicator.setVisibility(View.GONE);
            } else if (stockStatus == 5) {
                stockIndicator.setBackground(activity.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                stockStatusText.setTextColor(activity.getResources().getColor(R.color.toast_error));
            } else if (stockStatus == 3) {
                stockIndicator.setVisibility(View.VISIBLE);
                // Exact comparison with 0.0: only zero stock shows the downloading message in red,
                // and any other quantity, negative included, shows the synced label in green.
                if (item.stockQuantity == 0.0) {
                    stockIndicator.setBackground(activity.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                    stockStatusText.setTextColor(activity.getResources().getColor(R.color.toast_error));
                    stockStatusText.setText(R.string.Msg_Stock_Downloading);
                } else {
                    stockIndicator.setBackground(activity.getResources().getDrawable(R.drawable.stock_green_indicator_bg));
                    stockStatusText.setTextColor(activity.getResources().getColor(R.color.toast_success));
                    stockStatusText.setText(R.string.LblText_StockSync);
                }
            }

            ImageView imageView = vh.imageView;
            // The ObjectKey signature makes Glide treat a changed imageSignature as a new image
            // for the same URL; without a URL, clear cancels any pending load into this reused
            // view before the default drawable is set.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                RequestOptions options = new ImageOptions(0);
                options.placeholder(R.drawable.category_default);
                options.signature(new ObjectKey(item.imageSignature));
                Glide.with(activity).load(imageUrl).apply(options).into(imageView);
            } else {
                Glide.with(activity).clear(imageView);
                imageView.setImageDrawable(activity.getDrawable(R.drawable.category_default));
            }
            // The position is captured at bind time and passed to the listener together with the
            // item.
            vh.itemView.setOnClickListener(new ItemClickListener3(vh, position, this.itemListener, item));
            imageView.setOnClickListener(new SwitchClickListener(4, this, item));

            // Underline the selected row while highlighting is on
            if (this.selectedPosition == position && highlighted) {
                vh.underlineView.setBackgroundResource(R.drawable.bottom_underline);
            } else {
                vh.underlineView.setBackgroundResource(0);
            }
            // mutate gives this row's background its own drawable state, so the tint does not
            // spread to other views sharing the same drawable.
            TintUtils.setTint(DrawableHelper.wrap(vh.backgroundView.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            TextView amountText = vh.amountText;
            TextView priceText = vh.priceText;
            // Mode 1 shows the unit price and quantity times price rounded to
            // CurrencySettings.decimalPlaces, and a formatted amount equal to "0.0" is shown as
            // "0"; any other mode shows 0 for both.
            if (LocationSettings.priceDisplayMode == 1) {
                priceText.setText(mainApp.currencySymbol + item.price);
                String amount = AppUtils.formatDecimal(AppUtils.round(item.quantity * item.price, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces);
                String shownAmount = amount.equals("0.0") ? "0" : amount;
                amountText.setText(mainApp.currencySymbol + shownAmount);
            } else {
                priceText.setText(mainApp.currencySymbol + "0");
                amountText.setText(mainApp.currencySymbol + "0");
            }
            // This final check background replaces any set in the status branches above, so the
            // check depends only on quantity: green above 0, gray otherwise.
            if (item.quantity > 0.0) {
                checkView.setBackground(activity.getResources().getDrawable(R.drawable.ic_circle_green_check));
                return;
            }
            checkView.setBackground(activity.getResources().getDrawable(R.drawable.ic_circle_gray_check));
        } catch (Exception e) {
            AppHelper.logException("onBindViewHolder", e, StockTakeAdapter.class.getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attach is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = ViewUtils2.inflateLayout(parent, R.layout.stock_taking_empties, parent, false);
        return new StockItemViewHolder(this, view);
    }
}
