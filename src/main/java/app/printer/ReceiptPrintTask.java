/*
 * Prints a tax invoice to a paired Bluetooth receipt printer as an AsyncTask and reports the
 * outcome through a print-result broadcast carrying status and printerName. onPreExecute, on the
 * UI thread, shows a progress dialog, finds the bonded device whose address equals
 * AppHelper.btPrinterAddress and creates an SPP socket. doInBackground connects that socket,
 * starts a listener thread and writes the header, item lines and footer in that order.
 * onPostExecute dismisses the dialog, broadcasts the final status and closes the socket. Item
 * printing must come before the footer because it accumulates the totals the footer prints, and
 * the header sets balanceDue and transactionDateTime, which the footer also uses. Status codes
 * seen here: 0 no connection, 1 send or listener failure, 2 printed, 4 no Bluetooth adapter, 5 no
 * paired devices.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.FutureUtils;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model2.DocumentState;
import app.ui3.ReportRunnable;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.error.ViewUtils2;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

public final class ReceiptPrintTask extends AsyncTask {
  public final FragmentActivity activity;
  public final ArrayList items;
  public final HashMap headerFields;
  public final String printerName;
  /**
   * Running totals filled by generateItemTrnDetails and read by getFooterData; taxRate holds the
   * last positive per-line rate, and schemeBtlTotal sums free quantities, not money.
   */
  public double totalAmount;
  public double balanceDue;
  public double discountTotal;
  public double schemeTotal;
  public double taxableTotal;
  public double taxRate;
  public double schemeBtlTotal;
  /**
   * Starts at 0 and is set to 1, 2, 4 or 5 by the steps below; sendData, onPreExecute and
   * onPostExecute broadcast it.
   */
  public int status;

  public BluetoothAdapter bluetoothAdapter;
  public BluetoothSocket socket;
  public BluetoothDevice device;
  /**
   * Set only after socket.connect returns in doInBackground, and it gates all printing.
   */
  public boolean connected;
  public InputStream inputStream;
  /**
   * Read state that beginListenForData resets before the listener thread starts.
   */
  public int readPosition;
  public byte[] readBuffer;

  public String transactionDateTime;
  /**
   * Stays empty unless the header's PaymentType is 0 (CASH) or 1 (CHEQUE).
   */
  public String paymentType;

  /**
   * Assigned in onPreExecute; getNepaliDate uses its database, so it is null before the task
   * starts.
   */
  public VelmetixPreSalesMain app;
  public ProgressDialog progressDialog;

  public final String invoiceTitle = "TAX INVOICE";

  public ReceiptPrintTask(
          final FragmentActivity activity,
          final ArrayList items,
          final HashMap headerFields,
          final int printerNo,
          final int printerCodeParam,
          final String printerName) {
    // The sums start at zero and generateItemTrnDetails only adds to them, so one instance carries
    // the totals of one receipt.
    this.totalAmount = 0.0;
    this.balanceDue = 0.0;
    this.paymentType = "";
    this.connected = false;
    this.discountTotal = 0.0;
    this.schemeTotal = 0.0;
    this.taxableTotal = 0.0;
    this.taxRate = 0.0;
    this.schemeBtlTotal = 0.0;
    this.activity = activity;
    this.items = items;
    this.headerFields = headerFields;
    this.printerName = printerName;
  }

  // Wraps text at the given width by inserting line breaks.
  public static String addNewLineBreaks(final int allowedLength, final String input) {
    // initialCount is the number of columns already used on the current output line, counting the
    // space written after each word.
    int initialCount = 0;
    StringBuilder strBuffer = null;
    try {
      final StringTokenizer stringTokenizer = new StringTokenizer(input, " ");
      strBuffer = new StringBuilder(input.length());
      while (stringTokenizer.hasMoreTokens()) {
        String token = stringTokenizer.nextToken();
        // A word longer than the width is split, and its first piece fills what is left of the
        // current line. E.g. width 10 with 6 columns used and word abcdefghijkl emits abcd and a
        // line break, then leaves efghijkl to be placed normally.
        while (token.length() > allowedLength) {
          strBuffer.append(token.substring(0, allowedLength - initialCount) + "\n");
          token = token.substring(allowedLength - initialCount);
          initialCount = 0;
        }
        // Breaks before a word that would overflow. Width 10 and input hello world foo gives
        // hello, a break, then world foo; every word keeps a trailing space.
        if (token.length() + initialCount > allowedLength) {
          strBuffer.append("\n");
          initialCount = 0;
        }
        strBuffer.append(token);
        strBuffer.append(" ");
        initialCount += token.length() + 1;
      }
    } catch (final Exception e) {
      AppHelper.logException("addNewLineBreaks", e, ReceiptPrintTask.class.getSimpleName());
    }
    return strBuffer.toString();
  }

  @Override
  public final Object doInBackground(final Object... array) {
    try {
      // connect() blocks until the RFCOMM link is up or fails, so it runs here, off the main
      // thread. A failure leaves connected false and status 0 (no connection).
      if (this.socket != null) {
        this.socket.connect();
        this.connected = true;
        this.inputStream = this.socket.getInputStream();
        this.beginListenForData();
      }
      // If onPreExecute created no socket, connected stays false, nothing is printed and status
      // keeps whatever onPreExecute set.
      if (this.connected) {
        AppHelper.writeLog(3, "doInBackground" + this.connected,
                ReceiptPrintTask.class.getSimpleName());
        final ArrayList items = this.items;
        final HashMap headerFields = this.headerFields;
        try {
          AppHelper.writeLog(3, "generateOrderReport", ReceiptPrintTask.class.getSimpleName());
          if (this.socket != null) {
            this.sendData(new byte[0]);
            // Header, items and footer must run in this order, because the item pass fills the
            // totals that the footer prints.
            this.generateReportHeaderPage(headerFields);
            this.generateItemTrnDetails(items);
            this.getFooterData();
          }
        } catch (final Exception ex) {
          AppHelper.logException("generateOrderReport", ex, ReceiptPrintTask.class.getSimpleName());
        }
        // A failure already recorded as 1 during writing is kept; otherwise the print counts as
        // done.
        if (this.status != 1)
          this.status = 2;
        // Keeps the worker alive for ten seconds after the last write; onPostExecute, which closes
        // the socket, runs only after this returns.
        Thread.sleep(10000L);
      }
    } catch (final Exception e2) {
      e2.printStackTrace();
    }
    return null;
  }

  public final void generateReportHeaderPage(final HashMap header) {
    final Context context = this.activity;
    try {
      AppHelper.writeLog(3, "generateReportHeaderPage", ReceiptPrintTask.class.getSimpleName());
      // balanceDue comes from the header here and is printed later as the footer's Net Total and
      // in words.
      this.balanceDue = AppUtils.toDouble((String) header.get("BalanceDueAmount"));
      this.transactionDateTime = (String) header.get("TransactionDateTime");
      // A missing or non-numeric PaymentType makes parseInt throw, so the catch below skips the
      // rest of the header; codes other than 0 and 1 leave the mode empty.
      int value_PaymentType = Integer.parseInt(AppUtils.nullToEmpty((String) header.get("PaymentType")));

      if (value_PaymentType == 1) {
        this.paymentType = "CHEQUE";
      } else if (value_PaymentType == 0) {
        this.paymentType = "CASH";
      }
      this.sendData(new byte[]{});
      // Empty location settings are replaced by a single space, and the name is wrapped at 32
      // columns, the width of the dash rules.
      final String addNewLineBreaks = addNewLineBreaks(32, LocationSettings.locationName.isEmpty() ? " " : LocationSettings.locationName);
      this.sendData(addNewLineBreaks.getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));
      this.sendData((LocationSettings.city.isEmpty() ? " " : LocationSettings.city).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));
      this.sendData(("PHONE  : " + (LocationSettings.phone.isEmpty() ? " " : LocationSettings.phone)).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));
      this.sendData(("" + (LocationSettings.panCardNumber.isEmpty() ? " " : LocationSettings.panCardNumber)).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      int printRequestCode = PrintTransaction.printRequestCode;
      // A positive PrintTransaction.printRequestCode is appended straight after the reprint title,
      // e.g. 2 prints INVOICE(Copy Of Original)2; zero or less prints TAX INVOICE.
      if (printRequestCode > 0) {
        this.sendData(("INVOICE(Copy Of Original)"+ PrintTransaction.printRequestCode).getBytes());
      } else {
        AppHelper.writeLog(3, "print no.of copies:", String.valueOf(printRequestCode));
        this.sendData(this.invoiceTitle.getBytes());
      }

      this.sendData(FutureUtils.newLineBuffer(1));
      this.sendData(AppUtils.replicateString(32, "-").getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));
      this.sendData(new byte[]{});

      // Customer code and name are wrapped at 22 rather than 32 columns because the label and ': '
      // share their first row.
      this.sendData((context.getResources().getString(R.string.Rpt_Lbl_Customer).toUpperCase() + ": " + ReceiptPrintTask.addNewLineBreaks(22, CustomerData.customerCode + " - " + CustomerData.customerName)).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData((context.getResources().getString(R.string.AdvList_InvNo).toUpperCase() + "  : " + header.get("DocumentPrefix") + "-" + AppUtils.toInt((String) header.get("DocumentNumber"))).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData((context.getResources().getString(R.string.PrintLable_CR_Phone).toUpperCase() + "     : " + CustomerData.phone).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      // The transaction date is printed twice with the same dd/MM/yyyy format, once here as the
      // invoice date and again below as Transaction Date.
      this.sendData(("INV Date: " + AppUtils.formatDateWithYear(this.transactionDateTime, new SimpleDateFormat("dd/MM/yyyy", new Locale("")), true)).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData((context.getResources().getString(R.string.PrintLable_CR_Address).toUpperCase() + " " + CustomerData.city).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      // The Miti line takes the first row of the date table without reference to the transaction
      // date, and prints blank if no date is found.
      this.sendData(("INV Miti: " + this.getNepaliDate()).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(("" + AppUtils.nullToEmpty(CustomerSaleInfo.panCardNumber)).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData("SFA Order No : ".getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(("Payment Mode : " + this.paymentType).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(("Transaction Date : " + AppUtils.formatDateWithYear(this.transactionDateTime, new SimpleDateFormat("dd/MM/yyyy", new Locale("")), true)).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(AppUtils.replicateString(32, "-").getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));
    } catch (final Exception ex) {
      AppHelper.logException("generateOrderHeader", ex, ReceiptPrintTask.class.getSimpleName());
    }
  }

  public final String getNepaliDate() {
    String nepaliDate = "";
    try {
      AppHelper.writeLog(3, "", ReceiptPrintTask.class.getSimpleName());
      // Reads only the first row's NepaliDate; COALESCE turns a NULL column into an empty string,
      // and a missing cursor, no rows or a failure also give an empty string.
      final Cursor cursor = app.database.executeQuery("SELECT COALESCE(NepaliDate, '') AS NepaliDate FROM xdEngToNepDate");
      if (cursor != null) {
        final boolean moveToFirst = cursor.moveToFirst();
        String dateValue = "";
        if (moveToFirst) {
          dateValue = cursor.getString(cursor.getColumnIndexOrThrow("NepaliDate"));
        }
        nepaliDate = dateValue;
      }
    } catch (final Exception ex) {
      AppHelper.logException("", ex, ReceiptPrintTask.class.getSimpleName());
    }
    return nepaliDate;
  }

  public final void getFooterData() {
    try {
      AppHelper.writeLog(3, "getFooterData", ReceiptPrintTask.class.getSimpleName());

      this.sendData(new byte[0]);
      StringBuilder sbAmount = new StringBuilder();
      // Every amount passes StartupLoader.version to both roundValue and formatDouble, as in the
      // item lines.
      sbAmount.append("Amount Total     ").append(AppUtils.formatDouble(AppUtils.roundValue(totalAmount, StartupLoader.version), StartupLoader.version));
      this.sendData(sbAmount.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      StringBuilder sbDiscount = new StringBuilder();
      sbDiscount.append("Disc Total       ").append(AppUtils.formatDouble(AppUtils.roundValue(discountTotal, StartupLoader.version), StartupLoader.version));
      this.sendData(sbDiscount.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      StringBuilder sbSchemeTotal = new StringBuilder();
      sbSchemeTotal.append("Scheme Total     ").append(AppUtils.formatDouble(AppUtils.roundValue(schemeTotal, StartupLoader.version), StartupLoader.version));
      this.sendData(sbSchemeTotal.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      StringBuilder sbTaxable = new StringBuilder();
      sbTaxable.append("Taxable Amount   ").append(AppUtils.formatDouble(AppUtils.roundValue(taxableTotal, StartupLoader.version), StartupLoader.version));
      this.sendData(sbTaxable.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      StringBuilder sbTax = new StringBuilder();
      // Tax is recomputed from the accumulated taxable amount and the last positive line rate,
      // e.g. 1000 at 13 gives 130; the line carries no label.
      sbTax.append("").append(AppUtils.formatDouble(AppUtils.roundValue((taxableTotal * taxRate / 100.0),StartupLoader.version), StartupLoader.version));
      this.sendData(sbTax.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      // Round Off is fixed text, and no rounding difference is computed.
      this.sendData("Round Off        0".getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      StringBuilder sbBalanceDue = new StringBuilder();
      sbBalanceDue.append("Net Total        ").append(AppUtils.formatDouble(AppUtils.roundValue(balanceDue, StartupLoader.version), StartupLoader.version));
      this.sendData(sbBalanceDue.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(AppUtils.replicateString(32, "-").getBytes());

      this.sendData(new byte[0]);
      this.sendData("Total Amount in words : ".getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      // The whole-number part of balanceDue is spelled out: 1234.75 becomes 1234, while -12.5
      // floors to -13 and then becomes 13. ONLY. is added and the text is wrapped at 32 columns.
      final String addNewLineBreaks = addNewLineBreaks(32, AppHelper.numberToEnglishWords(Math.abs((int)Math.floor(balanceDue))) + " ONLY.");
      this.sendData(addNewLineBreaks.getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(AppUtils.replicateString(32, "-").getBytes());
      // No line break follows this label, so the BTL figure prints on the same line.
      this.sendData("Total Scheme (BTL) : ".getBytes());

      String unitCodes = "";
      // Collects the unitCode of each header promotion with a trailing comma that is trimmed
      // below: codes A and B print as (A,B), and with none only the unrounded number prints.
      final Iterator<DocumentState> iterator = PromotionCalculator2.headerPromos.iterator();
      while (iterator.hasNext()) {
        unitCodes += iterator.next().unitCode + ",";
      }
      StringBuilder sbSchemeBtl = new StringBuilder();
      sbSchemeBtl.append(AppUtils.formatDouble(schemeBtlTotal, StartupLoader.version)).append("").append(!unitCodes.isEmpty() ?
              ("(" + unitCodes.substring(0, unitCodes.length() - 1) + ")") : unitCodes);
      this.sendData(sbSchemeBtl.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(AppUtils.replicateString(32, "-").getBytes());
      this.sendData(("Salesman: " + SalesmanRepository.getDisplayName()).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(("FOR: " + LocationSettings.locationName).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(("(AUTHORIZED SIGNATORY)").getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(("Created By:" + SalesmanRepository.getDisplayName()).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      this.sendData(("Printed By:" + SalesmanRepository.getDisplayName()).getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      StringBuilder sbPrintedDateTime = new StringBuilder();
      // The printed date shows the header's transaction time, not the moment of printing.
      sbPrintedDateTime.append("Printed date & Time:").append(this.transactionDateTime);
      this.sendData(sbPrintedDateTime.toString().getBytes());
      this.sendData(FutureUtils.newLineBuffer(4));
    } catch (final Exception ex) {
      AppHelper.logException("getFooterData", ex, ReceiptPrintTask.class.getSimpleName());
    }
  }

  public final void generateItemTrnDetails(final ArrayList list) {
    try {
      AppHelper.writeLog(3, "generateItemTrnDetails", ReceiptPrintTask.class.getSimpleName());

      // The column headers take three rows that match the three rows printed per item: code and
      // description; unit, quantity and discount; unit price and amount.
      StringBuilder sbItemCode = new StringBuilder();
      sbItemCode.append("Item Code").append(AppUtils.replicateSpaces(7));
      this.sendData(sbItemCode.toString().getBytes());
      this.sendData("Item Description".getBytes());

      this.sendData(FutureUtils.newLineBuffer(1));
      this.sendData(new byte[0]);

      StringBuilder sbPadding = new StringBuilder();
      sbPadding.append("").append(AppUtils.replicateSpaces(9));
      this.sendData(sbPadding.toString().getBytes());

      StringBuilder sbQtyHeader = new StringBuilder();
      sbQtyHeader.append("Qty").append(AppUtils.replicateSpaces(9));
      this.sendData(sbQtyHeader.toString().getBytes());

      this.sendData("DISCOUNT".getBytes());

      this.sendData(FutureUtils.newLineBuffer(1));

      StringBuilder sbUPriceHeader = new StringBuilder();
      sbUPriceHeader.append("U.Price").append(AppUtils.replicateSpaces(5));
      this.sendData(sbUPriceHeader.toString().getBytes());

      this.sendData("Amount".getBytes());

      this.sendData(FutureUtils.newLineBuffer(1));
      this.sendData(AppUtils.replicateString(32, "-").getBytes());
      this.sendData(FutureUtils.newLineBuffer(1));

      int index = 0;
      while (true) {
        if (index < list.size()) {
          final OrderLine2 orderLine = (OrderLine2) list.get(index);
          double amount;
          String s = orderLine.itemCode;
          final String language = AppHelper.language;
          String name;
          // arabicName is used whenever a language is set that is not the English label; an empty
          // or null language uses englishName.
          if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.activity.getString(R.string.LblText_English))) {
            name = orderLine.arabicName;
          } else {
            name = orderLine.englishName;
          }
          final double qty = orderLine.qty;
          final double unitPrice = orderLine.unitPrice;
          final String itemCode = orderLine.itemCode;
          final String uomCode = orderLine.uomCode;
          // text is what getAutoUomCore returns for the item, unit code and qty, and it fills the
          // quantity column.
          String text = AppHelper.getAutoUomCore(activity, itemCode, AppUtils.toInt(uomCode), 0, 0, qty, 0, null);
          String displayUom;
          final double lineAmount = qty * unitPrice;
          double disc = 0.0;
          double money = unitPrice;
          // Free lines (freeFlag 1) add qty × discountPerUnit to schemeTotal and their quantity to
          // schemeBtlTotal. They print no unit and show the plain unitPrice with zero discount.
          if (orderLine.freeFlag == 1) {
            displayUom = "";
            this.schemeTotal += qty * orderLine.discountPerUnit;
            this.schemeBtlTotal += qty;
            amount = lineAmount;
          } else {
            // Paid lines show the unit price scaled by conversionFactor and add qty ×
            // discountPerUnit to discountTotal; e.g. qty 3, unitPrice 50 and discountPerUnit 5
            // give amount 150 and discount 15.
            displayUom = AppHelper.getDisplayUom(this.activity, orderLine.itemCode, AppUtils.toInt(orderLine.uomCode), false);
            money = orderLine.conversionFactor * orderLine.unitPrice;
            disc = orderLine.discountPerUnit * qty;
            this.discountTotal += disc;
            amount = lineAmount;
          }

          // The taxable value counts every line, free or paid; the example above adds (50 − 5) × 3
          // = 135.
          this.taxableTotal += (orderLine.unitPrice - orderLine.discountPerUnit) * qty;


          StringBuilder sbItemCodeLine = new StringBuilder();
          sbItemCodeLine.append(s).append(AppUtils.replicateSpaces(4));
          this.sendData(sbItemCodeLine.toString().getBytes());

          if (name.isEmpty())
            name = " ";
          this.sendData(name.getBytes());

          this.sendData(FutureUtils.newLineBuffer(1));
          // A missing unit is replaced by ten spaces to keep the quantity column aligned.
          if (displayUom.isEmpty())
            displayUom = " " + AppUtils.replicateSpaces(9);
          this.sendData(displayUom.getBytes());

          StringBuilder sbQtyValue = new StringBuilder();
          sbQtyValue.append(text).append(AppUtils.replicateSpaces(9));
          this.sendData(sbQtyValue.toString().getBytes());

          StringBuilder sbDisc = new StringBuilder();
          sbDisc.append(AppUtils.formatDouble(AppUtils.roundValue(disc, StartupLoader.version), StartupLoader.version));
          this.sendData(sbDisc.toString().getBytes());

          this.sendData(FutureUtils.newLineBuffer(1));

          StringBuilder sbUPriceValue = new StringBuilder();
          sbUPriceValue.append(AppUtils.formatDouble(AppUtils.roundValue(money, StartupLoader.version), StartupLoader.version)).append(AppUtils.replicateSpaces(6));
          this.sendData(sbUPriceValue.toString().getBytes());

          StringBuilder sbAmtValue = new StringBuilder();
          sbAmtValue.append(AppUtils.formatDouble(AppUtils.roundValue(amount, StartupLoader.version), StartupLoader.version));
          this.sendData(sbAmtValue.toString().getBytes());

          this.sendData(FutureUtils.newLineBuffer(1));
          this.sendData(AppUtils.replicateString(32, "-").getBytes());

          // The line amount is qty × unitPrice before discount, so totalAmount is the gross sum.
          // Only a positive rate replaces taxRate, so the rate printed is that of the last taxed
          // line.
          this.totalAmount += amount;
          if (orderLine.taxRate > 0.0) {
            this.taxRate = orderLine.taxRate;
          }
          ++index;
          continue;
        }
        break;
      }
    } catch (final Exception ex) {
      AppHelper.logException("generateItemTrnDetails", ex, ReceiptPrintTask.class.getSimpleName());
    }
  }

  public final void beginListenForData() {
    try {
      AppHelper.writeLog(2, "beginListenForData", ReceiptPrintTask.class.getSimpleName());
      // The read position and a 1024-byte buffer are reset before a ReportRunnable thread (mode 2)
      // is started with this task; a failure to start it sets status 1.
      this.readPosition = 0;
      this.readBuffer = new byte[1024];
      new Thread(new ReportRunnable(this, 2)).start();
    } catch (final Exception ex) {
      this.status = 1;
      ViewUtils2.logActivityError(this.activity, "beginListenForData-2", ex);
    }
  }

  public final void sendData(final byte[] array) {
    final String printerName = this.printerName;
    final FragmentActivity activity = this.activity;
    try {
      // Any failure other than a write IOException ends in the outer catch, which sets status 1
      // and broadcasts without disconnecting.
      if (this.socket == null) {
        this.socket.close();
      } else {
        try {
          // A write IOException sets status 1, drops the connection through disconnect and
          // broadcasts at once, while the callers still attempt the rest of the receipt's writes.
          this.socket.getOutputStream().write(array, 0, array.length);
        } catch (final IOException ex) {
          ex.printStackTrace();
          AppHelper.logException("sendData", ex, ReceiptPrintTask.class.getSimpleName());
          this.status = 1;
          this.disconnect();
          AppUtils.sendPrintResultBroadcast(activity, this.status, printerName);
          ex.printStackTrace();
        }
      }
    } catch (final Exception ex2) {
      AppHelper.logException("sendData", ex2, ReceiptPrintTask.class.getSimpleName());
      this.status = 1;
      AppUtils.sendPrintResultBroadcast(activity, 1, printerName);
    }
  }

  /**
   * Synchronized so that the close and the clearing of socket and device happen as one step; both
   * fields are cleared even if close fails.
   */
  public final synchronized void disconnect() {
    try {
      if (this.socket != null) {
        try {
          this.socket.close();
        } catch (IOException ex) {
          AppHelper.logException("disconnect", ex, ReceiptPrintTask.class.getSimpleName());
        }
      }
      this.socket = null;
      this.device = null;
    } catch (Exception ex2) {
      AppHelper.logException("disconnect", ex2, ReceiptPrintTask.class.getSimpleName());
    }
  }

  @Override
  public final void onPostExecute(final Object o) {
    super.onPostExecute(o);
    // Dismisses the dialog shown in onPreExecute and broadcasts the final status, which is 2 after
    // a print with no recorded failure.
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    AppUtils.sendPrintResultBroadcast(this.activity, this.status, this.printerName);
    try {
      // This one-second wait runs on the UI thread before the socket is closed.
      Thread.sleep(1000L);
      if (this.socket != null) {
        this.socket.close();
      }
    } catch (IOException e) {
      AppHelper.logException("printReport", e, this.activity.getClass().getSimpleName());
    } catch (final InterruptedException e2) {
      e2.printStackTrace();
    }
  }

  @Override
  public final void onPreExecute() {
    final String printerName = this.printerName;
    super.onPreExecute();
    final FragmentActivity activity = this.activity;
    this.app = (VelmetixPreSalesMain)activity.getApplicationContext();
    // The dialog is indeterminate and not cancelable, and it stays up until onPostExecute.
    this.progressDialog = ProgressDialog.show((Context)activity, (CharSequence)"", (CharSequence)activity.getString(R.string.LblText_Printing), true, false);
    try {
      AppHelper.writeLog(2, "findPrinter", ReceiptPrintTask.class.getSimpleName());
      this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      AppHelper.writeLogWithLevel(4, "mBtAdapter" + this.bluetoothAdapter, ReceiptPrintTask.class.getSimpleName(), "NAV");
      // No adapter gives status 4 and an empty bonded set gives status 5; both are broadcast at
      // once, and neither case leaves a device.
      if (this.bluetoothAdapter == null) {
        this.status = 4;
        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - BLUETOOTH_NOT_SUPPORTED", ReceiptPrintTask.class.getSimpleName(), "NAV");
        AppUtils.sendPrintResultBroadcast(activity, this.status, printerName);
      } else {
        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - BLUETOOTH_SUPPORTED", ReceiptPrintTask.class.getSimpleName(), "NAV");
        AppHelper.writeLogWithLevel(4, "Device is paired bluetooth supported" + this.status, ReceiptPrintTask.class.getSimpleName(), "NAV");
        final Set bondedDevices = this.bluetoothAdapter.getBondedDevices();
        AppHelper.writeLogWithLevel(4, "paired devices list" + bondedDevices, ReceiptPrintTask.class.getSimpleName(), "NAV");
        if (bondedDevices.size() == 0) {
          this.status = 5;
          AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - NO_PAIRED_PRINTER", ReceiptPrintTask.class.getSimpleName(), "NAV");
          AppUtils.sendPrintResultBroadcast(activity, this.status, printerName);
        } else {
          AppHelper.writeLogWithLevel(4, "device paired", ReceiptPrintTask.class.getSimpleName(), "NAV");
          AppHelper.writeLogWithLevel(2, "paired address :" + AppHelper.btPrinterAddress, ReceiptPrintTask.class.getSimpleName(), "NAV");
          final Iterator iterator = bondedDevices.iterator();
          while (iterator.hasNext()) {
            final BluetoothDevice mmDevice = (BluetoothDevice)iterator.next();
            // Picks the bonded device whose address exactly equals AppHelper.btPrinterAddress;
            // with no match, device stays null and no socket is made.
            if (mmDevice.getAddress().compareTo(AppHelper.btPrinterAddress) == 0) {
              this.device = mmDevice;
              break;
            }
          }
          AppHelper.writeLogWithLevel(2, "mmDevice :" + this.device, ReceiptPrintTask.class.getSimpleName(), "NAV");
        }
      }
    } catch (final Exception ex) {
      // Any failure during the lookup reports status 0 at once.
      this.status = 0;
      ViewUtils2.logActivityError(this.activity, "findPrinter" + this.status, ex);
      AppUtils.sendPrintResultBroadcast(this.activity, this.status, printerName);
    }
    try {
      AppHelper.writeLog(2, "connectToPrinter", ReceiptPrintTask.class.getSimpleName());
      // With Bluetooth off or no matching printer, a toast is shown and socket stays null, so
      // doInBackground prints nothing.
      if (!this.bluetoothAdapter.isEnabled() || this.device == null) {
        MessageBuilder.create(this.activity, Toast.LENGTH_LONG, 2, "failed to connect with BT address :" + AppHelper.btPrinterAddress).show();
      } else {
        // The socket is created from the matched bonded device; device is then fetched again for
        // the same address.
        this.socket = this.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));//Standard SerialPortService ID
        this.device = this.bluetoothAdapter.getRemoteDevice(AppHelper.btPrinterAddress);
        // doInBackground connects the socket.
      }
      AppHelper.writeLog(2, "mmSocket :" + this.socket, ReceiptPrintTask.class.getSimpleName());
    } catch (final Exception ex2) {
      // A failure while creating the socket reports status 0 and leaves connected false.
      this.status = 0;
      this.connected = false;
      ViewUtils2.logActivityError(this.activity, "connectToPrinter" + this.status, ex2);
      AppUtils.sendPrintResultBroadcast(this.activity, this.status, printerName);
    }
  }
}
