/*
 * Dispatches Handler messages to one of two host screens chosen by mode. Mode 0 drives the repair
 * dialog on a ConfigAdvancedSettingsV1 host, keyed by message.what. Any other mode serves a
 * StockTake host: it shows connection-state toasts, decodes and filters scanned data, or records
 * the scanner's device name. The host must be of the type that matches mode.
 */
package app.ui2;

import com.evdenor.xnappsales.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.ui3.AllocationToastTask;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import java.io.UnsupportedEncodingException;

public final class ActivityMessageHandler2 extends Handler {
    /**
     * Mode 0 casts activity to ConfigAdvancedSettingsV1; any other value casts it to StockTake.
     */
    public final int mode;

    public final VelmetixBaseActivity activity;
    
    public ActivityMessageHandler2(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        int i = mode;
        // In mode 0, what 0 copies resultMessage into the open repair dialog, 1 dismisses the
        // dialog if it is showing, and 2 shows a message box built from resultMessage. Other
        // values do nothing. A failed cast or dialog call is logged under "handlerRepair".
        if (i==0) {
            VelmetixBaseActivity host = activity;
            try {
                i = message.what;
                ConfigAdvancedSettingsV1 configAdvancedSettingsV1 = (ConfigAdvancedSettingsV1)host;
                try {
                    if (i == 0) {
                        configAdvancedSettingsV1.repairDialog.setMessage(configAdvancedSettingsV1.resultMessage);
                        return;
                    } if (i == 1) {
                        if (configAdvancedSettingsV1.repairDialog != null && configAdvancedSettingsV1.repairDialog.isShowing()) {
                            configAdvancedSettingsV1.repairDialog.dismiss();
                        }
                        return;
                    } if (i == 2) {
                        MessageBuilder.create(configAdvancedSettingsV1, 1, 1, configAdvancedSettingsV1.resultMessage).show();
                    }
                } catch (Exception exception) {
                    AppHelper.logException("handlerRepair", exception, ActivityMessageHandler2.class.getSimpleName());
                }
                return;
            } catch (Exception exception) {
                AppHelper.logException("handlerRepair", exception, ActivityMessageHandler2.class.getSimpleName());
                return;
            }
        }

        // In the StockTake flow, what 1 carries a connection state in arg1, 2 carries scanned
        // bytes, and 4 carries the device name under "device_name". Every other value is dropped.
        i = message.what;
        StockTake stockTake = (StockTake) activity;
        if(i != 1){
            if(i != 2){
                if(i == 4){
                    stockTake.scannerName = message.getData().getString("device_name");
                    return;
                }
                return;
            }

            i = StockTake.UNSET_VALUE;
            // The expanded group index is saved before the keypad is hidden and the index is
            // cleared, so a blank scan can restore both.
            int i1 = stockTake.expandedGroupIndex;
            if (i1 != -1) {
                stockTake.keypadLayout.setVisibility(View.GONE);
                stockTake.pendingScanPosition = -1;
                stockTake.expandedGroupIndex = -1;
            }
            byte[] readBuf;
            String strData;
            readBuf = (byte[])message.obj;
            try {
                // arg1 is the number of valid bytes in the buffer, so only that prefix is decoded.
                // For example, arg1 of 6 decodes bytes 0 to 5.
                strData = new String(readBuf, 0, message.arg1, "UTF-8");

            }
            catch(UnsupportedEncodingException unSupEncEx){
                unSupEncEx.printStackTrace();
                strData="";
            }
            // Literal backslash-n pairs become real newlines, then everything from the first
            // carriage return on is cut. For example, "A12\r\n" becomes "A12".
            if(strData.contains("\\n")) {strData = strData.replace("\\n", "\n");}
            if(strData.contains("\r")) {strData = strData.substring(0,strData.indexOf("\r"));}
            if(!strData.trim().equals("")){
                stockTake.filterScannedResult(strData, false);
            }
            else{
                final int INVALID = -1;
                // A blank scan puts back the expanded group and the keypad that were hidden above,
                // and hides the no-match label.
                if(i1 != INVALID ){
                    stockTake.expandedGroupIndex = i1;
                    stockTake.groupList.expandGroup(stockTake.expandedGroupIndex);
                    stockTake.keypadLayout.setVisibility(View.VISIBLE);
                    stockTake.findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                }
            }
            // The scanner is resumed after every data message, whether or not the text was
            // filtered.
            stockTake.scannerService.resume();
            return;
        }
        i=message.arg1;
        // arg1 values 0 and 1 both show NOT CONNECTED. 2, 3 and 4 show connecting, connected and
        // error, and any other value shows nothing.
        if(i != 0 && i !=1){
            if(i == 2){
                stockTake.runOnUiThread(new AllocationToastTask(2,stockTake,"CONNECTING..."));
                return;
            }
            if(i == 3){
                stockTake.runOnUiThread(new AllocationToastTask(2,stockTake,"CONNECTED"));
                return;
            }
            if (i == 4){
                stockTake.runOnUiThread(new AllocationToastTask(2,stockTake,"ERROR OCCURRED"));
                return;
            }
            return;
        }
        i = StockTake.UNSET_VALUE;
        stockTake.runOnUiThread(new AllocationToastTask(2,stockTake,"NOT CONNECTED"));
    }
}
