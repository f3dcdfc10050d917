/*
 * Forwards every navigation selection to a NavItemClickListener built around this listener, and
 * always returns true so the tapped item is shown as selected.
 */
package app.ui2;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final VelmetixBaseActivity activity;

    public NavigationListener(VelmetixBaseActivity velmetixBaseActivity) {
        this.activity = velmetixBaseActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        new NavItemClickListener(this).onMenuItemClick(menuItem);
        return true;
    }
}
