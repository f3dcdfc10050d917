/*
 * Handles clicks for three screens, chosen by kind. Kind 0 opens a PickupSearchList for a
 * CustomerAddEditV1 field, and kind 1 opens a date picker for an AssetSurveysV1 field. Any other
 * kind closes an OptionButtonFragment and notifies its listener. Kinds 0 and 1 read a Group from
 * the clicked view's tag. Its level looks up the form field, and its members or its name supply
 * the choices or the current value.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionButtonFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.AssetSurveysV1;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.PickupSearchList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch(kind) {
            case 0:
                CustomerAddEditV1 customerAddEditV1 = (CustomerAddEditV1)target;
                try {
                    Group tag = (Group) view.getTag();
                    FormField formField = (FormField) customerAddEditV1.views.get(tag.level);
                    if (formField != null) {
                        ArrayList arrayList = tag.members;
                        int size = arrayList.size();
                        // The title uses englishText when no language is set or the language
                        // equals the English label; otherwise it uses localText. A null or empty
                        // text becomes "". For example, any other language with a null localText
                        // gives an empty title.
                        String titleText = (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(customerAddEditV1.getString(R.string.LblText_English))) ? (formField.englishText == null || formField.englishText.equals("")) ? "" : formField.englishText : (formField.localText == null || formField.localText.equals("")) ? "" : formField.localText;
                        String valueFormat = formField.valueFormat;
                        if (size > 0) {
                            // The choices travel through the static allItems field rather than
                            // through the intent, so the field must be set before the activity
                            // starts.
                            PickupSearchList.allItems = arrayList;
                            Intent pIntent = new Intent(customerAddEditV1, PickupSearchList.class);
                            pIntent.putExtra("TitleText", titleText);
                            pIntent.putExtra("FieldValueFormat", valueFormat);
                            CommonMethods.startPendingIntent(customerAddEditV1, pIntent, 1);

                            return;
                        }
                        // An empty member list shows Msg_DataNotAvailable instead of opening an
                        // empty picker. A field missing from views does nothing at all.
                        MessageBuilder.create(customerAddEditV1, 0, 2, customerAddEditV1.getString(R.string.Msg_DataNotAvailable)).show();
                        return;
                    }
                } catch (Exception e) {
                    AppHelper.logException("btnCategory2", e, ViewClickListener.class.getSimpleName());
                }
                return;

            case 1:
                Group group = (Group)view.getTag();
                AssetSurveysV1 AssetSurveysV1 = (AssetSurveysV1)target;
                FormField field = (FormField) AssetSurveysV1.rows.get(group.level);
                if (field != null) {
                    String group_Value = group.name;
                    Calendar mcurrentDate = Calendar.getInstance();
                    // A stored yyyy-MM-dd value sets the picker's starting date; with no stored
                    // value the picker opens on the current date.
                    if ((group_Value != null) && (!group_Value.equals(""))) {
                        Date defaultDate = AppUtils.parseDate(group_Value, "yyyy-MM-dd");
                        mcurrentDate.setTime(defaultDate);
                    }
                    Button b = (Button)view;
                    int mYear = mcurrentDate.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so
                    // no adjustment is made.
                    int mMonth = mcurrentDate.get(Calendar.MONTH);
                    int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                    // DatePickerListener of kind 0 is given the form field and the clicked button.
                    DatePickerDialog mDatePicker = new DatePickerDialog(AssetSurveysV1,new DatePickerListener(field,b,0),mYear, mMonth, mDay);
                    mDatePicker.show();
                }

                return;
            default:
                OptionButtonFragment optionButtonFragment =
                        (OptionButtonFragment)target;
                // The dialog is dismissed before the listener is called, and the fragment's
                // alertType is passed to the listener.
                optionButtonFragment.dismiss();
                optionButtonFragment.listener.onDialogDismiss(optionButtonFragment.alertType);
        }
    }
}
