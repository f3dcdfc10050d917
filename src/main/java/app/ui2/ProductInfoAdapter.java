/*
 * Shows read-only product rows for the ProductInfo screen, whose itemList holds one map per
 * product keyed by the screen's productColumns. The constructor assigns the given list to
 * info.itemList, so the adapter and the screen share one list and every count comes from it.
 * getView fills four labels from columns 0 to 3 and loads the product image with Glide. While
 * binding, it also writes the image path and its cache key into fields on the screen. Each image
 * gets a click listener carrying its row position.
 */
package app.ui2;

import android.graphics.Typeface;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.LocationSettings;
import app.util4.AppHelper;
import com.bumptech.glide.Glide;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProductInfoAdapter extends BaseAdapter
{
    public final ProductInfo info;
    public final int layoutId;
    public final ListResultCallback listener;
    
    public ProductInfoAdapter(final ProductInfo info, final ArrayList productinfo, final ListResultCallback listener) {
        this.info = info;
        this.layoutId = R.layout.productinfo_listview_readonly;
        info.itemList = productinfo;
        this.listener = listener;
    }
    
    public int getCount() {
        return this.info.itemList.size();
    }
    
    /**
     * getItem and getItemId both return the position itself.
     */
    public Object getItem(final int n) {
        return n;
    }
    
    public long getItemId(final int n) {
        return n;
    }
    
    /**
     * Each position is its own view type, so a recycled view comes back only for the same
     * position. getViewTypeCount matches this with one type per row, or 1 when the list is empty.
     */
    public int getItemViewType(final int n) {
        return n;
    }

    public View getView(final int position, View view, final ViewGroup viewGroup)
    {
        try {
            final ProductRowHolder holder;
            if (view == null) {
                holder = new ProductRowHolder();
                final LayoutInflater layoutInflater = (LayoutInflater)this.info.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(this.layoutId, (ViewGroup)null);
                holder.orderCodeView = (TextView)view.findViewById(R.id.tv1);
                holder.valueView = (TextView)view.findViewById(R.id.tv2);
                holder.uomView = (TextView)view.findViewById(R.id.tv3);
                holder.priceView = (TextView)view.findViewById(R.id.tv4);
                holder.imageView = (ImageView)view.findViewById(R.id.imgProduct);
                view.setTag((Object)holder);
            }
            else {
                holder = (ProductRowHolder)view.getTag();
            }
            // holder is null only when a reused view has no tag, and the row is then returned
            // unbound.
            if (holder != null) {
                // The current font family is kept.
                if (LocationSettings.boldLabels == 1) {
                    // Bold is applied only to the order code label, and only when boldLabels is 1.
                    final TextView orderCodeView = holder.orderCodeView;
                    orderCodeView.setTypeface(orderCodeView.getTypeface(), Typeface.BOLD);
                }
                
                // Each label starts with a localized caption. The price joins its caption, a
                // space, the app's currency symbol and column 3; for example a symbol $ and a
                // value 12.50 end in $12.50.
                holder.orderCodeView.setText(this.info.getResources().getString(R.string.AdvList_OrderCode) + ": " + (String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[0]));
                holder.valueView.setText((CharSequence)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[1]));
                holder.uomView.setText(this.info.getResources().getString(R.string.LblTextUOM) + " " + (String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[2]));
                holder.priceView.setText(this.info.getResources().getString(R.string.PrintLable_PRICEColon) + " " + this.info.appContext.currencySymbol + (String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[3]));
                int previous;
                // For the first row previous is also 0, so row 0 is compared with itself.
                if (position > 0) {
                    previous = position - 1;
                }
                else {
                    previous = 0;
                }
                // compares column 4 with the previous row; the result is not used
                if (((HashMap)this.info.itemList.get(previous)).get(this.info.productColumns[4]) != null && ((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[4]) != null) {
                    ((String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[4])).equals(((HashMap)this.info.itemList.get(previous)).get(this.info.productColumns[4]));
                }

                // Columns 5 and 6 are written into shared fields on the screen, so after a pass
                // they hold the values of the last row bound.
                this.info.firstValue = (String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[5]);
                this.info.secondValue = (String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[6]);
                final String productValue = (String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[7]);
                final String imagePath = this.info.firstValue;
                // A non-empty path loads through Glide with a placeholder. Column 6 is the
                // signature, so a changed value there makes Glide fetch the image again instead of
                // reusing its cached copy.
                if (imagePath != null && !imagePath.isEmpty()) {
                    final RequestOptions loadIcon = new RequestOptions();
                    loadIcon.placeholder(R.drawable.category_default);
                    loadIcon.signature(new ObjectKey(this.info.secondValue));
                    Glide.with(viewGroup.getContext()).load(this.info.firstValue).apply(loadIcon).into(holder.imageView);
                    AppHelper.writeLog(4, "ImageUrl", this.info.firstValue + " " + position + " " + (String)((HashMap)this.info.itemList.get(position)).get(this.info.productColumns[0]));
                }
                else {
                    // Clearing first cancels any load still pending for this ImageView, so an
                    // earlier request cannot overwrite the default picture.
                    Glide.with(viewGroup.getContext()).clear(holder.imageView);
                    holder.imageView.setImageDrawable(this.info.getDrawable(R.drawable.category_default));
                }
                holder.imageView.setOnClickListener(new DispatchClickListener2(position, 4, this));
            }
        }
        catch (Exception ex) {
            AppHelper.logException("getView", ex, this.getClass().getSimpleName());
        }

        return view;
    }

    public int getViewTypeCount() {
        return this.info.itemList.size() > 0 ? getCount() : 1;
    }
}
