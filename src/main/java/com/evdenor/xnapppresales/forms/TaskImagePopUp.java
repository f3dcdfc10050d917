/*
 * Shows a task photo in a popup and lets the user retake it. onCreate reads the photo path, a
 * service-request flag and an alternate path from the intent. Each onResume then shows a blocking
 * progress dialog and starts a new thread with a BackgroundRunnable for this activity. A retake
 * writes to the alternate path in service-request mode and over the original photo otherwise.
 * onActivityResult either adopts the alternate photo and sets a flag on RequestDetailActivity, or
 * confirms the capture and finishes with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.error.ViewUtils2;
import app.ui2.ActionClickListener6;
import app.ui2.BackgroundRunnable;
import app.ui2.NavigationClickListener2;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;

import java.io.File;

/**
 *  Image is loaded and subsequently displayed using threads
 */
@SuppressWarnings("ConstantConditions")
public class TaskImagePopUp extends VelmetixBaseActivity {
    //Handler for UI
    public final Handler handler = new Handler();
    //Constants
    public static final int DEFAULT_FLAG = 0;
    //Images
    public String imagePath;
    /**
     * Stays null until something assigns it.
     */
    public Bitmap image = null;
    /**
     * Set from the "ServiceReq" extra in onCreate; when true, retakes go to newImagePath and the
     * original photo is left untouched.
     */
    public boolean serviceRequest = false;
    /**
     * Replaced in onCreate by the "newimagepath" extra.
     */
    public String newImagePath = "";
    //ImageView
    public ImageView imageView;
    //Layout
    public LinearLayout cameraLayout, messageLayout;
    /**
     * A new dialog is shown on each resume; it cannot be cancelled by the user.
     */
    public ProgressDialog loadingDialog;

    /**
     * Switches on the id returned by logItemClick. Next closes the popup without setting a result,
     * and unknown ids return false so other handlers can process them.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        int item_id = ViewUtils2.logItemClick(item, item.getTitle().toString());

        switch (item_id) {

            case R.id.item_next:
                finish();
                break;

            //Camera
            case 112:
                // Same permission flow as TaskBase: capture starts now only when the helper
                // returns true, otherwise after the grant arrives with request code 2.
                if(CommonMethods.requestMissingPermissions(this, new String[] {Manifest.permission.CAMERA},
                        2))
                {
                    startPhotoCapture();
                }
                break;

            default:
                return false;
        }
        return true;
    }


    //Open camera and save / load image path
    public final void startPhotoCapture()
    {
        try {
            //Trace
            AppHelper.writeLogWithLevel(2, "startPhotoCapture", this.getClass().getSimpleName(), "TRACE");

            File mediaFile;
            //Define filename
            if (serviceRequest) {
                mediaFile = new File(newImagePath);
            } else {
                mediaFile = new File(imagePath);
            }
            Intent photoIntent;

            // Same camera choice as TaskBase: the system intent for cameraMode 0, CameraXActivity
            // for any other value.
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
                photoIntent.putExtra("imageFilePath", mediaFile.getPath());
            }
                // Start an activity for the image capture
            startActivityForResult(photoIntent, 6);
        } catch (Exception ex) {
            //Something went sideways
            AppHelper.logException("startPhotoCapture", ex, this.getClass().getSimpleName());
        }
    }
    //Get result from image capture
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Now check if result applies
        if (serviceRequest && requestCode == 6 && resultCode == RESULT_OK) {
            //Merchandising - Service Request Photo
            File file = new File(newImagePath);
            // The alternate photo is adopted only if the file really exists; this branch stays on
            // screen instead of finishing.
            if (file.exists()) {
                imagePath = newImagePath;
                //Set flag in parent
                RequestDetailActivity.imageCaptured = true;
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            //Show msg
            MessageBuilder.create(this, 0, 4,
                    getString(R.string.Msg_Photo_Captured)).show();
            //Completed
            setResult(RESULT_OK);
            //Dismiss activity
            finish();
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_image_pop_up);

        //Show back button
        setupCustomToolbar(null, null, getString(R.string.Title_textUploadPhoto));
        // Assumes the intent carries extras; TaskBase.openImagePopUp always supplies "imagepath".
        imagePath = getIntent().getExtras().getString("imagepath");
        serviceRequest = getIntent().getBooleanExtra("ServiceReq", false);
        newImagePath = getIntent().getStringExtra("newimagepath");
        getIntent().getIntExtra("TaskId", 0);
        //Image view
        imageView = findViewById(R.id.imageViewTask);
        //Layout
        cameraLayout = findViewById(R.id.linAssetcamera);
        messageLayout = findViewById(R.id.linMessageItem);
        cameraLayout.setOnClickListener(new ActionClickListener6(this, 3));
        messageLayout.setOnClickListener(new NavigationClickListener2(3, this));
    }
    //Capture back button
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup; false is returned for every key, so the event is also passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try {
            if (grantResults.length > 0 &&
                    requestCode == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                startPhotoCapture();
            }
        } catch(Exception ex) {
            AppHelper.logException("onRequestPermissionsResult", ex, this.getClass().getName());
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // Runs on every resume, so returning from the camera shows the dialog again and starts a
        // new thread for the new file.
        try {
            //Setup loading dialog
            loadingDialog = ProgressDialog.show(this,"", "Loading Image",true, false);
            //Load the image in a background thread
            Thread thread = new Thread(new BackgroundRunnable(this, 0));
            thread.start();
        }
        catch (Exception ex)
        {
            AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
        }
    }
}
