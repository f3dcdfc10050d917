/*
 * Reacts to a group collapsing in an ExpandableListView, with behaviour picked by the mode passed
 * at construction. Mode 0 clears the expanded group on a MerchandiseStockCheckV2 form, raises
 * negative quantities of the collapsed entry to zero, hides the keypad and shows the footer
 * toolbar. Mode 1 refreshes the branch questions of a Survey and redraws its list. Any other mode
 * passes the position and the fragment's items to the event handler shared through
 * NonInvoiceEmptiesReturnActivity.
 */
package app.ui2;

import android.view.View;
import android.widget.ExpandableListView;

import com.evdenor.xnapppresales.forms.MerchandiseStockCheckV2;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.Survey;
import app.ui4.NonInvoiceEmptiesReturnFragment;
import app.util4.AppHelper;
import app.util4.ProductLevel;
import app.util4.StockCheckItem;

public final class GroupCollapseListener4 implements ExpandableListView.OnGroupCollapseListener
{
	public final Object target;
	public final int mode;

	public GroupCollapseListener4(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onGroupCollapse(final int groupPosition)
	{
		final Object target = this.target;
		switch (this.mode)
		{
			case 0:
				MerchandiseStockCheckV2 form = (MerchandiseStockCheckV2) target;

				try {

					form.expandedGroup = -1;

					// Brand and line views take the entry from dataItems and clamp its group
					// quantities, while the item view takes it from sourceItems and clamps its
					// item quantities. For example, a groupQtyCase of -2 becomes 0, and zero or
					// positive values stay as they are.
					if (form.viewType == ProductLevel.Brand || form.viewType == ProductLevel.Line) {

						StockCheckItem stockCheckSKU = (StockCheckItem) form.dataItems.get(groupPosition);

						if (stockCheckSKU.groupQty < 0) {
							stockCheckSKU.groupQty = 0;

						}

						if (stockCheckSKU.groupQtyCase < 0) {
							stockCheckSKU.groupQtyCase = 0;

						}

						if (stockCheckSKU.groupQtyPiece < 0) {
							stockCheckSKU.groupQtyPiece = 0;

						}

					} else if (form.viewType == ProductLevel.Item) {

						StockCheckItem stockCheckItem = (StockCheckItem) form.sourceItems.get(groupPosition);

						if (stockCheckItem.itemQty < 0) {
							stockCheckItem.itemQty = 0;

						}

						if (stockCheckItem.itemQtyCase < 0) {
							stockCheckItem.itemQtyCase = 0;

						}

						if (stockCheckItem.itemQtyPiece < 0) {
							stockCheckItem.itemQtyPiece = 0;

						}
					}
					// These two lines run after the clamping inside the same try, so an exception
					// earlier in the block leaves the keypad showing.
					form.keypadLayout.setVisibility(View.GONE);
					form.footerToolbar.setVisibility(View.VISIBLE);
				} catch (Exception ex) {
					AppHelper.logException("initialize-enableAutoUom", ex, GroupCollapseListener4.class.getSimpleName());
				}
				break;
			case 1:
                final Survey self = (Survey) target;
                self.updateBranchQuestions();
                self.adapter.notifyDataSetChanged();
				break;
			default:

				NonInvoiceEmptiesReturnFragment emptiesReturnActivity = (NonInvoiceEmptiesReturnFragment) target;
				NonInvoiceEmptiesReturnActivity.eventHandler.onGroupCollapse(groupPosition, emptiesReturnActivity.items);
		}
	}
}
