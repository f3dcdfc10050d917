package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of data, as ExtendListAdapter uses it. Fields are read and written directly.
 */
public final class ScratchCardRecord {
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public TextView textView5;
    public TextView textView6;
    public View imageView1;
    public View imageView2;
    public View imageView3;
    public View imageView4;
    public View rowLayout;
    public ImageView defaultImageView;
}
