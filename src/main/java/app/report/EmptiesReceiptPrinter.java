/*
 * Builds a 48-column plain-text receipt for an empties transaction and records a payment ID
 * against it. A caller first sets `empties` and `newLine`, then calls appendOrderHeader and
 * appendItemDetails on the same builder. The header comes from static customer and location
 * settings. The item section reads detail rows through queryEmptiesDetails, writes one row per
 * item and adds up the total. It then prints that total in figures and in words. Every method
 * catches its own exceptions and logs them, so a failure leaves the builder partly written instead
 * of stopping the print.
 */
package app.report;

import android.database.Cursor;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnappsales.R;

public final class EmptiesReceiptPrinter {

    /**
     * Supplies the application context that holds the database, plus string resources and the
     * customer GST lookup; every method reaches it, so it must be set first.
     */
    public Empties empties;
    /**
     * Separator appended after each receipt row; the caller must assign it, because appending a
     * null String writes the text "null".
     */
    public String newLine;
    public double quantity;
    public double lineTotal;
    public double totalAmount;
    public double unitPrice;

    /**
     * Writes the title, the centred location block, the outlet details, the receipt number and
     * date, and the item column headings.
     */
    public final void appendOrderHeader(StringBuilder builder, String externalDocNo, int emptiesType) {
        try {
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String gstNo = LocationSettings.gstNumber;
            String custGst = CustomerData.getCustomerGstNumber(CustomerData.customerId, empties);
            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            //Document Type
            String docType = emptiesType == 4 ? "ROD Receipt" : "GOD Receipt";
            int widthNeeded = 48;//used in receipt printer
            // Centring width is half the spare columns plus the text length: "ROD Receipt" has 11
            // characters, so (48 - 11) / 2 = 18 and the width is 29.
            builder.append(AppUtils.padString(docType, ((widthNeeded - docType.length()) / 2)+docType.length(),'L'));
            builder.append(newLine);
            builder.append(AppUtils.replicateString(widthNeeded, "-"));
            builder.append(newLine);

            //TOP HEADER - Location Details
            if (LocationSettings.locationName != null && !LocationSettings.locationName.equals("null") &&
                    !LocationSettings.locationName.isEmpty()) {
                builder.append(AppUtils.padString(LocationSettings.locationName,((widthNeeded-LocationSettings.locationName.length())/2)+LocationSettings.locationName.length(),'L'));
                builder.append(newLine);
            }
            if (LocationSettings.address != null && !LocationSettings.address.equals("null") &&
                    !LocationSettings.address.isEmpty()) {
                int rowCount = 1;
                // Splits on CRLF, CR or LF so that each stored address line becomes its own
                // centred row.
                String[] addressLines = LocationSettings.address.split("\r\n|\r|\n");
                for (String line : addressLines) {
                    if (rowCount == addressLines.length) {
                        builder.append(AppUtils.padString(line, ((widthNeeded-line.length())/2)+line.length(),'L'));
                        builder.append(newLine);
                    } else {
                        builder.append(AppUtils.padString(line,((widthNeeded-line.length())/2)+line.length(),'L'));
                        builder.append(newLine);
                    }
                    rowCount++;
                }
            }

            //LOCATION GST LINE
            if (custGst == null) {
                custGst = "";
            }
            String gstLine = "DIST GSTIN: " +
                    (gstNo == null ? "" : gstNo);
            builder.append(AppUtils.padString(gstLine, ((widthNeeded-gstLine.length())/2)+gstLine.length(),'L'));
            builder.append(newLine);
            builder.append(AppUtils.replicateString(widthNeeded, "-"));
            builder.append(newLine);

            //Outlet Name
            gstLine = ("Outlet Name:: " + customerCode + " - " + customerName);
            builder.append(AppUtils.padString(gstLine,widthNeeded,'R'));
            builder.append(newLine);
            //Customer Address
            gstLine = "Outlet Address: " + CustomerData.address1 + "," + CustomerData.address2;
            builder.append(AppUtils.padString(gstLine,widthNeeded,'R'));
            builder.append(newLine);
            gstLine = CustomerData.address3;
            builder.append(AppUtils.padString(gstLine,widthNeeded,'R'));
            builder.append(newLine);
            //Outlet GST
            gstLine = "Outlet GST No : " + custGst;
            builder.append(AppUtils.padString(gstLine,45,'R'));
            builder.append(newLine);
            builder.append(newLine);
            // The receipt number row uses 12 + 15 + 1 + 20 = 48 columns.
            builder.append(AppUtils.padString("Receipt No :",12,'R'));
            builder.append(AppUtils.padString(externalDocNo,15,'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("DATE: " + orderDate,20,'R'));
            builder.append(newLine);
            builder.append(AppUtils.replicateString(widthNeeded, "-"));
            builder.append(newLine);
            builder.append(AppUtils.padString("Item Details",25,'R'));
            builder.append(newLine);
            builder.append(AppUtils.replicateString(widthNeeded, "-"));
            builder.append(newLine);
            // The column widths are 24 + 1 + 7 + 1 + 7 + 1 + 7 = 48, and appendItemDetails uses
            // the same widths for each item row.
            builder.append(AppUtils.padString("Item Name",24,'R'));
            builder.append(AppUtils.spaces(1));
            builder.append(AppUtils.padString("Rate",7,'L'));
            builder.append(AppUtils.spaces(1));
            builder.append(AppUtils.padString("Qty(EA)",7,'R'));
            builder.append(AppUtils.spaces(1));
            builder.append(AppUtils.padString("Total",7,'L'));
            builder.append(newLine);
            builder.append(AppUtils.replicateString(widthNeeded, "-"));
            builder.append(newLine);

        } catch (Exception e) {

            AppHelper.logException("generateOrderHeader", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Writes the item rows, the grand total, the total in words and the signature area; it expects
     * appendOrderHeader to have written the headings first.
     */
    public final void appendItemDetails(String externalDocNo, StringBuilder builder) {
        try {
            // Reset so that a reused printer does not carry over a previous receipt's total.
            totalAmount = 0;
            String itemDescriptionCol = "ItemDescription";
            // A set language other than the English label, compared ignoring case, switches
            // descriptions to the ItemDescriptionA column.
            if(AppHelper.language != null && AppHelper.language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(empties.getString(R.string.LblText_English))) {
                itemDescriptionCol = "ItemDescriptionA";
            }

            Cursor cursor = queryEmptiesDetails(externalDocNo);
            // With a null cursor or no rows, no item rows are written, but the total section still
            // prints with a total of 0.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    unitPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                    quantity = cursor.getDouble(cursor.getColumnIndex("ItemQuantity"));
                    // For example, a price of 12.5 and a quantity of 4 give a line total of 50,
                    // which is added to totalAmount.
                    lineTotal = unitPrice * quantity;
                    totalAmount = totalAmount + lineTotal;
                    builder.append(AppUtils.padString(cursor.getString(cursor.getColumnIndex(itemDescriptionCol)),24,'R'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(AppUtils.formatDecimal(unitPrice),7,'L'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(AppUtils.convertDoubleToStrTrimZero(quantity, 0),7,'L'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(AppUtils.formatDecimal(lineTotal),7,'L'));
                    builder.append(newLine);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            builder.append(AppUtils.replicateString(48, "-"));
            builder.append(newLine);
            // The 26 spaces plus a 12-column label plus a 10-column amount fill the 48 columns.
            builder.append(AppUtils.replicateString(26, " "));

            builder.append(AppUtils.padString("Total Amount ",12,'R'));
            builder.append(AppUtils.padString(AppUtils.formatDecimal(totalAmount),10,'L'));
            builder.append(newLine);
            builder.append(newLine);

            builder.append(AppUtils.replicateString(48, "-"));
            builder.append(newLine);

            // The total is rounded first and then split: for 123.45, the whole part is 123 and the
            // remainder 0.45 times 100 gives 45 paisa, so the words read "... RUPEES AND ... PAISA
            // ONLY".
            double dblRoundTotal = AppUtils.roundValue(totalAmount, StartupLoader.version);
            int intWholeNO = Math.abs((int) Math.floor(dblRoundTotal));
            double dblRemainingValue = AppUtils.roundDecimal(dblRoundTotal - Math.floor(dblRoundTotal), StartupLoader.version);
            int intAmntAfterDot = (int) Math.round(dblRemainingValue * 100);
            String value = AppHelper.numberToEnglishWords(intWholeNO) + " Rupees AND " + AppHelper.numberToEnglishWords(intAmntAfterDot) + " Paisa ONLY";
            // The words are upper-cased and wrapped at 35 characters. The first wrapped line
            // shares its row with the numeric total (36 + 12 = 48), and the later lines stand
            // alone.
            value = AppUtils.wrapText(35, value.toUpperCase());
            String[] matrixWords = value.split("\\r?\\n");
            for(int i=0; i < matrixWords.length; i++) {
                if(i == 0) {
                    builder.append(AppUtils.padString(matrixWords[0],36,'R'));
                    builder.append(AppUtils.padString(AppUtils.formatDecimal(totalAmount),12,'L'));
                    builder.append(newLine);
                }else if(i!=0){
                    builder.append(AppUtils.padString(matrixWords[i],36,'R'));
                    builder.append(newLine);
                }
            }

            builder.append(AppUtils.replicateString(48, "-"));
            builder.append(newLine);
            builder.append(newLine);
            builder.append(AppUtils.padString("Signature",15,'R'));
            builder.append(newLine);
            builder.append(newLine);
            builder.append(newLine);

        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Joins detail rows to their header on route, visit and transaction keys, and to products for
     * both descriptions, filtered by ExternalDocNo. Quotes are doubled before the value is
     * embedded. The method returns null if the query throws, and the caller closes the cursor.
     */
    public final Cursor queryEmptiesDetails(String transactionId) {
        Cursor dt = null;
        try {
            String query = "SELECT P.ItemDescription,P.ItemDescriptionA,ETD.ItemQuantity,ETD.ItemPrice " +
                    "FROM RtCstEmptiesTrnDetail AS ETD INNER JOIN RtCstEmptiesTrnHeader AS ETH " +
                    "ON ETD.RouteKey = ETH.RouteKey AND ETD.VisitKey = ETH.VisitKey AND ETD.TransactionKey = ETH.TransactionKey " +
                    "INNER JOIN RtProduct AS P ON P.ItemNumber = ETD.ItemNumber " +
                    "WHERE ETH.ExternalDocNo = '" + String.valueOf(transactionId).replace("'", "''") + "'";
            dt = ((VelmetixPreSalesMain) empties.getApplicationContext()).database.executeQuery(query);

        } catch (Exception e) {
            AppHelper.logException("getEmptiesDetails", e, this.getClass().getSimpleName());
        }

        return dt;
    }

    /**
     * Sets PaymentTransactionID on the empties header rows that match ExternalDocNo.
     * String.valueOf turns a null argument into the text "null", and errors are logged, not
     * thrown.
     */
    public final void updatePaymentTransactionId(String paymentTrxId, String externalDocNo) {
        try {
            String sql = "UPDATE RtCstEmptiesTrnHeader SET PaymentTransactionID = '" + String.valueOf(paymentTrxId).replace("'", "''") + "' " +
                    "WHERE ExternalDocNo = '" + String.valueOf(externalDocNo).replace("'", "''") + "'";
            ((VelmetixPreSalesMain) empties.getApplicationContext()).database.executeStatement(sql);
        } catch (Exception ex) {
            AppHelper.logException("updateTranscationId", ex, this.getClass().getSimpleName());
        }
    }
}
