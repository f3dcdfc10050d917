package app.ui2;

import app.model.OrderLine2;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;

/**
 * Reason pick on one returns row: the chosen label is shown on the row, its category number is kept
 * as the line's reason code (the first entry, "select one", clears it) and the line is written back.
 */
public final class ReasonSelectListener8 implements ItemSelectListener {
    public final ReturnsListAdapter adapter;
    public final ViewHolder holder;
    public final OrderLine2 orderLine;
    public final OptionMenuPopup popup;

    public ReasonSelectListener8(ReturnsListAdapter adapter, ViewHolder holder, OrderLine2 orderLine, OptionMenuPopup popup) {
        this.adapter = adapter;
        this.holder = holder;
        this.orderLine = orderLine;
        this.popup = popup;
    }

    @Override
    public final void onItemSelected(int itemPosition) {
        String label = (String) ViewHolder.getItems(holder).get(itemPosition);
        holder.textThirteen.setText(label);
        String code = "";
        if (itemPosition > 0) {
            for (Object item : com.evdenor.xnapppresales.forms.ReturnsDamages.getAlternateItems(adapter.ReturnsDamages)) {
                if (((DbCategoryBase) item).getCategoryDescription().equals(label)) {
                    code = ((DbCategoryBase) item).getCategoryNumber();
                    break;
                }
            }
        }
        orderLine.reasonCode = code;
        adapter.ReturnsDamages.updateMainReturnsDamagesDetails(orderLine);
        AppHelper.writeLogWithLevel(2, "Reason change " + label, ReasonSelectListener8.class.getSimpleName(), "TRACE");
        popup.hideMenu();
    }
}
