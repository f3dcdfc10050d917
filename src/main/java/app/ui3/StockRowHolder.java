/*
 * Caches six text views and the row layout of one stock row, so a recycled row can be rebound
 * without lookups.
 */
package app.ui3;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class StockRowHolder {
    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public TextView label5;
    public TextView label6;
    public LinearLayout rowLayout;
}
