/*
 * Shows a list of item rows that can be narrowed by free-text search and by two selections, a
 * top-level category and a second-level hierarchy. The full rows sit in productItems, and
 * applyFilter builds the visible subset into a fresh TprInfoAdapter on the ListView. The two
 * spinners and their parallel lists are filled from DbCommon cursors. A separate FilterHierarchy
 * screen receives those lists through its static levelLists field, and its result updates
 * selectedCategoryCode and selectedHierarchyCode before the filter is rerun. A selection of "0" or
 * the localized Msg_All string means no filter at that level, and LocationSettings.filterType
 * chooses whether rows are matched on exact category codes or on hierarchy-code prefixes.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.PromotionQuery;

import app.print.DbCommon;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import app.ui2.BackgroundTask5;
import app.ui2.SpinnerSelectionListener3;
import app.ui2.SpinnerItemSelectedListener2;
import app.ui2.TprInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public class TPRInfo extends VelmetixBaseActivity {
	public Spinner categorySpinner1;
	public Spinner categorySpinner2;
	public ListView productList;	
	public ArrayList categoryList;
	public ArrayList hierarchyList;
	/**
	 * Unfiltered source rows, each a HashMap read by key (ItemCode, ItemDescription,
	 * ItemDescriptionA, CategoryCode1, CategoryCode2, HierarchyCode); applyFilter shows this list
	 * itself whenever no filter is active.
	 */
	public final ArrayList productItems = new ArrayList();
	public ArrayList productRows;
	public Cursor hierarchyCursor;

	public final String[] itemColumns = new String[]{"ItemCode", "ItemDescription", "PromotionDescription", "PromotionAmount", "HierarchyCode"};
	/**
	 * "0" and the localized Msg_All string both mean nothing is selected; applyFilter and
	 * openFilterHierarchy test for both.
	 */
	public String selectedCategoryCode = "0";
	public String selectedHierarchyCode = "0";
	public PromotionQuery dataHelper;
	public TextView categoryLabel1;
	public TextView categoryLabel2;
	public ProgressDialog loadingDialog;
	public TextView countLabel;
	public ArrayAdapter spinnerAdapter;
	/**
	 * An empty string means no text filter; goBack clears it when it collapses an expanded search
	 * view.
	 */
	public String searchText = "";
	public final Handler mainHandler = new Handler();

	public int resultCount = 0;
	public static final int DEFAULT_CODE = 0;
	public HashMap categoryMap;
	public Cursor pendingCursor;

	/**
	 * Collapses an open search action view first, then finishes and saves the search history;
	 * finish only schedules the close, so the save below still runs on this activity.
	 */
	public final void goBack() {
		try {
			Toolbar toolbar = findViewById(R.id.toolbar_header);

			if (toolbar != null && toolbar.hasExpandedActionView()) {
				toolbar.collapseActionView();
				searchText = "";
			}

			finish();

			AppUtils.saveHistoryToFile(this);
		} catch (Exception ex) {
			AppHelper.logException("setBackView", ex, getClass().getSimpleName());
		}
	}

	public final void applyFilter() {
		ArrayList row = productItems;

		if (row != null) {
			// Msg_All is normalized to "0" here, so the branches below only test against "0".
			String selectedCategory = "0";
			String selectedHierarchy = "0";
			ArrayList filteredRows = new ArrayList();


			try {
				if (selectedCategoryCode.equals(getString(R.string.Msg_All))) {
					selectedCategory = "0";
				} else {
					selectedCategory = selectedCategoryCode;
				}

				if (selectedHierarchyCode.equals(getString(R.string.Msg_All))) {
					selectedHierarchy = "0";
				} else {
					selectedHierarchy = selectedHierarchyCode;
				}

				for (int j = 0; j < row.size(); j++) {

					HashMap rowMap = (HashMap) row.get(j);

					// Missing keys leave these at "0", and every match clause requires a value
					// other than "0", so such rows never match a category; stored codes have
					// apostrophes stripped, so 'A1' compares as A1.
					String category1 = "0";
					String category2 = "0";
					String catValue = "0";

					// Filter type 0 matches the category codes, otherwise the hierarchy code
					if (LocationSettings.filterType == 0) {
						if (rowMap != null && rowMap.get("CategoryCode1") != null) {
							category1 = ((String) rowMap.get("CategoryCode1")).replace("'", "");
						}

						if (rowMap != null && rowMap.get("CategoryCode2") != null) {
							category2 = ((String) rowMap.get("CategoryCode2")).replace("'", "");
						}
					} else {
						if (rowMap != null && rowMap.get("HierarchyCode") != null) {
							catValue = ((String) rowMap.get("HierarchyCode")).replace("'", "");
						}
					}

					// Rows are only collected when at least one filter is active; otherwise
					// filteredRows stays empty and the full list is shown at the check further
					// down.
					if (!searchText.equals("") || !selectedCategory.equals("0") || !selectedHierarchy.equals("0")) {

						// All three filters are active: the text must match and the row must
						// either carry both category codes (filter type 0) or have a hierarchy
						// code starting with both selections. For example, with type 1, code
						// "0102", category "01" and hierarchy "0102", both prefixes match and the
						// row is kept.
						if (!searchText.equals("") && !selectedCategory.equals("0") && !selectedHierarchy.equals("0")) {
							if (matchesWildCard(rowMap) && ((category1.equals(selectedCategory) && !category1.equals("0") && category2.equals(selectedHierarchy) && !category2.equals("0")) ||
									(catValue.startsWith(selectedCategory) && catValue.startsWith(selectedHierarchy) && !catValue.equals("0")))) {
								filteredRows.add(rowMap);
							}
						} else if (!searchText.equals("") && !selectedCategory.equals("0")) {
							if (matchesWildCard(rowMap) && ((category1.equals(selectedCategory) && !category1.equals("0")) ||
									(catValue.startsWith(selectedCategory) && !catValue.equals("0")))) {
								filteredRows.add(rowMap);
							}
						} else if (!searchText.equals("") && !selectedHierarchy.equals("0")) {
							if (matchesWildCard(rowMap) && ((category2.equals(selectedHierarchy) && !category2.equals("0")) ||
									(catValue.startsWith(selectedHierarchy) && !catValue.equals("0")))) {
								filteredRows.add(rowMap);
							}
						} else if (!selectedCategory.equals("0") && !selectedHierarchy.equals("0")) {
							if ((category1.equals(selectedCategory) && !category1.equals("0") && category2.equals(selectedHierarchy)) && !category2.equals("0") ||
									(catValue.startsWith(selectedCategory) && !catValue.equals("0") && catValue.startsWith(selectedHierarchy))) {
								filteredRows.add(rowMap);
							}
						} else {

							// Exactly one filter is active here. Each alternative carries its own
							// non-empty or non-"0" guard, so an inactive selection can never
							// produce a match on its own.
							if (matchesWildCard(rowMap) && !searchText.equals("") ||
									(category1.equals(selectedCategory)) && !category1.equals("0") ||
									catValue.startsWith(selectedCategory) && !catValue.equals("0") && !selectedCategory.equals("0") ||
									category2.equals(String.valueOf(selectedHierarchy)) && !category2.equals("0") ||
									catValue.startsWith(String.valueOf(selectedHierarchy)) && !catValue.equals("0") && !selectedHierarchy.equals("0")) {
								filteredRows.add(rowMap);
							}
						}
					}
				}

				// No filter is active, so the whole list is shown, and the count reads ": N" with
				// N equal to the row count.
				if (searchText.equals("") && selectedCategory.equals("0") && selectedHierarchy.equals("0")) {

					TprInfoAdapter adapter = new TprInfoAdapter(this, row);
					productList.setAdapter(adapter);
					resultCount = row.size();

					if (countLabel != null) {
						countLabel.setText(": " + String.valueOf(resultCount));
					}

				} else {
					TprInfoAdapter adapter = new TprInfoAdapter(this, filteredRows);
					productList.setAdapter(adapter);
					resultCount = filteredRows.size();

					if (countLabel != null) {
						countLabel.setText(": " + String.valueOf(resultCount));
					}
				}

				// A label still showing Msg_All is rewritten as "<level name> (All)" when DbCommon
				// returns a non-empty name for that hierarchy level.
				String categoryLabel1Header = categoryLabel1.getText().toString();
				if (categoryLabel1Header.contains(getString(R.string.Msg_All))) {

					String header = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelOne, "PRODUCT");
					if (header != null && header.length() > 0) {
						categoryLabel1.setText(header + " (" + getString(R.string.Msg_All) + ")");
					}
				}

				if (categoryLabel2.getText().toString().contains(getString(R.string.Msg_All))) {

					String header = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");
					if (header != null && header.length() > 0) {
						categoryLabel2.setText(header + " (" + getString(R.string.Msg_All) + ")");
					}
				}
			} catch (Exception ex) {
				AppHelper.logException("filterdData", ex, getClass().getSimpleName());
			}
		}
	}

	/**
	 * Rebuilds the second spinner from hierarchy level two, limited to children of the selected
	 * category. The spinner texts and hierarchyList get one entry per step, so spinner positions
	 * index hierarchyList directly, and position 0 is always the Msg_All entry.
	 */
	public final void loadHierarchySpinner() {

		try {
			ArrayList row = new ArrayList();

			spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			DbCategoryBase catList = new DbCategoryBase();

			// The sentinel's categoryNumber is the Msg_All string itself, so selecting it reads as
			// "no selection" in applyFilter and openFilterHierarchy.
			catList.categoryNumber = getString(R.string.Msg_All);
			String hierarchyName = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");

			if (hierarchyName != null && hierarchyName.length() > 0) {
				catList.categoryDescription = hierarchyName + " (" + getString(R.string.Msg_All) + ")";
			} else {
				catList.categoryDescription = getString(R.string.Msg_All);
			}

			spinnerAdapter.add(getString(R.string.Msg_All));
			row.add(catList);

			// With no real category chosen, parentCat is null, which is passed through to
			// DbCommon.getProductHierarchy.
			String parentCat = selectedCategoryCode;
			if (selectedCategoryCode.equals("0") || selectedCategoryCode.equals(getString(R.string.Msg_All))) {
				parentCat = null;
			}

			hierarchyCursor = DbCommon.getProductHierarchy(this, LocationSettings.hierarchyLevelTwo, parentCat);
			String language = "Hierarchy_Name";
			String languageA = "Hierarchy_NameA";

			// For any non-empty language other than English, Hierarchy_NameA is read first; either
			// way the other column is the fallback when the first is null or empty.
			if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				language = "Hierarchy_NameA";
				languageA = "Hierarchy_Name";
			}

			if (hierarchyCursor != null) {

				if (hierarchyCursor.moveToFirst()) {
					do {
						DbCategoryBase dbCategories = new DbCategoryBase();

						dbCategories.categoryNumber = hierarchyCursor.getString(hierarchyCursor.getColumnIndex("Parent_Hierarchy"));
						dbCategories.categoryDescription = hierarchyCursor.getString(hierarchyCursor.getColumnIndex(language));

						if (dbCategories.categoryDescription == null || dbCategories.categoryDescription.length() == 0) {
							dbCategories.categoryDescription = hierarchyCursor.getString(hierarchyCursor.getColumnIndex(languageA));
						}

						spinnerAdapter.add(dbCategories.categoryDescription);
						row.add(dbCategories);

					} while (hierarchyCursor.moveToNext());
				}

				// The cursor is closed after the rows are copied, so the hierarchyCursor field
				// holds a closed cursor afterwards.
				hierarchyCursor.close();
			}

			// The field is replaced only after the loop, so an exception while reading leaves the
			// previous list in place.
			hierarchyList = row;

			categorySpinner2.setAdapter(spinnerAdapter);
			setHierarchySpinner(spinnerAdapter);


		} catch (Exception ex) {
			AppHelper.logException("loadAdvanceSpinnerForHierarchy", ex, getClass().getSimpleName());
		}

	}

	/**
	 * Mode 0 reads category details (CategoryNumber, CategoryDescription). Mode 1 reads hierarchy
	 * names, but only when level equals hierarchyLevelOne. Any other mode gets no cursor and no
	 * Msg_All entry. For example, loadCategorySpinner(hierarchyLevelOne, 1) fills the first
	 * spinner with Msg_All followed by the level-one names.
	 */
	public final void loadCategorySpinner(int level, int loadingListType) {
		try {
			ArrayList row = new ArrayList();

			String language = "Hierarchy_Name";
			String languageA = "Hierarchy_NameA";
			Cursor cursor = null;

			if (loadingListType == 0) {
				cursor = DbCommon.getProductCategoryDetails(this, level, false);
			} else if (loadingListType == 1) {
				if (level == LocationSettings.hierarchyLevelOne) {
					cursor = DbCommon.getProductHierarchy(this, level, null);
				}
			}

			spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			if (loadingListType == 0 || loadingListType == 1) {
				DbCategoryBase dbCategories = new DbCategoryBase();

				dbCategories.categoryNumber = getString(R.string.Msg_All);
				dbCategories.categoryDescription = getString(R.string.Msg_All);
				spinnerAdapter.add(getString(R.string.Msg_All));
				row.add(dbCategories);
			}

			if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				language = "Hierarchy_NameA";
				languageA = "Hierarchy_Name";
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						DbCategoryBase dbCategories = new DbCategoryBase();


						if (loadingListType == 0) {
							dbCategories.categoryNumber = cursor.getString(cursor.getColumnIndex("CategoryNumber"));
							dbCategories.categoryDescription = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
						} else if (loadingListType == 1) {
							dbCategories.categoryNumber = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
							dbCategories.categoryDescription = cursor.getString(cursor.getColumnIndex(language));

							if (dbCategories.categoryDescription == null || dbCategories.categoryDescription.length() == 0) {
								dbCategories.categoryDescription = cursor.getString(cursor.getColumnIndex(languageA));
							}
						}

						spinnerAdapter.add(dbCategories.categoryDescription);
						row.add(dbCategories);

					} while (cursor.moveToNext());
				}

				cursor.close();
			}

			// Mode 0 sends level one to the first spinner and any other level to the second. Mode
			// 1 at any level other than one builds the adapter but assigns it nowhere.
			if (loadingListType == 0) {
				if (level == LocationSettings.hierarchyLevelOne) {
					categoryList = row;
					setCategorySpinner(spinnerAdapter);
				} else {
					hierarchyList = row;
					setHierarchySpinner(spinnerAdapter);
				}
			} else if (loadingListType == 1) {
				if (level == LocationSettings.hierarchyLevelOne) {
					categoryList = row;
					setCategorySpinner(spinnerAdapter);

					// In mode 1, the second label takes the description of the entry now selected
					// in the first spinner.
					categoryLabel2.setText(((DbCategoryBase) categoryList.get(categorySpinner1.getSelectedItemPosition())).categoryDescription);
				}
			}


		} catch (Exception ex) {
			AppHelper.logException("loadCategoryAdvanceSpinner", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Assumes categoryList is index-aligned with the adapter. If the adapter is empty, the
	 * selected position is -1, so ArrayList.get throws, the exception is logged and the listener
	 * is never attached.
	 */
	public final void setCategorySpinner(ArrayAdapter adapter) {
		try {
			categorySpinner1.setAdapter(adapter);

			if (categoryList.get(categorySpinner1.getSelectedItemPosition()) != null) {
				categoryLabel1.setText(((DbCategoryBase) categoryList.get(categorySpinner1.getSelectedItemPosition())).categoryDescription);
			}

			categorySpinner1.setOnItemSelectedListener(new SpinnerSelectionListener3(0, this));
		} catch (Exception ex) {
			AppHelper.logException("setAdvanceSpinner1", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Same contract as setCategorySpinner, but for categorySpinner2 and hierarchyList.
	 */
	public final void setHierarchySpinner(ArrayAdapter adapter) {
		try {
			categorySpinner2.setAdapter(adapter);

			if (hierarchyList.get(categorySpinner2.getSelectedItemPosition()) != null) {
				categoryLabel2.setText(((DbCategoryBase) hierarchyList.get(categorySpinner2.getSelectedItemPosition())).categoryDescription);
			}

			categorySpinner2.setOnItemSelectedListener(new SpinnerItemSelectedListener2(0, this));
		} catch (Exception ex) {
			AppHelper.logException("setAdvanceSpinner2", ex, getClass().getSimpleName());
		}
	}

	// Every word of the search text must be found in the item's description, code or alternate description
	public final boolean matchesWildCard(HashMap row) {
		boolean rValue = false;
		String[] seperate = null;
		String description;
		try {
			// split with limit -1 keeps empty tokens, so "ab  c" yields "ab", "", "c". An empty
			// token is contained in every string, so extra spaces and an empty search both match
			// every row.
			if (String.valueOf(searchText).contains(" ")) {
				seperate = String.valueOf(searchText).split(" ", -1);
			} else {
				seperate = new String[]{String.valueOf(searchText)};
			}

			// rValue is reset for each word, and the loop stops at the first word found in none of
			// the three fields. Comparison ignores case through toUpperCase.
			for (int i = 0; i < seperate.length; i++) {

				description = (String) row.get("ItemDescription");
				if ((description.toUpperCase().contains(seperate[i].toString().toUpperCase()))
						|| ((String) row.get("ItemCode")).toUpperCase().contains(seperate[i].toString().toUpperCase())
						|| ((String) row.get("ItemDescriptionA")).toUpperCase().contains(seperate[i].toString().toUpperCase())) {
					rValue = true;
				} else {
					rValue = false;
					break;
				}
			}
		}
		catch(Exception ex)
		{
			// A row missing any of the three keys throws a NullPointerException, which lands here
			// and counts as no match.
			AppHelper.logException("wildCardFilter", ex, getClass().getSimpleName());
			rValue = false;
		}

		return rValue;
	}

	/**
	 * The language is set before super.onCreate and before any layout is inflated.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);

		// A true result ends this instance before the layout and view lookups, so the view fields
		// stay null.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.tprinfo);

		setupToolbars(true, true, true, true, true, new int[]{103}, new int[]{102}, getString(R.string.TitleText_TPRInfo));

		try {
			dataHelper = new PromotionQuery(this);

			productList = findViewById(R.id.listView_ProductInfo);

			categoryLabel1 = findViewById(R.id.tvSpnCategory1);
			categoryLabel2 = findViewById(R.id.tvSpnCategory2);

			categorySpinner1 = findViewById(R.id.spinnerCategory1);
			categorySpinner2 = findViewById(R.id.spinnerCategory2);

			try {
				// The dialog is indeterminate and cannot be cancelled. It is shown before the
				// worker thread starts, which receives this activity.
				loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
				Thread thread = new Thread(new BackgroundTask5(this, 0));
				thread.start();
			} catch (Exception ex) {
				AppHelper.logException("loadViewInThread", ex, getClass().getSimpleName());
			}
		} catch (Exception ex) {
			AppHelper.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Undoes the markActivityLoaded registration made in onCreate.
	 */
	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "TPRInfo - onDestroy");
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Only the first back event is handled, and held-key repeats are ignored. Every other key
		// returns false without calling the superclass handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {

			goBack();
			return true;
		}

		return false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}


	/**
	 * Each label maps to the SelectedFilter index sent to FilterHierarchy: 1, 2, or 3 for
	 * tvSpnCategoryRB. Any other view id does nothing.
	 */
	public void ontvSpnCategoryClick(View view) {
		switch (view.getId()) {
			case R.id.tvSpnCategory1:
				openFilterHierarchy(1);
				break;
			case R.id.tvSpnCategory2:
				openFilterHierarchy(2);
				break;
			case R.id.tvSpnCategoryRB:
				openFilterHierarchy(3);
				break;
		}
	}


	/**
	 * Tapping the spinner row opens the spinner's own drop-down.
	 */
	public void spinnerCategory1Click(View view) {
		categorySpinner1.performClick();
	}

	public void spinnerCategory2Click(View view) {
		categorySpinner2.performClick();
	}

	/**
	 * The whole list is refiltered on every text change before the text is saved to history.
	 */
	@Override
	public final void onSearchTextChanged(String charSequence) {
		searchText = charSequence;
		applyFilter();
		AppUtils.saveHistory(this, charSequence);
	}

	@Override
	public final void onBackRequested() {
		goBack();
	}

	/**
	 * Id 1 is the footer Filter item added in populateFooterOneClickMenu and opens the filter
	 * screen with index -1. Every other id returns false.
	 */
	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));

		try {
			switch (item.getItemId()) {
				case 1:
					AppHelper.writeLogWithLevel(3, "CustomerSelction - onOptionsItemSelected Case 0", this.getClass().getSimpleName(), "NAV");
					openFilterHierarchy(-1);
					break;
				default:
					return false;
			}
		} catch (Exception ex) {
			AppHelper.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
		}

		return true;
	}

	@Override
	public final void populateFooterOneClickMenu(Menu menu) {

		// The menu is cleared first, so repeated calls never add a second item with id 1.
		menu.clear();

		menu.add(1, 1, 0, R.string.TitleText_Filter);
		menu.findItem(1).setIcon(2131230868);
	}

	/**
	 * Builds the current selection as two ids, category then hierarchy. A level with no real
	 * selection falls back to its list's first entry, the Msg_All sentinel, so category "C1" with
	 * no hierarchy gives ["C1", Msg_All].
	 */
	public final void openFilterHierarchy(int clickedIndex) {
		try {
			ArrayList<String> selectedIds = new ArrayList<>();

			if (!selectedCategoryCode.equals("0") && !selectedCategoryCode.equals(getString(R.string.Msg_All))) {
				selectedIds.add(selectedCategoryCode);
			} else if (categoryList != null) {
				selectedIds.add(((DbCategoryBase) categoryList.get(0)).categoryNumber);
			}

			if (!selectedHierarchyCode.equals("0") && !selectedHierarchyCode.equals(getString(R.string.Msg_All))) {
				selectedIds.add(selectedHierarchyCode);
			} else {
				// With no hierarchy list yet, the category code is set to the first category
				// entry, and in filter type 1 the hierarchy spinner is built so hierarchyList
				// exists for the next line.
				if (hierarchyList == null) {
					selectedCategoryCode = ((DbCategoryBase) categoryList.get(0)).categoryNumber;
					if (LocationSettings.filterType == 1) {
						loadHierarchySpinner();
					}
				}

				selectedIds.add(((DbCategoryBase) hierarchyList.get(0)).categoryNumber);
			}

			Intent intent = new Intent(this, FilterHierarchy.class);
			// Lists go to FilterHierarchy through its static field, not the intent. A new list is
			// made on each call, so filterSize is always 2.
			FilterHierarchy.levelLists = new ArrayList<>();
			FilterHierarchy.levelLists.add(categoryList);
			FilterHierarchy.levelLists.add(hierarchyList);
			intent.putExtra("filterSize", FilterHierarchy.levelLists.size());
			intent.putExtra("filterType", LocationSettings.filterType);
			intent.putStringArrayListExtra("selectedId", selectedIds);
			intent.putExtra("SelectedFilter", clickedIndex);
			// Request code 5 is the one onActivityResult handles.
			CommonMethods.startPendingIntent(this, intent, 5);
		} catch (Exception ex) {
			AppHelper.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
		}


	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 5 with RESULT_OK is acted on. Response items are applied in order and
		// the filter runs once at the end.
		switch (requestCode) {
			case 5:
				if (resultCode == RESULT_OK) {
					ArrayList respList = FilterHierarchy.levelLists;
					ArrayList<FilterHierarchy.FilterResponse> resultList = data.getParcelableArrayListExtra("responseData");

					for (FilterHierarchy.FilterResponse item : resultList) {

						switch (item.index) {
							case 0:
								// A value with no matching categoryNumber leaves the label
								// unchanged. In filter type 1 the hierarchy spinner is then
								// rebuilt for the new parent.
								selectedCategoryCode = item.value;

								for (DbCategoryBase categoryBase : (ArrayList<DbCategoryBase>) categoryList) {
									if (categoryBase.categoryNumber.equals(selectedCategoryCode)) {
										categoryLabel1.setText(categoryBase.categoryDescription);

										break;
									}
								}

								if (LocationSettings.filterType == 1) {
									loadHierarchySpinner();
								}
								break;
							case 1:
								selectedHierarchyCode = item.value;

								// The hierarchy list is reloaded before the label lookup, so the
								// description is searched in the freshly loaded list for the
								// current category.
								if (LocationSettings.filterType == 1) {
									loadHierarchySpinner();
								}

								for (DbCategoryBase categoryBase : (ArrayList<DbCategoryBase>) hierarchyList) {
									if (categoryBase.categoryNumber.equals(selectedHierarchyCode)) {
										categoryLabel2.setText(categoryBase.categoryDescription);
										break;
									}
								}
								break;
						}

					}

					// A returned Msg_All value is normalized to "0" inside applyFilter, so
					// choosing "All" clears that level.
					applyFilter();
				}
				break;
		}

	}
}
