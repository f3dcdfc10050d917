/*
 * Binds the status screen's orderList of OrderRequestItem entries to list rows, recycling rows
 * through OrderRequestRowHolder. The constructor stores the list on the screen, so the count and
 * every row read that one shared list. Each row shows the prefixed document number, customer code
 * and name and the status text, and the status is bold when orderDb holds non-blank remarks for
 * that customer and document.
 */
package n5;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class OrderRequestStatusAdapter extends BaseAdapter {

    public final int layoutId;
    public final OrderRequestStatus activity;

    /**
     * Base Adapter constructor.
     *
     * @param status The adapter context; Here the screen activity is used
     * @param items  The order list items
     */
    public OrderRequestStatusAdapter(OrderRequestStatus status, ArrayList items) {
        this.activity = status;
        // The list is stored on the activity, not in the adapter, so replacing the screen's
        // orderList changes what getCount and getView read.
        this.activity.orderList = items;
        this.layoutId = R.layout.order_request_status_main;
    }

    @Override
    public int getCount() {
        return OrderRequestStatusAdapter.this.activity.orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0; row data is read from the screen's orderList
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview = convertView;

        OrderRequestStatus screen = this.activity;

        // Fetched outside the try block, so a position past the end of orderList throws out of
        // getView instead of being logged.
        OrderRequestItem item =
                (OrderRequestItem) screen.orderList.get(position);
        OrderRequestRowHolder holder;

        try {
            String stCustomerCode;
            String stCustomerName;
            String stCurrentStatus;
            String stDocumentNo;
            if (convertView == null) {
                holder = new OrderRequestRowHolder();
                LayoutInflater infalInflater = (LayoutInflater) screen
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowview = infalInflater.inflate(this.layoutId, null);
                holder.customerCodeView = (TextView) rowview
                        .findViewById(R.id.tvCustomerCode);
                holder.documentNoView = (TextView) rowview
                        .findViewById(R.id.tvDocNumber);

                holder.currentStatusView = (TextView) rowview
                        .findViewById(R.id.tvCurrentStatus);

                holder.customerNameView = (TextView) rowview
                        .findViewById(R.id.tvCustomerName);
                rowview.setTag(holder);
            } else {
                holder = (OrderRequestRowHolder) convertView.getTag();
                rowview = convertView;
            }
            if (holder != null) {

                // Example: prefix "SO" and number "1042" show "SO-1042"; a null prefix is joined
                // as the text "null".
                stDocumentNo = item.documentPrefix + "-" + item.documentNo;
                holder.documentNoView.setText(stDocumentNo);

                stCustomerCode = item.customerCode;
                stCustomerName = item.customerName;

                holder.customerCodeView.setText(stCustomerCode);

                holder.customerNameView.setText(stCustomerName);

                stCurrentStatus = item.statusText;

                holder.currentStatusView
                        .setText(stCurrentStatus);

                // One database lookup per bound row, repeated each time a row is bound while
                // scrolling.
                String stOrderStatus = screen.orderDb.getSofRemarks(item.customerId,
                        item.documentNo);
                // Example: remarks "  " trim to empty and give normal text, while "late" gives
                // bold; both cases set the typeface so a recycled row does not keep an earlier
                // bold style.
                if (stOrderStatus != null && !stOrderStatus.trim().equals("")) {
                    holder.currentStatusView.setTypeface(null, Typeface.BOLD);
                } else {
                    holder.currentStatusView.setTypeface(null, Typeface.NORMAL);
                }

            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, OrderRequestStatusAdapter.class.getSimpleName());
        }

        return rowview;
    }

}
