/*
 * A single digit wheel: a rounded grey box with the current digit centred and its neighbours drawn
 * one view height above and below, out of sight until dragged. A vertical drag moves all three;
 * crossing a full height steps the digit, and release snaps to the nearest one. setCurrentDigit
 * clamps to 0–9, works out the wrapping neighbours and resets their positions. On a change it
 * recomputes the owning Odometer's total from every spinner.
 */
package com.evdenor.xnapppresales.odometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;

import app.ui5.SubFilterClickListener;

import app.odometer.OnValueChangeListener;
import app.odometer.OnDigitChangeListener;

import app.print.RecordInserter;

public class OdometerSpinner extends View {

    /**
     * All three stops share one colour, so the fill is solid.
     */
    public final GradientDrawable background;
    public final Paint textPaint;

    public String upperText, currentText, lowerText;

    public float height;
    public float centerX;
    public float upperY, currentY, lowerY;

    public int upperDigit, currentDigit, lowerDigit;

    public float touchStartY, lastTouchY;

    public OnDigitChangeListener digitChangeListener;

    public OdometerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#797979"), Color.parseColor("#797979"), Color.parseColor("#797979")
                });

        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(10f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(60f);

        // Runs before any listener is set and while height is 0; onSizeChanged sets the positions
        // again once the size is known.
        setCurrentDigit(0);
    }

    //This is needed to align the numbers
    public final float digitBaseline(int n){
        String str = String.valueOf(n);
        Rect textBound = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), textBound);

        int currentHeight = Math.abs(textBound.height());

        // Centres the glyph: with height 120 and a glyph 44 px tall, the baseline is 120 - 38 =
        // 82.
        return height - (height - currentHeight) / 2f;
    }

    public int getCurrentDigit() {
        return currentDigit;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        background.draw(canvas);

        canvas.drawText(currentText, centerX, currentY, textPaint);
        canvas.drawText(upperText, centerX, upperY, textPaint);
        canvas.drawText(lowerText, centerX, lowerY, textPaint);
    }

    /**
     * Falls back to 90×120 px; AT_MOST takes the smaller of the default and the limit, and
     * UNSPECIFIED keeps the default.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 90;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(width, widthSize);
        }

        int height = 120;

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored for the drag thresholds and for placing the neighbours one full height away.
        height = h;

        background.setBounds(0, 0, w, h);

        centerX = w / 2f;

        currentY = digitBaseline(currentDigit);
        upperY = digitBaseline(upperDigit) - height;
        lowerY = digitBaseline(lowerDigit) + height;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the move and up events coming to this view.
                touchStartY = event.getY();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();

                //The difference between the move-event Y value and current Y value will be
                //used to animate the spinner
                float deltaY = lastTouchY - y;

                lastTouchY = y;

                //Update current, upper and lower Y values
                currentY -= deltaY;

                upperY -= deltaY;
                lowerY -= deltaY;

                //Update new digit offset
                float touchDeltaY = touchStartY - y;

                //Digit has changed : DeltaY has exceeded the height value
                if (Math.abs(touchDeltaY) > height) {
                    float exceedDeltaY = Math.abs(touchDeltaY) - height;

                    if(touchDeltaY > 0){
                        setCurrentDigit(lowerDigit);

                        // Moves the drag origin by one height, so the next step needs another full
                        // height from here.
                        touchStartY -= height;
                        currentY -= exceedDeltaY;
                        lowerY -= exceedDeltaY;
                        upperY -= exceedDeltaY;

                    } else {
                        setCurrentDigit(upperDigit);

                        touchStartY += height;
                        currentY += exceedDeltaY;
                        lowerY += exceedDeltaY;
                        upperY += exceedDeltaY;
                    }
                }

                invalidate();

                return true;
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the rest positions without changing the digit.
                setCurrentDigit(this.currentDigit);

                return true;
            case MotionEvent.ACTION_UP:
                float upY = event.getY();

                float touchMoveY = touchStartY - upY;

                int newCurrentDigit = this.currentDigit;

                // Releasing past a third of the height steps once: with height 120, dragging 50 px
                // up selects the lower digit, and 30 px snaps back.
                if(Math.abs(touchMoveY) > height / 3f){
                    newCurrentDigit = touchMoveY < 0 ? upperDigit : lowerDigit;
                }

                setCurrentDigit(newCurrentDigit);

                return true;
        }

        // Other actions are not handled.
        return false;
    }

    public void setCurrentDigit(int n) {
        // Clamps instead of wrapping: 12 becomes 9 and -3 becomes 0.
        if (n < 0) n = 0;
        if (n > 9) n = 9;

        int oldVal = currentDigit;
        this.currentDigit = n;

        if (oldVal != currentDigit) {
            if (digitChangeListener != null) {
                // Recompute the odometer value from all spinner digits
                Odometer odometer = (Odometer) ((RecordInserter) digitChangeListener).host;
                int multiplier = 1;
                int total = 0;
                // Starts at spinners[0] with multiplier 1, so digits [7,6,5,4,3,2,1] give 1234567.
                for (OdometerSpinner spinner : odometer.spinners) {
                    total += spinner.getCurrentDigit() * multiplier;
                    multiplier *= 10;
                }
                int oldValue = odometer.value;
                odometer.value = total;
                // The activity reading is updated only when the total really changed and a value
                // listener is set.
                if (oldValue != total) {
                    OnValueChangeListener valueChangeListener = odometer.valueChangeListener;
                    if (valueChangeListener != null) {
                        OdometerActivity activity = (OdometerActivity) ((SubFilterClickListener) valueChangeListener).ownerObject;
                        activity.currentReading = activity.odometer.getValue();
                    }
                }
            }
        }

        // The neighbours wrap: a current digit of 9 has 0 above it and 0 has 9 below it, with no
        // carry into the next spinner.
        this.upperDigit = currentDigit + 1;
        if (upperDigit > 9)
            upperDigit = 0;

        this.lowerDigit = currentDigit - 1;
        if (lowerDigit < 0)
            lowerDigit = 9;

        this.currentText = String.valueOf(currentDigit);
        this.upperText = String.valueOf(upperDigit);
        this.lowerText = String.valueOf(lowerDigit);

        // Resets to rest positions, dropping any offset left from a drag.
        this.currentY = digitBaseline(currentDigit);
        this.upperY = digitBaseline(upperDigit) - height;
        this.lowerY = digitBaseline(lowerDigit) + height;

        invalidate();
    }

    public void setOnDigitChangeListener(OnDigitChangeListener digitChangeListener) {
        this.digitChangeListener = digitChangeListener;
    }
}
