/*
 * Debounced click listener whose type picks the action. Type 0 logs and finishes an
 * UnservicedCustomer, 1 advances a CustomerProfileV1, and 2 calls setBackView on a RouteReview.
 * Any other value starts printing on a PrintReportFragment. The target passed in must be the class
 * that matches its type, or the cast in the click handler throws.
 */
package app.ui2;

import android.view.View;

import app.ui4.PrintReportFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.RouteReview;
import com.evdenor.xnapppresales.forms.UnservicedCustomer;

public final class ClickHandler3 extends DebouncedClickListener {
    public final int type;
    public final Object target;

    public ClickHandler3(Object target, int type) {
        super(0);
        this.type   = type;
        this.target = target;
    }

    @Override
    public final void onItemClicked(View view) {
        switch(type)
        {
            case 0:
                UnservicedCustomer uc = (UnservicedCustomer) target;

                AppHelper.writeLogWithLevel(3, "Next clicked", ClickHandler3.class.getSimpleName(), "NAV");
                uc.finish();
                break;
            case 1:
                ((CustomerProfileV1) target).onNextButtonClicked();
                break;
            case 2:
                ((RouteReview) target).setBackView();
                break;
            // Catches every type value other than 0 to 2, including negative ones.
            default:
                ((PrintReportFragment) target).startPrint();
        }

    }
}
