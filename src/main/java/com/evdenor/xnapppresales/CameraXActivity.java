/*
 * Shows a live camera preview and takes a photo, then hands the target file path back to the
 * caller. onCreate reads the target path from the launching Intent, finds the preview and shutter
 * views, and asks for the camera provider asynchronously. Once the provider is ready, bindPreview
 * builds preview, analysis and capture use cases, binds them to one camera chosen by a single
 * selector filter, and wires pinch-zoom and the shutter button. When a result with request code 1
 * and RESULT_OK arrives, onActivityResult returns imageFilePath to the caller and finishes. Any
 * failure in these steps is logged and leaves the screen without a bound camera.
 */
package com.evdenor.xnapppresales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.ImageButton;

import androidx.camera.core.impl.b_2;
import androidx.camera.core.impl.i0_2;
import androidx.camera.core.impl.n0_2;
import androidx.camera.core.impl.p_2;
import androidx.camera.core.impl.u0_2;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import app.analytics.AnalyticsHelper;

import camerastate.VisitState;

import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

import androidx.core.content.ContextCompat;

import future.FutureState;

import java.util.LinkedHashSet;

import ui2.ActionTask;
import ui2.CameraTouchListener;
import ui2.ClickAction;

import usecase.AnalysisUseCase;
import usecase.BoundCamera;
import usecase.CameraSelection;
import usecase.PreviewUseCase;
import v.v0_2;
import usecase.UseCaseBuilder;

import app.util4.AppHelper;

public class CameraXActivity extends VelmetixBaseFragmentActivity {
    /**
     * Found in onCreate before the provider is requested, so it is already set when bindPreview
     * attaches the capture click handler.
     */
    public ImageButton captureButton;
    /**
     * This field and camera are filled only after bindPreview binds successfully; they stay null
     * before that, or if any step of the bind throws.
     */
    public p_2 cameraControl;
    public VisitState camera;
    /**
     * Target path taken from the launching Intent's imageFilePath extra; it is returned unchanged
     * as captureImage on a successful result.
     */
    public String imageFilePath;
    public PreviewView previewView;

    /**
     * Runs with a ready provider: builds the three use cases, binds them to this activity, then
     * hooks up gestures and the shutter. Everything sits in one try, so an exception at any step
     * is logged and skips all later steps, including the config check below. The camera may then
     * stay unbound and the button may have no listener.
     */
    public final void bindPreview(ProcessCameraProvider cameraProvider) {
        try {
            AppHelper.writeLog(Log.VERBOSE, "bindPreview", getClass().getSimpleName(), "TRACE");
            // Set up the view finder use case to display camera preview
            PreviewUseCase preview = new UseCaseBuilder(2).buildPreview();

            // LinkedHashSet keeps the filters in insertion order; here it holds exactly one, an
            // n0_2 whose field a is set to 1.
            LinkedHashSet cameraSelectors = new LinkedHashSet<>();
            n0_2 build = new n0_2();
            build.a = 1;
            cameraSelectors.add(build);

            // Choose the camera by requiring a lens facing
            CameraSelection cameraSelector = new CameraSelection();
            cameraSelector.filters = cameraSelectors;

            // Image analysis use case; target resolution and aspect ratio may not both be set
            u0_2 analysisConfig = new UseCaseBuilder(0).config;
            // Reads option i0_2.b from the analysis config; an IllegalArgumentException from n is
            // swallowed and leaves the value null.
            b_2 firstOption = i0_2.b;
            Object secondValue = null;
            Object firstValue = null;
            try {
                firstValue = analysisConfig.n(firstOption);
            } catch (IllegalArgumentException e) {
                // option absent
            }
            // The second option, i0_2.d, is looked up only when the first is set. Having both
            // throws, the outer catch logs it, and nothing is bound.
            if (firstValue != null) {
                b_2 secondOption = i0_2.d;
                try {
                    secondValue = analysisConfig.n(secondOption);
                } catch (IllegalArgumentException e) {
                    // option absent
                }
                if (secondValue != null) {
                    throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
                }
            }
            // The analysis use case is built from u0_2.x applied to the config only after the
            // check, so a conflicting config never reaches it.
            AnalysisUseCase imageAnalysis = new AnalysisUseCase(new androidx.camera.core.impl.e0_2(u0_2.x(analysisConfig)));

            // Set up the capture use case to allow users to take photos
            UseCaseBuilder captureBuilder = new UseCaseBuilder(1);
            // The display rotation, a Surface.ROTATION_* value, is written into the capture config
            // under i0_2.c before buildCapture is called on that builder.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            b_2 rotationOption = i0_2.c;
            Integer integer = rotation;
            captureBuilder.config.B(rotationOption, integer);
            v0_2 imageCapture = captureBuilder.buildCapture();

            // The preview draws into previewView, which onCreate must have found before this
            // callback runs.
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            // Bind all use cases to this activity's lifecycle
            BoundCamera cam = cameraProvider.a(this, cameraSelector, preview, imageAnalysis, imageCapture);
            camera = cam.getCamera();
            cameraControl = cam.getCameraControl();

            // Pinch to zoom
            androidx.camera.view.d_2 listener = new androidx.camera.view.d_2(this, 2);
            ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, listener);
            // Touches on the preview go through CameraTouchListener with the scale detector, which
            // turns two-finger pinches into scale callbacks on the listener.
            previewView.setOnTouchListener(new CameraTouchListener(this, scaleGestureDetector));

            // Listen to take picture button
            captureButton.setOnClickListener(new ClickAction(this, imageCapture));
        } catch (Exception ex) {
            AppHelper.logException("bindPreview", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result is logged under NAV, e.g. OnActivityResult-req:1,res:-1 for request 1
            // with RESULT_OK.
            String tag = "OnActivityResult-req" + ":" + requestCode + "," + "res" + ":" + resultCode;
            AppHelper.writeLog(Log.INFO, tag, getClass().getSimpleName(), "NAV");
            // Only RESULT_OK with request code 1 ends the screen. It returns imageFilePath under
            // captureImage, the key CameraxImagePopUp reads its path from. Any other result keeps
            // the camera screen open.
            if (resultCode == Activity.RESULT_OK) {
                if ((requestCode == 1)) {
                    Intent intent = new Intent();
                    intent.putExtra("captureImage", imageFilePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evdenor.xnappsales.R.layout.activity_camera_xactivity);
        try {
            AppHelper.writeLog(Log.VERBOSE, "onCreate", getClass().getSimpleName(), "NAV");
            previewView = (PreviewView) findViewById(com.evdenor.xnappsales.R.id.preview_view);
            captureButton = (ImageButton) findViewById(com.evdenor.xnappsales.R.id.camera_capture_button);
            // getExtras() is null when the Intent carries no extras; the exception then falls to
            // the outer catch, so the camera provider is never requested.
            imageFilePath = getIntent().getExtras().getString("imageFilePath");
            try {
                AppHelper.writeLog(Log.VERBOSE, "startCamera", getClass().getSimpleName(), "TRACE");

                // The provider arrives through a future; the listener added next runs on the main
                // thread's executor once it completes, so any view work it does happens on the UI
                // thread.
                FutureState cameraProviderFuture = ProcessCameraProvider.b(this);

                // Binds the preview once the camera provider is available
                cameraProviderFuture.addListener(new ActionTask(0, this, cameraProviderFuture), ContextCompat.getMainExecutor(this));
            } catch (Exception ex) {
                AppHelper.logException("startCamera", ex, getClass().getSimpleName());
            }
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, using the simple class name for both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
