/*
 * Drives an expandable order report in which each group is one order row from the owner fragment's
 * data. Its children are a bold header row followed by one row per order item. Group rows read
 * their text through the owner's columnKeys: 0 title, 1 subtitle, 2 amount, 3 order id, 4 VAT.
 * getChildrenCount and getChildView each fetch the items again through owner.getOrderItems, using
 * the id under key 3. Selection is kept in the owner's itemsList and is shown with a check box
 * only when OrderReportFragment.param1Enabled is set.
 */
package app.ui4;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderExpandableAdapter extends CountedExpandableAdapter 
{
	public final OrderReportFragment owner;
	public ArrayList<HashMap<String, String>> groups = new ArrayList<>();

	/**
	 * groups keeps the caller's list itself, so later changes to sourceData appear on the next
	 * redraw.
	 */
	public OrderExpandableAdapter(OrderReportFragment owner, int groupResource, ArrayList<HashMap<String, String>> sourceData)
	{
		super(groupResource, 1);
		this.owner = owner;

		try
		{
			this.groups = sourceData;
		}
		catch (Exception ev)
		{
			AppHelper.logException("OrderExpandableAdapter", ev, OrderExpandableAdapter.class.getSimpleName());
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		OrderReportFragment owner = this.owner;
		View childView = null;

		try 
		{
			// A new child view is inflated on every call and convertView is not reused, so the
			// header styling below never carries over into item rows.
			LayoutInflater inflater = (LayoutInflater) owner.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			childView = inflater.inflate(R.layout.reports_order_expandable_childview, null);

			if (childView != null)
			{
				TextView code = (TextView) childView.findViewById(R.id.tvCode);
				TextView qty = (TextView) childView.findViewById(R.id.tv1);
				TextView uom = (TextView) childView.findViewById(R.id.tv2);
				TextView amt = (TextView) childView.findViewById(R.id.tv3);

				amt.requestFocus();

				HashMap<String, String> map = (HashMap<String, String>) groups.get(groupPosition);

				String orderId = map.get(owner.columnKeys[3]);
				// The order id must parse as an integer. A non-numeric value throws, is logged,
				// and the freshly inflated view is returned without text.
				ArrayList<OrderItem> orderDetails = owner.getOrderItems(Integer.valueOf(orderId));
				int itemCount = orderDetails.size();

				if (itemCount > 0)
				{
					LinearLayout mainRow = (LinearLayout) childView.findViewById(R.id.lstRow1);
					LinearLayout subRow = (LinearLayout) childView.findViewById(R.id.lstRow2);
					LinearLayout leafRow = (LinearLayout) childView.findViewById(R.id.lstRow3);
					// Child position 1 maps to item 0, so with three items, positions 1 to 3 show
					// items 0 to 2.
					int innerChildPos = childPosition - 1;

					// the first child row is the header, the item rows follow it
					if (childPosition > 0)
					{
						if (LocationSettings.codeDisplayMode == 1)
						{
							code.setText(((OrderItem) orderDetails.get(innerChildPos)).altItemCode);
						}
						else
						{
							code.setText(((OrderItem) orderDetails.get(innerChildPos)).itemCode);
						}
						qty.setText(((OrderItem) orderDetails.get(innerChildPos)).quantity);
						uom.setText(((OrderItem) orderDetails.get(innerChildPos)).uom);

						double amount = ((OrderItem) orderDetails.get(innerChildPos)).amount;
						double roundedAmount = AppUtils.roundDecimal(amount, StartupLoader.version);
						String totalAmt = AppUtils.formatDouble(roundedAmount, StartupLoader.version);
						String appendText = "";

						// A row whose freeFlag is "1" shows the amount with the OrdSummaryF label.
						// A row whose promoFlag is "1" shows it with (P). Any other row adds its
						// VAT on a second line only when the VAT is above zero. freeFlag is
						// checked first when both flags are set.
						if (((OrderItem) orderDetails.get(innerChildPos)).freeFlag.equals("1"))
						{
							appendText = owner.mainApp.currencySymbol + totalAmt + "(" + owner.getString(R.string.LblText_OrdSummaryF) + ")";
							amt.setText(appendText);
						}
						else if (((OrderItem) orderDetails.get(innerChildPos)).promoFlag.equals("1"))
						{
							appendText = owner.mainApp.currencySymbol + totalAmt + "(P)";
							amt.setText(appendText);
						}
						else
						{
							double vat = ((OrderItem) orderDetails.get(innerChildPos)).vatAmount;
							String vatAmt = AppUtils.formatDouble(vat, StartupLoader.version);

							if (vat > 0)
							{
								appendText = owner.mainApp.currencySymbol + totalAmt + "\n(" + vatAmt + ")";
								amt.setText(appendText);
							}
							else
							{
								appendText = owner.mainApp.currencySymbol + totalAmt;
								amt.setText(appendText);
							}
						}
					}
					else
					{
						// The header row hides the third row and the quantity field and shows
						// code, unit and amount in bold, keeping the layout's own text.
						leafRow.setVisibility(View.GONE);
						qty.setVisibility(View.GONE);
						code.setTypeface(null, Typeface.BOLD);
						uom.setTypeface(null, Typeface.BOLD);
						amt.setTypeface(null, Typeface.BOLD);
					}
				}
			}
		}
		catch (Exception ev)
		{
			AppHelper.logException("getChildView", ev, OrderExpandableAdapter.class.getSimpleName());
		}
		return childView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		HashMap<String, String> map = (HashMap<String, String>) groups.get(groupPosition);
		String orderId = map.get(owner.columnKeys[3]);
		int orderCount = owner.getOrderItems(Integer.valueOf(orderId)).size();

		// One extra child is counted for the header row; for example, two items give three
		// children. An order with no items has no children at all, not even a header.
		if (orderCount > 0)
		{
			return orderCount + 1;
		}
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		OrderReportFragment owner = this.owner;
		String[] keys = owner.columnKeys;
		ArrayList<HashMap<String, String>> groupList = groups;
		CheckableRowHolder holder;

		try 
		{

			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) owner.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				holder = new CheckableRowHolder();
				convertView = inflater.inflate(R.layout.reports_order_expandablelist_layout, null);

				holder.titleView = (TextView) convertView.findViewById(R.id.tv1);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.tv2);
				holder.valueView = (TextView) convertView.findViewById(R.id.tv3);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSelection);
				convertView.setTag(holder);
			}
			else
			{
				holder = (CheckableRowHolder) convertView.getTag();
			}

			// The listener is set before the checked state is restored, so setChecked notifies the
			// new listener whenever a recycled box changes state. A group counts as selected when
			// owner.itemsList contains an equal map.
			if (OrderReportFragment.param1Enabled)
			{
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, groupPosition, 0));

				CheckBox checkItem = holder.checkBox;

				if (owner.itemsList.contains(groupList.get(groupPosition)))
				{
					checkItem.setChecked(true);
				}
				else
				{
					checkItem.setChecked(false);
				}
			}
			if (holder != null)
			{
				holder.titleView.setText((CharSequence) ((HashMap<String, String>) groupList.get(groupPosition)).get(keys[0]));
				holder.subtitleView.setText((CharSequence) ((HashMap<String, String>) groupList.get(groupPosition)).get(keys[1]));
				// The amount text set here is set again below, with the formatted VAT on a second
				// line when the VAT is above zero.
				holder.valueView.setText(owner.mainApp.currencySymbol + (String) ((HashMap<String, String>) groupList.get(groupPosition)).get(keys[2]));

				double vat = AppUtils.toDouble((String) ((HashMap<String, String>) groupList.get(groupPosition)).get(keys[4]));

				if (vat > 0)
				{
					holder.valueView.setText(owner.mainApp.currencySymbol + (String) ((HashMap<String, String>) groupList.get(groupPosition)).get(keys[2]) + "\n(" + AppUtils.formatDouble(vat, StartupLoader.version) + ")");
				}
				else
				{
					holder.valueView.setText(owner.mainApp.currencySymbol + (String) ((HashMap<String, String>) groupList.get(groupPosition)).get(keys[2]));
				}
			}
		}
		catch (Exception ev)
		{
			AppHelper.logException("getGroupView", ev, OrderExpandableAdapter.class.getSimpleName());
		}
		return convertView;
	}
}
