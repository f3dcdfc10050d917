/*
 * Shows the items of one sales order: the customer name, order number and order date come straight
 * from the launching intent, and the item lines are read from the local database by the order's
 * internal document number. onCreate must call initViews before bindData, because bindData writes
 * into the header TextViews and loadOrderItems appends to the orderItemData list that initViews
 * creates. Each item becomes a map keyed by orderItemKeys, and a DetailsAdapter is then set on the
 * RecyclerView.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SalesReportRepository;
import app.data.DbOpenHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.ui2.DetailsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.AnalyticsHelper;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class UnbilledSkusCountReport extends VelmetixBaseActivity {
    public TextView customerNameValue, orderNoValue, orderDateValue;
    public RecyclerView recyclerView;
    public ArrayList orderItemData;

    /**
     * Map keys for each item row, in the order loadOrderItems fills them: index 0 is the item
     * code, 1 the description and 2 the quantity.
     */
    public final String[] orderItemKeys = {"ItemCode", "ItemDescription", "ItemQuantity"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // A true result finishes the activity before any layout or data work.
            if(AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.reports_unbilled_skus_expandable_childview);
            setupToolbars( false, false, true, false, false, null, null, getString(R.string.MenuBtnText_Unbilled_Skus));
            initViews();
            bindData();

        }
        catch(Exception e){
            AppHelper.logError("onCreate", e, getClass().getSimpleName());
        }

    }

    public final void initViews() {
        try{
            orderItemData = new ArrayList();
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            customerNameValue = (TextView) findViewById(R.id.tvValueCustomername);
            orderNoValue = (TextView) findViewById(R.id.tvValueOrderNo);
            orderDateValue = (TextView) findViewById(R.id.tvValueOrderDate);

        }catch (Exception e){
            AppHelper.logError("initialise", e, getClass().getSimpleName());
        }
    }

    public final void bindData() {
        try {
            if (getIntent() != null) {
                customerNameValue.setText(getIntent().getStringExtra("customerName"));
                // Header values are prefixed with fixed labels; string concatenation turns a
                // missing order number extra into the label followed by "null".
                orderNoValue.setText("Ord NO:" + getIntent().getStringExtra("orderNumber"));
                orderDateValue.setText("Date:" + AppUtils.formatDateToDdMmYyyy(getIntent().getStringExtra("orderDate")));

                // A missing internalDocumentNumber extra defaults to 0, and that value is still
                // queried.
                loadOrderItems(getIntent().getIntExtra("internalDocumentNumber",0));

            }
        }catch (Exception e){
            AppHelper.logError("bindData", e, getClass().getSimpleName());

        }
    }

    public final void loadOrderItems(int internalDocumentNumber) {
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
            String myPath = AppConstants.basePath + "/Repair/";
            String dbName = myPath + "/VelmetixPresalesDB_Repair.s3db";
            DbOpenHelper base = new DbOpenHelper(this, dbName, null, 1, 1);

            Cursor cursor = null;
            try {
                // Reads every detail line of the order, joined to its header and product image
                // with outer joins so that lines lacking either still appear; only ItemCode,
                // ItemDescription and ItemQuantity are copied out below.
                String query = "SELECT SD.ItemCode,SD.ItemDescription,SD.ItemQuantity,SH.TotalQuantity,SH.DiscountAmount," +
                        "SH.TotalDebitSales,PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,PI.ProductImageURL\nFROM xdSODetail AS SD\n" +
                        "LEFT OUTER JOIN xdSOHeader AS SH ON SH.InternalDocumentNo = SD.InternalDocumentNo\n" +
                        "LEFT OUTER JOIN xdProductImage AS PI ON SD.ItemCode = PI.ItemCode\n" +
                        "WHERE SD.InternalDocumentNo="+internalDocumentNumber;

                if(query != null && !query.equals("")) {
                    cursor = app.database.executeQuery(query);
                }
            } catch (Exception e) {
                // A failed query leaves the cursor null, so no adapter is set and the list stays
                // empty.
                AppHelper.logError("getOrderReport", e, SalesReportRepository.class.getSimpleName());
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String columns[] = orderItemKeys;
                        HashMap map = new HashMap();
                        map.put(columns[0], cursor.getString(cursor.getColumnIndex("ItemCode")));
                        map.put(columns[1], cursor.getString(cursor.getColumnIndex("ItemDescription")));
                        // The quantity is read with getString, so the map holds text, not a
                        // number.
                        map.put(columns[2], cursor.getString(cursor.getColumnIndex("ItemQuantity")));
                        orderItemData.add(map);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed once all rows are copied, before the adapter is created.
                cursor.close();
                DetailsAdapter adapter = new DetailsAdapter(UnbilledSkusCountReport.this);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            AppHelper.logError("loadbillsreport", e, getClass().getSimpleName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }


    @Override
    public final void onDestroy() {
        //remove activity while destroying
        AppUtils.removeLoadedActivity(this,"UnbilledSkusCountReport - onDestroy");
        super.onDestroy();
    }
}
