/*
 * Builds a collection receipt as fixed-width plain text with CRLF line breaks.
 * buildCollectionReport stores the Android context in the shared context field. It then has
 * appendReceiptHeader write the branch, customer, route and receipt-number block, and has
 * appendPaymentDetails write the payment lines, the invoice allocation table, the total in words,
 * comments and signature lines. Both append methods read static settings and customer data, and
 * they cast context for DbCommon lookups, so it must be set first. Each step catches and logs its
 * own exceptions, so a failure leaves a partial receipt instead of throwing. The interface method
 * b casts the same context field to v.j1_2 and passes that object to a stored callback.
 */
package app.report;

import android.content.Context;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executor;

public final class CollectionReportBuilder2 implements androidx.camera.core.impl.k0_2
{
	/**
	 * Holds an Android Context while a receipt is built and a v.j1_2 instance when b runs. Each
	 * use casts it, so holding the other type makes that cast throw.
	 */
	public Object context;

	public CollectionReportBuilder2()
	{
	}

	public CollectionReportBuilder2(int i)
	{
	}

	/**
	 * Returns whatever text was built even if a step fails, because exceptions are logged here and
	 * the builder is still returned. paymentDtlsMap and invoiceDtlsMap go only to the payment
	 * section. collectionDtlsMap goes only to the header.
	 */
	public String buildCollectionReport(Context context, HashMap paymentDtlsMap, HashMap invoiceDtlsMap, HashMap collectionDtlsMap)
	{
		StringBuilder sb=new StringBuilder();

		try
		{
			AppHelper.writeLog(4, "generating collection text report ", "DbCommon");
			// Must be assigned before the append calls, which cast it to Context for the division
			// and message lookups.
			this.context = context;
			appendReceiptHeader(sb, collectionDtlsMap);
			// The header's last rule line has no line break of its own, so this CRLF ends it
			// before the payment table starts.
			sb.append("\r\n");
			appendPaymentDetails(sb,paymentDtlsMap,invoiceDtlsMap);
		}
		catch (Exception e) 
		{
			AppHelper.logException("generateCollectionReport",e, CollectionReportBuilder2.class.getSimpleName());
		}

		return sb.toString();
	}

	public void appendReceiptHeader(StringBuilder sb, HashMap<String,String> collectionDetailsMap)
	{
		try
		{
			// Customer fields come from static CustomerData, not from the maps, so the header
			// shows whichever customer is loaded when the receipt is built.
			String customerCode=CustomerData.customerCode;
			String customerName=CustomerData.customerName;
			// TransactionDateTime goes through AppUtils.formatDate with a day-first date-time
			// pattern and an English locale, which keeps digits and month handling independent of
			// the device language.
			String collectionDate=AppUtils.formatDate(collectionDetailsMap.get("TransactionDateTime"),new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
			String documentPrefix=collectionDetailsMap.get("DocumentPrefix");
			int documentNo=AppUtils.toInt(collectionDetailsMap.get("DocumentNumber"));
			String divisionCode=collectionDetailsMap.get("DivisionID");
			// The division code string is converted to an int only to look up its description
			// through the context set by buildCollectionReport.
			int divisionId=AppUtils.toInt(divisionCode);
			String divDescrp=DbCommon.getDivisionDescription(divisionId, (Context) context);

			// Every separator is four spaces of margin plus 55 dashes, the width the column
			// layouts below are built around.
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.replicateString(55, "-")+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.replicateString(25, " ")+"RECEIPT\r\n");
			sb.append("\r\n");

			// The address block, each line padded to 80 columns, appears only for this exact
			// company code, compared case-insensitively. Other codes go straight to the lines
			// below.
			if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_LEB"))
			{
				sb.append(AppUtils.padString(LocationSettings.locationName, 80, 'R'));
				sb.append("\r\n");
				sb.append(AppUtils.padString(LocationSettings.address, 80, 'R'));
				sb.append("\r\n");
				sb.append(AppUtils.padString(LocationSettings.city + " " + LocationSettings.state, 80, 'R'));
				sb.append("\r\n");
				sb.append(AppUtils.padString(LocationSettings.country, 80, 'R'));
				sb.append("\r\n");
				sb.append(AppUtils.padString("Tel: " + LocationSettings.phone, 80, 'R'));
				sb.append("\r\n");
				sb.append("\r\n");
			}

			// This is a substring match, not an equality check, and it is independent of the check
			// above. Any company code containing the marker gets the fixed company-name line.
			if (LocationSettings.companyCode.contains(AppConstants.companyCodeMarker))
			{
				sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("Company Name: EXAMPLE TRADING LTD", 80, 'R'));
				sb.append("\r\n");
			}

			// The BRANCH line is written for every company. The name is padded to 38 columns and
			// the phone to 19 columns with option 'L'.
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("BRANCH: " + LocationSettings.locationName, 38, 'R')+ AppUtils.padString("PHONE: " + LocationSettings.phone, 19, 'L')+"\r\n");

			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.replicateString(55, "-")+"\r\n");


			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("CUSTOMER: ", 10, 'R')+ AppUtils.padString(customerCode + " - " + customerName, 55, 'R')+"\r\n");

			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("TEL     : ", 10, 'R')+ AppUtils.padString(CustomerData.phone, 30, 'R') + AppUtils.padString("CONTACT NAME : " + CustomerData.contactPerson, 15, 'L')+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("ADDRESS : ", 10, 'R')+ AppUtils.padString(CustomerData.address1, 50, 'R')+"\r\n");
			// The second and third address lines are joined with no separator and indented 10
			// spaces so they sit under the ADDRESS value.
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.replicateString(10," ")+AppUtils.padString(CustomerData.address2+CustomerData.address3, 70, 'R')+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.replicateString(55, "-")+"\r\n");

			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("ROUTE NO: ", 10, 'R')+ AppUtils.padString(RouteSettings.routeCode, 5, 'R')+AppUtils.padString("SALESMAN: ", 10, 'R')+ AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 15, 'R')+ AppUtils.padString("DIVISION: "+divDescrp, 25, 'R')+"\r\n");
			// The receipt number is the prefix, a dash, then the integer document number. For
			// example, prefix RC and number 42 print as RC-42.
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("RECEIPT NO: ", 12, 'R')+AppUtils.padString(documentPrefix+"-"+documentNo,23,'R')+ AppUtils.padString("DATE: "+collectionDate,15,'R')+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.replicateString(55, "-"));
		}
		catch (Exception e) 
		{
			AppHelper.logException("generateCollectionHeader",e, CollectionReportBuilder2.class.getSimpleName());
		}

	}

	/**
	 * payMap must be keyed by Integer, with a HashMap of string fields per payment. invMap must be
	 * keyed by the invoice transaction id String, with a HashMap per invoice. HashMap iteration
	 * order is unspecified, so neither list is printed in a guaranteed order.
	 */
	public void appendPaymentDetails(StringBuilder sb,HashMap payMap,HashMap invMap)
	{


		try
		{
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("Payment", 7, 'R')+AppUtils.replicateString(3," ")+AppUtils.padString("Cheque", 6, 'R')+AppUtils.replicateString(8," ")+AppUtils.padString("Date", 6, 'R')+AppUtils.replicateString(3," ")+AppUtils.padString("Amount", 9, 'R')+AppUtils.padString("Bank & Branch", 13, 'R')+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(55, "-")+"\r\n");

			// payTotal sums only the payments that print a line. receivedComment collects the
			// Comment field of every printed payment and of every invoice into one string for the
			// comment block.
			double payTotal=0d;
			String receivedComment="";
			Iterator i=payMap.keySet().iterator();
			while (i.hasNext())
			{
				// A key of any other type makes this cast throw, and the catch then skips the rest
				// of the section, totals and signatures included.
				int payKey=(Integer)i.next();
				HashMap pDtls=(HashMap)payMap.get(payKey);
				// Payments whose type is not 1 or 2, and type-2 payments whose indicator is
				// neither C nor P, print nothing and add nothing to payTotal.
				int payTypCode=AppUtils.toInt((String)pDtls.get("TypeCode"));

				// type code 1: cash
				if(payTypCode==1)
				{
					String amt=(String)pDtls.get("Amount");
					// Double.valueOf throws on a missing or non-numeric Amount, which ends the
					// section through the catch.
					double amount =Double.valueOf(amt);

					// The amount is rounded by roundDecimal with StartupLoader.getVersion() as its
					// second argument, formatted, then padded to 13 columns with option 'L' after
					// 21 spaces.
					sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("CASH", 5, 'R')+AppUtils.replicateString(21," ")+ AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(amount,StartupLoader.getVersion())),13,'L')+"\r\n");

					// Cash comments are appended with no separator. Only post-dated cheques and
					// invoices insert a space first.
					receivedComment+=(String)pDtls.get("Comment");
					payTotal+=amount;
				}

				// type code 2: cheque, "C" current / "P" post-dated
				if(payTypCode==2 && ((String)pDtls.get("PaymentIndicator")).equals("C"))
				{
					String chkNo    = (String)pDtls.get("CheckNumber");
					String bankDtls = (String)pDtls.get("BankDetails");
					String chkDate  = AppUtils.formatDate((String)pDtls.get("CheckDate"),new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
					String amt=(String)pDtls.get("Amount");
					double amount =Double.valueOf(amt);
					receivedComment+=(String)pDtls.get("Comment");

					sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("CUR CHQ", 9, 'R')+AppUtils.padString(chkNo,15,'R') + AppUtils.padString(chkDate, 12, 'R')+AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(amount,StartupLoader.getVersion())), 6, 'L')+AppUtils.replicateString(2," ")+AppUtils.padString(bankDtls, 19, 'R')+"\r\n");
					payTotal+=amount;
				}

				if(payTypCode==2 && ((String)pDtls.get("PaymentIndicator")).equals("P"))
				{
					String chkNo    = (String)pDtls.get("CheckNumber");
					String bankDtls = (String)pDtls.get("BankDetails");
					// Post-dated cheque dates use a date-only pattern, as current cheques do.
					String chkDate  = AppUtils.formatDate((String)pDtls.get("CheckDate"),new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
					String amt=(String)pDtls.get("Amount");
					double amount =Double.valueOf(amt);

					sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("PD CHQ", 9, 'R') +AppUtils.padString(chkNo, 15, 'R') + AppUtils.padString(chkDate, 12, 'R')+AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(amount,StartupLoader.getVersion())),10,'L') + AppUtils.replicateString(2," ")+ AppUtils.padString(bankDtls,19,'R')+"\r\n");
					// The leading space keeps this comment apart from the text collected before
					// it.
					receivedComment+=" "+(String)pDtls.get("Comment");
					payTotal+=amount;
				}
			}

			sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(55, "-")+"\r\n");
			// This is the sum of all printed payment lines, not the invoice allocations totalled
			// further down.
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("Received with thanks the sum of ", 33, 'R')+AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(payTotal,StartupLoader.getVersion())), 25, 'R')+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("towards the following outstanding :", 35, 'R')+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(25,"-")+"\r\n");
			sb.append("\r\n");

			sb.append(AppUtils.replicateSpaces(4)+AppUtils.padString("Invoice No.",14,'R')+AppUtils.padString("Invoice Date",15,'R')+AppUtils.padString("Amount",8,'L')+AppUtils.padString("Paid",8,'L')+AppUtils.padString("Unpaid",9,'L')+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(55, "-")+"\r\n");

			// payDueTotal adds, per invoice, PaidAmount minus AlreadyPaid. For example, PaidAmount
			// 300 with AlreadyPaid 100 adds 200.
			double payDueTotal=0d;
			i=invMap.keySet().iterator();
			while (i.hasNext())
			{
				String invTxnId=(String)i.next();
				HashMap invDtls=(HashMap)invMap.get(invTxnId);
				
				String invDocPrefix = (String)invDtls.get("InvoicePrefix");
				receivedComment+=" "+(String)invDtls.get("Comment");
				String invDocNo = "";
				if(invDocPrefix!=null && !invDocPrefix.equalsIgnoreCase("null") && !invDocPrefix.contains("null") && invDocPrefix.length() > 0)
				{
					invDocNo = invDocPrefix;
				}		
				
				double payAmt   = AppUtils.toDouble((String)invDtls.get("PaidAmount"));
				double oldPayAmt   = AppUtils.toDouble((String)invDtls.get("AlreadyPaid"));
				double dueAmt   = AppUtils.toDouble((String)invDtls.get("BalanceAmount"));
				String invDate  = AppUtils.formatDate((String)invDtls.get("InvoiceDate"),new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

					// The first column prints the map key itself. Amount shows BalanceAmount plus
					// PaidAmount, Paid shows PaidAmount minus AlreadyPaid, and Unpaid shows
					// BalanceAmount. For example, balance 50, paid 300 and already paid 100 print
					// 350, 200 and 50.
					sb.append(AppUtils.replicateSpaces(4) +AppUtils.padString(invTxnId, 14, 'R')+ AppUtils.padString(invDate, 8, 'L')+AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(dueAmt + payAmt,StartupLoader.getVersion())), 14, 'L') + AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(payAmt - oldPayAmt,StartupLoader.getVersion())),10,'L') + AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(dueAmt,StartupLoader.getVersion())), 9, 'L')+"\r\n");

				payDueTotal = payDueTotal + payAmt - oldPayAmt;
			}


			sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(16," ")+AppUtils.replicateString(39, "-")+"\r\n" );
			sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(16," ")+AppUtils.padString("TOTAL", 5, 'R')+AppUtils.replicateString(8," ")+AppUtils.padString(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(payDueTotal,StartupLoader.getVersion())),17,'L')+"\r\n");

			sb.append("\r\n");

			// The rounded allocation total is spelled out in two parts. The whole part becomes
			// words, then each digit after the point is read out on its own. For example, 1250.75
			// becomes the words for 1250, " . ", then seven and five, upper-cased.
			double totAmt=AppUtils.roundDecimal(payDueTotal,StartupLoader.getVersion());
			int wholeNum=(int)Math.floor(totAmt);
			// Raising the scale to at least 1 makes sure a decimal point is present, so indexOf
			// does not return -1 for whole amounts. For example, 100.0 keeps the text 100.0 and
			// yields the single digit 0.
			String decimal=BigDecimal.valueOf(totAmt).setScale(Math.max(BigDecimal.valueOf(totAmt).scale(), 1)).toPlainString();
			decimal=decimal.substring(decimal.indexOf("."));
			decimal=decimal.replace(".","");

			String tTotal=AppHelper.numberToEnglishWords(wholeNum)+" . ";
			// Each character of the decimal part is turned into one word, so every element must be
			// a single digit for Integer.valueOf.
			String[] decmArr = decimal.split("");
			for(int n = 0; n < decmArr.length; n++)
			{
				tTotal = tTotal+AppHelper.numberToEnglishWords(Integer.valueOf(decmArr[n]))+" ";
			}
			tTotal=tTotal.toUpperCase();

			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("Total: ", 7, 'R')+AppUtils.padString(tTotal, 55, 'R')+"\r\n");

			// A missing Comment is concatenated as the text null, so if any payment or invoice
			// lacks one, the contains check hides the whole comment block.
			if(receivedComment!=null && !receivedComment.equalsIgnoreCase("null")&& !receivedComment.contains("null")&& receivedComment.length()>0)
			{
				int maxLen=80;

				// Only one break is inserted, at character 80, so the remainder can itself exceed
				// 80. For example, 130 characters print as lines of 80 and 50.
				if(receivedComment.length()>maxLen)
				{
					String firstLine=receivedComment.substring(0, maxLen);
					String otherLine=receivedComment.substring(maxLen);
					receivedComment=firstLine+"\r\n"+otherLine;
				}
				else
				{
					receivedComment=receivedComment+"\r\n";
				}

				sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(50, "-")+"\r\n");
				sb.append(receivedComment+"\r\n");
			}

			sb.append(AppUtils.replicateSpaces(4)+AppUtils.replicateString(50, "-")+"\r\n");

			// The closing message comes from DbCommon through the same context used for the
			// division lookup in the header.
			sb.append(DbCommon.getMessageText((Context) context)+"\r\n"+"\r\n");
			sb.append(AppUtils.replicateSpaces(4)+ AppUtils.padString("CUSTOMER SIGN:", 15, 'R')+AppUtils.replicateString(10,"_")+
					"  "+AppUtils.padString("SALESMAN SIGN:", 15, 'R')+AppUtils.replicateString(10,"_")+"\r\n");
			sb.append(AppUtils.replicateString(55," ") + "\r\n\r\n\r\n\r\n");
		}
		catch (Exception e) 
		{
			AppHelper.logException("generateCollectionDetails",e, CollectionReportBuilder2.class.getSimpleName());
		}

	}

	/**
	 * Under a lock on the v.j1_2 object's field a, copies its i and j fields and calls s.g() and
	 * i(). It then calls b on the copied i with that object, through the executor when j is set
	 * and on the calling thread otherwise. The call runs outside the lock, and nothing is called
	 * when i was null.
	 */
	@Override
	public void b(final androidx.camera.core.impl.l0_2 imageProxy) {
		final androidx.camera.core.impl.k0_2 imageCapture;
		final Executor executor;
		synchronized (((v.j1_2) context).a) {
			v.j1_2 reader = (v.j1_2) context;
			imageCapture = reader.i;
			executor = reader.j;
			reader.s.g();
			((v.j1_2) context).i();
		}
		if (imageCapture != null) {
			if (executor != null) {
				executor.execute(() -> imageCapture.b((v.j1_2) context));
			} else {
				imageCapture.b((v.j1_2) context);
			}
		}
	}
}
