/*
 * A debounced click handler whose actionType decides what happens to the host activity. Type 0
 * calls openChequeCollection with true on a collection summary unless it is in allocation. Type 1
 * asks a clear-data screen for confirmation. Type 2 resets each filter's enabled flag and closes
 * the filter screen as cancelled. Any other type closes an image popup. The host is cast to the
 * type each action expects.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ClearDataActivity;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.TaskImagePopUp;

import java.util.Iterator;

public final class NavigationClickListener2 extends DebouncedClickListener {
    public final int actionType;
    public final FragmentActivity hostActivity;

    public NavigationClickListener2(int type, FragmentActivity activity) {
        super(0);
        this.actionType = type;
        this.hostActivity = activity;
    }

    @Override // app.ui5.DebouncedClickListener
    public final void onItemClicked(View view) {
        FragmentActivity activity2 = this.hostActivity;
        switch (this.actionType) {
            case 0:
                AppHelper.writeLogWithLevel(4, "Selected PaymentMethod : CARD", NavigationClickListener2.class.getSimpleName(), "NAV");
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) activity2;
                // In allocation mode the click is logged and nothing else happens.
                if (!collectionSummaryV1.isAllocation) {
                    CollectionSummaryV1.openChequeCollection(collectionSummaryV1, true);
                    return;
                }
                return;
            case 1:
                ClearDataActivity clearDataActivity = (ClearDataActivity) activity2;
                int i = ClearDataActivity.ACTION_NONE;
                clearDataActivity.showConfirmation();
                return;
            case 2:
                // Each category's filter list is looked up by categoryKey, and every entry's
                // enabled flag is set back to its showAll value before the screen finishes with
                // RESULT_CANCELED.
                for (int i2 = 0; i2 < ((FiltersActivity) activity2).categoryList.size(); i2++) {
                    Iterator it2 = FiltersActivity.getFilterList(((DbCategoryBase) ((FiltersActivity) activity2).categoryList.get(i2)).categoryKey).iterator();
                    while (it2.hasNext()) {
                        DbCategoryBase base = (DbCategoryBase) it2.next();
                        base.enabled = base.showAll;
                    }
                }
                ((FiltersActivity) activity2).setResult(Activity.RESULT_CANCELED);
                ((FiltersActivity) activity2).finish();
                return;
            default:
                ((TaskImagePopUp) activity2).finish();
                return;
        }
    }
}
