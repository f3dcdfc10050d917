/*
 * Prints a sales document as fixed-width 80-column text to a paired Bluetooth printer, run as an
 * AsyncTask. onPreExecute shows a progress dialog, finds the bonded device whose address equals
 * AppHelper.btPrinterAddress and opens an RFCOMM socket on the serial port UUID. doInBackground
 * then calls generateReport only if that connect succeeded, and onPostExecute dismisses the
 * dialog, broadcasts statusCode with reportName and closes the socket. generateReport takes the
 * item list from the caller or from the database, depending on LocationSettings.quantityMode, and
 * picks one of two layouts, each run as header, column captions, item rows and footer in that
 * order. Those steps share linesOnPage, pageNumber and firstPage for paging, and the item methods
 * add into the running totals the footers print, so a footer must come after the item rows.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import app.error.ViewUtils2;

import app.listeners.SortComparator;

import app.model.OrderLine2;

import app.report.PrintDataQuery;

import app.ui3.ListRunnable;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Uses the raw AsyncTask type, so doInBackground takes Object[] and returns Object; it always
 * returns null, and onPostExecute only passes that value on to super.
 */
public final class BluetoothReportPrinter2 extends AsyncTask
{
  // Serial port profile (SPP) service UUID
  public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

  /**
   * Null until onPreExecute finds a bonded device whose address equals the configured printer
   * address.
   */
  public BluetoothDevice device;
  /**
   * Opened and connected in onPreExecute and closed in onPostExecute; every print method writes to
   * outputStream, which stays null if the connect failed, and doInBackground then prints nothing.
   */
  public BluetoothSocket socket;
  public OutputStream outputStream;
  public InputStream inputStream;
  /**
   * Reset to a fresh 1024-byte buffer and offset 0 just before the ListRunnable thread is started
   * with this instance in onPreExecute.
   */
  public byte[] readBuffer;
  public int readOffset;
  /**
   * Created in generateReport before loadTransactionItems uses it; null before that.
   */
  public PrintDataQuery reportDataSource;
  public ProgressDialog progressDialog;
  /**
   * Scratch fields the item methods overwrite for each line, so they only ever hold the line
   * currently being printed.
   */
  public String itemCode, itemName, itemNameAlt, itemUnit;
  /**
   * Running totals that the item methods add to and the footers print. They start at zero, as Java
   * field defaults or explicit initialisers, and nothing resets them, which works because an
   * AsyncTask instance can execute only once. balanceDue is set by the header methods from
   * BalanceDueAmount.
   */
  public double itemPrice, totalQuantity, totalNetAmount=0, lineDiscount, lineNetAmount, totalDiscount, grossTotal, balanceDue=0;
  /**
   * Sum of the integer quantities when quantityMode is not 0; in mode 0 the decimal sum goes to
   * totalQuantity instead.
   */
  public int totalCases;
  /**
   * Raw TotalQuantity text from the header map; printDocumentHeader parses it, and a negative
   * value switches the title to the damage or return wording.
   */
  public String totalQuantityText;
  /**
   * Title parts built by printDocumentHeader; each stays empty when none of its cases match, e.g.
   * saleType when the total is negative and the first line's transaction code is neither 2 nor 3.
   */
  public String divisionName = "";
  public String saleType="";
  public String documentTitle="";
  public String paymentLabel="";
  public String arabicTitle="";
  public String headerTitleArabic = "";
  /**
   * The lines being printed: the caller's list in quantity mode 0, otherwise a list read by
   * loadTransactionItems, or null if that read fails, which stops generateReport. The header
   * methods call items.size(), so it must be set before any of them runs.
   */
  public ArrayList items;
  public final ArrayList sourceItems;
  public final FragmentActivity activity;
  /**
   * Header values read as strings under the keys DocumentPrefix, DocumentNumber, BalanceDueAmount,
   * TotalQuantity, PaymentType and VisitKey.
   */
  public final HashMap documentFields;
  public final int documentKind;
  public int documentType;
  /**
   * Code sent in the broadcast from onPostExecute. It is set to 5 or 4 by the adapter checks, to 0
   * or 1 on errors and to 2 when a footer finishes; it keeps its default 0 when nothing sets it.
   */
  public int statusCode;
  /**
   * Set only after socket.connect returns; while it is false doInBackground prints nothing.
   */
  public boolean connected = false;
  public final String reportName;
  /**
   * Passed by doInBackground as generateReport's fourth argument, which loadTransactionItems uses
   * as the transaction key.
   */
  public final int promoFlag;
  /**
   * True until an item method starts the second page. While it is true, the caption methods print
   * no page label and the footers pad to 66 lines instead of 65.
   */
  public boolean firstPage=true;
  /**
   * Used only in printItemsTable, as the count that remaining must exceed before a later page can
   * break.
   */
  public final int maxLinesFirstPage = 10;
  /**
   * Items per page in the page totals of printOrderHeader and printInvoiceHeader, and the per-page
   * item limit on later pages of printItemsTable.
   */
  public final int maxLinesPerPage = 13;
  /**
   * Lines written on the current page. The print methods add the lines they write, and the page
   * breaks and footers pad with blank lines up to a fixed count minus this value; each page break
   * resets it to 0.
   */
  public int linesOnPage=1;
  /**
   * Current page number, printed by the headers and raised by printColumnHeaders or
   * printOrderHeader each time they run after the first page.
   */
  public int pageNumber=1;


  /**
   * Only stores the arguments; no connection or query happens until the task is executed. In
   * quantity mode 0 the items list is used by reference, so the sort in the item methods reorders
   * the caller's own list.
   */
  public BluetoothReportPrinter2(FragmentActivity fragmentActivity, ArrayList items, HashMap fields, int kind, int promotionFlag, String name)
  {
    activity = fragmentActivity;
    sourceItems = items;
    documentFields = fields;
    documentKind = kind;
    promoFlag = promotionFlag;
    reportName = name;
  }

  /**
   * Page count for itemRows when more than rowsPerPage, else 1. Eight header lines, plus one on a
   * duplicate copy, are added, and the sum is divided by 14 and rounded up. For example,
   * itemRows=20 gives 28/14 = 2 pages, and itemRows=10 with rowsPerPage=7 gives 18/14 = 1
   * remainder 4, so 2 pages.
   */
  public static int countPages(int itemRows, int rowsPerPage)
  {
    int lineCount = 8;
    int criticalLength = 14;
    int pages;
    if (itemRows > rowsPerPage)
    {
      if (PrintTransaction.printRequestCode > 0) {
        lineCount += 1;
      }
      int total = lineCount + itemRows;
      pages = total / criticalLength;
      int remainder = total % criticalLength;
      if (remainder > 0)
      {
        if (remainder > criticalLength) {
          pages += 2;
        } else {
          pages += 1;
        }
      }
    }
    else
    {
      pages = 1;
    }
    return pages;
  }

  /**
   * Picks the threshold for countPages: 6 items when printRequestCode is positive, 7 otherwise.
   * With 7 items a normal print gives 1 page, while a positive-code print gives 9+7 = 16, that is
   * 16/14 = 1 remainder 2, so 2 pages. Returns 0 when an exception is caught.
   */
  public static int getTotalPageCount(int i)
  {
    int j = 0;
    try {
      if(PrintTransaction.printRequestCode>0)
      {
        j = countPages(i, 6);
      }else {
        j = countPages(i, 7);
      }
      }
      catch (Exception ex) {
        AppHelper.logException("getTotalPageCount", ex,
                BluetoothReportPrinter2.class.getSimpleName());
    }
    return j;
  }

  /**
   * Writes the column caption block for the generic layout: a page label line after the first
   * page, then a dashed rule, a line of Arabic captions, a line of English captions and another
   * rule. generateReport calls it once for the first page and printItemsTable calls it at each
   * page break, so pageNumber is raised only when firstPage is false.
   */
  public final void printColumnHeaders()
  {
    try
    {
      OutputStream stream = outputStream;
      if(!firstPage) {
        pageNumber = pageNumber + 1;
        // 70 spaces plus the 10-wide page label fill the 80-column line; the total comes from
        // getTotalPageCount, e.g. Page :2/2 for 10 items on a normal print.
        byte[] buffer = AppUtils.replicateString(70," ").getBytes();
        stream.write(buffer);
        String pageLabel ="Page :" + pageNumber  + "/" + getTotalPageCount(items.size());
        char charTpPadTo = 'R';
        int totalLengthToPadTo = 10;
        String formattedString = AppUtils.padString(pageLabel, totalLengthToPadTo, charTpPadTo);
        buffer=formattedString.getBytes();
        stream.write(buffer);
        buffer="\r\n".getBytes();
        stream.write(buffer);
        linesOnPage = linesOnPage + 1;
      }

      String s = AppUtils.replicateString(80,"-");
      byte buffer[] = s.getBytes();
      stream.write(buffer);
      buffer= "\r\n".getBytes();
      stream.write(buffer);
      linesOnPage = linesOnPage + 1 ;

      // Arabic column captions
      stream.write(AppUtils.padString(" ", 4, 'R').getBytes());
      // Arabic text goes through DialogFactory.encodeText. English text goes through
      // String.getBytes, which on Android uses UTF-8.
      stream.write(DialogFactory.encodeText("\u0631\u0642\u0645 \u0627\u0644\u0645\u0646\u062a\u062c"));
      stream.write(AppUtils.padString(" ", 3, 'R').getBytes());
      stream.write(DialogFactory.encodeText("\u0648\u0635\u0641 \u0627\u0644\u0645\u0646\u062a\u062c"));
      stream.write(AppUtils.padString(" ", 17, 'R').getBytes());
      stream.write(DialogFactory.encodeText("\u0627\u0644\u0648\u062d\u062f\u0629"));
      stream.write(AppUtils.padString(" ", 1, 'R').getBytes());
      stream.write(DialogFactory.encodeText("\u0627\u0644\u0643\u0645\u064a\u0629"));
      stream.write(AppUtils.padString(" ", 1, 'R').getBytes());
      stream.write(DialogFactory.encodeText("\u0627\u0644\u0633\u0639\u0631"));
      stream.write(AppUtils.padString(" ", 2, 'R').getBytes());
      stream.write(DialogFactory.encodeText("\u0627\u0644\u062e\u0635\u0645%"));
      stream.write(AppUtils.padString(" ", 3, 'R').getBytes());
      stream.write(DialogFactory.encodeText("\u0627\u0644\u0635\u0627\u0641\u064a"));
      stream.write("\r\n".getBytes());
      linesOnPage = linesOnPage + 1;

      // Widths 3,1,12,1,28,1,4,1,4,1,7,2,6,1,8 add up to 80 and match the widths printItemsTable
      // uses for each item row, so a change to one must be made in the other as well.
      s = AppUtils.padString("Sr", 3, 'R')
          + AppUtils.replicateSpaces(1)
          + AppUtils.padString("Item Code", 12, 'R')
          + AppUtils.replicateSpaces(1)
          + AppUtils.padString("Item Description", 28, 'R')
          + AppUtils.replicateSpaces(1)
          + AppUtils.padString("UOM", 4, 'R')
          + AppUtils.replicateSpaces(1)
          + AppUtils.padString("Qty", 4, 'L')
          + AppUtils.replicateSpaces(1)
          + AppUtils.padString("Rate", 7, 'L')
          + AppUtils.replicateSpaces(2)
          + AppUtils.padString("Disc%", 6, 'L')
          + AppUtils.replicateSpaces(1)
          + AppUtils.padString("Net", 8, 'L');
      stream.write(s.getBytes());
      stream.write("\r\n".getBytes());
      linesOnPage = linesOnPage + 1;

      s= AppUtils.replicateString(80,"-");
      stream.write(s.getBytes());
      stream.write("\r\n".getBytes());
      linesOnPage = linesOnPage + 1 ;
    }
    catch (Exception ex)
    {
      // A write failure is logged and the rest of the block is skipped; linesOnPage then counts
      // only the lines written before the failure.
      AppHelper.logException("generateOrderHeader", ex, BluetoothReportPrinter2.class.getSimpleName());
    }
  }

  /**
   * Column caption block for the invoice layout: an optional page label line, then a rule, two
   * caption lines and a rule. generateReport calls it once after printInvoiceHeader, and
   * printItemLines calls it at each page break.
   */
  public final void printOrderHeader()
  {
    try
    {
      if (!firstPage)
      {
        pageNumber = pageNumber + 1;
        OutputStream outputstream = outputStream;
        // 70 spaces and the 10-wide page label fill the line; the total here comes from the
        // items-per-page formula below, not from getTotalPageCount.
        outputstream.write(AppUtils.replicateString(70," ").getBytes());
        StringBuilder pageLabel = new StringBuilder("Page :").append(pageNumber).append("/");
        int itemCount = items.size();
        int pageCount;
        // Page total for the invoice layout is ceil(itemCount / 13) from 13 items up, else 1. For example,
        // 27 items give 2 remainder 1, so 3 pages.
        if (itemCount >= 13)
        {
          pageCount = itemCount / maxLinesPerPage;
          int linesOnLastPage = itemCount % maxLinesPerPage;
          if (linesOnLastPage > 0)
          {
            if (linesOnLastPage > maxLinesPerPage)
              pageCount += 2;
            else
              pageCount += 1;
          }
        } else
        {
          pageCount = 1;
        }
        outputstream.write(AppUtils.padString(pageLabel.append(pageCount).toString(), 10, 'R').getBytes());
        outputstream.write("\r\n".getBytes());
        linesOnPage = linesOnPage + 1;
      }

      OutputStream stream = outputStream;
      String value7 = AppUtils.replicateString(80, "-") + "\r\n";
      stream.write(value7.getBytes());

      // Widths 2,1,12,1,24,1,4,1,4,1,7,2,11,1,8 total 80 and match the item row of printItemLines;
      // the second caption line puts its labels under the last two columns only.
      value7 = AppUtils.padString("SN", 2, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("ITEM CODE", 12, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("ITEM DESCRIPTION", 24, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("UOM", 4, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("QTY", 4, 'L') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("U/PRICE", 7, 'L') + AppUtils.replicateSpaces(2)
          + AppUtils.padString("LINE", 11, 'L') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("NET AMT", 8, 'L') + "\r\n";
      stream.write(value7.getBytes());

      value7 = AppUtils.padString("", 2, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("", 12, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("", 24, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("", 4, 'R') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("", 4, 'L') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("", 7, 'L') + AppUtils.replicateSpaces(2)
          + AppUtils.padString("DISC KD", 11, 'L') + AppUtils.replicateSpaces(1)
          + AppUtils.padString("KD.", 8, 'L') + "\r\n";
      stream.write(value7.getBytes());

      value7 = AppUtils.replicateString(80, "-") + "\r\n";
      stream.write(value7.getBytes());
      // All four lines are counted together after the writes, so if any write throws, none of them
      // are counted.
      linesOnPage += 4;
    }
    catch (Exception exception)
    {
      AppHelper.logException("generateOrderHeader", exception, BluetoothReportPrinter2.class.getSimpleName());
    }

  }

  /**
   * Writes the customer and document block of the invoice layout as two 40-column halves per line:
   * customer data on the left and document data on the right, taken from CustomerData,
   * LocationSettings and SalesmanRepository. It also stores balanceDue and totalQuantityText, and
   * it needs items already set because the page total calls items.size().
   */
  public final void printInvoiceHeader(HashMap hashmap)
  {
    try
    {

      String salesPrefix = (String)hashmap.get("DocumentPrefix");
      // The number goes through AppUtils.toInt and is printed joined to the prefix with a hyphen,
      // e.g. prefix INV and number 42 print as INVOICE NO : INV-42.
      int salesNumber = AppUtils.toInt((String)hashmap.get("DocumentNumber"));
      balanceDue = AppUtils.toDouble((String)hashmap.get("BalanceDueAmount"));
      Calendar calendar = Calendar.getInstance();
      // The printed date is the device's current time, not a value from the header map, formatted
      // with the configured locale code.
      SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
          new Locale(LocationSettings.localeCode));
      String visitDate = simpledateformat.format(calendar.getTime());
      totalQuantityText = (String)hashmap.get("TotalQuantity");

      String newLine = "\r\n";
      byte bytesNew[] = newLine.getBytes();
      OutputStream stream = outputStream;
      stream.write(bytesNew);

      char zeroRight = 'R';
      String letterAmount = AppUtils.padString("Bill to Code : "+CustomerData.billToCustomer, 40, zeroRight);
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("INVOICE NO : "+salesPrefix+"-"+salesNumber, 40, zeroRight) + newLine;
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("Bill to   "+CustomerData.customerName, 38, zeroRight);
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount=AppUtils.replicateSpaces(2);
      bytesNew= letterAmount.getBytes();
      stream.write(bytesNew);

      // pageNumber is still 1 here, since only the captions printed at a page break raise it. The
      // total repeats printOrderHeader's formula: 12 items give 1 through the else branch, 13 give
      // 13/13 = 1 with no remainder, and 14 give 2.
      letterAmount="Page No. : "+pageNumber+" of ";
      int perPage = items.size();
      int pageCount;
      if (perPage >= 13)
      {
        pageCount = perPage / maxLinesPerPage;
        int remainder = perPage % maxLinesPerPage;
        if (remainder > 0)
        {
          if (remainder > maxLinesPerPage)
            pageCount += 2;
          else
            pageCount += 1;
        }
      }
      else
      {
        pageCount = 1;
      }
      letterAmount += pageCount;

      letterAmount = AppUtils.padString(letterAmount, 40, zeroRight) + newLine;
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("Name & Address : ", 17, 'R');
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);
      // The Arabic customer name is written through DialogFactory.encodeText with no width
      // padding, so this line's width depends on the name.
      bytesNew = DialogFactory.encodeText(CustomerData.customerNameA);
      stream.write(bytesNew);
      bytesNew = (AppUtils.replicateSpaces(5) + newLine).getBytes();
      stream.write(bytesNew);

      bytesNew = (AppUtils.replicateSpaces(5)+ AppUtils
          .padString(CustomerData.address1, 35, 'R')).getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("Date & Time : "+visitDate, 40, zeroRight) + newLine;
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      bytesNew = (AppUtils.replicateSpaces(5)+ AppUtils
          .padString(CustomerData.address2 + CustomerData.address3, 35,'R')).getBytes();
      stream.write(bytesNew);

      String sectorDesc = "";
      try
      {
        // A failing or empty category lookup leaves the sector blank; any exception is logged and
        // the header carries on.
        Cursor cursor = CustomerData.getCustomerCategoryDescription(CustomerData.categoryNumber7,activity);
          if (cursor != null) {
              if (cursor.moveToFirst()) {
                  sectorDesc = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
              }
            cursor.close();
          }
      }
      catch (Exception ex)
      {
        AppHelper.logException("getStorageClass", ex, BluetoothReportPrinter2.class.getSimpleName());
      }
      letterAmount = AppUtils.padString("Sector : "+sectorDesc, 40, zeroRight) + newLine;
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("Tel #"+CustomerData.phone, 40, zeroRight);
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("Location : "+LocationSettings.locationCode, 40, zeroRight) + newLine;
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("Ship To Address: "+CustomerData.customerCode, 40, zeroRight);
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString("Salesman : "+SalesmanRepository.getDisplayName(), 40, zeroRight) + newLine;
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString(AppUtils.replicateSpaces(5)+CustomerData.customerName, 38, zeroRight);
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      letterAmount = AppUtils.padString(AppUtils.replicateSpaces(2)+"Mobile :   SM: "+SalesmanRepository.phone, 40, zeroRight) + newLine;
      bytesNew = letterAmount.getBytes();
      stream.write(bytesNew);

      // Nine lines: the leading blank line plus eight two-column lines.
      linesOnPage += 9;

    }
    catch (Exception ex)
    {
      AppHelper.logException("generateOrderHeader", ex, BluetoothReportPrinter2.class.getSimpleName());
    }
  }

  /**
   * Prints the invoice layout's item rows, three printer lines per item, and adds each line into
   * the running totals. The first 13 items stay on the first page, whose captions generateReport
   * has already printed; at the 14th the page is padded and printOrderHeader is called. On later
   * pages a break needs headerCount above 15 and more than 18 items since the last break.
   */
  public final void printItemLines(ArrayList final_arraylist)
  {
      try
      {
          ArrayList arraylist = final_arraylist;
          // Sorting with SortComparator(7) and then reversing works on the list itself, so when it
          // is the caller's list the caller sees the new order.
          if (LocationSettings.sortOrder == 1) {
              Collections.sort(arraylist, new SortComparator(7));
              Collections.reverse(arraylist);
          }

          int k = 0;
          int linesPrinted = 0;
          int headerCount = 0;
          boolean printHeader = true;
          int orderQty = 0;
          double total = 0.0;
          OutputStream outputStream = this.outputStream;
          while (k < arraylist.size())
          {
              linesPrinted++;

              // printHeader starts true but is cleared here for every first-page item, so no
              // captions are printed before the first break.
              if (firstPage) {
                  if (linesPrinted <= 13) {
                      printHeader = false;
                  } else {
                      // pad the rest of the first page with blank lines
                      for (int j = 1; j <= 65 - linesOnPage; j++) {
                          outputStream.write(AppUtils.replicateString(78, " ").getBytes());
                          outputStream.write("\r\n".getBytes());
                      }
                      // The padding runs up to 65 minus the lines used: with 40 lines used, 25
                      // blank 78-space lines are written and the new page then starts counting at
                      // 0.
                      linesOnPage = 0;
                      firstPage = false;
                      // headerCount is the list size minus this page's counter. With 20 items it
                      // is 20-14 = 6, so the later-page condition never holds and items 14 to 20
                      // all go on the second page.
                      headerCount = arraylist.size() - linesPrinted;
                      linesPrinted = 0;
                      printHeader = true;
                  }
              } else if (headerCount > 15 && linesPrinted > 18) {
                  for (int j = 1; j <= 65 - linesOnPage; j++) {
                      outputStream.write(AppUtils.replicateString(78, " ").getBytes());
                      outputStream.write("\r\n".getBytes());
                  }
                  linesOnPage = 0;
                  headerCount = arraylist.size() - linesPrinted;
                  linesPrinted = 0;
                  printHeader = true;
              }

              if (printHeader) {
                  printOrderHeader();
                  printHeader = false;
              }

              OrderLine2 line = (OrderLine2) arraylist.get(k);
              itemCode = line.itemCode;
              // When the app language is set and isn't the English label, the two descriptions
              // swap, so the row shows the line's itemNameAlt and the line below it shows
              // itemName.
              String currentLang = AppHelper.language;
              if (currentLang != null && currentLang.length() != 0
                      && !currentLang.equalsIgnoreCase(this.activity.getString(R.string.LblText_English))) {
                  itemName = line.itemNameAlt;
                  itemNameAlt = line.itemName;
              } else {
                  itemName = line.itemName;
                  itemNameAlt = line.itemNameAlt;
              }

              itemUnit = line.unitOfMeasure;

              int quantityMode = LocationSettings.quantityMode;
              // Mode 0 takes the quantity as a double in total, and any other mode truncates it to
              // an int in orderQty. Only the variable for the active mode is refreshed, and the
              // code below reads that same one.
              if (quantityMode == 0) {
                  total = line.quantity;
              } else {
                  orderQty = (int) line.quantity;
              }

              // A free good always prints with price and discount zero, whatever values the line
              // holds.
              if (line.isFreeGood == 1) {
                  itemPrice = 0.0D;
                  lineDiscount = 0.0D;
              } else {
                  itemPrice = line.unitPrice;
                  if (quantityMode == 0) {
                      // promotionTotal is applied per unit: it is rounded with roundValue and
                      // multiplied by the quantity, e.g. 0.25 times 4 gives 1.0.
                      lineDiscount = AppUtils.roundValue(line.promotionTotal, StartupLoader.version) * total;
                  } else {
                      lineDiscount = AppUtils.roundValue(line.promotionTotal, StartupLoader.version) * orderQty;
                  }
              }

              // k is raised before the row is built, so the serial column starts at 1.
              k++;
              String s = AppUtils.padString(String.valueOf(k), 2, 'R') + AppUtils.replicateSpaces(1)
                      + AppUtils.padString(itemCode, 12, 'R') + AppUtils.replicateSpaces(1)
                      + AppUtils.padString(itemName, 24, 'R') + AppUtils.replicateSpaces(1)
                      + AppUtils.padString(itemUnit, 4, 'R') + AppUtils.replicateSpaces(1);
              outputStream.write(s.getBytes());

              if (LocationSettings.quantityMode == 0) {
                  // Commas produced by the locale formatting are removed, e.g. 1,250.5 would print
                  // as 1250.5.
                  s = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(total, StartupLoader.version)).replace(",", "");
              } else {
                  s = String.valueOf(orderQty);
              }
              outputStream.write((AppUtils.padString(s, 4, 'L') + AppUtils.replicateSpaces(1)).getBytes());

              String rate = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(itemPrice, StartupLoader.version)).replace(",", "");
              if (line.isFreeGood == 1) {
                  outputStream.write((AppUtils.padString("FOC", 7, 'L') + AppUtils.replicateSpaces(2)).getBytes());
              } else {
                  outputStream.write((AppUtils.padString(rate, 7, 'L') + AppUtils.replicateSpaces(2)).getBytes());
              }

              String itemQty;
              if (LocationSettings.quantityMode == 0) {
                  // Worked line: price 2.5, quantity 4 and promotion 0.25 give gross 10.0,
                  // discount 1.0, net 9.0 and a percent of round(100/10) = 10, shown as 10%. For a
                  // free good both the discount and price times quantity are 0, so 0*100/0 is NaN,
                  // Math.round gives 0 and the text is 0%.
                  totalQuantity = totalQuantity + total;
                  lineNetAmount = AppUtils.roundValue(itemPrice * total, StartupLoader.version) - lineDiscount;
                  grossTotal = grossTotal + AppUtils.roundValue(itemPrice * total, StartupLoader.version);
                  itemQty = String.valueOf((int) Math.round(lineDiscount * 100.0 / (itemPrice * total))).trim() + "%";
              } else {
                  totalCases = totalCases + orderQty;
                  double cases = orderQty;
                  lineNetAmount = AppUtils.roundValue(itemPrice * cases, StartupLoader.version) - lineDiscount;
                  grossTotal = grossTotal + AppUtils.roundValue(itemPrice * cases, StartupLoader.version);
                  itemQty = String.valueOf((int) Math.round(lineDiscount * 100.0 / (itemPrice * cases))).trim() + "%";
              }

              // Net and discount totals grow by one line at a time; gross was added above, before
              // the discount is taken off.
              totalNetAmount = totalNetAmount + lineNetAmount;
              totalDiscount = totalDiscount + lineDiscount;

              double roundedLineNetAmount = AppUtils.roundDecimal(lineNetAmount, StartupLoader.version);
              String strNetAmount;
              if (line.isFreeGood == 1) {
                  strNetAmount = "0.00";
              } else {
                  strNetAmount = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(roundedLineNetAmount, StartupLoader.version)).replace(",", "");
              }
              // A percent of exactly 100% is printed as FOC in place of the percentage.
              String discountText = "FOC";
              if (!itemQty.trim().equalsIgnoreCase("100%")) {
                  discountText = itemQty;
              }
              // The discount amount and its percent share one 11-wide column, as the amount
              // followed by (10%) for instance; the double CRLF ends the row and leaves one blank
              // line under it.
              String f = AppUtils.padString(AppUtils.formatDecimal(lineDiscount) + "(" + discountText + ")", 11, 'L')
                      + AppUtils.replicateSpaces(1) + AppUtils.padString(strNetAmount, 8, 'L') + "\r\n\r\n";
              outputStream.write(f.getBytes());

              // The second description is cut to 50 characters, indented 16 spaces and encoded
              // through DialogFactory.encodeText; when it is absent, an empty line keeps each item
              // at three printer lines.
              if (itemNameAlt != null && !itemNameAlt.isEmpty()) {
                  if (itemNameAlt.length() > 50) {
                      itemNameAlt = itemNameAlt.substring(0, 50);
                  }
                  outputStream.write(AppUtils.replicateString(16, " ").getBytes());
                  outputStream.write(DialogFactory.encodeText(itemNameAlt));
                  outputStream.write("\r\n".getBytes());
              } else {
                  outputStream.write("\r\n".getBytes());
              }

              // Advances by 3 per item.
              linesOnPage = linesOnPage + 3;
          }
      }
      catch (Exception exception)
      {
          AppHelper.logException("generateItemTrnDetails", exception, BluetoothReportPrinter2.class.getSimpleName());
      }
  }

    /**
     * Prints the generic layout's item rows and adds the net and quantity totals; unlike
     * printItemLines it leaves grossTotal and totalDiscount unchanged. Each item takes three
     * lines: the second description first, then the row and a blank line. The first page holds 8
     * items, or 7 when printRequestCode is positive, and later pages break after 13 items only
     * while remaining, the list size minus the counter at the last break, is above 10.
     */
    public final void printItemsTable(ArrayList arraylist)
    {
        try
        {
            if (LocationSettings.sortOrder == 1)
            {
              Collections.sort(arraylist, new SortComparator(7));
              Collections.reverse(arraylist);
            }
            int i3 = 0;
            int linesPrinted = 0;
            int remaining = 0;
            int firstPageLimit = 8;
            boolean printHeader = true;
            int orderQty = 0;
            double unitPrice = 0.0;

          while (i3 < arraylist.size())
          {
              OutputStream out2 = outputStream;
              linesPrinted++;

              if (firstPage)
              {
                if (PrintTransaction.printRequestCode > 0)
                {
                  firstPageLimit = 7;
                }
                if (linesPrinted <= firstPageLimit)
                {
                  printHeader = false;
                }
                else
                {
                  // pad the rest of the first page with blank lines
                  for (int j = 1; j <= 67 - linesOnPage; j++)
                  {
                    out2.write(AppUtils.replicateString(78, " ").getBytes());
                    out2.write("\r\n".getBytes());
                  }

                  // With 30 lines used, 67-30 = 37 blank 78-space lines finish the page; this
                  // layout pads to 67 where printItemLines pads to 65.
                  linesOnPage = 0;
                  firstPage = false;
                  // Example with 20 items on a normal print: the break comes at the 9th item and
                  // remaining = 20-9 = 11. The 9th item is counter 0 on the new page, so the next
                  // break would need a 23rd list item, and items 9 to 20 all stay on page two.
                  remaining = arraylist.size() - linesPrinted;
                  linesPrinted = 0;
                  printHeader = true;
                }
              }
              else if (remaining > maxLinesFirstPage && linesPrinted > maxLinesPerPage)
              {
                for (int j = 1; j <= 67 - linesOnPage; j++)
                {
                  out2.write(AppUtils.replicateString(78, " ").getBytes());
                  out2.write("\r\n".getBytes());
                }

                linesOnPage = 0;
                remaining = arraylist.size() - linesPrinted;
                linesPrinted = 0;
                printHeader = true;
              }


              if (printHeader)
              {
                  // Five blank lines come before the captions on each new page, and
                  // printColumnHeaders then adds the page label because firstPage is already
                  // false.
                  out2.write("\r\n".getBytes());
                  out2.write("\r\n".getBytes());
                  out2.write("\r\n".getBytes());
                  out2.write("\r\n".getBytes());
                  out2.write("\r\n".getBytes());
                  linesOnPage = linesOnPage + 5;

                  printColumnHeaders();
                  printHeader = false;
              }

              OrderLine2 line = (OrderLine2)arraylist.get(i3);
              itemCode = line.itemCode;
              String currentLang = AppHelper.language;
              if (currentLang != null && currentLang.length() != 0
                      && !currentLang.equalsIgnoreCase(this.activity.getString(R.string.LblText_English)))
              {
                itemName = line.itemNameAlt;
                itemNameAlt = line.itemName;
              }
              else
              {
                itemName = line.itemName;
                itemNameAlt = line.itemNameAlt;
              }
              itemUnit = line.unitOfMeasure;

              int quantityMode = LocationSettings.quantityMode;
              if (quantityMode == 0)
              {
                  // In mode 0 the local named unitPrice receives the line's quantity, and the rest
                  // of the loop uses it as the quantity; the price is in itemPrice.
                  unitPrice = line.quantity;
              }
              else
              {
                  orderQty = (int)line.quantity;
              }

              if (line.isFreeGood == 1)
              {
                  itemPrice = 0.0D;
                  lineDiscount = 0.0D;
              }
              else
              {
                  itemPrice = line.unitPrice;
                  if (quantityMode == 0) {
                      lineDiscount = AppUtils.roundValue(line.promotionTotal, StartupLoader.version) * unitPrice;
                  } else {
                      lineDiscount = AppUtils.roundValue(line.promotionTotal, StartupLoader.version) * orderQty;
                  }
              }

              // Unlike printItemLines, the second description line is written before the row
              // rather than after it.
              if (itemNameAlt != null && !itemNameAlt.isEmpty())
              {
                if (itemNameAlt.length() > 50)
                {
                  itemNameAlt = itemNameAlt.substring(0, 50);
                }
                out2.write(AppUtils.replicateString(16, " ").getBytes());
                out2.write(DialogFactory.encodeText(itemNameAlt));
                out2.write("\r\n".getBytes());
                linesOnPage = linesOnPage + 1;
              }
              else
              {
                out2.write("\r\n".getBytes());
                linesOnPage = linesOnPage + 1;
              }

              i3++;
              // Widths 3,1,12,1,28,1,4,1, then quantity 4+1, rate 7+2, discount 6+1 and net 8, add
              // up to 80, the same as the captions in printColumnHeaders.
              String value = AppUtils.padString(String.valueOf(i3), 3, 'R') + AppUtils.replicateSpaces(1)
                      + AppUtils.padString(itemCode, 12, 'R') + AppUtils.replicateSpaces(1)
                      + AppUtils.padString(itemName, 28, 'R') + AppUtils.replicateSpaces(1)
                      + AppUtils.padString(itemUnit, 4, 'R') + AppUtils.replicateSpaces(1);
              out2.write(value.getBytes());

              if (LocationSettings.quantityMode == 0)
              {
                  value = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(unitPrice, StartupLoader.version)).replace(",", "");
              }
              else
              {
                value = String.valueOf(orderQty);
              }
              out2.write((AppUtils.padString(value, 4, 'L') + AppUtils.replicateSpaces(1)).getBytes());

              value = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(itemPrice, StartupLoader.version)).replace(",", "");

              if (line.isFreeGood == 1)
              {
                  out2.write((AppUtils.padString("FOC", 7, 'L') + AppUtils.replicateSpaces(2)).getBytes());
              }
              else
              {
                  out2.write((AppUtils.padString(value, 7, 'L') + AppUtils.replicateSpaces(2)).getBytes());
              }

              // The discount column starts as the discount amount. A type-2 promotion with a
              // positive percentage shows that percentage instead, and since roundDecimal returns
              // a double, 5 prints as 5.0%.
              String y = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(lineDiscount, StartupLoader.version)).replace(",","");

              if (line.promotionPercentage>0.0 && line.promotionTypeCode==2) {
                  y = AppUtils.roundDecimal(line.promotionPercentage, StartupLoader.version) + "%";
              }

              // For the company code constant the column is recomputed as a whole percent of price
              // times quantity: price 1.5, quantity 10 and discount 3.0 give 20%. A result of 0 or
              // below prints with no % sign, and a zero line total leaves the earlier text as it
              // was.
              if(LocationSettings.companyCode.equalsIgnoreCase(AppConstants.albaharCompanyCode))
              {
                  double totalExclusiveOfTax;
                  if (LocationSettings.quantityMode == 0) {
                      totalExclusiveOfTax = (itemPrice * unitPrice);
                  } else {
                      totalExclusiveOfTax = (itemPrice * orderQty);
                  }
                  if (totalExclusiveOfTax > 0) {
                      int discountPercent = (int) Math.round(lineDiscount * 100.0 / totalExclusiveOfTax);
                      y = new StringBuilder().append(String.valueOf(discountPercent).trim())
                              .append(discountPercent <= 0 ? "" : "%").toString();
                  }
              }

              // a full discount makes the whole line amount the discount
              if(y.equals("100%")){
                  if (LocationSettings.quantityMode == 0) {
                    lineDiscount = AppUtils.roundValue(itemPrice * unitPrice, StartupLoader.version);
                  }
                  else
                  {
                    lineDiscount = AppUtils.roundValue(itemPrice * orderQty, StartupLoader.version);
                  }
              }

              // Net is price times quantity, rounded, less the discount, so after the 100% case
              // above the net comes out as 0.
              if (LocationSettings.quantityMode == 0)
              {
                totalQuantity = totalQuantity + unitPrice;
                lineNetAmount = AppUtils.roundValue(itemPrice * unitPrice, StartupLoader.version) - lineDiscount;
              }
              else
              {
                totalCases += orderQty;
                lineNetAmount = AppUtils.roundValue(itemPrice * orderQty, StartupLoader.version) - lineDiscount;
              }
              totalNetAmount += lineNetAmount;
              double roundedNetAmount = AppUtils.roundDecimal(lineNetAmount, StartupLoader.version);

              String netAmountText;
              if(line.isFreeGood == 1)
              {
                  netAmountText = "0.00";
              }
              else
              {
                  netAmountText = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(roundedNetAmount, StartupLoader.version)).replace(",", "");
              }

              // This count and the one after the write cover the row and its trailing blank line;
              // the description line was counted when it was written.
              linesOnPage = linesOnPage + 1;

              // Only text that is exactly 100%, ignoring case and surrounding spaces, becomes FOC;
              // a type-2 percentage printed as 100.0% does not match.
              if (y.trim().equalsIgnoreCase("100%"))
              {
                  y = "FOC";
              }

              value = AppUtils.padString(y, 6, 'L');
              value+= AppUtils.replicateSpaces(1);
              value+= AppUtils.padString(netAmountText, 8, 'L');
              value =value.concat("\r\n\r\n");

              out2.write(value.getBytes());
              linesOnPage = linesOnPage + 1;
          }
        }
        catch (Exception ex)
        {
          AppHelper.logException("generateItemTrnDetails", ex, BluetoothReportPrinter2.class.getSimpleName());
        }
    }

  /**
   * Footer of the invoice layout. It writes a rule, grand total and discount lines starting at
   * column 51, a line with the quantity total on the left and the net amount on the right, a rule
   * and a blank line, then blank lines to the end of the page. It reads the totals built by
   * printItemLines and sets statusCode to 2 once every write has succeeded.
   */
  public final void printGrandTotalFooter()
  {
      try
      {
          String netString;
          double value = AppUtils.roundDecimal(totalNetAmount, StartupLoader.version);

          // The figure labelled Cases is the decimal quantity sum in mode 0 and the integer case
          // count otherwise.
          if (LocationSettings.quantityMode == 0)
          {
              netString = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(totalQuantity, StartupLoader.version)).replace(",","");
          }
          else
          {
              netString = String.valueOf(totalCases);
          }
          String netAmount = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(value, StartupLoader.version)).replace(",","");

          OutputStream output1 = outputStream;
          String note1= (AppUtils.replicateString(80,	"-") + "\r\n");
          byte[] bytes1 = note1.getBytes();
          output1.write(bytes1);

          // 50 spaces plus a 30-wide label fill the 80 columns. The rounded grossTotal is appended
          // as a plain double, so it prints in Java's default double form rather than through
          // formatDecimalLocale.
          note1 = (AppUtils.replicateSpaces(50) + AppUtils.padString(new StringBuilder("Grand Total: ").append(AppUtils.roundDecimal(grossTotal, StartupLoader.version)).toString(), 30, 'R') + "\r\n");
          bytes1=note1.getBytes();
          output1.write(bytes1);

          note1=(AppUtils.replicateSpaces(50) + AppUtils.padString(new StringBuilder("Discount : ").append(AppUtils.roundDecimal(totalDiscount, StartupLoader.version)).toString(), 30, 'R') + "\r\n");
          bytes1=note1.getBytes();
          output1.write(bytes1);

          char padDir = 'R';
          // 50 + 5 + 25 columns make up the 80-column line.
          note1 = (AppUtils.padString((new StringBuilder("Cases : ")).append(netString).toString(), 50, padDir) + AppUtils.replicateSpaces(5));
          bytes1=note1.getBytes();
          output1.write(bytes1);

          note1 = (AppUtils.padString((new StringBuilder("Net Amount : ")).append(netAmount).toString(), 25, padDir) + "\r\n");
          bytes1=note1.getBytes();
          output1.write(bytes1);

          note1 = (AppUtils.replicateString(80, "-") + "\r\n");
          bytes1 = note1.getBytes();
          output1.write(bytes1);
          note1 = "\r\n";
          bytes1 = note1.getBytes();
          output1.write(bytes1);
          linesOnPage += 6;

          int headerBlankLines;
          // The pad target is 66 while still on the first page and 65 after a break. The loop
          // stops before headerBlankLines, so with 30 lines used on page one the target 36 gives
          // 35 blank lines.
          if(firstPage) {
              headerBlankLines = 66 - linesOnPage;
          }
          else {
              headerBlankLines = 65 - linesOnPage;
          }

          for (int n = 1; n < headerBlankLines; n++) {
              output1.write(AppUtils.replicateString(78, " ").getBytes());
              output1.write("\r\n".getBytes());
          }

          // Reached only when no write threw; onPostExecute broadcasts this status.
          statusCode = 2;
      }
      catch (Exception ex)
      {
          AppHelper.logException("getFooterData", ex, BluetoothReportPrinter2.class.getSimpleName());
      }
  }

    /**
     * Footer of the generic layout: a rule, a total line with the quantity total and net amount, a
     * rule, then blank lines to the end of the page. It reads the totals printItemsTable built and
     * sets statusCode to 2 at the end.
     */
    public final void printTotalFooter()
    {
        try
        {
            String netString;
            double value = AppUtils.roundDecimal(totalNetAmount, StartupLoader.version);

            if (LocationSettings.quantityMode == 0)
            {
                netString = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(totalQuantity, StartupLoader.version)).replace(",","");
            }
            else
            {
                netString = String.valueOf(totalCases);
            }

            String netAmount = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(value, StartupLoader.version)).replace(",","");
            String note = (AppUtils.replicateString(80,"-"));
            byte[] bytes1 = note.getBytes();
            outputStream.write(bytes1);
            bytes1 = "\r\n".getBytes();
            outputStream.write(bytes1);
            linesOnPage += 1;

            // 17 spaces, a 10-wide label, 18 spaces and the 10- and 25-wide values make 80
            // columns.
            note=AppUtils.replicateSpaces(17) + AppUtils.padString("Total: ", 10, 'R');
            char padDir = 'L';
            int totalLengthToPadTo = 18;
            note+= AppUtils.replicateSpaces(totalLengthToPadTo);
            note+= AppUtils.padString(netString, 10, padDir);
            note+= AppUtils.padString(netAmount, 25, padDir);
            bytes1=note.getBytes();
            outputStream.write(bytes1);
            bytes1= "\r\n".getBytes();
            outputStream.write(bytes1);
            linesOnPage += 1;

            note=AppUtils.replicateString(80,	"-");
            bytes1=note.getBytes();
            outputStream.write(bytes1);
            bytes1= "\r\n".getBytes();
            outputStream.write(bytes1);
            linesOnPage += 1;

            int headerBlankLines;
            if(firstPage) {
                headerBlankLines = 66 - linesOnPage;
            }
            else {
                headerBlankLines = 65 - linesOnPage;
            }

            // This loop includes headerBlankLines itself, so with 30 lines used on the first page
            // it writes 36 blank lines; if linesOnPage already exceeds the target it writes none.
            for (int n = 1; n <= headerBlankLines; n++) {
                outputStream.write(AppUtils.replicateString(78, " ").getBytes());
                outputStream.write("\r\n".getBytes());
            }

            statusCode = 2;
        }
        catch (Exception ex)
        {
            AppHelper.logException("getFooterData", ex, BluetoothReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Reads the transaction's lines from PrintDataQuery into a new items list, one OrderLine2 per
     * row. When the language is set and isn't the English label, the two description columns are
     * read the other way round, and the item methods then swap them again, so in that case the row
     * shows the ItemDescription column.
     */
    public final void loadTransactionItems(int transactionKey, int visitKey)
    {
        Cursor cursor;
        String descriptionColumn = "ItemDescription";
        String secondDescriptionColumn = "ItemDescriptionA";

        String currentLang = AppHelper.language;
        if (currentLang != null && currentLang.length() != 0
                && !currentLang.equalsIgnoreCase(this.activity.getString(R.string.LblText_English)))
        {
            secondDescriptionColumn = "ItemDescription";
            descriptionColumn = "ItemDescriptionA";
        }
        try
        {
            // reportDataSource must already exist, so this runs only after generateReport creates
            // it. A null cursor leaves items as it was, which on a fresh instance is null; an
            // empty cursor gives an empty list.
            cursor = reportDataSource.getTransactionItemsWithPromotion(transactionKey,visitKey);
            if (cursor !=null)
            {
                items = new ArrayList();

                if(cursor.moveToFirst())
                {
                    do
                    {
                        OrderLine2 line = new OrderLine2();
                        line.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        line.itemName = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                        line.itemNameAlt = cursor.getString(cursor.getColumnIndex(secondDescriptionColumn));
                        line.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // The quantity is read with getInt, so any fraction stored in the column
                        // is dropped.
                        line.quantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        line.unitPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        line.promotionTotal = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        line.exciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        line.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        line.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        line.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        line.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        line.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        line.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                        // Each row runs a second lookup for its tax percentage, keyed by TaxID.
                        line.taxPercentage = reportDataSource.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID")));
                        line.promotionPercentage = cursor.getDouble(cursor.getColumnIndex("PromotionPercentage"));

                        items.add(line);
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getTransactionDetailsData", ex, BluetoothReportPrinter2.class.getSimpleName());
            // Any read failure discards the partial list, and generateReport then returns without
            // printing.
            items = null;
        }
    }

    /**
     * Runs after doInBackground: it closes the progress dialog, sends the print result broadcast
     * with statusCode and reportName, waits one second and closes the socket. The broadcast goes
     * out even when connecting failed, carrying whatever status onPreExecute left.
     */
    @Override
    public final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        AppUtils.sendPrintResultBroadcast(activity, statusCode, reportName);
        try
        {
            Thread.sleep(1000L);

            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException ex)
        {
            AppHelper.logException("printReport", ex, activity.getClass().getSimpleName());
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog, then looks up the printer and
     * connects. AsyncTask runs this on the main thread before doInBackground, so socket.connect
     * holds that thread until it returns or throws.
     */
    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.LblText_Printing), true,
            false);

        try
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null)
            {
                // Only already bonded devices are searched and no discovery is started; the first
                // one whose address equals AppHelper.btPrinterAddress is kept.
                Set set = bluetoothAdapter.getBondedDevices();
                if (set.size() != 0)
                {
                    for (Iterator iterator = set.iterator(); iterator.hasNext();)
                    {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice)iterator.next();
                        if (!(bluetoothDevice.getAddress().equals(AppHelper.btPrinterAddress)))
                            continue;

                        device = bluetoothDevice;
                        break;
                    }
                }
                else
                {
                    // Set to 5 when the bonded set is empty and to 4 below when there is no
                    // adapter; if bonded devices exist but none match, statusCode stays at its
                    // default 0.
                    statusCode = 5;
                }
            }
            else
            {
                statusCode = 4;
            }
        }
        catch (Exception ex)
        {
            statusCode = 0;
            ViewUtils2.logActivityError(activity, "findPrinter", ex);
        }
        try
        {
            // If no bonded device matched the printer address, device is still null here. This
            // call then throws, and the catch below logs it and keeps any status set above.
            socket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            socket.connect();
            // connected is set only after connect returns, so doInBackground prints only over a
            // socket that has connected.
            connected = true;
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            try
            {
                // The read state is reset before the ListRunnable thread is started with this task
                // and the value 2. If starting it fails, statusCode becomes 1 but connected stays
                // true, so printing still goes ahead.
                readOffset = 0;
                readBuffer = new byte[1024];
                (new Thread(new ListRunnable(this, 2))). start();
            }
            catch (Exception exception1)
            {
                statusCode = 1;
                AppHelper.logException("beginListenForData-2", exception1, activity.getClass()
                    .getSimpleName());
            }
        }
        catch (Exception exception)
        {
            // Status 0 is written only when a device was found, so an empty bonded list or a
            // missing adapter keeps 5 or 4 for the broadcast.
            if (device != null)
            {
                statusCode = 0;
            }
            connected = false;
            ViewUtils2.logActivityError(activity, "connectToPrinter", exception);
        }
    }

    /**
     * Runs off the main thread. It prints only when onPreExecute connected, then sleeps ten
     * seconds before returning, so onPostExecute and the socket close come at least ten seconds
     * after the last write. Exceptions, including an interrupted sleep, are printed, and null is
     * returned.
     */
    @Override
    public final Object doInBackground(Object[] aobj)
    {
        try
        {
            if (connected)
            {
                generateReport(sourceItems, documentFields, documentKind, promoFlag);
                Thread.sleep(10000L);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the item source and the layout, then runs the four print steps in order. In quantity
     * mode 0 the caller's list is used as it is; otherwise the lines are read again from the
     * database with transactionKey and the VisitKey header value, and a failed read ends the
     * report with nothing printed.
     */
    public final void generateReport(ArrayList lines, HashMap header, int docType, int transactionKey)
    {
      try
      {
        documentType = docType;
        reportDataSource = new PrintDataQuery(activity);
        if (LocationSettings.quantityMode == 0)
        {
          items = lines;
        }
        else
        {
          String visitKeyText = (String)header.get("VisitKey");
          // Integer.parseInt throws on a missing or non-numeric VisitKey; the catch below logs it
          // and nothing is printed.
          int visitKey = Integer.parseInt(visitKeyText);
          loadTransactionItems(transactionKey, visitKey);
          if (items == null)
          {
            return;
          }
        }

        // The invoice layout is used only when RouteSettings.routePrinter is 28 and the company
        // code equals the literal code, ignoring case; every other setting gets the generic
        // layout.
        if ((RouteSettings.routePrinter==28)&&(LocationSettings.companyCode.equalsIgnoreCase("ALBAHAR")))
        {
          printInvoiceHeader(header);
          printOrderHeader();
          printItemLines(items);
          printGrandTotalFooter();
        }
        else
        {
          // Each step adds to linesOnPage, which the item rows use to pad a full page and the
          // footer uses to pad the last one, and the footer prints totals the item rows build, so
          // these calls must stay in this order.
          printDocumentHeader(header);
          printColumnHeaders();
          printItemsTable(items);
          printTotalFooter();
        }

      }
      catch (Exception ex)
      {
        AppHelper.logException("generateOrderReport", ex, BluetoothReportPrinter2.class.getSimpleName());
      }
    }

    /**
     * Writes the generic layout's header: seven blank lines, a title block with an Arabic title
     * and page label, the centred English title, an optional division line, either a
     * duplicate-copy block or one blank line, then document, date, salesman, route and customer
     * lines. The invoice number, date, salesman and customer lines each follow a line holding an
     * Arabic label, and every line written adds one to linesOnPage.
     */
    public final void printDocumentHeader(HashMap hashmap)
    {
      try
      {
        String salesPrefix = (String)hashmap.get("DocumentPrefix");
        int salesNumber = AppUtils.toInt((String)hashmap.get("DocumentNumber"));
        balanceDue = AppUtils.toDouble((String)hashmap.get("BalanceDueAmount"));
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",	new Locale(LocationSettings.getLocaleCode()));
        String s2 = simpledateformat.format(calendar.getTime());
        totalQuantityText = (String)hashmap.get("TotalQuantity");
        // PaymentType is parsed with Integer.parseInt, so a missing or non-numeric value throws
        // before anything is written, and the catch logs it.
        int paymentType = Integer.parseInt((String)hashmap.get("PaymentType"));

        // A zero balance due prints CREDIT whatever the payment type. Otherwise type 1 gives
        // CREDIT and type 0 gives CASH, and any other type leaves paymentLabel empty.
        if (balanceDue == 0.0D)
        {
          paymentLabel = "CREDIT";
        }
        else if (paymentType == 1)
        {
          paymentLabel = "CREDIT";
        }
        else if (paymentType == 0)
        {
          paymentLabel = "CASH";
        }

        // The Arabic title is chosen by payment type alone, ignoring balanceDue; any other type
        // leaves it empty, and its line is then skipped below.
        if(paymentType == 1)
        {
          arabicTitle = "\u0641\u0627\u062a\u0648\u0631\u0629 \u0645\u0628\u064a\u0639\u0627\u062a \u0627\u0651\u062c\u0644";
        }
        else if(paymentType == 0)
        {
          arabicTitle = "\u0641\u0627\u062a\u0648\u0631\u0629 \u0628\u064a\u0639 \u0646\u0642\u062f\u064a ";
        }
        // A negative total quantity picks the title from the first item's transaction code, 3
        // giving DAMAGE and 2 giving RETURN; other codes leave saleType empty. With an empty items
        // list, get(0) throws and the header stops at this point.
        if (Double.parseDouble(totalQuantityText) < 0.0D)
        {
          if (((OrderLine2)items.get(0)).getTransactionCode().equalsIgnoreCase(String.valueOf(3)))
          {
            saleType = "DAMAGE";
            headerTitleArabic = "\u0641\u0627\u062a\u0648\u0631\u0629 \u062a\u0648\u0627\u0644\u0641 \u0627\u0651\u062c\u0644";
          }
          else if (((OrderLine2)items.get(0)).getTransactionCode().equalsIgnoreCase(String.valueOf(2)))
          {
            saleType = "RETURN";
            headerTitleArabic = "\u0641\u0627\u062a\u0648\u0631\u0629 \u0645\u0631\u062a\u062c\u0639 \u0627\u0651\u062c\u0644";
          }

        }
        else
        {
          saleType = "SALES";
        }

        // Document type 2 gives an INVOICE title and a type equal to AppHelper.printMode gives an
        // ORDER title, e.g. SALES INVOICE - CASH; any other type leaves documentTitle empty, so
        // the title line is blank.
        if (documentType == 2)
        {
          documentTitle = (new StringBuilder(String.valueOf(saleType))).append(" INVOICE - ").append(paymentLabel).toString();
        }
        else if (documentType == AppHelper.printMode)
        {
          documentTitle = (new StringBuilder(String.valueOf(saleType))).append(" ORDER - ").append(paymentLabel).toString();
        }

        String value = "\r\n";
        byte[] bytes2 = value.getBytes();
        outputStream.write(bytes2);
        outputStream.write(bytes2);
        outputStream.write(bytes2);
        outputStream.write(bytes2);
        outputStream.write(bytes2);
        outputStream.write(bytes2);
        outputStream.write(bytes2);

        linesOnPage += 7;

        int strLength;

        // The negative-quantity branch prints headerTitleArabic with a fixed 23-space gap before
        // the page label, while the other branch prints arabicTitle with a gap of 20 for payment
        // type 1 and 23 otherwise.
        if (Double.parseDouble(totalQuantityText) < 0.0D)
        {
          if (headerTitleArabic != null && !headerTitleArabic.isEmpty())
          {
            value = AppUtils.replicateString(30, " ");
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            value = headerTitleArabic;
            byte bytes3[] = DialogFactory.encodeText(value);
            outputStream.write(bytes3);
            value = AppUtils.replicateString(23, " ");
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            value = "Page :" + pageNumber  + "/" + getTotalPageCount(items.size());
            value = AppUtils.padString(value, 10, 'R');
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            value = "\r\n";
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            linesOnPage = linesOnPage+1;
          }

          // centre the title on the 80 column line
          strLength = (80 - documentTitle.length()) / 2;
          value = AppUtils.padString(documentTitle, strLength + documentTitle.length(), 'L');
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
          value = "\r\n";
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
            linesOnPage = linesOnPage+1;
        }
        else
        {
          if (arabicTitle != null && !arabicTitle.isEmpty())
          {
            value = AppUtils.replicateString(30, " ");
            byte bytes4[] = value.getBytes();
            outputStream.write(bytes4);
            value = arabicTitle;
            byte bytes5[] = DialogFactory.encodeText(value);
            outputStream.write(bytes5);

            if(paymentType == 1){
              strLength = 20;
            }
            else
            {
              strLength = 23;
            }
            value = AppUtils.replicateString(strLength, " ");
            bytes2 = value.getBytes();
            outputStream.write(bytes2);

            value = "Page :" + pageNumber  + "/" + getTotalPageCount(items.size());
            value = AppUtils.padString(value, 10, 'R');
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            value = "\r\n";
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            linesOnPage = linesOnPage+1;
          }

          // Example: SALES INVOICE - CASH is 20 characters long, so (80-20)/2 = 30 and the title
          // is padded to 30 + 20 = 50.
          strLength = (80 - documentTitle.length()) / 2;
          value = AppUtils.padString(documentTitle, strLength + documentTitle.length(), 'L');
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
          value = "\r\n";
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
          linesOnPage = linesOnPage+1;
        }

        // 11 is the length of DIVISION : with its spaces, so a 5-letter name gives 16 characters,
        // (80-16)/2 = 32, and the text is padded to 48.
        if (!(LocationSettings.getDivisionCode().trim().equals("")))
        {
          divisionName = DivisionInfo.getDivisionDescription();
          if (divisionName != null && !divisionName.isEmpty())
          {
            int leftPadding = (80 - (divisionName.length() + 11)) / 2;
            String value2 = AppUtils.padString("DIVISION : " + divisionName, leftPadding + divisionName.length() + 11, 'L');
            byte array2[] = value2.getBytes();
            outputStream.write(array2);
            value2 = "\r\n";
            byte array1[] = value2.getBytes();
            outputStream.write(array1);
            linesOnPage = linesOnPage+1;
          }
        }

        // A positive printRequestCode adds four lines: a blank, an Arabic line, Duplicate Copy and
        // another blank; otherwise a single blank line is written. countPages and
        // getTotalPageCount check the same code when sizing pages.
        if(PrintTransaction.printRequestCode>0)
        {
          value = "\r\n";
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
          linesOnPage = linesOnPage+1;
          value = AppUtils.replicateString(30, " ");
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
          value = "\u0635\u0648\u0631\u0629 \u0637\u0628\u0642 \u0627\u0644\u0623\u0635\u0644";
          byte bytes3[] = DialogFactory.encodeText(value);
          outputStream.write(bytes3);
          value = "\r\n";
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
          linesOnPage = linesOnPage+1;

          value = AppUtils.replicateString(30, " ");
          bytes2 = value.getBytes();
          outputStream.write(bytes2);

          value = AppUtils.padString("Duplicate Copy", 20, 'R');
          bytes2 = value.getBytes();
          outputStream.write(bytes2);
          value = "\r\n";
          bytes2 = value.getBytes();
          outputStream.write(bytes2);

            linesOnPage = linesOnPage+1;

          value = "\r\n";
          bytes2 = value.getBytes();
          outputStream.write(bytes2);

            linesOnPage = linesOnPage+1;

        }else{
            value = "\r\n";
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            linesOnPage = linesOnPage + 1;
        }

        // Each Arabic label goes through DialogFactory.encodeText and takes a line of its own
        // before the matching English line.
        value = "\u0631\u0642\u0645 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0647 ";
        byte bytes5[] = DialogFactory.encodeText(value);
        outputStream.write(bytes5);

        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage+1;

        value = ("INVOICE NO : " + salesPrefix+"-"+salesNumber);
        value = AppUtils.padString(value,70, 'R');
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage+1;

        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage+1;

        value = "\u0627\u0644\u062a\u0627\u0631\u064a\u062e ";
        bytes5 = DialogFactory.encodeText(value);
        outputStream.write(bytes5);

        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage+1;

        value = "DATE       : " + s2;
        value = AppUtils.padString(value, 70, 'R');
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage + 1;

        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage + 1;

        value = "\u0645\u0646\u062f\u0648\u0628 \u0627\u0644\u0645\u0628\u064a\u0639\u0627\u062a";
        bytes5 = DialogFactory.encodeText(value);
        outputStream.write(bytes5);
        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage + 1;

        // The salesman line is 50 + 10 + 20 columns, with the salesman's code and name joined by a
        // comma.
        value = ("SALESMAN   : " + AppUtils.nullToEmpty(SalesmanRepository
                .getSalesmanCode()) + ","
                + AppUtils.nullToEmpty(SalesmanRepository.getDisplayName()));
        value = AppUtils.padString(value, 50, 'R');
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        value = AppUtils.replicateString(10, " ");
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        value = ("PH : ".concat(AppUtils.nullToEmpty(SalesmanRepository.getPhone())));
        value = AppUtils.padString(value,20, 'R');
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage
                + 1;

        value = ("ROUTE      : " + AppUtils.nullToEmpty(RouteSettings
                .getRouteCode()) + ","
                + AppUtils.nullToEmpty(RouteSettings.getRouteName()));
        value = AppUtils.padString(value, 70, 'R');
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage
                + 1;

        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage
                + 1;

        value = "\u0627\u0644\u0639\u0645\u064a\u0644";
        bytes5 = DialogFactory.encodeText(value);
        outputStream.write(bytes5);
        // The customer name goes through encodeText in both languages. Only the choice
        // between the Arabic and the plain name changes.
        String currentLang = AppHelper.language;
        if (currentLang != null && currentLang.length() != 0
                && !currentLang.equalsIgnoreCase(this.activity.getString(R.string.LblText_English))) {
            value = AppUtils.replicateString(7, " ");
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            if (CustomerData.getCustomerNameA() != null
                    && !CustomerData.getCustomerNameA().isEmpty()) {
                value = CustomerData.getCustomerNameA();
                bytes5 = DialogFactory.encodeText(value);
                outputStream.write(bytes5);
            }
        } else {
            value = AppUtils.replicateString(7, " ");
            bytes2 = value.getBytes();
            outputStream.write(bytes2);
            if (CustomerData.getCustomerName() != null
                    && !CustomerData.getCustomerName().isEmpty()) {
                value = CustomerData.getCustomerName();
                bytes5 = DialogFactory.encodeText(value);
                outputStream.write(bytes5);
            }
        }

        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage
                + 1;

        // The CUSTOMER line uses the Arabic customer name in every language, unlike the line above
        // it, which follows the language setting.
        value = ("CUSTOMER   : " + AppUtils.nullToEmpty(CustomerData
                .getCustomerCode()) + "," + AppUtils.nullToEmpty(CustomerData
                .getCustomerNameA()));
        value = AppUtils.padString(value, 50, 'R');
        bytes2 = value.getBytes();
        outputStream.write(bytes2);

        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage
                + 1;

        // The three address parts are joined with no separator, indented 13 spaces and padded to
        // 68.
        value = AppUtils.replicateString(13, " ")
                + AppUtils.padString(AppUtils.nullToEmpty(CustomerData
                .getAddress1())
                + AppUtils.nullToEmpty(CustomerData.getAddress2())
                + AppUtils.nullToEmpty(CustomerData.getAddress3()), 68, 'R');
        bytes2 = value.getBytes();

        outputStream.write(bytes2);
        value = "\r\n";
        bytes2 = value.getBytes();
        outputStream.write(bytes2);
        linesOnPage = linesOnPage
                + 1;

      }
      catch (Exception ex)
      {
        AppHelper.logException("generateOrderHeader", ex, BluetoothReportPrinter2.class.getSimpleName());
      }
    }
}
