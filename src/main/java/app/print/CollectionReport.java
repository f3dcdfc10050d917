/*
 * Builds the printed collection receipt as one string. generateCollectionReport stores the
 * activity, then appendCollectionHeader and appendCollectionDetails append to a shared
 * StringBuilder in that order. The header combines static customer, location, route and salesman
 * values with the header and invoice maps. The details list each payment, the settled invoices,
 * both totals and the invoice total in words. Both append methods read the activity field for
 * string resources, so it must be set first, and each method catches and logs its own exceptions,
 * so a failure keeps the text appended so far and that partial text is still returned.
 */
package app.print;

import androidx.fragment.app.FragmentActivity;

import app.data.CurrencySettings;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;

import com.evdenor.xnappsales.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class CollectionReport extends androidx.fragment.app.q0_2 {

	/**
	 * Set by generateCollectionReport and read by both append methods for getString and the
	 * division lookup. While it is null, either method stops at its first use of it, logs the
	 * exception and appends nothing more.
	 */
	public FragmentActivity activity;

	/**
	 * payments is keyed by an integer and invoices by invoice number, and each inner map holds
	 * string fields read by name. The builder is created outside the try, so the caller always
	 * gets a string, empty if the first step fails.
	 */
	public final String generateCollectionReport(FragmentActivity activity, HashMap<Integer, HashMap<String, String>> payments, HashMap<String, HashMap<String, String>> invoices, HashMap<String, String> header) {
        StringBuilder sb = new StringBuilder();

		try {
			this.activity = activity;
			// The header must come before the details because both write into the same builder, so
			// call order is print order.
			appendCollectionHeader(sb, header, invoices);
			d();
			appendCollectionDetails(sb, payments, invoices);
		} catch (Exception e) {
			AppHelper.logException("generateCollectionReport", e, CollectionReport.class.getSimpleName());
		}

		return sb.toString();
	}

	public final void appendCollectionHeader(StringBuilder sb, HashMap<String, String> header, HashMap<String, HashMap<String, String>> invoices) {
		try {
			String invoicePrefix = "";
			int invoiceNumber = 0;

			String customerCode = CustomerData.customerCode;
			String customerName = CustomerData.customerName;
			d();
			d();
			// The date pattern is built with an English locale, so its output does not follow the
			// device locale.
			String paymentDate = AppUtils.formatDate(header.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
			String documentPrefix = header.get("DocumentPrefix");
			int documentNumber = AppUtils.toInt(header.get("DocumentNumber"));
			// The division description is looked up by the numeric DivisionID from the header,
			// using the stored activity.
			String divisionDescription = DbCommon.getDivisionDescription(AppUtils.toInt(header.get("DivisionID")), activity);

			// The document number shown is taken from the last invoice
			Iterator<String> it = invoices.keySet().iterator();
			// HashMap key order is not defined, so "last" means the final key the iterator visits.
			// With an empty invoices map the prefix stays empty and the number stays 0, so the
			// document line prints "-0".
			while (it.hasNext()) {
				String invoiceNo = it.next();
				HashMap<String, String> invoice = invoices.get(invoiceNo);

				invoicePrefix = invoice.get("InvoicePrefix");
				invoiceNumber = AppUtils.toInt(invoice.get("InvoiceNumber"));
			}

			d();
			sb.append(c(350, activity.getString(R.string.PrintLable_CR_Title), true, true));
			String shopDesc = LocationSettings.locationName;
			sb.append(c(250, activity.getString(R.string.PrintLable_CR_Branch) + shopDesc, true, true));
			sb.append(c(10, AppUtils.replicateString(120, "-"), false, true));
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_Customer) + customerCode + " - " + customerName, true, true));
			String address1 = CustomerData.address1;
			String customerPhone = CustomerData.phone;
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_Phone) + customerPhone, true, false));
			String contact=CustomerData.contactPerson;
			sb.append(c(450, activity.getString(R.string.PrintLable_CR_Name) + contact, true, true));
			// This document number comes from the invoice loop above, while the receipt number
			// printed below comes from the header's DocumentPrefix and DocumentNumber.
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_DocumentNo) + invoicePrefix + "-" + invoiceNumber, true, true));
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_Address) + address1, true, true));
			String address2 = CustomerData.address2;
			String address3 = CustomerData.address3;
			// The two address parts are joined with a space, and a null field prints as nothing.
			sb.append(c(110, (address2 != null ? address2 : "") + " " + (address3 != null ? address3 : ""), true, true));
			sb.append(c(10, AppUtils.replicateString(120, "-"), false, true));
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_RouteNo) + RouteSettings.routeCode, true, false));
			sb.append(c(180, activity.getString(R.string.PrintLable_CR_Salesman) + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), true, false));
			sb.append(c(600, activity.getString(R.string.PrintLable_CR_Division) + divisionDescription, true, true));
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_ReceiptNo) + documentPrefix + "-" + documentNumber, true, false));
			sb.append(c(520, activity.getString(R.string.PrintLable_CR_Date) + paymentDate, true, true));
			sb.append(c(10, AppUtils.replicateString(120, "-"), false, true));

		} catch (Exception e) {
			AppHelper.logException("generateCollectionHeader", e, CollectionReport.class.getSimpleName());
		}
	}

	/**
	 * Appends, in order, the payment table and its total, the invoice table and its total, the
	 * total in words, an optional extra rule and the signature lines. Two values carry across the
	 * loops: totalAmount from the payments and paymentComment from both payments and invoices. An
	 * exception anywhere ends the section at that point.
	 */
	public final void appendCollectionDetails(StringBuilder sb, HashMap<Integer, HashMap<String, String>> payments, HashMap<String, HashMap<String, String>> invoices) {
		try {
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_Payment), true, false));
			sb.append(c(200, activity.getString(R.string.PrintLable_CR_Cheque), true, false));
			sb.append(c(350, activity.getString(R.string.PrintLable_CR_ChqDate), true, false));
			sb.append(c(500, activity.getString(R.string.PrintLable_CR_Amount), true, false));
			sb.append(c(600, activity.getString(R.string.PrintLable_CR_BankBranch), true, true));
			sb.append(c(10, AppUtils.replicateString(120, "-"), false, true));

			Iterator<Integer> it1 = payments.keySet().iterator();
			double totalAmount = 0.0;
			String paymentComment = "";
			HashMap<String, String> t;
			// Each payment row matches at most one of the three checks below. A TypeCode other
			// than 1 or 2, or an indicator other than C or P, prints nothing and adds nothing to
			// totalAmount.
			while (it1.hasNext()) {
				t = payments.get(it1.next());

				if (AppUtils.toInt(t.get("TypeCode")) == 1) {
					// A missing or non-numeric Amount throws here, so the totals, invoice table
					// and signature lines that follow are never appended.
					double amount = Double.valueOf(t.get("Amount"));
					sb.append(c(10, activity.getString(R.string.PrintLable_CR_Cash), true, false));
					sb.append(c(450, AppUtils.formatDouble(AppUtils.roundDecimal(amount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, true));
					// The cash comment is appended directly, with no separating space.
					paymentComment = paymentComment + t.get("Comment");
					totalAmount += amount;
				}

				// A current cheque is TypeCode 2 with indicator C, and its date pattern includes
				// the time. A TypeCode 2 row with no PaymentIndicator throws on equals and ends
				// the section.
				if (AppUtils.toInt(t.get("TypeCode")) == 2 && t.get("PaymentIndicator").equals("C")) {
					String ChequeNumber = t.get("CheckNumber");
					String bankDetails = t.get("BankDetails");
					String ChequeDate = AppUtils.formatDate(t.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
					double amount = Double.valueOf(t.get("Amount"));
					paymentComment = paymentComment + t.get("Comment");
					sb.append(c(10, "CUR CHQ", false, false));
					sb.append(c(250, ChequeNumber, false, false));
					sb.append(c(350, ChequeDate, false, false));
					sb.append(c(450, AppUtils.formatDouble(AppUtils.roundDecimal(amount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, false));
					sb.append(c(550, bankDetails, false, true));

					totalAmount += amount;
				}
				// A post-dated cheque has the same columns as C, but its date pattern has no time
				// part and its comment is appended after a space.
				if (AppUtils.toInt(t.get("TypeCode")) == 2 && t.get("PaymentIndicator").equals("P")) {
					String chequeNumber = t.get("CheckNumber");
					String bankDetails = t.get("BankDetails");
					String chequeDate = AppUtils.formatDate(t.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
					double amount = Double.valueOf(t.get("Amount"));

					totalAmount += amount;
					sb.append(c(10, "PD CHQ", false, false));
					sb.append(c(250, chequeNumber, false, false));
					sb.append(c(350, chequeDate, false, false));
					sb.append(c(450, AppUtils.formatDouble(AppUtils.roundDecimal(amount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, false));
					sb.append(c(550, bankDetails, false, true));
					paymentComment = paymentComment + " " + t.get("Comment");
				}
			}

			sb.append(c(10, AppUtils.replicateString(120, "-"), false, true));
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_Note1), true, false));
			// The payment total is rounded once from the unrounded sum, so it can differ from
			// adding the printed rows. For example, with 2 places and round-to-nearest, rows of
			// 1.004 and 1.004 print as 1.00 each, but the total of 2.008 prints as 2.01.
			sb.append(c(500, AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, true));
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_Note2), true, true));
			sb.append(c(10, AppUtils.replicateString(60, "-"), false, true));

			sb.append(c(10, activity.getString(R.string.PrintLable_CR_InvoiceNo), true, false));
			sb.append(c(200, activity.getString(R.string.PrintLable_CR_InvoiceDate), true, false));
			sb.append(c(350, activity.getString(R.string.PrintLable_CR_Amount), true, false));
			sb.append(c(500, activity.getString(R.string.PrintLable_CR_Paid), true, false));
			sb.append(c(600, activity.getString(R.string.PrintLable_CR_Unpaid), true, true));
			sb.append(c(10, AppUtils.replicateString(120, "-"), false, true));
			Iterator<String> it = invoices.keySet().iterator();
			double invoiceUnpaid = 0.0;
			// Each invoice prints Amount = balance + paid, Paid = paid - alreadyPaid and Unpaid =
			// balance. For example, BalanceAmount 40, PaidAmount 60 and AlreadyPaid 10 print 100,
			// 50 and 40, and invoiceUnpaid grows by 50.
			while (it.hasNext()) {
				String invoiceNo = it.next();
				HashMap<String, String> invoice = invoices.get(invoiceNo);
				String sign = invoice.get("InvoicePrefix");
				// Every invoice adds a space plus its Comment, so paymentComment is non-empty
				// whenever invoices is. A missing Comment adds the literal text "null" through
				// string concatenation.
				paymentComment = paymentComment + " " + invoice.get("Comment");

				if (sign != null && !sign.equalsIgnoreCase("null") && !sign.contains("null")) {
					sign.length();
				}
				double paidAmount = AppUtils.toDouble(invoice.get("PaidAmount"));
				double alreadyPaidAmount = AppUtils.toDouble(invoice.get("AlreadyPaid"));
				double balanceAmount = AppUtils.toDouble(invoice.get("BalanceAmount"));

				String invoiceDate = AppUtils.formatDate(invoice.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

				sb.append(c(10, invoiceNo, false, false));
				sb.append(c(200, invoiceDate, false, false));
				sb.append(c(350, AppUtils.formatDouble(AppUtils.roundDecimal(balanceAmount + paidAmount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, false));
				sb.append(c(500, AppUtils.formatDouble(AppUtils.roundDecimal(paidAmount - alreadyPaidAmount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, false));
				sb.append(c(600, AppUtils.formatDouble(AppUtils.roundDecimal(balanceAmount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, true));
				invoiceUnpaid = invoiceUnpaid + paidAmount - alreadyPaidAmount;
			}
			sb.append(c(200, AppUtils.replicateString(120, "-"), false, true));
			sb.append(c(200, activity.getString(R.string.PrintLable_CR_Total), true, false));
			// The Total line shows invoiceUnpaid, the sum of paid minus already-paid over all
			// invoices, rounded like the rows.
			sb.append(c(500, AppUtils.formatDouble(AppUtils.roundDecimal(invoiceUnpaid, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces), false, true));

			// Total amount in words: whole part, then each decimal digit
			double amount = Double.parseDouble((AppUtils.formatDouble(AppUtils.roundDecimal(invoiceUnpaid, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces)).replace(",", ""));

			int value = (int) Math.floor(amount);
			// stripTrailingZeros plus toPlainString gives the shortest plain decimal. For example,
			// 12.05 gives value 12 and fraction text "05", so the digits 0 and 5 are spoken
			// separately. A whole total such as 200.0 gives "200", gets ".0" appended and so ends
			// with the word for zero.
			String total = BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
			if (total.indexOf(".") < 0) total = total + ".0";
			total = total.substring(total.indexOf("."), total.length());
			total = total.replace(".", "");
			String word;
			// Any non-empty language other than the English label selects Arabic words, and a null
			// or empty language falls back to English. The separator after the whole part is "."
			// for Arabic and " . " for English.
			if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
				word = AppHelper.numberToArabicWords(value) + ".";
			} else {
				word = AppHelper.numberToEnglishWords(value) + " . ";
			}
			// split("") yields one string per character of the fraction. Empty pieces are skipped
			// so Integer.valueOf is only given digits.
			String words[] = total.split("");
			for (int i = 0; i < words.length; i++) {
				if (words[i].length() == 0) continue;
				if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
					word = word + AppHelper.numberToArabicWords(Integer.valueOf(words[i])) + " ";
				} else {
					word = word + AppHelper.numberToEnglishWords(Integer.valueOf(words[i])) + " ";
				}
			}
			// Only the English text is upper-cased, and the Arabic branch is left as built.
			if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
			} else {
				word = word.toUpperCase();
			}
			d();
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_TotalInWords) + word, true, true));
			// The extra rule is added only when the collected comment text contains no "null".
			// Because a missing Comment adds that text, one missing comment on any payment or
			// invoice suppresses the rule.
			if (paymentComment != null && !paymentComment.equalsIgnoreCase("null") && !paymentComment.contains("null") && paymentComment.length() > 0) {
				String comment1;
				String comment2;
				if (paymentComment.length() > 80) {
					comment1 = paymentComment.substring(0, 80);
					comment2 = paymentComment.substring(81);
				}
				sb.append(c(10, AppUtils.replicateString(110, "-"), false, true));
			}
			sb.append(c(10, AppUtils.replicateString(110, "-"), false, true));
			d();
			d();
			// The customer and salesman signature blanks are 20 underscores each, on one line.
			sb.append(c(10, activity.getString(R.string.PrintLable_CR_CustomerSign) + AppUtils.replicateString(20, "_"), true, false));
			sb.append(c(400, activity.getString(R.string.PrintLable_CR_SalesmanSign) + AppUtils.replicateString(20, "_"), true, true));
			d();
			d();
		} catch (Exception e) {
			AppHelper.logException("generateCollectionDetails", e, CollectionReport.class.getSimpleName());
		}
	}

}
