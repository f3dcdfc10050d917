/*
 * Receives dates from a DatePickerDialog and writes them into one of five screens, picked by the
 * kind given at construction. Each branch turns the zero-based month into a one-based two-digit
 * string and pads the day to two digits. It then fills a shown field and, for most screens, a
 * stored value in year-first order. The activity is cast to the screen type for the kind, so kind
 * and activity must match.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import app.model.OrderLine2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.AssetFault;
import com.evdenor.xnapppresales.forms.ChequeCollection;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.startendday.StartRound;

import java.util.Calendar;

public final class DateSetHandler implements DatePickerDialog.OnDateSetListener {

    /**
     * Kind codes. Any other value is handled as the start-round date picker.
     */
    static final int KIND_ASF  = 0;
    static final int KIND_CQ   = 1;
    static final int KIND_CSCH = 2;
    static final int KIND_STOCK_TAKE = 3;

    public final int kind;
    public final VelmetixBaseActivity activity;

    public DateSetHandler(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch (kind) {
            case KIND_CQ:
                // monthOfYear is zero-based, so 8 becomes "09" and 9 becomes "10". Days up to 9
                // get a leading zero, so 5 becomes "05".
                String monthString = (monthOfYear < 9) ? ("0" + String.valueOf((monthOfYear + 1))) : String.valueOf((monthOfYear + 1));
                String dayString = (dayOfMonth <= 9) ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
                Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

                ChequeCollection cq = (ChequeCollection) activity;

                // The button is found by the id the cheque screen keeps in dateFieldId. It shows
                // day/month/year, while chequeDate keeps year-month-day.
                Button button = (Button) cq.findViewById(cq.dateFieldId);
                button.setText(dayString + "/" + monthString + "/" + String.valueOf(year));

                cq.chequeDate = new StringBuilder().append(year).append("-").append(monthString).append("-").append(dayString).toString();

                break;
            case KIND_ASF:
                try {
                    String monthStr = (monthOfYear < 9) ? ("0" + String.valueOf((monthOfYear + 1))) : String.valueOf((monthOfYear + 1));
                    String dayStr = (dayOfMonth <= 9) ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
                    AssetFault assetFaultFullScreen = (AssetFault) activity ;
                    // Only the shown fault date is set, as day/month/year. A failure is logged and
                    // leaves the field as it was.
                    assetFaultFullScreen.edFaultDate.setText(dayStr + "/" + monthStr + "/" + year);
                } catch (Exception e) {
                    AppHelper.logException("mDateSetListener", e, DateSetHandler.class.getSimpleName());
                }
                break;
            case KIND_CSCH:
                String month1 = (monthOfYear < 9) ? ("0" + String.valueOf((monthOfYear + 1))) : String.valueOf((monthOfYear + 1));
                String day1 = (dayOfMonth <= 9)   ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
                // listDate is the day-first text shown in dobField, and modifyDate is the
                // year-first form kept in pendingValue.
                final String listDate = day1 + "-" + month1 + "-" + year;
                final String modifyDate = year + "-" + month1 + "-" + day1;
                CustomerAddEdit addProspect = (CustomerAddEdit) activity ;
                addProspect.pendingValue = modifyDate;
                addProspect.dobField.setText(listDate);
                break;
            case KIND_STOCK_TAKE:
                String monthText = (monthOfYear < 9) ? ("0" + String.valueOf((monthOfYear + 1))) : String.valueOf((monthOfYear + 1));
                String dayText = (dayOfMonth <= 9) ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
                StockTakeV2 stockTake = (StockTakeV2) activity ;
                ((OrderLine2) stockTake.orderItems.get(stockTake.selectedPosition)).stockTakeDate = dayText + "/" + monthText + "/" + year;
                stockTake.mainAdapter.notifyDataSetChanged();
                break;
            default:

                // The start-round branch keeps year, month and day as separate strings on the
                // screen in routeCodeText, routeNameText and routeNoteText. Both date forms are
                // built from them.
                String year1 = String.valueOf(year);
                StartRound startRound = (StartRound) activity ;
                startRound.routeCodeText = year1;
                if (monthOfYear < 9) {
                    startRound.routeNameText = "0" + String.valueOf((monthOfYear + 1));
                } else {
                    startRound.routeNameText = String.valueOf((monthOfYear + 1));
                }
                if (dayOfMonth <= 9) {
                    startRound.routeNoteText = "0" + String.valueOf(dayOfMonth);
                } else {
                    startRound.routeNoteText = String.valueOf(dayOfMonth);
                }
                // Shows the date as DD-MM-YYYY and keeps it as YYYY-MM-DD for the selected field
                try {
                    ((EditText) startRound.findViewById(startRound.selectedIndex))
                            .setText(new StringBuilder().append(startRound.routeNoteText).append("-").append(startRound.routeNameText).append("-")
                            .append(startRound.routeCodeText).append(" "));
                    // Field 0 receives routeDate and field 1 receives routeEndDate. Any other id only
                    // changes the visible text, which ends with a trailing space.
                    int fieldId = startRound.selectedIndex;
                    // For example, monthOfYear 0 and dayOfMonth 7 give a stored value ending in
                    // "-01-07". The field shows "07-01-" followed by the year and a space.
                    if (fieldId == 0) {
                        startRound.routeDate = startRound.routeCodeText + "-" + startRound.routeNameText + "-" + startRound.routeNoteText;
                    } else if (fieldId == 1) {
                        startRound.routeEndDate = startRound.routeCodeText + "-" + startRound.routeNameText + "-" + startRound.routeNoteText;
                    }
                } catch (Exception e) {
                    AppHelper.logException("updateDisplay", e, startRound.getClass().getSimpleName());
                }
                break;
        }
    }

}
