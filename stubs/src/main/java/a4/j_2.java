/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the pie data set: slice space i(), value line settings u/v/w/z/A/B.
 */
package a4;

import java.util.List;


public class j_2 extends f {
    public float sliceSpace;
    public float u = 18f;
    public i_2 v = i_2.INSIDE_SLICE;
    public i_2 w = i_2.INSIDE_SLICE;
    public float z = 75f;
    public float A = 0.3f;
    public float B = 0.4f;

    public j_2(List entries) {
        super(entries);
    }

    /** Space between slices in dp, at most 20. */
    public void i(float space) {
        sliceSpace = h4.i_2.c(Math.min(space, 20f));
    }
}
