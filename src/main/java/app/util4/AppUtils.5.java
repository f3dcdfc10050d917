package app.util4;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import com.evdenor.xnapppresales.forms.FrmUpdateApp;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AppUtils {

    public static final SystemEventReceiver lock = new SystemEventReceiver(0);

    public static int mode;
    public static boolean busy;

    public static VelmetixBaseActivity activity;

    /**
     * Downloads a file from the given url into loadsheet.xml in the download folder.
     *
     * @param url        Download Url
     * @param callerName Caller name, used to report progress
     * @return Downloaded size, or a negative value on failure
     */
    public static long downloadAndWriteToFile(String url, String callerName) {

        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        // Stays -2 when one of the four named network exceptions is caught, since their handlers
        // leave it unchanged.
        long totalFileSize = -2;

        try {

            String filePath = AppConstants.defaultPath;

            // Only .apk urls go to the app's external files folder; the file is still named
            // loadsheet.xml in either folder.
            if (url.contains(".apk")) {
                filePath = activity.getExternalFilesDir("").toString();
            }

            File file = new File(filePath + "/");

            if (!(file.isDirectory() && file.exists())) {
                file.mkdirs();
            }

            int downloadedSize;
            byte[] buffer;
            boolean is3g = false;
            boolean isEmulator ;
            boolean isWifi =false;

            try
            {
                // A "generic" brand marks an emulator, which may use the https path without wifi.
                isEmulator = "generic".equals(Build.BRAND.toLowerCase());
            }
            catch (Exception ex)
            {
                isEmulator = false;
                AppHelper.logError("downloadAndWriteToFile: isEmulator is null ",AppConstants.logTag);
            }

            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            try{
                // A failed lookup counts as not connected. Mobile is checked first, so with both
                // mobile and wifi up the Apache client path is taken.
                if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()){
                    is3g = true;
                }
            }
            catch (Exception ex)
            {
                is3g = false;
                AppHelper.logError("downloadAndWriteToFile: is3g is null ",AppConstants.logTag);
            }

            try {
                if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) {
                    isWifi = true;
                }
            }
                catch (Exception ex)
                {
                    isWifi = false;
                    AppHelper.logError("downloadAndWriteToFile: isWifi is null ",AppConstants.logTag);
                }

            HttpsURLConnection httpsConnection;

            if (is3g){
                AppHelper.logError("downloadAndWriteToFile with is3g - " + is3g, activity.getClass().getName());
                buffer = new byte[512];
                //Create the interface to gather http data
                HttpClient httpClient = new DefaultHttpClient();
                //Create a get to get the data
                HttpGet httpGet = new HttpGet();
                //Set the uri to grab the file
                httpGet.setURI(new URI(url));
                //Get the data and store it in the response
                HttpResponse httpResponse = httpClient.execute(httpGet);
                //Once we have our data we can get the file size
                HttpEntity httpEntity = httpResponse.getEntity();
                totalFileSize =  httpEntity.getContentLength();
                inputStream = new BufferedInputStream(httpEntity.getContent());
                AppHelper.logError("downloadAndWriteToFile with is3g contentLength - " + totalFileSize, activity.getClass().getName());
            }
            else if (isWifi || isEmulator) {
                AppHelper.logError("downloadAndWriteToFile with isWifi - isEmulator " +  isWifi + "-" +isEmulator, activity.getClass().getName());

                buffer = new byte[512];

                // The cast requires an https url; an http url throws ClassCastException, which the
                // generic handler turns into -1.
                httpsConnection = (HttpsURLConnection) new URL(url).openConnection();
                // Kept so the finally block can disconnect; only this path sets it.
                connection = httpsConnection;
                httpsConnection.setRequestMethod("GET");
                httpsConnection.setConnectTimeout(30000);

                httpsConnection.connect();
                totalFileSize = httpsConnection.getContentLength();

                inputStream = httpsConnection.getInputStream();
                AppHelper.logError("downloadAndWriteToFile with isWifi - isEmulator contentLength - " + totalFileSize, activity.getClass().getName());
            }
            else
            {
                AppHelper.logError("downloadAndWriteToFile with is3g - isWifi - isEmulator " +  is3g + "-" +isWifi + "-" +isEmulator, activity.getClass().getName());
                // A null stream skips the write and makes the result -1.
                buffer = null;
                httpsConnection = null;
                inputStream = null;
            }


            if (inputStream != null) {
                File tempFile = new File(filePath, "loadsheet.xml");

                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }

                // Truncates any earlier loadsheet.xml rather than appending.
                fileOutputStream = new FileOutputStream(tempFile);
                AppHelper.logError("downloadAndWriteToFile inputStream is not null", activity.getClass().getName());
                long total = 0;
                while ((downloadedSize = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, downloadedSize);

                    total += downloadedSize;

                    // A content length of -1 means the size is unknown, so no progress is
                    // reported.
                    if (totalFileSize != -1 && callerName != null) {

                        // For example, 256 of 1024 bytes gives 25.
                        int percentage = ((int) ((total / (float) totalFileSize) * 100));

                        // Any non-null caller other than "FrmUpdateApp" reports to the sync task.
                        if (callerName.equals("FrmUpdateApp"))
                            FrmUpdateApp.updateTask.setProgress(percentage);
                        else
                            VelmetixSync.syncTask.setProgress(percentage);
                    }
                }

                // With an unknown length, the bytes actually read become the result.
                if (totalFileSize == -1) {
                    totalFileSize = total;
                }
            }
            else {
                AppHelper.logError("downloadAndWriteToFile: inputStream is null ",AppConstants.logTag);
                totalFileSize = -1;
            }

        } catch (UnknownHostException ex) {
            AppHelper.logException("UnknownHostException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (ConnectException ex) {
            AppHelper.logException("ConnectException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (MalformedURLException ex) {
            AppHelper.logException("MalformedURLException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (ConnectTimeoutException ex) {
            AppHelper.logException("ConnectTimeoutException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (Exception ex) {
            AppHelper.logException("downloadAndWriteToFile", ex, AppConstants.logTag);

            // Matched on the exception text, so any cause whose description contains this name
            // takes this branch.
            if (ex.toString().contains("FileNotFoundException")) {
                updateLoadSheetTransactionKey("");
                saveDeviceTimeSyncKey("");
                totalFileSize = -3;
            }
               else{
                totalFileSize = -1;
               }

        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                    AppHelper.logError("Exception in Closing FileOutputsream ",AppConstants.logTag);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    AppHelper.logError("Exception in Closing inputStream ",AppConstants.logTag);
                }
            }

            // Only the https connection is disconnected; the Apache client path leaves this null.
            if (connection != null)
                connection.disconnect();
        }

        // A zero-byte download is reported as failure.
        if (totalFileSize == 0) {
            AppHelper.logError("downloadAndWriteToFile: empty file downloaded ",AppConstants.logTag);
            totalFileSize = -1;
        }

        return totalFileSize;
    }
}
