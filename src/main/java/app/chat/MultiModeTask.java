/*
 * Runs one of three background jobs selected by mode, casting host to the activity that job works
 * for. Mode 2 downloads every media file listed by a database query, drives a progress dialog on
 * the host and reports the outcome through the host's messageHandler. Mode 1 asks the sync API
 * whether a newer application version exists and shows update progress in stepped dialogs. Mode 0
 * publishes a chat message status, optionally uploading an image first, then updates the stored
 * message in FileStore's shared list. onPreExecute creates the dialogs that onProgressUpdate and
 * onPostExecute later use, and mode values other than 0 and 1 take the mode 2 path in
 * doInBackground and onPostExecute.
 */
package app.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import app.analytics.SoapServiceClient;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.messaging.MessagePublisher;
import app.error.ViewUtils2;

import app.soap.SoapParameter;

import com.google.common.io.Files;
import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.FrmUpdateApp;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.S3Uploader;

/**
 * Shared background-task implementation for {@code ChatActivity} (mode 0), {@code FrmUpdateApp} (mode 1)
 * and {@code VelmetixSync} (mode 2).
 */
public final class MultiModeTask
       extends AsyncTask<Object,Object,Object>
    {
        /**
         * Activity the task reports to; each mode casts it to a different class, so a host that
         * does not match the mode throws ClassCastException.
         */
        public final Activity     host;
        /**
         * Selects the job: 0 chat publish, 1 update check, 2 media download.
         */
        public final int          mode;

        public MultiModeTask(Activity host, int mode)
        {
            super();

            this.mode = mode;
            this.host= host;
        }

        @Override
        public void onPreExecute()
        {
            switch (mode)
            {
                case 2:
                    VelmetixSync                   self2;

                    super.onPreExecute();

                    self2                       = (VelmetixSync)this.host;
                    // Stored on the host so onProgressUpdate can set its percentage and
                    // onPostExecute can dismiss it.
                    self2.progressDialog          = new ProgressDialog(self2);
                    self2.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    self2.progressDialog.setCancelable(false);
                    self2.progressDialog.setIndeterminate(false);
                    // A maximum of 100 matches the percentage computed in doInBackground.
                    self2.progressDialog.setMax(100);
                    self2.progressDialog.show();
                    break;

                case 1:
                    FrmUpdateApp            self1;

                    self1                     = (FrmUpdateApp)this.host;

                    try
                    {
                        AppHelper.writeLog(Log.INFO, "UpdateAppTask onPreExecute ", "UpdateApp");
                        // Later replaced by onProgressUpdate steps 0 and 1 and updated in place by
                        // steps 2 and 3.
                        self1.pdialog    = new ProgressDialog(self1);
                        self1.pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        self1.pdialog.setMessage(self1.getString(R.string.Msg_status_chking_updates));
                        self1.pdialog.setCancelable(true);
                        self1.pdialog.setIndeterminate(false);
                        self1.pdialog.show();
                        // The host's own progress bar and status text stay hidden while the
                        // spinner shows; step 3 later feeds the bar.
                        self1.pbar.setVisibility(View.INVISIBLE);
                        self1.statusText.setVisibility(View.INVISIBLE);
                        super.onPreExecute();
                    }
                    catch (Exception excp)
                    {
                        // A failure here is only logged; the task still goes on to doInBackground.
                        AppHelper.logException("Exception in onPreExecute", excp, "UpdateApp");
                    }
                    break;

                case 0:
                default:
                    super.onPreExecute();
                    break;
            }
        }

        @Override
        public final Object doInBackground(Object... pars)
        {
            switch (mode)
            {
                default:
                    /** Forward declaration **/
                    String[]                params;
                    boolean                 error;
                    int                     progress;
                    VelmetixSync               self;
                    Message                 msg;

                    params              = (String[])pars;
                    msg                 = Message.obtain();

                    self                = (VelmetixSync)this.host;
                    error               = false;
                    Cursor cursor = null;
                    try
                    {
                        try
                        {
                            // Each UNION branch yields a FileName label and a DownloadPath, and
                            // UNION drops duplicate rows; task images are labelled just 'Task' and
                            // get their real name from the URL below.
                            cursor         = ((VelmetixPreSalesMain)self.getApplicationContext()).database.executeQuery("SELECT MediaName ||'_'|| VersionNo AS FileName, DownloadPath FROM RTMediaMaster " +
                                    "UNION " +
                                    "SELECT 'Task' AS FileName, ImageURL AS DownloadPath FROM XnTaskDefinition WHERE ImageURL LIKE 'http%' " +
                                    "UNION " +
                                    "SELECT 'Task' AS FileName, ImageURL AS DownloadPath FROM XnSubtaskDefinition WHERE ImageURL LIKE 'http%'" +
                                    "UNION " +
                                    "SELECT 'Location_' || MerchLocationName ||'_'|| MerchLocationId AS FileName, " +
                                    "LocationImageURL AS DownloadPath FROM RtMerchandizeLocations " +
                                    "UNION " +
                                    "SELECT 'Planogram_' || MerchLocationName ||'_'|| MerchLocationId AS FileName, " +
                                    "PlanogramImageURL AS DownloadPath FROM RtMerchandizeLocations");
                        }
                        catch (Exception queryError)
                        {
                            // A failed query is logged and treated like an empty result, so the
                            // run still reports success (28).
                            ViewUtils2.logBaseActivityError(self, "getMediaFilesPath", queryError);
                            cursor = null;
                        }

                        if (cursor != null && cursor.moveToFirst())
                        {
                            String path="";
                            int count = 0;
                            do
                            {
                                String dPath = cursor.getString(cursor.getColumnIndex("DownloadPath"));
                                // Rows with a null or empty path are skipped and do not advance
                                // count.
                                if((dPath != null) && (!dPath.isEmpty()) && (dPath.length() != 0 ))
                                {
                                    long success=0;
                                    String extension = "";
                                    if ( dPath.lastIndexOf(".") > dPath.lastIndexOf("/") )
                                    {
                                        extension = dPath.substring(dPath.lastIndexOf("."), dPath.length());
                                    }
                                    String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
                                    // Task images keep the name from their URL and are downloaded
                                    // only when missing from the inbound images folder; every
                                    // other row is downloaded each run as FileName plus extension.
                                    if (fileName.equalsIgnoreCase("Task"))
                                    {
                                        int lastIndex = dPath.lastIndexOf("/");
                                        fileName=dPath.substring(lastIndex+1);
                                        path = AppConstants.appFolder + "/Images/Merchandising_Inbound/"+fileName;
                                        File file = new File(path);
                                        if(!file.exists())
                                        {
                                            success = AppUtils.downloadMediaFile(dPath, fileName, true);
                                            // A return of -1 or -2 marks a failed download; a
                                            // single failure makes the whole run report 29, though
                                            // the loop keeps going.
                                            if(success == -1 || success == -2)
                                            {
                                                error = true;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        success = AppUtils.downloadMediaFile(dPath, fileName + extension, false);
                                        if(success == -1 || success == -2)
                                            error = true;
                                    }
                                    count++;
                                    // Percentage of all rows, skipped ones included: after 2 of 4
                                    // rows progress is 50, and if one of the 4 rows is skipped the
                                    // run ends at 75.
                                    progress = (int)(((float)count / cursor.getCount() )*100);
                                    // Published through the task held in the host's
                                    // authenticationTask field.
                                    self.authenticationTask.publishProgress(new Integer[]{progress});
                                }
                            } while(cursor.moveToNext());
                        }
                    }
                    catch (Exception downloadError)
                    {
                        // An exception ends the loop; only error flags set before it affect the
                        // message sent below.
                        AppHelper.logException("Exception in downloadMediaFile ", downloadError,"");
                    }
                    finally
                    {
                        // The cursor is closed whether the loop finished, threw or never started.
                        if (cursor != null && !cursor.isClosed())
                        {
                            cursor.close();
                        }
                    }
                    if(error)
                    {
                        // 29 signals a failed download and 28 success to the host's
                        // messageHandler.
                        msg.what = 29;
                    }
                    else
                    {
                        msg.what = 28;
                    }
                    self.messageHandler.sendMessage(msg);

                    // Leaves the switch, so this mode returns null to onPostExecute.
                    break;

                case 1:
                    /** Forward declaration **/
                    FrmUpdateApp            self1;
                    VelmetixPreSalesMain                   context;
                    Activity[]              params1;

                    params1                   = (Activity[])pars;
                    self1                     = (FrmUpdateApp)this.host;

                    /** Definition start **/
                    context                   = (VelmetixPreSalesMain)self1.getApplicationContext();
                    AppHelper.writeLog(Log.INFO, "UpdateAppTask doInBackground ", "UpdateApp");

                    // Both paths return AppConstants.updateResult. processUpdate reports its
                    // findings through updateMode and alertupdate on the host instead.
                    Integer result = AppConstants.updateResult;
                    try
                    {
                        processUpdate();
                    }
                    catch (Exception excp)
                    {
                        AppHelper.logException("Exception in doInBackground ", excp, "UpdateApp");
                        result = AppConstants.updateResult;
                    }
                    return result;

                case 0:
                    /** Forward declaration **/
                    ArrayList<Integer>      output;
                    ChatActivity         outer;
                    String[]                params2;
                    MessagePublisher       publisher;
                    String                  filePath;
                    HashMap<String, Object> properties;

                    // Expected layout: [0] message text or local image path, [1] and [2] publish
                    // arguments with [2] numeric, [3] 'true' to upload [0] as an image, [4]
                    // message id, [5] numeric status, [6] flag used for status 2.
                    params2             = (String[])pars;
                    outer             = (ChatActivity)this.host;

                    /** Definition start **/
                    output              = new ArrayList<Integer>();

                    try
                    {
                        // Creates the shared FileStore if needed, so the reads below find empty
                        // strings rather than a null instance.
                        FileStore.getInstance();
                        publisher       = new MessagePublisher(LocationSettings.chatPort, LocationSettings.chatHost, LocationSettings.chatUserName, LocationSettings.chatPassword, LocationSettings.chatVirtualHost, LocationSettings.chatExchange);

                        properties     = new HashMap<String, Object>();
                        properties.put("Sender", outer.ackKey);
                        properties.put("Message_Id", params2[4]);
                        properties.put("MessageStatus", params2[5]);
                        // A non-numeric [5] throws before anything is added, leaving output empty.
                        output.add(Integer.valueOf(params2[5]));
                        // Status 3 sends ChatStatus 10 with the group code when FileStore's
                        // extractDir is set, otherwise 8.
                        if(Integer.valueOf(params2[5])==3)
                        {
                            if(!FileStore.getInstance().extractDir.isEmpty())
                            {
                                properties.put("ChatStatus", 10);
                                properties.put("GroupCode", FileStore.getInstance().outputName);
                            }
                            else
                                properties.put("ChatStatus", 8);
                            properties.put("ReceiveTime", System.currentTimeMillis());
                            output.add(publisher.publishMessage( "", params2[1], Integer.valueOf(params2[2]), properties));
                        }
                        else if(Integer.valueOf(params2[5])==2)
                        {
                            // Boolean.valueOf gives true only for 'true' in any letter case; null
                            // or other text give false and thus ChatStatus 7.
                            if(!Boolean.valueOf(params2[6]))
                                properties.put("ChatStatus", 7);
                            else
                                properties.put("ChatStatus", 9);
                            properties.put("ReceiveTime", System.currentTimeMillis());
                            output.add(publisher.publishMessage( "", params2[1], Integer.valueOf(params2[2]), properties));
                        }
                        else
                        {
                            // Any other status sends ChatStatus 5 with the group code when the
                            // host has chat groups, otherwise 6.
                            if(outer.chatGroups!=null && outer.chatGroups.size()>0)
                            {
                                properties.put("GroupCode", FileStore.getInstance().outputName);
                                properties.put("ChatStatus", 5);
                            }
                            else
                                properties.put("ChatStatus", 6);

                            // When [3] is 'true', [0] is uploaded as an image and the returned
                            // path is published in its place.
                            if(Boolean.valueOf(params2[3]))
                            {
                                S3Uploader    uploader        = new S3Uploader();
                                if(LocationSettings.imageUploadMode == 1)
                                {
                                    filePath = params2[0];
                                    // Uploads under the file's last path segment; the returned
                                    // string becomes the published path.
                                    filePath = uploader.uploadImage(params2[0], FileStore.getInstance().fileNameOf(filePath));
                                }
                                else
                                {
                                    // Otherwise the whole file is read into memory and sent
                                    // Base64-encoded to the UploadImageV1 SOAP operation, whose
                                    // reply is published as the path.
                                    SoapServiceClient client            = new SoapServiceClient("http://rt6.service.example/", "http://rt6.service.example/", AppHelper.webServiceUrl);
                                    byte[] imgBuffer = Files.toByteArray(new File(params2[0]));
                                    // Base64.DEFAULT inserts line breaks into the output.
                                    String base64 = Base64.encodeToString(imgBuffer, Base64.DEFAULT);
                                    SoapParameter imageParam = new SoapParameter();
                                    imageParam.name = "ImageFile";
                                    imageParam.value = base64;
                                    SoapParameter nameParam = new SoapParameter();
                                    // The array holds references, so filling nameParam after this
                                    // line still reaches the call.
                                    SoapParameter[] soapParameters = {imageParam, nameParam};
                                    nameParam.name = "ImageFileName";
                                    nameParam.value = FileStore.getInstance().fileNameOf(params2[0]);
                                    filePath = client.call("UploadImageV1", soapParameters);
                                }
                                output.add(publisher.publishMessage( filePath, params2[1], Integer.valueOf(params2[2]), properties));
                            }
                            else
                                output.add(publisher.publishMessage( params2[0], params2[1], Integer.valueOf(params2[2]), properties));
                        }
                    }
                    catch (Exception ex)
                    {
                        // After a failure output may hold fewer than two elements; onPostExecute
                        // then fails on get(1) and logs it.
                        AppHelper.logException("doInBackground", ex, MultiModeTask.class.getSimpleName());
                    }
                    return output;
            }
            // Reached only through the default (mode 2) branch.
            return null;

        }

        @Override
        @SuppressWarnings("unchecked")
        public void onProgressUpdate(Object[] progress)
        {
            switch (mode)
            {
                case 2:
                    /** Forward declaration **/
                    VelmetixSync               self;
                    Integer[]               values;

                    // reportProgress and setProgress publish Integer[] arrays, so the cast matches
                    // their runtime type.
                    values              = (Integer[])progress;

                    /** Definition start **/
                    self                = (VelmetixSync)this.host;
                    super.onProgressUpdate(values);
                    // values[0] is the 0-100 percentage from doInBackground.
                    self.progressDialog.setProgress(values[0]);
                    break;

                case 1:
                    /** Forward declaration **/
                    FrmUpdateApp            self1;
                    Integer[]               values1;

                    values1                   = (Integer[])progress;

                    /** Definition start **/
                    try
                    {
                        // values1[0] is a step code; steps 1 and 3 also read a percentage from
                        // values1[1].
                        int step = values1[0];
                        self1                     = (FrmUpdateApp)this.host;
                        switch (step)
                        {
                            // Step 0 replaces any visible dialog with a new spinner showing
                            // progressMessage.
                            case 0:
                                if(self1.pdialog!=null && self1.pdialog.isShowing())
                                    self1.pdialog.dismiss();

                                self1.pdialog    = new ProgressDialog(self1);
                                self1.pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                self1.pdialog.setMessage(self1.progressMessage);
                                self1.pdialog.setCancelable(true);
                                self1.pdialog.setIndeterminate(false);
                                self1.pdialog.show();
                                self1.pbar.setVisibility(View.INVISIBLE);
                                self1.statusText.setVisibility(View.INVISIBLE);
                                break;

                            // Step 1 switches to a horizontal dialog started at values1[1] and
                            // mirrors the message into statusText.
                            case 1:
                                String          title1;

                                title1              = self1.progressMessage;
                                if(self1.pdialog!=null && self1.pdialog.isShowing())
                                    self1.pdialog.dismiss();
                                self1.pdialog    = new ProgressDialog(self1);
                                self1.pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                self1.pdialog.setProgress(values1[1]);
                                self1.pdialog.setIndeterminate(false);
                                self1.pdialog.setMessage(title1);
                                self1.pdialog.show();
                                self1.statusText.setText(title1);
                                break;

                            // Step 2 changes only the message; it needs a pdialog from an earlier
                            // step or onPreExecute, otherwise the NullPointerException is logged
                            // below.
                            case 2:
                                String          title2;

                                title2              = self1.progressMessage;
                                self1.pdialog.setMessage(title2);
                                self1.statusText.setText(title2);
                                break;

                            // Step 3, sent by setProgress, puts the percentage into both the
                            // dialog and the host's bar.
                            case 3:
                                self1.pdialog.setMessage(self1.progressMessage);
                                self1.pdialog.setProgress(values1[1]);
                                self1.pbar.setProgress(values1[1]);
                                break;
                        }

                        super.onProgressUpdate(values1);
                    }
                    catch (Exception excp)
                    {
                        // Also catches the out-of-range read when step 1 or 3 arrives with a
                        // single element, as from reportProgress.
                        AppHelper.logException("Exception in onProgressUpdate", excp, "UpdateApp");
                    }
                    break;

                case 0:
                default:
                    super.onProgressUpdate(progress);
                    break;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void onPostExecute( Object output)
        {
            switch (mode)
            {
                default:
                    /** Forward declaration **/
                    VelmetixSync                  self;

                    /** Definition start **/
                    self                 = (VelmetixSync)this.host;
                    // Mode 2's doInBackground returns null, so null is what passes here.
                    super.onPostExecute((String)output);
                    // Closes the dialog created in onPreExecute.
                    self.progressDialog.dismiss();
                    break;

                case 1:
                    Integer                 param;
                    FrmUpdateApp            self1;

                    param                   = (Integer)output;

                    try
                    {
                        self1                     = (FrmUpdateApp)this.host;
                        // closeForm gets the host and the result; processUpdate's findings are
                        // already on the host by this point.
                        FrmUpdateApp.closeForm(self1, param);
                        AppHelper.writeLog(Log.INFO, "UpdateAppTask onPostExecute ", "UpdateApp");
                        super.onPostExecute(param);
                    }
                    catch (Exception excp)
                    {
                        AppHelper.logException("UpdateAppTask", excp, "UpdateApp");
                    }
                    break;

                case 0:
                    Integer msgid,errorid;
                    ArrayList<Integer>      result;
                    ChatActivity         outer;

                    result              = (ArrayList<Integer>)output;
                    outer             = (ChatActivity)this.host;

                    /** Definition start **/
                    super.onPostExecute(result);
                    try
                    {
                        // msgid is the status from params2[5]; errorid is the publish result.
                        msgid = result.get(0);
                        errorid=result.get(1);
                        // Only status 5 changes the stored message; other statuses just publish.
                        if(msgid== 5)
                        {
                            // A non-negative index marks a delivered message; a negative one carries the failed message's index
                            int msgStatus=0;
                            if(errorid > -1)
                                msgStatus=1;
                            else
                                errorid*=-1;
                            // The shared buffer must be the ArrayList from getInstance; for
                            // example errorid -3 selects index 3 with status 0, and errorid 3
                            // selects index 3 with status 1.
                            ChatMessage msg=(ChatMessage)((ArrayList)FileStore.getInstance().buffer).get(errorid);
                            ((ArrayList)FileStore.getInstance().buffer).set(errorid,new ChatMessage(msg.messageId,msg.timestamp,msg.sender,msg.content,msg.isFile,msgStatus,msg.type,msg.showDate));
                            // Persists the same status for this message id, then redraws the list.
                            outer.chatDatabase.updateMessageStatus(msg.messageId, msgStatus, "MessageSentID");
                            outer.chatAdapter.notifyDataSetChanged();

                        }
                    }
                    catch (Exception ex)
                    {
                        // Covers a short result list, a null result and an out-of-range index
                        // alike.
                        AppHelper.logException("onPostExecute", ex, MultiModeTask.class.getSimpleName());
                    }
                    break;

            }
        }

        public void reportProgress(int progress)
        {
            // One-element array: in mode 2 it is the percentage, in mode 1 a step code, where
            // steps 1 and 3 would lack their percentage.
            publishProgress(new Integer[]{progress});
        }

        /**
         * Download progress of the update (mode 1): step 3 shows the percentage in the dialog and
         * the progress bar.
         */
        public void setProgress(int percentage)
        {
            // For example setProgress(40) publishes {3, 40}.
            publishProgress(new Integer[]{3, percentage});
        }

        public void processUpdate()
        {
            FrmUpdateApp            self;

            self                = (FrmUpdateApp)this.host;

            /** Definition start **/
            try
            {
                String              pathString;
                // The response JSON needs ApkDownloadPath and ForceApplicationUpdate; a missing
                // key throws and is logged below.
                JSONObject jObject  = new JSONObject(self.syncApi.getApplicationUpgradePath());
                pathString              = jObject.getString("ApkDownloadPath");
                // Set before the version check, so it stays set even if a later step throws.
                self.updateMode = jObject.getInt("ForceApplicationUpdate");

                String                  lString;

                // pathString is only written to the log here.
                lString                 = "Contoso : Get Application Path returned " + pathString;
                AppHelper.writeLog(Log.INFO, lString, "UpdateApp");

                StartupLoader           downloader;
                int                     currentVersion;
                int                     availableVersion;

                downloader              = new StartupLoader(self);
                // Installed versionCode from the package manager, compared with the latest version
                // StartupLoader reports.
                currentVersion          = self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionCode;
                availableVersion        = downloader.getLatestApkVersion();
                // Only a strictly newer version sets the flag. Equal or older versions leave
                // alertupdate as it was, never resetting it to false.
                if (currentVersion < availableVersion)
                    self.alertupdate=true;
            }
            catch (Exception excp)
            {
                // Every failure is swallowed here; doInBackground still returns
                // AppConstants.updateResult.
                AppHelper.logException("Exception in ProcessUpdateApp ", excp, "UpdateApp");
            }
        }
    }
