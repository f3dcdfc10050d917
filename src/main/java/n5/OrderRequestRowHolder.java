/*
 * Caches the four TextViews of an order request row for view recycling.
 */
package n5;

import android.widget.TextView;

public final class OrderRequestRowHolder {

    public TextView customerCodeView;
    public TextView documentNoView;
    public TextView currentStatusView;
    public TextView customerNameView;


}
