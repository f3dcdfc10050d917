/*
 * Lets a cashier confirm the cash collected on the current route against the expected total, then
 * prints a summary of the result. onCreate hides the print item, binds the views in initialize,
 * then calls loadStartDayData. loadStartDayData reads the RtStartDay row: if a cashier is already
 * recorded, it shows the stored amount, locks the inputs and marks the screen validated. Otherwise
 * the done action asks for confirmation and saves the amount, either directly or after a signature
 * screen returns. Saving, like loading a stored amount, locks the controls, sets isValidated and
 * reveals print, which builds and sends a report chosen by RouteSettings.routePrinter.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.printer.PosPrinterHelper;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.CashierValidationPrinter;
import app.report.SalesmanDetailsLoader;
import app.ui2.CashierSummaryPdf;
import app.ui2.TextChangeWatcher;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class CashierValidation extends VelmetixBaseActivity {

	public EditText validatedAmount;
	public EditText collectedAmount;
	public RadioGroup collectedAmountSelection;
	public TextView discrepancyText;
	public RadioButton partialDepositRadio;
	public RadioButton fullDepositRadio;
	/**
	 * Set true once an amount is saved or found already stored; after that the done action only
	 * closes the screen.
	 */
	public boolean isValidated = false;
	/**
	 * Read from the "CASHIERID" intent extra and passed to every
	 * DbCommon.updateStartDayValidatedAmount call.
	 */
	public int cashierId = 0;
	/**
	 * Recomputed by loadStartDayData from DbCommon.getTotalCash; it is saved unchanged when the
	 * full-deposit option is checked.
	 */
	public double expectedCashAmount = 0;
	/**
	 * Only the printer-17 path sets this, from the loader's page count, and it is passed to
	 * ZebraPrinterHelper.
	 */
	public int printJobId = 0;

	/**
	 * These codes are passed to showAlertDialog and come back in onDialogAction/onDialogDismiss,
	 * telling the handlers which prompt was answered.
	 */
	public final int doneAlertType = 1;
	public final int backAlertType = 2;
	
	// toolbar item ids: 107 = print, 118 = back
	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		// Returns false only for ids it does not handle; an exception inside a handled branch is
		// logged and still reports the item as handled.
		try {
			int itemId = item.getItemId();
			if (itemId == R.id.item_next) {
				try {
					// Before validation the save is confirmed first; a "Yes" arrives in
					// onDialogAction with doneAlertType.
					if (!isValidated) {
						showAlertDialog(getString(R.string.Msg_Prompt),
								getString(R.string.Msg_ContinueToSave),
								doneAlertType, false, false,
								getString(R.string.Msg_Yes),
								getString(R.string.Msg_No));
					} else {
						// Already validated, so done closes the screen without saving again.
						finish();
					}
				} catch (Exception e) {
					AppHelper.logException("onBtnDone", e,
							getClass().getName());
				}
			} else if (itemId == 107) {
				printCashierValidation();
			} else if (itemId == 118) {
				try {
					showAlertDialog(getString(R.string.Msg_Prompt),
							getString(R.string.Msg_DoUWantGoBack),
							backAlertType, false, false,
							getString(R.string.Msg_Yes),
							getString(R.string.Msg_No));
				} catch (Exception ex) {
					AppHelper.logException("setBackView", ex,
							getClass().getSimpleName());
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			AppHelper.logException("onToolBarMenuItemSelected", e,
					getClass().getSimpleName());
		}
		return true;
	}

	/**
	 * Works in two passes that must stay in step: the first builds the report for the configured
	 * printer, the second picks the matching helper. Printer 17 gets marked-up text, printer 27
	 * gets the path of a written PDF, and every other case gets CashierValidationPrinter text sent
	 * to PrinterHelper.
	 */
	public final void printCashierValidation() {
		String currentReport = "";
		if (((LocationSettings.featureList).contains(AppConstants.printFeatureKey))) {
			if (RouteSettings.routePrinter == 17) {
				// The loader gets the application object and this activity before
				// loadSalesmanDetails runs, because that call works from them.
				SalesmanDetailsLoader sldl = new SalesmanDetailsLoader();
				sldl.preSalesMain = (VelmetixPreSalesMain) this
						.getApplicationContext();
				sldl.cashierValidation = this;

				final StringBuilder report = new StringBuilder();
				try {
					sldl.loadSalesmanDetails();

					// addLine is called on the loader, not appended to the local report builder.
					sldl.addLine();
					sldl.addLine();
					sldl.addLine();

					// Each label/value pair takes two buildRow calls, the label at position 5 and
					// the value at 200.
					report.append(sldl.buildRow(5, "Driver Name",
							true, false));
					report.append(sldl.buildRow(200, ": "
							+ SalesmanRepository.getDisplayName(),
							true, true));
					report.append(sldl.buildRow(5, "Date",
							true, false));
					report.append(sldl.buildRow(200, ": "
							+ sldl.routeStartDateTime, true, true));
					report.append(sldl.buildRow(5, "Total Amount",
							true, false));
					// The formatted amount has one locale separator character replaced with "."
					// before it goes into the row.
					report.append(sldl.buildRow(
							200,
							": "
									+ AppUtils.formatDecimalLocale(
											sldl.totalCash)
											.replace("٫", "."), true,
							true));
					report.append(sldl.buildRow(5, "Collected Amount",
							true, false));
					report.append(sldl.buildRow(
									200,
									": "
											+ AppUtils
													.formatDecimalLocale(
															sldl.validatedCash)
													.replace(
															"٫",
															"."),
									true, true));
					report.append(sldl.buildRow(5, "Discrepancy Amount",
									true, false));
					report.append(sldl.buildRow(200, ": "
									+ AppUtils.formatDecimalLocale(
											sldl.cashVariance)
											.replace(
													"٫",
													"."),
									true,
									true));

					sldl.addLine();

					// The signature entry is added only for a non-blank path, wrapped in "~#"
					// markers and followed by the "Cashier" label.
					if (sldl.cashierSignOnUrl != null
							&& sldl.cashierSignOnUrl.length() > 0
							&& !sldl.cashierSignOnUrl.trim().equals("")) {
						report.append(
								"~#" + sldl.cashierSignOnUrl + "~#");
						report.append("Cashier");
					}
				} catch (Exception e) {
					AppHelper.logException(
							"printCashierValidationBody", e,
							SalesmanDetailsLoader.class
									.getSimpleName());
				}
				currentReport = report.toString();
				printJobId = sldl.pageCount;
			} else if (RouteSettings.routePrinter == 27) {
				CashierSummaryPdf csp = new CashierSummaryPdf();
				Paint paint1 = new Paint();
				Paint mPaint = new Paint();
				Paint mRightAlignetPaint = new Paint();

				// Labels are drawn at x = 10 and values at x = 160; yPosition starts at 0 and only
				// the add*Height calls move it down.
				int horizontalPos = 10;
				csp.yPosition = 0;
				int textSize = 19;

				csp.mainActivity = (VelmetixPreSalesMain) this.getApplicationContext();
				csp.cashierValidation = this;
				csp.pdfDocument = new PdfDocument();
				csp.typeface = Typeface.createFromAsset(
								csp.cashierValidation.getAssets(),
								"Oswald.ttf");

				// A single page description, 595 by 840 with page number 1, is used both here and
				// by the bottom-margin check below.
				csp.pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1)
								.create();

				mRightAlignetPaint.setColor(0xFF000000);
				mRightAlignetPaint.setTextSize(textSize);
				mRightAlignetPaint.setTextAlign(Paint.Align.RIGHT);
				mRightAlignetPaint.setTypeface(csp.typeface);
				paint1.setColor(0xFF000000);
				paint1.setTextSize(textSize);
				paint1.setLetterSpacing(0);
				paint1.setTypeface(csp.typeface);
				mPaint.setColor(0xFF000000);
				mPaint.setTextSize(textSize);
				mPaint.setTextAlign(Paint.Align.CENTER);
				mPaint.setTypeface(csp.typeface);

				// create a new page from the PageInfo
				csp.currentPage = csp.pdfDocument.startPage(csp.pageInfo);
				// All drawing below goes through csp.canvas, so it must be taken from the page
				// that was just started.
				csp.canvas = csp.currentPage.getCanvas();

				try {
					// Runs before any drawing because the drawn values (startDateTime, totals,
					// signOnUrl) are read from csp fields.
					csp.loadSalesmanDetails();

					// The height is added before each row, so a row's baseline is always below the
					// previous one.
					csp.addDoubleLineHeight();
					csp.canvas.drawText("Driver Name", horizontalPos, (float) csp.yPosition, paint1);
					csp.canvas.drawText(":  "+ SalesmanRepository.getDisplayName(), horizontalPos + 150, (float) csp.yPosition, paint1);

					csp.addLineHeight();
					csp.canvas.drawText("Date", horizontalPos, (float) csp.yPosition, paint1);
					csp.canvas.drawText(":  " + csp.startDateTime, horizontalPos + 150, (float) csp.yPosition, paint1);

					csp.addLineHeight();
					csp.canvas.drawText("Total Amount", horizontalPos, (float) csp.yPosition, paint1);
					csp.canvas.drawText(":  " + AppUtils.formatDecimal(csp.totalCash), horizontalPos + 150, (float) csp.yPosition, paint1);

					csp.addLineHeight();
					csp.canvas.drawText("Collected Amount", horizontalPos, (float) csp.yPosition, paint1);
					csp.canvas.drawText(":  " + AppUtils.formatDecimal(csp.totalValidatedCash), horizontalPos + 150,
									(float) csp.yPosition, paint1);

					csp.addLineHeight();
					csp.canvas.drawText("Discrepancy Amount", horizontalPos, (float) csp.yPosition, paint1);
					csp.canvas.drawText(":  " + AppUtils.formatDecimal(csp.cashDifference), horizontalPos + 150,
									(float) csp.yPosition, paint1);

					csp.addDoubleLineHeight();

					// Keeps 120 units for the label and signature, for example yPosition 730 gives
					// 850 ≥ 840, so finishAndStartPage runs first.
					if (csp.yPosition + 120 >= 840) {
						csp.finishAndStartPage();
					}

					if (csp.signOnUrl != null && csp.signOnUrl.length() > 0 && !csp.signOnUrl.trim().equals("")) {
						csp.canvas.drawText("Cashier", horizontalPos, (float) csp.yPosition, paint1);
						csp.addLineHeight();

						File sigFile = new File(csp.signOnUrl);
						// The image is drawn only when the file exists; it is decoded at 90×90,
						// drawn at x = 20, and y then moves down 120 plus a double line.
						if (sigFile.exists()) {
							Paint mPaintSign = new Paint();
							Bitmap bitmap = AppUtils.decodeScaledBitmap(90,
											90, csp.signOnUrl);
							csp.canvas.drawBitmap(bitmap, 20, (float) csp.yPosition, mPaintSign);
							csp.yPosition = csp.yPosition + 120;
							csp.addDoubleLineHeight();
						}
					}

				} catch (Exception e) {
					// After a failure the page is still finished and written, so a partial PDF is
					// produced.
					AppHelper.logException("printCashierValidationBody", e,
									CashierSummaryPdf.class.getSimpleName());
				}

				// PdfDocument needs the current page finished before writeTo is called.
				csp.pdfDocument.finishPage(csp.currentPage);

				// output the document
				csp.reportTitle = AppConstants.appFolderPath + "/CashierValidation.pdf";
				// The PDF always goes to the same fixed path, so each print replaces the previous
				// file.
				File completedReport = new File(csp.reportTitle);
				try {
					if (completedReport.exists())
						completedReport.delete();
					else
						completedReport.createNewFile();

					// The try-with-resources closes the stream even when writeTo throws; an
					// IOException is only printed.
					try (FileOutputStream pdfOut = new FileOutputStream(completedReport)) {
						csp.pdfDocument.writeTo(pdfOut);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// close the document
				csp.pdfDocument.close();
				// For printer 27 the "report" handed to the printer is this file path, not text.
				currentReport = csp.reportTitle;
			} else {
				CashierValidationPrinter cvp = new CashierValidationPrinter();
				currentReport = cvp.buildReport(this);
			}
		} else {
			CashierValidationPrinter cvp = new CashierValidationPrinter();
			currentReport = cvp.buildReport(this);
		}

		// This second dispatch must use the same feature flag and printer checks as the build
		// above, or a helper would get the wrong kind of report.
		if (((LocationSettings.featureList).contains(AppConstants.printFeatureKey))) {
			if (RouteSettings.routePrinter == 27) {
				new PosPrinterHelper(this).printReport(currentReport, "");
			} else if (RouteSettings.routePrinter == 17) {
				new ZebraPrinterHelper(this, printJobId).printReport(
						currentReport, "", "");
			} else {
				new PrinterHelper(this).printText(currentReport, "", "");
			}
		} else {
			new PrinterHelper(this).printText(currentReport, "", "");
		}
	}

	/**
	 * A missing extras bundle throws on the first line, is logged, and leaves every view field
	 * null, which later calls then fail on.
	 */
	public final void initialize() {
		try {
			cashierId = getIntent().getExtras().getInt("CASHIERID");
			partialDepositRadio = (RadioButton) findViewById(R.id.radioPartialDeposit);
			fullDepositRadio = (RadioButton) findViewById(R.id.radioFullyDeposit);
			validatedAmount = (EditText) findViewById(R.id.etTotValidatedAmt);
			collectedAmount = (EditText) findViewById(R.id.etTotCollectedAmt);
			collectedAmountSelection = (RadioGroup) findViewById(R.id.linTotalCollectedAmtSelection);
			discrepancyText = (TextView) findViewById(R.id.tvDiscrepancy);
			// Discrepancy and collected amount are display-only; only the validated amount is
			// typed, and each edit goes to TextChangeWatcher with code 0.
			discrepancyText.setEnabled(false);
			collectedAmount.setEnabled(false);
			validatedAmount.addTextChangedListener(new TextChangeWatcher(this, 0));
		} catch (Exception e) {
			AppHelper.logException("initialize", e, getClass().getName());
		}
	}

	/**
	 * Decides between a fresh screen and a locked one from the RtStartDay row of the current
	 * route; it must run after initialize because it writes to the bound views.
	 */
	public final void loadStartDayData() {
		expectedCashAmount = 0;
		try {
			Cursor cRtDay = null;
			try {
				// Built by string concatenation with the route key, and only the first returned
				// row is read.
				String strSQLStatement1 = "SELECT RouteKey, CashierID, TotalValidatedCashAmount,TotalCash"
						+ " FROM  RtStartDay" + " WHERE RouteKey = "
						+ RouteControlRepository.routeKey;
				cRtDay = ((VelmetixPreSalesMain) this.getApplicationContext()).database
						.executeQuery(strSQLStatement1);
			} catch (Exception e) {
				AppHelper.logException("getCashierDataFromRtStartDay", e,
						getClass().getSimpleName());
			}

			// An empty CashierID means this route has not been validated yet.
			String strCashierId = "";
			double strFullAmount = 0;

			if (cRtDay != null) {
				if (cRtDay.moveToFirst()) {
					strCashierId = cRtDay.getString(cRtDay
							.getColumnIndex("CashierID"));
					strFullAmount = cRtDay.getDouble(cRtDay
							.getColumnIndex("TotalValidatedCashAmount"));
				}
				cRtDay.close();
			}

			// The expected amount comes from DbCommon.getTotalCash, not from the TotalCash column
			// selected above.
			expectedCashAmount = DbCommon.getTotalCash(CashierValidation.this);
			// "#.00" always gives two decimals but no leading zero, so 0.5 shows as ".50".
			DecimalFormat df = new DecimalFormat("#.00");

			// Not validated yet, so the amount and deposit choice stay editable.
			if (strCashierId == null || strCashierId.isEmpty()) {
				collectedAmount.setText(df.format(AppUtils.roundValue(expectedCashAmount, StartupLoader.version)));
				validatedAmount.setEnabled(true);
				collectedAmountSelection.setEnabled(true);
			} else {
				collectedAmount.setText(df.format(AppUtils.roundValue(expectedCashAmount, StartupLoader.version)));
				validatedAmount.setText(df.format(strFullAmount));

				// A stored amount below the expected total selects partial and anything else full;
				// for example, expected 150 and stored 120 selects partial and shows a discrepancy
				// of 30.00.
				if (strFullAmount < expectedCashAmount)
					partialDepositRadio.setChecked(true);
				else
					fullDepositRadio.setChecked(true);

				// disable controls
				validatedAmount.setEnabled(false);
				collectedAmount.setEnabled(false);
				collectedAmountSelection.setEnabled(false);
				// Disabling the RadioGroup does not disable its buttons, so each child is disabled
				// in turn.
				for (int ii = 0; ii < collectedAmountSelection
						.getChildCount(); ii++) {
					collectedAmountSelection.getChildAt(ii).setEnabled(false);
				}
				double variance = expectedCashAmount - strFullAmount;
				discrepancyText.setText(df.format(AppUtils.roundValue(variance, StartupLoader.version)));
				isValidated = true;
				// Print becomes available only once an amount is stored.
				headerToolbar.getMenu().findItem(107).setVisible(true);
			}
		} catch (Exception e) {
			AppHelper.logException("loadStartDayData", e,
					getClass().getSimpleName());
		}
	}

	@Override
	public final void onDialogAction(int iAlertMsgType) {
		try {
			if (iAlertMsgType == doneAlertType) {
				AppHelper
						.writeLogWithLevel(3,
								"onBtnDone - Yes clicked :: iAlertMsgType ->"
										+ iAlertMsgType, getClass()
										.getSimpleName(), "NAV");

				// When a signature is required, saving waits for CapturePOD to return RESULT_OK
				// for request 1; leaving that screen any other way saves nothing.
				if (RouteSettings.cashierSignRequired != 0) {
					// cashier signature capture required
					try {
						Intent intCaptureSignCashier = new Intent(
								CashierValidation.this,
								CapturePOD.class);
						intCaptureSignCashier.putExtra("callingClass",
								"CashierSign");
						startActivityForResult(intCaptureSignCashier, 1);
					} catch (Exception e) {
						AppHelper.logException("startCashierSignScreen", e,
								getClass().getSimpleName());
					}
				} else {
					headerToolbar.getMenu().findItem(107).setVisible(true);

					// Full deposit saves the expected total; partial parses the typed text, and
					// text that is empty or not a number throws, is logged, and leaves the screen
					// unvalidated.
					if (this.fullDepositRadio.isChecked()) {
						DbCommon.updateStartDayValidatedAmount(this,
								this.cashierId, this.expectedCashAmount);
					} else {
						DbCommon.updateStartDayValidatedAmount(this,
								this.cashierId, Double
										.valueOf(this.validatedAmount
												.getText().toString()));
					}

					isValidated = true;
					validatedAmount.setEnabled(false);
					collectedAmount.setEnabled(false);
					collectedAmountSelection.setEnabled(false);
					for (int ii = 0; ii < collectedAmountSelection
							.getChildCount(); ii++) {
						collectedAmountSelection.getChildAt(ii).setEnabled(
								false);
					}
				}
			} else if (iAlertMsgType == backAlertType) {
				AppHelper
						.writeLogWithLevel(3,
								"On back - Yes clicked", getClass()
										.getSimpleName(), "NAV");
				// A confirmed back reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
			}
		} catch (Exception e) {
			AppHelper.logException("doOkClick", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDialogDismiss(int iAlertMsgType) {
		try {
			if (iAlertMsgType == doneAlertType) {
				AppHelper
						.writeLogWithLevel(
								3,
								"onBtnDone - No clicked :: iAlertMsgType ->"
										+ iAlertMsgType, getClass()
										.getSimpleName(), "NAV");
			} else if (iAlertMsgType == backAlertType) {
				AppHelper.writeLogWithLevel(3,
						"On back - No clicked :: iAlertMsgType ->"
								+ iAlertMsgType, getClass().getSimpleName(),
						"NAV");
			}
		} catch (Exception e) {
			AppHelper.logException("doCancel", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from request 1 saves; the steps repeat the direct-save branch of
		// onDialogAction and must be kept the same.
		if (resultCode == RESULT_OK) {
			try {
				AppHelper.writeLogWithLevel(4, "OnActivityResult-"
						+ "req:" + requestCode + ",res:" + resultCode,
						getClass().getSimpleName(), "NAV");

				if (requestCode == 1) {
					headerToolbar.getMenu().findItem(107).setVisible(true);

					if (fullDepositRadio.isChecked()) {
						DbCommon.updateStartDayValidatedAmount(this,
								cashierId, expectedCashAmount);
					} else {
						DbCommon.updateStartDayValidatedAmount(this,
								cashierId, Double.valueOf(validatedAmount
										.getText().toString()));
					}

					isValidated = true;
					validatedAmount.setEnabled(false);
					collectedAmount.setEnabled(false);
					collectedAmountSelection.setEnabled(false);
					for (int ii = 0; ii < collectedAmountSelection
							.getChildCount(); ii++) {
						collectedAmountSelection.getChildAt(ii).setEnabled(
								false);
					}
				}
			} catch (Exception e) {
				AppHelper.logException("onActivityResult", e,
						getClass().getSimpleName());
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If markActivityLoaded returns true, the activity finishes at once and nothing below
			// runs.
			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}

			setContentView(R.layout.cashiervalidation);
			setupToolbars(true, false, true, false, false, new int[]{
					R.id.item_next}, new int[]{107}, getString(
					R.string.TitleText_CashierValidation));

			// Print is hidden until loadStartDayData or a save shows it.
			headerToolbar.getMenu().findItem(107).setVisible(false);

			initialize();
			loadStartDayData();
		} catch (Exception e) {
			AppHelper.logException("onCreate", e, getClass().getName());
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass()
				.getSimpleName());
	}

	@Override
	public final void onDestroy() {
		// Undoes the markActivityLoaded registration made in onCreate.
		AppUtils.removeLoadedActivity(this, "CashierValidation - onDestroy");
		super.onDestroy();
	}

	/**
	 * Full deposit hides the typed-amount row and resets the discrepancy to "0.00"; partial shows
	 * the row again.
	 */
	public void onRadioButtonClicked(View view) {
		try {
			// Is the button now checked?
			boolean checked = ((RadioButton) view).isChecked();

			LinearLayout valiatedAmountLayout = (LinearLayout) findViewById(R.id.linTotValidatedAmt);
			// Check which radio button was clicked
			int id = view.getId();
			if (id == R.id.radioFullyDeposit) {
				if (checked) {
					valiatedAmountLayout.setVisibility(View.GONE);
				}

				discrepancyText.setText("0.00");
			} else if (id == R.id.radioPartialDeposit) {
				if (checked) {
					valiatedAmountLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			AppHelper.logException("onRadioButtonClicked", e, getClass()
					.getName());
		}
	}
}
