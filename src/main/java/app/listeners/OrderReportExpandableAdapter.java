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

/**
 * Expandable list of order groups. Each group is a HashMap read through the invoice's columnKeys,
 * and its children are loaded per group with ReportsInvoice.loadOrderDescriptions.
 */
public final class OrderReportExpandableAdapter extends CountedExpandableAdapter {
  public ArrayList groups;
  public final ReportsInvoice invoice;

  public OrderReportExpandableAdapter(ReportsInvoice reportsInvoice, int i2, ArrayList arrayList) {
    super(i2, 1);
    this.invoice = reportsInvoice;
    new ArrayList();
    try {
      // Only the reference is stored, so later changes to the caller's list show up in the
      // adapter.
      this.groups = arrayList;
    } catch (Exception e2) {
      AppHelper.logException("OrderExpandableAdapter", e2, OrderReportExpandableAdapter.class.getSimpleName());
    }
  }

  @Override
  public final View getChildView(int i2, int i3, boolean z3, View view, ViewGroup viewGroup) {
    ArrayList arrayList = this.groups;
    ReportsInvoice reportsInvoice = this.invoice;
    View view2 = null;
    try {
      // A fresh child view is inflated on every call; the passed-in view is never reused.
      View inflate = ((LayoutInflater) reportsInvoice.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reports_order_expandable_childview, null);
      view2 = inflate;
      if (inflate != null) {
        TextView textView = (TextView) inflate.findViewById(R.id.tvCode);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv1);
        TextView textView3 = (TextView) inflate.findViewById(R.id.tv2);
        TextView textView4 = (TextView) inflate.findViewById(R.id.tv3);
        textView4.requestFocus();
        // The values under key indexes 3 and 5 must be numeric strings. A non-number throws, is
        // logged below, and the inflated but unfilled view is returned.
        ArrayList loadOrderDescriptions = ReportsInvoice.loadOrderDescriptions(reportsInvoice, Integer.valueOf(Integer.parseInt((String) ((HashMap) arrayList.get(i2)).get(reportsInvoice.columnKeys[3]))), Integer.valueOf((String) ((HashMap) arrayList.get(i2)).get(reportsInvoice.columnKeys[5])));
        // With no descriptions the inflated layout is returned without any text set.
        if (loadOrderDescriptions.size() > 0) {
          LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.lstRow1);
          LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.lstRow2);
          LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.lstRow3);
          // Child 0 is the header row; the rest map to the list shifted by one
          if (i3 > 0) {
            // For example, child 3 shows the description at index 2.
            int i4 = i3 - 1;
            textView.setText(((Promotion) loadOrderDescriptions.get(i4)).promoCode);
            textView2.setText(((Promotion) loadOrderDescriptions.get(i4)).promoName);
            textView3.setText(((Promotion) loadOrderDescriptions.get(i4)).promoDetail);
            String formatDouble = AppUtils.formatDouble(((Promotion) loadOrderDescriptions.get(i4)).amount, StartupLoader.version);
            // The free flag takes precedence over the promo flag. Only a line with neither flag
            // shows its discount, and only when that discount is positive.
            if (((Promotion) loadOrderDescriptions.get(i4)).freeFlag.equals("1")) {
              textView4.setText(formatDouble + "(" + reportsInvoice.getString(R.string.LblText_OrdSummaryF) + ")");
            } else if (((Promotion) loadOrderDescriptions.get(i4)).promoFlag.equals("1")) {
              textView4.setText(formatDouble + "(P)");
            } else {
              String formatDouble2 = AppUtils.formatDouble((float) ((Promotion) loadOrderDescriptions.get(i4)).discountValue, StartupLoader.version);
              // The formatted text is parsed back, so the test uses the discount as it would be
              // displayed.
              if (AppUtils.toFloat(formatDouble2) > 0.0f) {
                textView4.setText(formatDouble + "(" + formatDouble2 + ")");
              } else {
                textView4.setText(formatDouble);
              }
            }
          } else {
            linearLayout3.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            textView.setTypeface(null, Typeface.BOLD);
            textView3.setTypeface(null, Typeface.BOLD);
            textView4.setTypeface(null, Typeface.BOLD);
          }
        }
      }
    } catch (Exception e2) {
      AppHelper.logException("getChildView", e2, OrderReportExpandableAdapter.class.getSimpleName());
    }
    return view2;
  }

  @Override
  public final int getChildrenCount(int i2) {
    ArrayList arrayList = this.groups;
    HashMap hashMap = (HashMap) arrayList.get(i2);
    ReportsInvoice reportsInvoice = this.invoice;
    // The descriptions are loaded again on every call, and getChildView repeats the same load for
    // each child.
    int size = ReportsInvoice.loadOrderDescriptions(reportsInvoice, Integer.valueOf((String) hashMap.get(reportsInvoice.columnKeys[3])), Integer.valueOf((String) ((HashMap) arrayList.get(i2)).get(reportsInvoice.columnKeys[5]))).size();
    // One extra child for the header row
    if (size > 0) {
      return size + 1;
    }
    return 0;
  }

  @Override
  public final View getGroupView(int i2, boolean z3, View view, ViewGroup viewGroup) {
    View view2 = view;
    ArrayList arrayList = this.groups;
    ReportsInvoice reportsInvoice = this.invoice;
    try {
      TextViewHolder textViewHolder;
      // Group views are reused through the holder kept in the tag. A recycled view whose tag is
      // null is returned without new text.
      if (view == null) {
        view2 = ((LayoutInflater) reportsInvoice.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reports_order_expandablelist_layout, null);
        textViewHolder = new TextViewHolder();
        textViewHolder.primaryText = (TextView) view2.findViewById(R.id.tv1);
        textViewHolder.secondaryText = (TextView) view2.findViewById(R.id.tv2);
        textViewHolder.tertiaryText = (TextView) view2.findViewById(R.id.tv3);
        view2.setTag(textViewHolder);
      } else {
        textViewHolder = (TextViewHolder) view.getTag();
      }
      if (textViewHolder != null) {
        textViewHolder.primaryText.setText((CharSequence) ((HashMap) arrayList.get(i2)).get(reportsInvoice.columnKeys[0]));
        textViewHolder.secondaryText.setText((CharSequence) ((HashMap) arrayList.get(i2)).get(reportsInvoice.columnKeys[1]));
        String formatDouble = AppUtils.formatDouble(AppUtils.toFloat((String) ((HashMap) arrayList.get(i2)).get(reportsInvoice.columnKeys[2])), StartupLoader.version);
        textViewHolder.tertiaryText.setText(formatDouble);
        // A positive value under key index 4 is shown in brackets on a second line below the
        // amount from key index 2.
        String formatDouble2 = AppUtils.formatDouble(AppUtils.toFloat((String) ((HashMap) arrayList.get(i2)).get(reportsInvoice.columnKeys[4])), StartupLoader.version);
        if (AppUtils.toFloat(formatDouble2) > 0.0f) {
          textViewHolder.tertiaryText.setText(formatDouble + "\n(" + formatDouble2 + ")");
        } else {
          textViewHolder.tertiaryText.setText(formatDouble);
        }
      }
    } catch (Exception e2) {
      AppHelper.logException("getGroupView", e2, OrderReportExpandableAdapter.class.getSimpleName());
    }
    return view2;
  }
}
