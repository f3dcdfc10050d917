/*
 * Reacts to row clicks for two screens chosen by mode. Mode 0 marks the clicked row on the
 * end-of-day settlement screen and loads the matching entry of filteredSettlements, so position
 * indexes the filtered list. Any other mode shows a wait dialog on the customer selection screen
 * and hands the position to a CustomItemRunnable on a new thread.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import app.analytics.AnalyticsHelper;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.EndDaySettlement;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class ItemClickHandler4 extends RowClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ItemClickHandler4(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View clickedView, int position) {
        switch (this.mode) {
            case 0:
                try {
                    EndDaySettlement screen = (EndDaySettlement) activity;
                    screen.selectedIndex = position;
                    EndDaySettlement.setSelectedSetlementData(screen, (ItemInfo) screen.filteredSettlements.get(position));
                } catch (Exception e) {
                    AppHelper.logException("setSettlementDataListener", e, ItemClickHandler4.class.getSimpleName());
                }
                return;
            default: {
                AnalyticsHelper.logEvent("customer_selection_swipe");
                CustomerSelectionV2 screen = (CustomerSelectionV2) activity;
                // The dialog is indeterminate and cannot be cancelled, so it stays up until other
                // code dismisses it.
                screen.progressDialog = ProgressDialog.show(screen, "", screen.getString(R.string.Msg_Please_wait), true, false);
                new Thread(new CustomItemRunnable(position, 0, this)).start();
            }
        }
    }
}
