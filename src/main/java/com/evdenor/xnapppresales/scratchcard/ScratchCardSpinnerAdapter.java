/*
 * Lays out three OdometerSpinner digits in a TableLayout. spin lets code drive a chosen digit by
 * dispatching a synthetic touch event to it. onMeasure keeps the full width and caps the height at
 * 1.66 times a third of that width.
 */
package com.evdenor.xnapppresales.scratchcard;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import app.odometer.OnValueChangeListener;
import app.ui2.EmptiesGroupListener;
import com.evdenor.xnapppresales.odometer.OdometerSpinner;

import com.evdenor.xnappsales.R;

public class ScratchCardSpinnerAdapter extends TableLayout
{

	/**
	 * Value of the odometer
	 */
	public int currentValue;

	/**
	 * Spinner digits
	 */
	public final OdometerSpinner []digitSpinners;

	public ScratchCardSpinnerAdapter(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// Index 0, 1 and 2 hold the ones, tens and hundreds spinners. spin relies on this
		// order.
		this.digitSpinners = new OdometerSpinner[3];
		
		try
		{
			// Inflating with attachToRoot true makes the spinners children of this layout, which
			// findViewById below requires.
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.widget_scratchcard, this, true);
	
			digitSpinners[0] = (OdometerSpinner) findViewById(R.id.widget_odometer_spinner_1);
			digitSpinners[1] = (OdometerSpinner) findViewById(R.id.widget_odometer_spinner_10);
			digitSpinners[2] = (OdometerSpinner) findViewById(R.id.widget_odometer_spinner_100);
	
			for (OdometerSpinner spinner : digitSpinners)
				spinner.setOnDigitChangeListener(new EmptiesGroupListener(this));
		}
		catch(Exception ex)
		{
			// If inflation fails the error is only printed, and any entries not yet assigned stay
			// null.
			ex.printStackTrace();
		}
	}

	
	public final void spin(int type, float y, int key) {

		// Builds an event with the given action at x = 10 and the given y. A key outside 0 to 2
		// dispatches nothing.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, type, 10, y, 0);
		if (key == 0)
			digitSpinners[0].dispatchTouchEvent(e);
		else if (key == 1)
			digitSpinners[1].dispatchTouchEvent(e);
		else if (key == 2)
			digitSpinners[2].dispatchTouchEvent(e);
	}

	public int getValue()
	{
		return this.currentValue;
	}

	public void setValue(int value)
	{

	}

	public void setOnValueChangeListener(OnValueChangeListener listener)
	{

	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		// A width of 300 gives 300 / 3 * 1.66 = 166. With a height limit of 400 it measures
		// 300×166, and with a limit of 120 it measures 300×120.
		final int ideal = (int) Math.ceil(((float) widthSize) / 3 * 1.66f);

		setMeasuredDimension(widthSize, ideal < heightSize ? ideal : heightSize);
	}
}
