/*
 * Builds the rows of an expandable order report. Each group row shows one order-summary map from
 * groups, and its child rows show the item descriptions that the fragment loads for that order.
 * Group views are recycled through a RowViewHolder4 tag, while child views are inflated fresh on
 * every call. Both view methods read summaryKeys, the currency symbol and the selection set from
 * the owning fragment, so the fragment must be attached to an activity with those fields filled
 * before the list is drawn. When the fragment's static showDetail flag is on, each group row shows
 * a checkbox bound to its position.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnappsales.R;

import app.data.AppSettings;
import app.data.NumberFormatConfig;
import app.print.DrawableHelper;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapts a list of group maps, read through fragment.summaryKeys, into order rows; the child rows come
 * from fragment.loadOrderDescriptions for that group's mapKeys[3] and mapKeys[5] values.
 */
public final class OrderExpandableAdapter2 extends CountedExpandableAdapter {
    /**
     * Owning fragment. It supplies summaryKeys, loadOrderDescriptions, the app currency symbol,
     * selectedReports and the activity used for layout inflation.
     */
    public final ReportsOrderFragment fragment;

    /**
     * Each element is a HashMap whose values are looked up through fragment.summaryKeys. The
     * caller's list reference is kept as is, so later changes to it appear on the next redraw.
     */
    public ArrayList groups;

    /**
     * Stores the fragment and the group list, and passes selectedIndex to the base class together
     * with the constant 1.
     */
    public OrderExpandableAdapter2(final ReportsOrderFragment reportsOrderFragment, final int selectedIndex, final ArrayList groups) {
        super(selectedIndex, 1);
        this.fragment = reportsOrderFragment;
        new ArrayList<>();
        try {
            this.groups = groups;
        } catch (final Exception ex) {
            AppHelper.logException("OrderExpandableAdapter", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Child 0 is a header row, and children from 1 upward map to description childPosition - 1, so
     * child 3 shows the description at index 2. The descriptions are reloaded from the fragment on
     * every call. Any exception is logged and whatever view exists is returned: a partly filled
     * row, or null if inflation failed.
     */
    @Override
    public final View getChildView(int groupPosition, final int childPosition, final boolean isLastChild, final View view, final ViewGroup viewGroup) {
        final ArrayList groups = OrderExpandableAdapter2.this.groups;
        final ReportsOrderFragment fragment = OrderExpandableAdapter2.this.fragment;
        View inflate = null;
        try {
            // A new view is inflated every time and the recycled view argument is ignored, so a
            // row never keeps text or styling from an earlier position.
            inflate = ((LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reports_order_expandable_childview, (ViewGroup) null);
            if (inflate != null) {
                final TextView tvCode = (TextView) inflate.findViewById(R.id.tvCode);
                final TextView tv1 = (TextView) inflate.findViewById(R.id.tv1);
                final TextView tv2 = (TextView) inflate.findViewById(R.id.tv2);
                final TextView tv3 = (TextView) inflate.findViewById(R.id.tv3);
                tv3.requestFocus();
                // Both keys are parsed with Integer.valueOf, which throws NumberFormatException
                // for a value that is not a whole-number string. The catch below then leaves the
                // row unfilled.
                final ArrayList orderDescriptions = fragment.loadOrderDescriptions(Integer.valueOf((String) ((HashMap) groups.get(groupPosition)).get(fragment.summaryKeys[3])), Integer.valueOf((String) ((HashMap) groups.get(groupPosition)).get(fragment.summaryKeys[5])));
                // With no descriptions, the view is returned with its layout defaults and no text
                // set.
                if (orderDescriptions.size() > 0) {
                    inflate.findViewById(R.id.lstRow1);
                    inflate.findViewById(R.id.lstRow2);
                    final View viewById = inflate.findViewById(R.id.lstRow3);
                    if (childPosition > 0) {
                        // descriptionMode 1 puts the unit name in the code column; any other value
                        // puts the summary there.
                        if (AppSettings.descriptionMode == 1) {
                            tvCode.setText(((ItemDescription) orderDescriptions.get(childPosition - 1)).unitName);
                        }
                        else {
                            tvCode.setText(((ItemDescription) orderDescriptions.get(childPosition - 1)).summary);
                        }
                        final ItemDescription itemDescription = (ItemDescription) orderDescriptions.get(childPosition - 1);
                        tv1.setText(itemDescription.title);
                        tv2.setText(itemDescription.code);
                        final double nOrderValue = itemDescription.weight;
                        final VelmetixBaseActivity currentActivity = AppUtils.activity;
                        final String formatDouble = AppUtils.formatDouble(nOrderValue, NumberFormatConfig.version);
                        // The amount always starts with the currency symbol and the formatted
                        // weight. The suffix is chosen in this order: imageUrl "1" adds the
                        // localized summary label, otherwise unitCode "1" adds "(P)", otherwise
                        // the formatted price is added. For example, with symbol "$" and
                        // formatDouble giving "12.50" and "2.00", the last case shows
                        // "$12.50(2.00)".
                        if (itemDescription.imageUrl.equals("1")) {
                            tv3.setText(fragment.app.currencySymbol + formatDouble + "(" + fragment.getString(R.string.LblText_OrdSummaryF) + ")");
                        }
                        else if (itemDescription.unitCode.equals("1")) {
                            tv3.setText(fragment.app.currencySymbol + formatDouble + "(P)");
                        }
                        else {
                            final String formatDouble2 = AppUtils.formatDouble(itemDescription.price, NumberFormatConfig.version);
                            tv3.setText(fragment.app.currencySymbol + formatDouble + "(" + formatDouble2 + ")");
                        }
                    }
                    else {
                        // Header row: hides the third row and the title, and sets code, tv2 and
                        // tv3 to bold.
                        viewById.setVisibility(View.GONE);
                        tv1.setVisibility(View.GONE);
                        tvCode.setTypeface((Typeface) null, Typeface.BOLD);
                        tv2.setTypeface((Typeface) null, Typeface.BOLD);
                        tv3.setTypeface((Typeface) null, Typeface.BOLD);
                    }
                }
            }
        }
        catch (final Exception ex) {
            AppHelper.logException("getChildView", ex, this.getClass().getSimpleName());
        }
        return inflate;
    }

    /**
     * The description query runs for the group, including parsing both keys. Unlike getChildView,
     * this method has no catch, so a non-numeric key value throws out of it.
     */
    @Override
    public final int getChildrenCount(final int n) {
        final HashMap group = (HashMap) this.groups.get(n);
        final ReportsOrderFragment fragment = OrderExpandableAdapter2.this.fragment;
        // The child list is loaded but the reported count stays 0
        fragment.loadOrderDescriptions(Integer.valueOf((String) group.get(fragment.summaryKeys[3])), Integer.valueOf((String) ((HashMap) this.groups.get(n)).get(fragment.summaryKeys[5]))).size();
        return 0;
    }

    /**
     * Reuses the passed view and its RowViewHolder4 tag when one is given; otherwise it inflates a
     * new view and tags it. Failures during setup or while filling text are logged, and the view
     * is returned as it stands.
     */
    @Override
    public final View getGroupView(int position, final boolean isExpanded, View view, final ViewGroup viewGroup) {
        final ReportsOrderFragment fragment = OrderExpandableAdapter2.this.fragment;
        final String[] mapKeys = fragment.summaryKeys;
        RowViewHolder4 tag;
        boolean showDetail;
        try {
            if (view == null) {
                view = ((LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reports_order_expandablelist_layout, (ViewGroup)null);
                tag = new RowViewHolder4();
                tag.tv1 = (TextView)view.findViewById(R.id.tv1);
                tag.tv2 = (TextView)view.findViewById(R.id.tv2);
                tag.tv3 = (TextView)view.findViewById(R.id.tv3);
                tag.tvDiscount = (TextView)view.findViewById(R.id.tvDiscount);
                tag.cbSelection = (CheckBox)view.findViewById(R.id.cbSelection);
                tag.tvNoOfItems = (TextView)view.findViewById(R.id.tvNoOfItems);
                view.setTag(tag);
            }
            else {
                tag = (RowViewHolder4)view.getTag();
            }
            // Read from the fragment's static flag on each call, so a change takes effect the next
            // time each row is drawn.
            showDetail = ReportsOrderFragment.showDetail;
        }
        catch (final Exception ex) {
            AppHelper.logException("getGroupView", ex, this.getClass().getSimpleName());
            return view;
        }
        final ArrayList groups = OrderExpandableAdapter2.this.groups;
        try {
            if (showDetail) {
                tag.cbSelection.setVisibility(View.VISIBLE);
                // The listener is replaced before setChecked. On a recycled row, a state change
                // caused by setChecked therefore reaches the listener for the current position,
                // not the earlier one.
                tag.cbSelection.setOnCheckedChangeListener(new CheckedChangeListener(this, position, 1));
                // The checkbox reflects whether this group's map is contained in the fragment's
                // selectedReports.
                if (fragment.selectedReports.contains(groups.get(position))) {
                    tag.cbSelection.setChecked(true);
                }
                else {
                    tag.cbSelection.setChecked(false);
                }
            }
            if (tag != null) {
                tag.tv1.setText((CharSequence)((HashMap)groups.get(position)).get(mapKeys[0]));
                tag.tv2.setText((CharSequence)((HashMap)groups.get(position)).get(mapKeys[1]));
                final String s = (String)((HashMap)groups.get(position)).get(mapKeys[2]);
                // The total from summaryKeys[2] is shown as stored, with only the currency symbol
                // added in front.
                tag.tv3.setText(fragment.app.currencySymbol + s);
                // The discount from summaryKeys[4] is parsed and reformatted. A zero or negative
                // value shows as the symbol followed by "0"; a positive value shows as the
                // formatted amount.
                final double double1 = AppUtils.toDouble((String)((HashMap)groups.get(position)).get(mapKeys[4]));
                final String formatDouble = AppUtils.formatDouble(double1, NumberFormatConfig.version);
                if (double1 > 0.0) {
                    tag.tvDiscount.setText(fragment.app.currencySymbol + formatDouble);
                    tag.tv3.setText(fragment.app.currencySymbol + s);
                }
                else {
                    tag.tvDiscount.setText(fragment.app.currencySymbol + "0");
                    tag.tv3.setText(fragment.app.currencySymbol + s);
                }
                tag.tvNoOfItems.setText((CharSequence)((HashMap)groups.get(position)).get(mapKeys[8]));
                final LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.llBottomRow);
                // mutate gives this row its own drawable state, so tinting with the primary color
                // does not change other drawables that share the same background resource.
                final Drawable mutate = DrawableHelper.wrap(linearLayout.getBackground()).mutate();
                TintUtils.setTint(mutate, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            }
            return view;
        }
        catch (final Exception ex) {
            AppHelper.logException("getGroupView", ex, OrderExpandableAdapter2.this.getClass().getSimpleName());
            return view;
        }
    }
}
