/*
 * Runs a full-screen landscape activity that previews the device camera on a SurfaceView and saves
 * a captured picture as a PNG. The SurfaceHolder callbacks manage the Camera: it is opened when
 * the surface is created, previewed whenever the surface changes and released when the surface is
 * destroyed, with previewRunning tracking whether a preview is active. The take-picture button is
 * wired through ActivityClickListener. run writes the bitmap field to a new timestamped file and
 * then notifies saveHandler, so bitmap must be set before run is started.
 */
package com.evdenor.xnapppresales.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.listeners.ActivityClickListener;

import app.util4.AppUtils;
import app.util4.AppConfig;
import app.util4.NoOpShutterCallback;
import app.util4.NoOpPictureCallback;
import app.util4.PictureSaveCallback;
import app.util4.CameraResultHandler;
import app.util4.AppHelper;

// Activity for capturing an image using the device camera
public class VelmetixCamera extends Activity implements SurfaceHolder.Callback, Runnable {
    public Camera camera;
    public SurfaceHolder surfaceHolder;
    public String imagePath;
    public Bitmap bitmap;
    public ProgressDialog progressDialog;
    public VelmetixCamera activity;
    public boolean previewRunning = false;
    /**
     * The shutter, raw and picture callbacks and the result handler are created once per activity
     * instance, and the last two are given this activity.
     */
    public final NoOpShutterCallback rawCallback = new NoOpShutterCallback();
    public final NoOpPictureCallback shutterCallback = new NoOpPictureCallback();
    public final PictureSaveCallback pictureCallback = new PictureSaveCallback(this);
    public final CameraResultHandler saveHandler = new CameraResultHandler(this);

    /**
     * Returns null when the folder is missing and cannot be created. Names follow
     * IMG_yyyy_MM_dd_HHmmss.png, so two saves within the same second get the same name and the
     * later one replaces the earlier.
     */
    public static File getOutputFile() {
    	File picturesFolder  = new File(AppConfig.basePath + "/Picture Captured/");

        if ((!picturesFolder.exists()) && (!picturesFolder.mkdirs())) {
            return null;
        }
        
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        String formattedDate = formatDate.format(new Date());
        return new File(picturesFolder.getPath() + File.separator + "IMG_" + formattedDate + ".png");
    }

    @Override public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// Re-applies the app language after a configuration change this activity handles itself,
		// since for those changes the activity is not recreated.
		AppUtils.setLanguage(this);
	}

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.camera_main);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Orientation is fixed to landscape however the device is held.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            final Intent intent = this.getIntent();
            intent.getStringExtra("imagePath");
            try {
                this.imagePath = intent.getStringExtra("imagePath");
            }
            catch (Exception ex) {}
            // An empty imagePath extra is replaced by the fallback name "cameraScren.png".
            if (this.imagePath.compareTo("") == 0) {
                this.imagePath = "cameraScren.png";
            }
            this.activity = this;
            this.getWindow().setFormat(PixelFormat.UNKNOWN);
            // Registering this activity as the holder's callback is what drives surfaceCreated,
            // surfaceChanged and surfaceDestroyed below.
            this.surfaceHolder = ((SurfaceView)this.findViewById(R.id.camerapreview)).getHolder();
            this.surfaceHolder.addCallback(this);
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            final LayoutInflater mInflater = LayoutInflater.from(this.getBaseContext());
            // The control layout is inflated without a parent and added as a second content view,
            // so its buttons sit on top of the full-screen preview.
            final View viewControl = mInflater.inflate(R.layout.camera_control, (ViewGroup)null);
            final ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addContentView(viewControl, layoutParamsControl);
            ((ImageButton)this.findViewById(R.id.takepicture)).setOnClickListener(new ActivityClickListener(this, 2));
        }
        catch (Exception ex2) {
            AppHelper.logException("onCreate", ex2, this.getClass().getSimpleName());
        }
    }
    
    @Override
    public final void run() {
        try {
            // If the folder cannot be created this is null, and the stream constructor then
            // throws. The exception lands in the outer catch, and no message is sent.
            File imageFile = getOutputFile();
            try {
                FileOutputStream os = new FileOutputStream(imageFile);
                try {
                    // PNG is lossless, so the quality value 95 has no effect on the output.
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 95, os);
                    os.flush();
                }
                finally {
                    // The finally closes the stream even when compress or flush throws. Such an
                    // IOException skips the message below and is logged by the outer catch.
                    os.close();
                }
            }
            catch (FileNotFoundException ex) {
                // Only a file-open failure is logged here, and message 0 is still sent afterwards.
                AppHelper.logException("run", ex, this.getClass().getSimpleName());
            }
            this.saveHandler.sendEmptyMessage(0);
        }
        catch (Exception ex2) {
            AppHelper.logException("run", ex2, this.getClass().getSimpleName());
        }
    }
    
    @Override
    public final void surfaceChanged(final SurfaceHolder surfaceholder, final int i, final int j, final int k) {
        // A running preview is stopped first, so it can be restarted on the changed surface.
        if (this.previewRunning) {
            this.camera.stopPreview();
            this.previewRunning = false;
        }
        // camera is null when Camera.open failed in surfaceCreated, and then no preview starts.
        if (this.camera != null) {
            try {
                this.camera.setPreviewDisplay(this.surfaceHolder);
                this.camera.startPreview();
                this.previewRunning = true;
            }
            catch (IOException ex) {
                AppHelper.logException("surfaceChanged", ex, this.getClass().getSimpleName());
            }
        }
    }
    
    @Override
    public final void surfaceCreated(final SurfaceHolder surfaceholder) {
        try {
            // Opens the first back-facing camera. On failure, camera stays null and the error is
            // only logged.
            this.camera = Camera.open();
        }
        catch (Exception ex) {
            AppHelper.logException("surfaceCreated", ex, this.getClass().getSimpleName());
        }
    }
    
    @Override
    public final void surfaceDestroyed(final SurfaceHolder surfaceholder) {
        try {
            // Releasing the camera when the surface goes away frees it for other apps. Nulling it
            // and clearing previewRunning lets the next surfaceCreated and surfaceChanged start
            // over.
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
            this.previewRunning = false;
        }
        catch (Exception ex) {
            AppHelper.logException("surfaceDestroyed", ex, this.getClass().getSimpleName());
        }
    }
}
