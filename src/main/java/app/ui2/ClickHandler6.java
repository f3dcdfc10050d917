/*
 * Debounced click listener whose mode selects the action performed on the wrapped target. Mode 0
 * finishes a beat review and mode 1 opens an end-time picker on an attendance screen. Mode 2
 * closes a filter screen, mode 3 validates a subtask and returns it to the caller, and any other
 * mode dismisses a return-reason dialog. As in the other handlers, target is cast blindly, so it
 * must match the mode.
 */
package app.ui2;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import app.print.StringHelper;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.ReturnReasonDialog;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnapppresales.forms.BeatReview;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnappsales.R;

import java.util.Calendar;

public final class ClickHandler6 extends DebouncedClickListener {
    public final int mode;
    public final Object target;

    public ClickHandler6(Object callback, int flag) { super(0); this.mode = flag; target = callback; }

    @Override
    public final void onItemClicked(View button) {
        switch (mode) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Next clicked", ClickHandler6.class.getSimpleName(), "NAV");
                ((BeatReview) target).completeReview();
                break;
            case 1:

                AttendanceEntry activity = (AttendanceEntry) target;
                // An end time can be picked only after a start time exists; a null savedTimeText
                // means none is set, so the user gets a prompt using the start-time label and no
                // picker opens.
                if (activity.savedTimeText == null) {

                    MessageBuilder.create(activity, 1, 3, activity.getString(R.string.LblText_Start_Time)).show();
                } else {
                    try {
                            // Any remark left over from an earlier pick is cleared before the new
                            // picker opens.
                            activity.pendingRemark = "";
                            Calendar calendar = Calendar.getInstance();
                            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int currentMinute = calendar.get(Calendar.MINUTE);
                            // The picker starts at the current hour and minute in 12-hour display.
                            // TimeSetListener receives the same Calendar instance, so it sees the
                            // time this click captured.
                            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimeSetListener(activity, calendar), currentHour, currentMinute, false);
                            timePickerDialog.setTitle("Select Time");
                            timePickerDialog.show();

                    } catch (Exception e) {
                        // A failure while building or showing the picker is only logged at level
                        // 4; no dialog appears and pendingRemark stays cleared.
                        AppHelper.writeLog(4, StringHelper.appendExceptionMessage(e, new StringBuilder("Exception in endTime onclick :")), activity.getClass().getSimpleName());
                    }
                }
                break;
            case 2:
                ((FilterHierarchy) target).finish();
                break;
            case 3:
                applyButtonClickListener((SubTask) target);
                break;
            default:
                ((ReturnReasonDialog) target).dismiss();
        }
    }

    private static void applyButtonClickListener(SubTask subTask) {
        // A required subtask whose value is "0" or empty must have non-empty remarks, and banned
        // words are removed before it is saved. Any other subtask has its remarks cleared and is
        // marked completed.
        if (subTask.subTaskDefinition.mandatory == 1 && (subTask.subTaskDefinition.value.equals("0") || subTask.subTaskDefinition.value.equals(""))) {
            // For example, mandatory 1, value "0" and remarks null stops here with the
            // mandatory-subtask message and leaves completed unchanged. The same case with remarks
            // "ok" is stripped, completed and returned below.
            if (subTask.subTaskDefinition.remarks == null || subTask.subTaskDefinition.remarks.length() <= 0) {
                MessageBuilder.create(subTask, 0, 3, subTask.getResources().getString(R.string.msg_mandatory_subtask)).show();
                return;
            }
            subTask.subTaskDefinition.remarks = AppUtils.stripBannedWords(subTask.subTaskDefinition.remarks);
            subTask.subTaskDefinition.completed = true;
        } else {
            subTask.subTaskDefinition.completed = true;
            subTask.subTaskDefinition.remarks = "";
        }
        // The whole definition goes back to the caller under the key "SubTaskDetails" with
        // RESULT_OK, and this activity then finishes.
        Intent data = new Intent();
        data.putExtra("SubTaskDetails", subTask.subTaskDefinition);
        subTask.setResult(Activity.RESULT_OK, data);
        subTask.finish();
    }
}
