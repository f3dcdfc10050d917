/*
 * Lists every batch in the route load for base-UOM products, with formatted quantities, expiry
 * dates and product images, and lets the user print the list. onCreate sets up the views, then
 * loadBatchData queries the load, product and image tables. It fills the static
 * loadSheetBatchItems list, which both the list adapter and printLoadSheet read. Leaving the
 * screen goes through exitOrPrompt: when the route requires a printed load sheet, the screen stays
 * open until onDialogAction has set confirmed.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.AppSettings2;
import app.data.RouteSettings;

import app.print.LoadSheetRepository;
import app.print.LoadSheetReportUtil;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.DialogClickListener;
import app.ui3.ProductImageCallback;

import app.ui5.ExtendListAdapter;

import app.printer.PrinterHelper;

import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.AppHelper;

public class LoadSheetBatch extends VelmetixBaseActivity {
	/**
	 * Keys read from each row map. The last three are image fields, so the adapter gets length - 3
	 * = 8 as its count, and positions 2 and 3 are the two Display quantity keys it is given.
	 */
	public final String[] columnNames 		= { "ItemDescription", "ItemCode", "DisplayLoadQuantity", "DisplayAlternativeQty", 
													"BatchNumber", "ExpiryDate", "LoadQuantity", "AlternativeQty",
													"Thumbnail_ProductImageURL",
													"ModifiedDateTime",
													"ProductImageURL"};
	public final float[] columnWidths 		= { 5.2f, 1, 0.8f, 0.8f, 1.2f, 1.4f };
	/**
	 * Static, so its rows outlive any one instance. loadBatchData clears it only when the query
	 * returned a cursor, and printLoadSheet builds its report from it.
	 */
	public static final ArrayList loadSheetBatchItems = new ArrayList();
	/**
	 * Set by onDialogAction. While it is false and printing is required, exitOrPrompt shows the
	 * prompt instead of finishing.
	 */
	public boolean 			confirmed 		= false;
	public ListView			lstSaleableReturn;
	
	public LoadSheetBatch() {
		new Handler();
	}
	
	public final void initViews() {
		try {
			TextView lstTitleText5 = (TextView)findViewById(R.id.lstTitleText5);
			lstSaleableReturn = (ListView)findViewById(R.id.listView_SaleableReturn);
			
			// The fifth column title is relabelled to the batch number.
			lstTitleText5.setText(getString(R.string.LblText_BatchNo));
			FrameLayout btn_next = (FrameLayout)findViewById(R.id.btn_Next);
			btn_next.setOnClickListener(new DialogClickListener(this, 0));
		} catch (Exception e) {
			AppHelper.logException("initalize", e, getClass().getSimpleName());
		}
	}
	
	public final void loadBatchData() {
		try {
			VelmetixPreSalesMain app = (VelmetixPreSalesMain)getApplicationContext();
			Cursor cursor;
			try {
				// Lists only base-UOM products (IsBUOM = 1), ordered by ItemCode. The left join
				// keeps items that have no image row, with their image columns null, and COALESCE
				// turns a missing TaxID into 0.
				cursor = app.database.rawQuery("SELECT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, A.BatchNumber, B.EANNumber, B.ShortDescription, B.BaseUOM, B.Conversion1, COALESCE(B.TaxID,0) AS TaxID ,B.DefaultDebitPrice, A.LoadQuantity, A.AlternativeQty, B.ItemTypeCode, A.ExpiryDate, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime, XPI.ProductImageURL FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = B.ItemCode WHERE B.IsBUOM = 1 ORDER BY B.ItemCode");
			} catch (Exception e) {
				AppHelper.logException("getNewLoadSheetBatch", e, LoadSheetRepository.class.getSimpleName());
				// A failed query leaves cursor null, so the list and its adapter keep their
				// earlier state and only the count is refreshed.
				cursor = null;
			}
			
			String columnName = "ItemDescription";
        	String descColumnName = "ItemDescriptionA";
        	// Prefers the alternate description column for a non-English language, and falls back
        	// to the other column when the preferred value is empty.
        	if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
        		columnName = "ItemDescriptionA";
        		descColumnName = "ItemDescription";
        	}
			
			if (cursor != null) {
				double loadQty, altQty;
				String itemCode;
				int itemType;
				loadSheetBatchItems.clear();
				HashMap listItem;
				if (cursor.moveToFirst()) {
					do {
						listItem = new HashMap();
						//map item number
						listItem.put("ItemNumber", cursor.getString(cursor.getColumnIndex("ItemNumber")));
						
						//map item code
						itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
						listItem.put("ItemCode", itemCode);
						
						//map item description
						if (cursor.getString(cursor.getColumnIndex(columnName)) == null || cursor.getString(cursor.getColumnIndex(columnName)).length() == 0) {
							listItem.put("ItemDescription", cursor.getString(cursor.getColumnIndex(descColumnName)));
						} else {
							listItem.put("ItemDescription", cursor.getString(cursor.getColumnIndex(columnName)));
						}
						
						//map other description
						listItem.put("ItemDescriptionA", cursor.getString(cursor.getColumnIndex(descColumnName)));
						
						//map uom
						listItem.put("UnitsOfMeasure", cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
						
						//map batch number
						listItem.put("BatchNumber", cursor.getString(cursor.getColumnIndex("BatchNumber")));
						
						//map ean number
						listItem.put("EANNumber", cursor.getString(cursor.getColumnIndex("EANNumber")));
						
						//map expiry date
						listItem.put("ExpiryDate", AppUtils.convertDateFormat(cursor.getString(cursor.getColumnIndex("ExpiryDate")), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
						
						//item type
						itemType = 0;
						// itemType stays 0 when ItemTypeCode cannot be read as an int; it is
						// passed with the item code to getAutoUomCore for both quantities.
						try {
							itemType = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
						} catch (Exception e) {
							
						}
						
						//map load quantity
						loadQty = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("LoadQuantity")));
						// Each quantity is stored twice: truncated under its plain key and
						// formatted by getAutoUomCore under its Display key.
						listItem.put("LoadQuantity", AppUtils.truncateToDefaultDecimals(loadQty));
						listItem.put("DisplayLoadQuantity", AppHelper.getAutoUomCore(this, itemCode, itemType,0,0,loadQty,0,""));
						
						//map alternative quantity
						altQty = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("AlternativeQty")));
						listItem.put("AlternativeQty", AppUtils.truncateToDefaultDecimals(altQty));
						listItem.put("DisplayAlternativeQty", AppHelper.getAutoUomCore(this, itemCode, itemType,0,0,altQty,0,""));
						
						//map product image details
						listItem.put("Thumbnail_ProductImageURL", cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL")));
						// getColumnIndexOrThrow makes a missing image column raise an exception,
						// which ends loading in the outer catch. A null value from the left join
						// is simply stored as null.
						listItem.put("ModifiedDateTime", cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime")));
						listItem.put("ProductImageURL", cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL")));

						//add listItem to collection
						loadSheetBatchItems.add(listItem);
					} while (cursor.moveToNext());
					// The adapter is attached only when the cursor returned at least one row.
					lstSaleableReturn.setAdapter(new ExtendListAdapter(this, R.layout.loadsheetbatch_listview, columnNames, loadSheetBatchItems, columnWidths, columnNames.length - 3, new int[] {2,3}, new ProductImageCallback(this, 0)));
				}
				cursor.close();
			}
			TextView tvCount = (TextView)findViewById(R.id.tvCount);
			// The count reads the static list, so after a failed query it shows the rows left from
			// an earlier load.
			tvCount.setText(String.valueOf(loadSheetBatchItems.size()));
		} catch (Exception e) {
			AppHelper.logException("loadSheetBatch", e, getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_sheet_batch); 
		
		try {
			setupToolbars(true, false, true, true, false, new int[0], new int[] { R.id.item_print }, getString(R.string.MenuBtnText_LoadSheetBatch));
			initViews();
			
			loadBatchData();
		} catch (Exception e) {
			AppHelper.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onBackPressed() {
		exitOrPrompt();
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		try {
			int itemId = item.getItemId();
			// Next and back both go through exitOrPrompt. true is still returned when handling
			// throws, because the exception is only logged.
			if (itemId == R.id.item_next) {
				exitOrPrompt();
			} else if (itemId == R.id.item_print) {
				printLoadSheet();
			} else {
				return false;
			}
		} catch (Exception e) {
			AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
		}
		return true;
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOrPrompt();
			return true;
		}
		return false;
	}
	
	public final void exitOrPrompt() {
		// When this route setting is 1, the screen can be left only once confirmed is set; any
		// other value finishes at once.
		if (RouteSettings.printLoadSheetRequired == 1) {
			if (confirmed) {
				finish();
			} else {
				// ask whether the load sheet should be printed
				MessageBuilder.create(this, 0, 3, getString(R.string.Msg_Print_Load_Sheet)).show();
			}
		} else {
			finish();
		}
	}
	
	public final void printLoadSheet() {
		try {
			// The report is written to LoadSheetBatch.txt before it is printed. Any exception
			// skips the remaining steps, including the completion alert, and is only logged.
			String reportData = LoadSheetReportUtil.buildBatchReport(loadSheetBatchItems);
			AppUtils.writeToFile(reportData, "LoadSheetBatch.txt");
		
			PrinterHelper printerHelper = new PrinterHelper(this);
			printerHelper.printText(reportData, "", "");
				
			showAlertDialog(getString(R.string.TitleText_Load_Sheet),getString(R.string.Msg_PrintCompleted), 0, true, false,getString(R.string.Msg_Ok),"");
		} catch (Exception e) {
			try {
				AppHelper.logException("btnPrint", e, getClass().getSimpleName());
			} catch (Exception e1) {
				AppHelper.logException("btnPrint", e1, getClass().getSimpleName());
			}
		}
	}
	
	@Override
	public final void onDialogAction(int iAlertMsgType) {
		try {
			// Every dialog action sets confirmed, whatever its type, so the next back or Next
			// press finishes the screen.
			confirmed = true;
		} catch (Exception e) {
			AppHelper.logException("doOkClick", e, getClass().getSimpleName());
		}
		
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
	
}
