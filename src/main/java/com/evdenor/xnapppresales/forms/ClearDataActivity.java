/*
 * Lets the user delete the local database, the log folder or the whole app data directory, or
 * replace the database with a copy from external storage. onCreate shows a progress dialog and
 * starts a background DeferredRunnable. applyClearState reads the numeric state to check and hide
 * boxes, or, for state 0, shows an alert that closes the screen. The done menu item builds a
 * confirmation message from the checked boxes, and onDialogAction carries out the chosen steps in
 * a fixed order before closing the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import app.analytics.AnalyticsHelper;
import app.data.DatabaseManager;
import app.data.RouteControlRepository;
import app.error.ViewUtils2;
import app.print.DrawableHelper;
import app.ui2.ActionDispatchClick;
import app.ui2.DeferredRunnable;
import app.ui2.NavigationClickListener2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import graphics.TintUtils;

import java.io.File;
import java.io.IOException;

public class ClearDataActivity extends VelmetixBaseActivity {

    public VelmetixPreSalesMain app;
    public CheckBox dbCheckBox, logsCheckBox, dataCheckBox, updateDbCheckBox;

    public static final int ACTION_NONE = 0;
    /**
     * ACTION_CONFIRM and ACTION_CLOSE are the dialog ids that onDialogAction branches on. Any
     * other id is ignored there.
     */
    public final int ACTION_CONFIRM = 1;
    public final int ACTION_CLOSE = 2;

    public String pendingMessage = "";
    public final Handler handler = new Handler();
    public ProgressDialog progressDialog;
    /**
     * Clear state, read by applyClearState and onDialogAction. 1 shows only the database box, 2
     * hides the database update box, 3 shows every box, and 0 shows a closing alert.
     */
    public int state = 0;
    /**
     * Set only in deleteAppData, once the app data directory exists. Nothing here resets it.
     */
    public boolean dataCleared = false;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.clear_data);
            // When markActivityLoaded returns true, the screen closes before any views are set up.
            // onDestroy calls removeLoadedActivity to undo the mark.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setupCustomToolbar(null, null, getString(R.string.TitleText_ClearData));
            initViews();
            try{

                // Shown as indeterminate and not cancelable, before the background thread starts.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Checking_AppClearStatus), true, false);
                new Thread(new DeferredRunnable(this, 0)).start();
              
            }catch(Exception ex){
                AppHelper.logException("CheckClearAppDataStatus", ex, this.getClass().getSimpleName());
            }
            final View btnDone = findViewById(R.id.btnDone);
            btnDone.setOnClickListener(new NavigationClickListener2(1, this));
            // The background drawable is wrapped and mutated so the tint does not spread to other
            // views that share the same drawable state.
            Drawable drawable = DrawableHelper.wrap(btnDone.getBackground()).mutate();
            TintUtils.applyTint(drawable,appResources.getColor(R.color.xva_App_Primary_Color,null));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    // Applies the clear state found by the background check to the check boxes.
    public static void applyClearState(ClearDataActivity activity) {
        try {

            switch (activity.state) {
                case 1:
                    activity.dbCheckBox.setChecked(true);
                    activity.logsCheckBox.setVisibility(View.GONE);
                    activity.dataCheckBox.setVisibility(View.GONE);
                    activity.updateDbCheckBox.setVisibility(View.GONE);
                    break;
                case 2:
                    activity.dbCheckBox.setChecked(true);
                    activity.updateDbCheckBox.setVisibility(View.GONE);
                    break;
                case 3:
                    activity.dbCheckBox.setChecked(true);
                    break;
                case 0:
                    // ACTION_CLOSE makes onDialogAction finish the screen when this alert reports
                    // its action.
                    activity.showAlertDialog(activity.getString(R.string.Msg_Title_Alert),activity.getString(R.string.Msg_ClearDataDisable),activity.ACTION_CLOSE,true,false,activity.getString(R.string.Msg_Ok),"");
                    break;
                default:
                    break;
           
            }

        } catch (Exception ex) {
            AppHelper.logException("proceedToCleardata", ex, activity.getClass().getSimpleName());
        }
    }

  @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // The switch runs on the value returned by ViewUtils2.logItemClick. Only item_done is
        // handled; any other item returns false.
        switch (ViewUtils2.logItemClick(item, item.getTitle().toString())) {
            case R.id.item_done:
                showConfirmation();
                break;
            default:
                return false;
        }
        return true;
    }

    
    public final void showConfirmation() {
        try {
            // Example: with the database and logs boxes checked, msg is "A, B, ". Cutting the last
            // character and adding a space gives "A, B, " followed by the deleting text.
            String msg = "";
            if (dbCheckBox.isChecked())
                msg += getString(R.string.MsgTxt_DeleteDB) + ", ";
            if (logsCheckBox.isChecked())
                msg += getString(R.string.MsgTxt_DeleteLogs) + ", ";
            if (dataCheckBox.isChecked())
                msg += getString(R.string.MsgTxt_DeleteAppData) + "  ";
            if (msg.length() > 0)
                msg = (msg.substring(0, msg.length() - 1) + " " + getString(R.string.MsgTxt_Deleting));
            // A checked update box replaces the whole message, even when delete boxes are also
            // checked.
            if (updateDbCheckBox.isChecked())
                msg = getString(R.string.MsgTxt_CopyDB);
            // The ACTION_CONFIRM id is the one onDialogAction checks before doing any deletion.
            showAlertDialog(getString(R.string.Msg_Title_Alert),msg,ACTION_CONFIRM,true,true,getString(R.string.Msg_Ok),"");
        } catch (Exception ex) {
            AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
        }
    }

    public final void deleteDatabase() {
        try {
            File dataFile = this.getFilesDir();
            File dbFile = new File(AppConstants.databasePath);

            // Removes only the file at AppConstants.databasePath. On success the route key is
            // reset to 0 and MainMenu is started before this screen finishes. On failure the
            // screen stays open.
            boolean res = dbFile.delete();
            if (res) {
                MessageBuilder.create(this, 0, 4, getString(R.string.msg_SuccessfullyDeleted) + " " + getString(R.string.MsgTxt_DeleteDB)).show();
                RouteControlRepository.routeKey = 0;
                Intent intent = new Intent(this, MainMenu.class);
                CommonMethods.startPendingIntent(this, intent, 0);
                finish();
            } else {
                MessageBuilder.create(this, 0, 2, getString(R.string.msg_FailedDelete) + " " + getString(R.string.MsgTxt_DeleteDB)).show();
            }

        } catch (Exception ex) {
            AppHelper.logException("deleteDb", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Works depth first, so children are deleted before their directory. It stops at the first
     * child that cannot be deleted, and later entries remain. A path that is neither a file nor a
     * directory, such as one that does not exist, gives false.
     */
    public static boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            String files[] = f.list();
            for (int i = 0; i < files.length; i++) {
                boolean success = deleteRecursively(new File(f, files[i]));
                if (!success) {
                    return false;
                }
            }
            return f.delete();
        } else if (f.isFile()) {
            return f.delete();
        } else {
            return false;
        }
    }

    public final void deleteLogs() {
        try {
            // Removes the Logs folder under basePath together with its contents. The screen closes
            // whether or not that worked.
            File dir = new File(AppConstants.basePath + "/Logs/");
            boolean success = deleteRecursively(dir);
            if (success) {
                MessageBuilder.create(this, 0, 4, getString(R.string.msg_SuccessfullyDeleted) + " " + getString(R.string.MsgTxt_DeleteLogs)).show();
            } else {
                MessageBuilder.create(this, 0, 2, getString(R.string.msg_FailedDelete) + " " + getString(R.string.MsgTxt_DeleteLogs)).show();
            }
            finish();
        } catch (Exception ex) {
            AppHelper.logException("deleteLogs", ex, this.getClass().getSimpleName());
        }
    }

    public final void deleteAppData() {
        try {
            File dataFile = this.getCacheDir();
            // The parent of the cache directory is the app's own data directory, so every entry in
            // it, the cache included, is removed.
            File appDataDir = new File(dataFile.getParent());
            if (appDataDir.exists()) {
                String[] children = appDataDir.list();
                // The result of each single deletion is ignored, so a partial failure still counts
                // as cleared once the directory exists.
                for (String s : children) {
                    deleteRecursively(new File(appDataDir, s));

                }
                dataCleared = true;
            }

            if (dataCleared) {
                MessageBuilder.create(this, 0, 4, getString(R.string.msg_SuccessfullyDeleted) + " " + getString(R.string.MsgTxt_DeleteAppData)).show();

                // Restart the app from its launcher activity
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above the launcher activity if it
                // is already in the task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            } else {
                MessageBuilder.create(this, 0, 2, getString(R.string.msg_FailedDelete) + " " + getString(R.string.MsgTxt_DeleteAppData)).show();
            }
        } catch (Exception ex) {
            AppHelper.logException("deleteData", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "About - onDestroy");
        super.onDestroy();
    }

    public final void initViews() {
        try {
            // The cast needs the application object to be a VelmetixPreSalesMain. onDialogAction
            // later replaces its database field.
            app = (VelmetixPreSalesMain) this.getApplicationContext();
            dbCheckBox = findViewById(R.id.checkBoxDB);
            logsCheckBox = findViewById(R.id.checkBoxLogs);
            dataCheckBox = findViewById(R.id.checkBoxData);
            updateDbCheckBox = findViewById(R.id.checkBoxUpdateDB);
                updateDbCheckBox.setOnClickListener(new ActionDispatchClick(this, 1));
                    
           

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }
    
     @Override
     public final void onDialogAction(int actionId) {
        try {
        	
            // In states 2 and 3, each checked box is handled in order: database, logs, app data,
            // then the database copy. deleteDatabase and deleteLogs may already call finish, and
            // the later steps still run after that.
            if (actionId == ACTION_CONFIRM) {
                if (state == 3 || state == 2) {
                    if (dbCheckBox.isChecked()) {
                        AppHelper.logTrace("Deleting DB.");
                        deleteDatabase();
                    }
                    if (logsCheckBox.isChecked()) {
                        AppHelper.logTrace("Deleting Logs.");
                        deleteLogs();
                    }
                    if (dataCheckBox.isChecked()) {
                        AppHelper.logTrace("Deleting Application Data.");
                        deleteAppData();
                    }
                    if( updateDbCheckBox.isChecked()){
                      // The source is VelmetixPresalesDB.s3db in the root of the app's external
                      // files directory. It is copied into the Common folder under basePath, then
                      // a new DatabaseManager is opened on app.
                      try{ final  File dbExternal = new File(getApplicationContext().getExternalFilesDir("") + "/VelmetixPresalesDB.s3db");
                            final String destinationStr = AppConstants.basePath + "/Common";
                            AppUtils.copyDatabase(dbExternal, destinationStr);
                            app.database= new DatabaseManager(this);
                            app.database.openDatabase();
                            AppHelper.logTrace("Copied DB from sdcard.");
                             
                            Intent menuIntent = new Intent(this, MainMenu.class);
                             CommonMethods.startPendingIntent(this, menuIntent, 0);
                             finish();
                        } catch (IOException e) {
                            // A failed copy is reported to the user. The screen still closes below.
                            e.printStackTrace();
                            MessageBuilder.create(this, 0, 2, getString(R.string.msg_FailedDelete)).show();
                        }
                    }

                } else if (state == 1) {
                    if (dbCheckBox.isChecked()) {
                        AppHelper.logTrace("Deleting DB.");
                        deleteDatabase();
                    }
                } else
                    MessageBuilder.create(this, 0, 2, getString(R.string.msg_FailedDelete)).show();
                // Reached after every branch of a confirmed action. An exception thrown earlier
                // goes to the catch below and leaves the screen open.
                finish();
            }else if (actionId == ACTION_CLOSE){
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }
        

}
