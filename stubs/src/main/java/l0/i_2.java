// Stand-in for an androidx.core internal (PaintCompat's per-thread pair of Rects for glyph bounds): the field
// is private in the served library. a holds one androidx.core.util.Pair of Rects per thread.
package l0;

public final class i_2 {
    public static final ThreadLocal a = new ThreadLocal();

    private i_2() {
    }
}
