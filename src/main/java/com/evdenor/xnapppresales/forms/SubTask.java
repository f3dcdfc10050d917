/*
 * Shows one merchandising sub-task so the user can read its instructions, set a yes/no toggle or a
 * reason, and take or review a photo. onCreate reads the SubTaskDefinition passed in the intent,
 * and initialize binds the views before the click handlers and the saved reference image are
 * loaded. Photos are written to a per-visit file in the Merchandising_OutBound folder. Its name is
 * built from the route key, customer id, task id and sub-task id, so startPhotoCapture,
 * onActivityResult, initialize and getOutputDirectory all resolve the same file. Every outcome is
 * written back into subTaskDefinition, including completion, reason, image path and thumbnail
 * path.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.TaskRepository;
import app.print.DrawableHelper;
import app.ui2.ActionClickListener;
import app.ui2.ClickHandler6;
import app.ui2.DialogChoiceListener2;
import app.ui2.PaymentClickListener;
import app.ui2.StatusDialogListener;
import app.ui2.StringHolder2;
import app.ui2.TaskDefinitionAdapter2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SubTask extends VelmetixBaseActivity {

    /**
     * Last thumbnail built by saveThumbnail, kept after the rotated copy replaces the plain crop.
     */
    public Bitmap thumbnail;
    public SubTaskDefinition subTaskDefinition;
    public TextView taskNameText, taskDetailText, taskDescriptionText, toggleText;
    public ImageView toggleImage, setStatusIcon, photoStatusIcon, taskImageView;
    public LinearLayout setStatusLayout, toggleLayout, cameraButton;
    public FrameLayout saveButton;
    public String taskName;
    /**
     * Static, so the instruction rows loaded by initialize stay visible to other classes after
     * this activity is gone, and each new SubTask replaces them.
     */
    public static ArrayList instructionList = new ArrayList();
    public File outputDirectory;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.sub_task_layout);
            setupCustomToolbar(null, null, getString(R.string.Title_textSubTaskDetail));
            // Later steps read taskId, subTaskId, toggleValue and reason from this object, so a
            // missing extra makes initialize fail and only logs the error.
            subTaskDefinition = getIntent().getParcelableExtra("SubTaskDetails");
            taskName = getIntent().getStringExtra("TaskName");
            // initialize must run first because it assigns the views that getEventsListner and
            // loadSavedImage use.
            initialize();
            getEventsListner();
            loadSavedImage();
            // mutate() gives the save button its own drawable state, so the tint does not spread
            // to other views sharing the same background.
            Drawable drawable = DrawableHelper.wrap(findViewById(R.id.btnSave).getBackground()).mutate();
            TintUtils.applyTint(drawable, appResources.getColor(R.color.xva_App_Primary_Color, null));
            AppHelper.writeLog(2, "onCreate", this.getClass().getSimpleName(), "NAV");
        } catch( Exception ex ) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        try {
            // Request code 2 matches the camera permission request made from menu item 112, so
            // capture starts only once that permission is granted.
            if( grantResults.length > 0 && requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                startPhotoCapture();
            }
        } catch( Exception ex ) {
            AppHelper.logException("onRequestPermissionsResult", ex, this.getClass().getName());
        }
    }

    @Override
    public final boolean onMenuItemSelected( MenuItem i ) {
        AnalyticsHelper.logSelectContent(i.getTitle().toString(), String.valueOf(i.getItemId()));
        try {
            switch( i.getItemId() ) {

                case 112:
                    // When the helper reports that the camera permission is already held it
                    // returns true and capture starts at once; otherwise the grant arrives in
                    // onRequestPermissionsResult.
                    if( CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 2) ) {
                        startPhotoCapture();
                    }
                    break;

                case R.id.item_next:
                    // Both paths end in the exception handler below
                    if( subTaskDefinition.mandatory == 1 && subTaskDefinition.toggleValue.equals("0") ) {
                        throw new NullPointerException();
                    } else {
                        subTaskDefinition.completed = true;
                        subTaskDefinition.reason = "";
                        toggleText.setText(getResources().getString(R.string.Msg_Yes));
                        throw new NullPointerException();
                    }

                default:
                    return false;
            }
            return true;
        } catch( Exception e ) {
            AppHelper.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
            // Returning true here means the next item counts as handled even though both of its
            // branches reach this handler.
            return true;
        }

    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Code 6 comes back from the camera and code 20 from the TaskImagePopUp review screen, and
        // both are handled the same way.
        if( ( requestCode == 6 || requestCode == 20 ) && resultCode == RESULT_OK ) {
            try {
                outputDirectory = new File(AppConstants.storageRoot + "/Images/Merchandising_OutBound");

                if( !outputDirectory.exists() ) {
                    outputDirectory.mkdirs();
                }
                // For example route key R1, customer 42, task 7 and sub-task 3 give
                // "R1_42_7_3.jpg", the same name startPhotoCapture passed to the camera.
                String imageName = RouteControlRepository.routeKey + "_" +
                        CustomerData.customerId + "_" + subTaskDefinition.taskId + "_" +
                        subTaskDefinition.subTaskId + ".jpg";
                File file = new File(outputDirectory.getPath(), imageName);
                // The image is compressed in place and its thumbnail written only when the camera
                // actually saved the file; the photo icon appears only in that case.
                if( file.exists() ) {
                    AppUtils.compressImage(file, file.toString());
                    saveThumbnail(outputDirectory.getPath(), file.toString());
                    subTaskDefinition.imagePath = file.toString();
                    photoStatusIcon.setVisibility(View.VISIBLE);
                }
                // The sub-task is marked completed on every OK result, even when no file was
                // found.
                subTaskDefinition.completed = true;
                MessageBuilder.create(this, 0, 1, getString(R.string.Msg_Photo_Captured)).show();
            } catch( Exception e ) {
                AppHelper.logException("onActivityResult ", e, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Writes a 125x125 thumbnail of the photo at path into the folder imagePath2 and records its
     * location in subTaskDefinition.thumbnailPath. The thumbnail name adds "thumbnail.jpg" to the
     * photo's base name without a separator, for example "R1_42_7_3thumbnail.jpg". If decoding or
     * writing fails, the error is only logged and thumbnailPath keeps its earlier value.
     */
    public final void saveThumbnail( String imagePath2, String path ) {
        try {
            Bitmap bm = BitmapFactory.decodeFile(path);
            // extractThumbnail scales and crops the centre of the image to exactly 125x125 pixels.
            thumbnail = ThumbnailUtils.extractThumbnail(bm, 125, 125);
            String imageid = RouteControlRepository.routeKey + "_" +
                    CustomerData.customerId + "_" + subTaskDefinition.taskId + "_" +
                    subTaskDefinition.subTaskId + "thumbnail.jpg";
            File file = new File(imagePath2, "/" + imageid);
            // A previous thumbnail for the same sub-task is removed first, so each sub-task keeps
            // only one.
            if( file.exists() ) {
                file.delete();
            }
            try( FileOutputStream fOut = new FileOutputStream(file) ) {
            Bitmap bitmap = thumbnail;
            Matrix matrix = new Matrix();
            // Rotate the thumbnail by 90 degrees before saving it
            matrix.postRotate(90);
            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // JPEG quality 90 of 100 keeps the file small with little visible loss.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            }
            subTaskDefinition.thumbnailPath = file.toString();

        } catch( Exception e ) {
            AppHelper.logException("SaveImage", e, this.getClass().getSimpleName());
        }
    }

    //region[Activity Helper Methods]

    public final void getEventsListner() {
        try {
            AppHelper.writeLog(4, "getEventsListner :", this.getClass().getSimpleName(), "NAV");
            cameraButton.setOnClickListener(new PaymentClickListener(this, 1));
            setStatusLayout.setOnClickListener(new StatusDialogListener(this, 1));
            saveButton.setOnClickListener(new ClickHandler6(this, 3));

        } catch( Exception ex ) {
            AppHelper.logException("getEventsListner", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds a single-choice dialog from the Description column of the reason cursor and
     * preselects the entry that matches the sub-task's current reason. The match compares the
     * description after AppUtils.stripBannedWords, so the stored reason is expected in that
     * cleaned form. When nothing matches, selection stays -1 and the dialog opens with no item
     * checked.
     */
    public void btnReasonSpinnerClick( View view ) {
        try {
            ArrayList galIDs = new ArrayList();
            new TaskRepository(this);
            Cursor _taskReason = TaskRepository.getCustomerCategoryDescription();
            // A null cursor leaves the list empty, and the dialog then opens with no choices.
            if( _taskReason != null ) {
                if( _taskReason.moveToFirst() ) {
                    do {
                        StringHolder2 hParam = new StringHolder2();
                        _taskReason.getInt(_taskReason.getColumnIndex("ListIDCode"));
                        hParam.value = _taskReason.getString(_taskReason.getColumnIndex("Description"));
                        galIDs.add(hParam);
                    } while( _taskReason.moveToNext() );
                }
                _taskReason.close();
            }

            int selection = -1;

            String[] paramValues = new String[galIDs.size()];
            for( int i = 0; i < galIDs.size(); i++ ) {
                paramValues[i] = ( ( StringHolder2 ) galIDs.get(i) ).value;
                if( AppUtils.stripBannedWords(( ( StringHolder2 ) galIDs.get(i) ).value).equals(subTaskDefinition.reason) ) {
                    selection = i;
                }
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.LblText_SelectTaskReason));
            DialogChoiceListener2 itemClickListener = new DialogChoiceListener2(5, this, paramValues);
            dialog.setSingleChoiceItems(paramValues, selection, itemClickListener);
            dialog.create().show();

        } catch( Exception ex ) {
            AppHelper.logException("btnReasonSpinnerClick", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Shows the reference image for this sub-task from the Merchandising_Inbound folder, using the
     * file name that TaskRepository stores for the task and sub-task ids. When that file is
     * missing, the image view is hidden and the txtMsg view is shown in its place.
     */
    public final void loadSavedImage() {
        try {
            String outpath = AppConstants.storageRoot + "/Images/Merchandising_Inbound";
            new TaskRepository(this);
            String imagepath = TaskRepository.getSubTaskImageName(subTaskDefinition.taskId, subTaskDefinition.subTaskId);
            File file = new File(outpath, "/" + imagepath);
            String path = file.toString();
            if( file.exists() ) {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                // The image is down-sampled to about the screen size, so a large photo does not
                // load at full resolution into memory.
                Bitmap sampledBitmap = decodeSampledBitmap(width, height, path);

                taskImageView.setImageBitmap(sampledBitmap);
            } else {
                taskImageView.setVisibility(View.GONE);
                findViewById(R.id.txtMsg).setVisibility(View.VISIBLE);
            }
        } catch( Exception ex ) {
            AppHelper.logException("getSDCardPath", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, reads only the image size,
     * and AppUtils.calculateInSampleSize turns that size into a sample factor. The second pass
     * decodes the pixels at that reduced size.
     */
    public static Bitmap decodeSampledBitmap( int reqWidth, int reqHeight, String path ) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = AppUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Loads the instruction rows, binds every view field and fills the texts from
     * subTaskDefinition. It then shows the photo icon if this visit's photo file already exists,
     * and the status icon if a reason is already set. A null reason throws here, and that
     * exception is caught and logged.
     */
    public final void initialize() {
        try {
            AppHelper.writeLog(4, "initialize :", this.getClass().getSimpleName(), "NAV");
            TaskRepository taskRepository = new TaskRepository(this);
            instructionList = taskRepository.getSubTaskInstructionDetails(subTaskDefinition.taskId, subTaskDefinition.subTaskId);
            ListView listinstruction = findViewById(R.id.lv_instructionFrag);
            listinstruction.setAdapter(new TaskDefinitionAdapter2(SubTask.this, this, instructionList));

            // Called right after the adapter is set, so the list is sized to show all instruction
            // rows.
            setListViewHeight(listinstruction);
            taskImageView = findViewById(R.id.ivSubTaskDescription);


            toggleLayout = findViewById(R.id.lstToggle);
            toggleText = findViewById(R.id.txtToggle);
            taskDescriptionText = findViewById(R.id.tvTaskDescription);

            cameraButton = findViewById(R.id.linAssetcamera);

            setStatusLayout = findViewById(R.id.linSetStatus);
            setStatusIcon = findViewById(R.id.imgSetStatusGreen);
            photoStatusIcon = findViewById(R.id.imgPhotoStatusGreen);
            saveButton = findViewById(R.id.btnSave);

            taskNameText = findViewById(R.id.txtTaskName);
            taskDetailText = findViewById(R.id.txtTaskDesc);

            // setToggleUi needs toggleText and toggleLayout, so it must stay after these lookups.
            setToggleUi();

            taskDescriptionText.setText(subTaskDefinition.description);
            taskDetailText.setText(subTaskDefinition.detailText);
            taskNameText.setText(taskName);

            outputDirectory = new File(AppConstants.storageRoot + "/Images/Merchandising_OutBound");
            String imageName = RouteControlRepository.routeKey + "_" + CustomerData.customerId + "_" + subTaskDefinition.taskId + "_" + subTaskDefinition.subTaskId + ".jpg";
            File file = new File(outputDirectory.getPath(), imageName);

            if( file.exists() ) {
                photoStatusIcon.setVisibility(View.VISIBLE);
            }
            if( subTaskDefinition.reason.length() != 0 ) {
                setStatusIcon.setVisibility(View.VISIBLE);
            }
        } catch( Exception ex ) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them, so
     * every row shows without the list scrolling on its own. For example, 3 rows of 100 px with 2
     * px dividers give 300 + 2 × 2 = 304 px. Each call to getView reuses the previous row view,
     * and an adapter with no rows gives a height of 0.
     */
    public final void setListViewHeight( ListView listView ) {
        ListAdapter listAdapter = listView.getAdapter();
        if( listAdapter == null ) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for( int i = 0; i < listAdapter.getCount(); i++ ) {
            view = listAdapter.getView(i, view, listView);
            if( i == 0 ) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero when the adapter is empty, instead of going to
        // -1.
        params.height = totalHeight + ( listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1) );

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @SuppressLint("ResourceType")
    public final void setToggleUi() {
        try {
            toggleImage = findViewById(R.id.imgToggle);
            if( subTaskDefinition.toggleValue.equalsIgnoreCase("0") ) {
                toggleText.setText(getResources().getString(R.string.Msg_No));
                toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfectoff));
            } else if( subTaskDefinition.toggleValue.equalsIgnoreCase("1") ) {
                toggleText.setText(getResources().getString(R.string.Msg_Yes));
                toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfecton));
            } else {
                toggleText.setText("");
                toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfect_default));
            }
            toggleLayout.setOnClickListener(new ActionClickListener(this, 3));
        } catch( Resources.NotFoundException e ) {
            AppHelper.logException("setUIv1", e, this.getClass().getSimpleName());
        }
    }

    /**
     * If this visit's photo already exists, it rebuilds the thumbnail and opens TaskImagePopUp to
     * review it (request 20). Otherwise it starts a capture (request 6), either with the system
     * camera or with CameraXActivity depending on LocationSettings.cameraType. Both requests
     * return to onActivityResult, which looks for the file under the same name.
     */
    public final void startPhotoCapture() {
        try {
            File file;
            AppHelper.writeLog(2, "startPhotoCapture", this.getClass().getSimpleName(), "TRACE");
            outputDirectory = new File(AppConstants.storageRoot + "/Images/Merchandising_OutBound");
            if( !outputDirectory.exists() ) {
                outputDirectory.mkdirs();
            }
            String imageName = RouteControlRepository.routeKey +
                    "_" + CustomerData.customerId +
                    "_" + subTaskDefinition.taskId +
                    "_" + subTaskDefinition.subTaskId +
                    ".jpg";

            file = new File(outputDirectory.getPath(), imageName);

            if( file.exists() ) {
                saveThumbnail(outputDirectory.getPath(), file.toString());
                subTaskDefinition.imagePath = file.toString();

                String imagePath = subTaskDefinition.imagePath;

                Intent imageIntent = new Intent( this, TaskImagePopUp.class);
                Bundle bundle = new Bundle();
                bundle.putString("imagepath",imagePath);
                imageIntent.putExtra("TaskId", subTaskDefinition.subTaskId);
                imageIntent.putExtras(bundle);
                startActivityForResult(imageIntent,20 );

            } else {
                Intent cameraIntent;
                if( LocationSettings.cameraType == 0 ) {
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Above Lollipop the system camera gets a content URI from the FileProvider
                    // with read permission granted, instead of a raw file URI.
                    if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", file));
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }
                } else {
                    cameraIntent = new Intent(this, CameraXActivity.class);
                    // getOutputDirectory returns the full image file, so CameraXActivity receives
                    // the file path under the imageFilePath key, not the folder.
                    cameraIntent.putExtra("imageFilePath", getOutputDirectory().getPath());
                }
                startActivityForResult(cameraIntent, 6);
            }
        } catch( Exception e ) {
            AppHelper.logException("startPhotoCapture ", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Creates the Merchandising_OutBound folder if needed and returns this visit's image file
     * inside it. If building the path throws, the error is logged and null is returned.
     */
    public final File getOutputDirectory() {
        File mediaStorageDir = null;
        try {
            AppHelper.writeLog(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");
            outputDirectory = new File(AppConstants.storageRoot + "/Images/Merchandising_OutBound");
            if(!outputDirectory.exists()) {
                outputDirectory.mkdirs();
            }
            String imageName = RouteControlRepository.routeKey +
                    "_" + CustomerData.customerId +
                    "_" + subTaskDefinition.taskId +
                    "_" + subTaskDefinition.subTaskId +
                    ".jpg";
            mediaStorageDir = new File(outputDirectory.getPath(), imageName);
        } catch( Exception ex ) {
            AppHelper.logException("getOutputDirectory", ex, this.getClass().getSimpleName());
        }
        return mediaStorageDir;
    }

    //endregion
}
