/*
 * Shows the items of Load_PI_Check.items in a list with a live count, filtered by search text, for
 * either the load-in or the load-out variance. The PI_CHECK intent extra picks the mode in
 * onCreate. Mode 0 offers a print action that writes and prints the load-in variance text; other
 * modes hide two title columns and show no toolbar buttons. Back and swipe-right close the screen.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.print.FocusPathHelper;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.ui3.StockItem;
import app.ui3.VarianceListAdapter;

import app.printer.PrinterHelper;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public class LoadVarianceView extends VelmetixBaseActivity {
	public int mode;
	public ArrayList displayedItems = new ArrayList();
	public String searchText = "";
	public ListView listView;
	public TextView itemCountView;

	//filter returned item based on text
	@Override
	public final void onSearchTextChanged(String s) {
		// An empty search restores the full list. Otherwise the list is rebuilt from every item
		// whose description, code or lot number contains the text, ignoring case, and a null lot
		// number is skipped. For non-empty text, a null source list leaves the view unchanged.
		searchText = s;
		if (s.equals("")) {
			showItems(Load_PI_Check.items);

		} else {
			if (Load_PI_Check.items != null) {
				ArrayList newList = new ArrayList();
				try {

					int itemCount = Load_PI_Check.items.size();
					StockItem item;

					for (int index = 0; index < itemCount; index++) {
						item = (StockItem) Load_PI_Check.items.get(index);

						if (item.itemDesc.toUpperCase().contains(searchText.toString().toUpperCase()) || item.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()) || (item.lotNo != null && item.lotNo.toUpperCase().contains(searchText.toString().toUpperCase())))
							newList.add(item);
					}

					showItems(newList);
					itemCountView.setText(String.valueOf(newList.size()));


				} catch (Exception e) {
					AppHelper.logException("filterdData", e, getClass().getSimpleName());
				}
			}
		}

		// Every change, including an empty one, is saved to the search history.
		AppUtils.saveHistory(this, s);
	}

	@Override
	public final void onSwipeRight() {
		finish();
	}


	/**
	 * Replaces the adapter on each call rather than updating it, and shows the list size as the
	 * count.
	 */
	public final void showItems(ArrayList all) {
		listView.setAdapter(new VarianceListAdapter(this, all));
		itemCountView.setText(String.valueOf(all.size()));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.li_variance_view);

		try {
			//Get the mode from the calling intent
			String label = "";
			int[] visibleButtonIds;
			mode = getIntent().getExtras().getInt("PI_CHECK");
			if (mode == 0) {
				// Mode 0 shows button id 107, handled in onMenuItemSelected; other modes widen the
				// first title to weight 2 and hide the second title and its image.
				visibleButtonIds = new int[]{107};
				label = getString(R.string.TitleText_LoadInVarianceView);
			} else {
				visibleButtonIds = new int[0];
				label = getString(R.string.TitleText_LoadOutVarianceView);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
				findViewById(R.id.lstTitleText1).setLayoutParams(param);
				findViewById(R.id.imageView2).setVisibility(View.GONE);
				findViewById(R.id.lstTitleText2).setVisibility(View.GONE);
			}

			setupToolbars(true, true, true, true, true, visibleButtonIds, new int[]{102}, label);

			try {
				this.listView = findViewById(R.id.lv_VarianceView);
				this.itemCountView = findViewById(R.id.tvItemCount);

			} catch (Exception e) {
				AppHelper.logException("initialize", e, getClass().getSimpleName());
			}

			showItems(Load_PI_Check.items);

		} catch (Exception e) {
			AppHelper.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// The text is written to LIVariance.txt and then printed; the screen closes only if
		// printing did not throw.
		if (id == 107) {
			String printText = "";
			// If building the text fails, nothing is printed and the screen stays open.
			try {
				printText = FocusPathHelper.buildLoadInVarianceText();
				AppUtils.writeToFile(printText, "LIVariance.txt");

			} catch (Exception e) {
				AppHelper.logException("printLoadInVariance", e, FocusPathHelper.class.getSimpleName());
				return true;
			}

			try {
				PrinterHelper printer = new PrinterHelper(this);
				printer.printText(printText, "", "");
				finish();

			} catch (Exception e) {
				AppHelper.logException("btnPrint", e, getClass().getSimpleName());
			}

			return true;
		}

		return false;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled: mode 1 shows the cancelled message and any other
		// mode writes the search history to a file. Either way the screen closes and the key is
		// reported as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (mode == 1)
				MessageBuilder.create(this, 0, 1, getString(R.string.Msg_OutLoad_Cancelled)).show();
			else
				AppUtils.saveHistoryToFile(this);

			finish();
			return false;
		}

		return false;
	}
}
