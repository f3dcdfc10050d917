/*
 * Lists wallet transactions for the QPS promotions screen, each held in a PrintSettings record:
 * width is shown as budget utilized, extent as the amount, label as the mode and tag as the date
 * and time. Both currency labels show the location's base currency code, and numbers are formatted
 * with StartupLoader.version.
 */
package app.ui2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.QPSPromotionsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model2.PrintSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class WalletTransactionAdapter extends BaseAdapter {
    public final QPSPromotionsActivity activity;
    public final ArrayList<PrintSettings> transactions;
    public final int layoutRes;

    public WalletTransactionAdapter(QPSPromotionsActivity context, ArrayList<PrintSettings> list) {
        activity = context;
        // The list is kept by reference, so getCount reflects later changes to it.
        transactions = list;
        layoutRes = R.layout.wallet_transaction_list_item;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The record is looked up once per bind, before any view work.
        PrintSettings item = transactions.get(position);
        TransactionViewHolder holder;
        try {
            // One-time layout tweaks (budget row shown, type hidden, date text at 14sp) happen
            // only on inflation; recycled rows keep them through the cached holder.
            if (convertView == null) {
                Context context = this.activity;
                TransactionViewHolder viewHolder = new TransactionViewHolder();
                LayoutInflater vi1 = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                vi = vi1.inflate(layoutRes, null);
                viewHolder.amount = (TextView) vi.findViewById(R.id.tvTransactionAmount);
                viewHolder.budgetUtilized = (TextView) vi.findViewById(R.id.tvBudgetUtilized);
                viewHolder.mode = (TextView) vi.findViewById(R.id.tvTransactionMode);
                viewHolder.dateTime = (TextView) vi.findViewById(R.id.tvTransactionDateTime);
                viewHolder.currency = (TextView) vi.findViewById(R.id.tvCurrency);
                viewHolder.currency2 = (TextView) vi.findViewById(R.id.tvCurrency2);
                viewHolder.type = (TextView) vi.findViewById(R.id.tvTransactionType);

                RelativeLayout rl_QPSBudget = (RelativeLayout) vi.findViewById(R.id.rl_QPSBudget);
                rl_QPSBudget.setVisibility(View.VISIBLE);
                holder = viewHolder;
                //Setting the view - Start
                viewHolder.type.setVisibility(View.GONE);
                viewHolder.dateTime.setTextSize(14);
                //Setting the view  - End
                vi.setTag(holder);
            } else {
                holder = (TransactionViewHolder) vi.getTag();
            }
            if (holder != null) {
                TextView textView = holder.budgetUtilized;
                double budgetUtilized = item.width;
                VelmetixBaseActivity currentActivity = AppUtils.activity;
                // The budget and the amount below are both formatted with StartupLoader.version;
                // the amount text is then parsed by Html.fromHtml, so markup in it is rendered
                // rather than shown.
                textView.setText(AppUtils.formatDouble(budgetUtilized, StartupLoader.version));

                //Transaction amount
                holder.amount.setText(
                        Html.fromHtml(
                                AppUtils.formatDouble(item.extent,
                                        StartupLoader.version)));
                // label and tag go in as they are, without formatting.
                holder.mode.setText(item.label);
                holder.dateTime.setText(item.tag);

                //Setting currency text
                holder.currency.setText(LocationSettings.baseCurrencyCode);
                holder.currency2.setText(LocationSettings.baseCurrencyCode);
            }
        } catch (Exception ex) {
            // Errors are logged and the view is returned as far as it was bound.
            AppHelper.logException("getView", ex, WalletTransactionAdapter.class.getSimpleName());
        }
        return vi;
    }
}
