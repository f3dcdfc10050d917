/*
 * Feeds an expandable list from the owner fragment's items, taking the group count and each
 * group's child count straight from that list. Group rows bind code, description, quantity and
 * UOM, and hold a separator whose colour depends on the previous group's groupId. Child rows bind
 * only code, description and quantity. Both row kinds cache their views in a
 * QualificationRowHolder tag; failures while building a view are logged and the view is returned
 * as it stands.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;

import java.util.ArrayList;

/**
 * Expandable list over owner.items. Each group is a QualificationItem whose children list
 * holds the child QualificationItems. Group and child rows share one layout.
 */
public final class QualificationListAdapter extends CountedExpandableAdapter {
    public final PromotionQualificationFragment owner;

    public QualificationListAdapter(PromotionQualificationFragment owner, int type) {
        super(type, 0);
        this.owner = owner;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PromotionQualificationFragment owner = this.owner;
        try {
            // Reads the group's children before inflating, so a bad group position fails before
            // any view is created and the incoming convertView is returned.
            ArrayList children = ((QualificationItem) owner.items.get(groupPosition)).children;
            QualificationRowHolder holder;
            if (convertView == null) {
                holder = new QualificationRowHolder();
                convertView = ((LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.qualification_listview, null);
                // Child rows fill only these three holder fields; uomText and separator stay null
                // in holders made here.
                holder.codeText = (TextView) convertView.findViewById(R.id.tvCode);
                holder.descText = (TextView) convertView.findViewById(R.id.tvDesc);
                holder.qtyText = (TextView) convertView.findViewById(R.id.tvQty);
                LinearLayout rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                convertView.setTag(holder);
            } else {
                holder = (QualificationRowHolder) convertView.getTag();
            }
            if (holder != null) {
                // Looks up the child by childPosition in that group's list; a bad index throws and
                // is logged, leaving the view unbound.
                holder.codeText.setText(((QualificationItem) children.get(childPosition)).code);
                holder.descText.setText(((QualificationItem) children.get(childPosition)).description);
                holder.qtyText.setText(((QualificationItem) children.get(childPosition)).quantity);
            }
        } catch (Exception e) {
            AppHelper.logException("getChildView", e, QualificationListAdapter.class.getSimpleName());
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Any failure, such as an out-of-range position or a null children list, is swallowed and
        // counts as zero children.
        int count = 0;
        try {
            count = ((QualificationItem) this.owner.items.get(groupPosition)).children.size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public final int getGroupCount() {
        return this.owner.items.size();
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PromotionQualificationFragment owner = this.owner;
        try {
            // The group item is fetched before any view work so that its groupId can be compared
            // with the previous group's below.
            QualificationItem item = (QualificationItem) owner.items.get(groupPosition);
            QualificationRowHolder holder;
            if (convertView == null) {
                holder = new QualificationRowHolder();
                convertView = ((LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.qualification_listview, null);
                holder.codeText = (TextView) convertView.findViewById(R.id.tvCode);
                holder.descText = (TextView) convertView.findViewById(R.id.tvDesc);
                holder.qtyText = (TextView) convertView.findViewById(R.id.tvQty);
                holder.uomText = (TextView) convertView.findViewById(R.id.tvUOM);
                LinearLayout rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                holder.separator = (LinearLayout) convertView.findViewById(R.id.linPromoSeparator);
                convertView.setTag(holder);
            } else {
                holder = (QualificationRowHolder) convertView.getTag();
            }
            if (holder != null) {
                holder.codeText.setText(item.code);
                holder.descText.setText(item.description);
                holder.qtyText.setText(item.quantity);
                holder.uomText.setText(item.uom);
            }
            // The separator is hidden first and then coloured. The first group uses
            // color_lin_seperator; a later group gets #696969 only when its groupId differs from
            // the previous group's.
            holder.separator.setVisibility(View.GONE);
            if (groupPosition > 0) {
                // With groupIds 5, 5 and 7, the second row's separator colour is left untouched
                // and the third row's separator is coloured.
                if (item.groupId != ((QualificationItem) owner.items.get(groupPosition - 1)).groupId) {
                    holder.separator.setBackgroundColor(Color.parseColor("#696969"));
                }
            } else {
                holder.separator.setBackgroundColor(owner.getResources().getColor(R.color.color_lin_seperator));
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, QualificationListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
