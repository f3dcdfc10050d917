/*
 * Builds a customer form from the "ADD_EDIT_CUSTOMER" layout config, fills its pick lists from
 * local database cursors, preloads a stored customer when editing, and validates and saves the
 * entries through CustomerStore. onCreate runs initialize, which creates the FormField list and
 * attaches listeners by field type and code, and then loadData, which needs both that list and the
 * CustomerId extra. All methods share the views list, the pick-list ArrayLists, selectedHierarchy
 * and position, an index into CustomerSelectionBase.allCustomers. The state, district, town and
 * village lists cascade: getLookupDisplayText reloads the next level whenever a parent value
 * matches. A save either finishes with RESULT_OK or, when ship-to is enabled, leads on to
 * ShipToAddressList.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.CustomerStore;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.UiConfigRepository;

import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.StringHelper;

import app.printer.ReceiptPrinter;

import app.analytics.AnalyticsHelper;

import app.devicereport.DialogCancelHandler;

import app.model2.FormField;
import app.model2.Group;

import app.ui2.ButtonClickHandler;
import app.ui2.ButtonClickListener2;
import app.ui2.ButtonClickListener3;
import app.ui2.ClickActionListener2;
import app.ui2.ClickActionListener4;
import app.ui2.ClickHandler;
import app.ui2.ClickHandler4;
import app.ui2.ClickListener;
import app.ui2.ConnectionCallback;
import app.ui2.MultiActionClickListener;
import app.ui2.UiTimerTask;
import app.ui2.ViewActionClickListener;
import app.ui2.ViewClickListener;
import app.ui2.ViewClickListener2;
import app.ui2.ViewClickListener5;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.LocationTracker;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import graphics.TintUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for adding a customer (status 0), editing a new customer (1) or editing an existing one
 * (2). The form is built from the "ADD_EDIT_CUSTOMER" layout config, and each field is wired by
 * type and code.
 */
public class CustomerAddEditV1 extends VelmetixBaseActivity
{
    /**
     * Read from the CustomerStatus extra in onCreate; it picks the title, the load path in
     * loadData and the store call in saveCustomer, where any value other than 0, 1 or 2 gives
     * request id -1.
     */
    public int status;
    /**
     * Index of the edited customer in CustomerSelectionBase.allCustomers. onCreate sets it to -1
     * and only the searches in loadData change it, so it stays -1 when no entry matches.
     */
    public int position;
    /**
     * The allCustomers entry at position; in status 2 its customerType becomes the store's
     * customerStatus when saving.
     */
    public CustomerDetails selectedCustomer;
    /**
     * Working CustomerDetails filled from the saved row: for edits it is the existing list entry,
     * for a new customer a fresh object that is appended and then set back to null.
     */
    public CustomerDetails editableCustomer;
    /**
     * Created on each startGpsCapturing call once the battery and developer-option checks pass.
     */
    public LocationTracker gpsTracker;
    /**
     * Runs UiTimerTask every 1000 ms after a 100 ms delay; a new Timer is made on each capture
     * start.
     */
    public Timer gpsTimer;
    /**
     * btnDone treats 0.0 in either latitude or longitude as no fix and starts GPS capture instead
     * of saving when gpsOnSave is 1.
     */
    public double latitude;
    public double longitude;
    /**
     * Indeterminate, cancelable progress dialog shown while acquiring GPS; its cancel goes to
     * DialogCancelHandler.
     */
    public ProgressDialog gpsPgDialog;
    /**
     * Rows at the outlet type hierarchy level as {Parent_Hierarchy, Hierarchy_Code, name}; served
     * for field code 1, where getLookupDisplayText matches on the first entry.
     */
    public ArrayList<String[]> oltypeList;
    /**
     * Rows at the sub type level, narrowed to selectedHierarchy when it is set; loadSubType(false)
     * replaces it with a new list, and getPickupListValues does that on every SUBTYPE request.
     */
    public ArrayList<String[]> subTypeList;
    /**
     * Pairs of {ListIDCode, Description} from DbCommon.getReasonList, served for AREA_TYPE fields.
     */
    public ArrayList<String[]> areaTypeList;
    /**
     * Pairs of {BeatID as text, BeatName}, served for BEAT_TYPE fields.
     */
    public ArrayList<String[]> beatList;
    /**
     * One list per category level 1 to 9, each row {CategoryNumber, CategoryDescription}; level N
     * is served for field code N + 2 (CATEGORY1 to CATEGORY9).
     */
    public ArrayList<String[]> category1Items, category2Items, category3Items,
            category4Items, category5Items, category6Items, category7Items, category8Items, category9Items;
    /**
     * Street rows as ordered maps under the streetMapKeys keys; used by type 5 fields with code 12
     * and by the street pick result in onActivityResult.
     */
    public ArrayList<HashMap<String, String>> streetList;
    /**
     * Holds "Id" and "Desc"; onActivityResult reads the same two keys as literals, so a rename
     * here must be matched there.
     */
    public String[] streetMapKeys;
    /**
     * Every form field built by initialize; loadData, validateData, onActivityResult and the save
     * calls all walk this list, so it must exist before loadData runs.
     */
    public ArrayList<FormField> views;
    /**
     * Sent to ShipToAddressList as the OLTYPE extra.
     */
    public String oltypeValue;
    /**
     * Display text of the chosen sub type, set while loading a stored customer and sent as the
     * SUBTYPE extra to ShipToAddressList.
     */
    public String subTypeValue;
    /**
     * CustomerId extra; keys the stored-row queries and, for status 1, is matched against each
     * list entry's cstId.
     */
    public int id;
    /**
     * Kept after being created so onResume can dismiss it once developer options are off or show
     * it again while they stay on.
     */
    public AlertDialog developerOptionsDialog;
    public RelativeLayout rootLayout;
    /**
     * Created in initialize with both geo codes "0"; saveCustomer copies latitudeValue and
     * longitudeValue into it before every save.
     */
    public CustomerStore customerDataStore = null;
    /**
     * Text saved as geoCodeY (and longitudeValue as geoCodeX); "0" for a new customer, replaced by
     * the GeoCodeY and GeoCodeX columns when a stored customer is loaded.
     */
    public String latitudeValue = "0";
    public String longitudeValue = "0";
    /**
     * Hierarchy code of the chosen outlet type; it filters the sub type list, supplies the value
     * for a code 1 field with no column, and is copied into the saved list entry.
     */
    public String selectedHierarchy = "";
    /**
     * Set true when the form has no code 1 field or when the edited customer already has a
     * hierarchy.
     */
    public boolean skipHierarchy = false;
    /**
     * True only when the form contains a code 1 pick list, which gets hierarchyClickListener.
     */
    public boolean openPickup = false;
    /**
     * Set right after a new customer is added, so repeated Done taps do not add it again; edits
     * never set it.
     */
    public boolean customerSaved = false;
    /**
     * These two flags choose which field receives the PDF path returned under request code 4 in
     * onActivityResult.
     */
    public boolean PdfOneAttached = false;
    public boolean PdfTwoAttached = false;
    /**
     * Cascading lists served for OLTYPE, STATE, DISTRICT, TOWN and VILLAGE; each row is {name,
     * key}, and the key of a matched row becomes the parent code when getLookupDisplayText loads
     * the next level.
     */
    public ArrayList<String[]> oltypeItems = new ArrayList<>();
    public ArrayList<String[]> stateItems = new ArrayList<>();
    public ArrayList<String[]> districtItems = new ArrayList<>();
    public ArrayList<String[]> townItems = new ArrayList<>();
    public ArrayList<String[]> villageItems = new ArrayList<>();
    /**
     * onDialogAction compares its argument with this and dialog_no_code: the yes code opens the
     * ship-to list and the no code cancels and finishes; saveCustomer and onBackPressed pass these
     * as request codes to showAlertDialog.
     */
    public final int dialog_yes_code = 1;
    /**
     * Request id from the last save, kept so a later dialog answer can open the ship-to list for
     * that customer.
     */
    public int shiptocustomerid = 0;
    public final int dialog_no_code = 2;
    /**
     * Each listener holds this activity and an integer; initialize attaches them by field type and
     * code, so one instance serves all views of its kind, e.g. dateClickListener on every type 4
     * button.
     */
    public final ConnectionCallback connectionCallback = new ConnectionCallback(this, 0);
    public final ViewClickListener5 dateClickListener = new ViewClickListener5(this, 1);
    public final ButtonClickHandler pickupClickListener = new ButtonClickHandler(this, 0);
    public final MultiActionClickListener hierarchyClickListener = new MultiActionClickListener(this, 0);
    public final ButtonClickListener3 subTypeClickListener = new ButtonClickListener3(this, 0);
    public final ClickHandler4 beatClickListener = new ClickHandler4(this, 0);
    public final ClickHandler streetClickListener = new ClickHandler(this, 0);
    public final ViewClickListener pdfOneClickListener = new ViewClickListener(this, 1);
    public final ViewClickListener2 pdfTwoClickListener = new ViewClickListener2(this, 1);
    public final ClickActionListener2 oltypeClickListener = new ClickActionListener2(this, 0);
    public final ClickActionListener4 stateClickListener = new ClickActionListener4(this, 0);
    public final ViewClickListener districtClickListener = new ViewClickListener(this, 0);
    public final ViewClickListener2 townClickListener = new ViewClickListener2(this, 0);
    public final ViewClickListener5 villageClickListener = new ViewClickListener5(this, 0);
    public final ViewActionClickListener salesModeClickListener = new ViewActionClickListener(this, 0);

    /**
     * Case labels in getPickupListValues, compared with FormField.code parsed as an int;
     * initialize and the load methods compare the same codes as literals, so changing a value here
     * needs the same change there.
     */
    final int CATEGORY1 = 3;
    final int CATEGORY2 = 4;
    final int CATEGORY3 = 5;
    final int CATEGORY4 = 6;
    final int CATEGORY5 = 7;
    final int CATEGORY6 = 8;
    final int CATEGORY7 = 9;
    final int CATEGORY8 = 10;
    final int CATEGORY9 = 11;
    /**
     * OLTYPE to VILLAGE are also the listType values that load maps to hierarchy types 1 to 5, in
     * that order.
     */
    final int OLTYPE = 48;
    final int STATE = 49;
    final int DISTRICT = 50;
    final int TOWN = 51;
    final int VILLAGE = 52;
    final int SUBTYPE = 2;
    final int AREA_TYPE = 22;
    final int BEAT_TYPE = 34;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // A true result finishes the activity before any layout is set, so nothing below runs.
            Boolean blockpage = AppUtils.markActivityLoaded(this);
            if (blockpage)
            {
                finish();
                return;
            }
            this.setContentView(R.layout.customer_add_edit_customized);
            // A missing extra gives 0, so the screen opens in add mode.
            this.status = getIntent().getIntExtra("CustomerStatus", 0);
            String title = this.getResources().getString(R.string.TitleText_AddNewCustomer);
            if (this.status == 1)
            {
                title = this.getResources().getString(R.string.TitleText_EditNewCustomer);
            }
            if (this.status == 2)
            {
                title = this.getResources().getString(R.string.TitleText_EditExistingCustomer);
            }
            ArrayList<Integer> listMenuIds = new ArrayList<Integer>();
            // menu item 109 starts GPS capturing
            listMenuIds.add(109);
            this.setupCustomToolbar(listMenuIds, null, title);
            // Stays -1 until loadData finds the edited customer in the shared list.
            this.position = -1;
            // Leaving by any route other than a save reports a cancel.
            setResult(RESULT_CANCELED, new Intent());
            // initialize must come first because loadData walks the views it builds; id is read
            // before loadData because the status 1 search and the stored-row queries use it.
            this.initialize();
            this.id = getIntent().getIntExtra("CustomerId", 0);
            this.loadData();
            // The Next button background is wrapped and mutated before tinting, so the primary
            // color does not spill into other views sharing the same drawable state.
            Drawable icon = findViewById(R.id.btnNext).getBackground();
            Drawable wrapIcon = DrawableHelper.wrap(icon);
            TintUtils.setTint(wrapIcon.mutate(), appResources.getColor(R.color.xva_App_Primary_Color, null));
        }
        catch (Exception ex)
        {
            // Any failure above is only logged; the activity stays open with whatever part of the
            // form was built.
            StringHelper.logCustomerAddEditV1Error(this, "onCreate", ex);
        }
    }

    public final void initialize()
    {
        try
        {
            // Only stored here; no other method in this class reads it.
            rootLayout = findViewById(R.id.root_rl);
            // Both geo codes start as "0" so a save without GPS data still has values;
            // saveCustomer overwrites them before storing.
            this.customerDataStore = new CustomerStore();
            this.customerDataStore.geoCodeY = "0";
            this.customerDataStore.geoCodeX = "0";
            this.customerDataStore.app = ((VelmetixPreSalesMain) this.getApplicationContext());
            final LinearLayout mainLayout = findViewById(R.id.linLayoutBody);
            // The builder adds the configured views into mainLayout and returns one FormField per
            // view, each with type, code, fieldName, column name and the view itself.
            ReceiptPrinter customized = new ReceiptPrinter(this, 2);
            // type 2 is a text box, 3 a pick-list button, 4 a date button and 5 a street
            // picker button.
            views = customized.loadCustomizedData(this, mainLayout, "ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY", 0);

            for (FormField view : views)
            {
                if (view.type == 3)
                {
                    // Codes are compared as strings, so a field code such as "01" would match none
                    // of these and fall to the shared pick list listener.
                    if (view.code.equals(String.valueOf(1)))
                    {
                        // Recorded so the end of this method can mark the hierarchy step as
                        // skipped when no such field exists.
                        openPickup = true;
                        view.view.setOnClickListener(hierarchyClickListener);
                    }
                    else if (view.code.equals(String.valueOf(2)))
                    {
                        // With a fixed sub type the button gets no listener and cannot be changed;
                        // loadData writes the fixed value into it instead.
                        if(LocationSettings.fixedSubType.isEmpty()){
                            view.view.setOnClickListener(subTypeClickListener);
                        }
                    }
                    else if (view.code.equals(String.valueOf(34)))
                    {
                        view.view.setOnClickListener(beatClickListener);
                    }
                    else if (view.code.equals(String.valueOf(35)))
                    {
                        view.view.setOnClickListener(pdfOneClickListener);
                    }
                    else if (view.code.equals(String.valueOf(36)))
                    {
                        view.view.setOnClickListener(pdfTwoClickListener);

                    }
                    else if (view.code.equals(String.valueOf(48)))
                    {
                        view.view.setOnClickListener(oltypeClickListener);
                    }
                    else if (view.code.equals(String.valueOf(49)))
                    {
                        view.view.setOnClickListener(stateClickListener);
                    }
                    else if (view.code.equals(String.valueOf(50)))
                    {
                        view.view.setOnClickListener(districtClickListener);
                    }
                    else if (view.code.equals(String.valueOf(51)))
                    {
                        view.view.setOnClickListener(townClickListener);
                    }
                    else if (view.code.equals(String.valueOf(52)))
                    {
                        view.view.setOnClickListener(villageClickListener);
                    }
                    else if (view.fieldName.equals("SALES_MODE"))
                    {
                        view.view.setOnClickListener(salesModeClickListener);
                    }
                    else
                    {
                        ((Button) view.view).setOnClickListener(pickupClickListener);
                    }
                }
                else if (view.type == 2)
                {
                    // Credit fields stay visible and are still filled from a stored customer, but
                    // cannot be edited; the name match ignores case.
                    if (view.fieldName.equalsIgnoreCase("CREDIT_LIMIT") || view.fieldName.equalsIgnoreCase("CREDIT_DAYS"))
                    {
                        ((EditText) view.view).setEnabled(false);
                    }
                }
                else if (view.type == 4)
                {
                    ((Button) view.view).setOnClickListener(dateClickListener);
                }
                else if (view.type == 5)
                {
                    ((Button) view.view).setOnClickListener(streetClickListener);
                }
            }
            // The Next button goes through ClickListener with selector 1, separate from the
            // toolbar item_next path.
            findViewById(R.id.btnNext).setOnClickListener(new ClickListener(1, this));
            // No code 1 field on the form means there is no hierarchy to choose.
            if(!openPickup){
                skipHierarchy=true;
            }

        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "initialize", ex);
        }
    }

    public final void loadData()
    {
        // Builds the outlet type list, then the sub type list; selectedHierarchy is still empty
        // here, so the sub type list holds the whole level until an edit narrows it.
        this.loadSubType(true);
        this.loadSubType(false);
        Cursor resultBeats = null;
        try
        {
            // Lists are created once and then cleared rather than replaced, so a Group already
            // holding this list sees the new rows.
            if (this.beatList == null)
            {
                this.beatList = new ArrayList<>();
            }
            this.beatList.clear();
            resultBeats = DbCommon.getBeatNames(this);
            // An empty result leaves beatList empty; moveToFirst returns false and the loop never
            // runs.
            if (resultBeats != null && resultBeats.moveToFirst())
            {
                do
                {
                    // BeatID is turned into text so lookups can compare it with the string values
                    // held by form fields.
                    String[] beat = new String[]{String.valueOf(resultBeats.getInt(resultBeats.getColumnIndexOrThrow("BeatID"))), resultBeats.getString(resultBeats.getColumnIndexOrThrow("BeatName"))};
                    this.beatList.add(beat);
                }
                while (resultBeats.moveToNext());
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("loadAreaTypeDetails", ex, this.getClass().getSimpleName());
        }
        finally
        {
            // The cursor is closed in finally so a failed row read still releases it.
            if (resultBeats != null)
            {
                resultBeats.close();
            }
        }

        try
        {
            if (this.category1Items == null)
            {
                this.category1Items = new ArrayList<>();
            }
            // Each category list is cleared before reloading so a second loadData call does not
            // duplicate rows.
            this.category1Items.clear();
            if (this.category2Items == null)
            {
                this.category2Items = new ArrayList<>();
            }
            this.category2Items.clear();
            if (this.category3Items == null)
            {
                this.category3Items = new ArrayList<>();
            }
            this.category3Items.clear();
            if (this.category4Items == null)
            {
                this.category4Items = new ArrayList<>();
            }
            this.category4Items.clear();
            if (this.category5Items == null)
            {
                this.category5Items = new ArrayList<>();
            }
            this.category5Items.clear();
            if (this.category6Items == null)
            {
                this.category6Items = new ArrayList<>();
            }
            this.category6Items.clear();
            if (this.category7Items == null)
            {
                this.category7Items = new ArrayList<>();
            }
            this.category7Items.clear();
            if (this.category8Items == null)
            {
                this.category8Items = new ArrayList<>();
            }
            this.category8Items.clear();
            if (this.category9Items == null)
            {
                this.category9Items = new ArrayList<>();
            }
            this.category9Items.clear();
            // One query per category level; the switch sends each row to the list for that level,
            // and an exception stops the remaining levels and is logged once.
            for (int i = 1; i <= 9; i++)
            {
                Cursor categoryDetails = DbCommon.getCategoryDetails(this, i);
                if (categoryDetails != null)
                {
                    if (categoryDetails.moveToFirst())
                    {
                        do
                        {
                            String[] obj = new String[]{categoryDetails.getString(categoryDetails.getColumnIndexOrThrow("CategoryNumber")), categoryDetails.getString(categoryDetails.getColumnIndexOrThrow("CategoryDescription"))};
                            switch (i)
                            {
                                case 1:
                                    this.category1Items.add(obj);
                                    break;
                                case 2:
                                    this.category2Items.add(obj);
                                    break;
                                case 3:
                                    this.category3Items.add(obj);
                                    break;
                                case 4:
                                    this.category4Items.add(obj);
                                    break;
                                case 5:
                                    this.category5Items.add(obj);
                                    break;
                                case 6:
                                    this.category6Items.add(obj);
                                    break;
                                case 7:
                                    this.category7Items.add(obj);
                                    break;
                                case 8:
                                    this.category8Items.add(obj);
                                    break;
                                case 9:
                                    this.category9Items.add(obj);
                                    break;
                            }

                        }
                        while (categoryDetails.moveToNext());
                    }
                    // Each cursor is closed after its rows are copied, before the next level is
                    // queried.
                    categoryDetails.close();
                }
            }
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "loadCategoryData", ex);
        }

        // Keys for each street map: "Id" takes StreetCode and "Desc" takes StreetDescription.
        this.streetMapKeys = new String[]{"Id", "Desc"};
        if (this.streetList == null)
        {
            this.streetList = new ArrayList<>();
        }
        this.streetList.clear();
        // The helper is constructed with this context before its static getDistrictList is called;
        // the instance itself is not kept.
        new CustomerVisitHelper(this);
        Cursor resultStreetList = CustomerVisitHelper.getDistrictList();
        if (resultStreetList != null && resultStreetList.moveToFirst())
        {
            do
            {
                // LinkedHashMap keeps the Id entry before Desc in each row map.
                HashMap<String, String> map = new LinkedHashMap<>();
                map.put(this.streetMapKeys[0], resultStreetList.getString(resultStreetList.getColumnIndexOrThrow("StreetCode")));
                map.put(this.streetMapKeys[1], resultStreetList.getString(resultStreetList.getColumnIndexOrThrow("StreetDescription")));
                this.streetList.add(map);
            }
            while (resultStreetList.moveToNext());
        }
        // This block has no try, so a failing street query goes up to the caller's handler and
        // skips the rest of loadData.
        if (resultStreetList != null)
        {
            resultStreetList.close();
        }
        Cursor resultAreaList = null;
        try
        {
            if (this.areaTypeList == null)
            {
                this.areaTypeList = new ArrayList<>();
            }
            // Cleared for the same reason as the other lists: any holder of this reference sees
            // the reload.
            this.areaTypeList.clear();
            resultAreaList = DbCommon.getReasonList(50, this);
            if (resultAreaList != null)
            {
                if (resultAreaList.moveToFirst())
                {
                    do
                    {
                        String[] areaType = new String[]{resultAreaList.getString(resultAreaList.getColumnIndexOrThrow("ListIDCode")), resultAreaList.getString(resultAreaList.getColumnIndexOrThrow("Description"))};
                        this.areaTypeList.add(areaType);
                    }
                    while (resultAreaList.moveToNext());
                }
            }
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "loadAreaTypeDetails", ex);
        }
        finally
        {
            if (resultAreaList != null)
            {
                resultAreaList.close();
            }
        }
        // Loads the top cascade level with an empty parent code; lower levels are filled later,
        // when getLookupDisplayText matches a parent value.
        this.oltypeItems = this.load(48, "");
        // Gives each pick list its options through its Group tag and each street picker its row
        // list, before any stored values are written into the form.
        for (FormField view : views)
        {
            if (view.type == 3)
            {
                if (view.code.equals(String.valueOf(2)))
                {
                    // With a fixed sub type, the first row whose first entry equals it supplies
                    // the button text from its third entry and the stored name from its first; no
                    // option list is attached, and if no row matches the button keeps its text.
                    if (!LocationSettings.fixedSubType.isEmpty())
                    {
                        for (int i = 0; i < this.subTypeList.size(); i++)
                        {
                            String[] subType = this.subTypeList.get(i);
                            if (subType[0].equals(LocationSettings.fixedSubType))
                            {
                                ((Button) view.view).setText(subType[2]);
                                ((Group) view.view.getTag()).name = subType[0];
                                break;
                            }
                        }
                    }
                    else
                    {
                        ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                    }
                }
                else
                {
                    ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                }
            }
            else if (view.type == 5)
            {
                // A non-numeric code leaves resultId 0; only code 12 gets streetList, every other
                // street picker gets null members.
                Group tag = (Group) view.view.getTag();
                int resultId = 0;
                try
                {
                    resultId = Integer.parseInt(view.code);
                }
                catch (Exception ignored)
                {
                }
                ArrayList<HashMap<String, String>> items;
                re10:
                {
                    if (resultId == 12)
                    {
                        items = this.streetList;
                        break re10;
                    }
                    items = null;
                }
                tag.members = items;
            }
        }
        // Status 1 edits a customer added on this device: find its list position by cstId, then
        // fill the form from its stored row.
        if (this.status == 1)
        {
            try
            {
                for (int i = 0; i < CustomerSelectionBase.allCustomers.size(); i++)
                {
                    CustomerDetails cd = (CustomerDetails) CustomerSelectionBase.allCustomers.get(i);
                    if (this.id == cd.cstId)
                    {
                        this.position = i;
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                StringHelper.logCustomerAddEditV1Error(this, "getCustomerPosition", ex);
            }
            try
            {
                // The stored row is read with the same id used to find position.
                this.selectedCustomer = (CustomerDetails) CustomerSelectionBase.allCustomers.get(this.position);
                Cursor customer = this.customerDataStore.getNewCustomerData(this.id);
                String value = null;
                if (customer.moveToFirst())
                {
                    if (this.selectedCustomer != null)
                    {
                        // A stored hierarchy narrows the sub type list before any sub type lookup
                        // below, so lookups and options use the narrowed list.
                        if (!this.selectedCustomer.hierarchy.equals(""))
                        {
                            this.selectedHierarchy = this.selectedCustomer.hierarchy;
                            this.skipHierarchy = true;
                            this.loadSubType(false);

                        }
                    }

                    for (FormField view : views)
                    {
                        // Fields without a column take their value from the form: code 1 uses
                        // selectedHierarchy, every other field its configured value; fields with a
                        // column read the stored row.
                        if (view.columnName == null || view.columnName.equals(""))
                        {
                            if (view.code.equals(Integer.toString(1)))
                            {
                                value = this.selectedHierarchy;
                            }
                            else
                            {
                                value = view.value;
                            }
                        }
                        else
                        {
                            value = customer.getString(customer.getColumnIndexOrThrow(view.columnName));
                        }
                        if (view.type == 2)
                        {
                            ((EditText) view.view).setText(value);
                        }
                        else if (view.type == 3)
                        {
                            // Empty values leave the button unchanged; otherwise the button shows
                            // the display text while Group.name keeps the stored code.
                            if (value != null && !value.isEmpty())
                            {
                                ((Button) view.view).setText(this.getLookupDisplayText(view, value));
                                ((Group) view.view.getTag()).name = value;
                                // The lookup calls getPickupListValues, which rebuilds
                                // subTypeList, so the options are fetched again to point at the
                                // new list.
                                if (view.code.equals(Integer.toString(2)))
                                {
                                    if(LocationSettings.fixedSubType.isEmpty()){
                                        this.subTypeValue = this.getLookupDisplayText(view, value);
                                        ((Group) view.view.getTag()).children = this.getPickupListValues(view);}
                                }
                            }
                            // A parent lookup in getLookupDisplayText replaces stateItems,
                            // districtItems, townItems or villageItems with new lists, so these
                            // fields fetch their options again instead of keeping the ones set
                            // earlier in loadData.
                            if (view.code.equals(Integer.toString(34)))
                            {
                                ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                            }
                            if (view.code.equals(Integer.toString(48)))
                            {
                                ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                            }
                            if (view.code.equals(Integer.toString(49)))
                            {
                                ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                            }
                            if (view.code.equals(Integer.toString(50)))
                            {
                                ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                            }
                            if (view.code.equals(Integer.toString(51)))
                            {
                                ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                            }
                            if (view.code.equals(Integer.toString(52)))
                            {
                                ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                            }
                            if (view.fieldName.equals("SALES_MODE"))
                            {
                                ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                            }
                        }
                        else if (view.type == 4)
                        {
                            // Dates are stored as yyyy-MM-dd and shown in the field's dateFormat,
                            // falling back to dd/MM/yyyy when it is null or empty; Group.name
                            // keeps the stored form.
                            if (value != null && !value.equals(""))
                            {
                                String format = "dd/MM/yyyy";
                                try
                                {
                                    if (view.dateFormat != null)
                                    {
                                        format = view.dateFormat;
                                    }
                                }
                                catch (Exception ignored)
                                {
                                }
                                if (format == null || format.equals(""))
                                {
                                    format = "dd/MM/yyyy";
                                }
                                Calendar date = Calendar.getInstance();
                                date.setTime(AppUtils.parseDate(value, "yyyy-MM-dd"));
                                ((Button) view.view).setText(AppUtils.formatDate(format, date.getTime()));
                                ((Group) view.view.getTag()).name = value;
                            }
                        }
                        else if (view.type == 5)
                        {
                            ((Button) view.view).setText(this.getLookupDisplayText(view, value));
                            ((Group) view.view.getTag()).name = value;

                        }
                    }
                }
                // Latitude is read from GeoCodeY and longitude from GeoCodeX, matching how
                // saveCustomer writes them.
                this.latitudeValue = customer.getString(customer.getColumnIndexOrThrow("GeoCodeY"));
                this.longitudeValue = customer.getString(customer.getColumnIndexOrThrow("GeoCodeX"));
                customer.close();
            }
            catch (Exception ex)
            {
                StringHelper.logCustomerAddEditV1Error(this, "loadCustomerData", ex);
            }
        }
        else if (this.status == 2)
        {
            // Status 2 edits an existing customer: the CustomerId extra is compared with each
            // entry's status field, which setNewCustomerData fills from the CustomerID column.
            try
            {
                int customerId = this.getIntent().getIntExtra("CustomerId", 0);
                for (int i = 0; i < CustomerSelectionBase.allCustomers.size(); i++)
                {
                    CustomerDetails cd = (CustomerDetails) CustomerSelectionBase.allCustomers.get(i);
                    if (customerId == cd.status)
                    {
                        this.position = i;
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                StringHelper.logCustomerAddEditV1Error(this, "getExistingCustomerPosition", ex);
            }
            // Filling the form happens in a separate method for this status.
            this.loadExistingCustomer();
        }
    }

    //    load existing
    public final void loadExistingCustomer()
    {
        try
        {
            // Reads the existing-customer row for id, unlike status 1, which reads the
            // new-customer row.
            this.selectedCustomer = (CustomerDetails) CustomerSelectionBase.allCustomers.get(this.position);
            Cursor customer = this.customerDataStore.getExistingCustomerData(this.id);
            String value = null;
            if (customer.moveToFirst())
            {
                for (FormField view : views)
                {
                    // The value source is chosen the same way as in the status 1 path in loadData.
                    if (view.columnName == null || view.columnName.equals(""))
                    {
                        if (view.code.equals(Integer.toString(1)))
                        {
                            value = this.selectedHierarchy;
                        }
                        else
                        {
                            value = view.value;
                        }
                    }
                    else
                    {
                        value = customer.getString(customer.getColumnIndexOrThrow(view.columnName));
                    }
                    // Type 0 read-only text views are filled only on this path.
                    if (view.type == 0)
                    {
                        ((TextView) view.view).setText(value);
                    }

                    else if (view.type == 2)
                    {
                        ((EditText) view.view).setText(value);
                    }
                    else if (view.type == 3)
                    {
                        ((Button) view.view).setText(this.getLookupDisplayText(view, value));
                        ((Group) view.view.getTag()).name = value;
                        // This path has no fixed sub type check: the sub type lookup and option
                        // refresh always run.
                        if (view.code.equals(Integer.toString(2)))
                        {
                            this.subTypeValue = this.getLookupDisplayText(view, value);
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                        // Cascaded fields fetch their options again after any parent lookup has
                        // replaced the child lists.
                        if (view.code.equals(Integer.toString(34)))
                        {
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                        if (view.code.equals(Integer.toString(48)))
                        {
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                        if (view.code.equals(Integer.toString(49)))
                        {
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                        if (view.code.equals(Integer.toString(50)))
                        {
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                        if (view.code.equals(Integer.toString(51)))
                        {
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                        if (view.code.equals(Integer.toString(52)))
                        {
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                        if (view.fieldName.equals("SALES_MODE"))
                        {
                            ((Group) view.view.getTag()).children = this.getPickupListValues(view);
                        }
                    }
                    else if (view.type == 4)
                    {
                        // Same date handling as the status 1 path: stored yyyy-MM-dd, shown in the
                        // field's format.
                        if (value != null && !value.equals(""))
                        {
                            String format = "dd/MM/yyyy";
                            try
                            {
                                if (view.dateFormat != null)
                                {
                                    format = view.dateFormat;
                                }
                            }
                            catch (Exception ignored)
                            {
                            }
                            if (format == null || format.equals(""))
                            {
                                format = "dd/MM/yyyy";
                            }
                            Calendar date = Calendar.getInstance();
                            date.setTime(AppUtils.parseDate(value, "yyyy-MM-dd"));
                            ((Button) view.view).setText(AppUtils.formatDate(format, date.getTime()));
                            ((Group) view.view.getTag()).name = value;
                        }
                    }
                    else if (view.type == 5)
                    {
                        ((Button) view.view).setText(this.getLookupDisplayText(view, value));
                        ((Group) view.view.getTag()).name = value;

                    }
                }
            }
            // Geo codes come from the same column names as for a new customer.
            this.latitudeValue = customer.getString(customer.getColumnIndexOrThrow("GeoCodeY"));
            this.longitudeValue = customer.getString(customer.getColumnIndexOrThrow("GeoCodeX"));
            customer.close();
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "loadExistingCustomerData", ex);
        }
    }

    @Override
    public final void onMenuIconSelected(int itemId)
    {
        Exception ex;
        // menu item 109 starts GPS capturing
        if (itemId == 109)
        {
            // Returning on success means the log call runs only when startGpsCapturing throws.
            try
            {
                this.startGpsCapturing();
                return;
            }
            catch (Exception ex2)
            {
                ex = ex2;
            }
            StringHelper.logCustomerAddEditV1Error(this, "onOptionsItemSelected2", ex);

        }
        else if (itemId == R.id.item_next)
        {
            // The toolbar Next item saves through btnDone, the same path as a left swipe.
            try
            {
                this.btnDone();
                return;
            }
            catch (Exception ex3)
            {
                ex = ex3;
            }
            StringHelper.logCustomerAddEditV1Error(this, "onOptionsItemSelected2", ex);

        }
    }

    @Override
    public final void onSwipeRight()
    {
        // A right swipe cancels at once, without the confirmation that the back button shows.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public final void onSwipeLeft()
    {
        // A left swipe runs the same validate-and-save path as the Done action.
        this.btnDone();
    }

    public final String getLookupDisplayText(FormField field, String value)
    {
        // Turns a stored value into the text shown on its button; returns "" for null, for
        // unsupported field types and when no row matches.
        String selectedData = "";
        if (value == null)
        {
            return selectedData;
        }
        if (field.type == 3)
        {

            // Options come from getPickupListValues, so a SUBTYPE lookup also rebuilds
            // subTypeList.
            ArrayList<String[]> selectList = getPickupListValues(field);
            for (int i = 0; i < selectList.size(); i++)
            {
                String[] objData = selectList.get(i);
                if (field.code.equals(Integer.toString(1)))
                {
                    // Code 1 matches by prefix: the first row whose parent code starts the stored
                    // value gives its name, so row order decides ties.
                    if (value.startsWith(objData[0]))
                    {
                        selectedData = objData[2];
                        break;
                    }
                }
                else if (field.code.equals(Integer.toString(2)))
                {
                    // Without a fixed sub type the stored value is the hierarchy code in the
                    // second entry; with one it is the parent code in the first entry, as loadData
                    // writes it.
                    if(LocationSettings.fixedSubType.isEmpty()){
                        if (value.equals(objData[1]))
                        {
                            selectedData = objData[2];
                            break;
                        }
                    }else{
                        if (value.equals(objData[0]))
                        {
                            selectedData = objData[2];
                            break;
                        }
                    }
                }
                else if (field.code.equals(Integer.toString(34)))
                {
                    // Beats store BeatID and show BeatName.
                    if (value.equals(objData[0]))
                    {
                        selectedData = objData[1];
                        break;
                    }
                }
                else if (field.code.equals(Integer.toString(48)))
                {
                    // Cascade levels store the name itself; a match also loads the next level
                    // using the row's key. Example: an OLTYPE row {"North", "07"} matching "North"
                    // returns "North" and loads states with parent "07".
                    if (value.equals(objData[0]))
                    {
                        selectedData = objData[0];
                        stateItems = load(49, objData[1]);
                        break;
                    }
                }
                else if (field.code.equals(Integer.toString(49)))
                {
                    // State keys are parent plus code joined, so a state row with parent "07" and
                    // code "3" loads districts with parent "073".
                    if (value.equals(objData[0]))
                    {
                        selectedData = objData[0];
                        districtItems = load(50, objData[1]);
                        break;
                    }
                }
                else if (field.code.equals(Integer.toString(50)))
                {
                    if (value.equals(objData[0]))
                    {
                        selectedData = objData[0];
                        townItems = load(51, objData[1]);
                        break;
                    }
                }
                else if (field.code.equals(Integer.toString(51)))
                {
                    if (value.equals(objData[0]))
                    {
                        selectedData = objData[0];
                        villageItems = load(52, objData[1]);
                        break;
                    }

                }
                else if (field.code.equals(Integer.toString(52)))
                {
                    // Village is the last level, so a match only returns the name.
                    if (value.equals(objData[0]))
                    {
                        selectedData = objData[0];
                        break;
                    }
                }
                else if (field.fieldName.equals("SALES_MODE"))
                {
                    if (value.equals(objData[0]))
                    {
                        selectedData = objData[0];
                        break;
                    }
                }
                else
                {
                    // Config-defined, category, area type and other lists store the first entry
                    // and show the second.
                    if (value != null && value.equals(objData[0]))
                    {
                        selectedData = objData[1];
                        break;
                    }
                }
            }

        }
        else if (field.type == 5)
        {
            int resultId = 0;
            try
            {
                // A non-numeric code leaves 0, which selects no street rows.
                resultId = Integer.parseInt(field.code);
            }
            catch (Exception ex)
            {
            }
            ArrayList<HashMap<String, String>> items = new ArrayList<>();

            // Only code 12 searches streetList; any other street picker searches an empty list and
            // shows "".
            if (resultId == 12)
            {
                items = this.streetList;
            }
            for (HashMap<String, String> map : items)
            {
                if (map.get(streetMapKeys[0]).equals(value))
                {
                    selectedData = map.get(streetMapKeys[1]);
                    break;
                }
            }
        }


        return selectedData;
    }

    @Override
    public final void onDialogAction(int buttonId)
    {
        try
        {
            // The yes code opens the ship-to list for the customer just saved; the no code leaves
            // with RESULT_CANCELED.
            if (buttonId == dialog_yes_code)
            {
                openShipto(shiptocustomerid);

            }
            else if (buttonId == dialog_no_code)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(CustomerAddEditV1.this, "doOkClick", ex);
        }
    }

    public static void showGPSFailedMessage(CustomerAddEditV1 activity, String errorMessage)
    {
        try
        {
            String title = activity.getString(R.string.Msg_GpsError);
            String message = errorMessage;
            String singleButton = activity.getString(R.string.LblText_Ok);
            String noButton = "";
            // Request code 0 matches neither dialog code, so onDialogAction does nothing for this
            // dialog; the empty label gives a single Ok button.
            activity.showAlertDialog(title, message, 0, true, false, singleButton, noButton);
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(activity, "showGPSFailedMessage", ex);
        }
    }

    public final void startGpsCapturing()
    {
        try
        {
            // Capture starts only when the battery check passes; otherwise a low battery alert is
            // shown.
            if (AppUtils.checkBatteryThreshold())
            {
                // With developer options on, capture stops here; the dialog is kept so onResume
                // can update it when the user returns from settings.
                if (AppUtils.isDeveloperOptionsEnabled(this))
                {
                    developerOptionsDialog = AppUtils.createAlertDialog(CustomerAddEditV1.this,
                            "Disable Developer option",
                            "please turn off your Developer Option mode from settings");

                    developerOptionsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Msg_Ok),
                            new ButtonClickListener2(0, this));
                    developerOptionsDialog.show();
                    return;
                }
                this.gpsTracker = new LocationTracker(CustomerAddEditV1.this);
                // Indeterminate and cancelable; DialogCancelHandler with selector 2 receives the
                // cancel.
                this.gpsPgDialog = ProgressDialog.show(this, this.getResources().getString(R.string.TitleText_AppName), this.getString(R.string.LblText_AcquiringGps), true, true,
                        new DialogCancelHandler(this, 2));
                this.gpsTimer = new Timer();
                // First run after 100 ms, then every 1000 ms until the timer is cancelled.
                this.gpsTimer.schedule(new UiTimerTask(this, 0), 100, 1000);
            }
            else
            {
                showAlertDialog(this.getString(R.string.TitleText_AppName), this.getString(R.string.battery_low), 0, true, false, this.getString(R.string.LblText_Ok), "");
            }
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "startGpsCapturing", ex);
        }
    }

    public final void openShipto(int customer)
    {
        Intent intent = new Intent(this, ShipToAddressList.class);
        intent.putExtra("CustomerId", customer);
        intent.putExtra("OLTYPE", oltypeValue);
        intent.putExtra("SUBTYPE", subTypeValue);
        // Started with request code 2; onActivityResult finishes this screen with RESULT_OK when
        // that request returns, whatever its result code.
        CommonMethods.startPendingIntent(CustomerAddEditV1.this, intent, 2);
    }

    /**
     * Saves only after validation. With gpsOnSave set to 1, both coordinates must be non-zero;
     * otherwise GPS capture starts instead and the user saves again afterwards. customerSaved
     * stops a second add when Done is tapped again.
     */
    public final void btnDone()
    {
        try
        {
            if (this.validateData())
            {
                if (LocationSettings.gpsOnSave == 1)
                {

                    // Either coordinate at 0.0 counts as no fix and starts capture; otherwise
                    // validation runs again and the customer is saved once.
                    if (latitude == 0.0 || longitude == 0.0)
                        startGpsCapturing();
                    else if (validateData() && customerSaved == false)
                        saveCustomer();
                }
                else
                {
                    // customerSaved stops a second add; edits never set it, so they can be saved
                    // again.
                    if (!customerSaved)
                    {
                        saveCustomer();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "btnDone", ex);
        }
    }

    public final void saveCustomer()
    {
        try
        {
            int requestId = 0;
            // Geo codes are copied before the status switch so every save path stores the current
            // values.
            this.customerDataStore.geoCodeY = this.latitudeValue;
            this.customerDataStore.geoCodeX = this.longitudeValue;
            switch (this.status)
            {
                case 0:
                    // A new customer gets id 0, type code 1 and status 1; addUpdateCustomer
                    // returns the request id used for the read-back and the ship-to flow.
                    this.customerDataStore.customerId = 0;
                    this.customerDataStore.typeCode = 1;
                    this.customerDataStore.customerStatus = 1;
                    requestId = this.customerDataStore.addUpdateCustomer(this.views);
                    // Set right after the insert so that even if the steps below fail, another tap
                    // does not insert again.
                    customerSaved = true;
                    Cursor newCustomers = this.customerDataStore.getNewCustomerData(requestId);
                    MessageBuilder addMessage = MessageBuilder.create(this, 0, 4, this.getString(R.string.Msg_AddSuccess));
                    addMessage.show();
                    // The stored row is read back and appended to allCustomers as a new
                    // CustomerDetails.
                    this.setNewCustomerData(newCustomers);
                    newCustomers.close();
                    break;

                case 1:
                    // Edits of a new customer keep id as the request id and refresh the list entry
                    // at position from the updated row.
                    requestId = this.id;
                    this.customerDataStore.customerId = requestId;
                    this.customerDataStore.updateNewCustomerDetail(this.views);
                    Cursor customer = this.customerDataStore.getNewCustomerData(requestId);
                    String message = this.getString(R.string.Msg_UpdateSuccess);
                    MessageBuilder updateMessage = MessageBuilder.create(this, 0, 4, message);
                    updateMessage.show();
                    this.setEditCustomerData(customer);
                    if (customer != null)
                    {
                        customer.close();
                    }
                    break;

                case 2:
                    requestId = this.id;
                    this.customerDataStore.customerId = requestId;
                    // Existing customers use type code 2 and keep their current customerType as
                    // status; the row is read back through getNewCustomerData.
                    this.customerDataStore.typeCode = 2;
                    this.customerDataStore.customerStatus = this.selectedCustomer.customerType;
                    this.customerDataStore.updateNewCustomer(this.views);
                    Cursor existingCustomer = this.customerDataStore.getNewCustomerData(requestId);
                    String message1 = this.getString(R.string.Msg_UpdateSuccess);
                    MessageBuilder existingUpdateMessage = MessageBuilder.create(this, 0, 4, message1);
                    existingUpdateMessage.show();
                    this.setEditCustomerData(existingCustomer);
                    if (existingCustomer != null)
                    {
                        existingCustomer.close();
                    }
                    break;

                default:
                    requestId = -1;
                    break;
            }
            // With ship-to enabled, the screen does not finish here; it finishes when the ship-to
            // list returns.
            if (LocationSettings.shipToEnabled == 1)
            {
                shiptocustomerid = requestId;
                boolean shipAddressAvailable = false;
                // Only edits check for stored ship-to addresses; a new customer always gets the
                // question.
                if (this.status != 0)
                {
                    try
                    {
                        // requestId is an int, so the query text holds only digits and an optional
                        // minus sign.
                        String query = "SELECT ShipAddressID FROM RtShipToAddress WHERE RequestID = " + requestId;
                        Cursor cursorRec = ((VelmetixPreSalesMain) getApplicationContext()).database.query(query);
                        if (cursorRec != null && cursorRec.getCount() > 0)
                        {
                            shipAddressAvailable = true;
                        }
                        if (cursorRec != null)
                        {
                            cursorRec.close();
                        }
                    }
                    catch (Exception ex)
                    {
                        AppHelper.logException("getShiptoAddressData", ex, this.getClass().getSimpleName());
                    }
                }

                // Stored addresses open the list directly; otherwise the user is asked, and the
                // yes code opens the list.
                if (shipAddressAvailable)
                {
                    openShipto(shiptocustomerid);
                }
                else
                {
                    String title = this.getString(R.string.TitleText_AppName);
                    String message = this.getString(R.string.Msg_Add_Shipping_Address);
                    int requestCode = dialog_yes_code;
                    String positiveButton = this.getString(R.string.Msg_Yes);
                    String negativeButton = this.getString(R.string.Msg_No);
                    showAlertDialog(title, message, requestCode, false, false, positiveButton, negativeButton);
                }
            }
            else
            {
                // RESULT_OK tells the caller a save happened.
                this.setResult(RESULT_OK);
                this.finish();
            }
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(CustomerAddEditV1.this, "btnDone", ex);
        }
    }

    @SuppressLint("Range")
    public final void setEditCustomerData(Cursor customer)
    {
        try
        {
            // The entry at position is changed in place and then set back at the same index.
            this.editableCustomer = (CustomerDetails) CustomerSelectionBase.allCustomers.get(this.position);
            if (customer != null)
            {
                // Nothing is copied when the cursor is null or has no rows.
                if (customer.moveToFirst())
                {

                    // Columns go into CustomerDetails fields whose names differ from the column
                    // names; for the fields both methods set, the mapping is the same as in
                    // setNewCustomerData.
                    this.editableCustomer.lastName = customer.getString(customer.getColumnIndexOrThrow("CustomerName"));
                    this.editableCustomer.city = customer.getString(customer.getColumnIndexOrThrow("Address1"));
                    this.editableCustomer.state = customer.getString(customer.getColumnIndexOrThrow("Address2"));
                    this.editableCustomer.zipCode = customer.getString(customer.getColumnIndexOrThrow("Address3"));
                    this.editableCustomer.formattedAddress = CustomerVisitHelper.getDistrictDesc(this.editableCustomer.zipCode);
                    this.editableCustomer.city = customer.getString(customer.getColumnIndexOrThrow("City"));
                    this.editableCustomer.state = customer.getString(customer.getColumnIndexOrThrow("State"));
                    this.editableCustomer.mobile = customer.getString(customer.getColumnIndexOrThrow("Zip"));
                    this.editableCustomer.email = customer.getString(customer.getColumnIndexOrThrow("Email"));
                    this.editableCustomer.contactPerson = customer.getString(customer.getColumnIndexOrThrow("ContactPerson"));
                    this.editableCustomer.phone = customer.getString(customer.getColumnIndexOrThrow("Phone"));
                    this.editableCustomer.fax = customer.getString(customer.getColumnIndexOrThrow("Fax"));
                    this.editableCustomer.region = customer.getString(customer.getColumnIndexOrThrow("GeoCodeX"));
                    this.editableCustomer.category = customer.getString(customer.getColumnIndexOrThrow("GeoCodeY"));
                    this.editableCustomer.idNumber = customer.getString(customer.getColumnIndexOrThrow("IDNumber"));
                    this.editableCustomer.tag = customer.getString(customer.getColumnIndexOrThrow("DateOfBirth"));
                    this.editableCustomer.route = customer.getString(customer.getColumnIndexOrThrow("HierarchyCode"));
                    this.editableCustomer.hierarchy = this.selectedHierarchy;
                    this.editableCustomer.code = customer.getString(customer.getColumnIndexOrThrow("CustomerCode"));
                    // The column name is built from the level setting, so an outletTypeLevel of
                    // "2" reads CategoryCode2; a level with no matching column throws and the
                    // whole update is logged and skipped.
                    this.editableCustomer.outletTypeCode = customer.getString(customer.getColumnIndexOrThrow("CategoryCode" + LocationSettings.outletTypeLevel));
                    this.editableCustomer.subTypeCode = customer.getString(customer.getColumnIndexOrThrow("CategoryCode" + LocationSettings.subTypeLevel));
                    this.editableCustomer.bankName = customer.getString(customer.getColumnIndexOrThrow("CategoryCode"));
                    this.editableCustomer.version = customer.getString(customer.getColumnIndexOrThrow("CategoryCode1"));
                    this.editableCustomer.revision = customer.getString(customer.getColumnIndexOrThrow("CategoryCode2"));
                    this.editableCustomer.shippingMethod = customer.getString(customer.getColumnIndexOrThrow("CategoryCode5"));
                    this.editableCustomer.priceList = customer.getString(customer.getColumnIndexOrThrow("CategoryCode3"));
                    // Only this path copies ApplyConditionalDiscount, into remarks.
                    this.editableCustomer.remarks = customer.getString(customer.getColumnIndexOrThrow("ApplyConditionalDiscount"));
                    CustomerSelectionBase.allCustomers.set(this.position, this.editableCustomer);
                }
            }

        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "setEditCustomerData", ex);
        }
    }

    @SuppressLint("Range")
    public final void setNewCustomerData(Cursor customer)
    {
        try
        {
            // A fresh entry is always built; with a null or empty cursor it keeps its default
            // values and is still appended.
            this.editableCustomer = new CustomerDetails();
            if (customer != null)
            {
                if (customer.moveToFirst())
                {
                    customer.getColumnNames();
                    this.editableCustomer.lastName = customer.getString(customer.getColumnIndexOrThrow("CustomerName"));
                    this.editableCustomer.city = customer.getString(customer.getColumnIndexOrThrow("Address1"));
                    this.editableCustomer.state = customer.getString(customer.getColumnIndexOrThrow("Address2"));
                    this.editableCustomer.zipCode = customer.getString(customer.getColumnIndexOrThrow("Address3"));
                    this.editableCustomer.formattedAddress = CustomerVisitHelper.getDistrictDesc(this.editableCustomer.zipCode);
                    this.editableCustomer.city = customer.getString(customer.getColumnIndexOrThrow("City"));
                    this.editableCustomer.state = customer.getString(customer.getColumnIndexOrThrow("State"));
                    this.editableCustomer.mobile = customer.getString(customer.getColumnIndexOrThrow("Zip"));
                    this.editableCustomer.email = customer.getString(customer.getColumnIndexOrThrow("Email"));
                    this.editableCustomer.contactPerson = customer.getString(customer.getColumnIndexOrThrow("ContactPerson"));
                    this.editableCustomer.phone = customer.getString(customer.getColumnIndexOrThrow("Phone"));
                    this.editableCustomer.fax = customer.getString(customer.getColumnIndexOrThrow("Fax"));
                    // New entries get customerType 1 and recordType -2, and status takes the
                    // CustomerID column, which loadData matches against the CustomerId extra for
                    // status 2.
                    this.editableCustomer.customerType = 1;
                    this.editableCustomer.tag = customer.getString(customer.getColumnIndexOrThrow("DateOfBirth"));
                    this.editableCustomer.route = customer.getString(customer.getColumnIndexOrThrow("HierarchyCode"));
                    this.editableCustomer.hierarchy = this.selectedHierarchy;
                    this.editableCustomer.recordType = -2;
                    this.editableCustomer.status = customer.getInt(customer.getColumnIndexOrThrow("CustomerID"));
                    this.editableCustomer.code = customer.getString(customer.getColumnIndexOrThrow("CustomerCode"));
                    this.editableCustomer.outletTypeCode = customer.getString(customer.getColumnIndexOrThrow("CategoryCode" + LocationSettings.outletTypeLevel));
                    this.editableCustomer.subTypeCode = customer.getString(customer.getColumnIndexOrThrow("CategoryCode" + LocationSettings.subTypeLevel));
                    this.editableCustomer.bankName = customer.getString(customer.getColumnIndexOrThrow("CategoryCode"));
                    this.editableCustomer.displayName = customer.getString(customer.getColumnIndexOrThrow("CustomerName"));
                    this.editableCustomer.notes = customer.getString(customer.getColumnIndexOrThrow("Notes"));
                    this.editableCustomer.branchCode = customer.getString(customer.getColumnIndexOrThrow("NoOfTills"));
                    // Amounts start at zero and referenceCode empty because the stored row does
                    // not supply them.
                    this.editableCustomer.amount1 = 0;
                    this.editableCustomer.amount2 = 0;
                    this.editableCustomer.amount3 = 0;
                    this.editableCustomer.referenceCode = "";
                    this.editableCustomer.amount4 = 0;
                    this.editableCustomer.region = customer.getString(customer.getColumnIndexOrThrow("GeoCodeX"));
                    this.editableCustomer.category = customer.getString(customer.getColumnIndexOrThrow("GeoCodeY"));
                    this.editableCustomer.idNumber = customer.getString(customer.getColumnIndexOrThrow("IDNumber"));
                    this.editableCustomer.version = customer.getString(customer.getColumnIndexOrThrow("CategoryCode1"));
                    this.editableCustomer.revision = customer.getString(customer.getColumnIndexOrThrow("CategoryCode2"));
                    this.editableCustomer.shippingMethod = customer.getString(customer.getColumnIndexOrThrow("CategoryCode5"));
                    this.editableCustomer.priceList = customer.getString(customer.getColumnIndexOrThrow("CategoryCode3"));
                    // cstId is what the status 1 search in loadData compares with id.
                    this.editableCustomer.cstId = customer.getInt(customer.getColumnIndexOrThrow("CstID"));
                }
            }

            // Appended at the end of the shared list; editableCustomer is then cleared so later
            // code cannot change the appended entry through it.
            CustomerSelectionBase.allCustomers.add(this.editableCustomer);
            this.editableCustomer = null;
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "setNewCustomerData", ex);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the street pick: a filtered search returns an index into
        // PickupSearchList.filteredItems, otherwise the index points into streetList.
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            HashMap<String, String> cd;
            if (PickupSearchList.hasFilter)
            {
                cd = (HashMap<String, String>) PickupSearchList.filteredItems.get(data.getIntExtra("PositionName", 0));
            }
            else
            {
                cd = this.streetList.get(data.getIntExtra("PositionName", 0));
            }

            // Every type 5 field on the form gets the same selection: "Desc" as text and "Id" as
            // the stored name.
            for (FormField dc : views)
            {
                if (dc.type == 5)
                {
                    Button selectedButton = ((Button) dc.view);
                    selectedButton.setText(cd.get("Desc"));
                    ((Group) selectedButton.getTag()).name = cd.get("Id");
                }
            }
        }
        // The ship-to list has returned, so this screen ends with RESULT_OK whatever that list
        // reported.
        if (requestCode == 2)
        {
            setResult(RESULT_OK);
            finish();
        }
        // Request 4 returns a PDF path: with PdfTwoAttached set it goes to the code 35 field,
        // otherwise with PdfOneAttached to the code 36 field.
        if (resultCode == RESULT_OK && requestCode == 4)
        {
            if (PdfTwoAttached)
            {
                for (FormField field : views)
                {
                    if (field.code.equals(String.valueOf(35)))
                    {
                        field.value = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                    }
                }

            }
            else if (PdfOneAttached)
            {
                for (FormField field : views)
                {
                    if (field.code.equals(String.valueOf(36)))
                    {
                        field.value = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy()
    {
        // The loaded-activity entry added in onCreate is removed before the base class tears down.
        AppUtils.removeLoadedActivity(CustomerAddEditV1.this, "CustomerAddEditV1 - onDestroy");
        super.onDestroy();
    }

    /**
     * Checks fields in form order and stops at the first failure, showing its message and
     * returning false; any exception also returns false.
     */
    public final boolean validateData()
    {
        try
        {
            for (FormField dc : views)
            {
                String fieldValue = UiConfigRepository.readInputText(dc);
                if (dc.mandatory)
                {
                    if (fieldValue.equals(""))
                    {
                        // An empty mandatory field that is not a pick list fails at once, with the
                        // field label as its message.
                        if (dc.type != 3)
                        {
                            MessageBuilder.create(this, 0, 2, dc.label).show();

                            return false;
                        }
                        else
                        {
                            Group group = (Group) dc.view.getTag();
                            // A non-numeric code makes parseInt throw, which the outer catch turns
                            // into a false result with only a log entry.
                            if (Integer.parseInt(dc.code) == 35)
                            {
                                // For code 35 the attached path in value must be non-empty; the
                                // button text alone is not checked.
                                if (dc.value.length() != 0)
                                {

                                }
                                else
                                {
                                    MessageBuilder.create(this, 0, 2, dc.label).show();
                                    return false;
                                }
                            }
                            else if (group.children.size() > 0)
                            {
                                MessageBuilder.create(this, 0, 2, dc.label).show();
                                return false;
                            }

                        }
                    }
                }
                if (dc.type == 2)
                {
                    // Runs on every text field, mandatory or not.
                    AppUtils.stripBannedWordsFromField((EditText) dc.view);

                    // Input type 2 is checked as an email; an empty value skips the check.
                    if (dc.inputType == 2)
                    {
                        if (fieldValue.length() > 0)
                        {
                            boolean emailMatch = false;
                            try
                            {
                                // Dot-separated parts of letters, digits, underscore and hyphen,
                                // an @, dot-separated domain labels, and a final part of at least
                                // two letters: "a.b@c-d.org" passes, "a@b" fails.
                                String emailPattern = "^[_A-Za-z0-9-]+(\\" + ".[_A-Za-z0-9-]+)*" + "@[A-Za-z0-9-]+(\\" + ".[A-Za-z0-9-]+)*(\\" + ".[A-Za-z]{2,})$";
                                Pattern emailpattern = Pattern.compile(emailPattern);
                                Matcher emailmatcher = emailpattern.matcher(fieldValue);
                                emailMatch = emailmatcher.matches();
                            }
                            catch (Exception e)
                            {
                                AppHelper.logException("emailValidator", e, this.getClass().getSimpleName());
                            }
                            if (!emailMatch)
                            {
                                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_InvalidEmail)).show();
                                return false;
                            }
                        }
                    }
                }

                if(dc.type == 4){
                    String date = AppUtils.getFieldValue(dc);
                    // Dates are compared as yyyy-MM-dd with the time dropped, so today passes and
                    // any later day fails.
                    if(!date.isEmpty()) {
                        Calendar c = Calendar.getInstance();
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date strDate = sdf.parse(date);
                        Date enteredDate = sdf.parse(currentDate);

                        // Today is parsed from the same pattern as the stored date, so both Date
                        // values fall at midnight.
                        if (enteredDate.compareTo(strDate) < 0) {
                            MessageBuilder.create(this, 0, 2, getString(R.string.Msg_FutureDate)).show();
                            return false;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(this, "validateData", ex);
            return false;
        }
        return true;
    }

    @Override
    public final void onBackPressed()
    {
        try
        {
            String title = getString(R.string.Msg_Prompt);
            String message = getString(R.string.Msg_DoUWantGoBack);
            int requestCode = dialog_no_code;
            String positiveButton = getString(R.string.Msg_Yes);
            String negativeButton = getString(R.string.Msg_No);

            // Request code dialog_no_code; a yes answer reaches onDialogAction, which cancels and
            // finishes.
            showAlertDialog(title, message, requestCode, false, false, positiveButton, negativeButton);
        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(CustomerAddEditV1.this, "setBackView", ex);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Screen views are logged by class name on every resume.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        if (developerOptionsDialog != null)
        {
            // After a return from settings, the dialog is closed once developer options are off,
            // or shown again while they stay on.
            if (!AppUtils.isDeveloperOptionsEnabled(this))
            {
                developerOptionsDialog.dismiss();
            }
            else
            {
                developerOptionsDialog.show();
            }
        }
    }

    public final void loadSubType(boolean isRoutetype)
    {
        // Always creates a new list, so any Group still holding the old list keeps the old rows; a
        // failure leaves the new list empty.
        ArrayList<String[]> list;
        try
        {
            if (isRoutetype)
            {
                oltypeList = new ArrayList<>();
                list = oltypeList;
            }
            else
            {
                subTypeList = new ArrayList<>();
                list = subTypeList;
            }
            // This local cursor shares the field's name; inside this method the field is reached
            // only through list.
            Cursor subTypeList = null;
            // The outlet type level is read without a parent; the sub type level is narrowed by
            // selectedHierarchy when it is set.
            if (isRoutetype) {
                subTypeList = DbCommon.getCustomerHierarchyCursor(CustomerAddEditV1.this, Integer.parseInt(LocationSettings.outletTypeLevel), null, false, 0);
            }
            else if (this.selectedHierarchy != null && !this.selectedHierarchy.equals(""))
            {
                subTypeList = DbCommon.getCustomerHierarchyCursor(CustomerAddEditV1.this, Integer.parseInt(LocationSettings.subTypeLevel), this.selectedHierarchy, false, 0);
            }
            else
            {
                subTypeList = DbCommon.getCustomerHierarchyCursor(CustomerAddEditV1.this, Integer.parseInt(LocationSettings.subTypeLevel), null, false, 0);
            }
            String column1Preference = "Hierarchy_Name";
            String column2Preference = "Hierarchy_NameA";
            // For any language other than English the secondary name column is tried first; each
            // row falls back to the other column when the chosen one is null or empty.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))){
                column1Preference = "Hierarchy_NameA";
                column2Preference = "Hierarchy_Name";
            }
            if (subTypeList != null)
            {
                if (subTypeList.moveToFirst())
                {
                    do
                    {
                        String name = subTypeList.getString(subTypeList.getColumnIndexOrThrow(column1Preference));
                        if(name == null || name.length() == 0){
                            name = subTypeList.getString(subTypeList.getColumnIndexOrThrow(column2Preference));
                        }
                        String Parentcode = subTypeList.getString(subTypeList.getColumnIndexOrThrow("Parent_Hierarchy"));
                        String Hierarchycode = subTypeList.getString(subTypeList.getColumnIndexOrThrow("Hierarchy_Code"));
                        if (isRoutetype)
                        {
                            // Both branches store {parent code, hierarchy code, name}, the layout
                            // getLookupDisplayText reads for codes 1 and 2.
                            list.add(new String[]{Parentcode, Hierarchycode, name});
                        }
                        else
                        {
                            list.add(new String[]{Parentcode, Hierarchycode, name});
                        }
                    }
                    while (subTypeList.moveToNext());
                }
                subTypeList.close();

            }

        }
        catch (Exception ex)
        {
            StringHelper.logCustomerAddEditV1Error(CustomerAddEditV1.this, "loadSubTypeList", ex);
        }
    }

    public final ArrayList<String[]> load(int listType, String parentCode)
    {
        // Always returns a list, empty when the query fails or has no rows; the cursor is closed
        // in finally.
        ArrayList<String[]> list = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            String simpleName = this.getClass().getSimpleName();
            AppHelper.writeLogWithLevel(2, "loadStateData ", simpleName, "TRACE");
            int hierarchyType;
            // listType 48 to 52 maps to hierarchy levels 1 to 5; any other value queries level 0.
            switch (listType)
            {
                case 48:
                    hierarchyType = 1;
                    break;
                case 49:
                    hierarchyType = 2;
                    break;
                case 50:
                    hierarchyType = 3;
                    break;
                case 51:
                    hierarchyType = 4;
                    break;
                case 52:
                    hierarchyType = 5;
                    break;
                default:
                    hierarchyType = 0;
                    break;
            }
            cursor = DbCommon.getStateList(this, hierarchyType, parentCode);
            String column1Preference = "Hierarchy_Name";
            String column2Preference = "Hierarchy_NameA";

            // Names use the same language preference and fallback as loadSubType.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))){
                column1Preference = "Hierarchy_NameA";
                column2Preference = "Hierarchy_Name";

            }
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String code = cursor.getString(cursor.getColumnIndexOrThrow(column1Preference));
                    if(code == null || code.length() == 0){
                        code = cursor.getString(cursor.getColumnIndexOrThrow(column2Preference));
                    }
                    String parentcode = cursor.getString(cursor.getColumnIndexOrThrow("Parent_Hierarchy_Code"));
                    String Hierarchycode = cursor.getString(cursor.getColumnIndexOrThrow("Hierarchy_Code"));
                    String Desc = parentcode + Hierarchycode;
                    // Level 1 rows carry the hierarchy code, level 5 rows the parent code, and
                    // other levels parent and code joined: parent "07" and code "3" give "073".
                    if (hierarchyType == 1)
                    {
                        list.add(new String[]{code, Hierarchycode});
                    }
                    else if (hierarchyType == 5)
                    {
                        list.add(new String[]{code, parentcode});
                    }
                    else
                    {
                        list.add(new String[]{code, Desc});
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("loadStateData", ex, this.getClass().getSimpleName());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    public final ArrayList<String[]> getPickupListValues(FormField field)
    {
        ArrayList<String[]> selectItems;
        // An empty or non-numeric code leaves -1, which falls to the default case.
        int type = -1;
        try
        {
            if (!field.code.isEmpty())
            {
                type = Integer.parseInt(field.code);
            }
        }
        catch (Exception e) { }

        switch (type)
        {
            case 1:
                // Every case except SUBTYPE and the default returns the field's own list, so
                // callers share it with the activity.
                selectItems = this.oltypeList;
                break;
            case CATEGORY1:
                selectItems = this.category1Items;
                break;
            case CATEGORY2:
                selectItems = this.category2Items;
                break;
            case CATEGORY3:
                selectItems = this.category3Items;
                break;
            case CATEGORY4:
                selectItems = this.category4Items;
                break;
            case CATEGORY5:
                selectItems = this.category5Items;
                break;
            case CATEGORY6:
                selectItems = this.category6Items;
                break;
            case CATEGORY7:
                selectItems = this.category7Items;
                break;
            case CATEGORY8:
                selectItems = this.category8Items;
                break;
            case CATEGORY9:
                selectItems = this.category9Items;
                break;
            case SUBTYPE:
                // The sub type list is rebuilt on each request, so it follows the current
                // selectedHierarchy.
                this.loadSubType(false);
                selectItems = this.subTypeList;
                break;

            case AREA_TYPE:
                selectItems = this.areaTypeList;
                break;
            case BEAT_TYPE:
                selectItems = this.beatList;
                break;
            case OLTYPE:
                selectItems = oltypeItems;
                break;
            case STATE:
                selectItems = stateItems;
                break;
            case DISTRICT:
                selectItems = districtItems;
                break;
            case TOWN:
                selectItems = townItems;
                break;
            case VILLAGE:
                selectItems = villageItems;
                break;

            // Options come from the field's configured value as comma-separated items, each
            // "key:label" or just "key": "a:Alpha,b" gives {"a","Alpha"} and {"b","b"}; text after
            // a second colon is dropped.
            default:
                selectItems = new ArrayList<>();
                try
                {
                    String[] options = field.value.split(",");
                    for (String opt : options)
                    {
                        String[] objData = opt.split(":");
                        if (objData.length == 1)
                        {
                            String[] objDataCompleted = new String[]{objData[0], objData[0]};
                            selectItems.add(objDataCompleted);
                        }
                        else if (objData.length > 1)
                        {
                            String[] objDataCompleted = new String[]{objData[0], objData[1]};
                            selectItems.add(objDataCompleted);
                        }
                    }
                }
                catch (Exception ex)
                {
                    // A null value makes split throw; the error is logged and an empty list is
                    // returned.
                    StringHelper.logCustomerAddEditV1Error(this, "getPickupListValues", ex);
                }
        }
        return selectItems;

    }

    /**
     * Shows a GPS failure (timeout or error while capturing the location) with a single Ok button.
     */
    public static void showGpsError(final CustomerAddEditV1 customerAddEdit, String message) {
        // Same dialog as showGPSFailedMessage; this one logs failures through AppHelper.
        try {
            customerAddEdit.showAlertDialog(customerAddEdit.getString(R.string.Msg_GpsError), message, 0, true, false, customerAddEdit.getString(R.string.LblText_Ok), "");
        } catch (Exception ex) {
            AppHelper.logException("showGPSFailedMessage", ex, customerAddEdit.getClass().getSimpleName());
        }
    }
}
