/*
 * Holds three public TextView references, each null until it is assigned.
 */
package app.ui2;

import android.widget.TextView;

public final class QualificationViewHolder {
    public TextView codeView;
    public TextView descView;
    public TextView qtyView;

    public QualificationViewHolder(){}

}
