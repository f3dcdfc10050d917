/*
 * Expandable list of load-sheet adjustments where each group row summarises one AdjustmentItem and
 * its child holds the quantity and the reason picker. Binding writes back into the LoadSheetAdj
 * form: the selected group index, the IDs of the quantity and amount views, and the current
 * quantity string. The reason spinner is preset from the item's reasonId. A
 * CategorySpinnerListener then keeps reasonId in step with later picks.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.listeners.DynamicQrClickListener;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetAdj;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class LoadSheetAdjAdapter extends CountedExpandableAdapter {
  public final LoadSheetAdj adj;
  public final ArrayList items;

  public LoadSheetAdjAdapter(LoadSheetAdj adj, ArrayList items) {
    // Passes the item count and 1 to the base adapter, read from the list as it is when the
    // adapter is constructed.
    super(items.size(), 1);
    this.adj = adj;
    new ArrayList();
    this.items = items;
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    LoadSheetAdj form = adj;
    View childViews = null;
    try {
      childViews = ((LayoutInflater) form.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadsheet_adj_child, null);
      if (childViews != null) {
        // Records the expanded group on the static field shared with the form, before any of the
        // row's own views are bound.
        LoadSheetAdj.selectedGroupIndex = groupPosition;
        TextView qtyInput = (TextView) childViews.findViewById(R.id.tvQty);
        qtyInput.requestFocus();
        // Lets the form locate the focused quantity field by ID later.
        form.valueViewId = qtyInput.getId();
        AdjustmentItem currentItem = (AdjustmentItem) items.get(groupPosition);
        form.currencyCode = String.valueOf(currentItem.qty);
        // The quantity text is produced by getAutoUomCore from the item's qty string and its
        // amount.
        qtyInput.setText(AppHelper.getAutoUomCore(form, String.valueOf(currentItem.qty), 0, 0, 0, currentItem.amount, 0, ""));

        Spinner reasonSpinner = (Spinner) childViews.findViewById(R.id.spinnerReason);
        reasonSpinner.setAdapter(form.reasonAdapter);
        Button reasonButton = (Button) childViews.findViewById(R.id.btnSpinnerReason);
        reasonButton.setOnClickListener(new DynamicQrClickListener(reasonSpinner, 1));
        String selectedReason = String.valueOf(currentItem.reasonId);

        // A reasonId of -1 means no reason is chosen yet, and the spinner shows its leading entry.
        if (selectedReason != null && !selectedReason.equals("-1")) {
          // Spinner positions run one ahead of reasonList because of that leading entry. If
          // reasonId is 7 and reasonList[2] has category number "7", the selection is 3. With no
          // match the selection is left unchanged. The loop does not stop early, so the last match
          // wins.
          for (int i = 0; i < form.reasonList.size(); ++i) {
            String categoryNumber = ((DbCategoryBase) form.reasonList.get(i)).categoryNumber;
            if (categoryNumber.equals(selectedReason))
              reasonSpinner.setSelection(i + 1);
          }
        } else {
          reasonSpinner.setSelection(0);
        }

        // Attached after the preset so later picks update this row's item and button.
        reasonSpinner.setOnItemSelectedListener(new CategorySpinnerListener(this, currentItem, reasonButton, reasonSpinner));
      }
    } catch (Exception e) {
      AppHelper.logException("getChildView", e, LoadSheetAdjAdapter.class.getSimpleName());
    }

    return childViews;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    LoadSheetAdj adj = this.adj;
    GroupViewHolder holder;
    try {
      // Inflates and caches a holder only for new rows; recycled rows read it from their tag.
      if (convertView == null) {
        convertView = ((LayoutInflater) adj.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadsheetadj_groupview, null);
        holder = new GroupViewHolder();
        holder.numberView = (TextView) convertView.findViewById(R.id.tv1);
        holder.dateView = (TextView) convertView.findViewById(R.id.tv2);
        holder.statusView = (TextView) convertView.findViewById(R.id.tv3);
        holder.amountView = (TextView) convertView.findViewById(R.id.tv4);
        convertView.setTag(holder);
      } else {
        holder = (GroupViewHolder) convertView.getTag();
      }
      if (holder != null) {
        AdjustmentItem item = (AdjustmentItem) items.get(groupPosition);
        // The number column shows the trimmed quantity string, and the other columns show the
        // description and formatted unit price and amount.
        holder.numberView.setText(AppUtils.getTrimmedItemCode("", String.valueOf(item.qty)));
        holder.dateView.setText(item.description);
        holder.statusView.setText(AppHelper.getAutoUomCore(adj, String.valueOf(item.qty), 0, 0, 0, item.unitPrice, 0, ""));
        holder.amountView.setText(AppHelper.getAutoUomCore(adj, String.valueOf(item.qty), 0, 0, 0, item.amount, 0, ""));
        // The same view ID is recorded for every row, so the form keeps one ID rather than one per
        // row.
        adj.displayViewId = holder.amountView.getId();
      }
    } catch (Exception e) {
      // Failures are logged, and the view is returned as far as it was bound.
      AppHelper.logException("getGroupView", e, LoadSheetAdjAdapter.class.getSimpleName());
    }

    return convertView;
  }
}
