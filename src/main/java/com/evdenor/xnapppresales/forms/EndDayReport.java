/*
 * Builds a four-entry menu of end-of-day report choices and shows it in the main list view.
 * onCreate sets the layout and toolbar, then calls loadMenu to fill menuItems before
 * setListViewData binds them to the list, so that order must hold: the adapter takes whatever
 * menuItems holds at that moment. onResume logs a screen view on each return to the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;

import app.report.ReportPrinter2;

import app.ui2.MenuAdapter;
import app.ui2.MenuItemClickListener;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.util4.AppHelper;

import app.model2.SurveyItem;

import app.analytics.AnalyticsHelper;

public class EndDayReport extends VelmetixBaseActivity {
	public ReportPrinter2 navigator;
	public String title;
    public ArrayList menuItems;


	/**
	 * Every entry shares the same icon and gets menuId 0 to 3 in the order added. An exception is
	 * only logged, so menuItems may end up holding fewer entries.
	 */
	public final void loadMenu() {
		try {
			AppHelper.writeLogWithLevel(4, "loadMenu", getClass().getSimpleName(), "NAV");
            menuItems = new ArrayList();
            SurveyItem item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_eod_reports;
            item.title = getString(R.string.MenuBtnText_DepositSummaryReport);
            item.menuId = 0;
            menuItems.add(item);

			item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_eod_reports;
            item.title = getString(R.string.MenuBtnText_SalesSummaryReport);
            item.menuId = 1;
            menuItems.add(item);

			item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_eod_reports;
            item.title = getString(R.string.MenuBtnText_RouteSummaryReport);
            item.menuId = 2;
            menuItems.add(item);

			item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_eod_reports;
            item.title = getString(R.string.MenuBtnText_StockSummaryReport);
            item.menuId = 3;
            menuItems.add(item);
		} catch (Exception e) {
			AppHelper.logException("loadMenu", e, getClass().getSimpleName());
		}
	}

	public final void setListViewData() {
		try {
            // Only the first slot of this array is used; it holds the main menu list view from the
            // current layout.
            ListView[] lvList = new ListView[]{(ListView) findViewById(R.id.lv_MainMenu)};
            lvList[0].setAdapter(new MenuAdapter(this, menuItems));
            // Item clicks go to a MenuItemClickListener built with code 1 and this activity.
            lvList[0].setOnItemClickListener(new MenuItemClickListener(1, this));
		} catch (Exception e) {
			AppHelper.logException("setListViewData", e, getClass().getSimpleName());
		}
	}

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");
			setContentView(R.layout.main);
            setupToolbars(false, false, true, false, false, null, null, null);
			// Must run before setListViewData, since the adapter is built from menuItems.
			loadMenu();
			setListViewData();
		} catch (Exception e) {
			AppHelper.logException("onCreate", e, getClass().getSimpleName());
		}
	}

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
