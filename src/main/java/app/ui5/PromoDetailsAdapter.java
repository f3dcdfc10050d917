/*
 * Binds rows, each a map of strings, to CustomerRowHolder views, reading five columns through the
 * keys in columnKeys. The fields are set from outside and must be filled before the RecyclerView
 * asks for a count or a bind. When the hosting activity's class is exactly ProductInfo, the fourth
 * column is parsed and rounded to AppSettings.decimalPlaces. A long press on a row passes the
 * holder, position and row map to ChatItemLongClickListener.
 */
package app.ui5;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatItemLongClickListener;
import app.data.AppSettings;
import app.data.CustomerInventoryDao;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PromoDetailsAdapter extends RecyclerView.Adapter {
    public FragmentActivity activity;
    public ArrayList rows;
    public CustomerInventoryDao settings;
    /**
     * Needs at least five keys. With fewer, binding throws an index error that is logged, leaving
     * the row partly filled.
     */
    public String[] columnKeys;

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        CustomerRowHolder rowHolder = (CustomerRowHolder) holder;
        try {
            HashMap<String, String> rowData = (HashMap<String, String>) rows.get(pos);

            rowHolder.detailText.setText(rowData.get(columnKeys[0]));
            rowHolder.secondText.setText(rowData.get(columnKeys[1]));
            rowHolder.thirdText.setText(rowData.get(columnKeys[2]));

            new ProductInfo();
            // The class names are compared exactly, so subclasses of ProductInfo take the
            // plain-text branch. A null or non-numeric fourth value throws on parsing and is
            // logged.
            if (activity.getClass().getName().compareTo(ProductInfo.class.getName()) == 0) {
                rowHolder.fourthText.setText(String.valueOf(AppUtils.roundDecimal(Double.valueOf(rowData.get(columnKeys[3])).doubleValue(), AppSettings.decimalPlaces)));
            } else {
                rowHolder.fourthText.setText(rowData.get(columnKeys[3]));
            }
            rowHolder.customerNameText.setText(rowData.get(columnKeys[4]));
            rowHolder.itemView.setOnLongClickListener(new ChatItemLongClickListener(rowHolder, pos, rowData));

        } catch (Exception e) {
            AppHelper.logException("onBindViewHolder", e, getClass().getSimpleName());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates the promo customer-quota layout and passes this adapter to the holder.
        return new CustomerRowHolder(this, ViewUtils2.inflateLayout(parent, R.layout.promo_details_cust_quota_row, parent, false));
    }

}
