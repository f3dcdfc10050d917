// Stand-in for an emoji2 internal (the glyph checker that measures emoji with a Paint): emoji2 is not served
// on Maven Central. a is the Paint the text is measured with; b one StringBuilder per thread.
package androidx.emoji2.text;

import android.text.TextPaint;

public class d_2 {
    public static final ThreadLocal b = new ThreadLocal();
    public final TextPaint a = new TextPaint();

    public d_2() {
        a.setTextSize(10);
    }
}
