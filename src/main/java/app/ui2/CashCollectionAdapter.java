/*
 * A list adapter that shows one row per cash denomination. The constructor stores the denomination
 * values on the collection form, and that array sets the row count. Each row shows the
 * denomination, the quantity from CollectionsV2.denominationQuantities and the amount from
 * CollectionsV2.denominationValues with the currency symbol. Both static arrays are read by the
 * same position, so each must be at least as long as the denomination array.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.R;

public final class CashCollectionAdapter extends BaseAdapter {
	public final CashCollection collection;
	public boolean firstRowPending = true;
	public int layoutId;

	/**
	 * The values array is stored on the collection itself, so getCount and getView read the same
	 * array that the form holds.
	 */
	public CashCollectionAdapter(final CashCollection collection, double[] values) {
		super();

		this.collection = collection;

		try {
			collection.denominationArray = values;

			this.layoutId = R.layout.cash_main_collection;
		} catch (Exception e) {
			AppHelper.logException("CashCollectionsListViewAdapter", e, CashCollectionAdapter.class.getSimpleName());
		}
	}

	@Override
	public int getCount() {
		return collection.denominationArray.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item objects or ids. Callers must index the arrays by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			TextViewTriple holder;

			// View-holder pattern: the three TextViews are looked up once per inflated row and
			// kept in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new TextViewTriple();

				LayoutInflater inflater = (LayoutInflater) collection.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutId, null);

				holder.primaryText = (TextView) convertView.findViewById(R.id.tvDenominationRow);
				holder.secondaryText = (TextView) convertView.findViewById(R.id.tvCount);
				holder.tertiaryText = (TextView) convertView.findViewById(R.id.tvAmountRow);

				convertView.setTag(holder);
			} else {
				holder = (TextViewTriple) convertView.getTag();
			}

			if (holder != null) {
				// Rebound rows get fresh view ids from their position, so each row's views have
				// distinct ids. For example, row 2 becomes 102 for the count and 30002 for the
				// amount.
				holder.secondaryText.setId(position + 100);
				holder.tertiaryText.setId(position + 30000);

				// The touch listener is rebuilt on each bind, so a recycled row acts on its new
				// position and not on the row it last showed.
				holder.secondaryText.setOnTouchListener(new KeypadTouchListener(CashCollectionAdapter.this, holder, position, 0));
				holder.primaryText.setText(AppUtils.formatDouble(collection.denominationArray[position], StartupLoader.version));
				holder.secondaryText.setText(AppUtils.formatDouble(CollectionsV2.denominationQuantities[position], StartupLoader.version));
				holder.tertiaryText.setText(collection.mainApp.currencySymbol + AppUtils.formatDouble(CollectionsV2.denominationValues[position], StartupLoader.version));

				if (position == 0 && firstRowPending) {
					firstRowPending = false;
				}
			}
		} catch (Exception e) {
			// An index past the end of either static array lands here. The view is then returned
			// as it was, without the new values.
			AppHelper.logException("getView", e, CashCollectionAdapter.class.getSimpleName());
		}

		return convertView;
	}
}
