/*
 * Turns a list of row maps into read-only three-column rows for the RouteReview screen. The
 * constructor stores the screen, the rows and the keys, and fixes the row layout. getView inflates
 * that layout only when no view is recycled and caches its three text views in a holder tag. It
 * then fills them from the map at the given position, using labels[0], labels[1] and labels[2] as
 * keys.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.RouteReview;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class AgingListAdapter extends BaseAdapter {
	public RouteReview routeReview;
	/**
	 * Each element must be a HashMap whose values under the label keys are CharSequence; getCount
	 * reports its size.
	 */
	public ArrayList items;
	/**
	 * At least three keys are read per row; with fewer, getView throws and its catch logs it.
	 */
	public String[] labels;
	public int layoutId;

	public AgingListAdapter(RouteReview routeReview, String[] labels, ArrayList items) {
		try {
			this.routeReview=routeReview;
			LayoutInflater.from(routeReview);

			this.items=items;
			this.labels = labels;
			layoutId = R.layout.aging_listview_readonly;
		} catch (Exception ex) {
			// A failure here is only logged, so the adapter can be left with some fields unset.
			AppHelper.logException("ListViewAdapter", ex, AgingListAdapter.class.getSimpleName());
		}
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		// Returns the position itself as a boxed int, not the row map.
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		ThreeTextHolder holder;
		View v = convertView;
		String[] labels = this.labels;

        try {
			// A null convertView means there is no recycled row, so one is inflated and its holder
			// stored as the tag; otherwise the earlier holder is reused.
			if (v == null) {
				holder = new ThreeTextHolder();
				LayoutInflater vi = (LayoutInflater) routeReview.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(layoutId, null);

				holder.text1 = (TextView) v.findViewById(R.id.tv1);
				holder.text2 = (TextView) v.findViewById(R.id.tv2);
				holder.text3 = (TextView) v.findViewById(R.id.tv3);
				v.setTag(holder);
			} else {
				holder = (ThreeTextHolder) v.getTag();
			}
			// A recycled view without a holder tag is returned unchanged.
			if (holder != null){
				HashMap row = (HashMap) items.get(position);
				holder.text1.setText((CharSequence) row.get(labels[0]));
				holder.text2.setText((CharSequence) row.get(labels[1]));
				holder.text3.setText((CharSequence) row.get(labels[2]));
			}
		} catch (Exception ex) {
			// A missing key or a non-CharSequence value is logged here, and the view is still
			// returned, possibly only partly filled.
			AppHelper.logException("getView", ex, AgingListAdapter.class.getSimpleName());
		}

		return v;
	}
}
