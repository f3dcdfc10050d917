/*
 * Shows the details of one task and lets the user attach a photo and move on to its sub-tasks or
 * save it. onCreate reads the task id, name and description from the launching intent and calls
 * loadTaskDetails. It then binds the views, fills them and wires their click handlers, in that
 * order. loadUI shows a reference image only when the file named by the stored ImageURL exists in
 * the Merchandising_OutBound folder, and shows a photo thumbnail when a file named from the route,
 * visit, customer and task keys exists there. onActivityResult refreshes that thumbnail after a
 * capture and saves after the sub-task list returns. onNext and onBackPressed check the inherited
 * subTasks and instructions lists before calling saveTask, using mandatoryPending as a one-shot
 * flag.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsHelper;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.RouteControlRepository;
import app.data.TaskRepository;

import graphics.TintUtils;

import app.print.DrawableHelper;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.R;

import app.ui2.ActionClickListener7;
import app.ui2.CaptureClickListener;
import app.ui2.NavClickListener;
import app.ui2.NavClickListener2;
import app.ui2.StatusClickListener;
import app.ui2.TaskDefinitionAdapter;

import app.ui4.ImageFragment;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.io.File;

public class TaskMainV2 extends TaskBase {

    /**
     * Folder for the captured task photo, assigned in loadUI; onActivityResult builds the same
     * path again on its own.
     */
    public File imageDir;

    public LinearLayout assetCameraLayout;
    public LinearLayout messageItemLayout;
    public ImageView subTaskStatusImage;
    public ImageView setStatusGreen;
    public ImageView photoStatusGreen;

    public ImageView thumbnail2;

    public CardView subTaskCard;
    public TextView subTaskCountText;
    public TextView taskNameText;
    public TextView taskDescText;

    public FrameLayout saveButton;

    /**
     * Set only just before a mandatory check fails and cleared right after the warning is built,
     * so it does not carry over to the next button press.
     */
    public boolean mandatoryPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_task_main_v2);
            setupCustomToolbar(null, null, getString(R.string.Title_textTaskDetails));

            Intent iCaller = getIntent();
            // Missing int extras default to 0. TaskName is kept in photoPath and TaskDesc in
            // photoUrl, and loadUI shows them as the name and description text.
            taskId = iCaller.getIntExtra("TaskId", 0);
            photoPath = iCaller.getStringExtra("TaskName");
            editMode = iCaller.getIntExtra("PrevTaskId", 0);
            photoUrl = iCaller.getStringExtra("TaskDesc");

            // initViews must run before loadUI and setEventListeners, because both use the view
            // fields it assigns. An exception in any step skips the remaining steps through the
            // single catch below.
            loadTaskDetails();
            initViews();
            loadUI();
            setEventListeners();

            // mutate() gives the save button its own drawable state, so tinting it does not change
            // other views that share the same background.
            Drawable wrappedDrawable = DrawableHelper.wrap(findViewById(R.id.btnSave)
                    .getBackground()).mutate();
            TintUtils.setTint(wrappedDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,
                    null));
        } catch (Exception e) {
            AppHelper.logException("onCreate", e,
                    getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

    }

    public final void setEventListeners() {
        try {
            // The photo thumbnail, camera row, message row and sub-task card all receive code 3
            // and the save button receives 0; each listener also holds this activity.
            thumbnail2.setOnClickListener(new ActionClickListener7(this, 3));
            assetCameraLayout.setOnClickListener(new NavClickListener(3, this));
            messageItemLayout.setOnClickListener(new StatusClickListener(this, 3));
            subTaskCard.setOnClickListener(new NavClickListener2(3, this));
            saveButton.setOnClickListener(new CaptureClickListener(this, 0));
        } catch (Exception e) {
            AppHelper.logException("getEventsLisntner", e, getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            taskNameText = (TextView) findViewById(R.id.txtTaskName);
            taskDescText = (TextView) findViewById(R.id.txtTaskDesc);
            thumbnail2 = (ImageView) findViewById(R.id.imgThumbnail);
            assetCameraLayout = (LinearLayout) findViewById(R.id.linAssetcamera);
            messageItemLayout = (LinearLayout) findViewById(R.id.linMessageItem);
            subTaskCard = (CardView) findViewById(R.id.cardSubTask);
            subTaskCountText = (TextView) findViewById(R.id.txtSubTaskCount);
            subTaskStatusImage = (ImageView) findViewById(R.id.imgSubTaskStatus);
            photoStatusGreen = (ImageView) findViewById(R.id.imgPhotoStatusGreen);
            setStatusGreen = (ImageView) findViewById(R.id.imgSetStatusGreen);

            saveButton = (FrameLayout) findViewById(R.id.btnSave);

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void loadUI() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "loadUI :",
                    getClass().getSimpleName(), "NAV");

            // The count is looked up by the task id as a string; for example, 2 sub-tasks shows
            // "Sub Task (2)".
            int subTaskCount = new TaskRepository(getApplicationContext()).getSubTaskCount(String.valueOf(taskId));
            subTaskCountText.setText("Sub Task (" + subTaskCount + ")");
            taskNameText.setText(photoPath);
            taskDescText.setText(photoUrl);

            String imagePath = AppConstants.rootPath + "/Images/Merchandising_OutBound";
            File imgFileDir = new File(imagePath);

            // The folder is created if missing so that the existence checks below have a directory
            // to look in; the result of mkdirs is not checked.
            if (!imgFileDir.exists()) {
                imgFileDir.mkdirs();
            }

            //Get image URL
            String backgroundPhotoUrl = getImageName();

            File imageFile = new File(imgFileDir.getPath(), backgroundPhotoUrl);
            // getImageName returns "" when nothing is found, and new File(dir, "") names the
            // folder itself, which exists. The isEmpty test therefore has to come first, or the
            // image area would be shown with no image file.
            if (!backgroundPhotoUrl.isEmpty() && imageFile.exists()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                ImageFragment mImageFragment = ImageFragment.newInstance(taskId, false);
                transaction.replace(R.id.fl_img, mImageFragment);
                transaction.commit();
            } else {
                // With no stored image file the whole image container is hidden rather than left
                // empty.
                findViewById(R.id.fl_img).setVisibility(View.GONE);
            }

            ListView instructionListView = (ListView) findViewById(R.id.lv_instructionFrag);
            TaskDefinitionAdapter adapter =
                    new TaskDefinitionAdapter(this, this, instructions);
            instructionListView.setAdapter(adapter);

            // Must run after setAdapter, because it measures rows through the list's adapter.
            setListViewHeight(instructionListView);

            // For example, route key R1, visit key V7, customer C9 and task 12 give
            // "/R1_V7_C9_12.jpg". onActivityResult reuses this field, so it relies on loadUI
            // having run.
            imageFileName = "/" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + taskId + ".jpg";
            imageDir = new File(AppConstants.rootPath + "/Images/Merchandising_OutBound");
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            File file = new File(imageDir.getPath(), imageFileName);
            if (file.exists()) {
                thumbnail2.setVisibility(View.VISIBLE);
                String path = file.getPath();
                // The screen width and height are passed as the target size for the sampled
                // decode.
                Display display = getWindowManager().getDefaultDisplay();
                int imageWidth = display.getWidth();
                int imageHeight = display.getHeight();
                Bitmap thumbnailImage = SubTask.decodeSampledBitmap(imageWidth, imageHeight,
                        path);
                thumbnail2.setImageBitmap(thumbnailImage);
                photoStatusGreen.setVisibility(View.VISIBLE);
            }
            // Only the first sub-task's completed flag sets the icon: a green tick when it is
            // done, an arrow otherwise.
            if (subTasks.size() > 0) {
                //Enable Task Status for Sub-task
                boolean status = ((SubTaskDefinition) subTasks.get(0)).completed;
                if (status) {
                    subTaskStatusImage.setImageResource(R.drawable.green_tick_circle);
                } else {
                    subTaskStatusImage.setImageResource(R.drawable.rightarrow);
                }
            }
            // The green mark shows only when the first instruction already has remarks.
            if (instructions.size() > 0 && !instructions.get(0).remarks.isEmpty()) {
                setStatusGreen.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("loadUI", e,
                    getClass().getSimpleName());
        }
    }

    // Sizes the list view so that all of its rows are shown
    public final void setListViewHeight(ListView listView) {
        // An adapter-less list is left at its current height.
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        int totalHeight = 0;
        for (int index = 0; index < adapter.getCount(); index++) {
            // The previous row view is passed back in as the view to reuse, so only one row view
            // is measured at a time.
            listItem = adapter.getView(index, listItem, listView);
            if (index == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An unspecified width and height let each row report its natural size.
            listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        // Rows of 40, 50 and 60 px with a 2 px divider give 2 * 2 + 150 = 154 px. With no rows,
        // max(0, -1) keeps the divider term at 0, so the height becomes 0.
        params.height = Math.max(0, adapter.getCount() - 1) * dividerHeight + totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Returns the last "/"-separated segment of the first row's ImageURL, so "a/b/shelf.jpg" gives
     * "shelf.jpg". It returns "" when the cursor is null, has no row, or reading throws.
     */
    public final String getImageName() {
        String imageURL = "";
        try {
            // The repository constructor runs before the static query; the instance itself is not
            // kept.
            new TaskRepository(this);
            Cursor cur = TaskRepository.getSubTaskDescriptionDetails(taskId);
            if (cur != null) {
                try {
                if (cur.moveToFirst()) {
                    String[] splitURL = cur.getString(cur.getColumnIndex("ImageURL")).split("/");
                    imageURL = splitURL[splitURL.length - 1];
                }
                } finally {
                    // The finally block closes the cursor even when reading the column throws.
                    cur.close();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getImageName", e, getClass().getSimpleName());
        }
        return imageURL;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request codes 6 and 20 are both handled as a finished photo capture; nothing happens
            // unless the result is OK and the expected file exists.
            if (requestCode == 6 || requestCode == 20) {
                if (resultCode == RESULT_OK) {
                    String imgfPath = AppConstants.rootPath + "/Images/Merchandising_OutBound";
                    File imgFileDir = new File(imgfPath);
                    if (!imgFileDir.exists()) {
                        imgFileDir.mkdirs();
                    }
                    File file = new File(imgFileDir.getPath(), imageFileName);
                    if (file.exists()) {
                        saveImage(imgFileDir.getPath(), file.toString());
                        if (instructions != null && instructions.size() > 0) {
                            // The first instruction records the photo path before the preview
                            // popup opens on it.
                            instructions.get(0).imagePath = file.toString();
                            openImagePopUp(instructions.get(0).imagePath);
                        }
                        thumbnail2.setVisibility(View.VISIBLE);
                        // The thumbnail is read from thumbnailFile, not from file, so saveImage
                        // must leave thumbnailFile set.
                        String path = thumbnailFile.getPath();
                        Display display = getWindowManager().getDefaultDisplay();
                        int imageWidth = display.getWidth();
                        int imageHeight = display.getHeight();
                        Bitmap thumbnailImage = SubTask.decodeSampledBitmap(imageWidth, imageHeight,
                                path);
                        thumbnail2.setImageBitmap(thumbnailImage);
                        photoStatusGreen.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == 10) {
                // Code 10 is the request onNext uses to open the sub-task list, so an OK return
                // from that list saves the task.
                if (resultCode == RESULT_OK) {
                    saveTask();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onNext() {
        try {
            // If the task has any sub-tasks, saving is deferred until the sub-task list returns
            // with request code 10.
            if (subTasks.size() > 0) {
                Intent iSubTask = new Intent(this, SubTaskList.class);
                iSubTask.putExtra("TaskName", photoPath);
                CommonMethods.startPendingIntent(this, iSubTask, 10);
            } else {
                // Without sub-tasks, saving needs remarks on the first instruction; a null remarks
                // value throws here and ends in the catch.
                if (instructions != null && instructions.size() > 0 && instructions.get(0).remarks.isEmpty()) {
                    mandatoryPending = true;
                }
                if (mandatoryPending) {
                    mandatoryPending = false;
                    MessageBuilder.create(this, 0, 3,
                            getResources().getString(R.string.msg_mandatory_taskreason)).show();
                } else {
                    saveTask();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onBtnNext", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // Any sub-task with mandatory == 1 that is not completed blocks leaving, and only the
            // first such sub-task needs to be found.
            for (int i = 0; i < subTasks.size(); i++) {
                if (((SubTaskDefinition) subTasks.get(i)).mandatory == 1 && !((SubTaskDefinition) subTasks.get(i)).completed) {
                    mandatoryPending = true;
                    break;
                }
            }
            if (mandatoryPending) {
                mandatoryPending = false;
                MessageBuilder.create(this, 0, 3,
                        getResources().getString(R.string.msg_mandatory_subtask)).show();
                return;
            }
            // Unlike onNext, null remarks count as missing here as well as empty ones.
            if (instructions != null && instructions.size() > 0 && (instructions.get(0).remarks == null ||
                    instructions.get(0).remarks.isEmpty())) {
                mandatoryPending = true;
            }
            if (mandatoryPending) {
                mandatoryPending = false;
                MessageBuilder.create(this, 0, 3,
                        getResources().getString(R.string.msg_mandatory_taskreason)).show();
                return;
            }
            // super.onBackPressed is never called, so pressing back does nothing beyond these
            // checks and saveTask.
            saveTask();
        } catch (Exception e) {
            AppHelper.logException("onBackPressed", e, getClass().getSimpleName());
        }
    }
}
