/*
 * Runs one of two background jobs, chosen by the constructor used, and the three Object fields are
 * cast to different types in each. The Intent constructor reads four boolean extras and enables or
 * disables four constraint-proxy receivers of the work library, then finishes the broadcast's
 * pending result. The ProspectAddEditV1 constructor calls SyncApi to validate a prospect code and
 * date, then posts a TaskRunner carrying the server response to the activity's uiHandler.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.work.Logger;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import app.otp.SyncApi;
import app.util4.AppHelper;

public final class CheckTask implements Runnable {
    /**
     * Set only by the constructors: 1 for the broadcast job, 0 for the prospect check; run() sends
     * every value other than 0 to the broadcast job.
     */
    public final int mode;

    /**
     * Holds the Intent in the broadcast job and the prospect code String in the prospect check.
     */
    public final Object input;

    /**
     * Holds the Context in the broadcast job and the prospect date String in the prospect check.
     */
    public final Object extra;

    /**
     * Holds the PendingResult in the broadcast job and the ProspectAddEditV1 activity in the
     * prospect check.
     */
    public final Object owner;

    public CheckTask(Intent intentIn, Context context, BroadcastReceiver.PendingResult pendingResult){
        mode = 1;
        input = intentIn;
        extra = context;
        owner = pendingResult;
    }

    @Override
    public final void run(){
        // The default branch comes first in the source, yet mode 1 still lands there because case
        // 0 is the only explicit label.
        switch(mode){
        default:
            BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) owner;
            Context context = (Context) extra;
            Intent intentIn = (Intent) input;
            try {
                // Each missing extra reads as false, so a proxy whose key is absent from the
                // Intent is disabled rather than left unchanged.
                boolean batteryNotLowEnabled = intentIn.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED",false);
                boolean batteryChargingEnabled = intentIn.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED",false);
                boolean storageNotLowEnabled = intentIn.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED",false);
                boolean networkStateEnabled = intentIn.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED",false);
                Logger connectivityHelper = Logger.get();
                String updateReceiverTag = Logger.tagWithPrefix(ConstraintProxyUpdateReceiver.class.getSimpleName());
                connectivityHelper.debug(updateReceiverTag, "Updating proxies: BatteryNotLowProxy " + batteryNotLowEnabled + ", BatteryChargingProxy " + batteryChargingEnabled + ", StorageNotLowProxy " + storageNotLowEnabled + ", NetworkStateProxy " + networkStateEnabled);
                setComponentEnabled(context,"androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy",batteryNotLowEnabled);
                setComponentEnabled(context,"androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy",batteryChargingEnabled);
                setComponentEnabled(context,"androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy",storageNotLowEnabled);
                setComponentEnabled(context,"androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy",networkStateEnabled);
                return;
            } finally {
                // The finally block runs after the return above and also when a
                // setComponentEnabled call throws, so the pending broadcast result is finished on
                // every path.
                pendingResult.finish();
            }
            case 0:
                String prospectcode=(String)input;
                String prospectDate=(String)extra;
                ProspectAddEditV1 prospectAddEditV1=(ProspectAddEditV1)owner;
            try{

                AppHelper.writeLogWithLevel(4,"validateprospectDetails - Inside Thread to check prospect exist ",CheckTask.class.getSimpleName(),"NAV");
                SyncApi syncApi=new SyncApi(prospectAddEditV1,AppHelper.webServiceUrl);
                // The network call blocks this thread, and its response string is handed to
                // TaskRunner mode 0, which runs on the activity's uiHandler.
                final String s=syncApi.validateProspectDetails(prospectcode,prospectDate);
                prospectAddEditV1.uiHandler.post(new TaskRunner(0,this,s));

            }catch(Exception Exx){
                // On any exception, nothing is posted to the handler, so the activity receives no
                // response for this check.
                AppHelper.logException("validateprospectDetails->RunMethod Exception",Exx,CheckTask.class.getSimpleName());
            }

        }
    }

    public CheckTask(ProspectAddEditV1 prospectAddEditV1, String prospectCode, String prospectDate){
        mode = 0;
        owner = prospectAddEditV1;
        input = prospectCode;
        extra = prospectDate;
    }

    /** Enables or disables a receiver of the work library (its proxy classes are not public API), by class name. */
    private static void setComponentEnabled(Context context, String className, boolean enabled) {
        // The flag maps to an explicit enabled or disabled state and never to the default manifest
        // state; DONT_KILL_APP keeps the process alive after the change.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
