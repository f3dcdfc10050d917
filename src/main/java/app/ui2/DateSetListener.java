/*
 * Handles a picked date for one of four screens, chosen by the mode set at construction, and casts
 * the host to that screen's activity type. Each case turns the picker's zero-based month and the
 * day into two-digit strings, then stores a year-month-day value and shows a formatted one. Mode 0
 * also refuses past delivery dates. Mode 1 writes into the configuration screen's fields and an
 * edit text, mode 2 fills the prospect's date-of-birth input, and the default case sets a cheque
 * date.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final VelmetixBaseActivity host;

    public DateSetListener(int mode, VelmetixBaseActivity host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Only mode 0 casts the host inside a try block. In every other case, a host of the wrong
        // class throws ClassCastException out of onDateSet.
        switch (mode) {
            case 0:
                try {
                    // DatePicker months run from 0 to 11, so month + 1 is shown and months 0 to 8
                    // get a leading zero. For example, month 2 and day 5 give "03" and "05".
                    String monthText = month < 9 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
                    String dayText = day <= 9 ? "0" + String.valueOf(day) : String.valueOf(day);
                    Calendar calendar = Calendar.getInstance();
                    // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based, hence the + 1) and
                    // DAY_OF_MONTH. Today is therefore built in the same padded yyyy-MM-dd form as
                    // the selection.
                    int currentYear = calendar.get(1);
                    int currentMonth = calendar.get(2) + 1;
                    int currentDay = calendar.get(5);
                    String currentMonthText = currentMonth < 10 ? "0" + currentMonth : String.valueOf(currentMonth);
                    String currentDayText = currentDay < 10 ? "0" + currentDay : String.valueOf(currentDay);
                    String selectedDate = year + "-" + monthText + "-" + dayText;
                    String today = currentYear + "-" + currentMonthText + "-" + currentDayText;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // Both strings parse to midnight, so picking today compares equal and is
                    // accepted like a future date. Only an earlier day falls through to the
                    // replacement below.
                    if (format.parse(today).compareTo(format.parse(selectedDate)) <= 0) {
                        // Route type 4 keeps the date as the order date. Every other route type
                        // stores it in InvoiceTransaction.loyaltyCode.
                        if (RouteControlRepository.routeType == 4) {
                            OrderTransactionManager.orderDate = selectedDate;
                        } else {
                            InvoiceTransaction.loyaltyCode = selectedDate;
                        }
                        ((ReturnSummary) this.host).deliveryDateEdit.setText(AppUtils.formatDateWithYear(selectedDate, StartupLoader.dateFormat, false));
                        return;
                    }
                    // A past date is replaced by today's date
                    if (RouteControlRepository.routeType == 4) {
                        OrderTransactionManager.orderDate = today;
                    } else {
                        InvoiceTransaction.loyaltyCode = today;
                    }
                    ReturnSummary summary = (ReturnSummary) this.host;
                    summary.deliveryDateEdit.setText(AppUtils.formatDateWithYear(today, StartupLoader.dateFormat, false));
                    summary.showAlertDialog("", ((ReturnSummary) this.host).getString(R.string.Msg_Past_Date_Not_Allowed), 0, true, false, summary.getString(R.string.Msg_Ok), "");
                    // selectedStep is advanced only on this rejected-date path, after the alert
                    // has been requested.
                    summary.selectedStep++;
                    return;
                } catch (Exception e) {
                    AppHelper.logException("mDateSetListener", e, DateSetListener.class.getSimpleName());
                    return;
                }
            case 1:
                ConfigV1 config = (ConfigV1) this.host;
                // The year, padded month and padded day are kept as three separate strings on the
                // configuration screen, in printerNameSetting, journeyDateSetting and
                // deliveryDateSetting, and joined below.
                config.printerNameSetting = String.valueOf(year);
                if (month < 9) {
                    config.journeyDateSetting = "0" + String.valueOf(month + 1);
                } else {
                    config.journeyDateSetting = String.valueOf(month + 1);
                }
                if (day <= 9) {
                    config.deliveryDateSetting = "0" + String.valueOf(day);
                } else {
                    config.deliveryDateSetting = String.valueOf(day);
                }
                config.getClass();
                try {
                    int index = config.currentCode;
                    // Only currentCode 0 or 1 builds a date; any other value gives "", the parse
                    // below throws, and the failure is only logged.
                    String dateText = index == 0 ? config.printerNameSetting + "-" + config.journeyDateSetting + "-" + config.deliveryDateSetting : index == 1 ? config.printerNameSetting + "-" + config.journeyDateSetting + "-" + config.deliveryDateSetting : "";
                    if (config.currentCode == 0) {
                        AppHelper.writeLogWithLevel(2, "Delivery Date change " + dateText, config.getClass().getSimpleName(), "TRACE");
                    } else if (config.currentCode == 1) {
                        AppHelper.writeLogWithLevel(2, "Journey Date change " + dateText, config.getClass().getSimpleName(), "TRACE");
                    }
                    ((EditText) config.findViewById(config.currentCode)).setText(AppUtils.formatDisplayDate(new SimpleDateFormat("yyyy-MM-dd").parse(dateText)));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("updateDisplay", e, config.getClass().getSimpleName());
                    return;
                }
            case 2:
                String prospectMonth = month < 9 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
                String prospectDay = day <= 9 ? "0" + String.valueOf(day) : String.valueOf(day);
                // The prospect screen shows day-month-year, such as "05-03-" followed by the year.
                // cityName receives the same date as year-month-day.
                String displayDate = prospectDay + "-" + prospectMonth + "-" + String.valueOf(year);
                String storedDate = year + "-" + prospectMonth + "-" + prospectDay;
                ProspectAddEdit prospectAddEdit = (ProspectAddEdit) this.host;
                prospectAddEdit.cityName = storedDate;
                prospectAddEdit.dobInput.setText(displayDate);
                return;
            default:
                String chequeMonth = month < 9 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
                String chequeDay = day <= 9 ? "0" + String.valueOf(day) : String.valueOf(day);
                Calendar.getInstance().get(3);
                ChequeCollectionInvoice chequeCollectionInvoice = (ChequeCollectionInvoice) this.host;
                ((Button) chequeCollectionInvoice.findViewById(chequeCollectionInvoice.dateViewId)).setText(chequeDay + "/" + chequeMonth + "/" + String.valueOf(year));
                chequeCollectionInvoice.chequeDate = year + "-" + chequeMonth + "-" + chequeDay;
                return;
        }
    }
}
