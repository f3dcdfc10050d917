/*
 * Lays out a sales document (an invoice, order or request form) as a single-size PDF and saves it
 * to one fixed file under AppConstants.storagePath. generatePdf sets up the shared state: the
 * document, the first page, the three paints and the line cursor yOffset. It then calls drawHeader
 * and drawOrderDetails, and drawOrderDetails runs drawItems before drawing the footer. Each
 * drawing step writes to the current canvas at yOffset and then calls advanceLine or advanceLines,
 * which move the cursor and swap in a fresh page and canvas when the bottom is reached. Customer,
 * salesman and location values come from static fields of other classes, not from the header map.
 */
package app.report;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Not thread-safe by design: every draw method reads and mutates the same instance fields, so one
 * instance must produce one PDF at a time, and generatePdf must run before any draw method because
 * it creates the document, page, canvas and paint settings.
 */
public final class InvoicePrinter7 {

    /**
     * Replaced on every page break, so drawing code always goes through this field rather than
     * caching a canvas.
     */
    public Canvas canvas;
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    public Typeface typeface;
    /**
     * Set before the write is attempted, so it is returned even when writing fails; if an
     * exception occurs before it is assigned, the value from a previous call (or null) is
     * returned.
     */
    public String filePath;
    /**
     * Text baseline of the next line in page units; it moves in steps of 20 and stays a multiple
     * of 20 because every move adds a multiple of 20 and every reset sets it to 20.
     */
    public float yOffset = 0.0F;

    // Left-aligned, right-aligned and centred text
    public final Paint normalPaint = new Paint();
    public final Paint rightPaint = new Paint();
    public final Paint centerPaint = new Paint();

    public FragmentActivity activity;

    /**
     * Used only by loadItems to read transaction lines and tax percentages.
     */
    public PrintDataQuery database;

    public PdfDocument.Page page;

    /**
     * Raw list that is expected to hold OrderLine2 objects; drawItems casts each element and would
     * throw ClassCastException on anything else.
     */
    public ArrayList items;
    /**
     * Read by drawHeader: value 2 selects the INVOICE title and the TAX INVOICE banner, and a
     * value equal to AppHelper.printMode selects ORDER.
     */
    public int documentType;

    public boolean withoutTax;

    /**
     * Draws two text lines per order line, then a totals row, a summary block and the total in
     * words. All totals are accumulated here as the rows are drawn, so the summary always matches
     * the rows printed.
     */
    public final void drawItems(ArrayList items2) {
        Exception e;
        try {
            double totalQuantity = 0;
            int totalCases = 0;
            double totalTax = 0;
            double totalVat = 0;
            double totalValue = 0;
            double totalDiscount = 0;
            double totalexcisetax = 0;

            // An empty list draws no rows, and every total then prints as zero.
            int itemcount = items2.size();
            String quantityText;
            for (int i = 0; i < itemcount; i++) {
                OrderLine2 orderItem = (OrderLine2) items2.get(i);
                String itemcode = orderItem.itemCode;
                double quantity = orderItem.quantity;
                String itemDescription = orderItem.itemDescription;
                double itemPromotion = orderItem.totalPromotion;
                double itemPrice = orderItem.price;
                // Uses the raw quantity in both quantity modes, so in whole-unit mode this value
                // can differ from the truncated quantity used for the other amounts.
                double itemexcisetax = orderItem.mrp * quantity;
                double itemTax = 0;
                double itemVat = 0;
                double itemValue = 0;
                double promotionValue = 0;
                // Mode 0 keeps decimal quantities, any other mode counts whole units
                if(LocationSettings.quantityMode == 0) {
                     itemTax = orderItem.taxAmount * quantity;
                     // VAT is the excise-tax value per unit times quantity, minus the tax; for
                     // example qty 3, exciseTaxValue 2.0 and taxAmount 0.5 give tax 1.5 and VAT
                     // 6.0 - 1.5 = 4.5.
                     itemVat = (orderItem.exciseTaxValue * quantity) - itemTax;
                     itemValue = itemPrice * quantity;
                    totalQuantity += quantity;
                    quantityText = AppUtils.formatDecimal(AppUtils.roundDecimal(quantity, StartupLoader.version)).replace(",", "");
                    promotionValue = itemPromotion * quantity;

                } else {
                    // The cast truncates toward zero, so a quantity of 2.7 is counted as 2 for
                    // tax, VAT, promotion and value.
                    itemTax = (int) quantity * orderItem.taxAmount;
                    itemVat = ((int) quantity * orderItem.exciseTaxValue) - itemTax;
                    promotionValue = (int) quantity * itemPromotion;
                    itemValue = (int) quantity * itemPrice;
                     quantityText = ((int) quantity + "");
                    totalCases += (int) quantity;
                }


                String itemuom;
                // A free good prints FOC, zero price and zero discount and is left out of gross
                // value and discount; its tax, VAT and excise still count toward the totals below,
                // and so toward the grand total.
                if (orderItem.isFreeGood == 1) {
                    itemuom = "FOC";
                    itemPrice = 0.0;
                    promotionValue = 0.0;
                } else {
                    itemuom = orderItem.unitOfMeasure;
                    totalValue += itemValue;
                    totalDiscount += promotionValue;
                }
                totalexcisetax += itemexcisetax;
                totalTax += itemTax;
                totalVat += itemVat;

                // Quantity times price minus discount, using the printed quantity text; for a free
                // good this is 0 because price and promotion were zeroed above.
                double netValue = (Double.parseDouble(quantityText) * itemPrice) - promotionValue;

                // Column x positions here (0, 110, 170, 220, 300, 380, 480, 600) match the
                // headings drawn in drawHeader, so both must change together.
                canvas.drawText(itemcode, 0.0F, this.yOffset, normalPaint);
                canvas.drawText(itemuom, 110.0F, this.yOffset, normalPaint);
                canvas.drawText(quantityText, 170.0F, this.yOffset, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(itemPrice, StartupLoader.version)), 220.0F, this.yOffset, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(promotionValue, StartupLoader.version)), 300.0F, this.yOffset, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(netValue, StartupLoader.version)), 380.0F, this.yOffset, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(itemVat, StartupLoader.version)), 480.0F, yOffset, normalPaint);
                // The last column is right-aligned at x 600, the page width, so its text ends at
                // the right edge.
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(netValue + itemVat, StartupLoader.version)), 600.0F, this.yOffset, rightPaint);
                advanceLine();

                canvas.drawText(itemDescription, 0.0F, this.yOffset, normalPaint);

                // Printed under the VAT column on the description line without the roundValue step
                // used for the other amounts.
                canvas.drawText(AppUtils.formatDecimal(itemexcisetax), 480.0F, this.yOffset, normalPaint);
                advanceLine();
            }
            String totalQuantityText;
            if(LocationSettings.quantityMode == 0) {
                totalQuantityText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalQuantity, StartupLoader.version)).replace(",", "");
            } else {
                totalQuantityText = totalCases + "";
            }
            double totalBeforeVat = totalValue - totalDiscount;
            // Since VAT was computed as excise value minus tax, VAT plus tax equals exciseTaxValue
            // times quantity, so this equals the discounted value plus the summed excise value of
            // all lines.
            double grandTotal = (totalBeforeVat + totalVat + totalTax);
            canvas.drawText(AppUtils.replicateString(100, "-"), 0.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("TOTAL", 0.0F, this.yOffset, normalPaint);
            canvas.drawText(totalQuantityText, 170.0F, this.yOffset, normalPaint);
            canvas.drawText("TOTAL", 380.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.formatDecimal(grandTotal), 600.0F, this.yOffset, rightPaint);
            advanceLines(2);
            canvas.drawText("Summary in AED", 0.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("Gross Value", 0.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.formatDecimal(totalValue), 600.0F, this.yOffset, rightPaint);
            advanceLine();
            canvas.drawText("Total Discount", 0.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.formatDecimal(totalDiscount), 600.0F, this.yOffset, rightPaint);
            advanceLine();
            canvas.drawText("Total Amount Excluding VAT", 0.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.formatDecimal(totalBeforeVat), 600.0F, this.yOffset, rightPaint);
            advanceLine();
            canvas.drawText("Total Vat", 0.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.formatDecimal(totalVat), 600.0F, this.yOffset, rightPaint);
            advanceLine();
            canvas.drawText("Total Excise Tax", 0.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.formatDecimal(totalexcisetax), 600.0F, this.yOffset, rightPaint);
            advanceLine();
            canvas.drawText("Total Invoice Value Including VAT", 0.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.formatDecimal(grandTotal), 600.0F, this.yOffset, rightPaint);
            advanceLine();

            // Only the amount in words uses this rounded value; the printed grand total above is
            // formatted unrounded.
            double roundedValue = AppUtils.roundValue(grandTotal, StartupLoader.version);

            // Splits the rounded total into whole AED and hundredths. For example, 123.456 at two
            // places becomes 123.46, which reads as 123 AED and 46 Fills. The multiplier of 100
            // assumes two decimals, and any further digits are rounded away.
            int roundedTotalValue = (int) Math.floor(roundedValue);
            Double decimalPart = roundedValue - Math.floor(roundedValue);
            int roundedDecPart =  (int) Math.round(AppUtils.roundDecimal(decimalPart, StartupLoader.version) * 100);
            String totalInWords = AppHelper.numberToEnglishWords(roundedTotalValue)+" AED  & "+AppHelper.numberToEnglishWords(roundedDecPart)+" Fills ONLY ";

            // Canvas.drawText renders a single line, so the wrapped text is drawn at one baseline;
            // advanceLines(3) then leaves room below it.
            canvas.drawText("Total Amount(in words): "+AppUtils.wrapText(55, totalInWords), 0.0F, this.yOffset, normalPaint);
            advanceLines(3);
        } catch (Exception e2) {
            e = e2;
            Exception exception = e;
            AppHelper.logException("generateItemTrnDetails", exception, InvoicePrinter7.class.getSimpleName());
        }
    }

    /**
     * drawItems catches its own exceptions, so the signature block and footer lines are drawn even
     * when the item table stops partway.
     */
    public final void drawOrderDetails(ArrayList items2) {
        try {
            drawItems(items2);
            // The three dashed lines sit at the left edge, the centre (300 of a 600-wide page) and
            // the right edge, each drawn with the paint whose alignment matches that anchor.
            canvas.drawText(AppUtils.replicateString(25, "-"), 0.0F, this.yOffset, normalPaint);
            canvas.drawText(AppUtils.replicateString(25, "-"), 300.0F, this.yOffset, centerPaint);
            canvas.drawText(AppUtils.replicateString(25, "-"), 600.0F, this.yOffset, rightPaint);
            advanceLine();
            canvas.drawText("Recipient", 0.0F, this.yOffset, normalPaint);
            canvas.drawText("Salesman", 300.0F, this.yOffset, centerPaint);
            canvas.drawText("Supervisor", 600.0F, this.yOffset, rightPaint);
            advanceLines(2);
            canvas.drawText("THIS IS ONLY REQUEST FORM AND HAVE NO FINANCIAL VALUE", 300.0F, this.yOffset, centerPaint);
            advanceLines(2);
            canvas.drawText("A MEMBER OF SAMPLE HOLDINGS", 300.0F, this.yOffset, centerPaint);
            advanceLines(2);
            canvas.drawText("1 Example Road, Example District 1.", 0.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("P.O.Box:0000, Example City, Tel: +000-00000000,Fax: +000-00000001", 0.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("Toll-free: 800-000000000,E-Mail:info@company.example, www.company.example", 0.0F, this.yOffset, normalPaint);
            advanceLine();
        } catch (Exception exception) {
            AppHelper.logException("generateOrderDetails", exception, InvoicePrinter7.class.getSimpleName());
        }
    }

    /**
     * Draws the company block, title, document and customer details, the Sales or Sales Return
     * heading and the two-line column headings. It expects the header map to hold String values
     * for DocumentPrefix, DocumentNumber, PaymentType and TotalQuantity.
     */
    public final void drawHeader(HashMap header) {
        Exception e;
        try {
            // Starting two lines down keeps the first baseline off the top edge, where text above
            // the baseline would be cut off.
            advanceLines(2);
            String DocumentPrefix = (String) header.get("DocumentPrefix");
            int DocumentNumber = AppUtils.toInt((String) header.get("DocumentNumber"));
            // The date printed is the time of printing, not a date stored with the transaction.
            String DateTimePrinted = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            String transactiontype = "";


            // A missing or non-numeric PaymentType throws here, which skips the whole header;
            // values other than 0 and 1 leave the payment text empty, so the title becomes "
            // INVOICE " or " ORDER ".
            int paymenttype = Integer.parseInt(((String) header.get("PaymentType")));
            String paymenttypetext = "";
            String QuantitySum = (String) header.get("TotalQuantity");
            if (paymenttype == 1) {
                paymenttypetext = "CREDIT";
            } else if (paymenttype == 0) {
                paymenttypetext = "CASH";
            }

            // A negative total quantity marks a return; it keeps the Request Form title and
            // selects the Sales Return heading below.
            boolean isReturn = Double.parseDouble(QuantitySum) < 0;
            // A return is titled as a request form
            transactiontype = "Request Form";
            if (!isReturn) {
                if (documentType == 2) {
                    transactiontype = paymenttypetext.concat(" INVOICE ");
                } else if (documentType == AppHelper.printMode) {
                    transactiontype = paymenttypetext.concat(" ORDER ");
                } else {
                    transactiontype = "";
                }
            }

            canvas.drawText("NORTHWIND PRODUCTS", 300.0F, this.yOffset, centerPaint);
            advanceLine();
            canvas.drawText("&", 300.0F, this.yOffset, centerPaint);
            advanceLine();
            canvas.drawText("SUPPLY COMPANY", 300.0F, this.yOffset, centerPaint);
            advanceLines(2);
            // The TAX INVOICE banner needs both document type 2 and withoutTax false.
            if (documentType == 2 && !withoutTax) {
                canvas.drawText("TAX INVOICE", 300.0F, this.yOffset, centerPaint);
                advanceLines(2);
            }
            canvas.drawText(transactiontype, 0.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(20, "-"), 0.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("INVOICE NO: " + DocumentPrefix + "-" + DocumentNumber, 0.0F, this.yOffset, normalPaint);
            canvas.drawText("DATE: " + DateTimePrinted, 300.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("CUSTOMER NO: " + CustomerData.customerCode, 0.0F, this.yOffset, normalPaint);
            canvas.drawText("CUSTOMER: " + CustomerData.customerName, 300.0F, this.yOffset, normalPaint);
            advanceLine();
             // The extra customer line is printed only when it is non-null and not blank, so the
             // layout shifts by one line depending on customer data.
             if(CustomerData.customerExtraLine != null && !CustomerData.customerExtraLine.trim().equals("")){
                 canvas.drawText(CustomerData.customerExtraLine, 300.0F, this.yOffset, normalPaint);
                 advanceLine();
             }

            String SalesmanPhoneNo = "";
            // A null phone prints as an empty string rather than the text null.
            if (SalesmanRepository.phone != null)
                SalesmanPhoneNo = SalesmanRepository.phone;
            canvas.drawText("SALESMAN CD: " + SalesmanRepository.salesmanCode, 0.0F, this.yOffset, normalPaint);
            canvas.drawText("SALESMAN: " + SalesmanRepository.salesmanName +"  "+SalesmanPhoneNo, 300.0F, this.yOffset, normalPaint);
            advanceLine();

            canvas.drawText("CITY: " + CustomerData.city, 300.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("PO BOX: " + AppUtils.nullToEmpty(CustomerData.poBox), 300.0F, this.yOffset, normalPaint);
            advanceLines(2);
            canvas.drawText("VAT Registration Number: " + AppUtils.trimOrEmpty(LocationSettings.vatRegistrationNumber), 0.0F, this.yOffset, normalPaint);
            advanceLine();
            canvas.drawText("Customer Vat Reg. Number: " + AppUtils.trimOrEmpty(CustomerSaleInfo.getTaxRegistrationNumber()), 0.0F, this.yOffset, normalPaint);
            advanceLines(2);

            if(Double.parseDouble(QuantitySum) < 0){
                canvas.drawText("Sales Return", 0.0F, this.yOffset, normalPaint);
                advanceLine();
                canvas.drawText(AppUtils.replicateString(13, "-"), 0.0F, this.yOffset, normalPaint);
                advanceLine();
            } else {
                canvas.drawText("Sales", 0.0F, this.yOffset, normalPaint);
                advanceLine();
                canvas.drawText(AppUtils.replicateString(6, "-"), 0.0F, this.yOffset, normalPaint);
                advanceLine();
            }

            canvas.drawText(AppUtils.replicateString(100, "-"), 0.0F, this.yOffset, normalPaint);
            advanceLine();

            canvas.drawText("Item Code", 0.0F, this.yOffset, normalPaint);
            canvas.drawText("UOM", 110.0F, this.yOffset, normalPaint);
            canvas.drawText("Qty", 170.0F, this.yOffset, normalPaint);
            canvas.drawText("Unit Price", 220.0F, this.yOffset, normalPaint);
            canvas.drawText("Value Disc", 300.0F, this.yOffset, normalPaint);
            canvas.drawText("Total Before", 380.0F, this.yOffset, normalPaint);
            // The VAT heading text is fixed and is not derived from the per-line tax data.
            canvas.drawText("VAT(5%)", 480.0F, this.yOffset, normalPaint);
            canvas.drawText("Grand", 600.0F, this.yOffset, rightPaint);
            advanceLine();
            canvas.drawText("Item Description", 0.0F, this.yOffset, normalPaint);
            canvas.drawText("AED", 245.0F, this.yOffset, normalPaint);
            canvas.drawText("AED", 325.0F, this.yOffset, normalPaint);
            canvas.drawText("VAT", 405.0F, this.yOffset, normalPaint);
            canvas.drawText("Excise Tax", 475.0F, this.yOffset, normalPaint);
            canvas.drawText("Total", 600.0F, this.yOffset, rightPaint);
            advanceLine();

            canvas.drawText(AppUtils.replicateString(100, "-"), 0.0F, this.yOffset, normalPaint);
            advanceLine();
        } catch (Exception e3) {
            e = e3;
            AppHelper.logException("generateOrderHeader", e, InvoicePrinter7.class.getSimpleName());
        }
    }

    /**
     * Returns the path of the written PDF, and also returns it when drawing or writing fails. Each
     * call resets the document, cursor and paints, so an instance can be reused for successive
     * documents.
     */
    public final String generatePdf(FragmentActivity activity, ArrayList items, HashMap header, int documentType, int transactionKey, boolean withoutTax) {
        Exception exception;
        try {
            this.activity = activity;
            this.documentType = documentType;
            this.withoutTax = withoutTax;
            this.items = items;
             this.database = new PrintDataQuery(activity);
            this.document = new PdfDocument();
            this.yOffset = 0.0F;
            // The typeface is loaded from the app assets and shared by all three paints.
            this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "Oswald.ttf");
            // Pages are 600 by 840; 840 is the bottom limit that advanceLine and advanceLines test
            // against.
            this.pageInfo = new PdfDocument.PageInfo.Builder(600, 840, 1).create();

            normalPaint.setColor(Color.BLACK);
            normalPaint.setTextSize(19);
            normalPaint.setLetterSpacing(0);
            normalPaint.setTypeface(typeface);

            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(19);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(typeface);

            centerPaint.setColor(Color.BLACK);
            centerPaint.setTextSize(19);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(typeface);

            this.page = this.document.startPage(this.pageInfo);
            this.canvas = this.page.getCanvas();

            // In quantity mode 0 the caller's list is printed as passed; otherwise the lines are
            // reloaded from the database using the header's VisitKey, which must be a numeric
            // string.
            if(LocationSettings.quantityMode == 0)
                this.items = items;
            else
                loadItems( transactionKey, Integer.parseInt((String) header.get("VisitKey")));

            drawHeader(header);
            drawOrderDetails(this.items);
            // Only the page that is current at this point is finished here; earlier pages were
            // finished by the advance methods.
            this.document.finishPage(this.page);
            this.filePath = AppConstants.storagePath+"/InvoicePrint.pdf";
            File file = new File(this.filePath);
            try {
                // An existing file is deleted; otherwise an empty one is created. The
                // FileOutputStream below creates or truncates the file in either case.
                if (file.exists()) {
                    file.delete();
                } else {
                    file.createNewFile();
                }
                // Try-with-resources closes the stream even if writeTo throws.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    this.document.writeTo(outputStream);
                }
            } catch (IOException e) {
                // A write failure is printed but not logged through AppHelper, and the document is
                // still closed.
                e.printStackTrace();
            }
            this.document.close();
        } catch (Exception e3) {
            exception = e3;
            AppHelper.logException("generateOrderReport", exception, InvoicePrinter7.class.getSimpleName());
            if (this.document != null) {
                try {
                    // The page may already be finished or never started, so any RuntimeException
                    // is ignored to make sure close still runs and releases the document.
                    this.document.finishPage(this.page);
                } catch (RuntimeException ignored) {
                }
                this.document.close();
            }
            return this.filePath;
        }
        return this.filePath;
    }

    /**
     * Rebuilds this.items from the transaction's database rows. If the cursor is null, the list
     * passed to generatePdf is kept; an empty cursor yields an empty list.
     */
    public final void loadItems(int orderKey, int visitkey) {


        Exception exception;
        String itemdescriptionname = "ItemDescription";
        String itemdescriptionnameA = "ItemDescriptionA";

        // For any non-empty language other than English, the primary and secondary description
        // columns are swapped, so the localized description is printed as the item description.
        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.activity.getString(R.string.LblText_English))) {
            itemdescriptionname = "ItemDescriptionA";
            itemdescriptionnameA = "ItemDescription";
        }
        try {
            Cursor cursor = this.database.getTransactionItems(orderKey, visitkey);
            if (cursor != null) {
                this.items = new ArrayList();
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 orderLine;
                        orderLine = new OrderLine2();

                        orderLine.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        orderLine.itemDescription = cursor.getString(cursor.getColumnIndex(itemdescriptionname));
                        orderLine.secondaryDescription = cursor.getString(cursor.getColumnIndex(itemdescriptionnameA));
                        orderLine.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // Read with getInt, so stored quantities are whole numbers by the time
                        // drawItems sees them.
                        orderLine.quantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        orderLine.price = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        orderLine.totalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        // The same ItemExciseTax column feeds both itemExciseTax and
                        // exciseTaxValue; drawItems uses exciseTaxValue for its VAT math.
                        orderLine.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        orderLine.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        orderLine.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        orderLine.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        orderLine.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        orderLine.exciseTaxValue = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        orderLine.taxAmount = cursor.getDouble(cursor.getColumnIndex("ItemTaxAmount1"));
                        orderLine.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                        orderLine.mrp = cursor.getDouble(cursor.getColumnIndex("MRP"));

                        // Runs one extra tax lookup per row through the same query helper.
                        orderLine.taxPercentage = this.database.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID")));

                        this.items.add(orderLine);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e5) {
            exception = e5;
            AppHelper.logException("getTransactionDetailsData", exception, InvoicePrinter7.class.getSimpleName());
        }
    }

    // Moves down one line and starts a new page at the bottom edge
    public final void advanceLine() {
        this.yOffset += 20.0F;
        // An exact comparison is enough because yOffset stays a multiple of 20, so stepping by 20
        // lands on 840 exactly.
        if (this.yOffset == 840.0F) {
            this.document.finishPage(page);
            // The new page starts at 20, not 0, so the first line on it is not clipped at the top
            // edge.
            this.yOffset = 20.0F;
            this.page = this.document.startPage(this.pageInfo);
            this.canvas = this.page.getCanvas();
        }
    }

    /**
     * Moves down by count lines (count * 20) and starts a new page if the bottom is reached or
     * passed.
     */
    public final void advanceLines(int count) {
        this.yOffset += (float) count * 20.0F;
        // A jump of several lines can step past 840, hence the range check. For example, 820 plus
        // 2 lines gives 860, so a new page starts and the cursor lands at 20 with the overshoot
        // dropped.
        if (this.yOffset >= 840.0F) {
            this.document.finishPage(this.page);
            this.yOffset = 20.0F;
            this.page = this.document.startPage(this.pageInfo);
            this.canvas = this.page.getCanvas();
        }
    }
}
