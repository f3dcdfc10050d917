/*
 * Shows an expandable list of empties transactions, with one group row per entry in items and the
 * same set of child rows, taken from the fragment's pendingItems, under every group. Group and
 * child rows show counts, currency amounts and an image loaded with Glide, falling back to a
 * default drawable when no URL is set. The fragment's emptiesDetails, pendingItems and
 * appContext.currencySymbol are read again on every bind, so the rows follow their current values.
 * Taps on a group or child image are passed on through MultiClickListener (code 3) or ClickHandler
 * (code 2), together with the adapter, the row's item and its group position.
 */
package app.ui4;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.data.StartupLoader;
import app.listeners.ClickHandler;
import app.listeners.MultiClickListener;
import app.print.DrawableHelper;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

public final class EmptiesExpandableAdapter extends CountedExpandableAdapter {
    /**
     * Group data, indexed by groupPosition and cast to ImagePopupData on each bind; the list is
     * held by reference, so later changes to it appear on the next bind.
     */
    public final ArrayList items;
    public final ImageClickHandler3 listener;
    public final EmptiesSummaryFragment fragment;

    /**
     * count and 1 are passed straight to CountedExpandableAdapter; the fragment is kept because
     * every bind reads its state.
     */
    public EmptiesExpandableAdapter(EmptiesSummaryFragment fragment, int count, ArrayList items, ImageClickHandler3 listener) {
        super(count, 1);
        this.fragment = fragment;
        this.items = items;
        this.listener = listener;

        try {
            new ArrayList();
        } catch (Exception e) {
            AppHelper.logError("OrderExpandableAdapter", e, EmptiesExpandableAdapter.class.getSimpleName());
        }

    }

    /**
     * Builds or rebinds a group row; a row is inflated only when convertView is null, and the
     * holder kept in its tag is reused after that.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            ListRowHolder2 holder;
            ImagePopupData item;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is chosen only when a row is inflated, so a recycled row keeps the
                // layout chosen when it was first inflated, even if emptiesDetails has since
                // changed between empty and non-empty.
                if (this.fragment.emptiesDetails != null && this.fragment.emptiesDetails.size() != 0) {
                    convertView = inflater.inflate(R.layout.empty_return_headerreport, (ViewGroup) null);
                } else {
                    convertView = inflater.inflate(R.layout.empty_headerreport, (ViewGroup) null);
                }

                // Views are looked up once and cached in the holder; the field names do not match
                // the ids, and dateView shows the tvAmount text.
                holder = new ListRowHolder2();
                holder.titleView = (TextView) convertView.findViewById(R.id.tvOutletName);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.tvTrnType);
                holder.amountView = (TextView) convertView.findViewById(R.id.tvQty);
                holder.dateView = (TextView) convertView.findViewById(R.id.tvAmount);
                holder.statusView = (TextView) convertView.findViewById(R.id.tvDepositRate);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivEmpties);
                convertView.setTag(holder);
            } else {
                holder = (ListRowHolder2) convertView.getTag();
            }

            // A recycled view whose tag is null is returned without being bound.
            if (holder != null) {
                item = (ImagePopupData) this.items.get(groupPosition);
                holder.titleView.setText(item.name);
                String typeText = "";
                // When emptiesDetails has entries, the subtitle is item.label. Otherwise
                // count (the transaction type) 1 to 4 maps to fixed text, and any other value leaves the
                // subtitle blank.
                if (this.fragment.emptiesDetails != null && this.fragment.emptiesDetails.size() > 0) {
                    typeText = item.label;
                } else if (item.count == 1) {
                    typeText = "Cases On Loan";
                } else if (item.count == 2) {
                    typeText = "Return On Loan";
                } else if (item.count == 3) {
                    typeText = "Given On Deposit";
                } else if (item.count == 4) {
                    typeText = "Return On Deposit";
                }

                holder.subtitleView.setText(typeText);
                // rank is shown as the quantity, in tvQty.
                holder.amountView.setText(String.valueOf(item.rank));
                // The currency symbol is placed directly before the number formatted by
                // AppUtils.formatDouble, with no space between them; amount fills tvAmount and
                // score fills tvDepositRate.
                holder.dateView.setText(this.fragment.appContext.currencySymbol + AppUtils.formatDouble(item.amount, StartupLoader.version));
                holder.statusView.setText(this.fragment.appContext.currencySymbol + AppUtils.formatDouble(item.score, StartupLoader.version));
                // subtitle holds the image URL; imageTitle becomes the Glide signature, which is
                // part of the cache key, so a changed imageTitle forces a fresh load even when the
                // URL is unchanged.
                String imageUrl = item.subtitle;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    options.signature(new ObjectKey(item.imageTitle));
                    Glide.with(this.fragment).load(imageUrl).apply(options).into(holder.iconView);
                } else {
                    // Clearing cancels any load still pending on this recycled ImageView, so an
                    // older request cannot later replace the default image.
                    Glide.with(this.fragment).clear(holder.iconView);
                    holder.iconView.setImageDrawable(this.fragment.requireContext().getDrawable(R.drawable.category_default));
                }

                // A new listener is made on each bind so that it carries this row's current item
                // and position and not those of the row the view was recycled from.
                holder.iconView.setOnClickListener(new MultiClickListener(this, item, groupPosition, 3));
            }
        } catch (Exception e) {
            // A failure is logged and convertView is still returned, partly bound, or null if
            // inflation itself failed.
            AppHelper.logError("getGroupView", e, EmptiesExpandableAdapter.class.getSimpleName());
        }

        return convertView;
    }

    /**
     * groupPosition is ignored, so every group reports pendingItems.size() children, and 0 when
     * the list is null or empty.
     */
    public int getChildrenCount(int groupPosition) {
        return this.fragment.pendingItems != null && this.fragment.pendingItems.size() > 0 ? this.fragment.pendingItems.size() : 0;
    }

    /**
     * convertView is never reused, and every child row is inflated fresh; on failure the row is
     * returned as far as it was bound, or null if inflation failed.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View result = null;
        View inflated = null;

        try {
            LayoutInflater inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.empties_list, (ViewGroup) null);
            if (rowView != null) {
                inflated = rowView;
                // The child is picked by childPosition alone, so each group shows the same pending
                // items.
                ImagePopupData item = (ImagePopupData) this.fragment.pendingItems.get(childPosition);
                LinearLayout mainLayout = (LinearLayout) rowView.findViewById(R.id.linMainLayout);
                LinearLayout issuedLayout = (LinearLayout) rowView.findViewById(R.id.linIssued);
                LinearLayout returnedLayout = (LinearLayout) rowView.findViewById(R.id.linReturned);
                LinearLayout bottomLayout = (LinearLayout) rowView.findViewById(R.id.llBottom);
                TextView descText = (TextView) rowView.findViewById(R.id.tvDesc);
                TextView issuedQtyText = (TextView) rowView.findViewById(R.id.tvIssuedQty);
                TextView returnQtyText = (TextView) rowView.findViewById(R.id.tvReturnQty);
                TextView discrepancyText = (TextView) rowView.findViewById(R.id.tvDiscrepancy);
                TextView totalValueText = (TextView) rowView.findViewById(R.id.tvTotalValue);
                TextView priceText = (TextView) rowView.findViewById(R.id.tvPrice);
                TextView itemCodeText = (TextView) rowView.findViewById(R.id.tvItemCode);
                ImageView imageView = (ImageView) rowView.findViewById(R.id.ivImage);
                // The 12 margins are raw pixels, not
                // dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 12, 0, 12);
                mainLayout.setLayoutParams(params);
                mainLayout.setBackgroundResource(R.drawable.rounded_white_bg_one);
                // mutate() gives this row its own drawable state, so the tint does not spread to
                // other views that share the same background resource.
                Drawable background = DrawableHelper.wrap(bottomLayout.getBackground()).mutate();
                int primaryColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, (Resources.Theme) null);
                TintUtils.setTint(background, primaryColor);
                // rank fills the discrepancy field, position the returned quantity and index the
                // issued quantity.
                discrepancyText.setText(String.valueOf(item.rank));
                returnQtyText.setText(String.valueOf(item.position));
                issuedQtyText.setText(String.valueOf(item.index));
                descText.setText(item.description);
                itemCodeText.setText(AppUtils.getTrimmedItemCode("", item.label));
                // total is shown as the unit price and amount as the total value, each with the
                // currency symbol placed directly before the trimmed number.
                priceText.setText(this.fragment.appContext.currencySymbol + AppUtils.convertDoubleToStrTrimZero(item.total, StartupLoader.version));
                totalValueText.setText(this.fragment.appContext.currencySymbol + AppUtils.convertDoubleToStrTrimZero(item.amount, StartupLoader.version));
                String imageUrl = item.subtitle;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    options.signature(new ObjectKey(item.imageTitle));
                    Glide.with(this.fragment).load(imageUrl).apply(options).into(imageView);
                } else {
                    Glide.with(this.fragment).clear(imageView);
                    imageView.setImageDrawable(this.fragment.requireContext().getDrawable(R.drawable.category_default));
                }

                // Child image taps use ClickHandler with code 2, while group image taps use
                // MultiClickListener with code 3.
                imageView.setOnClickListener(new ClickHandler(this, item, groupPosition, 2));
            }

            result = inflated;
        } catch (Exception e) {
            AppHelper.logError("getChildView", e, EmptiesExpandableAdapter.class.getSimpleName());
            result = inflated;
        }

        return result;
    }
}
