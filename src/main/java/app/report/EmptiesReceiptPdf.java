/*
 * Builds a GOD or ROD empties receipt as a PDF for a single transaction. generateReport loads the
 * item rows from the local database through loadDetails, then draws a header and an item table
 * ending with a total in rupees and paisa. All drawing goes to the one page opened in
 * generateReport, since advanceLine only moves the yPos cursor and never starts another page.
 * grandTotal is reset in generateReport and summed in printItems, and the file name is ROD for
 * type 4 and GOD otherwise.
 */
package app.report;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class EmptiesReceiptPdf{
public PdfDocument document;
public PdfDocument.Page page;  
public PdfDocument.PageInfo pageInfo;
public Typeface regularFont;
public Typeface boldFont;
public String outputPath;
public Canvas canvas;
/**
 * Height in points of one row; the header also steps by two or three rows at a time.
 */
public final float lineSpacing=15.0f;
public float yPos=0.0f;
public final Paint paint = new Paint();
public final Paint rightPaint=new Paint();
public final float marginX=20.0f;
/**
 * X positions of the rate, quantity, words-row total and line total columns, in points from the
 * left edge.
 */
public final float rateX=350.0f;
public final float quantityX=425.0f;
public final float totalX=470.0f;
public final float lineTotalX=500.0f;
/**
 * grandTotal is added to in printItems and is reset to zero at the start of each report.
 */
public double rate,quantity,lineTotal,grandTotal;
/**
 * Rows from the most recent loadDetails call.
 */
public ArrayList<EmptiesDetails> details; 
public Empties empties=null;
/**
 * Stores the form used for assets, strings and the database; generateReport sets it again from its
 * argument.
 */
public EmptiesReceiptPdf(Empties emptiesForm){
this.empties=emptiesForm;
}
/**
 * Moves the cursor down one row, without any page check.
 */
public final void advanceLine(){
yPos+=lineSpacing;
}
/**
 * Type 4 gives an ROD receipt, and any other value gives GOD. transactionKey is both the lookup
 * key and the printed receipt number. Errors are logged, and the written path is left in
 * outputPath.
 */
public final void generateReport(Empties emptiesForm,int type,String transactionKey){
try{  
    empties=emptiesForm;
    details = loadDetails(transactionKey);
    document=new PdfDocument();  
    // 595 by 842 points is A4 portrait.
    pageInfo=new PdfDocument.PageInfo.Builder(595, 842, 1).create();
    pageInfo.getPageWidth();  
    pageInfo.getPageHeight();
    paint.setColor(Color.BLACK);
    paint.setTextSize(9f);
    regularFont = Typeface.createFromAsset(empties.getAssets(),"Garuda.ttf");
    boldFont = Typeface.createFromAsset(empties.getAssets(),"Garuda-Bold.ttf");
    paint.setTypeface(regularFont);
    rightPaint.setColor(Color.BLACK);
    rightPaint.setTextSize(9f);
    rightPaint.setTextAlign(Paint.Align.RIGHT);
    rightPaint.setTypeface(regularFont);  
    // Resets the cursor and total because the instance keeps them from any earlier report.
    yPos=0f;  
    grandTotal=0;
    page=document.startPage(pageInfo);  
    canvas=page.getCanvas();
    String PathName="";
    if(type==4) PathName="/ROD Receipt.pdf";
    else PathName="/GOD Receipt.pdf";
    printHeader(type,transactionKey);  
    printItems(details);
    document.finishPage(page);  
    outputPath=AppConstants.storageDir+PathName;  
    File fn = new File(outputPath);
    try{
	   if(fn.exists()) fn.delete();
	   else fn.createNewFile();  
	    // try-with-resources closes the stream after writeTo, even on failure.
	    try(FileOutputStream fos=new FileOutputStream(fn)){document.writeTo(fos);}
    }catch(IOException ie){ie.printStackTrace();}
    document.close();
}catch(Exception ex){AppHelper.logException("generateGODReportForPDF", ex, EmptiesReceiptPdf.class.getSimpleName());}
}     
/**
 * Draws the title, the location block, the outlet block, the receipt number and date, and the item
 * table headings. Drawing starts three rows below the cursor, and errors are logged, leaving a
 * partly drawn header.
 */
public final void printHeader(int type,String transactionKey){  
    try{
    Paint centerPaint=new Paint();
    centerPaint.setTypeface(boldFont);		
    centerPaint.setTextAlign(Paint.Align.CENTER); 
    // The later setTypeface call wins, so centered text uses the regular font.
    centerPaint.setTypeface(regularFont);
    yPos+=lineSpacing*3;  
    String title="GOD Receipt";
    if(type==4)
	title="ROD Receipt";
    // x=297 is about half of the 595-point page width, so the centered text sits mid-page.
    canvas.drawText(title, 297.0f, yPos, centerPaint);
    yPos+=lineSpacing*2;  
    canvas.drawText(AppUtils.replicateString(185,"-"), marginX, yPos, paint);
    advanceLine();
    String LocationName=LocationSettings.locationName;
    canvas.drawText(LocationName, 297.0f, yPos, centerPaint);
    advanceLine(); 
    String Address=LocationSettings.address;
    canvas.drawText(Address, 297.0f, yPos, centerPaint);
    advanceLine();
    String GSTNumber=LocationSettings.gstNumber;
    canvas.drawText("DIST GSTIN: "+GSTNumber, 297.0f, yPos, centerPaint);
    advanceLine();
    canvas.drawText(AppUtils.replicateString(185,"-"), marginX, yPos, paint);
    advanceLine();
    String outletname="OutletName: "+CustomerData.customerCode+" - "+CustomerData.customerName;
    outletname=AppUtils.padString(outletname, 50, 'R');
    canvas.drawText(outletname, marginX, yPos, paint);
    advanceLine();
    String address="OutletAddress: "+CustomerData.address1+" - "+CustomerData.address2;
    address=AppUtils.padString(address,50, 'R');
    canvas.drawText(address, marginX, yPos, paint);
    advanceLine();  
    String address1=CustomerData.address3;
    address1=AppUtils.padString(address1,50, 'R');
    canvas.drawText(address1, marginX, yPos, paint);
    advanceLine();
    // The outlet GST number is looked up by customer id, and a null result prints the label with
    // nothing after it.
    String gstNumber=CustomerData.getCustomerGstNumber(CustomerData.customerId,empties);
    gstNumber="Outlet GST No: "+((gstNumber!=null)?gstNumber:"");gstNumber=AppUtils.padString(gstNumber,50,'R');
    canvas.drawText(gstNumber, marginX, yPos, paint); 
    yPos+=lineSpacing*2;  
    String InvoiceNo="Receipt No: "+transactionKey;
    InvoiceNo=AppUtils.padString(InvoiceNo, 20, 'R');
    canvas.drawText(InvoiceNo, marginX, yPos, paint);  
    String Date="Date: "+AppUtils.formatCurrentDate("dd/MM/yyyy");
    Date=AppUtils.padString(Date, 30, 'R');
    // The date shares the receipt number's row, starting at the quantity column.
    canvas.drawText(Date, quantityX, yPos, paint);
    advanceLine();  
    canvas.drawText(AppUtils.replicateString(185,"-"), marginX, yPos, paint);
    advanceLine();
    String ItemDetails="Item Details ";
    ItemDetails=AppUtils.padString(ItemDetails, 20, 'R');
    canvas.drawText(ItemDetails, marginX, yPos, paint);
    advanceLine();
    canvas.drawText(AppUtils.replicateString(185,"-"), marginX, yPos, paint);
    advanceLine();
    canvas.drawText("Item Name", marginX, yPos, paint);  
    canvas.drawText("Rate", rateX, yPos, paint);
    canvas.drawText("Qty(EA)", quantityX, yPos, paint); 
    canvas.drawText("Total", lineTotalX, yPos, paint);
    advanceLine(); 
    canvas.drawText(AppUtils.replicateString(185,"-"), marginX, yPos, paint);
    advanceLine();
 }catch(Exception ex){AppHelper.logException("generateHeader", ex, EmptiesReceiptPdf.class.getSimpleName());}
}         
/**
 * For each row, the line total is unit price times quantity, for example 12.5 × 4 = 50.0, and it
 * is added to grandTotal. String.valueOf prints doubles with at least one decimal, so 50 shows as
 * 50.0.
 */
public final void printItems(ArrayList<EmptiesDetails> list){
try{  
	for (EmptiesDetails details : list){  
        String itemName = details.itemName;
		rate=details.unitPrice;
		quantity=details.quantity;
        lineTotal=rate*quantity;
        grandTotal+=lineTotal;
		canvas.drawText(itemName, marginX, yPos, paint);  
	    canvas.drawText(String.valueOf(rate), rateX, yPos, paint);
        canvas.drawText(AppUtils.convertDoubleToStrTrimZero(quantity, 0), quantityX, yPos, paint);  
	    canvas.drawText(String.valueOf(lineTotal), lineTotalX, yPos, paint);
        advanceLine();  
	}	  
	canvas.drawText(AppUtils.replicateString(185,"-"), marginX, yPos, paint);
	advanceLine();
    String TotalAmt="Total Amount :      "+ String.valueOf(grandTotal);
    canvas.drawText(TotalAmt, quantityX, yPos, paint);
    advanceLine();
    canvas.drawText(AppUtils.replicateString(185,"-"), marginX, yPos, paint);	 
    // The total is rounded by roundValue, with StartupLoader.version as its second argument,
    // before it is split into rupees and paisa.
    double Amount=AppUtils.roundValue(grandTotal, StartupLoader.version);  
    // Rupees are the floor of the rounded amount, taken as an absolute value.
    int AmtVal=Math.abs((int)Math.floor(Amount));
    double decV=AppUtils.roundDecimal(Amount-Math.floor(Amount), StartupLoader.version);
    // The rounded fraction is scaled by 100 and rounded to the nearest paisa.
    double decF=decV*100.0;
    // For 123.45 the fraction is about 0.45, so decF is near 45.0, and Math.round gives 45 even
    // when the product is 44.9999.
    int decVal=(int)Math.round(decF);
    String AmtInWord = (AppHelper.numberToEnglishWords(AmtVal)+" Rupees AND " + AppHelper.numberToEnglishWords(decVal) + " Paisa ONLY").toUpperCase();
    advanceLine();
    canvas.drawText(AmtInWord, marginX, yPos, paint);  
    // The grand total in figures is repeated on the words row at the total column.
    canvas.drawText(String.valueOf(grandTotal), totalX, yPos, paint);  
    advanceLine();  
    canvas.drawText(AppUtils.replicateString(185,"-"),marginX, yPos,paint);
    advanceLine();  
    canvas.drawText(" Signature : ",marginX,yPos, paint);
 }catch(Exception ex){AppHelper.logException("generateOrderHeader", ex, EmptiesReceiptPdf.class.getSimpleName());}
}
/**
 * Returns the name, quantity and price of every detail row whose header has ExternalDocNo equal to
 * the key. Details are joined to headers on route, visit and transaction keys, and to products for
 * the names. The list is empty when nothing matches or when an error is logged.
 */
public final ArrayList<EmptiesDetails> loadDetails(String transactionKey){
ArrayList<EmptiesDetails> details = new ArrayList<>();
try{
String cols = "P.ItemDescription,P.ItemDescriptionA";
String langCol= "ItemDescription";
// quotes are doubled so the key cannot break out of the SQL literal
String safeKey = transactionKey == null ? null : transactionKey.replace("'", "''");
String query="SELECT "+cols+","
                +"ETD.ItemQuantity,"
                +"ETD.ItemPrice "
                +"FROM RtCstEmptiesTrnDetail AS ETD "
                +"INNER JOIN RtCstEmptiesTrnHeader AS ETH "
                +"ON ETD.RouteKey = ETH.RouteKey "
                +"AND ETD.VisitKey = ETH.VisitKey "
                +"AND ETD.TransactionKey = ETH.TransactionKey "
                +"INNER JOIN RtProduct AS P "
                +"ON P.ItemNumber = ETD.ItemNumber "
                +"WHERE ETH.ExternalDocNo = '"+safeKey+"'";
  // The application context must be VelmetixPreSalesMain to reach its database.
  Cursor c=((VelmetixPreSalesMain)empties.getApplicationContext()).database.executeQuery(query);
String language = AppHelper.language;
  // A non-empty language that differs from the English label string selects the ItemDescriptionA
  // column instead of ItemDescription.
  if(language!=null&&language.length()!=0 && !AppHelper.language.equalsIgnoreCase(empties.getString(R.string.LblText_English)))	    langCol="ItemDescriptionA";
  // moveToFirst is false for an empty result, so the loop is skipped and the list stays empty.
  if(c!=null&&c.moveToFirst()){
        do{
                        EmptiesDetails empDetail=new EmptiesDetails();
			empDetail.unitPrice=c.getDouble(c.getColumnIndexOrThrow("ItemPrice"));
			empDetail.quantity=c.getDouble(c.getColumnIndexOrThrow("ItemQuantity"));			
			empDetail.itemName=c.getString(c.getColumnIndexOrThrow(langCol));
			details.add(empDetail);
        }while(c.moveToNext());
    }
  // The cursor is closed only on this normal path; an exception thrown before it goes straight to
  // the log.
  if(c!=null) c.close();
}catch(Exception ex){AppHelper.logException("generateHeader", ex, EmptiesReceiptPdf.class.getSimpleName());}
	return details;
}
}
