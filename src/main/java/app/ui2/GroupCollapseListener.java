/*
 * Handles a group collapse in one of two screens chosen by mode. In mode 0 the collapsed
 * stock-take row has each of its five units of measure recomputed from its item code and matching
 * quantity, and the list is refreshed. Any other mode clears the undelivered-order screen's child
 * selection by setting it to -1.
 */
package app.ui2;

import android.widget.ExpandableListView;

import app.model.OrderLine2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	public final int mode;
	public final VelmetixBaseActivity activity;

	public GroupCollapseListener(int mode, VelmetixBaseActivity activity) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onGroupCollapse(int start) {
		switch (this.mode) {
			case 0:
				StockTake screen = (StockTake) this.activity;
				try {
					// The collapsed group's index goes straight into visibleItems. Any failure,
					// including a bad index, is logged and skips the refresh.
					OrderLine2 newItem = (OrderLine2) screen.visibleItems.get(start);
					newItem.uom = AppHelper.getAutoUom(screen, newItem.itemCode, newItem.quantity, true, newItem.uom);
					newItem.uom2 = AppHelper.getAutoUom(screen, newItem.itemCode, newItem.quantity2, true, newItem.uom2);
					newItem.uom3 = AppHelper.getAutoUom(screen, newItem.itemCode, newItem.quantity3, true, newItem.uom3);
					newItem.uom4 = AppHelper.getAutoUom(screen, newItem.itemCode, newItem.quantity4, true, newItem.uom4);
					newItem.uom5 = AppHelper.getAutoUom(screen, newItem.itemCode, newItem.quantity5, true, newItem.uom5);
					screen.onListRefreshed();
				} catch (Exception ex) {
					AppHelper.logException("initialize-enableAutoUom", ex, GroupCollapseListener.class.getSimpleName());
				}
				return;
			default:
				((UnDeliveredOrder) this.activity).selectedChild = -1;
		}
	}
}
