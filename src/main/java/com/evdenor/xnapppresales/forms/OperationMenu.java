/*
 * Runs the per-customer operations menu of a sales visit. It builds the menu entries from a
 * per-route digit string and from route, location and customer settings, binds them to a ListView,
 * and sends taps and dialog answers on to order, invoice, returns, collections, survey and other
 * screens. Each digit of routeAccessBits becomes one entry in menuSwitchList, and the same
 * position is used by the menu flags, selectedMenuIndex and the screen-flow priorities. onResume
 * rebuilds the menu and then may jump to a task screen, open asset tracking once, or run the
 * guided flow, which taps the next entry until screenFlow reaches flowRequired. Leaving the
 * customer goes setBackView, then continueBackView, then completeBackView, which closes the visit
 * and opens the visit summary; much of this state is static and shared with other screens.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;

import app.ui2.DateParts;
import app.ui2.DialogActionListener2;
import app.ui2.ItemListAdapter2;
import app.ui2.MenuItemClickListener3;

import app.analytics.AnalyticsHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.PresoldOrder;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;

import app.print.DbCommon;
import app.print.HeldOrderDb;
import app.print.ReportUtil;

import app.data.AppMode;
import app.data.AssetRepository;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.CustomerSaleInfo;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.OrderDeliveryStore;
import app.data.OrderTransactionManager;
import app.data.PaymentCollector;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.RouteTransactionWriter;
import app.data.SalesmanRepository;
import app.data.SurveyRepository;
import app.data.TaskRepository;

import app.location.GeoCodeTask;

import java.util.ArrayList;
import java.util.Collections;

import app.model2.Prioritized;

import app.ui4.OptionMenuPopup;

import app.model.PreOrderStore;

import app.report.PrintDataQuery;
import app.report.CollectionReportPrinter;

import app.data2.InvoiceTransaction;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import app.ui5.DropDownOptionAdapter;

public class OperationMenu extends VelmetixBaseActivity {
    /**
     * Static so other code can set it; performScreenFlow acts on it only while
     * RouteSettings.screenFlowEnabled is 1, calling setBackView(0) and then clearing it.
     */
    public static boolean forceBackView;
    /**
     * One-shot requests read by onResume when neither a task type nor automatic asset tracking
     * applies; the first true flag, in the order collections, invoice, returns, is acted on and
     * cleared, and the others wait for a later resume.
     */
    public static boolean openCollectionsOnResume;
    public static boolean openInvoiceOnResume;
    public static boolean openReturnsOnResume;
    /**
     * Index into menuSwitchList and into the digits of menuFlags: 0 collections, 1 survey, 2 stock
     * take, 3 order/invoice/delivery, 4 returns, 5 empties, 6 task, 7 asset tracking, 8 print, and
     * in performScreenFlow 9 empties returns. -1 means no index chosen yet.
     */
    public static int selectedMenuIndex = -1;
    /**
     * Set after onResume opens asset tracking on its own, so that happens once; onCreate clears it
     * for the next visit.
     */
    public static boolean assetTrackingShown;
    /**
     * Row count of getAssetsByCustomer for the current customer, taken in onCreate; onResume only
     * auto-opens asset tracking when it is above zero.
     */
    public static int custTrxCount;
    public VelmetixPreSalesMain app;
    public ListView lv_MainMenu;
    /**
     * Entries shown in lv_MainMenu. Each loadMenuItems call replaces it with a new list and sorts
     * it at the end, and its positions are the positions passed to performItemClick.
     */
    public ArrayList menuList;
    public Prioritized returnsMenu;
    public Prioritized stkMenu;
    /**
     * Kept as fields, unlike the other entries, which are locals of loadMenuItems; onResume reads
     * assetTrackingMenu.priority.
     */
    public Prioritized assetTrackingMenu;
    /**
     * Created in onCreate; hasPreOrder is asked whether the customer has a pre-order, but only
     * when the non-PJP check is on.
     */
    public PreOrderStore heldOrderChecker;
    /**
     * Label of the tapped entry. loadMenuItems resets it to empty, and startInvoiceOrOrder,
     * onActivityResult and selectScreenEntry compare it with the Order label.
     */
    public String selectedMenu;
    /**
     * Built in completeBackView when developer options are on during the GPS check; onResume shows
     * it again while the option stays on and dismisses it once it is off.
     */
    public AlertDialog developerOptionAlertDialog;
    /**
     * Copy of RouteSettings.routeAccessBits taken in onCreate; digit i gives menuSwitchList entry
     * i and, when AppHelper.isBusy, the flow priority of the entry mapped to index i.
     */
    public String menuFlags;
    /**
     * Mode given to setBackView, kept so that choosing exit on the forced-print dialog continues
     * with the same mode.
     */
    public int backViewMode;
    /**
     * Kept so that answering no to the undelivered-order prompt completes with the same mode; mode
     * 2 skips that prompt and the mandatory no-sale check.
     */
    public int continueViewMode;
    /**
     * True until the first performScreenFlow call, which may force the flow on from
     * RouteSettings.displayBits.
     */
    public boolean firstLaunch = true;
    /**
     * Filled in onResume when outstanding balances are enabled; creditLimit minus
     * outstandingBalance, floored at zero, is written to
     * OrderTransactionManager.totalDiscountAmount.
     */
    public double outstandingBalance = 0.0;
    public double creditLimit = 0.0;
    /**
     * One DateParts per digit of routeAccessBits, added in onCreate: month holds the digit, day
     * the position, and year is 1 for digits 1 and 9, else 0. selectScreenEntry and the dialog
     * handlers later set year to 1 on single entries.
     */
    public final ArrayList menuSwitchList = new ArrayList<>();
    /**
     * -1 until selectScreenEntry records a step; while it is -1, performScreenFlow starts from the
     * first entry whose digit is exactly 1.
     */
    public int pendingScreen = -1;
    /**
     * screenFlow counts flow steps taken and is raised by selectScreenEntry; flowRequired counts
     * entries that got a flow priority in loadMenuItems. performScreenFlow stops once screenFlow
     * reaches flowRequired, and loadMenuItems resets only flowRequired.
     */
    public int screenFlow = 0;
    public int flowRequired = 0;
    /**
     * Pre-order ids loaded by startOrderTaking in preOrderMode 2; null or empty means this source
     * gives no pre-order prompt.
     */
    public ArrayList preOrderList = null;
    /**
     * Request codes passed to showAlertDialog and matched by equality in onDialogAction and
     * onDialogDismiss; they must stay distinct, since each handler takes the first branch that
     * matches.
     */
    public final int checkAssetRequest;
    public final int reloadMenuRequest;
    public final int orderRequest;
    public final int collectionsRequest;
    public final int heldOrderRequest;
    public final int preOrderRequest;
    public final int invoiceRequest;
    public final int optionalDocumentRequest;
    public final int printRequest;
    public final int undeliveredRequest;
    public final int noPendingRequest;

    /**
     * Assigns the request codes 1 to 11. Zero stays free: alerts that only inform pass 0, which
     * matches no branch in either handler.
     */
    public OperationMenu() {
        this.checkAssetRequest = 1;
        this.reloadMenuRequest = 2;
        this.orderRequest = 3;
        this.collectionsRequest = 4;
        this.heldOrderRequest = 5;
        this.preOrderRequest = 6;
        this.invoiceRequest = 7;
        this.optionalDocumentRequest = 8;
        this.printRequest = 9;
        this.undeliveredRequest = 10;
        this.noPendingRequest = 11;
    }

    /**
     * Shows a two-item popup, Return then Damages, anchored to the main menu list, with a listener
     * that is given the activity as payload and the popup as context. Any failure while building
     * it goes to the catch and no popup appears.
     */
    public static void showReturnDamageSelector(OperationMenu menu) {
        try {
            AppHelper.writeLogWithLevel(4, "ReturnDamageSelectorListPopUp Operation Menu", menu.getClass().getSimpleName(), "NAV");
            ArrayList list = new ArrayList<>();
            list.add(menu.getResources().getString(com.evdenor.xnappsales.R.string.LblText_Return));
            list.add(menu.getResources().getString(com.evdenor.xnappsales.R.string.TitleText_Damages));
            ListView view = menu.lv_MainMenu;
            String title = menu.getResources().getString(com.evdenor.xnappsales.R.string.LblText_Select_From);
            OptionMenuPopup popup = new OptionMenuPopup(menu, view, title, false, false);
            CollectionReportPrinter listener = new CollectionReportPrinter(0);
            listener.payload = menu;
            listener.context = popup;
            popup.setAdapter(new DropDownOptionAdapter(list, listener));
            popup.showMenu();
        } catch (Exception e) {
            m0_2.B(menu, "ReturnDamageSelectorListPopUp", e);
        }
    }

    /**
     * Opens the no-sale screen only when the current customer has no transaction yet; otherwise it
     * shows an OK-only message and stays. Routes 6 and 12 get the delivery-status wording and all
     * others the no-sale wording, matching the label loadMenuItems gives that entry.
     */
    public static void startNoSales(OperationMenu menu) {
        try {
            if (!DbCommon.checkTransactionExists(CustomerData.customerId, menu)) {
                CommonMethods.startPendingIntent(menu, new Intent(menu, NoSales.class), 0);
            } else {
                int routeType = RouteControlRepository.routeType;
                if (routeType != 6 && routeType != 12) {
                    menu.showAlertDialog(menu.getString(com.evdenor.xnappsales.R.string.Msg_Prompt),
                            menu.getString(com.evdenor.xnappsales.R.string.Msg_OrderAvailableCantProceedNoSale), 0, true,
                            false, menu.getResources().getString(com.evdenor.xnappsales.R.string.LblText_Ok), "");
                } else {
                    menu.showAlertDialog(menu.getString(com.evdenor.xnappsales.R.string.Msg_Prompt),
                            menu.getString(com.evdenor.xnappsales.R.string.Msg_OrderAvailableCantProceedDeliveryStatus),
                            0, true, false, menu.getResources().getString(com.evdenor.xnappsales.R.string.LblText_Ok),
                            "");
                }
            }
        } catch (Exception e) {
            m0_2.B(menu, "startNoSales", e);
        }
    }

    /**
     * Picks one of three paths by route type. Routes 3, 4 and 13 load the previous return header
     * and detail, then edit them or open returns. Routes 0, 6 and 12 with presold returns above
     * zero open the presold order screen flagged as a return. Every other case resets the invoice
     * transaction and opens returns directly.
     */
    public static void startReturnsDamages(OperationMenu menu) {
        try {
            int routeType = RouteControlRepository.routeType;
            if (routeType != 4 && routeType != 3 && routeType != 13) {
                if (routeType != 0 && routeType != 6 && routeType != 12
                        || ReportUtil.getPresoldReturnStatus(menu, CustomerData.customerId, 2) <= 0) {
                    InvoiceTransaction.reset();
                    // The date and customer code are set before either returns screen starts; the
                    // presold path below sets them too but skips InvoiceTransaction.reset().
                    InvoiceTransaction.loyaltyCode = AppUtils.formatCurrentDate("yyyy-MM-dd");
                    InvoiceTransaction.invoiceNumberFiscal = CustomerData.customerCode;
                    CommonMethods.startPendingIntent(menu, new Intent(menu, ReturnsDamages.class), 0);
                } else {
                    InvoiceTransaction.loyaltyCode = AppUtils.formatCurrentDate("yyyy-MM-dd");
                    InvoiceTransaction.invoiceNumberFiscal = CustomerData.customerCode;
                    Intent intent = new Intent(menu, PresoldOrder.class);
                    intent.putExtra("isFromReturn", true);
                    menu.startActivity(intent);
                }
            } else {
                OrderTransactionManager.resetTransactionData();
                new OrderTransactionManager(menu);
                // Both cursors are stored on ReturnsDamages statics; the header cursor's row count
                // decides whether editing is offered.
                ReturnsDamages.cachedCursorAlt = OrderTransactionManager.getPreviousReturnTrnDetail(menu.app.offlineMode);
                Cursor cursor = ReturnsDamages.returnsCursor = OrderTransactionManager.getPreviousReturnTrnHeader(menu.app.offlineMode);
                // With returnEditEnabled 1 and at least one previous header, the
                // previous-transaction screen opens in edit mode 2; otherwise returns open after
                // the order date is settled.
                if (RouteSettings.returnEditEnabled == 1 && cursor.getCount() > 0) {
                    Intent intent = new Intent(menu, PreviousTransaction.class);
                    intent.putExtra("EDIT_TRANSACTION", 2);
                    menu.startActivity(intent);
                } else {
                    // orderDate is set to the journey date only when suggested sales have not been
                    // loaded already.
                    if (!OrderTransactionManager.suggestSalesLoaded) {
                        OrderTransactionManager.orderDate = RouteControlRepository.journeyDate;
                    }
                    CommonMethods.startPendingIntent(menu, new Intent(menu, ReturnsDamages.class), 0);
                }
            }
        } catch (Exception e) {
            m0_2.B(menu, "startReturnsDamages", e);
        }
    }

    /**
     * Toolbar back goes straight to setBackView(0), without the attach-document checks that
     * onBackPressed makes first.
     */
    @Override
    public final void onBackRequested() {
        setBackView(0);
    }

    @Override
    public final void onStatusChanged() {
    }

    /**
     * Gate before a sale. In delivery-order mode it goes straight to startInvoiceOrOrder.
     * Otherwise assetOwnershipStatus, compared case-insensitively, decides: N shows a no-asset
     * message and stops; C with scanWaiveFlag 0 opens asset tracking, whose OK result continues in
     * onActivityResult; R, C with another flag, any other value, null or empty reach the route
     * split, where routes 3, 4 and 13 take orders and all others go to invoicing.
     */
    public final void checkAssetStatus() {
        try {
            if (this.app.deliveryOrderMode) {
                this.startInvoiceOrOrder();
            }
            else if (CustomerSaleInfo.assetOwnershipStatus != null && CustomerSaleInfo.assetOwnershipStatus.length() > 0) {
                if (CustomerSaleInfo.assetOwnershipStatus.equalsIgnoreCase("R")) {
                    switch (RouteControlRepository.routeType) {
                        case 3:
                        case 4:
                        case 13: {
                            this.startOrderTaking();
                            break;
                        }
                        default: {
                            this.startInvoiceOrOrder();
                            break;
                        }
                    }
                }
                else if (CustomerSaleInfo.assetOwnershipStatus.equalsIgnoreCase("N")) {
                    // The alert has its own catch, so a failure here is only logged and does not
                    // reach the outer handler.
                    try {
                        this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Prompt),
                                this.getString(com.evdenor.xnappsales.R.string.Msg_No_Asset), 0, true, false,
                                this.getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
                    }
                    catch (Exception ex) {
                        AppHelper.logException("showAlertDialog", ex, this.getClass().getSimpleName());
                    }
                }
                else if (CustomerSaleInfo.assetOwnershipStatus.equalsIgnoreCase("C")) {
                    // With scanWaiveFlag 0 the sale waits for asset tracking; any other value goes
                    // on to the same route split as status R.
                    if (CustomerSaleInfo.scanWaiveFlag == 0) {
                        this.startAssetTracking("FROMASSET");
                    }
                    else {
                        switch (RouteControlRepository.routeType) {
                            case 3:
                            case 4:
                            case 13: {
                                this.startOrderTaking();
                                break;
                            }
                            default: {
                                this.startInvoiceOrOrder();
                                break;
                            }
                        }
                    }
                }
                else {
                    switch (RouteControlRepository.routeType) {
                        case 3:
                        case 4:
                        case 13: {
                            this.startOrderTaking();
                            break;
                        }
                        default: {
                            this.startInvoiceOrOrder();
                            break;
                        }
                    }
                }
            }
            else {
                switch (RouteControlRepository.routeType) {
                    case 3:
                    case 4:
                    case 13: {
                        this.startOrderTaking();
                        break;
                    }
                    default: {
                        this.startInvoiceOrOrder();
                        break;
                    }
                }
            }
        }
        catch (Exception ex2) {
            m0_2.B(this, "checkAssetStatus", ex2);
        }
    }

    /**
     * Last step of leaving the customer. Online and with a mode other than 2, a customer with no
     * transaction must give a no-sale reason when noSaleReasonMode is 0, so it shows the mandatory
     * message and returns before writing any visit data. Otherwise it cleans up no-sale records,
     * stamps visit end and total time, records geocode status and opens the visit summary before
     * finishing. The finally block sets CurrentServicedCustomerId to "0" on every path, early
     * returns and failures included.
     */
    public final void completeBackView(final int n) {
        try {
            final int customerId = CustomerData.customerId;
            AppHelper.writeLogWithLevel(2, "checkForNoSalesWithBackView ", this.getClass().getSimpleName(), "NAV");
            // Constructed before the static CustomerVisitHelper calls that follow; the instance
            // itself is not kept.
            new CustomerVisitHelper(this);
            // Offline skips both the mandatory-reason check and the no-sale cleanup, but the visit
            // is still closed below.
            if (!this.app.offlineMode) {
                if (n != 2 && !DbCommon.checkTransactionExists(CustomerData.customerId, this) && RouteSettings.noSaleReasonMode == 0) {
                    final int routeType = RouteControlRepository.routeType;
                    // Routes 6 and 12 get the delivery-status wording; either way the method
                    // returns before the visit end is stamped.
                    if (routeType != 6 && routeType != 12) {
                        this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Prompt),
                                this.getString(com.evdenor.xnappsales.R.string.Msg_NoSalesReasonMandatory), 0, true, false,
                                this.getResources().getString(com.evdenor.xnappsales.R.string.LblText_Ok), "");
                        return;
                    }
                    this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Prompt),
                            this.getString(com.evdenor.xnappsales.R.string.Msg_DeliveryStatusReasonMandatory), 0, true, false,
                            this.getResources().getString(com.evdenor.xnappsales.R.string.LblText_Ok), "");
                    return;
                }
                CustomerVisitHelper.deleteNoSaleTransaction(customerId);
                // inventorySaved is cleared before setAutoNoSales, which deletes the no-sale
                // record once more and decides whether to write a new one.
                CustomerInventoryDao.inventorySaved = false;
                this.setAutoNoSales();
            }
            // Visit end and total time are written on every path that does not return early,
            // before the GPS step.
            CustomerVisitControl.updateVisitEndDateTime(customerId, this);
            this.updateVisitTime();
            // A GeoCodeTask starts only with the GPS check on, the GPS provider enabled and
            // developer options off; with developer options on, the dialog is shown and no status
            // is written here; every other case records geocode status 0 directly.
            if (RouteSettings.gpsCheckEnabled == 1) {
                if (((LocationManager) this.getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (AppUtils.isDeveloperOptionsEnabled(this)) {
                        (this.developerOptionAlertDialog = AppUtils.createAlertDialog(this, "Disable Developer option",
                                "please turn off your Developer Option mode from settings"))
                                .setButton(DialogInterface.BUTTON_POSITIVE, this.getString(com.evdenor.xnappsales.R.string.Msg_Ok), new DialogActionListener2(0, this));
                        this.developerOptionAlertDialog.show();
                    }
                    else {
                        CustomerVisitHelper.updateServiceStatusByGeoCodeCompliance(customerId, 0);
                        new GeoCodeTask(this, true, customerId, true).start();
                    }
                }
                else {
                    CustomerVisitHelper.updateServiceStatusByGeoCodeCompliance(customerId, 0);
                }
            }
            else {
                CustomerVisitHelper.updateServiceStatusByGeoCodeCompliance(customerId, 0);
            }
            // darkTheme is cleared here and set again by onCreate; Prev_Request_ID is emptied just
            // as onCreate does.
            this.app.darkTheme = false;
            AppUtils.saveStringPref(this, "Prev_Request_ID", "");
            // finish() follows the summary launch, so back from the summary does not return to
            // this menu.
            this.startActivity(new Intent(this, VisitSummaryDetailsActivity.class));
            this.finish();
        }
        catch (Exception ex) {
            AppHelper.logException("checkForNoSalesWithBackView", ex, this.getClass().getSimpleName());
        }
        finally {
            AppUtils.saveStringPref(this, "CurrentServicedCustomerId", "0");
        }
    }

    /**
     * Middle step of leaving. Online with at least one KPI indicator, it refreshes non-norm data
     * for types 1, 2 and 3 in that order. In delivery-order mode with undeliveredReasonMode 1,
     * undelivered orders for the customer and a mode other than 2, it asks for an undelivered
     * reason: yes opens UnDeliveredOrder with request 3, whose result completes the visit in
     * onActivityResult, and no completes it through onDialogDismiss. Every other case completes at
     * once.
     */
    public final void continueBackView(final int continueViewMode) {
        try {
            // Stored before the prompt because onDialogDismiss reads it back when the user answers
            // no.
            this.continueViewMode = continueViewMode;
            AppHelper.writeLogWithLevel(2, "continueSetbackView", this.getClass().getSimpleName(), "NAV");
            final ArrayList keyindicators = DbCommon.getKPIIndicators(this);
            if (!this.app.offlineMode && keyindicators.size() > 0) {
                DbCommon.updateNonNormsRealTime(this, 1, keyindicators);
                DbCommon.updateNonNormsRealTime(this, 2, keyindicators);
                DbCommon.updateNonNormsRealTime(this, 3, keyindicators);
            }
            if (this.app.deliveryOrderMode) {
                if (RouteSettings.undeliveredReasonMode == 1 && new OrderDeliveryStore(this).hasUnDeliveredOrders(CustomerData.customerId) && continueViewMode != 2) {
                    this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Prompt),
                            this.getString(com.evdenor.xnappsales.R.string.Msg_UndeliveredOrderReasonUpdate), this.undeliveredRequest, false, true,
                            this.getString(com.evdenor.xnappsales.R.string.Msg_Yes),
                            this.getString(com.evdenor.xnappsales.R.string.Msg_No));
                }
                else {
                    this.completeBackView(continueViewMode);
                }
            }
            else {
                this.completeBackView(continueViewMode);
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "continueSetbackView", ex);
        }
    }

    /**
     * Records one flow step and marks the next entry for the flow. It raises screenFlow, scans
     * menuList after the entry whose label equals selectedMenu, and takes the first later label
     * that is not No Sales or Delivery Status, also skipping Order, Invoice and Delivery when
     * selectedMenu is one of those three. The label is mapped to its index in selectedMenuIndex
     * and that entry's year is set to 1. Example: list Order, Delivery, Returns, No Sales with
     * Order selected gives Returns, index 4.
     */
    public final void selectScreenEntry(final int pendingScreen) {
        this.pendingScreen = pendingScreen;
        ++this.screenFlow;
        String nextLabel = "";
        boolean passedSelected = false;
        for (int i = 0; i < this.menuList.size(); ++i) {
            if (passedSelected) {
                final String label = ((Prioritized) this.menuList.get(i)).label;
                if ((!label.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order))
                        && !label.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice))
                        && !label.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery))
                        || !this.selectedMenu.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order))
                        && !this.selectedMenu.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice))
                        && !this.selectedMenu.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery)))
                        && !label.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_DeliveryStatus))
                        && !label.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_NoSales))) {
                    nextLabel = label;
                    break;
                }
            }
            else if (this.selectedMenu.equalsIgnoreCase(((Prioritized) this.menuList.get(i)).label)) {
                passedSelected = true;
            }
        }
        // nextLabel is empty when selectedMenu is last, missing from the list, or followed only by skipped
        // entries; in that case only the step count and pendingScreen change.
        if (!nextLabel.isEmpty()) {
            if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Collections))) {
                OperationMenu.selectedMenuIndex = 0;
            }
            else if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Survey))) {
                OperationMenu.selectedMenuIndex = 1;
            }
            else if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_StockTake))) {
                OperationMenu.selectedMenuIndex = 2;
            }
            else if (!nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order))
                    && !nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice))
                    && !nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery))) {
                if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Returns))) {
                    OperationMenu.selectedMenuIndex = 4;
                }
                else if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Empties))) {
                    OperationMenu.selectedMenuIndex = 5;
                }
                else if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_TaskItem))) {
                    OperationMenu.selectedMenuIndex = 6;
                }
                else if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.TitleText_AssetTracking))) {
                    OperationMenu.selectedMenuIndex = 7;
                }
                else if (nextLabel.equalsIgnoreCase(this.getString(com.evdenor.xnappsales.R.string.TitleText_PrintTransaction))) {
                    OperationMenu.selectedMenuIndex = 8;
                }
            }
            else {
                OperationMenu.selectedMenuIndex = 3;
            }
            ((DateParts) this.menuSwitchList.get(OperationMenu.selectedMenuIndex)).year = 1;
        }
    }

    /**
     * Stops a sale to a customer outside the route plan once the route-jump outlet count has
     * reached nonPjpCustomerLimit, when both non-PJP switches are 1; with a limit of 3 and a count
     * of 3, the message shows and no sale starts. The database checks run only after both switches
     * pass. Otherwise the asset check runs, and in both cases selectScreenEntry(3) records the
     * step.
     */
    public final void checkLimitAndAssetStatus() {
        if (RouteSettings.nonPjpCheckEnabled == 1 && LocationSettings.nonPjpEnabled == 1 && DbCommon.isNotInRoutePlan(CustomerData.customerId, this) && DbCommon.getRouteJumpSalesOutletCount(this) >= RouteSettings.nonPjpCustomerLimit) {
            MessageBuilder.create(this, 0, 3, this.getString(com.evdenor.xnappsales.R.string.Msg_CustomerNonPJP_Limit)).show();
        }
        else {
            this.checkAssetStatus();
        }
        this.selectScreenEntry(3);
    }

    /**
     * Rebuilds menuList for the current customer. It creates one Prioritized per possible entry
     * with a default priority, sets enabled from menuSwitchList and customer state, adds the
     * entries whose access digit is non-zero and whose route, settings and data allow them, and
     * sorts the list. When AppHelper.isBusy, each added flow entry takes its priority from the
     * matching menuFlags digit and raises flowRequired by one. An exception in any step leaves
     * menuList partly built and unsorted.
     */
    public final void loadMenuItems() {
        try {
            // selectedMenu and flowRequired are reset before rebuilding, but screenFlow is not, so
            // steps already taken still count against the new flowRequired.
            this.selectedMenu = "";
            this.flowRequired = 0;
            this.menuList = new ArrayList<>();
            this.stkMenu = new Prioritized();
            // order and count both hold drawable ids here (deliveryMenu's count is the disabled
            // variant); priority is the default used when the flow does not override it.
            this.stkMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_st;
            this.stkMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_StockTake);
            this.stkMenu.priority = 0;
            this.stkMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_st;
            final Prioritized orderMenu = new Prioritized();
            orderMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_order;
            orderMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order);
            orderMenu.priority = 1;
            orderMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_order;
            final Prioritized invoiceMenu = new Prioritized();
            invoiceMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_invoice;
            // Delivery Note when deliveryNoteMode is 2, Invoice for routes other than 6 and 12,
            // Delivery for 6 and 12. performScreenFlow and onResume find the entry by label, so
            // the labels they pass must stay in step with these.
            if (LocationSettings.deliveryNoteMode == 2) {
                invoiceMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery_Note);
            }
            else if (RouteControlRepository.getRouteType() != 6 && RouteControlRepository.getRouteType() != 12) {
                invoiceMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice);
            }
            else {
                invoiceMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery);
            }
            invoiceMenu.priority = 2;
            invoiceMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_invoice;
            // A separate Delivery entry with the same default priority as invoice, added only when
            // route capacity is 1 and presold orders exist.
            final Prioritized deliveryMenu = new Prioritized();
            deliveryMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_invoice;
            deliveryMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery);
            deliveryMenu.priority = 2;
            deliveryMenu.count = com.evdenor.xnappsales.R.drawable.menu_icon_invoice_disabled;
            this.returnsMenu = new Prioritized();
            this.returnsMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_return;
            this.returnsMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Returns);
            this.returnsMenu.priority = 3;
            this.returnsMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_return;
            final Prioritized collectionsMenu = new Prioritized();
            collectionsMenu.order = com.evdenor.xnappsales.R.drawable.header_menu_collction;
            collectionsMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Collections);
            collectionsMenu.priority = 4;
            collectionsMenu.count = com.evdenor.xnappsales.R.drawable.header_menu_collction;
            this.assetTrackingMenu = new Prioritized();
            final Prioritized surveyMenu = new Prioritized();
            final Prioritized taskMenu = new Prioritized();
            // The route credit term decides which of survey, asset tracking and task get a label
            // and priority: 0 survey; 1 asset tracking; 2 survey and asset tracking; 3 task; 4
            // survey and task; 5 task and asset tracking; 6 all three; any other value, the survey
            // entry as merchandising (listed for 7). The block that starts with the survey count
            // adds entries using the same term values.
            if (RouteSettings.getRouteCreditTerm() == 0) {
                surveyMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Survey);
                surveyMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.priority = 5;
            }
            else if (RouteSettings.getRouteCreditTerm() == 1) {
                this.assetTrackingMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_at;
                this.assetTrackingMenu.label = this.getString(com.evdenor.xnappsales.R.string.TitleText_AssetTracking);
                this.assetTrackingMenu.priority = 8;
            }
            else if (RouteSettings.getRouteCreditTerm() == 2) {
                surveyMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Survey);
                surveyMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.priority = 5;
                this.assetTrackingMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_at;
                this.assetTrackingMenu.label = this.getString(com.evdenor.xnappsales.R.string.TitleText_AssetTracking);
                this.assetTrackingMenu.priority = 8;
            }
            else if (RouteSettings.getRouteCreditTerm() == 3) {
                taskMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_TaskItem);
                taskMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.priority = 9;
            }
            else if (RouteSettings.getRouteCreditTerm() == 4) {
                surveyMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Survey);
                surveyMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.priority = 5;
                taskMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_TaskItem);
                taskMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.priority = 9;
            }
            else if (RouteSettings.getRouteCreditTerm() == 5) {
                taskMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_TaskItem);
                taskMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.priority = 9;
                this.assetTrackingMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_at;
                this.assetTrackingMenu.label = this.getString(com.evdenor.xnappsales.R.string.TitleText_AssetTracking);
                this.assetTrackingMenu.priority = 8;
            }
            else if (RouteSettings.getRouteCreditTerm() == 6) {
                surveyMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Survey);
                surveyMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.priority = 5;
                this.assetTrackingMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_at;
                this.assetTrackingMenu.label = this.getString(com.evdenor.xnappsales.R.string.TitleText_AssetTracking);
                this.assetTrackingMenu.priority = 8;
                taskMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_TaskItem);
                taskMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_task;
                taskMenu.priority = 9;
            }
            else {
                // Any other term gives the survey entry the merchandising label; term 7 lists it
                // below, and its click opens the merchandise menu.
                surveyMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Merchandize);
                surveyMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_survey;
                surveyMenu.priority = 5;
            }
            // Empties Returns is added whenever the tax mode is 2 or 3, with no access digit check
            // and no flow priority.
            final Prioritized emptiesMenu = new Prioritized();
            emptiesMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_empties;
            emptiesMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Empties);
            emptiesMenu.priority = 11;
            emptiesMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_empties;
            final Prioritized emptiesReturnsMenu = new Prioritized();
            emptiesReturnsMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_empties;
            emptiesReturnsMenu.label = this.getString(com.evdenor.xnappsales.R.string.Lbl_Empties_Returns);
            emptiesReturnsMenu.priority = 17;
            emptiesReturnsMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_empties;
            final Prioritized noSalesMenu = new Prioritized();
            noSalesMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_nosales;
            // No Sales and Delivery Status are one entry under two labels, chosen by route type 6
            // or 12; selectScreenEntry skips both.
            if (RouteControlRepository.getRouteType() != 6 && RouteControlRepository.getRouteType() != 12) {
                noSalesMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_NoSales);
            }
            else {
                noSalesMenu.label = this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_DeliveryStatus);
            }
            noSalesMenu.priority = 16;
            noSalesMenu.count = com.evdenor.xnappsales.R.drawable.main_menu_icon_nosales;
            final Prioritized printMenu = new Prioritized();
            printMenu.order = com.evdenor.xnappsales.R.drawable.main_menu_icon_print;
            printMenu.label = this.getString(com.evdenor.xnappsales.R.string.TitleText_PrintTransaction);
            printMenu.priority = 7;
            // Credit Note is added only when RouteSettings.getCashEnabled() is 1 and never takes a
            // flow priority.
            final Prioritized creditNoteMenu = new Prioritized();
            creditNoteMenu.order = com.evdenor.xnappsales.R.drawable.image_credit_notes;
            creditNoteMenu.label = this.getString(com.evdenor.xnappsales.R.string.TitleText_CreditNote);
            creditNoteMenu.priority = 12;
            // menuList was just created above, so clear() removes nothing here.
            this.menuList.clear();
            // The switch keys on each entry's getYear() and enables the named entries only when
            // getDay() is 1. Entries are visited in list order, so when several share a getYear()
            // value the last one decides, and values with no case change nothing.
            for (int i = 0; i < this.menuSwitchList.size(); ++i) {
                final DateParts access = (DateParts) this.menuSwitchList.get(i);
                switch (access.getYear()) {
                    case 0: {
                        collectionsMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 1: {
                        taskMenu.enabled = access.getDay() == 1;
                        surveyMenu.enabled = access.getDay() == 1;
                        this.assetTrackingMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 2: {
                        this.stkMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 3: {
                        orderMenu.enabled = access.getDay() == 1;
                        invoiceMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 4: {
                        this.returnsMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 5: {
                        emptiesMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 6: {
                        taskMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 7: {
                        this.assetTrackingMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 8: {
                        printMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    case 9: {
                        emptiesReturnsMenu.enabled = access.getDay() == 1;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Offline fixes these states whatever the loop set: order, invoice, empties and
            // empties returns on; stock take, collections, returns, task, survey, asset tracking
            // and no sales off. Print and credit note keep their earlier values.
            if (this.app.offlineMode) {
                orderMenu.enabled = true;
                invoiceMenu.enabled = true;
                emptiesMenu.enabled = true;
                this.stkMenu.enabled = false;
                collectionsMenu.enabled = false;
                this.returnsMenu.enabled = false;
                taskMenu.enabled = false;
                surveyMenu.enabled = false;
                this.assetTrackingMenu.enabled = false;
                noSalesMenu.enabled = false;
                emptiesReturnsMenu.enabled = true;
            }
            else {
                // By Java precedence this reads as (customer inactive, CustomerStatus 0, and no
                // transactions for the customer) or credit blocked. In that case only collections and survey stay
                // enabled, and entries not listed here keep the values set by the loop above.
                // Online, No Sales is always enabled.
                if (CustomerData.customerStatus == 0 && ReportUtil.getPreSoldForInactiveCustomer(CustomerData.getCustomerId(), this) == 0 || DivisionInfo.blocked == 1) {
                    orderMenu.enabled = false;
                    invoiceMenu.enabled = false;
                    this.stkMenu.enabled = false;
                    emptiesMenu.enabled = false;
                    collectionsMenu.enabled = true;
                    this.returnsMenu.enabled = false;
                    taskMenu.enabled = false;
                    this.assetTrackingMenu.enabled = false;
                    surveyMenu.enabled = true;
                    emptiesReturnsMenu.enabled = false;
                }
                noSalesMenu.enabled = true;
            }
            // Stock take needs a non-zero digit 2 and stock available for the customer. With
            // isBusy, menuFlags "102000000" would give it priority 2 and add 1 to flowRequired.
            if (((DateParts) this.menuSwitchList.get(2)).getMonth() != 0 && new CustomerInventoryDao(this).isStockTakeAvailable(CustomerData.getCustomerId())) {
                if (AppHelper.isBusy) {
                    this.stkMenu.priority = Character.getNumericValue(this.menuFlags.charAt(2));
                    ++this.flowRequired;
                }
                this.menuList.add(this.stkMenu);
            }
            // The order/invoice/delivery group uses digit 3. Routes 3, 4 and 13 show only Order.
            // Routes 0, 1, 2, 5, 6, 7 and 12 can show Invoice (app mode 3 or cash limit 0), Order
            // (route tax 1) and Delivery (route capacity 1 with presold orders), all with the
            // digit-3 priority. Other route types show none of them.
            if (((DateParts) this.menuSwitchList.get(3)).getMonth() != 0) {
                switch (RouteControlRepository.getRouteType()) {
                    case 3:
                    case 4:
                    case 13: {
                        if (AppHelper.isBusy) {
                            orderMenu.priority = Character.getNumericValue(this.menuFlags.charAt(3));
                            ++this.flowRequired;
                        }
                        this.menuList.add(orderMenu);
                        break;
                    }
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 12: {
                        // Set once any of invoice, order or delivery has taken the screen flow slot.
                        boolean prioritySet = false;
                        if (AppMode.getMode() == 3 || RouteSettings.getCashLimit() == 0) {
                            if (AppHelper.isBusy) {
                                invoiceMenu.priority = Character.getNumericValue(this.menuFlags.charAt(3));
                                ++this.flowRequired;
                                prioritySet = true;
                            }
                            this.menuList.add(invoiceMenu);
                        }
                        if (RouteSettings.getRouteTax() == 1) {
                            if (AppHelper.isBusy) {
                                orderMenu.priority = Character.getNumericValue(this.menuFlags.charAt(3));
                                // The group adds one step to flowRequired however many of its
                                // three entries are added.
                                if (!prioritySet) {
                                    ++this.flowRequired;
                                    prioritySet = true;
                                }
                            }
                            this.menuList.add(orderMenu);
                        }
                        if (RouteSettings.getRouteCapacity() == 1 && ReportUtil.getPresoldOrderStatus(this) > 0) {
                            if (AppHelper.isBusy) {
                                deliveryMenu.priority = Character.getNumericValue(this.menuFlags.charAt(3));
                                if (!prioritySet) {
                                    ++this.flowRequired;
                                }
                            }
                            this.menuList.add(deliveryMenu);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Coming from the customer profile re-applies enabled states after the blocks above.
            // Routes 3 and 13 turn off order, invoice, collections, returns and no sales; other
            // routes repeat the offline and blocked rules, and an active customer (status 1) gets
            // every entry of this set turned on. enabled lives on each entry object, so this also
            // affects entries added later.
            final String stringExtra = this.getIntent().getStringExtra("Calling Class");
            if (stringExtra != null && stringExtra.equals("CustomerProfile")) {
                if (RouteControlRepository.getRouteType() != 3 && RouteControlRepository.getRouteType() != 13) {
                    if (this.app.offlineMode) {
                        orderMenu.enabled = true;
                        invoiceMenu.enabled = true;
                        emptiesMenu.enabled = true;
                        this.stkMenu.enabled = false;
                        collectionsMenu.enabled = false;
                        this.returnsMenu.enabled = false;
                        taskMenu.enabled = false;
                        this.assetTrackingMenu.enabled = false;
                        surveyMenu.enabled = false;
                        noSalesMenu.enabled = false;
                        emptiesReturnsMenu.enabled = true;
                    }
                    else {
                        if (CustomerData.customerStatus == 0 && ReportUtil.getPreSoldForInactiveCustomer(CustomerData.getCustomerId(), this) == 0 || DivisionInfo.blocked == 1) {
                            orderMenu.enabled = false;
                            invoiceMenu.enabled = false;
                            this.stkMenu.enabled = false;
                            emptiesMenu.enabled = false;
                            collectionsMenu.enabled = true;
                            this.returnsMenu.enabled = false;
                            taskMenu.enabled = false;
                            this.assetTrackingMenu.enabled = false;
                            surveyMenu.enabled = true;
                            emptiesReturnsMenu.enabled = false;
                        }
                        else if (CustomerData.customerStatus == 1) {
                            orderMenu.enabled = true;
                            invoiceMenu.enabled = true;
                            this.stkMenu.enabled = true;
                            collectionsMenu.enabled = true;
                            emptiesMenu.enabled = true;
                            this.returnsMenu.enabled = true;
                            taskMenu.enabled = true;
                            this.assetTrackingMenu.enabled = true;
                            surveyMenu.enabled = true;
                            emptiesReturnsMenu.enabled = true;
                        }
                        noSalesMenu.enabled = true;
                    }
                }
                else {
                    orderMenu.enabled = false;
                    invoiceMenu.enabled = false;
                    collectionsMenu.enabled = false;
                    this.returnsMenu.enabled = false;
                    noSalesMenu.enabled = false;
                }
            }
            // Returns uses digit 4 and collections digit 0; each adds one flow step when isBusy.
            if (((DateParts) this.menuSwitchList.get(4)).getMonth() != 0) {
                if (AppHelper.isBusy) {
                    this.returnsMenu.priority = Character.getNumericValue(this.menuFlags.charAt(4));
                    ++this.flowRequired;
                }
                this.menuList.add(this.returnsMenu);
            }
            if (((DateParts) this.menuSwitchList.get(0)).getMonth() != 0) {
                if (AppHelper.isBusy) {
                    collectionsMenu.priority = Character.getNumericValue(this.menuFlags.charAt(0));
                    ++this.flowRequired;
                }
                this.menuList.add(collectionsMenu);
            }
            // Survey, task and asset tracking share one block, entered when digit 1, 6 or 7 is
            // non-zero. With isBusy the survey and task counts are not checked, so those entries
            // are offered even with no surveys or tasks; each entry is still added only when its
            // own digit is non-zero.
            if (((DateParts) this.menuSwitchList.get(1)).getMonth() != 0 || ((DateParts) this.menuSwitchList.get(6)).getMonth() != 0 || ((DateParts) this.menuSwitchList.get(7)).getMonth() != 0) {
                final long surveyCount = new SurveyRepository(this).getSurveyCount();
                // The instance is not kept; getTaskCount is called statically with the customer's
                // task keys.
                new TaskRepository(this);
                final long taskCount = TaskRepository.getTaskCount(CustomerData.getTaskKeys());
                final boolean isBusy = AppHelper.isBusy;
                final boolean hasSurvey = isBusy || surveyCount > 0L;
                final boolean hasTask = isBusy || taskCount > 0L;
                if (RouteSettings.getRouteCreditTerm() == 0) {
                    if (hasSurvey) {
                        if (AppHelper.isBusy) {
                            surveyMenu.priority = Character.getNumericValue(this.menuFlags.charAt(1));
                            ++this.flowRequired;
                        }
                        if (((DateParts) this.menuSwitchList.get(1)).getMonth() != 0) {
                            this.menuList.add(surveyMenu);
                        }
                    }
                }
                else if (RouteSettings.getRouteCreditTerm() == 1) {
                    if (AppHelper.isBusy) {
                        this.assetTrackingMenu.priority = Character.getNumericValue(this.menuFlags.charAt(7));
                        ++this.flowRequired;
                    }
                    if (((DateParts) this.menuSwitchList.get(7)).getMonth() != 0) {
                        this.menuList.add(this.assetTrackingMenu);
                    }
                }
                else if (RouteSettings.getRouteCreditTerm() == 2) {
                    if (AppHelper.isBusy) {
                        this.assetTrackingMenu.priority = Character.getNumericValue(this.menuFlags.charAt(7));
                        ++this.flowRequired;
                    }
                    if (((DateParts) this.menuSwitchList.get(7)).getMonth() != 0) {
                        this.menuList.add(this.assetTrackingMenu);
                    }
                    if (hasSurvey) {
                        if (AppHelper.isBusy) {
                            surveyMenu.priority = Character.getNumericValue(this.menuFlags.charAt(1));
                            ++this.flowRequired;
                        }
                        if (((DateParts) this.menuSwitchList.get(1)).getMonth() != 0) {
                            this.menuList.add(surveyMenu);
                        }
                    }
                }
                else if (RouteSettings.getRouteCreditTerm() == 4) {
                    if (hasSurvey) {
                        if (AppHelper.isBusy) {
                            surveyMenu.priority = Character.getNumericValue(this.menuFlags.charAt(1));
                            ++this.flowRequired;
                        }
                        if (((DateParts) this.menuSwitchList.get(1)).getMonth() != 0) {
                            this.menuList.add(surveyMenu);
                        }
                    }
                    if (hasTask) {
                        if (AppHelper.isBusy) {
                            taskMenu.priority = Character.getNumericValue(this.menuFlags.charAt(6));
                            ++this.flowRequired;
                        }
                        if (((DateParts) this.menuSwitchList.get(6)).getMonth() != 0) {
                            this.menuList.add(taskMenu);
                        }
                    }
                }
                else if (RouteSettings.getRouteCreditTerm() == 5) {
                    if (AppHelper.isBusy) {
                        this.assetTrackingMenu.priority = Character.getNumericValue(this.menuFlags.charAt(7));
                        ++this.flowRequired;
                    }
                    if (((DateParts) this.menuSwitchList.get(7)).getMonth() != 0) {
                        this.menuList.add(this.assetTrackingMenu);
                    }
                    if (hasTask) {
                        if (AppHelper.isBusy) {
                            taskMenu.priority = Character.getNumericValue(this.menuFlags.charAt(6));
                            ++this.flowRequired;
                        }
                        if (((DateParts) this.menuSwitchList.get(6)).getMonth() != 0) {
                            this.menuList.add(taskMenu);
                        }
                    }
                }
                else if (RouteSettings.getRouteCreditTerm() == 6) {
                    if (hasSurvey) {
                        if (AppHelper.isBusy) {
                            surveyMenu.priority = Character.getNumericValue(this.menuFlags.charAt(1));
                            ++this.flowRequired;
                        }
                        if (((DateParts) this.menuSwitchList.get(1)).getMonth() != 0) {
                            this.menuList.add(surveyMenu);
                        }
                    }
                    if (AppHelper.isBusy) {
                        this.assetTrackingMenu.priority = Character.getNumericValue(this.menuFlags.charAt(7));
                        ++this.flowRequired;
                    }
                    if (((DateParts) this.menuSwitchList.get(7)).getMonth() != 0) {
                        this.menuList.add(this.assetTrackingMenu);
                    }
                    if (hasTask) {
                        if (AppHelper.isBusy) {
                            taskMenu.priority = Character.getNumericValue(this.menuFlags.charAt(6));
                            ++this.flowRequired;
                        }
                        if (((DateParts) this.menuSwitchList.get(6)).getMonth() != 0) {
                            this.menuList.add(taskMenu);
                        }
                    }
                }
                else if (RouteSettings.getRouteCreditTerm() == 7) {
                    if (((DateParts) this.menuSwitchList.get(1)).getMonth() != 0) {
                        this.menuList.add(surveyMenu);
                    }
                }
                else if (RouteSettings.getRouteCreditTerm() == 3 && hasTask) {
                    if (AppHelper.isBusy) {
                        taskMenu.priority = Character.getNumericValue(this.menuFlags.charAt(6));
                        ++this.flowRequired;
                    }
                    if (((DateParts) this.menuSwitchList.get(6)).getMonth() != 0) {
                        this.menuList.add(taskMenu);
                    }
                }
            }
            // Empties uses digit 5 and only for the same route types that can show Invoice.
            final int routeType = RouteControlRepository.getRouteType();
            if (routeType == 0 || routeType == 1 || routeType == 2 || routeType == 5 || routeType == 6 || routeType == 7 || routeType == 12) {
                try {
                    if (((DateParts) this.menuSwitchList.get(5)).getMonth() != 0) {
                        if (AppHelper.isBusy) {
                            emptiesMenu.priority = Character.getNumericValue(this.menuFlags.charAt(5));
                            ++this.flowRequired;
                        }
                        this.menuList.add(emptiesMenu);
                    }
                }
                catch (Exception ex) {
                    // The empties entry is skipped when its access flag is missing.
                }
            }
            if (LocationSettings.getTaxMode() == 2 || LocationSettings.getTaxMode() == 3) {
                this.menuList.add(emptiesReturnsMenu);
            }
            // Print uses digit 8 and is not offered for routes 3 and 13.
            if ((RouteControlRepository.getRouteType() != 3 && RouteControlRepository.getRouteType() != 13) && ((DateParts) this.menuSwitchList.get(8)).getMonth() != 0) {
                if (AppHelper.isBusy) {
                    printMenu.priority = Character.getNumericValue(this.menuFlags.charAt(8));
                    ++this.flowRequired;
                }
                this.menuList.add(printMenu);
            }
            // A rounding code of "000" keeps the print entry listed but disabled.
            if (LocationSettings.getRoundingCode().equals("000")) {
                printMenu.enabled = false;
            }
            if (RouteSettings.getCashEnabled() == 1) {
                this.menuList.add(creditNoteMenu);
            }
            // No Sales is added for all routes but 3 and 13; with isBusy its priority is the list
            // size plus 10, so six entries give 16, and it adds no flow step.
            if (RouteControlRepository.getRouteType() != 3 && RouteControlRepository.getRouteType() != 13) {
                if (AppHelper.isBusy) {
                    noSalesMenu.priority = this.menuList.size() + 10;
                }
                this.menuList.add(noSalesMenu);
            }
            // Sorted by Prioritized's own ordering; positions change here, so a click by position
            // must look labels up in menuList after this point.
            Collections.sort(this.menuList);
        }
        catch (Exception ex2) {
            m0_2.B(this, "loadOperationMenu", ex2);
        }
    }

    /**
     * Handles the affirmative answer of each dialog, keyed by the request code given to
     * showAlertDialog; its log lines name these accept clicks. Request 0 and unknown codes do
     * nothing.
     */
    @Override
    public final void onDialogAction(final int n) {
        try {
            if (n == this.checkAssetRequest) {
                this.checkAssetStatus();
            }
            else if (n == this.reloadMenuRequest) {
                ((DateParts) this.menuSwitchList.get(2)).year = 1;
                this.loadMenuItems();
                this.bindMenuList();
            }
            else if (n == this.orderRequest) {
                // Delivery-order mode is turned on before the checks, so checkAssetStatus goes
                // straight to startInvoiceOrOrder; the dismiss branch runs the same checks without
                // it.
                this.app.deliveryOrderMode = true;
                this.checkLimitAndAssetStatus();
            }
            else if (n == this.collectionsRequest) {
                // With no pending invoice and pendingInvoiceCheck 0 it warns instead, and that
                // warning's OK (noPendingRequest) re-runs onResume. Otherwise collections open
                // with ALLOCATION false; the dismiss branch opens them with ALLOCATION true.
                if (new PaymentCollector(this).countPendingInvoicesForCollection() == 0 && RouteSettings.pendingInvoiceCheck == 0) {
                    this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Prompt),
                            this.getString(com.evdenor.xnappsales.R.string.Msg_No_Pending_Invoice), this.noPendingRequest, true, false,
                            this.getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
                }
                else {
                    final Intent intent = new Intent(this, CollectionsV2.class);
                    intent.putExtra("ALLOCATION", false);
                    CommonMethods.startPendingIntent(this, intent, 0);
                }
            }
            else if (n == this.heldOrderRequest) {
                AppHelper.writeLogWithLevel(2, "HeldOrder alert accept clicked", this.getClass().getSimpleName(), "NAV");
                // Accepting a held order opens order taking with type 1; accepting a pre-order
                // uses type 4 with the pre-order flag, which leads to PreOrderTransaction when
                // preOrderMode is 2.
                this.startOrderTakingActivity(1, false);
            }
            else if (n == this.preOrderRequest) {
                AppHelper.writeLogWithLevel(2, "PreOrder from json alert accept clicked", this.getClass().getSimpleName(), "NAV");
                this.startOrderTakingActivity(4, true);
            }
            else if (n == this.invoiceRequest) {
                AppHelper.writeLogWithLevel(3, "Start Invoice Process - Accept clicked", this.getClass().getSimpleName(), "NAV");
                final Intent intent2 = new Intent(this, InvoiceSalesV2.class);
                intent2.putExtra("OrderType", 1);
                CommonMethods.startPendingIntent(this, intent2, 0);
            }
            else if (n == this.optionalDocumentRequest) {
                // Accepting the optional-document prompt marks the document transmit indicator and
                // then leaves through setBackView(0).
                DbCommon.updateAddDocumentTransmitIndicator(this);
                this.setBackView(0);
            }
            else if (n == this.printRequest) {
                CommonMethods.startPendingIntent(this, new Intent(this, PrintTransactionV2.class), 0);
            }
            else if (n == this.undeliveredRequest) {
                final Intent intent4 = new Intent(this, UnDeliveredOrder.class);
                intent4.putExtra("CustomerID", CustomerData.customerId);
                CommonMethods.startPendingIntent(this, intent4, 3);
            }
            else if (n == this.noPendingRequest) {
                AppHelper.writeLogWithLevel(3, "No pending invoice - Ok clicked", this.getClass().getSimpleName(), "NAV");
                // Calls onResume directly, which reloads the menu and may run the screen flow
                // again.
                this.onResume();
                return;
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "doOkClick", ex);
        }
    }

    /**
     * Taps the first entry whose label equals label exactly (case-sensitive), passing its list
     * position as both position and id. The scan stops without a click at the first entry whose
     * priority is 9, so entries after it are never reached, and no match means no click. The
     * analytics event is logged on every call, even when nothing is clicked.
     */
    public final void selectMenuByLabel(final String label) {
        try {
            AnalyticsHelper.logEvent("select_operation_menu");
            for (int i = 0; i < this.menuList.size(); ++i) {
                if (((Prioritized) this.menuList.get(i)).priority == 9) {
                    return;
                }
                if (((Prioritized) this.menuList.get(i)).label.equals(label)) {
                    this.lv_MainMenu.performItemClick(this.getCurrentFocus(), i, i);
                    return;
                }
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "performClick", ex);
        }
    }

    /**
     * Runs one step of the guided visit flow by tapping the next menu entry. Launches from the
     * customer profile only act on a pending forceBackView. Launches from PerfectStore open the
     * type-6 survey with request 2, whose result either leaves with mode 2 or finishes this
     * screen. Otherwise, once the gates below pass, selectedMenuIndex picks the label to tap.
     */
    public final void performScreenFlow() {
        try {
            final String stringExtra = this.getIntent().getStringExtra("Calling Class");
            if (stringExtra != null && stringExtra.equals("CustomerProfile")) {
                if (RouteSettings.screenFlowEnabled == 1 && OperationMenu.forceBackView) {
                    this.setBackView(0);
                    OperationMenu.forceBackView = false;
                }
                return;
            }
            if (stringExtra != null && stringExtra.equals("PerfectStore")) {
                final SurveyRepository surveyRepository = new SurveyRepository(this);
                final int surveyId = surveyRepository.getSurveyId(6);
                final Intent intent = new Intent(this, Survey.class);
                intent.putExtra("surveyId", surveyId);
                intent.putExtra("callingClass", "PerfectStore");
                // The extra named "false" carries whether getSurveyStatus returned true.
                if (!surveyRepository.getSurveyStatus(surveyId)) {
                    intent.putExtra("false", false);
                }
                else {
                    intent.putExtra("false", true);
                }
                CommonMethods.startPendingIntent(this, intent, 2);
                return;
            }
            // The flow is on when flowEnabled is 1 and isBusy holds; on the first call only, a '0'
            // at position 7 of displayBits turns it on whatever those settings say.
            boolean flowOn = RouteSettings.flowEnabled == 1 && AppHelper.isBusy;
            if (this.firstLaunch) {
                this.firstLaunch = false;
                if (RouteSettings.displayBits.charAt(7) == '0') {
                    flowOn = true;
                }
            }
            // The flow runs only when all of these hold: it is turned on, no sync is pending, the
            // app is online, the customer is active (CustomerStatus 1), credit is not blocked, and
            // fewer steps have been taken than flowRequired. When it does not run, a pending forceBackView still exits
            // once.
            if (AppHelper.syncPending || !flowOn || this.app.offlineMode || CustomerData.customerStatus != 1 || DivisionInfo.blocked != 0 || this.screenFlow >= this.flowRequired) {
                if (RouteSettings.screenFlowEnabled == 1 && OperationMenu.forceBackView) {
                    this.setBackView(0);
                    OperationMenu.forceBackView = false;
                }
                return;
            }
            // Without a recorded step, the first entry whose digit is exactly 1 becomes the start;
            // if none is 1, selectedMenuIndex keeps its earlier value, and -1 or any value above 9
            // taps nothing.
            if (this.pendingScreen == -1) {
                for (int j = 0; j < this.menuSwitchList.size(); ++j) {
                    if (((DateParts) this.menuSwitchList.get(j)).month == 1) {
                        OperationMenu.selectedMenuIndex = j;
                        break;
                    }
                }
            }
            // Each index maps to the label loadMenuItems gives that entry; the tapped label must
            // match exactly, or selectMenuByLabel does nothing.
            switch (OperationMenu.selectedMenuIndex) {
                case 0: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Collections));
                    return;
                }
                case 1: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Survey));
                    return;
                }
                case 2: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_StockTake));
                    return;
                }
                // Index 3 follows the label choice in loadMenuItems: Order for routes 3, 4 and 13,
                // then Delivery Note, Invoice or Delivery for the rest.
                case 3: {
                    final int routeType = RouteControlRepository.routeType;
                    if (routeType != 4 && routeType != 3 && routeType != 13) {
                        if (LocationSettings.deliveryNoteMode == 2) {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery_Note));
                            return;
                        }
                        if (routeType != 6 && routeType != 12) {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice));
                            return;
                        }
                        this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery));
                        return;
                    }
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order));
                    return;
                }
                case 4: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Returns));
                    return;
                }
                case 5: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Empties));
                    return;
                }
                case 6: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_TaskItem));
                    return;
                }
                case 7: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.TitleText_AssetTracking));
                    return;
                }
                case 8: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.TitleText_PrintTransaction));
                    return;
                }
                case 9: {
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.Lbl_Empties_Returns));
                    return;
                }
                default: {
                    return;
                }
            }
        }
        catch (NumberFormatException ex) {
            AppHelper.logException("performScreenFlow", ex, this.getClass().getSimpleName());
        }
        catch (Exception ex2) {
            m0_2.B(this, "performScreenFlow", ex2);
        }
    }

    /**
     * Handles the other answer of each dialog, keyed by the same request codes as onDialogAction;
     * its log lines name these discard clicks.
     */
    @Override
    public final void onDialogDismiss(final int n) {
        try {
            if (n == this.checkAssetRequest) {
                ((DateParts) this.menuSwitchList.get(3)).year = 1;
                this.loadMenuItems();
                this.bindMenuList();
            }
            else if (n == this.collectionsRequest) {
                final Intent intent = new Intent(this, CollectionsV2.class);
                intent.putExtra("ALLOCATION", true);
                CommonMethods.startPendingIntent(this, intent, 0);
            }
            else if (n == this.heldOrderRequest) {
                AppHelper.writeLogWithLevel(2, "HeldOrder alert discard clicked", this.getClass().getSimpleName(), "NAV");
                // The held order is deleted first. A pre-order found through the non-PJP check or
                // preOrderList still brings up the pre-order question; otherwise a new type-0
                // order starts without the previous-transaction check that startOrderTaking makes.
                HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                if (RouteSettings.nonPjpCheckEnabled != 1 || !this.heldOrderChecker.hasPreOrder(CustomerData.customerId)) {
                    final ArrayList list = this.preOrderList;
                    if (list == null || list.size() <= 0) {
                        this.startOrderTakingActivity(0, false);
                        return;
                    }
                }
                this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_AcceptPreOrder), this.preOrderRequest, false, true,
                        this.getString(com.evdenor.xnappsales.R.string.Msg_Yes),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_No));
            }
            else if (n == this.preOrderRequest) {
                AppHelper.writeLogWithLevel(2, "PreOrder from json  alert discard clicked", this.getClass().getSimpleName(), "NAV");
                // Declining the pre-order opens the previous transaction when allowed and present,
                // else a new order of type 0.
                if (RouteSettings.previousTrnAllowed == 1 && OrderTransactionManager.checkPreviousTransactionData(this, this.app.offlineMode, AppHelper.printMode)) {
                    AppHelper.writeLogWithLevel(2, "start previous transaction", this.getClass().getSimpleName(), "NAV");
                    this.startActivity(new Intent(this, PreviousTransaction.class));
                }
                else {
                    AppHelper.writeLogWithLevel(2, "start new order", this.getClass().getSimpleName(), "NAV");
                    this.startOrderTakingActivity(0, false);
                }
            }
            else if (n == this.invoiceRequest) {
                AppHelper.writeLogWithLevel(3, "Start Invoice Process - Discard clicked", this.getClass().getSimpleName(), "NAV");
                // Discarding a held invoice deletes held records of type 2 and opens invoicing
                // with type 0, where accepting uses type 1.
                HeldOrderDb.deleteHeldOrder(2, this);
                final Intent intent3 = new Intent(this, InvoiceSalesV2.class);
                intent3.putExtra("OrderType", 0);
                CommonMethods.startPendingIntent(this, intent3, 0);
            }
            else if (n == this.printRequest) {
                // Choosing exit over print continues leaving with the mode stored by setBackView.
                this.continueBackView(this.backViewMode);
            }
            else if (n == this.undeliveredRequest) {
                this.completeBackView(this.continueViewMode);
            }
            else if (n == this.orderRequest) {
                // Runs the limit and asset checks without turning on delivery-order mode, unlike
                // the affirmative branch.
                this.checkLimitAndAssetStatus();
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "doCancel", ex);
        }
    }

    /**
     * Writes an automatic no-sale record when noSaleReasonMode is 1. It first deletes any no-sale
     * transaction for the customer, then inserts a type-4 transaction header for the current
     * division only when no sale was made and no no-sale transaction is found. The summary line is
     * logged in every case that reaches it.
     */
    public final void setAutoNoSales() {
        try {
            final int customerId = CustomerData.customerId;
            new CustomerVisitHelper(this);
            CustomerVisitHelper.deleteNoSaleTransaction(customerId);
            final boolean salesDone = CustomerVisitHelper.isSalesDone(customerId);
            final boolean hasNoSaleTransaction = CustomerVisitHelper.hasNoSaleTransaction(CustomerData.customerId);
            if (!salesDone && !hasNoSaleTransaction && RouteSettings.noSaleReasonMode == 1) {
                final RouteTransactionWriter routeTransactionWriter = new RouteTransactionWriter(this);
                routeTransactionWriter.transactionType = 4;
                routeTransactionWriter.divisionId = DivisionInfo.divisionId;
                String reason;
                try {
                    // The reason comes from a named stored query; if the lookup fails, the header
                    // is still written with an empty reason.
                    final String query = CustomerVisitHelper.app.database.getQuery("clsCustomerOperation_getNoSaleReason");
                    reason = CustomerVisitHelper.app.database.getStringResult(query);
                }
                catch (Exception ex) {
                    AppHelper.logException("getNoSaleReason", ex, CustomerVisitHelper.class.getSimpleName());
                    reason = "";
                }
                // The reason text is carried in the writer's paymentType field.
                routeTransactionWriter.paymentType = reason;
                routeTransactionWriter.insertTransactionHeader(customerId);
            }
            AppHelper.writeLogWithLevel(2, "setAutoNoSales Customer ID: " + customerId + " Sales: " + salesDone + " NoSales: " + hasNoSaleTransaction, this.getClass().getSimpleName(), "NAV");
        }
        catch (Exception ex) {
            m0_2.B(this, "setGeoCodeMatchAndAutoNoSales", ex);
        }
    }

    /**
     * First step of leaving. With forced document printing on and the customer's document not
     * printed, it asks to print or exit: print opens PrintTransactionV2 and stays, exit continues
     * through continueBackView with the stored mode. Otherwise it continues at once. Mode 2 comes
     * from a successful PerfectStore survey.
     */
    public final void setBackView(final int backViewMode) {
        try {
            this.backViewMode = backViewMode;
            AppHelper.writeLogWithLevel(2, "setBackView", this.getClass().getSimpleName(), "NAV");
            final int customerId = CustomerData.customerId;
            if (RouteSettings.forceDocumentPrint == 1 && !new PrintDataQuery(this).isDocumentPrinted(customerId)) {
                this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Title_Alert),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_ForceDocument_Print), this.printRequest, false, true,
                        this.getString(com.evdenor.xnappsales.R.string.TitleText_Print),
                        this.getString(com.evdenor.xnappsales.R.string.LblText_Exit));
            }
            else {
                this.continueBackView(backViewMode);
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "setBackView", ex);
        }
    }

    /**
     * Looks up the list view and attaches a new adapter over the current menuList plus the tap
     * listener; it must run after every loadMenuItems, since that replaces menuList with a new
     * list.
     */
    public final void bindMenuList() {
        this.lv_MainMenu = (ListView) this.findViewById(com.evdenor.xnappsales.R.id.lv_MainMenu);
        final ItemListAdapter2 itemListAdapter2 = new ItemListAdapter2(this, this.menuList);
        this.lv_MainMenu.setAdapter(itemListAdapter2);
        this.lv_MainMenu.setOnItemClickListener(new MenuItemClickListener3(0, this));
    }

    /**
     * Opens asset tracking with the given SCREEN extra and request 1, the code onActivityResult
     * checks to continue to order or invoice on an OK result.
     */
    public final void startAssetTracking(final String screen) {
        try {
            final Intent intent = new Intent(this, AssetTracking.class);
            intent.putExtra("SCREEN", screen);
            CommonMethods.startPendingIntent(this, intent, 1);
        }
        catch (Exception ex) {
            m0_2.B(this, "startAssetTracking", ex);
        }
    }

    /**
     * Chooses the sale screen: order taking when the tapped entry is Order; invoicing when
     * deliveryNoteMode is 2; the presold order screen when presold mode or delivery-order mode is
     * on, no held invoice exists and presold orders exist; invoicing in every other case.
     */
    public final void startInvoiceOrOrder() {
        try {
            // equals is case-sensitive here, unlike the case-insensitive label matches in
            // selectScreenEntry.
            if (this.selectedMenu.equals(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order))) {
                this.startOrderTaking();
            }
            else if (LocationSettings.deliveryNoteMode == 2) {
                this.startInvoiceProcess();
            }
            else if ((RouteSettings.presoldSalesMode == 1 || this.app.deliveryOrderMode) && HeldOrderDb.getHeldOrderCount(2, this) <= 0L && ReportUtil.getPresoldOrderStatus(this) > 0) {
                InvoiceTransaction.loyaltyCode = AppUtils.formatCurrentDate("yyyy-MM-dd");
                InvoiceTransaction.invoiceNumberFiscal = CustomerData.customerCode;
                CommonMethods.startPendingIntent(this, new Intent(this, PresoldOrder.class), 0);
            }
            else {
                this.startInvoiceProcess();
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "startInvoiceOrOrderTakingActivity", ex);
        }
    }

    /**
     * Sets the date and customer code on InvoiceTransaction and calls createHeldOrderTable before
     * counting held invoices of type 2. A held invoice brings an accept or discard prompt under
     * invoiceRequest; with none, invoicing opens without an OrderType extra.
     */
    public final void startInvoiceProcess() {
        try {
            InvoiceTransaction.loyaltyCode = AppUtils.formatCurrentDate("yyyy-MM-dd");
            InvoiceTransaction.invoiceNumberFiscal = CustomerData.customerCode;
            HeldOrderDb.createHeldOrderTable(this);
            if (HeldOrderDb.getHeldOrderCount(2, this) > 0L) {
                this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_AcceptOrDiscardHeldInvoice), this.invoiceRequest, false, true,
                        this.getString(com.evdenor.xnappsales.R.string.Msg_Accept),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_Discard));
            }
            else {
                CommonMethods.startPendingIntent(this, new Intent(this, InvoiceSalesV2.class), 0);
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "startInvoiceProcess", ex);
        }
    }

    /**
     * Request 1 with RESULT_OK (-1) continues after asset tracking: routes 3, 4 and 13 take
     * orders; others take orders only when Order was tapped and otherwise go straight to
     * startInvoiceProcess, skipping the presold choice. Request 2 leaves with mode 2 on OK and
     * finishes on RESULT_CANCELED (0). Request 3 completes the visit with mode 0 whatever the
     * result.
     */
    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        // super runs first, so the base activity sees every result before this dispatch.
        super.onActivityResult(n, n2, intent);
        try {
            if (n == 1 && n2 == -1) {
                switch (RouteControlRepository.routeType) {
                    case 3:
                    case 4:
                    case 13: {
                        this.startOrderTaking();
                        break;
                    }
                    default: {
                        if (this.selectedMenu.equals(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order))) {
                            this.startOrderTaking();
                            break;
                        }
                        this.startInvoiceProcess();
                        break;
                    }
                }
            }
            else if (n == 2 && n2 == -1) {
                this.setBackView(2);
            }
            else if (n == 2 && n2 == 0) {
                this.finish();
            }
            else if (n == 3) {
                this.completeBackView(0);
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "onActivityResult", ex);
        }
    }

    /**
     * When attachDocumentMode is non-zero and a transmit is pending, back checks attached
     * documents. Mode 2 shows the mandatory message and stays. Mode 1 shows an optional prompt
     * whose accept leaves through onDialogAction and whose No does nothing. Any other mode does
     * nothing. Route type 4 gets the order wording, others the invoice wording. With nothing
     * pending, it leaves through setBackView(0).
     */
    @Override
    public final void onBackPressed() {
        try {
            if (LocationSettings.attachDocumentMode != 0 && DbCommon.hasPendingTransmit(this)) {
                AppHelper.writeLog(4, "KEYCODE_BACK: mandatory attach document to order/invoice ", this.getClass().getName());
                final int attachDocumentMode = LocationSettings.attachDocumentMode;
                if (attachDocumentMode == 2) {
                    final String message = RouteControlRepository.routeType == 4 ? this.getString(com.evdenor.xnappsales.R.string.Msg_MandatoryAddDocumentOrder)
                            : this.getString(com.evdenor.xnappsales.R.string.Msg_MandatoryAddDocumentInvoice);
                    this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Title_Alert), message, 0, true, false,
                            this.getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
                }
                else if (attachDocumentMode == 1) {
                    AppHelper.writeLog(4, "KEYCODE_BACK: optional attach document to order/invoice ", this.getClass().getName());
                    final String message = RouteControlRepository.routeType == 4 ? this.getString(com.evdenor.xnappsales.R.string.Msg_OptionalAddDocumentOrder)
                            : this.getString(com.evdenor.xnappsales.R.string.Msg_OptionalAddDocumentInvoice);
                    this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.Msg_Title_Alert), message, this.optionalDocumentRequest, false, false,
                            this.getString(com.evdenor.xnappsales.R.string.Msg_Ok),
                            this.getString(com.evdenor.xnappsales.R.string.Msg_No));
                }
            }
            else {
                this.setBackView(0);
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "onKeyDown", ex);
        }
    }

    /**
     * Sets the language before super.onCreate, resets per-visit flags, and exits early when
     * markActivityLoaded returns true, before any layout is set. It then changes route settings
     * for routes 3 and 13, parses routeAccessBits into menuSwitchList and counts the customer's
     * assets; the menu itself is built in onResume.
     */
    @Override
    public final void onCreate(final Bundle bundle) {
        AppUtils.setLanguage(this);
        super.onCreate(bundle);
        try {
            final VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) this.getApplicationContext();
            this.app = applicationContext;
            // Each visit starts with asset tracking not yet shown, syncPending false and
            // delivery-order mode off; darkTheme is set here and cleared again by
            // completeBackView.
            OperationMenu.assetTrackingShown = false;
            AppHelper.syncPending = false;
            applicationContext.deliveryOrderMode = false;
            applicationContext.darkTheme = true;
            if (AppUtils.markActivityLoaded(this)) {
                this.finish();
                return;
            }
            this.setContentView(com.evdenor.xnappsales.R.layout.main);
            this.setupCustomToolbar(null, null, this.getString(com.evdenor.xnappsales.R.string.TitleText_TransactionManagement));
            ((TextView) this.findViewById(com.evdenor.xnappsales.R.id.tvCstText)).setText(" " + CustomerData.customerName);
            this.heldOrderChecker = new PreOrderStore();
            this.app.sessionValid = false;
            final int routeType = RouteControlRepository.routeType;
            // For routes 3 and 13 these values are written into the shared static RouteSettings,
            // and with deliveryNoteMode 1 the access string itself is replaced, so the change
            // stays after this screen closes.
            if (routeType == 3 || routeType == 13) {
                RouteSettings.screenFlowEnabled = 1;
                RouteSettings.noSaleReasonMode = 1;
                if (LocationSettings.deliveryNoteMode == 1) {
                    RouteSettings.routeAccessBits = "001000";
                }
            }
            // "0" or an empty value gives no entries. Digit i becomes entry i with year 1 for
            // digits 1 and 9, else 0, and any digit above 1 sets AppHelper.isBusy, which turns on
            // flow priorities. Example: "0201" gives months 0, 2, 0, 1, years 0, 0, 0, 1, and
            // isBusy true.
            if (!(this.menuFlags = RouteSettings.routeAccessBits).equals("0") && !this.menuFlags.equals("")) {
                for (int i = 0; i < this.menuFlags.length(); ++i) {
                    final DateParts dateParts = new DateParts();
                    final int numericValue = Character.getNumericValue(this.menuFlags.charAt(i));
                    dateParts.month = numericValue;
                    dateParts.day = i;
                    if (numericValue != 1 && numericValue != 9) {
                        dateParts.year = 0;
                    }
                    else {
                        dateParts.year = 1;
                    }
                    if (numericValue > 1) {
                        AppHelper.isBusy = true;
                    }
                    this.menuSwitchList.add(dateParts);
                }
            }
            CustomerInventoryDao.stockCheckDisabled = false;
            // The cursor is closed once counted; a null cursor leaves custTrxCount at its previous
            // static value.
            final Cursor assetsByCustomer = new AssetRepository(this).getAssetsByCustomer(CustomerData.customerId, 1);
            if (assetsByCustomer != null) {
                OperationMenu.custTrxCount = assetsByCustomer.getCount();
                assetsByCustomer.close();
            }
            AppUtils.saveStringPref(this, "Prev_Request_ID", "");
            AppHelper.writeLogWithLevel(2, "OperationMenu - onCreate", this.getClass().getSimpleName(), "NAV");
        }
        catch (Exception ex) {
            m0_2.B(this, "onCreate", ex);
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "OperationMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The Home key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds and rebinds the menu on every resume, refreshes available credit, and re-shows or
     * dismisses the developer-option dialog. It then takes at most one navigation path: a task
     * type from the intent, the one-time automatic asset tracking, or the screen flow followed by
     * at most one open-on-resume flag. It ends by zeroing SummaryBase's discount and total.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        try {
            this.loadMenuItems();
            this.bindMenuList();
            if (LocationSettings.outstandingBalanceEnabled == 1) {
                try {
                    // Example: a credit limit of 500 and an outstanding 650 give -150, stored as
                    // 0; an outstanding 200 gives 300. A null total keeps the previous
                    // creditLimit, and a failure here is printed without stopping the rest of
                    // onResume.
                    final String totalVolume = DbCommon.getTotalVolume(CustomerData.customerId, this);
                    if (totalVolume != null) {
                        this.creditLimit = AppUtils.toDouble(totalVolume);
                    }
                    final double balance = this.outstandingBalance = DbCommon.getOutletInventoryVolume(CustomerData.customerId, this);
                    final double availableAmount = this.creditLimit - balance;
                    if (availableAmount < 0.0) {
                        OrderTransactionManager.totalDiscountAmount = 0.0;
                    }
                    else {
                        OrderTransactionManager.totalDiscountAmount = availableAmount;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (this.developerOptionAlertDialog != null) {
                if (!AppUtils.isDeveloperOptionsEnabled(this)) {
                    this.developerOptionAlertDialog.dismiss();
                }
                else {
                    this.developerOptionAlertDialog.show();
                }
            }
            final int taskType = this.getIntent().getIntExtra("TaskType", 0);
            // With task navigation on, finish() is called first and the tap below still runs in
            // this same call. Type 1 picks Order or Invoice by route; types 2 to 5 pick stock
            // take, collections, survey and returns; other types tap nothing.
            if (taskType != 0) {
                if (LocationSettings.taskNavigationEnabled == 1) {
                    this.finish();
                    switch (taskType) {
                        case 1: {
                            final int routeType = RouteControlRepository.routeType;
                            if (routeType != 4 && routeType != 3 && routeType != 13) {
                                this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice));
                            }
                            else {
                                this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order));
                            }
                            break;
                        }
                        case 2: {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_StockTake));
                            break;
                        }
                        case 3: {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Collections));
                            break;
                        }
                        case 4: {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Survey));
                            break;
                        }
                        case 5: {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Returns));
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            else if (RouteSettings.autoOpenCustomerMenu == 1 && !OperationMenu.assetTrackingShown && AppHelper.isBusy && this.assetTrackingMenu.priority != 1 && OperationMenu.custTrxCount > 0) {
                this.startAssetTracking("OPERATIONMENU");
                OperationMenu.assetTrackingShown = true;
            }
            else {
                // The flow step runs before the one-shot flags; at most one flag is honoured and
                // cleared per resume, and the rest stay set for a later one.
                this.performScreenFlow();
                if (OperationMenu.openCollectionsOnResume) {
                    OperationMenu.openCollectionsOnResume = false;
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Collections));
                }
                else if (OperationMenu.openInvoiceOnResume) {
                    OperationMenu.openInvoiceOnResume = false;
                    final int routeType = RouteControlRepository.routeType;
                    if (routeType != 4 && routeType != 3 && routeType != 13) {
                        if (routeType != 6 && routeType != 12) {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Invoice));
                        }
                        else {
                            this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Delivery));
                        }
                    }
                    else {
                        this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order));
                    }
                }
                else if (OperationMenu.openReturnsOnResume) {
                    OperationMenu.openReturnsOnResume = false;
                    this.selectMenuByLabel(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Returns));
                }
            }
            // Zeroed on every path that reaches here, the task-navigation path that finishes this
            // screen included.
            SummaryBase.discountValue = 0.0;
            SummaryBase.totalValue = 0.0;
        }
        catch (Exception ex2) {
            m0_2.B(this, "onResume", ex2);
        }
    }

    /**
     * Starts order taking after checks made in this order: retailer customers with salesman
     * support enabled are handed to the external support app; a held order brings an accept or
     * discard prompt; a pending pre-order brings a yes or no prompt; otherwise the previous
     * transaction opens when allowed and present, or a new order of type 0 starts.
     */
    public final void startOrderTaking() {
        try {
            AppHelper.writeLogWithLevel(2, "startOrderTaking", this.getClass().getSimpleName(), "NAV");
            HeldOrderDb.createHeldOrderTable(this);
            // The pre-order id list is loaded only in preOrderMode 2; in other modes preOrderList
            // keeps what it held, null at first.
            if (RouteSettings.preOrderMode == 2) {
                this.preOrderList = PreOrderStore.listPreOrderIds(CustomerData.customerId);
            }
            if (CustomerData.isRetailerCustomer && RouteSettings.salesmanSupportEnabled == 1) {
                final VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.getApplicationContext();
                // The support app is launched as a new, cleared task with the location, customer
                // and salesman codes and the reset flag; the flag is then zeroed in memory and in
                // the AppConfig preferences, so the next launch sends 0.
                if (!LocationSettings.salesmanSupportPackage.isEmpty()) {
                    final Intent launchIntentForPackage = this.getPackageManager().getLaunchIntentForPackage(LocationSettings.salesmanSupportPackage);
                    if (launchIntentForPackage != null) {
                        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        launchIntentForPackage.setAction("com.evdenor.xnapppresales.INTENT_ACTION_START_SALESMAN_SUPPORT_APP");
                        launchIntentForPackage.putExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINCIPLE_CODE", LocationSettings.principleCode);
                        launchIntentForPackage.putExtra("com.evdenor.xnapppresales.INTENT_DATA_TENANT_CODE", LocationSettings.tenantCode);
                        launchIntentForPackage.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_CODE", CustomerData.customerCode);
                        launchIntentForPackage.putExtra("com.evdenor.xnapppresales.INTENT_DATA_SALESMAN_CODE", SalesmanRepository.salesmanCode);
                        launchIntentForPackage.putExtra("com.evdenor.xnapppresales.INTENT_DATA_RESET_SUPPORT_DB", AppHelper.resetSupportDb);
                        this.startActivity(launchIntentForPackage);
                        AppHelper.resetSupportDb = 0;
                        final SharedPreferences.Editor edit = this.getSharedPreferences("AppConfig", MODE_PRIVATE).edit();
                        edit.putInt("RESETSUPPORTAPPDB", AppHelper.resetSupportDb);
                        edit.apply();
                    }
                    else {
                        // With no launch intent for the package, the store app link is tried first
                        // and the web store page is the fallback when no activity handles it; the
                        // install message shows in both cases.
                        try {
                            this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + LocationSettings.salesmanSupportPackage)));
                        }
                        catch (ActivityNotFoundException ex) {
                            this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + LocationSettings.salesmanSupportPackage)));
                        }
                        MessageBuilder.create(this, 1, 3, "Please Install Salesman Support App").show();
                    }
                }
                else {
                    MessageBuilder.create(this, 1, 2, "Salesman Support Application Package Name Not Valid").show();
                }
            }
            else if (HeldOrderDb.getHeldOrderCount(AppHelper.printMode, this) > 0L) {
                AppHelper.writeLogWithLevel(2, "HeldOrder alert", this.getClass().getSimpleName(), "NAV");
                this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_AcceptOrDiscardHeldOrder), this.heldOrderRequest, false, true,
                        this.getString(com.evdenor.xnappsales.R.string.Msg_Accept),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_Discard));
            }
            else {
                // A pre-order exists either through heldOrderChecker when the non-PJP check is on,
                // or through a non-empty preOrderList.
                if (RouteSettings.nonPjpCheckEnabled != 1 || !this.heldOrderChecker.hasPreOrder(CustomerData.customerId)) {
                    final ArrayList list = this.preOrderList;
                    if (list == null || list.size() <= 0) {
                        if (RouteSettings.previousTrnAllowed == 1 && OrderTransactionManager.checkPreviousTransactionData(this, this.app.offlineMode, AppHelper.printMode)) {
                            AppHelper.writeLogWithLevel(2, "start previous transaction", this.getClass().getSimpleName(), "NAV");
                            CommonMethods.startPendingIntent(this, new Intent(this, PreviousTransaction.class), 0);
                            return;
                        }
                        AppHelper.writeLogWithLevel(2, "start new order", this.getClass().getSimpleName(), "NAV");
                        this.startOrderTakingActivity(0, false);
                        return;
                    }
                }
                this.showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_AcceptPreOrder), this.preOrderRequest, false, true,
                        this.getString(com.evdenor.xnappsales.R.string.Msg_Yes),
                        this.getString(com.evdenor.xnappsales.R.string.Msg_No));
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "startOrderTaking", ex);
        }
    }

    /**
     * n becomes the OrderType extra and b asks for the pre-order screen. Only preOrderMode 2 with
     * b true opens PreOrderTransaction; otherwise the order transaction is reset, dated with the
     * journey date, and OrderTakingV2 opens with PreOrder false. So accepting a pre-order in
     * another preOrderMode opens order taking with type 4.
     */
    public final void startOrderTakingActivity(final int n, final boolean b) {
        try {
            if (RouteSettings.preOrderMode == 2 && b) {
                final Intent intent = new Intent(this, PreOrderTransaction.class);
                intent.putExtra("isFromOperationMenu", true);
                CommonMethods.startPendingIntent(this, intent, 0);
            }
            else {
                OrderTransactionManager.resetTransactionData();
                OrderTransactionManager.orderDate = RouteControlRepository.journeyDate;
                final Intent intent2 = new Intent(this, OrderTakingV2.class);
                intent2.putExtra("OrderType", n);
                intent2.putExtra("PreOrder", false);
                CommonMethods.startPendingIntent(this, intent2, 0);
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "startOrderTakingActivity", ex);
        }
    }

    /**
     * Adds the minutes since AppConstants.startTime to the customer's visit time, rounding down
     * with a minimum of one: 30000 ms gives 0.5, raised to 1; 150000 ms gives 2.5, stored as 2.
     * startTime is then zeroed, so a second call only logs, and a zero startTime writes nothing.
     */
    public final void updateVisitTime() {
        try {
            if (AppConstants.startTime != 0L) {
                final long currentTimeMillis = System.currentTimeMillis();
                float n = (currentTimeMillis - AppConstants.startTime) / 60000.0f;
                if (n < 1.0f) {
                    n = 1.0f;
                }
                final long minutes = (long) n;
                CustomerVisitControl.updateTotalVisitTime(CustomerData.customerId, minutes);
                AppHelper.logTrace("OperationMenu - StartTime -> " + AppConstants.startTime + " , CurrentTimeMillis -> " + currentTimeMillis + ", difference -> " + n);
                AppConstants.startTime = 0L;
            }
            else {
                AppHelper.logTrace("OperationMenu - When StartTime = 0 ");
            }
        }
        catch (Exception ex) {
            m0_2.B(this, "updateVisitTime", ex);
        }
    }
}
