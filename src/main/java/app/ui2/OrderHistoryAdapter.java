/*
 * Binds a list of order maps to rows showing order number, date, amount and status text. The
 * constructor stores the list on the activity's orders field, and every later call reads that
 * field. Replacing the activity's list therefore changes what the adapter counts and draws. Rows
 * are recycled through a view holder kept in each view's tag.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.OrderHistoryActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppHelper;

public final class OrderHistoryAdapter extends BaseAdapter {

    public final OrderHistoryActivity activity;
    public final int layoutId;

    /**
     * The list is kept on the activity, not on the adapter, so the activity and the adapter share
     * the same field.
     */
    public OrderHistoryAdapter(OrderHistoryActivity activity, ArrayList<HashMap<String, String>> orders) {
        this.activity = activity;
        this.layoutId = R.layout.orderhistory_listview;
        activity.orders = orders;
    }

    @Override
    public int getCount() {
        return activity.orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OrderHistoryActivity activity = this.activity;
        try {
            OrderHistoryViewHolder viewHolder;

            // A row is inflated and its holder built only when no recycled view is offered;
            // recycled views recover their holder from the tag.
            if (view == null) {
                viewHolder = new OrderHistoryViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent, the root layout parameters from the XML are not applied.
                view = layoutInflater.inflate(layoutId, null);
                viewHolder.orderNoView = view.findViewById(R.id.tv1);
                viewHolder.dateView = view.findViewById(R.id.tv2);
                viewHolder.amountView = view.findViewById(R.id.tv3);
                viewHolder.statusView = view.findViewById(R.id.tv4);
                LinearLayout useless = view.findViewById(R.id.linBasePackSeparator);

                view.setTag(viewHolder);
            } else {
                viewHolder = (OrderHistoryViewHolder) view.getTag();
            }
            if (viewHolder != null) {
                // Text comes from the map keys OrderNo, OrderDate and TotalOrderAmount of the row
                // at this position.
                viewHolder.orderNoView.setText(activity.orders.get(position).get("OrderNo"));
                viewHolder.dateView.setText(activity.orders.get(position).get("OrderDate"));
                viewHolder.amountView.setText(activity.orders.get(position).get("TotalOrderAmount"));
                // Only OrderStatus values -1 to 5 set a label. Any other number clears the
                // label. A value that is not a number throws
                // NumberFormatException, which the catch below logs, leaving the row partly
                // filled.
                if (activity.orders.get(position).get("OrderStatus") != null) {
                    // Each branch parses the status again. For example, "3" fails the checks for
                    // -1, 0, 1 and 2, then matches 3 and shows the invoiced label.
                    if (Integer.valueOf(activity.orders.get(position).get("OrderStatus")) == -1) {
                        viewHolder.statusView.setText(activity.getString(R.string.LblText_Pending));
                    } else if (Integer.valueOf(activity.orders.get(position).get("OrderStatus")) == 0) {
                        viewHolder.statusView.setText(activity.getString(R.string.LblText_Acknowledged));
                    } else if (Integer.valueOf(activity.orders.get(position).get("OrderStatus")) == 1) {
                        viewHolder.statusView.setText(activity.getString(R.string.LblText_Delivered));
                    } else if (Integer.valueOf(activity.orders.get(position).get("OrderStatus")) == 2) {
                        viewHolder.statusView.setText(activity.getString(R.string.LblText_OrderStatusCancelled));
                    } else if (Integer.valueOf(activity.orders.get(position).get("OrderStatus")) == 3) {
                        viewHolder.statusView.setText(activity.getString(R.string.LblText_Invoiced));
                    } else if (Integer.valueOf(activity.orders.get(position).get("OrderStatus")) == 4) {
                        viewHolder.statusView.setText(activity.getString(R.string.LblText_Blocked));
                    } else if (Integer.valueOf(activity.orders.get(position).get("OrderStatus")) == 5) {
                        viewHolder.statusView.setText(activity.getString(R.string.LblText_Acknowledged_with_Changes));
                    } else {
                        viewHolder.statusView.setText("");
                    }
                } else {
                    viewHolder.statusView.setText("");
                }
            }
        } catch (Exception ex) {
            // Any failure is logged, and the view is returned as far as it was bound.
            AppHelper.logException("getView", ex, OrderHistoryAdapter.class.getSimpleName());
        }
        return view;
    }
}
