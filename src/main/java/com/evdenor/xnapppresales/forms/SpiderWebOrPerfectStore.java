/*
 * Shows the customer categories for the type code passed in the intent, preselects the one already
 * stored for the customer, and saves the chosen one on confirmation. onCreate runs the
 * loaded-activity check, sets the layout and calls initialize. initialize picks a filtered or
 * typed category cursor and hands it to populateList, which builds the rows and the adapter. For
 * type code 6, the enrollment state in CustomerSaleInfo chooses between a message and the Survey
 * screen, and a return from the survey closes this screen with RESULT_OK. onDialogAction inserts
 * or updates the customer record on confirm and only closes the screen on back.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.CustomerData;
import app.data.CustomerEditor;
import app.data.CustomerSaleInfo;
import app.data.RouteControlRepository;
import app.data.SurveyRepository;

import app.print.DbCommon;

import app.ui2.ItemClickHandler5;

import app.ui5.TableRowAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SpiderWebOrPerfectStore extends VelmetixBaseActivity {

    /**
     * Rows built by populateList, one map per cursor row keyed by columnKeys, and handed to the
     * adapter set on listView.
     */
    public ArrayList<HashMap<String, String>> items;
    public ListView listView;
    /**
     * Category number saved by onDialogAction; populateList sets it from the customer's stored
     * code for typeCode, where 0 means none is stored.
     */
    public int selectedNumber = 0;
    public int typeCode = 0;
    /**
     * Row map keys in cursor column order: description, code, type and number. populateList also
     * looks up "Number" by literal, so renaming it here breaks the preselection.
     */
    public final String[] columnKeys = new String[]{"Desc", "Code", "Type", "Number"};
    public final float[] columnWeights = new float[]{3f, 3f};
    /**
     * Adapter position to highlight, or -1 for none; only populateList changes it.
     */
    public int selectedIndex = -1;
    /**
     * Button ids compared with the value given to onDialogAction; ACTION_BACK is the id passed to
     * the back-key dialog.
     */
    public final int ACTION_CONFIRM = 1;
    public final int ACTION_BACK = 2;


    public final void initialize() {
        try {
            items = new ArrayList<>();
            listView = findViewById(R.id.listView_NoSales);
            int customerId = getIntent().getIntExtra("CustomerId", 0);
            // Defaults to 0 when the extra is missing, which matches neither title branch, so no
            // toolbar is set up.
            typeCode = getIntent().getIntExtra("TypeCode", 0);

            if (typeCode == 6) {
                setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_PerfectStore));
            } else if (typeCode == 4) {
                setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_SpiderWeb));
            }
            TextView txtCustomerName = findViewById(R.id.txtCustomerName);
            txtCustomerName.setText(CustomerData.customerName);

            // Only the value from the last row of the filter cursor survives the loop, because
            // each row overwrites the one before.
            Cursor cursor = DbCommon.getCategoryFilterCursor(this);
            String categoryCode4Filter = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        categoryCode4Filter = cursor.getString(cursor.getColumnIndex("CategoryCode4Filter"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // A non-empty filter wins over the type code, and each comma becomes
            // quote-comma-quote, so for example "A,B" becomes "A','B".
            if(categoryCode4Filter !=null && categoryCode4Filter.length()>0){

                String newValue=categoryCode4Filter.replace(",","','");
                cursor = DbCommon.getCustomerCategoryDetails(this, newValue);

            }else{
                cursor = DbCommon.getCustomerCategoriesForType(this, typeCode, 0);
            }
            populateList(cursor);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    public final void populateList(Cursor cursor) {
        String[] keys = columnKeys;

        try {
            // An empty cursor leaves items empty, but the adapter and click listener are still
            // installed.
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> row = new HashMap<>();
                    row.put(keys[0], cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                    row.put(keys[1], cursor.getString(cursor.getColumnIndex("CategoryCode")));
                    row.put(keys[2], cursor.getString(cursor.getColumnIndex("CategoryType")));
                    row.put(keys[3], cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                    items.add(row);
                } while (cursor.moveToNext());
            }

            CustomerEditor customerEditor = new CustomerEditor(this);
            // The match is by string: a stored code of 12 is compared as "12" against each row's
            // "Number" value, and the first matching row wins.
            selectedNumber = customerEditor.getCategoryCode(typeCode);
            if (selectedNumber != 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).get("Number").equals(String.valueOf(selectedNumber))) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                selectedIndex = -1;
            }

            // The adapter gets the four keys, the two weights, the key count minus one (3) and the
            // index to preselect.
            listView.setAdapter(new TableRowAdapter(SpiderWebOrPerfectStore.this, R.layout.common_listview, columnKeys, items, columnWeights, columnKeys.length - 1, selectedIndex));
            listView.setOnItemClickListener(new ItemClickHandler5(1, SpiderWebOrPerfectStore.this));
        } catch (Exception ex) {
            AppHelper.logException("loadItemsSpinnerData", ex, getClass().getSimpleName());
        } finally {
            // populateList owns the cursor it is given and closes it on every path, including
            // after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the application context rather than the activity; any failure only prints its stack
     * trace.
     */
    public final void showMessage(String message) {

        try {
            MessageBuilder.create(this.getApplicationContext(), 1, 1, message).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Confirm saves selectedNumber for the current customer and typeCode, then returns RESULT_OK,
     * shows the success message and closes the screen. Any id other than the two actions does
     * nothing.
     */
    @Override
    public final void onDialogAction(int buttonId) {
        if (buttonId == ACTION_CONFIRM) {

            CustomerEditor customerEditor = new CustomerEditor(this);
            int categoryCode = selectedNumber;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                // A value of 0 means no existing record and picks the insert statement below. For
                // example, a cstId of 57 runs the update with ?CstID set to "57".
                int cstId = customerEditor.getExistingCustomerId();
                // Keys are placeholder names with their question mark escaped by a backslash, and
                // the LinkedHashMap keeps them in insertion order.
                params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                params.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
                params.put("\\?CustomerName", AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.customerName));
                params.put("\\?CustomerCode", AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.customerCode));
                params.put("\\?CategoryCode", Integer.toString(categoryCode));
                params.put("\\?CstID", Integer.toString(cstId));
                params.put("\\?TypeCode", Integer.toString(typeCode));
                VelmetixPreSalesMain main = customerEditor.app;
                // A failed insert or update is logged and the screen stays open, so the result,
                // success message and finish below do not run.
                try {
                    // No existing record for this customer: insert, otherwise update
                    if (cstId == 0) {
                        main.database.execute("clsAddEditCustomer_InsertNewCustomerByTypeCode", params);
                    } else {
                        main.database.execute("clsAddEditCustomer_UpdateNewCustomerByTypeCode", params);
                    }
                } catch (Exception ex) {
                    AppHelper.logException("UpdateNewCustomer", ex, CustomerEditor.class.getSimpleName());
                    return;
                }
            } catch (Exception ex) {
                AppHelper.logException("UpdateNewCustomer", ex, CustomerEditor.class.getSimpleName());
            } finally {
                // Clearing runs on every path, including the early return from the inner catch.
                params.clear();
            }
            setResult(RESULT_OK, new Intent());
            MessageBuilder.create(this, 1, 4, getString(R.string.Msg_EnrollmentSuccess)).show();
            finish();
        } else if (buttonId == ACTION_BACK) {
            finish();
        }
    }

    /**
     * Request code 1 is the one used when onCreate launches the survey. Whatever result code comes
     * back, this screen ends with RESULT_OK.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            try {
                setResult(RESULT_OK, new Intent());
                finish();
            } catch (Exception ex) {
                AppHelper.logException("onActivityResult", ex, getClass().getSimpleName());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {
            // When this returns true, the screen closes at once without loading its layout;
            // onDestroy later calls removeLoadedActivity for the same activity.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.no_sales);
            initialize();
            // Reads the same extra as typeCode. If the intent has no extras, this throws and the
            // outer catch logs it.
            if (getIntent().getExtras().getInt("TypeCode", 0) == 6) {
                if (1 == CustomerSaleInfo.perfectStoreEnrollEligible) {
                    // Enrollment status 1, 2 and 3 each only show a message, 0 starts the survey,
                    // and any other value does nothing.
                    if (CustomerSaleInfo.perfectStoreEnrollStatus == 1) {
                        showMessage(this.getString(R.string.Msg_AlreadyEnrollerd));
                    } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 0) {
                        SurveyRepository surveyRepository = new SurveyRepository(this);
                        int surveyId = surveyRepository.getSurveyId(6);
                        Intent intent = new Intent(this, Survey.class);
                        intent.putExtra("surveyId", surveyId);
                        intent.putExtra("callingClass", "PerfectStore");
                        // The boolean from getSurveyStatus is passed as is under the extra key
                        // "false".
                        if (surveyRepository.getSurveyStatus(surveyId))
                            intent.putExtra("false", true);
                        else
                            intent.putExtra("false", false);
                        // Request code 1 routes the survey's return to onActivityResult.
                        CommonMethods.startPendingIntent(this, intent, 1);
                    } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 2) {
                        showMessage(this.getString(R.string.Msg_Approved));
                    } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 3) {
                        showMessage(this.getString(R.string.Msg_Rejected));
                    }

                } else {
                    showMessage(this.getString(R.string.Msg_NotEligible));
                }

            }
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "SpiderWebOrPerfectStore - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        try {

            // Only the first press opens the confirmation dialog and consumes the event. Repeated
            // presses fall through and return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack), ACTION_BACK, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("onKeyDown", ex, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Sets RESULT_CANCELED, unlike the confirm and survey paths, which return RESULT_OK.
     */
    @Override
    public final void onBackRequested() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The class name is passed as both the screen name and the class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
    }
}
