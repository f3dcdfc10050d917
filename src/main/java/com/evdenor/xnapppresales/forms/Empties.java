/*
 * Records returned and issued empty quantities per item for one customer, prices them, and books
 * the total against a COL limit or a GOD balance before saving, printing and showing a receipt.
 * onCreate loads the items through EmptiesReader into emptiesList and reads the credit header into
 * the balance fields. processExpand opens the keypad for one row, and the keypad handlers then
 * write quantity text and a base-unit quantity into that EmptiesDetails and recompute its net
 * quantity and amount. Next runs calculateEmpties and shows summaryList; Done opens a dialog whose
 * callbacks save and may print. selectedPosition, unitIndex and movementType decide which part of
 * which item each keypad call edits, so processExpand has to set them before any keypad input.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.AmountFormat;
import app.data.CustomerData;
import app.data.EmptiesDb;
import app.data.LocationSettings;
import app.data.RouteSettings;

import app.empties.EmptiesReader;

import app.model.UnitOfMeasure;

import app.print.DrawableHelper;
import app.print.RtDocumentPrinter;
import app.print.UserAuthenticator;

import app.printer.BluetoothPrintService;
import app.printer.CardChannel;
import app.printer.PrintRunnable;
import app.printer.PrinterHelper;

import app.report.EmptiesReceiptPdf;
import app.report.EmptiesReceiptPrinter;

import app.ui2.ActionClickListener9;
import app.ui2.EmptiesAdapter;
import app.ui2.EmptiesRowHolder;
import app.ui2.FormHelpers;
import app.ui2.ImageClickHandler2;
import app.ui2.ItemClickHandler6;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.error.ViewUtils2;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.MovementType;

/**
 * Keypad input and calculator state (currentValue, pendingValue, replaceOnNextInput, quantityMode)
 * and the keypad and footer views come from CustomKeypadV2; this class maps that input onto
 * empties rows.
 */
public class Empties extends CustomKeypadV2 {
	//region Attributes
	public ListView emptiesListView;
	/**
	 * Holds EmptiesDetails rows as loaded for the customer; selectedPosition always indexes this
	 * list, even while a filtered or summary list is on screen.
	 */
	public ArrayList emptiesList;
	/**
	 * Credit limit from slot 0 of the credit header; limit minus colUsed is the headroom that
	 * calculateEmpties tests and the header shows.
	 */
	public double colLimit = 0.0d;
	/**
	 * Used credit from slot 1 of the credit header, reduced by the reader's total when non-zero,
	 * and increased by calculateEmpties when it books on COL.
	 */
	public double colUsed = 0.0d;
	/**
	 * Balance from slot 2 of the credit header; it grows by the GOD total whenever
	 * calculateEmpties books on GOD.
	 */
	public double godBalance = 0.0d;
	/**
	 * Amount booked on COL by the last calculateEmpties; its sign picks transaction type 1 or 2 in
	 * getTransactionType.
	 */
	public double tranColAmount = 0.0d;
	/**
	 * Amount booked on GOD by the last calculateEmpties; its sign picks type 3 or 4 when
	 * tranColAmount is zero.
	 */
	public double tranGodAmount = 0.0d;
	/**
	 * The amount booked by calculateEmpties, whichever side took it; zero makes calculateEmpties
	 * return false, and saveData passes it on.
	 */
	public double transactionAmount = 0.0d;
	/**
	 * The four totals are sums of net quantity times each of the four rates, rebuilt from zero on
	 * every calculateEmpties call.
	 */
	public double godIssueTotal = 0.0d;
	public double godReturnTotal = 0.0d;
	public double colIssueTotal = 0.0d;
	public double colReturnTotal = 0.0d;
	public Button unitButton;
	public Button emptiesButton;
	public TextView colLimitText;
	public TextView colBalanceText;
	public TextView godBalanceText;
	public TextView tranColBalanceText;
	public TextView tranGodBalanceText;
	public View borderView;
	public TextView nextButtonText;
	/**
	 * Same row objects as emptiesList, not copies, holding only the rows that count; cleared and
	 * refilled by loadSummaryList.
	 */
	public final ArrayList summaryList = new ArrayList();
	/**
	 * Three Double values read by initialDataSet: limit, used and GOD balance, in that order.
	 */
	public ArrayList creditHeader;
	public ArrayList selectedEmptiesList = new ArrayList();

	public EmptiesReader emptiesReader;
	/**
	 * Starts empty rather than null, because setEmptiesAdapter calls length() on it.
	 */
	public String searchText = "";

	/**
	 * Index into the selected row's uomList and into the parts of its quantity text; setValue and
	 * backspace edit only this part.
	 */
	public int unitIndex = 0;

	public EmptiesAdapter emptiesAdapter;

	/**
	 * -1 means no row is open on the keypad; it is reset on OK, back and search.
	 */
	public int selectedPosition = -1;

	/**
	 * Chooses whether keypad input edits the returned or the issued quantity of the open row.
	 */
	public MovementType movementType = MovementType.Returned;

	/**
	 * -1 when the intent carries no key; only a key other than -1 makes onCreate read the two
	 * document numbers.
	 */
	public int prevInvoiceTransactionKey = -1;
	public int prevEmptiesTransactionKey = -1;
	public String externalDocNo = "";
	public String externalEmptiesDocNo = "";

	/**
	 * Row views whose returned and issued tabs onBtnKeyPadCopy underlines; it is not assigned in
	 * this class.
	 */
	public EmptiesRowHolder rowHolder;

	/**
	 * True while the summary of counted rows is shown instead of the full list; back and search
	 * both check it.
	 */
	public boolean isSummaryMode = false;

	/**
	 * Built in onCreate and reused for printing and for recording a QR payment id.
	 */
	public EmptiesReceiptPrinter receiptPrinter;
	/**
	 * Filled only by the QR menu branch as the sum of net quantity times the chosen rate over all
	 * rows.
	 */
	public double totalBalanceAmount = 0.0d;
	public double unitPrice = 0.0d;
	public FrameLayout nextButtonLayout; // butnNext
	public LinearLayout noOfItemLayout; // llNoofitem
	public LinearLayout summaryCardLayout; // llSummaryCard
	public TextView itemCountText;
	public TextView summaryItemCountText;
	public TextView totalDepositAmountText;
	public VelmetixPreSalesMain mainApp;
	public LinearLayout unitDotsContainer; // dots_container
	public LinearLayout emptiesDotsContainer; // dots_containerEmpties
	public TextView noMatchText;
	/**
	 * Sum of the amounts of the summary rows; the QR menu entry is offered only when it is above
	 * zero.
	 */
	public double summaryTotalAmount = 0.0d;
	//endregion

	public static void processExpand(Empties empties, int position) {
		// Sets up the keypad for row position: the full list is shown again and scrolled to that
		// row, the direction is reset to Returned, and the unit starts at the app default, so
		// every edit starts from the same state.
		try {
			// Rebuilds the adapter on emptiesList, so position is always read against the full
			// list even if a search had narrowed the view.
			empties.setEmptiesAdapter(empties.emptiesList);
			empties.emptiesListView.setSelectionFromTop(position, 0);
			empties.selectedPosition = position;
			empties.setupKeypadButtons(2);
			String currentValue = empties.currentValue;
			// A blank value becomes "0", so later calculator steps never parse an empty string; a
			// null value is left alone.
			if (currentValue != null && currentValue.trim().equals("")) {
				empties.currentValue = "0";
			}
			CommonMethods.applyPrimaryBackgroundColor(empties.findViewById(R.id.btnKeyPadMinus));
			CommonMethods.applyPrimaryBackgroundColor(empties.findViewById(R.id.btnKeyPadPlus));
			CommonMethods.applyPrimaryBackgroundColor(empties.findViewById(R.id.btnSaleKeyPadMultiply));
			empties.setDisplayValue("0");
			empties.keypadLayout.setVisibility(View.VISIBLE);
			empties.footerToolbar.setVisibility(View.GONE);
			// Fetched before the unit is chosen, since setDefaultUom may fill its uomList and
			// resets unitIndex.
			EmptiesDetails emptiesDetails = (EmptiesDetails) empties.emptiesList.get(empties.selectedPosition);
			empties.emptiesButton.setText(empties.getString(R.string.LblText_Returned));
			empties.movementType = MovementType.Returned;
			empties.setDotsIndicatorEmptiesKeypad();
			empties.setDefaultUom(emptiesDetails, AppHelper.defaultUom.toUpperCase(), empties.unitButton);
		} catch (Exception e) {
			FormHelpers.logEmptiesError(empties, "processExpand", e);
		}
	}

	// Primary quantity plus one for every secondary unit that holds a quantity
	public static String setDisplaySecondaryQty(Empties empties, String qty) {
		// Turns multi-unit text into one display count: the first part as it stands, plus one for
		// each later part above zero. Parts 3, 2 and 0 give 4.
		String displayQty = "0";
		try {
			// Text with no separator is a single-unit quantity and is returned unchanged.
			if (!qty.contains(LocationSettings.getPathSeparator())) {
				return qty;
			}
			String[] splitQty = qty.split("[" + LocationSettings.getPathSeparator() + "]");
			for (int i = 0; i < splitQty.length; i++) {
				if (i == 0) {
					displayQty = splitQty[i];
				} else if (Integer.valueOf(splitQty[i]) > 0) {
					// Integer.valueOf throws on a part such as "1.5"; the catch then returns the
					// count built so far, or "0" if the first part had not yet been read.
					displayQty = String.valueOf(Integer.valueOf(displayQty) + 1);
				}
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(empties, "setDisplaySecondaryQty", e);
		}
		return displayQty;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The language is set before super.onCreate, so the layouts inflated below pick up that
		// locale.
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);
		try {
			// When markActivityLoaded reports true, the screen closes before any layout is set;
			// onDestroy removes the same entry again.
			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.empties);
			setupCustomToolbar(getFooterMenuItems(false), null, getString(R.string.MenuBtnText_Empties));
			// The footer has to be found before initialize, which sets its visibility.
			footerToolbar = findViewById(R.id.toolbar_footer);
			Intent intent = getIntent();
			if (intent != null) {
				prevInvoiceTransactionKey = intent.getIntExtra("PrevInvoiceTransactionKey", -1);
				prevEmptiesTransactionKey = intent.getIntExtra("PrevEmptiesTransactionKey", -1);
				if (prevInvoiceTransactionKey != -1) {
					// Uses getExtras directly, so an intent carrying the invoice key is expected
					// to carry its extras bundle too.
					externalDocNo = intent.getExtras().getString("ExternalDocNo", "");
					externalEmptiesDocNo = intent.getExtras().getString("ExternalEmptiesDocNo", "");
				}
			}
			quantityMode = true;
			// Creates emptiesReader and finds the views, so it must run before loadEmpties and
			// before any adapter or header call.
			initialize();
			emptiesList = emptiesReader.loadEmpties(prevInvoiceTransactionKey, prevEmptiesTransactionKey);
			// Runs after loadEmpties and reads the reader's total when it computes colUsed and
			// godBalance.
			initialDataSet();
			setEmptiesAdapter(emptiesList);
			updateNextButtonBackground();
			EmptiesReceiptPrinter emptiesReceiptPrinter = new EmptiesReceiptPrinter();
			// Receipt lines end in CR LF by default; printEmpties switches this to LF for printer
			// value 33.
			emptiesReceiptPrinter.newLine = "\r\n";
			emptiesReceiptPrinter.empties = this;
			receiptPrinter = emptiesReceiptPrinter;
			// Both backgrounds are wrapped and mutated before tinting, so the tint stays on these
			// views and does not reach other views drawn from the same resource.
			TintUtils.setTint(DrawableHelper.wrap(findViewById(R.id.butnNext).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
			TintUtils.setTint(DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
			AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "onCreate", e);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

	@Override
	public final void onBackPressed() {
		try {
			// Back closes one level at a time: first the open keypad, then summary mode, and only
			// after that the screen, with RESULT_CANCELED.
			if (keypadLayout.getVisibility() == View.VISIBLE) {
				AppHelper.writeLogWithLevel(4, "onBackPressed - keyPadLayout hide", getClass().getSimpleName(), "NAV");
				keypadLayout.setVisibility(View.GONE);
				footerToolbar.setVisibility(View.VISIBLE);
				// Commits any pending calculator input for the open row before selectedPosition is
				// cleared, since the keypad handlers index emptiesList with it.
				btnKeyPadOk(null);
				selectedPosition = -1;
				unitIndex = 0;
				refreshAdapter();
				return;
			}
			if (isSummaryMode) {
				isSummaryMode = false;
				// Resets the transaction amounts and restores the credit header, so the summary
				// can be rebuilt from the current quantities.
				initialDataSet();
				setupCustomToolbar(getFooterMenuItems(false), null, getString(R.string.MenuBtnText_Empties));
				borderView.setVisibility(View.VISIBLE);
				summaryCardLayout.setVisibility(View.GONE);
				noOfItemLayout.setVisibility(View.VISIBLE);
				setEmptiesAdapter(emptiesList);
				nextButtonText.setText("Next");
				return;
			}
			setResult(RESULT_CANCELED);
			finish();
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "onBackPressed", e);
		}
	}

	public void onBtnKeyPadUnit(View view) {
		try {
			// Commits the pending calculator input to the current unit before the unit changes.
			finishCalculation();
			EmptiesDetails emptiesDetails = (EmptiesDetails) emptiesList.get(selectedPosition);
			ArrayList arrayList = emptiesDetails.uomList;
			// uomList is loaded lazily on first use; an item with one unit or none returns here
			// and keeps its unit.
			if (arrayList == null || arrayList.size() == 0) {
				emptiesDetails.uomList = AppHelper.getAllBuomByItem(this, emptiesDetails.itemCode);
			}
			ArrayList arrayList2 = emptiesDetails.uomList;
			if (arrayList2.size() <= 1) {
				return;
			}
			String charSequence = unitButton.getText().toString();
			// Moves to the unit after the one on the button and wraps to the first; with units A,
			// B and C, C goes to A with unitIndex 0. The text is read once up front, so the new
			// button text cannot match again in a later pass.
			for (int i = 0; i < arrayList2.size(); i++) {
				if (charSequence.equals(((UnitOfMeasure) arrayList2.get(i)).displayUom)) {
					String nextUom = "";
					int nextIndex = 0;
					if (i == arrayList2.size() - 1) {
						unitIndex = 0;
						nextUom = ((UnitOfMeasure) arrayList2.get(0)).displayUom;
					} else {
						nextIndex = i + 1;
						unitIndex = nextIndex;
						nextUom = ((UnitOfMeasure) arrayList2.get(nextIndex)).displayUom;
					}
					unitButton.setText(nextUom);
					if (currentValue.trim().equals("")) {
						currentValue = "0";
					}
					setDisplayValue("0");
				}
			}
			// Only multi-unit text has separate parts; pendingValue then takes the part for the
			// new unit from the returned text, and the dots are not redrawn here for single-unit
			// text.
			if (!emptiesDetails.returnedQtyText.contains(LocationSettings.getPathSeparator())) {
				return;
			}
			String[] split = emptiesDetails.returnedQtyText.split("[" + LocationSettings.getPathSeparator() + "]");
			ArrayList arrayList3 = emptiesDetails.uomList;
			for (int i3 = 0; i3 < split.length; i3++) {
				if (((UnitOfMeasure) arrayList3.get(i3)).displayUom.equals(unitButton.getText().toString())) {
					pendingValue = split[i3];
				}
			}
			setDotsIndicatorUnitOnKeypad(emptiesDetails);
			AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", getClass().getSimpleName(), "NAV");
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "onBtnKeyPadUnit", e);
		}
	}

	public void onBtnKeyPadCopy(View view) {
		try {
			// Rows of itemType 1 stay on their current direction.
			int i = ((EmptiesDetails) emptiesList.get(selectedPosition)).itemType;
			if (i == 1) {
				return;
			}
			// Pending input is committed and the calculator cleared before the switch, so the
			// value typed for one direction is not carried into the other.
			finishCalculation();
			resetCalculator();
			if (currentValue.equals("")) {
				currentValue = "0";
			}
			setDisplayValue("0");
			// Toggles between Returned and Issued, moving the underline to the matching tab on
			// rowHolder and updating the button label, which the minus and plus handlers compare
			// against.
			switch (movementType) {
				case Returned:
					emptiesButton.setText(getString(R.string.LblText_Issued));
					movementType = MovementType.Issued;
					rowHolder.issuedTab.setBackgroundResource(R.drawable.bottom_underline);
					rowHolder.returnedTab.setBackgroundResource(0);
					emptiesAdapter.notifyDataSetChanged();
					break;
				case Issued:
					emptiesButton.setText(getString(R.string.LblText_Returned));
					movementType = MovementType.Returned;
					rowHolder.returnedTab.setBackgroundResource(R.drawable.bottom_underline);
					rowHolder.issuedTab.setBackgroundResource(0);
					emptiesAdapter.notifyDataSetChanged();
					break;
			}
			setDotsIndicatorEmptiesKeypad();
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "btnCopy - onClick", e);
		}
	}

	@Override
	public void btnKeyPadMinus(View view) {
		// Unless keyboardStyle is 2, minus acts as a calculator operator, with any pending unit
		// value shown first so it becomes the left operand.
		if (RouteSettings.keyboardStyle != 2) {
			if (!pendingValue.equalsIgnoreCase("0")) {
				setDisplayValue(pendingValue);
			}
			handleKeyInput("-");
			pendingValue = "0";
		} else if (quantityMode) {
			EditText editText = (EditText) findViewById(R.id.edtKeypadValue);
			// In style 2, minus takes the stored part for the current unit, lowers it by one with
			// a floor of zero, and stores it through setValue. Integer.parseInt throws on a part
			// such as "1.5".
			EmptiesDetails emptiesDetails = (EmptiesDetails) emptiesList.get(selectedPosition);
			String qtyText = "";
			if (emptiesButton.getText().toString().equals(getString(R.string.LblText_Returned))) {
				qtyText = emptiesDetails.returnedQtyText;
			}
			if (emptiesButton.getText().toString().equals(getString(R.string.LblText_Issued))) {
				qtyText = emptiesDetails.issuedQtyText;
			}
			// Empty or null text gives no parts, and the unit is then treated as holding "0".
			String[] split = (qtyText != null && !qtyText.isEmpty()) ? qtyText.split("[" + LocationSettings.getPathSeparator() + "]") : null;
			for (int i = 0; i < emptiesDetails.uomList.size(); i++) {
				if (unitButton.getText().toString().equals(((UnitOfMeasure) emptiesDetails.uomList.get(i)).displayUom)) {
					editText.setText(split != null && i < split.length ? split[i] : "0");
				}
			}
			if (Integer.parseInt(editText.getText().toString()) > 0) {
				editText.setText(String.valueOf(Integer.parseInt(editText.getText().toString()) - 1));
			} else {
				editText.setText("0");
			}
			currentValue = String.valueOf(editText.getText());
			setValue(currentValue);
		}
	}

	@Override
	public void btnKeyPadPlus(View view) {
		// Mirrors btnKeyPadMinus: an operator for calculator styles, a step up by one for style 2.
		if (RouteSettings.keyboardStyle != 2) {
			if (!pendingValue.equalsIgnoreCase("0")) {
				setDisplayValue(pendingValue);
			}
			handleKeyInput("+");
			pendingValue = "0";
		} else if (quantityMode) {
			EditText editText = (EditText) findViewById(R.id.edtKeypadValue);
			EmptiesDetails emptiesDetails = (EmptiesDetails) emptiesList.get(selectedPosition);
			String qtyText = "";
			if (emptiesButton.getText().toString().equals(getString(R.string.LblText_Returned))) {
				qtyText = emptiesDetails.returnedQtyText;
			}
			if (emptiesButton.getText().toString().equals(getString(R.string.LblText_Issued))) {
				qtyText = emptiesDetails.issuedQtyText;
			}
			String[] split = (qtyText == null || qtyText.isEmpty()) ? null : qtyText.split("[" + LocationSettings.getPathSeparator() + "]");
			for (int i = 0; i < emptiesDetails.uomList.size(); i++) {
				if (unitButton.getText().toString().equals(((UnitOfMeasure) emptiesDetails.uomList.get(i)).displayUom)) {
					editText.setText(split != null && i < split.length ? split[i] : "0");
				}
			}
			// Goes through doubles with two decimals trimmed, so "1.5" becomes "2.5" and "3"
			// becomes "4", without the integer parse that minus uses.
			editText.setText(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(editText.getText().toString()) + 1, 2));
			currentValue = String.valueOf(editText.getText());
			setValue(currentValue);
		}
	}

	@Override
	public void btnKeyPadBackSpace(View view) {
		try {
			// Drops the last character of the current unit's part, recomputes the base quantity
			// and the amount, and writes both back to the row for the current direction.
			String qty = "0";
			pendingValue = "0";
			resetCalculator();
			EmptiesDetails emptiesDetails = (EmptiesDetails) emptiesList.get(selectedPosition);
			String strQty = "";
			switch (movementType) {
				case Returned:
					strQty = emptiesDetails.returnedQtyText;
					break;
				case Issued:
					strQty = emptiesDetails.issuedQtyText;
					break;
			}
			double qtyInBaseUOM = 0.0d;
			if (strQty.contains(LocationSettings.getPathSeparator())) {
				String[] splitQty = strQty.split("[" + LocationSettings.getPathSeparator() + "]");
				if (unitIndex <= splitQty.length - 1) {
					// Removes one character; "12" becomes "1", "1.5" becomes "1" because the
					// trailing dot is stripped too, and a single digit leaves qty at "0". This and
					// the single-unit branch assume the text is not empty.
					String currentQty = splitQty[unitIndex].substring(0, splitQty[unitIndex].length() - 1);
					if (currentQty.length() != 0) {
						qty = currentQty.endsWith(".") ? currentQty.replace(".", " ").trim() : currentQty;
					}
					// With unitIndex past the last part, the parts stay unchanged and only the
					// totals are recomputed.
					splitQty[unitIndex] = qty;
				}
				ArrayList uomList = emptiesDetails.uomList;
				for (int i = 0; i < splitQty.length; i++) {
					UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
					// Each part is converted with its own unit's factor, part times numerator over
					// denominator. Parts "2" and "3" with factors 12/1 and 1/1 give 2*12 + 3 = 27
					// base units.
					qtyInBaseUOM += (AppUtils.toDouble(splitQty[i]) * uom.numerator) / uom.denominator;
					qty = i == 0 ? splitQty[i] : qty + LocationSettings.getPathSeparator() + splitQty[i];
				}
				// The joined text is split again to show the part for the unit on the button,
				// which is matched by display name, not by unitIndex.
				String[] splitQty2 = qty.split("[" + LocationSettings.getPathSeparator() + "]");
				ArrayList uomList2 = emptiesDetails.uomList;
				for (int j = 0; j < splitQty2.length; j++) {
					if (((UnitOfMeasure) uomList2.get(j)).displayUom.equals(unitButton.getText().toString())) {
						setDisplayValue(splitQty2[j]);
					}
				}
			} else {
				// With a single unit, the typed value is converted with the first unit's factor
				// and divisor, as in setValue.
				String currentQty = strQty.substring(0, strQty.length() - 1);
				if (currentQty.length() != 0) {
					qty = currentQty.endsWith(".") ? currentQty.replace(".", " ").trim() : currentQty;
				}
				qtyInBaseUOM = (AppUtils.toDouble(qty) * ((UnitOfMeasure) emptiesDetails.uomList.get(0)).numerator) / ((UnitOfMeasure) emptiesDetails.uomList.get(0)).denominator;
				setDisplayValue(qty);
			}
			switch (movementType) {
				case Returned:
					emptiesDetails.returnedQty = qtyInBaseUOM;
					emptiesDetails.returnedQtyText = qty;
					break;
				case Issued:
					emptiesDetails.issuedQty = qtyInBaseUOM;
					emptiesDetails.issuedQtyText = qty;
					break;
			}
			// Net quantity is issued minus returned, so more returned than issued gives a negative
			// net and a negative amount.
			emptiesDetails.netQty = emptiesDetails.issuedQty - emptiesDetails.returnedQty;
			emptiesDetails.netQtyText = AppUtils.convertDoubleToStrTrimZero(emptiesDetails.netQty, 0);
			int i = emptiesDetails.transactionType;
			if (i == 0 || i == 1 || i == 2) {
				double netQty = emptiesDetails.netQty;
				// Types 0 to 2 are priced from COL and the others from GOD. A positive net takes
				// the issue price, otherwise the return price. The amount keeps the sign: net -3
				// at a return price of 2.5 gives -7.5.
				if (netQty > 0.0d) {
					emptiesDetails.amount = netQty * emptiesDetails.loanRate;
					emptiesDetails.appliedPrice = emptiesDetails.loanRate;
				} else {
					emptiesDetails.amount = netQty * emptiesDetails.returnLoanRate;
					emptiesDetails.appliedPrice = emptiesDetails.returnLoanRate;
				}
			} else {
				double netQty = emptiesDetails.netQty;
				if (netQty > 0.0d) {
					emptiesDetails.amount = netQty * emptiesDetails.depositRate;
					emptiesDetails.appliedPrice = emptiesDetails.depositRate;
				} else {
					emptiesDetails.amount = netQty * emptiesDetails.returnDepositRate;
					emptiesDetails.appliedPrice = emptiesDetails.returnDepositRate;
				}
			}
			// Writes the same object back in place; the call changes no reference but keeps the
			// list and the edited row in step.
			emptiesList.set(selectedPosition, emptiesDetails);
			refreshAdapter();
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "btnKeyPadBackSpace", e);
		}
	}

	@Override
	public void btnKeyPadOk(View view) {
		try {
			// Hides the keypad and commits pending input for the open row; selectedPosition is
			// cleared only after that, since committing needs it.
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
			finishCalculation();
			// Puts the window back into full screen once the keypad is gone.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			selectedPosition = -1;
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "btnKeyPadOk", e);
		}
	}

	//region Form Initialization
	public final void initialize() {
		try {
			mainApp = (VelmetixPreSalesMain) getApplicationContext();
			isSummaryMode = false;
			// The reader gets this activity and an EmptiesDb for its queries; initialDataSet and
			// saveData use it later.
			EmptiesReader reader = new EmptiesReader();
			reader.empties = this;
			reader.database = new EmptiesDb(this);
			emptiesReader = reader;
			emptiesListView = findViewById(R.id.lvEmpties);
			colLimitText = findViewById(R.id.tvCOLLimitValue);
			colBalanceText = findViewById(R.id.tvCOLBalanceValue);
			godBalanceText = findViewById(R.id.tvGODBalanceValue);
			tranColBalanceText = findViewById(R.id.tvTranCOLBalanceValue);
			tranGodBalanceText = findViewById(R.id.tvTranGODBalanceValue);
			borderView = findViewById(R.id.linBorder9);
			// The keypad starts hidden and the footer shown; processExpand reverses both.
			keypadLayout = findViewById(R.id.linKeypad1);
			keypadLayout.setVisibility(View.GONE);
			footerToolbar.setVisibility(View.VISIBLE);
			unitButton = findViewById(R.id.btnKeyPadUnit);
			nextButtonLayout = findViewById(R.id.butnNext);
			nextButtonText = findViewById(R.id.btnNext);
			noOfItemLayout = findViewById(R.id.llNoofitem);
			summaryCardLayout = findViewById(R.id.llSummaryCard);
			TextView customerName = findViewById(R.id.tvCustomerName);
			customerName.setText(CustomerData.customerName);
			itemCountText = findViewById(R.id.tvitemValue);
			summaryItemCountText = findViewById(R.id.tvitemValueS);
			totalDepositAmountText = findViewById(R.id.tvTotalDepositAmount);
			noMatchText = findViewById(R.id.tvNoMatchItem);
			// Taps on the Next area and on list rows go to handler objects that call back into
			// this activity.
			nextButtonLayout.setOnClickListener(new ActionClickListener9(0, this));
			emptiesListView.setOnItemClickListener(new ItemClickHandler6(0, this));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
			initKeypadButtons();
			unitDotsContainer = findViewById(R.id.dots_container);
			emptiesButton = findViewById(R.id.btnKeyPadEmpties);
			CommonMethods.applyPrimaryBackgroundColor(emptiesButton);
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
			findViewById(R.id.btnKeyPadEmptiesLL).setVisibility(View.VISIBLE);
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadEmptiesLL));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpaceBig));
			// The copy key is hidden here; direction changes go through the empties button
			// instead.
			findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
			emptiesDotsContainer = findViewById(R.id.dots_containerEmpties);
			emptiesButton.setText(getString(R.string.LblText_Returned));
			// Keyboard style 2 replaces the multiply key and the small backspace with the large
			// backspace, matching the step mode of the minus and plus handlers.
			if (RouteSettings.keyboardStyle == 2) {
				findViewById(R.id.btnSaleKeyPadMultiply).setVisibility(View.GONE);
				findViewById(R.id.btnKeyPadBackSpaceBig).setVisibility(View.VISIBLE);
				findViewById(R.id.btnKeyPadBackSpace).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "initialize", e);
		}
	}

	public final void initialDataSet() {
		try {
			creditHeader = emptiesReader.loadCreditHeader();
			colLimit = ((Double) creditHeader.get(0));
			// A non-zero used amount is reduced by the reader's total. With used 80 and total 10,
			// colUsed becomes 70.
			colUsed = ((Double) creditHeader.get(1)) != 0.0d ? ((Double) creditHeader.get(1)) - emptiesReader.total : ((Double) creditHeader.get(1));
			// The reader's total also comes off the GOD balance, but only when no COL headroom is
			// left and that balance is non-zero. With limit 100 and used 70, headroom is 30, so
			// the stored balance is kept.
			godBalance = colLimit - colUsed <= 0.0 && ((Double) creditHeader.get(2)) != 0.0d ? ((Double) creditHeader.get(2)) - emptiesReader.total : ((Double) creditHeader.get(2));
			tranColAmount = 0.0;
			tranGodAmount = 0.0;
			transactionAmount = 0.0;
			godIssueTotal = 0.0;
			godReturnTotal = 0.0;
			colIssueTotal = 0.0;
			colReturnTotal = 0.0;
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "initialDataSet", e);
		}
		// Runs outside the try, so the header is redrawn even when reading the credit header
		// fails.
		setHeaderData();
	}

	/**
	 * Maps the last booking to a type: COL positive 1, COL negative 2, GOD positive 3, GOD
	 * negative 4, and 0 when neither was booked. COL is tested first, so it wins if both are set.
	 */
	public final int getTransactionType() {
		try {
			if (tranColAmount > 0.0) {
				return 1;
			}
			if (tranColAmount < 0.0) {
				return 2;
			}
			if (tranGodAmount > 0.0) {
				return 3;
			}
			if (tranGodAmount < 0.0) {
				return 4;
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "getTransactionType", e);
		}
		return 0;
	}

	public final ArrayList getFooterMenuItems(boolean includeQrPayment) {
		ArrayList arrayList = new ArrayList();
		// The fixed entry 102 is always added first.
		arrayList.add(102);
		// The QR payment entry is offered only when asked for, when qrPaymentMode is 2, and when
		// the summary total is positive.
		if (includeQrPayment && LocationSettings.qrPaymentMode == 2 && summaryTotalAmount > 0.0) {
			arrayList.add(R.id.item_QR_codeWht);
		}
		return arrayList;
	}

	@Override
	public final void onMenuIconSelected(int menuItemId) {
		if (menuItemId != R.id.item_QR_codeWht) {
			if (menuItemId != R.id.item_done) {
				if (menuItemId == R.id.item_next) {
					try {
						// Next is refused when nothing was booked, unless zero empties are
						// allowed; otherwise the screen enters summary mode and swaps Next for
						// Done and, in QR mode, the QR entry.
						if (!calculateEmpties() && LocationSettings.allowZeroEmpties != 1) {
							MessageBuilder.create(this, 0, 1, getResources().getString(R.string.LblText_Empties_not_taken)).show();
						} else {
							isSummaryMode = true;
							setHeaderData();
							loadSummaryList();
							footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
							if (LocationSettings.qrPaymentMode == 2) {
								footerToolbar.getMenu().findItem(R.id.item_QR_codeWht).setVisible(true);
							}
							footerToolbar.getMenu().findItem(R.id.item_done).setVisible(true);
							borderView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						FormHelpers.logEmptiesError(this, "onToolBarMenuItemSelected - MENU_ITEM_NEXT", e);
					}
				}
			} else {
				try {
					// The choice made in this dialog comes back through onDialogDismiss or
					// onDialogAction; both save, and only onDialogDismiss also prints and builds
					// the PDF.
					showAlertDialog(getResources().getString(R.string.LblText_Exit), getResources().getString(R.string.Msg_DoUWantToContinue), 0, false, true, getString(R.string.LblText_SAVEAndPRINT), getString(R.string.LblText_SAVE));
				} catch (Exception e) {
					FormHelpers.logEmptiesError(this, "onToolBarMenuItemSelected - MENU_ITEM_DONE", e);
				}
			}
		} else {
			try {
				AppHelper.writeLogWithLevel(4, "Selected : MENU_ITEM_QR_PAYMENT_WHT", getClass().getSimpleName(), "NAV");
				totalBalanceAmount = 0.0d;
				// The rate family comes from the overall transaction type, not each row's own
				// transactionType, so one total uses the same family for every row.
				for (EmptiesDetails emptiesDetails : (ArrayList<EmptiesDetails>) emptiesList) {
					if (getTransactionType() == 0 || getTransactionType() == 1 || getTransactionType() == 2) {
						unitPrice = emptiesDetails.netQty > 0.0 ? emptiesDetails.loanRate : emptiesDetails.returnLoanRate;
					} else {
						unitPrice = emptiesDetails.netQty > 0.0 ? emptiesDetails.depositRate : emptiesDetails.returnDepositRate;
					}
					totalBalanceAmount += (emptiesDetails.netQty * unitPrice);
				}
				if (totalBalanceAmount > 0.0) {
					Intent intent = new Intent(this, DigitalQRPayment.class);
					intent.putExtra("OrderNumber", externalDocNo);
					intent.putExtra("TotalBalanceAmount", totalBalanceAmount);
					// Request code 1 is the one onActivityResult checks for a payment result.
					startActivityForResult(intent, 1);
				} else {
					MessageBuilder.create(this, 0, 3, getString(R.string.msgAmountShouldBeGreaterThanZERO)).show();
				}
			} catch (Exception e) {
				FormHelpers.logEmptiesError(this, "MENU_ITEM_QR_PAYMENT_WHT Exception", e);
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			totalBalanceAmount = 0.0d;
			// Only a successful QR payment with a non-empty transaction id records the id against
			// the document and closes the screen with RESULT_OK.
			if (requestCode == 1 && resultCode == RESULT_OK && intent != null && intent.hasExtra("digitalQrPaymentTransactionId") && intent.getStringExtra("digitalQrPaymentTransactionId") != null && !intent.getStringExtra("digitalQrPaymentTransactionId").isEmpty()) {
				receiptPrinter.updatePaymentTransactionId(intent.getStringExtra("digitalQrPaymentTransactionId"), externalDocNo);
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "onActivityResult", e);
		}
	}

	public final boolean calculateEmpties() {
		// Sums the four rate totals over the counted rows and books the transaction on COL or GOD.
		// Returns false when nothing is booked, including after an exception, and saveData later
		// stores the balances changed here.
		boolean result = true;
		try {
			godIssueTotal = 0.0;
			godReturnTotal = 0.0;
			colIssueTotal = 0.0;
			colReturnTotal = 0.0;
			transactionAmount = 0.0;
			for (EmptiesDetails emptiesDetails : (ArrayList<EmptiesDetails>) emptiesList) {
				// Rows with zero net are skipped unless allowZeroEmpties is 1, the same rule
				// loadSummaryList and saveData use.
				if (emptiesDetails.netQty == 0.0 && LocationSettings.allowZeroEmpties != 1) {
					continue;
				}
				godIssueTotal += (emptiesDetails.netQty * emptiesDetails.depositRate);
				godReturnTotal += (emptiesDetails.netQty * emptiesDetails.returnDepositRate);
				colIssueTotal += (emptiesDetails.netQty * emptiesDetails.loanRate);
				colReturnTotal += (emptiesDetails.netQty * emptiesDetails.returnLoanRate);
			}
			double availableBalance = colLimit - colUsed;
			// The sign of the COL issue total sets the direction; a total of exactly zero books
			// nothing and leaves transactionAmount at 0.
			if (colIssueTotal > 0.0) {
				// With salesMode 0, issues always go to GOD. Otherwise they go to COL only if the
				// headroom covers them: limit 100, used 70 and issue 20 fits in 30, so colUsed
				// becomes 90 and tranColAmount 20.
				if (CustomerData.salesMode == 0) {
					transactionAmount = godIssueTotal;
					tranGodAmount = godIssueTotal;
					godBalance += godIssueTotal;
				} else if (availableBalance >= colIssueTotal) {
					transactionAmount = colIssueTotal;
					colUsed += colIssueTotal;
					tranColAmount = colIssueTotal;
				} else if (availableBalance < colIssueTotal) {
					transactionAmount = godIssueTotal;
					tranGodAmount = godIssueTotal;
					godBalance += godIssueTotal;
				}
			} else if (colIssueTotal < 0.0) {
				if (CustomerData.salesMode == 0) {
					transactionAmount = godReturnTotal;
					tranGodAmount = godReturnTotal;
					godBalance += godReturnTotal;
				} else if (godBalance <= 0.0 || colUsed > 0.0) {
					transactionAmount = colReturnTotal;
					colUsed += colReturnTotal;
					tranColAmount = colReturnTotal;
				} else {
					transactionAmount = godReturnTotal;
					tranGodAmount = godReturnTotal;
					godBalance += godReturnTotal;
				}
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "calculateEmpties", e);
		}
		if (transactionAmount == 0.0) {
			result = false;
		}
		return result;
	}

	public final void loadSummaryList() {
		try {
			// Rebuilds the summary from scratch each time, so repeated Next presses do not
			// duplicate rows.
			summaryTotalAmount = 0.0;
			ArrayList arrayList = summaryList;
			try {
				arrayList.clear();
				for (EmptiesDetails emptiesDetails : (ArrayList<EmptiesDetails>) emptiesList) {
					if (emptiesDetails.netQty != 0.0 || LocationSettings.allowZeroEmpties == 1) {
						arrayList.add(emptiesDetails);
						summaryTotalAmount += emptiesDetails.amount;
					}
				}
				summaryItemCountText.setText(String.valueOf(arrayList.size()));
				// The total is joined as Java's default double text, so 10 shows as "10.0" rather
				// than with AmountFormat decimals.
				totalDepositAmountText.setText(mainApp.currencySymbol + summaryTotalAmount);
				// From here the adapter shows summaryList, while keypad edits still index
				// emptiesList.
				setEmptiesAdapter(arrayList);
			} catch (Exception e) {
				FormHelpers.logEmptiesError(this, "loadSummaryList", e);
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "loadSummaryList", e);
		}
	}
	//endregion

	//region Form Action

	public final void updateNextButtonBackground() {
		// The send style appears once any row has a returned or issued quantity above zero; an
		// empty or null list keeps the next style.
		if (emptiesList != null && emptiesList.size() > 0) {
			Iterator it = emptiesList.iterator();
			while (it.hasNext()) {
				EmptiesDetails emptiesDetails = (EmptiesDetails) it.next();
				if (emptiesDetails.returnedQty > 0.0 || emptiesDetails.issuedQty > 0.0) {
					nextButtonLayout.setBackgroundResource(R.drawable.bg_send_invoice);
					CommonMethods.applyPrimaryBackgroundColor(nextButtonLayout);
					return;
				}
			}
		}
		nextButtonLayout.setBackgroundResource(R.drawable.bg_empties_next);
		CommonMethods.applyPrimaryBackgroundColor(nextButtonLayout);
	}

	@Override
	public final void onDestroy() {
		// Removes the entry that markActivityLoaded added in onCreate, so the screen can be opened
		// again.
		AppUtils.removeLoadedActivity(this, "Empties");
		super.onDestroy();
	}
	//endregion

	//region keypad region
	@Override
	public final void onDialogDismiss(int menuItemId) {
		try {
			// Prints and builds the PDF only after a successful save, then closes with RESULT_OK.
			if (saveData()) {
				printEmpties();
				generatePdf();
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "doCancel", e);
		}
	}

	@Override
	public final void onDialogAction(int menuItemId) {
		try {
			// Saves without printing; on failure the screen stays open.
			if (saveData()) {
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "doOkClick", e);
		}
	}

	// Every word of the search text has to appear in the item name
	public final boolean wildCardFilter(EmptiesDetails emptiesDetails) {
		boolean result = false;
		try {
			// Splits on single spaces and keeps empty parts, so a double or trailing space yields
			// an empty word, and an empty word matches any name.
			String[] splitStr = (String.valueOf(searchText).contains(" ")) ? String.valueOf(searchText).split(" ", -1) : new String[]{String.valueOf(searchText)};
			boolean matched = false;
			for (String str : splitStr) {
				// Matching ignores case, and the first missing word rejects the row.
				if (!emptiesDetails.itemName.toUpperCase().contains(str.toUpperCase())) {
					return result;
				}
				matched = true;
			}
			return matched;
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "wildCardFilter", e);
		}
		return result;
	}

	@Override
	public final void onSearchTextChanged(String searchText) {
		AppHelper.writeLogWithLevel(4, ViewUtils2.concatTwo("OnBtnSearch:", searchText), getClass().getSimpleName(), "NAV");
		try {
			// A search drops the open row and hides the keypad, since the filtered list no longer
			// lines up with selectedPosition.
			if (selectedPosition >= 0) {
				selectedPosition = -1;
			}
			this.searchText = searchText;
			filteredDataForSearch();
			if (keypadLayout.getVisibility() == View.VISIBLE) {
				keypadLayout.setVisibility(View.GONE);
				footerToolbar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "onSearchTextChanged", e);
		}
	}

	public final void filteredDataForSearch() {
		try {
			ArrayList list;
			// Filters whichever list is on screen; an empty search shows the whole list.
			if (isSummaryMode) {
				list = summaryList;
			} else {
				list = emptiesList;
			}
			ArrayList filteredData = new ArrayList();
			if (searchText != null && searchText.length() != 0) {
				for (EmptiesDetails emptiesDetails : (ArrayList<EmptiesDetails>) list) {
					if (wildCardFilter(emptiesDetails)) {
						filteredData.add(emptiesDetails);
					}
				}
				list = filteredData;
			}
			setEmptiesAdapter(list);
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "filteredDataForSearch", e);
		}
	}

	@Override
	public final void setValue(String qty) {
		try {
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
			// Scrolls the list to the open row using its emptiesList index.
			emptiesListView.setSelection(selectedPosition);
			EmptiesDetails emptiesDetails = (EmptiesDetails) emptiesList.get(selectedPosition);
			setDisplayValue(qty);
			String strQty = "";
			switch (movementType) {
				case Returned:
					strQty = emptiesDetails.returnedQtyText;
					break;
				case Issued:
					strQty = emptiesDetails.issuedQtyText;
					break;
			}
			double qtyInBaseUom;
			if (strQty.contains(LocationSettings.getPathSeparator())) {
				String formattedQty = "";
				String[] splitQtyStr = strQty.split("[" + LocationSettings.getPathSeparator() + "]");
				if (unitIndex <= splitQtyStr.length - 1) {
					// When the part holds zero and the input is a lone ".", the part becomes "0."
					// so the decimal point is kept; every other case replaces the part with qty.
					if (AppUtils.toDouble(splitQtyStr[unitIndex]) == 0.0 && qty.equals(".")) {
						splitQtyStr[unitIndex] = "0.";
					} else if (AppUtils.toDouble(splitQtyStr[unitIndex]) == 0.0) {
						splitQtyStr[unitIndex] = qty;
					} else {
						splitQtyStr[unitIndex] = qty;
					}
				}
				ArrayList uomList = emptiesDetails.uomList;
				qtyInBaseUom = 0.0;
				for (int i = 0; i < splitQtyStr.length; i++) {
					UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
					// Parts are converted unit by unit as in backspace; each part needs a uomList
					// entry at the same index.
					qtyInBaseUom += (AppUtils.toDouble(splitQtyStr[i]) * uom.numerator) / uom.denominator;
					formattedQty = i == 0 ? splitQtyStr[i] : formattedQty + LocationSettings.getPathSeparator() + splitQtyStr[i];
				}
				strQty = formattedQty;
			} else {
				// With a single unit, the typed value is converted with the first unit's numerator
				// and denominator.
				qtyInBaseUom = (AppUtils.toDouble(qty) * ((UnitOfMeasure) emptiesDetails.uomList.get(0)).numerator) / ((UnitOfMeasure) emptiesDetails.uomList.get(0)).denominator;
				strQty = qty;
				setDisplayValue(qty);
				// Cleared so the next key extends this value rather than replacing it.
				replaceOnNextInput = false;
			}
			switch (movementType) {
				case Returned:
					emptiesDetails.returnedQty = qtyInBaseUom;
					emptiesDetails.returnedQtyText = strQty;
					break;
				case Issued:
					emptiesDetails.issuedQty = qtyInBaseUom;
					emptiesDetails.issuedQtyText = strQty;
					break;
			}
			emptiesDetails.netQty = emptiesDetails.issuedQty - emptiesDetails.returnedQty;
			emptiesDetails.netQtyText = AppUtils.convertDoubleToStrTrimZero(emptiesDetails.netQty, 0);
			int transactionType = emptiesDetails.transactionType;
			// Same pricing as in backspace.
			if (transactionType == 0 || transactionType == 1 || transactionType == 2) {
				if (emptiesDetails.netQty > 0.0) {
					emptiesDetails.amount = emptiesDetails.netQty * emptiesDetails.loanRate;
					emptiesDetails.appliedPrice = emptiesDetails.loanRate;
				} else {
					emptiesDetails.amount = emptiesDetails.netQty * emptiesDetails.returnLoanRate;
					emptiesDetails.appliedPrice = emptiesDetails.returnLoanRate;
				}
			} else if (emptiesDetails.netQty > 0.0) {
				emptiesDetails.amount = emptiesDetails.netQty * emptiesDetails.depositRate;
				emptiesDetails.appliedPrice = emptiesDetails.depositRate;
			} else {
				emptiesDetails.amount = emptiesDetails.netQty * emptiesDetails.returnDepositRate;
				emptiesDetails.appliedPrice = emptiesDetails.returnDepositRate;
			}
			emptiesList.set(selectedPosition, emptiesDetails);
			replaceOnNextInput = false;
			refreshAdapter();
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "setValue", e);
		}
	}

	public final void generatePdf() {
		try {
			int transactionType = getTransactionType();
			// Only GOD bookings, types 3 and 4, produce a PDF; COL bookings produce none.
			if (transactionType == 3 || transactionType == 4) {
				EmptiesReceiptPdf emptiesReceiptPdf = new EmptiesReceiptPdf(this);
				emptiesReceiptPdf.generateReport(this, transactionType, externalDocNo);
				// Type 4 is saved as the ROD receipt and type 3 as the GOD receipt, and the file
				// is opened from reportPath.
				String pdfName = transactionType == 4 ? "/ROD Receipt.pdf" : "/GOD Receipt.pdf";
				AppUtils.viewPdf(this, AppConstants.reportPath + pdfName);
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "generatePDF", e);
		}
	}

	public final void printEmpties() {
		try {
			int transactionType = getTransactionType();
			// Prints only for GOD bookings, types 3 and 4, the same rule generatePdf uses.
			if (transactionType == 3 || transactionType == 4) {
				EmptiesReceiptPrinter emptiesReceiptPrinter = receiptPrinter;
				String docNo = externalDocNo;
				String reportText = null;
				StringBuilder build = null;
				try {
					emptiesReceiptPrinter.empties = this;
					build = new StringBuilder();
					// Printer value 33 takes LF line ends; the change stays on the shared receipt
					// printer for later calls.
					if (RouteSettings.routePrinter == 33) {
						emptiesReceiptPrinter.newLine = "\n";
					}
					emptiesReceiptPrinter.appendOrderHeader(build, docNo, transactionType);
					emptiesReceiptPrinter.appendItemDetails(docNo, build);
				} catch (Exception e) {
					AppHelper.logException("generateOrderReport", e, EmptiesReceiptPrinter.class.getSimpleName());
				}
				// If building the header or items fails, whatever was already appended is still
				// printed; reportText stays null only if the builder was never created.
				if (build != null) {
					reportText = build.toString();
				}
				// The receipt text is also written to a file before it is sent to the printer.
				AppUtils.writeToFile(reportText, "GODReport.txt");
				// The route's printer value selects the output path; 25 prints on a new thread,
				// while 31 and 32, 33 and every other value go to their own print helpers.
				switch (RouteSettings.routePrinter) {
					case 25:
						UserAuthenticator userAuthenticator = new UserAuthenticator(this);
						userAuthenticator.userName = reportText;
						new Thread(new PrintRunnable(userAuthenticator, 1, "", "")).start();
						break;
					case 31:
					case 32:
						new CardChannel(this).printReport(reportText, "", "");
						break;
					case 33:
						new BluetoothPrintService(this).printReport(reportText, "", "");
						break;
					default:
						new PrinterHelper(this).printText(reportText, "", "");
						break;
				}
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "printEmpties", e);
		}
	}

	public final boolean saveData() {
		boolean result = false;
		try {
			Iterator it = emptiesList.iterator();

			// Counts the rows that will be stored, using the same zero-net rule as the summary.
			int count = 0;
			while (it.hasNext()) {
				if (((EmptiesDetails) it.next()).netQty != 0.0 || LocationSettings.allowZeroEmpties == 1) {
					count++;
				}
			}

			// Without an empties document prefix the save is refused with a message and returns
			// false.
			if (RtDocumentPrinter.emptiesPrefix == null || RtDocumentPrinter.emptiesPrefix.isEmpty()) {
				MessageBuilder.create(this, 0, 2, getResources().getString(R.string.LblText_Empties_DocNo)).show();
			} else {
				// Stores the rows with the type, amount and balances from the last
				// calculateEmpties, so Next has to run before a save; Done appears only after it.
				emptiesReader.updateCreditDetails(emptiesList, getTransactionType(), count, transactionAmount, colUsed, godBalance, externalDocNo, prevEmptiesTransactionKey);
				result = true;
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "saveData", e);
		}
		return result;
	}

	public final void refreshAdapter() {
		try {
			// Does nothing until an adapter exists; otherwise it redraws rows in place and updates
			// the Next styling.
			if (emptiesAdapter != null) {
				emptiesAdapter.notifyDataSetChanged();
				updateNextButtonBackground();
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "refreshAdapter", e);
		}
	}

	public final void setEmptiesAdapter(ArrayList arrayList) {
		try {
			if (arrayList != null && arrayList.size() > 0) {
				emptiesListView.setVisibility(View.VISIBLE);
				nextButtonLayout.setVisibility(View.VISIBLE);
				noMatchText.setVisibility(View.GONE);
				itemCountText.setText(" " + arrayList.size());
				// The summary card is shown only in summary mode with no active search.
				if (isSummaryMode && searchText.length() == 0) {
					summaryCardLayout.setVisibility(View.VISIBLE);
				} else {
					summaryCardLayout.setVisibility(View.GONE);
				}
				// A new adapter is built on every call, so refreshAdapter updates whichever list
				// was passed last.
				EmptiesAdapter adapter = new EmptiesAdapter(this, arrayList, new ImageClickHandler2(this));
				emptiesAdapter = adapter;
				emptiesListView.setAdapter(adapter);
			} else {
				itemCountText.setText(" " + arrayList.size());
				emptiesListView.setVisibility(View.GONE);
				noMatchText.setVisibility(View.VISIBLE);
				nextButtonLayout.setVisibility(View.GONE);
				summaryCardLayout.setVisibility(View.GONE);
				// An empty result reads "no data" when there is no search and "not found" when a
				// search is active.
				if (searchText == null || searchText.toString().isEmpty()) {
					noMatchText.setText(getString(R.string.Msg_No_Data_Available));
				} else {
					noMatchText.setText(getString(R.string.LblText_serachNotFound));
				}
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "setAdapter", e);
		}
	}

	public final void setHeaderData() {
		try {
			colLimitText.setText(mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(colLimit, AmountFormat.decimalPlaces));
			// The COL balance shown is the headroom, limit minus used, not the used amount.
			colBalanceText.setText(mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(colLimit - colUsed, AmountFormat.decimalPlaces));
			godBalanceText.setText(mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(godBalance, AmountFormat.decimalPlaces));
			tranColBalanceText.setText(mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(tranColAmount, AmountFormat.decimalPlaces));
			tranGodBalanceText.setText(mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(tranGodAmount, AmountFormat.decimalPlaces));
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "setHeaderData", e);
		}
	}

	public final void setDotsIndicatorEmptiesKeypad() {
		try {
			emptiesDotsContainer.removeAllViews();
			// Draws two dots, the first for Returned and the second for Issued, and highlights the
			// current direction.
			for (int i = 0; i < 2; i++) {
				View view = new View(this);
				LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
				dotLayoutParams.setMargins(4, 0, 4, 0);
				view.setLayoutParams(dotLayoutParams);
				view.setBackgroundResource(R.drawable.default_dot_keypad);
				if (movementType == MovementType.Returned && i == 0 || movementType == MovementType.Issued && i == 1) {
					view.setBackgroundResource(R.drawable.selected_dot_keypad);
					CommonMethods.applyPrimaryBackgroundColor(view);
				}
				emptiesDotsContainer.addView(view);
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "setDotsIndicatorEmptiesKeypad", e);
		}
	}

	public final void setDotsIndicatorUnitOnKeypad(EmptiesDetails emptiesDetails) {
		try {
			unitDotsContainer.removeAllViews();
			ArrayList arrayList = emptiesDetails.uomList;
			// Dots are drawn only for items with more than one unit; the container is cleared
			// first, so single-unit items show none.
			if (arrayList != null && arrayList.size() > 1) {
				int i = 0;
				while (i < emptiesDetails.uomList.size()) {
					View view = new View(this);
					LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
					dotLayoutParams.setMargins(4, 0, 4, 0);
					view.setLayoutParams(dotLayoutParams);
					view.setBackgroundResource(R.drawable.default_dot_keypad);
					// The unit on the button is matched to a dot by display name, ignoring case.
					if (unitButton.getText().toString().equalsIgnoreCase(((UnitOfMeasure) emptiesDetails.uomList.get(i)).displayUom)) {
						view.setBackgroundResource(R.drawable.selected_dot_keypad);
						CommonMethods.applyPrimaryBackgroundColor(view);
					}
					unitDotsContainer.addView(view);
					i++;
				}
			}
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "setDotsIndicatorUnitOnKeypad", e);
		}
	}

	public final void setDefaultUom(EmptiesDetails emptiesDetails, String defaultUOM, Button button) {
		try {
			ArrayList arrayList = emptiesDetails.uomList;
			if (arrayList == null || arrayList.size() == 0) {
				emptiesDetails.uomList = AppHelper.getAllBuomByItem(this, emptiesDetails.itemCode);
			}
			ArrayList arrayList2 = emptiesDetails.uomList;
			int i = 0;
			for (; i < arrayList2.size(); i++) {
				UnitOfMeasure unitOfMeasure = (UnitOfMeasure) arrayList2.get(i);
				// Matches the default against display name or code, both in upper case, so callers
				// must pass defaultUOM in upper case as processExpand does.
				if (defaultUOM.equals(unitOfMeasure.displayUom.toUpperCase()) || defaultUOM.equals(unitOfMeasure.uomCode.toUpperCase())) {
					unitIndex = i;
					button.setText(((UnitOfMeasure) arrayList2.get(i)).displayUom);
					break;
				}
			}
			// No unit matches the default, fall back to the last unit
			if (i >= arrayList2.size()) {
				ArrayList uomList = emptiesDetails.uomList;
				if (uomList != null && uomList.size() > 0) {
					ArrayList arrayList3 = emptiesDetails.uomList;
					button.setText(((UnitOfMeasure) arrayList3.get(arrayList3.size() - 1)).displayUom);
					unitIndex = emptiesDetails.uomList.size() - 1;
				} else {
					button.setText(emptiesDetails.uomNameText);
				}
			}
			setDotsIndicatorUnitOnKeypad(emptiesDetails);
		} catch (Exception e) {
			FormHelpers.logEmptiesError(this, "setDefaultUOM", e);
		}
	}
	//endregion

	// Entries still waiting to be committed; while any wait, a row click selects nothing.
	public final ArrayList pendingItems = new ArrayList();
}
