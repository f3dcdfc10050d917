/*
 * Caches a van spoil group row's code, description, quantity and unit views.
 */
package app.ui3;

import android.widget.TextView;

public final class VanSpoilGroupHolder {
    public TextView itemCodeText;

    public TextView itemDescText;
    public TextView qtyText;
    public TextView uomText;
}
