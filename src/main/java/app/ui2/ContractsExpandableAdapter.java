/*
 * Binds contract summaries to an expandable list. A group row shows the serial index, description,
 * budget and used amount. A child row shows type, version, date range and a details button. Views
 * are recycled through convertView, and group rows keep their widgets in a GroupItemHolder2 tag.
 * Both view methods share scrolledGroups, so the list scrolls smoothly to a group once per
 * expansion rather than on every bind.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ContractsMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Adapter over the ContractSummaryItem rows that ContractsMain builds. The group view and the
 * child view both read table at groupPosition, so childPosition is never used.
 */
public final class ContractsExpandableAdapter extends CountedExpandableAdapter {
    public final ContractsMain main;
    public final ArrayList table;
    /**
     * Works as a once-only flag per group position: add returns false when the position is already
     * present, which suppresses the scroll.
     */
    private final HashSet<Integer> scrolledGroups = new HashSet<Integer>();

    /**
     * The list is kept by reference, not copied, so changes made by ContractsMain appear on the
     * next bind. The values i and 1 are passed to CountedExpandableAdapter.
     */
    public ContractsExpandableAdapter(ContractsMain contractsMain, int i, ArrayList arrayList) {
        super(i, 1);
        this.main = contractsMain;
        new ArrayList();
        this.table = arrayList;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContractsMain main = this.main;
        if (convertView == null) {
            // A child row is inflated only when the list offers no recycled view.
            convertView = ((LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contracts_child, null);
        }
        if (convertView != null) {
            try {
                // The list scrolls to the group being drawn only the first time it is drawn after
                // the group is expanded, not on each later bind while the user scrolls.
                if (scrolledGroups.add(groupPosition))
                    main.exListView.smoothScrollToPosition(groupPosition);
                TextView tvType = (TextView) convertView.findViewById(R.id.tvTypeValue);
                TextView tvVersion = (TextView) convertView.findViewById(R.id.tvVersionValue);
                TextView tvFrom = (TextView) convertView.findViewById(R.id.tvFromValue);
                TextView tvTo = (TextView) convertView.findViewById(R.id.tvToValue);
                Button btnDetails = (Button) convertView.findViewById(R.id.btnDetails);
                btnDetails.requestFocus();
                // groupPosition must be within table. An out-of-range position throws inside the
                // try and is logged, and a recycled view keeps its old texts.
                ContractSummaryItem contractItem = (ContractSummaryItem) this.table.get(groupPosition);
                // A new DispatchClickListener with mode 1 is attached on every bind, so a recycled
                // row's button always refers to the contract it now shows.
                btnDetails.setOnClickListener(new DispatchClickListener(1, this, contractItem));
                tvType.setText(contractItem.contractTypeName);
                tvVersion.setText(contractItem.versionNo);
                // Both dates use the shared StartupLoader.dateFormat. If formatting throws, the
                // exception is logged and the remaining fields stay as they were.
                tvFrom.setText(AppUtils.formatDate(contractItem.startDate, StartupLoader.dateFormat));
                tvTo.setText(AppUtils.formatDate(contractItem.endDate, StartupLoader.dateFormat));
            } catch (Exception e) {
                AppHelper.logException("getChildView", e, ContractsExpandableAdapter.class.getSimpleName());
            }
        }
        return convertView;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ContractsMain main = this.main;
        try {
            GroupItemHolder2 holder;
            // Only a freshly inflated row runs findViewById and stores its holder as the tag. A
            // recycled row reads the holder back from the tag.
            if (convertView == null) {
                holder = new GroupItemHolder2();
                convertView = ((LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contracts_list_main, null);
                holder.tvSr = (TextView) convertView.findViewById(R.id.tvSr);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                holder.tvBudget = (TextView) convertView.findViewById(R.id.tvBudget);
                holder.tvSpent = (TextView) convertView.findViewById(R.id.tvSpent);
                holder.rowlayout = (LinearLayout) convertView.findViewById(R.id.linContractList);
                convertView.setTag(holder);
            } else {
                holder = (GroupItemHolder2) convertView.getTag();
            }
            // holder is null only when a recycled view carries no tag, and such a row is returned
            // unbound.
            if (holder != null) {
                // An expanded group's row scrolls the list to itself once, as its child does; a
                // collapsed row scrolls nothing and is scrolled to again when next expanded.
                if (!isExpanded)
                    scrolledGroups.remove(groupPosition);
                else if (scrolledGroups.add(groupPosition))
                    main.exListView.smoothScrollToPosition(groupPosition);
                // When the layout has no linContractList, the row's background is left unchanged.
                if (holder.rowlayout != null) {
                    if (isExpanded) {
                        holder.rowlayout.setBackgroundResource(R.drawable.lstrow_main_expanded);
                    } else {
                        holder.rowlayout.setBackgroundResource(R.drawable.lstrow);
                    }
                }
                ContractSummaryItem contractItem = (ContractSummaryItem) this.table.get(groupPosition);
                // index is converted with String.valueOf. The budget and used amounts are set as
                // stored.
                holder.tvSr.setText(String.valueOf(contractItem.index));
                holder.tvDesc.setText(contractItem.description);
                holder.tvBudget.setText(contractItem.budgetAmount);
                holder.tvSpent.setText(contractItem.usedAmount);
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, ContractsExpandableAdapter.class.getSimpleName());
        }
        // If inflation throws, convertView may still be null when it is returned.
        return convertView;
    }
}
