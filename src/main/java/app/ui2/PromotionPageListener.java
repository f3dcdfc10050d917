/*
 * Shows the unit-of-measure row only while the route tab of the promotion details pager is
 * selected, and hides it on every other page. On that tab the listener looks up the current
 * promotion's product group and shows the first row's UnitsOfMeasure. All inputs are static fields
 * of PromotionDetailsMainV1: callingClass picks the list and promoPosition picks the entry.
 */
package app.ui2;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.model2.PrintSettings;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.R;

public final class PromotionPageListener implements ViewPager.OnPageChangeListener {
    public final PromotionDetailsMainV1 activity;

    public PromotionPageListener(PromotionDetailsMainV1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // No action needed
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No action needed
    }

    @Override
    public final void onPageSelected(int position) {
        PromotionDetailsMainV1 activity = this.activity;
        // routeTabIndex is static, so the page number that counts as the route tab is shared by
        // every instance.
        if (position == PromotionDetailsMainV1.routeTabIndex) {
            activity.findViewById(R.id.llUOM).setVisibility(View.VISIBLE);

            TextView uomView = activity.uomText;
            Cursor uomCursor = null;
            PromotionQuery productDb = new PromotionQuery(activity);

            // From these three calling screens the entry is a PrintSettings in customerPromoList;
            // from any other screen it is a SalesRecord in promoList.
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList") ||
                    PromotionDetailsMainV1.callingClass.equals("PromotionSummary") ||
                    PromotionDetailsMainV1.callingClass.equals("QPSPromotion")) {

                // A non-empty info value is treated as a quota code; a null or empty one falls
                // back to groupIndex. The SalesRecord branch does the same with reference and
                // priority.
                if (((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info != null && ((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info.length() != 0)
                    uomCursor = productDb.getPromoProductGroupByQuotaCode(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info, false);
                else
                    uomCursor = productDb.getPromoProductGroup(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).groupIndex, false);
            } else {
                if (((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference != null && ((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference.length() != 0)
                    uomCursor = productDb.getPromoProductGroupByQuotaCode(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference, false);
                else
                    uomCursor = productDb.getPromoProductGroup(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).priority, false);
            }

            // With no cursor or no rows the text stays empty, and the cursor is closed in either
            // case. getColumnIndexOrThrow throws if the result lacks UnitsOfMeasure.
            String uomText = "";
            if (uomCursor != null && uomCursor.moveToFirst())
                uomText = uomCursor.getString(uomCursor.getColumnIndexOrThrow("UnitsOfMeasure"));
            if (uomCursor != null)
                uomCursor.close();

            uomView.setText(uomText);

        } else {
            activity.findViewById(R.id.llUOM).setVisibility(View.GONE);
        }
    }
}
