/*
 * Provides one tab of the load-transfer screen: a list of items for one transaction type, with an
 * inherited keypad for entering quantities. onCreate calls initViews and then loadData. loadData
 * queries the repository only when the matching static list in LoadTransferMain is empty, then
 * points itemList at that list, so entered quantities outlive the tab activity. selectRow
 * highlights a row, copies its fields into LoadTransferMain's static selection fields and calls
 * expandRow, which loads the row's quantity into the keypad. setValue checks the typed quantity
 * against StockQty and writes it both to the row's TextView and to the shared row map.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.print.TransferRepository;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.LoadTransferAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

/*
OffLoad & 
AddOn & 
Damage & Spoils tab Activity
*/

public class LoadTransfer extends CustomKeypad
{
	/**
	 * Rows as HashMaps keyed by column name; after loadData this is the same list object as the
	 * tab's static list in LoadTransferMain.
	 */
	public ArrayList itemList;
	public ListView listView;
	/**
	 * View id of the quantity TextView for the selected row, set by selectRow; -1 until a row is
	 * chosen.
	 */
	public int currentFieldId = -1;
	/**
	 * Position whose row background is currently highlighted; selectRow uses it to restore the
	 * previous row, and -1 means nothing is highlighted yet.
	 */
	public int selectedRow = -1;
	/**
	 * Position used by keypad navigation, isQtyWithinStock and setValue to index the shared list;
	 * -1 means nothing is selected.
	 */
	public int selectedIndex = -1;
	/**
	 * selectRow looks up row views at rowIdBase + position + 2, so position 0 is id 10002.
	 */
	public final int rowIdBase = 10000;
	public ImageView headerImage;
	public TextView itemsLabel;
	
	/**
	 * Read from the "TransactionType" intent extra, which defaults to 2 when absent.
	 */
	public int transactionType; //2-OffLoad,3-Add On,4-Damage,12-Spoils
	public boolean keypadShown = false;
	/**
	 * Item code of the selected row, passed to the unit-of-measure formatting in setValue.
	 */
	public String selectedItemCode = "";

	/**
	 * Selects a position and scrolls to it, then loads that row's EnteredQty into the keypad. When
	 * keypadShown is set, it also shows the keypad above the list and hides the parent's footer,
	 * which btnKeyPadOk or LoadTransferMain.showFooter later restores. The parent is cast to
	 * LoadTransferMain, so this tab only works hosted there.
	 */
	public final void expandRow(int position)
	{
		try
		{
			int i=0;
			selectedIndex=position;

			listView.smoothScrollToPosition(position);	

			i = position;

			String strVal= (String) ((HashMap<String, ?>)itemList.get(i)).get("EnteredQty");
			setKeypadText(strVal);

			if(keypadShown)
			{
				keypadLayout.setVisibility(View.VISIBLE);
				keypadLayout.bringToFront();
				LoadTransferMain parent=(LoadTransferMain)getParent();
				LinearLayout fLayout=(LinearLayout)parent.findViewById(R.id.linFooter1);
			    fLayout.setVisibility(View.GONE);
				parent.tabHost.invalidate();
			}

		}
		catch (Exception ex)
		{
			AppHelper.logError("ProcessGroupExpand", ex, this.getClass().getSimpleName());
		}
	}

	public final void initViews()
	{
		try
		{			
			// Created here so that loadData can clear it before the first fill.
			itemList = new ArrayList();
			
			headerImage=(ImageView)findViewById(R.id.imageView2);		
			itemsLabel=(TextView)findViewById(R.id.tvItems3);
			
			transactionType=getIntent().getIntExtra("TransactionType", 2);
			
			listView = (ListView)findViewById(R.id.listLoadTransfer);
			keypadLayout = (LinearLayout)findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);

			// Clears the shared selection so that the parent's batch-code button reports "select
			// item" until a row is picked in this tab.
			LoadTransferMain.selectedItemNumber="";	
			LoadTransferMain.selectedQty="";	

			//get full screen
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 

		}
		catch (Exception ex)
		{
			AppHelper.logError("initialize", ex, this.getClass().getSimpleName());
		}
	}

	public final void loadData()
	{
		try
		{			
			itemList.clear();

			String primaryItemDesc = "ItemDescription";
			String secondaryItemDesc = "ItemDescriptionA";

			// When a language is set and it is not English, the two description columns swap
			// roles, so the other column becomes the one shown first.
			if (AppHelper.language != null && AppHelper.language.length() != 0)
			{
				if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
				{
					primaryItemDesc = "ItemDescriptionA";
					secondaryItemDesc = "ItemDescription";
				}
			}

			TransferRepository db=new TransferRepository(this);
			
			Cursor data = null;

			// The query runs only while the tab's shared list is empty; later creations of the
			// same tab reuse the rows already held, with their entered quantities. For a type
			// outside 2, 3, 4 and 12, data stays null and the list stays empty.
			if (transactionType == 2 && LoadTransferMain.offLoadItems.size() == 0) 
			{
				data = db.getLtOffLoadAddItem();
			} 
			else if (transactionType == 3 && LoadTransferMain.addOnItems.size() == 0) 
			{
				data = db.getLtAddOnAddItem();
			}
			else if (transactionType == 4 && LoadTransferMain.damageItems.size() == 0) 
			{
	              data = db.getLtDamageAddItem();
			}
			else if (transactionType == 12 && LoadTransferMain.vanSpoilItems.size() == 0) 
			{
				data = db.getLtSpoilsAddItem();
			}

			if (data != null) 
			{

				if (data.moveToFirst()) 
				{
					do 
					{
						HashMap item = new HashMap();

						item.put("ItemNumber", data.getString(data.getColumnIndex("ItemNumber")));
						item.put("ItemCode", data.getString(data.getColumnIndex("ItemCode")));
						
						// Falls back to the secondary column when the primary one is null or
						// empty, for example a non-English language with an empty ItemDescriptionA
						// yields ItemDescription.
						if (data.getString(data.getColumnIndex(primaryItemDesc)) == null || data.getString(data.getColumnIndex(primaryItemDesc)).length() == 0)
						{
							item.put("ItemDescription", data.getString(data.getColumnIndex(secondaryItemDesc)));
						}
						else
						{
							item.put("ItemDescription", data.getString(data.getColumnIndex(primaryItemDesc)));
						}

						item.put("ItemDescriptionA", data.getString(data.getColumnIndex(secondaryItemDesc)));
						
						item.put("UnitsOfMeasure", data.getString(data.getColumnIndex("UnitsOfMeasure")));
						item.put("EANNumber", data.getString(data.getColumnIndex("EANNumber")));
						item.put("DefaultDebitPrice", data.getString(data.getColumnIndex("DefaultDebitPrice")));
						item.put("Weight", data.getString(data.getColumnIndex("Weight")));
						item.put("Volume", data.getString(data.getColumnIndex("Volume")));
						item.put("StockQty", data.getString(data.getColumnIndex("StockQty")));
						item.put("EnteredQty", data.getString(data.getColumnIndex("EnteredQty")));																																														
						itemList.add(item);

					}
					while (data.moveToNext());
				}

				data.close();

			}

			//keep the loaded list in the shared list of the current tab
			if (transactionType == 2) 
			{
				if (LoadTransferMain.offLoadItems.size() == 0) 
				{
					// Stores the list object itself rather than a copy, so later edits to the row
					// maps are visible through the static field.
					LoadTransferMain.offLoadItems = itemList;
				}
				// From here on itemList aliases the static list, so the adapter and setValue
				// work on the same row maps.
				itemList = LoadTransferMain.offLoadItems;
			}
			else if (transactionType == 3) 
			{
				if (LoadTransferMain.addOnItems.size() == 0) 
				{
					LoadTransferMain.addOnItems = itemList;
				}
				itemList = LoadTransferMain.addOnItems;
			} 
			else if (transactionType == 4) 
			{
				if (LoadTransferMain.damageItems.size() == 0) 
				{
					LoadTransferMain.damageItems = itemList;
				}
				itemList = LoadTransferMain.damageItems;
			} 
			else if (transactionType == 12) 
			{
				if (LoadTransferMain.vanSpoilItems.size() == 0) 
				{
					LoadTransferMain.vanSpoilItems = itemList;
				}
				itemList = LoadTransferMain.vanSpoilItems;
			}

			// The adapter receives the shared list, so rows changed by setValue are the ones it
			// displays.
			LoadTransferAdapter adapter = new LoadTransferAdapter(this,itemList);
			listView.setAdapter(adapter);
			
		}
		catch (Exception ex)
		{
			AppHelper.logError("loadData", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Reads StockQty from the tab's shared list at selectedIndex, which is the same object as
	 * itemList once loadData has run. A quantity equal to the stock passes: with StockQty "10", 10
	 * returns true, while 10.5 shows the validation message and returns false.
	 */
	public final boolean isQtyWithinStock(float qty)
	{
		ArrayList list = new ArrayList();
		if (transactionType==2)
		{
			list = LoadTransferMain.offLoadItems;
		}
		else if (transactionType==3)
		{
			list = LoadTransferMain.addOnItems;
		}
		else if (transactionType==4)
		{
			list = LoadTransferMain.damageItems;
		}
		else if (transactionType==12)
		{
			list = LoadTransferMain.vanSpoilItems;
		}
		
		if (qty > AppUtils.toFloat((String) ((HashMap<String, ? >)list.get(selectedIndex)).get("StockQty")))
		{
			MessageBuilder messageBuilder = MessageBuilder.create(this, 1, 3, getString(R.string.Msg_LoadTransfer_Valid));
			messageBuilder.show();
			return false;
		}
		else 
		{
			return true;
		}
	}

	public final void selectRow(int position)
	{
		try
		{

			// Looked up first, so a position outside itemList changes no selection state.
			HashMap<String, ?> rowItem = (HashMap<String, ?>)itemList.get(position);

			// Restores the previously highlighted row. The inner try ignores a failed lookup, such
			// as a row view that is not currently on screen.
			if (selectedRow != -1)
			{			
				try 
				{
					LinearLayout row=(LinearLayout)findViewById(rowIdBase + selectedRow+2);
			    	row.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_readonly));
				}
				catch (Exception e) 
				{

				}
				
			}

			// Highlights the new row; a failed lookup is ignored in the same way.
			try
			{
				LinearLayout row=(LinearLayout)findViewById(rowIdBase + position+2);				
				row.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_dullgreen));
			}
			catch (Exception e) 
			{

			}
			
			selectedRow = position;			
			// Id of the quantity TextView that setValue writes into: position + 1, so row 0 uses
			// id 1.
			currentFieldId = position + 1;

			// Kept for the unit-of-measure formatting done in setValue.
			selectedItemCode = (String) ((HashMap<String, ?>)itemList.get(position)).get("ItemCode");

			// These static copies are what LoadTransferMain.btnBatchCode sends to the batch-code
			// screen.
			LoadTransferMain.selectedItemNumber = (String) ((HashMap<String, ?>)itemList.get(position)).get("ItemNumber");
			LoadTransferMain.selectedQty = (String) ((HashMap<String, ?>)itemList.get(position)).get("EnteredQty");

			LoadTransferMain.selectedItemCodeMain = (String) ((HashMap<String, ?>)itemList.get(position)).get("ItemCode");
			LoadTransferMain.selectedItemDescription = (String) ((HashMap<String, ?>)itemList.get(position)).get("ItemDescription");

			// expandRow also sets selectedIndex to this position, so the keypad arrows continue
			// from the tapped row.
			expandRow(position);

		}
		catch (Exception ex)
		{
			AppHelper.logError("selectRow", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Moves the selection one row down, stopping at the last row. A row is selected only when the
	 * new index is above 0: starting from -1, the first press moves to 0 but selects nothing.
	 */
	public void onBtnKeyPadDown(View v)
	{
		try
		{   

			if (selectedIndex<itemList.size()-1) selectedIndex++;

			if (selectedIndex>0)
			{

				listView.setSelectionFromTop(selectedIndex, 0);
				listView.smoothScrollToPosition(selectedIndex);

				selectRow(selectedIndex);
			}
			

		}
		catch (Exception ex)
		{
			AppHelper.logError("onBtnKeyPadDown", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Moves the selection one row up, stopping at 0. Selection happens only below the last index:
	 * with 3 rows, index 2 becomes 1 and row 1 is selected, and at 0 the index stays at 0 and row
	 * 0 is selected again.
	 */
	public void onBtnKeyPadUp(View v)
	{
		try
		{				

			if (selectedIndex>0) selectedIndex--;

			if (selectedIndex<itemList.size()-1)
			{
				if (selectedIndex>-1)
				{
					listView.setSelectionFromTop(selectedIndex, 0);
					listView.smoothScrollToPosition(selectedIndex);
				}
				selectRow(selectedIndex);
			}


		}
		catch (Exception ex)
		{
			AppHelper.logError("onBtnKeyPadUp", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Closes the keypad and brings back the parent's footer, which expandRow hid, then reapplies
	 * full screen.
	 */
	@Override
	public void btnKeyPadOk(View v)
	{
		try
		{							
			hideKeypad();

			LoadTransferMain parent=(LoadTransferMain)getParent();
			parent.showFooter();

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		}	
		catch (Exception ex)
		{
			AppHelper.logError("btnKeyPadOk", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Returns true only when the keypad was visible and has now been hidden;
	 * LoadTransferMain.onBackPressed uses this to choose between restoring the footer and
	 * finishing.
	 */
	public final boolean hideKeypad()
	{
		if (keypadLayout.getVisibility()==View.VISIBLE)
		{
			keypadLayout.setVisibility(View.GONE);
			listView.invalidate();
			keypadShown=false;

			return true;
		}

		return false;
	}

	@Override
	public final void onBackPressed() 
	{
        // Back is handled by the hosting tab activity, which decides between closing the keypad
        // and finishing.
        this.getParent().onBackPressed();
        return;
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadtranfer_tabchild_layout);		

		try
		{

			setupToolbars(false, false, true, false, false, new int[] { }, new int[] {}, getString(R.string.TitleText_Load_Transfer));

			// initViews must run first, because loadData needs itemList, listView and
			// transactionType.
			initViews();
			loadData();

		}
		catch (Exception ex)
		{
			AppHelper.logError("onCreate", ex, this.getClass().getSimpleName());		
		}

	}

	@Override
	public final void setValue(String val)
	{
		try
		{	
			// Parses the typed text as a float. When the stock check fails, nothing is written to
			// the view or to the list.
			float qty = AppUtils.toFloat(val);
						
			//entered quantity must not exceed the stock quantity
			if (isQtyWithinStock(qty))
			{
				
				TextView edit=(TextView)findViewById(currentFieldId);
				// The view shows the unit-of-measure formatted text, while selectedQty keeps the
				// raw input.
				edit.setText(AppHelper.getAutoUomCore(this, selectedItemCode, 0, 0, 0, AppUtils.toDouble(val), 0, ""));
				
				LoadTransferMain.selectedQty = val;
	
				// The shared map stores String.valueOf(qty), so typing "5" stores "5.0".
				if (selectedIndex>-1)
				{
					if (transactionType == 2) 
					{
						((HashMap)LoadTransferMain.offLoadItems.get(selectedIndex)).put("EnteredQty",String.valueOf(qty));
					}
					else if (transactionType == 3) 
					{
						((HashMap)LoadTransferMain.addOnItems.get(selectedIndex)).put("EnteredQty",String.valueOf(qty));
					}
					else if (transactionType == 4) 
					{
						((HashMap)LoadTransferMain.damageItems.get(selectedIndex)).put("EnteredQty",String.valueOf(qty));
					} 
					else if (transactionType == 12) 
					{
						((HashMap)LoadTransferMain.vanSpoilItems.get(selectedIndex)).put("EnteredQty",String.valueOf(qty));
					}
				}
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("setValue", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume() 
	{
		super.onResume();
		
		// Logs a screen view under the class name each time the tab resumes.
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
}
