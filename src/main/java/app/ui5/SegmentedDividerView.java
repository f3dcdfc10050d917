/*
 * A LinearLayout that paints a selection bar under one child and thin vertical dividers between
 * its children. The constructor derives the bar colour by blending the theme's window background
 * with black, uses black for the dividers, and stores both as one-element arrays in an
 * EndOfDayReport3. onDraw reads selectedIndex and selectedOffset, so a caller can slide the bar
 * between neighbouring children, and colorSource, when set, replaces the built-in colours.
 */
package app.ui5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import app.report.EndOfDayReport3;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;

public final class SegmentedDividerView extends LinearLayout {
    public final Paint barPaint;
    public final Paint dividerPaint;
    public final int barHeight;
    public int barHeightOverride = 0;
    public final float fillFraction;
    public int selectedIndex;
    public float selectedOffset;
    public ReportComponent colorSource;
    public Context context;
    public final EndOfDayReport3 colors;

    public SegmentedDividerView(Context context) {
        super(context, null);
        // ViewGroups skip onDraw by default; clearing this flag lets the bar and dividers be
        // painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        this.context = context;

        // Automatic theme colors:
        TypedValue foregroundTypedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, foregroundTypedValue, true);
        
        TypedValue backgroundTypedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.windowBackground, backgroundTypedValue, true);
        
        int foregroundColor = foregroundTypedValue.data;
        int backgroundColor = backgroundTypedValue.data;
        int appColor = getResources().getColor(android.R.color.black);

        // Blend background color (80%) with app color (20%)
        float ratio = 0.19999999f;
        int activeColor = Color.rgb(
                (int)(Color.red(backgroundColor) * (1 - ratio) + Color.red(appColor) * ratio),
                (int)(Color.green(backgroundColor) * (1 - ratio) + Color.green(appColor) * ratio),
                (int)(Color.blue(backgroundColor) * (1 - ratio) + Color.blue(appColor) * ratio)
        );

        int inactiveColor = Color.argb(38, Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor));
        int selectedStroke = getResources().getColor(android.R.color.black);

        this.colors = new EndOfDayReport3();
        colors.context = new int[]{activeColor};
        colors.app = new int[]{selectedStroke};
        new Paint().setColor(inactiveColor);

        barPaint = new Paint();
        dividerPaint = new Paint();

        fillFraction = 0.5f;
        // Sizes are converted from dp: at a density of 2 the bar is 12 pixels tall and the
        // dividers are 2 pixels wide.
        barHeight = (int) (6 * density);
        dividerPaint.setStrokeWidth((int) (1 * density));
        this.context = context;
    }

    @Override public void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        // fillFraction is clamped to 0..1; at 0.5, a view 40 pixels high gets 20-pixel dividers,
        // which are centred vertically by top below.
        int lineHeight = (int) (Math.min(Math.max(0f, fillFraction), 1f) * height);

        // A supplied colorSource must be an EndOfDayReport3, because both colour arrays are read
        // through that cast.
        ReportComponent colorSource = this.colorSource != null ? this.colorSource : this.colors;

        if (childCount > 0) {
            // selectedIndex must name an existing child, because getChildAt returns null
            // otherwise.
            View selectedChild = getChildAt(selectedIndex);
            int left = selectedChild.getLeft();
            int right = selectedChild.getRight();

            int[] activeColors = (int[]) ((EndOfDayReport3) colorSource).context;
            int color = activeColors[selectedIndex % activeColors.length];

            if (selectedOffset > 0f && selectedIndex < getChildCount() - 1) {
                View nextChild = getChildAt(selectedIndex + 1);
                // Linear interpolation toward the next child: a left of 0, a next left of 200 and
                // an offset of 0.25 give 0*0.75 + 200*0.25 = 50.
                left = (int) (left * (1f - selectedOffset) + nextChild.getLeft() * selectedOffset);
                right = (int) (right * (1f - selectedOffset) + nextChild.getRight() * selectedOffset);
            }

            barPaint.setColor(color);

            // The bar is not drawn when the context is a CustomerSelectionV2 or CustomerProfileV1,
            // though the dividers still are.
            if (!(this.context instanceof CustomerSelectionV2||this.context instanceof CustomerProfileV1)) {
                // A non-zero barHeightOverride uses that height instead and narrows the bar by 40
                // pixels on each side.
                if (barHeightOverride !=0){
                    left = left + 40;
                    right = right - 40;
                    canvas.drawRect(left, height - barHeightOverride, right, height, barPaint);
                }else{
                    canvas.drawRect(left, height - barHeight, right, height, barPaint);
                }

            }
        }

        int top = (height - lineHeight) / 2;

        // Draws childCount - 1 dividers, one at the right edge of each child except the last,
        // cycling through the colours by index.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            int[] dividerColors = (int[]) ((EndOfDayReport3) colorSource).app;
            dividerPaint.setColor(dividerColors[i % dividerColors.length]);
            canvas.drawLine(child.getRight(), top, child.getRight(), top + lineHeight, dividerPaint);
        }
    }

}
