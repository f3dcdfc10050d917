// Stand-in for a minified androidx.core internal (the result of a font request; private in the served library):
// a, the typeface loaded (null on failure); b, the result code (0 when loaded).
package q0;

import android.graphics.Typeface;

public final class e_2 {
    public final Typeface a;
    public final int b;

    public e_2(Typeface typeface, int resultCode) {
        this.a = typeface;
        this.b = resultCode;
    }
}
