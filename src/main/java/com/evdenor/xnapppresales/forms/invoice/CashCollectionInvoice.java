/*
 * Runs a cash collection screen for one invoice. It reads the balance due from the launching
 * Intent, rounds it by LocationSettings.roundingMode, and lets the user enter either a typed
 * amount or per-denomination counts on an on-screen keypad. Keypad input arrives through setValue,
 * which rebuilds totalAmount via updateTotalAmount and refreshes the total and due labels. On
 * confirm, onAddClick rounds totalAmount and compares it with balanceAmount; it then saves at
 * once, rejects, or asks through a dialog whose answer comes back in onDialogAction. Saving writes
 * into the static CollectionsV2.paymentEntries list and InvoiceTransaction.amountPaidTotal and
 * finishes with RESULT_OK, while the other exits keep the RESULT_CANCELED set in onCreate.
 */
package com.evdenor.xnapppresales.forms.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data2.InvoiceTransaction;
import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.listeners.CashCollectionTouchListener;
import app.listeners.CashDenominationAdapter;
import app.listeners.InputTextWatcher;
import app.print.DrawableHelper;
import app.ui2.LoginButtonClickListener;
import app.ui2.ParsedRecord;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import graphics.TintUtils;

public class CashCollectionInvoice extends CustomKeypad
{
	public TextView dueAmountView, totalAmountView, paidCashView;
	public TextView documentNoView, salesmanBalanceView, customerBalanceView, netPayableView, exposureView;
	public EditText amountEdit, remarksEdit;
	public FrameLayout doneButton;
	/**
	 * selectedDenomination is an index into the denomination arrays, with -1 meaning no row is
	 * chosen; setValue ignores count input while it is -1. denominationViewId names the row label
	 * that setValue relabels after a count changes.
	 */
	public int selectedDenomination = -1, denominationViewId;
	public double[] denominationAmounts, denominationValues;
	public int[] denominationCounts;
	public double totalAmount;
	/**
	 * Holds a new entry only while createRtccdData builds it; it is set back to null once the
	 * entry is in CollectionsV2.paymentEntries.
	 */
	public ParsedRecord rtccdData = null;
	/**
	 * Cleared by initializeViews when paymentEntries already holds an entry with count 1, so
	 * saveCollection updates that entry instead of appending a second one.
	 */
	public boolean isNewRecord = true;
	public int selectedIndex;
	public double[] denominationList;
	/**
	 * The rounded amount due, taken from the Intent in onCreate; setValue shows totalBalance minus
	 * totalAmount as the remaining due.
	 */
	public double totalBalance = 0;
	/**
	 * The copy of the due amount that onAddClick compares the entered total against.
	 */
	public double balanceAmount;
	public static final int DEFAULT_MODE = 0;
	/**
	 * Lets only the first updateTotalAmount call load the amount of an existing entry; every later
	 * call parses the keypad or sums denominations.
	 */
	public boolean isFirstCalculation = true;
	/**
	 * The two alert types are passed to showAlertDialog and come back unchanged in onDialogAction,
	 * which picks the matching branch by them.
	 */
	public final int excessAlertType = 1;
	public final int lessAlertType = 2;
	
	public VelmetixPreSalesMain app;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		app = (VelmetixPreSalesMain) getApplicationContext();
		setContentView(R.layout.cash_collection);
		footerToolbar = findViewById(R.id.toolbar_footer);
		setupCustomToolbar(null, null, getString(R.string.LblText_Collection));

		try
		{
			//setting default cancel result in case user presses back key
			setResult(RESULT_CANCELED, new Intent());

			// A missing extra yields 0, so the screen then treats nothing as due.
			totalBalance = getIntent().getDoubleExtra("TotalBalanceAmount", 0);
			getIntent().getDoubleExtra("CreditNoteAmt", 0);
			totalBalance = AppUtils.roundDecimal(totalBalance, StartupLoader.version);

			// Only modes 1 to 3 change the balance; any other mode keeps the value from
			// roundDecimal. Example with 100.6: mode 1 gives 100 and mode 2 gives 101.
			switch (LocationSettings.roundingMode)
			{
				case 1:
					totalBalance = Math.floor(totalBalance);
					break;
				case 2:
					totalBalance = Math.ceil(totalBalance);
					break;
				case 3:
					totalBalance = AppUtils.roundValue(totalBalance, 0);
					break;
			}

			initializeViews();

			// mutate gives this view its own drawable state, so the tint does not spread to other
			// views that share the same background resource.
			Drawable amountLayoutDrawable = DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground());
			amountLayoutDrawable = amountLayoutDrawable.mutate();
			TintUtils.applyTint(amountLayoutDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		}
		catch (Exception ex)
		{
			AppHelper.logError("onCreate", ex, getClass().getSimpleName());
		}
	}

	public final void initializeViews()
	{
		try
		{
			maxLength = 14;

			// The keypad is hidden and then shown again further down; the final state is visible,
			// which is why the footer toolbar is hidden later in this method.
			keypadLayout = findViewById(R.id.linKeypad);

			keypadLayout.setVisibility(View.GONE);
			selectedIndex = -1;
			totalAmount = 0;

			totalAmountView = findViewById(R.id.tvTotalAmountCash);
			dueAmountView = findViewById(R.id.tvDueAmt);
			paidCashView = findViewById(R.id.tvPaidCash);

			LinearLayout tmpLinAmount = findViewById(R.id.linAmount);

			amountEdit = findViewById(R.id.etAmount);
			amountEdit.requestFocus();
			remarksEdit = findViewById(R.id.etRemarksData);

			// keypadIndex names the view the keypad writes into. setValue compares it with
			// amountEdit's id to tell amount input from counts.
			keypadIndex = amountEdit.getId();

			keypadLayout.setVisibility(View.VISIBLE);

			amountEdit.setOnTouchListener(new CashCollectionTouchListener(this, 0));
			amountEdit.addTextChangedListener(new InputTextWatcher(this, 0));
			remarksEdit.setOnTouchListener(new CashCollectionTouchListener(this, 1));

			if (RouteSettings.showTitleSection == 0)
			{
				findViewById(R.id.linTitle).setVisibility(View.GONE);
				findViewById(R.id.linBody2).setVisibility(View.GONE);
			}

			// Must run before the adapter is built, because the adapter receives denominationList.
			setupDenominations();

			dueAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalBalance, StartupLoader.version));

			ListView denominationListView = findViewById(R.id.list);
			CashDenominationAdapter tmpAdapter = new CashDenominationAdapter(this, denominationList);
			denominationListView.setAdapter(tmpAdapter);

			try
			{
				// If more than one entry has count 1, the last one wins; createRtccdData marks
				// each new entry with count 1, so reopening the screen finds the entry it saved.
				for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++)
				{
					if (CollectionsV2.paymentEntries.get(i).count == 1)
					{
						isNewRecord = false;
						selectedIndex = i;
					}
				}
			}
			catch (Exception ex)
			{
				AppHelper.logError("getRTCCDData", ex, getClass().getSimpleName());
			}

			// This call consumes isFirstCalculation, so it must follow the loop above that sets
			// selectedIndex; it loads an existing entry's amount, or leaves totalAmount at 0 for a
			// new record.
			updateTotalAmount(false);

			paidCashView.setVisibility(View.GONE);
			findViewById(R.id.tvPaidTxt).setVisibility(View.GONE);
			// The later INVISIBLE calls take effect, so both paid-cash views stay hidden but keep
			// their layout space.
			paidCashView.setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPaidTxt).setVisibility(View.INVISIBLE);

			balanceAmount = AppUtils.roundDecimal(totalBalance, StartupLoader.version);

			// An empty paid-cash label shows totalAmount alone; otherwise its text is parsed as a
			// number and added, and text that fails to parse throws into the catch below.
			if (paidCashView.getText().toString().equals(""))
				totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount, StartupLoader.version));
			else
			{
				float amnt = Float.valueOf(paidCashView.getText().toString());
				totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount + amnt, StartupLoader.version));
			}

			if (keypadLayout.getVisibility() == View.VISIBLE)
				footerToolbar.setVisibility(View.GONE);

			documentNoView = findViewById(R.id.tvDocumentNo);
			salesmanBalanceView = findViewById(R.id.txtSalesManCrBalance);
			customerBalanceView = findViewById(R.id.txtCustomerCrBalance);
			netPayableView = findViewById(R.id.tvNetPayable);
			doneButton = findViewById(R.id.flbtnDone);
			exposureView =  findViewById(R.id.txtSalesmanExposureBalance);

			// Empty, a lone decimal point, or a non-positive amount counts as no input; the due
			// label then shows the full balance and only the Done button's background is swapped.
			if (amountEdit.getText().toString().isEmpty() || amountEdit.getText().toString().equalsIgnoreCase(".") || AppUtils.toDoubleLocale(amountEdit.getText().toString()) <= 0.0) {

				dueAmountView.setText(app.currencySymbol+ AppUtils.formatDouble(balanceAmount,StartupLoader.version));
				doneButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
			}
			documentNoView.setText(getIntent().getStringExtra("DOCUMENT_NUMBER"));
			netPayableView.setText(app.currencySymbol+AppUtils.formatDouble(getIntent().getDoubleExtra("InvoiceAmt",0.00),StartupLoader.version));
			// Shows the route credit still free, e.g. a limit of 5000 with 1200 used shows 3800.
			salesmanBalanceView.setText(app.currencySymbol+ AppUtils.formatDouble(AppUtils.roundDecimal(RouteSettings.creditLimit-RouteSettings.getUsedRouteCredit(),StartupLoader.version),StartupLoader.version));
			customerBalanceView.setText(app.currencySymbol+AppUtils.formatDouble(AppUtils.roundDecimal(getIntent().getDoubleExtra("CreditBal", 0),StartupLoader.version),StartupLoader.version));

			// A negative exposure limit hides the exposure row; zero or more shows the limit minus
			// DivisionInfo's total credit balance.
			if(SalesmanRepository.exposureLimit>=0){
				exposureView.setText(app.currencySymbol+AppUtils.formatDecimal(SalesmanRepository.exposureLimit-DivisionInfo.getTotalCreditBalance()));
				findViewById(R.id.linExposure).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.linExposure).setVisibility(View.GONE);
			}

			doneButton.setOnClickListener(new LoginButtonClickListener(3, this));

			bindKeypadButtons();

			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad0));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad1));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad2));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad3));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad4));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad5));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad6));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad7));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad8));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad9));

			//Set divider color

			findViewById(R.id.viewSeparator).setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

		}
		catch (Exception ex)
		{
			AppHelper.logError("initialize", ex, getClass().getSimpleName());
		}
	}

	public final void setupDenominations()
	{
		try
		{
			denominationList = LocationSettings.getDenominations();
			// Fresh arrays are zero-filled; if the AppConstants defaults are shorter than the
			// denomination list, the index exception is logged and the remaining entries stay 0.
			denominationCounts = new int[denominationList.length];
			denominationAmounts = new double[denominationList.length];
			for (int i = 0; i < denominationList.length; i++)
			{
				denominationCounts[i] = AppConstants.defaultCounts[i];
				denominationAmounts[i] = AppConstants.defaultAmounts[i];
			}

		}
		catch (Exception ex)
		{
			AppHelper.logError("setDenomination", ex, getClass().getSimpleName());
		}
	}

	@Override
	public final void setValue(String value)
	{
		try
		{
			// The keypad text goes into whichever view keypadIndex names, before the branch below
			// decides how to read it.
			TextView nTextView = findViewById(keypadIndex);

			if (nTextView != null)
			{
				nTextView.setText(value);

				int count;
				float amnt;

				if (keypadIndex == amountEdit.getId())
				{
					// An empty value counts as 0; text such as "." fails to parse, so the catch
					// logs it and the due label is not refreshed.
					double Amount = (value.equals("") ? 0 : Double.valueOf(value));

					// A positive typed amount replaces any denomination breakdown: counts and
					// amounts are zeroed and the total is parsed from amountEdit, which now holds
					// value.
					if (Amount > 0)
					{
						try
						{
							for (int i = 0; i < denominationValues.length; i++)
							{
								denominationCounts[i] = 0;
								denominationAmounts[i] = 0;
							}
						}
						catch (Exception ex)
						{
							AppHelper.logError("resetDenomination", ex, getClass().getSimpleName());
						}
						updateTotalAmount(true);

						if (paidCashView.getText().toString().equals(""))
							totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount, StartupLoader.version));
						else
						{
							amnt = Float.valueOf(paidCashView.getText().toString());
							totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount + amnt, StartupLoader.version));
						}
					}
					else
					{
						// Zero or a negative amount clears the total without touching the
						// denomination arrays.
						totalAmount = 0;
						totalAmountView.setText(app.currencySymbol + "0");
					}
				}
				else
				{
					// Any other view holds a denomination count; text that is not an integer
					// throws NumberFormatException and lands in the catch below.
					count = Integer.valueOf(value);

					if (count > 0 && selectedDenomination != -1)
					{
						// A count resets the typed amount to "0", so the total comes from the
						// denominations alone. Example: value 50 with count 3 stores 150 for that
						// row.
						amountEdit.setText("0");
						denominationCounts[selectedDenomination] = count;
						denominationAmounts[selectedDenomination] = (denominationValues[selectedDenomination] * count);
						((TextView) findViewById(denominationViewId)).setText(app.currencySymbol + CollectionsV2.denominationValues[selectedDenomination]);
						updateTotalAmount(false);

						if (paidCashView.getText().toString().equals(""))
							totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount, StartupLoader.version));
						else
						{
							amnt = Float.valueOf(paidCashView.getText().toString());
							totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount + amnt, StartupLoader.version));
						}
					}
					else if (count == 0 && selectedDenomination != -1)
					{
						denominationCounts[selectedDenomination] = count;
						denominationAmounts[selectedDenomination] = (denominationValues[selectedDenomination] * count);
						((TextView) findViewById(denominationViewId)).setText(app.currencySymbol + CollectionsV2.denominationValues[selectedDenomination]);
						updateTotalAmount(false);

						if (paidCashView.getText().toString().equals(""))
							totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount, StartupLoader.version));
						else
						{
							amnt = Float.valueOf(paidCashView.getText().toString());
							totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount + amnt, StartupLoader.version));
						}
					}

				}

				//Move the cursor to the end of the edit box
				amountEdit.setSelection(amountEdit.getText().length());

				//Update DueAmt as we are changing TotalAmount
				dueAmountView.setText(app.currencySymbol + AppUtils.formatDouble(totalBalance - totalAmount, StartupLoader.version));
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("setValue", ex, getClass().getSimpleName());
		}
	}

	public final void onCancelClick()
	{
		//Empty method
	}

	public final void onAddClick()
	{
		try
		{
			AppHelper.writeLogWithLevel(4, "btnAdd in CashCollectionInvoice", getClass().getSimpleName(), "NAV");
			// Mode 0 rounds by StartupLoader.version; the other modes round to whole units and
			// tell the user the new value, but only when the result is at least 1.
			switch (LocationSettings.roundingMode) {
				case 0:
					totalAmount = AppUtils.roundValue(totalAmount, StartupLoader.version);
					break;
				case 1:
					totalAmount = Math.floor(totalAmount);
					if (totalAmount >= 1) {
						MessageBuilder.create(CashCollectionInvoice.this, 0, 1, getString(R.string.Msg_AmtIsRoundedDown) + " " + totalAmount).show();
					}
					break;
				case 2:
					totalAmount = Math.ceil(totalAmount);
					if (totalAmount >= 1) {
						MessageBuilder.create(CashCollectionInvoice.this, 0, 1, getString(R.string.Msg_AmtIsRoundedUp) + " " + totalAmount).show();
					}
					break;
				case 3:
					totalAmount = AppUtils.roundValue(totalAmount, 0);
					if (totalAmount >= 1) {
						MessageBuilder.create(CashCollectionInvoice.this, 0, 1, getString(R.string.Msg_AmtIsRoundedNatural) + " " + totalAmount).show();
					}
					break;
			}
			AppHelper.writeLogWithLevel(4, "TotalAmount = " + totalAmount + "Balance = " + balanceAmount, getClass().getSimpleName(), "NAV");
			// Example: total 120 against balance 100. If excess is allowed and the user confirms,
			// onAlertOk stores the 20 excess in InvoiceTransaction.amountPaidTotal.
			if ((totalAmount) > balanceAmount)
			{
				AppHelper.writeLogWithLevel(4, "TotalAmount(" + totalAmount + ") is greater than BalancebtnAdd (" + totalAmount + ") in CashCollectionInvoice", getClass().getSimpleName(), "NAV");
				// When excess is not allowed the collection is rejected and the screen stays open
				// for another try.
				if (RouteSettings.allowExcessCollection != 1)
				{
					AppHelper.writeLogWithLevel(4, "Do not AllowExcessCollection in CashCollectionInvoice", getClass().getSimpleName(), "NAV");
					// amountPaidTotal holds only a confirmed excess. Every path that records none
					// sets it to 0.
					InvoiceTransaction.amountPaidTotal =0;
					MessageBuilder.create(CashCollectionInvoice.this, 0, 3, getString(R.string.Msg_AmtGreaterBalAmt)).show();
						return;
				}
				else
				{
					AppHelper.writeLogWithLevel(4, "AllowExcessCollection in CashCollectionInvoice", getClass().getSimpleName(), "NAV");
					showAlertDialog(getString(R.string.Msg_Prompt),
							getString(R.string.Msg_AmtGreaterBalAmt) + "." +getString(R.string.Msg_DoUWantToContinue), excessAlertType, false, false,
							getString(R.string.Msg_Yes), getString(R.string.Msg_No));
				}

			}
			else if ((totalAmount) != balanceAmount && amountEdit.getText().toString().length()
						!= 0)
			{
				if ((totalAmount) > 0)
				{
					showAlertDialog(getString(R.string.Msg_Prompt),
							getString(R.string.Msg_AmtLessBalAmt) + "."+getString(R.string.Msg_DoUWantToContinue), lessAlertType, false, false,
							getString(R.string.Msg_Yes), getString(R.string.Msg_No));
				}
				else
				{
					// A zero or negative total is written back into amountEdit and refused with a
					// message, and nothing is saved.
					amountEdit.setText(AppUtils.formatDouble(totalAmount, StartupLoader.version));
					MessageBuilder.create(CashCollectionInvoice.this, 0, 3, getString(R.string.Msg_CollectAmtShouldNotZero)).show();
					return;
				}
			}
			else
			{
				AppHelper.writeLogWithLevel(4, "TotalAmount and Balance are equal in CashCollectionInvoice", getClass().getSimpleName(), "NAV");
				InvoiceTransaction.amountPaidTotal = 0;
				saveCollection();
			}
		}
		catch(Exception ex){
			AppHelper.logError("btnAdd", ex, getClass().getSimpleName());
		}
	}

	/**
	 * With remarkMandatory 1 and empty remarks, only a message is shown and the screen stays open.
	 * Otherwise a record is appended, or the existing one updated, and the screen finishes with
	 * RESULT_OK, even when saving logged an exception.
	 */
	public final void saveCollection() {
		// The remarks check sits here, so every save path, with or without a dialog, enforces it.
		if (LocationSettings.remarkMandatory == 1&& TextUtils.isEmpty(remarksEdit.getText().toString())) {
			AppHelper.writeLogWithLevel(4, "Remark is Mandetory to capture.", getClass().getSimpleName(), "NAV");
			MessageBuilder.create(this, 0, 3, getString(R.string.Msg_CollectRemarkMandetory)).show();
		}
		else{
			AppHelper.writeLogWithLevel(4, "Remark is taken.", getClass().getSimpleName(), "NAV");
			try
			{
				if (isNewRecord)
				{
					createRtccdData();
				}
				else
				{
					// selectedIndex comes from the scan in initializeViews; only the amount and
					// remarks change, while the entry's count and flag stay as they were.
					ParsedRecord existingEntry = CollectionsV2.paymentEntries.get(selectedIndex);
					existingEntry.amount = totalAmount;
					existingEntry.text = AppUtils.removeMarkers(remarksEdit.getText().toString());
				}
			}
			catch (Exception e)
			{
				AppHelper.logError("updateRTCCD", e, getClass().getSimpleName());
			}
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public final void onDialogAction(int iAlertMsgType) {

		try {
			if (iAlertMsgType == excessAlertType) {
				// Records only the part above the balance, e.g. 120 collected against 100 stores
				// 20.
				InvoiceTransaction.amountPaidTotal = totalAmount - balanceAmount;
				saveCollection();
			}
			else if(iAlertMsgType == lessAlertType){
				AppHelper.writeLogWithLevel(4, "TotalAmount is less than Balance in CashCollectionInvoice :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
				InvoiceTransaction.amountPaidTotal = 0;
				saveCollection();
			}

		} catch (Exception ex) {
			AppHelper.logError("doOkClick", ex, getClass().getSimpleName());
		}
	}

	@Override
	public final void onBackRequested()
	{
		// Finishes without setting a result, so the caller gets the RESULT_CANCELED set in
		// onCreate.
		finish();
	}

	public final void createRtccdData()
	{
		try
		{

			AppHelper.writeLogWithLevel(4, "New RTCCDData data is set.", getClass().getSimpleName(), "NAV");

			new CollectionsV2();

			// count 1 is the marker that initializeViews looks for to find this entry when the
			// screen is opened again.
			rtccdData = new ParsedRecord();
			rtccdData.count = 1;

			rtccdData.name = "";
			rtccdData.type = "";
			rtccdData.code = "";
			rtccdData.label = "";
			rtccdData.flag = 'D';
			rtccdData.amount = totalAmount;
			// Remarks go through AppUtils.removeMarkers before they are stored, on both the create
			// path and the update path.
			rtccdData.text = AppUtils.removeMarkers(remarksEdit.getText().toString());

			CollectionsV2.paymentEntries.add(rtccdData);
			rtccdData = null;
		}
		catch (Exception ex)
		{
			AppHelper.logError("setNewRTCCDData", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Rebuilds totalAmount from one of three sources. The first call ever takes the selected
	 * CollectionsV2.paymentEntries entry's amount, if positive. A keypad call parses amountEdit. Any other
	 * call sums denominationAmounts over the denomination count. totalAmount is zeroed first, so a
	 * parse failure leaves it at 0.
	 */
	public final void updateTotalAmount(boolean isKeypad)
	{
		try
		{
			// Because of the zeroing first, an exception in any source below leaves totalAmount at
			// 0 rather than at its previous value.
			totalAmount = 0;
			if (isFirstCalculation)
			{
				isFirstCalculation = false;

				if (CollectionsV2.paymentEntries.size() > 0)
				{
					if (selectedIndex >= 0)
					{
						if ((CollectionsV2.paymentEntries.get(selectedIndex)).amount > 0)
							totalAmount = (CollectionsV2.paymentEntries.get(selectedIndex)).amount;
					}
					totalAmount -= 0;
				}
			}
			else if (isKeypad)
			{
				// Grouping commas and spaces are removed before parsing, e.g. "1,250.50" becomes
				// 1250.5.
				totalAmount = Double.valueOf(amountEdit.getText().toString().replace(",", "").trim());
			}
			else
			{
				// Sums the per-row amounts that setValue stores as denomination value times count.
				for (int i = 0; i < denominationValues.length; i++)
				{
					totalAmount += denominationAmounts[i];
				}
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("setTotalAmount", ex, getClass().getSimpleName());
		}
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item)
	{
		// The toolbar Done item runs the same rounding and balance checks as onAddClick.
		if (item.getItemId() == R.id.item_done)
		{
			onAddClick();
			return true;
		}
		return false;
	}

	/**
	 * Back closes a visible keypad and restores the footer instead of leaving. Auto-repeated back
	 * presses are ignored. Only Back is consumed; other keys reach default handling.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			// The keypad has to be hidden before a Back press leaves the screen, and the footer
			// toolbar returns once it is gone.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				if (keypadLayout.getVisibility() == View.VISIBLE) {
					keypadLayout.setVisibility(View.GONE);
					footerToolbar.setVisibility(View.VISIBLE);

					return true;
				}
				else {
					// Finishes without setting a result, so the caller again sees RESULT_CANCELED.
					finish();
				}
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("onKeyDown", ex, getClass().getSimpleName());
		}
		// Back is always reported as handled, including auto-repeats; only other keys fall through
		// to the parent.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	public final void onResume() {
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

		try
		{
			// With restoreTotalMode 1 every resume overwrites the user's entry. The two labels
			// show the Intent extra as given, while totalAmount takes totalBalance, which onCreate
			// already rounded.
			if (RouteSettings.restoreTotalMode == 1)
			{
				amountEdit.setText(AppUtils.formatDouble(getIntent().getDoubleExtra("TotalBalanceAmount",0), StartupLoader.version));
				totalAmountView.setText(app.currencySymbol + AppUtils.formatDouble(getIntent().getDoubleExtra("TotalBalanceAmount", 0), StartupLoader.version));
				totalAmount = totalBalance;
			}
		}
		catch (Exception ex) {}

		super.onResume();
	}
}
