/*
 * Builds a fixed-width plain-text receipt or allocation note, and in a second mode tracks cached
 * resources through a reference queue. buildReport stores the activity and picks the title and
 * payment label from the first payment's amount. It then calls appendHeader for the company block,
 * title, duplicate banner and customer lines, and appendPaymentDetails for the payment rows,
 * invoice table, total and signatures. The untyped fields hold strings or the activity in the
 * default mode but a map, queue and executor in mode 1, so the constructor argument decides which
 * methods can run. Each writer logs its own exceptions and keeps the text written so far.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.cache.CacheKey;
import app.cache.CacheResource;
import app.resource.DrawableResource;
import app.cache.ResourceListener;
import app.cache.TrackedReference;
import app.concurrent.NamedThreadFactory;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.printer.DispatchRunnable;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ReceiptPrinter4 {
  /**
   * Holds the single-thread executor in mode 1, and the FragmentActivity once buildReport runs;
   * appendPaymentDetails casts it to FragmentActivity for the post-dated cheque lookup.
   */
  public Object context;
  /**
   * The label printed on cash rows, "CASH" by default and "ALLOC" for an allocation note;
   * onReferenceCleared casts it to a ResourceListener instead, so that path needs a listener
   * stored here.
   */
  public Object mode;
  /**
   * The company name centred in the header in the default mode, overwritten by the division
   * description when a division code is set; in mode 1 it is the key-to-reference map used by
   * register and onReferenceCleared.
   */
  public Serializable companyName;
  /**
   * The centred document title in the default mode; in mode 1 the ReferenceQueue that every
   * TrackedReference is created with.
   */
  public Object title;

  // Mode 1 sets up reference tracking with a background worker; any other value sets the receipt defaults.
  public ReceiptPrinter4(int i) {
    switch (i) {
      case 1 -> {
        // The map and queue are assigned before the DispatchRunnable is handed to the executor, so
        // they already exist when that task, which receives this instance, first runs.
        Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
        companyName = new HashMap<>();
        title = new ReferenceQueue<>();
        this.context = executor;
        executor.execute(new DispatchRunnable(this, 2));
      }

      default -> {
        // Default header text; the 19-character name centres with (83 - 19) / 2 = 32 leading
        // spaces.
        this.companyName = "ACME SUPPLY COMPANY";
        this.title = "RECEIPT VOUCHER";
        this.mode = "CASH";
      }
    }

  }

  /**
   * Maps the key to a new TrackedReference on the shared queue, replacing any earlier one. The
   * replaced reference has its resource nulled and is cleared, so if onReferenceCleared later gets
   * it, it returns before the listener is called. Needs the mode 1 constructor, because the casts
   * fail on the default-mode strings.
   */
  public final synchronized void register(CacheKey key, CacheResource resource) {
    TrackedReference reference = new TrackedReference(key, resource, (ReferenceQueue) this.title);
    TrackedReference previous = (TrackedReference) ((HashMap) this.companyName).put(key, reference);
    if (previous != null) {
      previous.resource = null;
      previous.clear();
    }

  }

  /**
   * Drops the map entry for the reference's key. Only for a cacheable reference that still holds a
   * resource, it wraps that resource in a new CacheResource and passes it to the listener held in
   * mode.
   */
  public final void onReferenceCleared(TrackedReference trackedReference) {
    DrawableResource resource;
    synchronized (this) {
      ((HashMap) this.companyName).remove(trackedReference.key);
      if (!trackedReference.isCacheable) {
        return;
      }

      resource = trackedReference.resource;
      if (resource == null) {
        return;
      }
    }

    // The resource is read inside the lock, but the CacheResource is built and the listener called
    // after the lock is released, so the callback runs without this object's monitor held.
    CacheResource cacheResource = new CacheResource(resource, true, false, trackedReference.key, (ResourceListener) this.mode);
    ((ResourceListener) this.mode).onResourceReady(trackedReference.key, cacheResource);
  }

  /**
   * Writes the payment table, the invoice allocation table, the total and the signature footer.
   * paymentMap maps Integer keys to string maps with TypeCode and Amount, plus CheckNumber,
   * CheckDate and BankDetails for cheques; invoiceMap maps String keys to string maps of invoice
   * fields. context must already hold the activity, as buildReport arranges.
   */
  public final void appendPaymentDetails(StringBuilder builder, HashMap paymentMap, HashMap invoiceMap) {
    try {
      // The two heading lines share column widths 8, 2, 12, 1, 10, 1, 10, 2 and 34, which add up
      // to the 80-character rule below them.
      builder.append(AppUtils.padString("Payment", 8, 'R'));
      builder.append(AppUtils.spaces(2));
      builder.append(AppUtils.padString("Cheque", 12, 'R'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Cheque", 10, 'R'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Amount", 10, 'L'));
      builder.append(AppUtils.spaces(2));
      builder.append(AppUtils.padString("Bank & Branch", 34, 'R'));
      builder.append("\r\n");
      builder.append(AppUtils.padString("Mode", 8, 'R'));
      builder.append(AppUtils.spaces(2));
      builder.append(AppUtils.padString("No.", 12, 'R'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Date", 10, 'R'));
      builder.append("\r\n");
      builder.append(AppUtils.replicateString(80, "-"));
      builder.append("\r\n");

      // Rows follow the map's key iteration order. Only type codes 1 and 2 print and any other
      // code is skipped; a missing or non-numeric Amount throws, which ends the report at the
      // catch.
      for (Integer key : (Set<Integer>) paymentMap.keySet()) {
        HashMap payment = (HashMap) paymentMap.get(key);
        if (AppUtils.toInt((String) payment.get("TypeCode")) == 1) {
          double amount = Double.valueOf((String) payment.get("Amount"));
          // Cash rows show the mode label, then 26 spaces that skip the 2+12+1+10+1 characters of
          // the cheque number and date columns, so the amount lands under Amount.
          builder.append(AppUtils.padString((String) this.mode, 8, 'R'));
          builder.append(AppUtils.replicateString(26, " "));
          builder.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L'));
          builder.append("\r\n");
        }

        if (AppUtils.toInt((String) payment.get("TypeCode")) == 2) {
          String chequeNo = (String) payment.get("CheckNumber");
          String bankBranch = (String) payment.get("BankDetails");
          String chequeDate = AppUtils.formatDateWithYear((String) payment.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
          double amount = Double.valueOf((String) payment.get("Amount"));
          builder.append(AppUtils.padString("Cheque", 8, 'R'));
          builder.append(AppUtils.spaces(2));
          builder.append(AppUtils.padString(chequeNo, 12, 'R'));
          builder.append(AppUtils.spaces(1));
          builder.append(AppUtils.padString(chequeDate, 10, 'R'));
          builder.append(AppUtils.spaces(1));
          builder.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L'));
          builder.append(AppUtils.spaces(2));
          builder.append(AppUtils.padString(bankBranch, 34, 'R'));
          builder.append("\r\n");
        }
      }

      builder.append(AppUtils.replicateString(80, "-"));
      builder.append("\r\n");
      builder.append("\r\n");
      builder.append(AppUtils.padString("towards the following outstanding :", 35, 'R'));
      builder.append("\r\n");
      builder.append(AppUtils.replicateString(35, " "));
      builder.append("\r\n\r\n");
      builder.append(AppUtils.padString("Sr", 2, 'R'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Doc No.", 20, 'R'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Doc Date.", 10, 'R'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Amount", 13, 'L'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Paid", 13, 'L'));
      builder.append(AppUtils.spaces(1));
      builder.append(AppUtils.padString("Balance", 12, 'L'));
      builder.append("\r\n");
      builder.append(AppUtils.replicateString(80, "-"));
      builder.append("\r\n");
      ArrayList allInvoices = new ArrayList<>();
      ArrayList negativeInvoices = new ArrayList<>();
      ArrayList otherInvoices = new ArrayList<>();

      // Invoices with a negative paid amount are listed before the others.
      for (String key : (Set<String>) invoiceMap.keySet()) {
        HashMap invoice = (HashMap) invoiceMap.get(key);
        HeaderInfo info = new HeaderInfo();
        // PaidAmount goes through Double.parseDouble, so a missing or non-numeric value throws and
        // stops the report; zero counts as non-negative.
        if (Double.parseDouble((String) invoice.get("PaidAmount")) < 0.0) {
          info.invoicePrefix = (String) invoice.get("InvoicePrefix");
          info.balanceAmount = (String) invoice.get("BalanceAmount");
          info.alreadyPaid = (String) invoice.get("AlreadyPaid");
          info.paidAmount = (String) invoice.get("PaidAmount");
          info.invoiceNumber = (String) invoice.get("InvoiceNumber");
          info.invoiceDate = (String) invoice.get("InvoiceDate");
          String totalInvoiceAmount = (String) invoice.get("TotalInvoiceAmount");
          negativeInvoices.add(info);
        } else {
          info.invoicePrefix = (String) invoice.get("InvoicePrefix");
          info.balanceAmount = (String) invoice.get("BalanceAmount");
          info.alreadyPaid = (String) invoice.get("AlreadyPaid");
          info.paidAmount = (String) invoice.get("PaidAmount");
          info.invoiceNumber = (String) invoice.get("InvoiceNumber");
          info.invoiceDate = (String) invoice.get("InvoiceDate");
          String totalInvoiceAmount = (String) invoice.get("TotalInvoiceAmount");
          otherInvoices.add(info);
        }
      }

      // Each group is sorted with RecordDateComparator(0) and then reversed, so within a group
      // rows come in the opposite of that comparator's order; the size checks only skip work on
      // empty lists.
      if (negativeInvoices.size() > 0) {
        Collections.sort(negativeInvoices, new RecordDateComparator(0));
        Collections.reverse(negativeInvoices);
      }

      if (otherInvoices.size() > 0) {
        Collections.sort(otherInvoices, new RecordDateComparator(0));
        Collections.reverse(otherInvoices);
      }

      // Appending the groups in this order keeps every negative-paid invoice ahead of every other
      // one, whatever the comparator does.
      allInvoices.addAll(negativeInvoices);
      allInvoices.addAll(otherInvoices);
      double total = 0.0;
      int counter = 0;

      // counter gives the 1-based serial number printed in the 2-character Sr column.
      for (int index = 0; index < allInvoices.size(); index++) {
        counter++;
        HeaderInfo info = (HeaderInfo) allInvoices.get(index);
        String prefix = info.invoicePrefix;
        // A prefix that is null, empty, equal to "null" ignoring case, or containing lower-case
        // "null" prints as On-Account.
        if (prefix == null || prefix.equalsIgnoreCase("null") || prefix.contains("null") || prefix.length() == 0) {
          prefix = "On-Account";
        }

        int invoiceNumber = AppUtils.toInt(info.invoiceNumber);
        // An invoice number of 0 adds no suffix: prefix INV with 123 gives INV-123, while a null
        // prefix with 0 gives just On-Account.
        String docNo = new StringBuilder().append(prefix).append(invoiceNumber == 0 ? "" : "-" + invoiceNumber).toString();
        double paid = AppUtils.toDouble(info.paidAmount);
        double balance = AppUtils.toDouble(info.balanceAmount);
        // Outside allocation mode the Paid column shows only this receipt's part: PaidAmount 500
        // with AlreadyPaid 200 prints 300. In ALLOC mode PaidAmount is used as is.
        if (!((String) this.mode).equalsIgnoreCase("ALLOC")) {
          paid -= AppUtils.toDouble(info.alreadyPaid);
        }

        // The Amount column is the paid figure alone when a post-dated cheque exists for the
        // invoice, otherwise paid plus balance: 300 and 700 give 1000. The lookup uses the
        // invoice number as read by toInt above.
        double amount = DbCommon.isPdcAvailable((FragmentActivity) this.context, invoiceNumber, info.invoicePrefix)
            ? Math.abs(paid)
            : Math.abs(paid) + balance;
        String invoiceDate = AppUtils.formatDateWithYear(info.invoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
        builder.append(AppUtils.padString(String.valueOf(counter), 2, 'R'));
        builder.append(AppUtils.spaces(1));
        builder.append(AppUtils.padString(docNo, 20, 'R'));
        builder.append(AppUtils.spaces(1));
        builder.append(AppUtils.padString(invoiceDate, 10, 'R'));
        builder.append(AppUtils.spaces(1));
        builder.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 13, 'L'));
        builder.append(AppUtils.spaces(1));
        builder.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(paid, StartupLoader.version), 13, 'L'));
        builder.append(AppUtils.spaces(1));
        builder.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(balance, StartupLoader.version), 13, 'L'));
        builder.append("\r\n");
        // The total sums the Paid column, not the Amount column: rows paying 300 and -50 total
        // 250.
        total += paid;
      }

      // The total block is indented 24 columns, then holds a 10-character label, 10 spaces and the
      // total in an 18-character field.
      builder.append(AppUtils.replicateString(24, " "));
      builder.append(AppUtils.replicateString(40, "-"));
      builder.append("\r\n");
      builder.append(AppUtils.replicateString(24, " "));
      builder.append(AppUtils.padString("Total", 10, 'R'));
      builder.append(AppUtils.replicateSpaces(10));
      builder.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(total, StartupLoader.version), 18, 'L'));
      builder.append("\r\n");
      builder.append(AppUtils.replicateString(24, " "));
      builder.append(AppUtils.replicateString(40, "-"));
      builder.append("\r\n");
      builder.append("\r\n");
      builder.append("\r\n");
      builder.append("\r\n");
      builder.append("\r\n");
      // The two 18-character signature labels around 44 spaces fill exactly 80 columns.
      builder.append(AppUtils.padString("Salesman Signature", 18, 'R'));
      builder.append(AppUtils.replicateString(44, " "));
      builder.append(AppUtils.padString("Customer Signature", 18, 'L'));
      builder.append("\r\n");
      builder.append("\r\n");
      // The footer stamps the time of printing, not a receipt date; hh:mm aa is a 12-hour time
      // with an AM/PM marker.
      String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
      String currentTime = AppUtils.formatCurrentDate("hh:mm aa");
      builder.append(AppUtils.padString("Computer generated document on", 31, 'R'));
      builder.append(AppUtils.padString(currentDate, 10, 'R'));
      builder.append(AppUtils.padString(" at ", 4, 'R'));
      builder.append(AppUtils.padString(currentTime, 8, 'R'));
      builder.append("\r\n");
      builder.append("\r\n\r\n\r\n\r\n\r\n");
    } catch (Exception e) {
      // Any failure is logged under generateCollectionDetails and the builder keeps the lines
      // already written, so buildReport still returns a partial receipt.
      AppHelper.logException("generateCollectionDetails", e, ReceiptPrinter4.class.getSimpleName());
    }
  }

  /**
   * Writes the centred company block, the title, an optional duplicate banner and the receipt,
   * date, salesman, route and customer lines. It reads division, salesman, route and customer
   * values from static fields of other classes, and stores the division description back into
   * companyName.
   */
  public final void appendHeader(StringBuilder builder, HashMap header) {
    try {
      String documentPrefix = (String) header.get("DocumentPrefix");
      int documentNumber = AppUtils.toInt((String) header.get("DocumentNumber"));
      String dateTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
      // With a division code set, the division description and remarks replace the default company
      // block; a null or empty description prints no name line but still overwrites companyName.
      if (!LocationSettings.divisionCode.trim().equals("")) {
        String divisionDescription = DivisionInfo.divisionDescription;
        this.companyName = divisionDescription;
        if (divisionDescription != null && !divisionDescription.isEmpty()) {
          // Centres on an 83-column line: leadingSpaces is half the spare width, and padding to
          // leadingSpaces plus the length puts that many spaces before the name. A 19-character
          // name gets (83 - 19) / 2 = 32.
          int leadingSpaces = (83 - ((String) this.companyName).length()) / 2;
          String name = (String) this.companyName;
          builder.append(AppUtils.padString(name, leadingSpaces + name.length(), 'L'));
          builder.append("\r\n");
        }

        String remarks = DivisionInfo.divisionRemarks;
        if (remarks != null && !remarks.isEmpty()) {
          // Remarks are split on CRLF, CR or LF, and each line is centred the same way on its own.
          for (String line : DivisionInfo.divisionRemarks.split("\r\n|\r|\n")) {
            builder.append(AppUtils.padString(line, (83 - line.length()) / 2 + line.length(), 'L'));
            builder.append("\r\n");
          }
        }
      } else {
        // Without a division code the current companyName is printed: the constructor default,
        // unless an earlier call on this instance stored a division description there. The fixed
        // contact lines follow it.
        int leadingSpaces = (83 - ((String) this.companyName).length()) / 2;
        String name = (String) this.companyName;
        builder.append(AppUtils.padString(name, leadingSpaces + name.length(), 'L'));
        builder.append("\r\n");
        builder.append(AppUtils.padString("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 63, 'L'));
        builder.append("\r\n");
        builder.append(AppUtils.padString("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 72, 'L'));
        builder.append("\r\n");
        builder.append(AppUtils.padString("Example Town", 47, 'L'));
        builder.append("\r\n");
      }

      // Both titles, RECEIPT VOUCHER and ALLOCATION NOTE, are 15 characters, so each gets (83 -
      // 15) / 2 = 34 leading spaces.
      int leadingSpaces = (83 - ((String) this.title).length()) / 2;
      String title = (String) this.title;
      builder.append(AppUtils.padString(title, leadingSpaces + title.length(), 'L'));
      builder.append("\r\n");
      builder.append("\r\n");
      // A positive PrintTransaction.printRequestCode adds the DUPLICATE COPY banner between two
      // 42-star rules indented 21 columns.
      if (PrintTransaction.printRequestCode > 0) {
        builder.append(AppUtils.replicateSpaces(21));
        builder.append(AppUtils.replicateString(42, "*"));
        builder.append("\r\n");
        builder.append(AppUtils.padString("DUPLICATE COPY", 48, 'L'));
        builder.append("\r\n");
        builder.append(AppUtils.replicateSpaces(21));
        builder.append(AppUtils.replicateString(42, "*"));
        builder.append("\r\n");
        builder.append("\r\n");
      }

      builder.append(AppUtils.padString("Receipt NO : ", 13, 'R'));
      // The prefix is joined by string concatenation, so a null DocumentPrefix prints as the text
      // null before the dash.
      builder.append(AppUtils.padString(documentPrefix + "-" + documentNumber, 67, 'R'));
      builder.append("\r\n");
      builder.append(AppUtils.padString("DATE       : ", 13, 'R'));
      // The DATE line shows the date and time when the header is written, not a date taken from
      // the header map.
      builder.append(AppUtils.padString("" + dateTime, 68, 'R'));
      builder.append("\r\n");
      builder.append(AppUtils.padString("SALESMAN   : ", 13, 'R'));
      builder.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 42, 'R'));
      builder.append(AppUtils.replicateSpaces(1));
      builder.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'L'));
      builder.append("\r\n");
      builder.append(AppUtils.padString("ROUTE      : ", 13, 'R'));
      builder.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 68, 'R'));
      builder.append("\r\n");
      builder.append(AppUtils.padString("CUSTOMER  : ", 13, 'R'));
      builder.append(AppUtils.padString(CustomerData.customerCode + "," + CustomerData.customerName, 68, 'R'));
      builder.append("\r\n");
      // Addresses longer than 68 characters are wrapped onto a second line.
      String address1 = CustomerData.address1;
      if (address1 != null && address1.length() > 68) {
        builder.append(AppUtils.replicateString(12, " "));
        builder.append(AppUtils.padString(CustomerData.address1, 68, 'R'));
        builder.append("\r\n");
        builder.append(AppUtils.replicateString(12, " "));
        String fullAddress1 = CustomerData.address1;
        // The second line holds characters 68 to the end, so for a 100-character address it
        // carries the last 32, indented 12 columns.
        builder.append(AppUtils.padString(fullAddress1.substring(68, fullAddress1.length()), 68, 'R'));
        builder.append("\r\n");
      } else {
        // A short first address gets no line break and is followed on the same line by address2
        // and city, each after a space. A null address1 prints as empty. A null address2 reaches
        // length() and throws, which logs and stops the header.
        builder.append(AppUtils.replicateString(12, " "));
        String fullAddress1 = AppUtils.nullToEmpty(CustomerData.address1);
        builder.append(AppUtils.padString(fullAddress1, fullAddress1.length(), 'R'));
      }

      String address2 = CustomerData.address2;
      // The second address follows the same 68-character wrapping rule.
      if (address2 != null && address2.length() > 68) {
        builder.append(AppUtils.replicateString(12, " "));
        builder.append(AppUtils.padString(CustomerData.address2, 68, 'R'));
        builder.append("\r\n");
        builder.append(AppUtils.replicateString(12, " "));
        String fullAddress2 = CustomerData.address2;
        builder.append(AppUtils.padString(fullAddress2.substring(68, fullAddress2.length()), 68, 'R'));
        builder.append("\r\n");
      } else {
        builder.append(AppUtils.padString(" " + CustomerData.address2, CustomerData.address2.length(), 'R'));
      }

      // City is appended after a space on the current line; CustomerData.city must be non-null, or
      // the exception skips the two closing line breaks.
      builder.append(AppUtils.padString(" " + CustomerData.city, CustomerData.city.length(), 'R'));
      builder.append("\r\n");
      builder.append("\r\n");
    } catch (Exception e) {
      // Logged under generateCollectionHeader; buildReport still appends the payment details after
      // a failed header.
      AppHelper.logException("generateCollectionHeader", e, ReceiptPrinter4.class.getSimpleName());
    }

  }

  /**
   * Builds the whole receipt as one CRLF-separated string. It stores the activity in context
   * first, because appendPaymentDetails casts context for its cheque lookup. Once an allocation
   * note is built, title and mode stay ALLOCATION NOTE and ALLOC for later calls on the same
   * instance, since nothing here resets them.
   */
  public final String buildReport(FragmentActivity activity, HashMap paymentMap, HashMap invoiceMap, HashMap header) {
    StringBuilder builder = new StringBuilder();

    try {
      this.context = activity;
      Iterator iterator = paymentMap.keySet().iterator();
      // A zero first payment amount turns the receipt into an allocation note.
      if (iterator.hasNext()
          && AppUtils.toDouble((String) ((HashMap) paymentMap.get((Integer) iterator.next())).get("Amount")) == 0.0) {
        this.title = "ALLOCATION NOTE";
        this.mode = "ALLOC";
      }

      // Header first, then a blank line, then the payment and invoice tables; each writer logs its
      // own failure, so the returned text holds whatever was written.
      this.appendHeader(builder, header);
      builder.append("\r\n");
      this.appendPaymentDetails(builder, paymentMap, invoiceMap);
    } catch (Exception e) {
      // This outer catch covers only failures outside the two writers, such as in the
      // first-payment check.
      AppHelper.logException("generateCollectionReport", e, ReceiptPrinter4.class.getSimpleName());
    }

    return builder.toString();
  }
}
