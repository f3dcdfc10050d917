/*
 * Shows the stock-check entries for one merchandising location as category rows or item rows,
 * filters them, and saves the entered figures before moving on. onCreate reads the location from
 * the intent, sets the display level, fills the three filter spinners, and loads rows from
 * StockCheckStore into the two static lists. applyBrandFilter and applyItemFilter then build a
 * filtered copy and hand it to a new list adapter. Those filters read shared state: brandId,
 * lineId, statusId, statusFilter and searchText. Saving runs confirmSave, then the dialog, then
 * onDialogAction, which flattens the rows into maps and writes them. advanceLocation then either
 * loads the next entry of MerchandiseLocation.locationList or, after the last one, updates field
 * reminders and opens the pick list.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.WindowManager;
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
import app.data.CustomerVisitControl;
import app.data.FieldReminderStore;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StockCheckStore;

import app.print.DbCommon;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixCamera;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import app.ui2.DataRecord2;
import app.ui2.DelayedUiTask;
import app.ui2.FormHelpers;
import app.ui2.SpinnerSelectionListener5;
import app.ui2.SpinnerSelectionListener6;
import app.ui2.SpinnerSelectionListener7;
import app.ui2.StockCheckListAdapter;
import app.ui2.TextValueHolder;
import app.ui2.TravelClaimRecord;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.ProductLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides hooks of CustomKeypad (search text, menu items, swipe, dialog result) and uses its
 * setupToolbars, showAlertDialog, headerToolbar and keypadLayout.
 */
public class MerchandiseStockCheck extends CustomKeypad {
    /**
     * Keyed by Integer item number; each value maps a column name to a string value.
     * mapStockCheckItem rebuilds it on every save, and it is then passed to addOrUpdateStockCheck.
     */
    public HashMap itemStockMap;
    /**
     * Keyed by Integer category number with the same column-to-string maps. mapStockCheckCategory
     * rebuilds it on every save.
     */
    public HashMap categoryStockMap;
    /**
     * Keyed by a running counter that starts at 1. It holds one column map per expiry entry for
     * commitStockExpiryDtls.
     */
    public HashMap expiryMap;
    /**
     * Static, so every instance shares it. It is cleared before each load and on each move to the
     * next location, and confirmSave checks its size.
     */
    public static final ArrayList<TravelClaimRecord> brandStockRows = new ArrayList<>();
    /**
     * Static item rows; DataRecord2 fields are reused to hold the stock-check columns, as mapped
     * in loadStockCheckData.
     */
    public static final ArrayList<DataRecord2> itemStockRows = new ArrayList<>();
    /**
     * The value "0" means no filter on that level. The Msg_All string that comes back from the
     * spinners or the filter screen is treated the same way by the filter methods.
     */
    public String brandId = "0", lineId = "0", statusId = "0";
    public StockCheckListAdapter stockAdapter;
    /**
     * Each list starts with an All entry and then follows the order of its spinner adapter. A
     * spinner position can therefore index the list directly.
     */
    public ArrayList<DbCategoryBase> brandCategories, lineCategories, statusCategories;
    public ArrayAdapter spinnerAdapter;
    public boolean filterEnabled = false, showExpiry = false;
    /**
     * Tag passed to showAlertDialog by confirmSave and matched in onDialogAction. Other tags are
     * ignored there.
     */
    public final int alertYesType = 1;
    /**
     * Current display level. Only Brand and Item trigger a filter pass; at Line level the filter
     * calls are skipped.
     */
    public ProductLevel toggleLevel;

    /**
     * Set once in onCreate from RouteSettings.groupMode. setBrandHeader and loadStockCheckData
     * read it to pick the category level.
     */
    public GroupMode defaultLevel;

    public ImageView stockImage;
    /**
     * Reused by loadHierarchySpinner, which closes it after reading.
     */
    public Cursor hierarchyCursor;
    public LinearLayout headerLayout, titleLayout;
    public StockCheckStore stockDb;
    /**
     * locationIndex is the position of the current location in MerchandiseLocation.locationList.
     * advanceLocation increments it.
     */
    public int locationId, locationIndex;
    public MerchandiseLocation.StockDetails locationDetails;
    /**
     * An empty searchText means no text search. statusName holds the display name that
     * buildStatusFilter switches on.
     */
    public String searchText = "", statusName = "";
    /**
     * This holds a {column, value} pair from buildStatusFilter. It is set when a status is chosen
     * on the status spinner or comes back from the filter screen.
     */
    public String[] statusFilter = null;
    /**
     * Each spinner is paired with a TextView label, which shows the current selection's
     * description.
     */
    public Spinner spinnerCategory1, spinnerCategory2, spinnerStatus;
    public ListView listStockCheck;
    public TextView textCategory1, textCategory2, textStatus;

    /**
     * Stores the text and refilters at the current level. At Line level the text is kept but the
     * list is not refiltered.
     */
    @Override
    public final void onSearchTextChanged(String searchText) {
        this.searchText = searchText;
        if (toggleLevel == ProductLevel.Brand)
            applyBrandFilter();
        else if (toggleLevel == ProductLevel.Item)
            applyItemFilter();
    }

    /**
     * Leaves the screen without the save prompt that the done item and left swipe show.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * A left swipe starts the same save prompt as the done menu item.
     */
    @Override
    public final void onSwipeLeft() {
        confirmSave();
    }

    /**
     * Most actions run only while stockImage is GONE, so they are blocked while the captured image
     * is on screen. Every listed id returns true even when its action is skipped.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_done: {
                confirmSave();
                return true;
            }
            // Switches to the category level. Status options are rebuilt because the item-only
            // choices drop out, all three ids go back to "0", and the category lists are reloaded
            // before filtering.
            case (125): {
                try {
                    if (stockImage.getVisibility() == View.GONE) {
                        setBrandHeader();
                        loadStatusOptions();
                        brandId = "0";
                        lineId = "0";
                        statusId = "0";
                        brandCategories = null;
                        lineCategories = null;
                        loadAdvanceSpinners();
                        applyBrandFilter();
                    }
                } catch (Exception e) {
                    FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "onBtnBrands", e);
                }
                return true;
            }
            // Switches to the item level with the same reset. loadStatusOptions runs after
            // setItemHeader so that the Inv Check and Others choices are added.
            case (126): {
                try {
                    if (stockImage.getVisibility() == View.GONE) {
                        setItemHeader();
                        loadStatusOptions();
                        brandId = "0";
                        lineId = "0";
                        statusId = "0";
                        brandCategories = null;
                        lineCategories = null;
                        loadAdvanceSpinners();
                        applyItemFilter();
                    }
                } catch (Exception e) {
                    FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "onBtnItems", e);
                }
                return true;
            }
            // Toggles between the list and the stored picture for this location. The visibility of
            // titleLayout decides which way the toggle goes.
            case (128): {
                try {
                    if (this.titleLayout.getVisibility() == View.VISIBLE) {
                        this.headerLayout.setVisibility(View.GONE);
                        this.titleLayout.setVisibility(View.GONE);
                        this.listStockCheck.setVisibility(View.GONE);
                        // The stored picture is raw bytes from StockCheckStore, decoded with
                        // BitmapFactory.
                        byte[] img = stockDb.getStockCheckImage(this.locationId);
                        if (img != null) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
                            this.stockImage.setImageBitmap(bmp);
                            this.stockImage.setVisibility(View.VISIBLE);
                        }

                    } else {
                        this.stockImage.setVisibility(View.GONE);
                        this.titleLayout.setVisibility(View.VISIBLE);
                        this.listStockCheck.setVisibility(View.VISIBLE);
                        this.headerLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                } catch (Exception e) {
                    FormHelpers.logMerchandiseStockCheckError(this, "loadImage", e);
                }
                return true;
            }
            // Opens the details screen and passes locationDetails under the same "LocationDetail"
            // key that onCreate reads.
            case (130): {
                try {
                    if (stockImage.getVisibility() == View.GONE) {
                        Bundle data = new Bundle();
                        Intent intent = new Intent(MerchandiseStockCheck.this, MerchandiseLocationDetails.class);
                        data.putParcelable("LocationDetail", this.locationDetails);
                        intent.putExtras(data);
                        CommonMethods.startPendingIntent(MerchandiseStockCheck.this, intent, 0);
                        return true;
                    }
                } catch (Exception e) {
                    FormHelpers.logMerchandiseStockCheckError(this, "btnLocationDetails", e);
                }
                return true;
            }
            // Menu.FIRST is 1, the footer item added first in populateFooterOneClickMenu. It
            // passes -1 as SelectedFilter, whereas the label taps pass 1 to 3.
            case (Menu.FIRST):
                if (stockImage.getVisibility() == View.GONE)
                    openFilter(-1);
                return true;
            // Footer item 2 opens the planogram screen with this location's id, image URL and
            // name.
            case (2): {
                try {
                    if (stockImage.getVisibility() == View.GONE) {
                        Intent i = new Intent(MerchandiseStockCheck.this, MerchandisePlanogram.class);
                        i.putExtra("LocationId", locationId);
                        i.putExtra("PlanoGramImage", locationDetails.planogramImageUrl);
                        i.putExtra("MerchLocationName", locationDetails.locationName);
                        CommonMethods.startPendingIntent(MerchandiseStockCheck.this, i, 0);
                        return true;
                    }
                } catch (Exception e) {
                    FormHelpers.logMerchandiseStockCheckError(this, "onOptionsItemSelected", e);
                }
              return true;
            }
            // Footer item 3 opens the camera. If requestMissingPermissions returns false,
            // onRequestPermissionsResult starts the camera later under request code 2.
            case (3): {
                if (stockImage.getVisibility() == View.GONE) {
                    // onActivityResult reads a file with this name from getFilesDir, so the two
                    // names must match.
                    String captureImagePath = "cameraScren.png";
                    String[] permission = new String[]{Manifest.permission.CAMERA};
                    if (CommonMethods.requestMissingPermissions(MerchandiseStockCheck.this, permission, 2)) {
                        Intent intent = new Intent(MerchandiseStockCheck.this, VelmetixCamera.class);
                        intent.putExtra("imagePath", captureImagePath);
                        CommonMethods.startPendingIntent(MerchandiseStockCheck.this, intent, 100);

                    }
                }
                return true;
            }
            // Footer item 4 opens the checklist screen.
            case (4): {
                if (stockImage.getVisibility() == View.GONE) {
                    Intent iCheckList = new Intent(MerchandiseStockCheck.this, CheckListMainV1.class);
                    CommonMethods.startPendingIntent(MerchandiseStockCheck.this, iCheckList, 0);
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        menu.clear();
        menu.add(Menu.FIRST, 1, Menu.FIRST, R.string.TitleText_Filter);
        menu.add(Menu.FIRST, Menu.FIRST + 1, Menu.FIRST, R.string.TitleText_Pog);
        menu.add(Menu.FIRST, Menu.FIRST + 2, Menu.FIRST, R.string.LblText_Cam);
        menu.add(Menu.FIRST, Menu.FIRST + 3, Menu.FIRST, R.string.TitleText_CheckList);
        menu.findItem(Menu.FIRST).setIcon(R.drawable.ic_action_menu_filter);
        menu.findItem(Menu.FIRST + 1).setIcon(R.drawable.action_plannogram);
        menu.findItem(Menu.FIRST + 2).setIcon(R.drawable.btn_camera);
        menu.findItem(Menu.FIRST + 3).setIcon(R.drawable.btn_check_list);

    }

    /**
     * Opens the spinner that matches the pressed button's view id. Any other id does nothing.
     */
    public void btnSpinnerDropDown(View view) {
        try {
            if (view.getId() == R.id.btnSpinner1) {
                this.spinnerCategory1.performClick();
            } else if (view.getId() == R.id.btnSpinner2) {
                this.spinnerCategory2.performClick();
            } else if (view.getId() == R.id.btnSpinner3) {
                this.spinnerStatus.performClick();
            }

        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "btnSpinnerDropDown", e);
        }
    }

    /**
     * Tapping a label opens the filter screen with level 1 (brand), 2 (line) or 3 (status) passed
     * as SelectedFilter.
     */
    public void ontvSpnCategoryClick(View view) {
        switch (view.getId()) {
            case (R.id.tvSpnCategory1): {
                this.openFilter(1);

                break;
            }
            case (R.id.tvSpnCategory2): {
                this.openFilter(2);

                break;
            }
            case (R.id.tvSpnStatus): {
                this.openFilter(3);
            }
        }
    }

    /**
     * pos indexes statusCategories, which is built in the same order as the status adapter.
     * Example at item level: pos 1 gives number "2" and name "Inv Check", so statusFilter becomes
     * {"InvCheckFlag","1"}.
     */
    public final void onStatusSelected(int pos) {
        try {
            statusId = statusCategories.get(pos).categoryNumber;
            statusName = statusCategories.get(pos).categoryDescription;
            statusFilter = buildStatusFilter();
            textStatus.setText(statusCategories.get(pos).categoryDescription);

            if (this.toggleLevel == ProductLevel.Brand) {
                this.applyBrandFilter();
            } else if (this.toggleLevel == ProductLevel.Item) {
                this.applyItemFilter();
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "ProcessStatusItemSelected - onItemSelected", e);
        }
    }

    /**
     * Sends the current selection of all three levels to FilterHierarchy. Each id that is "0" or
     * All is replaced by the number of the first entry in its list. The answer comes back in
     * onActivityResult under request code 2.
     */
    public final void openFilter(int item) {
        ArrayList<String> selectedFilter = new ArrayList<>();
        try {
            if ((this.brandId.equals("0")) || (this.brandId.equals(this.getString(R.string.Msg_All)))) {
                selectedFilter.add(this.brandCategories.get(0).categoryNumber);
            } else {
                selectedFilter.add(brandId);
            }

            if ((this.lineId.equals("0")) || (this.lineId.equals(this.getString(R.string.Msg_All)))) {
                // Before lineCategories can be indexed it must exist. If it is null, brandId takes
                // the All entry's number and, for hierarchy filtering, loadHierarchySpinner builds
                // the list.
                if (this.lineCategories == null) {
                    this.brandId = this.brandCategories.get(0).categoryNumber;
                    if (LocationSettings.filterType == 1) {
                        this.loadHierarchySpinner();
                    }

                }
                selectedFilter.add(this.lineCategories.get(0).categoryNumber);
            } else {
                selectedFilter.add(lineId);
            }

            if ((this.statusId.equals("0")) || (this.statusId.equals(this.getString(R.string.Msg_All)))) {
                selectedFilter.add(this.statusCategories.get(0).categoryNumber);
            } else {
                selectedFilter.add(statusId);
            }
            Intent intent = new Intent(MerchandiseStockCheck.this, FilterHierarchy.class);
            // The category lists travel through this static field, not through the intent. Their
            // order (brand, line, status) is the response index 0, 1, 2 that onActivityResult
            // switches on.
            FilterHierarchy.levelLists = new ArrayList<>();
            FilterHierarchy.levelLists.add(this.brandCategories);
            FilterHierarchy.levelLists.add(this.lineCategories);
            FilterHierarchy.levelLists.add(this.statusCategories);
            intent.putExtra("filterSize", FilterHierarchy.levelLists.size());
            intent.putExtra("filterType", LocationSettings.filterType);
            intent.putStringArrayListExtra("selectedId", selectedFilter);
            intent.putExtra("SelectedFilter", item);
            CommonMethods.startPendingIntent(MerchandiseStockCheck.this, intent, 2);

        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "btnCollapseExpandInfo", e);

        }
    }

    /**
     * The prompt appears whenever any row is loaded, whether or not anything was edited. With both
     * lists empty it moves straight to the next location.
     */
    public final void confirmSave() {
        try {
            if ((itemStockRows.size() > 0) || (brandStockRows.size() > 0)) {
                this.showAlertDialog(getString(R.string.Msg_Changes), getString(R.string.Msg_UpdateStock) + " - " + this.locationDetails.locationName, alertYesType, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            } else {
                advanceLocation();

            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "btnDone", e);
        }
    }

    /**
     * Converts the chosen status display name into a {column, value} pair. Example: "Others" gives
     * {"InvCheckFlag","0"}. A name with no case, such as All, leaves both entries null; the
     * filters turn All into "0" and then skip this check.
     */
    public final String[] buildStatusFilter() {
        String[] filter = new String[2];
        try {
            switch (statusName) {
                case ("Inv Check"): {
                    filter[0] = "InvCheckFlag";
                    filter[1] = "1";
                    break;
                }
                case ("Others"): {
                    filter[0] = "InvCheckFlag";
                    filter[1] = "0";
                    break;
                }
                case ("Stock Taken"): {
                    filter[0] = "MerchLocationID";
                    filter[1] = "-1";
                    break;
                }
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "filterStatus", e);
        }
        return filter;
    }

    /**
     * Order matters here: the three maps are rebuilt from the rows, then category and item figures
     * are written together, then expiry rows, and only then does the screen move on. Any other
     * dialog tag does nothing.
     */
    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            if (iAlertMsgType == alertYesType) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "Update stock - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

                this.mapStockCheckCategory();
                this.mapStockCheckItem();
                this.mapStockExpiry();

                stockDb.addOrUpdateStockCheck(MerchandiseStockCheck.this, categoryStockMap, itemStockMap, locationId);
                stockDb.commitStockExpiryDtls(MerchandiseStockCheck.this, this.expiryMap, locationId);
                this.advanceLocation();

            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "doOkClick", e);
        }

    }

    /**
     * Returns the row when it matches statusFilter, otherwise null. notes holds InvCheckFlag. For
     * MerchLocationID the row needs a location other than "-1" and at least one non-zero figure
     * among ten. Example: postalCode "5" with latitude (TotalQtyBefore) 3 is kept.
     */
    public final DataRecord2 filterStockItem(DataRecord2 sd) {
        try {
            if (statusFilter[0].equals("InvCheckFlag")) {
                if (statusFilter[1].equals("1")) {
                    if (sd.notes.equals("1")) {
                        return sd;
                    }
                } else if (statusFilter[1].equals("0")) {
                    if (sd.notes.equals("0")) {
                        return sd;
                    }
                }
            } else if (statusFilter[0].equals("MerchLocationID")) {
                if (!(sd.postalCode.equals("-1"))) {
                    if ((sd.latitude != 0) || (sd.longitude != 0) || (sd.creditLimit != 0) || (sd.discount != 0) || (sd.weight != 0) || (sd.volume != 0) || sd.height != 0 || sd.price != 0 || sd.width != 0 || sd.balance != 0) {
                        return sd;
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "filterStatusDataItem", e);
        }
        return null;
    }

    /**
     * The category-row counterpart of filterStockItem. It compares invCheckFlag, or requires
     * merchLocationId other than "-1" plus at least one non-zero quantity, facing, price or expiry
     * figure.
     */
    public final TravelClaimRecord filterStockCategory(TravelClaimRecord sc) {
        try {
            if (statusFilter[0].equals("InvCheckFlag")) {
                if (statusFilter[1].equals("1")) {
                    if (sc.invCheckFlag.equals("1")) {
                        return sc;
                    }
                } else if (statusFilter[1].equals("0")) {
                    if (sc.invCheckFlag.equals("0")) {
                        return sc;
                    }
                }
            } else if (statusFilter[0].equals("MerchLocationID")) {
                if (!(sc.merchLocationId.equals("-1"))) {
                    if ((sc.totalQtyBefore != 0) || (sc.totalFacingBefore != 0) || (sc.mrp != 0) || (sc.cmp1TotalFacing != 0) || (sc.cmp1Mrp != 0) || (sc.cmp2Mrp != 0) || (sc.cmp2TotalFacing != 0) || (sc.cmpOtherTotalFacing != 0) || (sc.cmpOtherMrp != 0) || (sc.totalExpiryQty != 0)) {
                        return sc;
                    }
                }
            }

        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "filterStatusDataCategory", e);
        }

        return null;
    }

    /**
     * Filters only the category rows; the item rows are always passed unchanged. Search matches
     * categoryDescription or categoryCode without regard to case. Example: search "tea" with
     * status All keeps rows whose description or code contains "TEA".
     */
    public final void applyBrandFilter() {
        if (brandStockRows != null) {
            ArrayList filterData = new ArrayList();
            try {
                String sId = statusId;
                // A local copy of statusId is used, so the field keeps the All string.
                if (statusId.equals(this.getString(R.string.Msg_All))) {
                    sId = "0";
                }
                for (int i = 0; i < brandStockRows.size(); i++) {
                    TravelClaimRecord sd = (TravelClaimRecord) this.brandStockRows.get(i);

                    // Nothing is collected here, because the full list is shown after the loop
                    // when both search and status are off.
                    if (searchText.equals("") && sId.equals("0")) {

                    } else if (searchText.equals("") || sId.equals("0")) {
                        if (searchText.equals("")) {
                            TravelClaimRecord fsd = this.filterStockCategory(sd);
                            if (fsd != null) {
                                filterData.add(fsd);
                            }
                        } else if (sId.equals("0")) {
                            if (((sd.categoryDescription.toUpperCase().contains(searchText.toString().toUpperCase())) || (sd.categoryCode.toUpperCase().contains(searchText.toString().toUpperCase()))) && !(searchText.equals(""))) {
                                filterData.add(sd);
                            }
                        }
                    } else {
                        if (((sd.categoryDescription.toUpperCase().contains(searchText.toString().toUpperCase())) || (sd.categoryCode.toUpperCase().contains(searchText.toString().toUpperCase())))) {
                            TravelClaimRecord fsd = this.filterStockCategory(sd);
                            if (fsd != null) {
                                filterData.add(fsd);
                            }
                        }
                    }
                }
                // With no search and no status, the original static list goes to the adapter
                // instead of a copy.
                if (searchText.equals("") && sId.equals("0")) {
                    this.setStockAdapter(brandStockRows, itemStockRows);
                } else {
                    this.setStockAdapter(filterData, itemStockRows);
                }
            } catch (Exception e) {
                FormHelpers.logMerchandiseStockCheckError(this, "filteredDataCategory", e);
            }
        }
    }

    /**
     * Filters item rows on up to four criteria: search, status, brand and line. Search matches
     * phone (display name), description (item code) or email (other-language name). Example:
     * search "cola", Stock Taken, brand "12", line "34" keeps a row named "Cola 500ml" with
     * address "12", city "34", postalCode "7" and latitude 5.
     */
    public final void applyItemFilter() {
        if (itemStockRows != null) {
            ArrayList filterData = new ArrayList();
            try {
                String bId, lId, sId;
                bId = brandId;
                lId = lineId;
                sId = statusId;


                // The All string counts as no filter. Only local copies of the brand and line ids
                // are reset.
                if (brandId.equals(this.getString(R.string.Msg_All))) {
                    bId = "0";
                }
                if (lineId.equals(this.getString(R.string.Msg_All))) {
                    lId = "0";
                }
                // Unlike brand and line, the statusId field itself is reset to "0", so later calls
                // and openFilter see "0".
                if (statusId.equals(this.getString(R.string.Msg_All))) {
                    statusId = "0";
                    sId = "0";
                }
                for (int i = 0; i < itemStockRows.size(); i++) {
                    DataRecord2 sd = (DataRecord2) itemStockRows.get(i);
                    String br = "", li = "", state = "";
                    // With filterType 0, brand and line are exact category codes (address and
                    // city). Otherwise both are matched as prefixes of the row's hierarchy code
                    // (state). Quotes are stripped before comparing.
                    if (LocationSettings.filterType == 0) {
                        if (sd.address != null) {
                            br = sd.address.replace("'", "");
                        }
                        if (sd.city != null) {
                            li = sd.city.replace("'", "");
                        }
                    } else {
                        if (sd.state != null) {
                            state = sd.state.replace("'", "");
                        }
                    }
                    // When no criterion is active, no row is collected and the full list is shown
                    // after the loop.
                    if (!searchText.equals("") || !sId.equals("0") || !lId.equals("0") || !bId.equals("0")) {
                        // All four criteria are active. The row must match search, its brand and
                        // line keys, and the status filter.
                        if (!searchText.equals("") && !sId.equals("0") && !lId.equals("0") && !bId.equals("0")) {
                            if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && (((br.equals(bId)) && (li.equals(lId))) || ((state.startsWith(bId)) && (state.startsWith(lId)))) && (this.filterStockItem(sd) != null)) {
                                filterData.add(sd);
                            }

                        } else if (!searchText.equals("") && !lId.equals("0") && !bId.equals("0")) {
                            if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && (((li.equals(lId)) && (br.equals(bId))) || ((state.startsWith(bId)) && (state.startsWith(lId))))) {
                                filterData.add(sd);
                            }
                        } else if (!searchText.equals("") && !sId.equals("0") && !bId.equals("0")) {
                            if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && ((br.equals(bId)) || (state.startsWith(bId))) && (this.filterStockItem(sd) != null)) {
                                filterData.add(sd);
                            }
                        } else if (!searchText.equals("") && !lId.equals("0") && !sId.equals("0")) {
                            if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && ((li.equals(lId)) || (state.startsWith(lId))) && (this.filterStockItem(sd) != null)) {
                                filterData.add(sd);
                            }
                        } else if (!sId.equals("0") && !lId.equals("0") && !bId.equals("0")) {
                            if (((br.equals(bId)) || (state.startsWith(bId))) && ((li.equals(lId)) || (state.startsWith(lId))) && (this.filterStockItem(sd) != null)) {
                                filterData.add(sd);
                            }
                        } else if (!searchText.equals("") && !bId.equals("0")) {
                            if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && ((br.equals(bId)) || (state.startsWith(bId)))) {
                                filterData.add(sd);
                            }
                        } else if (!searchText.equals("") && !lId.equals("0")) {
                            if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && ((li.equals(lId)) || (state.startsWith(lId)))) {
                                filterData.add(sd);
                            }
                        } else if (!searchText.equals("") && !sId.equals("0")) {
                            if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && (this.filterStockItem(sd) != null)) {
                                filterData.add(sd);
                            }
                        } else if (!bId.equals("0") && !lId.equals("0")) {
                            if (((br.equals(bId)) && (li.equals(lId))) || ((state.startsWith(bId)) && (state.startsWith(lId)))) {
                                filterData.add(sd);
                            }
                        } else if (!sId.equals("0") && !bId.equals("0")) {
                            if (((br.equals(bId)) || (state.startsWith(bId))) && (this.filterStockItem(sd) != null)) {
                                filterData.add(sd);
                            }
                        } else if (!lId.equals("0") && !sId.equals("0")) {
                            if (((li.equals(lId)) || (state.startsWith(lId))) && (this.filterStockItem(sd) != null)) {
                                filterData.add(sd);
                            }
                        } else if ((sd.phone.toUpperCase().contains(searchText.toString().toUpperCase()) || (sd.description.toUpperCase().contains(this.searchText.toString().toUpperCase())) || (sd.email.toUpperCase().contains(this.searchText.toString().toUpperCase()))) && (!searchText.equals("")) || (br.equals(bId)) || (state.startsWith(bId)) || (li.equals(lId)) || (state.startsWith(lId)) || (!statusId.equals("0"))) {
                            if (!sId.equals("0")) {
                                if (this.filterStockItem(sd) != null) {
                                    filterData.add(sd);
                                }
                            } else {
                                filterData.add(sd);
                            }
                        }
                    }
                }
                // The category list is always handed over unchanged. Only the item side is
                // replaced by the filtered copy.
                if (searchText.equals("") && bId.equals("0") && lId.equals("0") && sId.equals("0")) {
                    this.setStockAdapter(brandStockRows, itemStockRows);
                } else {
                    this.setStockAdapter(brandStockRows, filterData);
                }
            } catch (Exception e) {
                FormHelpers.logMerchandiseStockCheckError(this, "filteredDataItem", e);
            }
        }
    }

    /**
     * Example: with three locations, index 1 moves to index 2 and reloads. At index 2 the reminder
     * pass runs and the pick list opens instead.
     */
    public final void advanceLocation() {
        if (locationIndex < MerchandiseLocation.locationList.size() - 1) {
            locationIndex++;
            locationDetails = (MerchandiseLocation.StockDetails) MerchandiseLocation.locationList.get(locationIndex);
            locationId = locationDetails.locationId;
            brandStockRows.clear();
            itemStockRows.clear();
            // The expiry entries are cleared too, so entries from one location are not saved under
            // the next.
            MerchandiseStockDetailsExpiry.expiryList.clear();
            this.loadStockCheckData();
        } else {
            // Add or remove field reminders for locations whose stock check is incomplete
            FieldReminderStore reminderStore = new FieldReminderStore(this);
            int customerId = CustomerData.customerId;
            // The reminder store's client is cast to the application class to reach its database
            // helper.
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) reminderStore.client;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                // Parameter keys have the form \?Name, and getQueryWithParams fills them into the
                // named query. The same map is cleared and reused for every query in this method.
                params.put("\\?CustomerID", Integer.toString(customerId));
                String locationQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToStockCheck_GetLocations", params);
                Cursor locationCursor = null;
                // A null or empty query leaves the cursor null, and the reminder loop is skipped.
                if ((locationQuery != null) && !locationQuery.equals("")) {
                    locationCursor = app.database.rawQuery(locationQuery);
                }
                params.clear();
                if (locationCursor != null) {
                    if (locationCursor.moveToFirst()) {
                        // Six scalar queries fill these counts for each location. Items are then
                        // checked against quantity and expiry, and categories against facing and
                        // promotion.
                        int itemCount = 0;
                        int qtyCount = 0;
                        int expiryCount = 0;
                        int categoryCount = 0;
                        int facingCount = 0;
                        int promoCount = 0;
                        do {
                            String merchLocationId = locationCursor.getString(locationCursor.getColumnIndex("MerchLocationID"));
                            String merchLocationName = locationCursor.getString(locationCursor.getColumnIndex("MerchLocationName"));
                            params.put("\\?CustomerID", Integer.toString(customerId));
                            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
                            params.put("\\?MerchLocationID", merchLocationId);
                            String itemQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfItems", params);
                            if ((itemQuery != null) && !itemQuery.equals("")) {
                                itemCount = (int) app.database.executeScalar(itemQuery);
                            }
                            String categoryQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfCategory", params);
                            if ((categoryQuery != null) && !categoryQuery.equals("")) {
                                categoryCount = (int) app.database.executeScalar(categoryQuery);
                            }
                            String qtyQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfQty", params);
                            if ((qtyQuery != null) && !qtyQuery.equals("")) {
                                qtyCount = (int) app.database.executeScalar(qtyQuery);
                            }
                            String expiryQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfExpiryItems", params);
                            if ((expiryQuery != null) && !expiryQuery.equals("")) {
                                expiryCount = (int) app.database.executeScalar(expiryQuery);
                            }
                            String facingQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfFacing", params);
                            if ((facingQuery != null) && !facingQuery.equals("")) {
                                facingCount = (int) app.database.executeScalar(facingQuery);
                            }
                            String promoQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToStockCheck_GetCountOfCmpPromo", params);
                            if ((promoQuery != null) && !promoQuery.equals("")) {
                                promoCount = (int) app.database.executeScalar(promoQuery);
                            }
                            // The reminder text doubles as its key for checkDescriptionExists, insert and
                            // delete. The wording must stay identical across all three.
                            String qtyReminder = "Qty not taken for some of the items in Stock Check - " + merchLocationName;
                            String facingReminder = "Facing not taken for some of the items in Stock Check - " + merchLocationName;
                            String expiryReminder = "Expiry not taken for some of the Category in Stock Check - " + merchLocationName;
                            String promoReminder = "Promotion not taken for some of the Category in Stock Check - " + merchLocationName;
                            params.clear();
                            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
                            params.put("\\?CustomerID", Integer.toString(customerId));
                            params.put("\\?ReminderTypeID", Integer.toString(1));
                            // A reminder is added when fewer entries were taken than exist, or
                            // when both counts are zero, and no reminder with the same text
                            // exists. Example: itemCount 10 and qtyCount 7 adds the quantity
                            // reminder; 10 and 10 skips it.
                            if (((itemCount > qtyCount) || (itemCount == 0 && qtyCount == 0)) && !reminderStore.checkDescriptionExists(customerId, qtyReminder)) {
                                // Single quotes are doubled because the description is placed
                                // inside an SQL string literal.
                                params.put("\\?Description", qtyReminder.replace("'", "''"));
                                app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                            if (((itemCount > expiryCount) || (itemCount == 0 && expiryCount == 0)) && !reminderStore.checkDescriptionExists(customerId, expiryReminder)) {
                                params.put("\\?Description", expiryReminder.replace("'", "''"));
                                app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                            if (((categoryCount > facingCount) || (categoryCount == 0 && facingCount == 0)) && !reminderStore.checkDescriptionExists(customerId, facingReminder)) {
                                params.put("\\?Description", facingReminder.replace("'", "''"));
                                app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                            if (((categoryCount > promoCount) || (categoryCount == 0 && promoCount == 0)) && !reminderStore.checkDescriptionExists(customerId, promoReminder)) {
                                params.put("\\?Description", promoReminder.replace("'", "''"));
                                app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_InsertFieldReminder", params);
                            }
                            // The delete pass uses the same route, visit, customer and type keys.
                            // Each delete swaps in its own Description value.
                            params.clear();
                            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
                            params.put("\\?CustomerID", Integer.toString(customerId));
                            params.put("\\?ReminderTypeID", Integer.toString(1));
                            // Reminders are removed only when the count is positive and fully
                            // covered. Example: itemCount 10, qtyCount 10 deletes the quantity
                            // reminder; 0 and 0 keeps the one added above.
                            if (itemCount > 0) {
                                if (itemCount == qtyCount) {
                                    params.put("\\?Description", qtyReminder.replace("'", "''"));
                                    app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                                }
                                if (itemCount == expiryCount) {
                                    params.put("\\?Description", expiryReminder.replace("'", "''"));
                                    app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                                }
                            }
                            if (categoryCount > 0) {
                                if (categoryCount == facingCount) {
                                    params.put("\\?Description", facingReminder.replace("'", "''"));
                                    app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                                }
                                if (categoryCount == promoCount) {
                                    params.put("\\?Description", promoReminder.replace("'", "''"));
                                    app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToStockCheck_DeleteFieldReminder", params);
                                }
                            }
                            params.clear();
                        } while (locationCursor.moveToNext());
                    }
                    locationCursor.close();
                }
            } catch (Exception e) {
                // A database failure is only logged, so the pick list still opens below.
                AppHelper.logException("setFieldReminderToStockCheck", e, "DbFieldReminder");
            }
            // After the last location the pick list opens and this screen closes.
            CommonMethods.startPendingIntent(this, new Intent(MerchandiseStockCheck.this, MerchandisePickList.class), 0);
            finish();
        }
    }

    /**
     * Right after setAdapter the selection is normally the first position, the All entry that
     * loadCategorySpinner adds first. The label therefore shows All until a choice is made.
     */
    public final void setupCategorySpinner1(ArrayAdapter<CharSequence> adapter1) {
        try {
            this.spinnerCategory1.setAdapter(adapter1);
            if (this.brandCategories.get(this.spinnerCategory1.getSelectedItemPosition()) != null) {
                textCategory1.setText(this.brandCategories.get(this.spinnerCategory1.getSelectedItemPosition()).categoryDescription);
            }
            this.spinnerCategory1.setOnItemSelectedListener(new SpinnerSelectionListener5(this, 0));

        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "setAdvanceSpinner1", e);
        }
    }

    /**
     * Same pattern for the line spinner, reading descriptions from lineCategories.
     */
    public final void setupCategorySpinner2(ArrayAdapter<CharSequence> adapter1) {
        try {
            this.spinnerCategory2.setAdapter(adapter1);
            if (this.lineCategories.get(this.spinnerCategory2.getSelectedItemPosition()) != null) {
                textCategory2.setText(this.lineCategories.get(this.spinnerCategory2.getSelectedItemPosition()).categoryDescription);
            }
            this.spinnerCategory2.setOnItemSelectedListener(new SpinnerSelectionListener6(0, this));

        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "setAdvanceSpinner2", e);
        }
    }

    /**
     * Same pattern for the status spinner. The attached listener drives the later status changes.
     */
    public final void setupStatusSpinner(ArrayAdapter<CharSequence> adapter1) {
        try {
            this.spinnerStatus.setAdapter(adapter1);
            if (statusCategories.get(this.spinnerStatus.getSelectedItemPosition()) != null) {
                textStatus.setText(this.statusCategories.get(this.spinnerStatus.getSelectedItemPosition()).categoryDescription);
            }
            this.spinnerStatus.setOnItemSelectedListener(new SpinnerSelectionListener7(0, this));

        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "setAdvanceSpinner3", e);
        }
    }

    /**
     * For filterType 0, both category levels fill spinners 1 and 2. Otherwise only level one is
     * loaded from the hierarchy, and level two comes from loadHierarchySpinner once a brand is
     * known.
     */
    public final void loadAdvanceSpinners() {
        try {
            if (LocationSettings.filterType == 0) {
                this.loadCategorySpinner(LocationSettings.hierarchyLevelOne, 0);
                this.loadCategorySpinner(LocationSettings.hierarchyLevelTwo, 0);
            } else {
                this.loadCategorySpinner(LocationSettings.hierarchyLevelOne, 1);
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "loadAdvanceSpinner", e);
        }
    }

    /**
     * Builds statusCategories and the adapter in the same order, so spinner positions index the
     * list. At item level the order is All, Inv Check "2", Others "3", Stock Taken "1"; at
     * category level it is All, Stock Taken "1".
     */
    public final void loadStatusOptions() {
        try {
            // A fresh list on each call, since the choices depend on toggleLevel at the time of
            // the call.
            statusCategories = new ArrayList();
            ArrayAdapter<CharSequence> statusAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            DbCategoryBase cd = new DbCategoryBase();
            cd.categoryNumber = getString(R.string.Msg_All);
            cd.categoryDescription = getString(R.string.Msg_All);
            statusCategories.add(cd);
            if (this.toggleLevel == ProductLevel.Item) {
                DbCategoryBase invChkCat = new DbCategoryBase();
                invChkCat.categoryNumber = "2";
                invChkCat.categoryDescription = "Inv Check";
                statusCategories.add(invChkCat);
                DbCategoryBase others = new DbCategoryBase();
                others.categoryNumber = "3";
                others.categoryDescription = "Others";
                statusCategories.add(others);
            }
            DbCategoryBase stkTaken = new DbCategoryBase();
            stkTaken.categoryNumber = "1";
            stkTaken.categoryDescription = getString(R.string.Msg_StockTaken);
            statusCategories.add(stkTaken);
            statusAdapter.add(getString(R.string.Msg_All));
            if (this.toggleLevel == ProductLevel.Item) {
                statusAdapter.add("Inv Check");
                statusAdapter.add("Others");
            }
            statusAdapter.add(getString(R.string.Msg_StockTaken));
            this.setupStatusSpinner(statusAdapter);
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "loadStatus", e);
        }
    }

    /**
     * Fills the line list with the level-two hierarchy rows under brandId. When brandId is "0",
     * only All is listed. The adapter is set directly, so the line label and listener are not
     * touched here.
     */
    public final void loadHierarchySpinner() {
        ArrayList categories = new ArrayList();
        try {
            this.spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            DbCategoryBase ad = new DbCategoryBase();
            ad.categoryNumber = this.getString(R.string.Msg_All);
            ad.categoryDescription = this.getString(R.string.Msg_All);
            spinnerAdapter.add(this.getString(R.string.Msg_All));
            categories.add(ad);
            String colName = "Hierarchy_Name";
            String nameColumn = "Hierarchy_NameA";
            // Any language other than English reads Hierarchy_NameA first. An empty or null name
            // then falls back to the other column.
            if ((AppHelper.language != null) && (AppHelper.language.length() != 0)) {
                if (!AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                    colName = "Hierarchy_NameA";
                    nameColumn = "Hierarchy_Name";
                }
            }

            // Each added entry takes Parent_Hierarchy as its number, the same field the brand list
            // uses in loadCategorySpinner.
            if (!this.brandId.equals("0")) {
                hierarchyCursor = DbCommon.getProductHierarchy(this, LocationSettings.hierarchyLevelTwo, brandId);

                if (hierarchyCursor != null) {
                    if (hierarchyCursor.moveToFirst()) {
                        do {
                            DbCategoryBase cd = new DbCategoryBase();
                            cd.categoryNumber = hierarchyCursor.getString(hierarchyCursor.getColumnIndex("Parent_Hierarchy"));
                            cd.categoryDescription = hierarchyCursor.getString(hierarchyCursor.getColumnIndex(colName));
                            if ((cd.categoryDescription == null) || (cd.categoryDescription.length() == 0)) {
                                cd.categoryDescription = hierarchyCursor.getString(hierarchyCursor.getColumnIndex(nameColumn));
                            }

                            this.spinnerAdapter.add(cd.categoryDescription);

                            categories.add(cd);

                        } while (hierarchyCursor.moveToNext());
                    }
                    hierarchyCursor.close();
                }

            }
            this.spinnerCategory2.setAdapter(this.spinnerAdapter);
            this.lineCategories = categories;
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "loadAdvanceSpinnerForHierarchy", e);
        }
    }

    /**
     * filterType 0 reads category details for level filterNumber, and filterType 1 reads hierarchy
     * rows with no parent. The result lands in brandCategories or lineCategories and the matching
     * spinner.
     */
    public final void loadCategorySpinner(int filterNumber, int filterType) {
        ArrayList categories = new ArrayList();
        try {
            Cursor cursor = null;
            if (filterType == 0) {
                cursor = DbCommon.getProductCategoryDetails(this, filterNumber, false);
            } else if (filterType == 1) {
                cursor = DbCommon.getProductHierarchy(this, filterNumber, null);
            }
            this.spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (filterType == 0 || filterType == 1) {
                DbCategoryBase ad = new DbCategoryBase();
                ad.categoryNumber = this.getString(R.string.Msg_All);
                ad.categoryDescription = this.getString(R.string.Msg_All);
                spinnerAdapter.add(this.getString(R.string.Msg_All));
                categories.add(ad);
            }
            // Database rows are added only at item level, so at other levels each list holds just
            // the All entry. The cursor is closed on both paths.
            if (this.toggleLevel == ProductLevel.Item) {
                String colName = "Hierarchy_Name";
                String nameColumn = "Hierarchy_NameA";
                if ((AppHelper.language != null) && (AppHelper.language.length() != 0)) {
                    if (!AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                        colName = "Hierarchy_NameA";
                        nameColumn = "Hierarchy_Name";
                    }
                }

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            DbCategoryBase cd = new DbCategoryBase();
                            if (filterType == 0) {
                                cd.categoryNumber = cursor.getString(cursor.getColumnIndex("CategoryNumber"));
                                cd.categoryDescription = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
                            } else if (filterType == 1) {
                                cd.categoryNumber = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                                cd.categoryDescription = cursor.getString(cursor.getColumnIndex(colName));
                                if ((cd.categoryDescription == null) || (cd.categoryDescription.length() == 0)) {
                                    cd.categoryDescription = cursor.getString(cursor.getColumnIndex(nameColumn));
                                }
                            }

                            this.spinnerAdapter.add(cd.categoryDescription);

                            categories.add(cd);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }

            // For category filtering, the level-one number selects the brand list and any other
            // number selects the line list. For hierarchy filtering, only level one is handled
            // here.
            if (filterType == 0) {
                if (filterNumber == LocationSettings.hierarchyLevelOne) {
                    this.brandCategories = categories;
                    this.setupCategorySpinner1(this.spinnerAdapter);
                } else {
                    this.lineCategories = categories;
                    setupCategorySpinner2(this.spinnerAdapter);
                }
            } else if (filterType == 1 && filterNumber == LocationSettings.hierarchyLevelOne) {
                this.brandCategories = categories;
                this.setupCategorySpinner1(this.spinnerAdapter);
                // For hierarchy filtering, the second label starts with the first list's current
                // description, normally All.
                this.textCategory2.setText(this.brandCategories.get(this.spinnerCategory1.getSelectedItemPosition()).categoryDescription);
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "loadCategoryAdvanceSpinner", e);
        }
    }

    /**
     * Leaving item level returns toggleLevel to the default group level. The title row narrows to
     * weight 11 and the quantity column and image are hidden. Toolbar item 125 is hidden and 126
     * shown, the opposite of setItemHeader.
     */
    public final void setBrandHeader() {
        try {
            if (this.toggleLevel == ProductLevel.Item) {
                if (defaultLevel == GroupMode.Brand) {
                    this.toggleLevel = ProductLevel.Brand;
                } else if (defaultLevel == GroupMode.Line) {
                    this.toggleLevel = ProductLevel.Line;
                }
            }

            ((LinearLayout) findViewById(R.id.linTitle)).setWeightSum(11f);

            ((TextView) findViewById(R.id.txtQty)).setVisibility(View.GONE);
            TextView txtBrand = (TextView) findViewById(R.id.txtBrand);
            if (this.toggleLevel == ProductLevel.Brand) {
                txtBrand.setText(this.getString(R.string.LblText_Brand));
            } else if (this.toggleLevel == ProductLevel.Line) {
                txtBrand.setText(this.getString(R.string.LblText_Line));
            }
            ((TextView) findViewById(R.id.txtFacingOrMrp)).setText(this.getString(R.string.AdvList_Facing));
            ((ImageView) findViewById(R.id.imageView2)).setVisibility(View.GONE);
            headerToolbar.getMenu().findItem(125).setVisible(false);
            headerToolbar.getMenu().findItem(126).setVisible(true);
            if (this.toggleLevel == ProductLevel.Brand) {
                this.applyBrandFilter();
            } else if (this.toggleLevel == ProductLevel.Item) {
                this.applyItemFilter();
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "setHeaderTextForBrand", e);
        }
    }

    /**
     * Sets item level. The title row widens to weight 14, the quantity column and image appear,
     * and the RSP heading replaces Facing. Toolbar item 125 is shown and 126 hidden.
     */
    public final void setItemHeader() {
        try {
            if ((this.toggleLevel == ProductLevel.Brand) || (this.toggleLevel == ProductLevel.Line)) {
                this.toggleLevel = ProductLevel.Item;
            }

            ((LinearLayout) findViewById(R.id.linTitle)).setWeightSum(14f);
            ((TextView) findViewById(R.id.txtQty)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtBrand)).setText(this.getString(R.string.LblText_Items));
            ((TextView) findViewById(R.id.txtFacingOrMrp)).setText(this.getString(R.string.LblText_RSP));
            ((ImageView) findViewById(R.id.imageView2)).setVisibility(View.VISIBLE);

            headerToolbar.getMenu().findItem(125).setVisible(true);
            headerToolbar.getMenu().findItem(126).setVisible(false);

            if (this.toggleLevel == ProductLevel.Brand) {
                this.applyBrandFilter();
            } else if (this.toggleLevel == ProductLevel.Item) {
                this.applyItemFilter();
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "setHeaderTextForItem", e);
        }
    }

    /**
     * Reloads both row lists for the current customer and location, then refilters. Category rows
     * are grouped by catType: 1 for Brand and 2 for Line, taken from defaultLevel.
     */
    public final void loadStockCheckData() {
        try {
            itemStockRows.clear();
            brandStockRows.clear();

            String nameColumn = "ItemDescription";
            String colName = "ItemDescriptionA";
            // Any language other than English reads ItemDescriptionA first for the display name
            // (phone). email always holds the other column.
            if ((AppHelper.language != null) && (AppHelper.language.length() != 0)) {
                if (!AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                    colName = "ItemDescription";
                    nameColumn = "ItemDescriptionA";
                }
            }
            Cursor catcursor = null, cursor = null;
            int catType = 0;
            if (defaultLevel == GroupMode.Brand) {
                catType = 1;
            } else if (defaultLevel == GroupMode.Line) {
                catType = 2;
            }

            catcursor = stockDb.getStockCheckByCategory(catType, CustomerData.customerId, locationId);
            cursor = stockDb.getStockCheckByItems(CustomerData.customerId, locationId);
            if (catcursor != null) {
                if (catcursor.moveToFirst()) {
                    do {
                        TravelClaimRecord sc = new TravelClaimRecord();
                        sc.categoryNumber = catcursor.getString(catcursor.getColumnIndex("CategoryNumber"));
                        sc.categoryCode = catcursor.getString(catcursor.getColumnIndex("CategoryCode"));
                        sc.categoryDescription = catcursor.getString(catcursor.getColumnIndex("CategoryDescription"));
                        sc.merchLocationId = catcursor.getString(catcursor.getColumnIndex("MerchLocationID"));
                        sc.totalQtyBefore = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("TotalQtyBefore")));
                        sc.totalFacingBefore = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("TotalFacingBefore")));
                        sc.mrp = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("MRP")));
                        sc.totalExpiryQty = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("TotalExpiryQty")));
                        sc.cmp1Name = catcursor.getString(catcursor.getColumnIndex("Cmp1Name"));
                        sc.cmp1TotalFacing = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("Cmp1TotalFacing")));
                        sc.cmp1Mrp = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("Cmp1MRP")));
                        sc.cmp2Name = catcursor.getString(catcursor.getColumnIndex("Cmp2Name"));
                        sc.cmp2TotalFacing = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("Cmp2TotalFacing")));
                        sc.cmp2Mrp = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("Cmp2MRP")));
                        sc.cmpOtherName = catcursor.getString(catcursor.getColumnIndex("CmpOther"));
                        sc.cmpOtherTotalFacing = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("CmpOtherTotalFacing")));
                        sc.cmpOtherMrp = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("CmpOtherMRP")));
                        sc.cmpPromotion = catcursor.getString(catcursor.getColumnIndex("CmpPromotion"));
                        sc.pickQty = AppUtils.toDouble(catcursor.getString(catcursor.getColumnIndex("PickQty")));
                        sc.invCheckFlag = catcursor.getString(catcursor.getColumnIndex("InvCheckFlag"));
                        sc.stockChkOtherItems = catcursor.getString(catcursor.getColumnIndex("StockChkOtherItems"));
                        // Starts unselected. mapStockCheckCategory saves only rows later marked
                        // selected.
                        sc.selected = false;
                        this.brandStockRows.add(sc);
                    } while (catcursor.moveToNext());
                }
                catcursor.close();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // DataRecord2 fields are reused as columns. code holds ItemNumber,
                        // description ItemCode, address and city the level-one and level-two
                        // category codes, and state HierarchyCode. postalCode holds
                        // MerchLocationID, latitude TotalQtyBefore, longitude TotalFacingBefore,
                        // creditLimit MRP, balance TotalExpiryQty, depth PickQty, notes
                        // InvCheckFlag and contact StockChkOtherItems.
                        DataRecord2 sd = new DataRecord2();
                        sd.code = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                        sd.description = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        if ((cursor.getString(cursor.getColumnIndex(nameColumn)) != null) && (cursor.getString(cursor.getColumnIndex(nameColumn)).length() != 0)) {
                            sd.phone = cursor.getString(cursor.getColumnIndex(nameColumn));
                        } else {
                            sd.phone = cursor.getString(cursor.getColumnIndex(colName));
                        }
                        sd.email = cursor.getString(cursor.getColumnIndex(colName));

                        // The column name includes the level number. If hierarchyLevelOne is 3,
                        // the column read is CategoryCode3.
                        sd.address = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                        sd.city = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                        cursor.getString(cursor.getColumnIndex("HierarchyID1"));
                        cursor.getString(cursor.getColumnIndex("HierarchyID2"));
                        sd.state = cursor.getString(cursor.getColumnIndex("HierarchyCode"));

                        sd.postalCode = cursor.getString(cursor.getColumnIndex("MerchLocationID"));
                        sd.latitude = cursor.getDouble(cursor.getColumnIndex("TotalQtyBefore"));
                        sd.longitude = cursor.getDouble(cursor.getColumnIndex("TotalFacingBefore"));
                        sd.country = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        sd.creditLimit = cursor.getDouble(cursor.getColumnIndex("MRP"));
                        sd.balance = cursor.getDouble(cursor.getColumnIndex("TotalExpiryQty"));
                        sd.taxNumber = cursor.getString(cursor.getColumnIndex("Cmp1Name"));
                        sd.discount = cursor.getDouble(cursor.getColumnIndex("Cmp1TotalFacing"));
                        sd.weight = cursor.getDouble(cursor.getColumnIndex("Cmp1MRP"));
                        sd.barcode = cursor.getString(cursor.getColumnIndex("Cmp2Name"));
                        sd.volume = cursor.getDouble(cursor.getColumnIndex("Cmp2TotalFacing"));
                        sd.height = cursor.getDouble(cursor.getColumnIndex("Cmp2MRP"));
                        sd.unit = cursor.getString(cursor.getColumnIndex("CmpOther"));
                        sd.price = cursor.getDouble(cursor.getColumnIndex("CmpOtherTotalFacing"));
                        sd.width = cursor.getDouble(cursor.getColumnIndex("CmpOtherMRP"));
                        cursor.getString(cursor.getColumnIndex("CmpPromotion"));
                        sd.depth = cursor.getDouble(cursor.getColumnIndex("PickQty"));
                        sd.notes = cursor.getString(cursor.getColumnIndex("InvCheckFlag"));
                        sd.contact = cursor.getString(cursor.getColumnIndex("StockChkOtherItems"));
                        // Starts inactive. mapStockCheckItem saves only rows later marked active.
                        sd.active = false;
                        this.itemStockRows.add(sd);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (this.toggleLevel == ProductLevel.Brand) {
                this.applyBrandFilter();
            } else if (this.toggleLevel == ProductLevel.Item) {
                this.applyItemFilter();
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "loadStockCheckData", e);
        }
    }

    /**
     * A selected row is saved if StockChkOtherItems or InvCheckFlag is "1", or if it has a real
     * location and a positive pick quantity. Example: flags "0", location "-1" is skipped;
     * location "5" with PickQty 2 is saved. A repeated category number overwrites the earlier
     * entry.
     */
    public final void mapStockCheckCategory() {
        try {
            categoryStockMap.clear();
            for (TravelClaimRecord sc : MerchandiseStockCheck.brandStockRows) {
                if ((((sc.stockChkOtherItems.equals("1") || (sc.invCheckFlag.equals("1"))) || (!sc.merchLocationId.equals("-1")) && (sc.pickQty > 0))) && (sc.selected)) {
                    HashMap sMap = new HashMap();
                    sMap.put("TotalQtyBefore", String.valueOf(sc.totalQtyBefore));
                    sMap.put("TotalFacingBefore", String.valueOf(sc.totalFacingBefore));
                    sMap.put("MRP", String.valueOf(sc.mrp));
                    sMap.put("TotalExpiryQty", String.valueOf(sc.totalExpiryQty));
                    sMap.put("Cmp1Name", String.valueOf(sc.cmp1Name));
                    sMap.put("Cmp1TotalFacing", String.valueOf(sc.cmp1TotalFacing));
                    sMap.put("Cmp1MRP", String.valueOf(sc.cmp1Mrp));
                    sMap.put("Cmp2Name", String.valueOf(sc.cmp2Name));
                    sMap.put("Cmp2TotalFacing", String.valueOf(sc.cmp2TotalFacing));
                    sMap.put("Cmp2MRP", String.valueOf(sc.cmp2Mrp));
                    sMap.put("CmpOtherName", String.valueOf(sc.cmpOtherName));
                    sMap.put("CmpOtherTotalFacing", String.valueOf(sc.cmpOtherTotalFacing));
                    sMap.put("CmpOtherMRP", String.valueOf(sc.cmpOtherMrp));
                    sMap.put("CmpPromotion", String.valueOf(sc.cmpPromotion));
                    sMap.put("PickQty", String.valueOf(sc.pickQty));
                    sMap.put("StockChkOtherItems", sc.stockChkOtherItems);
                    sMap.put("InvCheckFlag", sc.invCheckFlag);
                    sMap.put("MerchLocationID", sc.merchLocationId);
                    // A non-numeric category number throws NumberFormatException. That ends the
                    // loop and is logged, so the map is left partly filled.
                    Integer sCode = Integer.valueOf(sc.categoryNumber);
                    categoryStockMap.put(sCode, sMap);
                }
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "mapStockCheckCategory", e);
        }
    }

    /**
     * Same rule as the category rows, using contact, notes, postalCode and depth, but gated by
     * active. Doubles are stored through String.valueOf, so 5 becomes "5.0".
     */
    public final void mapStockCheckItem() {
        try {
            itemStockMap.clear();
            for (DataRecord2 sd : MerchandiseStockCheck.itemStockRows) {
                if ((((sd.contact.equals("1") || (sd.notes.equals("1"))) || (!sd.postalCode.equals("-1")) && (sd.depth > 0)))) {
                    if (sd.active) {
                        HashMap sMap = new HashMap();
                        sMap.put("TotalQtyBefore", String.valueOf(sd.latitude));
                        sMap.put("TotalFacingBefore", String.valueOf(sd.longitude));
                        sMap.put("UnitsOfMeasure", String.valueOf(sd.country));
                        sMap.put("MRP", String.valueOf(sd.creditLimit));
                        sMap.put("TotalExpiryQty", String.valueOf(sd.balance));
                        sMap.put("Cmp1Name", String.valueOf(sd.taxNumber));
                        sMap.put("Cmp1TotalFacing", String.valueOf(sd.discount));
                        sMap.put("Cmp1MRP", String.valueOf(sd.weight));
                        sMap.put("Cmp2Name", String.valueOf(sd.barcode));
                        sMap.put("Cmp2TotalFacing", String.valueOf(sd.volume));
                        sMap.put("Cmp2MRP", String.valueOf(sd.height));
                        sMap.put("CmpOtherName", String.valueOf(sd.unit));
                        sMap.put("CmpOtherTotalFacing", String.valueOf(sd.price));
                        sMap.put("CmpOtherMRP", String.valueOf(sd.width));
                        sMap.put("PickQty", String.valueOf(sd.depth));
                        sMap.put("StockChkOtherItems", sd.contact);
                        sMap.put("InvCheckFlag", sd.notes);
                        sMap.put("MerchLocationID", sd.postalCode);
                        // The item number must parse as an integer; otherwise the loop stops with
                        // the map partly filled.
                        Integer sCode = Integer.valueOf(sd.code);
                        itemStockMap.put(sCode, sMap);
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "mapStockCheckItem", e);
        }
    }

    /**
     * Each expiry entry becomes one row stamped with the current locationId. first is the item
     * number, second the quantity, fourth the date and third the batch. Only the reason converts
     * null to an empty string; String.valueOf turns other null fields into "null".
     */
    public final void mapStockExpiry() {
        try {
            expiryMap.clear();
            Iterator iterator = MerchandiseStockDetailsExpiry.expiryList.iterator();
            int ct = 1;
            while (iterator.hasNext()) {
                TextValueHolder e = (TextValueHolder) iterator.next();
                HashMap sMap = new HashMap();
                sMap.put("ItemNumber", String.valueOf(e.first));
                sMap.put("ExpiryQty", String.valueOf(e.second));
                sMap.put("ExpiryDate", String.valueOf(e.fourth));
                sMap.put("BatchNo", String.valueOf(e.third));
                sMap.put("ExpiryReason", AppUtils.nullToEmpty(e.fifth));
                sMap.put("MerchLocationID", String.valueOf(this.locationId));

                expiryMap.put(ct, sMap);
                ct++;
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "mapStockExpiry", e);
        }
    }

    /**
     * A new adapter is built on each call, with category rows first and item rows second.
     */
    public final void setStockAdapter(ArrayList sData, ArrayList iData) {
        try {
            stockAdapter = new StockCheckListAdapter(MerchandiseStockCheck.this, sData, iData);
            listStockCheck.setAdapter(stockAdapter);
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "setAdapter", e);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 100 is the camera started from the menu or the permission callback. The
            // picture is re-encoded as JPEG at quality 60 and stored against the current location.
            if ((requestCode == 100) && (resultCode == RESULT_OK)) {
                File file = new File(getFilesDir(), "cameraScren.png");
                if (file.exists()) {
                    // decodeFile returns null for a file it cannot decode. The resulting exception
                    // is caught and logged at the end of this method.
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    byte[] byteArray = stream.toByteArray();
                    if (byteArray.length > 1) {
                        stockDb.commitCapturedImage(locationId, byteArray);
                    }
                }
            } else if (requestCode == 1) {
                try {
                    if (stockAdapter != null) {
                        stockAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    AppHelper.logException("refreshAdapter", e, "MerchandiseStockCheck");
                }
                if (resultCode == RESULT_OK) {
                    if (toggleLevel == ProductLevel.Brand) {
                        applyBrandFilter();
                    } else if (toggleLevel == ProductLevel.Item) {
                        applyItemFilter();
                    }
                }
            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    ArrayList indexList = FilterHierarchy.levelLists;
                    ArrayList<FilterHierarchy.FilterResponse> responseData = data.getParcelableArrayListExtra("responseData");
                    for (FilterHierarchy.FilterResponse filterResponse : responseData) {
                        switch (filterResponse.index) {
                            case (0):
                                this.brandId = filterResponse.value;
                                // The label changes only when the returned number is found in the
                                // list; otherwise the previous text stays.
                                for (int x = 0; x < this.brandCategories.size(); x++) {
                                    if (((DbCategoryBase) this.brandCategories.get(x)).categoryNumber.equals(this.brandId)) {
                                        this.textCategory1.setText(((DbCategoryBase) this.brandCategories.get(x)).categoryDescription);
                                        break;
                                    }
                                }
                                // For hierarchy filtering, a new brand reloads the line list with
                                // that brand's children.
                                if (LocationSettings.filterType == 1) {
                                    loadHierarchySpinner();
                                }
                                break;
                            case (1):
                                this.lineId = filterResponse.value;
                                for (int x = 0; x < this.lineCategories.size(); x++) {
                                    if (((DbCategoryBase) this.lineCategories.get(x)).categoryNumber.equals(this.lineId)) {
                                        this.textCategory2.setText(((DbCategoryBase) this.lineCategories.get(x)).categoryDescription);
                                        break;
                                    }
                                }
                                break;
                            case (2):
                                this.statusId = filterResponse.value;
                                for (int x = 0; x < this.statusCategories.size(); x++) {
                                    if (((DbCategoryBase) this.statusCategories.get(x)).categoryNumber.equals(this.statusId)) {
                                        this.textStatus.setText(((DbCategoryBase) this.statusCategories.get(x)).categoryDescription);
                                        this.statusName = ((DbCategoryBase) this.statusCategories.get(x)).categoryDescription;
                                        break;
                                    }
                                }
                                // statusFilter is rebuilt here and in onStatusSelected, from the
                                // matched display name.
                                statusFilter = buildStatusFilter();
                                break;
                        }
                    }
                    if (toggleLevel == ProductLevel.Brand) {
                        this.applyBrandFilter();
                    } else if (toggleLevel == ProductLevel.Item) {
                        this.applyItemFilter();
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "onActivityResult", e);
        }
    }

    /**
     * The call order matters. toggleLevel must be set before the spinners and status options load,
     * because both branch on it. Rows load before setBrandHeader filters them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle data;
        super.onCreate(savedInstanceState);
        // When markActivityLoaded returns true, the activity finishes before inflating a layout.
        // onDestroy calls the paired removeLoadedActivity.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.merchandise_stock_chk);
        // The header ids include the toolbar items handled in onMenuItemSelected, and
        // setBrandHeader and setItemHeader toggle two of them.
        setupToolbars(true, true, true, true, true, new int[]{125, 126, 130, 128, 103, R.id.item_done}, new int[]{102}, getString(R.string.TxtTitle_MerchandizeStockCheck));
        try {
            stockDb = new StockCheckStore(this);
            listStockCheck = (ListView) this.findViewById(R.id.lvStockCheck);
            headerLayout = (LinearLayout) this.findViewById(R.id.linHeader);
            titleLayout = (LinearLayout) this.findViewById(R.id.linTitle);
            stockImage = (ImageView) findViewById(R.id.ivStockCheckImage);
            spinnerCategory1 = (Spinner) findViewById(R.id.spinner1);
            spinnerCategory2 = (Spinner) findViewById(R.id.spinner2);
            spinnerStatus = (Spinner) findViewById(R.id.spinner3);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);
            textCategory1 = (TextView) findViewById(R.id.tvSpnCategory1);
            textCategory2 = (TextView) findViewById(R.id.tvSpnCategory2);
            textStatus = (TextView) findViewById(R.id.tvSpnStatus);
            Button btnspinner1 = (Button) findViewById(R.id.btnSpinner1);
            Button btnspinner2 = (Button) findViewById(R.id.btnSpinner2);
            Button btnspinner3 = (Button) findViewById(R.id.btnSpinner3);
            this.statusCategories = new ArrayList<>();
            categoryStockMap = new HashMap();
            itemStockMap = new HashMap();
            expiryMap = new HashMap();
            data = getIntent().getExtras();
            // Reads the same "LocationDetail" parcelable that the details screen receives.
            // locationIndex defaults to 0 when the position extra is absent.
            locationDetails = data.getParcelable("LocationDetail");
            locationId = locationDetails.locationId;
            locationIndex = getIntent().getIntExtra("SelectedLocationPosition", 0);
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "initialize", e);
        }
        try {
            // A groupMode of 0 selects Brand and any other value selects Line. The starting
            // toggleLevel follows the same choice.
            defaultLevel = (RouteSettings.groupMode == 0) ? GroupMode.Brand : GroupMode.Line;
            if (defaultLevel == GroupMode.Brand) {
                toggleLevel = ProductLevel.Brand;
            } else if (defaultLevel == GroupMode.Line) {
                toggleLevel = ProductLevel.Line;
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "setToggleLevel", e);
        }
        try {
            LinearLayout lin = findViewById(R.id.linInfo);
            lin.setVisibility(View.GONE);
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "hideHeaders", e);
        }
        this.loadAdvanceSpinners();
        this.loadStatusOptions();
        this.loadStockCheckData();
        this.setBrandHeader();
        // The ids are reset after the first load, so the first filter pass sees the values already
        // set.
        brandId = "0";
        lineId = "0";
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "MerchandiseStockCheck - onDestroy");
        super.onDestroy();
    }

    /**
     * A first back press hides the keypad if it is visible. Otherwise it collapses an expanded
     * toolbar action and clears searchText. It returns true in both cases.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                } else {
                    if ((keyCode != KeyEvent.KEYCODE_BACK) || (event.getRepeatCount() != 0)) {
                        return false;
                    }
                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);
                    // if an Action Item is expanded, collapse it
                    if ((toolbar != null) && toolbar.hasExpandedActionView()) {
                        toolbar.collapseActionView();
                        this.searchText = "";
                    }
                }
                return true;

            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(this, "onKeyDown", e);
            return false;
        }
        return false;
    }

    /**
     * Only request code 2 with its first permission granted starts the camera. It uses request
     * code 100, as the menu path does.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (grantResults.length > 0 && requestCode == 2
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                String captureImagePath = "cameraScren.png";
                Intent intent = new Intent(MerchandiseStockCheck.this, VelmetixCamera.class);
                intent.putExtra("imagePath", captureImagePath);
                CommonMethods.startPendingIntent(MerchandiseStockCheck.this, intent, 100);
            }
        } catch (Exception e) {
            AppHelper.logException("onRequestPermissionsResult", e, this.getClass().getName());
        }
    }

    /**
     * Logs a screen view under the class name on every resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Shows the status bar now and schedules DelayedUiTask with mode 2 after
     * AppConstants.statusBarToggleDelay. Cancelling in finally ends the timer's thread after its
     * single run, even if the task throws.
     */
    public void onToggleStatusbar(View view) {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final Timer t = new Timer();
            final DelayedUiTask task = new DelayedUiTask(2, this);
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        t.cancel();
                    }
                }
            }, AppConstants.statusBarToggleDelay);
        } catch (Exception e) {
            FormHelpers.logMerchandiseStockCheckError(MerchandiseStockCheck.this, "onToggleStatusbar", e);
        }
    }
}
