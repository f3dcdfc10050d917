/*
 * Shows a configurable header of customer sales figures and lets the user leave backward or
 * forward. onCreate builds the ReceiptPrinter helper. loadHeader then reads the customer details
 * from the launching intent. Only when a customization form exists for this screen's header does
 * the helper build the field views, which loadDashboardHeader then fills. Each field's columnName
 * is a colon-separated list of codes; each code yields one piece of text, and the pieces are
 * joined with the field's separator. Back (key or onBackPressed) returns RESULT_CANCELED, while
 * swipe left and the next item return RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsHelper;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.StartupLoader;
import app.data.UiConfigRepository;

import app.model2.FormField;

import app.printer.ReceiptPrinter;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;

public class CustB2BDashboard extends VelmetixBaseActivity {
    /**
     * Built in onCreate before loadHeader, which relies on it to build the fields, format values
     * and turn separators into text.
     */
    public ReceiptPrinter headerHelper;
    /**
     * Stays null unless a customization form exists; then it holds the FormField list that
     * loadDashboardHeader fills.
     */
    public ArrayList headerFields;
    /**
     * Read from the launching intent; code 31 reads its memo.
     */
    public CustomerDetails customerDetails;

    @Override
    public final void onBackPressed() {
        this.setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onSwipeLeft() {
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns true, the screen closes before the layout is set.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_cust_b2b_dashboard);

        try {
            headerHelper = new ReceiptPrinter(this, 2);

            setupToolbars(
                    true,
                    false,
                    true,
                    false,
                    false,
                    new int[]{R.id.item_next},
                    new int[]{},
                    getString(R.string.TitleText_CustB2BDashboard)
            );

            loadHeader();
            AppHelper.writeLogWithLevel(2, "CustB2BDashboard - OnCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustB2BDashboard - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated back events are not filtered; each one finishes with RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppHelper.writeLogWithLevel(2, "KEYCODE_BACK", getClass().getSimpleName(), "NAV");
            this.setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return false;
    }

    // Toolbar menu handling
    @Override
    public final boolean onMenuItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.item_next) {
            AppHelper.writeLogWithLevel(2, "btnNext", getClass().getSimpleName(), "NAV");
            this.setResult(RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    public final void loadHeader() {
        try {
            Intent intent = getIntent();
            customerDetails = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");

            //CheckHeader Customization Details
            UiConfigRepository uiConfigRepository = new UiConfigRepository(this);
            long formKey = uiConfigRepository.hasCustomizationDetails("CUST_B2B_DASHBOARD", "CUST_B2B_DASHBOARD_HEADER");
            // A key of 0 or less means no customization, so the header stays empty and
            // headerFields stays null.
            if (formKey > 0) {
                LinearLayout layoutCustomData = findViewById(R.id.llCustomHeader);
                headerFields = headerHelper.loadCustomizedData(this,layoutCustomData,"CUST_B2B_DASHBOARD","CUST_B2B_DASHBOARD_HEADER",1);
                loadDashboardHeader();
            }
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    public final void loadDashboardHeader() {
        try{
            // Fetched once for all fields; codes 0 and 29 reuse it.
            double invoiceCount = CustomerSaleInfo.getBillCount(CustomerData.customerId,this);
            for (FormField field : (ArrayList<FormField>) headerFields) {
                String codes = field.columnName;
                String fieldValue = "";
                String tokenValue;
                int code;
                // A null or empty columnName shows the field's stored value as it is.
                if (codes != null && !codes.equals("")){
                    String[] tokens = codes.split(":");
                    // code is reset once per field, not per token, so a token that fails to parse
                    // keeps the previous token's code (0 for the first) and is rendered as that
                    // code again.
                    code = 0;
                    int i=0;
                    for (String token : tokens) {
                        try {
                            code = Integer.parseInt(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tokenValue = "";
                        // Codes not listed leave tokenValue empty, so they add nothing to the
                        // field.
                        switch (code) {
                            case 0://Text
                                if (field.dbTableName.equalsIgnoreCase("RETAILERINFO")){
                                    if (CustomerData.isRetailerCustomer)
                                        tokenValue = getString(R.string.Msg_Yes);
                                    else tokenValue = getString(R.string.Msg_No);
                                }else if(field.dbTableName.equalsIgnoreCase("XDSALESHEADER")){
                                    // Example: an invoice count of 8.0 shows as "8".
                                    tokenValue = String.valueOf((int)invoiceCount);
                                }else tokenValue = field.value;

                                // A null or empty result falls back to the field's stored value.
                                if (tokenValue == null || tokenValue.equalsIgnoreCase(""))tokenValue = field.value;
                                break;
                            case 31:
                                if (CustomerData.isRetailerCustomer)
                                    tokenValue = getString(R.string.LblText_NA);
                                else{
                                    // customerDetails comes from the intent; if it is missing,
                                    // this throws and the outer catch stops filling every
                                    // remaining field.
                                    if (customerDetails.memo != null && !customerDetails.memo.isEmpty())
                                        tokenValue = getString(R.string.Msg_Yes);
                                    else  tokenValue = getString(R.string.Msg_No);
                                }
                                break;
                            case 27://Month To Date Sales
                                double mtdSales = CustomerSaleInfo.getActualMtdSales(CustomerData.customerId,this);
                                tokenValue = AppUtils.formatDouble(mtdSales, StartupLoader.version);
                                break;
                            case 29://Avg Skus
                                // Example: 40 lines over 8 invoices gives 5.0 before formatting;
                                // with no invoices it shows "0" and skips the division.
                                if(invoiceCount > 0){
                                    double lineCount = CustomerSaleInfo.getLinesCount(this, CustomerData.customerId);
                                    double avgSku = lineCount/ invoiceCount ;
                                    tokenValue = AppUtils.formatDouble(avgSku, StartupLoader.version);
                                }else  tokenValue = "0";
                                break;
                            case 32://Last Bill Date
                                String dateStr = CustomerSaleInfo.getLastBillDate(this,CustomerData.customerId);
                                tokenValue = dateStr;
                                break;
                        }
                        if (tokenValue == null) tokenValue = "";
                        // Fields of kind 5 keep the raw text; the helper formats the others.
                        if (!tokenValue.equals("") && field.kind != 5)
                            tokenValue = headerHelper.formatFieldValue(field, tokenValue);

                        // Example: codes "27:29" yielding A and B give A, then the separator, then
                        // B; an empty piece adds no separator.
                        if (!fieldValue.equals("") && !tokenValue.equals("")) {
                            fieldValue += headerHelper.toDelimiter(field.separator);
                        }
                        fieldValue += tokenValue;
                        i++;
                    }
                } else {
                    //Static Text
                    fieldValue = field.value;
                }
                // An empty result hides the view; otherwise only type 0 views, treated as
                // TextViews, receive the text, and other types are left unchanged.
                if (fieldValue.equals(""))field.view.setVisibility(View.GONE);
                else if (field.type == 0) ((TextView) field.view).setText(fieldValue);
            }

        } catch (Exception ex) {
            AppHelper.logException("loadDashboardHeader", ex, this.getClass().getSimpleName());
        }
    }

}
