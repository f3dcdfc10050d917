package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as SurveyExpandableAdapter uses it. Fields are read and written directly.
 */
public final class SurveyHeaderHolder {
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
    public LinearLayout layoutK;
}
