/*
 * Builds a fixed-width plain-text collection receipt with CR-LF line endings and a ten-space left
 * margin on most lines. generateReport stores the activity in host, then appendHeader writes the
 * branch, customer, route and receipt-number block from the transaction map and static settings.
 * appendCollectionDetails then writes the payment rows, the invoice table, the total in figures
 * and words, comments and signature lines. Each append step catches and logs its own exceptions,
 * so a failure keeps the text written so far and the caller still gets a string. The same host
 * field also backs the supplier and future-callback methods, which cast it to other types.
 */
package app.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Surface;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesQueries;
import app.data.SalesmanRepository;
import app.print.DbCommon;
import camera.SurfaceHolder2;
import capture.Dispatcher;
import com.google.common.util.concurrent.FutureCallback;
import app.util4.AppHelper;
import app.util4.AppUtils;
import util.stream.ValueSupplier;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class ReceiptGenerator implements ValueSupplier, FutureCallback
{
	/**
	 * Shared by every method: cast to FragmentActivity for the receipt text, to Context in get and
	 * to SurfaceHolder2 in onSuccess, so it must hold an object of the type the called method
	 * expects.
	 */
	public Object host;

	public ReceiptGenerator(Object host) {
		this.host = host;
	}

	/**
	 * payments maps Integer keys to per-payment string maps; invoices maps invoice-number strings
	 * to per-invoice maps. Row order follows HashMap iteration, not insertion order.
	 */
	public void appendCollectionDetails(StringBuilder builder, HashMap payments, HashMap invoices) {
		try {
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.padString("Payment", 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Cheque", 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Date", 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Amount", 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Bank & Branch", 20, 'R') + "\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.replicateString(80, "-"));
			builder.append("\r\n");
			Iterator paymentIterator = payments.keySet().iterator();
			// comments gathers payment and invoice comments for the block near the end;
			// receivedTotal sums only payments that produce a row.
			String comments = "";
			double receivedTotal = 0.0D;

			while (paymentIterator.hasNext()) {
				HashMap payment = (HashMap) payments.get((Integer) paymentIterator.next());
				// TypeCode 1 prints as cash, with 31 spaces covering the gap and the Cheque and
				// Date columns (1 + 14 + 1 + 14 + 1), so the amount lines up under Amount.
				if (AppUtils.toInt((String) payment.get("TypeCode")) == 1) {
					// Double.valueOf throws on a missing or non-numeric Amount; the catch at the
					// end of the method then stops the rest of the receipt from being written.
					double amount = Double.valueOf((String) payment.get("Amount"));
					receivedTotal += amount;
					builder.append(AppUtils.replicateString(10, " "));
					builder.append(AppUtils.padString("CASH", 14, 'R') + AppUtils.replicateString(31, " ") + AppUtils.padString(AppUtils.formatDecimal(amount), 14, 'R'));
					builder.append("\r\n");
					// Cash and current-cheque comments are joined with no separator, while
					// post-dated and invoice comments get a leading space.
					comments = comments + (String) payment.get("Comment");
				}

				// Current and post-dated cheques show the date only.
				if (AppUtils.toInt((String) payment.get("TypeCode")) == 2 && ((String) payment.get("PaymentIndicator")).equals("C")) {
					String chequeNumber = (String) payment.get("CheckNumber");
					String bankDetails = (String) payment.get("BankDetails");
					String chequeDate = AppUtils.formatDate((String) payment.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
					double amount = Double.valueOf((String) payment.get("Amount"));
					receivedTotal += amount;
					comments = comments + (String) payment.get("Comment");
					builder.append(AppUtils.replicateString(10, " "));
					builder.append(AppUtils.padString("CUR CHQ", 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(chequeNumber, 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(chequeDate, 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(AppUtils.formatDecimal(amount), 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(bankDetails, 20, 'R'));
					builder.append("\r\n");
				}

				// Type 2 with indicator P prints as PD CHQ; a type 2 row with any other indicator,
				// or any other TypeCode, adds no row and nothing to receivedTotal.
				if (AppUtils.toInt((String) payment.get("TypeCode")) == 2 && ((String) payment.get("PaymentIndicator")).equals("P")) {
					String chequeNumber = (String) payment.get("CheckNumber");
					String bankDetails = (String) payment.get("BankDetails");
					String chequeDate = AppUtils.formatDate((String) payment.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
					double amount = Double.valueOf((String) payment.get("Amount"));
					receivedTotal += amount;
					builder.append(AppUtils.replicateString(10, " "));
					builder.append(AppUtils.padString("PD CHQ", 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(chequeNumber, 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(chequeDate, 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(AppUtils.formatDecimal(amount), 14, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(bankDetails, 20, 'R'));
					builder.append("\r\n");
					comments = comments + " " + (String) payment.get("Comment");
				}
			}

			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.replicateString(80, "-"));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.padString("Received with thanks the sum of ", 33, 'R') + AppUtils.padString(AppUtils.formatDecimal(receivedTotal), 25, 'R'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.padString("towards the following outstanding :", 35, 'R'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.replicateString(25, "-"));
			builder.append("\r\n");
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.padString("Invoice No.", 16, 'R') + AppUtils.padString("Invoice Date", 16, 'L') + AppUtils.padString("Amount", 16, 'L') + AppUtils.padString("Paid", 16, 'L') + AppUtils.padString("Unpaid", 16, 'L'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.replicateString(80, "-"));
			builder.append("\r\n");
			Iterator invoiceIterator = invoices.keySet().iterator();
			double paidTotal = 0.0D;

			while (invoiceIterator.hasNext()) {
				// Invoice keys are the printed invoice numbers.
				String invoiceNumber = (String) invoiceIterator.next();
				HashMap invoice = (HashMap) invoices.get(invoiceNumber);
				String invoicePrefix = (String) invoice.get("InvoicePrefix");
				comments = comments + " " + (String) invoice.get("Comment");
				if (invoicePrefix != null && !invoicePrefix.equalsIgnoreCase("null") && !invoicePrefix.contains("null")) {
					invoicePrefix.length();
				}

				// Amount is balance plus paid, and Paid is this collection's share: for PaidAmount
				// 600, AlreadyPaid 200 and BalanceAmount 400 the row shows 1000, 400 and 400.
				double paidAmount = AppUtils.toDouble((String) invoice.get("PaidAmount"));
				double alreadyPaid = AppUtils.toDouble((String) invoice.get("AlreadyPaid"));
				double balanceAmount = AppUtils.toDouble((String) invoice.get("BalanceAmount"));
				String invoiceDate = AppUtils.formatDate((String) invoice.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
				builder.append(AppUtils.replicateString(10, " "));
				builder.append(AppUtils.padString(invoiceNumber, 16, 'R') + AppUtils.padString(invoiceDate, 16, 'L') + AppUtils.padString(AppUtils.formatDecimal(balanceAmount + paidAmount), 16, 'L') + AppUtils.padString(AppUtils.formatDecimal(paidAmount - alreadyPaid), 16, 'L') + AppUtils.padString(AppUtils.formatDecimal(balanceAmount), 16, 'L') + "\r\n");
				// paidTotal counts only the new payments against invoices, so it can differ from
				// receivedTotal printed above.
				paidTotal = paidTotal + paidAmount - alreadyPaid;
			}

			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.replicateString(24, " ") + AppUtils.replicateString(40, "-") + "\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.replicateString(24, " ") + AppUtils.padString("TOTAL", 10, 'R') + AppUtils.replicateString(14, " ") + AppUtils.padString(AppUtils.formatDecimal(paidTotal), 16, 'L') + "\r\n\r\n");
			// Total in words: the whole part, then each decimal digit on its own.
			double roundedTotal = Double.parseDouble(AppUtils.formatDecimal(paidTotal));
			// roundedTotal is parsed back from the formatted figure so the words describe the
			// printed total; 1250.5 gives wholePart 1250.
			int wholePart = (int) Math.floor(roundedTotal);
			// Forcing a scale of at least 1 keeps a decimal point in the plain string, so the
			// indexOf on the next line finds one: 1250.0 stays "1250.0", and 1250.5 gives fraction
			// "5".
			String totalText = BigDecimal.valueOf(roundedTotal).setScale(Math.max(BigDecimal.valueOf(roundedTotal).scale(), 1)).toPlainString();
			String fraction = totalText.substring(totalText.indexOf(".")).replace(".", "");
			String amountInWords = AppHelper.numberToEnglishWords(wholePart) + " . ";
			// Each fraction character becomes its own word, so 1250.55 reads as the words for
			// 1250, then five, then five, not fifty-five.
			String[] digits = String.valueOf(fraction).split("");

			for (int index = 0; index < digits.length; ++index) {
				// Skips any empty element that split("") can yield at the start of the array.
				if (digits[index].length() == 0) continue;
				amountInWords = amountInWords + AppHelper.numberToEnglishWords(Integer.valueOf(digits[index])) + " ";
			}

			// The upper-cased words are wrapped at 55 columns and split on CR-LF or LF so each
			// piece is padded separately; only the first carries the Total: label.
			String[] lines = AppUtils.wrapText(55, amountInWords.toUpperCase()).split("\\r?\\n");

			for (int index = 0; index < lines.length; ++index) {
				if (index == 0) {
					builder.append(AppUtils.replicateSpaces(10));
					builder.append(AppUtils.padString("Total: ", 7, 'R'));
					builder.append(AppUtils.padString(lines[0], 55, 'R'));
					builder.append("\r\n");
				} else {
					builder.append(AppUtils.replicateSpaces(10));
					builder.append(AppUtils.padString(lines[index], 55, 'R'));
					builder.append("\r\n");
				}
			}

			// A null comment concatenates as the text "null", which makes this test skip the whole
			// comment block, as does an empty collection.
			if (comments != null && !comments.equalsIgnoreCase("null") && !comments.contains("null") && comments.length() > 0) {
				String commentBlock;
				if (comments.length() > 80) {
					// Only one break is inserted: a 200-character text prints 80 characters, then
					// the remaining 120 on a single line.
					commentBlock = comments.substring(0, 80) + "\r\n" + comments.substring(80);
				} else {
					commentBlock = comments + "\r\n";
				}

				builder.append(AppUtils.replicateString(50, "-") + "\r\n" + commentBlock + "\r\n");
			}

			builder.append(AppUtils.replicateString(10, " "));
			// The closing message comes from DbCommon for the host activity, followed by a blank
			// line before the signature line.
			builder.append(AppUtils.replicateString(50, "-") + "\r\n" + DbCommon.getMessageText((FragmentActivity) host) + "\r\n" + "\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.padString("CUSTOMER SIGN:", 15, 'R') + AppUtils.replicateString(20, "_") + "  " + AppUtils.padString("SALESMAN SIGN:", 15, 'R') + AppUtils.replicateString(20, "_"));
			builder.append("\r\n");
			builder.append("\r\n");
			builder.append("\r\n");
			builder.append("\r\n");
			builder.append("\r\n");
		} catch (Exception exception) {
			// Errors are only logged; text appended before the failure stays in builder and is
			// returned by generateReport.
			AppHelper.logException("generateCollectionDetails", exception, ReceiptGenerator.class.getSimpleName());
		}

	}

	/**
	 * Customer, location, route and salesman come from static fields, so they must already hold
	 * the current customer's data; only the date, document prefix and number, and division come
	 * from the transaction map.
	 */
	public void appendHeader(StringBuilder builder, HashMap transaction) {
		try {
			String customerCode = CustomerData.customerCode;
			String customerName = CustomerData.customerName;
			String transactionDate = AppUtils.formatDate((String) transaction.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
			String documentPrefix = (String) transaction.get("DocumentPrefix");
			// The printed receipt number is the prefix, a dash, then this integer.
			int documentNumber = AppUtils.toInt((String) transaction.get("DocumentNumber"));
			// The division description is looked up by DivisionID through host, which must be a
			// FragmentActivity.
			String division = DbCommon.getDivisionDescription(AppUtils.toInt((String) transaction.get("DivisionID")), (FragmentActivity) host);
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("EXAMPLE TRADING CO", 49, 'L'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("Unit 5, Sample Tower, Market Road, Example City", 70, 'L'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("Tel:00-0000000,00-0000001,00-0000002,00-0000003", 63, 'L'));
			builder.append("\r\n");
			String vatLine = "VAT Registration Number: " + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber);
			// leftPadding is half of what an 80-column line leaves: a 40-character VAT line gets
			// 20, so it is padded to width 60.
			int leftPadding = (80 - vatLine.length()) / 2;
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString(vatLine, leftPadding + vatLine.length(), 'L'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.replicateString(80, "-"));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("RECEIPT", 43, 'L'));
			builder.append("\r\n");
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("BRANCH: " + LocationSettings.locationName, 40, 'R'));
			builder.append(AppUtils.padString("PHONE: " + LocationSettings.phone, 40, 'L'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.replicateString(80, "-"));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("CUSTOMER: ", 10, 'R') + AppUtils.padString(customerCode + " - " + customerName, 55, 'R'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("TEL     : ", 10, 'R') + AppUtils.padString(CustomerData.phone, 30, 'R') + AppUtils.padString("CONTACT NAME : " + CustomerData.contactPerson, 30, 'L'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			builder.append(AppUtils.padString("ADDRESS : ", 10, 'R') + AppUtils.padString(CustomerData.address1, 50, 'R'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateSpaces(10));
			// address2 and address3 are joined with no separator and indented ten more spaces to
			// sit under the text after the ADDRESS : label.
			builder.append(AppUtils.replicateString(10, " ") + AppUtils.padString(CustomerData.address2 + CustomerData.address3, 70, 'R'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.replicateString(80, "-"));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.padString("ROUTE NO: ", 10, 'R') + AppUtils.padString(RouteSettings.routeCode, 10, 'R') + AppUtils.padString("SALESMAN: ", 10, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 20, 'R') + AppUtils.padString("DIVISION: " + division, 30, 'R'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			builder.append(AppUtils.padString("RECEIPT NO: ", 12, 'R') + AppUtils.padString(documentPrefix + "-" + documentNumber, 40, 'R') + AppUtils.padString("DATE: " + transactionDate, 20, 'R'));
			builder.append("\r\n");
			builder.append(AppUtils.replicateString(10, " "));
			// The header ends without a line break; generateReport adds one before the details.
			builder.append(AppUtils.replicateString(80, "-"));
		} catch (Exception exception) {
			AppHelper.logException("generateCollectionHeader", exception, ReceiptGenerator.class.getSimpleName());
		}

	}

	/**
	 * Returns the receipt text, partial when a step failed, as a string in every case.
	 */
	public String generateReport(FragmentActivity activity, HashMap payments, HashMap invoices, HashMap transaction) {
		StringBuilder builder = new StringBuilder();

		try {
			// host is replaced first because both append methods cast it to FragmentActivity.
			this.host = activity;
			this.appendHeader(builder, transaction);
			builder.append("\r\n");
			this.appendCollectionDetails(builder, payments, invoices);
		} catch (Exception exception) {
			AppHelper.logException("generateCollectionReport", exception, ReceiptGenerator.class.getSimpleName());
		}

		return builder.toString();
	}

	@Override
	public Object get() {
		// Casts host to Context and returns its connectivity system service, so host must be a
		// Context when this supplier is read.
		return (ConnectivityManager) ((Context) this.host).getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onFailure(Throwable error) {
		// Ignores the Throwable and logs a fixed message through SalesQueries.
		SalesQueries.logError("ProcessingSurfaceTextur");
	}

	@Override
	public void onSuccess(Object result) {
		// The result must be a Surface and host a SurfaceHolder2; dispatching with code 1 while
		// holding the holder's lock serializes it with other code synchronizing on that lock.
		Surface surface = (Surface) result;
		synchronized (((SurfaceHolder2) this.host).lock) {
			((Dispatcher) ((SurfaceHolder2) this.host).dispatcher).dispatch(1, surface);
		}
	}

	/**
	 * Leaves host null; generateReport sets it, but get and onSuccess need host set by the other
	 * constructor or by direct assignment first.
	 */
	public ReceiptGenerator() {
	}
}
