/*
 * Backs an expandable order report in which each group is a HashMap row read through the screen's
 * columnKeys. Each group's children are the Promotion lines that
 * ReportsInvoice.loadOrderDescriptions returns for the ids in columns 3 and 5. getChildrenCount
 * and getChildView both call that loader on every request, so the count and the rows agree only
 * while its data stays unchanged. Child 0 is a bold header row, and later children map one-to-one
 * onto the returned list.
 */
package app.listeners;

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

import com.evdenor.xnapppresales.forms.invoice.ReportsInvoice;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderReportExpandableAdapter extends CountedExpandableAdapter {
  /**
   * Each element is a HashMap of strings keyed by ReportsInvoice.columnKeys; the list passed in is
   * stored itself, not a copy.
   */
  public ArrayList groups;
  public final ReportsInvoice invoice;

  public OrderReportExpandableAdapter(ReportsInvoice reportsInvoice, int groupCount, ArrayList groups) {
    super(groupCount, 1);
    this.invoice = reportsInvoice;
    new ArrayList();
    try {
      this.groups = groups;
    } catch (Exception e) {
      AppHelper.logException("OrderExpandableAdapter", e, OrderReportExpandableAdapter.class.getSimpleName());
    }
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    ArrayList arrayList = this.groups;
    ReportsInvoice reportsInvoice = this.invoice;
    View childView = null;
    try {
      // A new child layout is inflated on every call and convertView is never reused, so a row
      // carries no state from another position.
      View inflate = ((LayoutInflater) reportsInvoice.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reports_order_expandable_childview, null);
      childView = inflate;
      if (inflate != null) {
        TextView codeView = (TextView) inflate.findViewById(R.id.tvCode);
        TextView nameView = (TextView) inflate.findViewById(R.id.tv1);
        TextView detailView = (TextView) inflate.findViewById(R.id.tv2);
        TextView amountView = (TextView) inflate.findViewById(R.id.tv3);
        amountView.requestFocus();
        // Columns 3 and 5 of the group row are turned into integers to load that group's lines.
        // Non-numeric text throws, is logged below, and the returned view is the inflated but
        // unfilled layout.
        ArrayList descriptions = ReportsInvoice.loadOrderDescriptions(reportsInvoice, Integer.valueOf(Integer.parseInt((String) ((HashMap) arrayList.get(groupPosition)).get(reportsInvoice.columnKeys[3]))), Integer.valueOf((String) ((HashMap) arrayList.get(groupPosition)).get(reportsInvoice.columnKeys[5])));
        if (descriptions.size() > 0) {
          LinearLayout row1Layout = (LinearLayout) inflate.findViewById(R.id.lstRow1);
          LinearLayout row2Layout = (LinearLayout) inflate.findViewById(R.id.lstRow2);
          LinearLayout row3Layout = (LinearLayout) inflate.findViewById(R.id.lstRow3);
          // Child 0 is the header row; the rest map to the list shifted by one
          if (childPosition > 0) {
            // For example, childPosition 3 reads descriptions index 2.
            int descriptionIndex = childPosition - 1;
            codeView.setText(((Promotion) descriptions.get(descriptionIndex)).promoCode);
            nameView.setText(((Promotion) descriptions.get(descriptionIndex)).promoName);
            detailView.setText(((Promotion) descriptions.get(descriptionIndex)).promoDetail);
            String amountText = AppUtils.formatDouble(((Promotion) descriptions.get(descriptionIndex)).amount, StartupLoader.version);
            // Suffix precedence: a free line shows the free label; otherwise a promotion line
            // shows (P); otherwise a positive discount appears in parentheses. Both flags are
            // compared with the string "1".
            if (((Promotion) descriptions.get(descriptionIndex)).freeFlag.equals("1")) {
              amountView.setText(amountText + "(" + reportsInvoice.getString(R.string.LblText_OrdSummaryF) + ")");
            } else if (((Promotion) descriptions.get(descriptionIndex)).promoFlag.equals("1")) {
              amountView.setText(amountText + "(P)");
            } else {
              String discountText = AppUtils.formatDouble((float) ((Promotion) descriptions.get(descriptionIndex)).discountValue, StartupLoader.version);
              // The discount is compared after formatting, so a value that formats to zero gets no
              // suffix.
              if (AppUtils.toFloat(discountText) > 0.0f) {
                amountView.setText(amountText + "(" + discountText + ")");
              } else {
                amountView.setText(amountText);
              }
            }
          } else {
            // The header row keeps the layout's own texts, hides the third row and the name
            // column, and bolds the remaining three.
            row3Layout.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            codeView.setTypeface(null, Typeface.BOLD);
            detailView.setTypeface(null, Typeface.BOLD);
            amountView.setTypeface(null, Typeface.BOLD);
          }
        }
      }
    } catch (Exception e) {
      AppHelper.logException("getChildView", e, OrderReportExpandableAdapter.class.getSimpleName());
    }
    // The view built so far is returned even after a caught failure, or null if inflation itself
    // failed.
    return childView;
  }

  @Override
  public final int getChildrenCount(int groupPosition) {
    ArrayList arrayList = this.groups;
    HashMap hashMap = (HashMap) arrayList.get(groupPosition);
    ReportsInvoice reportsInvoice = this.invoice;
    // Columns 3 and 5 go through Integer.valueOf with no catch here, so a missing or non-numeric
    // id propagates out of this method.
    int size = ReportsInvoice.loadOrderDescriptions(reportsInvoice, Integer.valueOf((String) hashMap.get(reportsInvoice.columnKeys[3])), Integer.valueOf((String) ((HashMap) arrayList.get(groupPosition)).get(reportsInvoice.columnKeys[5]))).size();
    // One extra child for the header row
    if (size > 0) {
      return size + 1;
    }
    return 0;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    View groupView = convertView;
    ArrayList arrayList = this.groups;
    ReportsInvoice reportsInvoice = this.invoice;
    try {
      TextViewHolder textViewHolder;
      // Group rows use the holder pattern: a fresh inflation stores its three TextViews in the
      // view's tag, and a recycled convertView takes them back from there.
      if (convertView == null) {
        groupView = ((LayoutInflater) reportsInvoice.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reports_order_expandablelist_layout, null);
        textViewHolder = new TextViewHolder();
        textViewHolder.primaryText = (TextView) groupView.findViewById(R.id.tv1);
        textViewHolder.secondaryText = (TextView) groupView.findViewById(R.id.tv2);
        textViewHolder.tertiaryText = (TextView) groupView.findViewById(R.id.tv3);
        groupView.setTag(textViewHolder);
      } else {
        textViewHolder = (TextViewHolder) convertView.getTag();
      }
      if (textViewHolder != null) {
        textViewHolder.primaryText.setText((CharSequence) ((HashMap) arrayList.get(groupPosition)).get(reportsInvoice.columnKeys[0]));
        textViewHolder.secondaryText.setText((CharSequence) ((HashMap) arrayList.get(groupPosition)).get(reportsInvoice.columnKeys[1]));
        // Column 2 is the main amount. Column 4 is added below it in parentheses only when its
        // formatted value is above zero; otherwise the main amount appears alone.
        String amountText = AppUtils.formatDouble(AppUtils.toFloat((String) ((HashMap) arrayList.get(groupPosition)).get(reportsInvoice.columnKeys[2])), StartupLoader.version);
        textViewHolder.tertiaryText.setText(amountText);
        String secondAmountText = AppUtils.formatDouble(AppUtils.toFloat((String) ((HashMap) arrayList.get(groupPosition)).get(reportsInvoice.columnKeys[4])), StartupLoader.version);
        if (AppUtils.toFloat(secondAmountText) > 0.0f) {
          textViewHolder.tertiaryText.setText(amountText + "\n(" + secondAmountText + ")");
        } else {
          textViewHolder.tertiaryText.setText(amountText);
        }
      }
    } catch (Exception e) {
      AppHelper.logException("getGroupView", e, OrderReportExpandableAdapter.class.getSimpleName());
    }
    return groupView;
  }
}
