/*
 * Renders a collection receipt into an Android PdfDocument and writes it to Collection.pdf in the
 * app storage directory. generatePdf creates the document, fonts and paints, opens the first page,
 * then calls drawLogo, printHeader and printCollectionDetails in that order. Each of these draws
 * on the shared canvas at the shared yPos cursor. advanceLine and advanceGap move that cursor
 * down, and when it reaches the page height they finish the page and start a new one, replacing
 * page and canvas. The fields therefore hold the state of one report at a time and are only
 * meaningful once generatePdf has started.
 */
package app.report;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.print.DbCommon;
import app.text.StringUtil;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class CollectionReceiptPdf{
public PdfDocument document;
public PdfDocument.Page page;
public Typeface regularFont;
public Typeface boldFont;
public String outputPath;
public Canvas canvas;
public PdfDocument.PageInfo pageInfo;
public VelmetixBaseActivity activity;
/**
 * Baseline of the next text row on the current page, in points from the top; the advance methods
 * move it down and reset it on a page break.
 */
public float yPos=0.0f;
public final Paint textPaint = new Paint();
/**
 * Repeat count passed to replicateString for each dashed separator row.
 */
public final int separatorLength=80;
/**
 * Right-aligned, so x marks where the text ends: labels ending at x=60 sit just left of the
 * English text that starts at x=70.
 */
public final Paint rightPaint=new Paint();
/**
 * Centered paint, used with x=297, about half of the 595-point page width, for the title.
 */
public final Paint centerPaint=new Paint();
/**
 * Draws the fixed address lines, the title, the receipt number and date, then the customer,
 * division, salesman and route rows. Document fields come from collectXml, and customer, salesman
 * and route values come from static holders. Each row pairs a right-aligned label ending at x=60
 * with left-aligned text from x=70, and each row ends with advanceLine, so a page break can fall
 * between any two rows.
 */
public final void printHeader(HashMap<String, String> collectXml){
    // The transaction time is reformatted as day/month/year with 24-hour time, under a fixed
    // English locale so the device locale does not change the output.
    String transactionDateTime=AppUtils.formatDate(collectXml.get("TransactionDateTime"),new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
    String DocumentPrefix=collectXml.get("DocumentPrefix");
    int DocumentNumber=AppUtils.toInt(collectXml.get("DocumentNumber"));
    int DivisionID=AppUtils.toInt(collectXml.get("DivisionID"));
    // The numeric division id is turned into its description through the database helper, with the
    // activity as context.
    String DivisionName=DbCommon.getDivisionDescription(DivisionID,activity);
        canvas.drawText("1st floor, Sample Trade Center, Example City", 10f,yPos, textPaint);
        advanceLine();  
        canvas.drawText("Tel : +000 00 0000000/0000000", 10f,yPos, textPaint);  
        advanceLine();  
        canvas.drawText("P.O.Box : 00000", 10f,yPos, textPaint);
        advanceLine();  
        canvas.drawText("C.R : 0000000000", 10f,yPos, textPaint);  
        advanceLine();  
        canvas.drawText("VAT Reg : 000000000000000", 10f,yPos, textPaint);  
        advanceLine();
        canvas.drawText("RECEIPT", 297f,yPos, centerPaint);  
        // The double step leaves a blank line under the title.
        advanceGap();  
        canvas.drawText("رقم الإيصال", 60f,yPos, rightPaint);
        // Prefix and number are joined by a hyphen, so prefix INV and number 42 print as INV-42.
        canvas.drawText("Receipt No "+DocumentPrefix+"-"+DocumentNumber, 70f,yPos, textPaint);
        // Right-aligned at x=590, so the date ends near the right edge of the page.
        canvas.drawText(StringUtil.concat("DATE ",transactionDateTime), 590f,yPos, rightPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(separatorLength, " - "), 10f,yPos, textPaint);  
        advanceLine();
        canvas.drawText(" رقم العميل", 60f,yPos, rightPaint);
        canvas.drawText("Customer Id:"+CustomerData.customerId, 70f,yPos, textPaint);
        advanceLine();
        canvas.drawText("سم العميل", 60f,yPos, rightPaint);
        canvas.drawText("Customer Name:"+CustomerData.contactPerson, 70f,yPos, textPaint);
        advanceLine();
        canvas.drawText("العنوان", 60f,yPos, rightPaint);
        canvas.drawText("Address:"+CustomerData.address1, 70f,yPos, textPaint);
        advanceLine();
        // This unlabelled continuation row joins address2 and address3 with no separator between
        // them.
        canvas.drawText(CustomerData.address2+CustomerData.address3, 70f,yPos, textPaint);
        advanceLine();
        canvas.drawText("القسم", 60f,yPos, rightPaint);
        canvas.drawText(StringUtil.concat("Division:",DivisionName), 70,yPos, textPaint);
        advanceLine();
        canvas.drawText("رقم المندوب", 60,yPos, rightPaint);
        canvas.drawText("Salesman Code:"+SalesmanRepository.salesmanCode +" - "+SalesmanRepository.getDisplayName(), 70,yPos, textPaint);
        advanceLine();
        canvas.drawText("رمز طريق العمل", 60,yPos, rightPaint);
        canvas.drawText("Route Code:"+RouteSettings.routeCode ,70,yPos, textPaint);
        advanceLine();  
}
/**
 * Draws the payment method, bank and cheque date, a table of invoices, the total in figures and in
 * words, and the signature lines. Any exception is logged, and the rest of the section is skipped,
 * leaving what was already drawn.
 */
public final void printCollectionDetails(HashMap<Integer, HashMap<String, String>> collectXmlDetails,HashMap<String, HashMap<String, String>> PaidInvoices){
        try{
    String paymentType="";
    String BankDetails="";
    String CheckDate="";
    // Every detail entry overwrites the same three strings, so the last matching entry wins.
    for(Integer key : collectXmlDetails.keySet()){
        HashMap<String, String> collectDetail=collectXmlDetails.get(key);
        // Type code 1 only sets the method to CASH and leaves the bank and date strings as they
        // were.
        if(AppUtils.toInt(collectDetail.get("TypeCode"))==1){
            paymentType="CASH";
        }
        // Type code 2 is split by PaymentIndicator: C prints the cheque date with its time, and
        // the P branch below prints the date only.
        if((AppUtils.toInt(collectDetail.get("TypeCode"))==2)&&(collectDetail.get("PaymentIndicator").equals("C"))){
            paymentType="CUR CHQ";
            BankDetails=collectDetail.get("BankDetails");
            CheckDate=AppUtils.formatDate(collectDetail.get("CheckDate"),new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
        }
        if((AppUtils.toInt(collectDetail.get("TypeCode"))==2)&&(collectDetail.get("PaymentIndicator").equals("P"))){
            paymentType="PD CHQ";
            BankDetails=collectDetail.get("BankDetails");
            CheckDate=AppUtils.formatDate(collectDetail.get("CheckDate"),new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
        }
    }
        canvas.drawText("طريقة الدفع",60f,yPos, rightPaint);
        canvas.drawText("Payment Menthod : "+paymentType,70f,yPos, textPaint);
        advanceLine();
        canvas.drawText("اسم البنك",60f,yPos, rightPaint);
        canvas.drawText("Bank Name : "+BankDetails,70f,yPos, textPaint);
        advanceLine();
        canvas.drawText("رقم الشيك",60f,yPos, rightPaint);
        canvas.drawText("Check Date : "+CheckDate,70f,yPos, textPaint);  
        advanceGap();  
        canvas.drawText("Invoice No.",10f,yPos, textPaint);
        canvas.drawText("Amount",170f,yPos, textPaint);
        canvas.drawText("Paid",350f,yPos, textPaint);
        canvas.drawText("Unpaid",590f,yPos, rightPaint);
        advanceLine();
        canvas.drawText("",10f,yPos, textPaint);
        canvas.drawText("كمية",170f,yPos, textPaint);
        canvas.drawText("دفع",350f,yPos, textPaint);
        canvas.drawText("غير مدفوع",590f,yPos, rightPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(separatorLength, " - "), 10f,yPos, textPaint);  
        advanceLine();  
    // Running total of only the amounts newly paid in this collection.
    double PaidAmountDetails=0.0;
    for(String invno : PaidInvoices.keySet()){
        HashMap<String, String> invDet=PaidInvoices.get(invno);
        double PaidAmount=AppUtils.toDouble(invDet.get("PaidAmount"));
        double AlreadyPaid=AppUtils.toDouble(invDet.get("AlreadyPaid"));
        double BalanceAmount=AppUtils.toDouble(invDet.get("BalanceAmount"));
        canvas.drawText(invno,10f,yPos, textPaint);
        // Amount is balance plus paid, and Paid is the newly paid part. With BalanceAmount 40,
        // PaidAmount 60 and AlreadyPaid 20, the row reads 100, 40 and 40.
        canvas.drawText(AppUtils.formatDecimal(BalanceAmount+PaidAmount),170f,yPos, textPaint);
        canvas.drawText(AppUtils.formatDecimal(PaidAmount-AlreadyPaid),350f,yPos, textPaint);
        canvas.drawText(AppUtils.formatDecimal(BalanceAmount),590f,yPos, rightPaint);
        advanceLine();
        PaidAmountDetails=PaidAmountDetails+PaidAmount-AlreadyPaid;
    }
        canvas.drawText(AppUtils.replicateString(separatorLength, " - "), 10f,yPos, textPaint);	
        advanceLine();
        canvas.drawText("Total Amount : "+AppUtils.formatDecimal(PaidAmountDetails)+"/- SAR",10f,yPos, textPaint);
        advanceLine();
    // The total is parsed back from its formatted string, so the words match the printed figure.
    double TtAmount=Double.parseDouble(AppUtils.formatDecimal(PaidAmountDetails));
    // The whole part, for example 125 from 125.5, is spelled out as one number.
    int AmtVal=(int)Math.floor(TtAmount);
    // The plain form drops trailing zeros, so 125.50 becomes "125.5" and decVal becomes "5". A
    // whole amount such as 125.0 gives "0".
    String intVal = BigDecimal.valueOf(TtAmount).setScale(Math.max(BigDecimal.valueOf(TtAmount).scale(), 1)).toPlainString();
    // Keeps the text from the decimal point onward, for example ".5".
    intVal = intVal.substring(intVal.indexOf("."));
    String decVal = intVal.replace(".", "");
    String txt = AppHelper.numberToEnglishWords(AmtVal)+" . ";
    // decimal digits are spelled out one by one
    String[] arr = decVal.split("");
    // Each digit goes to numberToEnglishWords on its own, so 125.25 is followed by the words for 2
    // and then 5. Empty pieces from the split are skipped.
    for(int i = 0; i<arr.length; i++)
        if (arr[i].length() > 0) txt += (AppHelper.numberToEnglishWords(Integer.valueOf(arr[i])))+" ";
    String Total = "Total Amount in Words : " +txt.toUpperCase(); 
    // wrapText breaks the sentence at width 65, and the split accepts both LF and CRLF line
    // endings.
    Total = AppUtils.wrapText(65, Total);
        String[] arry = Total.split("\\r?\\n");
        // The first wrapped line starts at the left margin. Each later line first moves down one
        // row and then starts at x=230, which indents the continuation lines.
        for (int k = 0; k<=arry.length-1; k++) {
            float xPos =0f;
            if(k==0) xPos =10f;
            else { advanceLine(); xPos =230f; }
            canvas.drawText(arry[k],xPos,yPos, textPaint);
	  }	  
        advanceGap();
        canvas.drawText("Remarks:"+AppUtils.replicateString(50,"_"),10f,yPos, textPaint);
        advanceGap();
        canvas.drawText("CUSTOMER SIGN:"+AppUtils.replicateString(10,"_"),10f,yPos, textPaint);
        canvas.drawText("SALESMAN SIGN:"+AppUtils.replicateString(10,"_"),330f,yPos, textPaint);
        advanceLine();
 }catch(Exception ex){
 AppHelper.logException("generateCollectionDetails",ex,CollectionReceiptPdf.class.getSimpleName());
 }
} 
/**
 * Moves the cursor down one 15-point row. At or past 870, the page height set in generatePdf, it
 * finishes the page, opens a new one with the same page info and restarts at y=20. Because canvas
 * is replaced here, every drawing call reads the field again rather than keeping a local copy.
 */
public final void advanceLine() {  
    yPos += 15f;  
    if (yPos >= 870f) {
        document.finishPage(page);
        yPos = 20f;
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
    }
} 
/**
 * Moves down two rows, 30 points, with the same page-break rule; from y=850 it reaches 880, so
 * drawing continues at y=20 on a new page.
 */
public final void advanceGap() {  
    yPos = 15f*2 + yPos;  
    if (yPos >= 870f) {
        document.finishPage(page);
        yPos = 20f;
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
    }
}
/**
 * Copies the logo asset into the storage directory, then decodes it from that file scaled to 200
 * by 80 and draws it at the cursor. A failure in copying or decoding is logged, and the header is
 * then drawn from the current cursor.
 */
public final void drawLogo(){
    try{
        InputStream pngStream=null;
        AssetManager assetMan=activity.getAssets();
        pngStream=assetMan.open("logo_bhtco.png");  
       	File outFile=new File(AppConstants.storageDir+"/logo_bhtco.png");
			// Removes any earlier copy before the new stream writes the file.
			if(outFile.exists()) outFile.delete();
        OutputStream fos=new FileOutputStream(outFile);
        // Copies in 1 KB chunks until read reports no more bytes.
        byte[] buff=new byte[1024];
        int len;
        while((len=pngStream.read(buff))>0)
            fos.write(buff,0,len);
        fos.close();pngStream.close();  
		String logoPath=AppConstants.storageDir+"/logo_bhtco.png";
            if(logoPath!=null&&logoPath.length()>0&&!logoPath.trim().equals("")){
            File f = new File(logoPath);
            if(f.exists()){
                Paint paint = new Paint();  
                Bitmap bitmapChartImg = AppUtils.decodeScaledBitmap(200,80,logoPath);
                canvas.drawBitmap(bitmapChartImg, 10f, yPos, paint);  
                // Reserves 110 points for the image, plus one more row through advanceLine, which
                // may also break the page.
                yPos+=110f;
                advanceLine();
            }
            }
           }catch(Exception ex){
        AppHelper.logException("printLogo",ex, CollectionReceiptPdf.class.getSimpleName());
    } 
}
/**
 * Builds the whole receipt and returns outputPath. Any exception is logged, and the return value
 * is then whatever outputPath already holds.
 */
public final String generatePdf(VelmetixBaseActivity activityCtx,HashMap<Integer, HashMap<String, String>> collectXmlDetails,HashMap<String, HashMap<String, String>> PaidInvoices,HashMap<String, String> collectXml){
    try{  
        activity=activityCtx;
        document=new PdfDocument();  
        regularFont = Typeface.createFromAsset(activity.getAssets(),"Garuda.ttf");
	    boldFont = Typeface.createFromAsset(activity.getAssets(),"Garuda-Bold.ttf");
        // Pages are 595 by 870 points, and 870 is also the limit tested by advanceLine and
        // advanceGap, so the two must change together.
        pageInfo=new PdfDocument.PageInfo.Builder(595,870,1).create();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(9f);
			textPaint.setTypeface(regularFont);

		rightPaint.setColor(Color.BLACK);
	        rightPaint.setTextSize(9f);
			rightPaint.setTextAlign(Paint.Align.RIGHT);
			rightPaint.setTypeface(regularFont);
		
			centerPaint.setTypeface(boldFont);		
			centerPaint.setTextAlign(Paint.Align.CENTER); 
			centerPaint.setTypeface(boldFont);
        
        // The first page must be open before the draw methods run, because they use page and
        // canvas directly.
        page=document.startPage(pageInfo);
        canvas=page.getCanvas();
	drawLogo();
        printHeader(collectXml);
        printCollectionDetails(collectXmlDetails,PaidInvoices);
        // Finishes whichever page is current, which after page breaks may be a later page than the
        // first.
        document.finishPage(page);  
        String PathName="/Collection.pdf";
        outputPath=AppConstants.storageDir+PathName;
        File fn = new File(outputPath);
        try{
            if(fn.exists()) fn.delete();
            else fn.createNewFile();
            FileOutputStream out = new FileOutputStream(fn);
            try{
                // writeTo streams every finished page, and the finally block closes the file
                // stream even if writing throws.
                document.writeTo(out);
            }finally{
                out.close();
            }
        }catch(IOException ie){
            ie.printStackTrace();
        }
        // After close the document cannot be written to again, so a new one is created on each
        // call.
        document.close();
    }catch(Exception ex){
    AppHelper.logException("generateOrderReport",ex, CollectionReceiptPdf.class.getSimpleName());
    }
    return outputPath;
}  	
}
