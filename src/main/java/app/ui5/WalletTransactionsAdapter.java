/*
 * Shows wallet transactions in a RecyclerView, one CustomerWalletDetails per row. Each row shows
 * bankBranch as the mode, accountName formatted as a date with year, and the balance after the
 * currency symbol. It then colours the type text, amount, label and mode background green for a
 * credit or red for a debit. main, activity and transactions have no constructor and must be set
 * before the list binds.
 */
package app.ui5;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.WalletTransactionsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;

public final class WalletTransactionsAdapter extends RecyclerView.Adapter {

	public VelmetixPreSalesMain main;

	public WalletTransactionsActivity activity;

	public ArrayList transactions;

	@Override
	public int getItemCount() {

		return transactions.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder row, int position) {

		SummaryItemHolder holder = null;

		try {
			holder = (SummaryItemHolder) row;
			final WalletTransactionsActivity walletActivity = activity;
			CustomerWalletDetails customerWalletDetails = (CustomerWalletDetails) transactions.get(position);
			final TextView tvCode = holder.codeView;
			final TextView tvQty = holder.qtyView;
			final TextView tvAmount = holder.amountView;
			final TextView tvDesc = holder.descView;
			final TextView tvPromo = holder.promoView;

			tvCode.setText(customerWalletDetails.bankBranch);
			tvPromo.setText(AppUtils.formatDateWithYear(customerWalletDetails.accountName, StartupLoader.dateFormat, true));
			// Concatenating the Spanned from Html.fromHtml calls its toString, so the amount
			// appears as plain text after the symbol.
			tvAmount.setText(main.currencySymbol + Html.fromHtml(AppUtils.formatDouble(customerWalletDetails.balance, StartupLoader.version)));
			Drawable background = holder.thbLayout.getBackground();
			// Mutating the wrapped drawable keeps the tint on this row's background instead of on
			// shared drawable state.
			background = DrawableHelper.wrap(background).mutate();

			// Only currencyId 2 is a credit; every other value, including 0, is shown as a debit
			// with a red up arrow.
			switch (customerWalletDetails.currencyId) {
			case 2:
				// credit
				tvDesc.setText(walletActivity.getString(R.string.LblText_Credit));
				tvDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down_green, 0, 0, 0);
				tvDesc.setTextColor(walletActivity.getResources().getColor(R.color.text_color_green));
				tvAmount.setTextColor(walletActivity.getResources().getColor(R.color.text_color_green));
				tvQty.setTextColor(walletActivity.getResources().getColor(R.color.text_color_green));
				TintUtils.setTint(background, VelmetixBaseActivity.appResources.getColor(R.color.text_color_green, null));
				break;
			default:
				tvDesc.setText(walletActivity.getString(R.string.LblText_Debit));
				tvDesc.setTextColor(walletActivity.getResources().getColor(R.color.customer_selection_status_red));
				tvAmount.setTextColor(walletActivity.getResources().getColor(R.color.customer_selection_status_red));
				tvQty.setTextColor(walletActivity.getResources().getColor(R.color.customer_selection_status_red));
				tvDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up_red, 0, 0, 0);
				TintUtils.setTint(background, VelmetixBaseActivity.appResources.getColor(R.color.customer_selection_status_red, null));
				break;
			}
		} catch (Exception ex) {
			// A wrong holder type or a null field is logged and the row stays partly bound.
			AppHelper.logException("onBindViewHolder ", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final View rowView = ViewUtils2.inflateLayout(parent, R.layout.wallet_transaction_row, parent, false);

		SummaryItemHolder holder = new SummaryItemHolder(rowView);

		// Holder fields map to row views by id: codeView to the mode, promoView to the date and
		// time, qtyView to the amount label, and thbLayout to the mode container whose background
		// is tinted.
		holder.codeView = rowView.findViewById(R.id.tvTransactionMode);
		holder.descView = rowView.findViewById(R.id.tvTransactionType);
		holder.amountView = rowView.findViewById(R.id.tvTransactionAmount);
		holder.qtyView = rowView.findViewById(R.id.tvAmtLable);
		holder.promoView = rowView.findViewById(R.id.tvTransactionDateTime);
		holder.thbLayout = rowView.findViewById(R.id.llTransactionMode);

		return holder;
	}

}
