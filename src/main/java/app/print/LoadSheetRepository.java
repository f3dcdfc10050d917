/*
 * Posts the quantities waiting in RtLoadControl into the route's inventory tables.
 * updateRouteInventory reads the rows through getNewLoadSheet, copies them into maps and closes
 * the cursor. It then writes them either directly or, when LocationSettings.pendingCount is
 * positive, through updateRouteInventoryWithBatches. Both write paths open a database transaction,
 * call setTransactionControl first to save a transaction header and obtain transactionDetailKey,
 * and use the isItemIn checks to choose between update and insert commands for each row. State is
 * shared through the transactionDetailKey field and the static RtDocumentPrinter inventory key and
 * number, and the database methods need an instance built with a Context.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.model.UnitOfMeasure;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class LoadSheetRepository {
	/**
	 * Both are kept as Object and cast back at each use: app to VelmetixPreSalesMain for its
	 * database, and context to Context for TransactionControl and the document-number updates.
	 */
	public Object context;
	public Object app;

	/**
	 * Set only by setTransactionControl from TransactionControl.save; the existence checks and
	 * every detail write read it, so it is 0 until that method has run on this instance.
	 */
	public int transactionDetailKey;
	
	/**
	 * The application context must be an VelmetixPreSalesMain, or this cast throws
	 * ClassCastException.
	 */
	public LoadSheetRepository(Context context) {
		this.context = context;
		this.app = (VelmetixPreSalesMain) context.getApplicationContext();
	}

	/**
	 * Leaves context and app null, which suits only the static getDefaultUomQty; every other
	 * method casts and uses these fields.
	 */
	public LoadSheetRepository() {}
	
	/**
	 * Starts from the row's LoadQuantity and replaces it for each matching unit. With displayMode
	 * 1, the unit whose code equals AppHelper.defaultUom, ignoring case, gives LoadQuantity *
	 * numerator / denominator, so 24 with 1 over 12 gives 2. Otherwise, the unit matching the
	 * row's BaseUOM gives LoadQuantity / Conversion1, so 24 over 12 gives 2. With several matches
	 * the last one wins, and with none LoadQuantity is returned. Any exception is logged and the
	 * value reached so far is returned.
	 */
	public static double getDefaultUomQty(LoadSheet loadSheet, Cursor newLoadSheetDataRow ){
		
		double defaultUOMQty = 0;
		ArrayList<UnitOfMeasure> _allBuom = new ArrayList<UnitOfMeasure>();
		
		try{
			defaultUOMQty = newLoadSheetDataRow.getDouble(newLoadSheetDataRow.getColumnIndexOrThrow("LoadQuantity"));
			
			_allBuom = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, loadSheet , newLoadSheetDataRow.getString(newLoadSheetDataRow.getColumnIndexOrThrow("ItemCode")));
			
			if(_allBuom.size() >=1){
				for(int i = 0; i< _allBuom.size(); i++){
					 UnitOfMeasure _uom = _allBuom.get(i);
					 
					 if(LocationSettings.displayMode == 1){
						 if(_uom.uomCode.equalsIgnoreCase(AppHelper.defaultUom.toUpperCase())){
							defaultUOMQty = (newLoadSheetDataRow.getDouble(newLoadSheetDataRow.getColumnIndexOrThrow("LoadQuantity")) * _uom.numerator) / _uom.denominator;
						 }					 
					 }else{
						 if(_uom.uomCode.equalsIgnoreCase(newLoadSheetDataRow.getString(newLoadSheetDataRow.getColumnIndexOrThrow("BaseUOM")))){
							defaultUOMQty = newLoadSheetDataRow.getDouble(newLoadSheetDataRow.getColumnIndexOrThrow("LoadQuantity")) / newLoadSheetDataRow.getDouble(newLoadSheetDataRow.getColumnIndexOrThrow("Conversion1")); 
						 }
					 }
				}
			}
		}
		catch(Exception e){
			AppHelper.logException("getDefaultUOMQty", e, LoadSheetRepository.class.getSimpleName());
		}
		
		return defaultUOMQty;
	}

	/**
	 * True only when the named scalar command returns a count above 0; it is given the route,
	 * inventory and detail keys, type code 1, the item and the quoted batch number. A null or
	 * empty result, or any exception, gives false, which sends callers to their insert branch.
	 */
	public boolean isItemInBatchTransactionDetail(int itemNumber, String batchNumber) {
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
		LinkedHashMap<String, String> commandParams = new LinkedHashMap<String, String>();
		boolean isExist = false;
		try {
			commandParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
			commandParams.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
			commandParams.put("\\?DetailKey", Integer.toString(transactionDetailKey));
			commandParams.put("\\?TransactionTypeCode", Integer.toString(1));
			commandParams.put("\\?ItemNumber", Integer.toString(itemNumber));
			commandParams.put("\\?BatchNumber", AppUtils.quoteNullableString(batchNumber));
			String returnValue = app.database.executeScalar("clsLoadSheet_CheckItemExistInBatchInventoryTransactionDetail",
					commandParams);
			int count = 0;
			if (returnValue != null && !returnValue.equals("")) {
				count = (int) app.database.parseNumber(returnValue);
			}
			if (count > 0) {
				isExist = true;
			}
		} catch (Exception ex) {
			AppHelper.logException("CheckItemExistInBatchInventoryTransactionDetail", ex,
					LoadSheetRepository.class.getSimpleName());
		}
		return isExist;
	}
	
	/**
	 * Same pattern without the inventory key or batch: reports whether a detail row exists for
	 * this item under the current transactionDetailKey.
	 */
	public boolean isItemInTransactionDetail(int itemNumber) {
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
		LinkedHashMap<String, String> commandParams = new LinkedHashMap<String, String>();
		boolean isExist = false;
		try {
			commandParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));			
			commandParams.put("\\?DetailKey", Integer.toString(transactionDetailKey));
			commandParams.put("\\?TransactionTypeCode", Integer.toString(1));			
			commandParams.put("\\?ItemNumber", Integer.toString(itemNumber));
			String returnValue = app.database.executeScalar("clsLoadSheet_CheckItemExistInInventoryTransactionDetail",
					commandParams);
			int count = 0;
			if (returnValue != null && !returnValue.equals("")) {
				count = (int) app.database.parseNumber(returnValue);
			}
			if (count > 0) {
				isExist = true;
			}
		} catch (Exception ex) {
			AppHelper.logException("CheckItemExistInInventoryTransactionDetail", ex,
					LoadSheetRepository.class.getSimpleName());
		}
		return isExist;
	}	
	
	/**
	 * Checks route inventory for the item under the current RtDocumentPrinter.inventoryKey; the
	 * non-batch write path uses the answer to pick update or insert.
	 */
	public boolean isItemInRouteInventory(int itemNumber) {
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
		LinkedHashMap<String, String> commandParams = new LinkedHashMap<String, String>();
		boolean isExist = false;
		try {
			commandParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
			commandParams.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
			commandParams.put("\\?ItemNumber", Integer.toString(itemNumber));
			String returnValue = app.database.executeScalar("clsLoadSheet_CheckItemExist_InRouteInventory", commandParams);
			int count = 0;
			if (returnValue != null && !returnValue.equals("")) {
				count = (int) app.database.parseNumber(returnValue);
			}
			if (count > 0) {
				isExist = true;
			}
		} catch (Exception ex) {
			AppHelper.logException("CheckItemExistInRouteInventory", ex,
					LoadSheetRepository.class.getSimpleName());
		}
		return isExist;
	}
	
	/**
	 * Selects load rows joined to product rows that have IsBUOM = 1, left-joining product images
	 * so that items without an image still appear with null image columns. Because BatchNumber is
	 * among the distinct columns, one item can come back once per batch. Rows are ordered by
	 * hierarchy code and then item code; null is returned if the query throws, and the caller owns
	 * the cursor and must close it.
	 */
	public Cursor getNewLoadSheet() {
		String sqlQuery = "";
		Cursor newLoadSheetDataRows = null;
		
		try {
			sqlQuery = "SELECT DISTINCT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, B.EANNumber,"							
					 + " A.LoadQuantity, A.AlternativeQty, B.ItemTypeCode, A.BatchNumber,B.ShortDescription, B.BaseUOM, B.Conversion1, COALESCE(B.TaxID,0) AS TaxID ,B.DefaultDebitPrice, "
					 + " XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime, XPI.ProductImageURL, B.DefaultDebitPrice"					 
					 + " FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber " 
					 + " LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = B.ItemCode"
					 + " WHERE B.IsBUOM = 1"
					 + " ORDER BY B.HierarchyCode,B.ItemCode";

			newLoadSheetDataRows = ((VelmetixPreSalesMain) app).database.executeQuery(sqlQuery);
		} catch (Exception ex) {
			AppHelper.logException("getNewLoadSheet", ex, LoadSheetRepository.class.getSimpleName());
		}
		return newLoadSheetDataRows;
	}
	
	// Sets the transaction detail key and advances the inventory document number
	public void  setTransactionControl(){
		// The context field is cast to Context here, so this needs an instance built with the
		// Context constructor.
		TransactionControl mTransactionControl = new TransactionControl((Context) this.context);
		try{
			mTransactionControl.transactionType = 1;
			// The saved number is inventoryNumber + 1, the same number LoadSheetPrinter prints on
			// its Document line.
			mTransactionControl.documentNumber = RtDocumentPrinter.inventoryNumber + 1;
			mTransactionControl.documentPrefix = RtDocumentPrinter.inventoryPrefix;
			mTransactionControl.inventoryKey = RtDocumentPrinter.inventoryKey;
			transactionDetailKey = mTransactionControl.save();
			
			// The counter advances only after save has returned, so a failed save leaves both the
			// in-memory number and the stored number unchanged.
			RtDocumentPrinter.inventoryNumber = RtDocumentPrinter.inventoryNumber + 1;
			RtDocumentPrinter.incrementDocumentNumber((Context) context,"InventoryPrefix");
			
		}catch(Exception ex){
			AppHelper.logException("setTransactionControl", ex, LoadSheetRepository.class.getSimpleName());
			// Wrapping and rethrowing makes the caller leave before setTransactionSuccessful, and
			// the caller's own catch then reports failure.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Returns false when any step throws; true also covers the case where there are no load rows.
	 */
	public boolean updateRouteInventory(){
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
		ArrayList<HashMap<String, String>> allDataRows = new ArrayList<HashMap<String, String>>();
		LinkedHashMap<String, String> commandParams = new LinkedHashMap<String, String>();
		boolean isTransactionSuccess = true;
		
		// Initialise the inventory key
		if (RtDocumentPrinter.inventoryKey == 0) {
			// An inventory key of 0 counts as unset: it becomes 1 in memory and the stored
			// InventoryKey counter is advanced. This runs outside any transaction, so it remains
			// even if the writes below fail.
			RtDocumentPrinter.inventoryKey = RtDocumentPrinter.inventoryKey + 1;
			RtDocumentPrinter.incrementDocumentNumber((Context) context, "InventoryKey");
		}
		
		try{
			Cursor loadSheetDataRows  = getNewLoadSheet();
			// A null cursor from a failed query leaves allDataRows empty; the chosen path still
			// opens a transaction and saves a transaction header with no detail rows.
			if(loadSheetDataRows != null){
				if(loadSheetDataRows.moveToFirst()){
					do{
						HashMap<String,String> dataRow = new HashMap<String, String>();
						dataRow.put("ItemCode", loadSheetDataRows.getString(loadSheetDataRows.getColumnIndexOrThrow("ItemCode")));
						dataRow.put("ItemNumber", Integer.toString(loadSheetDataRows.getInt(loadSheetDataRows.getColumnIndexOrThrow("ItemNumber"))));
						dataRow.put("LoadQuantity", loadSheetDataRows.getString(loadSheetDataRows.getColumnIndexOrThrow("LoadQuantity")));
						dataRow.put("AlternativeQty", loadSheetDataRows.getString(loadSheetDataRows.getColumnIndexOrThrow("AlternativeQty")));
						dataRow.put("BatchNumber", loadSheetDataRows.getString(loadSheetDataRows.getColumnIndexOrThrow("BatchNumber")));
						allDataRows.add(dataRow);
					}
					while(loadSheetDataRows.moveToNext());
				}
				loadSheetDataRows.close();
			}
			// Batch-wise update
			if (LocationSettings.pendingCount > 0) {
				isTransactionSuccess = updateRouteInventoryWithBatches(allDataRows);
			} else {
				// The finally ends the transaction on every path; setTransactionSuccessful is
				// reached only when the commands for every row have completed.
				app.database.beginTransaction();
				try {
				// This must run before the loop, because every insert below uses the
				// transactionDetailKey it sets. A failure there is logged and rethrown, so no
				// row is written under a previous key.
				setTransactionControl();
				for(HashMap<String,String> dataRow : allDataRows){
					// Insert inventory transaction detail
					commandParams.clear();
					commandParams.put("\\?RouteKey",Integer.toString(RouteControlRepository.routeKey));
			        commandParams.put("\\?DetailKey", Integer.toString(this.transactionDetailKey));
			        commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber").toString());
			        commandParams.put("\\?ActualQuantity", dataRow.get("LoadQuantity").toString());
			        commandParams.put("\\?Weight", dataRow.get("AlternativeQty").toString());
			        app.database.executeCommand("clsLoadSheet_Insert_InventoryTransactionDetail",commandParams);
			        
			        // Update or insert route inventory
			        commandParams.clear();
			        // An item already in route inventory gets the update command; otherwise it is
			        // inserted, with its ItemCode as an extra parameter.
			        if(isItemInRouteInventory(Integer.valueOf(dataRow.get("ItemNumber")))){
			        	commandParams.put("\\?LoadQuantity", dataRow.get("LoadQuantity").toString());
			        	commandParams.put("\\?AlternativeQty", dataRow.get("AlternativeQty").toString());
			        	commandParams.put("\\?RouteKey",Integer.toString(RouteControlRepository.routeKey));
			        	commandParams.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));	
			        	commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber").toString());		        			
				        app.database.executeCommand("clsLoadSheet_Update_RouteInventory",commandParams);		        	
			        }else{
			        	commandParams.put("\\?RouteKey",Integer.toString(RouteControlRepository.routeKey));			        	
			        	commandParams.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));	
			        	commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber").toString());
			        	commandParams.put("\\?LoadQuantity", dataRow.get("LoadQuantity").toString());
			        	commandParams.put("\\?AlternativeQty", dataRow.get("AlternativeQty").toString());
			        	commandParams.put("\\?ItemCode", dataRow.get("ItemCode").toString());			        	
					    app.database.executeCommand("clsLoadSheet_Insert_RouteInventory",commandParams);		        
			        }
			    }           
				app.database.setTransactionSuccessful();
				} finally {
		        app.database.endTransaction();
				}
		        
			}
		}catch(Exception ex){
			// Exceptions from reading rows, from setTransactionControl or from any command all end
			// here, and the method reports false.
			AppHelper.logException("updateRouteInventory", ex, LoadSheetRepository.class.getSimpleName());
			isTransactionSuccess = false;
		}
		return isTransactionSuccess;
	}

	/*
	 * Update loadsheet with list of products grouped by batches
	 * 
	 * @Param allDataRows - Data rows retrieved from RtLoadControl
	 */
	public boolean updateRouteInventoryWithBatches(ArrayList<HashMap<String, String>> allDataRows) {
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
		LinkedHashMap<String, String> commandParams = new LinkedHashMap<String, String>();
		boolean isTransactionSuccess = true;
		try {
			app.database.beginTransaction();
			try {
			// Runs inside the transaction and before the loop, so every key used below is the one
			// just saved; a failure here skips all rows.
			setTransactionControl();
			// Update or insert the inventory transaction detail
			for (HashMap<String, String> dataRow : allDataRows) {
				commandParams.clear();
				// The select can return one row per batch of an item, so the same item can reach
				// this check more than once under the same detail key, and the answer decides
				// between update and insert.
				if (isItemInTransactionDetail(Integer.valueOf(dataRow
						.get("ItemNumber")))) {
					commandParams.put("\\?LoadQuantity",
							dataRow.get("LoadQuantity"));
					commandParams.put("\\?AlternativeQty",
							dataRow.get("AlternativeQty"));
					commandParams.put("\\?RouteKey",
							Integer.toString(RouteControlRepository.routeKey));					
					commandParams.put("\\?DetailKey",
							Integer.toString(this.transactionDetailKey));
					commandParams.put("\\?TransactionTypeCode",
							Integer.toString(1));					
					commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber"));
					app.database.executeCommand(
							"clsLoadSheet_Update_InventoryTransactionDetail",
							commandParams);
				} else {
					commandParams.put("\\?RouteKey",
							Integer.toString(RouteControlRepository.routeKey));
					commandParams.put("\\?DetailKey",
							Integer.toString(this.transactionDetailKey));
					commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber"));
					commandParams.put("\\?ActualQuantity",
							dataRow.get("LoadQuantity"));
					commandParams.put("\\?Weight", dataRow
							.get("AlternativeQty"));
					app.database.executeCommand(
							"clsLoadSheet_Insert_InventoryTransactionDetail",
							commandParams);
				}

				// Insert the inventory batch details
				commandParams.clear();
				// This insert has no existence check, so each row adds exactly one batch detail
				// record.
				commandParams.put("\\?RouteKey",
						Integer.toString(RouteControlRepository.routeKey));
				commandParams.put("\\?DetailKey",
						Integer.toString(this.transactionDetailKey));
				commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber"));
				commandParams.put("\\?LoadQuantity",
						dataRow.get("LoadQuantity"));
				commandParams.put("\\?BatchNumber", AppUtils.quoteNullableString(dataRow.get("BatchNumber")));
				app.database.executeCommand("clsLoadSheet_Insert_InventoryBatchDetails",
						commandParams);

				// Update or insert the route inventory batch
				commandParams.clear();

				// Route inventory batch rows are matched by item and batch number; a match gets
				// the update command, and otherwise a new row is inserted together with the item
				// code.
				if (isItemInBatchTransactionDetail(Integer.valueOf(dataRow
						.get("ItemNumber")), dataRow.get("BatchNumber"))) {
					commandParams.put("\\?LoadQuantity",
							dataRow.get("LoadQuantity"));
					commandParams.put("\\?AlternativeQty",
							dataRow.get("AlternativeQty"));
					commandParams.put("\\?RouteKey",
							Integer.toString(RouteControlRepository.routeKey));
					commandParams.put("\\?InventoryKey",
							Integer.toString(RtDocumentPrinter.inventoryKey));
					commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber"));					
					commandParams.put("\\?BatchNumber", dataRow.get("BatchNumber"));
					app.database.executeCommand(
							"clsLoadSheet_Update_RouteInventory_Batch",
							commandParams);
				} else {

					commandParams.put("\\?RouteKey",
							Integer.toString(RouteControlRepository.routeKey));
					commandParams.put("\\?InventoryKey",
							Integer.toString(RtDocumentPrinter.inventoryKey));
					commandParams.put("\\?ItemNumber", dataRow.get("ItemNumber"));
					commandParams.put("\\?BatchNumber", AppUtils.quoteNullableString(dataRow
							.get("BatchNumber")));
					commandParams.put("\\?LoadQuantity",
							dataRow.get("LoadQuantity"));
					commandParams.put("\\?AlternativeQty",
							dataRow.get("AlternativeQty"));
					commandParams.put("\\?ItemCode", dataRow.get("ItemCode"));
					app.database.executeCommand(
							"clsLoadSheet_Insert_RouteInventory_Batch",
							commandParams);
				}

			}
			app.database.setTransactionSuccessful();
			} finally {
			// endTransaction runs even when a command throws; the exception then reaches the outer
			// catch, which logs it and returns false.
			app.database.endTransaction();
			}
		} catch (Exception ex) {
			AppHelper.logException("updateRouteInventory", ex,
					LoadSheetRepository.class.getSimpleName());
			isTransactionSuccess = false;
		}
		return isTransactionSuccess;
	}
}
