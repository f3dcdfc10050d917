/*
 * Binds HashMap rows into a ListView row with a linkable title, an image and up to five text
 * columns. keys maps each slot to a map key: keys[0] is the title and keys[1] to keys[5] are the
 * columns. The image URL and cache key come from keys[8] and keys[9], or from keys[13] and
 * keys[14], depending on whether the activity is a LoadSheetBatch. The constructors turn column
 * weights, the visible column count and left-aligned indices into fields that getView reads to
 * hide, size and align columns. selectedPosition picks the row drawn highlighted.
 */
package app.ui5;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.listeners.MultiClickListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.LoadSheet;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetBatch;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExtendListAdapter extends BaseAdapter {

	public FragmentActivity activity;

	public ArrayList rows;

	public String[] keys;

	public int layoutId;

	/**
	 * Taken from columnWeights[1] and [2]; a zero value, including the default when the array is
	 * too short, hides column 1 or column 2 together with imageView1.
	 */
	public float firstWeight, secondWeight;

	/**
	 * Counts columns from 1: below 5 hides column 5 and imageView4, below 4 also column 4 and
	 * imageView3, below 3 also column 3 and imageView2. Example: 3 keeps columns 1 to 3.
	 */
	public int visibleColumns;

	/**
	 * -1 means no row is highlighted, as no position is negative.
	 */
	public int selectedPosition;

	/**
	 * Boxed Integer indices, so contains with an int literal matches by value.
	 */
	public ArrayList leftAlignedColumns;

	/**
	 * Layout weight given to each of columns 2 to 5, fixed at 2.5 by both constructors, so they
	 * share leftover width equally.
	 */
	public float columnWeight;

	/**
	 * Overwritten on every getView from the current row; the key becomes the Glide signature, so a
	 * new key loads a fresh image for the same URL.
	 */
	public String imageUrl, imageKey;

	/**
	 * Set only by the second constructor; the first leaves it null.
	 */
	public RowChangeListener listener;
	/**
	 * @param leftAlignedColumns
	 *            - If any cloumns in a row need to be left aligned, their
	 *            indices must be specified as an array here. Counting starts
	 *            from 0.
	 */
	public ExtendListAdapter(FragmentActivity activity, String[] keys, ArrayList rows, float[] columnWeights, int visibleColumns, int[] leftAlignedColumns) {

		// A null columnWeights throws at its length check; the error is logged and the fields
		// assigned after it keep their defaults.
		try {

			this.activity = activity;

			LayoutInflater.from(this.activity);

			this.rows = rows;
			this.keys = keys;
			// The first constructor always uses the shared extended-list layout.
			layoutId = R.layout.common_listview_extend;

			// weights 0, 3, 4 and 5 are read but not used
			if (columnWeights.length > 0) {
				float unusedWeight = columnWeights[0];
			}

			// With fewer than two weights firstWeight stays 0, which hides column 1 in getView.
			if (columnWeights.length > 1)
				firstWeight = columnWeights[1];

			if (columnWeights.length > 2)
				secondWeight = columnWeights[2];

			if (columnWeights.length > 3) {
				float unusedWeight = columnWeights[3];
			}

			if (columnWeights.length > 4) {
				float unusedWeight = columnWeights[4];
			}

			if (columnWeights.length > 5) {
				float unusedWeight = columnWeights[5];
			}

			this.visibleColumns = visibleColumns;

			selectedPosition = -1;

			this.leftAlignedColumns = new ArrayList();

			// A null array gives an empty list, so no column is left aligned.
			if (leftAlignedColumns != null) {
				for (int column : leftAlignedColumns)
					this.leftAlignedColumns.add(Integer.valueOf(column));
			}

			this.columnWeight = 2.50f;

		} catch (Exception e) {
			AppHelper.logException("ListViewExtendAdapter", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Constructor that allows callers to specify the layout to be inflated.
	 * 
	 * @param leftAlignedColumns
	 *            - If any cloumns in a row need to be left aligned, their
	 *            indices must be specified as an array here. Counting starts
	 *            from 0.
	 * @param layout
	 *            - int layoutId
	 * @param listener
	 *            - row listener
	 */
	public ExtendListAdapter(VelmetixBaseActivity activity, int layout, String[] keys, ArrayList rows, float[] columnWeights, int visibleColumns, int[] leftAlignedColumns,
			RowChangeListener listener) {

		try {

			this.activity = activity;

			LayoutInflater.from(this.activity);

			this.rows = rows;
			this.keys = keys;
			// The chosen layout must contain every id getView looks up, or binding fails and is
			// logged.
			this.layoutId = layout;
			this.listener = listener;

			// weights 0, 3, 4 and 5 are read but not used
			if (columnWeights.length > 0) {
				float unusedWeight = columnWeights[0];
			}

			if (columnWeights.length > 1)
				firstWeight = columnWeights[1];

			if (columnWeights.length > 2)
				secondWeight = columnWeights[2];

			if (columnWeights.length > 3) {
				float unusedWeight = columnWeights[3];
			}

			if (columnWeights.length > 4) {
				float unusedWeight = columnWeights[4];
			}

			if (columnWeights.length > 5) {
				float unusedWeight = columnWeights[5];
			}

			this.visibleColumns = visibleColumns;

			selectedPosition = -1;

			this.leftAlignedColumns = new ArrayList();

			if (leftAlignedColumns != null) {
				for (int column : leftAlignedColumns)
					this.leftAlignedColumns.add(Integer.valueOf(column));
			}

			this.columnWeight = 2.50f;

		} catch (Exception e) {
			AppHelper.logException("ListViewExtendAdapter", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View v, ViewGroup p) {

		ScratchCardRecord h = null;

		try {
			// Views are looked up once per inflated row and cached in the tag.
			if (v == null) {
				h = new ScratchCardRecord();
				LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(layoutId, null);
				h.textView1 = v.findViewById(R.id.tv1);
				h.textView2 = v.findViewById(R.id.tv2);
				h.textView3 = v.findViewById(R.id.tv3);
				h.textView4 = v.findViewById(R.id.tv4);
				h.textView5 = v.findViewById(R.id.tv5);
				h.textView6 = v.findViewById(R.id.tv6);
				h.imageView1 = v.findViewById(R.id.imageView1);
				h.imageView2 = v.findViewById(R.id.imageView2);
				h.imageView3 = v.findViewById(R.id.imageView3);
				h.imageView4 = v.findViewById(R.id.imageView4);
				h.rowLayout = v.findViewById(R.id.lstRow1);
				LinearLayout l_separator = v.findViewById(R.id.linBasePackSeparator);
				h.defaultImageView = v.findViewById(R.id.defaultImageView);

				v.setTag(h);
			} else {
				h = (ScratchCardRecord) v.getTag();
			}
			// A recycled view without a holder tag is returned unbound.
			if (h == null) {
				return v;
			}

			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			par.setMargins(5, 0, 0, 0);

			HashMap row = (HashMap) rows.get(position);

			h.textView6.setText((CharSequence) row.get(keys[0]));
			// Loading sheet screens show the title as plain text; elsewhere any link patterns
			// Linkify recognises become clickable.
			if (!(activity instanceof LoadSheetBatch) && !((activity instanceof LoadSheet))) {
				h.textView6.setClickable(true);
				Linkify.addLinks(h.textView6, Linkify.ALL);
				h.textView6.setEnabled(true);
			}

			// Rows therefore need at least 10 keys on LoadSheetBatch and 15 elsewhere, or the
			// lookup throws and the rest of the row is not bound.
			if (activity instanceof LoadSheetBatch) {
				imageUrl = (String) row.get(keys[8]);
				imageKey = (String) row.get(keys[9]);
			} else {
				imageUrl = (String) row.get(keys[13]);
				imageKey = (String) row.get(keys[14]);
			}
			// Set Image
			if (imageUrl != null && !imageUrl.isEmpty()) {
				RequestOptions options = new RequestOptions();
				options.placeholder(R.drawable.category_default);
				options.signature(new ObjectKey(imageKey));
				Glide.with((Context) activity).load(imageUrl).apply(options).into(h.defaultImageView);
			} else {
				Glide.with((Context) activity).clear(h.defaultImageView);
				h.defaultImageView.setImageDrawable(activity.getDrawable(R.drawable.category_default));
			}

			// The tapped image reports its row map and position with action code 5.
			h.defaultImageView.setOnClickListener(new MultiClickListener(this, row, position, 5));

			// Each pass binds only the column whose index equals i, so each column is set once;
			// keys beyond index 5 bind nothing.
			for (int i = 0; i < keys.length; i++) {

				// Column 1 spans the full width; on LoadSheetBatch it gets a 12 pixel top margin.
				if (keys.length > 1 && i == 1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (activity instanceof LoadSheetBatch) {
						params.setMargins(0, 12, 0, 0);
					} else {
						params.setMargins(0, 0, 0, 0);
					}
					h.textView1.setVisibility(View.VISIBLE);
					h.textView1.setLayoutParams(params);

					// Left alignment sets gravity to start and drops the padding.
					if (leftAlignedColumns.contains(1)) {
						h.textView1.setGravity(Gravity.START);
						h.textView1.setPadding(0, 0, 0, 0);
					}
					h.textView1.setText((CharSequence) row.get(keys[1]));

				}

				if (keys.length > 2 && i == 2) {

					// Wrap-content width with a weight, so columns 2 to 5 split the leftover width
					// by columnWeight.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, columnWeight);
					h.textView2.setVisibility(View.VISIBLE);
					h.textView2.setLayoutParams(params);
					if (leftAlignedColumns.contains(2)) {
						h.textView2.setGravity(Gravity.START);
						h.textView2.setPadding(0, 0, 0, 0);
					}
					h.textView2.setText((CharSequence) row.get(keys[2]));

				}

				if (keys.length > 3 && i == 3) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, columnWeight);
					h.textView3.setVisibility(View.VISIBLE);
					h.textView3.setLayoutParams(params);
					if (leftAlignedColumns.contains(3)) {
						h.textView3.setGravity(Gravity.START);
						h.textView3.setPadding(0, 0, 0, 0);
					}
					h.textView3.setText((CharSequence) row.get(keys[3]));

				}

				if (keys.length > 4 && i == 4) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, columnWeight);
					h.textView4.setVisibility(View.VISIBLE);
					h.textView4.setLayoutParams(params);
					if (leftAlignedColumns.contains(4)) {
						h.textView4.setGravity(Gravity.START);
						h.textView4.setPadding(0, 0, 0, 0);
					}
					h.textView4.setText((CharSequence) row.get(keys[4]));

				}

				if (keys.length > 5 && i == 5) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, columnWeight);
					h.textView5.setVisibility(View.VISIBLE);
					h.textView5.setLayoutParams(params);
					if (leftAlignedColumns.contains(5)) {
						h.textView5.setGravity(Gravity.START);
						h.textView5.setPadding(0, 0, 0, 0);
					}
					h.textView5.setText((CharSequence) row.get(keys[5]));
				}

				// These hide checks run after each pass's own branch, so a column made visible in
				// that pass is hidden again at once when its weight is zero or it lies beyond
				// visibleColumns.
				if (firstWeight == 0.0f) {
					h.textView1.setVisibility(View.GONE);
					h.imageView1.setVisibility(View.GONE);
				}
				if (secondWeight == 0.0f) {

					h.imageView1.setVisibility(View.GONE);
					h.textView2.setVisibility(View.GONE);
				}

				if (visibleColumns < 5) {
					h.imageView4.setVisibility(View.GONE);
					h.textView5.setVisibility(View.GONE);
				}
				if (visibleColumns < 4) {

					h.imageView3.setVisibility(View.GONE);
					h.textView4.setVisibility(View.GONE);
				}

				if (visibleColumns < 3) {
					h.imageView2.setVisibility(View.GONE);
					h.textView3.setVisibility(View.GONE);
				}

				// Only the matching row's background is set here.
				if (position == selectedPosition) {
					h.rowLayout.setBackgroundResource(R.drawable.lstrow_row1);

				}
			}

		} catch (Exception ex) {
			// Errors are logged and the view is returned as bound so far.
			AppHelper.logException("getView", ex, this.getClass().getSimpleName());
		}

		return v;
	}
}
