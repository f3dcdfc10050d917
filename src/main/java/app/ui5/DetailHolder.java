/*
 * Plain holder for six TextView references of a detail row; it does no lookups, so callers assign
 * the fields.
 */
package app.ui5;

import android.widget.TextView;

public final class DetailHolder {

    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    public TextView text5;
    public TextView text6;

}
