/*
 * Turns load-sheet detail rows, each a map of string fields, into StockItem objects and renders
 * them as load sheet text. buildLoadRequest converts the rows and stores them in the details
 * field. It then picks one of two paths by LocationSettings.stockRequestMode, writes the result to
 * LoadRequest.txt and returns it. In mode 0 the converted items go straight to buildLoadSheetBody;
 * otherwise each item is first split into one StockItem per unit of measure. buildLoadSheetBody
 * relies on the loadSheet field that buildLoadRequest assigns, and it reuses primaryDescription
 * and secondaryDescription as per-row scratch state.
 */
package app.print;

import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;

import app.ui3.StockItem;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoadRequestReport2 extends androidx.fragment.app.q0_2 {

    /**
     * Assigned by buildLoadRequest and read by buildLoadSheetBody for the English label resource
     * and the conversion factor lookup.
     */
    public LoadSheet loadSheet;
    /**
     * Replaced on each buildLoadRequest call with the converted rows, which may be a partial list
     * if conversion stopped early.
     */
    public ArrayList<StockItem> details;
    /**
     * Both description fields are overwritten for every printed row, so after the loop they hold
     * the last row's text, cut to 33 characters or set to empty.
     */
    public String primaryDescription = "";
    public String secondaryDescription = "";

    /**
     * The returned text starts with CRLF in both modes. Failures in either conversion loop are
     * logged and swallowed, so text is still built from whatever rows were converted.
     */
    public final String buildLoadRequest(LoadSheet loadSheet, ArrayList<HashMap<String, String>> detailsArrayList) {

        this.loadSheet = loadSheet;

        ArrayList<StockItem> olaInventories = new ArrayList<>();

        try {
            for (int i = 0; i < detailsArrayList.size(); i++) {
                HashMap<String, String> detailsMap = detailsArrayList.get(i);
                StockItem oba = new StockItem();

                // A missing or non-numeric ItemNumber or LoadQuantity throws and stops the
                // conversion. Rows converted before that point are still printed. A null or
                // non-numeric ItemTypeCode is read as 0.
                oba.typeCode = Integer.parseInt(detailsMap.get("ItemNumber"));
                oba.itemCode = detailsMap.get("ItemCode");
                // LoadQuantity is parsed twice, into adjustedQty and width. width is the field
                // that the later filtering, the UOM split and the totals read.
                oba.adjustedQty = Double.parseDouble(detailsMap.get("LoadQuantity"));
                oba.width = Double.parseDouble(detailsMap.get("LoadQuantity"));
                oba.itemDesc = detailsMap.get("Desc");
                oba.uomName = detailsMap.get("UnitsOfMeasure");
                // extraInfo keeps the display form of the quantity, which the UOM split passes to
                // AppHelper.getDetailUomForStockRequest.
                oba.extraInfo = detailsMap.get("LoadQuantityDisplay");
                try {
                    oba.divisor = Integer.parseInt(detailsMap.get("ItemTypeCode"));
                } catch (NumberFormatException e) {
                    oba.divisor = 0;
                }
                // DescA goes into lotNo, which buildLoadSheetBody prints as one of the two
                // description lines.
                oba.lotNo = detailsMap.get("DescA");

                olaInventories.add(oba);
            }
        } catch (Exception e) {
            // Any failure, including a null detailsArrayList, is logged under the name
            // getDetailsArrayList, and olaInventories keeps whatever was added before it.
            String method = "getDetailsArrayList";
            AppHelper.logError(method, e, LoadRequestReport2.class.getSimpleName());
        }

        details = olaInventories;

        String printText;
        // Mode 0 prints the items as converted; any other value prints per-UOM rows.
        if (LocationSettings.stockRequestMode == 0) {
            printText = "\r\n" + buildLoadSheetBody(details);
        } else {
            String rec = "\r\n";
            // Break every requested item down into its per-UOM quantities
            ArrayList<StockItem> uomDetails = new ArrayList<>();
            try {
                for (StockItem inventory : details) {
                    // Items with zero or negative width are skipped before the UOM lookup, and UOM
                    // entries with zero quantity are skipped too. For example, a lookup returning
                    // widths 2, 0 and 5 adds two rows.
                    if (inventory.width > 0.0) {
                        for (StockItem uomItem : (ArrayList<StockItem>) AppHelper.getDetailUomForStockRequest(this.loadSheet, inventory.extraInfo, inventory)) {
                            double uomQty = uomItem.width;
                            if (uomQty > 0.0) {
                                // Each UOM row copies item code, descriptions, divisor and
                                // extraInfo from the parent item, and takes typeCode, uomName and
                                // width from the UOM entry.
                                StockItem uomDetail = new StockItem();
                                uomDetail.typeCode = uomItem.typeCode;
                                uomDetail.itemCode = inventory.itemCode;
                                uomDetail.itemDesc = inventory.itemDesc;
                                uomDetail.lotNo = inventory.lotNo;
                                uomDetail.uomName = uomItem.uomName;
                                uomDetail.width = uomQty;
                                uomDetail.divisor = inventory.divisor;
                                uomDetail.extraInfo = inventory.extraInfo;
                                uomDetails.add(uomDetail);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure here keeps the UOM rows built so far, and they are still printed.
                AppHelper.logError("getRequestDetailsUOM", e, LoadRequestReport2.class.getSimpleName());
            }
            rec += buildLoadSheetBody(uomDetails);
            printText = rec;
        }
        // The file is written in both modes, only after the full text is assembled.
        AppUtils.writeToFile(printText, "LoadRequest.txt");

        return printText;
    }

    /**
     * Builds a header, one row per item with positive width, a totals block and signature labels.
     * It returns null only if something throws before the StringBuilder exists; later failures
     * return the partial text.
     */
    public final String buildLoadSheetBody(ArrayList<StockItem> inventories) {
        StringBuilder sb = null;
        try {
            String inventoryNumber = RtDocumentPrinter.inventoryPrefix;
            int inventoryNum = RtDocumentPrinter.inventoryNumber;
            sb = new StringBuilder();

            d();
            d();
            d();
            d();
            sb.append(c(330, "Load Sheet", true, true));
            sb.append(c(5, AppUtils.replicateString(115, "-"), true, true));
            // The document number joins RtDocumentPrinter.inventoryPrefix and inventoryNumber with
            // a hyphen, e.g. prefix X and number 15 give X-15.
            sb.append(c(5, "Document No : " + inventoryNumber+"-"+inventoryNum, true, false));
            sb.append(c(520, "Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            // The Stock Request No label is printed with no value after it.
            sb.append(c(5, "Stock Request No : ", true, true));
            sb.append(c(5, "Salesman Name : " + SalesmanRepository.salesmanCode
                    + " - " + SalesmanRepository.getDisplayName(), true, true));
            sb.append(c(5, "Vehicle Code : " + VehicleOilPrompt.vehicleNumber, true, true));
            sb.append(c(5, AppUtils.replicateString(115, "-"), true, true));

            sb.append(c(10, "SN", true, false));
            sb.append(c(60, "ITEM CODE", true, false));
            sb.append(c(450, "UOM", true, false));
            sb.append(c(580, "QTY", true, false));
            sb.append(c(650, "CONV QTY CAS", true, true));
            sb.append(c(60, "DESCRIPTION", true, true));
            sb.append(c(5, AppUtils.replicateString(115, "-"), true, true));

            int serialNum = 1;
            double totalQty = 0d, totalConversionQty = 0d, conversionQty;

            for (int i = 0; i < inventories.size(); i++) {
                StockItem inventory = inventories.get(i);

                // Rows with zero or negative width are skipped, and serialNum advances only for
                // printed rows, so the numbers have no gaps.
                if (inventory.width > 0) {
                    String item = inventory.itemCode;

                    // When AppHelper.language is set and differs, ignoring case, from the English
                    // label resource, lotNo is shown first and itemDesc second; otherwise the
                    // order is reversed.
                    if (AppHelper.language != null && AppHelper.language.length()!=0 &&
                            !AppHelper.language.equalsIgnoreCase(
                                    loadSheet.getString(R.string.LblText_English))) {
                        primaryDescription = inventory.lotNo;
                        secondaryDescription = inventory.itemDesc;
                    } else {
                        primaryDescription = inventory.itemDesc;
                        secondaryDescription = inventory.lotNo;
                    }

                    String description = inventory.uomName;
                    double qty = inventory.width;

                    // The conversion factor is cast to int, dropping any fraction, and width is
                    // divided by it as a double. For example, width 30 with a factor of 12 gives
                    // 2.5.
                    int caseQty  = (int) AppHelper.getConversionFactor(loadSheet, inventory.itemCode);
                    conversionQty =  (inventory.width / caseQty);

                    // Both totals add unrounded values, while each row prints Math.round(qty). Two
                    // rows of 1.4 print as 1 and 1, but the total prints as 3.
                    totalConversionQty += conversionQty;
                    totalQty += qty;

                    sb.append(c(10, String.valueOf(serialNum), true, false));
                    sb.append(c(60, item, true, false));
                    sb.append(c(450, description, true, false));
                    sb.append(c(580, String.valueOf(Math.round(qty)), true, false));
                    sb.append(b(AppUtils.formatDecimalLocale(conversionQty), 710, true, true, 10));

                    // Null descriptions become empty, and longer ones are cut to their first 33
                    // characters.
                    if (primaryDescription != null) {
                        if (primaryDescription.length() > 33)
                            primaryDescription = primaryDescription.substring(0, 33);
                    } else {
                        primaryDescription = "";
                    }

                    if (secondaryDescription != null) {
                        if (secondaryDescription.length() > 33)
                            secondaryDescription = secondaryDescription.substring(0, 33);
                    } else {
                        secondaryDescription = "";
                    }

                    // On device models listed in LocationSettings.deviceTypes, the second line is
                    // printed only when secondaryNameFlag is "1" and the text is not the literal
                    // word null. On other models both lines are appended, even an empty second
                    // one.
                    if (LocationSettings.deviceTypes.contains(android.os.Build.MODEL)) {
                        if (!secondaryDescription.equalsIgnoreCase("null") &&
                                LocationSettings.secondaryNameFlag.equals("1")) {
                            sb.append(c(60, primaryDescription, true, true));
                            sb.append(c(60, secondaryDescription, true, true));
                        } else {
                            sb.append(c(60, primaryDescription, true, true));
                        }
                    } else {
                        sb.append(c(60, primaryDescription, true, true));
                        sb.append(c(60, secondaryDescription, true, true));
                    }

                    serialNum++;
                }
            }

            sb.append(c(380, AppUtils.replicateString(68, "-"), true, true));
            sb.append(c(10, "Total Quantity of the stocks requested :", true, false));
            // The quantity total is rounded the same way as the item rows, and the converted total
            // goes through AppUtils.formatDecimalLocale.
            sb.append(c(580, String.valueOf(Math.round(totalQty)), true, false));
            sb.append(c(710, AppUtils.formatDecimalLocale(totalConversionQty), true, true));
            sb.append(c(380, AppUtils.replicateString(68, "-"), true, true));

            d();
            d();
            d();
            d();

            sb.append(c(5, AppUtils.replicateString(40, "-"), true, false));
            sb.append(c(480, AppUtils.replicateString(40, "-"), true, true));
            sb.append(c(5, "RECEIVED BY", true, false));
            sb.append(c(480, "STORE KEEPER", true, true));

            d();
            d();
            d();
        } catch (Exception e) {
            // Errors are logged under the name printLRBody.
            String method = "printLRBody";
            AppHelper.logError(method, e, LoadRequestReport2.class.getSimpleName());
        }

        return sb != null ? sb.toString() : null;
    }

}
