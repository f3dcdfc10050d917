/*
 * Runs the shared workflow behind a task screen: it loads one task's instructions and sub-tasks
 * from the database, captures a photo with a thumbnail, and saves the responses with the time
 * spent. All of it works on static state: taskId, editMode, instructions and subTasks.
 * loadTaskDetails fills the two lists, which the reason dialog, the photo methods and saveTask
 * then read and change. Index 0 of instructions always stands for the main task record. The photo
 * file name is rebuilt from the route key, visit key, customer id and taskId each time it is
 * needed, so capture and save find the same file only while those four values stay unchanged.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.TaskRepository;
import app.ui2.DialogClickListener5;
import app.ui2.DismissClickListener;
import app.ui2.StringHolder;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.TaskItem;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.SubTaskDefinition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TaskBase extends VelmetixBaseFragmentActivity {
    /**
     * Holds the 125x125 rotated thumbnail that saveImage writes to disk.
     */
    public Bitmap thumbnail;
    /**
     * Target of the last saveImage call; the file's path is also copied into instruction 0's
     * thumbnailPath.
     */
    public File thumbnailFile;
    public String photoPath;
    public String photoUrl;
    /**
     * Starts with a slash and is reassigned by getOutputDirectory, saveTask and startPhotoCapture;
     * saveImage assumes one of these ran first, because it cuts this name at its last dot.
     */
    public String imageFileName;

    //Task being worked on
    public static int taskId;

    //1-edit existing task
    public static int editMode;

    //Instruction & SubTasks
    public static ArrayList<TaskItem> instructions = new ArrayList();
    /**
     * Raw list whose elements are SubTaskDefinition objects, filled by loadTaskDetails and passed
     * as-is to insertUpdateTaskRecord.
     */
    public static ArrayList subTasks = new ArrayList();

    /**
     * Returns true for the item ids handled here and false for all others. An exception is logged
     * and still reported as handled (true), so the menu event counts as consumed.
     */
    @Override
    public boolean handleMenuItem(MenuItem item) {
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        ArrayList listItems;
        String[] textItems;
        AlertDialog.Builder textMenu;
        // -1 tells setSingleChoiceItems to show no item checked when no description matches the
        // saved reason.
        int counter2 = -1;
        boolean returnValue = true;
        try {
            switch (item.getItemId()) {

                case R.id.item_next:
                    onNext();
                    break;

                //Camera
                case 112:
                    // Capture starts at once only when the permission helper returns true;
                    // otherwise the grant comes back through onRequestPermissionsResult with the
                    // same request code 2, and capture starts from there.
                    if (CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
                        startPhotoCapture();
                    }
                    break;

                //Task reason
                case 119:

                    // Builds the choice list from the Description column of each row in the
                    // category description cursor; a null cursor leaves the list empty and the
                    // dialog shows no items.
                    listItems = new ArrayList();
                    TaskRepository xplnTasks = new TaskRepository(this);
                    Cursor cursor = xplnTasks.getCustomerCategoryDescription();

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                StringHolder listItem = new StringHolder();
                                cursor.getInt(cursor.getColumnIndex("ListIDCode"));
                                // Extract the name
                                listItem.value = cursor.getString(cursor.getColumnIndex("Description"));
                                listItems.add(listItem);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }

                    // Each description is compared, after removeMarkers, with the remarks on
                    // instruction 0. The last match wins: if items 1 and 3 both match, item 3 is
                    // preselected. An empty instructions list throws here, and the catch below
                    // handles it.
                    textItems = new String[listItems.size()];
                    for (int counter = 0; counter < listItems.size(); counter++) {
                        textItems[counter] = ((StringHolder) listItems.get(counter)).value;
                        String strValue = ((StringHolder) listItems.get(counter)).value;
                        String reason = ((TaskItem) instructions.get(0)).remarks;
                        if (AppUtils.removeMarkers(strValue).equals(reason)) {
                            counter2 = counter;
                        }
                    }

                    textMenu = new AlertDialog.Builder(this);
                    textMenu.setTitle(getString(R.string.LblText_SelectTaskReason));
                    textMenu.setSingleChoiceItems(textItems, counter2, new DialogClickListener5(textItems, 1));
                    textMenu.create().show();
                    break;

                default:
                    returnValue = false;
                    break;

            }
        } catch (Exception ex) {
            // Logged under the menu handler's name; the return value stays true, so the caller
            // treats the item as handled.
            AppHelper.logException("onToolBarMenuItemSelected", ex, this.getClass().getSimpleName());
            return true;
        }
        return returnValue;
    }

    /**
     * Decodes the full photo and center-crops it to a 125x125 thumbnail. It then rotates the
     * thumbnail and writes it as JPEG at quality 90 next to the photo. Any failure is logged, so
     * the thumbnail fields may be left half updated.
     */
    public final void saveImage(String outputPath, String photoPath) {
        try {
            Bitmap bItmap = BitmapFactory.decodeFile(photoPath);
            thumbnail = ThumbnailUtils.extractThumbnail(bItmap, 125, 125);

            // Example: imageFileName "/R_V_C_7.jpg" gives "/R_V_C_7thumbnail.jpg" in the same
            // folder as the photo.
            String name = imageFileName.substring(0, imageFileName.lastIndexOf(".")) + "thumbnail.jpg";
            thumbnailFile = new File(outputPath, name);
            // An older thumbnail is deleted first, so a retaken photo always replaces it.
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            FileOutputStream out = new FileOutputStream(thumbnailFile);
            Bitmap srcBmp = thumbnail;
            Matrix matrix = new Matrix();
            // Rotates by 90 degrees whatever the orientation of the source image; a 125x125 square
            // keeps its size.
            matrix.postRotate(90);
            Bitmap dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
            thumbnail = dstBmp;
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The thumbnail path is only recorded when a main instruction exists; otherwise the
            // file is written but not linked to anything.
            if (instructions != null && instructions.size() > 0) {
                ((TaskItem) instructions.get(0)).thumbnailPath = thumbnailFile.toString();
            }
        } catch (Exception ex) {
            AppHelper.logException("SaveImage", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Despite its name, returns the photo file itself (folder plus imageFileName), not the folder.
     * It creates the folder when it is missing and returns null if anything throws.
     */
    public final File getOutputDirectory() {
        try {
            //Log trace
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");
            //Check storage
            File mediaStorageDir = null;
            mediaStorageDir = new File(AppConstants.storagePath + "/Images/Merchandising_OutBound");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            // The same name formula appears in saveTask and startPhotoCapture; the three must stay
            // identical or a captured photo will not be found.
            imageFileName = "/" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + taskId + ".jpg";
            return new File(mediaStorageDir.getPath(), imageFileName);
        } catch (Exception ex) {
            //Log error
            AppHelper.logException("getOutputDirectory", ex, this.getClass().getSimpleName());
        }
        return null;
    }

    //Load instructions & sub tasks
    public final void loadTaskDetails() {
        // Replaces both static lists with fresh ones for taskId, then, in edit mode, overlays the
        // responses saved earlier for the current customer.
        TaskRepository taskRepository = new TaskRepository(this);

        //Load instructions
        int instructionTaskId = taskId;
        ArrayList instructionList = new ArrayList();
        String primaryColumn;
        String secondaryColumn;
        String language = AppHelper.language;
        // When language is null, empty, or equal to the English label (case ignored), Description
        // is shown and DescriptionA is the fallback; any other language swaps the two.
        if (language != null && language.length() != 0
                && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
            primaryColumn = "DescriptionA";
            secondaryColumn = "Description";
        } else {
            primaryColumn = "Description";
            secondaryColumn = "DescriptionA";
        }
        try {
            // taskId is an int, so the concatenated query has only digits in it; rows follow
            // SequenceNo so the list order matches the defined order.
            String query = "SELECT Description,DescriptionA, TaskID FROM xnTaskInstruction where TaskID = " + instructionTaskId
                    + " ORDER BY SequenceNo ";
            Cursor cursor = TaskRepository.app.database.rawQuery(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        TaskItem instruction = new TaskItem();
                        instruction.description = cursor.getString(cursor.getColumnIndex(primaryColumn));
                        instruction.descriptionAlt = cursor.getString(cursor.getColumnIndex(secondaryColumn));
                        // Starts each instruction with empty remarks and image path so the reason
                        // match and saveTask never see leftovers from another task.
                        instruction.remarks = "";
                        instruction.taskId = cursor.getInt(cursor.getColumnIndex("TaskID"));
                        instruction.imagePath = "";
                        //Fall back to the other language if no text available
                        String description = instruction.description;
                        if (description == null || description.length() == 0) {
                            instruction.description = instruction.descriptionAlt;
                        }
                        instructionList.add(instruction);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            // After an exception, the rows read before it stay in the list, and that partial list
            // is still assigned below.
            AppHelper.logException("getTaskInstructionDetails", ex, TaskRepository.class.getSimpleName());
        }
        // A new list object is assigned, so any reference to the old list kept elsewhere no longer
        // sees updates.
        instructions = instructionList;

        //Load sub tasks
        int subTaskTaskId = taskId;
        ArrayList subTaskList = new ArrayList();
        // Same language rule as for instructions, written the other way round: DescriptionA is the
        // default and the English label restores Description. The label text comes from
        // taskRepository's context value.
        String subTaskPrimaryColumn = "DescriptionA";
        String subTaskSecondaryColumn = "Description";
        String subTaskLanguage = AppHelper.language;
        if (subTaskLanguage == null || subTaskLanguage.length() == 0
                || AppHelper.language.equalsIgnoreCase(((Context) taskRepository.value).getString(R.string.LblText_English))) {
            subTaskPrimaryColumn = "Description";
            subTaskSecondaryColumn = "DescriptionA";
        }
        try {
            String query = "SELECT Description, DescriptionA, TaskID, ImageURL, SubTaskID, Important FROM xnSubTaskDefinition WHERE TaskID = "
                    + subTaskTaskId + " ORDER BY SequenceNo";
            Cursor cursor = TaskRepository.app.database.rawQuery(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SubTaskDefinition definition = new SubTaskDefinition();
                        definition.description = cursor.getString(cursor.getColumnIndex(subTaskPrimaryColumn));
                        definition.descriptionAlt = cursor.getString(cursor.getColumnIndex(subTaskSecondaryColumn));
                        definition.subTaskId = cursor.getInt(cursor.getColumnIndex("SubTaskID"));
                        definition.status = "";
                        definition.taskId = cursor.getInt(cursor.getColumnIndex("TaskID"));
                        definition.imageUrl = cursor.getString(cursor.getColumnIndex("ImageURL"));
                        definition.mandatory = cursor.getInt(cursor.getColumnIndex("Important"));
                        //Fall back to the other language if no text available
                        String description = definition.description;
                        if (description == null || description.length() == 0) {
                            definition.description = definition.descriptionAlt;
                        }
                        // Runs one extra lookup per sub-task row to attach that sub-task's
                        // options.
                        definition.options = taskRepository.getSubTaskInstructionDetails(definition.taskId, definition.subTaskId);
                        subTaskList.add(definition);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            // A second logging attempt catches a failure of the first, so nothing escapes the
            // load.
            try {
                AppHelper.logException("getSubTaskDescriptionDetails", ex, TaskRepository.class.getSimpleName());
            } catch (Exception ex2) {
                AppHelper.logException("getSubTaskDescriptionDetails", ex2, TaskRepository.class.getSimpleName());
            }
        }
        subTasks = subTaskList;

        //Retrieve previously saved responses when editing
        if (editMode == 1) {
            try {
                TaskRepository taskRepo = new TaskRepository(this);
                Cursor cursor = taskRepo.getCompletedTask(CustomerData.customerId, taskId);

                //Check if we have results
                if (cursor != null) {
                    //Loop through every row
                    if (cursor.moveToFirst()) {
                        do {

                            //Read sub task id
                            int subTaskID = cursor.getInt(cursor.getColumnIndex("SubTaskID"));

                            String url = "";
                            String thumbnail = "";
                            // urlMode 1 reads the short TaskURL columns; any other value reads the
                            // TaskLongURL columns, both for the image and its thumbnail.
                            if (LocationSettings.urlMode != 1)
                            {
                                url = "TaskLongURL";
                                thumbnail = "Thumbnail_TaskLongURL";
                            } else {
                                url = "TaskURL";
                                thumbnail = "Thumbnail_TaskURL";
                            }

                            //Check if we have a sub task or if it is the main task (ie instruction)
                            if (subTaskID != 0)
                            {
                                //Find position in array list
                                for (int counter = 0; counter < subTasks.size(); counter++)
                                {
                                    //Check if we have a match
                                    if (((SubTaskDefinition) subTasks.get(counter)).subTaskId == subTaskID)
                                    {
                                        ((SubTaskDefinition) subTasks.get(counter)).status = cursor.getString(cursor.getColumnIndex("Status"));
                                        ((SubTaskDefinition) subTasks.get(counter)).remarks = cursor.getString(cursor.getColumnIndex("Remarks"));
                                        ((SubTaskDefinition) subTasks.get(counter)).imageUrl = cursor.getString(cursor.getColumnIndex(url));
                                        ((SubTaskDefinition) subTasks.get(counter)).thumbnailUrl = cursor.getString(cursor.getColumnIndex(thumbnail));
                                    }
                                }
                            } // if
                            else
                            {
                                //Only instruction present
                                if (instructions != null) {
                                    if (instructions.size() > 0) {
                                        ((TaskItem) instructions.get(0)).remarks = cursor.getString(cursor.getColumnIndex("Remarks"));
                                        ((TaskItem) instructions.get(0)).imagePath = cursor.getString(cursor.getColumnIndex(url));
                                        ((TaskItem) instructions.get(0)).thumbnailPath = cursor.getString(cursor.getColumnIndex(thumbnail));
                                    }
                                }
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            } catch (Exception ex) {
                //Log exception
                AppHelper.logException("getPrevDatas", ex, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Empty hook for the item_next menu entry; subclasses override it to move on, for example by
     * calling saveTask.
     */
    public void onNext() {

    }

    //Insert new task
    public final void saveTask() {
        try {
            TaskRepository taskRepo = new TaskRepository(this);

            //Compute time spent
            long lngTimeSpent;
            lngTimeSpent = 0;
            try {
                //Check if we have a certain start time
                if (AppConstants.taskStartMillis != 0) {
                    //Compute end time and time spend
                    float flTimeSpend = (System.currentTimeMillis() - AppConstants.taskStartMillis) / 60000.0F; //minutes
                    lngTimeSpent = (long) flTimeSpend;
                    if (lngTimeSpent < 1) {
                        //At least one minute
                        lngTimeSpent = 1;
                    }

                    //Reset to avoid double counting
                    AppConstants.taskStartMillis = 0;
                }
            } catch (Exception ex) {
                //Log exception
                AppHelper.logException("taskTimeSpend", ex, this.getClass().getSimpleName());
            }

            //Save local data
            File mediaStorageDir = new File(AppConstants.storagePath + "/Images/Merchandising_OutBound");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // The photo file is looked up again by name; if none exists, instruction 0's paths are
            // blanked so the saved record never points at a missing image.
            imageFileName = "/" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + taskId + ".jpg";

            File mediaFile = new File(mediaStorageDir.getPath(), imageFileName);

            //Check if file exists
            if (!mediaFile.exists()) {
                //No - Make sure there is no filepath anywhere
                if (instructions != null && instructions.size() > 0) {
                    ((TaskItem) instructions.get(0)).imagePath = "";
                    ((TaskItem) instructions.get(0)).thumbnailPath = "";
                }
            }

            // On success the shared transaction timestamp is cleared before the confirmation and
            // finish(); on failure the screen stays open for the user to retry.
            if (taskRepo.insertUpdateTaskRecord(instructions, subTasks, lngTimeSpent)) {
                TaskList.transactionTimestamp = "";
                //Success
                MessageBuilder.create(this, 1, 4, getString(R.string.Msg_TaskCompleted)).show();
                //Dismiss form
                finish();
            } else {
                //Failed
                AlertDialog.Builder failMsg = new AlertDialog.Builder(this);
                failMsg.setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_TaskIncomplete))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Ok), new DismissClickListener(3));
                //Show message
                failMsg.create().show();
            }
        } catch (Exception ex) {
            //Log exception
            AppHelper.logException("saveTask ", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * When a photo for this task already exists, it rebuilds the thumbnail and opens the preview
     * popup instead of the camera; otherwise it launches a capture that writes straight to the
     * expected file.
     */
    public final void startPhotoCapture() {
        try {
            //Trace
            AppHelper.writeLogWithLevel(2, "startPhotoCapture", this.getClass().getSimpleName(), "TRACE");

            //Check storage
            File mediaStorageDir = new File(AppConstants.storagePath + "/Images/Merchandising_OutBound");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            imageFileName = "/" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + taskId + ".jpg";

            //Define filename
            File mediaFile = new File(mediaStorageDir.getPath(), imageFileName);

            //Check if a file was already captured
            if (mediaFile.exists()) {
                // Regenerates the thumbnail from the existing photo before the preview opens, so
                // thumbnailPath matches the current file.
                saveImage(mediaStorageDir.getPath(), mediaFile.toString());
                //Update file in case one was already captured
                if (instructions != null && instructions.size() > 0) {
                    ((TaskItem) instructions.get(0)).imagePath = mediaFile.toString();
                    openImagePopUp(((TaskItem) instructions.get(0)).imagePath);
                }
            } else {
                //Otherwise launch camera
                Intent photoIntent;

                // cameraMode 0 uses the system capture intent; any other value uses
                // CameraXActivity, which receives the same file path through getOutputDirectory.
                if (LocationSettings.cameraMode == 0) {
                    photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    //Set output filepath
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                                "com.evdenor.xnappsales.provider", mediaFile));
                        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }else{
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
                        photoIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(mediaFile));
                    }
                } else {
                    photoIntent = new Intent(this, CameraXActivity.class);
                    photoIntent.putExtra("imageFilePath", getOutputDirectory().getPath());
                }
                // Start an activity for the image capture
                startActivityForResult(photoIntent, 6);
            }
        } catch (Exception ex) {
            //Something went sideways
            AppHelper.logException("startPhotoCapture ", ex, this.getClass().getSimpleName());
        }
    }

    //Display captured image in popup for validation | allow to retake
    public final void openImagePopUp(String capturedImagePath) {
        //Launch intent
        Intent intent = new Intent(this, TaskImagePopUp.class);
        //Create bundle
        Bundle bundle = new Bundle();
        bundle.putString("imagepath", capturedImagePath);
        //Task id
        intent.putExtra("TaskId", taskId);
        //Attach bundle to intent
        intent.putExtras(bundle);

        //Launch intent
        CommonMethods.startPendingIntent(this, intent, 20);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Capture restarts only for request code 2 with the first permission granted; a denial
            // does nothing.
            if (grantResults.length > 0 &&
                    requestCode == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPhotoCapture();
            }
        } catch (Exception ex) {
            AppHelper.logException("onRequestPermissionsResult", ex, this.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, including returns from the camera or popup.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
