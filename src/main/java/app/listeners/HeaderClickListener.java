/*
 * Finishes an InvoiceSummaryV2 screen from a header tap: it first cancels the earlier promotion
 * through PromotionCalculator, then returns result code 3 with the categoryKey of the first header
 * category as the "normID" extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.data.PromotionCalculator;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.util.ArrayList;

/**
 * Tap on the first header category of InvoiceSummaryV2 (kind 0). first is the UiUpdateRunnable that
 * attached it and second the header categories; ClickActionListener kind 0 does the same for the
 * second category.
 */
public final class HeaderClickListener extends DebouncedClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public HeaderClickListener(int kind, Object first, Object second) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onItemClicked(View v) {
        // case 0 falls through to default, so every kind takes this path and casts first and
        // second the same way.
        switch (kind) {
            case 0:
            default:
                InvoiceSummaryV2 act = (InvoiceSummaryV2) ((UiUpdateRunnable) first).target;
                new PromotionCalculator(act).cancelPreviousPromotion();
                AppHelper.writeLogWithLevel(4, "TextHeaderValue1 Clicked Finish-Category1", HeaderClickListener.class.getSimpleName(), "NAV");
                Intent resultIntent = new Intent();
                @SuppressWarnings("unchecked")
                ArrayList<DbCategoryBase> norms = (ArrayList<DbCategoryBase>) second;
                // Takes element 0, so an empty category list throws IndexOutOfBoundsException
                // before any result is set.
                resultIntent.putExtra("normID", norms.get(0).categoryKey);
                // The result is set before finish so that the calling activity receives code 3
                // together with this intent.
                act.setResult(3, resultIntent);
                act.finish();
        }
    }
}
