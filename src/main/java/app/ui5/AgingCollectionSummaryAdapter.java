/*
 * Shows a list of HashMap rows in a ListView, with three text fields per row filled from the
 * values stored under keys[0], keys[1] and keys[2]. There is no constructor, so keys, activity,
 * rows and layoutId must all be assigned before the list first asks for a count or a view.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class AgingCollectionSummaryAdapter extends BaseAdapter {

	/**
	 * Map keys for the three columns in order; at least three entries are needed.
	 */
	public String[] keys;

	public FragmentActivity activity;

	public ArrayList rows;

	public int layoutId;

	@Override
	public int getCount() {

		return rows.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View v, ViewGroup p) {

		SummaryTextHolder h = null;

		try {
			// A new row is inflated only when no view is recycled; its three text views are cached
			// in the tag so later binds skip the lookups.
			if (v == null) {
				h = new SummaryTextHolder();
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(layoutId, null);
				h.nameView = v.findViewById(R.id.tv1);
				h.priceView = v.findViewById(R.id.tv2);
				h.totalView = v.findViewById(R.id.tv3);
				v.setTag(h);
			} else {
				h = (SummaryTextHolder) v.getTag();
			}
			if (h != null) {
				// Retrieve collection summary rows from ArrayList
				HashMap row = (HashMap) rows.get(position);
				// Populate the views
				h.nameView.setText((CharSequence) row.get(keys[0]));
				h.priceView.setText((CharSequence) row.get(keys[1]));
				h.totalView.setText((CharSequence) row.get(keys[2]));
			}
		} catch (Exception ex) {
			// Any failure, such as a value that is not a CharSequence, is logged and the view is
			// returned as far as it was bound.
			AppHelper.logException("AgingCollectionSummaryAdapter::getView", ex, AgingCollectionSummaryAdapter.class.getSimpleName());
		}
		return v;
	}
}
