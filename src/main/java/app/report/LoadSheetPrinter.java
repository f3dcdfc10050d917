/*
 * Draws a load sheet onto a PDF page canvas: a logo and header block, numbered rows of stock items
 * with base and converted quantities and their totals, and a signature footer. Every drawing
 * method writes at the shared cursorY and moves it down by multiples of lineSpacing. A caller must
 * therefore set canvas, the paints, typefaces, column positions, cursorY, lineSpacing and
 * loadSheet first, then call printHeader, printBody and printFooter in that order. itemIndex
 * carries the position in the item list from one printBody call to the next, so a long list can
 * continue on later pages. toLoadItems and countLoadLines build the item list from map-shaped rows
 * and measure it.
 */
package app.report;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;
import app.print.RtDocumentPrinter;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class LoadSheetPrinter {

    public PdfDocument document;
    public Canvas canvas;
    /**
     * Shared text paint whose typeface printHeader switches between boldTypeface and
     * normalTypeface; the header ends on the normal face, so body and footer rows are drawn
     * unbolded.
     */
    public Paint paint;
    /**
     * Used for the serial number and base quantity columns and their total; printHeader never
     * changes its typeface.
     */
    public Paint numericPaint;
    public Typeface normalTypeface;
    public Typeface boldTypeface;

    // Receipt Layout
    public float leftX;
    public float itemCodeX;
    public float descriptionX;
    public float rightX;
    public float qtyX;
    /**
     * When true, printBody stops after 40 list entries per call; when false, one call draws the
     * rest of the list.
     */
    public boolean limitItemsPerPage;
    /**
     * Baseline for the next text row in canvas units; advanceLine and advanceByLines are what move
     * it, including the space printLogo reserves.
     */
    public float cursorY;
    public float lineSpacing;
    /**
     * Position of the next entry printBody reads. Each call starts here and leaves it on the first
     * entry not yet handled, so it has to be 0 before a new list is printed.
     */
    public int itemIndex;
    /**
     * Supplies the logo asset and the per-item conversion factor lookup.
     */
    public LoadSheet loadSheet;

    /**
     * Draws entries from itemIndex onward, skips those whose baseQty is not positive, then draws a
     * dashed rule, a totals row and another rule. The totals cover only the rows drawn in this
     * call, and serial numbers restart at 1 on each call. An exception is logged and drawing stops
     * where it was, without the totals row.
     */
    public final void printBody(ArrayList<StockItem> details) {
        int counter = 1;
        int itemCount = 0;
        int index = this.itemIndex;
        double totalQuantity = 0;
        double totalCnvQuantity = 0;
        try {
            while (index < details.size()) {
                itemCount++;
                // Check if MaxItems reached
                if (limitItemsPerPage && (itemCount > 40)) {
                    break;
                }
                // Kept in step with index so that a later call resumes at the right entry.
                itemIndex++;
                final StockItem detail = details.get(index);
                double tempQty = detail.baseQty;
                if (tempQty > 0) {
                    final String itemCode = detail.itemCode;
                    final String itemDescription = detail.itemDesc;
                    final String unitOfMeasure = detail.uomName;
                    // The factor is truncated to int, so 12.5 becomes 12. For example, a width of
                    // 48 with a factor of 24 gives a converted quantity of 2.
                    final int conversionFactor = (int) AppHelper.getConversionFactor(loadSheet, itemCode);
                    double cnvQty = detail.width / conversionFactor;
                    totalCnvQuantity += cnvQty;
                    // The counter advances only for drawn rows, so skipped entries leave no gaps
                    // in the numbering.
                    canvas.drawText(String.valueOf(counter++), leftX + 10, cursorY, numericPaint);
                    canvas.drawText(itemCode, itemCodeX, cursorY, paint);
                    canvas.drawText(itemDescription, descriptionX, cursorY, paint);
                    canvas.drawText(unitOfMeasure, rightX - 55, cursorY, paint);
                    totalQuantity += tempQty;
                    canvas.drawText(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(tempQty, 2))), qtyX - 40, cursorY, numericPaint);
                    canvas.drawText(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(cnvQty, 2))), qtyX, cursorY, paint);
                    advanceLine();
                }
                index++;
            }
            canvas.drawText(AppUtils.replicateString(140, "-"), descriptionX + 15, cursorY, paint);
            advanceLine();
            canvas.drawText("Total Quantity of the stocks requested", leftX, cursorY, paint);
            canvas.drawText(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(totalQuantity, 2))), qtyX - 40, cursorY, numericPaint);
            canvas.drawText(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(totalCnvQuantity, 2))), qtyX, cursorY, paint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(140, "-"), descriptionX + 15, cursorY, paint);
            advanceByLines(2);
        } catch (Exception ex) {
            AppHelper.logException("printBody", ex, LoadSheetPrinter.class.getSimpleName());
        }
    }

    /**
     * Draws two signature rules, one at leftX and one at rightX - 30, with their labels on the
     * next line, starting one line below the cursor.
     */
    public final void printFooter() {
        try {
            advanceLine();
            canvas.drawText(AppUtils.replicateString(60, "-"), leftX, cursorY, paint);
            canvas.drawText(AppUtils.replicateString(60, "-"), rightX - 30, cursorY, paint);
            advanceLine();
            canvas.drawText("RECEIVED BY: ", leftX, cursorY, paint);
            canvas.drawText("STORE KEEPER: ", rightX - 30, cursorY, paint);
        } catch (Exception ex) {
            AppHelper.logException("printFooter", ex, LoadSheetPrinter.class.getSimpleName());
        }
    }

    public final void advanceLine() {
        cursorY += lineSpacing;
    }

    public final void advanceByLines(int lines) {
        cursorY += lines * lineSpacing;
    }

    /**
     * Draws the logo first so that all header text sits below the space it reserves. Then come the
     * title, the document and request fields, the salesman and vehicle rows, and bold column
     * titles placed at printBody's column positions. The fixed x values 297 and 120 are absolute
     * canvas positions and are not derived from the layout fields.
     */
    public final void printHeader() {
        try {
            printLogo();
            final Calendar cal = Calendar.getInstance();
            // The timestamp is taken when the header is drawn, not from the load data.
            @SuppressLint("SimpleDateFormat") final String currentTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(cal.getTime());
            paint.setTypeface(boldTypeface);
            advanceByLines(4);
            canvas.drawText("LOAD SHEET", 297, cursorY, paint);
            advanceByLines(2);
            canvas.drawText(AppUtils.replicateString(140, "-"), leftX, cursorY, paint);
            advanceLine();
            paint.setTypeface(normalTypeface);
            canvas.drawText("Document No: ", leftX, cursorY, paint);
            canvas.drawText(RtDocumentPrinter.inventoryPrefix + "-" +RtDocumentPrinter.inventoryNumber, 120, cursorY, paint);
            canvas.drawText("Date: ", rightX, cursorY, paint);
            canvas.drawText(currentTime, rightX + 25, cursorY, paint);
            advanceLine();
            canvas.drawText("Stock Request No: ", leftX, cursorY, paint);
            // The stock request number is drawn as an empty value.
            canvas.drawText("", 120, cursorY, paint);
            advanceLine();
            canvas.drawText("Salesman Name: ", leftX, cursorY, paint);
            canvas.drawText((SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName()), 120, cursorY, paint);
            advanceLine();
            canvas.drawText("Vehicle Code: ", leftX, cursorY, paint);
            canvas.drawText(VehicleOilPrompt.vehicleNumber, 120, cursorY, paint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(260, "-"), leftX, cursorY, paint);
            advanceLine();
            paint.setTypeface(boldTypeface);
            canvas.drawText("SN", leftX, cursorY, paint);
            canvas.drawText("ITEM CODE", itemCodeX, cursorY, paint);
            canvas.drawText("DESCRIPTION", descriptionX, cursorY, paint);
            canvas.drawText("UOM", rightX - 55, cursorY, paint);
            // QTY sits 20 units left of where printBody starts the base quantity (qtyX - 40).
            canvas.drawText("QTY", qtyX - 60, cursorY, paint);
            canvas.drawText("CONV QTY CAS", qtyX, cursorY, paint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(140, "-"), leftX, cursorY, paint);
            advanceLine();
            paint.setTypeface(normalTypeface);
        } catch (Exception ex) {
            AppHelper.logException("printHeader", ex, LoadSheetPrinter.class.getSimpleName());
        }
    }


    /**
     * Fills both baseQty and width from LoadQuantity, so the converted quantity in printBody is
     * LoadQuantity divided by the conversion factor. A missing or non-numeric ItemNumber or
     * LoadQuantity throws and is logged. The returned list then holds only the rows converted
     * before the failing one, and an empty input gives an empty list.
     */
    public static ArrayList<StockItem> toLoadItems(ArrayList<HashMap<String, String>> basicList) {

        ArrayList<StockItem> tempList = new ArrayList<>();

        try {

            for (HashMap<String, String> basicItem : basicList) {

                StockItem returnLine = new StockItem();

                returnLine.typeCode = Integer.parseInt(basicItem.get("ItemNumber"));
                returnLine.itemCode = basicItem.get("ItemCode");
                returnLine.baseQty = Double.parseDouble(basicItem.get("LoadQuantity"));
                returnLine.width = Double.parseDouble(basicItem.get("LoadQuantity"));
                returnLine.itemDesc = basicItem.get("Desc");
                returnLine.uomName = basicItem.get("UnitsOfMeasure");
                returnLine.extraInfo = basicItem.get("LoadQuantityDisplay");
                returnLine.lotNo = basicItem.get("DescA");

                tempList.add(returnLine);
            }

        } catch (Exception ex) {
            AppHelper.logException("getDetailsArrayList", ex, LoadSheetPrinter.class.getSimpleName());
        }

        return tempList;

    }


    /**
     * Applies the same positive-baseQty test that printBody uses to pick rows, so the count equals
     * the rows printBody draws for the list across all its calls.
     */
    public static int countLoadLines(ArrayList<StockItem> basicList) {

        int tempCount = 0;

        try {

            for (StockItem basicItem : basicList) {

                if(basicItem.baseQty > 0){
                    tempCount++;
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("getTotalLinesCount", ex, LoadSheetPrinter.class.getSimpleName());
        }

        return tempCount;

    }


    /**
     * Copies the logo asset to a file under AppConstants.dataDir, replacing any earlier copy, then
     * decodes that file, scales it to 65 by 65 and draws it with its top-left corner at (297, 30).
     * Five lines are added to the cursor only when the file exists. If reading the asset or
     * writing the file fails, the exception is logged and nothing is drawn or advanced.
     */
    public final void printLogo() {
        Bitmap scaled;
        try {

            InputStream imageStream = loadSheet.getAssets()
                    .open("aujan_logo.png");
            FileOutputStream fileOutputStream = null;
            try {
                File outputFile = new File(AppConstants.dataDir + "/aujan_logo.png");
                if (outputFile.exists())
                    outputFile.delete();

                fileOutputStream = new FileOutputStream(outputFile);
                byte[] buffer = new byte[1024];
                int byteCount;
                // read returns -1 at the end of the stream, which ends the copy loop.
                while ((byteCount = imageStream.read(buffer)) > 0)
                    fileOutputStream.write(buffer, 0, byteCount);
            } finally {
                // The nested finally still closes the input stream when closing the output stream
                // throws.
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                } finally {
                    imageStream.close();
                }
            }

            String logoPath = AppConstants.dataDir + "/aujan_logo.png";
            File imgFile = new File(logoPath);
            int logoSize = 65;
            if (imgFile.exists()) {
                Paint paint;
                paint = new Paint();
                paint.setTextAlign(Paint.Align.CENTER);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap myBitmap = BitmapFactory.decodeFile(logoPath, options);
                // Scaling to a square does not keep the source's aspect ratio.
                scaled = Bitmap.createScaledBitmap(myBitmap, logoSize, logoSize, true);
                canvas.drawBitmap(scaled, 297, 30, paint);
                advanceByLines(5);
            }

        } catch (Exception ex) {
            AppHelper.logException("printLogo", ex, LoadSheetPrinter.class.getSimpleName());
        }
    }
}
