/*
 * Handles the collapse of an expandable list group for one of three screens, chosen by kind: an
 * order-taking screen, a load request, or an empties-return fragment. For orders, the collapsed
 * line's typed quantities are clamped at zero, turned into display text, repriced and added into
 * the order totals, and then the screen's edit state is cleared. For load requests, the item's
 * unit text is rebuilt before filters are reapplied. Empties returns go to the activity's shared
 * event handler.
 */
package app.ui2;

import app.data.RouteSettings;

import android.widget.ExpandableListView;

import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.ui3.StockItem;
import app.ui4.EmptiesReturnFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

/**
 * kind selects the branch in onGroupCollapse, and target is cast there to the matching screen
 * type, so the two must agree: 0 with OrderTakingV2, 1 with LoadRequest, any other value with
 * EmptiesReturnFragment.
 */
public final class CollapseListener implements ExpandableListView.OnGroupCollapseListener {
   public final int kind;
   public final Object target;

   public CollapseListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onGroupCollapse(int groupPosition) {
      Object target = this.target;
      switch(this.kind) {
      case 0:
         OrderTakingV2 orderTaking = (OrderTakingV2)target;
         try {
            // Cleared first, so the flag is reset even when a later step throws and the catch
            // below logs it.
            orderTaking.isGroupExpanded = false;
            // A position of -1 skips the line update but still runs the resets at the end of the
            // try.
            if(groupPosition != -1) {
               OrderLine2 line = (OrderLine2)orderTaking.orderItems.get(groupPosition);
               // Only a positive price keeps the quantity; a zero or negative price takes the else
               // path, which warns and zeroes the quantity.
               if(line.price > 0.0D) {
                  if(!orderTaking.splitQuantityMode) {
                     // In single-quantity mode, a negative entry goes through
                     // updateOrderQuantities with zero values before the text is rebuilt from
                     // line.quantity.
                     if(line.quantity < 0.0D) {
                        OrderTakingV2.updateOrderQuantities(orderTaking, 0.0D, line, 0.0D);
                     }
                     line.quantityText = line.displayQuantity = AppHelper.getAutoUomForDetail(orderTaking, line, line.quantity, line.quantityText);
                  } else {
                     // negative unit quantities are cleared before they are summed
                     if(line.uomQuantity1 < 0.0D) {
                        line.uomQuantity1 = 0.0D;
                        line.uomAmount1 = 0.0D;
                     }
                     double firstQuantity = line.uomQuantity1;
                     double afterFirst = 0.0D + firstQuantity;
                     if(line.uomQuantity2 < 0.0D) {
                        line.uomQuantity2 = 0.0D;
                        line.uomAmount2 = 0.0D;
                     }
                     double afterSecond = afterFirst + line.uomQuantity2;
                     if(line.uomQuantity3 < 0.0D) {
                        line.uomQuantity3 = 0.0D;
                        line.uomAmount3 = 0.0D;
                     }
                     double afterThird = afterSecond + line.uomQuantity3;
                     if(line.uomQuantity4 < 0.0D) {
                        line.uomQuantity4 = 0.0D;
                        line.uomAmount4 = 0.0D;
                     }
                     // Example: unit quantities 2, -1, 3 and 0 become 2, 0, 3 and 0, with the
                     // second amount also zeroed, giving a total of 5.
                     double totalQuantity = line.totalUomQuantity = afterThird + line.uomQuantity4;
                     line.uomQuantityText1 = AppHelper.getAutoUomForDetail(orderTaking, line, firstQuantity, line.uomQuantityText1);
                     line.uomQuantityText2 = AppHelper.getAutoUomForDetail(orderTaking, line, line.uomQuantity2, line.uomQuantityText2);
                     line.uomQuantityText3 = AppHelper.getAutoUomForDetail(orderTaking, line, line.uomQuantity3, line.uomQuantityText3);
                     line.uomQuantityText4 = AppHelper.getAutoUomForDetail(orderTaking, line, line.uomQuantity4, line.uomQuantityText4);
                     line.totalQuantityText = AppHelper.getAutoUomForDetail(orderTaking, line, totalQuantity, "");
                     // recalculateLine runs only in split mode, after the total is stored, and
                     // receives the route's transaction type.
                     orderTaking.recalculateLine(RouteSettings.transactionType, line);
                  }
                  orderTaking.checkPriceChange(line, groupPosition, true);
                  // The price is rounded and then formatted with the same StartupLoader.version
                  // argument.
                  line.priceText = AppUtils.formatDecimal(AppUtils.roundValue(line.price, StartupLoader.version), StartupLoader.version);
                  // Snapshot taken after checkPriceChange, so it holds the net amount just computed.
                  line.lastNetAmount = line.netAmount;
                  line.lineAmountText = AppUtils.formatDecimal(line.lineAmount, StartupLoader.version);
                  line.discountAmountText = AppUtils.formatDecimal(line.discountAmount, StartupLoader.version);
                  // Order totals are refreshed last, after the line's amounts and texts are set.
                  orderTaking.refreshOrderTotals();
               } else {
                  MessageBuilder.create(orderTaking, 0, 2, orderTaking.getString(R.string.Msg_ItemPriceNotAvailable)).show();
                  line.quantity = 0.0D;
                  line.quantityText = line.displayQuantity = AppHelper.getAutoUomForDetail(orderTaking, line, 0.0D, null);
                  orderTaking.subAdapter.notifyDataSetChanged();
               }
               // The default-unit quantity that promotions read is set on both the priced and unpriced
               // paths, but only when the promotion setting is positive.
               if(LocationSettings.promotionCalcSetting > 0.0F) {
                  PromotionCalculator2.setDefaultUomQty(PromotionCalculator2.context, line);
               }
               orderTaking.onDataUpdated();
            }
            // These resets sit inside the try, so an exception in the line update leaves
            // currentValue and openedGroupIndex unchanged.
            orderTaking.currentValue = "";
            int selectedPosition = OrderTakingV2.getListPosition(orderTaking);
            orderTaking.openedGroupIndex = -1;
         } catch (Exception e) {
            AppHelper.logException("setOnGroupCollapseListener", e, CollapseListener.class.getSimpleName());
         }
         return;
      case 1:
         LoadRequest request = (LoadRequest)target;
         // This branch has no try block, so groupPosition must be a valid index into itemList, or
         // the exception from get reaches the caller.
         StockItem stockItem = (StockItem)request.itemList.get(groupPosition);
         String itemCode = stockItem.itemCode;
         double width = stockItem.width;
         String extraInfo = stockItem.extraInfo;
         // extraInfo is rebuilt from the item code, the width and its previous value, with zeros
         // for the other arguments, before applyFilters runs on the request.
         stockItem.extraInfo = AppHelper.getAutoUomCore((LoadRequest)target, itemCode, 0, 0, 0, width, 0, extraInfo);
         request.applyFilters();
         return;
      default:
         // Passes the position and the fragment's emptiesList to the static handler on
         // EmptiesReturnActivity.
         EmptiesReturnActivity.eventHandler.onGroupCollapse(groupPosition, ((EmptiesReturnFragment)target).emptiesList);
      }

   }
}
