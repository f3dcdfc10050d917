// Stand-in for appcompat's alert-dialog controller, merged into a shrunk class (its fields and the
// scroll-indicator helper are not public API): only what ViewClickListener4 (button clicks) and
// MultiTaskRunnable3 (scroll indicators) use. o/s/w are the positive/negative/neutral buttons and
// q/u/y the messages they send; P is the dialog's handler and b the dialog; g is the content view
// whose scroll position decides which indicators show.
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class k_2 {
    public final DialogInterface b;
    public final Handler P;
    public View g;
    public View o;
    public Message q;
    public View s;
    public Message u;
    public View w;
    public Message y;
    /** The dialog's list view, whose scroll position decides the indicators for a list dialog. */
    public View A;

    public k_2(DialogInterface dialog, Handler handler) {
        this.b = dialog;
        this.P = handler;
    }

    /** Shows the up indicator while content can scroll up, and the down one while it can scroll down. */
    public static void b(View content, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(content.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility(content.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
