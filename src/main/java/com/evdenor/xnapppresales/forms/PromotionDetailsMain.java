/*
 * Shows one promotion's details as a header plus a row of tabs, taking the promotion from a list
 * chosen by the CallingClass extra. The list holds PrintSettings items for the CustPromoList and
 * PromotionSummary callers, and SalesRecord items for the others. onCreate runs a fixed chain:
 * loadPromoPlanNo fixes the plan number and tab counts, getPromotionPosition turns that number
 * into a list index, initialize fills the header from that entry, loadTabs builds the tabs, and
 * loadMorePromoDetails adds remarks and dates from the database. The previous and next buttons
 * rerun the same chain after moving through the plans that share one item, and a rightward swipe
 * or Back closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.model2.PrintSettings;
import app.promo.quota.PromotionUtils;
import app.timer.UiTimerTask;
import app.ui2.TabChangeListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Timer;

public class PromotionDetailsMain extends TabActivity implements android.view.GestureDetector.OnGestureListener {

    /**
     * The selection state is static, so it outlives this instance and holds whatever the most
     * recently built screen stored; every method below reads and writes these shared values.
     */
    public static String callingClass;
    public static int customerId;
    public static int selectedPlanNumber;
    public static int selectedPromoAmount;
    public static int minPromoAmount;
    public static int selectedRangeLow;
    public static int minRangeLow;
    public static int assignmentTabState;
    public static int qualificationTabState;
    /**
     * Position of the current promotion inside promoSummaries or promoItems, set by
     * getPromotionPosition and used as the list index in initialize and loadTabs.
     */
    public static int promoIndex;
    public static int promoPlanNumber;
    public static String quotaCode;
    public static int allowQuota;
    public static int promoTypeCode;
    public static int promoQualification;

    /**
     * Only one of these two lists is filled for a given caller: promoItems holds SalesRecord
     * entries and promoSummaries holds PrintSettings entries.
     */
    public static ArrayList promoItems = new ArrayList();
    public static ArrayList promoSummaries = new ArrayList();

    // Controls
    public TextView codeText;
    public TextView basicText;
    public TextView promoTypeText;
    public TextView descText;
    public TextView quotaText;
    public TextView startDateText;
    public TextView endDateText;
    public TextView longDescText;
    public TextView uomText;
    public TextView conditionTypeText;
    public TextView minSkuText;
    public GestureDetector gestureDetector;
    public static String filterKey = "";
    /**
     * Starts true to match the info panel being visible; btnCollapseExpand flips it together with
     * the panel.
     */
    public boolean infoExpanded = true;
    /**
     * Plans of the current item, in promoItems order, collected once by loadPromoPlanNo for the
     * OrderTaking caller and walked by the previous and next buttons.
     */
    public final ArrayList filteredPlans = new ArrayList();

    /**
     * Rows found for the current plan; loadTabs adds the Qualification tab only when
     * qualificationCount is above zero, and the Quota tab only when quotaCount is above zero.
     */
    public int qualificationCount = 0;
    public int quotaCount = 0;
    private Timer statusBarTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(PromotionDetailsMain.this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When markActivityLoaded returns true, the screen closes at once without loading a layout
        // or any data.
        if (AppUtils.markActivityLoaded(PromotionDetailsMain.this)) {
            finish();
            return;
        }

        setContentView(R.layout.promotion_main_layout);
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();

        try {

            // A missing CallingClass extra leaves callingClass null, so the string switch throws;
            // the catch below logs it and the screen stays empty.
            callingClass = getIntent().getStringExtra("CallingClass");
            customerId = getIntent().getExtras().getInt("CustomerID");

            // Each case points a static list at a list owned by the caller rather than copying it,
            // so later reads see that caller's current contents; an unmatched name leaves both
            // lists as they were.
            switch (callingClass) {
                case "OrderTaking": {
                    promoItems = TransactionBaseV2.promotionList;
                    break;
                }
                case "CustPromoList":
                case "PromotionSummary": {
                    if (CustPromotionListV1.addingPromo) {
                        promoSummaries = CustPromotionListV1.pendingPromos;
                    } else {
                        promoSummaries = CustPromotionListV1.qualifiedPromos;
                    }
                    break;
                }
                case "PromotionInfo": {
                    int filterId = getIntent().getIntExtra("FilterID", 0);
                    if (filterId == 0) {
                        promoItems = PromotionInfo.allPromotions;
                    } else {
                        promoItems = PromotionInfo.filteredPromotions;
                    }
                    break;
                }
                case "LoyaltyPromotion": {
                    promoItems = CustomerLoyaltyPromotions.promotionList;
                    break;
                }

            }

            // Order matters: the index lookup needs promoPlanNumber, initialize and loadTabs need
            // the index, and loadTabs also needs the counts and flags set here.
            loadPromoPlanNo();
            getPromotionPosition();
            initialize();
            loadTabs();
            loadMorePromoDetails();

        } catch (Exception ex) {
            AppHelper.logException("onCreate" ,ex, getClass().getSimpleName());
        }
    }

    /**
     * Linear search for the first entry whose plan number equals promoPlanNumber, using depth on
     * PrintSettings and sequenceNumber on SalesRecord. If nothing matches, promoIndex keeps its
     * earlier value, which may come from a previous screen.
     */
    public final void getPromotionPosition() {

        try {

            if (callingClass.equals("CustPromoList") || callingClass.equals("PromotionSummary")) {
                // Based on Promotion Plan Number
                for (int i = 0; i < promoSummaries.size(); i++) {
                    if (promoPlanNumber == ((PrintSettings) promoSummaries.get(i)).depth) {
                        promoIndex = i;
                        break;
                    }
                }
            } else {
                // Based on Promotion Plan Number
                for (int i = 0; i < promoItems.size(); i++) {
                    if (promoPlanNumber == ((SalesRecord) promoItems.get(i)).sequenceNumber) {
                        promoIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getPromotionPosition", ex, getClass().getSimpleName());
        }
    }

    /**
     * Looks up the header views again on every call and fills them from the entry at promoIndex.
     * This lets the previous and next buttons refresh the header by calling it again.
     */
    public final void initialize() {

        try {

            codeText = (TextView) this.findViewById(R.id.txtCode);
            basicText = (TextView) this.findViewById(R.id.txtBasic);
            promoTypeText = (TextView) this.findViewById(R.id.txt_PromoType);
            descText = (TextView) this.findViewById(R.id.txtDesc);
            quotaText = (TextView) this.findViewById(R.id.txt_PromoQuota);

            startDateText = (TextView) this.findViewById(R.id.tvStartDate);
            endDateText = (TextView) this.findViewById(R.id.tvEndDate);
            longDescText = (TextView) this.findViewById(R.id.tvDescription);
            uomText = (TextView) this.findViewById(R.id.tvUOM);
            conditionTypeText = (TextView) this.findViewById(R.id.tvConditionType);
            minSkuText = (TextView) this.findViewById(R.id.txt_MinSKUValue);

            if (callingClass.equals("CustPromoList") || callingClass.equals("PromotionSummary")) {
                //to initialize Condition, Description, Promo Type, MinSKU Count
                descText.setText(((PrintSettings) promoSummaries.get(promoIndex)).tag);
                codeText.setText(((PrintSettings) promoSummaries.get(promoIndex)).label);
                // footer is wrapped in String.valueOf; the header and other fields are set
                // directly.
                basicText.setText(String.valueOf(((PrintSettings) promoSummaries.get(promoIndex)).footer));
                promoTypeText.setText(((PrintSettings) promoSummaries.get(promoIndex)).header);

                // A mode of zero means there is no minimum SKU value, so the whole row is hidden
                // instead of showing 0.
                if (((PrintSettings) promoSummaries.get(promoIndex)).mode != 0) {
                    minSkuText.setText(String.valueOf(((PrintSettings) promoSummaries.get(promoIndex)).mode));
                } else {
                    ((LinearLayout) this.findViewById(R.id.linMinSKU)).setVisibility(View.GONE);
                }


                // Codes 0 to 3 map to no quota, by route, by customer, and by route and customer.
                // Any other value leaves quotaText showing its earlier text.
                switch (((PrintSettings) promoSummaries.get(promoIndex)).fieldCount) {
                    case 0:
                        quotaText.setText(this.getString(R.string.LblText_NoQuota));
                        break;
                    case 1:
                        quotaText.setText(this.getString(R.string.LblText_ByRouteQuota));
                        break;
                    case 2:
                        quotaText.setText(this.getString(R.string.LblText_ByCustomerQuota));
                        break;
                    case 3:
                        quotaText.setText(this.getString(R.string.LblText_ByRouteCustomer));
                        break;
                }

                String tempConditionType = ((PrintSettings) promoSummaries.get(promoIndex)).prefix;
                // Both null and empty condition types hide the row, so the label never sits next
                // to a blank value.
                if (tempConditionType != null && tempConditionType.length() > 0) {
                    conditionTypeText.setText(tempConditionType);
                } else {
                    findViewById(R.id.llConditionType).setVisibility(View.GONE);
                }

            } else {
                //to initialize Condition, Description, Promo Type, MinSKU Count

                descText.setText(((SalesRecord) promoItems.get(promoIndex)).locationCode);
                codeText.setText(((SalesRecord) promoItems.get(promoIndex)).tenantCode);
                basicText.setText(String.valueOf(((SalesRecord) promoItems.get(promoIndex)).itemCode));
                promoTypeText.setText(((SalesRecord) promoItems.get(promoIndex)).routeCode);

                // The SalesRecord path asks PromotionUtils for the minimum SKU, based on the plan
                // number and the record's unitCount, and truncates the result to int. For example,
                // 2.7 is shown as 2, and any result below 1 hides the row.
                final int minSkuTemp = (int) PromotionUtils.getMinSku(this, promoPlanNumber, ((SalesRecord) promoItems.get(promoIndex)).unitCount);
                // Unlike the summary path, this path sets the row visible as well as hidden,
                // because a previous or next press can move from a plan with no minimum to one
                // that has a minimum.
                if (minSkuTemp != 0) {
                    minSkuText.setText(String.valueOf(minSkuTemp));
                    ((LinearLayout) this.findViewById(R.id.linMinSKU)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) this.findViewById(R.id.linMinSKU)).setVisibility(View.GONE);
                }

                // Same code-to-label mapping as the summary path, here read from lineNumber, the
                // field that loadPromoPlanNo copies into allowQuota.
                switch (((SalesRecord) promoItems.get(promoIndex)).lineNumber) {
                    case 0:
                        quotaText.setText(this.getString(R.string.LblText_NoQuota));
                        break;
                    case 1:
                        quotaText.setText(this.getString(R.string.LblText_ByRouteQuota));
                        break;
                    case 2:
                        quotaText.setText(this.getString(R.string.LblText_ByCustomerQuota));
                        break;
                    case 3:
                        quotaText.setText(this.getString(R.string.LblText_ByRouteCustomer));
                        break;
                }

                String tempConditionType = ((SalesRecord) promoItems.get(promoIndex)).remarks;
                if (tempConditionType != null && tempConditionType.length() > 0) {
                    conditionTypeText.setText(tempConditionType);
                    findViewById(R.id.llConditionType).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llConditionType).setVisibility(View.GONE);
                }

            }

            //Full screen
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Adding FULLSCREEN while clearing FORCE_NOT_FULLSCREEN undoes what onToggleStatusbar
            // sets, so each rebuild hides the status bar again.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            //Gesture Detection
            gestureDetector = new GestureDetector(this);
        } catch (Exception ex) {
            AppHelper.logException("initialize" ,ex, getClass().getSimpleName());
        }
    }

    /**
     * Click handler that shows or hides the info panel, keeping infoExpanded in step with what is
     * on screen.
     */
    public void btnCollapseExpand(View v) {

        LinearLayout linInfo = (LinearLayout) findViewById(R.id.linInfo);
        if (infoExpanded) {
            infoExpanded = false;
            linInfo.setVisibility(View.GONE);
        } else {
            infoExpanded = true;
            linInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the remarks and the start and end dates for the plan and customer from the first row
     * of the result. If the cursor is null or has no rows, the three views keep their earlier
     * text.
     */
    public final void loadMorePromoDetails() {

        try {
            PromotionQuery promoDB = new PromotionQuery(PromotionDetailsMain.this);
            Cursor detailsCursor;
            detailsCursor = promoDB.getPromotionStartEndDate(promoPlanNumber, customerId);
            if (detailsCursor != null) {

                if (detailsCursor.moveToFirst()) {


                    longDescText.setText(detailsCursor.getString(detailsCursor
                            .getColumnIndex("PromotionRemarks")));
                    // The row is hidden when the stored remarks are empty and shown again
                    // otherwise, so moving between plans always leaves it in the right state.
                    if (longDescText.getText().toString().length() == 0) {
                        (this.findViewById(R.id.llLongDesc)).setVisibility(View.GONE);
                    } else {
                        (this.findViewById(R.id.llLongDesc)).setVisibility(View.VISIBLE);
                    }
                    startDateText.setText(AppUtils.formatDateToDdMmYyyy(detailsCursor.getString(detailsCursor
                            .getColumnIndex("StartDate"))));
                    endDateText.setText(AppUtils.formatDateToDdMmYyyy(detailsCursor.getString(detailsCursor
                            .getColumnIndex("EndDate"))));
                }
                // The cursor is closed only when no exception occurs before this point; an error
                // while reading a column skips straight to the catch.
                detailsCursor.close();
            }

        } catch (Exception ex) {
            AppHelper.logException("loadMorePromoDetails",ex, getClass().getSimpleName());
        }
    }

    /**
     * Sets promoPlanNumber, quotaCode, allowQuota, promoTypeCode and promoQualification, then
     * counts the qualification and quota rows that loadTabs checks.
     */
    public final void loadPromoPlanNo() {

        try {
            // Callers other than OrderTaking pass a single plan in the intent, so there is nothing
            // to step through and the previous and next buttons are hidden.
            if (!callingClass.equals("OrderTaking")) {

                findViewById(R.id.btnPrevFilter).setVisibility(View.GONE);
                findViewById(R.id.btnNextFilter).setVisibility(View.GONE);

                promoPlanNumber = getIntent().getIntExtra("PromoPlanNumber", 0);
                quotaCode = getIntent().getStringExtra("QuotaCode");
                allowQuota = getIntent().getIntExtra("AllowQuota", 0);
                promoTypeCode = getIntent().getIntExtra("PromoTypeCode", 0);
                // PromoQualification defaults to 1, so the Qualification tab is allowed unless the
                // caller explicitly passes 0.
                promoQualification = getIntent().getIntExtra("PromoQualification", 1);
            } else {
                if (promoItems != null && promoItems.size() != 0) {

                    String itemLevel;
                    itemLevel = getIntent().getStringExtra("PromoItemNumber");

                    // Collects every plan whose customerCode equals the PromoItemNumber extra. For
                    // example, three matching records give three stops for the previous and next
                    // buttons.
                    if (itemLevel != null) {
                        for (int i = 0; i < promoItems.size(); i++) {

                            SalesRecord record = (SalesRecord) promoItems.get(i);
                            if (itemLevel.equals(record.customerCode)) {
                                filteredPlans.add(record);
                            }
                        }
                    }

                    // The first match becomes the current plan. With no match only promoPlanNumber
                    // is reset to 0, and the other flags keep their earlier static values.
                    if (filteredPlans.size() != 0) {
                        promoPlanNumber = ((SalesRecord) filteredPlans.get(0)).sequenceNumber;
                        quotaCode = ((SalesRecord) filteredPlans.get(0)).reference;
                        allowQuota = ((SalesRecord) filteredPlans.get(0)).lineNumber;
                        promoTypeCode = ((SalesRecord) filteredPlans.get(0)).typeCode;
                        promoQualification = ((SalesRecord) filteredPlans.get(0)).quantity;
                    } else {
                        promoPlanNumber = 0;
                    }

                    // With zero or one matching plan the buttons would have nowhere to go, so they
                    // are hidden.
                    if (filteredPlans.size() <= 1) {
                        findViewById(R.id.btnPrevFilter).setVisibility(View.GONE);
                        findViewById(R.id.btnNextFilter).setVisibility(View.GONE);
                    }

                } else {

                    findViewById(R.id.btnPrevFilter).setVisibility(View.GONE);
                    findViewById(R.id.btnNextFilter).setVisibility(View.GONE);
                }
            }

            //set the count of qualification and quota list for tabs
            PromotionQuery tabQuery = new PromotionQuery(PromotionDetailsMain.this);
            // The quota count uses the route count first and falls back to the customer count only
            // when the route count is zero. The same steps are repeated in loadFilteredPlanFlags.
            qualificationCount = (int) tabQuery.getQualificationCount(promoPlanNumber, quotaCode);
            quotaCount = (int) tabQuery.getRoutePromotionQuotaCount(promoPlanNumber, quotaCode);
            if (quotaCount == 0) {
                quotaCount = (int) tabQuery.getCustomerPromotionQuotaCount(promoPlanNumber, customerId, quotaCode);
            }

        } catch (Exception ex) {
            AppHelper.logException("loadPromoPlanNo",ex, getClass().getSimpleName());
        }
    }

    /**
     * The event goes to super first so views still get their clicks. The result is then whatever
     * the gesture detector returns, or false before initialize has created it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector != null && gestureDetector.onTouchEvent(ev);
    }

    /**
     * Rebuilds the tab row from nothing on every call and sets assignmentTabState and
     * qualificationTabState to match the tabs it adds.
     */
    public final void loadTabs() {

        try {
            // Both states are reset first, so a tab dropped in this pass does not keep the state
            // it had on an earlier plan.
            assignmentTabState = 0;
            qualificationTabState = 0;

            final Resources res = getResources();
            final TabHost tabHost = getTabHost();
            // Moves to the first tab before removing all tabs, so the rebuild starts from the
            // first position.
            if (tabHost.getCurrentTab() != 0) {
                tabHost.setCurrentTab(0);
            }
            tabHost.clearAllTabs();

            // Status comes only from promoItems and stays 0 when that list is empty or the screen
            // uses promoSummaries. Status 0
            // allows the Range, Qualification and Quota tabs. A nonzero status with a nonzero
            // lineNumber adds Customer Quota instead.
            int promoStatus = 0;
            // The status lookup is skipped for summary callers because promoIndex then refers to
            // promoSummaries, not promoItems.
            if (promoItems.size() > 0 && !(callingClass.equals("CustPromoList") || callingClass.equals("PromotionSummary"))) {
                promoStatus = ((SalesRecord) promoItems.get(promoIndex)).status;
            }

            if (promoStatus == 0) {
                //-- Main Sales Range
                Intent intent = new Intent(this, PromotionMinMax.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, PromotionMinMax.class);

                tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_Range))
                        .setIndicator(getString(R.string.LblText_Range),
                                res.getDrawable(R.drawable.range_tab_drawable))
                        .setContent(intent));

            }

            // Three conditions must all hold: the plan allows qualification, at least one
            // qualification row exists, and status is 0.
            if (promoQualification != 0) {
                if (qualificationCount > 0) {
                    if (promoStatus == 0) {
                        //-- Qualification tab
                        Intent intent = new Intent(this, PromotionDetailsQualification.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(this, PromotionDetailsQualification.class);

                        tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_Qualification))
                                .setIndicator(getString(R.string.LblText_Qualification),
                                        res.getDrawable(R.drawable.qualification_tab_drawable))
                                .setContent(intent));
                        qualificationTabState = 1;
                    }
                }
            }

            // Type codes 4 and 7 add the Assignment tab whatever the status is. That makes it the
            // one tab that can sit beside Customer Quota.
            if (promoTypeCode == 4 || promoTypeCode == 7) {
                //-- Assignment

                Intent intent2 = new Intent(this, PromotionDetailsAssignment.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.setClass(this, PromotionDetailsAssignment.class);

                tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_Assignment))
                        .setIndicator(getString(R.string.LblText_Assignment),
                                res.getDrawable(R.drawable.assignment_tab_drawable))
                        .setContent(intent2));

                // For example, qualification 1 with status 0 gives state 2, status 2 gives 0, and
                // qualification 0 with status 0 gives 1.
                if (promoQualification != 0
                        && promoStatus == 0) {
                    assignmentTabState = 2;
                } else if (promoStatus == 2) {
                    assignmentTabState = 0;
                } else {
                    assignmentTabState = 1;
                }
            }

            if (allowQuota != 0) {
                if (quotaCount > 0) {
                    if (promoStatus == 0) {
                        //-- Quota tab
                        Intent intent4 = new Intent(this, PromotionQuota.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent4.setClass(this, PromotionQuota.class);

                        tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_Quota))
                                .setIndicator(getString(R.string.LblText_Quota),
                                        res.getDrawable(R.drawable.qualification_tab_drawable))
                                .setContent(intent4));

                    }
                }
            }

            // Short-circuit keeps the list access valid: a nonzero status can only have been read
            // from promoItems at promoIndex.
            if (promoStatus != 0 && ((SalesRecord) promoItems.get(promoIndex)).lineNumber != 0) {
                //-- Customer Quota tab
                Intent intent5 = new Intent(this, PromotionCustQuota.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent5.setClass(this, PromotionCustQuota.class);

                tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_Cust_Quota))
                        .setIndicator(getString(R.string.LblText_Cust_Quota),
                                res.getDrawable(R.drawable.qualification_tab_drawable))
                        .setContent(intent5));

                // Index 1 selects Customer Quota when Assignment was added first, which is the
                // only tab that can come before it when status is nonzero.
                tabHost.setCurrentTab(1);
            } else {
                tabHost.setCurrentTab(0);
            }

            // The listener is registered again after each rebuild, which replaces the one set on
            // the earlier pass.
            tabHost.setOnTabChangedListener(new TabChangeListener(PromotionDetailsMain.this, 1));

        } catch (Exception ex) {
            AppHelper.logException("loadTabs",ex, getClass().getSimpleName());
        }

    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    /**
     * dx is positive for a rightward swipe, and dy is positive for an upward one because it
     * subtracts the second Y from the first.
     */
    @Override
    public final boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent,
                           float velocityX, float velocityY) {

        try {
            float dx = secondEvent.getX() - firstEvent.getX();
            float dy = firstEvent.getY() - secondEvent.getY();

            // Horizontal fling: vertical drift under 250, horizontal speed at least 200 and
            // distance at least 120. For example, 100 to 300 in X with 30 of drift at speed 800
            // gives dx 200 and closes the screen, while a leftward fling is consumed with no
            // action.
            if (Math.abs(dy) < 250 && Math.abs(velocityX) >= 200 && Math.abs(dx) >= 120) {
                if (dx > 0) {
                    finish();
                }
                return true;
            }
            // A vertical fling of the same size is consumed but does nothing, so it cannot trigger
            // anything else.
            if (Math.abs(dx) < 250 && Math.abs(velocityY) >= 200 && Math.abs(dy) >= 120) {
                return true;
            }
        } catch (Exception ex) {
            AppHelper.logException("onFling" ,ex, getClass().getSimpleName());
        }

        return false;
    }

    /**
     * Steps back through filteredPlans and wraps from the first to the last. With three plans,
     * index 0 goes to index 2. If the current plan is not in the list, the plan number stays the
     * same and the screen is only reloaded.
     */
    public void onBtnPrevFilter(View v) {

        try {
            for (int i = 0; i < filteredPlans.size(); i++) {
                if (((SalesRecord) filteredPlans.get(i)).sequenceNumber == promoPlanNumber) {
                    if (i == 0) {
                        promoPlanNumber = ((SalesRecord) filteredPlans.get(filteredPlans.size() - 1)).sequenceNumber;
                    } else {
                        promoPlanNumber = ((SalesRecord) filteredPlans.get(i - 1)).sequenceNumber;
                    }
                    break;
                }
            }
            // Reruns the onCreate chain. The flags and counts must be refreshed before loadTabs
            // decides which tabs to show.
            loadFilteredPlanFlags();
            getPromotionPosition();
            initialize();
            loadTabs();
            loadMorePromoDetails();
        } catch (Exception ex) {
            AppHelper.logException("onBtnPrevFilter",ex, getClass().getSimpleName());
        }
    }

    /**
     * Mirror of onBtnPrevFilter that wraps from the last plan to the first. With three plans,
     * index 2 goes to index 0.
     */
    public void onBtnNextFilter(View v) {

        try {
            for (int i = 0; i < filteredPlans.size(); i++) {
                if (((SalesRecord) filteredPlans.get(i)).sequenceNumber == promoPlanNumber) {
                    if (i < filteredPlans.size() - 1) {
                        promoPlanNumber = ((SalesRecord) filteredPlans.get(i + 1)).sequenceNumber;
                    } else {
                        promoPlanNumber = ((SalesRecord) filteredPlans.get(0)).sequenceNumber;
                    }
                    break;
                }
            }
            loadFilteredPlanFlags();
            getPromotionPosition();
            initialize();
            loadTabs();
            loadMorePromoDetails();
        } catch (Exception ex) {
            AppHelper.logException("onBtnNextFilter",ex, getClass().getSimpleName());
        }
    }

    /**
     * Copies the quota code, quota flag, type and qualification from the filtered plan that
     * matches promoPlanNumber, then recounts rows the same way loadPromoPlanNo does. Exceptions
     * here are caught by the button handlers.
     */
    private void loadFilteredPlanFlags() {
        for (int i = 0; i < filteredPlans.size(); i++) {
            SalesRecord record = (SalesRecord) filteredPlans.get(i);
            if (record.sequenceNumber == promoPlanNumber) {
                quotaCode = record.reference;
                allowQuota = record.lineNumber;
                promoTypeCode = record.typeCode;
                promoQualification = record.quantity;
                break;
            }
        }
        PromotionQuery tabQuery = new PromotionQuery(PromotionDetailsMain.this);
        qualificationCount = (int) tabQuery.getQualificationCount(promoPlanNumber, quotaCode);
        quotaCount = (int) tabQuery.getRoutePromotionQuotaCount(promoPlanNumber, quotaCode);
        if (quotaCount == 0) {
            quotaCount = (int) tabQuery.getCustomerPromotionQuotaCount(promoPlanNumber, customerId, quotaCode);
        }
    }

    @Override
    public final void onLongPress(MotionEvent event) {

    }

    @Override
    public final boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Feeds the gesture detector and always returns true, so the activity consumes every touch
     * that reaches it.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Shows the status bar by reversing the flags initialize set, then schedules a UiTimerTask
     * after AppConstants.statusBarHideDelay.
     */
    public void onToggleStatusbar(View v) {

        try {

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            //show statusbar
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Each press creates a new Timer and task and cancels the earlier one.
            if (statusBarTimer != null) {
                statusBarTimer.cancel();
            }
            statusBarTimer = new Timer();
            UiTimerTask timerTask = new UiTimerTask(PromotionDetailsMain.this, 2);
            // The timer is also cancelled in onDestroy, so no scheduled task runs after the screen
            // has closed.
            statusBarTimer.schedule(timerTask, AppConstants.statusBarHideDelay);

        } catch (Exception ex) {
            AppHelper.logException("onToggleStatusbar",ex, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first Back press closes the screen. Repeats from holding the key, and all other
        // keys, return false without reaching the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            finish();

            return true;
        }

        return false;
    }

    @Override
    public final void onDestroy() {
        // Cancels any pending status bar task before the activity goes away.
        if (statusBarTimer != null) {
            statusBarTimer.cancel();
        }
        // Removes the registration that markActivityLoaded checked in onCreate.
        AppUtils.removeLoadedActivity(PromotionDetailsMain.this, "PromotionDetailsMain - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both arguments are the simple class name, so the screen is logged as
        // PromotionDetailsMain.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
