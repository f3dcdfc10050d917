package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as ItemListAdapter2 uses it. Fields are read and written directly.
 */
public final class FreeGoodsViewHolder {
    public TextView colOne;
    public TextView colTwo;
    public TextView colThree;
    public TextView colFour;
    public TextView colFive;
}
