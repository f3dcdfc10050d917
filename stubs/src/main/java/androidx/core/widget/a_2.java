// Stand-in for the scroller of androidx.core's list auto-scroll helper (kept private in AutoScrollHelper,
// with no public counterpart): only what app.ui2.TaskRunnable3 kind 1 uses for one auto-scroll step.
package androidx.core.widget;

/**
 * Speed ramp of one auto-scroll. e: start time, f: time of the last step, g: stop time (-1 while
 * running), h: value when stopped, i: ramp-down time in ms, d: target speed in pixels per ms.
 */
public final class a_2 {
    public long e;
    public long f;
    public long g = -1L;
    public float h;
    public int i = 500;
    public float d;

    /** Speed factor in [0, 1] at time now: rises over the first ramp after e, falls from h over i ms after g. */
    public float a(long now) {
        if (now < e) {
            return 0.0F;
        }
        if (g < 0L || now < g) {
            return Math.min(1.0F, (now - e) / (float) i);
        }
        return h * Math.max(0.0F, 1.0F - (now - g) / (float) i);
    }
}
