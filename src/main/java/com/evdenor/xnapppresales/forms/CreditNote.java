/*
 * Collects credit note items, lets the user add more through AddCreditNote, and on the next
 * toolbar action saves them to the local database as one credit note document. The items live in
 * the static creditNoteItems list. onActivityResult rebinds the list view to that list and calls
 * updateTotal, which recomputes totalAmount; finaliseCreditNote then reads that same total when it
 * saves. Loading starts on a background thread behind a progress dialog in onCreate. The back key
 * asks for confirmation, and onDialogAction ends the screen with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsHelper;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.EventHub;
import app.data.RouteControlRepository;
import app.data.RouteTransactionWriter;

import app.print.DrawableHelper;
import app.print.RtDocumentPrinter;

import app.ui2.CreditNoteAdapter;
import app.ui2.DefaultValues;
import app.ui2.CreditNoteHolder;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import graphics.TintUtils;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CreditNote extends VelmetixBaseActivity {
	public EventHub creditNoteHelper;
	public Cursor cursor;
	public ListView creditNoteList;
	// Static, so one list is shared by every instance of this screen; nothing in this class clears
	// it.
	public static ArrayList creditNoteItems = new ArrayList();
	public CreditNoteAdapter creditNoteAdapter;
	// Sum of the items' taxRate values, set by updateTotal; finaliseCreditNote saves it as the
	// balance due and, negated, as the pending invoice amount.
	public double totalAmount;
	public final Handler handler = new Handler();
	public ProgressDialog loadingDialog;

	// region OnCreate

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_note);
		// When this returns true, the screen closes before any views or helpers are built.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}

		setupToolbars(
				true,
				false,
				true,
				true,
				false,
				new int[] { R.id.item_next },
				new int[] { 101 },
				getString(R.string.LblText_CreditNote)
		);

		try{
			creditNoteList = findViewById(R.id.ListCreditNote);
			creditNoteHelper = new EventHub(this);
			totalAmount = 0;
			
			try {
				// The last argument makes the dialog non-cancelable, and nothing in this class
				// dismisses it.
				loadingDialog = ProgressDialog.show(
						this, "",getString(R.string.Msg_Loading), true,false
				);
				// Loading runs on a new thread with CreditNoteHolder as its Runnable, so onCreate
				// returns while it works.
				new Thread(new CreditNoteHolder(this, 0)).start();
			} catch (Exception ex) {
				AppHelper.logException("loadViewInThread", ex, getClass().getSimpleName());
			}

			Drawable toolbarBg = DrawableHelper.wrap(headerToolbar.getBackground());
			// mutate() gives this drawable its own state, so the tint does not spread to other
			// drawables sharing the same background resource.
			TintUtils.applyTint(toolbarBg.mutate(), appResources.getColor(R.color.xva_App_Primary_Color,null));
			
		}catch (Exception ex) {
			AppHelper.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	// endregion
	
	//region onKeyDown
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			try{
				// The answer to this prompt arrives in onDialogAction.
				showAlertDialog(getString(R.string.Msg_Prompt),getString(R.string.Msg_DoUWantGoBack),0,false,true,getString(R.string.Msg_Yes),getString(R.string.Msg_No));
			}catch(Exception ex){
				AppHelper.logException("setBackView", ex, getClass().getSimpleName());
		    }
			// The first back press is consumed, so the screen closes only through the dialog.
			return true;
		}
		return false;
	}
	
	//endregion

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "CreditNote - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onDialogAction(int iAlertMsgType){
    	try{
			// Any dialog type closes the screen with RESULT_CANCELED; the type is only logged.
			AppHelper.writeLogWithLevel(3,"go back - Yes clicked :: iAlertMsgType ->"+ iAlertMsgType, this.getClass().getSimpleName(), "NAV");
			this.setResult(RESULT_CANCELED);
			finish();
	    }catch(Exception ex){
			AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
	    }
	}

	@Override
	public final boolean onMenuItemSelected(@NonNull MenuItem item) {
		AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
		try {
			switch (item.getItemId()) {
				case R.id.item_next:
					finaliseCreditNote();
					return true;
				case 101:
					try {
						// Request code 1 is the one onActivityResult handles to rebind the list
						// and recompute the total.
						Intent addCreditNoteIntent = new Intent(CreditNote.this,AddCreditNote.class);
						startActivityForResult(addCreditNoteIntent, 1);
		            } catch (Exception ex) {
		                AppHelper.logException("btnAdd", ex, getClass().getSimpleName());
		            }
					return true;
				default:
					return false;
			}
	    } catch (Exception ex) {
			AppHelper.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
	    }
		// Reached only after an exception escapes a case, and the item is still reported as
		// handled.
		return true;
	}

	// With an empty item list this only shows an alert and writes nothing. Otherwise it saves the
	// transaction, a negative pending-invoice row and one return row per item, adjusts credit when
	// required, and advances the document counter. If one of those steps throws, none of the
	// writes is kept, an alert is shown and the screen stays open.
	public final void finaliseCreditNote(){
    	if(creditNoteItems.size() == 0){
    		MessageBuilder.create(this, 1, 3, getString(R.string.LblText_NoItemAdded)).show();
    	}else{
    		// The application and the owning activity are taken from the helper's valuesByKey and
    		// keys fields; a failing cast here throws before the transaction begins.
    		VelmetixPreSalesMain application = (VelmetixPreSalesMain) creditNoteHelper.valuesByKey;
    		VelmetixBaseActivity activity = (VelmetixBaseActivity) creditNoteHelper.keys;
    		try {
    			// All writes share one transaction, so a step that throws leaves none of them.
    			application.database.beginTransaction();
    			// Example: with the counter at 7, this document gets number 8, and the counter
    			// itself reaches 8 only further down, after every insert has run.
    			int creditNoteNumber = RtDocumentPrinter.creditNoteNumber + 1;
    			RouteTransactionWriter transactionWriter = new RouteTransactionWriter(activity);
    			transactionWriter.transactionType = 5;
    			transactionWriter.documentNumber = creditNoteNumber;
    			transactionWriter.documentPrefix = RtDocumentPrinter.creditNotePrefix;
    			transactionWriter.paymentType = String.valueOf(DivisionInfo.creditMode);
    			transactionWriter.balanceDueAmount = totalAmount;
    			// The return rows below read RouteTransactionWriter.maxTransactionKey, so they are
    			// written after this save.
    			transactionWriter.insertTransactionHeader(CustomerData.customerId);
    			// the credit note is stored as a pending invoice with a negative amount
    			double creditAmount = -1.0 * totalAmount;
    			// Example: a totalAmount of 15.5 is written as -15.5 in both TotalInvoiceAmount
    			// and BalanceAmount, with PaidAmount 0.
    			String pendingInvoiceSql = "INSERT INTO RtPendingInvoice ( LocationID, CustomerID, DivisionID, RouteNumber, SalesmanID, InvoiceNumber, InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, IsNew, DocumentType ) VALUES ( "
    					+ RouteControlRepository.locationId + ", " + CustomerData.customerId + ", " + DivisionInfo.divisionId + ", " + RouteControlRepository.routeNumber + ", " + RouteControlRepository.salesmanId + ", " + creditNoteNumber + ", " + AppUtils.checkForNullStrings(RtDocumentPrinter.creditNotePrefix) + ", date('now'),"
    					+ creditAmount + ", " + creditAmount + ",0,1,3)";
    			application.database.executeSql(pendingInvoiceSql);
    			for (DefaultValues creditNoteItem : (ArrayList<DefaultValues>) creditNoteItems) {
    				// Null codes become empty strings before checkForNullStrings formats them for
    				// the SQL text.
    				String reasonCode = creditNoteItem.reasonCode == null ? "" : creditNoteItem.reasonCode;
    				String manufactureCode = creditNoteItem.manufactureCode == null ? "" : creditNoteItem.manufactureCode;
    				// Each row links to the transaction just saved through maxTransactionKey, and
    				// to the current route and visit; the item's taxRate goes into the
    				// ItemQuantity column.
    				String returnSql = "INSERT INTO RtReturnExchange (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo) VALUES ( "
    						+ RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," + RouteTransactionWriter.maxTransactionKey + "," + creditNoteItem.itemTransactionType
    						+ "," + creditNoteItem.itemNumber + "," + AppUtils.checkForNullStrings(reasonCode) + "," + creditNoteItem.taxRate + "," + AppUtils.checkForNullStrings(manufactureCode) + ",'','')";
    				application.database.executeSql(returnSql);
    			}
    			// The customer balance is adjusted by the positive total only when
    			// creditLimitCheck is 1.
    			if (CustomerData.creditLimitCheck == 1) {
    				DivisionInfo.adjustCustomerBalance(totalAmount);
    			}
    			RtDocumentPrinter.creditNoteNumber++;
    			// Both the in-memory counter and the stored counter for the CreditNotePrefix key
    			// advance inside the transaction.
    			RtDocumentPrinter.incrementDocumentNumber(activity, "CreditNotePrefix");
    			application.database.setTransactionSuccessful();
    		} catch (Exception ex) {
    			// Returning here skips the success message and finish, so the user stays on the
    			// screen with the items still listed; endTransaction still runs in finally.
    			AppHelper.logException("finaliseCreditNote", ex, EventHub.class.getSimpleName());
    			MessageBuilder.create(this, 1, 3, String.valueOf(ex.getLocalizedMessage())).show();
    			return;
    		} finally {
    			application.database.endTransaction();
    		}
    		MessageBuilder.create(this, 1, 4, getString(R.string.LblText_CreditNoteGenerated)).show();
    		this.finish();
    	} 
    }

    @Override
    public final void onResume() {
        super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode) {
    		case (1) : {
    			if (resultCode == Activity.RESULT_OK) {
    		        try {
    		        	// The adapter is rebuilt over the same static list, so the rows show
    		        	// whatever the add screen left in it.
    		        	creditNoteAdapter = new CreditNoteAdapter(CreditNote.this, creditNoteItems);
    		        	creditNoteList.setAdapter(creditNoteAdapter);
    		        	updateTotal();
    		        } catch (Exception ex) {
    		            AppHelper.logException("onActivityResult",ex, this.getClass().getSimpleName());
    		        }
    			}
    		}
    	}
	}

	/**
	 * method to update the total amount
	 */
	public final void updateTotal(){
		// Example: items with taxRate 10.0 and 5.5 give 15.5, shown as ": 15.5"; an empty list
		// gives ": 0.0".
		totalAmount = 0;
		for (int i = 0; i < creditNoteItems.size(); i++) {
			totalAmount += ((DefaultValues)creditNoteItems.get(i)).taxRate;
		}
		TextView totalAmt=(TextView)findViewById(R.id.tvTotalValue);
		// If the layout lacks the label, the text is skipped, but totalAmount is still updated.
		if (totalAmt != null) {
			totalAmt.setText(": "+ String.valueOf(totalAmount));
		}
	}
}
