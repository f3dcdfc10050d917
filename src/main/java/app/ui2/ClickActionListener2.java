/*
 * One click listener with three behaviours chosen by mode. Mode 0 takes a value button on
 * CustomerAddEditV1 and opens a drop-down built from the option rows in the button's Group tag,
 * titled with the field's label and with the current value preselected. Mode 1 opens a date picker
 * on that form, starting at the date held in the group or else today. Any other mode toggles
 * select-all on DocumentPrintFragment, marking every document row "1" or "0" and refreshing the
 * list once.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.DocumentPrintFragment;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class ClickActionListener2 implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public ClickActionListener2(Object activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList deploys;
        Object localFormShare;
        Group group;
        switch (mode) {
            case 0:
                CustomerAddEditV1 customerAddEdit1 = (CustomerAddEditV1) owner;
                try {
                    Button valueButton = (Button) v;
                    group = (Group) valueButton.getTag();
                    // The form field is looked up by the group's level; if there is none the click
                    // does nothing.
                    FormField formField = (FormField) customerAddEdit1.views.get(group.level);
                    if (formField != null) {
                        localFormShare = group.children;
                        String name = "";
                        int index = 0;
                        // When a language is set and is not English (compared case-insensitively
                        // with the English label string), the local text is used; otherwise the
                        // English text. There is no fallback between the two, so a non-English
                        // language with empty local text leaves the title empty.
                        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(customerAddEdit1.getString(R.string.LblText_English))) {
                            if (formField.localText != null && !formField.localText.isEmpty()) {
                                name = formField.localText;
                            }
                        } else if (formField.englishText != null && !formField.englishText.isEmpty()) {
                            name = formField.englishText;
                        }
                        deploys = new ArrayList<String>();
                        // Each child row is a String array whose element 0 is the shown option.
                        // index ends at the last row matching the button text, or stays 0: rows
                        // "A", "B", "A" with button text "A" give index 2.
                        for (int i = 0; i < ((ArrayList) localFormShare).size(); i++) {
                            deploys.add(((String[]) ((ArrayList) localFormShare).get(i))[0]);
                            if (((String[]) ((ArrayList) localFormShare).get(i))[0].equals(valueButton.getText().toString())) {
                                index = i;
                            }
                        }
                        OptionMenuPopup popup = new OptionMenuPopup(customerAddEdit1, customerAddEdit1.rootLayout, name, false, false);
                        DropDownOptionAdapter dropDownOptionAdapter = new DropDownOptionAdapter(deploys, new ImageGalleryFragment(this, valueButton, deploys, (ArrayList) localFormShare, popup));
                        dropDownOptionAdapter.setSelectedPosition(index);
                        popup.setAdapter(dropDownOptionAdapter);
                        popup.showMenu();

                    }
                } catch (Exception e) {
                    // Any failure while building the drop-down is logged, and no popup appears.
                    AppHelper.logException("onZipButtonClick", e, ClickActionListener2.class.getSimpleName());
                }
                break;
            case 1:
                group = (Group) v.getTag();
                CustomerAddEditV1 customerAddEditV1 = (CustomerAddEditV1) owner;
                FormField formField = (FormField) customerAddEditV1.views.get(group.level);
                if (formField != null) {
                    localFormShare = group.name;
                    // The calendar starts at the current time and is replaced only when the
                    // group's name holds a non-empty date.
                    final Calendar calendar = Calendar.getInstance();
                    if (localFormShare != null && !((String) localFormShare).equals("")) {
                        // The stored date must be in yyyy-MM-dd form to be parsed by parseDate.
                        calendar.setTime(AppUtils.parseDate((String) localFormShare, "yyyy-MM-dd"));
                    }
                    Button valueBtn = (Button) v;
                    // Calendar.MONTH is zero-based, which is the month form DatePickerDialog
                    // takes, so the value is passed through unchanged.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(customerAddEditV1, new DatePickerListener(formField, valueBtn, 1), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
                break;
            default:
                DocumentPrintFragment documentPrintFragment = (DocumentPrintFragment) owner;
                // Each click flips allSelected and swaps the select-all background to match the
                // new state.
                if (!documentPrintFragment.allSelected) {
                    documentPrintFragment.imageView.setBackgroundResource(R.drawable.nested_rounded_bg);
                    documentPrintFragment.allSelected = true;
                } else {
                    documentPrintFragment.imageView.setBackgroundResource(R.drawable.rounded_white_bg_two);
                    documentPrintFragment.allSelected = false;
                }

                // Column key 6 of every row is set to the new flag, written back at the same index
                // and passed to updateMainListDetails; the adapter is notified once, after the
                // loop.
                for (int p = 0; p < documentPrintFragment.documentRows.size(); p++) {
                    HashMap mpDocumentDetails = (HashMap) documentPrintFragment.documentRows.get(p);
                    if (documentPrintFragment.allSelected) {
                        mpDocumentDetails.put(documentPrintFragment.columnKeys[6], "1");
                        documentPrintFragment.documentRows.set(p, mpDocumentDetails);
                        documentPrintFragment.updateMainListDetails(mpDocumentDetails);
                    } else {
                        mpDocumentDetails.put(documentPrintFragment.columnKeys[6], "0");
                        documentPrintFragment.documentRows.set(p, mpDocumentDetails);
                        documentPrintFragment.updateMainListDetails(mpDocumentDetails);
                    }
                }
                documentPrintFragment.adapter.notifyDataSetChanged();
                break;
        }
    }
}
