package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one survey question row, as SurveyExpandableAdapter uses it; the row views that the
 * survey click listeners take (StockTakeRowViews) stand in the same holder. Fields are read and written directly.
 */
public final class SurveyHeaderHolder extends StockTakeRowViews {
    public View indicator;
    public View expandableIndicator;
    public View collapseIndicator;
    public ImageView imageCaptured;
    public ImageView barcodeImage;
    public ImageView headerImage;
    public TextView qNumber;
    public TextView ansText;
    public TextView questionText;
    public LinearLayout headerLayout;
    public LinearLayout childLayout;
    public ImageView statusIcon;
}
