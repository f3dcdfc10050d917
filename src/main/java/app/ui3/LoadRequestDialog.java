/*
 * Shows one load-request stock item in a dialog that uses the same child layout as
 * LoadRequestExpandableAdapter. The constructor replaces the LoadRequest's itemList with the given
 * items, and onCreate reads the item at the given position from that shared list. onCreate also
 * records the position as the request's selectedGroup. It then fills the labels with build
 * quantity, average sale, suggested quantity, current and maximum stock, quantity, stock value and
 * product image. Numbers are formatted with StartupLoader.version, and the close icon gets an
 * MmtCollectionClickListener with mode 1.
 */
package app.ui3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.listeners.MmtCollectionClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class LoadRequestDialog extends Dialog {
    public final int position;
    public final LoadRequest request;

    public LoadRequestDialog(LoadRequest req, Context context, ArrayList<StockItem> items, int position) {
        super(context);
        request = req;
        // The LoadRequest's list is replaced for every user of that request, not only for this
        // dialog.
        request.itemList = items;
        this.position = position;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int position = this.position;
        LoadRequest request = this.request;
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; called after it, Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load_request_child);
        // Any failure here, such as a position outside itemList, is logged, and the dialog keeps
        // whatever labels were set before the failure.
        try {
            request.selectedGroup = position;
            TextView todayGoal = (TextView) this.findViewById(R.id.tvTodayGoal);
            TextView avgSale = (TextView) this.findViewById(R.id.tvAvgSales);
            TextView buildQuantity = (TextView) this.findViewById(R.id.tvBuildQty);
            TextView suggestedQth = (TextView) this.findViewById(R.id.tvSuggested);
            TextView itemDesc = (TextView) this.findViewById(R.id.tvItemDesc);
            TextView itemCode = (TextView) this.findViewById(R.id.tvItemCode);
            TextView maxStock = (TextView) this.findViewById(R.id.tvMaxStock);
            TextView currStock = (TextView) this.findViewById(R.id.tvCurrStock);
            TextView quantity = (TextView) this.findViewById(R.id.tvQuantity);
            ImageView close = (ImageView) this.findViewById(R.id.imgClose);
            ImageView freeGift = (ImageView) this.findViewById(R.id.imgFreeGift);
            ImageView productImage = (ImageView) this.findViewById(R.id.imgProduct);
            StockItem sItem = (StockItem) request.itemList.get(position);
            String buildQty = request.getResources().getString(R.string.LblTXT_Build_Qty);
            double len = sItem.length;
            buildQuantity.setText(buildQty + " " + AppUtils.formatDouble(len, StartupLoader.version));
            String avg = request.getResources().getString(R.string.LblTXT_Avg_Sale);
            double ratio = sItem.ratio;
            avgSale.setText(avg + " " + AppUtils.formatDouble(ratio, StartupLoader.version));

            String suggestedQty = request.getResources().getString(R.string.LblTXT_Sug_Qty);
            // The suggested quantity is the average sale times the location factor: a ratio of 4
            // with a factor of 1.5 shows 6.
            double suggestedVal = ratio * LocationSettings.suggestedQtyFactor;
            suggestedQth.setText(suggestedQty + " " + AppUtils.formatDouble(suggestedVal, StartupLoader.version));
            todayGoal.setText(request.getResources().getString(R.string.LblTXT_Todays_goals) + "  " + sItem.productId);
            TextView tvStockValue = (TextView) findViewById(R.id.tvStock);
            itemDesc.setText(sItem.itemDesc);
            String tempVar = request.getResources().getString(R.string.LblTXT_Item_Code);
            itemCode.setText(tempVar + "  " + AppUtils.getTrimmedItemCode("", sItem.itemCode));
            String tempVar1 = request.getResources().getString(R.string.LblTXT_Curr_Stock);
            String currstk = String.valueOf(AppHelper.getAutoUomCore(this.request, sItem.itemCode, 0, 0, 0, AppUtils.toDouble(sItem.tag), 0, ""));
            currStock.setText(tempVar1 + ":  " + currstk);
            String tempVar2 = request.getResources().getString(R.string.LblTXT_Max_Stock);
            String maxstk = String.valueOf(AppHelper.getAutoUomCore(this.request, sItem.itemCode, 0, 0, 0, sItem.adjustedQty, 0, ""));
            maxStock.setText(tempVar2 + ":  " + maxstk);
            // An empty quantity is stored back on the item as "0". A null quantity is left alone,
            // and string concatenation then shows it as "null".
            if (sItem.extraInfo != null && sItem.extraInfo.length() == 0) {
                sItem.extraInfo = "0";
            }
            String tempVar3 = request.getResources().getString(R.string.LblTXT_Qty);
            quantity.setText(tempVar3 + ":  " + sItem.extraInfo);
            // The quantity view's id becomes the position and the stock value view gets position +
            // 50, so position 3 gives ids 3 and 53.
            quantity.setId(position);

            // A divisor of 4 shows the free gift icon; any other value hides it.
            if (sItem.divisor == 4) {
                freeGift.setVisibility(View.VISIBLE);
            } else {
                freeGift.setVisibility(View.GONE);
            }

            // The stock value row is shown only when the route has a positive maximum load limit.
            if (RouteSettings.maxLoadLimit > 0) {
                tvStockValue.setVisibility(View.VISIBLE);
                double stockValue = request.getStockReqValue(sItem);
                tvStockValue.setText(request.getResources().getString(R.string.LblText_StockVal) + " " + AppUtils.roundDecimal(stockValue, StartupLoader.version));
                int id = position + 50;
                tvStockValue.setId(id);
            } else {
                tvStockValue.setVisibility(View.GONE);
            }


            String heightunit = sItem.heightUnit;
            String version = sItem.volumeUnit;
            // heightUnit holds the image source given to Glide, and volumeUnit is used as the
            // cache signature, so a changed signature gives a new cache key and loads the image
            // again.
            if (heightunit != null && !heightunit.isEmpty()) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.category_default);
                options.signature(new ObjectKey(version));
                Glide.with(request).load(heightunit).apply(options).into(productImage);
            } else {
                productImage.setImageDrawable(request.getDrawable(R.drawable.category_default));
            }
            // Mode 1 is passed to the click listener together with this dialog.
            close.setOnClickListener(new MmtCollectionClickListener(this, 1));

        } catch (Exception ex) {
            AppHelper.logException("Dialog onCreate: ", ex, LoadRequestDialog.class.getSimpleName());
        }
    }
}
