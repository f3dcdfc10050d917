/*
 * Groups the invoices in CollectionsV2.invoiceList into four age buckets and lists, for each
 * bucket, how many invoices fall in it and their total balance. onCreate runs initialiseViews,
 * createAgingData and loadAgingData in that order. The first allocates summaryTable and agingRows,
 * the second fills the table with formatted strings, and the third turns each table row into a map
 * keyed by column name for TableRowAdapter. If an earlier step fails, the later steps throw and
 * are logged.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.StartupLoader;
import app.model2.OrderLine;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AgingCollectionSummary extends VelmetixBaseActivity {

    /**
     * Holds one HashMap per bucket, keyed by "Aging", "Nos" and "Values".
     */
    public ArrayList agingRows ;
    public ListView agingListView;
    public String summaryTable[][];
    public final float columnWeights[] = { 7, 3, 1, 3 };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return ;
            }
            setContentView(R.layout.aging_collection_summary);

            setupCustomToolbar(null, null, getResources().getString(R.string.LblTitle_AgeingCOllectionSummary));

            initialiseViews();

            createAgingData();

            loadAgingData();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }


    }
    public final void initialiseViews() {

        try{
            agingListView = (ListView) findViewById(R.id.listView_aging);
            agingRows = new ArrayList();
            // Four rows, one per bucket, and three columns: the bucket label, the invoice count
            // and the balance total.
            this.summaryTable = new String[4][3];
        } catch(Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void createAgingData(){
        try{
            OrderLine orderDetail ;

            double ten = 0,twenty = 0,thirty = 0,thirtyPlus = 0;
            int tenRecords = 0,twentyRecords = 0,thirtyRecords = 0,thirtyPlusRecords = 0;

            // Null entries in invoiceList are skipped and counted in no bucket.
            for(int i = 0 ; i < CollectionsV2.invoiceList.size() ; i++) {
                orderDetail = (OrderLine) CollectionsV2.invoiceList.get(i);

                if(orderDetail!=null){
                    // The invoice date gives the age and the balance the amount. Math.abs makes
                    // past and future dates the same distance away fall into the same bucket.
                    int invoiceDays = (int) Math.abs(AppUtils.getDateDifference(orderDetail.invoiceDate));
                    double invoiceAmount = orderDetail.balance;

                    // Days are truncated to an int and are never negative after Math.abs, so the
                    // four ranges cover every value. Example: an invoice 15 days old with a
                    // balance of 200.0 adds 1 to twentyRecords and 200.0 to twenty.
                    if(invoiceDays >= 0 && invoiceDays <= 10){
                        ten = ten + invoiceAmount;
                        tenRecords = tenRecords + 1;
                    }else if(invoiceDays > 10 && invoiceDays <= 20){
                        twenty = twenty + invoiceAmount;
                        twentyRecords = twentyRecords + 1;
                    }else if(invoiceDays > 20 && invoiceDays <= 30){
                        thirty = thirty + invoiceAmount;
                        thirtyRecords = thirtyRecords + 1;
                    }else if(invoiceDays > 30 ){
                        thirtyPlus = thirtyPlus + invoiceAmount;
                        thirtyPlusRecords = thirtyPlusRecords + 1;
                    }
                }

            }
            summaryTable[0][0] = "0-10";
            // Counts go through the same formatDouble call as the totals, with the int widened to
            // a double.
            summaryTable[0][1] = AppUtils.formatDouble(tenRecords, StartupLoader.version);
            summaryTable[0][2] = AppUtils.formatDouble(ten, StartupLoader.version);

            summaryTable[1][0] = "11-20";
            summaryTable[1][1] = AppUtils.formatDouble(twentyRecords , StartupLoader.version);
            summaryTable[1][2] = AppUtils.formatDouble(twenty , StartupLoader.version);

            summaryTable[2][0] = "21-30";
            summaryTable[2][1] = AppUtils.formatDouble(thirtyRecords , StartupLoader.version);
            summaryTable[2][2] = AppUtils.formatDouble(thirty , StartupLoader.version);

            summaryTable[3][0] = "30+";
            summaryTable[3][1] = AppUtils.formatDouble(thirtyPlusRecords , StartupLoader.version);
            summaryTable[3][2] = AppUtils.formatDouble(thirtyPlus , StartupLoader.version);

        } catch(Exception ex) {
            AppHelper.logException("createAgingData", ex, getClass().getSimpleName());
        }
    }

    public final void loadAgingData() {
        try {

            HashMap item;

            int resId = R.layout.common_listview_readonly;
            String[] viewNames = new String[]{ "Aging", "Nos", "Values"};

            // The bound of 4 matches the rows allocated in initialiseViews. The names in viewNames
            // are the same keys the adapter is given.
            for (int i = 0; i < 4; i++) {
                item = new HashMap<>();
                String aging= this.summaryTable[i][0];
                String nos= this.summaryTable[i][1];
                String values= this.summaryTable[i][2];
                item.put(viewNames[0], aging);
                item.put(viewNames[1], nos);
                item.put(viewNames[2], values);
                agingRows.add(item);
            }

            // The row maps, column names and columnWeights are handed to the adapter together,
            // after all four rows have been added.
            TableRowAdapter adap = new TableRowAdapter(this, resId, viewNames, agingRows, columnWeights, 3, -1);
            agingListView.setAdapter(adap);

        } catch (Exception ex) {
            AppHelper.logException("loadAgingData", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AgingCollectionSummary - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume(){
        super.onResume();
        AppUtils.setLanguage(this);
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onBackPressed() {
        finish();
    }
}
