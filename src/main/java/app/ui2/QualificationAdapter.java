/*
 * Shows a promotion's qualification rules as an expandable list. Each group is an entry in
 * promotionItems, and its children are that entry's items list. Group and child rows use the same
 * layout and the same holder type, cached in the row tag for reuse. Group rows hide the title
 * column when the title is empty, restoring the original width on reuse. They also colour a
 * separator from each entry's hint and from whether its count matches the previous group's. Both
 * row types pick their background and padding from the large-screen size class.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.PromotionDetailsQualification;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class QualificationAdapter extends CountedExpandableAdapter {
    public final PromotionDetailsQualification qualification;

    public QualificationAdapter(PromotionDetailsQualification instance, int count){
        // The group count is fixed when the adapter is built and passed to the parent class.
        super(count, 0);
        qualification = instance;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View row, ViewGroup parent){
        PromotionDetailsQualification instance = qualification;
        try {
            // The children come from the items list of the group's FormRecord; childPosition
            // indexes into it.
            ArrayList<FormRecord> list = instance.promotionItems.get(groupPosition).items;
            ReportRowHolder holder = null;

            if (row == null) {
                holder = new ReportRowHolder();
                LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.qualification_listview, null);

                // Child rows look up only the three text fields and the left layout, so the other
                // holder fields stay null for them.
                holder.nameView = (TextView) row.findViewById(R.id.tvCode);
                holder.valueView = (TextView) row.findViewById(R.id.tvDesc);
                holder.countView = (TextView) row.findViewById(R.id.tvQty);
                holder.leftLayout = (LinearLayout) row.findViewById(R.id.lstRow1);
                row.setTag(holder);
            }
            else {
                holder = (ReportRowHolder) row.getTag();
            }

            if (holder != null) {
                holder.nameView.setText(list.get(childPosition).title);
                holder.valueView.setText(list.get(childPosition).subtitle);
                holder.countView.setText(list.get(childPosition).code);

                if (holder.leftLayout != null) {
                    // Large screens get the large background and 25 pixels of vertical padding;
                    // all other sizes get 15.
                    if ((instance.getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        holder.leftLayout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                        holder.leftLayout.setPadding(0, 25, 0, 25);
                    } else {
                        holder.leftLayout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                        holder.leftLayout.setPadding(0, 15, 0, 15);
                    }
                }
            }
        }
        catch (Exception e) {
            AppHelper.logException("getChildView", e, QualificationAdapter.class.getSimpleName());
        }
        return row;
    }

    public final int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            // Any failure, such as an out-of-range group or a null items list, gives a count of 0
            // rather than throwing.
            count = qualification.promotionItems.get(groupPosition).items.size();
        }
        catch (Exception e) {
        }
        return count;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View row, ViewGroup parent){
        PromotionDetailsQualification instance = qualification;
        try {
            FormRecord entry = instance.promotionItems.get(groupPosition);
            ReportRowHolder holder = null;

            if (row == null) {
                holder = new ReportRowHolder();
                LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.qualification_listview, null);

                holder.nameView = (TextView) row.findViewById(R.id.tvCode);
                holder.valueView = (TextView) row.findViewById(R.id.tvDesc);
                holder.countView = (TextView) row.findViewById(R.id.tvQty);
                holder.dateView = (TextView) row.findViewById(R.id.tvUOM);
                holder.iconView = (ImageView) row.findViewById(R.id.imageView1);
                holder.leftLayout = (LinearLayout) row.findViewById(R.id.lstRow1);
                holder.rightLayout = (LinearLayout) row.findViewById(R.id.linPromoSeparator);
                // The value view's original layout parameters are kept in its tag, so that a
                // reused row can get its normal width back.
                holder.valueView.setTag(holder.valueView.getLayoutParams());
                row.setTag(holder);
            } else {
                holder = (ReportRowHolder) row.getTag();
            }

            if (holder != null) {
                // A titled entry restores the saved parameters and shows the name column. An
                // untitled entry hides the name column and gives the value view a weight of 5.8
                // with zero width.
                if(entry.title.length() > 0) {
                    if (holder.valueView.getTag() instanceof LayoutParams) {
                        holder.valueView.setLayoutParams((LayoutParams) holder.valueView.getTag());
                    }
                    holder.iconView.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.VISIBLE);
                }
                else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 5.8f);
                    holder.valueView.setLayoutParams(params);
                    holder.iconView.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.GONE);
                }
                holder.nameView.setText(entry.title);
                holder.valueView.setText(entry.subtitle);
                holder.countView.setText(entry.code);
                holder.dateView.setText(entry.value);
            }
            // A group position of -1 uses the dull-green backgrounds. For the large variant, the
            // screen must be in the large size class and AppHelper.forceScreenSize must not be 34.
            if (groupPosition == -1) {
                if ((instance.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppHelper.forceScreenSize != 34) {
                    holder.leftLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
                } else {
                    holder.leftLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                }
            } else {
                if ((instance.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppHelper.forceScreenSize != 34) {
                    holder.leftLayout.setBackgroundResource(R.drawable.lstrow_large);
                } else {
                    holder.leftLayout.setBackgroundResource(R.drawable.lstrow);
                }
            }
            // The separator is hidden here, but it still gets a colour below.
            holder.rightLayout.setVisibility(View.GONE);
            if (groupPosition > 0) {
                // From the second group on, an "OR" hint gives blue and any other hint gives red.
                // A count different from the previous group's overrides either with gray. With
                // counts 1, 1 and 2 and both later hints "OR", group 1 is blue and group 2 is
                // gray.
                if (entry.hint.equals("OR")) {
                    holder.rightLayout.setBackgroundColor(Color.BLUE);
                } else {
                    holder.rightLayout.setBackgroundColor(Color.RED);
                }
                if (entry.count != instance.promotionItems.get(groupPosition - 1).count) {
                    holder.rightLayout.setBackgroundColor(Color.parseColor("#696969"));
                }
            } else {
                // The first group has no earlier entry to compare with, so it always uses the
                // separator colour resource.
                holder.rightLayout.setBackgroundColor(instance.getResources().getColor(R.color.color_lin_seperator));
            }
            // This sets the final background and padding whenever leftLayout exists, and checks
            // only the screen size class, not forceScreenSize.
            if (holder.leftLayout != null) {
                if ((instance.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    holder.leftLayout.setBackgroundResource(R.drawable.lstrow_row1_large);
                    holder.leftLayout.setPadding(0, 25, 0, 25);
                } else {
                    holder.leftLayout.setBackgroundResource(R.drawable.lstrow_row1);
                    holder.leftLayout.setPadding(0, 15, 0, 15);
                }
            }
        }
        catch (Exception e) {
            AppHelper.logException("getGroupView", e, QualificationAdapter.class.getSimpleName());
        }

        return row;
    }
}
