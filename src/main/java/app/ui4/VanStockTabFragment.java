/*
 * Shows one tab of the van stock screen. It binds one of the host activity's static stock lists,
 * chosen by tabIndex, to a ListView, filters it by typed search terms, and prints the list or
 * saves it as a PDF. The host must be VanStock_MainV1, because onAttach stores it as listener and
 * later calls cast it to that class to update counts and the header toolbar. Setup runs in order:
 * newInstance stores the tab position, onCreate reads it and creates the print launcher, and
 * onCreateView copies it into tabIndex, finds the views and binds the list. printVanStock first
 * builds a report string from the client type and route printer, then sends it to the matching
 * printer helper.
 */
package app.ui4;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.print.DbCommon;
import app.print.HeldOrderDb;
import app.print.ListReportBuilder;
import app.print.VanStockReport2;
import app.print.VanStockReport;
import app.print.VanStockReport3;
import app.print.ProductSqlBuilder;
import app.print.VanStockReport5;
import app.print.VanStockPdfPrinter;
import app.print.VanStockPrinter;
import app.print.ReportUtil;
import app.print.RtDocumentPrinter;
import app.print.DrawableHelper;
import app.print.VanStockReportHelper;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.printer.PosPrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.BluetoothPrintService;
import app.printer.FilePrintAdapter;
import app.printer.PrintLauncher;
import app.report.OrderReportBuilder12;
import app.ui2.MenuItemClickHandler;
import app.ui3.StockItem;
import app.ui5.EmptiesStockAdapter;
import app.ui5.StockListAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VanStockTabFragment extends Fragment {
    /**
     * Request code passed to the prompt dialog that appears when the print service package is
     * missing.
     */
    public final int dialogRequestCode = 1;
    /**
     * Tab position read from the arguments in onCreate and copied into tabIndex by onCreateView.
     */
    public Integer position;
    public ListView listView;
    public View rootView;
    public TextView countText;
    public TextView totalText;
    public TextView noMatchText;
    /**
     * The host activity, set in onAttach; every use casts it to VanStock_MainV1.
     */
    public EmptyMarker listener;
    public LinearLayout emptiesLayout;
    /**
     * Picks the stock list: 0 to 4 map to stockItemsTab0 to stockItemsTab4, and 5 maps to
     * stockItemsTab5, which bindAdapter shows with the empties adapter.
     */
    public int tabIndex = 0;
    /**
     * Current search text, which matchesFilter splits on spaces.
     */
    public String filterText = "";
    /**
     * Set by some report builders and passed to ZebraPrinterHelper, so it is read only after the
     * build stage assigns it.
     */
    public int printMode = 0;
    /**
     * Set to true once filterData runs. It picks the no-match message in applyFilter and makes
     * bindAdapter push counts to the host. Only bindAdapter's tab-5 branch sets it back to false.
     */
    public boolean filtering = false;
    /**
     * Created in onCreate, used for modeX and modeN printing on any printer other than 15, and
     * dismissed in onDestroy.
     */
    public PrintLauncher printHelper;

    public VanStockTabFragment() {
    }

    /**
     * The tab position is stored in the arguments under param1 so it survives fragment
     * re-creation; param2 is stored as null.
     */
    public static VanStockTabFragment newInstance(Integer position) {
        VanStockTabFragment fragment = new VanStockTabFragment();
        Bundle args = new Bundle();
        args.putInt("param1", position);
        args.putString("param2", null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the report text for the current tab and prints it in two stages. The first if-chain
     * picks a builder by client type, location code, tenant code and route printer, and sets
     * result and sometimes printMode. The second chain picks a printer by the same settings. Any
     * exception is logged.
     */
    public final void printVanStock() {
        try {
            // A print already running under modeX has its dialog dismissed before the new job
            // starts.
            if (printHelper != null && printHelper.printing) {
                if (LocationSettings.clientType.equals(AppConstants.modeX)) {
                    printHelper.dismissDialog();
                }
            }

            ArrayList filteredData = new ArrayList();

            // Define a map to hold the corresponding data lists
            Map<Integer, ArrayList> stockMap = new HashMap<>();
            stockMap.put(0, VanStock_MainV1.stockItemsTab0);
            stockMap.put(1, VanStock_MainV1.stockItemsTab1);
            stockMap.put(2, VanStock_MainV1.stockItemsTab2);
            stockMap.put(3, VanStock_MainV1.stockItemsTab3);
            stockMap.put(4, VanStock_MainV1.stockItemsTab4);

            // Set filteredData based on the tabIndex, if it's present in the map
            if (stockMap.containsKey(tabIndex)) {
                filteredData = stockMap.get(tabIndex);
            }
            String result;

            // building report
            if (LocationSettings.clientType.equalsIgnoreCase(AppConstants.modeB)) {
                VanStockReport vanStockReport = new VanStockReport();
                vanStockReport.activity = getActivity();
                result = vanStockReport.buildVanStockReport(tabIndex, filteredData);
                printMode = vanStockReport.printMode;
            } else if (((LocationSettings.clientType.equalsIgnoreCase(AppConstants.modeX) || LocationSettings.clientType.equalsIgnoreCase(AppConstants.modeN)) && RouteSettings.routePrinter == 15)) {
                result = ReportUtil.printVanStockBody(tabIndex, filteredData);
            } else if (LocationSettings.clientType.contains(AppConstants.modeR)) {
                switch (RouteSettings.routePrinter) {
                    case 21:
                        // Printer 21 writes the PDF file itself and leaves result empty; the print
                        // stage later sends that file to the system print manager.
                        VanStockPdfPrinter fHeadPrinter = new VanStockPdfPrinter();
                        fHeadPrinter.writePdf(getActivity(), filteredData);
                        result = "";
                        break;
                    case 27:
                        VanStockReport3 report3 = new VanStockReport3();
                        report3.bodyPaint = new Paint();
                        report3.centerPaint = new Paint();
                        report3.rightPaint = new Paint();
                        // Resets the vertical drawing position to 0 before the PDF is created.
                        report3.cursorY = 0.0f;
                        result = report3.createVanStockPdf(tabIndex, getActivity(), filteredData);
                        break;
                    case 17:
                        ListReportBuilder reportBuilder2 = new ListReportBuilder();
                        result = reportBuilder2.buildVanStockText(tabIndex, filteredData);
                        // This builder reports its page count, which is later passed to
                        // ZebraPrinterHelper for printer 17.
                        printMode = reportBuilder2.pageCount;
                        break;
                    default:
                        VanStockReport5 vanStockReport5 = new VanStockReport5();
                        result = vanStockReport5.buildVanStockReport(tabIndex, getActivity(), filteredData);
                        break;
                }

            } else if (LocationSettings.clientType.equalsIgnoreCase("ALBAHAR")) {
                VanStockReport2 vanStockReport = new VanStockReport2();
                result = vanStockReport.vanStockBody(filteredData);
                printMode = vanStockReport.printMode;
            } else if (LocationSettings.clientType.contains(AppConstants.modeS)) {
                // Applies only when the client type equals modeU, ignoring case, and the route
                // printer is 2; any other type containing modeS uses ProductSqlBuilder.
                if (LocationSettings.clientType.equalsIgnoreCase(AppConstants.modeU) && RouteSettings.routePrinter == 2)
                    result = new VanStockPrinter().printVSDetails(getActivity(), filteredData, true);
                else result = new ProductSqlBuilder().generateVanStockReport(getActivity(), filteredData);
            } else if (LocationSettings.locationCode.equals("RSDN") ||
                    LocationSettings.locationCode.equals("07") ||
                    LocationSettings.locationCode.equals("14") ||
                    LocationSettings.locationCode.equals("01") ||
                    LocationSettings.locationCode.equals("19")
                    || LocationSettings.locationCode.equals("17")
                    || LocationSettings.locationCode.equals("AFIA")) {
                result = VanStockReportHelper.buildVanStockReport(tabIndex, filteredData);

            } else {
                if (LocationSettings.tenantCode.equals("ORC")) {
                    // Its return value is not kept; result still comes from the checks below.
                    DrawableHelper.buildVanStockReport(tabIndex, filteredData);
                }
                if (LocationSettings.clientType.equalsIgnoreCase("DITRA")) {
                    result = RtDocumentPrinter.buildVanStockReport(tabIndex, filteredData);
                } else if (LocationSettings.clientType.equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.clientType.equalsIgnoreCase("BHTCO")) {

                    if (RouteSettings.routePrinter == 21)
                        result = DbCommon.buildVanStockReport(tabIndex, filteredData);
                    else result = HeldOrderDb.buildVanStockReport(tabIndex, filteredData);
                } else {
                    VanStockReport5 vanStockReport5 = new VanStockReport5();
                    result = vanStockReport5.buildVanStockReport(tabIndex, getActivity(), filteredData);
                }
            }
            // Priniting report
            if (RouteSettings.routePrinter == 7 || !LocationSettings.clientType.equalsIgnoreCase("ABBAR")) {
                if (LocationSettings.clientType.equalsIgnoreCase(AppConstants.modeX) || LocationSettings.clientType.equalsIgnoreCase(AppConstants.modeN)) {
                    if (RouteSettings.routePrinter == 15) {
                        PrinterHelper printer = new PrinterHelper(getActivity());
                        printer.printText(result, "", "");
                    } else {
                        // Relies on the printHelper created in onCreate.
                        printHelper.startPrintThread("", result, "");
                    }
                } else if (LocationSettings.clientType.equalsIgnoreCase(AppConstants.modeB)) {
                    ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), printMode);
                    zebraPrinterHelper.printReport(result, "", "");
                } else if (LocationSettings.clientType.contains(AppConstants.modeR)) {
                    switch (RouteSettings.routePrinter) {
                        case 27:
                            PosPrinterHelper posPrinterHelper2 = new PosPrinterHelper(getActivity());
                            posPrinterHelper2.printReport(result, "");
                            break;
                        case 7:
                            PrinterHelper printer2 = new PrinterHelper(getActivity());
                            printer2.printText(result, "", "");
                            break;
                        case 17:
                            ZebraPrinterHelper zebraPrinterHelper2 = new ZebraPrinterHelper(getActivity(), printMode);
                            zebraPrinterHelper2.printReport(result, "", "");
                            break;
                        // The PDF printed here is the file written during the build stage for
                        // printer 21.
                        case 21: {
                            PackageManager packageManager =  getActivity().getPackageManager();
                            try {
                                // Checks that the print service package is installed;
                                // GET_ACTIVITIES is only the lookup flag.
                                packageManager.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
                            } catch (PackageManager.NameNotFoundException e) {
                                // Handle the exception if Brother Print Service is not installed
                                FragmentManager fm =  getActivity().getSupportFragmentManager();
                                DialogFragment fragment = AlertDialogFragment
                                        .newInstance(getString(R.string.Msg_Prompt), getString(R.string.Msg_PrintService), dialogRequestCode, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                fragment.show(fm, "dialog");
                                // Leaves the switch after the prompt is shown, so nothing is
                                // printed when the service is missing.
                                break;
                            }

                            AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.routePrinter, getClass().getSimpleName(), "TRACE");
                            PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                            String downloadsFolder = AppConstants.storageDir;
                            String pdfFileName = "VanStock.pdf";
                            // The path is storageDir plus VanStock.pdf, the same file saveAsPdf
                            // opens.
                            String pdfFilePath = downloadsFolder + "/" + pdfFileName;
                            File pdfFile = new File(pdfFilePath);
                            FilePrintAdapter printAdapter = new FilePrintAdapter(pdfFile);
                            // Hands the file to the Android print framework through
                            // FilePrintAdapter; null means default print attributes.
                            printManager.print("Document", printAdapter, null);
                            break;
                        }
                    }
                } else if (LocationSettings.clientType.equalsIgnoreCase("GULF_INTERNATIONAL") && RouteSettings.routePrinter == 21) {
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), 0);
                    receiptPrinter.printReport(result, "", false);
                } else if (LocationSettings.clientType.equalsIgnoreCase("ALBAHAR")) {
                    ZebraPrinterHelper logoPrinter = new ZebraPrinterHelper(getActivity(), printMode);
                    logoPrinter.printReport(result, "", "logo_albahara_reverse.JPG");
                } else {
                    // Default routing for the remaining client types: printer 27 goes to the POS
                    // helper, 33 to the Bluetooth service, and any other printer to PrinterHelper.
                    if (RouteSettings.routePrinter == 27) {
                        PosPrinterHelper posPrinterHelper2 = new PosPrinterHelper(getActivity());
                        posPrinterHelper2.printReport(result, "");
                    } else if (RouteSettings.routePrinter == 33) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_BluPrints_3inch_Coke called", getClass().getSimpleName(), "TRACE");
                        BluetoothPrintService bluetoothPrintService = new BluetoothPrintService(getActivity());
                        bluetoothPrintService.printReport(result, "", "");
                    } else {
                        PrinterHelper printer = new PrinterHelper(getActivity());
                        printer.printText(result, "", "");
                    }
                }
            } else {
                OrderReportBuilder12 orderReportBuilder = new OrderReportBuilder12(getActivity());
                orderReportBuilder.printInBackground(result, "");
            }

        } catch (Exception ex) {
            AppHelper.logException("btnPrint", ex, getClass().getSimpleName());
        }
    }

    /**
     * Runs only when pdfEnabled is 1. It writes the current tab's list to a PDF and opens the file
     * at storageDir/VanStock.pdf, the path the print stage also uses. Tab 5 again yields an empty
     * list because it is not in the map.
     */
    public final void saveAsPdf() {
        try {
            if (LocationSettings.pdfEnabled == 1) {

                ArrayList filteredData = new ArrayList();

                // Define a map to hold the corresponding data lists
                Map<Integer, ArrayList> stockMap = new HashMap<>();
                stockMap.put(0, VanStock_MainV1.stockItemsTab0);
                stockMap.put(1, VanStock_MainV1.stockItemsTab1);
                stockMap.put(2, VanStock_MainV1.stockItemsTab2);
                stockMap.put(3, VanStock_MainV1.stockItemsTab3);
                stockMap.put(4, VanStock_MainV1.stockItemsTab4);

                // Set filteredData based on the tabIndex, if it's present in the map
                if (stockMap.containsKey(tabIndex)) {
                    filteredData = stockMap.get(tabIndex);
                }
                new VanStockPdfPrinter().writePdf(getActivity(), filteredData);
                String finalFilePath = AppConstants.storageDir + "/VanStock.pdf";
                AppUtils.viewPdf(getActivity(), finalFilePath);
            }
        } catch (Exception ex) {
            AppHelper.logException("createPDF", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds a new list of the items matchesFilter accepts and shows it, updating the count, the
     * footer, the host count and the empty message. A null list is ignored. The source list is not
     * changed, and the adapter's click handler gets the filtered list, not the full one.
     */
    public final void applyFilter(ArrayList<StockItem> allItems) {

        if (allItems != null) {
            ArrayList<StockItem> filteredItem;
            try {
                filteredItem = new ArrayList<>();
                for (StockItem item1 : allItems) {
                    if (matchesFilter(item1)) {
                        filteredItem.add(item1);
                    }
                }

                // Tab 5 uses the empties adapter only with compact layout; without it, tab 5 falls
                // through to the generic StockListAdapter below.
                if (LocationSettings.compactLayout == 1 && tabIndex == 5) {
                    EmptiesStockAdapter itemsAdapter = new EmptiesStockAdapter(getActivity(), filteredItem, new MediaCallbacks(this, filteredItem));
                    listView.setAdapter(itemsAdapter);
                } else {
                    if (tabIndex == 0) {
                        // Tab 0 uses the constructor that takes tabIndex; the other tabs use the
                        // one with two boolean flags.
                        StockListAdapter itemsAdapter = new StockListAdapter(getActivity(), filteredItem, new CompositeListener(this, filteredItem), tabIndex);
                        listView.setAdapter(itemsAdapter);

                        countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(filteredItem.size()));
                        // The footer takes displayText from the last item in the list; with no
                        // matches it shows the size, 0.
                        if (filteredItem.size() > 0)
                            totalText.setText("  " + getString(R.string.FooterText_TotalLines) + filteredItem.get(filteredItem.size() - 1).displayText);
                        else totalText.setText("  " + getString(R.string.FooterText_TotalLines) + " " + filteredItem.size());

                    } else {
                        StockListAdapter itemsAdapter = new StockListAdapter(getActivity(), filteredItem, true, false, new CallbackAdapter(this, filteredItem));
                        listView.setAdapter(itemsAdapter);

                    }
                }

                // These lines run for every tab and overwrite the tab-0 texts above, so the final
                // footer has no leading spaces. For example, 3 matches give the count label
                // followed by " : 3".
                countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(filteredItem.size()));
                ((VanStock_MainV1) listener).updateCount(filteredItem.size());
                // Passes the filtering flag, so an empty result shows the search-not-found
                // message.
                updateNoDataMessage(filteredItem, filtering);
                if (filteredItem.size() > 0)
                    totalText.setText(getString(R.string.FooterText_TotalLines) + filteredItem.get(filteredItem.size() - 1).displayText);
                else totalText.setText(getString(R.string.FooterText_TotalLines) + " " + filteredItem.size());
            } catch (Exception ex) {
                AppHelper.logException("filteredData with param", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * With an empty list, hides the list and shows noMatchText; otherwise it does the reverse. The
     * message is set even while hidden: search-not-found when filtering, no-data otherwise. A null
     * list throws, and the failure is logged.
     */
    public final void updateNoDataMessage(ArrayList data, boolean filtering) {
        try {
            listView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
            noMatchText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            if (filtering)
                noMatchText.setText(getString(R.string.LblText_serachNotFound));
            else
                noMatchText.setText(getString(R.string.Msg_No_Data_Available));
        } catch (Exception ex) {
            AppHelper.logException("initNoDataMessage", ex, getClass().getSimpleName());
        }
    }

    /**
     * Delegates to the host to rebuild its header toolbar.
     */
    public final void refreshData() {
        ((VanStock_MainV1) listener).initHeaderToolBar();
    }

    /**
     * Shows the full, unfiltered list for tabIndex, with a separate click handler for each tab,
     * and updates the count, the footer and the empty message. The host count is pushed only when
     * filtering is true, which is the case after filterData clears the search. A tabIndex outside
     * 0 to 5 changes nothing.
     */
    public final void bindAdapter() {
        try {
            if (tabIndex == 0) {
                StockListAdapter itemsAdapter = new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsTab0, new VanStockImageClickHandler(this), tabIndex);
                listView.setAdapter(itemsAdapter);

                countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_MainV1.stockItemsTab0.size()));

                if (filtering)
                    ((VanStock_MainV1) listener).updateCount(VanStock_MainV1.stockItemsTab0.size());
                // Passes false, so an empty list shows the no-data message even after a cleared
                // search.
                updateNoDataMessage(VanStock_MainV1.stockItemsTab0, false);

                // The footer text is the displayText of the list's last item; an empty list shows
                // 0.
                if (VanStock_MainV1.stockItemsTab0 != null && VanStock_MainV1.stockItemsTab0.size() > 0)
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + ((StockItem) VanStock_MainV1.stockItemsTab0.get(VanStock_MainV1.stockItemsTab0.size() - 1)).displayText);
                else
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + " " + 0);

            } else if (tabIndex == 1) {
                StockListAdapter itemsAdapter = new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsTab1, true, false, new ImageClickHandler(this));
                listView.setAdapter(itemsAdapter);

                countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_MainV1.stockItemsTab1.size()));

                if (filtering)
                    ((VanStock_MainV1) listener).updateCount(VanStock_MainV1.stockItemsTab1.size());
                updateNoDataMessage(VanStock_MainV1.stockItemsTab1, false);

                if (VanStock_MainV1.stockItemsTab1 != null && VanStock_MainV1.stockItemsTab1.size() > 0)
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + ((StockItem) VanStock_MainV1.stockItemsTab1.get(VanStock_MainV1.stockItemsTab1.size() - 1)).displayText);
                else
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + " " + 0);

            } else if (tabIndex == 2) {
                StockListAdapter itemsAdapter = new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsTab2, true, false, new ImageClickListener(this));
                listView.setAdapter(itemsAdapter);

                countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_MainV1.stockItemsTab2.size()));
                if (filtering)
                    ((VanStock_MainV1) listener).updateCount(VanStock_MainV1.stockItemsTab2.size());
                updateNoDataMessage(VanStock_MainV1.stockItemsTab2, false);

                if (VanStock_MainV1.stockItemsTab2 != null && VanStock_MainV1.stockItemsTab2.size() > 0)
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + ((StockItem) VanStock_MainV1.stockItemsTab2.get(VanStock_MainV1.stockItemsTab2.size() - 1)).displayText);
                else
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + " " + 0);

            } else if (tabIndex == 3) {
                StockListAdapter itemsAdapter = new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsTab3, true, false, new ImagePopupClickHandler(this));
                listView.setAdapter(itemsAdapter);

                countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_MainV1.stockItemsTab3.size()));
                if (filtering)
                    ((VanStock_MainV1) listener).updateCount(VanStock_MainV1.stockItemsTab3.size());
                updateNoDataMessage(VanStock_MainV1.stockItemsTab3, false);

                if (VanStock_MainV1.stockItemsTab3 != null && VanStock_MainV1.stockItemsTab3.size() > 0)
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + ((StockItem) VanStock_MainV1.stockItemsTab3.get(VanStock_MainV1.stockItemsTab3.size() - 1)).displayText);
                else
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + " " + 0);

            } else if (tabIndex == 4) {
                StockListAdapter itemsAdapter = new StockListAdapter(getActivity(), VanStock_MainV1.stockItemsTab4, true, false, new ImageClickHandler2(this));
                listView.setAdapter(itemsAdapter);

                countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_MainV1.stockItemsTab4.size()));
                if (filtering)
                    ((VanStock_MainV1) listener).updateCount(VanStock_MainV1.stockItemsTab4.size());
                updateNoDataMessage(VanStock_MainV1.stockItemsTab4, false);

                if (VanStock_MainV1.stockItemsTab4 != null && VanStock_MainV1.stockItemsTab4.size() > 0)
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + ((StockItem) VanStock_MainV1.stockItemsTab4.get(VanStock_MainV1.stockItemsTab4.size() - 1)).displayText);
                else
                    totalText.setText("  " + getString(R.string.FooterText_TotalLines) + " " + 0);

            } else if (tabIndex == 5) {
                // Tab 5 always uses the empties adapter here, whatever compactLayout is.
                EmptiesStockAdapter adapter = new EmptiesStockAdapter(getActivity(), VanStock_MainV1.stockItemsTab5, new VanStockImageListener(this));
                listView.setAdapter(adapter);
                countText.setText(getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_MainV1.stockItemsTab5.size()));
                if (filtering)
                    ((VanStock_MainV1) listener).updateCount(VanStock_MainV1.stockItemsTab5.size());
                updateNoDataMessage(VanStock_MainV1.stockItemsTab5, false);
                // The footer for tab 5 always reads 0.
                totalText.setText("  " + getString(R.string.FooterText_TotalLines) + 0);
                // Only tab 5 resets the flag; the other tabs keep filtering true after a cleared
                // search.
                filtering = false;
            }
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }


    /**
     * Entry point for search. An empty string restores the full list through bindAdapter, and any
     * other text filters the tab's list through applyFilter. filtering becomes true before either
     * runs. The text is saved to history after the try, so it is saved even if filtering fails,
     * and empty text is saved as well.
     */
    public final void filterData(String text) {
        filtering = true;
        filterText = text;
        try {
            if (text.equals("")) {
                bindAdapter();
            } else {
                if (tabIndex == 0) {
                    applyFilter(VanStock_MainV1.stockItemsTab0);
                } else if (tabIndex == 1) {
                    applyFilter(VanStock_MainV1.stockItemsTab1);
                } else if (tabIndex == 2) {
                    applyFilter(VanStock_MainV1.stockItemsTab2);
                } else if (tabIndex == 3) {
                    applyFilter(VanStock_MainV1.stockItemsTab3);
                } else if (tabIndex == 4) {
                    applyFilter(VanStock_MainV1.stockItemsTab4);
                } else if (tabIndex == 5) {
                    applyFilter(VanStock_MainV1.stockItemsTab5);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("filteredData", ex, getClass().getSimpleName());
        }
        AppUtils.saveHistory(getActivity(), text);

    }

    /**
     * Returns true only if every space-separated term occurs in the item code, description or lot
     * number, ignoring case in the default locale. For example, the filter "abc 12" gives the
     * terms "abc" and "12", and an item coded "ABC-1" with the description "Soap 12" passes. The
     * limit -1 keeps empty terms from repeated or trailing spaces, and an empty term matches every
     * item, so an empty filterText accepts all items.
     */
    public final boolean matchesFilter(StockItem item) {
        boolean showItem = false;
        try {
            String[] terms;
            if (String.valueOf(filterText).contains(" "))
                terms = (String.valueOf(filterText)).split(" ", -1);
            else terms = new String[]{String.valueOf(filterText)};
            // Stops at the first term that no field contains.
            for (String term : terms) {
                String itemCode = item.itemCode;
                String itemDesc = item.itemDesc;
                String lotNo = item.lotNo;

                // A null lotNo is skipped; code and description are used without a null check.
                if (itemCode.toUpperCase(Locale.getDefault()).contains(term.toUpperCase(Locale.getDefault()))
                        || itemDesc.toUpperCase(Locale.getDefault()).contains(term.toUpperCase(Locale.getDefault()))
                        || (lotNo != null && lotNo.toUpperCase(Locale.getDefault()).contains(term.toUpperCase(Locale.getDefault())))) {
                    showItem = true;
                } else {
                    showItem = false;
                    break;
                }
            }
        } catch (Exception ex) {
            // keeps the result reached before the failing term
            AppHelper.logException("wildCardFilter", ex, getClass().getSimpleName());
        }
        return showItem;
    }

    @Override
    public final void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host must implement EmptyMarker. Other methods also cast listener to
            // VanStock_MainV1, so the host must in fact be that activity.
            listener = (EmptyMarker) context;
        } catch (ClassCastException e) {
            // The rethrown exception replaces the original and carries a message naming the host.
            throw new ClassCastException(context.toString() + " must implement onSomeEventListener");
        }
    }

    /**
     * Runs before onCreateView. position is set here for tabIndex, and printHelper is created
     * before any print can start. Without arguments, position stays null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("param1");
            getArguments().getString("param2");
        }
        printHelper = new PrintLauncher(getActivity());
    }

    /**
     * Inflates the tab layout, asks the host to rebuild its header toolbar, finds the views,
     * builds the footer menu and then binds the list. tabIndex = position unboxes the Integer, so
     * the fragment needs the arguments that newInstance sets.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vanstock_tab_layout, container, false);

        ((VanStock_MainV1) listener).initHeaderToolBar();
        try {
            tabIndex = position;
            emptiesLayout = rootView.findViewById(R.id.linEmptiesTitle);
            LinearLayout titleLayout = rootView.findViewById(R.id.linTitle);
            // With compact layout, both title rows are hidden for tab 5, which matches the empties
            // adapter used there.
            if (LocationSettings.compactLayout == 1 && tabIndex == 5) {
                titleLayout.setVisibility(View.GONE);
                emptiesLayout.setVisibility(View.GONE);
            }
            listView = rootView.findViewById(R.id.listVanstock);
            countText = rootView.findViewById(R.id.tvCount);
            noMatchText = rootView.findViewById(R.id.tvNoMatchItem);
            totalText = rootView.findViewById(R.id.tvTotalQty);
            TextView qtyReturn = rootView.findViewById(R.id.tvItems3);
            ImageView barcodeIcon = rootView.findViewById(R.id.imageView3);
            // The return-quantity column and the barcode icon are hidden on every tab.
            qtyReturn.setVisibility(View.GONE);
            barcodeIcon.setVisibility(View.GONE);
            Toolbar toolbarFooter = rootView.findViewById(R.id.toolbar_footer);
            toolbarFooter.inflateMenu(R.menu.menu_toolbar_footer);
            MenuItem headerMenu = toolbarFooter.getMenu().findItem(R.id.item_one_click);
            SubMenu menu = headerMenu.getSubMenu();
            try {
                // The submenu is cleared and rebuilt: Print with id 1 always, and Save as PDF with
                // id 2 only when pdfEnabled is 1, the same condition saveAsPdf checks.
                menu.clear();
                menu.add(1, 1, Menu.NONE,
                        R.string.TitleText_Print);
                menu.findItem(1).setIcon(R.drawable.ic_print_black_24dp);

                if (LocationSettings.pdfEnabled == 1) {
                    menu.add(2, 2, 2,
                            R.string.MenuBtnText_SaveAsPDF);
                    menu.findItem(2).setIcon(R.drawable.ic_pdf_black_24);
                }
            } catch (Exception ex) {
                AppHelper.logException("prepareToolbarFooterOptionsMenu", ex, getClass().getSimpleName());
            }
            Menu toolbarFooterMenu = toolbarFooter.getMenu();
            int EXISTS1 = 103;
            int[] checkExist = {EXISTS1};
            try {
                // The array holds EXISTS1, so this test always holds and the item is made visible
                // whenever it is found.
                if (checkExist[0] == EXISTS1) {
                    MenuItem btnFifoItem = toolbarFooterMenu.findItem(R.id.item_one_click);
                    if (btnFifoItem != null)
                        btnFifoItem.setVisible(true);

                }
            } catch (Exception nullEx) {
                AppHelper.logException("onPrepareOptionsMenu", nullEx, getClass().getSimpleName());
            }
            // Footer menu clicks go to MenuItemClickHandler, built with this fragment and 1.
            toolbarFooter.setOnMenuItemClickListener(new MenuItemClickHandler(this, 1));
            // Sets the host window to fullscreen; clearing FORCE_NOT_FULLSCREEN keeps that flag
            // from overriding it.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
        // Called outside the try, so the list is bound even if part of the setup failed;
        // bindAdapter logs its own failures.
        bindAdapter();
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Dismissing the print dialog keeps it from outliving the fragment.
        super.onDestroy();
        try {
            if (printHelper != null) {
                printHelper.dismissDialog();
            }
        } catch (Exception ex) {
            AppHelper.logException("onDestroy", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view, using the class name as both the screen name and the class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }


}
