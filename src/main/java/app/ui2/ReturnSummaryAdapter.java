/*
 * Feeds a read-only list of return lines to a ListView, reading each row from a map keyed by the
 * ReturnSummary screen's columnNames. The constructor stores the list on the screen itself, so the
 * adapter and the screen share one list. getCount reads that list's size on every call. getView
 * recycles rows through a holder kept in the view tag, fills the text from fixed column indexes,
 * loads the product image with Glide and wires an image click back to this adapter.
 */
package app.ui2;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import app.print.DrawableHelper;
import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class ReturnSummaryAdapter extends BaseAdapter {

    public final ReturnSummary summary;
    public final int layoutId;
    public final ValueHolder2 handler;

    public ReturnSummaryAdapter(ReturnSummary summary, ArrayList<HashMap<String, String>> pendingItems,
                                ValueHolder2 columnMapping) {
        this.summary = summary;
        // This assignment replaces whatever list the screen held before; the adapter reads every
        // row through summary.pendingItems.
        summary.pendingItems = pendingItems;
        this.layoutId = R.layout.returnsummary_listview_readonly;
        this.handler = columnMapping;
    }

    @Override
    public int getCount() {
        return summary.pendingItems.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so rows are reached only by
     * position through summary.pendingItems.
     */
    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0L;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ReturnSummary summary = this.summary;

        try {
            ViewHolder3 holder;
            // A new row is inflated once and tagged with its holder. Recycled rows reuse that
            // holder, so findViewById runs only at inflation.
            if (convertView == null) {
                holder = new ViewHolder3();
                convertView = ((LayoutInflater) summary.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(layoutId, null);
                holder.nameView = ((TextView) convertView.findViewById(R.id.tv1));
                holder.priceView = ((TextView) convertView.findViewById(R.id.tv2));
                holder.codeView = ((TextView) convertView.findViewById(R.id.tv3));
                holder.countView = ((TextView) convertView.findViewById(R.id.tv4));
                holder.icon = ((ImageView) convertView.findViewById(R.id.ivProduct));
                holder.container = ((LinearLayout) convertView.findViewById(R.id.llBottom));
                LinearLayout titleContainer = (LinearLayout) convertView.findViewById(R.id.linTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder3) convertView.getTag();
            }

            if (holder != null) {
                // Label mode 1 shows column 7 as the row title; any other mode shows column 0.
                if (LocationSettings.productLabelMode == 1) {
                    holder.nameView.setText(summary.pendingItems.get(pos).get(summary.columnNames[7]));
                } else {
                    holder.nameView.setText(summary.pendingItems.get(pos).get(summary.columnNames[0]));
                }

                holder.priceView.setText(summary.pendingItems.get(pos).get(summary.columnNames[1]));
                // Columns 2 and 10 hold the quantity and its unit code, which are rendered
                // together as HTML text. Column 3 is shown after the currency symbol.
                String qty = summary.pendingItems.get(pos).get(summary.columnNames[2]);
                String uomCode = summary.pendingItems.get(pos).get(summary.columnNames[10]);
                holder.codeView.setText(Html.fromHtml(AppHelper.getDisplayQtyWithUom(summary.getApplicationContext(), qty, uomCode)));
                holder.countView.setText(ReturnSummary.presalesApp.currencySymbol + summary.pendingItems.get(pos).get(summary.columnNames[3]));

                String imageUrl = summary.pendingItems.get(pos).get(summary.columnNames[9]);

                // With no image URL, the pending Glide request is cleared first so a recycled row
                // cannot later receive an earlier row's image. The default picture is then set.
                if (imageUrl == null || imageUrl.isEmpty()) {
                    Glide.with(summary).clear(holder.icon);
                    holder.icon.setImageDrawable(summary.getDrawable(R.drawable.category_default));
                } else {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    // Column 8 is used as the cache signature, so a new value there makes Glide
                    // reload the image even when the URL is unchanged.
                    options.signature(new ObjectKey(
                            summary.pendingItems.get(pos).get(summary.columnNames[8])));

                    Glide.with(summary).load(imageUrl).apply(options).into(holder.icon);
                }
                // A new listener is attached on every bind, so a recycled view always carries its
                // current position.
                holder.icon.setOnClickListener(new ClickDispatcher(pos, 3, this));
                Drawable d = DrawableHelper.wrap(holder.container.getBackground()).mutate();
                TintUtils.setTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            }
        } catch (Exception e) {
            // Errors are logged and convertView is still returned; it may be null if the failure
            // happened before inflation finished.
            AppHelper.logException("getView", e, ReturnSummaryAdapter.class.getSimpleName());
        }
        return convertView;
    }

}
