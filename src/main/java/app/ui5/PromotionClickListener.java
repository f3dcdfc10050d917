/*
 * Click handler that opens the promotion details screen for one promotion row. The constructor
 * captures the plan number, quota code, quota flag, type code and qualification; onClick copies
 * them into intent extras with a "CallingClass" value of "CustomerProfile" and starts the screen
 * from the adapter's activity3.
 */
package app.ui5;

import android.content.Intent;
import android.view.View;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;

import app.data.CustomerData;

public final class PromotionClickListener implements View.OnClickListener {

    public final CustomerReviewSalesAdapter parent;
    public final int promoPlanNumber;
    public final String quotaCode;
    public final int allowQuota;
    public final int promoTypeCode;
    public final int promoQualification;

    public PromotionClickListener(CustomerReviewSalesAdapter adapter, int planNumber, String quotaCode, int allowQuota, int promoTypeCode, int qualification) {
        this.parent = adapter;
        this.promoPlanNumber = planNumber;
        this.quotaCode = quotaCode;
        this.allowQuota = allowQuota;
        this.promoTypeCode = promoTypeCode;
        this.promoQualification = qualification;
    }

    @Override
    public void onClick(View v) {
        CustomerReviewSalesAdapter adapter = this.parent;
        Intent intent = new Intent(adapter.activity3, PromotionDetailsMainV1.class);

        intent.putExtra("PromoPlanNumber", this.promoPlanNumber);
        intent.putExtra("QuotaCode", this.quotaCode);
        intent.putExtra("AllowQuota", this.allowQuota);
        intent.putExtra("PromoTypeCode", this.promoTypeCode);
        intent.putExtra("PromoQualification", this.promoQualification);
        // The customer id is read from CustomerData at click time, not when the listener is built,
        // so it reflects the customer current when the row is tapped.
        intent.putExtra("CustomerID", CustomerData.customerId);
        intent.putExtra("CallingClass", "CustomerProfile");

        adapter.activity3.startActivity(intent);
    }
}
