/*
 * Routes a click to one host, cast from target according to mode. Modes 0, 1 and the default call
 * the host's onBackPressed, and mode 3 calls onBackRequested. Modes 3 and the default set
 * AppHelper.syncPending to true before going back. Mode 2 does no navigation: it rebinds the
 * adapter of the activity held by the DateFilterClickListener2 target, using that activity's
 * FILTER_SORT and its full allDetails list.
 */
package app.ui2;

import android.view.View;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.WalletDetailsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;

/**
 * Click handler for back buttons and the wallet transactions filter; {@code mode} selects the action.
 */
public final class BackPressClick implements View.OnClickListener {
    /**
     * Mode 0 expects CustomerSelectionV2, mode 1 WalletDetailsActivity, mode 2
     * DateFilterClickListener2, mode 3 VelmetixBaseActivity, and any other mode
     * VelmetixBaseFragmentActivity.
     */
    public final int mode;
    public final Object target;

    /** @param target host instance the click acts on  @param mode selects the click action */
    public BackPressClick(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                CustomerDetails customerDetails = CustomerSelectionV2.selectedCustomer;
                ((CustomerSelectionV2)this.target).onBackPressed();
                break;
            }
            case 1: {
                WalletDetailsActivity walletDetailsActivity = (WalletDetailsActivity)this.target;
                walletDetailsActivity.onBackPressed();
                break;
            }
            case 2: {
                DateFilterClickListener2 dateFilterClickListener2 = (DateFilterClickListener2)this.target;
                // Passing allDetails rebinds the full list with the FILTER_SORT setting, not a
                // filtered subset.
                dateFilterClickListener2.activity.setAdapter(dateFilterClickListener2.activity.FILTER_SORT, dateFilterClickListener2.activity.allDetails);
                break;
            }
            case 3: {
                boolean registered = VelmetixBaseActivity.groupReceiverRegistered;
                VelmetixBaseActivity velmetixBaseActivity = (VelmetixBaseActivity)this.target;
                // syncPending is set before the back request, so it is already true while the back
                // handling runs.
                AppHelper.syncPending = true;
                velmetixBaseActivity.onBackRequested();
                break;
            }
            default: {
                boolean registered = VelmetixBaseFragmentActivity.receiverRegistered;
                VelmetixBaseFragmentActivity velmetixBaseFragmentActivity = (VelmetixBaseFragmentActivity)this.target;
                AppHelper.syncPending = true;
                velmetixBaseFragmentActivity.onBackPressed();
                break;
            }
        }
    }
}
