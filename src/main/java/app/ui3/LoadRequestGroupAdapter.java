/*
 * Supplies the group rows of an expandable list of stock items on the load request screen, one
 * group per item. Each row shows the item's trimmed code, description, unit name and width. Its
 * check box mirrors whether the screen's selected items map holds the item code. Rows are recycled
 * through a holder kept in the view's tag.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.inventory.LoadRequestAdd;
import com.evdenor.xnappsales.R;

import app.ui2.CheckedChangeHandler;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class LoadRequestGroupAdapter extends CountedExpandableAdapter {
    public final LoadRequestAdd screen;
    public final ArrayList items;

    public LoadRequestGroupAdapter(LoadRequestAdd loadRequestAdd, ArrayList list) {
        // The base class gets the size as it is now. Later changes to the list do not change the
        // number passed here, while the list itself is kept as given.
        super(list.size(), 0);
        ArrayList arrayList = new ArrayList();
        this.screen = loadRequestAdd;
        this.items = list;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        return null;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        LoadRequestAdd loadRequestAdd = this.screen;
        try {
            // A recycled row already carries its holder in its tag. A new row is inflated below
            // and gets a fresh holder.
            GroupViewHolder3 groupViewHolder3 = view == null ? null : (GroupViewHolder3) view.getTag();
            if (view == null) {
                View inflate = ((LayoutInflater) loadRequestAdd.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadrequestadd_groupview, (ViewGroup) null);
                GroupViewHolder3 groupViewHolder32 = new GroupViewHolder3();
                groupViewHolder32.firstText = (TextView) inflate.findViewById(R.id.tv1);
                groupViewHolder32.secondText = (TextView) inflate.findViewById(R.id.tv2);
                groupViewHolder32.thirdText = (TextView) inflate.findViewById(R.id.tv3);
                groupViewHolder32.fourthText = (TextView) inflate.findViewById(R.id.tv4);
                groupViewHolder32.checkBox = (CheckBox) inflate.findViewById(R.id.chkbox);
                inflate.setTag(groupViewHolder32);
                groupViewHolder3 = groupViewHolder32;
                view = inflate;
            }
            if (groupViewHolder3 != null) {
                StockItem stockItem = (StockItem) this.items.get(groupPosition);
                TextView textView = groupViewHolder3.firstText;
                textView.setText(AppUtils.getTrimmedItemCode("", stockItem.itemCode));
                groupViewHolder3.secondText.setText(stockItem.itemDesc);
                groupViewHolder3.thirdText.setText(stockItem.uomName);
                groupViewHolder3.fourthText.setText(String.valueOf(stockItem.width));
                // The width view's id is reset to the group position on every bind, so a recycled
                // row always carries its current position.
                groupViewHolder3.fourthText.setId(groupPosition);
                // The new listener is attached before setChecked. Setting the state below
                // therefore fires it for this row's item whenever the state actually changes,
                // rather than firing a listener left from the row's earlier item.
                groupViewHolder3.checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(1, this, stockItem));
                if (loadRequestAdd.selectedItems.containsKey(stockItem.itemCode)) {
                    groupViewHolder3.checkBox.setChecked(true);
                } else {
                    groupViewHolder3.checkBox.setChecked(false);
                }
            }
            return view;
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, LoadRequestGroupAdapter.class.getSimpleName());
            return view;
        }
    }
}
