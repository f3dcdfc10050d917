/*
 * Lets the user add or edit one credit note line, made of a reason picked from a list and an
 * amount, held in the shared static list CreditNote.creditNoteItems. onCreate calls
 * initialiseViews, which reads the reason cursor into reasonList through loadReasonData and, in
 * edit mode, preloads the chosen line. spinnerReasonClick offers reasonList in a popup, and
 * saveDataToArray writes the result back to the shared list. Each DefaultValues line keeps the
 * amount in taxRate, the reason label in remarks, and the reason id as text in both amount and
 * reasonCode.
 */
package com.evdenor.xnapppresales.forms;
import app.util4.MessageBuilder;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import graphics.TintUtils;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.RtDocumentPrinter;
import app.ui2.DefaultValues;
import app.ui2.ImageRequestHolder;
import app.ui2.NavigationClickListener;
import app.ui2.ValueHolder;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddCreditNote extends VelmetixBaseActivity {

    /**
     * Position of the current reason in reasonList, passed to the popup so it opens on that entry.
     * It keeps its previous value when the button text matches no reason.
     */
    public int selectedReasonIndex = 0;
    /**
     * Id of the chosen reason. It stays 0 until a reason label is matched, and is stored as text
     * on saved lines.
     */
    public int selectedReasonId;
    public Button reasonButton;
    public ArrayList reasonList = new ArrayList<>();
    public EditText amountEdit;
    /**
     * Filled once in initialiseViews and closed by loadReasonData, so it cannot be read again
     * afterwards.
     */
    public Cursor c;

    public static final int DEFAULT_EDIT_STATE = 0;

    /**
     * A value of 1 means editing the line at the "Position" extra. Any other value, including the
     * default 0, adds a line or merges into an existing one.
     */
    public int editState;

    public final void initialiseViews() {
        try {
            Intent intent = getIntent();
            editState = intent.getIntExtra("EditState", DEFAULT_EDIT_STATE);
            amountEdit = findViewById(R.id.etAmountData);

            TextView tvDocumentNumber = (TextView) findViewById(R.id.tvNumberData);
            // The next number is shown, so prefix "CN" with number 5 gives "CN_6".
            tvDocumentNumber.setText(RtDocumentPrinter.creditNotePrefix + "_" + (RtDocumentPrinter.creditNoteNumber + 1));
            String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

            TextView tvDate = (TextView) findViewById(R.id.tvDate);
            tvDate.setText(currentDate);

            reasonButton = (Button) findViewById(R.id.btnSpinnerReason);

            c = DbCommon.getReasonList(30, this);
            loadReasonData();

            Drawable background = findViewById(R.id.btnSave).getBackground();
            background = DrawableHelper.wrap(background).mutate();
            TintUtils.setTint(background, appResources.getColor(R.color.xva_App_Primary_Color, null));

            if (editState == 1) {
                // -1 marks a missing extra, in which case nothing is preloaded and the screen acts
                // as a new entry form.
                int position = getIntent().getIntExtra("Position", -1);

                if (position != -1) {
                    reasonButton.setText(((DefaultValues) CreditNote.creditNoteItems.get(position)).remarks);

                    // The reason id is recovered by matching the stored label against reasonList,
                    // and with duplicate labels the last match wins. Example: with reasons (4,
                    // "Damaged") and (7, "Expired") and the label "Expired", selectedReasonId
                    // becomes 7.
                    for (int i = 0; i < reasonList.size(); i++) {
                        if (((ValueHolder) reasonList.get(i)).label.equals(reasonButton.getText().toString())) {
                            selectedReasonId = ((ValueHolder) reasonList.get(i)).number;
                        }
                    }

                    // The line's amount lives in taxRate, so that field is shown back as the edit
                    // text.
                    amountEdit.setText(String.valueOf(((DefaultValues) CreditNote.creditNoteItems.get(position)).taxRate));
                }
            }

            findViewById(R.id.btnSave).setOnClickListener(new NavigationClickListener(1, this));
        } catch (Exception ex) {
            AppHelper.logException("initialise", ex, getClass().getSimpleName());
        }
    }

    public final void loadReasonData() {
        try {
            reasonList = new ArrayList<ValueHolder>();
            // Column 0 is parsed as the reason id and column 3 is the label. A non-numeric id
            // throws and leaves only the rows read so far. The cursor is always closed.
            if (c.moveToFirst()) {
                do {
                    ValueHolder item = new ValueHolder();
                    item.number = Integer.valueOf(c.getString(0));
                    item.label = c.getString(3);
                    reasonList.add(item);
                } while (c.moveToNext());

            }
        } catch (Exception ex) {
            AppHelper.logException("loadReasonData", ex, getClass().getSimpleName());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void spinnerReasonClick(View v) {
        try {
            // This covers an empty or unreadable reason cursor by showing a no-data message
            // instead of an empty popup.
            if (reasonList == null || reasonList.isEmpty()) {
                MessageBuilder.create(this, 0, 1,
                        getResources().getString(R.string.msgNoDataFound)).show();
                return;
            }
            ArrayList<String> reasonNames = new ArrayList<String>();
            // Builds the label list and, in the same pass, finds which label the button shows so
            // the popup can highlight it.
            for (int i = 0; i < reasonList.size(); i++) {
                reasonNames.add(((ValueHolder) reasonList.get(i)).label);

                if (((ValueHolder) reasonList.get(i)).label.equals(reasonButton.getText().toString())) {
                    selectedReasonIndex = i;
                    selectedReasonId = ((ValueHolder) reasonList.get(i)).number;
                }
            }

            OptionMenuPopup oMenuPopup = new OptionMenuPopup(this, findViewById(android.R.id.content).getRootView(),
                    getResources().getString(R.string.LblText_SelectReason), false, false);
            DropDownOptionAdapter adapter = new DropDownOptionAdapter(reasonNames,
                    new ImageRequestHolder(this, reasonNames, oMenuPopup));
            adapter.setSelectedPosition(selectedReasonIndex);
            oMenuPopup.setAdapter(adapter);
            oMenuPopup.showMenu();
        } catch (Exception ex) {
            AppHelper.logException("spinnerReasonClick", ex, getClass().getSimpleName());
        }
    }

    public final void saveDataToArray() {
        try {
            String remark = reasonButton.getText().toString();

            // Edit mode overwrites the line in place and returns before the merge and append steps
            // below.
            if (editState == 1) {
                int position = getIntent().getIntExtra("Position", -1);
                if (position != -1) {
                    DefaultValues edited = (DefaultValues) CreditNote.creditNoteItems.get(position);
                    // Double.valueOf throws on an empty or non-numeric amount. The catch logs it
                    // and leaves the list unchanged.
                    double editedAmount = Double.valueOf(amountEdit.getText().toString());
                    edited.taxRate = editedAmount;
                    edited.remarks = remark;
                    edited.amount = String.valueOf(selectedReasonId);
                    edited.reasonCode = edited.amount;
                    return;
                }
            }

            // Outside edit mode, a line with the same reason id only gets its amount replaced, so
            // saving the same reason twice does not add a second line. Example: an existing line
            // for reason 7 at 50.0 becomes 80.0 when 80 is saved for reason 7 again.
            for (int i = 0; i < CreditNote.creditNoteItems.size(); i++) {
                DefaultValues existing = (DefaultValues) CreditNote.creditNoteItems.get(i);
                if (existing.amount.equals(String.valueOf(selectedReasonId))) {
                    existing.taxRate = Double.valueOf(amountEdit.getText().toString());
                    return;
                }
            }

            // When no line matches, a new one is appended with the label, the amount and the
            // reason id.
            DefaultValues item = new DefaultValues();
            item.taxRate = Double.valueOf(amountEdit.getText().toString());
            item.remarks = remark;
            item.amount = String.valueOf(selectedReasonId);
            item.reasonCode = item.amount;
            CreditNote.creditNoteItems.add(item);
        } catch (Exception ex) {
            AppHelper.logException("saveDataToArray", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and before the layout is inflated.
        AppUtils.setLanguage(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_note);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                this.finish();
                return;
            }
            setupCustomToolbar(null, null, getString(R.string.LblText_AddCreditNote));
            initialiseViews();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AddCreditNote - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
