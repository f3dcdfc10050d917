/*
 * Shows a salesman's or a customer's profile photo and lets the user replace it from the camera or
 * the gallery. The callingFrom extra picks the mode: for the two customer profile screens the
 * photo is a fixed local file named from the route key and customer code, otherwise it is the
 * ProfileImage URL and new photos get timestamped names under the Profile folder. uploadImage
 * offers camera or gallery, captureImage and getOutputDirectory set imageFileName before the
 * camera starts, and onActivityResult reads that field back to show, compress or upload the
 * result. Uploads go through uploadSalesmanImage, which checks connectivity and runs a
 * BackgroundTask on a new thread behind a non-cancelable progress dialog.
 */
package com.evdenor.xnapppresales.forms;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import app.data.AppSettings;
import app.data.CustomerData;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;

import app.print.DrawableHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;

import app.ui2.ActionTask;
import app.ui2.BackgroundTask;
import app.ui2.DeferredRunnable;
import app.ui2.DelayedActionRunnable;
import app.ui2.ScreenTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.ui4.OptionMenuPopup;

import app.ui5.DropDownOptionAdapter;

import app.printer.ConnectTask;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import app.analytics.AnalyticsHelper;
import app.otp.SyncApi;

import graphics.TintUtils;


public class SalesManImagePopUp extends VelmetixBaseActivity {

    public ImageView profileImageView;
    /**
     * Shared Glide options with a placeholder and both memory and disk caching off, so a photo
     * rewritten at the same path is loaded again rather than taken from a cache.
     */
    public RequestOptions requestOptions;
    public static final Handler handler = new Handler();
    public RelativeLayout salesmanImageLayout;
    /**
     * Request code for the gallery pick; the camera uses 200.
     */
    public final int galleryRequestCode = 201;//0x000C9
    /**
     * Name of the photo file the camera will write; set by captureImage or getOutputDirectory and
     * read in onActivityResult, so it must be set before the camera activity starts.
     */
    public String imageFileName;
    public SalesmanRepository dataHelper;
    public ProgressDialog progressDialog;
    /**
     * Last network info seen by checkMobileDataAvailability.
     */
    public NetworkInfo activeNetwork;
    public SyncApi imageRequester;
    public String profileImageUrl, callingFrom;

    public String pendingFileName;
    public boolean uploadPending;
    public String imagePath;

    public float[] matrixValues = null;

    public int touchMode = 0;
    public final PointF startPoint = new PointF();
    public final PointF lastPoint = new PointF();

    public float currentScale = 1f; // Current zoom level
    public Button uploadButton;
    public FrameLayout footerFrame;

    public SalesManImagePopUp() {
        new Handler();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When AppUtils.markActivityLoaded returns true the activity finishes before any
            // layout is set; onDestroy pairs this with removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_salesman_image_pop_up);

            setupCustomToolbar(null, null, getString(R.string.lbl_Text_Profile_Image));

            imageRequester = new SyncApi(PromotionCalculator2.app, AppHelper.webServiceUrl);
            profileImageUrl = getIntent().getStringExtra("ProfileImage");
            callingFrom = getIntent().getStringExtra("callingFrom");
            dataHelper = new SalesmanRepository(this);

            salesmanImageLayout = (RelativeLayout) findViewById(R.id.layoutSalesmanImage);
            profileImageView = (ImageView) findViewById(R.id.imageViewProfile);
            profileImageView.setAdjustViewBounds(true);
            uploadButton = (Button) findViewById(R.id.tvUpload);

            requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_db_profile_pic);
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            RequestOptions options = requestOptions;

            options.centerCrop();

            // callingFrom must be supplied; without it equals throws and the catch below logs the
            // error, leaving the rest of the screen unset.
            if (callingFrom.equals("CustomerProfileV1") || callingFrom.equals("CustomerProfileOtherDetailsActivity")) {

                if (profileImageUrl != null && !profileImageUrl.isEmpty()) {
                    // For customers the URL only signals that a photo exists; the image actually
                    // shown is the local file routeKey_customerCode.jpg in the Customer Profile
                    // folder, which is created on demand.
                    File imageFilePath = new File(AppConstants.rootPath + "/Customer Profile");
                    if (!imageFilePath.exists()) {
                        imageFilePath.mkdirs();
                    }
                    File imageFile = new File(imageFilePath.getPath(), RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg");

                    Glide.with(this)
                            .as(Drawable.class)
                            .load(imageFile)
                            .apply(requestOptions)
                            .into(profileImageView);

                } else {
                    Glide.with(this)
                            .as(Drawable.class)
                            .load(requestOptions)
                            .apply(requestOptions)
                            .into(profileImageView);
                    uploadButton.setText(R.string.lbl_Text_Upload_Photo);
                    // Without a photo the button reads Upload Photo and a DelayedActionRunnable
                    // tagged 2 is posted to the layout, so it runs on the UI thread after onCreate
                    // returns.
                    findViewById(R.id.layoutSalesmanImage).post(new DelayedActionRunnable(this, 2));
                }
            } else {

                // Salesman mode loads the URL only when URLUtil accepts it; anything else falls
                // back to the placeholder and the upload prompt.
                if (profileImageUrl != null && !TextUtils.isEmpty(profileImageUrl) && URLUtil.isValidUrl(profileImageUrl)) {

                    Glide.with(this)
                            .load(profileImageUrl)
                            .apply(requestOptions)
                            .into(profileImageView);

                    uploadButton.setText(R.string.LblText_Edit);

                } else {
                    Glide.with(this)
                            .as(Drawable.class)
                            .load(requestOptions)
                            .apply(requestOptions)
                            .into(profileImageView);
                    uploadButton.setText(R.string.lbl_Text_Upload_Photo);
                    // Same fallback as the customer branch, but through a DeferredRunnable.
                    findViewById(R.id.layoutSalesmanImage).post(new DeferredRunnable(this, 2));
                }
            }

            profileImageView.setOnTouchListener(new ScreenTouchListener(this, 6));

            footerFrame = (FrameLayout) findViewById(R.id.footer_frame);
            // Taps on the footer are handled by an ActionTask tagged 3.
            footerFrame.setOnClickListener(new ActionTask(this, 3));

            // mutate gives the footer its own copy of the drawable state, so tinting it with the
            // primary color does not recolour other views sharing that background.
            Drawable mDrawable = DrawableHelper.wrap(footerFrame.getBackground()).mutate();
            TintUtils.setTint(mDrawable,
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "SalesManImagePopUp - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    public final void uploadImage() {
        try {

            OptionMenuPopup mediaPopup4;
            ArrayList<String> itemList;

            // ConnectTask receives the same list and popup as the adapter, so it can act on the
            // chosen entry; camera is index 0 and gallery index 1.
            itemList = new ArrayList<>();
            itemList.add(getString(R.string.Chat_LblText_camera));
            itemList.add(getString(R.string.Chat_LblText_gellery));

            mediaPopup4 = new OptionMenuPopup(this, salesmanImageLayout,
                    getString(R.string.LblText_Select_From), false, false);
            mediaPopup4.setAdapter(new DropDownOptionAdapter(itemList, new ConnectTask(this, itemList, mediaPopup4)));
            mediaPopup4.showMenu();

        } catch (Exception ex) {
            AppHelper.logException("UploadImage ", ex, this.getClass().getSimpleName());
        }
    }

    public final void captureImage() {
        try {
            Intent intent;

            // cameraMode 0 uses the system camera app with an output file; any other value opens
            // CameraXActivity.
            if (AppSettings.cameraMode == 0) {

                AppHelper.writeLogWithLevel(4, "onClick - camera", this.getClass().getSimpleName(), "NAV");

                File file = null;

                if (callingFrom.equals("CustomerProfileV1") || callingFrom.equals("CustomerProfileOtherDetailsActivity")) {
                    file = new File(AppConstants.rootPath + "/Customer Profile");

                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Customer photos reuse one fixed name, so a new capture overwrites the
                    // previous file.
                    imageFileName = RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg";

                } else {
                    file = new File(AppConstants.rootPath + "/Profile/");
                    if (!file.exists()) {
                        // mkdir creates only the last folder, so this needs rootPath to exist
                        // already, unlike the mkdirs used for Customer Profile.
                        file.mkdir();
                    }
                    // Salesman photos are named Profile_ followed by the current time in
                    // milliseconds, so each capture gets a new file.
                    imageFileName = "Profile_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                }

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File imgFile = new File(file.getPath(), imageFileName);
                // From API 22 on, the file is shared through FileProvider with read permission
                // granted to the camera app, and the authority must match the provider the app
                // declares; older releases pass a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", imgFile);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri file_uri = Uri.fromFile(imgFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                }


            } else {
                intent = new Intent(this, CameraXActivity.class);
                // getOutputDirectory returns the full photo file, not just the folder, and also
                // resets imageFileName, so CameraXActivity gets the exact path to write.
                intent.putExtra("imageFilePath", getOutputDirectory().getPath());
            }

            // Request code 200 is matched by the camera branch in onActivityResult.
            startActivityForResult(intent, 200);

        } catch (Exception ex) {
            AppHelper.logException("captureImage ", ex, SalesManImagePopUp.this.getClass().getSimpleName());
        }
    }

    /**
     * Builds the same target folder and file name as captureImage; returns null if anything
     * throws, which makes captureImage's getPath call fail into its own catch.
     */
    public final File getOutputDirectory() {
        File file = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");

            if (callingFrom.equals("CustomerProfileV1") || callingFrom.equals("CustomerProfileOtherDetailsActivity")) {
                file = new File(AppConstants.rootPath + "/Customer Profile");

                if (!file.exists()) {
                    file.mkdirs();
                }
                imageFileName = RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg";

            } else {
                file = new File(AppConstants.rootPath + "/Profile/");
                if (!file.exists()) {
                    file.mkdir();
                }
                imageFileName = "Profile_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            }

            file = new File(file.getPath(), imageFileName);

        } catch (Exception ex) {
            AppHelper.logException("getOutputDirectory", ex, this.getClass().getSimpleName());
            file = null;
        }
        return file;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back reports result code 6 to the caller and closes; false is returned for every key, so
        // the event is never marked as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(6, new Intent());
            finish();

        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled pick or capture does nothing.
            if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                // The picked URI is turned into a file path through the DATA column of the content
                // resolver row.
                Uri selectedImageUri = data.getData();

                String filemanagerstring = "";
                Cursor cursor = null;
                try {

                    cursor = getContentResolver().query(selectedImageUri, null, null, null, null);

                    // Without a cursor the raw URI path is used instead. If the lookup throws,
                    // nothing is uploaded.
                    if (cursor == null) {
                        filemanagerstring = selectedImageUri.getPath();

                    } else {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        filemanagerstring = cursor.getString(idx);
                        cursor.close();
                    }

                } catch (Exception e) {
                    AppHelper.logException("getRealPathFromURI", e, this.getClass().getSimpleName());
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }


                String strImagePath = filemanagerstring;
                File file = new File(strImagePath);
                // Gallery picks are uploaded only when the profileImageUpload setting is 1;
                // otherwise the pick is ignored.
                if (AppSettings.profileImageUpload == 1) {
                    AppHelper.writeLog(4, "strImagePath: " + file.getPath() + "filename: " + file.getName(), getClass().getName());

                    uploadSalesmanImage(file);
                }

            } else if (requestCode == 200 && resultCode == RESULT_OK) {
                File file = null;
                // Customer captures are only displayed, with the button switched to Edit; nothing
                // is uploaded from this branch.
                if (callingFrom.equals("CustomerProfileV1") || callingFrom.equals("CustomerProfileOtherDetailsActivity")) {
                    file = new File(AppConstants.rootPath + "/Customer Profile");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(file.getPath(), RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg");

                    Glide.with(this)
                            .as(Drawable.class)
                            .load(file)
                            .apply(requestOptions)
                            .into(profileImageView);
                    uploadButton.setText(R.string.LblText_Edit);

                } else {
                    file = new File(AppConstants.rootPath + "/Profile/");
                    // Relies on imageFileName set before the camera started; the photo is
                    // compressed in place and uploaded only if the camera actually wrote it.
                    File file2 = new File(file.getPath(), imageFileName);
                    if (file2.exists()) {
                        AppUtils.compressImage(file2, file2.toString());
                        uploadSalesmanImage(file2); // To update profile image
                    }
                }

            }
        } catch (Exception ex) {
            // Errors here are logged under AppConstants.TAG rather than the class name.
            AppHelper.logException("onActivityResult", ex, AppConstants.TAG);
        }
    }

    public final void uploadSalesmanImage(File file) {
        AppHelper.writeLogWithLevel(2, "uploadSalesmanImage", this.getClass().getSimpleName(), "NAV");

        // The upload runs on a new Thread through BackgroundTask mode 0; with no usable connection
        // the user sees the no-response message and nothing is sent.
        if (checkMobileDataAvailability()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Please_wait));
            progressDialog.setCancelable(false);

            new Thread(new BackgroundTask(0, this, file)).start();
        } else {
            MessageBuilder.create(this, 0, 2, getString(R.string.Msg_NoWebResponse))
                    .show();
            AppHelper.writeLogWithLevel(2, "uploadSalesmanImage error: no Internet", this.getClass().getSimpleName(), "NAV");
        }

    }

    /**
     * Returns true only for a connected network of type 1 (Wi-Fi) while Wi-Fi is enabled, or of
     * type 0 (mobile) while the SIM is ready; any other network type returns false. Both checks
     * store what they find in activeNetwork.
     */
    private boolean checkMobileDataAvailability() {
        //Checking mobile data availability

        AppHelper.writeLogWithLevel(1, "checkMobileDataAvailability", this.getClass().getSimpleName(), "NAV");
        if ((((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled())) {
            //wi-fi is enabled
            //Checking Wi-fi connection is active or not to make call
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            activeNetwork = connManager.getActiveNetworkInfo();
            // checks whether the network is connected or not
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // checks whether it uses Wifi or mobile data
                if (activeNetwork.getType() == 1) {
                    //Wifi is enabled and active
                    return true;
                }
            }
        }

        AppHelper.writeLogWithLevel(1, "checkMobileDataAvailability", this.getClass().getSimpleName(), "NAV");

        // If control flow reaches here, then wifi not enabled or not connected
        //Checking mobile data connection is enabled and active or not to make call
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            //Checking mobile data is active or not
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            // checks whether the network is connected or not
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // checks whether it uses Wifi or mobile data
                if (activeNetwork.getType() == 0) {
                    //Mobile data is enabled and active
                    return true;
                }
            }
        }
        //If mobile data is disabled then show error message
        return false;
    }

    /**
     * Distance between the first two touch pointers, truncated to a whole number before being
     * returned as a float; e.g. pointers at (0,0) and (3,4) give 5. The event must carry at least
     * two pointers.
     */
    public static float getPointerDistance(MotionEvent event) {
        float distX = event.getX(0) - event.getX(1);
        float distY = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(distX * distX + distY * distY);
    }
}
