/*
 * Backs a ListView of Link rows for an OrderStatusReport, which also serves as the Context for
 * inflating views and reading strings. Both report and items must be set before the list draws. A
 * new row view is inflated once and its three text views are cached in a SummaryViewHolder5 tag; a
 * recycled view reuses that tag.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model2.Link;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.OrderStatusReport;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class OrderDetailsAdapter extends BaseAdapter
{
	public OrderStatusReport report;
	public ArrayList<Link> items;

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int index)
	{
		return items.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		Context context = report;
		try
		{
			SummaryViewHolder5 holder5 = null;
			if (view == null)
			{
				holder5 = new SummaryViewHolder5();
				LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.order_details_row, null);

				holder5.primaryText = (TextView) view.findViewById(R.id.tvCustCode);
				holder5.secondaryText = (TextView) view.findViewById(R.id.tvCustName);
				holder5.tertiaryText = (TextView) view.findViewById(R.id.tvOrderQty);
				view.setTag(holder5);
			}
			else
			{
				holder5 = (SummaryViewHolder5) view.getTag();
			}

			if (holder5 != null)
			{
				Link summary = items.get(index);

				if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
				{
					holder5.secondaryText.setText(summary.title);
				}
				else
				{
					holder5.secondaryText.setText(summary.title);
				}
				
				// href fills the tvCustCode view, title fills tvCustName and type fills
				// tvOrderQty, whatever the language check decides.
				holder5.primaryText.setText(summary.href);
				
				holder5.tertiaryText.setText(summary.type);
			}
		}
		catch (Exception e)
		{
			// Any failure is logged and the view is still returned, possibly unbound, or null if
			// inflation failed.
			AppHelper.logException("getView", e, OrderDetailsAdapter.class.getSimpleName());
		}
		return view;
	}
}
