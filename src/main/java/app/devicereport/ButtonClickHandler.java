/*
 * Routes clicks from several screens through one OnClickListener. kind picks the branch, and
 * target is cast to that branch's type only when a click arrives. Kind 0 drives the device check
 * screen's done button: it either runs the automatic checks or, once the button shows the done
 * text, reports the results and starts DeviceReportTask. Kind 1 opens or closes the start drawer
 * from a toolbar button. Any other kind asks a customer fragment's listener to add a customer.
 */
package app.devicereport;
import app.util4.AppHelper;

import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui4.NewlyAddedCustomerFragment;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;

/**
 * One listener shared by several screens. kind picks the behaviour, and target must be the type that
 * branch casts to, or onClick throws ClassCastException.
 */
public final class ButtonClickHandler implements View.OnClickListener {

    // Selects which of the shared click behaviours this instance performs.
    public final int kind;
    public final Object target;

    public ButtonClickHandler(Object target, int kind) {
        this.kind =kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DeviceCompatibilityActivity deviceCompatibilityActivity = (DeviceCompatibilityActivity) this.target;
                // The button's label picks the mode. A label that matches Msg_done, ignoring case,
                // means the checks are finished and get reported. Any other label means the
                // automatic check still has to run.
                if (deviceCompatibilityActivity.doneButton.getText().toString().equalsIgnoreCase(deviceCompatibilityActivity.getResources().getString(R.string.Msg_done))) {
                    // This starts true and is cleared by any item that has not passed. An empty
                    // menuItems list therefore counts as all passed and shows the congrats dialog.
                    boolean allMenuItemchecked = true;
                    for (MenuItem2 menuItem : deviceCompatibilityActivity.menuItems) {
                        if (!menuItem.passed) {
                            allMenuItemchecked = false;
                        }
                    }

                    if (allMenuItemchecked) {

                        DeviceCompatibilityActivity.showToast(deviceCompatibilityActivity, R.layout.congrats_dialog);
                    } else {
                        DeviceCompatibilityActivity.showToast(deviceCompatibilityActivity, R.layout.oops_dialog);
                    }
                    // The report task starts whichever dialog was shown, and it gets the same
                    // menuItems list the loop just read.
                    new DeviceReportTask(deviceCompatibilityActivity, deviceCompatibilityActivity.menuItems).execute(new Void[0]);
                    AppHelper.writeLogWithLevel(1, "btnDone-onclick ", getClass().getSimpleName(), "NAV");
                    return;
                }
                AppHelper.writeLogWithLevel(1, "btnDone-onclick-autoCheck ", getClass().getSimpleName(), "NAV");
                deviceCompatibilityActivity.runAutoCheck();
                return;
            case 1:
                ActionBarDrawerToggle toggle = (ActionBarDrawerToggle) this.target;
                // With the drawer indicator on, the click toggles the drawer itself. Otherwise it
                // goes to the toolbar navigation listener if one is set, and is dropped if not.
                if (toggle.isDrawerIndicatorEnabled()) {
                    // The toggle's drawer layout is the one that holds the clicked toolbar button.
                    ViewParent parent = view.getParent();
                    // Climbs from the clicked view until a DrawerLayout is found or the hierarchy
                    // runs out.
                    while (parent != null && !(parent instanceof DrawerLayout)) {
                        parent = parent.getParent();
                    }
                    DrawerLayout drawerLayout = (DrawerLayout) parent;
                    // 8388611 is the start gravity of the drawer
                    int drawerLockMode = drawerLayout.getDrawerLockMode(8388611);
                    // A missing start drawer counts as not visible, so the flow falls through to
                    // the mode 1 test.
                    if (drawerLayout.isDrawerVisible(8388611) && drawerLockMode != 2) {
                        // A visible drawer closes unless lock mode 2 is set. For example, a
                        // visible drawer with mode 0 closes here.
                        drawerLayout.closeDrawer(8388611);
                        return;
                    } else if (drawerLockMode != 1) {
                        // The drawer opens unless the lock mode is 1. With mode 1 and a hidden
                        // drawer the click does nothing.
                        drawerLayout.openDrawer(8388611);
                        return;
                    } else {
                        return;
                    }
                } else if (toggle.getToolbarNavigationClickListener() != null) {
                    toggle.getToolbarNavigationClickListener().onClick(view);
                    return;
                } else {
                    return;
                }
            // Any kind other than 0 or 1 lands here. target must be a NewlyAddedCustomerFragment
            // whose listener is a CustomerSelectionV2.
            default:
                ((CustomerSelectionV2) ((NewlyAddedCustomerFragment) this.target).listener).addNewCustomer2();
                return;
        }
    }
}
