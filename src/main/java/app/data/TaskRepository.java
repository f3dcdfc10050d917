/*
 * Reads task and sub-task definitions and records the responses for the current customer visit in
 * RtTaskResponse. A static application reference, set by the Context constructor, serves every
 * static method, so a Context-built instance must exist before any of them runs. The response
 * writers decide between UPDATE and INSERT through getSubTaskCompleted, which looks for
 * untransmitted rows for the current customer. Time spent comes from taskTimeSpend, which reads
 * and then clears a start time held in AppConstants. Route, visit and customer identifiers come
 * from static fields on RouteControlRepository, CustomerVisitControl and CustomerData.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.TaskList;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.TaskItem;

public final class TaskRepository {
	/**
	 * Shared by all instances and static methods; each construction from a Context replaces it.
	 */
	public static VelmetixPreSalesMain app;
	/**
	 * Holds the Context, an empty HashMap or a CollectionInfo, depending on the constructor.
	 * Instance methods cast it to Context, so only Context-built instances can use them.
	 */
	public final Object value;

	/**
	 * Constructor for TaskRepository.
	 * @param context Context
	 */
	public TaskRepository(Context context) {
		this.value = context;
		app = (VelmetixPreSalesMain)context.getApplicationContext();
	}

	/**
	 * Leaves the static application reference unchanged.
	 */
	public TaskRepository() {
		value = new HashMap<Object, Object>();
	}

	 public static TaskRepository create(int rowCount, int columnCount, int selectionMode, boolean hierarchical) {
		 // The obtain call takes hierarchical before selectionMode, the reverse of this method's
		 // parameter order. This path does not set the static application reference.
		 return new TaskRepository(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode));
	}

    public TaskRepository(AccessibilityNodeInfo.CollectionInfo  collectionInfo) {
        value = collectionInfo;
    }

    /**
	 * Method taskTimeSpend.
	 *
	 * @return long
	 */
	public static long taskTimeSpend() {
		// Returns whole minutes since the start time, rounded down with a floor of 1, then clears
		// the start time so a second call returns 0. For example, 150000 ms gives 2.5 and so 2,
		// and 20000 ms gives 0.33, raised to 1. A start time of 0 returns 0.
		long taskTime = 0;
		try {
			if (AppConstants.taskStartMillis != 0) {
				long taskStopMillis = System.currentTimeMillis();
			    long taskSpendMillis = taskStopMillis - AppConstants.taskStartMillis;
			    float taskSpendMinutes = taskSpendMillis / 60000.0F;
			    taskSpendMinutes = (taskSpendMinutes < 1) ? 1 : taskSpendMinutes;
			    taskTime = (long) (taskSpendMinutes);
			    AppConstants.taskStartMillis = 0;
			}
		} catch (Exception ex) {
			AppHelper.logException("taskTimeSpend", ex, TaskRepository.class.getSimpleName());
		}
		return taskTime;
	}

	/**
	 * Method getTaskCount.
	 * @param taskKeys String
	 * @return long
	 */
	public static long getTaskCount(String taskKeys) {
		long taskCount = 0;
		try {
			// taskKeys is placed inside IN as is, so it must already be a comma-separated list. An
			// empty string makes invalid SQL, which is logged, and the method returns 0.
			String sql = "SELECT COUNT(TD.TaskID) FROM xnTaskDefinition AS TD " +
						"INNER JOIN xnTaskPlanDetail AS TP ON TP.TaskID = TD.TaskID " +
						"WHERE TP.TaskKey IN ("+taskKeys+")" ;
			taskCount = app.database.getLongValue(sql);
        } catch(Exception ex){
        	AppHelper.logException("getTaskCount", ex, TaskRepository.class.getSimpleName());
        } 
		return taskCount;
	}

	/**
	 * Method getTaskDescriptionDetails.
	 * @param taskKeys String
	 * @return Cursor
	 */
	public static Cursor getTaskDescriptionDetails(String taskKeys) {
		Cursor cursor = null;
    	try { 
    		// Returns null on failure; the caller must close a returned cursor.
    		cursor = app.database.selectQuery("SELECT DISTINCT " +
							"TD.TaskID,Description, DescriptionA, Important, SystemTaskType, MinCompletionThreshold FROM xnTaskDefinition AS TD " +
							"INNER JOIN xnTaskPlanDetail AS TP ON TP.TaskID = TD.TaskID " +
							"WHERE TP.TaskKey IN ("+taskKeys+")" );
        } catch(Exception ex){
        	try {
        		AppHelper.logException("getTaskDescriptionDetails", ex, TaskRepository.class.getSimpleName());
        	} catch (Exception logEx) {
        		AppHelper.logException("getTaskDescriptionDetails", logEx, TaskRepository.class.getSimpleName());
        	}
        } 
		return cursor;
	}

	/**
	 * Method insertTaskRecord.
	 */
	public static void insertTaskRecord() {
		try {
			// A last task id of -1 means no task is pending, and nothing is written.
			if(TaskList.lastTaskId != -1) {
				String sql;
				// With a sub-task id of 0, any untransmitted row for this customer and task counts
				// as done. The UPDATE, however, only touches the row with a null SubTaskID for the
				// current visit.
				if(getSubTaskCompleted(TaskList.lastTaskId, 0)) {
					// taskTimeSpend runs in exactly one branch, so the timer is read and cleared
					// once per call.
					sql = "UPDATE RtTaskResponse SET ResponseDateTime = DATETIME('now'), TimeSpent = " + taskTimeSpend() +
						  ", Status = 1   WHERE TaskID = " +
						  TaskList.lastTaskId + " AND SubTaskID is null AND VisitKey = " + CustomerVisitControl.visitKey;
				} else {
					// ReasonID and Status are both written as 1.
					sql = "INSERT INTO RtTaskResponse (RouteKey, VisitKey, CustomerID, TaskID, ResponseDateTime, " +
							"TimeSpent, ReasonID, Status ) VALUES( " + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey +
							"," + CustomerData.customerId + "," + TaskList.lastTaskId + ",DATETIME('now')," + taskTimeSpend()+",1,1)";
				}
				app.database.executeSql(sql);
			}
        } catch(Exception ex){
        	AppHelper.logException("insertTaskRecord", ex, TaskRepository.class.getSimpleName());
        } 
	}

	/**
	 * Method insertUpdateTaskRecord.
	 * @param taskItem ArrayList
	 * @param subTaskItemList ArrayList
	 * @param taskTimeSpend long
	 * @return boolean
	 */
	public boolean insertUpdateTaskRecord(ArrayList taskItem, ArrayList subTaskItemList, long taskTimeSpend) {
		String taskUrl = "";
		String thumbnailUrl = "";
		// A longUrlMode of 1 writes the TaskURL columns; any other value writes the TaskLongURL
		// columns.
		if (AppSettings.longUrlMode != 1) {
			taskUrl = "TaskLongURL";
			thumbnailUrl = "Thumbnail_TaskLongURL";
		} else {
			taskUrl = "TaskURL";
			thumbnailUrl = "Thumbnail_TaskURL";
		}
		String sql = "";
		boolean isUpdated = false;;
		try {
			if (taskItem != null && taskItem.size() > 0) {
				AppHelper.writeLogWithLevel(4, "insertUpdateTaskRecord :", ((Context)value).getClass().getSimpleName(),"NAV");
				// Only the first element of taskItem is used. With empty remarks, a remarksRule of
				// 1 returns false before any sub-task is saved. Any other non-zero rule skips the
				// task row but still saves sub-tasks. A rule of 0 writes the task row even with
				// empty remarks.
				if((((TaskItem) taskItem.get(0)).remarks == null || ((TaskItem) taskItem.get(0)).remarks.length() <= 0) && AppSettings.remarksRule != 0) {
					if (AppSettings.remarksRule == 1) {
						return false;
					}
				} else {
					if (getSubTaskCompleted(((TaskItem) taskItem.get(0)).taskId, 0)) {
						sql = "UPDATE RtTaskResponse SET ResponseDateTime = DATETIME('now'), " +
								"TimeSpent = " + String.valueOf(taskTimeSpend) + ", " +
								"Remarks = " + AppUtils.quoteNullableString(((TaskItem) taskItem.get(0)).remarks) + ", " +
								taskUrl + " = " + AppUtils.quoteNullableString(((TaskItem) taskItem.get(0)).taskUrl) + ", " +
								thumbnailUrl + " = " + AppUtils.quoteNullableString(((TaskItem) taskItem.get(0)).thumbnailUrl) +
								"  WHERE TaskID = " + ((TaskItem) taskItem.get(0)).taskId + " AND SubTaskID is null AND VisitKey = "
								+ CustomerVisitControl.visitKey;
					} else {
						sql = "INSERT INTO RtTaskResponse (RouteKey, VisitKey, CustomerID, TaskID, SubTaskID, ResponseDateTime, " +
								"TimeSpent, Remarks, ReasonID, Status, " + taskUrl + "," + thumbnailUrl + ") VALUES( " + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey +
								"," + CustomerData.customerId + "," + ((TaskItem) taskItem.get(0)).taskId + "," + AppUtils.quoteNullableString("") + ",DATETIME('now')," + taskTimeSpend +
								"," + AppUtils.quoteNullableString(((TaskItem) taskItem.get(0)).remarks) + ",1,1," + AppUtils.quoteNullableString(((TaskItem) taskItem.get(0)).taskUrl) +
								"," + AppUtils.quoteNullableString(((TaskItem) taskItem.get(0)).thumbnailUrl) + ")";
					}
					app.database.executeSql(sql);
					isUpdated = true;
				}
			} else {
				isUpdated = false;
			}
			// A null subTaskItemList throws here; the exception is logged, and the flag keeps
			// whatever the task row set.
			for (int i = 0; i < subTaskItemList.size(); i++) {
				SubTaskDefinition subTaskDefinition = (SubTaskDefinition)subTaskItemList.get(i);
				File file = new File(AppConstants.dataPath+"/Images"+"/Merchandising_OutBound");
				// The image is expected at
				// dataPath/Images/Merchandising_OutBound/<routeKey>_<customerId>_<taskId>_<subTaskId>.jpg;
				// for example route 12, customer 345, task 7, sub-task 2 gives 12_345_7_2.jpg.
				File tempFile = new File(file.getPath(), ("/" + RouteControlRepository.routeKey + "_" + CustomerData.customerId + "_" + subTaskDefinition.taskId + "_"+subTaskDefinition.subTaskId + ".jpg"));
				// Without the captured image on disk, the sub task carries no image URLs
				if (!tempFile.exists()) {
					// This changes the caller's SubTaskDefinition objects in place.
					subTaskDefinition.taskUrl = "";
					subTaskDefinition.thumbnailUrl = "";
				}

				// A sub-task with no status, no image URL and no remarks is skipped and writes no
				// row.
				if((subTaskDefinition.status == null || subTaskDefinition.status.length() <= 0) && (subTaskDefinition.taskUrl == null || subTaskDefinition.taskUrl.length() <= 0) && (subTaskDefinition.remarks == null || subTaskDefinition.remarks.length() <= 0))
				{
						continue;
				} else {
					// A positive sub-task id limits the existence check to that sub-task's row.
					if (getSubTaskCompleted(subTaskDefinition.taskId, subTaskDefinition.subTaskId)) {
						sql = "UPDATE RtTaskResponse SET ResponseDateTime = DATETIME('now'), TimeSpent = " + String.valueOf(taskTimeSpend) +
								", Remarks = " + AppUtils.quoteNullableString(subTaskDefinition.remarks) + ", " + taskUrl + " = " +
								AppUtils.quoteNullableString(subTaskDefinition.taskUrl) + ", " + thumbnailUrl + " = " +
								AppUtils.quoteNullableString(subTaskDefinition.thumbnailUrl) + ", Status = " + AppUtils.quoteNullableString(subTaskDefinition.status) +
								"  WHERE TaskID = " + subTaskDefinition.taskId +
								" AND SubTaskID = " + subTaskDefinition.subTaskId + " AND  VisitKey = " + CustomerVisitControl.visitKey;
					} else {
						sql = "INSERT INTO RtTaskResponse (RouteKey, VisitKey, CustomerID, TaskID, SubTaskID, ResponseDateTime, " +
								"TimeSpent, Remarks, ReasonID, Status, " + taskUrl + "," + thumbnailUrl + ") VALUES( " + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey +
								"," + CustomerData.customerId + "," + subTaskDefinition.taskId + "," + subTaskDefinition.subTaskId + ",DATETIME('now')," + taskTimeSpend + "," +
								AppUtils.quoteNullableString(subTaskDefinition.remarks) + ",1," + AppUtils.quoteNullableString(subTaskDefinition.status) +
								"," + AppUtils.quoteNullableString(subTaskDefinition.taskUrl) + "," + AppUtils.quoteNullableString(subTaskDefinition.thumbnailUrl) + ")";
					}
					app.database.executeSql(sql);
					isUpdated = true;
				}
			}
		} catch (Exception ex) {
			// An exception ends the loop; rows written before it stay, and the flag still reports
			// whether any were.
			AppHelper.logException("insertTaskRecord", ex, TaskRepository.class.getSimpleName());
		}
		// True when at least one UPDATE or INSERT was executed.
		return isUpdated;
	}

	/**
	 * Method getSubTaskImageName
	 * @param taskId int
	 * @param subTaskId int
	 */
	public static String getSubTaskImageName(int taskId, int subTaskId) {
		String fileName = "";
		Cursor imageNameCursor = null;
		try {
			String sql = "SELECT ImageURL FROM xnSubTaskDefinition WHERE TaskID = " + taskId +
						" AND SubTaskID = " + subTaskId;
			imageNameCursor = app.database.selectQuery(sql);
			if (imageNameCursor != null) {
				if (imageNameCursor.moveToFirst()) {
					// Keeps the text after the last slash, so "img/tasks/shelf.png" gives
					// "shelf.png". With no matching row the result is an empty string.
					String[] taskImageName = imageNameCursor.getString(imageNameCursor.getColumnIndex("ImageURL")).split("/");
					fileName = taskImageName[taskImageName.length - 1];
				}
				imageNameCursor.close();
			}
		} catch (Exception ex) {
			AppHelper.logException("getSubTaskImageName", ex, TaskRepository.class.getSimpleName());
		}
		return fileName;
	}

	/**
	 * Method getSubTaskDescriptionDetails
	 * @param taskId int
	 */
	public static Cursor getSubTaskDescriptionDetails(int taskId) {
		Cursor imageNameCursor = null;
		try {
			// Returns a cursor over the task definition's ImageURL for this task, or null on
			// failure; the caller closes it.
			String sql = "SELECT ImageURL FROM xnTaskDefinition WHERE TaskID = " + taskId + "";
			imageNameCursor = app.database.selectQuery(sql);
		} catch (Exception ex) {
			AppHelper.logException("getSubTaskDescriptionDetails", ex, TaskRepository.class.getSimpleName());
		}
		return imageNameCursor;
	}

	public static Cursor getCustomerCategoryDescription() {
		Cursor imageNameCursor =null;
		try{

			// Returns the code and description pairs in list type 59 from RtListSelection; the
			// caller closes the cursor.
			String sql = "SELECT ListIDCode,Description FROM RtListSelection WHERE ListTypeCode=59";
			imageNameCursor = app.database.selectQuery(sql);
		}catch (Exception ex){
			AppHelper.logException("getCustomerCategoryDescription",ex,TaskRepository.class.getSimpleName());
		}
		return imageNameCursor;
	}
	/**
	 * Method getSubTaskInstructionDetails. Get Task Instruction Details
	 * @param taskId int
	 * @param subTaskId int
	 * @return ArrayList
	 */
	public ArrayList getSubTaskInstructionDetails(int taskId, int subTaskId) {
		AppHelper.writeLogWithLevel(4, "getSubTaskInstructionDetails :", ((Context)value).getClass().getSimpleName(),"NAV");
		ArrayList taskItemList = new ArrayList();
		Cursor taskItemCursor = null;
		String description = "Description";
		String descriptionA = "DescriptionA";
		// For any non-empty language other than English, DescriptionA becomes the primary text and
		// Description the secondary.
		if (AppHelper.language != null && AppHelper.language.length() !=0
				&& !AppHelper.language.equalsIgnoreCase(((Context)value).getString(R.string.LblText_English))) {
			description = "DescriptionA";
			descriptionA = "Description";
		}
    	try { 
			String sql = "SELECT Description,DescriptionA, TaskID FROM xnTaskInstruction where" +
						" TaskID = " + taskId + " AND SubTaskID = " + subTaskId + " ORDER BY SequenceNo ";
			taskItemCursor = app.database.selectQuery(sql);
	        if (taskItemCursor != null) {
	            if (taskItemCursor.moveToFirst()) {
	            	do {
	            		SubTaskDefinition subTaskItem = new SubTaskDefinition();
	            		subTaskItem.description = taskItemCursor.getString(taskItemCursor.getColumnIndexOrThrow(description));
	            		subTaskItem.descriptionA = taskItemCursor.getString(taskItemCursor.getColumnIndexOrThrow(descriptionA));
	        			subTaskItem.remarks = "";
	        			subTaskItem.taskId = taskItemCursor.getInt(taskItemCursor.getColumnIndexOrThrow("TaskID"));
	        			subTaskItem.taskUrl = "";
	        			// An empty primary description falls back to the secondary-language text.
	        			if(subTaskItem.description == null || subTaskItem.description.length() == 0)
	        				subTaskItem.description = subTaskItem.descriptionA;
		            	taskItemList.add(subTaskItem);
	    			} while (taskItemCursor.moveToNext());
	            }
	            // An empty list comes back when there are no instructions or the query fails.
	            taskItemCursor.close();
	        }
		} catch (Exception ex) {
			AppHelper.logException("getTaskInstructionDetails", ex, TaskRepository.class.getSimpleName());
		}
		return taskItemList;
	}

	/**
	 * Method getSubTaskCount
	 * @param taskId String
	 * @return int
	 */
	public int getSubTaskCount(String taskId) {
		AppHelper.writeLogWithLevel(4, "getSubTaskCount :", ((Context)value).getClass().getSimpleName(),"NAV");
		int taskCount = 0;
		try {
    		// taskId is concatenated raw, so it must be numeric text. Failure returns 0.
    		String sql = "SELECT COUNT(SubTaskID) FROM xnSubTaskDefinition WHERE TaskID = " + taskId + " ORDER BY SequenceNo";
			taskCount = app.database.getIntValue(sql);
        } catch(Exception ex){
        	AppHelper.logException("getTaskCount", ex, TaskRepository.class.getSimpleName());
        } 
		return taskCount;
	}

	/**
	 * Method getCompletedTask. Get Completed Tasks
	 * @param customerId int
	 * @param taskId int
	 * @return Cursor
	 */
	public static Cursor getCompletedTask(int customerId, int taskId) {
		Cursor taskListCursor = null;
    	try { 
    		// Only rows whose TransmitIndicator is 0 are returned. The result may be null, and the
    		// caller closes it.
    		String sql = "SELECT * FROM RtTaskResponse WHERE CustomerID = " + customerId + " AND TaskID = " + taskId +
    					" AND TransmitIndicator = 0";
    		taskListCursor = app.database.selectQuery(sql);
        } catch(Exception ex){
        	AppHelper.logException("getCompletedTask", ex, TaskRepository.class.getSimpleName());
        } 
		return taskListCursor;
	}
	
	/**
	 * Method getSubTaskCompleted. Get Completed subTask from RtTaskResponse
	 * @param taskId int
	 * @param subTaskId int
	 * @return boolean
	 */
	public static boolean getSubTaskCompleted(int taskId, int subTaskId) {
		// True when at least one untransmitted row exists for the current customer and task. The
		// check does not filter by visit, so matching rows from an earlier visit that are still
		// untransmitted also count. Failure returns false, which sends callers down the INSERT
		// path.
		boolean subTaskCompleted = false;
    	try { 
    		String sql = "SELECT SubTaskID FROM RtTaskResponse WHERE CustomerID = " + CustomerData.customerId + 
    					" AND TaskID = " + taskId + " AND TransmitIndicator = 0 ";
    		if(subTaskId > 0) 
    			sql = sql + " AND SubTaskID = " + subTaskId;
    		
    		Cursor taskListCursor = app.database.selectQuery(sql);
            if(taskListCursor != null) {
            	if(taskListCursor.moveToFirst()) 
            		subTaskCompleted = true;
            	taskListCursor.close();
            }
        } catch(Exception ex){
        	AppHelper.logException("getSubTaskCompleted", ex, TaskRepository.class.getSimpleName());
        } 
		return subTaskCompleted;
	}
}
