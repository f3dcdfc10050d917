/*
 * Binds each SalesRecord into the platform's two-line row. The base ArrayAdapter inflates or
 * reuses the row and fills text1 from the item's toString, and this override then replaces both
 * lines. If the cast or the formatting fails, the error is logged and the row is returned as the
 * base class filled it.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.SalesRecord;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CustomerLoyaltyPromotions;

import java.util.ArrayList;

/**
 * Rows of CustomerLoyaltyPromotions: the promotion description (kept in locationCode) over its
 * total incentive (discountAmount).
 */
public final class LoyaltyPromotionAdapter extends ArrayAdapter {
    public final CustomerLoyaltyPromotions host;

    public LoyaltyPromotionAdapter(CustomerLoyaltyPromotions host, Context context, ArrayList items) {
        // The text1 id tells ArrayAdapter which TextView inside simple_list_item_2 to fill,
        // because that layout's root is not a TextView itself.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        this.host = host;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        try {
            // Items must be SalesRecord; any other type throws here and is caught below.
            SalesRecord record = (SalesRecord) getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(record.locationCode);
            ((TextView) view.findViewById(android.R.id.text2)).setText(AppUtils.formatDouble(record.discountAmount, StartupLoader.version));
        } catch (Exception e) {
            AppHelper.logException("getView", e, LoyaltyPromotionAdapter.class.getSimpleName());
        }
        return view;
    }
}
