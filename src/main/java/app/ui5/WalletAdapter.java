/*
 * A RecyclerView adapter that shows CustomerWalletDetails cards from wallet_details_card, each
 * with a type label and a currency amount. The caller sets app, context, items and allTransactions
 * after the empty constructor. applyFilter rebuilds items from allTransactions with a
 * case-insensitive text match and refreshes the list.
 */
package app.ui5;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class WalletAdapter extends RecyclerView.Adapter {
	
	public VelmetixPreSalesMain app;
	public Context context;
	public ArrayList items;

	public WalletAdapter() {
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = ViewUtils2.inflateLayout(parent, R.layout.wallet_details_card, parent, false);
		WalletViewHolder holder = new WalletViewHolder(view);
		holder.typeText =  view.findViewById(R.id.tvType);
		holder.amountText =  view.findViewById(R.id.tvAmt);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		WalletViewHolder walletHolder = (WalletViewHolder) holder;
		try {
			CustomerWalletDetails details = (CustomerWalletDetails) items.get(position);
			// getTypeLabel turns status into display text using context.
			walletHolder.typeText.setText(AppUtils.getTypeLabel(details.status, context));
			// The balance is appended in its own string form, without rounding or formatting.
			walletHolder.amountText.setText(app.currencySymbol + details.balance);
		} catch (Exception e) {
			AppHelper.logException("onBindViewHolder", e, WalletAdapter.class.getSimpleName());
		}
	}

	/** Every transaction of the wallet; items holds the ones shown. */
	public ArrayList allTransactions;

	/**
	 * Keeps in items only the rows whose type label or amount contains the text, ignoring case; an
	 * empty or null text keeps them all.
	 */
	public void applyFilter(String text) {
		// Copying first means clearing items cannot empty the source, even if items and
		// allTransactions are the same list.
		ArrayList source = new ArrayList(allTransactions);
		ArrayList kept = source;
		if (text != null && text.trim().length() > 0) {
			String needle = text.trim().toLowerCase();
			kept = new ArrayList();
			for (Object row : source) {
				CustomerWalletDetails details = (CustomerWalletDetails) row;
				String label = AppUtils.getTypeLabel(details.status, context);
				// The label is compared lowercased, and the balance by its plain string form. For
				// example, " 25 " trims to "25" and keeps a row whose balance text is "125.0".
				if ((label != null && label.toLowerCase().contains(needle)) || String.valueOf(details.balance).contains(needle)) {
					kept.add(row);
				}
			}
		}
		// items is changed in place, so it must be non-null and modifiable.
		items.clear();
		items.addAll(kept);
		notifyDataSetChanged();
	}
}
