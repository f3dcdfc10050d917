/*
 * Applies the date picked in a date dialog to one of four hosts, chosen by mode: an order summary
 * screen's delivery date (mode 0), a config screen's date fields (mode 1), an expiry screen's date
 * box (mode 2), or, for any other mode, a survey question's answer. The host arrives as a plain
 * Object and each branch casts it, so the mode given to the constructor must match the host's
 * type. Every branch pads month and day to two digits, then builds a yyyy-MM-dd value for storage,
 * a slash-separated text for display, or both.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.OrderTransactionManager;
import app.data.StartupLoader;
import app.ui5.FilterAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.Config;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsExpiry;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatePickerListener2 implements DatePickerDialog.OnDateSetListener {
    /**
     * Picks the branch in onDateSet and so also fixes which type target is cast to.
     */
    public final int mode;
    public final Object target;

    public DatePickerListener2(Object host, int mode) {
        this.mode = mode;
        this.target = host;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        switch (this.mode) {
            case 0: {
                try {
                    String deliveryDate = "";

                    // Month is 0 based, add 1 to make it 1 based
                    String monthOfYear_str = monthOfYear < 9 ? "0".concat(String.valueOf(monthOfYear + 1)) : String.valueOf(monthOfYear + 1);
                    // Day is padded when 9 or less, so 7 becomes "07" and 10 stays "10"; the month
                    // test uses < 9 because the month is padded after adding 1, so monthOfYear 8
                    // becomes "09" and 9 becomes "10".
                    String dayOfMonth_str = dayOfMonth <= 9 ? "0".concat(String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);

                    // Today's date is rebuilt as the same yyyy-MM-dd text as the picked date;
                    // Calendar.MONTH is zero-based too, hence the +1 below.
                    Calendar calendar = Calendar.getInstance();
                    int currentYear = calendar.get(Calendar.YEAR);
                    int currentMonth = calendar.get(Calendar.MONTH);
                    currentMonth = currentMonth + 1;
                    int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                    String monthOfYear_str1 = currentMonth < 10 ? "0".concat(String.valueOf(currentMonth)) : String.valueOf(currentMonth);
                    String dayOfMonth_str1 = currentDayOfMonth < 10 ? "0".concat(String.valueOf(currentDayOfMonth)) : String.valueOf(currentDayOfMonth);

                    deliveryDate = String.valueOf(year).concat("-").concat(monthOfYear_str).concat("-").concat(dayOfMonth_str);

                    String currentDate = String.valueOf(currentYear).concat("-").concat(monthOfYear_str1).concat("-").concat(dayOfMonth_str1);

                    // Parsing both strings with one pattern gives two midnight values, so the
                    // comparison ignores the time of day that Calendar.getInstance carried.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date strDate = sdf.parse(currentDate);
                    Date date = sdf.parse(deliveryDate);

                    // Positive only when today is later than the picked date; picking today gives
                    // 0 and is accepted.
                    int dateComparison = strDate.compareTo(date);

                    OrderSummaryV2 activity = (OrderSummaryV2) target;
                    // A past pick is replaced by today: the stored order date, the shown text and
                    // an alert all use today, and the warning counter goes up once per rejected
                    // pick.
                    if (dateComparison > 0) {
                        // Past dates fall back to today
                        OrderTransactionManager.orderDate = currentDate;
                        // The stored orderDate stays yyyy-MM-dd, while the field shows it in the
                        // configured StartupLoader.dateFormat.
                        String DelDt = AppUtils.formatDateWithYear(currentDate, StartupLoader.dateFormat, false);
                        activity.deliveryDateInput.setText(DelDt);
                        activity.showAlertDialog("", activity.getString(R.string.Msg_Past_Date_Not_Allowed),
                                0,
                                true, false, activity.getString(R.string.Msg_Ok), "");
                        activity.dateWarningCount = activity.dateWarningCount + 1;
                    } else {
                        OrderTransactionManager.orderDate = deliveryDate;
                        String DelDt = AppUtils.formatDateWithYear(deliveryDate, StartupLoader.dateFormat, false);
                        activity.deliveryDateInput.setText(DelDt);
                    }
                } catch (Exception e) {
                    // A failed parse or a host that is not an OrderSummaryV2 ends here: nothing is
                    // stored or shown, only logged.
                    AppHelper.logException("mDateSetListener", e, DatePickerListener2.class.getSimpleName());
                }
                return;
            }
            case 1: {
                // This cast sits outside the try, so a wrong host type throws out of onDateSet
                // instead of being logged.
                Config activity = (Config) target;
                // savedDeviceId, savedLanguage and savedPrinterAddress receive the year, padded
                // month and padded day strings, and are reused below to build both texts.
                activity.savedDeviceId = String.valueOf(year);

                // Month is 0 based, add 1 to make it 1 based
                if (monthOfYear < 9)
                    activity.savedLanguage = "0".concat(String.valueOf(monthOfYear + 1));
                else
                    activity.savedLanguage = String.valueOf(monthOfYear + 1);

                String day = " ";
                if (dayOfMonth <= 9)
                    activity.savedPrinterAddress = "0".concat(String.valueOf(dayOfMonth));
                else
                    activity.savedPrinterAddress = String.valueOf(dayOfMonth);

                // Set the selected date into the Edit Text
                try {
                    // selectedUomIndex serves twice: as the view id of the EditText to fill, and
                    // below as the switch choosing which date field gets the yyyy-MM-dd value;
                    // values other than 0 and 1 update only the text.
                    EditText date = (EditText) activity.findViewById(activity.selectedUomIndex);
                    // Shows dd/MM/yy followed by a space: substring(2) drops the first two year
                    // characters, so a four-digit year keeps its last two.
                    date.setText(new StringBuilder()
                            .append(activity.savedPrinterAddress).append("/")
                            .append(activity.savedLanguage).append("/")
                            .append(activity.savedDeviceId.substring(2)).append(day));

                    if (activity.selectedUomIndex == 0) {
                        activity.deliveryDate = activity.savedDeviceId
                                .concat("-")
                                .concat(activity.savedLanguage)
                                .concat("-")
                                .concat(activity.savedPrinterAddress);
                    } else if (activity.selectedUomIndex == 1) {
                        activity.journeyDate = activity.savedDeviceId
                                .concat("-")
                                .concat(activity.savedLanguage)
                                .concat("-")
                                .concat(activity.savedPrinterAddress);
                    }
                } catch (Exception e) {
                    // A missing view or a year shorter than two characters lands here and is
                    // logged under the host's class name.
                    AppHelper.logException("updateDisplay", e, activity.getClass().getSimpleName());
                }
                return;
            }
            case 2: {
                // Month is 0 based, add 1 to make it 1 based
                String monthOfYear_str = monthOfYear < 9 ? "0".concat(String.valueOf(monthOfYear + 1)) : String
                        .valueOf(monthOfYear + 1);
                String dayOfMonth_str = dayOfMonth <= 9 ? "0".concat(String.valueOf((dayOfMonth))) : String
                        .valueOf(dayOfMonth);

                MerchandiseStockDetailsExpiry activity = (MerchandiseStockDetailsExpiry) target;
                EditText edtDate = activity.findViewById(activity.dateDialogId);
                // Unlike the other branches, this writes dd/MM/yyyy directly with the full year
                // and no configured format; the view is located by dateDialogId.
                edtDate.setText(dayOfMonth_str + "/" + monthOfYear_str + "/" + year);
                return;
            }
            default: {
                // Month is 0 based, add 1 to make it 1 based
                String monthOfYear_str = monthOfYear < 9 ? "0".concat(String.valueOf(monthOfYear + 1)) : String.valueOf(monthOfYear + 1);
                String dayOfMonth_str = dayOfMonth <= 9 ? "0".concat(String.valueOf((dayOfMonth))) : String.valueOf(dayOfMonth);

                String deliveryDate = "";
                // The yyyy-MM-dd value is what gets saved as the answer; the field only shows a
                // formatted copy.
                deliveryDate = String.valueOf(year).concat("-").concat(monthOfYear_str).concat("-").concat(dayOfMonth_str);
                // The target holds the answer box in payload, the survey adapter in owner and the
                // question position in index.
                ClickHandler5 activity = (ClickHandler5) target;
                EditText edtView = (EditText) activity.payload;
                edtView.setText(AppUtils.formatDateWithYear(deliveryDate, StartupLoader.dateFormat, true));

                SurveyExpandableAdapter surveyExpandableAdapter = (SurveyExpandableAdapter) activity.owner;
                SurveyData surveyData = (SurveyData) surveyExpandableAdapter.survey.surveyData.get(activity.index);
                // An answer is recorded only if the formatted text is not blank.
                if (edtView.getText().toString().trim().length() > 0) {
                    ArrayList<String> answerList = new ArrayList<>();
                    answerList.add(deliveryDate);
                    // The question's answers are replaced by a one-entry list, dropping any
                    // earlier answer.
                    surveyData.answerList = answerList;
                    surveyExpandableAdapter.survey.answered = true;
                    int type = surveyExpandableAdapter.survey.getIntent().getIntExtra("Type", 0);
                    ArrayList<SurveyData> rowItems = surveyExpandableAdapter.survey.allQuestions;
                    int surveyId = surveyExpandableAdapter.survey.getIntent().getIntExtra("surveyId", 0);

                    // The progress strip is rebuilt from scratch: a new FilterAdapter over
                    // allQuestions with the intent's Type extra (0 if absent) and a new horizontal
                    // layout manager.
                    surveyExpandableAdapter.survey.progressAdapter = new FilterAdapter(type, surveyExpandableAdapter.survey, rowItems);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                            surveyExpandableAdapter.survey, LinearLayoutManager.HORIZONTAL, false);

                    surveyExpandableAdapter.survey.progressView.setLayoutManager(linearLayoutManager);
                    surveyExpandableAdapter.survey.progressView.setAdapter(surveyExpandableAdapter.survey.progressAdapter);
                }
                return;
            }
        }
    }
}
