/*
 * Shows the current customer's tasks in a searchable list and decides whether the user may leave
 * the screen. onCreate builds the views, loads every task row from TaskRepository into allTasks
 * and hands list clicks to an ItemClickHandler5. onResume and each search change pass allTasks
 * through filterTasks, which narrows it with matchesFilter and binds the result through showTasks.
 * openTask sends plain tasks to TaskMainV2 and system tasks to OperationMenu. onBackPressed uses
 * the two completion counters to keep the user here while an important plain task has neither a
 * completion nor remarks.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsHelper;
import app.data.ArInvoice;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.TaskRepository;
import app.print.DbCommon;
import app.ui2.ItemClickHandler5;
import app.util4.TaskItem;
import app.ui2.TaskListAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TaskList extends VelmetixBaseActivity {


    /**
     * Result of the scan in onBackPressed; it is reset to false after the warning, so each back
     * press decides afresh.
     */
    public boolean mandatoryTaskPending;
    public TextView noMatchText;
    /**
     * Task id of the last system task opened through openTask, -1 until one is opened; static, so
     * it outlives this activity instance.
     */
    public static int lastTaskId = -1;
    /**
     * Stamp in ddMMyyyyHHmmss form (14 digits) set by the first onCreate that finds it empty;
     * being static, later instances keep the same value.
     */
    public static String transactionTimestamp = "";
    /**
     * openTask reads the clicked task's type and system task id from this list by position.
     */
    public ArrayList displayedTasks;
    /**
     * Every task loaded by loadTasks; it is the source for filtering and for the back-press scan.
     */
    public final ArrayList allTasks = new ArrayList<>();
    public ListView taskListView;
    /**
     * Current search string from onSearchTextChanged; empty means the whole list is shown.
     */
    public String searchText = "";
    /**
     * Position that onDialogAction passes to openTask.
     */
    public int selectedIndex;
    /**
     * Rebuilt on each filterTasks call with search text; openTask reads plain-task details from it
     * by position while isFiltered is true.
     */
    public ArrayList filteredTasks;
    /**
     * Becomes true when a search matches a task and false whenever the full list is shown,
     * choosing which list openTask reads.
     */
    public boolean isFiltered;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // With time tracking on, tracker details for the "Task" module are loaded here, and
        // onDestroy later records the time spent under the same module name.
        if (LocationSettings.moduleTimeTracking == 1) {
            loadTrackerDetails("Task");
        }
        setContentView(R.layout.activity_task_list);
        try {
            ArrayList<Integer> items = new ArrayList<>();
            items.add(102);
            setupCustomToolbar(items, null, getString(R.string.MenuBtnText_Task));
            initializeViews();

            loadTasks();
            // taskListView is only assigned in initializeViews, so the click listener must be
            // attached after it; the list is first filled when onResume calls filterTasks.
            taskListView.setOnItemClickListener(new ItemClickHandler5(0, this));

            AppHelper.writeLogWithLevel(2, "onCreate", getClass().getSimpleName(), "NAV");
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");

            // Only the first creation sets the stamp; later creations reuse the static value.
            if (transactionTimestamp.isEmpty())
                transactionTimestamp = simpleDateFormat.format(calendar.getTime());

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (LocationSettings.moduleTimeTracking == 1) {
            // A tracker count of zero means this module has no time row yet, so one is inserted
            // from the start millis; otherwise the existing row is updated.
            if (trackerRecordCount == 0) {
                DbCommon.insertModuleTimeSpent(this, "Task", trackerStartMillis);
            } else {
                DbCommon.updateModuleTimeSpent(this, "Task", trackerStartTime);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        filterTasks(allTasks);
    }

    @Override
    public final void onSearchTextChanged(String searchString) {
        this.searchText = searchString;
        filterTasks(allTasks);
    }

    /**
     * gets the count of the completed tasks
     *
     * @param item - task item for which the completed tasks to be retrieved
     * @return - count of completed tasks
     */
    public final int getCompletedSystemTaskCount(TaskItem item) {
        // Maps the task's system type to a screen and a transaction type, then counts the matching
        // rows for the current route, visit and, for most screens, customer; 0 is returned when no
        // query runs or it fails.
        String screenName = "";
        int transactionType = item.systemTaskType;
        int count = 0;
        TaskRepository taskRepository = new TaskRepository(this);

        // Type 0 becomes -1 so no query runs; types 2 to 5 keep their own number as transaction
        // type and only pick a screen name.
        switch (item.systemTaskType) {
            case 0:
                transactionType = -1;
                break;

            case 1:

                // On route types 6 or 12, order mode 0 or invoice type 3 selects the invoice
                // screen with type 2, and forceOrder 1, checked second, overrides that with the
                // order screen and print mode. If neither holds, the name stays empty and the type
                // stays 1, so the generic header count below runs with type 1.
                if (RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) {
                    if (RouteSettings.orderMode == 0 || ArInvoice.invoiceType == 3) {
                        screenName = getResources().getString(R.string.MenuBtnText_Invoice);
                        transactionType = 2;
                    }
                    if (RouteSettings.forceOrder == 1) {
                        screenName = getResources().getString(R.string.MenuBtnText_Order);
                        transactionType = AppHelper.printMode;
                    }
                } else {
                    transactionType = AppHelper.printMode;
                    screenName = getResources().getString(R.string.MenuBtnText_Order);
                }
                break;

            case 4:
                screenName = getResources().getString(R.string.MenuBtnText_Survey);
                break;

            case 2:
                screenName = getResources().getString(R.string.MenuBtnText_StockTake);
                break;

            case 5:
                screenName = getResources().getString(R.string.MenuBtnText_Returns);
                break;

            case 3:
                screenName = getResources().getString(R.string.LblText_Collection);
                break;

            default:
                break;
        }

        // Only positive types are counted; an unlisted positive type keeps an empty screen name
        // and reaches the generic header query.
        if (transactionType > 0) {
            try {

                String callScreenName = "";
                // The query is chosen by comparing against the localized screen names set above.
                if (screenName.equals(getResources().getString(R.string.MenuBtnText_StockTake))) {
                    // Stock take counts inventory rows for the route and visit only, without the
                    // customer.
                    callScreenName = "SELECT COUNT(*) FROM RtCustomerInventory WHERE RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey;
                    count = (int) TaskRepository.app.database.getLongValue(callScreenName);

                } else if (screenName.equals(getResources().getString(R.string.MenuBtnText_Survey))) {

                    // Surveys count responses not yet transmitted; the table depends on whether xd
                    // surveys are enabled.
                    if (LocationSettings.xdSurveyEnabled == 1)
                        callScreenName = "SELECT COUNT(*) FROM xdSurveyResponse WHERE RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId + " AND TransmitIndicator = 0";
                    else
                        callScreenName = "SELECT COUNT(*) FROM RtSurveyResponse WHERE RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId + " AND TransmitIndicator = 0";

                    count = (int) TaskRepository.app.database.getLongValue(callScreenName);

                } else if (screenName.equals(getResources().getString(R.string.MenuBtnText_Returns))) {
                    // Returns count headers whose balance due text starts with a minus sign, that
                    // is negative amounts.
                    callScreenName = "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransactionType = " + transactionType + " AND RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId + " AND BalanceDueAmount LIKE '-%' ";
                    count = (int) TaskRepository.app.database.getLongValue(callScreenName);
                } else {
                    callScreenName = "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransactionType = " + transactionType + " AND RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId;
                    count = (int) TaskRepository.app.database.getLongValue(callScreenName);
                }
            } catch (Exception e) {
                // The count is assigned only after a successful query, so a failure leaves it at
                // 0.
                AppHelper.logException("getCompletedSystemTask", e, TaskRepository.class.getSimpleName());
            }
        }
        return count;
    }

    /**
     * gets the count of the completed tasks
     *
     * @param item - task item for which the completed tasks to be retrieved
     * @return - count of completed tasks
     */
    public final int getCompletedTaskCount(TaskItem item) {
        // Returns the number of rows from getCompletedTask for the current customer and this task,
        // 0 when there are none or the call fails.
        int completedCount = 0;
        Cursor cursor;

        try {
            TaskRepository taskRepository = new TaskRepository(this);
            cursor = taskRepository.getCompletedTask(CustomerData.customerId, item.taskId);

            if (cursor != null && cursor.moveToFirst()) {

                completedCount = cursor.getCount();
                if(cursor.getString(cursor.getColumnIndex("TaskURL"))!=null)
                    cursor.getString(cursor.getColumnIndex("TaskURL")).isEmpty();
                // Remarks of the first row are copied into the item, null stored as empty, which
                // onBackPressed reads right after this call.
                if(cursor.getString(cursor.getColumnIndex("Remarks"))!=null)
                    item.remarks = cursor.getString(cursor.getColumnIndex("Remarks"));
                else
                item.remarks="";

            }
            // Closed whether or not a row was found.
            if (cursor != null)
                cursor.close();

        } catch (Exception e) {
            AppHelper.logException("getCompletedTasks", e, getClass().getSimpleName());
        }
        return completedCount;
    }

    /**
     * initialize view
     */
    public final void initializeViews() {
        try {
            taskListView = findViewById(R.id.listViewTask);
            noMatchText = findViewById(R.id.tvNoMatchItem);
            TaskRepository taskRepository = new TaskRepository(this);
            // The header shows the label, a space and the count for the customer's task keys, e.g.
            // the label then "5".
            long tasksCount = taskRepository.getTaskCount(CustomerData.taskKeys);
            TextView tvtask = findViewById(R.id.tvNoOfTask);

            String strTask = getResources().getString(R.string.LblText_NoOfTasks);
            tvtask.setText(strTask + " " + tasksCount);

            // A divider height of 0 hides the lines between rows; otherwise they are 1 pixel high.
            if (RouteSettings.hideListDivider == 1){
                taskListView.setDividerHeight(0);
            }else{
                taskListView.setDividerHeight(1);
            }

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * loads the tasks of the customer
     */
    public final void loadTasks() {

        String colDescName = "Description";
        String colDescAltName = "DescriptionA";
        // English maps to an empty language, which keeps Description as the shown name; any other
        // language swaps the columns so DescriptionA is shown and Description becomes the
        // secondary text.
        String lang = AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)) ? "" : AppHelper.language;
        String displayColName = colDescName;
        String altColName = colDescAltName;

        if (lang != null && lang.length() != 0) {
            displayColName = colDescAltName;
            altColName = colDescName;
        }

        try {
            // Cleared first so a reload does not append duplicates.
            allTasks.clear();
            TaskRepository taskRepository = new TaskRepository(this);

            Cursor cursor = taskRepository.getTaskDescriptionDetails(CustomerData.taskKeys);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        TaskItem item = new TaskItem();
                        item.name = cursor.getString(cursor.getColumnIndex(displayColName));
                        item.description = cursor.getString(cursor.getColumnIndex(altColName));
                        item.taskId = cursor.getInt(cursor.getColumnIndex("TaskID"));
                        item.important = cursor.getInt(cursor.getColumnIndex("Important"));
                        item.systemTaskType = cursor.getInt(cursor.getColumnIndex("SystemTaskType"));
                        // The completion threshold becomes targetCount, which onBackPressed
                        // compares with the completed system count.
                        item.targetCount = cursor.getInt(cursor.getColumnIndex("MinCompletionThreshold"));

                        // A missing name in the display language falls back to the other
                        // language's text.
                        if (item.name == null || item.name.length() == 0) {
                            item.name = item.description;
                        }
                        allTasks.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("loadAssetsData", e, getClass().getSimpleName());
        }
    }

    /**
     * search the assets by using the search text based upon the condition
     *
     * @param searchTasks - searchable assets
     */
    public final void filterTasks(ArrayList searchTasks) {
        try {
            if (searchTasks != null) {
                // A fresh list per call keeps results from earlier searches out of the new one.
                filteredTasks = new ArrayList<>();
                if (!searchText.equals("")) {
                    for (int i = 0; i < searchTasks.size(); i++) {
                        TaskItem task = (TaskItem) searchTasks.get(i);

                        if (matchesFilter(task)) {
                            filteredTasks.add(task);
                            isFiltered = true;
                        }
                    }

                    if (!searchText.equals("")) {
                        showTasks(filteredTasks);
                    } else {
                        showTasks(searchTasks);
                        isFiltered = false;
                    }
                } else {
                    // With no search text the whole list is shown and openTask reads from
                    // allTasks.
                    showTasks(searchTasks);
                    isFiltered = false;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("searchText", e, getClass().getSimpleName());
        }
    }

    /**
     * Makes Tasks visible based on the filtered or non filtered list
     *
     * @param assets - assets to be shown
     */

    public final void showTasks(ArrayList assets) {

        // A new adapter is bound on every call, so the list always reflects the passed list.
        taskListView.setAdapter(new TaskListAdapter(this, assets));
        if (assets != null && assets.size() > 0) {
            taskListView.setVisibility(View.VISIBLE);
            noMatchText.setVisibility(View.GONE);
        } else {
            taskListView.setVisibility(View.GONE);
            noMatchText.setVisibility(View.VISIBLE);
            // An empty list without search text means there is no data; with search text it means
            // nothing matched.
            if (searchText == null || searchText.toString().isEmpty()){
                noMatchText.setText(getString(R.string.Msg_No_Data_Available));
            }else{
                noMatchText.setText(getString(R.string.LblText_serachNotFound));
            }

        }
    }


    /**
     * displays the task detail
     *
     * @param position - selected position of an item in the list
     */
    public final void openTask(int position) {

        try {
            // Start time is stored before the next screen opens.
            AppConstants.screenStartTime = System.currentTimeMillis();
            // The task type comes from displayedTasks at this position, while the details for a
            // plain task come from filteredTasks or allTasks at the same position.
            TaskItem task = (TaskItem) displayedTasks.get(position);

            // if this is not a system task show the task main activity
            if (task.systemTaskType == 0) {
                Intent taskIntent = new Intent(this, TaskMainV2.class);
                if (isFiltered) {
                    taskIntent.putExtra("TaskId", ((TaskItem) filteredTasks.get(position)).taskId);
                    taskIntent.putExtra("PrevTaskId", ((TaskItem) filteredTasks.get(position)).prevTaskId);
                    taskIntent.putExtra("TaskName", ((TaskItem) filteredTasks.get(position)).name);
                    taskIntent.putExtra("TaskDesc", ((TaskItem) filteredTasks.get(position)).description);
                } else {
                    taskIntent.putExtra("TaskId", ((TaskItem) allTasks.get(position)).taskId);
                    taskIntent.putExtra("PrevTaskId", ((TaskItem) allTasks.get(position)).prevTaskId);
                    taskIntent.putExtra("TaskName", ((TaskItem) allTasks.get(position)).name);
                    taskIntent.putExtra("TaskDesc", ((TaskItem) allTasks.get(position)).description);
                }
                CommonMethods.startPendingIntent(this, taskIntent, 0);

                // if this is a system task show the operation menu
            } else {
                // The system task id is kept in lastTaskId and only the type is passed to
                // OperationMenu.
                lastTaskId = ((TaskItem) displayedTasks.get(position)).taskId;
                Intent taskIntent = new Intent(this, OperationMenu.class);
                taskIntent.putExtra("TaskType", task.systemTaskType);
                CommonMethods.startPendingIntent(this, taskIntent, 0);
            }

        } catch (Exception e) {
            AppHelper.logException("startTaskMain", e, getClass().getSimpleName());
        }
    }

    // every space-separated word of the search text has to occur in the task name
    public final boolean matchesFilter(TaskItem task) {
        // Example: "cold box" against "Cold Storage Box" finds both COLD and BOX, so it matches;
        // "cold tin" fails on TIN. Splitting with -1 keeps empty words from double spaces, and an
        // empty word is contained in every name, so it never blocks a match. An exception, such as
        // from a null name, returns false.
        String[] searchTextLocal;
        boolean filterMatched = false;
        try {
            if (String.valueOf(searchText).contains(" "))
                searchTextLocal = String.valueOf(searchText).split(" ", -1);
            else
                searchTextLocal = new String[]{String.valueOf(searchText)};

            for (String filter : searchTextLocal) {
                if (task.name.toUpperCase().contains(filter.toUpperCase())) {
                    filterMatched = true;
                } else {
                    filterMatched = false;
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("wildCardFilter", e, getClass().getSimpleName());
        }
        return filterMatched;
    }

    @Override
    public final void onDialogAction(int type) {
        try {
            openTask(selectedIndex);
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // System tasks can only clear the flag: a zero target clears it, and so does a
            // positive target once the task has a completion and the system count is strictly
            // above it (target 2 needs 3). Only plain tasks can set it, and the first one that
            // does stops the scan.
            for (int i = 0; i < allTasks.size(); i++) {
                if (((TaskItem) allTasks.get(i)).systemTaskType != 0) {
                    if (((TaskItem) allTasks.get(i)).targetCount == 0) {
                        mandatoryTaskPending = false;
                    } else if (((TaskItem) allTasks.get(i)).targetCount > 0 && getCompletedTaskCount((TaskItem) allTasks.get(i)) > 0 && getCompletedSystemTaskCount((TaskItem) allTasks.get(i)) > ((TaskItem) allTasks.get(i)).targetCount) {
                        mandatoryTaskPending = false;
                    }
                } else {
                    // an important task without completion and without remarks keeps the user on this screen
                    if (((TaskItem) allTasks.get(i)).important == 1 && getCompletedTaskCount((TaskItem) allTasks.get(i)) == 0
                            && (((TaskItem) allTasks.get(i)).remarks == null || ((TaskItem) allTasks.get(i)).remarks.isEmpty())) {
                        mandatoryTaskPending = true;
                        break;
                    }
                }
            }

            // When pending, a warning is shown and the flag reset so the user stays here;
            // otherwise the screen closes.
            if (mandatoryTaskPending) {
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 3, getResources().getString(R.string.msg_mandatory_maintask)).show();
                mandatoryTaskPending = false;
            } else {

                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("onBackPressed", e, getClass().getSimpleName());
        }
    }
}
