/*
 * Sends SOF sync calls over SOAP and, through the same four Object fields, also implements camera
 * zoom by crop region. In the sync path, OrderSyncThread fills the fields with the activity, the
 * application and a SoapServiceClient. It then calls downloadSofData to fetch and parse SOF XML
 * under the application's queueLock, and uploadSofData to gzip, Base64-encode and optionally
 * RSA-sign local SOF JSON before confirming it through getSyncStatus. In the zoom path,
 * setZoomRatio computes a centred crop, addRequestOption puts it on capture requests, and
 * onCaptureResult completes the caller's future once a result shows that crop; resetZoom fails any
 * waiting future.
 */
package app.dalvavel;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Base64;

import androidx.camera.core.impl.o_2;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import app.analytics.SoapServiceClient;
import app.data.LocationSettings;
import app.map.LastLocationListener;
import app.util4.AppHelper;
import app.util4.GroupedLinkedMap;

import app.soap.SoapParameter;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.zip.GZIPOutputStream;

import camerazoom.ZoomHandler;

import camerainfo.CameraCharacteristicsWrapper;

public final class DalvaVelClient implements ZoomHandler {
    /**
     * Holds the VelmetixBaseActivity in the sync methods and the CameraCharacteristicsWrapper in
     * the zoom methods; each path casts it to its own type.
     */
    public Object characteristics;
    /**
     * Zoom path: the Completer still waiting for the current crop to show up in a capture result.
     * Sync path: the SofDataStore used during one download parse, reset to null in
     * downloadSofData's finally block.
     */
    public Object completer;
    /**
     * Zoom path: the crop Rect applied to capture requests, null when no zoom is set. Sync path:
     * the SoapServiceClient every web-service call goes through.
     */
    public Object cropRegion;
    /**
     * Zoom path: the Rect a capture result must report before the completer is finished. Sync
     * path: the VelmetixPreSalesMain whose queueLock guards parsing.
     */
    public Object pendingRegion;

    /**
     * Leaves every field null; all four must be filled before the sync methods are used, as
     * OrderSyncThread.getInstance does.
     */
    public DalvaVelClient() {
    }

    /**
     * Zoom-path constructor: no crop and nothing pending until setZoomRatio is called.
     */
    public DalvaVelClient(CameraCharacteristicsWrapper cameraCharacteristics) {
        this.cropRegion = null;
        this.pendingRegion = null;
        this.characteristics = cameraCharacteristics;
    }

    /**
     * Asks the service for the status of a sync transaction; returns the service's reply, or "-1"
     * when building, signing or calling throws.
     */
    public final String getSyncStatus(String transactionId) {
        String result;
        try {
            SoapParameter soapParameter = new SoapParameter();
            soapParameter.name = "TransactionID";
            soapParameter.value = transactionId;
            SoapParameter soapParameter2 = new SoapParameter();
            soapParameter2.name = "SQLConnectionName";
            soapParameter2.value = AppHelper.sqlConnectionName;
            byte[] bytes = AppHelper.deviceType.getBytes("UTF-8");
            SoapParameter soapParameter3 = new SoapParameter();
            soapParameter3.name = "DeviceID";
            soapParameter3.value = AppHelper.deviceType;
            String signature = "";
            // DeviceIDSigned stays an empty string unless the flag is exactly 1; the key is a
            // Base64 PKCS#8 RSA private key taken from the application's userName field, and the
            // signed bytes are the UTF-8 device id, not the transaction id.
            if (LocationSettings.signingEnabled == 1) {
                // sign the device id with the stored RSA private key
                String privateKeyText = ((VelmetixPreSalesMain) ((VelmetixBaseActivity) characteristics).getApplicationContext()).userName;
                PrivateKey generatePrivate = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyText, 0)));
                signature = Base64.encodeToString(AppHelper.signMd5Rsa(bytes, generatePrivate), 0);
            }
            SoapParameter soapParameter4 = new SoapParameter();
            soapParameter4.name = "DeviceIDSigned";
            soapParameter4.value = signature;
            SoapParameter soapParameter5 = new SoapParameter();
            // The array holds the fifth parameter by reference, so setting its name and value
            // afterwards still reaches the call.
            SoapParameter[] soapParameterArr = new SoapParameter[]{soapParameter, soapParameter2, soapParameter3, soapParameter4, soapParameter5};
            soapParameter5.name = "SyncType";
            soapParameter5.value = Integer.valueOf(7);
            result = ((SoapServiceClient) cropRegion).call("GetVelmetixSyncStatus", soapParameterArr);
        } catch (Exception e) {
            AppHelper.logException("checkSyncTransKeyStatus", e, DalvaVelClient.class.getSimpleName());
            result = "-1";
        }
        return result;
    }

    /**
     * Downloads SOF data for a route and stores it through SofDataStore; returns true only if the
     * reply was parsed and at least one row was inserted. An empty reply, or one containing
     * "anyType{}", counts as no data and gives false without parsing.
     */
    public final boolean downloadSofData(int routeNumber, String connectionName) {
        boolean parsed;
        VelmetixPreSalesMain settings = (VelmetixPreSalesMain) pendingRegion;
        parsed = false;
        try {
            SoapParameter soapParameter = new SoapParameter();
            soapParameter.name = "SQLConnectionName";
            soapParameter.value = connectionName;
            SoapParameter soapParameter2 = new SoapParameter();
            SoapParameter[] soapParameterArr = new SoapParameter[]{soapParameter, soapParameter2};
            soapParameter2.name = "aintRouteNumber";
            soapParameter2.value = Integer.valueOf(routeNumber);
            String response = ((SoapServiceClient) cropRegion).call("GetSOFData", soapParameterArr);
            if (!(response.equals("") || response.contains("anyType{}"))) {
                completer = new SofDataStore((VelmetixBaseActivity) characteristics);
                // The queueLock is taken only after a non-empty reply, so the finally block checks
                // isHeldByCurrentThread before unlocking; a failure before this line leaves
                // nothing to release.
                settings.queueLock.lock();
                parsed = ((SofDataStore) completer).parseSofXml(response);
            }
        } catch (Exception e) {
            AppHelper.logException("downloadSOFData", e, DalvaVelClient.class.getSimpleName());
        } finally {
            // The store is dropped after every attempt, success or failure, so completer is null
            // between calls.
            completer = null;
            if (settings.queueLock.isHeldByCurrentThread()) {
                settings.queueLock.unlock();
            }
        }
        return parsed;
    }

    /**
     * Uploads unsent SOF headers and their matching transaction keys; returns true only when the
     * upload call answers and getSyncStatus then returns "1". Nothing is sent, and false is
     * returned, when the JSON lacks "NewDataSet" or is the empty-header form buildSofJson produces
     * when there are no rows.
     */
    public final boolean uploadSofData(String connectionName, String deviceId, String timeSyncKey) {
        VelmetixBaseActivity activity = (VelmetixBaseActivity) characteristics;
        boolean uploaded = false;
        try {
            String buildSofJson = new SofDataStore(activity).buildSofJson();
            if (buildSofJson.contains("NewDataSet") && !buildSofJson.equals("{ \"NewDataSet\": [ {\"RtSOFHeader\":[]}]}")) {
                AppHelper.logTrace("SOF Data Upload: ".concat(buildSofJson));
                SoapParameter soapParameter = new SoapParameter();
                soapParameter.name = "DeviceDBType";
                soapParameter.value = Integer.valueOf(2);
                SoapParameter soapParameter2 = new SoapParameter();
                soapParameter2.name = "SQLConnectionName";
                soapParameter2.value = connectionName;
                SoapParameter soapParameter3 = new SoapParameter();
                soapParameter3.name = "DeviceID";
                soapParameter3.value = AppHelper.deviceType;
                // gzip the JSON payload
                byte[] bytes = buildSofJson.getBytes();
                byte[] compressed;
                try {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    OutputStream gzipStream = new GZIPOutputStream(byteStream);
                    gzipStream.write(bytes);
                    // Closing the gzip stream writes its trailer, so byteStream is read only after
                    // close to get a complete archive.
                    gzipStream.close();
                    compressed = byteStream.toByteArray();
                } catch (Exception e) {
                    AppHelper.logException("Zip ", e, GroupedLinkedMap.class.getSimpleName());
                    e.printStackTrace();
                    compressed = null;
                }
                String encodedXml = Base64.encodeToString(compressed, 0);
                SoapParameter soapParameter4 = new SoapParameter();
                soapParameter4.name = "XmlString";
                soapParameter4.value = encodedXml;

                String signature = "";
                if (LocationSettings.signingEnabled == 1) {
                    String privateKeyText = ((VelmetixPreSalesMain) activity.getApplicationContext()).userName;
                    PrivateKey generatePrivate = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyText, 0)));
                    // Here the signature covers the deviceId argument, not the compressed payload.
                    signature = Base64.encodeToString(AppHelper.signMd5Rsa(deviceId.getBytes("UTF-8"), generatePrivate), 0);
                }
                SoapParameter soapParameter5 = new SoapParameter();
                soapParameter5.name = "XmlStringSigned";
                soapParameter5.value = signature;
                SoapParameter soapParameter6 = new SoapParameter();
                soapParameter6.name = "uploadType";
                soapParameter6.value = Integer.valueOf(7);
                SoapParameter soapParameter7 = new SoapParameter();
                SoapParameter[] soapParameterArr = new SoapParameter[]{soapParameter, soapParameter2, soapParameter3, soapParameter4, soapParameter5, soapParameter6, soapParameter7};
                soapParameter7.name = "DeviceTimeSyncKey";
                soapParameter7.value = timeSyncKey;
                // The upload reply is passed on as the transaction id to GetVelmetixSyncStatus;
                // success needs that status call to return exactly "1", so the "-1" of a failed
                // status call counts as failure.
                if (getSyncStatus(((SoapServiceClient) cropRegion).call("VelmetixUploadCompressed", soapParameterArr)).equals("1")) {
                    uploaded = true;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("setSOFDataStatus", e, DalvaVelClient.class.getSimpleName());
        }
        return uploaded;
    }

    /**
     * Finishes a pending zoom only when a result's request carries exactly the crop held in
     * pendingRegion; results still showing an older crop are ignored. Afterwards completer and
     * pendingRegion are both cleared, so a later result cannot complete it twice.
     */
    @Override
    public final void onCaptureResult(TotalCaptureResult result) {
        if ((Completer) this.completer != null) {
            CaptureRequest request = result.getRequest();
            Rect cropRect = request == null ? null : request.get(CaptureRequest.SCALER_CROP_REGION);
            Rect rect2 = (Rect) this.pendingRegion;
            if (rect2 != null && rect2.equals(cropRect)) {
                ((Completer) this.completer).set(null);
                this.completer = null;
                this.pendingRegion = null;
            }
        }
    }

    /**
     * Computes a crop centred in the sensor's active array, scaled by 1/zoomRatio, with
     * coordinates relative to the array's own width and height. Example: a 4000x3000 array at
     * ratio 2 gives width 2000, height 1500, left (4000-2000)/2 = 1000 and top 750, so Rect(1000,
     * 750, 3000, 2250). A completer left waiting from an earlier call is failed with an exception
     * before the new one takes its place.
     */
    @Override
    public final void setZoomRatio(float zoomRatio, Completer newCompleter) {
        Rect rect = (Rect) ((CameraCharacteristicsWrapper) this.characteristics).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Throws NullPointerException here if the characteristics report no active array size.
        rect.getClass();
        float width = ((float) rect.width()) / zoomRatio;
        float height = ((float) rect.height()) / zoomRatio;
        float left = (((float) rect.width()) - width) / 2.0f;
        float top = (((float) rect.height()) - height) / 2.0f;
        // The int casts truncate, so fractional edges round toward zero.
        this.cropRegion = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
        Completer previous = (Completer) this.completer;
        if (previous != null) {
            previous.setException(new o_2("There is a new zoomRatio being set"));
        }
        this.pendingRegion = (Rect) this.cropRegion;
        this.completer = newCompleter;
    }

    /**
     * Ratio 1 is the uncropped active array.
     */
    @Override
    public final float getMinZoom() {
        return 1.0f;
    }

    /**
     * Clears the crop so later requests carry none and fails any waiting completer; pendingRegion
     * is cleared too, so a late capture result cannot complete anything.
     */
    @Override
    public final void resetZoom() {
        this.pendingRegion = null;
        this.cropRegion = null;
        Completer previous = (Completer) this.completer;
        if (previous != null) {
            previous.setException(new o_2("Camera is not active."));
            this.completer = null;
        }
    }

    /**
     * Falls back to 1.0, meaning no zoom, when the device reports no maximum digital zoom.
     */
    @Override
    public final float getMaxZoom() {
        Float f = (Float) ((CameraCharacteristicsWrapper) this.characteristics).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (f == null) {
            return 1.0f;
        }
        return f.floatValue();
    }

    /**
     * Adds the crop only when a zoom is set, leaving the request's default crop otherwise.
     */
    @Override
    public final void addRequestOption(LastLocationListener builder) {
        Rect rect = (Rect) this.cropRegion;
        if (rect != null) {
            builder.setCaptureRequestOption(CaptureRequest.SCALER_CROP_REGION, rect);
        }
    }

    /**
     * Returns the current crop, or the full active array when no zoom is set; the getClass call
     * throws if that size is missing too.
     */
    @Override
    public final Rect getCropSensorRegion() {
        Rect rect = (Rect) this.cropRegion;
        if (rect == null) {
            rect = (Rect) ((CameraCharacteristicsWrapper) this.characteristics).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            rect.getClass();
        }
        return rect;
    }
}
