/*
 * Cash-count screen that compares counted notes and coins against the cash settlement amount.
 * onCreate loads denomination values from LocationSettings and seeds quantity and amount arrays
 * from AppConstants. It reads the settlement total from the database through a named query and
 * lists the denominations through DenominationAdapter. Keypad input reaches setValue, which stores
 * the quantity for selectedPosition, recomputes that row's amount and re-sums the total through
 * setTotalDenomAmount. processDone closes the screen only when that total matches the settlement
 * amount, and menu item 107 prints a report built from the same static arrays.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.SettlementStore;
import app.printer.PrinterHelper;
import app.report.TimeUtils;
import app.ui2.DenominationAdapter;
import app.ui2.ViewClickListener3;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnappsales.R.drawable;
import com.evdenor.xnappsales.R.id;
import com.evdenor.xnappsales.R.string;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Denomination extends CustomKeypad
{
	/**
	 * Static, so it is shared by every instance and replaced each time onCreate runs; it is
	 * indexed in step with denomNumericQty and denomAmount.
	 */
	public static double[] denomination;

	/**
	 * Counted quantity per denomination, one entry per element of denomination.
	 */
	public static int[] denomNumericQty;

	/**
	 * Money value per denomination (value times quantity); setTotalDenomAmount sums these entries.
	 */
	public static double[] denomAmount;

	public TextView totalDenomination;

	public double[] denominationValue = new double[9];   // size is fixed to 9

	/**
	 * Settlement amount read from the database in onCreate; it stays 0 if the query is missing or
	 * fails.
	 */
	public double totalPhoneCashAmount = 0;

	/**
	 * Running counted total rebuilt by setTotalDenomAmount; setValue and processDone read it
	 * through the totalDenomination text.
	 */
	public double TotalDIffAmount = 0;

	/**
	 * Row being edited; -1 means no row, and setValue then updates only the text.
	 */
	public int selectedPosition = -1;

	public FrameLayout btnDone;

	public int totalDenomAmount;   // holds the display width

	/**
	 * View ids that setValue writes into: focusedId receives the typed quantity and
	 * denomAmountViewId receives the row amount.
	 */
	public int focusedId;
	public int denomAmountViewId;

	/**
	 * Closes the screen when the toolbar back action is used.
	 */
	@Override
	public final void onBackPressed()
	{
		finish();
	}

	/**
	 * Sets the layout, loads the denominations and initializes the controls.
	 *
	 * @param savedInstanceState Bundle
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When this returns true the screen finishes before any layout is set, so nothing below
		// runs.
		if (AppUtils.markActivityLoaded(this))
		{
			finish();
			return;
		}
		setContentView(R.layout.denomination);
		totalDenomAmount = getWindowManager().getDefaultDisplay().getWidth();

		// Set the extra menu items and pass them to initToolBar().
		ArrayList<Integer> lstOtherMenuItems = new ArrayList<>();
		// The same id 107 is matched in onMenuIconSelected to start printing.
		lstOtherMenuItems.add(107); // print menu item
		setupCustomToolbar(lstOtherMenuItems, null, getString(string.AdvList_Denomination));// Denomination

		// Setting denomination in array.
		try
		{
			denomination = LocationSettings.getDenominations();
			denomNumericQty = new int[denomination.length];
			denomAmount = new double[denomination.length];

			for (int denomPos = 0; denomPos < denomination.length; denomPos++)
			{
				// AppConstants arrays are read by denomination position, so they must be at least
				// as long as denomination; otherwise the exception is logged and the remaining
				// entries stay 0.
				denomNumericQty[denomPos] = AppConstants.denominationQuantities[denomPos];
				denomAmount[denomPos] = AppConstants.denominationAmounts[denomPos];
			}
		}
		catch (Exception ex)
		{
			AppHelper.logException("setDenomination", ex, getClass().getSimpleName());
		}

		// Initializing other controls
		try
		{

			keypadLayout = findViewById(id.linKeypad);
			keypadLayout.setVisibility(View.GONE);
			View button = keypadLayout.findViewById(id.btnKeyPadDecimal);  // for original keypad we disable the decimal button
			button.setEnabled(false);

			TextView totalPhoneCash = findViewById(id.tvAmountCash);
			totalDenomination = findViewById(id.tvTotalDenomCash);
			// Shows "0.0" at start, which processDone parses back to 0.0.
			totalDenomination.setText(String.valueOf(TotalDIffAmount));

			btnDone = findViewById(id.btnDone);
			btnDone.setBackgroundResource(drawable.bg_empties_next);

			VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) getApplicationContext();
			double totalCashAmount = 0;
			try
			{
				String sqlCashSettlement = velmetixPreSalesMain.database.getQuery("clsSettlement_GetCashSettlementAmount");
				// Without query text the settlement total stays 0; a value that fails to parse is
				// logged and also leaves 0.
				if (sqlCashSettlement != null && !sqlCashSettlement.equals(""))
				{
					String cashAmount = velmetixPreSalesMain.database.getScalarValue(sqlCashSettlement);
					totalCashAmount = Double.parseDouble(cashAmount);
				}
			}
			catch (Exception ex)
			{
				AppHelper.logException("getCashSettlementAmount", ex, SettlementStore.class.getSimpleName());
			}

			totalPhoneCashAmount = totalCashAmount;
			totalPhoneCash.setText(String.valueOf(totalCashAmount));

			ListView lvDenomination = findViewById(id.list);
			lvDenomination.setAdapter(new DenominationAdapter(this, denomination));

			btnDone.setOnClickListener(new ViewClickListener3(2, this));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.linKeypad1));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnDone));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPadOk));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPadDecimal));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPadBackSpace));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPadMinus));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPadPlus));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnSaleKeyPadMultiply));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad0));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad1));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad2));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad3));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad4));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad5));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad6));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad7));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad8));
			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnKeyPad9));
		}
		catch (Exception ex)
		{
			AppHelper.logException("initialise", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Hides the keypad and shows the footer toolbar again.
	 *
	 * @param v view
	 */
	@Override
	public void btnKeyPadOk(View v)
	{
		try
		{
			keypadLayout.setVisibility(View.GONE);
			findViewById(id.toolbar_footer).setVisibility(View.VISIBLE);
			// Restores full-screen mode once the keypad is closed.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		catch (Exception ex)
		{
			AppHelper.logException("btnKeyPadOk", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Invoked on toolbar menu item selection
	 *
	 * @param mItemID menuItemID
	 */
	@Override
	public final void onMenuIconSelected(int mItemID)
	{
		if (mItemID == 107)
		{
			try
			{
				// The report is saved to a file before the same text is sent to the printer.
				String printData = TimeUtils.buildDenominationReport(denomination, denomNumericQty, denomAmount);

				AppUtils.writeToFile(printData, "DenominationPrint.txt");
				PrinterHelper printerHelper = new PrinterHelper(this);
				printerHelper.startPrintJob(printData, "", "", "");
			}
			catch (Exception ex)
			{
				AppHelper.logException("btnPrint", ex, getClass().getSimpleName());
			}
		}
		else if (mItemID == id.item_done)
		{
			try
			{
				processDone();
			}
			catch (Exception ex)
			{
				AppHelper.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
			}
		}
	}

	//region set value for edittext
	@Override
	public final void setValue(String strValue)
	{
		try
		{
			TextView view = findViewById(focusedId);
			if (view != null)
			{
				view.setText(strValue);

				// Non-numeric or empty input throws here, and the catch logs it. The text is
				// already shown, but the arrays and the button background are not updated.
				// Negative numbers match neither branch, so they only change the text.
				int values = Integer.valueOf(strValue);
				if (values > 0 && selectedPosition != -1)
				{
					denomNumericQty[selectedPosition] = values;
					// BigDecimal keeps the product exact for decimal values: 0.1 times 3 gives
					// 0.3, where double multiplication gives 0.30000000000000004. A value of 50
					// with quantity 3 stores 150.0.
					denomAmount[selectedPosition] = BigDecimal.valueOf(denominationValue[selectedPosition]).multiply(BigDecimal.valueOf(values)).doubleValue();

					((TextView) findViewById(denomAmountViewId)).setText(String.valueOf(denomAmount[selectedPosition]));

					setTotalDenomAmount();
					totalDenomination.setText(String.valueOf(TotalDIffAmount));
				}
				else if (values == 0)
				{
					if(selectedPosition != -1)
					{
						denomNumericQty[selectedPosition] = values;
						// A quantity of zero always yields 0.0, so plain multiplication is enough
						// here.
						denomAmount[selectedPosition] = denominationValue[selectedPosition] * values;

						((TextView) findViewById(denomAmountViewId)).setText(String.valueOf(denomAmount[selectedPosition]));

						setTotalDenomAmount();
						totalDenomination.setText(String.valueOf(TotalDIffAmount));
					}
				}
			}
			// The Done button shows its active background only when something has been counted.
			if (TotalDIffAmount > 0)
			{
				btnDone.setBackgroundResource(drawable.bg_send_invoice);
			}
			else
			{
				btnDone.setBackgroundResource(drawable.bg_empties_next);
			}

			CommonMethods.applyPrimaryBackgroundColor(findViewById(id.btnDone));
		}
		catch (Exception ex)
		{
			AppHelper.logException("setValue", ex, getClass().getSimpleName());
		}
	}
	//endregion

	//region done event
	public final void processDone()
	{
		try
		{
			// An exact double match with the displayed total is required; onCreate shows the
			// starting total (0) and setValue rewrites it after each count.
			if (totalPhoneCashAmount == Double.valueOf(totalDenomination.getText().toString()))
			{
				finish();
			}
			else
			{
				MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Failed)).show();
			}
		}
		catch (Exception ex)
		{
			AppHelper.logException("btnDone", ex, getClass().getSimpleName());
		}
	}
	//endregion

	//region set Denomination Amount
	public final void setTotalDenomAmount()
	{
		try
		{
			// Resetting first means the total is rebuilt from every row instead of growing with
			// each call.
			TotalDIffAmount = 0;
			for (int index = 0; index < denomination.length; index++)
			{
				// Summing through BigDecimal avoids drift, so 0.1 plus 0.2 gives 0.3 instead of
				// 0.30000000000000004.
				TotalDIffAmount = BigDecimal.valueOf(TotalDIffAmount).add(BigDecimal.valueOf(denomAmount[index])).doubleValue();
			}
		}
		catch (Exception ex)
		{
			AppHelper.logException("setTotalDenomAmount", ex, getClass().getSimpleName());
		}
	}
	//endregion

	/**
	 * onDestroy
	 */
	@Override
	public final void onDestroy()
	{
		// Releases the loaded mark that markActivityLoaded set in onCreate.
		AppUtils.removeLoadedActivity(this, "Denomination - onDestroy");
		super.onDestroy();
	}

	/**
	 * For back press - return operation
	 *
	 * @param keyCode int with value
	 * @param event   key event
	 * @return boolean for key event
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Repeat count 0 ignores auto-repeat from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// While the keypad is open, Back closes it instead of the screen. Unlike btnKeyPadOk,
			// it does not restore the full-screen flags.
			if (keypadLayout.getVisibility() == View.VISIBLE)
			{
				keypadLayout.setVisibility(View.GONE);
				findViewById(id.toolbar_footer).setVisibility(View.VISIBLE);
			}
			else
			{
				finish();
			}
			// Returning true consumes Back in both cases, so the system default does not also run.
			return true;
		}

		return false;

	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}
}
