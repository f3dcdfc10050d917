/*
 * Runs an Android screen that enters a new prospect customer or shows an existing one read-only.
 * On create, lookup lists for sub type, area type and categories are loaded from the local
 * database into lists of String pairs, and single-choice dialogs built from those lists write the
 * chosen label onto buttons. Saving a new prospect validates the form and starts GPS capture.
 * startProspectSurvey creates the prospect id and opens the prospect survey, and onActivityResult
 * chains an optional competitor survey before saveFormData maps the button labels back to codes
 * and writes through ProspectRepository. The geo fields, picker date fields and lookup lists are
 * the shared state between these steps.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsHelper;

import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.ProspectRepository;
import app.data.SurveyRepository;

import app.print.DbCommon;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import ui.BackConfirmListener;
import app.ui2.DateSetListener;
import app.ui2.DeveloperOptionsDialogListener;
import app.ui2.DialogDismissListener;
import app.ui2.DismissDialogListener;
import app.ui2.ProspectFieldPicker;
import app.ui2.ProspectGeocodeHandler;

import ui2.ProspectRecord;

import app.ui5.GoBackDialogListener;

import app.location.GeoCodeTask;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds every form widget and lookup list as public fields, so helper listeners constructed with
 * this activity can read and write them directly.
 */
public class ProspectAddEdit extends VelmetixBaseActivity {
    /**
     * Created in initializeViews and filled field by field in saveFormData just before it writes,
     * so it carries only the values of the last save.
     */
    public ProspectRepository prospectRepository = null;
    public VelmetixPreSalesMain appContext;
    public AlertDialog developerDialog;
    /**
     * Set by startProspectSurvey to an uppercase random UUID; the same id goes to both surveys and
     * to addUpdateCustomer.
     */
    public String prospectId;
    public EditText nameInput;
    public Button addressDistrictButton;
    public Button subTypeButton;
    public Button category1Button;
    public Button category2Button;
    public Button category3Button;
    public Button category5Button;
    public EditText stateInput;
    public EditText addressInput;
    public EditText cityInput;
    public EditText contactNameInput;
    public EditText dobInput;
    public EditText ownerIdInput;

    public EditText emailInput;
    public EditText faxInput;
    public EditText addressInput2;

    public EditText phoneInput;
    public EditText zipInput;
    public EditText address4Input;
    public Button areaTypeButton;
    /**
     * Like the other category lists, each entry is a String[2] of {CategoryNumber,
     * CategoryDescription}.
     */
    public ArrayList category5Items;

    public String screenId;
    /**
     * Filled only by a district pick in onActivityResult; while null, saveFormData falls back to
     * prospectRec.address3.
     */
    public String districtId = null;
    /**
     * The string "0" in either coordinate means no position yet, which is what validateData tests
     * when a geocode is required; "0.0" would not count as missing.
     */
    public String geoLatitude = "0";
    public String geoLongitude = "0";
    private ProspectScreen ops = new ProspectScreen();
    /**
     * A fresh record in add mode, replaced by the selected list row in edit mode; saveFormData
     * reads its address3 and dob as fallbacks.
     */
    public ProspectRecord prospectRec = new ProspectRecord();
    /**
     * Index into the ProspectScreen list chosen by filterId; both default to -1 when the intent
     * carries no value.
     */
    public int positionId = -1;
    public String existingProspectId;
    public int filterId = -1;
    /**
     * Unlike the other lists, entries are {name, Hierarchy_Code}, with the display text first, so
     * lookups here use index 0 for text and 1 for code.
     */
    public ArrayList subTypes;
    public ArrayList category1Items;
    public ArrayList category2Items;
    public ArrayList category3Items;
    public ArrayList areaTypes;
    public String cityName;
    /**
     * Set by lockFields and checked by showDatePicker, so the date dialog stays closed once an
     * existing prospect is shown.
     */
    public boolean readOnly = false;

    /**
     * Dialog id used by showDatePicker and matched in onCreateDialog.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Zero-based month in pickerMonth, as Calendar and DatePickerDialog use; seeded with today and
     * overwritten from the dob text when the picker opens.
     */
    public int pickerYear;
    public int pickerMonth;
    public int pickerDay;
    public double gpsAccuracy;

    /**
     * Passed to GeoCodeTask in startGpsCapturing, so GPS results come back through this handler
     * bound to the activity.
     */
    public final ProspectGeocodeHandler gpsCaptureListener = new ProspectGeocodeHandler(this);

    /**
     * Receives the activity as a parameter and sets its prospectId, so this id exists only after
     * the call; the result comes back to onActivityResult with request code 2.
     */
    public static void startProspectSurvey(ProspectAddEdit context) {
        try {
            SurveyRepository repository = new SurveyRepository(context);
            // Survey type 5 resolves the prospect survey id; the same 5 is also sent as the
            // surveyType extra.
            int surveyId = repository.getSurveyId(5);

            // generate prospect id
            context.prospectId = UUID.randomUUID().toString().toUpperCase();

            // generate customer visit key
            try {
                // A visit record with customerId 0 is inserted; its failure is logged in this
                // inner catch so the survey still opens.
                CustomerVisitControl cvc = new CustomerVisitControl(context);
                cvc.customerId = 0;
                cvc.insertRecord();
            } catch (Exception ex) {
                AppHelper.logError("visitKeyGeneration", ex, context.getClass().getSimpleName());
            }

            Intent intent = new Intent(context, Survey.class);
            intent.putExtra("surveyId", surveyId);
            intent.putExtra("surveyType", 5);
            intent.putExtra("callingClass","Prospect");
            intent.putExtra("prospectId", context.prospectId);
            // The extra key is the literal "false"; Survey must read the same key to get this
            // status.
            intent.putExtra("false", repository.getSurveyStatus(surveyId));
            CommonMethods.startPendingIntent(context, intent, 2);
        } catch (Exception ex) {
            AppHelper.logError("startProspectSurvey", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * Static helper that shows the given text in an alert under the GPS error title with a single
     * OK button.
     */
    public static void showGpsFailedMessage(ProspectAddEdit context, String message) {
        try {
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(context.getString(R.string.Msg_GpsError)).setMessage(message)
                    .setPositiveButton(context.getString(R.string.LblText_Ok), new DismissDialogListener(3)).show();
        } catch (Exception ex) {
            AppHelper.logError("showGPSFailedMessage", ex, context.getClass().getSimpleName());
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // One-element array handed to setupToolbars, holding the id of the toolbar item whose
        // selection triggers saveProspect.
        int[] newItemVisible = new int[1];
        super.onCreate(savedInstanceState);
        // A true result finishes the activity before any layout or state is set up; onDestroy's
        // removeLoadedActivity pairs with this call.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.prospect_add_edit);
        appContext = (VelmetixPreSalesMain) getApplicationContext();
        try {
            newItemVisible[0] = R.id.item_next;
            setupToolbars(true, true, true, false, false,
                    newItemVisible, null, getString(R.string.TitleText_AddCustomerProspect));
            // Default result is cancelled, so any exit that does not later set RESULT_OK reports a
            // cancel to the caller.
            setResult(RESULT_CANCELED, new Intent());
            initializeViews();
        } catch (Exception e) {
            AppHelper.logError("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Reads the intent extras before anything else, because the edit-mode check at the end depends
     * on screenId and existingProspectId.
     */
    public final void initializeViews() {
        TableRow tableRow;

        try {
            if (getIntent().getStringExtra("ScreenId") != null) {
                screenId = getIntent().getStringExtra("ScreenId");
            }
            positionId = getIntent().getIntExtra("PositionId", -1);
            filterId = getIntent().getIntExtra("FilterId", -1);
            if (getIntent().getStringExtra("ProspectId") != null) {
                existingProspectId = getIntent().getStringExtra("ProspectId");
            }

            prospectRepository = new ProspectRepository(this);

            tableRow = (TableRow) findViewById(R.id.tableRow1);
            tableRow.setVisibility(View.GONE);

            // Seeds the date picker with today so it has a valid date when the dob field is empty.
            Calendar c = Calendar.getInstance();
            pickerYear = c.get(Calendar.YEAR);
            pickerMonth = c.get(Calendar.MONTH);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);

            nameInput = (EditText) findViewById(R.id.etNameTxtData);
            ownerIdInput = (EditText) findViewById(R.id.etOwnerIdTxtData);
            subTypeButton = (Button) findViewById(R.id.btnSubtypeTxtData);
            addressInput = (EditText) findViewById(R.id.etAddressTxtData);
            addressInput2 = (EditText) findViewById(R.id.etAddressTxtData2);
            addressDistrictButton = (Button) findViewById(R.id.btnAddressTxtData3);
            category1Button = (Button) findViewById(R.id.btnCategory1);
            category2Button = (Button) findViewById(R.id.btnCategory2);
            category3Button = (Button) findViewById(R.id.btnCategory3);
            category5Button = (Button) findViewById(R.id.btnCategory5);
            areaTypeButton = (Button) findViewById(R.id.btnAreaTypeTxtData);
            cityInput = (EditText) findViewById(R.id.etCityTxtData);
            address4Input = (EditText) findViewById(R.id.etAddress4TxtData);
            stateInput = (EditText) findViewById(R.id.etStateTxtData);
            zipInput = (EditText) findViewById(R.id.etZipTxtData);
            emailInput = (EditText) findViewById(R.id.etEmailTxtData);
            contactNameInput = (EditText) findViewById(R.id.etContactNameTxtData);
            phoneInput = (EditText) findViewById(R.id.etPhTxtData);
            faxInput = (EditText) findViewById(R.id.etFaxTxtData);
            dobInput = (EditText) findViewById(R.id.etDOBTxtData);
            ((TextView)findViewById(R.id.textCategory1)).setText(LocationSettings.category1Label);
            ((TextView)findViewById(R.id.textCategory2)).setText(LocationSettings.category2Label);
            ((TextView)findViewById(R.id.textCategory3)).setText(LocationSettings.category3Label);
            ((TextView)findViewById(R.id.textCategory5)).setText(LocationSettings.category5Label);
            nameInput.requestFocus();

            // Load the sub type, area type and category lists.
            loadSubTypes();
            loadAreaTypes();
            loadCategories();

            // Edit mode needs both the screen id "ProspectScreenEditable" (any case) and a
            // ProspectId extra; otherwise the form stays empty and editable.
            if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                if (existingProspectId != null) {
                    populateFromProspect();
                }
            }

        } catch (Exception e) {
            AppHelper.logError("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Reads reason list 50 into {ListIDCode, Description} pairs; the list is created before the
     * query, so a null cursor or error leaves it empty rather than null.
     */
    public final void loadAreaTypes() {
        try {
            areaTypes = new ArrayList();
            String[] setupdata;

            Cursor cursor = DbCommon.getReasonList(50, this);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        setupdata = new String[2];

                        setupdata[0] = cursor.getString(cursor.getColumnIndex("ListIDCode"));
                        setupdata[1] = cursor.getString(cursor.getColumnIndex("Description"));

                        areaTypes.add(setupdata);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only on the normal path; an exception while reading skips
                // this close.
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logError("loadAreaTypeDetails", e, getClass().getSimpleName());
        }

    }

    /**
     * Shows descriptions in a single-choice dialog with the entry equal to the button text
     * pre-checked. When nothing matches, for example on empty text, item 0 is checked; with
     * duplicate descriptions the last match wins because the loop does not break.
     */
    public void btnAreaTypeClick(View view) {
        int position = 0;

        String[] itemsList = new String[areaTypes.size()];
        for (int i = 0; i < areaTypes.size(); i++) {
            itemsList[i] = ((String[]) areaTypes.get(i))[1];
            if (((String[]) areaTypes.get(i))[1].equals(areaTypeButton.getText().toString())) {
                position = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
        builder.setTitle(getString(R.string.LblText_AreaType));
        builder.setSingleChoiceItems(itemsList, position, new ProspectFieldPicker(ProspectAddEdit.this,itemsList,4));
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Clears and refills the four category lists by querying category types 1 to 5 in turn; the
     * query for type 4 runs, but its rows go into no list.
     */
    public final void loadCategories() {
        try {
            int surveyQuestionType;
            String[] setupData;
            Cursor cursor;

            // Lists are created once and cleared on later calls, so reloading does not append
            // duplicate entries.
            if (category1Items == null) {
                category1Items = new ArrayList();
            }
            category1Items.clear();

            if (category2Items == null) {
                category2Items = new ArrayList();
            }
            category2Items.clear();

            if (category3Items == null) {
                category3Items = new ArrayList();
            }
            category3Items.clear();

            if (category5Items == null) {
                category5Items = new ArrayList();
            }
            category5Items.clear();

            surveyQuestionType = 1;

            // Loop trace: surveyQuestionType goes 1, 2, 3, 4, 5 and stops when it reaches 6,
            // giving five queries.
            do {
                cursor = DbCommon.getCustomerCategoriesForType(this, surveyQuestionType, 0);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            setupData = new String[2];

                            setupData[0] = cursor.getString(cursor.getColumnIndex("CategoryNumber"));
                            setupData[1] = cursor.getString(cursor.getColumnIndex("CategoryDescription"));

                            if (surveyQuestionType == 1) {
                                category1Items.add(setupData);
                            } else if (surveyQuestionType == 2) {
                                category2Items.add(setupData);
                            } else if (surveyQuestionType == 3) {
                                category3Items.add(setupData);
                            } else if (surveyQuestionType == 5) {
                                category5Items.add(setupData);
                            }
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                surveyQuestionType++;
            } while (surveyQuestionType < 6);
        } catch (Exception e) {
            AppHelper.logError("loadCategoryData", e, getClass().getSimpleName());
        }
    }


    // Load sub type list
    public final void loadSubTypes() {
        try {
            subTypes = new ArrayList();

            Cursor cursor = DbCommon.getCustomerHierarchyCursor(this, LocationSettings.outletSubTypeLevel, null, false, 0);
            String lang = AppHelper.language;

            String langCode;
            String engCode;

            // Default order prefers Hierarchy_Name; it flips to Hierarchy_NameA when a language is
            // set and differs, ignoring case, from the English label string.
            langCode = "Hierarchy_Name";
            engCode = "Hierarchy_NameA";

            if (lang != null && lang.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                langCode = "Hierarchy_NameA";
                engCode = "Hierarchy_Name";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String[] setupdata = new String[2];

                        String hierarchyName;
                        hierarchyName = cursor.getString(cursor.getColumnIndex(langCode));

                        if (hierarchyName == null || hierarchyName.length() == 0) {
                            hierarchyName = cursor.getString(cursor.getColumnIndex(engCode));
                        }

                        setupdata[0] = hierarchyName;
                        // The code goes in slot 1 and the name in slot 0, the reverse of the other
                        // lookup lists.
                        setupdata[1] = cursor.getString(cursor.getColumnIndex("Hierarchy_Code"));

                        subTypes.add(setupdata);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logError("loadSubTypeList", e, getClass().getSimpleName());
        }
    }

    // Populate the views using the available prospect info.
    public final void populateFromProspect() {
        try {
            // filterId 0 or 1 selects the ProspectScreen filtered list; any other value, including
            // the default -1, selects the full list.
            if(filterId == 0 || filterId == 1){
                prospectRec = (ProspectRecord) ops.filteredList.get(positionId);
            }else{
                prospectRec =(ProspectRecord) ops.allData.get(positionId);
            }

            nameInput.setText(prospectRec.customerName);
            ownerIdInput.setText(prospectRec.customerPin);

            // Sub types are matched on their code in slot 1 and show the name in slot 0; when no
            // code matches, the button keeps its layout text.
            for (int i = 0; i < subTypes.size(); i++) {
                if (((String[]) subTypes.get(i))[1].equals(prospectRec.custType)) {
                    subTypeButton.setText(((String[]) subTypes.get(i))[0]);
                    break;
                }
            }

            // Only category 1, category 2 and area type are mapped back here; the category 3 and 5
            // buttons are left as laid out.
            for (int i = 0; i < category1Items.size(); i++) {
                if (((String[]) category1Items.get(i))[0].equals(prospectRec.category1)) {
                    category1Button.setText(((String[]) category1Items.get(i))[1]);
                    break;
                }
            }

            for (int i = 0; i < category2Items.size(); i++) {
                if (((String[]) category2Items.get(i))[0].equals(prospectRec.category2)) {
                    category2Button.setText(((String[]) category2Items.get(i))[1]);
                    break;
                }
            }

            for (int i = 0; i < areaTypes.size(); i++) {
                if (((String[]) areaTypes.get(i))[0].equals(prospectRec.areaTypeBk)) {
                    areaTypeButton.setText(((String[]) areaTypes.get(i))[1]);
                    break;
                }
            }

            addressInput.setText(prospectRec.address1);
            addressInput2.setText(prospectRec.address2);
            // address3 stores the district id, so its description is fetched for display while the
            // id stays in prospectRec for saveFormData.
            String districtDesc = CustomerVisitHelper.getDistrictDesc(prospectRec.address3);
            addressDistrictButton.setText(districtDesc);

            // Stored as yyyy-MM-dd, shown as dd-MM-yyyy.
            String dob;
            try {
                // Example: a stored "2021-03-05" parses and is shown as "05-03-2021"; a text that
                // cannot be parsed is logged and the field is set to null.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(prospectRec.dob);
                dob = new SimpleDateFormat("dd-MM-yyyy").format(date);
            } catch (ParseException e) {
                AppHelper.logError("dateFormatDDMMYYY", e, AppUtils.activity.getClass().getName());
                dob = null;
            }
            dobInput.setText(dob);
            cityInput.setText(prospectRec.city);
            address4Input.setText(prospectRec.address4);
            stateInput.setText(prospectRec.state);
            zipInput.setText(prospectRec.zip);
            emailInput.setText(prospectRec.email);
            contactNameInput.setText(prospectRec.contactPerson);
            phoneInput.setText(prospectRec.phone);
            faxInput.setText(prospectRec.fax);
            lockFields();
        } catch (Exception e) {
            // Any other error stops filling the remaining fields and skips lockFields, leaving the
            // form editable.
            e.printStackTrace();
        }
    }

    /**
     * Removes focus and click handling from every input and button and sets readOnly, so neither
     * typing nor the picker dialogs can change a shown prospect.
     */
    public final void lockFields(){
        readOnly = true;

        nameInput.setFocusable(false);
        nameInput.setFocusableInTouchMode(false);
        nameInput.setClickable(false);

        ownerIdInput.setFocusable(false);
        ownerIdInput.setFocusableInTouchMode(false);
        ownerIdInput.setClickable(false);

        subTypeButton.setFocusable(false);
        subTypeButton.setFocusableInTouchMode(false);
        subTypeButton.setClickable(false);

        addressInput.setFocusable(false);
        addressInput.setFocusableInTouchMode(false);
        addressInput.setClickable(false);

        addressInput2.setFocusable(false);
        addressInput2.setFocusableInTouchMode(false);
        addressInput2.setClickable(false);

        addressDistrictButton.setFocusable(false);
        addressDistrictButton.setFocusableInTouchMode(false);
        addressDistrictButton.setClickable(false);

        category1Button.setFocusable(false);
        category1Button.setFocusableInTouchMode(false);
        category1Button.setClickable(false);

        category2Button.setFocusable(false);
        category2Button.setFocusableInTouchMode(false);
        category2Button.setClickable(false);

        category3Button.setFocusable(false);
        category3Button.setFocusableInTouchMode(false);
        category3Button.setClickable(false);

        category5Button.setFocusable(false);
        category5Button.setFocusableInTouchMode(false);
        category5Button.setClickable(false);

        areaTypeButton.setFocusable(false);
        areaTypeButton.setFocusableInTouchMode(false);
        areaTypeButton.setClickable(false);

        cityInput.setFocusable(false);
        cityInput.setFocusableInTouchMode(false);
        cityInput.setClickable(false);

        address4Input.setFocusable(false);
        address4Input.setFocusableInTouchMode(false);
        address4Input.setClickable(false);

        stateInput.setFocusable(false);
        stateInput.setFocusableInTouchMode(false);
        stateInput.setClickable(false);

        zipInput.setFocusable(false);
        zipInput.setFocusableInTouchMode(false);
        zipInput.setClickable(false);

        emailInput.setFocusable(false);
        emailInput.setFocusableInTouchMode(false);
        emailInput.setClickable(false);

        contactNameInput.setFocusable(false);
        contactNameInput.setFocusableInTouchMode(false);
        contactNameInput.setClickable(false);

        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);
        phoneInput.setClickable(false);

        faxInput.setFocusable(false);
        faxInput.setFocusableInTouchMode(false);
        faxInput.setClickable(false);

        dobInput.setFocusable(false);
        dobInput.setFocusableInTouchMode(false);
        dobInput.setClickable(false);


    }

    /**
     * Opens the district list with request code 1; the chosen row is applied in onActivityResult.
     */
    public void showDestrictList(View v) {
        Intent intent = new Intent(ProspectAddEdit.this, DistrictSelection.class);
        CommonMethods.startPendingIntent(this,intent, 1);
    }

    // Handler for the subtype button
    public void btnSpinnerClick(View v) {
        int subTypeListPos = 0;

        String[] subTypeList = new String[subTypes.size()];
        for (int i = 0; i < subTypes.size(); i++) {
            subTypeList[i] = ((String[]) subTypes.get(i))[0];
            if (((String[]) subTypes.get(i))[0].equals(subTypeButton.getText().toString())) {
                subTypeListPos = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
        builder.setTitle("Sub Type");
        builder.setSingleChoiceItems(subTypeList, subTypeListPos, new ProspectFieldPicker(ProspectAddEdit.this,subTypeList,3));
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Handler for the GPS capture button.
    public void btnGPSCapture(View v) {
        startGpsCapturing();
    }

    /**
     * Either starts a GeoCodeTask, blocks with a dialog while developer options are on, or asks to
     * turn GPS on when the GPS provider is disabled.
     */
    public final void startGpsCapturing() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (AppUtils.isDeveloperOptionsEnabled(ProspectAddEdit.this)) {
                    // Kept in a field so onResume can close it once developer options are turned
                    // off, or show it again while they stay on.
                    developerDialog = AppUtils.createAlertDialog(ProspectAddEdit.this, "Disable Developer option", "please turn off your Developer Option mode from settings");
                    developerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Msg_Ok), new DeveloperOptionsDialogListener(this));
                    developerDialog.show();
                } else {
                    new GeoCodeTask(this,gpsCaptureListener,false,0).start();
                }
            } else {
                new AlertDialog.Builder(ProspectAddEdit.this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_Gpsturnon)).setPositiveButton(getString(R.string.Msg_Yes), new GoBackDialogListener(1, this))
                        .setNegativeButton(getString(R.string.Msg_No), new DialogDismissListener(3)).show();
            }
        } catch (Exception e) {
            AppHelper.logError("startGpsCapturing", e, getClass().getSimpleName());
        }
    }

    // Handler for the date picker button.
    public void showDatePicker(View v) {
        // Ignored after lockFields, so a read-only prospect's date cannot be changed.
        if (!readOnly) {
            try {
                String date = dobInput.getText().toString();
                if (!date.equals("")) {
                    // A dash at index 2 means dd-MM-yyyy: "05-03-2021" gives day 5, month 3-1=2,
                    // year 2021. Otherwise yyyy-MM-dd is assumed: "2021-03-05" gives the same
                    // values.
                    if (date.indexOf('-') == 2) {
                        pickerDay = Integer.valueOf(date.substring(0, 2));
                        pickerMonth = Integer.valueOf(date.substring(3, 5)) - 1;
                        pickerYear = Integer.valueOf(date.substring(6));
                    } else {
                        pickerYear = Integer.valueOf(date.substring(0, 4));
                        pickerMonth = Integer.valueOf(date.substring(5, 7)) - 1;
                        pickerDay = Integer.valueOf(date.substring(8));
                    }
                }
            } catch (Exception e) {
                // On a parse error the previous picker values remain, which start as today's date.
                AppHelper.logError("showDatePicker", e, getClass().getSimpleName());
            }

            showDialog(DEFAULT_MODE);
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_MODE:
                return new DatePickerDialog(this, dateSetListener, pickerYear, pickerMonth, pickerDay);
        }

        return null;
    }

    /**
     * Receives the picked date from the DatePickerDialog built in onCreateDialog, constructed with
     * this activity so it can update the form.
     */
    public final DateSetListener dateSetListener = new DateSetListener(2,this);

    /**
     * Category pickers list descriptions from slot 1 and pre-check the entry matching the button
     * text, or item 0 when none does; each passes its own integer to ProspectFieldPicker.
     */
    public void showCategory1(View v) {
        try {
            int listPos = 0;

            String[] itemsList = new String[category1Items.size()];
            for (int i = 0; i < category1Items.size(); i++) {
                itemsList[i] = ((String[]) category1Items.get(i))[1];
                if (((String[]) category1Items.get(i))[1].equals(category1Button.getText().toString())) {
                    listPos = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
            builder.setTitle(LocationSettings.category1Label);
            builder.setSingleChoiceItems(itemsList, listPos, new ProspectFieldPicker(ProspectAddEdit.this,itemsList,5));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            AppHelper.logError("btnCategory1", ex, getClass().getSimpleName());
        }

    }

    public void showCategory2(View v) {
        try {
            int listPos = 0;

            String[] itemsList = new String[category2Items.size()];
            for (int i = 0; i < category2Items.size(); i++) {
                itemsList[i] = ((String[]) category2Items.get(i))[1];
                if (((String[]) category2Items.get(i))[1].equals(category2Button.getText().toString())) {
                    listPos = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
            builder.setTitle(LocationSettings.category2Label);
            builder.setSingleChoiceItems(itemsList, listPos, new ProspectFieldPicker(ProspectAddEdit.this,itemsList,0));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            AppHelper.logError("btnCategory2", ex, getClass().getSimpleName());
        }

    }

    public void showCategory3(View v) {
        try {
            int listPos = 0;

            String[] itemsList = new String[category3Items.size()];
            for (int i = 0; i < category3Items.size(); i++) {
                itemsList[i] = ((String[]) category3Items.get(i))[1];
                if (((String[]) category3Items.get(i))[1].equals(category3Button.getText().toString())) {
                    listPos = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
            builder.setTitle(LocationSettings.category3Label);
            builder.setSingleChoiceItems(itemsList, listPos, new ProspectFieldPicker(ProspectAddEdit.this,itemsList,1));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            AppHelper.logError("btnCategory3", ex, getClass().getSimpleName());
        }

    }

    public void showCategory5(View v) {
        try {
            // Category 5 has a null guard that the other category pickers lack.
            if (category5Items == null) {
                return;
            }

            int listPos = 0;

            String[] itemsList = new String[category5Items.size()];
            for (int i = 0; i < category5Items.size(); i++) {
                itemsList[i] = ((String[]) category5Items.get(i))[1];
                if (((String[]) category5Items.get(i))[1].equals(category5Button.getText().toString())) {
                    listPos = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ProspectAddEdit.this);
            builder.setTitle(LocationSettings.category5Label);
            builder.setSingleChoiceItems(itemsList, listPos, new ProspectFieldPicker(ProspectAddEdit.this,itemsList,2));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            AppHelper.logError("btnCategory5", ex, getClass().getSimpleName());
        }


    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one message and
     * returns false. Banned-word stripping happens only after every check has passed.
     */
    public final boolean validateData() {
        try {
            if (nameInput.getText().toString().trim().equals("")) {
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 3, getString(R.string.Msg_CustomerNameNotBeEmpty)).show();
                return false;
            } else if (subTypeButton.getText().toString().trim().equals("")) {
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 3, getString(R.string.Msg_OutletSubTypNotBeEmpty)).show();
                return false;
            } else if (areaTypeButton.getText().toString().trim().equals("")) {
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 3, getString(R.string.Msg_AreaTypeNotBeEmpty)).show();
                return false;
            } else if (addressInput.getText().toString().trim().equals("")) {
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 3, getString(R.string.Msg_CustomerAddressNotBeEmpty)).show();
                return false;
            } else if (address4Input.getText().toString().trim().equals("")) {
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 3, getString(R.string.Msg_CustomerAddress4NotBeEmpty)).show();
                return false;
            } else if ((LocationSettings.newCustomerGeoCodeRequired == 1) && (geoLatitude.equals("0") || geoLongitude.equals("0"))) {
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 3, getString(R.string.Msg_newCustomerGeoCode)).show();
                return false;
            } else if (emailInput.getText().toString() != null && emailInput.getText().toString().length() > 0) {

                String email = emailInput.getText().toString();
                boolean emailCheck = false;
                try {

                    String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
                    Pattern pattern = Pattern.compile(EMAIL_PATTERN);
                    Matcher matcher = pattern.matcher(email);
                    emailCheck = matcher.matches();
                } catch (Exception e) {
                    AppHelper.logError("emailValidator", e, getClass().getSimpleName());
                }


                if (!emailCheck) {
                    MessageBuilder.create(this, Toast.LENGTH_SHORT, 2, getString(R.string.Msg_InvalidEmail)).show();
                    return false;
                }
            }

            // Edits the text fields in place before saving; the owner id field and the picker
            // buttons are not passed through here.
            AppUtils.stripBannedWordsFromField(nameInput);
            AppUtils.stripBannedWordsFromField(addressInput);
            AppUtils.stripBannedWordsFromField(addressInput2);
            AppUtils.stripBannedWordsFromField(cityInput);
            AppUtils.stripBannedWordsFromField(address4Input);
            AppUtils.stripBannedWordsFromField(stateInput);
            AppUtils.stripBannedWordsFromField(stateInput);
            AppUtils.stripBannedWordsFromField(zipInput);
            AppUtils.stripBannedWordsFromField(emailInput);
            AppUtils.stripBannedWordsFromField(contactNameInput);
            AppUtils.stripBannedWordsFromField(phoneInput);
            AppUtils.stripBannedWordsFromField(faxInput);
            AppUtils.stripBannedWordsFromField(dobInput);

            return true;
        } catch (Exception e) {
            AppHelper.logError("validateData", e, getClass().getSimpleName());
            return false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        HashMap selectedDistrict;

        // Request 1 is the district list. The returned index points into the filtered list when
        // DistrictSelection reports districts loaded, otherwise into the full list, and each row
        // is a map with "Id" and "Desc".
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (DistrictSelection.districtsLoaded) {
                selectedDistrict = (HashMap) DistrictSelection.filteredDistricts.get(intent.getIntExtra("DistrictName", 0));
            } else {
                selectedDistrict = (HashMap) DistrictSelection.allDistricts.get(intent.getIntExtra("DistrictName", 0));
            }
            districtId = (String) selectedDistrict.get("Id");
            addressDistrictButton.setText((CharSequence) selectedDistrict.get("Desc"));
        }

        // Request 2 is the prospect survey. It goes on to the competitor survey as request 3 when
        // one exists; otherwise it saves straight away.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                SurveyRepository repository = new SurveyRepository(this);
                if(repository.isCompetitorSurveyPresent()){
                    int surveyId = repository.getSurveyId(2);
                    Intent nxtIntent = new Intent(ProspectAddEdit.this,Survey.class);
                    nxtIntent.putExtra("surveyId", surveyId);
                    nxtIntent.putExtra("callingClass","Prospect");
                    nxtIntent.putExtra("prospectId", prospectId);
                    nxtIntent.putExtra("false", repository.getSurveyStatus(surveyId));
                    CommonMethods.startPendingIntent(this,nxtIntent, 3);
                }else{
                    saveFormData();
                }
            } catch (Exception ex) {
                AppHelper.logError("startCompetitorSurvey", ex, getClass().getSimpleName());
            }
        }

        // Request 3 is the competitor survey, after which the prospect is written.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            saveFormData();
        }
    }





    /**
     * Only the next item is handled, by saving. Other ids return false so the default handling
     * runs; an exception is logged and still reports the event as handled.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.item_next:
                    saveProspect();
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            AppHelper.logError("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public final void onSwipeLeft() {
        saveProspect();
    }

    @Override
    public final void onSwipeRight() {
        // Swiping right leaves without saving and reports a cancelled result.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * In edit mode a valid form only returns RESULT_OK and closes, without writing anything. In
     * add mode the app-wide captured coordinates are reset to 0.0 before a new GPS capture starts.
     */
    public final void saveProspect() {
        try {
            if (validateData()) {
                // Invoke the asynch gps capture task.
                if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    appContext.gpsCaptureLongitude = 0.0;
                    appContext.gpsCaptureLatitude = 0.0;
                    startGpsCapturing();
                }
            }
        } catch (Exception e) {
            AppHelper.logError("btnDone", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Copies the form into prospectRepository, turning button labels back into codes, then writes
     * either an update to the existing prospect or a new customer record.
     */
    public final void saveFormData() {
        try {
            prospectRepository.customerName = nameInput.getText().toString();

            prospectRepository.address1 = addressInput.getText().toString();
            prospectRepository.address2 = addressInput2.getText().toString();
            prospectRepository.city = cityInput.getText().toString();
            prospectRepository.address4 = address4Input.getText().toString();
            prospectRepository.state = stateInput.getText().toString();
            prospectRepository.zip = zipInput.getText().toString();
            prospectRepository.email = emailInput.getText().toString();
            prospectRepository.contactPerson = contactNameInput.getText().toString();
            prospectRepository.phone = phoneInput.getText().toString();
            prospectRepository.fax = faxInput.getText().toString();
            // Latitude is stored as geoCodeX and longitude as geoCodeY.
            prospectRepository.geoCodeX = geoLatitude;
            prospectRepository.idNumber = ownerIdInput.getText().toString();

            // If the button text matches no sub type, hierarchyCode keeps whatever value
            // prospectRepository already held.
            for (int i = 0; i < subTypes.size(); i++) {
                if (((String[]) subTypes.get(i))[0].equals(subTypeButton.getText().toString())) {
                    prospectRepository.hierarchyCode = ((String[]) subTypes.get(i))[1];
                    break;
                }
            }

            prospectRepository.geoCodeY = geoLongitude;

            // A district picked in this session wins; otherwise the address3 already held by
            // prospectRec is kept, which in add mode is the fresh record's value.
            if (districtId != null)
                prospectRepository.address3 = districtId;
            else
                prospectRepository.address3 = prospectRec.address3;

            // dateOfBirth takes cityName when set, else prospectRec.dob; the dob text field itself
            // is not read here.
            if (cityName != null)
                prospectRepository.dateOfBirth = cityName;
            else
                prospectRepository.dateOfBirth = prospectRec.dob;

            // Labels are matched on slot 1 and codes come from slot 0. When no description
            // matches, for example on an empty button, the repository code is left as it was.
            for (int i = 0; i < category1Items.size(); i++) {
                if (((String[]) category1Items.get(i))[1].equals(category1Button.getText().toString())) {
                    prospectRepository.categoryCode1 = ((String[]) category1Items.get(i))[0];
                    break;
                }
            }

            for (int i = 0; i < category2Items.size(); i++) {
                if (((String[]) category2Items.get(i))[1].equals(category2Button.getText().toString())) {
                    prospectRepository.categoryCode2 = ((String[]) category2Items.get(i))[0];
                    break;
                }
            }

            for (int i = 0; i < category3Items.size(); i++) {
                if (((String[]) category3Items.get(i))[1].equals(category3Button.getText().toString())) {
                    prospectRepository.categoryCode3 = ((String[]) category3Items.get(i))[0];
                    break;
                }
            }

            if (category5Items != null) {
                for (int i = 0; i < category5Items.size(); i++) {
                    if (((String[]) category5Items.get(i))[1].equals(category5Button.getText().toString())) {
                        prospectRepository.categoryCode5 = ((String[]) category5Items.get(i))[0];
                        break;
                    }
                }
            }

            if (areaTypes != null) {
                for (int i = 0; i < areaTypes.size(); i++) {
                    if (((String[]) areaTypes.get(i))[1].equals(areaTypeButton.getText().toString())) {
                        prospectRepository.areaType = ((String[]) areaTypes.get(i))[0];
                        break;
                    }
                }
            }

            // Edit mode updates the prospect by existingProspectId and reopens the prospect list
            // with request code 0. Add mode marks status 1 and writes under the survey-generated
            // prospectId.
            if (screenId != null && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                prospectRepository.updateProspectEditableData(existingProspectId);

                MessageBuilder.create(this, Toast.LENGTH_SHORT, 4, getString(R.string.Msg_UpdateSuccess)).show();
                Intent intent = new Intent(this, ProspectScreen.class);
                CommonMethods.startPendingIntent(this,intent, 0);
                finish();
            } else {
                prospectRepository.customerStatus = 1;

                prospectRepository.addUpdateCustomer(prospectId);

                MessageBuilder.create(this, Toast.LENGTH_SHORT, 4, getString(R.string.Msg_AddSuccess)).show();

                // Replaces the cancelled result set in onCreate so the caller sees a successful
                // add.
                setResult(RESULT_OK);

                finish();
            }
        } catch (Exception e) {
            AppHelper.logError("btnDone", e, this.getClass().getSimpleName());
        }


    }

    /**
     * Consumes BACK by asking for confirmation instead of closing. Any other key returns false, so
     * it is not handled here.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Did the user press "BACK"?
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(ProspectAddEdit.this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt)).setMessage(getString(R.string.Msg_DoUWantGoBack))
                    .setPositiveButton(getString(R.string.Msg_Yes), new BackConfirmListener(1,this)).setNegativeButton(getString(R.string.Msg_No), null).show();
            return true;
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        // Undoes the markActivityLoaded registration from onCreate.
        AppUtils.removeLoadedActivity(this, "ProspectAddEdit - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Logs a screen view and reapplies the app language on every resume, including returns
        // from the survey and district screens.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);

        // Lets the user switch developer options off in settings and return: the blocking dialog
        // closes then, or shows again if the options are still on.
        if (developerDialog != null) {
            if (!AppUtils.isDeveloperOptionsEnabled(ProspectAddEdit.this)) {
                developerDialog.dismiss();
            } else {
                developerDialog.show();
            }
        }

    }

}
