/*
 * Expandable adapter for a return report. Each group is one order stored as a string map read
 * through the host fragment's keys. Its children are that order's return items, fetched from
 * host.getReturnItems by the order number under keys[3]. Child 0 is a header row, and children 1
 * to n show items 0 to n-1, so the child count is the item count plus one. Group views are
 * recycled through a holder, while child views are inflated fresh each time. The count and each
 * child view fetch the item list again on every call.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public final class ReturnExpandableAdapter extends CountedExpandableAdapter {
    /**
     * Each element is a HashMap of String to String. keys[0] and keys[1] fill the first two
     * labels, keys[2] the amount, keys[3] the order number, keys[4] the discount and keys[5] the
     * item count.
     */
    public ArrayList groups;
    public final ReturnReportFragment host;

    public ReturnExpandableAdapter(final ReturnReportFragment host, int size, ArrayList groups) {
        super(size, 1);
        this.host = host;

        ArrayList<ItemDescription> items = new ArrayList<>();
        try {
            this.groups = groups;

        } catch (Exception ex) {
            AppHelper.logException("ReturnExpandableAdapter", ex, ReturnExpandableAdapter.class.getSimpleName());
        }
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ReturnReportFragment f = host;
        View childView = null;
        LayoutInflater inflater;

        try {
            inflater = (LayoutInflater) f.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and without reusing the given view, so each call builds a
            // new row.
            childView = inflater.inflate(R.layout.reports_order_expandable_childview, null);

            if (childView != null) {
                ArrayList<ItemDescription> returnItems = new ArrayList<>();
                TextView tv1 = (TextView) childView.findViewById(R.id.tvCode);
                TextView tv2 = (TextView) childView.findViewById(R.id.tv1);
                TextView tv3 = (TextView) childView.findViewById(R.id.tv2);
                TextView tv4 = (TextView) childView.findViewById(R.id.tv3);
                tv4.requestFocus();
                HashMap<String, String> map = (HashMap<String, String>) groups.get(groupPosition);
                String orderId = map.get(f.keys[3]);
                int orderNum = Integer.valueOf(orderId);
                // A missing or non-numeric order number throws here; it is logged and the unfilled
                // row is returned.
                returnItems = f.getReturnItems(orderNum);
                // With no return items, the row keeps its layout defaults and shows neither header
                // styling nor data.
                if (returnItems.size() > 0) {
                    LinearLayout row1 = (LinearLayout) childView.findViewById(R.id.lstRow1);
                    LinearLayout row2 = (LinearLayout) childView.findViewById(R.id.lstRow2);
                    LinearLayout row3 = (LinearLayout) childView.findViewById(R.id.lstRow3);

                    // Child positions are shifted by one for the header. An order with three items
                    // gives four children: the header, then items 0, 1 and 2.
                    if (childPosition > 0) {
                        // displayMode 1 shows the unit name in the first column; any other mode
                        // shows the summary.
                        if (LocationSettings.displayMode == 1) {
                            tv1.setText(returnItems.get(childPosition - 1).unitName);
                        } else {
                            tv1.setText(returnItems.get(childPosition - 1).summary);
                        }
                        tv2.setText(returnItems.get(childPosition - 1).title);
                        tv3.setText(returnItems.get(childPosition - 1).code);
                        // The weight is rounded and then formatted, with StartupLoader.version
                        // passed to both helpers.
                        tv4.setText(AppUtils.formatDouble(AppUtils.roundDecimal(returnItems.get(childPosition - 1).weight ,StartupLoader.version),StartupLoader.version));
                    } else {
                        // Position 0 is the header: the third row and second text are hidden, and
                        // the remaining texts are bolded over their layout defaults.
                        row3.setVisibility(View.GONE);
                        tv2.setVisibility(View.GONE);
                        tv1.setTypeface(null, Typeface.BOLD);
                        tv3.setTypeface(null, Typeface.BOLD);
                        tv4.setTypeface(null, Typeface.BOLD);
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getChildView", ex, ReturnExpandableAdapter.class.getSimpleName());
        }

        return childView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {

        int currentPosition = 0;
        HashMap<String, String> map = (HashMap<String, String>) groups.get(groupPosition);
        String orderId = map.get(host.keys[3]);
        int orderNum = Integer.valueOf(orderId);

        currentPosition = host.getReturnItems(orderNum).size();

        // The +1 keeps the header, so an order with no items still has one child.
        return currentPosition + 1;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final ArrayList objects = groups;
        final ReturnReportFragment reportsOrderTotalFragment = host;
        final AssignmentViewHolder holder;
        final LayoutInflater inflater;
        try {
            // A holder is built only for a fresh view; a recycled view brings its holder back
            // through its tag.
            if (view == null) {
                holder = new AssignmentViewHolder();
                inflater = (LayoutInflater) reportsOrderTotalFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.reports_order_expandablelist_layout, null);
                holder.labelOne = (TextView) view.findViewById(R.id.tv1);
                holder.labelTwo = (TextView) view.findViewById(R.id.tv2);
                holder.labelThree = (TextView) view.findViewById(R.id.tv3);
                holder.labelFour = (TextView) view.findViewById(R.id.tvDiscount);
                holder.labelFive = (TextView) view.findViewById(R.id.tvNoOfItems);
                view.setTag(holder);
            } else {
                holder = (AssignmentViewHolder) view.getTag();
            }

                if (holder != null) {
                    holder.labelOne.setText(((HashMap<String, String>) objects.get(groupPosition)).get(reportsOrderTotalFragment.keys[0]));
                    holder.labelTwo.setText(((HashMap<String, String>) objects.get(groupPosition)).get(reportsOrderTotalFragment.keys[1]));
                    holder.labelThree.setText(reportsOrderTotalFragment.app.currencySymbol+((HashMap<String, String>) objects.get(groupPosition)).get(reportsOrderTotalFragment.keys[2]));

                    String discount = (((HashMap<String, String>) objects.get(groupPosition)).get(reportsOrderTotalFragment.keys[4]));

                    // A discount above zero is shown with the currency symbol; any other value
                    // shows the symbol followed by 0.
                    if(AppUtils.toFloat(discount)>0){
                        holder.labelFour.setText(reportsOrderTotalFragment.app.currencySymbol +discount);
                        holder.labelThree.setText(reportsOrderTotalFragment.app.currencySymbol +(((HashMap<String, String>) objects.get(groupPosition)).get(reportsOrderTotalFragment.keys[2])));
                    }
                    else
                    {
                        holder.labelFour.setText(reportsOrderTotalFragment.app.currencySymbol +"0");
                        holder.labelThree.setText(reportsOrderTotalFragment.app.currencySymbol +(((HashMap<String, String>) objects.get(groupPosition)).get(reportsOrderTotalFragment.keys[2])));
                    }

                    // String.valueOf turns a missing count into the text "null" rather than
                    // throwing.
                    holder.labelFive.setText(String.valueOf(((HashMap<String, String>) objects.get(groupPosition)).get(reportsOrderTotalFragment.keys[5])));

                LinearLayout bottomRow = view.findViewById(R.id.llBottomRow);
                    // The background is wrapped and mutated so the tint changes only this row's
                    // drawable and not state shared with other views.
                    Drawable shelfDrawable = DrawableHelper.wrap(bottomRow.getBackground()).mutate();
                    TintUtils.setTint(shelfDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            }

        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, ReturnExpandableAdapter.class.getSimpleName());

        }

        return view;
    }
}
