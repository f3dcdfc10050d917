/*
 * Fills ProductInfo's row list from a product query, handles the OTP response held by a
 * LoginWithOTPActivity, or fills the WarehouseStock filter spinners and stock list. The product
 * job reads each cursor row into a map, picking description columns by language and pricing by
 * LocationSettings flags. It then passes this task to DeferredTaskRunnable through the handler if
 * rows exist, or to SummaryLoader on the UI thread if none do. The OTP job turns the JSON
 * status_id into a message and either starts the resend timer or re-enables resending.
 */
package app.ui2;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.PromotionQuery;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.report.PrintDataQuery;
import app.listeners.DeferredTaskRunnable;
import app.listeners.SummaryLoader;
import app.ui3.FutureCallback;
import app.ui3.ImageClickHandler;
import app.ui3.WarehouseStockAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Runs one of three jobs picked by mode, and target is cast to match it: 0 expects a ProductInfo,
 * 1 an OtpResponseTask whose owner is a LoginWithOTPActivity, and any other value a FutureCallback
 * whose target is a WarehouseStock. A mismatched target throws ClassCastException.
 */
public final class DispatchTask implements Runnable {
    public final int mode;

    public final Object target;

    public DispatchTask(Object target, int mode){
        this.mode = mode;
        this.target = target;
    }

@Override
public final void run(){
// Holds either the short description or the item code of the current row, depending on
// ShortDescriptionMode; it is stored under the ItemCode key.
Object obj;
    switch(mode){
    case 0:
        ProductInfo productInfo=(ProductInfo)target;
        PromotionQuery promotionQuery=productInfo.productDbHelper;
        // Stays null when the query throws, and in that case row building below is skipped.
        Cursor cursor=null;
        try{
            // Only active base-unit rows with ItemTypeCode 1 are selected, and the left outer join
            // keeps products that have no image row, with null image columns. The trailing space
            // lets the order clause be appended directly.
            String query="SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') "
                    +"AS ItemDescription ,COALESCE(P.ItemDescriptionA, '') AS ItemDescriptionA, P.CategoryCode1, "
                    +"P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, "
                    +"P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, "
                    +"P.DefaultDebitPrice, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL,  "
                    +"COALESCE(P.SequenceNumber,'') AS SequenceNumber , COALESCE(P.HierarchyCode, '') AS HierarchyCode, "
                    +"P.ShortDescription, P.TaxID "+"FROM RtProduct AS P  LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = "
                    +"PI.ItemCode WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND P.ItemTypeCode = 1 ";
            query=query.concat(DbCommon.getOrderByClause());
            cursor=(((VelmetixPreSalesMain)promotionQuery.app).database.rawQuery(query));
        }catch(Exception Ex){
            AppHelper.logException("getProductList",Ex,PromotionQuery.class.getSimpleName());
        }

        // The cursor is stored on the activity before the null check, and the loop below reads it
        // back through productInfo.cursor.
        productInfo.cursor=cursor;
        if(cursor!=null){
            ArrayList arrayList=productInfo.hierarchyRows;
            // Cleared first so that running this job again does not add each product twice.
            arrayList.clear();
            try{
                String descriptionColumn="ItemDescription",alternateColumn="ItemDescriptionA";
                String language=AppHelper.language;
                // When a language other than the English label is set, the two columns swap, so
                // the displayed ItemDescription comes from ItemDescriptionA and the
                // ItemDescription column becomes the fallback.
                if(language!=null&&language.length()!=0&&!AppHelper.language.equalsIgnoreCase(productInfo.getString(R.string.LblText_English))){
                    alternateColumn="ItemDescription";
                    descriptionColumn="ItemDescriptionA";
                }
                if(productInfo.cursor.moveToFirst()){
                    do{
                        // A new map for each row; the itemMap field is left holding the last row's
                        // map.
                        productInfo.itemMap=new HashMap<String, String>();
                        if(productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow(alternateColumn))!=null){
                            productInfo.itemMap.put("ItemDescriptionA",productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow(alternateColumn)));
                        }else{
                            productInfo.itemMap.put("ItemDescriptionA","");
                        }
                        // A null or empty primary description falls back to the alternate value
                        // already stored, which is never null, so ItemDescription is at least "".
                        if(productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow(descriptionColumn))==null||productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow(descriptionColumn)).length()==0){
                            productInfo.itemMap.put("ItemDescription",(String)productInfo.itemMap.get("ItemDescriptionA"));
                        }else{
                            productInfo.itemMap.put("ItemDescription",productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow(descriptionColumn)));
                        }
                        if(LocationSettings.ShortDescriptionMode==1){
                            obj=productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("ShortDescription"));
                        }else{
                            obj=productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("ItemCode"));
                        }
                        productInfo.itemMap.put("ItemCode",(String)obj);
                        // The column name is built from the configured level; for example,
                        // HierarchyLevelOne 3 reads CategoryCode3. A level outside 1 to 9 names no
                        // selected column, and getColumnIndexOrThrow throws. The catch below then
                        // stops the loop, keeping only the rows already added.
                        productInfo.itemMap.put("CategoryCode1",AppUtils.quoteNullableString(productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("CategoryCode"+LocationSettings.HierarchyLevelOne))));
                        productInfo.itemMap.put("CategoryCode2",AppUtils.quoteNullableString(productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("CategoryCode"+LocationSettings.HierarchyLevelTwo))));
                        productInfo.itemMap.put("HierarchyID1",AppUtils.quoteNullableString(productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("HierarchyID1"))));
                        productInfo.itemMap.put("HierarchyID2",AppUtils.quoteNullableString(productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("HierarchyID2"))));
                        productInfo.itemMap.put("HierarchyCode",AppUtils.quoteNullableString(productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("HierarchyCode"))));
                        productInfo.itemMap.put("UnitsOfMeasure",productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("UnitsOfMeasure")));
                        if(LocationSettings.PromoCouponMode==1){
                            // price shown including tax
                            Double defaultDebitPrice=(productInfo.cursor.getDouble(productInfo.cursor.getColumnIndexOrThrow("DefaultDebitPrice")));
                            PrintDataQuery printDataQuery=productInfo.productCache;
                            // getTaxPercentage gives a percentage, so dividing by 100 makes a
                            // rate. A price of 100 with tax 5 becomes 100 + 100 × 0.05 = 105
                            // before rounding with StartupLoader.version.
                            double taxPerc=printDataQuery.getTaxPercentage(productInfo.cursor.getInt(productInfo.cursor.getColumnIndexOrThrow("TaxID")))/100.0;
                            defaultDebitPrice=defaultDebitPrice+defaultDebitPrice*taxPerc;
                            productInfo.itemMap.put("DefaultDebitPrice",
                                    String.valueOf(AppUtils.roundDecimal(defaultDebitPrice,StartupLoader.version)));
                        }else{
                            productInfo.itemMap.put("DefaultDebitPrice",
                                    String.valueOf(AppUtils.roundDecimal(productInfo.cursor.getDouble(productInfo.cursor.getColumnIndexOrThrow("DefaultDebitPrice")),StartupLoader.version)));
                        }

                        productInfo.itemMap.put("Thumbnail_ProductImageURL",productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL")));
                        productInfo.itemMap.put("ProductImageURL",productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("ProductImageURL")));
                        productInfo.itemMap.put("ModifiedDateTime",productInfo.cursor.getString(productInfo.cursor.getColumnIndexOrThrow("ModifiedDateTime")));
                        arrayList.add(productInfo.itemMap);
                    }while(productInfo.cursor.moveToNext());
                }
            }catch(Exception Ex2){
                AppHelper.logException("loadListView",Ex2,productInfo.getClass().getSimpleName());
            }finally{
                // Closes the cursor on both the normal and the exception path.
                productInfo.cursor.close();
            }
        }
        try{
            ArrayList arrayList2=productInfo.hierarchyRows;
            if(arrayList2!=null&&arrayList2.size()>0){
                // Both follow-up runnables receive this task and mode 1; a null or empty list
                // takes the SummaryLoader path.
                productInfo.handler.post(new DeferredTaskRunnable(this,1));
            }else{
                productInfo.runOnUiThread(new SummaryLoader(this,1));
            }
        }catch(Exception Ex3){
            AppHelper.logException("onCreate - run",Ex3,DispatchTask.class.getSimpleName());
        }
        return;
        case 1:
        // target's own target field holds the activity whose response is handled here.
        LoginWithOTPActivity loginWithOtpActivity=(LoginWithOTPActivity)((NormsCategoryTask)target).target;
        try{
            // The raw server response is read from the otpPhoneNumber field.
            String response=loginWithOtpActivity.otpPhoneNumber;
            // A substring check for status_id rejects null, empty and unrelated responses before
            // any JSON parsing.
            if(response==null||response.isEmpty()||!loginWithOtpActivity.otpPhoneNumber.contains("status_id")){
                MessageBuilder.create(loginWithOtpActivity,1,2,
                        loginWithOtpActivity.getString(R.string.TextMsg_Unknown_Error_Occured)).show();
                LoginWithOTPActivity.resetResendButton(loginWithOtpActivity);
                return;
            }
            String responseJson=loginWithOtpActivity.otpPhoneNumber;
            JSONObject jsonObject=new JSONObject(responseJson);
            // optString gives "" when the key is missing, and parseInt("") throws. That exception
            // is reported below as an unknown error and the resend button is reset.
            int statusId=Integer.parseInt(jsonObject.optString("status_id"));
            if(statusId==1){
                // On success, salesman_number is stored as the session id, the resend timer starts
                // and resending is disabled.
                loginWithOtpActivity.otpSessionId=jsonObject.optString("salesman_number");
                MessageBuilder.create(loginWithOtpActivity,1,4,
                        loginWithOtpActivity.getString(R.string.TextMsg_OtpGenerate_Success)).show();
                try{
                    new OtpResendTimer(loginWithOtpActivity).start();
                }catch(Exception Ex2){
                    // A timer failure is only logged, and the resend view is still disabled on the
                    // next line.
                    AppHelper.logException("startTimer",Ex2,"LoginWithOTPActivity");
                }
                loginWithOtpActivity.resendOtpView.setEnabled(false);
            }else if(statusId==5&&!jsonObject.optString("status_code").equalsIgnoreCase("Failure")){
                MessageBuilder.create(loginWithOtpActivity,1,2,
                        loginWithOtpActivity.getString(R.string.TextMsg_ErrorOtpGenerationFailed)).show();
                LoginWithOTPActivity.resetResendButton(loginWithOtpActivity);
            }else if(statusId==12){
                MessageBuilder.create(loginWithOtpActivity,1,2,
                        loginWithOtpActivity.getString(R.string.TextMsg_ErrorInvalidSalesmanCode)).show();
                LoginWithOTPActivity.resetResendButton(loginWithOtpActivity);
            }else if(statusId==131){
                MessageBuilder.create(loginWithOtpActivity,1,2,
                        loginWithOtpActivity.getString(R.string.TextMsg_ErrorMobEmailNotReg)).show();
                LoginWithOTPActivity.resetResendButton(loginWithOtpActivity);
            }else{
                // Any other status_id shows the unknown-error message and makes resend available
                // again.
                MessageBuilder.create(loginWithOtpActivity,1,2,
                        loginWithOtpActivity.getString(R.string.TextMsg_Unknown_Error_Occured)).show();
                LoginWithOTPActivity.resetResendButton(loginWithOtpActivity);
            }
        }catch(Exception Ex){
            // JSON parse errors and number format errors end here and get the same unknown-error
            // handling as a bad response.
            AppHelper.logException("callAPIAuthenticateSalesmanViaOTP-> Handler Exception",Ex,"LoginWithOTPActivity");
            MessageBuilder.create(loginWithOtpActivity,1,2,
                    loginWithOtpActivity.getString(R.string.TextMsg_Unknown_Error_Occured)).show();
            LoginWithOTPActivity.resetResendButton(loginWithOtpActivity);
        }
        return;
        default:
        // Filters are cleared before the filter options are loaded again.
        FiltersActivity.clearFilters();
        WarehouseStock warehouseStock=(WarehouseStock)((FutureCallback)target).target;
        try{
            // hierarchyMode 0 loads category options for two levels; any other value loads
            // hierarchy data instead.
            if(LocationSettings.hierarchyMode==0){
                warehouseStock.loadCategoryFilterOptions(LocationSettings.hierarchyLevelOne);
                warehouseStock.loadCategoryFilterOptions(LocationSettings.hierarchyLevelTwo);
            }else{
                warehouseStock.loadHierarchyData();
            }
            warehouseStock.loadStaticFilterOptions();
        }catch(Exception Ex2){
            // A failure here is only logged, and the stock list adapter is still set below.
            AppHelper.logException("loadAdvanceSpinner",Ex2,warehouseStock.getClass().getSimpleName());
        }
        // The adapter shows the static allItems list, which all WarehouseStock instances share.
        ArrayList arrayList=WarehouseStock.allItems;
        ImageClickHandler clickListener=new ImageClickHandler();
        // The click handler is given this task as its context.
        clickListener.context=this;

        warehouseStock.stockList.setAdapter(new WarehouseStockAdapter(warehouseStock,warehouseStock.displayKeys,arrayList,warehouseStock.columnWeights,
                new int[]{2,3},clickListener));
        TextView textView=warehouseStock.itemCountView;
        if(textView!=null){
            StringBuilder sb=new StringBuilder();
            sb.append(": ");
            sb.append(String.valueOf(arrayList.size()));
            // The count is shown after a colon; for example, 12 items gives ": 12".
            textView.setText(sb.toString());
        }
        Dialog loadingDialog=warehouseStock.loadingDialog;
        // Dismisses the loading dialog only when it exists and is showing.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            warehouseStock.loadingDialog.dismiss();
        }
        return;
    }

}
}
