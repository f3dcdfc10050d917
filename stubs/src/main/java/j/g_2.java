// Stand-in for appcompat's SupportActionModeWrapper with its fields readable (they are package-private
// in the served appcompat): a is the context, b the wrapped support action mode.
package j;

import android.content.Context;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportActionModeWrapper;

public class g_2 extends SupportActionModeWrapper {
    public final Context a;
    public final ActionMode b;

    public g_2(Context context, ActionMode mode) {
        super(context, mode);
        this.a = context;
        this.b = mode;
    }
}
