/*
 * Binds StockItem rows for an empties stock list, showing batch, item code, description, unit name
 * and gross amount, with an image on the left. Views are inflated once per recycled row and cached
 * in an ItemRowViews tag. getItem and getItemId return fixed values, so code that needs a row's
 * data must read items by position. A tap on the icon goes to a ClickDispatcher built with this
 * adapter, the item and its position.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import app.data.StartupLoader;
import app.ui2.ClickDispatcher;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class EmptiesStockAdapter extends BaseAdapter {

    public final FragmentActivity activity;
    public final ArrayList items;
    public final OnRowSelectListener listener;

    public EmptiesStockAdapter(FragmentActivity activity, ArrayList items, OnRowSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns null for every position, so AdapterView callbacks that ask for the item get
        // nothing back.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            ItemRowViews rowViews;
            if (convertView == null) {
                rowViews = new ItemRowViews();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.stock_empties_listrow, null, true);
                rowViews.subtitleView = convertView.findViewById(R.id.tv_RCType);
                rowViews.statusView = convertView.findViewById(R.id.tv_ItemEmptiesCode);
                rowViews.valueView = convertView.findViewById(R.id.tv_BUOM);
                rowViews.priceView = convertView.findViewById(R.id.tv_OnHand);
                rowViews.titleView = convertView.findViewById(R.id.tv_Itemdesc);
                rowViews.iconView = convertView.findViewById(R.id.defaultImageView1);
                rowViews.rowLayout = convertView.findViewById(R.id.llBase);
                convertView.setTag(rowViews);
            } else {
                rowViews = (ItemRowViews) convertView.getTag();
            }

            // A recycled view with no holder tag is returned unbound.
            if (rowViews != null) {
                StockItem item = (StockItem) items.get(position);
                rowViews.subtitleView.setText(item.batchDesc);
                rowViews.statusView.setText(AppUtils.getTrimmedItemCode("", item.itemCode));
                rowViews.titleView.setText(item.itemDesc);
                rowViews.valueView.setText(item.uomName);
                rowViews.priceView.setText(AppUtils.formatDouble(item.grossAmount, StartupLoader.version));

                RequestOptions requestOptions;
                // In this row, weightUnit holds the image address and volumeUnit its Glide cache
                // signature. A change in volumeUnit forces a fresh load.
                String image = item.weightUnit;
                if (image != null && !image.isEmpty()) {
                    requestOptions = new RequestOptions();
                    requestOptions = requestOptions.placeholder(R.drawable.category_default);
                    requestOptions = requestOptions.signature(new ObjectKey(item.volumeUnit));
                    Glide.with(activity).load(image).apply(requestOptions).into(rowViews.iconView);
                } else {
                    // Clearing first cancels any load still pending on the recycled icon, so an
                    // earlier row's image cannot arrive late.
                    Glide.with(activity).clear(rowViews.iconView);
                    rowViews.iconView.setImageDrawable(activity.getDrawable(R.drawable.category_default));
                }

                rowViews.iconView.setOnClickListener(new ClickDispatcher(this, item, position));
                // The grey background is set on every bind, so recycled rows always look the same.
                rowViews.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.background_grey));
            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, EmptiesStockAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
