/*
 * Runnable that performs one of four unrelated jobs chosen by mode, casting target and up to three
 * arguments to the types that job expects. Mode 0 sends the app and config versions to a SOAP
 * service, stores the reply on the main menu and posts a follow-up task to the menu's handler.
 * Mode 1 performs an enabled submenu item, after an optional close step. Mode 2 forwards a
 * completed camera capture to a wrapped callback. Any other mode binds a chat group to a messaging
 * queue and posts a follow-up to the chat screen's handler. A mismatched mode and argument set
 * fails with ClassCastException inside run.
 */
package app.ui2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.analytics.SoapServiceClient;
import app.camera.CaptureCallbackProxy;
import app.chat.FileStore;
import app.data.LocationSettings;
import app.data.PresalesLoader;
import app.listeners.BackgroundRunnable;
import app.messaging.ChatQueueClient;
import app.soap.SoapParameter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask10 implements Runnable {
    // 0 = MainMenu checkAppVersionThread
    // 1 = PresalesLoader submenu hover action
    // 2 = CameraCaptureSession.CaptureCallback CaptureCallbackProxy onCaptureCompleted
    // default = chat group queue binding
    public final int mode;

    /**
     * The object each mode acts on: a MainMenu in mode 0, a PresalesLoader in mode 1, a
     * CaptureCallbackProxy in mode 2 and a ChatGroupCreation otherwise.
     */
    public final Object target;
    /**
     * Mode 0: current app version. Mode 1: may be null to skip the close step. Mode 2: the capture
     * session. Other modes: the target person name the queue name is built from.
     */
    public final Object arg1;
    /**
     * Mode 0: current config version. Mode 1: the MenuItem to perform. Mode 2: the CaptureRequest.
     * Other modes: the group name to bind.
     */
    public final Object arg2;
    /**
     * Mode 1: the MenuBuilder that performs the item. Mode 2: the TotalCaptureResult. The other
     * modes do not read it.
     */
    public final Object arg3;

    public BackgroundTask10(Object target, Object arg1, Object arg2, Object arg3, int mode) {
        this.mode = mode;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public void run() {
        MainMenu mm;
        switch (mode) {
            case 0:
                mm = (MainMenu) target;
                // The outer object holds all parameters under a single "data" key. device_id is
                // read from AppHelper.deviceType, and supervisor_mode is always sent as 0.
                JSONObject versionParameters = new JSONObject();
                String deviceId = AppHelper.deviceType;
                JSONObject params = new JSONObject();
                // If a put fails, the stack trace is printed and the possibly partial JSON is
                // still sent below.
                try {
                    params.put("connection_name", AppHelper.sqlConnectionName);
                    params.put("device_id", deviceId);
                    params.put("current_app_version", (String) arg1);
                    params.put("current_config_version", (String) arg2);
                    params.put("supervisor_mode", 0);
                    versionParameters.put("data", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole JSON text is sent as one SOAP parameter named AppVersionDetails to the
                // SetAppVersionDetails operation.
                SoapParameter[] soapParameters = new SoapParameter[1];
                soapParameters[0] = new SoapParameter();
                soapParameters[0].name = "AppVersionDetails";
                soapParameters[0].value = versionParameters.toString();
                // When the call throws, statusText keeps its previous value, the exception is only
                // logged, and the follow-up post below still runs.
                try {
                    final SoapServiceClient soapServiceClient = new SoapServiceClient("http://service.example/", "http://service.example/", AppHelper.webServiceUrl);
                    mm.statusText = soapServiceClient.call("SetAppVersionDetails", soapParameters);
                } catch (Exception exception) {
                    AppHelper.logException("checkAppVersionThread->serviceCall", exception, BackgroundTask10.class.getSimpleName());
                }
                try {
                    // The follow-up ActivityTask is posted only after statusText has been
                    // assigned, so it runs on the menu handler's thread with the reply already
                    // stored.
                    MainMenu.mainHandler.post(new ActivityTask(this, 0));
                } catch (Exception exception) {
                    AppHelper.logException("checkAppVersionThread->RunMethod Exception", exception, BackgroundTask10.class.getSimpleName());
                }
            break;
            case 1:
                androidx.appcompat.view.menu.g_2 mp = (androidx.appcompat.view.menu.g_2) arg1;
                // When arg1 is present, a boolean on the loader's target is held true only around
                // the close(false) call and is reset to false right after it.
                if (mp != null) {
                    PresalesLoader pl = (PresalesLoader) target;
                    ((androidx.appcompat.view.menu.h_2) pl.target).D = true;
                    mp.b.close(false);
                    ((androidx.appcompat.view.menu.h_2) pl.target).D = false;
                }
                MenuItem idm = (MenuItem) arg2;
                // Only items that are enabled and own a submenu are performed; any other item is
                // ignored.
                if (idm.isEnabled() && idm.hasSubMenu()) {
                    ((MenuBuilder)arg3).performItemAction(idm, 4);
                }
            break;
            case 2:
                // The three capture arguments are passed unchanged to the callback held by the
                // proxy, on whatever thread runs this task.
                CameraCaptureSession ccs = (CameraCaptureSession) arg1;
                CaptureRequest cr = (CaptureRequest) arg2;
                TotalCaptureResult tcr = (TotalCaptureResult) arg3;
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackProxy)target).callback).onCaptureCompleted(ccs, cr, tcr);
            break;
            // Chat Group Creation
            default:
                ChatGroupCreation chatGroup = (ChatGroupCreation) target;
                String targetPersonName = (String) arg1;
                String groupName = (String) arg2;
                // Queue name is the location code, an underscore, then the part of the person name
                // after its first underscore. With code "L1" and name "7_user" the result is
                // "L1_user". With no underscore, indexOf returns -1, so the whole name is kept. A
                // null name throws.
                String queueName = LocationSettings.locationCode + '_' + targetPersonName.substring(targetPersonName.indexOf("_") + 1);
                String host = LocationSettings.messagingHost;
                int port = LocationSettings.messagingPort;
                String username = LocationSettings.messagingUsername;
                FileStore.getInstance();
                String password = LocationSettings.messagingPassword;
                String virtualHost = LocationSettings.messagingVirtualHost;
                String exchange = LocationSettings.messagingExchange;
                // All connection settings are read from LocationSettings, and the client is
                // created for this one bind without being stored.
                new ChatQueueClient(host, port, username, password, virtualHost, exchange,
                        queueName, chatGroup).bindGroup(groupName);
                // The follow-up runnable is posted only after bindGroup returns. An exception from
                // the bind escapes run and skips the post.
                chatGroup.handler.post(new BackgroundRunnable(this, 2));
        }
    }
}
