/*
 * Long-press handler that passes a row's data map to the listener of the owning
 * PromoDetailsAdapter3, choosing the qualification load or the assignment load by type.
 */
package app.ui5;

import android.view.View;

import java.util.HashMap;

public final class ItemLongClickListener implements View.OnLongClickListener {
   /**
    * The owner's listener field is read on each press, so it must be set before any long press.
    */
   public final PromoDetailsAdapter3 owner;
   public final HashMap data;
   public final int type;

    public ItemLongClickListener(PromoDetailsAdapter3 owner,int promoCount, HashMap data,int type) {
        this.type=type;
        this.owner=owner;
        this.data=data;
    }

    @Override
    public final boolean onLongClick(View view) {
        PromoDetailsAdapter3 owner = this.owner;
        HashMap claimItem = data;
        // Types 0 and 1 (minimum columns) load the qualification tab. Types 2, 3 and any other value
        // (promotion columns) load the assignment tab.
        switch (type) {
            case 0:
                owner.listener.loadQualification(claimItem);
                break;
            case 1:
                owner.listener.loadQualification(claimItem);
                break;
            case 2:
                owner.listener.loadAssignment(claimItem);
                break;
            case 3:
                owner.listener.loadAssignment(claimItem);
                break;
            default:
                owner.listener.loadAssignment(claimItem);
                break;
        }
        // Returning true marks the long press as consumed, so no normal click follows it.
        return true;
    }
}
