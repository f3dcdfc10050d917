/*
 * Pans a chart by the distance between two screen points. For an XyChart it moves each scale's x
 * and y bounds in data units, and only on the axes the adapter allows; for any other chart it
 * casts to ChartRenderer and shifts its integer center by the screen delta. After panning, it
 * checks the observer list under the instance lock, and an empty list is the only case that
 * returns normally. A chart that is neither type fails with ClassCastException before any observer
 * check.
 */
package app.transform;

import androidx.appcompat.app.e0_2;

import java.util.ArrayList;
import java.util.Iterator;

import chart.Chart;
import chart.ChartRenderer;
import chart.XyChart;

import render.AssetListAdapter;

public final class Translator extends e0_2 {
    public final ArrayList observers = new ArrayList();

    public Translator(final Chart chart) {
        super(chart);
    }

    public final void translate(final float oldX, final float oldY, final float newX, final float newY) {
        final Chart chart = (Chart)this.a;
        if (chart instanceof XyChart) {
            // Each scale index i selects its own bounds in the adapter's parallel xMin, xMax, yMin
            // and yMax arrays.
            final int scaleCount = ((AssetListAdapter)this.b).scaleCount;
            for (int i = 0; i < scaleCount; ++i) {
                final XyChart xyChart = (XyChart)chart;
                // The bounds are read from the adapter before computeRange and e run for this
                // scale, and the new bounds are offsets of this array.
                final double[] range = { ((AssetListAdapter)this.b).xMin[i], ((AssetListAdapter)this.b).xMax[i], ((AssetListAdapter)this.b).yMin[i], ((AssetListAdapter)this.b).yMax[i] };
                xyChart.computeRange(i);
                this.e(range, i);
                final double[] realOld = xyChart.toRealPoint(oldX, oldY, i);
                final double[] realNew = xyChart.toRealPoint(newX, newY, i);
                // Old minus new, so the data value under the starting point ends up under the end
                // point; for example, real x 4 moving to 5 gives deltaX -1, and x bounds 0..10
                // become -1..9.
                double deltaX = realOld[0] - realNew[0];
                double deltaY = realOld[1] - realNew[1];
                final double ratio = Math.abs(range[1] - range[0]) / Math.abs(range[3] - range[2]);
                // In vertical orientation the deltas swap axes, scaled by the range ratio.
                if (Chart.isVertical((AssetListAdapter)this.b)) {
                    // Example: x bounds 0..10 and y bounds 0..5 give a ratio of 2, so deltas (1,
                    // 0.5) become (-1, 0.5).
                    final double swapped = -deltaY * ratio;
                    deltaY = deltaX / ratio;
                    deltaX = swapped;
                }
                // With panning disabled on an axis, that axis keeps its bounds even though its
                // delta was computed.
                if (((AssetListAdapter)this.b).panXEnabled) {
                    ((AssetListAdapter)this.b).setXMin(range[0] + deltaX, i);
                    ((AssetListAdapter)this.b).setXMax(range[1] + deltaX, i);
                }
                if (((AssetListAdapter)this.b).panYEnabled) {
                    ((AssetListAdapter)this.b).setYMin(range[2] + deltaY, i);
                    ((AssetListAdapter)this.b).setYMax(range[3] + deltaY, i);
                }
            }
        }
        else {
            final ChartRenderer chartRenderer = (ChartRenderer)chart;
            // The screen delta is truncated toward zero per call, so a move from 10.7 to 12.2
            // shifts the center by 1, not 1.5.
            chartRenderer.centerX += (int)(newX - oldX);
            chartRenderer.centerY += (int)(newY - oldY);
        }
        // Only the observer check holds the lock; the bound or center updates above run
        // unsynchronized.
        synchronized (this) {
            final Iterator iterator = this.observers.iterator();
            if (iterator.hasNext()) {
                // Any registered observer is rejected.
                if (iterator.next() == null) {
                    throw null;
                }
                throw new ClassCastException();
            }
        }
    }
}
