/*
 * Binds two kinds of list rows, fixed by the constructor used. Mode 0 shows segment code and
 * description from NamedValue items for a customer segment screen, and mode 1 shows overdue
 * customer details for an overdue report. Both modes reuse a recycled row through the holder
 * stored in its tag. The list is held by reference, so changes the owner makes to it appear once
 * the adapter is told the data changed.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.NamedValue;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.CustomerOverDueReport;
import com.evdenor.xnapppresales.forms.CustomerSegmentActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CustomerListAdapter2 extends BaseAdapter {
    /**
     * A raw list whose element type depends on mode: NamedValue for mode 0 and CustomerDetails for
     * mode 1. An element of the wrong type fails with a ClassCastException when its row is bound.
     */
    public ArrayList items;
    public final VelmetixBaseActivity activity;
    /**
     * Either 0 or 1, set only by the constructor, and it picks the row layout and binding in every
     * override.
     */
    public final int mode;

    public CustomerListAdapter2(CustomerSegmentActivity a, ArrayList priceList) {
        this.mode = 0;
        this.activity = a;
        ArrayList<NamedValue> items = new ArrayList<>();
        try {
            // The caller's list is kept, not copied.
            this.items = priceList;
        } catch (Exception e) {
            AppHelper.logException("CustomerSegmentListViewAdapter", e, CustomerListAdapter2.class.getSimpleName());
        }
    }

    public CustomerListAdapter2(CustomerOverDueReport a, ArrayList priceList) {
        this.mode = 1;
        this.activity = a;
        this.items = priceList;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                // Both modes count every element of the list, and a null list throws here.
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        switch (mode) {
            case 0:
                // Every position yields null here, and getItemId returns 0 for every position, in
                // both modes.
                return null;
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                return 0;

            default:
                return 0;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        switch (mode) {
            case 0: {
                ArrayList<NamedValue> items = this.items;
                ViewHolder4 vh = null;
                try {
                    // A null view means there is no row to recycle, so a row is inflated and its
                    // holder saved in the tag. A recycled row supplies the holder from its tag
                    // instead.
                    if (view == null) {
                        vh = new ViewHolder4();
                        LayoutInflater inflater = (LayoutInflater) ((CustomerSegmentActivity) activity).getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        view = inflater.inflate(R.layout.customer_segment_info_main, null);

                        vh.labelView = (TextView) view.findViewById(R.id.tvSegmentCode);
                        vh.valueView = (TextView) view.findViewById(R.id.tvDescription);
                        final LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
                        view.setTag(vh);
                    } else {
                        vh = (ViewHolder4) view.getTag();
                    }

                    // In mode 0 any exception, such as a position past the list end, is logged and
                    // the row is returned unfilled. Mode 1 has no such catch.
                    if (vh != null) {
                        vh.labelView.setText(items.get(position).title);
                        vh.valueView.setText(items.get(position).summary);
                    }
                } catch (Exception e) {
                    AppHelper.logException("getView", e, CustomerListAdapter2.class.getSimpleName());
                }
                break;
            }
            default: {
                CustomerOverDueReport activity = (CustomerOverDueReport) this.activity;
                ArrayList items = this.items;
                ItemViewHolder4 vh = null;
                if (view == null) {
                    vh = new ItemViewHolder4();
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.activity_simple_twoline_row_v1, null);
                    vh.titleView = view.findViewById(R.id.tvValueCode);
                    vh.subtitleView = view.findViewById(R.id.tvValueName);
                    vh.amountView = view.findViewById(R.id.tvValue1);
                    vh.dateView = view.findViewById(R.id.tvValue2);
                    vh.statusView = view.findViewById(R.id.tvValue3);
                    view.setTag(vh);
                } else {
                    vh = (ItemViewHolder4) view.getTag();
                }
                if (vh != null) {
                    CustomerDetails customerDetails = (CustomerDetails) items.get(position);
                    vh.titleView.setText(customerDetails.code);
                    vh.subtitleView.setText(customerDetails.lastName);
                    // The discount rate is widened to double, formatted by formatDecimal and
                    // prefixed with a dollar sign and a space.
                    vh.amountView.setText("$ " + AppUtils.formatDecimal((double) customerDetails.discountRate));
                    vh.dateView.setText(customerDetails.signature);
                    vh.statusView.setText(String.valueOf(customerDetails.pendingCount));
                    // A pending count above 0 turns the status text red, and 0 or below turns it
                    // grey. Both branches set a color because a recycled row still carries the
                    // color of the row it last showed.
                    if (customerDetails.pendingCount > 0) {
                        vh.statusView.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        vh.statusView.setTextColor(activity.getResources().getColor(R.color.txt_grey));
                    }
                }
                break;
            }
        }
        return view;
    }


    @Override
    public boolean hasStableIds() {
        switch (mode) {
            // Mode 1 reports ids as not stable, and other modes use the BaseAdapter answer.
            case 1:
                return false;

            default:
                return super.hasStableIds();
        }

    }
}
