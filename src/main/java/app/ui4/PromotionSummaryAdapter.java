/*
 * Shows the promotion rows held in the host fragment's promotions list, each a HashMap read
 * through the host's columnNames keys. The constructor installs the given list as host.promotions,
 * and every count and bind reads that field, so host and adapter share one list. Each row binds
 * its text columns and hides the extra text and arrow when that column is empty. It also loads a
 * product image with Glide or falls back to a default, shows a formatted end date when one is
 * present, and marks discretionary promotions with an icon. Binding also refreshes the host's item
 * count label and attaches a long-click listener to the title row.
 */
package app.ui4;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdenor.xnappsales.R;

import app.data.AppConfig;
import app.ui2.PrintTransactionLongClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class PromotionSummaryAdapter
        extends BaseAdapter {
    public final PromotionSummaryFragment host;
    public final int layoutId;

    public PromotionSummaryAdapter(PromotionSummaryFragment promotionSummaryFragment, ArrayList arrayList) {
        this.host = promotionSummaryFragment;
        // The list is stored on the host rather than here, so replacing host.promotions later
        // changes what this adapter shows once notifyDataSetChanged is called.
        promotionSummaryFragment.promotions = arrayList;
        this.layoutId = R.layout.promotionsummary_listview_readonly;
    }

    @Override
    public final int getCount() {
        return this.host.promotions.size();
    }

    /**
     * Returns null and 0 for item and id; getView reads rows straight from host.promotions
     * instead.
     */
    @Override
    public final Object getItem(int n) {
        return null;
    }

    @Override
    public final long getItemId(int n) {
        return 0L;
    }

    @Override
    public final View getView(int categoryIndex, View convertView, ViewGroup viewGroup) {
        PromotionSummaryFragment fragment = this.host;
        try {
            AssetsDetailsClassCreator assetsDetailsClassCreator;
            if (convertView == null) {
                assetsDetailsClassCreator = new AssetsDetailsClassCreator();
                convertView = ((LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, null);
                assetsDetailsClassCreator.titleText = convertView.findViewById(R.id.tv1);
                assetsDetailsClassCreator.subtitleText = convertView.findViewById(R.id.tv2);
                assetsDetailsClassCreator.valueText = convertView.findViewById(R.id.tv3);
                assetsDetailsClassCreator.extraText = convertView.findViewById(R.id.tv4);
                assetsDetailsClassCreator.labelText = convertView.findViewById(R.id.tv5);
                assetsDetailsClassCreator.titleRow = convertView.findViewById(R.id.linTitle);
                assetsDetailsClassCreator.arrowImage = convertView.findViewById(R.id.imageView2);
                assetsDetailsClassCreator.productImage = convertView.findViewById(R.id.imgProduct);
                assetsDetailsClassCreator.endDateText = convertView.findViewById(R.id.tvPromoEndDate);
                assetsDetailsClassCreator.itemDescText = convertView.findViewById(R.id.tvItemDesc);
                assetsDetailsClassCreator.discretionaryImage = convertView.findViewById(R.id.imgDiscretionaryPromo);
                convertView.setTag(assetsDetailsClassCreator);
            } else {
                assetsDetailsClassCreator = (AssetsDetailsClassCreator) convertView.getTag();
            }
            if (assetsDetailsClassCreator != null) {
                // Column indices used: 0 title, 1 subtitle, 2 value, 4 extra text, 3 label, 5 item
                // description, 7 image path, 8 end date and 6 discretionary flag.
                assetsDetailsClassCreator.titleText.setText((CharSequence) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[0]));
                assetsDetailsClassCreator.subtitleText.setText((CharSequence) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[1]));
                assetsDetailsClassCreator.valueText.setText((CharSequence) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[2]));
                assetsDetailsClassCreator.extraText.setText((CharSequence) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[4]));
                // A null or empty extra value hides both the extra text and its arrow. Both
                // branches set visibility so recycled rows don't keep the previous row's state.
                if (((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[4]) == null || ((String) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[4])).isEmpty()) {
                    assetsDetailsClassCreator.extraText.setVisibility(View.GONE);
                    assetsDetailsClassCreator.arrowImage.setVisibility(View.GONE);
                } else {
                    assetsDetailsClassCreator.extraText.setVisibility(View.VISIBLE);
                    assetsDetailsClassCreator.arrowImage.setVisibility(View.VISIBLE);
                }
                if (((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[7]) == null || ((String) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[7])).isEmpty()) {
                    // Clearing first cancels any Glide load still pending for this recycled
                    // ImageView, so it cannot overwrite the default drawable set next.
                    Glide.with(this.host.getContext()).clear(assetsDetailsClassCreator.productImage);
                    assetsDetailsClassCreator.productImage.setImageDrawable(this.host.getContext().getDrawable(R.drawable.category_default));
                } else {
                    assetsDetailsClassCreator.productImage.setVisibility(View.VISIBLE);
                    RequestOptions imageRequestOptions = new RequestOptions();
                    // The default drawable also serves as the placeholder while the image loads.
                    imageRequestOptions.placeholder(R.drawable.category_default);
                    Glide.with(this.host.getContext()).load((String) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[7])).apply(imageRequestOptions)
                            .into(assetsDetailsClassCreator.productImage);
                }
                if (((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[8]) == null || ((String) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[8])).isEmpty()) {
                    assetsDetailsClassCreator.endDateText.setVisibility(View.GONE);
                } else {
                    assetsDetailsClassCreator.endDateText.setVisibility(View.VISIBLE);
                    // Converts the value from yyyy-MM-dd HH:mm:ss to dd-MMM-yyyy and appends it to
                    // the end date label text.
                    assetsDetailsClassCreator.endDateText.setText(this.host.getString(R.string.LblText_LoyaltyEndDate) + AppUtils.convertDateFormat((String) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[8]), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));
                }
                assetsDetailsClassCreator.labelText.setText((CharSequence) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[3]));
                // A null item description throws here; the catch below logs it, and the
                // long-click, count and discretionary steps are skipped for this row.
                assetsDetailsClassCreator.itemDescText.setText(((String) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[5])).toUpperCase());
            }
            assetsDetailsClassCreator.titleRow.setOnLongClickListener(new PrintTransactionLongClickListener(this, categoryIndex, 4));
            // Sets the host's count label to the list size on every bind, so the label follows the
            // list without a separate update.
            this.host.itemCountText.setText(String.valueOf(this.host.promotions.size()));
            // The icon shows only when routeSequence is non-zero and column 6 parses to 1; with
            // routeSequence 0 the column isn't read. A missing or non-numeric value throws and is
            // logged, leaving the icon as last set.
            if (AppConfig.routeSequence != 0 && Integer.parseInt(Objects.requireNonNull((String) ((HashMap) this.host.promotions.get(categoryIndex)).get(this.host.columnNames[6]))) == 1) {
                assetsDetailsClassCreator.discretionaryImage.setVisibility(View.VISIBLE);
                return convertView;
            }
            assetsDetailsClassCreator.discretionaryImage.setVisibility(View.GONE);
        } catch (Exception exception) {
            AppHelper.logException("getView", exception, PromotionSummaryAdapter.class.getSimpleName());
            return convertView;
        }
        return convertView;
    }
}
