/*
 * RecyclerView adapter that shows rows of promotion quota data, each row a HashMap read through
 * the keys in columnNames. The first four keys fill four text views. A fifth key, when present,
 * fills a fifth view that is then made visible. When the hosting activity is exactly ProductInfo,
 * the fourth value is parsed and rounded before display; for any other activity it is shown as
 * stored.
 */
package app.ui5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class PromoDetailsAdapter2 extends RecyclerView.Adapter {

    /**
     * Its class name is compared in onBindViewHolder, so it must be set before rows are bound.
     */
    public FragmentActivity activity;
    /**
     * At least four keys are needed; a fifth is optional.
     */
    public String[] columnNames;
    public ArrayList rows;

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromoQuotaViewHolder itemViewHolder = (PromoQuotaViewHolder) holder;
        String[] columnNames = this.columnNames;
        HashMap hashMap;
        try {
            hashMap = (HashMap) rows.get(position);
            // textView2 is the fifth text view, filled only when a fifth column exists.
            TextView textView1 = itemViewHolder.firstText, textView2 = itemViewHolder.fifthText;
            try {
                textView1.setText((CharSequence) hashMap.get(columnNames[0]));
                itemViewHolder.secondText.setText((CharSequence) hashMap.get(columnNames[1]));
                itemViewHolder.thirdText.setText((CharSequence) hashMap.get(columnNames[2]));

                ProductInfo productInfoClass = new ProductInfo();
                // Class names are compared, so 0 means the activity's class is exactly
                // ProductInfo; a subclass gives a non-zero result.
                int result = this.activity.getClass().getName().compareTo(productInfoClass.getClass().getName());
                TextView textView3 = itemViewHolder.fourthText;
                // A failure in the quantity or the fifth column is caught here, after the first
                // three columns are already set.
                try {
                    if ( result== 0) {
                        // The value must be a numeric string; "12.3456" becomes 12.3456 and is
                        // rounded by AppUtils.roundDecimal with StartupLoader.version as its
                        // second argument. A missing or non-numeric value throws and is logged.
                        String qty = String.valueOf(AppUtils.roundDecimal(Double.valueOf((String) hashMap.get(columnNames[3])), StartupLoader.version));
                        textView3.setText(qty);
                    } else
                        textView3.setText((CharSequence) hashMap.get(columnNames[3]));
                    // With four or fewer keys, the fifth view's visibility stays as the layout or
                    // a previous bind left it.
                    if (columnNames.length > 4) {
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setText((CharSequence) hashMap.get(columnNames[4]));
                    }
                } catch (Exception ex) {
                    AppHelper.logException("onBindViewHolder ", ex, PromoDetailsAdapter2.class.getSimpleName());
                }
            } catch (Exception ex) {
                AppHelper.logException("onBindViewHolder ", ex, PromoDetailsAdapter2.class.getSimpleName());
            }
        } catch (Exception ex) {
            AppHelper.logException("onBindViewHolder ", ex, PromoDetailsAdapter2.class.getSimpleName());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View promoRow = ViewUtils2.inflateLayout(parent, R.layout.promo_details_quota_row, parent, false);
        PromoQuotaViewHolder itemHolder = new PromoQuotaViewHolder(promoRow);
        LinearLayout linearLayout = (LinearLayout) promoRow.findViewById(R.id.lstRow1);

        //Initialize TextViews of HolderView
        itemHolder.firstText = (TextView) promoRow.findViewById(R.id.tv1);
        itemHolder.secondText = (TextView) promoRow.findViewById(R.id.tv2);
        itemHolder.thirdText = (TextView) promoRow.findViewById(R.id.tv3);
        itemHolder.fourthText = (TextView) promoRow.findViewById(R.id.tv4);
        itemHolder.fifthText = (TextView) promoRow.findViewById(R.id.tv5);
        LinearLayout promoSeparator = (LinearLayout) promoRow.findViewById(R.id.linPromoSeparator);
        return itemHolder;
    }
}
