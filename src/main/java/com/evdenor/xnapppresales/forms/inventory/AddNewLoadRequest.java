/*
 * Lists the items that can be added to a load request and lets the user narrow them by search text
 * and by two category levels before handing the chosen items back. onCreate reads the item numbers
 * already on the request from the intent. It fills the category lists from product categories in
 * hierarchy mode 0 or from the product hierarchy otherwise, builds the type list, then shows a
 * loading dialog and starts a DeferredAction on a new thread. loadRequestData fills items from the
 * repository, and filterData rebuilds the list adapter from items using filterText, category1Code,
 * category2Code and typeCode. showFilterDialog passes the category lists to FilterHierarchy
 * through its static levelLists, onActivityResult applies the picked values and refilters, and
 * saveAndFinish appends the values of selectedItems to LoadRequest.orderDetails.
 */
package com.evdenor.xnapppresales.forms.inventory;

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
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.print.DbCommon;
import app.print.LoadRequestRepository;
import app.ui3.DeferredAction;
import app.ui3.LoadRequestAdapter;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AddNewLoadRequest extends VelmetixBaseActivity {

	/**
	 * Receives a new LoadRequestAdapter on every filterData call.
	 */
	public ListView listView;
	/**
	 * Replaced by loadCategorySpinner and loadThirdFilter, and cleared and refilled by
	 * loadHierarchySpinner; it holds display strings in the same order as the DbCategoryBase list
	 * built with it.
	 */
	public ArrayAdapter spinnerAdapter;
	/**
	 * Lists of DbCategoryBase whose first element is an All entry where built in this class;
	 * showFilterDialog reads element 0 as the default selection.
	 */
	public ArrayList category1List, category2List, typeList;
	/**
	 * "0" and the Msg_All text both mean no first-level filter; otherwise it holds a
	 * categoryNumber returned by FilterHierarchy.
	 */
	public String category1Code = "0";
	public String category2Code = "0";
	/**
	 * Fixed at "0", which filterData and showFilterDialog read as no type selection.
	 */
	public final String typeCode = "0";
	/**
	 * Set by onSearchTextChanged; the empty string means no text filter.
	 */
	public String filterText = "";
	/**
	 * Full set of StockItem rows built by loadRequestData; filterData reads it but never changes
	 * it.
	 */
	public ArrayList items;
	/**
	 * saveAndFinish casts each value to StockItem and appends it to LoadRequest.orderDetails.
	 */
	public HashMap selectedItems;
	public ProgressDialog loadingDialog;
	/**
	 * Supplies both the detail key and the cursor of rows read by loadRequestData.
	 */
	public LoadRequestRepository dbHelper;
    /**
     * Item numbers taken from the loadItemNumber intent extra; loadRequestData leaves these out of
     * items.
     */
    public ArrayList loadedItemNumbers;
    public int hierarchyId = 0;

    /**
     * Labels of the current selections: onCreate sets them to Msg_All, onActivityResult to a
     * chosen description, and filterData adds the level name to an All label.
     */
    public TextView tvCategory1,tvCategory2, tvCategoryRB ;

    public ArrayList pendingItems;
	
	/**
	 * Created during construction, so it posts to the looper of the thread that builds the
	 * activity.
	 */
	public final Handler handler = new Handler(); 

	/** Loads the items available for the load request, skipping those already on it. */
	@SuppressWarnings("unchecked")
	public static void loadRequestData(AddNewLoadRequest request) {
		// An exception anywhere below is logged under getLoadRequestData and ends the scan, so
		// items keeps only the rows added before it.
		try {
            // Stored on the activity as well as passed to getLoadRequestDetails.
            request.hierarchyId = request.dbHelper.getDetailKey();

			StockItem ord_item;
			String desc1 = "ItemDescription";
			String desc2 = "ItemDescriptionA";

			// Picks the primary and fallback description columns: a null, empty or English
			// language reads ItemDescription first and ItemDescriptionA as fallback; any other
			// language value swaps them.
			if (AppHelper.language == null
					|| AppHelper.language.length() == 0
					|| AppHelper.language
							.equalsIgnoreCase(request.getString(R.string.LblText_English))) {
				desc1 = "ItemDescription";
				desc2 = "ItemDescriptionA";
			} else {
				desc1 = "ItemDescriptionA";
				desc2 = "ItemDescription";
			}
			Cursor cursor = request.dbHelper.getLoadRequestDetails(request.hierarchyId);
			// Cleared before reading so a repeated call replaces the list instead of appending to
			// it.
			request.items.clear();

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						ord_item = new StockItem();

                        // Read first so that rows already on the request are skipped before any
                        // other column is read.
                        int itemNdumer = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                        if(!request.loadedItemNumbers.contains(itemNdumer))//selected items should not show in available items
                        {
                            ord_item.itemNumber = itemNdumer;
                            ord_item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                            // The primary column is used unless it is null or empty;
                            // alternateDescription always takes the fallback column, so an English
                            // item with an empty ItemDescription gets ItemDescriptionA in both
                            // fields.
                            if (cursor.getString(cursor.getColumnIndex(desc1)) != null && cursor.getString(cursor.getColumnIndex(desc1)).length() != 0) {
                                ord_item.description = cursor.getString(cursor.getColumnIndex(desc1));
                            } else {
                                ord_item.description = cursor.getString(cursor.getColumnIndex(desc2));
                            }
                            ord_item.alternateDescription = cursor.getString(cursor.getColumnIndex(desc2));
                            ord_item.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                            cursor.getString(cursor.getColumnIndex("EANNumber"));
                            ord_item.defaultDebitPrice = cursor.getDouble(cursor.getColumnIndex("DefaultDebitPrice"));
                            ord_item.weight = cursor.getDouble(cursor.getColumnIndex("Weight"));
                            ord_item.volume = cursor.getDouble(cursor.getColumnIndex("Volume"));
                            ord_item.quantity = cursor.getDouble(cursor.getColumnIndex("Qty"));
                            ord_item.unfulfilledTarget = cursor.getString(cursor.getColumnIndex("UnfulFilledTarget"));
                            ord_item.buildToQty = cursor.getDouble(cursor.getColumnIndex("BuildToQty"));

                            ord_item.categoryCode1 = cursor.getInt(cursor.getColumnIndex("CategoryCode1"));
                            ord_item.categoryCode2 = cursor.getInt(cursor.getColumnIndex("CategoryCode2"));

                            cursor.getInt(cursor.getColumnIndex("CategoryCode3"));
                            cursor.getInt(cursor.getColumnIndex("CategoryCode4"));
                            cursor.getInt(cursor.getColumnIndex("CategoryCode5"));

                            cursor.getInt(cursor.getColumnIndex("CategoryCode6"));
                            cursor.getInt(cursor.getColumnIndex("CategoryCode7"));
                            cursor.getInt(cursor.getColumnIndex("CategoryCode8"));

                            cursor.getInt(cursor.getColumnIndex("CategoryCode9"));

                            ord_item.hierarchyCode = cursor.getString(cursor.getColumnIndex("HierarchyCode"));

                            ord_item.itemTypeCode = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                            ord_item.loadQty = cursor.getDouble(cursor.getColumnIndex("LoadQty"));
                            // New rows start with no requested and no transit quantity.
                            ord_item.requestQty = 0;
                            // A null alternate description becomes "" so string calls on it do not
                            // fail.
                            if (ord_item.alternateDescription == null) {
                                ord_item.alternateDescription = "";
                            }

                            ord_item.transitQty = 0;
                            // Van stock is looked up per item by item number through DbCommon and
                            // kept as text.
                            ord_item.vanStockQty = String.valueOf(DbCommon.getVanStockQuantity(request, String.valueOf(ord_item.itemNumber)));
                            ord_item.minQty = -1;
                            ord_item.maxQty = -1;

                            request.items.add(ord_item);
                        }
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

		} catch (Exception ex) {
			AppHelper.logException("getLoadRequestData",
					ex, request.getClass().getSimpleName());
		}

	}

	@Override
	public final void onSearchTextChanged(String searchText) {
		filterText = searchText;
		this.filterData();
		AppUtils.saveHistory(this, searchText);
	}

	@Override
	public final void onSwipeRight() {
		finish();
	}

	@Override
	public final void onSwipeLeft() {
		saveAndFinish();
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case 1:
				showFilterDialog(-1);
				break;

			case R.id.item_next: {
				saveAndFinish();

			}
				break;
			default:
				return false;
			}
		} catch (Exception ex) {
			AppHelper.logException("onOptionsItemSelected2",
					ex, this.getClass().getSimpleName());
		}
		return true;
	}	

	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		try {
			// Cleared first so repeated calls do not stack several Filter entries; the entry is
			// added with id Menu.FIRST, which is why findItem(1) finds it.
			menu.clear();
			menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE,
					R.string.TitleText_Filter);
			menu.findItem(1).setIcon(R.drawable.menu_icon_filter);
		} catch (Exception ex) {
			AppHelper.logException("onPrepareOptionsMenu",
					ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Opens FilterHierarchy with the three level lists and the current selection of each level;
	 * filterIndex is -1 from the menu and 1, 2 or 3 from the label taps, and is sent as
	 * SelectedFilter.
	 */
	public final void showFilterDialog(int filterIndex) {
		try {
			final ArrayList<String> filterString = new ArrayList<String>();
            // No first-level selection sends the categoryNumber of the list's first entry, which
            // in lists built here is the Msg_All text.
            if (category1Code.equals("0") || category1Code.equals(getString(R.string.Msg_All))) {
				filterString.add(((DbCategoryBase)category1List.get(0)).categoryNumber);
			} else {
				filterString.add(category1Code);
			}

			if (category2Code.equals("0") || category2Code.equals(getString(R.string.Msg_All))) {
				// When no second-level list exists yet, the first level is reset to its first
				// entry and, in hierarchy mode, loadHierarchySpinner builds category2List beneath
				// it before element 0 is read.
				if (category2List == null) {
					category1Code = ((DbCategoryBase) category1List.get(0)).categoryNumber;
					if (LocationSettings.hierarchyMode == 1) {
						loadHierarchySpinner();
					}
				}

				filterString.add(((DbCategoryBase) category2List.get(0)).categoryNumber);
			} else {
				filterString.add(category2Code);
			}

			// The type level sends the categoryKey of the first typeList entry, so the All entry
			// goes out as "1" rather than as its text.
			if (typeCode.equals("0") || typeCode.equals(getString(R.string.Msg_All))) {
				filterString.add(String.valueOf(((DbCategoryBase) typeList
						.get(0)).categoryKey));
			} else {
				filterString.add(typeCode);
			}

			final Intent filterIntent = new Intent(this, FilterHierarchy.class);

			// The lists travel through a static field instead of the intent; their order, first
			// level, second level, type, gives the indexes 0, 1 and 2 that onActivityResult
			// switches on.
			FilterHierarchy.levelLists = new ArrayList<ArrayList<DbCategoryBase>>();
			FilterHierarchy.levelLists.add(category1List);
			FilterHierarchy.levelLists.add(category2List);
            FilterHierarchy.levelLists.add(typeList);
			
			filterIntent.putExtra("filterSize", FilterHierarchy.levelLists.size());
			filterIntent.putExtra("filterType", LocationSettings.hierarchyMode);
			filterIntent.putStringArrayListExtra("selectedId", filterString);
			filterIntent.putExtra("SelectedFilter", filterIndex);

			// Request code 1 is the one onActivityResult checks for.
			CommonMethods.startPendingIntent(this,
					filterIntent, 1);
		} catch (Exception ex) {
			AppHelper.logException("btnCollapseExpandInfo",
					ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Appends every value of selectedItems to the static LoadRequest.orderDetails in HashMap
	 * iteration order, without checking for items already there. RESULT_OK is set only when that
	 * list exists, RESULT_CANCELED otherwise, and the activity finishes in both cases.
	 */
	@SuppressWarnings("unchecked")
	public final void saveAndFinish() {
		try {
			StockItem item;
			if (LoadRequest.orderDetails != null) {
				for (Object value : selectedItems.values()) {
					item = (StockItem) value;
					LoadRequest.orderDetails.add(item);
				}
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		} catch (Exception ex) {
			AppHelper.logException("btnDone",
					ex, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Builds the visible list from items using the text and category filters. Msg_All is read as
	 * "0" for each filter, and the branches below test combinations of active filters from most to
	 * least specific. Example in mode 0: filterText "cola" and category1Code "3" with the rest "0"
	 * fail every earlier branch and reach the text plus first-level branch, keeping items whose
	 * text matches and whose categoryCode1 is 3.
	 */
	@SuppressWarnings("unchecked")
	public final void filterData() {
		// Does nothing while items is null.
		if (items != null) {
			StockItem item;
			// Rebuilt on every call, so earlier filtered results are never reused.
			ArrayList filteredItems = new ArrayList<StockItem>();
			String category1Filter, category2Filter;

			if (category1Code.equals(getString(R.string.Msg_All))) {
				category1Filter = "0";
			} else {
				category1Filter = category1Code;
			}

			if (category2Code.equals(getString(R.string.Msg_All))) {
				category2Filter = "0";
			} else {
				category2Filter = category2Code;
			}

            String typeFilter;

            if (typeCode.equals(getString(R.string.Msg_All))) {
				typeFilter = "0";
			} else {
				typeFilter = typeCode;
			}

			try {
				for (int i = 0; i < items.size(); i++) {
					item = (StockItem) items
							.get(i);
						
					// cat1/cat2 hold the category codes, cat3 the hierarchy code
					String cat1, cat2,cat3;
					cat1 = "0";
					cat2 = "0";
					cat3 = "0";
                    // Mode 0 compares the numeric category codes and leaves cat3 at "0"; any other
                    // mode compares the hierarchy code and leaves cat1 and cat2 at "0", so only
                    // one set of tests can succeed.
                    if (LocationSettings.hierarchyMode == 0) {

                        cat1 = "0";
                        cat2 = "0";
                        cat3 = "0";
                        if (item != null) {
                            cat1 = String.valueOf(item.categoryCode1);
                            cat1 = cat1.replace("'", "");
                        }

                        if (item != null) {
                            cat2 = String.valueOf(item.categoryCode2);
                            cat2 = cat2.replace("'", "");
                        }

                    } else {
                        cat1 = "0";
                        cat2 = "0";
                        cat3 = "0";
                        if (item != null) {
                            // A null hierarchyCode becomes the text "null" here.
                            cat3 = String.valueOf(item.hierarchyCode);
                            cat3 = cat3.replace("'", "");
                        }
                    }

					// typeFilter "1" keeps every match, "2" only matches with a quantity
					if (!filterText.equals("") || !category1Filter.equals("0")
							|| !category2Filter.equals("0") || !typeFilter.equals("0") ) {
						if (!filterText.equals("") && !category1Filter.equals("0")
								&& !category2Filter.equals("0") && !typeFilter.equals("0")) {
							// Because && binds tighter than ||, an item whose hierarchy code
							// starts with both category filters passes here even when the text
							// does not match; the later branches wrap the alternatives in
							// parentheses, so the text must match there.
							if (wildCardFilter(item)
									&& cat1.equals(category1Filter) && !cat1.equals("0")
									&& cat2.equals(category2Filter) && !cat2.equals("0")
									|| (cat3.startsWith(category1Filter)
											&& cat3.startsWith(category2Filter) && !cat3
												.equals("0"))) {
								
								// Any typeFilter other than "1" or "2" keeps nothing in these branches.
								if (typeFilter.equals("1")) {
									filteredItems.add(item);
								} else if (typeFilter.equals("2")) {
									if (item.quantity > 0) {
										filteredItems.add(item);
									}

								}
							}
						} else if (!filterText.equals("") && !category1Filter.equals("0")
								&& !category2Filter.equals("0")) {
							if (wildCardFilter(item)
									&& (cat1.equals(category1Filter) && !cat1.equals("0")
									&& cat2.equals(category2Filter) && !cat2.equals("0")
									|| (cat3.startsWith(category1Filter)
											&& cat3.startsWith(category2Filter) && !cat3
												.equals("0")))) {
								filteredItems.add(item);
							}
						} else if (!filterText.equals("") && !category1Filter.equals("0")
								&& !typeFilter.equals("0")) {
							if (wildCardFilter(item)
									&& (cat1.equals(category1Filter) && !cat1.equals("0") || cat3
											.startsWith(category1Filter)
											&& !cat3.equals("0"))) {
								
								if (typeFilter.equals("1")) {
									filteredItems.add(item);
								} else if (typeFilter.equals("2")) {
									if (item.quantity > 0) {
										filteredItems.add(item);
									}

								}
							}
						} else if (!filterText.equals("") && !category2Filter.equals("0")
								&& !typeFilter.equals("0")) {
							if (wildCardFilter(item)
									&& (cat2.equals(category2Filter) && !cat2.equals("0") || cat3
											.startsWith(category2Filter)
											&& !cat3.equals("0"))) {
								
								if (typeFilter.equals("1")) {
									filteredItems.add(item);
								} else if (typeFilter.equals("2")) {
									if (item.quantity > 0) {
										filteredItems.add(item);
									}

								}
							}
						} else if (!category1Filter.equals("0") && !category2Filter.equals("0")
								&& !typeFilter.equals("0")) {

							if ((cat1.equals(category1Filter) && !cat1.equals("0") && cat2
									.equals(category2Filter) && !cat2.equals("0"))
									|| (cat3.startsWith(category1Filter)
											&& !cat3.equals("0") && cat3
												.startsWith(category2Filter))) {
								
								if (typeFilter.equals("1")) {
									filteredItems.add(item);
								} else if (typeFilter.equals("2")) {
									if (item.quantity > 0) {
										filteredItems.add(item);
									}

								}
							}
						} else if (!filterText.equals("") && !category1Filter.equals("0")) {

							if (wildCardFilter(item)
									&& (cat1.equals(category1Filter) && !cat1.equals("0") || cat3
											.startsWith(category1Filter)
											&& !cat3.equals("0"))) {
								filteredItems.add(item);
							}
						} else if (!filterText.equals("") && !category2Filter.equals("0")) {
							if (wildCardFilter(item)
									&& (cat2.equals(category2Filter) && !cat2.equals("0") || cat3
											.startsWith(category2Filter)
											&& !cat3.equals("0"))) {
								filteredItems.add(item);
							}
						} else if (!filterText.equals("") && !typeFilter.equals("0")) {
							if (wildCardFilter(item)) {
								
								if (typeFilter.equals("1")) {
									filteredItems.add(item);
								} else if (typeFilter.equals("2")) {
									if (item.quantity > 0) {
										filteredItems.add(item);
									}

								}
							}
						} else if (!category1Filter.equals("0") && !category2Filter.equals("0")) {

							if ((cat1.equals(category1Filter) && !cat1.equals("0") && cat2
									.equals(category2Filter) && !cat2.equals("0"))
									|| (cat3.startsWith(category1Filter)
											&& !cat3.equals("0") && cat3
												.startsWith(category2Filter))) {
								filteredItems.add(item);
							}
						} else if (!category1Filter.equals("0") && !typeFilter.equals("0")) {
							if ((cat1.equals(category1Filter) && !cat1.equals("0") || cat3
									.startsWith(category1Filter) && !cat3.equals("0"))) {
								
								if (typeFilter.equals("1")) {
									filteredItems.add(item);
								} else if (typeFilter.equals("2")) {
									if (item.quantity > 0) {
										filteredItems.add(item);
									}

								}
							}
						} else if (!category2Filter.equals("0") && !typeFilter.equals("0")) {
							if ((cat2.equals(category2Filter) && !cat2.equals("0") || (!cat3
									.equals("0") && cat3.startsWith(category2Filter)))) {
								
								if (typeFilter.equals("1")) {
									filteredItems.add(item);
								} else if (typeFilter.equals("2")) {
									if (item.quantity > 0) {
										filteredItems.add(item);
									}

								}
							}
						} else if (wildCardFilter(item) && !filterText.equals("")
								|| cat1.equals(category1Filter) && !cat1.equals("0")
								|| cat3.startsWith(category1Filter) && !cat3.equals("0") && !category1Filter.equals("0")
								|| cat2.equals(category2Filter) && !cat2.equals("0")
								|| cat3.startsWith(category2Filter) && !cat3.equals("0") && !category2Filter.equals("0")) {
							filteredItems.add(item);
						} else {
							
							// Items failing a single text or category filter also land here, but
							// typeFilter is then "0" and they are dropped.
							if (typeFilter.equals("1")) {
								filteredItems.add(item);
							} else if (typeFilter.equals("2")) {
								if (item.quantity > 0) {
									filteredItems.add(item);
								}

							}
						}
					}
				}


                // With every filter off the full items list is shown, not the empty filteredItems.
                if (filterText.equals("") && category1Filter.equals("0")
                        && category2Filter.equals("0") && typeFilter.equals("0")) {
                    ArrayList items =AddNewLoadRequest.this.items;
                    LoadRequestAdapter adapter = new LoadRequestAdapter(this, items);

					listView.setAdapter(adapter);
				} else {
                    LoadRequestAdapter adapter = new LoadRequestAdapter(this, filteredItems);
					listView.setAdapter(adapter);
				}

				// A label still containing the Msg_All text is rewritten as the level name
				// followed by the Msg_All text in brackets; the result still contains that text,
				// so each call rewrites it the same way.
				if (tvCategory1.getText().toString().contains(getString(R.string.Msg_All))) {
					String str = DbCommon.getHierarchyLevelName(this,
							LocationSettings.hierarchyLevelOne, "PRODUCT");
					if (str != null && str.length() > 0) {
						tvCategory1.setText(str + " ("
								+ getString(R.string.Msg_All) + ")");
					}
				}
				if (tvCategory2.getText().toString().contains(getString(R.string.Msg_All))) {
					String str = DbCommon.getHierarchyLevelName(this,
							LocationSettings.hierarchyLevelTwo, "PRODUCT");
					if (str != null && str.length() > 0) {
						tvCategory2.setText(str + " ("
								+ getString(R.string.Msg_All) + ")");
					}
				}
			} catch (Exception ex) {
				AppHelper.logException("filterdData",
						ex, this.getClass().getSimpleName());
			}
		}
	}

	/** Rebuilds the second level list from the hierarchy below the selected first level. */
	@SuppressWarnings("unchecked")
	public final void loadHierarchySpinner() {
		try {

			DbCategoryBase spinnerObj;
			ArrayList parents = new ArrayList();
			// The adapter and the parents list are filled in the same order, so adapter position i
			// matches element i of category2List.
			spinnerAdapter.clear();

			String str;

			// The first entry is All: its number is the Msg_All text and its description is the
			// second level's name with the Msg_All text in brackets, or the Msg_All text alone
			// when no name is found.
			spinnerObj = new DbCategoryBase();
			spinnerObj.categoryNumber = getString(R.string.Msg_All);
			str = DbCommon.getHierarchyLevelName(this,
					LocationSettings.hierarchyLevelTwo, "PRODUCT");
			if (str != null && str.length() > 0) {
				spinnerObj.categoryDescription = str + " ("
						+ getString(R.string.Msg_All) + ")";
			} else {
				spinnerObj.categoryDescription = getString(R.string.Msg_All);

			}

			spinnerAdapter.add(getString(R.string.Msg_All));
			parents.add(spinnerObj);

			// Passes null as the parent when no first-level value is chosen.
			String parent = category1Code;
			if (parent.equals("0") || category1Code.equals(getString(R.string.Msg_All))) {
				parent = null;
			}

			Cursor data = DbCommon.getProductHierarchy(this,
					LocationSettings.hierarchyLevelTwo, parent);

			String desc1 = "Hierarchy_Name";
			String desc2 = "Hierarchy_NameA";
			
			// Same language rule as loadRequestData: Hierarchy_Name first unless the language is
			// set to something other than English.
			if (AppHelper.language == null
					|| AppHelper.language.length() == 0
					|| AppHelper.language
							.equalsIgnoreCase(getString(R.string.LblText_English))) {
				desc1 = "Hierarchy_Name";
				desc2 = "Hierarchy_NameA";
			} else {
				desc1 = "Hierarchy_NameA";
				desc2 = "Hierarchy_Name";
			}

			if (data != null) {
				if (data.moveToFirst()) {
					do {
						spinnerObj = new DbCategoryBase();

						// The number comes from Parent_Hierarchy; onActivityResult compares
						// category2Code with it and filterData uses it as a prefix of item
						// hierarchy codes.
						spinnerObj.categoryNumber = data.getString(data
								.getColumnIndex("Parent_Hierarchy"));
						spinnerObj.categoryDescription = data
								.getString(data.getColumnIndex(desc1));
						if (spinnerObj.categoryDescription == null
								|| spinnerObj.categoryDescription.length() == 0) {
							spinnerObj.categoryDescription = data
									.getString(data.getColumnIndex(desc2));
						}
						spinnerAdapter.add(spinnerObj.categoryDescription);

						parents.add(spinnerObj);
					} while (data.moveToNext());
				}

				data.close();
			}

			// Replaced only after the loop, so an exception leaves the previous category2List
			// while spinnerAdapter may already be partly refilled.
			category2List = parents;

		} catch (Exception ex) {
			AppHelper.logException("loadAdvanceSpinnerForHierarchy",
					ex, this.getClass().getSimpleName());
		}

	}

	/**
	 * Builds a new typeList of two entries, key 1 for All and key 2 for the stock request label,
	 * and a new spinnerAdapter holding their labels; the keys match the typeFilter values "1" and
	 * "2" tested in filterData.
	 */
	@SuppressWarnings("unchecked")
	public final void loadThirdFilter() {
		try {

			typeList = new ArrayList<DbCategoryBase>();


			DbCategoryBase spinnerObj;

			spinnerObj = new DbCategoryBase();
			spinnerObj.categoryKey = 1;
			spinnerObj.categoryNumber = getString(R.string.Msg_All);
			spinnerObj.categoryDescription = getString(R.string.Msg_All);
			typeList.add(spinnerObj);

						
			spinnerObj = new DbCategoryBase();
			spinnerObj.categoryKey = 2;
			spinnerObj.categoryNumber = getString(R.string.MenuBtnText_StockRequest);
			spinnerObj.categoryDescription = getString(R.string.MenuBtnText_StockRequest);
			typeList.add(spinnerObj);
			
			
			// Replacing the adapter means it holds type labels after onCreate, which calls this
			// method last.
			spinnerAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);

			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			for (DbCategoryBase object : (ArrayList<DbCategoryBase>) typeList) {
				spinnerAdapter.add(object.categoryNumber);
			}

		} catch (Exception ex) {
			AppHelper.logException("loadThirdFilter",
					ex, this.getClass().getSimpleName());
		}
	}

	/** lev 0 loads product categories, lev 1 the product hierarchy of the first level. */
	@SuppressWarnings("unchecked")
	public final void loadCategorySpinner(int hierarchyNumber, int lev) {
		try {

			DbCategoryBase spinnerObj;
			ArrayList parents = new ArrayList();
			Cursor data = null;

			// Level 1 queries only when hierarchyNumber is the first hierarchy level; otherwise
			// data stays null, only the All entry is built, and no list is assigned below.
			if (lev == 0) {
				data = DbCommon.getProductCategoryDetails(this,
						hierarchyNumber, false);
			} else if (lev == 1
					&& hierarchyNumber == LocationSettings.hierarchyLevelOne) {				
				data = DbCommon.getProductHierarchy(this,
						hierarchyNumber, null);
			}

			spinnerAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);

			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			if (lev == 0 || lev == 1) {
				spinnerObj = new DbCategoryBase();
				spinnerObj.categoryNumber = getString(R.string.Msg_All);
				spinnerObj.categoryDescription = getString(R.string.Msg_All);

				spinnerAdapter.add(getString(R.string.Msg_All));
				parents.add(spinnerObj);
			}
			// These columns are used only for level 1; level 0 reads CategoryNumber and
			// CategoryDescription with no fallback.
			String desc1 = "Hierarchy_Name";
			String desc2 = "Hierarchy_NameA";

			if (AppHelper.language == null
					|| AppHelper.language.length() == 0
					|| AppHelper.language
							.equalsIgnoreCase(getString(R.string.LblText_English))) {
				desc1 = "Hierarchy_Name";
				desc2 = "Hierarchy_NameA";
			} else {
				desc1 = "Hierarchy_NameA";
				desc2 = "Hierarchy_Name";
			}

			if (data != null) {
				if (data.moveToFirst()) {
					do {

						if (lev == 0) {
							spinnerObj = new DbCategoryBase();
							spinnerObj.categoryNumber = data.getString(data
									.getColumnIndex("CategoryNumber"));
							spinnerObj.categoryDescription = data.getString(data
									.getColumnIndex("CategoryDescription"));
							spinnerAdapter.add(spinnerObj.categoryDescription);
							parents.add(spinnerObj);

						} else if (lev == 1) {
							spinnerObj = new DbCategoryBase();
							spinnerObj.categoryNumber = data.getString(data
									.getColumnIndex("Parent_Hierarchy"));
							spinnerObj.categoryDescription = data.getString(data
									.getColumnIndex(desc1));
							if (spinnerObj.categoryDescription == null
									|| spinnerObj.categoryDescription
											.length() == 0) {
								spinnerObj.categoryDescription = data
										.getString(data.getColumnIndex(desc2));
							}

							spinnerAdapter.add(spinnerObj.categoryDescription);
							parents.add(spinnerObj);

						}
					} while (data.moveToNext());
				}

				data.close();
			}
			// At level 0 number 1 fills the first list and any other number the second; onCreate
			// calls with 1 and then 2.
			if (lev == 0) {
				if (hierarchyNumber == 1) {
					category1List = parents;
				} else {
					category2List = parents;
				}
			} else if (lev == 1) {

				if (hierarchyNumber == LocationSettings.hierarchyLevelOne) {
					category1List = parents;
				}

			}

		} catch (

		Exception ex)

		{
			AppHelper.logException("loadCategoryAdvanceSpinner",
					ex, this.getClass().getSimpleName());
		}
	}

	/** Every space separated word of the filter text must occur in the description, code or alternate description. */
	public final boolean wildCardFilter(StockItem item) {
		boolean matched = false;
		try {
			String[] words;
			// A limit of -1 keeps empty pieces, so "a  b" gives "a", "", "b"; an empty word is
			// contained in any string, so doubled spaces reject nothing.
			if (String.valueOf(filterText).contains(" ")) {
				words = String.valueOf(filterText).split(" ", -1);
			} else {
				words = new String[] { String.valueOf(filterText) };
			}

			for (String word : words) {
				String upperDescription, upperItemCode, upperAlternateDescription;
				// A null field throws here, is logged, and becomes "", so it cannot match a
				// non-empty word.
				try {
					upperDescription = item.description.toUpperCase(Locale.US);
				} catch (Exception ex) {
					AppHelper.logException("wildCardFilter Str1",
							ex, this.getClass().getSimpleName());
					upperDescription = "";
				}
				try {
					upperItemCode = item.itemCode.toUpperCase(Locale.US);
				} catch (Exception ex) {
					AppHelper.logException("wildCardFilter Str2",
							ex, this.getClass().getSimpleName());
					upperItemCode = "";
				}
				try {
					upperAlternateDescription = item.alternateDescription.toUpperCase(Locale.US);
				} catch (Exception ex) {
					AppHelper.logException("wildCardFilter Str3",
							ex, this.getClass().getSimpleName());
					upperAlternateDescription = "";
				}

				// Upper-casing with Locale.US on both sides makes the match case-insensitive; the
				// first word found in none of the three fields rejects the item.
				if (!upperDescription.contains(word.toUpperCase(Locale.US))
						&& !upperItemCode.contains(word.toUpperCase(Locale.US))
						&& !upperAlternateDescription.contains(word.toUpperCase(Locale.US))) {
					return false;
				}
				matched = true;
			}
			// words always has at least one element, so an empty filterText gives [""], which
			// matches any item and returns true.
			return matched;
		} catch (Exception ex) {
			AppHelper.logException("wildCardFilter",
					ex, this.getClass().getSimpleName());
		}
		return matched;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful result for request code 1 is applied; a cancelled dialog keeps the
		// current filters.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			ArrayList levelList = FilterHierarchy.levelLists; 
			ArrayList<FilterHierarchy.FilterResponse> filterResponse = intent.getParcelableArrayListExtra("responseData");
			
			for (FilterHierarchy.FilterResponse eachResponse : filterResponse) {
				// Index 0 is the first level and 1 the second; any other index, including the type
				// level, is ignored, so typeCode is not changed here.
				switch (eachResponse.index) {
				case (0): {
					category1Code = eachResponse.value;

					// The label changes only when an entry with the returned number is found.
					for (DbCategoryBase object : (ArrayList<DbCategoryBase>) category1List) {
						if (object.categoryNumber.equals(category1Code)) {
							tvCategory1.setText(object.categoryDescription);
							break;
						}
					}					
					// In hierarchy mode a first-level change rebuilds category2List beneath it, so
					// a later second-level response is looked up in the new list.
					if (LocationSettings.hierarchyMode == 1) {
						loadHierarchySpinner();
					}                                 
				}
					break;

                case (1): {
                    category2Code = eachResponse.value;

                    // Rebuilt again before the label lookup so the search runs over the list for
                    // the current first level.
                    if (LocationSettings.hierarchyMode == 1) {
                        loadHierarchySpinner();
                    }

                    for (DbCategoryBase object : (ArrayList<DbCategoryBase>) category2List) {
                        if (object.categoryNumber.equals(category2Code)) {
                            tvCategory2.setText(object.categoryDescription);
                            break;
                        }

                    }
                }
                    break;
                default:
					break;
				}
			}			

			// Refilters once, after every response has been applied.
			filterData();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_load_request_layout);
		// The toolbar is configured before any view is looked up.
		setupToolbars(true, true, true, true, true, new int[] { 103, R.id.item_next }, new int[] { 102 }, "");

		try {
			loadedItemNumbers = new ArrayList();
			

			Intent intent = getIntent();
            intent.getIntExtra("carryDays", 1);
            intent.getIntExtra("immediateLoad", 0);
            intent.getIntExtra("transferLocationID", 0);
            loadedItemNumbers = intent.getIntegerArrayListExtra("loadItemNumber");

			listView = ((ListView) findViewById(R.id.listViewAddNewLoadRequest));
			items = new ArrayList<StockItem>();
            dbHelper = new LoadRequestRepository(this);

			tvCategory1 = (TextView) findViewById(R.id.tvSpnCategory1);
			tvCategory2 = (TextView) findViewById(R.id.tvSpnCategory2);
			tvCategoryRB = (TextView) findViewById(R.id.tvSpnCategoryRB);


			tvCategory1.setText(getString(R.string.Msg_All));
            tvCategory2.setText(getString(R.string.Msg_All));
            tvCategoryRB.setText(getString(R.string.Msg_All));

			// Starts empty on every creation of the activity.
			selectedItems = new HashMap();
		} catch (Exception ex) {
			AppHelper.logException("initialize",
					ex, this.getClass().getSimpleName());
		}

		try {
			// The category lists are built here so that showFilterDialog has lists to read;
			// loadThirdFilter runs last, leaving spinnerAdapter with the type labels.
			if (LocationSettings.hierarchyMode == 0) {
				loadCategorySpinner(1,0);
				loadCategorySpinner(2,0);
			}
			else
			{
                loadCategorySpinner(LocationSettings.hierarchyLevelOne, 1);
			}
			 
			loadThirdFilter();
			
		} catch (Exception ex) {
			AppHelper.logException("loadAdvanceSpinner",
					ex, this.getClass().getSimpleName());
		}

		try {

			// Indeterminate and not cancelable, so the user cannot dismiss it while the load runs.
			loadingDialog = ProgressDialog.show(this,
					"",
					getString(R.string.Msg_Loading),
					true, false);
			// The DeferredAction runs on a new thread, off the UI thread.
			Thread thread = new Thread(new DeferredAction(this, 0));
			thread.start();
		} catch (Exception ex) {
			AppHelper.logException("loadViewInThread",
					ex, this.getClass().getSimpleName());
		}

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				saveAndFinish();
				break;
			default:
				break;
			}
			return false;

		} catch (Exception ex) {
			AppHelper.logException("onKeyDown",
					ex, this.getClass().getSimpleName());
		}
		return false;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
        // The class's simple name is passed as both arguments of the screen view.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
	}

    /**
     * Label taps open the filter dialog with index 1 for the first level, 2 for the second and 3
     * for the type label; other views are ignored.
     */
    public void ontvSpnCategoryClick(View v){
        switch (v.getId()) {
            case R.id.tvSpnCategory1:
                showFilterDialog(1);

                break;
            case R.id.tvSpnCategory2:
                showFilterDialog(2);
                break;
            case R.id.tvSpnCategoryRB:
                showFilterDialog(3);
                break;

            default:
                break;
        }
    }
}
