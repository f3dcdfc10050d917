/*
 * Runs the screen for adding a new customer or editing an existing one. The CustomerStatus intent
 * extra picks the mode: 0 adds a customer, and 1 and 2 edit one that is found in
 * CustomerSelectionBase.allCustomers by its CustomerId. initialize first loads lookup lists from
 * the database, then fills the form from the chosen customer. Those lists cover outlet types, sub
 * types, categories 1, 2, 3 and 5, and area types, plus a fixed Yes/No list. Each picker button
 * shows a description, and saving maps that text back to a code through the same list. btnDone
 * validates the form and may start a GPS capture. Otherwise it saves through CustomerEditor,
 * mirrors the values into the shared customer list, then either finishes with RESULT_OK or opens
 * the ship-to address list.
 */
package com.evdenor.xnapppresales.forms;
import app.util4.MessageBuilder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.CustomerEditor;
import app.data.CustomerVisitHelper;
import app.data.DialogClickListener;
import app.data.LocationSettings;

import app.devicereport.DialogCancelHandler;

import app.print.DbCommon;
import app.print.StringHelper;


import app.ui2.CategoryPickerClickListener;
import app.ui2.ChoiceClickListener;
import app.ui2.ChoiceClickListener2;
import app.ui2.ChoiceDialogClickListener;
import app.ui2.ChoiceDialogListener;
import app.ui2.DateSetHandler;
import app.ui2.DelayedUiTask;
import app.ui2.DialogButtonListener;
import app.ui2.DialogClickListener3;
import app.ui2.DialogClickListener4;
import app.ui2.DialogDismissListener;
import app.ui2.DialogOptionListener;
import app.ui2.DismissClickListener;
import app.ui2.OrderChangeListener;
import app.ui2.SubTypeSelectListener;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.LocationTracker;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class CustomerAddEdit extends VelmetixBaseActivity {

    /**
     * Created once in initialize. saveCustomerData fills it from the form before calling its add
     * or update method, and initialize reads its database handle for the hierarchy size lookup.
     */
    public CustomerEditor customerRecord = null;

    public AlertDialog developerOptionDialog;
    /**
     * Bound in initialize. Several fields are loaded from and saved to customer properties with
     * unrelated names; populateForm and updateCustomerDetails use the same mapping.
     */
    public EditText nameField, addressField, address2Field, cityField, stateField,
            zipField, emailField, contactNameField, phoneField, faxField, address4Field, dobField, ownerIdField;

    /**
     * Rows are String arrays whose layout depends on the list. olTypeList and subTypeList rows are
     * {name, Parent_Hierarchy, Hierarchy_Code}. Category rows are {CategoryNumber,
     * CategoryDescription}. Area type rows are {ListIDCode, Description}. Conditional discount
     * rows are {"1","Yes"} and {"0","No"}.
     */
    public ArrayList<String[]> olTypeList, subTypeList, category1List, category2List, category3List, category5List, conditionalDiscountList, areaTypeList;
    /**
     * The button text is the only record of a picker choice. Saving finds the matching row by this
     * text, so a label that matches no row leaves the target field unchanged.
     */
    public Button shipAddressButton, subTypeButton, olTypeButton, category1Button, category2Button, category3Button, category5Button, conditionalDiscountButton, areaTypeButton;
    /**
     * shipAddressId holds the district id, either loaded from the customer's zipCode or returned
     * by DistrictSelection. When filterValue is non-empty, it limits the sub type query in
     * loadSubTypes. pendingValue is copied into the record's dateOfBirth on save.
     */
    public String pendingValue, shipAddressId = "", filterValue = "";
    /**
     * customerStatus selects the save path: 0 calls addCustomer, 1 calls updateNewCustomer and 2
     * calls updateExistingCustomer. customerPosition is the index into allCustomers, or -1 if it
     * is unknown. The month is zero-based, as Calendar and DatePickerDialog expect.
     */
    public int customerStatus, customerPosition, selectedYear, selectedMonth, selectedDay;
    public CustomerDetails newCustomer, selectedCustomer;
    /**
     * The sub type dialog in btnSpinnerClick opens only while subTypeEnabled is true.
     * customerSaved becomes true after an add, so btnDone will not add the same customer twice.
     */
    public boolean subTypeEnabled = false, customerSaved = false;

    /**
     * btnGPSCapture creates these three objects for each capture it starts.
     */
    public LocationTracker gpsHelper;
    public Timer gpsTimer;
    public ProgressDialog gpsProgressDialog;
    /**
     * btnDone checks latitude and longitude for zero. geoCodeX and geoCodeY are strings, and
     * validateForm treats "0" as not yet captured.
     */
    public double latitude, longitude;
    public String geoCodeX = "0", geoCodeY = "0";
    public static final int INITIAL_VALUE = 0;

    public final OrderChangeListener dismissListener = new OrderChangeListener(0, this);

    /**
     * Given to the DatePickerDialog that onCreateDialog builds for dialog id 0.
     */
    public final DateSetHandler dateSetListener = new DateSetHandler(2, this);

    /**
     * Sets the app language before super.onCreate and before the layout is inflated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        // When markActivityLoaded returns true, the activity finishes at once, before any layout
        // or state is set up.
        if (AppUtils.markActivityLoaded(this)) {
            this.finish();
            return;
        }

        setContentView(R.layout.customer_add_edit);
        try {
            Intent editCustomer = getIntent();

            // A missing extra gives 0, which is the add mode.
            customerStatus = editCustomer.getIntExtra("CustomerStatus", 0);

            // Only modes 1 and 2 set up a toolbar here, with an edit or add title; mode 0 sets
            // none up in this method.
            if (customerStatus == 2) {
                // Menu item id 109 is the GPS capture action that onMenuItemSelected checks for.
                super.setupToolbars(true, false, true, false, false, new int[] {109, R.id.item_next},
                        null, getString(R.string.TitleText_EditExistingCustomer));
            } else if (customerStatus == 1) {
                super.setupToolbars(true, false, true, false, false, new int[] {109, R.id.item_next},
                        null, getString(R.string.TitleText_AddNewCustomer));
            }

            // Stays -1 until initialize finds the customer in the shared list.
            customerPosition = -1;
            Intent result = new Intent();
            // Leaving without a save reports RESULT_CANCELED. The save paths and the ship-to
            // return replace this with RESULT_OK.
            setResult(RESULT_CANCELED, result);
            initialize();
        } catch(Exception e) {
            StringHelper.logCustomerAddEditError(this, "onCreate", e);
        }
    }

    /**
     * The lookup lists must be loaded before populateForm runs, because it converts the customer's
     * stored codes into button labels by searching those lists.
     */
    public final void initialize() {
        try {
            customerRecord = new CustomerEditor(this);

            // These three values are all the modes this class handles, so the row is hidden in
            // each of them.
            if (customerStatus == 0
                    || customerStatus == 1
                    || customerStatus == 2) {
                TableRow tableRow1 = (TableRow) findViewById(R.id.tableRow1);
                tableRow1.setVisibility(View.GONE);
            }

            // The date picker defaults to today until showDatePicker parses a date from the DOB
            // field.
            Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

            nameField = (EditText) findViewById(R.id.etNameTxtData);
            ownerIdField = (EditText) findViewById(R.id.etOwnerIdTxtData);
            subTypeButton = (Button) findViewById(R.id.btnSubtypeTxtData);
            olTypeButton = (Button) findViewById(R.id.btnOLtypeTxtData);
            addressField = (EditText) findViewById(R.id.etAddressTxtData);
            address2Field = (EditText) findViewById(R.id.etAddressTxtData2);
            shipAddressButton = (Button) findViewById(R.id.btnAddressTxtData3);
            category1Button = (Button) findViewById(R.id.btnCategory1);
            category2Button = (Button) findViewById(R.id.btnCategory2);
            category3Button = (Button) findViewById(R.id.btnCategory3);
            category5Button = (Button) findViewById(R.id.btnCategory5);
            conditionalDiscountButton = (Button) findViewById(R.id.btnConditionalDiscount);
            areaTypeButton = (Button) findViewById(R.id.btnAreaTypeTxtData);
            cityField = (EditText) findViewById(R.id.etCityTxtData);
            stateField = (EditText) findViewById(R.id.etStateTxtData);
            zipField = (EditText) findViewById(R.id.etZipTxtData);
            emailField = (EditText) findViewById(R.id.etEmailTxtData);
            contactNameField = (EditText) findViewById(R.id.etContactNameTxtData);
            phoneField = (EditText) findViewById(R.id.etPhTxtData);
            faxField = (EditText) findViewById(R.id.etFaxTxtData);

            dobField = (EditText) findViewById(R.id.etDOBTxtData);
            address4Field = (EditText) findViewById(R.id.etAddress4TxtData);

            TextView txtCategory1Label = (TextView) findViewById(R.id.textCategory1);
            TextView txtCategory2Label = (TextView) findViewById(R.id.textCategory2);
            TextView txtCategory3Label = (TextView) findViewById(R.id.textCategory3);
            TextView txtCategory5Label = (TextView) findViewById(R.id.textCategory5);

            // The captions come from LocationSettings, so they follow the configured category
            // names.
            txtCategory1Label.setText(LocationSettings.category1Label);
            txtCategory2Label.setText(LocationSettings.category2Label);
            txtCategory3Label.setText(LocationSettings.category3Label);
            txtCategory5Label.setText(LocationSettings.category5Label);

            nameField.requestFocus();

            loadSubTypes(true); // gets value for the drop down field
            // The true call fills olTypeList and the false call fills subTypeList. filterValue
            // still holds its initial empty string here, so the whole sub type level is loaded.
            loadSubTypes(false);

            loadAreaTypes(); // reason list 50

            // The size is not kept; a failing lookup is only logged
            try {
                Integer.parseInt(customerRecord.app.database.getScalarValue(
                        "select Level1_Size from RtHierarchyStructure where Hierarchy_Name='CUSTOMER'"));
            } catch (Exception he) {
                AppHelper.logException("getCustomerHierarchyTypeSize", he, CustomerEditor.class.getSimpleName());
            }
            // Also rebuilds the Yes/No conditional discount list.
            loadCategories();

            // A linear search over the shared list, where the first entry with a matching
            // customerId wins. If none matches, customerPosition stays -1 and populateForm reads
            // that position; any exception it raises is caught and logged there.
            if (customerStatus == 1
                    || customerStatus == 2) {
                try {
                    // Get the CustomerId for populating the customer
                    // details.
                    Intent selectCustomerIntent = getIntent();
                    // A missing extra gives 0, which is then compared like any other id.
                    int customerId = selectCustomerIntent.getIntExtra(
                            "CustomerId", 0);
                    for (int i = 0; i < CustomerSelectionBase.allCustomers
                            .size(); i++) {
                        if (customerId == ((CustomerDetails) CustomerSelectionBase.allCustomers
                                .get(i)).customerId) {
                            customerPosition = i;
                            break;
                        }
                    }
                } catch (Exception ce) {
                    AppHelper.logException("getCustomerPosition", ce, this.getClass().getSimpleName());
                }
                populateForm();
            }

        } catch(Exception e) {
            StringHelper.logCustomerAddEditError(this, "initialize", e);
        }
    }

    /**
     * Replaces areaTypeList with a new list before querying, so after this call it is never null.
     * If the cursor is null, the list is empty.
     */
    public final void loadAreaTypes() {
        try {
            areaTypeList = new ArrayList<String[]>();
            // Reason list 50 supplies the rows, each stored as {ListIDCode, Description}.
            Cursor cursor = DbCommon.getReasonList(50, this);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do{
                        String[] nameList = {cursor.getString(cursor
                                .getColumnIndex("ListIDCode")),
                                cursor.getString(cursor
                                        .getColumnIndex("Description"))};
                        areaTypeList.add(nameList);
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
        } catch(Exception ex) {
            StringHelper.logCustomerAddEditError(this, "loadAreaTypeDetails", ex);
        }
    }

    /**
     * Shows the area type descriptions in a single-choice dialog. The preselected row is the one
     * whose description equals the current button text.
     */
    public void btnAreaTypeClick(View view) {
        try {
            if (areaTypeList != null) {
                String[] items = new String[areaTypeList.size()];
                int selectedItem = 0;
                // The loop never breaks, so with duplicate descriptions the last match is
                // preselected. With rows {"A","Urban"} and {"B","Rural"} and the button showing
                // "Rural", selectedItem becomes 1. With no match, the first row stays selected.
                for (int i = 0; i < areaTypeList.size(); i++) {
                    items[i] = areaTypeList.get(i)[1];
                    if (areaTypeList
                            .get(i)[1].equals(areaTypeButton.getText()
                            .toString())) {
                        selectedItem = i;
                    }

                }

                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                        CustomerAddEdit.this);
                dlgBuilder.setTitle(getString(R.string.LblText_AreaType));
                dlgBuilder.setSingleChoiceItems(items, selectedItem,
                        new ChoiceClickListener(this, items, 1));
                dlgBuilder.create().show();
            } else {
                MessageBuilder.create(CustomerAddEdit.this,
                        0,
                        2, "O/L Sub Type data not found").show();
            }
        } catch(Exception e) {
            StringHelper.logCustomerAddEditError(this, "btnAreaTypeClick", e);
        }
    }

    /**
     * Called by the next toolbar item and by a left swipe. Nothing is saved unless validateForm
     * passes, and validateForm also strips banned words from the fields.
     */
    public void btnDone(View view) {
        try {
            if (validateForm()) {
                if (LocationSettings.gpsRequired == 1) {
                    // When GPS is required and either coordinate is zero, this starts
                    // a capture instead of saving. In that case nothing is saved on this call.
                    if (latitude == 0 || longitude == 0) {
                        btnGPSCapture(null);
                    } else {
                        // validateForm runs a second time here, so its messages and banned-word
                        // stripping repeat before the save.
                        if (validateForm() && !customerSaved) {
                            saveCustomerData();
                        }
                    }
                } else {
                    // customerSaved is set only by the add path, so edits can be saved again from
                    // this call.
                    if (!customerSaved) {
                        saveCustomerData();
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "btnDone", e);
        }
    }

    /**
     * Captures a GPS position only when the battery is above its threshold and developer options
     * are off. In every other case it shows a dialog instead.
     */
    public void btnGPSCapture(View view) {
        try {
            if (AppUtils.checkBatteryThreshold()) {
                //====================== Handle Developer option. =====================//
                if (AppUtils.isDeveloperOptionsEnabled(this)) {
                    // Kept in a field so that onResume can dismiss the dialog once developer
                    // options are off, or show it again while they are still on.
                    developerOptionDialog = AppUtils
                            .createAlertDialog(
                                    this,
                                    "Disable Developer option",
                                    "please turn off your Developer Option mode from settings");
                    developerOptionDialog.setButton(
                            AlertDialog.BUTTON_POSITIVE,
                            getString(R.string.Msg_Ok),
                            new DialogOptionListener(0, this));
                    developerOptionDialog.show();
                } else {
                    // The progress dialog is indeterminate and can be cancelled, and cancelling
                    // goes to DialogCancelHandler.
                    gpsHelper = new LocationTracker(this);
                    gpsProgressDialog = ProgressDialog.show(
                            CustomerAddEdit.this,
                            getResources().getString(
                                    R.string.TitleText_AppName),
                            getString(R.string.LblText_AcquiringGps), true,
                            true, new DialogCancelHandler(this, 1));
                    // Timer.schedule with these values runs DelayedUiTask first after 100 ms, then
                    // every 1000 ms on the timer's own thread.
                    gpsTimer = new Timer();
                    // run timer task every second
                    gpsTimer.schedule(new DelayedUiTask(0, this), 100L,
                            1000L);
                }
            } else {
                // The low-battery case only shows a message, and no capture is started.
                AlertDialog.Builder alertbox = new AlertDialog.Builder(
                        CustomerAddEdit.this);
                alertbox.setTitle(R.string.TitleText_AppName)
                        .setMessage(R.string.battery_low)
                        .setNeutralButton(R.string.LblText_Ok, new DismissClickListener(1));
                alertbox.create().show();
            }
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "startGpsCapturing", e);
        }
    }

    /**
     * Does nothing while subTypeEnabled is false. The labels are the sub type names at index 0,
     * and the last row matching the button text is preselected.
     */
    public void btnSpinnerClick(View view) {
        if (subTypeEnabled) {
            if (subTypeList != null) {
                String[] items = new String[subTypeList.size()];
                int selectedItem = 0;
                for (int i = 0; i < subTypeList.size(); i++) {
                    items[i] = subTypeList.get(i)[0];
                    if (subTypeList
                            .get(i)[0].equals(subTypeButton.getText()
                            .toString())) {
                        selectedItem = i;
                    }

                }

                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                        CustomerAddEdit.this);
                dlgBuilder.setTitle("Sub Type");
                dlgBuilder.setSingleChoiceItems(items, selectedItem,
                        new SubTypeSelectListener(this, items, 0));
                dlgBuilder.create().show();
            } else {
                MessageBuilder.create(CustomerAddEdit.this,
                        0,
                        2, "O/L Sub Type data not found").show();
            }
        }
    }

    /**
     * Labels are outlet type names at index 0; the chosen row is handled by
     * CategoryPickerClickListener with mode 1.
     */
    public void btnSpinnerOLClick(View view) {
        if (olTypeList != null) {
            String[] items = new String[olTypeList.size()];
            int selectedItem = 0;
            for (int i = 0; i < olTypeList.size(); i++) {
                items[i] = olTypeList.get(i)[0];
                if (olTypeList
                        .get(i)[0].equals(olTypeButton.getText()
                        .toString())) {
                    selectedItem = i;
                }

            }

            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                    CustomerAddEdit.this);
            dlgBuilder.setTitle(getString(R.string.LblText_OutletType));
            dlgBuilder.setSingleChoiceItems(items, selectedItem,
                    new CategoryPickerClickListener(this, items, 1));
            dlgBuilder.create().show();
        } else {
            MessageBuilder.create(CustomerAddEdit.this,
                    0,
                    2, "O/L Type data not found").show();
        }
    }

    //display dialogue for selection of category 1
    public void showCategory1(View v) {
        try {
            // The labels are descriptions at index 1. This method has no null check, so a null
            // list throws an exception that the catch below logs.
            String[] items = new String[category1List.size()];
            int selectedItem = 0;
            for (int i = 0; i < category1List.size(); i++) {
                items[i] = category1List.get(i)[1];
                if (category1List
                        .get(i)[1].equals(category1Button.getText()
                        .toString())) {
                    selectedItem = i;
                }
            }
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                    CustomerAddEdit.this);

            dlgBuilder.setTitle(LocationSettings.category1Label);
            dlgBuilder.setSingleChoiceItems(items, selectedItem,
                    new ChoiceClickListener(this, items, 0));
            dlgBuilder.create().show();
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "btnCategory1", e);
        }
    }

    //display dialogue for selection of category 2
    public void showCategory2(View v) {
        try {
            // Same as showCategory1 except that the selection goes to CategoryPickerClickListener
            // with mode 0.
            String[] items = new String[category2List.size()];
            int selectedItem = 0;
            for (int i = 0; i < category2List.size(); i++) {
                items[i] = category2List.get(i)[1];
                if (category2List
                        .get(i)[1].equals(category2Button.getText()
                        .toString())) {
                    selectedItem = i;
                }
            }
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                    CustomerAddEdit.this);

            dlgBuilder.setTitle(LocationSettings.category2Label);
            dlgBuilder.setSingleChoiceItems(items, selectedItem,
                    new CategoryPickerClickListener(this, items, 0));
            dlgBuilder.create().show();
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "btnCategory2", e);
        }
    }

    //display dialogue for selection of category 3
    public void showCategory3(View v) {
        try {
            // Same as showCategory1 except that the selection goes to ChoiceDialogListener.
            String[] items = new String[category3List.size()];
            int selectedItem = 0;
            for (int i = 0; i < category3List.size(); i++) {
                items[i] = category3List.get(i)[1];
                if (category3List
                        .get(i)[1].equals(category3Button.getText()
                        .toString())) {
                    selectedItem = i;
                }
            }
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                    CustomerAddEdit.this);

            dlgBuilder.setTitle(LocationSettings.category3Label);
            dlgBuilder.setSingleChoiceItems(items, selectedItem,
                    new ChoiceDialogListener(this, items, 0));
            dlgBuilder.create().show();
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "btnCategory3", e);
        }
    }

    /**
     * displays dialog for choosing category 5 type if data is available.
     */
    public void showCategory5(View v) {
        try {
            // Returns without a dialog when the list was never created; loadCategories always
            // creates it.
            if(category5List == null){
                return;
            }
            String[] items = new String[category5List.size()];
            int selectedItem = 0;
            for (int i = 0; i < category5List.size(); i++) {
                items[i] = category5List.get(i)[1];
                if (category5List
                        .get(i)[1].equals(category5Button.getText()
                        .toString())) {
                    selectedItem = i;
                }
            }
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                    CustomerAddEdit.this);

            dlgBuilder.setTitle(LocationSettings.category5Label);
            dlgBuilder.setSingleChoiceItems(items, selectedItem,
                    new ChoiceDialogClickListener(this, items, 0));
            dlgBuilder.create().show();
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "btnCategory5", e);
        }
    }

    /**
     * displays the Yes/No choice for the conditional discount.
     */
    public void showConditionalDiscount(View v) {
        try {
            // Shows "Yes" and "No" with an empty title, and DialogClickListener handles the
            // choice.
            if(conditionalDiscountList == null){
                return;
            }
            String[] items = new String[conditionalDiscountList.size()];
            int selectedItem = 0;
            for (int i = 0; i < conditionalDiscountList.size(); i++) {
                items[i] = conditionalDiscountList.get(i)[1];
                if (conditionalDiscountList
                        .get(i)[1].equals(conditionalDiscountButton.getText()
                        .toString())) {
                    selectedItem = i;
                }
            }
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                    CustomerAddEdit.this);
            dlgBuilder.setTitle("");
            dlgBuilder.setSingleChoiceItems(items, selectedItem,
                    new DialogClickListener(1, this, items));
            dlgBuilder.create().show();
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "showYesNo", e);
        }
    }

    /**
     * Clearing before adding means repeated calls still leave exactly two rows: code "1" for Yes
     * and code "0" for No.
     */
    public final void loadConditionalDiscountOptions() {
        if (conditionalDiscountList == null) {
            conditionalDiscountList = new ArrayList<String[]>();
        }
        conditionalDiscountList.clear();
        String[] firstCategory = { "1", "Yes" };
        conditionalDiscountList.add(firstCategory);
        String[] secondCategory = { "0", "No" };
        conditionalDiscountList.add(secondCategory);
    }

    /**
     * loads the values of categories 1, 2, 3 and 5.
     */
    public final void loadCategories() {
        // Each list is created if it is missing and then cleared, so reloading does not duplicate
        // rows.
        try {
            if (category1List == null) {
                category1List = new ArrayList<String[]>();
            }
            category1List.clear();

            if (category2List == null) {
                category2List = new ArrayList<String[]>();
            }
            category2List.clear();

            if (category3List == null) {
                category3List = new ArrayList<String[]>();
            }
            category3List.clear();

            if (category5List == null) {
                category5List = new ArrayList<String[]>();
            }
            category5List.clear();

            //======================= Initialize conditional discount options =========================//
            loadConditionalDiscountOptions();

            // Queries category numbers 1 to 5 in turn with type filter 0. Each row is stored as
            // {CategoryNumber, CategoryDescription} in the list for its number.
            int categoryNumber = 1;
            Cursor cursor;
            do {
                cursor = DbCommon.getCustomerCategoriesForType(this, categoryNumber, 0);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String[] nameList = {
                                    cursor.getString(cursor.getColumnIndex("CategoryNumber")),
                                    cursor.getString(cursor.getColumnIndex("CategoryDescription"))};
                            // No case matches category 4, so its rows are read and then dropped.
                            switch (categoryNumber) {
                                case 1:
                                    category1List.add(nameList);
                                    break;
                                case 2:
                                    category2List.add(nameList);
                                    break;
                                case 3:
                                    category3List.add(nameList);
                                    break;
                                case 5:
                                    category5List.add(nameList);
                                    break;
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                categoryNumber++;
            } while (categoryNumber <= 5);
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "loadCategoryData", e);
        }
    }

    //This method will load the OL types or the sub types
    public final void loadSubTypes(boolean islevelOL) {
        // Fills either olTypeList or subTypeList, replacing it with a new list. Each row is stored
        // as {name, Parent_Hierarchy, Hierarchy_Code}.
        try {
            if (islevelOL) {
                olTypeList = new ArrayList<String[]>();
            } else {
                subTypeList = new ArrayList<String[]>();
            }

            Cursor cursor = null;

            String languageName = AppHelper.language;
            String hierarchy_Name = "Hierarchy_Name";
            String hierarchy_NameA = "Hierarchy_NameA";
            // The default column order is Hierarchy_Name first and then Hierarchy_NameA. The order
            // is swapped when the app language is set and differs, ignoring case, from the English
            // label string.
            if (languageName != null
                    && languageName.length() != 0
                    && !languageName
                    .equalsIgnoreCase(getString(R.string.LblText_English))) {

                hierarchy_Name = "Hierarchy_NameA";
                hierarchy_NameA = "Hierarchy_Name";
            }

            // The level numbers come from LocationSettings strings. A non-numeric level makes
            // parseInt throw, which the catch logs, and the list stays empty.
            if (islevelOL) {
                // get the OL type list for the OL type level.
                cursor = DbCommon.getCustomerHierarchyCursor(this, Integer.parseInt(LocationSettings.olTypeLevel),
                        null, false, 0);
            } else if(filterValue != null && !filterValue.equals("")){

                cursor = DbCommon.getCustomerHierarchyCursor(this, Integer.parseInt(LocationSettings.subTypeLevel),
                        filterValue, false, 0);
            } else {
                cursor = DbCommon.getCustomerHierarchyCursor(this, Integer.parseInt(LocationSettings.subTypeLevel),
                        null, false, 0);

            }


            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String str = cursor.getString(cursor
                                .getColumnIndex(hierarchy_Name));
                        // When the preferred column is null or empty, the name comes from the
                        // other language column.
                        if (str == null || str.length() == 0) {
                            str = cursor.getString(cursor
                                    .getColumnIndex(hierarchy_NameA));
                        }
                        String parentCode = cursor.getString(cursor
                                .getColumnIndex("Parent_Hierarchy"));
                        String code = cursor.getString(cursor
                                .getColumnIndex("Hierarchy_Code"));
                        if (islevelOL) {
                            String[] nameList = {str, parentCode, code};
                            olTypeList.add(nameList);
                        } else {
                            String[] nameList = {str, parentCode, code};
                            subTypeList.add(nameList);
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch(Exception e) {
            StringHelper.logCustomerAddEditError(this, "loadSubTypeList", e);
        }
    }


    /**
     * Copies the entry at customerPosition into the form. addressField and cityField both show
     * city, address2Field and stateField both show state, zipField shows mobile, address4Field
     * shows language, ownerIdField shows territory and dobField shows tag.
     */
    public final void populateForm() {
        try {
            selectedCustomer = (CustomerDetails) CustomerSelectionBase.allCustomers
                    .get(customerPosition);
            nameField.setText(selectedCustomer.lastName);
            addressField.setText(selectedCustomer.city);
            address2Field.setText(selectedCustomer.state);
            cityField.setText(selectedCustomer.city);
            address4Field.setText(selectedCustomer.language);

            // Stored outlet type and sub type values are compared with index 2 of each row. The
            // first match sets the button label.
            for (int i = 0; i < subTypeList.size(); i++) {
                if (subTypeList.get(i)[2]
                        .equals(selectedCustomer.outletSubType)) {
                    subTypeButton.setText(subTypeList.get(i)[0]);
                    break;
                }
            }

            for (int i = 0; i < olTypeList.size(); i++) {
                if (olTypeList.get(i)[2]
                        .equals(selectedCustomer.outletType)) {
                    olTypeButton.setText(olTypeList.get(i)[0]);
                    break;
                }
            }

            // The new instance is not kept; only the static getDistrictDesc call below uses the
            // helper here.
            new CustomerVisitHelper(this);

            String shipDistricName = CustomerVisitHelper
                    .getDistrictDesc(selectedCustomer.zipCode);
            // Keeping the stored zipCode as shipAddressId means saving without picking a district
            // again keeps the same district.
            shipAddressId = selectedCustomer.zipCode;
            shipAddressButton.setText(shipDistricName);

            ownerIdField.setText(selectedCustomer.territory);
            dobField.setText(selectedCustomer.tag);

            stateField.setText(selectedCustomer.state);
            zipField.setText(selectedCustomer.mobile);
            emailField.setText(selectedCustomer.email);
            contactNameField.setText(selectedCustomer.contactPerson);
            phoneField.setText(selectedCustomer.phone);
            faxField.setText(selectedCustomer.fax);
            // Loading region and category as the geo codes lets an edited customer pass
            // validateForm's GPS check without a new capture, provided neither value is "0".
            geoCodeX = selectedCustomer.region;
            geoCodeY = selectedCustomer.category;

            // Codes at index 0 are compared with the customer's version, revision, priceList and
            // shippingMethod for categories 1, 2, 3 and 5. The description at index 1 becomes the
            // label, which is the reverse of the lookup used when saving.
            for (int i = 0; i < category1List.size(); i++) {
                if (category1List.get(i)[0]
                        .equals(selectedCustomer.version)) {
                    category1Button.setText(category1List.get(i)[1]);
                    break;
                }
            }

            for (int i = 0; i < category2List.size(); i++) {
                if (category2List.get(i)[0]
                        .equals(selectedCustomer.revision)) {
                    category2Button.setText(category2List.get(i)[1]);
                    break;
                }
            }

            if (category3List != null) {
                for (int i = 0; i < category3List.size(); i++) {
                    if (category3List.get(i)[0]
                            .equals(selectedCustomer.priceList)) {
                        category3Button.setText(category3List.get(i)[1]);
                        break;
                    }
                }
            }

            if (category5List != null) {
                for (int i = 0; i < category5List.size(); i++) {
                    if (category5List.get(i)[0]
                            .equals(selectedCustomer.shippingMethod)) {
                        category5Button.setText(category5List.get(i)[1]);
                        break;
                    }
                }
            }

            // remarks holds "1" or "0", which becomes "Yes" or "No" on the button.
            if (conditionalDiscountList != null) {
                for (int i = 0; i < conditionalDiscountList.size(); i++) {
                    if (conditionalDiscountList.get(i)[0]
                            .equals(selectedCustomer.remarks)) {
                        conditionalDiscountButton.setText(conditionalDiscountList.get(i)[1]);
                        break;
                    }
                }
            }

        } catch(Exception e) {
            StringHelper.logCustomerAddEditError(this, "loadCustomerData", e);
        }
    }

    /**
     * Saves the customer's details and updates the customer list.
     */
    public final void saveCustomerData() {
        // Copies the form into customerRecord, maps each button label back to its code, and runs
        // the add or update for customerStatus. It then either prompts for ship-to addresses or
        // finishes with RESULT_OK.
        try {

            customerRecord.customerName = nameField.getText().toString();
            customerRecord.address1 = addressField.getText().toString();
            customerRecord.address2 = address2Field.getText().toString();
            customerRecord.city = cityField.getText().toString();
            customerRecord.state = stateField.getText().toString();
            customerRecord.zip = zipField.getText().toString();
            customerRecord.email = emailField.getText().toString();
            customerRecord.contactPerson = contactNameField.getText()
                    .toString();
            customerRecord.phone = phoneField.getText().toString();
            customerRecord.fax = faxField.getText().toString();
            customerRecord.geoCodeX = geoCodeX;
            customerRecord.geoCodeY = geoCodeY;
            // address3 takes the district id, not text from a field.
            customerRecord.address3 = shipAddressId;
            customerRecord.idNumber = ownerIdField.getText().toString();
            customerRecord.address4 = address4Field.getText().toString();
            // Only the sub type's Hierarchy_Code is written to hierarchyCode; the outlet type code
            // is not put on the record here.
            for (int i = 0; i < subTypeList.size(); i++) {
                if (subTypeButton.getText().toString()
                        .equals(subTypeList.get(i)[0])) {
                    customerRecord.hierarchyCode = subTypeList.get(i)[2];
                    break;
                }
            }

            customerRecord.dateOfBirth = pendingValue;

            for (int i = 0; i < category1List.size(); i++) {
                if (category1List.get(i)[1]
                        .equals(category1Button.getText().toString())) {
                    customerRecord.categoryCode1 = category1List.get(i)[0];
                    break;
                }
            }

            for (int i = 0; i < category2List.size(); i++) {
                if (category2List.get(i)[1]
                        .equals(category2Button.getText().toString())) {
                    customerRecord.categoryCode2 = category2List.get(i)[0];
                    break;
                }
            }

            for (int i = 0; i < category3List.size(); i++) {
                if (category3List.get(i)[1]
                        .equals(category3Button.getText().toString())) {
                    customerRecord.categoryCode3 = category3List.get(i)[0];
                    break;
                }
            }
            if (category5List != null) {
                for (int i = 0; i < category5List.size(); i++) {
                    if (category5List.get(i)[1]
                            .equals(category5Button.getText().toString())) {
                        customerRecord.categoryCode5 = category5List
                                .get(i)[0];
                        break;
                    }
                }
            }

            // conditional discount
            if (conditionalDiscountList != null) {
                for (int i = 0; i < conditionalDiscountList.size(); i++) {
                    if (conditionalDiscountList.get(i)[1]
                            .equals(conditionalDiscountButton.getText().toString())) {
                        customerRecord.applyConditionalDiscount = conditionalDiscountList.get(i)[0];
                        break;
                    }
                }
            }

            if (areaTypeList != null) {
                for (int i = 0; i < areaTypeList.size(); i++) {
                    if (areaTypeList.get(i)[1]
                            .equals(areaTypeButton.getText().toString())) {
                        customerRecord.areaType = areaTypeList.get(i)[0];
                        break;
                    }
                }
            }

            // -1 is the customer id used in the ship-to prompt if no case below assigns it.
            int insertRowId = -1;
            Cursor editCursor = null;

            switch (customerStatus) {
                case 0:

                    // A new record gets id 0, typeCode 1 and status 1. The row id returned by
                    // addCustomer is used to read the stored row back and as the customer id
                    // passed on for ship-to addresses.
                    customerRecord.customerId = 0;
                    customerRecord.typeCode = 1;
                    customerRecord.customerStatus = 1;

                    insertRowId = customerRecord.addCustomer();
                    // Set straight after the insert, so a later btnDone will not insert again even
                    // if the code below fails.
                    customerSaved = true;
                    editCursor = customerRecord.getNewCustomerData(insertRowId);
                    MessageBuilder.create(this,
                            0,
                            4,
                            getString(R.string.Msg_AddSuccess)).show();

                    // Appends the new customer, built from the form and the stored row, to the
                    // shared list.
                    createCustomerDetails(editCursor);
                    editCursor.close();
                    break;

                case 2:
                    // The status field holds the CustomerID column, because createCustomerDetails
                    // fills it that way. creditDays is sent as the record's customerStatus;
                    // createCustomerDetails sets it to 1 for new customers.
                    insertRowId = selectedCustomer.status;
                    customerRecord.customerId = insertRowId;
                    customerRecord.typeCode = 2;
                    customerRecord.customerStatus = selectedCustomer.creditDays;

                    customerRecord.updateExistingCustomer();
                    MessageBuilder.create(this,
                            0,
                            4,
                            getString(R.string.Msg_UpdateSuccess)).show();
                    updateCustomerDetails();
                    break;
                case 1:
                    // Mode 1 sets only the id and leaves typeCode and customerStatus as they were
                    // on the record.
                    insertRowId = selectedCustomer.status;
                    customerRecord.customerId = insertRowId;
                    customerRecord.updateNewCustomer();
                    MessageBuilder.create(this,
                            0,
                            4,
                            getString(R.string.Msg_UpdateSuccess)).show();
                    updateCustomerDetails();
                    break;
            }

            // When prompting is on, a new customer gets a Yes/No question about shipping
            // addresses, while an edit goes straight to the ship-to list. When prompting is off,
            // the screen ends here with RESULT_OK.
            if (LocationSettings.shipAddressPrompt == 1) {
                if (customerStatus == 0) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(
                            CustomerAddEdit.this);
                    alertbox.setMessage(
                            getString(R.string.Msg_Add_Shipping_Address))

                            .setPositiveButton(getString(R.string.Msg_Yes),
                                    new DialogClickListener4(insertRowId, 0, this))
                            .setNegativeButton(getString(R.string.Msg_No),
                                    new DialogClickListener3(0, this));
                    alertbox.create().show();
                } else {
                    //move to shipto address list
                    openShipToAddressList(insertRowId);
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }

        } catch(Exception e) {
            StringHelper.logCustomerAddEditError(this, "btnDone", e);
        }
    }

    /**
     * Adds the newly created customer to the customer list.
     */
    public final void createCustomerDetails(Cursor cursor) {
        try {
            // Some fields are set twice: city is set from addressField and then from cityField,
            // and state from address2Field and then stateField. zipCode and language are later
            // replaced by the Address3 and Address4 columns when the cursor has a row.
            newCustomer = new CustomerDetails();
            newCustomer.lastName = nameField.getText().toString();
            newCustomer.city = addressField.getText().toString();
            newCustomer.state = address2Field.getText().toString();

            newCustomer.zipCode = shipAddressId;

            newCustomer.districtDesc = CustomerVisitHelper.getDistrictDesc(shipAddressId);

            newCustomer.city = cityField.getText().toString();
            newCustomer.state = stateField.getText().toString();
            newCustomer.mobile = zipField.getText().toString();
            newCustomer.email = emailField.getText().toString();
            newCustomer.contactPerson = contactNameField.getText().toString();
            newCustomer.phone = phoneField.getText().toString();
            newCustomer.fax = faxField.getText().toString();
            // A new customer gets creditDays 1. The mode 2 path later sends this value as the
            // record's customerStatus.
            newCustomer.creditDays = 1;
            newCustomer.tag = dobField.getText().toString();
            newCustomer.language = address4Field.getText().toString();
            // conditional discount
            if (conditionalDiscountList != null) {
                for (int i = 0; i < conditionalDiscountList.size(); i++) {
                    if (conditionalDiscountList.get(i)[1]
                            .equals(conditionalDiscountButton.getText().toString())) {
                        newCustomer.remarks = conditionalDiscountList.get(i)[0];
                        break;
                    }
                }
            }

            if (olTypeList != null) {
                for (int i = 0; i < olTypeList.size(); i++) {
                    if (olTypeList.get(i)[0]
                            .equals(olTypeButton.getText()
                                    .toString())) {
                        newCustomer.outletType = olTypeList.get(i)[2];
                        break;
                    }
                }
            }

            // With a null or empty cursor, only the form-based values are set, and the customer is
            // still appended to the list.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    newCustomer.id = cursor
                            .getInt(cursor
                                    .getColumnIndex("SequenceNumber"));
                    newCustomer.status = cursor.getInt(cursor
                            .getColumnIndex("CustomerID"));
                    newCustomer.code = cursor.getString(cursor
                            .getColumnIndex("CustomerCode"));
                    // Column names are built from the level settings, so an olTypeLevel of "1"
                    // reads the CategoryCode1 column.
                    newCustomer.version = cursor.getString(cursor
                            .getColumnIndex("CategoryCode"
                                    + LocationSettings.olTypeLevel));
                    newCustomer.revision = cursor.getString(cursor
                            .getColumnIndex("CategoryCode"
                                    + LocationSettings.subTypeLevel));
                    newCustomer.priceList = cursor.getString(cursor
                            .getColumnIndex("CategoryCode3"));
                    newCustomer.shippingMethod = cursor.getString(cursor
                            .getColumnIndex("CategoryCode5"));
                    newCustomer.bankName = cursor.getString(cursor
                            .getColumnIndex("CategoryCode"));
                    newCustomer.addressLine2 = cursor.getString(cursor
                            .getColumnIndex("CustomerNameA"));
                    newCustomer.zipCode = cursor.getString(cursor
                            .getColumnIndex("Address3"));
                    newCustomer.language = cursor.getString(cursor
                            .getColumnIndex("Address4"));
                    newCustomer.notes = cursor.getString(cursor
                            .getColumnIndex("Notes"));
                    newCustomer.branchCode = cursor.getString(cursor
                            .getColumnIndex("NoOfTills"));

                    newCustomer.totalOsBills = cursor.getDouble(cursor
                            .getColumnIndex("TotalOSBills"));
                    newCustomer.totalCost = cursor.getDouble(cursor
                            .getColumnIndex("TotalOSValue"));
                    newCustomer.openingBalance = cursor.getDouble(cursor
                            .getColumnIndex("OrderValue"));
                    newCustomer.currency = cursor.getString(cursor
                            .getColumnIndex("OldestDate"));
                    newCustomer.exchangeRate = cursor.getFloat(cursor
                            .getColumnIndex("IsChecked"));
                    newCustomer.region = cursor.getString(cursor
                            .getColumnIndex("GeoCodeX"));
                    newCustomer.category = cursor.getString(cursor
                            .getColumnIndex("GeoCodeY"));
                    newCustomer.territory = cursor.getString(cursor
                            .getColumnIndex("OwnerId"));
                    newCustomer.outletSubType = cursor.getString(cursor
                            .getColumnIndex("OutletSubType"));
                    newCustomer.color = cursor.getString(cursor
                            .getColumnIndex("AreaType"));

                }
            }
            // The list keeps the object. Clearing the field only drops this activity's reference
            // to it.
            CustomerSelectionBase.allCustomers.add(newCustomer);
            newCustomer = null;
        } catch (Exception ex) {
            StringHelper.logCustomerAddEditError(this, "setNewCustomerData", ex);
        }
    }

    /**
     * Opens ShipToAddressList with request code 2 and passes the outlet and sub type labels, not
     * their codes. onActivityResult finishes this screen when that request returns.
     */
    public final void openShipToAddressList(int customerId) {
        Intent nextScreen = new Intent(CustomerAddEdit.this,
                ShipToAddressList.class);

        nextScreen.putExtra("CustomerId", customerId);
        nextScreen.putExtra("OLTYPE", olTypeButton.getText().toString());
        nextScreen.putExtra("SUBTYPE", subTypeButton.getText().toString());
        CommonMethods.startPendingIntent(CustomerAddEdit.this, nextScreen,
                2);
    }

    /**
     * This function updates the customer details.
     */
    public final void updateCustomerDetails() {
        // Writes the form back into the shared list entry using the same mapping that populateForm
        // reads, so reopening the customer shows the edited values.
        try {

            // This local variable hides the int field of the same name, so the index below has to
            // be read as this.customerPosition.
            CustomerDetails customerPosition;
            customerPosition = (CustomerDetails) CustomerSelectionBase.allCustomers
                    .get(this.customerPosition);
            customerPosition.lastName = nameField.getText().toString();
            customerPosition.city = addressField.getText().toString();
            customerPosition.state = address2Field.getText().toString();
            customerPosition.city = cityField.getText().toString();
            customerPosition.state = stateField.getText().toString();
            customerPosition.mobile = zipField.getText().toString();
            customerPosition.email = emailField.getText().toString();
            customerPosition.contactPerson = contactNameField.getText().toString();
            customerPosition.phone = phoneField.getText().toString();
            customerPosition.fax = faxField.getText().toString();
            customerPosition.region = geoCodeX;
            customerPosition.category = geoCodeY;
            customerPosition.zipCode = shipAddressId;

            customerPosition.districtDesc = CustomerVisitHelper.getDistrictDesc(shipAddressId);
            customerPosition.territory = ownerIdField.getText().toString();

            for (int i = 0; i < olTypeList.size(); i++) {
                if (olTypeButton.getText().toString()
                        .equals(olTypeList.get(i)[0])) {
                    // Here the code at index 2 is stored, which populateForm also matches on.
                    customerPosition.outletType = olTypeList.get(i)[2];
                    break;
                }
            }

            for (int i = 0; i < subTypeList.size(); i++) {
                if (subTypeButton.getText().toString()
                        .equals(subTypeList.get(i)[0])) {
                    customerPosition.outletSubType = subTypeList.get(i)[2];
                    break;
                }
            }

            customerPosition.tag = dobField.getText().toString();
            customerPosition.language = address4Field.getText().toString();
            // selectedCustomer is pointed at the same list entry that was just updated.
            selectedCustomer = customerPosition;

            // Each button label is found by the description at index 1, and the code at index 0 is
            // stored. If nothing matches, the entry keeps its old code.
            for (int i = 0; i < category1List.size(); i++) {
                if (category1List.get(i)[1]
                        .equals(category1Button.getText().toString())) {
                    customerPosition.version = category1List.get(i)[0];
                    break;
                }
            }
            for (int i = 0; i < category2List.size(); i++) {
                if (category2List.get(i)[1]
                        .equals(category2Button.getText().toString())) {
                    customerPosition.revision = category2List.get(i)[0];
                    break;
                }
            }

            for (int i = 0; i < category3List.size(); i++) {
                if (category3List.get(i)[1]
                        .equals(category3Button.getText().toString())) {
                    customerPosition.priceList = category3List.get(i)[0];
                    break;
                }
            }
            if (category5List != null) {
                for (int i = 0; i < category5List.size(); i++) {
                    if (category5List.get(i)[1]
                            .equals(category5Button.getText().toString())) {
                        customerPosition.shippingMethod = category5List.get(i)[0];
                        break;
                    }
                }
            }
            // conditional discount
            if (conditionalDiscountList != null) {
                for (int i = 0; i < conditionalDiscountList.size(); i++) {
                    if (conditionalDiscountList.get(i)[1]
                            .equals(conditionalDiscountButton.getText().toString())) {
                        customerPosition.remarks = conditionalDiscountList
                                .get(i)[0];
                        break;
                    }
                }
            }

            if (areaTypeList != null) {
                for (int i = 0; i < areaTypeList.size(); i++) {
                    if (areaTypeList.get(i)[1]
                            .equals(areaTypeButton.getText().toString())) {
                        customerPosition.color = areaTypeList
                                .get(i)[0];
                        break;
                    }
                }
            }
        } catch(Exception e) {
            StringHelper.logCustomerAddEditError(this, "setEditCustomerData", e);
        }
    }


    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false.
     * Required fields are name, outlet type, sub type, address, address4, district, GPS, a valid
     * email if one is given, contact name, phone and category 5. Any exception also returns false.
     */
    public final boolean validateForm() {
        try {
            if (nameField.getText().toString().trim()
                    .equals("")) {
                MessageBuilder.create(this,
                        0,
                        2,
                        getString(R.string.Msg_CustomerNameNotBeEmpty)).show();
                return false;
            }
            if (olTypeButton.getText().toString().trim()
                    .equals("")) {
                MessageBuilder.create(this,
                        0,
                        2,
                        getString(R.string.Msg_CustomerOLTypeNotBeEmpty)).show();
                return false;
            }
            if (subTypeButton.getText().toString().trim()
                    .equals("")) {
                MessageBuilder.create(this,
                        0,
                        2,
                        getString(R.string.Msg_CustomerSubTypeNotBeEmpty)).show();
                return false;
            }
            if (addressField.getText().toString().trim()
                    .equals("")) {
                MessageBuilder.create(this,
                        0,
                        2,
                        getString(R.string.Msg_CustomerAddressNotBeEmpty)).show();
                return false;
            }

            if (address4Field.getText().toString().trim()
                    .equals("")) {
                MessageBuilder.create(this,
                        0,
                        2,
                        getString(R.string.Msg_CustomerAddress4NotBeEmpty)).show();
                return false;
            }
            // The district is required only when at least one district exists.
            new CustomerVisitHelper(this);
            int districtCount = CustomerVisitHelper.getDistrictCount();

            if (districtCount > 0 && shipAddressButton.getText().toString().length() == 0) {
                MessageBuilder.create(this,
                        0,
                        2,
                        getString(R.string.Msg_ShipAddressNotBeEmpty3)).show();
                return false;
            }

            // This check compares the geo code strings, not the latitude and longitude doubles
            // that btnDone checks.
            if (LocationSettings.gpsRequired == 1
                    && (geoCodeX.equals("0") || geoCodeY.equals("0"))) {
                MessageBuilder.create(this,
                        0,
                        3,
                        getString(R.string.Msg_newCustomerGeoCode)).show();
                return false;
            }

            if (emailField.getText().toString() != null
                    && emailField.getText().toString().length() > 0) {
                String email = emailField.getText().toString();
                boolean validEmail;
                try {
                    validEmail = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
                            .matcher(email).matches();
                } catch (Exception ve) {
                    AppHelper.logException("emailValidator", ve, getClass().getSimpleName());
                    validEmail = false;
                }
                if (!validEmail) {
                    MessageBuilder.create(this,
                            0,
                            2,
                            getString(R.string.Msg_InvalidEmail)).show();
                    return false;
                }
            }
            if (contactNameField.getText().toString().trim()
                    .equals("")) {
                    MessageBuilder.create(
                            this,
                            0,
                            2,
                            getString(R.string.Msg_ContactNameNotBeEmpty)).show();
                    return false;
            }

            if (phoneField.getText().toString().trim()
                    .equals("")) {
                MessageBuilder.create(this,
                        0,
                        2,
                        getString(R.string.Msg_CustomerPhoneNotBeEmpty)).show();
                return false;
            }

            // Category 5 is required only when the list has entries. A null list would throw here,
            // and the catch would return false.
            if (category5List.size() > 0
                    && category5Button.getText().toString()
                    .length() == 0) {
                MessageBuilder.create(this,
                        0,
                        3, getString(
                                R.string.Msg_InvalidClassification)).show();

                return false;
            }


            //========================= Strip Banned words from fields ===========================================================//
            AppUtils.stripBannedWordsFromField(nameField);
            // Stripping runs only after every check has passed. It changes the fields in place, so
            // saveCustomerData reads the stripped text.
            AppUtils.stripBannedWordsFromField(addressField);
            AppUtils.stripBannedWordsFromField(address2Field);
            AppUtils.stripBannedWordsFromField(address4Field);
            AppUtils.stripBannedWordsFromField(cityField);
            AppUtils.stripBannedWordsFromField(stateField);
            AppUtils.stripBannedWordsFromField(stateField);
            AppUtils.stripBannedWordsFromField(zipField);
            AppUtils.stripBannedWordsFromField(emailField);
            AppUtils.stripBannedWordsFromField(contactNameField);
            AppUtils.stripBannedWordsFromField(phoneField);
            AppUtils.stripBannedWordsFromField(faxField);
            AppUtils.stripBannedWordsFromField(dobField);
            return true;

        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(this, "validateData", e);
            return false;
        }
    }

    /** Menu Option functions start here */
    @Override
    public final void onSwipeRight() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onSwipeLeft() {
        btnDone(null);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // The analytics event is logged before the item is handled, including for items that
        // return false.
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        try {
            // Id 109 starts a GPS capture and item_next runs btnDone. Any other item returns
            // false. A handled item returns true even when it threw an exception that was logged.
            int itemId = item.getItemId();
            if (itemId == 109) {
                btnGPSCapture(null);
            } else if (itemId == R.id.item_next) {
                btnDone(null);
            } else {
                return false;
            }
        } catch (Exception ex) {
            StringHelper.logCustomerAddEditError(this, "onOptionsItemSelected2", ex);
        }
        return true;
    }

    /*
     * Opens the date picker, starting from the date in the DOB field if one
     * is set.
     */
    public void showDatePicker(View view) {
        // Reads the date by position: year from characters 0 to 3, month from characters 5 and 6
        // minus one, and day from character 8 to the end. A month of "03" becomes 2. A parse
        // failure is logged, and the picker opens with the values it already had.
        try {
            String date = dobField.getText().toString();
            if (!date.equals("")) {
                selectedYear = Integer.valueOf(date.substring(0, 4));
                selectedMonth = Integer.valueOf(date.substring(5, 7)) - 1;
                selectedDay = Integer.valueOf(date.substring(8));
            }

        } catch (Exception ex) {
            StringHelper.logCustomerAddEditError(this, "showDatePicker", ex);
        }
        showDialog(0);
    }

    /**
     * The result comes back to onActivityResult as request code 1.
     */
    public void showDestrictList(View v) {
        Intent nextScreen = new Intent(CustomerAddEdit.this,
                DistrictSelection.class);
        CommonMethods.startPendingIntent(CustomerAddEdit.this, nextScreen,
                1);
    }

    /**
     * Only one status bar timer is kept, so a new toggle can cancel the pending one and onDestroy
     * can stop it.
     */
    private Timer statusBarTimer;

    /**
     * Shows the status bar, then schedules DelayedUiTask mode 4 after AppConstants.statusbarDelay
     * milliseconds. Any earlier pending timer is cancelled first, so only one task is waiting at a
     * time.
     */
    public void onToggleStatusbar(View v){
        try {
            // show the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (statusBarTimer != null)
                statusBarTimer.cancel();
            Timer  timer = new Timer();
            statusBarTimer = timer;
            TimerTask timerTask = new DelayedUiTask(4, this);
            long delay = AppConstants.statusbarDelay;

            timer.schedule(timerTask, delay);

        } catch(Exception ex){
            StringHelper.logCustomerAddEditError(this, "onToggleStatusbar", ex);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        //===================== Handle Developer option. ===================//
        if (developerOptionDialog != null) {
            if (!AppUtils.isDeveloperOptionsEnabled(this)) {
                developerOptionDialog.dismiss();
            } else {
                developerOptionDialog.show();
            }
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustomerAddEdit - onDestroy");
        // Cancelling stops a pending status bar task from running after the activity is destroyed.
        if (statusBarTimer != null)
            statusBarTimer.cancel();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of back asks for confirmation and consumes the event. Repeats from
        // holding the key, and every other key, return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
                alertbox.setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_DoUWantGoBack))
                        .setPositiveButton(getString(R.string.Msg_Yes), new ChoiceClickListener2(0, this))
                        .setNegativeButton(getString(R.string.Msg_No), new DialogButtonListener(1));
                alertbox.create().show();
            } catch (Exception e) {
                StringHelper.logCustomerAddEditError(this, "setBackView", e);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns the index of the chosen district. The index refers to
        // filteredDistricts when DistrictSelection.districtsLoaded is true, and to allDistricts
        // otherwise.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                HashMap<String, String> districtMap;
                int districtLocation = data.getIntExtra(
                        "DistrictName", 0);
                if (DistrictSelection.districtsLoaded) {
                    districtMap = (HashMap<String, String>) DistrictSelection.filteredDistricts.get(districtLocation);
                } else {
                    districtMap = (HashMap<String, String>) DistrictSelection.allDistricts
                            .get(districtLocation);
                }
                // The map's "Id" becomes the saved district id, and its "Desc" becomes the button
                // label.
                shipAddressId = districtMap.get("Id");
                shipAddressButton.setText(districtMap.get("Desc"));
            }
        }

        // The ship-to list ends this screen with RESULT_OK whatever result code it returned.
        if (requestCode == 2) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Only id 0, the date picker, is built, starting at the selected year, month and day. Any
     * other id gets null.
     */
    @Override
    public final Dialog onCreateDialog(int id) {

        switch (id) {
            case 0:
                return new DatePickerDialog(this,
                        dateSetListener,
                        selectedYear, selectedMonth, selectedDay);
        }
        return null;
    }

    /**
     * A static method that takes the activity as an argument. It shows the message in a dialog
     * titled with the GPS error string, with an OK button handled by DialogDismissListener.
     */
    public static void showGpsFailedMessage(CustomerAddEdit activity, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.Msg_GpsError))
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.LblText_Ok),
                            new DialogDismissListener(0));

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            StringHelper.logCustomerAddEditError(activity, "showGPSFailedMessage", e);
        }
    }

}
