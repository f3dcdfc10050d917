/*
 * Fills an expandable list of quota rows. Each group row shows an item's description, trimmed code
 * and unit. Its child row shows today's and the month's goal and actual quantities, with a
 * percentage for each. Rows come from the Quota screen's quotaItems list, which the constructor
 * sets, and today's actuals are looked up by item key in that screen's actualDetails maps. The
 * scrolledGroups set links the two view methods: getGroupView drops a group when it is collapsed,
 * so getChildView scrolls to it again on the next expansion.
 */
package app.quota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.ui5.CountedExpandableAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class QuotaExpandableAdapter extends CountedExpandableAdapter
{
    /**
     * The screen that owns the list; it supplies the inflater service, the row list, the
     * actual-detail maps and the list view to scroll.
     */
    public final Quota args;

    /**
     * Groups already scrolled to since their last expansion; add returns false for a duplicate, so
     * each expansion scrolls only once.
     */
    private final HashSet<Integer> scrolledGroups = new HashSet<Integer>();

    public QuotaExpandableAdapter(Quota quota, ArrayList items) {
        super(items.size(), 0x01);
        this.args = quota;
        // The list is stored on the screen itself rather than kept here, so both view methods read
        // rows from quota.quotaItems by group position.
        quota.quotaItems = items;
    }

    @Override
    public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View child = null;
        final Quota quota = this.args;
        try
        {
            LayoutInflater inflater = (LayoutInflater) quota.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh child view is inflated on every call; convertView is not reused, so no
            // holder is needed here.
            child = inflater.inflate(R.layout.quota_child, null);
            if (child != null)
            {
                // Scrolls the list to the group whose child is being built, the first time it is built after the group is expanded.
                if (scrolledGroups.add(groupPosition))
                    quota.quotaList.smoothScrollToPosition(groupPosition);
                // Child data is picked by group position only; childPosition is not used, so every
                // child of a group shows the same item.
                QuotaItem data = (QuotaItem) quota.quotaItems.get(groupPosition);
                TextView todayGoalText = (TextView) child.findViewById(R.id.tvTodayGoalQty);
                TextView monthGoalText = (TextView) child.findViewById(R.id.tvMonthGoalQty);
                TextView todayActualText = (TextView) child.findViewById(R.id.tvTodayActualQty);
                TextView monthActualText = (TextView) child.findViewById(R.id.tvMonthActualQty);
                TextView actualGoalText = (TextView) child.findViewById(R.id.tvPercentageGoal);
                TextView monthPercentageText = (TextView) child.findViewById(R.id.tvMonthPercentageGoal);
                todayGoalText.setText(String.valueOf(data.todayGoalQty));
                monthGoalText.setText(String.valueOf(data.monthGoalQty));
                // Today's actual defaults to "0", and the month actual keeps its stored value,
                // when no detail map holds this item's key.
                todayActualText.setText("0");
                monthActualText.setText(String.valueOf(data.monthActualQty));
                if (quota.actualDetails != null) {
                    HashMap map;
                    int i = 0;
                    // Scans the maps in order and stops at the first one whose entry for data.key
                    // is not null. For example, an entry of 3.0 with monthActualQty 10.0 shows 3.0
                    // for today and 13.0 for the month.
                    while (i < quota.actualDetails.size()) {
                        map = new HashMap();
                        map = (HashMap) quota.actualDetails.get(i);
                        if (map.get(data.key) != null) {
                            todayActualText.setText(String.valueOf(map.get(data.key)));
                            // The entry is cast to Double, so an entry of another type throws here
                            // and is caught below.
                            monthActualText.setText(String.valueOf(((Double) map.get(data.key)) + data.monthActualQty));
                            break;
                        }
                        i++;
                    }
                }
                // Percentages are parsed back from the text just set, and a goal of zero or less
                // shows "__" instead of dividing. For example, today's goal 20 and actual 5 give 5
                // / 20 * 100 = 25.0.
                if (Double.valueOf(todayGoalText.getText().toString()) <= 0)
                    actualGoalText.setText("__");
                else
                    actualGoalText.setText(String.valueOf(Double.valueOf(Double.valueOf(todayActualText.getText().toString()) / Double.valueOf(todayGoalText.getText().toString()) * 100)));

                if (Double.valueOf(monthGoalText.getText().toString()) <= 0)
                    monthPercentageText.setText("__");
                else
                    monthPercentageText.setText(String.valueOf(Double.valueOf(Double.valueOf(monthActualText.getText().toString()) / Double.valueOf(monthGoalText.getText().toString()) * 100)));
            }
        }
        catch (Exception e) {
            // Any failure is logged and the view is still returned, possibly with only some of its
            // fields filled.
            AppHelper.logException("getChildView", e, QuotaExpandableAdapter.class.getSimpleName());
        }
        return(child);
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
    {
        final Quota quota = this.args;
        try
        {
            // Collapsing a group forgets its scroll, so the next expansion scrolls to it again.
            if (!isExpanded)
                scrolledGroups.remove(groupPosition);
            QuotaGroupHolder groupHolder = null;
            // A new row view gets its text views cached in a holder kept as the view's tag; a
            // recycled view reuses that holder instead of looking the views up again.
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater) quota.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.quota_main, null);
                groupHolder = new QuotaGroupHolder();
                groupHolder.codeView = (TextView) view.findViewById(R.id.tvItemCode);
                groupHolder.uomView = (TextView) view.findViewById(R.id.tvUOM);
                groupHolder.descView = (TextView) view.findViewById(R.id.tvItemDesc);
                view.setTag(groupHolder);
            }
            else
            {
                groupHolder = (QuotaGroupHolder) view.getTag();
            }
            if (groupHolder != null)
            {
                QuotaItem data = (QuotaItem) quota.quotaItems.get(groupPosition);
                groupHolder.descView.setText(data.itemDesc);
                groupHolder.codeView.setText(AppUtils.getTrimmedItemCode("", data.itemCode));
                groupHolder.uomView.setText(data.uom);
            }
        }
        catch (Exception e) {
            AppHelper.logException("getGroupView", e, QuotaExpandableAdapter.class.getSimpleName());
        }
        return(view);
    }
}
