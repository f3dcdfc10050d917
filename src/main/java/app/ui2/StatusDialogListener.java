/*
 * Handles debounced clicks for three screens, choosing the action by a type code fixed at
 * construction. Type 0 saves empties on the empties-return screen. Type 1 builds a status picker
 * for a sub-task from the customer category descriptions. Any other type dismisses a filter
 * dialog. The target is cast to the class its type expects, so the target and the type must agree.
 */
package app.ui2;

import android.app.AlertDialog;
import android.database.Cursor;
import android.text.Html;
import android.view.View;

import app.data.TaskRepository;
import app.ui5.DebouncedClickListener;
import app.util4.AppUtils;
import app.util4.FilterAlertDialog;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class StatusDialogListener extends DebouncedClickListener {

    public final int actionType;
    public final Object target;

    public StatusDialogListener(Object target, int actionType) {
        // The 0 is passed to DebouncedClickListener unchanged.
        super(0);
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onItemClicked(View v) {
        switch (actionType) {
            case 0:
                ArrayList emptiesList = EmptiesReturnActivity.filteredDetails;
                EmptiesReturnActivity emptiesReturnActivity = (EmptiesReturnActivity) target;
                emptiesReturnActivity.saveEmpties();
                break;
            case 1:
                ArrayList<StringHolder> listItemArrayList = new ArrayList();
                SubTask subTaskActivity = (SubTask) target;
                TaskRepository taskRepository = new TaskRepository(subTaskActivity);

                // Only the Description column is kept for each row, so the picker's items are the
                // descriptions in cursor order.
                Cursor cursor = taskRepository.getCustomerCategoryDescription();

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            StringHolder listItem = new StringHolder();
                            cursor.getInt(cursor.getColumnIndexOrThrow("ListIDCode"));
                            listItem.value = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                            listItemArrayList.add(listItem);
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed here only when it was non-null; the moveToFirst check
                    // does not affect closing.
                    cursor.close();
                }
                // -1 tells setSingleChoiceItems to preselect nothing when no description matches
                // the current status.
                int position = -1;
                String[] items = new String[listItemArrayList.size()];

                for (int index = 0; index < listItemArrayList.size(); ++index) {

                    items[index] = listItemArrayList.get(index).value;

                    // Markers are removed from each description before comparing it with the
                    // stored status. If several descriptions match, the last one decides the
                    // preselected item, and any match shows the status icon.
                    if (AppUtils.removeMarkers(listItemArrayList.get(index).value).equals(subTaskActivity.subTaskDefinition.status)) {
                        subTaskActivity.setStatusIcon.setVisibility(View.VISIBLE);
                        position = index;
                    }
                }
                AlertDialog.Builder statusDialog = new AlertDialog.Builder(subTaskActivity, R.style.AlertDialog);
                statusDialog.setTitle(Html.fromHtml("<font color='#e62c2c'>Select Status</font>"));
                statusDialog.setInverseBackgroundForced(true);

                // The choice listener receives the same items array, in the same order as the
                // dialog rows, together with this listener.
                statusDialog.setSingleChoiceItems(items, position, new DialogChoiceListener2(4, this, items));
                AlertDialog dialog = statusDialog.create();
                dialog.show();
                // The window background is replaced after show, with the rounded-corner drawable
                // taken from the sub-task screen.
                dialog.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(subTaskActivity, R.drawable.background_corner_radius));

                break;
            default:
                FilterAlertDialog filterAlertDialog = (FilterAlertDialog) target;
                filterAlertDialog.dismiss();
                break;
        }
    }
}
