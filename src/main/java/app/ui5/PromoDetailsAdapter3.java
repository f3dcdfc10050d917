/*
 * Binds rows of HashMap items, read through the columnKeys array, into four text columns plus a
 * separator strip. Each row is compared with the row before it: when the group key changes, the
 * separator is shown grey, or blue when the row also has zero points and the same sum as the
 * previous row. The global LocationSettings.layoutMode decides which key indexes hold the group,
 * sum and points, and which columns get long-click handlers. The constructor's type decides
 * whether the third column gets the currency symbol.
 */
package app.ui5;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;
import app.data.PresalesLoader;
import app.error.ViewUtils2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class PromoDetailsAdapter3 extends RecyclerView.Adapter {
    public final PresalesLoader listener;
    public final ArrayList items;
    public final String[] columnKeys;
    public final VelmetixPreSalesMain app;
    /**
     * Set from the constructor's type; onBindViewHolder reads this field, not the viewType passed
     * to onCreateViewHolder.
     */
    public final int viewType;

    /**
     * columnKeys needs at least 8 entries when layoutMode is not 0 (index 7 is read) and at least
     * 6 otherwise. The application context must be an VelmetixPreSalesMain or the cast throws.
     */
    public PromoDetailsAdapter3(FragmentActivity fragmentActivity, String[] tKeys, ArrayList itms, int type, PresalesLoader psl) {
        columnKeys = tKeys;
        items = itms;
        listener = psl;
        app = (VelmetixPreSalesMain) fragmentActivity.getApplicationContext();
        viewType = type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BottomRowHolder bottomRowHolder = (BottomRowHolder) holder;
        // Hidden first so that a recycled holder never keeps the separator of a different row;
        // only the group check below shows it again.
        bottomRowHolder.container.setVisibility(View.GONE);
        try {
            HashMap map = (HashMap) items.get(position);

            bottomRowHolder.text1.setText((CharSequence) map.get(columnKeys[0]));
            bottomRowHolder.text2.setText((CharSequence) map.get(columnKeys[1]));
            if (viewType == 6 || viewType == 2 || viewType == 4 || viewType == 7) {// для этих типов значение показываем как есть, без символа валюты
                bottomRowHolder.text3.setText((CharSequence) map.get(columnKeys[2]));
            } else {
                // The cast to String means a non-String value here throws and is logged by the
                // catch below, leaving the remaining columns as the recycled row had them.
                bottomRowHolder.text3.setText(app.currencySymbol + (String) map.get(columnKeys[2]));
            }
            bottomRowHolder.text4.setText((CharSequence) map.get(columnKeys[3]));
            String currentValue = "", prevValue = "", currentSum = "", prevSum = "", currentPoints="";
            // Row 0 has no predecessor, so it never shows a separator.
            if (position > 0) {
                // A non-zero layoutMode reads group, sum and points from keys 6, 3 and 7; mode 0
                // reads them from keys 4, 2 and 5.
                if (LocationSettings.layoutMode != 0) {
                    currentValue = (String) map.get(columnKeys[6]);
                    prevValue = (String) ((HashMap) items.get(position - 1)).get(columnKeys[6]);
                    currentSum = (String) map.get(columnKeys[3]);
                    prevSum = (String) ((HashMap) items.get(position - 1)).get(columnKeys[3]);
                    currentPoints = (String) map.get(columnKeys[7]);
                }
                else{
                    currentValue = (String) map.get(columnKeys[4]);
                    prevValue = (String) ((HashMap) items.get(position - 1)).get(columnKeys[4]);
                    currentSum = (String) map.get(columnKeys[2]);
                    prevSum = (String) ((HashMap) items.get(position - 1)).get(columnKeys[2]);
                    currentPoints = (String) map.get(columnKeys[5]);
                }
                // разделитель показывается при смене группы относительно предыдущей строки
                if (!currentValue.equals(prevValue)) {
                    bottomRowHolder.container.setVisibility(View.VISIBLE);
                    bottomRowHolder.container.setBackgroundColor(Color.parseColor("#696969"));
                    if (AppUtils.toDouble(currentPoints) == 0.0 && AppUtils.toDouble(currentSum) == AppUtils.toDouble(prevSum)) {
                        bottomRowHolder.container.setVisibility(View.VISIBLE);
                        bottomRowHolder.container.setBackgroundColor(Color.BLUE);
                    }
                }
            }
            // Listeners are recreated on every bind so each one captures the current position and
            // map; the last argument, 0 to 4, distinguishes the columns.
            bottomRowHolder.text1.setOnLongClickListener(new ItemLongClickListener(this,  position, map, 0));
            bottomRowHolder.text2.setOnLongClickListener(new ItemLongClickListener( this, position, map, 1));
            // In a non-zero layoutMode, text3 gets no new listener and text4 is tagged 2; mode 0
            // tags text3 as 3 and text4 as 4.
            if (LocationSettings.layoutMode != 0) {
                bottomRowHolder.text4.setOnLongClickListener(new ItemLongClickListener(this, position, map, 2));
            }
            else {
                bottomRowHolder.text3.setOnLongClickListener(new ItemLongClickListener(this, position, map, 3));
                bottomRowHolder.text4.setOnLongClickListener(new ItemLongClickListener(this, position, map, 4));
            }
        } catch (Exception e) {
            String exMessage = "onBindViewHolder ";
            AppHelper.logException(exMessage, e, PromoDetailsAdapter3.class.getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View viewItem = ViewUtils2.inflateLayout(parent, R.layout.promo_details_adapter_row, parent, false);
        // Views are looked up once per holder, and binding reuses these references.
        BottomRowHolder holder = new BottomRowHolder(viewItem);

        LinearLayout lstRow1 = viewItem.findViewById(R.id.lstRow1);
        holder.text1= (TextView)viewItem.findViewById(R.id.tv1);
        holder.text2 = (TextView)viewItem.findViewById(R.id.tv2);
        holder.text3 = (TextView)viewItem.findViewById(R.id.tv3);
        holder.text4 = (TextView)viewItem.findViewById(R.id.tv4);
        holder.container = (LinearLayout)viewItem.findViewById(R.id.linPromoSeparator);
        return holder;
    }
}
