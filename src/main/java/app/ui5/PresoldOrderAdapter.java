/*
 * Lists pre-sold orders in a list view from a list of PreSoldOrderItem objects. getView inflates a
 * row once and caches its views in a PresoldOrderViewHolder tag. On every call it fills in the
 * serial number, document number and transaction date, and also a payment type label when the item
 * allows it. The orders and context fields are set from outside and must be in place before the
 * list is drawn.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.model2.PreSoldOrderItem;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class PresoldOrderAdapter extends BaseAdapter {

    public ArrayList orders;
    public Context context;

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow the row order rather than the order
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        PresoldOrderViewHolder holder;
        Context ctx = context;
        try {

            if (view == null) {
                holder = new PresoldOrderViewHolder();
                final LayoutInflater inflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_presold_order, null, true);

                holder.serialText = (TextView) view
                        .findViewById(R.id.tvSr);
                holder.ptText = (TextView) view.findViewById(R.id.tvPt);
                holder.docNoText = (TextView) view
                        .findViewById(R.id.tvDocNo);
                holder.trnDateText = (TextView) view
                        .findViewById(R.id.tvTrnDate);

                holder.icon1 = (ImageView) view
                        .findViewById(R.id.iv1);

                holder.icon2 = (ImageView) view
                        .findViewById(R.id.iv2);

                holder.icon3 = (ImageView) view.findViewById(R.id.iv3);

                view.setTag(holder);
            } else {
                holder = (PresoldOrderViewHolder) view.getTag();
            }

            if (holder != null) {
                PreSoldOrderItem myOrder = (PreSoldOrderItem) orders
                        .get(position);
                holder.serialText.setText(String.valueOf(myOrder.serialNo));
                String ptStr = "";
                // showPaymentType controls both the payment type text and the second icon, so the
                // two are shown or hidden together.
                if (myOrder.showPaymentType) {
                    holder.ptText.setVisibility(TextView.VISIBLE);
                    // A paymentType of 0 selects the CA label, and any other value, including a
                    // negative one, selects the CR label.
                    if (myOrder.paymentType == 0) {
                        ptStr = ctx.getResources().getString(
                                R.string.LblText_CA);
                    } else {
                        ptStr = ctx.getResources().getString(
                                R.string.LblText_CR);
                    }
                } else {
                    holder.ptText.setVisibility(TextView.GONE);
                }


                if (myOrder.showPaymentType) {

                    holder.icon2.setVisibility(ImageView.VISIBLE);


                } else {
                    holder.icon2.setVisibility(ImageView.GONE);
                }

                // The first and third icons are made visible on every bind, whatever the item
                // holds.
                holder.icon1.setVisibility(ImageView.VISIBLE);
                holder.icon3.setVisibility(ImageView.VISIBLE);

                // When the payment type is hidden, ptStr stays empty, so a recycled row does not
                // keep an old label.
                holder.ptText.setText(ptStr);
                holder.docNoText.setText(myOrder.docNo);
                holder.trnDateText
                        .setText(myOrder.transactionDate);
            }
        } catch (Exception e) {
            // Errors are logged, and the partly filled row is still returned.
            AppHelper.logException("getView", e, PresoldOrderAdapter.class
                    .getSimpleName());
        }

        return view;
    }

}
