/*
 * Sends the route device's data to a SOAP sync service and fetches data back from it. Each method
 * reads route, customer and location state from static settings classes, packs it into named
 * SoapParameter arrays or a JSON body under a data key, calls one operation through service, and
 * returns the reply text or a fallback such as "", "0" or "-1" after logging the error. The upload
 * methods gzip and Base64-encode the text built by UploadDataBuilder, and add an RSA signature of
 * the device ID when LocationSettings.signDeviceId is 1. fullMediaUpload works with the get…Files
 * helpers: each helper turns table rows into OrderTotals entries, and the loop backs up each file,
 * uploads it and passes the returned URL to that kind's update routine. When built from a bitmap
 * pool and two transcoders, the same class acts as a Glide ResourceTranscoder instead, so which
 * methods work depends on the constructor used.
 */
package app.otp;

import app.analytics.SoapServiceClient;

import app.promo.quota.PromotionUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.u0_2;
import androidx.camera.core.impl.d1_2;

import app.data.ServiceRequestRepository;
import app.data.AppMode;
import app.data.CustomerStore;
import app.data.ProspectStore;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.DivisionInfo;
import app.data.RouteSettings;
import app.data.CustomerVisitControl;
import app.data.RouteTransactionWriter;
import app.data.CustomerData;
import app.data.SalesmanRepository;
import app.data.StockCheckRepository;
import app.data.AttendanceStore;

import app.print.DbCommon;

import app.soap.SoapParameter;

import com.google.common.io.Files;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixSync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import app.error.ViewUtils2;

import app.model.OrderTotals;

import app.print.TransactionControl;
import app.print.LoadSheetRepository;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.S3Uploader;

public final class SyncApi implements ResourceTranscoder {

    public static SyncApi instance;
    /**
     * Typed as Object because each constructor stores a different kind of object here: a Context
     * or a BitmapPool in context, and a SoapServiceClient, a LocationManager or a
     * ResourceTranscoder in service. Every method casts these back to the type it needs. Some
     * methods cast inside their try block and fall back to their default result when the cast
     * fails. Others cast before the try, so a mismatch there propagates to the caller as a
     * ClassCastException.
     */
    public final Object context, service;
    /**
     * Third role-dependent slot. It holds the u0_2 object from the LocationManager constructor, or
     * the GIF transcoder from the transcode constructor, or, after any smart-sync method has run,
     * the SOAP client that method built for LocationSettings.smartSyncUrl. Nothing restores the
     * previous value once a smart-sync call has replaced it.
     */
    public Object delegate;

    /**
     * Keeps the context and stores the LocationManager in service. The SOAP methods below cast
     * service to SoapServiceClient, so they need an instance built with the String constructor
     * instead.
     */
    public SyncApi(Context mContext, LocationManager callService) {
        delegate = new u0_2();
        context = mContext;
        service = callService;
    }

    /**
     * Builds the SOAP client for the given endpoint URL with two fixed leading arguments. delegate
     * stays null until getSmartSyncStatus, getSmartSyncKey or smartMiddayUpload assigns a client
     * to it.
     */
    public SyncApi(Context c, String serviceURL) {
        context = c;
        service = new SoapServiceClient("http://api.example/", "http://api.example/", serviceURL);
    }

    /**
     * The transcode role. transcode() relies on these three objects being the bitmap pool, the
     * bitmap transcoder and the GIF transcoder.
     */
    public SyncApi(BitmapPool target, ResourceTranscoder pool, ResourceTranscoder decoder) {
        // The parameter names do not match the roles they fill: target fills the pool slot in
        // context, pool fills the bitmap-transcoder slot in service, and decoder fills the GIF
        // slot in delegate.
        context = target;
        service = pool;
        delegate = decoder;
    }

    /**
     * Deletes the profile copy image named routeKey_customerCode_Copy.jpg from the Customer
     * Profile folder; for example, route key 12 and customer code C7 give 12_C7_Copy.jpg. The
     * names come from the static RouteControlRepository.routeKey and CustomerData.customerCode, so
     * the method acts on whichever customer is current when it is called. It does nothing when the
     * file is absent. The folder is created first if it does not exist.
     */
    public static void clearCustomerProfileCopy() {
        File appPath = new File(AppConstants.appStoragePath + "/Customer Profile");
        if (!appPath.exists()) {
            appPath.mkdir();
        }
        String fileName = RouteControlRepository.routeKey + "_" + CustomerData.customerCode + "_Copy.jpg";
        File f = new File(appPath.getPath(), fileName);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Full upload of the route's data. The builder's text is gzip-compressed, Base64-encoded,
     * wrapped in a JSON "data" object and sent through VelmetixUploadCompressedV2. Returns the
     * service reply, or "" when the builder produced no NewDataSet or any step threw.
     */
    public String fullUploadV1(String deviceID, String deviceTimeSyncKey) {
        // This cast is outside the try, so an instance whose context is not a Context throws to
        // the caller here instead of returning "".
        Context context = (Context) this.context;
        String result = "";
        try {
            // A null or blank device ID is replaced with AppUtils.getDeviceId(). The replacement
            // happens before the ID is logged, signed and sent, so all three use the same value.
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            UploadDataBuilder uploadDataBuilder = new UploadDataBuilder(context);
            // The route key comes from the static RouteControlRepository.routeKey, not from a
            // parameter, so the current route must be set before this upload runs.
            String xmlString = uploadDataBuilder.fillFullUploadData(RouteControlRepository.routeKey);
            AppHelper.logTrace("Full UploadV1: " + xmlString);

            if (xmlString.contains("NewDataSet")) {
                // getBytes() without a charset uses the platform default, which is UTF-8 on
                // Android, so non-ASCII characters become multi-byte sequences before compression.
                byte[] fullByteCoded = xmlString.getBytes();
                byte[] zippedBytes = null;
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The GZIP stream must be closed before toByteArray(). Closing writes the
                    // final deflate block and the gzip trailer with the CRC and length, and
                    // reading the buffer earlier would give a truncated archive.
                    OutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
                    gzip.write(fullByteCoded);
                    gzip.close();
                    zippedBytes = byteArrayOutputStream.toByteArray();
                } catch (Exception ex) {
                    AppHelper.logException("Zip ", ex, SyncApi.class.getSimpleName());
                    ex.printStackTrace();
                }

                // Flag 0 is Base64.DEFAULT, which breaks the output into 76-character lines, so
                // the sent text contains line breaks.
                String b64 = Base64.encodeToString(zippedBytes, 0);

                String xmlStringSigned = "";
                // With any signDeviceId value other than 1, xml_string_signed is sent as an empty
                // string.
                if (LocationSettings.signDeviceId == 1) {
                    VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                    // The key is read from the application object's userName field,
                    // Base64-decoded, and parsed as a PKCS#8 RSA private key. If the text does not
                    // parse as such a key, generatePrivate throws, and the upload returns ""
                    // without reaching the service.
                    String privateKeyString = preSalesMain.userName;
                    KeyFactory keyFac = KeyFactory.getInstance("RSA");
                    byte[] b1 = Base64.decode(privateKeyString, 0);
                    PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                    byte[] msgBytes = deviceID.getBytes("UTF-8");
                    // Only the UTF-8 bytes of the device ID are signed, not the compressed
                    // payload. The signature is Base64-encoded with the same line-wrapping flag as
                    // the payload.
                    byte[] eSignBytes = AppHelper.signMd5Rsa(msgBytes, priKey);
                    xmlStringSigned = Base64.encodeToString(eSignBytes, 0);
                }

                // The payload and its metadata travel as one JSON object nested under data and
                // sent as the single uploadData parameter. device_type 2 and upload_type 1 go as
                // JSON integers.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("connection_name", AppHelper.sqlConnectionName);
                jsonObject.put("device_type", Integer.valueOf(2));
                jsonObject.put("device_id", deviceID);
                jsonObject.put("xml_string", b64);
                jsonObject.put("xml_string_signed", xmlStringSigned);
                jsonObject.put("upload_type", Integer.valueOf(1));
                jsonObject.put("device_time_synckey", deviceTimeSyncKey);
                // disable_auto_loadout takes the value of a static flag at the moment of the call,
                // so it must be set before this method runs.
                jsonObject.put("disable_auto_loadout", VelmetixSync.autoLoadOutState);
                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("data", jsonObject);
                SoapParameter[] params = new SoapParameter[1];
                params[0] = new SoapParameter();
                params[0].name = "uploadData";
                params[0].value = jsonObjectData.toString();
                result = ((SoapServiceClient) service).call("XnappUploadCompressedV2", params);
            }

        } catch (Exception e1) {
            AppHelper.logException("fullUploadV1", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Periodic upload through VelmetixUploadCompressed with uploadType 4. Returns "-1" when no
     * NewDataSet was built or a step threw, and "11" when the dataset is empty. Otherwise it
     * returns the service reply.
     */
    public String autoUpload(String connectionName, String deviceID, String deviceTimeSyncKey) {
        Context context = (Context) this.context;
        String result = "-1";
        try {
            // The ID is logged once as passed in and once after the blank-ID fallback, so both
            // values appear in the log.
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            UploadDataBuilder uploadDataBuilder = new UploadDataBuilder(context);
            // Unlike fullUploadV1, no route key is passed. The builder produces the real-time
            // portion of the data rather than the full route upload.
            String xmlString = uploadDataBuilder.fillRealTimeUploadData();
            AppHelper.logTrace("AutoUpload: " + xmlString);

            if (xmlString.contains("NewDataSet")) {

                // This is an exact string match for a dataset holding one empty record. Text with
                // different spacing, such as {"NewDataSet":[{}]}, does not match; it would be
                // compressed and sent like real data.
                if (xmlString.equals("{ \"NewDataSet\": [ {}]}")) {
                    result = Integer.toString(11);
                } else {

                    // Seven named parameters are filled by index. Slots 3 and 4 are filled later,
                    // after compression and signing, so every slot is set before the call.
                    SoapParameter[] params = new SoapParameter[7];
                    params[0] = new SoapParameter();
                    params[0].name = "DeviceDBType";
                    // DeviceDBType is the integer 2 here, as in the other upload and download
                    // requests of this class.
                    params[0].value = 2;
                    params[1] = new SoapParameter();
                    params[1].name = "SQLConnectionName";
                    params[1].value = connectionName;
                    params[2] = new SoapParameter();
                    params[2].name = "DeviceID";
                    params[2].value = deviceID;

                    byte[] fullByteCoded = xmlString.getBytes();
                    byte[] zippedBytes = null;

                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        OutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
                        gzip.write(fullByteCoded);
                        gzip.close();
                        zippedBytes = byteArrayOutputStream.toByteArray();
                    } catch (Exception ex) {
                        AppHelper.logException("Zip ", ex, SyncApi.class.getSimpleName());
                        ex.printStackTrace();
                    }

                    // This is the same compress-then-encode sequence as fullUploadV1. A
                    // compression failure leaves zippedBytes null, the encode throws, and the
                    // result stays "-1".
                    String b64 = Base64.encodeToString(zippedBytes, 0);
                    params[3] = new SoapParameter();
                    params[3].name = "XmlString";
                    params[3].value = b64;

                    String xmlStringSigned = "";
                    // The signature covers only the device ID, using the key from the application
                    // object. XmlStringSigned is empty unless signDeviceId is 1.
                    if (LocationSettings.signDeviceId == 1) {
                        VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                        String privateKeyString = preSalesMain.userName;
                        KeyFactory keyFac = KeyFactory.getInstance("RSA");
                        byte[] b1 = Base64.decode(privateKeyString, 0);
                        PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                        byte[] msgBytes = deviceID.getBytes("UTF-8");
                        byte[] eSignBytes = AppHelper.signMd5Rsa(msgBytes, priKey);
                        xmlStringSigned = Base64.encodeToString(eSignBytes, 0);
                    }

                    params[4] = new SoapParameter();
                    params[4].name = "XmlStringSigned";
                    params[4].value = xmlStringSigned;
                    params[5] = new SoapParameter();
                    params[5].name = "uploadType";
                    // uploadType 4 marks this periodic upload. middayUpload calls the same
                    // operation with uploadType 2.
                    params[5].value = 4;
                    params[6] = new SoapParameter();
                    params[6].name = "DeviceTimeSyncKey";
                    params[6].value = deviceTimeSyncKey;
                    result = ((SoapServiceClient) service).call("VelmetixUploadCompressed", params);
                }

            }
        } catch (Exception e1) {
            AppHelper.logException("autoUpload", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Sends the midday portion of the route data through the same compressed-upload operation as
     * autoUpload, with uploadType 2. It returns "11" when the builder reports the one-empty-record
     * dataset, and the service reply on success. It returns "" when no NewDataSet was built or any
     * step threw, whereas autoUpload uses "-1" for those cases. The connection name and device
     * time sync key are passed through unchanged, and a blank device ID is replaced by
     * AppUtils.getDeviceId().
     */
    public String middayUpload(String connectionName, String deviceID, String deviceTimeSyncKey) {
        Context context = (Context) this.context;
        String result = "";
        try {
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            UploadDataBuilder uploadDataBuilder = new UploadDataBuilder(context);
            String xmlString = uploadDataBuilder.fillMiddayUploadData();
            AppHelper.logTrace("MidDay Upload: " + xmlString);

            if (xmlString.contains("NewDataSet")) {

                if (xmlString.equals("{ \"NewDataSet\": [ {}]}")) {
                    // Returning from inside the try skips compression, signing and the service
                    // call entirely. The comparison needs the exact text, spaces included.
                    return Integer.toString(11);
                } else {
                    String xmlStringSigned = "";
                    SoapParameter[] params = new SoapParameter[7];
                    params[0] = new SoapParameter();
                    params[0].name = "DeviceDBType";
                    params[0].value = 2;
                    params[1] = new SoapParameter();
                    params[1].name = "SQLConnectionName";
                    params[1].value = connectionName;
                    params[2] = new SoapParameter();
                    params[2].name = "DeviceID";
                    params[2].value = deviceID;

                    // A compression failure leaves zippedBytes null, and the encode below then
                    // throws into the outer catch, which ends the method with "".
                    byte[] fullByteCoded = xmlString.getBytes();
                    byte[] zippedBytes = null;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        OutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
                        gzip.write(fullByteCoded);
                        gzip.close();
                        zippedBytes = byteArrayOutputStream.toByteArray();
                    } catch (Exception ex) {
                        AppHelper.logException("Zip ", ex, SyncApi.class.getSimpleName());
                        ex.printStackTrace();
                    }

                    String b64 = Base64.encodeToString(zippedBytes, 0);
                    params[3] = new SoapParameter();
                    params[3].name = "XmlString";
                    params[3].value = b64;

                    // The signed message is the device ID after the blank-ID fallback, so the
                    // signature matches the DeviceID parameter actually sent.
                    if (LocationSettings.signDeviceId == 1) {
                        VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                        String privateKeyString = preSalesMain.userName;
                        KeyFactory keyFac = KeyFactory.getInstance("RSA");
                        byte[] b1 = Base64.decode(privateKeyString, 0);
                        PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                        byte[] msgBytes = deviceID.getBytes("UTF-8");
                        byte[] eSignBytes = AppHelper.signMd5Rsa(msgBytes, priKey);
                        xmlStringSigned = Base64.encodeToString(eSignBytes, 0);
                    }
                    params[4] = new SoapParameter();
                    params[4].name = "XmlStringSigned";
                    params[4].value = xmlStringSigned;
                    params[5] = new SoapParameter();
                    params[5].name = "uploadType";
                    // uploadType 2 is what tells this request apart from autoUpload's uploadType 4
                    // on the shared operation.
                    params[5].value = 2;
                    params[6] = new SoapParameter();
                    params[6].name = "DeviceTimeSyncKey";
                    params[6].value = deviceTimeSyncKey;
                    result = ((SoapServiceClient) service).call("VelmetixUploadCompressed", params);
                }
            }
        } catch (Exception e1) {
            AppHelper.logException("MiddayUpload", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Downloads the load sheet file, imports it and moves the app status forward. It returns the
     * byte count from AppUtils.downloadAndWriteToFile. When that count is -1 or -2, the status
     * becomes 11 and -2 is returned, so callers see -2 in both cases. If the download itself
     * throws, the initial 0 is returned. After a successful import, the status becomes 5, either
     * directly or once LoadSheetRepository.updateRouteInventory() returns true. If the import
     * throws, the byte count is returned with the status unchanged.
     */
    public long downloadLoadSheetFile(String loadSheetURL) {
        long systemReqBytes = 0;
        try {
            if (!loadSheetURL.contains("http")) {
                loadSheetURL = AppHelper.webServiceUrl.substring(0, AppHelper.webServiceUrl.indexOf("//") + 2) + AppHelper.webServiceUrl.substring(AppHelper.webServiceUrl.indexOf("//") + 2).substring(0, AppHelper.webServiceUrl.substring(AppHelper.webServiceUrl.indexOf("//") + 2).indexOf("/") + 1) + loadSheetURL;
            }

            // The null second argument is passed to the download helper as is. Its return value
            // drives every branch below: -1 and -2 are the failure codes, and anything else is
            // taken as a completed download.
            systemReqBytes = AppUtils.downloadAndWriteToFile(loadSheetURL, (String) null);
            AppHelper.writeLog(4, "Loadsheet download with result - " + systemReqBytes, SyncApi.class.getName());
        } catch (Exception e1) {
            AppHelper.logException("downloadLoadSheet", e1, SyncApi.class.getSimpleName());
            return systemReqBytes;
        }
        Context context = (Context) this.context;
        // Both failure codes are collapsed into -2. The import step is skipped, so no
        // loadsheet.xml deletion happens on this path.
        if (systemReqBytes == -1 || systemReqBytes == -2) {
            try {
                AppMode appMode = new AppMode(context);
                // The status is assigned on the static AppMode.appStatus field, not on the new
                // instance, and updateAppMode() is then called on that instance.
                AppMode.appStatus = 11;
                appMode.updateAppMode();
                AppHelper.writeLog(4, "Loadsheet not downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncApi.class.getName());
            } catch (Exception e1) {
                AppHelper.logException("downloadLoadSheet3", e1, SyncApi.class.getSimpleName());
            }
            // The result is -2 even when the download reported -1, and even if the status update
            // above threw.
            return -2;
        }
        try {
            // The import runs before loadsheet.xml is deleted. If the import throws, the file is
            // kept, the status is not touched, and the byte count is returned.
            new UploadDataBuilder(context).fillLoadSheetData();
            File dsPath = new File(AppConstants.appStoragePath + "/loadsheet.xml");
            if (dsPath.exists()) {
                dsPath.delete();
            }
        } catch (Exception e1) {
            AppHelper.logException("downloadLoadSheet", e1, SyncApi.class.getSimpleName());
            return systemReqBytes;
        }
        try {
            // With checker flow 0, and the checker either disabled or already completed, the sheet
            // is marked done without asking LoadSheetRepository. In any other case the state moves
            // to 5 only when updateRouteInventory reports true.
            if (RouteSettings.checkerFlowType == 0 && (RouteSettings.checkerEnabled == 0 || RouteSettings.checkerCompleted == 1)) {
                // Both paths that reach status 5 first clear the saved load-sheet transaction key
                // and URL by storing empty strings.
                AppUtils.updateLoadSheetTransactionKey("");
                AppUtils.setLoadSheetUrl("");
                AppMode appMode = new AppMode(context);
                AppMode.appStatus = 5;
                appMode.updateAppMode();
                AppHelper.writeLog(4, "Loadsheet downloaded with checker flow, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncApi.class.getName());
                return systemReqBytes;
            }
            // When updateRouteInventory() returns false, the key, URL and status all stay as they
            // were, and the byte count is still returned as if the download succeeded.
            LoadSheetRepository loadSheetRepository = new LoadSheetRepository(context);
            if (loadSheetRepository.updateRouteInventory()) {
                AppUtils.updateLoadSheetTransactionKey("");
                AppUtils.setLoadSheetUrl("");
                AppMode appMode = new AppMode(context);
                AppMode.appStatus = 5;
                appMode.updateAppMode();
                AppHelper.writeLog(4, "Loadsheet downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ", SyncApi.class.getName());
            }
        } catch (Exception e1) {
            AppHelper.logException("downloadLoadSheet3", e1, SyncApi.class.getSimpleName());
        }
        return systemReqBytes;
    }

    /**
     * Asks the service for the load sheet of the given route. It sends DeviceDBType 2, the
     * connection name, the device time sync key, the device ID and the route key as five named
     * parameters. Unlike most methods here, the route key comes from the argument rather than
     * RouteControlRepository, and no signature is sent. It returns the raw reply, or "" on any
     * failure.
     */
    public String downloadLoadSheet(int routeKey, String connectionName, String deviceID, String deviceTimeSyncKey) {
        String result = "";
        try {
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            SoapParameter[] params = new SoapParameter[5];
            params[0] = new SoapParameter();
            params[0].name = "DeviceDBType";
            params[0].value = 2;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = connectionName;
            params[2] = new SoapParameter();
            params[2].name = "DeviceTimeSyncKey";
            params[2].value = deviceTimeSyncKey;
            params[3] = new SoapParameter();
            params[3].name = "DeviceID";
            params[3].value = deviceID;
            params[4] = new SoapParameter();
            params[4].name = "aintRouteKey";
            params[4].value = routeKey;
            result = ((SoapServiceClient) service).call("GetVelmetixLoadSheetDownload", params);
        } catch (Exception e1) {
            AppHelper.logException("downloadLoadSheet", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Builds the device-details JSON that getApplicationUpgradePath sends. The fields go into an
     * inner object, which the finally block places under Data, with a capital D, unlike the
     * lower-case data used by the other payloads. Because that put is in finally, an exception
     * part-way still returns the fields added before it. For example, a failure reading package
     * info leaves the route and device fields but no version, memory or screen figures.
     * JSONException is declared because the put in finally can throw it.
     */
    public String getDeviceDetails() throws JSONException {
        // The cast is outside the try. A non-Context context therefore throws to the caller
        // instead of producing partial details.
        Context context = (Context) this.context;
        JSONObject jsonObjectMain = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceDBType", 2);
            jsonObject.put("SQLConnectionName", AppHelper.sqlConnectionName);
            jsonObject.put("SerialNumber", AppHelper.deviceType);
            jsonObject.put("ConfigVersionNo", AppHelper.appConfigVersion);
            jsonObject.put("TransactionID", AppHelper.transactionKey);
            jsonObject.put("device_model", android.os.Build.MODEL);
            jsonObject.put("device_brand", android.os.Build.BRAND);
            jsonObject.put("os_version", android.os.Build.VERSION.RELEASE);
            // The application object supplies the push token sent as device_token_id. The cast
            // assumes the app's own Application subclass.
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            jsonObject.put("device_token_id", app.deviceTokenId);
            jsonObject.put("location_id", LocationSettings.locationId);
            jsonObject.put("route_number", RouteControlRepository.routeNumber);
            jsonObject.put("salesman_id", SalesmanRepository.salesmanId);
            // Looking up this app's own package with flags 0 gives its versionName, which is sent
            // as ApkVersionNo.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            String apkVersionNo = version;
            jsonObject.put("ApkVersionNo", apkVersionNo);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            long totalMem = mi.totalMem;
            // Dividing by 1048576 (1024 × 1024) turns bytes into whole mebibytes, with the
            // remainder dropped. For example, 3,221,225,472 bytes of RAM gives 3072.
            long totalMegs = totalMem / 1048576L;
            long availableMegs = mi.availMem / 1048576L;
            // The storage figures come back from AppUtils as doubles and are sent unrounded,
            // unlike the truncated RAM values.
            double availableStorageMegs = AppUtils.getAvailableInternalMemorySize();
            double totalStorageMegs = AppUtils.getTotalStorageMb();

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The metrics describe the display in its current orientation, so screen_size reads as
            // width x height in pixels, such as 1080 x 2160 in portrait and 2160 x 1080 in
            // landscape.
            windowManager.getDefaultDisplay().getMetrics(metrics);
            String screenSize = metrics.widthPixels + " x " + metrics.heightPixels;

            jsonObject.put("total_ram", totalMegs);
            jsonObject.put("avbl_ram", availableMegs);
            jsonObject.put("avbl_storage_mem", availableStorageMegs);
            // is_rooted is sent as the integer 1 or 0 rather than a JSON boolean.
            jsonObject.put("is_rooted", AppHelper.isDeviceRooted() ? 1 : 0);
            jsonObject.put("screen_size", screenSize);
            jsonObject.put("total_storage", totalStorageMegs);
            jsonObject.put("battery_level", AppUtils.mode);
            // The security patch level is sent only on API 24 and above; API 23 and lower send an
            // empty string.
            if (sdkVersion > android.os.Build.VERSION_CODES.M) {
                jsonObject.put("os_security_patch", android.os.Build.VERSION.SECURITY_PATCH);
            } else {
                jsonObject.put("os_security_patch", "");
            }

        } catch (Exception ex) {
            AppHelper.logException("getDeviceDetails", ex, context.getClass().getName());
        } finally {
            jsonObjectMain.put("Data", jsonObject);
        }

        return jsonObjectMain.toString();
    }

    /**
     * Queries GetVelmetixSyncStatus without a signature: DeviceIDSigned is always the text "0" here,
     * whatever signDeviceId says. Returns "0" when the call fails.
     */
    public String getLoadSheetUrl(int syncType, String transactionID, String connectionName, String deviceID) {
        String result = "0";
        try {
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            // A null or blank device ID is replaced before logging. The replaced value is sent,
            // unsigned.
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            SoapParameter[] params = new SoapParameter[5];
            params[0] = new SoapParameter();
            params[0].name = "TransactionID";
            params[0].value = transactionID;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = connectionName;
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = deviceID;
            params[3] = new SoapParameter();
            params[3].name = "DeviceIDSigned";
            params[3].value = "0";
            params[4] = new SoapParameter();
            params[4].name = "SyncType";
            // syncType is passed straight through. checkSyncTransKeyStatus calls the same
            // operation but always sends SyncType 2.
            params[4].value = syncType;
            result = ((SoapServiceClient) service).call("GetVelmetixSyncStatus", params);
        } catch (Exception e1) {
            AppHelper.logException("getLoadSheetUrl", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Requests a sync key for the given device time sync key and connection. It signs the device
     * ID when signDeviceId is 1. It returns the reply, or "0" when anything throws, including a
     * key-parsing or signing error.
     */
    public String getSyncKey(int syncType, String deviceTimeSyncKey, String connectionName, String deviceID) {
        String result;
        try {
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            SoapParameter[] params = new SoapParameter[6];
            params[0] = new SoapParameter();
            params[0].name = "DeviceTimeSyncKey";
            params[0].value = deviceTimeSyncKey;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = connectionName;
            String deviceIDSigned = "";
            // These bytes are taken after the blank-ID fallback above, so the signature covers the
            // ID that is actually sent.
            byte[] eSignBytes = deviceID.getBytes("UTF-8");
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = deviceID;
            if (LocationSettings.signDeviceId == 1) {
                Context context = (Context) this.context;
                VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                // The private key is Base64 text read from the application object's userName field
                // and parsed as PKCS#8 RSA. A parsing failure sends the method to its "0"
                // fallback.
                String privateKeyString = preSalesMain.userName;
                KeyFactory keyFac = KeyFactory.getInstance("RSA");
                byte[] b1 = Base64.decode(privateKeyString, 0);
                PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                byte[] eSignBytesSigned = AppHelper.signMd5Rsa(eSignBytes, priKey);
                deviceIDSigned = Base64.encodeToString(eSignBytesSigned, 0);
            }
            params[3] = new SoapParameter();
            params[3].name = "DeviceIDSigned";
            params[3].value = deviceIDSigned;
            params[4] = new SoapParameter();
            params[4].name = "SyncType";
            params[4].value = syncType;
            params[5] = new SoapParameter();
            params[5].name = "DeviceTimeSyncKey";
            params[5].value = deviceTimeSyncKey;
            result = ((SoapServiceClient) service).call("GetVelmetixSyncKey", params);
        } catch (Exception e1) {
            AppHelper.logException("checkSyncTransKeyStatus", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Only builds the JSON request text for a payment-status query; no service call is made here.
     * The location, current customer and route come from static settings, and loggerID becomes
     * payment_log_id. The data object is attached last, so an exception while filling it returns
     * "{}".
     */
    public String getPaymentStatusDetails(int loggerID) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("location_id", LocationSettings.locationId);
            jsonObjectData.put("customer_id", CustomerData.customerId);
            jsonObjectData.put("route_number", RouteControlRepository.routeNumber);
            jsonObjectData.put("connection_name", AppHelper.sqlConnectionName);
            jsonObjectData.put("payment_log_id", loggerID);
            jsonObject.put("data", jsonObjectData);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getPaymentStatusDetails", ex);
        }
        return jsonObject.toString();
    }

    /**
     * Builds the JSON body for updating one payment log entry. One extra field depends on action:
     * CancelTransaction adds log_id_status 3, UploadComments adds value as comments, and
     * UploadImage adds value as proof_image_url. Any other action sends only the connection name
     * and the log ID. A null action throws on equals, and the result is "{}". No service call is
     * made here.
     */
    public String getUploadPaymentLogsDetails(int paymentLogID, String action, String value) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("connection_name", AppHelper.sqlConnectionName);
            jsonObjectData.put("payment_log_id", paymentLogID);
            if (action.equals("CancelTransaction")) {
                jsonObjectData.put("log_id_status", 3);
            } else if (action.equals("UploadComments")) {
                jsonObjectData.put("comments", value);
            } else if (action.equals("UploadImage")) {
                jsonObjectData.put("proof_image_url", value);
            }
            jsonObject.put("data", jsonObjectData);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getUploadPaymentLogsDetails", ex);
        }
        return jsonObject.toString();
    }

    /**
     * Queries the status of a transaction key on the smart-sync endpoint. It uses
     * LocationSettings.smartSyncUrl and smartSyncConnectionName instead of the main service and
     * connection. It returns the reply, or "0" when anything throws.
     */
    public String getSmartSyncStatus(String transactionKey) {
        String result = "";
        try {
            // A new client is built on every call and stored in delegate. It replaces whatever the
            // field held, including the GIF transcoder on a transcode-role instance.
            delegate = new SoapServiceClient("http://relay.example/", "http://relay.example/", LocationSettings.smartSyncUrl);

            SoapParameter[] params = new SoapParameter[2];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = LocationSettings.smartSyncConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "TransactionKey";
            params[1].value = transactionKey;
            result = ((SoapServiceClient) delegate).call("GetVelmetixSmartSyncStatus", params);
        } catch (Exception e1) {
            AppHelper.logException("GetVelmetixSmartSyncStatus", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Requests a smart-sync key for the given device time sync key, sending AppHelper.deviceType
     * as the device ID. Because delegate is rebuilt from the current smartSyncUrl on every call, a
     * changed URL takes effect on the next call. It returns "0" when building the client or the
     * call throws.
     */
    public String getSmartSyncKey(String deviceTimeSyncKey) {
        String result = "";
        try {
            delegate = new SoapServiceClient("http://relay.example/", "http://relay.example/", LocationSettings.smartSyncUrl);

            SoapParameter[] params = new SoapParameter[3];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = LocationSettings.smartSyncConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "DeviceTimeSyncKey";
            params[1].value = deviceTimeSyncKey;
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = AppHelper.deviceType;
            result = ((SoapServiceClient) delegate).call("GetVelmetixSmartSyncKey", params);
        } catch (Exception e1) {
            AppHelper.logException("GetVelmetixSmartSyncKey", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Asks for the status of the e-invoice whose transaction ID is stored in the
     * EInvoiceTransactionID preference, for the current route key. The JSON body, wrapped under
     * data, is sent as the eInvoiceData parameter. It returns the reply, or "" on failure.
     */
    public String getEInvoiceStatus() {
        Context context = (Context) this.context;
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("transaction_id", AppUtils.getPreference(context, "EInvoiceTransactionID"));
            jsonObject.put("route_key", RouteControlRepository.routeKey);

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "eInvoiceData";
            params[0].value = jsonObjectData.toString();
            result = ((SoapServiceClient) service).call("GetEInvoiceStatus", params);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "GetEInvoiceStatusApiCall", ex);
        }
        return result;
    }

    /**
     * Asks the service to check the device and generate an authentication key, sending the
     * connection name and AppHelper.deviceType. It returns "-1" when the call throws, so a failure
     * can be told apart from an empty reply.
     */
    public String getAuthenticationKey() {
        String result = "-1";
        String connectionName = AppHelper.sqlConnectionName;
        String deviceID = AppHelper.deviceType;
        try {
            SoapParameter[] params = new SoapParameter[2];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = connectionName;
            params[1] = new SoapParameter();
            params[1].name = "DeviceID";
            params[1].value = deviceID;
            result = ((SoapServiceClient) service).call("CheckActiveAndGenerateAuthenticationKey", params);
        } catch (Exception e1) {
            // The logging call has its own try, so an error while logging still leaves the method
            // returning "-1" instead of propagating.
            try {
                AppHelper.logException("checkSyncTransKeyStatus", e1, SyncApi.class.getSimpleName());
            } catch (Exception e2) {
                AppHelper.logException("getAuthenticationKey", e2, SyncApi.class.getSimpleName());
            }
        }
        return result;
    }

    /**
     * Sends the getDeviceDetails JSON as strDataDetails and returns the upgrade-path reply. It
     * returns "" if building the details or the call throws. getDeviceDetails returns partial data
     * instead of failing, so a request can go out with incomplete device details.
     */
    public String getApplicationUpgradePath() {
        String result;
        try {
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            params[0].value = getDeviceDetails();
            result = ((SoapServiceClient) service).call("GetXnappApplicationUpgradePathV1", params);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "GetVelmetixApplicationUpgradePath", ex);
            result = "";
        }
        return result;
    }

    /**
     * Sends the current time formatted as yyyy-MM-dd HH:mm:ss with 24-hour hours and no zone
     * suffix. The setTimeZone call is what makes the text GMT rather than device-local time. The
     * reply is logged together with the sent time, and "" is returned on failure.
     */
    public String validateDeviceTime() {
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String deviceGMTTime = sourceFormat.format(calendar.getTime());
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "DeviceGMTTime";
            params[0].value = deviceGMTTime;
            result = ((SoapServiceClient) service).call("ValidateDeviceTime", params);
            AppHelper.writeLogWithLevel(3, "validateDeviceTime -DeviceGMTTime:" + deviceGMTTime + ", response:" + result, SyncApi.class.getSimpleName(), "NAV");
        } catch (Exception e1) {
            AppHelper.logException("ValidateDeviceTime ", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Sends the midday data to the smart-sync endpoint, together with tenant and route codes. It
     * returns "11" when the built data has no RtCstTrnHeader, the reply on success, and "" when a
     * later step throws. The client is built before the try, so an exception while building it
     * propagates to the caller.
     */
    public String smartMiddayUpload(String tenantCode, String routeCode, String deviceTimeSyncKey) {
        delegate = new SoapServiceClient("http://relay.example/", "http://relay.example/", LocationSettings.smartSyncUrl);
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[6];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = LocationSettings.smartSyncConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "DeviceID";
            params[1].value = AppHelper.deviceType;
            params[2] = new SoapParameter();
            params[2].name = "TenantCode";
            params[2].value = tenantCode;
            params[3] = new SoapParameter();
            params[3].name = "RouteCode";
            params[3].value = routeCode;

            Context context = (Context) this.context;
            UploadDataBuilder uploadDataBuilder = new UploadDataBuilder(context);

            String xmlString = uploadDataBuilder.fillMiddayUploadData();

            AppHelper.logTrace("MidDay Upload: " + xmlString);
            // Emptiness here is judged by the absence of RtCstTrnHeader, not by the exact
            // empty-dataset text that middayUpload checks. Data with other tables but no
            // transaction headers therefore returns "11" unsent.
            if (!xmlString.contains("RtCstTrnHeader")) {
                return Integer.toString(11);
            }

            byte[] fullByteCoded = xmlString.getBytes();
            byte[] zippedBytes = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                OutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
                gzip.write(fullByteCoded);
                gzip.close();
                zippedBytes = byteArrayOutputStream.toByteArray();
            } catch (Exception ex) {
                AppHelper.logException("Zip ", ex, SyncApi.class.getSimpleName());
                ex.printStackTrace();
            }

            // A compression failure leaves zippedBytes null, and the encode throws into the catch,
            // so the result is "".
            String b64 = Base64.encodeToString(zippedBytes, 0);
            params[4] = new SoapParameter();
            // No signature parameter exists in this request. The compressed text goes under
            // UploadDataString rather than XmlString.
            params[4].name = "UploadDataString";
            params[4].value = b64;

            params[5] = new SoapParameter();
            params[5].name = "DeviceTimeSyncKey";
            params[5].value = deviceTimeSyncKey;
            result = ((SoapServiceClient) delegate).call("VelmetixSmartSyncUpload", params);
        } catch (Exception e1) {
            AppHelper.logException("VelmetixSmartMiddayUpload", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Asks for stock changes of one warehouse since modifiedTime. The warehouse ID is sent as text
     * through String.valueOf, so 7 becomes "7". It returns "" on failure.
     */
    public String getWarehouseStockUpdate(int warehouseID, String modifiedTime) {
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[3];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = AppHelper.sqlConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "aintWarehouseID";
            params[1].value = String.valueOf(warehouseID);
            params[2] = new SoapParameter();
            params[2].name = "astrModifiedTime";
            params[2].value = modifiedTime;
            result = ((SoapServiceClient) service).call("GetWarehouseStockUpdate", params);
        } catch (Exception e1) {
            AppHelper.logException("GetWarehouseStockUpdate", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Asks for customer stock changes on the current route number since postingDateTime, logging
     * both values before the call. It returns "" on failure.
     */
    public String getCustomerStockUpdate(String postingDateTime) {
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[3];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = AppHelper.sqlConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "aintRouteNumber";
            params[1].value = RouteControlRepository.routeNumber;
            params[2] = new SoapParameter();
            params[2].name = "astrPostingDateTime";
            params[2].value = postingDateTime;
            AppHelper.writeLog(4, "GetCustomerStockUpdate aintRouteNumber:" + RouteControlRepository.routeNumber + " astrPostingDateTime : " + postingDateTime, SyncApi.class.getSimpleName());
            result = ((SoapServiceClient) service).call("GetCustomerStockUpdate", params);
        } catch (Exception e1) {
            AppHelper.logException("GetCustomerStockUpdate", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Checks the status of a sync transaction, with SyncType fixed at 2. It signs the device ID
     * when signDeviceId is 1, after replacing a blank ID with AppUtils.getDeviceId(). It returns
     * the reply, or "0" on any failure.
     */
    public String checkSyncTransKeyStatus(String transactionID, String connectionName, String deviceID) {
        String result = "";
        try {
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            SoapParameter[] params = new SoapParameter[5];
            params[0] = new SoapParameter();
            params[0].name = "TransactionID";
            params[0].value = transactionID;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = connectionName;
            String deviceIDSigned = "";
            // The signed message is the device ID's UTF-8 bytes, taken after the blank-ID
            // replacement.
            byte[] eSignBytes = deviceID.getBytes("UTF-8");
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = deviceID;
            if (LocationSettings.signDeviceId == 1) {
                Context context = (Context) this.context;
                VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                String privateKeyString = preSalesMain.userName;
                KeyFactory keyFac = KeyFactory.getInstance("RSA");
                byte[] b1 = Base64.decode(privateKeyString, 0);
                PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                byte[] eSignBytesSigned = AppHelper.signMd5Rsa(eSignBytes, priKey);
                deviceIDSigned = Base64.encodeToString(eSignBytesSigned, 0);
            }
            params[3] = new SoapParameter();
            params[3].name = "DeviceIDSigned";
            params[3].value = deviceIDSigned;
            params[4] = new SoapParameter();
            params[4].name = "SyncType";
            params[4].value = 2;
            result = ((SoapServiceClient) service).call("GetVelmetixSyncStatus", params);
        } catch (Exception e1) {
            AppHelper.logException("checkSyncTransKeyStatus", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Builds the same request as checkSyncTransKeyStatus, but syncType comes from the caller and a
     * versioned operation is called. There is no blank-ID fallback here: a null deviceID throws at
     * getBytes, and the method returns "0".
     */
    public String checkSyncTransKeyStatusV1(int syncType, String transactionID, String connectionName, String deviceID) {
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[5];
            params[0] = new SoapParameter();
            params[0].name = "TransactionID";
            params[0].value = transactionID;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = connectionName;

            byte[] eSignBytes = deviceID.getBytes("UTF-8");
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = deviceID;
            String deviceIDSigned = "";
            if (LocationSettings.signDeviceId == 1) {
                Context context = (Context) this.context;
                VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                String privateKeyString = preSalesMain.userName;
                KeyFactory keyFac = KeyFactory.getInstance("RSA");
                byte[] b1 = Base64.decode(privateKeyString, 0);
                PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                byte[] eSignBytesSigned = AppHelper.signMd5Rsa(eSignBytes, priKey);
                deviceIDSigned = Base64.encodeToString(eSignBytesSigned, 0);
            }
            params[3] = new SoapParameter();
            params[3].name = "DeviceIDSigned";
            params[3].value = deviceIDSigned;
            params[4] = new SoapParameter();
            params[4].name = "SyncType";
            params[4].value = syncType;
            result = ((SoapServiceClient) service).call("GetXnappSyncStatusV1", params);
        } catch (Exception e1) {
            AppHelper.logException("checkSyncTransKeyStatusV1", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Uses AppHelper.deviceType rather than a parameter and sends no SyncType. Returns "0" on
     * failure.
     */
    public String getRealTimeSyncStatus(String transactionID) {
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[4];
            params[0] = new SoapParameter();
            params[0].name = "TransactionID";
            params[0].value = transactionID;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = AppHelper.sqlConnectionName;
            String deviceIDSigned = "";
            // The signed message is AppHelper.deviceType. A null value throws here, and the method
            // returns "0".
            byte[] eSignBytes = AppHelper.deviceType.getBytes("UTF-8");
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = AppHelper.deviceType;
            if (LocationSettings.signDeviceId == 1) {
                Context context = (Context) this.context;
                VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                String privateKeyString = preSalesMain.userName;
                KeyFactory keyFac = KeyFactory.getInstance("RSA");
                byte[] b1 = Base64.decode(privateKeyString, 0);
                PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                byte[] eSignBytesSigned = AppHelper.signMd5Rsa(eSignBytes, priKey);
                deviceIDSigned = Base64.encodeToString(eSignBytesSigned, 0);
            }
            params[3] = new SoapParameter();
            params[3].name = "DeviceIDSigned";
            params[3].value = deviceIDSigned;
            result = ((SoapServiceClient) service).call("GetRealTimeSyncStatus", params);
        } catch (Exception e1) {
            AppHelper.logException("GetRealTimeSyncStatus", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Requests a real-time download sync and returns the transaction ID the service replies with.
     * Every input comes from statics and preferences: the device ID and its optional signature,
     * AppHelper.deviceTimeSyncKey, the current route key, SyncRequestMode 10 and the
     * LAST_SYNC_TIME preference. The initial "0" is returned when anything throws.
     */
    public String getOnGoSyncTransKey() {
        String transactionID = "0";
        try {
            SoapParameter[] params = new SoapParameter[8];
            params[0] = new SoapParameter();
            params[0].name = "DeviceDBType";
            params[0].value = 2;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = AppHelper.sqlConnectionName;
            String deviceIDSigned = "";

            byte[] eSignBytes = AppHelper.deviceType.getBytes("UTF-8");
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = AppHelper.deviceType;

            if (LocationSettings.signDeviceId == 1) {
                Context context = (Context) this.context;
                VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                String privateKeyString = preSalesMain.userName;
                KeyFactory keyFac = KeyFactory.getInstance("RSA");
                byte[] b1 = Base64.decode(privateKeyString, 0);
                PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                byte[] eSignBytesSigned = AppHelper.signMd5Rsa(eSignBytes, priKey);
                deviceIDSigned = Base64.encodeToString(eSignBytesSigned, 0);
            }

            params[3] = new SoapParameter();
            params[3].name = "DeviceIDSigned";
            params[3].value = deviceIDSigned;
            params[4] = new SoapParameter();
            params[4].name = "DeviceTimeSyncKey";
            params[4].value = AppHelper.deviceTimeSyncKey;
            params[5] = new SoapParameter();
            params[5].name = "RouteKey";
            params[5].value = RouteControlRepository.routeKey;
            params[6] = new SoapParameter();
            params[6].name = "SyncRequestMode";
            params[6].value = 10;
            params[7] = new SoapParameter();
            params[7].name = "LastSyncTime";
            // LAST_SYNC_TIME is read from preferences on every call, so the request reflects the
            // last value stored before it.
            params[7].value = AppUtils.getPreference((Context) this.context, "LAST_SYNC_TIME");
            transactionID = ((SoapServiceClient) service).call("RealTimeDownloadSync", params);
        } catch (Exception e1) {
            AppHelper.logException("getOnGOSyncTransKey", e1, SyncApi.class.getSimpleName());
        }
        return transactionID;
    }

    /**
     * Fetches salesman notifications for the current route, tenant and location newer than the
     * LastSODSyncTimeNotification preference. It returns the reply, or "" on failure.
     */
    public String getSalesmanNotifications() {
        Context context = (Context) this.context;
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("last_sync_datetime", AppUtils.getPreference(context, "LastSODSyncTimeNotification"));
            jsonObject.put("route_number", RouteControlRepository.routeNumber);
            jsonObject.put("tenant_id", LocationSettings.tenantId);
            jsonObject.put("location_id", LocationSettings.locationId);
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            // The parameter's name and value are set only after the JSON is complete. If building
            // the JSON throws, no call is made.
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result = ((SoapServiceClient) service).call("GetSalesmanNotifications", params);
        } catch (Exception ex) {
            AppHelper.logException("getSalesmanNotifications", ex, context.getClass().getName());
            result = "";
        }
        return result;
    }

    /**
     * Builds, without calling the service, the data JSON that getLocationPromotionQuota sends:
     * location, current customer, route number, the LAST_PROMOTIONQUOTA_SYNC_TIME preference and
     * the connection name. The second trace log records the full body. The data object is attached
     * last, so a failure while filling it returns "{}".
     */
    public String getPromotionQuotaDetails() {
        Context context = (Context) this.context;
        JSONObject jsonObject = new JSONObject();
        try {
            AppHelper.writeLogWithLevel(5, "getPromotionQuotaDetails", SyncApi.class.getName(), "TRACE");
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("location_id", LocationSettings.locationId);
            jsonObjectData.put("customer_id", CustomerData.customerId);
            jsonObjectData.put("route_number", RouteControlRepository.routeNumber);
            jsonObjectData.put("last_synctime", AppUtils.getPreference(context, "LAST_PROMOTIONQUOTA_SYNC_TIME"));
            jsonObjectData.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("data", jsonObjectData);
            AppHelper.writeLogWithLevel(5, "getPromotionQuotaDetails:data:" + jsonObject.toString(), SyncApi.class.getName(), "TRACE");
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getPromotionQuotaDetails", ex);
        }
        return jsonObject.toString();
    }

    /**
     * Fetches open orders for the current route, tenant and route key that are newer than the
     * LastOpenOrderSyncTime preference. It returns the reply, or "" on failure.
     */
    public String getOpenOrders() {
        Context context = (Context) this.context;
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("route_number", RouteControlRepository.routeNumber);
            jsonObject.put("tenant_id", LocationSettings.tenantId);
            jsonObject.put("route_key", RouteControlRepository.routeKey);
            jsonObject.put("last_openorder_download_datetime", AppUtils.getPreference(context, "LastOpenOrderSyncTime"));

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result = ((SoapServiceClient) service).call("GetOpenOrders", params);
        } catch (Exception ex) {
            AppHelper.logException("getOpenOrders", ex, context.getClass().getName());
            result = "";
        }
        return result;
    }


    /**
     * Asks the service to prepare a download database and returns its reply, or "" on failure. It
     * sends the device ID with its optional signature, the device time sync key, and the current
     * time formatted in GMT as yyyy-MM-dd HH:mm:ss. A blank device ID is replaced before signing.
     */
    public String downloadDataV2(String connectionName, String deviceID, String deviceTimeSyncKey) {
        String result = "";
        try {
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            if (deviceID == null || deviceID.trim().isEmpty())
                deviceID = AppUtils.getDeviceId();
            AppHelper.writeLog(4, "DeviceID : " + deviceID, SyncApi.class.getSimpleName());
            SoapParameter[] params = new SoapParameter[6];
            params[0] = new SoapParameter();
            params[0].name = "DeviceDBType";
            params[0].value = 2;
            params[1] = new SoapParameter();
            params[1].name = "SQLConnectionName";
            params[1].value = connectionName;
            byte[] eSignBytes = deviceID.getBytes("UTF-8");
            String result3 = Base64.encodeToString(eSignBytes, 0);
            params[2] = new SoapParameter();
            params[2].name = "DeviceID";
            params[2].value = deviceID;
            String deviceIDSigned = "";
            if (LocationSettings.signDeviceId == 1) {
                Context context = (Context) this.context;
                VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
                String privateKeyString = preSalesMain.userName;
                KeyFactory keyFac = KeyFactory.getInstance("RSA");
                byte[] b1 = Base64.decode(privateKeyString, 0);
                PrivateKey priKey = keyFac.generatePrivate(new PKCS8EncodedKeySpec(b1));
                byte[] eSignBytesSigned = AppHelper.signMd5Rsa(eSignBytes, priKey);
                deviceIDSigned = Base64.encodeToString(eSignBytesSigned, 0);
            }
            params[3] = new SoapParameter();
            params[3].name = "DeviceIDSigned";
            params[3].value = deviceIDSigned;

            params[4] = new SoapParameter();
            params[4].name = "DeviceTimeSyncKey";
            params[4].value = deviceTimeSyncKey;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Without this call the formatter would use the device's zone, and the DeviceGMTTime
            // value would be local time.
            sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String deviceGMTTime = sourceFormat.format(calendar.getTime());
            params[5] = new SoapParameter();
            params[5].name = "DeviceGMTTime";
            params[5].value = deviceGMTTime;

            result = ((SoapServiceClient) service).call("PrepareDownloadDBPathV2", params);
        } catch (Exception e1) {
            AppHelper.logException("DownloadDataV2", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }



    /**
     * Reads survey answer rows from DbCommon.getSurveyFiles into OrderTotals. Each entry keeps the
     * route, visit, survey, question and sequence, with the answer text as filePath.
     * fullMediaUpload type 3 uploads each filePath and writes the URL back using those keys. No
     * rows are filtered out here; null or non-file answers are skipped later as not found. The
     * cursor is closed in finally, and an exception returns the rows read so far.
     */
    public ArrayList getSurveyFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> surveyFileList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getSurveyFiles((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.surveyId = cursor.getInt(cursor.getColumnIndex("SurveyID"));
                    orderTotals.questionId = cursor.getInt(cursor.getColumnIndex("QuestionID"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("SurveyResponse"));
                    orderTotals.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                    surveyFileList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getSurveyFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return surveyFileList;

    }

    /**
     * Sends a salesman number and OTP, with the current request time, under a fixed selfie
     * connection name rather than AppHelper.sqlConnectionName. It returns the reply, or "" on
     * failure.
     */
    public String validateOtp(String salesmanNumber, String otp) {
        String result;
        try {
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("selfie_connection_name", "XFSAASPRD_SELFIE_Connection");
            jsonObject.put("request_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("salesman_number", salesmanNumber);
            jsonObject.put("otp", otp);

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result = ((SoapServiceClient) service).call("ValidateOTP", params);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "validateOTP", ex);
            result = "";
        }
        return result;
    }

    /**
     * Sends the location and customer promotion quota arrays built by getLocationPromoQuotaJson.
     * When that method returns null, meaning both arrays were null, no call is made and "0" is
     * returned. The same "0" is returned when the call throws.
     */
    public String updatePromotionQuota(int routeKey) {
        String quotaResult = "0";
        try {
            AppHelper.writeLogWithLevel(5, "updatePromotionQuota", SyncApi.class.getName(), "TRACE");
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            String data = getLocationPromoQuotaJson(routeKey);
            params[0].value = data;
            if (data != null) {
                AppHelper.writeLogWithLevel(5, "updatePromotionQuota , Req Data: " + data, SyncApi.class.getName(), "TRACE");
                quotaResult = (String) (((SoapServiceClient) service).call("UpdatePromotionQuota", params));
            }
        } catch (Exception ex) {
            AppHelper.logException("updatePromotionQuota", ex, SyncApi.class.getSimpleName());
        }
        return quotaResult;
    }

    /**
     * Returns null only when both quota arrays are null; that null tells updatePromotionQuota to
     * skip the call. If just one array is null, org.json's put with a null value removes that key,
     * so the body carries only the other array. An exception after the arrays are read returns
     * "{}", which updatePromotionQuota still sends.
     */
    public String getLocationPromoQuotaJson(int routeKey) {
        String TAG = "getLocationPromoQuotaJson";
        Context context = (Context) this.context;
        JSONObject jsonObject = new JSONObject();
        try {
            AppHelper.writeLogWithLevel(5, TAG, SyncApi.class.getName(), "TRACE");
            JSONArray locationPromotionQuota = PromotionUtils.getLocationPromotionQuota(context);
            JSONArray customerPromotionQuota = PromotionUtils.getCustomerPromotionQuota(routeKey, context);
            if (locationPromotionQuota == null && customerPromotionQuota == null) {
                return null;
            }
            JSONObject jsonObjectData = new JSONObject();

            jsonObjectData.put("connection_name", AppHelper.sqlConnectionName);
            jsonObjectData.put("customer_id", CustomerData.customerId);
            jsonObjectData.put("location_id", LocationSettings.locationId);
            jsonObjectData.put("LocationPromotionQuota", locationPromotionQuota);
            jsonObjectData.put("CustomerPromotionQuota", customerPromotionQuota);

            jsonObject.put("data", jsonObjectData);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, TAG, ex);
        }
        return jsonObject.toString();
    }

    /**
     * Sends the body from getPromotionQuotaDetails and returns the reply. It returns "" on
     * failure; a "{}" body from a failed build is still sent.
     */
    public String getLocationPromotionQuota() {
        String result1 = "";
        try {
            AppHelper.writeLogWithLevel(5, "getLocationPromotionQuota", SyncApi.class.getName(), "TRACE");
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            params[0].value = getPromotionQuotaDetails();
            result1 = ((SoapServiceClient) service).call("GetLocationPromotionQuota", params);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getLocationPromotionQuota", e);
        }
        return result1;
    }

    /**
     * Returns the service's short URL only when the reply is non-empty and contains http.
     * Otherwise, including on any exception, it returns longURL unchanged. The result is therefore
     * empty only when longURL itself is empty. fullMediaUpload relies on this when shortUrlMode is
     * 0.
     */
    public String getShortenedUrl(String longURL) {
        try {

            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "LongURL";
            params[0].value = longURL;

            String result = ((SoapServiceClient) service).call("GetShortenedURL", params);
            if (!result.equals("") && result.contains("http")) {
                return result;
            }
        } catch (Exception e) {
            AppHelper.logException("getShortenedURL", e, SyncApi.class.getSimpleName());
        }
        return longURL;
    }

    /**
     * Uploads a log file and then deletes it. Nothing happens when the file does not exist. It
     * returns the service reply, or "" when the file is absent, the S3 upload gives no path, or
     * the call fails.
     */
    public String uploadLog(File f, String logFileName, String logdir) {
        String result = "";
        String path = "";
        try {
            if (f.exists()) {
                SoapParameter[] params = new SoapParameter[6];
                params[0] = new SoapParameter();
                params[0].name = "SQLConnectionName";
                params[0].value = AppHelper.sqlConnectionName;
                params[1] = new SoapParameter();
                params[1].name = "DeviceID";
                params[1].value = AppHelper.deviceType;

                params[2] = new SoapParameter();
                params[2].name = "RouteKey";
                params[2].value = RouteControlRepository.routeKey;
                params[3] = new SoapParameter();
                params[3].name = "LogFileName";
                params[3].value = logFileName;
                // With logUploadMode 1, S3Uploader uploads the file from logdir under logFileName,
                // and only the returned path is sent, with a null byte array. An empty path
                // returns "" before the service call and keeps the file. Otherwise the whole file
                // is sent as Base64, with an empty path.
                if (LocationSettings.logUploadMode == 1) {
                    S3Uploader s3Uploader = new S3Uploader();
                    path = s3Uploader.uploadFile(logdir, logFileName);
                    if (!path.equals("")) {

                        params[4] = new SoapParameter();
                        params[4].name = "LogFilePath";
                        params[4].value = path;
                        params[5] = new SoapParameter();
                        params[5].name = "FileByteArray";
                        params[5].value = null;
                    } else {
                        return result;
                    }
                } else {
                    byte[] bytesArray = Files.toByteArray(f);
                    String b64 = Base64.encodeToString(bytesArray, 0);
                    params[4] = new SoapParameter();
                    params[4].name = "LogFilePath";
                    params[4].value = "";
                    params[5] = new SoapParameter();
                    params[5].name = "FileByteArray";
                    params[5].value = b64;

                }

                // The call has its own catch, so the file is deleted and LastEODLogUploadTime is
                // set to today's date in dd-MM-yyyy even when the call throws.
                try {
                    result = ((SoapServiceClient) service).call("UploadLogDetailsV1", params);
                } catch (Exception e1) {
                    AppHelper.logException("uploadLog->serviceCall", e1, SyncApi.class.getSimpleName());
                }

                f.delete();
                String dateStr = AppUtils.formatCurrentDate("dd-MM-yyyy");
                AppUtils.saveStringPref((Context) context, "LastEODLogUploadTime", dateStr);
            }
        } catch (Exception e1) {
            AppHelper.logException("uploadLog", e1, SyncApi.class.getSimpleName());
        }
        return result;
    }

    /**
     * Uploads every pending file of one media kind, chosen by type 1 to 22, and records the
     * resulting URL. Each kind has a log label, a backup folder and a query helper that lists
     * OrderTotals entries. Each file is copied to the backup folder, then uploaded through
     * S3Uploader when getMediaUploadMode() is 1, or as Base64 through the service otherwise. The
     * returned URL then goes to that kind's update routine. The first rejected upload ends the run
     * with false; entries already handled keep their new URLs.
     */
    public boolean fullMediaUpload(int type) {
        boolean isOK = false;
        String TAG = "Upload ";
        String transFileType = "";
        File backupPath = null;
        try {
            ArrayList<OrderTotals> transactionsFileList = null;
            Context context = (Context) this.context;
            // Types 1 and 2 share getFilesPaths, 5 and 6 share getTaskFiles, and 8 and 9 share
            // getMerchandiseFiles. Within each pair, the members differ in which path field is
            // uploaded and which column receives the URL. A type outside 1 to 22 leaves backupPath
            // null, so the directory check below throws and the outer catch returns false.
            switch (type) {
                case 1:
                    transFileType = "POD";
                    backupPath = new File(AppConstants.appStoragePath + "/PODBackup/");
                    transactionsFileList = getFilesPaths();
                    break;
                case 2:
                    transFileType = "Digital photo";
                    backupPath = new File(AppConstants.appStoragePath + "/DigitalPhotoBackup/");
                    transactionsFileList = getFilesPaths();
                    break;

                case 3:
                    transFileType = "Survey";
                    backupPath = new File(Environment.getExternalStorageDirectory() + "/Android/Data/com.example.salesapp/files//" + "SURVEY" + "/");
                    transactionsFileList = getSurveyFiles();
                    break;

                case 4:
                    transFileType = "Asset";
                    backupPath = new File(AppConstants.appStoragePath + "/AssetBackup/");
                    transactionsFileList = getAssetFiles();
                    break;
                case 5:
                    transFileType = "Task";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getTaskFiles();
                    break;
                case 6:
                    transFileType = "Task Thumb";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getTaskFiles();
                    break;
                case 7:
                    transFileType = "Pdf";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getPdfFiles();
                    break;
                case 8:
                    transFileType = "Merchandise locations";
                    backupPath = new File(AppConstants.appStoragePath + "/MerchandiseBackup/");
                    transactionsFileList = getMerchandiseFiles();
                    break;
                case 9:
                    transFileType = "Merchandise locations";
                    backupPath = new File(AppConstants.appStoragePath + "/MerchandiseBackup/");
                    transactionsFileList = getMerchandiseFiles();
                    break;
                case 10:
                    transFileType = "Service Request";
                    backupPath = new File(AppConstants.appStoragePath + "/SERVICEREQBackup/");
                    transactionsFileList = getServiceRequestFiles();
                    break;
                case 11:
                    transFileType = "CST_ADD_PDF";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getCstAddPdfFiles();
                    break;
                case 12:
                    transFileType = "PROSPECT_ADD_PDF";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getProspectAddPdfFiles();
                    break;
                case 13:
                    transFileType = "InventorySign";
                    backupPath = new File(AppConstants.appStoragePath + "/POD/");
                    transactionsFileList = getInventorySignImgFiles();
                    break;
                case 14:
                    transFileType = "CashierSign";
                    backupPath = new File(AppConstants.appStoragePath + "/POD/");
                    transactionsFileList = getCashierSignImgFiles();
                    break;
                case 15:
                    transFileType = "CST_ADD_PDF_DOCUMENT";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getCstAddDocumentPdfFiles();
                    break;
                case 16:
                    transFileType = "PROSPECT_ADD_PDF_DOCUMENT";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getProspectAddDocumentPdfFiles();
                    break;
                case 17:
                    transFileType = "InvoicePdf";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getInvoicePdfFiles();
                    break;
                case 18:
                    transFileType = "CustomerImage";
                    backupPath = new File(AppConstants.appStoragePath + "/Customer Profile");
                    transactionsFileList = getCustomerImageFiles();
                    break;
                case 19:
                    transFileType = "GRN";
                    backupPath = new File(AppConstants.appStoragePath + "/GRNPhoto/");
                    transactionsFileList = getGrnFiles();
                    break;
                case 20:
                    transFileType = "ChequesPdf";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getChequesPdfFiles();
                    break;
                case 21:
                    transFileType = "EinvoiceDocument";
                    backupPath = new File(AppConstants.appStoragePath + "/EInvoice");
                    transactionsFileList = getEInvoiceDocumentFiles();
                    break;
                case 22:
                    transFileType = "AttendanceImage";
                    backupPath = new File(AppConstants.appStoragePath + "/MediaBackup/");
                    transactionsFileList = getAttendanceImageFiles();
                    break;
            }

            AppHelper.logTraceMessage(TAG + transFileType + " started with routekey - " + RouteControlRepository.getRouteKeyText(), SyncApi.class.getName());
            // The backup folder is created before the empty-list check, so even a run with nothing
            // to upload leaves it in place.
            if (!backupPath.isDirectory() && !backupPath.exists()) {
                backupPath.mkdirs();
            }
            // An empty or null list counts as success. Nothing is uploaded and nothing is deleted.
            if (transactionsFileList == null || transactionsFileList.size() == 0) {
                return true;
            }
            for (OrderTotals orderTotals : transactionsFileList) {
                // Type 2 uploads photoPath; types 6 and 9 upload thumbnailPath, which holds the
                // task thumbnail or the merchandise after-image; every other type uploads
                // filePath.
                String mediaUrl = "";
                File appFile = null;
                // entries without a file path count as done
                if (type == 2) {
                    if (orderTotals.photoPath == null) {
                        isOK = true;
                        continue;
                    }
                    appFile = new File(orderTotals.photoPath);
                } else if (type == 6 || type == 9) {
                    if (orderTotals.thumbnailPath == null) {
                        isOK = true;
                        continue;
                    }
                    appFile = new File(orderTotals.thumbnailPath);
                } else {
                    if (orderTotals.filePath == null) {
                        isOK = true;
                        continue;
                    }
                    appFile = new File(orderTotals.filePath);
                }

                // length() is 0 for a missing file, so this test catches both absent and empty
                // files. Such entries are logged and counted as done without an upload. This
                // includes rows whose column already holds an uploaded URL rather than a local
                // path.
                long fileLength = appFile.length();
                if (!appFile.exists() || fileLength <= 0) {
                    isOK = true;
                    AppHelper.logTraceMessage("File Not Found: " + orderTotals.filePath, SyncApi.class.getName());
                    isOK = true;
                    continue;
                }

                try {
                    String fileName = "";
                    // The upload name is the text after the last slash, so
                    // /storage/app/POD/sig_42.jpg gives sig_42.jpg. A path with no slash is used
                    // whole, because lastIndexOf returns -1 and the substring then starts at 0.
                    if (type == 2) {
                        fileName = orderTotals.photoPath.substring(orderTotals.photoPath.lastIndexOf("/") + 1);
                    } else if (type == 6 || type == 9) {
                        fileName = orderTotals.thumbnailPath.substring(orderTotals.thumbnailPath.lastIndexOf("/") + 1);
                    } else {
                        fileName = orderTotals.filePath.substring(orderTotals.filePath.lastIndexOf("/") + 1);
                    }
                    // A failed backup copy is logged and does not stop the upload. Guava's
                    // Files.copy overwrites an existing backup of the same name.
                    try {
                        File file = new File(backupPath, fileName);
                        Files.copy(appFile, file);
                    } catch (Exception backupEx) {
                        AppHelper.logException("fullMediaUpload->Copying BackupFile", backupEx, SyncApi.class.getSimpleName());
                    }
                    // The mode is read for each entry, so the setting in effect when an entry is
                    // reached decides its upload route.
                    int uploadMode = LocationSettings.getMediaUploadMode();
                    if (uploadMode == 1) {
                        S3Uploader s3Uploader = new S3Uploader();
                        // The local path and the bare file name are passed. A non-empty returned
                        // URL is the only success signal on this route.
                        mediaUrl = s3Uploader.uploadFile(appFile.getPath(), fileName);
                        if (!mediaUrl.equals("")) {
                            AppHelper.logTraceMessage("S3 Upload " + transFileType + " response URL: " + mediaUrl, SyncApi.class.getName());
                            // once the file is uploaded, a failed database update still counts as success
                            isOK = true;
                            // With shortUrlMode 0, the S3 URL is replaced by its shortened form.
                            // getShortenedUrl falls back to the long URL, so mediaUrl is not
                            // emptied.
                            if (LocationSettings.shortUrlMode == 0) {
                                String ShortURL = getShortenedUrl(mediaUrl);
                                AppHelper.logTraceMessage("getShortenedURL: " + transFileType + " ShortURL: " + ShortURL, SyncApi.class.getName());
                                if (!ShortURL.equals("")) {
                                    mediaUrl = ShortURL;
                                }
                            }
                            switch (type) {
                                case 1:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), mediaUrl, "SignaturePath");
                                    break;

                                case 2:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), mediaUrl, "DigitalPhotoPath");
                                    break;

                                case 3:
                                    DbCommon.updateSurveyResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.questionId, orderTotals.surveyId, mediaUrl, orderTotals.sequenceNumber);
                                    break;

                                case 4:
                                    DbCommon.updateRtAssetVerification(context, orderTotals.assetId, mediaUrl);
                                    break;
                                case 5:
                                    // When shortUrlMode is 1, getTaskFiles read the source from
                                    // TaskURL, so only that column is overwritten. Otherwise the
                                    // URL is written to both the long column and the short column.
                                    if (LocationSettings.shortUrlMode != 1) {
                                        DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), mediaUrl, "TaskLongURL", orderTotals.getSubTaskId());
                                    }
                                    DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), mediaUrl, "TaskURL", orderTotals.getSubTaskId());
                                    break;
                                case 6:
                                    if (LocationSettings.shortUrlMode != 1) {
                                        DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), mediaUrl, "Thumbnail_TaskLongURL", orderTotals.getSubTaskId());
                                    }
                                    DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), mediaUrl, "Thumbnail_TaskURL", orderTotals.getSubTaskId());
                                    break;
                                case 7:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), mediaUrl, "DocumentUploadURL");
                                    break;
                                case 8:
                                    // Types 8 and 9 differ only in the final false or true passed
                                    // to saveCapturedImage. That flag matches whether the
                                    // before-image (filePath) or the after-image (thumbnailPath)
                                    // was uploaded.
                                    new StockCheckRepository(context);
                                    StockCheckRepository.saveCapturedImage(mediaUrl, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getCustomerId(), orderTotals.merchLocationId, false);
                                    break;
                                case 9:
                                    new StockCheckRepository(context);
                                    StockCheckRepository.saveCapturedImage(mediaUrl, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getCustomerId(), orderTotals.merchLocationId, true);
                                    break;
                                case 10:
                                    new ServiceRequestRepository(context, 0);
                                    ServiceRequestRepository.saveCapturedImage(orderTotals.getRouteKey(), orderTotals.getCustomerId(), orderTotals.serviceRequestId, mediaUrl);
                                    break;
                                case 11:
                                    CustomerStore.updateCstAddChgDetail(context, orderTotals.getRouteKey(), orderTotals.getCustomerId(), orderTotals.getItemId(), mediaUrl, "OutletPhotoURL");
                                    break;
                                case 12:
                                    ProspectStore.updateRtProspectDetails(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.prospectId, mediaUrl, "OutletPhotoURL");
                                    break;
                                case 13:
                                    // signColumn, set by getInventorySignImgFiles, names which of
                                    // the three signature columns this file came from, so the URL
                                    // goes back to the same column.
                                    TransactionControl.updateInventorySignUrl(orderTotals.getRouteKey(), orderTotals.getDetailKey(), context, mediaUrl, orderTotals.signColumn);
                                    break;
                                case 14:
                                    DbCommon.updateCashierImageUrl(context, orderTotals.getRouteKey(), mediaUrl, orderTotals.signColumn);
                                    break;
                                case 15:
                                    CustomerStore.updateCstAddChgDetail(context, orderTotals.getRouteKey(), orderTotals.getCustomerId(), orderTotals.getItemId(), mediaUrl, "OutletDocumentURL");
                                    break;
                                case 16:
                                    ProspectStore.updateRtProspectDetails(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.prospectId, mediaUrl, "OutletDocumentURL");
                                    break;
                                case 17:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), mediaUrl, "TransactionDocumentPath");
                                    break;
                                case 18:
                                    DbCommon.updateCustomerOutletImage(context, orderTotals.getRouteKey(), orderTotals.getCustomerId(), mediaUrl);
                                    // clearCustomerProfileCopy works from the static route key and
                                    // customer code, not from this entry's customer ID.
                                    clearCustomerProfileCopy();
                                    break;
                                case 19:
                                    DbCommon.updateGrnUrl(orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), context, mediaUrl);
                                    break;
                                case 20:
                                    DbCommon.updateRtCCD(orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), orderTotals.chequeId, context, mediaUrl);
                                    break;
                                case 21:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), mediaUrl, "eInvoiceDocumentURL");
                                    break;
                                case 22:
                                    AttendanceStore attendanceStore = AttendanceStore.getInstance(context);
                                    attendanceStore.updateAttendanceImage(orderTotals.getRouteKey(), context, mediaUrl, orderTotals.transactionDateTime, orderTotals.salesmanCode);
                                    break;

                            }
                            AppHelper.logTraceMessage(TAG + transFileType + " Success: " + fileName, SyncApi.class.getName());
                            isOK = true;
                            // After an S3 upload, the GRN source file (type 19) is kept; every
                            // other type deletes its local file once the update call returns.
                            if (type != 19) {
                                appFile.delete();
                            }

                        } else {
                            AppHelper.logTraceMessage(TAG + transFileType + " Failed: " + fileName, SyncApi.class.getName());

                            // Returning here stops the loop, so later entries are not attempted in
                            // this run. Entries already uploaded keep their updated rows.
                            return false;
                        }
                    } else {
                        // Files.toByteArray reads the whole file into memory, and Base64 adds
                        // about a third plus line breaks. A 3 MB file becomes roughly 4 MB of text
                        // in a single SOAP parameter.
                        byte[] bytesArray = Files.toByteArray(appFile);
                        String b64 = Base64.encodeToString(bytesArray, 0);
                        SoapParameter[] params = new SoapParameter[2];
                        params[0] = new SoapParameter();
                        params[0].name = "ImageFile";
                        params[0].value = b64;
                        params[1] = new SoapParameter();
                        params[1].name = "ImageFileName";
                        params[1].value = fileName;
                        String result = ((SoapServiceClient) service).call("UploadImageV1", params);
                        // Success means the reply contains .jpg, .pdf or .xml. Any other reply,
                        // such as an error message, counts as a rejection. On success the reply
                        // itself is stored as the URL, with no shortening on this route.
                        if (result.contains(".jpg") || result.contains(".pdf") || result.contains(".xml")) {
                            // once the file is uploaded, a failed database update still counts as success
                            isOK = true;
                            switch (type) {
                                case 1:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), result, "SignaturePath");
                                    break;

                                case 2:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), result, "DigitalPhotoPath");
                                    break;

                                case 3:
                                    DbCommon.updateSurveyResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.questionId, orderTotals.surveyId, result, orderTotals.sequenceNumber);
                                    break;
                                case 4:
                                    DbCommon.updateRtAssetVerification(context, orderTotals.assetId, result);
                                    break;
                                case 5:
                                    if (LocationSettings.shortUrlMode != 1) {
                                        DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), result, "TaskLongURL", orderTotals.getSubTaskId());
                                    }
                                    DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), result, "TaskURL", orderTotals.getSubTaskId());
                                    break;
                                case 6:
                                    if (LocationSettings.shortUrlMode != 1) {
                                        DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), result, "Thumbnail_TaskLongURL", orderTotals.getSubTaskId());
                                    }
                                    DbCommon.updateTaskResponse(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getItemId(), result, "Thumbnail_TaskURL", orderTotals.getSubTaskId());
                                    break;
                                case 7:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), result, "DocumentUploadURL");
                                    break;
                                case 8:
                                    new StockCheckRepository(context);
                                    StockCheckRepository.saveCapturedImage(result, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getCustomerId(), orderTotals.merchLocationId, false);
                                    break;
                                case 9:
                                    new StockCheckRepository(context);
                                    StockCheckRepository.saveCapturedImage(result, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getCustomerId(), orderTotals.merchLocationId, true);
                                    break;
                                case 10:
                                    new ServiceRequestRepository(context, 0);
                                    ServiceRequestRepository.saveCapturedImage(orderTotals.getRouteKey(), orderTotals.getCustomerId(), orderTotals.serviceRequestId, result);
                                    break;

                                case 11:
                                    CustomerStore.updateCstAddChgDetail(context, orderTotals.getRouteKey(), orderTotals.getCustomerId(), orderTotals.getItemId(), result, "OutletPhotoURL");
                                    break;
                                case 12:
                                    ProspectStore.updateRtProspectDetails(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.prospectId, result, "OutletPhotoURL");
                                    break;
                                case 13:
                                    TransactionControl.updateInventorySignUrl(orderTotals.getRouteKey(), orderTotals.getDetailKey(), context, result, orderTotals.signColumn);
                                    break;
                                case 14:
                                    DbCommon.updateCashierImageUrl(context, orderTotals.getRouteKey(), result, orderTotals.signColumn);
                                    break;

                                case 15:
                                    CustomerStore.updateCstAddChgDetail(context, orderTotals.getRouteKey(), orderTotals.getCustomerId(), orderTotals.getItemId(), result, "OutletDocumentURL");
                                    break;
                                case 16:
                                    ProspectStore.updateRtProspectDetails(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.prospectId, result, "OutletDocumentURL");
                                    break;
                                case 17:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), result, "TransactionDocumentPath");
                                    break;
                                case 18:
                                    DbCommon.updateCustomerOutletImage(context, orderTotals.getRouteKey(), orderTotals.getCustomerId(), result);
                                    clearCustomerProfileCopy();
                                    break;
                                case 19:
                                    DbCommon.updateGrnUrl(orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), context, result);
                                    break;
                                case 20:
                                    DbCommon.updateRtCCD(orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), orderTotals.chequeId, context, result);
                                    break;
                                case 21:
                                    DbCommon.updateOrderComments(context, orderTotals.getRouteKey(), orderTotals.getVisitKey(), orderTotals.getTransactionKey(), result, "eInvoiceDocumentURL");
                                    break;
                                case 22:
                                    AttendanceStore attendanceStore = AttendanceStore.getInstance(context);
                                    attendanceStore.updateAttendanceImage(orderTotals.getRouteKey(), context, result, orderTotals.transactionDateTime, orderTotals.salesmanCode);
                                    break;
                            }

                            AppHelper.logTraceMessage(TAG + transFileType + " Success: " + fileName, SyncApi.class.getName());
                            isOK = true;
                            // On this route the source file is deleted for every type, GRN
                            // included.
                            appFile.delete();

                        } else {
                            AppHelper.logTraceMessage(TAG + transFileType + " Failed: " + fileName, SyncApi.class.getName());
                            return false;
                        }
                    }
                } catch (Exception e) {
                    // An exception for one entry is logged, and the loop moves on without clearing
                    // isOK. For example, three entries where the first uploads and the other two
                    // throw still return true.
                    AppHelper.logException("fullMediaUpload->UploadToS3", e, SyncApi.class.getSimpleName());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("fullMediaUpload", ex, SyncApi.class.getSimpleName());
        }
        // isOK becomes true after any skipped or successful entry and is never set back to false.
        // A false here therefore means every listed entry threw, or the setup before the loop
        // failed.
        return isOK;
    }

    /**
     * Lists order-comment rows whose DocumentUploadURL is not null, for type 7. The column is read
     * as the source path, and type 7 later overwrites it with the uploaded URL. A row that already
     * holds a URL is still listed, but fullMediaUpload skips it because that text is not an
     * existing local file.
     */
    public ArrayList getPdfFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getOrderCommentsCursor((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.transactionKey = cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("DocumentUploadURL"));

                    if (orderTotals.filePath != null) {
                        filesList.add(orderTotals);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getTaskFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Lists asset-verification photos for type 4 with a raw query on the app database. The asset
     * ID is what updateRtAssetVerification uses to find the row.
     */
    public ArrayList getAssetFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> assetEntryList = new ArrayList<OrderTotals>();
        try {
            Context context = (Context) this.context;
            // A query failure is logged and leaves cursor null. That yields an empty list, which
            // fullMediaUpload treats as success.
            try {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
                // The filter compares with the text 'null'. Under SQL's three-valued logic a real
                // NULL also fails <>, so both SQL NULL and the literal text null are excluded.
                cursor = app.database.rawQuery("SELECT RouteKey, VisitKey, AssetID, AssetPhotoPath FROM RtAssetVerification WHERE AssetPhotoPath <> 'null'");
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(context, "getAssetFiles", ex);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.assetId = cursor.getInt(cursor.getColumnIndex("AssetID"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("AssetPhotoPath"));
                    assetEntryList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getAssetFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return assetEntryList;
    }

    /**
     * Lists cashier sign-on images for type 14, keeping only rows whose CashierSignOnURL is
     * non-empty. Each entry is tagged with that column name, so the type 14 update writes the URL
     * back to the same column.
     */
    public ArrayList getCashierSignImgFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> cashierSignList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getCashierSignaturePaths((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String cashierSign = cursor.getString(cursor.getColumnIndex("CashierSignOnURL"));
                    if (cashierSign.isEmpty() == false) {
                        final OrderTotals orderTotals = new OrderTotals();
                        orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                        orderTotals.signColumn = "CashierSignOnURL";
                        orderTotals.filePath = cursor.getString(cursor.getColumnIndex("CashierSignOnURL"));
                        cashierSignList.add(orderTotals);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getCashierSignImgFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cashierSignList;
    }

    /**
     * Each row can produce up to three entries, one per non-empty checker, gatekeeper or salesman
     * signature column. All three share the row's route and detail keys. signColumn records the
     * source column, so type 13 writes each URL back where its file path came from.
     */
    public ArrayList getInventorySignImgFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> gateKeeperList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getInventorySignatureCursor((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String checkerSign = cursor.getString(cursor.getColumnIndex("CheckerSignOnURL"));
                    if (checkerSign.isEmpty() == false) {
                        final OrderTotals orderTotals = new OrderTotals();
                        orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                        orderTotals.detailKey = cursor.getInt(cursor.getColumnIndex("DetailKey"));
                        cursor.getInt(cursor.getColumnIndex("TransactionType"));
                        orderTotals.signColumn = "CheckerSignOnURL";
                        orderTotals.filePath = cursor.getString(cursor.getColumnIndex("CheckerSignOnURL"));
                        gateKeeperList.add(orderTotals);
                    }
                    String gatekeeperSign = cursor.getString(cursor.getColumnIndex("GatekeeperSignOnURL"));
                    if (gatekeeperSign.isEmpty() == false) {
                        final OrderTotals orderTotals1 = new OrderTotals();
                        orderTotals1.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                        orderTotals1.detailKey = cursor.getInt(cursor.getColumnIndex("DetailKey"));
                        cursor.getInt(cursor.getColumnIndex("TransactionType"));
                        orderTotals1.signColumn = "GatekeeperSignOnURL";
                        orderTotals1.filePath = cursor.getString(cursor.getColumnIndex("GatekeeperSignOnURL"));
                        gateKeeperList.add(orderTotals1);
                    }
                    String salesmanSign = cursor.getString(cursor.getColumnIndex("SalesmanSignOnURL"));
                    if (salesmanSign.isEmpty() == false) {
                        final OrderTotals orderTotals2 = new OrderTotals();
                        orderTotals2.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                        orderTotals2.detailKey = cursor.getInt(cursor.getColumnIndex("DetailKey"));
                        cursor.getInt(cursor.getColumnIndex("TransactionType"));
                        orderTotals2.signColumn = "SalesmanSignOnURL";
                        orderTotals2.filePath = cursor.getString(cursor.getColumnIndex("SalesmanSignOnURL"));
                        gateKeeperList.add(orderTotals2);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            AppHelper.logException("getInventorySignImgFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gateKeeperList;
    }

    /**
     * Type 17 source: TransactionDocLocalPath from order comments, with null values dropped. The
     * URL is written to a different column, TransactionDocumentPath, so the local path stays in
     * place. On later runs the row is listed again and skipped, because its file was deleted after
     * the upload.
     */
    public ArrayList getInvoicePdfFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getOrderCommentsCursor((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.transactionKey = cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("TransactionDocLocalPath"));

                    if (orderTotals.filePath != null) {
                        filesList.add(orderTotals);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getInvoicePdfFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 20 source: RefDocumentPath together with the cheque's CCDID, which joins the route,
     * visit and transaction keys to identify the cheque row for updateRtCCD. getColumnIndexOrThrow
     * raises IllegalArgumentException for a missing column, which ends the scan and returns the
     * rows read so far.
     */
    public ArrayList getChequesPdfFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getChequesPdfPaths((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndexOrThrow("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndexOrThrow("VisitKey"));
                    orderTotals.transactionKey = cursor.getInt(cursor.getColumnIndexOrThrow("TransactionKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndexOrThrow("RefDocumentPath"));
                    orderTotals.chequeId = cursor.getInt(cursor.getColumnIndexOrThrow("CCDID"));
                    filesList.add(orderTotals);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getChequeCollectionPdfFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 21 source: every RtOrderComments row, with eInvoiceDocumentLocalURL as the path.
     * Nothing is filtered here; fullMediaUpload counts null paths as done. The uploaded URL goes
     * to the separate eInvoiceDocumentURL column.
     */
    public ArrayList getEInvoiceDocumentFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            Context context = (Context) this.context;
            try {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
                cursor = app.database.rawQuery("SELECT * FROM RtOrderComments");
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(context, "getSignatureFiles", ex);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndexOrThrow("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndexOrThrow("VisitKey"));
                    orderTotals.transactionKey = cursor.getInt(cursor.getColumnIndexOrThrow("TransactionKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndexOrThrow("eInvoiceDocumentLocalURL"));
                    filesList.add(orderTotals);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getChequeCollectionPdfFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 18 source: RtCstGeoCode rows whose OutletImageURL is neither SQL NULL nor the text
     * null. The customer ID is kept so updateCustomerOutletImage can target the row.
     */
    public ArrayList getCustomerImageFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> assetEntryList = new ArrayList<OrderTotals>();
        try {
            Context context = (Context) this.context;
            try {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
                cursor = app.database.rawQuery("SELECT RouteKey, CustomerID, OutletImageURL FROM RtCstGeoCode WHERE OutletImageURL <> 'null'");
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(context, "getCustomerImageFiles", ex);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("OutletImageURL"));
                    assetEntryList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getCustomerImageFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return assetEntryList;
    }

    /**
     * Type 19 source: GRN image paths with the route, visit and transaction keys that updateGrnUrl
     * needs. The trace line is written before the query.
     */
    public ArrayList getGrnFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> grnList = new ArrayList<OrderTotals>();
        try {
            AppHelper.writeLogWithLevel(3, "getGRNfiles details for upload.", SyncApi.class.getName(), "TRACE");
            cursor = DbCommon.getGRNFiles((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.transactionKey = cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("GRNImagePath"));
                    grnList.add(orderTotals);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getGRNfiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return grnList;
    }

    /**
     * Shared by types 1 and 2: each order-comment row gives SignaturePath as filePath and
     * DigitalPhotoPath as photoPath. The same rows are walked once per type, one column at a time.
     * No null filter is applied; each type skips rows whose own column is null.
     */
    public ArrayList getFilesPaths() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getOrderCommentsCursor((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.transactionKey = cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("SignaturePath"));
                    orderTotals.photoPath = cursor.getString(cursor.getColumnIndex("DigitalPhotoPath"));
                    filesList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getFilesPaths", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Shared by types 8 and 9: ImageBeforeURL goes into filePath and ImageAfterURL into
     * thumbnailPath. Type 8 uploads the before-images and type 9 the after-images from the same
     * rows. The merch location ID identifies the image slot in saveCapturedImage.
     */
    public ArrayList getMerchandiseFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            Context context = (Context) this.context;
            try {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
                cursor = app.database.rawQuery("SELECT * FROM RtCstStockCheckImage");
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(context, "getMerchandiseFiles", ex);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                    orderTotals.merchLocationId = cursor.getInt(cursor.getColumnIndex("MerchLocationID"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("ImageBeforeURL"));
                    orderTotals.thumbnailPath = cursor.getString(cursor.getColumnIndex("ImageAfterURL"));
                    filesList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getMerchandiseFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 10 source: only new service requests (IsNew = 1) whose RequestImageURL is not NULL,
     * with the request ID used to store the uploaded URL.
     */
    public ArrayList getServiceRequestFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            Context context = (Context) this.context;
            try {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
                cursor = app.database.rawQuery("SELECT * FROM xdServiceRequest WHERE RequestImageURL IS NOT null AND IsNew = 1");
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(context, "getServiceRequestFiles", ex);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                    orderTotals.serviceRequestId = cursor.getInt(cursor.getColumnIndex("ServiceRequestID"));

                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("RequestImageURL"));
                    filesList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getServiceRequestFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 11 source: customer add/change rows with a non-null OutletPhotoURL. CstID is kept in
     * itemId, so updateCstAddChgDetail can find the row when it writes the URL back to the same
     * column.
     */
    public ArrayList getCstAddPdfFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = CustomerStore.getCstAddChgDetails((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.itemId = cursor.getInt(cursor.getColumnIndex("CstID"));
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("OutletPhotoURL"));
                    if (orderTotals.filePath != null) {
                        filesList.add(orderTotals);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getCstAddPdfFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 15 source: the same customer add/change rows as type 11, but reading OutletDocumentURL.
     * Each type writes its URL back only to the column it read.
     */
    public ArrayList getCstAddDocumentPdfFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = CustomerStore.getCstAddChgDetails((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.itemId = cursor.getInt(cursor.getColumnIndex("CstID"));
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("OutletDocumentURL"));
                    if (orderTotals.filePath != null) {
                        filesList.add(orderTotals);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getCstAddDocumentPdfFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 12 source: new prospects with a non-null OutletPhotoURL. The prospect ID is a string,
     * passed through unchanged to updateRtProspectDetails.
     */
    public ArrayList getProspectAddPdfFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = ProspectStore.getNewProspects((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.prospectId = cursor.getString(cursor.getColumnIndex("ProspectID"));
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("OutletPhotoURL"));
                    if (orderTotals.filePath != null) {
                        filesList.add(orderTotals);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getProspectAddPdfFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Type 16 source: the same new-prospect rows as type 12, but reading OutletDocumentURL, which
     * type 16 then overwrites with the uploaded URL.
     */
    public ArrayList getProspectAddDocumentPdfFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> filesList = new ArrayList<OrderTotals>();
        try {
            cursor = ProspectStore.getNewProspects((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.prospectId = cursor.getString(cursor.getColumnIndex("ProspectID"));
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex("OutletDocumentURL"));
                    if (orderTotals.filePath != null) {
                        filesList.add(orderTotals);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getProspectAddDocumentPdfFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesList;
    }

    /**
     * Shared by types 5 and 6: the task file goes into filePath and its thumbnail into
     * thumbnailPath, with TaskID in itemId and SubTaskID kept for the update.
     */
    public ArrayList getTaskFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> taskList = new ArrayList<OrderTotals>();
        try {
            cursor = DbCommon.getTaskFiles((Context) context);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderTotals orderTotals = new OrderTotals();
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndex("RouteKey"));
                    orderTotals.visitKey = cursor.getInt(cursor.getColumnIndex("VisitKey"));
                    orderTotals.itemId = cursor.getInt(cursor.getColumnIndex("TaskID"));
                    orderTotals.subTaskId = cursor.getInt(cursor.getColumnIndex("SubTaskID"));
                    String longTaskName = "TaskLongURL";
                    String longThumbName = "Thumbnail_TaskLongURL";
                    // Which columns are read depends on shortUrlMode. With mode 1 the short-URL
                    // columns hold the local path, and fullMediaUpload then writes back only to
                    // those; otherwise the long-URL columns are the source.
                    if (LocationSettings.shortUrlMode == 1) {
                        longTaskName = "TaskURL";
                        longThumbName = "Thumbnail_TaskURL";
                    }
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndex(longTaskName));
                    orderTotals.thumbnailPath = cursor.getString(cursor.getColumnIndex(longThumbName));
                    taskList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getTaskFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Type 22 source: the attendance rows that AttendanceStore returns for upload for the current
     * salesman ID. The transaction time and salesman code let updateAttendanceImage find the row
     * again.
     */
    public ArrayList getAttendanceImageFiles() {
        Cursor cursor = null;
        ArrayList<OrderTotals> imageList = new ArrayList<OrderTotals>();
        try {
            AttendanceStore attendanceStore = AttendanceStore.getInstance((Context) context);
            cursor = attendanceStore.getAttendanceForUpload(SalesmanRepository.salesmanId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderTotals orderTotals = new OrderTotals();
                    orderTotals.filePath = cursor.getString(cursor.getColumnIndexOrThrow("ImageURL"));
                    orderTotals.routeKey = cursor.getInt(cursor.getColumnIndexOrThrow("RouteKey"));
                    orderTotals.salesmanCode = cursor.getString(cursor.getColumnIndexOrThrow("SalesmanCode"));
                    orderTotals.transactionDateTime = cursor.getString(cursor.getColumnIndexOrThrow("TransactionDateTime"));
                    imageList.add(orderTotals);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getAttendanceImageFiles", ex, SyncApi.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageList;
    }

    /**
     * Sends the request ID stored in the Prev_Request_ID preference, with the current time, to the
     * approval-status update operation. It returns the reply, or "" on failure.
     */
    public String cancelRequest() {
        Context context = (Context) this.context;
        String result1 = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("request_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("previous_request_id", AppUtils.getPreference(context, "Prev_Request_ID"));
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result1 = ((SoapServiceClient) service).call("UpdateApprovalStatus", params);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "cancelRequestApi", e);
        }
        return result1;
    }

    /**
     * Asks the service to prepare open orders for the current tenant, location and route number.
     * It returns the reply, or "" on failure; getOpenOrders fetches them.
     */
    public String requestOpenOrders() {
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("tenant_id", LocationSettings.tenantId);
            jsonObject.put("location_id", LocationSettings.locationId);
            jsonObject.put("route_number", RouteControlRepository.routeNumber);
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result = ((SoapServiceClient) service).call("RequestOpenOrders", params);
        } catch (Exception ex) {
            AppHelper.logException("requestOpenOrders", ex, ((Context) context).getClass().getName());
            result = "";
        }
        return result;
    }

    /**
     * Polls the status of one approval request by its ID, sending the current time with it. It
     * returns the reply, or "" on failure.
     */
    public String getApprovalStatus(String requestID) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("request_id", requestID);
            jsonObject.put("request_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            String stringData = jsonObjectData.toString();
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            params[0].value = stringData;
            result = ((SoapServiceClient) service).call("GetApprovalStatus", params);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "requestApproval", e);
        }
        return result;
    }

    /**
     * Starts OTP authentication for the current salesman code, sent with the principle, tenant and
     * location codes under the fixed selfie connection name. It returns the reply, or "" on
     * failure.
     */
    public String authSalesmanOtp() {
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("selfie_connection_name", "XFSAASPRD_SELFIE_Connection");
            jsonObject.put("request_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("principle_code", LocationSettings.principleCode);
            jsonObject.put("tenant_code", LocationSettings.tenantCode);
            jsonObject.put("location_code", LocationSettings.locationCode);
            jsonObject.put("salesman_code", SalesmanRepository.salesmanCode);
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result = ((SoapServiceClient) service).call("AuthenticateSalesmanViaOTP", params);
        } catch (Exception ex) {
            AppHelper.logException("authSalesmanOTP", ex, ((Context) context).getClass().getName());
            result = "";
        }
        return result;
    }

    /**
     * Reports a purchase invoice by its internal and document numbers for the given tenant and
     * location, adding the current route number and vehicle ID. The connection name comes from the
     * caller, not AppHelper. It returns the reply, or "" on failure.
     */
    public String updatePurchaseInvoiceStatus(int tenantID, int locationID, int internalDocumentNo, String connectionName, String documentNo) {
        String result = "";
        try {
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", connectionName);
            jsonObject.put("tenant_id", tenantID);
            jsonObject.put("location_id", locationID);
            jsonObject.put("internal_document_no", internalDocumentNo);
            jsonObject.put("document_no", documentNo);
            jsonObject.put("route_number", RouteControlRepository.routeNumber);
            jsonObject.put("vehicle_id", RouteControlRepository.vehicleId);
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result = ((SoapServiceClient) service).call("UpdatePurchaseInvoiceStatus", params);
        } catch (Exception ex) {
            AppHelper.logException("updatePurchaseInvoiceStatus", ex, ((Context) context).getClass().getName());
            result = "";
        }
        return result;
    }

    /**
     * Builds an approval request with request_type 2 from the current route, visit, customer and
     * location statics, plus the caller's ID, reason, comments and parameter text. route_number
     * here comes from RouteSettings, not RouteControlRepository as in most other payloads. The
     * Prev_Request_ID preference is included, and "" is returned on failure.
     */
    public String requestApproval(String requestID, String requestReason, String requestComments, String requestParams) {
        Context context = (Context) this.context;
        String result1 = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("selfie_connection_name", "XFSAASPRD_SELFIE_Connection");
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("request_id", requestID);
            jsonObject.put("route_key", RouteControlRepository.routeKey);
            jsonObject.put("route_number", RouteSettings.routeNumber);
            jsonObject.put("request_type", 2);
            jsonObject.put("request_reason", requestReason);
            jsonObject.put("request_comments", requestComments);
            jsonObject.put("principle_number", AppHelper.principleNumber);
            jsonObject.put("request_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("visit_key", CustomerVisitControl.visitKey);
            jsonObject.put("customer_id", CustomerData.customerId);
            jsonObject.put("request_params", requestParams);
            jsonObject.put("tenant_code", LocationSettings.tenantCode);
            jsonObject.put("location_code", LocationSettings.locationCode);
            jsonObject.put("route_code", RouteSettings.routeCode);
            jsonObject.put("previous_request_id", AppUtils.getPreference(context, "Prev_Request_ID"));

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result1 = ((SoapServiceClient) service).call("RequestApproval", params);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "requestApproval", e);
        }
        return result1;
    }

    /**
     * Registers an image URL for the current salesman ID with image_source_type 1, using both the
     * selfie connection name and the main connection name. It returns the reply, or "" on failure.
     */
    public String uploadImageUrl(String imageUrl) {

        String result1 = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("selfie_connection_name", "XFSAASPRD_SELFIE_Connection");
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("image_source_type", 1);
            jsonObject.put("salesman_id", SalesmanRepository.salesmanId);
            jsonObject.put("image_url", imageUrl);

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result1 = ((SoapServiceClient) service).call("UploadImageURL", params);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "requestApproval", e);
        }
        return result1;
    }

    /**
     * Uploads one e-invoice document, given as Base64 text, with its transaction ID and the
     * document number and prefix taken from objTrWriter. The current location, route, principle,
     * tenant and customer are added from statics. It returns the reply, or "" on failure.
     */
    public String uploadEInvoice(RouteTransactionWriter objTrWriter, String eInvoiceBase64, String eInvoiceTransactionID) {

        Context context = (Context) this.context;
        String result1 = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("transaction_id", eInvoiceTransactionID);
            jsonObject.put("location_id", LocationSettings.locationId);
            jsonObject.put("route_key", RouteControlRepository.routeKey);
            jsonObject.put("route_number", RouteSettings.routeNumber);
            jsonObject.put("principle_id", LocationSettings.principleId);
            jsonObject.put("tenant_id", LocationSettings.tenantId);
            // device_type goes as the string "2" here, unlike the numeric 2 sent elsewhere.
            // device_id comes from the DEVICEID preference rather than AppHelper.deviceType.
            jsonObject.put("device_type", "2");
            jsonObject.put("device_id", AppUtils.getPreference(context, "DEVICEID"));
            jsonObject.put("document_no", objTrWriter.documentNumber);
            jsonObject.put("document_prefix", objTrWriter.documentPrefix);
            jsonObject.put("e_invoice_base64", eInvoiceBase64);
            jsonObject.put("customer_id", CustomerData.customerId);

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "eInvoiceData";
            params[0].value = jsonObjectData.toString();
            result1 = ((SoapServiceClient) service).call("UploadEInvoice", params);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "UploadEInvoice", ex);
        }
        return result1;
    }

    /**
     * Records whether the user accepted an e-invoice, identified by document number and prefix,
     * under the transaction ID from the EInvoiceTransactionID preference. It returns the reply, or
     * "" on failure.
     */
    public String updateEInvoiceStatus(int documentNo, int userAcceptStatus, String documentPrefix) {

        Context context = (Context) this.context;
        String result1 = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("transaction_id", AppUtils.getPreference(context, "EInvoiceTransactionID"));
            jsonObject.put("document_no", documentNo);
            jsonObject.put("document_prefix", documentPrefix);
            jsonObject.put("route_key", RouteControlRepository.routeKey);
            jsonObject.put("user_accept_status", userAcceptStatus);

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "eInvoiceData";
            params[0].value = jsonObjectData.toString();
            result1 = ((SoapServiceClient) service).call("UpdateEInvoiceStatus", params);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "updateEInvoiceStatusApiCall", ex);
        }
        return result1;
    }

    /**
     * Sends a new credit limit and credit days for the current customer and division. locationFlag
     * is sent as sales_mode and creditLimitSalesMode as is_vansale. It returns the reply, or "" on
     * failure.
     */
    public String updateCustomerCreditLimit(double newCreditLimit, int creditDay, int locationFlag, int creditLimitSalesMode) {

        String result1 = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("selfie_connection_name", "XFSAASPRD_SELFIE_Connection");
            jsonObject.put("dms_connection_name", AppHelper.sqlConnectionName);
            jsonObject.put("customer_id", CustomerData.customerId);
            jsonObject.put("division_id", DivisionInfo.divisionId);
            jsonObject.put("credit_limit", newCreditLimit);
            jsonObject.put("credit_days", creditDay);
            jsonObject.put("sales_mode", locationFlag);
            jsonObject.put("is_vansale", creditLimitSalesMode);

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("data", jsonObject);
            SoapParameter[] params = new SoapParameter[1];
            params[0] = new SoapParameter();
            params[0].name = "strDataDetails";
            params[0].value = jsonObjectData.toString();
            result1 = ((SoapServiceClient) service).call("UpdateCustomerDetails", params);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "updateCreditLimitAndDay", e);
        }
        return result1;
    }

    /**
     * Asks whether the app data should be cleared for this device, identified by the connection
     * name and AppHelper.deviceType. It returns the reply, or "" on failure.
     */
    public String checkClearAppDataStatus() {
        String result = "";
        try {

            String connectionName = AppHelper.sqlConnectionName;
            String deviceID = AppHelper.deviceType;
            SoapParameter[] params = new SoapParameter[2];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = connectionName;
            params[1] = new SoapParameter();
            params[1].name = "DeviceID";
            params[1].value = deviceID;
            result = ((SoapServiceClient) service).call("CheckClearAppDataStatus", params);

        } catch (Exception e1) {
            AppHelper.logException("CheckClearAppDataStatus", e1, "ClearActivity.java");
        }
        return result;
    }

    /**
     * Sends a wallet discount, with its OTP, for the caller's transaction key and reference
     * number, plus the current route, location and customer. The amount arrives as text and is
     * passed as is. It returns the reply, or "0" on failure.
     */
    public String validateAndApplyWalletDiscount(String transactionKey, String referenceNo, String walletDiscountAmount, String transactionOTP) {
        String result;
        try {
            SoapParameter[] params = new SoapParameter[8];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = AppHelper.sqlConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "RouteKey";
            params[1].value = RouteControlRepository.routeKey;
            params[2] = new SoapParameter();
            params[2].name = "LocationID";
            params[2].value = LocationSettings.locationId;
            params[3] = new SoapParameter();
            params[3].name = "CustomerID";
            params[3].value = CustomerData.customerId;
            params[4] = new SoapParameter();
            params[4].name = "TransactionKey";
            params[4].value = transactionKey;
            params[5] = new SoapParameter();
            params[5].name = "ReferenceNo";
            params[5].value = referenceNo;
            params[6] = new SoapParameter();
            params[6].name = "WalletDiscountAmount";
            params[6].value = walletDiscountAmount;
            params[7] = new SoapParameter();
            params[7].name = "TransactionOTP";
            params[7].value = transactionOTP;
            result = ((SoapServiceClient) service).call("ValidateAndApplyWalletDiscount", params);
        } catch (Exception e1) {
            AppHelper.logException("ValidateAndApplyWalletDiscount", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Blocks a wallet discount amount for the current route, location and customer under a
     * reference number. It returns the reply, or "0" on failure; a null AppHelper.spareText also
     * leads to "0".
     */
    public String validateAndBlockWalletDiscount(String referenceNo, double amount) {
        String result;
        try {
            SoapParameter[] params = new SoapParameter[7];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = AppHelper.sqlConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "RouteKey";
            params[1].value = RouteControlRepository.routeKey;
            params[2] = new SoapParameter();
            params[2].name = "LocationID";
            params[2].value = LocationSettings.locationId;
            params[3] = new SoapParameter();
            params[3].name = "CustomerID";
            params[3].value = CustomerData.customerId;
            // A stored wallet transaction key (AppHelper.spareText) is reused. When it is empty, every call makes a new
            // random UUID, so repeated calls without a stored key send different keys.
            String transactionKey = AppHelper.spareText.isEmpty() ? UUID.randomUUID().toString() : AppHelper.spareText;
            params[4] = new SoapParameter();
            params[4].name = "TransactionKey";
            params[4].value = transactionKey;
            params[5] = new SoapParameter();
            params[5].name = "ReferenceNo";
            params[5].value = referenceNo;
            params[6] = new SoapParameter();
            params[6].name = "Amount";
            // The amount goes as the text of String.valueOf(double), so 12.5 becomes "12.5" and 10
            // becomes "10.0".
            params[6].value = String.valueOf(amount);
            result = ((SoapServiceClient) service).call("ValidateAndBlockWalletDiscount", params);
        } catch (Exception e1) {
            AppHelper.logException("validateAndBlockWalletDiscount", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * Asks the service to check prospect values against the given field list. Both lists are
     * passed as the caller built them and are logged before the call. It returns the reply, or "0"
     * on failure.
     */
    public String validateProspectDetails(String validateFields, String validateValues) {
        String result;
        try {
            SoapParameter[] params = new SoapParameter[3];
            params[0] = new SoapParameter();
            params[0].name = "SQLConnectionName";
            params[0].value = AppHelper.sqlConnectionName;
            params[1] = new SoapParameter();
            params[1].name = "ValidateFields";
            params[1].value = validateFields;
            params[2] = new SoapParameter();
            params[2].name = "ValidateValues";
            params[2].value = validateValues;
            AppHelper.writeLog(4, "API ValidateProspectDetails with SQLConnectionName: " + AppHelper.sqlConnectionName + ",ValidateFields: " + validateFields
                    + ",ValidateValues:" + validateValues + " ", SyncApi.class.getSimpleName());
            result = ((SoapServiceClient) service).call("ValidateProspectDetails", params);
        } catch (Exception e1) {
            AppHelper.logException("validateProspect", e1, SyncApi.class.getSimpleName());
            result = "0";
        }
        return result;
    }

    /**
     * BitmapDrawables are wrapped with context as the bitmap pool and handed to service.
     * GifDrawables go to delegate, and any other drawable yields null.
     */
    @Override
    public Resource transcode(Resource toTransform, Options options) {
        // The drawable comes from the incoming resource. Only its runtime class decides the route:
        // BitmapDrawable, GifDrawable, or neither.
        Drawable drawable = (Drawable) toTransform.get();
        if (drawable instanceof BitmapDrawable) {
            // BitmapResource.obtain wraps the bitmap with the pool from context, so the pool can
            // take the bitmap back on recycle. obtain returns null for a null bitmap, and that
            // null is then passed to the bitmap transcoder.
            BitmapResource bitmapResource = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) context);
            return ((ResourceTranscoder) service).transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            // The original resource goes to delegate unchanged. This route needs delegate to still
            // hold the GIF transcoder, meaning no smart-sync method has run on this instance.
            return ((ResourceTranscoder) delegate).transcode(toTransform, options);
        } else {
            return null;
        }
    }
}
