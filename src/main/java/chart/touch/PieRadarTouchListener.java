/*
 * Handles touches on a PieRadarChartBase. Down stores the touch point and the offset from the
 * rotation angle. Moves past an 8 dp slop enter mode 6, where setRotationAngle follows the finger.
 * Up derives a signed velocity from recent angle samples and lets parents intercept again. Down
 * resets the samples and offset and up resets touchMode, so one gesture's state never reaches the
 * next.
 */
package chart.touch;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.m0_2;

import app.chart.util.ChartUtils;
import app.chart.util.PointFSimple;

import chart.highlight.Highlight;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieRadarChartBase;

import java.util.ArrayList;

/**
 * Touch listener for pie and radar charts.
 */
public final class PieRadarTouchListener extends ChartTouchListener {

  /**
   * Holds the VelocitySample entries of one gesture, cleared on down and trimmed to about the last
   * second.
   */
  public ArrayList velocitySamples = new ArrayList();
  public long lastAnimationTime;

  public float decelerationVelocity;

  public float startAngleOffset; // Offset between the touched angle and the rotation angle at touch down.
  public PointFSimple touchPoint = PointFSimple.obtain(0f, 0f);

  public PieRadarTouchListener(Chart chart) {
    super(chart);
  }

  @Override
  public void onLongPress(MotionEvent event) {
    ChartGesture lastPerformedGesture = ChartGesture.NONE;
    ((PieRadarChartBase) chart).getOnChartGestureListener();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (gestureDetector.onTouchEvent(event)) return true;

    final PieRadarChartBase rc = (PieRadarChartBase) chart;
    if (!rc.H) return true;

    float x = event.getX();
    float y = event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN -> {
        rc.getOnChartGestureListener();
        decelerationVelocity = 0.f;
        velocitySamples.clear();
        if (rc.d) recordVelocitySample(x, y);
        // If rc.i gives 100 and the raw rotation is 30, the offset is 70. A later rc.i of 130 then
        // sets the rotation to 60, a turn equal to the finger's change.
        startAngleOffset = rc.i(x, y) - rc.getRawRotationAngle();

        touchPoint.x = x;
        touchPoint.y = y;
      }
      case MotionEvent.ACTION_MOVE -> {
        if (rc.d) recordVelocitySample(x, y);

        // Touch mode 0 means no gesture yet, 6 means rotating.
        if (touchMode == 0 && (float) Math.sqrt((y - touchPoint.y) * (y - touchPoint.y) + (x - touchPoint.x) * (x - touchPoint.x)) > ChartUtils.convertDpToPixel(8f)) {

          var lastPerformedGesture = ChartGesture.NONE;
          // The first move past the slop only switches mode; later moves rotate. For example,
          // moving 6 px right and 8 px down is 10 px, which is compared against 8 dp converted to
          // pixels.
          this.touchMode = 6;

          // Keep parent views from intercepting the rotation drag.
          var parent = rc.getParent();
          if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
          }
        } else if (this.touchMode == 6) {
          rc.setRotationAngle(rc.i(x, y) - startAngleOffset);
          rc.invalidate();
        }

        rc.getOnChartGestureListener();
      }
      case MotionEvent.ACTION_UP -> {
        if (rc.d) {
          decelerationVelocity = 0.f;
          recordVelocitySample(x, y);

          float angularVelocity = 0.f;

          if (!velocitySamples.isEmpty()) {
            var first = (VelocitySample) velocitySamples.get(0);
            var last = (VelocitySample) m0_2.l(1, velocitySamples);
            var beforeLast = first;
            // Scans back from the newest sample to the latest one whose angle differs from last.
            // If every angle matches, the scan ends on the first sample.
            for (int i = velocitySamples.size() - 1; i >= 0; i--) {
              beforeLast = (VelocitySample) velocitySamples.get(i);
              if (beforeLast.angle != last.angle) break;
            }

            float timeDelta = (last.time - first.time) / 1000.f;
            // A zero time span becomes 0.1 s so the division below cannot divide by zero.
            if (timeDelta == 0) timeDelta = 0.1f;

            boolean clockwise = last.angle >= beforeLast.angle;
            // A jump over 270 counts as a wrap. With last at 5 and beforeLast at 355, 5 >= 355 is
            // false, but the gap of 350 flips the flag to clockwise.
            if (Math.abs(last.angle - beforeLast.angle) > 270.0) clockwise = !clockwise;

            if (last.angle - first.angle > 180.0) // Handle the wrap-around between an angle of 0 and 359.
              first.angle += 360.0;
            else if (first.angle - last.angle > 180.0) last.angle += 360.0;
            // With first at 350 and last at 10 over 0.4 s, last becomes 370, giving 20 / 0.4 = 50
            // per second.
            angularVelocity = Math.abs((last.angle - first.angle) / timeDelta);
            if (!clockwise) angularVelocity = -angularVelocity;
          }

          decelerationVelocity = angularVelocity;

          if (decelerationVelocity != 0.f) {
            lastAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            DisplayMetrics displayMetrics = ChartUtils.displayMetrics;
            rc.postInvalidateOnAnimation(); // Continue the animation.
          }
        }

        // Re-enable touch events on the parent view.
        var parent = rc.getParent();
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(false);
        }

        touchMode = 0;

        rc.getOnChartGestureListener();
      }
    }

    return true;
  }

  /**
   * Records the chart angle at the given touch point together with the current time.
   */
  public void recordVelocitySample(float x, float y) {
    final long currentTime = AnimationUtils.currentAnimationTimeMillis();

    // Take a sample.
    float angle = ((PieRadarChartBase) chart).i(x, y);
    var sample = new VelocitySample();
    sample.time = currentTime;
    sample.angle = angle;
    velocitySamples.add(sample);

    // Remove samples older than 1 second, keeping >= 2 samples.
    int i = velocitySamples.size();
    // Samples are removed only while more than two remain. At time 1300, with samples at 0, 500,
    // 1200 and 1300, only the sample at 0 is dropped.
    while (i - 2 > 0 && currentTime - ((VelocitySample) velocitySamples.get(0)).time > 1000) {
      velocitySamples.remove(0);
      --i;
    }
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    var lastPerformedGesture = ChartGesture.NONE;
    PieRadarChartBase rc = (PieRadarChartBase) chart;
    rc.getOnChartGestureListener();
    if (!rc.c) return false;
    Highlight h = rc.c(e.getX(), e.getY());
    // When h is null, or h.a(lastHighlighted) holds, chart.d(null) runs and lastHighlighted is
    // forgotten. Otherwise h is passed on and kept for the next tap's comparison.
    if (h == null || h.a(lastHighlighted)) {
      chart.d(null);
      lastHighlighted = null;
    } else {
      chart.d(h);
      lastHighlighted = h;
    }
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    return true;
  }

}
