/*
 * Caches the four TextViews of a free-goods row so recycled rows skip findViewById lookups.
 */
package n5;

import android.widget.TextView;

public final class FreeGoodsRowHolder {

    public TextView itemCodeView;
    public TextView orderQtyView;
    public TextView fullFillQtyView;
    public TextView itemDescriptionView;

}
