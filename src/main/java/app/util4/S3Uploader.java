/*
 * One class serves two roles through the single client field. Built with a CameraController, it
 * acts as a FutureCallback, and its onFailure turns failures of the camera future into reports on
 * that controller or a log entry. Built with no arguments, it creates an AmazonS3Client from
 * LocationSettings. It then uploads files to the image or file bucket and returns a
 * virtual-hosted-style URL for the object, or an empty string.
 */
package app.util4;

import android.hardware.camera2.CameraAccessException;

import androidx.activity.k_2;
import androidx.camera.core.impl.a0_2;
import androidx.camera.core.impl.b0_2;
import androidx.camera.core.impl.c1_2;

import app.data.LocationSettings;
import app.data.SalesQueries;
import app.print.ReportUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import camera.CameraController;
import app.executor.SessionCallbacks;
import com.google.common.util.concurrent.FutureCallback;
import surface.CameraSurface;

public final class S3Uploader implements FutureCallback {
    public final Object client;

    public S3Uploader(CameraController cameraController) {
        this.client = cameraController;
    }

    @Override
    public final void onFailure(Throwable th) {
        // Access and cancellation failures become report messages. For an a0_2, the session
        // configs are searched for the first whose list a contains its field a. If one is found
        // and its list e is not empty, a report is made and a k_2 built from the first element and
        // that config is posted to the main-thread executor. A timeout is only logged; any other
        // throwable is rethrown wrapped in RuntimeException.
        CameraController cameraController = (CameraController) this.client;
        if (th instanceof CameraAccessException) {
            cameraController.reportError("Unable to configure camera due to " + th.getMessage());
        } else if (th instanceof CancellationException) {
            cameraController.reportError("Unable to configure camera cancelled");
        } else if (th instanceof a0_2) {
            a0_2 cameraStateException = (a0_2) th;
            b0_2 useCaseHandle = cameraStateException.a;
            Iterator it = cameraController.cameraInternal.getSessionConfigs().iterator();
            c1_2 sessionConfigEntry = null;
            // Find the session config that owns the failed surface.
            while (it.hasNext()) {
                c1_2 candidate = (c1_2) it.next();
                if (Collections.unmodifiableList(candidate.a).contains(useCaseHandle)) {
                    sessionConfigEntry = candidate;
                    break;
                }
            }
            if (sessionConfigEntry != null) {
                SessionCallbacks mainThreadExecutor = ReportUtils.getMainThreadExecutor();
                List list = sessionConfigEntry.e;
                if (!list.isEmpty()) {
                    CameraSurface cameraSurface = (CameraSurface) list.get(0);
                    new Throwable();
                    cameraController.reportError("Posting surface closed");
                    mainThreadExecutor.execute(new k_2(14, cameraSurface, sessionConfigEntry));
                }
            }
        } else if (th instanceof TimeoutException) {
            String cameraId = cameraController.cameraInfo.cameraId;
            SalesQueries.logError("Camera2CameraImpl");
        } else {
            throw new RuntimeException(th);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Success carries no value and needs no action.
        Void voidR = (Void) obj;
    }

    /**
     * Credentials and region come from LocationSettings. A null or empty s3Region falls back to
     * ap-southeast-1, and the endpoint host is built from the same region name. Any failure is
     * logged, and client keeps whatever was built. It is null if the client itself could not be
     * created, in which case each upload ends in the generic catch and returns an empty string.
     */
    public S3Uploader() {
        AmazonS3Client amazonS3Client = null;

        try {
            amazonS3Client = new AmazonS3Client(new BasicAWSCredentials(LocationSettings.accessKey, LocationSettings.secretKey));
            String region = LocationSettings.s3Region;
            if (region == null || region.length() <= 0) {
                amazonS3Client.setRegion(Region.getRegion("ap-southeast-1"));
                amazonS3Client.setEndpoint("https://s3.ap-southeast-1.amazonaws.com");
            } else {
                amazonS3Client.setRegion(Region.getRegion(LocationSettings.s3Region));
                amazonS3Client.setEndpoint("https://s3." + LocationSettings.s3Region + ".amazonaws.com");
            }
        }
        catch (AmazonServiceException e) {
            AppHelper.logException("S3Upload AmazonServiceException ", e, S3Uploader.class.getSimpleName());
        } catch (AmazonClientException e) {
            AppHelper.logException("S3Upload AmazonClientException ", e, S3Uploader.class.getSimpleName());
        } catch (Exception e) {
            AppHelper.logException("S3Upload ", e, S3Uploader.class.getSimpleName());
        }
        this.client = amazonS3Client;
    }

    // The bucket may carry a folder prefix ("bucket/folder").
    public static String buildS3Url(String key, String bucketPath) {
        // bucketPath is split at its first slash only, so "shop/img/2" gives bucket shop and
        // folder img/2. The bucket becomes a subdomain in front of s3.<region>, and the folder, if
        // any, goes ahead of key in the path. A null bucketPath is logged and yields an empty
        // string.
        String url = "";
        try {
            String region = "ap-southeast-1";
            String configuredRegion = LocationSettings.s3Region;
            if (configuredRegion != null && configuredRegion.length() > 0) {
                region = LocationSettings.s3Region;
            }
            String[] split = bucketPath.split("/", 2);
            if (split.length == 2) {
                url = "https://" + split[0] + ".s3." + region + ".amazonaws.com/" + split[1] + "/" + key;
            } else if (split.length == 1) {
                url = "https://" + split[0] + ".s3." + region + ".amazonaws.com/" + key;
            }
        } catch (Exception e) {
            AppHelper.logException("GenerateS3URL ", e, S3Uploader.class.getSimpleName());
        }
        return url;
    }

    /**
     * Sends the whole file under key to LocationSettings.imageBucket and builds the URL from that
     * same bucket value, so any folder prefix appears in the URL path. Every exception is logged
     * and returns an empty string, which callers can test for.
     */
    public String uploadImage(String filePath, String key) {
        try {
            ((AmazonS3Client) this.client).putObject(new PutObjectRequest(LocationSettings.imageBucket, key, new File(filePath)));
            return buildS3Url(key, LocationSettings.imageBucket);
        } catch (AmazonServiceException e) {
            AppHelper.logException("UploadImageToS3 AmazonServiceException ", e, S3Uploader.class.getSimpleName());
            return "";
        } catch (AmazonClientException e) {
            AppHelper.logException("UploadImageToS3 AmazonClientException ", e, S3Uploader.class.getSimpleName());
            return "";
        } catch (Exception e) {
            AppHelper.logException("UploadImageToS3 ", e, S3Uploader.class.getSimpleName());
            return "";
        }
    }

    /**
     * Same flow as uploadImage, but against LocationSettings.fileBucket and with its own log tags.
     */
    public String uploadFile(String filePath, String key) {
        try {
            ((AmazonS3Client) this.client).putObject(new PutObjectRequest(LocationSettings.fileBucket, key, new File(filePath)));
            return buildS3Url(key, LocationSettings.fileBucket);
        } catch (AmazonServiceException e) {
            AppHelper.logException("UploadToS3 AmazonServiceException ", e, S3Uploader.class.getSimpleName());
            return "";
        } catch (AmazonClientException e) {
            AppHelper.logException("UploadToS3 AmazonClientException ", e, S3Uploader.class.getSimpleName());
            return "";
        } catch (Exception e) {
            AppHelper.logException("UploadToS3 ", e, S3Uploader.class.getSimpleName());
            return "";
        }
    }
}
