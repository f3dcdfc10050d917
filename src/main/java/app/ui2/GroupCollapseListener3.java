/*
 * Reacts to an expandable list group collapsing, with mode choosing how activity is cast. Mode 0
 * treats it as SpotDiscount: collapsing a line is where a pending discount change, flagged by
 * discountChanged, is either applied with a header recalculation or cancelled. Any other mode
 * treats it as VanSpoilBatch and recomputes the collapsed item's Scrap text from its VSQty.
 */
package app.ui2;

import android.widget.ExpandableListView;

import app.data.PromotionCalculator2;
import app.model.OrderLine2;
import app.ui3.VanSpoilItem;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.VanSpoilBatch;

public final class GroupCollapseListener3 implements ExpandableListView.OnGroupCollapseListener {

    /**
     * Cast in onGroupCollapse according to mode. A mismatched activity type throws
     * ClassCastException.
     */
    public final VelmetixBaseActivity activity;

    public final int mode;
    public GroupCollapseListener3(int mode,VelmetixBaseActivity activity)
    {
        this.mode=mode;
        this.activity=activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        switch (mode)
        {
            case 0:
                SpotDiscount spotDiscount=(SpotDiscount)activity;
                try {
                    OrderLine2 line = (OrderLine2) spotDiscount.lineItems
                            .get(groupPosition);

                    double lineDiscount = line.spotDiscount;

                    // A positive discount with a pending change is applied to the line.
                    // PromotionCalculator2 then recomputes the header, and the list and header
                    // reload. A zero or negative discount with a pending change cancels the line's
                    // spot discount. With no pending change, nothing happens.
                    if (lineDiscount > 0.0
                            && spotDiscount.discountChanged) {
                        spotDiscount.applyLineDiscount(line, lineDiscount,
                                true);

                        new PromotionCalculator2(spotDiscount)
                                .setHeaderProperties(true);

                        spotDiscount.setDataMainArrayList();
                        spotDiscount.loadHeaderData();

                        // Clearing the flag makes the next collapse do nothing unless
                        // discountChanged is set true again.
                        spotDiscount.discountChanged = false;
                    } else if (spotDiscount.discountChanged) {
                        spotDiscount.cancelSpotDiscount(line);

                        spotDiscount.discountChanged = false;
                    }
                } catch (Exception e) {
                    // Failures are logged, including a groupPosition outside lineItems or a line
                    // that is not an OrderLine2.
                    AppHelper.logException("onGroupCollapse",
                            e,
                            GroupCollapseListener3.class.getSimpleName());
                }

                break;
            default:

                // This branch has no try block, so a groupPosition outside displayItems throws out
                // of the listener.
                final VanSpoilItem item = ((VanSpoilBatch)activity)
                        .displayItems.get(groupPosition);
                // Recomputes the unit text from item.VSQty, passing the current text; the other
                // quantity arguments are 0.
                item.Scrap=AppHelper.getAutoUomCore(
                        ((VanSpoilBatch)activity), item.ItemCode, 0,0,0,
                        item.VSQty, 0, item.Scrap);
        }
    }
}
