/*
 * Shows the lines of one sales order in a dialog, with customer, order number and visit date in
 * the header and quantity, discount and total as a summary. onCreate binds the views and fills the
 * header from the constructor values. It then queries the application's shared database, joining
 * order lines to their header and product image, and turns each row into a map keyed by columnKeys
 * in reportRows. A ReportAdapter built on this dialog is attached to the list, and the close icon
 * gets a DialogClickListener. Binding and loading errors are caught and logged separately.
 */
package com.evdenor.xnapppresales.common;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.data.DbOpenHelper;
import app.data.SalesReportRepository;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.DialogClickListener;

import app.util4.AppConfig;
import app.util4.ReportAdapter;
import app.util4.AppHelper;

// Dialog that shows line-level report details for a given order id
public class ModifiedReportDialog extends Dialog {
    public final Context context;
    public final String customerName;
    public final String orderNo;
    public final String visitedDate;
    public RecyclerView reportList;
    public ImageView closeButton;
    public TextView customerNameView;
    public TextView orderNoView;
    public TextView visitedView;
    public TextView quantityView;
    public TextView discountView;
    public TextView totalView;
    public final int orderId;
    /**
     * Filled only in onCreate, and starts empty each time the dialog is created.
     */
    public ArrayList<HashMap<String, String>> reportRows;
    public final VelmetixPreSalesMain app;
    /**
     * Map keys for each report row, by index: code, description, line quantity, order total
     * quantity, thumbnail URL (stored under "ItemImage"), image modification time and full image
     * URL.
     */
    public final String[] columnKeys;

    
    /**
     * The application object must be an VelmetixPreSalesMain, or the cast throws.
     */
    public ModifiedReportDialog(int orderId,  Context context, String customerName, String orderNo, String visitedDate) {
        super(context);
        this.columnKeys = new String[] { "ItemCode", "ItemDescription", "ItemQuantity", "TotalQuantity", "ItemImage", "ModifiedDateTime", "ProductImageURL" };
        this.context = context;
        this.customerName = customerName;
        this.orderNo = orderNo;
        this.visitedDate = visitedDate;
        this.orderId = orderId;
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.modified_report_dialog);
        // View binding is wrapped apart from loading, so a binding failure is logged under
        // "initialise" and the query still runs.
        try {
            this.reportRows = new ArrayList();
            this.reportList = (RecyclerView) this.findViewById(R.id.recyclerView);
            this.reportList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            this.reportList.setLayoutManager(new LinearLayoutManager(context));
            this.customerNameView = (TextView) this.findViewById(R.id.tvCustName);
            this.orderNoView = (TextView) this.findViewById(R.id.tvOrderNoValue);
            this.visitedView = (TextView) this.findViewById(R.id.tvVisitedValue);
            this.quantityView = (TextView) this.findViewById(R.id.tvQuantityValue);
            this.discountView = (TextView) this.findViewById(R.id.tvDiscountValue);
            this.totalView = (TextView) this.findViewById(R.id.tvTotalValue);
            this.closeButton = (ImageView) this.findViewById(R.id.IvClose);
            
            this.customerNameView.setText(this.customerName);
            this.orderNoView.setText(this.orderNo);
            this.visitedView.setText(this.visitedDate);
        }
        catch (Exception ex) {
            AppHelper.logException("initialise", ex, this.getClass().getSimpleName());
        }
		
        int orderId = this.orderId;
        String[] columnKeys = this.columnKeys;
		try {
            VelmetixPreSalesMain main = (VelmetixPreSalesMain) context.getApplicationContext();
        	
        	String db_path = AppConfig.basePath + "/" + "Repair" + "/";
            String db_name = db_path + "/" + "VelmetixPresalesDB_Repair.s3db";
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context, db_name, null, 1, 1);
            Cursor localCursor = null;
			try {
				// Lines come from xdSODetail. Both joins are LEFT OUTER, so a line still appears
				// when it has no header or no product image, with those columns null. The order id
				// is appended as an integer: orderId 42 gives "WHERE SD.InternalDocumentNo=42".
				String localSQL = "SELECT SD.ItemCode,SD.ItemDescription,SD.ItemQuantity,SH.TotalQuantity,SH.DiscountAmount,SH.TotalDebitSales,PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,PI.ProductImageURL\n" + "FROM xdSODetail AS SD\n" + "LEFT OUTER JOIN xdSOHeader AS SH ON SH.InternalDocumentNo = SD.InternalDocumentNo\n" + "LEFT OUTER JOIN xdProductImage AS PI ON SD.ItemCode = PI.ItemCode\n" + "WHERE SD.InternalDocumentNo=" + orderId;
				if (localSQL != null) {
					if (!localSQL.equals("")) {
						 // Runs on the application's DatabaseManager. A failure leaves localCursor
						 // null and is logged under the repository's class name, and then no
						 // adapter is set.
						 localCursor =  main.database.getRecordsWithRawQuery(localSQL);
					}
				}
			} catch (Exception ex) {
		    	AppHelper.logException("getOrderReport", ex, SalesReportRepository.class.getSimpleName());
            }
            if (localCursor != null) {
	            if (localCursor.moveToFirst()) {
	            	do {	            		
	        			// Each cursor row becomes one map. Columns are read by name, so the order
	        			// of the SELECT list does not matter here.
	        			HashMap localHashMap = new HashMap();
	        			localHashMap.put(columnKeys[0], localCursor.getString(localCursor.getColumnIndex("ItemCode")));
	        			localHashMap.put(columnKeys[1], localCursor.getString(localCursor.getColumnIndex("ItemDescription")));
	        			localHashMap.put(columnKeys[2], localCursor.getString(localCursor.getColumnIndex("ItemQuantity")));
	        			localHashMap.put(columnKeys[3], localCursor.getString(localCursor.getColumnIndex("TotalQuantity")));
	        			localHashMap.put(columnKeys[4], localCursor.getString(localCursor.getColumnIndex("Thumbnail_ProductImageURL")));
	        			localHashMap.put(columnKeys[5], localCursor.getString(localCursor.getColumnIndex("ModifiedDateTime")));
	        			localHashMap.put(columnKeys[6], localCursor.getString(localCursor.getColumnIndex("ProductImageURL")));
	
	        			//region Set summary
	        			this.quantityView.setText("Qty:  " + localCursor.getString(localCursor.getColumnIndex("TotalQuantity")));
	        			// The summary views are rewritten on every row, so the text left showing
	        			// is the last row's. The application's currencySymbol is put directly
	        			// before the total.
	        			this.totalView.setText(this.app.currencySymbol + localCursor.getString(localCursor.getColumnIndex("TotalDebitSales")));
	        			this.discountView.setText(localCursor.getString(localCursor.getColumnIndex("DiscountAmount")));
	        			//endregion
	        			 
	        			reportRows.add(localHashMap);
	        		} while (localCursor.moveToNext());
	            }
	            // Closed after the loop and before the adapter is created.
	            localCursor.close();
	            
	        	// Set even when the query returned no rows, in which case reportRows is empty.
	        	ReportAdapter adapter = new ReportAdapter(this);
	
	            this.reportList.setAdapter(adapter);
            }			
        }
        catch (Exception ex) {
        	AppHelper.logException("loadbillsreport", ex, this.getClass().getSimpleName());
        }

        // Bound outside both try blocks, so the close icon is wired even when loading failed. It
        // uses the view found during binding.
        closeButton.setOnClickListener(new DialogClickListener(this, 2));
    }
}
