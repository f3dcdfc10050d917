package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as SurveyListAdapter uses it. Fields are read and written directly.
 */
public final class RowHolder3 {
    public LinearLayout rowLayout;
    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    public TextView text5;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
}
