// Stand-in for appcompat's AppCompatDelegateImpl.PanelFeatureState (a minified internal with no public
// counterpart in the served appcompat): a is the panel's feature id, h the menu it shows.
package androidx.appcompat.app;

import androidx.appcompat.view.menu.MenuBuilder;

public class h0_2 {
    public int a;
    public MenuBuilder h;
}
