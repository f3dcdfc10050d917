// Stand-in for appcompat's ToolbarActionBar (a minified internal with no public counterpart in the
// served appcompat): e is the decor toolbar the action bar drives.
package androidx.appcompat.app;

import androidx.appcompat.widget.DecorToolbar;

public class x0_2 {
    public DecorToolbar e;
}
