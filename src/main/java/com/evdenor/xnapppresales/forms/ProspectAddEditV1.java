/*
 * Runs the screen where a user adds a new prospect or edits an existing one, through a form whose
 * fields are built at runtime from the ADD_EDIT_PROSPECT layout configuration. initViews builds
 * the fields, wires listeners by field type, fills option lists through loadLookupData and, in
 * edit mode, fills values through loadProspectData. Submitting goes through validateInput, an
 * optional duplicate check, then processProspect. Edits are saved at once, while a new prospect
 * first needs captured coordinates and a survey, and is saved by saveProspectData when the survey
 * results return in onActivityResult. Shared state lives in instance fields: formFields, the
 * lookup lists and the coordinate strings.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.analytics.AnalyticsHelper;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.ProspectStore;
import app.data.SurveyRepository;
import app.data.UiConfigRepository;

import app.print.DrawableHelper;
import app.print.DbCommon;

import app.printer.ReceiptPrinter;

import app.model2.FormField;
import app.model2.Group;
import app.model2.MenuItem2;

import app.location.GeoCodeTask;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import app.ui2.CheckTask;
import app.ui2.ButtonClickHandler;
import app.ui2.ButtonClickListener;
import app.ui2.ButtonClickListener3;
import app.ui2.ClickActionListener;
import app.ui2.ClickActionListener3;
import app.ui2.ClickHandler7;
import app.ui2.ClickListener;
import app.ui2.DeveloperOptionsDialogListener;
import app.ui2.LocationHandler;
import app.ui2.SyncHandler;
import app.ui2.ViewActionClickListener;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import graphics.TintUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import ui2.ProspectRecord;

/**
 * One instance serves one add or edit session. Edit mode is chosen only when screenId equals
 * ProspectScreenEditable, ignoring case. initViews, saveProspectData and processProspect each
 * repeat that test, so all three must change together if the mode string changes.
 */
public class ProspectAddEditV1 extends VelmetixBaseActivity {
    /**
     * Zero, the same value as Activity.RESULT_CANCELED, so exits through back, swipe right or the
     * initial setResult in onCreate reach the caller as a cancel.
     */
    public static final int RESULT_CANCEL_CODE = 0;
    public VelmetixPreSalesMain appContext;
    {
        new ProspectScreen();
    }
    /**
     * Taken from the ScreenId extra. Null, or any value other than ProspectScreenEditable, means
     * add mode.
     */
    public String screenId;
    /**
     * Request codes passed to showAlertDialog and handed back to onDialogAction when the user
     * confirms: 1 opens location settings and 2 leaves the screen.
     */
    public final int requestEnableGps = 1;
    public final int requestExitConfirm = 2;
    /**
     * Key of the prospect being edited, from the ProspectId extra. loadProspectData reads the
     * stored row with it and saveProspectData updates that row.
     */
    public String prospectId;
    /**
     * Coordinates are kept as text. The pair "0","0" means nothing has been captured yet, which
     * processProspect and onMenuIconSelected test before starting GPS capture. saveProspectData
     * copies them into prospectSaver.
     */
    public String longitudeText ="0", latitudeText = "0";
    public double longitudeValue, latitudeValue;
    /**
     * Uppercase random UUID made by startProspectSurvey. It becomes prospectSaver.prospectId and
     * is sent to both surveys as the prospectId extra.
     */
    public String prospectGuid;
    /**
     * Set true when processProspect starts capture for a new prospect, and false when capture or
     * the map is started from the menu.
     */
    public boolean gpsRequired = false;
    /**
     * Created in initViews with zero coordinates and an empty key. It performs the insert or
     * update and receives the coordinates and the new key just before that.
     */
    public ProspectStore prospectSaver = null;
    /**
     * FormField objects built by ReceiptPrinter.loadCustomizedData. Every loader, validator and
     * saver walks this one list, so it must be set before loadLookupData runs.
     */
    public ArrayList formFields;
    /**
     * Lookup lists of {code, text} pairs, except streetList, whose items are maps keyed by
     * streetMapKeys. subTypesGeneral holds every sub type and subTypesFiltered those under
     * selectedSubType. categoryList1 to 9 hold category types 1 to 9, served to field codes 3 to
     * 11.
     */
    public ArrayList subTypesGeneral,subTypesFiltered,areaTypes,streetList,
            categoryList1, categoryList2, categoryList3, categoryList4, categoryList5,
            categoryList6, categoryList7, categoryList8, categoryList9;
    public ProgressDialog progressDialog;
    /**
     * Map keys for streetList items: Id for the street code and Desc for its description.
     * onActivityResult reads the same two keys as literals.
     */
    public String[] streetMapKeys;
    /**
     * Row of the prospect list chosen for editing. A status other than 1 makes the filled fields
     * read-only and makes processProspect close without saving.
     */
    public ProspectRecord prospectRecord = new ProspectRecord();
    /**
     * Index and list selector from the intent. Both default to -1 when the extras are absent.
     */
    public int positionId = -1, filterId = -1;
    /**
     * Flags checked when request 4 returns, to decide which field takes the returned text.
     */
    public boolean pendingSurveyRequest = false;
    public boolean pendingPdfRequest = false;
    public boolean hasSubTypeField = false;
    /**
     * True once sub type choices are usable. That happens at once when the form has no code 1
     * option field, or when an edited record supplies an outlet type.
     */
    public boolean subTypeReady = false;
    public final Handler uiHandler = new Handler();
    /**
     * Outlet type code used to filter the code 2 option list. Empty or null runs the filter query
     * with no argument.
     */
    public String selectedSubType = "";
    public RelativeLayout rootLayout;
    /**
     * Warning shown while developer options are on. It is kept so onResume can show it again or
     * dismiss it.
     */
    public AlertDialog gpsDialog;

    /**
     * Listener objects built once with this activity, then attached to field views by type and
     * code in initViews.
     */
    public final SyncHandler geoCaptureListener = new SyncHandler(this);
    public final LocationHandler gpsResultListener = new LocationHandler(this);
    public final ViewActionClickListener mapButtonListener = new ViewActionClickListener(this, 1);


    public final ButtonClickListener defaultButtonListener = new ButtonClickListener(this, 0);



    public final ClickActionListener subTypeButtonListener = new ClickActionListener(this, 0);


    public final ClickActionListener3 optionButtonListener = new ClickActionListener3(this, 0);

    public final ClickHandler7 listButtonListener = new ClickHandler7(this, 0);

    public final ButtonClickHandler surveyButtonListener = new ButtonClickHandler(this, 1);

    public final ButtonClickListener3 pdfButtonListener = new ButtonClickListener3(this, 1);

    /**
     * Initializes activity
     * @param savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate so the views inflated afterwards use the
        // chosen language.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        // When markActivityLoaded returns true, the screen closes at once, before any layout or
        // state is set up.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.customer_add_edit_customized);
        appContext = (VelmetixPreSalesMain) getApplicationContext();
        try {
            ArrayList<Integer> actionFlags = new ArrayList<Integer>();
            actionFlags.add(103);
            ArrayList<MenuItem2> menuItems = buildMenuItems();
            setupCustomToolbar(actionFlags, menuItems, getString(R.string.TitleText_AddCustomerProspect));
            // Presets a cancel result with an empty intent, so any exit that does not save reports
            // cancel. saveProspectData replaces it with RESULT_OK.
            setResult(RESULT_CANCEL_CODE, new Intent());
            initViews();
            // mutate() gives this button its own drawable state, so tinting it with the primary
            // color does not tint other views that share the same background.
            Drawable btnBackgroundDrawable = DrawableHelper.wrap(
                    this.findViewById(R.id.btnNext).getBackground()).mutate();
            int primaryColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.applyTint(btnBackgroundDrawable, primaryColor);
            AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Menu entries as id, icon and title. Ids 0 and 1 are the ones onMenuIconSelected handles as
     * geo code and show map; the -1 entry carries no icon.
     */
    public final ArrayList buildMenuItems() {
        ArrayList<MenuItem2> items = new ArrayList<>();
        try {
            items.add(new MenuItem2(-1, 0, "Option"));
            items.add(new MenuItem2(0, R.drawable.header_menu_map, getResources().getString(R.string.LblText_GeoCode)));
            items.add(new MenuItem2(1, R.drawable.ic_location_gps, getResources().getString(R.string.show_map)));
        } catch (Exception e) {
            // Any failure is rethrown unchecked. onCreate's catch then logs it, and the rest of
            // that try block, initViews included, is skipped.
            throw new RuntimeException(e);
        }
        return items;
    }

    /**
     * To initialise controls
     */
    public final void initViews() {
        // Reads the intent extras, builds the form and wires it. The order matters: listeners need
        // formFields, and loadLookupData fills the option lists that getDisplayText needs.
        // loadProspectData must come last so edited values can be matched against those lists. Any
        // exception stops the remaining steps and is only logged.
        try {
            rootLayout = findViewById(R.id.root_rl);
            if (getIntent().getStringExtra("ScreenId") != null) {
                screenId = getIntent().getStringExtra("ScreenId");
            }
            positionId = getIntent().getIntExtra("PositionId", -1);
            filterId = getIntent().getIntExtra("FilterId", -1);
            if (getIntent().getStringExtra("ProspectId") != null) {
                prospectId = getIntent().getStringExtra("ProspectId");
            }
            // A fresh store per screen: coordinates start at "0", and the key stays empty until
            // startProspectSurvey sets a new one.
            prospectSaver = new ProspectStore();
            prospectSaver.geoCodeX = "0";
            prospectSaver.geoCodeY = "0";
            prospectSaver.prospectId = "";
            prospectSaver.context = (VelmetixPreSalesMain) getApplicationContext();
            LinearLayout parentGroup = (LinearLayout) findViewById(R.id.linLayoutBody);
            ReceiptPrinter builder = new ReceiptPrinter(this, 2);
            // Builds the field views into linLayoutBody from the ADD_EDIT_PROSPECT layout keys and
            // returns their FormField list, which every later step reads.
            formFields = builder.loadCustomizedData(this, parentGroup,
                    "ADD_EDIT_PROSPECT",
                    "ADD_EDIT_PROSPECT_BODY", 0);
            // Listeners are assigned by field type. Type 3 option fields choose a listener by
            // code: 1 for sub type, 2 for the filtered options, 35 and 36 for their own
            // buttons, and the default listener for the rest. Types 4 and 5 share one listener
            // each.
            Iterator iterator = formFields.iterator();
            while (iterator.hasNext()) {
                FormField field = (FormField) iterator.next();
                if (field.type == 3) {
                    if (field.code.equals(String.valueOf(1))) {
                        hasSubTypeField = true;
                        field.view.setOnClickListener(subTypeButtonListener);
                    } else if (field.code.equals(String.valueOf(2))) {
                        field.view.setOnClickListener(optionButtonListener);
                    } else {
                        if (field.code.equals(String.valueOf(35))) {
                            ((Button) field.view).setOnClickListener(surveyButtonListener);
                        } else if (field.code.equals(String.valueOf(36))) {
                            ((Button) field.view).setOnClickListener(pdfButtonListener);
                        } else {
                            ((Button) field.view).setOnClickListener(defaultButtonListener);
                        }
                    }
                } else if (field.type == 4) {
                    ((Button) field.view).setOnClickListener(mapButtonListener);
                } else if (field.type == 5) {
                    ((Button) field.view).setOnClickListener(listButtonListener);
                }
            }
            // With no sub type field, nothing has to wait for a sub type, so the form counts as
            // ready at once.
            if (!hasSubTypeField) {
                subTypeReady = true;
            }
            loadLookupData();
            if ((screenId != null)
                    && screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                if (prospectId != null) {
                    loadProspectData();
                }
            }
            findViewById(R.id.btnNext).setOnClickListener(new ClickListener(2, this));

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }


    /**
     * Loads sub type list from database
     */
    public final void loadSubTypeList(boolean flag){
        // Fills one of two lists of {Hierarchy_Code, name} pairs. Flag true reloads
        // subTypesGeneral with every sub type; flag false reloads subTypesFiltered through the
        // query filtered by selectedSubType. The target list is replaced before the query, so a
        // failure leaves it empty rather than stale. getOptionList calls this with false on each
        // use of a code 2 field.
        try
        {
            if(flag){
                subTypesGeneral = new ArrayList<String[]>();
            }
            else{
                subTypesFiltered = new ArrayList<String[]>();
            }
            Cursor subTypeData = null;
            if(flag){
                subTypeData = DbCommon.getCustomerHierarchyCursor(this, AppUtils.toInt(LocationSettings.subTypeQueryAll), null, false, 0);
            }
            else{
                 // An empty or null selection still runs the filtered query, only with a null
                 // argument.
                 if(selectedSubType!=null && !(selectedSubType.equals(""))){
                     subTypeData = DbCommon.getCustomerHierarchyCursor(this, AppUtils.toInt(LocationSettings.subTypeQueryByFilter), selectedSubType, false, 0);
                 }
                else{
                     subTypeData = DbCommon.getCustomerHierarchyCursor(this, AppUtils.toInt(LocationSettings.subTypeQueryByFilter), null, false, 0);
                 }
            }

            // Names come from the Arabic column when the app language is set and differs from the
            // English label, otherwise from the English column. The other column is the fallback.
            // For example, with English active and Hierarchy_Name empty on a row, Hierarchy_NameA
            // is used for that row.
            String subTypeDescArabic = "Hierarchy_NameA";
            String subTypeDescEnglish = "Hierarchy_Name";
            String columnName = subTypeDescEnglish;
            String fallbackColumnName = subTypeDescArabic;

            if (AppHelper.language != null && AppHelper.language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                columnName = subTypeDescArabic;
                fallbackColumnName = subTypeDescEnglish;
            }

            if (subTypeData != null) {
                if (subTypeData.moveToFirst()) {
                    do {
                        String subTypeName = subTypeData.getString(subTypeData.getColumnIndex(columnName));
                        if (subTypeName == null || subTypeName.length() == 0) {
                            subTypeName = subTypeData.getString(subTypeData.getColumnIndex(fallbackColumnName));
                        }
                        String subTypeId = subTypeData.getString(subTypeData.getColumnIndex("Hierarchy_Code"));
                        if(flag){
                            subTypesGeneral.add(new String[]{subTypeId, subTypeName});
                        }
                        else{
                            subTypesFiltered.add(new String[]{subTypeId, subTypeName});
                        }

                    }
                    while (subTypeData.moveToNext());
                }
                // Closed only when the query returned a cursor. A null cursor leaves the list
                // empty.
                subTypeData.close();
            }
        }
        catch (Exception e){
            AppHelper.logException("loadSubTypeList", e, getClass().getSimpleName());
        }

    }

    /**
     * Loads prospect related data for edit mode
     */
    public final void loadProspectData() {
        // Fills every field from the stored prospect row for prospectId, then reads its
        // coordinates. A field with a column name takes its value from that column. Fields without
        // one take selectedSubType for code 1, or else their own configured value. Codes are shown
        // as text through getDisplayText, while the tag's Group.name keeps the raw stored value.
        try {
            // filterId 0 or 1 means positionId indexes ProspectScreen.filteredList; any other value
            // means it indexes allData, as the list the caller showed. With the default -1, get
            // throws, the catch below logs it, and the fields are not filled.
            if(filterId==0 || filterId==1){
                prospectRecord = (ProspectRecord)ProspectScreen.filteredList.get(positionId);
            }
            else {
                prospectRecord = (ProspectRecord)ProspectScreen.allData.get(positionId);
            }
            Cursor prospectData = prospectSaver.getNewCustomerData(prospectId);
            if (prospectData.moveToFirst()) {
                // An outlet type on the record becomes the filter for the code 2 list, so that
                // list is reloaded before the fields are filled.
                if(prospectRecord!= null && !(prospectRecord.outletType.equals(""))){
                    selectedSubType = prospectRecord.outletType;
                    subTypeReady = true;
                    loadSubTypeList(false);
                }
                Iterator iterator = formFields.iterator();
                String fieldData;
                while (iterator.hasNext()) {
                    FormField field = (FormField) iterator.next();
                    if(field.columnName != null && !(field.columnName.equals(""))){
                        fieldData = prospectData.getString(prospectData.getColumnIndex(field.columnName));
                    }
                    else{
                        if(field.code.equals(Integer.toString(1))) {
                            fieldData = selectedSubType;
                        }
                        else{
                            fieldData=field.value;
                        }
                    }
                    String dateFormat = "";
                    switch (field.type) {
                        case 2:
                            ((EditText) field.view).setText(fieldData);
                            // A status other than 1 locks the field, so it can no longer take
                            // focus or clicks.
                            if(prospectRecord.status != 1){
                                ((EditText) field.view).setFocusable(false);
                                ((EditText) field.view).setFocusableInTouchMode(false);
                                ((EditText) field.view).setClickable(false);
                            }
                            break;
                        case 3:
                            ((Button) field.view).setText(getDisplayText(field,fieldData));
                            ((Group) field.view.getTag()).name = fieldData;
                            // The code 2 list depends on selectedSubType, so its children are
                            // rebuilt here after the filter changed. loadLookupData built them
                            // while the filter was still empty.
                            if(field.code.equals(Integer.toString(2))) {
                                getDisplayText(field,fieldData);
                                ArrayList<String[]> optionList = getOptionList(field);
                                ((Group) field.view.getTag()).children = optionList;
                            }
                            if(prospectRecord.status != 1){
                                ((Button) field.view).setFocusable(false);
                                ((Button) field.view).setFocusableInTouchMode(false);
                                ((Button) field.view).setClickable(false);
                            }
                            break;
                        case 4:
                            // An empty date leaves the button as built and also skips the lock
                            // below.
                            if (fieldData == null || fieldData.equals("")) {
                                break;
                            }
                            try {
                                // field.value holds the display format before its first colon. For
                                // a value such as MM/dd/yyyy:x, the button shows the stored date
                                // in MM/dd/yyyy order. Without a format, dd/MM/yyyy is used.
                                String data[] = field.value.split(":");
                                dateFormat = data[0];
                            } catch (Exception ex) {
                                dateFormat = "";
                            }
                            if (dateFormat == null || dateFormat.equals("")) {
                                dateFormat = "dd/MM/yyyy";
                            }
                            Calendar calendar = Calendar.getInstance();
                            // Stored dates are read as yyyy-MM-dd, the same form validateInput
                            // compares against today.
                            calendar.setTime(AppUtils.parseDate(fieldData, "yyyy-MM-dd"));
                            ((Button) field.view).setText(AppUtils.formatDate(dateFormat, calendar.getTime()));
                            ((Group) field.view.getTag()).name = fieldData;
                            if(prospectRecord.status != 1){
                                ((Button) field.view).setFocusable(false);
                                ((Button) field.view).setFocusableInTouchMode(false);
                                ((Button) field.view).setClickable(false);
                            }
                            break;
                        case 5:
                            ((Button) field.view).setText(getDisplayText(field,fieldData));
                            ((Group) field.view.getTag()).name = fieldData;
                            if(prospectRecord.status != 1){
                                ((Button) field.view).setFocusable(false);
                                ((Button) field.view).setFocusableInTouchMode(false);
                                ((Button) field.view).setClickable(false);
                            }
                            break;
                    }

                }
            }
            // These are read even when no row was found. getString then throws on the unpositioned
            // cursor, the catch logs it, and the coordinates keep their earlier values.
            longitudeText = prospectData.getString(prospectData.getColumnIndex("GeoCodeX"));
            latitudeText = prospectData.getString(prospectData.getColumnIndex("GeoCodeY"));

        } catch (Exception e) {
            AppHelper.logException("loadCustomerData", e, getClass().getSimpleName());
        }
    }

    /**
     * Loads data from database for all controls
     */
    public final void loadLookupData() {
        // Reloads every lookup list, then hands the lists to the form. Option fields (type 3) get
        // their list as Group.children, and list fields (type 5) get streetList as Group.members
        // only for code 12. Area and category loading have their own catch blocks, so a failure
        // there leaves that list partly filled and moves on. The street block has none, so a
        // failure there ends the call in initViews' catch.
        loadSubTypeList(true);


        // Load Area Data
        try {
            if (areaTypes == null) {
                areaTypes = new ArrayList<String[]>();
            }
            areaTypes.clear();
            // Area choices come from the reason list as {ListIDCode, Description} pairs.
            // getOptionList serves them to code 22.
            Cursor reasonData = DbCommon.getReasonList(50, this);
            if (reasonData != null) {
                if (reasonData.moveToFirst()) {
                    do {
                        String[] pair = new String[]{
                                reasonData.getString(reasonData.getColumnIndex("ListIDCode")),
                                reasonData.getString(reasonData.getColumnIndex("Description"))
                        };
                        areaTypes.add(pair);
                    } while (reasonData.moveToNext());
                }
                reasonData.close();
            }
        } catch (Exception e) {
            AppHelper.logException("loadAreaTypeDetails", e, getClass().getSimpleName());
        }

        // Load Street Data
        streetMapKeys = new String[]{"Id", "Desc"};
        if (streetList == null) {
            streetList = new ArrayList<HashMap<String, String>>();
        }
        streetList.clear();

        new CustomerVisitHelper(this);
        Cursor streetData = CustomerVisitHelper.getDistrictList();
        if (streetData != null) {
            if (streetData.moveToFirst()) {
                do {
                    // Each street is a LinkedHashMap, which extends HashMap, so the cast to
                    // HashMap for the list holds and insertion order is kept.
                    Map<String, String> items = new LinkedHashMap<String, String>();
                    items.put(streetMapKeys[0], streetData.getString(streetData.getColumnIndex("StreetCode")));
                    items.put(streetMapKeys[1], streetData.getString(streetData.getColumnIndex("StreetDescription")));
                    streetList.add((HashMap<String, String>) items);
                } while (streetData.moveToNext());
            }
            streetData.close();
        }

        // Load Category Data
        try {
            if (categoryList1 == null) {
                categoryList1 = new ArrayList<String[]>();
            }
            categoryList1.clear();
            if(categoryList2 == null){
                categoryList2 = new ArrayList<String[]>();
            }
            categoryList2.clear();

            if(categoryList3 == null){
                categoryList3 = new ArrayList<String[]>();
            }
            categoryList3.clear();

            if(categoryList4 == null){
                categoryList4 = new ArrayList<String[]>();
            }
            categoryList4.clear();

            if(categoryList5 == null){
                categoryList5 = new ArrayList<String[]>();
            }
            categoryList5.clear();

            if(categoryList6 == null){
                categoryList6 = new ArrayList<String[]>();
            }
            categoryList6.clear();

            if(categoryList7 == null){
                categoryList7 = new ArrayList<String[]>();
            }
            categoryList7.clear();

            if(categoryList8 == null){
                categoryList8 = new ArrayList<String[]>();
            }
            categoryList8.clear();

            if(categoryList9 == null){
                categoryList9 = new ArrayList<String[]>();
            }
            categoryList9.clear();

            // Category types 1 to 9 go into categoryList1 to categoryList9 in order. getOptionList
            // maps field codes 3 to 11 onto them, the code minus two giving the list number, so
            // code 5 reads categoryList3.
            for(int i=1; i<=9; i++) {
                Cursor categoryData = DbCommon.getCustomerCategoriesForType(this, i, 0);

                if (categoryData != null) {
                    if (categoryData.moveToFirst()) {
                        do {
                            String[] pair = {
                                    categoryData.getString(categoryData.getColumnIndex("CategoryNumber")),
                                    categoryData.getString(categoryData.getColumnIndex("CategoryDescription"))
                            };
                            switch (i){
                                case 1:
                                    categoryList1.add(pair);
                                    break;
                                case 2:
                                    categoryList2.add(pair);
                                    break;
                                case 3:
                                    categoryList3.add(pair);
                                    break;
                                case 4:
                                    categoryList4.add(pair);
                                    break;
                                case 5:
                                    categoryList5.add(pair);
                                    break;
                                case 6:
                                    categoryList6.add(pair);
                                    break;
                                case 7:
                                    categoryList7.add(pair);
                                    break;
                                case 8:
                                    categoryList8.add(pair);
                                    break;
                                case 9:
                                    categoryList9.add(pair);
                                    break;
                            }
                        } while (categoryData.moveToNext());
                    }
                    categoryData.close();
                }
            }
        }
        catch (Exception e){
            AppHelper.logException("loadCategoryData", e, getClass().getSimpleName());
        }
        // Load Lookup Data to Options and Dropdowns
        Iterator iterator = formFields.iterator();
        while (iterator.hasNext()) {
            FormField field = (FormField) iterator.next();
            // Option lists are attached here with the filter as it stands now, which is empty at
            // this point in initViews.
            if (field.type == 3) {
                ((Group) field.view.getTag()).children = getOptionList(field);
            } else if (field.type == 5) {
                Group group = (Group) field.view.getTag();
                // A non-numeric code leaves question at 0, so such a list field gets no members.
                int question = 0;
                try {
                    question = Integer.parseInt(field.code);
                } catch (Exception e) {
                }
                group.members = (question == 12) ? streetList : null;
            }
        }
    }
    /**
     * Returns the option list for a field
     */
    public final ArrayList getOptionList(FormField field) {
        // Chooses a field's choices from its numeric code: 1 sub types, 2 filtered sub types, 3 to
        // 11 the category lists, 22 areas, and anything else the static list in field.value.
        // Stored lists are returned as they are, not copied, so changes made through a Group also
        // alter the stored list.
        int question = 0;
        try {
            question = Integer.parseInt(field.code);
        }
        catch (Exception ex){

        }
        ArrayList list = new ArrayList();
        switch(question)
        {
            case 1:
                list = subTypesGeneral;
                break;
            case 2:
                // Queries again on each call, so the result follows the current selectedSubType.
                loadSubTypeList(false);
                list = subTypesFiltered;
                break;
            case 3:
                list = categoryList1;
                break;
            case 4:
                list = categoryList2;
                break;
            case 5:
                list = categoryList3;
                break;
            case 6:
                list = categoryList4;
                break;
            case 7:
                list = categoryList5;
                break;
            case 8:
                list = categoryList6;
                break;
            case 9:
                list = categoryList7;
                break;
            case 10:
                list = categoryList8;
                break;
            case 11:
                list = categoryList9;
                break;
            case 22:
                list = areaTypes;
                break;
            default:
                try {
                    // Example: a value of A:Alpha,B gives {A, Alpha} and {B, B}. An empty value
                    // gives one pair of empty strings. A null value throws here, and an empty list
                    // is returned.
                    String[] staticList = field.value.split(",");
                    // Items are comma separated, each as code or code:description
                    for (String items : staticList) {
                        String[] parts = items.split(":");
                        if (parts.length == 1) {
                            list.add(new String[]{parts[0], parts[0]});
                        } else if (parts.length > 1) {
                            list.add(new String[]{parts[0], parts[1]});
                        }
                    }
                } catch (Exception ex) {
                }
                break;
        }
        return list;
    }
    /**
     * Gets the display text for a code of a dropdown field
     */
    public final String getDisplayText(FormField field, String value) {
        // Turns a stored code into its label by a linear search: type 3 fields through
        // getOptionList, type 5 fields through the streetList keys. When nothing matches, or the
        // field has another type, the result is an empty string. For a code 2 field, each call
        // runs the filtered sub type query again.
        String text = "";
        String[] pair;
        if (field.type == 3) {
            ArrayList codeList = getOptionList(field);
            for (Object aCodeList : codeList) {
                pair = (String[]) aCodeList;
                if (pair[0].equals(value)) {
                    text = pair[1];
                    break;
                }
            }
        } else if (field.type == 5) {
            int question = 0;
            try {
                question = Integer.parseInt(field.code);
            } catch (Exception e) {
            }
            ArrayList codeList = (question == 12) ? streetList : null;
            for (Object aCodeList : codeList) {
                HashMap<String, String> map = (HashMap<String, String>) aCodeList;
                if (map.get(streetMapKeys[0]).equals(value)) {
                    text = map.get(streetMapKeys[1]);
                    break;
                }
            }
        }
        return text;
    }

    /**
     * Used for error handling, service error
     * @param i
     * @param customerAddEdit
     * @return
     */
    public static String errorMessageFor(ProspectAddEditV1 customerAddEdit, int i) {
        // Maps a numeric error code to user text. Codes 27, 5, 17 and 102 have their own messages.
        // Any other code n gives "(Code:n) " plus the retry message, so 42 yields "(Code:42) "
        // followed by Msg_tryAgain.
        switch (i) {
            case 27:
                return "XmlPullParserException";
            case 5:
                return "(Code:" + 5 + ") " + customerAddEdit.getString(R.string.MsgTxt_DownloadErorr);
            case 17:
                return customerAddEdit.getString(R.string.MsgTxt_ProspectExist);
            case 102:
                return customerAddEdit.getString(R.string.MsgTxt_InvalidProspectParam);

        }
        return "(Code:" + i + ") " + customerAddEdit.getString(R.string.Msg_tryAgain);
    }
    /**
     * Used for GPS error handling
     *
     * @param customerAddEdit
     * @param str2
     */

    public static void showGpsError(final ProspectAddEditV1 customerAddEdit, String message) {
        // Shows the GPS error as a one-button dialog with request code 0, which onDialogAction
        // does not act on.
        try {
            customerAddEdit.showAlertDialog(customerAddEdit.getString(R.string.Msg_GpsError), message, 0, true, true, customerAddEdit.getString(R.string.LblText_Ok), "");
        } catch (Exception ex) {
            AppHelper.logException("showGPSFailedMessage", ex, customerAddEdit.getClass().getSimpleName());
        }
    }

    /**
     * Asks for confirmation before leaving on the back key
     * @param keyCode
     * @param event
     * @return
     */

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. It is consumed, and a yes/no prompt opens with
        // requestExitConfirm, so leaving happens in onDialogAction. Other keys return false
        // without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack), requestExitConfirm, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            } catch (Exception e) {
                AppHelper.logException("setBackView", e, getClass().getSimpleName());
            }
            return true;
        }
        return false;
    }

    /**
     * Saves the prospect and closes the screen
     *
     */
    public final void saveProspectData() {
        // Copies the coordinate text into the store first, so both insert and update carry the
        // latest values. Edit mode updates the row for prospectId and opens ProspectScreen; add
        // mode inserts with status 1. Both set RESULT_OK and finish. A failure before that is only
        // logged, and the screen stays open with the cancel result.
        try {
            prospectSaver.geoCodeX  = longitudeText;
            prospectSaver.geoCodeY  = latitudeText;
            if ((screenId != null)&& (screenId.equalsIgnoreCase("ProspectScreenEditable"))) {
                prospectSaver.updateNewCustomer(prospectId, formFields);
                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_UpdateSuccess)).show();
                CommonMethods.startPendingIntent(this, new Intent(this, ProspectScreen.class), 0);
                setResult(RESULT_OK);
                finish();
            }
            else {
                prospectSaver.customerStatus  = 1;
                prospectSaver.addNewCustomer(formFields);
                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_AddSuccess)).show();
                setResult(RESULT_OK);
                finish();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("btnDone", e, getClass().getSimpleName());
        }

    }


    /**
     * Saves an edited prospect, or starts geo capture and the survey for a new one
     *
     */

    public final void processProspect() {
        // In edit mode, saving happens only when the record's status is 1; any other status closes
        // with RESULT_OK and nothing written. Add mode needs coordinates. While both texts are
        // "0", it clears the app's stored position and starts capture, and this call ends there
        // without validating or starting the survey. Once coordinates exist, it validates again
        // and starts the survey.
        try {
            if ((screenId != null)
                    && (screenId.equalsIgnoreCase("ProspectScreenEditable"))) {
                if(prospectRecord.status != 1){
                    this.setResult(RESULT_OK);
                    finish();
                }
                else {
                    saveProspectData();
                }
            } else {
                gpsRequired = true;
                if (latitudeText.equals("0")
                        && longitudeText.equals("0")) {
                    // Resets the application-wide position to zero before a new capture begins.
                    appContext.longitude = 0.0;
                    appContext.latitude = 0.0;
                    startGpsCapture();
                } else {
                    if (validateInput()) {
                        // Reached only when coordinates exist. From here the survey results drive
                        // the save through onActivityResult.
                        startProspectSurvey();
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("processProspect", e, getClass().getSimpleName());
        }
    }

    /**
     * Generates a prospect key and starts the prospecting survey
     */

    public final void startProspectSurvey() {
        // Starts the prospect survey (type 5) for a new prospect under a freshly made uppercase
        // UUID. A failure to insert the visit record is logged but does not stop the survey. The
        // survey's status travels in the extra named false. The 2 given to startPendingIntent is
        // the request code onActivityResult handles before the competitor survey or the save.
        try {
            SurveyRepository helper = new SurveyRepository(this);
            int surveyId = helper.getSurveyId(5);
            prospectGuid = UUID.randomUUID().toString().toUpperCase();

            prospectSaver.prospectId = prospectGuid;
            try {
                CustomerVisitControl vc = new CustomerVisitControl(this);
                vc.customerId = 0;
                vc.insertRecord();
            } catch (Exception e) {
                AppHelper.logException("visitKeyGeneration", e, getClass().getSimpleName());
            }
            Intent intent = new Intent(this, Survey.class);
            intent.putExtra("surveyId", surveyId);
            intent.putExtra("surveyType", 5);
            intent.putExtra("callingClass", "Prospect");
            intent.putExtra("prospectId", prospectGuid);
            if (helper.getSurveyStatus(surveyId)) {
                intent.putExtra("false", true);
            } else {
                intent.putExtra("false", false);
            }
            CommonMethods.startPendingIntent(this, intent, 2);

        } catch (Exception e) {
            AppHelper.logException("startProspectSurvey", e, getClass().getSimpleName());
        }
    }

    /**
     * Starts Gps capturing from the layout button
     */
    public void onBtnGPSCapture(View view) {
        // The View parameter fits a layout onClick handler. It runs the same capture as the menu.
        startGpsCapture();
    }

    /**
     * Starts the Gps capturing Process
     */
    public final void startGpsCapture() {
        // There are three outcomes. With the GPS provider off, a yes/no prompt with
        // requestEnableGps leads to the location settings. With developer options on, a warning is
        // kept in gpsDialog and capture does not start. Otherwise a GeoCodeTask starts and reports
        // to gpsResultListener.
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (AppUtils.isDeveloperOptionsEnabled(ProspectAddEditV1.this)) {
                    gpsDialog = AppUtils.createAlertDialog(ProspectAddEditV1.this, "Disable Developer option", "please turn off your Developer Option mode from settings");
                    gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Msg_Ok), new DeveloperOptionsDialogListener(ProspectAddEditV1.this));
                    gpsDialog.show();
                } else {
                    GeoCodeTask task = new GeoCodeTask(this, gpsResultListener, false, 0);
                    task.start();
                }

            } else {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_Gpsturnon), requestEnableGps, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            }
        } catch (Exception e) {
            AppHelper.logException("startGpsCapturing", e, getClass().getSimpleName());
        }
    }


    /**
     * Checks each field in form order and stops at the first failure, showing a message and
     * returning false; any exception also returns false. The rules are: a mandatory field must not
     * be empty, a text field of input type 2 needs email format, and a date field must not be in
     * the future.
     */
    public final boolean validateInput() {
        try {
            for (FormField field : (ArrayList<FormField>) formFields) {
                String data = UiConfigRepository.readInputText(field);
                if (field.mandatory && data.equals("")) {
                    // An empty mandatory option field fails only when it has choices to pick from,
                    // so a field whose list is empty never blocks the save.
                    if (field.type == 3) {
                        List list = ((Group) field.view.getTag()).children;
                        if (list.size() > 0) {
                            MessageBuilder.create(this, 0, 2, field.errorMessage).show();
                            return false;
                        }
                    } else {
                        if (field.inputType == 2) {
                            if (data.equals("")) {
                                MessageBuilder.create(this, 0, 2, field.errorMessage).show();
                                return false;
                            }
                        } else {
                            MessageBuilder.create(this, 0, 2, field.errorMessage).show();
                            return false;
                        }
                    }
                }
                if (field.type == 2) {
                    // data was read before this call, so the checks below use the text as it was
                    // before stripping.
                    AppUtils.stripBannedWordsFromField((EditText) field.view );
                    if (field.inputType == 2) {
                        if (!data.equals("")) {
                            boolean valid = false;
                            try {
                                String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
                                valid = Pattern.compile(expression).matcher(data).matches();
                            } catch (Exception e) {
                                AppHelper.logException("emailValidator", e, getClass().getSimpleName());
                            }
                            if (!valid) {
                                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_InvalidEmail)).show();
                                return false;
                            }
                        }
                    }
                }
                if (field.type == 4) {
                    String date = AppUtils.getFieldValue(field);
                    if (!date.isEmpty()) {
                        Calendar calendar = Calendar.getInstance();
                        // Today is formatted and parsed back as yyyy-MM-dd, so the time of day
                        // drops out. A date equal to today passes, and only a later day fails.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String currentDateString = dateFormat.format(calendar.getTime());
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date currentDate = sdf.parse(currentDateString);
                        Date fieldDate = sdf.parse(date);
                        if (currentDate.compareTo(fieldDate) < 0) {
                            MessageBuilder.create(this, 0, 2, getString(R.string.Msg_FutureDate)).show();
                            return false;
                        }
                    }
                }
            }
            return true;


        } catch (Exception e) {
            AppHelper.logException("validateData", e, getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Checks Existence of customer/prospect against configured check field
     */
    public final void checkProspectExists() {
        // Runs the duplicate check configured in LocationSettings.duplicateCheckFields, a comma
        // list of column names. For each name, the first form field with that column adds a
        // condition, so names Name,Phone with values Al's and 5 give Name = 'Al''s' AND Phone =
        // '5'. The same clause is counted in RtCustomer and RtProspectDetails. A hit shows the
        // exists message; otherwise a progress dialog opens and CheckTask runs on a new thread.
        try {
            String duplicateCount = LocationSettings.duplicateCheckFields;
            StringBuilder betweenQuotes = new StringBuilder();
            StringBuilder whereClause = new StringBuilder();
            String[] checkFields = duplicateCount.split(",");
            int checkFieldCount = checkFields.length;
            int conditionAdded = 0;
            for (int i = 0; i < checkFieldCount; i++) {
                String checkField = checkFields[i];
                for (FormField field : (ArrayList<FormField>) formFields) {
                    if (field.columnName.equals("") || !checkField.equals(field.columnName)) {
                        continue;
                    }
                    String fieldValue = AppUtils.getFieldValue(field);
                    // Quotes are doubled so the value stays a single SQL literal
                    String escapedValue = fieldValue.replace("'", "''");
                    if (conditionAdded != 0) {
                        whereClause.append(" AND " + checkField + " = '" + escapedValue + "'");
                    } else {
                        whereClause.append(checkField + " = '" + escapedValue + "'");
                    }
                    // Values are trimmed and passed through removeMarkers, then joined with
                    // commas. The trailing comma is cut off below before CheckTask receives them.
                    betweenQuotes.append(AppUtils.removeMarkers(fieldValue.trim()) + ",");
                    conditionAdded = 1;
                    break;
                }
            }
            String tempValue = betweenQuotes.toString();
            tempValue = tempValue.substring(0, (tempValue.length()) - 1);
            betweenQuotes = new StringBuilder();
            betweenQuotes.append(tempValue);
            // whereClause is shared by both queries, so every configured column must exist in both
            // tables.
            String sqlQry_Existing = "SELECT COUNT(*) FROM RtCustomer WHERE " + whereClause;
            String sqlQry_Prosppect1 = "SELECT COUNT(*) FROM RtProspectDetails WHERE " + whereClause;
            boolean membershipFlag = DbCommon.hasEnrolledLoyaltyProgram(this, sqlQry_Existing);
            // The second query runs only when the first reports no match.
            if (membershipFlag || DbCommon.hasEnrolledLoyaltyProgram(this, sqlQry_Prosppect1)) {
                MessageBuilder.create(this, 0, 2, getString(R.string.MsgTxt_ProspectExist)).show();
            } else {
                try {
                    // The final false makes the progress dialog non-cancelable, so the user cannot
                    // close it while the check runs.
                    progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Checking_prospectStatus), true, false);
                    new Thread(new CheckTask(this,duplicateCount,betweenQuotes.toString())).start();
                } catch (Exception e1) {
                    AppHelper.logException("validateprospectDetails", e1, getClass().getSimpleName());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("validateCustomerExistence", ex, getClass().getSimpleName());
        }
    }

    /**
     * Called after the user confirms a dialog
     * @param requestCode identifier of the confirmed dialog
     */

    @Override
    public final void onDialogAction(int requestCode) {
        // Acts only on this screen's two request codes. Enable GPS opens the system location
        // settings, and exit confirm closes with the cancel result. Any other code, such as the 0
        // used by showGpsError, does nothing.
        try {
                if (requestCode == requestEnableGps) {
                    Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(gpsOptionsIntent);
                }
            else if (requestCode == requestExitConfirm) {
                setResult(RESULT_CANCEL_CODE);
                finish();
            }
        }
        catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Handles the results of the street picker, the surveys and the PDF screens.
     * @param requestCode int value indicating identifier of the requesting activity
     * @param resultCode int value indicating the result code (RESULT_OK/RESULT_CANCEL)
     * @param data Intent object holding the returned values
     */

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive by request code: 1 for the street picker, 2 for the prospect survey, 3
        // for the competitor survey and 4 for the PDF screen. Only RESULT_OK is acted on, so a
        // cancelled survey leaves the prospect unsaved and the form open.
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            HashMap<String, String> pair;
            // The returned PositionName indexes the filtered list when the picker had a filter,
            // otherwise streetList; without the extra it is 0. Every type 5 field then gets the
            // chosen street's text and code.
            if (PickupSearchList.hasFilter) {
                pair = (HashMap<String, String>) PickupSearchList.filteredItems.get(data.getIntExtra("PositionName", 0));
            } else {
                pair = (HashMap<String, String>) streetList.get(data.getIntExtra("PositionName", 0));
            }
            for (FormField field : (ArrayList<FormField>) formFields) {
                if (field.type == 5) {
                    Button button = (Button) field.view;
                    button.setText(pair.get("Desc"));
                    ((Group) button.getTag()).name = pair.get("Id");
                }
            }
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Continue with the competitor survey if one is present
            try {
                SurveyRepository sv = new SurveyRepository(this);
                // A competitor survey (type 2) uses request 3, whose result leads to the save
                // below. Without one, the prospect is saved now.
                if (sv.isCompetitorSurveyPresent()) {
                    int surveyId = sv.getSurveyId(2);
                    Intent intent = new Intent(this, Survey.class);
                    intent.putExtra("surveyId", surveyId);
                    intent.putExtra("callingClass", "Prospect");
                    intent.putExtra("prospectId", prospectGuid);
                    if (sv.getSurveyStatus(surveyId)) {
                        intent.putExtra("false", true);
                    } else {
                        intent.putExtra("false", false);
                    }
                    CommonMethods.startPendingIntent(this, intent, 3);
                } else {
                    saveProspectData();
                }
            } catch (Exception e) {
                AppHelper.logException("startCompetitorSurvey", e, getClass().getSimpleName());
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            saveProspectData();
        }
        if ((resultCode == RESULT_OK) && (requestCode == 4)) {
            // Only one flag is acted on; pendingPdfRequest wins when both are set.
            if (pendingPdfRequest) {
                for (FormField field : (ArrayList<FormField>) formFields) {
                    if (field.code.equals(String.valueOf(35))) {
                        field.value = (data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF"));
                    }
                }
            } else if (pendingSurveyRequest) {
                for (FormField field : (ArrayList<FormField>) formFields) {
                    if (field.code.equals(String.valueOf(36))) {
                        field.value = (data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF"));
                    }
                }
            }
        }
    }

    /**
     * Swipe right leaves like a confirmed back press, but without asking.
     */
    @Override
    public final void onSwipeRight() {
        setResult(RESULT_CANCEL_CODE);
        finish();
    }


    /**
     * Swipe left submits the same way as the next menu item.
     */
    @Override
    public final void onSwipeLeft() {
        submitProspect();
    }

    /**
     * Shared entry for the next menu item and swipe left. Validation comes first, then the
     * duplicate check when check fields are configured, otherwise processProspect directly. When
     * the duplicate check runs, processProspect is not called from here.
     */
    public final void submitProspect() {
        try
        {
            AppHelper.writeLogWithLevel(4, "onBtnDone", getClass().getSimpleName(), "NAV");
            if (validateInput()) {
                if (!LocationSettings.duplicateCheckFields.equals("")) {
                    checkProspectExists();
                }
                else {
                    processProspect();
                }
            }

        } catch (Exception e) {
            AppHelper.logException("btnDone", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onMenuIconSelected(int itemId) {
        try {
            // Geo code forces a new capture even when coordinates already exist.
            if (itemId == 0) {
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Geo Code", getClass().getSimpleName(), "NAV");
                gpsRequired = false;
                startGpsCapture();
            } else if (itemId == 1) {
                gpsRequired = false;
                // With no coordinates yet, a capture is started, but the map still opens right
                // away with whatever the text fields hold at that moment. Text that is not a
                // number throws, and the catch logs it.
                if (latitudeText.equals("0") && longitudeText.equals("0")) {
                    startGpsCapture();
                }
                AppHelper.writeLogWithLevel(2, "onTouchEvent -calling MapActivity", getClass().getSimpleName(), "NAV");
                Intent i = new Intent(this, ShowMap.class);
                i.putExtra("latitude", Double.valueOf(latitudeText));
                i.putExtra("longitude", Double.valueOf(longitudeText));
                i.putExtra("servivestatus", 0);
                startActivity(i);
            } else if (itemId == R.id.item_next) {
                submitProspect();
            }
        } catch (Exception e) {
            AppHelper.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // The developer options warning appears again on each return while the setting stays on,
        // and is dismissed once it is off.
        if (gpsDialog != null) {
            if (!AppUtils.isDeveloperOptionsEnabled(ProspectAddEditV1.this)) {
                gpsDialog.dismiss();
                return;
            }
            gpsDialog.show();
        }
    }


    @Override
    public final void onDestroy() {
        // Releases the mark set by markActivityLoaded in onCreate, before the superclass teardown.
        AppUtils.removeLoadedActivity(this, "ProspectAddEdit - onDestroy");
        super.onDestroy();
    }
}
