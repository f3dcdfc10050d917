/*
 * Handles a row click in one of four ways, chosen by kind, and casts target and extra to the types
 * that way expects. Kind 0 toggles a filter check box and its category, then notifies the
 * adapter's helper and the static FiltersActivity listener. Kind 1 returns the clicked category
 * key as the activity result and closes the activity. Kind 2 flips a row's "1"/"0" flag in a print
 * list fragment. Any other kind toggles the row's position in a collection adapter's reserved
 * list. If kind and the objects passed do not match, a ClassCastException is thrown.
 */
package app.ui5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import n5.ExpandableCategoryAdapter;
import app.ui4.PrintListAdapter4;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.orderrequest.FilterOrderRequestStatus;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemClickListener implements View.OnClickListener
{
	/**
	 * Only 0, 1 and 2 have their own branches. Every other value, including the 3 set by the
	 * second constructor, takes the default branch.
	 */
	public final int kind;
	public final Object target;
	public final Object extra;
	public final int position;

	public ItemClickListener(Object target, Object extra, int position, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.extra = extra;
		this.position = position;
	}

	public ItemClickListener(CollectionFilterAdapter target, int position, CashCollectionHolder extra)
	{
		this.kind = 3;
		this.target = target;
		this.position = position;
		this.extra = extra;
	}

	public void onClick(View view)
	{
		Object extra = this.extra;
		int position = this.position;

		Object target = this.target;
		switch (kind)
		{
			case 0:
				FilterAdapter adapter = (FilterAdapter) target;
				try
				{
					CheckableViewHolder holder = (CheckableViewHolder) extra;
					// true ^ isChecked() is plain negation, so each click flips the box.
					holder.selectBox.setChecked(true ^ holder.selectBox.isChecked());
					DbCategoryBase category = (DbCategoryBase) adapter.items.get(position);
					category.level = 1;
					// The category flag is negated on its own rather than copied from the box. Its
					// level is set to 1 before either listener hears of the change.
					boolean selected = !category.enabled;
					category.enabled = selected;
					((app.listeners.ItemClickListener) adapter.helper).onItemClick(adapter.items, position, adapter.matchCount);
					FiltersActivity.sharedListener.onChildSelected(adapter.position, category);
				}
				catch (Resources.NotFoundException e)
				{
					AppHelper.logException("onClick", e, ItemClickListener.class.getSimpleName());
				}
				return;
			case 1:
				AnalyticsHelper.logEvent("select_filter");
				Activity activity2 = ((ExpandableCategoryAdapter) target).activity;
				Intent intent = activity2.getIntent();
				int defaultValue = FilterOrderRequestStatus.DEFAULT_VALUE;
				// extra must be the list of DbCategoryBase the adapter shows, indexed by the
				// clicked position.
				intent.putExtra("responseData", ((DbCategoryBase) ((ArrayList) extra).get(position)).categoryKey);

				// The caller reads the categoryKey from "responseData".
				activity2.setResult(Activity.RESULT_OK, intent);
				activity2.finish();
				return;
			case 2:
				PrintListAdapter4 adapter4 = (PrintListAdapter4) target;
				// Column key 6 names the row's flag: any value other than "1" becomes "1", and "1"
				// becomes "0".
				if (!((String) ((HashMap) extra).get(adapter4.fragment.columnKeys[6])).equals("1"))
				{
					((HashMap) extra).put(adapter4.fragment.columnKeys[6], "1");
					adapter4.fragment.documentList.set(position, (HashMap) extra);
					adapter4.fragment.updateMainList((HashMap) extra);
				}
				else
				{
					((HashMap) extra).put(adapter4.fragment.columnKeys[6], "0");
					adapter4.fragment.documentList.set(position, (HashMap) extra);
					adapter4.fragment.needsReload = true;
					// Unchecking any row resets the background of the fragment's select-all image.
					adapter4.fragment.selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);
					adapter4.fragment.needsReload = false;
					adapter4.fragment.updateMainList((HashMap) extra);
				}
				adapter4.notifyDataSetChanged();
				return;
			default:
				CollectionFilterAdapter adapter0 = (CollectionFilterAdapter) target;
				if (adapter0.reserved.contains(position))
				{
					// Integer.valueOf makes remove match by value; remove(int) would instead drop
					// the element at that index.
					adapter0.reserved.remove(Integer.valueOf(position));
				}
				else
				{
					adapter0.reserved.add(Integer.valueOf(position));
				}
				CashCollectionHolder holder0 = (CashCollectionHolder) extra;
				holder0.selectionView.setSelected(adapter0.reserved.contains(position));
				int location = holder0.getAdapterPosition();
				if (location != RecyclerView.NO_POSITION)
				{
					adapter0.selectedPosition = location;
				}
				adapter0.selectedPosition = position;
				adapter0.notifyDataSetChanged();
				// The listener is told of the click-time position after the redraw has been
				// requested.
				adapter0.listener.onRowSelected(position);
		}
	}
}
