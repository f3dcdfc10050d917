/*
 * Handles touches on the camera preview. Every event goes to the scale detector first, so pinch
 * gestures keep working, and a touch-down also builds a metering action at the touch coordinates.
 * Returning true consumes the events, so the view keeps receiving the rest of each gesture.
 */
package ui2;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evdenor.xnapppresales.CameraXActivity;

import java.util.concurrent.TimeUnit;

import v.e1_2;
import v.w_2;

public final class CameraTouchListener implements View.OnTouchListener {
    public final CameraXActivity activity;
    public final ScaleGestureDetector scaleDetector;

    public CameraTouchListener(CameraXActivity cameraXActivity, ScaleGestureDetector scaleGestureDetector) {
        this.activity = cameraXActivity;
        this.scaleDetector = scaleGestureDetector;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        // Each touch-down starts metering at the touched point.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            CameraXActivity cameraXActivity = this.activity;
            e1_2 point = cameraXActivity.previewView.getMeteringPointFactory().a(motionEvent.getX(), motionEvent.getY(), 0.15f);
            w_2 builder = new w_2(point);
            // Five seconds is converted to milliseconds, giving 5000, before the action is rebuilt
            // and passed to the activity's camera control.
            builder.a = TimeUnit.SECONDS.toMillis(5);
            cameraXActivity.cameraControl.j(new w_2(builder));
        }
        return true;
    }
}
