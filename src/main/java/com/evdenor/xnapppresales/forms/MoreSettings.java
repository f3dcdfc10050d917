/*
 * Edits three server addresses stored in the AppConfig shared preferences. loadSettings fills the
 * fields at creation: all blank when the preferences are empty, otherwise the first shows
 * LocationSettings.webServiceUrl with the service path removed and the others show SMARTSYNCURL
 * and SMARTCONNECTION. The next menu item calls saveAndFinish. That method writes the fields back
 * through saveSettings, reloads the application settings, shows a confirmation and closes the
 * screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.data.LocationSettings;

import graphics.TintUtils;

import app.print.DrawableHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.ui2.ClickListener;

import java.util.Map;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import app.model2.NamePair;

import app.error.ViewUtils2;

import app.analytics.AnalyticsHelper;

import com.evdenor.xnappsales.R;

public class MoreSettings extends VelmetixBaseActivity {
    public EditText etDrSyncUrl, etSmartSyncUrl, etSmartConUrl;

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.item_next) {
                saveAndFinish();
            }
        } catch (Exception ex) {
            AppHelper.logException("onToolBarMenuItemSelected", ex,
                    getClass().getSimpleName());
            return true;
        }
        return false;
    }

    public final void saveAndFinish() {
        try {
            // Saving comes first, so loadApplicationSettings runs after the new preferences are
            // written.
            saveSettings();
            AppHelper
                    .loadApplicationSettings(MoreSettings.this);
            MessageBuilder.create(this,
                    1,4,getString(R.string.LblText_ConfigUpdated)).show();
                    finish();
        } catch (Exception ex) {
            ViewUtils2.logExceptionMessage(ex, new StringBuilder("Exception in btnDone :")
                    , "AppConfig", 4);
        }
    }

    public final void loadSettings() {
        try {
            SharedPreferences settings = getSharedPreferences(
                    "AppConfig", 0);
            Map<String, ?> keys = settings.getAll();
            // Empty preferences give three blank fields. Otherwise a missing SMARTSYNCURL or
            // SMARTCONNECTION key makes toString throw; the catch logs it and later fields stay
            // unset.
            if (keys == null || keys.size() == 0) {
                etDrSyncUrl.setText("");
                etSmartSyncUrl.setText("");
                etSmartConUrl.setText("");
            } else {

                // Every occurrence of the service path is removed. For example,
                // "host/SmartSyncOffline/SmartSyncServiceOffline.svc" shows as "host".
                etDrSyncUrl.setText(LocationSettings.webServiceUrl.replace("/SmartSyncOffline/SmartSyncServiceOffline.svc",""));
                etSmartSyncUrl.setText(keys.get("SMARTSYNCURL").toString());
                etSmartConUrl.setText(keys.get("SMARTCONNECTION").toString());

            }
        } catch (Exception ex) {
            ViewUtils2.logExceptionMessage(ex, new StringBuilder("Exception in readSharedPrefs :")
                    ,"AppConfig",4);


        }
    }

    public final void saveSettings() {
        try {
            // The service path is always appended, so this field must hold only the base address;
            // "host" is saved as "host/SmartSyncOffline/SmartSyncServiceOffline.svc".
            LocationSettings.webServiceUrl = etDrSyncUrl.getText()
                    .toString()+"/SmartSyncOffline/SmartSyncServiceOffline.svc";
            // values and keys are paired by index, so both arrays must keep the same order and
            // length, three here.
            String values[] = { etDrSyncUrl.getText().toString()+"/SmartSyncOffline/SmartSyncServiceOffline.svc",etSmartSyncUrl.getText().toString(), etSmartConUrl.getText().toString()};
            String keys[] = {"DRSYNCURL", "SMARTSYNCURL","SMARTCONNECTION"};
            NamePair[] rows = new NamePair[keys.length];
            for (int i = 0; i < keys.length; i++) {
                NamePair row = new NamePair();
                rows[i] = row;
                row.first = keys[i];
                row.second = values[i];
            }

            VelmetixPreSalesMain globalVariable = (VelmetixPreSalesMain) getApplicationContext();
            // After the clear and add, index 0 is the array just built, so the check below always
            // passes.
            globalVariable.pendingRequests.clear();
            globalVariable.pendingRequests.add(rows);

            if (globalVariable.pendingRequests != null
                    && globalVariable.pendingRequests.size() != 0) {

                NamePair pairs[] = (NamePair[]) globalVariable.pendingRequests
                        .get(0);
                AppHelper.updateSharedPreferences(pairs,MoreSettings.this);
            }

        } catch (Exception ex) {
            ViewUtils2.logExceptionMessage(ex, new StringBuilder("Exception in saveApplicationSettings :")
                    ,"AppConfig",4);

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.moresettings);

        setupCustomToolbar(null, null,
                getString(R.string.TitleText_MoreSettings));

        try {
            etDrSyncUrl = (EditText) findViewById(R.id.etDrSyncUrl);
            etSmartSyncUrl = (EditText) findViewById(R.id.etSmartSyncUrl);
            etSmartConUrl = (EditText) findViewById(R.id.etSmartConUrl);

            ((FrameLayout) findViewById(R.id.btn_next))
                    .setOnClickListener(new ClickListener(0, this));

            loadSettings();
            // The next button's background is wrapped and mutated before tinting, so the primary
            // color tint does not change other views that share the same drawable.
            Drawable bg =findViewById(R.id.btn_next)
                    .getBackground();
            bg= DrawableHelper.wrap(bg).mutate();
            int primaryColor= VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.setTint(bg,primaryColor);
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),
                getClass().getSimpleName());
    }
}
