/*
 * Builds a fixed-width plain-text invoice printout from a list of OrderLine2 items and a map of
 * document fields, and returns it as one string with CR LF line breaks. buildReport reads the
 * print-option flags and counts the lines the items will need to decide whether the report spans
 * pages. It then moves free items to the end and calls getFullReport, which appends the company or
 * blank header, the title, the customer block, the item lines and the footer in that order. The
 * sections share instance fields. printTopHeader stores explanation and balanceDue, and
 * getOrderDetails fills the tax-summary lists and the quantity totals. printFooter reads all of
 * these, so it must run last. Exceptions are caught and logged at each stage, so a failure gives a
 * shorter or empty text instead of propagating out of buildReport.
 */
package app.report;

import androidx.coordinatorlayout.widget.h_2;
import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.print.StringHelper;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One instance holds the state of a single print in public fields that the section methods read
 * and write, so the methods depend on being driven through buildReport in its order.
 */
public final class OrderReport5 {
	
	/**
	 * Parsed from the NetOffAmount entry in buildReport; when numberFormat is 2, printFooter
	 * subtracts it from each rate's taxable amount before formatting.
	 */
	public double netOffAmount = 0;
	/**
	 * Taken from the seventh print-option character. When it is false, each page gets five more
	 * item lines and printFooter leaves out the GST table, the per-rate lines and the grand total
	 * row.
	 */
	public boolean gstEnabled = false;
	/**
	 * AmountSummary entries, one per distinct tax rate, built by getOrderDetails; entry i always
	 * belongs to the rate string at index i of alsTaxRateTypes, because both lists are appended
	 * together.
	 */
	public ArrayList alsTaxSummary;
	/**
	 * Rate strings made with String.valueOf of the double rate, e.g. 6.0 becomes "6.0", so an
	 * item's summary entry is found by text match.
	 */
	public ArrayList alsTaxRateTypes;
	public FragmentActivity activity = null;
	/**
	 * Set from the Comments entry by printTopHeader and printed by printFooter, which skips a null
	 * or literal "null" value.
	 */
	public String explanation = "";	
	/**
	 * Set from BalanceDueAmount in printTopHeader; printFooter prints it as the grand total and
	 * subtracts the summed tax from it to get the pre-tax total.
	 */
	public double balanceDue = 0;
	/**
	 * Case and unit totals, summed over each printed item line in getOrderDetails and shown on the
	 * footer's totals row.
	 */
	public int iTotalQty = 0, iTotalUnit = 0;	
	/**
	 * Item lines per page when GST is on; without GST, buildReport adds DEFAULT_CONTROL_LINES,
	 * giving 20.
	 */
	final int DEFAULT_LINES = 15, DEFAULT_CONTROL_LINES = 5;
	/**
	 * Description column width; the printed field is one character wider to hold the zero-rate
	 * marker in front of the text.
	 */
	final int MAX_ITEM_DESC_LEN = 30;
	/**
	 * Starts at DEFAULT_LINES and is raised in buildReport; both the multi-page test and the
	 * blank-line padding in getOrderDetails use it.
	 */
	public int iLinesPerPage = DEFAULT_LINES;
	/**
	 * Set from print-option positions 0 to 3. bShowBig selects the company header and the
	 * left-column labels, bShowPaymentType selects the right-column labels, and bItemSection
	 * selects the item column headings.
	 */
	public boolean bShowBig= false, bDetail= false, bShowPaymentType= false, bItemSection= false;
	/**
	 * True when the counted lines exceed iLinesPerPage; getOrderDetails then stops once a page's
	 * worth of lines has been written.
	 */
	public boolean bMultiPage = false;
	private final String LINE_SPACE = "\r\n";
	/**
	 * Non-free items in display order followed by all free items; filled by buildReport and passed
	 * to getFullReport.
	 */
	public final ArrayList m_alsItemsToShow = new ArrayList();
	
    /**
     * Entry point that configures the flags, orders the items and returns the complete text. If an
     * early step throws, printData is already an empty builder, so the result is an empty string
     * rather than null.
     */
    public final String buildReport(final FragmentActivity activity, final ArrayList<OrderLine2> alsOrderLines, final HashMap<String, String>  hmDocInfo,
                                    final int nFromMode)
    {
        StringBuilder printData = null;
        try
        {
            this.activity = activity;
            alsTaxSummary = new ArrayList();
            alsTaxRateTypes = new ArrayList();
            printData = new StringBuilder();
            // Double.parseDouble throws on a missing or non-numeric entry; the outer catch then
            // logs the error and the method returns an empty string.
            netOffAmount = Double.parseDouble(hmDocInfo.get("NetOffAmount"));

            final String printOptions = LocationSettings.printOptions;
            // each print option is a "0"/"1" flag at a fixed position
            if(printOptions.length() > 0){
                // Positions 1 to 3 are read whenever the string is non-empty, so an option string
                // of one to three characters throws StringIndexOutOfBoundsException and the report
                // comes back empty.
                bShowBig = String.valueOf(printOptions.charAt(0)).equals("1")?true:false;
                bDetail = String.valueOf(printOptions.charAt(1)).equals("1")?true:false;
                bShowPaymentType = String.valueOf(printOptions.charAt(2)).equals("1")?true:false;
                bItemSection = String.valueOf(printOptions.charAt(3)).equals("1")?true:false;
                // The GST flag needs at least seven characters; with six or fewer, gstEnabled
                // keeps its current value.
                if(printOptions.length() > 6)
                    gstEnabled = String.valueOf(printOptions.charAt(6)).equals("1")?true:false;
            }
            // Without GST the footer prints fewer rows, so the item area grows by five lines, from
            // 15 to 20.
            if(!gstEnabled)
                iLinesPerPage += DEFAULT_CONTROL_LINES;

            // Counts the printed lines the items need: one per item plus one for a barcode row
            // when that mode is on, e.g. 12 items with barcodes need 24 lines.
            int iTotalLines = 0;
            for(int i = 0; i < alsOrderLines.size(); i++)
            {
                try{
                    OrderLine2 itemDetail = alsOrderLines.get(i);
                    iTotalLines++;

                    // a barcode line is printed below each item
                    if((LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_SUB_TOTAL) ||
                            LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX)) &&
                            (CustomerSaleInfo.printFormat == 1)){
                        iTotalLines = iTotalLines + 1;
                    }

                }catch(Exception exc){
                    // A failing item ends the count early, and the lines counted so far still
                    // decide bMultiPage.
                    AppHelper.logException("getTotalLinesCount", exc, OrderReport5.class.getSimpleName());
                    break;
                }
            }

            // Example: 24 counted lines against 20 lines per page make the report multi-page.
            if(iTotalLines > iLinesPerPage)
                bMultiPage = true;

            try{
                int iTotalPages = iTotalLines/iLinesPerPage;
                int iRemainingLines = iTotalLines % iLinesPerPage;
            }catch(Exception exc2){
                AppHelper.logException("getPageCount", exc2, OrderReport5.class.getSimpleName());
            }

            // free items are listed after all the other items
            final ArrayList alsFreeItems = new ArrayList();
            for(int i = 0; i < alsOrderLines.size(); i++){
                OrderLine2 itemDetail = alsOrderLines.get(i);

                // freeFlag 1 marks a free line; any other value is treated as a regular item.
                if(itemDetail.freeFlag == 1)
                    alsFreeItems.add(itemDetail);
                else
                    m_alsItemsToShow.add(itemDetail);
            }

            final int nSortOrder = LocationSettings.sortOrder;
            // Sort order 1 sorts the regular items with the comparator from h_2(12) and then
            // reverses the result; any other value keeps the input order.
            if(nSortOrder == 1){
                Collections.sort(m_alsItemsToShow, new h_2(12));
                Collections.reverse(m_alsItemsToShow);
            }

            final int nSize = alsFreeItems.size();
            if(nSize > 0){
                alsFreeItems.size();
                m_alsItemsToShow.size();
                // Free items are appended after sorting, so they never mix into the sorted part.
                // They are printed last, and they are the first to fall outside the line cap in
                // getOrderDetails.
                m_alsItemsToShow.addAll(alsFreeItems);
            }else{
                m_alsItemsToShow.size();
            }

            // getFullReport works on m_alsItemsToShow, not on the caller's list, so the caller's
            // order is untouched.
            printData = getFullReport(m_alsItemsToShow, hmDocInfo, nFromMode);
        }
        catch(Exception exc)
        {
            AppHelper.logException("generateOrderReport", exc, OrderReport5.class.getSimpleName());
        }

        return printData != null ? printData.toString() : null;
    }

    /**
     * Appends the sections into one builder in a fixed order: header, title, customer block, item
     * lines and footer. The order matters because printTopHeader sets balanceDue and explanation,
     * and getOrderDetails fills the tax summary and totals, before printFooter reads them.
     */
    public final StringBuilder getFullReport(final ArrayList alsTemp, final HashMap<String, String> hmDocInfo,
                                              final int nFromMode)
    {
        StringBuilder prtData = null;
        try
        {
            prtData = new StringBuilder();

            final StringBuilder pageInfo;
            // The big layout prints the company block, whose first address row also carries the
            // page marker.
            if(bShowBig){
                pageInfo = printCompanyHeader();
                printInvoiceTitle(pageInfo);
            }else{
                // Without the big layout the company area is left empty: two blank lines, the page
                // marker after 55 spaces, then five more blank lines before the title.
                pageInfo = new StringBuilder();
                pageInfo.append(LINE_SPACE);
                pageInfo.append(LINE_SPACE);
                pageInfo.append(AppUtils.padString(" ", 55, 'R'));
                pageInfo.append(AppUtils.padString("PAGE 1/1", 25, 'R'));
                pageInfo.append(LINE_SPACE);
                pageInfo.append(AppUtils.replicateString(5, LINE_SPACE));
                printInvoiceTitle(pageInfo);
            }
            alsTemp.size();
            printTopHeader(pageInfo, hmDocInfo, nFromMode);
            alsTemp.size();
            printItemSection(pageInfo, alsTemp, hmDocInfo);
            printFooter(pageInfo);

            prtData.append(pageInfo);
        }
        catch(Exception exc)
        {
            AppHelper.logException("getFullReport", exc, OrderReport5.class.getSimpleName());
        }

        return prtData;
    }


    /**
     * Builds the company block from LocationSettings on an 80-column layout. It prints the name
     * indented by half the spare width, the address with the page marker, zip and city, phone and
     * fax. An optional GST number and the company registration number follow.
     */
    public final StringBuilder printCompanyHeader()
    {
        StringBuilder nHeader = null;
        try
        {
            nHeader = new StringBuilder();
            nHeader.append(LINE_SPACE);

            // An address over 100 characters is not split: line1 keeps the whole text and line2
            // stays null.
            String line1 = LocationSettings.address;
            String line2 = null;
            // split the address into two lines if it is longer than 50 chars
            if(LocationSettings.address.length() > 50 && LocationSettings.address.length() <= 100){
                // Example: a 70-character address gives its first 50 characters on line1 and the
                // last 20 on line2.
                line1 = LocationSettings.address.substring(0,50);
                line2 = LocationSettings.address.substring(50);
            }
            // Half of the columns left over from 80 is added to the name's length to give the pad
            // width, e.g. a 20-character name gives (80-20)/2 = 30 and width 50; a name longer
            // than 80 characters makes nPadLen negative.
            int nPadLen = (80 - LocationSettings.locationName.length())/2;
            nHeader.append(AppUtils.padString(LocationSettings.locationName, nPadLen + LocationSettings.locationName.length(), 'L')).append(LINE_SPACE);

            nHeader.append(AppUtils.padString(" ", 10, 'R'));
            nHeader.append(AppUtils.padString(line1, 50, 'R'));
            nHeader.append(AppUtils.padString(" ", 5, 'R'));
            // The page marker shares the first address row, after a 10-space indent, 50 address
            // columns and 5 spaces.
            nHeader.append(AppUtils.padString("PAGE 1/1", 11, 'R'));
            nHeader.append(LINE_SPACE);

            // The second address row appears only when the address was split.
            if(line2 != null){
                nHeader.append(AppUtils.padString(" ", 25, 'R'));
                nHeader.append(AppUtils.padString(line2, 50, 'R'));
                nHeader.append(LINE_SPACE);
            }

            nHeader.append(AppUtils.padString(" ", 25, 'R'));
            nHeader.append(AppUtils.padString(LocationSettings.zip + " " + LocationSettings.city, 25, 'R'));
            nHeader.append(LINE_SPACE);

            nHeader.append(AppUtils.padString(" ", 25, 'R'));
            nHeader.append(AppUtils.padString("TEL:", 5, 'R'));
            nHeader.append(AppUtils.padString(LocationSettings.phone, 25, 'R'));
            nHeader.append(LINE_SPACE);

            nHeader.append(AppUtils.padString(" ", 25, 'R'));
            nHeader.append(AppUtils.padString("FAX:", 5, 'R'));
            nHeader.append(AppUtils.padString(LocationSettings.fax, 25, 'R'));
            nHeader.append(LINE_SPACE);

            // The GST registration number is printed only on tax-mode documents with GST on.
            if(LocationSettings.documentMode.equals(AppConstants.DOC_MODE_TAX) && gstEnabled){
                nHeader.append(AppUtils.padString(" ", 25, 'R'));
                nHeader.append(AppUtils.padString("GST REG NO:", 12, 'R'));
                nHeader.append(AppUtils.padString(LocationSettings.salesTaxNumber, 20, 'R'));
                nHeader.append(LINE_SPACE);
            }

            nHeader.append(AppUtils.padString(" ", 25, 'R'));
            nHeader.append(AppUtils.padString("COMPANY REG NO:", 15, 'R'));
            nHeader.append(AppUtils.padString(LocationSettings.tradeIdNumber, 20, 'R'));
            nHeader.append(LINE_SPACE);
        }
        catch(Exception exc)
        {
            AppHelper.logException("printTopHeader", exc, OrderReport5.class.getSimpleName());
        }
        return nHeader;
    }

    /**
     * Appends the totals and delivery section. It relies on alsTaxSummary, iTotalQty and
     * iTotalUnit from getOrderDetails and on balanceDue and explanation from printTopHeader, so it
     * must run after both.
     */
    public final void printFooter(final StringBuilder pInfo)
    {
        try
        {
            pInfo.append(LINE_SPACE);

            double displayBalanceAmount = 0;
            double dTotalTaxAmount = 0;
            String displayLabel = "";
            String strBalanceAmount = "";
            String basicValueLabel = "";

            // The list is sorted once here; the summary table and the per-rate lines below both
            // print entries in this order.
            Collections.sort(alsTaxSummary, new h_2(11));
            // The GST summary table belongs only to the two tax modes, and its heading also needs
            // GST on.
            if((LocationSettings.documentMode.equals(AppConstants.DOC_MODE_TAX) || LocationSettings.documentMode.equals(AppConstants.DOC_MODE_TAX_ALT))){
                if(gstEnabled){
                    pInfo.append(AppUtils.padString("GST Summary", 11, 'R'));
                    pInfo.append(AppUtils.spaces(1));
                    pInfo.append(AppUtils.padString("Amount (RM)", 11, 'R'));
                    pInfo.append(AppUtils.spaces(1));
                    pInfo.append(AppUtils.padString("Tax (RM)", 10, 'L'));
                    pInfo.append(LINE_SPACE);
                }

                // With no summary entries, two blank lines take the place of the table rows.
                if(alsTaxSummary.size() == 0){
                    pInfo.append(AppUtils.replicateString(2, LINE_SPACE));
                }

                for(int i = 0; i < alsTaxSummary.size(); i++)
                {
                    AmountSummary taxAmounts = (AmountSummary)alsTaxSummary.get(i);

                    String amountAfterTax = "0.00";
                    String taxAmount = "0.00";
                    // String.valueOf of the double rate, so a rate of 6 shows as "6.0" and zero as
                    // "0.0", which the marker check below relies on.
                    String taxRate = String.valueOf(taxAmounts.paid);

                    // zero-rated items are marked with "*"
                    if(taxRate.equalsIgnoreCase("0.0"))
                        taxRate = "*"+taxRate;

                    // The tax of every rate is summed, whether or not its row is printed, to
                    // derive the pre-tax total further down.
                    dTotalTaxAmount += taxAmounts.balance;

                    // Format 2 uses getCentsRoundValue and subtracts netOffAmount from the taxable
                    // amount; other formats round with AppUtils.roundValue and skip the
                    // subtraction. A zero tax keeps the default "0.00".
                    if(LocationSettings.numberFormat == 2){
                        amountAfterTax = CommonMethods.getCentsRoundValue(taxAmounts.alreadyPaid - netOffAmount);
                        if(taxAmounts.balance != 0)
                        {
                            taxAmount = CommonMethods.getCentsRoundValue(taxAmounts.balance);
                        }
                    }else{
                        amountAfterTax = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(taxAmounts.alreadyPaid, StartupLoader.version)));
                        if(taxAmounts.balance != 0)
                        {
                            taxAmount = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(taxAmounts.balance, StartupLoader.version)));
                        }
                    }

                    // A row is written only for a positive taxable amount and only when GST is on.
                    if(taxAmounts.alreadyPaid > 0){

                        if(gstEnabled){
                            pInfo.append(AppUtils.padString(taxRate+"%", 11, 'L'));
                            pInfo.append(AppUtils.spaces(1));
                            pInfo.append(AppUtils.padString(amountAfterTax, 11, 'L'));
                            pInfo.append(AppUtils.spaces(1));
                            pInfo.append(AppUtils.padString(taxAmount, 10, 'L'));
                            pInfo.append(LINE_SPACE);
                        }
                    }
                }
            }

            // The pre-tax total is balanceDue minus the summed tax, e.g. 106.00 - 6.00 = 100.00;
            // outside the tax modes the sum stays 0, so the full balance is shown.
            displayBalanceAmount = AppUtils.roundDecimal(balanceDue - dTotalTaxAmount, StartupLoader.version);

            // The label follows the document mode; in any other mode it stays empty, but the
            // totals row is still printed.
            if((LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX_ALT)))
            {
                if(gstEnabled)
                {
                    basicValueLabel = "Total Value Excluding GST";
                }
                else
                {
                    basicValueLabel = "Total Value";
                }
            }
            else if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_SUB_TOTAL))
            {
                basicValueLabel = "Sub Total";
            }

            if(LocationSettings.numberFormat == 2)
            {
                strBalanceAmount = CommonMethods.getCentsRoundValue(displayBalanceAmount);
            }
            else
            {
                strBalanceAmount = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(displayBalanceAmount, StartupLoader.version)));
            }

            // Totals row: a 10-space indent, then the label, the case total, the unit total and
            // the amount in fixed-width columns.
            pInfo.append(AppUtils.spaces(10));
            pInfo.append(AppUtils.padString(basicValueLabel, 25, 'L'));
            pInfo.append(AppUtils.padString(String.valueOf(iTotalQty), 18, 'L'));
            pInfo.append(AppUtils.padString(String.valueOf(iTotalUnit), 5, 'L'));
            pInfo.append(AppUtils.padString(strBalanceAmount, 16, 'L'));
            pInfo.append(LINE_SPACE);

            double dTaxAmt = 0;
            basicValueLabel = "";
            if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX_ALT)){
                if(gstEnabled)
                    basicValueLabel = "Add GST";
            }else if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_SUB_TOTAL)){
                basicValueLabel = "GST Amount";
            }

            // Per-rate tax lines reuse strBalanceAmount for each rate's tax before it is reset for
            // the grand total.
            for(int i = 0; i < alsTaxSummary.size(); i++)
            {
                AmountSummary taxAmounts = (AmountSummary)alsTaxSummary.get(i);

                dTaxAmt = taxAmounts.balance;
                String strTaxRate = String.valueOf(taxAmounts.paid);

                if(LocationSettings.numberFormat == 2){
                    strBalanceAmount = CommonMethods.getCentsRoundValue(dTaxAmt);
                }else{
                    strBalanceAmount = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(dTaxAmt, StartupLoader.version)));
                }

                // the GST line is only shown for non-zero rates
                if(!strTaxRate.equalsIgnoreCase("0.0")){
                    if(gstEnabled){
                        pInfo.append(AppUtils.spaces(10));
                        // The label is joined directly to the rate text, e.g. "Add GST" with rate
                        // 6.0 prints "Add GST6.0%".
                        pInfo.append(AppUtils.padString(basicValueLabel+taxAmounts.paid+"%", 25, 'L'));
                        pInfo.append(AppUtils.spaces(25));
                        pInfo.append(AppUtils.padString(strBalanceAmount, 14, 'L'));
                        pInfo.append(LINE_SPACE);
                    }
                }
            }

            // The grand total row uses the full balanceDue and appears only when GST is on,
            // followed by one extra blank line.
            displayLabel = "";
            if((LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX_ALT))){
                if(gstEnabled)
                    displayLabel = "Total Value Including GST";
            }else if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_SUB_TOTAL)){
                displayLabel = "Total";
            }

            if(LocationSettings.numberFormat == 2)
            {
                strBalanceAmount = CommonMethods.getCentsRoundValue(balanceDue);
            }
            else
            {
                strBalanceAmount = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(balanceDue, StartupLoader.version)));
            }

            if(gstEnabled){
                pInfo.append(AppUtils.spaces(10));
                pInfo.append(AppUtils.padString(displayLabel, 25, 'L'));
                pInfo.append(AppUtils.spaces(25));
                pInfo.append(AppUtils.padString(strBalanceAmount, 14, 'L'));
                pInfo.append(LINE_SPACE);
                pInfo.append(LINE_SPACE);
            }

            // Plain tax mode prints the three sale address lines joined by spaces; every other
            // mode prints only CustomerData.address1.
            if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX)){
                pInfo.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                pInfo.append(AppUtils.padString(CustomerSaleInfo.address1 +" "+CustomerSaleInfo.address2+ " " + CustomerSaleInfo.address3,50,'R'));
                pInfo.append(LINE_SPACE);

            }
            else{
                pInfo.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                pInfo.append(AppUtils.padString(CustomerData.address1,50,'R'));
                pInfo.append(LINE_SPACE);
            }

            // The label is always printed; the text follows only when explanation is neither null
            // nor the literal "null".
            pInfo.append(AppUtils.padString("Explanation:", 12, 'R'));
            if(explanation != null && !explanation.equalsIgnoreCase("null")){
                pInfo.append(AppUtils.padString(explanation, 50, 'R'));
            }
            pInfo.append(LINE_SPACE);
        }
        catch(Exception exc)
        {
            AppHelper.logException("printFooter", exc, OrderReport5.class.getSimpleName());
        }
    }

    /**
     * Appends the document title after 60 spaces: TAX INVOICE in the tax modes with GST on,
     * otherwise INVOICE. A REPRINT row is added when PrintTransaction.printRequestCode is above
     * zero. It has no catch of its own, so getFullReport handles its exceptions.
     */
    public final void printInvoiceTitle(final StringBuilder pInfo)
    {
        pInfo.append(LINE_SPACE);
        if(LocationSettings.documentMode.equals(AppConstants.DOC_MODE_TAX) || LocationSettings.documentMode.equals(AppConstants.DOC_MODE_TAX_ALT)){
            if(gstEnabled){
                StringHelper.appendFieldPadded(pInfo, AppUtils.padString(" ", 60, 'R'), "TAX INVOICE", 11, 'R');
                pInfo.append(LINE_SPACE);
            }else{
                StringHelper.appendFieldPadded(pInfo, AppUtils.padString(" ", 60, 'R'), "INVOICE", 11, 'R');
                pInfo.append(LINE_SPACE);
            }
        }else{
            StringHelper.appendFieldPadded(pInfo, AppUtils.padString(" ", 60, 'R'), "INVOICE", 10, 'R');
            pInfo.append(LINE_SPACE);
        }

        if(PrintTransaction.printRequestCode > 0){
            StringHelper.appendFieldPadded(pInfo, AppUtils.padString(" ", 60, 'R'), "REPRINT", 10, 'R');
            pInfo.append(LINE_SPACE);
        }
    }

    /**
     * With bItemSection on, appends three column-heading rows: names, a Price row, and currency
     * and unit codes. Otherwise it appends two blank lines. In both cases the item lines from
     * getOrderDetails follow.
     */
    public final void printItemSection(final StringBuilder pInfo, final ArrayList alsSalesList, final HashMap<String, String> hmDocInfo)
    {
        try
        {
            if(bItemSection){
                pInfo.append(LINE_SPACE);

                pInfo.append(AppUtils.replicateSpaces(2));
                pInfo.append(AppUtils.padString("Code", 6, 'R'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.replicateSpaces(11));
                pInfo.append(AppUtils.padString("Product Description", 20, 'R'));
                pInfo.append(AppUtils.replicateSpaces(2));
                pInfo.append(AppUtils.padString("List", 7, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.padString("QTY", 6, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.replicateString(10, " "));
                pInfo.append(AppUtils.padString("Total", 7, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.padString("Unit",5,'L'));

                pInfo.append(LINE_SPACE);

                pInfo.append(AppUtils.replicateSpaces(42));
                pInfo.append(AppUtils.padString("Price", 7, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.replicateString(17, " "));
                pInfo.append(AppUtils.padString("Price", 7, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.padString("Price",5,'L'));
                pInfo.append(LINE_SPACE);

                pInfo.append(AppUtils.replicateSpaces(42));
                // The currency code from LocationSettings.baseCurrencyCode heads both the list
                // price and the two value columns.
                pInfo.append(AppUtils.padString(LocationSettings.baseCurrencyCode, 7, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.padString("CS", 3, 'L'));
                pInfo.append(AppUtils.spaces(1));
                pInfo.append(AppUtils.padString("Unit",4,'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.padString("Disc", 7, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.padString(LocationSettings.baseCurrencyCode, 7, 'L'));
                pInfo.append(AppUtils.replicateSpaces(1));
                pInfo.append(AppUtils.padString(LocationSettings.baseCurrencyCode,5,'L'));
                pInfo.append(LINE_SPACE);

            }else{
                pInfo.append(AppUtils.replicateString(2, LINE_SPACE));
            }

            final String strCustID = hmDocInfo.get("CustomerID");
            pInfo.append(getOrderDetails(alsSalesList));
        }
        catch(Exception exc)
        {
            AppHelper.logException("printItemSection", exc, OrderReport5.class.getSimpleName());
        }
    }

    /**
     * Formats one fixed-width line per item, plus an optional barcode line. As a side effect it
     * adds each item's amounts into alsTaxSummary and its quantities into iTotalQty and
     * iTotalUnit. Only the first nMaxlines items are considered, and on a multi-page report output
     * stops once iLinesPerPage lines are used.
     */
    public final String getOrderDetails(final ArrayList alsSalesList)
    {
        String printStr = "";
        int nMaxlines = 0;
        try
        {
            // Line cap: 15 items with GST on, and up to 20 or the list size without GST. Example:
            // 18 items give 15 with GST and 18 without; 9 items give 9 either way.
            if (alsSalesList.size() >= DEFAULT_LINES) {
                nMaxlines = DEFAULT_LINES;
                if(!gstEnabled)
                    nMaxlines = Math.min(DEFAULT_LINES + DEFAULT_CONTROL_LINES, alsSalesList.size());
            } else {
                nMaxlines = alsSalesList.size();
            }
        }
        catch (Exception exc)
        {
            AppHelper.logException("getOrderDetails", exc, OrderReport5.class.getSimpleName());
            return printStr;
        }

        try
        {
            // Counts printed lines, including barcode lines, not items.
            int nLineCnt = 0;
            // kept from the last non-free item
            double dDiscAmount = 0;

            for (int i = 0; i < nMaxlines; i++)
            {
                int nCurLine = nLineCnt + 1;
                // on a multi-page report stop once the page is full
                if(bMultiPage && nCurLine > iLinesPerPage)
                {
                    nLineCnt = nCurLine;
                    break;
                }

                final OrderLine2 itemDetail = (OrderLine2)alsSalesList.get(i);

                final String cItemCode = itemDetail.itemCode;
                final String cItemDesc = itemDetail.itemDescription;

                // A fractional quantity is truncated, e.g. 2.5 becomes 2; this count only drives
                // the list-price column.
                final int nQtySold = (int)itemDetail.quantity;
                final double dUnitFactor = itemDetail.unitFactor;

                // quantity comes as "cases<separator>units" or as units only
                int nQty = 0, nUnit = 0;
                // A non-numeric part in this text makes Integer.parseInt throw. The outer catch
                // then ends the loop, keeps the lines built so far and skips the blank-line
                // padding.
                final String prodQty = AppHelper.getAutoUom(activity, cItemCode, dUnitFactor, true, "");
                if(prodQty.contains(LocationSettings.getPathSeparator()))
                {
                    // Brackets make split treat the separator as one literal character; text "2",
                    // separator, "5" gives nQty 2 and nUnit 5, and any middle part is ignored.
                    final String[] splitQty = prodQty.split("["+LocationSettings.getPathSeparator()+"]");
                    nQty = Integer.parseInt(splitQty[0]);
                    nUnit = Integer.parseInt(splitQty[splitQty.length-1]);
                }
                else
                {
                    // Without a separator the whole text counts as units and nQty stays 0.
                    nUnit = Integer.parseInt(prodQty);
                }

                iTotalQty += nQty;
                iTotalUnit += nUnit;

                if(itemDetail.freeFlag == 0){
                    // The discount column covers discount plus vatAmount over the whole unit
                    // factor, e.g. factor 4 with discount 1.00 and vatAmount 0.50 gives 6.00.
                    dDiscAmount = dUnitFactor * (itemDetail.discount + itemDetail.vatAmount);
                }

                final double unitListPrice = itemDetail.unitPrice;
                // Net unit value and line value: unitPrice 10.00 minus discount 1.00 and vatAmount
                // 0.50 gives 8.50, and times factor 4 gives 34.00. dTaxBasicVal also feeds the tax
                // summary.
                final double dUnitValue = unitListPrice - itemDetail.discount - itemDetail.vatAmount;
                final double dTaxBasicVal = dUnitFactor * dUnitValue;
                // The list-price column is unitPrice times the truncated quantity, e.g. 10.00 x 4
                // = 40.00.
                final double dPriceWithNoTax = unitListPrice * nQtySold;

                String cListPrice;
                String cUnitDisc;
                String baseItemValue;
                String amtPerPage;
                // Format 2 removes commas so values fit the narrow columns; other formats use
                // roundValue and formatDecimal.
                if(LocationSettings.numberFormat == 2){
                    cListPrice = CommonMethods.getCentsRoundValue(dPriceWithNoTax).replace(",","");
                    cUnitDisc = CommonMethods.getCentsRoundValue(dDiscAmount).replace(",","");
                    baseItemValue = CommonMethods.getCentsRoundValue(dTaxBasicVal).replace(",","");
                    amtPerPage = CommonMethods.getCentsRoundValue(dUnitValue).replace(",","");
                }else{
                    cListPrice = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(dPriceWithNoTax, StartupLoader.version)));
                    cUnitDisc = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(dDiscAmount, StartupLoader.version)));
                    baseItemValue = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(dTaxBasicVal, StartupLoader.version)));
                    amtPerPage = String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(dUnitValue, StartupLoader.version)));
                }

                // collect the taxable and tax amounts per tax rate
                if(alsTaxSummary.size() > 0)
                {
                    // The known rates are checked in order. A match adds to that entry and stops.
                    // If the rate is not known anywhere, a new entry and its rate string are
                    // appended on that pass and the loop stops.
                    for(int nLoop = 0; nLoop < alsTaxRateTypes.size(); nLoop++)
                    {
                        AmountSummary taxAmounts = (AmountSummary)alsTaxSummary.get(nLoop);
                        if(((String)alsTaxRateTypes.get(nLoop)).equalsIgnoreCase(String.valueOf(itemDetail.taxRate)))
                        {
                            taxAmounts.alreadyPaid += dTaxBasicVal;

                            // The tax is taxPerUnit times the unit factor, e.g. 0.51 x 4 = 2.04; a
                            // zero or negative rate sets the entry's tax to 0.
                            if(itemDetail.taxRate > 0)
                            {
                                taxAmounts.balance += itemDetail.taxPerUnit*dUnitFactor;
                            }
                            else
                            {
                                taxAmounts.balance = 0;
                            }

                            alsTaxSummary.set(nLoop, taxAmounts);
                            break;
                        }
                        if(!alsTaxRateTypes.contains(String.valueOf(itemDetail.taxRate)))
                        {
                            taxAmounts = new AmountSummary();
                            taxAmounts.paid = itemDetail.taxRate;
                            taxAmounts.alreadyPaid = dTaxBasicVal;
                            if(itemDetail.taxRate > 0)
                            {
                                taxAmounts.balance = (itemDetail.taxPerUnit*dUnitFactor);
                            }
                            else
                            {
                                taxAmounts.balance = 0;
                            }

                            alsTaxSummary.add(taxAmounts);
                            alsTaxRateTypes.add(String.valueOf(itemDetail.taxRate));
                            break;
                        }
                    }
                }
                else
                {
                    // The first item always starts the summary, because the loop above runs only
                    // on a non-empty list.
                    final AmountSummary taxAmounts = new AmountSummary();
                    taxAmounts.paid = itemDetail.taxRate;
                    taxAmounts.alreadyPaid = dTaxBasicVal;
                    if(itemDetail.taxRate > 0)
                    {
                        taxAmounts.balance = itemDetail.taxPerUnit*dUnitFactor;
                    }
                    else
                    {
                        taxAmounts.balance = 0;
                    }

                    alsTaxSummary.add(taxAmounts);
                    alsTaxRateTypes.add(String.valueOf(itemDetail.taxRate));
                }

                // A value that starts with a dot gets a leading zero, e.g. ".50" becomes "0.50"
                // and ".00" becomes "0.00".
                if(cListPrice.equals(".00"))
                    cListPrice = "0.00";
                else if(cListPrice.startsWith("."))
                    cListPrice = "0" + cListPrice;

                if(cUnitDisc.equals(".00"))
                    cUnitDisc = "0.00";
                else if(cUnitDisc.startsWith("."))
                    cUnitDisc = "0" + cUnitDisc;

                if(baseItemValue.equals(".00"))
                    baseItemValue = "0.00";
                else if(baseItemValue.startsWith("."))
                    baseItemValue = "0" + baseItemValue;

                if(amtPerPage.equals(".00"))
                    amtPerPage = "0.00";
                else if(amtPerPage.startsWith("."))
                    amtPerPage = "0" + amtPerPage;

                // zero-rated, non-free items are marked with "*"
                final String cPriceMarker = (itemDetail.taxRate == 0 && itemDetail.freeFlag == 0 && gstEnabled) ? "*" : " ";

                // Item row widths: code 9, marker plus description 31, list price 7, cases 3,
                // units 4, discount 7, line value 7 and unit value 5, each except the last
                // followed by one space.
                printStr = printStr + AppUtils.padString(cItemCode, 9, 'R') + AppUtils.spaces(1);
                printStr = printStr + AppUtils.padString(cPriceMarker + cItemDesc, MAX_ITEM_DESC_LEN + 1, 'R') + AppUtils.spaces(1);
                printStr = printStr + AppUtils.padString(cListPrice, 7, 'L') + AppUtils.spaces(1);
                printStr = printStr + AppUtils.padString(String.valueOf(nQty), 3, 'L') + AppUtils.spaces(1);
                printStr = printStr + AppUtils.padString(String.valueOf(nUnit), 4, 'L') + AppUtils.spaces(1);
                printStr = printStr + AppUtils.padString(cUnitDisc, 7, 'L') + AppUtils.spaces(1);
                // Free items print zero in both value columns, but their list price and discount
                // are still shown and their amounts still enter the tax summary.
                if(itemDetail.freeFlag == 1)
                {
                    printStr = printStr + AppUtils.padString("0.00", 7, 'L') + AppUtils.spaces(1);
                    printStr = printStr + AppUtils.padString("0.00", 5, 'L') + LINE_SPACE;
                }
                else
                {
                    printStr = printStr + AppUtils.padString(baseItemValue, 7, 'L') + AppUtils.spaces(1);
                    printStr = printStr + AppUtils.padString(amtPerPage, 5, 'L') + LINE_SPACE;
                }

                // Tax mode puts the barcode under the description, while sub-total mode prints a
                // labelled barcode row. Each adds one line to the count, matching the extra line
                // counted in buildReport.
                if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX) && (CustomerSaleInfo.printFormat == 1))
                {
                    nCurLine = nLineCnt + 2;
                    printStr = printStr + AppUtils.replicateString(11, " ") + AppUtils.padString("BAR CODE: " + itemDetail.barcode, 30, 'R') + LINE_SPACE;
                }

                if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_SUB_TOTAL) && (CustomerSaleInfo.printFormat == 1))
                {
                    nCurLine++;
                    printStr = printStr + AppUtils.padString("Barcode", 7, 'R') + AppUtils.replicateString(4, " ") + AppUtils.padString(itemDetail.barcode, 20, 'R') + LINE_SPACE;
                }

                nLineCnt = nCurLine;
            }

            // fill the rest of the page with blank lines
            if(nLineCnt < iLinesPerPage)
            {
                // Pads to one line short of a page, e.g. 6 used lines out of 20 add 13 blank
                // lines; at a full page or beyond nothing is added.
                printStr = printStr + AppUtils.replicateString(iLinesPerPage - 1 - nLineCnt, LINE_SPACE);
            }
        }
        catch (Exception exc)
        {
            AppHelper.logException("getOrderDetails", exc, OrderReport5.class.getSimpleName());
        }
        return printStr;
    }

    /**
     * Appends rows of customer details on the left and document details on the right. It stores
     * Comments in explanation and BalanceDueAmount in balanceDue for printFooter. bShowBig chooses
     * between labels and equal-width blanks in the left column, and bShowPaymentType does the same
     * for the right-column labels.
     */
    public final void printTopHeader(final StringBuilder pInfo, final HashMap<String, String> hmDocInfo, final int nFromFlag)
    {
        try
        {
            pInfo.append(LINE_SPACE);

            String typeOfPayment = "";
            String cDocNo =  hmDocInfo.get("DocumentPrefix");
            explanation = hmDocInfo.get("Comments");
            final String cPONumber = hmDocInfo.get("PONumber");
            final int nDocNo = AppUtils.toInt(hmDocInfo.get("DocumentNumber"));
            // A missing or non-numeric BalanceDueAmount throws here, so nothing more of this block
            // is printed and balanceDue keeps its current value.
            balanceDue = Double.parseDouble(hmDocInfo.get("BalanceDueAmount"));

            final String strDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            String poNumber;
            // A null or literal "null" PO number prints as blank.
            if(cPONumber == null || cPONumber.equalsIgnoreCase("null"))
            {
                poNumber = "";
            }
            else
            {
                poNumber = cPONumber;
            }

            // salesMode 0 prints CASH and 1 prints CREDIT; any other value leaves the payment type
            // blank.
            if(CustomerData.salesMode == 0){
                typeOfPayment = "CASH";
            }else if(CustomerData.salesMode == 1){
                typeOfPayment = "CREDIT";
            }

            if(bShowBig){
                pInfo.append(AppUtils.padString("CUSTOMER NO. :",14,'R'));
                pInfo.append(AppUtils.padString(CustomerData.customerCode,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                // The payment type value is printed either way; the flag only replaces the label
                // with 16 blanks.
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("PAYMENT TYPE   :",16,'R'));
                    pInfo.append(AppUtils.padString(typeOfPayment,10,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(typeOfPayment,10,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(14, " "));
                pInfo.append(AppUtils.padString(CustomerData.customerCode,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("PAYMENT TYPE   :",16,'R'));
                    pInfo.append(AppUtils.padString(typeOfPayment,10,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(typeOfPayment,10,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

            String strIvoiceNoTitle = "";
            if(LocationSettings.documentMode.equalsIgnoreCase(AppConstants.DOC_MODE_TAX) || LocationSettings.documentMode.equals(AppConstants.DOC_MODE_TAX_ALT)){
                if(gstEnabled)
                    strIvoiceNoTitle = "Tax Invoice No.:";
                else
                    strIvoiceNoTitle = "Invoice No.:";

            }else{
                strIvoiceNoTitle = "Invoice No.    :";
            }

            // invoice no. = route code (last 2 chars of a 4 char code) + document no. padded to 9 digits
            String strInvDocNo = String.valueOf(nDocNo);
            final int nDocIndex = strInvDocNo.length();
            String strSalesRepID = RouteSettings.routeCode;
            // Route codes of any other length are used whole.
            if(strSalesRepID.length() == 4){
                strSalesRepID = strSalesRepID.substring(strSalesRepID.length()-2);
            }

            // Example: document 123 becomes 000000123, and with route code "AB12" the number
            // becomes "12000000123", printed with a leading "I" as "I12000000123". Numbers of nine
            // or more digits are kept as they are.
            if(nDocIndex < 9){
                final int nToAppend = 9 - nDocIndex;
                String strPadZero = "";
                for(int k = 0; k < nToAppend; k++){
                    strPadZero += "0";
                }

                strInvDocNo = strPadZero + nDocNo;
            }

            // A non-zero includeInDocumentSuffix appends LocationSettings.referenceCode after the
            // digits.
            if(CustomerSaleInfo.includeInDocumentSuffix != 0){
                strInvDocNo = strSalesRepID + strInvDocNo + LocationSettings.referenceCode;
            }else{
                strInvDocNo = strSalesRepID + strInvDocNo;
            }

            if(bShowBig){
                pInfo.append(AppUtils.padString("CUSTOMER NAME:",14,'R'));
                pInfo.append(AppUtils.padString(CustomerData.customerName,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString(strIvoiceNoTitle,16,'R'));
                    pInfo.append(AppUtils.padString("I" + strInvDocNo, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString("I" + strInvDocNo, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(14, " "));
                pInfo.append(AppUtils.padString(CustomerData.customerName,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString(strIvoiceNoTitle,16,'R'));
                    pInfo.append(AppUtils.padString("I" + strInvDocNo, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString("I" + strInvDocNo, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

            if(bShowBig){
                pInfo.append(AppUtils.padString("ADDRESS      :", 14, 'R'));
                pInfo.append(AppUtils.padString(CustomerData.address1, 35, 'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    // The ORDER NO. label with a blank value appears only when nFromFlag equals
                    // AppHelper.printMode or 2.
                    if(nFromFlag == AppHelper.printMode){
                        pInfo.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        pInfo.append(AppUtils.padString(" ",12,'R'));
                        pInfo.append(LINE_SPACE);
                    }
                    else if(nFromFlag == 2){
                        pInfo.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        pInfo.append(AppUtils.padString(" ",12,'R'));
                        pInfo.append(LINE_SPACE);
                    }
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(" ",12,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(14, " "));
                pInfo.append(AppUtils.padString(CustomerData.address1, 35, 'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    if(nFromFlag == AppHelper.printMode){
                        pInfo.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        pInfo.append(AppUtils.padString(" ",12,'R'));
                        pInfo.append(LINE_SPACE);
                    }
                    else if(nFromFlag == 2){
                        pInfo.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        pInfo.append(AppUtils.padString(" ",12,'R'));
                        pInfo.append(LINE_SPACE);
                    }
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(" ",18,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

            if(bShowBig){
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString(CustomerData.address2,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("DATE           :", 16, 'R'));
                    pInfo.append(AppUtils.padString(strDate, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(strDate, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString(CustomerData.address2,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("DATE           :", 16, 'R'));
                    pInfo.append(AppUtils.padString(strDate, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(strDate, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

            if(bShowBig){
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString(CustomerData.address3,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("ALT.CUSTOMER NO:",16,'R'));
                    pInfo.append(AppUtils.padString(CustomerSaleInfo.accountNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(CustomerSaleInfo.accountNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString(CustomerData.address3,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("ALT.CUSTOMER NO:",16,'R'));
                    pInfo.append(AppUtils.padString(CustomerSaleInfo.accountNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(CustomerSaleInfo.accountNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

            String strTerm = "";
            // Credit sales show the allowed days, e.g. 30 becomes "30 DAYS"; cash sales leave the
            // term blank.
            if(CustomerData.salesMode == 1)
                strTerm = DivisionInfo.allowedDays + " DAYS";

            if(bShowBig){
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString(CustomerData.zip,19,'R'));
                pInfo.append(AppUtils.replicateString(1," "));
                pInfo.append(AppUtils.padString(CustomerData.city,15,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("TERM           :",16,'R'));
                    pInfo.append(AppUtils.padString(strTerm,12,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(strTerm,12,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString(CustomerData.zip,19,'R'));
                pInfo.append(AppUtils.replicateString(1," "));
                pInfo.append(AppUtils.padString(CustomerData.city,15,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("TERM           :",16,'R'));
                    pInfo.append(AppUtils.padString(strTerm,12,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(strTerm,12,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

            if(bShowBig){
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString("TEL:"+CustomerData.phone,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("PO NUMBER      :",16,'R'));
                    pInfo.append(AppUtils.padString(poNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(poNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(14," "));
                pInfo.append(AppUtils.padString("TEL:"+CustomerData.phone,35,'R'));
                pInfo.append(AppUtils.replicateString(3," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("PO NUMBER      :",16,'R'));
                    pInfo.append(AppUtils.padString(poNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(poNumber,12,'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

            if(bShowBig){
                // The salesman row has no customer field, so 52 spaces cover the left column's 14
                // + 35 + 3 characters.
                pInfo.append(AppUtils.replicateString(52," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("SALESMAN       :", 16, 'R'));
                    pInfo.append(AppUtils.padString(SalesmanRepository.salesmanCode, 18, 'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(SalesmanRepository.salesmanCode, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }
            }
            else{
                pInfo.append(AppUtils.replicateString(52," "));
                if(bShowPaymentType){
                    pInfo.append(AppUtils.padString("SALESMAN       :", 16, 'R'));
                    pInfo.append(AppUtils.padString(SalesmanRepository.salesmanCode, 18, 'R'));
                    pInfo.append(LINE_SPACE);
                }else{
                    pInfo.append(AppUtils.replicateString(16, " "));
                    pInfo.append(AppUtils.padString(SalesmanRepository.salesmanCode, 12, 'R'));
                    pInfo.append(LINE_SPACE);
                }
            }

        }
        catch(Exception exc)
        {
            AppHelper.logException("printTopHeader", exc, OrderReport5.class.getSimpleName());
        }
    }
}
