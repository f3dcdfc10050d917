/*
 * Shows a product list that can be narrowed by search text and by hierarchy or category codes
 * picked on a separate FiltersActivity screen. onCreate binds the views, shows a loading dialog
 * and starts a DispatchTask on a new thread. Typing sets searchText and calls filterData. A filter
 * result comes back through onActivityResult, where processFilter turns the FilterResponse list
 * into two code lists before filterData rebuilds the adapter. The category loaders pass their
 * lists to the filter screen through the static FiltersActivity.filterListZero and filterListOne
 * fields, and a broadcast receiver is registered in onResume and unregistered in onPause.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.chat.MessageReceiver;
import app.data.LocationSettings;
import app.data.PromotionQuery;
import app.print.DbCommon;
import app.report.PrintDataQuery;
import app.ui2.DispatchTask;
import app.ui2.ImageClickHandler;
import app.ui2.ProductImageHandler;
import app.ui2.ProductInfoAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ProductInfo extends VelmetixBaseActivity {
	/**
	 * Assigned 0 in the static initializer near the end of the class.
	 */
	public static final int DEFAULT_FILTER_TYPE;
    public final String[] productColumns = new String[] { "ItemCode",
            "ItemDescription",
            "UnitsOfMeasure",
            "DefaultDebitPrice",
            "HierarchyCode",
            "Thumbnail_ProductImageURL",
            "ModifiedDateTime",
            "ProductImageURL" };
	public VelmetixPreSalesMain appContext;
	public ArrayList categoryList;
	/**
	 * Every product row as a map; filterData reads the keys CategoryCode1, CategoryCode2 and
	 * HierarchyCode, and wildCardMatch reads ItemDescription, ItemCode and ItemDescriptionA.
	 * filterData never changes this list, and it becomes the adapter data itself when no search or
	 * filter is active.
	 */
	public final ArrayList<HashMap> hierarchyRows;
	public Cursor cursor;
	public PromotionQuery productDbHelper;
	public PrintDataQuery productCache;
	public String searchText;
	public ListView productListView;
	public ProgressDialog loadingDialog;
	public final Handler handler;
	public ArrayAdapter spinnerAdapter;
	/**
	 * The latest result list from the filter screen, replaced as a whole in onActivityResult;
	 * whether it is empty decides which no-data message is shown.
	 */
	public ArrayList filterResponses;
	public TextView categoryOneText;
	public TextView categoryTwoText;
	public LinearLayout filterLayout;
	public TextView noFilterText;
	public TextView noMatchText;
	/**
	 * Number of rows currently shown, reset by each filterData call and printed in itemCountText.
	 */
	public int productCount;
	/**
	 * Built by processFilter from responses with id 0, and selectedCategoryCodes below from id 1,
	 * with "ALL" left out; an empty list puts no limit on the rows.
	 */
	public final ArrayList selectedHierarchyCodes;
	public final ArrayList selectedCategoryCodes;
	public TextView itemCountText;
	public ArrayList itemList;
	public HashMap itemMap;
	public String firstValue;
	public String secondValue;
	/**
	 * The same instance is registered in onResume and unregistered in onPause; Android's
	 * unregisterReceiver throws if the receiver was not registered, so the two calls must stay
	 * paired.
	 */
	public final MessageReceiver orderFilterReceiver;

    public ProductInfo() {
		hierarchyRows = new ArrayList<HashMap>();
		searchText = "";
		handler = new Handler();
		productCount = 0;
		filterResponses = new ArrayList();
		selectedHierarchyCodes = new ArrayList();
		selectedCategoryCodes = new ArrayList();
		orderFilterReceiver = new MessageReceiver(1, this);
	}

	@Override
	public final void populateFooterOneClickMenu(final Menu menu) {
		// Clearing first keeps the footer menu down to the single filter item, however often it is
		// repopulated.
		menu.clear();
		menu.add(1, 1, 0, R.string.TitleText_Filter);
		menu.findItem(1).setIcon(2131230868);
	}

	@Override
	public final void onSearchTextChanged(final String query) {
		// searchText must be set before filterData runs, because filterData and wildCardMatch read
		// the field and not the argument.
		searchText = query.toString();
		filterData();
		AppUtils.saveHistory(this, query.toString());
	}
	@Override
	public final void onBackPressed() {
		goBack();
	}
	@Override
	public final void onMenuIconSelected(final int n) {
		// Only the filter item is handled; it passes -1 as the selected filter, while the two
		// category labels pass 1 and 2.
		if (n == R.id.item_filter) {
			AppHelper.writeLogWithLevel(3, "Product Info - onOptionsItemSelected Case 0", this.getClass().getSimpleName(), "NAV");
			openFilters(-1);
		}
	}

	/**
	 * Under filter type 1, fills the shared level-two list when it is null or empty, then opens
	 * FiltersActivity with the filter type, the selected filter and request code 5.
	 */
	public final void openFilters(final int filterValue) {
		try {
			// A list that already has entries is reused and is not reloaded on each open.
			if (FiltersActivity.filterListOne == null || FiltersActivity.filterListOne.size() == 0) {
				if (LocationSettings.filterType == 1) //HierarchyFilter
				{
					// loadHierarchySpinner calls clear on this list, so the list has to exist
					// before that call.
					if (FiltersActivity.filterListOne == null)
						FiltersActivity.filterListOne = new ArrayList();
					loadHierarchySpinner();
				}
			}
			final Intent intent = new Intent(this, FiltersActivity.class);
			intent.putExtra("filterType", LocationSettings.filterType);
			intent.putExtra("SelectedFilter", filterValue);
			CommonMethods.startPendingIntent(this, intent, 5);
		} catch (Exception ex) {
			AppHelper.logException("btnCollapseExpandInfo", ex, this.getClass().getSimpleName());
		}
	}
	/**
	 * Builds the visible list from hierarchyRows, sets a new adapter, updates productCount, the
	 * count label and the no-data message, then relabels the two category headers.
	 */
	public final void filterData() {
		if (hierarchyRows != null) {
			final ArrayList<HashMap> list = new ArrayList<HashMap>();
			try {
				for (int i = 0; i < hierarchyRows.size(); i++) {
					final HashMap row = hierarchyRows.get(i);
					String categoryCode1;
					String categoryCode2;
					String hierarchyCode;
					// Filter type 0 compares CategoryCode1 and CategoryCode2 and leaves
					// HierarchyCode empty. Any other type compares only HierarchyCode, so categoryCode1 and
					// categoryCode2 stay empty.
					if (LocationSettings.filterType == 0) {
						if (row != null && row.get("CategoryCode1") != null) {
							categoryCode1 = ((String) row.get("CategoryCode1")).replace("'", "");
						} else {
							categoryCode1 = "";
						}
						if (row != null && row.get("CategoryCode2") != null) {
							categoryCode2 = ((String) row.get("CategoryCode2")).replace("'", "");
						} else {
							categoryCode2 = "";
						}
						hierarchyCode = "";
					} else {
						if (row != null && row.get("HierarchyCode") != null) {
							hierarchyCode = ((String) row.get("HierarchyCode")).replace("'", "");
						} else {
							hierarchyCode = "";
						}
						categoryCode1 = "";
						categoryCode2 = "";
					}
					// Rows that fail the search are dropped before any code test; with empty
					// search text every row passes this step.
					if (!this.searchText.equals("") && !this.wildCardMatch(row)) continue;
					// With no codes selected, every row that passed the search is kept.
					if (this.selectedHierarchyCodes.size() <= 0 && this.selectedCategoryCodes.size() <= 0) {
						this.wildCardMatch(row);
						list.add(row);
					} else {
						boolean keep = true;
						// Worked example: hierarchyCode "A01B" with matchingPrefix "A0". If the
						// category codes are ["A01"], "A01" lies under "A0" and "A01B" starts with
						// "A01", so the loop breaks with keep still true. With ["A02"] no break
						// happens and keep becomes false. With ["B1"] nothing lies under "A0", so
						// keep is true.
						if (this.selectedHierarchyCodes.size() > 0 && this.selectedCategoryCodes.size() > 0) {
							if (!hierarchyCode.isEmpty()) {
								final String matchingPrefix = CommonMethods
										.findMatchingPrefix(hierarchyCode, selectedHierarchyCodes);
								if (matchingPrefix != null) {
									// Kept when the hierarchy code starts with a selected category code,
									// or when no selected category code lies under the matched prefix.
									final Iterator<String> iterator = selectedCategoryCodes.iterator();
									boolean noneUnderPrefix = true;
									while (true) {
										if (!iterator.hasNext()) {
											keep = noneUnderPrefix;
											break;
										}
										final String categoryCode = iterator.next();
										if (categoryCode.startsWith(matchingPrefix)) {
											noneUnderPrefix = false;
										}
										if (hierarchyCode.startsWith(categoryCode)) {
											break;
										}
									}
								} else {
									keep = false;
								}
							} else if (!selectedHierarchyCodes.contains(categoryCode1)
									|| !this.selectedCategoryCodes.contains(categoryCode2)) {
								keep = false;
							}
						} else if (this.selectedHierarchyCodes.size() > 0) {

							// With only hierarchy codes selected, the row is kept if categoryCode1
							// is listed exactly, or if it has a hierarchy code that passes
							// startsWithAny against the selected codes.
							if (!selectedHierarchyCodes.contains(categoryCode1) &&
									(hierarchyCode.isEmpty() || !CommonMethods.startsWithAny(hierarchyCode, selectedHierarchyCodes))
							) {
								keep = false;
							}
						} else {
							if (this.selectedCategoryCodes.size() > 0) {


								// Same test as the hierarchy-only case, using categoryCode2 and
								// the selected category codes.
								if (!this.selectedCategoryCodes.contains(categoryCode2) &&
										(hierarchyCode.isEmpty() || !CommonMethods.startsWithAny(hierarchyCode, selectedCategoryCodes))
								) {
									keep = false;
								}
							} else {
								keep = false;
							}
						}
						if (!keep) {
							continue;
						}
						list.add(row);
					}
				}
				// With no search text and no codes, the whole hierarchyRows list is shown with a
				// ProductImageHandler; otherwise the filtered list is shown with an
				// ImageClickHandler.
				if (searchText.equals("") && this.selectedHierarchyCodes.size() <= 0 && this.selectedCategoryCodes.size() <= 0) {
					productListView.setAdapter(new ProductInfoAdapter(this, hierarchyRows,
							new ProductImageHandler(this)));
					productCount = hierarchyRows.size();
					this.initNoDataMessages(hierarchyRows.size(), !this.filterResponses.isEmpty(),
							!this.searchText.toString().isEmpty());
					if (itemCountText != null) {
						itemCountText.setText(getResources().getString(
								R.string.LblText_Count)
								+ ": " + String.valueOf(productCount));
					}
				} else {
					productListView.setAdapter(new ProductInfoAdapter(this, list, new ImageClickHandler(this)));
					productCount = list.size();
					this.initNoDataMessages(list.size(), !this.filterResponses
							.isEmpty(), !this.searchText.toString().isEmpty());
					if (this.itemCountText != null) {
						this.itemCountText.setText(this.getResources()
								.getString(R.string.LblText_Count)
								+ ": " + String.valueOf(this.productCount));
					}
				}
				// A header still showing the "All" text is rewritten as the level name followed by
				// "(All)". That text still contains "All", so each call rewrites it to the same
				// form with the current name and does not append to it.
				if (this.categoryOneText.getText().toString()
						.contains(this.getString(R.string.Msg_All))) {
					final String hierarchyLevelName = DbCommon.getHierarchyLevelName(this,
							LocationSettings.hierarchyLevelOne,
							"PRODUCT");
					if (hierarchyLevelName != null && hierarchyLevelName.length() > 0) {
						this.categoryOneText
								.setText(hierarchyLevelName + " (" + this.getString(R.string.Msg_All) + ")");
					}
				}
				if (this.categoryTwoText.getText().toString()
						.contains(this.getString(R.string.Msg_All))) {
					final String hierarchyLevelName2 = DbCommon
							.getHierarchyLevelName(this,
									LocationSettings.hierarchyLevelTwo,
									"PRODUCT");
					if (hierarchyLevelName2 != null && hierarchyLevelName2.length() > 0) {
						this.categoryTwoText
								.setText(hierarchyLevelName2 + " (" + this.getString(R.string.Msg_All) + ")");
					}
				}
			} catch (Exception ex) {
				AppHelper.logException("filterdData", ex, this.getClass().getSimpleName());
			}
		}
	}

	/**
	 * n is the number of rows shown, b tells whether filter responses exist, and b2 whether search
	 * text exists. Visibility 0 is View.VISIBLE and 8 is View.GONE, so exactly one of the message
	 * and the list is shown.
	 */
	public final void initNoDataMessages(final int n, final boolean b, final boolean b2) {
		try {
			TextView textView;
			int visibility;
			if (n == 0) {
				visibility = 0;
			} else {
				visibility = 8;
			}
			this.noMatchText.setVisibility(visibility);
			final ListView productListView = this.productListView;
			int visibility2;
			if (n == 0) {
				visibility2 = 8;
			} else {
				visibility2 = 0;
			}
			productListView.setVisibility(visibility2);
			textView = this.noMatchText;

			String text;
			// Search text always gives the search-not-found message. Filters without search give
			// the filter-no-match message, and neither gives the no-data message. The text is set
			// even when it stays hidden.
			if (b) {
				if (!b2) {
					text = this.getResources().getString(R.string.MSg_Filter_Item_Not_Matching);
				} else {
					text = this.getResources().getString(R.string.LblText_serachNotFound);
				}
			} else if (!b2) {
				text = this.getResources().getString(R.string.Msg_No_Data_Available);
			} else {
				text = this.getResources().getString(R.string.LblText_serachNotFound);
			}
			textView.setText(text);
		} catch (Exception ex) {
			AppHelper.logException("initNoDataMessages", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Rebuilds spinnerAdapter and FiltersActivity.filterListOne from categoryList: an "ALL" entry
	 * comes first, then the categories at hierarchyLevelTwo. It relies on spinnerAdapter and
	 * categoryList already being set by one of the loaders below; any exception is logged, and the
	 * lists keep whatever was added before it.
	 */
	public final void loadHierarchySpinner() {
		try {
			spinnerAdapter.clear();
			FiltersActivity.filterListOne.clear();
			final DbCategoryBase categoryBase = new DbCategoryBase();
			categoryBase.categoryNumber = "ALL";
			final String hierarchyLevelName = DbCommon.getHierarchyLevelName(this,
					LocationSettings.hierarchyLevelTwo,
					"PRODUCT");
			if (hierarchyLevelName != null && hierarchyLevelName.length() > 0) {
				// Only the list entry gets the level name in its label; the adapter receives the
				// plain "All" text.
				categoryBase.categoryDescription = hierarchyLevelName + " (" + getString(R.string.Msg_All) + ")";
			} else {
				categoryBase.categoryDescription = getString(R.string.Msg_All);
			}
			spinnerAdapter.add(getString(R.string.Msg_All));
			FiltersActivity.filterListOne.add(categoryBase);
			for (int i = 0; i < categoryList.size(); ++i) {
				final DbCategoryBase categoryBase2 = (DbCategoryBase) categoryList.get(i);
				if (selectedHierarchyCodes.size() == 0) {
					if (categoryBase2.position == LocationSettings.hierarchyLevelTwo) {
						spinnerAdapter.add(categoryBase2.categoryDescription);
						FiltersActivity.filterListOne.add(categoryBase2);
					}
				} else if (categoryBase2.position == LocationSettings.hierarchyLevelTwo) {
					// When hierarchy codes are selected, a level-two category stays only if its
					// number passes startsWithAny; for example, with ["A0"] selected, "A01" is
					// kept and "B02" is dropped.
					if (CommonMethods.startsWithAny(categoryBase2.categoryNumber, selectedHierarchyCodes)) {
						spinnerAdapter.add(categoryBase2.categoryDescription);
						FiltersActivity.filterListOne.add(categoryBase2);
					}
				}
			}
		} catch (Exception ex) {
			AppHelper.logException("loadAdvanceSpinnerForHierarchy", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Loads the categories for level n from DbCommon into a new categoryList and a new
	 * spinnerAdapter, with an "ALL" entry at index 0. The cursor is closed once it has been read.
	 */
	public final void loadCategorySpinner(final int n) {
		try {
			this.categoryList = new ArrayList();
			final Cursor cursor = DbCommon.getProductCategoryDetails(this, n, true);
			this.spinnerAdapter = new ArrayAdapter(this,
					17367048);
			this.spinnerAdapter.setDropDownViewResource(17367049);
			final DbCategoryBase categoryBase = new DbCategoryBase();
			categoryBase.categoryNumber = "ALL";
			categoryBase.categoryDescription = this.getString(R.string.Msg_All);
			this.spinnerAdapter.add(this.getString(R.string.Msg_All));
			this.categoryList.add(categoryBase);
			String categoryDescription;
			if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language
					.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
				categoryDescription = "CategoryDescription";
			} else {
				categoryDescription = "CategoryDescription";
			}
			// A null cursor leaves only the "ALL" entry, so the header label below still has an
			// index 0 to read.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						final DbCategoryBase categoryBase2 = new DbCategoryBase();
						categoryBase2.categoryNumber = cursor.getString(cursor
								.getColumnIndex("CategoryNumber"));
						categoryBase2.categoryDescription = cursor.getString(cursor
								.getColumnIndex(categoryDescription));
						this.spinnerAdapter.add(categoryBase2.categoryDescription);
						this.categoryList.add(categoryBase2);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			// The static field is assigned the same list object as categoryList, so a later change
			// through either reference shows in both.
			if (n == LocationSettings.hierarchyLevelOne) {
				FiltersActivity.filterListZero = this.categoryList;
				this.categoryOneText.setText(((DbCategoryBase) FiltersActivity.filterListZero.get(0))
						.categoryDescription);
			} else {
				FiltersActivity.filterListOne = this.categoryList;
				this.categoryTwoText.setText(((DbCategoryBase) FiltersActivity.filterListOne.get(0))
						.categoryDescription);
			}
		} catch (Exception ex) {
			AppHelper.logException("loadCategoryAdvanceSpinner", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Loads the product hierarchy levels and keeps a level only if its Parent_Hierarchy is a
	 * prefix of at least one product hierarchy code. Every kept level goes into categoryList, but
	 * only those at hierarchyLevelOne go into the adapter and filterListZero. Both header labels
	 * are then reset to the "ALL" text.
	 */
	public final void loadAllCategorySpinner() {
		try {
			final ArrayList productHierarchyCodes = DbCommon.getProductHierarchyCodes(this);
			this.categoryList = new ArrayList();
			// filterListZero must already exist, since it is cleared and not replaced; here it
			// stays a separate list from categoryList, although both get the "ALL" entry.
			FiltersActivity.filterListZero.clear();
			final Cursor cursor = DbCommon.getProductHierarchyLevels(this);
			this.spinnerAdapter = new ArrayAdapter(this,
					17367048);
			this.spinnerAdapter.setDropDownViewResource(17367049);
			final DbCategoryBase categoryBase = new DbCategoryBase();
			categoryBase.categoryNumber = "ALL";
			categoryBase.categoryDescription = this.getString(R.string.Msg_All);
			this.spinnerAdapter.add(this.getString(R.string.Msg_All));
			FiltersActivity.filterListZero.add(categoryBase);
			this.categoryList.add(categoryBase);
			String categoryDescription = "";
			String categoryDescription2;
			// With no language or English, Hierarchy_Name is read first and Hierarchy_NameA is the
			// fallback; any other language reverses the two.
			if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language
					.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
				categoryDescription = "Hierarchy_Name";
				categoryDescription2 = "Hierarchy_NameA";
			} else {
				categoryDescription = "Hierarchy_NameA";
				categoryDescription2 = "Hierarchy_Name";
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						final DbCategoryBase categoryBase2 = new DbCategoryBase();
						final String string = cursor.getString(cursor
								.getColumnIndex("Parent_Hierarchy"));
						categoryBase2.categoryNumber = string;
						categoryBase2.categoryDescription = cursor
								.getString(cursor.getColumnIndex(categoryDescription));
						final int int1 = cursor.getInt(cursor
								.getColumnIndex("Hierarchy_Level"));
						categoryBase2.position = int1;
						// The other-language column is used only when the first one is null or
						// empty.
						if (categoryBase2.categoryDescription == null || categoryBase2.categoryDescription
								.length() == 0) {
							categoryBase2.categoryDescription = cursor
									.getString(cursor.getColumnIndex(categoryDescription2));
						}
						// Worked example: Parent_Hierarchy "A0" with product codes ["B1", "A012"];
						// "A012" starts with "A0", so the level is added once, and the break stops
						// it from being added again when further codes also match.
						int i = 0;
						while (i < productHierarchyCodes.size()) {
							if (((String) productHierarchyCodes.get(i)).startsWith(string)) {
								if (int1 == LocationSettings.hierarchyLevelOne) {
									this.spinnerAdapter.add(categoryBase2.categoryDescription);
									FiltersActivity.filterListZero.add(categoryBase2);
								}
								this.categoryList.add(categoryBase2);
								break;
							}
							++i;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			// Index 0 is always the "ALL" entry added above, even when the cursor gives no rows.
			this.categoryOneText.setText(((DbCategoryBase) FiltersActivity.filterListZero.get(0))
					.categoryDescription);
			this.categoryTwoText.setText(((DbCategoryBase) FiltersActivity.filterListZero.get(0))
					.categoryDescription);
		} catch (Exception ex) {
			AppHelper.logException("loadCategoryAllAdvanceSpinner", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Clears both code lists and rebuilds them from filterResponses. For example, (0,"A0"),
	 * (0,"ALL"), (1,"A01") and (2,"X") give hierarchy ["A0"] and category ["A01"]. Duplicates are
	 * kept. A null filterResponses throws in the loop; the exception is logged and both lists stay
	 * empty.
	 */
	public final void processFilter() {
		try {
			this.selectedHierarchyCodes.clear();
			this.selectedCategoryCodes.clear();
			for (final FilterResponse filterResponse : (ArrayList<FilterResponse>) this.filterResponses) {
				final int id = filterResponse.id;
				if (id == 0) {
					if (filterResponse.name.equals("ALL")) {
						continue;
					}
					this.selectedHierarchyCodes.add(filterResponse.name);
				} else {
					if (id != 1) {
						continue;
					}
					if (filterResponse.name.equals("ALL")) {
						continue;
					}
					this.selectedCategoryCodes.add(filterResponse.name);
				}
			}
		} catch (Exception ex) {
			AppHelper.logException("processFilter", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 5 matches the one used in openFilters. processFilter
		// must run before filterData, because filterData reads the selected code lists.
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				this.filterResponses = intent.getParcelableArrayListExtra("responseData");

				this.processFilter();
				// The filter strip is shown whenever a result arrives, even one that selects
				// nothing.
				this.filterLayout.setVisibility(View.VISIBLE);
				CommonMethods.displaySelectedFilters(this, this.filterLayout, this.filterResponses,
						this.noFilterText);
				this.filterData();
			}
		}
	}

	/**
	 * When AppUtils.markActivityLoaded returns true, the activity finishes before setting any
	 * layout. Otherwise it binds the views, shows a loading dialog and starts a DispatchTask on a
	 * new thread.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.productinfo);

		// The ids given here are the toolbar menu items setupCustomToolbar keeps visible.
		ArrayList<Integer> visibleMenuIds = new ArrayList<Integer>();
		visibleMenuIds.add(R.id.item_filter);
		visibleMenuIds.add(102);

		setupCustomToolbar(visibleMenuIds, null, getString(R.string.TitleText_ProductInfo));

		// This cast sits outside the try block, so a failed cast is not caught by this method.
		appContext = (VelmetixPreSalesMain) getApplicationContext();

		try {
			productDbHelper = new PromotionQuery(this);
			productCache = new PrintDataQuery(this);
			productListView = (ListView) findViewById(R.id.listView_ProductInfo);
			categoryOneText = (TextView) findViewById(R.id.tvSpnCategory1);
			categoryTwoText = (TextView) findViewById(R.id.tvSpnCategory2);
			filterLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
			noFilterText = (TextView) findViewById(R.id.tvNoFilter);
			noMatchText = (TextView) findViewById(R.id.tvNoMatchItem);
			itemCountText = (TextView) findViewById(R.id.ItemCount);

			try {

				// The dialog is indeterminate and not cancelable, so Back cannot dismiss it.
				loadingDialog = ProgressDialog.show(this, "",
						getString(R.string.Msg_Loading), true, false);
				new Thread(new DispatchTask(this, 0)).start();


			} catch(Exception e) {
				AppHelper.logException("loadViewInThread", e, getClass().getSimpleName());
			}

		} catch (Exception e) {
			AppHelper.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		// Removed from AppUtils' record before the base class tears down.
		AppUtils.removeLoadedActivity(this, "ProductInfo - onDestroy");
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(final int n, final KeyEvent keyEvent) {
		// Only the first Back press, with repeat count 0, is handled. Repeats and other keys
		// return false without calling super.onKeyDown.
		if (n == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return false;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		this.unregisterReceiver(this.orderFilterReceiver);
	}

	@Override
	public final void onResume() {
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),
				this.getClass().getSimpleName());
		// The receiver is registered for this action before super.onResume runs.
		final IntentFilter filter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
		final String filterChangedAction = AppConstants.filterChangedAction;
		CommonMethods.registerReceiverCompat(this, this.orderFilterReceiver, filter);
		super.onResume();
	}

	/**
	 * Maps the two category header labels to selected-filter values 1 and 2; a click on any other
	 * view does nothing.
	 */
	public void ontvSpnCategoryClick(final View view) {
		switch (view.getId()) {
			case R.id.tvSpnCategory1:
				this.openFilters(1);
				break;
			case R.id.tvSpnCategory2:
				this.openFilters(2);
				break;
		}
	}

	/**
	 * Collapses an expanded search view and clears searchText, then finishes and writes the
	 * history file. finish only schedules the close, so the save after it still runs.
	 */
	public final void goBack() {
		try {
			final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_header);

			if (mToolbar != null) {

				if (mToolbar.hasExpandedActionView()) {
					mToolbar.collapseActionView();
					searchText = "";
				}
			}

			finish();
			AppUtils.saveHistoryToFile(this);
		} catch (Exception ex) {
			AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Matches case-insensitively. Every space-separated word must appear in ItemDescription,
	 * ItemCode or ItemDescriptionA. Empty search text, or empty words from repeated spaces, match
	 * any row. If a field is null, the exception is logged and the result is false.
	 */
	public final boolean wildCardMatch(final HashMap hashMap) {
		boolean matched = false;
		String[] words;
		try {
			// The -1 limit keeps trailing empty words, so "a b " becomes ["a", "b", ""]. The
			// search "mil 1l" matches the description "MILK 1L" because both words are found
			// there.
			if (String.valueOf(searchText).contains(" ")) {
				words = String.valueOf(searchText).split(" ", -1);
			} else {
				words = new String[]{String.valueOf(searchText)};
			}
			// every search word must appear in the description, the code or the alternate description
			for (int i = 0; i < words.length; ++i) {
				final String word = words[i];
				if (!((String) hashMap.get("ItemDescription")).toUpperCase()
						.contains(word.toString().toUpperCase()) && !((String) hashMap
						.get("ItemCode")).toUpperCase().contains(word.toString().toUpperCase())
						&& !((String) hashMap.get("ItemDescriptionA")).toUpperCase().contains(word.toString().toUpperCase())) {
					return false;
				}
				matched = true;
			}
		} catch (Exception ex) {
			AppHelper.logException("wildCardFilter", ex, this.getClass().getSimpleName());
			matched = false;
		}
		return matched;
	}

	static {
		// DEFAULT_FILTER_TYPE is set once, when the class is loaded.
		DEFAULT_FILTER_TYPE = 0;
	}

	@Override
	public final void onDialogAction(int reason) {

	}

	/**
	 * Ignores reason. When AppUtils.dataHelper exists, it is dismissed and cleared, and if
	 * AppUtils.busy is also set, AppUtils.activity2 is finished.
	 */
	@Override
	public final void onDialogDismiss(int reason) {
		if (AppUtils.dataHelper != null) {
			AppUtils.dataHelper.dismiss();
			AppUtils.dataHelper = null;

			if (AppUtils.busy) {
				AppUtils.activity2.finish();

			}
		}
	}
}
