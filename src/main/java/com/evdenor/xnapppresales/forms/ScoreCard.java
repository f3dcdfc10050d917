/*
 * Shows a full-screen score card for the current customer. getScoreCard loads a ScoreCard2 into
 * scoreData and turns its totals into seven labelled rows in scoreItems. onCreate then sets up a
 * ScoreCardAdapter for the list and writes header texts from scoreData. Each row is a LocationFix:
 * latitude holds the first total and longitude the second. Touches go through a GestureDetector,
 * so a quick left-to-right horizontal fling closes the screen. onToggleStatusbar brings the status
 * bar back and schedules a DelayedUiTask on a Timer, which onDestroy cancels.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.SalesmanRepository;
import app.data.ScoreCard2;
import app.devicereport.DelayedUiTask;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.ui2.LocationFix;
import app.ui2.ScoreCardAdapter;

import java.util.ArrayList;
import java.util.Timer;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class ScoreCard extends Activity implements GestureDetector.OnGestureListener{

	/*Score card variable*/
	public final ArrayList scoreItems = new ArrayList<>();
	/**
	 * Assigned in getScoreCard; onCreate reads its totals and times for the header.
	 */
	public ScoreCard2 scoreData;

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling counts as horizontal when vertical travel is under 250, horizontal speed is at least
	 * 200 px/s and horizontal travel is at least 120 px. For example, a fling 300 px right with 20
	 * px of drift at 500 px/s closes the screen, while the same fling to the left is consumed and
	 * does nothing. A mostly vertical fling is also consumed; anything else returns false.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try{
			float diffX = e2.getX() - e1.getX();
			// Only the size of diffY is used, so its reversed sign has no effect.
			float diffY = e1.getY() - e2.getY();

			if (Math.abs(diffY) < 250 && Math.abs(velocityX) >= 200 && Math.abs(diffX) >= 120) {
				if (diffX > 0) {
					finish();
				}
				return true;
			} else if (Math.abs(diffX) < 250 && Math.abs(velocityY) >= 200 && Math.abs(diffY) >= 120) {
				return true;
			}

		}catch (Exception e){
			AppHelper.logException("onFling", e, getClass().getSimpleName());
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public GestureDetector gestureDetector;

	/**
	 * Views receive the event first through super. The value returned, though, is the detector's
	 * result, not the views'.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);

	}

	/**
	 * Always reports the event as handled, whatever the detector does with it.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppUtils.setLanguage(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		/* Log screen view details for analytics */
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "ScoreCard - onDestroy");
		// The timer exists only once onToggleStatusbar has run at least once.
		if (statusBarTimer != null)
			statusBarTimer.cancel();
		super.onDestroy();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Implementation of no title bar through code
		try{
			// The framework requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (AppUtils.markActivityLoaded(this)){
				finish();
				return;
			}
			setContentView(R.layout.score_card);
			// Created first, because the touch handlers call it without a null check.
			gestureDetector = new GestureDetector(this);

			ListView lv_Score = findViewById(R.id.lv_Score);

			Intent intent=getIntent();

			int initialTab = Contracts.initialTab;
			intent.getStringExtra("");

			// Must run before the header lines below read scoreData. If the application cast
			// fails, scoreData stays null, and the first read throws into the catch block.
			getScoreCard();

			ScoreCardAdapter scoreCardAdapter  = new ScoreCardAdapter(this, this);
			lv_Score.setAdapter(scoreCardAdapter);
			TextView textView2 = findViewById(R.id.textView2);
			textView2.setText("Stores");

			TextView textViewScore = findViewById(R.id.textViewScore);

			// Both totals are cut to whole numbers, and the route-visit figure is written first.
			// For example, 9 visited out of 12 route visits shows "12/9".
			String actual = "" + (int) scoreData.totalVisited;
			String target = "" + (int) scoreData.totalRouteVisits;
			textViewScore.setText(target + "/" + actual);

			TextView textViewHeaderTitle = findViewById(R.id.textViewHeaderTitle);
			textViewHeaderTitle.setText(getString(R.string.TitleText_ScoreCard)+" : "+SalesmanRepository.getDisplayName());

			TextView tvVisitStartTime = findViewById(R.id.tvVisitStartTime);
			tvVisitStartTime.setText(scoreData.visitStartTime);

			TextView tvCurrentTime = findViewById(R.id.tvCurrentTime);
			tvCurrentTime.setText(scoreData.currentDate);

			//Full screen mode
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// FORCE_NOT_FULLSCREEN is cleared so that FULLSCREEN takes effect; onToggleStatusbar
			// reverses both flags.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		}
		catch (Exception e){
			AppHelper.logException("onCreate",e, getClass().getSimpleName());
		}
	}

	private Timer statusBarTimer;

	//Statusbar visibility restorer
	public void onToggleStatusbar(View v)
	{
		try{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN );

			// Any pending timer is cancelled first, so only one DelayedUiTask is waiting at a
			// time. It runs after AppConstants.statusBarDelay milliseconds.
			if (statusBarTimer != null)
				statusBarTimer.cancel();
			Timer timer = new Timer();
			statusBarTimer = timer;
			timer.schedule(new DelayedUiTask(this, 4), AppConstants.statusBarDelay);
		}catch(Exception e){
			AppHelper.logException("onToggleStatusbar", e, getClass().getSimpleName());
		}
	}

	/**
	 * Clears scoreItems and rebuilds it in a fixed order of seven rows. An exception stops the
	 * rebuild, leaving only the rows added before it.
	 */
	public final void getScoreCard(){

		try{
			scoreItems.clear();
			ScoreCard2 scoreCard = new ScoreCard2();

			// The cast requires the application class to be VelmetixPreSalesMain; otherwise the error
			// is logged and no rows are added.
			scoreCard.app = (VelmetixPreSalesMain) getApplicationContext();
			scoreData = scoreCard;

			// Totals are loaded for CustomerData.customerId. scoreData is already assigned, so it
			// stays set even if this call fails.
			scoreData.loadScoreCard(CustomerData.customerId);

			LocationFix scoreItem;
			scoreItem = new LocationFix();
			scoreItem.label = getString(R.string.LblText_Score);
			scoreItem.latitude = scoreData.totalVisited;
			scoreItem.longitude = scoreData.totalRouteVisits;
			scoreItems.add(scoreItem);

			scoreItem = new LocationFix();
			scoreItem.label = getString(R.string.LblText_Replenishment);
			scoreItem.latitude = scoreData.totalPogQty;
			scoreItem.longitude = scoreData.totalQtyAfter;
			scoreItems.add(scoreItem);

			scoreItem = new LocationFix();
			scoreItem.label = getString(R.string.LblText_POG_Compliance);
			scoreItem.latitude = scoreData.totalPogFacing;
			scoreItem.longitude = scoreData.totalFacing;
			scoreItems.add(scoreItem);

			scoreItem = new LocationFix();
			scoreItem.label = getString(R.string.MenuBtnText_Displays);
			// The displays row has no source totals and always shows 0 and 0.
			scoreItem.latitude = 0;
			scoreItem.longitude = 0;
			scoreItems.add(scoreItem);

			scoreItem = new LocationFix();
			scoreItem.label = getString(R.string.LblText_Survey);
			scoreItem.latitude = scoreData.totalSurvey;
			scoreItem.longitude = scoreData.totalSurveyCompleted;
			scoreItems.add(scoreItem);

			scoreItem = new LocationFix();
			scoreItem.label = getString(R.string.MenuBtnText_CheckList);
			scoreItem.latitude = scoreData.totalCheckList;
			scoreItem.longitude = scoreData.totalCheckListVerified;
			scoreItems.add(scoreItem);

			scoreItem = new LocationFix();
			scoreItem.label = getString(R.string.LblText_Objectives);
			scoreItem.latitude = scoreData.totalAssets;
			scoreItem.longitude = scoreData.totalAssetsVerified;
			scoreItems.add(scoreItem);

		}catch(Exception e){
			AppHelper.logException("getScoreCard", e, getClass().getSimpleName());
		}
	}
}
