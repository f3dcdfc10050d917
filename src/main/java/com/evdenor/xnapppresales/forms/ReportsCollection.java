package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RepairDbAdapter;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.StartupLoader;
import app.data.VoidTransactionService;

import app.promo.quota.PromotionUtils;

import app.ui2.ItemLongClickListener2;
import app.ui2.ResetQuotaHandler;
import app.ui2.UiTimerTask;

import app.ui4.BackgroundTask;

import app.ui5.TableRowAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class ReportsCollection extends VelmetixBaseActivity {

	public TextView cashCountView;
    public TextView chequeCountView;
    public TextView totalCountView;
	public TextView mmtCountView;
	public TextView totalView;
	public TextView totalMmtCountView;
    public ListView collectionList;
    public ArrayList collectionRows;
    public LinearLayout mmtLayout;
    public boolean fromRepair;
    public final float[] columnWeights = {7,4,1,2};
    public VoidTransactionService transactionHelper = null;
	public int selectedIndex;
	public int pendingIndex = 0;
    public ProgressDialog pr = null;
    public final int REQUEST_PASSWORD_ACTION = 1;
    public final ResetQuotaHandler listenerHelper = new ResetQuotaHandler(this);
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(AppUtils.markActivityLoaded(this)){
			finish();
			return;
		}
        setContentView(R.layout.reports_colln_layout);
        fromRepair = getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
        collectionList = findViewById(R.id.listView_ReportsColln);
        collectionRows = new ArrayList();
        cashCountView = findViewById(R.id.txt_cashCount);
        chequeCountView = findViewById(R.id.txt_ChequeCount);
		totalCountView = findViewById(R.id.txt_TotalCount);
        transactionHelper=new VoidTransactionService(this);
		mmtCountView = findViewById(R.id.txt_MMTCount);
		totalView = findViewById(R.id.txt_Total);
		mmtLayout = findViewById(R.id.layputMMT);
		totalMmtCountView = findViewById(R.id.txt_TotalCountMMT);
		if(RouteSettings.mmtEnabled == 1)
		{
			mmtLayout.setVisibility(View.VISIBLE);
		}
		else {
			mmtLayout.setVisibility(View.GONE);
			totalView.setVisibility(View.VISIBLE);
			totalCountView.setVisibility(View.VISIBLE);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		loadCollectionReport();
        try {
            collectionList.setOnItemLongClickListener(new ItemLongClickListener2(1, this));
        } catch (Exception e1) {
            AppHelper.logError("setOnClickProperty", e1, getClass().getSimpleName());
        }
    }

    

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "ReportsCollection - onDestroy");
		if (statusBarTimer != null)
			statusBarTimer.cancel();
		super.onDestroy();
	}
    
    public final void loadCollectionReport() {
		try {
			collectionRows.clear();
			HashMap<String,String> hMap;
			double cashAmt = 0;
			double chequeAmt = 0;
			double mmtAmt = 0;
			String collectionRowsKeys[] = {"customerName", "mode", "amount"};
			String customerNameColumnName = "CustomerName";
			String customerNameAlternateColumnName = "CustomerNameA";
			if (AppHelper.language != null && AppHelper.language.length() != 0 &&
					!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				customerNameColumnName = "CustomerNameA";
				customerNameAlternateColumnName = "CustomerName";
			}
			VelmetixPreSalesMain sfaMain = (VelmetixPreSalesMain) getApplicationContext();
			RepairDbAdapter repairDbAdapter = new RepairDbAdapter(this);
			String collectionQuery = "SELECT DISTINCT C.CustomerID, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' WHEN A.TypeCode = 3 THEN 'MMT' WHEN A.TypeCode = 4 THEN 'MQR' WHEN A.TypeCode = 7 THEN 'QR Payment' END AS Mode, A.Amount, B.DocumentNumber AS DocumentNumber, B.TransactionKey AS TransactionKey,B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator AS TransmitIndicator FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey LEFT JOIN RtARDetail AS AR ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey INNER JOIN RtCustomer AS C ON B.CustomerID = C.CustomerID WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 ORDER BY B.VisitKey";
			Cursor inResultSet;
			try {
				// When called from repair, read from the repair database
				if (fromRepair) {
					repairDbAdapter.openDatabase();
					inResultSet = repairDbAdapter.getRecordsWithRawQuery(collectionQuery);
				} else {
					inResultSet = sfaMain.database.rawQuery(collectionQuery);
				}
			} catch (Exception queryEx) {
				AppHelper.logError("getCollectionReport", queryEx, SalesReportRepository.class.getSimpleName());
				inResultSet = null;
			}

	        if (null != inResultSet) {
	            if(inResultSet.moveToFirst()){
	                do {
						hMap = new HashMap();
						String customerName = inResultSet.getString(inResultSet.getColumnIndex(customerNameColumnName));
						if (customerName == null || customerName.length() == 0) {
							customerName = inResultSet.getString(inResultSet.getColumnIndex(customerNameAlternateColumnName));
						}
	                    String Mode = inResultSet.getString(inResultSet.getColumnIndex("Mode"));
	                    String amount = AppUtils.formatDouble(inResultSet.getDouble(inResultSet.getColumnIndex("Amount")), StartupLoader.version);
						if(Mode!=null) {
							hMap.put(collectionRowsKeys[0], customerName);
							hMap.put(collectionRowsKeys[1], Mode);
							hMap.put(collectionRowsKeys[2], amount);
							hMap.put("DocumentNumber", inResultSet.getString(inResultSet.getColumnIndex("DocumentNumber")));
							hMap.put("TransactionKey", inResultSet.getString(inResultSet.getColumnIndex("TransactionKey")));
							hMap.put("DivisionID", inResultSet.getString(inResultSet.getColumnIndex("DivisionID")));
                            hMap.put("LoyaltyPoints", inResultSet.getString(inResultSet.getColumnIndex("LoyaltyPoints")));
                            hMap.put("CustomerID", inResultSet.getString(inResultSet.getColumnIndex("CustomerID")));

								if (Mode.compareToIgnoreCase("Cash") == 0) {
									cashAmt += inResultSet.getDouble(inResultSet.getColumnIndex("Amount"));
								} else if (Mode.compareToIgnoreCase("Chq") == 0) {
									chequeAmt += inResultSet.getDouble(inResultSet.getColumnIndex("Amount"));
								} else if (RouteSettings.mmtEnabled == 1) {
										mmtAmt += inResultSet.getDouble(inResultSet.getColumnIndex("Amount"));
								}
							collectionRows.add(hMap);
						}
	                }while (inResultSet.moveToNext());
	            }
	            inResultSet.close();
	        
	        collectionList.setAdapter(new TableRowAdapter(this,
					R.layout.common_listview,
					collectionRowsKeys,
					collectionRows, columnWeights, 3,-1));
	        cashCountView.setText(":"+AppUtils.formatDouble(cashAmt,StartupLoader.version));
	        chequeCountView.setText(":"+AppUtils.formatDouble(chequeAmt,StartupLoader.version));
			mmtCountView.setText(AppUtils.formatDouble(mmtAmt, StartupLoader.version));
			if(RouteSettings.mmtEnabled == 1){
				totalMmtCountView.setText(AppUtils.formatDouble((cashAmt+chequeAmt+mmtAmt),StartupLoader.version));
			}
			else
				totalCountView.setText(":"+ AppUtils.formatDouble(cashAmt+chequeAmt, StartupLoader.version));
	        }


			if (fromRepair) {
				repairDbAdapter.close3();
			}

	    } catch (Exception ex) {
            AppHelper.logError("loadReportsCollnData", ex, getClass().getSimpleName());
	    }
    }

    private Timer statusBarTimer;

    public void onToggleStatusbar(View v) {
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (statusBarTimer != null)
				statusBarTimer.cancel();
			Timer myTimer = new Timer();
			statusBarTimer = myTimer;
			myTimer.schedule(new UiTimerTask(this,3), AppConstants.statusBarHideDelay);
		} catch (Exception ex) {
            AppHelper.logError("onToggleStatusbar", ex, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDialogAction(int iAlertMsgType) {
		try {
			if(iAlertMsgType==REQUEST_PASSWORD_ACTION){
                pendingIndex = selectedIndex;
				if (RouteSettings.voidPasswordMode == 2) {
					Intent passwordIntent = new Intent(this, DynamicPassword.class);
					passwordIntent.putExtra("PasswordType", 3);
					startActivityForResult(passwordIntent, 9);
				} else{
					deleteVoidTransaction(pendingIndex);
					collectionList.invalidate();
					loadCollectionReport();
				}
			}
		} catch (Exception ignored) {

		}
	}

	// common response for dynamic password activity
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9 && resultCode == RESULT_OK) {
			try {
				deleteVoidTransaction(pendingIndex);
				collectionList.invalidate();
				loadCollectionReport();
			} catch (Exception ex) {
				AppHelper.logError("onActivityResult",ex,getClass().getSimpleName());
			}
		}
	}

    public final void deleteVoidTransaction(int index){
        try{
            if (transactionHelper.processVoidAR(Integer.valueOf(((HashMap<String, String>) collectionRows.get(index)).get("TransactionKey")),
                    Integer.valueOf(((HashMap<String, String>) collectionRows.get(index)).get("DivisionID")),
                    Integer.valueOf(((HashMap<String, String>) collectionRows.get(index)).get("LoyaltyPoints")),
                    Integer.valueOf(((HashMap<String, String>) collectionRows.get(index)).get("CustomerID"))
                    )) {
                // revert the promotion quota here
                PromotionUtils.revertPromotionQuota(this, AppUtils.toInt(((HashMap<String, String>) collectionRows.get(index)).get("TransactionKey")), AppUtils.toInt(((HashMap<String, String>) collectionRows.get(index)).get("CustomerID")));
                transactionHelper.updateVoidIndicator(Integer.valueOf(((HashMap<String, String>) collectionRows.get(index)).get("TransactionKey")));
                // reload quota data
                if (LocationSettings.quotaEnabled == 1) {
                    pr = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                    Thread thread1 = new Thread(new BackgroundTask(this, 1));
                    thread1.start();
                }
                VelmetixPreSalesMain sfaMain = (VelmetixPreSalesMain) getApplicationContext();
                String documentNumber = ((HashMap<String, String>) collectionRows.get(index)).get("DocumentNumber");
                try {
                    String condition = "DocumentNumber = " + AppUtils.quoteNullableString(documentNumber);
                    sfaMain.database.delete(condition, "RtPrintLog");
                } catch (Exception e) {
                    AppHelper.logError("deleteVoidTransactionalDocs", e, getClass().getSimpleName());
                }

            }
        }catch (Exception e){
            AppHelper.logError("deletePreviousData", e, getClass().getSimpleName());
        }
    }

	@Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
    }
	
}
