/*
 * Shows the new load sheet as an expandable list of item rows and lets the user edit each row's
 * adjusted quantity on a keypad before saving the adjustment. onCreate reads the rows into
 * AdjustmentItem objects and sums two price columns into loadValue and approvedValue. expandItem
 * and the keypad up and down buttons move the static selectedGroupIndex, and setValue writes
 * keypad input into the selected row. validateAndSave allows saving only with a non-empty invoice
 * number and when loadValue does not exceed approvedValue. saveData then writes a header record
 * and writes every row back inside one database transaction.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.AppSettings2;
import app.data.RouteSettings;

import app.print.DbCommon;
import app.print.RtDocumentPrinter;
import app.print.TransactionControl;
import app.print.LoadSheetPrinter2;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.LoadSheetAdjAdapter;
import app.ui3.AdjustmentItem;

import app.util2.PrintReport;

import app.listeners.GroupClickHandler;

import app.util4.AppUtils;
import app.util4.AppHelper;

public class LoadSheetAdj extends CustomKeypad {
	public VelmetixPreSalesMain	 	app;
	public EditText 				invoiceNoEdit;
	public int 						lastSelectedIndex = -1;
	public int						valueViewId = -1;
	public int						displayViewId = -1;
	public String 					currencyCode = "";
	/**
	 * Sum of AdjustedPrice over all rows, checked against approvedValue (the sum of LoadPrice) in
	 * validateAndSave. For example, rows with AdjustedPrice 40 and 70 against LoadPrice 50 and 50
	 * give 110 > 100, so saving is refused.
	 */
	public double 					loadValue;
	public double 					approvedValue;
	public ArrayList 				reasonList;
	/**
	 * Alert ids passed to showAlertDialog and matched again in onDialogAction to tell the two
	 * alerts apart; the constructor sets them to 1 and 2.
	 */
	public final int 				invoiceAlertType;
	public final int 				valueAlertType;
	public ExpandableListView expandableList;
	public ArrayList loadSheetItems;
	public ArrayAdapter reasonAdapter;
	public LoadSheetPrinter2 dataAccess;
	/**
	 * This is static, so the selected row is shared by all instances of this screen. -1 means no
	 * row is selected, and then setValue updates only the two text views.
	 */
	public static int		selectedGroupIndex = -1;
	
	public LoadSheetAdj() {
		invoiceAlertType = 1;
		valueAlertType = 2;
	}
	
	@Override
	public final void onSwipeLeft() {
		// Swiping left runs the same validation and save as the Done menu item.
		validateAndSave();
	}
	
	@Override
	public final void onBackPressed() {
		finish();
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// 107 is the print menu item
		if (itemId == 107) {
            try {
            	String invoiceNo = invoiceNoEdit.getText().toString();
            	ArrayList itemsReport = loadSheetItems;
        		try {
        			// the report lines are prepared here, nothing is sent to a printer
        			String borderLine = AppUtils.replicateString(98, "-");
        			String innerLine1 = AppUtils.replicateString(158, "-");
        			for (int i = 0; i < itemsReport.size(); i++) {
        				String.valueOf(((AdjustmentItem) itemsReport.get(i)).qty);
        			}
            	} catch (Exception e1) {
            		AppHelper.logException("printAfiaLoadSheetBody", e1, PrintReport.class.getSimpleName());
            	}
            } catch (Exception e) {
                AppHelper.logException("btnPrint", e, getClass().getSimpleName());
            }
			return true;
		} else if (itemId == R.id.item_done) {
			validateAndSave();
			return true;
		}
		return false;
	}
	
	@Override
	public final void setValue(String keyValue) {
		int intEnteredValue;

		try {			
			TextView tvValue = (TextView) findViewById(valueViewId);
			intEnteredValue = AppUtils.toInt(keyValue);
			double doubleValue = AppUtils.toDouble(keyValue);
			String strValue = AppHelper.getAutoUomCore(this, currencyCode, 0,0, 0, doubleValue, 0, "");
			tvValue.setText(strValue);
			TextView displayView = (TextView) findViewById(displayViewId);
			displayView.setText(strValue);
			if (selectedGroupIndex > -1)
				((AdjustmentItem) loadSheetItems.get(selectedGroupIndex)).amount = intEnteredValue;
		} catch (Exception e) {
			AppHelper.logException("setValue", e, getClass().getSimpleName());
		}

	}
	
	@Override
	public final void onDialogAction(int iAlertMsgType) {
		try {
			//Alert Message
			if(iAlertMsgType == invoiceAlertType) {
				AppHelper.writeLogWithLevel(3, "Enter invoice number clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
				invoiceNoEdit.requestFocus();
			}
			else if(iAlertMsgType == valueAlertType) {
				AppHelper.writeLogWithLevel(3, "Current Load Sheet Value is greater then the approved Load Sheet Value  clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
			}
		} catch (Exception e) {
			AppHelper.logException("doOkClick", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadsheet_adj);
    	// These are the two toolbar icons; onMenuItemSelected handles both ids.
    	int[] use_icon = { 107, R.id.item_done };
		
		setupToolbars(true, true, true, false, false, use_icon, new int[0], getString(R.string.TitleText_Load_Sheet));
		
		try {
			app = (VelmetixPreSalesMain)getApplicationContext();
			expandableList = (ExpandableListView)findViewById(R.id.expandableList_loadSheetAdj);
			loadSheetItems = new ArrayList();
			
			//initialize keypad view
			keypadLayout = (LinearLayout)findViewById(R.id.linKeypad);
			// The keypad stays hidden until expandItem shows it for a chosen row.
			keypadLayout.setVisibility(View.GONE);
            
			dataAccess = new LoadSheetPrinter2(this);
			
			expandableList.setOnGroupClickListener(new GroupClickHandler(this, 2));
			
		} catch (Exception e) {
			AppHelper.logException("initialize", e, getClass().getSimpleName());
		}
		 //Load Sheet data for adjustment
		try {
			// With a non-English language the alternate description column is preferred; in either
			// case an empty preferred value falls back to the other column.
			String columnName = "ItemDescription";
        	String descColumnName = "ItemDescriptionA";
        	if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
        		columnName = "ItemDescriptionA";
        		descColumnName = "ItemDescription";
        	}
        	loadValue = 0.0;
        	approvedValue = 0.0;
			Cursor cursor = dataAccess.getNewLoadSheet();
        	AdjustmentItem adjItem;
        	loadSheetItems.clear();
        	if(cursor != null) {
        		if(cursor.moveToFirst()) {
        			do {
        				// Fields are filled from columns whose names differ from the field names:
        				// rowId from ItemNumber, qty from ItemCode, unitPrice from LoadQuantity,
        				// amount from AdjustedQty, stock from AlternativeQty and reasonId from
        				// ReasonCode. saveData writes them back under the same columns, so the two
        				// mappings must change together.
        				adjItem = new AdjustmentItem();
        				
        				adjItem.description = "";
        				adjItem.rowId = AppUtils.toInt(cursor.getString(cursor.getColumnIndex("ItemNumber")));
        				adjItem.qty = cursor.getString(cursor.getColumnIndex("ItemCode"));
						if(cursor.getString(cursor.getColumnIndex(columnName)) == null || cursor.getString(cursor.getColumnIndex(columnName)).length() == 0) {
							adjItem.description = cursor.getString(cursor.getColumnIndex(descColumnName));
						} else {
							adjItem.description = cursor.getString(cursor.getColumnIndex(columnName));
						}
						adjItem.unitPrice = AppUtils.toInt(cursor.getString(cursor.getColumnIndex("LoadQuantity")));
						adjItem.amount = AppUtils.toInt(cursor.getString(cursor.getColumnIndex("AdjustedQty")));
						adjItem.stock = AppUtils.toInt(cursor.getString(cursor.getColumnIndex("AlternativeQty")));
						adjItem.reasonId = AppUtils.toInt(cursor.getString(cursor.getColumnIndex("ReasonCode")));
						AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("DefaultDebitPrice")));
						cursor.getString(cursor.getColumnIndex("ReasonDesc"));
						// Both totals are built only here, over every row; later keypad edits in
						// setValue do not change them.
						loadValue += AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("AdjustedPrice")));
						approvedValue += AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("LoadPrice")));
						
						loadSheetItems.add(adjItem);
        			} while(cursor.moveToNext());
        			
        		}
        		cursor.close();
        	}
					
			// With no cursor or no rows, the adapter still gets the cleared, empty list.
			expandableList.setAdapter(new LoadSheetAdjAdapter(this, loadSheetItems));
			
		} catch (Exception e) {
			AppHelper.logException("getLoadSheetAdjData", e, getClass().getSimpleName());
		}
		        
        try {
			reasonList = new ArrayList();
			reasonAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item) ;
			reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// The blank entry comes first, so no reason is chosen by default and adapter position
			// n matches reasonList index n - 1.
			reasonAdapter.add("");
			Cursor cursor = DbCommon.getReasonList(33, this);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						DbCategoryBase oData = new DbCategoryBase();
						oData.categoryNumber = cursor.getString(cursor.getColumnIndex("ListIDCode"));
						oData.categoryDescription = cursor.getString(cursor.getColumnIndex("Description"));
						
						reasonList.add(oData);
						reasonAdapter.add(oData.categoryDescription);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

		} catch (Exception e) {
			AppHelper.logException("loadReasonList", e, getClass().getSimpleName());
		}
		
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == android.view.KeyEvent.KEYCODE_BACK) {
	        // Only the first key-down of a back press is handled, so holding the key does not also
	        // close the screen right after the keypad is hidden. If this block throws, false is
	        // returned and the default key handling applies.
	        if(event.getRepeatCount() == 0) {
					try {
						// With the keypad open, back hides it and collapses the selected row
						// instead of leaving the screen.
						if(keypadLayout.getVisibility() == View.VISIBLE) {
							keypadLayout.setVisibility(View.GONE);
							expandableList.collapseGroup(selectedGroupIndex);
						} else {
							finish();
						}
				        return true;
					} catch (Exception e) {
						AppHelper.logException("onKeyDown", e, getClass().getSimpleName());
					}
	        }
	    }
	    return false;
	}
	
	public final void expandItem(int index) {
		try {
			// selectedGroupIndex briefly holds the first visible position and is then overwritten,
			// so after a normal return it equals index.
			selectedGroupIndex = expandableList.getFirstVisiblePosition();
			// Scrolls the chosen row to the top of the list before the keypad is brought in front
			// of it.
			expandableList.setSelectionFromTop(index, -1);
			selectedGroupIndex = index;
			// The keypad starts with the row's current amount, shown with at most two decimals.
			setKeypadText(AppUtils.convertDoubleToStrTrimZero(((AdjustmentItem)loadSheetItems.get(index)).amount, 2));
			keypadLayout.setVisibility(View.VISIBLE);
			keypadLayout.bringToFront();
		} catch (Exception e) {
			AppHelper.logException("ProcessGroupExpand", e, getClass().getSimpleName());
		}
	}
	
	
	public void onBtnKeyPadUp(View v) {
		try {
			// Moves the selection up one row, staying at 0 on the first row, and collapses the row
			// below, which was the expanded one. Example: with 5 rows and row 3 selected, row 3 is
			// collapsed and row 2 expanded; on row 0 the index stays 0 and row 1 is collapsed.
			if (selectedGroupIndex > 0)
				--selectedGroupIndex;

			if (selectedGroupIndex < loadSheetItems.size() - 1) {
				//except first item
				expandableList.collapseGroup(selectedGroupIndex + 1);
			}
			expandableList.expandGroup(selectedGroupIndex);
			expandItem(selectedGroupIndex);

		} catch (Exception e) {
			AppHelper.logException("onBtnKeyPadUp", e, getClass().getSimpleName());
		}
	}
	
	public void onBtnKeyPadDown(View v) {
		try {

			// Mirror of onBtnKeyPadUp: stops at the last row and collapses the row above. Example:
			// with 5 rows and row 4 selected, the index stays 4, row 3 is collapsed and row 4 is
			// expanded again.
			if (selectedGroupIndex < loadSheetItems.size() - 1){
				++selectedGroupIndex;
			}
			if (selectedGroupIndex > 0) {
				expandableList.collapseGroup(selectedGroupIndex - 1);
			}
			expandableList.expandGroup(selectedGroupIndex);
			expandItem(selectedGroupIndex);

		} catch (Exception e) {
			AppHelper.logException("onBtnKeyPadDown", e, getClass().getSimpleName());
		}
	}
	
	public final void validateAndSave() {
		try {
			// The invoice field is looked up again on each call, and onDialogAction uses this
			// reference when it focuses the field.
			invoiceNoEdit = (EditText) findViewById(R.id.etInvoiceNo);
			if (invoiceNoEdit.getText().toString().equals("")) {
				showAlertDialog(getString(R.string.TitleText_AppName), getString(R.string.Msg_InvalidInvoiceNo), invoiceAlertType, true, false, getString(R.string.LblText_Ok), "");
			}
			else if (loadValue > approvedValue) {
				showAlertDialog(getString(R.string.TitleText_AppName), getString(R.string.Msg_LoadSheetValue_greaterThan_ApprovedValue), valueAlertType, true, false, getString(R.string.LblText_Ok), "");
			} else {
				// finish runs only after saveData returns. If saveData throws its
				// RuntimeException, the catch below logs it and the screen stays open.
				saveData(invoiceNoEdit.getText().toString());
				finish();
			}
		} catch (Exception e) {
			AppHelper.logException("btnDone", e, getClass().getSimpleName());
		}
	}
	
	public final void saveData(String invoiceNo) {
		Context context = dataAccess.context;
		TransactionControl txCtrlComments = new TransactionControl(context);
		txCtrlComments.transactionType = 1;
		// The header takes the next inventory document number, and the static counter and the
		// stored InventoryPrefix number advance after the header save. Both steps run before
		// beginTransaction, so a rollback of the row updates does not undo them.
		txCtrlComments.documentNumber = RtDocumentPrinter.inventoryNumber + 1;
		txCtrlComments.documentPrefix = RtDocumentPrinter.inventoryPrefix;
		txCtrlComments.inventoryKey = RtDocumentPrinter.inventoryKey;
		txCtrlComments.warehouseId = RouteSettings.warehouseId;
		txCtrlComments.referenceNumber = invoiceNo;

		dataAccess.statusCode = txCtrlComments.save();
		RtDocumentPrinter.inventoryNumber++;
		RtDocumentPrinter.incrementDocumentNumber(context, "InventoryPrefix");
		// All row updates run inside one database transaction. Each row is keyed by ItemNumber and
		// writes the loaded and adjusted qty, the alternative qty, the reason code and the item code.
		app.database.beginTransaction();
		try {
			HashMap values;
			AdjustmentItem adjItem;
			
			for (int i = 0; i < loadSheetItems.size(); i++) {
				adjItem = (AdjustmentItem)loadSheetItems.get(i);
				values = new HashMap<>();
				
				values.put("ItemNumber", String.valueOf(adjItem.rowId));
				values.put("AdjustedQty", String.valueOf(adjItem.amount));
				values.put("AlternativeQty", String.valueOf(adjItem.stock));
				values.put("ReasonCode", String.valueOf(adjItem.reasonId));
				values.put("LoadQuantity", String.valueOf(adjItem.unitPrice));
				values.put("ItemCode", String.valueOf(adjItem.qty));
				
				dataAccess.updateRouteInventory(values);
				values.clear();
			}
			// Reached only when every row update succeeded; without this call endTransaction rolls
			// the updates back. On failure the exception is rethrown after logging so
			// validateAndSave sees it.
			app.database.setTransactionSuccessful();
		} catch (Exception e) {
			AppHelper.logException("saveData", e, getClass().getSimpleName());
			throw new RuntimeException(e);
		} finally {
			app.database.endTransaction();
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Each time the screen comes to the front it is reported as a screen view under its class
		// name.
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
}
