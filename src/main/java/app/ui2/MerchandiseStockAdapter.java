/*
 * Adapts a list of stock-check items into expandable-list rows with no children, so each item is
 * one group row. getGroupView reuses an OrderLineHolder kept in the row's tag, fills it according
 * to the activity's product level, and colours it by whether the group is expanded. The expanded
 * row's holder is stored on the activity as keypadViews, and that stored holder decides whether
 * the row's cells are recoloured.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.ProductLevel;
import app.util4.StockCheckItem;

import com.evdenor.xnapppresales.forms.MerchandiseStockCheckV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class MerchandiseStockAdapter extends CountedExpandableAdapter {
   public final MerchandiseStockCheckV2 activity;
   public ArrayList items;
   public int layoutId;

   public MerchandiseStockAdapter(MerchandiseStockCheckV2 activity, ArrayList items) {
      super(items.size(), 1);
      this.activity = activity;
      this.items = new ArrayList();

      try {
         this.layoutId = R.layout.merchandise_stock_chk_list_v2;
         this.items = items;
      } catch (Exception e) {
         AppHelper.logException("MerchStokcheckListViewAdapter", e, MerchandiseStockAdapter.class.getSimpleName());
      }
   }

   @Override
   public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      return convertView;
   }

   @Override
   public final int getChildrenCount(int groupPosition) {
      // Every group reports zero children, so expanding a group only changes how getGroupView
      // draws that row.
      return 0;
   }

   @Override
   public final int getGroupCount() {
      // Reads items.size() on each call rather than the size passed to super.
      return this.items.size();
   }

   @Override
   public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      StockCheckItem item;
      try {
         // An index outside items is logged, and the recycled view is returned unchanged.
         item = (StockCheckItem)this.items.get(groupPosition);
      } catch (Exception e) {
         AppHelper.logException("getGroupView", e, MerchandiseStockAdapter.class.getSimpleName());
         return convertView;
      }

      MerchandiseStockCheckV2 activity = this.activity;

      try {
         OrderLineHolder holder;
         // A new row is inflated and its views looked up once, then the holder is stored as the
         // tag; recycled rows take the holder from the tag.
         if(convertView == null) {
            holder = new OrderLineHolder();
            convertView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, (ViewGroup)null);
            holder.itemDesc = (TextView)convertView.findViewById(R.id.tvDesc);
            holder.itemCode = (TextView)convertView.findViewById(R.id.tvItemCode);
            // OrderLineHolder fields are reused: orderQty shows total facing, totalLineAmt shows
            // facing before and promoAmt shows facing after.
            holder.orderQty = (TextView)convertView.findViewById(R.id.tvTotalFacing);
            holder.totalLineAmt = (TextView)convertView.findViewById(R.id.tvFacingBefore);
            holder.promoAmt = (TextView)convertView.findViewById(R.id.tvFacingAfter);
            holder.row3Layout = (LinearLayout)convertView.findViewById(R.id.linMainLayout);
            convertView.setTag(holder);
         } else {
            holder = (OrderLineHolder)convertView.getTag();
         }

         if(holder != null) {
            ProductLevel level = activity.viewType;
            // Brand and Line levels show the category description and facing totals cut to whole
            // numbers (12.7 shows as 12) and hide the description. Item level shows the
            // preformatted texts. Any other level leaves the recycled texts as they were.
            if(level != ProductLevel.Brand && level != ProductLevel.Line) {
               if(level == ProductLevel.Item) {
                  holder.orderQty.setText(item.totalFacingText);
                  holder.itemDesc.setVisibility(View.VISIBLE);
                  holder.itemCode.setText(AppUtils.getTrimmedItemCode("", item.itemCode));
                  holder.itemDesc.setText(String.valueOf(item.description));
                  holder.totalLineAmt.setText(item.facingBeforeText);
                  holder.promoAmt.setText(item.facingAfterText);
               }
            } else {
               holder.orderQty.setText(String.valueOf((int)item.totalFacing));
               holder.itemDesc.setVisibility(View.GONE);
               holder.itemCode.setText(String.valueOf(item.categoryDescription));
               holder.totalLineAmt.setText(String.valueOf((int)item.totalFacingBefore));
               holder.promoAmt.setText(String.valueOf((int)item.totalFacingAfter));
            }

            if(isExpanded) {
               holder.row3Layout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
               // Cell colours are reset only when this holder differs from the one stored on the
               // activity, so redrawing the same expanded row keeps its current cell colours.
               OrderLineHolder selected = activity.keypadViews;
               if(selected == null || selected != holder) {
                  holder.totalLineAmt.setBackgroundColor(0);
                  holder.promoAmt.setBackgroundColor(activity.getResources().getColor(R.color.clr_theme9));
                  holder.orderQty.setBackgroundColor(activity.getResources().getColor(R.color.clr_theme9));
               }
               // Returns early, so the collapsed-row reset below does not run for the expanded
               // row.
               activity.keypadViews = holder;
               return convertView;
            }

            // Collapsed rows get transparent cells and the plain background, which undoes any
            // highlight left on a recycled view.
            holder.orderQty.setBackgroundColor(0);
            holder.totalLineAmt.setBackgroundColor(0);
            holder.promoAmt.setBackgroundColor(0);
            holder.row3Layout.setBackgroundResource(R.drawable.lv_bg_v2);
         }
         return convertView;
      } catch (Exception e) {
         AppHelper.logException("getGroupView", e, MerchandiseStockAdapter.class.getSimpleName());
         return convertView;
      }
   }
}
