/*
 * Builds an 80-column plain-text order or invoice report with CRLF line breaks and pads each page
 * to a fixed line count. generateOrderReport is the entry point: it sets the item list (the given
 * lines, or rows reloaded from the database in integer-quantity mode), then writes the document
 * header, the first table header, the item rows and finally the footer. generateOrderHeader must
 * run before the rows, because it sets the payment label and the pagination limits that the row
 * loop and getTotalPageCount read. The steps share instance fields: lineCount counts lines on the
 * current page, and pageNumber, headerPagePrinted and the running totals are only set at
 * construction, so each report needs a fresh instance.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.CustomerData;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public final class OrderPrinter2 {

   /**
    * lineCount saved when the first-page break is deferred; after that row is written, the page is
    * padded to 65 lines from this value.
    */
   public int pendingLayoutLines;
   public FragmentActivity activity;
   public String itemCode;
   public String itemDescription;
   public String unitOfMeasure;
   public double currentPrice;
   /**
    * Discount amount of the current line: the rounded per-unit promotion times the quantity, or
    * zero for a free good.
    */
   public double cravingDetails;
   /**
    * Net of the current line: the rounded price times the quantity, minus the discount.
    */
   public double lineNetValue;
   /**
    * Running quantity sum, used only in decimal-quantity mode (quantityType 0).
    */
   public double totalQuantity;
   /**
    * TotalQuantity taken from the header map; a negative value picks the DAMAGE or RETURN label.
    */
   public String totalQuantityText;
   /**
    * Items used for page counting and for the transaction label; in integer mode
    * getTransactionDetailsData replaces this list.
    */
   public ArrayList items;
   public PrintDataQuery query;
   public int documentType;
   /**
    * Pagination limits, all set by generateOrderHeader from the payment type; they keep their old
    * values (zero on a fresh instance) when no branch there matches.
    */
   public int itemsPerPage1;
   public int itemsPerPage2;
   public int firstPageItemLimit;
   /**
    * Item count at which the first page breaks; the row loop lowers it to the list size when the
    * list is shorter.
    */
   public int criteria_itemQty;
   public int breakAfterLines;
   /**
    * Sum of the unrounded line nets; getFooterData rounds it only for printing.
    */
   public double grandTotal = 0.00;
   public String companyName = "";
   public String transactionLabel = "";
   public String documentTitle = "";
   public String paymentLabel = "";
   /**
    * Running quantity sum, used only in integer-quantity mode.
    */
   public int totalItemQuantity = 0;
   /**
    * True until the first page break. While true, table headers print no page-number line, and the
    * footer pads to 65 lines instead of 66.
    */
   public boolean headerPagePrinted = true;
   /**
    * Lines written on the current page. It starts at 1 and becomes 8 after the header's seven-line
    * top margin.
    */
   public int lineCount = 1;
   public int pageNumber = 1;
   /**
    * Set when the first page should end after the row that is about to be written, not before it.
    */
   public boolean layoutBreakPending = false;
   /**
    * Balance due from the header; zero forces the credit layout whatever the payment type is.
    */
   public double balanceDue = 0.0;

   /**
    * Writes one 78-column row per item, inserting page breaks by item counts, and then appends the
    * footer. Item counts, not lineCount, decide each break; lineCount only sizes the blank padding
    * that fills a page to 65 lines.
    */
   public final void generateItemTrnDetails(StringBuilder orderData, ArrayList itemList) {
      try {
         // The list is sorted in place, so the caller's list order changes too; reversing after
         // the sort gives the comparator's order backwards.
         if (LocationSettings.itemSortOrder == 1) {
            Collections.sort(itemList, new androidx.coordinatorlayout.widget.h_2(19));
            Collections.reverse(itemList);
         }
         int itemsOnPage = 0;
         int lastPageItemCount = 0;
         int needsTableHeader = 1;
         int itemQuantity = 0;
         double totalValue = 0.00;
         for (int j = 0; j < itemList.size(); j++) {
            itemsOnPage++;

            // page breaks
            if ((headerPagePrinted == true) && (itemList.size() <= firstPageItemLimit)) {
               if (itemsOnPage >= firstPageItemLimit) {
                  orderData.append(AppUtils.replicateString(65 - lineCount, "\r\n"));
                  lineCount = 1;
                  headerPagePrinted = false;
                  lastPageItemCount = (itemList.size() - itemsOnPage);
                  itemsOnPage = 0;
                  needsTableHeader = 1;
               } else {
                  // The first table header was already written by generateOrderReport, so none is
                  // needed here.
                  needsTableHeader = 0;
               }
            } else if ((headerPagePrinted == true) && (itemList.size() > firstPageItemLimit)) {
               // Lowering the field to the list size makes the break land on the last item, so the
               // footer starts a new page; the change persists on this instance.
               if (itemList.size() < criteria_itemQty)
                  criteria_itemQty = itemList.size();
               // The break is deferred to the pending block below the row: lineCount is saved,
               // then reset, so this row is still written on page one. With 40 items, row 31 ends
               // page one and 9 items remain.
               if (itemsOnPage == criteria_itemQty) {
                  pendingLayoutLines = lineCount;
                  layoutBreakPending = true;
                  lineCount = 0;
                  lastPageItemCount = itemList.size() - itemsOnPage;
                  itemsOnPage = 0;
               }
               needsTableHeader = 0;
            } else if (lastPageItemCount > itemsPerPage1) {
               if (lastPageItemCount > itemsPerPage2) {
                  // When more than itemsPerPage2 items remain, the page breaks on item
                  // itemsPerPage2+1, for example on item 41 with the limit of 40. That item is
                  // then written on the new page, but the counter restarts at zero.
                  if (itemsOnPage > itemsPerPage2) {
                     orderData.append(AppUtils.replicateString(65 - lineCount, "\r\n"));
                     lineCount = 0;
                     lastPageItemCount = lastPageItemCount - itemsOnPage;
                     itemsOnPage = 0;
                     needsTableHeader = 1;
                  }
               } else if (itemsOnPage == lastPageItemCount) {
                  orderData.append(AppUtils.replicateString(65 - lineCount, "\r\n"));
                  lineCount = 0;
                  lastPageItemCount = lastPageItemCount - itemsOnPage;
                  itemsOnPage = 0;
                  needsTableHeader = 1;
               }
            }

            // needsTableHeader is set whenever a break starts a new page, so a table header comes before the next
            // row.
            if (needsTableHeader != 0) {
               generateTableHeader(orderData);
               needsTableHeader = 0;
            }

            OrderLine2 orderLine = (OrderLine2) itemList.get(j);
            itemCode = orderLine.itemCode;
            // A non-empty language other than the English label selects the alternate description.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
               itemDescription = orderLine.alternateDescription;
            } else {
               itemDescription = orderLine.itemDescription;
            }

            unitOfMeasure = orderLine.unitOfMeasure;

            // In decimal mode the quantity is used as it is; in integer mode it is truncated to an
            // int.
            if (LocationSettings.quantityType == 0) {
               totalValue = orderLine.quantity;
            } else {
               itemQuantity = (int) orderLine.quantity;
            }

            // Free goods print with a zero price and discount, so their net of zero adds nothing
            // to grandTotal.
            if (orderLine.isFreeGood == 1) {
               currentPrice = 0.00;
               cravingDetails = 0.00;
            } else {
               currentPrice = orderLine.price;
               if (LocationSettings.quantityType == 0) {
                  // For example, a per-unit promotion of 0.50 on a quantity of 4 gives a discount
                  // of 2.00.
                  cravingDetails = AppUtils.roundValue(orderLine.totalPromotion, StartupLoader.version) * totalValue; // In Case of Qty Decimal
               } else {
                  cravingDetails = AppUtils.roundValue(orderLine.totalPromotion, StartupLoader.version) * itemQuantity; // In Case of Qty Integer
               }
            }

            // The field widths 12, 30, 4, 4, 7, 6 and 8, with their single or double spaces, add
            // up to 78 columns and must match generateTableHeader.
            orderData.append(AppUtils.padString(itemCode, 12, 'R'));
            orderData.append(AppUtils.replicateSpaces(1));
            orderData.append(AppUtils.padString(itemDescription, 30, 'R'));
            orderData.append(AppUtils.replicateSpaces(1));
            orderData.append(AppUtils.padString(unitOfMeasure, 4, 'R'));
            orderData.append(AppUtils.replicateSpaces(1));
            String Qty = "";
            if (LocationSettings.quantityType == 0) {
            	 // Any comma in the formatted number is removed before padding into the 4-column
            	 // field.
            	 Qty = String.valueOf(AppUtils.formatDecimalLocale(AppUtils.roundDecimal(totalValue, StartupLoader.version)).replace(",", ""));
            } else {
            	 Qty = String.valueOf(itemQuantity);
            }
            orderData.append(AppUtils.padString(Qty, 4, 'L'));
            orderData.append(AppUtils.replicateSpaces(1));

            String rate = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(currentPrice, StartupLoader.version)).replace(",", "");
            if (orderLine.isFreeGood == 1) {
                // Free goods show FOC in the rate column instead of a price.
                orderData.append(AppUtils.padString("FOC", 7, 'L')); // Price
                orderData.append(AppUtils.replicateSpaces(2)); //between Price & Disc %
            } else {
               orderData.append(AppUtils.padString(rate, 7, 'L')); // Price
               orderData.append(AppUtils.replicateSpaces(2)); //between Price & Disc %
            }


            String cravingDetails2 = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(cravingDetails, StartupLoader.version)).replace(",", "");
            // Percentage promotions (type code 2 with a positive percentage) show the percentage
            // in the discount column instead of the amount.
            if (orderLine.promotionPercentage > 0 && orderLine.promotionTypeCode == 2) {
               cravingDetails2 = AppUtils.roundDecimal(orderLine.promotionPercentage, StartupLoader.version) + "%";
            }

            if (LocationSettings.quantityType == 0) {
               totalQuantity += totalValue;
               // For example, a price of 2.50, a quantity of 4 and a discount of 2.00 give
               // round(10.00) - 2.00 = 8.00.
               lineNetValue = AppUtils.roundValue(currentPrice * totalValue, StartupLoader.version) - cravingDetails;
            } else {
               totalItemQuantity += itemQuantity;
               lineNetValue = AppUtils.roundValue(currentPrice * itemQuantity, StartupLoader.version) - cravingDetails;
            }

            grandTotal += lineNetValue;
            double netValue2 = AppUtils.roundDecimal(lineNetValue, StartupLoader.version);
            String netValueText;
            if (orderLine.isFreeGood == 1) {
               // A free good's net is printed as a fixed 0.00 instead of the computed value.
               netValueText = "0.00";
            } else {
               netValueText = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(netValue2, StartupLoader.version)).replace(",", "");
            }

            // A discount shown as exactly 100% is printed as FOC.
            if (cravingDetails2.trim().equalsIgnoreCase("100%")) {
               cravingDetails2 = "FOC";
            }

            // Net Value append logic start here...
            orderData.append(AppUtils.padString(cravingDetails2, 6, 'L')); // Disc %
            orderData.append(AppUtils.replicateSpaces(1));
            orderData.append(AppUtils.padString(netValueText, 8, 'L'));  // Net Value

            orderData.append("\r\n");
            // Each row is one line.
            lineCount++;
            // Net Value append logic ending here...


            if (layoutBreakPending) {
               orderData.append(AppUtils.replicateString(65 - pendingLayoutLines,"\r\n"));
               headerPagePrinted = false;
               layoutBreakPending=false;
               orderData.append("\r\n");
               orderData.append("\r\n");
               orderData.append("\r\n");
               orderData.append("\r\n");
               orderData.append("\r\n");
               orderData.append("\r\n");
               orderData.append("\r\n");
               lineCount +=7;
               // The next row's table header numbers the new page; after the last row the footer
               // page gets its number here.
               if (j == itemList.size() - 1) {
                  pageNumber++;
                  orderData.append(AppUtils.replicateString(70," "));
                  orderData.append(AppUtils.padString("Page :"+pageNumber+"/"+ getTotalPageCount(items.size()),10,'R'));  orderData.append("\r\n");
                  lineCount++;
               }

               // Makes the next iteration write a table header with the page number.
               needsTableHeader = 1;
            }
         }

         // The footer follows the last row on whatever page the loop ended on.
         getFooterData(orderData);

      } catch (Exception e) {
         AppHelper.logException("generateItemTrnDetails", e, OrderPrinter2.class.getSimpleName());
      }
   }

   /**
    * Builds the whole report text. Exceptions are logged, not thrown, so a failing step returns
    * whatever text was built up to that point. header must hold DocumentPrefix, DocumentNumber,
    * BalanceDueAmount, TotalQuantity and PaymentType as strings, plus VisitKey for integer
    * quantities.
    */
   public final String generateOrderReport(FragmentActivity activity, ArrayList lines, HashMap header, int documentType, int transactionId) {
      this.activity = activity;
      String reportData = null;
      StringBuilder orderData = null;
      try {
         orderData = new StringBuilder();

         this.documentType = documentType;
         // query must exist before getTransactionDetailsData, which reads rows through it.
         query = new PrintDataQuery(this.activity);

         if (LocationSettings.quantityType == 0) {
            // Decimal quantity: the given lines are used as they are
            items = lines;
         } else {
            // Integer quantity: the lines are read again from the database
            getTransactionDetailsData(transactionId, Integer.parseInt((String) header.get("VisitKey")));
         }

         // The items must already be set here: the header reads the first item's transaction type
         // and the item count for the page total.
         generateOrderHeader(orderData, header);

         // The first table header has no page-number line, because headerPagePrinted is still
         // true.
         generateTableHeader(orderData);
         generateItemTrnDetails(orderData, this.items);

      } catch (Exception e) {
         AppHelper.logException("generateOrderReport", e, OrderPrinter2.class.getSimpleName());
      }
      // reportData stays null only when the builder was never created; otherwise partial text is
      // returned.
      if (orderData != null) {
         reportData = orderData.toString();
      }
      return reportData;
   }

   /**
    * Writes a dashed rule, the column labels and another rule, three lines in all. Past the first
    * page it first writes a right-side page line and increments pageNumber, making four lines. The
    * label widths match the row fields in generateItemTrnDetails.
    */
   public final void generateTableHeader(StringBuilder orderData) {
      try {
         if (headerPagePrinted == false) {
            pageNumber++;
            orderData.append(AppUtils.replicateString(70," "));
            orderData.append(AppUtils.padString("Page :"+pageNumber+"/"+ getTotalPageCount(items.size()),10,'R'));  orderData.append("\r\n");
            lineCount++;
         }

         orderData.append(AppUtils.replicateString(80,"-"));
         orderData.append("\r\n");
         lineCount++;
         orderData.append(AppUtils.padString("Item Code", 12, 'R'));
         orderData.append(AppUtils.replicateSpaces(1));
         orderData.append(AppUtils.padString("Item Description", 30, 'R'));
         orderData.append(AppUtils.replicateSpaces(1));
         orderData.append(AppUtils.padString("UOM", 4, 'R'));
         orderData.append(AppUtils.replicateSpaces(1));
         orderData.append(AppUtils.padString("Qty", 4, 'L'));
         orderData.append(AppUtils.replicateSpaces(1));
         orderData.append(AppUtils.padString("Rate", 7, 'L'));
         orderData.append(AppUtils.replicateSpaces(2));
         orderData.append(AppUtils.padString("Disc%", 6, 'L'));
         orderData.append(AppUtils.replicateSpaces(1));
         orderData.append(AppUtils.padString("Net", 8, 'L'));
         orderData.append("\r\n");
         lineCount++;
         orderData.append(AppUtils.replicateString(80,"-"));
         orderData.append("\r\n");
         lineCount++;
      } catch (Exception e) {
         AppHelper.logException("generateOrderHeader", e, OrderPrinter2.class.getSimpleName());
      }
   }

   /**
    * Reads the header map, picks the payment label and pagination limits, builds the document
    * title, and writes the top margin, page line, titles and the salesman, route and customer
    * block. A missing or non-numeric PaymentType makes parseInt throw, so the header stops there
    * and the exception is logged.
    */
   public final void generateOrderHeader(StringBuilder orderData, HashMap hashMap) {
      try {
         String DocumentPrefix = (String) (hashMap.get("DocumentPrefix"));
         int DocumentNumber = AppUtils.toInt((String) hashMap.get("DocumentNumber"));
         balanceDue = AppUtils.toDouble((String) (hashMap.get("BalanceDueAmount")));
         Calendar c = Calendar.getInstance();
         SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale(LocationSettings.localeLanguage));
         String strDate = dateFormat.format(c.getTime());

         totalQuantityText = (String) hashMap.get("TotalQuantity");

         int PaymentType = Integer.parseInt((String) hashMap.get("PaymentType"));


         // A zero balance takes the credit layout even when PaymentType is 0.
         if (balanceDue == 0) {
            paymentLabel = "CREDIT";
            firstPageItemLimit = 18;
            criteria_itemQty = 31;
            itemsPerPage1 = 30;
            itemsPerPage2 = 40;
            breakAfterLines = 13;
         }else if (PaymentType == 1) {
            paymentLabel = "CREDIT";
            firstPageItemLimit = 18;
            criteria_itemQty = 31;
            itemsPerPage1 = 30;
            itemsPerPage2 = 40;
            breakAfterLines = 13;
         } else if (PaymentType == 0) {
            // The cash layout fits fewer rows per page (12 on the first, 24 after) and breaks
            // after more lines, because its footer also prints the terms text.
            paymentLabel = "CASH";
            firstPageItemLimit = 12;
            criteria_itemQty = 31;
            itemsPerPage1 = 24;
            itemsPerPage2 = 40;
            breakAfterLines = 19;
         }

         // A negative total quantity marks a damage or return document. This reads items.get(0),
         // so the list must not be empty then; any other transaction type leaves the label
         // unchanged.
         if (Double.parseDouble(totalQuantityText) < 0) {
            if (((OrderLine2) (items.get(0))).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
               transactionLabel = "DAMAGE";
            } else if (((OrderLine2) (items.get(0))).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
               transactionLabel = "RETURN";
            }
         } else {
            transactionLabel = "SALES";
         }

         // A documentType of 2 gives an invoice title. One equal to AppHelper.printMode gives an
         // order title; if both are 2, the invoice title wins. Any other type leaves the title
         // empty.
         if (documentType == 2) {
            documentTitle = transactionLabel + " INVOICE - " + paymentLabel;
         } else if (documentType == AppHelper.printMode) {
            documentTitle = transactionLabel + " ORDER - " + paymentLabel;
         }

         // Seven-line top margin; lineCount goes from 1 to 8.
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append("\r\n");
         lineCount +=7;

         // 70 spaces, then a 10-column field such as "Page :1/2".
         orderData.append(AppUtils.replicateString(70," "));
         orderData.append(AppUtils.padString("Page :"+pageNumber+"/"+ getTotalPageCount(items.size()),10,'R'));  orderData.append("\r\n");
         lineCount++;

         if (!LocationSettings.divisionCode.trim().equals("")) {
            companyName = DivisionInfo.divisionDescription;
            if (companyName != null && !companyName.isEmpty()) {
               // Centers the text in 80 columns. For a 20-character name, the start is (80-20)/2 =
               // 30, and padding to width 50 places the name in columns 31 to 50.
               int startPaddingValue = (80 - companyName.length()) / 2;
               orderData.append(AppUtils.padString(companyName, startPaddingValue + companyName.length(), 'L'));
               orderData.append("\r\n");
               lineCount++;
            }
         }

         // Same centering as for the company name. For example, "SALES INVOICE - CASH" has 20
         // characters, so it also starts after 30 spaces.
         int startPaddingValue = (80 - documentTitle.length()) / 2;
         orderData.append(AppUtils.padString(documentTitle, startPaddingValue + documentTitle.length(), 'L'));
         orderData.append("\r\n");
         lineCount++;

         // duplicate copy marker
         if(PrintTransaction.printRequestCode > 0) {
            orderData.append(AppUtils.replicateString(30, " "));
            orderData.append(AppUtils.padString("Duplicate Copy", 20, 'R'));
            orderData.append("\r\n");
            lineCount++;
         }

         // The number is printed as an int after the prefix, so prefix INV and number 42 give
         // "INV-42".
         orderData.append(AppUtils.padString("INVOICE NO : " + DocumentPrefix + "-" + DocumentNumber, 70, 'R'));
         orderData.append("\r\n");
         lineCount++;
         orderData.append(AppUtils.padString("DATE       : " + strDate, 70, 'R'));
         orderData.append("\r\n");
         lineCount++;

         orderData.append(AppUtils.padString("SALESMAN   : " + AppUtils.nullToEmpty(SalesmanRepository.salesmanCode) + "," + AppUtils.nullToEmpty(SalesmanRepository.getDisplayName()), 50, 'R'));
         orderData.append(AppUtils.replicateString(10," "));
         orderData.append(AppUtils.padString("PH : ".concat(AppUtils.nullToEmpty(SalesmanRepository.phone)),20,'R'));
         orderData.append("\r\n");
         lineCount++;

         orderData.append(AppUtils.padString("ROUTE      : " + AppUtils.nullToEmpty(RouteSettings.routeCode) + "," + AppUtils.nullToEmpty(RouteSettings.routeName), 70, 'R'));
         orderData.append("\r\n");
         lineCount++;
         orderData.append(AppUtils.padString("CUSTOMER   : " + AppUtils.nullToEmpty(CustomerData.customerCode) + "," + AppUtils.nullToEmpty(CustomerData.customerName), 50, 'R'));
         orderData.append("\r\n");
         lineCount++;

         orderData.append("\r\n");
         lineCount++;
         // 13 spaces align the address under the values after the 13-character labels such as
         // "CUSTOMER   : ". The three address parts are joined with no separator.
         orderData.append(AppUtils.replicateString(13, " "));
         orderData.append(AppUtils.padString(AppUtils.nullToEmpty(CustomerData.address1) + AppUtils.nullToEmpty(CustomerData.address2) + AppUtils.nullToEmpty(CustomerData.address3), 68, 'R'));
         orderData.append("\r\n");
         lineCount++;
         orderData.append("\r\n");
         lineCount++;
      } catch (Exception e) {
         AppHelper.logException("generateOrderHeader", e, OrderPrinter2.class.getSimpleName());
      }
   }

   /**
    * Writes the totals row between dashed rules, then the signature block, then the terms (cash
    * only), and pads the page with blank lines. Most signature-block lines are not counted one by
    * one; a fixed amount is added to lineCount afterwards.
    */
   public final void getFooterData(StringBuilder orderData) {
      try {
         double grandTotalValue = AppUtils.roundDecimal(grandTotal, StartupLoader.version);
         String address1 = "", grandTotalValue2 = "";
         if (LocationSettings.quantityType == 0) {
            // address1 holds the printed total quantity, formatted the same way as the row
            // quantities.
            address1 = String.valueOf(AppUtils.formatDecimalLocale(AppUtils.roundDecimal(totalQuantity, StartupLoader.version)).replace(",", ""));
         } else {
            address1 = String.valueOf(totalItemQuantity);
         }
         grandTotalValue2 = String.valueOf(AppUtils.formatDecimalLocale(AppUtils.roundDecimal(grandTotalValue, StartupLoader.version)).replace(",", ""));

         orderData.append(AppUtils.replicateString(80,"-"));
         orderData.append("\r\n");
         lineCount++;
         // The fields 17, 10, 18, 10 and 25 add up to a full 80-column totals line.
         orderData.append(AppUtils.replicateSpaces(17));
         orderData.append(AppUtils.padString("Total: ",10,'R'));
         orderData.append(AppUtils.replicateSpaces(18));
         orderData.append(AppUtils.padString(address1,10,'L'));
         orderData.append(AppUtils.padString(grandTotalValue2,25,'L'));
         orderData.append("\r\n");
         lineCount++;
         orderData.append(AppUtils.replicateString(80,"-"));
         orderData.append("\r\n");
         lineCount++;
         orderData.append("\r\n");
         lineCount++;
         orderData.append(AppUtils.replicateString(45, " "));
         orderData.append(AppUtils.padString("Items received in good condition", 35, 'R'));
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append(AppUtils.padString("Salesman Signature", 25, 'R'));
         orderData.append(AppUtils.replicateString(35, " "));
         orderData.append(AppUtils.padString("Customer Signature", 20, 'R'));
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append(AppUtils.replicateString(12, "_"));
         orderData.append(AppUtils.replicateString(33, " "));
         orderData.append(AppUtils.padString("Receiver's Name", 16, 'R'));
         orderData.append(AppUtils.replicateString(14, "_"));
         orderData.append("\r\n");
         orderData.append("\r\n");
         orderData.append(AppUtils.replicateString(60, " "));
         orderData.append(AppUtils.padString("Customer Seal", 20, 'R'));
         orderData.append("\r\n");

         // Cash documents wrap the terms at 80 columns and print one line per wrapped piece, then
         // a generation-time line that has no trailing line break.
         if (paymentLabel.equalsIgnoreCase("CASH")) {
            orderData.append("\r\n");
            int lineLimit = 80;
            String tcs = "The price quoted is net and exclusive of all applicable taxes such as VAT, sales, customs duties, excise, levies, duties, cess, border clearance charges,  fees, charges, surcharges, impost or any other regulatory fees.";
            String[] wrappedText = AppUtils.wrapText(lineLimit, tcs).split("\\r\\n");

            for (String line : wrappedText) {
               orderData.append("\r\n");
               orderData.append(AppUtils.padString(line, lineLimit, 'R'));
            }
            orderData.append("\r\n");
            orderData.append(AppUtils.padString("computer generated document on " + AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm aa"), 75, 'R'));
            // 14 is the 9 signature-block breaks plus the break before the terms, one per wrapped
            // terms line (counted as three) and the break before the generation line.
            lineCount = lineCount + 14;
         }else{
            // Counts the 9 line breaks written in the signature block.
            lineCount += 9 ;
         }

         // Pads to the end of the page: 65 lines while still on the first page, otherwise 66. A
         // zero or negative result writes no padding.
         int fillerTill = headerPagePrinted ==true ?  65 - lineCount : 66 - lineCount;

         for (int i = 1; i <= fillerTill; i++) {
            orderData.append(AppUtils.replicateString(78, " "));
            orderData.append("\r\n");
         }

      } catch (Exception e) {
         AppHelper.logException("getFooterData", e, OrderPrinter2.class.getSimpleName());
      }
   }

   /**
    * Estimates the page total shown on each page line. For example, in the credit layout, 40 items
    * give 40 + 12 + 13 = 65, and 65 / 40 = 1 with a remainder of 25, so 2 pages. Counts below
    * firstPageItemLimit always give 1. With unset limits of zero, the division throws, which is
    * caught, and 0 is returned.
    */
   public final int getTotalPageCount(int ItemCount) {
      int totalPages = 0;
      try {
         if(ItemCount >= firstPageItemLimit ) {
            int footerlines = 12;
            ItemCount = ItemCount  + footerlines + breakAfterLines;
            totalPages = (ItemCount / itemsPerPage2);
            int RemainingItems = (ItemCount % itemsPerPage2);
            if (RemainingItems > 0) {
               if (RemainingItems > itemsPerPage2)
                  totalPages += 2;
               else
                  totalPages += 1;
            }
         }else{
            totalPages = 1;
         }
      } catch (Exception e) {
         AppHelper.logException("getTotalPageCount", e, OrderPrinter2.class.getSimpleName());
         totalPages = 0;
      }
      return totalPages;
   }

   /**
    * Rebuilds items from the promotion-joined transaction rows. For a non-English language, the
    * two description column names are swapped, so itemDescription reads ItemDescriptionA.
    * Quantities are read as ints, and each row's tax percentage comes from a separate lookup by
    * TaxID. If the cursor is null, items is left unchanged. A missing column or a failing read
    * stops the loop, leaving a partly filled list.
    */
   public final void getTransactionDetailsData(int TransactionID, int VisitKey) {
      String itemDescription = "ItemDescription";
      String itemDescriptionA = "ItemDescriptionA";
      if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
         itemDescription = "ItemDescriptionA";
         itemDescriptionA = "ItemDescription";
      }

      try {
         Cursor getData = query.getTransactionItemsWithPromotion(TransactionID, VisitKey);

         if (getData != null) {
            items = new ArrayList<OrderLine2>();
            if (getData.moveToFirst()) {
               do {
                  OrderLine2 printItemDetails = new OrderLine2();

                  printItemDetails.itemCode = (getData.getString(getData.getColumnIndex("ItemCode")));
                  printItemDetails.itemDescription = getData.getString(getData.getColumnIndex(itemDescription));
                  printItemDetails.alternateDescription = getData.getString(getData.getColumnIndex(itemDescriptionA));
                  printItemDetails.unitOfMeasure = getData.getString(getData.getColumnIndex("UnitsOfMeasure"));
                  printItemDetails.quantity = (getData.getInt(getData.getColumnIndex("ItemQuantity")));
                  printItemDetails.price = (getData.getDouble(getData.getColumnIndex("ItemPrice")));
                  printItemDetails.totalPromotion = (getData.getDouble(getData.getColumnIndex("ItemTotalPromotion")));
                  printItemDetails.exciseTax = (getData.getDouble(getData.getColumnIndex("ItemExciseTax")));
                  printItemDetails.isFreeGood = (getData.getInt(getData.getColumnIndex("IsFreeGood")));
                  printItemDetails.netAmount = (getData.getDouble(getData.getColumnIndex("NetAmount")));
                  printItemDetails.transactionType = (getData.getString(getData.getColumnIndex("TransactionType")));
                  printItemDetails.sequenceNumber = (getData.getInt(getData.getColumnIndex("SequenceNumber")));
                  printItemDetails.promotionTypeCode = (getData.getInt(getData.getColumnIndex("PromotionTypeCode")));
                  printItemDetails.taxId = (getData.getInt(getData.getColumnIndex("TaxID")));
                  printItemDetails.taxPercentage = (query.getTaxPercentage(getData.getInt(getData.getColumnIndex("TaxID"))));
                  printItemDetails.promotionPercentage = (getData.getDouble(getData.getColumnIndex("PromotionPercentage")));

                  items.add(printItemDetails);
               } while (getData.moveToNext());
            }
            getData.close();
         }
      } catch (Exception ex) {
         AppHelper.logException("getTransactionDetailsData", ex, OrderPrinter2.class.getSimpleName());
      }
   }
}
