/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the legend: alignments h/g, orientation i, direction j, spacing n/o, offset c, wrapping v, form.
 */
package z3;

import app.chart2.LegendForm;

public class k_2 {
    public boolean enabled = true;
    public j_2 h = j_2.BOTTOM;
    public h_2 g = h_2.LEFT;
    public i_2 i = i_2.HORIZONTAL;
    public f j = f.LEFT_TO_RIGHT;
    public float n = 6f;
    public float o = 0f;
    public float c = 5f;
    public boolean v = false;
    public LegendForm form = LegendForm.SQUARE;
    public float textSize = h4.i_2.c(10f);

    /** Sets the legend text size in dp. */
    public void a(float size) {
        textSize = h4.i_2.c(size);
    }
}
