/*
 * Shows one task's details in a three-page tabbed pager and handles its toolbar actions, photo
 * capture and sub-task results. onCreate reads the task id and previous task id from the intent,
 * loads the details through loadTaskDetails, then gives the TaskMainPagerAdapter the same
 * instructions and subTasks lists the activity edits. The toolbar saves on next, opens a comment
 * dialog, or starts photo capture once camera permission is held. onActivityResult either
 * compresses and records a captured photo on the first instruction, or replaces an edited sub task
 * and refreshes its list. Back asks for confirmation when a photo or remarks exist.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.ui5.TaskMainPagerAdapter;
import app.ui2.CommentDialog2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.SubTaskDefinition;

import java.io.File;
import java.util.ArrayList;

public class TaskMain extends TaskBase {


    public TaskMainPagerAdapter pageAdapter;
    public SlidingTabLayout tabLayout;

    public int pageCount = 0;
    public ViewPager viewPager;
    public static int photoTabIndex;
    public static int detailsTabIndex;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_main);

        setupToolbars(true, true, true, false, true,
                new int[]{119, 112,
                        R.id.item_next}, null,
                getString(R.string.MenuBtnText_Task_Description));

        // Both extras default to 0 when absent; the previous task id is kept as editMode.
        taskId = getIntent().getIntExtra("TaskId", 0);
        editMode = getIntent().getIntExtra("PrevTaskId", 0);

        try {
            // Static indexes of the details (1) and photo (2) pages out of the three pages, shared
            // by all instances.
            detailsTabIndex = 1;
            pageCount = 3;
            photoTabIndex = 2;

        } catch (Exception e) {
            AppHelper.logException("loadTabs", e, getClass().getSimpleName());
        }
        // Must run before the adapter is built, since the adapter takes the instructions and
        // subTasks lists it fills.
        loadTaskDetails();
        viewPager = findViewById(R.id.pager_taskmain);
        tabLayout = findViewById(R.id.sliding_tabs_taskmain);
        FragmentManager fragmentManager = getSupportFragmentManager();
        TaskMainPagerAdapter adapter = new TaskMainPagerAdapter(fragmentManager, 0);
        adapter.pageCount = 0;
        adapter.instructions = new ArrayList<>();
        new ArrayList<>();
        adapter.host = this;
        adapter.pageCount = pageCount;
        adapter.taskId = taskId;
        // The adapter holds the same list objects, so later changes made in onActivityResult reach
        // the pages once they are notified.
        adapter.instructions = instructions;
        adapter.audits = subTasks;
        pageAdapter = adapter;
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final boolean handleMenuItem(MenuItem item) {

        try {
            int itemId = item.getItemId();
            // Unhandled items return false so the caller can process them; handled items, and
            // those whose handling threw, return true.
            if (itemId == R.id.item_next) {
                onNext();
            } else if (itemId == 119) {
                CommentDialog2 commentDialog = new CommentDialog2(this, this);
                commentDialog.show();
            } else if (itemId == 112) {
                // When this call returns true, capture starts at once; request code 2 matches the
                // case in onRequestPermissionsResult, which starts capture once the camera
                // permission is granted.
                if (CommonMethods
                        .requestMissingPermissions(
                                this,
                                new String[]{Manifest.permission.CAMERA},
                                2))
                    startPhotoCapture();
            } else {
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onToolBarMenuItemSelected", e,
                    getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public final void onNext() {

        try {

            saveTask();

        } catch (Exception e) {
            AppHelper.logException("onBtnNext ", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int id) {

        try {
            // Confirming the back warning closes the screen without saving.
            finish();
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            String imageFilePath = AppConstants.rootPath + "/Images/Merchandising_OutBound";

            if (imageFileName != null && imageFileName.length() > 0) {
                File imageFile = new File(imageFilePath, imageFileName);
                // The warning appears only when an image name is set and either that file exists
                // or the first instruction has remarks; otherwise the screen closes at once.
                if (imageFile.exists()
                        || (instructions.get(0).remarks != null && instructions
                        .get(0).remarks.length() > 0)) {
                    AppHelper.writeLogWithLevel(2,
                            "Back button pressed from Task Screen for Customer: "
                                    + CustomerData.customerId, getClass().getSimpleName(),
                            "TRACE");
                    showAlertDialog(getString(R.string.Msg_Warning),
                            getString(R.string.Msg_BackTaskSave), 0, false,
                            false, getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));
                } else
                    finish();

            } else
                finish();

        } catch (Exception e) {
            AppHelper.logException("onBackPressed", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes 6 and 20 are both treated as photo results.
        if ((requestCode == 6 && resultCode == RESULT_OK)
                || (requestCode == 20 && resultCode == RESULT_OK)) {

            String file = AppConstants.rootPath + "/Images/Merchandising_OutBound";
            File dir = new File(file);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File imageFile = new File(dir.getPath(), imageFileName);
            if (imageFile.exists()) {

                // The photo is compressed in place before being saved and its path stored on the
                // first instruction.
                AppUtils.compressImage(imageFile, imageFile.toString());
                saveImage(dir.getPath(), imageFile.toString());
                instructions.get(0).imagePath = imageFile.toString();
                MessageBuilder.create(this,
                        Toast.LENGTH_SHORT, 4,
                        getString(R.string.Msg_Photo_Captured)).show();
            }

        } else if (data != null && resultCode == RESULT_OK) {
            SubTaskDefinition item = data
                    .getParcelableExtra("SubTaskDetails");

            for (int i = 0; i < subTasks.size(); i++) {
                // Every sub task with the returned id is replaced by the edited copy.
                if (((SubTaskDefinition) subTasks.get(i)).subTaskId == item.subTaskId) {
                    subTasks.set(i, item);
                }
            }

            // refresh the sub task list shown by the pager
            try {
                // A failure to refresh is only logged, so the sub task list can stay stale until
                // the next refresh.
                pageAdapter.auditFragment.taskAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                AppHelper.logException("RefreshListView", e, "TaskMainPagerAdapter");
            }
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        try {
            // An empty result array, as on a cancelled request, is ignored.
            if (grantResults.length > 0) {

                switch (requestCode) {

                    case 2:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            startPhotoCapture();
                        }
                        break;
                }

            }
        } catch (Exception e) {
            AppHelper.logException("onRequestPermissionsResult", e, getClass().getName());
        }
    }

}
