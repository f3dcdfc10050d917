/*
 * Shows the current customer's promotions in a two-page tabbed pager and lets the user confirm,
 * add or cancel them. onCreate clears the promotion fields on the application object, reads the
 * transaction types from the intent, sets up the buttons, shows a loading dialog, starts
 * PromotionListLoader and then builds the tabs. The five promotion lists and the addingPromo,
 * addButtonVisible and tabState flags are static, so they outlive any single instance of the
 * activity and can be read through the class. onDoneClicked, also reached by a left swipe, starts
 * PromotionLoaderThread; back, by key or right swipe, either leaves add mode or finishes with
 * RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.PromotionCalculator;
import app.data.PromotionQueries;
import app.data.RouteSettings;
import app.model2.PrintSettings;
import app.print.DrawableHelper;
import app.ui2.ActivityMessageHandler3;
import app.ui2.LoginButtonClickListener;
import app.ui2.PageChangeNoOp;
import app.ui2.PromotionListLoader;
import app.ui2.PromotionLoaderThread;
import app.ui2.ScreenActionClickListener;
import app.ui5.LeaderBoardPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.Iterator;

public class CustPromotionListV1 extends VelmetixBaseFragmentActivity {

    public VelmetixPreSalesMain appContext;
    public SlidingTabLayout slidingTabs;
    public ViewPager pager;
    public int tabCount = 0;
    /**
     * Static, set to 1 by loadTabs, so the last value stays readable through the class after the
     * activity is gone.
     */
    public static int tabState = 0;
    public int transactionType = 0;
    public int itemTransactionType = 0;

    /**
     * These lists are static and outlive the activity, so both cancel paths empty four of them
     * before finishing; otherwise the next opening would start with the earlier promotions.
     */
    public static final ArrayList<PrintSettings> selectedPromos = new ArrayList<PrintSettings>();
    public static final ArrayList<PrintSettings> qualifiedPromos = new ArrayList<PrintSettings>();
    public static final ArrayList<PrintSettings> pendingPromos = new ArrayList<PrintSettings>();
    public static final ArrayList<PrintSettings> promoList = new ArrayList<PrintSettings>();
    public static final ArrayList<PrintSettings> discardedPromos = new ArrayList<PrintSettings>();
    /**
     * While true, back restores the tab view instead of finishing the activity.
     */
    public static boolean addingPromo = false;
    public Button nextButton, addButton, doneAddButton;
    public LinearLayout linTabLayout, linListView;
    /**
     * Static and initially true; initViews only changes it for the two matched transaction types,
     * so any other type keeps the value left by an earlier instance.
     */
    public static boolean addButtonVisible = true;
    public PromotionQueries helper;
    /**
     * While true, a Done press is only logged and starts no second loader thread.
     */
    public boolean busy = false;
    public ProgressDialog progressDialog;
    public String lastMessage = "";
    /**
     * Has the same value as the request code that onActivityResult checks, so a dialog action and
     * an activity result with code 1 both lead to the cancel handling.
     */
    public final int cancelRequestCode = 1;
    /**
     * Created in the constructor with this activity, so it exists before onCreate runs; other
     * classes reach it through getHandler.
     */
    public final ActivityMessageHandler3 handler;

    public CustPromotionListV1() {
        handler = new ActivityMessageHandler3(this);
    }

    @Override
    public final void onDialogAction(int requestCode) {
        try {
            if (requestCode == cancelRequestCode) {
                // Cancel path: undo the promotion applied earlier, then empty the static lists so
                // no selection survives into the next visit.
                PromotionCalculator promoCal = new PromotionCalculator(this);
                promoCal.cancelPreviousPromotion();
                qualifiedPromos.clear();
                selectedPromos.clear();
                promoList.clear();
                discardedPromos.clear();
                AppHelper.writeLogWithLevel(4, "Finish-Cancelled", getClass().getSimpleName(), "NAV");
                this.setResult(RESULT_CANCELED);
                this.finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
        }
    }

    public final void onDoneClicked() {
        try {
            AppHelper.writeLogWithLevel(4, "btnDone", getClass().getSimpleName(), "NAV");
            if (busy) {
                AppHelper.writeLogWithLevel(4, "btnDone - second click restricted", getClass().getSimpleName(), "NAV");
            } else {
                // The progress dialog is shown here but not dismissed in this class.
                progressDialog = ProgressDialog.show(this, "",
                        getString(R.string.Msg_Loading));
                new PromotionLoaderThread(this).start();
            }
        } catch (Exception ex) {
            AppHelper.logException("CustPromotionListV1 - btnDone", ex, this.getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            helper = new PromotionQueries(this);
            doneAddButton = (Button) findViewById(R.id.btnAddDone);
            nextButton = (Button) findViewById(R.id.btnNext);
            nextButton.setAllCaps(false);
            doneAddButton.setAllCaps(false);
            addButton = (Button) findViewById(R.id.btnAdd);
            linListView = (LinearLayout) findViewById(R.id.linListView);
            linTabLayout = (LinearLayout) findViewById(R.id.linTabLayout);

            // With route sequence 2 the add button is hidden and gets no click listener; the rules
            // below can only hide it further, never show it again.
            if (RouteSettings.routeSequence != 2) {
                addButton.setOnClickListener(new ScreenActionClickListener(1, this));
            } else {
                addButton.setVisibility(View.GONE);
            }
            FrameLayout footer_layout = (FrameLayout) findViewById(
                    R.id.footer_frame);
            // The footer frame acts as a button, with action code 1.
            footer_layout.setOnClickListener(new LoginButtonClickListener(1, this));

            // Print mode reads customer parameter 104 and transaction type 2 reads parameter 105,
            // with the same meaning: 0 hides the button, 1 shows it, 2 hides it, 3 shows it except
            // for item transaction type 1, and 4 shows it only for type 1. For example, parameter
            // 3 with item type 1 sets the flag false and the check below hides the button.
            if (transactionType == AppHelper.printMode) {

                if (CustomerData.parameter104Value == 0) {
                    addButtonVisible = false;
                    addButton.setVisibility(View.GONE);
                } else if (CustomerData.parameter104Value == 1) {
                    addButtonVisible = true;
                } else if (CustomerData.parameter104Value == 2) {
                    addButtonVisible = false;
                    if (itemTransactionType == 1) {
                        addButton.setVisibility(View.GONE);
                    }
                } else if (CustomerData.parameter104Value == 3) {
                    if (itemTransactionType != 1) {
                        addButtonVisible = true;
                    } else {
                        addButtonVisible = false;
                    }
                } else if (CustomerData.parameter104Value == 4) {
                    if (itemTransactionType == 1) {
                        addButtonVisible = true;
                    } else {
                        addButtonVisible = false;
                    }
                }
            } else if (transactionType == 2) {

                if (CustomerData.parameter105Value == 0) {
                    addButtonVisible = false;
                    addButton.setVisibility(View.GONE);
                } else if (CustomerData.parameter105Value == 1) {
                    addButtonVisible = true;
                } else if (CustomerData.parameter105Value == 2) {
                    addButtonVisible = false;
                    if (itemTransactionType == 1) {
                        addButton.setVisibility(View.GONE);
                    }
                } else if (CustomerData.parameter105Value == 3) {
                    if (itemTransactionType != 1) {
                        addButtonVisible = true;
                    } else
                        addButtonVisible = false;

                } else if (CustomerData.parameter105Value == 4) {
                    if (itemTransactionType == 1) {
                        addButtonVisible = true;
                    } else
                        addButtonVisible = false;
                }
            }

            // Single hide point for every rule above that cleared the flag, including values 3 and
            // 4, which only set the flag.
            if (!addButtonVisible) {
                addButton.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }

    }

    public final void loadTabs() {
        try {
            // The adapter receives this count, so it fixes the number of pages.
            tabCount = 2;
            tabState = 1;

            pager = (ViewPager) findViewById(R.id.pager_customerpromotion);
            TextView textTitle = (TextView) findViewById(R.id.tvCustomerName);
            textTitle.setText(CustomerData.customerName);

            LinearLayout headerLayout = (LinearLayout) findViewById(R.id.llViewPagerHeader);
            // mutate gives this view its own drawable state, so the tint is not shared with other
            // views using the same background.
            Drawable backgroundtext = DrawableHelper.wrap(headerLayout.getBackground()).mutate();
            TintUtils.setTint(backgroundtext, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_customerpromotion);
            slidingTabs.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            slidingTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            slidingTabs.setSelectedIndicatorThicknessDips(1);

            pager.setAdapter(new LeaderBoardPagerAdapter(getSupportFragmentManager(), CustPromotionListV1.this, tabCount));
            slidingTabs.setViewPager(pager);

            // The page listener does nothing, and the pager always opens on the first page.
            slidingTabs.setOnPageChangeListener(new PageChangeNoOp());
            pager.setCurrentItem(0);

        } catch (Exception ex) {
            AppHelper.logException("loadTabDetails", ex, this.getClass().getSimpleName());
        }
    }

    public static ActivityMessageHandler3 getHandler(CustPromotionListV1 activity) {
        return activity.handler;
    }

    @Override
    public final void onBackPressed() {
        try {
            handleBackPress();
        } catch (Exception ex) {
            AppHelper.logException("onBackPressed", ex, this.getClass().getSimpleName());
        }

    }

    public final void handleBackPress() {
        try {
            // Add mode: hide the Done-add button and the list, show Next and the tabs again, and
            // clear the flag so the next back press finishes the activity.
            if (addingPromo) {
                AppHelper.writeLogWithLevel(4, "setBackView with addPromo", getClass().getSimpleName(), "NAV");
                doneAddButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                addingPromo = false;
                // The add button is shown again only for route sequence 1; other sequences keep
                // whatever visibility it had.
                if (RouteSettings.routeSequence == 1)
                    addButton.setVisibility(View.VISIBLE);
                doneAddButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                linListView.setVisibility(View.GONE);
                linTabLayout.setVisibility(View.VISIBLE);
            } else {
                // Outside add mode, back finishes with RESULT_CANCELED but, unlike onDialogAction,
                // does not call cancelPreviousPromotion or clear the lists.
                AppHelper.writeLogWithLevel(4, "setBackView Finish-Cancelled", getClass().getSimpleName(), "NAV");
                this.setResult(RESULT_CANCELED);
                this.finish();
            }

        } catch (Exception ex) {
            AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppHelper.writeLogWithLevel(4, "onActivityResult " + requestCode + ", " + resultCode, getClass().getSimpleName(), "NAV");
        if (requestCode == 1) {
            // A child screen that returns OK ends this screen with OK too, passing the result back
            // to its caller.
            if (resultCode == RESULT_OK) {
                AppHelper.writeLogWithLevel(4, "Finish-Ok", getClass().getSimpleName(), "NAV");
                this.setResult(RESULT_OK);
                this.finish();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled child ends this screen only for route sequence 0, after the same
                // cleanup as the cancel dialog; for other sequences the user stays on the list.
                if (RouteSettings.routeSequence == 0) {
                    PromotionCalculator promoCal = new PromotionCalculator(this);
                    promoCal.cancelPreviousPromotion();
                    qualifiedPromos.clear();
                    selectedPromos.clear();
                    promoList.clear();
                    discardedPromos.clear();
                    AppHelper.writeLogWithLevel(4, "Finish-Cancelled", getClass().getSimpleName(), "NAV");
                    this.setResult(RESULT_CANCELED);
                    this.finish();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            // A true result makes this instance finish at once, before any layout or state is set
            // up; onDestroy calls removeLoadedActivity for every instance.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            appContext = (VelmetixPreSalesMain) getApplicationContext();
            setContentView(R.layout.promotionlistv1);
            // Clear the promotion chosen on an earlier visit, which the application object keeps
            // across activities.
            appContext.promoCode = "";
            appContext.promoName = "";
            appContext.promoType = "";
            appContext.promoDescription = "";
            appContext.promoDiscountValue = 0.0;
            appContext.promoDiscountPercent = 0.0;
            appContext.promoFreeQuantity = 0.0;
            appContext.promoRemarks = "";

            setupCustomToolbar(null, null, getString(R.string.LblText_CustomerScheme));

            AppHelper.writeLogWithLevel(4, "CustPromotionListV1 - onCreate", getClass().getSimpleName(), "NAV");
            // Read before initViews, because its add-button rules depend on both values; missing
            // extras default to print mode and item type 1.
            transactionType = getIntent().getIntExtra("TransactionType", AppHelper.printMode);
            itemTransactionType = getIntent().getIntExtra("ItemTransactionType", 1);
            initViews();
            // The loader starts before the tabs exist and runs on its own thread, while loadTabs
            // continues here.
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.Msg_Loading));
            (new PromotionListLoader(this, transactionType, this)).start();
            loadTabs();

            Drawable background = DrawableHelper.wrap(findViewById(R.id.footer_frame).getBackground()).mutate();
            TintUtils.setTint(background, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustPromotionListV1 - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onSwipeRight() {
        handleBackPress();
    }

    @Override
    public final void onSwipeLeft() {
        onDoneClicked();
    }

    /**
     * For each entry in promoList with jump 1, it scans qualifiedPromos for the same depth. A new
     * depth is appended, and a repeated depth shows a message instead. For example, with depths 5
     * and 5 both marked 1 and an empty qualified list, the first is added and the second shows
     * "Promo Plan No 5 already exist".
     */
    public static void addQualifiedPromos(CustPromotionListV1 ac) {
        try {
            AppHelper.writeLogWithLevel(4, "addQualifiedSelectedPromoToList", ac.getClass().getSimpleName(), "NAV");
            Iterator<PrintSettings> iter = promoList.iterator();
            while (iter.hasNext()) {
                PrintSettings bean = iter.next();
                if (bean.jump == 1) {
                    int promoNo = bean.depth;
                    boolean found = false;
                    Iterator<PrintSettings> iter1 = qualifiedPromos.iterator();
                    while (iter1.hasNext()) {
                        PrintSettings addedbean = iter1.next();
                        if (bean.depth == addedbean.depth) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        qualifiedPromos.add(bean);
                    } else {
                        MessageBuilder.create(ac, 1, 2,
                                "Promo Plan No " + promoNo + " already exist").show();
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("addQualifiedSelectedPromoToList", ex, ac.getClass().getSimpleName());
        }
    }
}
