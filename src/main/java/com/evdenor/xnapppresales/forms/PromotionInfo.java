/*
 * Shows a customer's promotions read from the local database, keeping only those that pass a quota
 * check, and lets the user narrow the list by filter choices and by search text. onCreate opens a
 * promotion cursor from the launching intent's extras and calls loadPromotions. loadPromotions
 * maps each row into a SalesRecord held in the shared currentPromotion field, has
 * loadLocationQuota or loadRouteQuota write quota figures into that same object, and stores the
 * accepted records in the static allPromotions list. Filter choices return from FiltersActivity
 * under request code 10, are split into two selection lists, and applyFilter builds
 * filteredPromotions from them. Search text is then matched against whichever of the two lists is
 * active, and every path shows its result through showList, the only method that sets the ListView
 * adapter.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.print.DbCommon;
import app.promo.quota.PromotionUtils;
import app.ui2.IntentReceiver;
import app.ui2.PromoInfoAdapter;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.orderrequest.FilterOrderRequestStatus;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

/**
 * Beyond the lifecycle methods, implements the base activity's callbacks for search text, toolbar
 * menu icons, back requests and dialog events.
 */
public class PromotionInfo extends VelmetixBaseActivity {

    public VelmetixPreSalesMain appContext;
    public TextView countText;
    public String searchText = "";
    /**
     * Static, so one instance of this list is shared by every instance of the activity and
     * outlives each of them; loadPromotions clears and refills it, so it holds the result of the
     * most recent load.
     */
    public static final ArrayList allPromotions = new ArrayList();
    /**
     * Stays null until applyFilter first runs; applySearchText does nothing when handed null, so a
     * search before any filter result only works through allPromotions.
     */
    public static ArrayList filteredPromotions;
    /**
     * Record for the row being read; loadLocationQuota and loadRouteQuota write quota and amount
     * into whatever this refers to, so they must run after it is set to the current row.
     */
    public SalesRecord currentPromotion;
    public PromotionQuery dataAccess;
    /**
     * Promotion rows opened in onCreate; loadPromotions reads it once and closes it.
     */
    public Cursor cursor;
    public int itemCount = 0;
    public ListView listView;
    public LinearLayout filterLayout;
    public TextView noFilterText;
    public ImageView remQuotaImage;
    public TextView remQuotaTitle;
    public TextView schemeCodeTitle;
    public TextView qualificationTitle;
    /**
     * FilterResponse list returned by FiltersActivity; it also drives the no-match message in
     * showList and is forwarded to the details screen.
     */
    public ArrayList filterResponses;
    /**
     * Sent as the SelectedFilter extra when the filter screen is opened from the button or the
     * menu.
     */
    public final int noFilterSelected = -1;
    /**
     * Names chosen for response id 0; applyFilter compares them to the upper-cased ConditionType,
     * so a name only matches if it is already upper case.
     */
    public final ArrayList selectedFilterCodes = new ArrayList();
    /**
     * Names chosen for response id 1; compared to PromotionType exactly, with no case change.
     */
    public final ArrayList selectedFilterTypes = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When this returns true the activity closes at once, before any layout, query or filter
        // setup is done.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        appContext = (VelmetixPreSalesMain) getApplicationContext();
        setContentView(R.layout.promotion_info);

        // R.id.item_filter is the icon handled in onMenuIconSelected.
        ArrayList menuItems = new ArrayList<>();
        menuItems.add(R.id.item_filter);
        menuItems.add(102);

        setupCustomToolbar(menuItems, null, getString(R.string.TitleText_PromotionInfo));

        try {

            dataAccess = new PromotionQuery(this);

            listView = findViewById(R.id.listView_PromotionInfo);
            remQuotaTitle = findViewById(R.id.lstTitleRemQuota);
            schemeCodeTitle = findViewById(R.id.lstTitleTextSchemeCode);
            qualificationTitle = findViewById(R.id.lstTitleTextQualification);
            remQuotaImage = findViewById(R.id.imageViewRemQuota);

            // The remaining-quota heading and its image start hidden on this screen.
            remQuotaTitle.setVisibility(View.GONE);
            remQuotaImage.setVisibility(View.GONE);
            filterLayout = findViewById(R.id.linFilterLayout);
            noFilterText = findViewById(R.id.tvNoFilter);

            // Customer related promotion
            cursor = dataAccess.getPromotionList(getIntent().getIntExtra("CUSTOMERPROMOTION", 0), getIntent().getIntExtra("CUSTOMER_SEGMENT_ID", 0));

            // Consumes the cursor opened just above from the CUSTOMERPROMOTION and
            // CUSTOMER_SEGMENT_ID extras, each defaulting to 0 when absent.
            loadPromotions();

            // Counts what loadPromotions kept after the quota checks, not the raw row count; if an
            // earlier step throws, the count text is left as the layout set it.
            itemCount = allPromotions.size();
            countText = findViewById(R.id.NoOfItem);
            if (countText != null) {
                countText.setText(" " + String.valueOf(itemCount));
            }

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }

        // Filter state is reset before the option lists below are filled, since those lists are
        // only ever appended to with add.
        FiltersActivity.clearFilters();
        try {
            // First filter list: an "ALL" entry with key 0, then three options with keys 1 to 3,
            // each using one localized string for both number and description;
            // processFilterSelection drops any chosen name equal to "ALL".
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.filterListZero.add(dbCategoryBase);

            DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
            dbCategoryBase2.categoryNumber = getString(R.string.Filter_LblText_LP);
            dbCategoryBase2.categoryKey = 1;
            dbCategoryBase2.categoryDescription = getString(R.string.Filter_LblText_LP);
            FiltersActivity.filterListZero.add(dbCategoryBase2);

            DbCategoryBase dbCategoryBase3 = new DbCategoryBase();
            dbCategoryBase3.categoryNumber = getString(R.string.Filter_LblText_DT);
            dbCategoryBase3.categoryKey = 2;
            dbCategoryBase3.categoryDescription = getString(R.string.Filter_LblText_DT);
            FiltersActivity.filterListZero.add(dbCategoryBase3);

            DbCategoryBase dbCategoryBase4 = new DbCategoryBase();
            dbCategoryBase4.categoryNumber = getString(R.string.Filter_LblText_ONI);
            dbCategoryBase4.categoryKey = 3;
            dbCategoryBase4.categoryDescription = getString(R.string.Filter_LblText_ONI);
            FiltersActivity.filterListZero.add(dbCategoryBase4);
        } catch (Exception ex) {
            AppHelper.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
        }

        // Separate try, so a failure while building the first list does not stop the second from
        // being filled.
        try {
            // Second filter list: "ALL" with key 0, then eight options with keys 1 to 8, again
            // using one string for number and description.
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.filterListOne.add(dbCategoryBase);

            DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
            dbCategoryBase2.categoryNumber = getString(R.string.Filter_LblText_Amount_off_lineitem);
            dbCategoryBase2.categoryKey = 1;
            dbCategoryBase2.categoryDescription = getString(R.string.Filter_LblText_Amount_off_lineitem);
            FiltersActivity.filterListOne.add(dbCategoryBase2);

            DbCategoryBase dbCategoryBase3 = new DbCategoryBase();
            dbCategoryBase3.categoryNumber = getString(R.string.Filter_LblText_Percent_off_lineitem);
            dbCategoryBase3.categoryKey = 2;
            dbCategoryBase3.categoryDescription = getString(R.string.Filter_LblText_Percent_off_lineitem);
            FiltersActivity.filterListOne.add(dbCategoryBase3);

            DbCategoryBase dbCategoryBase4 = new DbCategoryBase();
            dbCategoryBase4.categoryNumber = getString(R.string.Filter_LblText_NetPrice_lineitem);
            dbCategoryBase4.categoryKey = 3;
            dbCategoryBase4.categoryDescription = getString(R.string.Filter_LblText_NetPrice_lineitem);
            FiltersActivity.filterListOne.add(dbCategoryBase4);

            DbCategoryBase dbCategoryBase5 = new DbCategoryBase();
            dbCategoryBase5.categoryNumber = getString(R.string.Filter_LblText_Freegood_exclusive);
            dbCategoryBase5.categoryKey = 4;
            dbCategoryBase5.categoryDescription = getString(R.string.Filter_LblText_Freegood_exclusive);
            FiltersActivity.filterListOne.add(dbCategoryBase5);

            DbCategoryBase dbCategoryBase6 = new DbCategoryBase();
            dbCategoryBase6.categoryNumber = getString(R.string.Filter_LblText_Amoutn_of_invoice);
            dbCategoryBase6.categoryKey = 5;
            dbCategoryBase6.categoryDescription = getString(R.string.Filter_LblText_Amoutn_of_invoice);
            FiltersActivity.filterListOne.add(dbCategoryBase6);

            DbCategoryBase dbCategoryBase7 = new DbCategoryBase();
            dbCategoryBase7.categoryNumber = getString(R.string.Filter_LblText_Percent_of_invoice);
            dbCategoryBase7.categoryKey = 6;
            dbCategoryBase7.categoryDescription = getString(R.string.Filter_LblText_Percent_of_invoice);
            FiltersActivity.filterListOne.add(dbCategoryBase7);

            DbCategoryBase dbCategoryBase8 = new DbCategoryBase();
            dbCategoryBase8.categoryNumber = getString(R.string.Filter_LblText_Freegood_inclusive);
            dbCategoryBase8.categoryKey = 7;
            dbCategoryBase8.categoryDescription = getString(R.string.Filter_LblText_Freegood_inclusive);
            FiltersActivity.filterListOne.add(dbCategoryBase8);

            DbCategoryBase dbCategoryBase9 = new DbCategoryBase();
            dbCategoryBase9.categoryNumber = getString(R.string.Filter_LblText_Loyalty_promotion);
            dbCategoryBase9.categoryKey = 8;
            dbCategoryBase9.categoryDescription = getString(R.string.Filter_LblText_Loyalty_promotion);
            FiltersActivity.filterListOne.add(dbCategoryBase9);
        } catch (Exception ex) {
            AppHelper.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }


    public final void openPromoDetails(int promoPlanNumber, String promoQuotaCode, int lineNumber, int typeCode, int qualification, int AllowCapQuota) {
        try {
            // Opens the details screen for one promotion; CustomerID is always 0 and CallingClass
            // names this screen.
            Intent promotionDetailIntent = new Intent(PromotionInfo.this, PromotionDetailsMainV1.class);

            promotionDetailIntent.putExtra("PromoPlanNumber", promoPlanNumber);
            promotionDetailIntent.putExtra("QuotaCode", promoQuotaCode);
            // The AllowQuota extra carries lineNumber, which loadPromotions fills from the
            // AllowPromotionQuota column.
            promotionDetailIntent.putExtra("AllowQuota", lineNumber);
            promotionDetailIntent.putExtra("PromoTypeCode", typeCode);
            promotionDetailIntent.putExtra("PromoQualification", qualification);
            promotionDetailIntent.putExtra("CallingClass", "PromotionInfo");
            promotionDetailIntent.putExtra("CustomerID", 0);
            // Passes the current filter responses on, which is null until a filter result has been
            // received.
            promotionDetailIntent.putExtra("FilterID", filterResponses);

            promotionDetailIntent.putExtra("AllowCapQuota", AllowCapQuota);
            startActivity(promotionDetailIntent);
        } catch (Exception ex) {
            AppHelper.logException("btnPromoDetails", ex, getClass().getSimpleName());
        }
    }


    //Filter
    public final void openFilter(int value) {
        try {
            // The extras tell FiltersActivity which filter set, screen type and preselected filter
            // to use.
            Intent filterIntent = new Intent(PromotionInfo.this, FiltersActivity.class);
            int selectedStatus = FilterOrderRequestStatus.DEFAULT_VALUE;
            filterIntent.putExtra("filterType", LocationSettings.promotionFilterType);
            filterIntent.putExtra("screenType", 3);
            filterIntent.putExtra("SelectedFilter", value);
            // Request code 10 is the one onActivityResult checks before reading the chosen
            // filters.
            CommonMethods.startPendingIntent(PromotionInfo.this, filterIntent, 10);
        } catch (Exception ex) {
            AppHelper.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }
    }


    /*
     * This method will load the promotion view List
     */
    public final void loadPromotions() {
        // Alias of the static list, so every add below changes the shared allPromotions.
        ArrayList promotions = allPromotions;

        // With a null cursor nothing is cleared or shown, and the list keeps whatever it held
        // before.
        if (cursor != null) {
            promotions.clear();
            try {
                int typeCode;
                if (cursor.moveToFirst()) {
                    do {
                        currentPromotion = new SalesRecord();
                        // Columns go into fields with unrelated names: plan number to
                        // sequenceNumber, description to locationCode, ConditionType to remarks,
                        // PromotionType to routeCode, Qualification to itemCode, AssignmentGroup
                        // to priority and PromotionCode to tenantCode.
                        currentPromotion.sequenceNumber = cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber"));
                        currentPromotion.locationCode = cursor.getString(cursor.getColumnIndex("PromotionDescription"));
                        currentPromotion.remarks = cursor.getString(cursor.getColumnIndex("ConditionType"));
                        currentPromotion.routeCode = cursor.getString(cursor.getColumnIndex("PromotionType"));
                        currentPromotion.typeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        currentPromotion.quantity = cursor.getInt(cursor.getColumnIndex("RangeBasis"));
                        currentPromotion.itemCode = cursor.getString(cursor.getColumnIndex("Qualification"));
                        currentPromotion.unitCount = cursor.getInt(cursor.getColumnIndex("QualificationGroup"));
                        currentPromotion.priority = cursor.getInt(cursor.getColumnIndex("AssignmentGroup"));
                        currentPromotion.tenantCode = cursor.getString(cursor.getColumnIndex("PromotionCode"));
                        // Inner try: if one of these columns cannot be read, the later ones in
                        // this block keep their defaults, but the row is still processed.
                        try {
                            currentPromotion.reference = cursor.getString(cursor.getColumnIndex("PromotionQuotaCode"));

                            currentPromotion.lineNumber = cursor.getInt(cursor.getColumnIndex("AllowPromotionQuota"));
                            currentPromotion.status = cursor.getInt(cursor.getColumnIndex("DisplayType"));

                            cursor.getInt(cursor.getColumnIndex("MinimumSKU"));

                            currentPromotion.unitOfMeasure = cursor.getString(cursor.getColumnIndex("PromotionMechanics"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // AllowCapQuota is kept in warehouseCode and AllowLocationQuota in flag;
                        // flag 1 makes the row a candidate for the location quota.
                        currentPromotion.warehouseCode = cursor.getInt(cursor.getColumnIndex("AllowCapQuota"));
                        currentPromotion.flag = cursor.getInt(cursor.getColumnIndex("AllowLocationQuota"));
                        // Local flag set from AllowPromotionQuota: values 2 or 3 give 1, any other
                        // value gives 0, for example 3 gives 1 and 1 gives 0.
                        typeCode = (currentPromotion.lineNumber == 2 || currentPromotion.lineNumber == 3) ? 1 : 0;
                        // Pending quota for this plan and quota code, using the same customer
                        // extra as the initial query; only its comparison with -1 is used below.
                        double empQuota = PromotionUtils.getPendingCustomerQuota(this, currentPromotion.sequenceNumber, getIntent().getIntExtra("CUSTOMERPROMOTION", 0), currentPromotion.reference);
                        // Location quota is used when flag is 1 and the mode is 0, or the mode is
                        // 1 and either the local flag is 0 or empQuota is -1; with flag 1, mode 1,
                        // AllowPromotionQuota 2 and empQuota 5, control falls to the route branch
                        // instead.
                        if (currentPromotion.flag == 1 && (LocationSettings.locationQuotaMode == 0 || (LocationSettings.locationQuotaMode == 1 && (typeCode == 0 || typeCode != 0 && empQuota == -1)))) {
                            // Writes quota and amount into currentPromotion, which the validity
                            // check on the next line then reads; DisplayType is passed as the type
                            // code.
                            loadLocationQuota(currentPromotion.sequenceNumber, currentPromotion.status, currentPromotion.reference);
                            if (DbCommon.isValidRoutePromotionQuota(this, currentPromotion.sequenceNumber, currentPromotion.quota, currentPromotion.amount, currentPromotion.reference)) {
                                promotions.add(currentPromotion);
                            }
                        } else {
                            // A row that misses the location branch still gets a route quota check
                            // unless AllowPromotionQuota is 0, in which case it is added without
                            // any check.
                            if (currentPromotion.lineNumber != 0) {
                                loadRouteQuota(currentPromotion.sequenceNumber, currentPromotion.status, currentPromotion.reference);
                                if (DbCommon.isValidRoutePromotionQuota(this, currentPromotion.sequenceNumber, currentPromotion.quota, currentPromotion.amount, currentPromotion.reference)) {
                                    promotions.add(currentPromotion);
                                }
                            } else {
                                // Promo has no quota, so add it to the list as it is
                                promotions.add(currentPromotion);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                // Reached only when the loop ends without an exception; the list is then shown
                // with what was kept.
                cursor.close();
                showList(promotions);
            } catch (Exception ex) {
                AppHelper.logException("loadListView", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Reads the location quota for the row in currentPromotion; the typeCode argument carries
     * DisplayType, not PromotionTypeCode.
     */
    public final void loadLocationQuota(int promoPlanNumber, int typeCode, String promoQuotaCode) {
        PromotionQuery query = dataAccess;
        Cursor cursor = null;
        try {
            String sql;
            // Type code 2 sums quota and achieved over all location rows whose plan is linked in
            // RtPromotionControl to the given quota code; any other type code looks up one quota
            // by code, or by plan number when the code is null or empty.
            if (typeCode != 2) {
                if (promoQuotaCode != null && !promoQuotaCode.equals("")) {
                    sql = "SELECT 'Location' AS Type,PromotionQuota,PromotionAchieved FROM xdLocationPromotionQuota WHERE PromotionQuotaCode = "
                            + AppUtils.checkForNullStrings(promoQuotaCode);
                } else {
                    sql = "SELECT 'Location' AS Type,PromotionQuota,PromotionAchieved FROM xdLocationPromotionQuota WHERE PromotionPlanNumber = "
                            + Integer.toString(promoPlanNumber);
                }
            } else {
                // COALESCE with SUM and no GROUP BY always yields exactly one row, with 0 instead
                // of null when nothing matches, so this branch never reaches the -1 case below.
                sql = "SELECT COALESCE(SUM(A.PromotionQuota), 0) AS PromotionQuota, COALESCE(SUM(A.PromotionAchieved), 0) AS PromotionAchieved FROM xdLocationPromotionQuota AS A INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber=  B.PromotionPlanNumber \tWHERE B.PromotionQuotaCode = "
                        + AppUtils.checkForNullStrings(promoQuotaCode);
            }
            if (!sql.equals("")) {
                // The query runs on the application database reached through the PromotionQuery's
                // context.
                cursor = ((VelmetixPreSalesMain) query.context).database.executeQuery(sql);
            }
        } catch (Exception ex) {
            AppHelper.logException("getRemLocationQuota", ex, PromotionQuery.class.getSimpleName());
        }
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // When several rows come back, the values of the last row win.
                        currentPromotion.quota = cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                        currentPromotion.amount = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));
                    } while (cursor.moveToNext());
                }
                // No rows means no quota is planned, which is recorded as quota -1 and left for
                // isValidRoutePromotionQuota to judge.
                if (cursor.getCount() == 0) {
                    currentPromotion.quota = -1;
                }
                cursor.close();
            } else {
                // To handle no planning data
                currentPromotion.quota = -1;
            }

            Cursor tempCursor = dataAccess.getPromoProductGroup(currentPromotion.priority, false);
            if (tempCursor != null) {
                if (tempCursor.moveToFirst()) {
                    tempCursor.getString(6);
                }
                tempCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as loadLocationQuota, but against route quota data; typeCode again carries
     * DisplayType.
     */
    public final void loadRouteQuota(int promoPlanNumber, int typeCode, String promoQuotaCode) {
        PromotionQuery query = dataAccess;
        LinkedHashMap params = new LinkedHashMap<>();
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) query.context;
        Cursor cursor = null;
        try {
            String sql;
            if (typeCode != 2) {
                // Both parameters are put for either template, so the chosen template can
                // reference either one.
                params.put("\\?PromotionPlanNumber", Integer.toString(promoPlanNumber));
                params.put("\\?PromotionQuotaCode", AppUtils.checkForNullStrings(promoQuotaCode));
                if (promoQuotaCode != null && !promoQuotaCode.equals("")) {
                    // Named query used when a quota code is present; the plan-number template is
                    // used otherwise.
                    sql = app.database.buildQuery("clsInformation_GetPromoQuotaRoute_ByCode", params);
                } else {
                    sql = app.database.buildQuery("clsInformation_GetPromoQuotaRoute", params);
                }
            } else {
                // As in the location version, the summed query always returns one row, so quota is
                // never set to -1 on this path.
                sql = "SELECT COALESCE(SUM(A.PromotionQuota), 0) AS PromotionQuota, COALESCE(SUM(A.PromotionAchieved), 0) AS PromotionAchieved FROM RtRoutePromotionQuota AS A INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber=  B.PromotionPlanNumber \tWHERE B.PromotionQuotaCode = "
                        + AppUtils.checkForNullStrings(promoQuotaCode);
            }
            if (!sql.equals("")) {
                cursor = app.database.executeQuery(sql);
            }
        } catch (Exception ex) {
            AppHelper.logException("getRemQuota", ex, PromotionQuery.class.getSimpleName());
        }
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        currentPromotion.quota = cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                        currentPromotion.amount = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));

                    } while (cursor.moveToNext());
                }
                // An empty result or a failed query leaves quota at -1, the same marker the
                // location path uses.
                if (cursor.getCount() == 0) {
                    currentPromotion.quota = -1;
                }
                cursor.close();
            } else {
                currentPromotion.quota = -1;
            }

            Cursor tempCursor = dataAccess.getPromoProductGroup(currentPromotion.priority, false);
            if (tempCursor != null) {
                if (tempCursor.moveToFirst()) {
                    tempCursor.getString(6);
                }
                tempCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds filteredPromotions from the full list on each call; when both selections are empty
     * it shows allPromotions instead and leaves filteredPromotions empty.
     */
    public final void applyFilter() {
        try {
            boolean all = false;
            filteredPromotions = new ArrayList();
            if (allPromotions != null) {
                if (selectedFilterCodes.size() > 0 || selectedFilterTypes.size() > 0) {
                    for (int i = 0; i < allPromotions.size(); i++) {
                        SalesRecord promotion = (SalesRecord) allPromotions.get(i);
                        // With both selections set, a record must match one chosen code and one
                        // chosen type; for example codes [LP] and types [X] keep a record with
                        // ConditionType "lp" and PromotionType "X", but not one with type "Y".
                        if (selectedFilterCodes.size() > 0 && selectedFilterTypes.size() > 0) {
                            if (promotion.remarks != null && selectedFilterCodes.contains(promotion.remarks.toUpperCase())) {
                                if (promotion.routeCode != null && selectedFilterTypes.contains(promotion.routeCode)) {
                                    filteredPromotions.add(promotion);
                                }
                            }
                        } else {
                            // With only one selection set, a match on that selection alone is
                            // enough.
                            if (selectedFilterCodes.size() > 0) {
                                if (promotion.remarks != null && selectedFilterCodes.contains(promotion.remarks.toUpperCase())) {
                                    filteredPromotions.add(promotion);
                                }
                            } else if (selectedFilterTypes.size() > 0) {
                                if (promotion.routeCode != null && selectedFilterTypes.contains(promotion.routeCode)) {
                                    filteredPromotions.add(promotion);
                                }
                            }
                        }
                    }
                    // The shown count follows the filtered list, so zero matches shows 0 along
                    // with the no-match panel from showList.
                    itemCount = filteredPromotions.size();
                    showList(filteredPromotions);
                    countText.setText(" " + String.valueOf(itemCount));
                } else {
                    all = true;
                }
            }

            if (all && allPromotions != null) {
                itemCount = allPromotions.size();
                showList(allPromotions);
                countText.setText(" " + String.valueOf(itemCount));
            }
        } catch (Exception ex) {
            AppHelper.logException("filteredData", ex, getClass().getSimpleName());
        }
    }

    // The method process the filters selected and save in the variables
    public final void processFilterSelection() {
        // Both selection lists are emptied first, so each filter result replaces the earlier
        // choice instead of adding to it.
        selectedFilterCodes.clear();
        selectedFilterTypes.clear();
        try {
            // A null filterResponses throws here; the exception is logged and both selections stay
            // empty, which makes applyFilter show the full list.
            for (FilterResponse responseData : (ArrayList<FilterResponse>) filterResponses) {
                switch (responseData.id) {
                    case 0:
                        // Picking only "ALL" leaves a selection empty, so that dimension does not
                        // restrict the list; ids other than 0 and 1 are ignored.
                        if (!responseData.name.equals("ALL")) {
                            selectedFilterCodes.add(responseData.name);
                        }
                        break;
                    case 1:
                        if (!responseData.name.equals("ALL")) {
                            selectedFilterTypes.add(responseData.name);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("processFilter", ex, getClass().getSimpleName());
        }
    }

    /**
     * To filter the already filtered promotions based on the user input query
     */
    public final void applySearchText(ArrayList promotions) {
        // Works on whichever list onSearchTextChanged passes, so a search narrows the filtered
        // result when filters are active.
        if (promotions != null) {
            try {
                // Empty text shows the given list unchanged and resets the count to its size.
                if (searchText.equals("")) {
                    showList(promotions);
                    itemCount = promotions.size();
                    if (countText != null) {
                        countText.setText(" " + String.valueOf(itemCount));
                    }
                } else {
                    ArrayList searchPromotions = new ArrayList();
                    try {
                        SalesRecord searchPromotion;
                        for (int i = 0; i < promotions.size(); i++) {
                            searchPromotion = (SalesRecord) promotions.get(i);
                            // Apply the wildcard filer to the already filtered promotions
                            if (matchesWildcard(searchPromotion)) {
                                searchPromotions.add(searchPromotion);
                            }
                        }
                        showList(searchPromotions);
                        itemCount = searchPromotions.size();
                        if (countText != null) {
                            countText.setText(" " + String.valueOf(itemCount));
                        }
                    } catch (Exception e) {
                        AppHelper.logException("searchText", e, getClass().getSimpleName());
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("searchText", ex, getClass().getSimpleName());
            }
        }
    }

    public final void showList(ArrayList promotions) {
        // Each call with a non-empty list builds a new adapter over that list.
        if (promotions != null && promotions.size() > 0) {
            listView.setAdapter(new PromoInfoAdapter(this, promotions));
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.noMatchFilterItem).setVisibility(View.GONE);
        } else {
            // An empty or null list hides the ListView and shows a message chosen by state:
            // filters present with no search text, then search text present, otherwise no data at
            // all.
            findViewById(R.id.noMatchFilterItem).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            TextView tvNoMatchFilterItem = findViewById(R.id.tvNoMatchItemMsg);

            if (filterResponses != null && filterResponses.size() > 0 && searchText.toString().isEmpty()) {
                tvNoMatchFilterItem.setText(getString(R.string.MSg_Filter_Item_Not_Matching));
            } else if (searchText != null && !searchText.toString().isEmpty()) {
                tvNoMatchFilterItem.setText(getString(R.string.LblText_serachNotFound));
            } else {
                tvNoMatchFilterItem.setText(getString(R.string.Msg_No_Data_Available));
            }
        }
    }

    public void onBtnFilter(View view) {
        // Opens the filter screen with no preselected filter (-1).
        openFilter(noFilterSelected);
    }

    /**
     * This method wild-card filters the promotion
     * or-else a complete string matching filter will be applied
     * In all the above cases filtering is applied on the basis of
     * 1. Promotion Description
     * 2. Promotion Code
     *
     */
    public final boolean matchesWildcard(SalesRecord promotion) {
        // Every token from the search text must occur, ignoring case, in the description
        // (locationCode) or the code (tenantCode); the first token that fails stops the loop with
        // false.
        boolean matchingCriteria = false;
        try {
            String[] splitText;
            //Splitting the search query
            if (String.valueOf(searchText).contains(" ")) {
                // Splitting on single spaces with limit -1 keeps empty tokens from doubled,
                // leading or trailing spaces, and an empty token is contained in any string, so it
                // always matches.
                splitText = String.valueOf(searchText).split(" ", -1);
            } else {
                splitText = new String[]{String.valueOf(searchText)};
            }
            //Checking each split string to found a match
            for (String searchTxt : splitText) {
                // Example: "summer 10" matches description "Summer Promo" with code "P10", since
                // "SUMMER" is in the description and "10" is in the code.
                if ((promotion.locationCode.toUpperCase().contains(searchTxt.toUpperCase())) ||
                        (promotion.tenantCode.toUpperCase().contains(searchTxt.toUpperCase()))) {
                    matchingCriteria = true;
                } else {
                    matchingCriteria = false;
                    break;
                }
            }

        } catch (Exception e) {
            // A null description throws on the first token, before any match is recorded, so such
            // a record returns false.
            AppHelper.logException("wildCardFilter", e, getClass().getSimpleName());
        }
        return matchingCriteria;
    }

    @Override
    public final void onSearchTextChanged(String searchText) {
        // Apply search if there is filter apply the text filer to the already filtered result or apply to all promotions
        // If there are no filters applied
        this.searchText = searchText;
        // No selected codes or types means filteredPromotions is not in use, so the search runs
        // over all loaded promotions.
        if (selectedFilterCodes.size() == 0 && selectedFilterTypes.size() == 0) {
            applySearchText((allPromotions));
        } else {
            applySearchText(filteredPromotions);
        }

        // Every text change is saved to the search history, including an empty string.
        AppUtils.saveHistory(this, searchText);
    }

    @Override
    public final void onMenuIconSelected(int menuId) {
        // display filters
        if (menuId == R.id.item_filter) {
            try {
                // Same entry point as the filter button, with no preselected filter.
                openFilter(noFilterSelected);
            } catch (Exception ex) {
                AppHelper.logException("MENU_ITEM_FILTER", ex, getClass().getSimpleName());
            }
        }
    }

    @Override
    public final void onBackRequested() {
        // Back from the toolbar only closes the screen; unlike onKeyDown it does not save the
        // search history to file.
        finish();
    }

    @Override
    public final void onDialogAction(int responseCode) {

    }

    @Override
    public final void onDialogDismiss(int responseCode) {
        // Clean-up on closing loading dialog
        DialogFragment dialogHelper = AppUtils.loadingDialog;
        // Clears the shared loading dialog reference after dismissing it; the stored activity is
        // finished only when the busy flag is set.
        if (dialogHelper != null) {
            dialogHelper.dismiss();
            AppUtils.loadingDialog = null;
            // Finish the activity that called the dialog, if the dialog was busy.
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a filter result from request code 10 with RESULT_OK is used; a cancelled filter
        // screen leaves the previous selection and list in place.
        if (requestCode == 10 &&
                resultCode == RESULT_OK) {

            // Get the filter Data
            ArrayList levelLists = FilterHierarchy.levelLists;
            // processFilterSelection must run before applyFilter, because applyFilter reads only
            // the selection lists that this call fills.
            filterResponses = data.getParcelableArrayListExtra("responseData");
            processFilterSelection();

            // Shows the chosen filters in the filter bar, with noFilterText given for the case
            // where none are chosen.
            CommonMethods.displaySelectedFilters(PromotionInfo.this, filterLayout, filterResponses, noFilterText);

            applyFilter();
        }
    }

    /**
     * Registered in onResume and unregistered in onPause; Android throws when unregistering a
     * receiver that is not registered, so the two calls must stay paired.
     */
    public final IntentReceiver orderFilterReceiver = new IntentReceiver(this, 2);

    @Override
    public final void onResume() {
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // Listens only for this order-filter-changed broadcast action.
        IntentFilter filter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
        String packagePrefix = AppConfig.packagePrefix;
        CommonMethods.registerReceiverCompat(this, orderFilterReceiver, filter);
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        unregisterReceiver(orderFilterReceiver);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean pressBack = false;
        // Only the first back-key event counts; repeated events from a held key and all other keys
        // return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                Toolbar toolbar = findViewById(R.id.toolbar_header);
                // An open search view is collapsed and the search text cleared, but finish still
                // runs, so one press both collapses the search and closes the screen.
                if (toolbar != null && toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                    searchText = "";
                }
                finish();
                // Search history is written to file only on this path.
                AppUtils.saveHistoryToFile(this);
            } catch (Exception ex) {
                AppHelper.logException("setBackView", ex, getClass().getSimpleName());
            }
            pressBack = true;
        }
        return pressBack;
    }

    @Override
    public final void onDestroy() {
        // Pairs with markActivityLoaded in onCreate, removing this activity from the loaded set
        // before the platform teardown.
        AppUtils.removeLoadedActivity(this, "PromotionInfo - onDestroy");
        super.onDestroy();
    }
}
