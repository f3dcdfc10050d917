package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a list row with three text views, six images and two layouts.
 */
public class StockTakeRowViews {
    /**
     * All fields start null. The code that inflates the row assigns them.
     */
    public ImageView imageH;
    public ImageView imageF;
    public ImageView imageD;
    public ImageView imageI;
    public ImageView imageJ;
    public LinearLayout layoutG;
    public TextView textA;
    public LinearLayout layoutK;
    public ImageView imageE;
    public TextView textC;
    public TextView textB;
    public TextView numberText;
    public View answerView;
    public LinearLayout resultLayout;
    public TextView resultText;
}
