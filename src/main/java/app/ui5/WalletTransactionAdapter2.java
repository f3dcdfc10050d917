/*
 * RecyclerView adapter for wallet transaction cards, bound from filteredItems, which filter
 * refills from allItems. Each card shows the item's bankName and its accountName reformatted as a
 * date. It also shows a type label, a credit or debit marker with matching colours, and the
 * balance prefixed with the activity's currency symbol. Callers must assign context, activity and
 * both lists before use, because none are set here. Errors in filtering and binding are logged,
 * not thrown.
 */
package app.ui5;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class WalletTransactionAdapter2 extends RecyclerView.Adapter {

    public VelmetixPreSalesMain activity;
    public Context context;
    /**
     * filter clears and refills this list in place, so it must be a different list instance from
     * allItems; otherwise clearing it would also empty the source.
     */
    public ArrayList<CustomerWalletDetails> filteredItems;
    public ArrayList<CustomerWalletDetails> allItems;

    /**
     * Matching ignores case under the default locale. An item is kept when its bankName, or a
     * non-null accountNumber, contains the query, and an empty query restores every item. For
     * example, "HD" keeps an item with accountNumber "hd123". A null query throws before clear, so
     * the list is left as it was.
     */
    public final void filter(String query) {
        try {
            String lowerCase = query.toLowerCase(Locale.getDefault());
            this.filteredItems.clear();
            try {
                if (lowerCase.length() == 0) {
                    this.filteredItems.addAll(this.allItems);
                } else {
                    for (CustomerWalletDetails cwd : this.allItems) {
                        if (cwd.bankName.toLowerCase(Locale.getDefault()).contains(lowerCase) || (cwd.accountNumber != null && cwd.accountNumber.toLowerCase(Locale.getDefault()).contains(lowerCase))) {
                            this.filteredItems.add(cwd);
                        }
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                AppHelper.logException("filter", e, WalletTransactionAdapter2.class.getSimpleName());
            }
        } catch (Exception e2) {
            AppHelper.logException("filter", e2, WalletTransactionAdapter2.class.getSimpleName());
        }
    }

    @Override 
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Holder field names do not match their view ids: descriptionText is tvHsnCode, codeText
        // tvWalletType, quantityText tvTransactionMode, priceText tvDate, taxText tvAmount and
        // discountText tvAmtLable. onBindViewHolder works through these fields, so this mapping
        // decides what each view shows.
        View inflate = ViewUtils2.inflateLayout(viewGroup, R.layout.wallet_transaction_card, viewGroup, false);
        DetailViewHolder detailViewHolder = new DetailViewHolder(inflate);
        detailViewHolder.descriptionText = (TextView) inflate.findViewById(R.id.tvHsnCode);
        detailViewHolder.codeText = (TextView) inflate.findViewById(R.id.tvWalletType);
        detailViewHolder.quantityText = (TextView) inflate.findViewById(R.id.tvTransactionMode);
        detailViewHolder.priceText = (TextView) inflate.findViewById(R.id.tvDate);
        detailViewHolder.taxText = (TextView) inflate.findViewById(R.id.tvAmount);
        detailViewHolder.bottomRow = (LinearLayout) inflate.findViewById(R.id.llTransactionMode);
        detailViewHolder.discountText = (TextView) inflate.findViewById(R.id.tvAmtLable);
        // mutate gives this card's background drawable its own state, so the gray tint does not
        // spread to other views sharing that drawable.
        TintUtils.setTint(DrawableHelper.wrap(detailViewHolder.codeText.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_gray_bg, null));
        return detailViewHolder;
    }

    @Override 
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DetailViewHolder detailViewHolder = (DetailViewHolder) viewHolder;
        try {
            // An index outside filteredItems throws here and is logged by the outer catch, leaving
            // a recycled card with its previous content.
            CustomerWalletDetails cwd = this.filteredItems.get(i);
            detailViewHolder.descriptionText.setText(cwd.bankName);
            detailViewHolder.priceText.setText(AppUtils.convertDateFormat(cwd.accountName, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));
            detailViewHolder.codeText.setText(AppUtils.getTypeLabel(cwd.status, context));
            // These locals are named after views other than the ones they hold: tvTransactionMode
            // is tvAmtLable, tvTransactionModeLabel is tvAmount, and tvAmount is
            // tvTransactionMode.
            TextView tvTransactionMode = detailViewHolder.discountText;
            TextView tvTransactionModeLabel = detailViewHolder.taxText;
            TextView tvAmount = detailViewHolder.quantityText;
            try {
                // customerId 1 selects the credit style: green text, a down arrow and a
                // green-tinted bottom row. Any other value selects the debit style with red text
                // and an up arrow.
                if (cwd.customerId == 1) {
                    tvAmount.setText(context.getResources().getString(R.string.LblText_Credit));
                    tvAmount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.arrow_down_green), null, null, null);
                    tvAmount.setTextColor(context.getResources().getColor(R.color.text_color_green));
                    tvTransactionModeLabel.setTextColor(context.getResources().getColor(R.color.text_color_green));
                    tvTransactionMode.setTextColor(context.getResources().getColor(R.color.text_color_green));
                    TintUtils.setTint(DrawableHelper.wrap(detailViewHolder.bottomRow.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.text_color_green, null));
                } else {
                    tvAmount.setText(context.getResources().getString(R.string.LblText_Debit));
                    tvAmount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.arrow_up_red), null, null, null);
                    tvAmount.setTextColor(context.getResources().getColor(R.color.customer_selection_status_red));
                    tvTransactionModeLabel.setTextColor(context.getResources().getColor(R.color.customer_selection_status_red));
                    tvTransactionMode.setTextColor(context.getResources().getColor(R.color.customer_selection_status_red));
                    // Clearing the tint is needed because holders are recycled; a card first bound
                    // as credit would otherwise keep its green row when rebound as debit.
                    DrawableHelper.wrap(detailViewHolder.bottomRow.getBackground()).mutate().setTintList(null);
                }
                // StartupLoader.version is passed to both roundDecimal and formatDouble, so
                // rounding and display use the same setting.
                tvTransactionModeLabel.setText(this.activity.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(cwd.balance, StartupLoader.version), StartupLoader.version));
            } catch (Exception e) {
                AppHelper.logException("onBindViewHolder", e, WalletTransactionAdapter2.class.getSimpleName());
            }
        } catch (Exception e2) {
            AppHelper.logException("onBindViewHolder", e2, WalletTransactionAdapter2.class.getSimpleName());
        }
    }

    @Override 
    public final int getItemCount() {
        // filteredItems must be non-null before the list first lays out, even if filter has not
        // run yet.
        return filteredItems.size();
    }
}
