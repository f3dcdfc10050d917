/*
 * Toggles whether a stock item is selected for a load request when its row is tapped. The
 * selection lives in the form's selectedItems map keyed by typeCode, and the tick image is swapped
 * to match.
 */
package app.ui3;

import android.view.View;
import android.widget.ImageView;

import com.evdenor.xnapppresales.forms.inventory.AddNewLoadRequest;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class ItemSelectToggleListener implements View.OnClickListener {
  public final LoadRequestAdapter adapter;
  public final StockItem item;
  public final ImageView tickView;

  public ItemSelectToggleListener(LoadRequestAdapter adapter, StockItem item, ImageView tickView) {
    this.adapter = adapter;
    this.item = item;
    this.tickView = tickView;
  }

  @Override
  public final void onClick(View v) {
    AddNewLoadRequest outerActivity = adapter.request;
    StockItem targetItem = this.item;
    ImageView targetTick = this.tickView;
    HashMap selections = outerActivity.selectedItems;

    // typeCode is boxed to an Integer key; its presence in the map decides which way the toggle
    // goes.
    int key = targetItem.typeCode;
    // Already selected, so the item is removed and shown un-ticked. The early return keeps the add
    // branch for absent keys only.
    if (selections.containsKey(key)) {
      selections = outerActivity.selectedItems;
      selections.remove(targetItem.typeCode);
      targetTick.setImageDrawable(outerActivity.getResources().getDrawable(R.drawable.un_tick));
      return;
    }

    selections = outerActivity.selectedItems;
    // Items that share a typeCode share one map entry, so a later put replaces the earlier item.
    selections.put(targetItem.typeCode, targetItem);
    targetTick.setImageDrawable(outerActivity.getResources().getDrawable(R.drawable.tick));
  }
}
