/*
 * Shows an asset survey form whose fields are built from stored layout settings. It fills the
 * fields from the launching intent's extras and from the asset's saved response row, then
 * validates and saves on confirmation. onCreate reads ASSETCODE, ASSETID, SURVEYEDIT and BARCODE
 * before initViews, because loadSurveyValues uses all four. The toolbar "next" item and a left
 * swipe both run onBtnDone: it validates, then shows a yes/no dialog. onDialogAction then inserts
 * or updates `collections` through AssetResponseStore, depending on isEditMode, and closes the
 * screen with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;

import app.analytics.AnalyticsHelper;
import app.data.AssetResponseStore;
import app.data.CommonUtils;
import app.data.ThreadSafeCollections;
import app.data.UiConfigRepository;
import app.model2.FormField;
import app.model2.Group;
import app.printer.ReceiptPrinter;
import app.print.StringHelper;
import app.ui2.ViewClickListener;
import app.ui2.ViewClickListener4;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.Calendar;

public class AssetSurveysV1 extends VelmetixBaseActivity {


    /**
     * FormField list built in initViews and walked by loadSurveyValues and validateData; it stays
     * null if initViews fails before the printer returns it.
     */
    public ArrayList rows;
    /**
     * Created fresh in initViews and handed unchanged to AssetResponseStore in onDialogAction.
     */
    public ThreadSafeCollections collections;
    public String assetCode = "";
    public int assetId = 0;
    public String barcode = "";
    /**
     * Chooses update over insert when saving, and turns off the barcode prefill for code-30 fields
     * in loadSurveyValues.
     */
    public boolean isEditMode = false;
    public ReceiptPrinter printer;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When AppUtils.markActivityLoaded returns true, the activity finishes at once and
            // skips layout setup; onDestroy pairs this with removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.customer_add_edit_customized);
            setupToolbars(true,
                    false,
                    true,
                    false,
                    false,
                    new int[]{R.id.item_next},
                    null,
                    getString(R.string.TitleText_Asset));

            // getExtras returns null when no extras were sent; the next line then throws, the
            // catch logs it, and initViews never runs.
            Bundle bundle = getIntent().getExtras();
            assetCode = bundle.getString("ASSETCODE");
            assetId = bundle.getInt("ASSETID");
            isEditMode = bundle.getBoolean("SURVEYEDIT");
            barcode = bundle.getString("BARCODE");

            initViews();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }


    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AssetSurveys - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        AnalyticsHelper.logSelectContent(menuItem.getTitle().toString(), String.valueOf(menuItem.getItemId()));
        try {
            // Only item_next is handled here; other items return false so default menu handling
            // still applies. An exception from onBtnDone is logged and still returns true.
            if (menuItem.getItemId() != R.id.item_next) {
                return false;
            }
            onBtnDone();

        } catch (Exception e) {
            AppHelper.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Splits defaultValue on commas, then each entry on colons into a [first, second] pair, and
     * repeats the entry when it has no colon. For example, "A:Yes,B" gives [A,Yes] and [B,B]; "x:"
     * also gives [x,x], because split drops trailing empty strings. A null defaultValue is caught
     * and yields an empty list.
     */
    public final ArrayList parseOptions(FormField field) {
        try {
            Integer.parseInt(field.code);
        } catch (Exception e) {
        }
        ArrayList list = new ArrayList<>();
        try {
            String[] strList = field.defaultValue.split(",");
            for (String str : strList
            ) {
                String value = str;
                String[] valueArr = value.split(":");
                if (valueArr.length == 1) {
                    list.add(new String[]{valueArr[0], valueArr[0]});

                } else if (valueArr.length > 1) {
                    list.add(new String[]{valueArr[0], valueArr[1]});

                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Shared click listener set on every option (type 3) field in initViews.
     */
    public final ViewClickListener4 optionListener = new ViewClickListener4(this, 0);


    public final void initViews() {

        try {
            VelmetixPreSalesMain main = (VelmetixPreSalesMain) this.getApplicationContext();
            collections = new ThreadSafeCollections();
            LinearLayout parentLayout = findViewById(R.id.linLayoutBody);

            //Assign data object views
            printer = new ReceiptPrinter(this, 2);
            // The printer returns the form rows for the ASSET_SURVEY / ASSET_SURVEY_BODY keys,
            // using parentLayout. The later loops handle type 0 labels, 2 edit boxes, 3 options
            // and 4 dates.
            rows = printer.loadCustomizedData(this,
                    parentLayout,
                    "ASSET_SURVEY",
                    "ASSET_SURVEY_BODY",
                    0);


            // Listeners are attached before values are loaded; fields of other types get no click
            // handler here.
            for (FormField field : (ArrayList<FormField>) rows) {
                if (field.type == 3) //option
                    field.view.setOnClickListener(optionListener);
                else if (field.type == 4) //date
                    field.view.setOnClickListener(dateListener);
            }

            loadSurveyValues();


        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Works in two passes over rows. The first fills option lists and label texts without touching
     * the database. The second reads the asset's saved response and writes values into edit,
     * option and date controls.
     */
    public final void loadSurveyValues() {
        for (FormField field : (ArrayList<FormField>) rows) {
            //Bind the options parsed from the default value
            if (field.type == 3) {
                Group group = ((Group) field.view.getTag());
                group.children = parseOptions(field);
            }
            //Replace the values if mapped in code
            else if (field.type == 0) {
                String value;
                if (field.code != null && !field.code.equals("")) {
                    String[] arrTokens = field.code.split(":");
                    value = "";
                    // tokenId lives outside the loop and is not reset, so a non-numeric token
                    // keeps the previous token's id. For example, code "27:x" resolves both tokens
                    // to assetCode, joined by the separator.
                    int tokenId = 0;
                    for (int i = 0; i < arrTokens.length; i++) {
                        String token = arrTokens[i];
                        try {
                            tokenId = Integer.parseInt(token);
                        } catch (Exception e) {
                        }
                        String tokenValue;
                        // Only id 27 produces text (the asset code); every other token contributes
                        // an empty string and so adds no separator.
                        if ((tokenId != 0) && (tokenId == 27)) {
                            tokenValue = assetCode;
                        } else {
                            tokenValue = "";
                        }
                        if (tokenValue == null) {
                            tokenValue = "";
                        }
                        // Kind 5 keeps the raw text; every other kind goes through
                        // printer.formatFieldValue first.
                        if (!tokenValue.equals("") && (field.kind != 5)) {
                            tokenValue = printer.formatFieldValue(field, tokenValue);
                        }
                        // A separator goes in only when text is already present and the token is
                        // non-empty.
                        if (!value.equals("") && !tokenValue.equals("")) {
                            value = StringHelper.newBuilderWith(value).append(ReceiptPrinter.toDelimiter(field.separator)).toString();
                        }
                        value = m0_2.t(value, tokenValue);
                    }
                } else {
                    // With no code, the label shows its defaultValue. If that is null, the check
                    // below throws outside this method's try block, so initViews' handler logs it
                    // and the second pass never runs.
                    value = field.defaultValue;
                }
                // A label that resolves to empty text is hidden, and the loop moves on to the next
                // field.
                if (value.equals("")) {
                    field.view.setVisibility(View.GONE);
                    continue;
                }
                if (field.type == 0) {
                    ((TextView) field.view).setText(value);
                }
            }
        }

        // Declared outside the try so the finally block can close it on every path.
        Cursor assetRsdt = null;
        try {
            VelmetixPreSalesMain main = (VelmetixPreSalesMain) AssetSurveysV1.this.getApplicationContext();
            int assetID = assetId;
            // Reset for each field and replaced below
            String result = "";

            //Load asset responses from table
            try {
                // assetID is an int, so the concatenated value is always a plain number.
                String query = "SELECT * FROM RtAssetResponse WHERE AssetID = " + assetID;
                if (!query.equals("")) {
                    assetRsdt = main.database.executeQuery(query);
                }
            } catch (Exception e) {
                AppHelper.logException("getAssetSurveyDetails", e, CommonUtils.class.getSimpleName());
            }

            // Result priority for each field. A field with a column name first takes the barcode
            // for code 30 (new surveys only), then is overwritten by the saved row whenever one
            // exists. A field without a column name takes the barcode for code 30, and otherwise
            // its defaultValue.
            for (FormField field : (ArrayList<FormField>) rows) {
                result = "";
                String resultCol = field.columnName;
                if ((resultCol != null) && (!resultCol.equals(""))) {
                    if (!isEditMode) {
                        try {
                            if (Integer.parseInt(field.code) == 30) { //Barcode
                                result = barcode;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // moveToFirst is repeated for every field, so all fields read the same first
                    // row of the asset's responses.
                    if (assetRsdt != null && assetRsdt.moveToFirst()) {
                        result = assetRsdt.getString(assetRsdt.getColumnIndex(field.columnName));
                    }
                } else if (isBarcodeCode(field.code)) { //Barcode
                    result = barcode;
                } else {
                    result = field.defaultValue;
                }

                if (field.type == 2) { //Edit Control
                    ((EditText) field.view).setText(result);

                } else if (field.type == 3) { //Option Control
                    Button view = (Button) field.view;
                    ArrayList optList = parseOptions(field);
                    String label = "";
                    // The button shows the second element of the first pair whose second element
                    // equals the stored value; with no match, the text is empty. The group's name
                    // always keeps the raw stored value.
                    for (String[] pair : (ArrayList<String[]>) optList
                    ) {
                        if (pair[1].equals(result)) {
                            label = pair[1];
                            break;
                        }
                    }
                    view.setText(label);
                    ((Group) view.getTag()).name = result;

                } else if (field.type == 4) { // Date Control
                    Button view = (Button) field.view;
                    // An empty stored date leaves the button as laid out; continue is safe because
                    // the date branch is the last step of the loop.
                    if (result == null || result.equals(""))
                        continue;

                    // The display format is the part of defaultValue before the first colon,
                    // falling back to "ddMMyyyy" when it is missing or empty. The stored value
                    // must be in yyyy-MM-dd form; only the shown text is reformatted, and the
                    // group name keeps the stored form.
                    String format = "ddMMyyyy";
                    try {
                        format = field.defaultValue.split(":")[0];
                    } catch (Exception ignored) {
                    }
                    if (format == null || format.equals("")) {
                        format = "ddMMyyyy";
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(AppUtils.parseDate(result, "yyyy-MM-dd"));
                    String formattedDate = AppUtils.formatDate(format, c.getTime());
                    view.setText(formattedDate);
                    ((Group) view.getTag()).name = result;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadAssetData", e, this.getClass().getSimpleName());
        } finally {
            if (assetRsdt != null) {
                assetRsdt.close();
            }
        }
    }

    public final ViewClickListener dateListener = new ViewClickListener(this, 1);

    /**
     * True only for a code that parses to 30; a null or non-numeric code throws inside parseInt
     * and returns false.
     */
    private static boolean isBarcodeCode(String code) {
        try {
            return Integer.parseInt(code) == 30;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Labels are skipped, and the first required field found empty decides the result. An empty
     * option field with no options, or a date field whose value AppUtils still finds, is passed
     * over and later fields are still checked.
     */
    public final boolean validateData() {

        try {

            for (FormField field : (ArrayList<FormField>) rows) {
                if (field.type == 0)  //label
                {
                    continue;
                }
                // Labels are skipped before this read, so only input controls (edit, option, date)
                // are checked.
                String selectedValue = UiConfigRepository.readInputText(field);
                if ((field.required) && (selectedValue.equals(""))) {

                    if (field.type == 3) {
                        if (((Group) field.view.getTag()).children.size() > 0) {
                            MessageBuilder.create(this, 0, 2, field.message).show();
                            return false;
                        }
                        continue;
                    } else if (field.type == 4) {

                        if (AppUtils.getFieldValue(field).isEmpty()) {
                            MessageBuilder.create(this, 0, 2, field.message).show();
                            return false;
                        }
                        continue;
                    } else {
                        MessageBuilder msgBuilder = MessageBuilder.create(this, 0, 2, field.message);
                        msgBuilder.show();
                    }
                    return false;
                }
            }
            // Reached only when no required field is empty; any exception during the loop is
            // logged and falls through to false.
            return true;
        } catch (Exception e) {
            AppHelper.logException("validateData", e, this.getClass().getSimpleName());
        }
        return false;
    }

    public final void onBtnDone() {
        try {

            // The dialog's answer arrives in onDialogAction, where the save happens; failed
            // validation leaves the form open after the message is shown.
            if (validateData()) {

                this.showAlertDialog(getString(R.string.Msg_Title_Alert)
                        , getString(R.string.Msg_Confirmatory)
                        , 0
                        , false
                        , true
                        , getString(R.string.Msg_Yes)
                        , getString(R.string.Msg_No));

            }
        } catch (Exception e) {
            AppHelper.logException("onBtnDone", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onSwipeRight() {
        // Leaves without saving and without setting a result.
        finish();
    }

    @Override
    public final void onSwipeLeft() {

        onBtnDone();
    }

    @Override
    public final void onDialogAction(int i) {
        try {
            // If the store throws, the error is logged and the activity stays open, with no result
            // set.
            AssetResponseStore store = new AssetResponseStore(this);
            if (isEditMode) {
                store.updateResponse(collections);
            }
            else {
                store.insertResponse(collections);
            }
            setResult(Activity.RESULT_OK);
            finish();

        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
        }
    }


    @Override
    public final void onResume() {
        // Logs a screen view on every resume, not only on first creation.
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
