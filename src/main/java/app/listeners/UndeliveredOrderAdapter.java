/*
 * Backs an expandable list on the UnDeliveredOrder screen, with customers as groups and
 * undelivered orders as children. The adapter keeps no lists of its own. The constructor stores
 * the customer list in the screen's visibleCustomers field, and every getter reads
 * visibleCustomers and filteredOrders from the screen, so the screen owns and updates the data.
 * Each row view caches its widgets in a holder set as the view's tag, and clicks go to listener
 * objects that receive this adapter and the row's data.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.OrderDeliveryStore;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class UndeliveredOrderAdapter extends CountedExpandableAdapter {
    public final UnDeliveredOrder order;

    /**
     * type and i go straight to the CountedExpandableAdapter constructor. A failure while storing
     * the list is logged rather than thrown.
     */
    public UndeliveredOrderAdapter(UnDeliveredOrder undeliveredorder, int type, ArrayList arraylist, int i)
    {
        super(type, i);
        this.order = undeliveredorder;
        try{
            undeliveredorder.visibleCustomers=arraylist;
        }
        catch(Exception ex)
        {
            AppHelper.logException("UndeliveredOrderExpandableAdapter",ex,UndeliveredOrderAdapter.class.getSimpleName());
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (order.filteredOrders != null && order.filteredOrders.size() > 0) {
            return order.filteredOrders.get(childPosition);
        }
        return null;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ItemViewHolder2 holder;
        try {
            // A null convertView gets a fresh row with its widgets cached in a holder tag; a
            // recycled view reuses that tag.
            if (convertView == null) {
                holder = new ItemViewHolder2();
                LayoutInflater layoutInflater = (LayoutInflater) order.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = layoutInflater.inflate(R.layout.activity_undelivered_order_listview, null);
                holder.titleView = itemView.findViewById(R.id.tvOrderNo);
                holder.detailView = itemView.findViewById(R.id.tvReasonCode);
                holder.subtitleView = itemView.findViewById(R.id.tvReasonType);
                holder.icon = itemView.findViewById(R.id.chkboxOrder);
                holder.container = itemView.findViewById(R.id.linMain);
                itemView.setTag(holder);
            } else {
                holder = (ItemViewHolder2) itemView.getTag();
            }

            if (holder != null) {
                if (order.filteredOrders != null) {
                    final UnDeliveredOrderData item = (UnDeliveredOrderData) order.filteredOrders.get(childPosition);
                    holder.titleView.setText(item.orderNumber);
                    holder.subtitleView.setText(item.reasonType);
                    holder.detailView.setText(item.reasonCode);
                    holder.container.setOnClickListener(new MultiClickListener(0, this, item));
                    holder.icon.setTag(childPosition);
                    // selectedFlag 1 picks the selected icon and any other value picks the empty
                    // circle. Both the icon and the container get fresh listeners bound to this
                    // item on each bind.
                    if (item.selectedFlag == 1)
                        holder.icon.setBackgroundResource(R.drawable.lv_icon_selected);
                    else
                        holder.icon.setBackgroundResource(R.drawable.lv_circle);

                    holder.icon.setOnClickListener(new ActionClickListener(0, this, item));
                }

            }
        } catch (Exception ex) {
            // Any failure while binding is logged, and the view built so far is still returned.
            AppHelper.logException("getChildView", ex, UndeliveredOrderAdapter.class.getSimpleName());
        }
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (order.filteredOrders != null && order.filteredOrders.size() > 0) {
            return order.filteredOrders.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group data lives in visibleCustomers. A null or empty list gives null here and zero from
        // getGroupCount.
        if (order.visibleCustomers != null && order.visibleCustomers.size() > 0) {
            return order.visibleCustomers.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (order.visibleCustomers != null && order.visibleCustomers.size() > 0) {
            return order.visibleCustomers.size();
        }
        return 0;
    }

    /**
     * thumbnail is the group position: it indexes visibleCustomers and becomes the check icon's
     * tag.
     */
    @Override
    public View getGroupView(final int thumbnail, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = convertView;
        SummaryRowHolder holder;
        try {
            if (convertView == null) {
                holder = new SummaryRowHolder();
                LayoutInflater infalInflater = (LayoutInflater) order.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = infalInflater.inflate(R.layout.undeliveredorderlist, null);
                holder.title = rowView.findViewById(R.id.tvCustomerName);
                holder.subtitle = rowView.findViewById(R.id.tvCustCode);
                holder.amountText = rowView.findViewById(R.id.tvPendingOrders);
                holder.thumbnail = rowView.findViewById(R.id.chkboxCustomer);
                holder.container = rowView.findViewById(R.id.linMainLayout);

                rowView.setTag(holder);
            } else {
                holder = (SummaryRowHolder) rowView.getTag();
            }

            if (holder != null) {
                if (order.visibleCustomers != null) {
                    // value goes to tvCustomerName and label to tvCustCode. label must parse as an
                    // integer; otherwise the NumberFormatException is caught and logged below.
                    TextEntry display = (TextEntry) order.visibleCustomers.get(thumbnail);
                    holder.title.setText(display.value);
                    holder.subtitle.setText(display.label);

                    // A new OrderDeliveryStore is made on each bind and runs two lookups for this
                    // customer. The count fills the pending-orders text, a customer with no
                    // undelivered orders gets the lv_bg_sel_v2 background, and other customers get
                    // lv_bg_v2.
                    OrderDeliveryStore helper = new OrderDeliveryStore(order);
                    int count = helper.countUnDeliveredOrders(Integer.valueOf(display.label));
                    holder.amountText.setText(String.valueOf(count));
                    if (!helper.hasUnDeliveredOrders(Integer.valueOf(display.label)))
                        holder.container.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                    else
                        holder.container.setBackgroundResource(R.drawable.lv_bg_v2);

                    holder.thumbnail.setTag(thumbnail);
                    // checked picks the selected icon or the empty circle, and ClickHandler is
                    // rebound with this row's entry.
                    if (display.checked)
                        holder.thumbnail.setBackgroundResource(R.drawable.lv_icon_selected);
                    else
                        holder.thumbnail.setBackgroundResource(R.drawable.lv_circle);
                    holder.thumbnail.setOnClickListener(new ClickHandler(0, this, display));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, UndeliveredOrderAdapter.class.getSimpleName());
        }
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child reports itself selectable, so ExpandableListView passes child clicks on.
        return true;
    }
}
