/*
 * Boots the application from the launcher screen and routes the user onward. onCreate sets up an
 * encryption key, storage paths and a recovered device ID, then processInitMainMenu calls
 * initialize (locks, database, receivers, crash handler) and preLoadActivity (startup data,
 * database migration, resume-or-login choice), and starts background threads and location
 * publishing. Navigation is a chain of started activities whose request codes are dispatched in
 * onActivityResult: a startup or post-sync success opens Login, and a login success leads through
 * a version check to the survey, dashboard or beat selection. onResume rebuilds the menu list from
 * static route and location settings, choosing one of two menu builders by route type.
 */
package com.evdenor.xnapppresales.forms;

import androidx.fragment.app.FragmentTransaction;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsHelper;
import app.analytics.AutoUploadThread;
import app.analytics.BackgroundWorker;
import app.analytics.LoadSheetDownloadThread;
import app.analytics.MessageThread;
import app.analytics.WarehouseUpdateThread;
import app.data.AppMode;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.SalesDatabase;
import app.data.OrderHistoryRepository;
import app.data.DatabaseManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.SurveyDb;
import app.messaging.TopicPublisher;
import app.model2.NotificationItem;
import app.model2.Prioritized;
import app.model2.SurveyItem;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.dalvavel.OrderSyncThread;
import app.ui2.ActivityTaskRunnable;
import app.ui2.ActionRunnable3;
import app.ui2.DeveloperOptionListener;
import app.ui2.BackgroundTask10;
import app.ui2.DeferredActionRunnable;
import app.ui2.DeferredTask;
import app.ui2.InitRunnable;
import app.ui2.ItemListAdapter2;
import app.ui2.ListItemClickListener;
import app.ui2.MainMenuHandler;
import app.ui2.MenuAdapter;
import app.ui2.MenuItemClickListener;
import app.ui2.MessageReceiver;
import app.ui2.NotificationReceiver;
import app.ui2.SizeAnimatorUpdater;
import graphics.TintUtils;
import app.location.LocationListenerImpl;
import app.state.AppState;
import app.util4.AppConfig;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.CrashLogger;
import app.util4.MessageBuilder;
import app.util4.SecurityHelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnapppresales.print.PrintBroadcastReciever;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenu extends VelmetixBaseActivity implements OnMapReadyCallback {
	/**
	 * Entries for the simple menu, rebuilt by loadMenuItems on each onResume that picks the simple
	 * layout and bound through MenuAdapter in setMenuAdapter.
	 */
	public ArrayList<SurveyItem> menuItems;
	/**
	 * Entries for the route menu, rebuilt by loadRouteMenuItems; each entry's enabled flag is
	 * derived from AppMode.applicationState and the route settings.
	 */
	public ArrayList<Prioritized> routeMenuItems;

	public ListView menuListView;
	/**
	 * Set in onResume to locationCode + "_" + routeCode when GPS tracking is enabled, before the
	 * DeferredTask thread starts; for example location "L1" and route "R7" give "L1_R7".
	 */
	public static String sessionTag;

	/**
	 * Splash views: hidden in onCreate and made visible and animated only by showSplash.
	 */
	public LinearLayout splashLogoLayout;
	public ImageView splashLogoImage;

	/**
	 * Publisher built from the broker settings; together with locationTracker, a null value is the
	 * guard that lets onActivityResult set up location publishing only when it has not been set up
	 * yet.
	 */
	public TopicPublisher downloadRequest;

	public ProgressDialog progressDialog;

	/**
	 * Local handle to the shared AutoUploadThread.instance, so that onResume and
	 * processInitMainMenu start the same thread object.
	 */
	public AutoUploadThread autoUploadThread;

	/**
	 * Request codes matched in onActivityResult. Literal codes are also used there: 9 for the
	 * package installer, 10 for the salesman survey, 11 for FrmUpdateApp, 444 for the dashboard,
	 * and 8 paired with result 99 for a restart.
	 */
	public final int REQUEST_STARTUP = 1, REQUEST_POST_SYNC = 2,
			REQUEST_LOGIN = 3, REQUEST_STARTROUTE = 6, REQUEST_ENDDAY = 7;
	/**
	 * Filter for the notification and stock-expiry actions; onCreate registers
	 * notificationReceiver against it.
	 */
	public IntentFilter actionFilter;
	/**
	 * Created in processInitMainMenu and unregistered in exitApplication.
	 */
	public PrintBroadcastReciever printReceiver;
	public static final Handler mainHandler = new Handler();
	/**
	 * Holds location state: exitApplication treats its db member as the LocationManager and its
	 * helper member as the listener whose updates are removed on exit.
	 */
	public DatabaseManager locationTracker;
	/**
	 * Background thread singletons, fetched through getInstance and started only when isAlive
	 * reports false, so repeated setup does not start a second copy.
	 */
	public OrderSyncThread backgroundSyncThread = null;
	public WarehouseUpdateThread dataSyncThread = null;
	public String statusText = "";
	public BackgroundWorker dataUploadThread = null;
	/**
	 * Read from the first row of RtMobileAppMaster in loginSuccessfulContinue; a value of 1
	 * together with a version mismatch sends the user to FrmUpdateApp.
	 */
	public int forceAppUpdate = 0;
	public String latestAppVersion = "";

	/**
	 * Action codes handed to showAlertDialog and dispatched again in onDialogAction (positive
	 * button) and onDialogDismiss (negative button).
	 */
	public final int ACTION_END_DAY = 2; // ActionCodes
	/**
	 * Visit key of the customer still being serviced, found in preLoadActivity and reused when the
	 * user picks resume in the prompt.
	 */
	public int visitKey;
	public final int ACTION_RESUME = 3, ACTION_EXIT = 4,
			ACTION_RATE_APP = 5;

	/**
	 * Receives the GPS capture broadcast; processInitMainMenu registers it for that action.
	 */
	public final MessageReceiver gpsCaptureReceiver = new MessageReceiver(1,
			this);
	/**
	 * Application object, assigned in initialize; most methods dereference it, so initialize has
	 * to run before them.
	 */
	public VelmetixPreSalesMain app;

	/**
	 * Developer-options warning dialog; it is shown instead of starting location publishing while
	 * developer options are on, and onResume shows or dismisses it to match the current setting.
	 */
	public AlertDialog m_objAlertDialog;

	/**
	 * Salesman ID captured in goToLogin. After a post-sync return it is compared with the current
	 * ID: stored 12 and current 15 gives the device-change alert and then stores 15; a stored 0
	 * never alerts.
	 */
	public int deviceChangeState = 0;

	/**
	 * Routes the framework back request to the same handling as the hardware back key in
	 * onKeyDown.
	 */
	@Override
	public final void onBackRequested() {
		handleBack();
	}

	/**
	 * Language and theme are applied before super.onCreate and setContentView, so they are in
	 * place when the splash layout is inflated.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppHelper.appTheme = 0;
		AppUtils.setLanguage(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu_splash);

		splashLogoLayout = findViewById(R.id.llSplashLogo);
		splashLogoImage = findViewById(R.id.ivSplashLogo);
		// The splash stays hidden until showSplash runs on the login or startup path.
		splashLogoLayout.setVisibility(View.GONE);

		try {
			// Analytics setup has its own catch, so a failure there is logged and startup carries
			// on.
			try {
				// Firebase analytics
				AnalyticsHelper.analytics = FirebaseAnalytics
						.getInstance(getApplicationContext());
				AnalyticsHelper.setUserProperties();

			} catch (Exception ex) {
				AppHelper.logException("LoadFirebaseAnalytics", ex,
						getClass().getSimpleName());
			}

			AppState.initialize(this);
			// A key is generated only when the preference is missing or empty, so an existing key
			// survives later launches.
			String encryptionKey = AppUtils.getPreference(this,
					"ENCRYPTIONKEY");
			if (encryptionKey == null || encryptionKey.equals(""))
				generateEncryptionKey();

			// Storage paths are set before processInitMainMenu because preLoadActivity and
			// migrateEncryptedDb read AppConfig.filesDirPath and AppConfig.commonDbPath.
			initStoragePaths();

			if (!isTaskRoot()) {
				// Android launched another instance of the root activity into an existing task so just quietly finish and go away, dropping the user back into the activity
				// at the top of the stack (ie: the last state of this task)
				if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}

			}
		} catch (Exception ex) {
			AppHelper.logException("onCreate - TaskRoot", ex, AppConfig.logTag);
		}

		// Built once here; its positive button is handled by DeveloperOptionListener, and the
		// location setup paths and onResume only show or dismiss this same instance.
		m_objAlertDialog = AppUtils.createAlertDialog(this, "Disable Developer option", "please turn off your Developer Option mode from settings");
		m_objAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Msg_Ok),
				new DeveloperOptionListener(0, this));

		try {

			// When AppUtils.markActivityLoaded reports true, the activity finishes before any
			// setup, receivers or threads are started.
			if (AppUtils.markActivityLoaded(this) == true) {
				finish();
				return;
			}

			String strLegacyDeviceID = AppUtils.getPreference(this, "LEGACYDEVICEID");
			String strNewDeviceID = AppUtils.getPreference(this, "DEVICEID");

			// Only when neither device ID is stored is the clipboard consulted. ACTION_RATE_APP
			// copies the ID with the same prefix before opening the store, so clipboard text
			// "VelmetixPresalesDeviceID:ABC" is saved as legacy ID "ABC".
			if ((strLegacyDeviceID == null || strLegacyDeviceID.isEmpty()) && (strNewDeviceID == null || strNewDeviceID.isEmpty())) {
				String strCBText = AppUtils.readClipboardText(this);
				if (strCBText.contains("VelmetixPresalesDeviceID:")) {
					strCBText = strCBText.replace("VelmetixPresalesDeviceID:", "");
					AppUtils.saveStringPref(this, "LEGACYDEVICEID", strCBText);
				}
			}
			// Sets app through initialize, which the two lines after this depend on.
			processInitMainMenu();

			app.autoPrint = AppHelper.isDeviceRooted() == true;
			app.darkTheme = false;

			actionFilter = new IntentFilter();
			actionFilter.addAction("com.evdenor.xnappsales.INTENT_ACTION_NOTIFICATION");
			actionFilter.addAction("com.evdenor.xnappsales.INTENT_ACTION_STOCK_EXPIRY");

			// Registered after processInitMainMenu so that the receiver is attached once the
			// application state is set up.
			CommonMethods.registerReceiverCompat(this, notificationReceiver, actionFilter);
		} catch (Exception ex) {
			AppHelper.logException("onCreate", ex, AppConfig.logTag);
		}
	}

	{
		// Instance initializer: runs on every construction of this activity, before onCreate.
		new MainMenuHandler(this);
	}

	/*
Notifications
On Device Level
*/
	public final NotificationReceiver notificationReceiver = new NotificationReceiver(this, 0);

	/**
	 * Shows the splash, then hands off to ActivityTaskRunnable after a delay; the version check
	 * runs at once, while the splash plays. The salesman ID is recorded first so a later post-sync
	 * return can spot a device change.
	 */
	public final void goToLogin() {
		try {
			AnalyticsHelper.setUserProperties();
			deviceChangeState = SalesmanRepository.salesmanId;

			showSplash();
			Handler handler = new Handler();
			// The 2000 ms delay is shorter than the 3000 ms splash animation started just above,
			// so the handoff happens while the splash is still animating.
			handler.postDelayed(new ActivityTaskRunnable(this, 1), 2000);

			checkVersionDiff();

			// "0" is the value preLoadActivity treats as no customer in service, so the next start
			// does not offer to resume a visit.
			AppUtils.saveStringPref(this, "CurrentServicedCustomerId", "0");
		} catch (Exception ex) {
			AppHelper.logException("goToLogin", ex, AppConfig.logTag);
		}
	}

	/**
	 * Starts the package installer for an APK at the root of external storage and returns with
	 * request code 9, which onActivityResult uses to re-prompt while an update is pending. When
	 * the file is absent, only a trace line is logged.
	 */
	public final void installApp() {
		try {
			File file;
			String sdPath = Environment.getExternalStorageDirectory().toString();
			file = new File(sdPath, "xnapppresales.apk");// Destination path

			String logText = "Installing app file path " + sdPath
					+ "xnapppresales.apk";
			AppHelper.writeLogWithLevel(2, logText, getClass().getSimpleName(),
					"TRACE");

			if (file.exists()) {
				logText = "Installing app started.";
				AppHelper.writeLogWithLevel(2, logText,
						getClass().getSimpleName(), "TRACE");
				// From Android N, file URIs cannot be passed to another app, so a FileProvider
				// content URI is used with a read grant; older versions pass the plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri contentUri = FileProvider.getUriForFile(MainMenu.this, getApplicationContext().getPackageName() + ".provider", file);
					Intent installIntent = new Intent(Intent.ACTION_VIEW)
							.setDataAndType(contentUri,
									"application/vnd.android.package-archive");
					installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(installIntent, 9);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(intent, 9);
				}

			} else {

				logText = "installApp "
						+ getString(R.string.Msg_NoNewApk);
				AppHelper.writeLogWithLevel(2, logText,
						getClass().getSimpleName(), "TRACE");
			}
		} catch (Exception ex) {
			AppHelper.writeLog(4, "installApp " + ex.toString(), getClass()
					.getSimpleName());
		}
	}

	/**
	 * Tears down location updates, receivers and the database, then ends the process. Each phase
	 * has its own try, so a failure in one does not stop the later phases. While initialDownload
	 * is 9 it only shows the auto-upload-in-progress prompt and returns without exiting.
	 */
	public final void exitApplication() {
		AppHelper.writeLogWithLevel(2, "MainMenu - exitApplication", this
				.getClass().getSimpleName(), "NAV");
		try {
			if (AppMode.initialDownload == 9) {
				try {
					showAlertDialog(
							getString(R.string.Msg_Prompt),
							getString(R.string.Msg_AutoUploadProgess),
							0,
							true,
							true,
							getString(R.string.Msg_Ok), "");
				} catch (Exception ex) {
					AppHelper.logException("exitApplication1", ex, getClass()
							.getSimpleName());
				}
				return;
			}

			if (locationTracker != null) {
				// Location updates are removed only when both the manager and the listener are
				// present; the tracker reference is cleared either way.
				LocationManager locationManager = (LocationManager) locationTracker.db;
				if (locationManager != null) {
					LocationListenerImpl listener = (LocationListenerImpl) locationTracker.helper;
					if (listener != null) {
						locationManager.removeUpdates(listener);
						locationTracker.db = null;
					}
				}

				locationTracker = null;
			}

			// Unregisters the battery receiver and the time-change receiver registered in
			// initialize, and the print receiver.
			unregisterReceiver(AppUtils.lock);
			unregisterReceiver(AppUtils.helper);
			unregisterReceiver(printReceiver);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Closed in a separate try so that a receiver failure above does not leave the
			// database open.
			if (app != null && app.database != null)
				app.database.close2();
		} catch (Exception ex) {
			AppHelper.logException("exitApplication2", ex,
					AppConfig.logTag);
		}
		try {

			// The task is moved back and finished before the process is terminated.
			moveTaskToBack(true); // Exit the current screen

			finish(); // Finish the current activity
			System.exit(0); // Normal exit from application
			android.os.Process.killProcess(android.os.Process.myPid());
			app.signatureRequired = false;

		} catch (Exception ex) {
			AppHelper.logException("exitApplication", ex,
					AppConfig.logTag);
		}

	}

	/**
	 * Handles the positive button of prompts raised with an action code. End of day opens the
	 * odometer screen in trip mode 1 when enabled, otherwise EndDayMenu, both under
	 * REQUEST_ENDDAY; a RESULT_OK for that code then opens EndDayMenu.
	 */
	@Override
	public final void onDialogAction(int actionCode) {

		try {
			if (actionCode == ACTION_END_DAY) {
				try {
					if (RouteSettings.odometerEnabled > 0) {
						Intent odometer = new Intent(this, OdometerActivity.class);
						OdometerActivity.tripMode = 1;
						CommonMethods.startPendingIntent(this, odometer, REQUEST_ENDDAY);
					} else {
						CommonMethods.startPendingIntent(this, new Intent(this, EndDayMenu.class), REQUEST_ENDDAY);
					}
				} catch (Exception ex) {
					AppHelper.logException("endDayActivity", ex,
							AppConfig.logTag);
				}

			} else if (actionCode == ACTION_RESUME) {
				AppHelper.writeLogWithLevel(3,
						"resume clicked ", getClass()
								.getSimpleName(), "NAV");

				// Resumes the customer visit found by preLoadActivity, using the stored visitKey.
				navigateToCustomerSelection(visitKey);

			} else if (actionCode == ACTION_EXIT) {
				AppHelper.writeLogWithLevel(3,
						"Exit  - Yes clicked", getClass()
								.getSimpleName(), "NAV");
				exitApplication();
			} else if (actionCode == ACTION_RATE_APP) {
				// The device ID is copied to the clipboard with the prefix that onCreate looks
				// for, so it can be recovered after a reinstall. The store app is tried first with
				// the market scheme, and the web store page is opened if no activity handles it.
				app.orderCounter = 1;
				String deviceId = "";

				final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

				try {
					deviceId = AppUtils.getDeviceId();
					AppUtils.copyToClipboard(this, "VelmetixPresalesDeviceID:" + deviceId);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)
					));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		} catch (Exception ex) {
			AppHelper.logException("doOkClick", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Handles the negative button: for the resume prompt it restarts from login; for the rate-app
	 * prompt it only sets the order counter, as the positive path does.
	 */
	@Override
	public final void onDialogDismiss(int actionCode) {
		try {
			if (actionCode == ACTION_RESUME) {
				AppHelper.writeLogWithLevel(3,
						"restart clicked", getClass()
								.getSimpleName(), "NAV");

				goToLogin();
			} else if (actionCode == ACTION_RATE_APP) {
				app.orderCounter = 1;
			}

		} catch (Exception ex) {
			AppHelper.logException("doCancel", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Loads startup data, runs the one-time database migration in state 1, then picks the first
	 * screen. State 5 may resume a customer visit by appResumeMode (0 always goes to login, 1
	 * prompts, any other value resumes at once); every other state shows the splash and hands off
	 * to ActionRunnable3.
	 */
	public final void preLoadActivity() {
		try {

			StartupLoader loader = new StartupLoader(this);
			loader.loadStartupData();

			if (AppMode.initialDownload == 1) {
				File dbFile = new File(AppConfig.filesDirPath
						+ "/VelmetixPresalesDB.s3db");

				// Migration runs only while the DbMigration preference is empty and the old
				// database file exists; startup data is then reloaded from the new database.
				// Otherwise migration is marked done and the state moves from 1 to 3, as the log
				// text says.
				if (AppUtils.getPreference(this, "DbMigration").isEmpty() && dbFile.exists()) {
					migrateEncryptedDb(dbFile);
					loader.loadStartupData();
				} else {
					AppUtils.saveStringPref(this, "DbMigration", "1");
					AppHelper.writeLogWithLevel(
							1,
							"InitialDownload updated from EOD_PLANNED to UPLOAD_COMPLETED : "
									+ AppMode.initialDownload, AppConfig.logTag,
							"NAV");

					AppMode.initialDownload = 3;
				}
			}

			AppHelper.writeLog(1,
					"Pre load Activity With InitDownload " + AppMode.initialDownload,
					AppConfig.logTag);

			if (AppMode.initialDownload == 5) {
				// PendingApplicationUpdate is reset on both branches, so the installer re-prompt
				// in onActivityResult applies only if something later sets it to "1".
				AppUtils
						.saveStringPref(this, "PendingApplicationUpdate", "0");
				AppHelper.writeLog(1,
						"Starting login screen with routekey - "
								+ RouteControlRepository.routeKey,
						AppConfig.logTag);

				if (LocationSettings.appResumeMode == 0) {
					AppHelper.writeLog(1, "  AppResumeMode -"
							+ LocationSettings.appResumeMode + "(FROM_BEGINING) ",
							AppConfig.logTag);
					goToLogin();
				} else if (AppUtils.getPreference(this, "CurrentServicedCustomerId") != null && !AppUtils.getPreference(this, "CurrentServicedCustomerId").isEmpty() && !AppUtils.getPreference(this, "CurrentServicedCustomerId").equalsIgnoreCase("0")) {

					AppHelper.writeLog(1, " curr  serviced customer ID: " + AppUtils.getPreference(this, "CurrentServicedCustomerId"), AppConfig.logTag);

					new CustomerVisitControl(MainMenu.this);
					int custId = Integer.parseInt(AppUtils.getPreference(this, "CurrentServicedCustomerId"));
					visitKey = CustomerVisitControl.getVisitKeyForCust(custId);

					if (visitKey != 0) {
						AppHelper.writeLog(1, " visit key retrived - " + visitKey, AppConfig.logTag);

						if (LocationSettings.appResumeMode == 1) {
							AppHelper.writeLog(
									1,
									"  AppResumeMode -" + LocationSettings.appResumeMode
											+ "(WITH_PROMPT) ", AppConfig.logTag);

							showAlertDialog(getString(R.string.Msg_Prompt),
									getString(R.string.Msg_resumeOrRestart),
									ACTION_RESUME, false, true,
									getString(R.string.Msg_resume),
									getString(R.string.Msg_restart));

						} else {

							AppHelper.writeLog(
									1,
									"  AppResumeMode -2(resume App Automatically where its Left)  ",
									AppConfig.logTag);

							navigateToCustomerSelection(visitKey);
						}

					} else {


						AppHelper.writeLog(1, " calling login visitkey=0 ",
								AppConfig.logTag);
						goToLogin();
					}

				} else {
					goToLogin();
				}


			} else {
				AppUtils
						.saveStringPref(this, "PendingApplicationUpdate", "0");
				// Show splash screen and go to login screen
				showSplash();
				Handler handler = new Handler();
				// Same 2000 ms handoff as goToLogin, with a different runnable.
				handler.postDelayed(new ActionRunnable3(this, 1), 2000);
			}

		} catch (Exception ex) {
			AppHelper.logException("preLoadActivity", ex, AppConfig.logTag);
		}

	}

	/**
	 * Copies the contents of the encrypted database into a new database at commonDbPath using
	 * SQLCipher's export, then reopens the application database and deletes the encrypted source.
	 * The DbMigration preference is saved only after the export succeeds, so a failure before that
	 * leaves it empty and the next launch in state 1 tries again.
	 */
	public final void migrateEncryptedDb(File dbFile) {
		try {
			AppHelper.writeLogWithLevel(1,
					"Encrypted DB found,migration started" + AppMode.initialDownload, AppConfig.logTag, "NAV");

			// The open application database is closed and any existing target file removed, so the
			// export writes into a fresh file.
			if (app != null && app.database != null)
				app.database.close2();
			File databaseFile = new File(AppConfig.commonDbPath);
			if (databaseFile.exists()) {
				databaseFile.delete();
			}

			SQLiteDatabase.loadLibs(this);

			File databaseSourceFile = new File(dbFile.getPath());

			String databasePath = databaseSourceFile.getPath();
			String DATABASE_KEY = AppHelper.appInstanceKey;
			OrderHistoryRepository hook = new OrderHistoryRepository();

			// Create SQLiteDatabase Instance
			net.sqlcipher.database.SQLiteDatabase db = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(databasePath, DATABASE_KEY, null, hook);
			db.rawExecSQL("ATTACH DATABASE '" + AppConfig.commonDbPath + "' as plaintext KEY '';");
			db.rawExecSQL("SELECT sqlcipher_export('plaintext');");
			db.rawExecSQL("DETACH DATABASE plaintext;");
			db.close();

			AppHelper.writeLogWithLevel(1,
					"Decryption completed" + AppMode.initialDownload, AppConfig.logTag, "NAV");

			AppUtils.saveStringPref(this, "DbMigration", "1");

			// The application database is reopened only if the export produced the target file;
			// the encrypted source is deleted in either case.
			if (databaseFile.exists()) {
				app.database = new DatabaseManager(this);
				app.database.openDatabase();
			}
			File deleteOldFilePath = new File(dbFile.getPath());
			deleteOldFilePath.delete();

		} catch (Exception e) {
			AppHelper.logException("migrateToNonEncryptedDB", e,
					"VelmetixPreSalesDBAdapter");
		}
	}

	/**
	 * Works out the route week and day from today's date, stores them, and opens
	 * CustomerSelectionV2 only when both are non-zero; otherwise it shows the beat-unavailable
	 * alert. A non-zero visitKey adds the revisit extras, reading the customer ID again from
	 * CurrentServicedCustomerId.
	 */
	public final void navigateToCustomerSelection(int visitKey) {
		try {
			RouteControlRepository routeCtrlMgr = new RouteControlRepository(this);
			routeCtrlMgr.calculateWeekDay(AppUtils.formatCurrentDate("yyyy-MM-dd"));
			routeCtrlMgr.updateWeekAndDays(RouteControlRepository.routeWeekNumber, RouteControlRepository.routeDayNumber);

			if (RouteControlRepository.routeWeekNumber != 0 && RouteControlRepository.routeDayNumber != 0) {
				RouteControlRepository.spareIntTwo = DbCommon.getCurrentBeatId(this);
				Intent canvasIntent;

				canvasIntent = new Intent(this, CustomerSelectionV2.class);
				canvasIntent.putExtra("WeekNumber", RouteControlRepository.routeWeekNumber);
				canvasIntent.putExtra("DayNumber", RouteControlRepository.routeDayNumber);
				canvasIntent.putExtra("WorkingDay", RouteControlRepository.spareIntOne);

				if (visitKey != 0) {
					int revisitCustId = Integer.parseInt(AppUtils.getPreference(this, "CurrentServicedCustomerId"));
					canvasIntent.putExtra("RevisitCustId", revisitCustId);
					canvasIntent.putExtra("RevisitKey", visitKey);
				}
				startActivity(canvasIntent);
			} else {
				showAlertDialog(
						getString(R.string.Msg_DialogAlert),
						getString(R.string.Msg_BeatUnavailable),
						0,
						true,
						true,
						getString(R.string.Msg_Ok), "");
			}
		} catch (Exception ex) {
			AppHelper.logException("navigateToCustomerSelection", ex,
					AppConfig.logTag);
		}
	}

	/**
	 * Prepares shared state before anything else uses it: the application's locks and lists, the
	 * crash handler, the battery and time-change receivers, settings loaded from preferences, the
	 * database, and the search history. Settings are loaded before the explore-mode check and the
	 * database opening, both of which depend on them.
	 */
	public final void initialize() {
		try {
			app = (VelmetixPreSalesMain) getApplicationContext();
			app.mainLock = new ReentrantLock();
			app.queueLock = new ReentrantLock();
			app.dbLock = new ReentrantLock();
			app.syncLock = new ReentrantLock();
			app.imageLock = new ReentrantLock();
			app.printLock = new ReentrantLock();
			app.cartItems = new ArrayList<>();
			app.uploading = false;
			AppUtils.activity = MainMenu.this;
			AppHelper.currentActivity = AppUtils.activity;
			InitRunnable initRunnable = new InitRunnable(2);
			new Thread(initRunnable).start();
			// The previous default handler is kept in the CrashLogger before it replaces it, so
			// the earlier handler stays reachable.
			CrashLogger ex = new CrashLogger();// Log the Error_Log
			ex.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(ex);

			// Add the receiver for the BATTERY_CHANGED event

			CommonMethods.registerReceiverCompat(this, AppUtils.lock, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));

			app.pendingRequests = new ArrayList<>();

			// Loading All Configration from Shared Preference to
			// ApplicationMemory

			AppHelper.loadApplicationSettings(this);

			AppHelper.writeLog(4, "Explore Mode:" + AppHelper.exploreMode,
					AppConfig.logTag);

			// Explore mode is one-shot: the database file in the files directory is deleted, the
			// flag is cleared in memory and in preferences, and DEVICEID is blanked, all before
			// the database is opened below.
			if (AppHelper.exploreMode == 1) {
				String dbFileName = "VelmetixPresalesDB.s3db";
				File dbFile;
				File fileDir = this.getFilesDir();
				dbFile = new File(fileDir, dbFileName);
				dbFile.delete();
				AppHelper.exploreMode = 0;

				SharedPreferences GlobalSettings = this
						.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = GlobalSettings.edit();

				editor.putInt("EXPLOREMODE", 0);
				editor.commit();

				SharedPreferences prefs = getSharedPreferences("AppConfig",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = prefs.edit();
				prefEditor.putString("DEVICEID", "");
				prefEditor.commit();

			}

			app.database = new DatabaseManager(this);
			app.database.openDatabase();

			// History is read from history.txt as an int count followed by that many UTF strings;
			// a count of 2 then "milk" and "bread" gives two entries. A missing or short file is
			// logged and the list keeps whatever was read before the failure.
			AppConstants.historyList.clear();

			try {
				if (RouteSettings.searchHistoryEnabled == 1) {
					FileInputStream fis = openFileInput("history.txt");
					DataInputStream dis = new DataInputStream(fis);
					try {
						int count = dis.readInt();
						for (int i = 0; i < count; i++) {
							AppConstants.historyList.add(dis.readUTF());
						}
					} finally {
						dis.close();
					}
				}

			} catch (Exception ex1) {
				AppHelper.logException("getHistoryFromFile", ex1,
						this.getClass().getSimpleName());
			}

			try {
				// Time and time-zone changes go to AppUtils.helper, which exitApplication
				// unregisters.
				IntentFilter filters = new IntentFilter();
				filters.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				filters.addAction(Intent.ACTION_TIME_CHANGED);
				CommonMethods.registerReceiverCompat(this, AppUtils.helper,
						filters);

			} catch (Exception ex1) {
				AppHelper.logException("timeChangedReceiver", ex1,
						AppConfig.logTag);
			}

		} catch (Exception ex) {
			AppHelper.logException("initialize", ex, AppConfig.logTag);
		}
	}

	/**
	 * Creates a 128-bit AES key and 32 random bytes for an HmacSHA256 key and stores them as
	 * base64(aes) + ":" + base64(hmac). NO_WRAP keeps newlines out, and ':' is not a base64
	 * character, so the two halves split cleanly: 16 bytes give 24 characters and 32 bytes give
	 * 44, for 69 characters in all.
	 */
	public final void generateEncryptionKey() {
		try {
			SecurityHelper.getSecureRandom();

			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			Key encryptKey = generator.generateKey();

			SecurityHelper.getSecureRandom();
			SecureRandom random = new SecureRandom();
			byte[] bytes = new byte[32]; // 256-bit
			random.nextBytes(bytes);

			SecretKeySpec signingKey = new SecretKeySpec(bytes, "HmacSHA256");
			AppUtils.saveStringPref(this, "ENCRYPTIONKEY",
					Base64.encodeToString(encryptKey.getEncoded(), Base64.NO_WRAP) + ":" + Base64.encodeToString(signingKey.getEncoded(), Base64.NO_WRAP));

		} catch (Exception ex) {
			AppHelper.logException("getEncryptionKey ", ex, AppConfig.logTag);
		}
	}

	/**
	 * Dispatches every returning child activity. The blocks are mostly independent ifs keyed on
	 * request code, so each block must keep its own request-code check. Startup and post-sync
	 * successes set up background work and then open Login; their failure results, and a cancelled
	 * login, exit the app.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// While an update is pending, cancelling the installer shows the mandatory-update
			// message and starts the installer again, so the user cannot skip it; any other result
			// clears the pending flag.
			if (requestCode == 9 && AppUtils.getPreference(this, "PendingApplicationUpdate").equals("1")) {
				// show the pending application update msg
				if (resultCode == RESULT_CANCELED) {
					AppHelper.writeLogWithLevel(2, "VelmetixSync - User Cancelled : " +
							getString(R.string.msg_ForceUpdateMandatory), this.getClass().getSimpleName(), "NAV");

					String message = getString(R.string.msg_ForceUpdateMandatory);
					MessageBuilder.create(this, 0, 3, message).show();

					installApp();
				} else {
					AppUtils.saveStringPref(this, "PendingApplicationUpdate", "0");
				}

			} else if (requestCode == REQUEST_STARTUP && resultCode == RESULT_OK) {

				// Each background service starts only when its interval setting is positive, and
				// only if its singleton thread is not already alive.
				if (RouteSettings.notificationsEnabled == 1 && LocationSettings.notificationInterval > 0) {
					backgroundSyncThread = OrderSyncThread.getInstance(this);
					if (!backgroundSyncThread.isAlive())
						backgroundSyncThread.start();
				}

				if (LocationSettings.warehouseSyncInterval > 0) {
					dataSyncThread = WarehouseUpdateThread
							.getInstance(this);
					if (!dataSyncThread.isAlive())
						dataSyncThread.start();

					dataUploadThread = BackgroundWorker.getInstance(this);
					if (!dataUploadThread.isAlive())
						dataUploadThread.start();
				}

				// Location publishing is set up only while both references are still null; with
				// developer options on, the warning dialog is shown instead and nothing is
				// created.
				if (RouteSettings.locationTrackingInterval > 0
						&& (locationTracker == null && downloadRequest == null)) {

					if (AppUtils.isDeveloperOptionsEnabled(this)) {
						if (m_objAlertDialog != null && !m_objAlertDialog.isShowing()) {
							m_objAlertDialog.show();
						}
					} else {
						locationTracker = new DatabaseManager(this, true);
						downloadRequest = new TopicPublisher(
								LocationSettings.brokerPort, LocationSettings.brokerAddress,
								LocationSettings.brokerUserName, LocationSettings.brokerPassword,
								LocationSettings.brokerTopic, LocationSettings.brokerClientId);

						Thread mqtt = MessageThread.getOrCreate(
								downloadRequest, this);
						if (!mqtt.isAlive()) {
							mqtt.start();
						}
					}

				}

				CommonMethods.startPendingIntent(this, new Intent(this,
						Login.class), REQUEST_LOGIN);

			} else if (requestCode == REQUEST_STARTUP
					&& resultCode == RESULT_CANCELED) {

				exitApplication();
			} else if (requestCode == REQUEST_STARTUP && resultCode == 1) {

				exitApplication();
			}

			if (requestCode == REQUEST_POST_SYNC && resultCode == RESULT_OK) {

				if (RouteSettings.notificationsEnabled == 1 && LocationSettings.notificationInterval > 0) {
					backgroundSyncThread = OrderSyncThread.getInstance(this);
					if (!backgroundSyncThread.isAlive())
						backgroundSyncThread.start();
				}

				if (LocationSettings.warehouseSyncInterval > 0) {
					dataSyncThread = WarehouseUpdateThread
							.getInstance(this);
					if (!dataSyncThread.isAlive())
						dataSyncThread.start();

					dataUploadThread = BackgroundWorker.getInstance(this);
					if (!dataUploadThread.isAlive())
						dataUploadThread.start();
				}

				if (RouteSettings.locationTrackingInterval > 0
						&& (locationTracker == null && downloadRequest == null)) {

					if (AppUtils.isDeveloperOptionsEnabled(this)) {

						if (m_objAlertDialog != null && !m_objAlertDialog.isShowing()) {
							m_objAlertDialog.show();
						}


					} else {
						locationTracker = new DatabaseManager(this, true);
						downloadRequest = new TopicPublisher(
								LocationSettings.brokerPort, LocationSettings.brokerAddress,
								LocationSettings.brokerUserName, LocationSettings.brokerPassword,
								LocationSettings.brokerTopic, LocationSettings.brokerClientId);

						Thread mqtt = MessageThread.getOrCreate(
								downloadRequest, this);
						if (!mqtt.isAlive()) {
							mqtt.start();
						}
					}

				}

				AppHelper
						.writeLog(1, " opening login on REQUEST_POST_SYNC result ok ",
								AppConfig.logTag);
				CommonMethods.startPendingIntent(this, new Intent(this,
						Login.class), REQUEST_LOGIN);

				// A non-zero captured ID that differs from the salesman now loaded means the
				// device changed hands; the alert is shown once and the new ID becomes the
				// baseline.
				if (deviceChangeState != 0 && deviceChangeState != SalesmanRepository.salesmanId) {

					AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt),
							getString(R.string.Msg_DeviceChangeContactAdmin));

					deviceChangeState = SalesmanRepository.salesmanId;
				}

			} else if (requestCode == REQUEST_POST_SYNC && resultCode == 1) {
				exitApplication();
			}

			if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
				loginSuccessfulContinue();

			}

			// Returning from the dashboard with RESULT_OK opens beat selection under the same
			// display-bit and route-type-4 condition that loginSuccessfulProceed uses, unless the
			// dashboard was left through its shortcut button.
			if (requestCode == 444 && resultCode == RESULT_OK
					&& !BeatSelection.shortCutButton
					&& RouteSettings.displayBits.charAt(1) == '0'
					&& RouteControlRepository.routeType == 4) {
				CommonMethods.startPendingIntent(this, new Intent(this,
						BeatSelectionV2.class), 0);
			}

			if (requestCode == REQUEST_LOGIN && resultCode == RESULT_CANCELED) {
				exitApplication();
			}
			if (requestCode == 444 && resultCode == RESULT_CANCELED && !BeatSelection.shortCutButton)
				exitApplication();

			if (requestCode == REQUEST_STARTROUTE && resultCode == RESULT_OK) {
				CommonMethods.startPendingIntent(this, new Intent(this,
						StartRound.class), 0);

			}

			if (requestCode == REQUEST_ENDDAY && resultCode == RESULT_OK) {
				CommonMethods.startPendingIntent(this, new Intent(this,
						EndDayMenu.class), 0);

			}

			// Schedules MainMenu through AlarmManager 100 ms ahead and then finishes, so the
			// activity comes back fresh; FLAG_CANCEL_CURRENT replaces any earlier pending intent
			// with the same ID.
			if (requestCode == 8 && resultCode == 99) {
				Context mContext = this;

				// Restart this activity shortly after finishing it
				Intent mainActivity = new Intent(mContext, MainMenu.class);
				int mPendingIntentId = 334455;
				PendingIntent mPendingIntent = PendingIntent.getActivity(
						mContext, mPendingIntentId, mainActivity,
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager mgr = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
						mPendingIntent);
				this.finish();
			}

			// Dashboard result 100 starts the end-of-day upload without a prompt under
			// REQUEST_POST_SYNC, whose success leads back to Login.
			if (requestCode == 444 && resultCode == 100) {
				Intent ab = new Intent(this,
						VelmetixSync.class);
				ab.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
				CommonMethods.startPendingIntent(this, ab,
						REQUEST_POST_SYNC);
			}

			// FrmUpdateApp activity closed
			if (requestCode == 11) {
				AppHelper.writeLog(4, "Calling Login Succedd on closing FrmUpdateApp "
						, AppConfig.logTag);
				loginSuccessfulProceed();
			}

			AppHelper.writeLogWithLevel(4, "MainMenu - ActivityResult",
					this.getClass().getSimpleName(), "NAV");
		} catch (Exception ex) {
			AppHelper.logException("onActivityResult", ex, AppConfig.logTag);
		}

	}

	/**
	 * Shows the splash background tinted with the primary color and runs a 3000 ms 0-to-1
	 * animation. The drawable is wrapped and mutated first so the tint does not change other users
	 * of the same background. The size factor scales with screen density: 2000 at density 2.0
	 * gives 4000 px for both dimensions.
	 */
	public final void showSplash() {
		splashLogoLayout.setVisibility(View.VISIBLE);

		Drawable bgDrawable = splashLogoLayout.getBackground();

		bgDrawable = DrawableHelper.wrap(bgDrawable).mutate();

		TintUtils.setTint(bgDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

		final int factor = ((int) (2000 * getResources().getDisplayMetrics().density));
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);

		valueAnimator.addUpdateListener(new SizeAnimatorUpdater(this, factor, factor));

		valueAnimator.addListener(new androidx.transition.m_2(this, 1));
		valueAnimator.setDuration(3000);
		valueAnimator.start();
	}

	/**
	 * Callback for the map fragment added in processInitMainMenu; it takes no action on the map.
	 */
	@Override
	public final void onMapReady(GoogleMap map) {

	}

	/**
	 * Runs the version check, reads the first row of RtMobileAppMaster and compares the installed
	 * versionName with AppVersion, ignoring case. With force flag 1, "3.2.1" against "3.2.2" opens
	 * FrmUpdateApp (code 11); with flag 0 or equal versions it continues at once. With no row the
	 * fields keep their earlier values, which start at 0 and empty, so a first run continues.
	 */
	public final void loginSuccessfulContinue() {
		try {

			checkVersionDiff();

			// App version and apk download path
			Cursor cursorAppMaster = null;
			try {
				cursorAppMaster = ((VelmetixPreSalesMain) getApplicationContext()).database.getRecordsWithRawQuery("SELECT ForceApplicationUpdate, DownloadPath , AppVersion  FROM RtMobileAppMaster ");

			} catch (Exception ex) {

				AppHelper.logException("getApkDownloadDetails", ex,
						"DbRouteControl");
			}
			if (cursorAppMaster != null && cursorAppMaster.getCount() > 0) {
				if (cursorAppMaster.moveToFirst()) {
					forceAppUpdate = cursorAppMaster.getInt(cursorAppMaster.getColumnIndexOrThrow("ForceApplicationUpdate"));
					cursorAppMaster.getString(cursorAppMaster.getColumnIndexOrThrow("DownloadPath"));
					latestAppVersion = cursorAppMaster.getString(cursorAppMaster.getColumnIndexOrThrow("AppVersion"));

				}
			}

			if (cursorAppMaster != null)
				cursorAppMaster.close();
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			AppHelper.writeLog(4, "Checking Version " + versionName + "," + latestAppVersion + "," + forceAppUpdate, AppConfig.logTag);

			if (forceAppUpdate != 1 || versionName.equalsIgnoreCase(latestAppVersion)) {
				loginSuccessfulProceed();
			} else {
				AppHelper.writeLog(4, "Calling FrmUpdateApp on Startup", AppConfig.logTag);

				CommonMethods.startPendingIntent(this, new Intent(this, FrmUpdateApp.class), 11);
			}
		} catch (Exception ex) {
			AppHelper.logException("loginSuccessFullContinue", ex, this
					.getClass().getName());
		}


	}

	/**
	 * Finishes login: clears the authorized item list key for every customer when that feature is
	 * off, may open the salesman survey, then opens the dashboard or beat selection and starts the
	 * notification download thread. Opening the survey suppresses both the dashboard and beat
	 * selection.
	 */
	public final void loginSuccessfulProceed() {
		try {

			if (LocationSettings.authorizedItemListEnabled == 0) {
				try {
					((VelmetixPreSalesMain) getApplicationContext()).database.executeNonQuery("UPDATE RtCustomer SET AuthorizedItemListKey = 0");
				} catch (Exception ex) {
					AppHelper.logException("updateCustomerAuthorizedItemKey ", ex, "DbCommon");
				}
			}

			boolean surveyStarted = false;
			// A pending salesman survey takes the place of the dashboard
			if (RouteSettings.salesmanSurveyMode == 2 && AppMode.initialDownload == 5
					&& !getSharedPreferences("AppConfig",
					Context.MODE_PRIVATE).getBoolean("SalesmAnSurveyTaken",
					false)) {
				VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
				int salesmanSurveyCount;
				try {
					String query = "SELECT COUNT(*) FROM RtSalesmanChecklistResponse WHERE RouteKey = " + RouteControlRepository.routeKey;
					if (!query.equals("")) {
						salesmanSurveyCount = (int) applicationContext.database.executeScalar(query);
					} else {
						salesmanSurveyCount = 0;
					}
				} catch (Exception ex) {
					AppHelper.logException("getSalesManSurveyCount", ex, SurveyDb.class.getSimpleName());
					salesmanSurveyCount = 0;
				}
				if (salesmanSurveyCount == 0) {
					final Intent aptActivity = new Intent(this,
							SalesmanSurvey.class);
					aptActivity.putExtra("EDITCHEKLIST", false);
					startActivityForResult(aptActivity, 10);
					surveyStarted = true;
				}
			}
			// displayBits position 0 picks the dashboard: "10001000" (set for route type 3) opens
			// it, while "01000000" (route type 10) opens neither screen because position 1 is not
			// '0'.
			if (!surveyStarted && RouteSettings.displayBits.charAt(0) != '0') {

				Intent intent = new Intent(this, DashBoardV2.class);
				intent.putExtra("isBackKey", true);
				CommonMethods.startPendingIntent(this, intent, 444);

			} else if (!surveyStarted && RouteSettings.displayBits.charAt(1) == '0'
					&& RouteControlRepository.routeType == 4) {
				CommonMethods.startPendingIntent(this, new Intent(this,
						BeatSelectionV2.class), 0);
			}

			try {
				//getSalesManNotificationAPI Thread.
				Runnable getSalesManNotificationRunnable = new DeferredActionRunnable(MainMenu.this, 0);
				new Thread(getSalesManNotificationRunnable).start();

			} catch (Exception mEx) {
				AppHelper.logException("callGetSalesManNotificationAPI", mEx,
						this.getClass().getSimpleName());
			}
		} catch (Exception ex) {

			AppHelper.logException("loginSuccessfullProceed ", ex, AppConfig.logTag);
		}

	}

	/**
	 * Compares the installed versionName and the current config version with the values saved in
	 * RouteSettings; when either differs, a background check starts. The transaction key is
	 * cleared and saved in both branches.
	 */
	public final void checkVersionDiff() {
		try {
			String currAppVersion = "";
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			currAppVersion = pInfo.versionName;
			String prevVersion = RouteSettings.currentHhtVersion;
			String prevConfigVersion = RouteSettings.currentConfigVersion;
			String currentConfigVersion = AppHelper.appConfigVersion;
			AppHelper.logTrace("checkVersionDiff currAppVersion : " + currAppVersion + " prevVersion : " + prevVersion + " prevConfigVersion : " + prevConfigVersion + " currentConfigVersion : " + currentConfigVersion);

			if (currAppVersion.equalsIgnoreCase(prevVersion) && currentConfigVersion.equalsIgnoreCase(prevConfigVersion)) {
				AppHelper.transactionKey = "";
				AppUtils.saveTransactionKey(
						AppHelper.transactionKey);
			} else {
				checkAppVersion(currAppVersion, AppHelper.appConfigVersion, this);
				AppHelper.transactionKey = "";
				AppUtils.saveTransactionKey(
						AppHelper.transactionKey);
			}
		} catch (Exception ex) {
			AppHelper.logException("checkVersionDiff", ex, getClass().getSimpleName());

		}

	}

	/**
	 * Runs the version check on a new thread so the caller does not wait for it.
	 */
	public final void checkAppVersion(String currAppVersion, String currConfigVersion, MainMenu activity) {
		try {
			AppHelper.logTrace("checkAppVersionThread currAppVersion : " + currAppVersion + " currConfigVersion : " + currConfigVersion);
			BackgroundTask10 backgroundTask10 = new BackgroundTask10(this, currAppVersion, currConfigVersion, activity, 0);
			new Thread(backgroundTask10).start();

		} catch (Exception ex) {
			AppHelper.logException("checkAppVersionThread", ex, "MainMenu.java");
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; repeats from a held key and all other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			handleBack();
			return true;
		}

		return false;
	}

	/**
	 * When display bit 0 is set, back opens the dashboard with code 444, whose results feed beat
	 * selection, exit or the end-of-day sync; otherwise it asks to exit, and Yes reaches
	 * exitApplication through ACTION_EXIT.
	 */
	public final void handleBack() {
		AppHelper.writeLogWithLevel(2, "MainMenu - setBackView",
				this.getClass().getSimpleName(), "NAV");

		if (RouteSettings.displayBits.charAt(0) != '0') {

			Intent intent = new Intent(this, DashBoardV2.class);
			intent.putExtra("isBackKey", true);
			CommonMethods.startPendingIntent(this, intent, 444);

		} else {
			String pTitle = getString(R.string.Msg_Prompt);
			String pMessage = getString(R.string.Msg_ExitQues);
			String pOKCaption = getString(R.string.Msg_Yes);
			String pCancelCaption = getString(R.string.Msg_No);

			showAlertDialog(pTitle, pMessage, ACTION_EXIT, false, true, pOKCaption, pCancelCaption);
		}
	}

	@Override
	public final void onResume() {

		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass()
				.getSimpleName(), this.getClass().getSimpleName());

		try {
			// An upload still flagged as running when the screen returns ends the application.
			if (app != null && app.uploading == true) {
				exitApplication();
			}

			// The developer-options dialog follows the current setting each time the screen
			// returns.
			if (m_objAlertDialog != null) {
				if (!AppUtils.isDeveloperOptionsEnabled(this)) {
					m_objAlertDialog.dismiss();
				} else {
					m_objAlertDialog.show();
				}
			}

			// PENDINGMEDIADOWNLOAD becomes 1 when DbCommon reports new media files and 0
			// otherwise.
			if (!DbCommon.newMediaFile(DbCommon.getMediaFiles(MainMenu.this))) {
				AppUtils.saveIntPref(this, 0, "PENDINGMEDIADOWNLOAD");
			} else {
				AppUtils.saveIntPref(this, 1, "PENDINGMEDIADOWNLOAD");
			}
		} catch (Exception ex) {
			AppHelper.logException("onResume", ex, AppConfig.logTag);
		}
		try {

			AppHelper
					.writeLog(4,
							"RouteType "
									+ RouteControlRepository.routeType
									+ ",  Initial Download: "
									+ AppUtils.getEodStateMessage(AppMode.initialDownload)
									+ ", ApplicationState: "
									+ AppMode.applicationState,
							getClass().getSimpleName());

			int routeType = RouteControlRepository.routeType;
			// Route types 4, 3, 8 and 10, and types 0 and 5 with cashLimit 0, use the simple menu;
			// every other case uses the route menu. Type 5 with cashLimit 0 gives the simple menu,
			// while type 5 with cashLimit 1 gives the route menu.
			if (routeType == 4
					|| routeType == 3
					|| routeType == 8
					|| routeType == 10
					|| ((routeType == 0
							|| routeType == 5) && RouteSettings.cashLimit == 0)) {

				loadMenuItems();
				setMenuAdapter();
			} else {
				loadRouteMenuItems();

				menuListView = (ListView) this.findViewById(R.id.lv_MainMenu);
				ItemListAdapter2 Items = new ItemListAdapter2(this,
						routeMenuItems);
				menuListView.setAdapter(Items);
				menuListView.setOnItemClickListener(new ListItemClickListener(
						this, 0));

				try {
					Thread dThread;
					AppHelper.writeLog(4, "LoadSheetDownloadInterval() _ " + LocationSettings.loadSheetDownloadInterval, this.getClass().getName());
					// The load sheet download starts only when it has not been recorded as
					// downloaded, its interval is positive and the state is 5.
					if (!getSharedPreferences("AppConfig",
							Context.MODE_PRIVATE).getBoolean(
							"LOADSHEET_DOWNLOADED", false) && LocationSettings.loadSheetDownloadInterval > 0) {
						AppHelper.writeLog(4, "LoadSheet download Started InitialDownload : " + AppMode.initialDownload,
								this.getClass().getName());

						if (AppMode.initialDownload == 5) {
							dThread = LoadSheetDownloadThread.getInstance(this);
							if (!dThread.isAlive())//This is to avoid the duplicate call
							{
								AppHelper.writeLog(4, "LoadSheet Thread Started", this.getClass().getName());
								dThread.start();
							}
						}
					}

				} catch (Exception ex) {

					AppHelper.logException("Thread - AutoloadSheetDownload",
							ex, this.getClass().getName());
				}

			}

			if (LocationSettings.gpsTrackingEnabled == 1) {
				sessionTag = LocationSettings.locationCode + "_" + RouteSettings.routeCode;

				new Thread(new DeferredTask(1, this)).start();
			}

			// start auto upload queued orders
			try {
				// Auto upload runs in states 5 and 9 when enabled with a positive interval. A
				// single shared instance is created on first use, marked running and linked to
				// this menu and the application; later calls reuse it and start it only if it is
				// not alive.
				if ((AppMode.initialDownload == 5 || AppMode.initialDownload == 9) && LocationSettings.autoUploadInterval > 0 && RouteSettings.autoUploadEnabled == 1) {
					if (AutoUploadThread.instance == null) {
						AutoUploadThread uploadThread = new AutoUploadThread();
						uploadThread.running = true;
						uploadThread.menu = this;
						uploadThread.app = (VelmetixPreSalesMain)
								getApplicationContext();
						AutoUploadThread.instance = uploadThread;
					}
					autoUploadThread = AutoUploadThread.instance;
					if (!autoUploadThread.isAlive()) {
						autoUploadThread.start();
					}

				}
			} catch (Exception ex) {
				AppHelper.logException("AutoUploadThread ", ex, this.getClass().getName());
			}
		} catch (Exception ex) {
			AppHelper.logException("onResume1", ex, AppConfig.logTag);
		}
	}

	/**
	 * Runs the startup sequence in order: initialize, version and RAM logging, the optional
	 * licence check, preLoadActivity (skipped when the intent's operation-menu extra is true),
	 * toolbars, location publishing, display-bit overrides, receivers, background threads, the map
	 * fragment and file housekeeping. mainMenuInitialized is set only if every step completes
	 * without throwing.
	 */
	public final void processInitMainMenu() {
		try {

			AppHelper.writeLog(4, "processInitMainMenu", AppConfig.logTag);

			boolean isFromOperationMenu = getIntent().getBooleanExtra(
					"From_oprration_Menu", false);

			initialize();
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			String versionName = pInfo.versionName;

			String logText = "Application Startup with version: " + versionName;
			AppHelper.writeLogWithLevel(1, logText, AppConfig.logTag, "NAV");

			String ramDetails = AppUtils.getDeviceRamDetails(this);
			AppHelper.writeLogWithLevel(1, ramDetails, AppConfig.logTag, "NAV");

			if (LocationSettings.licenseCheckEnabled == 1) {
				AppUtils.checkLicenseKeyFile();
				AppHelper.writeLogWithLevel(1, "Authentication Key Not found ", AppConfig.logTag, "NAV");
			}

			if (!isFromOperationMenu) {
				preLoadActivity();
			}
			setupToolbars(false, false, true, false, false, null, null, "");

			// Unlike the onActivityResult paths, this setup does not check whether the tracker and
			// publisher already exist.
			if (RouteSettings.locationTrackingInterval > 0) {
				if (AppUtils.isDeveloperOptionsEnabled(this)) {
					if (m_objAlertDialog != null && !m_objAlertDialog.isShowing()) {
						m_objAlertDialog.show();
					}
				} else {
					locationTracker = new DatabaseManager(this, true);
					downloadRequest = new TopicPublisher(
							LocationSettings.brokerPort, LocationSettings.brokerAddress,
							LocationSettings.brokerUserName, LocationSettings.brokerPassword,
							LocationSettings.brokerTopic, LocationSettings.brokerClientId);

					Thread mqtt = MessageThread
							.getOrCreate(downloadRequest, this);
					if (!mqtt.isAlive()) {
						mqtt.start();
					}
				}
			}

			// These overrides come after preLoadActivity, so later display decisions for route
			// types 10 and 3 use the fixed bit strings instead of the stored settings.
			if (RouteControlRepository.routeType == 10) {
				RouteSettings.displayBits = "01000000";
			} else if (RouteControlRepository.routeType == 3) {
				RouteSettings.displayBits = "10001000";
			}

			CommonMethods.registerReceiverCompat(this, gpsCaptureReceiver,
					new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_GPS_CAPTURE"));

			AppHelper.writeLogWithLevel(1, "MainMenu - onCreate :AppConfigParams :" + AppHelper.appConfigVersion + ","
					+ AppHelper.sqlConnectionName + "," + AppHelper.webServiceUrl +
					",,," + LocationSettings.trackingInterval + "," + RouteSettings.locationTrackingInterval, getClass().getSimpleName(), "APP");

			AppHelper.writeLogWithLevel(1, "MainMenu - onCreate :BasicDetails :" + versionName + ", Model :" + android.os.Build.MODEL +
					", Brand :" + android.os.Build.BRAND + ", OS Version :" + Build.VERSION.RELEASE, getClass().getSimpleName(), "APP");

			if (RouteSettings.notificationsEnabled == 1 && LocationSettings.notificationInterval > 0) {
				backgroundSyncThread = OrderSyncThread.getInstance(this);
				if (!backgroundSyncThread.isAlive())
					backgroundSyncThread.start();
			}

			if (LocationSettings.warehouseSyncInterval > 0) {
				dataSyncThread = WarehouseUpdateThread
						.getInstance(this);
				if (!dataSyncThread.isAlive())
					dataSyncThread.start();

				dataUploadThread = BackgroundWorker.getInstance(this);
				if (!dataUploadThread.isAlive())
					dataUploadThread.start();
			}

			// start auto upload queued orders
			try {
				if ((AppMode.initialDownload == 5 || AppMode.initialDownload == 9) && LocationSettings.autoUploadInterval > 0 && RouteSettings.autoUploadEnabled == 1) {
					if (AutoUploadThread.instance == null) {
						AutoUploadThread uploadThread = new AutoUploadThread();
						uploadThread.running = true;
						uploadThread.menu = this;
						uploadThread.app = (VelmetixPreSalesMain)
								getApplicationContext();
						AutoUploadThread.instance = uploadThread;
					}
					autoUploadThread = AutoUploadThread.instance;
					if (!autoUploadThread.isAlive()) {
						autoUploadThread.start();
					}

				}
			} catch (Exception ex) {
				AppHelper.logException("AutoUploadThread ", ex,
						this.getClass().getName());
			}

			printReceiver = new PrintBroadcastReciever();

			IntentFilter uiRecieveAction = new IntentFilter(
					"com.evdenor.xnapppresales.INTENT_ACTION_GPS_CAPTURE");
			CommonMethods.registerReceiverCompat(this, gpsCaptureReceiver,
					uiRecieveAction);

			// A map fragment is requested asynchronously and added to the mapPreload container;
			// its callback is onMapReady.
			SupportMapFragment mapFragment = SupportMapFragment.newInstance();
			mapFragment.getMapAsync(this);
			FragmentManager mFragmentManager = getSupportFragmentManager();

			FragmentTransaction mTransaction = mFragmentManager.beginTransaction();

			mTransaction.add(R.id.mapPreload, mapFragment, null);
			mTransaction.commit();
			// Delete old order pdfs
			if (LocationSettings.orderPdfRetentionDays > 0) {
				AppUtils.clearOldOrderPdfs();
			}

			// For one specific client code together with customization ID 28, a folder is created
			// under the public Downloads directory if missing.
			if (AppUtils.nullToEmpty(LocationSettings.clientCode).equals("ALBAHAR") && RouteSettings.customizationId == 28) {

				AppHelper.writeLogWithLevel(2, "Create folder for client", getClass().getSimpleName(), "NAV");
				File dir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

				String path = dir.toString() + "/" + "Xnappsale_Albahar";
				File filepath = new File(path);
				if (!filepath.exists()) {
					filepath.mkdir();
				}
			}

			app.mainMenuInitialized = true;

		} catch (Exception ex) {
			AppHelper.logException("processInitMainMenu", ex, AppConfig.logTag);
		}
	}

	/**
	 * Static entry point for callers holding a MainMenu; the OK button maps to ACTION_RATE_APP,
	 * which opens the store page. When forceUpdate is 0 the No caption is offered; otherwise an
	 * empty string is passed as the cancel caption.
	 */
	public static void showAppUpdateAlert(MainMenu menu, String title, String message, int forceUpdate) {
		try {
			menu.showAlertDialog(title, message, menu.ACTION_RATE_APP, false, false,
					menu.getString(R.string.Msg_Ok),
					forceUpdate == 0 ? menu.getString(R.string.Msg_No) : "");
		} catch (Exception ex) {
			AppHelper.logException("Exception in ProcessUpdateApp- showAppUpdateAlert ", ex, "UpdateApp");
		}
	}

	/**
	 * Stores each notification whose NotificationID is not yet in RtSalesmanNotifications. A
	 * failed existence query gives -1, which still counts as new. insertedId keeps the ID from the
	 * latest insert, and the notification sync time is saved only when that is positive; a
	 * JSONException stops the remaining items.
	 */
	public static void downloadNotificationData(MainMenu menu, JSONArray notifications) {
		long insertedId = 0L;
		try {
			for (int i = 0; i < notifications.length(); i++) {
				JSONObject notification = notifications.getJSONObject(i);
				VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) menu.getApplicationContext();
				int notificationId = Integer.parseInt(notification.getString("NotificationID"));

				// Skip notifications that are already stored
				int existingCount;
				try {
					String query = "SELECT COUNT(*) FROM RtSalesmanNotifications WHERE NotificationID = " + notificationId;
					existingCount = (int) applicationContext.database.executeScalar(query);
				} catch (Exception ex) {
					AppHelper.logException("getNotificationIDs", ex, menu.getClass().getSimpleName());
					existingCount = -1;
				}

				if (existingCount <= 0) {
					NotificationItem item = new NotificationItem();
					item.notificationId = Integer.parseInt(notification.getString("NotificationID"));
					item.title = notification.getString("NotificationTitle");
					item.body = notification.getString("NotificationBody");
					item.data = notification.getString("NotificationData");
					item.type = Integer.parseInt(notification.getString("NotificationType"));
					item.status = Integer.parseInt(notification.getString("NotificationStatus"));
					item.imageUrl = notification.optString("NotificationImageURL");
					item.priority = notification.getString("Priority");
					item.modifiedDateTime = notification.getString("ModifiedDateTime");
					insertedId = new SalesDatabase(menu).insertNotification(item);
				}
			}
			if (insertedId > 0L) {
				AppUtils.saveStringPref(menu, "LastSODSyncTimeNotification", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
			}
		} catch (JSONException ex) {
			AppHelper.logException("downloadNotificationData", ex, menu.getClass().getSimpleName());
		}
	}

	/**
	 * Builds the simple menu, where menuId runs from 0 to 7 and identifies the entry. Round
	 * appears only in state 5, and Notification, End day and Order only when their settings allow.
	 * State 5 with notifications off, end day on and orders off gives IDs 0, 1, 2, 3, 5, 6.
	 */
	public final void loadMenuItems() {
		try {
			SurveyItem objMenuItem;
			menuItems = new ArrayList<>();
			// Only for Salesman - Show the round button
			if (AppMode.initialDownload == 5) {
				objMenuItem = new SurveyItem();
				objMenuItem.iconResId = R.drawable.menu_icon_round;
				objMenuItem.menuId = 0;
				objMenuItem.title = getString(R.string.MenuBtnText_Round);
				menuItems.add(objMenuItem);
			}

			objMenuItem = new SurveyItem();
			objMenuItem.iconResId = R.drawable.menu_icon_info;
			objMenuItem.menuId = 1;
			objMenuItem.title = getString(R.string.MenuBtnText_Info);
			menuItems.add(objMenuItem);

			objMenuItem = new SurveyItem();
			objMenuItem.iconResId = R.drawable.menu_icon_setting;
			objMenuItem.menuId = 2;
			objMenuItem.title = getString(R.string.MenuBtnText_Settings);
			menuItems.add(objMenuItem);

			objMenuItem = new SurveyItem();
			objMenuItem.iconResId = R.drawable.menu_icon_reports;
			objMenuItem.menuId = 3;
			objMenuItem.title = getString(R.string.MenuBtnText_Reports);
			menuItems.add(objMenuItem);

			if (RouteSettings.notificationsEnabled == 1 && LocationSettings.notificationInterval > 0L) {
				objMenuItem = new SurveyItem();
				objMenuItem.iconResId = 2131231873;
				objMenuItem.menuId = 4;
				objMenuItem.title = getString(R.string.MenuBtnText_Notification);
				menuItems.add(objMenuItem);
			}

			objMenuItem = new SurveyItem();
			objMenuItem.iconResId = 2131231912;
			objMenuItem.menuId = 5;
			objMenuItem.title = getString(R.string.MenuBtnText_Sync);
			menuItems.add(objMenuItem);

			if (LocationSettings.endDayEnabled != 0) {
				objMenuItem = new SurveyItem();

				objMenuItem.iconResId = R.drawable.menu_icon_settlement;

				objMenuItem.menuId = 6;
				objMenuItem.title = getString(R.string.MenuBtnText_Endday);
				menuItems.add(objMenuItem);
			}

			// Order booking button only if the order prefix is not empty
			if (LocationSettings.orderBookingEnabled == 1 && !LocationSettings.orderPrefix.isEmpty()) {
				objMenuItem = new SurveyItem();
				objMenuItem.iconResId = R.drawable.menu_icon_in_store_sales;
				objMenuItem.menuId = 7;
				objMenuItem.title = getString(R.string.MenuBtnText_Order);
				menuItems.add(objMenuItem);
			}
		} catch (Exception ex) {
			AppHelper.logException("LoadMenuItems", ex, AppConfig.logTag);
		}
	}

	/**
	 * Binds the list built by loadMenuItems, so that method must run first.
	 */
	public final void setMenuAdapter() {
		this.menuListView = (ListView) this.findViewById(R.id.lv_MainMenu);
		MenuAdapter Items = new MenuAdapter(this, menuItems);
		menuListView.setAdapter(Items);
		menuListView.setOnItemClickListener(new MenuItemClickListener(0, this));
	}

	/**
	 * Builds the route menu: each Prioritized entry keeps a drawable in order, a label and a
	 * priority from 0 to 8, and its enabled flag follows applicationState 0 to 5. States outside
	 * that range leave each flag at its default.
	 */
	public final void loadRouteMenuItems() {
		try {

			routeMenuItems = new ArrayList<>();

			Prioritized objStartRoundMenuItem = new Prioritized();
			objStartRoundMenuItem.order = R.drawable.menu_icon_start_round;
			objStartRoundMenuItem.label = getString(R.string.MenuBtnText_StartRound);
			objStartRoundMenuItem.priority = 0;

			Prioritized objInventoryMenuItem = new Prioritized();
			objInventoryMenuItem.order = R.drawable.menu_icon_inventory;
			objInventoryMenuItem.label = getString(R.string.MenuBtnText_Inventory);
			objInventoryMenuItem.priority = 1;

			Prioritized objRoundMenuItem = new Prioritized();
			objRoundMenuItem.order = R.drawable.menu_icon_round;
			objRoundMenuItem.label = getString(R.string.MenuBtnText_Round);
			objRoundMenuItem.priority = 2;


			Prioritized objEndRoundMenuItem = new Prioritized();
			objEndRoundMenuItem.order = R.drawable.menu_icon_end_round;
			objEndRoundMenuItem.label = getString(R.string.MenuBtnText_End_Round);
			objEndRoundMenuItem.priority = 3;


			Prioritized objInfoMenuItem = new Prioritized();
			objInfoMenuItem.order = R.drawable.menu_icon_info;
			objInfoMenuItem.label = getString(R.string.MenuBtnText_Info);
			objInfoMenuItem.priority = 4;

			Prioritized objSettingsMenuItem = new Prioritized();
			objSettingsMenuItem.order = R.drawable.menu_icon_setting;
			objSettingsMenuItem.label = getString(R.string.MenuBtnText_Settings);
			objSettingsMenuItem.priority = 5;


			Prioritized objReportsMenuItem = new Prioritized();
			objReportsMenuItem.order = R.drawable.menu_icon_reports;
			objReportsMenuItem.label = getString(R.string.MenuBtnText_Reports);
			objReportsMenuItem.priority = 6;

			Prioritized objSyncMenuItem = new Prioritized();
			objSyncMenuItem.order = 2131231912;
			objSyncMenuItem.label = getString(R.string.MenuBtnText_Sync);
			objSyncMenuItem.priority = 7;

			Prioritized objOrderMenuItem = new Prioritized();
			objOrderMenuItem.order = R.drawable.menu_icon_in_store_sales;
			objOrderMenuItem.priority = 8;
			objOrderMenuItem.label = getString(R.string.MenuBtnText_Order);

			// Categorize menu buttons as per application state by setting enable
			// / disable property as true / false.
			if (AppMode.applicationState == 0)
			{
				objStartRoundMenuItem.enabled = true;
				objInventoryMenuItem.enabled = false;
				objRoundMenuItem.enabled = false;
				objEndRoundMenuItem.enabled = false;
				objSyncMenuItem.enabled = false;
				objSettingsMenuItem.enabled = false;
				objOrderMenuItem.enabled = true;

			} else if (AppMode.applicationState == 1)
			{

				objStartRoundMenuItem.enabled = false;

				// Inventory is off for route types 3 and 4, follows a non-zero cashLimit for types
				// 0, 1, 2, 5, 6 and 7, and keeps its default for any other type.
				switch (RouteControlRepository.routeType) {
					case 3:
						objInventoryMenuItem.enabled = false;
						break;
					case 4:
						objInventoryMenuItem.enabled = false;
						break;
					case 0:
					case 1:
					case 2:
					case 5:
					case 6:
					case 7:
						objInventoryMenuItem.enabled = RouteSettings.cashLimit != 0 ;
						break;
					default:
						break;
				}

				// A cashLimit of 1 disables both round entries in state 1; any other value enables
				// them. For example, state 1 with route type 5 and cashLimit 0 gives inventory off
				// and both round entries on.
				if (RouteSettings.cashLimit == 1) {
					objEndRoundMenuItem.enabled = false;
					objRoundMenuItem.enabled = false;
				} else {
					objEndRoundMenuItem.enabled = true;
					objRoundMenuItem.enabled = true;
				}
				objSyncMenuItem.enabled = true;
				objSettingsMenuItem.enabled = true;
				objOrderMenuItem.enabled = true;

			} else if (AppMode.applicationState == 2)
			{
				objStartRoundMenuItem.enabled = false;
				objInventoryMenuItem.enabled = false;
				// In state 2, Round stays available unless roundRestricted is 1; End round is not
				// set in this state.
				objRoundMenuItem.enabled = RouteSettings.roundRestricted != 1;
				objSyncMenuItem.enabled = true;
				objSettingsMenuItem.enabled = true;
				objOrderMenuItem.enabled = true;

			} else if (AppMode.applicationState == 3)
			{
				objStartRoundMenuItem.enabled = false;
				objInventoryMenuItem.enabled = true;
				objRoundMenuItem.enabled = true;
				objSyncMenuItem.enabled = true;
				objSettingsMenuItem.enabled = true;
				objEndRoundMenuItem.enabled = RouteSettings.endRoundMode == 1;
				objOrderMenuItem.enabled = true;


			} else if (AppMode.applicationState == 4)
			{
				objStartRoundMenuItem.enabled = false;
				objInventoryMenuItem.enabled = true;
				objRoundMenuItem.enabled = false;
				objEndRoundMenuItem.enabled = true;
				objEndRoundMenuItem.enabled = RouteSettings.endRoundMode != 1;

				objSyncMenuItem.enabled = true;
				objSettingsMenuItem.enabled = true;

				objOrderMenuItem.enabled = true;

			} else if (AppMode.applicationState == 5)
			{
				objStartRoundMenuItem.enabled = false;
				objInventoryMenuItem.enabled = false;
				objRoundMenuItem.enabled = false;
				objEndRoundMenuItem.enabled = false;
				objSyncMenuItem.enabled = true;
				objSettingsMenuItem.enabled = false;
				objOrderMenuItem.enabled = true;

			}

			// load the menu according to the priority
			routeMenuItems.clear();

			// Start round and Round are listed only in state 5, whatever their enabled flags; the
			// other entries always appear, except Order, which needs booking enabled and a prefix.
			if (AppMode.initialDownload == 5)
				routeMenuItems.add(objStartRoundMenuItem);

			routeMenuItems.add(objInventoryMenuItem);

			if (AppMode.initialDownload == 5)
				routeMenuItems.add(objRoundMenuItem);

			routeMenuItems.add(objEndRoundMenuItem);
			routeMenuItems.add(objInfoMenuItem);
			routeMenuItems.add(objSettingsMenuItem);
			routeMenuItems.add(objReportsMenuItem);
			routeMenuItems.add(objSyncMenuItem);
			if (LocationSettings.orderBookingEnabled == 1 && !LocationSettings.orderPrefix.isEmpty())
				routeMenuItems.add(objOrderMenuItem);

		} catch (Exception ex) {
			AppHelper.logException("LoadMenuItems", ex, AppConfig.logTag);
		}
	}


	/**
	 * Derives the paths from the app's private files directory: the working database lives in a
	 * Common subfolder, and the backup sits beside the files root with a .back suffix. This must
	 * run before preLoadActivity or migrateEncryptedDb reads them.
	 */
	public final void initStoragePaths() {
		AppConfig.filesDirPath = getFilesDir().getAbsolutePath();
		AppConfig.commonDbPath = AppConfig.filesDirPath + "/Common/VelmetixPresalesDB.s3db";
		AppConfig.backupDbPath = AppConfig.filesDirPath + "/VelmetixPresalesDB.s3db.back";
	}

}
