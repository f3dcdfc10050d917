/*
 * Shows an expandable list of order groups for a ReportsOrder screen. Each group is a HashMap read
 * through order.mapKeys: index 0 is the name, 1 the price, 2 the quantity, 3 an integer id passed
 * to ReportsOrder.getOrderItems, and 4 a second quantity shown in brackets when it is positive. A
 * group with items gets one header child plus one child per item. Child rows are inflated fresh on
 * every call, while group rows reuse convertView through an OrderGroupHolder tag. Errors are
 * logged and the view built so far is returned.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.ReportsOrder;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderExpandableAdapter extends CountedExpandableAdapter
{
    public ArrayList groups;
    public final ReportsOrder order;

    public OrderExpandableAdapter(ReportsOrder reportsOrderOrder, int subListCount,
                                  ArrayList arrayListGroups) {
        super(subListCount, 1);

        order = reportsOrderOrder;

        ArrayList groupItem = new ArrayList();
        try
        {
            // Keeps the caller's list itself rather than a copy, so later changes to it show on
            // the next redraw.
            groups = arrayListGroups;
        }
        catch (Exception ex)
        {
            AppHelper.logError("OrderExpandableAdapter", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
    {
        // Stays null if inflation fails, and null is then returned to the list.
        View rowView = null;
        TextView code, name, price, Qty = null;
        ArrayList orderItems = null;

        try
        {
            LayoutInflater inflater = (LayoutInflater) order.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored, so every child request inflates a new row.
            rowView = inflater.inflate(R.layout.reports_order_expandable_childview, null);
            if (rowView != null)
            {
                code = (TextView) rowView.findViewById(R.id.tvCode);
                name = (TextView) rowView.findViewById(R.id.tv1);
                price = (TextView) rowView.findViewById(R.id.tv2);
                Qty = (TextView) rowView.findViewById(R.id.tv3);
                Qty.requestFocus();

                // Items are fetched again for each child. The group's mapKeys[3] value must be a
                // decimal integer string; otherwise the NumberFormatException is logged and the
                // row is returned without text.
                orderItems = ReportsOrder.getOrderItems(order, Integer.valueOf((String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[3])));
                if (orderItems.size() > 0)
                {
                    LinearLayout row1 = (LinearLayout) rowView.findViewById(R.id.lstRow1);
                    LinearLayout row2 = (LinearLayout) rowView.findViewById(R.id.lstRow2);
                    LinearLayout row3 = (LinearLayout) rowView.findViewById(R.id.lstRow3);
                    // child 0 is the header row, items start at child 1
                    if (childPosition > 0) {
                        // childPosition - 1 maps list children to items: with 3 items the children
                        // are 0..3, and child 3 shows item 2.
                        code.setText(((OrderItem) orderItems.get(childPosition - 1)).code);
                        name.setText(((OrderItem) orderItems.get(childPosition - 1)).name);
                        price.setText(((OrderItem) orderItems.get(childPosition - 1)).price);
                        // The quantity is rounded and then formatted using the rules selected by
                        // StartupLoader.version.
                        String qty = AppUtils.formatDouble(AppUtils.roundDecimal(((OrderItem) orderItems.get(childPosition - 1)).quantity, StartupLoader.version), StartupLoader.version);
                        // The free flag wins over the promo flag, and only unflagged items show
                        // the second quantity. For a quantity of 5 the cell shows "5(free label)",
                        // "5(P)", "5\n(2)" or "5".
                        if (((OrderItem) orderItems.get(childPosition - 1)).freeFlag.equals("1"))
                            Qty.setText(qty + "(" + order.getString(R.string.LblText_OrdSummaryF) + ")");
                        else if (((OrderItem) orderItems.get(childPosition - 1)).promoFlag.equals("1"))
                            Qty.setText(qty + "(P)");
                        else
                        {
                            // The second quantity is rounded and formatted first, then parsed back
                            // for the test, so a value that rounds to zero counts as none.
                            String pwqty = AppUtils.formatDouble(AppUtils.roundDecimal(Double.valueOf(((OrderItem) orderItems.get(childPosition - 1)).pwQuantity), StartupLoader.version), StartupLoader.version);
                            float pwQty = AppUtils.toFloat(pwqty);
                            if (pwQty > 0)
                            {
                                Qty.setText(qty + "\n(" + pwqty + ")");
                            }
                            else
                            {
                                Qty.setText(qty);
                            }
                        }
                    }
                    else
                    {
                        // Header row: row3 and name are hidden and the other three cells are
                        // bolded. Their texts are not set, so they keep what the layout defines.
                        row3.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                        code.setTypeface(null, Typeface.BOLD);
                        price.setTypeface(null, Typeface.BOLD);
                        Qty.setTypeface(null,Typeface.BOLD);

                    }
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logError("getChildView", ex, this.getClass().getSimpleName());
        }
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Uses the same lookup as getChildViews but outside any try, so a bad id throws here.
        // Three items give 4 children, the header included; no items give 0, so there is no lone
        // header.
        ArrayList orderItems = ReportsOrder.getOrderItems(order, Integer.valueOf((String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[3]))) ;
        if(orderItems.size()>0)
            return orderItems.size()+1;
        else
            return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        OrderGroupHolder holder;

        try
        {
            // A recycled row already carries its holder as its tag, so the views are looked up
            // only once.
            if (convertView == null)
            {
                holder = new OrderGroupHolder();
                LayoutInflater inflater = (LayoutInflater) order.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.reports_order_expandablelist_layout, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv1);
                holder.price = (TextView) convertView.findViewById(R.id.tv2);
                holder.qty = (TextView) convertView.findViewById(R.id.tv3);
                convertView.setTag(holder);
            }
            else
                holder = (OrderGroupHolder) convertView.getTag();
            if (holder != null) {
                holder.name.setText((String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[0]));
                holder.price.setText((String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[1]));
                holder.qty.setText((String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[2]));

                String pwqty = (String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[4]);

                float pwQty = AppUtils.toFloat(pwqty);

                if (pwQty > 0)
                {
                    // For a quantity of "10" and a second quantity of "2" this gives "10\n(2)",
                    // the second part formatted by StartupLoader.version.
                    holder.qty.setText((String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[2])
                            + "\n(" + AppUtils.formatDouble(AppUtils.toDouble(pwqty),StartupLoader.version) +")");

                }
                else
                {
                    holder.qty.setText((String) ((HashMap) groups.get(groupPosition)).get(order.mapKeys[2]));
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logError("getGroupView", ex, this.getClass().getSimpleName());
        }
        return convertView;
    }
}
