/*
 * Shows read-only app information: the version name from the package manager, a fixed release date
 * text, the device id, the app config version, and a label chosen by whether the manifest requests
 * the install-packages permission. onCreate does all of this setup once. onDestroy releases the
 * loaded-activity mark that onCreate set, and onResume logs a screen view.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import java.util.Arrays;
import java.util.List;

import app.analytics.AnalyticsHelper;
import app.ui2.ActionClickListener4;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class About extends VelmetixBaseActivity {

    public RelativeLayout relCopy;
    public TextView tvDeviceId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // When AppUtils.markActivityLoaded returns true, the activity finishes at once and skips
        // all view setup. Otherwise the mark stays until onDestroy removes it.
        if (AppUtils.markActivityLoaded(this)) {
            this.finish();
            return;
        }
        setupCustomToolbar(null, null, getString(R.string.Title_Text_About));
        relCopy = findViewById(R.id.RelCopy);
        tvDeviceId = findViewById(R.id.tvDeviceId);
        try {
            PackageInfo PInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appversion = PInfo.versionName;
            ((TextView) findViewById(R.id.tvVersion)).setText(appversion);
            ((TextView) findViewById(R.id.tvReleaseDate)).setText("12/03/2025");

            ((TextView) findViewById(R.id.tvDeviceId)).setText(AppUtils.getDeviceId());
            ((TextView) findViewById(R.id.tvAppConfigVersion)).setText(AppHelper.appConfigVersion);


            // A second lookup with GET_PERMISSIONS is needed because the flag-0 PackageInfo above
            // does not fill requestedPermissions.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName() , PackageManager.GET_PERMISSIONS);
            String [] requestedPermissions = packageInfo.requestedPermissions;
            // If the app declares no permissions, the array is null and Arrays.asList throws. The
            // catch then leaves the install-permission label unset, while the fields set above
            // keep their values.
            List<String> PermissionList = Arrays.asList(requestedPermissions);
            String lblInstallPermission = "";
            if(!PermissionList.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)){ //if REQUEST_INSTALL_PACKAGES is not available do below job
                lblInstallPermission = getResources().getString(R.string.LblText_Enabled);
            }else{ //if REQUEST_INSTALL_PACKAGES is  available do below job
                lblInstallPermission = getResources().getString(R.string.LblText_Invalid);
            }
            ((TextView) findViewById(R.id.tvPlayStoreUpdate)).setText(lblInstallPermission);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The listener is registered in its own try, so a failure here is logged through
            // AppHelper rather than only printed, and the fields already filled are not affected.
            relCopy.setOnClickListener(new ActionClickListener4(this, 1));
        } catch (Exception ex) {
            AppHelper.logException("copyToClipboard", ex, getClass().getSimpleName());
        }
    }


    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "About - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
