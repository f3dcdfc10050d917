/*
 * Base activity for summary screens that reports on promotions. It counts distinct applied
 * promotions and compares that count with the promotions available to the current customer,
 * showing the result in a TextView. It also builds a "next slab" message from a promotion's range
 * basis. The static fields are shared by every summary screen in the process.
 */
package com.evdenor.xnapppresales.forms;

import android.content.res.Resources;
import android.database.Cursor;
import android.text.Html;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.PromotionQuery;
import app.model2.DocumentState;
import app.ui2.SummaryActionListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class SummaryBase extends VelmetixBaseActivity {

    /**
     * Static fields hold one value for the whole process, so a value set by one summary screen is
     * seen by the next.
     */
    public static double discountValue;
    public static double totalValue;
    public static int promoPlanType = 1;

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Counts the distinct itemName values among the DocumentState entries. The first entry is
     * taken from PromotionCalculator2.headerPromos at the same index, and later names are added
     * only when none of the collected names equals them. For example, names A, B, A with A seeded
     * first give 2. Any exception is logged, and the count so far is returned.
     */
    public final int getAppliedPromoCount( ArrayList promoList ) {
        ArrayList uniquePagination = new ArrayList();
        try {
            for( int i = 0; i < promoList.size(); i++ ) {

                if( uniquePagination.size() > 0 ) {
                    int k = 0;
                    while( k < uniquePagination.size() && !( ( String ) uniquePagination.get(k) ).equals(( ( DocumentState ) promoList.get(i) ).itemName) ) {
                        k++;
                        // k reaching the list size means no collected name matched, so the name is
                        // added.
                        if( k == uniquePagination.size() ) {
                            uniquePagination.add(( ( DocumentState ) promoList.get(i) ).itemName);
                        }
                    }
                } else {
                    uniquePagination.add(( ( DocumentState ) ( PromotionCalculator2.headerPromos ).get(i) ).itemName);
                }
            }
        } catch( Exception ex ) {
            AppHelper.logException("getAppliedPromoCount", ex, this.getClass().getSimpleName());
        }
        return uniquePagination.size();
    }

    /**
     * Returns "", or a message built from Msg_NextSlabDifference plus the PromotionCode for the
     * promotion plan promoId. When RangeBasis is 1, value is formatted as a quantity of itemCode
     * through AppHelper.setUnitDisplay. Any other basis formats value as an amount, truncated to
     * the default decimals and followed by the base currency code. When there is no matching row,
     * or a failure, the result is an empty string.
     */
    public final String getNextSlabMessage( double value, int promoId, String itemCode, String description, int roundOff ) {
        String message = "";
        Cursor cursor = null;
        try {
            // The inner try logs a failed query separately and leaves the cursor null, which
            // produces the empty message.
            try {
                VelmetixPreSalesMain app = ( VelmetixPreSalesMain ) getApplicationContext();
                // promoId is an int, so only digits are joined into the SQL.
                String query = "SELECT PromotionCode, RangeBasis FROM RtPromotionControl WHERE PromotionPlanNumber = " + promoId;
                cursor = app.database.executeQuery(query);
            } catch( Exception ex ) {
                AppHelper.logException("getPromotionCode", ex, this.getClass().getSimpleName());
            }
            if(cursor != null && cursor.moveToFirst()) {
                int index = cursor.getInt(cursor.getColumnIndex("RangeBasis"));
                if(index == 1) {
                    String unitDisplay = AppHelper.setUnitDisplay(value, roundOff, SummaryBase.this, itemCode, description, true);
                    message = String.format(getResources().getString(R.string.Msg_NextSlabDifference), unitDisplay
                            + " quantity ");
                    message += " " + cursor.getString(cursor.getColumnIndex("PromotionCode"));
                }
                else {
                    message = String.format(getResources().getString(R.string.Msg_NextSlabDifference), AppUtils.truncateToDefaultDecimals(value)
                            + " " + LocationSettings.baseCurrencyCode);
                    message += " " + cursor.getString(cursor.getColumnIndex("PromotionCode"));
                }
            }
        } catch( Exception e ) {
            AppHelper.logException("getNextSlabMessage", e, this.getClass().getSimpleName());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Shows the applied count with the available count in brackets, for example "2(3)", underlined
     * and in bold. The available count is the number of rows from getPromotionList for the current
     * customer, and a null cursor counts as 0. When the two counts differ, the text turns red and
     * becomes clickable through SummaryActionListener. Only Resources.NotFoundException is caught
     * here, so other exceptions reach the caller.
     */
    public final void setPromoCountView( TextView promo, ArrayList promoList ) {
        try {
            int appliedPromo = getAppliedPromoCount(promoList);
            PromotionQuery pc = new PromotionQuery(this);
            Cursor csr = pc.getPromotionList(CustomerData.customerId,0);
            int actualPromo = 0;
            if(csr != null) {
                actualPromo = csr.getCount();
                csr.close();
            }

            if(appliedPromo != actualPromo) {
                promo.setTextColor(getResources().getColor(R.color.red));
                promo.setOnClickListener(new SummaryActionListener(this,3));
            }
            promo.setText(Html.fromHtml(getResources().getString(R.string.AdvList_Promo)
                    + ": <u><b>" + appliedPromo + "(" + actualPromo +")" + "</b></u>"));
        } catch( Resources.NotFoundException e ) {
            AppHelper.logException("setPromoCountView", e, this.getClass().getSimpleName());
        }
    }

}
