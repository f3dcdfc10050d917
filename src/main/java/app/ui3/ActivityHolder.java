/*
 * Wraps one VelmetixBaseActivity in a final field; InventoryCheckAdapter receives one as
 * holderListener.
 */
package app.ui3;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class ActivityHolder {
    public final VelmetixBaseActivity activity;

    public ActivityHolder(VelmetixBaseActivity activity) {
        this.activity = activity;
    }
}
