/*
 * Static helpers for reports and device setup. buildBalanceStatement formats a fixed-width
 * plain-text statement of a customer's outstanding invoices, using the shared customer, salesman,
 * route and location values. buildCameraQuirks picks camera workaround objects from a camera's
 * hardware level and the device name. loadDrawable fetches a drawable through AppCompat's resource
 * manager. The methods do not call each other, so they can be used in any order.
 */
package app.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.widget.ResourceManagerInternal;

import app.data.CustomerData;
import app.data.FeedbackStore;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;
import camera.Api21Quirk;
import camera.DeviceQuirks;
import camera.TargetFpsRange;
import camerainfo.CameraCharacteristicsWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public abstract class ReportUtils2 {

	/**
	 * Generate customer balance statement of the pending invoices
	 *
	 * @return customer balance statement
	 */
	public static String buildBalanceStatement(ArrayList outstandingInvoices) {
		String result;
		// The title is preceded by a newline and underlined with 24 dashes.
		final String pageTitle = "\nCustomer Balance Details\n" + AppUtils.replicateString(24, "-") + "\n";
		AppHelper.writeLog(Log.INFO, "generating   pending invoice ", ReportUtils2.class.getName());
		StringBuilder reportStringBuilder = new StringBuilder();

		reportStringBuilder.append(pageTitle);
		reportStringBuilder.append(AppUtils.padString("Print Date", 14, 'R')).append(AppUtils.padString(":", 1, 'R')).append(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")).append("\n");
		// The statement date is the journey date, not the print time, which is shown on the line
		// above.
		reportStringBuilder.append(AppUtils.padString("Statement Date", 14, 'R')).append(AppUtils.padString(":", 1, 'R')).append(AppUtils.formatDate(RouteControlRepository.journeyDate, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")))).append(
				"\n");
		reportStringBuilder.append(AppUtils.padString("Customer", 14, 'R')).append(AppUtils.padString(":", 1, 'R')).append(CustomerData.customerName).append(" - ").append(CustomerData.customerCode).append("\n");
		reportStringBuilder.append(AppUtils.padString(AppUtils.padString("Salesman", 14, 'R') + AppUtils.padString(":", 1, 'R') + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 55, 'R')).append("\n");
		reportStringBuilder.append(AppUtils.padString(AppUtils.padString("Route", 14, 'R') + AppUtils.padString(":", 1, 'R') + RouteSettings.routeCode + " - " + RouteSettings.routeName, 55, 'R')).append("\n");
		reportStringBuilder.append(AppUtils.replicateString(70, "-")).append("\n");

		// Column widths are 16 + 20 + 17 + 17 = 70, matching the 70-dash rules, so the header and
		// rows line up.
		reportStringBuilder.append(AppUtils.padString("DATE", 16, 'R')).append(AppUtils.padString("INVOICE NO", 20, 'R'));
		reportStringBuilder.append(AppUtils.padString("AMOUNT", 17, 'L')).append(AppUtils.padString("BALANCE", 17, 'L')).append("\n");

		reportStringBuilder.append(AppUtils.replicateString(70, "-")).append("\n");

		// The unchecked cast means every element must be a PendingInvoice, otherwise a
		// ClassCastException reaches the caller, since this method has no catch.
		for(PendingInvoice pd:(ArrayList<PendingInvoice>) outstandingInvoices){
			String pendingDocDate = AppUtils.formatDate(pd.invoiceDate, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
			// The invoice number is omitted when AppUtils.toInt gives 0 for it, so such rows show
			// only the prefix.
			String documentNumber = pd.invoicePrefix + (AppUtils.toInt(pd.invoiceNumber) == 0 ? "" : pd.invoiceNumber);
			final double docAmount = pd.totalInvoiceAmount;
			final double docBalance = pd.balanceAmount;

			reportStringBuilder.append(AppUtils.padString(pendingDocDate, 16, 'R'));
			reportStringBuilder.append(AppUtils.padString(documentNumber, 20, 'R'));
			reportStringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(docAmount, Locale.ENGLISH), 17, 'L'));
			reportStringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(docBalance, Locale.ENGLISH), 17, 'L'));
			reportStringBuilder.append("\n");

		}

		reportStringBuilder.append("\n").append(AppUtils.replicateString(70, "-"));
		// Signed off with the location name padded to 80 characters.
		reportStringBuilder.append("\n\n").append(AppUtils.padString("For " + LocationSettings.locationName, 80, 'R'));
		result = reportStringBuilder.toString();
		return result;
	}


	/**
	 * Collects workaround objects into a FeedbackStore, based on the camera's hardware level and
	 * the device name. The hardware level is read again before each check.
	 */
	public static FeedbackStore buildCameraQuirks(CameraCharacteristicsWrapper characteristics) {
		ArrayList quirks = new ArrayList();
		CameraCharacteristics.Key<Integer> hardwareLevelKey = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL;
		Integer hardwareLevel = (Integer)characteristics.get(hardwareLevelKey);
		// Legacy-level cameras always get a TargetFpsRange quirk built from their characteristics.
		if(hardwareLevel != null && hardwareLevel.intValue() == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
			quirks.add(new TargetFpsRange(characteristics));
		}

		hardwareLevel = (Integer)characteristics.get(hardwareLevelKey);
		// Api21Quirk is added only for legacy-level cameras running on API level 21.
		if(hardwareLevel != null && hardwareLevel.intValue() == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
			quirks.add(new Api21Quirk());
		}

		HashSet problemModels = DeviceQuirks.PROBLEM_MODELS;
		Integer deviceHardwareLevel = (Integer)characteristics.get(hardwareLevelKey);
		// fails fast when the hardware level is missing
		deviceHardwareLevel.getClass();
		// The device name is lowercased with Locale.US so that locale-specific case rules cannot
		// change the lookup. A missing hardware level throws at the line above, and the quirks
		// gathered so far are then lost.
		if(DeviceQuirks.PROBLEM_MODELS.contains(Build.DEVICE.toLowerCase(Locale.US)) && DeviceQuirks.PROBLEM_SDK_CODES.contains(deviceHardwareLevel)) {
			quirks.add(new DeviceQuirks());
		}

		return new FeedbackStore(quirks);
	}

	/**
	 * Loads a drawable by resource id through AppCompat's shared ResourceManagerInternal instance.
	 */
	public static Drawable loadDrawable(Context context, int resId) {
		return ResourceManagerInternal.get().getDrawable(context, resId);
	}


}
