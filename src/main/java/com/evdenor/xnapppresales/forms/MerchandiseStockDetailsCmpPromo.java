/*
 * Shows the competitor promo text of one category row. The row index comes from
 * MerchandiseStockDetailsMain.stockIndex and the list is chosen by
 * MerchandiseStockDetails.screenType, so both must be set before this screen opens. Type 2 shows
 * the replenish row read-only; type 1 shows the stock-check row for editing, and the static
 * savePromoValue writes the text back afterwards.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.EditText;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.ui2.TravelClaimRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public class MerchandiseStockDetailsCmpPromo extends VelmetixBaseActivity {

    /**
     * Stays -1 until onCreate copies the index, and savePromoValue does nothing while it is -1.
     */
    public static int promoIndex = -1;
    public static EditText promoEdit;

    @Override
    public final void onCreate(Bundle arg) {
        super.onCreate(arg);

        // A true result ends this instance before the layout is set or the static fields change.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.merchandise_stockdetails_cmp_promo);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TxtTitle_MerchandizeStockPromo));

        try {

            promoIndex = MerchandiseStockDetailsMain.stockIndex;

            promoEdit = (EditText) findViewById(R.id.etCmpPromo);

            if (MerchandiseStockDetails.screenType == 2) {

                ArrayList trList = MerchandiseReplenish.categoryRows;
                promoEdit.setText(((TravelClaimRecord) trList.get(promoIndex)).promo);
                promoEdit.setEnabled(false);
                promoEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edit_readonly_bg));
            } else if (MerchandiseStockDetails.screenType == 1) {

                ArrayList trList = MerchandiseStockCheck.brandStockRows;
                promoEdit.setText(((TravelClaimRecord) trList.get(promoIndex)).promo);
            }
        } catch (Exception ex) {

            AppHelper.logException("initialise", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {

        AppUtils.removeLoadedActivity(this, "MerchandiseStockDetailsCmpPromo - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {

        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Writes only to MerchandiseStockCheck.brandStockRows, reading the promoEdit set by the latest
     * onCreate; failures are only logged.
     */
    public static void savePromoValue() {
        try {

            if (promoIndex != -1) {

                ArrayList trList = MerchandiseStockCheck.brandStockRows;
                ((TravelClaimRecord) trList.get(promoIndex)).promo = promoEdit.getText().toString();
            }
        } catch (Exception ex) {

            AppHelper.logException("setValuesCmpPromo", ex, "MerchandiseStockDetails");
        }
    }
}
