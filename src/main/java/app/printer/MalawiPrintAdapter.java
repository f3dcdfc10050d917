/*
 * Prints a fiscal delivery receipt on a Bluetooth FMP10TZA printer. printReport stores the item
 * list and checks the adapter. runWithProgress shows a blocking dialog and starts a thread that
 * runs ProgressMessageRunnable in mode 0, which calls RangeCardOptionsAdapter.connect. That method
 * opens the socket, sets socket and printer here, calls printFiscalReceipt and then disconnects.
 * printFiscalReceipt sets status and broadcasts it with apiName. items, socket, printer and status
 * are shared with that thread, so items must be set before it starts.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.tza.FMP10TZA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Prints a Mirivo fiscal receipt from items, a list of Maps with String values. Status 0 means
 * connection failure, 1 printer or I/O error, 2 printed, 4 no adapter and 5 no bonded devices.
 */
public final class MalawiPrintAdapter {

	public final FragmentActivity activity;
	public BluetoothAdapter bluetoothAdapter;
	public BluetoothSocket socket;

	/**
	 * The last outcome, read by notifyStatus. It is set here and also by RangeCardOptionsAdapter
	 * when the connection fails.
	 */
	public int status;

	public ArrayList items;
	public FMP10TZA printer;

	/**
	 * The standard Serial Port Profile UUID, used for the RFCOMM socket.
	 */
	public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public MalawiPrintAdapter(FragmentActivity activity) {
		this.activity = activity;
	}

	public final void notifyStatus(String apiName){
		AppUtils.sendPrintResultBroadcast(activity, status, apiName);
	}

	public final void runWithProgress(String mac, String apiName) {
		// mac becomes the socket address, and apiName becomes the label that connect passes back
		// to printFiscalReceipt.
		RangeCardOptionsAdapter printTask = new RangeCardOptionsAdapter(this, mac, apiName);
		try {
			ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Please wait...");
			progressDialog.setOnKeyListener(new BackKeyBlocker(3));
			progressDialog.show();

			// Socket work runs off the calling thread, and the dialog stays up until the runnable
			// dismisses it. If building the dialog throws, the task never starts and no status is
			// broadcast.
			Thread t = new Thread(new ProgressMessageRunnable(this, 0, printTask, progressDialog));
			t.start();
		} catch (Exception e) {
			AppHelper.logException("invokeHelper", e, MalawiPrintAdapter.class.getSimpleName());
		}
	}

	/**
	 * Synchronized so the connect path and the runnable's error path close one at a time. The
	 * printer is closed before its socket, and each failure is only logged.
	 */
	public final synchronized void disconnect() {
		try {
			if(printer != null) {
			printer.close();
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ex) {
					AppHelper.logException("disconnect", ex, MalawiPrintAdapter.class.getSimpleName());
				}
			}
		} catch (Exception e) {
			AppHelper.logException("disconnect", e, MalawiPrintAdapter.class.getSimpleName());
		}
	}

	public final void printFiscalReceipt(String apiName) {
		try {

			printer.checkAndResolve();

			String netoffAmount = "";
			String BillNo = "";
			String BillPrefix = "";

			// Takes the document number and prefix from the last item that has them. With items
			// holding 12 and then 13, BillNo ends as 13.
			for (Object o : items) {
				Map item = (Map) o;
				if (item.get("DocumentNumber") != null) {
					BillNo = (String) item.get("DocumentNumber");
				}
				if (item.get("DocumentPrefix") != null) {
					BillPrefix = (String) item.get("DocumentPrefix");
				}
			}

			printer.cmd48v0b0("1", "0000", "1");
			printer.cmd38v0b0();
			printer.cmd54v0b0("Delivery Receipt ");
			printer.cmd92v0b0("3");

			printer.cmd54v0b0("Invoice No: " + BillPrefix + BillNo);
			printer.cmd54v0b0("Outlet    : " + CustomerData.getCustomerName());
			printer.cmd54v0b0("Address   : " + CustomerData.getAddress1());
			printer.cmd54v0b0("Date      : " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
			printer.cmd54v0b0("PJP       : " + RouteSettings.getRouteName());
			printer.cmd54v0b0("DSR Name  : " + SalesmanRepository.getDisplayName());
			printer.cmd54v0b0("Section   : " + AppConstants.sectionName);
			printer.cmd54v0b0("Customer Sign: ________________");
			printer.cmd54v0b0("DSR Sign     : ________________");
			printer.cmd92v0b0("3");

			for (Object o : items) {
				Map item = (Map) o;
				String itemName = (String) item.get("ItemDescription");
				double tax = AppUtils.toDouble((String) item.get("TaxPercentage"));
				// A zero tax percentage maps to VAT code B; any other value maps to A.
				String vatCode = (tax == 0) ? "B" : "A";

				// Names are cut to their first 22 characters.
				if (itemName != null && (itemName.length() > 22)) {
					itemName = itemName.substring(0, 22);
				}
				// Free goods are sent with VAT code A and a discount equal to their whole net
				// value. Price 2.50 times quantity 4 gives discount -10.0.
				if (item.get("IsFreeGood") != null && ((String) item.get("IsFreeGood")).equals("1")) {
					String itemPrice = (String) item.get("ItemPrice");
					// With tax type 4 the price first goes through scaleAndOffset with the tax
					// percentage; either way it is rounded to two places. The same step repeats in
					// each printed branch.
					if (LocationSettings.getTaxType() == 4) {
						itemPrice = String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(((String) item.get("ItemPrice"))), AppUtils.toDouble(((String) item.get("TaxPercentage"))), 100, AppUtils.toDouble((String) item.get("ItemPrice"))),2));
					} else {
						itemPrice = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemPrice), 2));
					}
					// parseDouble throws NumberFormatException on a malformed quantity, and the
					// IllegalArgumentException catch turns that into status 1.
					double netAmount = Double.parseDouble(itemPrice) * Double.parseDouble((String) item.get("ItemQuantity"));
					double netAmt = AppUtils.roundValue(netAmount, 2);
					String discount = "-" + netAmt;
					printer.cmd49v0b2((String) item.get("ItemCode"), itemName, "A", itemPrice, (String) item.get("ItemQuantity"), "", discount);
				} else if ((item.get("PromotionType") != null) && (((String) item.get("PromotionType")).equals(String.valueOf(1)))) {
					String itemPrice = (String) item.get("ItemPrice");
					if (LocationSettings.getTaxType() == 4) {
						itemPrice = String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(((String) item.get("ItemPrice"))), AppUtils.toDouble(((String) item.get("TaxPercentage"))), 100, AppUtils.toDouble((String) item.get("ItemPrice"))),2));
					} else {
						itemPrice = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemPrice), 2));
					}
					// Promotion type 1 takes the per-unit promotion times the quantity, so 0.5
					// times 3 gives -1.5.
					String discount = String.valueOf(AppUtils.roundValue((AppUtils.toDouble((String) item.get("ItemTotalPromotion")) * AppUtils.toDouble((String) item.get("ItemQuantity"))), 2));
					printer.cmd49v0b1((String) item.get("ItemCode"), itemName, vatCode, itemPrice, (String) item.get("ItemQuantity"), " ", "-" + discount);
				} else if ((item.get("PromotionType") != null) && (((String) item.get("PromotionType")).equals(String.valueOf(2)))) {
					String itemPrice = (String) item.get("ItemPrice");
					if (LocationSettings.getTaxType() == 4) {
						itemPrice = String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(((String) item.get("ItemPrice"))), AppUtils.toDouble(((String) item.get("TaxPercentage"))), 100, AppUtils.toDouble((String) item.get("ItemPrice"))),2));
					} else {
						itemPrice = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemPrice), 2));
					}
					// Promotion type 2 sends the promotion percent itself, rounded, as the
					// discount.
					String discount = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(((String) item.get("PromotionPercent"))), 2));
					printer.cmd49v0b1((String) item.get("ItemCode"), itemName, vatCode, itemPrice, (String) item.get("ItemQuantity"), " ", "-" + discount);
				} else if (item.get("NetOffAmount") != null) {
					if (LocationSettings.getTaxType() == 4) {
						netoffAmount = (String) item.get("NetOffAmountWithTax");
					} else {
						netoffAmount = (String) item.get("NetOffAmount");
					}
					continue;
				} else {
					String itemPrice = (String) item.get("ItemPrice");
					if (LocationSettings.getTaxType() == 4) {
						itemPrice = String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(((String) item.get("ItemPrice"))), AppUtils.toDouble(((String) item.get("TaxPercentage"))), 100, AppUtils.toDouble((String) item.get("ItemPrice"))),2));
					} else {
						itemPrice = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemPrice), 2));
					}
					double price = AppUtils.toDouble((String) item.get("ItemTotalPromotion"));
					double discount = 0.00;
					// The discount stays 0 unless ItemTotalPromotion is present and non-zero,
					// which also keeps the division off zero. Price 10 and promotion 4 give -2.5.
					if ((item.get("ItemTotalPromotion") != null) && (price != 0)) {
						discount = (AppUtils.toDouble(((String) item.get("ItemPrice"))) / price);
					}
					String itemDiscount = String.valueOf(AppUtils.roundValue(discount, 2));
					printer.cmd49v0b1((String) item.get("ItemCode"), itemName, vatCode, itemPrice, (String) item.get("ItemQuantity"), " ", "-" + itemDiscount);
				}
			}
			// The kept net-off amount is rounded and sent negated before cash totalling and
			// closing. Status 2 is set only once all of these return.
			String totalInvoice = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(netoffAmount), 2));
			printer.cmd51v0b2("11", "-" + totalInvoice);
			printer.totalInCash();
			printer.closeFiscalCheck();
			status = 2;
		} catch (FiscalPrinterException ex) {
			status = 1;
			AppHelper.logException("printFiscalReceipt", ex, MalawiPrintAdapter.class.getSimpleName());
		} catch (java.net.SocketException | java.net.UnknownHostException ex) {
			status = 0;
		} catch (IllegalArgumentException ex) {
			status = 1;
			AppHelper.logException("printFiscalReceipt", ex, MalawiPrintAdapter.class.getSimpleName());
		} catch (IOException ex) {
			status = 1;
			AppHelper.logException("printFiscalReceipt", ex, MalawiPrintAdapter.class.getSimpleName());
		} catch (Exception ex) {
			status = 1;
			AppHelper.logException("printFiscalReceipt", ex, MalawiPrintAdapter.class.getSimpleName());
		} finally {
			// Each outcome is broadcast with apiName.
			notifyStatus(apiName);
		}
	}

	public final void printReport(String apiName, ArrayList mapArrayList) {

		try {
			// Stored before the checks so the background print reads this list.
			items = mapArrayList;
			String mac = AppHelper.btPrinterAddress;
			this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// These two failures broadcast at once and show no dialog.
			if (bluetoothAdapter == null) {
				this.status = 4;
				notifyStatus(apiName);
			} else if (bluetoothAdapter.getBondedDevices().size() == 0) {
				this.status = 5;
				notifyStatus(apiName);
			} else {
				runWithProgress(mac, apiName);
			}
		} catch (Exception e) {
			AppHelper.logException("printReport", e, MalawiPrintAdapter.class.getSimpleName());
		}
	}
}
