/*
 * Hosts four LoadTransfer tabs (types 2, 3, 4 and 12) and owns the static lists whose row maps
 * those tabs edit, along with the current row selection. onCreate builds the tabs and refills
 * batchItems with the warehouse batch codes at zero quantity. btnDone finishes when no tab has a
 * positive quantity. Otherwise it calls checkMaxLoad, which compares the van stock valuation plus
 * the add-on valuation against the maximum load, then either asks the user or goes straight to
 * SaveConfirmListener. btnPrint builds, saves and prints the transfer report and sets printed,
 * which btnDone requires when validateOnDone is false. Horizontal swipes finish the screen or act
 * as Done.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

import app.data.LocationSettings;
import app.data.AppSettings2;

import app.print.TransferRepository;
import app.print.DbCommon;

import com.evdenor.xnappsales.R;

import app.report.DocumentReportBuilder;

import app.ui2.TabChangeListener;
import app.ui2.ActivityTask;
import app.ui2.AlertButtonListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.SaveConfirmListener;

import app.printer.PrinterHelper;

import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

/*
Load Transfer Main
*/
public class LoadTransferMain extends TabActivity implements GestureDetector.OnGestureListener
{	

	/**
	 * Set by btnPrint after a print job starts; btnDone checks it when validateOnDone is false.
	 */
	public boolean printed=false;
	/**
	 * Chooses between btnDone's two branches: the quantity and max-load check, or requiring a
	 * print before finishing.
	 */
	public boolean validateOnDone = true;
	public GestureDetector gestureDetector;
	/**
	 * Set to 2 in onCreate together with the first tab; btnBatchCode passes it to the batch
	 * screen.
	 */
	public int transactionType; //2-OffLoad,3-Add On,4-Damage,12-Spoils
	public TabHost tabHost;
	public TransferRepository db;
	
	/**
	 * These are static so they outlive any single activity. Each LoadTransfer tab fills its list
	 * on first load and then uses it as its own itemList.
	 */
	public static ArrayList offLoadItems = new ArrayList();	
	public static ArrayList addOnItems = new ArrayList();
	public static ArrayList damageItems = new ArrayList();
	public static ArrayList vanSpoilItems = new ArrayList();
	/**
	 * Warehouse batch entries keyed by ItemNumber, TransactionTypeCode and EnteredQty. onCreate
	 * clears and refills the list, and isBatchQtyAdjusted sums from it.
	 */
	public static final ArrayList batchItems = new ArrayList();
	/**
	 * Filled by LoadTransfer.selectRow. An empty string means no row is selected, and btnBatchCode
	 * refuses to open in that case.
	 */
	public static String selectedItemNumber = "";
	public static String selectedQty = "";
	public static String selectedItemCodeMain = "";
	public static String selectedItemDescription = "";
	
	/**
	 * Returns 1 as soon as one row has EnteredQty above 0, otherwise 0, so it is a per-list flag
	 * rather than a count. For example, an off-load list with two positive rows and three empty
	 * lists give btnDone a sum of 1. An exception is logged and yields 0.
	 */
	public final int getQtyCount(ArrayList list)
	{
		try
		{
			for (int i = 0; i < list.size(); i++) 
			{
				HashMap item = (HashMap)list.get(i);		
				double qty = AppUtils.toDouble((String) item.get("EnteredQty"));
				
				if(qty > 0)
				{
					return 1;
				}
			}
			
		} 
		catch (Exception e)
		{
			AppHelper.logError("getQtyCount", e, this.getClass().getSimpleName());
		}
		return 0;
	}
	
	/**
	 * Sums EnteredQty times a per-item field chosen by LocationSettings.displayMode: price for 0,
	 * weight for 1, volume for 2. With mode 1 and rows (qty 2, weight 1.5) and (qty 4, weight
	 * 0.25), the result is 3 + 1 = 4. An exception is logged and returns the sum reached so far.
	 */
	public final double getAddOnLoadQty()
	{
		double loadQty = 0;
		String fieldName = "";
		try
		{
			//valuation check method according to the settings of displaying quantity
			switch (LocationSettings.displayMode)
			{
				case 0:
					fieldName = "DefaultDebitPrice";
					break;
				case 1:
					fieldName = "Weight";
					break;
				case 2:
					fieldName = "Volume";
					break;
				default:
					break;
			}
			
			double unitPrice;
			HashMap dObj;
			
			for (int i = 0; i < addOnItems.size(); i++)
			{
				dObj = (HashMap) addOnItems.get(i);
				
				unitPrice = AppUtils.toDouble((String) dObj.get("EnteredQty"));
				unitPrice = unitPrice * AppUtils.toDouble((String) dObj.get(fieldName));
				loadQty = loadQty + unitPrice;
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("getAddOnLoadQty", ex, this.getClass().getSimpleName());
		}
		return loadQty;
	}
	
	/**
	 * Amount by which the projected load exceeds the limit; set only by checkMaxLoad when the
	 * limit is exceeded, and printed by btnPrint as the report's net amount.
	 */
	public double overLimitAmount;
	/**
	 * Projected load is the current van stock valuation plus getAddOnLoadQty. With limit 1000,
	 * stock 900 and add-on 150, the total 1050 exceeds the limit, overLimitAmount becomes 50 and a
	 * Yes/No dialog opens. A total equal to the limit does not trigger the dialog.
	 */
	public final void checkMaxLoad()
	{
		try
		{
			double maxLoadLimit = AppSettings2.maxLoadLimit;
			double currentStock = DbCommon.getVanStockValuation(this);
			double addOnQty = getAddOnLoadQty();
			double totalLoadQty = currentStock + addOnQty;
			
			//if max load amount is exceeded, ask user whether to proceed
			if(totalLoadQty > maxLoadLimit)
			{
				overLimitAmount = totalLoadQty - maxLoadLimit;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setCancelable(false).setTitle(getString(R.string.TitleText_StockCheck)).setMessage(getString(R.string.Msg_AddOn_Check) + "\r\n" + getString(R.string.Msg_AddOn_proceed))
		        		.setPositiveButton(getString(R.string.Msg_Yes), new SaveConfirmListener(this))
		        		.setNegativeButton(getString(R.string.Msg_No), new AlertButtonListener(3));
		        
				AlertDialog alert = builder.create();
		        alert.show();
			}
			else
			{
				// Without an overrun, the Yes handler is called directly with a null dialog, so
				// saving takes the same path as confirming the dialog.
				new SaveConfirmListener(this).onClick(null, DialogInterface.BUTTON_POSITIVE);
			}
			
		}
		catch (Exception ex)
		{
			AppHelper.logError("maxLoadLimitCheck", ex, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Opens the batch-code screen for the row selected in the current tab, passing the static
	 * selection fields and transactionType; with no selection it shows a message instead.
	 */
	public void btnBatchCode(View v)
	{
		try
		{		
			    	if(selectedItemNumber.equals(""))
			    	{
			    		MessageBuilder builder = MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_SelectItem));
			        	builder.show();
			    	}
			    	else
			    	{
			    		Intent intent = new Intent(this,LTItemBatchCodes.class);
				    	intent.putExtra("transactionKey", transactionType);
						intent.putExtra("itemNumber", selectedItemNumber);
						intent.putExtra("selectedQty", selectedQty);						
						intent.putExtra("ItemCode", selectedItemCodeMain);		
						intent.putExtra("ItemDescription", selectedItemDescription);
						
				        CommonMethods.startPendingIntent(this, intent, 0);
						
			    	} 
				
		}
		catch (Exception ex)
		{
			AppHelper.logError("btnBatchCode", ex, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Returns true and shows a message at the first row with nonzero EnteredQty whose item has
	 * batch codes, when either no batchItems entry matches both transactionKey and the item number
	 * or the matching entries' quantities do not add up to the row's quantity. For example,
	 * entered 10 with batch entries 4 and 6 passes, while 4 and 5 (sum 9) returns true. It returns
	 * false when all rows pass or on an exception.
	 */
	public final boolean isBatchQtyAdjusted(int transactionKey,String transactionDescription, ArrayList list1)
	{
		try 
		{
			for (int i = 0; i < list1.size(); i++)
			{
				HashMap item = (HashMap)list1.get(i);		
				double qty = 0;		
				
				qty = AppUtils.toDouble((String) item.get("EnteredQty"));
				if (qty != 0) 
				{
					double totalEnteredQty = 0;
					boolean found = false;
					int itemNumber = AppUtils.toInt((String) item.get("ItemNumber"));
					String itemCode = (String) item.get("ItemCode");
					qty = AppUtils.toDouble((String) item.get("EnteredQty"));
					
					// Items without batch codes skip the batch comparison entirely.
					int returnInt = db.isBatchCodeExists(itemNumber);
					if(returnInt != 0)
					{
						for (int j = 0; j < batchItems.size(); j++)
						{
							HashMap flagsObj = (HashMap)batchItems.get(j);
							
							int categoryCode = AppUtils.toInt((String) flagsObj.get("TransactionTypeCode"));
							int itemNumber2 = AppUtils.toInt((String) flagsObj.get("ItemNumber"));
							
							if(categoryCode == transactionKey && itemNumber2 == itemNumber)
							{
								totalEnteredQty += AppUtils.toDouble((String) flagsObj.get("EnteredQty"));
								found = true;
							}
						}
						if (!found) 
						{
							MessageBuilder builder = MessageBuilder.create(this, 1, 3, getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + getString(R.string.Msg_LoadTransfer_Batch2) + " " + transactionDescription + getString(R.string.Msg_LoadTransfer_Batch3));
			        		builder.show();
							return true;
		
						} 
						else if (qty != totalEnteredQty) 
						{
							MessageBuilder builder = MessageBuilder.create(this, 1, 3, getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + getString(R.string.Msg_LoadTransfer_Batch2) + " " + transactionDescription + getString(R.string.Msg_LoadTransfer_Batch3));
			        		builder.show();
							return true;
		
						}
					}			
				}
			}
	
		}
		catch (Exception ex)
		{
			AppHelper.logError("isItemBatchQuantitiesAdjusted", ex, this.getClass().getSimpleName());
		}
		return false;
	}	
	
	public void btnDone(View v)
	{
		try
		{				  
		    if(validateOnDone)
		    { 
		    	boolean valueExists;
		    	try
		    	{
		    		// Each term is 0 or 1, so the sum is above 0 when any tab has at least one
		    		// positive quantity; a failure here is treated as no entries and the screen
		    		// simply finishes.
		    		valueExists = (getQtyCount(offLoadItems) + getQtyCount(addOnItems) + getQtyCount(damageItems) +getQtyCount(vanSpoilItems)) > 0;
		    	}
		    	catch (Exception ex)
		    	{
		    		AppHelper.logError("checkValueExists", ex, this.getClass().getSimpleName());
		    		valueExists = false;
		    	}

		    	if (!valueExists)
		    	{			
		    		finish();
		    	}
		    	else
				{
		    		checkMaxLoad();
				}
		    }
		    
		    else
		    {
		    	// In this mode leaving requires a completed print; otherwise a print reminder is
		    	// shown.
		    	if (printed)
		    	{
		    		finish();
		    	}
		    	else
		    	{
		    		MessageBuilder mb = MessageBuilder.create(this, 1, 3, getString(R.string.Msg_LoadTransfer_Print));
		    		mb.show();
		    	}
		    }
		}
		catch (Exception ex)
		{
			AppHelper.logError("btnDone", ex, this.getClass().getSimpleName());
		}


	}	

	/**
	 * Both branches differ only in the DocumentReportBuilder argument, 2 for the listed location
	 * codes and 1 otherwise. The report is given the max load limit and overLimitAmount, written
	 * to LoadTransfer.txt, then sent to the printer. printed is set only when no exception occurs
	 * before it.
	 */
	public void btnPrint(View v)
	{
		try
		{		
			String template = "";
			
			//report type depends on the location code
			if (LocationSettings.locationCode.equals("RSDN") || LocationSettings.locationCode.equals("07") || LocationSettings.locationCode.equals("14") || LocationSettings.locationCode.equals("01")
					|| LocationSettings.locationCode.equals("19") || LocationSettings.locationCode.equals("17") || LocationSettings.locationCode.equals("AFIA"))
			{
				DocumentReportBuilder doc = new DocumentReportBuilder(2);
				doc.vatAmount = AppSettings2.maxLoadLimit;
				doc.netAmount = overLimitAmount;
				DbCommon.getVanStockValuation(this);		
				template = doc.buildTransferReport();
			}
			else
			{
				DocumentReportBuilder doc = new DocumentReportBuilder(1);
				doc.vatAmount = AppSettings2.maxLoadLimit;
				doc.netAmount = overLimitAmount;
				DbCommon.getVanStockValuation(this);		
				template = doc.buildTransferReport();
			}
			
			AppUtils.writeToFile(template,"LoadTransfer.txt");
			PrinterHelper printerHelper = new PrinterHelper(this); 
			printerHelper.startPrintJob(template, "", "", "");
			printed=true;

		}
		catch (Exception ex)
		{
			AppHelper.logError("btnPrint", ex, this.getClass().getSimpleName());
		}
	}	

	/**
	 * Shows the footer again after expandRow hid it while the keypad was open.
	 */
	public final void showFooter()
	{
		LinearLayout fLayout=(LinearLayout)findViewById(R.id.linFooter1);
	    fLayout.setVisibility(View.VISIBLE);
		tabHost.invalidate();
	}

	/**
	 * Child tabs forward Back here. If the current child's keypad was open, Back only closes it
	 * and restores the footer; otherwise the screen finishes. When the current child is not a
	 * LoadTransfer, Back does nothing.
	 */
	@Override
	public final void onBackPressed()
	{
		  Activity childActivity = getCurrentActivity();
	       
	      if (childActivity instanceof LoadTransfer)
	      {	    	  
	         if (((LoadTransfer)childActivity).hideKeypad())
	         {
	        	 showFooter();
	         }
	         else
	         {
	        	 finish();
	         }
	      }

	}	


	@Override
	public final void onConfigurationChanged(Configuration newConfig) 
	{		
		super.onConfigurationChanged(newConfig);	
		// Reapplies the app language after the configuration change.
		AppUtils.setLanguage(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{         

		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_transfer_mainlayout);
		// Created before the batch load at the end of onCreate, which queries it.
		db=new TransferRepository(this);
		
		Resources res = getResources(); // Resource object to get Drawables
	    tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Reusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	    
	    // All four tabs run the same LoadTransfer class and differ only in the TransactionType
	    // extra, label and icon.
	    intent = new Intent(this,LoadTransfer.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("TransactionType", 2 );
	    intent.setClass(this,LoadTransfer.class);
	    
	    spec = tabHost.newTabSpec(getString(R.string.TitleText_OffLoad)).setIndicator(getString(R.string.TitleText_OffLoad),res.getDrawable(R.drawable.tab_icon_order)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent(this,LoadTransfer.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("TransactionType", 3 );
	    intent.setClass(this,LoadTransfer.class);
	    
	    spec = tabHost.newTabSpec(getString(R.string.TitleText_AddOn)).setIndicator(getString(R.string.TitleText_AddOn),res.getDrawable(R.drawable.tab_icon_collections)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent(this,LoadTransfer.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("TransactionType", 4 );
	    intent.setClass(this,LoadTransfer.class);
	    
	    spec = tabHost.newTabSpec(getString(R.string.TitleText_Damages)).setIndicator( getString(R.string.TitleText_Damages), res.getDrawable(R.drawable.tab_icon_returns)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent(this,LoadTransfer.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("TransactionType", 12 );
	    intent.setClass(this,LoadTransfer.class);
	    
	    spec = tabHost.newTabSpec(getString(R.string.TitleText_VanSpoils)).setIndicator(getString(R.string.TitleText_VanSpoils),res.getDrawable(R.drawable.tab_icon_returns)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Starts on the off-load tab, matching transactionType 2.
	    tabHost.setCurrentTab(0);
	    transactionType = 2;
	    tabHost.setOnTabChangedListener(new TabChangeListener(this, 3));
        
		//get full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
		
		gestureDetector = new GestureDetector(this);
		
		//load all item batch details of warehouse stock
		ArrayList itemDetails = batchItems;
		// Clears the shared list in place (the field is final), then adds one entry per warehouse
		// batch row with zero quantity and type code "0".
		itemDetails.clear();

		try
		{
			Cursor stockData = db.getWarehouseStockBatchCodes();

			if (stockData != null)
			{
				if (stockData.moveToFirst())
				{
					do 
					{
						HashMap item = new HashMap();
						item.put("ItemNumber", stockData.getString(stockData.getColumnIndex("ItemNumber")));
						item.put("TransactionTypeCode", "0");
						item.put("Availability", "0");
						item.put("BatchCode", stockData.getString(stockData.getColumnIndex("BatchCode")));
						item.put("EnteredQty", "0");
						itemDetails.add(item);
					}
					while (stockData.moveToNext());
				}
				stockData.close();
			}
		} 
		catch (Exception ex) 
		{
			AppHelper.logError("loadItemBatchDetails", ex, this.getClass().getSimpleName());
		}
	}

	/*******************Fling Gesture implementation******************/
	@Override
    public final boolean dispatchTouchEvent(MotionEvent ev)
    {
        // TouchEvent dispatcher.
        super.dispatchTouchEvent(ev);

        // Children get every event first, then the detector sees it too, so swipes work over the
        // list; the detector's result is returned.
        return gestureDetector.onTouchEvent(ev);
    }

	@Override
	public final boolean onDown(MotionEvent e) 
	{
		return false;
	}

	/**
	 * Counts as a horizontal swipe when horizontal travel is at least 120, horizontal speed at
	 * least 200 and vertical travel under 250. For example, deltaX 150, deltaY 40 and velocityX
	 * 300 is a right swipe, which finishes the screen, while a left swipe calls btnDone. A mostly
	 * vertical fling is consumed with no action.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean result = false;
		
		try
		{
		      
	         float deltaX = e2.getX() - e1.getX();
	         // Reversed relative to deltaX, so an upward swipe gives a positive value; only the
	         // magnitude is tested.
	         float deltaY = e1.getY() - e2.getY();
	         int distance = 120;
	         int easing = 200;
	         int amountToLessenLosingOfVertical = 250;

	         if ((Math.abs(deltaY) < amountToLessenLosingOfVertical) && (Math.abs(velocityX) >= easing) && (Math.abs(deltaX) >= distance)) 
	         {
	                // Swipe to the right closes the screen, to the left acts as Done.
	            if (deltaX > 0) 
	            {
	            	finish();
	            } 
	            else
	            {
	            	btnDone(null);
	            }
	            result = true;
	         
	         }
	         else if ((Math.abs(deltaX) < amountToLessenLosingOfVertical) && (Math.abs(velocityY) >= easing) && (Math.abs(deltaY) >= distance))
	         {
	        	 result = true;
	         }
	      
		}
		catch (Exception ex)
		{
			AppHelper.logError("onFling", ex, this.getClass().getSimpleName());
		}
		
		return result;

	}

	@Override
	public final void onLongPress(MotionEvent e) 
	{

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	{
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) 
	{

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	
	@Override
    public final boolean onTouchEvent(MotionEvent me) 
	{
       
		gestureDetector.onTouchEvent(me);

        // Always reports the event as consumed after feeding it to the detector.
        return true;
    }
	
	/************Ended**************/
	
	public void onToggleStatusbar(View v) 
	{		
		//show status bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Shows the status bar, then posts ActivityTask with code 2 to run after
		// AppConfig.statusBarDelay.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 	
		Handler handler = new Handler();
		handler.postDelayed(new ActivityTask(this, 2), AppConfig.statusBarDelay);		
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

}
