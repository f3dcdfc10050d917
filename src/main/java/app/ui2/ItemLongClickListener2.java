/*
 * Long-press handler for list rows on two screens, chosen by kind. Kind 0 treats the activity as
 * an order-taking screen and opens promotions for the row. Any other kind records the row on a
 * reports screen and asks for confirmation to delete the previous visit. The activity must match
 * the kind, or the cast throws.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ReportsCollection;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class ItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
    public final VelmetixBaseActivity activity;
    public final int kind;

    public ItemLongClickListener2(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        // Stays false unless the promotion call in kind 0 completes, so the reports branch never
        // reports the long press as consumed.
        boolean result = false;

        switch (this.kind) {
            case 0:
                try {
                    TransactionBaseV2 transactionBase = (OrderTakingV2) activity;
                    transactionBase.onPromotionItemClick(i);
                    // This line is reached only when the promotion call returns normally. An
                    // exception leaves the result false and is logged.
                    result = true;
                } catch (Exception e) {
                    AppHelper.logException("initialize - onItemLongClick", e, ItemLongClickListener2.class.getSimpleName());
                } return result;
            default:
                ReportsCollection reportsCollection = (ReportsCollection) activity;
                // The row index is stored on the screen before the Yes/No dialog opens, which uses
                // REQUEST_PASSWORD_ACTION as its action.
                reportsCollection.selectedIndex = i;
                reportsCollection.showAlertDialog(reportsCollection.getString(R.string.Msg_DelPrevVisit), reportsCollection.getString(R.string.Msg_DelPrevVisitMSG), reportsCollection.REQUEST_PASSWORD_ACTION, false, true, reportsCollection.getString(R.string.Msg_Yes), reportsCollection.getString(R.string.Msg_No));
                return result;
        }
    }
}
