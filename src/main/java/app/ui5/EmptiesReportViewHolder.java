package app.ui5;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, as EmptiesReportAdapter uses it. Fields are read and written directly.
 */
public final class EmptiesReportViewHolder {
    public TextView descView;
    public TextView codeView;
    public TextView issuedQtyView;
    public TextView returnedQtyView;
    public TextView ppiView;
    public TextView depositAmtView;
    public TextView returnAmtView;
    public ImageView imageView;
}
