/*
 * A seven-digit odometer widget made of OdometerSpinner views filled in from a layout, where
 * spinners[k] shows the digit for 10^k. setValue splits a number into digits and pushes each one
 * into its spinner; a spinner's own digit change recomputes the total (see
 * OdometerSpinner.setCurrentDigit). A change in value copies the reading into the owning
 * OdometerActivity. onMeasure keeps the height from going past a fixed ratio to the width.
 */
package com.evdenor.xnapppresales.odometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import app.print.RecordInserter;

import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnappsales.R;

import app.ui5.SubFilterClickListener;

import app.odometer.OdometerLayoutListener;
import app.odometer.OnValueChangeListener;

public class Odometer extends TableLayout {

    /**
     * Index 0 holds the ones digit and index 6 the millions digit, matching the layout IDs
     * assigned below.
     */
    public final OdometerSpinner[] spinners = new OdometerSpinner[7];

    public int value;
    public OnValueChangeListener valueChangeListener;

    public Odometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.widget_odometer, this, true);

        HorizontalScrollView horizontalScrollView =
                findViewById(R.id.horizontalScrollView);
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        ViewTreeObserver vto = linearLayout.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new OdometerLayoutListener(this, linearLayout));

        spinners[0] = findViewById(R.id.widget_odometer_spinner_1);
        spinners[1] = findViewById(R.id.widget_odometer_spinner_10);
        spinners[2] = findViewById(R.id.widget_odometer_spinner_100);
        spinners[3] = findViewById(R.id.widget_odometer_spinner_1k);
        spinners[4] = findViewById(R.id.widget_odometer_spinner_10k);
        spinners[5] = findViewById(R.id.widget_odometer_spinner_100k);
        spinners[6] = findViewById(R.id.widget_odometer_spinner_1000k);

        // Add a digit-change listener to each spinner
        for(OdometerSpinner spinner : spinners){
            // Each spinner gets its own RecordInserter, built with this odometer.
            spinner.setOnDigitChangeListener(new RecordInserter(this));
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Each of the seven columns is capped at 1.66 times its width: a width of 700 gives 100
        // per column and a height of at most 166.
        int expectedHeight = (int) Math.ceil(width / 7f * 1.66f);

        if(expectedHeight < height)
            height = expectedHeight;

        setMeasuredDimension(width, height);
    }

    public void setOnValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void setValue(int value){
        int oldValue = this.value;
        this.value = value;

        // For 1234567, i=6 gives 1 with 234567 left, then 2, 3, 4, 5, 6, leaving 7 for the ones
        // spinner. A part above 9 or below 0 is clamped by setCurrentDigit.
        for(int i = 6; i > 0; i--) {
            int j = (int) Math.pow(10, i);

            int v = (int) Math.floor(value / j);
            spinners[i].setCurrentDigit(v);

            value -= v * j;
        }

        spinners[0].setCurrentDigit(value);

        if(oldValue != this.value){
            // Reaches the activity through the listener's ownerObject, so the listener must be a
            // SubFilterClickListener that wraps an OdometerActivity.
            if(valueChangeListener != null) {
                // Copy the new reading into the owning activity
                OdometerActivity activity = (OdometerActivity) ((SubFilterClickListener) valueChangeListener).ownerObject;
                activity.currentReading = activity.odometer.getValue();
            }
        }
    }
}
