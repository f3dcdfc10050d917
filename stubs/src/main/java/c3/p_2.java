// Stand-in for a minified Glide internal: the media-store/file loader a factory builds from a context; kind
// says which of the factory's sources it loads (0, 1 or 2 as each factory passes).
package c3;

import android.content.Context;

public class p_2 implements t {
    public final Context context;
    public final int kind;

    public p_2(Context context, int kind) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.kind = kind;
    }
}
