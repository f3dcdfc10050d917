package app.ui2;

import android.widget.CompoundButton;

import app.ui3.LoadRequestGroupAdapter;
import app.ui3.StockItem;

/**
 * Checkbox listener of a load request row (mode 1, the only one used): ticking puts the row's
 * item into the screen's selected items under its item code, unticking takes it out.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object owner;
    public final Object item;

    public CheckedChangeHandler(int mode, Object owner, Object item) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LoadRequestGroupAdapter adapter = (LoadRequestGroupAdapter) owner;
        StockItem stockItem = (StockItem) item;
        if (isChecked) {
            adapter.screen.selectedItems.put(stockItem.itemCode, stockItem);
        } else {
            adapter.screen.selectedItems.remove(stockItem.itemCode);
        }
    }
}
