/*
 * Shows a list of wallet transactions in which no row can be selected. Each CustomerWalletDetails
 * row fills a layout with a mode line, a name, a type label and an amount, while its container is
 * hidden and its currency text removed. Rows come from the items field rather than the list given
 * to the ArrayAdapter constructor, and resources come from the activity field. Both fields must be
 * set before the list is drawn.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.LoyaltyPointsActivity;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.List;

public final class WalletTransactionAdapter extends ArrayAdapter {
    /**
     * getCount and getView read rows from here, not from the list passed to the constructor.
     */
    public ArrayList items;
    public LoyaltyPointsActivity activity;
  
    public WalletTransactionAdapter(Context context, int textViewResourceId, List items) {
        super(context, textViewResourceId, items);
    }

    /**
     * Every row is disabled, so none responds to clicks.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryRowViewHolder holder = null;
        LoyaltyPointsActivity activity = null;
        CustomerWalletDetails row = null;
        try {
            // A bad position or a row of another type is logged, and the incoming view is returned
            // unchanged, possibly null.
            row =  (CustomerWalletDetails) items.get(position);
        } catch (Exception e) {
            AppHelper.logException("getView", e, WalletTransactionAdapter.class.getSimpleName());
            return convertView;
        }
        try {
            activity = this.activity;

            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.wallet_transaction_list_item, null);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SummaryRowViewHolder) convertView.getTag();
            }
            if (holder != null) {
                // currencyId 0 shows the invoice label alone; any other value shows the payments
                // label, then " - " and the account number, because the suffix binds only to the
                // second branch.
                holder.cellThree.setText((row.currencyId == 0) ? activity.getResources().getString(R.string.LblText_Invoice) : (activity.getResources().getString(R.string.Msg_Payments)) + " - " + row.accountNumber);
                holder.cellOne.setText(row.accountName);
                // customerId 0 labels the row as accrual; any other value labels it as redemption.
                holder.cellTwo.setText(row.customerId == 0 ? activity.getResources().getString(R.string.LblText_Accrual) : activity.getResources().getString(R.string.LblText_Redemption));
                // walletId is rounded and then formatted, with StartupLoader.version as the second
                // argument to both calls.
                holder.cellFour.setText(AppUtils.formatDouble(AppUtils.roundDecimal(row.walletId, StartupLoader.version), StartupLoader.version));
                holder.container.setVisibility(View.INVISIBLE);
                holder.cellFive.setVisibility(View.GONE);
            }
        } catch (Exception e1) {
            AppHelper.logException("getView", e1, WalletTransactionAdapter.class.getSimpleName());
        }
        return convertView;
    }

    /**
     * Looks up the six views by id on a freshly inflated row; getView stores the result as the
     * view's tag.
     */
    public static SummaryRowViewHolder createViewHolder(View view) {
        SummaryRowViewHolder holder = new SummaryRowViewHolder();
        holder.cellOne = (TextView) view.findViewById(R.id.tvTransactionDateTime);
        holder.cellTwo = (TextView) view.findViewById(R.id.tvTransactionType);
        holder.cellThree = (TextView) view.findViewById(R.id.tvTransactionMode);
        holder.cellFour = (TextView) view.findViewById(R.id.tvTransactionAmount);
        holder.cellFive = (TextView) view.findViewById(R.id.tvCurrency);
        holder.container = (RelativeLayout) view.findViewById(R.id.rl_QPSBudget);
        return holder;
    }

}
