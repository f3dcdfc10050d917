/*
 * Lets the user pick a reason and a return type for the ReturnsDamages form held in returnsForm.
 * onCreate reads the reasons returned for list types 8 and 51 into reasonList. The reason spinner
 * shows only those matching the current return type and preselects the code kept in
 * ReturnsDamages' static fields. onCreate then builds the return type choices, trimmed by
 * LocationSettings.returnMode. Both spinners put a prompt at position 0, so adapter positions run
 * one ahead of the filtered entries. The listener classes it attaches receive this dialog and a
 * code.
 */
package app.util4;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.LocationSettings;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.listeners.ClickActionListener2;
import app.ui2.ClickHandler6;
import app.ui2.SpinnerSelectionListener4;
import app.ui2.SpinnerSelectionListener5;
import app.ui3.NavigationClickListener;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;

public final class ReturnReasonDialog extends Dialog {
    public TextView codeDataText;
    public TextView codeHeaderView;
    public TextView titleView;
    public Spinner reasonSpinner;
    public Button reasonButton;
    public Spinner returnTypeSpinner;
    public Button returnTypeButton;
    public Button cancelButton;
    /**
     * Holds rows of both list types, with each row's type in subCount, so filtering by type needs
     * no second query.
     */
    public ArrayList reasonList;
    public ArrayAdapter reasonAdapter;
    public ArrayList returnTypeList;
    public ArrayAdapter returnTypeAdapter;
    public String pendingCode;
    /**
     * Compared with "2" (good return) and "3" (damage return). A null value throws inside the
     * reason block, which is logged and leaves the reason spinner with only its prompt and no
     * selection listener.
     */
    public String returnTypeCode;
    public ReturnsDamages returnsForm;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // returnsForm is read outside any try, so it must be assigned before the dialog is shown;
        // a null form fails here instead of being logged.
        final ReturnsDamages form = returnsForm;
        int i = 0;
        setTitle(form.getResources().getString(R.string.LblText_SelectReason));
        setContentView(R.layout.return_reason);
        if (getWindow() != null) {
            // Width is 95% of the screen, e.g. 1026 px on a 1080 px display; -2 is WRAP_CONTENT
            // for the height.
            getWindow().setLayout((int) (((double) getContext().getResources().getDisplayMetrics().widthPixels) * 0.95d), -2);
        }
        this.codeDataText = (TextView) findViewById(R.id.txtCodeData);
        this.codeHeaderView = (TextView) findViewById(R.id.txtCodeHeader);
        this.reasonSpinner = (Spinner) findViewById(R.id.spinnerReason);
        this.reasonButton = (Button) findViewById(R.id.btnSpinnerReason);
        this.returnTypeSpinner = (Spinner) findViewById(R.id.spinnerReturnType);
        this.returnTypeButton = (Button) findViewById(R.id.btnSpinnerReturnType);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        this.titleView = (TextView) findViewById(R.id.tvTitle);
        this.codeHeaderView.setText(form.getString(R.string.LblText_Code) + ": ");
        cancelButton.setOnClickListener(new ClickHandler6(ReturnReasonDialog.this, 4));
        try {
            reasonList = new ArrayList();
            reasonAdapter = new ArrayAdapter(form, android.R.layout.simple_spinner_item);
            reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonAdapter.clear();
            reasonAdapter.add(form.getString(R.string.labl_txt_reason));
            // Reasons of list type 8 (good returns) and 51 (damage returns).
            Cursor cursor = DbCommon.getReasonList(8, form);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase dbCategoryBase = new DbCategoryBase();
                        // ListIDCode becomes categoryNumber, the code matched against
                        // selectedReturnCode, and ListTypeCode becomes subCount, the list type
                        // used for filtering.
                        dbCategoryBase.categoryNumber = cursor.getString(cursor.getColumnIndex("ListIDCode"));
                        dbCategoryBase.categoryName = cursor.getString(cursor.getColumnIndex("Code"));
                        dbCategoryBase.categoryDescription = cursor.getString(cursor.getColumnIndex("Description"));
                        dbCategoryBase.subCount = cursor.getInt(cursor.getColumnIndex("ListTypeCode"));
                        ReturnReasonDialog.this.reasonList.add(dbCategoryBase);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            Cursor cursor2 = DbCommon.getReasonList(51, form);
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        DbCategoryBase dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.categoryNumber = cursor2.getString(cursor2.getColumnIndex("ListIDCode"));
                        dbCategoryBase.categoryName = cursor2.getString(cursor2.getColumnIndex("Code"));
                        dbCategoryBase.categoryDescription = cursor2.getString(cursor2.getColumnIndex("Description"));
                        dbCategoryBase.subCount = cursor2.getInt(cursor2.getColumnIndex("ListTypeCode"));
                        ReturnReasonDialog.this.reasonList.add(dbCategoryBase);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }
            // At this point the adapter holds only the prompt; the branches below refill it for
            // the chosen type.
            reasonSpinner.setAdapter(reasonAdapter);
            reasonButton.setOnClickListener(new NavigationClickListener(ReturnReasonDialog.this, 2));
            int reasonType = 0;
            // Each test ORs the dialog's code with the form default, so a default of "2" selects
            // type 8 even when returnTypeCode is "3". When neither is "2" or "3", reasonType stays
            // 0 and only the prompt is shown.
            if (ReturnReasonDialog.this.returnTypeCode.equals("2") || ReturnsDamages.defaultItemTransactionType.equals("2")) {
                reasonType = 8;
                reasonAdapter.clear();
                reasonAdapter.add(form.getString(R.string.labl_txt_reason));
                for (int index = 0; index < reasonList.size(); index++) {
                    if (((DbCategoryBase) reasonList.get(index)).subCount == 8) {
                        reasonAdapter.add(((DbCategoryBase) reasonList.get(index)).categoryDescription);
                    }
                }
            } else if (ReturnReasonDialog.this.returnTypeCode.equals("3") || ReturnsDamages.defaultItemTransactionType.equals("3")) {
                reasonType = 51;
                reasonAdapter.clear();
                reasonAdapter.add(form.getString(R.string.labl_txt_reason));
                for (int index = 0; index < reasonList.size(); index++) {
                    if (((DbCategoryBase) reasonList.get(index)).subCount == 51) {
                        reasonAdapter.add(((DbCategoryBase) reasonList.get(index)).categoryDescription);
                    }
                }
            }
            if (ReturnsDamages.selectedReturnCode == null || ReturnsDamages.selectedReturnCode.equals("-1")) {
                reasonSpinner.setSelection(0);
            } else {
                // position counts only rows of reasonType, starting after the prompt. With
                // reasonList types [8, 51, 8] and the saved code on the third row, that row is the
                // second of type 8, so the spinner moves to index 2. If no row matches, the
                // default selection stays; if several match, the last one wins.
                int position = 0;
                for (int index = 0; index < reasonList.size(); index++) {
                    if (((DbCategoryBase) reasonList.get(index)).subCount != reasonType) {
                        continue;
                    }
                    position++;
                    if (((DbCategoryBase) reasonList.get(index)).categoryNumber.equals(ReturnsDamages.selectedReturnCode)) {
                        reasonSpinner.setSelection(position);
                    }
                }
            }
            reasonSpinner.setOnItemSelectedListener(new SpinnerSelectionListener4(ReturnReasonDialog.this, 2));
        }
        catch (Exception e) {
            // A failure here is logged, and the return type list below is still built.
            AppHelper.logException("loadReasonList", e, ReturnReasonDialog.class.getSimpleName());
        }
        try {
            returnTypeList = new ArrayList();
            returnTypeAdapter = new ArrayAdapter(form, android.R.layout.simple_spinner_item);
            returnTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // This prompt sits at adapter position 0, so returnTypeList index i shows at position
            // i + 1.
            returnTypeAdapter.add(form.getString(R.string.labl_txt_returnType));
            DbCategoryBase goodReturn = new DbCategoryBase();
            goodReturn.categoryNumber = "2";
            goodReturn.categoryDescription = form.getString(R.string.TitleText_Good_Return);
            returnTypeList.add(goodReturn);
            returnTypeAdapter.add(goodReturn.categoryDescription);
            DbCategoryBase damageReturn = new DbCategoryBase();
            damageReturn.categoryNumber = "3";
            damageReturn.categoryDescription = form.getString(R.string.TitleText_Damage_Return);
            returnTypeList.add(damageReturn);
            returnTypeAdapter.add(damageReturn.categoryDescription);
            // 1 allows good returns only, 2 damage returns only.
            int returnMode = LocationSettings.returnMode;
            // Removing from both the list and the adapter keeps them aligned. With mode 2 only the
            // damage entry remains, at list index 0 and adapter position 1. Any other mode keeps
            // both.
            if (returnMode == 1) {
                returnTypeList.remove(1);
                returnTypeAdapter.remove(form.getString(R.string.TitleText_Damage_Return));
            } else if (returnMode == 2) {
                returnTypeList.remove(0);
                returnTypeAdapter.remove(form.getString(R.string.TitleText_Good_Return));
            }
            returnTypeSpinner.setAdapter(returnTypeAdapter);
            returnTypeButton.setOnClickListener(new ClickActionListener2(ReturnReasonDialog.this, 2));
            // For example, a default of "3" with both types present matches at i = 1 and selects
            // position 2.
            if (ReturnsDamages.defaultItemTransactionType == null || ReturnsDamages.defaultItemTransactionType.equals("-1")) {
                returnTypeSpinner.setSelection(0);
            } else {
                while (i < returnTypeList.size()) {
                    if (((DbCategoryBase) returnTypeList.get(i)).categoryNumber.equals(ReturnsDamages.defaultItemTransactionType)) {
                        returnTypeSpinner.setSelection(i + 1);
                    }
                    i++;
                }
            }
            returnTypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener5(ReturnReasonDialog.this, 2));
        }
        catch (Exception e) {
            AppHelper.logException("loadReturnTypeList", e, ReturnReasonDialog.class.getSimpleName());
        }
        findViewById(R.id.btnDone).setOnClickListener(new DoneClickListener(ReturnReasonDialog.this, 0));
        // mutate() keeps the tint from reaching other views that share this background drawable.
        TintUtils.applyTint(DrawableHelper.wrap(findViewById(R.id.btnDone).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        cancelButton.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        titleView.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
    }

    public ReturnReasonDialog(Context context) {
        super(context);
    }
}
