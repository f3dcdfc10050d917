/*
 * Bridge into appcompat (androidx.appcompat:appcompat, which is on the class path): ListMenuPresenter keeps
 * its menu and inflater package-private and no public member reaches them, so the project's menu adapter
 * (app.ui2.ExpandableMenuAdapter) reaches them through here.
 */
package androidx.appcompat.view.menu;

import android.view.LayoutInflater;

public final class ListMenuPresenterAccess {

    private ListMenuPresenterAccess() {
    }

    public static MenuBuilder menu(ListMenuPresenter presenter) {
        return presenter.mMenu;
    }

    public static LayoutInflater inflater(ListMenuPresenter presenter) {
        return presenter.mInflater;
    }
}
