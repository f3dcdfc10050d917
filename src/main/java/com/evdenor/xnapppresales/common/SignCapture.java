/*
 * Records touch positions as a signature and redraws them as strokes on a white background.
 * onTouchEvent appends each down, move and up position to points, tagged with its action code, and
 * invalidates the view. onDraw walks the list and joins a point to the next with a line only when
 * the next is a move point. getSignPointCount lets callers check whether anything has been drawn.
 */
package com.evdenor.xnapppresales.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.util4.ScaledPoint;

// Custom view to capture signature using touch events on Canvas
public class SignCapture extends View {
    /**
     * Holds ScaledPoint entries in touch order, and their scale field is the action code: 0 for
     * down, 2 for move, 1 for up. After construction the list only grows, since nothing in this
     * class clears it.
     */
    public ArrayList points = null;
    public Paint paint = null;
    
    public SignCapture(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.points = new ArrayList();
        (this.paint = new Paint()).setColor(-16777216);
        // The 7-pixel stroke width applies to both lines and single dots.
        this.paint.setStrokeWidth(7.0f);
        this.points.clear();
    }
    
    public int getSignPointCount() {
        return this.points.size();
    }
    
    @Override
    public final void onDraw(final Canvas canvas) {
        // Fills the canvas white first, so each redraw starts from a blank sheet before the
        // strokes are painted.
        canvas.drawRGB(255, 255, 255);
        for (int i = 0; i < this.points.size(); ++i) {
            final ScaledPoint pt = (ScaledPoint) this.points.get(i);
            // Down and move points start segments. For down A, move B, move C, up D, the lines A–B
            // and B–C are drawn, C gets a dot because D is an up point, and D itself is not drawn.
            // A new stroke begins with a down point, so one stroke's last point is not joined to
            // the next stroke.
            if (pt.scale == 0) {
                if (i < this.points.size() - 1) {
                    final ScaledPoint pt2 = (ScaledPoint) this.points.get(i + 1);
                    if (pt2.scale == 2) {
                        canvas.drawLine((float)pt.point.x, (float)pt.point.y, (float)pt2.point.x, (float)pt2.point.y, this.paint);
                    }
                    else {
                        canvas.drawPoint((float)pt.point.x, (float)pt.point.y, this.paint);
                    }
                }
                else {
                    canvas.drawPoint((float)pt.point.x, (float)pt.point.y, this.paint);
                }
            }
            if (pt.scale == 2) {
                if (i < this.points.size() - 1) {
                    final ScaledPoint pt2 = (ScaledPoint) this.points.get(i + 1);
                    if (pt2.scale == 2) {
                        canvas.drawLine((float)pt.point.x, (float)pt.point.y, (float)pt2.point.x, (float)pt2.point.y, this.paint);
                    }
                    else {
                        canvas.drawPoint((float)pt.point.x, (float)pt.point.y, this.paint);
                    }
                }
                else {
                    canvas.drawPoint((float)pt.point.x, (float)pt.point.y, this.paint);
                }
            }
        }
        super.onDraw(canvas);
    }
    
    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    public final boolean onTouchEvent(final MotionEvent motionevent) {
        // Only down, move and up are recorded. Other actions, such as cancel or additional
        // pointers, fall to default and add nothing, but still trigger a redraw.
        switch (motionevent.getActionMasked()) {
            default: {
                break;
            }
            case 0: {
                this.points.add(new ScaledPoint(new Point((int)motionevent.getX(), (int)motionevent.getY()), 0));
                break;
            }
            case 2: {
                this.points.add(new ScaledPoint(new Point((int)motionevent.getX(), (int)motionevent.getY()), 2));
                break;
            }
            case 1: {
                this.points.add(new ScaledPoint(new Point((int)motionevent.getX(), (int) motionevent.getY()), 1));
                break;
            }
        }
        this.invalidate();
        // Returning true keeps the gesture's later move and up events coming to this view.
        return true;
    }
}
