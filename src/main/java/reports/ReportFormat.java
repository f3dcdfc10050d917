package reports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.model.OrderLine2;
import app.model2.Track;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared text builder of the print formats in this package. Each format is a subclass that sets
 * its paper width (from the printer model in its name) and its title; the document is built from
 * the header map and the item rows the print screen parsed from the saved transaction: a header
 * block, one entry per item, the totals.
 * Rows are OrderLine2, Track (the print screens' parsed rows) or one of the ReportItem rows; a null
 * list prints the header and its totals only.
 */
public abstract class ReportFormat {
    public static final int TWO_INCH = 32;
    public static final int THREE_INCH = 48;
    public static final int FOUR_INCH = 64;
    public static final int A4 = 80;

    public final int width;
    public final String title;
    /** Number of lines of the last document built. */
    public int reportLength;

    protected ReportFormat(int width, String title) {
        this.width = width;
        this.title = title;
    }

    public int getReportLength() {
        return reportLength;
    }

    /**
     * Builds the document text; reportLength holds its number of lines.
     */
    protected String build(ArrayList items, HashMap header) {
        String document = "";
        try {
            document = buildDocument(items, header == null ? new HashMap() : header);
            reportLength = document.split("\r\n", -1).length;
        } catch (Exception ex) {
            AppHelper.logException("build", ex, getClass().getSimpleName());
        }
        return document;
    }

    /** The call form of the print formats: the context and the document type do not change the text. */
    protected String build(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }

    /**
     * Builds the document text and writes it, page by page, to a PDF file under the app's storage
     * folder. Returns the PDF's path, or "" when writing fails.
     */
    protected String buildPdf(ArrayList items, HashMap header, String fileName) {
        String text = build(items, header);
        PdfDocument pdfDocument = new PdfDocument();
        try {
            Paint paint = new Paint();
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextSize(8);
            String[] lines = text.split("\r\n", -1);
            int linesPerPage = 70;
            int pageNo = 1;
            for (int start = 0; start < lines.length; start += linesPerPage) {
                PdfDocument.Page page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(595, 842, pageNo++).create());
                Canvas canvas = page.getCanvas();
                float yPos = 40;
                for (int index = start; index < Math.min(start + linesPerPage, lines.length); index++) {
                    canvas.drawText(lines[index], 30, yPos, paint);
                    yPos += 11;
                }
                pdfDocument.finishPage(page);
            }
            File pdfFile = new File(AppConstants.storagePath + "/" + fileName);
            FileOutputStream out = new FileOutputStream(pdfFile);
            try {
                pdfDocument.writeTo(out);
            } finally {
                out.close();
            }
            return pdfFile.getAbsolutePath();
        } catch (Exception ex) {
            AppHelper.logException("buildPdf", ex, getClass().getSimpleName());
            return "";
        } finally {
            pdfDocument.close();
        }
    }

    public final String buildDocument(ArrayList items, HashMap header) {
        StringBuilder sb = new StringBuilder();
        String line = AppUtils.replicateString(width, "-");
        sb.append(AppUtils.padString(title, width, 'C')).append("\r\n");
        sb.append(line).append("\r\n");
        appendField(sb, "Document No:", text(header, "DocumentPrefix") + text(header, "DocumentNumber"));
        appendField(sb, "Date:", text(header, "TransactionDateTime"));
        appendField(sb, "Route:", text(header, "RouteNumber"));
        appendField(sb, "Customer:", text(header, "CustomerID"));
        appendField(sb, "PO No:", text(header, "PONumber"));
        appendField(sb, "Delivery Date:", text(header, "OrderDeliveryDate"));
        sb.append(line).append("\r\n");

        double totalQuantity = 0;
        double totalPromotion = 0;
        double totalAmount = 0;
        if (items != null) {
            int amountWidth = width >= THREE_INCH ? 12 : 10;
            int quantityWidth = width >= THREE_INCH ? 8 : 6;
            // Narrow paper prints the description on its own line, wider paper on the amount line
            int descriptionWidth = width >= THREE_INCH ? width - quantityWidth - 2 * amountWidth : width;
            if (width >= THREE_INCH) {
                sb.append(AppUtils.padString("Item", descriptionWidth, 'R'));
            } else {
                sb.append(AppUtils.padString("Item", width, 'R')).append("\r\n");
                sb.append(AppUtils.spaces(width - quantityWidth - 2 * amountWidth));
            }
            sb.append(AppUtils.padString("Qty", quantityWidth, 'L'));
            sb.append(AppUtils.padString("Price", amountWidth, 'L'));
            sb.append(AppUtils.padString("Amount", amountWidth, 'L')).append("\r\n");
            sb.append(line).append("\r\n");
            for (Object row : items) {
                String code;
                String description;
                String quantityText;
                double quantity;
                double price;
                double promotion;
                double netAmount;
                int isFreeGood;
                if (row instanceof OrderLine2) {
                    OrderLine2 orderLine = (OrderLine2) row;
                    code = orderLine.getItemCode();
                    description = orderLine.getItemDescription();
                    quantityText = orderLine.displayItemQuantity;
                    quantity = orderLine.itemQuantity;
                    price = orderLine.itemPrice;
                    promotion = orderLine.itemTotalPromotion;
                    netAmount = orderLine.netAmount;
                    isFreeGood = orderLine.isFreeGood;
                } else if (row instanceof Track) {
                    Track track = (Track) row;
                    code = track.itemCode;
                    description = track.itemDescription;
                    quantityText = track.displayItemQuantity;
                    quantity = track.itemQuantity;
                    price = track.itemPrice;
                    promotion = track.itemTotalPromotion;
                    netAmount = track.netAmount;
                    isFreeGood = track.isFreeGood;
                } else if (row instanceof ReportItem) {
                    ReportItem item = (ReportItem) row;
                    code = item.getItemCode();
                    description = item.getDescription();
                    quantityText = item.getDisplayQuantity();
                    quantity = item.getQuantity();
                    price = item.getPrice();
                    promotion = item.getPromotion();
                    netAmount = item.getNetAmount();
                    isFreeGood = item.getIsFreeGood();
                } else {
                    continue;
                }
                if (quantityText == null || quantityText.trim().length() == 0) {
                    quantityText = AppUtils.formatDecimal(quantity);
                }
                // A free good carries no amount; otherwise the row's net amount, or price times
                // quantity less the promotion when the row has none
                double amount = isFreeGood != 0 ? 0 : netAmount != 0 ? netAmount : price * quantity - promotion;
                String name = (code == null || code.length() == 0 ? "" : code + " ") + AppUtils.nullToEmpty(description);
                if (width >= THREE_INCH) {
                    sb.append(AppUtils.padString(name, descriptionWidth, 'R'));
                } else {
                    sb.append(AppUtils.padString(name, width, 'R')).append("\r\n");
                    sb.append(AppUtils.spaces(width - quantityWidth - 2 * amountWidth));
                }
                sb.append(AppUtils.padString(quantityText, quantityWidth, 'L'));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(price), amountWidth, 'L'));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(amount), amountWidth, 'L')).append("\r\n");
                totalQuantity += quantity;
                totalPromotion += isFreeGood != 0 ? 0 : promotion;
                totalAmount += amount;
            }
            sb.append(line).append("\r\n");
            appendField(sb, "Total Quantity:", AppUtils.formatDecimal(totalQuantity));
            if (totalPromotion != 0) {
                appendField(sb, "Total Promotion:", AppUtils.formatDecimal(totalPromotion));
            }
            appendField(sb, "Total Amount:", AppUtils.formatDecimal(totalAmount));
        } else {
            appendField(sb, "Total Quantity:", text(header, "TotalQuantity"));
            appendField(sb, "Total Sales:", text(header, "TotalDebitSales"));
            appendField(sb, "Total Credit:", text(header, "TotalCreditSales"));
        }
        appendField(sb, "Total Tax:", text(header, "TotalTaxes"));
        appendField(sb, "Net Amount:", text(header, "NetOffAmountWithTax").length() > 0
                ? text(header, "NetOffAmountWithTax") : text(header, "NetOffAmount"));
        appendField(sb, "Balance Due:", text(header, "BalanceDueAmount"));
        if (text(header, "TotalAmountInWords").length() > 0) {
            sb.append(AppUtils.wrapText(width, text(header, "TotalAmountInWords"))).append("\r\n");
        }
        if (text(header, "Comments").length() > 0) {
            sb.append(AppUtils.wrapText(width, text(header, "Comments"))).append("\r\n");
        }
        sb.append(line);
        return sb.toString();
    }

    /** Appends "label value" on one line; a field the header lacks is left out. */
    public final void appendField(StringBuilder sb, String label, String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        int labelWidth = width / 2;
        sb.append(AppUtils.padString(label, labelWidth, 'R'));
        sb.append(AppUtils.padString(value.trim(), width - labelWidth, 'L')).append("\r\n");
    }

    public static String text(HashMap header, String key) {
        Object value = header.get(key);
        return value == null ? "" : value.toString();
    }

    // The print screens call the formats in these forms: the item rows (or null), the header map,
    // then the document type / copies / transaction key as their own values; the text is the same.

    public String buildReport(Context context, ArrayList items, HashMap header) {
        return build(context, items, header, 1);
    }

    public String buildReport(Context context, ArrayList items, HashMap header, int documentType) {
        return build(context, items, header, 1);
    }

    public String buildReport(Context context, ArrayList items, HashMap header, int documentType, int transactionKey) {
        return build(context, items, header, 1);
    }

    public String buildReport(Context context, ArrayList items, HashMap header, int documentType, int transactionKey, boolean withoutTax) {
        return build(context, items, header, 1);
    }

    public String buildReport(Context context, HashMap header, int documentType, int transactionKey) {
        return build(context, null, header, 1);
    }

    public String buildReport(ArrayList items, HashMap header) {
        return build(null, items, header, 1);
    }

    public String buildReport(ArrayList items, HashMap header, int documentType) {
        return build(null, items, header, 1);
    }

    /** Draws the document into the caller's PDF, which the caller writes and closes; returns "". */
    public String buildReport(Context context, ArrayList items, HashMap header, int documentType, int transactionKey, PdfDocument pdfDocument) {
        drawPages(pdfDocument, build(context, items, header, 1));
        return "";
    }

    public String generateReport(Context context, ArrayList items, HashMap header) {
        return build(context, items, header, 1);
    }

    public String generateReport(Context context, ArrayList items, HashMap header, int documentType) {
        return build(context, items, header, 1);
    }

    public String generateReport(Context context, ArrayList items, HashMap header, int documentType, int documentPrefix) {
        return build(context, items, header, 1);
    }

    public String generateReport(Context context, ArrayList items, HashMap header, int documentType, int documentPrefix, boolean withoutTax) {
        return build(context, items, header, 1);
    }

    public String generateReport(Context context, HashMap header, int documentType, int documentPrefix) {
        return build(context, null, header, 1);
    }

    public String generateReport(ArrayList items, HashMap header) {
        return build(null, items, header, 1);
    }

    public String generateReport(ArrayList items, HashMap header, int documentType) {
        return build(null, items, header, 1);
    }

    /** Lines of the last document built: the label length the Zebra helper is given. */
    public int getPendingCount() {
        return reportLength;
    }

    /** Pages of the last document built, 70 lines a page as buildPdf lays them out. */
    public int getPageCount() {
        return Math.max(1, (reportLength + 69) / 70);
    }

    public void drawPages(PdfDocument pdfDocument, String text) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(8);
        String[] lines = text.split("\r\n", -1);
        int pageNo = pdfDocument.getPages().size() + 1;
        for (int start = 0; start < lines.length; start += 70) {
            PdfDocument.Page page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(595, 842, pageNo++).create());
            Canvas canvas = page.getCanvas();
            float yPos = 40;
            for (int index = start; index < Math.min(start + 70, lines.length); index++) {
                canvas.drawText(lines[index], 30, yPos, paint);
                yPos += 11;
            }
            pdfDocument.finishPage(page);
        }
    }
}
