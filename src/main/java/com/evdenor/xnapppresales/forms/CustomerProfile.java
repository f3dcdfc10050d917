/*
 * Shows one customer's profile and decides how a visit starts. onCreate reads the CustomerDetails
 * parcel and loads location and route settings for its mode. It then fills the division, credit,
 * loyalty, address, photo and map views, mostly from static fields on CustomerData,
 * CustomerSaleInfo, DivisionInfo, LocationSettings and RouteSettings, which many methods here read
 * and write. btnNext, a left fling or the operation-menu item may ask for a division or ship-to
 * address and check GPS before startVisit opens the odometer, a dashboard or OperationMenu.
 * onActivityResult picks that chain up again, keyed by request code.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsHelper;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerRepository;
import app.data.CustomerSaleInfo;
import app.data.CustomerSequenceDao;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.SurveyRepository;
import app.print.DbCommon;
import app.location.GeoCodeTask;
import app.data2.InvoiceTransaction;
import app.model.ShipToAddress;
import app.devicereport.DelayedUiTask;
import app.ui2.AlertButtonListener;
import app.ui2.DismissDialogListener;
import app.ui2.LocationHandler2;
import app.ui2.DeveloperOptionListener;
import app.ui2.DialogActionListener;
import app.ui2.DialogChoiceListener;
import app.ui2.DialogConfirmListener;
import app.ui2.DialogDismissListener;
import app.ui2.DismissClickListener;
import app.ui2.DismissDialogListener;
import app.ui2.FormHelpers;
import app.ui2.LocationSettingsListener;
import app.ui2.MapClickListener;
import app.ui2.NavClickListener2;
import app.ui2.ReplacePictureDialogListener;
import app.ui2.SpinnerSelectionListener7;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.map.StoreDataOverlay;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerProfile extends VelmetixBaseActivity implements GestureDetector.OnGestureListener, OnMapReadyCallback {

	/**
	 * Set true before a GPS capture when the customer has no coordinates (both zero) and false
	 * when it has some; the geocode menu item also sets it true when it starts a capture or
	 * override. Being static, the value outlives this activity instance.
	 */
	public static boolean bIsAutoGeoCodeFailed;

	// Form Variables
	public int serviceStatus;
	/**
	 * Customer coordinates used for the map, the odometer start point and the photo-time tolerance
	 * check. loadHeaderFooterData sets latitude from CustomerData.geoCodeY and longitude from
	 * geoCodeX; under gpsMode 1 a ship-to selection can replace both with the ship-to defaults.
	 */
	public double longitude;
	public double latitude;
	/**
	 * Built in initViews with this activity as listener; dispatchTouchEvent and onTouchEvent feed
	 * it touches so onFling can turn swipes into finish or btnNext.
	 */
	public GestureDetector gestureDetector;
	/**
	 * Taken from customerDetails.status in loadHeaderFooterData, then passed to the CustomerData
	 * load, visitCustomer, the edit screen and the frequency and transaction queries.
	 */
	public int customerId;
	/**
	 * Null until onMapReady assigns it; loadMap calls into it, which is why onMapReady runs
	 * loadMap again.
	 */
	public GoogleMap googleMap;
	public SupportMapFragment mapFragment;
	/**
	 * Parcel read from the launching intent in initViews; almost every loader reads it, so nothing
	 * that uses it may run before initViews.
	 */
	public CustomerDetails customerDetails;
	/**
	 * Taken from customerDetails.creditDays. A value of 0 or more enables the frequency lookup in
	 * loadHeaderFooterData, and the edit item maps -1 or any non-negative value to CustomerStatus
	 * 2 and -2 to 1.
	 */
	public int customerStatus;
	/**
	 * Parallel lists (same index, same division) holding only the divisions that pass the
	 * LocationSettings.divisionCode filter in loadDivisionDetails; the spinner shows divisionCodes
	 * and btnNext prompts when more than one remains.
	 */
	public final ArrayList<Integer> divisionIds = new ArrayList<Integer>();
	public final ArrayList<String> divisionCodes = new ArrayList<String>();
	/**
	 * Counts photo-time GPS checks that ended outside LocationSettings.gpsTolerance. From 3 on,
	 * btnNext and the operation-menu item open DynamicPassword instead of capturing again; an
	 * accepted password resets it to 0.
	 */
	public int gpsAttempts = 0;
	/**
	 * When true at a photo result, onActivityResult measures the distance to the customer before
	 * starting the visit. The GPS paths of handleNextClick and the operation-menu item set it, and
	 * so does a photo result under gpsMode 1 unless the photo came from Update Photo.
	 */
	public boolean forceGps = false;
	/**
	 * Plain-text credit labels, rebuilt from DivisionInfo by both loadCreditInformation and
	 * loadHeaderFooterData.
	 */
	public String crLimitVal = "";
	public String crDaysVal = "";
	/**
	 * Stays empty unless CustomerData.salesMode is 0 or 1; otherwise txtSalesMode keeps the text
	 * it already had.
	 */
	public String salesMode = "";
	/**
	 * False until loadShipToAddress finds zero or exactly one ship-to address, or the ship-to
	 * screen returns OK. While false in shipToMode 1, btnNext opens the ship-to picker instead of
	 * going on.
	 */
	public boolean shipToAvailable = false;
	/**
	 * Shown in txtPerfectStatus by loadHeaderFooterData; setSpwAndPsStatus later overwrites it
	 * with the enrollment text for txtPerfectStore on each resume.
	 */
	public String psStatusVal = "";
	public String spwVal = "";
	/**
	 * Set by the Update Photo item so that its photo result does not by itself force the GPS check
	 * under gpsMode 1; cleared after each photo result.
	 */
	public boolean cameraLaunchFlag = false;
	/**
	 * Set true on the GPS path of handleNextClick and by the geocode item, false on the
	 * geoCodeMode 2 path.
	 */
	public boolean captureCustomerGPS = false;
	/**
	 * Application object cast in onCreate; its offlineMode switches between parcel and database
	 * data, and its latitude and longitude, zeroed in initViews, are what the photo result
	 * compares with the customer's position.
	 */
	public VelmetixPreSalesMain appContext;
	/**
	 * Kept so onResume can dismiss it once developer options are off, or show it again while they
	 * stay on.
	 */
	public AlertDialog developerOptionDialog;
	/**
	 * Passed to GeoCodeTask only when startGpsCapture runs in auto mode.
	 */
	public final LocationHandler2 gpsCallback = new LocationHandler2(this, 0);

	// Form Controls
	public LinearLayout linBody;
	public TextView txtHeading;
	public TextView txtOS;
	public TextView txtOSVal;
	public TextView txtCategory;
	public TextView txtUBC;
	public TextView txtPoints;
	public TextView txtExpDate;
	public TextView txtType;
	public TextView txtCrLimit;
	public TextView txtCrDays;
	public TextView txtPrimaryDivision;
	public TextView txtPwd;
	public TextView txtFrequency;
	public TextView txtSalesMode;
	public TextView txtCustomerStatus;
	public TextView txtPerfectStatus;
	public TextView txtSpw;
	public TextView txtPerfectStore;
	public TextView txtAvgSales;
	public TextView txtSpwStatus;
	public TextView txtAreaType;
	public TextView txtAddress4;
	public TextView txtCitadel;
	public ImageView imgCustProfile;
	public TextView txtLatLong;
	public TextView txtAddress1;
	public TextView txtAddress2;
	public TextView txtAddress3;
	public TextView txtContactName;
	public TextView txtContactNo;
	public TextView txtEmail;
	public TextView txtCustName;
	public TextView txtPinCode;
	public Spinner spinnerDivision;
	//Division(s)
	public final ArrayList<Integer> Divisionids = new ArrayList<Integer>();
	public final ArrayList<String> DivisionCodeList = new ArrayList<String>();
	/**
	 * Set true only on the geoCodeMode 2 path of handleNextClick and cleared on entry to
	 * startVisit(String), a method with the same name.
	 */
	public boolean startVisit = false;
	/**
	 * True from initViews until the division prompt has been shown once, so the following btnNext
	 * call goes on to the ship-to or GPS steps.
	 */
	public boolean showDivisionPicker;

	// Optional Menu
	public Menu optionsMenu;

	// Overrides

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AppUtils.setLanguage(this);

		super.onCreate(savedInstanceState);

		try {

			appContext = (VelmetixPreSalesMain) getApplicationContext();
			appContext.darkTheme = true;

			// A true result ends this instance at once, before any view or data work; onDestroy's
			// removeLoadedActivity is the paired step.
			if(AppUtils.markActivityLoaded(this)){
				finish();
				return;
			}

			// With no customer loaded only the alert appears: the early return also skips
			// setContentView, so no layout is inflated and no views are looked up.
			if (CustomerData.customerId ==0){
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.Msg_Title_Alert))
						.setMessage("Unable to read customer master data. contact support.")
						.setPositiveButton(getString(R.string.Msg_Ok), new ReplacePictureDialogListener(this, 1))
						.show();
				return;
			}

			// Uses request code 0, which onRequestPermissionsResult ignores; only
			// checkCameraPermission's code 1 leads to the replace-photo prompt there.
			CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);

			// initViews looks up views by id, so the layout has to be set first.
			setContentView(R.layout.cutomer_profile_layout);

			// initViews also reads customerDetails from the intent, and the settings loads below
			// key on customerDetails.mode; onKeyDown reloads both with -1 when leaving.
			initViews();

			//Load Location Settings
			new LocationSettings().loadParameters(customerDetails.mode, this);
			//Load Route Settings
			RouteSettings.loadRouteParameters(customerDetails.mode, this);

			// The division list filters on LocationSettings.divisionCode, so it must follow
			// loadParameters. It also refreshes DivisionInfo, so it has to run before
			// loadHeaderFooterData, which shows DivisionInfo.creditLimit and remainingDays again.
			loadDivisionDetails();

			// Sets customerId, latitude and longitude that loadMap and the visit steps rely on; in
			// offline mode it also copies the parcel into CustomerData.
			loadHeaderFooterData();
			// Offline, loadProfile reads the parcel directly; online, it reads the CustomerData
			// fields the previous step loaded.
			loadProfile();

			imgCustProfile.setAdjustViewBounds(true);
			//check if profile picture already exists
			Bitmap bitmap = getProfileBitmap();
			// A null result (no stored file or a decode error) leaves the ImageView as the layout
			// set it.
			if (bitmap != null)
				imgCustProfile.setImageBitmap(bitmap);

			// The map may not be ready yet; onMapReady calls loadMap again once googleMap is set.
			loadMap();
			checkMediaFile();
			// Skips this screen by running btnNext straight away when the route type is not 8 and
			// the fifth character of displayBits is '0'; displayBits must hold at least five
			// characters.
			if (RouteControlRepository.routeType != 8 && RouteSettings.displayBits.charAt(4) == '0') {
				btnNext(null);
			}

			// In eInvoiceMode 2 the stored transaction id is reset to an empty string each time
			// the profile opens.
			if(LocationSettings.eInvoiceMode == 2){
				AppUtils.saveStringPref( CustomerProfile.this, "EInvoiceTransactionID" ,
						"");
			}

			AppHelper.writeLogWithLevel(2, "onCreate", this.getClass().getSimpleName(), "NAV");
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "onCreate", ex);
		}
	}

	/**
	* Deletes Pre-Existing photo before capturing a new picture from CAMERA
	 */
	public final void deleteExistingPhoto(){
		// Photos live in the app-specific external directory "Customer Profile", named
		// routeKey_customerCode.jpg; routeKey 12 and code C100 give 12_C100.jpg. captureImage,
		// getProfileBitmap and getProfilePhotoFile build the same path.
		File directory = getExternalFilesDir("/Customer Profile");
		if (!directory.exists())
			directory.mkdir();

		String fileName = RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg";
		File file = new File(directory.getPath(), fileName);

		// Deleting before the capture means a cancelled capture leaves no photo rather than the
		// previous one.
		if (file.exists()) {
			file.delete();
			AppHelper.writeLog(Log.INFO,"Already existing File Deleted " + file.getName(), this.getClass().getName());

		}
	}

	/**
	 * Opens the camera (system camera or CameraX) to capture the customer profile photo.
	 */
	public static void captureImage(CustomerProfile profile) {
		// Static and given the activity: deletes any old photo, then launches either the system
		// camera writing straight to the photo path or CameraXActivity with that path. Both use
		// request code 6, whose OK result reloads the image in onActivityResult.
		try {

			//check to existing Image and delete
			profile.deleteExistingPhoto();

			Intent it;
		    // cameraXMode 0 selects the system camera intent; any other value uses
		    // CameraXActivity.
		    if (LocationSettings.cameraXMode == 0) {

				AppHelper.writeLogWithLevel(3,"captureImage", profile.getClass().getSimpleName(), "TRACE");

				it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// Create a dir for temp image file that is being captured from
				// camera
				File tempImgFile = null;
				String customerProfilePhotofolder = "/Customer Profile";
				File outputDir = profile.getExternalFilesDir(customerProfilePhotofolder);
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}
				String imgName = RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg";
				tempImgFile = new File(outputDir.getPath(), imgName);

				tempImgFile.exists();

				// Above Lollipop the target is passed as a FileProvider content URI with a read
				// grant instead of a file URI; the authority string has to match the provider
				// declared in the manifest.
				if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					Uri photoURI = FileProvider.getUriForFile(profile,
							"com.evdenor.xnappsales.provider",
							tempImgFile);
					it.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImgFile));
				}
		    }
		    else{
				// CameraXActivity gets the same target path through the "imageFilePath" extra.
				it = new Intent(profile, CameraXActivity.class);
				it.putExtra("imageFilePath", profile.getProfilePhotoFile().getPath());
			}
			profile.startActivityForResult(it, 6);

		} catch (Exception ex) {
			AppHelper.logException("captureImage",ex, profile.getClass().getName());
		}
	}

    /**
     * Recycles the bitmap currently shown in imgProfilePhoto, then decodes the stored photo at
     * screen size and rotates it 90 degrees. It returns null when no file exists or any step
     * throws; the previously shown bitmap is recycled in that case too.
     */
    public final Bitmap getProfileBitmap() {

        Bitmap bitmap = null;
        try {
            // release the bitmap currently shown
            ImageView imgCustProfile = (ImageView) findViewById(R.id.imgProfilePhoto);
            Drawable drawable = imgCustProfile.getDrawable();
            // Only a BitmapDrawable carries a bitmap to recycle; other drawables are left alone.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapDrawable.getBitmap().recycle();
            }

            File outputDir = getExternalFilesDir("/Customer Profile");

            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            //Check the availability of image to display
            String imgName = RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg";

            File finalfile = new File(outputDir.getPath(), imgName);
            Display display = getWindowManager().getDefaultDisplay();


            if (finalfile.exists()) {
                String Imagefile = finalfile.toString();

                // Screen width and height are passed as the target size for the scaled decode.
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();

                //Display photo in Bitmap

                bitmap = AppUtils.decodeScaledBitmap(screenWidth, screenHeight,
                        Imagefile);
                Matrix matrix = new Matrix();
                // A positive angle rotates clockwise, and createBitmap with this matrix swaps the
                // dimensions: a 1280x720 decode becomes 720x1280, with filtering on.
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception ex) {
            FormHelpers.logCustomerProfileError(this, "getImgCustProfile", ex);
        }
        return bitmap;
    }

    /**
     * Runs the normal view dispatch with its exceptions logged rather than thrown, then returns
     * the gesture detector's result instead of super's, so touches on child views also reach
     * onFling.
     */
    @Override
	public final boolean dispatchTouchEvent(MotionEvent e) {
		try {
			super.dispatchTouchEvent(e);
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "dispatchTouchEvent", ex);
		}
		return gestureDetector.onTouchEvent(e);
	}


	/**
	 * Builds the photo path handed to CameraXActivity, creating the directory if needed; returns
	 * null if an exception occurs before the File is created.
	 */
	public final File getProfilePhotoFile() {

        File outputDir = null;
        File finalfile = null;
        try {
            AppHelper.writeLogWithLevel(2,"getOutputDirectory", this.getClass().getSimpleName(), "TRACE");
            String customerProfilePhotofolder = "/Customer Profile";
            outputDir = getExternalFilesDir(customerProfilePhotofolder);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            String imgName = RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg";

            finalfile = new File(outputDir.getPath(), imgName);

        } catch (Exception ex) {
            FormHelpers.logCustomerProfileError(this, "getOutputDirectory", ex);
        }
        return finalfile;
    }

	/**
	 * Only a granted request code 1, from checkCameraPermission, shows the replace-photo
	 * confirmation; the code 0 request from onCreate ends here with no action.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {

		try {
			if (grantResults.length > 0 && requestCode == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new AlertDialog.Builder(CustomerProfile.this)
						.setMessage(
								getString(R.string.Msg_CurentPictureReplaced))
						.setPositiveButton(getString(R.string.LblText_Ok),
								new ReplacePictureDialogListener(this, 0))
						.setNegativeButton(
								getString(R.string.LblText_cancel),
								new DismissDialogListener(0)).show();
			}
		} catch (Exception ex) {
			AppHelper.logException("onRequestPermissionsResult", ex, AppConstants.logTag);
		}
	}

	/**
	 * Binds every view field, starts the async map load, goes fullscreen, resets per-visit globals
	 * and reads the CustomerDetails parcel. It runs once, from onCreate, right after
	 * setContentView.
	 */
	public final void initViews() {
		try {
			// Reset so that the first btnNext call on this screen can show the division prompt.
			showDivisionPicker = true;

			txtHeading = (TextView) findViewById(R.id.textView1);
			txtHeading.setText(getString(R.string.LblText_Profile));
			txtOS = (TextView) findViewById(R.id.txt_os);
			txtOSVal = (TextView) findViewById(R.id.txt_osValue);
			txtSalesMode = (TextView) findViewById(R.id.txt_SalesMode);
			txtCategory = (TextView) findViewById(R.id.txt_OutletSubtype);
			txtUBC = (TextView) findViewById(R.id.txt_UBC);
			txtPoints = (TextView) findViewById(R.id.txt_Points);
			txtExpDate = (TextView) findViewById(R.id.txt_ExpDate);
			txtType = (TextView) findViewById(R.id.txt_OutletType);
			txtCrLimit = (TextView) findViewById(R.id.txt_CrLimit);
			txtCrDays = (TextView) findViewById(R.id.txt_CrDays);
			txtPwd = (TextView) findViewById(R.id.txt_Pwd);
			txtFrequency = (TextView) findViewById(R.id.txt_Freq);
			spinnerDivision = (Spinner) findViewById(R.id.spinnerDivision);
			txtCustomerStatus = (TextView) findViewById(R.id.txt_CustStatus);
			txtPrimaryDivision = (TextView) findViewById(R.id.txtDivision);
			txtPerfectStatus = (TextView) findViewById(R.id.txt_PerfectStatus);
			txtSpw = (TextView) findViewById(R.id.txt_SPW);
			txtPerfectStore = (TextView) findViewById(R.id.txt_PerfectStore);
			txtAvgSales = (TextView) findViewById(R.id.txt_AvgSal);
			txtSpwStatus = (TextView) findViewById(R.id.txt_SPWStatus);
			txtAreaType = (TextView) findViewById(R.id.txtAreaType);
			txtAddress4 = (TextView) findViewById(R.id.txtAddress4);
			txtCitadel = (TextView) findViewById(R.id.txtCitadel);
			FragmentManager fm = getSupportFragmentManager();
			mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapCustomer);
			// The map arrives later through onMapReady; nothing in this method may use googleMap.
			mapFragment.getMapAsync(this);

			Button btn = (Button) findViewById(R.id.btnRightArrow);
			btn.setOnClickListener(new NavClickListener2(0, this));

			linBody = (LinearLayout) findViewById(R.id.linBodyProfile);
			imgCustProfile = (ImageView) findViewById(R.id.imgProfilePhoto);
			txtLatLong = (TextView) findViewById(R.id.txt_LatLong);

			txtAddress1 = (TextView) findViewById(R.id.txt_Address1);
			txtAddress2 = (TextView) findViewById(R.id.txt_Address2);
			txtAddress3 = (TextView) findViewById(R.id.txt_Address3);
			txtContactName = (TextView) findViewById(R.id.txt_ContactName);
			txtContactNo = (TextView) findViewById(R.id.txt_ContactNo);
			txtEmail = (TextView) findViewById(R.id.txt_Email);
			txtCustName = (TextView) findViewById(R.id.txtCustName);
			txtPinCode = (TextView) findViewById(R.id.txt_zipCode);

			// Starts fullscreen; onToggleStatusbar reverses these two flags for a while.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// The one-argument constructor takes this activity as the OnGestureListener.
			gestureDetector = new GestureDetector(this);

			// Runs before customerDetails is read, since it needs only the repository and
			// CustomerData.customerName.
			checkBirthday();

			VelmetixPreSalesMain velmetixPreSalesGlobal = (VelmetixPreSalesMain) getApplicationContext();
			// The global position is zeroed, so a photo-time distance check measures from 0,0
			// until something stores a new position there.
			velmetixPreSalesGlobal.latitude = 0d;
			velmetixPreSalesGlobal.longitude = 0d;
			velmetixPreSalesGlobal.pageCount = 0;
			// Cleared so a ship-to code from an earlier customer is not carried over;
			// loadShipToAddress may set it again below.
			OrderTransactionManager.invoiceNote = null;

			Intent intent = getIntent();
			customerDetails = (CustomerDetails) intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");

			// The ship-to lookup runs only in shipToMode 1, and only after the parcel is read.
			if (LocationSettings.shipToMode == 1) {
				loadShipToAddress();
			}

		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "initialize", ex);
		}
	}

	/**
	 * Shows a toast when the stored date of birth, after getFormattedMonthDate, contains today's
	 * date in "MMM dd" form, such as "Mar 05". Any failure is printed and no toast appears.
	 */
	public final void checkBirthday() {
		try {
			// get the birthday details
			String birthdayDate = "";
			CustomerRepository repo = new CustomerRepository(this);
			birthdayDate = repo.getDateOfBirth();

			birthdayDate = AppUtils.getFormattedMonthDate(birthdayDate);
			String date = null;
			try {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat date_format = new SimpleDateFormat("MMM dd");
				date = date_format.format(c.getTime());

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// contains rather than equals, so extra text around month and day still matches; if
			// formatting today's date failed, date is null, contains throws, and the outer catch
			// ends the method with no toast.
			if (birthdayDate.contains(date)) {
				showToast(getString(R.string.Msg_Customer_BDay) + " "
						+ CustomerData.customerName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the number of ship-to addresses to decide whether btnNext needs the picker: zero or one
	 * marks shipToAvailable, more than one leaves it false.
	 */
	public final void loadShipToAddress() {
		// The static defaults are zeroed first so a previous customer's values never linger, even
		// if the load throws.
		CustomerShipToAddress.defaultLatitude=0;
        CustomerShipToAddress.defaultLongitude=0;
		try {
			ArrayList<ShipToAddress> shipToAddress = ShipToAddress.loadShipToAddresses(this);
				if (shipToAddress.size() > 0) {
					// A single address is chosen automatically: its code becomes both the invoice
					// note and the invoice ship-to code, and its coordinates become the defaults.
					if (shipToAddress.size() == 1) {
						OrderTransactionManager.invoiceNote = shipToAddress.get(0).shipToCode;
						InvoiceTransaction.shipToCode = shipToAddress.get(0).shipToCode;
						CustomerShipToAddress.defaultLatitude = shipToAddress.get(0).geoCodeX;
						CustomerShipToAddress.defaultLongitude = shipToAddress.get(0).geoCodeY;
						// With gpsMode 1 and a non-zero default, the ship-to coordinates replace
						// the customer's for the odometer and the distance check.
						if(RouteSettings.gpsMode == 1 && LocationSettings.shipToMode == 1 && (CustomerShipToAddress.defaultLatitude != 0 || CustomerShipToAddress.defaultLongitude != 0)){
							latitude = CustomerShipToAddress.defaultLongitude;
							longitude = CustomerShipToAddress.defaultLatitude;
						}
						shipToAvailable = true;
					}
				} else {
                    // No address at all still counts as available, with every ship-to value
                    // cleared, so btnNext does not open the picker.
                    shipToAvailable = true;
                    OrderTransactionManager.invoiceNote = null;
                    InvoiceTransaction.shipToCode = null;
                    CustomerShipToAddress.defaultLatitude = 0;
                    CustomerShipToAddress.defaultLongitude = 0;
				}

		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "isShipToAddrAvailable", ex);
		}
	}

	/**
	 * Refreshes DivisionInfo for the given division and shows its limit, remaining days and
	 * status.
	 */
	public final void loadCreditInformation(int customerId, int DivisionID ) {
		// Both callers pass the same division id as both arguments; refreshCreditDetails also gets
		// the session customer id, sales mode and bill-to customer, and the labels then read the
		// static DivisionInfo fields.
		try{
			// Credit Control
			new DivisionInfo(this).refreshCreditDetails(CustomerData.customerId,
						customerId, DivisionID, CustomerData.salesMode, CustomerData.billToCustomer);
			AppHelper.writeLog(4, "loadCreditInformation : division val : "
					+ customerId, this.getClass().getName());

			String crLimitLabel = getString(R.string.LblText_CrLimit);
			double crLimit = DivisionInfo.creditLimit;
			VelmetixBaseActivity act = AppUtils.activity;

			// Html.fromHtml(...).toString() strips the <b> tags and drops their styling, so these
			// labels show as plain text; the same pattern recurs across this class.
			crLimitVal = Html.fromHtml(crLimitLabel
					+ "<b>"
					+ AppUtils.formatDouble(crLimit, StartupLoader.version)
					+ "</b>").toString();

			crDaysVal = Html.fromHtml(getString(R.string.LblText_CrDays) + "<b>"
					+ String.valueOf(DivisionInfo.remainingDays) + "</b>").toString();

			String status;
			// A credit block takes precedence over account status; after that accountStatus 0 is
			// inactive, 2 disabled, anything else active. Blocked 1 with accountStatus 2 therefore
			// shows Credit Blocked.
			if (DivisionInfo.blocked == 1) {
				status = Html.fromHtml(getString(R.string.LblText_CustomerStatus) + "<b>"
						+ getString(R.string.LblText_Credit_Blocked) + "</b>").toString();
			} else if (CustomerData.accountStatus == 0) {
				status = Html.fromHtml(getString(R.string.LblText_CustomerStatus) + "<b>"
						+ getString(R.string.LblText_Customer_Inactive) + "</b>").toString();
			} else if (CustomerData.accountStatus == 2) {
				status = Html.fromHtml(getString(R.string.LblText_CustomerStatus) + "<b>"
						+ getString(R.string.LblText_Customer_Disabled) + "</b>").toString();
			} else {
				status = Html.fromHtml(getString(R.string.LblText_CustomerStatus) + "<b>"
						+ getString(R.string.LblText_Customer_Active) + "</b>").toString();
			}

			txtCrLimit.setText(crLimitVal);

			txtCrDays.setText(crDaysVal);

			txtCustomerStatus.setText(status);

		}catch(Exception ex){
			FormHelpers.logCustomerProfileError(this, "loadCreditInformation", ex);
		}
	}

    /**
     * Reads every division row into two list pairs, one filtered by LocationSettings.divisionCode
     * and one with no filter. It then shows no division view, a single label or the spinner, and
     * refreshes credit for the first filtered division.
     */
    public final void loadDivisionDetails() {

		try {
			// All four lists are cleared so that a repeat call does not add duplicates.
			divisionIds.clear();
			divisionCodes.clear();
            DivisionCodeList.clear();
            Divisionids.clear();

			Cursor divisionCursor = DbCommon.getDivisionDetails(this);
			if (divisionCursor != null) {

                if (divisionCursor.moveToFirst()) {
                    do {

                        // A blank divisionCode keeps every row; an office account (officeAccount
                        // 1) keeps every row except the configured code; any other account keeps
                        // only that code. Codes are trimmed and compared ignoring case: with code
                        // D1 and rows d1 and D2, an office account gets [D2] and others [d1].
                        if (LocationSettings.divisionCode.trim().equals("")) {
                            divisionIds.add(divisionCursor.getInt(divisionCursor
                                    .getColumnIndexOrThrow("DivisionID")));
                            divisionCodes.add(divisionCursor.getString(divisionCursor
                                    .getColumnIndexOrThrow("DivisionCode")));
                        } else {
                            if (CustomerData.officeAccount == 1) {
                                if (!divisionCursor.getString(divisionCursor
                                        .getColumnIndexOrThrow("DivisionCode"))
                                        .trim().equalsIgnoreCase(LocationSettings.divisionCode.trim())) {
                                    divisionIds.add(divisionCursor.getInt(divisionCursor
                                            .getColumnIndexOrThrow("DivisionID")));
                                    divisionCodes.add(divisionCursor.getString(divisionCursor
                                            .getColumnIndexOrThrow("DivisionCode")));
                                }
                            } else {
                                if (divisionCursor.getString(divisionCursor
                                        .getColumnIndexOrThrow("DivisionCode"))
                                        .trim().equalsIgnoreCase(LocationSettings.divisionCode.trim())) {
                                    divisionIds.add(divisionCursor.getInt(divisionCursor
                                            .getColumnIndexOrThrow("DivisionID")));
                                    divisionCodes.add(divisionCursor.getString(divisionCursor
                                            .getColumnIndexOrThrow("DivisionCode")));
                                }

                            }
                        }

                        // The unfiltered pair receives each row whatever the filter above decided.
                        Divisionids.add(divisionCursor.getInt(divisionCursor
                                .getColumnIndexOrThrow("DivisionID")));
                        DivisionCodeList.add(divisionCursor.getString(divisionCursor
                                .getColumnIndexOrThrow("DivisionCode")));
                    } while (divisionCursor.moveToNext());
                }

                divisionCursor.close();

                // With no matching division both the picker and the label are hidden and
                // DivisionInfo is not refreshed here; handleNextClick later checks its divisionId.
                if (divisionIds.size() == 0) {
                    findViewById(R.id.btnSpinnerDivision).setVisibility(View.GONE);
                    txtPrimaryDivision.setVisibility(View.INVISIBLE);
                } else if ( divisionIds.size() > 1) {
                    findViewById(R.id.linInfo1).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnSpinnerDivision).setVisibility(View.VISIBLE);
                    txtPrimaryDivision.setVisibility(View.GONE);
                    loadCreditInformation(divisionIds.get(0), divisionIds.get(0));

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            this, android.R.layout.simple_spinner_item,
                            divisionCodes);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerDivision.setAdapter(adapter);

                    spinnerDivision.setOnItemSelectedListener(new SpinnerSelectionListener7(1, this));
                } else if (divisionIds.size() > 0) {
                    findViewById(R.id.btnSpinnerDivision).setVisibility(View.GONE);
                    txtPrimaryDivision.setVisibility(View.VISIBLE);
                    txtPrimaryDivision.setText(divisionCodes.get(0));
                    loadCreditInformation(divisionIds.get(0), divisionIds.get(0));
                }
            }

		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "loadDivisionDetails", ex);
		}
	}

	/**
	 * Builds the header and summary labels (credit, loyalty, outlet type, frequency, sales mode,
	 * store statuses and balances) and sets customerId, customerStatus, serviceStatus, latitude
	 * and longitude for later steps.
	 */
	public final void loadHeaderFooterData() {

		try {
			// customerId comes from the parcel's status field and drives the CustomerData load
			// below.
			customerId = customerDetails.status;

			CustomerData cus = new CustomerData(this);
			// Every CustomerData value used in the rest of this method is read after this load.
			cus.getCustomerDetails(customerId);

			customerStatus = customerDetails.creditDays;
			serviceStatus = customerDetails.type;

			txtHeading.setText(CustomerData.customerName);

			// geoCodeY becomes latitude and geoCodeX longitude; loadMap shows the map only when
			// both are non-zero.
			latitude = CustomerData.geoCodeY;
			longitude = CustomerData.geoCodeX;

			// Index 0 fills txtOSVal and index 1 fills txtOS, near the end of this method.
			double balanceAmt[] = DbCommon.getTotalInvoiceBalanceAmt(CustomerData.customerId, this);

			// Coordinates pass 20 as formatDouble's second argument, while the amount labels pass
			// StartupLoader.version.
			txtLatLong.setText(getString(R.string.LblText_Longitude) + ": "
					+ AppUtils.formatDouble(longitude, 20)
					+ "   " + getString(R.string.LblText_Latitude) + ": "
					+ AppUtils.formatDouble(latitude, 20));

			// LblText_CAT: Outlet Sub Type
			String category = getString(R.string.LblText_CAT) + "<b>"
					+ customerDetails.outletSubType + "</b>";
			category = Html.fromHtml(category).toString();

			String ubc = getString(R.string.LblText_UBC) + "<b>"
					+ CustomerSaleInfo.schemeCode + "</b>";

			ubc = Html.fromHtml(ubc).toString();

			String points = getString(R.string.LblText_POINTS) + "<b>"
					+ String.valueOf(CustomerSaleInfo.pointsAccumulated) + "</b>";

			points = Html.fromHtml(points).toString();

			String expDate = getString(R.string.LblText_ExpDate)
					+ "<b>"
					+ AppUtils
							.getFormattedMonthDate(CustomerSaleInfo.pointsExpiryDate)
					+ "</b>";

			expDate = Html.fromHtml(expDate).toString();

			//LblText_CLS: Outlet Type
			String type = getString(R.string.LblText_CLS) + "<b>"
					+ customerDetails.outletType + "</b>";

			type = Html.fromHtml(type).toString();

			// LblText_CrLimit: Credit Limit
			crLimitVal = getString(R.string.LblText_CrLimit)
					+ "<b>"
					+ AppUtils.formatDouble(DivisionInfo.creditLimit,
							StartupLoader.version) + "</b>";

			crLimitVal = Html.fromHtml(crLimitVal).toString();

			// LblText_CrDays: Credit Days
			crDaysVal = getString(R.string.LblText_CrDays) + "<b>"
					+ DivisionInfo.remainingDays + "</b>";

			crDaysVal = Html.fromHtml(crDaysVal).toString();

			// LblText_PWD: PWD
			String pwdVal = getString(R.string.LblText_PWD)
					+ "<b>"
					+ (CustomerData.surveyKey > 0 ? getString(R.string.Msg_Yes)
							: getString(R.string.Msg_No)) + "</b>";

			pwdVal = Html.fromHtml(pwdVal).toString();

			// LblText_Frq: Visit Frequency
			String freqVal = getString(R.string.LblText_Frq) + "<b>"
					+ customerDetails.visitFrequency + "</b>";

			freqVal = Html.fromHtml(freqVal).toString();


			// Sales Mode
			if (CustomerData.salesMode == 0) {
				salesMode = getString(R.string.LblText_SalesMode) + "<b>"
						+ getString(R.string.LblText_Cash) + "</b>";

				salesMode = Html.fromHtml(salesMode).toString();
			} else if (CustomerData.salesMode == 1) {
				salesMode = getString(R.string.LblText_SalesMode) + "<b>"
						+ getString(R.string.LblText_Credit) + "</b>";

				salesMode = Html.fromHtml(salesMode).toString();
			}

			// For a customerStatus of 0 or more the parcel's visitFrequency is replaced by the
			// CustomerSequenceDao value; negative statuses keep the parcel value.
			if (customerStatus >= 0) {
				CustomerSequenceDao dao = new CustomerSequenceDao(this);

				freqVal = Html.fromHtml(
						getString(R.string.LblText_Frq) + "<b>"
								+ dao.getCustomerFrequency(customerId) + "</b>").toString();
			}

			// Perfect Store status
			psStatusVal = getString(R.string.LblText_Perfect_Status)
					+ "<b>"
					+ DbCommon
							.getCategoryDescription(this, 3,
									AppUtils.toInt(CustomerData.perfectStoreCode))
					+ "</b>";

			psStatusVal = Html.fromHtml(psStatusVal).toString();

			String averageSales = Html.fromHtml(
					getString(R.string.LblText_AvgSales1)
							+ "<b>"
							+ AppUtils.formatDouble(
									CustomerSaleInfo.averageSales,
									StartupLoader.version) + "</b>").toString();

			// The perfect-store status above looks up category group 3, and this SPW status looks
			// up group 4, each after AppUtils.toInt converts the stored code.
			String spwStatus = Html.fromHtml(getString(R.string.LblText_SPWStatus)
					+ "<b>"
					+ DbCommon.getCategoryDescription(this, 4,
							AppUtils.toInt(CustomerData.spwCode))
					+ "</b>").toString();

			// The area-type label shows customerDetails.code.
			String areaType = Html.fromHtml(
					getString(R.string.LblText_AreaType) + "<b>"
							+ customerDetails.code + "</b>").toString();


			txtCategory.setText(category);

			txtUBC.setText(ubc);

			txtPoints.setText(points);

			txtExpDate.setText(expDate);

			txtType.setText(type);

			txtCrLimit.setText(crLimitVal);

			txtCrDays.setText(crDaysVal);

			txtPwd.setText(pwdVal);

			txtFrequency.setText(freqVal);

			// For any other sales mode the label keeps the text it already had.
			if (CustomerData.salesMode == 0 || CustomerData.salesMode == 1) {
				txtSalesMode.setText(salesMode);
			}

			txtPerfectStatus.setText(psStatusVal);
			txtAvgSales.setText(averageSales);
			txtSpwStatus.setText(spwStatus);
			txtAreaType.setText(areaType);

			// Unlike the labels above, the Spanned from fromHtml is set directly, so the two
			// balance amounts keep their bold styling.
			txtOSVal.setText(Html.fromHtml(getString(R.string.LblText_OSVal)+ "<b>" + AppUtils.formatDouble(balanceAmt[0], StartupLoader.version) + "</b>"));
			txtOS.setText(Html.fromHtml(getString(R.string.LblText_OS) + "<b>" +AppUtils.formatDouble(balanceAmt[1], StartupLoader.version) + "</b>"));

            // Offline, the parcel's name, code and contact fields overwrite the session
            // CustomerData just loaded.
            if(appContext.offlineMode)
                copyDetailsToSession(customerDetails);

		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "loadHeaderFooterData", ex);
		}
	}

	/**
	 * Shows the customer on the map when both coordinates are non-zero and hides the map view
	 * otherwise. Called from onCreate and again from onMapReady.
	 */
	public final void loadMap() {
		try {
			AppHelper.writeLogWithLevel(2,"loadMap started", this.getClass().getSimpleName(), "NAV");
			// serviceStatus is replaced here by the "servivestatus" intent extra (0 when absent);
			// StoreDataOverlay uses this value, not the one loadHeaderFooterData took from the
			// parcel.
			serviceStatus = getIntent().getIntExtra("servivestatus", 0);
			AppHelper.writeLogWithLevel(2,"loadMap - service status set: " + serviceStatus, this.getClass().getSimpleName(), "NAV");
			// Both must be non-zero, so a point with exactly zero latitude or longitude is treated
			// as not geocoded.
			if (latitude != 0 && longitude != 0) {
				// getView is null until the fragment has created its view, so visibility changes
				// only when it exists.
				if (mapFragment.getView() != null) {
					mapFragment.getView().setVisibility(View.VISIBLE);
				}

				Drawable imgSource = getResources().getDrawable(
						R.drawable.marker_visited);

				StoreDataOverlay storeDataOverlay = new StoreDataOverlay(serviceStatus, Boolean.TRUE ,this);
				storeDataOverlay.addAllMarkers(googleMap);

				// Centres on the customer at zoom level 12; animateCamera needs the googleMap that
				// onMapReady supplies.
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
				        new LatLng(latitude, longitude), 12);

				googleMap.animateCamera(center);
			} else {
				if (mapFragment.getView() != null) {
					mapFragment.getView().setVisibility(View.GONE);
				}
			}

		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "loadMap", ex);
		}
	}

	/**
	 * Fills name, address and contact rows from the parcel when offline or from CustomerData
	 * otherwise, hides empty rows, and shows the storage-class, Address4 and Citadel rows only
	 * when they have text.
	 */
	public final void loadProfile() {
		try {
			String categoryDescription = "";
			linBody.setVisibility(View.VISIBLE);
			if (appContext.offlineMode) {
				// Offline mapping: city, state and zipCode fill the three address rows and mobile
				// fills the pin-code row, the same mapping copyDetailsToSession uses.
				txtHeading.setText(customerDetails.lastName);
				txtAddress1.setText(customerDetails.city);
				txtAddress2.setText(customerDetails.state);
				txtAddress3.setText(customerDetails.zipCode);
				txtContactName.setText(customerDetails.contactPerson);
				txtContactNo.setText(customerDetails.phone);
				txtEmail.setText(customerDetails.email);
				txtCustName.setText(customerDetails.lastName);
				txtPinCode.setText(customerDetails.mobile);
				txtLatLong.setText(getString(R.string.LblText_Longitude) + ": " + customerDetails.longitude
						+ "   " + getString(R.string.LblText_Latitude) + ": "
						+ customerDetails.latitude);

			} else {
				txtAddress1.setText(CustomerData.address1);
				txtAddress2.setText(CustomerData.address2);
				txtAddress3.setText(CustomerData.address3);
				txtContactName.setText(CustomerData.contactPerson);
				txtContactNo.setText(CustomerData.phone);
				txtEmail.setText(CustomerData.email);
				txtCustName.setText(CustomerData.customerName);
				txtPinCode.setText(CustomerData.zip);
            }

			// Rows whose text equals the empty string are hidden so that no blank line remains;
			// nothing here makes them visible again.
			if (txtAddress1.getText().equals("")) {
				txtAddress1.setVisibility(View.GONE);
			}
			if (txtAddress2.getText().equals("")) {
				txtAddress2.setVisibility(View.GONE);
			}
			if (txtAddress3.getText().equals("")) {
				txtAddress3.setVisibility(View.GONE);
			}
			if (txtEmail.getText().equals("")) {
				txtEmail.setVisibility(View.GONE);
			}
			if (txtContactName.getText().equals("")) {
				txtContactName.setVisibility(View.GONE);
			}
			if (txtContactNo.getText().equals("")) {
				txtContactNo.setVisibility(View.GONE);
			}
			if (txtPinCode.getText().equals("")) {
				txtPinCode.setVisibility(View.GONE);
			}

			// The customer's category 7 supplies the storage-class description; a failure in that
			// lookup is logged on its own so the remaining rows still load.
			int categoryNumber7 = CustomerData.categoryNumber7;

            try {
                Cursor customerCursor = CustomerData.getCustomerCategoryDescription(categoryNumber7,this);
                if (customerCursor != null) {
                    if (customerCursor.moveToFirst()) {
                    	categoryDescription = customerCursor.getString(customerCursor.getColumnIndexOrThrow("CategoryDescription"));
                    }
                    customerCursor.close();
                }
            } catch (Exception exception) {
                AppHelper.logException("getStorageClass",exception, this.getClass().getSimpleName());
            }


			// The storage-class row and its border appear only when a description was found.
			if (categoryDescription.length() != 0) {
				findViewById(R.id.linInfo11).setVisibility(View.VISIBLE);
				findViewById(R.id.linBorder10).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txt_StorageClass)).setText(Html.fromHtml(getString(R.string.LblText_StorageClass) + "<b>" + categoryDescription + "</b>").toString());
			}

			// Address4 shows customerDetails.language and Citadel shows customerDetails.timeZone;
			// a null or empty value hides the row.
			String address4 = customerDetails.language;
			if ( address4 != null && address4.length() >0)
				txtAddress4.setText(customerDetails.language);
			else
				txtAddress4.setVisibility(View.GONE);

			String citadelCode = customerDetails.timeZone;
			if(citadelCode != null && citadelCode.length()>0)
				txtCitadel.setText(customerDetails.timeZone);
			else
				txtCitadel.setVisibility(View.GONE);


		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "loadProfile", ex);
		}
	}


	/**
	 * Alerts when a media file name for the customer's hierarchy matches a product file name minus
	 * its extension, e.g. media promo1 against product promo1.mp4. mediaAlertMode 1 shows a toast,
	 * 2 a Yes/No dialog, any other value nothing.
	 */
	public final void checkMediaFile() {
		try {
			ArrayList<String> mediaFileNames = DbCommon.getMediaFileNames(this, CustomerData.hierarchyCode);
			ArrayList<String> prodfilePath = DbCommon.getProductFileNames();
			boolean alertFlag = false;
			// Both lists must be non-empty; the nested loops stop at the first match.
			if (mediaFileNames.size() > 0 && prodfilePath.size() > 0) {
				for (String mediaFileName : mediaFileNames) {
					for (String f : prodfilePath) {
						// compare against the product file name without its extension
						if (mediaFileName.equals(f.substring(0, f.lastIndexOf('.')))) {
							alertFlag = true;
							break;
						}
					}
					if (alertFlag) {
						break;
					}
				}
			}

			if (alertFlag) {
				if (LocationSettings.mediaAlertMode == 1) {
					showToast(getString(R.string.Msg_Media_Alert));
				} else if (LocationSettings.mediaAlertMode == 2) {

					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_Media_Alert))
							.setPositiveButton(getString(R.string.Msg_Yes),
									new DialogActionListener(1, this))
							.setNegativeButton(getString(R.string.Msg_No),
									new DismissDialogListener(0)).show();
				}
			}
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "checkMediaFile", ex);
		}
	}

	/**
	 * Starts the visit: odometer, operation menu or customer dashboard.
	 * @param callingClass
	 */
	public final void startVisit(String callingClass) {
		try {
			AppHelper.writeLogWithLevel(3,"startVisit", this.getClass().getSimpleName(), "TRACE");
			// Clears the flag set on the geoCodeMode 2 path of handleNextClick.
			startVisit = false;
			// odometerMode 2 routes the visit through OdometerActivity first with request code 15;
			// onActivityResult then opens the operation menu or the dashboard.
			if (RouteSettings.odometerMode == 2) {
				Intent callOdometer = new Intent(this,OdometerActivity.class);
				OdometerActivity.tripMode = 2;
				callOdometer.putExtra("INTENT_PARAM_START_GEOCODEX", longitude);
				callOdometer.putExtra("INTENT_PARAM_START_GEOCODEY", latitude);
				VelmetixBaseActivity act = AppUtils.activity;
				// The scan flag is the stored RouteDeviation plus DynamicPassword.passwordResult;
				// 1 and 2 give 3.
				int scannedFlag = getSharedPreferences("AppConfig", MODE_PRIVATE)
						.getInt("RouteDeviation", 0) + DynamicPassword.passwordResult;
				callOdometer.putExtra("INTENT_PARAM_SCANNED_FLAG", scannedFlag);
				CommonMethods.startPendingIntent(this, callOdometer, 15);
            } else {
				// Only the operation-menu item passes "CustomerProfile", and that call goes
				// straight to the menu.
				if (callingClass.equals("CustomerProfile")) {
					openOperationMenu(callingClass);
				} else if ((RouteSettings.displayBits.charAt(6) == '0' && RouteSettings.displayBits.charAt(5) == '0')
						|| appContext.offlineMode) {
					// With the sixth and seventh displayBits characters both '0', or offline, the
					// dashboard is skipped.
					openOperationMenu(callingClass);
                } else {
                    // Otherwise CustomerDashboard opens with request code 4, whose OK result calls
                    // openOperationMenu.
                    CustomerDashboard.mToFinish = false;
                    Intent customerDashboardIntent = new Intent(CustomerProfile.this, CustomerDashboard.class);
                    customerDashboardIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerDetails);

                    CommonMethods.startPendingIntent(this, customerDashboardIntent, 4);
                }
            }
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "startVisit", ex);
		}
	}

	/**
	 * Creates or reuses the visit record for a customer. A new record is inserted when
	 * AppUtils.toBoolean(visitKey) is false; otherwise the existing visitKey becomes current and
	 * its odometer state and scan flags are updated. Both paths end with updateLastRtDocuments,
	 * and exceptions are only logged.
	 */
	public final void visitCustomer(int CustID, boolean bisNewRouteCustomer) {
		try {
			int scannedFlag = 0;
			CustomerVisitHelper visitHelper = new CustomerVisitHelper(this);
			// visitKey is the customer's highest stored visit key and visitKeylog the next log
			// key; both are read before any insert.
			int visitKey = CustomerVisitHelper.getMaxVisitKey(CustID);
			int visitKeylog = CustomerVisitHelper.getNextLogVisitKey();
			Boolean IsNewCustomer = AppUtils.toBoolean(visitKey);

			CustomerVisitControl custVisit = new CustomerVisitControl(this);
			// RouteDeviation plus the dynamic-password result; under gpsMode 2 the password part
			// is replaced by 3. RouteDeviation 1 with passwordResult 2 gives 3, or 4 under gpsMode
			// 2.
			scannedFlag = getSharedPreferences("AppConfig", MODE_PRIVATE)
					.getInt("RouteDeviation", 0) + DynamicPassword.passwordResult;
			if (RouteSettings.gpsMode ==2)
			{
				scannedFlag = getSharedPreferences("AppConfig", MODE_PRIVATE)
						.getInt("RouteDeviation", 0) + 3;
			}

				if (!IsNewCustomer) {

					custVisit.customerId = CustID;

						// A skipped barcode forces flag 6 and consumes the one-shot
						// skipBarcodeFlag.
						if( CustomerSelectionV2.skipBarcodeFlag){
							scannedFlag = 6;
							CustomerSelectionV2.skipBarcodeFlag = false;
						}

						custVisit.scannedFlag = scannedFlag;
						// The password result is reset once it has gone into a new record, so it
						// does not count toward the next visit.
						DynamicPassword.passwordResult = 0;
						custVisit.insertRecord();

                    // routeVisitMode 1 also writes a log row under the next log key.
                    if (LocationSettings.routeVisitMode == 1) {
						CustomerVisitControl.visitKeyLog = visitKeylog;
						custVisit.insertLogRecord();
					}

					AppHelper.writeLogWithLevel(3,"VisitKeyGeneration - where boolean value is  " +bisNewRouteCustomer, this.getClass().getSimpleName(), "TRACE");
					// Only callers passing true set the customer's service status to 2; the
					// Perfect Store item passes false.
					if(bisNewRouteCustomer) {
						AppHelper.writeLogWithLevel(3,"VisitKeyGeneration - Updating status as (2) : where boolean value is  " +bisNewRouteCustomer, this.getClass().getSimpleName(), "TRACE");
						CustomerVisitHelper.updateServiceStatus(CustID, 2);
					}


				} else {
					// Existing visit: the keys are stored statically on CustomerVisitControl.
					// custVisit.scannedFlag is set here only for a skipped barcode, while the
					// computed flag goes to updateScannedFlag below.
					CustomerVisitControl.visitKey = visitKey;
					CustomerVisitControl.visitKeyLog = visitKeylog;

					if (LocationSettings.routeVisitMode == 1) {
						custVisit.customerId = CustID;
						CustomerVisitControl.visitKeyLog = visitKeylog;
						if( CustomerSelectionV2.skipBarcodeFlag){
							custVisit.scannedFlag = 6;
							CustomerSelectionV2.skipBarcodeFlag = false;
						}
						custVisit.insertLogRecord();
					}

					// pageCount from the application object, zeroed in initViews, is stored with
					// the odometer state.
					CustomerVisitControl.updateOdometerState(CustID, appContext.pageCount, visitKey);
					CustomerVisitControl.updateScannedFlag(this, CustID, visitKey,
							scannedFlag);
					CustomerVisitControl.updateScanFlag(this, CustID, visitKey);
				}


			// Runs for both new and reused visits.
			DbCommon.updateLastRtDocuments(this);
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "visitKeyGeneration", ex);
		}
	}

	/**
	 * Commits the visit and leaves for OperationMenu: an optional GPS capture, the visit record,
	 * the ship-to code and the start time, then finish so this profile is removed from the back
	 * stack.
	 */
	public final void openOperationMenu(String callingClass) {
		try {
			// captureCustomerGps 1 starts a non-auto capture with toasts before the visit is
			// recorded.
			if (RouteSettings.captureCustomerGps == 1){
				AppHelper.writeLogWithLevel(2,"visitKeyGeneration:CaptureCustomerGPS= 1 ->CaptureCustomerGPS", this.getClass().getSimpleName(), "NAV");
				startGpsCapture(false, true);
			}
            appContext.syncEnabled = true;
            // Passing true sets service status 2 for this customer.
            visitCustomer( customerId, true);

			if (LocationSettings.shipToMode == 1) {
				// Stores the ship-to code, held in invoiceNote, against the visit.
				CustomerVisitControl.updateShipToCode(OrderTransactionManager.invoiceNote);
			}

			AppConstants.visitStartTime = System.currentTimeMillis();
			AppHelper.logTrace(" CustomerProfile - CustomerCode -> " + CustomerData.customerCode + ", CustomerId -> " + CustomerData.customerId + ", Visited StartTime -> " + AppConstants.visitStartTime);

			Intent omIntent = new Intent(this, OperationMenu.class);
			omIntent.putExtra("Calling Class", callingClass);

			CommonMethods.startPendingIntent(this, omIntent, 5);

			finish();
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "visitKeyGeneration", ex);
		}
	}
	/**
	 * Copies the offline parcel into the static CustomerData session fields with the same mapping
	 * as loadProfile's offline branch: city and state fill both the address rows and city/state,
	 * zipCode fills address3 and mobile fills zip. Being static, it needs no activity instance.
	 */
	public static void copyDetailsToSession(CustomerDetails customerSelected){
		CustomerData.customerName = customerSelected.lastName;
		CustomerData.customerCode = customerSelected.code;
		CustomerData.email = customerSelected.email;
		CustomerData.contactPerson = customerSelected.contactPerson;
		CustomerData.phone = customerSelected.phone;
		CustomerData.address1 = customerSelected.city;
		CustomerData.address2 = customerSelected.state;
		CustomerData.address3 = customerSelected.zipCode;
		CustomerData.zip = customerSelected.mobile;
		CustomerData.city = customerSelected.city;
		CustomerData.state = customerSelected.state;
		CustomerData.fax = customerSelected.fax;
	}

	// Controls events

	public void onBtnOneTouch(View view) {
		// Has the single-View signature of a layout click handler and only opens the options menu.
		openOptionsMenu();
	}

	/**
	 * Called with a null view by onCreate's auto-skip and by a left fling. It takes one step per
	 * call: a disabled account stops; several filtered divisions with a configured code show the
	 * division prompt once; a missing ship-to opens the picker (request 5, whose result calls
	 * handleNextClick); otherwise handleNextClick runs.
	 */
	public void btnNext(View view) {
        try {

			AppHelper.writeLogWithLevel(2,"btnNext",this.getClass().getSimpleName(),"NAV");
			if (CustomerData.accountStatus == 2) {
				MessageBuilder.create(this, 1, 3, getString(R.string.Msg_Customer_Disabled)).show();
				return;
			}
			if (divisionCodes.size() > 1 && !LocationSettings.divisionCode.trim()
					.equals("") && showDivisionPicker) {
				showDivisionSelectionPrompt();
			} else if (LocationSettings.shipToMode == 1 && !shipToAvailable) {

				try {
					AppHelper.writeLogWithLevel(4, "Ship To", this.getClass().getSimpleName(), "NAV");
					Intent shipToIntent = new Intent(this, CustomerShipToAddress.class);
					startActivityForResult(shipToIntent, 5);
				} catch (Exception ex) {
					AppHelper.logException("SelectShipToAddress", ex, this.getClass().getSimpleName());
				}

			} else {
                handleNextClick();
            }
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "btnNext", ex);
		}
	}

	/**
	 * Chooses how the visit starts. No authorised division stops with a message. gpsMode 1, or
	 * gpsMode 2 with the customer in today's PJP, forces a GPS capture, or the dynamic password
	 * after three failed checks. geoCodeMode 2 with no stored geocode captures in non-auto mode;
	 * anything else starts the visit once the location-service check passes.
	 */
	public final void handleNextClick() {
        if (DivisionInfo.divisionId == 0) {
            MessageBuilder.create(this, 1, 2,
                    getString(R.string.Msg_Sync_NoAuthorizedDivision)).show();
        	return;
        }
		if (RouteSettings.gpsMode == 1 || (RouteSettings.gpsMode == 2 && DbCommon.customerExistsInTodaysPJP(this))) {
			// Missing coordinates (both zero) are flagged before the capture; one non-zero value
			// counts as present.
			if (latitude == 0 && longitude == 0)
				bIsAutoGeoCodeFailed = true;
			else {
				bIsAutoGeoCodeFailed = false;
			}

			forceGps = true;
			captureCustomerGPS = true;
			// Three photo-time mismatches raise gpsAttempts to 3, so this call opens
			// DynamicPassword with request code 8; its OK result resets the count and starts the
			// visit.
			if (gpsAttempts >= 3) {
				AppHelper.writeLogWithLevel(2,"nextClick: MAX_GPS_ATTEMPT reached calling dynamic password", this.getClass().getSimpleName(), "NAV");
				CommonMethods.startPendingIntent(this,
						new Intent(this, DynamicPassword.class),
						8);
			} else {
				AppHelper.writeLogWithLevel(2,"nextClick:AcquiringGps ", this.getClass().getSimpleName(), "NAV");
				startGpsCapture(true, true);
			}
		}
		else if (RouteSettings.geoCodeMode == 2 && CustomerData.geoCodeX == 0.0 && CustomerData.geoCodeY == 0.0) {
			// Reached only when neither GPS condition above holds; this test uses the stored
			// geocode, not the on-screen coordinates.
			bIsAutoGeoCodeFailed = true;
			forceGps = true;
			captureCustomerGPS = false;
			startVisit = true;
			startGpsCapture(true, false);
		}else   {

			AppHelper.writeLogWithLevel(2, "nextClick:bIsAutoGeoCodeFailed= false ", this.getClass().getSimpleName(), "NAV");
			// A false result has already shown the enable-location alert, so nothing more happens.
			if (isLocationServiceEnabled()) {
				startVisit("");
			}
		}
	}

	/**
	 * Lets a separate button open the spinner's dropdown.
	 */
	public void spinnerDivisionClick(View view){
		spinnerDivision.performClick();
	}

	/**
	 * Picks up the visit chain from each launched screen, matched by request code and only on
	 * RESULT_OK; any other result does nothing here.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Accepted dynamic password: the attempt counter is reset and the visit starts, subject to
		// the location-service check.
		if (requestCode == 8 && resultCode == RESULT_OK) {
			gpsAttempts = 0;
			AppHelper.writeLogWithLevel(2,"OnAcivityresult : dynamic password entered,starting visit  ", this.getClass().getSimpleName(), "NAV");

			if (isLocationServiceEnabled()) {
				startVisit("");
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			openOperationMenu("");
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			// Request code 6 comes from captureImage and also from the navigation intent of menu
			// item 8.
			try {
				AppHelper.writeLogWithLevel(3,"TAKE_CUSTPROFILE_PICTURE_REQUEST", this.getClass().getSimpleName(), "TRACE");
			    // Reloads the newly saved photo, which also recycles the bitmap shown before.
			    Bitmap bitmap = getProfileBitmap();
				if(bitmap!=null) {
					imgCustProfile.setVisibility(View.VISIBLE);
					imgCustProfile.setImageBitmap(bitmap);
				}

				// A photo not taken through the Update Photo item counts as a GPS check under
				// gpsMode 1.
				if(!cameraLaunchFlag && RouteSettings.gpsMode == 1)
					forceGps = true;

				if (forceGps) {
					// distanceBetween writes the distance in metres to element 0, with bearings in
					// the other two. With a tolerance of 100, a distance of 250 shows the GPS
					// mismatch and adds one to gpsAttempts, while 80 starts the visit.
					float[] distanceInCustomerLoc = new float[3];
					VelmetixPreSalesMain velmetixPreSalesGlobal = appContext;
					Location
							.distanceBetween(velmetixPreSalesGlobal.latitude,
									velmetixPreSalesGlobal.longitude, latitude,
									longitude, distanceInCustomerLoc);
					if (distanceInCustomerLoc[0] == 0 || distanceInCustomerLoc[0] <= LocationSettings.gpsTolerance) {
						AppHelper.writeLogWithLevel(2,"OnAcivityresult : Img captured->GPS in limit, starting visit  ", this.getClass().getSimpleName(), "NAV");
						if (isLocationServiceEnabled()) {
							startVisit("");
						}
					} else {
						AppHelper.writeLogWithLevel(2,"OnAcivityresult : Img captured->GPSTolerance limit exceeded, GpsMismatch  ", this.getClass().getSimpleName(), "NAV");
						showGpsFailedMessage(getString(R.string.LblText_GpsMismatch));
						gpsAttempts++;
					}
				}
				cameraLaunchFlag = false;

			} catch (Exception ex) {
				FormHelpers.logCustomerProfileError(this, "onActivityResult", ex);
			}
		} else if (requestCode == 15 && resultCode == RESULT_OK) {
			// Odometer finished: the same displayBits and offline test as startVisit chooses
			// between the operation menu and CustomerDashboardV2, the latter with request code 4.
			if ((RouteSettings.displayBits.charAt(6) == '0'
					&& RouteSettings.displayBits.charAt(5) == '0') || appContext.offlineMode){
				openOperationMenu("");
			} else {
				CustomerDashboard.mToFinish = false;
				Intent customerDashboardIntent = new Intent(CustomerProfile.this, CustomerDashboardV2.class);
				customerDashboardIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerDetails);
				startActivityForResult(customerDashboardIntent, 4);
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == 5) {
			// Ship-to chosen: the picker's defaults may replace the coordinates, then
			// handleNextClick runs directly and btnNext's division and ship-to steps are not
			// repeated.
			shipToAvailable = true;
			// Capture GPS while selecting shipto
			if(RouteSettings.gpsMode == 1 && LocationSettings.shipToMode == 1 && (CustomerShipToAddress.defaultLatitude != 0 || CustomerShipToAddress.defaultLongitude != 0)){
				AppHelper.writeLogWithLevel(2,"OnAcivityresult : SHIPTO-> ForceGPS=1 next click called ", this.getClass().getSimpleName(), "NAV");
				latitude = CustomerShipToAddress.defaultLongitude;
				longitude = CustomerShipToAddress.defaultLatitude;
			}
			handleNextClick();
		}
	}

	/**
	 * Closes and clears any open menu; onPrepareOptionsMenu builds it again on the next open.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Menu menu = optionsMenu;
		if (menu != null) {
			menu.close();
			optionsMenu.clear();
		}
	}

	/**
	 * Back, on its first press and not a key repeat, reloads location and route settings with mode
	 * -1 instead of the customer's mode, clears appExiting and finishes. Every other key returns
	 * false without calling super.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Go to Load Route
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			AppHelper.writeLogWithLevel(2,"KEYCODE_BACK", this.getClass().getSimpleName(), "NAV");
			AppConstants.appExiting = false;

			// Load Location Settings again
			LocationSettings locationSettings = new LocationSettings();
			locationSettings.loadParameters(-1, this);

			RouteSettings.loadRouteParameters(-1, this);

			finish();
			return true;
		}
		return false;
	}

	// Option Menu

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that onConfigurationChanged can close and clear it.
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionsmenu, menu);
		return true;
	}

	/**
	 * Rebuilds the menu on every open: twelve items with ids 0 to 11 in matching order, so
	 * getItem(index) and findItem(id) refer to the same item. Settings then hide and disable items
	 * one at a time; offline leaves only the operation-menu item.
	 */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {

		try {
			menu.clear();

			menu.add(1, 0, 0, R.string.LblText_Edit);
			menu.add(1, 1, 1, R.string.LblText_GeoCode);
			menu.add(1, 2, 2, R.string.LblText_Media);
			menu.add(1, 3, 3, R.string.TitleText_CustOpMenu);
			menu.add(1, 4, 4, R.string.LblText_UpdatePhoto);
			menu.add(1, 5, 5, R.string.LblText_PS_Enrollment);
			menu.add(1, 6, 6, R.string.TitleText_SpiderWeb);
			menu.add(1, 7, 7,
					R.string.LblText_PreviousVisit);
			menu.add(1, 8, 8, R.string.LblText_Navigate);
			menu.add(1, 9, 9, R.string.LblText_LoyaltyPromotions);
            menu.add(1, 10, 10, R.string.LblText_CustPromotion);
			menu.add(1, 11, 11, R.string.LblText_CustSegments);
			// Now insert icons on top of the list

			menu.getItem(0).setIcon(R.drawable.ic_menu_edit);
			menu.getItem(1).setIcon(R.drawable.action_geocode);
			menu.getItem(2).setIcon(R.drawable.action_video);
			menu.getItem(3).setIcon(R.drawable.ic_menu_home);
			menu.getItem(4).setIcon(R.drawable.ic_menu_camera);
			menu.getItem(5).setIcon(R.drawable.action_enrollment);
			menu.getItem(6).setIcon(R.drawable.action_enrollment);
			menu.getItem(7).setIcon(R.drawable.action_prev_visit);
			menu.getItem(8).setIcon(R.drawable.action_navigation);
			menu.getItem(9).setIcon(R.drawable.action_loyalty_promotion);
			menu.getItem(10).setIcon(R.drawable.ic_swap_horiz_black_24dp);
			menu.getItem(11).setIcon(R.drawable.ic_swap_horiz_black_24dp);

			// Edit appears only in editMode 1, geocode unless geoCodeMode is 0, and Update Photo
			// only in photoMode 1.
			if (RouteSettings.editMode != 1) {
				menu.getItem(0).setVisible(false);
				menu.getItem(0).setEnabled(false);
			}

			// Show GeoCode if configured
			if (RouteSettings.geoCodeMode == 0) {
				menu.getItem(1).setVisible(false);
				menu.getItem(1).setEnabled(false);
			}

			if (RouteSettings.photoMode != 1) {
				menu.getItem(4).setVisible(false);
				menu.getItem(4).setEnabled(false);
			}
			{
				SurveyRepository repo = new SurveyRepository(this);
				// Perfect Store enrollment is hidden only when the customer is not eligible and
				// there is no display-set survey.
				if (CustomerSaleInfo.perfectStoreEnrollEligible == 0 && repo.getDisplaySetSurveyCount() <= 0L) {
					menu.getItem(5).setVisible(false);
					menu.getItem(5).setEnabled(false);
				}
			}
			if (CustomerSaleInfo.spwEnrollEligible == 0) {
				menu.getItem(6).setVisible(false);
				menu.getItem(6).setEnabled(false);
			}
			VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();


			// Previous Visit needs visitMode 1 or 2 and at least one transaction for customerId,
			// and is always hidden offline.
			if (!applicationContext.offlineMode){
                if ((RouteSettings.visitMode != 1 && RouteSettings.visitMode != 2)
                		|| CustomerVisitControl.getTotalTransaction(customerId,this) <= 0L) {
                    menu.getItem(7).setVisible(false);
                    menu.getItem(7).setEnabled(false);
                }
			}else {
				menu.getItem(7).setVisible(false);
				menu.getItem(7).setEnabled(false);
			}


            if (RouteSettings.navigationMode != 1) {
                menu.getItem(8).setVisible(false);
                menu.getItem(8).setEnabled(false);
            }
			// Offline hides every item except index 3, the operation menu.
			if (applicationContext.offlineMode){

				menu.getItem(0).setVisible(false);
				menu.getItem(0).setEnabled(false);
				menu.getItem(1).setVisible(false);
				menu.getItem(1).setEnabled(false);
				menu.getItem(2).setVisible(false);
				menu.getItem(2).setEnabled(false);
				menu.getItem(4).setVisible(false);
				menu.getItem(4).setEnabled(false);
				menu.getItem(5).setVisible(false);
				menu.getItem(5).setEnabled(false);
				menu.getItem(6).setVisible(false);
				menu.getItem(6).setEnabled(false);
				menu.getItem(7).setVisible(false);
				menu.getItem(7).setEnabled(false);
				menu.getItem(8).setVisible(false);
				menu.getItem(8).setEnabled(false);
				menu.getItem(9).setVisible(false);
				menu.getItem(9).setEnabled(false);
                menu.getItem(10).setVisible(false);
				menu.getItem(10).setEnabled(false);
                menu.getItem(11).setVisible(false);
                menu.getItem(11).setEnabled(false);
			}

			// Route type 8 sets visibility by id: only Update Photo and Navigate are made visible,
			// overriding any earlier hiding, while their enabled state stays as set above.
			if(RouteControlRepository.routeType == 8) {
				menu.findItem(0).setVisible(false);
				menu.findItem(1).setVisible(false);
				menu.findItem(2).setVisible(false);
				menu.findItem(3).setVisible(false);
				menu.findItem(4).setVisible(true);
				menu.findItem(5).setVisible(false);
				menu.findItem(6).setVisible(false);
				menu.findItem(7).setVisible(false);
				menu.findItem(8).setVisible(true);
				menu.findItem(9).setVisible(false);
                menu.findItem(10).setVisible(false);
				menu.findItem(11).setVisible(false);
				menu.findItem(12).setVisible(false);
			}

		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "onPrepareOptionsMenu", ex);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Handles the twelve menu ids; each case breaks out to the call to
	 * super.onOptionsItemSelected.
	 */
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Edit
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 0", this.getClass().getSimpleName(), "NAV");
			try {
					Intent intent = new Intent(this, CustomerAddEdit.class);
					// customerStatus -1 or any non-negative value opens the editor with
					// CustomerStatus 2 and -2 with 1; other negative values send no CustomerStatus
					// extra.
					if (customerStatus == -1 || customerStatus >= 0) {
						intent.putExtra("CustomerStatus", 2);

					} else if (customerStatus == -2) {
						intent.putExtra("CustomerStatus", 1);

					}
					intent.putExtra("CustomerId", customerId);
					CommonMethods.startPendingIntent(this, intent, 0);
			} catch (Exception ex) {
				FormHelpers.logCustomerProfileError(this, "editScreen", ex);
			}
			break;
		case 1:
			// Geocode
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 1", this.getClass().getSimpleName(), "NAV");

			// Counts as already geocoded only in geoCodeMode 3 with a stored coordinate; in other
			// modes geocoding can always be repeated.
			boolean isGeoCodedAlready = RouteSettings.geoCodeMode == 3 && (CustomerData.geoCodeX != 0 || CustomerData.geoCodeY != 0);

			if(!isGeoCodedAlready) {
				bIsAutoGeoCodeFailed = true;
				captureCustomerGPS = true;
				// Existing on-screen coordinates first ask whether to overwrite; without them a
				// non-auto capture starts at once.
				if (latitude != 0 && longitude != 0) {
					AppHelper.writeLogWithLevel(2,"OPTIONS_ITEM_GEOCODE:geoCodeOverride", this.getClass().getSimpleName(), "NAV");
					showGeoCodeOverrideDialog(true);
				} else {
					AppHelper.writeLogWithLevel(2,"OPTIONS_ITEM_GEOCODE:dLatitude or longitude = 0->AcquiringGps", this.getClass().getSimpleName(), "NAV");
					startGpsCapture(true,false);
				}
			}else {
				MessageBuilder.create(this, 1, 3,
						getString(R.string.Msg_Customer_Already_Geocoded)).show();
			}
			break;
		case 2:
			// Media
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 2", this.getClass().getSimpleName(), "NAV");
			CommonMethods.startPendingIntent(this, new Intent(CustomerProfile.this, MediaMain.class),0);
			break;
		case 3:
			// Operation Menu
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 3", this.getClass().getSimpleName(), "NAV");
			// Mirrors handleNextClick without the division prompt, ship-to step or geoCodeMode 2
			// branch, and passes "CustomerProfile" so startVisit goes straight to the operation
			// menu.
			if (CustomerData.accountStatus == 2) {
				MessageBuilder.create(this, 1, 3, getString(R.string.Msg_Customer_Disabled)).show();
			} else if (DivisionInfo.divisionId == 0) {
				MessageBuilder.create(this, 1, 2,getString(R.string.Msg_Sync_NoAuthorizedDivision)).show();
			} else if (RouteSettings.gpsMode == 1 || (RouteSettings.gpsMode == 2 && DbCommon.customerExistsInTodaysPJP(this))) {
					if(latitude == 0&& longitude == 0 )
						bIsAutoGeoCodeFailed = true;
					else
						bIsAutoGeoCodeFailed = false;
					forceGps = true;
					if (gpsAttempts >= 3) {
						AppHelper.writeLogWithLevel(2,"CUSTOPMENU : ForceGPS ->MAX_GPS_ATTEMPT reached->calling DynamicPassword ", this.getClass().getSimpleName(), "NAV");
						CommonMethods.startPendingIntent(this, new Intent(CustomerProfile.this, DynamicPassword.class),8);
					} else {
						AppHelper.writeLogWithLevel(2,"CUSTOPMENU :ForceGPS-> Img captured->AcquiringGps ", this.getClass().getSimpleName(), "NAV");
						startGpsCapture(true, true);
					}
			}  else {
					AppHelper.writeLogWithLevel(2,"CUSTOPMENU : ForceGPS= false->Startvisit  ", this.getClass().getSimpleName(), "NAV");
					if (isLocationServiceEnabled()) {
						startVisit("CustomerProfile");
					}
			}

			break;
		case 4:
			// Update Photo
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 4", this.getClass().getSimpleName(), "NAV");
			// cameraLaunchFlag is set as soon as the permission check returns, before the user
			// answers any dialog, so the photo result sees it.
			checkCameraPermission();
			cameraLaunchFlag = true;
			break;
		case 5:
			// Perfect Store Enrollment
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 5", this.getClass().getSimpleName(), "NAV");
            // Eligible customers branch on enrollment status: 1 already enrolled, 0 starts the
            // survey, 2 approved, 3 rejected; any other value does nothing.
            if (1 == CustomerSaleInfo.perfectStoreEnrollEligible) {
                if (1 == CustomerSaleInfo.perfectStoreEnrollStatus) {
                    showToast(getString(R.string.Msg_AlreadyEnrollerd));
                } else if (0 == CustomerSaleInfo.perfectStoreEnrollStatus) {

                    // Records the visit with false, so the service status is left unchanged.
                    visitCustomer(customerId, false);
                    SurveyRepository repo = new SurveyRepository(this);
                    int savedSurveyID = repo.getSurveyId(6);
                    Intent intent = new Intent(CustomerProfile.this, Survey.class);
                    intent.putExtra("surveyId", savedSurveyID);
                    intent.putExtra("callingClass", "PerfectStore");
                    boolean status = repo.getSurveyStatus(savedSurveyID);
                    if (status == true) {
                        // The survey status goes under the extra key "false".
                        intent.putExtra("false", true);
                    } else {
                        intent.putExtra("false", false);
                    }
                    CommonMethods.startPendingIntent(CustomerProfile.this,intent, 0);

                } else if (2 == CustomerSaleInfo.perfectStoreEnrollStatus) {
                    showToast(getString(R.string.Msg_Approved));
                } else if (3 == CustomerSaleInfo.perfectStoreEnrollStatus) {
                    showToast(getString(R.string.Msg_Rejected));
                }
            } else {

                showToast(getString(R.string.Msg_NotEligible));
            }

			break;
		case 6:
			// Spider Web Enrollment
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 6", this.getClass().getSimpleName(), "NAV");
			// Same status codes as Perfect Store; status 0 opens SpiderWebOrPerfectStore with
			// TypeCode 4 and the session customer id, without recording a visit.
			if(1 == CustomerSaleInfo.spwEnrollEligible){
                if (1 == CustomerSaleInfo.spwEnrollStatus)
                    showToast(getString(R.string.Msg_AlreadyEnrollerd));
                else if (0 == CustomerSaleInfo.spwEnrollStatus) {
                    Intent spwIntent = new Intent(CustomerProfile.this, SpiderWebOrPerfectStore.class);
                    spwIntent.putExtra("TypeCode", 4);
                    spwIntent.putExtra("CustomerId", CustomerData.customerId);
					CommonMethods.startPendingIntent(this, spwIntent, 0);
                } else if (2 == CustomerSaleInfo.spwEnrollStatus)
                    showToast(getString(R.string.Msg_Approved));
                else if (3 == CustomerSaleInfo.spwEnrollStatus)
                    showToast(getString(R.string.Msg_Rejected));

            } else
                showToast(getString(R.string.Msg_NotEligible));


			break;
		case 7:
			// Previous Visit
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 7", this.getClass().getSimpleName(), "NAV");
			// The visit is recorded before leaving for Previous Visit, and this screen then
			// finishes.
			visitCustomer(customerId, true);
			CommonMethods.startPendingIntent(CustomerProfile.this, new Intent(CustomerProfile.this, PreviousVisit.class), 0);
			finish();
			break;
		case 8:
			// Navigate To Store
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 8", this.getClass().getSimpleName(), "NAV");
			// With no stored geocode the item does nothing.
			if (CustomerData.geoCodeX == 0 && CustomerData.geoCodeY == 0) {
				break;
			}

				if (RouteSettings.navigationMode == 1) {

					// Builds "latitude,longitude" from geoCodeY and geoCodeX, e.g. 12.5 and 77.6
					// give "12.5,77.6".
					String location = (CustomerData.geoCodeY + "," + CustomerData.geoCodeX);
					if (location.compareTo(",") == 0) {
						location = "";
					}

					Intent navigation = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("google.navigation:q=" + location));
					// queryIntentActivities confirms some app can handle the URI before launching,
					// so a missing maps app gives a message rather than an
					// ActivityNotFoundException.
					PackageManager packageManager = getPackageManager();

					List<ResolveInfo> activities = packageManager
							.queryIntentActivities(navigation,
									PackageManager.MATCH_DEFAULT_ONLY);
					int isIntentSafe = activities.size();
					if (isIntentSafe > 0) {
						startActivityForResult(navigation, 6);
					} else {
						MessageBuilder.create(getApplicationContext(), 0, 3,
								"This function requires Google Maps to be installed").show();
					}
				} else if (RouteSettings.navigationMode == 2) {
					// navigationMode 2 opens a maps directions URL with the customer as
					// destination, in a new task.
					String location = (CustomerData.geoCodeY + "," + CustomerData.geoCodeX);
					if (location.compareTo(",") == 0) {
						location = "";
					}
					Intent mapRouteIntent = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?saddr=&daddr="
									+ location));
					mapRouteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					PackageManager packageManager = getPackageManager();

					List<ResolveInfo> activities = packageManager
							.queryIntentActivities(mapRouteIntent,
									PackageManager.MATCH_DEFAULT_ONLY);
					int isIntentSafe = activities.size();

					if (isIntentSafe > 0) {
						startActivity(mapRouteIntent);
					} else {
						MessageBuilder.create(getApplicationContext(), 0, 3, "This function requires Google Maps to be installed").show();
					}

				} else {
					// Any other navigation mode shows the not-geocoded alert.
					AppUtils.showAlertDialog(CustomerProfile.this,getString(R.string.TitleText_Not_Geocoded),
							getString(R.string.LblText_Location_Not_Geocoded));

				}

			break;
		case 9:
			// Loyalty promotions
			AppHelper.writeLogWithLevel(2,"onOptionsItemSelected Case 9", this.getClass().getSimpleName(), "NAV");
			{
				CommonMethods.startPendingIntent(this, new Intent(CustomerProfile.this,CustomerLoyaltyPromotions.class), 0);
				break;
			}

            // Promotions and segments open without a log entry; promotions receive the session
            // customer id as CUSTOMERPROMOTION.
            case 10:
                Intent promotionIntent = new Intent(this, PromotionInfo.class);
                promotionIntent.putExtra("CUSTOMERPROMOTION", CustomerData.customerId);
                CommonMethods.startPendingIntent(this, promotionIntent, 0);
                break;
			case 11:
				Intent loyaltyIntent = new Intent(CustomerProfile.this, CustomerSegmentActivity.class);
				CommonMethods.startPendingIntent(this,loyaltyIntent,0);
				break;
			default:
				break;
	    	}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Undoes onCreate's markActivityLoaded and cancels any pending status-bar timer so its task
	 * does not run after the activity is gone.
	 */
	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "CustomerProfile - onDestroy");
		if (statusBarTimer != null)
			statusBarTimer.cancel();
		super.onDestroy();
	}


	/**
	 * Returns true unless locationServiceCheck is 1 and the GPS or network provider is off, in
	 * which case it also shows the enable-location alert. An exception leaves the result true.
	 */
	public final boolean isLocationServiceEnabled() {
		boolean flag = true;
		try {

			if (LocationSettings.locationServiceCheck == 1) {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					flag = true;
				} else
					flag = false;
				if (!flag)
					showAlertMessage(getResources().getString(R.string.Msg_EnableLocationService));
			}
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "isLocationServiceEnable", ex);
		}
		return flag;
	}

    /**
     * Alert dialog asking to enable the location service.
     */
    public final void showAlertMessage(String msg) {
        try {
            new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.LblText_Ok),
                            new LocationSettingsListener(this, 0))
                    .setNegativeButton(getString(R.string.LblText_cancel),
                            new AlertButtonListener(1)).create().show();
        } catch (Exception ex) {
            FormHelpers.logCustomerProfileError(this, "showAlertDialog", ex);
        }
    }

	/**
	 * Toasts go through MessageBuilder with the application context; failures are printed, not
	 * thrown.
	 */
	public final void showToast(String message) {
		try{
		MessageBuilder.create(getApplicationContext(), 1, 1, message).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the enrollment status rows on every resume and re-checks a pending
	 * developer-options dialog.
	 */
	@Override
	public final void onResume() {
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());


		try {

			setSpwAndPsStatus();

			// Only startGpsCapture creates this dialog; it is dismissed once developer options are
			// off and shown again while they stay on.
			if (developerOptionDialog != null) {


				if (!AppUtils.isDeveloperOptionsEnabled(this))
					developerOptionDialog.dismiss();
				else
					developerOptionDialog.show();
			}
            super.onResume();
        } catch (Exception ex) {
            FormHelpers.logCustomerProfileError(this, "onResume", ex);
        }
	}

	/**
	 * Maps each enrollment status 0 to 3 to not enrolled, enrolled, approved or rejected for
	 * Perfect Store and Spider Web; a status outside that range keeps the previous text. The
	 * Perfect Store text goes to txtPerfectStore, not txtPerfectStatus, and both rows are made
	 * visible.
	 */
	public final void setSpwAndPsStatus() {
		try{
            if (CustomerSaleInfo.perfectStoreEnrollStatus == 0) {
                psStatusVal = getString(R.string.TitleText_PerfectStore1)
                        + "<b>"
                        + getString(R.string.Txt_NOT_ENROLLED)
                        + "</b>";

                psStatusVal = Html.fromHtml(psStatusVal).toString();

            } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 1) {
				psStatusVal = getString(R.string.TitleText_PerfectStore1)
                        + "<b>"
                        + getString(R.string.Txt_ENROLLED) + "</b>";

                psStatusVal = Html.fromHtml(psStatusVal).toString();

            } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 2) {
				psStatusVal = getString(R.string.TitleText_PerfectStore1)
                        + "<b>"
                        + getString(R.string.Txt_APPROVED) + "</b>";

                psStatusVal = Html.fromHtml(psStatusVal).toString();
            } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 3) {
				psStatusVal = getString(R.string.TitleText_PerfectStore1)
                        + "<b>"
                        + getString(R.string.Txt_REJECTED) + "</b>";

                psStatusVal = Html.fromHtml(psStatusVal).toString();
            }

            if (CustomerSaleInfo.spwEnrollStatus == 0) {
				spwVal = getString(R.string.LblText_SPW)
                        + "<b>"
                        + getString(R.string.Txt_NOT_ENROLLED)
                        + "</b>";

                spwVal = Html.fromHtml(spwVal).toString();

            } else if (CustomerSaleInfo.spwEnrollStatus == 1) {
				spwVal = getString(R.string.LblText_SPW)
                        + "<b>"
                        + getString(R.string.Txt_ENROLLED)
                        + "</b>";

                spwVal = Html.fromHtml(spwVal).toString();

            } else if (CustomerSaleInfo.spwEnrollStatus == 2) {
				spwVal = getString(R.string.LblText_SPW)
                        + "<b>"
                        + getString(R.string.Txt_APPROVED)
                        + "</b>";

                spwVal = Html.fromHtml(spwVal).toString();

            } else if (CustomerSaleInfo.spwEnrollStatus == 3) {
				spwVal = getString(R.string.LblText_SPW)
                        + "<b>"
                        + getString(R.string.Txt_REJECTED)
                        + "</b>";
                spwVal = Html.fromHtml(spwVal).toString();

            }

            findViewById(R.id.linBorder8).setVisibility(View.VISIBLE);

            findViewById(R.id.linInfo10).setVisibility(View.VISIBLE);

            txtPerfectStore.setVisibility(View.VISIBLE);

            txtPerfectStore.setText(psStatusVal);

            txtSpw.setVisibility(View.VISIBLE);

            txtSpw.setText(spwVal);

        }catch(Exception ex){
			FormHelpers.logCustomerProfileError(this, "setSPWAndPSStatus", ex);
		}
	}

	/**
	 * Stores the map, attaches the click handler and reruns loadMap, whose earlier call from
	 * onCreate may have had no map.
	 */
	@Override
	public final void onMapReady(GoogleMap map) {
		googleMap = map;
		googleMap.setOnMapClickListener(new MapClickListener(CustomerProfile.this));
		loadMap();
	}

	/**
	 * A horizontal fling needs vertical drift under 250 px, |velocityX| of at least 200 and
	 * horizontal travel of at least 120 px; right finishes, left runs btnNext. x from 400 to 200
	 * with 30 px drift and velocityX -900 gives btnNext. A matching vertical fling is consumed
	 * with no action.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			if (Math.abs(e1.getY() - e2.getY()) < 250
					&& Math.abs(velocityX) >= 200) {
				if (Math.abs(e2.getX() - e1.getX()) >= 120) {
					if (e2.getX() > e1.getX())
						finish();
					else{
						btnNext(null);
					}
					return true;
				}
			}
			if (Math.abs(e2.getX() - e1.getX()) < 250
					&& Math.abs(velocityY) >= 200) {
				if (Math.abs(e2.getY() - e1.getY()) >= 120) {
					return true;
				}
			}
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "onFling", ex);
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
	}

	@Override
	public final void onShowPress(MotionEvent event) {
	}

	/**
	 * Touches no view consumed reach the detector here too; it always reports them handled.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

    /**
     * Timer holding the pending DelayedUiTask; at most one is kept, cancelled when rescheduled and
     * in onDestroy.
     */
    private Timer statusBarTimer;

    /**
     * Shows the status bar by swapping the fullscreen flags, then schedules DelayedUiTask after
     * AppConstants.statusBarDelay. An earlier timer is cancelled first, so repeated taps leave one
     * pending task; each call starts a new Timer thread.
     */
    public void onToggleStatusbar(View view) {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (statusBarTimer != null)
                statusBarTimer.cancel();
            Timer timer = new Timer();
            statusBarTimer = timer;
            TimerTask task = new DelayedUiTask(this, 2);
            timer.schedule(task, AppConstants.statusBarDelay);
        }catch (Exception ex){
			FormHelpers.logCustomerProfileError(this, "onToggleStatusbar",ex);
		}
    }

    /**
     * Clears showDivisionPicker first, so the next btnNext call goes on whatever happens in the
     * dialog. An empty DivisionCodeList shows the no-authorised-division message; otherwise an
     * informational prompt asks for a division.
     */
    public final void showDivisionSelectionPrompt() {
		try {
			showDivisionPicker = false;
			if (DivisionCodeList.size() == 0) {
				MessageBuilder.create(this, 1, 2,
						getString(R.string.Msg_Sync_NoAuthorizedDivision)).show();
			}
			else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				alertDialog
						.setTitle(getString(R.string.Msg_Prompt))
						.setMessage(getString(R.string.Msg_Select_Division))
						.setPositiveButton(getString(R.string.Msg_Ok),
								new DialogDismissListener(2));

				AlertDialog showDialog = alertDialog.create();
				showDialog.show();
			}
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "showDivisionSelectionPrompt", ex);
		}
	}

	/**
	 * Starts gps capture
	 * @param isAutoGpsCapture true uses the profile's gps callback
	 * @param shouldShowToast passed on to the geocode task
	 */
	public final void startGpsCapture(boolean isAutoGpsCapture, boolean shouldShowToast){
		// Three gates in order: GPS hardware present, GPS provider enabled, developer options off.
		// GeoCodeTask starts only when all three pass.
		try {
			PackageManager packageManager = getPackageManager();
			if (!packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
				MessageBuilder.create(this, 1, 2, getString(R.string.Msg_Gpsnotsupport))
						.show();
				return;
			} else {
				LocationManager loc = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean enabled = loc.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (enabled) {
					// Auto mode passes gpsCallback; non-auto uses the other constructor with false
					// as its last argument.
					GeoCodeTask geoCoder = null;
					// Capture Customer GPS
					if (isAutoGpsCapture)
						geoCoder = new GeoCodeTask(CustomerProfile.this,gpsCallback, shouldShowToast, CustomerData.customerId);
                    else
                    	geoCoder = new GeoCodeTask(CustomerProfile.this,shouldShowToast, CustomerData.customerId,false);

                    // With developer options on, a non-cancelable dialog replaces the capture;
                    // onResume later dismisses or shows it again.
                    if (AppUtils.isDeveloperOptionsEnabled(this)) {
                        developerOptionDialog = AppUtils.createAlertDialog(this, "Disable Developer option", "please turn off your Developer Option mode from settings");

                        developerOptionDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Msg_Ok),
								new DeveloperOptionListener(0,this));

                        developerOptionDialog.setCancelable(false);
                        developerOptionDialog.show();

                    } else // Invoking GPS Capturing
                        geoCoder.start();
				} else {

					// A disabled GPS provider prompts to turn it on only in auto mode; non-auto
					// calls end silently.
					if(isAutoGpsCapture){

						new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.Msg_Prompt))
						.setMessage(getString(R.string.Msg_Gpsturnon))
						.setPositiveButton(getString(R.string.Msg_Yes),
								new DialogChoiceListener(1,this))
						.setNegativeButton(getString(R.string.Msg_No),
								new DismissDialogListener(1))
						.show();
					}
				}
			}
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "startGpsCapturing", ex);
		}
	}


	/**
	 * When requestMissingPermissions returns true the replace-photo prompt appears at once;
	 * onRequestPermissionsResult shows the same message for a granted request code 1.
	 */
	public final void  checkCameraPermission() {
		if (CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 1)) {
			new AlertDialog.Builder(CustomerProfile.this)
					.setMessage(
							getString(R.string.Msg_CurentPictureReplaced))
					.setPositiveButton(getString(R.string.LblText_Ok),
							new DialogActionListener(0, this))
					.setNegativeButton(
							getString(R.string.LblText_cancel),
							new AlertButtonListener(0))
					.show();
		}
	}



	/**
	 * Asks whether to overwrite an existing geocode; shouldShowToast goes only to the No handler.
	 */
	public final void showGeoCodeOverrideDialog(final boolean shouldShowToast) {
		try {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_Prompt))
					.setMessage(getString(R.string.Msg_GeoCodedAlready))
					.setPositiveButton(getString(R.string.Msg_Yes),
							new DialogChoiceListener(0,this))
					.setNegativeButton(getString(R.string.Msg_No),
							new DialogConfirmListener(0, this, shouldShowToast))
					.show();
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "geoCodeOverride", ex);
		}
	}

	/**
	 *    Handles the Failure GPS capture Message Dialog.
	 */
	public final void showGpsFailedMessage(String bodyMessage){
		try {
			// Shown after a photo-time distance check exceeds the tolerance, with a single OK
			// button.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_GpsError))
					.setMessage(bodyMessage)
					.setPositiveButton(getString(R.string.LblText_Ok),new DismissClickListener(0))
					.show();
		} catch (Exception ex) {
			FormHelpers.logCustomerProfileError(this, "showGPSFailedMessage", ex);
		}
	}

}
