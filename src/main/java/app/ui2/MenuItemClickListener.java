/*
 * Handles row clicks for two menu screens, chosen by kind: 0 for the main menu, any other value
 * for the end-of-day report list. A main-menu click looks up the clicked item's menuId and then
 * launches the matching screen, opens the configured deep link, or blocks the sales flow when free
 * storage is below the configured minimum. A report click builds a ReportPrinter2 with fixed
 * column positions and titles, fills it from the database in a set order, and sends the resulting
 * text to a Zebra printer helper.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SettlementStore;
import app.model2.SurveyItem;
import app.print.SalesStockReportDao;
import app.printer.ZebraPrinterHelper;
import app.report.ReportPrinter2;
import app.ui5.RowClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.BeatSelectionV2;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.EndDayMenu;
import com.evdenor.xnapppresales.forms.EndDayReport;
import com.evdenor.xnapppresales.forms.InfoMenu;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.ReportsMenu;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.forms.orderrequest.NotificationMenu;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * activity is cast by kind in onRowClick, so kind 0 must be paired with a MainMenu and every other
 * kind with an EndDayReport.
 */
public final class MenuItemClickListener extends RowClickListener {
   public final VelmetixBaseActivity activity;
   public final int kind;

   public MenuItemClickListener(int kind, VelmetixBaseActivity activity) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onRowClick(AdapterView parent, View view, int position) {
      switch(this.kind) {
      case 0:
         MainMenu mainMenu = (MainMenu)this.activity;
         Intent intent;
         // Dispatches on the item's menuId, not its list position, so reordering the menu keeps each
         // action. An id with no case does nothing.
         switch(((SurveyItem)mainMenu.menuItems.get(position)).menuId) {
         case 0:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 0:", MenuItemClickListener.class.getSimpleName(), "NAV");
            long availableStorage = AppUtils.getAvailableInternalMemorySize();
            // A reading of 0 or less skips the storage check, so only a positive value below
            // deviceMinimumStorage blocks. Example: with a minimum of 500 and 300 available, the
            // low-memory alert shows and nothing launches; with 0 available, navigation goes
            // ahead.
            if (availableStorage > 0L && LocationSettings.deviceMinimumStorage > availableStorage) {
               AppHelper.writeLogWithLevel(2, "DeviceMinimumStorage: " + LocationSettings.deviceMinimumStorage + ":: Available Storage : " + availableStorage, MenuItemClickListener.class.getSimpleName(), "NAV");
               AppUtils.showAlertDialog(mainMenu, mainMenu.getString(R.string.Msg_LowMemory), mainMenu.getString(R.string.Msg_Disp_AlertLowMemory));
            } else if(RouteControlRepository.routeType == 10) {
               // Route type 10 skips beat selection and opens customer selection directly; other
               // route types go through BeatSelectionV2.
               mainMenu.navigateToCustomerSelection(0);
            } else {
               intent = new Intent(mainMenu, BeatSelectionV2.class);
               CommonMethods.startPendingIntent(mainMenu, intent, 0);
            }
            break;
         case 1:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 1:", MenuItemClickListener.class.getSimpleName(), "NAV");
            intent = new Intent(mainMenu, InfoMenu.class);
            CommonMethods.startPendingIntent(mainMenu, intent, 0);
            break;
         case 2:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 2:", MenuItemClickListener.class.getSimpleName(), "NAV");
            intent = new Intent(mainMenu, ConfigV1.class);
            // Launched with request code 8, after which the two AppUtils receivers are
            // unregistered from mainMenu; a failure there, such as a receiver that was never
            // registered, is only logged.
            CommonMethods.startPendingIntent(mainMenu, intent, 8);

            try {
               mainMenu.unregisterReceiver(AppUtils.lock);
               mainMenu.unregisterReceiver(AppUtils.helper);
            } catch (Exception e) {
               AppHelper.logException("setListViewData unregisterReceiver", e, AppConstants.logTag);
            }
            break;
         case 3:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 3:", MenuItemClickListener.class.getSimpleName(), "NAV");
            intent = new Intent(mainMenu, ReportsMenu.class);
            CommonMethods.startPendingIntent(mainMenu, intent, 0);
            break;
         case 4:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 4:", MenuItemClickListener.class.getSimpleName(), "NAV");
            intent = new Intent(mainMenu, NotificationMenu.class);
            CommonMethods.startPendingIntent(mainMenu, intent, 0);
            break;
         case 5:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 5:", MenuItemClickListener.class.getSimpleName(), "NAV");
            intent = new Intent(mainMenu, VelmetixSync.class);
            // The sync screen receives MainMenu as its CallingClass extra.
            intent.putExtra("CallingClass", "MainMenu");
            // The result comes back under mainMenu.REQUEST_POST_SYNC, so it can be told apart from
            // the other launches.
            CommonMethods.startPendingIntent(mainMenu, intent, mainMenu.REQUEST_POST_SYNC);
            break;
         case 6:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 6:", MenuItemClickListener.class.getSimpleName(), "NAV");
            intent = new Intent(mainMenu, EndDayMenu.class);
            CommonMethods.startPendingIntent(mainMenu, intent, 0);
            break;
         case 7:
            AppHelper.writeLogWithLevel(2, "MainMenu setPreSalseMenuList Case 7(B2BDeeplink):", MenuItemClickListener.class.getSimpleName(), "NAV");
            // Unlike the other cases, this opens an ACTION_VIEW intent on
            // LocationSettings.b2bDeeplinkUrl with a plain startActivity, so no request code is
            // used.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(LocationSettings.b2bDeeplinkUrl));
            mainMenu.startActivity(intent);
         }
         break;
      // Any other kind builds the end-of-day report for the clicked item's menuId and prints it.
      default:
         EndDayReport endDayReport = (EndDayReport)this.activity;
         SurveyItem item = (SurveyItem)endDayReport.menuItems.get(position);
         // A fresh report is built on each click, with empty lists and blank total texts.
         ReportPrinter2 report = new ReportPrinter2();
         report.loadQtyList = new ArrayList();
         report.saleQtyList = new ArrayList();
         report.returnQtyList = new ArrayList();
         report.stockQtyList = new ArrayList();
         report.transferOutQtyList = new ArrayList();
         report.totalLoadQty = "";
         report.totalSaleQty = "";
         report.totalReturnQty = "";
         report.totalTransferOutQty = "";
         report.totalStockVarianceQty = "";
         // Horizontal positions for the printed layout: a margin of 5 and seven column starts
         // rising from 70 to 705.
         report.marginX = 5;
         report.col1X = 70;
         report.col2X = 190;
         report.col3X = 330;
         report.col4X = 420;
         report.col5X = 520;
         report.col6X = 580;
         report.col7X = 705;
         report.cashSalesTitle = "CASH INVOICE";
         report.creditSalesTitle = "CREDIT INVOICE";
         report.chequeTitle = "COLLECTION (CHEQUE)";
         report.cashCollectionTitle = "COLLECTION (CASH)";
         // Assigned before generation, so the screen holds this report and its printerConfig.
         endDayReport.navigator = report;
         // The clicked item's menuId is passed to printReport as the report type.
         int reportType = item.menuId;
         report.reportText = new StringBuilder();

         try {
            report.context = endDayReport;
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain)endDayReport.getApplicationContext();

            report.reportDao = new SalesStockReportDao(report.context);
            report.stockItems = new ArrayList();
            report.collectionRows = new ArrayList();
            VelmetixPreSalesMain application = (VelmetixPreSalesMain)report.context.getApplicationContext();

            // cashAmount stays 0 when the named query is missing or empty, or when running or
            // parsing it fails, because that failure is logged and not rethrown.
            double cashAmount = 0.0D;
            try {
               String query = application.database.getQuery("clsSettlement_GetCashSettlementAmount");
               if (query != null && !query.equals("")) {
                  cashAmount = Double.parseDouble(application.database.executeScalarString(query));
               }
            } catch (Exception e) {
               AppHelper.logException("getCashSettlementAmount", e, SettlementStore.class.getSimpleName());
            }

            // cashTotal is static on ReportPrinter2, so every report instance shares the value,
            // and each click overwrites it.
            ReportPrinter2.cashTotal = cashAmount;
            // Cheque details and end stock are loaded before printReport is called with the chosen
            // type; the text is read from reportText afterwards.
            report.getDSChequeDetails();
            report.loadEndStockReports();
            report.printReport(reportType);
         } catch (Exception e) {
            // Any failure while building the report shows an alert and returns, so nothing is sent
            // to the printer.
            AppHelper.logException("generateEODReport", e, ReportPrinter2.class.getSimpleName());
            AppUtils.showAlertDialog(endDayReport, "Report", "Unable to generate the end-of-day report.");
            return;
         }

         // The finished text is kept in the screen's title field and printed with the
         // printerConfig of the report stored in navigator above.
         endDayReport.title = report.reportText.toString();
         ZebraPrinterHelper printerHelper = new ZebraPrinterHelper(endDayReport, endDayReport.navigator.printerConfig);
         printerHelper.printReport(endDayReport.title, "", "");
      }

   }
}
