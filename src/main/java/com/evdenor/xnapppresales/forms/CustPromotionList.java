/*
 * Lists a customer's promotions and lets the user add more or submit them, with the add option
 * shaped by customer parameters. onCreate reads the transaction types from the intent, and
 * initializeViews decides canAddPromo and which views to hide. onCreate then starts a
 * PromotionLoader thread behind a progress dialog. The add item (id 101) reloads promotions in an
 * adding mode, which back undoes by rebinding the promotions list; next or onDone starts a
 * PromotionSubmitter thread. Two paths cancel the previous promotion, clear the list and return
 * RESULT_CANCELED: the confirm dialog, and a cancelled child result when routeSequence is 0.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsHelper;

import app.data.AppSettings2;
import app.data.CustomerData;
import app.data.PromotionCalculator;

import app.ui2.ActivityMessageHandler;
import app.ui2.PromotionListAdapter;
import app.ui2.PromotionLoader;
import app.ui2.PromotionSubmitter;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CustPromotionList extends VelmetixBaseActivity{
	
	public ListView promotionListView;
	public ProgressDialog progressDialog;
	public VelmetixPreSalesMain appContext;
    // Backing list for the adapter that handleBack restores; cleared when the screen cancels.
    public final ArrayList promotions = new ArrayList();
    public final ArrayList addedPromotions = new ArrayList();
	// Only a dialog of this type triggers the cancel path in onDialogAction.
	public final int confirmAlertType = 1;
	public static final int transactionTypeDefault = 0;
	// True from addPromotion until the back press that restores the list; handleBack uses it to
	// choose between leaving add mode and closing.
	public boolean addingPromo = false;
	// Starts true and changes only in initializeViews.
	public boolean canAddPromo = true;
	public int transactionType = transactionTypeDefault;
    public int itemTransactionType = transactionTypeDefault;
    // When set, submitPromotions returns without starting another submission.
    public boolean doneClicked = false;
	public String pendingMessage = "";
	public final ActivityMessageHandler messageHandler = new ActivityMessageHandler(0, this);

	//on create
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);

        try {
			// When this returns true, the screen closes before any views are built.
			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}

	        appContext = (VelmetixPreSalesMain)getApplicationContext();
	        
	        setContentView(R.layout.promotionlist);

            setupToolbars(
            		true,
					true,
					true,
					false,
					false,
					new int[] { 101,R.id.item_next },
                    new int[] {},
					getString(R.string.LblText_CustomerPromotion)
            );

			AppHelper.writeLogWithLevel(4,"CustPromotionList - onCreate", this.getClass().getSimpleName(),"NAV");
			// Defaults to AppHelper.printMode, which makes initializeViews apply the
			// parameter104Value rules.
			transactionType = getIntent().getIntExtra("TransactionType", AppHelper.printMode);
            // Defaults to 1, the value that the parameter rules 2 to 4 test for.
            itemTransactionType= getIntent().getIntExtra("ItemTransactionType", 1);

			// Must come after setupToolbars, since it hides menu item 101 through headerToolbar.
			initializeViews();
			// Nothing in this class dismisses this dialog.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading));
			new PromotionLoader(this,this,transactionType).start();
		} catch(Exception ex) {
			AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
		}
	}
	
	// On Back Pressed
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBack();
            return true;
		}
		return false;
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "CustPromotionList - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
	
	// OnActivity Result
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	AppHelper.writeLogWithLevel(4,"onActivityResult "+requestCode+", "+resultCode, getClass().getSimpleName(), "NAV");
    	
    	switch(requestCode) {
    		case (1) : {
    			if (resultCode == Activity.RESULT_OK) {
    				AppHelper.writeLogWithLevel(4, "Finish-Ok",this.getClass().getSimpleName(),"NAV");
    				// An OK from the child passes straight through to this screen's caller.
    				setResult(Activity.RESULT_OK);
    				finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                	// A cancelled result closes this screen only when routeSequence is 0;
                	// otherwise the user stays on the list.
                	if (AppSettings2.routeSequence == 0) {
                		new PromotionCalculator(this).cancelPreviousPromotion();
                		//clearing the previous values
                		promotions.clear();
                		
       					AppHelper.writeLogWithLevel(4, "Finish-Cancelled",this.getClass().getSimpleName(),"NAV");
       					setResult(Activity.RESULT_CANCELED);
       					finish();
                	}
         		}
    		}
    	}
	}
    
    @Override
    public final void onDialogAction(int iAlertMsgType) {
    	try {
			if(iAlertMsgType == confirmAlertType) {
				// Cancels the earlier promotion before clearing the local list and returning.
				new PromotionCalculator(this).cancelPreviousPromotion();
				//clearing the previous values
				promotions.clear();
				
				AppHelper.writeLogWithLevel(4, "Finish-Cancelled::->iAlertMsgType - >"+iAlertMsgType,this.getClass().getSimpleName(),"NAV");
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} catch (Exception ex) {
			AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName()); }
    }
    
    // Toolbar item click listener
    @Override
    public final boolean onMenuItemSelected(@NonNull MenuItem item) {
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));        
        try{
			switch (item.getItemId()) {
                case R.id.item_next:
                    submitPromotions();                
                    return true;
                case 101:
                	addPromotion();
                	return true;
                default:
                	return false;
            }
        }catch(Exception ex){
        	AppHelper.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        // Reached only after an exception, and the item is still reported as handled.
        return true;
    }

	public final void addPromotion() {
		try{
			AppHelper.writeLogWithLevel(4,"btnAdd", this.getClass().getSimpleName(), "NAV");
			addingPromo = true;
			// The add item stays hidden while adding; handleBack shows it again.
			headerToolbar.getMenu().findItem(101).setVisible(false);
			int paramTransType = transactionType;
			progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading));
			new PromotionLoader(this,this,paramTransType).start();
        }catch(Exception ex){
			AppHelper.logException("btnAdd", ex, this.getClass().getSimpleName());
        }
	}
    
    public final void submitPromotions(){
        try{
        	AppHelper.writeLogWithLevel(4, "btnDone", this.getClass().getSimpleName(), "NAV");
        	if (doneClicked) {
        		AppHelper.writeLogWithLevel(4, "btnDone - second click restricted", this.getClass().getSimpleName(), "NAV");
        		return;
        	}
		    progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading));
		    // The submission runs on its own thread behind the dialog.
		    new PromotionSubmitter(this).start();
        }catch(Exception ex){
        	AppHelper.logException("CustPromotionList - btnDone", ex, this.getClass().getSimpleName());
        }
    }

    public final void handleBack() {
		try {
			if (addingPromo) {
				AppHelper.writeLogWithLevel(4, "setBackView with addPromo", this.getClass().getSimpleName(), "NAV");
				addingPromo = false;
				// A new adapter over promotions replaces what the add mode showed.
				promotionListView.setAdapter(new PromotionListAdapter(this, promotions));
				headerToolbar.getMenu().findItem(101).setVisible(true);
			} else {
				AppHelper.writeLogWithLevel(4, "setBackView Finish-Cancelled", this.getClass().getSimpleName(), "NAV");
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} catch (Exception ex) {
			AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
	    }
	}

	@Override
	public final void onBackRequested() {
		handleBack();
	}

	@Override
	public final void onDone() {
		// Same path as the next toolbar item.
		submitPromotions();
	}

    // Action for expand/collapse outlet details
    public void btnCollapseExpand(View view) {
    	try{
	    	LinearLayout linearLayout = findViewById(R.id.linOutletName);
	    	 // Only GONE becomes VISIBLE; VISIBLE or INVISIBLE both become GONE.
	    	 if(linearLayout.getVisibility() == View.GONE){
	    		linearLayout.setVisibility(View.VISIBLE);
	    	 }
	    	 else{linearLayout.setVisibility(View.GONE);}
    	} catch (Exception ex) {
			AppHelper.logException("btnCollapseExpand", ex, this.getClass().getSimpleName());
        }
    }
    
    public final void initializeViews(){
    	try {
			((TextView) findViewById(R.id.tvOutletName)).setText(CustomerData.customerName);
			promotionListView = findViewById(R.id.listView_CustPromoList);
			
			// The parameter104Value rules apply when the transaction type equals
			// AppHelper.printMode, and the parameter105Value rules apply when it is 2; for other
			// types canAddPromo stays true. Value 0 never allows adding and hides the add item.
			// Value 1 allows it. Value 2 never allows it and hides the add item only for item type
			// 1. Value 3 allows it except for item type 1. Value 4 allows it only for item type 1.
			// Any other value keeps true.
			if(transactionType == AppHelper.printMode){
				if (CustomerData.parameter104Value == 0)
				{
					canAddPromo = false;
					headerToolbar.getMenu().findItem(101).setVisible(false);
					findViewById(R.id.tvSr).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
				} else if (CustomerData.parameter104Value == 1)
					canAddPromo = true;
				else if (CustomerData.parameter104Value == 2)
				{
					canAddPromo = false;
					if (itemTransactionType == 1) {
						headerToolbar.getMenu().findItem(101).setVisible(false);
						findViewById(R.id.tvSr).setVisibility(View.GONE);
						findViewById(R.id.imageView1).setVisibility(View.GONE);
					}
				} else if (CustomerData.parameter104Value == 3)
					canAddPromo = itemTransactionType != 1;
				else if (CustomerData.parameter104Value == 4)
					canAddPromo = itemTransactionType == 1;
			}else if(transactionType == 2){
				if (CustomerData.parameter105Value == 0)
				{
					canAddPromo = false;
					headerToolbar.getMenu().findItem(101).setVisible(false);
					findViewById(R.id.tvSr).setVisibility(View.GONE);
					findViewById(R.id.imageView1).setVisibility(View.GONE);
				} else if (CustomerData.parameter105Value == 1)
					canAddPromo = true;
				else if (CustomerData.parameter105Value == 2)
				{
					canAddPromo = false;
					if (itemTransactionType == 1) {
						headerToolbar.getMenu().findItem(101).setVisible(false);
						findViewById(R.id.tvSr).setVisibility(View.GONE);
						findViewById(R.id.imageView1).setVisibility(View.GONE);
					}
				} else if (CustomerData.parameter105Value == 3)
					canAddPromo = itemTransactionType != 1;
				else if (CustomerData.parameter105Value == 4)
					canAddPromo = itemTransactionType == 1;
			}
			
			// Example: rule 3 with itemTransactionType 1 sets canAddPromo false, so tvSr and
			// imageView1 are hidden here while toolbar item 101 stays visible.
			if(canAddPromo == false){
				findViewById(R.id.tvSr).setVisibility(View.GONE);
				findViewById(R.id.imageView1).setVisibility(View.GONE);
			}
		} catch (Exception ex) {AppHelper.logException("initialize", ex, this.getClass().getSimpleName());}
    }

}
