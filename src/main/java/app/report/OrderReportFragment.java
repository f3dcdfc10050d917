/*
 * Builds one plain-text document for a sales order or invoice: a header, an item table with
 * totals, the amount in words, footer text, and inline markers for a signature image and a QR
 * string. buildOrderReport stores the activity and document type, then calls appendOrderHeader and
 * then appendOrderDetails, which adds the output of buildItemDetails. The header step fills fields
 * that the later steps read: route, visit and document keys, discount, balance due, labels, QR
 * string and parsed invoice JSON. So the header must run first. Nearly every line depends on
 * LocationSettings.getTenantCode(); the KSA tenant gets bilingual English/Arabic lines and party
 * details read from the invoice JSON. Each stage catches its own exceptions, logs them through
 * AppHelper and keeps the text built so far.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.q0_2;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps report state in public fields that appendOrderHeader assigns and buildItemDetails and
 * appendOrderDetails read. The shown methods assign these fields but never clear them.
 * zeroRatedTotal and standardRatedTotal are zero only at construction, and each buildItemDetails
 * call adds to them.
 */
public final class OrderReportFragment extends q0_2 {
	/**
	 * Set by buildOrderReport from its Context argument. getMessageText and the DbCommon lookups
	 * use it for the database and division/signature queries, and one trace log uses its class
	 * name.
	 */
	public VelmetixBaseActivity activity = null;
	/**
	 * Copied from the "TransactionDateTime" entry of the header map. It is only used as an input
	 * when buildItemDetails generates a QR string.
	 */
	public String transactionDateTime;
	/**
	 * Starts at the header map's "NetOffAmount" and then grows by quantity × unit discount for
	 * each item line. The sum is printed as the total discount.
	 */
	public double discount;
	/**
	 * Parsed from "BalanceDueAmount". Non-KSA tenants print it as the total value and spell it out
	 * in words. For KSA it goes into the generated QR string.
	 */
	public double balanceDue;
	/**
	 * For KSA, taken from the map's "QRCode" only when that value is non-empty and not the text
	 * "null"; otherwise buildItemDetails may generate one. Whether it is blank selects the KSA
	 * draft titles in the header and the QR marker in the footer.
	 */
	public String qrCode;
	/**
	 * 2 selects invoice labels. A value equal to AppHelper.printMode selects order labels. Any
	 * other value leaves the labels empty and the title blank.
	 */
	public int docType;
	/**
	 * Parsed from the map's "Invoice" entry for KSA. When it is non-null, company, customer,
	 * branch and salesman lines come from its party objects instead of the local settings.
	 */
	public JSONObject invoiceJson;
	/**
	 * Printed together with documentNumber as the document number, and passed with it to the
	 * signature path lookup.
	 */
	public String documentPrefix;
	public int documentNumber;
	/**
	 * routeKey and visitKey come from the header map and are used only to find the signature file.
	 */
	public String routeKey;
	public String visitKey;
	/**
	 * Chosen by docType in appendOrderHeader. Both stay empty when docType is neither 2 nor
	 * AppHelper.printMode.
	 */
	public String valueLabel = "", totalValueLabel = "";
	/**
	 * Filled only for the OMN tenant. Each line's value goes to the standard bucket when its VAT
	 * percent is non-zero and to the zero-rated bucket otherwise.
	 */
	public double zeroRatedTotal = 0, standardRatedTotal = 0;

	/**
	 * Reads MessageText from the first matching RtMessage row and returns "" when the cursor is
	 * null, has no row, or the query throws. buildItemDetails appends a non-blank result at the
	 * end of the item section.
	 */
	public static String getMessageText(final VelmetixBaseActivity activity) {
		String message = "";
		// The cast sits outside the try, so a context whose application is not
		// VelmetixPreSalesMain throws to the caller. In buildItemDetails that ends the item text
		// at that point.
		final VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
		final String commandText = "Select MessageText FROM RtMessage where TRIM(MessageKey) = 'C002'";
		Cursor c;
		try {
			c = app.database.executeQuery(commandText);
			if (c != null) {
				if (c.moveToFirst()) {
					message = c.getString(c.getColumnIndex("MessageText"));
				}
				c.close();
			}
		} catch (final Exception e) {
			AppHelper.logException("getMessageText", e, "DbCommon");
		}
		return message;
	}

	/**
	 * Walks the order lines once and builds their printed rows while summing quantity, value,
	 * excise, VAT and discount. After the loop it adds the totals block (a bilingual summary for
	 * KSA), generates a QR string when KSA has none, and adds the amount in words and an optional
	 * message. Any exception is logged and the text built up to that point is returned, so a
	 * failing line truncates the section rather than emptying it.
	 */
	public final String buildItemDetails(final ArrayList<OrderLine2> trnItemsList) {
		final String tag = OrderReportFragment.class.getSimpleName();
		OrderLine2 trnItem;
		String prodDes = "", prodSubDes = "", prodUOM = "";
		int prodQty = 0;
		int prodVatPer = 0;
		double prodNetAmt = 0, prodVatAmt = 0, prodUnitVat = 0, prodPrice = 0, prodValue = 0, prodExcise = 0, prodDiscount = 0, prodExclVat = 0,
				priceInclExcise = 0, exciseAmt = 0;
		String valueText = "", discountText = "";
		double totalQty = 0, totalValue = 0, totalVatAmt = 0, totalVatRounded = 0, totalExciseTax = 0, totalExclVat = 0, totalValueExclDisc = 0;
		String itemDetails = "";
		try {
			for (int i = 0; i < trnItemsList.size(); i++) {
				trnItem = trnItemsList.get(i);
				// the line type has to be numeric
				Integer.parseInt(String.valueOf(trnItem.getLineType()));
				prodDes = trnItem.getItemDescription();
				prodSubDes = trnItem.getSubDescription();
				// The quantity is truncated to an int before any arithmetic, so 2.7 counts as 2
				// and -1.5 as -1 in every amount below.
				prodQty = (int) trnItem.getQuantity();
				prodExcise = trnItem.getExciseTax();
				// A positive unit tax has the excise removed to leave unit VAT: a unit tax of 1.65
				// with excise 0.50 gives 1.15. A zero or negative unit tax is used as it is.
				if (trnItem.getUnitTotalTax() > 0) {
					prodUnitVat = trnItem.getUnitTotalTax() - trnItem.getExciseTax();
				} else {
					prodUnitVat = trnItem.getUnitTotalTax();
				}
				// Line VAT is kept unrounded, for example 1.15 × 4 = 4.60. The rounded form is
				// summed separately into totalVatRounded.
				prodVatAmt = prodUnitVat * prodQty;
				prodNetAmt = trnItem.getNetAmount();
				prodPrice = trnItem.getUnitPrice();
				totalQty += prodQty;

				// When roundExcise is 1, the line excise is rounded to the number of decimals from
				// StartupLoader.getVersion(). For example, 3 × 0.333 = 0.999 becomes 1.00 with 2
				// decimals; otherwise 0.999 is added to the total.
				if (LocationSettings.roundExcise == 1) {
					exciseAmt = AppUtils.roundValue(prodQty * prodExcise, StartupLoader.getVersion());
				} else {
					exciseAmt = prodQty * prodExcise;
				}
				prodDiscount = prodQty * trnItem.getUnitDiscount();
				prodValue = prodQty * prodPrice;
				totalExciseTax += exciseAmt;
				// Each line's VAT is rounded before being added, so this total can differ from
				// rounding totalVatAmt once. Three lines of 0.333 give 0.99 here but 1.00 from the
				// unrounded sum. This figure feeds the VAT total line and the QR string.
				totalVatRounded += AppUtils.roundValue(prodVatAmt, StartupLoader.getVersion());
				// Truncated to an int and overwritten on every line, so after the loop it holds
				// the last line's percent, which the BHR VAT label prints.
				prodVatPer = (int) trnItem.getVatPercent();

				// free item
				if (trnItem.getFreeItemFlag() == 1) {
					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
						prodUOM = trnItem.getUom();
					} else {
						prodUOM = "FOC";
					}
					if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
						prodValue = 0;
					}
					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
						valueText = "0.000";
					} else {
						valueText = AppUtils.formatDecimal(AppUtils.roundValue(
								LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA") ? prodDiscount : 0.0, StartupLoader.getVersion()));
					}
				} else {
					// Non-free lines print their unit; BHR always formats with 3 decimals, the
					// rest with the configured precision.
					prodUOM = trnItem.getUom();
					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
						valueText = AppUtils.formatDecimalWithScale(prodValue, 3);
					} else {
						valueText = AppUtils.formatDecimal(AppUtils.roundValue(prodValue, StartupLoader.getVersion()));
					}
				}

				// prodValue has already been zeroed for free lines outside KSA, so those lines add
				// nothing to either OMN bucket.
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
					if (trnItem.getVatPercent() != 0) {
						standardRatedTotal = standardRatedTotal + prodValue;
					} else {
						zeroRatedTotal = zeroRatedTotal + prodValue;
					}
				}

				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
					discountText = AppUtils.formatDecimalWithScale(prodDiscount, 3);
				} else
					discountText = AppUtils.formatDecimal(AppUtils.roundValue(prodDiscount, StartupLoader.getVersion()));

				// KSA wraps a positive discount in parentheses, so 2.50 prints as "(2.50)"; a zero
				// discount stays bare.
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					if (prodDiscount > 0)
						discountText = "(" + discountText + ")";
				}

				// totalValue uses the possibly zeroed prodValue, so free items do not raise the
				// printed value total outside KSA.
				totalValue += prodValue;
				// Adds to the header's NetOffAmount rather than replacing it, so the printed total
				// discount is that amount plus every line discount.
				this.discount = this.discount + prodDiscount;
				// Line amount before VAT is net minus unrounded VAT: a net of 11.50 with VAT 1.50
				// gives 10.00.
				prodExclVat = prodNetAmt - prodVatAmt;
				totalExclVat += prodExclVat;
				priceInclExcise = prodExcise + prodPrice;
				// Sums value plus excise before discount; only the KSA summary prints it.
				totalValueExclDisc = prodValue + exciseAmt + totalValueExclDisc;
				totalVatAmt += prodVatAmt;

				// First row for tenants other than KSA: code, unit, quantity, unit price, value
				// text and excise (empty for BHR). Its first arguments 200, 350, 450 and 580 are
				// the same as in the non-KSA caption row in appendOrderHeader.
				if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					itemDetails = itemDetails + c(20, trnItem.getItemCode(), false, false) + c(70, "(" + prodUOM + ")", false, false)
							+ c(200, String.valueOf(prodQty), false, false)
							+ c(350, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") ? AppUtils.formatDecimalWithScale(prodPrice, 3)
									: AppUtils.formatDecimal(AppUtils.roundValue(prodPrice, StartupLoader.getVersion()))), false, false)
							+ c(450, valueText, false, false)
							+ c(580, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") ? ""
									: AppUtils.formatDecimal(AppUtils.roundValue(exciseAmt, StartupLoader.getVersion()))), false, true);
				} else {
					// KSA first row: code with unit, quantity, unit price, discount text, amount
					// before VAT and net amount.
					itemDetails = itemDetails + c(20, trnItem.getItemCode() + "(" + prodUOM + ")", false, false)
							+ c(210, String.valueOf(prodQty), false, false)
							+ c(300, AppUtils.formatDecimal(AppUtils.roundValue(prodPrice, StartupLoader.getVersion())), false, false)
							+ c(420, discountText, false, false)
							+ c(550, AppUtils.formatDecimal(AppUtils.roundValue(prodExclVat, StartupLoader.getVersion())), false, false)
							+ c(710, AppUtils.formatDecimal(AppUtils.roundValue(prodNetAmt, StartupLoader.getVersion())), false, true);
				}
				// Descriptions are cut to 27 characters, and KSA cuts them again to 20 so the
				// price including excise fits on the same row.
				if (prodDes.length() > 27) {
					prodDes = prodDes.substring(0, 27);
				}

				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					if (prodDes.length() > 20) {
						prodDes = prodDes.substring(0, 20);
					}
					itemDetails = itemDetails + c(20, prodDes, false, false)
							+ c(300, AppUtils.formatDecimal(AppUtils.roundValue(priceInclExcise, StartupLoader.getVersion())), false, false);
				} else {
					itemDetails = itemDetails + c(20, prodDes, false, false) + c(450, discountText, false, false);
				}
				// QTR prints an empty piece instead of the line VAT, so no VAT amount appears on
				// its item rows.
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_QTR")) {
					itemDetails = itemDetails + c(580, "", false, false);
				} else {
					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
						itemDetails = itemDetails + c(550, AppUtils.formatDecimal(AppUtils.roundValue(prodVatAmt, StartupLoader.getVersion())), false, true);
					} else
						itemDetails = itemDetails + c(580, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") ? AppUtils.formatDecimalWithScale(prodVatAmt, 3)
								: AppUtils.formatDecimal(AppUtils.roundValue(prodVatAmt, StartupLoader.getVersion()))), false, false);
				}
				// Tenants other than KSA close the second row with the net amount; KSA already
				// printed it on the first row.
				if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					itemDetails = itemDetails + c(730, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") ? AppUtils.formatDecimalWithScale(prodNetAmt, 3)
							: AppUtils.formatDecimal(AppUtils.roundValue(prodNetAmt, StartupLoader.getVersion()))), false, true);
				}
				// KSA prints the sub-description only when it is non-null, not the text "null",
				// and non-empty. Other tenants use the check below, which also needs showSubItems
				// set to "1".
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					if (prodSubDes != null && !prodSubDes.equalsIgnoreCase("null") && !prodSubDes.isEmpty()) {
						itemDetails = itemDetails + c(20, prodSubDes, true, true);
					}
				}
				// show sub item
				if (prodSubDes != null && !prodSubDes.equalsIgnoreCase("null") && LocationSettings.showSubItems.equals("1")
						&& !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					itemDetails = itemDetails + c(20, prodSubDes, true, true);
				}
				// A row of 118 dashes closes each item.
				itemDetails = itemDetails + c(0, AppUtils.replicateString(118, "-"), false, true);
			}
			// Computed from the line sums, not from the header's balance due.
			double totalInclVat = totalExclVat + totalVatAmt;
			double amountDue;
			// KSA spells out its own computed total including VAT; every other tenant spells out
			// the header's balance due.
			if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				amountDue = AppUtils.roundValue(balanceDue, StartupLoader.getVersion());
			} else {
				amountDue = AppUtils.roundValue(totalInclVat, StartupLoader.getVersion());
			}
			// The absolute value is truncated to whole units, so both 12.9 and -12.9 give 12 here.
			int floorValue = (int) Math.abs(amountDue);
			// This splits amountDue into whole units and minor units, using the precision as the
			// number of decimals. With precision 3, 12.345 gives 12 and 345; with precision 2,
			// 7.05 gives 7 and 5. The fraction is rounded before and after scaling, so a remainder
			// stored as 0.0499999 does not lose a unit. A negative amount (a return) is spelled
			// without its sign, as the number words take none.
			int roundValue = (int) Math.round(AppUtils.roundDecimal(Math.abs(amountDue) - floorValue, StartupLoader.getVersion()) * Math.pow(10, StartupLoader.getVersion()));
			// Picks the currency words for the amount in words. The else-if that excludes QTR
			// catches every tenant not named before it, including KSA, and is the only branch that
			// sets the Arabic currency words.
			String strComma = "", strlang = "", strPoint = "", strFraction = "";
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_DXB")) {
				strComma = " AED ";
				strlang = " Fills ";
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				strComma = " BD ";
				strlang = " Fils ";
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
				strComma = " OMR ";
				strlang = " BAISA ONLY ";
			} else if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_QTR")) {
				strComma = " SR ";
				strlang = " HALALA ONLY ";
				strPoint = " الريال السعودي ";
				strFraction = " هللة فقط ";
			} else {
				strComma = " QAR ";
				strlang = " Dirhams ONLY ";
			}
			// Quantities are summed as doubles, so String.valueOf prints 12 units as "12.0".
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				itemDetails = itemDetails + c(20, "Total QTY :", true, false) + c(210, String.valueOf(totalQty), false, false);
			} else {
				itemDetails = itemDetails + c(20, "Total QTY :", true, false) + c(200, String.valueOf(totalQty), false, true);
				// OMN prints its two rate buckets with fixed 0% and 5% labels in place of the
				// single value line.
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
					itemDetails = itemDetails + c(480, "Total supply @ 0% :", true, false)
							+ c(680, AppUtils.formatDecimal(AppUtils.roundValue(zeroRatedTotal, StartupLoader.getVersion())) + strComma, false, true);
					itemDetails = itemDetails + c(480, "Total supply @ 5% :", true, false)
							+ c(680, AppUtils.formatDecimal(AppUtils.roundValue(standardRatedTotal, StartupLoader.getVersion())) + strComma, false, true);
				} else {
					// valueLabel comes from the header step, so this caption is blank when docType
					// matched neither document kind.
					itemDetails = itemDetails + c(480, valueLabel, true, false) + c(680, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")
							? AppUtils.formatDecimalWithScale(totalValue, 3) : AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.getVersion()))) + strComma, false, true);
				}
				itemDetails = itemDetails + c(480, "Total Discount :", true, false) + c(680, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")
						? AppUtils.formatDecimalWithScale(discount, 3) : AppUtils.formatDecimal(AppUtils.roundValue(discount, StartupLoader.getVersion()))) + strComma, false, true);
				// Excise appears as "Total CSD Tax" for tenants other than OMN and BHR, as "Total
				// Excise Tax" for OMN, and not at all for BHR.
				if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
					if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
						itemDetails = itemDetails + c(480, "Total CSD Tax :", true, false) + c(680, AppUtils.formatDecimal
								(AppUtils.roundValue(totalExciseTax, StartupLoader.getVersion())) + strComma, false, true);
					}
				} else {
					itemDetails = itemDetails + c(480, "Total Excise Tax :", true, false) + c(680, AppUtils.formatDecimal
							(AppUtils.roundValue(totalExciseTax, StartupLoader.getVersion())) + strComma, false, true);
				}
				String lang = "";

				// BHR puts the last line's VAT percent in the label, so 10 gives "Total VAT(AT
				// 10%)"; OMN uses "VAT @ 5% : ", and the others "Total VAT : ".
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
					lang = "Total VAT(AT " + prodVatPer + "%)";
				} else {
					lang = "Total VAT : ";
				}
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					lang = "Total VAT(15%) : ";
				} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
					lang = "VAT @ 5% : ";
				}
				// QTR prints no VAT total, in line with the missing VAT column on its item rows.
				if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_QTR")) {
					itemDetails = itemDetails + c(480, lang, true, false)
							+ c(680, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")
							? AppUtils.formatDecimalWithScale(totalVatRounded, 3) : AppUtils.formatDecimal(AppUtils.roundValue(totalVatRounded, StartupLoader.getVersion()))) + strComma, false, true);
				}
				// The final value line prints the header's balance due, not the line sums.
				itemDetails = itemDetails + c(480, totalValueLabel, true, false)
						+ c(680, (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")
						? AppUtils.formatDecimalWithScale(balanceDue, 3) : AppUtils.formatDecimal(AppUtils.roundValue(balanceDue, StartupLoader.getVersion()))) + strComma, false, true);
			}

			// KSA prints each summary figure twice: an English label with the amount, then the
			// amount with a currency sign and an Arabic label. The VAT row here uses totalVatAmt
			// rounded once, while the QR string below uses the per-line rounded total.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				itemDetails = itemDetails + c(300, "مجموع الكمية:", true, true);
				d();
				itemDetails = itemDetails + c(20, "Total Value Excl. Disc:", true, false)
						+ c(250, AppUtils.formatDecimal(AppUtils.roundValue(totalValueExclDisc, StartupLoader.getVersion())), false, false);
				itemDetails = itemDetails + c(420, " رس " + AppUtils.formatDecimal(AppUtils.roundValue(totalValueExclDisc, StartupLoader.getVersion())), true, false)
						+ c(600, "القيمة : ", true, true);

				itemDetails = itemDetails + c(20, "Total Discount:", true, false)
						+ c(250, "(" + AppUtils.formatDecimal(AppUtils.roundValue(discount, StartupLoader.getVersion())) + ")", false, false);
				itemDetails = itemDetails + c(420, " رس (" + AppUtils.formatDecimal(AppUtils.roundValue(discount, StartupLoader.getVersion())) + "(", true, false)
						+ c(600, "خصم الصنف : ", true, true);
				itemDetails = itemDetails + c(20, "Total Excl VAT :", true, false)
						+ c(250, AppUtils.formatDecimal(AppUtils.roundValue(totalExclVat, StartupLoader.getVersion())), false, false);
				itemDetails = itemDetails + c(420, " رس " + AppUtils.formatDecimal(AppUtils.roundValue(totalExclVat, StartupLoader.getVersion())), true, false)
						+ c(600, "المجموع قبل الضريبة : ", true, true);
				itemDetails = itemDetails + c(20, "VAT 15% : ", true, false)
						+ c(250, AppUtils.formatDecimal(AppUtils.roundValue(totalVatAmt, StartupLoader.getVersion())), false, false);
				itemDetails = itemDetails + c(420, " رس " + AppUtils.formatDecimal(AppUtils.roundValue(totalVatAmt, StartupLoader.getVersion())), true, false)
						+ c(600, "ضريبة القيمة المضافة 15% : ", true, true);
				itemDetails = itemDetails + c(20, "Total Incl VAT :", true, false)
						+ c(250, AppUtils.formatDecimal(AppUtils.roundValue(totalInclVat, StartupLoader.getVersion())), false, false);
				itemDetails = itemDetails + c(420, " رس " + AppUtils.formatDecimal(AppUtils.roundValue(totalInclVat, StartupLoader.getVersion())), true, false)
						+ c(600, "المجموع بعد الضريبة : ", true, true);
			}

			boolean isSpecialTenant = LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA");

			// A QR string is built only when the header supplied none. It uses the transaction
			// time, the rounded balance due and the per-line rounded VAT total. It is stored in
			// the field so appendOrderDetails can emit it.
			if (isSpecialTenant) {
				if (this.qrCode == null || this.qrCode.isEmpty() || this.qrCode.equalsIgnoreCase("null"))
					qrCode = CommonMethods.generateBase64QRCodeString(transactionDateTime, AppUtils.roundValue(balanceDue, StartupLoader.getVersion()),
							AppUtils.roundValue(totalVatRounded, StartupLoader.getVersion()));
			}

			itemDetails = itemDetails + c(0, AppUtils.replicateString(118, "-"), false, true);

			d();
			// With precision 3 and 12.345 due for BHR, this reads as the words for 12, then " BD
			// & ", then the words for 345, then " Fils ".
			String line1 = AppHelper.numberToEnglishWords(floorValue) + strComma + " & " + AppHelper.numberToEnglishWords(roundValue) + strlang;
			// The Arabic line joins the Arabic words for the whole and fractional parts with " و
			// ". The currency words are empty for every tenant except the SR branch.
			String line2 = AppUtils.padString(AppHelper.numberToArabicWords(floorValue), AppHelper.numberToArabicWords(floorValue).length(), 'R') + AppUtils.padString
					(strPoint, strPoint.length(), 'R') + " و " + AppUtils.padString(AppHelper.numberToArabicWords(roundValue)
					, AppHelper.numberToArabicWords(roundValue).length(), 'R') + AppUtils.padString(strFraction, strFraction.length(), 'R');
			// The English words are wrapped at 40 characters, and formatMultiLine gives the first
			// chunk a different position argument from the rest.
			itemDetails = itemDetails + c(20, "Total Amount(in words): ", true, false) + formatMultiLine(AppUtils.wrapText(40, line1));
			itemDetails = itemDetails + c(20, "المبلغ الإجمالي (بالكلمات): " + line2, true, true);

			// getMessageText returns "" when nothing is found, so the message lines appear only
			// when the table has non-blank text.
			String messageText = getMessageText(activity);
			if (messageText != null && !messageText.trim().equals("")) {
				itemDetails = itemDetails + c(20, AppUtils.wrapText(80, messageText), true, true);
			}

		} catch (final Exception e) {
			// The log name differs from the method name; callers still receive whatever
			// itemDetails held when the exception hit.
			AppHelper.logException("generateItemTrnDetails", e, tag);
		}
		return itemDetails;
	}

	/**
	 * Adds the item section, then the KSA payment instructions, signature captions, a signature
	 * marker and, for KSA invoices, a QR marker. It reads documentNumber, routeKey, visitKey,
	 * documentPrefix, qrCode and invoiceJson, so appendOrderHeader and buildItemDetails must have
	 * run first.
	 */
	public final void appendOrderDetails(final StringBuilder details, final ArrayList<OrderLine2> trnItemsList) {

		try {
			details.append(buildItemDetails(trnItemsList));

			d();
			String stringText = "Please pay by Cheque/Transfer in favor of SAMPLE DRINKS LTD, CASH PAYMENT";
			// The four payment-instruction lines, two English and two Arabic, are added only for
			// KSA; the assignments to stringText still run for every tenant.
			if (LocationSettings.tenantCode.equalsIgnoreCase("AUJAN_KSA")) {
				details.append(c(20, stringText, true, true));
			}

			stringText = "to be done only to SAMPLE Rep against Company issued Receipt.";
			if (LocationSettings.tenantCode.equalsIgnoreCase("AUJAN_KSA")) {
				details.append(c(20, stringText, true, true));
			}

			stringText = "يتم التسديد مقابل سند قيض رسمي من مندوب الشركة بموجب شيك لأمر مؤسسة النموذج للمشروبات فقط";
			if (LocationSettings.tenantCode.equalsIgnoreCase("AUJAN_KSA")) {
				details.append(c(20, stringText, true, true));
			}

			stringText = "يتم التسديد مقابل سند قيض";
			if (LocationSettings.tenantCode.equalsIgnoreCase("AUJAN_KSA")) {
				details.append(c(20, stringText, true, true));
			}

			d();
			d();
			d();
			// KSA gets the customer and salesman signature captions in English and then in Arabic,
			// with the same four position arguments; other tenants get the English row only.
			if (LocationSettings.tenantCode.equalsIgnoreCase("AUJAN_KSA")) {
				stringText = "CUSTOMER SIGN:";
				details.append(c(20, stringText, true, false));
				stringText = AppUtils.replicateString(20, "_");
				details.append(c(200, stringText, true, false));
				stringText = "SALESMAN SIGN:";
				details.append(c(430, stringText, true, false));
				stringText = AppUtils.replicateString(20, "_");
				details.append(c(600, stringText, true, true));

				stringText = "توقيع العميل:";
				details.append(c(20, stringText, true, false));
				stringText = AppUtils.replicateString(20, "_");
				details.append(c(200, stringText, true, false));
				stringText = "توقيع البائع:";
				details.append(c(430, stringText, true, false));
				stringText = AppUtils.replicateString(20, "_");
				details.append(c(600, stringText, true, true));
			} else {
				stringText = "CUSTOMER SIGN:";
				details.append(c(20, stringText, true, false));
				stringText = AppUtils.replicateString(20, "_");
				details.append(c(200, stringText, true, false));
				stringText = "SALESMAN SIGN:";
				details.append(c(430, stringText, true, false));
				stringText = AppUtils.replicateString(20, "_");
				details.append(c(600, stringText, true, true));
			}
			d();
			d();

			// The signature lookup depends on the five values set in appendOrderHeader. If the
			// header failed before setting them, the lookup receives nulls or zero.
			final String filePath = DbCommon.getSignaturePath(this.documentNumber, this.activity, this.routeKey, this.visitKey, this.documentPrefix);
			if (filePath != null && filePath.length() > 0 && !filePath.trim().equals("")) {
				// The path is added with a "~#" prefix and no other separator, as a marker inside
				// the text.
				details.append(("~#" + filePath));
				d();
			}

			// The "~~##" QR marker is added only for KSA invoices (docType 2) that have a
			// non-blank QR string and parsed invoice JSON. Orders, and invoices without JSON, get
			// no marker even when buildItemDetails generated a QR string.
			if (this.docType == 2 && LocationSettings.tenantCode
					.equalsIgnoreCase("AUJAN_KSA") && this.qrCode != null && this.qrCode.length() > 0 && !this.qrCode.trim().equals("")) {
				if (invoiceJson != null) {
					details.append(("~~##" + this.qrCode));
					d();
				}
			}

		} catch (final Exception e) {

			AppHelper.logException("generateOrderDetails", e, OrderReportFragment.class.getSimpleName());
		}
	}

	/**
	 * Runs in three guarded stages. The first sets the shared fields and writes the document
	 * title; if it fails, the method returns and nothing further is added. The second writes the
	 * KSA company block. The third writes the remaining header lines and the item column captions.
	 * A failure in the second or third stage only cuts that stage short.
	 */
	public final void appendOrderHeader(final StringBuilder details, final ArrayList<OrderLine2> trnItemsList, final HashMap<String, String> transactionMap) {
		String customerCode = "", customerName = "", customerNameA = "", currentDate = "", divisionCode = "";
		String invoiceNumberLabel = "", invoiceNumberLabelA = "";
		int paymentType = 0;
		String tranType = "", tranTypeA = "";

		try {

			customerCode = CustomerData.getCustomerCode();
			customerName = CustomerData.getCustomerName();
			customerNameA = CustomerData.getCustomerNameA();

			// These keys feed the signature lookup and document number line in later steps. toInt
			// turns a missing number into whatever AppUtils.toInt gives for null.
			visitKey = transactionMap.get("VisitKey");
			routeKey = transactionMap.get("RouteKey");
			documentPrefix = transactionMap.get("DocumentPrefix");
			documentNumber = AppUtils.toInt(transactionMap.get("DocumentNumber"));

			// The printed date and time are the device's current time, not TransactionDateTime.
			currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
			// KSA prints the division code and other tenants the division description, both looked
			// up by the map's "DivisionID".
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				divisionCode = DbCommon.getDivisionCode(AppUtils.toInt(transactionMap.get("DivisionID")), this.activity);
			} else {
				divisionCode = DbCommon.getDivisionDescription(AppUtils.toInt(transactionMap.get("DivisionID")), this.activity);
			}

			// Double.valueOf throws on a missing or non-numeric value. The first stage's catch
			// then returns early, so no title, company or customer lines are printed.
			this.discount = Double.valueOf((transactionMap.get("NetOffAmount")));
			this.balanceDue = Double.valueOf((transactionMap.get("BalanceDueAmount")));

			this.transactionDateTime = transactionMap.get("TransactionDateTime");

			// The field is replaced only by a real map value; otherwise it keeps what it held,
			// which is null on a new instance.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				if (transactionMap.get("QRCode") != null && !transactionMap.get("QRCode").isEmpty() && !transactionMap.get("QRCode").equalsIgnoreCase("null")) {
					this.qrCode = transactionMap.get("QRCode");
				}
			}

			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {

				if (transactionMap.get("Invoice") != null && !transactionMap.get("Invoice").isEmpty() && !transactionMap.get("Invoice").equalsIgnoreCase
						("null")) {
					// A malformed invoice string is logged in its own catch so the header
					// continues, and invoiceJson keeps its previous value.
					try {
						invoiceJson = new JSONObject(transactionMap.get("Invoice"));
					} catch (final Exception e) {
						AppHelper.logException("generateOrderHeader Handle Invoice Tag", e, OrderReportFragment.class.getSimpleName());
					}
				}
			}

			// A payment type of 0 takes the cash titles; any other value takes the credit titles.
			paymentType = AppUtils.toInt(transactionMap.get("PaymentType"));
			double prodQty = AppUtils.toDouble(transactionMap.get("TotalQuantity"));

			if (docType == 2) {
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					invoiceNumberLabelA = "رقم الفاتورة :";
				}
				invoiceNumberLabel = "Invoice No: ";

				valueLabel = "Invoice Value :";
				totalValueLabel = "Total Invoice Value :";
			} else if (docType == AppHelper.printMode) {
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
					invoiceNumberLabelA = "رقم الطلب :";
				}
				invoiceNumberLabel = "Order No: ";

				valueLabel = "Order Value :";
				totalValueLabel = "Total Order Value :";
			}

			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_QTR")) {
				tranType = "INVOICE";
			} else {
				tranType = "TAX INVOICE";
			}

			// For KSA a negative total quantity replaces the cash/credit title. If the first
			// line's type is 2, the Arabic return title and "RETURN TAX INVOICE" are printed;
			// otherwise no title is printed. An empty item list throws here and ends the header
			// early.
			if (prodQty < 0.0 && LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				String notAcceptable = String.valueOf(trnItemsList.get(0).getLineType());
				int value = 2;
				if (notAcceptable.equalsIgnoreCase(String.valueOf(value))) {
					String temp = "فاتورة إرجاع";
					details.append(c(330, temp, true, true));
					details.append(c(320, "RETURN " + tranType, true, true));
				}
			} else {
				// The qrCode checked below holds only the map's value, because QR generation
				// happens later in buildItemDetails.
				if (paymentType == 0) {    // Cash Sales
					// Cash invoice titles: OMN keeps "TAX INVOICE" and BHR keeps it too. KSA uses
					// "DRAFT CASH TAX INVOICE" with JSON but no QR, "TAX INVOICE" with both, and
					// "DELIVERY NOTE" without JSON. The remaining tenants get "CASH TAX INVOICE",
					// or "CASH INVOICE" for QTR.
					if (docType == 2) {
						if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
							if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
								if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
									if (qrCode == null || qrCode.trim().isEmpty()) {
										tranType = "DRAFT CASH " + tranType;
									}
								} else {
									tranType = "DELIVERY NOTE";
								}
								tranTypeA = "فاتورة بيع نقدي";
							} else if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
								tranType = "CASH " + tranType;
							}
						}
					} else if (docType == AppHelper.printMode) {
						if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
							tranType = "TAX ORDER";
						} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
							if (qrCode != null && !qrCode.trim().isEmpty()) {
								tranType = "";
							} else {
								tranType = "DRAFT CASH " + tranType;
							}
							tranTypeA = "طلب بيع نقدي";
						} else if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
							tranType = "CASH TAX ORDER";
						} else {
							tranType = "TAX ORDER";
						}
					} else {
						tranType = "";
					}

					// For KSA the Arabic title is written before the English one.
					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
						details.append(c(320, tranTypeA, true, true));
					}

					details.append(c(320, tranType, true, true));

					// OMN states the payment kind on its own line after the title.
					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
						tranType = "CASH";
						details.append(c(330, tranType, true, true));
					}
				} else {
					// Credit titles mirror the cash branch, with "CREDIT" and the Arabic credit
					// wording in place of the cash forms.
					if (docType == 2) {
						if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
							if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
								if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
									if (qrCode == null || qrCode.trim().isEmpty()) {
										tranType = "DRAFT CREDIT " + tranType;
									}
								} else {
									tranType = "DELIVERY NOTE";
								}
								tranTypeA = "فاتورة بيع ذمم";
							} else if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
								tranType = "CREDIT " + tranType;
							}
						}
					} else if (docType == AppHelper.printMode) {
						if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
							tranType = "TAX ORDER";
						} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
							if (qrCode != null && !qrCode.trim().isEmpty()) {
								tranType = "";
							} else {
								tranType = "DRAFT CREDIT " + tranType;
							}
							tranTypeA = "طلب بيع ذمم";
						} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") || LocationSettings.getTenantCode()
								.equalsIgnoreCase("AUJAN_OMN")) {
							tranType = "TAX ORDER";
						} else {
							tranType = "CREDIT TAX ORDER";
						}
					} else {
						tranType = "";
					}

					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
						details.append(c(320, tranTypeA, true, true));
					}
					details.append(c(320, tranType, true, true));

					if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
						tranType = "CREDIT";
						details.append(c(330, tranType, true, true));
					}
				}
			}
			// For tenants other than KSA, an invoice with negative total quantity whose first line
			// has type 2 gets a "RETURN" line under the normal title.
			if (docType == 2) {
				if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA") && prodQty < 0.0 && String.valueOf(trnItemsList.get(0).getLineType()).equalsIgnoreCase(String
						.valueOf(2))) {
					details.append(c(320, "RETURN", true, true));
				}
			}

			d();
		} catch (final Exception e) {
			AppHelper.logException("generateOrderHeader", e, OrderReportFragment.class.getSimpleName());
			return;
		}

		// Builds the KSA company lines from the supplier party in the invoice JSON when it has a
		// postal address, and from fixed text plus LocationSettings otherwise. hasPostalAddress
		// does not check PartyLegalEntity or the single fields, so a missing one throws and this
		// stage stops.
		try {
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
					if (hasPostalAddress("AccountingSupplierParty")) {
						JSONObject AccountingSupplierParty = invoiceJson.getJSONObject("AccountingSupplierParty");
						JSONObject Party = AccountingSupplierParty.getJSONObject("Party");
						JSONObject PostalAddress = Party.getJSONObject("PostalAddress");
						JSONObject PartyLegalEntity = Party.getJSONObject("PartyLegalEntity");

						String mainName = AppUtils.nullToEmpty(PartyLegalEntity.getString("RegistrationName").trim());
						String subNameA = "";
						String mainStreetEn = AppUtils.nullToEmpty(PostalAddress.getString("StreetName").trim());
						String subStreetEn = "";
						String mainAreaEn = AppUtils.nullToEmpty(PostalAddress.getString("CitySubdivisionName").trim());
						String subAreA = "";

						// A value holding "|" is split into an English part and an Arabic part.
						// For example, "Main St|شارع" becomes "Main St," and "شارع,", and an empty
						// part prints nothing.
						if (PostalAddress.getString("StreetName").contains("|")) {
							String streetAll = PostalAddress.getString("StreetName");
							String[] splitStreetEn = streetAll.split("\\|");
							mainStreetEn = AppUtils.nullToEmpty(splitStreetEn[0].trim());
							subStreetEn = AppUtils.nullToEmpty(splitStreetEn[1].trim());
							mainStreetEn = mainStreetEn.isEmpty() ? "" : mainStreetEn + ",";
							subStreetEn = subStreetEn.isEmpty() ? "" : subStreetEn + ",";
						}

						String areaAll = PostalAddress.getString("CitySubdivisionName");

						boolean areaData = PostalAddress.getString("CitySubdivisionName").contains("|");
						if (areaData) {
							String[] splitAreaEn = areaAll.split("\\|");
							mainAreaEn = AppUtils.nullToEmpty(splitAreaEn[0].trim());
							subAreA = AppUtils.nullToEmpty(splitAreaEn[1].trim());
							mainAreaEn = mainAreaEn.isEmpty() ? "" : mainAreaEn + ", ";
							subAreA = subAreA.isEmpty() ? "" : subAreA + ", ";
						}

						String streetOne = PartyLegalEntity.getString("RegistrationName");
						if (PartyLegalEntity.getString("RegistrationName").contains("|")) {
							String[] splitStreetOne = streetOne.split("\\|");
							mainName = AppUtils.nullToEmpty(splitStreetOne[0].trim());
							subNameA = AppUtils.nullToEmpty(splitStreetOne[1].trim());
							mainName = mainName.isEmpty() ? "" : mainName + ", ";
							subNameA = subNameA.isEmpty() ? "" : subNameA + ", ";
						}

						// The plot identification is put in front of both the English and the
						// Arabic area line.
						String mainPlotIdentification = AppUtils.nullToEmpty(PostalAddress.getString("PlotIdentification").trim());
						mainPlotIdentification = mainPlotIdentification.isEmpty() ? "" : mainPlotIdentification + ", ";

						details.append(c(20, ("COMPANY: " + mainName), true, true));
						details.append(c(20, ("الشركة: " + subNameA), true, true));
						details.append(c(20, "Address:", true, false));
						details.append(c(710, "العنوان:", true, false));
						details.append(c(135, mainStreetEn, true, false));
						details.append(c(550, subStreetEn, true, true));

						details.append(c(135, mainPlotIdentification + mainAreaEn, true, false));
						details.append(c(550, mainPlotIdentification + subAreA, true, true));

					} else {
						// Fallback company block used when the JSON has no supplier postal
						// address; the next else repeats it for a missing invoice JSON.
						details.append(c(20, ("COMPANY: SAMPLE DRINKS LTD."), false, false));
						details.append(c(710, "الشركة: ", true, false));
						details.append(c(520, " مؤسسة النموذج للمشروبات", true, true));

						details.append(c(20, "Address:", true, false));
						details.append(c(710, "العنوان:", true, false));
						details.append(c(300, LocationSettings.getAddress1(), true, true));

						details.append(c(300, LocationSettings.getAddress2() + " " + LocationSettings.getCity() + " " + LocationSettings.getCountry() + " "
								+ LocationSettings.getPostCode(), true, true));
					}
				} else {
					details.append(c(20, ("COMPANY: SAMPLE DRINKS LTD."), false, false));
					details.append(c(710, "الشركة: ", true, false));
					details.append(c(520, " مؤسسة النموذج للمشروبات", true, true));

					details.append(c(20, "Address:", true, false));
					details.append(c(710, "العنوان:", true, false));
					details.append(c(300, LocationSettings.getAddress1(), true, true));

					details.append(c(300, LocationSettings.getAddress2() + " " + LocationSettings.getCity() + " " + LocationSettings.getCountry() + " "
							+ LocationSettings.getPostCode(), true, true));
				}
			}
		} catch (final Exception e) {
			AppHelper.logException("generateOrderHeader", e, OrderReportFragment.class.getSimpleName());
		}

		try {
			String tname;

			// BHR prints a fixed letterhead and its tax registration number before the branch
			// section.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				details.append(c(20, "SAMPLE TRADE HOUSE", false, true));
				details.append(c(20, "C.R.NO : 10000 ", false, true));
				details.append(c(20, "P.O.BOX 100,SAMPLE CITY,EXAMPLE COUNTRY", false, true));
				details.append(c(20, "TEL:10000001-10000002 FAX:10000003", false, true));
				details.append(c(20, "SHOP NO:0, BUILDING 100,ROAD:1000", false, true));
				details.append(c(20, "SAMPLE TOWN,BLOCK 100,SAMPLE DISTRICT, EXAMPLE COUNTRY", false, true));
				details.append(c(20, "TAX REG.NO : " + LocationSettings.getTaxRegNumber(), false, true));
			}

			if ((!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") && !(LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")))) {
				d();
			}

			// KSA takes the branch from the supplier CityName, split on "|" into English and
			// Arabic. Without JSON data it prints the configured branch name under both captions.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
					if (hasPostalAddress("AccountingSupplierParty")) {
						JSONObject AccountingSupplierParty = invoiceJson.getJSONObject("AccountingSupplierParty");
						JSONObject Party = AccountingSupplierParty.getJSONObject("Party");
						JSONObject PostalAddress = Party.getJSONObject("PostalAddress");

						String mainCityEn = AppUtils.nullToEmpty(PostalAddress.getString("CityName").trim());
						String subCitity = "";

						if (PostalAddress.getString("CityName").contains("|")) {
							String cityAll = PostalAddress.getString("CityName");
							String[] splitCityEn = cityAll.split("\\|");
							mainCityEn = AppUtils.nullToEmpty(splitCityEn[0].trim());
							subCitity = AppUtils.nullToEmpty(splitCityEn[1].trim());
						}

						details.append(c(20, "Branch:", true, false));
						details.append(c(300, mainCityEn, true, false));
						details.append(c(710, ":الفرع", true, false));
						details.append(c(550, subCitity, true, true));
					} else {
						details.append(c(20, "Branch:", true, false));
						details.append(c(300, LocationSettings.getBranchName(), true, true));
						details.append(c(20, ":الفرع", true, false));
						details.append(c(300, LocationSettings.getBranchName(), true, true));
					}
				} else {
					details.append(c(20, "Branch:", true, false));
					details.append(c(300, LocationSettings.getBranchName(), true, true));
					details.append(c(20, ":الفرع", true, false));
					details.append(c(300, LocationSettings.getBranchName(), true, true));
				}
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				d();
			} else {
				// Inside this else the tenant is neither KSA nor BHR, so only OMN gets the empty
				// caption.
				if ((LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") || LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN"))) {
					tname = "";
				} else {
					tname = "Branch: ";
				}
				details.append(c(20, tname, true, false));
				details.append(c(135, LocationSettings.getBranchName(), true, true));
			}
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
				details.append(c(20, LocationSettings.getAddress1() + " " + LocationSettings.getAddress2(), true, true));
				details.append(c(20, LocationSettings.getCity() + " " + LocationSettings.getCountry() + " " + LocationSettings.getPostCode() + " Tel :"
						+ LocationSettings.phoneNumber, true, true));
			}

			// Registration lines differ by tenant: QTR "CR No", OMN "EXTIN", KSA bilingual VAT and
			// CR numbers. BHR gets a dash row, and every other tenant gets an "SDL Tax Reg Nbr"
			// line.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_QTR")) {
				tname = "CR No : ";
				details.append(c(20, tname, true, false));
				details.append(c(135, LocationSettings.getTaxRegNumber(), true, true));
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
				tname = "EXTIN : ";
				details.append(c(20, tname, true, false));
				details.append(c(135, LocationSettings.getTaxRegNumber(), true, true));
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				tname = "VAT Reg Nbr: ";
				details.append(c(20, tname, false, false));
				details.append(c(300, LocationSettings.getTaxRegNumber(), false, false));
				tname = "الرقم الضريبي:";
				details.append(c(700, tname, true, true));
				tname = "CR Nbr: ";
				details.append(c(20, tname, true, false));
				tname = LocationSettings.getCrNumber() != null ? LocationSettings.getCrNumber() : "";
				details.append(c(300, tname, true, false));
				tname = "السجل التجاري:";
				details.append(c(700, tname, true, true));
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				details.append(c(0, AppUtils.replicateString(118, "-"), false, true));
			} else {
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
					tname = "";
				} else
					tname = "SDL ";
				details.append(c(20, tname, true, false));
				details.append(c(135, "Tax Reg Nbr: " + LocationSettings.getTaxRegNumber(), true, true));
			}

			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
				details.append(c(20, "VATIN : ", true, false));
				details.append(c(135, AppUtils.nullToEmpty(LocationSettings.getVatin().trim()), true, true));
			}

			// BHR already printed its dash row in the chain above, so the separator is skipped for
			// it here.
			if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				details.append(c(0, AppUtils.replicateString(118, "-"), false, true));
			}

			// KSA takes the customer name from the customer party in the JSON and splits it on "|"
			// into English and Arabic. Without that data it uses the CustomerData names.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
					if (hasPostalAddress("AccountingCustomerParty")) {
						JSONObject AccountingCustomerParty = invoiceJson.getJSONObject("AccountingCustomerParty");
						JSONObject Party = AccountingCustomerParty.getJSONObject("Party");

						JSONObject PartyLegalEntity = Party.getJSONObject("PartyLegalEntity");

						String mainName = AppUtils.nullToEmpty(PartyLegalEntity.getString("RegistrationName").trim());
						String subNameA = "";

						if (PartyLegalEntity.getString("RegistrationName").contains("|")) {
							String streetOne = PartyLegalEntity.getString("RegistrationName");
							String[] splitStreetOne = streetOne.split("\\|");
							mainName = AppUtils.nullToEmpty(splitStreetOne[0].trim());
							subNameA = AppUtils.nullToEmpty(splitStreetOne[1].trim());
						}

						details.append(c(20, "Customer Code: " + customerCode, true, true));
						details.append(c(20, customerCode + " :رمز العميل", true, true));
						details.append(c(20, "Customer Details: " + mainName, true, true));
						details.append(c(20, " :العميل", true, false));
						details.append(c(135, subNameA, true, true));
					} else {
						details.append(c(20, "Customer Code: " + customerCode, false, true));
						details.append(c(20, customerCode + " :رمز العميل ", true, true));
						details.append(c(20, "Customer Details: " + customerName, true, true));
						details.append(c(20, " :العميل", true, false));
						details.append(c(135, customerNameA, true, true));
					}
				} else {
					details.append(c(20, "Customer Code: " + customerCode, false, true));
					details.append(c(20, customerCode + " :رمز العميل ", true, true));
					details.append(c(20, "Customer Details: " + customerName, true, true));
					details.append(c(20, " :العميل", true, false));
					details.append(c(135, customerNameA, true, true));
				}
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				details.append(c(20, "Customer : " + customerName, false, true));
				details.append(c(20, "Name : " + customerCode + " - " + customerName, false, true));
				details.append(c(20, "Address1 : " + CustomerData.getAddress1(), false, true));
				details.append(c(20, "Address2 : " + CustomerData.getAddress2(), false, true));
				details.append(c(20, "Address3 : " + CustomerData.getAddress3(), false, true));
				details.append(c(20, "City : " + CustomerData.getCity(), false, true));
				details.append(c(20, "Tax Reg Nbr: " + CustomerSaleInfo.getTaxRegistrationNumber(), false, true));
			} else {
				// OMN labels the customer line "Customer Name: "; the other tenants reaching here
				// use "Customer : ".
				final String cusFirstFiled = LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN") ? "Customer Name: " : "Customer : ";
				details.append(c(20, cusFirstFiled, true, false));
				details.append(c(180, (customerCode + " - " + customerName), true, true));
			}
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN")) {
				details.append(c(20, "Address: ", true, false));
				details.append(c(150, CustomerData.getAddress1() + CustomerData.getAddress2() + CustomerData.getAddress3(), true, true));
			}
			// Tenants other than BHR get the customer tax number padded to 40 characters and added
			// as a bare string, outside any c call.
			if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				String cusTaxReg = LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN") ? "Customer VATIN: " : "Customer Tax Reg Nbr: ";
				String accesstax = cusTaxReg + CustomerSaleInfo.getTaxRegistrationNumber();
				accesstax = AppUtils.padString(accesstax, 40, 'R');
				details.append(accesstax);
			}

			// The KSA address comes from the customer postal address in the JSON. A failure inside
			// the inner try logs a trace and drops the whole address, and the contact stays
			// CustomerData.contactPerson.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				String contactName = CustomerData.contactPerson;
				String secContactN = "";
				if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
					if (hasPostalAddress("AccountingCustomerParty")) {
						try {
							JSONObject AccountingCustomerParty = invoiceJson.getJSONObject("AccountingCustomerParty");
							JSONObject Party = AccountingCustomerParty.getJSONObject("Party");

							JSONObject PostalAddress = Party.getJSONObject("PostalAddress");

							AppHelper.writeLogWithLevel(5, "AccountingCustomerParty:" + AccountingCustomerParty + "Party:" + Party + "PostalAddress:" +
									PostalAddress, this.activity.getClass().getSimpleName(), "TRACE");

							String mainStreetEn = AppUtils.nullToEmpty(PostalAddress.getString("StreetName").trim());
							String subStreetEn = "";
							String mainAreaEn = AppUtils.nullToEmpty(PostalAddress.getString("CitySubdivisionName").trim());
							String subAreA = "";
							String mainCityEn = AppUtils.nullToEmpty(PostalAddress.getString("CityName").trim());
							String subCitity = "";

							if (PostalAddress.getString("StreetName").contains("|")) {
								String streetAll = PostalAddress.getString("StreetName");
								String[] splitStreetEn = streetAll.split("\\|");
								mainStreetEn = AppUtils.nullToEmpty(splitStreetEn[0].trim());
								subStreetEn = AppUtils.nullToEmpty(splitStreetEn[1].trim());
								mainStreetEn = mainStreetEn.isEmpty() ? "" : mainStreetEn + ",";
								subStreetEn = subStreetEn.isEmpty() ? "" : subStreetEn + ",";
							}

							String mainPlotIdentification = "";

							String areaAll = PostalAddress.getString("CitySubdivisionName");
							boolean areaData = PostalAddress.getString("CitySubdivisionName").contains("|");
							if (areaData) {
								String[] splitAreaEn = areaAll.split("\\|");
								mainAreaEn = AppUtils.nullToEmpty(splitAreaEn[0].trim());
								subAreA = AppUtils.nullToEmpty(splitAreaEn[1].trim());

								mainAreaEn = mainAreaEn.isEmpty() ? "" : mainAreaEn + ", ";
								subAreA = subAreA.isEmpty() ? "" : subAreA + ", ";
							}

							String cityAll = PostalAddress.getString("CityName");
							if (PostalAddress.getString("CityName").contains("|")) {
								String[] splitCityEn = cityAll.split("\\|");
								mainCityEn = AppUtils.nullToEmpty(splitCityEn[0].trim());
								subCitity = AppUtils.nullToEmpty(splitCityEn[1].trim());
								mainCityEn = mainCityEn.isEmpty() ? "" : mainCityEn + ", ";
								subCitity = subCitity.isEmpty() ? "" : subCitity + ", ";
							}

							// ContactName is optional. The contact is replaced only when it
							// contains "|", in which case the part after the bar fills the Arabic
							// contact field.
							JSONObject ContactName1 = Party.optJSONObject("ContactName");
							if (ContactName1 != null && ContactName1.getString("ContactName").contains("|")) {
								contactName = ContactName1.getString("ContactName");
								contactName = AppUtils.nullToEmpty(contactName.split("\\|")[0].trim());
								secContactN = AppUtils.nullToEmpty(ContactName1.getString("ContactName").split("\\|")[1].trim());
							}

							mainPlotIdentification = AppUtils.nullToEmpty(PostalAddress.getString("PlotIdentification").trim());
							mainPlotIdentification = mainPlotIdentification.isEmpty() ? "" : mainPlotIdentification + ", ";

							details.append(c(20, "Address:", true, false));
							details.append(c(135, mainStreetEn, true, true));
							details.append(c(135, mainPlotIdentification + mainAreaEn + mainCityEn, true, true));
							details.append(c(20, " :العنوان", true, false));
							details.append(c(135, subStreetEn, true, true));
							details.append(c(135, mainPlotIdentification + subAreA + subCitity, true, true));
						} catch (final Exception e) {
							AppHelper.logTrace("AccountingCustomerParty Contact name");
						}
					} else {
						details.append(c(20, "Address: ", true, false));
						details.append(c(300, CustomerData.getAddress1() + CustomerData.getAddress2() + CustomerData.getAddress3(), true, true));
						details.append(c(700, "العنوان:", true, true));
					}
				} else {
					details.append(c(20, "Address: ", true, false));
					details.append(c(300, CustomerData.getAddress1() + CustomerData.getAddress2() + CustomerData.getAddress3(), true, true));
					details.append(c(700, "العنوان:", true, true));
				}
				// KSA then prints customer VAT, CR number, contact and email rows, each with an
				// Arabic caption; a null CR number prints as empty.
				details.append(c(20, "Customer VAT Reg Nbr: ", false, false));
				details.append(c(300, CustomerSaleInfo.getTaxRegistrationNumber(), false, false));
				details.append(c(700, "الرقم الضريبي للعميل:", true, true));

				details.append(c(20, "CR Nbr: ", true, false));
				final String crNumber = CustomerSaleInfo.getCommercialRegistrationNumber() != null ? CustomerSaleInfo.getCommercialRegistrationNumber() : "";
				details.append(c(300, crNumber, true, false));
				details.append(c(700, "السجل التجاري:", true, true));
				details.append(c(20, "Contact Name:", false, false));
				details.append(c(300, contactName, false, false));
				details.append(c(700, "اسم جهة الاتصال:", true, false));
				details.append(c(550, secContactN, true, true));
				details.append(c(20, "Email:", false, false));
				details.append(c(300, CustomerData.email, false, false));
				details.append(c(700, "بريد إلكتروني:", true, true));
			} else if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				details.append(c(0, AppUtils.replicateString(118, "-"), false, true));
			} else {
				final String customerTaxReg = LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN") ? "Customer VATIN: " : "Customer Tax Reg Nbr: ";
				details.append(c(20, customerTaxReg, true, false));
				details.append(c(250, CustomerSaleInfo.getTaxRegistrationNumber(), true, false));
				details.append(c(450, "CONTACT NAME:", true, false));
				details.append(c(650, CustomerData.contactPerson, true, true));
			}

			if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				details.append(c(0, AppUtils.replicateString(118, "-"), false, true));
			}
			// The English salesman text is cut to 21 characters; the Arabic one is not cut.
			String sman = SalesmanRepository.getSalesmanCode() + " - " + SalesmanRepository.salesmanName;
			String smanArabic = SalesmanRepository.getSalesmanCode() + " - " + SalesmanRepository.getSalesmanNameA();
			if (sman.length() > 21) {
				sman = sman.substring(0, 21);
			}
			// KSA takes the salesman from the SellerSupplierParty contact when that party has a
			// postal address. Otherwise it uses the repository, and prints the Arabic name only
			// when it is non-empty.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
					if (hasPostalAddress("SellerSupplierParty")) {
						try {
							JSONObject SellerSupplierParty = invoiceJson.getJSONObject("SellerSupplierParty");
							JSONObject Party = SellerSupplierParty.getJSONObject("Party");

							JSONObject ContactName = Party.getJSONObject("ContactName");

							String contact = AppUtils.nullToEmpty(ContactName.getString("ContactName").trim());
							String contactA = "";

							if (ContactName.getString("ContactName").contains("|")) {
								contact = AppUtils.nullToEmpty(ContactName.getString("ContactName").split("\\|")[0].trim());
								contactA = AppUtils.nullToEmpty(ContactName.getString("ContactName").split("\\|")[1].trim());
							}

							contact = contact.isEmpty() ? "" : contact;
							contactA = contactA.isEmpty() ? "" : contactA;

							details.append(c(20, "Salesman:", true, false));
							details.append(c(135, contact, true, false));
							details.append(c(700, "البائع:", true, false));
							details.append(c(420, contactA, true, true));
						} catch (final Exception e) {
							AppHelper.logException("Salesman ContactName", e, OrderReportFragment.class.getSimpleName());
						}
					} else {
						details.append(c(20, "Salesman:", true, false));
						details.append(c(135, sman, true, false));
						details.append(c(700, "البائع:", true, false));
						details.append(c(420, (SalesmanRepository.getSalesmanNameA().isEmpty() ? "" : smanArabic), true, true));
					}
				} else {
					details.append(c(20, "Salesman:", true, false));
					details.append(c(135, sman, true, false));
					details.append(c(700, "البائع:", true, false));
					details.append(c(420, (SalesmanRepository.getSalesmanNameA().isEmpty() ? "" : smanArabic), true, true));
				}

				details.append(c(20, "Route No:", true, false));
				details.append(c(150, String.valueOf(RouteSettings.getRouteNumber()), true, false));
				details.append(c(300, "الخط:", true, false));
				// Without invoice JSON the number labels switch to "Document No" whatever docType
				// set them to.
				if (invoiceJson == null || invoiceJson.toString().isEmpty()) {
					invoiceNumberLabel = "Document No: ";
					invoiceNumberLabelA = "رقم المستند: ";
				}
				details.append(c(420, invoiceNumberLabel, true, false));
				details.append(c(565, documentPrefix + documentNumber, false, false));
				details.append(c(700, invoiceNumberLabelA, true, true));
			} else {
				details.append(c(20, "Route No:", true, false));
				details.append(c(150, String.valueOf(RouteSettings.getRouteNumber()), true, false));
				details.append(c(420, "Salesman:", true, false));
				details.append(c(530, sman, true, true));

				details.append(c(20, "Division:", true, false));
				details.append(c(150, divisionCode, true, false));
				details.append(c(420, invoiceNumberLabel, true, false));
				details.append(c(600, documentPrefix + documentNumber, false, true));
			}

			String invoiceDateLabel = LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN") ? "Invoice Date: " : "Date: ";
			details.append(c(20, invoiceDateLabel, true, false));
			// KSA adds time, division and a bilingual payment type; the Arabic payment word is
			// chosen by the same paymentType == 0 test as "Cash".
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				String template = paymentType == 0 ? "نقدي" : "ائتمان";
				details.append(c(150, currentDate, false, false));
				details.append(c(300, "التاريخ:", true, false));
				details.append(c(420, "Time: ", true, false));
				details.append(c(480, (AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"))), true, false));
				details.append(c(700, "وقت:", true, true));

				details.append(c(20, "Division:", true, false));
				details.append(c(150, divisionCode, true, false));
				details.append(c(300, "القسم:", true, false));
				details.append(c(420, "Type: ", true, false));
				String cashOrCredit = paymentType == 0 ? "Cash" : "Credit";
				details.append(c(480, cashOrCredit, true, false));

				details.append(c(650, "وضع المبيعات: " + template, true, true));
			} else {
				details.append(c(145, currentDate, true, false));
				details.append(c(420, "Time: ", true, false));
				details.append(c(480, (AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"))), true, true));
			}
			// BHR states cash or credit on its own line because its date row carries no type.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
				if (paymentType == 0) {

					details.append(c(20, "Type: " + "CASH", true, true));
				} else {

					details.append(c(20, "Type: " + "CREDIT", true, true));
				}
			}

			details.append(c(0, AppUtils.replicateString(118, "-"), false, true));
			// The Java literal "\\" is one backslash. It is added to some KSA captions, and tname
			// is empty for everyone else.
			tname = LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA") ? "\\" : "";

			// KSA prints two English caption rows and two Arabic ones; the other tenants print two
			// English rows.
			if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")) {
				details.append(c(20, "Code(UOM)" + tname, true, false));
				details.append(c(200, "QTY", true, false));
				details.append(c(280, "U.Price" + tname, true, false));
				details.append(c(400, "Discount", false, false));
				details.append(c(520, "Total Excl VAT" + tname, false, false));
				details.append(c(680, "Total Incl VAT", false, true));

				details.append(c(20, "Item Description", false, false));
				details.append(c(230, "U.price Incl.Excise", true, false));
				details.append(c(550, "VAT 15%", false, true));

				d();
				details.append(c(20, "(وحدة القياس)رمز الصنف", true, false));
				details.append(c(215, "الكمية", true, false));
				details.append(c(270, "سعر الوحدة", true, false));
				details.append(c(410, "الخصم", true, false));
				details.append(c(500, "المجموع بدون ض", true, false));
				details.append(c(660, "المجموع مع الضريبة", true, true));

				details.append(c(20, "اسم الصنف", true, false));
				details.append(c(230, "سعر الوحدة مع ض انتقائية", true, false));
				details.append(c(500, "القيمة المضافة 15%", true, true));
			} else {
				details.append(c(20, "Item Code" + tname, true, false));
				details.append(c(200, "QTY", true, false));
				details.append(c(350, "U.Price", true, false));
				details.append(c(450, "Value" + tname, false, false));
				String exciseTax = LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR") ? "" : "Excise Tax" + tname;
				details.append(c(580, exciseTax, false, true));

				details.append(c(20, "Item Description", false, false));
				details.append(c(450, "Discount", false, false));
				// QTR gets an extra empty piece before the VAT caption.
				if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_QTR")) {
					details.append(c(580, "", false, false));
				}
				details.append(c(580, "VAT", false, false));
				details.append(c(730, "Amount", false, true));
			}

			details.append(c(0, AppUtils.replicateString(118, "-"), false, true));
		} catch (final Exception e) {
			AppHelper.logException("generateOrderHeader", e, OrderReportFragment.class.getSimpleName());
		}
	}

	/**
	 * Returns the whole document, or null when the context cast fails. The header and details
	 * stages catch their own exceptions, so after the cast a string is returned even if parts are
	 * missing.
	 */
	public final String buildOrderReport(Context context, ArrayList<OrderLine2> trnItemsList, HashMap<String, String> trnHeaderMap, int transactionType) {

		StringBuilder reportContent = null;
		String returnReportContent = null;
		try {
			// A context that is not an VelmetixBaseActivity throws before the builder exists, so the
			// catch leaves reportContent null and the method returns null instead of an empty
			// string.
			activity = (VelmetixBaseActivity) context;
			// docType must be set before appendOrderHeader, which chooses the labels and titles
			// from it.
			docType = transactionType;

			reportContent = new StringBuilder();
			d();
			d();
			d();
			d();
			// Header before details: the details read the keys, balance, labels and JSON that the
			// header stores.
			appendOrderHeader(reportContent, trnItemsList, trnHeaderMap);
			appendOrderDetails(reportContent, trnItemsList);
		} catch (final Exception e) {
			AppHelper.logException("generateOrderReport", e, OrderReportFragment.class.getSimpleName());
		}

		if (reportContent != null) {
			returnReportContent = reportContent.toString();
		}
		return returnReportContent;
	}

	/**
	 * Splits on newlines; the first piece gets position argument 250 and each later piece 20. An
	 * empty string yields a single empty piece, and null input throws and returns "".
	 */
	public final String formatMultiLine(final String data) {
		final String tag = OrderReportFragment.class.getSimpleName();
		String returnData = "";
		try {
			final String[] multiLineData = data.split("\n");

			for (int index = 0; index < multiLineData.length; index++) {
				if (index == 0) {
					returnData += c(250, multiLineData[index], false, true);
				} else {
					returnData += c(20, multiLineData[index], false, true);
				}
			}
		} catch (final Exception e) {
			AppHelper.logException("getMultiLine", e, tag);
		}
		return returnData;
	}

	/**
	 * Checks that invoiceJson has the named party key with a Party object that holds
	 * PostalAddress. It returns false for a null JSON, a missing key, or a value that is not an
	 * object, because getJSONObject then throws into the catch.
	 */
	public final boolean hasPostalAddress(final String tenant) {
		boolean isData = false;
		try {
			if (invoiceJson != null && invoiceJson.has(tenant)) {
				final JSONObject accountingParty = invoiceJson.getJSONObject(tenant);
				if (accountingParty.has("Party")) {
					if (accountingParty.getJSONObject("Party").has("PostalAddress")) {
						isData = true;
					}
				}
			}
		} catch (final Exception e) {
			AppHelper.logException("VerifyJsonObject ", e, OrderReportFragment.class.getSimpleName());
		}

		return isData;
	}
}
