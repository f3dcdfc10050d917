/*
 * Shows the stock-check rows of one merchandise location at a time and saves what the user enters
 * before moving to the next location. loadStockCheckData fills the static categoryRows and
 * itemRows from ReplenishStore cursors. applyBrandFilter or applyItemFilter then narrows them by
 * search text, up to two category levels and a status, and hands the result to a new
 * MerchReplenishListAdapter. The spinners and the FilterHierarchy screen (request code 2) set the
 * filter ids, and buildStatusFilter must run after selectedStatusName changes because both record
 * filters read statusFilter. On saving, the full row lists become HashMaps for updateStockCheck,
 * and advanceToNextLocation walks MerchandiseLocation.locationList until StockReview opens.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.ReplenishStore;
import app.data.RouteSettings;
import app.print.DbCommon;
import app.ui2.DataRecord2;
import app.ui2.FormHelpers;
import app.ui2.MerchReplenishListAdapter;
import app.ui2.PrioritySelectedListener;
import app.ui2.SpinnerItemSelectedListener3;
import app.ui2.SpinnerSelectionListener4;
import app.ui2.TravelClaimRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.ProductLevel;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixCamera;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MerchandiseReplenish extends CustomKeypad {
	/**
	 * Static lists, so their contents are shared across instances. loadStockCheckData and
	 * advanceToNextLocation clear and refill them, and saveOrExit checks their sizes to decide
	 * whether to ask before leaving.
	 */
	public static final ArrayList<TravelClaimRecord> categoryRows = new ArrayList<>();
	public static final ArrayList<DataRecord2> itemRows = new ArrayList<>();
	/**
	 * "0" means no filter on that level. The Msg_All string also means no filter: the filter
	 * methods treat it as "0", and applyBrandFilter and applyItemFilter write "0" back into
	 * filterStatusId.
	 */
	public String filterCategoryId1 = "0", filterCategoryId2 = "0", filterStatusId = "0";
	public TextView textCategory1, textCategory2, textStatus;
	public Spinner spinnerCategory1, spinnerCategory2, spinnerStatus;
	public ArrayAdapter spinnerAdapter;
	public ArrayList categoryList1, categoryList2, statusList;
	public boolean loadingFlag1 = false, loadingFlag2 = false;
	public ListView replenishListView;
	public LinearLayout headerLayout, titleLayout;
	public ImageView replenishImage;
	public Cursor hierarchyCursor;
	public ReplenishStore replenishRepo;
	public String searchText = "";
	/**
	 * configLevel comes from RouteSettings.levelMode in onCreate. viewLevel starts as Brand or
	 * Line to match it, setItemHeader switches it to Item, and setBrandHeader switches it back.
	 * With viewLevel Line, none of this class's Brand/Item filter dispatches run.
	 */
	public GroupMode configLevel;
	public ProductLevel viewLevel;
	/**
	 * locationPosition is the index into MerchandiseLocation.locationList, and locationId is taken
	 * from the entry at that index.
	 */
	public int locationId, locationPosition;
	public MerchandiseLocation.StockDetails currentStockDetails;
	/**
	 * Keyed by Integer category or item number, each value a map of TotalQtyAfter,
	 * TotalFacingAfter and MerchLocationID strings. Both are rebuilt from scratch just before
	 * updateStockCheck.
	 */
	public HashMap replenishCategoryMap, replenishItemMap;
	public MerchReplenishListAdapter listAdapter;
	/**
	 * Passed to showAlertDialog in saveOrExit; onDialogAction saves only when it receives this
	 * same value.
	 */
	public final int yesAlertType = 1;
	public String selectedStatusName = "";
	/**
	 * Column name and value built by buildStatusFilter; null until a status is picked on the
	 * filter screen or the status spinner.
	 */
	public String[] statusFilter = null;

	/**
	 * Stores the text, then re-runs the filter for the current view. In Line view the text is kept
	 * for later but nothing is refiltered now.
	 */
	@Override
	public final void onSearchTextChanged(String searchedText) {
		searchText = searchedText;
		if (viewLevel == ProductLevel.Brand) {
			applyBrandFilter();
		} else if (viewLevel == ProductLevel.Item) {
			applyItemFilter();
		}
	}

	/**
	 * Leaves without saving or asking, unlike onSwipeLeft.
	 */
	@Override
	public final void onSwipeRight() {
		finish();
	}

	/**
	 * Same path as the done item: save prompt when rows exist, otherwise straight to the next
	 * location.
	 */
	@Override
	public final void onSwipeLeft() {
		saveOrExit();
	}

	/**
	 * Ids 1 to 4 come from populateFooterOneClickMenu; 125, 126 and 128 are among the ids handed
	 * to setupToolbars in onCreate. Every action except 128 and done is skipped while
	 * replenishImage is visible, so image mode must be toggled off first.
	 */
	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1: // Filter
				if (replenishImage.getVisibility() == View.GONE) {
					showFilterHierarchy(-1);
				}
				return true;
			case 2: // Planogram
				try {
					if (replenishImage.getVisibility() == View.GONE) {
						CommonMethods.startPendingIntent(this, new Intent(this, MerchandisePlanogram.class), 0);
					}
				} catch (Exception ex) {
					FormHelpers.logMerchandiseReplenishError(this, "onOptionsItemSelected", ex);
				}
				return true;
			case 3: // Camera
				if (replenishImage.getVisibility() == View.GONE) {
					// When requestMissingPermissions returns false, the camera is not started
					// here; onRequestPermissionsResult starts the same intent once request code 2
					// is granted.
					if (CommonMethods.requestMissingPermissions(this, new String[]
							{Manifest.permission.CAMERA}, 2)) {
						Intent intent = new Intent(this, VelmetixCamera.class);
						// onActivityResult looks for a file with this same name in getFilesDir()
						// when request 100 returns RESULT_OK.
						intent.putExtra("imagePath", "cameraScren.png");
						CommonMethods.startPendingIntent(this, intent, 100);
					}
				}
				return true;
			case 4: // Check List
				if (replenishImage.getVisibility() == View.GONE) {
					CommonMethods.startPendingIntent(this, new Intent(this, CheckListMainV1.class), 0);
				}
				return true;
			// setBrandHeader runs first so viewLevel is already Brand. loadStatusSpinner then
			// builds the shorter status list, and loadCategorySpinner skips reading category rows.
			// The ids are reset to "0" and the lists to null before loadAdvanceSpinners rebuilds
			// them.
			case 125: // Brand
				try {
					if (replenishImage.getVisibility() == View.GONE) {
						setBrandHeader();
						loadStatusSpinner();
						filterCategoryId1 = "0";
						filterCategoryId2 = "0";
						filterStatusId = "0";
						categoryList1 = null;
						categoryList2 = null;
						loadAdvanceSpinners();
						applyBrandFilter();
					}
				} catch (Exception ex) {
					FormHelpers.logMerchandiseReplenishError(this, "onBtnBrands", ex);
				}
				return true;
			// setItemHeader makes viewLevel Item before the reloads. As a result,
			// loadStatusSpinner adds Inv Check and Others, and loadCategorySpinner fills the
			// category spinners from their cursors.
			case 126: // Items
				try {
					if (replenishImage.getVisibility() == View.GONE) {
						setItemHeader();
						loadStatusSpinner();
						filterCategoryId1 = "0";
						filterCategoryId2 = "0";
						filterStatusId = "0";
						categoryList1 = null;
						categoryList2 = null;
						loadAdvanceSpinners();
						applyItemFilter();
					}
				} catch (Exception ex) {
					FormHelpers.logMerchandiseReplenishError(this, "onBtnItems", ex);
				}
				return true;
			// Toggles between list mode and image mode, using titleLayout's visibility as the
			// state. When getReplenishImage returns null, the header, title and list are hidden
			// and the image stays hidden, and the next tap takes the else branch and restores
			// them.
			case 128: // Image
				try {
					if (titleLayout.getVisibility() == View.VISIBLE) {
						headerLayout.setVisibility(View.GONE);
						titleLayout.setVisibility(View.GONE);
						replenishListView.setVisibility(View.GONE);
						byte[] image = replenishRepo.getReplenishImage(locationId);
						if (image != null) {
							Bitmap replenishIMage = BitmapFactory.decodeByteArray(image, 0,
									image.length);
							replenishImage.setImageBitmap(replenishIMage);
							replenishImage.setVisibility(View.VISIBLE);
						}
					} else {
						replenishImage.setVisibility(View.GONE);
						titleLayout.setVisibility(View.VISIBLE);
						replenishListView.setVisibility(View.VISIBLE);
						headerLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception ex) {
					FormHelpers.logMerchandiseReplenishError(this, "loadImage", ex);
				}
				return true;
			case R.id.item_done:
				saveOrExit();
				return true;
		}
		return false;
	}

	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		menu.clear();
		menu.add(1, 1, 1, R.string.TitleText_Filter);
		menu.add(1, 2, 1, R.string.TitleText_Pog);
		menu.add(1, 3, 1, R.string.LblText_Cam);
		menu.add(1, 4, 1, R.string.TitleText_CheckList);
		menu.findItem(1).setIcon(R.drawable.ic__filter);
		menu.findItem(2).setIcon(R.drawable.action_plannogram);
		menu.findItem(3).setIcon(R.drawable.camera);
		menu.findItem(4).setIcon(R.drawable.merchandise_check_list);
	}

	/**
	 * Each label button forwards its click to the matching spinner so its drop-down opens.
	 */
	public void btnSpinnerDropDown(View v) {
		try {
			if (v.getId() == R.id.btnSpinner1)
				spinnerCategory1.performClick();
			else if (v.getId() == R.id.btnSpinner2)
				spinnerCategory2.performClick();
			else if (v.getId() == R.id.btnSpinner3)
				spinnerStatus.performClick();
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "btnSpinnerDropDown", ex);
		}
	}

	/**
	 * selectedIndex indexes statusList, which lines up with the spinner's adapter because
	 * loadStatusSpinner adds entries to both in the same order. The name is stored before
	 * buildStatusFilter runs, because that method switches on selectedStatusName.
	 */
	public final void onStatusSelected(int selectedIndex) {
		try {
			filterStatusId = ((DbCategoryBase) statusList.get(selectedIndex)).categoryNumber;
			selectedStatusName = ((DbCategoryBase) statusList.get(selectedIndex)).categoryDescription;
			statusFilter = buildStatusFilter();

			textStatus.setText(selectedStatusName);
			if (viewLevel == ProductLevel.Brand) {
				applyBrandFilter();
			} else if (viewLevel == ProductLevel.Item) {
				applyItemFilter();
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this,
					"ProcessStatusItemSelected - onItemSelected",
					ex);
		}
	}

	/**
	 * Sends the three current selections to FilterHierarchy, one id per level. Because each loader
	 * adds its Msg_All entry first, an unset id ("0" or Msg_All) is sent as entry 0's number.
	 * categoryList1 and statusList must already be loaded; categoryList2 may be null and is then
	 * loaded here for filterType 1.
	 */
	public final void showFilterHierarchy(int selectedFilter) {
		try {

			ArrayList<String> arrayList = new ArrayList<>();

			if (filterCategoryId1.equals("0") || filterCategoryId1.equals(getString(R.string.Msg_All))) {
				arrayList.add(((DbCategoryBase) categoryList1.get(0)).categoryNumber);
			} else {
				arrayList.add(filterCategoryId1);
			}

			if (filterCategoryId2.equals("0") || filterCategoryId2.equals(getString(R.string.Msg_All))) {
				// categoryList2 is null after a Brand/Items switch, until a spinner load sets it.
				// filterCategoryId1 is moved to the Msg_All entry first, so loadHierarchySpinner
				// queries with that value.
				if (categoryList2 == null) {
					filterCategoryId1 = ((DbCategoryBase) categoryList1.get(0)).categoryNumber;
					if (LocationSettings.filterType == 1) {
						loadHierarchySpinner();
					}
				}
				arrayList.add(((DbCategoryBase) categoryList2.get(0)).categoryNumber);
			} else {
				arrayList.add(filterCategoryId2);
			}

			if (filterStatusId.equals("0") || filterStatusId.equals(getString(R.string.Msg_All))) {
				arrayList.add(((DbCategoryBase) statusList.get(0)).categoryNumber);
			} else {
				arrayList.add(filterStatusId);
			}

			Intent intent = new Intent(this, com.evdenor.xnapppresales.forms.FilterHierarchy.class);
			// The lists travel through this static field rather than the intent. Their order
			// (level 1, level 2, status) is the index that each FilterResponse carries back in
			// onActivityResult.
			com.evdenor.xnapppresales.forms.FilterHierarchy.levelLists = new ArrayList<>();

			com.evdenor.xnapppresales.forms.FilterHierarchy.levelLists.add(categoryList1);
			com.evdenor.xnapppresales.forms.FilterHierarchy.levelLists.add(categoryList2);
			com.evdenor.xnapppresales.forms.FilterHierarchy.levelLists.add(statusList);

			intent.putExtra("filterSize", com.evdenor.xnapppresales.forms.FilterHierarchy.levelLists.size());
			intent.putExtra("filterType", LocationSettings.filterType);
			intent.putStringArrayListExtra("selectedId", arrayList);
			// -1 when opened from the menu, 1 to 3 when opened by tapping one of the three labels
			// in ontvSpnCategoryClick.
			intent.putExtra("SelectedFilter", selectedFilter);
			// The result comes back to onActivityResult under request code 2.
			CommonMethods.startPendingIntent(this, intent, 2);
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "btnCollapseExpandInfo", ex);
		}
	}

	/**
	 * With both row lists empty there is nothing to save, so it moves on directly. Otherwise the
	 * dialog is shown and saving happens only in onDialogAction. currentStockDetails must be set
	 * for the message to be built.
	 */
	public final void saveOrExit() {
		try {
			if (categoryRows.size() <= 0 && itemRows.size() <= 0) {
				advanceToNextLocation();
			} else {
				showAlertDialog(getString(R.string.Msg_Changes), getString(R.string.Msg_UpdateReplenish)
								+ " - " + currentStockDetails.locationName,
						yesAlertType, false, true, getString(R.string.Msg_Yes),
						getString(R.string.Msg_No));
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "btnDone", ex);
		}
	}


	/**
	 * Turns the status display name into a column name and value: Inv Check gives InvCheckFlag 1,
	 * Others gives InvCheckFlag 0, and Stock Taken gives MerchLocationID -1. The match is on these
	 * literal names, and any other name, such as Msg_All, leaves both entries null.
	 */
	public final String[] buildStatusFilter() {
		String[] filterStatus = new String[2];
		try {
			switch (selectedStatusName) {
				case "Inv Check":
					filterStatus[0] = "InvCheckFlag";
					filterStatus[1] = "1";
					break;
				case "Stock Taken":
					filterStatus[0] = "MerchLocationID";
					filterStatus[1] = "-1";
					break;
				case "Others":
					filterStatus[0] = "InvCheckFlag";
					filterStatus[1] = "0";
					break;
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "filterStatus", ex);
		}
		return filterStatus;
	}

	/**
	 * The maps are built from the full categoryRows and itemRows, not from the filtered lists on
	 * screen, so rows hidden by a filter are saved too. The order is map, update, then advance,
	 * because advanceToNextLocation clears the rows.
	 */
	@Override
	public final void onDialogAction(int selectedIndex) {
		try {
			if (selectedIndex == yesAlertType) {
				AppHelper.writeLogWithLevel(Log.DEBUG, "Update replenish - Yes clicked :: iAlertMsgType ->" + selectedIndex, this.getClass().getSimpleName(), "NAV");
				mapReplenishCategories();
				mapReplenishItems();
				replenishRepo.updateStockCheck(this, replenishCategoryMap, replenishItemMap, locationId);
				advanceToNextLocation();
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "doOkClick", ex);
		}
	}

	/**
	 * Returns the record when it passes statusFilter and null when it fails. With InvCheckFlag,
	 * the record's flag must equal the wanted value. With MerchLocationID, the row is dropped only
	 * when all ten measured values are zero; for example, all zeros except totalExpiryQty 2 keeps
	 * the row. statusFilter[1] is not read in the MerchLocationID case.
	 */
	public final TravelClaimRecord filterCategoryRecord(TravelClaimRecord record) {
		try {
			if (statusFilter[0].equals("InvCheckFlag")) {
				if (statusFilter[1].equals("1")) {
					if (record.invCheckFlag.equals("1"))
						return record;
				} else if (statusFilter[1].equals("0")) {
					if (record.invCheckFlag.equals("0"))
						return record;
				}
			} else if (statusFilter[0].equals("MerchLocationID")) {
				if ((record.totalQtyAfter == 0) && (record.totalFacingAfter == 0) && (record.mrp == 0)
						&& (record.cmp1TotalFacing == 0) && (record.cmp1Mrp == 0) && (record.cmp2TotalFacing == 0)
						&& (record.cmp2Mrp == 0) && (record.cmpOtherTotalFacing == 0) && (record.cmpOtherMrp == 0)
						&& (record.totalExpiryQty == 0))
					return null;
				else
					return record;
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "filterStatusDataCategory", ex);
		}
		return null;
	}

	/**
	 * Works like filterCategoryRecord, except that under MerchLocationID an item whose
	 * merchLocationId is "-1" is dropped before its values are checked.
	 */
	public final DataRecord2 filterItemRecord(DataRecord2 record) {
		try {
			if (statusFilter[0].equals("InvCheckFlag")) {
				if (statusFilter[1].equals("1")) {
					if (record.invCheckFlag.equals("1"))
						return record;
				} else if (statusFilter[1].equals("0")) {
					if (record.invCheckFlag.equals("0"))
						return record;
				}
			} else if (statusFilter[0].equals("MerchLocationID")) {
				if (record.merchLocationId.equals("-1")) {
					return null;
				} else {
					if ((record.totalQtyAfter == 0) && (record.totalFacingAfter == 0) && (record.mrp == 0)
							&& (record.cmp1TotalFacing == 0) && (record.cmp1Mrp == 0) && (record.cmp2TotalFacing == 0)
							&& (record.cmp2Mrp == 0) && (record.cmpOtherTotalFacing == 0) && (record.cmpOtherMrp == 0)
							&& (record.totalExpiryQty == 0))
						return null;
					else
						return record;
				}
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "filterStatusDataItem", ex);
		}
		return null;
	}

	/**
	 * Filters category rows by search text (matched case-insensitively against description or
	 * code) and by status through filterCategoryRecord. Text only: rows whose text matches. Status
	 * only: every row that passes the status test. Both: rows must pass both. The item list is
	 * always passed through unfiltered. For example, search "cola" with status "0" keeps a row
	 * described "Diet Cola".
	 */
	public final void applyBrandFilter() {
		if (categoryRows == null) {
			return;
		}
		ArrayList filteredRows = new ArrayList<>();
		TravelClaimRecord row;

		try {
			filteredRows = new ArrayList<>();

			// Msg_All is written back into filterStatusId as "0", so later code such as
			// showFilterHierarchy also sees it as no filter.
			String tempStatusId = filterStatusId;
			if (filterStatusId.equals(getString(R.string.Msg_All))) {
				tempStatusId = "0";
				filterStatusId = "0";
			}


			for (int i = 0; i < categoryRows.size(); i++) {
				row = (TravelClaimRecord) categoryRows.get(i);

				// Rows are examined only when some filter is set; with none, the loop adds nothing
				// and the full list is used below.
				if (!searchText.equals("") || !tempStatusId.equals("0")) {
					// At least one filter is set, so this branch means exactly one is set; the
					// else branch handles search text together with a status.
					if (searchText.equals("") || tempStatusId.equals("0")) {
						if (((row.categoryDescription.toUpperCase().contains(
										searchText.toString().toUpperCase()))
								|| (row.categoryCode.toUpperCase().contains(searchText
								.toString().toUpperCase())))
								&& (!searchText.equals(""))
								|| !tempStatusId.equals("0")) {
							if (!tempStatusId.equals("0")) {
								row = filterCategoryRecord(row);
								if (row == null) {
								} else {
									filteredRows.add(row);
								}
							} else
								filteredRows.add(row);
						}
					} else {
						if ((row.categoryDescription.toUpperCase().contains(searchText
								.toString().toUpperCase()))
								|| (row.categoryCode.toUpperCase().contains(searchText
								.toString().toUpperCase()))) {
							row = filterCategoryRecord(row);
							if (row == null) {
							} else {
								filteredRows.add(row);
							}
						}
					}
				}
			}

			// With no filter at all, the original categoryRows list is shown rather than an empty
			// filtered list.
			if (searchText.equals("") && tempStatusId.equals("0")) {
				setListAdapter(categoryRows, itemRows);
			} else {
				setListAdapter(filteredRows, itemRows);
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "filteredDataCategory", ex);
		}
	}

	// Each combination of search text, category and status filters has its own matching rule.
	public final void applyItemFilter() {
		// A category level matches in one of two ways, depending on filterType. With filterType 0,
		// categoryCode1/2 must equal the id exactly, with quotes stripped. With filterType 1, the
		// codes stay "" and hierarchyCode must start with the id; for example, hierarchyCode
		// "12034" matches id "12". The branches run from four filters set, through three and two,
		// to one, so each later branch only sees the cases the earlier ones did not take.
		if (itemRows == null) {
			return;
		}
		ArrayList filteredRows = new ArrayList<>();
		DataRecord2 row;

		try {
			filteredRows = new ArrayList<>();

			String tempCatId1 = filterCategoryId1;
			String tempCatId2 = filterCategoryId2;
			String tempStatusId = filterStatusId;

			// Msg_All category ids are treated as "0" only for this pass; unlike the status id,
			// they are not written back.
			if (filterCategoryId1.equals(getString(R.string.Msg_All)))
				tempCatId1 = "0";
			if (filterCategoryId2.equals(getString(R.string.Msg_All)))
				tempCatId2 = "0";
			if (filterStatusId.equals(getString(R.string.Msg_All))) {
				tempStatusId = "0";
				filterStatusId = "0";
			}

			for (int i = 0; i < itemRows.size(); i++) {
				row = (DataRecord2) itemRows.get(i);
				String itemCategoryCode1 = "";
				String itemCategoryCode2 = "";
				String hierarchyCode = "";
				// Only one of the two match styles gets values; the other stays "", and with a
				// non-empty id it never matches.
				if (LocationSettings.filterType == 0) {
					if (row.categoryCode1 != null)
						itemCategoryCode1 = row.categoryCode1.replace("'", "");

					if (row.categoryCode2 != null)
						itemCategoryCode2 = row.categoryCode2.replace("'", "");
				} else {
					if (row.hierarchyCode != null)
						hierarchyCode = row.hierarchyCode.replace("'", "");
				}

				if (!searchText.equals("") || !tempCatId1.equals("0")
						|| !tempCatId2.equals("0") || !tempStatusId.equals("0")) {
					if (!searchText.equals("") && !tempCatId1.equals("0")
							&& !tempCatId2.equals("0") && !tempStatusId.equals("0")) {
						if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
								&& ((itemCategoryCode1.equals(tempCatId1) && itemCategoryCode2.equals(tempCatId2))
								|| (hierarchyCode.startsWith(tempCatId1) && hierarchyCode.startsWith(tempCatId2)))
								&& filterItemRecord(row) != null) {
							filteredRows.add(row);
						}
					} else if (!searchText.equals("") && !tempCatId2.equals("0") && !tempCatId1.equals("0")) {
						if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
								&& ((itemCategoryCode2.equals(tempCatId2) && itemCategoryCode1.equals(tempCatId1))
								|| (hierarchyCode.startsWith(tempCatId1) && hierarchyCode.startsWith(tempCatId2)))) {
							filteredRows.add(row);
						}
					} else if (!searchText.equals("") && !tempCatId1.equals("0") && !tempStatusId.equals("0")) {
						if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
								&& ((itemCategoryCode1.equals(tempCatId1)) || (hierarchyCode.startsWith(tempCatId1)))
								&& filterItemRecord(row) != null) {
							filteredRows.add(row);
						}
					} else if (!searchText.equals("") && !tempCatId2.equals("0") && !tempStatusId.equals("0")) {
						if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
								&& ((itemCategoryCode2.equals(tempCatId2)) || (hierarchyCode.startsWith(tempCatId2)))
								&& filterItemRecord(row) != null) {
							filteredRows.add(row);
						}
					} else if (!tempCatId1.equals("0") && !tempCatId2.equals("0") && !tempStatusId.equals("0")) {
						if (((itemCategoryCode1.equals(tempCatId1)) || (hierarchyCode.startsWith(tempCatId1)))
								&& ((itemCategoryCode2.equals(tempCatId2)) || (hierarchyCode.startsWith(tempCatId2)))
								&& filterItemRecord(row) != null) {
							filteredRows.add(row);
						}
					} else if (!searchText.equals("") && !tempCatId1.equals("0")) {
						if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
								&& ((itemCategoryCode1.equals(tempCatId1)) || (hierarchyCode.startsWith(tempCatId1)))) {
							filteredRows.add(row);
						}
					} else if (!searchText.equals("") && !tempCatId2.equals("0")) {
						if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
								&& ((itemCategoryCode2.equals(tempCatId2)) || (hierarchyCode.startsWith(tempCatId2)))) {
							filteredRows.add(row);
						}
					} else if (!searchText.equals("") && !tempStatusId.equals("0")) {
						if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
								|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
								&& filterItemRecord(row) != null) {
							filteredRows.add(row);
						}
					} else if (!tempCatId1.equals("0") && !tempCatId2.equals("0")) {
						if ((itemCategoryCode1.equals(tempCatId1) && itemCategoryCode2
								.equals(tempCatId2))
								|| (hierarchyCode.startsWith(tempCatId1) && hierarchyCode
								.startsWith(tempCatId2))) {
							filteredRows.add(row);
						}
					} else if (!tempCatId1.equals("0") && !tempStatusId.equals("0")) {
						if (((itemCategoryCode1.equals(tempCatId1))
								|| (hierarchyCode.startsWith(tempCatId1)))
								&& filterItemRecord(row) != null) {
							filteredRows.add(row);
						}
					} else if (!tempCatId2.equals("0") && !tempStatusId.equals("0")) {
						if (((itemCategoryCode2.equals(tempCatId2))
								|| (hierarchyCode.startsWith(tempCatId2)))
								&& filterItemRecord(row) != null) {
							filteredRows.add(row);
						}
					} else if (((row.itemDescription.toUpperCase().contains(searchText.toString().toUpperCase()))
							|| (row.itemCode.toUpperCase().contains(searchText.toString().toUpperCase()))
							|| (row.itemDescriptionAlt.toUpperCase().contains(searchText.toString().toUpperCase())))
							&& (!searchText.equals(""))
							|| (itemCategoryCode1.equals(tempCatId1))
							|| (hierarchyCode.startsWith(tempCatId1))
							|| (itemCategoryCode2.equals(tempCatId2))
							|| (hierarchyCode.startsWith(tempCatId2))
							|| !filterStatusId.equals("0")) {
						if (!tempStatusId.equals("0")) {
							if (filterItemRecord(row) != null)
								filteredRows.add(row);
						} else
							filteredRows.add(row);
					}
				}
			}

			// Same no-filter shortcut as in applyBrandFilter. In item view it is the category list
			// that passes through unfiltered.
			if (searchText.equals("") && tempCatId1.equals("0") && tempCatId2.equals("0") && tempStatusId.equals("0")) {
				setListAdapter(categoryRows, itemRows);
			} else {
				setListAdapter(categoryRows, filteredRows);
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "filteredDataItem", ex);
		}
	}

	/**
	 * Moves to the next entry of MerchandiseLocation.locationList, clearing the rows and
	 * MerchandiseStockDetailsExpiry.expiryList before reloading. At the last entry it opens
	 * StockReview and finishes instead; for example, with 3 locations and locationPosition 2, 2 is
	 * not below size - 1 = 2, so the review opens.
	 */
	public final void advanceToNextLocation() {
		Intent i;
		if (locationPosition < MerchandiseLocation.locationList.size() - 1) {
			currentStockDetails = (MerchandiseLocation.StockDetails) MerchandiseLocation.locationList
					.get(++locationPosition);
			locationId = currentStockDetails.locationId;
			categoryRows.clear();
			itemRows.clear();
			MerchandiseStockDetailsExpiry.expiryList.clear();
			loadStockCheckData();
		} else {
			i = new Intent(this, StockReview.class);
			CommonMethods.startPendingIntent(this, i, 0);
			finish();
		}
	}

	public final void loadAdvanceSpinners() {
		try {
			// filterType 0 loads the two configured category levels. Otherwise only the first
			// hierarchy level is loaded, and the second follows the first's selection.
			if (LocationSettings.filterType == 0) {
				loadCategorySpinner(LocationSettings.hierarchyLevelOne, 0);
				loadCategorySpinner(LocationSettings.hierarchyLevelTwo, 0);
			} else {
				loadCategorySpinner(LocationSettings.hierarchyLevelOne, 1);
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "loadAdvanceSpinner", ex);
		}
	}

	/**
	 * Fills the second spinner with the hierarchy entries under filterCategoryId1 at
	 * hierarchyLevelTwo, used when filterType is 1. When filterCategoryId1 is "0", no query runs
	 * and the list holds only the Msg_All entry. It replaces both categoryList2 and
	 * spinnerCategory2's adapter.
	 */
	public final void loadHierarchySpinner() {
		try {
			String hierarchyname = "Hierarchy_Name";
			String hierarchyPescription = "";
			String hierarchynameA = "Hierarchy_NameA";

			ArrayList list = new ArrayList();
			// A new adapter is made so the first spinner keeps the one from loadCategorySpinner.
			spinnerAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			DbCategoryBase allCategory = new DbCategoryBase();
			allCategory.categoryNumber = getString(R.string.Msg_All);
			allCategory.categoryDescription = getString(R.string.Msg_All);

			spinnerAdapter.add(getString(R.string.Msg_All));
			list.add(allCategory);
			// For a non-English language the alternate-language column is read first.
			if (AppHelper.language != null
					&& AppHelper.language.length() != 0
					&& !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				hierarchynameA = "Hierarchy_Name";
				hierarchyname = "Hierarchy_NameA";
			}
			if (!filterCategoryId1.equals("0")) {
				hierarchyCursor = DbCommon.getProductHierarchy(this,
						LocationSettings.hierarchyLevelTwo, filterCategoryId1);
				if (hierarchyCursor != null) {
					if (hierarchyCursor.moveToFirst()) {
						do {
							DbCategoryBase category = new DbCategoryBase();

							category.categoryNumber = hierarchyCursor
									.getString(hierarchyCursor
											.getColumnIndex("Parent_Hierarchy"));
							// The preferred name column is read first, falling back to the other
							// column when it is null or empty.
							hierarchyPescription = hierarchyCursor
									.getString(hierarchyCursor
											.getColumnIndex(hierarchyname));

							if (hierarchyPescription == null
									|| hierarchyPescription.length() == 0)
								hierarchyPescription = hierarchyCursor
										.getString(hierarchyCursor
												.getColumnIndex(hierarchynameA));
							category.categoryDescription = hierarchyPescription;
							spinnerAdapter.add(category.categoryDescription);
							list.add(category);
						} while (hierarchyCursor.moveToNext());
					}
					hierarchyCursor.close();
				}
			}
			spinnerCategory2.setAdapter(spinnerAdapter);

			categoryList2 = list;
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "loadAdvanceSpinnerForHierarchy", ex);
		}
	}

	/**
	 * Builds a spinner list that starts with a Msg_All entry and is filled from the category table
	 * (filterType 0) or the hierarchy table (filterType 1). Cursor rows are added only in Item
	 * view; in Brand or Line view the cursor is closed and the list holds just Msg_All. The result
	 * goes to level 1 or 2 by comparing hierarchyGroup with hierarchyLevelOne, so if both levels
	 * have the same number, both loads land in categoryList1.
	 */
	public final void loadCategorySpinner(int hierarchyGroup, int filterType) {
		try {
			String hierarchyname = "Hierarchy_Name";
			String hierarchynameA = "Hierarchy_NameA";
			ArrayList list = new ArrayList();
			Cursor cursor = null;

			if (filterType == 0) {
				cursor = DbCommon.getProductCategoryDetails(this,
						hierarchyGroup, false);
			} else if (filterType == 1) {
				cursor = DbCommon.getProductHierarchy(this, hierarchyGroup, null);
			}
			spinnerAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			if (filterType == 0 || filterType == 1) {
				DbCategoryBase allCategory = new DbCategoryBase();
				allCategory.categoryNumber = getString(R.string.Msg_All);
				allCategory.categoryDescription = getString(R.string.Msg_All);
				spinnerAdapter.add(getString(R.string.Msg_All));
				list.add(allCategory);
			}
			if (viewLevel == ProductLevel.Item) {
				if (AppHelper.language != null
						&& AppHelper.language.length() != 0
						&& !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					hierarchynameA = "Hierarchy_Name";
					hierarchyname = "Hierarchy_NameA";
				}

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							DbCategoryBase category = new DbCategoryBase();
							if (filterType == 0) {
								category.categoryNumber = cursor.getString(cursor
										.getColumnIndex("CategoryNumber"));
								category.categoryDescription = cursor
										.getString(cursor
												.getColumnIndex("CategoryDescription"));
							} else if (filterType == 1) {

								category.categoryNumber = cursor.getString(cursor
										.getColumnIndex("Parent_Hierarchy"));
								category.categoryDescription = cursor
										.getString(cursor
												.getColumnIndex(hierarchyname));

								if (category.categoryDescription == null
										|| category.categoryDescription.length() == 0)
									category.categoryDescription = cursor
											.getString(cursor
													.getColumnIndex(hierarchynameA));
							}

							spinnerAdapter.add(category.categoryDescription);
							list.add(category);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} else if (cursor != null) {
				cursor.close();
			}

			// The list must be stored before the setSpinner adapter call, because those methods
			// read categoryList1 or categoryList2 at the spinner's selected position.
			if (filterType == 0) {
				if (hierarchyGroup == LocationSettings.hierarchyLevelOne) {
					categoryList1 = list;
					setSpinner1Adapter(spinnerAdapter);
				} else {
					categoryList2 = list;
					setSpinner2Adapter(spinnerAdapter);
				}
			} else if (filterType == 1) {
				if (hierarchyGroup == LocationSettings.hierarchyLevelOne) {
					categoryList1 = list;
					setSpinner1Adapter(spinnerAdapter);
					// For filterType 1 no second list is loaded here, so textCategory2 shows the
					// level-1 selection until loadHierarchySpinner or a filter result replaces it.
					textCategory2
							.setText(((DbCategoryBase) categoryList1.get(
											spinnerCategory1.getSelectedItemPosition()))
									.categoryDescription);
				}
			}

		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "loadCategoryAdvanceSpinner", ex);
		}
	}

	/**
	 * Handles three request codes: 100 saves a camera capture, 1 refreshes the list and refilters
	 * on RESULT_OK, and 2 applies FilterHierarchy's choices.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 100 && resultCode == RESULT_OK) {
			try {
				File f = new File(getFilesDir(), "cameraScren.png");
				byte[] imageBytes;
				if (f.exists()) {
					// The saved capture is decoded and recompressed as JPEG at quality 60, and
					// stored for the location only when the result is longer than one byte.
					Bitmap bm = BitmapFactory
							.decodeFile(f.getAbsolutePath());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 60, bos);
					imageBytes = bos.toByteArray();
					if (imageBytes.length > 1)
						replenishRepo.commitCapturedImage(locationId, imageBytes);
				}
			} catch (Exception ex) {
				FormHelpers.logMerchandiseReplenishError(this, "onActivityResult", ex);
			}
		}
		// Check which request we're responding to
		if (requestCode == 1) {
			try {
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				// If logging the refresh failure also throws, the method returns before
				// refiltering.
				try {
					AppHelper.logException("refreshAdapter", ex,
							"MerchandiseReplenish");
				} catch (Exception logEx) {
					FormHelpers.logMerchandiseReplenishError(this, "onActivityResult", logEx);
					return;
				}
			}
			try {
				if (resultCode == RESULT_OK) {
					if (viewLevel == ProductLevel.Brand)
						applyBrandFilter();
					else if (viewLevel == ProductLevel.Item)
						applyItemFilter();
				}
			} catch (Exception ex) {
				FormHelpers.logMerchandiseReplenishError(this, "onActivityResult", ex);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				try {
					ArrayList updatedValues = FilterHierarchy.levelLists;
					// Each response carries a level index (0, 1 or 2, matching the levelLists
					// order built in showFilterHierarchy) and the chosen id.
					ArrayList<FilterHierarchy.FilterResponse> responses = data.getParcelableArrayListExtra("responseData");
					for (FilterHierarchy.FilterResponse filterResponse : responses) {
						switch (filterResponse.index) {
							case 0:
								filterCategoryId1 = filterResponse.value;
								// A linear search by categoryNumber finds the display text; when
								// no entry matches, the label keeps its old text.
								for (DbCategoryBase category : (ArrayList<DbCategoryBase>) categoryList1) {
									if (category.categoryNumber.equals(filterCategoryId1)) {
										textCategory1.setText(category.categoryDescription);
										break;
									}
								}

								// A new level-1 choice changes which children level 2 may list, so
								// for filterType 1 the second spinner is rebuilt.
								if (LocationSettings.filterType == 1) {
									loadHierarchySpinner();
								}
								break;
							case 1:
								filterCategoryId2 = filterResponse.value;

								for (DbCategoryBase category : (ArrayList<DbCategoryBase>) categoryList2) {
									if (category.categoryNumber.equals(filterCategoryId2)) {
										textCategory2.setText(category.categoryDescription);
										break;
									}
								}
								break;
							case 2:
								filterStatusId = filterResponse.value;

								for (DbCategoryBase category : (ArrayList<DbCategoryBase>) statusList) {
									if (category.categoryNumber.equals(filterStatusId)) {
										textStatus.setText(category.categoryDescription);
										selectedStatusName = category.categoryDescription;
										break;
									}
								}
								// statusFilter is rebuilt here and in onStatusSelected, after
								// selectedStatusName is set. The two filter methods read whatever
								// was last built.
								statusFilter = buildStatusFilter();
								break;
							default:
								break;
						}
					}
					// A single refilter runs after all responses are applied, so the list reflects
					// every level at once.
					if (viewLevel == ProductLevel.Brand) {
						applyBrandFilter();
					} else if (viewLevel == ProductLevel.Item)
						applyItemFilter();
				} catch (Exception ex) {
					FormHelpers.logMerchandiseReplenishError(this, "onActivityResult", ex);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When markActivityLoaded returns true, this instance finishes at once and none of the
		// setup below runs.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.merchandise_replenish);
		// 125 and 126 are the Brand and Items toggles that setBrandHeader and setItemHeader show
		// and hide through footerToolbar; 128 is the image toggle.
		setupToolbars(true, true, true, true, true, new int[]{125, 126, 128, 103, R.id.item_done}, new int[]{102}, getString(R.string.MenuBtnText_StockTake));

		try {
			ReplenishStore store = new ReplenishStore(0);
			// The store gets the application context before any query is made through
			// replenishRepo.
			store.context = (VelmetixPreSalesMain) getApplicationContext();
			replenishRepo = store;
			replenishListView = (ListView) findViewById(R.id.lvReplenish);
			headerLayout = (LinearLayout) findViewById(R.id.linHeader);
			titleLayout = (LinearLayout) findViewById(R.id.linTitle);
			replenishImage = (ImageView) findViewById(R.id.ivReplenishImage);
			spinnerCategory1 = (Spinner) findViewById(R.id.spinner1);
			spinnerCategory2 = (Spinner) findViewById(R.id.spinner2);
			spinnerStatus = (Spinner) findViewById(R.id.spinner3);

			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);
			textCategory1 = (TextView) findViewById(R.id.tvSpnCategory1);
			textCategory2 = (TextView) findViewById(R.id.tvSpnCategory2);
			textStatus = (TextView) findViewById(R.id.tvSpnStatus);

			Button spnlblCategory1 = (Button) findViewById(R.id.btnSpinner1);
			Button spnlblCategory2 = (Button) findViewById(R.id.btnSpinner2);
			Button spnlblStatus = (Button) findViewById(R.id.btnSpinner3);

			statusList = new ArrayList();
			replenishCategoryMap = new HashMap<>();
			replenishItemMap = new HashMap<>();
			HashMap<String, Integer> replenishPickMap = new HashMap<String, Integer>();
			Intent i = getIntent();
			ArrayList brandStockRows = MerchandiseStockCheck.brandStockRows;

			// The starting index comes from the launching intent, defaulting to 0. An index
			// outside locationList throws into the catch below, and currentStockDetails and
			// locationId then keep their defaults.
			locationPosition = i.getIntExtra("SelectedLocationPosition", 0);
			currentStockDetails = (MerchandiseLocation.StockDetails) MerchandiseLocation.locationList
					.get(locationPosition);
			locationId = currentStockDetails.locationId;
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "initialize", ex);
		}

		try {
			// levelMode 0 selects Brand grouping; any other value selects Line.
			if (RouteSettings.levelMode == 0) {
				configLevel = GroupMode.Brand;
			} else
				configLevel = GroupMode.Line;
			if (configLevel == GroupMode.Brand) {
				viewLevel = ProductLevel.Brand;
			} else if (configLevel == GroupMode.Line) {
				viewLevel = ProductLevel.Line;
			}

		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "setToggleLevel", ex);
		}

		try {
			LinearLayout linInfo = (LinearLayout) findViewById(R.id.linInfo);
			linInfo.setVisibility(View.GONE);

		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "hideHeaders", ex);
		}
		// The spinners and status list load before the data, so statusFilter and the category
		// lists exist before any filter runs. setBrandHeader then sets the header and refilters.
		loadAdvanceSpinners();

		loadStatusSpinner();

		loadStockCheckData();

		setBrandHeader();

	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "MerchandiseReplenish - onDestroy");
		super.onDestroy();
	}

	/**
	 * A first back press (repeat count 0) first hides the keypad. Otherwise it collapses an
	 * expanded search action view and clears searchText. Either way the press is consumed, so
	 * leaving goes through a swipe, the done item or the last location.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				if (keypadLayout.getVisibility() == View.VISIBLE) {
					keypadLayout.setVisibility(View.GONE);
				} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
					Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_header);
					if (mToolbar != null) {
						if (mToolbar.hasExpandedActionView()) {
							mToolbar.collapseActionView();
							searchText = "";
						}
					}
				} else
					return false;

				return true;
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "onKeyDown", ex);
		}
		return false;
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		try {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& requestCode == 2
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Intent i = new Intent(this, VelmetixCamera.class);
				i.putExtra("imagePath", "cameraScren.png");
				CommonMethods.startPendingIntent(this, i, 100);

			}
		} catch (Exception ex) {
			AppHelper.logException("onRequestPermissionsResult", ex, this
					.getClass().getName());
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this
				.getClass().getSimpleName());

	}

	/**
	 * The numbers 1 to 3 tell FilterHierarchy which level was tapped.
	 */
	public void ontvSpnCategoryClick(View v) {
		switch (v.getId()) {
			case R.id.tvSpnCategory1:
				showFilterHierarchy(1);
				break;
			case R.id.tvSpnCategory2:
				showFilterHierarchy(2);
				break;
			case R.id.tvSpnStatus:
				showFilterHierarchy(3);
				break;
			default:
				break;
		}
	}

	/**
	 * Reloads both row lists for the current customer and location, then refilters for the current
	 * view. categoryType is 1 for Brand grouping, 2 for Line and 0 otherwise. A failure while
	 * clearing categoryRows ends the method before any query runs.
	 */
	public final void loadStockCheckData() {
		try {
			categoryRows.clear();
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "loadStockCheckData", ex);
			return;
		}
		try {
			itemRows.clear();
			String itemName = "ItemDescription";
			String itemNameA = "ItemDescriptionA";
			// For a non-English language the alternate-language column is read first.
			if (AppHelper.language != null
					&& AppHelper.language.length() != 0
					&& !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				itemNameA = "ItemDescription";
				itemName = "ItemDescriptionA";
			}
			int categoryType = 0;
			if (configLevel == GroupMode.Brand) {
				categoryType = 1;
			} else if (configLevel == GroupMode.Line) {
				categoryType = 2;
			}

			Cursor categoryCursor = replenishRepo.getStockCheckByCategory(categoryType, CustomerData.customerId, locationId);
			Cursor itemCursor = replenishRepo.getStockCheckByItem(CustomerData.customerId, locationId);

			MerchandiseStockCheck stockCheck;
			stockCheck = new MerchandiseStockCheck();

			if (categoryCursor != null) {
				if (categoryCursor.moveToFirst()) {
					do {
						TravelClaimRecord categoryRow = new TravelClaimRecord();

						categoryRow.categoryNumber = categoryCursor.getString(categoryCursor
								.getColumnIndex("CategoryNumber"));
						categoryRow.categoryCode = categoryCursor.getString(categoryCursor
								.getColumnIndex("CategoryCode"));
						categoryRow.categoryDescription = categoryCursor.getString(categoryCursor
								.getColumnIndex("CategoryDescription"));
						categoryRow.merchLocationId = categoryCursor.getString(categoryCursor
								.getColumnIndex("MerchLocationID"));

						categoryRow.totalQtyAfter = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("TotalQtyAfter"));
						categoryRow.totalFacingAfter = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("TotalFacingAfter"));
						categoryRow.mrp = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("MRP"));
						categoryRow.totalExpiryQty = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("TotalExpiryQty"));

						categoryRow.cmp1Name = categoryCursor.getString(categoryCursor
								.getColumnIndex("Cmp1Name"));
						categoryRow.cmp1TotalFacing = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("Cmp1TotalFacing"));
						categoryRow.cmp1Mrp = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("Cmp1MRP"));

						categoryRow.cmp2Name = categoryCursor.getString(categoryCursor
								.getColumnIndex("Cmp2Name"));
						categoryRow.cmp2TotalFacing = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("Cmp2TotalFacing"));
						categoryRow.cmp2Mrp = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("Cmp2MRP"));

						categoryRow.cmpOther = categoryCursor.getString(categoryCursor
								.getColumnIndex("CmpOther"));
						categoryRow.cmpOtherTotalFacing = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("CmpOtherTotalFacing"));
						categoryRow.cmpOtherMrp = categoryCursor.getDouble(categoryCursor
								.getColumnIndex("CmpOtherMRP"));

						categoryRow.cmpPromotion = categoryCursor.getString(categoryCursor
								.getColumnIndex("CmpPromotion"));

						categoryRow.pickQty = AppUtils.toDouble(categoryCursor
								.getString(categoryCursor.getColumnIndex("PickQty")));

						categoryRow.invCheckFlag = categoryCursor.getString(categoryCursor
								.getColumnIndex("InvCheckFlag"));
						categoryRow.stockChkOtherItems = categoryCursor.getString(categoryCursor
								.getColumnIndex("StockChkOtherItems"));
						categoryRow.changed = false;
						categoryRows.add(categoryRow);
					} while (categoryCursor.moveToNext());
				}
				categoryCursor.close();
			}

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					do {
						DataRecord2 itemRow = new DataRecord2();

						itemRow.itemNumber = itemCursor.getString(itemCursor
								.getColumnIndex("ItemNumber"));
						itemRow.itemCode = itemCursor.getString(itemCursor
								.getColumnIndex("ItemCode"));
						if (itemCursor.getString(itemCursor.getColumnIndex(itemName)) == null
								|| itemCursor.getString(itemCursor.getColumnIndex(itemName))
								.length() == 0)
							itemRow.itemDescription = itemCursor.getString(itemCursor
									.getColumnIndex(itemNameA));
						else
							itemRow.itemDescription = itemCursor.getString(itemCursor
									.getColumnIndex(itemName));
						itemRow.itemDescriptionAlt = itemCursor.getString(itemCursor
								.getColumnIndex(itemNameA));

						// The column name is built from the configured level number; for example,
						// hierarchyLevelOne 3 reads "CategoryCode3". applyItemFilter compares
						// these codes when filterType is 0.
						itemRow.categoryCode1 = itemCursor.getString(itemCursor
								.getColumnIndex("CategoryCode"
										+ LocationSettings.hierarchyLevelOne));
						itemRow.categoryCode2 = itemCursor.getString(itemCursor
								.getColumnIndex("CategoryCode"
										+ LocationSettings.hierarchyLevelTwo));
						itemCursor.getString(itemCursor
								.getColumnIndex("HierarchyID1"));
						itemCursor.getString(itemCursor
								.getColumnIndex("HierarchyID2"));
						// hierarchyCode is what applyItemFilter prefix-matches when filterType is
						// not 0.
						itemRow.hierarchyCode = itemCursor.getString(itemCursor
								.getColumnIndex("HierarchyCode"));

						itemRow.merchLocationId = itemCursor.getString(itemCursor
								.getColumnIndex("MerchLocationID"));
						itemRow.totalQtyAfter = AppUtils.toDouble(itemCursor
								.getString(itemCursor.getColumnIndex("TotalQtyAfter")));
						itemRow.totalFacingAfter = AppUtils.toDouble(itemCursor
								.getString(itemCursor
										.getColumnIndex("TotalFacingAfter")));

						itemRow.unitsOfMeasure = itemCursor.getString(itemCursor
								.getColumnIndex("UnitsOfMeasure"));
						itemRow.mrp = AppUtils.toDouble(itemCursor
								.getString(itemCursor.getColumnIndex("MRP")));
						itemRow.totalExpiryQty = AppUtils.toDouble(itemCursor
								.getString(itemCursor
										.getColumnIndex("TotalExpiryQty")));

						itemRow.cmp1Name = itemCursor.getString(itemCursor
								.getColumnIndex("Cmp1Name"));
						itemRow.cmp1TotalFacing = AppUtils.toDouble(itemCursor
								.getString(itemCursor
										.getColumnIndex("Cmp1TotalFacing")));
						itemRow.cmp1Mrp = AppUtils.toDouble(itemCursor
								.getString(itemCursor.getColumnIndex("Cmp1MRP")));

						itemRow.cmp2Name = itemCursor.getString(itemCursor
								.getColumnIndex("Cmp2Name"));
						itemRow.cmp2TotalFacing = AppUtils.toDouble(itemCursor
								.getString(itemCursor
										.getColumnIndex("Cmp2TotalFacing")));
						itemRow.cmp2Mrp = AppUtils.toDouble(itemCursor
								.getString(itemCursor.getColumnIndex("Cmp2MRP")));

						itemRow.cmpOther = itemCursor.getString(itemCursor
								.getColumnIndex("CmpOther"));
						itemRow.cmpOtherTotalFacing = itemCursor.getDouble(itemCursor
								.getColumnIndex("CmpOtherTotalFacing"));
						itemRow.cmpOtherMrp = itemCursor
								.getDouble(itemCursor.getColumnIndex("CmpOtherMRP"));

						itemCursor.getString(itemCursor
								.getColumnIndex("CmpPromotion"));

						itemRow.pickQty = itemCursor.getDouble(itemCursor
								.getColumnIndex("PickQty"));

						itemRow.invCheckFlag = itemCursor.getString(itemCursor
								.getColumnIndex("InvCheckFlag"));
						itemRow.stockChkOtherItems = itemCursor.getString(itemCursor
								.getColumnIndex("StockChkOtherItems"));

						// Every freshly loaded row starts as unchanged.
						itemRow.changed = false;
						itemRows.add(itemRow);
					} while (itemCursor.moveToNext());
				}
				itemCursor.close();
			}
			if (viewLevel == ProductLevel.Brand)
				applyBrandFilter();
			else if (viewLevel == ProductLevel.Item)
				applyItemFilter();
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "loadStockCheckData", ex);
		}
	}

	/**
	 * Builds statusList and the spinner adapter in the same order so an index selects the same
	 * entry in both. In Brand or Line view the order is All, Stock Taken; in Item view it is All,
	 * Inv Check ("2"), Others ("3"), Stock Taken ("1"). For example, index 1 in Item view is "Inv
	 * Check", which buildStatusFilter turns into InvCheckFlag 1.
	 */
	public final void loadStatusSpinner() {
		try {

			statusList = new ArrayList();
			ArrayAdapter statusAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			DbCategoryBase status = new DbCategoryBase();
			status.categoryNumber = getString(R.string.Msg_All);
			status.categoryDescription = getString(R.string.Msg_All);
			statusList.add(status);
			if (viewLevel == ProductLevel.Item) {
				status = new DbCategoryBase();
				status.categoryNumber = "2";

				status.categoryDescription = "Inv Check";
				statusList.add(status);

				status = new DbCategoryBase();
				status.categoryNumber = "3";

				status.categoryDescription = "Others";
				statusList.add(status);
			}
			status = new DbCategoryBase();
			status.categoryNumber = "1";

			status.categoryDescription = getString(R.string.Msg_StockTaken);
			statusList.add(status);

			statusAdapter.add(getString(R.string.Msg_All));
			if (viewLevel == ProductLevel.Item) {
				statusAdapter.add("Inv Check");
				statusAdapter.add("Others");
			}
			statusAdapter.add(getString(R.string.Msg_StockTaken));

			setSpinner3Adapter(statusAdapter);

		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "loadStatus", ex);
		}
	}

	/**
	 * Builds one entry per category row, keyed by Integer.valueOf(categoryNumber), with values
	 * written by String.valueOf (5.0 becomes "5.0"). A duplicate number keeps only the later row.
	 * A non-numeric number throws into the catch, leaving the earlier rows in the map.
	 */
	public final void mapReplenishCategories() {
		try {
			HashMap<String, String> filedMap = null;
			TravelClaimRecord selectedItem;
			replenishCategoryMap.clear();
			for (int i = 0; i < categoryRows.size(); i++) {
				selectedItem = (TravelClaimRecord) categoryRows.get(i);
				filedMap = new HashMap<String, String>();

				filedMap.put("TotalQtyAfter", String.valueOf(selectedItem.totalQtyAfter));
				filedMap.put("TotalFacingAfter",
						String.valueOf(selectedItem.totalFacingAfter));
				filedMap.put("MerchLocationID", selectedItem.merchLocationId);
				replenishCategoryMap.put(
						Integer.valueOf(selectedItem.categoryNumber), filedMap);
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "mapReplenishCategory", ex);
		}
	}

	/**
	 * Same mapping as mapReplenishCategories, keyed by itemNumber over all itemRows.
	 */
	public final void mapReplenishItems() {
		try {

			HashMap<String, String> filedMap = null;
			DataRecord2 selectedItem;
			replenishItemMap.clear();
			for (int i = 0; i < itemRows.size(); i++) {
				selectedItem = (DataRecord2) itemRows.get(i);
				filedMap = new HashMap<String, String>();

				filedMap.put("TotalQtyAfter", String.valueOf(selectedItem.totalQtyAfter));
				filedMap.put("TotalFacingAfter",
						String.valueOf(selectedItem.totalFacingAfter));
				filedMap.put("MerchLocationID", selectedItem.merchLocationId);

				replenishItemMap.put(
						Integer.valueOf(selectedItem.itemNumber), filedMap);
			}
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "mapReplenishItem", ex);
		}
	}

	/**
	 * A new adapter is made on every filter pass, and the field keeps the latest one so
	 * onActivityResult can notify it after request 1.
	 */
	public final void setListAdapter(ArrayList categoryList, ArrayList itemList) {
		try {
			listAdapter = new MerchReplenishListAdapter(this,
					categoryList, itemList);
			replenishListView.setAdapter(listAdapter);
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "setAdapter", ex);
		}
	}

	/**
	 * categoryList1 must already hold the list matching this adapter, because the label text is
	 * read from the entry at the spinner's selected position.
	 */
	public final void setSpinner1Adapter(ArrayAdapter spinnerAdapter) {
		try {
			spinnerCategory1.setAdapter(spinnerAdapter);
			if (categoryList1.get(spinnerCategory1.getSelectedItemPosition()) != null)
				textCategory1.setText(((DbCategoryBase) categoryList1
						.get(spinnerCategory1.getSelectedItemPosition())).categoryDescription);

			spinnerCategory1
					.setOnItemSelectedListener(new PrioritySelectedListener(0, this));
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "setAdvanceSpinner1", ex);
		}
	}

	/**
	 * categoryList2 must already hold the list matching this adapter, for the same reason as in
	 * setSpinner1Adapter.
	 */
	public final void setSpinner2Adapter(ArrayAdapter spinnerAdapter) {
		try {
			spinnerCategory2.setAdapter(spinnerAdapter);
			if (categoryList2.get(spinnerCategory2.getSelectedItemPosition()) != null) {
				textCategory2.setText(((DbCategoryBase) categoryList2
						.get(spinnerCategory2.getSelectedItemPosition())).categoryDescription);
			}

			spinnerCategory2
					.setOnItemSelectedListener(new SpinnerItemSelectedListener3(this, 0));

		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "setAdvanceSpinner2", ex);
		}
	}

	/**
	 * statusList must already be filled in the same order as the adapter, which loadStatusSpinner
	 * guarantees.
	 */
	public final void setSpinner3Adapter(ArrayAdapter spinnerAdapter) {
		try {
			spinnerStatus.setAdapter(spinnerAdapter);
			if (statusList.get(spinnerStatus.getSelectedItemPosition()) != null)
				textStatus.setText(((DbCategoryBase) statusList
						.get(spinnerStatus.getSelectedItemPosition())).categoryDescription);

			spinnerStatus
					.setOnItemSelectedListener(new SpinnerSelectionListener4(this, 0));

		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "setAdvanceSpinner3", ex);
		}
	}

	/**
	 * Changes viewLevel back from Item to the configured Brand or Line level only if it is Item,
	 * then sets the narrower 11-weight header without the quantity column. The menu then hides the
	 * Brand item 125 and shows Items 126. It ends by refiltering the list for the restored level.
	 */
	public final void setBrandHeader() {
		try {
			if (viewLevel == ProductLevel.Item)
				if (configLevel == GroupMode.Brand) {
					viewLevel = ProductLevel.Brand;
				} else if (configLevel == GroupMode.Line) {
					viewLevel = ProductLevel.Line;
				}
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.linTitle);
			titleLayout.setWeightSum(11f);

			TextView qty = (TextView) findViewById(R.id.txtQty);
			qty.setVisibility(View.GONE);
			TextView brandName = (TextView) findViewById(R.id.txtBrand);
			if (viewLevel == ProductLevel.Brand) {
				brandName.setText(getString(R.string.LblText_Brand));
			} else if (viewLevel == ProductLevel.Line) {
				brandName.setText(getString(R.string.LblText_Line));
			}

			TextView facingCount = (TextView) findViewById(R.id.txtFacingOrMrp);
			facingCount.setText(getString(R.string.AdvList_Facing));

			ImageView separatorImage = (ImageView) findViewById(R.id.imageView2);
			separatorImage.setVisibility(View.GONE);

			footerToolbar.getMenu().findItem(125).setVisible(false);
			footerToolbar.getMenu().findItem(126).setVisible(true);

			if (viewLevel == ProductLevel.Brand)
				applyBrandFilter();
			else if (viewLevel == ProductLevel.Item)
				applyItemFilter();
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "setHeaderTextForBrand", ex);
		}
	}

	/**
	 * Switches to Item view with the wider 14-weight header showing quantity and RSP. It shows the
	 * Brand item 125 and hides Items 126, then refilters so the item rows are listed.
	 */
	public final void setItemHeader() {
		try {
			if (viewLevel == ProductLevel.Brand
					|| viewLevel == ProductLevel.Line)
				viewLevel = ProductLevel.Item;
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.linTitle);
			titleLayout.setWeightSum(14f);

			TextView qty = (TextView) findViewById(R.id.txtQty);
			qty.setVisibility(View.VISIBLE);
			TextView brandName = (TextView) findViewById(R.id.txtBrand);
			brandName.setText(getString(R.string.LblText_Items));

			TextView facingCount = (TextView) findViewById(R.id.txtFacingOrMrp);
			facingCount.setText(getString(R.string.LblText_RSP));

			ImageView separatorImage = (ImageView) findViewById(R.id.imageView2);
			separatorImage.setVisibility(View.VISIBLE);

			footerToolbar.getMenu().findItem(125).setVisible(true);
			footerToolbar.getMenu().findItem(126).setVisible(false);

			if (viewLevel == ProductLevel.Brand)
				applyBrandFilter();
			else if (viewLevel == ProductLevel.Item)
				applyItemFilter();
		} catch (Exception ex) {
			FormHelpers.logMerchandiseReplenishError(this, "setHeaderTextForItem", ex);
		}
	}
}
