/*
 * Runs a cash collection screen that reads the balance and paid amounts from its launching Intent,
 * applies the location's rounding mode, and lets the user enter a total either by typing on the
 * custom keypad or by counting notes per denomination. onCreate and initialize fill shared fields
 * (totalBalance, totalAmountPaid, dueAmount, entryIndex) that setValue, updateTotalAmount and
 * btnAdd later read and change. The amount is then validated against dueAmount, possibly through a
 * confirmation dialog answered in onDialogAction. finishWithResult writes the amount and remarks
 * into CollectionsV2.paymentEntries, either as a new record or over the one loadRtccdData found,
 * and returns RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.DisplaySettings;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data2.InvoiceTransaction;
import app.print.DrawableHelper;
import app.ui2.CashCollectionAdapter;
import app.ui2.CashCollectionTouchListener;
import app.ui2.FieldTextWatcher;
import app.ui2.ParsedRecord;
import app.ui2.SummaryActionListener;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import graphics.TintUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Defines the Cash Collection Activity 
 */
@SuppressLint("DefaultLocale")
public class CashCollection extends CustomKeypad 
{
	public static final int STATE_NONE = 0;
	
	public VelmetixPreSalesMain mainApp;
	public FrameLayout btnDone;
	public EditText etAmount;
	public EditText etRemarks;
	
	public TextView tvTotalAmount, tvDueAmount, tvNetPayable, tvAmountPaid;
	/**
	 * totalBalance holds the rounded balance from the Intent, and totalAmountPaid holds the amount
	 * currently being collected. dueAmount is the ceiling that btnAdd checks against: it equals
	 * totalBalance in collection mode 2, and otherwise totalBalance plus the amount already stored
	 * in the edited entry.
	 */
	public double totalBalance = 0.0, totalAmountPaid = 0.0, dueAmount;
	/**
	 * Starts true and is cleared by loadRtccdData when an existing entry is found.
	 * finishWithResult uses it to choose between adding an entry and updating one.
	 */
	public boolean isNewEntry = true;
	/**
	 * Lets the first call to updateTotalAmount load the stored entry amount instead of reading the
	 * keypad or the denominations.
	 */
	public boolean isFirstLoad = true;
	/**
	 * A value of -1 means no denomination row is selected, and setValue then ignores denomination
	 * input. denominationAmountViewId is the view whose text shows the selected row's value.
	 */
	public int selectedDenominationIndex = -1, denominationAmountViewId;
	
	/**
	 * Holds the face values by index, parallel to CollectionsV2.denominationQuantities and
	 * denominationValues. Its length bounds the loops in resetDenominations and updateTotalAmount.
	 */
	public double[] denominationArray;
	/**
	 * Request codes passed to showAlertDialog. YES_CODE comes from the over-due prompt and NO_CODE
	 * from the under-due prompt.
	 */
	public final int YES_CODE = 1, NO_CODE = 2;
	/**
	 * Always formats to two decimals, whatever DisplaySettings.decimalPlaces is, so some labels
	 * may show a different precision from those built with AppUtils.formatDouble.
	 */
	public final DecimalFormat decFormatter = new DecimalFormat("0.00");
	
	//Index of the payment entry being edited
	public int entryIndex;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final void onCreate(Bundle inSavedInstance) 
	{
		super.onCreate(inSavedInstance);

		// When AppUtils.markActivityLoaded returns true, the activity closes before inflating any
		// layout. onDestroy makes the matching removeLoadedActivity call.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}
		
		mainApp = (VelmetixPreSalesMain) getApplicationContext();
		setContentView(R.layout.cash_collection);
		
		footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
		setupCustomToolbar(null, null, getString(R.string.LblText_Collection));
		
		try
		{
			// Sets a cancelled result up front, so any exit other than finishWithResult, such as
			// the back button, reports RESULT_CANCELED.
			setResult(RESULT_CANCELED, new Intent());
			totalBalance = getIntent().getDoubleExtra("TotalBalanceAmount", 0);
			totalBalance = AppUtils.roundDecimal(totalBalance, DisplaySettings.decimalPlaces);
			
			// In every collection mode except 1, the balance is replaced by TotalCheckedAmount and
			// the paid amount is seeded from TotalPaidAmount. Both are rounded to the display
			// precision first.
			if ((RouteSettings.collectionMode != 1)) {
				//Total paid amount
				double total_paind_amt = getIntent().getDoubleExtra("TotalPaidAmount",0);
				//Total checked amount
				double total_checked_amt = getIntent().getDoubleExtra("TotalCheckedAmount",0);
				
				
				total_paind_amt = AppUtils.roundDecimal(total_paind_amt, DisplaySettings.decimalPlaces);
				total_checked_amt = AppUtils.roundDecimal(total_checked_amt, DisplaySettings.decimalPlaces);
				
				totalBalance = (total_checked_amt);
				
				totalAmountPaid = total_paind_amt;
				
			}
			
			// Rounds both amounts by location mode. For 12.40: mode 1 gives 12, mode 2 gives 13,
			// and mode 3 rounds to 0 places. Mode 0 keeps the values as they are.
			switch (LocationSettings.roundingMode) {
				case 0:
					break;
				case 1:
					totalBalance = Math.floor(totalBalance);
					totalAmountPaid = Math.floor(totalAmountPaid);
					break;
				case 2:
					totalBalance = Math.ceil(totalBalance);
					totalAmountPaid = Math.ceil(totalAmountPaid);
					break;
				case 3:
					totalBalance = AppUtils.round(totalBalance, 0);
					totalAmountPaid = AppUtils.round(totalAmountPaid, 0);
					break;
			}
			
			// initialize runs after the rounding, because it copies totalBalance and
			// totalAmountPaid into the labels and into dueAmount.
			initialize();
			
			Drawable cashDrawable = DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground());
			TintUtils.setTint(cashDrawable.mutate(), VelmetixBaseActivity.appResources
					.getColor(R.color.xva_App_Primary_Color, null));
			
	    }
		catch(Exception e)
		{
			AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * This initialize function populates the Activity with the necessary data
	 */
	@SuppressLint("ClickableViewAccessibility")
	public final void initialize()
	{
		try
		{
			// maxLength and keypadLayout are fields inherited from CustomKeypad, set here before
			// the keypad is shown.
			maxLength = 14;
			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);
			
			entryIndex = -1;
			
			tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmountCash);
			tvDueAmount = (TextView) findViewById(R.id.tvDueAmt);
			tvAmountPaid = (TextView) findViewById(R.id.tvPaidCash);
			
			LinearLayout linAmount = (LinearLayout) findViewById(R.id.linAmount);
			
			if (CollectionsV2.allocationMode) linAmount.setVisibility(View.GONE);
			
			etAmount = (EditText) findViewById(R.id.etAmount);
			etAmount.requestFocus();
			
			etRemarks = (EditText) findViewById(R.id.etRemarksData);
			
			// Points the keypad at the amount field, so setValue writes typed digits into etAmount
			// until a touch listener changes keypadIndex.
			keypadIndex = etAmount.getId();
			keypadLayout.setVisibility(View.VISIBLE);
			tvNetPayable = (TextView) findViewById(R.id.tvNetPayable);
			btnDone = (FrameLayout) findViewById(R.id.flbtnDone);
			
			findViewById(R.id.llHeader).setVisibility(View.GONE);
        	
        	tvNetPayable.setText(mainApp.currencySymbol+
        			AppUtils.formatDouble(getIntent().getDoubleExtra("InvoiceAmt", 0), DisplaySettings.decimalPlaces));
        	
        	// The amount field is normally still empty at this point, so Done gets the disabled
        	// background. The due label set here is overwritten a few lines below.
        	if(etAmount.getText().toString().isEmpty() || etAmount.getText().toString().equalsIgnoreCase(".")
        			|| (AppUtils.toDouble(etAmount.getText().toString()) <= 0))
        	{
        		tvDueAmount.setText(mainApp.currencySymbol+AppUtils.formatDouble(dueAmount, DisplaySettings.decimalPlaces));
        		btnDone.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
        	}
        	
        	etAmount.setOnTouchListener(new CashCollectionTouchListener(this, 0));
        	
       	 	etAmount.addTextChangedListener(new FieldTextWatcher(0, this));
        	
        	etRemarks.setOnTouchListener(new CashCollectionTouchListener(this, 1));
        	
        	tvDueAmount.setText(mainApp.currencySymbol+decFormatter.format(totalBalance));
        	
        	ListView lst = (ListView) findViewById(R.id.list);
			CashCollectionAdapter adapter = new CashCollectionAdapter(this, CollectionsV2.denominations);
			lst.setAdapter(adapter);
			
			tvAmountPaid.setVisibility(LinearLayout.GONE);
			findViewById(R.id.tvPaidTxt).setVisibility(View.GONE);
			
			// In mode 2 the amount is fixed to the passed paid total. It is read-only unless
			// allocation mode is on, and the keypad and denomination sections are hidden.
			if(RouteSettings.collectionMode == 2)
			{
				if(!CollectionsV2.allocationMode)
				{
					etAmount.setFocusable(false);
					etAmount.setFocusableInTouchMode(false);
				}
				etAmount.setText(AppUtils.formatDouble(totalAmountPaid,  DisplaySettings.decimalPlaces));
				tvTotalAmount.setText(mainApp.currencySymbol+AppUtils.formatDouble(totalAmountPaid, DisplaySettings.decimalPlaces));
				tvDueAmount.setText(mainApp.currencySymbol+decFormatter.format(totalBalance));
				
				keypadLayout.setVisibility(View.GONE);
				findViewById(R.id.linTitle).setVisibility(LinearLayout.GONE);
				findViewById(R.id.linBody2).setVisibility(LinearLayout.GONE);
				
				dueAmount = totalBalance;
			}
			else
			{
				if(RouteSettings.showDenominations==0)
				{
					findViewById(R.id.linTitle).setVisibility(LinearLayout.GONE);
					findViewById(R.id.linBody2).setVisibility(LinearLayout.GONE);
				}
				
				// loadRtccdData must run before updateTotalAmount, because the first-load branch
				// reads entryIndex to fetch the stored amount.
				loadRtccdData();
								
				// updateTotalAmount first zeroes totalAmountPaid, so here any value seeded from
				// TotalPaidAmount is replaced by the stored entry amount, or by 0 when no entry
				// matches.
				updateTotalAmount(false);
				tvDueAmount.setText(mainApp.currencySymbol+AppUtils.formatDouble(totalBalance+totalAmountPaid,
						DisplaySettings.decimalPlaces));
				
				// The due includes the amount already stored. For example, a balance of 80 and a
				// stored entry of 20 give a due of 100.
				dueAmount = totalBalance+totalAmountPaid;
			}
			
			// tvAmountPaid is hidden and may have no text. When it has text, it is parsed as a
			// float and added to the paid total; non-numeric text throws and is logged by the
			// catch below.
			if(tvAmountPaid.getText().toString().equals(""))
			{
				tvTotalAmount.setText(mainApp.currencySymbol+decFormatter.format(totalAmountPaid));
			}
			else
			{
				double totalamt=0.0;
				float amountpaid= Float.valueOf(tvAmountPaid.getText().toString());
				totalamt= amountpaid+totalAmountPaid;
				tvTotalAmount.setText(mainApp.currencySymbol+decFormatter.format(totalamt));
			}
			
			// The keypad and the footer toolbar are not shown together. onBackPressed restores the
			// footer when it hides the keypad.
			if(keypadLayout.getVisibility() == View.VISIBLE)
			{
				footerToolbar.setVisibility(View.GONE);
			}
			
			btnDone.setOnClickListener(new SummaryActionListener(this, 1));
			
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
			
			findViewById(R.id.viewSeparator).setBackgroundColor(VelmetixBaseActivity
					.appResources.getColor(R.color.xva_App_Primary_Color, null));
			
	    }
		catch(Exception e)
		{
			AppHelper.logException("initialize", e, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final boolean onMenuItemSelected(MenuItem item)
	{
		AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
		
		try
		{
			// Only the next item is handled. It returns true even if btnAdd fails, since that
			// failure is caught and logged.
			if(item.getItemId() != R.id.item_next)
			{
				return false;
			}
			btnAdd(null);
		}
		catch(Exception e)
		{
			AppHelper.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
		}
		
		return true;
	}

	public final void updateRtccdData()
	{
		try 
		{
			// entryIndex must point at an existing entry. At -1 the get call throws, and the
			// exception is only logged. The amount is stored as a float.
			CollectionsV2.paymentEntries.get(entryIndex).amount = (float) totalAmountPaid;
			CollectionsV2.paymentEntries.get(entryIndex).text = AppUtils.removeMarkers(etRemarks.getText().toString());
		}
		catch (Exception e) 
		{
			AppHelper.logException("setEditRTCCDData", e, this.getClass().getSimpleName());
		}
	}
	
	public final void addRtccdData()
	{
		try
		{
			CollectionsV2 rc = new CollectionsV2();
			// A fresh record with count 1 and flag 'D'. Because its count is 1, loadRtccdData
			// finds it when the screen is opened again, so later saves update it instead of adding
			// another.
			ParsedRecord rtccdDBValArray = new ParsedRecord();
			rtccdDBValArray.count =1;
			rtccdDBValArray.name = "";
			rtccdDBValArray.type = "";
			rtccdDBValArray.code = "";
			rtccdDBValArray.label = "";
			rtccdDBValArray.flag = 'D';
			rtccdDBValArray.amount =  (float) totalAmountPaid;
			rtccdDBValArray.text = AppUtils.removeMarkers(etRemarks.getText().toString());
			
			CollectionsV2.paymentEntries.add(rtccdDBValArray);
		}
		catch(Exception e)
		{
			AppHelper.logException("setNewRTCCDData", e, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Looks for an existing payment entry so that it is edited instead of added
	 */
	public final void loadRtccdData()
	{
		try
		{
			int ccdId=0;
			
			// Defaults to 0 when the extra is absent, which allows an existing entry to be edited.
			ccdId = getIntent().getIntExtra("CCDId", 0);
				
			// The last entry with count 1 wins. Such an entry makes the save an edit only when
			// the CCDId extra is 0; otherwise entryIndex stays -1 and a new entry is added.
			for(int i =0 ; i<CollectionsV2.paymentEntries.size();i++)
			{
				if(CollectionsV2.paymentEntries.get(i).count == 1)
				{
					if(ccdId==0)
					{
						isNewEntry=false;
						entryIndex=i;
					}
				}
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("getRTCCDData", e, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onBackPressed()
	{
		try
		{
			// The first back press only closes the keypad. A second one clears the denomination
			// counts and finishes with the cancelled result set in onCreate.
			if(keypadLayout.getVisibility() == View.VISIBLE)
			{
				keypadLayout.setVisibility(View.GONE);
				footerToolbar.setVisibility(View.VISIBLE);
			}
			else
			{
				resetDenominations();
				finish();
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("onBackPressed", e, this.getClass().getSimpleName());
		}
	}
	
	public final void updateTotalAmount(boolean fromKeypad)
	{
		try
		{
			// Every path rebuilds the total from zero, so a failed parse below leaves
			// totalAmountPaid at 0.
			totalAmountPaid = 0.0;
			
			//Enter when form loads
			if (isFirstLoad) 
			{
				isFirstLoad = false;
				
				if (CollectionsV2.paymentEntries.size() > 0) 
				{
					if ((entryIndex >= 0) && (CollectionsV2.paymentEntries.get(entryIndex).amount > 0.0)) 
					{
						totalAmountPaid = CollectionsV2.paymentEntries.get(entryIndex).amount;
					}
					
					totalAmountPaid -= 0.0;
				}
			}
			else
			{
				if(fromKeypad) //Enter when total amount is updated through keypad
				{
					String amountText = etAmount.getText().toString();
					// The text must already hold the new value. setValue writes it before calling
					// this, and text that is empty or only "." throws NumberFormatException, which
					// is caught and logged.
					totalAmountPaid = Double.valueOf(amountText);
				}
				else  //Enter when total amount is updated through + button of amount multiplier
				{
					// Sums the per-denomination values. For example, 2 × 50 and 1 × 20 are stored
					// as 100 and 20, which gives 120.
					for (int i = 0; i < denominationArray.length; i++) 
					{
						totalAmountPaid += CollectionsV2.denominationValues[i];
					}
				}
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("setTotalAmount", e, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onBackRequested() 
	{
		finish();		
	}
	
	/**
	 * Rounds the entered amount, validates it against the due amount and saves the collection
	 */
	public void btnAdd(View v)
	{
		try
		{	
			// Rounds the final amount, and every mode except 0 shows the rounded value to the
			// user. For example, mode 2 turns 45.20 into 46.0. Mode 0 only trims to the display
			// precision.
			switch (LocationSettings.roundingMode) {
		        case 0:
		        	totalAmountPaid = AppUtils.round(totalAmountPaid, DisplaySettings.decimalPlaces);
		            break;
		        case 1:
		        	totalAmountPaid = Math.floor(totalAmountPaid);
		            MessageBuilder.create(this, 0,
		                    1, getString(R.string.Msg_AmtIsRoundedDown)
		                            + " " + totalAmountPaid).show();
		            break;
		        case 2:
		        	totalAmountPaid = Math.ceil(totalAmountPaid);
		            MessageBuilder.create(this, 0,
		                    1, getString(R.string.Msg_AmtIsRoundedUp)
		                            + " " + totalAmountPaid).show();
		            break;
		        case 3:
		        	totalAmountPaid = AppUtils.round(totalAmountPaid, 0);
		            MessageBuilder.create(this, 0,
		                    1, getString(R.string.Msg_AmtIsRoundedNatural)
		                            + " " + totalAmountPaid).show();
		            break;
		    }
			
			//Validation : This validation checks if amount is zero or not
			if((totalAmountPaid > 0.0) && (totalAmountPaid != 0.0))	
			{
				// Outside allocation mode the amount is compared with dueAmount. In allocation
				// mode it is saved directly and the denomination counts are cleared.
				if(!CollectionsV2.allocationMode)
				{
					if(totalAmountPaid > dueAmount)
					{
						// When invoiceReceiptOpen is 1, an overpayment needs confirmation, handled
						// in onDialogAction under YES_CODE. Otherwise an error message is shown
						// and the screen stays open.
						if (RouteSettings.invoiceReceiptOpen==1)
						{
							showAlertDialog(getString(R.string.Msg_Prompt),
									getString(R.string.Msg_AmtGreaterBalAmt)+"."
									+ getString(R.string.Msg_DoUWantToContinue)
									,YES_CODE,
									false, false, getString(R.string.Msg_Yes),getString(R.string.Msg_No));
						}
						else
						{
							if(RouteSettings.extraCollection==1 && CollectionsV2.allocationMode)
							{
								InvoiceTransaction.amountPaidTotal = 0.0;
								finishWithResult(false);
							}
							else
							{
								//User must not enter an amount greater than the due amount
								MessageBuilder.create(this, 0,
										3, getString(R.string.Msg_AmtGreaterBalAmt)).show();
							}
						}
					}
					else
					{
						//Collected amount is lesser than due amount
						if((totalAmountPaid != dueAmount) && ( etAmount.getText().toString().length() != 0))
						{
							// An amount below the due, with the field not empty, asks for
							// confirmation, handled under NO_CODE. An exact match, or an empty
							// field (for example when only denominations were counted), saves at
							// once without clearing denominations.
							showAlertDialog(getString(R.string.Msg_Prompt),
									getString(R.string.Msg_AmtLessBalAmt)+"."
									+ getString(R.string.Msg_DoUWantToContinue)
									,NO_CODE, false, false, getString(R.string.Msg_Yes),
									getString(R.string.Msg_No));
							
						}
						else
						{
							InvoiceTransaction.amountPaidTotal = 0.0;
							finishWithResult(false);
						}
					}
				}
				else
				{
					finishWithResult(true);
				}
			}
			else
			{
				// Puts the rounded, non-positive value back into the field so the user sees what
				// was rejected.
				etAmount.setText(AppUtils.formatDouble(totalAmountPaid, DisplaySettings.decimalPlaces));
				
				 MessageBuilder.create(this, 0,
							3, getString(R.string.Msg_CollectAmtShouldNotZero)).show();
				
			}
	    }
		catch(Exception e)
		{
			AppHelper.logException("btnAdd", e, this.getClass().getSimpleName());
		}
	}
	
	public final void finishWithResult(boolean resetDenomsAtEnd)
	{
		// When remarks are mandatory and the remarks field is empty, nothing is saved and the
		// screen stays open.
		if((LocationSettings.collectionRemarkMandatory == 1 ) && (TextUtils.isEmpty(etRemarks.getText()
				.toString()))){
			MessageBuilder.create(this, 0, 3,
					getString(R.string.Msg_CollectRemarkMandetory)).show();
		}
		else
		{
			try{
				if(isNewEntry) //Enter when data added first time from keypad 
				{
					addRtccdData();
				}
				else //Enter when data is edited
				{
					updateRtccdData();
				}
			}catch(Exception e){AppHelper.logException("updateRTCCD",e, this.getClass().getSimpleName());}
			
			setResult(RESULT_OK, new Intent());
			
			// Only some callers clear the shared denomination arrays. The exact-amount and
			// overpayment paths leave them set.
			if(resetDenomsAtEnd) resetDenominations();
			
			finish();
		}
	}

	public final void resetDenominations() {
		try
		{
			// These arrays belong to CollectionsV2 and keep their values across screens, so they
			// are cleared here and not just dropped.
			for(int i=0; i<denominationArray.length; i++)
			{
				CollectionsV2.denominationQuantities[i] = 0;
				CollectionsV2.denominationValues[i] = 0.0;
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("resetDenomination", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume()
	{
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), getClass().getSimpleName());

		try
		{
			// Runs after initialize on every resume, so auto-fill overrides the values set at
			// load. In modes other than 2, when extra collection is off and allocation mode is
			// off, the whole balance is filled in, for example 80 becomes the paid amount.
			// Otherwise the amount is cleared.
			if (RouteSettings.autoFillAmount == 1) 
			{
				if (RouteSettings.collectionMode == 2) 
				{
					etAmount.setText(AppUtils.formatDouble(totalAmountPaid, DisplaySettings.decimalPlaces));
					tvTotalAmount.setText(mainApp.currencySymbol + AppUtils.formatDouble(totalAmountPaid, DisplaySettings.decimalPlaces));
					keypadLayout.setVisibility(View.GONE);
				} 
				else // other collection modes
				{
					if ((RouteSettings.extraCollection == 0 && !CollectionsV2.allocationMode)) 
					{
						etAmount.setText(AppUtils.formatDouble(totalBalance, DisplaySettings.decimalPlaces));
						tvTotalAmount.setText(mainApp.currencySymbol + AppUtils.formatDouble(totalBalance, DisplaySettings.decimalPlaces));
						totalAmountPaid = totalBalance;
					} 
					else 
					{
						etAmount.setText("");
						tvTotalAmount.setText("");
						totalAmountPaid = 0.0;
					}
				}
			} 
			else 
			{
				// Mode 2 shows the fixed paid total and hides the keypad again, with or without
				// auto-fill.
				if (RouteSettings.collectionMode == 2) 
				{
					etAmount.setText(AppUtils.formatDouble(totalAmountPaid, DisplaySettings.decimalPlaces));
					tvTotalAmount.setText(mainApp.currencySymbol + AppUtils.formatDouble(totalAmountPaid, DisplaySettings.decimalPlaces));
					keypadLayout.setVisibility(View.GONE);
				}
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("onResume", e, this.getClass().getSimpleName());
		}
        
        super.onResume();
	}
	
	@Override
	public final void onDestroy() 
	{
		AppUtils.removeLoadedActivity(this, "BeatSelection - onDestroy");
		super.onDestroy();
	}
	
	public final void onCancelClick() 
	{
	}

	@Override
	public final void setValue(String val) {
		Exception e;
		double enteredValue = 0.0, totalAmount = 0.0;
		NumberFormat f= decFormatter;
		
		try
		{
			// keypadIndex picks the field that receives the keypad value. If no view matches,
			// nothing changes.
			TextView tvAmount = ((TextView) findViewById(keypadIndex));
			if(tvAmount == null) return;
			// The value is written before anything else. When the target is etAmount,
			// updateTotalAmount(true) reads this text back.
			tvAmount.setText(val);
			
			if(keypadIndex == etAmount.getId()) //enter when amount is updated through keypad
			{	
				enteredValue = 0.0;
				if(!val.equals("")) enteredValue = Double.valueOf(val);
				
				// A positive typed amount clears all denomination counts, so the total comes from
				// the keypad alone. A zero or empty amount sets the paid total to 0.
				if(enteredValue > 0) 
				{
					resetDenominations();
					updateTotalAmount(true);
					
					if(tvAmountPaid.getText().toString().equals(""))
					{
						tvTotalAmount.setText(mainApp.currencySymbol+f.format(totalAmountPaid));
					}
					else
					{
						float amountpaid= Float.valueOf(tvAmountPaid.getText().toString());
						totalAmount= amountpaid+totalAmountPaid;
						tvTotalAmount.setText(mainApp.currencySymbol+f.format(totalAmount));
					}
				}
				else
				{
					totalAmountPaid = 0.0;
					tvTotalAmount.setText(mainApp.currencySymbol+"0");
				}
			}
			else //enter when amount is updated through + in dapter
			{
				// Denomination input must be a whole count. Text like "2.5" makes Integer.valueOf
				// throw, and the exception is logged with no change.
				enteredValue = Integer.valueOf(val);
				
				if((enteredValue > 0) && (selectedDenominationIndex != -1))
				{
					// Clears the typed amount so the total comes only from the denominations. The
					// row value is the face value times the count, for example 50 × 3 = 150.
					etAmount.setText("0");
					CollectionsV2.denominationQuantities[selectedDenominationIndex] = (int)enteredValue;
					CollectionsV2.denominationValues[selectedDenominationIndex] = (denominationArray[selectedDenominationIndex] * enteredValue);
					
					((TextView) findViewById(denominationAmountViewId)).setText(mainApp.currencySymbol+
							AppUtils.formatDouble(CollectionsV2.denominationValues[selectedDenominationIndex], DisplaySettings.decimalPlaces));
					
					updateTotalAmount(false);
					
					if(tvAmountPaid.getText().toString().equals(""))
					{
						tvTotalAmount.setText(mainApp.currencySymbol+f.format(totalAmountPaid));
					}
					else
					{
						float amountpaid= Float.valueOf(tvAmountPaid.getText().toString());
						totalAmount= amountpaid+totalAmountPaid;
						tvTotalAmount.setText(mainApp.currencySymbol+f.format(totalAmount));
					}
				}
				else if((int)enteredValue == 0)
				{
					if(selectedDenominationIndex != -1)
					{
						CollectionsV2.denominationQuantities[selectedDenominationIndex] = (int)enteredValue;
						CollectionsV2.denominationValues[selectedDenominationIndex] = (denominationArray[selectedDenominationIndex] * enteredValue);
						
						((TextView) findViewById(denominationAmountViewId)).setText(mainApp.currencySymbol+
								AppUtils.formatDouble(CollectionsV2.denominationValues[selectedDenominationIndex], DisplaySettings.decimalPlaces));
						
						updateTotalAmount(false);
						
						if(tvAmountPaid.getText().toString().equals(""))
						{
							tvTotalAmount.setText(mainApp.currencySymbol+AppUtils.formatDouble(totalAmountPaid, DisplaySettings.decimalPlaces));
						}
						else
						{
							float amountpaid= Float.valueOf(tvAmountPaid.getText().toString());
							totalAmount= amountpaid+totalAmountPaid;
							tvTotalAmount.setText(mainApp.currencySymbol+AppUtils.formatDouble(totalAmount, DisplaySettings.decimalPlaces));
						}
					}
				}
			}
			
			// The due is recomputed from the updated paid total. For example, a balance of 100
			// and a paid total of 30 shows 70.
			etAmount.setSelection(etAmount.getText().length());
			tvDueAmount.setText(mainApp.currencySymbol+AppUtils.formatDouble((totalBalance-
					totalAmountPaid), DisplaySettings.decimalPlaces));
		}
		catch(Exception e1)
		{
			e = e1;
			AppHelper.logException("setValue", e, this.getClass().getSimpleName());
		}
		
	}

	@Override
	public final void onDialogAction(int which) 
	{
		try
		{
			// For YES_CODE the amount over the due is stored in
			// InvoiceTransaction.amountPaidTotal, for example 120 paid against 100 due stores 20.
			// NO_CODE stores 0 and also clears the denomination counts.
			if (which == YES_CODE) 
			{
				InvoiceTransaction.amountPaidTotal = (totalAmountPaid - dueAmount);
				finishWithResult(false);
			}
			else if (which == NO_CODE)
			{
				InvoiceTransaction.amountPaidTotal = 0.0;
				finishWithResult(true);
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
		}
	}
}
