/*
 * Acts as one item click listener for two lists. kind picks the branch and owner is cast to that
 * list's host. Kind 0 looks up the tapped device check item and runs the check that matches its
 * icon resource on DeviceCompatibilityActivity. It then refreshes the menu adapter so changed
 * statuses or titles show. Any other kind opens the SubTask screen for the tapped audit task and
 * passes its definition as the SubTaskDetails extra.
 */
package app.devicereport;
import app.util4.AppHelper;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import app.ui4.AuditTaskFragment;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    // Selects which of the shared item click behaviours this instance performs.
    public final int kind;
    public final Object owner;

    public ItemClickHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                DeviceCompatibilityActivity deviceCompatibilityActivity = (DeviceCompatibilityActivity) this.owner;
                // The position indexes menuItems directly, so the list view must show the items in
                // that same order.
                MenuItem2 menuItem = deviceCompatibilityActivity.menuItems.get(position);
                // The icon resource picks the check, not the title or the position. An icon with
                // no case here runs nothing, yet the adapter is still refreshed below.
                switch (menuItem.iconResId) {
                    case R.drawable.ic_barcode:
                        AppHelper.writeLogWithLevel(1, "ic_barcode ", getClass().getSimpleName(), "NAV");
                        // Unlike the other checks, the barcode scan is not handed the menu item.
                        deviceCompatibilityActivity.startBarcodeScan();
                        break;
                    case R.drawable.mobile_data:
                        AppHelper.writeLogWithLevel(1, "mobile_data ", getClass().getSimpleName(), "NAV");
                        deviceCompatibilityActivity.checkMobileData(menuItem);
                        break;
                    case R.drawable.flash:
                        AppHelper.writeLogWithLevel(1, "falsh ", getClass().getSimpleName(), "NAV");
                        deviceCompatibilityActivity.checkFlashMemory(menuItem);
                        break;
                    case R.drawable.gps:
                        AppHelper.writeLogWithLevel(1, "gps ", getClass().getSimpleName(), "NAV");
                        deviceCompatibilityActivity.startGps(menuItem);
                        break;
                    case R.drawable.map:
                        AppHelper.writeLogWithLevel(1, "map ", getClass().getSimpleName(), "NAV");
                        deviceCompatibilityActivity.checkMap(menuItem);
                        break;
                    case R.drawable.ram:
                        AppHelper.writeLogWithLevel(1, "ram ", getClass().getSimpleName(), "NAV");
                        deviceCompatibilityActivity.checkRamSize(menuItem);
                        break;
                    case R.drawable.server_connection:
                        AppHelper.writeLogWithLevel(1, "server_connection ", getClass().getSimpleName(), "NAV");
                        deviceCompatibilityActivity.checkServerConnection(menuItem);
                        break;
                    case R.drawable.wifi:
                        AppHelper.writeLogWithLevel(1, "wifi ", getClass().getSimpleName(), "NAV");
                        deviceCompatibilityActivity.checkWifi(menuItem);
                        break;
                    case R.drawable.ic_android_os:
                        AppHelper.writeLogWithLevel(1, "Android OD ", getClass().getSimpleName(), "NAV");
                        // A DeviceReportTask is built here only to call fillAndroidVersion with
                        // the running SDK level and the item. execute is never called on it in
                        // this branch.
                        new DeviceReportTask(deviceCompatibilityActivity, deviceCompatibilityActivity.menuItems).fillAndroidVersion(Build.VERSION.SDK_INT, menuItem);
                        break;
                }
                // This runs after every case, unmatched icons included, so the list redraws from
                // the items' current state.
                deviceCompatibilityActivity.menuAdapter.notifyDataSetChanged();
                return;
            default:
                // The position indexes the static auditTasks list, which must be in the same order
                // as the rows shown.
                SubTaskDefinition subTaskDefinition = (SubTaskDefinition) AuditTaskFragment.auditTasks.get(position);
                AuditTaskFragment auditTaskFragment = (AuditTaskFragment) this.owner;
                // The definition travels as an Intent extra, so SubTaskDefinition must be a type
                // that one of the putExtra overloads accepts.
                Intent intent = new Intent(auditTaskFragment.getContext(), SubTask.class);
                intent.putExtra("SubTaskDetails", subTaskDefinition);
                // The screen is started through CommonMethods with the fragment's host activity
                // and request code 1, rather than from the fragment itself.
                CommonMethods.startPendingIntent(auditTaskFragment.getActivity(), intent, 1);
                return;
        }
    }
}
