/*
 * Builds a zip of the app's logs and copies it into a log folder under the app's external files
 * directory, named by tenant and route. It then opens a share flow or reports failure.
 * doInBackground gets the zip path from LogUploader, copies the file with copyFile and sets logDir
 * and logFileName, which onPostExecute reads. Its boolean result picks the branch.
 */
package velmetix.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.data.LocationSettings;
import app.data.RouteSettings;

import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.LogUploader;
import app.util4.MessageBuilder;

public final  class ShareLogTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context;
    public final ProgressDialog progress;
    public final LogUploader logger;
    public String logDir;
    public String logFileName;

    public ShareLogTask(Context context) {
        progress = new ProgressDialog(context);
        this.context = context;
        logger = new LogUploader(context);
    }

    /**
     * Copies inputPath into outputPath/filename, creating missing folders, and returns true only
     * when the source exists and the copy is at least as long. A missing source returns false
     * without creating anything; an exception is logged and also returns false.
     */
    public static boolean copyFile(final String inputPath, final String outputPath, final String filename) {
        InputStream in = null;
        OutputStream out = null;
        try {
            boolean isValid = false;
            File file = new File(inputPath);
            if (file.exists()) {
                in = new FileInputStream(file);
                File dir = new File (outputPath);
                if (!dir.exists()) dir.mkdirs();
                File outFile = new File(outputPath, filename);
                out = new FileOutputStream(outFile);

                byte[] db = new byte[1024];
                int bytes = in.read(db);
                // read returns -1 at end of file, which ends the loop.
                while (bytes > 0) {
                    out.write(db, 0, bytes);
                    bytes = in.read(db);
                }
                out.flush();
                // The streams are closed before the lengths are compared so that the copy's size
                // is final; the finally block closes them again, which has no further effect.
                out.close();
                in.close();
                // the copy counts as valid when it is not smaller than the source
                if (file.length() <= outFile.length()) isValid = true;
            }
            return isValid;
        }
        catch (Exception ex) {
            AppHelper.logException("exportFiles", ex, ShareLogTask.class.getSimpleName());
            return false;
        }
        finally {
            // These closes matter on the exception path, where the streams may still be open;
            // errors while closing are ignored.
            try { if (out != null) out.close(); } catch (Exception ignored) { }
            try { if (in != null) in.close(); } catch (Exception ignored) { }
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        boolean valid = false;
        try {
            boolean[] catalogs = {true, true, true};
            // The returned path feeds copyFile; a null path makes new File throw inside copyFile,
            // which then returns false.
            String zippedFilePath = logger.collectAndUpload(1, catalogs, null);
            logDir = context.getApplicationContext().getExternalFilesDir("") + "/VelmetixSales_Logs";
            // The name depends only on tenant and route, so each run overwrites the previous file.
            // For example, tenant "T1" and route "R7" give "VelmetixLogs_T1_R7.zip".
            logFileName = "VelmetixLogs_" + LocationSettings.tenantCode +
                    "_" + RouteSettings.routeCode + ".zip";
            File file = new File(logDir);
            // mkdir creates only the last folder; copyFile also calls mkdirs on the same path.
            if (!file.exists()) file.mkdir();
            valid = copyFile(zippedFilePath, logDir, logFileName);
        }
        catch (Exception ex) {
            AppHelper.logException("doInBackground", ex, ShareLogTask.class.getSimpleName());
        }
        return valid;
    }

    @Override
    public void onPostExecute(Boolean valid) {
        super.onPostExecute(valid);
        try {
            if (progress.isShowing()) progress.dismiss();
            if (valid) CommonMethods.shareLogFile(context, logFileName, logDir);
            else {
                MessageBuilder.create(context, 0, 2,
                        context.getString(R.string.LblText_ShareLogFailed)).show();
                // Removes any copy under this name, including a short or stale one from an earlier
                // run, so no unverified file stays behind.
                File file = new File(logDir + "/" + logFileName);
                if (file.exists()) file.delete();
            }
        }
        catch (Exception ex) {
            AppHelper.logException("onPostExecute", ex, ShareLogTask.class.getSimpleName());
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            progress.setTitle(context.getResources().getString(R.string.LblText_ShareLog));
            progress.setMessage(context.getResources().getString(R.string.Msg_ShareLogLoading));
            progress.setIndeterminate(false);
            // Cancelling only hides the dialog; log collection keeps running and onPostExecute
            // still follows.
            progress.setCancelable(true);
            progress.show();
        }
        catch (Exception ex) {
            AppHelper.logException("onPreExecute", ex, ShareLogTask.class.getSimpleName());
        }
    }
}
