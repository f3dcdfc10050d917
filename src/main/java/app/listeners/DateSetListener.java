/*
 * Formats the date chosen in a picker as year-month-day, with two-digit month and day, and stores
 * it in the static InvoiceTransaction.loyaltyCode.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.data2.InvoiceTransaction;
import app.util4.AppHelper;

    public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            try {
                String month = "", day = "";
                // DatePicker months start at 0, so 1 is added; values below 9 are months 1 to 9
                // and get a leading zero, e.g. 2 gives "03".
                if (monthOfYear < 9)
                    month = "0"+String.valueOf(monthOfYear + 1);
                else
                    month = String.valueOf(monthOfYear + 1);

                // Days 1 to 9 are padded, e.g. 5 gives "05".
                if (dayOfMonth <= 9)
                    day = ("0"+String.valueOf(dayOfMonth));
                else
                    day = (String.valueOf(dayOfMonth));

                InvoiceTransaction.loyaltyCode = (String.valueOf(year) + "-" + month + "-" + day);
            }catch (Exception e){
                AppHelper.logException("mDateSetListener",e,DateSetListener.class.getSimpleName());
            }
        }
    }
