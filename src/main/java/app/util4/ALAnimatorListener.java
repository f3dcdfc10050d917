package app.util4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ui5.CustomerSelectionAdapter;

import com.evdenor.xnapppresales.structures.CustomerDetails;

/**
 * Ends the first half of a row flip (see CommonMethods.flipViews): a swipe to the left (4) leaves
 * the row on its menu side, any other direction on its customer info side, and the row is redrawn.
 * isSKU does not change this.
 */
public final class ALAnimatorListener extends AnimatorListenerAdapter {

    public final int menuCode;
    public final CustomerSelectionAdapter adapter;
    public final int rowIndex;
    public final boolean isSKU;

    public ALAnimatorListener(int menuCode, CustomerSelectionAdapter adapter, int rowIndex, boolean isSKU) {
        this.menuCode = menuCode;
        this.adapter = adapter;
        this.rowIndex = rowIndex;
        this.isSKU = isSKU;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            ((CustomerDetails) this.adapter.visibleItems.get(this.rowIndex)).verified = this.menuCode == 4;
            this.adapter.notifyItemChanged(this.rowIndex);
        } catch (Exception e) {
            AppHelper.logException("onAnimationEnd", e, "ALAnimatorListener");
        }
    }
}
