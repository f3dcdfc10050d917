/*
 * Lists the route's recorded collection payments with per-mode totals, lets a row be voided, and
 * prints or exports a daily collection report. onCreateView binds the views, reads whether the
 * host intent came from repair, and calls loadCollectionData. loadCollectionData queries the
 * repair database or the app database, fills reportRows and the cash, cheque, MMT and QR totals,
 * writes them to the footer views and passes them through updateTitleViews to the host
 * ReportsMainV1. A void returns through onActivityResult: deleteTransaction runs on
 * selectedPosition and the list is reloaded. printReport builds printRows with loadPrintData,
 * which blanks repeated values using isCustomerExisting and containsValue, and then hands the rows
 * to a report builder chosen by the distributor settings.
 */
package app.ui4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RepairDbAdapter;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.StartupLoader;
import app.data.VoidTransactionService;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.promo.quota.PromotionUtils;
import app.report.DailyCollectionReport;
import app.report.DailyCollectionReport2;
import app.report.DailyCollectionReport3;
import app.report.ReceiptReportBuilder;
import app.ui2.AssetTrackingRef;
import app.ui5.PaymentListAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionReportFragment extends Fragment
{
    /**
     * Created in onCreateView. Only deleteTransaction uses it, to void a collection and set its
     * void indicator.
     */
    public VoidTransactionService dbHelper = null;
    /**
     * Index into reportRows that onActivityResult passes to deleteTransaction. It must still refer
     * to the row the user picked, so reportRows must not be reloaded between the pick and the
     * result.
     */
    public int selectedPosition = 0;
    public View rootView;
    /**
     * Footer views that loadCollectionData fills. totalCountView shows the grand total when
     * RouteSettings.mmtEnabled is not 1, and totalCountMmtView shows it when it is 1.
     */
    public TextView cashCountView, chequeCountView, totalCountView, mmtCountView, totalCountMmtView, totalView;
    /**
     * The host activity, assigned in onAttach. Several methods also cast it to ReportsMainV1 to
     * reach its toolbar and title views.
     */
    public Marker2 listener;
    public ListView listView;
    /**
     * Both lists hold HashMap<String, String> rows. reportRows feeds the on-screen adapter and is
     * rebuilt by loadCollectionData. printRows is rebuilt by loadPrintData and read by the report
     * builders.
     */
    public ArrayList reportRows, printRows;
    /**
     * Running sums in raw amounts. loadCollectionData resets them to zero and re-adds every row,
     * so repeated loads never double count.
     */
    public double cashTotal, chequeTotal, mmtTotal, qrTotal;
    /**
     * The grand total formatted without a currency symbol. updateTitleViews parses it back to
     * decide the text color.
     */
    public String totalText;
    public LinearLayout mmtLayout;
    /**
     * Comes from the CALLING_FROM_REPAIR intent extra. When true, loadCollectionData reads through
     * RepairDbAdapter and loadPrintData asks the repository for the repair data.
     */
    public boolean fromRepair;
    public TextView noDataView, qrCountView;
    public VelmetixPreSalesMain app;

    public CollectionReportFragment()
    {
        // Required empty public constructor
    }

    /**
     * Only request code 9 with RESULT_OK voids anything. Any other code or result leaves the list
     * untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 9)
        {
            try
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    deleteTransaction(selectedPosition);
                    listView.invalidate();
                    // The collection query keeps only rows with VoidIndicator = 0, so this reload
                    // drops the row that was just voided and recomputes every total.
                    loadCollectionData();
                }
            } catch (Exception ex)
            {
                AppHelper.logException("onActivityResult", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Reads the TransactionKey, DivisionID, LoyaltyPoints, customerID and DocumentNumber strings
     * from the chosen reportRows entry. A position outside the list throws, the outer catch logs
     * it, and nothing changes.
     */
    public final void deleteTransaction(int position)
    {
        try
        {
            Context context = getActivity();
            int transactionKey;
            // Each value is parsed from the row's text. A null or non-numeric value throws here,
            // the outer catch logs it, and nothing is voided. The steps below run only when
            // processVoidAR answers true.
            if (dbHelper.processVoidAR(Integer.valueOf((String) ((HashMap) reportRows.get(position)).get("TransactionKey")),
                    Integer.valueOf((String) ((HashMap) reportRows.get(position)).get("DivisionID")),
                    Integer.valueOf((String) ((HashMap) reportRows.get(position)).get("LoyaltyPoints")),
                    Integer.valueOf((String) ((HashMap) reportRows.get(position)).get("customerID"))))
            {
                // The key has already parsed once above, so toInt receives a numeric string here.
                transactionKey = AppUtils.toInt((String) ((HashMap) reportRows.get(position)).get("TransactionKey"));
                // Reverts the promotion quota for this transaction and customer. This runs only
                // after processVoidAR has accepted the void.
                PromotionUtils.revertPromotionQuota(context, transactionKey, AppUtils.toInt((String) ((HashMap) reportRows.get(position)).get("customerID")));
                dbHelper.updateVoidIndicator(Integer.valueOf((String) ((HashMap) reportRows.get(position)).get("TransactionKey")));
                String docno = (String) ((HashMap) reportRows.get(position)).get("DocumentNumber");
                context = getActivity();
                VelmetixPreSalesMain main = (VelmetixPreSalesMain) context.getApplicationContext();
                try
                {
                    // The document number passes through AppUtils.quoteNullableString before it is
                    // joined into the WHERE text for the RtPrintLog delete.
                    String whereClause = "DocumentNumber = " + AppUtils.quoteNullableString(docno);
                    main.database.deleteRecordsWhere(whereClause, "RtPrintLog");
                } catch (Exception ex)
                {
                    // A failure while deleting print-log rows is logged on its own. The quota
                    // revert and the void indicator set above stay in place.
                    AppHelper.logException("deleteVoidTransactionalDocs", ex, context.getClass().getSimpleName());
                }
            }
        } catch (Exception ex)
        {
            AppHelper.logException("deletePreviousData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the on-screen list and all totals from the database, then refreshes the footer
     * views, the host title values and the host toolbar. Every exception is caught and logged, so
     * a failure leaves whatever the views last showed.
     */
    public final void loadCollectionData()
    {
        try
        {
            reportRows.clear();

            cashTotal = 0;
            chequeTotal = 0;
            mmtTotal = 0;
            qrTotal = 0;

            String[] keys = {"customerName", "mode", "amount"};
            String customerNameColumn = "CustomerName";
            String languageCustomerColumnName = "CustomerNameA";
            // When a language is set and it is not the English label, CustomerNameA becomes the
            // main name column and CustomerName the fallback. A null or empty language keeps
            // CustomerName first.
            if (AppHelper.language != null && AppHelper.language.length() != 0)
            {
                if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
                {
                    customerNameColumn = "CustomerNameA";
                    languageCustomerColumnName = "CustomerName";
                }
            }

            VelmetixPreSalesMain VelmetixPreSalesMain_data;
            Context context;
            Cursor rs = null;
            context = getActivity();
            VelmetixPreSalesMain_data = (VelmetixPreSalesMain) context.getApplicationContext();
            // The adapter is created on every call but opened only on the repair path, and closed
            // again below.
            RepairDbAdapter objRepairDbAdapter = new RepairDbAdapter(context);

            // Joins each collection line to its transaction header, keeping type 3 headers that
            // are not voided. It adds the AR detail when one matches and the customer. Mode comes
            // from the TypeCode: 1 and 2 become advances when InvoicePrefix is '' and Cash or Chq
            // when it is non-empty, 3 becomes MMT, 4 MQR and 7 QR Payment. When no AR row matches,
            // InvoicePrefix is NULL, neither comparison holds in SQL, and Mode is NULL for types 1
            // and 2.
            String query = "SELECT DISTINCT C.CustomerID, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' WHEN A.TypeCode = 3 THEN 'MMT' WHEN A.TypeCode = 4 THEN 'MQR' WHEN A.TypeCode = 7 THEN 'QR Payment' END AS Mode, A.Amount, B.DocumentNumber AS DocumentNumber, B.TransactionKey AS TransactionKey,B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator AS TransmitIndicator FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey LEFT JOIN RtARDetail AS AR ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey INNER JOIN RtCustomer AS C ON B.CustomerID = C.CustomerID WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 ORDER BY B.VisitKey";
            try
            {
                // If the query throws, the error is logged and rs stays null. The display block
                // below is then skipped, but reportRows was already cleared and the title and
                // toolbar refresh still runs.
                if (fromRepair)
                {
                    objRepairDbAdapter.openDatabase();
                    rs = objRepairDbAdapter.getRecordsWithRawQuery(query);
                } else
                {
                    rs = VelmetixPreSalesMain_data.database.rawQuery(query);
                }
            } catch (Exception ex)
            {
                AppHelper.logException("getCollectionReport", ex, SalesReportRepository.class.getSimpleName());
            }

            if (rs != null)
            {
                if (rs.moveToFirst())
                {
                    do
                    {
                        HashMap<String, String> sRow = new HashMap<>();
                        String customerName = rs.getString(rs.getColumnIndex(customerNameColumn));
                        // A null or empty name in the chosen language falls back to the other name
                        // column.
                        if (customerName == null || customerName.length() == 0)
                        {
                            customerName = rs.getString(rs.getColumnIndex(languageCustomerColumnName));
                        }
                        String mode = rs.getString(rs.getColumnIndex("Mode"));
                        // amt is only the display string. The totals below re-read the raw double,
                        // so rounding in formatDouble never enters the sums.
                        String amt = AppUtils.formatDouble(rs.getDouble(rs.getColumnIndex("Amount")), StartupLoader.version);
                        // Rows whose Mode is NULL in SQL are neither listed nor added to any
                        // total.
                        if (mode != null)
                        {
                            sRow.put(keys[0], customerName);
                            sRow.put(keys[1], mode);
                            sRow.put(keys[2], amt);
                            sRow.put("DocumentNumber", rs.getString(rs.getColumnIndex("DocumentNumber")));
                            sRow.put("TransactionKey", rs.getString(rs.getColumnIndex("TransactionKey")));
                            sRow.put("DivisionID", rs.getString(rs.getColumnIndex("DivisionID")));
                            sRow.put("LoyaltyPoints", rs.getString(rs.getColumnIndex("LoyaltyPoints")));
                            sRow.put("customerID", rs.getString(rs.getColumnIndex("CustomerID")));
                            sRow.put("TransmitIndicator", rs.getString(rs.getColumnIndex("TransmitIndicator")));

                            // The match is exact apart from case. "Adv Cash" and "Adv Chq"
                            // therefore do not count as Cash or Chq and fall to the last branch,
                            // along with MMT and MQR.
                            if (mode.compareToIgnoreCase("Cash") == 0)
                            {
                                cashTotal = cashTotal + rs.getDouble(rs.getColumnIndex("Amount"));
                            } else if (mode.compareToIgnoreCase("Chq") == 0)
                            {
                                chequeTotal = chequeTotal + rs.getDouble(rs.getColumnIndex("Amount"));
                            } else if (mode.compareToIgnoreCase("QR Payment") == 0)
                            {
                                qrTotal = qrTotal + rs.getDouble(rs.getColumnIndex("Amount"));
                            } else
                            {
                                // Example: rows Cash 100, Chq 50, Adv Cash 20 and QR Payment 10.
                                // With mmtEnabled 1 this gives cash 100, cheque 50, MMT 20, QR 10
                                // and a total of 180. With any other value the 20 is counted in no
                                // total, the total is 160, and the row is still listed.
                                if (RouteSettings.mmtEnabled == 1)
                                {
                                    mmtTotal = mmtTotal + rs.getDouble(rs.getColumnIndex("Amount"));
                                }
                            }
                            reportRows.add(sRow);
                        }
                    } while (rs.moveToNext());
                }
                // The cursor is closed after the loop, whether or not it had any rows, and before
                // the views are touched.
                rs.close();
                FragmentActivity activity = getActivity();
                // A new adapter is made on each load. It holds the same reportRows list object, so
                // it always shows the latest rebuild.
                PaymentListAdapter adapter = new PaymentListAdapter();
                adapter.activity = activity;
                LayoutInflater.from(activity);
                adapter.items = reportRows;
                adapter.keys = keys;
                adapter.layoutId = R.layout.collecton_list_view;
                adapter.app = (VelmetixPreSalesMain) activity.getApplicationContext();
                listView.setAdapter(adapter);
                // An empty result shows the no-data message in place of the list.
                if ((reportRows == null || reportRows.isEmpty()))
                {
                    noDataView.setVisibility(View.VISIBLE);
                    String messageString = getString(R.string.Msg_No_Data_Available);
                    noDataView.setText(messageString);
                } else
                {
                    noDataView.setVisibility(View.GONE);
                }

                cashCountView.setText("" + ":" + app.currencySymbol + AppUtils.formatDouble(cashTotal, StartupLoader.version));

                chequeCountView.setText("" + ":" + app.currencySymbol + AppUtils.formatDouble(chequeTotal, StartupLoader.version));

                mmtCountView.setText(AppUtils.formatDouble(mmtTotal, StartupLoader.version));

                qrCountView.setText("" + ":" + AppUtils.formatDouble(qrTotal, StartupLoader.version));

                // The two branches differ only in whether mmtTotal joins the sum and in which view
                // shows it. totalText receives the same number without a symbol in both branches.
                if (RouteSettings.mmtEnabled == 1)
                {
                    totalCountMmtView.setText("" + app.currencySymbol + AppUtils.formatDouble(cashTotal + chequeTotal + mmtTotal + qrTotal, StartupLoader.version));
                    totalText = AppUtils.formatDouble(cashTotal + chequeTotal + mmtTotal + qrTotal, StartupLoader.version);
                } else
                {
                    totalText = AppUtils.formatDouble(cashTotal + chequeTotal + qrTotal, StartupLoader.version);
                    totalCountView.setText("" + ":" + app.currencySymbol + AppUtils.formatDouble(cashTotal + chequeTotal + qrTotal, StartupLoader.version));
                }
            }

            // The repair database opened above is closed once the rows and views are done.
            if (fromRepair)
            {
                objRepairDbAdapter.close3();
            }

            // Both calls rely on the host being a ReportsMainV1. If it is not, the cast throws and
            // the catch below logs it.
            updateTitleViews();
            ((ReportsMainV1) listener).initToolBar();
        } catch (Exception ex)
        {
            AppHelper.logException("loadReportsCollnData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds printRows from SalesReportRepository.getCollectionReport, which returns more
     * columns than the screen query: prefix, bank, cheque, invoice and balance fields. printRows
     * must already be a list, and printReport sets one before calling. The same list is returned,
     * even after a logged failure, holding the rows added so far.
     */
    public final ArrayList loadPrintData()
    {
        try
        {
            printRows.clear();

            SalesReportRepository result;
            String[] keys = {"customerName", "mode", "amount"};
            String customerNameColumn = "CustomerName";
            String languageCustomerColumnName = "CustomerNameA";
            if (AppHelper.language != null && AppHelper.language.length() != 0)
            {
                if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
                {
                    customerNameColumn = "CustomerNameA";
                    languageCustomerColumnName = "CustomerName";
                }
            }
            result = new SalesReportRepository(getActivity());
            final Cursor rs = result.getCollectionReport(fromRepair);
            if (rs != null)
            {
                if (rs.moveToFirst())
                {
                    do
                    {
                        HashMap<String, String> sRow = new HashMap<String, String>();
                        String customerName = rs.getString(rs.getColumnIndex(customerNameColumn));
                        if (customerName == null || customerName.length() == 0)
                        {
                            customerName = rs.getString(rs.getColumnIndex(languageCustomerColumnName));
                        }
                        String mode = rs.getString(rs.getColumnIndex("Mode"));
                        String docNo = rs.getString(rs.getColumnIndex("DocumentNumber"));
                        // docPrefix + docNo is the document identity used for duplicate checks. A
                        // null part becomes the text "null", and isCustomerExisting builds its key
                        // the same way, so matches still line up.
                        String docPrefix = rs.getString(rs.getColumnIndex("DocumentPrefix"));

                        String bankDetails = rs.getString(rs.getColumnIndex("BankDetails"));
                        String checkNumber = rs.getString(rs.getColumnIndex("CheckNumber"));
                        String checkDate = rs.getString(rs.getColumnIndex("CheckDate"));
                        // CustomerCode is put before the mode check, but the row is kept only when
                        // mode is not null.
                        sRow.put("CustomerCode", rs.getString(rs.getColumnIndex("CustomerCode")));

                        if (mode != null)
                        {
                            // Only the first row for a customer and document carries the name, the
                            // document and the receipt amount.
                            if (!isCustomerExisting(customerName, docPrefix + docNo, printRows))
                            {
                                sRow.put(keys[0], customerName);
                                sRow.put("DocumentNumber", docNo);
                                sRow.put("DocumentPrefix", docPrefix);
                                sRow.put(keys[1], mode);

                                int custId = rs.getInt(rs.getColumnIndex("CustomerID"));
                                // The amount comes from the repository for the customer and
                                // document, not from this row, so a receipt split over several
                                // lines shows one total, once.
                                String recdAmt = result.getTotalAmountPaid(custId, docNo, docPrefix);
                                sRow.put("RecieptAmount", recdAmt);

                                sRow.put("CheckNumber", checkNumber);
                                sRow.put("CheckDate", checkDate);
                                sRow.put("BankDetails", bankDetails);

                            } else
                            {
                                // Same customer and document as an earlier row: values already printed are blanked
                                sRow.put(keys[0], "");
                                sRow.put("DocumentNumber", "");
                                sRow.put("DocumentPrefix", "");
                                sRow.put("RecieptAmount", "");

                                // A mode of the text "null" or an empty mode leaves the mode and
                                // the bank and cheque keys unset at this step. The checks below
                                // can still add the bank and cheque values.
                                if (mode.equalsIgnoreCase("null") || mode.equalsIgnoreCase(""))
                                {

                                } else
                                {
                                    // containsValue looks through every earlier print row, of any
                                    // customer, under the "mode" key. Example: rows for document A
                                    // with Cash, then Chq, then Chq again; the third row gets a
                                    // blank mode.
                                    if (containsValue(mode, keys[1], printRows))
                                    {
                                        sRow.put(keys[1], "");

                                    } else
                                    {
                                        sRow.put(keys[1], mode);

                                    }
                                    // Raw values are stored first. The three checks below then
                                    // blank any value that an earlier row already holds under the
                                    // same key.
                                    sRow.put("BankDetails", bankDetails);
                                    sRow.put("CheckDate", checkDate);
                                    sRow.put("CheckNumber", checkNumber);
                                }

                                // Bank details, cheque date and cheque number are each blanked
                                // when an identical value already appears in any earlier print
                                // row. A null value, the text "null" or an empty value skips the
                                // check and keeps whatever was stored above.
                                if (bankDetails != null)
                                {
                                    if (bankDetails.equalsIgnoreCase("null") || bankDetails.equalsIgnoreCase(""))
                                    {

                                    } else
                                    {
                                        if (containsValue(bankDetails, "BankDetails", printRows))
                                        {
                                            sRow.put("BankDetails", "");

                                        } else
                                        {
                                            sRow.put("BankDetails", bankDetails);
                                        }
                                    }
                                }

                                if (checkDate != null)
                                {
                                    if (checkDate.equalsIgnoreCase("null") || checkDate.equalsIgnoreCase(""))
                                    {

                                    } else
                                    {
                                        if (containsValue(checkDate, "CheckDate", printRows))
                                        {
                                            sRow.put("CheckDate", "");

                                        } else
                                        {
                                            sRow.put("CheckDate", checkDate);
                                        }
                                    }
                                }

                                if (checkNumber != null)
                                {
                                    if (checkNumber.equalsIgnoreCase("null") || checkNumber.equalsIgnoreCase(""))
                                    {

                                    } else
                                    {
                                        if (containsValue(checkNumber, "CheckNumber", printRows))
                                        {
                                            sRow.put("CheckNumber", "");

                                        } else
                                        {
                                            sRow.put("CheckNumber", checkNumber);
                                        }
                                    }
                                }
                            }

                            // These keys are set on every kept row, duplicates included. mode1 and
                            // CheckDate1 hold the mode and cheque date before any blanking, so
                            // builders can read them even where the visible columns are blank.
                            sRow.put("TransactionKey", rs.getString(rs.getColumnIndex("TransactionKey")));
                            sRow.put("DivisionID", rs.getString(rs.getColumnIndex("DivisionID")));
                            sRow.put("LoyaltyPoints", rs.getString(rs.getColumnIndex("LoyaltyPoints")));
                            sRow.put("customerID", rs.getString(rs.getColumnIndex("CustomerID")));
                            sRow.put("TransmitIndicator", rs.getString(rs.getColumnIndex("TransmitIndicator")));
                            sRow.put("InvoicePrefix", rs.getString(rs.getColumnIndex("InvoicePrefix")));
                            sRow.put("InvoiceNumber", rs.getString(rs.getColumnIndex("InvoiceNumber")));
                            sRow.put("AmountPaid", rs.getString(rs.getColumnIndex("AmountPaid")));
                            sRow.put("mode1", mode);
                            sRow.put("CheckDate1", checkDate);
                            sRow.put("BalanceDueAmount", rs.getString(rs.getColumnIndex("BalanceDueAmount")));
                            printRows.add(sRow);
                        }
                    } while (rs.moveToNext());
                }
                rs.close();
            }
        } catch (Exception ex)
        {
            AppHelper.logException("loadReportsCollnDataPrint", ex, getClass().getSimpleName());
        }
        return printRows;
    }

    /**
     * True when an earlier row's customerName equals custName and its DocumentPrefix +
     * DocumentNumber equals docNumber. Rows that were blanked hold empty name and document values,
     * so only the first row of each group can match. If an earlier row has a null customerName,
     * equals throws, the catch logs it, and false is returned.
     */
    public final boolean isCustomerExisting(String custName, String docNumber, ArrayList printRows)
    {
        boolean exists = false;
        try
        {
            for (int i = 0; i < printRows.size(); i++)
            {
                String docNo = (String) ((HashMap) printRows.get(i)).get("DocumentNumber");
                String docPre = (String) ((HashMap) printRows.get(i)).get("DocumentPrefix");
                String docNoCheck = docPre + docNo;
                if (((String) ((HashMap) printRows.get(i)).get("customerName")).equals(custName) && docNoCheck.equals(docNumber))
                {
                    return true;
                }
            }
        } catch (Exception ex)
        {
            AppHelper.logException("isCustomerExisting", ex, getClass().getSimpleName());
        }
        return exists;
    }

    /**
     * True when any earlier row holds exactly custName, compared with case, under the given key.
     * Rows where the key is absent or null are skipped.
     */
    public final boolean containsValue(String custName, String key, ArrayList printRows)
    {
        boolean exists = false;
        try
        {
            for (int i = 0; i < printRows.size(); i++)
            {
                if (((HashMap) printRows.get(i)).get(key) != null)
                {
                    if (((String) ((HashMap) printRows.get(i)).get(key)).equals(custName))
                    {
                        return true;
                    }
                }
            }
        } catch (Exception ex)
        {
            AppHelper.logException("isColumnExisiting", ex, getClass().getSimpleName());
        }
        return exists;
    }

    /**
     * Picks the output by LocationSettings.distributorName. showPDF is honored only in the first
     * branch, and only when pdfReportMode is 1. Otherwise text is built, saved to
     * DailyCollectionReport.txt and sent to a printer.
     */
    public final void printReport(boolean showPDF)
    {
        try
        {
            if (LocationSettings.distributorName.contains(AppConstants.DEFAULT_CLIENT))
            {
                // loadPrintData clears the list before filling it, so the list has to exist before
                // the call.
                printRows = new ArrayList<>();
                printRows = loadPrintData();
                AppHelper.writeLogWithLevel(2, "btnPrint", getClass().getSimpleName(), "NAV");

                if (showPDF && LocationSettings.pdfReportMode == 1)
                {
                    DailyCollectionReport2 report = new DailyCollectionReport2();
                    report.generate(getActivity(), printRows);

                    // The viewer opens ReportsCollection.pdf under AppConstants.EXPORT_PATH.
                    String fileName = AppConstants.EXPORT_PATH + "/ReportsCollection.pdf";
                    AppUtils.viewPdf(getActivity(), fileName);
                } else
                {
                    String reportString = null;
                    // Here the distributor name must equal ALT_FORMAT_CLIENT, ignoring case, and
                    // routePrinter must be 2. The outer test only needs the name to contain
                    // DEFAULT_CLIENT.
                    if (LocationSettings.distributorName.equalsIgnoreCase(AppConstants.ALT_FORMAT_CLIENT) && RouteSettings.routePrinter == 2)
                    {
                        DailyCollectionReport3 report = new DailyCollectionReport3();
                        reportString = report.buildReport(printRows);
                    } else
                    {
                        DailyCollectionReport report = new DailyCollectionReport();
                        report.companyName = "NORTHWIND TRADING CO";
                        // The report's totals start at zero. Then, on one builder, a separator,
                        // the receipts, three blank lines, another separator and the collection
                        // summary are appended in that order.
                        report.cashTotal = 0.0;
                        report.cdcTotal = 0.0;
                        report.pdcTotal = 0.0;
                        report.totalPaid = 0.0;
                        StringBuilder builder = null;
                        try
                        {
                            builder = new StringBuilder();
                            report.appendSeparator(builder);
                            report.appendReceipts(builder, printRows);
                            builder.append(AppUtils.repeatString(3, "\r\n"));
                            report.appendSeparator(builder);
                            report.appendCollectionSummary(builder);
                        } catch (Exception ex)
                        {
                            AppHelper.logException("generateOrderReport", ex, DailyCollectionReport.class.getSimpleName());
                        }
                        // The builder is created first in the try, so an exception partway through
                        // still leaves it set. The partial text is then saved and printed.
                        reportString = builder != null ? builder.toString() : null;
                    }

                    AppUtils.writeToFile(reportString, "DailyCollectionReport.txt");
                    PrinterHelper printHelper = new PrinterHelper(getActivity());
                    printHelper.printText(reportString, "", "");
                }
            } else
            {
                // Another distributor name goes to the Zebra printer helper with a report from
                // ReceiptReportBuilder. Every other distributor only sees the cannot-perform
                // message.
                if (LocationSettings.distributorName.contains("ALBAHAR"))
                {
                    printRows = new ArrayList<>();
                    printRows = loadPrintData();
                    ReceiptReportBuilder objRepBuilder = new ReceiptReportBuilder();
                    String reportString = null;
                    StringBuilder builder = null;
                    try
                    {
                        builder = new StringBuilder();
                        objRepBuilder.appendCollectionTitle(builder);
                        objRepBuilder.appendReceiptRows(builder, printRows);
                    } catch (Exception ex)
                    {
                        AppHelper.logException("generateDailySalesReport", ex, ReceiptReportBuilder.class.getSimpleName());
                    }
                    if (builder != null)
                    {
                        reportString = builder.toString();
                    }
                    // The count returned by getPrintedCount is passed as the helper's DPI
                    // argument.
                    int DPI = objRepBuilder.getPrintedCount();
                    AppUtils.writeToFile(reportString, "DailyCollectionReport.txt");
                    ZebraPrinterHelper printHelper = new ZebraPrinterHelper(getActivity(), DPI);
                    printHelper.printReport(reportString, "", "logo_albahara_reverse.JPG");
                } else
                {
                    MessageBuilder.create(getActivity(), 0, 1, getString(R.string.msg_cant_perform_operation)).show();
                }
            }
        } catch (Exception ex)
        {
            AppHelper.logException("btnPrint", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {

            // The host must implement Marker2. loadCollectionData, updateTitleViews and
            // onCreateView also cast it to ReportsMainV1, and the cast in onCreateView has no
            // catch around it.
            listener = (Marker2) activity;

        } catch (ClassCastException e)
        {

            // The exception is rethrown, so attaching to a host of any other type fails at once.
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * The order matters. fromRepair, the views, app and noDataView must all be set before
     * loadCollectionData runs, because it reads and writes each of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reports_colln_layout, container, false);
        // An intent without the extra reads as false, meaning the app's main database.
        fromRepair = getActivity().getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
        listView = (ListView) rootView.findViewById(R.id.listView_ReportsColln);
        reportRows = new ArrayList<>();

        cashCountView = (TextView) rootView.findViewById(R.id.txt_cashCount);
        chequeCountView = (TextView) rootView.findViewById(R.id.txt_ChequeCount);
        totalCountView = (TextView) rootView.findViewById(R.id.txt_TotalCount);
        qrCountView = (TextView) rootView.findViewById(R.id.txt_qrCount);
        dbHelper = new VoidTransactionService(getActivity());
        mmtCountView = (TextView) rootView.findViewById(R.id.txt_MMTCount);
        totalView = (TextView) rootView.findViewById(R.id.txt_Total);
        mmtLayout = (LinearLayout) rootView.findViewById(R.id.layputMMT);
        totalCountMmtView = (TextView) rootView.findViewById(R.id.txt_TotalCountMMT);

        LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.lstTitle);

        // The list header layout is always hidden in this fragment.
        titleLayout.setVisibility(View.GONE);

        // Only one of two footer sets shows. The MMT layout appears when mmtEnabled is 1, and
        // otherwise the total label and total count appear.
        if (RouteSettings.mmtEnabled == 1)
        {
            mmtLayout.setVisibility(View.VISIBLE);
        } else
        {
            mmtLayout.setVisibility(View.GONE);
            totalView.setVisibility(View.VISIBLE);
            totalCountView.setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = rootView.findViewById(R.id.toolbar_footer);
        toolbar.inflateMenu(R.menu.menu_toolbar_footer);
        app = (VelmetixPreSalesMain) getActivity().getApplicationContext();

        noDataView = (TextView) rootView.findViewById(R.id.tvNoData);
        ((ReportsMainV1) listener).initToolBar();
        loadCollectionData();
        // Long-press handling is attached only when the route type is 1 or 2 and
        // voidCollectionFlag is 1. Otherwise the rows cannot be picked for voiding from this
        // screen.
        if ((RouteSettings.routeType == 1 || RouteSettings.routeType == 2) && LocationSettings.voidCollectionFlag == 1)
        {
            try
            {
                listView.setOnItemLongClickListener(new AssetTrackingRef(this, 2));
            } catch (Exception ex)
            {
                AppHelper.logException("setOnClickProperty", ex, getClass().getSimpleName());
            }
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Logs a screen view on every resume, not only on first creation.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Copies the totals into the host ReportsMainV1 title area, but only while its titleValuesSet
     * is false. The QR block sets the flag, so later reloads, such as the one after a void, leave
     * the host title values as they were. A positive value is shown with the currency symbol in
     * the default color; zero or a negative value is shown in red without the symbol.
     */
    public final void updateTitleViews()
    {
        ReportsMainV1 reportsMain = (ReportsMainV1) listener;
        if (RouteSettings.mmtEnabled == 1)
        {
            mmtLayout.setVisibility(View.VISIBLE);
            try
            {
                if (!reportsMain.titleValuesSet)
                {
                    reportsMain.mmtLayout.setVisibility(View.VISIBLE);
                    reportsMain.collectionTitleLayout.setVisibility(View.GONE);
                    // Example: totalText "0.00" parses to 0.0, so totalCountMmt shows "0.00" in
                    // red with no currency symbol.
                    if (AppUtils.toDouble(totalText) > 0.0)
                    {
                        reportsMain.totalCountMmt.setText(reportsMain.app.currencySymbol + totalText);
                        reportsMain.totalCountMmt.setTextColor(reportsMain.getResources().getColor(R.color.txt_default));
                    } else
                    {
                        reportsMain.totalCountMmt.setText(totalText);
                        reportsMain.totalCountMmt.setTextColor(reportsMain.getResources().getColor(R.color.red));
                    }
                }
            } catch (Exception ex)
            {
                AppHelper.logException("titleValueCheque", ex, reportsMain.getClass().getSimpleName());
            }
            // The MMT total is re-formatted here from the raw sum, not taken from the footer
            // view's text.
            String mmtTotalText = AppUtils.formatDouble(mmtTotal, StartupLoader.version);
            try
            {
                if (!reportsMain.titleValuesSet)
                {
                    reportsMain.mmtLayout.setVisibility(View.VISIBLE);
                    reportsMain.collectionTitleLayout.setVisibility(View.GONE);
                    if (AppUtils.toDouble(mmtTotalText) > 0.0)
                    {
                        reportsMain.mmtCount.setText(reportsMain.app.currencySymbol + mmtTotalText);
                        reportsMain.mmtCount.setTextColor(reportsMain.getResources().getColor(R.color.txt_default));
                    } else
                    {
                        reportsMain.mmtCount.setText(mmtTotalText);
                        reportsMain.mmtCount.setTextColor(reportsMain.getResources().getColor(R.color.red));
                    }
                }
            } catch (Exception ex)
            {
                AppHelper.logException("valueMMTCount", ex, reportsMain.getClass().getSimpleName());
            }
        } else
        {
            // Without MMT the collection title and total layouts are shown. titleValue keeps the
            // currency symbol whether or not the total is positive; only its color changes.
            try
            {
                if (!reportsMain.titleValuesSet)
                {
                    reportsMain.mmtLayout.setVisibility(View.GONE);
                    reportsMain.collectionTitleLayout.setVisibility(View.VISIBLE);
                    reportsMain.totalLayout.setVisibility(View.VISIBLE);
                    if (AppUtils.toDouble(totalText) > 0.0)
                    {
                        reportsMain.titleValue.setText(reportsMain.app.currencySymbol + totalText);
                        reportsMain.titleValue.setTextColor(reportsMain.getResources().getColor(R.color.txt_default));
                    } else
                    {
                        reportsMain.titleValue.setText(reportsMain.app.currencySymbol + totalText);
                        reportsMain.titleValue.setTextColor(reportsMain.getResources().getColor(R.color.red));
                    }
                }
            } catch (Exception ex)
            {
                AppHelper.logException("titleValueListenerCollection", ex, reportsMain.getClass().getSimpleName());
            }
        }
        // Each block has its own catch, so a failure in one block still lets the following blocks
        // run.
        String cashTotalText = AppUtils.formatDouble(cashTotal, StartupLoader.version);
        try
        {
            if (!reportsMain.titleValuesSet)
            {
                reportsMain.totalLayout.setVisibility(View.VISIBLE);
                if (AppUtils.toDouble(cashTotalText) > 0.0)
                {
                    reportsMain.cashText.setText(reportsMain.app.currencySymbol + cashTotalText);
                    reportsMain.cashText.setTextColor(reportsMain.getResources().getColor(R.color.txt_default));
                } else
                {
                    reportsMain.cashText.setText(cashTotalText);
                    reportsMain.cashText.setTextColor(reportsMain.getResources().getColor(R.color.red));
                }
            }
        } catch (Exception ex)
        {
            AppHelper.logException("titleValueCash", ex, reportsMain.getClass().getSimpleName());
        }

        String chequeTotalText = AppUtils.formatDouble(chequeTotal, StartupLoader.version);
        try
        {
            if (!reportsMain.titleValuesSet)
            {
                reportsMain.totalLayout.setVisibility(View.VISIBLE);
                if (AppUtils.toDouble(chequeTotalText) > 0.0)
                {
                    reportsMain.chequeText.setText(reportsMain.app.currencySymbol + chequeTotalText);
                    reportsMain.chequeText.setTextColor(reportsMain.getResources().getColor(R.color.txt_default));
                } else
                {
                    reportsMain.chequeText.setText(chequeTotalText);
                    reportsMain.chequeText.setTextColor(reportsMain.getResources().getColor(R.color.red));
                }
            }
        } catch (Exception ex)
        {
            AppHelper.logException("titleValueCheque", ex, reportsMain.getClass().getSimpleName());
        }

        // The QR block runs last and sets titleValuesSet, so earlier blocks in the same call all
        // see the flag still false.
        String qrTotalText = AppUtils.formatDouble(qrTotal, StartupLoader.version);
        try
        {
            if (!reportsMain.titleValuesSet)
            {
                reportsMain.totalLayout.setVisibility(View.VISIBLE);
                // Title values are filled only once
                reportsMain.titleValuesSet = true;
                if (AppUtils.toDouble(qrTotalText) > 0.0)
                {
                    reportsMain.qrPaymentText.setText(reportsMain.app.currencySymbol + qrTotalText);
                    reportsMain.qrPaymentText.setTextColor(reportsMain.getResources().getColor(R.color.txt_default));
                } else
                {
                    reportsMain.qrPaymentText.setText(qrTotalText);
                    reportsMain.qrPaymentText.setTextColor(reportsMain.getResources().getColor(R.color.red));
                }
            }
        } catch (Exception ex)
        {
            AppHelper.logException("titleValueQR", ex, reportsMain.getClass().getSimpleName());
        }
    }
}
