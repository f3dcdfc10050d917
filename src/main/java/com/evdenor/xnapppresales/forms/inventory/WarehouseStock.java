/*
 * Shows the warehouse stock list: loadWarehouseStock reads the stock rows from the database into
 * the shared static allItems list, and applyFilters builds the list adapter from it. Filter
 * choices come back from FiltersActivity as FilterResponse objects. processFilterResponses sorts
 * them into three selection lists, and applyFilters then combines those lists with the toolbar
 * search text. The filter option lists are static fields on FiltersActivity, filled by the load
 * methods here. loadHierarchyData must run before loadHierarchyFilterOptions, because it creates
 * hierarchyCategories. printStock builds a stock report and sends it down one of several printer
 * paths chosen by AppSettings.printerType.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsHelper;
import app.data.AppSettings;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.AppSettings2;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.util4.AppConstants;


import app.print.DbCommon;
import app.print.DbSyncParser;
import app.data.PayoutQuery;
import app.print.WarehouseStockReport;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.ui2.ActionReceiver2;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.FutureCallback;
import adapters.ActionModeHolder;
import app.ui3.WarehouseStockAdapter;

import app.printer.PrinterHelper;
import app.printer.PrintLauncher;
import app.printer.ZebraPrinterHelper;

import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppConfig;
import app.util4.AppHelper;

public class WarehouseStock extends VelmetixBaseActivity {

	/**
	 * Static, so every instance of this screen shares one list, and it outlives any single
	 * activity. Each element is a HashMap keyed by the names written in loadWarehouseStock. That
	 * method clears and refills the list only when its query returns a cursor. applyFilters only
	 * reads it.
	 */
	public static final ArrayList allItems = new ArrayList<>();
	/**
	 * onDestroy cancels its callbacks and sets it to null, so it must not be used after destroy.
	 */
	public Handler handler = new Handler();
	/**
	 * Stays null until loadHierarchyData builds it. If loadHierarchyFilterOptions runs first, its
	 * loop throws, and the exception is caught and only logged.
	 */
	public ArrayList hierarchyCategories;
	public ProgressDialog loadingDialog, printDialog;
	public ListView stockList;
	public LinearLayout filterLayout;
	/**
	 * Keys into each item map, passed to every WarehouseStockAdapter that applyFilters creates.
	 * Each name must match a key written in loadWarehouseStock.
	 */
	public final String[] displayKeys = { "ItemDescription", "ItemCode", "DisplayQuantity", "DisplayExpiringQty", "ItemTypeCode","ItemImage","ModifiedDateTime","ProductImageURL"};
	public final float[] columnWeights = { 3, 1, 1, 1 };
	public TextView noFilterView, noMatchView, itemCountView;
	/**
	 * An empty string means no search. applyFilters and updateEmptyMessage both test for exactly
	 * "".
	 */
	public String searchText = "";
	public PrintLauncher stockPrinter;
	/**
	 * Filled only on the ALBAHAR print path, from the built report, and handed to
	 * ZebraPrinterHelper.
	 */
	public int printCopies = 0;

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warehouse_stock_layout);

		try {
			// Created first, so printStock and onDestroy can rely on it even when later setup
			// fails.
			stockPrinter = new PrintLauncher(WarehouseStock.this);

			final ArrayList menuItems = new ArrayList();
			menuItems.add(R.id.item_filter);
			menuItems.add(102);

			setupCustomToolbar(menuItems, null, getString(R.string.TitleText_WareHouseStock));

			findViews();

			try {
				// The loading dialog cannot be cancelled by the user. A background thread running
				// FutureCallback with this activity and 0 then takes over. If starting it fails,
				// the error is only logged.
				loadingDialog = ProgressDialog.show(this, "",
						getString(R.string.Msg_Loading), true, false);
				final Thread thread = new Thread(new FutureCallback(WarehouseStock.this, 0));
				thread.start();
			} catch (final Exception ex) {
				AppHelper.logError("loadViewInThread", ex,
						getClass().getSimpleName());
			}
		} catch (final Exception ex) {
			AppHelper.logError("onCreate", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public final void onMenuIconSelected(int itemId) {
		// The footer menu ids (Menu.FIRST, Menu.FIRST + 1) come from populateFooterOneClickMenu,
		// and R.id.item_filter comes from the toolbar. Both filter ids lead to openFilters. Each
		// action is wrapped on its own, so a failure is logged and the screen stays open.
		switch (itemId) {
			case Menu.FIRST:
				try {
					openFilters();
				} catch (final Exception ex) {
					AppHelper.logError("onOptionsItemSelected2",
							ex, getClass().getSimpleName());
				}
				break;
			case (Menu.FIRST + 1):
				try {
					printStock();
				} catch (final Exception ex) {
					AppHelper.logError("onOptionsItemSelected2",
							ex, getClass().getSimpleName());
				}
				break;
			case R.id.item_filter: {
				try {
					openFilters();
				} catch (final Exception ex) {
					AppHelper.logError("onOptionsItemSelected2",
							ex, getClass().getSimpleName());
				}
				break;
			}
			default:
				break;
		}
	}
	public final void openFilters() {
		try {
			// In hierarchy mode (filterType 1) the level-two option list is built on demand the
			// first time it is empty. It depends on hierarchyCategories already being loaded.
			if(FiltersActivity.filterListOne.size() == 0 && LocationSettings.filterType == 1) {
				loadHierarchyFilterOptions();
			}
			Intent intent = new Intent(this, FiltersActivity.class);
			intent.putExtra("filterType", LocationSettings.filterType);
			intent.putExtra("SelectedFilter", -1);
			// Request code 5 is the one onActivityResult checks before it reads "responseData".
			startActivityForResult(intent, 5);
		} catch (Exception ex) {
			AppHelper.logError("btnCollapseExpandInfo",
					ex, getClass().getSimpleName());
		}
	}
	/**
	 * Only Back is consumed; other keys reach default handling. Back acts only on its first
	 * event, and repeats are ignored.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Repeated key events from a held Back key are not passed to goBack, so a long press
			// cannot collapse the search and then finish in one gesture.
			goBack();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onSearchTextChanged(String searchString) {
		// Every change in the search text refilters the whole allItems list at once and also
		// records the text in the search history.
		searchText = searchString;
		applyFilters();
		AppUtils.saveHistory(WarehouseStock.this,searchString);
	}

	public final void goBack() {
		try {
			// The first Back with an expanded search collapses it and clears searchText. A later
			// Back finishes the activity. If there is no toolbar, Back never finishes the screen.
			// History is written to file in every case, so a collapse writes it twice.
			if (headerToolbar != null) {
				if (headerToolbar.hasExpandedActionView()) {
					headerToolbar.collapseActionView();
					searchText = "";
					AppUtils.saveHistoryToFile(WarehouseStock.this);
				} else {
					finish();
				}
			}
			AppUtils.saveHistoryToFile(WarehouseStock.this);
		} catch (final Exception ex) {
			AppHelper.logError("setBackView", ex, getClass()
					.getSimpleName());
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Detaches the adapter and dismisses any showing dialog before the references are dropped.
		// A dialog still showing on a destroyed activity leaks its window.
		if (stockList != null) {
			stockList.setAdapter(null);
		}

		if (handler != null) {
			handler.removeCallbacks(null);
		}

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		if (printDialog != null && printDialog.isShowing()) {
			printDialog.dismiss();
		}

		AppHelper.recycleViewTree(stockList);
		stockList = null;
		loadingDialog = null;
		printDialog = null;
		handler = null;

		try {
			// Exceptions from closing the printer dialog are only printed, so the rest of
			// destruction is not affected.
			if(stockPrinter != null) {
				stockPrinter.dismissDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public final void onBackRequested() {
		goBack();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 5 is the request code used in openFilters.
		// processFilterResponses must run before applyFilters, which reads the selection lists.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			ArrayList levelLists = FilterHierarchy.levelLists;
			// Replaces the previous filterResponses with the new selection. A non-empty list later
			// tells updateEmptyMessage that a filter is active.
			filterResponses = data.getParcelableArrayListExtra("responseData");

			processFilterResponses();

			filterLayout.setVisibility(View.VISIBLE);
			CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, noFilterView);
			applyFilters();
		}
	}

	/**
	 * Holds FilterResponse objects as returned by FiltersActivity. It starts empty, so no filter
	 * is active before the first result.
	 */
	public ArrayList filterResponses = new ArrayList();

	// Arrays to separate selected categories and item types
	public final ArrayList selectedCategory1 = new ArrayList();
	/**
	 * These three lists are refilled only by processFilterResponses and read by applyFilters and
	 * loadHierarchyFilterOptions. An empty list means that dimension does not restrict anything.
	 */
	public final ArrayList selectedCategory2 = new ArrayList();
	public final ArrayList selectedItemTypes = new ArrayList();

	@SuppressWarnings("unchecked")
	public final void processFilterResponses() {
		try {
			// Clear previous selections
			selectedCategory1.clear();
			selectedCategory2.clear();
			selectedItemTypes.clear();

			// Process and categorize FilterResponses
			for (FilterResponse response : (ArrayList<FilterResponse>) filterResponses) {
				// id 0 is level one, id 1 is level two, and id 2 is item type. Any other id is
				// ignored. "ALL" is never stored, so picking All leaves its list empty, which
				// means no restriction. For example, responses (0,"01"), (1,"ALL"), (2,"4") give
				// selectedCategory1 ["01"], an empty selectedCategory2 and selectedItemTypes
				// ["4"].
				switch (response.id) {
					case 0:
						if (!response.name.equals("ALL")) {
							selectedCategory1.add(response.name);
						}
						break;
					case 1:
						if (!response.name.equals("ALL")) {
							selectedCategory2.add(response.name);
						}
						break;
					case 2:
						if (!response.name.equals("ALL")) {
							selectedItemTypes.add(response.name);
						}
						break;
				}
			}
		} catch (final Exception ex) {
			AppHelper.logError("processFilter", ex, getClass().getSimpleName());
		}
	}

	@SuppressWarnings("unchecked")
	public final void applyFilters() {
		if (allItems != null) {
			final ArrayList filteredList = new ArrayList();

			try {
				for (int i = 0; i < allItems.size(); i++) {
					HashMap item = (HashMap) allItems.get(i);
					// itemTypeCode defaults to "1" when the map has no ItemTypeCode. Only the
					// fields that match the current filterType are read: category codes in mode 0,
					// with single quotes removed, and HierarchyCode otherwise. The other fields
					// stay empty.
					String itemCat1 = "", itemCat2 = "", itemHierarchy = "", itemTypeCode = "1";


					if(LocationSettings.filterType == 0) {
						if (item != null && item.get("CategoryCode1") != null) {
							itemCat1 = ((String) item.get("CategoryCode1")).replace("'", "");
						}

						if (item != null && item.get("CategoryCode2") != null) {
							itemCat2 = ((String) item.get("CategoryCode2")).replace("'", "");
						}
					} else {
						if (item != null && item.get("HierarchyCode") != null) {
							itemHierarchy = ((String) item.get("HierarchyCode")).replace("'", "");
						}
					}

					if (item != null && item.get("ItemTypeCode") != null) {
						itemTypeCode = (String) item.get("ItemTypeCode");
					}



					// An item that fails the search is skipped at once. An item that passes, with
					// no selection in any list, is accepted without the category and type checks.
					boolean matchesSearch = searchText.equals("") || matchesSearch(item);

					if (matchesSearch) {
						if (selectedCategory1.size() <= 0 && selectedCategory2.size() <= 0 && selectedItemTypes.size() <= 0) {
							filteredList.add(item);
							continue;
						}
					} else {
						continue;
					}

					boolean matchesCategory1 = false;

					// With both levels selected in hierarchy mode, the item must fall under a
					// selected level-one code. If any level-two selection sits under that
					// level-one code, the item must also start with a selected level-two code.
					// Example: level1 ["01"], level2 ["0101","0201"], item "010203". "0101" starts
					// with "01", so a restriction exists, and the item starts with neither "0101"
					// nor "0201", so it is rejected. Item "010105" is accepted. With level2
					// ["0201"] only, "010203" is accepted, because nothing is selected under "01".
					if(selectedCategory1.size() > 0 && selectedCategory2.size() > 0) {

						if (!itemHierarchy.isEmpty()) {
							String selectedLevel1 = CommonMethods.findMatchingPrefix(itemHierarchy, selectedCategory1);

							if(selectedLevel1 != null) {
								// A level-2 selection under the matched level 1 restricts the item to those level-2 codes
								boolean hasLev2UnderLevel1 = false;
								boolean startsWithLev2 = false;

								for (Object selected : selectedCategory2) {
									String selectdLev2 = (String) selected;
									if (selectdLev2.startsWith(selectedLevel1)) {
										hasLev2UnderLevel1 = true;
									}

									if (itemHierarchy.startsWith(selectdLev2)) {
										startsWithLev2 = true;
										break;
									}
								}

								if(startsWithLev2 || !hasLev2UnderLevel1) {
									matchesCategory1 = true;
								}
							}
						} else {
							// No hierarchy code
							if(selectedCategory1.contains(itemCat1) && selectedCategory2.contains(itemCat2)) {
								matchesCategory1 = true;
							}
						}
					} else if (selectedCategory1.size() > 0) {
						// With one level selected, either an exact category code or a hierarchy
						// prefix is enough. This covers both filter modes with one test.
						if (selectedCategory1.contains(itemCat1) || (!itemHierarchy.isEmpty() && CommonMethods.startsWithAny(itemHierarchy, selectedCategory1))) {
							matchesCategory1 = true;
						}
					} else if (selectedCategory2.size() > 0) {
						if (selectedCategory2.contains(itemCat2) || (!itemHierarchy.isEmpty() && CommonMethods.startsWithAny(itemHierarchy, selectedCategory2))) {
							matchesCategory1 = true;
						}
					} else if (selectedItemTypes.size() > 0) {
						// With only item types selected, every item passes this step and is judged
						// by the type check below.
						matchesCategory1 = true;
					}

					boolean matchesItemType = true;
					// The item type is checked only after the category test passes, and only when
					// types are selected. The type is compared as a string, such as "4".
					if (matchesCategory1 && selectedItemTypes.size() > 0) {
						matchesItemType = selectedItemTypes.contains(itemTypeCode);
					}

					// Add the item to the filteredList if the category and item type filters are satisfied
					if (matchesCategory1 && matchesItemType) {
						filteredList.add(item);
					}
				}
				// With no search and no selections, the adapter is given allItems itself rather
				// than the copy. The count and the empty message then follow the full list.
				if (searchText.equals("") && selectedCategory1.size() <= 0 && selectedCategory2.size() <= 0 && selectedItemTypes.size() <= 0) {
					stockList.setAdapter(new WarehouseStockAdapter(this, displayKeys, allItems, columnWeights, new int[] { 2, 3 }, new ActionModeHolder(this)) );
					if (itemCountView != null) {
						itemCountView.setText((": " + String.valueOf(allItems.size())));
					}
					// filterResponses can be non-empty even when every choice was "ALL". In that
					// case the "filter not matching" text is chosen, even though no restriction
					// was applied.
					updateEmptyMessage(allItems.size(), !filterResponses.isEmpty(), !searchText.toString().isEmpty());
				} else {
					stockList.setAdapter(new WarehouseStockAdapter(this, displayKeys, filteredList, columnWeights, new int[] { 2, 3 }, new ActionModeHolder(this)));
					if (itemCountView != null) {
						itemCountView.setText((": " + String.valueOf(filteredList.size())));
					}
					updateEmptyMessage(filteredList.size(), !filterResponses.isEmpty(), !searchText.toString().isEmpty());
				}
			} catch (final Exception ex) {
				AppHelper.logError("filterdData", ex, getClass().getSimpleName());
			}
		}
	}

	public final boolean matchesSearch(HashMap item) {
		boolean matched = false;
		try {
			String[] searchWords;
			// split with limit -1 keeps empty tokens. Double spaces give a "" word, which every
			// text contains, so they do not exclude items.
			if (String.valueOf(searchText).contains(" ")) {
				searchWords = String.valueOf(searchText).split(" ", -1);
			} else {
				searchWords = new String[] { String.valueOf(searchText) };
			}

			// Every word must appear, ignoring case, in the description, the code or the secondary
			// description. Words are ANDed. Example: "cola 330" matches description "COLA CAN"
			// with code "330ML". A null field throws, and the item then counts as not matching.
			for (String word : searchWords) {
				if (!((String) item.get("ItemDescription")).toUpperCase().contains(word.toUpperCase()) &&
						!((String) item.get("ItemCode")).toUpperCase().contains(word.toUpperCase()) &&
						!((String) item.get("ItemDescriptionA")).toUpperCase().contains(word.toUpperCase())) {
					return false;
				}
				matched = true;
			}
			return matched;
		} catch (final Exception ex) {
			AppHelper.logError("wildCardFilter", ex, getClass().getSimpleName());
			matched = false;
		}
		return matched;
	}

	public final void updateEmptyMessage(int size, boolean isFilterApplied, boolean isSearchApplied) {
		try {
			// The list and the message swap visibility only on zero versus non-zero size. The
			// message text is still set when the list has items.
			noMatchView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
			stockList.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
			// Whenever a search is active, the "search not found" text is used, with or without
			// filters. The filter and no-data texts appear only without a search.
			if(isFilterApplied) {
				if(!isSearchApplied) {
					noMatchView.setText(getResources().getString(R.string.MSg_Filter_Item_Not_Matching));
				} else {
					noMatchView.setText(getResources().getString(R.string.LblText_serachNotFound));
				}
			} else {
				if(!isSearchApplied) {
					noMatchView.setText(getResources().getString(R.string.Msg_No_Data_Available));
				} else {
					noMatchView.setText(getResources().getString(R.string.LblText_serachNotFound));
				}
			}
		} catch (final Exception ex) {
			AppHelper.logError("initNoDataMessages", ex,
					getClass().getSimpleName());
		}
	}

	public final void findViews() {

		try {

			filterLayout = (LinearLayout) findViewById(R.id.linFilterLayout);

			noFilterView = (TextView) findViewById(R.id.tvNoFilter);

			noMatchView = (TextView) findViewById(R.id.tvNoMatchItem);

			stockList = (ListView) findViewById(R.id.listWareHouse_Stock);

			final TextView txtExpDays = (TextView) findViewById(R.id.tvExpDays);
			// Shows the expiry alert days from LocationSettings next to its label, with a leading
			// space. Any lookup failure is logged, and views assigned after it stay null.
			txtExpDays.setText(" " + LocationSettings.expiryAlertDays);
			itemCountView = (TextView) findViewById(R.id.tvCount);

		} catch (final Exception ex) {
			AppHelper.logError("initalize", ex, getClass()
					.getSimpleName());
		}
	}

	public final void loadHierarchyData() {
		try {
			Cursor cursor;
			// These are the product hierarchy codes. A hierarchy level is offered only if at least
			// one code starts with that level's Parent_Hierarchy value.
			ArrayList hierarchyCodes = DbCommon.getProductHierarchyCodes(this);
			DbCategoryBase categoryBase = null;
			hierarchyCategories = new ArrayList();
			final ArrayList filterList = new ArrayList();

			categoryBase = new DbCategoryBase();
			// The "ALL" entry goes first in both lists. processFilterResponses recognises and
			// skips that name.
			categoryBase.categoryNumber = "ALL";
			categoryBase.categoryDescription = getString(R.string.Msg_All);
			filterList.add(categoryBase);
			hierarchyCategories.add(categoryBase);
			cursor = DbCommon.getProductHierarchyLevels(this);

			String languageColumn = "Hierarchy_Name";
			String fallbackColumn = "Hierarchy_NameA";
			// For a non-English language the two name columns swap, so the secondary name is tried
			// first and the other is used when it is empty.
			if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				fallbackColumn = "Hierarchy_Name";
				languageColumn = "Hierarchy_NameA";
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						categoryBase = new DbCategoryBase();
						String hierarchyCode = categoryBase.categoryNumber = cursor.getString(cursor.getColumnIndexOrThrow("Parent_Hierarchy"));
						categoryBase.categoryDescription = cursor.getString(cursor.getColumnIndexOrThrow(languageColumn));
						int level = categoryBase.position = cursor.getInt(cursor.getColumnIndexOrThrow("Hierarchy_Level"));
						if (categoryBase.categoryDescription == null || categoryBase.categoryDescription.length() == 0) {
							categoryBase.categoryDescription = cursor.getString(cursor.getColumnIndexOrThrow(fallbackColumn));
						}

						// Loop through all fetched data to check if any element starts with `hierarchyCode`
						for (int i = 0; i < hierarchyCodes.size(); i++) {
							if (((String) hierarchyCodes.get(i)).startsWith(hierarchyCode)) {
								if (level == LocationSettings.hierarchyLevelOne) {
									filterList.add(categoryBase);
								}
								hierarchyCategories.add(categoryBase);
								break;
							}
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			// This replaces the static level-one option list. In hierarchy mode it also rebuilds
			// level two from the new hierarchyCategories.
			FiltersActivity.filterListZero = filterList;
			if(LocationSettings.filterType == 1) {
				loadHierarchyFilterOptions();
			}
		} catch (final Exception ex) {
			AppHelper.logError("loadCategoryAdvanceSpinner", ex, getClass()
					.getSimpleName());
		}
	}

	public final void loadHierarchyFilterOptions() {

		try {
			final ArrayList filteredList = new ArrayList();
			DbCategoryBase categoryBase = new DbCategoryBase();
			categoryBase.categoryNumber = "ALL";
			categoryBase.categoryDescription = getString(R.string.Msg_All);
			filteredList.add(categoryBase);

			// Second-level entries, limited to the selected first-level codes when there are any
			for (int i = 0; i < hierarchyCategories.size(); i++) {
				DbCategoryBase category = (DbCategoryBase) hierarchyCategories.get(i);
				if (selectedCategory1.size() == 0) {
					if (category.position == LocationSettings.hierarchyLevelTwo) {
						filteredList.add(category);
					}
				} else if (category.position == LocationSettings.hierarchyLevelTwo && CommonMethods.startsWithAny(category.categoryNumber, selectedCategory1)) {
					filteredList.add(category);
				}
			}
			FiltersActivity.filterListOne = filteredList;
		} catch (final Exception ex) {
			AppHelper.logError("loadAdvanceSpinnerForHierarchy", ex, getClass()
					.getSimpleName());
		}
	}

	public final void loadCategoryFilterOptions(final int categoryLevel) {

		try {
			final ArrayList filterList = new ArrayList();

			// This builds the option list for one category level from the category table. It
			// starts with an entry whose number and description are both the localized All text.
			Cursor cursor = DbCommon.getProductCategoryDetails(this, categoryLevel, false);
			DbCategoryBase categoryBase = null;

				categoryBase = new DbCategoryBase();
				categoryBase.categoryNumber = getString(R.string.Msg_All);
				categoryBase.categoryDescription = getString(R.string.Msg_All);
				filterList.add(categoryBase);

				if (AppHelper.language != null && AppHelper.language.length() != 0) {
					if (AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {

					}
				}

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							categoryBase = new DbCategoryBase();
							categoryBase.categoryNumber = cursor.getString(cursor.getColumnIndexOrThrow("CategoryNumber"));
							categoryBase.categoryDescription = cursor
									.getString(cursor.getColumnIndexOrThrow("CategoryDescription"));
							filterList.add(categoryBase);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}

				// The hierarchyLevelOne level fills filterListZero. Every other level fills
				// filterListOne.
				if(categoryLevel == LocationSettings.hierarchyLevelOne) {
					FiltersActivity.filterListZero = filterList;
				} else {
					FiltersActivity.filterListOne = filterList;
				}
		} catch (final Exception ex) {
			AppHelper.logError("loadCategoryAdvanceSpinner",
					ex, getClass().getSimpleName());
		}
	}

	
	public final void loadStaticFilterOptions() {

		try {
			DbCategoryBase categoryBase = null;

			categoryBase = new DbCategoryBase();
			categoryBase.categoryNumber = "ALL";
			categoryBase.categoryKey = 0;
			categoryBase.categoryDescription = getString(R.string.Msg_All);
			// Appends to the static filterListTwo instead of replacing it. The list gets an All
			// entry plus item types 4 and 5, whose numbers are the same strings loadWarehouseStock
			// writes for ItemTypeCode.
			FiltersActivity.filterListTwo.add(categoryBase);

				categoryBase = new DbCategoryBase();
				categoryBase.categoryNumber = String.valueOf(4);
				categoryBase.categoryKey = 4;
				categoryBase.categoryDescription = getString(R.string.LblText_FreeGoods);
				FiltersActivity.filterListTwo.add(categoryBase);

				categoryBase = new DbCategoryBase();
				categoryBase.categoryNumber = String.valueOf(5);
				categoryBase.categoryKey = 5;
				categoryBase.categoryDescription =  getString(R.string.Fltr_text_POSM);
				FiltersActivity.filterListTwo.add(categoryBase);
		} catch (final Exception ex) {
			AppHelper.logError("loadAdvanceSpinner3",
					ex, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDialogAction(final int progressValue) {
	}

	@Override
	public final void onAlertDismissed(final int progressValue) {
		// Dismisses the dialog fragment held in AppUtils.dataHelper and clears it.
		// AppUtils.activity2 is finished only when AppUtils.busy is set. Nothing happens when no
		// fragment is held.
		DialogFragment dialogFragment = AppUtils.dataHelper;
		if (dialogFragment != null) {
			dialogFragment.dismiss();
			AppUtils.dataHelper = null;
			if (AppUtils.busy) {
				AppUtils.activity2.finish();
			}
		}
	}

	/**
	 * Static, and takes the activity only for its context, strings and database. A failed query is
	 * logged and leaves a null cursor, so allItems keeps its old contents.
	 */
	public static void loadWarehouseStock(WarehouseStock activity) {
		String warehouseStockQuery;
		VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) activity.getApplicationContext();

		Cursor warehouseStockCursor = null;

		try {

			// The inner join keeps only products that have warehouse inventory rows. The left join
			// keeps products without an image row, with the image fields null. Only active rows
			// with IsBUOM set are read, ordered by item code.
			warehouseStockQuery = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.UnitsOfMeasure, B.Quantity, B.ExpiringQty, A." +
					"HierarchyCode,A.CategoryCode1,A.CategoryCode2,A.CategoryCode3,A.CategoryCode4,A.CategoryCode5,A.CategoryCode6,A.CategoryCode7,A.CategoryCode8," +
					"A.CategoryCode9, A.ItemTypeCode,PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,PI.ProductImageURL \n" +
					"FROM RtWarehouseInventory AS B \n" +
					"INNER JOIN RtProduct AS A ON B.ItemNumber = A.ItemNumber \n" +
					"LEFT OUTER JOIN xdProductImage AS PI ON A.ItemCode = PI.ItemCode\n" +
					"WHERE A.IsActive = 1 AND A.IsBUOM = 1 \n" +
					"ORDER BY A.ItemCode";
			warehouseStockCursor = appContext.database.executeQuery(warehouseStockQuery);
		} catch (Exception q) {
			AppHelper.logError("getWareHouseInventory", q,
					PayoutQuery.class.getSimpleName());
		}
		if (warehouseStockCursor != null) {
			allItems.clear();
			try {
				final String languageCheck = AppHelper.language;
				String textField = "ItemDescription";
				String textFieldA = "ItemDescriptionA";

				// For a non-English language the secondary description is shown first
				if (languageCheck != null && languageCheck.length() != 0) {
					if (!languageCheck.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
						textField = "ItemDescriptionA";
						textFieldA = "ItemDescription";
					}
				}

				if (warehouseStockCursor.moveToFirst()) {
					do {
						final HashMap hashMap = new HashMap();
						hashMap.put("ItemCode", warehouseStockCursor
								.getString(warehouseStockCursor.getColumnIndexOrThrow("ItemCode")));
						hashMap.put("ItemImage", warehouseStockCursor
								.getString(warehouseStockCursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL")));
						hashMap.put("ModifiedDateTime", warehouseStockCursor
								.getString(warehouseStockCursor.getColumnIndexOrThrow("ModifiedDateTime")));
						hashMap.put("ProductImageURL", warehouseStockCursor
								.getString(warehouseStockCursor.getColumnIndexOrThrow("ProductImageURL")));
						if (warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow(textField)) != null && warehouseStockCursor.getString(warehouseStockCursor.getColumnIndex(textField)).length() != 0) {
							hashMap.put("ItemDescription", warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow(textField)));
						} else {
							hashMap.put("ItemDescription", warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow(textFieldA)));
						}

						if (warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow(textFieldA)) != null) {
							hashMap.put("ItemDescriptionA", warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow(textFieldA)));
						} else {
							hashMap.put("ItemDescriptionA", "");
						}

						hashMap.put("HierarchyCode",warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow("HierarchyCode")) );

						try {
							// Read as an int and stored as its string. If the read fails, the key
							// is left out and applyFilters treats the item as type "1".
							hashMap.put("ItemTypeCode", String.valueOf(warehouseStockCursor.getInt(warehouseStockCursor.getColumnIndexOrThrow("ItemTypeCode"))));
						} catch (Exception e) {
							e.printStackTrace();
						}

						hashMap.put("DisplayQuantity", warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow("Quantity")));

						hashMap.put("DisplayExpiringQty",
								warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow("ExpiringQty")));

						// The column name is built from the level number, so hierarchyLevelOne 3
						// reads CategoryCode3. The query selects only CategoryCode1 to 9, so any
						// other level throws, and loading stops with the rows read so far.
						hashMap.put("CategoryCode1",warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow("CategoryCode"+LocationSettings.hierarchyLevelOne)));
						hashMap.put("CategoryCode2",warehouseStockCursor.getString(warehouseStockCursor.getColumnIndexOrThrow("CategoryCode"+LocationSettings.hierarchyLevelTwo)));

						allItems.add(hashMap);

					} while (warehouseStockCursor.moveToNext());
				}
			} catch (Exception q) {

				AppHelper.logError("LoadWareHouseStock", q,
						activity.getClass().getSimpleName());
			} finally {
				// The cursor is closed even after a partial read. The items added before the
				// failure stay in allItems.
				warehouseStockCursor.close();
			}
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * screen is in the foreground.
	 */
	public final ActionReceiver2 refreshReceiver = new ActionReceiver2(WarehouseStock.this, 2);

	public final void printStock() {
		try {
			if (stockPrinter != null) {
				// If a print job is still running on the direct printer model, its dialog is
				// dismissed before a new progress dialog is shown.
				if (stockPrinter.printing) {
					if (AppSettings.printerType.equals(AppConstants.DIRECT_PRINTER_MODEL)) {
						stockPrinter.dismissDialog();
					}
				}
			}

			printDialog = ProgressDialog.show(this,
					getString(R.string.TitleText_Print),
					getString(R.string.LblText_Printing));


			printDialog.setCancelable(true);
			// Primary and secondary printer types with routePrinter 15 print the same text through
			// PrinterHelper. Otherwise they print through stockPrinter's thread.
			if (AppSettings.printerType.equalsIgnoreCase(AppConstants.DIRECT_PRINTER_MODEL) || AppSettings.printerType.equalsIgnoreCase(AppConstants.DIRECT_PRINTER_MODEL_ALT)) {
				if(RouteSettings.routePrinter == 15) {
					String reportText = "";
					try {
						reportText = DbSyncParser.buildWarehouseStockReport();
						AppUtils.writeToFile(reportText, "wareHouseStock.txt");
					} catch (final Exception ex) {
						AppHelper.logError("printWareHouseStockDetails",
								ex, DbSyncParser.class.getSimpleName());
						reportText = "";
					}

					final PrinterHelper printerHelper = new PrinterHelper(WarehouseStock.this);
					printerHelper.printText(reportText, "", "");
				} else {

					String reportText = "";

					try {
						reportText = DbSyncParser.buildWarehouseStockReport();
						AppUtils.writeToFile(reportText,
								"wareHouseStock.txt");
					} catch (final Exception ex) {
						AppHelper.logError("printWareHouseStockDetails",
								ex, DbSyncParser.class.getSimpleName());
						reportText = "";
					}
					stockPrinter.startPrintThread("", reportText, "");

				}
			} else if (AppSettings.printerType.equalsIgnoreCase("ALBAHAR")) {
				// The ALBAHAR path builds the report into a StringBuilder and prints it through
				// ZebraPrinterHelper with a logo file and an empty footer. Nothing is written to a
				// file on this path.
				WarehouseStockReport stockReport = new WarehouseStockReport();
				StringBuilder stringBuilder = null;
				try {
					stringBuilder = new StringBuilder();
					stockReport.appendWarehouseStockReport(stringBuilder);
				} catch (final Exception ex) {
					AppHelper.logError("printWareHouseStockDetails",
							ex, WarehouseStockReport.class.getSimpleName());
				}
				String warehouseReport = stringBuilder != null ? stringBuilder.toString() : null;
				// The label length is read after the report is built.
				printCopies = stockReport.getPrintedCount();
				String footer = "";
				ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(WarehouseStock.this, printCopies);
				zebraPrinterHelper.printReport(warehouseReport, footer, "logo_albahara_reverse.JPG");
			} else {
				// Every other printer type builds the same report text, writes it to file, and
				// prints it through PrinterHelper, using an empty string if building fails.
				String reportText = "";
				try {
					reportText = DbSyncParser.buildWarehouseStockReport();
					AppUtils.writeToFile(reportText, "wareHouseStock.txt");
				} catch (final Exception ex) {
					AppHelper.logError("printWareHouseStockDetails", ex,
							DbSyncParser.class.getSimpleName());
					reportText = "";
				}
				final PrinterHelper printerHelper = new PrinterHelper(this);
				printerHelper.printText(reportText, "", "");
			}
		} catch (final Exception ex) {
			AppHelper.logError("btnPrint",
					ex, getClass().getSimpleName());
		}
	}

	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		// Cleared first, so rebuilding never duplicates items. These two ids are the ones
		// onMenuIconSelected handles for filter and print.
		menu.clear();

		menu.add(Menu.FIRST, Menu.FIRST, 0, R.string.TitleText_Filter);
		menu.findItem(Menu.FIRST).setIcon(R.drawable.menu_icon_filter);

		menu.add(Menu.FIRST, (Menu.FIRST + 1), 1, R.string.TitleText_Print);
		menu.findItem((Menu.FIRST + 1)).setIcon(R.drawable.btn_print);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// This pairs with the registration in onResume, which must happen first, or the unregister
		// call has no receiver to remove.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public final void onResume() {
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
		// Registered before super.onResume, using the action string for a changed order filter.
		// The receiver was created with this activity and 2.
		CommonMethods.registerReceiverCompat(WarehouseStock.this,
				refreshReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
		super.onResume();
	}
}
