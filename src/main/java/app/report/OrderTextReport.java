/*
 * Builds a fixed-width plain-text printout of an order or tax invoice from a list of order lines
 * and a header map, using 54-character rule lines. buildDocument resets the running totals and
 * writes the title block. It then calls appendOrderHeader, buildItemLines and appendFooter in that
 * order. The order matters because appendOrderHeader stores the document prefix, number, visit key
 * and route key in fields that the footer's signature lookup reads. Customer, salesman and
 * location details come from static fields of other classes, and each step catches and logs its
 * own exceptions, so a failure yields partial text instead of aborting the whole document.
 */
package app.report;

import android.database.Cursor;
import android.database.DatabaseUtils;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Instances keep per-document state in public fields between the steps of buildDocument, so two
 * documents built at once on one instance would mix their totals and keys.
 */
public final class OrderTextReport {

   /**
    * Set by buildDocument; getSignaturePath casts its application context to reach the database.
    */
   public VelmetixBaseActivity activity;
   /**
    * Chosen in buildDocument from the print flag and printed by appendOrderHeader just before the
    * document number.
    */
   public String documentLabel;
   /**
    * Filled by appendOrderHeader from the header map; getSignaturePath uses the prefix and number
    * to find the matching transaction header.
    */
   public String documentPrefix;
   public int documentNumber;
   /**
    * Also filled from the header map, and used by getSignaturePath to select the comment row.
    */
   public String visitKey;
   public String routeKey;

   /**
    * Running sums of line amounts and line VAT, which the totals block in buildItemLines prints.
    */
   public double subtotal = 0;
   public double vatTotal;

   /**
    * A printFlag equal to AppHelper.printMode gives the title ORDER and the label "Order Number:
    * ", and any other value gives TAX INVOICE. It returns null only if an exception occurs before
    * the builder is created.
    */
   public final String buildDocument(final VelmetixBaseActivity activity, final ArrayList<OrderLine2> detailsList, final HashMap<String, String> headerMap, final int printFlag) {

      StringBuilder stringBuilder = null;

      try {
         this.activity = activity;
         // Without this reset, totals from a document built earlier on the same instance would
         // carry into this one.
         subtotal = 0;
         vatTotal = 0;

         stringBuilder = new StringBuilder();

         String docLabel;
         if (printFlag == AppHelper.printMode) {
            docLabel = "ORDER";
            documentLabel = "Order Number: ";
         } else {
            docLabel = "TAX INVOICE";
            documentLabel = "Invoice Number: ";
         }

         String trnNumber = LocationSettings.tradeIdNumber;
         // A null or empty trade number prints as "TRN/TIN : " with nothing after it.
         if (trnNumber == null || trnNumber.length() <= 0) {
            trnNumber = "";
         } else {
            trnNumber = LocationSettings.tradeIdNumber;
         }

         stringBuilder.append(AppUtils.padString(" ", 15, 'R'));
         stringBuilder.append("TRN/TIN : " + trnNumber);
         stringBuilder.append("\r\n");
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString(" ", 23, 'R'));
         stringBuilder.append(docLabel);
         stringBuilder.append("\r\n");

         // Must run before appendFooter, because it sets documentPrefix, documentNumber, visitKey
         // and routeKey, which the signature query needs.
         appendOrderHeader(stringBuilder, headerMap);

         // The separate try lets a failure in the item block be logged while the footer is still
         // appended.
         try {
            final String customerId = headerMap.get("CustomerID");
           stringBuilder.append(buildItemLines(detailsList));
         } catch (final Exception exception) {
            AppHelper.logException("generateOrderDetails", exception, OrderTextReport.class.getSimpleName());
         }

         appendFooter(stringBuilder);

      } catch (final Exception exception) {
         AppHelper.logException("generateOrderReport", exception, OrderTextReport.class.getSimpleName());
      }

      return (stringBuilder != null) ? stringBuilder.toString() : null;
   }

    /**
     * The prefix and number are stored before BalanceDueAmount is parsed. A missing or non-numeric
     * balance makes Double.parseDouble throw, which skips the rest of the header, leaving visitKey
     * and routeKey at their earlier values.
     */
    public final void appendOrderHeader(final StringBuilder stringBuilder, final HashMap<String, String> transactionHeaderValues) {
        try {
            documentPrefix = transactionHeaderValues.get("DocumentPrefix");
            documentNumber = AppUtils.toInt(transactionHeaderValues.get("DocumentNumber"));
            final double balance = Double.parseDouble(transactionHeaderValues.get("BalanceDueAmount"));

            // The printed date is the device's current time in the default locale, not a date
            // taken from the header map.
            final DateFormat df = DateFormat.getDateTimeInstance();
            final String orderDate = df.format(new Date());

            final String customerCode = CustomerData.customerCode;
            final String customerName = CustomerData.customerName;
            final String phone = CustomerData.phone;

            visitKey = transactionHeaderValues.get("VisitKey");
            routeKey = transactionHeaderValues.get("RouteKey");

            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString(documentLabel, 16, 'R'));
            // For example, prefix "SO" and number 125 print as "SO-125", and a null prefix prints
            // as "null-125".
            stringBuilder.append(AppUtils.padString(documentPrefix + "-" + documentNumber, 30, 'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("Invoice Date: ", 14, 'R'));
            stringBuilder.append(AppUtils.padString(orderDate, 32, 'R'));
            stringBuilder.append("\r\n");
            final String value = "SHIP TO: ";
            stringBuilder.append(AppUtils.padString(value, 40, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString(customerName, 54, 'R'));
            stringBuilder.append("\r\n");
            final String code = "Code: " + customerCode;
            stringBuilder.append(AppUtils.padString(code, 54, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Cust Trn/Tin No: " + CustomerSaleInfo.tinNumber, 54, 'R'));
            stringBuilder.append("\r\n");
            // The address line is skipped when it is null, empty, or holds the literal text
            // "null".
            if (CustomerData.address1 != null && CustomerData.address1.equals("null") == false && CustomerData.address1.isEmpty() == false) {
                stringBuilder.append(AppUtils.padString(CustomerData.address1, 54, 'R'));
                stringBuilder.append("\r\n");
            }
            if (CustomerData.city != null && CustomerData.city.equals("null") == false && CustomerData.city.isEmpty() == false) {
                stringBuilder.append(AppUtils.padString(CustomerData.city, 54, 'R'));
                stringBuilder.append("\r\n");
            }
            stringBuilder.append(AppUtils.padString("Tel: " + phone, 54, 'R'));
            stringBuilder.append("\r\n");
            String salesmanPhoneNo = SalesmanRepository.phone;
            // A missing salesman phone prints as an empty value after "Tel: ".
            if (salesmanPhoneNo == null) {
                salesmanPhoneNo = "";
            }
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("SALESMAN: " + SalesmanRepository.getDisplayName() + ", Tel: " + salesmanPhoneNo, 54, 'R'));
            stringBuilder.append("\r\n");
        } catch (final Exception exception) {
            AppHelper.logException("generateOrderHeader", exception, OrderTextReport.class.getSimpleName());
        }
    }

  // Builds the item block of the printout: column header row, one row per line item, and a trailing
  // totals block (SUB TOTAL, VAT, GRAND TOTAL, amount in words).
  public final String buildItemLines(final ArrayList<OrderLine2> detailsList) {

     String itemLines = "";

    try {
      itemLines += AppUtils.replicateString(54, "_") + "\r\n" + "\r\n";

       // These header widths are the same as the per-line field widths below, so the labels sit
       // over their values.
       itemLines += AppUtils.padString("ITEMCODE", 10, 'R');
       itemLines += AppUtils.padString("UOM", 6, 'R');
       itemLines += AppUtils.padString("QTY", 6, 'L');
       itemLines += AppUtils.padString("RATE", 8, 'L');
       itemLines += AppUtils.padString("DISC", 8, 'L');
       itemLines += AppUtils.padString("AMOUNT", 10, 'L');
       itemLines += AppUtils.padString("VAT 5%", 7, 'L');
       itemLines += "\r\n";

       itemLines += AppUtils.replicateString(54, "_");
       itemLines += "\r\n";
       itemLines += "\r\n";

        for (int i = 0; i < detailsList.size(); i++) {

          final OrderLine2 orderLineItem = detailsList.get(i);

          final String itemCode = orderLineItem.itemCode;
          final String uom = orderLineItem.uom;
          final double quantity = orderLineItem.quantity;
          final double rate = orderLineItem.rate;
          // Both discountRate and vatRate are per-unit amounts multiplied by quantity. For
          // example, with quantity 3, rate 2.5, discountRate 0.1 and vatRate 0.12, the discount is
          // 0.3, the amount is 7.5 - 0.3 = 7.2, and the VAT is 0.36.
          final double discRate = orderLineItem.discountRate * quantity;
          final double amount = (quantity * rate) - discRate;
          final String itemDescription = orderLineItem.itemDescription;
          final double vatAmount = orderLineItem.vatRate * quantity;

          // The sums go into fields that buildDocument resets before each document, and the totals
          // block reads those fields.
          subtotal += amount;
          vatTotal += vatAmount;

           itemLines += AppUtils.padString(itemCode, 10, 'R');
           itemLines += AppUtils.padString(uom, 6, 'R');
           // The cast drops any fraction, so a quantity of 2.9 prints as 2, while the amount still
           // uses 2.9.
           itemLines += AppUtils.padString(String.valueOf((int) quantity), 6, 'L');
           itemLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(rate, StartupLoader.version), 8, 'L');
           itemLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(discRate, StartupLoader.version), 8, 'L');
           itemLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L');
           itemLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(vatAmount, StartupLoader.version), 7, 'L');
           itemLines += "\r\n";
           // The description goes on its own full-width line under the numeric row.
           itemLines += AppUtils.padString(itemDescription, 54, 'R');
           itemLines += "\r\n";
        }

       itemLines += AppUtils.replicateString(54, "_");
       itemLines += "\r\n";
       itemLines += "\r\n";

       itemLines += AppUtils.padString("SUB TOTAL: ", 37, 'R');
       itemLines += AppUtils.padString("OMR", 3, 'L');
       itemLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(subtotal, StartupLoader.version), 12, 'L');
       itemLines += "\r\n";
       itemLines += AppUtils.padString("VAT 5%: ", 37, 'R');
       itemLines += AppUtils.padString("OMR", 3, 'L');
       itemLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(vatTotal, StartupLoader.version), 12, 'L');
       itemLines += "\r\n";
      // With only the example line, the grand total is 7.2 + 0.36 = 7.56.
      double grandTotal = subtotal+vatTotal;
       itemLines += AppUtils.padString("GRAND TOTAL: ", 37, 'R');
       itemLines += AppUtils.padString("OMR", 3, 'L');
       itemLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(grandTotal, StartupLoader.version), 12, 'L');
       itemLines += "\r\n";

      // The words use this rounded value, while the printed grand total above is formatted from
      // the unrounded sum.
      double grandTotalRounded = AppUtils.roundValue(grandTotal, StartupLoader.version);

       // The floor gives the whole rials, so 7.56 becomes 7.
       int rials = (int) Math.floor(grandTotalRounded);

       // If formatDecimal's text has no ".", indexOf returns -1 and substring throws. Control then
       // goes to the catch, and the partly built itemLines is still returned.
       String decim = String.valueOf(AppUtils.formatDecimal(grandTotalRounded));

       // Fractional part of the total, taken as the baisa amount
       String b = decim.substring(decim.indexOf("."));
       String baisas = "";

       // For "7.56" the fraction is ".56" and baisas is "56". The value is whatever digits
       // formatDecimal wrote after the point, so their count sets the scale.
       baisas = b.replace(".", "");

       // The text "00" is mapped straight to "0". Any other fraction is parsed, which also drops
       // leading zeros, so "05" becomes 5.
       if (!baisas.equalsIgnoreCase("00")) {
           baisas = String.valueOf(Integer.parseInt(b.replace(".", "")));
       } else {
           baisas = "0";
       }

       // With 7 rials and 56 baisa, this reads the words for 7, then " RIAL AND ", the words for
       // 56, then " BAISA ONLY".
       String inWords = AppHelper.numberToEnglishWords(rials) + " RIAL" + " AND " + AppHelper.numberToEnglishWords(Integer.parseInt(baisas)) + " BAISA" + " ONLY";

       itemLines += AppUtils.padString("Amount in Words: ", 17, 'R');
       itemLines += "\r\n";
       // The phrase is wrapped to 46 columns, narrower than the 54-column rule lines.
       itemLines += AppUtils.wrapText(46, inWords);
       itemLines += "\r\n";
       itemLines += AppUtils.replicateString(54, "_");
       itemLines += "\r\n";

    } catch (final Exception exception) {
      AppHelper.logException("generateItemTrnDetails", exception, OrderTextReport.class.getSimpleName());
    }

     return itemLines;
  }

   /**
    * Appends the signature captions, the stored signature marker or blank space for signing, a
    * remarks area, the fixed terms and a closing line.
    */
   public final void appendFooter(final StringBuilder stringBuilder) {
      try {
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString("CUSTOMER SIGNATURE", 18, 'R'));
         stringBuilder.append(AppUtils.spaces(12));
         stringBuilder.append(AppUtils.padString("SALESMAN SIGNATURE", 18, 'R'));
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.replicateString(54, "_"));
         stringBuilder.append("\r\n");

         // Relies on the keys that appendOrderHeader stored earlier in the same buildDocument
         // call.
         final String signaturePath = getSignaturePath();
         if (signaturePath == null || signaturePath.length() <= 0 || signaturePath.trim().equals("")) {
            // With no stored signature, five line breaks leave room for a handwritten one.
            stringBuilder.append(AppUtils.replicateString(5, "\r\n"));
         } else {
            // The path is left in the text between tildes, in place of the blank space, for
            // whatever consumes this string to act on.
            stringBuilder.append("~"+signaturePath+"~");
            stringBuilder.append("\r\n");
         }

         stringBuilder.append(AppUtils.replicateString(54, "_"));
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString("Remarks", 7, 'R'));
         stringBuilder.append("\r\n");
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.replicateString(54, "_"));
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString("1.This is a TAX INVOICE. Above prices are inclusive of", 54, 'R'));
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString("  applicable VAT(value added tax) as per Oman laws.", 54, 'R'));
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString("2. Received complete qty in good condition.", 46, 'R'));
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString("3. Official receipt is mandatory for payments.", 46, 'R'));
         stringBuilder.append("\r\n");
         stringBuilder.append("\r\n");
         stringBuilder.append(AppUtils.padString(" ", 20, 'R'));
         stringBuilder.append(AppUtils.padString("Thank You", 10, 'R'));
         stringBuilder.append("\r\n");
         stringBuilder.append("\r\n");
         stringBuilder.append("\r\n");
         stringBuilder.append("\r\n");

      } catch (final Exception exception) {
         AppHelper.logException("generateFootersDetails", exception, OrderTextReport.class.getSimpleName());
      }
   }

   /**
    * Returns the first matching row's path, or an empty string when no row matches or an exception
    * is caught. A NULL column value comes back from Cursor.getString as null, which appendFooter
    * also treats as no signature.
    */
   public final String getSignaturePath() {

      String result = "";

      try {

         // Keys pass through toKeyLiteral. The prefix is escaped with sqlEscapeString, where
         // String.valueOf turns a null prefix into the text "null". The int documentNumber is
         // concatenated directly.
         final String query = "SELECT SignaturePath FROM RtOrderComments WHERE RouteKey = " + toKeyLiteral(routeKey) +
                 " AND VisitKey = " + toKeyLiteral(visitKey) +
                 " AND TransactionKey IN(SELECT TransactionKey from RtCstTrnHeader where DocumentPrefix = " + DatabaseUtils.sqlEscapeString(String.valueOf(documentPrefix)) +
                 " and DocumentNumber = " + documentNumber +
                 ")";

         // The cast succeeds only when the application object is that class; otherwise the
         // ClassCastException is caught and logged, and the result stays empty.
         final VelmetixPreSalesMain appMain = (VelmetixPreSalesMain) activity.getApplicationContext();
         final Cursor cursor = appMain.database.query(query);
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               result = cursor.getString(cursor.getColumnIndex("SignaturePath"));
            }
            cursor.close();
         }

      } catch (final Exception exception) {
         AppHelper.logException("getSignaturePath", exception, OrderTextReport.class.getSimpleName());
      }

      return result;
   }

   /**
    * A null value becomes the SQL literal NULL, and under SQL rules "= NULL" matches no row.
    * Numeric text such as "42" or "-3.5" is passed unquoted. Other text is quoted with inner
    * quotes doubled, so ab'c becomes 'ab''c'.
    */
   private static String toKeyLiteral(final String value) {
      if (value == null) {
         return "NULL";
      }
      if (value.matches("-?\\d+(\\.\\d+)?")) {
         return value;
      }
      return DatabaseUtils.sqlEscapeString(value);
   }
}
