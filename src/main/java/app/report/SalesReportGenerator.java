/*
 * Draws a list of customer records as a multi-page A4 PDF sales report and writes it to
 * DailySalesReport.pdf in the report directory. generateOrderReport sets up the paints and fonts,
 * starts each page and calls the drawing methods. Those methods all draw on the shared canvas at
 * the shared yPosition, moving it down in 15-point lines. Page one gets the company header and the
 * column headings before its rows, later pages start their rows lower down, and the last page ends
 * with sales, returns and damages totals. Rows carry over between pages through itemCount, and the
 * totals build up in fields, so both hold state across pages.
 */
package app.report;

public final class SalesReportGenerator {
    public androidx.fragment.app.FragmentActivity activity = null;
    
    /**
     * Right-aligned paint used for numeric columns and for the header labels, so their right edge
     * sits at the given x.
     */
    public final android.graphics.Paint valuePaint = new android.graphics.Paint();
    
    /**
     * Left-aligned paint for text columns and headings; its typeface is switched to bold for
     * headings and back to regular afterwards, and its alignment is briefly set to centre in the
     * header.
     */
    public final android.graphics.Paint paint = new android.graphics.Paint();
    
    /**
     * Scratch fields overwritten from each record in generateItemDetails just before that record's
     * row is drawn.
     */
    public int orderNumber;
    
    public java.lang.String orderPrefix;
    
    public java.lang.String customerName;
    
    public java.lang.String itemDescription;
    
    public double discount;
    
    public int lineType;
    
    public double netAmount;
    
    /**
     * Running totals over every drawn record on all pages, printed once by printFooter on the last
     * page.
     */
    public double damagesTotal = 0;
    
    public double returnsTotal = 0;
    
    public double salesTotal = 0;
    
    public android.graphics.Typeface regularTypeface;
    
    public android.graphics.Typeface boldTypeface;
    
    /**
     * Left x of each column in points; numeric values are drawn right-aligned at these positions
     * plus an offset.
     */
    public final float leftX = 20;
    
    public final float customerX = 90;
    
    public final float descriptionX = 200;
    
    public final float uomX = 300;
    
    public final float qtyX = 360;
    
    public final float rateX = 410;
    
    public final float discountX = 480;
    
    public final float netX = 550;
    
    public final float lineSpacing = 15;
    
    /**
     * Baseline of the next text line, reset to 0 at the start of each page.
     */
    public float yPosition = 0;
    
    public android.graphics.pdf.PdfDocument document;
    
    public android.graphics.Canvas canvas;
    
    public double rate;
    
    public int quantity;
    
    public java.lang.String uom;
    
    // Index of the next record to print; carried over from page to page
    public int itemCount = 0;
    
    public final void generateOrderReport(androidx.fragment.app.FragmentActivity activity, java.util.ArrayList<app.model.CustomerRecord> reports) {
        try {
            this.activity = activity;
            document = new android.graphics.pdf.PdfDocument();
            int pageNumber = 1;
            // 595 by 842 points is A4; this single PageInfo is reused for every page started
            // below.
            android.graphics.pdf.PdfDocument.PageInfo pageInfo = new android.graphics.pdf.PdfDocument.PageInfo.Builder(595, 842, pageNumber).create();
            paint.setColor(android.graphics.Color.BLACK);
            paint.setTextSize(9);
            // Both fonts come from the app assets; each paint starts with the regular one.
            regularTypeface = android.graphics.Typeface.createFromAsset(activity.getAssets(), "Garuda.ttf");
            boldTypeface = android.graphics.Typeface.createFromAsset(activity.getAssets(), "Garuda-Bold.ttf");
            paint.setTypeface(regularTypeface);
            valuePaint.setColor(android.graphics.Color.BLACK);
            valuePaint.setTextSize(9);
            valuePaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
            valuePaint.setTypeface(regularTypeface);
            // A failure while counting is logged, and the count keeps the records reached so far.
            int lineCount = 0;
            try {
                for (java.lang.Object o : reports)
                    lineCount++;
            } catch (Exception ex) {
                app.util4.AppHelper.logException("getTotalLinesCount", ex, app.report.SalesReportGenerator.class.getSimpleName());
            }
            // Page one's header takes 14 of its 40 lines (rows start at y 285, not 75), so only
            // with more than 26 records does generateItemDetails stop each page at 40 lines.
            // Otherwise every row goes on the single page.
            if (lineCount > 26)
                hasMorePages = true;
            // The header's 14 lines are added so that page one's header counts against the 40-line
            // pages; with 30 records that is 44 lines, split as 26 rows on page one and 4 on page
            // two.
            int totalPages = app.util4.AppUtils.getPageCount(lineCount + 14, 40);
            int pageCount = 0;
            // The do-while starts at least one page before checking the page count.
            do {
                float startY = 0;
                yPosition = startY;
                pageCount++;
                android.graphics.pdf.PdfDocument.Page page = document.startPage(pageInfo);
                // The canvas field must be set before any drawing method runs, since they all draw
                // on it.
                canvas = page.getCanvas();
                // Header and headings leave y at 285 on page one; later pages skip 5 lines, so
                // their rows start at y 75.
                if (pageCount == 1) {
                    generateOrderHeader();
                    generateReportDetailsPage();
                } else {
                    advanceLines(5);
                }
                generateItemDetails(reports);
                // The footer comes after the last page's rows, so the totals include every drawn
                // record.
                if (pageCount == totalPages)
                    printFooter();
                document.finishPage(page);
            } while (pageCount < totalPages);
            // Any existing report is deleted, then overwritten; try-with-resources closes the
            // stream even if writeTo fails.
            java.io.File outputFile = new java.io.File(app.util4.AppConstants.reportDirectory + "/DailySalesReport.pdf");
            if (outputFile.exists())
                outputFile.delete();
            try (java.io.FileOutputStream outputStream = new java.io.FileOutputStream(outputFile)) {
                document.writeTo(outputStream);
            }
        } catch (Exception ex) {
            app.util4.AppHelper.logException("generateOrderReport", ex, app.report.SalesReportGenerator.class.getSimpleName());
        } finally {
            // The document is closed in every case, including when building or writing it fails.
            document.close();
        }
    }
    
    /**
     * Prints records from itemCount onward. The counter is bumped before the limit check, so the
     * record past line 40 breaks out without advancing itemCount and becomes the first row of the
     * next page. On page one the header counts as the first 14 lines, so 26 rows end at y 660.
     */
    public final void generateItemDetails(java.util.ArrayList<app.model.CustomerRecord> data) {
        try {
            // itemCount is 0 only on the first call, which is the one that draws page one.
            int numberOfItems = itemCount == 0 ? 14 : 0;
            for (int i = itemCount; i < data.size(); i++) {
                numberOfItems++;
                if (hasMorePages && (numberOfItems > 40))
                    break;
                itemCount++;
                app.model.CustomerRecord record = data.get(i);
                orderNumber = record.customerType;
                orderPrefix = record.customerCode;
                customerName = record.customerName;
                itemDescription = record.address;
                uom = record.phone;
                quantity = record.creditLimit;
                rate = record.discount;
                discount = record.balance;
                lineType = record.paymentTerms;
                netAmount = record.taxRate;
                // Records whose email is "1" go into no total; otherwise type 3 adds to damages,
                // type 2 to returns and any other type to sales.
                if ((lineType == 3) && (!record.email.equals("1")))
                    damagesTotal += netAmount;
                else if ((lineType == 2) && (!record.email.equals("1")))
                    returnsTotal += netAmount;
                else if (!record.email.equals("1"))
                    salesTotal += netAmount;
                // Values are rounded with StartupLoader.version and formatted, then grouping
                // commas are removed, so 1,234.50 would print as 1234.50.
                java.lang.String discountText = app.util4.AppUtils.formatDecimal(app.util4.AppUtils.roundDecimal(discount, app.data.StartupLoader.version)).replace(",", "");
                java.lang.String netAmountText = app.util4.AppUtils.formatDecimal(app.util4.AppUtils.roundDecimal(netAmount, app.data.StartupLoader.version)).replace(",", "");
                java.lang.String rateText = app.util4.AppUtils.formatDecimal(app.util4.AppUtils.roundDecimal(rate, app.data.StartupLoader.version)).replace(",", "");
                // Types 2 and 3 show a leading minus on the row, while their totals add the raw
                // netAmount.
                if ((lineType == 2) || (lineType == 3))
                    netAmountText = "-" + netAmountText;
                // Records whose email is "1" show 0.00 in all three money columns.
                if (record.email.equals("1"))
                    discountText = netAmountText = rateText = "0.00";
                // Names are cut to 15 characters and descriptions to 16 so they stay in the gaps
                // before x 200 and x 300.
                if (customerName.length() > 15)
                    customerName = customerName.substring(0, 15);
                if (itemDescription.length() > 16)
                    itemDescription = itemDescription.substring(0, 16);
                canvas.drawText(orderPrefix + "-" + orderNumber, leftX, yPosition, paint);
                canvas.drawText(customerName, customerX, yPosition, paint);
                canvas.drawText(itemDescription, descriptionX, yPosition, paint);
                canvas.drawText(uom, uomX, yPosition, paint);
                // The offsets put each value's right edge past its heading's left x; for example,
                // Net values end at x 570.
                canvas.drawText(quantity + "", qtyX + 10, yPosition, valuePaint);
                canvas.drawText(rateText, rateX + 20, yPosition, valuePaint);
                canvas.drawText(discountText, discountX + 20, yPosition, valuePaint);
                canvas.drawText(netAmountText, netX + 20, yPosition, valuePaint);
                newLine();
            }
        } catch (Exception ex) {
            // An exception is logged and ends this call, so the page's remaining rows are not
            // drawn.
            app.util4.AppHelper.logException("generateItemTrnDetails", ex, app.report.SalesReportGenerator.class.getSimpleName());
        }
    }
    
    /**
     * Draws the list title at the y left by generateOrderHeader (240 on page one), then the column
     * headings 2 lines lower, and leaves y one line below them at 285.
     */
    public final void generateReportDetailsPage() {
        try {
            java.lang.String listHeader;
            java.lang.String orderNoText;
            // Route type 4 selects order wording; every other route type gets invoice wording.
            if (app.data.RouteControlRepository.routeType == 4) {
                listHeader = "ORDER LIST";
                orderNoText = "Order No.";
            } else {
                listHeader = "INVOICE LIST";
                orderNoText = "Invoice No.";
            }
            float startX = leftX;
            // Bold is used only for the title and headings; regular is restored afterwards so the
            // data rows draw in regular.
            paint.setTypeface(boldTypeface);
            canvas.drawText(listHeader, startX, yPosition, paint);
            advanceLines(2);
            canvas.drawText(orderNoText, startX, yPosition, paint);
            canvas.drawText("Customer Name", customerX, yPosition, paint);
            canvas.drawText("Item Description", descriptionX, yPosition, paint);
            canvas.drawText("UOM", uomX, yPosition, paint);
            canvas.drawText("Qty", qtyX, yPosition, paint);
            canvas.drawText("Rate", rateX, yPosition, paint);
            canvas.drawText("Disc", discountX, yPosition, paint);
            canvas.drawText("Net", netX, yPosition, paint);
            newLine();
            paint.setTypeface(regularTypeface);
        } catch (Exception ex) {
            app.util4.AppHelper.logException("generateReportDetailsPage", ex, app.report.SalesReportGenerator.class.getSimpleName());
        }
    }
    
    public final void generateOrderHeader() {
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            java.lang.String formattedDate = sdf.format(calendar.getTime());
            // x 297 is the middle of the 595-point page, so these lines are centred.
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            advanceLines(4);
            canvas.drawText("EXAMPLE TRADING CO.", 297, yPosition, paint);
            newLine();
            canvas.drawText("PO Box: 1000, PH: 00-0000000, Fax:00-0000001", 297, yPosition, paint);
            newLine();
            canvas.drawText("Reg off : PO Box 2000, PH 00-0000002 Fax :00-0000003/0000004", 297, yPosition, paint);
            newLine();
            canvas.drawText("Example City", 297, yPosition, paint);
            newLine();
            canvas.drawText("DAILY SALES REPORT", 297, yPosition, paint);
            advanceLines(3);
            // Labels use the right-aligned valuePaint and end at x 80, and their values start at x
            // 90 in the now left-aligned paint.
            paint.setTextAlign(android.graphics.Paint.Align.LEFT);
            canvas.drawText("SALESMAN: ", 80, yPosition, valuePaint);
            canvas.drawText(app.data.SalesmanRepository.salesmanCode + " - " + app.data.SalesmanRepository.getDisplayName(), 90, yPosition, paint);
            newLine();
            canvas.drawText("ROUTE: ", 80, yPosition, valuePaint);
            canvas.drawText(app.data.RouteSettings.routeCode + " - " + app.data.RouteSettings.routeName, 90, yPosition, paint);
            newLine();
            canvas.drawText("DATE: ", 80, yPosition, valuePaint);
            canvas.drawText(formattedDate, 90, yPosition, paint);
            // Ends with y at 240 for the list title.
            advanceLines(3);
        } catch (Exception ex) {
            app.util4.AppHelper.logException("generateOrderHeader", ex, app.report.SalesReportGenerator.class.getSimpleName());
        }
    }
    
    /**
     * Moves the shared baseline down one 15-point line; every drawing method depends on this
     * shared position.
     */
    public final void newLine() {
        yPosition += lineSpacing;
    }
    
    public final void advanceLines(int lines) {
        yPosition += lines * lineSpacing;
    }
    
    public final void printFooter() {
        try {
            // Totals are rounded and formatted the same way as the row values.
            java.lang.String roundedSales = app.util4.AppUtils.formatDecimal(app.util4.AppUtils.roundDecimal(salesTotal, app.data.StartupLoader.version)).replace(",", "");
            java.lang.String roundedReturns = app.util4.AppUtils.formatDecimal(app.util4.AppUtils.roundDecimal(returnsTotal, app.data.StartupLoader.version)).replace(",", "");
            java.lang.String roundedDamages = app.util4.AppUtils.formatDecimal(app.util4.AppUtils.roundDecimal(damagesTotal, app.data.StartupLoader.version)).replace(",", "");
            // After a full last page y is 675, so the totals print at 705, 720 and 735, and the
            // timestamp prints at 780, inside the 842-point page.
            advanceLines(2);
            canvas.drawText("Sales", rateX + 10, yPosition, paint);
            canvas.drawText(roundedSales, netX + 10, yPosition, valuePaint);
            newLine();
            canvas.drawText("Returns", rateX + 10, yPosition, paint);
            // The minus sign is stripped so that returns and damages print as positive amounts.
            canvas.drawText(roundedReturns.replace("-", ""), netX + 10, yPosition, valuePaint);
            newLine();
            canvas.drawText("Damages", rateX + 10, yPosition, paint);
            canvas.drawText(roundedDamages.replace("-", ""), netX + 10, yPosition, valuePaint);
            newLine();
            // The footer shows the date, then the time in 12-hour form with an AM or PM marker.
            java.lang.String currentDate = app.util4.AppUtils.formatCurrentDate("dd/MM/yyyy");
            java.lang.String currentTime = app.util4.AppUtils.formatCurrentDate("hh:mm aa");
            advanceLines(2);
            canvas.drawText("Computer generated document on " + currentDate + " at " + currentTime, leftX, yPosition, paint);
        } catch (Exception ex) {
            app.util4.AppHelper.logException("printFooter", ex, app.report.SalesReportGenerator.class.getSimpleName());
        }
    }
    
    // Set when the records do not fit on one page, limiting each page to 40 lines
    public boolean hasMorePages = false;
}
