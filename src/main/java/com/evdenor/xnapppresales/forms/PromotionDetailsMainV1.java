/*
 * Shows the details of one promotion picked from a list that the calling screen left in a static
 * field. onCreate reads the "CallingClass" extra, points promoList or customerPromoList at that
 * screen's list, then runs loadPromoPlanNo, findPromotionPosition and populateViews in that order,
 * because each step reads the static plan number and position the step before it set.
 * populateViews fills the header from a PrintSettings or SalesRecord entry, and loadTabs works out
 * which tabs exist and at which index. The tab count goes to a TabsPagerAdapter, and
 * loadTabContent later fills a fragment by comparing the current page with the stored tab indices.
 * When several entries share one item number, the Previous and Next menu items move through
 * promoPlanList and rebuild the whole view.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import androidx.core.content.ContextCompat;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.model2.PrintSettings;
import app.print.DrawableHelper;
import app.promo.quota.PromotionUtils;
import app.ui2.ActionTouchListener;
import app.ui2.ClickListener2;
import app.ui2.PromotionPageListener;
import app.ui2.TabsPagerAdapter;
import app.ui4.CustomerProfileTabFragment;
import app.ui4.ItemInfo;
import app.ui4.PromotionAssignmentFragment;
import app.ui4.PromotionDetailsFragment;
import app.ui4.PromotionQualificationFragment;
import app.ui5.PromoOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DividerDecoration;
import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionDetailsMainV1 extends VelmetixBaseFragmentActivity
{
    /**
     * SalesRecord entries for callers other than CustPromoList, PromotionSummary and QPSPromotion.
     * onCreate assigns another screen's list here, so both names refer to the same list object.
     */
    public static ArrayList promoList = new ArrayList();
    /**
     * PrintSettings entries used when the caller is CustPromoList, PromotionSummary or
     * QPSPromotion. Their depth field plays the role of the plan number.
     */
    public static ArrayList customerPromoList = new ArrayList();
    /**
     * Key of the promotion on screen. findPromotionPosition matches it against depth or
     * sequenceNumber to find promoPosition, and selectNextPromo or selectPreviousPromo change it.
     */
    public static int promoPlanNumber = 0;
    public static String quotaCode = null;
    public static int customerId = 0;
    public static int promoQualification = 0;
    public static int promoTypeCode = 0;
    /**
     * Taken from the "CallingClass" extra and compared by string in most methods to choose between
     * the two lists and their field layouts. If the extra is missing, the switch in onCreate
     * throws; the exception is caught and logged, and nothing is populated.
     */
    public static String callingClass;
    /**
     * Index into whichever list callingClass selects. findPromotionPosition changes it only on a
     * match, so with no match it keeps its earlier value, which starts at 0.
     */
    public static int promoPosition = 0;
    /**
     * Entries of promoList whose customerCode equals the "PromoItemNumber" extra. Only the
     * OrderTaking and InvoiceSales callers fill it, and the previous and next navigation moves
     * through it.
     */
    public final ArrayList promoPlanList = new ArrayList();
    /**
     * Tracked by btnCollapseExpand instead of reading the panel's visibility. toggleStatusBar does
     * not update it.
     */
    public boolean infoExpanded = true;
    public TextView basicText;
    public TextView promoTypeText;
    public TextView descriptionText;
    public TextView quotaText;
    public TextView startDateText;
    public TextView endDateText;
    public TextView longDescriptionText;
    public TextView uomText;
    public TextView conditionTypeText;
    public TextView minSkuText;
    public TextView mechanicsText;
    public TextView promoCodeText;
    /**
     * Number of qualification rows returned by PromotionQuery for the current plan and quota code.
     * The qualification tab is added only when this is above zero.
     */
    public int qualificationCount = 0;
    /**
     * Number of tabs loadTabs decided on. populateViews hands it to the pager adapter as its page
     * count.
     */
    public int tabCount = 0;
    /**
     * The level or status field of the current entry. Any non-zero value removes the details and
     * qualification tabs and makes populateViews open the customer tab instead of the default one.
     */
    public int promoLinkType = 0;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    /**
     * Each tab index is -1 when that tab is absent, otherwise its page position as assigned by
     * loadTabs. Because a page position is never -1, an absent tab can never match the current
     * page in loadTabContent.
     */
    public static int qualificationTabIndex = 0;
    public static int detailsTabIndex = 0;
    public static int routeTabIndex = 0;
    public static int customerTabIndex = 0;
    public static int locationTabIndex = 0;

    ///////////////////////////////////////////////////////////////////////////
    // Slab quota values
    public static int assignmentGroup;
    public static int slabMinQty;
    public static int slabPromoNumber;
    public static int itemTabIndex;
    public static int slabGroupNumber;
    public static int assignmentQuota;

    /**
     * True only when loadPromoPlanNo found more than one matching entry. In that case onCreate
     * adds the Previous and Next menu items.
     */
    public boolean hasMultiplePromos = false;
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void toggleStatusBar() {
        try {
            LinearLayout linInfo = (LinearLayout) findViewById(R.id.linInfo);
            if (linInfo.isShown()) {
                linInfo.setVisibility(View.GONE);
            } else {
                linInfo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("onToggleStatusbar", e, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the menu with only two entries. Id 132 means previous and id 133 means next, the
     * same ids onMenuIconSelected dispatches on and onCreate passes to setupCustomToolbar.
     */
    @Override
    public final void populateOneClickSubMenu(Menu menu) {
        menu.clear();
        menu.add(Menu.FIRST, 132, 0, R.string.LblText_Previous);
        menu.findItem(132).setIcon(2131230885);
        menu.add(Menu.FIRST, 133, 0, R.string.LblText_Next);
        menu.findItem(133).setIcon(2131230934);
    }

    @Override
    public final void onMenuIconSelected(int id) {
        try {
            // Ids other than 132 and 133 fall through and do nothing.
            if (id == 132) {
                selectPreviousPromo();
            } else if (id == 133) {
                selectNextPromo();
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
    }

    /**
     * Linear scan of the active list, where the first entry whose plan number equals
     * promoPlanNumber wins. For example, plan numbers 10, 20, 30 with promoPlanNumber 20 give
     * promoPosition 1. With no match, promoPosition is left as it was.
     */
    public final void findPromotionPosition() {
        try {
            // These three callers store their promotions as PrintSettings and keep the plan number
            // in depth.
            if (callingClass.equals("CustPromoList") || callingClass.equals("PromotionSummary") || callingClass.equals("QPSPromotion")) {
                for (int i = 0; i < customerPromoList.size(); i++) {
                    PrintSettings promoObj = (PrintSettings) customerPromoList.get(i);
                    int planNumber = promoObj.depth;
                    if (promoPlanNumber == planNumber) {
                        promoPosition = i;
                        break;
                    }
                }
            } else {
                // All other callers use SalesRecord and keep the plan number in sequenceNumber.
                for (int i = 0; i < promoList.size(); i++) {
                    SalesRecord promoObj = (SalesRecord) promoList.get(i);
                    int planNumber = promoObj.sequenceNumber;
                    if (promoPlanNumber == planNumber) {
                        promoPosition = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getPromotionPosition", e, getClass().getSimpleName());
        }
    }

    /**
     * Fills the header, builds the tabs and pager, attaches listeners and loads the dates for the
     * entry at promoPosition. onCreate calls it, and so does each previous or next step, so it
     * finds the views again and creates a new adapter on every call.
     */
    public final void populateViews() {
        try {
            LinearLayout linPromoViewPager = (LinearLayout) findViewById(R.id.linPromoViewPager);
            LinearLayout linInfo = (LinearLayout) findViewById(R.id.linInfo);

            basicText = (TextView) findViewById(R.id.txtBasic);
            promoTypeText = (TextView) findViewById(R.id.txt_PromoType);
            descriptionText = (TextView) findViewById(R.id.txtDesc);
            quotaText = (TextView) findViewById(R.id.txt_PromoQuota);
            startDateText = (TextView) findViewById(R.id.tvStartDate);
            endDateText = (TextView) findViewById(R.id.tvEndDate);
            longDescriptionText = (TextView) findViewById(R.id.tvDescription);
            mechanicsText = (TextView) findViewById(R.id.txt_Promo_MechanicsValue);
            uomText = (TextView) findViewById(R.id.tvUOM);
            conditionTypeText = (TextView) findViewById(R.id.tvConditionType);
            minSkuText = (TextView) findViewById(R.id.txt_MinSKUValue);
            promoCodeText = (TextView) findViewById(R.id.txt_PromoCode);

            // PrintSettings fields map as follows: tag to the short description, label to both the
            // title and the promo code, footer to the basic text, and header to the promo type.
            if (callingClass.equals("CustPromoList") || callingClass.equals("PromotionSummary") || callingClass.equals("QPSPromotion")) {
                descriptionText.setText(((PrintSettings) customerPromoList.get(promoPosition)).tag);
                titleView.setText(((PrintSettings) customerPromoList.get(promoPosition)).label);
                String bOf = String.valueOf(((PrintSettings) customerPromoList.get(promoPosition)).footer);
                basicText.setText(bOf);
                promoTypeText.setText(((PrintSettings) customerPromoList.get(promoPosition)).header);
                promoCodeText.setText(((PrintSettings) customerPromoList.get(promoPosition)).label);
                //////////////////////
                if (((PrintSettings) customerPromoList.get(promoPosition)).mode != 0) {
                    minSkuText.setText(String.valueOf(((PrintSettings) customerPromoList.get(promoPosition)).mode));
                } else {
                    minSkuText.setText("0");
                }
                //////////////////////
                if (((PrintSettings) customerPromoList.get(promoPosition)).pageSize == 1 &&
                        (((PrintSettings) customerPromoList.get(promoPosition)).fieldCount < 1 ||
                        ((PrintSettings) customerPromoList.get(promoPosition)).fieldCount > 3)) {
                    quotaText.setText(getString(R.string.LblText_ByLocationQuota));
                } else {
                    switch (((PrintSettings) customerPromoList.get(promoPosition)).fieldCount) {
                        case 0:
                            if (((PrintSettings) customerPromoList.get(promoPosition)).pageSize == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationQuota));
                            } else {
                                quotaText.setText(getString(R.string.LblText_NoQuota));
                            }
                            break;
                        case 1:
                            if (((PrintSettings) customerPromoList.get(promoPosition)).pageSize == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationANDRoute));
                            } else {
                                quotaText.setText(getString(R.string.LblText_ByRouteQuota));
                            }
                            break;
                        case 2:
                            if (((PrintSettings) customerPromoList.get(promoPosition)).pageSize == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationANDCustomer));
                            } else {
                                quotaText.setText(getString(R.string.LblText_ByCustomerQuota));
                            }
                            break;
                        case 3:
                            if (((PrintSettings) customerPromoList.get(promoPosition)).pageSize == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationANDRouteAndCustomer));
                            } else {
                                quotaText.setText(getString(R.string.LblText_ByRouteCustomer));
                            }
                            break;
                    }
                }
                //////////////////////

                String conditionType = ((PrintSettings) customerPromoList.get(promoPosition)).prefix;
                if (conditionType != null && conditionType.length() > 0) {
                    conditionTypeText.setText(conditionType);
                } else {
                    conditionTypeText.setText("");
                }

                // The extra field holds mechanics codes. Each digit 1, 2 or 3 is replaced in turn
                // by its label, so "1,3" becomes the incremental-sales label, a comma and the
                // growth label. Empty or "0" hides the mechanics row, and a null value leaves its
                // visibility unchanged.
                if (((PrintSettings) customerPromoList.get(promoPosition)).extra != null) {
                    if ((!((PrintSettings) customerPromoList.get(promoPosition)).extra.isEmpty()) &&
                            (!((PrintSettings) customerPromoList.get(promoPosition)).extra.equals("0"))) {
                        findViewById(R.id.lin_PromoMechanics).setVisibility(View.VISIBLE);

                        String mechanics = ((PrintSettings) customerPromoList.get(promoPosition)).extra
                                .replace("1", getString(R.string.LblText_Incremental_Sales))
                                .replace("2", getString(R.string.LblText_Running_Rate))
                                .replace("3", getString(R.string.LblText_Growth));
                        mechanicsText.setText(mechanics);
                    } else {
                        findViewById(R.id.lin_PromoMechanics).setVisibility(View.GONE);
                    }
                }
            } else {
                // SalesRecord fields map as follows: locationCode to the description, itemCode to
                // the basic text, routeCode to the promo type and tenantCode to the promo code.
                // The title is a fixed string here, not taken from the entry.
                descriptionText.setText(((SalesRecord) promoList.get(promoPosition)).locationCode);
                titleView.setText(R.string.TitleText_PromotionInfo);
                String bOf = String.valueOf(((SalesRecord) promoList.get(promoPosition)).itemCode);
                basicText.setText(bOf);
                promoTypeText.setText(((SalesRecord) promoList.get(promoPosition)).routeCode);
                promoCodeText.setText(((SalesRecord) promoList.get(promoPosition)).tenantCode);
                //////////////////////
                int minSku = (int) PromotionUtils.getMinSku(this, promoPlanNumber, ((SalesRecord) promoList.get(promoPosition)).unitCount);
                if (minSku != 0) {
                    minSkuText.setText(String.valueOf(minSku));
                } else {
                    minSkuText.setText("0");
                }
                //////////////////////
                if (((SalesRecord) promoList.get(promoPosition)).flag == 1 &&
                        (((SalesRecord) promoList.get(promoPosition)).lineNumber < 1 ||
                        ((SalesRecord) promoList.get(promoPosition)).lineNumber > 3)) {
                    quotaText.setText(getString(R.string.LblText_ByLocationQuota));
                } else {
                    switch (((SalesRecord) promoList.get(promoPosition)).lineNumber) {
                        case 0:
                            if (((SalesRecord) promoList.get(promoPosition)).flag == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationQuota));
                            } else {
                                quotaText.setText(getString(R.string.LblText_NoQuota));
                            }
                            break;
                        case 1:
                            if (((SalesRecord) promoList.get(promoPosition)).flag == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationANDRoute));
                            } else {
                                quotaText.setText(getString(R.string.LblText_ByRouteQuota));
                            }
                            break;
                        case 2:
                            if (((SalesRecord) promoList.get(promoPosition)).flag == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationANDCustomer));
                            } else {
                                quotaText.setText(getString(R.string.LblText_ByCustomerQuota));
                            }
                            break;
                        case 3:
                            if (((SalesRecord) promoList.get(promoPosition)).flag == 1) {
                                quotaText.setText(getString(R.string.LblText_ByLocationANDRouteAndCustomer));
                            } else {
                                quotaText.setText(getString(R.string.LblText_ByRouteCustomer));
                            }
                            break;
                    }
                }
                //////////////////////
                String conditionType = ((SalesRecord) promoList.get(promoPosition)).remarks;
                if (conditionType != null && conditionType.length() > 0) {
                    conditionTypeText.setText(conditionType);
                } else {
                    conditionTypeText.setText("");
                }
                //////////////////////
                try {
                    if (((SalesRecord) promoList.get(promoPosition)).salesmanCode != null &&
                            !((SalesRecord) promoList.get(promoPosition)).salesmanCode.isEmpty() &&
                            !((SalesRecord) promoList.get(promoPosition)).salesmanCode.equals("0")) {
                        findViewById(R.id.lin_PromoMechanics).setVisibility(View.VISIBLE);

                        String mechanics = ((SalesRecord) promoList.get(promoPosition)).salesmanCode
                                .replace("1", getString(R.string.LblText_Incremental_Sales))
                                .replace("2", getString(R.string.LblText_Running_Rate))
                                .replace("3", getString(R.string.LblText_Growth));
                        mechanicsText.setText(mechanics);
                    } else {
                        findViewById(R.id.lin_PromoMechanics).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppHelper.logException("marrPromoList", e, getClass().getSimpleName());
                }
            }

            // Must run before the adapter is made, because the adapter's count comes from the
            // tabCount this call computes.
            loadTabs();

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llViewPagerHeader);
            // mutate gives this header its own drawable state, so the tint does not spread to
            // other views sharing the same background.
            Drawable drawable = DrawableHelper.wrap(linearLayout.getBackground()).mutate();
            TintUtils.applyTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            // Setup ViewPager and TabLayout
            viewPager = findViewById(R.id.pager_promotion_details);
            tabLayout = findViewById(R.id.sliding_tabs_promotion_details);

            // The selected indicator colour is set twice; the later transparent value wins,
            // leaving a 1 dip indicator that cannot be seen.
            tabLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            tabLayout.setSelectedIndicatorThicknessDips(1);
            tabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));

            TabsPagerAdapter adapter;
            // A new adapter is built on each populateViews call. Its page count is tabCount and
            // its source is this activity.
            adapter = new TabsPagerAdapter(getSupportFragmentManager(),
                    0, 10);
            adapter.source = this;
            adapter.count = tabCount;
            viewPager.setAdapter(adapter);

            // Set ViewPager to TabLayout
            tabLayout.setViewPager(viewPager);

            // For linked promotions the details tab does not exist, so the customer tab is opened
            // and filled straight away. Otherwise the first existing tab in selectDefaultTab's
            // order is chosen.
            if (promoLinkType != 0) {
                loadTabContent(customerTabIndex);
            } else {
                selectDefaultTab();
            }

            // The UOM row is hidden for every promotion.
            findViewById(R.id.llUOM).setVisibility(View.GONE);

            tabLayout.setOnPageChangeListener(new PromotionPageListener(this));
            tabLayout.setOnTouchListener(new ActionTouchListener(2));
            viewPager.setOnTouchListener(new ActionTouchListener(3));
            tabLayout.setOnClickListener(new ClickListener2(1));

            ///////////////////////////////////////////////////////////////////////////
            // Load Promo Details
            loadPromoDetails();

            // The whole extra-details block is hidden only when there is no long description and
            // the mechanics text is empty or "0".
            if (longDescriptionText.getText().toString().length() == 0 &&
                    (mechanicsText.getText().toString().equals("0") || mechanicsText.getText().toString().isEmpty())) {
                findViewById(R.id.linInn5).setVisibility(View.GONE);
            } else {
                findViewById(R.id.linInn5).setVisibility(View.VISIBLE);
            }
            ///////////////////////////////////////////////////////////////////////////

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Only the first row is used. Remarks fill the long description and hide its row when empty,
     * and both dates go through AppUtils.formatDateToDdMmYyyy. A missing column makes
     * getColumnIndexOrThrow throw, which is logged.
     */
    public final void loadPromoDetails() {
        try {
            PromotionQuery promotion = new PromotionQuery(this);
            Cursor promotionCursor = promotion.getPromotionStartEndDate(promoPlanNumber, customerId);
            if (promotionCursor != null) {
                if (promotionCursor.moveToFirst()) {
                    longDescriptionText.setText(promotionCursor.getString(
                            promotionCursor.getColumnIndexOrThrow(
                                    "PromotionRemarks")));

                    if (longDescriptionText.getText().toString().length() == 0) {
                        findViewById(R.id.llLongDesc).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.llLongDesc).setVisibility(View.VISIBLE);
                    }

                    startDateText.setText(AppUtils.formatDateToDdMmYyyy(promotionCursor.getString(
                            promotionCursor.getColumnIndexOrThrow(
                                    "StartDate"))));

                    endDateText.setText(AppUtils.formatDateToDdMmYyyy(promotionCursor.getString(
                            promotionCursor.getColumnIndexOrThrow(
                                    "EndDate"))));
                }
            }
            promotionCursor.close();
        } catch (Exception e) {
            AppHelper.logException("loadMorePromoDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Sets promoPlanNumber, quotaCode, promoTypeCode and promoQualification. OrderTaking and
     * InvoiceSales take them from the first promoList entry whose customerCode matches the
     * "PromoItemNumber" extra; other callers read intent extras. If nothing matches, get(0)
     * throws; the exception is logged and the qualification count is never queried, so it stays 0.
     */
    public final void loadPromoPlanNo() {
        try {
            if (callingClass.equals("OrderTaking") || callingClass.equals("InvoiceSales")) {
                if (promoList != null && promoList.size() != 0) {
                    String sItem = getIntent().getStringExtra("PromoItemNumber");
                    if (sItem != null) {
                        for (int i = 0; i < promoList.size(); i++) {
                            SalesRecord promoObj = (SalesRecord) promoList.get(i);
                            if (sItem.equals(promoObj.customerCode)) {
                                promoPlanList.add(promoObj);
                            }
                        }
                    }
                    promoPlanNumber = ((SalesRecord) promoPlanList.get(0)).sequenceNumber;
                    quotaCode = ((SalesRecord) promoPlanList.get(0)).reference;
                    promoTypeCode = ((SalesRecord) promoPlanList.get(0)).typeCode;
                    promoQualification = ((SalesRecord) promoPlanList.get(0)).quantity;
                    hasMultiplePromos = true;
                    // More than one matching entry enables previous and next navigation through
                    // promoPlanList.
                    if (promoPlanList.size() == 1) {
                        hasMultiplePromos = false;
                    }
                } else {
                    hasMultiplePromos = false;
                }
            } else {
                hasMultiplePromos = false;
                ///////////////////////////////////////////////////////////////////////////
                // Main Information
                promoPlanNumber = getIntent().getIntExtra("PromoPlanNumber", 0);
                quotaCode = getIntent().getStringExtra("QuotaCode");
                getIntent().getIntExtra("AllowQuota", 0);
                promoTypeCode = getIntent().getIntExtra("PromoTypeCode", 0);
                promoQualification = getIntent().getIntExtra("PromoQualification", 1);
            }

            // The count is keyed on both plan number and quota code. loadTabs uses it to decide
            // whether a qualification tab appears.
            PromotionQuery promotionQuery = new PromotionQuery(this);
            int promo = (int) promotionQuery.getQualificationCount(promoPlanNumber, quotaCode);
            qualificationCount = promo;
            int routePromotionQuotaCount = (int) promotionQuery.getRoutePromotionQuotaCount(promoPlanNumber, quotaCode);
            if (routePromotionQuotaCount == 0) {
                promotionQuery.getCustomerPromotionQuotaCount(promoPlanNumber, customerId, quotaCode);
            }
        } catch (Exception e) {
            AppHelper.logException("loadPromoPlanNo", e, getClass().getSimpleName());
        }
    }

    /**
     * Resets every tab index to -1, then gives indices in a fixed order: details, qualification,
     * assignment, route, customer, location. For example, link type 0, qualification on with a
     * count of 2, type 4, lineNumber 3 and flag 0 give details 0, qualification 1, item 2, route
     * 3, customer 4 and tabCount 5.
     */
    public final void loadTabs() {
        try {
            itemTabIndex = -1;
            qualificationTabIndex = -1;
            routeTabIndex = -1;
            customerTabIndex = -1;
            detailsTabIndex = -1;
            locationTabIndex = -1;
            tabCount = 0;

            ///////////////////////////////////////////////////////////////////////////
            // Promo Link Type
            if (callingClass.equals("CustPromoList") || callingClass.equals("PromotionSummary") || callingClass.equals("QPSPromotion")) {
                // An empty list leaves promoLinkType at the value from an earlier call.
                if (customerPromoList.size() > 0) {
                    promoLinkType = ((PrintSettings) customerPromoList.get(promoPosition)).level;
                }
            } else {
                if (promoList.size() > 0) {
                    promoLinkType = ((SalesRecord) promoList.get(promoPosition)).status;
                }
            }

            // The details tab exists only for unlinked promotions.
            if (promoLinkType == 0) {
                detailsTabIndex = tabCount;
                tabCount++;
            }

            /////////////////////////////////////////////////////////////////////////
            // Step 1: Qualification tab
            if (promoQualification != 0) {
                if (qualificationCount > 0) {
                    if (promoLinkType == 0) {
                        qualificationTabIndex = tabCount;
                        tabCount++;
                    }
                }
            }

            /////////////////////////////////////////////////////////////////////////
            // Step 2: Assignment tab for promo types 4 and 7
            if (promoTypeCode == 4 || promoTypeCode == 7) {
                itemTabIndex = tabCount;
                tabCount++;
            }

            /////////////////////////////////////////////////////////////////////////
            // Step 3: Quota tabs
            //
            //      By Route
            //      By Customer/s
            //      By Location
            /////////////////////////////////////////////////////////////////////////
            if (callingClass.equals("CustPromoList") || callingClass.equals("PromotionSummary") || callingClass.equals("QPSPromotion")) {
                // fieldCount 1 or 3 adds a route tab, 2 or 3 adds a customer tab, so 3 adds both,
                // route first. pageSize 1 adds a location tab after them.
                if (((PrintSettings) customerPromoList.get(promoPosition)).fieldCount == 1 ||
                        ((PrintSettings) customerPromoList.get(promoPosition)).fieldCount == 3) {
                    routeTabIndex = tabCount;
                    tabCount++;
                }
                if (((PrintSettings) customerPromoList.get(promoPosition)).fieldCount == 2 ||
                        ((PrintSettings) customerPromoList.get(promoPosition)).fieldCount == 3) {
                    customerTabIndex = tabCount;
                    tabCount++;
                }
                if (((PrintSettings) customerPromoList.get(promoPosition)).pageSize == 1) // By Location
                {
                    locationTabIndex = tabCount;
                    tabCount++;
                }
            } else {
                // Same rule for SalesRecord entries, using lineNumber and flag.
                if (((SalesRecord) promoList.get(promoPosition)).lineNumber == 1 ||
                        ((SalesRecord) promoList.get(promoPosition)).lineNumber == 3) {
                    routeTabIndex = tabCount;
                    tabCount++;
                }
                if (((SalesRecord) promoList.get(promoPosition)).lineNumber == 2 ||
                        ((SalesRecord) promoList.get(promoPosition)).lineNumber == 3) {
                    customerTabIndex = tabCount;
                    tabCount++;
                }
                if (((SalesRecord) promoList.get(promoPosition)).flag == 1) // By Location
                {
                    locationTabIndex = tabCount;
                    tabCount++;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadTabs", e, getClass().getSimpleName());
        }
    }

    /**
     * Finds the current plan in promoPlanList and moves to the following entry, wrapping from the
     * last to the first. For example, with three entries and the current one at index 2, index 0
     * is chosen. With no match the plan number is unchanged, and the view is still rebuilt.
     */
    public final void selectNextPromo() {
        try {
            for (int i = 0; i < promoPlanList.size(); i++) {
                if (((SalesRecord) promoPlanList.get(i)).sequenceNumber == promoPlanNumber) {
                    if (i < promoPlanList.size() - 1) {
                        promoPlanNumber = ((SalesRecord) promoPlanList.get(i + 1)).sequenceNumber;
                        break;
                    } else {
                        promoPlanNumber = ((SalesRecord) promoPlanList.get(0)).sequenceNumber;
                        break;
                    }
                }
            }
            // This order is required: the position must match the new plan before the plan values
            // are refreshed, and both must be current before the views and tabs are rebuilt.
            findPromotionPosition();
            refreshPromoPlanValues();
            populateViews();
        } catch (Exception e) {
            AppHelper.logException("onBtnNextFilter", e, getClass().getSimpleName());
        }
    }

    /**
     * Mirror of selectNextPromo, wrapping from the first entry to the last.
     */
    public final void selectPreviousPromo() {
        try {
            for (int i = 0; i < promoPlanList.size(); i++) {
                if (((SalesRecord) promoPlanList.get(i)).sequenceNumber == promoPlanNumber) {
                    if (i == 0) {
                        promoPlanNumber = ((SalesRecord) promoPlanList.get(promoPlanList.size() - 1)).sequenceNumber;
                        break;
                    } else {
                        promoPlanNumber = ((SalesRecord) promoPlanList.get(i - 1)).sequenceNumber;
                        break;
                    }
                }
            }
            findPromotionPosition();
            refreshPromoPlanValues();
            populateViews();
        } catch (Exception e) {
            AppHelper.logException("onBtnPrevFilter", e, getClass().getSimpleName());
        }
    }

    /**
     * Reloads type, quota code and qualification flag from the promoList entry at promoPosition,
     * and recounts qualifications so loadTabs sees the new promotion. It has no try block, so
     * exceptions reach the caller's catch, which skips populateViews.
     */
    private void refreshPromoPlanValues() {
        SalesRecord promoObj = (SalesRecord) promoList.get(promoPosition);
        promoTypeCode = promoObj.typeCode;
        quotaCode = promoObj.reference;
        promoQualification = promoObj.quantity;
        qualificationCount = (int) new PromotionQuery(this).getQualificationCount(promoPlanNumber, quotaCode);
    }

    /**
     * Moves the pager to the given page, then looks up that page's fragment by the
     * "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter uses. If the fragment
     * has not been created yet, nothing is loaded.
     */
    public final void loadTabContent(int pagerId) {
        viewPager.setCurrentItem(pagerId);
        Fragment frg = null;
        frg = getSupportFragmentManager().
                findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":" + viewPager.getCurrentItem());

        if (frg != null) {

            // Each branch casts the fragment to the type that loadTabs placed at that index.
            if (viewPager.getCurrentItem() == detailsTabIndex) {
                PromotionDetailsFragment promotionDetails = (PromotionDetailsFragment) frg;
                promotionDetails.loadPromotionData();
            } else if (viewPager.getCurrentItem() == qualificationTabIndex) {
                ///////////////////////////////////////////////////////////////////////////
                // Slab Qualification Fragment
                PromotionQualificationFragment promotionQualification = (PromotionQualificationFragment) frg;
                promotionQualification.listType = slabPromoNumber;
                promotionQualification.listMode = slabMinQty;
                promotionQualification.listSubType = slabGroupNumber;

                slabPromoNumber = 0;
                slabMinQty = 0;
                slabGroupNumber = 0;

                // By default the "ItemDescriptionA" column is tried first and "ItemDescription" is
                // the fallback. An empty language or English swaps the two.
                String descriptionColumn = "ItemDescriptionA";
                String fallbackColumn = "ItemDescription";
                try {
                    promotionQualification.items.clear();
                    FragmentActivity activity = promotionQualification.getActivity();
                    Cursor cursor = new PromotionQuery(activity).getPromotionQualificationForSlab(promotionQualification.listType);
                    String language = AppHelper.language;
                    // English or no language uses the plain description first
                    if (language == null || language.length() == 0
                            || AppHelper.language.equalsIgnoreCase(promotionQualification.getString(R.string.LblText_English))) {
                        fallbackColumn = "ItemDescriptionA";
                        descriptionColumn = "ItemDescription";
                    }
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                ItemInfo item = new ItemInfo();
                                String description = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                                if (description == null || description.length() == 0) {
                                    description = cursor.getString(cursor.getColumnIndex(fallbackColumn));
                                }
                                // Item code, unit and quantity are read by fixed column positions
                                // 2, 5 and 6, unlike the description columns, which are looked up
                                // by name.
                                String itemCode = cursor.getString(2);
                                String quantity = cursor.getString(6);
                                String uom = cursor.getString(5);
                                // A non-zero quantity is scaled by listMode / listSubType when
                                // listMode is larger, and the result is cut to an int. For
                                // example, listMode 6, listSubType 2 and quantity "5" give 15.
                                if (AppUtils.toInt(quantity) != 0) {
                                    int listMode = promotionQualification.listMode;
                                    int listSubType = promotionQualification.listSubType;
                                    if (listMode > listSubType) {
                                        quantity = String.valueOf((int) ((double) listMode / listSubType * AppUtils.toDouble(quantity)));
                                    }
                                }
                                item.itemCode = itemCode;
                                item.description = description;
                                item.quantity = AppUtils.toInt(quantity);
                                item.uom = uom;
                                item.groupNumber = cursor.getInt(cursor.getColumnIndex("GroupNumber"));
                                promotionQualification.items.add(item);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadQualificationForSlab", e, promotionQualification.getClass().getSimpleName());
                }
                // Runs even when loading failed, so the list shows whatever rows were added before
                // the error.
                promotionQualification.adapter.notifyDataSetChanged();
            } else if (viewPager.getCurrentItem() == itemTabIndex) {
                ///////////////////////////////////////////////////////////////////////////
                // Slab Assignment Fragment
                PromotionAssignmentFragment promotionAssignment = (PromotionAssignmentFragment) frg;
                promotionAssignment.promoGroup = slabPromoNumber;
                promotionAssignment.promoCode = assignmentQuota;
                promotionAssignment.promoLevel = assignmentGroup;

                slabPromoNumber = 0;
                assignmentQuota = 0;
                assignmentGroup = 0;

                String descriptionColumn = "ItemDescriptionA";
                String fallbackColumn = "ItemDescription";
                try {
                    promotionAssignment.rows.clear();
                    // The key order is shared by the maps built below and by PromoOptionAdapter,
                    // which receives the same array.
                    String[] keys = {"code", "items", "qty", "uom", "groupNumber", "condition"};
                    FragmentActivity activity = promotionAssignment.getActivity();
                    Cursor cursor = new PromotionQuery(activity).getPromotionAssignmentForSlab(promotionAssignment.promoGroup);
                    String language = AppHelper.language;
                    // English or no language uses the plain description first
                    if (language == null || language.length() == 0
                            || AppHelper.language.equalsIgnoreCase(promotionAssignment.getString(R.string.LblText_English))) {
                        fallbackColumn = "ItemDescriptionA";
                        descriptionColumn = "ItemDescription";
                    }
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                HashMap map = new HashMap<>();
                                String description = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                                if (description == null || description.length() == 0) {
                                    description = cursor.getString(cursor.getColumnIndex(fallbackColumn));
                                }
                                String itemCode = cursor.getString(2);
                                String quantity = cursor.getString(6);
                                String uom = cursor.getString(5);
                                // A zero quantity marks the row as an alternative ("OR").
                                // Otherwise the row is required ("AND") and its quantity is scaled
                                // by promoCode / promoLevel when promoCode is larger. For example,
                                // 10 / 5 with quantity 3 gives 6.
                                String condition = "AND";
                                if (AppUtils.toInt(quantity) == 0) {
                                    condition = "OR";
                                } else {
                                    int promoCode = promotionAssignment.promoCode;
                                    int promoLevel = promotionAssignment.promoLevel;
                                    if (promoCode > promoLevel) {
                                        quantity = String.valueOf((int) ((double) promoCode / promoLevel * AppUtils.toDouble(quantity)));
                                    }
                                }
                                map.put(keys[0], itemCode);
                                map.put(keys[1], description);
                                map.put(keys[2], quantity);
                                map.put(keys[3], uom);
                                map.put(keys[4], cursor.getString(cursor.getColumnIndex("GroupNumber")));
                                map.put(keys[5], condition);
                                promotionAssignment.rows.add(map);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        // The list is hidden when the cursor gave no rows.
                        if (promotionAssignment.rows.size() > 0) {
                            promotionAssignment.recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            promotionAssignment.recyclerView.setVisibility(View.GONE);
                        }
                        RecyclerView recyclerView = promotionAssignment.recyclerView;
                        // Each load installs a new layout manager and adapter over the freshly
                        // filled rows.
                        recyclerView.setLayoutManager(new LinearLayoutManager(promotionAssignment.getActivity()));
                        FragmentActivity adapterActivity = promotionAssignment.getActivity();
                        ArrayList items = promotionAssignment.rows;
                        promotionAssignment.assignmentAdapter = new PromoOptionAdapter(adapterActivity, keys, items);
                        Drawable divider = ContextCompat.getDrawable(promotionAssignment.getActivity(),
                                R.drawable.rvdivider);
                        DividerDecoration dividerDecoration = new DividerDecoration(divider);
                        promotionAssignment.recyclerView.addItemDecoration(dividerDecoration);
                        promotionAssignment.recyclerView.setAdapter(promotionAssignment.assignmentAdapter);
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadAssignmentForSlab", e, promotionAssignment.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * Picks the first existing tab in this order: details, qualification, item, route, customer.
     * The location tab is never chosen here. If no tab matches, the pager stays where it is.
     */
    public final void selectDefaultTab() {
        if (detailsTabIndex != -1) {
            viewPager.setCurrentItem(detailsTabIndex);
        } else if (qualificationTabIndex != -1) {
            viewPager.setCurrentItem(qualificationTabIndex);
        } else if (itemTabIndex != -1) {
            viewPager.setCurrentItem(itemTabIndex);
        } else if (routeTabIndex != -1) { // By Route
            viewPager.setCurrentItem(routeTabIndex);
        } else if (customerTabIndex != -1) { // By Customer/s
            viewPager.setCurrentItem(customerTabIndex);
        }
    }

    /**
     * Toggles the info panel using infoExpanded rather than the current visibility.
     */
    public void btnCollapseExpand(View view) {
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
     * If AppUtils.markActivityLoaded returns true, the activity finishes before any layout is set.
     * The toolbar is set once without a menu, then again after the data is loaded, this time with
     * Previous and Next when several promotions match.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        AppHelper.writeLogWithLevel(Log.INFO, "onCreate", getClass().getSimpleName(), "NAV");

        setContentView(R.layout.promotion_main_layout_v1);

        setupCustomToolbar(null, null, getString(R.string.LblText_Promotions));

        final VelmetixPreSalesMain application = (VelmetixPreSalesMain) getApplicationContext();

        try {
            callingClass = getIntent().getStringExtra("CallingClass");
            // getInt returns 0 when "CustomerID" is absent.
            customerId = getIntent().getExtras().getInt("CustomerID");

            // Points the active list at the caller's static list. InvoiceSales and OrderTaking
            // share one source. PromotionInfo picks all or filtered promotions by "FilterID" 0.
            // CustPromoList and PromotionSummary pick pending or qualified ones by addingPromo.
            // Any other caller leaves both lists as they were.
            switch (callingClass) {
                case "InvoiceSales": {
                    promoList = TransactionBaseV2.promotionList;
                } break;
                case "OrderTaking": {
                    promoList = TransactionBaseV2.promotionList;
                } break;
                case "CustomerProfile": {
                    promoList = CustomerProfileTabFragment.promotionDetails;
                } break;
                case "PromotionInfo": {
                    int filterId = getIntent().getIntExtra("FilterID", 0);
                    if (filterId == 0) // No Filter
                        promoList = PromotionInfo.allPromotions;
                    else
                        promoList = PromotionInfo.filteredPromotions;
                } break;
                case "CustPromoList":
                case "PromotionSummary": {
                    if (CustPromotionListV1.addingPromo) {
                        customerPromoList = CustPromotionListV1.pendingPromos;
                    } else {
                        customerPromoList = CustPromotionListV1.qualifiedPromos;
                    }

                } break;
                case "LoyaltyPromotion": {
                    promoList = CustomerLoyaltyPromotions.promotionList;
                } break;
                case "QPSPromotion" : {
                    customerPromoList = QPSPromotionsActivity.promotionList;
                } break;
                default: break;
            }

            // Sets promoPlanNumber, which findPromotionPosition needs next.
            loadPromoPlanNo();

            findPromotionPosition();

            // 132 and 133 are the ids that populateOneClickSubMenu and onMenuIconSelected use for
            // previous and next.
            ArrayList customMenu = new ArrayList<>();
            if (hasMultiplePromos) {
                customMenu.add(132);
                customMenu.add(133);
            } else {
                customMenu = null;
            }
            setupCustomToolbar(customMenu, null, getString(R.string.LblText_Promotions));

            populateViews();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Back without key repeat sets result code 6 and closes the screen. Repeated back events and
     * all other keys return false without calling the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {

                    setResult(6);
                    finish();
                    return true;
                }
        }
        return false;
    }

    /**
     * Reports the gesture as handled when it is mostly horizontal (at least 120 across, under 250
     * vertical) or mostly vertical (at least 30 vertical, under 250 across). For example, 150
     * across and 40 vertical meets the first test. The values are compared as absolute numbers, so
     * direction does not matter.
     */
    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        try {
            float xDiff = motionEvent2.getX() - motionEvent.getX();
            float yDiff = motionEvent.getY() - motionEvent2.getY();
            if ((Math.abs(yDiff)) < 250.0F) {
                if ((Math.abs(xDiff)) >= 120.0F) {
                    return true;
                }
            }
            if ((Math.abs(xDiff)) < 250.0F) {
                if ((Math.abs(yDiff)) >= 30.0F) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onFling", e, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Logs a screen view with the class's simple name as both the screen name and the class.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Removes the entry that markActivityLoaded checked in onCreate, before the superclass
     * finishes tearing down.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "PromotionDetailsMain - onDestroy");
        super.onDestroy();
    }
}
