/*
 * Builds the information menu as a list of SurveyItem entries and shows it in a ListView through
 * MenuAdapter, with item clicks passed to InfoMenuItemClickListener. Customer, promotion and
 * warehouse stock entries are added unconditionally, while the product, cap quota and media
 * entries depend on LocationSettings, RouteSettings and CostCalculator. Back closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.model2.SurveyItem;
import app.print.CostCalculator;
import app.ui2.InfoMenuItemClickListener;
import app.ui2.MenuAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/*information menu screen to show product, customer, promotion, media ..*/
public class InfoMenu extends VelmetixBaseActivity
{
	/**
	 * Entries in display order. Each itemId from 0 to 5 is fixed per entry and does not depend on
	 * which optional entries are present, so position and itemId can differ; with product
	 * disabled, Customer sits at position 0 with itemId 1.
	 */
	public ArrayList menuItems; //list to hold menu options value

	/*handle back navigation*/

	@Override
	public final void onBackPressed()
	{
		finish();
	}

	/*adds product menu if enabled, customer, promotion and warehouse stock,
	* and cap quota and media if configured*/

	@Override
	public final void onCreate(Bundle icicle) {
		// The language is set before super.onCreate and before any getString call below.
		AppUtils.setLanguage(this);
		super.onCreate(icicle);

		if (AppUtils.markActivityLoaded(this))
		{
			finish();
			return;
		}

		setContentView(R.layout.main);

		String strTitle=getString(R.string.LblText_Info);
		setupCustomToolbar(null, null, strTitle);

		LinearLayout infoLayout=(LinearLayout)findViewById(R.id.linMenuIem);
		// This container is hidden; only the ListView below is used.
		infoLayout.setVisibility(View.GONE);

		try
		{
			menuItems=new ArrayList();
			if (LocationSettings.productMenuEnabled == 1)
			{
				// Product Info
				SurveyItem si =new SurveyItem();
				si.iconResId= R.drawable.menu_icon_product;
				si.itemId=0;
				si.title=getString(R.string.MenuBtnText_Product);
				menuItems.add(si);
			}

			// Customer Info
			SurveyItem si =new SurveyItem();
			si.iconResId= R.drawable.menu_icon_user;
			si.itemId=1;
			si.title=getString(R.string.MenuBtnText_Customer);
			menuItems.add(si);

			// Promotion Info
			si =new SurveyItem();
			si.iconResId= R.drawable.header_menu_promotion;
			si.itemId=2;
			si.title=getString(R.string.MenuBtnText_Promotion);
			menuItems.add(si);

			// Warehouse stock
			si =new SurveyItem();
			si.iconResId= R.drawable.menu_inventory;
			si.itemId=3;
			si.title=getString(R.string.TitleText_WareHouseStock);
			menuItems.add(si);

			// The cap quota entry appears only when RouteSettings.routeCapQuota is non-zero.
			if(RouteSettings.routeCapQuota  != 0)
			{
				si =new SurveyItem();
				si.iconResId= R.drawable.menu_inventory_outlet_stock;
				si.itemId=4;
				si.title=getString(R.string.TitleText_CapQuota);
				menuItems.add(si);
			}

			if (CostCalculator.isOptionEnabled(0, this))
			{
				si =new SurveyItem();
				si.iconResId= R.drawable.header_menu_media;
				si.itemId=5;
				si.title=getString(R.string.TitleText_Media);
				menuItems.add(si);
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("loadInfoMenu",ex,getClass().getSimpleName());
		}
		// The adapter is set outside the try, so after a failure the list still shows the entries
		// added up to that point.
		ListView menuView = (ListView) findViewById(R.id.lv_MainMenu);
		menuView.setAdapter(new MenuAdapter(this,menuItems));
		menuView.setOnItemClickListener(new InfoMenuItemClickListener(0,this));
		AppHelper.writeLogWithLevel(2, "onCreate - InfoMenu", getClass().getSimpleName(), "NAV");
   	}

	/*after clicking back button on device*/

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event of a back press closes the screen; repeats return false
		// and are not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))  {
			AppHelper.writeLogWithLevel(2, "KEYCODE_BACK", getClass().getSimpleName(), "NAV");
			finish();

			return true;
		}
		return false;
	}
	
	//  called when activity is in foreground starts interacting with the user.

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}


	/*remove activity from loaded list when destroyed*/

	@Override
	public final void onDestroy() 
	{
		AppUtils.removeLoadedActivity(this,"InfoMenu - onDestroy");
		super.onDestroy();
	}
}
