/*
 * Lets a user view the route's load sheet as a list and send it to the route's printer. onCreate
 * reads rows from LoadSheetRepository.getNewLoadSheet into loadSheetRows, one HashMap of string
 * values per item. The adapter and the print step both read those same maps by key name.
 * printLoadSheet picks a report builder from LocationSettings.countryCode and
 * RouteSettings.routePrinter, writes the text to files, then picks a sender using a second set of
 * checks on the same two settings. It sets printed only at the end, and exitOrConfirmPrint uses
 * that flag to block leaving while RouteSettings.printLoadSheetRequired is 1.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.LocationSettings;
import app.data.RouteSettings;

import app.print.AddressFormatter;
import app.print.DrawableHelper;
import app.print.Imz320LoadSheetReport;
import app.print.LoadOutReportBuilder;
import app.print.LoadRequestReport;
import app.print.LoadSheetPdfWriter;
import app.print.LoadSheetPrinter;
import app.print.LoadSheetRepository;
import app.print.PopupReportHelper;
import app.print.ReportUtils;
import app.print.StockReplenishmentReport;
import app.print.TextLoadSheetReport;
import app.print.ZplLoadOutReport;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.report.OrderReportBuilder12;
import app.report.LoadSheetPdfPrinter;
import app.report.LoadSheetReport;

import app.ui3.ActionClickListener;
import app.ui3.ImageClickListener3;
import app.ui3.StockItem;

import app.util2.AppHelpers;

import app.ui4.AlertDialogFragment;

import app.ui5.ExtendListAdapter;

import app.printer.FilePrintAdapter;
import app.printer.PosPrinterHelper;
import app.printer.PrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import app.analytics.AnalyticsHelper;

import graphics.TintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * Holds three pieces of state shared across calls: the loaded rows, the page count from the last
 * report built, and whether the sheet was sent. onCreate, the toolbar actions and the exit checks
 * all read this state.
 */
public class LoadSheet extends VelmetixBaseActivity {

    /**
     * Wired in onCreate to an ActionClickListener with code 0, and given a tinted copy of its
     * background.
     */
    public FrameLayout nextButton;
    
    /**
     * Contains the Local database helper class for this activity.
     */
    public LoadSheetRepository dbHelper;

	/**
	 * Filled once in onCreate, with keys taken from the nTags array there. The print branches cast
	 * values back to String and parse "ItemNumber" and "LoadQuantity" as numbers, so those entries
	 * must stay numeric text. The list stays empty if the cursor is null or has no rows.
	 */
	public ArrayList loadSheetRows;
    
    /**
     * Bound in onCreate to an ExtendListAdapter over loadSheetRows.
     */
    public ListView listView;
    
    // page count reported by the ZPL report builders, passed on to the ZPL printer
    public int pageCount=0;
    
    /**
     * This is the only alert type onDialogAction acts on. onKeyDown passes it when the back key is
     * pressed.
     */
    public final int quitAlertType=1;
    /**
     * Kept distinct from quitAlertType, so a positive answer to the print service prompt does
     * not run the quit exit path.
     */
    public final int printServiceAlertType=2;

    /**
     * Set by printLoadSheet after the load sheet is sent, and read by exitOrConfirmPrint.
     */
    public boolean printed = false;

    public LoadSheet() {
        // created on construction but not kept
        new Handler();
    }


    /**
     * A "yes" to the quit prompt still goes through exitOrConfirmPrint, so the print requirement
     * applies even after the user confirms leaving. Any other type, printServiceAlertType
     * included, matches no case and does nothing.
     */
    @Override
    public final void onDialogAction(int alertMessageType) {
	    	try {
	    		switch (alertMessageType) {
					case quitAlertType :
                        AppHelper.writeLogWithLevel(3,"Quit - Yes clicked::->iAlertMsgType - >"+alertMessageType,this.getClass().getSimpleName(),"NAV");
						exitOrConfirmPrint();
						break;
	    		}
	    	}
		    catch (Exception ex){
                AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
            }
	}


	/**
	 * Maps toolbar ids to actions. The print call has its own try, so a print failure is logged
	 * under "btnPrint" and never reaches the outer handler.
	 */
	@Override
	public final void onMenuIconSelected(int nMenuItemId) {
			try{
				switch (nMenuItemId) {
	            case R.id.item_pdf:
	            	createPdf();
                    break;
	            case R.id.item_print:
	            	// printLoadSheet sets the flag only after the load sheet is sent. An
	            	// exception leaves the flag unchanged.
	            	try { printLoadSheet();
				}
			        catch (Exception ex) { AppHelper.logException("btnPrint", ex, getClass().getSimpleName()); }
	                break;
	            case R.id.item_next: 
	            	onDoneClicked();
	                break;
    		}
	           
		}
		catch (Exception ex) {
			AppHelper.logException("onOptionsItemSelected2", ex,this.getClass().getSimpleName());
		}
	}
	
    /**
     * Does the same as going back, but wraps the check so a failure is logged under "btnDone".
     */
    public final void onDoneClicked() {
    	try {
	    	exitOrConfirmPrint();
    	}
    	catch (Exception ex) {
    		AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
    	}
    }
    

    // Handle the back button event
    @Override
    public final void onBackRequested()
    {
        // Unlike onKeyDown, this path asks no "go back?" question and goes straight to the print
        // check.
        exitOrConfirmPrint();
    }

	// when printing the load sheet is required, leaving is only allowed after it was printed
	public final void exitOrConfirmPrint() {
	    // For example, with printLoadSheetRequired at 1 and nothing sent yet, the user gets a
	    // message and stays. After a successful printLoadSheet, the activity finishes. Any other
	    // setting finishes at once.
	    if (RouteSettings.printLoadSheetRequired == 1){
	        if (printed) {
	            finish();
            } else {
	            // Shows the "print the load sheet first" message and leaves the activity open.
	            MessageBuilder.create(LoadSheet.this,0,3,getString(R.string.Msg_Print_Load_Sheet)).show();
            }
        } else {
	        finish();
        }

    }

    /**
     * Builds the toolbar, then loads the rows. Each part runs in its own try, so a failure in the
     * setup part is only logged and the loading part still runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.loadsheet);


        // The PDF item is offered only when pdfEnabled is 1. The print item is always offered.
        ArrayList<Integer> lMenuRes = new ArrayList<>();

        if (LocationSettings.pdfEnabled == 1) {
            lMenuRes.add(R.id.item_pdf);
            lMenuRes.add(R.id.item_print);
        }
        else {
            lMenuRes.add(R.id.item_print);
        }

        String dynamicTitle = getResources().getString(R.string.TitleText_Load_Sheet);
        setupCustomToolbar(lMenuRes, null, dynamicTitle);

		try {		
			//Initializing the Database
			dbHelper=new LoadSheetRepository(this);
			loadSheetRows=new ArrayList();
			
			//Initializing the Listview to which we are going to bind the Load Sheet Data
			listView=(ListView)findViewById(R.id.listView_loadsheet);
			
			nextButton=(FrameLayout)findViewById(R.id.btn_Next);

            nextButton.setOnClickListener(new ActionClickListener(this, 0));
            // The background is wrapped and then mutated before tinting, so that the tint changes
            // only this button's copy of the drawable state and not other views that share the
            // same drawable.
            android.graphics.drawable.Drawable wrapped  = DrawableHelper.wrap(nextButton.getBackground());
            wrapped = wrapped.mutate();
            int meHexColor = appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.applyTint(wrapped, meHexColor);

		}
		catch(Exception ex){
			AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
		}
		
		
		
		try{
			loadSheetRows.clear();
			String descCol;
			String nDescCol;
			
			// An unset or English language setting makes ItemDescription the main column and
			// ItemDescriptionA the fallback. Any other language swaps them. nDescCol is always the
			// other-language column, which is stored again under "DescA".
			if (AppHelper.language == null || AppHelper.language.length() == 0
					|| AppHelper.language
							.equalsIgnoreCase(getString(R.string.LblText_English))) {
				nDescCol = "ItemDescriptionA";
				descCol = "ItemDescription";
			} else {
				nDescCol = "ItemDescription";
				descCol = "ItemDescriptionA";
			}
			
			float [] nWeights = {3, 1,1,1};
			
			// The code below reads this array by index (for example nTags[5] is "LoadQuantity"),
			// and the print branches read the maps by these literal names. Reordering or renaming
			// entries therefore changes which values the printers see.
			String [] nTags={"Desc","ItemCode","LoadQuantityDisplay","AlternativeQtyDisplay","ItemNumber","LoadQuantity","AlternativeQty","UnitsOfMeasure","ItemTypeCode","DescA","ShortDescription","ItemDescription","TaxID","Thumbnail_ProductImageURL","ModifiedDateTime","ProductImageURL","DefaultDebitPrice","BaseUOM"};


			int nSecondRowLines=15;
			
			int [] descImage = {2,3};

			// A null cursor skips the whole loop, leaving the list empty and the count at 0.
			Cursor cursor = dbHelper.getNewLoadSheet();
			
			
			
			if(cursor != null) {
				 // If there are appropriate entries, populate the fields with them
				
				if (cursor.moveToFirst()) {
					
					do{
					    
					    HashMap value = new HashMap();
					    // The item code is stored, and is also passed to getAutoUomCore to format
					    // this item's quantities.
					    String strValue = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                        value.put(nTags[1], strValue);

                        // The int is stored as decimal text, and the print branches turn it back
                        // into StockItem.typeCode with Integer.parseInt.
                        value.put(nTags[4], Integer.toString(cursor.getInt(cursor.getColumnIndexOrThrow("ItemNumber"))));

                        // Falls back to the other-language description when the preferred one is
                        // null or empty. For example, with English set, an empty ItemDescription
                        // and an ItemDescriptionA of "X", the row gets "Desc" = "X".
                        if(cursor.getString(cursor.getColumnIndexOrThrow(descCol)) == null || cursor.getString(cursor.getColumnIndexOrThrow(descCol)).length()==0)
						value.put(nTags[0],cursor.getString(cursor.getColumnIndexOrThrow(nDescCol)));
                            else
                         value.put(nTags[0],cursor.getString(cursor.getColumnIndexOrThrow(descCol)));



                        int itemTypeCode = 0;
                        // If this read fails, itemTypeCode stays 0; the value is used only for the
                        // quantity formatting below.
                        try {
                            itemTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemTypeCode"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        value.put(nTags[7], cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure")));

                        double qty;
                        // A positive defaultUomFactor makes the repository compute the quantity,
                        // and the display text is that value rounded to 2 places. Otherwise the
                        // raw LoadQuantity is used and the display text comes from getAutoUomCore.
                        // In both cases "LoadQuantity" holds the unrounded qty.
                        if(LocationSettings.defaultUomFactor > 0) {
                            qty = LoadSheetRepository.getDefaultUomQty(LoadSheet.this, cursor);
                            value.put(nTags[2], String.valueOf(AppUtils.roundDecimal(qty, 2)));
                        } else {
                            qty = AppUtils.toDouble(cursor.getString(cursor.getColumnIndexOrThrow("LoadQuantity")));
                            value.put(nTags[2], AppHelper.getAutoUomCore(LoadSheet.this, strValue, itemTypeCode, 0, 0, qty, 0, ""));
                        }
                        // Stored with String.valueOf, so a quantity of 5 is stored as "5.0". This
                        // is the form that Double.parseDouble reads back in the print branches.
                        value.put(nTags[5], String.valueOf(qty));



                        // The alternative quantity gets the same UOM formatting as the load
                        // quantity. The raw number is kept alongside it under "AlternativeQty".
                        double altQty = AppUtils.toDouble(cursor.getString(cursor.getColumnIndexOrThrow("AlternativeQty")));
                        value.put(nTags[3], AppHelper.getAutoUomCore(LoadSheet.this, strValue, itemTypeCode, 0, 0, altQty, 0, ""));

                        value.put(nTags[6], String.valueOf(altQty));

                        // ItemTypeCode is stored as the column's text. The AUJAN_JOR build parses
                        // it with Integer.parseInt and uses 0 for a null or non-numeric value.
                        value.put(nTags[8], cursor.getString(cursor.getColumnIndexOrThrow("ItemTypeCode")));

                        // "DescA" is put only when the other-language column is not null.
                        // Otherwise the key is missing and row.get("DescA") returns null, which is
                        // what the AUJAN_JOR branch then stores as lotNo.
                        if(cursor.getString(cursor.getColumnIndexOrThrow(nDescCol)) != null)
                        value.put(nTags[9], cursor.getString(cursor.getColumnIndexOrThrow(nDescCol)));

                        value.put(nTags[10], cursor.getString(cursor.getColumnIndexOrThrow("ShortDescription")));
						
					    value.put(nTags[11], cursor.getString(cursor.getColumnIndexOrThrow("ItemDescription")));
						
					    value.put(nTags[12], cursor.getString(cursor.getColumnIndexOrThrow("TaxID")));
						
					    value.put(nTags[13], cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL")));
						
					    value.put(nTags[14], cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime")));
						
					    value.put(nTags[15], cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL")));
						
					    value.put(nTags[16], cursor.getString(cursor.getColumnIndexOrThrow("DefaultDebitPrice")));
					    
					    value.put(nTags[17], cursor.getString(cursor.getColumnIndexOrThrow("BaseUOM")));
													
						loadSheetRows.add(value);		
						
				 
					}while (cursor.moveToNext());
				}
				
				// The cursor is closed only after the loop finishes normally.
				cursor.close();
			}

			//Populating to listview
             BaseAdapter extendAdapter = new ExtendListAdapter(LoadSheet.this, R.layout.common_listview_extend, nTags,loadSheetRows, nWeights,nSecondRowLines ,descImage,new ImageClickListener3(this));

			 // The row count shown in tvCount is the number of maps in the list, one per cursor
			 // row.
			 extendAdapter.notifyDataSetChanged();
			 listView.setAdapter(extendAdapter);

			
		    ((TextView) findViewById(R.id.tvCount)).setText(String.valueOf(loadSheetRows.size()));
			
		}
		catch(Exception ex){
			AppHelper.logException("loadSheet", ex, this.getClass().getSimpleName());
		}
		
			
				
	}



	
	
	// builds the load sheet for the configured country code and printer, then sends it to the matching printer
	public final void printLoadSheet() {

		// Every branch below assigns this text. It is then written to LoadSheet.txt and passed to
		// the chosen sender.
		String result="";

            AppHelper.writeLogWithLevel(2,"Loadsheet called for country code: "+LocationSettings.countryCode+" and selected printer is:"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");

            // The outer check only needs the code to contain the iffco constant. Inside it, an
            // exact match with the intermac constant together with printer 2 picks the paged
            // report, and anything else gets the popup report.
            if(LocationSettings.countryCode.contains(AppConstants.iffcoCountryCode)){
            if(LocationSettings.countryCode.equalsIgnoreCase(AppConstants.intermacCountryCode) && RouteSettings.routePrinter==2)

            {
                AppHelper.writeLogWithLevel(2,"DbLoadSheet_IFFCO_Intermac_6820 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
            	// The report is set to start on page 1, with 39 lines per page and no pending page
            	// break, before any content is added.
            	StockReplenishmentReport report = new StockReplenishmentReport();
                report.lineCount = 0;
                report.firstPage = true;
                report.pageNumber = 1;
                report.details = new ArrayList();
                report.linesPerPage = 39;
                report.pageBreakPending = false;
                report.context = this;
                StringBuilder builder = null;
                // The builder is created before anything that can fail, so after an exception the
                // result is whatever text had been appended so far.
                try {
                    builder = new StringBuilder();
                    ArrayList reportItems = StockReplenishmentReport.toReportItems(loadSheetRows);
                    // An expand mode of 0 prints each item as one line. Any other value splits
                    // items into their units of measure with expandUom.
                    if (LocationSettings.uomExpandMode == 0) {
                        report.details = reportItems;
                    } else {
                        report.details = report.expandUom(reportItems);
                    }
                    report.appendHeader(builder);
                    report.appendColumnTitles(builder);
                    report.appendDetails(builder, report.details);
                    report.appendFooter(builder);
                    AppUtils.writeToFile(builder.toString(), "LoadSheetDetails.txt");
                } catch (Exception e) {
                    AppHelper.logException("printLSDetails", e, StockReplenishmentReport.class.getSimpleName());
                }
                result = builder != null ? builder.toString() : null;
            }else {
                AppHelper.writeLogWithLevel(2,"DbLoadSheet_Iffco called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                // Converts each row map to a StockItem. A parse failure stops the loop, and the
                // items already converted are kept. For example, "ItemNumber" "12" becomes
                // typeCode 12, and "LoadQuantity" "5.0" becomes both adjustedQty and width 5.0.
                ArrayList<StockItem> items = new ArrayList<>();
                try {
                    for (int i = 0; i < loadSheetRows.size(); i++) {
                        HashMap row = (HashMap) loadSheetRows.get(i);
                        StockItem item = new StockItem();
                        item.typeCode = Integer.parseInt((String) row.get("ItemNumber"));
                        item.itemCode = (String) row.get("ItemCode");
                        item.adjustedQty = Double.parseDouble((String) row.get("LoadQuantity"));
                        item.width = Double.parseDouble((String) row.get("LoadQuantity"));
                        item.itemDesc = (String) row.get("Desc");
                        item.uomName = (String) row.get("UnitsOfMeasure");
                        item.extraInfo = (String) row.get("LoadQuantityDisplay");
                        items.add(item);
                    }
                } catch (Exception e) {
                    AppHelper.logException("getDetailsArrayList", e, PopupReportHelper.class.getSimpleName());
                }
                if (LocationSettings.uomExpandMode == 0) {
                    // The leading CRLF separates the report from anything the printer has already
                    // output.
                    result = "\r\n" + PopupReportHelper.buildLrReport(items);
                } else {
                    // one line per unit of measure with a positive quantity
                    StringBuilder builder = new StringBuilder("\r\n");
                    ArrayList<StockItem> uomItems = new ArrayList<>();
                    try {
                        for (StockItem item : items) {
                            // Items with a quantity of zero or less are skipped. For each
                            // remaining item, the helper returns its UOM breakdown, and only
                            // entries with a positive width become lines. For example, entries
                            // with widths 2.0 and 0.0 give a single line with adjustedQty 2.0.
                            if (item.adjustedQty > 0.0) {
                                for (StockItem uomItem : (ArrayList<StockItem>) AppHelper.getDetailUomForStockRequest(this, item.extraInfo, item)) {
                                    double qty = uomItem.width;
                                    if (qty > 0.0) {
                                        StockItem line = new StockItem();
                                        line.typeCode = item.typeCode;
                                        line.itemCode = item.itemCode;
                                        line.itemDesc = item.itemDesc;
                                        line.uomName = uomItem.uomName;
                                        line.adjustedQty = qty;
                                        uomItems.add(line);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logException("getRequestDetailsUOM", e, PopupReportHelper.class.getSimpleName());
                    }
                    result = builder.append(PopupReportHelper.buildLrReport(uomItems)).toString();
                }
                AppUtils.writeToFile(result, "LoadSheetDetails.txt");
            }
            }else if (LocationSettings.countryCode.contains("DITRA")){
                // This branch builds plain text from the row maps with no page count.
                AppHelper.writeLogWithLevel(2,"DbLoadSheet_Ditra called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                result = TextLoadSheetReport.buildLoadSheetText(loadSheetRows);

            }else if(LocationSettings.countryCode.contains("GULF_INTERNATIONAL") && RouteSettings.routePrinter == 21){
                // Printer 21 here is paired with ReceiptPrinter in the send step.
                AppHelper.writeLogWithLevel(2,"DbLoadSheet_GI_PocketJet_A4 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
            	result = AppHelpers.buildLoadOutReport(loadSheetRows);
            }else if(LocationSettings.countryCode.contains("AUJAN_JOR") && RouteSettings.routePrinter==17) {
                AppHelper.writeLogWithLevel(2,"DbLoadSheet_Auja_JOR_ZQ520 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                // The description fields are blank, and the context is needed for the UOM lookups
                // below.
                LoadOutReportBuilder loadOutReportBuilder = new LoadOutReportBuilder();
                loadOutReportBuilder.description = "";
                loadOutReportBuilder.alternateDescription = "";
                loadOutReportBuilder.context = this;
                ArrayList<StockItem> items = new ArrayList<>();
                try {
                    for (int i = 0; i < loadSheetRows.size(); i++) {
                        HashMap row = (HashMap) loadSheetRows.get(i);
                        StockItem item = new StockItem();
                        item.typeCode = Integer.parseInt((String) row.get("ItemNumber"));
                        item.itemCode = (String) row.get("ItemCode");
                        item.adjustedQty = Double.parseDouble((String) row.get("LoadQuantity"));
                        item.width = Double.parseDouble((String) row.get("LoadQuantity"));
                        item.itemDesc = (String) row.get("Desc");
                        item.uomName = (String) row.get("UnitsOfMeasure");
                        item.extraInfo = (String) row.get("LoadQuantityDisplay");
                        try {
                            // A null or non-numeric "ItemTypeCode" throws NumberFormatException,
                            // which sets the divisor to 0.
                            item.divisor = Integer.parseInt((String) row.get("ItemTypeCode"));
                        } catch (NumberFormatException e) {
                            item.divisor = 0;
                        }
                        // "DescA" holds the other-language description, or null when that column
                        // was null.
                        item.lotNo = (String) row.get("DescA");
                        items.add(item);
                    }
                } catch (Exception e) {
                    AppHelper.logException("getDetailsArrayList", e, LoadOutReportBuilder.class.getSimpleName());
                }
                loadOutReportBuilder.details = items;
                if (LocationSettings.uomExpandMode == 0) {
                    result = "\r\n" + loadOutReportBuilder.buildReport(loadOutReportBuilder.details);
                } else {
                    // one line per unit of measure with a positive quantity
                    StringBuilder builder = new StringBuilder("\r\n");
                    ArrayList<StockItem> uomItems = new ArrayList<>();
                    try {
                        // Each line takes typeCode from the UOM entry rather than from the source
                        // item. The quantity goes in width, and divisor, lotNo and extraInfo are
                        // copied from the item.
                        for (StockItem item : (ArrayList<StockItem>) loadOutReportBuilder.details) {
                            // Here width and adjustedQty were set from the same value, so this
                            // filter matches the one used in the IFFCO branch.
                            if (item.width > 0.0) {
                                for (StockItem uomItem : (ArrayList<StockItem>) AppHelper.getDetailUomForStockRequest(loadOutReportBuilder.context, item.extraInfo, item)) {
                                    double qty = uomItem.width;
                                    if (qty > 0.0) {
                                        StockItem line = new StockItem();
                                        line.typeCode = uomItem.typeCode;
                                        line.itemCode = item.itemCode;
                                        line.itemDesc = item.itemDesc;
                                        line.lotNo = item.lotNo;
                                        line.uomName = uomItem.uomName;
                                        line.width = qty;
                                        line.divisor = item.divisor;
                                        line.extraInfo = item.extraInfo;
                                        uomItems.add(line);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logException("getRequestDetailsUOM", e, LoadOutReportBuilder.class.getSimpleName());
                    }
                    result = builder.append(loadOutReportBuilder.buildReport(uomItems)).toString();
                }
                AppUtils.writeToFile(result, "LoadRequest.txt");
                // Kept in the field because the ZPL sender in the second step needs the page count
                // of the report just built.
                pageCount = loadOutReportBuilder.pageCount;
			}else if(LocationSettings.countryCode.contains("ALBAHAR")){
                AppHelper.writeLogWithLevel(2,"DbLoadSheet_AL_BAHAR_ZQ520 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                LoadRequestReport loadRequestReport = new LoadRequestReport();
                result = loadRequestReport.buildLoadRequest(this, loadSheetRows);
                // The page count from this report is passed to ZebraPrinterHelper later in the
                // same call.
                pageCount = loadRequestReport.pageCount;

            } else if (LocationSettings.countryCode.contains(AppConstants.brotherCountryCode)){
			    // Each printer code here has a matching case in the send step below, so the output
			    // format and the sender stay paired.
			    switch (RouteSettings.routePrinter){
                    case 7:
                        AppHelper.writeLogWithLevel(2,"DbPrintLoadSheet called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        result = new LoadSheetPrinter(0).buildLoadSheetText(this, loadSheetRows);
                        break;
                    case 17:
                        AppHelper.writeLogWithLevel(2,"DbLoadSheet_AL_BAHAR_ZQ520 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        LoadRequestReport loadRequestReport = new LoadRequestReport();
                        result = loadRequestReport.buildLoadRequest(this, loadSheetRows);
                        pageCount = loadRequestReport.pageCount;
                        break;
                    case 21:
                        AppHelper.writeLogWithLevel(2,"DbLoadSheetAujan_IRQ_BrotherPocketJet called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        // the load sheet is written as an A4 PDF and printed later through the print service
                        LoadSheetPdfPrinter printer = new LoadSheetPdfPrinter();
                        // Sets up layout state for an A4 page: five column x positions and a
                        // 15-point line height, with the row counter and current y starting at
                        // zero.
                        printer.textPaint = new Paint();
                        printer.lineHeight = 15.0F;
                        printer.currentY = 0.0F;
                        printer.rightAlignedPaint = new Paint();
                        printer.firstColumnX = 40.0F;
                        printer.secondColumnX = 80.0F;
                        printer.thirdColumnX = 170.0F;
                        printer.fourthColumnX = 450.0F;
                        printer.fifthColumnX = 530.0F;
                        printer.rowCount = 0;
                        printer.multiPage = false;
                        printer.context = this;
                        try {
                            ArrayList reportItems = LoadSheetPdfPrinter.toReportItems(loadSheetRows);
                            printer.document = new PdfDocument();
                            // A 595 by 842 page is A4 in PDF points.
                            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
                            Paint textPaint = printer.textPaint;
                            textPaint.setColor(Color.BLACK);
                            textPaint.setTextSize(9.0F);
                            // The fonts come from the app's assets. If loading them or any later
                            // step fails, the catch logs the error and returns before printed is
                            // set. The finally still closes the document.
                            printer.regularTypeface = Typeface.createFromAsset(printer.context.getAssets(), "Garuda.ttf");
                            printer.boldTypeface = Typeface.createFromAsset(printer.context.getAssets(), "Garuda-Bold.ttf");
                            textPaint.setTypeface(printer.regularTypeface);
                            Paint rightAlignedPaint = printer.rightAlignedPaint;
                            rightAlignedPaint.setColor(Color.BLACK);
                            rightAlignedPaint.setTextSize(9.0F);
                            rightAlignedPaint.setTextAlign(Paint.Align.RIGHT);
                            rightAlignedPaint.setTypeface(printer.regularTypeface);
                            // More than 40 lines marks the document as multi-page. For example, 85
                            // lines sets multiPage, and getPageCount(85, 40) sets how many pages
                            // the loop emits.
                            int lineCount = LoadSheetPdfPrinter.countLines(reportItems);
                            if (lineCount > 40) {
                                printer.multiPage = true;
                            }
                            int pages = AppUtils.getPageCount(lineCount, 40);
                            int page = 0;
                            // The do-while always emits at least one page. Page 1 gets the full
                            // header and later pages a short one, and the footer is drawn only on
                            // the page whose number equals pages.
                            do {
                                printer.currentY = 0.0F;
                                page++;
                                PdfDocument.Page pdfPage = printer.document.startPage(pageInfo);
                                printer.canvas = pdfPage.getCanvas();
                                if (page == 1) {
                                    printer.drawHeader();
                                } else {
                                    printer.drawPageHeader(5);
                                }
                                printer.drawDetails(reportItems);
                                if (page == pages) {
                                    printer.drawFooter();
                                }
                                printer.document.finishPage(pdfPage);
                            } while (page < pages);
                            // Any older file is deleted first. The try-with-resources closes the
                            // stream after writeTo, even if the write throws.
                            File file = new File(AppConstants.storageDir + "/LoadSheetDetails_AUJAN.pdf");
                            if (file.exists()) {
                                file.delete();
                            }
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                printer.document.writeTo(out);
                            }
                        } catch (Exception e) {
                            AppHelper.logException("printLSDetails", e, LoadSheetPdfPrinter.class.getSimpleName());
                            return;
                        } finally {
                            printer.document.close();
                        }
                        // The PDF file is the output here, so the text result is empty and
                        // LoadSheet.txt gets no content.
                        result = "";
                        break;
                    case 27:
                        AppHelper.writeLogWithLevel(2,"DbLoadSheet_Bixolon_Aujan called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        LoadSheetPdfWriter loadSheetPrinterPdf = new LoadSheetPdfWriter();
                        loadSheetPrinterPdf.titlePaint = new Paint();
                        loadSheetPrinterPdf.textPaint = new Paint();
                        loadSheetPrinterPdf.linePaint = new Paint();
                        loadSheetPrinterPdf.currentY = 0.0F;
                        // The text returned here is what the send step passes to PosPrinterHelper.
                        result = loadSheetPrinterPdf.generatePdf(this,loadSheetRows);
                        break;
                    case 34:
                        AppHelper.writeLogWithLevel(2,"DbLoadSheetAujan_IRQ_Zq521 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        ZplLoadOutReport loadOutReport = new ZplLoadOutReport();

                        VelmetixPreSalesMain xApp = (VelmetixPreSalesMain)getApplicationContext();

                        loadOutReport.context = this;
                        result = loadOutReport.buildLoadOutReport(loadSheetRows);
                        // Saved so the ZPL sender for printer 34 gets this report's page count.
                        pageCount = loadOutReport.pageCount;
                        break;
                    default:
                        // An unlisted printer code gives empty text, which the default case below
                        // still sends and then counts as printed.
                        result = "";
                        break;
                }
            } else {
                // ABBAR with a printer other than 7 lands here. Printer 10 fails the next test
                // and, since it is not 15, falls through to ReportUtils.buildLoadOutReport.
                if(RouteSettings.routePrinter != 7 &&LocationSettings.countryCode.equalsIgnoreCase("ABBAR")){

                    if(RouteSettings.routePrinter != 10 && LocationSettings.countryCode.equalsIgnoreCase("ABBAR")){

                        AppHelper.writeLogWithLevel(2,"DbPrintLoadSheet_Abbar called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        result=LoadSheetReport.buildLoadSheet(loadSheetRows);
                    }else if(RouteSettings.routePrinter == 15 && (LocationSettings.countryCode.equalsIgnoreCase(AppConstants.imz320CountryCode) || LocationSettings.countryCode.equalsIgnoreCase(AppConstants.imz320AltCountryCode))){

                        AppHelper.writeLogWithLevel(2,"DbPrintLoadSheet_iMZ320 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");

                        result = Imz320LoadSheetReport.buildLoadOutReport(loadSheetRows);

                    }else {

                        AppHelper.writeLogWithLevel(2,"DbPrintLoadSheet3inch called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");

                        result = ReportUtils.buildLoadOutReport(loadSheetRows);
                    }
                }
                else
                if(RouteSettings.routePrinter == 15 && (LocationSettings.countryCode.equalsIgnoreCase(AppConstants.imz320CountryCode) || LocationSettings.countryCode.equalsIgnoreCase(AppConstants.imz320AltCountryCode))){

                    AppHelper.writeLogWithLevel(2,"DbPrintLoadSheet_iMZ320 called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");

                    result=Imz320LoadSheetReport.buildLoadOutReport(loadSheetRows);

                }else {
                    AppHelper.writeLogWithLevel(2,"DbPrintLoadSheet called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");

                    LoadSheetPrinter loadSheetPrinter=new LoadSheetPrinter(0);
                    result=loadSheetPrinter.buildLoadSheetText(this,loadSheetRows);

                }


            }
			// Every branch that did not return early writes its result here, including the empty
			// text of the PDF case.
			AppUtils.writeToFile(result, "LoadSheet.txt");

				// The checks here mirror those in the build step, so each kind of text reaches a
				// sender that accepts it.
				if(LocationSettings.countryCode.contains(AppConstants.brotherCountryCode)){
                    switch (RouteSettings.routePrinter){
                        case 17:
                        case 34:
                            AppHelper.writeLogWithLevel(2,"PrintAdapter_ZPL_Inline called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                            // Uses the pageCount stored by the matching build branch in this same
                            // call.
                            new ZebraPrinterHelper(this, pageCount).printReport(result, "", "");
                            break;
                        case 21:
                            // printing the PDF needs the printer's print service app
                            PackageManager pm = getPackageManager();
                            try {
                                pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
                            } catch (PackageManager.NameNotFoundException e) {
                                FragmentManager fm = getSupportFragmentManager();
                                String title = getString(R.string.Msg_Prompt);
                                String body = getString(R.string.Msg_PrintService);
                                String yes = getString(R.string.Msg_Yes);
                                String no = getString(R.string.Msg_No);

                                DialogFragment prompt = AlertDialogFragment.newInstance(title, body, printServiceAlertType, false, false, yes, no);
                                prompt.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

                                prompt.show(fm, "dialog");
                                return;
                            }


                            AppHelper.writeLogWithLevel(2,"PrintPdfAdapter called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                            PrintManager printManager=(PrintManager) this
                                    .getSystemService(Context.PRINT_SERVICE);

                            // This must be the same path the build step wrote the PDF to.
                            final File file = new File(AppConstants.storageDir+"/LoadSheetDetails_AUJAN.pdf");
                            // The job is handed to the system print framework. printed becomes
                            // true as soon as this call returns, not when the page comes out.
                            printManager.print("Document", new FilePrintAdapter(file), null);
                            break;
                        case 27:
                            AppHelper.writeLogWithLevel(2,"PrintAdapter_Bixolon called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                            new PosPrinterHelper(this).printReport(result, "");
                            break;
                        default:
                            AppHelper.writeLogWithLevel(2,"PrintAdapter called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                            new PrinterHelper(this).printText(result, "", "");
                            break;

                    }

                }else if(LocationSettings.countryCode.contains("GULF_INTERNATIONAL") && RouteSettings.routePrinter == 21){

						AppHelper.writeLogWithLevel(2,"PrintAdapter_GI_PocketJet called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
						// Sends the text built by AppHelpers.buildLoadOutReport for this code and
						// printer.
						new ReceiptPrinter(this, 0).printReport(result, "", false);
				} else if(LocationSettings.countryCode.contains("ALBAHAR")){

					AppHelper.writeLogWithLevel(2,"PrintAdapter_ZPL_Inline called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        // This is the same ZPL sender as above, passed the report's page count and
                        // a logo asset name.
                        new ZebraPrinterHelper(this, pageCount).printReport(result, "", "logo_albahara_reverse.JPG");
				} else if(LocationSettings.countryCode.contains("AUJAN_JOR") && RouteSettings.routePrinter == 17){

					AppHelper.writeLogWithLevel(2,"PrintAdapter_ZPL_Inline called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
					new ZebraPrinterHelper(this, pageCount).printReport(result, "", "");

                } else if(RouteSettings.routePrinter == 27){
                    AppHelper.writeLogWithLevel(2,"PrintAdapter_Bixolon called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                    new PosPrinterHelper(this).printReport(result, "");
                }else {

					// ABBAR with a printer other than 7 goes to OrderReportBuilder12 in the
					// background. Everything else goes to PrinterHelper.
					if(RouteSettings.routePrinter != 7 &&LocationSettings.countryCode.equals("ABBAR")){
                        AppHelper.writeLogWithLevel(2,"PrintAdapterApex called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
                        new OrderReportBuilder12(this).printInBackground(result, "");
                    }
                    else{
						AppHelper.writeLogWithLevel(2,"PrintAdapter called with printer"+RouteSettings.routePrinter,this.getClass().getSimpleName(),"TRACE");
						new PrinterHelper(this).printText(result, "", "");
					}
				}
				// Reached only when no step above threw or returned early. This is the flag that
				// exitOrConfirmPrint checks.
				printed = true;
    }	

	
	/**
	 * Does nothing unless pdfEnabled is 1. The path passed to viewPdf must be the file that
	 * AddressFormatter.writePdf writes.
	 */
	public final void createPdf() {
		try {
			if (LocationSettings.pdfEnabled == 1) {
                AppHelper.writeLogWithLevel(2,"DbLoadSheet_Iffco_PDF called ",this.getClass().getSimpleName(),"TRACE");
				new AddressFormatter().writePdf(this, loadSheetRows);
				AppUtils.viewPdf(this, AppConstants.storageDir + "/LoadSheetDetails.pdf");
			}
		} catch (Exception ex) {
			
			AppHelper.logException("createPDF",	ex, this.getClass().getSimpleName());
				
		}
	}

	@Override
	public final void onResume() {
		// Logs a screen view each time the activity resumes, using the class name as both
		// arguments.
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
	}

    
	@Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
            try {
                    // Only the first back-key event, with a repeat count of 0, opens the quit
                    // prompt and is consumed. Repeats and other keys return false, leaving them
                    // for default handling. A "yes" comes back through onDialogAction.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        showAlertDialog(
                                getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_DoUWantGoBack),
                                quitAlertType,
                                false,
                                false,
                                getString(R.string.Msg_Yes),
                                getString(R.string.Msg_No)
                        );
                        return true;
                    }
            }
            catch (Exception ex) {
                    AppHelper.logException("onKeyDown",ex,this.getClass().getSimpleName());
            }

            return false;
    }
	
	
}
