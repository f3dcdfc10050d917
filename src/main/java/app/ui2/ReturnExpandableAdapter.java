/*
 * Expandable list adapter for a returns report. Each group row comes from a map in groups, and its
 * children are the return items loaded for that group's id. Children are shifted by one: child 0
 * is a bold header row and child n shows item n-1, so the child count is the item count plus one,
 * or zero when there are no items. Columns are read through the screen's reportKeys array by
 * index, so the order of that array fixes what each field shows. Items are loaded again on each
 * count and child request.
 */
package app.ui2;

import android.content.Context;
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
import com.evdenor.xnapppresales.forms.ReportsReturns;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ReturnExpandableAdapter extends CountedExpandableAdapter {
    /**
     * One map per group, keyed by the strings in the screen's reportKeys. Index 3 must hold a
     * numeric id.
     */
    public ArrayList groups;
    public final ReportsReturns screen;

    /**
     * The list is kept by reference, not copied, so later changes to it show in the adapter.
     */
    public ReturnExpandableAdapter(ReportsReturns reportsReturns2, int i, ArrayList arrayList) {
        super(i, 1);
        this.screen = reportsReturns2;
        new ArrayList();
        try {
            this.groups = arrayList;
        } catch (Exception e) {
            AppHelper.logException("ReturnExpandableAdapter", e,
                    ReturnExpandableAdapter.class.getSimpleName());
        }
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ReportsReturns reportsReturns = this.screen;
        View inflate = null;
        try {
            LayoutInflater layoutInflater = (LayoutInflater) reportsReturns
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and the recycled view is ignored.
            inflate = layoutInflater.inflate( R.layout.reports_order_expandable_childview, null);
            if (inflate != null) {
                new ArrayList();
                TextView textView = inflate.findViewById(R.id.tvCode);
                TextView textView2 = inflate.findViewById(R.id.tv1);
                TextView textView3 = inflate.findViewById(R.id.tv2);
                TextView textView4 = inflate.findViewById(R.id.tv3);
                textView4.requestFocus();
                // The group id is read from the key at reportKeys[3] and parsed as an integer. A
                // parse or load failure is logged, and the inflated, partly filled view is still
                // returned.
                ArrayList loadReturnItems = ReportsReturns.loadReturnItems(reportsReturns,
                        Integer.valueOf((String) ((HashMap) this.groups.get(groupPosition)).get(reportsReturns.reportKeys[3])));
                if (loadReturnItems.size() > 0) {
                    LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.lstRow1);
                    LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.lstRow2);
                    LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.lstRow3);
                    // Example: a group with 3 items has 4 children, and childPosition 2 shows item
                    // index 1. When the item list is empty, the inflated view is returned without
                    // text.
                    if (childPosition > 0) {
                        int itemIndex = childPosition - 1;
                        textView.setText(((ItemRecord2) loadReturnItems.get(itemIndex)).unit);
                        textView2.setText(((ItemRecord2) loadReturnItems.get(itemIndex)).code);
                        textView3.setText(((ItemRecord2) loadReturnItems.get(itemIndex)).description);
                        // The weight is rounded and then formatted, both using
                        // StartupLoader.version as the second argument.
                        textView4.setText(AppUtils.formatDouble(
                                AppUtils.roundDecimal(((ItemRecord2) loadReturnItems.get(itemIndex)).weight, StartupLoader.version),
                                StartupLoader.version));
                    } else {
                        // The header hides the third
                        // row and the code column and bolds the remaining labels.
                        linearLayout3.setVisibility(View.GONE);
                        textView2.setVisibility(View.GONE);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView3.setTypeface(null, Typeface.BOLD);
                        textView4.setTypeface(null, Typeface.BOLD);
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getChildView", e, ReturnExpandableAdapter.class.getSimpleName());
        }
        return inflate;
    }

    @Override
    public final int getChildrenCount(int i) {
        // The items are loaded for the same group id that getChildView uses, so the count and the
        // rows stay in step.
        ArrayList loadReturnItems = ReportsReturns.loadReturnItems(this.screen,
                Integer.valueOf((String) ((HashMap) this.groups.get(i)).get(this.screen.reportKeys[3])));
        int size = 0;
        // Adds one for the header row. Example: 4 items gives 5 children, and no items gives 0, so
        // an empty group shows no header.
        if (loadReturnItems.size() > 0) {
            int size2 = loadReturnItems.size();
            size = size2 + 1;
        }
        return size;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        ArrayList arrayList = this.groups;
        ReportsReturns reportsReturns = this.screen;
        try {
            RowViewHolder rowViewHolder = null;
            // A fresh row stores its three text views in a holder tag. A recycled row reuses that
            // holder instead of searching for the views again.
            if (view == null) {
                RowViewHolder rowViewHolder2 = new RowViewHolder();
                view = ((LayoutInflater)
                        reportsReturns.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.reports_order_expandablelist_layout, null);
                rowViewHolder2.primaryView = view.findViewById(R.id.tv1);
                rowViewHolder2.secondaryView = view.findViewById(R.id.tv2);
                rowViewHolder2.tertiaryView = view.findViewById(R.id.tv3);
                view.setTag(rowViewHolder2);
                rowViewHolder = rowViewHolder2;
            } else {
                rowViewHolder = (RowViewHolder) view.getTag();
            }
            if (rowViewHolder != null) {
                rowViewHolder.primaryView
                        .setText((CharSequence) ((HashMap) arrayList.get(groupPosition)).get(reportsReturns.reportKeys[0]));
                rowViewHolder.secondaryView
                        .setText((CharSequence) ((HashMap) arrayList.get(groupPosition)).get(reportsReturns.reportKeys[1]));
                rowViewHolder.tertiaryView
                        .setText((CharSequence) ((HashMap) arrayList.get(groupPosition)).get(reportsReturns.reportKeys[2]));
                // When the value under reportKeys[4] parses above zero, the third column shows its
                // own text, a line break, and that value formatted in parentheses. Otherwise it
                // shows the text alone.
                String str = (String) ((HashMap) arrayList.get(groupPosition))
                        .get(reportsReturns.reportKeys[4]);
                if (AppUtils.toFloat(str) > 0.0f) {
                    rowViewHolder.tertiaryView.setText(((String) ((HashMap) arrayList.get(groupPosition)).get(reportsReturns.reportKeys[2])) + "\n(" + AppUtils.formatDouble(AppUtils.toDouble(str), StartupLoader.version) + ")");
                } else {
                    rowViewHolder.tertiaryView.setText((CharSequence) ((HashMap) arrayList.get(groupPosition)).get(reportsReturns.reportKeys[2]));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, ReturnExpandableAdapter.class.getSimpleName());
        }
        // If an exception occurs, the view is returned in whatever state it reached.
        return view;
    }
}
