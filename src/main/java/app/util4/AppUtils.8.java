package app.util4;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AppUtils {
    public static boolean busy = false;
    public static VelmetixBaseActivity activity;
    public static final SystemEventReceiver lock = new SystemEventReceiver(0);

    /**
     * Reads the same "AppConfig" file that saveTransactionKey writes. A missing key gives false.
     */
    public static boolean getBooleanSetting(Context pContext, String pName) {
        SharedPreferences prefs = pContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        return prefs.getBoolean(pName, false);
    }

    /**
     * activity must be set before this is called. The in-memory key changes at once, while apply()
     * writes the preference asynchronously.
     */
    public static void saveTransactionKey(String pTransactionKey) {
        AppHelper.transactionKey = pTransactionKey;
        SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TRANSACTIONKEY", AppHelper.transactionKey);
        editor.apply();
    }

    /**
     * A count of zero or less returns an empty string.
     */
    public static String spaces(int count) {
        StringBuilder lSpace = new StringBuilder();
        for (int i = 0; i < count; i++)
            lSpace.append(" ");
        return lSpace.toString();
    }

    /**
     * Downloads a media file into the folder matching its extension.
     * Returns the content length, -1 on failure or empty download, -2 when no network was used.
     */
    public static long downloadMediaFile(String url, String strName, boolean isInbound) {
        File outputDirMC;
        HttpsURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        HttpClient httpclient;
        HttpGet request;
        InputStream input;
        byte data[];
        int total;
        // -2 survives only through the network exceptions below. With neither mobile nor wifi
        // connected, input stays null and the result becomes -1.
        long fileLength = -2;
        try {
            // Dropbox share links need dl=1 to return the file itself
            if (url.contains("www.dropbox.com")) {
                if (url.contains("?dl=0")) {
                    url = url.replace("?dl=0", "?dl=1");
                } else {
                    url += "?dl=1";
                }
            }

            String rootDir = AppConstants.storageDir;
            if (isInbound) outputDirMC = new File(rootDir + "/Images/Merchandising_Inbound");
            else {
                String extension = "";
                // lastIndexOf keeps only the final suffix, with its dot: "a.tar.mp4" gives ".mp4".
                // A name without a dot gives "", which matches no list.
                if (strName.contains(".")) extension = strName.substring(strName.lastIndexOf("."));

                if ((extension.equalsIgnoreCase(".3gp")) || (extension.equalsIgnoreCase(".mkv")) ||
                        (extension.equalsIgnoreCase(".mp4")) || (extension.equalsIgnoreCase(".avi")) ||
                        (extension.equalsIgnoreCase(".flv")) || (extension.equalsIgnoreCase(".webm")) ||
                        (extension.equalsIgnoreCase(".ts")))
                    outputDirMC = new File(rootDir + "/Product Profile");
                else if ((extension.equalsIgnoreCase(".pdf")) || (extension.equalsIgnoreCase(".doc")) ||
                        (extension.equalsIgnoreCase(".docx")) || (extension.equalsIgnoreCase(".xls")) ||
                        (extension.equalsIgnoreCase(".xlsx")) || (extension.equalsIgnoreCase(".txt")) ||
                        (extension.equalsIgnoreCase(".ppt")) || (extension.equalsIgnoreCase(".pptx")))
                    outputDirMC = new File(rootDir + "/Product Docs");
                else if ((extension.equalsIgnoreCase(".jpg")) || (extension.equalsIgnoreCase(".jpeg")) ||
                        (extension.equalsIgnoreCase(".png")) || (extension.equalsIgnoreCase(".gif")))
                    outputDirMC = new File(rootDir + "/Product Images");
                else outputDirMC = null;

            }

            if (!outputDirMC.isDirectory() || !outputDirMC.exists()) outputDirMC.mkdirs();

            boolean isEmulator = false;
            try {
                // A "generic" brand enables the HttpsURLConnection path even without wifi.
                isEmulator = Build.BRAND.toLowerCase().equals("generic");
            } catch (Exception e) {
                isEmulator = false;//just in case
                AppHelper.logError("downloadMediaFile: isEmulator is null ", AppConstants.logTag);
            }
            ConnectivityManager connectionManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean is3g = false;
            try {
                // getNetworkInfo returns null when the device lacks that network type. The
                // resulting exception is treated as "not connected".
                is3g = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception e) {
                is3g = false;//just in case
                AppHelper.logError("downloadMediaFile: is3g is null ", AppConstants.logTag);
            }
            boolean isWifi = false;
            try {
                isWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();//ConnectivityManager.TYPE_WIFI returns 1
            } catch (Exception e) {
                isWifi = false;//just in case
                AppHelper.logError("downloadMediaFile: isWifi is null ", AppConstants.logTag);
            }

            // Mobile is tested first, so when mobile and wifi are both up, the Apache client path
            // is used.
            if (is3g) {
                data = new byte[1024];
                httpclient = new DefaultHttpClient();
                request = new HttpGet();
                request.setURI(new URI(url));
                HttpEntity httpentity = httpclient.execute(request).getEntity();
                fileLength = httpentity.getContentLength();
                input = new BufferedInputStream(httpentity.getContent());
            } else if (isWifi || isEmulator) {
                data = new byte[1024];
                URL url1 = new URL(url);
                // The cast accepts only https URLs. A plain http URL ends in the generic catch and
                // returns -1.
                urlConnection = (HttpsURLConnection) url1.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                // The returned length comes from the response header, not from the bytes written.
                // When the server sends no length, getContentLength gives -1, which looks like a
                // failure.
                fileLength = urlConnection.getContentLength();
                input = urlConnection.getInputStream();
            } else {
                input = null;
                data = null;
            }
            if (input != null) {
                // Kept in the outer variable so the finally block closes it on every path.
                inputStream = input;
                File outputFile = new File(outputDirMC, strName);
                // Checked before createNewFile so that no file is created outside the media
                // folder.
                if (!isInsideDir(outputDirMC, outputFile))
                    throw new IOException("File name resolves outside the media folder: " + strName);
                // FileOutputStream truncates an existing file, so a repeated download overwrites
                // it.
                if (!outputFile.exists()) outputFile.createNewFile();
                fileOutput = new FileOutputStream(outputFile);
                while ((total = input.read(data)) != -1) fileOutput.write(data, 0, total);
            } else {
                AppHelper.logError("downloadMediaFile: inputStream is null ", AppConstants.logTag);
                fileLength = -1;
            }
        } catch (UnknownHostException e) {
            AppHelper.logException("UnknownHostException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (ConnectException e) {
            AppHelper.logException("ConnectException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (MalformedURLException e) {
            AppHelper.logException("MalformedURLException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (ConnectTimeoutException e) {
            AppHelper.logException("ConnectTimeoutException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (Exception e) {
            AppHelper.logException("downloadMediaFile", e, AppConstants.logTag);

            fileLength = -1;
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e) {
                    AppHelper.logError("Exception in Closing FileOutputsream ", AppConstants.logTag);

                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    AppHelper.logError("Exception in Closing inputStream ", AppConstants.logTag);

                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // This runs after the streams are closed. A zero-length download is reported as -1,
        // although an empty file may already be on disk.
        if (fileLength == 0) {
            AppHelper.logError("downloadMediaFile: empty file downloaded ", AppConstants.logTag);
            fileLength = -1;
        }
        return fileLength;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The separator is appended so a sibling folder sharing the prefix does not pass: base
        // "/s/Product Docs" must not accept "/s/Product Docs2/a.pdf". Canonical paths resolve
        // "..", so a name like "../x.pdf" is rejected.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
