/*
 * Completes, on its host screen, the work of the task it wraps, chosen by mode. Mode 0 either
 * builds a wallet screen's balance, list and tabs, or refreshes the selected tab's transactions.
 * Mode 1 closes an order-taking progress dialog and calls handleDone. Any other mode sets up the
 * start-round screen's controls, rules and values. Each mode reads its state from the wrapped
 * task's target, so the task must be the class that mode casts to. The setup steps sit in separate
 * try blocks, so a failed step is logged, the later ones still run, and the loading dialog is
 * still dismissed.
 */
package app.ui2;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.timer.StartRoundTouchListener;
import app.ui4.WalletTransactionsFragment;
import app.ui5.DashboardPagerAdapter;
import app.ui5.WalletAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.WalletDetailsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class UiTaskRunnable implements Runnable {
    /**
     * The finished task. Its class must match mode: WalletLoadRunnable for 0, SyncTask for 1, and
     * ActionRunnable6 otherwise.
     */
    private final Runnable task;
    private final int mode;

    public UiTaskRunnable(Runnable task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final WalletLoadRunnable runnable = ((WalletLoadRunnable) task);
                // True builds the balance, list and tabs. False only reloads the selected tab's
                // fragment with transactions for its wallet type and the current search text.
                final boolean flag = runnable.flag;
                final WalletDetailsActivity activity = (WalletDetailsActivity) runnable.target;
                if (flag) {
                    // Show the balance and fill the wallet list
                    try {
                        // The total is formatted by AppUtils.formatAmount with
                        // StartupLoader.version and prefixed with the app's currency symbol.
                        activity.summaryAmount.setText(activity.app.currencySymbol
                                + AppUtils.formatAmount(activity.totalAmount, StartupLoader.version));
                        ArrayList list = activity.walletDetails;
                        // A single wallet gets a one-column grid; with more entries the list keeps
                        // the layout manager it already has.
                        if (list.size() == 1)
                            activity.walletList.setLayoutManager(new GridLayoutManager(activity, 1));
                        // All adapter fields are set before it is attached, so its first bind sees
                        // the context, items and app.
                        WalletAdapter walletAdapter = new WalletAdapter();
                        walletAdapter.context = activity;
                        walletAdapter.items = list;
                        walletAdapter.app = (VelmetixPreSalesMain) activity.getApplicationContext();
                        activity.walletList.setAdapter(walletAdapter);
                    } catch (Exception ex) {
                        AppHelper.logException("setAdapter", ex, activity.getClass().getSimpleName());
                    }

                    // Set up the tabs and the view pager
                    try {
                        activity.loadTabs();
                        activity.slidingTabs.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                        activity.slidingTabs.setDividerColors(activity.getResources().getColor(android.R.color.transparent));
                        activity.slidingTabs.setSelectedIndicatorColors(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                        activity.slidingTabs.setSelectedIndicatorThicknessDips(1);
                        activity.slidingTabs.setSelectedIndicatorColors(activity.getResources().getColor(android.R.color.transparent));
                        // Keeps up to three pages on each side of the current one alive.
                        activity.walletPager.setOffscreenPageLimit(3);
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        ArrayList fragmentList = activity.tabs;
                        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(fragmentManager, 1, 1);
                        pagerAdapter.fragments = fragmentList;
                        // Stored on the activity because the refresh path looks up the selected
                        // fragment through it.
                        activity.tabPagerAdapter = pagerAdapter;
                        activity.walletPager.setAdapter(pagerAdapter);
                        // The tab strip is tied to the pager only after the pager has its adapter.
                        activity.slidingTabs.setViewPager(activity.walletPager);
                        activity.walletPager.addOnPageChangeListener(new WalletPageListener(activity));
                        // The toolbar's navigation button is handled by BackPressClick in mode 1.
                        activity.headerToolbar.setNavigationOnClickListener(new BackPressClick(activity, 1));
                    } catch (Exception ex) {
                        AppHelper.logException("loadViewPagers", ex, activity.getClass().getSimpleName());
                    }
                } else {
                    ((WalletTransactionsFragment)
                            activity.tabPagerAdapter.getItem(activity.selectedTabIndex))
                            .updateData(activity.searchText, WalletDetailsActivity.getTransactionList(activity,
                                    ((WalletTransactionsFragment) activity.tabPagerAdapter.fragments
                                            .get(activity.selectedTabIndex)).walletType));
                }
                AppHelper.writeLog(4, "loadCreditCheckForCust called in loadviewinthread ", UiTaskRunnable.class.getName());
                // Runs on both paths, even if a setup step above failed and was logged.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                break;
            }
            case 1: {
                // Mode 1 reaches the order-taking screen through the SyncTask's target.
                final SyncTask task = ((SyncTask) this.task);
                final TransactionBaseV2 host = (OrderTakingV2) task.target;
                final int type = OrderTakingV2.orderType;

                // Only a dialog that exists and is showing is dismissed; handleDone runs either
                // way.
                if (host.progressDialog != null && host.progressDialog.isShowing())
                    ((OrderTakingV2) task.target).progressDialog.dismiss();

                ((OrderTakingV2) task.target).handleDone();
                break;
            }
            default: {
                // The default mode expects an ActionRunnable6 whose target is the start-round
                // screen.
                final StartRound host = (StartRound) ((ActionRunnable6) task).target;
                int beep = StartRound.defaultDialogId;
                // 1.1: Get all the UI controls (Labels and EditText)
                try {
                    // The blocks below use the fields assigned here, so this block must run first.
                    host.messageLayout = (LinearLayout) host.findViewById(R.id.linBodyMessages);
                    host.roundScrollView = (ScrollView) host.findViewById(R.id.scrollView1);
                    host.routeDateLabel = (TextView) host.findViewById(R.id.tvLocation);
                    host.routeNameLabel = (TextView) host.findViewById(R.id.tvRoute);
                    host.routeStatusLabel = (TextView) host.findViewById(R.id.tvVehicle);
                    host.routeTimeLabel = (TextView) host.findViewById(R.id.tvSalesman);

                    host.routeDateInput = (EditText) host.findViewById(R.id.etJourneyDate);
                    host.routeNoteInput = (EditText) host.findViewById(R.id.etDeliveryDate);

                    host.nextButton = (Button) host.findViewById(R.id.btnSpinnerRoutePrinter);
                    host.printerSpinner = (Spinner) host.findViewById(R.id.spinnerRoutePrinter);

                    // The fixed names offered in the printer spinner, in display order.
                    String[] printerNames = {
                            "ONeilPrintPAD",
                            "ONeilRP1000",
                            "Intermec6820",
                            "WirelessMF8i",
                            "TallyGenicom",
                            "RP2000Cradle",
                            "BlueToothPrinter",
                            "ZebraRW420",
                            "IntermecPB42",
                            "ZQ220_3INCH"
                    };
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            host,
                            android.R.layout.simple_spinner_item, printerNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    host.printerSpinner.setAdapter(adapter);
                    // Selection changes go to PrioritySelectedListener in mode 2.
                    host.printerSpinner.setOnItemSelectedListener(new PrioritySelectedListener(2, host));
                } catch (Exception ex) {
                    AppHelper.logException("initialize", ex, host.getClass().getSimpleName());
                }

                // 2.1: Disable Journey Date unless its edit mode is 1
                // 2.2: Handle Delivery Date edit based on the route type
                //-------------------
                // 2.3: Disable Print Dropdown, and disable menu item 120 of the footer toolbar when LocationSettings.menuLocked is 1
                // 2.4: Set Start Round Touch Listener for the Delivery date and Journey date inputs
                try {
                    // The journey date stays editable only when its edit mode setting is 1.
                    if (RouteSettings.journeyDateEditMode != 1) {
                        host.routeDateInput.setEnabled(false);
                    }

                    // Route types 0 and 1 follow the delivery-date edit setting, types 2 and 3
                    // lock the field, and any other type leaves it as the layout set it.
                    if (RouteControlRepository.routeType == 0
                            || RouteControlRepository.routeType == 1) {
                        host.routeNoteInput.setEnabled(RouteSettings.deliveryDateEditMode == 1);
                    }

                    else if (RouteControlRepository.routeType == 2
                            || RouteControlRepository.routeType == 3) {
                        host.routeNoteInput.setEnabled(false);
                    }

                    // The printer spinner is disabled in every case; only the footer item depends
                    // on menuLocked.
                    host.printerSpinner.setEnabled(false);
                    // When menuLocked is 1, the footer toolbar item with id 120 is disabled. If
                    // findItem finds no such item the call throws, and the two touch listeners
                    // below are not set.
                    if (LocationSettings.menuLocked == 1) {
                        ((Toolbar) host.findViewById(R.id.toolbar_footer)).getMenu().findItem(120).setEnabled(false);
                    }

                    // The delivery date uses StartRoundTouchListener mode 0 and the journey date
                    // uses mode 1.
                    host.routeNoteInput.setOnTouchListener(new StartRoundTouchListener(host, 0));
                    host.routeDateInput.setOnTouchListener(new StartRoundTouchListener(host, 1));

                } catch (Exception ex) {
                    AppHelper.logException("setDateListeners", ex, host.getClass().getSimpleName());
                }

                // 3.1: Fill the Labels based on the respective values
                try {
                    // routeDateLabel gets the location code, and the next three labels get "code -
                    // name" pairs for the route, vehicle and salesman, all read from static
                    // settings.
                    host.routeDateLabel.setText(LocationSettings.locationCode);
                    host.routeNameLabel.setText(RouteSettings.routeCode + " - " + RouteSettings.routeName);
                    host.routeStatusLabel.setText(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName);
                    host.routeTimeLabel.setText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName());

                    // Both dates are formatted with StartupLoader.dateFormat for display, while
                    // the raw values are kept on the screen below.
                    host.routeNoteInput.setText(AppUtils.formatDate(RouteControlRepository.defaultDelDate, StartupLoader.dateFormat));
                    host.routeDateInput.setText(AppUtils.formatDate(RouteControlRepository.journeyDate, StartupLoader.dateFormat));

                    // routeDate holds the journey date and routeEndDate holds the default delivery
                    // date.
                    host.routeDate = RouteControlRepository.journeyDate;
                    host.routeEndDate = RouteControlRepository.defaultDelDate;

                } catch (Exception ex) {
                    AppHelper.logException("setData", ex, host.getClass().getSimpleName());
                }

                // 4.1: Dismiss the progress dialog if its shown
                if (host.loadingDialog != null && host.loadingDialog.isShowing())
                    host.loadingDialog.dismiss();
            }
        }
    }
}
