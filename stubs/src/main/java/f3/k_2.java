// Stand-in for Glide's end-of-header signal (kept package-private inside DefaultImageHeaderParser, with no
// public counterpart in Glide 4.16): thrown by app.ui2.ImageStreamParser when the stream ends.
package f3;

import java.io.IOException;

public final class k_2 extends IOException {
    public k_2() {
        super("Unexpectedly reached end of a file");
    }
}
