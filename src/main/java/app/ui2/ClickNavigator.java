/*
 * Handles clicks for three screens, and the mode decides how target is read. Mode 0 cancels the
 * previous promotion on the order summary and closes it with result code 2, returning the first
 * pending item's category key as normID. Mode 1 shows the return summary's dialog for its selected
 * step. Any other mode adds a prospect customer through the fragment's listener.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.data.PromotionCalculator;
import app.ui4.UnplannedCustomerFragment;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.ReturnSummary;

public final class ClickNavigator implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickNavigator(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode) {
            case 0:
                OrderSummaryV2 summary = (OrderSummaryV2)this.target;
                (new PromotionCalculator(summary)).cancelPreviousPromotion();
                String tag = ClickNavigator.class.getSimpleName();
                AppHelper.writeLogWithLevel(4, "TextHeaderValue1 Clicked Finish-Category1", tag, "NAV");
                Intent intent = new Intent();
                // pendingItems must hold at least one entry, since only the first item's
                // categoryKey is returned.
                intent.putExtra("normID", ((DbCategoryBase)summary.pendingItems.get(0)).categoryKey);
                summary.setResult(2, intent);
                summary.finish();
                break;
            case 1:
                ReturnSummary returnSummary = (ReturnSummary)((ActivityTaskRunnable)this.target).target;
                returnSummary.showDialog(returnSummary.selectedStep);
                break;
            default:
                ((CustomerSelectionV2)((UnplannedCustomerFragment)this.target).listener).addProspectCustomer2();
        }

    }
}
