/*
 * Backs an expandable sales report in which each group is one order, held as a HashMap keyed by
 * the fragment's columnKeys. Each child row describes one item line, fetched through
 * fragment.getOrderItems with the order key from columnKeys[3]. Child 0 is a bold header and child
 * n shows item n-1, priced with the currency symbol and a free, promo or discount marker. Group
 * rows reuse views through OrderGroupViewHolder and, when SalesReportFragment.summaryOnly is set,
 * show a checkbox that mirrors membership in fragment.cachedRows.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderExpandableAdapter3 extends CountedExpandableAdapter {
    public final SalesReportFragment fragment;
    public ArrayList orders;

    /**
     * Stores the caller's list itself, so later changes to that list show up in this adapter.
     */
    public OrderExpandableAdapter3(SalesReportFragment fragment, final int mode, final ArrayList orders) {
        super(mode, 1);
        this.fragment = fragment;
        new ArrayList();

        try {
            this.orders = orders;
        } catch (Exception ex) {
            AppHelper.logException("OrderExpandableAdapter", ex, OrderExpandableAdapter3.class.getSimpleName());
        }

    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SalesReportFragment fragment = this.fragment;
        View childView = null;

        try {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new child view is inflated on every call and convertView is ignored, so the
            // header's hidden and bold styling never carries over to item rows.
            childView = inflater.inflate(R.layout.reports_order_expandable_childview, null);

            if (childView != null) {
                new ArrayList();
                TextView codeText = (TextView) childView.findViewById(R.id.tvCode);
                TextView column1Text = (TextView) childView.findViewById(R.id.tv1);
                TextView column2Text = (TextView) childView.findViewById(R.id.tv2);
                TextView amountText = (TextView) childView.findViewById(R.id.tv3);
                amountText.requestFocus();
                // The order key must be an integer string; otherwise Integer.valueOf throws and
                // the caught exception leaves an unfilled view.
                String orderKey = (String) ((HashMap) orders.get(groupPosition)).get(fragment.columnKeys[3]);
                ArrayList items = fragment.getOrderItems(Integer.valueOf(orderKey));
                // An order with no items returns the view with only its layout defaults.
                if (items.size() > 0) {
                    LinearLayout row1 = (LinearLayout) childView.findViewById(R.id.lstRow1);
                    LinearLayout row2 = (LinearLayout) childView.findViewById(R.id.lstRow2);
                    View row3 = (LinearLayout) childView.findViewById(R.id.lstRow3);
                    // Position 0 is the header row; item rows start at 1
                    if (childPosition > 0) {
                        // descriptionMode 1 puts the short description in the code column; any
                        // other value uses the item code.
                        if (LocationSettings.descriptionMode == 1) {
                            codeText.setText(((ItemDescription) items.get(childPosition - 1)).shortDescription);
                        } else {
                            codeText.setText(((ItemDescription) items.get(childPosition - 1)).itemCode);
                        }

                        column1Text.setText(((ItemDescription) items.get(childPosition - 1)).description);
                        column2Text.setText(((ItemDescription) items.get(childPosition - 1)).displayQty);
                        double rounded = AppUtils.roundDecimal(((ItemDescription) items.get(childPosition - 1)).totalValue, StartupLoader.version);
                        String text = AppUtils.formatDouble(rounded, StartupLoader.version);
                        // The first matching flag wins. The free flag is checked before the promo flag, so a line with both
                        // set to "1" gets only the LblText_OrdSummaryF suffix and no discount.
                        if (((ItemDescription) items.get(childPosition - 1)).isFreeGood.equals("1")) {
                            amountText.setText(fragment.appContext.currencySymbol + text + "(" + fragment.getString(R.string.LblText_OrdSummaryF) + ")");
                        } else if (((ItemDescription) items.get(childPosition - 1)).transactionTypeFlag.equals("1")) {
                            amountText.setText(fragment.appContext.currencySymbol + text + "(P)");
                        } else {
                            // With neither flag set, a positive discount is appended on a second
                            // line as the currency symbol, the total, a newline and "(discount)".
                            // Zero or less shows the total alone.
                            double discountVal = AppUtils.toDouble(((ItemDescription) items.get(childPosition - 1)).discount);
                            String discountText = AppUtils.formatDouble(discountVal, StartupLoader.version);
                            if (discountVal > 0.0) {
                                amountText.setText(fragment.appContext.currencySymbol + text + "\n(" + discountText + ")");
                            } else {
                                amountText.setText(fragment.appContext.currencySymbol + text);
                            }
                        }
                    } else {
                        // The header row sets no text: it hides row3 and the description column
                        // and bolds the remaining labels, so the headings come from the layout.
                        row3.setVisibility(View.GONE);
                        column1Text.setVisibility(View.GONE);
                        codeText.setTypeface(null, Typeface.BOLD);
                        column2Text.setTypeface(null, Typeface.BOLD);
                        amountText.setTypeface(null, Typeface.BOLD);
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getChildView", ex, OrderExpandableAdapter3.class.getSimpleName());
        }

        return childView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        HashMap row = (HashMap) orders.get(groupPosition);
        SalesReportFragment fragment = this.fragment;
        fragment.getOrderItems(Integer.valueOf((String) row.get(fragment.columnKeys[3]))).size();
        return 0;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View orderGroupView, final ViewGroup viewGroup) {
        SalesReportFragment fragment = this.fragment;
        String[] columnKeys = fragment.columnKeys;
        OrderGroupViewHolder holder;
        boolean showSelection;

        try {
            // A null convertView gets a fresh layout and a holder stored as its tag; a recycled
            // view supplies its holder from that tag.
            if (orderGroupView == null) {
                holder = new OrderGroupViewHolder();
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                orderGroupView = inflater.inflate(R.layout.reports_order_expandablelist_layout, null);
                holder.nameText = (TextView) orderGroupView.findViewById(R.id.tv1);
                holder.codeText = (TextView) orderGroupView.findViewById(R.id.tv2);
                holder.totalText = (TextView) orderGroupView.findViewById(R.id.tv3);
                holder.discountText = (TextView) orderGroupView.findViewById(R.id.tvDiscount);
                holder.selectCheckBox = (CheckBox) orderGroupView.findViewById(R.id.cbSelection);
                holder.itemCountText = (TextView) orderGroupView.findViewById(R.id.tvNoOfItems);
                orderGroupView.setTag(holder);
            } else {
                holder = (OrderGroupViewHolder) orderGroupView.getTag();
            }

            showSelection = SalesReportFragment.summaryOnly;
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, OrderExpandableAdapter3.class.getSimpleName());
            // If inflation or a lookup fails, the unfilled view is returned.
            return orderGroupView;
        }

        ArrayList orders = this.orders;
        try {
            if (showSelection) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                // The listener is replaced before setChecked, so the programmatic check below
                // reaches the listener for this group position, not one left from the row's
                // previous use.
                holder.selectCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, groupPosition, 2));
                // contains compares with equals, so a HashMap with the same entries counts as
                // selected even when it is a different object.
                if (fragment.cachedRows.contains(orders.get(groupPosition))) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }
            }

            if (holder != null) {
                // The columns map as 0 name, 1 code, 2 total, 4 discount and 5 item count.
                holder.nameText.setText((CharSequence) ((HashMap) orders.get(groupPosition)).get(columnKeys[0]));
                holder.codeText.setText((CharSequence) ((HashMap) orders.get(groupPosition)).get(columnKeys[1]));
                holder.totalText.setText(fragment.appContext.currencySymbol + (String) ((HashMap) orders.get(groupPosition)).get(columnKeys[2]));
                double val = AppUtils.toDouble((String) ((HashMap) orders.get(groupPosition)).get(columnKeys[4]));
                // Only the discount text differs between the branches: a positive value is
                // formatted, otherwise the literal "0" appears, and the total is set the same way
                // in both.
                if (val > 0.0) {
                    holder.discountText.setText(AppUtils.formatDouble(val, StartupLoader.version));
                    holder.totalText.setText(fragment.appContext.currencySymbol + (String) ((HashMap) orders.get(groupPosition)).get(columnKeys[2]));
                } else {
                    holder.discountText.setText("0");
                    holder.totalText.setText(fragment.appContext.currencySymbol + (String) ((HashMap) orders.get(groupPosition)).get(columnKeys[2]));
                }

                holder.itemCountText.setText(String.valueOf(((HashMap) orders.get(groupPosition)).get(columnKeys[5])));
                LinearLayout bottomRow = (LinearLayout) orderGroupView.findViewById(R.id.llBottomRow);
                // mutate gives this row its own drawable state, so tinting with the primary colour
                // does not spread to other views that share the background.
                TintUtils.applyTint(DrawableHelper.wrap(bottomRow.getBackground()).mutate(),
                        VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            }

            return orderGroupView;
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, OrderExpandableAdapter3.class.getSimpleName());
            return orderGroupView;
        }
    }
}
