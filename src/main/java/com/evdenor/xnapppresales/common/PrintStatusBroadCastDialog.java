/*
 * Shows a print result message as an alert. When its button is acted on, it removes the print file
 * named in AppConfig and closes itself.
 */
package com.evdenor.xnapppresales.common;

import android.os.Bundle;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.File;

import app.util4.AppConfig;
import app.util4.AppHelper;

// Popup dialog shown after printing completes
public class PrintStatusBroadCastDialog extends VelmetixBaseActivity {
    @Override
	  public final void onDialogAction(int id) {
        try {
	        if ((AppConfig.printFileName).length() > 0) {
	            File log = new File(AppConfig.basePath + "/" + AppConfig.printFileName);
	            if (log.exists()) {
	            	log.delete();
	            	AppConfig.printFileName = "";
	            }
	        }
            this.finish();
        }
        catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }
    
    @Override
	public final void onCreate(Bundle savedInstanceState) {
        try {
        	super.onCreate(savedInstanceState);
	        // The message text comes from the Intent extra "Message", and the button shows the
	        // localized OK string.
	        this.showAlertDialog("", this.getIntent().getStringExtra("Message"), 0, true, false, this.getString(R.string.Msg_Ok), "");
		} catch (Exception ex) {
			AppHelper.logException("oncreate", ex, this.getClass().getSimpleName());
		}
    }
}
