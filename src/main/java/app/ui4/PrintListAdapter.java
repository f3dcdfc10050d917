/*
 * Lists print documents with their copy counts and a selection mark. The constructor stores the
 * given list into owner.documentList, and every method reads it back from there. The fragment and
 * this adapter therefore share one list, and replacing owner.documentList changes what the adapter
 * shows. A click on a row goes to a MultiActionClickListener2 built with this adapter, the row map
 * and its position.
 */
package app.ui4;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui2.MultiActionClickListener2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrintListAdapter extends BaseAdapter 
{
	public final FragmentActivity activity;
	public final PrintTabFragment owner;

	public PrintListAdapter(PrintTabFragment owner, FragmentActivity activity, ArrayList<HashMap<String, String>> array)
	{
		this.owner = owner;
		this.activity = activity;
		owner.documentList = array;
	}

	@Override
	public int getCount()
	{
		return owner.documentList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// getItem and getItemId return no real data; rows are reached by position through
		// owner.documentList.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PrintTabFragment owner = this.owner;
		HashMap<String, String> map = (HashMap<String, String>) owner.documentList.get(position);

		try 
		{
			ListRowHolder holder;

			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				holder = new ListRowHolder();
				convertView = inflater.inflate(R.layout.print_list_row, null);
				holder.titleView = ((TextView) convertView.findViewById(R.id.tvDocNo));
				holder.subtitleView = ((TextView) convertView.findViewById(R.id.tvCopies));
				holder.thumbnailView = ((ImageView) convertView.findViewById(R.id.imgCheckBox));
				holder.iconView = ((ImageView) convertView.findViewById(R.id.imgAlreadyPrinted));
				holder.container = ((LinearLayout) convertView.findViewById(R.id.linMainLayout));

				convertView.setTag(holder);
			}
			else
			{
				holder = (ListRowHolder) convertView.getTag();
			}
			if (holder != null)
			{
				holder.titleView.setText(map.get(owner.columnKeys[1]));
				holder.subtitleView.setText(map.get(owner.columnKeys[3]));

				// A copy count above zero shows the print icon. Zero, or any value that
				// AppUtils.toInt turns into zero or less, hides it.
				if (AppUtils.toInt(map.get(owner.columnKeys[3])) > 0)
				{
					holder.iconView.setVisibility(View.VISIBLE);
					holder.iconView.setBackgroundResource(R.drawable.lv_icon_print);
				}
				else
				{
					holder.iconView.setVisibility(View.GONE);
				}
				String value = (String) map.get(owner.columnKeys[6]);
				// A value of "1" under the seventh key draws the nested rounded background, and
				// any other value draws the white one. A missing value throws here, and the
				// exception is logged.
				int backgroundRes = value.equals("1") ? R.drawable.nested_rounded_bg : R.drawable.rounded_white_bg_two;

				holder.thumbnailView.setBackgroundResource(backgroundRes);
				holder.container.setOnClickListener(new MultiActionClickListener2(this, map, position, 2));
			}
		}
		catch (Exception ev)
		{
			AppHelper.logException("getView", ev, PrintListAdapter.class.getSimpleName());
		}
		return convertView;
	}
}
