package app.devicereport;
import app.util4.AppHelper;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui4.NewlyAddedCustomerFragment;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;

/**
 * One listener shared by several screens. kind picks the behaviour, and o must be the type that
 * branch casts to, or onClick throws ClassCastException.
 */
public final class ButtonClickHandler implements View.OnClickListener {

    // Selects which of the shared click behaviours this instance performs.
    public final int kind;
    public final Object o;

    public ButtonClickHandler(Object o, int kind) {
        this.kind =kind;
        this.o = o;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DeviceCompatibilityActivity deviceCompatibilityActivity = (DeviceCompatibilityActivity) this.o;
                // The done button doubles as a start button. Results are judged only while its
                // text matches Msg_done, ignoring case; any other text starts the automatic check
                // instead.
                if (deviceCompatibilityActivity.doneButton.getText().toString().equalsIgnoreCase(deviceCompatibilityActivity.getResources().getString(R.string.Msg_done))) {
                    // This stays true for an empty item list, so having no items shows the
                    // congratulations layout.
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
                    // The report runs whether every check passed or not.
                    new DeviceReportTask(deviceCompatibilityActivity, deviceCompatibilityActivity.menuItems).execute(new Void[0]);
                    AppHelper.writeLogWithLevel(1, "btnDone-onclick ", getClass().getSimpleName(), "NAV");
                    return;
                }
                AppHelper.writeLogWithLevel(1, "btnDone-onclick-autoCheck ", getClass().getSimpleName(), "NAV");
                deviceCompatibilityActivity.runAutoCheck();
                return;
            case 1:
                ActionBarDrawerToggle toggle = (ActionBarDrawerToggle) this.o;
                if (toggle.e) {
                    // 8388611 is the start gravity of the drawer
                    int drawerLockMode = toggle.b.h(8388611);
                    View drawer = toggle.b.e(8388611);
                    // A missing start drawer counts as not matching, so the flow falls through to
                    // the mode 1 test.
                    if ((drawer != null ? DrawerLayout.o(drawer) : false) && drawerLockMode != 2) {
                        toggle.b.b();
                        return;
                    } else if (drawerLockMode != 1) {
                        toggle.b.q();
                        return;
                    } else {
                        return;
                    }
                } else if (toggle.h != null) {
                    toggle.h.onClick(view);
                    return;
                } else {
                    return;
                }
            // Any kind other than 0 or 1 lands here, and the fragment's listener must be a
            // CustomerSelectionV2.
            default:
                ((CustomerSelectionV2) ((NewlyAddedCustomerFragment) this.o).listener).addNewCustomer2();
                return;
        }
    }
}
