/*
 * Lists free-goods deficit rows on the FreeGoodsDeficit screen, one FreeGoodsItem per row,
 * recycling rows through FreeGoodsRowHolder. The row count comes from customerProfileValues, set
 * in the constructor, while the row data comes from deficitDetails. Each row shows the trimmed
 * item code, the description and the two quantity labels, and is tinted red when the ordered
 * quantity exceeds the fulfilled quantity.
 */
package n5;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.orderrequest.FreeGoodsDeficit;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class FreeGoodsDeficitAdapter extends BaseAdapter {
    public final int layoutId;
    public final FreeGoodsDeficit deficit;

    /**
     * The list is stored into deficit.customerProfileValues, which drives getCount. getView reads
     * deficit.deficitDetails instead, so both must hold the same rows in the same order.
     */
    public FreeGoodsDeficitAdapter(FreeGoodsDeficit deficit1, ArrayList arrayList1) {

        this.deficit = deficit1;
        this.deficit.customerProfileValues = arrayList1;
        layoutId = R.layout.freegoodsdeficit_row;
    }

    @Override
    public int getCount() {
        return deficit.customerProfileValues.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0, so callers get no row data or stable ids through
        // the adapter and must read the screen's lists directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemCode;
        TextView orderQty;
        TextView fullfillqty;
        TextView itemdescription;

        FreeGoodsDeficit deficitController = deficit;
        // The item is fetched outside the try block, so a position past the end of deficitDetails
        // throws out of getView instead of being logged.
        FreeGoodsItem item = (FreeGoodsItem) deficitController.deficitDetails.get(position);
        FreeGoodsRowHolder holder;
        try {

            if (convertView == null) {
                holder = new FreeGoodsRowHolder();
                LayoutInflater inflater = (LayoutInflater) deficit
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutId, null);
                holder.itemCodeView = (TextView) convertView
                        .findViewById(R.id.tvItemCode);
                holder.orderQtyView = (TextView) convertView
                        .findViewById(R.id.tvOrderQty);

                holder.fullFillQtyView = (TextView) convertView
                        .findViewById(R.id.tvFullFillQty);
                holder.itemDescriptionView = (TextView) convertView
                        .findViewById(R.id.tvItemDescription);
                convertView.setTag(holder);
            } else {
                holder = (FreeGoodsRowHolder) convertView.getTag();
            }
            if (holder != null) {
                // Both quantities are parsed before any text is set; non-numeric or null text
                // throws, is logged below, and a recycled row then keeps the text and colour of
                // the item it last showed.
                int intValue = Integer.parseInt(item.orderQty);
                int intValue1 = Integer.parseInt(item.fullFillQty);

                itemCode = holder.itemCodeView;

                itemCode.setText(AppUtils.getTrimmedItemCode("", item.itemCode));

                itemdescription = holder.itemDescriptionView;
                itemdescription.setText(item.itemDescription);

                orderQty = holder.orderQtyView;
                // The labels are what the user sees; the raw quantity strings are used only for
                // the comparison below.
                orderQty.setText(item.orderQtyLabel);

                fullfillqty = holder.fullFillQtyView;
                fullfillqty.setText(item.fullFillQtyLabel);
                // Example: orderQty "10" and fullFillQty "7" give 10 > 7, so the row turns
                // #F78181; "7" and "7" give white. White is set explicitly so a recycled row loses
                // an earlier red tint.
                if (intValue > intValue1) {
                    convertView.setBackgroundColor(Color.parseColor("#F78181"));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, FreeGoodsDeficitAdapter.class.getSimpleName());
        }

        return convertView;
    }

}
