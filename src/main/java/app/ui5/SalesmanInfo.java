package app.ui5;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of data, as TableRowAdapter uses it. Fields are read and written directly.
 */
public final class SalesmanInfo {
    public LinearLayout row1Layout;
    public LinearLayout rowLayout;
    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    public TextView text5;
    public TextView text6;
    public TextView customerNameText;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
    public ImageView image6;
}
