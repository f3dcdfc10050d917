/*
 * A RecyclerView adapter that lists InventoryEntry records as purchase order rows from
 * purchase_order_prev_list. onCreateViewHolder finds the six text views into a TextRowHolder and
 * colours the status row once per created view. onBindViewHolder then fills the texts from the
 * entry at the position: name, converted date, rounded quantities, the amount with the currency
 * symbol, and status. It also attaches a click action. A bind failure is logged and leaves the row
 * partly filled.
 */
package app.ui5;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model2.InventoryEntry;
import app.ui2.TransactionHolder;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PurchaseOrderPrev;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class PurchaseOrderAdapter2 extends RecyclerView.Adapter {
	public final ArrayList orders;
	public final TransactionHolder clickListener;
	public final VelmetixPreSalesMain app;

	/**
	 * stockList is kept by reference, so later changes the caller makes to it appear after a
	 * notify.
	 */
	public PurchaseOrderAdapter2(PurchaseOrderPrev activity, ArrayList stockList, TransactionHolder listener) {
		this.orders = stockList;
		this.clickListener = listener;
		// The application context must be VelmetixPreSalesMain, or construction throws
		// ClassCastException. It supplies the currency symbol.
		this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
	}

	@Override
	public int getItemCount() {
		return orders.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = ViewUtils2.inflateLayout(parent, R.layout.purchase_order_prev_list, parent, false);
		TextRowHolder holder = new TextRowHolder(view);
		holder.labelView = view.findViewById(R.id.tvDesc);
		holder.valueView = view.findViewById(R.id.tvDate);
		holder.subtitleView = view.findViewById(R.id.tvPCQty);
		holder.detailView = view.findViewById(R.id.tvDiscountValue);
		holder.extraView = view.findViewById(R.id.tvAmountvalue);
		holder.footerView = view.findViewById(R.id.tvStatus);
		// The primary colour is applied when the view is created, not on each bind, because the
		// status row is the same for every entry.
		CommonMethods.applyPrimaryBackgroundColor(view.findViewById(R.id.llStatusRow));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TextRowHolder row = (TextRowHolder) holder;
		try {
			InventoryEntry record = (InventoryEntry) orders.get(position);
			row.labelView.setText(record.name);
			// code holds a "yyyy-MM-dd HH:mm:ss" timestamp, shown as day, short month name and
			// year.
			row.valueView.setText(AppUtils.convertDateFormat(record.code, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));
			// base, rate and amount are each rounded and then formatted with
			// StartupLoader.version; only amount gets the currency symbol.
			row.subtitleView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(record.base, StartupLoader.version), StartupLoader.version));
			row.detailView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(record.rate, StartupLoader.version), StartupLoader.version));
			row.extraView.setText(app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(record.amount, StartupLoader.version), StartupLoader.version));
			row.footerView.setText(record.type);
			// A new ItemClickAction is attached on each bind with this position and kind 3.
			row.itemView.setOnClickListener(new ItemClickAction(this, position, 3));
		} catch (Exception e) {
			AppHelper.logException("onBindViewHolder", e, PurchaseOrderAdapter2.class.getSimpleName());
		}
	}
}
