// Stand-in for Glide's engine internals (com.bumptech.glide.load.engine, package-private in Glide 4.16):
// the callbacks of a load (a).
package y2;

import java.util.ArrayList;
import java.util.List;

public final class q_2 {
    public final List<p_2> a = new ArrayList<>();
}
