/*
 * Routes a tapped list row to the next step of the sales workflow, using one of two handlers
 * chosen by mode. With mode 0 the host activity is the operation menu: the tapped entry's label is
 * matched against localized menu strings, and each match logs the navigation, runs that entry's
 * gate checks (route-plan limit, outstanding balance and asset ownership, mandatory stock, open
 * pre-sold orders, pending invoices) and then starts a screen or shows a dialog whose answer goes
 * to one of the activity's request objects. Any other mode treats the activity as the order
 * history list and opens the summary of the tapped order. Most decisions read static settings
 * holders (RouteSettings, LocationSettings, CustomerData, CustomerSaleInfo), so those must be
 * filled before a tap arrives.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.LocationSettings;
import app.data.CustomerSaleInfo;
import app.data.PaymentCollector;
import app.data.RouteSettings;
import app.error.ViewUtils2;
import app.print.DbCommon;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.model2.Prioritized;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.CreditNote;
import com.evdenor.xnapppresales.forms.EmptiesPreviousTransaction;
import com.evdenor.xnapppresales.forms.MerchandiseMenuV2;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.OrderHistoryList;
import com.evdenor.xnapppresales.forms.OrderHistorySummary;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.SurveyMenuV2;
import com.evdenor.xnapppresales.forms.TaskList;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.Serializable;

/**
 * Precondition: mode 0 needs an OperationMenu as the activity and every other mode needs an
 * OrderHistoryList, because onRowClick casts the activity by mode.
 */
final public class MenuItemClickListener3 extends RowClickListener
{
    /**
     * 0 selects the operation-menu handling; every other value selects the order-history handling.
     */
    public final int mode;

    /**
     * Host screen of the list; besides being cast by mode, it supplies the context for intents,
     * string lookups and dialogs.
     */
    public final VelmetixBaseActivity activity;

    public MenuItemClickListener3( final int noAncestorOK, final VelmetixBaseActivity activity1 )
    {
        mode = noAncestorOK;

        activity = activity1;
    }

    /**
     * The position indexes the list behind the tapped row: menuList in mode 0, otherwise orderList
     * or filteredOrderList depending on the active filter.
     */
    @Override
    public final void onRowClick(final AdapterView v, final View view, final int position)
    {
        switch (mode)
        {
            case 0:
                final OperationMenu operationMenu = (OperationMenu) activity;
                // Every failure in the menu branch, including the cast, an out-of-range position
                // and errors from the gate checks, is logged by the catch below and swallowed, so
                // a bad tap leaves the menu as it is.
                try
                {
                    final Prioritized prioritized = (Prioritized) operationMenu.menuList.get(position);
                    // The label is written to the activity's selectedMenu before the enabled test,
                    // so it is recorded even for a disabled entry; the later comparisons read it
                    // back from there.
                    final String title = operationMenu.selectedMenu = prioritized.label;
                    final boolean enabled = prioritized.enabled;
                    // A disabled entry does nothing beyond recording selectedMenu.
                    if (enabled)
                    {
                        // Labels are compared case-insensitively with localized string resources
                        // in this fixed order, and the first match wins.
                        if (title.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_StockTake)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            CommonMethods.startPendingIntent(operationMenu, new Intent(operationMenu, StockTakeV2.class), 0);
                            // Each branch passes its own code to selectScreenEntry: 2 stock take,
                            // 3 order, 4 returns, 0 collections, 1 survey or merchandise, 8 print,
                            // 7 asset tracking, 6 tasks, 5 empties; delivery, no sales, credit
                            // note and empties returns record none.
                            operationMenu.selectScreenEntry(2);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Order)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            final int suspendMandConfigType = RouteSettings.suspendMandConfigType;
                            // Ordering is blocked only when all four hold: suspendMandConfigType
                            // is 1, the non-PJP limit check is on, the customer is not in the
                            // route plan, and route-jump sales outlets already reach
                            // nonPjpOutletLimit; with a limit of 3, three such outlets block and
                            // two allow. Short-circuiting means the database is queried only when
                            // the settings checks pass.
                            if (suspendMandConfigType == 1 && LocationSettings.nonPjpLimitCheck == 1 && DbCommon.isNotInRoutePlan(CustomerData.customerId, operationMenu) && DbCommon.getRouteJumpSalesOutletCount(operationMenu) >= RouteSettings.nonPjpOutletLimit)
                            {
                                MessageBuilder.create(operationMenu, 0, 3, operationMenu.getString(R.string.Msg_CustomerNonPJP_Limit)).show();
                            }
                            else if (LocationSettings.assetCheckType == 1)
                            {
                                // With asset checks on, only a zero outstanding balance combined
                                // with ownership status "C" asks first whether to continue
                                // ordering (answer handled by checkAssetRequest); every other case
                                // goes straight to checkAssetStatus.
                                final double outstandingBalance = operationMenu.outstandingBalance;
                                // This is only the zero the balance is compared with; the test is
                                // exact, so any nonzero balance, even 0.01, skips the prompt.
                                final double StockOrderValue = 0.0;
                                if (outstandingBalance == StockOrderValue)
                                {
                                    final String assetOwnershipStatus = CustomerSaleInfo.assetOwnershipStatus;
                                    // A null ownership status counts as not "C" and falls to
                                    // checkAssetStatus.
                                    if (assetOwnershipStatus != null && assetOwnershipStatus.equalsIgnoreCase("C"))
                                    {
                                        operationMenu.showAlertDialog(operationMenu.getString(R.string.MenuBtnText_Order), operationMenu.getString(R.string.Msg_Txt_continueOrderTaking), operationMenu.checkAssetRequest, false, false, operationMenu.getString(R.string.Msg_Yes), operationMenu.getString(R.string.Msg_No));
                                    }
                                    else
                                    {
                                        operationMenu.checkAssetStatus();
                                    }
                                }
                                else
                                {
                                    operationMenu.checkAssetStatus();
                                }
                            }
                            else if (suspendMandConfigType == 0)
                            {
                                // Reached only with asset checks off and suspendMandConfigType 0;
                                // missing mandatory stock shows an OK-only prompt tied to
                                // reloadMenuRequest instead of proceeding.
                                final CustomerInventoryDao inventoryDao = new CustomerInventoryDao(operationMenu);
                                if (!inventoryDao.isMandatoryStockAvailable(CustomerData.customerId))
                                {
                                    operationMenu.showAlertDialog(operationMenu.getString(R.string.Msg_Prompt), operationMenu.getString(R.string.Msg_StockMandatory), operationMenu.reloadMenuRequest, true, false, operationMenu.getString(R.string.LblText_Ok), "");
                                }
                                else
                                {
                                    operationMenu.checkAssetStatus();
                                }
                            }
                            else
                            {
                                operationMenu.checkAssetStatus();
                            }
                            // Runs after whichever gate ran, including when the limit message or a
                            // prompt was shown instead of continuing.
                            operationMenu.selectScreenEntry(3);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Delivery_Note)) || operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Delivery)) || operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Invoice)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            // Unlike the case-insensitive test that led here, this comparison is
                            // exact, so only a label equal to the Delivery string takes this path;
                            // delivery-note and invoice labels take the else path.
                            if (operationMenu.selectedMenu.equals(operationMenu.getString(R.string.MenuBtnText_Delivery)))
                            {
                                // The flag is stored on the application object before the limit
                                // and asset check runs, in both paths.
                                operationMenu.app.isDelivery = true;
                                operationMenu.checkLimitAndAssetStatus();
                            }
                            else
                            {
                                operationMenu.app.isDelivery = false;
                                // Only routeCapacity 1 looks for open pre-sold orders; any other
                                // value goes straight to checkLimitAndAssetStatus.
                                final int routeType = RouteSettings.routeCapacity;
                                boolean isNeedToLaunchPrompt = false;
                                if (routeType == 1)
                                {
                                    final int customerId = CustomerData.customerId;
                                    // A failed query is logged and leaves isNeedToLaunchPrompt
                                    // false, so the flow continues as if no open orders existed.
                                    try
                                    {
                                        final VelmetixPreSalesMain application = (VelmetixPreSalesMain) operationMenu.getApplicationContext();
                                        // open pre-sold orders still pending for this customer
                                        final String query = "SELECT COUNT(DocumentSource) FROM RtCstOrderControl WHERE CustomerID = " + customerId + " AND DocumentSource IN (1,0) AND Status = 0";
                                        // The scalar count is cast to int; for example two pending
                                        // orders give 2 > 0 and raise the open-order warning. The
                                        // customer id is an int, so the concatenated SQL contains
                                        // only digits there.
                                        isNeedToLaunchPrompt = (int) application.database.executeScalar(query) > 0;
                                    }
                                    catch (final Exception e)
                                    {
                                        ViewUtils2.logBaseActivityError(operationMenu, "getPreSoldDeliveryRequest", e);
                                    }
                                }
                                if (isNeedToLaunchPrompt)
                                {
                                    operationMenu.showAlertDialog(operationMenu.getString(R.string.Msg_Prompt), operationMenu.getString(R.string.Msg_OpenOrderWarning), operationMenu.orderRequest, false, true, operationMenu.getString(R.string.Msg_Yes), operationMenu.getString(R.string.Msg_No));
                                }
                                else
                                {
                                    operationMenu.checkLimitAndAssetStatus();
                                }
                            }
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Returns)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            // returnsSelectionMode 0 starts returns directly; any other value lets
                            // the user pick through the selector.
                            if (LocationSettings.returnsSelectionMode == 0)
                                OperationMenu.startReturnsDamages(operationMenu);
                            else
                                OperationMenu.showReturnDamageSelector(operationMenu);
                            operationMenu.selectScreenEntry(4);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Collections)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            // Unlike the order entry, the screen entry is recorded before the
                            // checks, so it is recorded even when collection is refused.
                            operationMenu.selectScreenEntry(0);
                            final PaymentCollector paymentCollector = new PaymentCollector(operationMenu);
                            // Zero pending invoices refuses collection only when
                            // collectionWithoutInvoice is 0; otherwise the allocation checks below
                            // still run.
                            if (paymentCollector.countPendingInvoices() == 0 && RouteSettings.collectionWithoutInvoice == 0)
                            {
                                operationMenu.showAlertDialog(operationMenu.getString(R.string.Msg_Prompt), operationMenu.getString(R.string.Msg_No_Pending_Invoice), operationMenu.noPendingRequest, true, false, operationMenu.getString(R.string.Msg_Ok), "");
                            }
                            else if (RouteSettings.allocationMode == 0)
                            {
                                // allocationMode 0 always opens collections without offering
                                // allocation.
                                operationMenu.startActivity(new Intent(operationMenu, CollectionsV2.class));
                            }
                            else if (CollectionsV2.quickPayInvoiceNumber != -1)
                            {
                                // A quickPayInvoiceNumber other than -1 also skips the choice
                                // dialog.
                                operationMenu.startActivity(new Intent(operationMenu, CollectionsV2.class));
                            }
                            else
                            {
                                try
                                {
                                    // The dialog offers Collection or Allocation and its answer
                                    // goes to collectionsRequest; a failure to show it is logged
                                    // here under its own tag rather than by the outer catch.
                                    operationMenu.showAlertDialog(operationMenu.getString(R.string.Msg_Payments), operationMenu.getString(R.string.Msg_CollectionORAllocation), operationMenu.collectionsRequest, false, true, operationMenu.getString(R.string.LblText_Collection), operationMenu.getString(R.string.Msg_Allocation));
                                }
                                catch (final Exception e)
                                {
                                    AppHelper.logException("showAlertDialogForCollectionOrAllocation", e, operationMenu.getClass().getSimpleName());
                                }
                            }
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Survey)) || operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Merchandize)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            // routeCreditTerm 7 (its entry labelled merchandising) opens the
                            // merchandise menu instead of the survey menu.
                            if (RouteSettings.routeCreditTerm != 7)
                            {
                                CommonMethods.startPendingIntent(operationMenu, new Intent(operationMenu, SurveyMenuV2.class), 0);
                            }
                            else
                            {
                                final Intent iSurveyMenu = new Intent(operationMenu, MerchandiseMenuV2.class);
                                CommonMethods.startPendingIntent(operationMenu, iSurveyMenu, 0);
                            }
                            // Recorded as entry 1 whichever of the two menus was started.
                            operationMenu.selectScreenEntry(1);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_DeliveryStatus)) || operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_NoSales)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            // Delivery status and no sales share one handler and record no screen
                            // entry.
                            OperationMenu.startNoSales(operationMenu);
                        }

                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.TitleText_PrintTransaction)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");

                            final Intent iPrintTransaction = new Intent(operationMenu, PrintTransactionV2.class);
                            CommonMethods.startPendingIntent(operationMenu, iPrintTransaction, 0);
                            operationMenu.selectScreenEntry(8);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.TitleText_AssetTracking)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            // The fixed tag passed to startAssetTracking identifies this menu as
                            // the caller.
                            operationMenu.startAssetTracking("OPERATIONMENU");
                            operationMenu.selectScreenEntry(7);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_TaskItem)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            final Intent iPrintTransaction = new Intent(operationMenu, TaskList.class);
                            CommonMethods.startPendingIntent(operationMenu, iPrintTransaction, 0);
                            operationMenu.selectScreenEntry(6);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.MenuBtnText_Empties)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            final Intent iPrintTransaction = new Intent(operationMenu, EmptiesPreviousTransaction.class);
                            // Empties and the following two entries use plain startActivity rather
                            // than CommonMethods.startPendingIntent.
                            operationMenu.startActivity(iPrintTransaction);
                            operationMenu.selectScreenEntry(5);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.TitleText_CreditNote)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            final Intent iPrintTransaction = new Intent(operationMenu, CreditNote.class);
                            operationMenu.startActivity(iPrintTransaction);
                        }
                        else if (operationMenu.selectedMenu.equalsIgnoreCase(operationMenu.getString(R.string.Lbl_Empties_Returns)))
                        {
                            AppHelper.writeLogWithLevel(2, new StringBuilder("setListViewData -setOnItemClickListener Case ").append(operationMenu.selectedMenu).toString(), MenuItemClickListener3.class.getSimpleName(), "NAV");
                            operationMenu.startActivity(new Intent(operationMenu, NonInvoiceEmptiesReturnActivity.class));
                        }
                    }
                }
                catch (final Exception e)
                {
                    AppHelper.logException("onItemClick", e, MenuItemClickListener3.class.getSimpleName());
                }
                // Returning here keeps control from running on into the order-history branch.
                return;
            default:
                // This branch is outside any try, so a wrong activity type or bad position throws
                // to the list's caller.
                final OrderHistoryList orderHistoryList = (OrderHistoryList) activity;
                final Intent iOrderHistorySummary = new Intent(orderHistoryList, OrderHistorySummary.class);
                // With selectedFilterId -2 the position indexes the full orderList; with any other
                // id it indexes filteredOrderList, which must match the rows currently shown.
                if (orderHistoryList.selectedFilterId == -2)
                {
                    final int defaultFlag = OrderHistorySummary.defaultFlag;
                    // The element is sent as a Serializable extra under "OrderHistoryData", so the
                    // cast needs each order element to implement Serializable.
                    iOrderHistorySummary.putExtra("OrderHistoryData", (Serializable) orderHistoryList.orderList.get(position));
                }
                else
                {
                    iOrderHistorySummary.putExtra("OrderHistoryData", (Serializable) orderHistoryList.filteredOrderList.get(position));
                }
                CommonMethods.startPendingIntent(orderHistoryList, iOrderHistorySummary, 0);

        }
    }
}
