/*
 * Runs a fixed series of device checks and shows each outcome in a list: RAM, free internal
 * storage, GPS, Wi-Fi, mobile data, server connection, barcode scanning, maps and Android version.
 * addMenuItems fills the shared menuItems list with every status at -1, and runAutoCheck walks
 * that list in order. It runs each untested check until one must wait for the user, a settings
 * screen, the scanner or MapsActivity. onActivityResult, onDialogAction and onDialogDismiss write
 * the outcome back into menuItems by fixed index and call runAutoCheck again, so the series
 * resumes. Once no item is left at -1, the button text switches from start to done.
 */
package com.evdenor.xnapppresales.xnappdevicecheck;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.print.DrawableHelper;

import app.devicereport.ButtonClickHandler;
import app.devicereport.ItemClickHandler;
import app.devicereport.DialogClickHandler;
import app.devicereport.DeviceReportTask;
import app.devicereport.FindLocation;
import app.devicereport.MenuItem2;

import app.checks.CheckHolder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import androidx.core.content.PermissionChecker;

import app.ui2.CapQuotaListAdapter;

import graphics.TintUtils;

import java.util.ArrayList;

import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppHelper;

public class DeviceCompatibilityActivity extends VelmetixBaseActivity {
    /**
     * Holds the developer-options warning built in startGps; onResume shows it again while
     * developer options stay enabled and dismisses it once they are off.
     */
    public AlertDialog alertDialog;
    /**
     * Request code passed with the location permission request made by checkMap.
     */
    public final int locationPermissionRequestCode = 1;
    public ListView menuList;
    public ProgressDialog progressDialog;
    public Button doneButton;
    public CapQuotaListAdapter menuAdapter;
    public String lastText = "";
    public FrameLayout buttonFrame;
    /**
     * Item whose check waits on the turn-on-location dialog: startGps stores the GPS item and
     * checkMap stores the map item, and the dialog callbacks update whichever one was stored last.
     */
    public MenuItem2 pendingItem;
    /**
     * Last active network read by isWifiAvailable or isMobileDataAvailable; each call overwrites
     * it.
     */
    public NetworkInfo networkInfo;

    /**
     * Codes passed to showAlertDialog and matched again in onDialogAction and onDialogDismiss to
     * tell which question the user answered.
     */
    public final int barcodeRequestCode = 1;
    /**
     * Location-off dialog raised by startGps for the GPS item.
     */
    public final int gpsRequestCode = 2;
    /**
     * Location-off dialog raised by checkMap for the map item; on Yes the map item is reset to
     * untested so it runs again.
     */
    public final int gpsSettingsRequestCode = 3;

    public static final Handler uiHandler = new Handler();

    /**
     * Shows a long toast whose view is inflated from layout_id, placed at the bottom with offsets
     * of 10 horizontally and 70 vertically.
     */
    public static void showToast(DeviceCompatibilityActivity activity, int layout_id) {
        AppHelper.writeLogWithLevel(1, "showToast", activity.getClass().getSimpleName(), "NAV");
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater
                .inflate(layout_id, (ViewGroup) activity.findViewById(R.id.lint));
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 10, 70);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shared by the adapter and every check. addMenuItems fixes the positions: 0 RAM, 1 flash, 2
     * GPS, 3 Wi-Fi, 4 mobile data, 5 server, 6 barcode, 7 maps, 8 Android version.
     * onActivityResult and the dialog callbacks read and replace items by these indices, so
     * reordering addMenuItems changes which item they touch.
     */
    public final ArrayList<MenuItem2> menuItems = new ArrayList<>();

    public final void addMenuItems() {
        // Clearing first stops a second call from appending duplicates, and it keeps the same list
        // object the adapter was given.
        menuItems.clear();

        // Status -1 means untested, 0 failed or declined, and 1 passed; runAutoCheck uses
        // checkType, not position, to pick the check for each item.
        MenuItem2 item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_Ram);
        item.iconResId = R.drawable.ram;
        item.message = getString(R.string.Msg_MapRam);
        item.status = -1;
        item.passed = false;
        item.checkType = 7;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_FlashMemory);
        item.iconResId = R.drawable.flash;
        item.message = getString(R.string.Msg_MapMemory);
        item.status = -1;
        item.passed = false;
        item.checkType = 8;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_GPS);
        item.iconResId = R.drawable.gps;
        item.message = getString(R.string.Msg_Gps_NotTested);
        item.status = -1;
        item.passed = false;
        item.checkType = 1;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_WIFI);
        item.iconResId = R.drawable.wifi;
        item.message = getString(R.string.Msg_wifi_NotTested);
        item.status = -1;
        item.passed = false;
        item.checkType = 2;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_MobileData);
        item.iconResId = R.drawable.mobile_data;
        item.message = getString(R.string.Msg_mobile_NotTested);
        item.status = -1;
        item.passed = false;
        item.checkType = 3;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_Server_Connection);
        item.iconResId = R.drawable.server_connection;
        item.message = getString(R.string.Msg_server_NotTested);
        item.status = -1;
        item.passed = false;
        item.checkType = 4;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.barCodeModuleName).toUpperCase();
        item.iconResId = R.drawable.ic_barcode;
        item.message = getString(R.string.Msg_barcode_NotTested);
        item.status = -1;
        item.passed = false;
        item.checkType = 5;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_Maps);
        item.iconResId = R.drawable.map;
        item.message = getString(R.string.Msg_map_NotTested);
        item.status = -1;
        item.passed = false;
        item.checkType = 6;
        menuItems.add(item);

        item = new MenuItem2();
        item.title = getResources().getString(R.string.LblText_Android_version);
        item.iconResId = R.drawable.ic_android_os;
        item.message = getString(R.string.Msg_AndroidosVersion);
        item.status = -1;
        item.passed = false;
        item.checkType = 9;
        menuItems.add(item);

        AppHelper.writeLogWithLevel(1, "addMenuList ", this.getClass().getSimpleName(), "NAV");
    }

    // Runs the untested checks in list order and stops at the first one that waits for the user.
    public final void runAutoCheck() {
        // Runs only while the button shows the start text; once it reads done, calls coming from
        // the result and dialog callbacks return at once.
        AppHelper.writeLogWithLevel(1, "autoCheck", this.getClass().getSimpleName(), "NAV");
        if (!doneButton.getText().toString().equalsIgnoreCase(getString(R.string.Msg_start))) {
            return;
        }
        MenuItem2 item;
        for (int i = 0; i < menuItems.size(); i++) {
            item = (MenuItem2) menuItems.get(i);
            // Items already at 0 or 1 are skipped, so a failed check is not retried and each call
            // starts from the first item still at -1. Example: RAM passes (status 1) and the loop
            // goes on; flash fails (status 0) and the loop breaks; the next call skips both and
            // starts GPS.
            if (item.status != -1) continue;

            // GPS, Wi-Fi, mobile data, RAM, flash and Android version go on only after a pass. A
            // failure stops the loop, and so does status left at -1 while a permission prompt,
            // settings screen or dialog is pending.
            if (item.checkType == 1) {
                startGps(item);
                if (item.status > 0) continue;
                else break;
            }
            if (item.checkType == 2) {
                checkWifi(item);
                if (item.status > 0) continue;
                else break;
            }
            if (item.checkType == 3) {
                checkMobileData(item);
                if (item.status > 0) continue;
                else break;
            }
            // The server and barcode checks always stop the loop, because neither sets its item's
            // outcome within this call.
            if (item.checkType == 4) {
                checkServerConnection(item);
                break;
            }
            if (item.checkType == 5) {
                startBarcodeScan();
                break;
            }
            // The map check never stops the loop, even while MapsActivity is open or a dialog is
            // up, so the Android version check still runs after it.
            if (item.checkType == 6) {
                checkMap(item);
                continue;
            }
            if (item.checkType == 7) {
                checkRamSize(item);
                if (item.status > 0) continue;
                else break;
            }
            if (item.checkType == 8) {
                checkFlashMemory(item);
                if (item.status > 0) continue;
                else break;
            }

            if (item.checkType == 9) {
                // Hands the running SDK level to DeviceReportTask, which fills this item; the loop
                // goes on only if that leaves status above 0.
                new DeviceReportTask(this, menuItems).fillAndroidVersion(Build.VERSION.SDK_INT, item);
                if (item.status > 0) continue;
                else break;
            }
        }
        // The button turns to done only when no item is left at -1; a failed item (0) still counts
        // as tested.
        boolean flag = true;
        for (int i = 0; i < menuItems.size(); i++) {

            item = (MenuItem2) menuItems.get(i);
            if (item.status == -1) flag = false;

        }
        menuAdapter.notifyDataSetChanged();

        if (flag)
            doneButton.setText(getString(R.string.Msg_done));

    }

    /**
     * Passes when AppUtils.getDeviceRamMemory returns more than 1.5, so exactly 1.5 fails. If the
     * call throws, the item stays at -1 and runAutoCheck stops on it.
     */
    public final void checkRamSize(MenuItem2 item) {
        try {
            AppHelper.writeLogWithLevel(1, "checkRamSize", this.getClass().getSimpleName(), "NAV");
            double size = AppUtils.getDeviceRamMemory(this);
            if (size > 1.5) {
                item.status = 1;
                item.passed = true;
                item.message = getResources().getString(
                        R.string.LblText_Ram_Memory_check_passed);
            } else {
                item.status = 0;
                item.passed = false;
                item.message = getResources().getString(
                        R.string.LblText_Ram_Memory_check_failed);
            }
        } catch (Exception e) {
            AppHelper.logException("checkRamSize", e, this.getClass().getSimpleName());
        }
    }

    public final void checkFlashMemory(MenuItem2 item) {
        try {
            AppHelper.writeLogWithLevel(1, "checkFlashMemory", this.getClass().getSimpleName(), "NAV");
            // Passes only when AppUtils.getAvailableInternalMemorySize returns more than 500; on
            // an exception the item stays untested.
            if (AppUtils.getAvailableInternalMemorySize() > 500L) {
                item.status = 1;
                item.passed = true;
                item.message = getResources().getString(
                        R.string.LblText_Flash_Memory_check_passed);
            } else {
                item.status = 0;
                item.passed = false;
                item.message = getResources().getString(
                        R.string.LblText_Flash_Memory_check_failed);
            }
        } catch (Exception e) {
            AppHelper.logException("checkFlashMemory", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Without the GPS feature the item fails at once. Without fine location permission, a request
     * is made and the item stays at -1. With GPS on and developer options enabled, a warning
     * dialog is shown and the item stays at -1. With GPS on otherwise, FindLocation starts and the
     * item passes at once. With GPS off, the item fails, is kept in pendingItem, and a dialog
     * offers to open location settings.
     */
    public final void startGps(MenuItem2 item) {
        try {
            boolean isGpsProviderEnabled;
            LocationManager locationManager;

            AppHelper.writeLogWithLevel(1, "startGpsCapturing", this.getClass().getSimpleName(), "NAV");
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                AppHelper.writeLogWithLevel(1, "gps not supported", this.getClass().getSimpleName(), "NAV");
                item.message = getString(R.string.Msg_Gpsnotsupport);
                item.status = 0;
                item.passed = false;
            } else {
                // A false result means a permission prompt was raised, and nothing else in this
                // branch runs.
                if (requestPermissionsIfNeeded(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0)) {
                    isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (isGpsProviderEnabled) {
                        if (AppUtils.isDeveloperOptionsEnabled(DeviceCompatibilityActivity.this)) {
                            alertDialog = AppUtils.createAlertDialog(this, "Disable Developer option", "please turn off your Developer Option mode from settings");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Msg_Ok), new DialogClickHandler(0, this));
                            alertDialog.show();

                        } else {
                            // Started with no callback, so no code here reads its outcome; the
                            // item is marked passed as soon as it starts.
                            FindLocation dummyLocation = new FindLocation(0);
                            dummyLocation.callback = null;
                            dummyLocation.activity = this;
                            dummyLocation.start();

                            item.message = getString(R.string.Msg_GpsConnected);
                            item.status = 1;
                            item.passed = true;
                        }

                    } else {
                        // Kept so onDialogDismiss can update this item; status 0 stops
                        // runAutoCheck from retrying GPS by itself, so only onActivityResult under
                        // request code 1 can still pass it.
                        pendingItem = item;
                        item.message = getString(R.string.Msg_Location_Disabled);
                        item.status = 0;
                        item.passed = false;
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_Gpsturnon), gpsRequestCode, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    }
                }
                AppHelper.writeLogWithLevel(1, "bhasGps - true", this.getClass().getSimpleName(), "NAV");
            }
        } catch (Exception e) {
            AppHelper.logException("startGpsCapturing: ", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Returns true when nothing needs asking: below Android 6.0, where runtime permissions do not
     * exist, or when every listed permission is already granted. Otherwise it requests only the
     * missing ones and returns false at once, because the user's answer arrives later through the
     * permission result callback. An exception also returns false. Example: with fine location
     * granted and camera not, only camera is requested and the result is false.
     */
    public static boolean requestPermissionsIfNeeded(DeviceCompatibilityActivity activity, String[] permissions, int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> permissionsNeeded = new ArrayList<String>();
                for (int i = 0; i < permissions.length; i++) {
                    if (activity.checkCallingOrSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                        permissionsNeeded.add(permissions[i]);

                }

                if (permissionsNeeded.size() > 0) {
                    String[] definitivePermissionsNeeded = new String[permissionsNeeded.size()];
                    permissionsNeeded.toArray(definitivePermissionsNeeded);
                    ActivityCompat.requestPermissions(activity, definitivePermissionsNeeded, requestCode);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            AppHelper.logException("checkForConnectionStatus", e, "DeviceCompatibilityActivity");
            return false;
        }
    }

    /**
     * Passes when Wi-Fi is connected. Otherwise it opens Wi-Fi settings under request code 2 and
     * leaves the item at -1, which stops runAutoCheck until onActivityResult checks again on
     * return.
     */
    public final void checkWifi(MenuItem2 item) {
        AppHelper.writeLogWithLevel(1, "loadWifi", this.getClass().getSimpleName(), "NAV");
        if (isWifiAvailable()) {
            item.status = 1;
            item.passed = true;
            item.message = getResources().getString(R.string.Msg_WifiConnected);
        } else
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 2);

    }

    public final void checkMobileData(MenuItem2 item) {
        try {
            boolean isMobileDataAvailable;
            AppHelper.writeLogWithLevel(1, "loadMobileData", this.getClass().getSimpleName(), "NAV");
            isMobileDataAvailable = isMobileDataAvailable();
            if (isMobileDataAvailable) {
                item.status = 1;
                item.passed = true;
                item.message = getResources().getString(R.string.Msg_MobileDataConnected);
                // Working mobile data also sets passed on the Wi-Fi item, though not its status,
                // so connectivity counts as met through either network; onActivityResult applies
                // the same rule in both directions.
                for (int i = 0; i < menuItems.size(); i++) {
                    MenuItem2 mitem = (MenuItem2) menuItems.get(i);
                    if (mitem.checkType == 2) {
                        mitem.passed = true;
                        break;
                    }
                }
            } else {
                // Opens wireless settings under request code 3, and onActivityResult checks mobile
                // data again on return. An exception here leaves the item at -1.
                startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 3);

            }
        } catch (Exception e) {
            AppHelper.logException("loadMobileData", e, this.getClass().getSimpleName());
        }
    }

    public final void checkServerConnection(MenuItem2 item) {
        AppHelper.writeLogWithLevel(1, "loadServerConnection", this.getClass().getSimpleName(), "NAV");
        // The spinner cannot be cancelled by the user, and on the connected path this method does
        // not dismiss it.
        progressDialog = new ProgressDialog(this);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(
                R.string.MsgText_Dialog_Server_Connection));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        // Either network is enough. With one, CheckHolder runs with this item on a new thread, off
        // the main thread. With none, the spinner is dismissed, a toast is shown, and the item
        // stays at -1.
        if (isWifiAvailable() || isMobileDataAvailable()) {
            Thread t = new Thread(new CheckHolder(1,
                    DeviceCompatibilityActivity.this, item));
            t.start();
        } else {
            progressDialog.dismiss();
            Toast.makeText(this,
                    getResources().getString(R.string.LblText_No_Internet),
                    Toast.LENGTH_LONG).show();
        }
    }

    public final void checkMap(MenuItem2 item) {
        try {
            AppHelper.writeLogWithLevel(1, "loadMap", this.getClass().getSimpleName(), "NAV");
            // Only the lookup matters: it throws PackageManager.NameNotFoundException when the
            // Google Maps app is not installed, and the catch block then fails the item with the
            // not-supported message.
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);

            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                AppHelper.writeLogWithLevel(1, "loadMap-gps is not supported", this.getClass().getSimpleName(), "NAV");
                item.message = getString(R.string.Msg_Gpsnotsupport);
                item.status = 0;
                item.passed = false;
            } else if (requestPermissionsIfNeeded(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermissionRequestCode)) {
                LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (isGPSEnabled) {
                    // MapsActivity answers under request code 6, where onActivityResult reads
                    // MAP_LOADED into item 7.
                    CommonMethods.startPendingIntent(this, new Intent(this, MapsActivity.class), 6);
                } else {
                    // Uses gpsSettingsRequestCode so the dialog callbacks know the map item, not
                    // the GPS item, is the one waiting.
                    pendingItem = item;
                    item.message = getString(R.string.Msg_Location_Disabled);
                    item.status = 0;
                    item.passed = false;
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_Gpsturnon), gpsSettingsRequestCode, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                }

            }
            // Refreshes the list on every path that does not throw, including right after
            // MapsActivity is started.
            menuAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppHelper.logException("checkForConnectionStatus", e, this.getClass().getSimpleName());
            item.status = 0;
            item.passed = false;
            item.message = getString(R.string.Msg_MapNotSupport);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public final void startBarcodeScan() {
        try {
            AppHelper.writeLogWithLevel(1, "loadBarCode", this.getClass().getSimpleName(), "NAV");
            // With no camera of any kind it only shows a toast, and the barcode item stays at -1.
            boolean hasCam = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            if (hasCam) {
                // Without camera permission it asks for it under code 0 and does not start the
                // scanner in this call.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                } else {
                    Intent intent = new Intent(this, ContinuousCaptureActivity.class);
                    intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
                    // The fade animations are set before the scanner is launched.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // The scanner answers under request code 4, handled in onActivityResult.
                    CommonMethods.startPendingIntent(this, intent, 4);
                }
            } else {
                Toast.makeText(this, "Device has no camera", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            AppHelper.logException("loadBarCode", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Routes results by request code: 4 scanner, 1 location settings, 2 Wi-Fi settings, 3 wireless
     * settings, 6 MapsActivity. Each branch writes into menuItems by fixed index, calls
     * runAutoCheck to resume the series and refreshes the list. Any other code is ignored.
     */
    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        AppHelper.writeLogWithLevel(1, "onActivityResult ", this.getClass().getSimpleName(), "NAV");
        MenuItem2 item;
        // A scanner result other than OK or CANCELED leaves the barcode item unchanged.
        if (reqCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResult;
                // The scanned text is shown in a yes/no dialog under barcodeRequestCode; the
                // barcode item is set only when the user answers, in onDialogAction or
                // onDialogDismiss.
                scanResult = data.getStringExtra("SCAN_RESULT");
                String msg = getString(R.string.titlt_capturebarcode) + scanResult;
                showAlertDialog(msg, getString(R.string.titltBarcodeCorrect), barcodeRequestCode, false, false, getResources().getString(R.string.Msg_Yes), getResources().getString(R.string.Msg_No));
                AppHelper.writeLogWithLevel(1, "onActivityResult - REQUESTCODE_BARCODE", this.getClass().getSimpleName(), "NAV");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled or timed-out scan replaces item 6 with a failed item. The
                // replacement has no checkType, but runAutoCheck never reads it because status 0
                // makes the loop skip the item.
                MenuItem2 itemt = new MenuItem2();
                itemt.title = getString(R.string.barCodeModuleName);
                itemt.iconResId = R.drawable.ic_barcode;
                itemt.message = getString(R.string.barCodeTimedOut);
                itemt.status = 0;
                itemt.passed = false;
                menuItems.set(6, itemt);
                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
                Toast.makeText(this,
                        getString(R.string.Msg_SacnnedFailed),
                        Toast.LENGTH_SHORT).show();
                AppHelper.writeLogWithLevel(1, "onActivityResult -BARCODE-RESULT_CANCELED", this.getClass().getSimpleName(), "NAV");
            }
        } else if (reqCode == 1) {
            // RESULT_OK from location settings passes GPS outright by replacing item 2.
            if (resultCode == RESULT_OK) {
                item = new MenuItem2();
                item.message = getString(R.string.Msg_GpsConnected);
                item.title = getResources().getString(R.string.LblText_GPS);
                item.iconResId = R.drawable.gps;
                item.status = 1;
                item.passed = true;
                menuItems.set(2, item);
                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
                AppHelper.writeLogWithLevel(1, "onActivityResult-GPSREQUESTCODED", this.getClass().getSimpleName(), "NAV");
            } else {
                // Otherwise GPS is read again, and a missing GPS feature or a permission still to
                // be granted counts as off (the permission is requested again). When on, item 2 is
                // replaced with a passed item; when off, the earlier status stays and runAutoCheck
                // goes on to the next untested item.
                boolean isGPSEnabled;
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) || !requestPermissionsIfNeeded(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0))
                    isGPSEnabled = false;
                else
                    isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (isGPSEnabled) {
                    item = new MenuItem2();
                    item.message = getString(R.string.Msg_GpsConnected);
                    item.title = getResources().getString(R.string.LblText_GPS);
                    item.iconResId = R.drawable.gps;
                    item.status = 1;
                    item.passed = true;
                    menuItems.set(2, item);
                    // When the dialog came from checkMap, onDialogAction already reset the map
                    // item to -1, so this call runs checkMap again.
                    runAutoCheck();
                    menuAdapter.notifyDataSetChanged();
                } else
                    runAutoCheck();
            }
        } else if (reqCode == 2) {
            AppHelper.writeLogWithLevel(1, "onActivityResult-REQUESTCODE_WIFI", this.getClass().getSimpleName(), "NAV");
            // Wi-Fi back: item 3 passes, and item 4 is also marked passed, matching the rule in
            // checkMobileData.
            if (isWifiAvailable()) {
                ((MenuItem2) menuItems.get(3)).status = 1;
                ((MenuItem2) menuItems.get(3)).passed = true;
                ((MenuItem2) menuItems.get(4)).passed = true;
                ((MenuItem2) menuItems.get(3)).message = getString(R.string.Msg_WifiConnected);
                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
                AppHelper.writeLogWithLevel(1, "onActivityResult-REQUESTCODE_WIFI-checkWifiAvailability-true", this.getClass().getSimpleName(), "NAV");
            } else {
                ((MenuItem2) menuItems.get(3)).status = 0;
                // Item 3 has just failed with status 0, yet it stays marked passed when mobile
                // data already passed, so connectivity still counts as met.
                if (((MenuItem2) menuItems.get(4)).passed)
                    ((MenuItem2) menuItems.get(3)).passed = true;
                ((MenuItem2) menuItems.get(3)).message = getString(R.string.Msg_WifiNotConnected);
                Toast.makeText(this, getResources().getString(R.string.Msg_WifiNotConnected), Toast.LENGTH_SHORT).show();

                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
                AppHelper.writeLogWithLevel(1, "onActivityResult-REQUESTCODE_WIFI-checkWifiAvailability-false", this.getClass().getSimpleName(), "NAV");
            }
        } else if (reqCode == 3) {
            AppHelper.writeLogWithLevel(1, "onActivityResult-REQUESTCODE_MOBILEDATA", this.getClass().getSimpleName(), "NAV");
            boolean bMobileAvailable = isMobileDataAvailable();
            // Mobile data back: item 4 passes, and item 3 is also marked passed.
            if (bMobileAvailable) {
                ((MenuItem2) menuItems.get(3)).passed = true;
                ((MenuItem2) menuItems.get(4)).passed = true;
                ((MenuItem2) menuItems.get(4)).status = 1;
                ((MenuItem2) menuItems.get(4)).message = getString(R.string.Msg_MobileDataConnected);
                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
                AppHelper.writeLogWithLevel(1, "onActivityResult-checkMobileDataAvailability - true", this.getClass().getSimpleName(), "NAV");
            } else {
                ((MenuItem2) menuItems.get(4)).status = 0;
                // Same mirror rule: item 4 fails but is marked passed when Wi-Fi passed.
                if (((MenuItem2) menuItems.get(3)).passed)
                    ((MenuItem2) menuItems.get(4)).passed = true;
                ((MenuItem2) menuItems.get(4)).message = getString(R.string.Msg_MobileDataNotConnected);
                Toast.makeText(this, getResources().getString(R.string.Msg_MobileDataNotConnected), Toast.LENGTH_SHORT).show();

                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
                AppHelper.writeLogWithLevel(1, "onActivityResult-checkMobileDataAvailability - false", this.getClass().getSimpleName(), "NAV");
            }
        } else if (reqCode == 6) {
            boolean bMapLoaded;

            // A MAP_LOADED extra that is false or absent fails item 7.
            bMapLoaded = data.getBooleanExtra("MAP_LOADED", false);
            item = (MenuItem2) menuItems.get(7);
            AppHelper.writeLogWithLevel(1, "onActivityResult-cREQUEST_MAP", this.getClass().getSimpleName(), "NAV");
            if (bMapLoaded) {
                item.message = getString(R.string.Msg_MapWorking);
                item.status = 1;
                item.passed = true;
                AppHelper.writeLogWithLevel(1, "onActivityResult-bMapLoaded - true", this.getClass().getSimpleName(), "NAV");
            } else {
                item.message = getString(R.string.Msg_MapNotWorking);
                item.status = 0;
                item.passed = false;
                AppHelper.writeLogWithLevel(1, "onActivityResult-bMapLoaded - false", this.getClass().getSimpleName(), "NAV");
            }
            // Item 7 was changed in place, so this stores the same object again.
            menuItems.set(7, item);
            runAutoCheck();
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True only when the Wi-Fi radio is on and the active network is connected and of Wi-Fi type,
     * so Wi-Fi on with an active mobile network gives false. Stores the active network in
     * networkInfo as a side effect.
     */
    public final boolean isWifiAvailable() {
        boolean bConnected;
        AppHelper.writeLogWithLevel(1, "checkMobileDataAvailability", this.getClass().getSimpleName(), "NAV");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        bConnected = false;
        if (wifiEnabled) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                bConnected = true;
            }
        }
        return bConnected;
    }

    /**
     * True only when the SIM is ready and the active network is a connected mobile network; every
     * other SIM state, absent included, gives false.
     */
    public final boolean isMobileDataAvailable() {
        boolean bConnected;
        AppHelper.writeLogWithLevel(1, "checkMobileDataAvailability", this.getClass().getSimpleName(), "NAV");

        TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        bConnected = false;
        switch (simState) {
            case (TelephonyManager.SIM_STATE_READY):
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    bConnected = true;
                }
                break;
            case (TelephonyManager.SIM_STATE_ABSENT):
                break;
        }
        return bConnected;
    }

    /**
     * Builds the list and adapter, sets the button to the start text, asks up front for location,
     * camera and storage permissions, and tints the button frame. When AppUtils.markActivityLoaded
     * returns true, the activity finishes first, and the return also skips the listener setup at
     * the end.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AppHelper.writeLogWithLevel(1, "onCreate ", this.getClass().getSimpleName(), "NAV");
            setContentView(R.layout.activity_main);

            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setupCustomToolbar(null, null, getString(R.string.MenuBtnText_Device_Compatibility));
            addMenuItems();
            menuList = (ListView) findViewById(R.id.lv_MainMenu);

            doneButton = (Button) findViewById(R.id.btnDone);
            buttonFrame = (FrameLayout) findViewById(R.id.flButton);
            doneButton.setText(getString(R.string.Msg_start));
            // The adapter holds the same menuItems list, so the checks only need
            // notifyDataSetChanged to show their changes.
            CapQuotaListAdapter adapter = new CapQuotaListAdapter();
            adapter.items = menuItems;
            adapter.activity = this;
            menuAdapter = adapter;
            menuList.setAdapter(adapter);

            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The result is ignored because each check asks again for what it needs.
            requestPermissionsIfNeeded(this, permissions, 0);
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the same background resource.
            Drawable wrapTableButtonDrawable = DrawableHelper.wrap(buttonFrame.getBackground()).mutate();
            TintUtils.applyTint(wrapTableButtonDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));


        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }

        // Set outside the try, so they are attached even when a step inside it throws.
        buttonFrame.setOnClickListener(new ButtonClickHandler(this, 0));

        menuList.setOnItemClickListener(new ItemClickHandler(this, 0));
    }

    /**
     * Pairs with AppUtils.markActivityLoaded in onCreate.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "About - onDestroy");
        super.onDestroy();
    }

    /**
     * Handles the positive answer of the dialogs from showAlertDialog, keyed by the code passed
     * there. Barcode: item 6 passes and the series resumes. GPS: opens location settings under
     * request code 1. Map: opens the same settings and resets the map item to -1, so checkMap runs
     * again once onActivityResult calls runAutoCheck.
     */
    @Override
    public final void onDialogAction(int value) {

        try {
            if (value == barcodeRequestCode) {
                MenuItem2 itemt = new MenuItem2();
                itemt.title = getString(R.string.barCodeModuleName);
                itemt.iconResId = R.drawable.ic_barcode;
                itemt.message = getResources().getString(R.string.LblText_Barcode_is_correct);
                itemt.status = 1;
                itemt.passed = true;
                menuItems.set(6, itemt);
                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
            } else if (value == gpsRequestCode) {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            }
            else if (value == gpsSettingsRequestCode) {
               startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
                pendingItem.message = "";
                pendingItem.status = -1;
            }
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Handles the negative answer. The barcode item fails and the series resumes. For either
     * location dialog the waiting item fails with the location-disabled message, and no
     * runAutoCheck call follows.
     */
    @Override
    public final void onDialogDismiss(int value) {
        try {
            if (value == barcodeRequestCode) {
                MenuItem2 itemt = new MenuItem2();
                itemt.title = getString(R.string.barCodeModuleName);
                itemt.iconResId = R.drawable.ic_barcode;
                itemt.message = getString(R.string.barCodeIncorrect);
                itemt.status = 0;
                itemt.passed = false;
                menuItems.set(6, itemt);
                runAutoCheck();
                menuAdapter.notifyDataSetChanged();
            } else if (value == gpsRequestCode) {
                pendingItem.message = getString(R.string.Msg_Location_Disabled);
                pendingItem.status = 0;
                pendingItem.passed = false;
                menuAdapter.notifyDataSetChanged();
            }
            else if (value == gpsSettingsRequestCode) {

                pendingItem.message = getString(R.string.Msg_Location_Disabled);
                pendingItem.status = 0;
                pendingItem.passed = false;
                menuAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppHelper.logException("doCancel", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Checks developer options again each time the activity returns to the front, for example from
     * the settings screen: the warning is shown again while they stay enabled and dismissed once
     * they are off. The GPS check itself is not retried here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if(alertDialog != null ){
            if(!AppUtils.isDeveloperOptionsEnabled(this)){
                alertDialog.dismiss();
            }
            else {
                alertDialog.show();
            }
        }
    }
}
