/*
 * Checks a date picked on a returns screen against a line's date rule and the location's day
 * limits, then writes the result back. Code 0 works on a ReturnsDamages order line and stores
 * dd/MM/yyyy text in dateText, or "0" when the date is rejected. Any other code works on a
 * batch-details product item and stores the text in unit, or an empty string when rejected. Both
 * paths pass the stored value to setValue and then call onBtnKeyPadLocation(null), so a rejected
 * value is passed on as well as reported in a message.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.data.LocationSettings;
import app.model.OrderLine2;
import app.model2.ProductType;
import app.print.StringHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnappsales.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateSetListener2 implements DatePickerDialog.OnDateSetListener {
    public final int action;
    public final TransactionBase base;
    public final Serializable data;

    public DateSetListener2(TransactionBase base, Serializable data, int action) {
        this.action = action;
        this.base = base;
        this.data = data;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Serializable serializable = this.data;
        TransactionBase transactionBase = this.base;
        switch (this.action) {
            case 0:
                OrderLine2 orderLine = (OrderLine2) serializable;
                ReturnsDamages returnsDamages = (ReturnsDamages) transactionBase;

                try {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // currentDate loses its time of day through the format-and-parse round trip.
                    // selectedDate keeps the current time, because c.set changes only the date
                    // fields, so picking today gives a time later than currentDate.
                    Date currentDate = sourceFormat.parse(sourceFormat.format(c.getTime()));
                    // The picker's month is zero-based, which matches Calendar's MONTH field, so
                    // it is passed through unchanged.
                    c.set(year, month, day);
                    Date selectedDate = c.getTime();
                    // diffInDays is only a magnitude. The rules below restore the sign by
                    // comparing selectedDate with currentDate.
                    int diffInDays = (int) Math.abs(AppUtils.calculateDaysDifference(
                            AppUtils.formatCurrentDate("yyyy-MM-dd"),
                            sourceFormat.format(selectedDate)
                    ));
                    // Rule 2, checked only when dateCheckMode is 0, accepts past dates only:
                    // selectedDate must not be later than today's midnight, and diffInDays must
                    // lie between 1 and maxDaysAhead minus 1. With maxDaysAhead 30, a date whose
                    // difference comes back as 5 passes, while today fails both the time test and
                    // the 1-day minimum.
                    if (orderLine.getDateRuleType().equalsIgnoreCase(String.valueOf(2))
                            && LocationSettings.dateCheckMode == 0
                            && selectedDate.getTime() <= currentDate.getTime()
                            && diffInDays > 0
                            && diffInDays < LocationSettings.maxDaysAhead) {
                        orderLine.dateText = displayFormat.format(selectedDate);
                    } else if (orderLine.getDateRuleType().equalsIgnoreCase(String.valueOf(3))
                            && LocationSettings.dateCheckMode == 0
                            && (selectedDate.getTime() < currentDate.getTime() ? -diffInDays : diffInDays) >= -LocationSettings.maxDaysBehind
                            && (selectedDate.getTime() < currentDate.getTime() ? -diffInDays : diffInDays) < LocationSettings.maxDaysAhead) {
                        // Reached under rule 3 when the signed difference (negative before today)
                        // lies from -maxDaysBehind up to maxDaysAhead minus 1. With maxDaysBehind
                        // 10 and maxDaysAhead 30, that range is 10 days back through 29 days
                        // ahead, and today counts as 0.
                        orderLine.dateText = displayFormat.format(selectedDate);
                    } else if (LocationSettings.dateCheckMode == 1) {
                        // Earlier branches require dateCheckMode 0, so in mode 1 any picked date
                        // is accepted without rule or range checks.
                        orderLine.dateText = displayFormat.format(selectedDate);
                    } else {
                        // A rejected date is stored as the string "0", not cleared, and that "0"
                        // is what setValue receives.
                        orderLine.dateText = "0";
                        MessageBuilder.create(
                                returnsDamages,
                                0,
                                3,
                                returnsDamages.getResources().getString(R.string.Msg_Select_Date_Bet_Min_Max)
                        ).show();
                    }

                    returnsDamages.setValue(orderLine.dateText);
                    returnsDamages.onBtnKeyPadLocation(null);
                } catch (Exception ex) {
                    StringHelper.logReturnsDamagesError(returnsDamages, "DatePickerDialog Error", ex);
                }
                break;
            default:
                ProductType pItem = (ProductType) serializable;
                ReturnsDamagesBatchDetails bd = (ReturnsDamagesBatchDetails) transactionBase;
                try {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date currentDate = sourceFormat.parse(sourceFormat.format(c.getTime()));
                    c.set(year, month, day);
                    Date selectedDate = c.getTime();
                    int diffInDays = (int) Math.abs(AppUtils.calculateDaysDifference(
                            AppUtils.formatCurrentDate("yyyy-MM-dd"),
                            sourceFormat.format(selectedDate)
                    ));
                    // The batch path compares the rule type with case-sensitive equals and never
                    // reads dateCheckMode. Rule types other than 2 and 3 fall through to rejection
                    // here.
                    if (bd.orderDetails.getDateRuleType().equals(String.valueOf(2))
                            && selectedDate.getTime() <= currentDate.getTime()
                            && diffInDays > 0
                            && diffInDays < LocationSettings.maxDaysAhead) {
                        pItem.unit = displayFormat.format(selectedDate);
                    } else if (bd.orderDetails.getDateRuleType().equals(String.valueOf(3))
                            && (selectedDate.getTime() < currentDate.getTime() ? -diffInDays : diffInDays) >= -LocationSettings.maxDaysBehind
                            && (selectedDate.getTime() < currentDate.getTime() ? -diffInDays : diffInDays) < LocationSettings.maxDaysAhead) {
                        pItem.unit = displayFormat.format(selectedDate);
                    } else {
                        // A rejection here stores an empty string in unit, unlike the "0" used for
                        // order lines.
                        pItem.unit = "";
                        MessageBuilder.create(
                                bd,
                                0,
                                3,
                                bd.getResources().getString(R.string.Msg_Select_Date_Bet_Min_Max)
                        ).show();
                    }

                    bd.setValue(pItem.unit);
                    bd.onBtnKeyPadLocation(null);
                } catch (Exception ex) {
                    FormHelpers.logReturnsDamagesBatchError(bd, "DatePickerDialog Error", ex);
                }
        }
    }
}
