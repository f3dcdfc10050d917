/*
 * Runs the route salesman's dashboard on Android. It shows route, salesman and distributor
 * details, sales targets, quota and KPI figures, and moves the working day through its modes by
 * launching child screens and reacting to their results. Most decisions read static settings
 * (RouteSettings, LocationSettings, AppMode.currentMode, RouteControlRepository), so after each
 * step that can change the mode the code rebuilds the drawer menu, the visible drawer options and
 * the round button. Dialogs carry an integer alert type that onDialogAction and onDialogDismiss
 * branch on, and child screens are chained through request codes in onActivityResult, so a flow
 * started in one method continues in another. nextOperationMessage holds the step offered after
 * start round, the checklist or the overdue report. Load_PI_Check.items is checked after the
 * out-load and cleared when the load flows end.
 */
package com.evdenor.xnapppresales.forms;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.analytics.BackgroundWorker;
import app.analytics.LoadSheetDownloadThread;
import app.analytics.MessageThread;
import app.analytics.WarehouseUpdateThread;

import app.data.AppMode;
import app.data.DashboardQuery;
import app.data.LocationSettings;
import app.data.DatabaseManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.SurveyDb;

import app.devicereport.DialogCancelHandler;

import app.error.ViewUtils2;

import app.messaging.TopicPublisher;

import app.model2.ItemDetail;

import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.LoadInManager;
import app.print.LoadOutManager;
import app.print.LoadSheetRepository;
import app.print.PurchaseInvoiceDb;

import app.dalvavel.OrderSyncThread;

import app.ui2.ActionClickListener4;
import app.ui2.ActionTask;
import app.ui2.ActionTimerTask;
import app.ui2.ActivityActionRunnable;
import app.ui2.DashboardDialogClickListener;
import app.ui2.FormActionClickListener;
import app.ui2.FormHelpers;
import app.ui2.GpsHandler2;
import app.ui2.ItemSelectedListener;
import app.ui2.MenuItemClickHandler;
import app.ui2.NavigationClickListener;

import app.ui5.DashboardChildAdapter;
import app.ui5.ReportCursorAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.LocationTracker;
import app.util4.MessageBuilder;

import com.bumptech.glide.Glide;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.charts.RouteTargetGraphChart;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.embeddedashboard.EmbeddedDashboardActivity;
import com.evdenor.xnapppresales.embeddedashboard.QsDashboardActivity;
import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnapppresales.forms.inventory.LoadOutFinal;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.forms.startendday.StartRound;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * Members such as headerToolbar, titleView, drawerLayout, navigationView, appResources,
 * notificationsRequestCode, physicalInventoryRequestCode and syncRequestCode are not declared here
 * and come from the superclass. The public fields stay reachable by the helper listeners, tasks
 * and runnables that are constructed with this activity.
 */
public class DashBoardV2 extends VelmetixBaseActivity {

    public ExpandableListView dashboardListView;
    /**
     * Holds ItemDetail rows and is rebuilt on every loadData call, so on every onResume.
     * updateAchievementDisplay rewrites the first invoice or Value row in place. The whole list
     * goes to DashboardChildAdapter, and menu id 9 passes it to the route target graph.
     */
    public ArrayList targetList;
    /**
     * Holds target rows whose TargetGroup is non-empty and differs from the row's own name.
     * DashboardChildAdapter shows them next to targetList.
     */
    public ArrayList groupTargetList;
    /**
     * Both loadData and loadQuotaInfo reassign this field. updateAchievementDisplay reads order
     * and gross sales totals from it, so it relies on loadData having set it earlier in the same
     * call.
     */
    public DashboardQuery targetRepository;
    public LinearLayout quotaInfoLayout;
    public TextView capQuotaText;
    public TextView availableCapQuotaText;
    /**
     * Request code for the salesman checklist screen. When that screen returns OK and
     * nextOperationMessage is non-empty, the pending step is offered again.
     */
    public final int checkListRequestCode = 11;
    public RecyclerView routeKpiRecyclerView;
    public Spinner printerSpinner;
    public FrameLayout startRoundButtonLayout;
    public AlertDialog gpsDisabledDialog;
    public LocationTracker gpsTracker;
    public ProgressDialog gpsProgressDialog;
    public Timer gpsTimer;
    public double targetValue;
    public double achievedValue;
    /**
     * Holds the total returned by StartRound.populateRouteInventory during the load-sheet
     * out-load. It is passed on as the TotalQty extra when the odometer step (request 9) returns
     * OK, and stays null until that out-load has run.
     */
    public Double totalLoadQty;
    /**
     * Alert type 0. No branch in onDialogAction or onDialogDismiss matches it, so pressing OK on
     * such a dialog has no follow-up here.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Snapshot of RouteControlRepository.journeyDate taken in onCreate. startRoundOperation
     * compares the live value with it and writes the snapshot back when getDateDifference returns
     * a negative number.
     */
    public String journeyDate = "";
    public String deliveryDate = "";
    public Button startRoundButton;
    /**
     * Counts GPS attempts against the limit of 3 in startRoundOperation. At 3 or more, start round
     * opens the dynamic password screen instead of GPS, and an OK result from that screen
     * (passwordRequestCode) resets the count to 0.
     */
    public int gpsAttemptCount = 0;
    // Last fix read from gpsTracker by the GPS check timer (ActionTimerTask).
    public double currentLatitude, currentLongitude;
    /**
     * startGps sets this to the current time plus five minutes. It is null until the first GPS
     * start.
     */
    public Calendar gpsDeadline = null;
    /**
     * Each of these three threads is obtained through getInstance after an OK sync and started
     * only when it is not already alive, so a repeated sync result does not call start on a
     * running thread.
     */
    public OrderSyncThread backgroundSyncThread = null;
    public WarehouseUpdateThread serverSyncService = null;
    public BackgroundWorker dataSyncService = null;
    /**
     * Created at most once per activity. The null check in the sync branch of onActivityResult
     * stops a second publisher and message thread from being set up.
     */
    public TopicPublisher postSyncRequest;
    public ImageView profileImageView;
    public int deviceChangeState = 0;
    /**
     * Spinner shown while processOutLoad runs the out-load download on the thread built from
     * ActivityActionRunnable code 1. It is kept in a field so code outside that method can reach
     * it.
     */
    public ProgressDialog downloadProgressDialog;
    public TextView changePrinterText;
    public TextView selectedPrinterText;


    public final Handler uiHandler = new Handler();
    public final int endDayRequestCode = 77;
    public final int passwordRequestCode = 15;
    /**
     * Login and logout request codes. A cancelled login finishes the dashboard. A logout result of
     * 1 passes 1 to the caller and clears the application's loggedIn flag.
     */
    public final int requestLogin = 13, requestLogout = 14;

    /**
     * Empty means no pending step. Non-empty values must be one of the Msg_Continue* strings
     * matched in onDialogAction.
     */
    public String nextOperationMessage = "";
    public String nextOperationTitle = "";
    // Route inventory built from the load sheet when the out-load runs (DeferredAction).
    // Closing-stock total from InventoryMenu.setRouteInventoryArrayList (its rows go to Load_PI_Check.items).
    public Double routeInventoryList;
    /**
     * Alert types 1 to 9 must stay distinct, because onDialogAction and onDialogDismiss tell
     * dialogs apart only by this number. 0 is DEFAULT_FLAG, and 10 is matched as a literal for the
     * contact dial action.
     */
    public final int exitAlertType = 1;
    public final int gpsAlertType = 2;
    /**
     * Holds the message of the last dialog shown by showGpsFailedMessage. onDialogAction compares
     * it with the start-round text to decide whether OK on a gpsAlertType dialog advances the
     * mode.
     */
    public String gpsFailedMessage = "";
    public final int endDayAlertType = 3;
    public final int overdueAlertType = 4;
    public final int startRoundAlertType = 5;
    public final int nextOperationAlertType = 6;
    public final int goBackAlertType = 7;
    public final int eodSyncAlertType = 8;
    public final int purchaseInvoiceAlertType = 9;
    public final GpsHandler2 gpsHandler = new GpsHandler2(this);

    /**
     * Called by the framework to initialize this activity with saved instance of the app.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        boolean isFromOutSide;

        // The language is applied before super.onCreate so resources loaded during creation use
        // it.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        // When markActivityLoaded returns true, the activity finishes at once and none of the
        // setup below runs. onDestroy undoes this registration through removeLoadedActivity.
        if (AppUtils.markActivityLoaded(this)) {
            this.finish();
            return;
        }
        setContentView(R.layout.activity_dashboard);
        // The salesman signed in when the dashboard opens; a post-sync login is compared with it.
        deviceChangeState = SalesmanRepository.salesmanId;

        // These drawer ids are passed to setupNavigationMenu on first load. This list includes
        // nav_order; the lists used to rebuild the drawer after later steps do not.
        int[] headerMenuOptionsToShow = {R.id.nav_sync, R.id.nav_end_round,
                R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_order, R.id.nav_notifications, R.id.nav_wallet,
                R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us};
        // Footer ids handed to prepareToolbarMenu together with the header toolbar menu.
        int[] footerMenuOptionsToShow = {R.id.item_one_click, R.id.item_notification};

        String headerTitle = getString(R.string.LblText_UserDashboard);

        try {
            Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
            headerToolbar = toolbarView;
            if (toolbarView != null) {
                titleView = (TextView) toolbarView.findViewById(R.id.toolbar_title);
                headerToolbar.inflateMenu(R.menu.menu_toolbar_header);
                headerToolbar.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            }
            // titleView is used outside the null check. Any failure in this block is logged and
            // the rest of onCreate still runs.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xs_text_xxlarge));
            titleView.setText(headerTitle);
            setupDrawerToggle();
            setupNavigationMenu(headerMenuOptionsToShow);
            // populateHeaderOneClickMenu clears the submenu before filling it, so it can run again
            // without duplicating entries. The icon and its tint are set on the parent item
            // afterwards.
            populateHeaderOneClickMenu(headerToolbar.getMenu().findItem(R.id.item_one_click).getSubMenu());
            headerToolbar.getMenu().findItem(R.id.item_one_click).setIcon(getResources().getDrawable(R.drawable.header_menu_one_click));
            // The white icon tint through MenuItemCompat is applied only on API 26 and later.
            // Older devices keep the drawable's own colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androidx.core.view.MenuItemCompat.setIconTintList(headerToolbar.getMenu().findItem(R.id.item_one_click),
                        androidx.core.content.ContextCompat.getColorStateList(getApplicationContext(), android.R.color.white));
            }
            prepareToolbarMenu(headerToolbar.getMenu(), footerMenuOptionsToShow);
            headerToolbar.setOnClickListener(new FormActionClickListener(3, this));
            headerToolbar.setOnMenuItemClickListener(new MenuItemClickHandler(this, 0));
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "initActionBar", ex);
        }

        // When the dashboard is opened with EXTRA_IS_FROM_OUTSIDE set, the EOD sync alert below is
        // skipped.
        isFromOutSide = getIntent().getBooleanExtra(AppConstants.EXTRA_IS_FROM_OUTSIDE, false);
        // Time between the stored start-of-day download time and now, with both strings in
        // dd/MM/yyyy HH:mm:ss, as returned by formatTimeAsDouble. It is compared with
        // eodSyncAlertHours below.
        double timeDiff = AppUtils.formatTimeAsDouble(AppUtils.getPreference(DashBoardV2.this, "SODDOWNLOADTIME_XNAPPSYNC"), AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));

        //EOD Sync alert
        if (RouteSettings.eodSyncAlert != 0) {
            // The alert applies only when that time exceeds eodSyncAlertHours. When the mode is
            // not 1 and the sync mode is 5, a dialog is shown. In any other mode combination, a
            // customer-profile broadcast with group position 0 is sent instead.
            if (!isFromOutSide && timeDiff > LocationSettings.eodSyncAlertHours) {
                if (AppMode.currentMode != 1 && AppMode.syncMode == 5) {
                    String sysDtTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
                    String truncatedTime = AppUtils.truncateToDefaultDecimals(timeDiff);
                    // Keeps only the whole part for the message. If the formatted text is 26.50,
                    // the dialog shows '26'.
                    truncatedTime = truncatedTime.substring(0, truncatedTime.indexOf("."));

                    // Setting 1 shows OK and Cancel with goBackAlertType. Setting 2 shows only OK
                    // with eodSyncAlertType. On OK, both close the day when allowed, but only
                    // goBackAlertType then opens the sync screen with EODUPLOAD_WITHOUTPROMPT.
                    // eodSyncAlertType just finishes with result 100.
                    if (RouteSettings.eodSyncAlert == 1) {
                        AppHelper.writeLogWithLevel(2, ViewUtils2.appendTwo(new StringBuilder("EodSyncAlert - current time : ").append(sysDtTime).append(" timediffrenece :  ").append(timeDiff), " timediffrenece in hour : ", truncatedTime), this.getClass().getSimpleName(), "TRACE");

                        String dialogTitle = getString(R.string.Msg_Prompt);
                        String dialogMessage = getString(R.string.Msg_EOD_Sync) + " '" + truncatedTime + "' " + getString(R.string.Msg_SyncNow);
                        String okButtonText = getString(R.string.Msg_Ok);
                        String cancelButtonText = getString(R.string.Msg_Cancel);

                        showAlertDialog(dialogTitle, dialogMessage, goBackAlertType, false, true, okButtonText, cancelButtonText);
                    } else if (RouteSettings.eodSyncAlert == 2) {
                        AppHelper.writeLogWithLevel(2, ViewUtils2.appendTwo(new StringBuilder("EodSyncAlert - current time : ").append(sysDtTime).append(" timediffrenece :  ").append(timeDiff), " timediffrenece in hour : ", truncatedTime), this.getClass().getSimpleName(), "TRACE");

                        String dialogTitle = getString(R.string.Msg_Prompt);
                        String dialogMessage = getString(R.string.Msg_EOD_Sync) + " '" + truncatedTime + "' " + getString(R.string.Msg_SyncNow);
                        String okButtonText = getString(R.string.Msg_Ok);
                        int alertType = eodSyncAlertType;

                        showAlertDialog(dialogTitle, dialogMessage, alertType, true, false, okButtonText, "");
                    }
                } else {
                    Intent syncBroadcastIntent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_START_CUSTOMER_PROFILE");
                    syncBroadcastIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", 0);
                    sendBroadcast(syncBroadcastIntent);
                }
            }// end of eod alert
        }


        try {

            dashboardListView = (ExpandableListView) findViewById(R.id.expandablelistView_Dashboard);
            quotaInfoLayout = (LinearLayout) findViewById(R.id.linInfoQuota);
            capQuotaText = (TextView) findViewById(R.id.tvCapQuota);
            availableCapQuotaText = (TextView) findViewById(R.id.tvAvailableCapQuota);
            startRoundButtonLayout = (FrameLayout) findViewById(R.id.btnStartRound);
            startRoundButton = (Button) findViewById(R.id.buttonStartRound);
            changePrinterText = (TextView) findViewById(R.id.tvchangePrinter);
            selectedPrinterText = (TextView) findViewById(R.id.tvprineterSelected);

            // loadQuotaInfo makes the quota panel visible only when it finds a positive limit, so
            // a zero or missing limit leaves the panel as the layout sets it.
            if (RouteSettings.showQuotaInfo != 0) {
                loadQuotaInfo();
            }

            // This local DashboardQuery feeds only the header counts and the assortment figures.
            // targetRepository is set separately by loadData and loadQuotaInfo.
            DashboardQuery repository = new DashboardQuery(this);

            ((TextView) findViewById(R.id.tvRoute)).setText(RouteSettings.routeName);
            ((TextView) findViewById(R.id.tvDate)).setText(AppUtils.formatCurrentDate("dd/MM/yyyy"));
            ((TextView) findViewById(R.id.tvTotalPjp)).setText(String.valueOf(repository.getTotalCustomers()));
            ((TextView) findViewById(R.id.txtUserName)).setText(SalesmanRepository.getDisplayName());
            ((TextView) findViewById(R.id.tvLocation)).setText(LocationSettings.locationCode);
            ((TextView) findViewById(R.id.tvJourneyDate)).setText(AppUtils.formatDate(RouteControlRepository.journeyDate, StartupLoader.dateFormat));
            ((TextView) findViewById(R.id.tvDeliveryDate)).setText(AppUtils.formatDate(RouteControlRepository.defaultDelDate, StartupLoader.dateFormat));

            //Salesman Profile Image
            profileImageView = (ImageView) findViewById(R.id.ivProfile);
            // Tapping the profile picture runs ActionTask code 0. The picture is loaded here and
            // again in every onResume.
            profileImageView.setOnClickListener(new ActionTask(this, 0));
            loadProfileImage();

            ((TextView) findViewById(R.id.tvSalesman)).setText(Html.fromHtml("<font color=#333333>Code: </font>" + SalesmanRepository.salesmanCode));
            ((TextView) findViewById(R.id.tvRouteInRound)).setText(Html.fromHtml("<font color=#333333>Code: </font>" + RouteSettings.routeCode));
            ((TextView) findViewById(R.id.tvRouteInRoundName)).setText(Html.fromHtml("<font color=#333333>Name: </font>" + RouteSettings.routeName));

            ((TextView) findViewById(R.id.tvDTCode)).setText(Html.fromHtml("<font color=#333333>DT Code: </font>" + LocationSettings.locationCode));
            ((TextView) findViewById(R.id.tvDTName)).setText(Html.fromHtml("<font color=#333333>DT Name: </font>" + LocationSettings.locationName));

            // Tapping the printer label runs ActionClickListener4 code 2. A result for request 21
            // in onActivityResult writes the chosen printer name into selectedPrinterText.
            changePrinterText.setOnClickListener(new ActionClickListener4(this, 2));
            // Perfect-store figures use percentage = achieved / target * 100, and show 0 when the
            // target is 0. For example, 15 achieved out of 20 outlets gives 75.
            if (repository.hasAssortmentKpi()) {

                findViewById(R.id.assortment_outlet_details).setVisibility(View.VISIBLE);

                int target = repository.countPerfectStoreOutlets(false);
                int achieved = repository.countPerfectStoreOutlets(true);

                ((TextView) findViewById(R.id.tgt_value)).setText(String.valueOf(target));
                ((TextView) findViewById(R.id.ach_value)).setText(String.valueOf(achieved));
                ((TextView) findViewById(R.id.ach_percentage)).setText(AppUtils.formatDouble(target > 0 ? ((double) achieved / (double) target) * 100 : 0, StartupLoader.version));
            }

            // When the first display bit is '0' and the dashboard was reopened with isBackKey, it
            // goes straight to the round screen. displayBits needs at least one character here; if
            // it is shorter, charAt throws and the catch skips the rest of this setup.
            if (RouteSettings.displayBits.charAt(0) == '0' && this.getIntent().getBooleanExtra("isBackKey", false)) {
                openRoundActivity();
            }

            initRouteSpinner();
            try {
                journeyDate = RouteControlRepository.journeyDate;
                deliveryDate = RouteControlRepository.defaultDelDate;
                startRoundButtonLayout.setOnClickListener(new NavigationClickListener(2, this));

            } catch (Exception ex) {
                AppHelper.logException("initStartButtonAction", ex, getClass().getSimpleName());
            }
            // The drawer options and the round button are set from the current mode here. The same
            // refresh calls repeat after each step that can change the mode.
            updateEndRoundOption();
            updateSettingOption();
            updateSyncOption();
            updateInventoryOption();
            setRoundButton();

            //Setting different drawable color for Spinner
            Drawable background = DrawableHelper.wrap(findViewById(R.id.rlPrinterSelection).getBackground()).mutate();
            DrawableHelper.setTint(background, appResources.getColor(R.color.xva_App_Primary_Color, null));

            findViewById(R.id.verticalSep).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            findViewById(R.id.horizontalSep).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            findViewById(R.id.horizontalSepOne).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));


            Drawable drawable6 = DrawableHelper.wrap(findViewById(R.id.circleView4).getBackground()).mutate();
            DrawableHelper.setTint(drawable6, appResources.getColor(R.color.xva_App_Primary_Color, null));

            Drawable drawable7 = DrawableHelper.wrap(findViewById(R.id.circleView5).getBackground()).mutate();
            DrawableHelper.setTint(drawable7, appResources.getColor(R.color.xva_App_Primary_Color, null));

            Drawable drawable2 = DrawableHelper.wrap(findViewById(R.id.circleView1).getBackground()).mutate();
            DrawableHelper.setTint(drawable2, appResources.getColor(R.color.xva_App_Primary_Color, null));

            Drawable drawable3 = DrawableHelper.wrap(findViewById(R.id.circleView2).getBackground()).mutate();
            DrawableHelper.setTint(drawable3, appResources.getColor(R.color.xva_App_Primary_Color, null));

            Drawable drawable4 = DrawableHelper.wrap(findViewById(R.id.circleView3).getBackground()).mutate();
            DrawableHelper.setTint(drawable4, appResources.getColor(R.color.xva_App_Primary_Color, null));

            // The pending purchase invoice alert needs both the stored
            // ToShowPendingPurchaseInvoices flag and a positive pendingPurchaseInvoiceAlert.
            // Cancel clears the flag in onDialogDismiss. OK opens the invoice list with request
            // 100, and a non-OK result for that request also clears the flag.
            boolean showPendingPurchaseInvoices = getSharedPreferences("AppConfig", MODE_PRIVATE).getBoolean("ToShowPendingPurchaseInvoices", false);
            if (showPendingPurchaseInvoices && LocationSettings.pendingPurchaseInvoiceAlert > 0) {
                DrawerLayout layout = drawerLayout;
                if (layout != null) {
                    View drawerView = navigationView;
                    // The drawer is closed first so that the dialog is not shown over an open
                    // drawer.
                    if (drawerView != null ? layout.isDrawerOpen(drawerView) : false) { // Close drawer before showing warning message
                        drawerLayout.closeDrawers();
                    }
                }
                PurchaseInvoiceDb purchaseInvoiceDb = new PurchaseInvoiceDb(this);
                int invoiceCount = purchaseInvoiceDb.getInvoiceCount();
                // With zero open invoices no dialog is shown, even when the flag is set.
                if (invoiceCount > 0) {
                    String alertMessage = String.format(getString(R.string.Msg_Show_Open_Purchase_Invoice_Count), invoiceCount);
                    showAlertDialog(getString(R.string.Msg_Sync), alertMessage, purchaseInvoiceAlertType, false, false, getString(R.string.Msg_Ok), getString(R.string.button_cancel));
                }
            }

            // Open embedded dashboard if it has data; without, sign in to the service and download it
            if (LocationSettings.embeddedDashboardType == 2) {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
                int count;
                try {
                    // Only the row count is needed. The cursor is closed right after counting, and
                    // a query failure counts as 0, which leads to getReportToken instead of
                    // opening the dashboard.
                    Cursor dashboardCursor = app.database.getRecordsWithRawQuery("SELECT * FROM RtEmbeddedDashboard WHERE DashboardType = 5 AND SubType = 1");
                    count = dashboardCursor.getCount();
                    dashboardCursor.close();
                } catch (Exception ex) {
                    AppHelper.logException("getRtEmbeddedDashboardData", ex, "DbCommon");
                    count = 0;
                }

                if (count != 0)
                    startActivity(new Intent(this, EmbeddedDashboardActivity.class));
                else
                    getReportToken();
            }

            // The route KPIs are shown in a two-column grid. Its adapter is set only when
            // loadRouteKpiData finds rows.
            routeKpiRecyclerView = findViewById(R.id.routeKpirecyclerView);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            routeKpiRecyclerView.setLayoutManager(gridLayoutManager);
            loadRouteKpiData();
            AppHelper.writeLogWithLevel(2, "DashBoard - onCreate", this.getClass().getSimpleName(), "NAV");

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "onCreate", ex);
        }
    }

    /**
     * onDestroy is paired with the markActivityLoaded check at the start of onCreate.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "DashBoard - onDestroy");
        super.onDestroy();
    }

    /**
     * Handles both toolbar resource ids and the small numeric ids from the one-click menus. It
     * returns true for every handled id, and also when a handled branch throws, because the
     * exception is only logged. Any unhandled id returns false.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        try {
            AnalyticsHelper.logEvent("select_3_dot_menu");
            AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
            int id = item.getItemId();
            Intent i;
            switch (id) {
                case R.id.item_next:
                    openRoundActivity();
                    break;
                case R.id.item_notification:
                    AppHelper.writeLogWithLevel(2, "MENU_ITEM_NOTIFICATION - onOptionsItemSelected ", this.getClass().getSimpleName(), "NAV");
                    CommonMethods.startPendingIntent(this, new Intent(this, Notifications.class), notificationsRequestCode);
                    break;
                // Ids 2 to 12 must match the ids added in populateFooterOneClickMenu and populateHeaderOneClickMenu.
                // Id 0 is only a title, and any unhandled id returns false.
                case 2:
                    // RouteReview opens with type 1 for the Collection entry (id 2) and type 2 for
                    // the Messages entry (id 3), both under request 444. onActivityResult passes
                    // any result other than 1 on as this activity's result.
                    AppHelper.writeLogWithLevel(2, "DashBoard - onOptionsItemSelected Case 1 ", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, RouteReview.class);
                    i.putExtra("ROUTEREVIEW_TYPE", 1);
                    CommonMethods.startPendingIntent(this, i, 444);
                    break;
                case 3:
                    AppHelper.writeLogWithLevel(2, "DashBoard - onOptionsItemSelected Case 2 ", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, RouteReview.class);
                    i.putExtra("ROUTEREVIEW_TYPE", 2);
                    CommonMethods.startPendingIntent(this, i, 444);
                    break;
                // The beat list opens as a shortcut with request 10, and an OK result is passed on
                // as this activity's result.
                case 4:
                    AppHelper.writeLogWithLevel(2, "DashBoard - onOptionsItemSelected Case 3 ", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, BeatSelectionV2.class);
                    i.putExtra("ShortCutButton", true);
                    CommonMethods.startPendingIntent(this, i, 10);
                    break;
                // Sets DashBoard.showMainMenu to true before finishing with RESULT_CANCELED. The
                // back and exit paths set it to false instead.
                case 5:
                    AppHelper.writeLogWithLevel(2, "DashBoard - onOptionsItemSelected Case 4 ", this.getClass().getSimpleName(), "NAV");
                    DashBoard.showMainMenu = true;
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case 6:
                    AppHelper.writeLogWithLevel(2, "DashBoard - onOptionsItemSelected Case 5", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, ReportsMenu.class);
                    CommonMethods.startPendingIntent(this, i, 0);
                    break;
                case 7:
                    // EDITCHEKLIST is true when a salesman survey already exists and false when
                    // the count is 0. The count query runs a second time only when the first
                    // result was not above 0.
                    i = new Intent(this, SalesmanSurvey.class);
                    SurveyDb surveydb = new SurveyDb(this);
                    if (surveydb.getSalesManSurveyCount() > 0) {
                        i.putExtra("EDITCHEKLIST", true);
                    } else if (surveydb.getSalesManSurveyCount() == 0) {
                        i.putExtra("EDITCHEKLIST", false);
                    }
                    startActivityForResult(i, checkListRequestCode);
                    break;

                case 8:
                    AppHelper.writeLogWithLevel(2, "DashBoard - onOptionsItemSelected Case 0 B2B_DASHBOARD", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, RouteB2BDashboard.class);
                    CommonMethods.startPendingIntent(this, i, 100);
                    break;
                case 9:
                    // Passes targetList as it stood after the last loadData, including the invoice
                    // row rewritten by updateAchievementDisplay.
                    AppHelper.writeLogWithLevel(2, "DashBoard - DisplayRouteTargetGraph", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, RouteTargetGraphChart.class);
                    i.putExtra("routeGraphListData", targetList);
                    startActivity(i);
                    break;

                case 10:
                    AppHelper.writeLogWithLevel(2, "Incentive DashBoard - onOptionsItemSelected ", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, IncentiveDashboardActivity.class);
                    startActivity(i);
                    break;

                case 11:
                    AppHelper.writeLogWithLevel(2, "Media - onOptionsItemSelected ", this.getClass().getSimpleName(), "NAV");
                    i = new Intent(this, MediaMain.class);
                    i.putExtra("MEDIA_LEVEL", 1);
                    startActivity(i);
                    break;
                case 12:
                    AppHelper.writeLogWithLevel(2, "MENU_OPTIONS_EMBEDDED_DASHBOARD - onOptionsItemSelected ", this.getClass().getSimpleName(), "NAV");

                    // Type 1 and type 2 open different dashboards. Any other non-zero type still
                    // adds menu id 12, but this branch starts nothing for it.
                    if (LocationSettings.embeddedDashboardType == 1)
                        startActivity(new Intent(this, QsDashboardActivity.class));
                    else if (LocationSettings.embeddedDashboardType == 2)
                        startActivity(new Intent(this, EmbeddedDashboardActivity.class));
                    break;
                default:
                    return false;

            }
        } catch (Exception e) {

            // The exception is logged without its details, and the method still returns true as if
            // the item were handled.
            AppHelper.writeLog(4, "onToolBarMenuItemSelected", this.getClass().getSimpleName());
        }
        return true;

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event (repeat count 0) is consumed, so holding the key does not open
        // the exit prompt again and again. Every other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            setBackView();
            return true;
        }
        return false;
    }

    /**
     * When the first display bit is '0', the dashboard closes at once without a prompt. Otherwise,
     * sync mode 9 shows an OK-only notice (alert type 0, no follow-up) and the user stays on the
     * dashboard. Any other sync mode asks to exit, and OK on exitAlertType finishes with
     * RESULT_CANCELED.
     */
    private void setBackView() {

        try {
            AppHelper.writeLogWithLevel(2, "DashBoard - setBackView", this.getClass().getSimpleName(), "NAV");

            if (RouteSettings.displayBits.charAt(0) == '0') {
                DashBoard.showMainMenu = false;
                setResult(RESULT_CANCELED);
                finish();
            } else {
                if (AppMode.syncMode == 9) {
                    try {
                        String message = getString(R.string.Msg_AutoUploadProgess);
                        showAlertDialog(getString(R.string.Msg_Prompt), message, 0, true, false, getResources().getString(R.string.Msg_Ok), "");
                    } catch (Exception e) {
                        AppHelper.logException("exitApplication1", e, getClass().getSimpleName());
                    }
                } else {
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_ExitQues), exitAlertType, false, false, getResources().getString(R.string.Msg_Yes), getResources().getString(R.string.Msg_No));
                }
            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "setBackView", ex);
        }
    }

    /**
     * Builds the three-dot menu in three passes: items are added, icons are set, and entries that
     * the route settings exclude are removed last.
     */
    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            // The menu is cleared first so repeated calls do not duplicate items. In each add call
            // the second number is the id handled in onMenuItemSelected and the third is
            // the display order.
            menu.clear();
            // Id 0 is a non-action title row. It is coloured red further down.
            menu.add(1, 0, 0, "Option");
            menu.add(1, 8, 1, R.string.MenuText_RouteB2BDashboard);
            menu.add(1, 2, 2, R.string.LblText_Collection);
            menu.add(1, 3, 3, R.string.LblText_MessagesNotes);
            menu.add(1, 4, 4, R.string.LblText_PJP);
            menu.add(1, 5, 5, R.string.TitleText_MainMenu);
            menu.add(1, 6, 6, R.string.TitleText_DailyReport);
            menu.add(1, 7, 7, R.string.TitleText_CheckList);
            // Entries 9 to 12 depend on settings and local data. Their icon lookups below
            // therefore check findItem for null, except id 12, whose icon is set right after it is
            // added.
            if (LocationSettings.routeTargetGraph != 0) {
                menu.add(1, 9, 8, R.string.TitleText_Route_Target_Graph);
            }

            VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
            int IncentiveDataCount;
            // A failed count query is treated as no incentive data, so the incentive entry is left
            // out.
            try {
                IncentiveDataCount = (int) app.database.getScalar("SELECT COUNT(*) FROM RtRouteIncentive ");
            } catch (Exception ex) {
                AppHelper.logException("getIncentiveDataCount", ex, DashboardQuery.class.getSimpleName());
                IncentiveDataCount = 0;
            }
            if (IncentiveDataCount > 0) {
                menu.add(1, 10, 9, R.string.TitleText_Incentive_Dashboard);
            }

            if (DbCommon.hasMediaOfType(0, this)) {
                menu.add(1, 11, 10, R.string.TitleText_Media);
            }

            if (LocationSettings.embeddedDashboardType != 0) {
                menu.add(1, 12, 11, R.string.MenuBtnTextEmbeddedDashBoard);
                menu.findItem(12).setIcon(R.drawable.ic_dashboard);
            }

            SpannableString s = new SpannableString("Option");
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            menu.findItem(0).setTitle(s);
            menu.findItem(8).setIcon(R.drawable.icon_dashboard);
            menu.findItem(2).setIcon(R.drawable.action_collections);
            menu.findItem(3).setIcon(R.drawable.action_message);
            menu.findItem(4).setIcon(R.drawable.action_beat);
            menu.findItem(5).setIcon(R.drawable.ic_main_menu);
            menu.findItem(6).setIcon(R.drawable.ic_dashboard);
            menu.findItem(7).setIcon(R.drawable.title_icon_done);
            if (menu.findItem(11) != null) {
                menu.findItem(11).setIcon(R.drawable.action_video);
            }
            if (menu.findItem(9) != null) {
                menu.findItem(9).setIcon(R.drawable.ic_chart);
            }
            if (menu.findItem(10) != null) {
                menu.findItem(10).setIcon(R.drawable.icon_dashboard);
            }


            // PJP (id 4) is removed when the third display bit is '0', when the route type is 0, 6
            // or 12, or when PJP is disabled. displayBits needs at least three characters here.
            if (RouteSettings.displayBits.charAt(2) == '0' || RouteControlRepository.routeType == 0 || RouteControlRepository.routeType == 6 || RouteSettings.pjpEnabled == 0 || RouteControlRepository.routeType == 12) {
                menu.removeItem(4);
            }
            // Main Menu (id 5) stays only when the second display bit is '0'.
            if (RouteSettings.displayBits.charAt(1) != '0') {
                menu.removeItem(5);
            }
            // The B2B dashboard entry (id 8) stays only when b2bDashboardEnabled is exactly 1.
            if (RouteSettings.b2bDashboardEnabled != 1) {
                menu.removeItem(8);
            }

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "prepareToolbarFooterOptionsMenu", ex);
        }
    }

    /**
     * Offers the same entries as the footer menu except Main Menu (id 5). Each icon is set as soon
     * as its item is added, so the order values are one lower from Daily Report onward.
     */
    @Override
    public final void populateHeaderOneClickMenu(SubMenu menu) {

        try {
            menu.clear();
            menu.add(1, 0, 0, "Option");
            menu.add(1, 8, 1, R.string.MenuText_RouteB2BDashboard);
            menu.findItem(8).setIcon(R.drawable.header_menu_dashboard);
            menu.add(1, 2, 2, R.string.LblText_Collection);
            menu.findItem(2).setIcon(R.drawable.header_menu_collction);
            menu.add(1, 3, 3, R.string.LblText_MessagesNotes);
            menu.findItem(3).setIcon(R.drawable.header_menu_messages);
            menu.add(1, 4, 4, R.string.LblText_PJP);
            menu.findItem(4).setIcon(R.drawable.header_menu_route);
            menu.add(1, 6, 5, R.string.TitleText_DailyReport);
            menu.findItem(6).setIcon(R.drawable.header_menu_daily_report);
            menu.add(1, 7, 6, R.string.TitleText_CheckList);
            menu.findItem(7).setIcon(R.drawable.header_menu_chklist);

            if (LocationSettings.routeTargetGraph != 0) {
                menu.add(1, 9, 7, R.string.TitleText_Route_Target_Graph);
                menu.findItem(9).setIcon(R.drawable.header_menu_chart);
            }

            VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
            int IncentiveDataCount;
            try {
                IncentiveDataCount = (int) app.database.getScalar("SELECT COUNT(*) FROM RtRouteIncentive ");
            } catch (Exception ex) {
                AppHelper.logException("getIncentiveDataCount", ex, DashboardQuery.class.getSimpleName());
                IncentiveDataCount = 0;
            }
            if (IncentiveDataCount > 0) {
                menu.add(1, 10, 8, R.string.TitleText_Incentive_Dashboard);
                menu.findItem(10).setIcon(R.drawable.header_menu_dashboard);
            }

            if (DbCommon.hasMediaOfType(0, this)) {
                menu.add(1, 11, 9, R.string.TitleText_Media);
                menu.findItem(11).setIcon(R.drawable.header_menu_media);
            }

            if (LocationSettings.embeddedDashboardType != 0) {
                menu.add(1, 12, 10, R.string.MenuBtnTextEmbeddedDashBoard);
                menu.findItem(12).setIcon(R.drawable.header_menu_dashboard);
            }

            if (RouteSettings.displayBits.charAt(2) == '0' || RouteControlRepository.routeType == 0 || RouteControlRepository.routeType == 6 || RouteSettings.pjpEnabled == 0 || RouteControlRepository.routeType == 12) {
                menu.removeItem(4);
            }
            if (RouteSettings.b2bDashboardEnabled != 1) {
                menu.removeItem(8);
            }

            // The title row uses a localized label in the primary colour, unlike the fixed red
            // "Option" text in the footer menu.
            SpannableString s = new SpannableString(getResources().getString(R.string.Lbl_Option));
            s.setSpan(new ForegroundColorSpan(appResources.getColor(R.color.xva_App_Primary_Color, null)), 0, s.length(), 0);
            menu.findItem(0).setTitle(s);

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "prepareToolbarHeaderOptionsMenu", ex);
        }
    }

    /**
     * Rebuilds targetList and groupTargetList from getRouteTargets, fills the headline Target,
     * Actual MTD and Achieved fields, attaches the expandable list adapter and sets the time-used
     * figure. It runs on every onResume, so updateAchievementDisplay's edits to the invoice row
     * are recomputed each time.
     */
    public void loadData() {
        try {

            Calendar c = Calendar.getInstance();
            String targetName = "TargetName";
            String targetNameA = "TargetNameA";
            // The column choice depends on the language. With English or no language, code reads
            // TargetName and name reads TargetNameA. Otherwise the two columns are swapped, so
            // code holds the text for the current language.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                targetName = "TargetName";
                targetNameA = "TargetNameA";
            } else {
                targetName = "TargetNameA";
                targetNameA = "TargetName";
            }

            Cursor cursor;

            targetRepository = new DashboardQuery(this);
            targetList = new ArrayList();
            groupTargetList = new ArrayList();

            cursor = targetRepository.getRouteTargets();

            // Running values: opValue comes from the open-order row, invValue from the invoice
            // row, and targetInvValue and actual from that row's Target and TillDateTarget
            // columns. percentage stays -1 when no invoice row appears.
            long invValue = 0, opValue = 0;
            double targetInvValue = 0, actual = 0;
            int percentage = -1;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ItemDetail itemDetail = new ItemDetail();
                        itemDetail.code = cursor.getString(cursor.getColumnIndex(targetName));
                        itemDetail.name = cursor.getString(cursor.getColumnIndex(targetNameA));
                        // With decimalTargetAchieved set, the achieved figure keeps decimals.
                        // Otherwise it is read with getLong as a whole number.
                        if (LocationSettings.decimalTargetAchieved > 0) {
                            itemDetail.price = cursor.getDouble(cursor.getColumnIndex("TargetAchieved"));
                        } else {
                            itemDetail.price = cursor.getLong(cursor.getColumnIndex("TargetAchieved"));
                        }
                        // ItemDetail fields are reused for target columns: cost =
                        // PercentageAchieved, scaleFactor = PercentageAchievedMonth, ratio =
                        // DisplayIndicator, unit = TargetGroup, weight = Threshold1, discount =
                        // Balance, tax = Target, margin = TillDateTarget, maxPrice =
                        // ThresholdMonthTarget, avgPrice = ThresholdBalance, category =
                        // HistoryIndicator, minPrice = MonthTarget, stock = display colour.
                        itemDetail.cost = Math.round(cursor.getDouble(cursor.getColumnIndex("PercentageAchieved")));
                        itemDetail.scaleFactor = Math.round(cursor.getFloat(cursor.getColumnIndex("PercentageAchievedMonth")));
                        itemDetail.ratio = cursor.getInt(cursor.getColumnIndex("DisplayIndicator"));
                        itemDetail.unit = cursor.getString(cursor.getColumnIndex("TargetGroup"));
                        itemDetail.weight = Math.round(cursor.getDouble(cursor.getColumnIndex("Threshold1")));
                        itemDetail.discount = cursor.getDouble(cursor.getColumnIndex("Balance"));
                        itemDetail.tax = cursor.getDouble(cursor.getColumnIndex("Target"));
                        itemDetail.margin = cursor.getDouble(cursor.getColumnIndex("TillDateTarget"));
                        itemDetail.maxPrice = cursor.getDouble(cursor.getColumnIndex("ThresholdMonthTarget"));
                        itemDetail.avgPrice = cursor.getDouble(cursor.getColumnIndex("ThresholdBalance"));
                        itemDetail.category = cursor.getString(cursor.getColumnIndex("HistoryIndicator"));
                        // The row is green when the percentage achieved to date meets the
                        // threshold and red otherwise. For example, 80 against a threshold of 75
                        // is green, and 70 is red.
                        if (itemDetail.cost >= itemDetail.weight) {
                            itemDetail.stock = getResources().getColor(R.color.green);//green
                        } else {
                            itemDetail.stock = getResources().getColor(R.color.red);//red
                        }
                        itemDetail.minPrice = cursor.getLong(cursor.getColumnIndex("MonthTarget"));
                        // Both language branches end up comparing the TargetName column. In
                        // English it sits in code; otherwise the swap above puts it in name. So
                        // the fixed names such as SalesInvoice, TLS and Sales match in any
                        // language.
                        String name = itemDetail.code;
                        if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                            name = itemDetail.code;
                        } else {
                            name = itemDetail.name;
                        }
                        // Open-order rows only feed opValue and are not listed.
                        if (name.trim().equalsIgnoreCase("SalesOpenOrder") || name.trim().equalsIgnoreCase("Sales OpenOrder")) {
                            opValue = Math.round(itemDetail.price);
                        } else if (name.trim().equalsIgnoreCase("SalesInvoice") || name.trim().equalsIgnoreCase("Sales Invoice") || name.trim().equalsIgnoreCase("Value")) {
                            invValue = Math.round(itemDetail.price);
                            targetInvValue = Math.round(itemDetail.tax);
                            actual = Math.round(itemDetail.margin);
                            targetList.add(itemDetail);
                            percentage = (int) Math.round(actual / itemDetail.minPrice * 100);
                        } else {
                            // A row that belongs to a named group other than itself goes to the
                            // grouped list. Every other row is a top-level target.
                            if (null != itemDetail.unit && !itemDetail.unit.equals("") && !itemDetail.unit.equalsIgnoreCase(name)) {
                                groupTargetList.add(itemDetail);
                            } else {
                                // TLS and TLSD rows add getTotalOrderCount to the achieved value,
                                // cut the balance by the same count (not below 0) and recompute
                                // both percentages. Example: achieved 40, 5 orders, balance 20,
                                // Target 90, TillDateTarget 60 gives achieved 45, balance 15,
                                // month 50% and to-date 75%.
                                if (name.trim().equalsIgnoreCase("TLS") || name.trim().equalsIgnoreCase("TLSD")) {
                                    int orderCount = targetRepository.getTotalOrderCount();
                                    itemDetail.price = itemDetail.price + orderCount;
                                    double disAchieved = itemDetail.discount;
                                    double disBalance;
                                    if (disAchieved > orderCount) {
                                        disBalance = disAchieved - orderCount;
                                    } else {
                                        disBalance = 0;
                                    }
                                    itemDetail.discount = disBalance;
                                    double perMonthAchieved = (itemDetail.price / itemDetail.tax) * 100;
                                    itemDetail.scaleFactor = (int) Math.round(perMonthAchieved < 0 ? 0 : perMonthAchieved);
                                    double perDaysAchieved = (itemDetail.price / itemDetail.margin) * 100;
                                    itemDetail.cost = (int) Math.round(perDaysAchieved < 0 ? 0 : perDaysAchieved);
                                }
                                targetList.add(itemDetail);
                            }
                        }
                        // A row named Sales fills the headline fields directly. Display indicator
                        // 1 shows the achieved value, 2 shows Pass or Fail against the threshold,
                        // and any other value shows the month percentage. The text colour follows
                        // the row's green or red.
                        if (name.trim().equalsIgnoreCase("Sales")) {
                            if (LocationSettings.showThresholdTarget == 1) {
                                ((TextView) findViewById(R.id.tvTarget)).setText(AppUtils.roundDecimalUp(itemDetail.maxPrice, 0));
                            } else
                                ((TextView) findViewById(R.id.tvTarget)).setText(AppUtils.roundNormalToString(itemDetail.tax));
                            ((TextView) findViewById(R.id.tvActualMTD)).setText(AppUtils.roundNormalToString(itemDetail.price));
                            ((TextView) findViewById(R.id.tvAchieved)).setText(String.valueOf(itemDetail.scaleFactor));
                            if (itemDetail.ratio == 1) {
                                ((TextView) findViewById(R.id.tvAchieved)).setText(AppUtils.roundNormalToString(itemDetail.price));
                            } else if (itemDetail.ratio == 2) {
                                if (itemDetail.cost >= itemDetail.weight) {
                                    ((TextView) findViewById(R.id.tvAchieved)).setText(getString(R.string.LblText_Pass));
                                } else {
                                    ((TextView) findViewById(R.id.tvAchieved)).setText(getString(R.string.LblText_Fail));
                                }
                            } else {
                                ((TextView) findViewById(R.id.tvAchieved)).setText(AppUtils.roundNormalToString(itemDetail.scaleFactor) + "%");
                            }
                            ((TextView) findViewById(R.id.tvAchieved)).setTextColor(itemDetail.stock);
                        }
                    } while (cursor.moveToNext());
                } else {
                    ((TextView) findViewById(R.id.tvTarget)).setText("0");
                    ((TextView) findViewById(R.id.tvActualMTD)).setText("0");
                    ((TextView) findViewById(R.id.tvAchieved)).setText("0");
                }
                cursor.close();
            } else {
                ((TextView) findViewById(R.id.tvTarget)).setText("0");
                ((TextView) findViewById(R.id.tvActualMTD)).setText("0");
                ((TextView) findViewById(R.id.tvAchieved)).setText("0");
            }

            // Finds the first invoice or Value row in targetList, using the same language rule as
            // above, and recomputes its headline figures. The break means any later matching row
            // is not used.
            int itemIndex = 0;

            for (Object targetData : targetList) {
                String value = ((ItemDetail) targetData).code;
                if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    value = ((ItemDetail) targetData).code;
                } else {
                    value = ((ItemDetail) targetData).name;

                }
                if (value.trim().equalsIgnoreCase("SalesInvoice") || value.trim().equalsIgnoreCase("Sales Invoice") || value.trim().equalsIgnoreCase("Value")) {
                    updateAchievementDisplay(itemIndex, invValue, opValue, targetInvValue, actual);
                    break;
                }
                itemIndex++;
            }

            // The adapter is created after updateAchievementDisplay has run, so it receives the
            // rewritten invoice row.
            DashboardChildAdapter dashboardListAdapter = new DashboardChildAdapter(this, targetList, groupTargetList, dashboardListView);
            dashboardListView.setAdapter(dashboardListAdapter);

            // When the adapter is empty, the profile body and the performance border are hidden.
            if (dashboardListView.getAdapter().getCount() == 0) {
                findViewById(R.id.linBodyProfile).setVisibility(View.GONE);
                findViewById(R.id.viewPerformanceBorder).setVisibility(View.GONE);
            } else {
                findViewById(R.id.linBodyProfile).setVisibility(View.VISIBLE);
            }

            // Time used = day of month * 100 / 24 in integer arithmetic, clamped to 1..100. Day 6
            // gives 25, day 12 gives 50, and day 30 gives 125, which is capped at 100.
            int time = c.get(Calendar.DAY_OF_MONTH);
            int finalTime;
            int totalDays = 24;
            int percentageTimeUsed = (time * 100) / totalDays;
            if (percentageTimeUsed > 100) {
                percentageTimeUsed = 100;
            }
            if (percentageTimeUsed <= 0) {
                percentageTimeUsed = 1;
            }

            // Display type 0 shows the invoice percentage when one was found and the time-used
            // percentage otherwise. Type 1 relabels the field and shows daysWithoutSundays. Type 2
            // shows the time-used percentage. Any other type leaves the field unchanged.
            if (LocationSettings.timeUsedDisplayType == 0) {
                finalTime = percentageTimeUsed;
                if (percentage == -1) finalTime = percentageTimeUsed;
                else
                    finalTime = percentage;
                ((TextView) findViewById(R.id.tvTimeUsed)).setText(String.valueOf(finalTime) + "%");
            } else if (LocationSettings.timeUsedDisplayType == 1) {
                ((TextView) findViewById(R.id.tvlabelTimeUsed)).setText(getString(R.string.LblText_DaysRemaining) + ":");
                ((TextView) findViewById(R.id.tvTimeUsed)).setText(String.valueOf(targetRepository.daysWithoutSundays()));
            } else if (LocationSettings.timeUsedDisplayType == 2) {
                ((TextView) findViewById(R.id.tvTimeUsed)).setText(String.valueOf(percentageTimeUsed) + "%");

            }
        } catch (Exception e) {
            FormHelpers.logDashBoardError(this, "loadData", e);
        }
    }

    /**
     * Recomputes the headline figures for the invoice row at itemIndex and writes them back into
     * that row. achievementCalcType picks the achieved value: 1 = invoices, 2 = plus open orders,
     * 3 = plus order sales, 4 = plus getTotalGrossSales(false) minus getTotalGrossSales(true);
     * other types give 0. Month percent divides by the Target; day percent divides by
     * targetOpValue, which loadData passes as the rounded TillDateTarget.
     */
    public final void updateAchievementDisplay(int itemIndex, long invValue, long opValue, double targetInvValue, double targetOpValue) {

        ItemDetail itemDetail = (ItemDetail) targetList.get(itemIndex);

        if (LocationSettings.showThresholdTarget == 1) {
            ((TextView) findViewById(R.id.tvTarget)).setText(AppUtils.roundDecimalUp(itemDetail.maxPrice, 0));
        } else {
            ((TextView) findViewById(R.id.tvTarget)).setText(AppUtils.roundNormalToString(itemDetail.tax));
        }

        TextView ActualMTD = ((TextView) findViewById(R.id.tvActualMTD));
        TextView AchievedValue = (((TextView) findViewById(R.id.tvAchieved)));
        double PercentMonthComputed = 0;
        double PercentDayComputed = 0;
        double isItPass = 0;
        double BalancedUpdated = 0;
        double targetAchievedValue = 0;
        double displayActualMTD = 0;
        double orderSales = targetRepository.getTotalOrderSales();

        if (LocationSettings.achievementCalcType == 1) {
            targetAchievedValue = invValue;
            ActualMTD.setText(AppUtils.roundNormalToString(targetAchievedValue));
            // Both percentages stay 0 when the Target is 0. Example: achieved 6,000, Target 10,000
            // and till-date 5,000 give month 60% and day 120%.
            if (targetInvValue != 0) {
                PercentMonthComputed = (targetAchievedValue / targetInvValue) * 100;
                PercentDayComputed = (targetAchievedValue / targetOpValue) * 100;
            }

        } else if (LocationSettings.achievementCalcType == 2) {
            targetAchievedValue = invValue + opValue;
            ActualMTD.setText(AppUtils.roundNormalToString(targetAchievedValue));
            if (targetInvValue != 0) {
                PercentMonthComputed = (targetAchievedValue / targetInvValue) * 100;
                PercentDayComputed = (targetAchievedValue / targetOpValue) * 100;
            }
        } else if (LocationSettings.achievementCalcType == 3) {
            targetAchievedValue = invValue + opValue + orderSales;
            ActualMTD.setText(AppUtils.roundNormalToString(targetAchievedValue));
            if (targetInvValue != 0) {
                PercentMonthComputed = (targetAchievedValue / targetInvValue) * 100;
                PercentDayComputed = (targetAchievedValue / targetOpValue) * 100;
            }
        } else if (LocationSettings.achievementCalcType == 4) {
            targetAchievedValue = invValue + opValue + targetRepository.getTotalGrossSales(false) - targetRepository.getTotalGrossSales(true);
            ActualMTD.setText(AppUtils.roundNormalToString(targetAchievedValue));
            if (targetInvValue != 0) {
                PercentMonthComputed = (targetAchievedValue / targetInvValue) * 100;
                PercentDayComputed = (targetAchievedValue / targetOpValue) * 100;
            }
        }

        displayActualMTD = targetAchievedValue;
        AchievedValue.setText(AppUtils.roundNormalToString(displayActualMTD));

        // The pass or fail colour always compares the day percentage with the threshold (weight).
        // The indicator changes only the text: 1 shows the value, 2 shows Pass or Fail, and any
        // other value shows the month percentage.
        if (itemDetail.ratio == 1) {
            AchievedValue.setText(AppUtils.roundNormalToString(targetAchievedValue));
            isItPass = PercentDayComputed;
            if (isItPass >= itemDetail.weight) {
                AchievedValue.setTextColor(getResources().getColor(R.color.green));
            } else {
                AchievedValue.setTextColor(getResources().getColor(R.color.red));
            }
        } else if (itemDetail.ratio == 2) {
            isItPass = PercentDayComputed;
            if (isItPass >= itemDetail.weight) {
                AchievedValue.setText(getString(R.string.LblText_Pass));
                AchievedValue.setTextColor(getResources().getColor(R.color.green));
            } else {
                AchievedValue.setText(getString(R.string.LblText_Fail));
                AchievedValue.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            AchievedValue.setText(AppUtils.roundNormalToString(Math.round(PercentMonthComputed)) + "%");
            isItPass = PercentDayComputed;
            if (isItPass >= itemDetail.weight) {
                AchievedValue.setTextColor(getResources().getColor(R.color.green));
            } else {
                AchievedValue.setTextColor(getResources().getColor(R.color.red));
            }
        }

        //For Balance Update
        BalancedUpdated = targetInvValue - targetAchievedValue;
        // The balance is floored at 0. With Target 10,000, achieving 6,000 leaves 4,000, and
        // achieving 12,000 leaves 0.
        if (BalancedUpdated < 0)
            BalancedUpdated = 0;

        // Rows not named Value are relabelled as Sales. In English, both code and name get the
        // localized label; otherwise code gets the label and name gets the literal text Sales.
        if ((AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
            if (!itemDetail.code.trim().equalsIgnoreCase("Value")) {
                itemDetail.code = getString(R.string.LblText_Sales);
                itemDetail.name = getString(R.string.LblText_Sales);
            }
        } else {
            if (!itemDetail.code.trim().equalsIgnoreCase("Value")) {
                itemDetail.code = getString(R.string.LblText_Sales);
                itemDetail.name = "Sales";
            }
        }

        // The row edited here is the same object held in targetList, so the list adapter and the
        // target graph show these recomputed values.
        itemDetail.price = targetAchievedValue;
        itemDetail.scaleFactor = (int) Math.round(PercentMonthComputed);
        itemDetail.cost = (int) Math.round(PercentDayComputed);
        itemDetail.discount = BalancedUpdated;
    }

    /**
     * Fills the printer spinner with a fixed list of ten printer names. Selections go to
     * ItemSelectedListener code 0.
     */
    public final void initRouteSpinner() {

        try {
            AppHelper.writeLogWithLevel(2, "initRouteSpinner", this.getClass().getSimpleName(), "NAV");

            printerSpinner = (Spinner) findViewById(R.id.spinnerRoutePrinter);

            String[] items = {"ONeilPrintPAD", "ONeilRP1000", "Intermec6820", "WirelessMF8i", "TallyGenicom",
                    "RP2000Cradle", "BlueToothPrinter", "ZebraRW420", "IntermecPB42", "ZQ220_3INCH"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_txt, items);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            printerSpinner.setAdapter(adapter);
            printerSpinner.setOnItemSelectedListener(new ItemSelectedListener(0));

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "initRouteSpinner", ex);
        }
    }

    /**
     * Reloads the profile picture and all target figures each time the screen comes back, so
     * values changed by child screens appear without recreating the activity.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

        loadProfileImage();

        loadData();

    }

    public void SpinnerRoutePrinterClick(View view) {

    }

    /**
     * Routes each child screen's result by request code. The first if/else-if chain handles login,
     * forwarding, load, round and end-day steps. The checks for syncRequestCode, 888 and 21 that
     * follow are separate if statements, so they run whatever the chain matched.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // After a successful login the load sheet downloads in the background, but only when
            // LOADSHEET_DOWNLOADED is false, the download interval is positive and the sync mode
            // is 5. The single thread instance is started only if it is not already alive.
            if (requestCode == requestLogin && resultCode == RESULT_OK) {

                //Auto Download LoadSheet from server after login
                try {
                    AppHelper.writeLog(4, "LoadSheetDownloadInterval() " + "_ " + LocationSettings.loadSheetDownloadInterval, this.getClass().getName());
                    SharedPreferences pref = getSharedPreferences("AppConfig", MODE_PRIVATE);
                    if (pref.getBoolean("LOADSHEET_DOWNLOADED", false) == false) {
                        if (LocationSettings.loadSheetDownloadInterval > 0) {
                            AppHelper.writeLog(4, "LoadSheet download Started " + "InitialDownload : " + AppMode.syncMode, this.getClass().getName());
                            if (AppMode.syncMode == 5) {
                                Thread syncLoadSheetThread = LoadSheetDownloadThread.getInstance(this);
                                if (!syncLoadSheetThread.isAlive()) {
                                    AppHelper.writeLog(4, "LoadSheet Thread Started", this.getClass().getName());
                                    syncLoadSheetThread.start();
                                }
                            }

                        }
                    }
                } catch (Exception ex) {
                    AppHelper.logException("Thread - AutoloadSheetDownload", ex, this.getClass().getName());
                }
            } else if (requestCode == requestLogin && resultCode == RESULT_CANCELED) {
                finish();
            }

            // Results from RouteReview (444, any result except 1) and from the beat shortcut (10,
            // OK) are passed on as this activity's own result.
            if (requestCode == 444 && resultCode != 1) {
                setResult(resultCode);
            } else if (requestCode == 10 && resultCode == RESULT_OK) {
                setResult(resultCode);
            } else if (requestCode == 55) { //For Overdue

                if (!nextOperationMessage.equals("")) {
                    popUpDialogToNextOperation();
                }

            } else if (requestCode == checkListRequestCode && resultCode == RESULT_OK) {

                if (!nextOperationMessage.equals("")) {
                    popUpDialogToNextOperation();
                }

            } else if (requestCode == 100 && resultCode == RESULT_OK) {
                openRoundActivity();
            } else if (requestCode == passwordRequestCode) {
                if (resultCode == RESULT_OK) {
                    gpsAttemptCount = 0;
                }
            } else if (requestCode == 8 && resultCode == RESULT_OK) {
                final Intent i = new Intent(this, OdometerActivity.class);
                // tripMode is static on OdometerActivity, so it has to be set before that screen
                // starts.
                OdometerActivity.tripMode = 3;

                CommonMethods.startPendingIntent(this, i, 9);
            } else if (requestCode == 8 && resultCode != RESULT_OK) {

                startExitFunction();
                Load_PI_Check.items.clear();
            } else if (requestCode == 9 && resultCode == RESULT_OK) {

                final Intent i = new Intent(this, Load_PI_Check.class);
                i.putExtra("PI_CHECK", 1);
                i.putExtra("TotalQty", totalLoadQty);
                startActivityForResult(i, 4);

            } else if (requestCode == 9 && resultCode != RESULT_OK) {

                startExitFunction();
                Load_PI_Check.items.clear();
            } else if (requestCode == 4) {  //frm LoadPIcheck class

                startExitFunction();
                Load_PI_Check.items.clear();
            } else if (requestCode == 6 && resultCode == RESULT_OK) {

                // This is the return from the checker that startExitFunction opens with request 6.
                // With outLoadType 0, route inventory is rebuilt from the load-out data, and a
                // positive total opens LoadOutFinal with request 7. The drawer and the button are
                // refreshed in both cases.
                if (RouteSettings.outLoadType == 0) {
                    LoadOutManager loadOutManager = new LoadOutManager(this);
                    Cursor listDetails = loadOutManager.fetchLoadOutInfo();
                    double loadout = StartRound.populateRouteInventory(listDetails, false, this);

                    if (loadout > 0) {
                        final Intent i = new Intent(this, LoadOutFinal.class);
                        CommonMethods.startPendingIntent(this, i, 7);
                    }
                }
                loadInventoryMenuItems();
                setupNavigationMenu(new int[]{R.id.nav_sync, R.id.nav_end_round,
                        R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_notifications, R.id.nav_wallet,
                        R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us});
                updateSettingOption();
                updateSyncOption();
                updateInventoryOption();
                updateEndRoundOption();
                setRoundButton();

            } else if (requestCode == 7) {

                // Any return from LoadOutFinal sets mode 3 and saves it, then opens the quota
                // screen and refreshes the drawer and the button. The static mode is assigned
                // before saveMode is called, the same order used elsewhere in this class.
                AppMode.currentMode = 3;
                AppMode appMode = new AppMode(this);
                appMode.saveMode();
                CommonMethods.startPendingIntent(this, new Intent(this, Quota.class), 0);
                loadInventoryMenuItems();
                setupNavigationMenu(new int[]{R.id.nav_sync, R.id.nav_end_round,
                        R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_notifications, R.id.nav_wallet,
                        R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us});
                updateSettingOption();
                updateSyncOption();
                updateInventoryOption();
                updateEndRoundOption();
                setRoundButton();

            } else if (requestCode == requestLogout && resultCode == 1) {

                setResult(1);
                ((VelmetixPreSalesMain) getApplicationContext()).loggedIn = false;
                finish();
            } else if (requestCode == physicalInventoryRequestCode && resultCode == RESULT_OK) {

                CommonMethods.startPendingIntent(this, new Intent(this, InventoryCheck.class), 0);
            } else if (requestCode == 1) {

                // In-load chain from processInLoad: Checker (1) OK → odometer (2) OK →
                // Load_PI_Check with PI_CHECK 0 (3). The return from 3 refreshes the screen in the
                // end-day branch below.
                if (resultCode == RESULT_OK) {
                    CommonMethods.startPendingIntent(this, new Intent(this, OdometerActivity.class), 2);
                }

            } else if (requestCode == 2) {

                if (resultCode == RESULT_OK) {
                    final Intent i = new Intent(this, Load_PI_Check.class);
                    i.putExtra("PI_CHECK", 0);
                    CommonMethods.startPendingIntent(this, i, 3);
                }

            } else if (requestCode == endDayRequestCode && resultCode == RESULT_OK) {
                // An OK from the end-day odometer opens EndDayMenu under the same request code. A
                // non-OK return from it then lands in the refresh branch below.
                CommonMethods.startPendingIntent(this, new Intent(this, EndDayMenu.class), endDayRequestCode);

            } else if (requestCode == endDayRequestCode || requestCode == 3) {

                // After end of day or load-in, the toolbar colour, drawer and button are reset,
                // and the pending purchase invoice alert is checked again with the same rules as
                // in onCreate.
                if (headerToolbar != null) {
                    headerToolbar.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
                }
                setupNavigationMenu(new int[]{R.id.nav_sync, R.id.nav_end_round,
                        R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_notifications, R.id.nav_wallet,
                        R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us});
                updateSettingOption();
                updateSyncOption();
                updateInventoryOption();
                setRoundButton();
                updateEndRoundOption();
                boolean showPendingPurchaseInvoices = getSharedPreferences("AppConfig", MODE_PRIVATE).getBoolean("ToShowPendingPurchaseInvoices", false);
                if (showPendingPurchaseInvoices && LocationSettings.pendingPurchaseInvoiceAlert > 0) {
                    DrawerLayout layout = drawerLayout;
                    if (layout != null) {
                        View drawerView = navigationView;
                        if (drawerView != null ? layout.isDrawerOpen(drawerView) : false) { // Close drawer before showing warning message
                            drawerLayout.closeDrawers();
                        }
                    }
                    PurchaseInvoiceDb purchaseInvoiceDb = new PurchaseInvoiceDb(this);
                    int invoiceCount = purchaseInvoiceDb.getInvoiceCount();
                    if (invoiceCount > 0) {
                        String alertMessage = String.format(getString(R.string.Msg_Show_Open_Purchase_Invoice_Count), invoiceCount);
                        showAlertDialog(getString(R.string.Msg_Sync), alertMessage, purchaseInvoiceAlertType, false, false, getString(R.string.Msg_Ok), getString(R.string.button_cancel));
                    }
                }
            } else if ((requestCode == notificationsRequestCode || requestCode == 777)) {
                // Both the notifications screen and the round screen (777) refresh the
                // notification badge when they return.
                updateNotificationBadge();
            } else if (requestCode == 100) {
                AppUtils.saveBooleanPref(this, "ToShowPendingPurchaseInvoices", false);
            }
            // After an OK sync, the order, warehouse and worker threads start when their intervals
            // are set. The message publisher is then set up once, unless developer options are on,
            // in which case the existing developer-options dialog is shown again. Finally, login
            // opens with requestLogin.
            if (requestCode == syncRequestCode && resultCode == RESULT_OK) {

                if (RouteSettings.orderSyncEnabled == 1 && LocationSettings.orderSyncInterval > 0) {
                    backgroundSyncThread = OrderSyncThread.getInstance(this);
                    if (!backgroundSyncThread.isAlive())
                        backgroundSyncThread.start();
                }
                if (LocationSettings.warehouseSyncInterval > 0) {
                    serverSyncService = WarehouseUpdateThread.getInstance(this);
                    if (!serverSyncService.isAlive())
                        serverSyncService.start();

                    dataSyncService = BackgroundWorker.getInstance(this);
                    if (!dataSyncService.isAlive()) {
                        dataSyncService.start();
                    }
                }
                if (RouteSettings.messagingEnabled > 0 && gpsTracker == null && postSyncRequest == null) {
                    if (AppUtils.isDeveloperOptionsEnabled(this)) {
                        if (gpsDisabledDialog != null && !gpsDisabledDialog.isShowing()) {
                            gpsDisabledDialog.show();
                        }
                    }
                    else {
                        // The DatabaseManager instance is not kept; only its construction runs
                        // here, before the publisher is created.
                        new DatabaseManager(this, true);

                        postSyncRequest = new TopicPublisher(LocationSettings.publisherPort, LocationSettings.publisherHost, LocationSettings.publisherUser, LocationSettings.publisherPassword, LocationSettings.publisherTopic, LocationSettings.publisherClientId);
                        Thread postOrderCollectionRequestThread = MessageThread.getOrCreate(postSyncRequest, this);
                        if (!postOrderCollectionRequestThread.isAlive())
                            postOrderCollectionRequestThread.start();
                    }
                }
                AppHelper.writeLog(1, " opening login on REQUEST_POST_SYNC result ok ", AppConstants.LOG_TAG);

                CommonMethods.startPendingIntent(this, new Intent(this, Login.class), this.requestLogin);

                // Display alert message if user try to login with same device after Salesman change
                if(deviceChangeState != 0 && deviceChangeState != SalesmanRepository.salesmanId) {
                    // After the prompt the new salesman id is recorded, so the alert shows once
                    // for each change of salesman.
                    AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_DeviceChangeContactAdmin));
                    deviceChangeState = SalesmanRepository.salesmanId;
                }
                if (deviceChangeState == 0) {
                    deviceChangeState = SalesmanRepository.salesmanId;
                }

            } else if (requestCode == syncRequestCode && resultCode == 1) {
                // A sync result of 1 exits the whole application.
                exitApplication();
            }
            // A result of 99 for request 888 schedules MainMenu to open about 100 ms later through
            // AlarmManager, then finishes. FLAG_CANCEL_CURRENT replaces any earlier pending intent
            // with the same id.
            if (requestCode == 888 && resultCode == 99) {
                Intent mStartActivity = new Intent(this, MainMenu.class);
                int mPendingIntentId = 334455;
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                finish();
            }

            if (requestCode == 21) {
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the chosen printer name is read from the result extra, so data
                    // must be present. On a cancel the no-printer text is shown.
                    String result = data.getStringExtra("result");
                    selectedPrinterText.setText(result);
                } else if (resultCode == RESULT_CANCELED) {
                    selectedPrinterText.setText(getResources().getString(R.string.lblText_no_printer));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, AppConstants.LOG_TAG);
        }
    }

    /**
     * Runs the positive action for the dialog identified by its alert type. Types with no branch,
     * including 0, do nothing.
     */
    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            if (iAlertMsgType == exitAlertType) {

                AppHelper.writeLogWithLevel(3, "go back - Yes clicked", this.getClass().getSimpleName(), "NAV");

                DashBoard.showMainMenu = false;
                setResult(RESULT_CANCELED);
                finish();
            } else if (iAlertMsgType == gpsAlertType) {
                AppHelper.writeLogWithLevel(3, "Show Gps clicked", this.getClass().getSimpleName(), "NAV");

                // Only the start-round confirmation advances the mode. The "not a working date"
                // alert uses alert type 0, so OK on that alert does nothing here.
                if (getString(R.string.msg_start_round_performed).equals(gpsFailedMessage)) {

                    // With auto out-load, the out-load runs now (startOutLoadActivity saves mode 1
                    // itself) and the button reads Round. Otherwise mode 1 is saved and the button
                    // reads Out Load. setNextOperation then picks the step to offer.
                    if (RouteSettings.autoOutLoad == 1) {
                        startOutLoadActivity();
                        startRoundButton.setText(getString(R.string.MenuBtnText_Round));
                    } else {
                        AppMode appMode = new AppMode(this);
                        AppMode.currentMode = 1;
                        appMode.saveMode();
                        startRoundButton.setText(getString(R.string.MenuBtnText_OutLoad));
                    }
                    loadInventoryMenuItems();
                    updateSettingOption();
                    updateSyncOption();
                    updateInventoryOption();
                    updateEndRoundOption();
                    setNextOperation();
                }

            } else if (iAlertMsgType == endDayAlertType) {

                try {

                    // End of day goes through the odometer with tripMode 1 when it is enabled, and
                    // straight to EndDayMenu otherwise. Both use endDayRequestCode, so
                    // onActivityResult continues the flow.
                    if (RouteSettings.odometerEnabled > 0) {
                        Intent intent = new Intent(this, OdometerActivity.class);
                        OdometerActivity.tripMode = 1;

                        CommonMethods.startPendingIntent(this, intent, endDayRequestCode);
                    } else {
                        final Intent i = new Intent(this, EndDayMenu.class);
                        CommonMethods.startPendingIntent(this, i, endDayRequestCode);
                    }

                } catch (Exception ex) {
                    FormHelpers.logDashBoardError(this, "endDayActivity", ex);
                }
            } else if (iAlertMsgType == overdueAlertType) {
                AppHelper.writeLogWithLevel(2, "checkOverDueCustomer - Ok Click :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
                // The overdue report returns on request 55, and that result offers the pending
                // step if one is set.
                final Intent myIntent = new Intent(this, CustomerOverDueReport.class);
                myIntent.putExtra("FROMDASHBOARD", true);
                startActivityForResult(myIntent, 55);

            } else if (iAlertMsgType == startRoundAlertType) {
                AppHelper.writeLogWithLevel(3, "popUpDialogToStartRound Start Round Click :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

                // startRoundAlertType and nextOperationAlertType dispatch the same way on
                // nextOperationMessage. An empty or unmatched message does nothing.
                if (nextOperationMessage.equals(getString(R.string.Msg_ContinueStartRound))) {

                    startRoundOperation();
                } else if (nextOperationMessage.equals(getString(R.string.Msg_ContinueRound))) {

                    openRoundActivity();
                } else if (nextOperationMessage.equals(getString(R.string.Msg_ContinueOutLoad))) {

                    processOutLoad();
                }

            } else if (iAlertMsgType == nextOperationAlertType) {

                AppHelper.writeLogWithLevel(3, "popUpDialogToNextOperation Yes Click :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

                if (nextOperationMessage.equals(getString(R.string.Msg_ContinueStartRound))) {

                    startRoundOperation();
                } else if (nextOperationMessage.equals(getString(R.string.Msg_ContinueRound))) {

                    openRoundActivity();
                } else if (nextOperationMessage.equals(getString(R.string.Msg_ContinueOutLoad))) {

                    processOutLoad();
                }

            } else if (iAlertMsgType == goBackAlertType) {

                // For an active route type, the day ends only when LoadInManager allows ending the
                // round. Load-in mode 2 opens the in-load check with EOD_SYNC; otherwise the day
                // is closed and the sync screen opens for upload. If ending is not allowed,
                // nothing happens. Route types that are not active go straight to the sync screen.
                AppHelper.writeLogWithLevel(3, "go back - Yes clicked", this.getClass().getSimpleName(), "NAV");

                final Intent i;
                if (RouteControlRepository.isActiveRouteType()) {
                    LoadInManager loadInManager = new LoadInManager(this);
                    if (loadInManager.isEndRoundAllowed()) {
                        if (RouteSettings.loadInMode == 2) {
                            final Intent intent = new Intent(this, Load_PI_Check.class);
                            intent.putExtra("PI_CHECK", 0);
                            intent.putExtra("EOD_SYNC", 1);
                            startActivity(intent);
                            this.finish();
                        } else {
                            loadInManager.closeDay();
                            i = new Intent(this, VelmetixSync.class);
                            i.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
                            setResult(100);
                            startActivity(i);
                            this.finish();
                        }
                    }
                } else {
                    i = new Intent(this, VelmetixSync.class);
                    i.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
                    setResult(100);
                    startActivity(i);
                    this.finish();
                }
            } else if (iAlertMsgType == eodSyncAlertType) {

                // Uses the same checks as the go-back branch but never opens the sync screen. The
                // day is closed where allowed, and the dashboard finishes with result 100 for its
                // caller.
                AppHelper.writeLogWithLevel(3, "go back - Yes clicked", this.getClass().getSimpleName(), "NAV");

                if (RouteControlRepository.isActiveRouteType()) {
                    LoadInManager loadInManager = new LoadInManager(this);
                    if (loadInManager.isEndRoundAllowed()) {
                        if (RouteSettings.loadInMode == 2) {
                            final Intent intent = new Intent(this, Load_PI_Check.class);
                            intent.putExtra("PI_CHECK", 0);
                            intent.putExtra("EOD_SYNC", 1);
                            startActivity(intent);
                            this.finish();
                        } else {
                            loadInManager.closeDay();
                            setResult(100);
                            this.finish();
                        }
                    }
                } else {
                    setResult(100);
                    this.finish();
                }
            } else if (iAlertMsgType == purchaseInvoiceAlertType) {
                // Opens the invoice list with request 100. A non-OK result for that request clears
                // the pending-invoice flag.
                CommonMethods.startPendingIntent(this, new Intent(this, PurchaseInvoiceList.class), 100);
            } else if (iAlertMsgType == 10) {
                // Alert type 10 fills the dialer with the configured contact number and is skipped
                // when the number is empty. ACTION_DIAL only opens the dialer; it does not place
                // the call.
                if (!LocationSettings.getContactNumber().isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + LocationSettings.getContactNumber()));
                    startActivity(callIntent);
                }
            }

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "doOkClick", ex);
        }
    }

    /**
     * Handles the negative button. On the overdue alert it moves straight to the pending step. On
     * the start-round alert it opens a new checklist (request 11). On the purchase invoice alert
     * it clears the flag that onCreate and the end-day refresh check.
     */
    @Override
    public final void onDialogDismiss(int iAlertMsgType) {
        try {
            if (iAlertMsgType == overdueAlertType) {
                AppHelper.writeLogWithLevel(2, "checkOverDueCustomer - No Click :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

                if (!nextOperationMessage.equals("")) {
                    popUpDialogToNextOperation();
                }

            } else if (iAlertMsgType == startRoundAlertType) {

                AppHelper.writeLogWithLevel(3, "popUpDialogToStartRound Check List Click :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

                Intent i = new Intent(this, SalesmanSurvey.class);
                i.putExtra("EDITCHEKLIST", false);
                startActivityForResult(i, checkListRequestCode);
            } else if (iAlertMsgType == purchaseInvoiceAlertType) {
                AppUtils.saveBooleanPref(this, "ToShowPendingPurchaseInvoices", false);
            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "doCancel", ex);
        }
    }

    /**
     * With outLoadType 1, the previous route inventory is copied in place, the screen refreshes
     * and the next step is computed. Otherwise, when auto out-load is off and the type is 0 or
     * download is enabled, a non-cancelable spinner shows while ActivityActionRunnable code 1 runs
     * on a new thread. Any other combination does nothing.
     */
    @Override
    public final void processOutLoad() {
        try {
            if (RouteSettings.outLoadType == 1) {
                LoadOutManager loadOutManager = new LoadOutManager(this);
                loadOutManager.insertPreviousRouteInventory();
                MessageBuilder.create(DashBoardV2.this, 0, 4, getString(R.string.Msg_OutLoad_Successfull)).show();
                Load_PI_Check.items.clear();
                loadInventoryMenuItems();
                setupNavigationMenu(new int[]{R.id.nav_sync, R.id.nav_end_round,
                        R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_notifications, R.id.nav_wallet,
                        R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us});
                updateSettingOption();
                updateSyncOption();
                updateInventoryOption();
                updateEndRoundOption();
                setRoundButton();
                setNextOperation();
            } else if (RouteSettings.autoOutLoad == 0 && (RouteSettings.outLoadType == 0 || RouteSettings.outLoadDownload == 1)) {

                downloadProgressDialog = new ProgressDialog(this);
                downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downloadProgressDialog.setMessage(getString(R.string.Msg_DownloadProgress));
                downloadProgressDialog.setCancelable(false);
                downloadProgressDialog.setIndeterminate(false);
                downloadProgressDialog.show();

                new Thread(new ActivityActionRunnable(this, 1)).start();
            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "inventoryOutLoadActivity", ex);
        }
    }

    /**
     * With inLoadType 0, load-in goes through the Checker (request 1, then odometer and PI check).
     * With load-in mode 2, the PI check opens directly with request 3. Otherwise the load-in runs
     * automatically, a success message shows and the screen refreshes.
     */
    @Override
    public final void processInLoad() {
        try {
            if (RouteSettings.inLoadType == 0) {
                new Checker().userType = 1;
                final Intent checkerIntent = new Intent(this, Checker.class);
                CommonMethods.startPendingIntent(this, checkerIntent, 1);
            } else if (RouteSettings.loadInMode == 2) {
                Intent intent = new Intent(this, Load_PI_Check.class);
                intent.putExtra("PI_CHECK", 0);
                startActivityForResult(intent, 3);

            } else {
                LoadInManager loadInManager = new LoadInManager(this);
                loadInManager.automaticLoadIn();
                MessageBuilder.create(DashBoardV2.this, 1, 4, getString(R.string.Msg_Inload_Success)).show();
                loadInventoryMenuItems();
                setupNavigationMenu(new int[]{R.id.nav_sync, R.id.nav_end_round,
                        R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_notifications, R.id.nav_wallet,
                        R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us});
                updateSettingOption();
                updateSyncOption();
                updateInventoryOption();
                updateEndRoundOption();
                setRoundButton();

            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "inventoryOutLoadActivity", ex);
        }
    }

    /**
     * Asks for confirmation first. Yes is handled as endDayAlertType in onDialogAction.
     */
    @Override
    public final void endRoundOperation() {
        try {
            AppHelper.writeLogWithLevel(2, "endRoundOperation : ", this.getClass().getSimpleName(), "NAV");
            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantToContinue), endDayAlertType, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "endRoundOperation", ex);
        }
    }

    /**
     * While an auto upload runs (sync mode 9), only a notice is shown and nothing is closed.
     * Otherwise GPS updates stop, the two receivers are unregistered, the application database is
     * closed, and the task moves to the back before System.exit ends the process.
     */
    public final void exitApplication() {
        AppHelper.writeLogWithLevel(2, "exitApplication", this.getClass().getSimpleName(), "NAV");
        try {
            if (AppMode.syncMode == 9) {
                try {
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AutoUploadProgess), 0, true, false, getString(R.string.Msg_Ok), "");
                } catch (Exception e) {
                    AppHelper.logException("exitApplication1", e, getClass().getSimpleName());
                }
                return;
            }
            if (gpsTracker != null) {
                gpsTracker.stopUpdates();
                gpsTracker = null;
            }
            // If the first unregister throws, the second is skipped, because both share one catch.
            // The database close below is in its own try and still runs.
            unregisterReceiver(AppUtils.lock);
            unregisterReceiver(AppUtils.helper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if ((VelmetixPreSalesMain) getApplicationContext() != null
                    && ((VelmetixPreSalesMain) getApplicationContext()).database != null) {
                ((VelmetixPreSalesMain) getApplicationContext()).database.close();
            }
        } catch (Exception e) {
            AppHelper.logException("exitApplication2", e, AppConstants.LOG_TAG);
        }
        try {
            moveTaskToBack(true);
            finish();
            System.runFinalization();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            AppHelper.logException("exitApplication", e, AppConstants.LOG_TAG);
        }
    }

    /**
     * End-round visibility by mode: hidden in 0, 2, 5 and any unknown mode. In mode 1 it shows
     * unless cashLimit is 1. In mode 3 it shows only with auto out-load, and in mode 4 only
     * without it.
     */
    public final void updateEndRoundOption() {
        try {
            if (navigationView.getMenu().findItem(R.id.nav_end_round) != null) {
                switch (AppMode.currentMode) {
                    case 0:
                    case 5:
                        navigationView.getMenu().findItem(R.id.nav_end_round).setVisible(false);
                        break;
                    case 1:
                        navigationView.getMenu().findItem(R.id.nav_end_round).setVisible(RouteSettings.cashLimit != 1);
                        break;
                    case 3:
                        navigationView.getMenu().findItem(R.id.nav_end_round).setVisible(RouteSettings.autoOutLoad == 1);
                        break;
                    case 4:
                        navigationView.getMenu().findItem(R.id.nav_end_round).setVisible(RouteSettings.autoOutLoad != 1);
                        break;
                    default:
                        navigationView.getMenu().findItem(R.id.nav_end_round).setVisible(false);
                }

            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "endRoundOptionDisableEnable", ex);
        }
    }

    /**
     * Settings are visible in modes 1 to 4 and hidden in 0 and 5. There is no default branch, so
     * any other mode leaves the visibility unchanged.
     */
    public final void updateSettingOption() {
        try {
            if (navigationView.getMenu().findItem(R.id.nav_settings) != null) {
                switch (AppMode.currentMode) {
                    case 0:
                    case 5:
                        navigationView.getMenu().findItem(R.id.nav_settings).setVisible(false);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        navigationView.getMenu().findItem(R.id.nav_settings).setVisible(true);
                        break;
                }
            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "settingOptionDisableEnable", ex);
        }
    }

    /**
     * Inventory is hidden in modes 0, 2 and 5. In mode 1, route types 0, 1, 2, 5, 6 and 7 show it
     * when cashLimit is not 0, types 3 and 4 hide it, and other types show it. Any other mode
     * shows it.
     */
    public final void updateInventoryOption() {
        try {
            if (navigationView.getMenu().findItem(R.id.nav_inventory) != null) {
                switch (AppMode.currentMode) {
                    case 0:
                    case 2:
                    case 5:
                        navigationView.getMenu().findItem(R.id.nav_inventory).setVisible(false);
                        break;
                    case 1:
                        switch (RouteControlRepository.routeType) {
                            case 0:
                            case 1:
                            case 2:
                            case 5:
                            case 6:
                            case 7:
                                navigationView.getMenu().findItem(R.id.nav_inventory).setVisible(RouteSettings.cashLimit != 0);
                                break;
                            case 3:
                            case 4:
                                navigationView.getMenu().findItem(R.id.nav_inventory).setVisible(false);
                                break;
                            default:
                                navigationView.getMenu().findItem(R.id.nav_inventory).setVisible(true);
                                break;
                        }
                        break;
                    default:
                        navigationView.getMenu().findItem(R.id.nav_inventory).setVisible(true);

                }
            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "inventoryOptionDisableEnable", ex);
        }
    }

    /**
     * Sync is shown in modes 1 to 5 and hidden in mode 0 or any other value.
     */
    public final void updateSyncOption() {
        try {
            if (navigationView.getMenu().findItem(R.id.nav_sync) != null) {
                switch (AppMode.currentMode) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                        break;
                    default:
                        navigationView.getMenu().findItem(R.id.nav_sync).setVisible(false);
                }
            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "syncOptionDisableEnable", ex);
        }
    }

    /**
     * A low battery gives only a notice. With developer options on, a developer-options dialog
     * replaces tracking, and onActivityResult can show it again later. Otherwise a LocationTracker
     * starts, a cancelable progress dialog appears, the deadline is set five minutes ahead, and
     * ActionTimerTask 0 runs every 1000 ms after a 100 ms delay.
     */
    public final void startGps() {
        try {
            AppHelper.writeLogWithLevel(4, "startGPS", this.getClass().getSimpleName(), "NAV");

            if (AppUtils.checkBatteryThreshold()) {
                boolean isDeveloperOptionsEnabled = AppUtils.isDeveloperOptionsEnabled(this);
                if (isDeveloperOptionsEnabled) {
                    gpsDisabledDialog = AppUtils.createAlertDialog(this, "Disable Developer option", "please turn off your Developer Option mode from settings");
                    gpsDisabledDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Msg_Ok), new DashboardDialogClickListener(DEFAULT_FLAG, this));
                    gpsDisabledDialog.show();
                } else {
                    gpsTracker = new LocationTracker(this);
                    gpsProgressDialog = ProgressDialog.show(this,
                            getResources().getString(R.string.TitleText_AppName), getString(R.string.LblText_AcquiringGps), true, true, new DialogCancelHandler(this, 3));

                    try {
                        gpsDeadline = Calendar.getInstance();
                        gpsDeadline.add(Calendar.MINUTE, 5);

                        gpsTimer = new Timer();
                        gpsTimer.schedule(new ActionTimerTask(this, 0), 100, 1000);
                    } catch (Exception ex1) {
                        AppHelper.logException("startTimer", ex1, getClass().getSimpleName());
                    }
                }
            } else {
                showAlertDialog(getString(R.string.TitleText_AppName), getString(R.string.battery_low), DEFAULT_FLAG, true, false, getString(R.string.LblText_Ok), "");
            }
        } catch (Exception e) {
            FormHelpers.logDashBoardError(this, "startGPS", e);
        }
    }

    /**
     * With the load-in checker on and mode 2, this opens the Checker as user type 2 under request
     * 6, which onActivityResult continues. Otherwise it only refreshes the drawer and the round
     * button.
     */
    public final void startExitFunction() {

        try {
            AppHelper.writeLogWithLevel(4, "startExitFunction", this.getClass().getSimpleName(), "NAV");

            if (RouteSettings.loadInChecker == 1 && AppMode.currentMode == 2) {
                Intent mIntenteodUpload = new Intent(this, Checker.class);

                mIntenteodUpload.putExtra("UserType", 2);
                CommonMethods.startPendingIntent(this, mIntenteodUpload, 6);
            } else {
                loadInventoryMenuItems();
                setupNavigationMenu(new int[]{R.id.nav_sync, R.id.nav_end_round,
                        R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_notifications, R.id.nav_wallet,
                        R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us});
                updateSettingOption();
                updateSyncOption();
                updateInventoryOption();
                updateEndRoundOption();
                setRoundButton();
            }
        } catch (Exception e) {
            FormHelpers.logDashBoardError(this, "startExitFunction", e);
        }
    }

    /**
     * Out-load is chosen when autoOutLoad is not 1 and either it is not 0 or the mode is 1. Start
     * round is chosen in mode 0 with sync mode 5. Round is chosen when the route type is not 1 and
     * the mode is 2 with the load-in checker or 3 without it. Otherwise nothing is pending. For
     * example, autoOutLoad 2 gives out-load in any mode.
     */
    public final void setNextOperation() {
        try {

            if (RouteSettings.autoOutLoad != 1 && (RouteSettings.autoOutLoad != 0 || AppMode.currentMode == 1)) {
                nextOperationMessage = getString(R.string.Msg_ContinueOutLoad);
                nextOperationTitle = getString(R.string.TitleText_Out_Load);
            } else if ((RouteSettings.autoOutLoad == 1 && AppMode.currentMode == 0 && AppMode.syncMode == 5) ||
                    (AppMode.currentMode == 0 && AppMode.syncMode == 5)) {
                nextOperationMessage = getString(R.string.Msg_ContinueStartRound);
                nextOperationTitle = getString(R.string.TitleText_StartRound);
            } else if (RouteControlRepository.routeType != 1 && ((RouteSettings.loadInChecker == 1 && AppMode.currentMode == 2) ||
                    (RouteSettings.loadInChecker != 1 && AppMode.currentMode == 3))) {
                nextOperationMessage = getString(R.string.Msg_ContinueRound);
                nextOperationTitle = getString(R.string.MenuBtnText_Round);
            } else {
                nextOperationMessage = "";
                nextOperationTitle = "";
            }

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "setNextOperation", ex);
        }
    }

    /**
     * Yes is dispatched as nextOperationAlertType on nextOperationMessage. The callers in
     * onActivityResult and onDialogDismiss check that the message is non-empty first.
     */
    public final void popUpDialogToNextOperation() {

        try {
            AppHelper.writeLogWithLevel(3, "popUpDialogToNextOperation", this.getClass().getSimpleName(), "NAV");

            showAlertDialog(getString(R.string.Msg_Prompt), nextOperationMessage, nextOperationAlertType, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "popUpDialogToNextOperation", ex);
        }

    }

    /**
     * Opens the round screen with request 777. Route type 6, or type 12 with direct customer
     * selection, goes to customer selection with the route's week and day numbers; every other
     * type goes to beat selection.
     */
    public final void openRoundActivity() {
        try {
            Intent intent = null;
            long availableSpace = AppUtils.getAvailableInternalMemorySize();
            // An available size of 0 or less skips the storage check. A positive size below
            // deviceMinimumStorage shows the low-memory alert instead of choosing a screen.
            if (availableSpace > 0 && LocationSettings.deviceMinimumStorage > availableSpace) {
                AppHelper.writeLogWithLevel(2, "DeviceMinimumStorage: " + LocationSettings.deviceMinimumStorage + ":: Available Storage : " + availableSpace, this.getClass().getSimpleName(), "NAV");
                AppUtils.showAlertDialog(this, getString(R.string.Msg_LowMemory), getString(R.string.Msg_Disp_AlertLowMemory));
            } else if (RouteControlRepository.routeType == 6 || (RouteControlRepository.routeType == 12 && LocationSettings.directCustomerSelection == 1)) {
                intent = new Intent(this, CustomerSelectionV2.class);
                intent.putExtra("WeekNumber", RouteControlRepository.routeWeekNumber);
                intent.putExtra("DayNumber", RouteControlRepository.routeDayNumber);
            } else {
                intent = new Intent(this, BeatSelectionV2.class);
            }
            CommonMethods.startPendingIntent(this, intent, 777);
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "roundOperation", ex);
        }
    }

    /**
     * Label: Out Load in mode 1 without auto out-load. Round in mode 1 with auto out-load, in mode
     * 2 with the load-in checker, or in mode 3 without it. Start Round otherwise. The background
     * gets the disabled look in mode 5, the primary tint when any condition below holds, and the
     * disabled look otherwise.
     */
    public final void setRoundButton() {
        try {
            if ((RouteSettings.autoOutLoad == 0) && (AppMode.currentMode == 1)) {
                startRoundButton.setText(getString(R.string.MenuBtnText_OutLoad));
            } else if ((RouteSettings.autoOutLoad == 1) && (AppMode.currentMode == 1) ||
                    ((RouteSettings.loadInChecker == 1) && (AppMode.currentMode == 2)) ||
                    ((RouteSettings.loadInChecker != 1) && (AppMode.currentMode == 3))) {
                startRoundButton.setText(getString(R.string.MenuBtnText_Round));
            } else {
                startRoundButton.setText(getString(R.string.TitleText_StartRound));
            }

            if (AppMode.currentMode == 5) {
                startRoundButtonLayout.setBackground(getResources().getDrawable(R.drawable.bg_footer_button_disabled));
            } else

            if ((RouteSettings.autoOutLoad == 1) || (AppMode.currentMode == 3) || (AppMode.currentMode == 0) || ((AppMode.currentMode == 1) && (RouteSettings.cashLimit != 1)) ||
                    ((AppMode.currentMode == 2) && (RouteSettings.loadInChecker != 1)) || ((AppMode.currentMode == 1) && (RouteSettings.autoOutLoad == 0))) {

                Drawable background = DrawableHelper.wrap(startRoundButtonLayout.getBackground()).mutate();
                DrawableHelper.setTint(background, appResources.getColor(R.color.xva_App_Primary_Color, null));
            } else {
                startRoundButtonLayout.setBackground(getResources().getDrawable(R.drawable.bg_footer_button_disabled));
            }
        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "setRoundButton", ex);
        }
    }

    public final void startOutLoadActivity() {
        // Mode 1 is set and saved before the try block, so it stays 1 even when the load-sheet
        // path later fails or finds no load.
        AppMode appMode = new AppMode(DashBoardV2.this);
        AppMode.currentMode = 1;
        appMode.saveMode();

        LoadOutManager loadOutManager = new LoadOutManager(this);

        VelmetixPreSalesMain app = ((VelmetixPreSalesMain) getApplicationContext());

        try {
            AppHelper.writeLogWithLevel(4, "startOutLoadActivity", this.getClass().getSimpleName(), "NAV");

            // outLoadType 1 copies the previous route inventory. Otherwise route inventory is
            // built from the load sheet, totalLoadQty is stored, and a detailed load-sheet cursor
            // is passed to updateRouteInventoryWithLoadSheet. The Checker then opens as user type
            // 1 with request 8, unless Load_PI_Check.items is empty.
            if (RouteSettings.outLoadType == 1) {
                loadOutManager.insertPreviousRouteInventory();
                MessageBuilder.create(DashBoardV2.this, 0, 4, getString(R.string.Msg_OutLoad_Successfull)).show();
                Load_PI_Check.items.clear();
            } else {
                Cursor loadSheetDetails = loadOutManager.loadOutWithLoadSheet();
                totalLoadQty = StartRound.populateRouteInventory(loadSheetDetails, true, this);

                Cursor loadSheetCursor;
                try {
                    loadSheetCursor = app.database.getRecordsWithRawQuery("SELECT DISTINCT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, B.EANNumber, A.LoadQuantity, A.AlternativeQty, B.ItemTypeCode, A.BatchNumber,B.ShortDescription, B.BaseUOM, B.Conversion1, COALESCE(B.TaxID,0) AS TaxID ,B.DefaultDebitPrice,  XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime, XPI.ProductImageURL, B.DefaultDebitPrice FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = B.ItemCode WHERE B.IsBUOM = 1 ORDER BY B.HierarchyCode,B.ItemCode");
                } catch (Exception ex) {
                    AppHelper.logException("getNewLoadSheet", ex, LoadSheetRepository.class.getSimpleName());
                    // A query failure passes a null cursor on to
                    // updateRouteInventoryWithLoadSheet.
                    loadSheetCursor = null;
                }

                StartRound.updateRouteInventoryWithLoadSheet(loadSheetCursor, DashBoardV2.this);
                if (Load_PI_Check.items.size() == 0) {
                    MessageBuilder.create(DashBoardV2.this, 0, 2, getString(R.string.Msg_NoLoad_Available)).show();
                } else {
                    final Intent i = new Intent(DashBoardV2.this, Checker.class);
                    i.putExtra("UserType", 1);
                    CommonMethods.startPendingIntent(this, i, 8);
                }
            }
        } catch (Exception e) {
            FormHelpers.logDashBoardError(this, "startOutLoadActivity", e);
        }
    }

    /**
     * Stores the message so that onDialogAction can tell which gpsAlertType dialog was confirmed.
     */
    public final void showGpsFailedMessage(String title, String message) {

        try {
            gpsFailedMessage = message;
            showAlertDialog(title, message, gpsAlertType, true, false, getString(R.string.LblText_Ok), "");

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "showGPSFailedMessage", ex);
        }

    }

    /**
     * With forceGps 1, the layout is disabled and GPS starts, or after three attempts the dynamic
     * password screen (type 6) opens. Otherwise the layout stays enabled. The route dates are then
     * checked, and the start-round confirmation shows in every case, whatever the GPS path did.
     */
    public final void startRoundOperation() {
        try {
            AppHelper.writeLogWithLevel(4, "startRoundOperation", this.getClass().getSimpleName(), "NAV");

            startRoundButtonLayout.setEnabled(false);
            if (RouteSettings.forceGps == 1) {
                if (gpsAttemptCount >= 3) {
                    AppHelper.writeLogWithLevel(2, "startRoundOperation: getForceGPS() = 1 -> MAX_GPS_ATTEMPT reached calling dynamicpassword ", this.getClass().getSimpleName(), "NAV");

                    Intent i = new Intent(this, DynamicPassword.class);
                    i.putExtra("PasswordType", 6);
                    CommonMethods.startPendingIntent(this, i, passwordRequestCode);
                } else {
                    AppHelper.writeLogWithLevel(2, "startRoundOperation: getForceGPS() = 1 -> startGPS ", this.getClass().getSimpleName(), "NAV");

                    startGps();
                }
            } else {
                startRoundButtonLayout.setEnabled(true);
            }

            boolean isDateChanged = false;

            // isDateChanged is set when a stored date compared with its snapshot gives a negative
            // difference. The delivery date is compared only if the journey check did not already
            // set it, and a null or empty date on either side skips its comparison.
            if (RouteControlRepository.journeyDate != null && RouteControlRepository.journeyDate.length() > 0 && journeyDate != null && journeyDate.length() > 0)
                isDateChanged = AppUtils.getDateDifference(RouteControlRepository.journeyDate, journeyDate) < 0;

            if (RouteControlRepository.defaultDelDate != null && RouteControlRepository.defaultDelDate.length() > 0 && deliveryDate != null && deliveryDate.length() > 0 && !isDateChanged)
                isDateChanged = AppUtils.getDateDifference(RouteControlRepository.defaultDelDate, deliveryDate) < 0;

            // On a change, the snapshot dates are saved as the journey, fiscal and delivery dates.
            // A non-working journey date only adds an alert of type 0 and does not stop the save.
            if (isDateChanged) {
                RouteControlRepository repository = new RouteControlRepository(this);
                if (repository.calculateWeekDay(journeyDate))
                    showAlertDialog(getString(R.string.LblText_RouteDate), getString(R.string.msg_not_working_date), 0, true, false, getString(R.string.LblText_Ok), "");

                RouteControlRepository.defaultDelDate = deliveryDate;
                RouteControlRepository.routeWeekNumber = RouteControlRepository.routeWeekNumber;
                RouteControlRepository.routeDayNumber = RouteControlRepository.routeDayNumber;
                RouteControlRepository.fiscalDate = RouteControlRepository.journeyDate = journeyDate;
                repository.saveRouteControlDetails();
            }
            showGpsFailedMessage(getString(R.string.LblText_Velmetix), getString(R.string.msg_start_round_performed));

        } catch (Exception ex) {
            FormHelpers.logDashBoardError(this, "startRoundOperation", ex);
        }
    }

    /**
     * The panel shows only when the limit is positive. It displays the limit and the available
     * amount = limit − used (CapQuotaRemining holds the SalesQuotaUsed column), formatted for the
     * default locale. For example, limit 50,000 and used 12,500 show 50,000 and 37,500.
     */
    public final void loadQuotaInfo() {
        try {
            Cursor cursor = null;
            double CapQuotaLimit = 0.0;
            double CapQuotaRemining = 0.0;
            targetRepository = new DashboardQuery(this);
            cursor = targetRepository.getRouteQuotaCap();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    CapQuotaLimit = cursor.getDouble(cursor.getColumnIndex("SalesQuotaLimit"));
                    CapQuotaRemining = cursor.getDouble(cursor.getColumnIndex("SalesQuotaUsed"));
                }
                cursor.close();
            }

            NumberFormat currencyFormat = NumberFormat.getInstance();

            if (CapQuotaLimit > 0.0) {
                quotaInfoLayout.setVisibility(View.VISIBLE);
                capQuotaText.setText(Html.fromHtml(currencyFormat.format(CapQuotaLimit)));
                availableCapQuotaText.setText(Html.fromHtml(currencyFormat.format(CapQuotaLimit - CapQuotaRemining)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the salesman picture with Glide as a circle with a placeholder. Memory and disk
     * caching are off, so each call fetches the URL again. A null, empty or invalid URL takes the
     * placeholder-only branch.
     */
    public final void loadProfileImage() {

        try {
            String salesmanImageUrl = SalesmanRepository.salesmanImageUrl;
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_db_profile_pic);
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.circleCrop();
            if (salesmanImageUrl != null && !TextUtils.isEmpty(salesmanImageUrl) && URLUtil.isValidUrl(salesmanImageUrl)) {
                Glide.with(this).load(salesmanImageUrl).apply(requestOptions).into(profileImageView);
            } else {
                Glide.with(this).as(Drawable.class).load(requestOptions).apply(requestOptions).into(profileImageView);
            }
        } catch (Exception e) {

            FormHelpers.logDashBoardError(this, "loadProfileImage", e);
        }

    }

    public final void loadRouteKpiData() {
        try {
            VelmetixPreSalesMain app = ((VelmetixPreSalesMain) getApplicationContext());
            Cursor cursor = null;
            try {
                // Reads the KPIs for the current route number in SequenceNumber order; the route
                // number is concatenated into the SQL. A query failure leaves the cursor null, so
                // no adapter is set.
                String query = "SELECT KPIName, KPINameA, KPIValue FROM RtRouteKPI WHERE RouteNumber = "
                        + RouteControlRepository.routeNumber + " ORDER BY SequenceNumber ";
                cursor = app.database.getRecordsWithRawQuery(query);
            } catch (Exception ex) {
                AppHelper.logException("getRouteKPIData", ex, DashboardQuery.class.getSimpleName());
            }

            // A non-empty cursor is not closed here; it is handed to the adapter. An empty result
            // is closed and leaves the grid without an adapter.
            if (cursor != null && cursor.getCount() > 0) {
                ReportCursorAdapter cursorAdapter = new ReportCursorAdapter(this, cursor, 0);
                cursorAdapter.baseActivity = DashBoardV2.this;
                routeKpiRecyclerView.setAdapter(cursorAdapter);
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

            FormHelpers.logDashBoardError(this, "loadRouteKpiData", e);
        }
    }

    // Header toolbar click (FormActionClickListener 3): opens the navigation drawer.
    public final void handleActionButtonClick() {
        if (drawerLayout != null && navigationView != null && !drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.openDrawer(navigationView);
        }
    }
}
