/*
 * Shows one ItemInfo2 record passed in as a serializable extra: its remarks, start and end dates,
 * and name as the toolbar title, above a two-page tabbed pager and a collapsible info panel.
 * onCreate stores the extras in static fields before initialize reads them. If capQuotaDetails is
 * null, initialize throws, logs the error and leaves the pager unset. The pager adapter receives
 * this activity as its source, and detailsTabMode is set to 1 just before the adapter is built.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.ui2.ActionTouchListener;
import app.ui2.ClickListener2;
import app.ui2.EmptyPageChangeListener;
import app.ui2.ItemInfo2;
import app.ui2.TabsPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

public class CapQuotaDetailsMainV1 extends VelmetixBaseFragmentActivity {

	public ViewPager viewPager;
	public SlidingTabLayout tabLayout;
	public boolean infoExpanded=true;
	public int tabCount = 0;

	/**
	 * These are static, so the values from the latest launch remain readable from this class after
	 * the activity closes.
	 */
	public static String callingClass;
	public static int detailsTabMode = 0;
	public static ItemInfo2 capQuotaDetails = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this returns true, the activity finishes before any layout is set, and onDestroy
		// still removes the loaded mark.
		boolean isFinish = AppUtils.markActivityLoaded(this);
		if (isFinish) {
			finish();
			return;
		}

		AppHelper.writeLogWithLevel(Log.INFO, "onCreate",
				this.getClass().getSimpleName(), "NAV");
		setContentView(R.layout.capquota_main_layout_v1);

		setupToolbars(false, false, true, false, false, null, null,
				getString(R.string.TitleText_CapQuotaInfo));

		try {
			callingClass = getIntent().getStringExtra("CallingClass");
			capQuotaDetails = (ItemInfo2) getIntent().getSerializableExtra(
					"CapQuotaDetails");

			initialize();
		} catch (Exception e) {
			AppHelper.logException("onCreate", e, this.getClass()
					.getSimpleName());
		}

	}
	public final void initialize() {
		try {
			TextView txtDescription = findViewById(R.id.txtDesc);
			TextView txtFromDate = findViewById(R.id.tvStartDate);
			TextView txtToDate = findViewById(
					R.id.tvEndDate);

			// The record's unit and imageUrl fields carry the from and to dates that are formatted
			// to dd/MM/yyyy.
			txtDescription.setText(capQuotaDetails.remarks);
			txtFromDate.setText(
					AppUtils.formatDateToDdMmYyyy(capQuotaDetails.unit));
			txtToDate.setText(AppUtils.formatDateToDdMmYyyy(
							 capQuotaDetails.imageUrl));

			toolbar.setTitle(capQuotaDetails.name);

			try {
				// tabCount is set here, before the adapter exists, because the adapter's count
				// field is assigned from it below.
				tabCount = 2;
				detailsTabMode=1;
			} catch (Exception e) {
				AppHelper.logException("loadTabs", e, this.getClass()
						.getSimpleName());
			}

			viewPager = findViewById(R.id.pager_cap_quota_details);
			tabLayout = findViewById(R.id.sliding_tabs_cap_quota_details);
			TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 1);
			pagerAdapter.source = this;
			pagerAdapter.count = tabCount;
			viewPager
					.setAdapter(pagerAdapter);
			// setViewPager is called after setAdapter, so the tab strip is bound to the adapter
			// that was just attached.
			tabLayout.setViewPager(viewPager);
			viewPager.setCurrentItem(0);
			findViewById(R.id.llUOM).setVisibility(View.GONE);
			findViewById(R.id.linBorderVertical2).setVisibility(View.GONE);
			tabLayout.setOnPageChangeListener(new EmptyPageChangeListener());
			// The tab strip and the pager get separate ActionTouchListener instances, with codes 0
			// and 1.
			tabLayout.setOnTouchListener(new ActionTouchListener(0));
			viewPager
					.setOnTouchListener(new ActionTouchListener(1));
			tabLayout.setOnClickListener(new ClickListener2(0));

		} catch (Exception e) {
			AppHelper.logException("initialize", e, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(
				this.getClass().getSimpleName(),
				this.getClass().getSimpleName());
	}

	/**
	 * Flips infoExpanded and the panel's visibility together. toggleStatusBar changes the same
	 * panel based on isShown() without updating this flag.
	 */
	public void btnCollapseExpand(View view) {
		LinearLayout infoLayout= findViewById(R.id.linInfo);
		if(infoExpanded)
		{
			infoExpanded=false;
			infoLayout.setVisibility(View.GONE);
		}
		else
		{
			infoExpanded=true;
			infoLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Only the first press of a held back key closes the screen. Repeats and other keys return
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			isKeyDown = true;
			finish();
		}
		return isKeyDown;
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this,
				"CapQuotationDetailsMain - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void toggleStatusBar() {

		try {
		LinearLayout infoLayout= findViewById(R.id.linInfo);
			if (infoLayout.isShown()) {
				infoLayout.setVisibility(View.GONE);
			} else {
				infoLayout.setVisibility(View.VISIBLE);
			}
		}catch (Exception e) {
			AppHelper.logException("onToggleStatusbar", e, this.getClass()
					.getSimpleName());
		}
	}


	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		try {
			// A drag counts when it is mostly horizontal (vertical under 250, horizontal at least
			// 120) or mostly vertical (horizontal under 250, vertical at least 30). For example, a
			// drag of 130 across and 40 down returns true, while 50 across and 20 down returns
			// false.
			if (Math.abs(e1.getY() - e2.getY()) < 250) {
				if (Math.abs(e2.getX() - e1.getX()) >= 120)
				{
					return true;
				}
			}
			if (Math.abs(e2.getX() - e1.getX()) < 250) {
				if (Math.abs(e1.getY() - e2.getY()) >= 30) {
					return true;
				}
			}
		} catch (Exception e) {
			AppHelper.logException("onFling", e, this.getClass()
					.getSimpleName());
		}
		return false;
	}
}
