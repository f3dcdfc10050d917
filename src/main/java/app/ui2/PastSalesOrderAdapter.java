/*
 * Binds the activity's visibleItems maps to rows of past sales order lines. Columns are chosen by
 * index into the activity's ColArrNames: 0 for item name, 1 for order text, 8 for item number, 4
 * for the selection flag, 5 for the image URL and 6 for the image signature. Every bound row gets
 * a row click listener and an image click listener, each built with this adapter, the row's map
 * and its position. Rows are recycled through a view holder kept in each view's tag.
 */
package app.ui2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.listeners.ClickActionListener;
import app.ui5.MultiActionClickListener;
import app.util4.AppHelper;

public final class PastSalesOrderAdapter extends BaseAdapter {

    public final PastSalesOrder activity;
    public final int layoutId;
    public final PastSalesCallbacks callbacks;
    /**
     * Holds the image URL of the row bound most recently; each getView call overwrites it.
     */
    public String imageUrl;
    /**
     * Holds the column 6 value of the row bound most recently, used as the image cache signature.
     */
    public String fallbackImageUrl;


    public PastSalesOrderAdapter(PastSalesOrder activity, ArrayList<HashMap<String, String>> items, PastSalesCallbacks callbacks) {
        this.activity = activity;
        // The items are stored on the activity, and getCount and getView read them from there.
        activity.visibleItems = items;
        layoutId = R.layout.past_sales_order_main;
        this.callbacks = callbacks;
    }

    @Override
    public int getCount() {
        return activity.visibleItems.size();
    }

    @Override
    public Object getItem(int i) {
        // The adapter gives no item objects or IDs: every position returns null and 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PastSalesOrder activity = this.activity;
        try {
            PastSalesViewHolder viewHolder;
            if (view == null) {
                viewHolder = new PastSalesViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null root, the attach flag has no effect, so the view is not added to any
                // parent here.
                view = layoutInflater.inflate(layoutId, null, true);
                viewHolder.itemName = view.findViewById(R.id.tvItem);
                viewHolder.orderText = view.findViewById(R.id.tvOrder);
                viewHolder.imageView = view.findViewById(R.id.defaultImageView1);
                viewHolder.itemNumText = view.findViewById(R.id.tvitemNum);
                viewHolder.selectIcon = view.findViewById(R.id.ivSelect);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PastSalesViewHolder) view.getTag();
            }

            if (viewHolder != null) {
                viewHolder.itemName.setText(activity.visibleItems.get(position).get(activity.ColArrNames[0]));
                viewHolder.orderText.setText(activity.visibleItems.get(position).get(activity.ColArrNames[1]));
                viewHolder.itemNumText.setText(activity.visibleItems.get(position).get(activity.ColArrNames[8]));
                // A click on the whole row goes to the shared listener with this row's map, holder
                // and position.
                view.setOnClickListener(new MultiActionClickListener(this, activity.visibleItems.get(position), viewHolder, position));
                HashMap<String, String> map = activity.visibleItems.get(position);
                // Only the exact string "1" shows the green check, and any other value shows the
                // gray one. A missing column value throws, and the exception is logged by the
                // catch below.
                if (map.get(activity.ColArrNames[4]).equals("1")) {
                    viewHolder.selectIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_check));
                } else {
                    viewHolder.selectIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_gray_check));
                }
                imageUrl = map.get(activity.ColArrNames[5]);
                fallbackImageUrl = map.get(activity.ColArrNames[6]);

                if (imageUrl != null && !imageUrl.isEmpty()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    // Using the column 6 value as the signature makes it part of Glide's cache
                    // key, so a new value forces a fresh load even when the URL stays the same.
                    options.signature(new ObjectKey(fallbackImageUrl));
                    // load the row's image into its image view
                    Glide.with(activity).load(imageUrl).apply(options).into(viewHolder.imageView);
                    viewHolder.imageView.setOnClickListener(new ClickActionListener(this, activity.visibleItems.get(position), position, 2));
                } else {
                    // Clearing cancels any load still pending on this recycled image view, so an
                    // earlier row's image cannot appear after the default drawable is set.
                    Glide.with(activity).clear(viewHolder.imageView);
                    viewHolder.imageView.setImageDrawable(activity.getDrawable(R.drawable.category_default));
                    viewHolder.imageView.setOnClickListener(new ClickActionListener(this, activity.visibleItems.get(position), position, 2));
                }
            }

        } catch (Exception ex) {
            // Any failure is logged, and the view is returned as far as it was bound.
            AppHelper.logException("getView", ex, PastSalesOrderAdapter.class.getSimpleName());
        }
        return view;
    }
}
