/*
 * One debounced click handler that serves two different clicks, chosen by the constructor used.
 * Mode 0 closes a popup window and tells the OptionMenuPopup's listener that the status changed.
 * Mode 1 opens TravelClaimsActivity with claim details taken from a row's CustomerRecord. The two
 * Object fields hold different types in each mode and are cast by mode.
 */
package app.ui4;

import android.content.Intent;
import android.widget.PopupWindow;

import com.evdenor.xnapppresales.forms.ClaimsPeriodActivity;
import com.evdenor.xnapppresales.forms.TravelClaimsActivity;

import app.model2.CustomerRecord;
import app.ui2.ExpandableGroupListener;
import app.ui5.DebouncedClickListener;
import app.ui5.RowAdapter2;
import app.util4.CommonMethods;

public final class PopupActionTask extends DebouncedClickListener {

    private final int mode;
    private final Object primary;
    private final Object secondary;

    public PopupActionTask(OptionMenuPopup popup, PopupWindow window) {
        super(1);
        mode = 0;
        primary = popup;
        secondary = window;
    }

    public PopupActionTask(RowAdapter2 adapter, int position, CustomerRecord record) {
        super(1);
        mode = 1;
        primary = adapter;
        secondary = record;
    }

    @Override
    public final void onCustomViewClicked() {
        switch (mode) {
            case 0:
                ((PopupWindow) secondary).dismiss();
                ((OptionMenuPopup) primary).listener.onStatusChanged();
                break;
            case 1:
                ExpandableGroupListener expandableGroupListener = (ExpandableGroupListener) ((RowAdapter2) primary).pending;
                // getClass() throws NullPointerException if the listener is null, before its
                // activity is read.
                expandableGroupListener.getClass();
                ClaimsPeriodActivity activity = (ClaimsPeriodActivity) expandableGroupListener.activity;
                Intent i = new Intent(activity, TravelClaimsActivity.class);
                // The record's routeNo, address and recordId go out as the claim ID, month and
                // period extras.
                i.putExtra("ClaimID", ((CustomerRecord) secondary).routeNo);
                i.putExtra("ClaimMonth", ((CustomerRecord) secondary).address);
                i.putExtra("ClaimPeriod", ((CustomerRecord) secondary).recordId);
                CommonMethods.startPendingIntent(activity, i, 1);
        }
    }
}
