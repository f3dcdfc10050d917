/*
 * Plain holder for three TextView references; it does no lookups, so callers assign the fields.
 */
package app.ui5;

import android.widget.TextView;

public final class ThreeTextHolder {

    public TextView text1;
    public TextView text2;
    public TextView text3;

}
