/*
 * Passes a chart to its superclass constructor and keeps an enabled flag fixed at construction
 * plus a mutable strength. drain is synchronized on the instance and returns normally only when
 * the listener list is empty; a null first entry raises NullPointerException and any other entry
 * raises ClassCastException.
 */
package app.transform;

import androidx.appcompat.app.e0_2;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.draw.AbstractChart;

public final class Filter extends e0_2 {
    public final boolean enabled;
    public float strength;
    public final ArrayList listeners = new ArrayList();

    public Filter(final AbstractChart chart, final boolean enabled, final float strength) {
        super(chart);
        this.enabled = enabled;
        this.strength = strength;
    }

    public final synchronized void drain() {
        final Iterator iterator = this.listeners.iterator();
        if (!iterator.hasNext()) {
            return;
        }
        // Any registered listener is rejected.
        if (iterator.next() == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}
