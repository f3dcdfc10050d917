/*
 * Read-only adapter that shows an order history summary's line items. The constructor stores the
 * list into the activity's lineItems, and the row count and every row read that shared field.
 * getView reuses or inflates a row tagged with an OrderLineViewHolder, then fills code,
 * description, quantity, unit price, promotion, tax and line total from a MediaClip item. Amounts
 * are rounded and formatted with StartupLoader.version as the setting. Free-good rows hide their
 * amounts, and stock and SO fields are always hidden.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdenor.xnapppresales.forms.OrderHistorySummary;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model2.MediaClip;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

/**
 * adapter for order summary readonly
 */
public final class OrderSummaryAdapter extends BaseAdapter {
    public final OrderHistorySummary summary;

    public OrderSummaryAdapter(OrderHistorySummary summary, ArrayList list) {
        this.summary = summary;
        // This overwrites the activity's lineItems, so later reassignment of that field by the
        // activity changes what getCount reports.
        summary.lineItems = list;
    }

    @Override
    public final int getCount() {
        return summary.lineItems.size();
    }

    /**
     * Items cannot be fetched through the adapter, and every row reports id 0.
     */
    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int index, View reuseView, ViewGroup parent) {
        OrderHistorySummary summary = this.summary;
        OrderLineViewHolder holder = null;

        View view = reuseView;

        try {
            if (reuseView != null) {
                // A reused view without a tag yields a null holder, which is returned unfilled
                // below.
                holder = (OrderLineViewHolder) reuseView.getTag();
            } else {
                holder = new OrderLineViewHolder();
                view = ((LayoutInflater) summary.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ordersummary_listview_readonly_v2, null);
                holder.itemCode = view.findViewById(R.id.tvItemCode);
                holder.promoAmt = view.findViewById(R.id.tvPromoAmt);
                holder.itemDesc = view.findViewById(R.id.tvItemDesc);
                holder.orderQty = view.findViewById(R.id.tvOrder);
                holder.totalLineAmt = view.findViewById(R.id.tvTotalLineAmt);
                holder.soValue = view.findViewById(R.id.tvSOVal);
                holder.lineLevelTax = view.findViewById(R.id.tvLineLevelTax);
                holder.cstStock = view.findViewById(R.id.tvCstStock);
                holder.unitPrice = view.findViewById(R.id.tvUnitPrice);
                view.findViewById(R.id.tvTHB);
                holder.promotionImage = view.findViewById(R.id.imgPromotion);
                holder.soAchievedImage = view.findViewById(R.id.imgSOAchieved);
                view.findViewById(R.id.imgLineLevelTax);
                view.findViewById(R.id.imgUnitPrice);
                holder.row3Layout = view.findViewById(R.id.lstRow3);
                holder.freegoodImage = view.findViewById(R.id.imgFreegood);
                holder.thbLayout = view.findViewById(R.id.thblayout);
                holder.lineLevelTaxLayout = view.findViewById(R.id.lin_LineLevelTax);
                view.setTag(holder);
            }
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, OrderSummaryAdapter.class.getSimpleName());
            // An inflation failure returns the reused view, or a partly built untagged one.
            return view;
        }

        if (holder == null) {
            return view;
        } else {
            OrderLineViewHolder holder_1 = holder;

            try {
                AppHelper.writeLogWithLevel(2, "getView : start", "OrderHistorySummary", "TRACE");
                MediaClip item = (MediaClip) summary.lineItems.get(index);
                holder_1.itemCode.setText(item.author);
                holder_1.itemDesc.setText(item.description);
                holder_1.orderQty.setText(item.tag);
                double taxValue = item.offsetY;

                // Tax applies only when orderData.height is 1: it is forced to 0 when fps is
                // positive, otherwise it is offsetY times startTime. For any other height, the raw
                // offsetY is shown unmultiplied.
                if (summary.orderData.height == 1) {
                    if (summary.orderData.fps > 0.0) {
                        taxValue = 0.0;
                    } else {
                        if (LocationSettings.autoTaxEnabled == 1)
                            item.offsetY = (new TaxCalculator(summary).getCascadeHeaderTax(CustomerData.customerId) * (item.endTime - item.offsetX)) / 100.0;
                        taxValue = item.offsetY * item.startTime;
                    }
                }

                // Worked example: startTime 3, endTime 50, opacity 2, offsetX 5 and offsetY 4.5
                // give 3 * (50 - 7 + 4.5) = 142.5.
                double totalLineAmount = item.startTime * ((item.endTime - (item.opacity + item.offsetX)) + item.offsetY);
                holder_1.totalLineAmt.setText(AppUtils.formatDouble(AppUtils.roundDecimal(totalLineAmount, StartupLoader.version), StartupLoader.version));
                holder_1.unitPrice.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.endTime, StartupLoader.version), StartupLoader.version));
                // Only an exact zero hides the promotion; otherwise it shows offsetX times
                // startTime.
                if (item.offsetX == 0.0) {
                    holder_1.promoAmt.setVisibility(View.INVISIBLE);
                    holder_1.promotionImage.setVisibility(View.INVISIBLE);
                } else {
                    holder_1.promoAmt.setVisibility(View.VISIBLE);
                    holder_1.promotionImage.setVisibility(View.VISIBLE);
                    holder_1.promoAmt.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.offsetX * item.startTime, StartupLoader.version), StartupLoader.version));
                }
                // This also hides the tax when the fps branch forced it to 0.
                if (taxValue == 0.0) {
                    holder_1.lineLevelTaxLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder_1.lineLevelTaxLayout.setVisibility(View.VISIBLE);
                    holder_1.lineLevelTax.setText(AppUtils.formatDouble(AppUtils.roundDecimal(taxValue, StartupLoader.version), StartupLoader.version));
                }

                // This runs after the promotion block, so for layer 1 rows it overrides any
                // promotion visibility set above.
                if (item.layer == 1) {
                    holder_1.row3Layout.setVisibility(View.GONE);
                    holder_1.thbLayout.setVisibility(View.INVISIBLE);
                    holder_1.totalLineAmt.setVisibility(View.INVISIBLE);
                    holder_1.promoAmt.setVisibility(View.INVISIBLE);
                    holder_1.promotionImage.setVisibility(View.INVISIBLE);
                    holder_1.freegoodImage.setVisibility(View.VISIBLE);
                    holder_1.freegoodImage.setBackgroundResource(R.drawable.lv_icon_freegood);
                } else {
                    holder_1.row3Layout.setVisibility(View.VISIBLE);
                    holder_1.thbLayout.setVisibility(View.VISIBLE);
                    holder_1.totalLineAmt.setVisibility(View.VISIBLE);
                    holder_1.freegoodImage.setVisibility(View.GONE);
                }

                holder_1.cstStock.setVisibility(View.INVISIBLE);
                holder_1.soValue.setVisibility(View.INVISIBLE);
                holder_1.soAchievedImage.setVisibility(View.INVISIBLE);
            } catch (Exception exception) {
                // A binding error is logged and the row is returned partly filled.
                AppHelper.logException("getView", exception, OrderSummaryAdapter.class.getSimpleName());
            }

            return view;

        }
    }

}
