/*
 * Supplies list rows for a multiple-choice survey question, one per RankedItem in items, each
 * shown as a checkbox labelled with that item's label. A row is checked when selectedItems holds
 * an item whose label matches ignoring case, so selection goes by label, not by object identity.
 * Rows are recycled through a holder kept in the view's tag.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.RankedItem;

public final class SurveyChoiceAdapter extends BaseAdapter {

	public final Context context;
	/**
	 * Raw list read as RankedItem; it is compared against items on every getView, so changes show
	 * on the next redraw.
	 */
	public final ArrayList selectedItems;
	public final ArrayList items;

	public SurveyChoiceAdapter(Context cTxt, ArrayList selectedItems, ArrayList items) {
		this.context = cTxt;
		this.selectedItems = selectedItems;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they do not stay with an item if items is reordered.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
		try {

			// A view is inflated only when the list has none to recycle; a recycled view already
			// carries its holder in its tag.
			if (convertView == null) {

				holder = new RowViewHolder();
				final LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				final View v = vi.inflate(R.layout.survey_cblist_row, null);
				convertView = v;
				@SuppressWarnings("unused")
                final RadioButton rb = (RadioButton) v.findViewById(R.id.radioBtn);
				holder.vLLRadioButton = (LinearLayout) v.findViewById(R.id.llRadioBtn);
				holder.vCheckBox = (CheckBox) v.findViewById(R.id.cbSelection);
				holder.vLabel = (TextView) v.findViewById(R.id.tvSelectTxt);
				v.setTag(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			if (holder != null) {

				// The row layout also has a radio button, which is hidden so each row acts as a
				// checkbox.
				holder.vLLRadioButton.setVisibility(View.GONE);
				holder.vCheckBox.setVisibility(View.VISIBLE);
				holder.vCheckBox.setText(((RankedItem) items.get(position)).label);

				// Reset first because a recycled row may still be checked; with an empty
				// selectedItems it stays unchecked. Example: an item labelled "Yes" with a
				// selected item "yes" is checked.
				holder.vCheckBox.setChecked(false);
				for (final Object selectedItem : selectedItems) {
					final RankedItem option = (RankedItem) selectedItem;
					if (option.label.equalsIgnoreCase(((RankedItem) items.get(position)).label)) {
						holder.vCheckBox.setChecked(true);
						holder.vLabel.setText(option.label);
						break;
					} else {
						holder.vCheckBox.setChecked(false);
					}
				}
			}
		} catch (final Exception e) {
			// Any failure, such as an element that is not a RankedItem, is logged and the row is
			// returned as it stands.
			AppHelper.logException("getView", e, SurveyChoiceAdapter.class.getSimpleName());
		}

		return convertView;
	}
}
