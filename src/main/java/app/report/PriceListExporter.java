/*
 * Builds a price-list CSV from order lines and writes it as PriceListDocument.csv in the export
 * directory, replacing any earlier file. exportPriceList stores its arguments in fields and writes
 * a title and header block with labels from the summary's string resources. It then writes one row
 * per line of type 0: item code, description, promotion text and four prices. Those prices are a
 * base value passed through FormHelpers.scaleAndOffset with the tax percentage, plus that value
 * cut by 1, 2 and 3 percent. Text fields go through csvField for quoting. Errors while building or
 * writing are logged, not thrown, and text built before a failure is still written.
 */
package app.report;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public final class PriceListExporter
{
    /**
     * Used both for string resources and as the context for unit, hierarchy and promotion lookups.
     */
    public OrderSummaryV2 summary;
    /**
     * Row counter starting at 1 that is never reset. A second export on the same instance
     * continues numbering, and it advances for skipped lines too.
     */
    public int lineNo = 1;
    /**
     * A value of -1 means the default price list from LocationSettings supplies both the id and
     * the unit label.
     */
    public int calcId = -1;
    public String calcLabel = "";

    /**
     * Build and write a price list CSV file for a given order lines and summary.
     * @param orderSummaryV2 order summary instance used for getting resources and hierarchy descriptions
     * @param orderLine2List list of OrderLine2 to include in the price list
     * @param calcId selected calculation id to use (pass -1 to use default)
     * @param calcLabel label of the selected calculation to match units
     */
    public final void exportPriceList(OrderSummaryV2 orderSummaryV2, ArrayList<OrderLine2> orderLine2List, int calcId, String calcLabel)
    {
        this.summary = orderSummaryV2;
        this.calcId = calcId;
        this.calcLabel = calcLabel;

        StringBuilder stringBuilder = null;

        try
        {
            stringBuilder = new StringBuilder();

            String numSpaces1 = AppUtils.replicateString(100, " ");
            stringBuilder.append(numSpaces1);
            stringBuilder.append(summary.getString(R.string.LblText_PriceList));
            stringBuilder.append("\n");
            stringBuilder.append("\n");

            // The title line names either the chosen calculation or, for -1, the default price
            // list id and name.
            if(calcId != -1)
                stringBuilder.append("* " + summary.getString(R.string.LblText_AllCalculations) + " '" + calcId + " " + calcLabel + "'" );
            else
                stringBuilder.append("* "+ summary.getString(R.string.LblText_AllCalculations) +" '" +LocationSettings.priceListId + " " + LocationSettings.priceListName + "'" );

            stringBuilder.append("\n");

            // Class and category descriptions are looked up under the current customer's hierarchy
            // code.
            String clsDescr = DbCommon.getHierarchyDescription(summary, CustomerData.hierarchyCode, String.valueOf(LocationSettings.classId));
            String catDescr = DbCommon.getHierarchyDescription(summary, CustomerData.hierarchyCode, String.valueOf(LocationSettings.categoryId));
            String numSpaces2 = AppUtils.replicateString(60, " ");
            stringBuilder.append(summary.getString(R.string.LblText_CLS));
            stringBuilder.append(clsDescr);
            stringBuilder.append(numSpaces2);
            stringBuilder.append("\n");
            stringBuilder.append(summary.getString(R.string.LblText_CAT));
            stringBuilder.append(catDescr);
            stringBuilder.append(numSpaces2);
            stringBuilder.append(summary.getString(R.string.LblText_Date)+":");
            stringBuilder.append(AppUtils.formatCurrentDate("dd/MM/yyyy"));
            stringBuilder.append("\n");
            stringBuilder.append("\n");
            // Header row: number, item code, description and promotion, then four price columns,
            // each labelled with its discount label, a space and the VAT label.
            stringBuilder.append(summary.getString(R.string.LblText_No));
            stringBuilder.append(",");
            stringBuilder.append(summary.getString(R.string.LblText_Itemcode));
            stringBuilder.append(",");
            stringBuilder.append(summary.getString(R.string.LblText_ItemDescription));
            stringBuilder.append(",");
            stringBuilder.append(summary.getString(R.string.LblText_BBFPromoDesc ));
            stringBuilder.append(",");
            stringBuilder.append(summary.getString(R.string.LblText_ZeroVoldisc));
            stringBuilder.append(" ");
            stringBuilder.append(summary.getString(R.string.LblText_Vat));
            stringBuilder.append(",");
            stringBuilder.append(summary.getString(R.string.LblText_OneVoldisc));
            stringBuilder.append(" ");
            stringBuilder.append(summary.getString(R.string.LblText_Vat));
            stringBuilder.append(",");
            stringBuilder.append(summary.getString(R.string.LblText_TwoVoldisc));
            stringBuilder.append(" ");
            stringBuilder.append(summary.getString(R.string.LblText_Vat));
            stringBuilder.append(",");
            stringBuilder.append(summary.getString(R.string.LblText_ThreeVoldisc));
            stringBuilder.append(" ");
            stringBuilder.append(summary.getString(R.string.LblText_Vat));
            stringBuilder.append("\n");

            double amount =0d;
            String vatpromodesc;

            for (int i = 0; i < orderLine2List.size(); i++) 
            {
                OrderLine2 priceOL = orderLine2List.get(i);
                String prmitmno = priceOL.itemCode;
                // Reset per line, so a line whose units never match the label exports zero prices.
                amount = 0d;

                // Units are loaded on demand and stored back on the line object, so the caller's
                // list gains them and later exports reuse them.
                if (priceOL.units == null || priceOL.units.size() == 0)
                {
                    priceOL.units = AppHelper.getAllBuomByItem(summary, priceOL.itemCode);
                }

                ArrayList<UnitOfMeasure> piBuom = priceOL.units;
                String prmitmuom="";

                for (int j = 0; j < piBuom.size(); j++) 
                {

                    // Uses the local unit name unless the language is null, empty or equal to the
                    // English label.
                    if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_English)))
                    {
                        prmitmuom = piBuom.get(j).localName;
                    }
                    else
                    {
                        prmitmuom = piBuom.get(j).englishName;
                    }

                    // With calcId -1, the calcLabel field is overwritten with the default price
                    // list name, and that value stays in the field after the export.
                    if(calcId == -1)
                        this.calcLabel = LocationSettings.priceListName;	

                    // Units are matched by name, ignoring case. If several match, the last one
                    // wins because amount is reassigned each time.
                    if(this.calcLabel.equalsIgnoreCase(prmitmuom))
                    {
                        // Quantity net of discount is scaled by the unit's numerator over
                        // denominator. For example, numerator 12, denominator 1, quantity 5 and
                        // discount 1 give (5 - 1) * 12 = 48.
                        double converstionratio = (piBuom.get(j).numerator)/(piBuom.get(j).denominator);
                        amount = (priceOL.quantity - priceOL.discount) * converstionratio;
                    }

                }

                // Takes the default price list id when no calculation was chosen.
                int pricelistid = calcId == -1 ? LocationSettings.priceListId : calcId ;
                amount = amount*pricelistid;
                double taxpercent = TaxCalculator.taxPercentage;
                double ZeroVoldisc = FormHelpers.scaleAndOffset(amount,taxpercent,100,amount);
                // The three discounted prices are taken from the unrounded base. For example, base
                // 200 gives 198, 196 and 194 before rounding.
                double OneVoldisc= ZeroVoldisc - (ZeroVoldisc * 1)/100;
                double TwoVoldisc= ZeroVoldisc - (ZeroVoldisc * 2)/100;
                double ThreeVoldisc= ZeroVoldisc - (ZeroVoldisc * 3)/100;
                ZeroVoldisc = AppUtils.roundValue(ZeroVoldisc,StartupLoader.version);
                OneVoldisc = AppUtils.roundValue(OneVoldisc,StartupLoader.version);
                TwoVoldisc = AppUtils.roundValue(TwoVoldisc,StartupLoader.version);
                ThreeVoldisc = AppUtils.roundValue(ThreeVoldisc,StartupLoader.version);
                // Any commas the formatting adds are removed so each price stays a single CSV
                // field.
                String zeroText = AppUtils.formatDoubleWithDots(ZeroVoldisc, true).replace(",", "");
                String oneText = AppUtils.formatDoubleWithDots(OneVoldisc, true).replace(",", "");
                String twoText = AppUtils.formatDoubleWithDots(TwoVoldisc, true).replace(",", "");
                String threeText = AppUtils.formatDoubleWithDots(ThreeVoldisc, true).replace(",", "");

                // Only lines of type 0 produce a row, but lineNo still advances below, so row
                // numbers can have gaps.
                if(priceOL.lineType == 0)
                {
                    String prmitdescrp = priceOL.itemDescription;
                    vatpromodesc = "";
                    // A promotion text is looked up only when promoFlag is exactly "1". A
                    // non-numeric promoNo throws, stopping the loop, and only the rows built so
                    // far are written.
                    if(priceOL.promoFlag.equals("1"))
                    {
                        int promid = Integer.parseInt(priceOL.promoNo);
                        vatpromodesc = DbCommon.getPromotionDescription(summary,promid);
                    }
                    stringBuilder.append(lineNo);
                    stringBuilder.append(",");
                    stringBuilder.append(csvField(prmitmno));
                    stringBuilder.append(",");
                    stringBuilder.append(csvField(prmitdescrp));
                    stringBuilder.append(",");
                    stringBuilder.append(csvField(vatpromodesc));
                    stringBuilder.append(",");
                    stringBuilder.append(zeroText);
                    stringBuilder.append(",");
                    stringBuilder.append(oneText);
                    stringBuilder.append(",");
                    stringBuilder.append(twoText);
                    stringBuilder.append(",");
                    stringBuilder.append(threeText);
                    stringBuilder.append("\n");
                }	

                lineNo++;
            }
        }
        catch (Exception e)
        {
            // After a failure the partial text is still written by the code below.
            AppHelper.logException("getItemHeaderLabels",e, PriceListExporter.class.getSimpleName());
        }

        // Write CSV
        String fnamewithext = "/PriceListDocument.csv";
        String pricelistfname = AppConstants.exportDirectory+fnamewithext;

        File priceListFile = new File(pricelistfname);
        // Any earlier export is deleted first so the new file always starts empty.
        if (priceListFile.exists())
        {
            priceListFile.delete();
        }

        BufferedWriter myOutWriter = null;
        try
        {
            // Written as UTF-8 so local-language unit and description text survives.
            myOutWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(priceListFile), "UTF-8"));
            myOutWriter.append(stringBuilder);
        }
        catch (Exception e)
        {
            AppHelper.logException("createCSV",e, PriceListExporter.class.getSimpleName());
        }
        finally
        {
            try
            {
                if (myOutWriter != null)
                {
                    // Flushes the buffered text before closing. Both happen in finally, so they
                    // run even after a write error.
                    myOutWriter.flush();
                    myOutWriter.close();
                }
            }
            catch (IOException e)
            {
                AppHelper.logException("createCSV-finally",e, PriceListExporter.class.getSimpleName());
            }
        }
    }

    /**
     * Wraps a value in double quotes, doubling any quote inside, when it contains a comma, quote
     * or line break. For example, the text 12" pipe, steel becomes "12"" pipe, steel".
     * String.valueOf turns a null value into the text null.
     */
    private static String csvField(String value)
    {
        String text = String.valueOf(value);
        if (text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r"))
        {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
