/*
 * Turns a long press on a sales row into a promotion action on the adapter's owner, using the
 * row's data map. Modes 0 and 1 call applyQualification, and every other mode calls
 * applyAssignment.
 */
package app.ui2;

import android.view.View;

import com.evdenor.xnapppresales.forms.PromotionMinMax;

import java.util.HashMap;

public final class PromotionLongClickListener implements View.OnLongClickListener {
    private final int mode;
    private final SalesRowAdapter host;
    private final HashMap data;

    public PromotionLongClickListener(SalesRowAdapter host, HashMap data, int mode) {
        this.mode = mode;
        this.host = host;
        this.data = data;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (mode) {
            case 0:
                PromotionMinMax.applyQualification(host.owner, data);
                break;
            case 1:
                PromotionMinMax.applyQualification(host.owner, data);
                break;
            case 2:
                PromotionMinMax.applyAssignment(host.owner, data);
                break;
            case 3:
                PromotionMinMax.applyAssignment(host.owner, data);
                break;
            case 4:
                PromotionMinMax.applyAssignment(host.owner, data);
                break;
            default:
                PromotionMinMax.applyAssignment(host.owner, data);
                break;
        }
        // Returning true consumes the long press, so the view does not also fire its normal click.
        return true;
    }
}
