/*
 * Renders a receipt, or an allocation note when the first payment line's amount is zero, into an
 * A4 PdfDocument. generateReport builds the document, fonts and paints and picks the title and
 * payment mode. It then opens the first page, calls drawReceiptHeader and then
 * drawCollectionDetails, finishes the page and writes the file. Both draw methods write through
 * the shared pdfCanvas at the shared yPosition, which advanceLine and advanceLines move down, so
 * they work only after generateReport has opened a page. Payment rows and document rows call
 * ensureRoom first, which may swap in a new page and canvas partway through a table.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.coordinatorlayout.widget.h_2;
import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Draws a collection receipt, on as many pages as its rows need, and writes it to Collections.pdf.
 * Fields carry state between the draw steps and are never reset here, so each generateReport call
 * expects a fresh instance.
 */
public final class ReceiptPdfWriter {
      // Normal properties
      public PdfDocument pdfDocument;
      /**
       * One pageInfo of 595 by 842 points is reused for every page ensureRoom starts. page and
       * pdfCanvas are replaced each time, so drawing code reads these fields afresh instead of
       * keeping its own canvas reference.
       */
      public PdfDocument.PageInfo pageInfo;
      public PdfDocument.Page page;
      public Canvas pdfCanvas;

      // Main text paint
      public final Paint textPaint = new Paint();

      // Fonts
      public Typeface regularTypeface;
      /**
       * The bold face is set on textPaint only for column headings and is switched back to
       * regularTypeface right after, because every row shares textPaint.
       */
      public Typeface boldTypeface;

      /**
       * Printed as the first header line for the listed location profiles. When a division code is
       * set, DivisionInfo.divisionDescription overwrites it, and the new value stays for this
       * instance.
       */
      public String companyName = "SAMPLE TRADING CO"; // Default company name
      public String documentTitle = "RECEIPT VOUCHER";
      /**
       * Printed for type 1 payment lines. When it is "ALLOC", document rows show PaidAmount as
       * given instead of subtracting AlreadyPaid.
       */
      public String paymentMode = "CASH";
      /**
       * Set only for allocation notes. Document rows are then sorted with the h_2(4) comparator
       * and reversed before drawing.
       */
      public boolean reverseOrder = false;

      // Position tracking and spacing
      public final float lineHeight = 15.0f;
      /**
       * yPosition grows down the page; ensureRoom starts the next page before rows would pass the
       * 842-point height.
       */
      public float yPosition = 0.0f;
      /**
       * Right-aligned, so a label drawn at x 110 ends there, and its value, drawn left-aligned at
       * x 120, starts 10 points to its right.
       */
      public final Paint labelPaint = new Paint();

      // Method to advance to the next line
      public void advanceLine() {
            yPosition += lineHeight;
      }

      // Method to advance multiple lines
      public void advanceLines(int numberOfLines) {
            yPosition += (lineHeight * numberOfLines);
      }

      // Starts a new page, its rows 5 lines down as on the first, when the next lines would pass
      // the last 5 lines of the page
      public void ensureRoom(int numberOfLines) {
            // With lineHeight 15 the limit is 842 - 75 = 767. At yPosition 760, ensureRoom(1)
            // tests 775 > 767 and starts a new page at yPosition 75; at 750 it tests 765 and
            // stays. Only the rows carry on, and no headings are redrawn on the new page.
            if (yPosition + lineHeight * numberOfLines > 842 - lineHeight * 5) {
                  // The open page must be finished before startPage, because PdfDocument allows
                  // only one started page at a time.
                  pdfDocument.finishPage(page);
                  page = pdfDocument.startPage(pageInfo);
                  pdfCanvas = page.getCanvas();
                  yPosition = lineHeight * 5;
            }
      }

      /**
       * docuLines maps Integer keys to payment-line maps, docuArray maps String keys to document
       * maps, and headerArray holds DocumentPrefix and DocumentNumber. The casts throw
       * ClassCastException for other types, which ends up in the catch below.
       */
      public void generateReport(FragmentActivity fragmentInstance, HashMap docuLines, HashMap docuArray, HashMap headerArray) {
            try {
                  // Initialize PDF document and page
                  pdfDocument = new PdfDocument();
                  pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create(); // A4 size at 72 DPI

                  // Configure paint for text
                  textPaint.setColor(Color.BLACK);
                  textPaint.setTextSize(9.0f);

                  // Load fonts
                  regularTypeface = Typeface.createFromAsset(fragmentInstance.getAssets(), "Garuda.ttf");
                  // Both fonts come from the activity's assets. If either asset is missing,
                  // createFromAsset throws, the catch below logs it, and no PDF is written.
                  boldTypeface = Typeface.createFromAsset(fragmentInstance.getAssets(), "Garuda-Bold.ttf");
                  textPaint.setTypeface(regularTypeface);

                  // Setup labelPaint for right-aligned labels
                  labelPaint.setColor(Color.BLACK);
                  labelPaint.setTextSize(9.0f);
                  labelPaint.setTextAlign(Paint.Align.RIGHT);
                  labelPaint.setTypeface(regularTypeface);

                  // A zero amount on the first payment line turns the receipt into an allocation note
                  Iterator keyIterator = docuLines.keySet().iterator();
                  // Only the first key the HashMap iterator yields is checked, and an empty
                  // docuLines keeps the defaults. This check must run before the draw calls:
                  // drawReceiptHeader prints documentTitle, and drawCollectionDetails reads
                  // paymentMode and reverseOrder.
                  if (keyIterator.hasNext()) {
                        Integer firstKey = (Integer) keyIterator.next();
                        HashMap row = (HashMap) docuLines.get(firstKey);
                        double amount = AppUtils.toDouble((String) row.get("Amount"));
                        if (amount == 0) {
                              reverseOrder = true;
                              documentTitle = "ALLOCATION NOTE";
                              paymentMode = "ALLOC";
                        }
                  }
                  page = pdfDocument.startPage(pageInfo);
                  pdfCanvas = page.getCanvas();

                  // Generate company header and collection details
                  advanceLines(5);
                  // drawReceiptHeader logs and swallows its own exceptions, so the tables are
                  // still drawn after a header failure. drawCollectionDetails rethrows instead,
                  // which lands in the catch below and skips finishing and writing.
                  drawReceiptHeader(headerArray);
                  drawCollectionDetails(docuLines, docuArray);

                  // Finalize PDF
                  pdfDocument.finishPage(page);

                  // Write PDF to file
                  try (FileOutputStream outputStream = new FileOutputStream(AppUtils.prepareNewFile("Collections.pdf"))) {
                        // writeTo comes after finishPage because PdfDocument refuses to write
                        // while a page is open. try-with-resources closes the stream even if
                        // writing fails.
                        pdfDocument.writeTo(outputStream);
                  }

            } catch (Exception ex) {
                  // Every failure, including the RuntimeException rethrown by
                  // drawCollectionDetails, is logged here, and the method returns normally either
                  // way.
                  AppHelper.logException("generateCollectionReport", ex, ReceiptPdfWriter.class.getSimpleName());
            } finally {
                  // close releases the document on both the success path and the failure path.
                  pdfDocument.close();
            }
      }

      public void drawReceiptHeader(HashMap headerArray) {
            try {
                  String docPrefix = (String) headerArray.get("DocumentPrefix");
                  int docNumber = AppUtils.toInt((String) headerArray.get("DocumentNumber"));
                  // The DATE line shows this formatted current time, not a date taken from
                  // headerArray.
                  String docDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");

                  // Header section
                  try {
                        // Centred text at x 297, about half the 595-point width, sits mid-page.
                        // Alignment goes back to LEFT after the title.
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        // Company lines print only for these location profiles; any other profile
                        // gets just the document title.
                        if (LocationSettings.locationProfile.equals("UMP_TH") || LocationSettings.locationProfile.contains("UMP_TR") || LocationSettings.locationProfile.contains(AppConstants.ADDITIONAL_MARKER) || LocationSettings.locationProfile.equals("ALBAHAR")) {
                              // Division header when a division code is set
                              if (!LocationSettings.divisionCode.trim().equals("")) {
                                    // Each piece of the split remarks gets its own centred line
                                    // below the description. No ensureRoom check is made, because
                                    // the header starts near the top of the first page.
                                    companyName = DivisionInfo.divisionDescription;
                                    pdfCanvas.drawText(companyName, 297, yPosition, textPaint); // Use companyName value
                                    advanceLine();
                                    if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                                          String[] lines = DivisionInfo.divisionRemarks.split("\r\n|\r|\n"); // Split on line breaks
                                          for (String line : lines) {
                                                pdfCanvas.drawText(line, 297, yPosition, textPaint);
                                                advanceLine();
                                          }
                                    }
                              } else {
                                    // Default header when no division code is set
                                    pdfCanvas.drawText(companyName, 297, yPosition, textPaint);
                                    advanceLine();
                                    pdfCanvas.drawText("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 297, yPosition, textPaint);
                                    advanceLine();
                                    pdfCanvas.drawText("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 297, yPosition, textPaint);
                                    advanceLine();
                                    pdfCanvas.drawText("Sample City, Country", 297, yPosition, textPaint);
                                    advanceLine();
                              }
                        }

                        // The title prints for every profile, and the three-line gap after it
                        // separates it from the detail block.
                        pdfCanvas.drawText(documentTitle, 297, yPosition, textPaint);
                        advanceLines(3);
                        textPaint.setTextAlign(Paint.Align.LEFT);
                  } catch (Exception e) {
                        // A failure inside the title block logs and returns, which skips the
                        // receipt details below. drawCollectionDetails still runs from the current
                        // yPosition.
                        AppHelper.logException("generateCollectionHeader", e, ReceiptPdfWriter.class.getSimpleName());
                        return;
                  }

                  // Order details
                  pdfCanvas.drawText("Receipt NO: ", 110, yPosition, labelPaint);
                  // The receipt number prints as prefix, dash and parsed integer; for example,
                  // prefix R and number "15" give R-15.
                  pdfCanvas.drawText(docPrefix + "-" + docNumber, 120, yPosition, textPaint);
                  advanceLine();
                  pdfCanvas.drawText("DATE: ", 110, yPosition, labelPaint);
                  pdfCanvas.drawText(docDate, 120, yPosition, textPaint);
                  advanceLine();

                  // Employee details section
                  pdfCanvas.drawText("SALESMAN: ", 110, yPosition, labelPaint);
                  // Two fields share this line: the salesman code and name from x 120, and the
                  // phone, labelled right-aligned at 490 and drawn from 500.
                  pdfCanvas.drawText(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 120, yPosition, textPaint);
                  pdfCanvas.drawText("Ph: ", 490, yPosition, labelPaint);
                  pdfCanvas.drawText(AppUtils.nullToEmpty(SalesmanRepository.phone), 500, yPosition, textPaint);
                  advanceLine();
                  pdfCanvas.drawText("ROUTE: ", 110, yPosition, labelPaint);
                  pdfCanvas.drawText(RouteSettings.routeCode + "," + RouteSettings.routeName, 120, yPosition, textPaint);
                  advanceLine();
                  pdfCanvas.drawText("CUSTOMER: ", 110, yPosition, labelPaint);
                  pdfCanvas.drawText(CustomerData.customerCode + "," + CustomerData.customerName, 120, yPosition, textPaint);
                  advanceLine();
                  // The three address parts are joined with no separator, one line under the
                  // customer name.
                  pdfCanvas.drawText(CustomerData.address1 + CustomerData.address2 + CustomerData.address3, 120, yPosition, textPaint);
                  // Four lines of space separate the header from the payment table.
                  advanceLines(4);

            } catch (Exception ex) {
                  // Exceptions raised while reading headerArray, or while drawing the details
                  // after the title block, are logged here and never reach generateReport.
                  AppHelper.logException("generateCollectionHeader", ex, ReceiptPdfWriter.class.getSimpleName());
            }
      }

      /**
       * Draws collection details (lines and documents) into the PDF
       */
      public void drawCollectionDetails(HashMap collectionDetails, HashMap docuArray) {
            try {
                  // Header section
                  textPaint.setTypeface(boldTypeface);  // Set the typeface to bold
                  // The x positions 20, 90, 150, 250 and 360 are reused by every payment row, so
                  // headings and values line up only while both use the same numbers.
                  pdfCanvas.drawText("Payment", 20, yPosition, textPaint);

                  // Each heading spans two rows: "Cheque" above "No." at x 90, and "Cheque" above
                  // "Date" at x 150.
                  pdfCanvas.drawText("Cheque", 90, yPosition, textPaint);
                  pdfCanvas.drawText("Cheque", 150, yPosition, textPaint);

                  pdfCanvas.drawText("Amount", 250, yPosition, textPaint);
                  pdfCanvas.drawText("Bank & Branch", 360, yPosition, textPaint);
                  advanceLine();

                  pdfCanvas.drawText("Mode", 20, yPosition, textPaint);
                  pdfCanvas.drawText("No.", 90, yPosition, textPaint);
                  pdfCanvas.drawText("Date", 150, yPosition, textPaint);

                  advanceLine();
                  textPaint.setTypeface(regularTypeface);  // Reset the typeface to regular

                  // A rule of 185 dashes from AppUtils.replicateString separates the headings from
                  // the rows.
                  pdfCanvas.drawText(AppUtils.replicateString(185, "-"), 20, yPosition, textPaint);
                  advanceLine();


                  // Draw payment details
                  Iterator doc = collectionDetails.keySet().iterator();
                  while (doc.hasNext()) {
                        Integer typeId = (Integer) doc.next();
                        // ensureRoom runs for every entry, even one whose TypeCode is neither 1
                        // nor 2. Such entries draw nothing and leave yPosition unchanged.
                        ensureRoom(1);
                        HashMap paymentDetails = (HashMap) collectionDetails.get(typeId);
                        int typeCode = AppUtils.toInt((String) paymentDetails.get("TypeCode"));

                        // Draw cash details
                        if (typeCode == 1) {
                              // On an allocation note this prints ALLOC rather than CASH.
                              String modeName = paymentMode; // Use dynamic payment mode
                              // Double.valueOf throws on a null or non-numeric amount. The outer
                              // catch then skips the rest of the page, and no file is written.
                              double amount = Double.valueOf((String) paymentDetails.get("Amount"));

                              pdfCanvas.drawText(modeName, 20, yPosition, textPaint);
                              pdfCanvas.drawText(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 250, yPosition, textPaint);
                              advanceLine();
                        }

                        // Draw cheque details
                        if (typeCode == 2) {
                              String checkNumber = (String) paymentDetails.get("CheckNumber");
                              String bankDetails = (String) paymentDetails.get("BankDetails");
                              // The cheque date uses a dd/MM/yyyy formatter with an English
                              // locale, so its digits do not depend on the device locale.
                              String checkDate = AppUtils.formatDateWithYear((String) paymentDetails.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                              double amount = Double.valueOf((String) paymentDetails.get("Amount"));

                              pdfCanvas.drawText("Cheque", 20, yPosition, textPaint);
                              // A null CheckNumber or BankDetails makes drawText throw, which ends
                              // the table through the rethrowing catch.
                              pdfCanvas.drawText(checkNumber, 90, yPosition, textPaint);
                              pdfCanvas.drawText(checkDate, 150, yPosition, textPaint);

                              pdfCanvas.drawText(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 250, yPosition, textPaint);
                              pdfCanvas.drawText(bankDetails, 360, yPosition, textPaint);
                              advanceLine();
                        }
                  }

                  // Draw footer line
                  ensureRoom(7);
                  pdfCanvas.drawText(AppUtils.replicateString(185, "-"), 20, yPosition, textPaint);
                  advanceLines(2);

                  // Document details header
                  pdfCanvas.drawText("towards the following outstanding :", 20, yPosition, textPaint);
                  advanceLines(2);
                  textPaint.setTypeface(boldTypeface);  // Set the typeface to bold
                  pdfCanvas.drawText("Sr", 20, yPosition, textPaint);
                  pdfCanvas.drawText("Doc No.", 90, yPosition, textPaint);
                  pdfCanvas.drawText("Doc Date.", 150, yPosition, textPaint);
                  pdfCanvas.drawText("Amount", 250, yPosition, textPaint);
                  pdfCanvas.drawText("Paid", 360, yPosition, textPaint);
                  pdfCanvas.drawText("Balance", 410, yPosition, textPaint);
                  advanceLine();
                  textPaint.setTypeface(regularTypeface);  // Reset the typeface to regular

                  pdfCanvas.drawText(AppUtils.replicateString(185, "-"), 20, yPosition, textPaint);
                  advanceLine();

                  // Collect and sort documents
                  ArrayList<PartyDetails> listArray = new ArrayList<>();
                  // Keys are used only to fetch each entry. Values land in PartyDetails fields
                  // whose names do not match their contents: name holds InvoicePrefix, phone
                  // BalanceAmount, address AlreadyPaid, gstNumber PaidAmount, email InvoiceNumber
                  // and code InvoiceDate.
                  Iterator innerUnit = docuArray.keySet().iterator();
                  while (innerUnit.hasNext()) {
                        String productId = (String) innerUnit.next();
                        HashMap attrData = (HashMap) docuArray.get(productId);
                        PartyDetails partyDetails = new PartyDetails();
                        partyDetails.name = (String) attrData.get("InvoicePrefix");
                        partyDetails.phone = (String) attrData.get("BalanceAmount");
                        partyDetails.address = (String) attrData.get("AlreadyPaid");
                        partyDetails.gstNumber = (String) attrData.get("PaidAmount");
                        partyDetails.email = (String) attrData.get("InvoiceNumber");
                        partyDetails.code = (String) attrData.get("InvoiceDate");
                        String tAmount = (String) attrData.get("TotalInvoiceAmount");
                        listArray.add(partyDetails);
                  }
                  // Without reverseOrder, rows keep the HashMap's iteration order, which need not
                  // match insertion order.
                  if (reverseOrder) {
                        // The list is sorted first and then flipped, so rows print in the reverse
                        // of the comparator's order.
                        Collections.sort(listArray, new h_2(4));
                        // Reverse the order if required
                        Collections.reverse(listArray);
                  }
                  // Draw document rows
                  int serialNumber = 0;
                  double totalPaidAmount = 0.00;
                  for (int x = 0; x < listArray.size(); x++) {
                        serialNumber = serialNumber + 1;
                        // Checking room before each row lets a long list continue onto further
                        // pages, with serial numbers carrying on.
                        ensureRoom(1);
                        PartyDetails pdetails = (PartyDetails) listArray.get(x);

                        String prefix = pdetails.name;
                        // A prefix that is empty, equals "null" in any case, or contains
                        // lower-case "null" is shown as On-Account.
                        if (prefix == null || prefix.equalsIgnoreCase("null") || prefix.contains("null") || prefix.length() == 0) {
                              prefix = "On-Account";
                        }
                        String invoice = pdetails.email;
                        int invoiceNumber = AppUtils.toInt(invoice);
                        // A zero invoice number drops the suffix: prefix INV with number 42 gives
                        // INV-42, while On-Account with 0 stays On-Account.
                        String invoiceNo = prefix + (invoiceNumber == 0 ? "" : "-" + invoiceNumber);
                        double paidAmount = AppUtils.toDouble(pdetails.gstNumber);
                        double balanceAmount = AppUtils.toDouble(pdetails.phone);
                        // For a receipt, PaidAmount 300, AlreadyPaid 100 and BalanceAmount 50 give
                        // Paid 200, Amount 250 and Balance 50. An allocation note keeps Paid at
                        // 300 and shows Amount 350.
                        if (!paymentMode.equalsIgnoreCase("ALLOC")) {
                              paidAmount = paidAmount - AppUtils.toDouble(pdetails.address);
                        }
                        // The Amount column uses the absolute paid value plus the balance. Paid
                        // and the running total keep the sign, so a negative paid amount adds its
                        // size to Amount but lowers the Total.
                        double invoiceAmount = Math.abs(paidAmount);
                        String dateStr = AppUtils.formatDateWithYear(pdetails.code, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        pdfCanvas.drawText(String.valueOf(serialNumber), 20, yPosition, textPaint);
                        pdfCanvas.drawText(invoiceNo, 90, yPosition, textPaint);
                        pdfCanvas.drawText(dateStr, 150, yPosition, textPaint);
                        pdfCanvas.drawText(AppUtils.formatDoubleNoGroup((invoiceAmount + balanceAmount), StartupLoader.version), 250, yPosition, textPaint);
                        pdfCanvas.drawText(AppUtils.formatDoubleNoGroup((paidAmount), StartupLoader.version), 360, yPosition, textPaint);
                        pdfCanvas.drawText(AppUtils.formatDoubleNoGroup((balanceAmount), StartupLoader.version), 410, yPosition, textPaint);
                        advanceLine();
                        totalPaidAmount = totalPaidAmount + paidAmount;
                  }

                  // Footer with summary
                  ensureRoom(9);
                  // This shorter rule of 80 dashes starts at x 150, where the Total label is
                  // drawn.
                  pdfCanvas.drawText(AppUtils.replicateString(80, "-"), 150, yPosition, textPaint);
                  advanceLine();

                  pdfCanvas.drawText("Total", 150, yPosition, textPaint);
                  // The Total is the sum of the signed paid amounts of all rows, drawn under the
                  // Paid column at x 360.
                  pdfCanvas.drawText(AppUtils.formatDoubleNoGroup((totalPaidAmount), StartupLoader.version), 360, yPosition, textPaint);
                  advanceLines(5);

                  pdfCanvas.drawText("Salesman Signature", 20, yPosition, textPaint);
                  // labelPaint right-aligns this caption so it ends at x 550, 45 points from the
                  // right edge.
                  pdfCanvas.drawText("Customer Signature", 550, yPosition, labelPaint);
                  advanceLines(2);

                  // Date and 12-hour time are read separately at drawing time, not taken from
                  // headerArray.
                  String date = AppUtils.formatCurrentDate("dd/MM/yyyy");
                  String time = AppUtils.formatCurrentDate("hh:mm aa");
                  pdfCanvas.drawText("Computer generated document on " + date + " at " + time, 20, yPosition, textPaint);
                  advanceLines(4);

            } catch (Exception ex) {
                  AppHelper.logException("generateCollectionDetails", ex, ReceiptPdfWriter.class.getSimpleName());
                  // Wrapping and rethrowing makes generateReport's catch skip finishPage and
                  // writeTo. The error is logged twice, once here and once there.
                  throw new RuntimeException(ex);
            }
      }
}
