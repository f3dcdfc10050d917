/*
 * Lets the user pick one of twelve colour themes laid out in four rows of three tiles. Pressing a
 * tile widens it and enlarges its row until the finger lifts. A click records the tile's number
 * and opens a confirmation dialog. On confirmation, onDialogAction stores the number under
 * APPTHEME in the AppConfig preferences, returns result code 99 and closes the screen.
 * selectedTheme is the only state passed from the click to the confirmation.
 */
package com.evdenor.xnapppresales.forms;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;

public class ThemeSelector extends VelmetixBaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Each row layout holds three of these tiles, and onTouch enlarges them as a pair.
	 */
	public LinearLayout themeButton1, themeButton2, themeButton3, themeButton4,
			themeButton5, themeButton6,themeButton7, themeButton8, themeButton9,
			themeButton10, themeButton11, themeButton12;
	/**
	 * Rows in order: tiles 1–3, 4–6, 7–9 and 10–12.
	 */
	public LinearLayout themeLayout1, themeLayout2, themeLayout3, themeLayout4;
	/**
	 * Holds 1–12 for a known tile and 0 for any other id; it keeps its value until the dialog is
	 * confirmed.
	 */
	public int selectedTheme;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_selector);
		// ColorDrawable(0) is fully transparent, so whatever lies behind the window shows around
		// the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		themeButton1 = (LinearLayout) findViewById(R.id.btnTheme1);
		themeButton2 = (LinearLayout) findViewById(R.id.btnTheme2);
		themeButton3 = (LinearLayout) findViewById(R.id.btnTheme3);
		themeButton4 = (LinearLayout) findViewById(R.id.btnTheme4);
		themeButton5 = (LinearLayout) findViewById(R.id.btnTheme5);
		themeButton6 = (LinearLayout) findViewById(R.id.btnTheme6);
		themeButton7 = (LinearLayout) findViewById(R.id.btnTheme7);
		themeButton8 = (LinearLayout) findViewById(R.id.btnTheme8);
		themeButton9 = (LinearLayout) findViewById(R.id.btnTheme9);
		themeButton10 = (LinearLayout) findViewById(R.id.btnTheme10);
		themeButton11 = (LinearLayout) findViewById(R.id.btnTheme11);
		themeButton12 = (LinearLayout) findViewById(R.id.btnTheme12);
		
		themeLayout1 = (LinearLayout) findViewById(R.id.linTheme1);
		themeLayout2 = (LinearLayout) findViewById(R.id.linTheme2);
		themeLayout3 = (LinearLayout) findViewById(R.id.linTheme3);
		themeLayout4 = (LinearLayout) findViewById(R.id.linTheme4);

		themeButton1.setOnClickListener(this);
		themeButton2.setOnClickListener(this);
		themeButton3.setOnClickListener(this);
		themeButton4.setOnClickListener(this);
		themeButton5.setOnClickListener(this);
		themeButton6.setOnClickListener(this);
		themeButton7.setOnClickListener(this);
		themeButton8.setOnClickListener(this);
		themeButton9.setOnClickListener(this);
		themeButton10.setOnClickListener(this);
		themeButton11.setOnClickListener(this);
		themeButton12.setOnClickListener(this);
		
		// Each tile has both listeners; onTouch returns false so the click still fires after the
		// press effect.
		themeButton1.setOnTouchListener(this);
		themeButton2.setOnTouchListener(this);
		themeButton3.setOnTouchListener(this);
		themeButton4.setOnTouchListener(this);
		themeButton5.setOnTouchListener(this);
		themeButton6.setOnTouchListener(this);
		themeButton7.setOnTouchListener(this);
		themeButton8.setOnTouchListener(this);
		themeButton9.setOnTouchListener(this);
		themeButton10.setOnTouchListener(this);
		themeButton11.setOnTouchListener(this);
		themeButton12.setOnTouchListener(this);

	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnTheme1:
				selectedTheme = 1;
				break;
			case R.id.btnTheme2:
				selectedTheme = 2;
				break;
			case R.id.btnTheme3:
				selectedTheme = 3;
				break;
			case R.id.btnTheme4:
				selectedTheme = 4;
				break;
			case R.id.btnTheme5:
				selectedTheme = 5;
				break;
			case R.id.btnTheme6:
				selectedTheme = 6;
				break;
			case R.id.btnTheme7:
				selectedTheme = 7;
				break;
			case R.id.btnTheme8:
				selectedTheme = 8;
				break;
			case R.id.btnTheme9:
				selectedTheme = 9;
				break;
			case R.id.btnTheme10:
				selectedTheme = 10;
				break;
			case R.id.btnTheme11:
				selectedTheme = 11;
				break;
			case R.id.btnTheme12:
				selectedTheme = 12;
				break;
			default:
				selectedTheme = 0;
				break;
			}
			// The same dialog opens for every click, including the default case, whose
			// confirmation would store 0.
			showAlertDialog(getString(R.string.Txt_Select_Theme),
					getString(R.string.Txt_Resart_appy_theme), 0, false,
					true, getString(R.string.Msg_Ok), getString(R.string.Msg_Cancel));
		} catch (Exception ex) {
			AppHelper.logException("onClick", ex,
					this.getClass().getSimpleName());
		}

	}

	@Override
	public final void onDialogAction(int iUniqueID) {
		try {
			SharedPreferences.Editor editor = getSharedPreferences("AppConfig",
					0).edit();
			editor.putInt("APPTHEME", selectedTheme);
			editor.apply();
			// Result code 99 tells the calling screen that a theme was stored.
			setResult(99);
			finish();
		} catch (Exception ex) {
			AppHelper.logException("doOkClick", ex, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// Only the twelve tiles register this listener, so every id that reaches it matches a case
		// and both variables are set.
		LinearLayout themeButton = null, themeLayout = null;

		switch (v.getId()) {
		case R.id.btnTheme1:
			themeButton = themeButton1;
			themeLayout = themeLayout1;
			break;
		case R.id.btnTheme2:
			themeButton = themeButton2;
			themeLayout = themeLayout1;
			break;
		case R.id.btnTheme3:
			themeButton = themeButton3;
			themeLayout = themeLayout1;
			break;
		case R.id.btnTheme4:
			themeButton = themeButton4;
			themeLayout = themeLayout2;
			break;
		case R.id.btnTheme5:
			themeButton = themeButton5;
			themeLayout = themeLayout2;
			break;
		case R.id.btnTheme6:
			themeButton = themeButton6;
			themeLayout = themeLayout2;
			break;
		case R.id.btnTheme7:
			themeButton = themeButton7;
			themeLayout = themeLayout3;
			break;
		case R.id.btnTheme8:
			themeButton = themeButton8;
			themeLayout = themeLayout3;
			break;
		case R.id.btnTheme9:
			themeButton = themeButton9;
			themeLayout = themeLayout3;
			break;
		case R.id.btnTheme10:
			themeButton = themeButton10;
			themeLayout = themeLayout4;
			break;
		case R.id.btnTheme11:
			themeButton = themeButton11;
			themeLayout = themeLayout4;
			break;
		case R.id.btnTheme12:
			themeButton = themeButton12;
			themeLayout = themeLayout4;
			break;
		}
		// On press, a weight of 1.5 against 1 for the others gives the tile 1.5 / 3.5, about 43%
		// of its row instead of a third; its row gets 1.5 / 4.5 of the height. Lifting restores
		// the weight to 1.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			themeButton.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
			themeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.5f));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			themeButton.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			themeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}

		// Returning false leaves the event unconsumed, so click handling still runs.
		return false;
	}

}
