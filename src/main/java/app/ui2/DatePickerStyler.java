/*
 * Restyles a DatePickerDialog when it is shown: the header gets the given color with white year
 * and date text, both buttons get that color as text with no background, and the calendar body
 * turns white. It acts as the dialog's show listener, so it must be registered before show is
 * called, because the buttons and header views exist only once the dialog is shown. Every type
 * value runs the same steps.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.ReturnsDamages;

import java.util.ArrayList;

public final class DatePickerStyler implements DatePickerDialog.OnShowListener {
    /**
     * Case 0 and every other value run identical styling, so this value does not change what the
     * user sees.
     */
    public final int type;
    public final DatePickerDialog dialog;
    /**
     * Color int used both for the header background and for the text of the two buttons.
     */
    public final int color;

    public DatePickerStyler(DatePickerDialog dialog, int color, int type) {
        this.type = type;
        this.dialog = dialog;
        this.color = color;
    }

    public void onShow(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0: {
                ArrayList arrayList = ReturnsDamages.allItems;
                View datePicker = this.dialog.getDatePicker();
                // Header views are looked up by their framework ids
                View header = this.dialog.findViewById(Resources.getSystem()
                        .getIdentifier("android:id/date_picker_header", null, null));
                // The header ids are resolved by name from the platform's resources; when no
                // matching view is found, all header styling is skipped while the buttons and body
                // are still styled.
                if (header != null) {
                    header.setBackgroundColor(this.color);
                    View headerYear = this.dialog.findViewById(Resources.getSystem()
                            .getIdentifier("android:id/date_picker_header_year", null, null));
                    View headerDate = this.dialog.findViewById(Resources.getSystem()
                            .getIdentifier("android:id/date_picker_header_date", null, null));
                    // instanceof also rejects null, so a missing year or date view is simply
                    // skipped.
                    if (headerYear instanceof TextView) {
                        TextView textView = (TextView) headerYear;
                        textView.setTextColor(Color.WHITE);
                        // Forced visible so both header lines show even if the layout had hidden
                        // either one.
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (headerDate instanceof TextView) {
                        TextView textView = (TextView) headerDate;
                        textView.setTextColor(Color.WHITE);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                // The buttons are read here because they are created when the dialog is shown;
                // getButton can still give null, hence the checks below.
                Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(this.color);
                    // Clearing the background leaves the colored, all-caps text as the only
                    // visible part of the button.
                    positiveButton.setBackground(null);
                    positiveButton.setAllCaps(true);
                }
                if (negativeButton != null) {
                    negativeButton.setTextColor(this.color);
                    negativeButton.setBackground(null);
                    negativeButton.setAllCaps(true);
                }
                // The calendar body is painted white after the buttons, in contrast to the colored
                // header.
                datePicker.setBackgroundColor(Color.WHITE);
                return;
            }
            // Same steps as case 0, applied for any type other than 0.
            default: {
                View datePicker = this.dialog.getDatePicker();
                // Header views are looked up by their framework ids
                View header = this.dialog.findViewById(Resources.getSystem()
                        .getIdentifier("android:id/date_picker_header", null, null));
                // As in case 0, header styling is skipped when no header view is found.
                if (header != null) {
                    header.setBackgroundColor(this.color);
                    View headerYear = this.dialog.findViewById(Resources.getSystem()
                            .getIdentifier("android:id/date_picker_header_year", null, null));
                    View headerDate = this.dialog.findViewById(Resources.getSystem()
                            .getIdentifier("android:id/date_picker_header_date", null, null));
                    if (headerYear instanceof TextView) {
                        TextView textView = (TextView) headerYear;
                        textView.setTextColor(Color.WHITE);
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (headerDate instanceof TextView) {
                        TextView textView = (TextView) headerDate;
                        textView.setTextColor(Color.WHITE);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                // Buttons exist only after show, so each one is null-checked before it is
                // restyled.
                Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(this.color);
                    positiveButton.setBackground(null);
                    positiveButton.setAllCaps(true);
                }
                if (negativeButton != null) {
                    negativeButton.setTextColor(this.color);
                    negativeButton.setBackground(null);
                    negativeButton.setAllCaps(true);
                }
                // Body set white to match case 0.
                datePicker.setBackgroundColor(Color.WHITE);
                return;
            }
        }
    }
}
