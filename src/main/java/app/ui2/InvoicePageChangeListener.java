/*
 * Switches an invoice report screen's panels when a ViewPager page is selected. Page 0 shows the
 * empties panel and the actions and uses the invoice header suffix. Page 1 shows the totals and
 * uses the empties header suffix. Scroll callbacks do nothing, and other page numbers leave the
 * layout as it is.
 */
package app.ui2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.InvoiceReportActivity;
import app.util4.AppHelper;

public final class InvoicePageChangeListener implements ViewPager.OnPageChangeListener {
    public final InvoiceReportActivity activity;

    public InvoicePageChangeListener(InvoiceReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        switch (page) {
            case 1:
                try {
                    activity.emptiesLayout.setVisibility(View.GONE);
                    activity.invoiceTotalsLayout.setVisibility(View.VISIBLE);
                    activity.invoiceActionsLayout.setVisibility(View.GONE);
                    // A null reportHeader throws here and is logged after the visibility changes
                    // above have already been applied.
                    activity.headerTitleView.setText(activity.reportHeader.headerPrefix + activity.emptiesHeaderSuffix);
                } catch (Exception ex) {
                    final String exceptionTag = "updateHeaderData";
                    AppHelper.logException(exceptionTag, ex, activity.getClass().getSimpleName());
                }
                break;
            case 0:
                try {
                    activity.emptiesLayout.setVisibility(View.VISIBLE);
                    activity.invoiceTotalsLayout.setVisibility(View.GONE);
                    activity.invoiceActionsLayout.setVisibility(View.VISIBLE);
                    activity.headerTitleView.setText(activity.reportHeader.headerPrefix + activity.invoiceHeaderSuffix);
                } catch (Exception ex) {
                    final String exceptionTag = "updateHeaderData";
                    AppHelper.logException(exceptionTag, ex, activity.getClass().getSimpleName());
                }
                break;
        }
    }
}
