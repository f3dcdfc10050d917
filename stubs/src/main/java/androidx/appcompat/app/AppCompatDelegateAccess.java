/*
 * Bridge into appcompat (androidx.appcompat:appcompat, which is on the class path): AppCompatDelegateImpl,
 * its window and checkCloseActionMenu are package-private and no public AppCompatDelegate member reaches
 * them, so the project's action-menu presenter callback (app.data.CustomerData) reaches them through here.
 */
package androidx.appcompat.app;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;

public final class AppCompatDelegateAccess {

    private AppCompatDelegateAccess() {
    }

    /** The delegate must be the AppCompatDelegateImpl that AppCompatDelegate.create returned. */
    public static Window window(Object delegate) {
        return ((AppCompatDelegateImpl) delegate).mWindow;
    }

    public static void checkCloseActionMenu(Object delegate, MenuBuilder menu) {
        ((AppCompatDelegateImpl) delegate).checkCloseActionMenu(menu);
    }
}
