/*
 * Supplies views for an expandable list of filter categories held by the filter screen's
 * filterGroups, where each group entry is a list of DbCategoryBase rows. Child rows are built
 * fresh on every call, labelled with the category description, given the category key as view id
 * and wired to an ItemClickListener that carries the group list and child position. Group headers
 * are recycled through FilterGroupHolder and show one of two titles depending on the screen's
 * callingScreen. Child counts and child views both index filterGroups by group position, so they
 * stay in step.
 */
package n5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui5.CountedExpandableAdapter;
import app.ui5.ItemClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.orderrequest.FilterOrderRequestStatus;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ExpandableCategoryAdapter extends CountedExpandableAdapter {

    public final FilterOrderRequestStatus activity;

    /**
     * qty and the constant 1 are passed unchanged to CountedExpandableAdapter, which defines what
     * they control.
     */
    public ExpandableCategoryAdapter(FilterOrderRequestStatus activity, int qty) {
        super(qty, 1);
        this.activity = activity;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View recycledView, ViewGroup parent) {
        // recycledView is never read, so each call inflates a new row; if inflation or lookup
        // throws, the outer catch logs it and null is returned.
        View convertView = null;
        TextView tv;
        LinearLayout lstTitle;
        try {
            LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.radiobutton_layout, null);
            final ArrayList filterGroup = (ArrayList) activity.filterGroups.get(groupPosition);
            if (convertView != null) {
                lstTitle = (LinearLayout) convertView
                        .findViewById(R.id.lstTitle);
                tv = (TextView) convertView.findViewById(R.id.txt_Title);
                // The label's id is replaced by the category key, so after this line the row's
                // title can no longer be found by R.id.txt_Title, only by that key.
                tv.setId(((DbCategoryBase) filterGroup.get(childPosition)).categoryKey);
                tv.setText(((DbCategoryBase) filterGroup.get(childPosition)).categoryDescription);

                // The listener receives this adapter, the whole group list, the child index and
                // the constant 1, so a click can resolve the chosen DbCategoryBase itself.
                lstTitle.setOnClickListener(new ItemClickListener(this, filterGroup, childPosition, 1));
                try {


                    tv.requestFocus();

                    lstTitle.setBackgroundColor(activity.getResources()
                            .getColor(R.color.white));

                } catch (Exception localException2) {
                    // This inner catch keeps a failure in the focus or colour step from discarding
                    // the already filled row, which is still returned.
                    AppHelper.logException("getChildView,containsKey", localException2,
                            ExpandableCategoryAdapter.class.getSimpleName());
                }
            }
        } catch (Exception localException1) {
            AppHelper.logException("getChildView", localException1,
                    ExpandableCategoryAdapter.class.getSimpleName());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the same group list that getChildView indexes with childPosition, so every child
        // position it reports has a matching category.
        return ((ArrayList) activity.filterGroups.get(groupPosition))
                .size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View recycledView, ViewGroup parent) {
        View convertView = recycledView;
        try {
            FilterGroupHolder holder;
            // A holder is created only when a new header is inflated and is stored as the view's
            // tag, so recycled headers skip the lookup of txt_Question.
            if (convertView == null) {
                holder = new FilterGroupHolder();
                LayoutInflater infalInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.filter_groupview_layout, null);
                holder.questionView = (TextView) convertView
                        .findViewById(R.id.txt_Question);
                convertView.setTag(holder);
            } else {
                holder = (FilterGroupHolder) convertView.getTag();
            }
            if (holder != null) {
                // The comparison ignores case, so "PROMOTIONINFO" or "promotionInfo" gets the
                // condition-type title and any other value gets the current-status title; a null
                // callingScreen throws, is logged, and leaves the header without new text.
                if (activity.callingScreen.equalsIgnoreCase("PROMOTIONINFO")) {
                    holder.questionView.setText(activity.getString(R.string.AdvList_ConditionType));
                } else {
                    holder.questionView.setText(activity.getString(R.string.AdvList_CurrentStatus));
                }
            }
        } catch (Exception localException) {
            AppHelper.logException("getGroupView", localException,
                    ExpandableCategoryAdapter.class.getSimpleName());
        }

        return convertView;
    }

}
